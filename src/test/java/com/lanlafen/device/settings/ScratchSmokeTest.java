package com.lanlafen.device.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.device.DeviceInfo;

import com.lanlafen.core.StandIns;
import com.lanlafen.stub.ShadowJNat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchSmokeTest {
    @Test
    public void all() throws Exception {
        Object[][] cases = {
            {AlarmSetActivity.class, 1, 1L, "9.1.1"},
            {XAlarmSet12Activity.class, 1, 1L, "12.1.1"},
            {XAlarmSetActivity.class, 1, 230000007789L, "12.1.1"},
            {PirAlarmSetActivity.class, 1, 250000008014L, "13.1.1"},
            {PirAlarmSetActivity2.class, 1, 250000008014L, "13.1.2"},
            {NvrAlarmSetActivity.class, 4, 1L, "12.1.1"},
            {EmailAlarmSetActivity.class, 1, 1L, "12.1.1"},
            {MotionDetectAreaSetActivity.class, 1, 1L, "12.1.1"},
            {VideoSetActivity.class, 1, 1L, "12.1.1"},
            {AudioSetActivity.class, 1, 1L, "12.1.1"},
            {LightSetActivity.class, 1, 240000008007L, "12.1.1"},
            {NvrLightSetActivity.class, 13, 240000008007L, "12.1.1"},
            {IPCRecordSetActivity.class, 1, 1L, "12.1.1"},
            {NvrRecordSetActivity.class, 4, 1L, "12.1.1"},
            {NetSetActivity.class, 1, 1L, "12.1.1"},
            {XNetSet12Activity.class, 1, 1L, "12.3.1"},
            {XNetSet2Activity.class, 1, 1L, "12.3.1"},
            {NvrNetSetActivity.class, 4, 1L, "12.3.1"},
            {ModifyDevicePasswordActivity.class, 1, 1L, "12.3.1"},
            {DescribesSetActivity.class, 1, 1L, "12.3.1"},
            {BackPowerSetActivity.class, 1, 250000008014L, "12.3.1"},
            {TimeSetActivity.class, 1, 1L, "12.3.1"},
            {ChannelSetActivity.class, 13, 1L, "12.3.1"},
            {NvsChannelSetActivity.class, 13, 230000007849L, "12.3.1"},
        };
        for (Object[] c : cases) {
            StandIns.registerSdk();
            DeviceInfo d = Cam.device((Integer) c[1], (Long) c[2], (String) c[3]);
            Intent intent = new Intent().putExtra("device", d).putExtra("accessLevel", 1).putExtra("ssid", "home");
            StringBuilder sb = new StringBuilder(((Class<?>) c[0]).getSimpleName()).append(": ");
            try {
                Activity a = Robolectric.buildActivity((Class<Activity>) c[0], intent).setup().get();
                for (int i = 0; i < 40; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
                for (ShadowJNat.SentCommand s : ShadowJNat.sentCommands()) sb.append(Integer.toHexString(s.command())).append(' ');
                sb.append(a.isFinishing() ? " FINISHING" : "");
            } catch (Throwable t) {
                sb.append("CRASH ").append(t);
                StackTraceElement[] st = t.getStackTrace();
                for (int i = 0; i < Math.min(8, st.length); i++) sb.append("\n   at ").append(st[i]);
                Throwable cause = t.getCause();
                if (cause != null) { sb.append("\n  cause ").append(cause); for (int i = 0; i < Math.min(6, cause.getStackTrace().length); i++) sb.append("\n   at ").append(cause.getStackTrace()[i]); }
            }
            System.out.println("SMOKE " + sb);
        }
    }
}
