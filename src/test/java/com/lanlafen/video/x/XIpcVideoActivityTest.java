package com.lanlafen.video.x;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.core.BroadcastHelper;
import app.core.ImageCache;
import app.core.SimplexAudioManager;
import app.device.DeviceInfo;
import app.device.DeviceManager;

import com.lanlafen.core.JNat;
import com.lanlafen.core.StandIns;
import com.lanlafen.stub.ShadowJNat;
import com.x.srihome.R;

import dialog.LoadingDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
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

/** The default live screen: connect, wrong password, PTZ, snapshot, record, talk, light. */
@RunWith(RobolectricTestRunner.class)
public class XIpcVideoActivityTest {
    /**
     * These three fields are replaced whenever open() runs again, so a test that reopens must
     * destroy the old controller itself.
     */
    private Application app;
    private ActivityController<XIpcVideoActivity> controller;
    private XIpcVideoActivity screen;

    @Before
    public void setUp() {
        StandIns.cancelPendingCommands();
        StandIns.registerSdk();
        StandIns.session("u1", "501_abc");
        app = RuntimeEnvironment.getApplication();
        open(0L);
    }

    /** A closed screen stops its device commands, so no reply reaches a later test. */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Opens the screen on a fresh T100 entry with name, password pw and state 1. productId selects
     * the kind of camera, so the light test can reopen as a light camera.
     */
    private void open(long productId) {
        DeviceInfo listed = new DeviceInfo();
        listed.setDeviceId("T100");
        DeviceManager.getInstance().syncDevices(Collections.singletonList(listed));
        DeviceInfo device = DeviceManager.getInstance().getDevice("T100");
        device.setDeviceName("Door");
        device.setDevicePassword("pw");
        device.setState(1);
        device.setProductId(productId);
        controller = Robolectric.buildActivity(XIpcVideoActivity.class,
                new Intent(app, XIpcVideoActivity.class).putExtra("device", device)).setup();
        screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectsAndShowsTheVideoThenSavesTheListThumbnail() {
        // By now setUp has drained the looper, so the connect request has reached the shadow and
        // both the loading and the failure views are hidden.
        assertTrue(ShadowJNat.connectedDevices().contains("T100"));
        assertEquals(View.GONE, screen.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_connect_fail).getVisibility());
        // The first rendered frame becomes the device's list thumbnail, and the list is told.
        StandIns.await(() -> new File(ImageCache.getHeaderDir(), "T100.cache").isFile());
        StandIns.await(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> BroadcastHelper.Actions.refreshDeviceAction.equals(i.getAction())
                        && "T100".equals(i.getStringExtra("deviceID"))));
    }

    @Test
    public void wrongPasswordAsksForTheRightOneAndReconnectsWithIt() {
        // A connect failure with code 8 is injected as if the SDK had called back, and the screen
        // answers by showing an input dialog.
        JNat.getInstance().jni_onConnectFailed("T100", 8);
        shadowOf(Looper.getMainLooper()).idle();
        LoadingDialog ask = (LoadingDialog) ShadowDialog.getLatestDialog();
        ask.getInputView().setText("secret");
        // android.R.id.button1 is the dialog's positive button.
        StandIns.tap(ask.findViewById(android.R.id.button1));
        shadowOf(Looper.getMainLooper()).idle();
        // The typed password is written back to the device that DeviceManager holds.
        assertEquals("secret", DeviceManager.getInstance().getDevice("T100").getDevicePassword());
        // The newest command's data ends with the new password, which shows that the reconnect
        // uses it; the loading view is then awaited until hidden again.
        StandIns.await(() -> {
            List<ShadowJNat.SentCommand> sent = ShadowJNat.sentCommands();
            return new String(sent.get(sent.size() - 1).data, StandardCharsets.UTF_8).endsWith("secret");
        });
        StandIns.await(() -> screen.findViewById(R.id.loading_view).getVisibility() == View.GONE);
    }

    @Test
    public void flingOnTheVideoMovesTheCameraForALengthDependentTime() {
        // A camera that refuses the move (status 8) is reported to the user.
        ShadowJNat.replyBodies.put(0x1098, new byte[]{8});
        screen.onVideoViewFling(null, 0, 1, 50);
        StandIns.await(() -> app.getString(R.string.operation_refused).equals(ShadowToast.getTextOfLatestToast()));
        // The reply is cleared so that later moves get the shadow's default reply and are
        // accepted.
        ShadowJNat.replyBodies.clear();
        shadowOf(Looper.getMainLooper()).idle();
        screen.onVideoViewFling(null, 0, 2, 150);
        // The refused fling was the first 0x1098 command, so the 150 ms fling is the second.
        byte[] data = move(2);
        // channel 0, direction 2, 150 + (150 - 100) * 2 = 250 ms, then the password.
        assertArrayEquals(new byte[]{0, 2, 4, 0, (byte) 250, 'p', 'w'}, Arrays.copyOfRange(data, 5, 12));
        screen.onVideoViewFling(null, 0, 1, 350);
        data = move(3);
        // The duration is read from bytes 8 and 9 as a big-endian 16-bit value. For the second
        // move, bytes 0 and 250 give 250.
        assertEquals(1000, ((data[8] & 0xff) << 8) | (data[9] & 0xff));
    }

    /** The nth move command (0x1098) sent, once its acknowledgement has been taken. */
    private static byte[] move(int n) {
        // The test waits until the nth move has been sent and no 0x1098 command is still pending,
        // then drains the looper. This keeps the next fling from overlapping an unacknowledged
        // one.
        StandIns.await(() -> moves().size() >= n && StandIns.pendingCommands(0x1098) == 0);
        shadowOf(Looper.getMainLooper()).idle();
        return moves().get(n - 1);
    }

    /**
     * Collects the data of every sent 0x1098 command in send order, so index n - 1 is the nth
     * move.
     */
    private static List<byte[]> moves() {
        List<byte[]> moves = new java.util.ArrayList<>();
        for (ShadowJNat.SentCommand c : ShadowJNat.sentCommands()) {
            if (c.command() == 0x1098) {
                moves.add(c.data);
            }
        }
        return moves;
    }

    @Test
    public void captureSavesAPictureOfTheLiveView() {
        File dir = new File(ImageCache.getScreenshotDir());
        StandIns.tap(screen.findViewById(R.id.layout_button_capture));
        // dir.list() is null while the directory does not exist. The test passes once a file named
        // T100_*.jpg appears.
        StandIns.await(() -> dir.list() != null && Arrays.stream(dir.list()).anyMatch(n -> n.startsWith("T100_") && n.endsWith(".jpg")));
    }

    @Test
    public void recordButtonStartsThenStopsTheLocalRecording() {
        View record = screen.findViewById(R.id.layout_button_record);
        StandIns.tap(record);
        // The first tap starts MP4 recording for T100 and shows the record state. The second stops
        // the recording and hides the state again.
        assertTrue(JNat.getInstance().isRecordMp4("T100", 0));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_record_state).getVisibility());
        StandIns.tap(record);
        assertFalse(JNat.getInstance().isRecordMp4("T100", 0));
        assertEquals(View.GONE, screen.findViewById(R.id.layout_record_state).getVisibility());
    }

    @Test
    public void holdingTheTalkButtonRecordsTheMicrophoneUntilReleased() {
        // The audio manager is shared, so recording is stopped first. Only the press below can
        // then set the recording field to true.
        SimplexAudioManager.getInstance().stopRecording();
        View talk = (View) StandIns.get(screen.topRecyclerView.getVoiceCallView(), "mainButton");
        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue((Boolean) StandIns.get(SimplexAudioManager.getInstance(), "recording"));
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse((Boolean) StandIns.get(SimplexAudioManager.getInstance(), "recording"));
    }

    @Test
    public void lightModeShownIsTheOneTheCameraReports() {
        // The screen opened by setUp is closed before open() replaces the controller; tearDown
        // then destroys the reopened one.
        controller.pause().stop().destroy();
        // A light camera (product 19120400001) that reports mode 2 on opening.
        ShadowJNat.replyBodies.put(0x1114, new byte[]{0, 0, 2});
        open(19120400001L);
        // lightPanel is a private field of the control view, reached by reflection.
        View panel = (View) StandIns.get(screen.topRecyclerView.getControlView(), "lightPanel");
        View mode0 = panel.findViewById(R.id.bar_light_mode_0);
        View mode2 = panel.findViewById(R.id.bar_light_mode_2);
        // The mode reported by the camera selects mode 2 and leaves mode 0 unselected.
        StandIns.await(mode2::isSelected);
        assertFalse(mode0.isSelected());
        // The light tool raises the light panel, where the user picks the mode.
        View lightTool = (View) StandIns.get(screen.videoToolsView, "lightItem");
        StandIns.await(lightTool::isShown);
        StandIns.tap(lightTool);
        // The main looper's clock is advanced 300 ms, so work the tool tap delayed runs before
        // mode 0 is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        StandIns.tap(mode0);
        // Tapping a mode sends a 0x1116 command. Mode 0 becomes selected and mode 2 is deselected.
        StandIns.await(() -> ShadowJNat.sentCommands().stream().anyMatch(c -> c.command() == 0x1116));
        StandIns.await(mode0::isSelected);
        assertFalse(mode2.isSelected());
    }
}
