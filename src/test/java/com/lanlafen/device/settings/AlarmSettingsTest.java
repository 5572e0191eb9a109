/*
 * Drives the alarm setting screens against a camera the test answers for through Cam. Each test
 * starts a screen with a device of a given type, product and firmware. It then answers the
 * commands the screen sends and checks what the screen shows and which bytes it sends back. Status
 * 0 in a reply is the accepted case and a non-zero status the refused or failed case; switches and
 * labels are checked after the device's answer.
 */
package com.lanlafen.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.db.AppPrefs;

import com.lanlafen.core.StandIns;
import com.lanlafen.lib.wheel.WheelView;
import com.lanlafen.widget.JBar;
import com.lanlafen.widget.JEdit;
import com.x.srihome.R;

import java.nio.charset.StandardCharsets;

import org.junit.After;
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
        // Fresh SDK state with the native callback cleared, so ShadowJNat only records commands
        // and every reply comes from Cam.
        Cam.silent();
        // This user's id: the 501 in the "501_777" alarm ids that the replies carry.
        AppPrefs.getInstance().setRecentLoginUserId(RuntimeEnvironment.getApplication(), "501");
    }

    @After
    public void tearDown() {
        StandIns.cancelPendingCommands();
    }

    @Test
    public void reportedSettingsShowAndMotionSwitchSendsTheOtherState() {
        // In the reply below, the 7 before "501_777" equals that string's byte length.
        AlarmSetActivity screen = Cam.start(AlarmSetActivity.class, Cam.device(1, 1L, "9.1.1"));
        // defence, e-mail alarm, motion detection, sensitivity, then the alarm ids "501_777".
        Cam.reply(0x1029, 0, Cam.fields(1, 0, 1, 3, 7, "501_777"));
        JBar motion = screen.findViewById(R.id.bar_motion_detect_switch);
        // Defence 1 turns the push switch on, e-mail 0 leaves its switch off, motion 1 turns the
        // motion switch on, and sensitivity 3 shows as the row's text.
        assertTrue(((JBar) screen.findViewById(R.id.bar_receive_alarm_push)).getSwitch().getSwitch());
        assertFalse(((JBar) screen.findViewById(R.id.bar_email_alarm_switch)).getSwitch().getSwitch());
        assertTrue(motion.getSwitch().getSwitch());
        assertEquals("3", ((JBar) screen.findViewById(R.id.bar_motion_detect_sensitivity)).getDetailText().toString());
        // Motion was reported as 1, so the tap must send the other state, 0, in byte 5 of 0x1037.
        StandIns.tap(motion.getSwitch());
        assertEquals(0, Cam.sent(0x1037)[5]);
        // The switch is checked only after the device's status-0 answer.
        Cam.reply(0x1037, 0, 0);
        assertFalse(motion.getSwitch().getSwitch());
    }

    @Test
    public void pushSwitchTakesThisUserOutOfTheDeviceAlarmList() {
        XAlarmSet12Activity screen = Cam.start(XAlarmSet12Activity.class, Cam.device(1, 1L, "12.1.1"));
        Cam.reply(0x1262, 0, Cam.fields(0, 7, "501_777"));
        JBar push = screen.findViewById(R.id.jbar_device_set_receive_alarm_push_switch);
        assertTrue(push.getSwitch().getSwitch());
        StandIns.tap(push.getSwitch());
        // ISO-8859-1 maps each byte to one char, so the substring checks see the raw bytes.
        String sent = new String(Cam.sent(0x1033), StandardCharsets.ISO_8859_1);
        // Turning push off takes this user out: the list sent back keeps 777 and drops 501.
        assertTrue(sent, sent.contains("777") && !sent.contains("501"));
        Cam.reply(0x1033, 0);
        assertFalse(push.getSwitch().getSwitch());
    }

    @Test
    public void motionAreaIsReadEditedAndSentBack() {
        XAlarmSet12Activity screen = Cam.start(XAlarmSet12Activity.class, Cam.device(1, 1L, "12.1.1"));
        // The tap makes the screen ask for the area with 0x1090, and the editor is opened from
        // that reply.
        StandIns.tap(screen.findViewById(R.id.jbar_device_set_motion_detect_area));
        // Fields 2 and 4 carry 22 and 18, then one byte per cell from field 5: 22 * 18 = 396
        // cells, the first set to 1.
        int[] area = new int[5 + 22 * 18];
        area[2] = 22;
        area[4] = 18;
        area[5] = 1;
        Cam.reply(0x1090, 0, area);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(22, next.getIntExtra("width", 0));
        assertEquals(1, next.getByteArrayExtra("data")[0]);
        MotionDetectAreaSetActivity editor = Robolectric.buildActivity(MotionDetectAreaSetActivity.class, next).setup().get();
        StandIns.tap(editor.findViewById(R.id.O));
        // Saving sends 0x1092 as 12 bytes plus one per cell, 408 here, and after the tap on R.id.O
        // its final byte is 1.
        Cam.save(editor, R.id.C9);
        byte[] sent = Cam.sent(0x1092);
        assertEquals(12 + 22 * 18, sent.length);
        assertEquals(1, sent[sent.length - 1]);
        Cam.reply(0x1092, 0, 0);
        assertEquals(editor.getString(R.string.G2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedAreaReadOpensNoAreaEditor() {
        XAlarmSet12Activity screen = Cam.start(XAlarmSet12Activity.class, Cam.device(1, 1L, "12.1.1"));
        StandIns.tap(screen.findViewById(R.id.jbar_device_set_motion_detect_area));
        // Status 1 marks the area read as failed, so no activity may start.
        Cam.reply(0x1090, 1);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aRefusedWakeupToneKeepsTheToneShown() {
        NvrAlarmSetActivity screen = Cam.start(NvrAlarmSetActivity.class, Cam.device(13, 1L, "12.1.1"));
        // Fields 0, 1 make the tone row show R.string.T4.
        Cam.reply(0x1156, 0, 0, 1);
        JBar tone = screen.findViewById(R.id.D1);
        assertEquals(screen.getString(R.string.T4), tone.getDetailText().toString());
        StandIns.tap(tone);
        Cam.pick(screen.getString(R.string.U4));
        // Status 1 refuses the picked U4, and the row must still show T4.
        Cam.reply(0x1154, 1);
        assertEquals(screen.getString(R.string.T4), tone.getDetailText().toString());
    }

    @Test
    public void nvrAlarmFollowsTheChosenChannel() {
        NvrAlarmSetActivity screen = Cam.start(NvrAlarmSetActivity.class, Cam.device(4, 1L, "12.1.1"));
        // The first field is the channel, 0; the 3 before "777" equals its byte length.
        Cam.reply(0x1047, 0, Cam.fields(0, 0, 0, 0, 3, 3, "777"));
        StandIns.tap(screen.findViewById(R.id.z0));
        Cam.pick(screen.getString(R.string.n) + "3");
        // The second 0x1047 is waited for because the first was the initial read; the row labelled
        // 3 is sent as channel 2.
        assertEquals(2, Cam.sent(0x1047, 2)[5]);
        Cam.reply(0x1047, 0, Cam.fields(2, 0, 0, 1, 3, 3, "777"));
        JBar motion = screen.findViewById(R.id.y0);
        assertTrue(motion.getSwitch().getSwitch());
        assertEquals(screen.getString(R.string.n) + "3", ((JBar) screen.findViewById(R.id.z0)).getDetailText().toString());
        StandIns.tap(motion.getSwitch());
        // Motion was on, so the tap sends state 0 in byte 5 and the chosen channel 2 in byte 6.
        byte[] set = Cam.sent(0x1049);
        assertEquals("state 0 on channel 2", "state " + set[5] + " on channel " + set[6]);
    }

    @Test
    public void sensitivityGoesToTheCommandOfTheChosenAlarmType() {
        // Fields 0, 1 show type G0; picking H0 sends type 2 in byte 5 of 0x1272.
        XAlarmSetActivity screen = Cam.start(XAlarmSetActivity.class, Cam.device(1, 230000007789L, "12.1.1"));
        Cam.reply(0x1270, 0, 0, 1);
        JBar type = screen.findViewById(R.id.i);
        assertEquals(screen.getString(R.string.G0), type.getDetailText().toString());
        StandIns.tap(type);
        Cam.pick(screen.getString(R.string.H0));
        assertEquals(2, Cam.sent(0x1272)[5]);
        Cam.reply(0x1272, 0, 0, 2);
        assertEquals(screen.getString(R.string.H0), type.getDetailText().toString());
        // Humanoid alarm: its own sensitivity, value 3 of at most 5.
        Cam.reply(0x1274, 0, 0, 3, 5);
        JBar sensitivity = screen.findViewById(R.id.x0);
        assertEquals("3", sensitivity.getDetailText().toString());
        StandIns.tap(sensitivity);
        ((WheelView) Cam.dialog().findViewById(R.id.r3)).setCurrentItem(4);
        Cam.positive();
        // Wheel item 4 is sent as sensitivity 4 in byte 5 of 0x1276.
        assertEquals(4, Cam.sent(0x1276)[5]);
    }

    @Test
    public void firmwareThatCannotReadTheAudioAndLightAlarmsDoesNotShowThem() {
        // No reply is given, so both rows are already hidden before any device answer for firmware
        // 8.9.1.
        XAlarmSetActivity screen = Cam.start(XAlarmSetActivity.class, Cam.device(1, 230000007789L, "8.9.1"));
        assertFalse(screen.findViewById(R.id.l).isShown());
        assertFalse(screen.findViewById(R.id.j0).isShown());
    }

    @Test
    public void pirScheduleAcrossMidnightShowsAsTwoRangesAndPirOffHidesIt() {
        PirAlarmSetActivity screen = Cam.start(PirAlarmSetActivity.class, Cam.device(1, 250000008014L, "13.1.1"));
        Cam.reply(0x1146, 0, 0, 1);
        JBar plan = screen.findViewById(R.id.bar_pir_plan_time);
        assertTrue(plan.isShown());
        // The start, 22:30, is later than the end, 06:00, so the schedule is split at midnight
        // into two ranges.
        Cam.reply(0x1194, 0, 0, 22, 30, 6, 0);
        assertEquals("22:30~24:00,00:00~06:00", plan.getDetailText().toString());
        StandIns.tap(((JBar) screen.findViewById(R.id.bar_pir_state)).getSwitch());
        // PIR was 1, so the tap sends 0; the following 0, 0 answer must hide the plan row.
        assertEquals(0, Cam.sent(0x1144)[5]);
        Cam.reply(0x1144, 0, 0, 0);
        assertFalse(plan.isShown());
    }

    @Test
    public void emailAlarmChecksThePortsThenSendsTheSettings() {
        // The settings come from the intent, not from a device reply, and the port field shows the
        // given 25.
        Intent intent = new Intent().putExtra("device", Cam.device(1, 1L, "12.1.1"))
                .putExtra("smtpServer", "smtp.example.com").putExtra("smtpPort", 25).putExtra("sslPort", 465)
                .putExtra("username", "me@example.com").putExtra("password", "p").putExtra("sender", "")
                .putExtra("receiver", "you@example.com").putExtra("cc", "");
        EmailAlarmSetActivity screen = Robolectric.buildActivity(EmailAlarmSetActivity.class, intent).setup().get();
        JEdit port = screen.findViewById(R.id.edit_smtp_port);
        assertEquals("25", port.getText().toString());
        // A port that is not a number stops the save with the port_invalid toast.
        port.setText("x");
        Cam.save(screen, R.id.top_bar);
        assertEquals(screen.getString(R.string.port_invalid), ShadowToast.getTextOfLatestToast());
        port.setText("587");
        // With port 587 the save sends 0x1085, and a status-0 answer closes the screen.
        Cam.save(screen, R.id.top_bar);
        String sent = new String(Cam.sent(0x1085), StandardCharsets.ISO_8859_1);
        assertTrue(sent, sent.contains("smtp.example.com") && sent.contains("you@example.com"));
        Cam.reply(0x1085, 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pir2HumanSensitivityShowsAndIsSentFromTheWheel() {
        PirAlarmSetActivity2 screen = Cam.start(PirAlarmSetActivity2.class, Cam.device(1, 18121800001L, "9.1.1"));
        JBar human = screen.findViewById(R.id.b0);
        // channel 0, sensitivity 3 of at most 5
        Cam.reply(0x1274, 0, 0, 3, 5);
        assertEquals("3", human.getDetailText().toString());
        StandIns.tap(human);
        ((WheelView) Cam.dialog().findViewById(R.id.r3)).setCurrentItem(4);
        // Wheel item 4 is sent as 4, and the row shows 4 once the device echoes it back.
        Cam.positive();
        assertEquals(4, Cam.sent(0x1276)[5]);
        Cam.reply(0x1276, 0, 0, 4);
        assertEquals("4", human.getDetailText().toString());
    }
}
