/*
 * Logs in through a third-party account and returns the resulting session values through a
 * callback. Before each request, loginWithThirdParty rebuilds the inherited server list for the
 * chosen login type and selects its first entry. It then stores the callback and starts a
 * RequestTask holding this request weakly. buildBody posts every third-party field to
 * api/user/thirdLogin without an auth token, and handleResult reads the client ID, user ID, token
 * and nickname from the reply.
 */
package app.api.device;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class ThirdPartyLoginRequest extends BaseNetRequest {
    ThirdPartyLoginCallback callback;
    public interface ThirdPartyLoginCallback {
        void onLoginSuccess(String clientId, String nickName, String name, String token);
        void onError(int code);
    }

    class ThirdPartyLoginParams extends RequestParams {
        int loginType;
        String wxCode;
        String appKey;
        String fbUserId;
        String fbToken;
    }

    @Override
    protected String buildBody(RequestParams params) {
        ThirdPartyLoginParams loginParams = (ThirdPartyLoginParams) params;
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", String.valueOf(loginParams.loginType));
        // All four credential fields are always put in the map, so the ones unused by the chosen
        // type are sent with whatever value the caller gave, possibly null.
        parameters.put("wx_code", loginParams.wxCode);
        parameters.put("fbUserId", loginParams.fbUserId);
        parameters.put("fbToken", loginParams.fbToken);
        parameters.put("appKey", loginParams.appKey);

        return doPost(parameters, "api/user/thirdLogin");
    }

    @Override
    protected void handleResult(JSONObject result) {
        try {
            JSONObject body = result.getJSONObject("body");
            int code = body.getInt("code");
            if (code == 0) {
                JSONObject data = body.getJSONObject("data");
                String clientId = data.getString("clientId");
                // The session string joins userId and token with an underscore: userId "42" and
                // token "abc" give "42_abc".
                String name = data.getString("userId") + "_" + data.getString("token");
                String nickName = data.getString("nickName");

                callback.onLoginSuccess(clientId,"", nickName, name);
            } else {
                callback.onError(code);
            }
        } catch (Exception e) {
            callback.onError(-1);
        }
    }

    public void loginWithThirdParty(int loginType, String wxCode, String fbUserId, String fbToken, String appKey, ThirdPartyLoginCallback callback) {
        if(loginType == 1) {//FB
            // Clearing the list and resetting serverIndex to 0 before refilling it means the
            // previous call's list and position never carry over, and setServer always starts from
            // the first entry.
            servers.clear();
            serverIndex = 0;
            servers.add("fb.api.example");
            servers.add("fb.api.example");
            setServer((String) servers.get(serverIndex));
        }else{
            // For every type other than 1, the list holds HOSTS[0] three times followed by
            // HOSTS[1], and HOSTS[0] is the server selected.
            servers.clear();
            serverIndex = 0;
            servers.add(BaseNetRequest.HOSTS[0]);
            servers.add(BaseNetRequest.HOSTS[0]);
            servers.add(BaseNetRequest.HOSTS[0]);
            servers.add(BaseNetRequest.HOSTS[1]);
            setServer((String) servers.get(serverIndex));
        }
        this.callback = callback;
        ThirdPartyLoginParams params = new ThirdPartyLoginParams();
        params.loginType = loginType;
        params.wxCode = wxCode;
        params.appKey = appKey;
        params.fbUserId = fbUserId;
        params.fbToken = fbToken;
        new RequestTask(params, new WeakReference<BaseNetRequest>(this)).start();
    }
}
