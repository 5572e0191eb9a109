/*
 * Checks that setting up an activity makes JNat initialise P2P once, with the session's user id
 * and the app secret, and not at all for the session token "expired". StandIns.registerSdk also
 * resets ShadowJNat, so each test's init count starts at zero.
 */
package com.lanlafen.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lanlafen.stub.ShadowJNat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** P2P start-up under JNat, through the native SDK stand-in (ShadowJNat). */
@RunWith(RobolectricTestRunner.class)
public class JNatStandInTest {

    /**
     * Runs both before and after each test, so a device command left waiting by one test never
     * takes a later test's reply.
     */
    @Before
    @After
    public void cancelCommands() {
        StandIns.cancelPendingCommands();
    }

    @Test
    public void resumingAnActivityWithASessionInitialisesP2p() {
        StandIns.registerSdk();
        StandIns.session("10000001", "501_abc");
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, ShadowJNat.initCount());
        assertEquals("10000001", ShadowJNat.initUid());
        assertEquals("test-secret", ShadowJNat.initAppKey());
    }

    @Test
    public void withoutSessionResumingDoesNotInitialise() {
        StandIns.registerSdk();
        StandIns.session("10000001", "expired");
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(0, ShadowJNat.initCount());
    }
}
