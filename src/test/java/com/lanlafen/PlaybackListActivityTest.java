/*
 * Exercises the media screen for device T100: recordings and snapshots are created as empty files
 * in the app's directories before the screen opens, and the test then taps through to the player,
 * the snapshot detail, edit-mode deletion and the SD-card tab. The SD-card test answers the
 * device's version query through DeviceReplies and checks which playback screen each reply leads
 * to. Pending commands are cancelled both before and after every test, so none left by an earlier
 * test get resent into a later one.
 */
package com.lanlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.ImageCache;
import app.device.DeviceInfo;

import com.bumptech.glide.Glide;
import com.lanlafen.core.JNat;
import com.lanlafen.core.StandIns;
import com.lanlafen.stub.ShadowJNat;
import com.lanlafen.lib.glide.ThumbGlideModule;
import com.lanlafen.widget.JTopBar;
import com.x.srihome.R;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The device's media screen: local recordings, snapshots, and the SD-card tab. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackListActivityTest {

    /**
     * Every test uses this one device id, T100, which the file names below must start with to be
     * listed.
     */
    static DeviceInfo device(int type) {
        DeviceInfo d = new DeviceInfo();
        d.setDeviceId("T100");
        d.setDeviceName("Door");
        d.setDevicePassword("pw");
        d.setDeviceType(type);
        return d;
    }

    /**
     * Creates the directory if needed and then an empty file; only the name matters to the screen.
     */
    static void file(String dir, String name) throws IOException {
        new File(dir).mkdirs();
        new File(dir, name).createNewFile();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Commands left waiting stop resending into later tests. */
    @After
    public void tearDown() {
        StandIns.cancelPendingCommands();
    }

    @Before
    public void setUp() {
        // Also cancelled here, so a test starts clean even after a test class that did not clean
        // up.
        StandIns.cancelPendingCommands();
        StandIns.registerSdk();
    }

    private PlaybackListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackListActivity.class).putExtra("device", device(1));
        PlaybackListActivity a = Robolectric.buildActivity(PlaybackListActivity.class, intent).setup().get();
        // Lets the adapters finish loading before a test counts their items.
        idle();
        return a;
    }

    @Test
    public void localRecordingsAndSnapshotsOpenThePlayerAndTheDetail() throws Exception {
        file(ImageCache.getLocalRecordDir(), "T100_1700000000000_1700000060000.mp4");
        file(ImageCache.getLocalRecordDir(), "T200_1700000000000_1700000060000.mp4");
        file(ImageCache.getDownloadDir(), "T100_1700000100000_1.mp4");
        file(ImageCache.getScreenshotDir(), "T100_1700000000000.jpg");
        file(ImageCache.getScreenshotDir(), "T100_1700000200000.jpg");
        PlaybackListActivity a = open();
        // The T200 recording is left out, leaving T100's local recording and its download; both
        // T100 snapshots are listed.
        assertEquals(2, a.mLocalRecordAdapter.getItemCount());
        assertEquals(2, a.mLocalImageAdapter.getItemCount());

        // Newest first: the download, then the local recording.
        StandIns.tap(a.recyclerViewLocal.findViewHolderForAdapterPosition(1).itemView);
        // Row 1 is the older local recording (started at 1700000000000) because the download at
        // 1700000100000 sorts ahead of it.
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(Mp4PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("T100_1700000000000_1700000060000.mp4", ((File) play.getSerializableExtra("file")).getName());
        // The row's thumbnail model has a loader: the Glide module in the manifest is registered.
        Glide.get(a).getRegistry().getModelLoaders(new ThumbGlideModule.ThumbFileModel((File) play.getSerializableExtra("file")));
        Mp4PlayActivity player = Robolectric.buildActivity(Mp4PlayActivity.class, play).setup().get();
        idle();
        // The player starts playing as soon as it is set up; tapping y5 pauses it.
        assertTrue(JNat.getInstance().isMp4Playing());
        StandIns.tap(player.findViewById(R.id.y5));
        assertFalse(JNat.getInstance().isMp4Playing());
        // A 40-minute file, timed in microseconds: releasing the slider near its end seeks there.
        JNat.getInstance().jni_onMp4PlayerLoaded(1920, 1080, 0, 2_400_000_000L);
        idle();
        android.view.View slider = player.findViewById(R.id.i8);
        assertTrue(slider.isShown() && slider.getWidth() > 0);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            slider.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, slider.getWidth() * 0.95f, 1, 0));
        }
        assertEquals(2.28e9, (long) StandIns.get(ShadowJNat.class, "mp4Position"), 1e7);

        snapshotsTab(a);
        // Opening row 1's n4 view leads to the detail screen at pager index 1, which is titled
        // "2/2".
        StandIns.tap(a.recyclerViewCapture.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.n4));
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(LocalImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("T100", detail.getStringExtra("deviceID"));
        LocalImageDetailActivity d = Robolectric.buildActivity(LocalImageDetailActivity.class, detail).setup().get();
        assertEquals("2/2", title(d.topBar));
        assertEquals(1, d.viewPager.getCurrentItem());
        // The top bar's private leftContainer is its back control, and tapping it finishes the
        // detail screen.
        StandIns.tap((android.view.View) StandIns.get(d.topBar, "leftContainer"));
        assertTrue(d.isFinishing());
    }

    @Test
    public void snapshotsAreDeletedInEditMode() throws Exception {
        file(ImageCache.getScreenshotDir(), "T100_1700000000000.jpg");
        file(ImageCache.getScreenshotDir(), "T100_1700000200000.jpg");
        PlaybackListActivity a = open();
        snapshotsTab(a);
        // The private rightContainer switches to edit mode; Q5 with nothing selected opens no
        // dialog.
        StandIns.tap((android.view.View) StandIns.get(a.topBar, "rightContainer"));
        StandIns.tap(a.findViewById(R.id.Q5));
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        StandIns.tap(a.recyclerViewCapture.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.n4));
        // The label reads j4 followed by "(selected/total)": (1/2) after one pick, then (0/1) once
        // that pick is deleted.
        assertEquals(a.getString(R.string.j4) + "(1/2)", ((TextView) a.findViewById(R.id.p9)).getText().toString());
        StandIns.tap(a.findViewById(R.id.Q5));
        // android.R.id.button1 is the dialog's positive button, which confirms the deletion.
        StandIns.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        // Row 0 held the newer snapshot, so that is the file removed from disk.
        assertFalse(new File(ImageCache.getScreenshotDir(), "T100_1700000200000.jpg").exists());
        assertEquals(1, a.mLocalImageAdapter.getItemCount());
        assertEquals(a.getString(R.string.j4) + "(0/1)", ((TextView) a.findViewById(R.id.p9)).getText().toString());
    }

    /** Taps the snapshots tab; the pager's scroll moves on with each drawn frame, run here by hand. */
    private static void snapshotsTab(PlaybackListActivity a) {
        StandIns.tap(((ViewGroup) a.findViewById(R.id.q8)).getChildAt(1));
        // Robolectric draws no frames, so each 16 ms step calls computeScroll by hand. The loop
        // stops once scrollX equals the pager's width (the second page) or after 60 steps, about
        // 960 ms.
        for (int i = 0; i < 60 && a.viewPager.getScrollX() != a.viewPager.getWidth(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            a.viewPager.computeScroll();
        }
    }

    static String title(JTopBar bar) {
        // titleText is a private field of JTopBar, read by reflection.
        return ((TextView) StandIns.get(bar, "titleText")).getText().toString();
    }

    @Test
    public void sdTabOpensThePlaybackScreenTheFirmwareSupports() throws Exception {
        // With T100 silent, the only version replies it gets are the ones sdTab supplies.
        ShadowJNat.silentDevices.add("T100");
        PlaybackListActivity a = open();
        // When the new-playback flag is set, XPlaybackActivity opens; the null check that follows
        // proves only one screen was started.
        sdTab(a, DeviceReplies.version(0, true));
        assertEquals(XPlaybackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Clearing the flag routes to XPlaybackActivity2 with the device passed along.
        sdTab(a, DeviceReplies.version(0, false));
        Intent old = shadowOf(a).getNextStartedActivity();
        assertEquals(XPlaybackActivity2.class.getName(), old.getComponent().getClassName());
        assertEquals("T100", ((DeviceInfo) old.getSerializableExtra("device")).getDeviceId());

        // Status 8 (wrong device password) stops at a message.
        sdTab(a, new byte[]{8, 0, 0, 0, 0});
        assertEquals(a.getString(R.string.x2), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Taps the SD-card tab and lets the device answer its version query. */
    private static void sdTab(PlaybackListActivity a, byte[] reply) throws InterruptedException {
        // The command count before the tap lets reply match only the query this tap sends, not one
        // left from an earlier sdTab call.
        int sent = ShadowJNat.sentCommands().size();
        StandIns.tap(((ViewGroup) a.findViewById(R.id.q8)).getChildAt(2));
        idle();
        DeviceReplies.reply(sent, 0x1003, reply);
        // Waits until the screen has cleared mDialog after handling the reply, then runs the
        // main-looper work that this queued.
        StandIns.await(() -> a.mDialog == null);
        idle();
    }
}
