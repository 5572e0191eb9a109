/*
 * Holds one device's cloud record: service state, storage credentials, expiry times, and its
 * recent cloud files kept as a JSON array string. getFiles parses that string into CloudFile
 * entries. mergeFiles turns those entries into CloudVideoItems, adds each one whose file name is
 * not already in the passed list, sorts the result newest first and writes it back in the same
 * JSON form. CloudFile.getLabel reuses CloudVideoItem's name parsing to show a time of day.
 */
package app.device;

import android.content.Context;
import android.text.format.DateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A device's cloud record, one row of CloudTokenDao: the cloud service state and its storage
 * credentials, and the recent cloud files kept as a JSON list in recentFileDatas.
 */
public class CloudFileSet {
    private int id;
    private String deviceId;
    private long deviceVersion;
    private String bucketService;
    private String bucketName;
    private int cloudState;
    private String cloudMark;
    private String cloudAccessId;
    private String cloudAccessToken;
    private String cloudSecurityToken;
    private long cloudExpiredTime;
    private long cloudTokenExpiredTime;
    private int cloudLevel;
    private int aiTip;
    /**
     * A JSON array of objects with "fileName" and "aiTip" keys, which getFiles reads and
     * mergeFiles writes.
     */
    private String recentFileDatas;
    private long recentTimestamp;

    /**
     * A recent cloud file; fileId is the file name the cloud knows it by.
     */
    public static class CloudFile {
        public String fileId;
        /**
         * Text read with optString, so it is "" when the stored object has no aiTip key; it is
         * separate from the record-level int aiTip.
         */
        public String aiTip;

        /**
         * The recording's time of day, from the timestamp field of its name.
         */
        public String getLabel(Context context) {
            // The timestamp comes from field 1 of an eight-field "_" name, else field 2; a name
            // that does not parse gives 0.
            CloudVideoItem item = new CloudVideoItem();
            item.fileName = fileId;
            long time = item.getTimestamp();
            // names carry seconds; a value this small is not in milliseconds
            if (time < 100000000000L) {
                // For example, 1700000000 seconds becomes 1700000000000 ms. A 0 from an
                // unparseable name stays 0, so it shows the 1970 epoch time.
                time *= 1000;
            }
            return DateFormat.getTimeFormat(context).format(new Date(time));
        }

        public boolean isUsed() {
            return fileId != null && !fileId.equals("");
        }
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public long getDeviceVersion() { return deviceVersion; }
    public void setDeviceVersion(long deviceVersion) { this.deviceVersion = deviceVersion; }
    public String getBucketService() { return bucketService; }
    public void setBucketService(String bucketService) { this.bucketService = bucketService; }
    public String getBucketName() { return bucketName; }
    public void setBucketName(String bucketName) { this.bucketName = bucketName; }
    public int getCloudState() { return cloudState; }
    public void setCloudState(int cloudState) { this.cloudState = cloudState; }
    public String getCloudMark() { return cloudMark; }
    public void setCloudMark(String cloudMark) { this.cloudMark = cloudMark; }
    public String getCloudAccessId() { return cloudAccessId; }
    public void setCloudAccessId(String cloudAccessId) { this.cloudAccessId = cloudAccessId; }
    public String getCloudAccessToken() { return cloudAccessToken; }
    public void setCloudAccessToken(String cloudAccessToken) { this.cloudAccessToken = cloudAccessToken; }
    public String getCloudSecurityToken() { return cloudSecurityToken; }
    public void setCloudSecurityToken(String cloudSecurityToken) { this.cloudSecurityToken = cloudSecurityToken; }
    public long getCloudExpiredTime() { return cloudExpiredTime; }
    public void setCloudExpiredTime(long cloudExpiredTime) { this.cloudExpiredTime = cloudExpiredTime; }
    public long getCloudTokenExpiredTime() { return cloudTokenExpiredTime; }
    public void setCloudTokenExpiredTime(long cloudTokenExpiredTime) { this.cloudTokenExpiredTime = cloudTokenExpiredTime; }
    public int getCloudLevel() { return cloudLevel; }
    public void setCloudLevel(int cloudLevel) { this.cloudLevel = cloudLevel; }
    public int getAiTip() { return aiTip; }
    public void setAiTip(int aiTip) { this.aiTip = aiTip; }
    public String getRecentFileDatas() { return recentFileDatas; }
    public void setRecentFileDatas(String recentFileDatas) { this.recentFileDatas = recentFileDatas; }
    public long getRecentTimestamp() { return recentTimestamp; }
    public void setRecentTimestamp(long recentTimestamp) { this.recentTimestamp = recentTimestamp; }

    /**
     * The recent files, newest first. Unreadable data gives an empty list.
     */
    public List<CloudFile> getFiles() {
        List<CloudFile> files = new ArrayList<>();
        // Null or empty data returns the empty list without parsing.
        if (recentFileDatas == null || recentFileDatas.equals("")) {
            return files;
        }
        try {
            JSONArray array = new JSONArray(recentFileDatas);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                CloudFile file = new CloudFile();
                // getString throws when "fileName" is missing, which ends the loop in the catch.
                // Entries parsed before the bad one are kept and later ones are dropped.
                file.fileId = obj.getString("fileName");
                file.aiTip = obj.optString("aiTip");
                files.add(file);
            }
        } catch (Exception e) {
            // The list built so far is returned.
            e.printStackTrace();
        }
        return files;
    }

    /**
     * Merges the listed files into the stored recent files (one entry per file name), newest
     * first, and returns the result in the form recentFileDatas keeps.
     */
    public String mergeFiles(List<CloudVideoItem> items) {
        // The passed list is copied, so the caller's list is not changed. Its items come first, so
        // for a file name in both, the passed item and its aiTip win over the stored one; contains
        // matches by fileName through CloudVideoItem.equals.
        List<CloudVideoItem> merged = new ArrayList<>(items);
        for (CloudFile file : getFiles()) {
            CloudVideoItem item = new CloudVideoItem();
            item.fileName = file.fileId;
            item.aiTip = file.aiTip;
            if (!merged.contains(item)) {
                merged.add(item);
            }
        }
        // Collections.sort is stable, so items with equal timestamps keep their merge order. Names
        // that give 0 end up last.
        Collections.sort(merged);
        JSONArray array = new JSONArray();
        try {
            for (CloudVideoItem item : merged) {
                JSONObject obj = new JSONObject();
                obj.put("fileName", item.fileName);
                // Putting a null aiTip removes the key, so a later getFiles reads it back as "".
                obj.put("aiTip", item.aiTip);
                array.put(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is not assigned to recentFileDatas; setRecentFileDatas must be called to keep
        // it. If an exception stops the loop, the string holds only the entries put so far.
        return array.toString();
    }
}
