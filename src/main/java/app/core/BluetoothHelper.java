/*
 * Runs a repeating BLE scan for devices whose names pass AppUtils.isValidDeviceId, reports them to
 * a Callback, and after connecting pushes Wi-Fi credentials to a device over GATT. startScan sets
 * running and, once permissions are granted, startOneScan begins a cycle: each scan lasts 10 s,
 * then stopOneScan swaps foundDevices into scanResults, notifies the listener, and restarts 1 s
 * later until stop clears running. connect stores the SSID and password and opens a GATT link. Its
 * callback discovers services, queues notification descriptors for one-at-a-time writes, picks the
 * characteristics, and 1 s later posts turnDeviceTask. init must run before connect so that
 * gattCallback exists, and every timer and listener notification goes through the main-looper
 * handler.
 */
package app.core;

import app.db.BleDevice;
import app.util2.AppUtils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.lanlafen.DeviceActivity;
import com.tbruyelle.rxpermissions3.Permission;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BluetoothHelper {
    /**
     * Every delayed task (scan start and stop, turnDeviceTask) and every posted listener
     * notification runs on the main thread through this handler.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by device address, holding the BleDevice with its GATT handle and chosen
     * characteristics. turnDeviceTask walks it from a worker thread while GATT callbacks update
     * it, hence the concurrent map.
     */
    Map connectedDevices = new ConcurrentHashMap();
    /**
     * True between startScan and stop. While it is set, stopOneScan schedules the next scan and a
     * failed Bluetooth enable is retried.
     */
    private boolean running = false;
    /**
     * Set while a scan window is open, so startOneScan cannot start a second overlapping scan.
     */
    private boolean scanning = false;
    private int retryCount = 0;
    /**
     * Devices seen in the current scan window, keyed by advertised name; the first sighting of a
     * name wins.
     */
    private final Map foundDevices = new ConcurrentHashMap();
    /**
     * The set the listener sees. Within a window new names are added here; at the end of each
     * window it is replaced by that window's foundDevices.
     */
    private final Map scanResults = new ConcurrentHashMap();
    private Callback listener;
    private final Runnable startOneScanTask = () -> startOneScan();
    private final Runnable stopOneScanTask = () -> stopOneScan();
    /**
     * Per device address, the descriptors still to be written. Android's GATT client takes one
     * pending operation at a time, so each descriptor is written only after the previous
     * onDescriptorWrite.
     */
    private final Map pendingDescriptors = new ConcurrentHashMap();

    // 静态实例
    private static volatile BluetoothHelper instance;

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner leScanner;
    private ScanCallback scanCallback;
    private BluetoothGattCallback gattCallback;
    /**
     * Written by connect and read by turnDevice on a worker thread; one pair is shared by all
     * connected devices.
     */
    String wifiSsid = "";
    String wifiPassword = "";

    private BluetoothHelper() {
    }

    // 获取单例实例的方法
    public static BluetoothHelper getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check skip the lock once
        // the instance exists, and the second check inside the lock stops two threads from each
        // constructing one.
        if (instance == null) {
            synchronized (BluetoothHelper.class) {
                if (instance == null) {
                    instance = new BluetoothHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Built once and reused so that stopScan receives the same callback object that startScan got.
     * stop nulls it, so the next scan builds a fresh one.
     */
    private void createScanCallback() {
        if (scanCallback == null) {
            scanCallback = new ScanCallback() {
                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                    // No retry is scheduled here; the pending stopOneScanTask still fires and,
                    // while running, schedules the next attempt.
                    scanning = false;
                }

                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);

                    BluetoothDevice device = result.getDevice();

                    onDeviceFound(device, result.getRssi());
                }
            };
        }
    }

    /**
     * Filters a scan hit and records it. A device reported many times in one window is stored
     * once, with the RSSI of its first result kept in BleDevice.state.
     */
    private void onDeviceFound(BluetoothDevice device, int rssi) {
        if (device == null) {
            return;
        }
        if (device.getAddress() == null) {
            return;
        }
        if (device.getName() == null || device.getName().isEmpty()) {
            return;
        }
        // Unnamed devices are dropped by the checks above, and named ones must also pass this id
        // check.
        if (!AppUtils.isValidDeviceId(device.getName())) {
            return;
        }
        String name = device.getName();

        // The name is the key, so two devices advertising the same name in one window collapse to
        // the first one seen.
        if (foundDevices.containsKey(name)) {
            return;
        }
        BleDevice bleDevice = new BleDevice();
        bleDevice.device = device;
        bleDevice.state = rssi;
        foundDevices.put(name, bleDevice);
        // From the second window on, scanResults still holds the previous window's devices. A name
        // seen again is recorded for the next swap but notifies nothing; only new names notify at
        // once.
        if (scanResults.containsKey(name)) {
            return;
        }
        scanResults.put(name, bleDevice);
        if (listener != null) {
            handler.post(() -> notifyFoundDevices());
        }
    }

    /**
     * Collects only the permissions not yet granted. BLUETOOTH_CONNECT and BLUETOOTH_SCAN are
     * checked only on Android 12 (API S) and later. With none missing it scans at once; otherwise
     * it asks through the activity's RxPermissions.
     */
    private void startScanWithPermissions(Context context) {
        List permissionsList = new ArrayList();
        String[] permissions;
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(android.Manifest.permission.BLUETOOTH_CONNECT);
            }
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(android.Manifest.permission.BLUETOOTH_SCAN);
            }
        }
        if (permissionsList.size() > 0) {
            permissions = (String[]) permissionsList.toArray(new String[permissionsList.size()]);
            // requestEachCombined reports all the requested permissions as one combined result, so
            // onPermissionResult runs once for the set.
            DeviceActivity.rxPermissions.requestEachCombined(permissions).subscribe(result -> onPermissionResult(context, (Permission) result));
        } else {
            Log.e("BluetoothUtils", "Start Scan");
            BluetoothHelper.getInstance().init(context);
            startOneScan();
        }
    }

    /**
     * Only a grant starts scanning. Both denial branches only log, split by whether the system
     * would still show a rationale.
     */
    private void onPermissionResult(Context context, Permission result) {
        if (result.granted) {
            Log.e("BluetoothUtils", result.name + " granted");
            BluetoothHelper.getInstance().init(context);
            startOneScan();
        } else if (result.shouldShowRequestPermissionRationale) {
            Log.e("BluetoothUtils", result.name + " Denied1");
        } else {
            Log.e("BluetoothUtils", result.name + " Denied2");
        }
    }

    /**
     * Both notify methods hand the listener a new ArrayList copy of scanResults, so the list it
     * keeps does not change as the maps do. Callers check listener for null before posting.
     */
    private void notifyFoundDevices() {
        listener.onDevicesFound(new ArrayList(scanResults.values()));
    }

    private void notifyScanResults() {
        listener.onDevicesFound(new ArrayList(scanResults.values()));
    }

    /**
     * Writes the head of this device's queue. onDescriptorWrite calls back here, so descriptors go
     * out one per completed write until the queue is empty; a missing or empty queue does nothing.
     */
    private void writeNextDescriptor(BluetoothGatt gatt) {
        List queue = (List) pendingDescriptors.get(gatt.getDevice().getAddress());
        if (queue != null && !queue.isEmpty()) {
            gatt.writeDescriptor((BluetoothGattDescriptor) queue.remove(0));
        }
    }

    /**
     * Opens one scan window. If Bluetooth is off it tries to enable it and tries again 2 s later
     * instead of scanning. A null adapter means init has not succeeded, and nothing happens.
     */
    private void startOneScan() {
        if (scanning) {
            return;
        }
        if (bluetoothAdapter == null) {
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            // A successful enable() returns before the adapter is on, so the scan is retried after
            // 2 s. After a failure it is retried only while running.
            if (!bluetoothAdapter.enable()) {
                Log.e("BluetoothUtils", "蓝牙开启失败，请手动开启");
                if (running) {
                    handler.postDelayed(startOneScanTask, 2000);
                }
                return;
            }
            Log.e("BluetoothUtils", "蓝牙开启成功");
            handler.postDelayed(startOneScanTask, 2000);
            return;
        }
        Log.e("BluetoothUtils", "startOneScan");
        // Clears any earlier stop timer so that only one is pending for this window.
        handler.removeCallbacks(stopOneScanTask);
        scanning = true;
        leScanner = bluetoothAdapter.getBluetoothLeScanner();
        createScanCallback();
        // If no scanner is returned, no scan starts, but scanning stays true and the stop timer
        // still runs, so the cycle carries on after 10 s.
        if (leScanner != null) {
            Log.e("BluetoothUtils", "开启蓝牙扫描1");
            leScanner.startScan(scanCallback);
        }
        handler.postDelayed(stopOneScanTask, 10000);
    }

    /**
     * Ends a window and rolls its results forward. stop also calls it.
     */
    private void stopOneScan() {
        if (bluetoothAdapter == null) {
            return;
        }
        Log.e("BluetoothUtils", "stopOneScan");
        scanning = false;
        handler.removeCallbacks(stopOneScanTask);
        if (leScanner != null && scanCallback != null) {
            try {
                Log.e("BluetoothUtils", "关闭蓝牙扫描1");
                leScanner.stopScan(scanCallback);
            } catch (Exception e) {
                Log.e("BluetoothUtils", "停止新版本扫描失败", e);
            }
        }
        // Example: window one found A and B, window two finds only B. scanResults becomes {B}, so
        // A drops out of the next notification.
        scanResults.clear();
        scanResults.putAll(foundDevices);
        foundDevices.clear();
        // stop clears running before calling here, so it neither notifies nor restarts.
        if (running) {
            if (listener != null) {
                handler.post(() -> notifyScanResults());
            }
            handler.postDelayed(startOneScanTask, 1000);
        }
    }

    /**
     * Replaces any earlier link to the same address by disconnecting and closing the old GATT
     * first. autoConnect false asks for a direct connection, and TRANSPORT_LE forces LE.
     * gattCallback must already exist from init.
     */
    public void connect(Context context, BluetoothDevice device, String wifiSsid, String wifiPassword) {
        this.wifiSsid = wifiSsid;
        this.wifiPassword = wifiPassword;
        Log.e("BluetoothUtils", "connect device:" + device.getAddress());
        BleDevice previous = (BleDevice) connectedDevices.get(device.getAddress());
        if (previous != null && previous.gatt != null) {
            previous.gatt.disconnect();
            previous.gatt.close();
            previous.gatt = null;
        }
        BleDevice bleDevice = new BleDevice();
        bleDevice.device = device;
        // connectGatt returns at once; connection progress arrives through gattCallback.
        bleDevice.gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        connectedDevices.put(device.getAddress(), bleDevice);
    }

    /**
     * Tears down every link and empties the map, and removes a pending turnDeviceTask so
     * credentials are not sent afterwards. It runs from onConnectionStateChange, so one device
     * disconnecting closes all links.
     */
    public void disconnect() {
        handler.removeCallbacks(turnDeviceTask);
        Iterator it = connectedDevices.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            BleDevice bleDevice = (BleDevice) connectedDevices.get(key);
            if (bleDevice.gatt != null) {
                Log.e("BluetoothUtils", "disconnect:" + bleDevice.device.getAddress());
                bleDevice.gatt.disconnect();
                bleDevice.gatt.close();
                bleDevice.gatt = null;
            }
            if (bleDevice.readCharacteristic != null) {
                bleDevice.readCharacteristic = null;
            }
        }
        connectedDevices.clear();
    }

    /**
     * BluetoothManager is fetched once and the adapter on each call. gattCallback is rebuilt on
     * every call, so later connections use the new object. Returns false if either lookup yields
     * null.
     */
    public boolean init(Context context) {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e("BluetoothUtils", "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.e("BluetoothUtils", "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        createGattCallback();
        return true;
    }

    public void createGattCallback() {
        gattCallback = new BluetoothGattCallback() {

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                Log.e("BluetoothUtils", "onConnectionStateChange:" + newState);
                // Connecting starts service discovery. A disconnect of any device calls
                // disconnect, which closes every link.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices();
                    Log.e("BluetoothUtils", "discoverServices");
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    disconnect();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                Log.e("BluetoothUtils", "onServicesDiscovered");
                // Discovery for an address that connect did not register is ignored.
                BleDevice bleDevice = (BleDevice) connectedDevices.get(gatt.getDevice().getAddress());
                if (bleDevice == null) {
                    return;
                }
                List descriptorQueue = new ArrayList();
                // A fresh queue replaces any queue left from an earlier discovery for this
                // address.
                pendingDescriptors.put(gatt.getDevice().getAddress(), descriptorQueue);
                if (bleDevice != null) {
                    bleDevice.connected = true;
                    connectedDevices.put(bleDevice.device.getAddress(), bleDevice);
                }
                Log.e("BluetoothUtils", "STATE_CONNECTED");

                for (BluetoothGattService service : gatt.getServices()) {

                    Log.e("BluetoothUtils", "************************");

                    Log.e("BluetoothUtils", service.getUuid().toString());

                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        Log.e("BluetoothUtils", characteristic.getUuid().toString());

                        // For these two UUIDs, local notification is switched on and each
                        // descriptor is queued with the enable value. Notify is chosen when the
                        // characteristic supports both; with neither property set, the descriptor
                        // is still queued with its value unchanged.
                        if (characteristic.getUuid().toString().equals("00002a05-0000-1000-8000-00805f9b34fb") ||
                                characteristic.getUuid().toString().equals("00002a90-0000-1000-8000-00805f9b34fb")) {

                            if (gatt.setCharacteristicNotification(characteristic, true)) {
                                for (BluetoothGattDescriptor dp : characteristic.getDescriptors()) {
                                    if (dp != null) {
                                        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                                            dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                            Log.e("BluetoothUtils", "set notify result:" + characteristic.getUuid().toString());
                                        } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                                            dp.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                                            Log.e("BluetoothUtils", "set indicate result:" + characteristic.getUuid().toString());
                                        }
                                        descriptorQueue.add(dp);
                                    }
                                }
                            }
                            connectedDevices.put(bleDevice.device.getAddress(), bleDevice);
                        }

                        // This characteristic becomes readCharacteristic, the one turnDevice
                        // writes the credentials to; without it turnDevice sends nothing.
                        if (characteristic.getUuid().toString().equals("00002a8a-0000-1000-8000-00805f9b34fb")) {
                            bleDevice.readCharacteristic = characteristic;
                            connectedDevices.put(bleDevice.device.getAddress(), bleDevice);
                        }

                        // Matched on the first dash-separated segment of the UUID only.
                        if (characteristic.getUuid().toString().split("-")[0].equals("00002a19")) {
                            bleDevice.writeCharacteristic = characteristic;
                        }
                    }
                    Log.e("BluetoothUtils", "************************");
                }
                // Starts the descriptor chain, then schedules the credential send for 1 s later.
                writeNextDescriptor(gatt);
                handler.postDelayed(turnDeviceTask, 1000);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicRead(gatt, characteristic, status);
                Log.e("BluetoothUtils", "onCharacteristicRead:" + characteristic.getUuid());
                if (characteristic.getUuid().toString().split("-")[0].equals("00002a19")) {
                    Log.e("my", "" + characteristic.getValue()[0] + "");
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                Log.e("BluetoothUtils", "onCharacteristicWrite");
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);
                // The status is not checked, so a failed write still moves the queue on.
                writeNextDescriptor(gatt);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                Log.e("BluetoothUtils", "onCharacteristicChanged:" + characteristic.getUuid());
                try {
                    // The notification payload is decoded as UTF-8 for the log; any exception is
                    // swallowed.
                    byte[] byteArr = characteristic.getValue();
                    String address = new String(byteArr, "utf-8");
                    Log.e("BluetoothUtils", "onCharacteristicChanged:" + address);
                } catch (Exception e) {

                }
            }
        };
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * Ignored while a scan cycle is running. It clears both maps, calls onStart on the caller's
     * thread, drops any pending start timer, then goes through the permission path.
     */
    public void startScan(Context context) {
        if (running) {
            return;
        }
        init(context);
        running = true;
        retryCount = 0;
        scanResults.clear();
        foundDevices.clear();
        if (listener != null) {
            listener.onStart();
        }
        handler.removeCallbacks(startOneScanTask);
        startScanWithPermissions(context);
    }

    /**
     * running is cleared before stopOneScan, so that call neither notifies nor restarts.
     * removeCallbacksAndMessages(null) also drops queued listener posts and turnDeviceTask. Open
     * GATT links are left as they are.
     */
    public void stop() {
        running = false;
        scanning = false;
        handler.removeCallbacks(stopOneScanTask);
        handler.removeCallbacks(startOneScanTask);
        handler.removeCallbacks(turnDeviceTask);
        handler.removeCallbacksAndMessages(null);
        stopOneScan();
        foundDevices.clear();
        scanResults.clear();
        scanCallback = null;
        leScanner = null;
        if (listener != null) {
            listener.onStop();
        }
    }

    /**
     * Posted to the main looper; sends credentials to every entry in connectedDevices from a
     * worker thread.
     */
    Runnable turnDeviceTask = new Runnable() {
        @Override
        public void run() {
            // turnDevice sleeps for about 2 s in total, so it runs on its own thread rather than
            // on the main looper.
            new Thread(() -> {
                Iterator it = connectedDevices.keySet().iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    BleDevice bleDevice = (BleDevice) connectedDevices.get(key);
                    turnDevice(bleDevice);
                }
            }).start();
        }
    };

    // Sends the Wi-Fi SSID and password to the device in a fixed sequence of writes.
    public void turnDevice(BleDevice bleDevice){
        // An interrupted sleep or any failed write ends the sequence partway; the exception is
        // only printed.
        try {
            // Each length message must come before its value. Writes are 500 ms apart. The length
            // is the UTF-8 byte count: "Café" sends "ssid 5" then 5 bytes.
            if (bleDevice != null && bleDevice.gatt != null && bleDevice.readCharacteristic != null) {
                Log.e("BluetoothUtils", "turnDevice");
                String ssid = wifiSsid;
                String password = wifiPassword;
                // This fixed message goes first, before the two length and value pairs.
                bleDevice.readCharacteristic.setValue("rest ble".getBytes(StandardCharsets.UTF_8));
                bleDevice.gatt.writeCharacteristic(bleDevice.readCharacteristic);
                Thread.sleep(500);
                bleDevice.readCharacteristic.setValue(("ssid " + ssid.getBytes(StandardCharsets.UTF_8).length).getBytes(StandardCharsets.UTF_8));
                bleDevice.gatt.writeCharacteristic(bleDevice.readCharacteristic);
                Thread.sleep(500);
                bleDevice.readCharacteristic.setValue(ssid.getBytes(StandardCharsets.UTF_8));
                bleDevice.gatt.writeCharacteristic(bleDevice.readCharacteristic);
                Thread.sleep(500);
                // Example: password "12345678" sends "pwd 8", then the 8 bytes.
                bleDevice.readCharacteristic.setValue(("pwd " + password.getBytes(StandardCharsets.UTF_8).length).getBytes(StandardCharsets.UTF_8));
                bleDevice.gatt.writeCharacteristic(bleDevice.readCharacteristic);
                Thread.sleep(500);
                bleDevice.readCharacteristic.setValue(password.getBytes(StandardCharsets.UTF_8));
                bleDevice.gatt.writeCharacteristic(bleDevice.readCharacteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onStart and onStop run on whichever thread calls startScan or stop. onDevicesFound is posted
     * to the main thread and receives a copied list.
     */
    public interface Callback {
        void onStart();

        void onStop();

        void onDevicesFound(List devices);
    }
}
