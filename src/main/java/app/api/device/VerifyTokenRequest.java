/*
 * Checks whether an auth token is still accepted by the server and reports the answer through a
 * callback. verifyToken stores the context and callback, then starts a RequestTask holding this
 * request weakly. buildBody sends an authorized POST to api/verifyToken with an empty parameter
 * map, and handleResult calls onSuccess only when the body code is 0.
 */
package app.api.device;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class VerifyTokenRequest extends BaseNetRequest{
    VerifyTokenCallback callback;
    Context context;
    public interface VerifyTokenCallback {
        void onSuccess();
        void onError(int code);
    }

    class VerifyTokenParams extends RequestParams {
        String authToken;
    }

    @Override
    protected String buildBody(RequestParams params) {
        VerifyTokenParams verifyParams = (VerifyTokenParams) params;
        HashMap<String, String> parameters = new HashMap<>();
        // The token given to doPostWithAuth is the only thing this request sends.
        return doPostWithAuth(parameters, "api/verifyToken", verifyParams.authToken);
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
            // A reply without body or code counts as a failure and is reported as -1, the same
            // code used when onSuccess throws.
            callback.onError(-1);
        }
    }

    public void verifyToken(Context context, String authToken, VerifyTokenCallback callback) {
        this.context = context;
        this.callback = callback;
        VerifyTokenParams params = new VerifyTokenParams();
        params.authToken = authToken;
        new RequestTask(params, new WeakReference<BaseNetRequest>(this)).start();
    }
}
