/*
 * Checks whether a device has an update by sending its deviceID, deviceVersion and productID, then
 * passes the four string fields of the reply's "data" to UpdateCallback. execute stores all four
 * inputs in UpdateParams and starts a RequestTask that refers to this request only through a
 * WeakReference. handleResult reads the reply once the request completes.
 */
package app.api.device;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class DeviceUpdateCheck extends BaseNetRequest {
    class UpdateParams extends RequestParams {
        String deviceId;       // 设备ID
        String deviceVersion;  // 设备当前版本
        String productId;      // 产品ID
        String targetVersion;
    }

    public interface UpdateCallback {
        void onUpdate(String productId,String deviceId, String newVersion, String downloadUrl);
        void onError(int errorCode);
    }

    UpdateCallback callback;

    @Override
    protected void handleResult(JSONObject body) {
        try {
            JSONObject responseBody = body.getJSONObject("body");
            int code = responseBody.getInt("code");
            // All four keys of "data" are required. If any is absent, getString throws and the
            // caller gets onError(-1) instead of a partial result.
            if(code == 0){
                JSONObject bodyObj = responseBody.getJSONObject("data");
                String deviceid=bodyObj.getString("deviceID");
                String device_version=bodyObj.getString("deviceVersion");
                String product=bodyObj.getString("productID");
                String target_version=bodyObj.getString("targetVersion");
                callback.onUpdate(product,deviceid,device_version,target_version);
            } else {
                callback.onError(code);
            }
        } catch (Exception e) {
            callback.onError(-1);
        }
    }

    @Override
    protected String buildBody(RequestParams params) {
        UpdateParams p = (UpdateParams) params;
        HashMap<String, String> map = new HashMap<>();
        // These keys are spelled with an uppercase "ID" (deviceID, productID), unlike the
        // "deviceId" key the other requests in this package send.
        map.put("deviceID", p.deviceId);
        map.put("deviceVersion", p.deviceVersion);
        map.put("productID", p.productId);
        return doPostWithAuth(map, "api/device/checkDeviceUpdate", p.targetVersion);
    }
    public void execute(String deviceId, String deviceVersion,
                        String productId,String target, UpdateCallback cb) {
        this.callback = cb;
        UpdateParams params = new UpdateParams();
        params.deviceId = deviceId;
        params.deviceVersion = deviceVersion;
        params.productId = productId;
        params.targetVersion=target;
        new RequestTask(params, new WeakReference<BaseNetRequest>(this)).start();
    }
}
