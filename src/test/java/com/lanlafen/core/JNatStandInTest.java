package com.lanlafen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import app.api.device.BaseNetRequest;

import com.lanlafen.stub.ShadowJNat;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The native SDK stand-in (ShadowJNat) under JNat. */
@RunWith(RobolectricTestRunner.class)
public class JNatStandInTest {

    @Test
    public void loadsAndTheAppKeyCheckRefusesEveryKey() {
        JNat jnat = JNat.getInstance();
        Application app = StandIns.mainProcess();
        StandIns.set(jnat, "appKey", "");
        StandIns.set(jnat, "appSecret", "");
        for (String key : new String[]{"", "abc", app.getPackageName() + "-1-abc", "x-y-z"}) {
            assertFalse(key, jnat.registerAppKey(app, key));
        }
        // It went past the main-process check: the cache path reached the native layer.
        assertNotNull(ShadowJNat.cachePath());
        assertEquals("", StandIns.get(jnat, "appKey"));
        assertEquals(null, ShadowJNat.callback());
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

    @Test
    public void connectAndDisconnectReachTheListener() {
        JNat jnat = StandIns.registerSdk();
        StandIns.Calls calls = new StandIns.Calls();
        jnat.setJNatListener(calls.of(JNat.JNatListener.class));
        assertTrue(jnat.connectTo("T100", "pw", 0));
        StandIns.await(() -> calls.names.size() >= 2);
        assertEquals("onJNatConnected", calls.names.get(0));
        assertEquals("T100", calls.arg(0, 0));
        assertEquals("onJNatFirstRenderVideo(T100, 0)", calls.call(1));
        assertEquals(1, jnat.getConnectedSize());
        jnat.disconnect("T100");
        StandIns.await(() -> calls.names.size() >= 3);
        assertEquals("onJNatDisconnect(T100)", calls.call(2));
        assertEquals(0, jnat.getConnectedSize());
    }

    @Test
    public void aDeviceCommandIsRecordedAndItsReplyReachesTheCaller() {
        StandIns.registerSdk();
        StandIns.Calls calls = new StandIns.Calls();
        new DeviceCommands().rebootDevice("T100", "pw", calls.of(DeviceCommands.RebootCallback.class));
        assertEquals("onRebootResult(T100, 0)", calls.first());
        List<ShadowJNat.SentCommand> sent = ShadowJNat.sentCommands();
        assertEquals("T100", sent.get(0).deviceId);
        assertEquals(0x1009, sent.get(0).key());
        assertEquals(0x1009, sent.get(0).command());
    }

    @Test
    public void hostNamesResolveToTheConfiguredMachine() {
        JNat.getInstance();
        BaseNetRequest.HostResolver resolver = (BaseNetRequest.HostResolver) StandIns.get(BaseNetRequest.class, "hostResolver");
        String configured = System.getProperty("stub.host");
        assertEquals(configured == null ? "127.0.0.1" : configured, resolver.resolve("api1.backend.example", 2000));
        System.setProperty("stub.host", "localhost");
        try {
            assertEquals("localhost", resolver.resolve("api2.backend.example", 2000));
        } finally {
            if (configured == null) System.clearProperty("stub.host"); else System.setProperty("stub.host", configured);
        }
    }
}
