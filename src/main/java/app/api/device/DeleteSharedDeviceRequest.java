/*
 * Sends a request that removes a shared device for a given client and reports the result through a
 * callback. deleteSharedDevice stores the callback and starts a RequestTask holding this request
 * weakly. buildBody sends deviceId and forClientId as an authorized POST to api/device/deleteto,
 * and handleResult maps body code 0 to onSuccess and every other outcome to onError.
 */
package app.api.device;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class DeleteSharedDeviceRequest extends BaseNetRequest {

    DeleteSharedDeviceCallback callback;

    public interface DeleteSharedDeviceCallback {
        void onSuccess();

        void onError(int code);
    }

    class DeleteSharedDeviceParams extends RequestParams {
        String forClientId;
        String deviceId;
        String authToken;
    }

    @Override
    protected String buildBody(RequestParams params) {
        DeleteSharedDeviceParams deleteParam = (DeleteSharedDeviceParams) params;
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("deviceId", deleteParam.deviceId);
        // forClientId goes out unchanged; the only check on either value is whatever the server
        // applies.
        parameters.put("forClientId", deleteParam.forClientId);

        Log.e("BaseNetRequest", "share delete device" + parameters.toString());
        return doPostWithAuth(parameters, "api/device/deleteto", deleteParam.authToken);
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
            // Parsing failures and exceptions thrown from onSuccess both end up here as code -1.
            callback.onError(-1);
        }
    }


    public void deleteSharedDevice(String forClientId, String deviceId, String authToken, DeleteSharedDeviceCallback callback) {
        this.callback = callback;
        DeleteSharedDeviceParams params = new DeleteSharedDeviceParams();
        params.forClientId = forClientId;
        params.deviceId = deviceId;
        params.authToken = authToken;
        new RequestTask(params, new WeakReference<BaseNetRequest>(this)).start();
    }

}
