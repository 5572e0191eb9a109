/*
 * Base for the table-specific DAOs: it builds CREATE TABLE statements from a column map and opens
 * the database through AppDbHelper at schema version 14. Subclasses wrap each open, query and
 * close in the static LOCK, so their database work runs one thread at a time.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseDbHelper {
	
    protected static Object LOCK = new Object();

    protected Context context;

    public BaseDbHelper(Context context) {
        this.context = context;
    }
    
    /**
     * Column order follows HashMap iteration, not insertion order, and null or empty input yields
     * an empty string. Example: table t with {id: integer} gives "CREATE TABLE IF NOT EXISTS t (
     * id integer);" once the trailing comma is removed.
     */
    protected static String createTableSql(String tableName, HashMap hashMap) {
        if (tableName == null || hashMap == null || hashMap.isEmpty()) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer("CREATE TABLE IF NOT EXISTS " + tableName + " (");
        Iterator iter = hashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            stringBuffer.append(" ").append(entry.getKey()).append(" ").append(entry.getValue()).append(",");
        }
        int lastIndexOf = stringBuffer.lastIndexOf(",");
        if (lastIndexOf != -1) {
            stringBuffer.deleteCharAt(lastIndexOf);
        }
        stringBuffer.append(");");
        return stringBuffer.toString();
    }

    protected SQLiteDatabase openDatabase() {
        SQLiteDatabase sQLiteDatabase = null;
        try {
            // A new helper is built on each call; getWritableDatabase runs onCreate or onUpgrade
            // when the stored version calls for it, and any failure leaves the result null.
            sQLiteDatabase = new AppDbHelper(this.context, "", null, 14).getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sQLiteDatabase;
    }

    public void close() {
        synchronized (LOCK) {
            SQLiteDatabase openDatabase = openDatabase();
            if (openDatabase != null) {
                openDatabase.close();
            }
        }
    }
}
