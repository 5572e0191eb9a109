/*
 * Submits a feedback message with a title, content and contact email under the user's token, and
 * reports success or failure. execute fills FeedbackParams and starts a RequestTask that refers to
 * this request only through a WeakReference. buildBody posts the three text fields with the token.
 */
package app.api.device;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class Feedback extends BaseNetRequest {
    private class FeedbackParams extends RequestParams {
        String title;
        String content;
        String email;
        String token;
    }

    public interface FeedbackCallback {
        void onSuccess();
        void onError(int errorCode);
    }

    FeedbackCallback callback;

    /**
     * Code 0 calls onSuccess and other codes go to onError unchanged. -1 means the reply lacked a
     * readable "body" or "code", or onSuccess itself threw.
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
        FeedbackParams p = (FeedbackParams) params;
        HashMap<String, String> map = new HashMap<>();
        map.put("title",p.title);
        map.put("content",p.content);
        map.put("email",p.email);
        return doPostWithAuth(map, "api/user/feedback", p.token);
    }

    public void execute(String title, String content, String email,String token, FeedbackCallback cb) {
        this.callback = cb;
        FeedbackParams params = new FeedbackParams();
        params.title = title;
        params.content = content;
        params.email = email;
        params.token = token;
        new RequestTask(params, new WeakReference<BaseNetRequest>(this)).start();
    }
}
