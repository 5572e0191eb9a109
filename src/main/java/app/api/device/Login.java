/*
 * Signs a user in with either a numeric id or an email plus a password, and returns the client id,
 * email and a combined token. execute stores the callback and starts a RequestTask that refers to
 * this request only through a WeakReference. buildBody picks the login type, hashes and encrypts
 * the password, and posts without a token.
 */
package app.api.device;

import android.util.Log;

import app.util.CommonUtils;
import app.util.DigestUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class Login extends BaseNetRequest {
    class LoginParams extends RequestParams {
        String account;
        String password;
        String appKey;
    }

    public interface LoginCallback {
        void onLogin(String no, String email, String token);
        void onError(int errorCode);
    }

    LoginCallback callback;

    @Override
    protected void handleResult(JSONObject body) {
        try {
            JSONObject responseBody = body.getJSONObject("body");
            int code = responseBody.getInt("code");
            if (code == 0) {
                JSONObject bodyObj = responseBody.getJSONObject("data");
                String no = bodyObj.getString("clientId");
                String email = bodyObj.getString("email");
                // The token given to the callback joins userId and token with an underscore:
                // userId "42" and token "abc" give "42_abc".
                String token = bodyObj.getString("userId") + "_" + bodyObj.getString("token");
                callback.onLogin(no, email, token);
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
        LoginParams p = (LoginParams) params;
        HashMap<String, String> map = new HashMap<>();
        // An all-numeric account such as "1024" is sent as clientId with loginType "2". Anything
        // else is sent as email with loginType "1".
        if(CommonUtils.isNumeric(p.account)) {
            map.put("loginType", "2");
            map.put("clientId", p.account);
        } else {
            map.put("loginType", "1");
            map.put("email", p.account);
        }
        // The password is MD5-hashed with DigestUtils.digest2 and then passed through encryptBody.
        // Only that result is sent, as "epassword", so the plain password never enters the map.
        String enPassword = DigestUtils.digest2("MD5", p.password);
        Log.e("wwe",encryptBody(DigestUtils.digest2("MD5", "123456")));
        map.put("epassword", encryptBody(enPassword));
        map.put("appKey", p.appKey);
        return doPost(map, "api/user/login");
    }

    public void execute(String account, String password, String appKey, LoginCallback cb) {
        this.callback = cb;
        LoginParams params = new LoginParams();
        params.account = account;
        params.password = password;
        params.appKey = appKey;
        new RequestTask(params, new WeakReference<BaseNetRequest>(this)).start();
    }
}
