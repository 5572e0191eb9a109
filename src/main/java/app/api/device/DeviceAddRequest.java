/*
 * Adds a device through the api/device/add endpoint. addDevice stores the callback and starts a
 * RequestTask, and buildBody posts the device fields with the access token. handleResult then runs
 * on the main thread, records a device flag and reports success or the error code.
 */
package app.api.device;

import app.device.DeviceManager;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class DeviceAddRequest extends BaseNetRequest {
    DeviceAddCallback listener;
    /**
     * Code 0 reads string i and int c from data and passes c == 1 to setDeviceFlag. Any other code
     * goes to onError, and any exception, including one from the errcode-999 object that has no
     * body, gives onError(-1).
     */
    protected void handleResult(JSONObject reponse) {
        try {
            JSONObject body = reponse.getJSONObject("body");
            int code = body.getInt("code");
            if (code == 0) {
                JSONObject obj = body.getJSONObject("data");
                String sid = obj.getString("i");
                int cn = obj.getInt("c");
                DeviceManager.getInstance().setDeviceFlag(sid, cn == 1);
                listener.onSuccess();
            } else {
                listener.onError(code);
            }
        } catch (Exception e) {
            listener.onError(-1);
        }
    }

    @Override
    protected String buildBody(RequestParams params) {
        DeviceAddParams p = (DeviceAddParams)params;
        HashMap map = new HashMap();
        map.put("deviceId", p.deviceId);
        map.put("deviceName", p.deviceName);
        // The password is encrypted on its own here, and again inside the whole envelope.
        map.put("password", encryptBody(p.password));
        Log.e("BaseNetRequest", "add device" + p.deviceId + " " + p.deviceName);
        return doPostWithAuth(map, "api/device/add", p.token);
    }

    public interface DeviceAddCallback {
        void onSuccess();
        void onError(int code);
    }
    /**
     * The listener is kept in a field, so a later call on the same instance replaces the earlier
     * callback.
     */
    public void addDevice(String deviceId, String deviceName, String password, int deviceType, String token, DeviceAddCallback listener) {
        DeviceAddParams p = new DeviceAddParams();
        this.listener = listener;
        p.deviceId = deviceId;
        p.deviceName = deviceName;
        p.password = password;
        p.deviceType = deviceType;
        p.token = token;

        RequestTask task = new RequestTask(p, new WeakReference(this));
        task.start();
    }
    private class DeviceAddParams extends RequestParams {
        String deviceId;
        String deviceName;
        String password;
        int deviceType;
        String token;
    }
}
