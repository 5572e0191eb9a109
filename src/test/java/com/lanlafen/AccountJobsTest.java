/*
 * Runs register, login, password reset, account deletion, feedback, logout, token expiry and the
 * privacy agreement through their real screens, each test starting from the fresh BackendServer
 * that StandIns.cleanStart returns. Screens are built with Robolectric and typed into and tapped
 * by view id. Backend answers arrive asynchronously, so the tests wait with StandIns.await for a
 * toast, a finished screen or a started activity before asserting. Pending commands are cancelled
 * after each test, and the server is stopped once after the class.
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
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import app.db.AppPrefs;
import app.util2.AccountHelper;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.lanlafen.core.JNat;
import com.lanlafen.core.StandIns;
import com.lanlafen.stub.BackendServer;
import com.lanlafen.widget.JEdit;
import com.x.srihome.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account jobs through their screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String EMAIL = "ann@example.com";
    private BackendServer server;
    private JNat jnat;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandIns.cleanStart();
        jnat = JNat.getInstance();
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
    }

    @After
    public void tearDown() {
        // Drops commands still queued so they can't act during the next test.
        StandIns.cancelPendingCommands();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stopRunning();
    }

    private static void type(Activity a, int id, String text) {
        ((JEdit) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // The enabled check comes first because a tap on a disabled view does nothing, and the
        // test would then fail later at a less telling spot.
        assertTrue(v.isEnabled());
        StandIns.tap(v);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen the activity started (permission requests skipped), or null. */
    private static Intent started(Activity a) {
        Intent next;
        do {
            next = shadowOf(a).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** The next screen the activity starts, waiting for the backend's answer. */
    private static String next(Activity a) {
        // A one-slot array holds the intent because the lambda can capture only effectively final
        // locals.
        final Intent[] next = new Intent[1];
        // Polls until started returns a screen and keeps the first one found.
        StandIns.await(() -> (next[0] = started(a)) != null);
        return next[0].getComponent().getClassName();
    }

    private static void awaitFinish(Activity a) {
        StandIns.await(a::isFinishing);
    }

    private LoginActivity loginScreen() {
        // Accepts the privacy agreement in advance so the login screen lets a login through; the
        // last test shows what happens without it.
        AppPrefs.getInstance().setPrivacyApply(app, true);
        return open(LoginActivity.class, null);
    }

    private void register() {
        StandIns.Calls calls = new StandIns.Calls();
        // Creates the account straight through JNat, without the register screen, for tests that
        // need an existing user.
        jnat.register(app, EMAIL, "abcd1234", calls.of(JNat.RegisterCallback.class));
        assertEquals("onSuccess()", calls.first());
    }

    @Test
    public void registerThenLogInWithTheSamePasswordReachesTheDeviceList() {
        LoginActivity login = loginScreen();
        click(login, R.id.text_register);
        Intent toRegister = started(login);
        assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());

        RegisterActivity register = open(RegisterActivity.class, toRegister);
        type(register, R.id.Y3, EMAIL);
        type(register, R.id.R3, "abcd1234");
        type(register, R.id.B3, "abcd1234");
        click(register, R.id.D0);
        awaitFinish(register);
        // Result code 1 is what the register screen returns on success, and the login screen
        // receives it next.
        assertEquals(1, shadowOf(register).getResultCode());
        assertNotNull(server.account(EMAIL));

        // the new user name comes back into the login form
        shadowOf(login).receiveResult(toRegister, 1, shadowOf(register).getResultIntent());
        assertEquals(EMAIL, ((JEdit) login.findViewById(R.id.edit_username)).getText().toString());
        type(login, R.id.edit_password, "abcd1234");
        click(login, R.id.bar_login);
        // The device list opens only after the server accepts the login, so next waits for it.
        assertEquals(DeviceActivity.class.getName(), next(login));
        assertTrue(login.isFinishing());
        assertTrue(jnat.isSessionValid());
        // A successful login keeps the session and remembers the last user name.
        assertEquals(EMAIL, AppPrefs.getInstance().getRecentLoginUsername(app));
    }

    @Test
    public void registerRefusesAWeakPasswordAndATakenAddress() {
        register();
        RegisterActivity register = open(RegisterActivity.class, null);
        type(register, R.id.Y3, EMAIL);
        type(register, R.id.R3, "12345678");
        type(register, R.id.B3, "12345678");
        click(register, R.id.D0);
        // The weak password is refused without waiting, so this check runs before any request is
        // sent.
        assertEquals(app.getString(R.string.y1), ShadowToast.getTextOfLatestToast());
        type(register, R.id.R3, "abcd1234");
        type(register, R.id.B3, "abcd1234");
        click(register, R.id.D0);
        // The taken address needs the server's reply, so the toast is awaited.
        StandIns.await(() -> app.getString(R.string.q1).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStays() {
        register();
        LoginActivity login = loginScreen();
        type(login, R.id.edit_username, EMAIL);
        type(login, R.id.edit_password, "abcd9999");
        click(login, R.id.bar_login);
        StandIns.await(() -> app.getString(R.string.login_error_103).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(started(login));
        assertFalse(jnat.isSessionValid());
    }

    @Test
    public void forgotPasswordSetsANewPasswordByEmailedCode() {
        register();
        LoginActivity login = loginScreen();
        click(login, R.id.text_forget);
        Intent toForget = started(login);
        assertEquals(ForgetPasswordActivity.class.getName(), toForget.getComponent().getClassName());

        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, toForget);
        type(forget, R.id.Y3, EMAIL);
        click(forget, R.id.Z);
        StandIns.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(app.getString(R.string.F4)));
        String code = server.emailCode(EMAIL);
        // Types a code sure to differ from the emailed one: 111111 if that code is 000000,
        // otherwise 000000.
        type(forget, R.id.Z3, code.equals("000000") ? "111111" : "000000");
        type(forget, R.id.N3, "newpass99");
        click(forget, R.id.D0);
        // The wrong code is refused with a toast, and the form stays open for another try.
        StandIns.await(() -> app.getString(R.string.t1).equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.Z3, code);
        click(forget, R.id.D0);
        awaitFinish(forget);

        StandIns.Calls old = new StandIns.Calls();
        jnat.login(app, EMAIL, "abcd1234", old.of(JNat.LoginCallback.class));
        // Error 103 is the one the wrong-password test shows as login_error_103, so the old
        // password no longer works.
        assertEquals("onError(103)", old.first());
        StandIns.Calls calls = new StandIns.Calls();
        jnat.login(app, EMAIL, "newpass99", calls.of(JNat.LoginCallback.class));
        assertTrue(calls.first().startsWith("onLoginSuccess("));
    }

    @Test
    public void deleteAccountAsksForTheShownCode() {
        StandIns.login(server, EMAIL);
        SecurityActivity security = open(SecurityActivity.class, null);
        click(security, R.id.e);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((JEdit) dialog.findViewById(R.id.z3)).setText("wrong");
        StandIns.tap(dialog.findViewById(android.R.id.button1));
        // A wrong code only shows a toast; the account remains on the server.
        assertEquals(app.getString(R.string.E4), ShadowToast.getTextOfLatestToast());
        assertNotNull(server.account(EMAIL));

        click(security, R.id.e);
        dialog = ShadowDialog.getLatestDialog();
        // a tap on the picture draws a new code; the one now shown is typed back
        StandIns.tap(dialog.findViewById(R.id.n4));
        ((JEdit) dialog.findViewById(R.id.z3)).setText(AccountHelper.getInstance().getAccountPassword().toLowerCase());
        StandIns.tap(dialog.findViewById(android.R.id.button1));
        awaitFinish(security);
        assertNull(server.account(EMAIL));
        assertFalse(jnat.isSessionValid());
    }

    @Test
    public void feedbackReachesTheServer() {
        StandIns.login(server, EMAIL);
        FeedbackActivity feedback = open(FeedbackActivity.class, null);
        // The send button is the third child of C9 and stays disabled until all three fields below
        // are filled.
        View send = ((ViewGroup) feedback.findViewById(R.id.C9)).getChildAt(2);
        assertFalse(send.isEnabled());
        type(feedback, R.id.J3, "Night view");
        type(feedback, R.id.H3, "Too dark");
        type(feedback, R.id.I3, "me@example.com");
        assertTrue(send.isEnabled());
        StandIns.tap(send);
        awaitFinish(feedback);
        assertEquals(1, server.feedback().size());
        // The server stores the message text under content.
        assertEquals("Too dark", server.feedback().get(0).optString("content"));
    }

    @Test
    public void logoutFromTheSideMenuReturnsToLoginAndUnbindsPush() {
        String me = StandIns.login(server, EMAIL);
        DeviceActivity devices = open(DeviceActivity.class, null);
        // The push channel follows the account: bound when the device list opens.
        assertEquals(me, StandIns.get(PushServiceFactory.getCloudPushService(), "account"));
        StandIns.tap(DeviceListTest.withMenu(devices).findViewById(R.id.p0));
        // Runs the work the logout tap posted to the main thread before its effects are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(StandIns.get(PushServiceFactory.getCloudPushService(), "account"));
        assertEquals(LoginActivity.class.getName(), started(devices).getComponent().getClassName());
        assertTrue(devices.isFinishing());
        assertFalse(jnat.isSessionValid());
    }

    @Test
    public void anExpiredTokenTakesEveryScreenBackToLogin() {
        StandIns.login(server, EMAIL);
        DeviceActivity devices = open(DeviceActivity.class, null);
        FeedbackActivity feedback = open(FeedbackActivity.class, null);
        // The server now treats the current access token as expired.
        server.expireToken(jnat.getAccessToken());
        // the SDK's server connection comes back, and the token check meets the expired token
        jnat.jni_onServerConnected();
        assertEquals(LoginActivity.class.getName(), next(devices));
        assertTrue(devices.isFinishing());
        // Every open screen closes, not just the one that starts the login screen.
        assertTrue(feedback.isFinishing());
        assertFalse(jnat.isSessionValid());
    }

    @Test
    public void theAgreementComesFirstAndTheSocialButtonsDoNotCrashWithoutTheirServices() {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.edit_username, EMAIL);
        type(login, R.id.edit_password, "abcd1234");
        // Without the pre-accepted agreement, the login screen opens the agreement dialog, which
        // is kept here for the tap below.
        Dialog agreement = ShadowDialog.getLatestDialog();
        StandIns.tap(login.findViewById(R.id.bar_login));
        // A login attempt before accepting is refused with this toast.
        assertEquals(app.getString(R.string.agree_privacy_first), ShadowToast.getTextOfLatestToast());

        StandIns.tap(agreement.findViewById(android.R.id.button1));
        assertTrue(AppPrefs.getInstance().isPrivacyApply(app));
        StandIns.tap(login.findViewById(R.id.image_facebook));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With the third-party login services absent, the social button shows a failure toast
        // instead of crashing.
        assertEquals(app.getString(R.string.third_party_login_failed), ShadowToast.getTextOfLatestToast());
    }
}
