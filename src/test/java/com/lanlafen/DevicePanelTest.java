package com.lanlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.PresetSlots;

import com.lanlafen.core.JNat;
import com.lanlafen.core.StandIns;
import com.lanlafen.stub.BackendServer;
import com.lanlafen.stub.ShadowJNat;
import com.x.srihome.R;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Choosing devices for the multi-view panel and playing them together. */
@RunWith(RobolectricTestRunner.class)
public class DevicePanelTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.cleanStart();
        JNat jnat = JNat.getInstance();
        StandIns.login(server, "ann@example.com");
        // Each add must report onSuccess() as its first callback, so a failed add stops the test
        // here rather than showing up later as a missing row.
        for (String id : new String[]{"T100", "T200", "T300"}) {
            StandIns.Calls add = new StandIns.Calls();
            jnat.addDevice(id, "Cam " + id, "pw", 1, add.of(JNat.AddDeviceCallback.class));
            assertEquals("onSuccess()", add.first());
        }
        StandIns.login(server, "ann@example.com");
    }

    @org.junit.After
    public void tearDown() {
        // Cancels commands still waiting so they do not carry over into the next test.
        StandIns.cancelPendingCommands();
    }

    @AfterClass
    public static void stopServer() {
        // Static and run once after every test in the class has finished.
        BackendServer.stopRunning();
    }

    /**
     * Runs queued main-looper work first so the list has bound its rows, then matches the text in
     * each row's T8 view. Only attached child views are searched, so a device whose row is not
     * laid out fails with an AssertionError just like an unknown one.
     */
    private static View row(DevicePanelAcitvity panel, String deviceId) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = panel.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (deviceId.equals(((TextView) list.getChildAt(i).findViewById(R.id.T8)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(deviceId + " not listed");
    }

    @Test
    public void theChosenDevicesPlayTogether() {
        final DevicePanelAcitvity panel = Robolectric.buildActivity(DevicePanelAcitvity.class).setup().get();
        // The play control is the third child (index 2) of C9; the refusal test checks that this
        // same view stays disabled.
        final View play = ((ViewGroup) panel.findViewById(R.id.C9)).getChildAt(2);
        StandIns.tap(row(panel, "T100"));
        StandIns.await(() -> play.isEnabled());
        StandIns.tap(row(panel, "T300"));
        // mDevicePanel is read by reflection; the wait is for both choices to be stored, because
        // play is already enabled after the first.
        StandIns.await(() -> ((PresetSlots) StandIns.get(panel, "mDevicePanel")).count() == 2);
        DeviceListTest.clickTopBar(panel, 2);
        Intent next = shadowOf(panel).getNextStartedActivity();
        assertEquals(DevicePanelVideoActivity.class.getName(), next.getComponent().getClassName());
        // The chosen devices travel as a PresetSlots extra under "devicePanel"; indexOf returns -1
        // for a device that is not in it.
        PresetSlots slots = (PresetSlots) next.getSerializableExtra("devicePanel");
        assertEquals(2, slots.count());
        assertTrue(slots.indexOf("T100") != -1 && slots.indexOf("T300") != -1);

        DevicePanelVideoActivity video = Robolectric.buildActivity(DevicePanelVideoActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Sorting makes the check independent of set order.
        assertEquals("[T100, T300]", sorted(ShadowJNat.connectedDevices()));
        // A tap on a slot shows its buttons; the recording dot shows only while it records.
        View slot = ((ViewGroup) video.findViewById(R.id.N7)).getChildAt(slots.indexOf("T300"));
        StandIns.tap(slot);
        // The clock moves 400 ms so a lone tap is handled once no second tap has followed; the
        // second test sends two taps 100 ms apart instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(slot.findViewById(R.id.O7).isShown());
        // U6 toggles recording: the first tap shows O7 with a real width, the second hides it
        // again.
        StandIns.tap(slot.findViewById(R.id.U6));
        assertTrue(slot.findViewById(R.id.O7).isShown() && slot.findViewById(R.id.O7).getWidth() > 0);
        StandIns.tap(slot.findViewById(R.id.U6));
        assertFalse(slot.findViewById(R.id.O7).isShown());
        StandIns.tap(slot.findViewById(R.id.P6));
        StandIns.await(() -> RuntimeEnvironment.getApplication().getString(R.string.m).equals(ShadowToast.getTextOfLatestToast()));
        StandIns.tap(slot.findViewById(R.id.S6));
        StandIns.await(() -> ShadowJNat.sentCommands().stream().anyMatch(c -> c.deviceId.equals("T300") && c.command() == 0x1075));
        StandIns.tap(slot.findViewById(R.id.Q6));
        assertEquals("[T100, T300]", sorted(ShadowJNat.connectedDevices()));
        // A lost link shows Reconnect over the buttons; a tap on it connects again.
        JNat.getInstance().disconnect("T300");
        // Lets the screen react to the disconnect before the Reconnect view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(slot.findViewById(R.id.O6).isShown());
        StandIns.tap(slot.findViewById(R.id.R6));
        assertEquals("[T100, T300]", sorted(ShadowJNat.connectedDevices()));
        assertFalse(slot.findViewById(R.id.O7).isShown());
        // The full-screen button keeps that device alone; the back button brings the others back.
        StandIns.tap(slot.findViewById(R.id.T6));
        assertEquals("[T300]", sorted(ShadowJNat.connectedDevices()));
        StandIns.tap(video.findViewById(R.id.Z5));
        assertEquals("[T100, T300]", sorted(ShadowJNat.connectedDevices()));
    }

    @Test
    public void aSlotWhoseDeviceIsGoneStaysIdle() {
        // T999 was never added in setUp, so only T100 can connect; being added second, T999 fills
        // the slot at index 1.
        PresetSlots slots = new PresetSlots();
        slots.add("T100");
        slots.add("T999");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevicePanelVideoActivity.class).putExtra("devicePanel", slots);
        DevicePanelVideoActivity video = Robolectric.buildActivity(DevicePanelVideoActivity.class, intent).setup().get();
        View slot = ((ViewGroup) video.findViewById(R.id.N7)).getChildAt(1);
        // A double tap on the gone device's slot leaves the panel as it is.
        StandIns.tap(slot);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StandIns.tap(slot);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(slot.isShown());
        assertEquals("[T100]", sorted(ShadowJNat.connectedDevices()));
    }

    /**
     * A TreeSet orders the ids, so a set of T300 and T100 prints as "[T100, T300]".
     */
    private static String sorted(java.util.Set<String> ids) {
        return new java.util.TreeSet<>(ids).toString();
    }

    @Test
    public void aMultiChannelRecorderIsRefused() {
        ShadowJNat.silentDevices.add("T200");
        DevicePanelAcitvity panel = Robolectric.buildActivity(DevicePanelAcitvity.class).setup().get();
        StandIns.tap(row(panel, "T200"));
        // The version reply (24 bytes): status 0, ..., device type 4 (an NVR) at byte 12.
        StandIns.deviceReply("T200", 0x1003, 0, 1, 2, 0, 0, 3, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        StandIns.await(() -> RuntimeEnvironment.getApplication().getString(R.string.device_type_unsupported).equals(ShadowToast.getTextOfLatestToast()));
        // A refused device adds no slot, so nothing is chosen and play stays disabled.
        assertEquals(0, ((PresetSlots) StandIns.get(panel, "mDevicePanel")).count());
        assertFalse(((ViewGroup) panel.findViewById(R.id.C9)).getChildAt(2).isEnabled());
    }
}
