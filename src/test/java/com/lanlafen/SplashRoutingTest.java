/*
 * Checks how the launcher entry routes a start, to the login screen when no session is stored and
 * to the device list once an account has registered and logged in, and that JNat's key check
 * refuses each key it is given. launch() fetches the manifest's launch intent, builds the splash
 * from it, runs the main looper for one simulated second and returns the class of the screen the
 * splash started. Each test begins from StandIns.cleanStart; pending commands are cancelled after
 * each test and the server is stopped once after the class.
 */
package com.lanlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lanlafen.core.JNat;
import com.lanlafen.core.StandIns;
import com.lanlafen.global.App;
import com.lanlafen.stub.BackendServer;
import com.lanlafen.stub.ShadowJNat;

import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher, started as the host starts it, leads to login or to the device list. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {
    private BackendServer server;
    private JNat jnat;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandIns.cleanStart();
        jnat = JNat.getInstance();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        StandIns.cancelPendingCommands();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stopRunning();
    }

    /** Starts the launcher activity of the manifest and returns the screen it opens after the splash. */
    private String launch() {
        // Uses the manifest's own launch intent, so a missing or wrong launcher entry makes this
        // null and fails the test.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // One simulated second must cover the splash's own delay, or the splash has not finished
        // when asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        // Throws if the splash started nothing or started an intent without a component.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theApplicationIsCreatedAndTheKeyCheckRefusesEveryKey() throws Exception {
        assertTrue(app instanceof App);
        String shipped = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("JNAT_APP_KEY", "");
        // Marks the process as the main one, so registerAppKey gets past its main-process check.
        StandIns.mainProcess();
        // Key and secret are cleared first, so the assertion below shows a refused key leaves the
        // key empty.
        StandIns.set(jnat, "appKey", "");
        StandIns.set(jnat, "appSecret", "");
        // Tries the key shipped in the manifest meta-data (empty if absent), an empty key and
        // several malformed ones; every one must return false.
        for (String key : new String[]{shipped, "", "abc", app.getPackageName() + "-1-abc", "x-y-z"}) {
            assertFalse(key, jnat.registerAppKey(app, key));
        }
        // It went past the main-process check: the cache path reached the native layer.
        assertNotNull(ShadowJNat.cachePath());
        assertEquals("", StandIns.get(jnat, "appKey"));
        // No native callback was installed by any refused key.
        assertNull(ShadowJNat.callback());
    }

    @Test
    public void freshStartLeadsToLogin() {
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void storedSessionLeadsToTheDeviceList() {
        StandIns.Calls reg = new StandIns.Calls();
        // Registering and then logging in stores a session, which the splash then finds and sends
        // to the device list.
        jnat.register(app, "ann@example.com", "abcd1234", reg.of(JNat.RegisterCallback.class));
        assertEquals("onSuccess()", reg.first());
        StandIns.Calls login = new StandIns.Calls();
        jnat.login(app, "ann@example.com", "abcd1234", login.of(JNat.LoginCallback.class));
        assertTrue(login.first().startsWith("onLoginSuccess("));
        assertEquals(DeviceActivity.class.getName(), launch());
    }
}
