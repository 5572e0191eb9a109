/*
 * Stores search tips per account and device. queryTips returns tips oldest first and drops stored
 * default rows whose key is no longer in DEFAULT_TIP_KEYS. When nothing remains, it seeds the
 * default keys. addTip adds user tips, and removeTip deletes them but refuses default keys. Each
 * database step opens, uses and closes the database inside the shared lock.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CloudSearchTipDao extends BaseDbHelper {
	
    /**
     * This order sets the seeding order: each key gets createTime equal to the base time plus its
     * index, so queryTips returns the defaults in this order.
     */
    public static final String[] DEFAULT_TIP_KEYS = {"person", "", "animal"};

    public static class TipRecord {
        public boolean isDefault;
        public int tipId;
        public String tipKey;
    }

    public CloudSearchTipDao(Context context) {
        super(context);
    }

    /**
     * Builds an in-memory record with no row behind it, so tipId stays 0.
     */
    private TipRecord newTip(String tipKey, boolean isDefault) {
        TipRecord tipRecord = new TipRecord();
        tipRecord.tipKey = tipKey;
        tipRecord.isDefault = isDefault;
        return tipRecord;
    }

    public static String createTipTableSql() {
        HashMap hashMap = new HashMap();
        hashMap.put("", "integer PRIMARY KEY AUTOINCREMENT");
        hashMap.put("account", "varchar");
        hashMap.put("deviceID", "varchar");
        hashMap.put("", "varchar");
        hashMap.put("isDefault", "integer");
        hashMap.put("createTime", "integer");
        return BaseDbHelper.createTableSql("table_cloud_search_tip", hashMap);
    }

    /**
     * Returns the new row id, or -1 when the insert throws; isDefault is stored as 1 or 0.
     */
    private long insertTip(String account, String deviceId, String tipKey, boolean isDefault, long createTime) {
        long rowId = -1;
        synchronized (BaseDbHelper.LOCK) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("account", account);
            contentValues.put("deviceID", deviceId);
            contentValues.put("", tipKey);
            contentValues.put("isDefault", Integer.valueOf(isDefault ? 1 : 0));
            contentValues.put("createTime", Long.valueOf(createTime));
            SQLiteDatabase openDatabase = openDatabase();
            try {
                rowId = openDatabase.insertOrThrow("table_cloud_search_tip", null, contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
            openDatabase.close();
        }
        return rowId;
    }

    /**
     * Linear scan using equals on the default keys, so a null key never matches.
     */
    private boolean isDefaultKey(String tipKey) {
        int i = 0;
        while (true) {
            String[] strArr = DEFAULT_TIP_KEYS;
            if (i >= strArr.length) {
                return false;
            }
            if (strArr[i].equals(tipKey)) {
                return true;
            }
            i++;
        }
    }

    /**
     * The loop first checks the key against every default key and returns false on a match; only a
     * non-default key reaches the delete, which returns true when at least one row was removed.
     */
    public boolean removeTip(String account, String deviceId, String tipKey) {
        int i = 0;
        while (true) {
            String[] strArr = DEFAULT_TIP_KEYS;
            if (i >= strArr.length) {
                synchronized (BaseDbHelper.LOCK) {
                    SQLiteDatabase openDatabase = openDatabase();
                    int delete = openDatabase.delete("table_cloud_search_tip", "account=? AND deviceID=? AND tipKey=?", new String[]{account, deviceId, tipKey});
                    openDatabase.close();
                    if (delete > 0) {
                        return true;
                    }
                    return false;
                }
            } else if (strArr[i].equals(tipKey)) {
                return false;
            } else {
                i++;
            }
        }
    }

    /**
     * Rows come back in ascending createTime order. Seeding runs after the lock is released, and
     * each insertTip takes the lock again; seeded records are returned as built by newTip, so
     * their tipId is 0.
     */
    public List queryTips(Context context, String account, String deviceId) {
        ArrayList arrayList = new ArrayList();
        synchronized (BaseDbHelper.LOCK) {
            SQLiteDatabase openDatabase = openDatabase();
            Cursor rawQuery = openDatabase.rawQuery("SELECT * FROM table_cloud_search_tip WHERE account=? AND deviceID=? ORDER BY createTime ASC", new String[]{account, deviceId});
            if (rawQuery != null) {
                while (rawQuery.moveToNext()) {
                    TipRecord tipRecord = new TipRecord();
                    tipRecord.tipId = rawQuery.getInt(rawQuery.getColumnIndex(""));
                    tipRecord.tipKey = rawQuery.getString(rawQuery.getColumnIndex(""));
                    tipRecord.isDefault = rawQuery.getInt(rawQuery.getColumnIndex("isDefault")) == 1;
                    // A stored default whose key has left DEFAULT_TIP_KEYS is deleted instead of
                    // returned, so a retired default never reaches the caller.
                    if (tipRecord.isDefault && !isDefaultKey(tipRecord.tipKey)) {
                        openDatabase.delete("table_cloud_search_tip", "", new String[]{String.valueOf(tipRecord.tipId)});
                    } else {
                        arrayList.add(tipRecord);
                    }
                }
                rawQuery.close();
            }
            openDatabase.close();
        }
        // The list is empty when the pair has no tips left, including when every row was a retired
        // default just deleted. Example: base time T gives the three defaults createTime values T,
        // T+1 and T+2.
        if (arrayList.isEmpty()) {
            long currentTimeMillis = System.currentTimeMillis();
            int i = 0;
            while (true) {
                String[] strArr = DEFAULT_TIP_KEYS;
                if (i >= strArr.length) {
                    break;
                }
                insertTip(account, deviceId, strArr[i], true, i + currentTimeMillis);
                arrayList.add(newTip(DEFAULT_TIP_KEYS[i], true));
                i++;
            }
        }
        return arrayList;
    }

    /**
     * User tips take the current time, so they sort after tips created earlier, including seeded
     * defaults.
     */
    public long addTip(String account, String deviceId, String tipKey) {
        return insertTip(account, deviceId, tipKey, false, System.currentTimeMillis());
    }
}
