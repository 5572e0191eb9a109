/*
 * Opens device.db, the database every DAO in this package uses, and issues the CREATE statements
 * for its tables when the database is created or upgraded.
 */
package app.device;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DeviceDbHelper extends SQLiteOpenHelper {
    private Context context;

    private SQLiteDatabase database = null;

    public DeviceDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    /**
     * The device tables live in their own database file, apart from the one AppDbHelper opens.
     */
    static SQLiteDatabase open(Context context) {
        // Each call builds a new helper at schema version 1 and returns a writable connection that
        // the caller must close.
        return new DeviceDbHelper(context, "device.db", null, 1).getWritableDatabase();
    }

    /**
     * Each CREATE runs in its own try, so a statement that throws is logged as existed and does
     * not stop the statements after it.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        if (this.database == null) {
            this.database = database;
        }
        try {
            database.execSQL(DeviceDao.createTableSql());
            Log.e("JDBHelper", "DeviceDB create");
        } catch (Exception exception) {
            Log.e("JDBHelper", "DeviceDB existed");
        }

        try {
            database.execSQL(RequestQueueTable.createTableSql());
            Log.e("JDBHelper", "RequestQueueDB create");
        } catch (Exception exception) {
            Log.e("JDBHelper", "RequestQueueDB existed");
        }

        try {
            database.execSQL(CloudTokenDao.createTableSql());
            Log.e("JDBHelper", "CloudTokenDB create");
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e("JDBHelper", "CloudTokenDB existed");
        }

        try {
            database.execSQL(DeviceExternDao.createTableSql());
            Log.e("JDBHelper", "DeviceExternDB create");
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e("JDBHelper", "DeviceExternDB existed");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reruns onCreate without dropping anything. CREATE never alters a table that already
        // exists, so existing tables keep their old columns.
        onCreate(db);
    }
}
