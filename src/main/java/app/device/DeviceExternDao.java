/*
 * Stores product id, version and cloud-support flag for each device id in table_device_extern2,
 * which has no account column. getDeviceExtern is the only reader. getProductId, getVersion and
 * isSupportCloud each call it separately and turn a missing row into 0 or false. The three setters
 * upsert: under LOCK they read the row, change one field, then insert or update the whole row.
 * This works because Java monitors are reentrant, and the helpers they call take LOCK again.
 */
package app.device;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import app.db.BaseDbHelper;

import java.util.HashMap;

public class DeviceExternDao extends BaseDbHelper {

    public DeviceExternDao(Context context) {
        super(context);
    }

    @Override
    protected SQLiteDatabase openDatabase() {
        return DeviceDbHelper.open(this.context);
    }

    /**
     * Returns null when no row has this device id. When several rows do, only the first one the
     * cursor yields is used.
     */
    public DeviceExtern getDeviceExtern(Context context, String deviceId) {
        DeviceExtern deviceExtern = null;
        synchronized (LOCK) {
            SQLiteDatabase database = openDatabase();
            Cursor cursor = database.rawQuery("SELECT * FROM table_device_extern2 WHERE deviceID=?", new String[]{deviceId});
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String deviceID = cursor.getString(cursor.getColumnIndex("deviceID"));
                    long productId = cursor.getLong(cursor.getColumnIndex("deviceProductID"));
                    long version = cursor.getLong(cursor.getColumnIndex("deviceVersion"));
                    // The flag is true only for a stored 1; 0 or any other number gives false.
                    int supportCloud = cursor.getInt(cursor.getColumnIndex("deviceSupportCloud"));
                    deviceExtern = new DeviceExtern();
                    deviceExtern.setId(id);
                    deviceExtern.setDeviceId(deviceID);
                    deviceExtern.setProductId(productId);
                    deviceExtern.setVersion(version);
                    deviceExtern.setSupportCloud(supportCloud == 1 ? true : false);
                }
                cursor.close();
            }
            database.close();
        }
        return deviceExtern;
    }

    /**
     * Returns 0 both when no row exists and when the stored product id is 0, so callers cannot
     * tell these apart.
     */
    public long getProductId(Context context, String deviceId) {
        long productId = 0;
        DeviceExtern deviceExtern = getDeviceExtern(context, deviceId);
        if (deviceExtern != null) {
            productId = deviceExtern.getProductId();
        }
        return productId;
    }

    /**
     * A missing row gives 0, as in getProductId.
     */
    public long getVersion(Context context, String deviceId) {
        long version = 0;
        DeviceExtern deviceExtern = getDeviceExtern(context, deviceId);
        if (deviceExtern != null) {
            version = deviceExtern.getVersion();
        }
        return version;
    }

    /**
     * Returns the new row id, or -1 for a null argument or a swallowed constraint failure. A
     * second row for the same device id is not prevented; getDeviceExtern would then keep reading
     * the first one.
     */
    public long insertDeviceExtern(Context context, DeviceExtern deviceExtern) {
        long deviceinternalID = -1;
        synchronized (LOCK) {
            if (deviceExtern != null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("deviceID", deviceExtern.getDeviceId());
                contentValues.put("deviceProductID", deviceExtern.getProductId());
                contentValues.put("deviceVersion", deviceExtern.getVersion());
                contentValues.put("deviceSupportCloud", deviceExtern.isSupportCloud() ? 1 : 0);

                SQLiteDatabase database = openDatabase();

                try {
                    deviceinternalID = database.insertOrThrow("table_device_extern2", null, contentValues);
                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                }

                database.close();
            }
        }

        return deviceinternalID;
    }

    /**
     * Returns false when there is no row for the device.
     */
    public boolean isSupportCloud(Context context, String deviceId) {
        boolean isSupport = false;
        DeviceExtern deviceExtern = getDeviceExtern(context, deviceId);
        if (deviceExtern != null) {
            isSupport = deviceExtern.isSupportCloud();
        }
        return isSupport;
    }

    /**
     * Reads the row, changes one field and writes all four columns back, so the other fields keep
     * their stored values. A new row gets 0 or false for them. The read and the write happen under
     * one hold of the lock.
     */
    public void setProductId(Context context, String deviceId, long productId) {
        synchronized (LOCK) {
            DeviceExtern deviceExtern = null;
            boolean create = false;
            deviceExtern = getDeviceExtern(context, deviceId);
            if (deviceExtern == null) {
                deviceExtern = new DeviceExtern();
                create = true;
            }
            deviceExtern.setDeviceId(deviceId);
            deviceExtern.setProductId(productId);
            if (create) {
                insertDeviceExtern(context, deviceExtern);
            } else {
                updateDeviceExtern(context, deviceExtern);
            }
        }
    }

    /**
     * Same read-then-insert-or-update as setProductId, but for the cloud flag. A new row gets
     * product id 0 and version 0.
     */
    public void setSupportCloud(Context context, String deviceId, boolean isSupport) {
        synchronized (LOCK) {
            DeviceExtern deviceExtern = null;
            boolean create = false;
            deviceExtern = getDeviceExtern(context, deviceId);
            if (deviceExtern == null) {
                deviceExtern = new DeviceExtern();
                create = true;
            }
            deviceExtern.setDeviceId(deviceId);
            deviceExtern.setSupportCloud(isSupport);
            if (create) {
                insertDeviceExtern(context, deviceExtern);
            } else {
                updateDeviceExtern(context, deviceExtern);
            }
        }
    }

    /**
     * Same pattern for version. A new row gets product id 0 and cloud flag false.
     */
    public void setVersion(Context context, String deviceId, long version) {
        synchronized (LOCK) {
            DeviceExtern deviceExtern = null;
            boolean create = false;
            deviceExtern = getDeviceExtern(context, deviceId);
            if (deviceExtern == null) {
                deviceExtern = new DeviceExtern();
                create = true;
            }
            deviceExtern.setDeviceId(deviceId);
            deviceExtern.setVersion(version);
            if (create) {
                insertDeviceExtern(context, deviceExtern);
            } else {
                updateDeviceExtern(context, deviceExtern);
            }
        }
    }

    /**
     * Writes all four columns to every row with this device id. If no row exists nothing is
     * inserted, which is why the setters look the row up first.
     */
    public void updateDeviceExtern(Context context, DeviceExtern deviceExtern) {
        synchronized (LOCK) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("deviceID", deviceExtern.getDeviceId());
            contentValues.put("deviceProductID", deviceExtern.getProductId());
            contentValues.put("deviceVersion", deviceExtern.getVersion());
            contentValues.put("deviceSupportCloud", deviceExtern.isSupportCloud() ? 1 : 0);

            SQLiteDatabase database = openDatabase();

            try {
                database.update("table_device_extern2", contentValues, "deviceID=?", new String[]{deviceExtern.getDeviceId()});
            } catch (SQLiteConstraintException e) {
                e.printStackTrace();
            }

            database.close();
        }
    }

    /**
     * Schema for table_device_extern2. deviceSupportCloud holds the 1 or 0 written by insert and
     * update.
     */
    public static String createTableSql() {
        HashMap<String, String> columnMap = new HashMap<String, String>();
        columnMap.put("id", "integer PRIMARY KEY AUTOINCREMENT");
        columnMap.put("deviceID", "varchar");
        columnMap.put("deviceProductID", "long");
        columnMap.put("deviceVersion", "long");
        columnMap.put("deviceSupportCloud", "integer");

        return createTableSql("table_device_extern2", columnMap);
    }
}
