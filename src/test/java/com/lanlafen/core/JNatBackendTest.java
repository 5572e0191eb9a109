package com.lanlafen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.api.device.BaseNetRequest;
import app.api.device.DeviceList;

import com.lanlafen.stub.BackendServer;
import com.lanlafen.stub.WireCodec;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** JNat's account and device calls through the real request classes to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JNatBackendTest {
    private BackendServer server;
    private JNat jnat;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        server.clear();
        jnat = StandIns.registerSdk();
        app = RuntimeEnvironment.getApplication();
        StandIns.session("", "expired");
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stopRunning();
    }

    private void register(String email, String password) {
        StandIns.Calls calls = new StandIns.Calls();
        jnat.register(app, email, password, calls.of(JNat.RegisterCallback.class));
        assertEquals("onSuccess()", calls.first());
    }

    private String login(String email, String password) {
        StandIns.Calls calls = new StandIns.Calls();
        jnat.login(app, email, password, calls.of(JNat.LoginCallback.class));
        return calls.first();
    }

    /** Registers and logs in; returns the account's client id. */
    private String account(String email) {
        register(email, "pw1");
        assertTrue(login(email, "pw1").startsWith("onLoginSuccess("));
        return server.account(email).clientId;
    }

    private String listNames() {
        StandIns.Calls calls = new StandIns.Calls();
        new DeviceList().execute(jnat.getAccessToken(), calls.of(DeviceList.DeviceListCallback.class));
        calls.first();
        String[] names = (String[]) calls.arg(0, 2);
        return names == null ? "[]" : Arrays.toString(names);
    }

    @Test
    public void registerThenLoginWithTheSamePassword() {
        register("ann@example.com", "pw1");
        StandIns.Calls again = new StandIns.Calls();
        jnat.register(app, "ann@example.com", "pw1", again.of(JNat.RegisterCallback.class));
        assertEquals("onError(101)", again.first());
        assertEquals("onError(103)", login("ann@example.com", "other"));
        assertFalse(jnat.isSessionValid());
        String clientId = server.account("ann@example.com").clientId;
        assertEquals("onLoginSuccess(" + clientId + ", ann@example.com)", login("ann@example.com", "pw1"));
        assertTrue(jnat.isSessionValid());
        assertEquals("onLoginSuccess(" + clientId + ", ann@example.com)", login(clientId, "pw1"));
    }

    @Test
    public void addEditAndDeleteADevice() {
        String me = account("ann@example.com");
        StandIns.Calls add = new StandIns.Calls();
        jnat.addDevice("T100", "Door", "pw", 1, add.of(JNat.AddDeviceCallback.class));
        assertEquals("onSuccess()", add.first());
        assertEquals("[Door]", listNames());
        StandIns.Calls edit = new StandIns.Calls();
        jnat.editDevice("T100", "Gate", "pw2", 1, edit.of(JNat.ModifyInfoCallback.class));
        assertEquals("onSuccess()", edit.first());
        assertEquals("[Gate]", listNames());
        assertEquals("pw2", server.device("T100").password);
        StandIns.Calls delete = new StandIns.Calls();
        jnat.deleteDevice("T100", delete.of(JNat.DeleteDeviceCallback.class));
        assertEquals("onSuccess()", delete.first());
        assertEquals("[]", listNames());
        assertTrue(server.deviceIds(me).isEmpty());
        StandIns.Calls again = new StandIns.Calls();
        jnat.deleteDevice("T100", again.of(JNat.DeleteDeviceCallback.class));
        assertEquals("onError(202)", again.first());
    }

    @Test
    public void shareADeviceByShareCodeAndTakeItBack() {
        String friend = account("bob@example.com");
        StandIns.Calls code = new StandIns.Calls();
        jnat.queryCloudAccount(code.of(JNat.CloudAccountCallback.class));
        assertTrue(code.first().startsWith("onCloudAccountReceived("));
        String shareCode = (String) code.arg(0, 0);

        account("ann@example.com");
        StandIns.Calls add = new StandIns.Calls();
        jnat.addDevice("T200", "Door", "pw", 1, add.of(JNat.AddDeviceCallback.class));
        assertEquals("onSuccess()", add.first());
        StandIns.Calls bad = new StandIns.Calls();
        jnat.addSharedDevice("T200", "Door", "pw", 1, "00000000x", 1, bad.of(JNat.BindCallback.class));
        assertEquals("onError(30004)", bad.first());
        StandIns.Calls share = new StandIns.Calls();
        jnat.addSharedDevice("T200", "Door", "pw", 1, shareCode, 1, share.of(JNat.BindCallback.class));
        assertEquals("onSuccess()", share.first());
        assertEquals(Integer.valueOf(1), server.permission(friend, "T200"));

        StandIns.Calls unshare = new StandIns.Calls();
        jnat.deleteSharedDevice("T200", friend, unshare.of(JNat.DeleteShareCallback.class));
        assertEquals("onSuccess()", unshare.first());
        assertTrue(server.deviceIds(friend).isEmpty());
    }

    @Test
    public void feedbackIsKept() throws Exception {
        String me = account("ann@example.com");
        StandIns.Calls calls = new StandIns.Calls();
        jnat.sendFeedback("Live view", "It froze", "ann@example.com", calls.of(JNat.FeedbackCallback.class));
        assertEquals("onSuccess()", calls.first());
        assertEquals("It froze", server.feedback().get(0).getString("content"));
        assertEquals(me, server.feedback().get(0).getString("clientId"));
    }

    @Test
    public void emailCodeThenPasswordReset() {
        register("ann@example.com", "pw1");
        StandIns.Calls unknown = new StandIns.Calls();
        jnat.sendEmailCode(app, "nobody@example.com", unknown.of(JNat.EmailCodeCallback.class));
        assertEquals("onError(104)", unknown.first());
        StandIns.Calls sent = new StandIns.Calls();
        jnat.sendEmailCode(app, "ann@example.com", sent.of(JNat.EmailCodeCallback.class));
        assertEquals("onSuccess()", sent.first());
        String code = server.emailCode("ann@example.com");

        StandIns.Calls wrong = new StandIns.Calls();
        jnat.resetPassword(app, "ann@example.com", "pw2", code.equals("000000") ? "111111" : "000000", wrong.of(JNat.ResetPasswordCallback.class));
        assertEquals("onError(105)", wrong.first());
        StandIns.Calls reset = new StandIns.Calls();
        jnat.resetPassword(app, "ann@example.com", "pw2", code, reset.of(JNat.ResetPasswordCallback.class));
        assertEquals("onSuccess()", reset.first());
        assertEquals("onError(103)", login("ann@example.com", "pw1"));
        assertTrue(login("ann@example.com", "pw2").startsWith("onLoginSuccess("));
    }

    @Test
    public void thirdPartyLoginKeepsOneAccountPerIdentity() {
        StandIns.Calls first = new StandIns.Calls();
        jnat.thirdPartyLogin(app, 1, "", "fb-42", "fb-token", first.of(JNat.ThirdLoginCallback.class));
        assertTrue(first.first().startsWith("onThirdLoginSuccess("));
        assertTrue(jnat.isSessionValid());
        StandIns.Calls again = new StandIns.Calls();
        jnat.thirdPartyLogin(app, 1, "", "fb-42", "fb-token-2", again.of(JNat.ThirdLoginCallback.class));
        assertEquals(first.first(), again.first());
        StandIns.Calls noToken = new StandIns.Calls();
        jnat.thirdPartyLogin(app, 1, "", "fb-42", "", noToken.of(JNat.ThirdLoginCallback.class));
        assertEquals("onError(100)", noToken.first());
    }

    @Test
    public void deletedAccountCanNoLongerLogIn() {
        account("ann@example.com");
        StandIns.Calls calls = new StandIns.Calls();
        jnat.deleteAccount(calls.of(JNat.DeleteAccountCallback.class));
        assertEquals("onSuccess()", calls.first());
        assertFalse(jnat.isSessionValid());
        assertEquals("onError(104)", login("ann@example.com", "pw1"));
    }

    @Test
    public void qrCodeLoginConfirmsTheWaitingClientOnce() {
        String me = account("ann@example.com");
        String qr = server.newQrToken();
        StandIns.Calls calls = new StandIns.Calls();
        jnat.qrcodeLogin(qr, calls.of(JNat.QrLoginCallback.class));
        assertEquals("onSuccess()", calls.first());
        assertEquals(me, server.qrLogin(qr));
        StandIns.Calls again = new StandIns.Calls();
        jnat.qrcodeLogin(qr, again.of(JNat.QrLoginCallback.class));
        assertEquals("onError(125)", again.first());
    }

    @Test
    public void cloudStorageSwitchTokenAndPermission() {
        account("ann@example.com");
        StandIns.Calls add = new StandIns.Calls();
        jnat.addDevice("T300", "Yard", "pw", 1, add.of(JNat.AddDeviceCallback.class));
        assertEquals("onSuccess()", add.first());
        BackendServer.CloudPlan plan = server.putCloudPlan("T300", 7, System.currentTimeMillis() + 30L * 86400000);

        StandIns.Calls toggle = new StandIns.Calls();
        jnat.updateAccountSetting("T300", false, toggle.of(JNat.AccountCallback.class));
        assertEquals("onSuccess()", toggle.first());
        assertFalse(plan.enabled);
        StandIns.Calls token = new StandIns.Calls();
        jnat.updateDeviceCloudToken("T300", token.of(JNat.ResultCallback.class));
        assertEquals("onResult(0)", token.first());
        // A device not in the account's list: server code 301, reported as 3.
        StandIns.Calls denied = new StandIns.Calls();
        jnat.getDeviceCloudFiles("T999", "2026-12-15T00:00:00+00:00", denied.of(JNat.DeviceFilesCallback.class));
        assertEquals("onDeviceFilesError(3, 0)", denied.first());
    }

    @Test
    public void cloudFilesOfTheDay() {
        // The file list comes back in the request encoding, read through JNat.decryptString.
        account("ann@example.com");
        StandIns.Calls add = new StandIns.Calls();
        jnat.addDevice("T300", "Yard", "pw", 1, add.of(JNat.AddDeviceCallback.class));
        assertEquals("onSuccess()", add.first());
        server.putCloudPlan("T300", 7, System.currentTimeMillis() + 30L * 86400000);
        long day = OffsetDateTime.parse("2026-12-15T00:00:00+00:00").toInstant().toEpochMilli();
        server.putCloudFile("T300", "T300/T300_1_1797328800_a.mp4", "person", day + 3600000);
        server.putCloudFile("T300", "T300/T300_1_1797415200_b.mp4", "car", day + 86400000 + 3600000);
        StandIns.Calls files = new StandIns.Calls();
        jnat.getDeviceCloudFiles("T300", "2026-12-15T00:00:00+00:00", files.of(JNat.DeviceFilesCallback.class));
        assertTrue(files.first().startsWith("onDeviceFilesReceived("));
        List<?> list = (List<?>) files.arg(0, 0);
        assertEquals(1, list.size());
        assertEquals("T300_1_1797328800_a.mp4", ((app.device.CloudVideoItem) list.get(0)).fileName);
    }

    @Test
    public void firmwareCheckFindsAnUpdateOnlyWhenOneIsPutIn() {
        account("ann@example.com");
        StandIns.Calls none = new StandIns.Calls();
        jnat.requestAuth("T400", "1.2.3", "77", none.of(JNat.AuthCallback.class));
        assertEquals("onAuthSuccess(77, T400, 1.2.3, 1.2.3)", none.first());
        server.putUpdate("T400", "1.3.0", "");
        StandIns.Calls found = new StandIns.Calls();
        jnat.requestAuth("T400", "1.2.3", "77", found.of(JNat.AuthCallback.class));
        assertEquals("onAuthSuccess(77, T400, 1.2.3, 1.3.0)", found.first());
    }

    @Test
    public void anExpiredTokenEndsTheSession() {
        account("ann@example.com");
        server.expireToken(jnat.getAccessToken());
        StandIns.Calls calls = new StandIns.Calls();
        jnat.editDevice("T100", "Gate", "pw", 1, calls.of(JNat.ModifyInfoCallback.class));
        assertEquals("onError(122)", calls.first());
        assertFalse(jnat.isSessionValid());
    }
}
