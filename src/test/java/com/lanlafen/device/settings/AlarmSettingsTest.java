package com.lanlafen.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.db.AppPrefs;

import com.lanlafen.widget.JBar;
import com.lanlafen.widget.JEdit;
import com.x.srihome.R;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Alarm settings: what the device reports shows on the switches, and a switch sends its change. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsTest {

    @Before
    public void setUp() {
        Cam.silent();
        AppPrefs.getInstance().setRecentLoginUserId(RuntimeEnvironment.getApplication(), "501");
    }

    private static int[] withText(int[] head, String text) {
        int[] fields = new int[head.length + 1 + text.length()];
        System.arraycopy(head, 0, fields, 0, head.length);
        fields[head.length] = text.length();
        for (int i = 0; i < text.length(); i++) {
            fields[head.length + 1 + i] = text.charAt(i);
        }
        return fields;
    }

    @Test
    public void reportedSettingsShowAndMotionSwitchSendsTheOtherState() {
        AlarmSetActivity screen = Cam.start(AlarmSetActivity.class, Cam.device(1, 1L, "9.1.1"));
        // defence, e-mail alarm, motion detection, sensitivity, then the alarm ids "501_777".
        Cam.reply(0x1029, 0, withText(new int[]{1, 0, 1, 3}, "501_777"));
        JBar motion = screen.findViewById(R.id.bar_motion_detect_switch);
        assertTrue(((JBar) screen.findViewById(R.id.bar_receive_alarm_push)).getSwitch().getSwitch());
        assertFalse(((JBar) screen.findViewById(R.id.bar_email_alarm_switch)).getSwitch().getSwitch());
        assertTrue(motion.getSwitch().getSwitch());
        assertEquals("3", ((JBar) screen.findViewById(R.id.bar_motion_detect_sensitivity)).getDetailText().toString());
        motion.getSwitch().performClick();
        assertEquals(0, Cam.sent(0x1037)[5]);
        Cam.reply(0x1037, 0, 0);
        assertFalse(motion.getSwitch().getSwitch());
    }

    @Test
    public void aFailedSetLeavesTheSwitchOff() {
        AlarmSetActivity screen = Cam.start(AlarmSetActivity.class, Cam.device(1, 1L, "9.1.1"));
        Cam.reply(0x1029, 0, withText(new int[]{0, 0, 0, 3}, ""));
        JBar motion = screen.findViewById(R.id.bar_motion_detect_switch);
        motion.getSwitch().performClick();
        assertEquals(1, Cam.sent(0x1037)[5]);
        Cam.reply(0x1037, 2, 0);
        assertFalse(motion.getSwitch().getSwitch());
    }

    @Test
    public void pushSwitchTakesThisUserOutOfTheDeviceAlarmList() {
        XAlarmSet12Activity screen = Cam.start(XAlarmSet12Activity.class, Cam.device(1, 1L, "12.1.1"));
        Cam.reply(0x1262, 0, withText(new int[]{0}, "501_777"));
        JBar push = screen.findViewById(R.id.jbar_device_set_receive_alarm_push_switch);
        assertTrue(push.getSwitch().getSwitch());
        push.getSwitch().performClick();
        String sent = new String(Cam.sent(0x1033), StandardCharsets.ISO_8859_1);
        assertTrue(sent, sent.contains("777") && !sent.contains("501"));
        Cam.reply(0x1033, 0);
        assertFalse(push.getSwitch().getSwitch());
    }

    @Test
    public void motionAreaIsReadEditedAndSentBack() {
        XAlarmSet12Activity screen = Cam.start(XAlarmSet12Activity.class, Cam.device(1, 1L, "12.1.1"));
        screen.findViewById(R.id.jbar_device_set_motion_detect_area).performClick();
        int[] area = new int[5 + 22 * 18];
        area[2] = 22;
        area[4] = 18;
        area[5] = 1;
        Cam.reply(0x1090, 0, area);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(22, next.getIntExtra("width", 0));
        assertEquals(1, next.getByteArrayExtra("data")[0]);
        MotionDetectAreaSetActivity editor = Robolectric.buildActivity(MotionDetectAreaSetActivity.class, next).setup().get();
        editor.findViewById(R.id.O).performClick();
        Cam.save(editor, R.id.C9);
        byte[] sent = Cam.sent(0x1092);
        assertEquals(12 + 22 * 18, sent.length);
        assertEquals(1, sent[sent.length - 1]);
        Cam.reply(0x1092, 0, 0);
        assertEquals(editor.getString(R.string.G2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nvrAlarmFollowsTheChosenChannel() {
        NvrAlarmSetActivity screen = Cam.start(NvrAlarmSetActivity.class, Cam.device(4, 1L, "12.1.1"));
        Cam.reply(0x1047, 0, withText(new int[]{0, 0, 0, 0, 3}, "777"));
        screen.findViewById(R.id.z0).performClick();
        Cam.pick(screen.getString(R.string.n) + "3");
        assertEquals(2, Cam.sent(0x1047)[5]);
        Cam.reply(0x1047, 0, withText(new int[]{2, 0, 0, 1, 3}, "777"));
        JBar motion = screen.findViewById(R.id.y0);
        assertTrue(motion.getSwitch().getSwitch());
        assertEquals(screen.getString(R.string.n) + "3", ((JBar) screen.findViewById(R.id.z0)).getDetailText().toString());
        motion.getSwitch().performClick();
        byte[] set = Cam.sent(0x1049);
        assertEquals("state 0 on channel 2", "state " + set[5] + " on channel " + set[6]);
    }

    @Test
    public void emailAlarmChecksThePortsThenSendsTheSettings() {
        Intent intent = new Intent().putExtra("device", Cam.device(1, 1L, "12.1.1"))
                .putExtra("smtpServer", "smtp.example.com").putExtra("smtpPort", 25).putExtra("sslPort", 465)
                .putExtra("username", "me@example.com").putExtra("password", "p").putExtra("sender", "")
                .putExtra("receiver", "you@example.com").putExtra("cc", "");
        EmailAlarmSetActivity screen = Robolectric.buildActivity(EmailAlarmSetActivity.class, intent).setup().get();
        JEdit port = screen.findViewById(R.id.edit_smtp_port);
        assertEquals("25", port.getText().toString());
        port.setText("x");
        Cam.save(screen, R.id.top_bar);
        assertEquals(screen.getString(R.string.port_invalid), ShadowToast.getTextOfLatestToast());
        port.setText("587");
        Cam.save(screen, R.id.top_bar);
        String sent = new String(Cam.sent(0x1085), StandardCharsets.ISO_8859_1);
        assertTrue(sent, sent.contains("smtp.example.com") && sent.contains("you@example.com"));
        Cam.reply(0x1085, 0);
        assertTrue(screen.isFinishing());
    }
}
