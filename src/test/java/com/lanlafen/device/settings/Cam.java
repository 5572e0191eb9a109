package com.lanlafen.device.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.device.DeviceInfo;

import com.lanlafen.core.DeviceCommandTask;
import com.lanlafen.core.JNat;
import com.lanlafen.core.StandIns;
import com.lanlafen.stub.ShadowJNat;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * A camera the test answers for: commands are recorded by the SDK stand-in, its zero-field
 * acknowledgements are dropped, and the test delivers the device's reply through
 * JNat.jni_onReceivedDeviceReply as the native layer does.
 */
final class Cam {
    static final String ID = "T100";

    private Cam() {}

    static void silent() {
        StandIns.cancelPendingCommands();
        StandIns.registerSdk();
        ShadowJNat.native_setJNatCallback(null);
    }

    static DeviceInfo device(int type, long product, String version) {
        DeviceInfo d = new DeviceInfo();
        d.setDeviceId(ID);
        d.setDeviceName("cam");
        d.setDevicePassword("pw");
        d.setDeviceType(type);
        d.setProductId(product);
        d.setVersion(JNat.getInstance().parseVersion(version));
        return d;
    }

    static <T extends Activity> T start(Class<T> screen, DeviceInfo d) {
        Intent intent = new Intent().putExtra("device", d).putExtra("accessLevel", 1);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The last command with this id (bytes 2-3), once it has been sent this many times. */
    static byte[] sent(int command, int times) {
        StandIns.await(() -> count(command) >= times);
        return last(command);
    }

    static byte[] sent(int command) {
        return sent(command, 1);
    }

    static int count(int command) {
        int n = 0;
        for (ShadowJNat.SentCommand c : ShadowJNat.sentCommands()) {
            n += c.command() == command ? 1 : 0;
        }
        return n;
    }

    static byte[] last(int command) {
        byte[] found = null;
        for (ShadowJNat.SentCommand c : ShadowJNat.sentCommands()) {
            found = c.command() == command ? c.data : found;
        }
        return found;
    }

    /** The device answers the command with this status and these field bytes. */
    static void reply(int command, int status, int... fields) {
        sent(command);
        push(command, status, fields);
    }

    /** A message from the device (a reply, or one it sends by itself). */
    static void push(int command, int status, int... fields) {
        byte[] data = new byte[5 + fields.length];
        data[0] = data[2] = (byte) (command >> 8);
        data[1] = data[3] = (byte) command;
        data[4] = (byte) status;
        for (int i = 0; i < fields.length; i++) {
            data[5 + i] = (byte) fields[i];
        }
        List<Object> waiting = pending();
        JNat.getInstance().jni_onReceivedDeviceReply(ID, data, data.length);
        // The command that took the reply hands it to the main looper from its worker thread.
        waiting.removeAll(pending());
        try {
            Field thread = DeviceCommandTask.class.getDeclaredField("thread");
            thread.setAccessible(true);
            for (Object task : waiting) {
                Thread worker = (Thread) thread.get(task);
                if (worker != null) {
                    worker.join(10000);
                }
            }
            Thread.sleep(50);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> pending() {
        synchronized (StandIns.get(DeviceCommandTask.class, "lock")) {
            return new ArrayList<>((List<Object>) StandIns.get(DeviceCommandTask.class, "pending"));
        }
    }

    /** Reply fields: an Integer is one byte, a String its UTF-8 bytes. */
    static int[] fields(Object... parts) {
        List<Integer> bytes = new ArrayList<>();
        for (Object part : parts) {
            if (part instanceof String) {
                for (byte b : ((String) part).getBytes(StandardCharsets.UTF_8)) {
                    bytes.add((int) b);
                }
            } else {
                bytes.add((Integer) part);
            }
        }
        return bytes.stream().mapToInt(Integer::intValue).toArray();
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }

    static void positive() {
        StandIns.tap(dialog().findViewById(android.R.id.button1));
    }

    /** Taps the right-hand button of the screen's top bar, as a person can only when it shows. */
    static void save(Activity screen, int topBar) {
        View button = ((ViewGroup) screen.findViewById(topBar)).getChildAt(2);
        assertTrue(button.isEnabled());
        StandIns.tap(button);
    }

    /** Taps the row of the open dialog's list that shows this text. */
    static void pick(String text) {
        TextView row = find((ViewGroup) dialog().findViewById(android.R.id.content), text);
        assertNotNull(text, row);
        StandIns.tap(row);
    }

    private static TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            TextView found = child instanceof ViewGroup ? find((ViewGroup) child, text) : null;
            if (found != null || (child instanceof TextView && text.contentEquals(((TextView) child).getText()))) {
                return found != null ? found : (TextView) child;
            }
        }
        return null;
    }
}
