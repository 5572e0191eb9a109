/*
 * Tests CloudSetActivity, whose switch turns cloud recording for a device on or off on the
 * BackendServer, and PayActivity, the store web page. setUp starts clean, logs in and adds T100.
 * open builds either screen with a device extra, and loaded waits until the switch is clickable,
 * which the tests take to mean the server's answer has arrived. The store tests call the WebView's
 * chrome client directly to check which page receives the access token, how alerts, confirms and
 * prompts are answered, and the WebView's security settings.
 */
package com.lanlafen;

import static com.lanlafen.PlaybackListActivityTest.device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.device.DeviceInfo;

import com.lanlafen.core.JNat;
import com.lanlafen.core.StandIns;
import com.lanlafen.stub.BackendServer;
import com.lanlafen.widget.JSwitch;
import com.x.srihome.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Cloud on/off on the backend and the store page. */
@RunWith(RobolectricTestRunner.class)
public class CloudSetActivityTest {
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.cleanStart();
        StandIns.login(server, "ann@example.com");
        StandIns.Calls add = new StandIns.Calls();
        JNat.getInstance().addDevice("T100", "Door", "pw", 1, add.of(JNat.AddDeviceCallback.class));
        assertEquals("onSuccess()", add.first());
    }

    @org.junit.After
    public void tearDown() {
        StandIns.cancelPendingCommands();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stopRunning();
    }

    private static <T extends android.app.Activity> T open(Class<T> screen, DeviceInfo d) {
        // Generic over the activity class, so both screens share one launcher. setup() leaves the
        // activity resumed.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("device", d)).setup().get();
    }

    /** The switch once the screen has the server's answer. */
    private static JSwitch loaded(CloudSetActivity a) {
        JSwitch s = a.bar_cloud_switch.getSwitch();
        // The switch stays unclickable until the cloud state is loaded, and await polls until
        // isClickable returns true.
        StandIns.await(s::isClickable);
        return s;
    }

    @Test
    public void cloudSwitchSticksOnTheServer() {
        // The returned plan is kept so the test can read its enabled flag as the server changes
        // it.
        BackendServer.CloudPlan plan = server.putCloudPlan("T100", 7, System.currentTimeMillis() + 86400000L);
        CloudSetActivity a = open(CloudSetActivity.class, device(1));
        JSwitch s = loaded(a);
        // A fresh, unexpired plan reads as on.
        assertTrue(s.getSwitch());
        StandIns.tap(s);
        // Waits until both the server's flag is cleared and the switch is clickable again, which
        // means the request has finished.
        StandIns.await(() -> !plan.enabled && s.isClickable());
        assertFalse(s.getSwitch());
        // A second, newly opened screen also reads off. This shows the change was stored on the
        // server and not only in the first screen.
        assertFalse(loaded(open(CloudSetActivity.class, device(1))).getSwitch());

        // The order bar opens PayActivity.
        StandIns.tap(a.bar_cloud_order);
        assertEquals(PayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeviceOutsideTheAccountClosesTheScreen() {
        DeviceInfo other = device(1);
        other.setDeviceId("T900");
        CloudSetActivity a = open(CloudSetActivity.class, other);
        StandIns.await(a::isFinishing);
        assertEquals(a.getString(R.string.cloud_error_301), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storePageHandsTheTokenOnlyToItsOwnSite() {
        PayActivity a = open(PayActivity.class, device(1));
        WebView web = a.webView;
        // The store URL carries the device id as a query parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("deviceId=T100"));
        JsPromptResult own = new JsPromptResult(result -> { });
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "https://www.srihome.vip/web/cloudstorage/order", "js://getCurrentUserToken", "", own);
        assertEquals(JNat.getInstance().getAccessToken(), own.getStringResult());
        JsPromptResult foreign = new JsPromptResult(result -> { });
        // This host begins with the store's name but belongs to another domain, and its prompt
        // must be cancelled. A check that only compared the start of the host would fail here.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "https://srihome.vip.example.com/", "js://getCurrentUserToken", "", foreign);
        assertTrue(shadowOf(foreign).wasCancelled());

        // StandIns.get reads the top bar's rightContainer field. Tapping it opens CloudSetActivity
        // for the same device.
        StandIns.tap((android.view.View) StandIns.get(a.topBar, "rightContainer"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CloudSetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T100", ((DeviceInfo) next.getSerializableExtra("device")).getDeviceId());
    }

    @Test
    public void storePageAnswersEachScriptDialogAndLoadsNoInsecureContent() {
        PayActivity a = open(PayActivity.class, device(1));
        WebView web = a.webView;
        // Mixed content is never loaded, and file URLs get no universal access.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());

        // the page waits until its alert or prompt is answered
        boolean[] answered = new boolean[1];
        // The callback sets answered[0] when the alert is confirmed.
        JsResult alert = new JsResult(result -> answered[0] = true);
        // Returning true means the handler took the dialog, so it must answer it itself or the
        // page keeps waiting.
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "https://www.srihome.vip/", "Saved", alert));
        assertTrue(answered[0]);
        JsResult confirm = new JsResult(result -> { });
        assertTrue(shadowOf(web).getWebChromeClient().onJsConfirm(web, "https://www.srihome.vip/", "Leave?", confirm));
        // A confirm is answered by cancelling it.
        assertTrue(shadowOf(confirm).wasCancelled());
        JsPromptResult prompt = new JsPromptResult(result -> { });
        // A prompt other than the token request is cancelled as well.
        assertTrue(shadowOf(web).getWebChromeClient().onJsPrompt(web, "https://www.srihome.vip/", "Your name?", "", prompt));
        assertTrue(shadowOf(prompt).wasCancelled());
        // progress can come before the page has a committed address
        shadowOf(web).getWebChromeClient().onProgressChanged(new WebView(a), 10);
    }
}
