/*
 * Asks the server for a dynamic code tied to the caller's token. getDynamicCode stores the
 * callback and starts a RequestTask holding this request weakly. buildBody sends an authorized
 * POST to api/user/getDynamicCode, and handleResult passes the returned code and its expiry time
 * to onCodeReceived.
 */
package app.api.device;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class DynamicCodeRequest extends BaseNetRequest {
    DynamicCodeCallback callback;
    public interface DynamicCodeCallback {
        void onCodeReceived(String code, long expiredTime);
        void onError(int code);
    }

    class DynamicCodeParams extends RequestParams {
        String authToken;
    }

    @Override
    protected String buildBody(RequestParams params) {
        DynamicCodeParams dynamicCodeParams = (DynamicCodeParams) params;
        // The map stays empty: the token passed to doPostWithAuth is the only input this request
        // carries.
        HashMap<String, String> parameters = new HashMap<>();
        return doPostWithAuth(parameters, "api/user/getDynamicCode", dynamicCodeParams.authToken);
    }

    @Override
    protected void handleResult(JSONObject result) {
        try {
            JSONObject body = result.getJSONObject("body");
            int code = body.getInt("code");
            if (code == 0) {
                JSONObject data = body.getJSONObject("data");
                String codeStr = data.getString("code");
                // data must contain both code and expiredTime; if either is missing, the exception
                // turns a success reply into onError(-1).
                long expiredTime = data.getLong("expiredTime");
                callback.onCodeReceived(codeStr, expiredTime);
            } else {
                callback.onError(code);
            }
        } catch (Exception e) {
            callback.onError(-1);
        }
    }

    public void getDynamicCode(String authToken, DynamicCodeCallback callback) {
        this.callback = callback;
        DynamicCodeParams params = new DynamicCodeParams();
        params.authToken = authToken;
        new RequestTask(params, new WeakReference<BaseNetRequest>(this)).start();
    }
}
