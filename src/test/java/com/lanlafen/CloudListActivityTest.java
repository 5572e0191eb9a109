/*
 * Drives CloudListActivity under Robolectric against a BackendServer that each test seeds with a
 * cloud plan and clip files for device T100. setUp starts from a clean state, logs in, adds T100
 * through JNat and fixes noon today, so clip times land on known days. Each test then opens the
 * screen with the device extra and polls with StandIns.await until the asynchronous list,
 * download, playback or hint appears. tearDown cancels pending commands after every test, and the
 * server is stopped once after the class.
 */
package com.lanlafen;

import static com.lanlafen.PlaybackListActivityTest.device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ImageCache;
import app.core.SimplexAudioManager;

import com.lanlafen.core.JNat;
import com.lanlafen.core.StandIns;
import com.lanlafen.stub.BackendServer;
import com.x.srihome.R;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Cloud recordings of a device: the backend's list for a day, search, download and play, errors. */
@RunWith(RobolectricTestRunner.class)
public class CloudListActivityTest {
    BackendServer server;
    /**
     * Today at 12:00:00 local time, with milliseconds left as Calendar.getInstance gave them.
     * Clips at noon and an hour earlier fall on today, and a clip 86400000 ms earlier falls on
     * yesterday.
     */
    long noon;

    @Before
    public void setUp() throws Exception {
        server = StandIns.cleanStart();
        StandIns.login(server, "ann@example.com");
        StandIns.Calls add = new StandIns.Calls();
        // Adds the device the cloud screen is opened for. The callback must report onSuccess
        // before any test relies on T100 being on the account.
        JNat.getInstance().addDevice("T100", "Door", "pw", 1, add.of(JNat.AddDeviceCallback.class));
        assertEquals("onSuccess()", add.first());
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        noon = c.getTimeInMillis();
    }

    @org.junit.After
    public void tearDown() {
        // Drops commands still waiting for an answer so none of them reach the next test.
        StandIns.cancelPendingCommands();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stopRunning();
    }

    /** A clip name with its start in seconds in field 2, as CloudVideoItem reads it. */
    private void clip(String name, String aiTip, long time) {
        // For a time of 90000000 ms the name is "b_T100_90000_60.mp4": the time is divided by
        // 1000, so the field holds whole seconds.
        server.putCloudFile("T100", name + "_T100_" + time / 1000 + "_60.mp4", aiTip, time);
    }

    private ActivityController<CloudListActivity> open() {
        // device(1) carries id T100, the device added in setUp. CloudSetActivityTest shows this
        // when the store URL built from device(1) contains deviceId=T100.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudListActivity.class).putExtra("device", device(1));
        // setup() brings the activity to resumed and visible, and the controller is returned so
        // tests can pause and resume it later.
        return Robolectric.buildActivity(CloudListActivity.class, intent).setup();
    }

    /** The AI tag a row shows (the list itself may lie below the fold of a test screen). */
    private static String tip(CloudListActivity a, int position) {
        RecyclerView.Adapter adapter = a.mAdapter;
        // Creates and binds a holder straight from the adapter, so the row is read even if the
        // RecyclerView never laid it out. View type 0 is used for every position.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(a.recyclerView, 0);
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.text_tip)).getText().toString();
    }

    @Test
    public void listsTheDaysFilesFromTheBackendAndPlaysTheNewest() {
        // A plan expiring thirty days from now. Without an active plan the screen shows the
        // purchase hint instead of the list, as noPlanShowsTheHintAndOpensTheStoreOnce checks.
        server.putCloudPlan("T100", 7, System.currentTimeMillis() + 86400000L * 30);
        clip("a", "person", noon - 3600000);
        clip("b", "car", noon);
        // Clip c lies on yesterday, so the count of 2 below holds only a and b.
        clip("c", "pet", noon - 86400000);
        CloudListActivity a = open().get();
        StandIns.await(() -> a.mAdapter.getItemCount() == 2);
        // Newest first: b at noon comes before a at 11:00.
        assertEquals("car", tip(a, 0));
        assertEquals("person", tip(a, 1));
        // The newest clip is downloaded into the cloud record directory under its backend name and
        // then played through JNat. The test waits for both.
        File newest = new File(ImageCache.getCloudRecordDir(), "b_T100_" + noon / 1000 + "_60.mp4");
        StandIns.await(() -> newest.exists() && JNat.getInstance().isMp4Playing());
        assertEquals(View.GONE, a.findViewById(R.id.layout_no_permission).getVisibility());

        // The search view's first child is a row holding the text field at index 0 and the search
        // button at index 1. The query keeps its surrounding spaces, yet "person" must still
        // match.
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.cloud_search_view)).getChildAt(0);
        ((EditText) row.getChildAt(0)).setText(" person ");
        StandIns.tap(row.getChildAt(1));
        StandIns.await(() -> a.mAdapter.getItemCount() == 1);
        assertEquals("person", tip(a, 0));

        Calendar y = Calendar.getInstance();
        y.setTimeInMillis(noon - 86400000);
        // Date chips are labelled month-day without zero padding. Calendar.MONTH is zero-based, so
        // month 0 and day 5 give "1-5".
        String label = (y.get(Calendar.MONTH) + 1) + "-" + y.get(Calendar.DAY_OF_MONTH);
        // Taps the chip whose R.id.d9 text equals yesterday's label. If no chip matches, nothing
        // is tapped and the await below times out.
        for (int i = 0; i < a.cloudDateView.getChildCount(); i++) {
            if (label.equals(((TextView) a.cloudDateView.getChildAt(i).findViewById(R.id.d9)).getText().toString())) {
                StandIns.tap(a.cloudDateView.getChildAt(i));
            }
        }
        // Yesterday's list holds only clip c, tagged pet.
        StandIns.await(() -> a.mAdapter.getItemCount() == 1 && "pet".equals(tip(a, 0)));
    }

    @Test
    public void aClipNamedByTheRecentStripIsListedWithItsDayAndPlayed() {
        server.putCloudPlan("T100", 7, System.currentTimeMillis() + 86400000L * 30);
        long yesterday = noon - 86400000;
        // Both clip names begin with AppUtils.formatDate of yesterday, so each filename carries
        // the day the screen has to select.
        String day = app.util2.AppUtils.formatDate(yesterday);
        clip(day, "person", yesterday - 3600000);
        clip(day, "car", yesterday);
        // The older clip, an hour before yesterday noon. Passing it as the "filename" extra must
        // open the screen on yesterday and play this clip rather than the newest one.
        String older = day + "_T100_" + (yesterday - 3600000) / 1000 + "_60.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudListActivity.class)
                .putExtra("device", device(1)).putExtra("filename", older);
        CloudListActivity a = Robolectric.buildActivity(CloudListActivity.class, intent).setup().get();
        StandIns.await(() -> a.mAdapter.getItemCount() == 2 && new File(ImageCache.getCloudRecordDir(), older).exists());
        assertEquals(older, a.playFile.fileName);
        assertEquals(day, a.cloudDateView.getSelectedDate());
    }

    @Test
    public void aClipJustAfterMidnightIsListedUnderItsDayInSummerTime() {
        // The default time zone is shared by the whole process. It is saved here and restored in
        // finally so later tests keep their zone.
        TimeZone saved = TimeZone.getDefault();
        TimeZone zone = TimeZone.getTimeZone("Europe/Berlin");
        // Uses Berlin if it is in daylight time now, otherwise Sydney, so the clip time is
        // normally taken under summer time.
        if (!zone.inDaylightTime(new Date())) {
            zone = TimeZone.getTimeZone("Australia/Sydney");
        }
        TimeZone.setDefault(zone);
        try {
            server.putCloudPlan("T100", 7, System.currentTimeMillis() + 86400000L * 30);
            Calendar c = Calendar.getInstance();
            // Half an hour after local midnight today. The clip must still be counted in today's
            // list.
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 30);
            c.set(Calendar.SECOND, 0);
            clip("a", "person", c.getTimeInMillis());
            CloudListActivity a = open().get();
            StandIns.await(() -> a.mAdapter.getItemCount() == 1);
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void recordingsHaveSoundAgainAfterTheScreenComesBack() {
        ActivityController<CloudListActivity> c = open();
        // After a pause and resume, writePlayback with 320 zero bytes and the arguments shown must
        // still return true.
        c.pause().resume();
        byte[] pcm = new byte[320];
        assertTrue(SimplexAudioManager.getInstance().writePlayback(0, pcm, pcm.length, 8000));
    }

    @Test
    public void noPlanShowsTheHintAndOpensTheStoreOnce() {
        // No plan is seeded here, so the backend reports none for T100.
        ActivityController<CloudListActivity> c = open();
        CloudListActivity a = c.get();
        StandIns.await(() -> a.findViewById(R.id.layout_no_permission).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.cloud_hint_buy), a.text_result.getText().toString());
        assertEquals(View.VISIBLE, a.bar_buy_cloud.getVisibility());
        // The first answer without a plan starts PayActivity.
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), store.getComponent().getClassName());

        // Back from the store the list is asked for again, but the store does not open by itself.
        a.text_result.setText("");
        // The text was cleared just before this, so the await below passes only once the reload
        // after resume sets the hint again.
        c.pause().resume();
        StandIns.await(() -> a.text_result.getText().toString().equals(a.getString(R.string.cloud_hint_buy)));
        assertNull(shadowOf(a).getNextStartedActivity());

        // A plan that expired a day ago switches the hint from buy to renew.
        server.putCloudPlan("T100", 7, System.currentTimeMillis() - 86400000L);
        c.pause().resume();
        StandIns.await(() -> a.text_result.getText().toString().equals(a.getString(R.string.cloud_hint_renew)));
    }

    @Test
    public void aDeviceNotInTheAccountHasNoCloudAndNoStore() {
        app.device.DeviceInfo other = device(1);
        // T900 was never added to the account, so the screen shows the unavailable hint, hides the
        // buy bar and starts no activity.
        other.setDeviceId("T900");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudListActivity.class).putExtra("device", other);
        CloudListActivity a = Robolectric.buildActivity(CloudListActivity.class, intent).setup().get();
        StandIns.await(() -> a.findViewById(R.id.layout_no_permission).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.cloud_hint_unavailable), a.text_result.getText().toString());
        assertEquals(View.GONE, a.bar_buy_cloud.getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
