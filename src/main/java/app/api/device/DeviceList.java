/*
 * Fetches the user's device list and returns it as parallel arrays, one slot per entry, plus a
 * list version number. execute stores the callback and starts a RequestTask that refers to this
 * request only through a WeakReference. buildBody posts an empty map with the token. handleResult
 * parses each entry into a DeviceEntry, decrypting its path, then copies the entries into
 * same-index arrays for the callback.
 */
package app.api.device;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceList extends BaseNetRequest {
    class DeviceListParams extends RequestParams {
        String token;
    }

    public interface DeviceListCallback {
        void onDeviceList(int count, String[] fileIds, String[] fileNames, String[] paths, int[] types, int[] counts,int version);
        void onError(int errorCode);
    }

    DeviceListCallback callback;

    /**
     * Holds one parsed entry, read from the short JSON keys i, n, p, t and c, until the arrays are
     * built.
     */
    private class DeviceEntry {
        public String fileId;
        public String fileName;
        public String path;
        public int type;
        public int count;
    }

    @Override
    protected void handleResult(JSONObject body) {
        try {
            JSONObject responseBody = body.getJSONObject("body");
            int code = responseBody.getInt("code");
            if (code == 0) {
                JSONObject bodyObj = responseBody.getJSONObject("data");
                List<DeviceEntry> list = new ArrayList<>();
                // A missing "version" leaves 0, and a missing "list" leaves the result empty
                // instead of failing.
                int version = 0;
                if(bodyObj.has("version")){
                    version = bodyObj.getInt("version");
                }
                if(bodyObj.has("list")) {
                    JSONArray bodylist = bodyObj.getJSONArray("list");
                    for (int i = 0; i < bodylist.length(); i++) {
                        // A bad entry, such as one with a missing key or one where decryptParam
                        // throws, is skipped while the others are kept. The array positions can
                        // then differ from positions in the server's list.
                        try {
                            JSONObject obj = bodylist.getJSONObject(i);
                            String fileId = obj.getString("i");
                            String fileName = obj.getString("n");
                                String path = obj.getString("p");
                            int type = obj.getInt("t");
                            int count = obj.getInt("c");

                            DeviceEntry entry = new DeviceEntry();
                            entry.fileId = fileId;
                            entry.fileName = fileName;
                            entry.path = decryptParam(path);
                            entry.type = type;
                            entry.count = count;
                            list.add(entry);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                // An empty result is delivered as count 0 with all five arrays null, not empty, so
                // callers must check count before indexing.
                if(list.size() == 0){
                    callback.onDeviceList(0, null, null, null, null, null,version);
                }else {

                    String[] fileIds = new String[list.size()];
                    String[] fileNames = new String[list.size()];
                    String[] paths = new String[list.size()];
                    int[] types = new int[list.size()];
                    int[] counts = new int[list.size()];
                    // cnt walks the list in order, so index k of every array describes the same
                    // entry. With two entries, fileIds[1], paths[1] and counts[1] all come from
                    // the second.
                    int cnt = 0;
                    for (DeviceEntry var : list) {
                        fileIds[cnt] = var.fileId;
                        fileNames[cnt] = var.fileName;
                        paths[cnt] = var.path;
                        types[cnt] = var.type;
                        counts[cnt] = var.count;
                        cnt++;
                    }
                    callback.onDeviceList(list.size(), fileIds, fileNames, paths, types, counts,version);
                }
            } else {
                callback.onError(code);
            }
        } catch (Exception e) {
            callback.onError(-1);
        }
    }

    @Override
    protected String buildBody(RequestParams params) {
        DeviceListParams p = (DeviceListParams) params;
        HashMap<String, String> map = new HashMap<>();
        return doPostWithAuth(map, "api/device/listV2", p.token);
    }

    public void execute(String token, DeviceListCallback cb) {
        this.callback = cb;
        DeviceListParams params = new DeviceListParams();
        params.token = token;
        new RequestTask(params, new WeakReference<BaseNetRequest>(this)).start();
    }
}
