package com.lanlafen.device.settings;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import app.device.DeviceInfo;

import com.lanlafen.core.JNat;
import com.lanlafen.core.StandIns;
import com.lanlafen.stub.ShadowJNat;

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

    /** The last command sent with this id in bytes 2-3, once the worker has sent it. */
    static byte[] sent(final int command) {
        StandIns.await(() -> last(command) != null);
        return last(command);
    }

    static byte[] last(int command) {
        byte[] found = null;
        for (ShadowJNat.SentCommand c : ShadowJNat.sentCommands()) {
            if (c.command() == command) {
                found = c.data;
            }
        }
        return found;
    }

    /** The device answers the command with this status and these field bytes. */
    static void reply(int command, int status, int... fields) {
        sent(command);
        push(command, status, fields);
    }

    /** A message the device sends by itself (or a reply), delivered as the native layer does. */
    static void push(int command, int status, int... fields) {
        byte[] data = new byte[5 + fields.length];
        data[0] = data[2] = (byte) (command >> 8);
        data[1] = data[3] = (byte) command;
        data[4] = (byte) status;
        for (int i = 0; i < fields.length; i++) {
            data[5 + i] = (byte) fields[i];
        }
        JNat.getInstance().jni_onReceivedDeviceReply(ID, data, data.length);
        settle();
    }

    /** Lets the command workers hand replies to the main looper. */
    static void settle() {
        long end = System.currentTimeMillis() + 250;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }

    /** Taps the right-hand button of the screen's top bar, as a person can only when it shows. */
    static void save(Activity screen, int topBar) {
        android.view.View button = ((android.view.ViewGroup) screen.findViewById(topBar)).getChildAt(2);
        org.junit.Assert.assertTrue(button.isShown() && button.isEnabled());
        button.performClick();
    }

    /** Taps the row of the open dialog's list that shows this text. */
    static void pick(String text) {
        android.widget.TextView row = findText((android.view.ViewGroup) dialog().findViewById(android.R.id.content), text);
        assertNotNull(text, row);
        row.performClick();
    }

    private static android.widget.TextView findText(android.view.ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) child).getText())) {
                return (android.widget.TextView) child;
            }
            if (child instanceof android.view.ViewGroup) {
                android.widget.TextView found = findText((android.view.ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void positive() {
        dialog().findViewById(android.R.id.button1).performClick();
    }
}
