/*
 * Delivers queued device add, delete and update requests to JNat one at a time from a single
 * worker thread started by start2. Requests live in RequestQueueTable under the current account,
 * and enqueue inserts a row and wakes the worker. The worker always handles the first row that
 * queryByAccount returns. A row is deleted on success, on an unlisted error code, or when it
 * cannot be parsed. Codes 122, -1 and 9999 keep the row and make the worker sleep 10 seconds
 * before retrying. setAccountProxy must be called before start2, because the loop reads the
 * account from the proxy.
 */
package app.device;

import android.content.Context;
import android.util.Log;

import com.lanlafen.core.JNat;

import java.util.List;

public class RequestQueue implements Runnable {
    private static volatile RequestQueue instance = null;
    /**
     * Static and never reset in this class, so once started the worker loops for the life of the
     * process.
     */
    private static boolean running = false;
    private AccountProxy accountProxy;
    private RequestListener listener;
    /**
     * Monitor the worker waits on; enqueue and finishRequest notify it.
     */
    private Object lock = new Object();
    private Thread thread = null;
    /**
     * True from the moment a request is sent until its callback calls finishRequest; the worker
     * dispatches nothing new in between.
     */
    private boolean busy = false;
    /**
     * Set by finishRequest(true) after a retryable failure; the worker sleeps 10 seconds once and
     * clears it.
     */
    private boolean needsDelay = false;

    /**
     * Returns the first row for the current account, or null when there is none or no proxy. The
     * row stays in the table until a handler deletes it.
     */
    private QueueRequest peekRequest() {
        if (accountProxy != null) {
            Context context = accountProxy.getContext();
            RequestQueueTable dao = new RequestQueueTable(context);
            List requests = dao.queryByAccount(context, accountProxy.getAccount());
            if (requests.size() > 0) {
                return (QueueRequest) requests.get(0);
            }
        }
        return null;
    }

    /**
     * Creates the instance lazily without starting any thread; start2 does that.
     */
    public static RequestQueue getInstance() {
        if (instance == null) {
            synchronized (RequestQueue.class) {
                if (instance == null) {
                    instance = new RequestQueue();
                }
            }
            synchronized (RequestQueue.class) {
                if (instance == null) {
                    instance = new RequestQueue();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the add for the parsed device and leaves busy set until a callback runs. An unparsable
     * record is deleted at once without touching busy, so the next pass moves on to the following
     * row.
     */
    private void processAdd(final QueueRequest request) {
        final DeviceInfo deviceInfo = DeviceInfo.parse(request.deviceKey);
        if (deviceInfo == null) {
            RequestQueueTable dao = new RequestQueueTable(accountProxy.getContext());
            dao.deleteById(accountProxy.getContext(), request.id);
            return;
        }
        busy = true;
        Log.e("JDeviceRequestQueue", "request add:" + deviceInfo.getDeviceId());
        JNat.getInstance().addDevice(deviceInfo.getDeviceId(), deviceInfo.getDeviceName(), deviceInfo.getDevicePassword(), deviceInfo.getDeviceType(), new JNat.AddDeviceCallback() {
            @Override
            public void onSuccess() {
                // The row is deleted before finishRequest wakes the worker, so the next peek
                // cannot return this same request.
                final RequestQueueTable dao = new RequestQueueTable(accountProxy.getContext());
                dao.deleteById(accountProxy.getContext(), request.id);
                finishRequest(false);
                DeviceManager.getInstance().addDevice(deviceInfo);
                Log.e("JDeviceRequestQueue", "add device to server success:" + deviceInfo.getDeviceId());
                if (listener != null) {
                    listener.onRequestDone();
                }
            }

            @Override
            public void onError(int errorCode) {
                // 122: the request stays queued, the worker pauses 10 seconds, and the listener
                // hears onAuthError.
                if (errorCode == 122) {
                    finishRequest(true);
                    if (listener != null) {
                        listener.onAuthError();
                    }
                } else if (errorCode == -1 || errorCode == 9999) {
                    // -1 and 9999 also keep the row and pause, so the same request is retried
                    // after the sleep.
                    Log.e("JDeviceRequestQueue", "add device to server failed:" + deviceInfo.getDeviceId() + " code:" + errorCode);
                    finishRequest(true);
                } else {
                    // Any other code drops the request as finished, the same as success, except
                    // that DeviceManager.addDevice is not called.
                    final RequestQueueTable dao = new RequestQueueTable(accountProxy.getContext());
                    dao.deleteById(accountProxy.getContext(), request.id);
                    Log.e("JDeviceRequestQueue", "add device to server success:" + deviceInfo.getDeviceId() + " code:" + errorCode);
                    finishRequest(false);
                    if (listener != null) {
                        listener.onRequestDone();
                    }
                }
            }
        });
    }

    /**
     * Same flow as processAdd. Success makes no local change, because DeviceManager.deleteDevice
     * removed the device before queueing.
     */
    private void processDelete(final QueueRequest request) {
        final DeviceInfo deviceInfo = DeviceInfo.parse(request.deviceKey);
        if (deviceInfo == null) {
            RequestQueueTable dao = new RequestQueueTable(accountProxy.getContext());
            dao.deleteById(accountProxy.getContext(), request.id);
            return;
        }
        busy = true;
        Log.e("JDeviceRequestQueue", "request delete:" + deviceInfo.getDeviceId());
        JNat.getInstance().deleteDevice(deviceInfo.getDeviceId(), new JNat.DeleteDeviceCallback() {
            @Override
            public void onSuccess() {
                final RequestQueueTable dao = new RequestQueueTable(accountProxy.getContext());
                dao.deleteById(accountProxy.getContext(), request.id);
                finishRequest(false);
                Log.e("JDeviceRequestQueue", "delete device to server success:" + deviceInfo.getDeviceId());
                if (listener != null) {
                    listener.onRequestDone();
                }
            }

            @Override
            public void onError(int errorCode) {
                if (errorCode == 122) {
                    finishRequest(true);
                    if (listener != null) {
                        listener.onAuthError();
                    }
                } else if (errorCode == -1 || errorCode == 9999) {
                    Log.e("JDeviceRequestQueue", "delete device to server failed:" + deviceInfo.getDeviceId() + " code:" + errorCode);
                    finishRequest(true);
                } else {
                    final RequestQueueTable dao = new RequestQueueTable(accountProxy.getContext());
                    dao.deleteById(accountProxy.getContext(), request.id);
                    Log.e("JDeviceRequestQueue", "delete device to server success:" + deviceInfo.getDeviceId() + " code:" + errorCode);
                    finishRequest(false);
                    if (listener != null) {
                        listener.onRequestDone();
                    }
                }
            }
        });
    }

    /**
     * Same flow as processDelete, sending the stored name, password and type through editDevice.
     */
    private void processUpdate(final QueueRequest request) {
        final DeviceInfo deviceInfo = DeviceInfo.parse(request.deviceKey);
        if (deviceInfo == null) {
            RequestQueueTable dao = new RequestQueueTable(accountProxy.getContext());
            dao.deleteById(accountProxy.getContext(), request.id);
            return;
        }
        busy = true;
        Log.e("JDeviceRequestQueue", "request update:" + deviceInfo.getDeviceId());
        JNat.getInstance().editDevice(deviceInfo.getDeviceId(), deviceInfo.getDeviceName(), deviceInfo.getDevicePassword(), deviceInfo.getDeviceType(), new JNat.ModifyInfoCallback() {
            @Override
            public void onSuccess() {
                final RequestQueueTable dao = new RequestQueueTable(accountProxy.getContext());
                dao.deleteById(accountProxy.getContext(), request.id);
                finishRequest(false);
                Log.e("JDeviceRequestQueue", "update device to server success:" + deviceInfo.getDeviceId());
                if (listener != null) {
                    listener.onRequestDone();
                }
            }

            @Override
            public void onError(int errorCode) {
                if (errorCode == 122) {
                    finishRequest(true);
                    if (listener != null) {
                        listener.onAuthError();
                    }
                } else if (errorCode == -1 || errorCode == 9999) {
                    Log.e("JDeviceRequestQueue", "update device to server failed:" + deviceInfo.getDeviceId() + " code:" + errorCode);
                    finishRequest(true);
                } else {
                    final RequestQueueTable dao = new RequestQueueTable(accountProxy.getContext());
                    dao.deleteById(accountProxy.getContext(), request.id);
                    Log.e("JDeviceRequestQueue", "update device to server success:" + deviceInfo.getDeviceId() + " code:" + errorCode);
                    finishRequest(false);
                    if (listener != null) {
                        listener.onRequestDone();
                    }
                }
            }
        });
    }

    /**
     * The flags are written before the lock is taken and notified, so the woken worker sees the
     * delay flag and the cleared busy flag.
     */
    private void finishRequest(boolean delay) {
        needsDelay = delay;
        busy = false;
        synchronized (lock) {
            try {
                lock.notifyAll();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Persists the request under the current account and wakes the worker; without a proxy the
     * request is dropped with only a log line.
     */
    public void enqueue(QueueRequest deviceInfo) {
        if (accountProxy != null) {
            Context context = accountProxy.getContext();
            RequestQueueTable dao = new RequestQueueTable(context);
            dao.insert(context, deviceInfo, accountProxy.getAccount());
            synchronized (lock) {
                try {
                    lock.notifyAll();
                } catch (Exception ex) {
                }
            }
        } else {
            Log.e("JDeviceRequestQueue", "error addRequestQueue null==mAccountProxy");
        }
    }

    public void setAccountProxy(AccountProxy accountProxy) {
        this.accountProxy = accountProxy;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the worker once; later calls do nothing because running stays true.
     */
    public void start2() {
        synchronized (this) {
            if (!running) {
                running = true;
                thread = new Thread(this);
                thread.start();
            }
        }
    }

    /**
     * Each pass peeks the head row, applies any pending 10-second delay, and naps 2 seconds while
     * the account is empty. Otherwise it dispatches the head request by action when not busy, or
     * else waits on lock until enqueue or finishRequest notifies.
     */
    @Override
    public void run() {
        Log.e("JDeviceRequestQueue", "request queue manager run");
        while (running) {
            try {
                final QueueRequest request = peekRequest();
                if (needsDelay) {
                    Thread.sleep(1000 * 10);
                    needsDelay = false;
                }
                if (accountProxy.getAccount().equals("")) {
                    Thread.sleep(1000 * 2);
                } else {
                    // Handlers return as soon as the call is sent; busy stops the next pass from
                    // dispatching again before a callback arrives.
                    if (request != null && !busy) {
                        switch (request.action) {
                            case 0:
                                processAdd(request);
                                break;
                            case 1:
                                processDelete(request);
                                break;
                            case 2:
                                processUpdate(request);
                                break;
                            // Unknown actions are deleted so they cannot stay at the head of the
                            // queue.
                            default: {
                                RequestQueueTable dao = new RequestQueueTable(accountProxy.getContext());
                                dao.deleteById(accountProxy.getContext(), request.id);
                                break;
                            }
                        }
                    } else {
                        synchronized (lock) {
                            try {
                                // Re-checked under the lock so the worker does not wait when a row
                                // or a finished request arrived after the earlier peek.
                                if (busy || peekRequest() == null) {
                                    lock.wait();
                                }
                            } catch (Exception ex) {

                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Any exception, including one from a missing proxy, is printed and the loop
                // continues.
                ex.printStackTrace();
            }
        }
        Log.e("JDeviceRequestQueue", "request queue manager stop");
    }

    /**
     * onRequestDone follows every request removed after a server reply; onAuthError follows code
     * 122.
     */
    public interface RequestListener {
        void onRequestDone();

        void onAuthError();
    }

    /**
     * Supplies the account and Context; an empty account pauses the worker.
     */
    public interface AccountProxy {
        String getAccount();

        Context getContext();
    }
}
