/*
 * Sends a request that adds a shared device to the caller's account and reports the outcome
 * through a callback. addSharedDevice stores the callback, packs its arguments into a params
 * object and starts a RequestTask that holds this request only through a weak reference. buildBody
 * turns those params into an authorized POST to api/device/addto, and handleResult turns the
 * reply's body code into either onSuccess or onError.
 */
package app.api.device;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class AddSharedDeviceRequest extends BaseNetRequest {

    /**
     * One field shared by every call on this instance, so starting a second request before the
     * first answers replaces the callback that both replies will reach.
     */
    AddSharedDeviceCallback callback;

    public interface AddSharedDeviceCallback {
        void onSuccess();
        void onError(int code);
    }

    private class AddSharedDeviceParams extends RequestParams {
        String deviceId;
        String deviceName;
        String password;
        int deviceType;
        String shareCode;
        int permissionType;
        String authToken;
    }

    @Override
    protected String buildBody(RequestParams params) {
        // The cast means buildBody works only with params created by addSharedDevice; any other
        // RequestParams subtype throws ClassCastException here.
        AddSharedDeviceParams addParam = (AddSharedDeviceParams) params;
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("deviceId", addParam.deviceId);
        parameters.put("deviceName", addParam.deviceName);
        // Only the password goes through encryptBody; the other values are sent as plain strings,
        // with permissionType written in decimal.
        parameters.put("password", encryptBody(addParam.password));
        parameters.put("shareCode", addParam.shareCode);
        parameters.put("permissionType", String.valueOf(addParam.permissionType));

        Log.e("BaseNetRequest", "share add device" + addParam.deviceId);
        return doPostWithAuth(parameters, "api/device/addto", addParam.authToken);
    }

    @Override
    protected void handleResult(JSONObject result) {
        try {
            JSONObject body = result.getJSONObject("body");
            int code = body.getInt("code");
            if (code == 0) {
                callback.onSuccess();
            } else {
                callback.onError(code);
            }
        } catch (Exception e) {
            // Any exception in this block ends here as onError(-1), including a missing body or
            // code and an exception thrown from inside onSuccess itself.
            callback.onError(-1);
        }
    }

    public void addSharedDevice(String deviceId, String deviceName, String password, int deviceType, String shareCode, int permissionType, String authToken, AddSharedDeviceCallback callback) {
        this.callback = callback;
        AddSharedDeviceParams params = new AddSharedDeviceParams();
        params.deviceId = deviceId;
        params.deviceName = deviceName;
        params.password = password;
        params.deviceType = deviceType;
        params.shareCode = shareCode;
        params.permissionType = permissionType;
        params.authToken = authToken;
        new RequestTask(params, new WeakReference<BaseNetRequest>(this)).start();
    }

}
