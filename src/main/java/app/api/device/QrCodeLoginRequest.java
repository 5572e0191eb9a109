/*
 * Completes a QR-code login by sending an app key and a temporary token, authorized with the
 * caller's existing token. loginByQrCode stores the callback and starts a RequestTask holding this
 * request weakly. buildBody posts to api/user/qrcodeTokenLogin, and handleResult reports success
 * only when the body code is 0.
 */
package app.api.device;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class QrCodeLoginRequest extends BaseNetRequest {
    QrCodeLoginCallback callback;
    public interface QrCodeLoginCallback {
        void onSuccess();
        void onError(int code);
    }

    class QrCodeLoginParams extends RequestParams {
        String authToken;
        String appKey;
        String tempToken;
    }

    @Override
    protected String buildBody(RequestParams params) {
        QrCodeLoginParams qrCodeLoginParams = (QrCodeLoginParams) params;
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("appKey", qrCodeLoginParams.appKey);
        parameters.put("tempToken", qrCodeLoginParams.tempToken);
        // The call carries two tokens: tempToken travels in the parameters, while authToken is
        // handed to doPostWithAuth.
        return doPostWithAuth(parameters, "api/user/qrcodeTokenLogin", qrCodeLoginParams.authToken);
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
            // Malformed replies and exceptions thrown from onSuccess are both reported as -1.
            callback.onError(-1);
        }
    }

    public void loginByQrCode(String appKey, String tempToken, String authToken, QrCodeLoginCallback callback) {
        this.callback = callback;
        QrCodeLoginParams params = new QrCodeLoginParams();
        params.appKey = appKey;
        params.tempToken = tempToken;
        params.authToken = authToken;
        new RequestTask(params, new WeakReference<BaseNetRequest>(this)).start();
    }
}
