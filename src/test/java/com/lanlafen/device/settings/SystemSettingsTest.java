/*
 * Tests the device password, time, description and back power screens. Each opens with Cam.start,
 * gets its values through Cam.reply, and sends its changes, which are read back from Cam.sent. The
 * password test also runs from the hub to its screen and back. It checks that the device returned
 * in the result intent replaces the hub's copy for the screens the hub opens afterwards.
 */
package com.lanlafen.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.device.DeviceInfo;

import com.lanlafen.core.StandIns;
import com.lanlafen.widget.JBar;
import com.lanlafen.widget.JEdit;
import com.x.srihome.R;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** System settings: device password, device time, descriptions. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingsTest {

    @Before
    public void setUp() {
        Cam.silent();
    }

    @After
    public void tearDown() {
        StandIns.cancelPendingCommands();
    }

    /**
     * Fills the old, new and repeated password fields and saves through C9, so each call is one
     * full attempt.
     */
    private static void type(ModifyDevicePasswordActivity screen, String old, String fresh, String again) {
        ((JEdit) screen.findViewById(R.id.P3)).setText(old);
        ((JEdit) screen.findViewById(R.id.N3)).setText(fresh);
        ((JEdit) screen.findViewById(R.id.B3)).setText(again);
        Cam.save(screen, R.id.C9);
    }

    @Test
    public void passwordChangeIsCheckedSentAndHandedBackToTheHub() throws Exception {
        DeviceSettingsActivity hub = Cam.start(DeviceSettingsActivity.class, Cam.device(1, 1L, "9.1.1"));
        StandIns.tap(hub.findViewById(R.id.bar_set_device_password));
        Intent toScreen = shadowOf(hub).getNextStartedActivity();
        ModifyDevicePasswordActivity screen = Robolectric.buildActivity(ModifyDevicePasswordActivity.class, toScreen).setup().get();
        type(screen, "pw", "a-b", "a-b");
        // "a-b" is refused with p1. The mismatched pair on the next attempt is refused with z1,
        // and neither attempt queues 0x1011.
        assertEquals(screen.getString(R.string.p1), ShadowToast.getTextOfLatestToast());
        type(screen, "pw", "abc123", "abc124");
        assertEquals(screen.getString(R.string.z1), ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandIns.pendingCommands(0x1011));
        type(screen, "pw", "abc123", "abc123");
        // Old and new passwords are sent back to back from offset 6: two characters then six,
        // eight bytes in all.
        assertEquals("pwabc123", new String(Cam.sent(0x1011), 6, 8, StandardCharsets.UTF_8));
        Cam.reply(0x1011, 0);
        assertTrue(screen.isFinishing());
        // Result code 1, with the updated device, tells the hub the change succeeded.
        assertEquals(1, shadowOf(screen).getResultCode());
        Intent back = shadowOf(screen).getResultIntent();
        assertEquals("abc123", ((DeviceInfo) back.getSerializableExtra("device")).getDevicePassword());
        // The hub uses the new password for the screens it opens next.
        shadowOf(hub).receiveResult(toScreen, 1, back);
        StandIns.tap(hub.findViewById(R.id.bar_time_set));
        assertEquals("abc123", ((DeviceInfo) shadowOf(hub).getNextStartedActivity().getSerializableExtra("device")).getDevicePassword());
    }

    @Test
    public void deviceTimeShowsAndIsSetToThePhoneClock() {
        TimeSetActivity screen = Cam.start(TimeSetActivity.class, Cam.device(1, 1L, "9.1.1"));
        long seconds = 1700000000L;
        int[] time = new int[9];
        for (int i = 0; i < 8; i++) {
            // Writes 1700000000 big-endian into time[1] to time[8], shifting 56, 48 and so on down
            // to 0 bits; time[0] stays 0.
            time[1 + i] = (int) (seconds >> (56 - 8 * i)) & 0xff;
        }
        Cam.reply(0x1005, 0, time);
        JBar shown = screen.findViewById(R.id.bar_device_time);
        // The screen formats the time in the default time zone with this pattern.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000)), shown.getDetailText().toString());
        long before = System.currentTimeMillis() / 1000;
        StandIns.tap(screen.findViewById(R.id.bar_sync_time));
        // 0x1007 carries the hour offset in byte 5 and the seconds big-endian in bytes 6 to 13.
        byte[] sent = Cam.sent(0x1007);
        long sentSeconds = 0;
        for (int i = 6; i < 14; i++) {
            sentSeconds = (sentSeconds << 8) | (sent[i] & 0xff);
        }
        // The sent time must be within five seconds after the tap.
        assertTrue(sentSeconds >= before && sentSeconds <= before + 5);
        // Integer division turns an offset of 28800000 ms into 8. A half-hour zone such as +5:30
        // truncates to 5.
        assertEquals(TimeZone.getDefault().getOffset(sentSeconds * 1000) / 3600000, sent[5]);
        Cam.reply(0x1007, 0);
        assertEquals(screen.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void descriptionsShowIspMcuAndSim() {
        DescribesSetActivity screen = Cam.start(DescribesSetActivity.class, Cam.device(1, 1L, "9.15.1"));
        String text = "isp-2.1|mcu-7|sim-460";
        // Sent as 0, the length 21, then the text. The three '|' parts show on the h0, u0 and m1
        // rows in order.
        Cam.reply(0x1230, 0, Cam.fields(0, text.length(), text));
        assertEquals("isp-2.1", ((JBar) screen.findViewById(R.id.h0)).getDetailText().toString());
        assertEquals("mcu-7", ((JBar) screen.findViewById(R.id.u0)).getDetailText().toString());
        JBar sim = screen.findViewById(R.id.m1);
        // The SIM row must be visible for this reply.
        assertTrue(sim.isShown());
        assertEquals("sim-460", sim.getDetailText().toString());
    }

    @Test
    public void backPowerShowsTheReportedStateAndTheSwitchSendsTheOther() {
        // Uses product 250000008014, the same product the hub sends to BackPowerSetActivity.
        BackPowerSetActivity screen = Cam.start(BackPowerSetActivity.class, Cam.device(1, 250000008014L, "9.1.1"));
        JBar power = screen.findViewById(R.id.p);
        // channel 0, on
        Cam.reply(0x1340, 0, 0, 1);
        assertTrue(power.getSwitch().getSwitch());
        StandIns.tap(power.getSwitch());
        // The switch was on, so the tap sends 0 in byte 5. It shows off only after the device
        // echoes 0.
        assertEquals(0, Cam.sent(0x1338)[5]);
        Cam.reply(0x1338, 0, 0, 0);
        assertFalse(power.getSwitch().getSwitch());
    }
}
