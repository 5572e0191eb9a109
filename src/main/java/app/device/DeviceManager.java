/*
 * Keeps the signed-in account's devices in an in-memory map keyed by device id. The map is loaded
 * from DeviceDao when the singleton is first built and rebuilt by syncDevices. Adding, deleting
 * and updating a device writes the local database first and then enqueues a QueueRequest on
 * RequestQueue (action 0, 1 or 2) for later delivery. Per-device cloud records are read and
 * written through CloudTokenDao. A thread started with the singleton calls refreshStatus whenever
 * the refresh time stored in CoreSettings is over a minute old. One pending lookup at a time can
 * be tracked with a timeout through DeviceListener.
 */
package app.device;

import android.content.Context;
import android.util.Log;

import com.lanlafen.core.JNat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements Runnable only for its own status-refresh thread, which getInstance starts once.
 */
public class DeviceManager implements Runnable {
    private static volatile DeviceManager instance = null;
    /**
     * Shared by every method; most of them return early, null or empty when it is null or its
     * account is the empty string.
     */
    private static AccountProvider accountProvider = null;
    /**
     * Raw-typed map from device id strings to DeviceInfo objects; as a ConcurrentHashMap its
     * iterators never throw ConcurrentModificationException while other threads put or remove
     * entries.
     */
    private ConcurrentHashMap devices = new ConcurrentHashMap();
    private Thread thread = null;
    private Timer timer = null;
    /**
     * Id awaiting a result through completePending; the empty string means nothing is pending.
     */
    private String pendingDevice = "";
    /**
     * Receiver of the pending timeout and result callbacks, replaced by each startPendingTimeout
     * call.
     */
    private DeviceListener listener;

    private DeviceManager() {
    }

    /**
     * Builds the singleton once, under the class monitor. If a provider is set, its stored devices
     * are loaded into the map; otherwise the map starts empty until syncDevices fills it. The
     * refresh thread is then started.
     */
    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                    if (accountProvider != null) {
                        List deviceInfos = new DeviceDao(accountProvider.getContext()).getDevices(accountProvider.getContext(), accountProvider.getAccount());
                        instance.devices.clear();
                        for (Object deviceInfo : deviceInfos) {
                            DeviceInfo info = (DeviceInfo) deviceInfo;
                            instance.devices.put(info.getDeviceId(), info);
                        }
                    }
                    // run() loops forever, so the thread is started only here, inside the null
                    // check.
                    instance.thread = new Thread(instance);
                    instance.thread.start();
                }
            }
        }
        return instance;
    }

    public static void setAccountProvider(AccountProvider accountProvider) {
        DeviceManager.accountProvider = accountProvider;
    }

    /**
     * Inserts the device only when the database has no row for its id under this account. The new
     * row id goes onto the object, the device joins the map, an add request (action 0) is queued,
     * and a status query goes out for that one id. A duplicate only logs an error.
     */
    public void addDevice(DeviceInfo deviceInfo) {
        if (null == accountProvider || "".equals(accountProvider.getAccount())) {
            return;
        }
        Context context = accountProvider.getContext();
        DeviceDao dao = new DeviceDao(context);
        if (dao.getDevice(context, deviceInfo.getDeviceId(), accountProvider.getAccount()) == null) {
            // insertDevice returns a long that is narrowed to int; deleteDevice later passes this
            // row id back to the DAO.
            deviceInfo.setId((int) dao.insertDevice(context, deviceInfo, accountProvider.getAccount()));
            devices.put(deviceInfo.getDeviceId(), deviceInfo);
            QueueRequest request = new QueueRequest();
            request.deviceKey = deviceInfo.toRecord();
            request.action = 0;
            RequestQueue.getInstance().enqueue(request);
            List deviceIds = new ArrayList();
            deviceIds.add(deviceInfo.getDeviceId());
            JNat.getInstance().getDeviceStatus(deviceIds);
        } else {
            Log.e("DeviceManager", "error addDevice device:" + deviceInfo.getDeviceId() + " already exist");
        }
    }

    /**
     * Works only for ids present in the map. It removes the entry, deletes the row by its stored
     * row id, and queues a delete request (action 1) carrying the device's record string. Unknown
     * ids only log.
     */
    public void deleteDevice(String deviceId) {
        if (null == accountProvider || "".equals(accountProvider.getAccount())) {
            return;
        }
        Context context = accountProvider.getContext();
        DeviceInfo deviceInfo = (DeviceInfo) devices.get(deviceId);
        if (deviceInfo != null) {
            devices.remove(deviceId);
            DeviceDao dao = new DeviceDao(context);
            dao.deleteDevice(context, deviceInfo.getId(), accountProvider.getAccount());
            QueueRequest request = new QueueRequest();
            request.deviceKey = deviceInfo.toRecord();
            request.action = 1;
            RequestQueue.getInstance().enqueue(request);
        } else {
            Log.e("DeviceManager", "error deleteDevice device:" + deviceId + " not in maps");
        }
    }

    /**
     * Returns null when there is no provider, the account is empty, or the id is unknown.
     */
    public DeviceInfo getDevice(String deviceId) {
        if (null == accountProvider || "".equals(accountProvider.getAccount())) {
            return null;
        }
        // Takes the class monitor that getInstance holds while loading, so a lookup cannot overlap
        // the initial fill of the map.
        synchronized (DeviceManager.class) {
            return (DeviceInfo) devices.get(deviceId);
        }
    }

    /**
     * Unlike most methods this has no account check, so the provider must already be set. A
     * missing row is created with empty and zero fields and status 999, stored, and followed by a
     * cloud token refresh for the device.
     */
    public CloudFileSet loadDeviceRecord(String deviceId) {
        CloudFileSet ret = null;
        Context context = accountProvider.getContext();
        CloudTokenDao cloudTokenDao = new CloudTokenDao(context);
        // A stored record is returned as it is, with no token refresh.
        ret = cloudTokenDao.getCloudToken(context, deviceId, accountProvider.getAccount());
        if (ret == null) {
            ret = new CloudFileSet();
            ret.setDeviceId(deviceId);
            ret.setRecentFileDatas("");
            ret.setRecentTimestamp(0);
            ret.setCloudMark("");
            ret.setCloudState(999);
            ret.setBucketService("");
            ret.setBucketName("");
            ret.setCloudAccessId("");
            ret.setCloudAccessToken("");
            ret.setCloudSecurityToken("");
            ret.setCloudExpiredTime(0);
            ret.setCloudTokenExpiredTime(0);
            ret.setCloudLevel(0);
            ret.setAiTip(0);
            ret.setDeviceVersion(0);
            cloudTokenDao.insertToken(context, ret, accountProvider.getAccount());
            JNat.getInstance().updateDeviceCloudToken(deviceId, null);
        }
        return ret;
    }

    /**
     * Tracks one pending device at a time. Any earlier timer is cancelled, the listener and
     * pending id are replaced, and a one-shot timer is armed before the status query for the id is
     * sent. A matching completePending ends the wait; otherwise, after timeout milliseconds,
     * onPendingTimeout runs on the timer's thread.
     */
    public synchronized void startPendingTimeout(String deviceId, DeviceListener listener, long timeout) {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception ex) {
        }
        this.listener = listener;
        List<String> deviceIds = new ArrayList<>();
        deviceIds.add(deviceId);
        pendingDevice = deviceId;
        // Held in a final local so the task can tell whether it still owns the timer field.
        final Timer current = new Timer();
        timer = current;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Uses the same monitor as completePending and startPendingTimeout, so a timeout
                // and a result cannot both clear the pending state.
                synchronized (DeviceManager.this) {
                    // Cancelling from inside the task lets the Timer's thread end once this task
                    // returns.
                    current.cancel();
                    // Example: call A arms T1, then call B cancels T1 and arms T2. If T1's task
                    // had already started, it finds timer == T2 and returns without clearing B's
                    // pending id or firing the listener.
                    if (timer != current) {
                        return;
                    }
                    timer = null;
                    pendingDevice = "";
                    if (DeviceManager.this.listener != null) {
                        DeviceManager.this.listener.onPendingTimeout();
                    }
                }
            }
        }, timeout);
        JNat.getInstance().getDeviceStatus(deviceIds);
    }

    /**
     * Copies the map's current values into a new list sorted by DeviceInfo's natural ordering. The
     * list is a snapshot, so later map changes do not show in it. It is empty when there is no
     * provider or account.
     */
    public List<DeviceInfo> getDevices() {
        List<DeviceInfo> ret = new ArrayList<>();
        if (null == accountProvider || "".equals(accountProvider.getAccount())) {
            return ret;
        }
        Iterator iter = devices.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            DeviceInfo info = (DeviceInfo) devices.get(key);
            // A key removed between reading it and fetching its value yields null, which is
            // skipped.
            if (info != null) {
                ret.add(info);
            }
        }
        Collections.sort(ret);
        return ret;
    }

    /**
     * Same snapshot as getDevices but unsorted, in the map's iteration order.
     */
    public List getDeviceList() {
        List devs = new ArrayList();
        if (null == accountProvider || "".equals(accountProvider.getAccount())) {
            return devs;
        }
        Iterator iter = devices.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            DeviceInfo info = (DeviceInfo) devices.get(key);
            if (info != null) {
                devs.add(info);
            }
        }
        return devs;
    }

    /**
     * Counts positions in the map's own key order, which is the unsorted order of getDeviceList
     * and not the sorted order of getDevices. Returns -1 with no account or when the id is absent.
     */
    public int indexOfDevice(String deviceId) {
        List devs = DeviceManager.getInstance().getDeviceList();
        if (null == accountProvider || "".equals(accountProvider.getAccount())) {
            return -1;
        }
        int ret = 0;
        Iterator iter = devices.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            DeviceInfo deviceInfo = (DeviceInfo) devices.get(key);
            if (deviceInfo != null && deviceInfo.getDeviceId().equals(deviceId)) {
                return ret;
            }
            ++ret;
        }
        return -1;
    }

    /**
     * Returns false with no provider or no cached devices; an empty account also gives false,
     * because getDevices then returns nothing. Otherwise it returns the result of one status query
     * covering every cached id. When requestDeviceList is true, the list refresh is requested
     * first in every case.
     */
    public boolean refreshStatus(boolean requestDeviceList) {
        if (null == accountProvider) {
            return false;
        }
        if (requestDeviceList) {
            JNat.getInstance().refreshDeviceList();
        }
        List devs = getDevices();
        if (devs.size() <= 0) {
            return false;
        }
        List deviceIds = new ArrayList();
        Iterator iterator = devs.iterator();
        while (iterator.hasNext()) {
            DeviceInfo deviceInfo = (DeviceInfo) iterator.next();
            deviceIds.add(deviceInfo.getDeviceId());
        }
        Log.e("DeviceManager", "refresh device status");
        // Stored before the query is sent, so even a failing query holds off the next automatic
        // refresh in run().
        CoreSettings.getInstance().setRefreshDeviceStatusTime(accountProvider.getContext(), System.currentTimeMillis());
        return JNat.getInstance().getDeviceStatus(deviceIds);
    }

    /**
     * Returns false and changes nothing unless deviceId equals the pending id; deviceId must be
     * non-null because equals is called on it. A match clears the pending id, cancels the timer
     * and reports status == 1 as success, together with level. A second result for the same id
     * then returns false.
     */
    public synchronized boolean completePending(String deviceId, int status, int level) {
        if (deviceId.equals(pendingDevice)) {
            pendingDevice = "";
            try {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            } catch (Exception ex) {
            }
            pendingDevice = "";
            if (listener != null) {
                listener.onPendingResult(status == 1, level);
            }
            return true;
        }
        return false;
    }

    /**
     * Changes only the cached object, through setPriority; nothing is written to the database,
     * unknown ids are ignored and no account check is made. syncDevices carries this value over
     * when it rebuilds the map.
     */
    public void setDeviceStatus(String deviceId, int status) {
        DeviceInfo dev = (DeviceInfo) devices.get(deviceId);
        if (dev != null) {
            dev.setPriority(status);
        }
    }

    /**
     * A zero timestamp is ignored. The cached object is updated when present, but the
     * DeviceExternDao write happens for any id, cached or not.
     */
    public void setDeviceTimestamp(String deviceId, long timestamp) {
        if (null == accountProvider || "".equals(accountProvider.getAccount()) || timestamp == 0) {
            return;
        }
        DeviceInfo dev = (DeviceInfo) devices.get(deviceId);
        if (dev != null) {
            dev.setProductId(timestamp);
        }
        Context context = accountProvider.getContext();
        DeviceExternDao deviceExternDao = new DeviceExternDao(context);
        deviceExternDao.setProductId(context, deviceId, timestamp);
    }

    /**
     * Cache-only, through setState; like the status, it survives a syncDevices rebuild.
     */
    public void setDeviceLevel(String deviceId, int level) {
        DeviceInfo dev = (DeviceInfo) devices.get(deviceId);
        if (dev != null) {
            dev.setState(level);
        }
    }

    /**
     * Writes the extern table even for an id that is not in the map. syncDevices relies on this,
     * because it calls here after clearing the map.
     */
    public void setDeviceFlag(String deviceId, boolean supportCloud) {
        if (null == accountProvider || "".equals(accountProvider.getAccount())) {
            return;
        }
        DeviceInfo dev = (DeviceInfo) devices.get(deviceId);
        if (dev != null) {
            dev.setSupportCloud(supportCloud);
        }
        Context context = accountProvider.getContext();
        DeviceExternDao deviceExternDao = new DeviceExternDao(context);
        deviceExternDao.setSupportCloud(context, deviceId, supportCloud);
    }

    /**
     * Only a cached device is changed, and then its whole row is rewritten through
     * DeviceDao.updateDevice; an unknown id does nothing.
     */
    public void setDeviceCode(String deviceId, int code) {
        if (null == accountProvider || "".equals(accountProvider.getAccount())) {
            return;
        }
        Context context = accountProvider.getContext();
        DeviceInfo dev = (DeviceInfo) devices.get(deviceId);
        if (dev != null) {
            dev.setDeviceType(code);
            DeviceDao deviceDao = new DeviceDao(context);
            deviceDao.updateDevice(context, dev, accountProvider.getAccount());
        }
    }

    /**
     * Same pattern as setDeviceTimestamp: zero is ignored, the cache is updated through setVersion
     * when present, and the extern table is written for any id.
     */
    public void setDeviceUpdateTime(String deviceId, long updateTime) {
        if (null == accountProvider || "".equals(accountProvider.getAccount()) || updateTime == 0) {
            return;
        }
        DeviceInfo dev = (DeviceInfo) devices.get(deviceId);
        if (dev != null) {
            dev.setVersion(updateTime);
        }
        Context context = accountProvider.getContext();
        DeviceExternDao deviceExternDao = new DeviceExternDao(context);
        deviceExternDao.setVersion(context, deviceId, updateTime);
    }

    /**
     * Checks every 10 seconds. A refresh runs only when an account is set and more than 60000 ms
     * have passed since the time stored by refreshStatus, so automatic refreshes come a little
     * over 60 and at most about 70 seconds apart.
     */
    @Override
    public void run() {
        while (true) {
            if ((null != accountProvider) && (!"".equals(accountProvider.getAccount()))) {
                if (System.currentTimeMillis() - CoreSettings.getInstance().getRefreshDeviceStatusTime(accountProvider.getContext()) > 60 * 1000) {
                    refreshStatus(false);
                }
            }
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                // An interrupt only prints the trace and the loop keeps going, so the thread never
                // ends.
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces local state with the given list. The device table is cleared, and each cloud device
     * gets its extern flag written and is inserted. The map is then rebuilt from what the table
     * holds for this account. A null list inserts nothing.
     */
    public void syncDevices(List<DeviceInfo> cloudDevices) {
        if (null == accountProvider || "".equals(accountProvider.getAccount())) {
            return;
        }
        Context context = accountProvider.getContext();
        DeviceDao dao = new DeviceDao(context);
        dao.clearDevices(context);
        // Snapshot of the old entries, taken before the map is cleared, so their live values can
        // be copied onto the reloaded objects.
        HashMap temp = new HashMap();
        temp.putAll(devices);
        devices.clear();
        if (null != cloudDevices) {
            for (DeviceInfo deviceInfo : cloudDevices) {
                setDeviceFlag(deviceInfo.getDeviceId(), deviceInfo.supportsRecentFiles());
                dao.insertDevice(context, deviceInfo, accountProvider.getAccount());
            }
        }
        List deviceInfos = dao.getDevices(context, accountProvider.getAccount());
        for (Object deviceInfo : deviceInfos) {
            DeviceInfo info = (DeviceInfo) deviceInfo;
            // For ids already known, state, priority, device type, version and product id come
            // from the old entry; ids new in the cloud list keep their freshly loaded values.
            if (temp.containsKey(info.getDeviceId())) {
                info.setState(((DeviceInfo) temp.get(info.getDeviceId())).getState());
                info.setPriority(((DeviceInfo) temp.get(info.getDeviceId())).getPriority());
                info.setDeviceType(((DeviceInfo) temp.get(info.getDeviceId())).getDeviceType());
                info.setVersion(((DeviceInfo) temp.get(info.getDeviceId())).getVersion());
                info.setProductId(((DeviceInfo) temp.get(info.getDeviceId())).getProductId());
            }
            devices.put(info.getDeviceId(), info);
        }
        temp.clear();
    }

    /**
     * Only ids already in the map are updated. The given object replaces the cached one, its row
     * is rewritten, and an update request (action 2) is queued. Unknown ids are ignored without a
     * log line.
     */
    public void updateDevice(DeviceInfo deviceInfo) {
        if (null == accountProvider || "".equals(accountProvider.getAccount())) {
            return;
        }
        Context context = accountProvider.getContext();
        if (devices.get(deviceInfo.getDeviceId()) != null) {
            devices.put(deviceInfo.getDeviceId(), deviceInfo);
            DeviceDao dao = new DeviceDao(context);
            dao.updateDevice(context, deviceInfo, accountProvider.getAccount());
            QueueRequest request = new QueueRequest();
            request.deviceKey = deviceInfo.toRecord();
            request.action = 2;
            RequestQueue.getInstance().enqueue(request);
        }
    }

    /**
     * Upserts the cloud record for deviceId. An existing record keeps its recent-file data and
     * timestamp and has every other field overwritten from the arguments, with the cloud mark set
     * to empty. A new record gets the same fields and leaves those two unset.
     */
    public void saveDevice(String deviceId, int status, String deviceName, String ddnsName, String username, String password, String model, long lastSeen, long timestamp, int priority, int deviceType, long version) {
        if (null == accountProvider || "".equals(accountProvider.getAccount())) {
            return;
        }
        Context context = accountProvider.getContext();
        CloudTokenDao cloudTokenDao = new CloudTokenDao(context);
        CloudFileSet ret = cloudTokenDao.getCloudToken(context, deviceId, accountProvider.getAccount());
        if (ret != null) {
            ret.setCloudMark("");
            ret.setCloudState(status);
            ret.setBucketService(deviceName);
            ret.setBucketName(ddnsName);
            ret.setCloudAccessId(username);
            ret.setCloudAccessToken(password);
            ret.setCloudSecurityToken(model);
            ret.setCloudExpiredTime(timestamp);
            ret.setCloudTokenExpiredTime(lastSeen);
            ret.setCloudLevel(priority);
            ret.setAiTip(deviceType);
            ret.setDeviceVersion(version);
            cloudTokenDao.updateToken(context, ret, accountProvider.getAccount());
        } else {
            ret = new CloudFileSet();
            ret.setDeviceId(deviceId);
            ret.setCloudMark("");
            ret.setCloudState(status);
            ret.setBucketService(deviceName);
            ret.setBucketName(ddnsName);
            ret.setCloudAccessId(username);
            ret.setCloudAccessToken(password);
            ret.setCloudSecurityToken(model);
            ret.setCloudExpiredTime(timestamp);
            ret.setCloudTokenExpiredTime(lastSeen);
            ret.setCloudLevel(priority);
            ret.setAiTip(deviceType);
            ret.setDeviceVersion(version);
            cloudTokenDao.insertToken(context, ret, accountProvider.getAccount());
        }
    }

    /**
     * Same upsert as saveDevice without the credentials. An existing record keeps its access id,
     * tokens and token expiry time; a new one gets empty strings and zero for them.
     */
    public void saveDeviceBasic(String deviceId, int status, String deviceName, String ddnsName, long timestamp, int priority, int deviceType, long version) {
        if (null == accountProvider || "".equals(accountProvider.getAccount())) {
            return;
        }
        Context context = accountProvider.getContext();
        CloudTokenDao cloudTokenDao = new CloudTokenDao(context);
        CloudFileSet ret = cloudTokenDao.getCloudToken(context, deviceId, accountProvider.getAccount());
        if (ret != null) {
            ret.setCloudMark("");
            ret.setCloudState(status);
            ret.setBucketService(deviceName);
            ret.setBucketName(ddnsName);
            ret.setCloudExpiredTime(timestamp);
            ret.setCloudLevel(priority);
            ret.setAiTip(deviceType);
            ret.setDeviceVersion(version);
            cloudTokenDao.updateToken(context, ret, accountProvider.getAccount());
        } else {
            ret = new CloudFileSet();
            ret.setDeviceId(deviceId);
            ret.setCloudMark("");
            ret.setCloudState(status);
            ret.setBucketService(deviceName);
            ret.setBucketName(ddnsName);
            ret.setCloudAccessId("");
            ret.setCloudAccessToken("");
            ret.setCloudSecurityToken("");
            ret.setCloudExpiredTime(timestamp);
            ret.setCloudTokenExpiredTime(0);
            ret.setCloudLevel(priority);
            ret.setAiTip(deviceType);
            ret.setDeviceVersion(version);
            cloudTokenDao.insertToken(context, ret, accountProvider.getAccount());
        }
    }

    /**
     * Stores token as the record's recent-file data, stamped with the current time. When no record
     * exists, one is created with status 0 and no token refresh follows, unlike loadDeviceRecord.
     * There is no account check, so the provider must already be set.
     */
    public void updateCloudToken(String deviceId, String token) {
        Log.e("qq", "updateDeviceCloudTokenRecentDatas:" + deviceId);
        Context context = accountProvider.getContext();
        CloudTokenDao cloudTokenDao = new CloudTokenDao(context);
        CloudFileSet ret = cloudTokenDao.getCloudToken(context, deviceId, accountProvider.getAccount());
        if (ret != null) {
            ret.setRecentFileDatas(token);
            ret.setRecentTimestamp(System.currentTimeMillis());
            cloudTokenDao.updateToken(context, ret, accountProvider.getAccount());
        } else {
            ret = new CloudFileSet();
            ret.setDeviceId(deviceId);
            ret.setRecentFileDatas(token);
            ret.setRecentTimestamp(System.currentTimeMillis());
            ret.setCloudMark("");
            ret.setCloudState(0);
            ret.setBucketService("");
            ret.setBucketName("");
            ret.setCloudAccessId("");
            ret.setCloudAccessToken("");
            ret.setCloudSecurityToken("");
            ret.setCloudExpiredTime(0);
            ret.setCloudTokenExpiredTime(0);
            ret.setCloudLevel(0);
            ret.setAiTip(0);
            ret.setDeviceVersion(0);
            cloudTokenDao.insertToken(context, ret, accountProvider.getAccount());
        }
    }

    /**
     * Supplies the Context and account for every DAO call; an empty account string makes most
     * methods return early.
     */
    public interface AccountProvider {
        Context getContext();

        String getAccount();
    }

    /**
     * Callbacks for startPendingTimeout. onPendingTimeout runs on the Timer's thread and
     * onPendingResult on the thread calling completePending, both while the manager's monitor is
     * held.
     */
    public interface DeviceListener {
        void onPendingTimeout();

        void onPendingResult(boolean success, int errorCode);
    }
}
