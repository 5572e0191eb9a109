/*
 * Exercises the SD-card playback screens against replies the test supplies for the record-list
 * command 0x1021. setUp cancels leftovers, registers the SDK, marks T100 as a device the test
 * answers itself and as reachable on the LAN, and computes today's noon as the base start time.
 * DeviceReplies.reply answers the request at a given index in the sent-command list, so a test
 * notes that count before an action that sends a new request. The tests cover the list order, the
 * request for the next page, LAN download arguments, the hidden download button for device(6) and
 * an empty day.
 */
package com.lanlafen;

import static com.lanlafen.PlaybackListActivityTest.device;
import static com.lanlafen.PlaybackListActivityTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.device.DeviceInfo;

import com.lanlafen.core.StandIns;
import com.lanlafen.stub.ShadowJNat;
import com.x.srihome.R;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** SD-card playback: the record list a device reports, playing it, downloading over the LAN. */
@RunWith(RobolectricTestRunner.class)
public class XPlaybackActivityTest {
    /**
     * Today's 12:00:00 in local time, as Unix seconds; record start times are built from it.
     */
    long noon;

    /** Commands left waiting stop resending into later tests. */
    @After
    public void tearDown() {
        StandIns.cancelPendingCommands();
    }

    @Before
    public void setUp() {
        // Also cancelled before each test, in case an earlier test class left commands waiting.
        StandIns.cancelPendingCommands();
        StandIns.registerSdk();
        ShadowJNat.silentDevices.add("T100");
        // T100 in lanDevices makes LAN download available for it.
        ShadowJNat.lanDevices.add("T100");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        noon = c.getTimeInMillis() / 1000;
    }

    /** type_start_end_channel_size.mp4, as AppUtils reads a record name. */
    private String record(int type, long start) {
        // For example record(2, noon) gives "2_<noon>_<noon+60>_1_1048576.mp4": type 2, a
        // 60-second span, channel 1 and 1048576 bytes.
        return type + "_" + start + "_" + (start + 60) + "_1_1048576.mp4";
    }

    private static <T extends android.app.Activity> T open(Class<T> screen, DeviceInfo d) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("device", d)).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        // Idling 100 ms lets the list lay out; if the row is still not bound,
        // findViewHolderForAdapterPosition returns null and this throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A day cell of the date strip on screen. */
    private static View dayShown(RecyclerView strip) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            // A day cell is one whose d9 label reads digits, a dash and digits; other cells of the
            // strip do not match.
            if (((android.widget.TextView) strip.getChildAt(i).findViewById(R.id.d9)).getText().toString().matches("\\d+-\\d+")) {
                return strip.getChildAt(i);
            }
        }
        throw new AssertionError("no day shown");
    }

    @Test
    public void sdListShowsTheDeviceFilesAndDownloadsOneOverTheLan() throws Exception {
        XPlaybackActivity2 a = open(XPlaybackActivity2.class, device(1));
        String older = record(2, noon), newer = record(4, noon + 600);
        // Answers the first command sent, index 0, with a final page of two records.
        DeviceReplies.reply(0, 0x1021, DeviceReplies.records(true, older, newer));
        StandIns.await(() -> a.mAdapter.getItemCount() == 2);
        // The list shows the newest record first.
        assertEquals(newer, a.mDatas.get(0));
        // The whole page is on screen, so the next page is asked for from its oldest file.
        StandIns.await(() -> ShadowJNat.sentCommands().stream().anyMatch(c -> c.command() == 0x1021 && c.data.length > 8
                && (((c.data[5] & 0xffL) << 24) | ((c.data[6] & 0xff) << 16) | ((c.data[7] & 0xff) << 8) | (c.data[8] & 0xff)) == noon));

        View download = row(a.recyclerView, 1).findViewById(R.id.S5);
        assertEquals(View.VISIBLE, download.getVisibility());
        StandIns.tap(download);
        StandIns.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        assertEquals(1, ShadowJNat.lanDownloads.size());
        // The download goes with id, password and file name, and a local name built from id, start
        // time in milliseconds and size: "T100_" + noon*1000 + "_1048576".
        assertArrayEquals(new String[]{"T100", "pw", older, "T100_" + noon * 1000 + "_1048576"}, ShadowJNat.lanDownloads.get(0));
        StandIns.await(() -> a.mDownloadDialog == null);

        StandIns.tap(row(a.recyclerView, 0));
        idle();
        // Tapping a record connects to the device to play it.
        assertTrue(ShadowJNat.connectedDevices().contains("T100"));
    }

    @Test
    public void nvrTypesNeverOfferLanDownload() throws Exception {
        XPlaybackActivity2 a = open(XPlaybackActivity2.class, device(6));
        DeviceReplies.reply(0, 0x1021, DeviceReplies.records(true, record(2, noon)));
        StandIns.await(() -> a.mAdapter.getItemCount() == 1);
        // With device(6) the download button is hidden.
        assertEquals(View.GONE, row(a.recyclerView, 0).findViewById(R.id.S5).getVisibility());
    }

    @Test
    public void newFirmwarePlaysTheDayAndShowsAnEmptyDay() throws Exception {
        XPlaybackActivity a = open(XPlaybackActivity.class, device(1));
        DeviceReplies.reply(0, 0x1021, DeviceReplies.records(false, record(2, noon), record(2, noon + 600)));
        StandIns.await(() -> a.mAdapter.getItemCount() == 2);
        idle();
        assertTrue(ShadowJNat.connectedDevices().contains("T100"));
        // t6 is the empty-day view, hidden while records are listed; playback of the day connects
        // to the device.
        assertEquals(View.GONE, a.findViewById(R.id.t6).getVisibility());

        // The count of commands sent so far is the index of the request that tapping a day will
        // send.
        int sent = ShadowJNat.sentCommands().size();
        StandIns.tap(dayShown(a.playbackDateView));
        DeviceReplies.reply(sent, 0x1021, DeviceReplies.records(false));
        StandIns.await(() -> a.mAdapter.getItemCount() == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.t6).getVisibility());
        // An empty day shows t6 and leaves no device connected.
        assertTrue(ShadowJNat.connectedDevices().isEmpty());
    }
}
