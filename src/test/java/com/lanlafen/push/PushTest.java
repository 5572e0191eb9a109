/*
 * Exercises the alarm push path under Robolectric: a data message broadcast to the push receiver
 * should post a notification, and tapping that notification or the custom popup leads to
 * PushClickActivity. PushClickActivity finishes at once and, a second later, starts the live
 * screen chosen by the device's type and product id. setUp resets the session, the notification
 * manager and the recorded broadcasts and activity starts, and syncs DeviceManager with no list,
 * so each test works only with the devices it adds through device(). The deliver and click helpers
 * idle the main looper, so posted work has run before the assertions read the shadows.
 */
package com.lanlafen.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import app.core.BroadcastHelper;
import app.device.DeviceInfo;
import app.device.DeviceManager;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.lanlafen.core.StandIns;
import com.lanlafen.video.R4VideoActivity;
import com.lanlafen.video.x.XIpcVideoActivity;
import com.lanlafen.video.x.XNvrVideoActivity;
import com.lanlafen.video.x.XReal2VideoActivity;
import com.x.srihome.R;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/** Alarm push → notification → PushClickActivity → live screen by device type. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        // Drops commands still pending from an earlier test before registering the SDK and opening
        // session u1 with token tok.
        StandIns.cancelPendingCommands();
        StandIns.registerSdk();
        StandIns.session("u1", "tok");
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // Clears notifications left by an earlier test, so getAllNotifications() counts only this
        // test's posts and a size of 1 means exactly one.
        app.getSystemService(NotificationManager.class).cancelAll();
        notifications.setNotificationsEnabled(true);
        shadowOf(app).clearBroadcastIntents();
        shadowOf(app).clearNextStartedActivities();
        DeviceManager.getInstance().syncDevices(null);
    }

    @org.junit.After
    public void tearDown() {
        StandIns.cancelPendingCommands();
    }

    /** A device of the account's list, as the list sync leaves it. */
    private DeviceInfo device(String id, int type, long productId) {
        DeviceInfo d = new DeviceInfo();
        d.setDeviceId(id);
        d.setDeviceType(type);
        DeviceManager.getInstance().syncDevices(Collections.singletonList(d));
        // Type and product id are set on the instance getDevice returns for the id, the one later
        // lookups by id see, not only on the object handed to syncDevices.
        d = DeviceManager.getInstance().getDevice(id);
        d.setDeviceType(type);
        d.setProductId(productId);
        return d;
    }

    /** Delivers a data message the way the push channel does. */
    private void deliver(String content) {
        // Addresses the broadcast to this app's package with the SDK's receive action and message
        // type, carrying a fixed message id and the payload as content.
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra(MessageReceiver.EXTRA_TYPE, MessageReceiver.TYPE_MESSAGE)
                .putExtra("messageId", "m1").putExtra("content", content));
        // Idling the main looper runs the receiver, so any notification is already posted when
        // deliver returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmMessagePostsNotificationThatOpensTheDevice() {
        // No device is added in this test, yet one notification is expected with the string A3 as
        // its title and a tap intent for PushClickActivity carrying AB12, the payload's first
        // field.
        deliver("AB12_1_0_5");
        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals(app.getString(R.string.A3), n.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PushClickActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("AB12", tap.getStringExtra("deviceID"));
    }

    @Test
    public void oldFirmwareGetsFixedTextsWithChannel() {
        // The listed device has type 4 and version 1; the payload's third field is 2, and the
        // expected text reads channel:3, one higher.
        device("AB12", 4, 0).setVersion(1);
        deliver("AB12_4_2_0");
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("Alarm occurred", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Device:AB12 channel:3", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void nothingPostedWhenPayloadMalformed() {
        // One payload has only three fields and the other a non-numeric second field; a count of
        // zero afterwards covers both deliveries.
        deliver("AB12_1_0");
        deliver("AB12_x_0_5");
        assertEquals(0, notifications.size());
    }

    @Test
    public void popupTapOpensPushClickWithTheDeviceId() {
        // The popup gets the same payload format as its summary and should forward its first field
        // as deviceID, finishing itself during create.
        Intent tap = new Intent(app, CustomPopupActivity.class).putExtra("title", "t").putExtra("summary", "AB12_1_0_5");
        CustomPopupActivity popup = Robolectric.buildActivity(CustomPopupActivity.class, tap).create().get();
        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(PushClickActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AB12", next.getStringExtra("deviceID"));
        assertTrue(popup.isFinishing());
    }

    /** Opens PushClickActivity for the id; returns the screen it starts a second later. */
    private Intent click(String deviceId) {
        Intent intent = new Intent(app, PushClickActivity.class).putExtra("deviceID", deviceId);
        // create() alone is enough: the activity is expected to be finishing already, and the live
        // screen is started by later work that idleFor(1 s) runs.
        ActivityController<PushClickActivity> c = Robolectric.buildActivity(PushClickActivity.class, intent).create();
        assertTrue(c.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Returns null when nothing was started, which unknownDeviceOpensNothing relies on.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void clickClosesOpenLiveScreensThenOpensTheOneForTheType() {
        // Type 18 with product 0 should route to XReal2VideoActivity, while an XIpcVideoActivity
        // already open for AB12 must be finishing after the click.
        DeviceInfo d = device("AB12", 18, 0);
        Intent live = new Intent(app, XIpcVideoActivity.class).putExtra("device", d);
        ActivityController<XIpcVideoActivity> screen = Robolectric.buildActivity(XIpcVideoActivity.class, live).setup();
        Intent next = click("AB12");
        assertTrue(screen.get().isFinishing());
        // Destroys the opened screen here, so it does not outlive the test.
        screen.destroy();
        // The open screen is told to close (the live screen's own broadcasts are left aside).
        Intent change = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> BroadcastHelper.Actions.videoViewChangeAction.equals(i.getAction())).findFirst().get();
        // Picks the first videoViewChangeAction broadcast out of those the live screen sent; it
        // must name AB12.
        assertEquals("AB12", change.getStringExtra("deviceID"));
        assertEquals(XReal2VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AB12", ((DeviceInfo) next.getSerializableExtra("device")).getDeviceId());
    }

    @Test
    public void routingByProductAndUnknownType() {
        // Type 13 splits by product id: 250000008250 goes to XNvrVideoActivity and product 1 to
        // R4VideoActivity, while type 99 is expected to open XIpcVideoActivity.
        device("NV1", 13, 250000008250L);
        assertEquals(XNvrVideoActivity.class.getName(), click("NV1").getComponent().getClassName());
        device("NV2", 13, 1);
        assertEquals(R4VideoActivity.class.getName(), click("NV2").getComponent().getClassName());
        device("ZZ1", 99, 0);
        assertEquals(XIpcVideoActivity.class.getName(), click("ZZ1").getComponent().getClassName());
    }

    @Test
    public void unknownDeviceOpensNothing() {
        // No device NOPE was added, so click returns null and no broadcast of any kind may be
        // recorded.
        assertNull(click("NOPE"));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
