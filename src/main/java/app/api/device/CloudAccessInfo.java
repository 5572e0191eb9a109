/*
 * Fetches cloud storage access details for one device and flattens the JSON reply into the
 * argument list of AccessInfoCallback. execute stores the callback, packs deviceId and token into
 * AccessInfoParams, and starts a RequestTask that refers to this request only through a
 * WeakReference. buildBody posts the deviceId with the token, and handleResult reads the reply's
 * "data" object. Optional fields fall back to defaults, and the credential fields are read only
 * when status is nonzero.
 */
package app.api.device;

import android.util.Log;

import app.util2.AppUtils;

import com.lanlafen.core.JNat;
import com.lanlafen.global.App;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class CloudAccessInfo extends BaseNetRequest {

    public interface AccessInfoCallback {
        void onAccessInfo(int status, String ossAddress, String bucket,
                          String accessId, String accessToken, String securityToken,
                          long expiredTime,long effectiveEndDate, int cloudLevel,int aiTip,long version);
        void onError(int errorCode);
    }

    /**
     * execute sets this before the task starts, and handleResult calls it without a null check, so
     * cb must not be null.
     */
    AccessInfoCallback callback;

    private class AccessInfoParams extends RequestParams {
        String deviceId;
        String token;
    }

    @Override
    protected void handleResult(JSONObject body) {
        try {
            JSONObject responseBody = body.getJSONObject("body");
            int code = responseBody.getInt("code");
            if (code == 0) {
                JSONObject bodyObj = responseBody.getJSONObject("data");

                int status = bodyObj.getInt("status");
                int aiTip=0;
                if(bodyObj.has("aiTip")){
                    aiTip=bodyObj.getInt("aiTip");
                }
                 // cloudEnable is required even though its value is never passed on: if it is
                 // absent, getInt throws and the caller gets onError(-1).
                 int cloudEnable = bodyObj.getInt("cloudEnable");
                String ossAddress="";
                if(bodyObj.has("ossAddress")) {
                     ossAddress = bodyObj.getString("ossAddress");
                }
                String bucket = "";
                // The bucket is the text before the first dot, taken only when the address has a
                // dot. "b.x.com" gives "b", while "localhost" leaves the bucket empty.
                if (!ossAddress.equals("")){
                    String [] s = ossAddress.split("\\.");
                    if(s.length>=2){
                        bucket = s[0];
                    }
                }
                long effectiveEndDate =0;
                 if(bodyObj.has("effectiveEndDate")){
                   effectiveEndDate = bodyObj.getLong("effectiveEndDate");
                 }
                int cloudLevel =0;
                if(bodyObj.has("cloudLevel")) {
                    cloudLevel = bodyObj.getInt("cloudLevel");
                }
                // This falls back to "0.0.0" when absent. The chosen string goes to
                // JNat.getInstance().parseVersion to produce the callback's version argument.
                String deviceVersion ="0.0.0";
                if(bodyObj.has("deviceVersion")) {
                    deviceVersion = bodyObj.getString("deviceVersion");
                }

                String accessId = "";
                String accessToken = "";
                String securityToken = "";
                long expiredTime = 0;
                // With status 0, the credentials stay empty and expiredTime stays 0. Otherwise all
                // four fields are required, and a missing one ends in onError(-1).
                if(status!=0) {
                    accessId = bodyObj.getString("accessId");
                    accessToken = bodyObj.getString("accessToken");
                    securityToken = bodyObj.getString("securityToken");
                    Log.e("ww",aiTip+"  "+deviceVersion);
                    String expired = bodyObj.getString("expiredTime");
                    Log.e("ww",expired);
                    // Removing every T and Z turns a value shaped like yyyy-MM-ddTHH:mm:ssZ into
                    // the yyyy-MM-dd HH:mm:ss pattern that AppUtils.parseTime is given. replaceAll
                    // removes every occurrence of these letters, not only the separator and the
                    // suffix.
                    expired = expired.replaceAll("T"," ");
                    expired = expired.replaceAll("Z","");
                    expiredTime  = AppUtils.parseTime(App.instance,expired, "yyyy-MM-dd HH:mm:ss");
                }
                callback.onAccessInfo(status, ossAddress, bucket, accessId, accessToken, securityToken, expiredTime,effectiveEndDate,cloudLevel,aiTip, JNat.getInstance().parseVersion(deviceVersion));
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
        AccessInfoParams p = (AccessInfoParams) params;
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", p.deviceId);
        return doPostWithAuth(map, "api/user/device/cloud-storage/getAccessInfo", p.token);
    }

    public void execute(String deviceId, String token, AccessInfoCallback cb) {
        this.callback = cb;
        AccessInfoParams params = new AccessInfoParams();
        params.deviceId = deviceId;
        params.token = token;
        new RequestTask(params, new WeakReference<BaseNetRequest>(this)).start();
    }
}
