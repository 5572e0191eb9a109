/*
 * Caches the durations of local recordings, keyed by file name together with the MD5 of the file's
 * contents, so a renamed or rewritten file misses the cache. Each method computes the MD5 and then
 * opens, uses and closes the database inside the shared lock.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import app.util2.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地视频时长读取Dao
 */
public class LocalRecordDurationDao extends BaseDbHelper {

	public LocalRecordDurationDao(Context context) {
		super(context);
	}
	
	public static String createTableSql() {
        HashMap hashMap = new HashMap();
        hashMap.put("", "integer PRIMARY KEY AUTOINCREMENT");
        hashMap.put("filename", "varchar");
        hashMap.put("filemd5", "varchar");
        hashMap.put("duration", "integer");
        return createTableSql("table_local_record_duration_cache", hashMap);
    }

    /**
     * Removes every row matching both the name and the current content hash; rows saved under an
     * older hash remain.
     */
    public void deleteDuration(File file) {
        synchronized (LOCK) {
            SQLiteDatabase openDatabase = openDatabase();
            openDatabase.delete("table_local_record_duration_cache", "filename=? AND filemd5=?", new String[]{file.getName(), AppUtils.getFileMd5(file)});
            openDatabase.close();
        }
    }

    /**
     * Returns -1 for a null or missing file, or when no row matches; when several rows match, the
     * last one read wins.
     */
    public int queryDuration(Context context, File file) {
        if (file == null || !file.exists()) {
            return -1;
        }
        new ArrayList();
        synchronized (LOCK) {
            SQLiteDatabase openDatabase = openDatabase();
            Cursor rawQuery = openDatabase.rawQuery("SELECT * FROM table_local_record_duration_cache WHERE filename=? AND filemd5=?", new String[]{file.getName(), AppUtils.getFileMd5(file)});
            int duration = -1;
            if (rawQuery != null) {
                while (rawQuery.moveToNext()) {
                    rawQuery.getInt(rawQuery.getColumnIndex(""));
                    duration = rawQuery.getInt(rawQuery.getColumnIndex("duration"));
                }
                rawQuery.close();
            }
            openDatabase.close();
            return duration;
        }
    }

    /**
     * Returns the new row id, or -1 when a constraint violation stops the insert; other exceptions
     * propagate to the caller.
     */
    public long insertDuration(File file, int duration) {
        long rowId;
        synchronized (LOCK) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("filename", file.getName());
            contentValues.put("filemd5", AppUtils.getFileMd5(file));
            contentValues.put("duration", Integer.valueOf(duration));
            SQLiteDatabase openDatabase = openDatabase();
            try {
                rowId = openDatabase.insertOrThrow("table_local_record_duration_cache", null, contentValues);
            } catch (SQLiteConstraintException e) {
                e.printStackTrace();
                rowId = -1;
            }
            openDatabase.close();
        }
        return rowId;
    }
}
