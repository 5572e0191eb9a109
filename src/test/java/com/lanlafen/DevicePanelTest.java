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

import java.util.ArrayList;
import java.util.List;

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
        for (String id : new String[]{"T100", "T200", "T300"}) {
            StandIns.Calls add = new StandIns.Calls();
            jnat.addDevice(id, "Cam " + id, "pw", 1, add.of(JNat.AddDeviceCallback.class));
            assertEquals("onSuccess()", add.first());
        }
        StandIns.login(server, "ann@example.com");
    }

    @org.junit.After
    public void tearDown() {
        StandIns.cancelPendingCommands();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stopRunning();
    }

    private static View row(DevicePanelAcitvity panel, String deviceId) {
        RecyclerView list = panel.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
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
        final View play = ((ViewGroup) panel.findViewById(R.id.C9)).getChildAt(2);
        row(panel, "T100").performClick();
        StandIns.await(() -> play.isEnabled());
        row(panel, "T300").performClick();
        StandIns.await(() -> ((PresetSlots) StandIns.get(panel, "mDevicePanel")).count() == 2);
        DeviceListTest.clickTopBar(panel, 2);
        Intent next = shadowOf(panel).getNextStartedActivity();
        assertEquals(DevicePanelVideoActivity.class.getName(), next.getComponent().getClassName());
        PresetSlots slots = (PresetSlots) next.getSerializableExtra("devicePanel");
        assertEquals(2, slots.count());
        assertTrue(slots.indexOf("T100") != -1 && slots.indexOf("T300") != -1);

        DevicePanelVideoActivity video = Robolectric.buildActivity(DevicePanelVideoActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[T100, T300]", sorted(ShadowJNat.connectedDevices()));
        // A slot's full-screen button keeps that device alone; the back button brings the others back.
        List<View> fullScreen = new ArrayList<>();
        find(video.findViewById(R.id.N7), R.id.T6, fullScreen);
        fullScreen.get(slots.indexOf("T300")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[T300]", sorted(ShadowJNat.connectedDevices()));
        video.findViewById(R.id.Z5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[T100, T300]", sorted(ShadowJNat.connectedDevices()));
    }

    private static String sorted(java.util.Set<String> ids) {
        return new java.util.TreeSet<>(ids).toString();
    }

    private static void find(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    @Test
    public void aMultiChannelRecorderIsRefused() {
        ShadowJNat.silentDevices.add("T200");
        DevicePanelAcitvity panel = Robolectric.buildActivity(DevicePanelAcitvity.class).setup().get();
        row(panel, "T200").performClick();
        // The version reply (24 bytes): status 0, ..., device type 4 (an NVR) at byte 12.
        StandIns.deviceReply("T200", 0x1003, 0, 1, 2, 0, 0, 3, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        StandIns.await(() -> RuntimeEnvironment.getApplication().getString(R.string.device_type_unsupported).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((PresetSlots) StandIns.get(panel, "mDevicePanel")).count());
        assertFalse(((ViewGroup) panel.findViewById(R.id.C9)).getChildAt(2).isEnabled());
    }
}
