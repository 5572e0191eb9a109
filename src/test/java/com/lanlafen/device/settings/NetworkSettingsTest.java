/*
 * Tests the network screens against one fixed device report. reportNetwork feeds the current
 * network and a Wi-Fi scan list; the screen then shows the SSID and address, and tapping a scanned
 * row starts the join. On NetSetActivity the join runs in dialogs on the same screen. On
 * XNetSet12Activity it moves to XNetSet2Activity with the SSID. In both cases the 0x1071 command
 * bytes end with the typed password. The NVR screen reads a wired setup instead and sets a signal
 * value through a wheel.
 */
package com.lanlafen.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lanlafen.core.StandIns;
import com.lanlafen.lib.wheel.WheelView;
import com.lanlafen.widget.JBar;
import com.lanlafen.widget.JEdit;
import com.x.srihome.R;

import dialog.LoadingDialog;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Network settings: the device's network shows, and a Wi-Fi from its scan is joined. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSettingsTest {

    @Before
    public void setUp() {
        Cam.silent();
    }

    @After
    public void tearDown() {
        StandIns.cancelPendingCommands();
    }

    /** Wi-Fi (type 2), DHCP on, then ip, mask, gateway, dns1, dns2 and ssid, each after its length. */
    private static void reportNetwork() {
        // The lengths 11, 13, 11, 7, 0 and 6 match the texts in order. dns2 has length 0 and no
        // text, so "Office" is the text for the sixth length.
        Cam.reply(0x1069, 0, Cam.fields(2, 1, 0, 11, 13, 11, 7, 0, 6,
                "192.168.1.5", "255.255.255.0", "192.168.1.1", "8.8.8.8", "Office"));
        // Entries are name/number/number joined by '|'. Home's 72 beats Office's 40, so Home
        // becomes row 0.
        String list = "Office/40/1|Home/72/1";
        // The list goes out as 0, its length, then the text.
        Cam.reply(0x1073, 0, Cam.fields(0, list.length(), list));
    }

    /**
     * getChildAt counts only rows that are laid out, so the row index must be on screen.
     */
    private static void tapRow(Activity screen, int list, int row) {
        ListView view = screen.findViewById(list);
        StandIns.tap(view.getChildAt(row));
    }

    @Test
    public void joiningAScannedWifiSendsItsNameAndPassword() {
        NetSetActivity screen = Cam.start(NetSetActivity.class, Cam.device(1, 1L, "12.1.1"));
        reportNetwork();
        assertEquals("Office", ((JBar) screen.findViewById(R.id.R1)).getDetailText().toString());
        assertEquals("192.168.1.5", ((JEdit) screen.findViewById(R.id.L3)).getText().toString());
        // The strongest network is listed first.
        tapRow(screen, R.id.z7, 0);
        ((LoadingDialog) Cam.dialog()).getInputView().setText("secret1");
        // The join command is read only after two positive clicks.
        Cam.positive();
        Cam.positive();
        byte[] sent = Cam.sent(0x1071);
        String text = new String(sent, StandardCharsets.UTF_8);
        // Byte 5 is 1, and the text carries the SSID of row 0 and ends with the password.
        assertEquals(1, sent[5]);
        assertTrue(text, text.contains("Home") && text.endsWith("secret1"));
        Cam.reply(0x1071, 0);
        assertEquals(screen.getString(R.string.G2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerFirmwareJoinsOnItsOwnScreen() {
        XNetSet12Activity screen = Cam.start(XNetSet12Activity.class, Cam.device(1, 1L, "12.3.1"));
        reportNetwork();
        // This screen takes one more reply, 0x1346: the length 7 followed by a seven-character
        // address.
        Cam.reply(0x1346, 0, Cam.fields(7, "8.8.8.8"));
        tapRow(screen, R.id.z7, 0);
        // On this screen, row 0 starts XNetSet2Activity with "Home" as the ssid extra.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("Home", next.getStringExtra("ssid"));
        XNetSet2Activity join = Robolectric.buildActivity(XNetSet2Activity.class, next).setup().get();
        ((JEdit) join.findViewById(R.id.edit_wifi_password)).setText("secret1");
        StandIns.tap(join.findViewById(R.id.bar_join_wifi));
        String text = new String(Cam.sent(0x1071), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("Home") && text.endsWith("secret1"));
        Cam.reply(0x1071, 0);
        // A 0x1071 reply with result 0 closes the join screen.
        assertTrue(join.isFinishing());
    }

    @Test
    public void nvrWiredNetworkShowsAndTheSignalIsSet() {
        NvrNetSetActivity screen = Cam.start(NvrNetSetActivity.class, Cam.device(13, 1L, "9.1.1"));
        // DHCP on, the lengths of ip, mask, gateway, dns1 and dns2, then the texts.
        Cam.reply(0x1057, 0, Cam.fields(1, 11, 13, 11, 7, 7,
                "192.168.1.5", "255.255.255.0", "192.168.1.1", "8.8.8.8", "8.8.4.4"));
        assertEquals("192.168.1.5", ((JBar) screen.findViewById(R.id.X1)).getDetailText().toString());
        JBar signal = screen.findViewById(R.id.B0);
        Cam.reply(0x1160, 0, 0, 5);
        assertEquals("5", signal.getDetailText().toString());
        StandIns.tap(signal);
        ((WheelView) Cam.dialog().findViewById(R.id.r3)).setCurrentItem(8);
        Cam.positive();
        // Wheel item 8 sends 9 in byte 5, so this wheel's index is one below the value. The
        // speaker wheel in MediaSettingsTest uses the value itself.
        assertEquals(9, Cam.sent(0x1158)[5]);
        Cam.reply(0x1158, 0, 0, 9);
        assertEquals("9", signal.getDetailText().toString());
    }
}
