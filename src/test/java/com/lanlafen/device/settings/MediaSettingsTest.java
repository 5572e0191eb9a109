/*
 * Covers the audio, video, recording and light screens one activity at a time. Each test opens a
 * screen with Cam.start, answers its queries with Cam.reply, and checks what the rows show. It
 * then changes a value through a wheel, picker or switch and reads the sent byte back from
 * Cam.sent. The second Cam.reply argument is the result code: a nonzero one keeps the old video
 * format and shows a toast, while on 0x1094 it closes the screen. The NVR screens need a channel
 * picked first, and their later commands carry that channel next to the value.
 */
package com.lanlafen.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lanlafen.core.StandIns;
import com.lanlafen.lib.wheel.WheelView;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Video, audio and recording settings read from the device and changed on it. */
@RunWith(RobolectricTestRunner.class)
public class MediaSettingsTest {

    @Before
    public void setUp() {
        Cam.silent();
    }

    @After
    public void tearDown() {
        // Clears commands still pending so pendingCommands counts in the next test start from
        // zero.
        StandIns.cancelPendingCommands();
    }

    @Test
    public void speakerVolumeShowsAndIsChangedWithTheWheel() {
        AudioSetActivity screen = Cam.start(AudioSetActivity.class, Cam.device(1, 1L, "12.1.1"));
        JBar speaker = screen.findViewById(R.id.n1);
        // The reply fields are 0, 4 and 10. Only the 4 is checked, as the bar's text and as the
        // wheel's starting item.
        Cam.reply(0x1186, 0, 0, 4, 10);
        assertEquals("4", speaker.getDetailText().toString());
        StandIns.tap(speaker);
        WheelView wheel = Cam.dialog().findViewById(R.id.r3);
        assertEquals(4, wheel.getCurrentItem());
        // On this wheel the index is the volume itself: item 7 sends 7 in byte 5, and the bar
        // shows 7 only after the device echoes it.
        wheel.setCurrentItem(7);
        Cam.positive();
        assertEquals(7, Cam.sent(0x1188)[5]);
        Cam.reply(0x1188, 0, 0, 7);
        assertEquals("7", speaker.getDetailText().toString());
    }

    @Test
    public void videoFormatChangeIsSentAndAFailureKeepsTheOldFormat() {
        VideoSetActivity screen = Cam.start(VideoSetActivity.class, Cam.device(1, 1L, "12.1.1"));
        JBar format = screen.findViewById(R.id.y1);
        // A reported format of 1 shows as string H4. Picking I4 then sends 0 in byte 5.
        Cam.reply(0x1142, 0, 0, 1);
        assertEquals(screen.getString(R.string.H4), format.getDetailText().toString());
        StandIns.tap(format);
        Cam.pick(screen.getString(R.string.I4));
        assertEquals(0, Cam.sent(0x1140)[5]);
        // Result 1 is a failure: the F2 toast shows and the bar keeps H4.
        Cam.reply(0x1140, 1, 0, 0);
        assertEquals(screen.getString(R.string.F2), ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.H4), format.getDetailText().toString());
    }

    @Test
    public void aWrongPasswordAnswerClosesTheScreenAndTheHub() {
        DeviceSettingsActivity hub = Cam.start(DeviceSettingsActivity.class, Cam.device(1, 1L, "12.1.1"));
        StandIns.tap(hub.findViewById(R.id.bar_video_set));
        Intent toScreen = shadowOf(hub).getNextStartedActivity();
        VideoSetActivity screen = Robolectric.buildActivity(VideoSetActivity.class, toScreen).setup().get();
        // Result 2 on 0x1094 shows o1 and finishes the video screen. Handing that screen's result
        // code back to the hub finishes the hub too.
        Cam.reply(0x1094, 2);
        assertEquals(screen.getString(R.string.o1), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        shadowOf(hub).receiveResult(toScreen, shadowOf(screen).getResultCode(), null);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void recordingShowsTheCardAndRefusesManualRecordingDuringAlarmRecording() throws Exception {
        IPCRecordSetActivity screen = Cam.start(IPCRecordSetActivity.class, Cam.device(1, 1L, "9.1.1"));
        // 16384 MB in all, 4096 MB used.
        Cam.reply(0x1027, 0, 0, 0, 0x40, 0, 0, 0, 0x10, 0);
        // The sizes are four-byte big-endian megabytes: 0x00004000 is 16384 and 0x00001000 is
        // 4096. The total shows as 16384 / 1024 = 16.0GB and the free space as (16384 - 4096) /
        // 1024 = 12.0GB.
        assertEquals("16.0GB", ((JBar) screen.findViewById(R.id.p1)).getDetailText().toString());
        assertEquals("12.0GB", ((TextView) screen.findViewById(R.id.Q8)).getText().toString());
        // type 1, manual off, mode 0, main stream, alarm recording on, channel 0.
        Cam.reply(0x1043, 0, 1, 0, 0, 0, 0, 1, 0);
        JBar manual = screen.findViewById(R.id.t0);
        // The g switch follows the alarm-recording field, which is 1 in the reply.
        assertTrue(((JBar) screen.findViewById(R.id.g)).getSwitch().getSwitch());
        // Turning manual recording on while alarm recording is on shows n2, queues no 0x1045, and
        // leaves the switch off.
        StandIns.tap(manual.getSwitch());
        assertEquals(screen.getString(R.string.n2), ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandIns.pendingCommands(0x1045));
        assertFalse(manual.getSwitch().getSwitch());
    }

    @Test
    public void formattingTheCardReadsTheStorageAgain() {
        IPCRecordSetActivity screen = Cam.start(IPCRecordSetActivity.class, Cam.device(1, 1L, "9.1.1"));
        Cam.reply(0x1027, 0, 0, 0, 0x40, 0, 0, 0, 0x10, 0);
        // Taps the Y row and confirms the dialog. A 0x1081 reply with result 0 then shows G2.
        StandIns.tap(screen.findViewById(R.id.Y));
        Cam.positive();
        Cam.reply(0x1081, 0, 0);
        assertEquals(screen.getString(R.string.G2), ShadowToast.getTextOfLatestToast());
        // Expects a second 0x1027 storage query; the first was answered when the screen started.
        // This is the only check that the storage is read again.
        Cam.sent(0x1027, 2);
    }

    @Test
    public void lightModeAndBrightnessShowAndAPickedModeIsSent() {
        LightSetActivity screen = Cam.start(LightSetActivity.class, Cam.device(1, 1L, "9.1.1"));
        JBar mode = screen.findViewById(R.id.bar_humaniod_light_mode);
        // Each reply: channel 0, then the value.
        Cam.reply(0x1114, 0, 0, 1);
        assertEquals(screen.getString(R.string.humaniod_light_mode_1), mode.getDetailText().toString());
        // Brightness 60 shows as plain text.
        Cam.reply(0x1126, 0, 0, 60);
        assertEquals("60", ((JBar) screen.findViewById(R.id.bar_white_light_brightness)).getDetailText().toString());
        StandIns.tap(mode);
        Cam.pick(screen.getString(R.string.humaniod_light_mode_2));
        // Picking mode_2 sends 2 in byte 5. The bar shows mode_2 once the device echoes 2.
        assertEquals(2, Cam.sent(0x1116)[5]);
        Cam.reply(0x1116, 0, 0, 2);
        assertEquals(screen.getString(R.string.humaniod_light_mode_2), mode.getDetailText().toString());
    }

    @Test
    public void nvrLightFollowsTheChosenChannel() {
        NvrLightSetActivity screen = Cam.start(NvrLightSetActivity.class, Cam.device(4, 1L, "9.1.1"));
        StandIns.tap(screen.findViewById(R.id.o0));
        // Channel labels are string n plus a one-based number, while commands use zero-based
        // channels. Picking label 3 sends 2 in byte 5 of the second 0x1114 query.
        Cam.pick(screen.getString(R.string.n) + "3");
        assertEquals(2, Cam.sent(0x1114, 2)[5]);
        // The reply is result 0, channel 2 and mode 1, which shows as N1.
        Cam.reply(0x1114, 0, 2, 1);
        JBar mode = screen.findViewById(R.id.f0);
        assertEquals(screen.getString(R.string.N1), mode.getDetailText().toString());
        StandIns.tap(mode);
        Cam.pick(screen.getString(R.string.O1));
        byte[] set = Cam.sent(0x1116);
        // The mode command puts the mode in byte 5 and the channel in byte 6. Picking O1 on the
        // third channel therefore sends 2 and 2.
        assertEquals("mode 2 on channel 2", "mode " + set[5] + " on channel " + set[6]);
    }

    @Test
    public void nvrManualRecordingIsSetOnTheChosenChannel() {
        NvrRecordSetActivity screen = Cam.start(NvrRecordSetActivity.class, Cam.device(4, 1L, "7.0.1"));
        StandIns.tap(screen.findViewById(R.id.d1));
        Cam.pick(screen.getString(R.string.n) + "3");
        // Same labelling as the light screen: the third channel's label sends channel 2.
        assertEquals(2, Cam.sent(0x1043, 2)[5]);
        // NVR type 4 (two bytes), channel 2, manual recording on.
        Cam.reply(0x1043, 0, 4, 0, 2, 1);
        JBar manual = screen.findViewById(R.id.t0);
        assertTrue(manual.getSwitch().getSwitch());
        // The channel bar keeps the picked label after the reply.
        assertEquals(screen.getString(R.string.n) + "3", ((JBar) screen.findViewById(R.id.d1)).getDetailText().toString());
        // Tapping the switch while it is on sends state 0 for channel 2, in bytes 5 and 6.
        StandIns.tap(manual.getSwitch());
        byte[] set = Cam.sent(0x1045);
        assertEquals("state 0 on channel 2", "state " + set[5] + " on channel " + set[6]);
    }
}
