/*
 * Asks the server to delete the device identified by deviceId and reports the result through
 * DeleteCallback. execute stores the callback, builds DeleteParams, and starts a RequestTask that
 * refers to this request only through a WeakReference. buildBody posts the deviceId with the
 * token.
 */
package app.api.device;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class DeviceDelete extends BaseNetRequest {
    class DeleteParams extends RequestParams {
        String deviceId;
        String token;
    }

    public interface DeleteCallback {
        void onSuccess();
        void onError(int errorCode);
    }

    DeleteCallback callback;

    /**
     * Code 0 calls onSuccess and other codes are passed on. -1 marks a reply without a readable
     * "body" or "code", or an exception from onSuccess; the exception is not logged here.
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
            callback.onError(-1);
        }
    }

    @Override
    protected String buildBody(RequestParams params) {
        DeleteParams p = (DeleteParams) params;
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", p.deviceId);
        return doPostWithAuth(map, "api/device/delete", p.token);
    }

    public void execute(String deviceId, String token, DeleteCallback cb) {
        this.callback = cb;
        DeleteParams params = new DeleteParams();
        params.deviceId = deviceId;
        params.token = token;
        new RequestTask(params, new WeakReference<BaseNetRequest>(this)).start();
    }
}
