/*
 * Sends an on/off setting for a device's cloud storage and reports whether the server accepted it.
 * execute stores the callback, fills ToggleParams, and starts a RequestTask that refers to this
 * request only through a WeakReference. buildBody encodes the boolean and posts it with the
 * deviceId and token.
 */
package app.api.device;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 云存储开关设置请求
 *
 * 请求参数：
 *  - deviceId (String) 设备 ID
 *  - cloudEnable (Int) 开关状态
 *
 * 回调：
 *  - onSuccess() 设置成功
 *  - onError(errCode) 失败
 */
public class CloudStorageToggle extends BaseNetRequest {

    private class ToggleParams extends RequestParams {
        String deviceId;
        boolean enable;
        String token;
    }

    public interface ToggleCallback {
        void onSuccess();
        void onError(int errorCode);
    }

    ToggleCallback callback;

    /**
     * Only a "code" of 0 counts as success, and a nonzero code is forwarded unchanged. -1 covers a
     * malformed reply or an exception thrown from inside onSuccess.
     */
    @Override
    protected void handleResult(JSONObject body) {
        try {
            JSONObject responseBody = body.getJSONObject("body");
            int code = responseBody.getInt("code");

            if (code == 0) {
                callback.onSuccess();
            } else {
                callback.onError(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(-1);
        }
    }

    @Override
    protected String buildBody(RequestParams params) {
        ToggleParams p = (ToggleParams) params;
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", p.deviceId);
        // The server receives the flag as text: true becomes "1" and false becomes "0".
        map.put("cloudEnable", String.valueOf(p.enable ? 1 : 0));
        return doPostWithAuth(map, "api/user/device/cloud-storage/enableCloud", p.token);
    }

    public void execute(String deviceId, boolean enable, String token, ToggleCallback cb) {
        this.callback = cb;
        ToggleParams params = new ToggleParams();
        params.deviceId = deviceId;
        params.enable = enable;
        params.token = token;
        new RequestTask(params, new WeakReference<BaseNetRequest>(this)).start();
    }
}
