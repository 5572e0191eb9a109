/*
 * Runs a loop, started with the singleton, that once a second scans DeviceManager's devices. Each
 * active device whose product id passes isSpecialDevice is sent a version request with channel
 * option 10. Each device gets at most five such sends, tracked in two maps guarded by lock.
 * clearWakeRecords resets the counts so the sequence can start again.
 */
package app.device;

import android.util.Log;

import com.lanlafen.core.DeviceCommands;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WakeupManager {
    private static WakeupManager instance = null;
    private Thread worker = null;
    private Object lock = new Object();
    Map wakeCounts = new HashMap();
    Map lastWakeTimes = new HashMap();
    /**
     * Never exits, so the thread it runs on lives as long as the process.
     */
    private Runnable wakeLoop = new Runnable() {
        @Override
        public void run() {
            while (true) {
                List devs = DeviceManager.getInstance().getDevices();
                for (Object o : devs) {
                    DeviceInfo devInfo = (DeviceInfo) o;
                    String devId = devInfo.getDeviceId();
                    long timestamp = devInfo.getProductId();
                    if (devInfo.isActive() && isSpecialDevice(timestamp)) {
                        synchronized (lock) {
                            int count = 0;
                            if (wakeCounts.containsKey(devId)) {
                                count = (int) wakeCounts.get(devId);
                            }
                            // Zero for a device never woken, which makes the first check pass at
                            // once.
                            long lastWakeTime = 0;
                            if (lastWakeTimes.containsKey(devId)) {
                                lastWakeTime = (long) lastWakeTimes.get(devId);
                            }
                            boolean canWakeNow = false;
                            // Example: first send at t; the second needs t+15 s or later; the
                            // third, fourth and fifth each need 5 s after the previous one; at
                            // count 5 no more are sent.
                            if (count < 5) {
                                if (count == 1) {
                                    if (System.currentTimeMillis() - lastWakeTime >= 15 * 1000) {
                                        canWakeNow = true;
                                    }
                                } else {
                                    if (System.currentTimeMillis() - lastWakeTime >= 5 * 1000) {
                                        canWakeNow = true;
                                    }
                                }
                            }
                            if (canWakeNow) {
                                DeviceCommands dvc = new DeviceCommands();
                                dvc.setChannelOption(10);
                                // A null callback is passed, so no reply is handled here.
                                dvc.getDeviceVersion(devId, devInfo.getDevicePassword(), null);
                                count++;
                                lastWakeTime = System.currentTimeMillis();
                                Log.e("wakeup", "wake up:" + devId + " times:" + count);
                                wakeCounts.put(devId, count);
                                lastWakeTimes.put(devId, lastWakeTime);
                            }
                        }
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * Synchronized, so only one instance and one loop thread are ever created.
     */
    public static synchronized WakeupManager getInstance() {
        if (instance == null) {
            synchronized (WakeupManager.class) {
                instance = new WakeupManager();
                instance.worker = new Thread(instance.wakeLoop);
                instance.worker.start();
            }
        }
        return instance;
    }

    /**
     * Exact match against three fixed product ids.
     */
    private boolean isSpecialDevice(long productId) {
        if (productId == 21031600005L
                || productId == 23031500003L
                || productId == 23041200001L) {
            return true;
        }
        return false;
    }

    /**
     * Clears counts and times for every device; devices that still qualify are woken again from
     * count zero on the next pass.
     */
    public void clearWakeRecords() {
        synchronized (lock) {
            wakeCounts.clear();
            lastWakeTimes.clear();
        }
    }
}
