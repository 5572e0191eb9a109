/*
 * Checks third-party login through JNat's real request classes against a local backend server.
 * setUp starts or clears the server, registers the SDK and stores an empty, expired session so
 * each login starts with no valid session. The one test logs the same identity in twice, with two
 * tokens, then with an empty token.
 */
package com.lanlafen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanlafen.stub.BackendServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** JNat's calls that no screen test reaches, through the real request classes to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JNatBackendTest {
    private JNat jnat;
    private Application app;

    @Before
    public void setUp() throws Exception {
        BackendServer.start().clear();
        jnat = StandIns.registerSdk();
        app = RuntimeEnvironment.getApplication();
        // Starts every test with an expired session, so isSessionValid turning true is due to the
        // login.
        StandIns.session("", "expired");
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stopRunning();
    }

    @Test
    public void thirdPartyLoginKeepsOneAccountPerIdentity() {
        StandIns.Calls first = new StandIns.Calls();
        jnat.thirdPartyLogin(app, 1, "", "fb-42", "fb-token", first.of(JNat.ThirdLoginCallback.class));
        assertTrue(first.first().startsWith("onThirdLoginSuccess("));
        assertTrue(jnat.isSessionValid());
        StandIns.Calls again = new StandIns.Calls();
        jnat.thirdPartyLogin(app, 1, "", "fb-42", "fb-token-2", again.of(JNat.ThirdLoginCallback.class));
        // A new token for the same identity gives exactly the same callback, so no second account
        // is made.
        assertEquals(first.first(), again.first());
        StandIns.Calls noToken = new StandIns.Calls();
        jnat.thirdPartyLogin(app, 1, "", "fb-42", "", noToken.of(JNat.ThirdLoginCallback.class));
        // An empty token is refused with error 100.
        assertEquals("onError(100)", noToken.first());
    }
}
