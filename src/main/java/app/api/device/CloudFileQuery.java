/*
 * Lists a device's cloud-stored recordings for one rfcTime and delivers them, together with the
 * device's cloud storage settings, through CloudFileCallback. execute fills CloudFileParams and
 * starts a RequestTask that refers to this request only through a WeakReference. buildBody posts
 * deviceId and rfcTime with the token. Here "data" is a string, which handleResult passes through
 * decryptParam and then parses as JSON before reading the optional fields and the file list.
 */
package app.api.device;

import android.util.Log;

import app.device.CloudVideoItem;

import com.lanlafen.core.JNat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudFileQuery extends BaseNetRequest {

    public interface CloudFileCallback {
        void onCloudFiles(int status, String ossAddress, String bucket, long effectiveEndDate, int cloudLevel,int aiTip,long version, List<CloudVideoItem> list);
        void onError(int errorCode);
    }

    CloudFileCallback callback;

    private class CloudFileParams extends RequestParams {
        String deviceId;
        String token;
        String rfcTime;
    }

    @Override
    protected void handleResult(JSONObject body) {
        try {
            JSONObject responseBody = body.getJSONObject("body");
            int errCode = responseBody.getInt("code");
            if (errCode == 0) {
                // If the decrypted text is not valid JSON, the JSONObject constructor throws and
                // the caller receives onError(-1).
                String noEncryptionData = decryptParam(responseBody.getString("data"));
                JSONObject bodyObj = new JSONObject( noEncryptionData);

                Log.e("basenetrequest",noEncryptionData);
                List<CloudVideoItem> list = new ArrayList<>();
                int status = bodyObj.getInt("status");
                int aiTip=0;
                if(bodyObj.has("aiTip")){
                    aiTip=bodyObj.getInt("aiTip");
                }
                 int cloudEnable = bodyObj.getInt("cloudEnable");
                String ossAddress="";
                 if(bodyObj.has("ossAddress")) {
                     ossAddress = bodyObj.getString("ossAddress");
                }
                String bucket = "";
                // The bucket is the text before the first dot, taken only when the address has a
                // dot; otherwise it stays empty.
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
                // This defaults to "0.0.0" when absent. JNat.getInstance().parseVersion then turns
                // it into the long passed as version.
                String deviceVersion = "0.0.0";
                if(bodyObj.has("deviceVersion")) {
                    deviceVersion = bodyObj.getString("deviceVersion");
                }

                if(bodyObj.has("cloudFiles")) {
                    JSONArray bodylist = bodyObj.getJSONArray("cloudFiles");

                    // Each entry is parsed in its own try, so an entry missing "filename" or
                    // "aitip" is skipped and the remaining entries still arrive.
                    for (int i = 0; i < bodylist.length(); i++) {
                        try {
                            JSONObject obj = bodylist.getJSONObject(i);
                        CloudVideoItem cloudVideoItem = new CloudVideoItem();
                        String filename = obj.getString("filename");
                        String aitip = obj.getString("aitip");
                        // Only the last path segment is kept. "a/b/c.mp4" gives "c.mp4", and a
                        // name with no slash is kept whole.
                        String[] filevals = filename.split("/");
                        cloudVideoItem.fileName = filevals[filevals.length-1];
                        cloudVideoItem.aiTip = aitip;
                        list.add(cloudVideoItem);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                // The order comes from CloudVideoItem's own compareTo, which Collections.sort
                // requires. A reply without "cloudFiles" yields an empty list, not an error.
                Collections.sort(list);
                callback.onCloudFiles(status, ossAddress, bucket,effectiveEndDate,cloudLevel,aiTip, JNat.getInstance().parseVersion(deviceVersion),list);
            } else {
                callback.onError(errCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(-1);
        }
    }

    @Override
    protected String buildBody(RequestParams params) {
        CloudFileParams p = (CloudFileParams) params;
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", p.deviceId);
        map.put("rfcTime", p.rfcTime);
        return doPostWithAuth(map, "api/user/device/cloud-storage-file/query-user-cloud-files", p.token);
    }

    public void execute(String deviceId, String rfcTime, String token, CloudFileCallback cb) {
        this.callback = cb;
        CloudFileParams params = new CloudFileParams();
        params.deviceId = deviceId;
        params.rfcTime = rfcTime;
        params.token = token;
        new RequestTask(params, new WeakReference<BaseNetRequest>(this)).start();
    }
}
