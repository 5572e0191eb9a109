package com.lanlafen.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.db.AppPrefs;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.lanlafen.DeviceActivity;
import com.lanlafen.LoginActivity;
import com.lanlafen.core.JNat;
import com.lanlafen.core.StandIns;
import com.lanlafen.stub.BackendServer;
import com.x.srihome.R;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push channel follows the account: bound when the device list opens, unbound at logout. */
@RunWith(RobolectricTestRunner.class)
public class PushAccountTest {
    @AfterClass
    public static void stopServer() {
        BackendServer.stopRunning();
    }

    private static Object boundAccount() {
        return StandIns.get(PushServiceFactory.getCloudPushService(), "account");
    }

    @Test
    public void deviceListBindsTheAccountAndLogoutUnbindsIt() throws Exception {
        BackendServer server = BackendServer.start();
        server.clear();
        JNat jnat = StandIns.registerSdk();
        StandIns.session("", "expired");
        Application app = RuntimeEnvironment.getApplication();
        StandIns.Calls reg = new StandIns.Calls();
        jnat.register(app, "ann@example.com", "pw1", reg.of(JNat.RegisterCallback.class));
        assertEquals("onSuccess()", reg.first());
        StandIns.Calls login = new StandIns.Calls();
        jnat.login(app, "ann@example.com", "pw1", login.of(JNat.LoginCallback.class));
        login.first();
        String id = server.account("ann@example.com").clientId;
        AppPrefs.getInstance().setRecentLoginUserId(app, id);
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        DeviceActivity list = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        assertEquals(id, boundAccount());
        list.getWindow().getDecorView().findViewById(R.id.p0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(boundAccount());
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
