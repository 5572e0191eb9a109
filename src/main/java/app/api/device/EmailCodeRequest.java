/*
 * Requests an email verification code for an address and returns the numeric "captcha" from the
 * reply. execute stores the context and callback, then starts a RequestTask that refers to this
 * request only through a WeakReference. buildBody adds the device's language to the email and
 * appKey and sends them with doPost, which takes no token.
 */
package app.api.device;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class EmailCodeRequest extends BaseNetRequest {
    class EmailCodeParams extends RequestParams {
        String email;
        String appKey;
    }

    public interface EmailCodeCallback {
        void onCaptcha(int captcha);
        void onError(int errorCode);
    }

    /**
     * This field is held strongly and must stay set until buildBody runs, because buildBody reads
     * the current locale's language code (such as "en") from it.
     */
    Context context;

    EmailCodeCallback callback;

    @Override
    protected void handleResult(JSONObject body) {
        try {
            JSONObject responseBody = body.getJSONObject("body");
            int code = responseBody.getInt("code");
            if (code == 0) {
                JSONObject bodyObj = responseBody.getJSONObject("data");
                int captcha = bodyObj.getInt("captcha");
                callback.onCaptcha(captcha);
            } else {
                callback.onError(code);
            }
        } catch (Exception e) {
            callback.onError(-1);
        }
    }

    @Override
    protected String buildBody(RequestParams params) {
        EmailCodeParams p = (EmailCodeParams) params;
        HashMap<String, String> map = new HashMap<>();
        map.put("email", p.email);
        map.put("appKey", p.appKey);
        map.put("language",context.getResources().getConfiguration().locale.getLanguage());
        return doPost(map, "api/user/getEmailCode");
    }

    public void execute(Context context, String email, String appKey, EmailCodeCallback cb) {
        this.context = context;
        this.callback = cb;
        EmailCodeParams params = new EmailCodeParams();
        params.email = email;
        params.appKey = appKey;
        new RequestTask(params, new WeakReference<BaseNetRequest>(this)).start();
    }
}
