package com.x.srihome.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.db.AppPrefs;

import com.lanlafen.DeviceActivity;
import com.lanlafen.LoginActivity;
import com.lanlafen.core.StandIns;
import com.lanlafen.stub.BackendServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.x.srihome.R;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat's auth answer, delivered to WXEntryActivity, reaches the waiting login screen. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @AfterClass
    public static void stopServer() {
        BackendServer.stopRunning();
    }

    /** Delivers an auth answer the way WeChat does, through the SDK's own message channel. */
    private static void answer(Application app, int error, String code) {
        // The error code and the auth code are the only fields the test varies.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = error;
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        // The message token is set both on the args and in the bundle, together with the platform
        // id, matching what the SDK's channel sends.
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_PLATFORMID_KEY, ConstantsAPI.Token.WX_TOKEN_PLATFORMID_VALUE);
        MMessageActV2.send(app, args);
        // MMessageActV2.send starts an activity, which the application shadow records, so the test
        // reads the delivered intent from there.
        Intent delivered = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), delivered.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, delivered).setup().get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAuthAnswerLogsInAndAFailureIsShown() throws Exception {
        // The app starts clean, an external directory is provided, and privacy consent is set
        // before the login screen opens.
        StandIns.cleanStart();
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        AppPrefs.getInstance().setPrivacyApply(app, true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The WeChat button is tapped before each answer, so the login screen is waiting when the
        // answer arrives.
        StandIns.tap(login.findViewById(R.id.image_wechat));

        answer(app, -4, "");
        // Error -4 appears in the toast as the failure text followed by ":wx-4".
        assertEquals(app.getString(R.string.third_party_login_failed) + ":wx-4", ShadowToast.getTextOfLatestToast());

        StandIns.tap(login.findViewById(R.id.image_wechat));
        answer(app, 0, "wx-code-1");
        StandIns.await(login::isFinishing);
        Intent next;
        // Started intents without a component are skipped until one names an activity class.
        do {
            next = shadowOf(login).getNextStartedActivity();
        } while (next.getComponent() == null);
        assertEquals(DeviceActivity.class.getName(), next.getComponent().getClassName());
    }
}
