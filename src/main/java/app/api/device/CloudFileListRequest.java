/*
 * Fetches a device's cloud-storage file list and hands the parsed result to a callback.
 * fetchCloudFiles stores the callback and starts a RequestTask that holds this request only
 * weakly. buildBody posts deviceId, rfcTime and content with the auth token. handleResult decrypts
 * the reply's data, reads storage settings with defaults for the optional keys, builds one
 * CloudVideoItem per listed file, sorts them and reports everything in one onFilesLoaded call.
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

public class CloudFileListRequest extends BaseNetRequest {
    CloudFileListCallback callback;
    public interface CloudFileListCallback {
        void onFilesLoaded(int storageType, String baseurl, String bucket, long expiredtime, int day, int warnDay, long version, java.util.List<CloudVideoItem> items);
        void onError(int code);
    }

    private class CloudFileListParams extends RequestParams {
        String deviceId;
        String rfcTime;
        String content;
        String authToken;
    }

    @Override
    protected String buildBody(RequestParams params) {
        CloudFileListParams cloudFileListParams = (CloudFileListParams) params;
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("deviceId", cloudFileListParams.deviceId);
        parameters.put("rfcTime", cloudFileListParams.rfcTime);
        parameters.put("content", cloudFileListParams.content);
        return doPostWithAuth(parameters, "api/user/device/cloud-storage-file/query-user-cloud-files-ai", cloudFileListParams.authToken);
    }

    @Override
    protected void handleResult(JSONObject result) {
        try {
            JSONObject body = result.getJSONObject("body");
            int code = body.getInt("code");
            if (code == 0) {
                String str_data = body.getString("data");
                // The data field arrives as a string, and decryptParam must turn it into JSON text
                // before it can be parsed.
                str_data = decryptParam(str_data);
                final JSONObject data = new JSONObject(str_data);
                Log.e("basenetrequest", str_data);
                List<CloudVideoItem> itemList = new ArrayList<>();
                // status and cloudEnable are read without a has() check, so a reply missing either
                // one fails with onError(-1) instead of falling back to a default.
                int storagetype = data.getInt("status");
                int warnDay = 0;
                if (data.has("aiTip")) {
                    warnDay = data.getInt("aiTip");
                }
                int cloudEnabel = data.getInt("cloudEnable");

                String cloudAddress = "";
                if (data.has("ossAddress")) {
                    cloudAddress = data.getString("ossAddress");
                }
                String bucket = "";
                // the bucket is the first label of the storage host name
                if (!cloudAddress.equals("")) {
                    // Example: "mybucket.store.example.com" splits into four labels and gives
                    // bucket "mybucket"; a host with no dot yields one label, so bucket stays
                    // empty.
                    String[] test = cloudAddress.split("\\.");
                    if (test.length >= 2) {
                        bucket = test[0];
                    }
                }

                long expireTime = 0;
                if (data.has("effectiveEndDate")) {
                    expireTime = data.getLong("effectiveEndDate");
                }

                int day = 0;
                if (data.has("cloudLevel")) {
                    day = data.getInt("cloudLevel");
                }

                // If deviceVersion is absent, "0.0.0" is what parseVersion receives further down.
                String mainVersion = "0.0.0";
                if (data.has("deviceVersion")) {
                    mainVersion = data.getString("deviceVersion");
                }
                if (data.has("cloudFiles")) {
                    JSONArray files = data.getJSONArray("cloudFiles");
                    for (int i = 0; i < files.length(); i++) {
                        // Each entry has its own try, so an entry missing filename or aitip is
                        // skipped and the remaining entries are still collected.
                        try {
                            JSONObject file = files.getJSONObject(i);
                            CloudVideoItem item = new CloudVideoItem();
                            String filename = file.getString("filename");
                            String filedate = file.getString("aitip");
                            String split[] = filename.split("/");
                            // Keeps only the part after the last slash, so "cam/2024/clip.mp4"
                            // becomes "clip.mp4"; a name with no slash is kept whole.
                            String name = split[split.length - 1];
                            item.fileName = name;
                            item.aiTip = filedate;
                            itemList.add(item);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // Sorting uses CloudVideoItem's natural ordering, so the callback gets the items
                // in that order rather than the order the server sent.
                Collections.sort(itemList);

                // The version string becomes a long through JNat's parseVersion before it is
                // passed on as the version argument.
                long mainLongVersion = JNat.getInstance().parseVersion(mainVersion);
                callback.onFilesLoaded(storagetype, cloudAddress, bucket, expireTime, day, warnDay, mainLongVersion, itemList);
            } else {
                callback.onError(code);
            }
        } catch(Exception e){
            // Reached on a missing body or code, a failed decrypt or parse, a missing required
            // key, or an exception thrown by the callback; every one of these is reported as -1.
            e.printStackTrace();
            callback.onError(-1);
        }
    }

    public void fetchCloudFiles(String deviceId, String rfcTime, String content, String authToken, CloudFileListCallback callback) {
        this.callback = callback;
        CloudFileListParams params = new CloudFileListParams();
        params.deviceId = deviceId;
        params.rfcTime = rfcTime;
        params.content = content;
        params.authToken = authToken;
        new RequestTask(params, new WeakReference<BaseNetRequest>(this)).start();
    }
}
