/*
 * Asks the server to delete the signed-in user's account. execute stores the callback and token,
 * then starts a RequestTask that refers to this request only through a WeakReference. buildBody
 * posts an empty map with the token, and handleResult reports the outcome.
 */
package app.api.device;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class AccountDelete extends BaseNetRequest
{
    private class AccountParams extends RequestParams {
        String token;
    }

    public interface AccountCallback {
        void onSuccess();
        void onError(int errorCode);
    }

    AccountCallback callback;

    /**
     * A "code" of 0 calls onSuccess and any other code is passed on unchanged. -1 stands for a
     * missing or unreadable field, or for an exception thrown from inside onSuccess itself.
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
        AccountParams p = (AccountParams) params;
        HashMap<String, String> map = new HashMap<>();
        return doPostWithAuth(map, "api/user/destroyAccount", p.token);
    }

    public void execute(String token, AccountCallback cb) {
        this.callback = cb;
        AccountParams params = new AccountParams();
        params.token = token;
        new RequestTask(params, new WeakReference<BaseNetRequest>(this)).start();
    }
}
