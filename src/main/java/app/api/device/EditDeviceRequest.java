/*
 * Sends an edit of a device's name, password and type, and reports the outcome through a callback.
 * editDevice stores the callback, fills a params object and starts a RequestTask holding this
 * request weakly. buildBody posts the fields with the auth token to api/device/edit, and
 * handleResult maps body code 0 to onSuccess and any other code or exception to onError.
 */
package app.api.device;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class EditDeviceRequest extends BaseNetRequest {
    EditDeviceCallback callback;
    public interface EditDeviceCallback {
        void onSuccess();
        void onError(int code);
    }

    class EditDeviceParams extends RequestParams {
        String deviceId;
        String deviceName;
        String password;
        String authToken;
        int deviceType;
    }

    @Override
    protected String buildBody(RequestParams params) {
        EditDeviceParams editDeviceParams = (EditDeviceParams) params;
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("deviceId", editDeviceParams.deviceId);
        parameters.put("deviceName", editDeviceParams.deviceName);
        // Only the password passes through encryptBody; the name and ID are sent as given.
        parameters.put("password", encryptBody(editDeviceParams.password));
        // deviceType is sent in decimal, so a type of 3 becomes the string "3".
        parameters.put("deviceType", String.valueOf(editDeviceParams.deviceType));
        return doPostWithAuth(parameters, "api/device/edit", editDeviceParams.authToken);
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
            // A reply missing body or code, or an exception thrown inside onSuccess, is reported
            // as -1.
            callback.onError(-1);
        }
    }

    public void editDevice(String deviceId, String deviceName, String password, int deviceType, String authToken, EditDeviceCallback callback) {
        this.callback = callback;
        EditDeviceParams params = new EditDeviceParams();
        params.deviceId = deviceId;
        params.deviceName = deviceName;
        params.password = password;
        params.deviceType = deviceType;
        params.authToken = authToken;
        new RequestTask(params, new WeakReference<BaseNetRequest>(this)).start();
    }
}
