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

import com.lanlafen.core.JNat;
import com.lanlafen.core.StandIns;
import com.lanlafen.stub.ShadowJNat;
import com.lanlafen.widget.JTopBar;
import com.x.srihome.R;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The device's media screen: local recordings, snapshots, and the SD-card tab. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackListActivityTest {

    static DeviceInfo device(int type) {
        DeviceInfo d = new DeviceInfo();
        d.setDeviceId("T100");
        d.setDeviceName("Door");
        d.setDevicePassword("pw");
        d.setDeviceType(type);
        return d;
    }

    static void file(String dir, String name) throws IOException {
        new File(dir).mkdirs();
        new File(dir, name).createNewFile();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        StandIns.registerSdk();
    }

    private PlaybackListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackListActivity.class).putExtra("device", device(1));
        PlaybackListActivity a = Robolectric.buildActivity(PlaybackListActivity.class, intent).setup().get();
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
        assertEquals(2, a.mLocalRecordAdapter.getItemCount());
        assertEquals(2, a.mLocalImageAdapter.getItemCount());

        // Newest first: the download, then the local recording.
        a.recyclerViewLocal.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(Mp4PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("T100_1700000000000_1700000060000.mp4", ((File) play.getSerializableExtra("file")).getName());
        Mp4PlayActivity player = Robolectric.buildActivity(Mp4PlayActivity.class, play).setup().get();
        idle();
        assertTrue(JNat.getInstance().isMp4Playing());
        player.findViewById(R.id.y5).performClick();
        assertFalse(JNat.getInstance().isMp4Playing());

        a.recyclerViewCapture.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.n4).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(LocalImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("T100", detail.getStringExtra("deviceID"));
        LocalImageDetailActivity d = Robolectric.buildActivity(LocalImageDetailActivity.class, detail).setup().get();
        assertEquals("2/2", title(d.topBar));
        assertEquals(1, d.viewPager.getCurrentItem());
    }

    static String title(JTopBar bar) {
        return ((TextView) StandIns.get(bar, "titleText")).getText().toString();
    }

    @Test
    public void sdTabOpensThePlaybackScreenTheFirmwareSupports() throws Exception {
        PlaybackListActivity a = open();
        ViewGroup tabs = a.findViewById(R.id.q8);

        int sent = ShadowJNat.sentCommands().size();
        tabs.getChildAt(2).performClick();
        DeviceReplies.reply(sent, 0x1003, DeviceReplies.version(0, true));
        StandIns.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(XPlaybackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The stand-in's own acknowledgement is an old firmware without the flag.
        tabs.getChildAt(2).performClick();
        StandIns.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent old = shadowOf(a).getNextStartedActivity();
        assertEquals(XPlaybackActivity2.class.getName(), old.getComponent().getClassName());
        assertEquals("T100", ((DeviceInfo) old.getSerializableExtra("device")).getDeviceId());

        // Status 8 (wrong device password) stops at a message.
        sent = ShadowJNat.sentCommands().size();
        tabs.getChildAt(2).performClick();
        DeviceReplies.reply(sent, 0x1003, new byte[]{8, 0, 0, 0, 0});
        StandIns.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.x2), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
