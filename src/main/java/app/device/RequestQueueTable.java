/*
 * Persists queued device requests in the SQLite table requestqueue2, one row per request tagged
 * with an account string. insert maps a QueueRequest's deviceKey and action to the requestData and
 * operate columns, queryByAccount maps them back and sorts the result, and deleteById removes one
 * row by its autoincrement id. Each operation takes the shared LOCK, opens the database through
 * DeviceDbHelper and closes it before releasing the lock, so calls from different threads run one
 * at a time.
 */
package app.device;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import app.db.BaseDbHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RequestQueueTable extends BaseDbHelper {
    public RequestQueueTable(Context context) {
        super(context);
    }

    @Override
    protected SQLiteDatabase openDatabase() {
        return DeviceDbHelper.open(this.context);
    }

    /**
     * Builds the create statement for requestqueue2 from a map of column name to type; because id
     * is AUTOINCREMENT, SQLite does not hand out the ids of deleted rows again.
     */
    public static String createTableSql() {
        HashMap hashMap = new HashMap();
        hashMap.put("id", "integer PRIMARY KEY AUTOINCREMENT");
        hashMap.put("requestData", "varchar");
        hashMap.put("operate", "integer");
        hashMap.put("account", "varchar");
        return createTableSql("requestqueue2", hashMap);
    }

    /**
     * Removes at most one row, since id is the primary key; an unknown id deletes nothing.
     */
    public void deleteById(Context context, int id) {
        synchronized (LOCK) {
            SQLiteDatabase writableDatabase = openDatabase();
            writableDatabase.delete("requestqueue2", "id=?", new String[]{String.valueOf(id)});
            writableDatabase.close();
        }
    }

    /**
     * Returns only rows whose account column equals account. The account column is not copied into
     * QueueRequest. If nothing matches, the result is an empty list.
     */
    public List queryByAccount(Context context, String account) {
        List list;
        synchronized (LOCK) {
            list = new ArrayList();
            SQLiteDatabase readableDatabase = openDatabase();
            Cursor rawQuery = readableDatabase.rawQuery("SELECT * FROM requestqueue2 WHERE account=?", new String[]{account});
            if (rawQuery != null) {
                while (rawQuery.moveToNext()) {
                    int id = rawQuery.getInt(rawQuery.getColumnIndex("id"));
                    String requestData = rawQuery.getString(rawQuery.getColumnIndex("requestData"));
                    int operate = rawQuery.getInt(rawQuery.getColumnIndex("operate"));
                    QueueRequest queueRequest = new QueueRequest();
                    queueRequest.id = id;
                    queueRequest.deviceKey = requestData;
                    queueRequest.action = operate;
                    list.add(queueRequest);
                }
                rawQuery.close();
            }
            readableDatabase.close();
        }
        // Sorting runs after the lock is released because the list is local; the order comes from
        // QueueRequest's own natural ordering.
        Collections.sort(list);
        return list;
    }

    public long insert(Context context, QueueRequest queueRequest, String account) {
        long rowId;
        synchronized (LOCK) {
            // Stays -1 when queueRequest is null or the insert hits a constraint violation, which
            // is caught and only printed.
            rowId = -1;
            if (queueRequest != null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("requestData", queueRequest.deviceKey);
                contentValues.put("operate", Integer.valueOf(queueRequest.action));
                contentValues.put("account", account);
                SQLiteDatabase writableDatabase = openDatabase();
                try {
                    rowId = writableDatabase.insertOrThrow("requestqueue2", null, contentValues);
                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                }
                writableDatabase.close();
            }
        }
        return rowId;
    }
}
