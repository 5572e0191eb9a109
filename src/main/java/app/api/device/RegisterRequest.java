/*
 * Registers a new account by email and reports the outcome through a callback. register stores the
 * callback and starts a RequestTask holding this request weakly. buildBody posts to
 * api/user/register without an auth token, and handleResult maps body code 0 to onSuccess and any
 * other result to onError.
 */
package app.api.device;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

import app.util.DigestUtils;

public class RegisterRequest extends BaseNetRequest {
    RegisterCallback callback;
    public interface RegisterCallback {
        void onSuccess();
        void onError(int code);
    }

    class RegisterParams extends RequestParams {
        String email;
        String password;
        String appKey;
    }

    @Override
    protected String buildBody(RequestParams params) {
        RegisterParams registerParams = (RegisterParams) params;
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("email", registerParams.email);
        // The password is first hashed with MD5 through DigestUtils.digest2, then passed through
        // encryptBody, and is sent under the key epassword; the plain password never goes into the
        // map.
        parameters.put("epassword",  encryptBody(DigestUtils.digest2("MD5", registerParams.password)));
        parameters.put("appKey", registerParams.appKey);
        // registerType is always the constant "1"; no argument of register changes it.
        parameters.put("registerType", "1");
        // doPost is used instead of doPostWithAuth because this call has no session token to send.
        return doPost(parameters, "api/user/register");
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
            callback.onError(-1);
        }
    }

    public void register(String email, String password, String appKey, RegisterCallback callback) {
        this.callback = callback;
        RegisterParams params = new RegisterParams();
        params.email = email;
        params.password = password;
        params.appKey = appKey;
        new RequestTask(params, new WeakReference<BaseNetRequest>(this)).start();
    }
}
