package com.lanlafen.video.x;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.core.SimplexAudioManager;
import app.device.DeviceInfo;
import app.device.DeviceManager;

import com.lanlafen.core.StandIns;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The live screen leaves audio alone during a phone call. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallAudioTest {

    @Test
    public void noPlayoutOrTalkDuringAPhoneCall() {
        StandIns.cancelPendingCommands();
        StandIns.registerSdk();
        StandIns.session("u1", "501_abc");
        Application app = RuntimeEnvironment.getApplication();
        SimplexAudioManager audio = SimplexAudioManager.getInstance();
        // SimplexAudioManager is a process-wide instance from getInstance, so playout and
        // recording are stopped first; otherwise state left by another test could decide the
        // assertions below.
        audio.stopPlayout();
        audio.stopRecording();
        AudioManager audioManager = app.getSystemService(AudioManager.class);
        // This call mode is the only condition that separates this test from the talk test in
        // XIpcVideoActivityTest, where the same press does record.
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        DeviceInfo listed = new DeviceInfo();
        listed.setDeviceId("T100");
        DeviceManager.getInstance().syncDevices(Collections.singletonList(listed));
        // The password and state are set on the instance that DeviceManager holds after
        // syncDevices, not on the listed object.
        DeviceInfo device = DeviceManager.getInstance().getDevice("T100");
        device.setDevicePassword("pw");
        device.setState(1);
        ActivityController<XIpcVideoActivity> controller = Robolectric.buildActivity(XIpcVideoActivity.class,
                new Intent(app, XIpcVideoActivity.class).putExtra("device", device)).setup();
        XIpcVideoActivity screen = controller.get();
        // Draining the main looper runs the connect and audio work the screen posted during setup
        // before any field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(StandIns.get(audio, "playTrack"));

        // mainButton is a private field of the voice call view, reached by reflection through
        // StandIns.get.
        View talk = (View) StandIns.get(screen.topRecyclerView.getVoiceCallView(), "mainButton");
        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse((Boolean) StandIns.get(audio, "recording"));
        // The press is released and the looper drained, so the button is not left held when the
        // screen closes.
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        controller.pause().stop().destroy();
    }
}
