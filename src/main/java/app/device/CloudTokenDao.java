/*
 * Persists cloud storage credentials and recent-file data for each device in table_cloud_token5,
 * scoped by account. Every method maps CloudFileSet fields one to one onto columns by name and
 * goes through DeviceDbHelper.open, so this table shares device.db with the device and extern
 * tables. Callers look up with getCloudToken and then choose insertToken for a missing row or
 * updateToken for an existing one, because updateToken never creates a row. createTableSql
 * supplies the schema that DeviceDbHelper runs when it creates the database.
 */
package app.device;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import app.db.BaseDbHelper;

import java.util.HashMap;

/**
 * Stores one row of table_cloud_token5 per device and account pair. Every method holds
 * LOCK while it opens the database, and closes the database before releasing the
 * lock.
 */
public class CloudTokenDao extends BaseDbHelper {

    public CloudTokenDao(Context context) {
        super(context);
    }

    @Override
    protected SQLiteDatabase openDatabase() {
        // Builds a fresh DeviceDbHelper on every call. Callers close the returned database before
        // leaving LOCK. The context used here is the inherited field, not the context argument the
        // public methods take.
        return DeviceDbHelper.open(this.context);
    }

    /**
     * Returns null when no row matches the device and account pair. The cursor is advanced with an
     * if, not a loop, so only the first matching row is read and any duplicates are ignored.
     */
    public CloudFileSet getCloudToken(Context context, String deviceId, String account) {
        CloudFileSet cloudFileSet = null;
        synchronized (LOCK) {
            SQLiteDatabase database = openDatabase();

            // Columns are looked up by name below, so SELECT * works in whatever order the schema
            // builder placed them.
            Cursor cursor = database.rawQuery("SELECT * FROM table_cloud_token5 WHERE deviceID=? AND account=?", new String[]{deviceId, account});
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String deviceID = cursor.getString(cursor.getColumnIndex("deviceID"));
                    long deviceVersion = cursor.getLong(cursor.getColumnIndex("deviceVersion"));
                    String bucketService = cursor.getString(cursor.getColumnIndex("bucketService"));
                    String bucketName = cursor.getString(cursor.getColumnIndex("bucketName"));
                    int cloudState = cursor.getInt(cursor.getColumnIndex("cloudState"));
                    String cloudMark = cursor.getString(cursor.getColumnIndex("cloudMark"));
                    String cloudAccessID = cursor.getString(cursor.getColumnIndex("cloudAccessID"));
                    String cloudAccessToken = cursor.getString(cursor.getColumnIndex("cloudAccessToken"));
                    String cloudSecurityToken = cursor.getString(cursor.getColumnIndex("cloudSecurityToken"));
                    long cloudExpiredTime = cursor.getLong(cursor.getColumnIndex("cloudExpiredTime"));
                    long cloudTokenExpiredTime = cursor.getLong(cursor.getColumnIndex("cloudTokenExpiredTime"));
                    int cloudLevel = cursor.getInt(cursor.getColumnIndex("cloudLevel"));
                    int aiTip = cursor.getInt(cursor.getColumnIndex("aiTip"));
                    String recentFileDatas = cursor.getString(cursor.getColumnIndex("recentFileDatas"));
                    long recentTimestamp = cursor.getLong(cursor.getColumnIndex("recentTimestamp"));

                    cloudFileSet = new CloudFileSet();
                    cloudFileSet.setId(id);
                    cloudFileSet.setDeviceId(deviceID);
                    cloudFileSet.setDeviceVersion(deviceVersion);
                    cloudFileSet.setAiTip(aiTip);
                    cloudFileSet.setBucketService(bucketService);
                    cloudFileSet.setBucketName(bucketName);
                    cloudFileSet.setCloudState(cloudState);
                    cloudFileSet.setCloudMark(cloudMark);
                    cloudFileSet.setCloudAccessId(cloudAccessID);
                    cloudFileSet.setCloudAccessToken(cloudAccessToken);
                    cloudFileSet.setCloudSecurityToken(cloudSecurityToken);
                    cloudFileSet.setCloudExpiredTime(cloudExpiredTime);
                    cloudFileSet.setCloudTokenExpiredTime(cloudTokenExpiredTime);
                    cloudFileSet.setCloudLevel(cloudLevel);
                    cloudFileSet.setRecentFileDatas(recentFileDatas);
                    cloudFileSet.setRecentTimestamp(recentTimestamp);
                }
                cursor.close();
            }

            database.close();
        }

        return cloudFileSet;
    }

    /**
     * Returns the new row id from insertOrThrow, or -1 when cloudFileSet is null or the insert
     * hits a constraint failure, which is printed and swallowed. No existing-row check is made,
     * and the column map declares no unique key besides id, so two calls for one device and
     * account store two rows.
     */
    public long insertToken(Context context, CloudFileSet cloudFileSet, String account) {
        long deviceinternalID = -1;
        synchronized (LOCK) {
            // A null set skips the database entirely and leaves the -1 result.
            if (cloudFileSet != null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("deviceID", cloudFileSet.getDeviceId());
                contentValues.put("deviceVersion", cloudFileSet.getDeviceVersion());
                contentValues.put("bucketService", cloudFileSet.getBucketService());
                contentValues.put("bucketName", cloudFileSet.getBucketName());
                contentValues.put("cloudState", cloudFileSet.getCloudState());
                contentValues.put("cloudMark", cloudFileSet.getCloudMark());
                contentValues.put("cloudAccessID", cloudFileSet.getCloudAccessId());
                contentValues.put("cloudAccessToken", cloudFileSet.getCloudAccessToken());
                contentValues.put("cloudSecurityToken", cloudFileSet.getCloudSecurityToken());
                contentValues.put("cloudExpiredTime", cloudFileSet.getCloudExpiredTime());
                contentValues.put("cloudTokenExpiredTime", cloudFileSet.getCloudTokenExpiredTime());
                contentValues.put("cloudLevel", cloudFileSet.getCloudLevel());
                contentValues.put("aiTip", cloudFileSet.getAiTip());
                contentValues.put("recentFileDatas", cloudFileSet.getRecentFileDatas());
                contentValues.put("recentTimestamp", cloudFileSet.getRecentTimestamp());
                // account is not a CloudFileSet field; it comes from the caller and is the second
                // half of the lookup key.
                contentValues.put("account", account);

                SQLiteDatabase database = openDatabase();

                try {
                    deviceinternalID = database.insertOrThrow("table_cloud_token5", null, contentValues);
                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                }

                database.close();
            }
        }

        return deviceinternalID;
    }

    /**
     * Overwrites the row matched by device id and account. When nothing matches, update changes
     * zero rows, nothing is written and the count is not returned. cloudFileSet must not be null,
     * because its getters are called before any check.
     */
    public void updateToken(Context context, CloudFileSet cloudFileSet, String account) {
        synchronized (LOCK) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("deviceID", cloudFileSet.getDeviceId());
            contentValues.put("deviceVersion", cloudFileSet.getDeviceVersion());
            contentValues.put("bucketService", cloudFileSet.getBucketService());
            contentValues.put("bucketName", cloudFileSet.getBucketName());
            contentValues.put("cloudState", cloudFileSet.getCloudState());
            contentValues.put("cloudMark", cloudFileSet.getCloudMark());
            contentValues.put("cloudAccessID", cloudFileSet.getCloudAccessId());
            contentValues.put("cloudAccessToken", cloudFileSet.getCloudAccessToken());
            contentValues.put("cloudSecurityToken", cloudFileSet.getCloudSecurityToken());
            contentValues.put("cloudExpiredTime", cloudFileSet.getCloudExpiredTime());
            contentValues.put("cloudTokenExpiredTime", cloudFileSet.getCloudTokenExpiredTime());
            contentValues.put("cloudLevel", cloudFileSet.getCloudLevel());
            contentValues.put("aiTip", cloudFileSet.getAiTip());
            // Recent-file columns are written only for a positive timestamp. With recentTimestamp
            // 0, the stored recentFileDatas and recentTimestamp stay as they were while every
            // other column is replaced.
            if (cloudFileSet.getRecentTimestamp() > 0) {
                contentValues.put("recentFileDatas", cloudFileSet.getRecentFileDatas());
                contentValues.put("recentTimestamp", cloudFileSet.getRecentTimestamp());
            }
            // deviceID and account are written back with the same values used in the where clause,
            // so the row keeps its key.
            contentValues.put("account", account);

            SQLiteDatabase database = openDatabase();

            try {
                database.update("table_cloud_token5", contentValues, "deviceID=?  AND account=?", new String[]{cloudFileSet.getDeviceId(), account});
            } catch (SQLiteConstraintException e) {
                e.printStackTrace();
            }

            database.close();
        }
    }

    /**
     * Builds the CREATE statement through the inherited createTableSql(table, columns). A HashMap
     * keeps no insertion order, so column order in the statement follows the map's iteration;
     * readers here look columns up by name, so the order does not matter to them.
     */
    public static String createTableSql() {
        HashMap<String, String> columnMap = new HashMap<>();
        // id is the only declared key, and SQLite's AUTOINCREMENT does not reuse ids after rows
        // are deleted.
        columnMap.put("id", "integer PRIMARY KEY AUTOINCREMENT");
        columnMap.put("deviceID", "varchar");
        // long is not a SQLite type keyword. SQLite accepts any type name and derives the column
        // affinity from it.
        columnMap.put("deviceVersion", "long");
        columnMap.put("bucketService", "varchar");
        columnMap.put("bucketName", "varchar");
        columnMap.put("cloudState", "integer");
        columnMap.put("cloudMark", "varchar");
        columnMap.put("cloudAccessID", "varchar");
        columnMap.put("cloudAccessToken", "varchar");
        columnMap.put("cloudSecurityToken", "varchar");
        columnMap.put("cloudExpiredTime", "long");
        columnMap.put("cloudTokenExpiredTime", "long");
        columnMap.put("cloudLevel", "integer");
        columnMap.put("aiTip", "integer");
        columnMap.put("recentFileDatas", "varchar");
        columnMap.put("recentTimestamp", "long");
        columnMap.put("account", "varchar");

        return createTableSql("table_cloud_token5", columnMap);
    }
}
