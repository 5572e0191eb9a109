package com.lanlafen.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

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
        Cam.quiet();
    }

    @Test
    public void speakerVolumeShowsAndIsChangedWithTheWheel() {
        AudioSetActivity screen = Cam.start(AudioSetActivity.class, Cam.device(1, 1L, "12.1.1"));
        JBar speaker = screen.findViewById(R.id.n1);
        Cam.reply(0x1186, 0, 0, 4, 10);
        assertEquals("4", speaker.getDetailText().toString());
        speaker.performClick();
        WheelView wheel = Cam.dialog().findViewById(R.id.r3);
        assertEquals(4, wheel.getCurrentItem());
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
        Cam.reply(0x1142, 0, 0, 1);
        assertEquals(screen.getString(R.string.H4), format.getDetailText().toString());
        format.performClick();
        Cam.pick(screen.getString(R.string.I4));
        assertEquals(0, Cam.sent(0x1140)[5]);
        Cam.reply(0x1140, 1, 0, 0);
        assertEquals(screen.getString(R.string.F2), ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.H4), format.getDetailText().toString());
    }

    @Test
    public void aWrongPasswordAnswerClosesTheScreenAndTheHub() {
        DeviceSettingsActivity hub = Cam.start(DeviceSettingsActivity.class, Cam.device(1, 1L, "12.1.1"));
        hub.findViewById(R.id.bar_video_set).performClick();
        Intent toScreen = shadowOf(hub).getNextStartedActivity();
        VideoSetActivity screen = Robolectric.buildActivity(VideoSetActivity.class, toScreen).setup().get();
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
        assertEquals("16.0GB", ((JBar) screen.findViewById(R.id.p1)).getDetailText().toString());
        assertEquals("12.0GB", ((TextView) screen.findViewById(R.id.Q8)).getText().toString());
        // type 1, manual off, mode 0, main stream, alarm recording on, channel 0.
        Cam.reply(0x1043, 0, 1, 0, 0, 0, 0, 1, 0);
        JBar manual = screen.findViewById(R.id.t0);
        assertTrue(((JBar) screen.findViewById(R.id.g)).getSwitch().getSwitch());
        manual.getSwitch().performClick();
        assertEquals(screen.getString(R.string.n2), ShadowToast.getTextOfLatestToast());
        Cam.settle();
        assertNull(Cam.last(0x1045));
        assertFalse(manual.getSwitch().getSwitch());
    }

    @Test
    public void formattingTheCardReadsTheStorageAgain() {
        IPCRecordSetActivity screen = Cam.start(IPCRecordSetActivity.class, Cam.device(1, 1L, "9.1.1"));
        Cam.reply(0x1027, 0, 0, 0, 0x40, 0, 0, 0, 0x10, 0);
        screen.findViewById(R.id.Y).performClick();
        Cam.positive();
        Cam.reply(0x1081, 0, 0);
        assertEquals(screen.getString(R.string.G2), ShadowToast.getTextOfLatestToast());
        Cam.sent(0x1027, 2);
    }
}
