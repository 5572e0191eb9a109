/*
 * Keeps the per-account device list in table_device of device.db and builds DeviceInfo objects
 * from it. Reads hold LOCK only while querying table_device. The product id, version and cloud
 * flag then come from DeviceExternDao, whose rows are keyed by device id alone, so two accounts
 * holding the same device see the same extern values. Inserts and updates cover only device id,
 * name, password, type and account, leaving the extern fields to DeviceExternDao.
 */
package app.device;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import app.db.BaseDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DeviceDao extends BaseDbHelper {

    public DeviceDao(Context context) {
        super(context);
    }

    @Override
    protected SQLiteDatabase openDatabase() {
        return DeviceDbHelper.open(this.context);
    }

    /**
     * Deletes every row in table_device for all accounts. Extern and cloud-token rows for those
     * devices are left in place.
     */
    public void clearDevices(Context context) {
        synchronized (LOCK) {
            SQLiteDatabase database = openDatabase();
            database.execSQL("DELETE FROM table_device");
            database.close();
        }
    }

    /**
     * Matches on the internal row id that insertDevice returns, not on the device id string. The
     * account must match too, so a row belonging to another account survives even when the id is
     * right.
     */
    public void deleteDevice(Context context, int inernalDeviceID, String account) {
        synchronized (LOCK) {
            SQLiteDatabase database = openDatabase();
            database.delete("table_device", "id=? AND account=?", new String[]{String.valueOf(inernalDeviceID), account});
            database.close();
        }
    }

    /**
     * Returns an empty list when the account has no devices. Each element's extern fields fall
     * back to 0 or false when DeviceExternDao has no row for its device id.
     */
    public List getDevices(Context context, String account) {
        List devices = new ArrayList();

        synchronized (LOCK) {
            SQLiteDatabase database = openDatabase();

            Cursor cursor = database.rawQuery("SELECT * FROM table_device WHERE account=?", new String[]{account});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String deviceID = cursor.getString(cursor.getColumnIndex("deviceID"));
                    String deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
                    String devicePassword = cursor.getString(cursor.getColumnIndex("devicePassword"));
                    int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));

                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.setId(id);
                    deviceInfo.setDeviceId(deviceID);
                    deviceInfo.setDeviceName(deviceName);
                    deviceInfo.setDevicePassword(devicePassword);
                    deviceInfo.setDeviceType(deviceType);
                    devices.add(deviceInfo);
                }

                cursor.close();
            }

            database.close();
        }

        // These lookups run after the lock is released. Each DeviceExternDao call takes
        // LOCK and opens the database again itself.
        Iterator<DeviceInfo> iterator = devices.iterator();
        while (iterator.hasNext()) {
            DeviceInfo deviceInfo = (DeviceInfo) iterator.next();
            // Each device triggers three separate getDeviceExtern lookups, one per extern field,
            // so a list of n devices costs 3n database opens.
            DeviceExternDao deviceExternDao = new DeviceExternDao(context);
            deviceInfo.setProductId(deviceExternDao.getProductId(context, deviceInfo.getDeviceId()));
            deviceInfo.setVersion(deviceExternDao.getVersion(context, deviceInfo.getDeviceId()));
            deviceInfo.setSupportCloud(deviceExternDao.isSupportCloud(context, deviceInfo.getDeviceId()));
        }

        return devices;
    }

    /**
     * Returns null when the device id and account pair has no row. Otherwise it returns the first
     * matching row, with extern fields filled the same way getDevices fills them.
     */
    public DeviceInfo getDevice(Context context, String deviceId, String account) {
        DeviceInfo deviceInfo = null;

        synchronized (LOCK) {
            SQLiteDatabase database = openDatabase();

            Cursor cursor = database.rawQuery("SELECT * FROM table_device WHERE deviceID=? AND account=?", new String[]{deviceId, account});
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String deviceID = cursor.getString(cursor.getColumnIndex("deviceID"));
                    String deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
                    String devicePassword = cursor.getString(cursor.getColumnIndex("devicePassword"));
                    int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));

                    deviceInfo = new DeviceInfo();
                    deviceInfo.setId(id);
                    deviceInfo.setDeviceId(deviceID);
                    deviceInfo.setDeviceName(deviceName);
                    deviceInfo.setDevicePassword(devicePassword);
                    deviceInfo.setDeviceType(deviceType);
                }

                cursor.close();
            }

            database.close();
        }

        // Returning here skips the extern lookups, so a missing device costs only one database
        // open.
        if(deviceInfo == null){
            return null;
        }

        DeviceExternDao deviceExternDao = new DeviceExternDao(context);
        deviceInfo.setProductId(deviceExternDao.getProductId(context, deviceInfo.getDeviceId()));
        deviceInfo.setVersion(deviceExternDao.getVersion(context, deviceInfo.getDeviceId()));
        deviceInfo.setSupportCloud(deviceExternDao.isSupportCloud(context, deviceInfo.getDeviceId()));
        return deviceInfo;
    }

    /**
     * Returns the new internal row id, or -1 when deviceInfo is null or the insert hits a
     * constraint failure. Product id, version, cloud flag, state and data are not stored in this
     * table.
     */
    public long insertDevice(Context context, DeviceInfo deviceInfo, String account) {
        long deviceinternalID = -1;
        synchronized (LOCK) {
            if (deviceInfo != null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("deviceID", deviceInfo.getDeviceId());
                contentValues.put("deviceName", deviceInfo.getDeviceName());
                contentValues.put("devicePassword", deviceInfo.getDevicePassword());
                contentValues.put("deviceType", deviceInfo.getDeviceType());
                contentValues.put("account", account);

                SQLiteDatabase database = openDatabase();

                try {
                    deviceinternalID = database.insertOrThrow("table_device", null, contentValues);
                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                }

                database.close();
            }
        }

        return deviceinternalID;
    }

    /**
     * Rewrites name, password and type on the row matching device id and account. Zero matches
     * write nothing, and no row is created. deviceInfo must not be null.
     */
    public void updateDevice(Context context, DeviceInfo deviceInfo, String account) {
        synchronized (LOCK) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("deviceID", deviceInfo.getDeviceId());
            contentValues.put("deviceName", deviceInfo.getDeviceName());
            contentValues.put("devicePassword", deviceInfo.getDevicePassword());
            contentValues.put("deviceType", deviceInfo.getDeviceType());
            contentValues.put("account", account);

            SQLiteDatabase database = openDatabase();

            try {
                database.update("table_device", contentValues, "deviceID=?  AND account=?", new String[]{deviceInfo.getDeviceId(), account});
            } catch (SQLiteConstraintException e) {
                e.printStackTrace();
            }

            database.close();
        }
    }

    /**
     * Schema for table_device. As in the other DAOs it comes from a HashMap, so column order in
     * the statement is not the put order.
     */
    public static String createTableSql() {
        HashMap<String, String> columnMap = new HashMap<String, String>();
        columnMap.put("id", "integer PRIMARY KEY AUTOINCREMENT");
        columnMap.put("deviceID", "varchar");
        columnMap.put("deviceName", "varchar");
        columnMap.put("devicePassword", "varchar");
        columnMap.put("deviceType", "integer");
        columnMap.put("account", "varchar");

        return createTableSql("table_device", columnMap);
    }
}
