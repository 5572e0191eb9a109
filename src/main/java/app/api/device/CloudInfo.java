/*
 * Reads a device's cloud storage switch and plan details and passes them to CloudInfoCallback.
 * execute stores the callback, packs deviceId and token into CloudInfoParams, and starts a
 * RequestTask that refers to this request only through a WeakReference. buildBody posts the
 * deviceId with the token, and handleResult reads the reply's "data" object.
 */
package app.api.device;

import android.util.Log;

import com.lanlafen.core.JNat;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 查询设备开启/关闭云存储状态
 *
 * 请求参数：
 *  - deviceId (String) 设备 ID
 *
 * 返回参数 (body)：
 *  - code (int) 0 为成功, 其他失败
 *  - data (Object)
 *     - status (int) 为 0 时不读取其余云存储字段
 *     - cloudEnable (int) 1 开启
 *     - aiTip (int)
 *     - deviceVersion (String)
 *     - effectiveEndDate (long) 云存储截止日期
 *     - cloudLevel (int)
 *
 * 回调：
 *  - onCloudInfo(...) 返回云存储信息
 *  - onError(errCode) 失败
 */
public class CloudInfo extends BaseNetRequest {

    public interface CloudInfoCallback {
        void onCloudInfo(int status, boolean cloudEnable, int cloudLevel, String ossAddress, long effectiveEndDate,int aiTip,long version);
        void onError(int errorCode);
    }

    /**
     * handleResult uses this without a null check, so the callback given to execute must not be
     * null.
     */
    CloudInfoCallback callback;

    private class CloudInfoParams extends RequestParams {
        String deviceId;
        String token;
    }

    @Override
    protected void handleResult(JSONObject body) {
        try {
            JSONObject responseBody = body.getJSONObject("body");
            int code = responseBody.getInt("code");
            Log.e("qq","code"+code);
            if (code == 0) {
                JSONObject bodyObj = responseBody.getJSONObject("data");

                int status = bodyObj.getInt("status");
                int aiTip=0;
                String deviceVersion="0.0.0";
                // This field is required even when status is 0, and any value other than 1 maps to
                // false.
                boolean cloudEnable = bodyObj.getInt("cloudEnable") == 1;

                long effectiveEndDate=0;
                int cloudLevel=0;
                // In this branch all four fields are mandatory: if one is missing, getInt,
                // getString or getLong throws and the whole reply becomes onError(-1).
                if(status!=0) {
                    aiTip = bodyObj.getInt("aiTip");
                    deviceVersion = bodyObj.getString("deviceVersion");
                    effectiveEndDate = bodyObj.getLong("effectiveEndDate");
                    cloudLevel = bodyObj.getInt("cloudLevel");
                }
                // ossAddress is always passed as an empty string, because this reply is never read
                // for an address. With status 0, the version passed is parseVersion's result for
                // "0.0.0".
                callback.onCloudInfo(status, cloudEnable,cloudLevel, "", effectiveEndDate,aiTip, JNat.getInstance().parseVersion(deviceVersion));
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
        CloudInfoParams p = (CloudInfoParams) params;
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", p.deviceId);
        return doPostWithAuth(map, "api/user/device/cloud-storage/getCloudInfo", p.token);
    }

    public void execute(String deviceId, String token, CloudInfoCallback cb) {
        this.callback = cb;
        CloudInfoParams params = new CloudInfoParams();
        params.deviceId = deviceId;
        params.token = token;
        new RequestTask(params, new WeakReference<BaseNetRequest>(this)).start();
    }
}
