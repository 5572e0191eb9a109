/*
 * Fetches the user's device-list version number and hands it to VersionCallback. execute stores
 * the callback and starts a RequestTask that refers to this request only through a WeakReference.
 * buildBody posts an empty map with the token.
 */
package app.api.device;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class DeviceListVersion extends BaseNetRequest {
    class VersionParams extends RequestParams {
        String token;
    }

    public interface VersionCallback {
        void onVersion(int version);
        void onError(int errorCode);
    }

    VersionCallback callback;

    /**
     * Here "version" is required, so a reply without it goes to onError(-1). The same happens for
     * any other missing field or an exception thrown by onVersion.
     */
    @Override
    protected void handleResult(JSONObject body) {
        try {
            JSONObject responseBody = body.getJSONObject("body");
            int code = responseBody.getInt("code");
            if (code == 0) {
                JSONObject bodyObj = responseBody.getJSONObject("data");
                int version = bodyObj.getInt("version");
                callback.onVersion(version);
            } else {
                callback.onError(code);
            }
        } catch (Exception e) {
            callback.onError(-1);
        }
    }

    @Override
    protected String buildBody(RequestParams params) {
        VersionParams p = (VersionParams) params;
        HashMap<String, String> map = new HashMap<>();
        return doPostWithAuth(map, "api/device/list/version", p.token);
    }

    public void execute(String token, VersionCallback cb) {
        this.callback = cb;
        VersionParams params = new VersionParams();
        params.token = token;
        new RequestTask(params, new WeakReference<BaseNetRequest>(this)).start();
    }
}
