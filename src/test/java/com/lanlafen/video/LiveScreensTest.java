/*
 * Opens each live-video screen family under Robolectric with a device prepared as the device list
 * hands it over, and checks connection, the top-bar buttons, rotation and the controls of single
 * families against the traffic ShadowJNat records. Replies are put in ShadowJNat.replyBodies
 * before a screen opens, and sent commands are read back through sentCommands(), often skipping
 * those counted before a tap so that only the tap's own command is matched. Every screen opened
 * through open() is kept in a list, and tearDown closes each one the test has not destroyed
 * itself. The static device and versionReply helpers are also used by XCallPresetsTest.
 */
package com.lanlafen.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.AppPrefs;
import app.device.DeviceInfo;
import app.device.DeviceManager;

import com.lanlafen.CloudListActivity;
import com.lanlafen.core.JNat;
import com.lanlafen.core.JVideoView;
import com.lanlafen.core.StandIns;
import com.lanlafen.device.settings.DeviceSettingsActivity;
import com.lanlafen.stub.BackendServer;
import com.lanlafen.stub.ShadowJNat;
import com.lanlafen.video.widget.JTopRecyclerView;
import com.lanlafen.video.widget.PresetView;
import com.lanlafen.video.widget.VideoMoveView;
import com.lanlafen.video.x.XCallVideoActivity;
import com.lanlafen.video.x.XIpcVideoActivity;
import com.lanlafen.video.x.XMonitorActivity;
import com.lanlafen.video.x.XReal2VideoActivity;
import com.lanlafen.video.x.XReal3VideoActivity;
import com.x.srihome.R;

import dialog.LoadingDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The live screens of the other device families, started as the device list starts them. */
@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {

    @Before
    public void setUp() {
        // Clears commands pending from an earlier test, then registers the SDK and opens session
        // u1 before every test.
        StandIns.cancelPendingCommands();
        StandIns.registerSdk();
        StandIns.session("u1", "501_abc");
    }

    /** A listed, online device, as the list hands it to a live screen. */
    static DeviceInfo device(int type, long productId) {
        DeviceInfo listed = new DeviceInfo();
        // The id is T followed by the type, for example T13 or T15, so two calls with the same
        // type reuse one id.
        listed.setDeviceId("T" + type);
        // A one-device sync puts the device in DeviceManager; its fields are then set on the entry
        // getDevice returns, which screens that look the device up by id will see.
        DeviceManager.getInstance().syncDevices(Collections.singletonList(listed));
        DeviceInfo device = DeviceManager.getInstance().getDevice("T" + type);
        device.setDeviceName("Cam");
        device.setDevicePassword("pw");
        device.setDeviceType(type);
        device.setProductId(productId);
        device.setState(1);
        return device;
    }

    /** The camera's version reply: firmware a.b.c and access level 1 (the settings button shows). */
    static void versionReply(int a, int b, int c) {
        // Fills a 20-byte body with the firmware parts at bytes 1, 2 and 5 and the access level at
        // byte 6; versionReply(12, 18, 1) puts 12, 18 and 1 at those places, and the body is
        // stored as ShadowJNat's reply to key 0x1003.
        byte[] version = new byte[20];
        version[1] = (byte) a;
        version[2] = (byte) b;
        version[5] = (byte) c;
        version[6] = 1;
        ShadowJNat.replyBodies.put(0x1003, version);
    }

    /**
     * Every screen opened through open(), so tearDown can close any that a test left running.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    <T extends Activity> ActivityController<T> open(Class<T> screen, DeviceInfo device) {
        // setup() takes the screen through create, start and resume, and the idle that follows
        // runs work posted during startup before the test looks at the screen.
        ActivityController<T> controller = Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("device", device)).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Closed screens stop their device commands, so no reply reaches a later test. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            // Skips screens a test already destroyed, as the loop in
            // eachFamilyConnectsToItsDeviceAndShowsTheVideo does.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** XNvrVideoActivity and NvrVideoActivity read their presets from the app database on start. */
    @Test
    public void eachFamilyConnectsToItsDeviceAndShowsTheVideo() {
        // Each row holds the screen class, the device type, the product id and the id of a loading
        // view that must be GONE once the device is connected.
        Object[][] families = {
                {XCallVideoActivity.class, 19, 0L, R.id.loading_view},
                {XMonitorActivity.class, 15, 0L, R.id.A7},
                {XReal2VideoActivity.class, 18, 0L, R.id.A7},
                {XReal3VideoActivity.class, 21, 0L, R.id.loadingView},
                {R4VideoActivity.class, 13, 0L, R.id.A7},
                {Nvr32VideoActivity.class, 16, 0L, R.id.A7},
                {Cut2VideoActivity.class, 17, 0L, R.id.A7}};
        for (Object[] family : families) {
            @SuppressWarnings("unchecked")
            Class<Activity> screen = (Class<Activity>) family[0];
            DeviceInfo device = device((Integer) family[1], (Long) family[2]);
            ActivityController<Activity> controller = open(screen, device);
            // Waits until ShadowJNat has recorded a connection to this device's id; the idle after
            // it lets the screen hide its loading view.
            StandIns.await(() -> ShadowJNat.connectedDevices().contains(device.getDeviceId()));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screen.getSimpleName(), View.GONE, controller.get().findViewById((Integer) family[3]).getVisibility());
            // Closes this screen before the next family opens, so tearDown later skips it.
            controller.pause().stop().destroy();
        }
    }

    /** Each live screen's top bar: settings opens the device's settings, back closes the screen. */
    @Test
    public void topBarSettingsAndBackWorkOnEveryLiveScreen() {
        // The video-mode tip is turned off, and access level 1 in the version reply lets the
        // settings button show.
        AppPrefs.getInstance().setNoPromptVideoModeTip(RuntimeEnvironment.getApplication(), true);
        versionReply(1, 2, 3);
        // Each row holds the screen class, the device type and the id of its top bar; on every
        // screen listed, child 0 of the bar is back and child 2 is settings.
        Object[][] screens = {
                {XIpcVideoActivity.class, 1, R.id.top_bar}, {XCallVideoActivity.class, 19, R.id.top_bar},
                {XMonitorActivity.class, 15, R.id.C9}, {XReal2VideoActivity.class, 18, R.id.C9},
                {XReal3VideoActivity.class, 21, R.id.topbar}, {R4VideoActivity.class, 13, R.id.C9},
                {Nvr32VideoActivity.class, 16, R.id.C9}, {Cut2VideoActivity.class, 17, R.id.C9}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<Activity>) s[0], device((Integer) s[1], 0L)).get();
            String name = screen.getClass().getSimpleName();
            ViewGroup bar = screen.findViewById((Integer) s[2]);
            View settings = bar.getChildAt(2);
            // Settings may start disabled, so the test waits for it to be enabled before tapping.
            StandIns.await(settings::isEnabled);
            StandIns.tap(settings);
            // peek waits for a start without consuming it, and getNextStartedActivity then takes
            // the intent for the assertion.
            StandIns.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
            assertEquals(name, DeviceSettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            StandIns.tap(bar.getChildAt(0));
            // Back must finish the screen; it is left to tearDown to destroy.
            assertTrue(name, screen.isFinishing());
        }
    }

    /** Rotates the screen as the system does once Full screen or its exit asked for it. */
    private static void rotate(ActivityController<?> controller, String orientation) {
        // configurationChange must hand back the same instance, proving the screen handled the
        // change itself and was not recreated; the 300 ms idle lets the bar swap run.
        Activity before = controller.get();
        RuntimeEnvironment.setQualifiers(orientation);
        assertSame(orientation, before, controller.configurationChange().get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The screen handles the rotation itself: the same instance swaps the portrait bars for the landscape ones. */
    @Test
    public void fullScreenTurnsTheSameScreenToLandscapeAndBack() {
        AppPrefs.getInstance().setNoPromptVideoModeTip(RuntimeEnvironment.getApplication(), true);
        ActivityController<XIpcVideoActivity> live = open(XIpcVideoActivity.class, device(1, 0L));
        XIpcVideoActivity ipc = live.get();
        StandIns.tap(ipc.findViewById(R.id.layout_full_screen));
        // The tap only asks for landscape; rotate() then makes the change as the system would.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ipc.getRequestedOrientation());
        rotate(live, "+land");
        assertEquals(View.GONE, ipc.findViewById(R.id.top_bar).getVisibility());
        StandIns.tap(ipc.findViewById(R.id.layout_full_screen2));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ipc.getRequestedOrientation());
        rotate(live, "+port");
        assertEquals(View.VISIBLE, ipc.findViewById(R.id.top_bar).getVisibility());
        // Back in portrait, the landscape-only bar layout_page_top2 must be hidden again.
        assertEquals(View.GONE, ipc.findViewById(R.id.layout_page_top2).getVisibility());

        // CloudListActivity is checked the same way, but it leaves full screen through
        // layout_half_screen and must show its full-screen button again.
        ActivityController<CloudListActivity> cloud = open(CloudListActivity.class, device(1, 0L));
        CloudListActivity clips = cloud.get();
        StandIns.tap(clips.findViewById(R.id.layout_full_screen));
        rotate(cloud, "+land");
        assertEquals(View.GONE, clips.findViewById(R.id.top_bar).getVisibility());
        StandIns.tap(clips.findViewById(R.id.layout_half_screen));
        rotate(cloud, "+port");
        assertEquals(View.VISIBLE, clips.findViewById(R.id.top_bar).getVisibility());
        assertEquals(View.VISIBLE, clips.findViewById(R.id.layout_full_screen).getVisibility());
    }

    @Test
    public void monitorThatAnswersBusyClosesWithoutConnecting() {
        // With a one-byte body of 16 as the reply to key 2, the monitor must finish and ShadowJNat
        // must record no connection.
        ShadowJNat.replyBodies.put(2, new byte[]{16});
        ActivityController<XMonitorActivity> controller = open(XMonitorActivity.class, device(15, 0L));
        StandIns.await(() -> controller.get().isFinishing());
        assertTrue(ShadowJNat.connectedDevices().isEmpty());
    }

    @Test
    public void leavingTheMonitorHangsUpTheSessionItOpened() {
        ActivityController<XMonitorActivity> controller = open(XMonitorActivity.class, device(15, 0L));
        StandIns.await(() -> ShadowJNat.connectedDevices().contains("T15"));
        // The first command with key 2 is the one sent while connecting; the last one with key
        // 0x9995 is taken after back is pressed.
        byte[] open = ShadowJNat.sentCommands().stream().filter(c -> c.key() == 2).findFirst().get().data;
        controller.get().onBackPressed();
        byte[] hangUp = ShadowJNat.sentCommands().stream().filter(c -> c.key() == 0x9995).reduce((a, b) -> b).get().data;
        // connect (2) and hang-up (0) carry the same session id
        assertEquals(2, open[open.length - 5]);
        assertEquals(0, hangUp[hangUp.length - 5]);
        // Compares the last four bytes of each body, leaving out the byte just before them that
        // differs between the two.
        assertArrayEquals(Arrays.copyOfRange(open, open.length - 4, open.length), Arrays.copyOfRange(hangUp, hangUp.length - 4, hangUp.length));
    }

    @Test
    public void videoCallFromTheMonitorOpensTheCameraAndCallsTheDevice() {
        // Camera permission is granted beforehand, so the tap on cameraItem can go straight on to
        // the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        XMonitorActivity screen = open(XMonitorActivity.class, device(15, 0L)).get();
        StandIns.await(() -> ShadowJNat.connectedDevices().contains("T15"));
        // cameraItem is read by field name from the view with id H9.
        StandIns.tap((View) StandIns.get(screen.findViewById(R.id.H9), "cameraItem"));
        StandIns.await(() -> ShadowJNat.sentCommands().stream().anyMatch(c -> c.key() == 1));
        byte[] call = ShadowJNat.sentCommands().stream().filter(c -> c.key() == 1).findFirst().get().data;
        // The byte five from the end, which is 2 in the monitor's connect command, must be 1 here,
        // and H7 must become visible.
        assertEquals(1, call[call.length - 5]);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.H7).getVisibility());
    }

    @Test
    public void pickingAChannelWakesItAndRecordsIt() {
        R4VideoActivity screen = open(R4VideoActivity.class, device(13, 0L)).get();
        // The first tap on A5 starts recording channel 0.
        StandIns.tap(screen.findViewById(R.id.A5));
        assertTrue(JNat.getInstance().isRecordMp4("T13", 0));
        // Counts the commands so far, so the search below only sees what the channel tap and the
        // second record tap send.
        int before = ShadowJNat.sentCommands().size();
        // Taps child 3 of the R9 row; the assertions below expect this to pick channel index 2.
        StandIns.tap(((ViewGroup) screen.findViewById(R.id.R9)).getChildAt(3));
        // The channel left stops recording; the record button now records the picked one.
        assertFalse(JNat.getInstance().isRecordMp4("T13", 0));
        StandIns.tap(screen.findViewById(R.id.A5));
        assertTrue(JNat.getInstance().isRecordMp4("T13", 2));
        StandIns.await(() -> ShadowJNat.sentCommands().stream().skip(before).anyMatch(c -> c.command() == 0x1166));
        byte[] wake = ShadowJNat.sentCommands().stream().skip(before).filter(c -> c.command() == 0x1166).findFirst().get().data;
        // Bytes 5 and 6 of the first 0x1166 body after the tap both equal 2, the channel the
        // record button now uses, and the I9 video view's full-screen index follows it.
        assertEquals(2, wake[5]);
        assertEquals(2, wake[6]);
        assertEquals(2, ((JVideoView) screen.findViewById(R.id.I9)).getFullScreenIndex());
    }

    @Test
    public void tappingATileOfTheTripleLensSwapsItIntoTheMainViewAndMovesThatLens() {
        XReal3VideoActivity screen = open(XReal3VideoActivity.class, device(21, 0L)).get();
        JVideoView main = screen.findViewById(R.id.jVideoView44);
        JVideoView tile = ((VideoMoveView) screen.findViewById(R.id.videoMoveView2)).getVideoView();
        // A single tap on the tile swaps render indexes with the main view: afterwards the main
        // view renders 2 and the tile renders 0.
        screen.onVideoViewSingleTap(tile, 0);
        assertEquals(2, main.getRenderIndex());
        assertEquals(0, tile.getRenderIndex());
        int before = ShadowJNat.sentCommands().size();
        // The fling passes 3 as its second argument; the first 0x1098 body after it must carry 2,
        // the lens now in the main view, at byte 5 and that 3 at byte 6.
        screen.onVideoViewFling(tile, 0, 3, 50);
        StandIns.await(() -> ShadowJNat.sentCommands().stream().skip(before).anyMatch(c -> c.command() == 0x1098));
        byte[] move = ShadowJNat.sentCommands().stream().skip(before).filter(c -> c.command() == 0x1098).findFirst().get().data;
        assertEquals(2, move[5]);
        assertEquals(3, move[6]);
    }

    @Test
    public void aPresetNumberThatIsNotANumberIsDroppedOnTheTripleLens() {
        XReal3VideoActivity screen = open(XReal3VideoActivity.class, device(21, 0L)).get();
        JTopRecyclerView panel = screen.findViewById(R.id.topRecyclerView);
        // the presets panel button that asks for a new preset number
        ((PresetView.PresetViewListener) StandIns.get(panel.getPresetView(), "listener")).onPrevPage();
        // The newest dialog is the number prompt; its OK button has the id android.R.id.button1.
        LoadingDialog ask = (LoadingDialog) ShadowDialog.getLatestDialog();
        ask.getInputView().setText("a");
        StandIns.tap(ask.findViewById(android.R.id.button1));
        // dropped without a message: no loading dialog follows
        assertSame(ask, ShadowDialog.getLatestDialog());
    }

    @Test
    public void humanoidCutShowsTheSecondPaneUntilTurnedOff() {
        // Stored as the reply to key 0x1216 before the screen opens, this body, with 1 in byte 2,
        // makes the r7 pane show.
        ShadowJNat.replyBodies.put(0x1216, new byte[]{0, 0, 1});
        Cut2VideoActivity screen = open(Cut2VideoActivity.class, device(17, 0L)).get();
        StandIns.await(() -> screen.findViewById(R.id.r7).getVisibility() == View.VISIBLE);
        // Tapping a6 must hide r7, and the first 0x1218 command sent must carry 0 at byte 5.
        StandIns.tap(screen.findViewById(R.id.a6));
        StandIns.await(() -> screen.findViewById(R.id.r7).getVisibility() == View.GONE);
        assertEquals(0, ShadowJNat.sentCommands().stream().filter(c -> c.command() == 0x1218).findFirst().get().data[5]);
    }

    @Test
    public void aBindRefusedForAWrongPasswordKeepsTheSavedPassword() {
        Cut2VideoActivity screen = open(Cut2VideoActivity.class, device(17, 0L)).get();
        // Child 2 of C9 is the settings button, as in the top-bar test.
        View settings = ((ViewGroup) screen.findViewById(R.id.C9)).getChildAt(2);
        StandIns.await(settings::isEnabled);
        // With T17 silent, the replies the test relies on come from the deviceReply calls below,
        // sent at the moments the test chooses.
        ShadowJNat.silentDevices.add("T17");
        StandIns.tap(settings);
        // the camera is not bound yet (8) and asks for the device password to bind it
        StandIns.deviceReply("T17", 0x1003, 8, 0, 0, 17, 0);
        StandIns.await(() -> ((LoadingDialog) ShadowDialog.getLatestDialog()).getInputView() != null);
        LoadingDialog ask = (LoadingDialog) ShadowDialog.getLatestDialog();
        ask.getInputView().setText("wrong");
        StandIns.tap(ask.findViewById(android.R.id.button1));
        // A reply of 2 to 0x1061 must show the toast o1 and leave the stored password at pw, the
        // value device() set.
        StandIns.deviceReply("T17", 0x1061, 2);
        StandIns.await(() -> screen.getString(R.string.o1).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("pw", DeviceManager.getInstance().getDevice("T17").getDevicePassword());
    }

    @Test
    public void pickingAPageOfTheChannelGridStreamsOnlyItsNineChannels() {
        Nvr32VideoActivity screen = open(Nvr32VideoActivity.class, device(16, 0L)).get();
        ViewGroup tabs = screen.findViewById(R.id.q8);
        int before = ShadowJNat.sentCommands().size();
        // Only TextView children of the tab row are checked, and the one reading 19-27 is tapped.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i) instanceof TextView && "19-27".contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                StandIns.tap(tabs.getChildAt(i));
            }
        }
        StandIns.await(() -> ShadowJNat.sentCommands().stream().skip(before).anyMatch(c -> c.command() == 0x1210));
        byte[] page = ShadowJNat.sentCommands().stream().skip(before).filter(c -> c.command() == 0x1210).findFirst().get().data;
        // Bytes 5 to 12 of the first 0x1210 body after the tap must equal this fixed eight-byte
        // pattern for the 19-27 page.
        assertArrayEquals(new byte[]{0, 0, 0, 0, (byte) 0xff, 1, 0, 0}, Arrays.copyOfRange(page, 5, 13));
    }

    @Test
    public void recentCloudStripShowsTodaysClipsAndOpensTheTappedOne() throws Exception {
        // The backend is started for this test alone and stopped in the finally block, even when
        // an assertion fails.
        BackendServer server = BackendServer.start();
        try {
            server.clear();
            JNat jnat = JNat.getInstance();
            // Logs in and adds T1 through JNat; add.first() reports the callback's first call,
            // which must be onSuccess().
            StandIns.login(server, "ann@example.com");
            StandIns.Calls add = new StandIns.Calls();
            jnat.addDevice("T1", "Door", "pw", 1, add.of(JNat.AddDeviceCallback.class));
            assertEquals("onSuccess()", add.first());
            // A cloud plan lasting ten more days and one motion clip stamped now give the strip a
            // clip from today.
            server.putCloudPlan("T1", 1, System.currentTimeMillis() + 10L * 24 * 3600 * 1000);
            server.putCloudFile("T1", "clip-1.mp4", "motion", System.currentTimeMillis());
            // The camera reports firmware 12.18.1 and product 250000008009, which has the strip.
            long product = 250000008009L;
            byte[] version = new byte[20];
            version[1] = 12;
            version[2] = 18;
            version[5] = 1;
            // Writes the product id big-endian into bytes 11 to 18: with i = 0 the top byte is
            // shifted down by 56, and with i = 7 the lowest byte is taken unshifted.
            for (int i = 0; i < 8; i++) {
                version[11 + i] = (byte) (product >>> (56 - 8 * i));
            }
            ShadowJNat.replyBodies.put(0x1003, version);

            DeviceInfo device = device(1, product);
            // The device's own version is set through parseVersion from the same 12.18.1 the reply
            // reports.
            device.setVersion(jnat.parseVersion("12.18.1"));
            XIpcVideoActivity screen = open(XIpcVideoActivity.class, device).get();
            RecyclerView strip = ((JTopRecyclerView) screen.findViewById(R.id.top_recycler_view)).getRecyclerView();
            // Each poll advances the main looper by 100 ms, so delayed loads can run, until the
            // strip becomes visible.
            StandIns.await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return strip.getVisibility() == View.VISIBLE;
            });
            // The strip is measured and laid out by hand at 1080 by up to 1920, so its cells exist
            // when they are looked up by id.
            strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            strip.layout(0, 0, 1080, 1920);
            View cell = strip.findViewById(R.id.b3);
            assertEquals(View.VISIBLE, cell.getVisibility());
            // With one clip the strip's b3 cell is visible and its c3 cell invisible.
            assertEquals(View.INVISIBLE, strip.findViewById(R.id.c3).getVisibility());
            StandIns.tap(cell);
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(CloudListActivity.class.getName(), next.getComponent().getClassName());
            // The tap must open CloudListActivity for the tapped clip, passing its file name.
            assertEquals("clip-1.mp4", next.getStringExtra("filename"));
        } finally {
            BackendServer.stopRunning();
        }
    }
}
