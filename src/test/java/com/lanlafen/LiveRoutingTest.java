/*
 * Checks that pressing an online device (state 1) in the device list starts the live-video
 * activity for its device type and passes that same device along in the "device" extra. For type
 * 13, the product id also decides which activity is started.
 */
package com.lanlafen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.device.DeviceInfo;

import com.lanlafen.core.StandIns;
import com.lanlafen.video.Cut2VideoActivity;
import com.lanlafen.video.Nvr32VideoActivity;
import com.lanlafen.video.NvrVideoActivity;
import com.lanlafen.video.R4VideoActivity;
import com.lanlafen.video.x.XCallVideoActivity;
import com.lanlafen.video.x.XIpcVideoActivity;
import com.lanlafen.video.x.XMonitorActivity;
import com.lanlafen.video.x.XNvrVideoActivity;
import com.lanlafen.video.x.XReal2VideoActivity;
import com.lanlafen.video.x.XReal3VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** A press on an online device in the list opens the live screen of its device family. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoutingTest {

    @Test
    public void deviceTypeChoosesTheLiveScreen() {
        // Registers the SDK, sets up a logged-in session and adds an external storage directory
        // before the list screen is built.
        StandIns.registerSdk();
        StandIns.session("u1", "501_abc");
        ShadowEnvironment.addExternalDir("sdcard");
        DeviceActivity list = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        // Each row holds a device type, a product id and the activity expected for them. Types 4,
        // 6 and 14 share NvrVideoActivity, and types 1 and 20 share XIpcVideoActivity. Type 13 is
        // the one whose product id matters: 250000008250 leads to XNvrVideoActivity and
        // 230000007849 to R4VideoActivity.
        Object[][] routes = {
                {15, 0L, XMonitorActivity.class}, {19, 0L, XCallVideoActivity.class},
                {18, 0L, XReal2VideoActivity.class}, {21, 0L, XReal3VideoActivity.class},
                {4, 0L, NvrVideoActivity.class}, {6, 0L, NvrVideoActivity.class}, {14, 0L, NvrVideoActivity.class},
                {13, 250000008250L, XNvrVideoActivity.class}, {13, 230000007849L, R4VideoActivity.class},
                {16, 0L, Nvr32VideoActivity.class}, {17, 0L, Cut2VideoActivity.class},
                {1, 0L, XIpcVideoActivity.class}, {20, 0L, XIpcVideoActivity.class}};
        for (Object[] route : routes) {
            DeviceInfo device = new DeviceInfo();
            device.setDeviceId("T" + route[0]);
            device.setDeviceType((Integer) route[0]);
            device.setProductId((Long) route[1]);
            // State 1 marks the device as online, which is the case this routing covers.
            device.setState(1);
            list.onItemPress(device, 0);
            // getNextStartedActivity removes the intent it returns, so each pass through the loop
            // sees only the start caused by its own press.
            Intent started = shadowOf(list).getNextStartedActivity();
            // The message carries the type, so a failure names the row that routed wrongly.
            assertEquals("type " + route[0], ((Class<?>) route[2]).getName(), started.getComponent().getClassName());
            assertEquals(device.getDeviceId(), ((DeviceInfo) started.getSerializableExtra("device")).getDeviceId());
        }
    }
}
