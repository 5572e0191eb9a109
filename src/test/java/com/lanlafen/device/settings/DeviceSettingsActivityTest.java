/*
 * Checks the device settings hub under Robolectric. Each test starts a screen for a made-up
 * device, plays the device's replies through Cam.reply, and reads back the command bytes the
 * screen sent with Cam.sent. The routing tests tap one row and compare the class of the next
 * started activity, so each device description fixes which screen that row opens. Every test
 * begins with Cam.silent and ends by cancelling pending commands. The firmware test also starts a
 * backend server and logs in before it opens the hub.
 */
package com.lanlafen.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.device.DeviceInfo;

import com.lanlafen.core.JNat;
import com.lanlafen.core.StandIns;
import com.lanlafen.stub.BackendServer;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings hub: rows routed by device type, product and firmware; reboot, language, update. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsActivityTest {

    @Before
    public void setUp() {
        Cam.silent();
    }

    @After
    public void tearDown() {
        // Runs after every test, a failing one included, so no command a test left waiting carries
        // over into the next test.
        StandIns.cancelPendingCommands();
    }

    /**
     * Starts a fresh hub for the device and taps one row. It then checks the class of the started
     * screen and that the intent still carries the device under "device" with Cam.ID. If the row
     * starts nothing, getNextStartedActivity returns null and the test fails there.
     */
    private static void routes(DeviceInfo d, int row, Class<?> screen) {
        DeviceSettingsActivity hub = Cam.start(DeviceSettingsActivity.class, d);
        StandIns.tap(hub.findViewById(row));
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(Cam.ID, ((DeviceInfo) next.getSerializableExtra("device")).getDeviceId());
    }

    @Test
    public void alarmRowByProductTypeAndFirmware() {
        // Across these cases the three Cam.device arguments vary as device type, product number
        // and firmware version.
        routes(Cam.device(1, 230000007789L, "9.1.1"), R.id.bar_alarm_set, XAlarmSetActivity.class);
        routes(Cam.device(4, 1L, "13.1.1"), R.id.bar_alarm_set, NvrAlarmSetActivity.class);
        // PIR models: strictly above 13.1.1 get the second screen.
        routes(Cam.device(1, 250000008014L, "13.1.1"), R.id.bar_alarm_set, PirAlarmSetActivity.class);
        routes(Cam.device(1, 250000008014L, "13.1.2"), R.id.bar_alarm_set, PirAlarmSetActivity2.class);
        // These two devices differ only in the last firmware part. 12.1.1 opens
        // XAlarmSet12Activity and 12.1.0 opens AlarmSetActivity, so 12.1.1 itself already counts
        // as the newer firmware.
        routes(Cam.device(1, 1L, "12.1.1"), R.id.bar_alarm_set, XAlarmSet12Activity.class);
        routes(Cam.device(1, 1L, "12.1.0"), R.id.bar_alarm_set, AlarmSetActivity.class);
    }

    @Test
    public void otherRowsByTypeAndFirmware() {
        // This line and the next share type 4 and firmware 12.3.1 and differ only in product
        // number. That difference alone moves the net row from XNetSet12Activity to
        // NvrNetSetActivity.
        routes(Cam.device(4, 240000008005L, "12.3.1"), R.id.bar_net_set, XNetSet12Activity.class);
        routes(Cam.device(4, 1L, "12.3.1"), R.id.bar_net_set, NvrNetSetActivity.class);
        routes(Cam.device(1, 1L, "12.3.0"), R.id.bar_net_set, NetSetActivity.class);
        // Same product and firmware with type 13 and then type 1: the record row opens the NVR
        // screen and then the IPC screen.
        routes(Cam.device(13, 1L, "9.1.1"), R.id.bar_record_set, NvrRecordSetActivity.class);
        routes(Cam.device(1, 1L, "9.1.1"), R.id.bar_record_set, IPCRecordSetActivity.class);
        // The light row splits the same way on type 13 against type 1 for product 240000008007.
        routes(Cam.device(13, 240000008007L, "9.1.1"), R.id.bar_light_set, NvrLightSetActivity.class);
        routes(Cam.device(1, 240000008007L, "9.1.1"), R.id.bar_light_set, LightSetActivity.class);
        routes(Cam.device(1, 1L, "4.5.1"), R.id.bar_video_set, VideoSetActivity.class);
        routes(Cam.device(1, 1L, "8.10.1"), R.id.bar_audio_set, AudioSetActivity.class);
        // With type and firmware equal, product 230000007849 picks NvsChannelSetActivity and
        // product 1 picks ChannelSetActivity.
        routes(Cam.device(13, 230000007849L, "9.1.1"), R.id.bar_channel_set, NvsChannelSetActivity.class);
        routes(Cam.device(13, 1L, "9.1.1"), R.id.bar_channel_set, ChannelSetActivity.class);
        routes(Cam.device(1, 1L, "9.15.1"), R.id.bar_describes, DescribesSetActivity.class);
        routes(Cam.device(1, 250000008014L, "9.1.1"), R.id.bar_back_power_set, BackPowerSetActivity.class);
        routes(Cam.device(1, 1L, "9.1.1"), R.id.bar_time_set, TimeSetActivity.class);
        routes(Cam.device(1, 1L, "9.1.1"), R.id.bar_set_device_password, ModifyDevicePasswordActivity.class);
    }

    @Test
    public void restrictedLevelHidesOwnerRows() {
        // This hub is built from a bare intent rather than through Cam.start. All five rows in the
        // loop are hidden on it, while the same rows show on the Cam.start hub. isShown also
        // requires every parent to be visible, so the row or its section can be what hides it.
        DeviceSettingsActivity hub = Robolectric.buildActivity(DeviceSettingsActivity.class,
                new Intent().putExtra("device", Cam.device(13, 1L, "9.1.1"))).setup().get();
        DeviceSettingsActivity owner = Cam.start(DeviceSettingsActivity.class, Cam.device(13, 1L, "9.1.1"));
        for (int row : new int[]{R.id.bar_reboot, R.id.bar_set_device_password, R.id.bar_share_manager, R.id.bar_channel_set, R.id.bar_update}) {
            assertFalse(hub.findViewById(row).isShown());
            assertTrue(owner.findViewById(row).isShown());
        }
    }

    @Test
    public void rebootAsksTheVersionThenReboots() {
        DeviceSettingsActivity hub = Cam.start(DeviceSettingsActivity.class, Cam.device(1, 1L, "9.1.1"));
        StandIns.tap(hub.findViewById(R.id.bar_reboot));
        // Confirms the reboot dialog. The screen then queries 0x1003, and only a reply with result
        // 0 lets the 0x1009 reboot command go out.
        Cam.positive();
        Cam.reply(0x1003, 0, new int[19]);
        // The reboot command carries the device's password in the two bytes starting at offset 5.
        assertEquals("pw", new String(Cam.sent(0x1009), 5, 2));
        Cam.reply(0x1009, 0);
        // A successful 0x1009 reply closes the hub and shows the reboot_success toast.
        assertTrue(hub.isFinishing());
        assertEquals(hub.getString(R.string.reboot_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rebootOfABusyDeviceStops() {
        DeviceSettingsActivity hub = Cam.start(DeviceSettingsActivity.class, Cam.device(1, 1L, "9.1.1"));
        StandIns.tap(hub.findViewById(R.id.bar_reboot));
        Cam.positive();
        // Result 2 in place of 0 shows device_busy, no 0x1009 is ever sent, and the hub stays
        // open.
        Cam.reply(0x1003, 2, new int[19]);
        assertEquals(hub.getString(R.string.device_busy), ShadowToast.getTextOfLatestToast());
        assertNull(Cam.last(0x1009));
        assertFalse(hub.isFinishing());
    }

    @Test
    public void languageListSkipsThaiInThePicker() {
        DeviceSettingsActivity hub = Cam.start(DeviceSettingsActivity.class, Cam.device(13, 230000007849L, "9.1.1"));
        JBar bar = hub.findViewById(R.id.bar_language);
        // The device numbers Thai 13; the picker has no Thai, so its row 13 is language 14.
        Cam.reply(0x1294, 0, 0, 13);
        // The language the device reports is shown by its own name on the bar.
        assertEquals("แบบไทย", bar.getDetailText().toString());
        StandIns.tap(bar);
        Cam.pick("Tiếng Việt");
        // The picked language goes out in byte 5. The bar changes only after the device's reply
        // echoes 14.
        assertEquals(14, Cam.sent(0x1296)[5]);
        Cam.reply(0x1296, 0, 0, 14);
        assertEquals("Tiếng Việt", bar.getDetailText().toString());
    }

    @Test
    public void firmwareUpdateSendsTheNewVersionAndReportsTheResult() throws Exception {
        // The server runs for this test alone and starts empty. The finally block stops it and
        // resets the session even when an assertion fails.
        BackendServer server = BackendServer.start();
        server.clear();
        try {
            JNat jnat = JNat.getInstance();
            Application app = RuntimeEnvironment.getApplication();
            StandIns.Calls calls = new StandIns.Calls();
            // Registers an account and then logs in, waiting for the first callback of each, so
            // the hub's update row runs with a logged-in session.
            jnat.register(app, "ann@example.com", "pw1", calls.of(JNat.RegisterCallback.class));
            calls.first();
            StandIns.Calls login = new StandIns.Calls();
            jnat.login(app, "ann@example.com", "pw1", login.of(JNat.LoginCallback.class));
            login.first();
            // The server offers 12.5.3 for Cam.ID while the device runs 12.1.1.
            server.putUpdate(Cam.ID, "12.5.3", "http://update.example/fw.bin");
            DeviceSettingsActivity hub = Cam.start(DeviceSettingsActivity.class, Cam.device(1, 1L, "12.1.1"));
            StandIns.tap(hub.findViewById(R.id.bar_update));
            // The update dialog appears only once the server has answered, so the test waits for
            // its positive button before confirming.
            StandIns.await(() -> Cam.dialog().findViewById(android.R.id.button1) != null);
            Cam.positive();
            Cam.reply(0x1003, 0, new int[19]);
            byte[] update = Cam.sent(0x1001);
            // Bytes 5 and 6 hold the first two version parts and byte 9 the last. Bytes 7 and 8
            // are not checked, so 12.5.3 reads as 12, 5 and 3.
            assertEquals("12.5.3", update[5] + "." + update[6] + "." + update[9]);
            Cam.push(0x1002, 0);
            // After the device pushes 0x1002 with result 0, the bar still shows the running
            // v12.1.1. The next positive click then closes the hub.
            assertEquals("v12.1.1", ((JBar) hub.findViewById(R.id.bar_update)).getDetailText().toString());
            Cam.positive();
            assertTrue(hub.isFinishing());
        } finally {
            BackendServer.stopRunning();
            StandIns.session("", "expired");
        }
    }
}
