/*
 * Resets an account password using the email address and a captcha, then reports the outcome
 * through a callback. resetEmailPassword stores the callback and starts a RequestTask holding this
 * request weakly. buildBody posts to api/user/resetEmailPassword without an auth token, and
 * handleResult maps body code 0 to onSuccess and everything else to onError.
 */
package app.api.device;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

import app.util.DigestUtils;

public class ResetEmailPasswordRequest extends BaseNetRequest {
    ResetEmailPasswordCallback callback;
    public interface ResetEmailPasswordCallback {
        void onSuccess();
        void onError(int code);
    }

    class ResetEmailPasswordParams extends RequestParams {
        String email;
        String password;
        String appKey;
        String captcha;
    }

    @Override
    protected String buildBody(RequestParams params) {
        ResetEmailPasswordParams resetParams = (ResetEmailPasswordParams) params;
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("email", resetParams.email);
        // The new password is prepared the same way as in RegisterRequest: an MD5 digest, then
        // encryptBody, sent under epassword.
        parameters.put("epassword",  encryptBody(DigestUtils.digest2("MD5", resetParams.password)));
        parameters.put("appKey", resetParams.appKey);
        // The captcha is sent as given; whether it is valid is decided only by the server's reply
        // code.
        parameters.put("captcha", resetParams.captcha);
        return doPost(parameters, "api/user/resetEmailPassword");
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
            // Any parse failure, or an exception thrown from onSuccess, is reported as -1.
            callback.onError(-1);
        }
    }

    public void resetEmailPassword(String email, String password, String captcha, String appKey, ResetEmailPasswordCallback callback) {
        this.callback = callback;
        ResetEmailPasswordParams params = new ResetEmailPasswordParams();
        params.email = email;
        params.password = password;
        params.captcha = captcha;
        params.appKey = appKey;
        new RequestTask(params, new WeakReference<BaseNetRequest>(this)).start();
    }
}
