package com.lanlafen.core;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.device.CoreSettings;

import com.lanlafen.stub.BackendServer;
import com.lanlafen.stub.ShadowJNat;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Test helpers for the SDK and backend stand-ins. */
public final class StandIns {
    private StandIns() {}

    /**
     * Lets registerAppKey see this process as the app's main process, and clears the SDK
     * stand-in's state (Robolectric calls a custom shadow's resetter only through a generated
     * ShadowProvider, which this build has none of).
     */
    public static Application mainProcess() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), new String[]{app.getPackageName()});
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
        ShadowJNat.reset();
        return app;
    }

    /**
     * Registers the SDK in test code alone (the app-key check stays in force and refuses every
     * key): JNat gets the state a successful registerAppKey leaves, and the native callback.
     */
    public static JNat registerSdk() {
        Application app = mainProcess();
        JNat jnat = JNat.getInstance();
        set(jnat, "p2pInitialized", false);
        set(jnat, "foregroundCount", 0);
        set(jnat, "listener", null);
        if (get(JNat.class, "mContext") != app) {
            jnat.registerAppKey(app, "");
        }
        set(jnat, "appSecret", "test-secret");
        set(jnat, "appKey", "test-app-key");
        set(jnat, "appType", 1);
        ShadowJNat.native_setJNatCallback(jnat);
        return jnat;
    }

    /** A live session without a backend account. */
    public static void session(String userId, String token) {
        Application app = RuntimeEnvironment.getApplication();
        CoreSettings.getInstance().setUserId(app, userId);
        CoreSettings.getInstance().setToken(app, token);
    }

    /**
     * Registers and logs in a backend account through JNat (registerSdk first), keeps it the way
     * LoginActivity does, and runs the device request queue as a registered SDK has it (its
     * in-flight flags and JNat's list-refresh flag cleared: a request cut off by the end of an
     * earlier test would hold them).
     * Returns the account's client id.
     */
    public static String login(com.lanlafen.stub.BackendServer server, String email) {
        Application ctx = RuntimeEnvironment.getApplication();
        JNat jnat = JNat.getInstance();
        Calls reg = new Calls();
        jnat.register(ctx, email, "pw1", reg.of(JNat.RegisterCallback.class));
        reg.first();
        Calls calls = new Calls();
        jnat.login(ctx, email, "pw1", calls.of(JNat.LoginCallback.class));
        if (!calls.first().startsWith("onLoginSuccess(")) {
            fail(calls.first());
        }
        String clientId = server.account(email).clientId;
        app.db.AppPrefs.getInstance().setRecentLoginUserId(ctx, clientId);
        app.db.AppPrefs.getInstance().setRecentLoginEmail(ctx, email);
        app.device.RequestQueue queue = app.device.RequestQueue.getInstance();
        set(queue, "busy", false);
        set(queue, "needsDelay", false);
        queue.start2();
        // Wakes a worker still sleeping out an earlier test's retry delay.
        ((Thread) get(queue, "thread")).interrupt();
        set(JNat.class, "deviceListRefreshing", false);
        return clientId;
    }

    /**
     * Answers, as the device would, the last command with this id (bytes 2-3) sent to a device
     * marked in ShadowJNat.silentDevices: its key bytes 0-3, then the given bytes from byte 4.
     */
    public static void deviceReply(final String deviceId, final int command, int... fields) {
        final ShadowJNat.SentCommand[] sent = new ShadowJNat.SentCommand[1];
        await(new Check() {
            @Override
            public boolean done() {
                for (ShadowJNat.SentCommand c : ShadowJNat.sentCommands()) {
                    if (c.deviceId.equals(deviceId) && c.command() == command) {
                        sent[0] = c;
                    }
                }
                return sent[0] != null;
            }
        });
        byte[] reply = Arrays.copyOf(sent[0].data, 4 + fields.length);
        for (int i = 0; i < fields.length; i++) {
            reply[4 + i] = (byte) fields[i];
        }
        JNat.getInstance().jni_onReceivedDeviceReply(deviceId, reply, reply.length);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A clean start for a screen test: no command left waiting from an earlier test, an empty
     * backend, the SDK registered in test code, and no session.
     */
    public static BackendServer cleanStart() throws IOException {
        cancelPendingCommands();
        BackendServer server = BackendServer.start();
        server.clear();
        registerSdk();
        session("", "expired");
        return server;
    }

    /** Stops the device commands an earlier test left waiting, so their replies reach no later test. */
    @SuppressWarnings("unchecked")
    public static void cancelPendingCommands() {
        List<DeviceCommandTask> pending;
        synchronized (get(DeviceCommandTask.class, "lock")) {
            pending = new ArrayList<>((List<DeviceCommandTask>) get(DeviceCommandTask.class, "pending"));
        }
        for (DeviceCommandTask task : pending) {
            task.cancel();
        }
    }

    /**
     * How many started device commands with this id (payload bytes 2-3) are still waiting for a
     * reply: a command is listed from the moment it starts and leaves when a reply is taken.
     */
    public static int pendingCommands(int command) {
        int n = 0;
        synchronized (get(DeviceCommandTask.class, "lock")) {
            for (Object task : (List<?>) get(DeviceCommandTask.class, "pending")) {
                byte[] p;
                try {
                    p = (byte[]) field(DeviceCommandTask.class, "payload").get(task);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
                n += p.length >= 4 && (((p[2] & 0xff) << 8) | (p[3] & 0xff)) == command ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * A user's tap: the view is scrolled into sight, must be shown with a size, and the touch goes
     * to its window at the view's centre, so a view drawn over it takes the tap instead.
     */
    public static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not shown: " + v, v.isShown());
        assertTrue("no size: " + v, v.getWidth() > 0 && v.getHeight() > 0);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        assertTrue("off the window: " + v, x < root.getWidth() && y < root.getHeight());
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void set(Object target, String name, Object value) {
        try {
            Field f = field(target instanceof Class ? (Class<?>) target : target.getClass(), name);
            f.set(target instanceof Class ? null : target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Object get(Object target, String name) {
        try {
            return field(target instanceof Class ? (Class<?>) target : target.getClass(), name)
                    .get(target instanceof Class ? null : target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public interface Check {
        boolean done();
    }

    /** Runs the main looper until the check holds (network replies arrive from other threads). */
    public static void await(Check check) {
        long end = System.currentTimeMillis() + 15000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Records the calls made on any callback interface. */
    public static final class Calls implements InvocationHandler {
        final List<String> names = Collections.synchronizedList(new ArrayList<String>());
        final List<Object[]> args = Collections.synchronizedList(new ArrayList<Object[]>());

        public <T> T of(Class<T> type) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] a) {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : "Calls";
            }
            names.add(m.getName());
            args.add(a == null ? new Object[0] : a);
            return null;
        }

        /** Waits for the first call and returns "name(arg, ...)". */
        public String first() {
            await(new Check() {
                @Override
                public boolean done() {
                    return !names.isEmpty();
                }
            });
            return call(0);
        }

        String call(int i) {
            Object[] a = args.get(i);
            StringBuilder sb = new StringBuilder(names.get(i)).append('(');
            for (int k = 0; k < a.length; k++) {
                sb.append(k > 0 ? ", " : "").append(a[k] instanceof String[] ? Arrays.toString((String[]) a[k]) : a[k]);
            }
            return sb.append(')').toString();
        }

        Object arg(int call, int index) {
            return args.get(call)[index];
        }
    }
}
