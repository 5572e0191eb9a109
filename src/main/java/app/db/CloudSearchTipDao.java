package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CloudSearchTipDao extends BaseDbHelper {
	
    public static final String[] DEFAULT_TIP_KEYS = {"person", "", "animal"};

    public static class TipRecord {
        public boolean isDefault;
        public int tipId;
        public String tipKey;
    }

    public CloudSearchTipDao(Context context) {
        super(context);
    }

    private TipRecord newTip(String str, boolean z) {
        TipRecord tipRecord = new TipRecord();
        tipRecord.tipKey = str;
        tipRecord.isDefault = z;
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

    private long insertTip(String str, String str2, String str3, boolean z, long j) {
        long j2 = -1;
        synchronized (BaseDbHelper.LOCK) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("account", str);
            contentValues.put("deviceID", str2);
            contentValues.put("", str3);
            contentValues.put("isDefault", Integer.valueOf(z ? 1 : 0));
            contentValues.put("createTime", Long.valueOf(j));
            SQLiteDatabase openDatabase = openDatabase();
            try {
                j2 = openDatabase.insertOrThrow("table_cloud_search_tip", null, contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
            openDatabase.close();
        }
        return j2;
    }

    private boolean isDefaultKey(String str) {
        int i = 0;
        while (true) {
            String[] strArr = DEFAULT_TIP_KEYS;
            if (i >= strArr.length) {
                return false;
            }
            if (strArr[i].equals(str)) {
                return true;
            }
            i++;
        }
    }

    public boolean removeTip(String str, String str2, String str3) {
        int i = 0;
        while (true) {
            String[] strArr = DEFAULT_TIP_KEYS;
            if (i >= strArr.length) {
                synchronized (BaseDbHelper.LOCK) {
                    SQLiteDatabase openDatabase = openDatabase();
                    int delete = openDatabase.delete("table_cloud_search_tip", "account=? AND deviceID=? AND tipKey=?", new String[]{str, str2, str3});
                    openDatabase.close();
                    if (delete > 0) {
                        return true;
                    }
                    return false;
                }
            } else if (strArr[i].equals(str3)) {
                return false;
            } else {
                i++;
            }
        }
    }

    public List queryTips(Context context, String str, String str2) {
        ArrayList arrayList = new ArrayList();
        synchronized (BaseDbHelper.LOCK) {
            SQLiteDatabase openDatabase = openDatabase();
            Cursor rawQuery = openDatabase.rawQuery("SELECT * FROM table_cloud_search_tip WHERE account=? AND deviceID=? ORDER BY createTime ASC", new String[]{str, str2});
            if (rawQuery != null) {
                while (rawQuery.moveToNext()) {
                    TipRecord tipRecord = new TipRecord();
                    tipRecord.tipId = rawQuery.getInt(rawQuery.getColumnIndex(""));
                    tipRecord.tipKey = rawQuery.getString(rawQuery.getColumnIndex(""));
                    tipRecord.isDefault = rawQuery.getInt(rawQuery.getColumnIndex("isDefault")) == 1;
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
        if (arrayList.isEmpty()) {
            long currentTimeMillis = System.currentTimeMillis();
            int i = 0;
            while (true) {
                String[] strArr = DEFAULT_TIP_KEYS;
                if (i >= strArr.length) {
                    break;
                }
                insertTip(str, str2, strArr[i], true, i + currentTimeMillis);
                arrayList.add(newTip(DEFAULT_TIP_KEYS[i], true));
                i++;
            }
        }
        return arrayList;
    }

    public long addTip(String str, String str2, String str3) {
        return insertTip(str, str2, str3, false, System.currentTimeMillis());
    }
}
