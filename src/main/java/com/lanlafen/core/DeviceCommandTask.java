/*
 * Sends a byte payload to one device over the transparent-message channel and resends it until a
 * matching reply arrives, the task is cancelled, or a millisecond budget runs out. setDeviceId and
 * setPayload must be called before start4, which registers the task in a static pending list and
 * starts a worker thread running run; each round sends once, then polls every 100 ms for up to
 * timeoutMs. Incoming messages go through dispatchTransparentMessage, which offers them to each
 * pending task's handleResponse (backed by the subclass's isValidResponse) and drops the tasks
 * that accept. The outcome is posted to the main thread: onResponse on a reply, or the
 * TimeoutCallback on timeout.
 */
package com.lanlafen.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanlafen.QRSetWifi2Activity;

import java.util.ArrayList;
import java.util.List;

public abstract class DeviceCommandTask implements Runnable {
    public interface TimeoutCallback {
        void onTimeout();
    }

    /**
     * Tasks waiting for a reply, shared by all instances; every read and write of this list
     * happens while holding lock.
     */
    private static List pending = new ArrayList();
    private static Object lock = new Object();
    private TimeoutCallback callback;
    private Handler handler;
    private volatile boolean running;
    private String deviceId;
    private int maxRetries;
    private byte[] payload;
    /**
     * Set by handleResponse on the dispatching thread and polled by the worker thread, so it is
     * volatile.
     */
    private volatile boolean responded;
    private byte[] response;
    private int timeoutMs;
    private String tag;
    private boolean timedOut;
    private Thread thread = null;

    /**
     * Expects at least four bytes; bytes 2 and 3 form a big-endian number used only for the log,
     * e.g. 0x10,0x61 gives 4193. Accepting tasks are collected first and removed after the loop,
     * because removing from the list while iterating it would throw
     * ConcurrentModificationException.
     */
    public static void dispatchTransparentMessage(String deviceId, byte[] data, int dataLen) {
        int subType = data[0];
        int cusType = data[1];

        int x = data[2] & 0xff;
        int y = data[3] & 0xff;
        x <<= 8;
        x |= y;
        Log.e("JControl", "jni_onTransparentMessage:" + x);
        synchronized (lock) {
            List<DeviceCommandTask> dels = new ArrayList<>();
            for (DeviceCommandTask cmd : (List<DeviceCommandTask>) pending) {
                if (cmd.handleResponse(deviceId, data)) {
                    dels.add(cmd);
                }
            }

            for (DeviceCommandTask task : dels) {
                if (pending.contains(task)) {
                    pending.remove(task);
                }
            }
        }
    }

    /**
     * Defaults are 4000 ms per send and no limit on total waiting (-1). Results are delivered
     * through a Handler on the main looper.
     */
    public DeviceCommandTask() {
        running = false;
        timeoutMs = 4000;
        maxRetries = -1;
        responded = false;
        handler = new Handler(Looper.getMainLooper());
        tag = "";
        timedOut = false;
    }

    /**
     * Clearing running makes the worker leave its 100 ms polling loop, and join waits for that;
     * the task is then dropped from pending so later messages are not offered to it.
     */
    public void cancel() {
        synchronized (DeviceCommandTask.lock) {
            running = false;
            responded = false;
            if (thread != null) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                thread = null;
            }
            if (pending.contains(this)) {
                pending.remove(this);
            }
        }
    }

    protected void start4() {
        // Without a device id or payload nothing is sent, and any worker already running is left
        // alone.
        if (deviceId == null || "".equals(deviceId) || payload == null) return;
        cancel();
        synchronized (DeviceCommandTask.lock) {
            running = false;
            responded = false;
            if (thread != null) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                thread = null;
            }
            if (!pending.contains(this)) {
                pending.add(this);
            }
            responded = false;
            running = true;
            // A fresh Thread is needed each time, because a finished Thread cannot be started
            // again.
            thread = new Thread(this);
            thread.start();
        }

    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Checks run in order: a stopped task refuses, then the subclass validates the data, then the
     * device id must match exactly. running is cleared before responded is set so the worker's
     * loops end; the array is stored as given, not copied.
     */
    public boolean handleResponse(String devId, byte[] data) {
        if (!running)
            return false;

        if (!isValidResponse(devId, data)) {
            return false;
        }

        if (!devId.equals(deviceId)) {
            return false;
        }

        running = false;

        response = data;
        responded = true;

        return true;
    }

    public void setPayload(byte[] data) {
        payload = data;
    }

    public void setDeviceId(String devId) {
        deviceId = devId;
    }

    public void setCallback(TimeoutCallback callback) {
        this.callback = callback;
    }

    public void setTimeoutMs(int ms) {
        timeoutMs = ms;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    public void setMaxRetries(int count) {
        maxRetries = count;
    }

    public void run() {
        timedOut = false;
        int i = 0;
        while (running && !responded) {
            // i counts the milliseconds already waited for a reply
            if (maxRetries != -1 && i >= maxRetries) {
                // maxRetries is compared with waited milliseconds, so a budget of 8000 with
                // timeoutMs 4000 allows two sends: i goes 0, 4000, 8000, and the third check
                // stops.
                timedOut = true;
                running = false;
                break;
            }

            // Payload bytes 0 and 1 form a big-endian type; 0x1061 also triggers a LAN refresh and
            // a status query before the send.
            int messageType = payload[0] & 0xff;
            messageType <<= 8;
            int cusType = payload[1] & 0xff;
            messageType |= cusType;

            Log.e("JControl", "JControl tag:" + tag + " deviceID:" + deviceId + " " + messageType);

            if (tag.equals("setDeviceCustomData")) {
                // For this tag the payload must hold at least 19 bytes.
                Log.e("JControl", "final setDeviceCustomData:" + payload[18]);
            }
            if (messageType == 0x1061) {
                JNat.getInstance().refreshLanDevices();
            }


            String tLog = "send:" + this.deviceId+" subType:"+messageType;
            QRSetWifi2Activity.TLOG += tLog+"\n";
            if (messageType == 0x1061) {
                JNat.getInstance().getDeviceStatus(null);
            }
            JNat.getInstance().sendTransparentMessage(deviceId, payload, payload.length);

            int sleptMs = 0;
            // Exits early on a reply or a cancel, so a reply is noticed within about 100 ms.
            while (running && sleptMs < timeoutMs && !responded) {

                try {

                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                sleptMs += 100;

            }

            i += sleptMs;

        }

        // Runs on the main thread. A cancelled task has neither flag set, so nothing is reported;
        // on timeout the task leaves pending only if it has not been restarted in the meantime.
        handler.post(new Runnable() {
            @Override

            public void run() {
                if (responded) {
                    onResponse(deviceId, response);
                } else if (timedOut) {
                    synchronized (lock) {
                        if (!running) {
                            pending.remove(DeviceCommandTask.this);
                        }
                    }
                    if (callback != null) {
                        callback.onTimeout();
                    }
                }
            }

        });
    }

    protected abstract void onResponse(String devId, byte[] data);

    /**
     * Called under lock from the dispatching thread to decide whether a message is the reply to
     * this command.
     */
    protected abstract boolean isValidResponse(String devId, byte[] data);

}
