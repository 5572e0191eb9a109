/*
 * Tests the device list, DeviceActivity, and the screens it opens, against a BackendServer and
 * ShadowJNat. ShadowJNat can mark devices as silent or offline and lets a test deliver device
 * replies by hand. login logs in and adds the given devices through JNat, then logs in again so
 * the list is synced from the server. Each test drives the screens with taps and text, then checks
 * both the UI and the server's records. shownNames and row idle the main looper and read the rows
 * of the RecyclerView R.id.Z7, and tearDown cancels pending commands so none of them reach the
 * next test.
 */
package com.lanlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ImageCache;
import app.db.AppPrefs;
import app.device.DeviceInfo;
import app.device.DeviceManager;
import app.device.RequestQueueTable;

import com.lanlafen.core.JNat;
import com.lanlafen.core.StandIns;
import com.lanlafen.stub.BackendServer;
import com.lanlafen.stub.ShadowJNat;
import com.lanlafen.adapter.DeviceAdapter2;
import com.lanlafen.widget.JBar;
import com.lanlafen.widget.JEdit;
import com.x.srihome.R;

import java.util.ArrayList;
import java.util.List;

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

/** The device list, adding, renaming and deleting a device, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    private BackendServer server;
    private JNat jnat;
    /**
     * The Robolectric application, used for intents, strings and the request queue table.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandIns.cleanStart();
        jnat = JNat.getInstance();
        app = RuntimeEnvironment.getApplication();
        // DeviceActivity asks Environment.isExternalStorageManager(), which reads the first
        // external volume; a phone has one.
        ShadowEnvironment.addExternalDir("sdcard");
    }

    @org.junit.After
    public void tearDown() {
        StandIns.cancelPendingCommands();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stopRunning();
    }

    /** Logs in, with these devices already on the account (a list synced at login). */
    private String login(String... idAndNames) {
        // me is the account id returned by login. Tests compare it with server.deviceIds and with
        // device owners.
        String me = StandIns.login(server, "ann@example.com");
        // Arguments come as id and name pairs: ("T100", "Door", "T200", "Garage") adds two
        // devices. An odd count throws on the last id.
        for (int i = 0; i < idAndNames.length; i += 2) {
            StandIns.Calls add = new StandIns.Calls();
            jnat.addDevice(idAndNames[i], idAndNames[i + 1], "pw", 1, add.of(JNat.AddDeviceCallback.class));
            assertEquals("onSuccess()", add.first());
        }
        // Logging in again makes the app take its device list from the server's sync at login.
        // With no pairs, the first login is kept.
        if (idAndNames.length > 0) {
            me = StandIns.login(server, "ann@example.com");
        }
        return me;
    }

    public static void clickTopBar(Activity a, int button) {
        // Top bar buttons are indexed children of R.id.C9. The assertion fails the test if the
        // button is disabled, before any tap happens.
        View v = ((ViewGroup) a.findViewById(R.id.C9)).getChildAt(button);
        assertTrue(v.isEnabled());
        StandIns.tap(v);
    }

    static List<String> shownNames(DeviceActivity a) {
        // Runs pending main-looper tasks so adapter updates reach the RecyclerView before it is
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = a.findViewById(R.id.Z7);
        // Measures and lays out the list at 1080 by 4000 pixels so the rows of a short list get
        // child views. Only children that were laid out are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.d9)).getText().toString());
        }
        return names;
    }

    private DeviceActivity deviceList() {
        // Each call builds a new list, so it reads the current stored state rather than that of an
        // earlier screen.
        return Robolectric.buildActivity(DeviceActivity.class).setup().get();
    }

    /** The list with its side menu slid open by the top bar's menu button. */
    public static DeviceActivity withMenu(DeviceActivity list) {
        // Button 0 opens the side menu. Advancing the looper by 400 ms lets the slide finish
        // before menu rows are tapped.
        clickTopBar(list, 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        return list;
    }

    @Test
    public void aDeviceAddedThroughTheFormShowsInTheList() {
        final String me = login();
        // The id arrives in the "deviceID" extra, the same extra the list fills from a scanned id
        // in aScannedIdOpensTheAddFormAndALoginCodeLogsInTheOtherClient.
        Intent intent = new Intent(app, AddDeviceActivity.class).putExtra("deviceID", "T100");
        final AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        ((JEdit) add.findViewById(R.id.D3)).setText("Door");
        ((JEdit) add.findViewById(R.id.E3)).setText("pw");
        // Button 2 of the form's top bar submits it.
        clickTopBar(add, 2);
        StandIns.await(() -> !server.deviceIds(me).isEmpty());
        assertTrue(add.isFinishing());
        assertEquals("Door", server.device("T100").name);
        // A newly opened list shows the added name.
        assertEquals("[Door]", shownNames(deviceList()).toString());
    }

    @Test
    public void anIdAlreadyInTheListIsNotAddedAgain() {
        login("T100", "Door");
        // Lower-case "t100" is entered while "T100" is already on the account, and it is still
        // rejected, so the id comparison ignores case.
        Intent intent = new Intent(app, AddDeviceActivity.class).putExtra("deviceID", "t100");
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        ((JEdit) add.findViewById(R.id.D3)).setText("Gate");
        ((JEdit) add.findViewById(R.id.E3)).setText("pw");
        clickTopBar(add, 2);
        // The refusal happens right away: the L0 toast is there straight after the tap and the
        // form stays open.
        assertEquals(app.getString(R.string.L0), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals("Door", server.device("T100").name);
    }

    @Test
    public void aDeviceBoundToAnotherAccountStaysWithItsOwner() {
        String bob = StandIns.login(server, "bob@example.com");
        StandIns.Calls own = new StandIns.Calls();
        // T100 is first bound to a second account.
        jnat.addDevice("T100", "Bob's", "pw", 1, own.of(JNat.AddDeviceCallback.class));
        assertEquals("onSuccess()", own.first());
        // login() with no pairs switches back to the first account.
        final String me = login();
        Intent intent = new Intent(app, AddDeviceActivity.class).putExtra("deviceID", "T100");
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        ((JEdit) add.findViewById(R.id.D3)).setText("Door");
        ((JEdit) add.findViewById(R.id.E3)).setText("pw");
        clickTopBar(add, 2);
        // The server refuses it (201) and the queued request is dropped, not retried.
        StandIns.await(() -> DeviceManager.getInstance().getDevice("T100") != null);
        StandIns.await(() -> ((java.util.List<?>) new RequestQueueTable(app).queryByAccount(app, me)).isEmpty());
        // Ownership stays with the second account.
        assertEquals(bob, server.device("T100").owner);
        assertTrue(server.deviceIds(me).isEmpty());
        // The next login takes the list from the server.
        login();
        assertEquals("[]", shownNames(deviceList()).toString());
    }

    @Test
    public void aWrongDevicePasswordKeepsTheFormOpen() {
        String me = login();
        // ShadowJNat sends no automatic reply for a silent device, so the test answers with
        // deviceReply itself.
        ShadowJNat.silentDevices.add("T100");
        Intent intent = new Intent(app, AddDeviceActivity.class).putExtra("deviceID", "T100");
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        ((JEdit) add.findViewById(R.id.D3)).setText("Door");
        ((JEdit) add.findViewById(R.id.E3)).setText("bad");
        clickTopBar(add, 2);
        // Delivers the device's reply by hand. With this reply the form must show toast o1, stay
        // open, and add the device neither locally nor on the server.
        StandIns.deviceReply("T100", 0x1061, 2);
        StandIns.await(() -> app.getString(R.string.o1).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertNull(DeviceManager.getInstance().getDevice("T100"));
        assertTrue(server.deviceIds(me).isEmpty());
    }

    @Test
    public void aDeviceNotOnlineGoesToTheOfflineScreen() {
        String me = login();
        // With T100 marked offline in ShadowJNat, submitting leads to the offline screen and the
        // server keeps nothing.
        ShadowJNat.offlineDevices.add("T100");
        Intent intent = new Intent(app, AddDeviceActivity.class).putExtra("deviceID", "T100");
        final AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        ((JEdit) add.findViewById(R.id.D3)).setText("Door");
        ((JEdit) add.findViewById(R.id.E3)).setText("pw");
        clickTopBar(add, 2);
        StandIns.await(() -> add.isFinishing());
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(DeviceOfflineActivity.class.getName(), next.getComponent().getClassName());
        // The offline screen receives the device as the Serializable "device" extra.
        assertEquals("T100", ((DeviceInfo) next.getSerializableExtra("device")).getDeviceId());
        assertTrue(server.deviceIds(me).isEmpty());
    }

    @Test
    public void aRenameSticksOnTheServer() {
        login("T100", "Door");
        Intent intent = new Intent(app, ModifyDeviceActivity.class).putExtra("device", DeviceManager.getInstance().getDevice("T100"));
        ModifyDeviceActivity edit = Robolectric.buildActivity(ModifyDeviceActivity.class, intent).setup().get();
        // Save is the third child of the top bar and starts disabled until a field changes.
        View save = ((ViewGroup) edit.findViewById(R.id.C9)).getChildAt(2);
        assertFalse(save.isEnabled());
        ((JEdit) edit.findViewById(R.id.edit_device_name)).setText("Gate");
        ((JEdit) edit.findViewById(R.id.edit_device_password)).setText("pw2");
        clickTopBar(edit, 2);
        // The form closes at once, but the server update arrives asynchronously, hence the await
        // below.
        assertTrue(edit.isFinishing());
        StandIns.await(() -> "Gate".equals(server.device("T100").name));
        // The password travels in the same update as the name.
        assertEquals("pw2", server.device("T100").password);
        assertEquals("[Gate]", shownNames(deviceList()).toString());
    }

    @Test
    public void deleteAfterConfirmingRemovesTheDevice() {
        final String me = login("T100", "Door");
        Intent intent = new Intent(app, ModifyDeviceActivity.class).putExtra("device", DeviceManager.getInstance().getDevice("T100"));
        ModifyDeviceActivity edit = Robolectric.buildActivity(ModifyDeviceActivity.class, intent).setup().get();
        // The delete bar only opens a dialog. The screen closes once button1, the positive button,
        // confirms.
        StandIns.tap(edit.findViewById(R.id.bar_delete_device));
        assertFalse(edit.isFinishing());
        StandIns.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        assertTrue(edit.isFinishing());
        StandIns.await(() -> server.deviceIds(me).isEmpty());
        DeviceActivity list = deviceList();
        assertEquals("[]", shownNames(list).toString());
        // R.id.s6 is visible when the list is empty.
        assertEquals(View.VISIBLE, list.findViewById(R.id.s6).getVisibility());
    }

    @Test
    public void searchFiltersTheListByName() {
        login("T100", "Front Camera", "T200", "Garage");
        DeviceActivity list = deviceList();
        assertEquals(2, shownNames(list).size());
        ((JEdit) list.findViewById(R.id.T3)).setText("cam");
        // Filtering matches a substring and ignores case: "cam" matches "Front Camera" and not
        // "Garage".
        assertEquals("[Front Camera]", shownNames(list).toString());
        ((JEdit) list.findViewById(R.id.T3)).setText("x");
        // No name contains "x", so the list empties and s6 shows.
        assertEquals("[]", shownNames(list).toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.s6).getVisibility());
    }

    @Test
    public void pullToRefreshBringsInADeviceAddedElsewhere() {
        login();
        DeviceActivity list = deviceList();
        assertEquals("[]", shownNames(list).toString());
        StandIns.Calls add = new StandIns.Calls();
        // Added through JNat while the list is open, so the list does not show it until it is
        // refreshed.
        jnat.addDevice("T100", "Door", "pw", 1, add.of(JNat.AddDeviceCallback.class));
        assertEquals("onSuccess()", add.first());
        View pull = list.findViewById(R.id.f7);
        long t = SystemClock.uptimeMillis();
        // A drag on R.id.f7 from y 10 down to 900, with every event at one timestamp, triggers the
        // refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 900, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
        // The refresh loads the server's list into DeviceManager, and only after that does the
        // list show Door.
        StandIns.await(() -> DeviceManager.getInstance().getDevice("T100") != null);
        assertEquals("[Door]", shownNames(list).toString());
    }

    private static String next(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the queue, so each call sees only what was
        // started since the last one. The package prefix is stripped to give short names, and null
        // means nothing was started.
        return next == null ? null : next.getComponent().getClassName().replace("com.lanlafen.", "");
    }

    @Test
    public void theGridSwitchShowsCardsAndIsKept() {
        login("T100", "Door");
        DeviceActivity list = deviceList();
        // The switch in side-menu row R.id.r1 changes the layout.
        StandIns.tap(((JBar) withMenu(list).findViewById(R.id.r1)).getSwitch());
        RecyclerView rv = list.findViewById(R.id.Z7);
        assertTrue(rv.getAdapter() instanceof DeviceAdapter2);
        // Grid mode uses DeviceAdapter2 with two columns.
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals("[Door]", shownNames(list).toString());
        // A newly built list also opens in grid mode, so the choice is stored.
        assertTrue(((RecyclerView) deviceList().findViewById(R.id.Z7)).getAdapter() instanceof DeviceAdapter2);
    }

    @Test
    public void theHardwareDecodeSwitchIsStoredAndShownOnTheNextList() {
        login();
        JBar decode = withMenu(deviceList()).findViewById(R.id.a0);
        // Off after cleanStart.
        assertFalse(decode.getSwitch().getSwitch());
        StandIns.tap(decode.getSwitch());
        assertTrue(decode.getSwitch().getSwitch());
        // The switch writes to AppPrefs straight away.
        assertTrue(AppPrefs.getInstance().isHardwareDecodeEnable(app));
        JBar next = withMenu(deviceList()).findViewById(R.id.a0);
        assertTrue(next.getSwitch().getSwitch());
        StandIns.tap(next.getSwitch());
        assertFalse(AppPrefs.getInstance().isHardwareDecodeEnable(app));
    }

    /** The row of the device with this name, as the list lays it out on the screen. */
    private static View row(DeviceActivity a, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = a.findViewById(R.id.Z7);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.d9)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Fails the test with the name when no laid-out row carries it.
        throw new AssertionError(name + " not on the screen");
    }

    @Test
    public void itemButtonsOpenTheirScreens() {
        login("T100", "Door", "T200", "Yard");
        // With a cloud plan the list shows the device's cloud button.
        server.putCloudPlan("T100", 7, System.currentTimeMillis() + 86400000L * 30);
        // Logging in again picks up the cloud plan the server now reports, which shows the cloud
        // button.
        login();
        // T200 is offline, so its play button asks first (checked at the end of this test).
        ShadowJNat.offlineDevices.add("T200");
        DeviceActivity list = deviceList();
        View door = row(list, "Door");
        StandIns.tap(door.findViewById(R.id.p5));
        // next() takes each intent off the queue, so every assertion below sees only the screen
        // started by its own tap.
        assertEquals("ModifyDeviceActivity", next(list));
        StandIns.tap(door.findViewById(R.id.z5));
        assertEquals("PlaybackListActivity", next(list));
        StandIns.tap(door.findViewById(R.id.n5));
        assertEquals("CloudListActivity", next(list));
        StandIns.tap(door.findViewById(R.id.i4));
        assertEquals("video.x.XIpcVideoActivity", next(list));
        StandIns.tap(door.findViewById(R.id.D5));
        // The settings screen is not started straight away after the tap. peekNextStartedActivity
        // waits for it without taking it off the queue.
        StandIns.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent settings = shadowOf(list).getNextStartedActivity();
        assertEquals("com.lanlafen.device.settings.DeviceSettingsActivity", settings.getComponent().getClassName());
        assertEquals("T100", ((DeviceInfo) settings.getSerializableExtra("device")).getDeviceId());
        // An offline device asks first; the second button leads to the offline screen.
        StandIns.tap(row(list, "Yard").findViewById(R.id.i4));
        // Nothing is started until the dialog is answered.
        assertNull(next(list));
        // Here button2, the negative button, leads to the offline screen.
        StandIns.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button2));
        assertEquals("DeviceOfflineActivity", next(list));
    }

    @Test
    public void topBarAndSideMenuRowsOpenTheirScreens() {
        login("T100", "Door");
        DeviceActivity list = deviceList();
        clickTopBar(list, 2);
        assertEquals("AddDeviceActivity", next(list));
        // Button 3 starts nothing and only shows toast q2.
        clickTopBar(list, 3);
        assertNull(next(list));
        assertEquals(app.getString(R.string.q2), ShadowToast.getTextOfLatestToast());
        // Button 1 opens the QR scanner.
        clickTopBar(list, 1);
        assertEquals("QRScanActivity", next(list));
        StandIns.tap(withMenu(list).findViewById(R.id.R0));
        Intent privacy = shadowOf(list).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        // Privacy opens with mode 1. That screen then shows title R2 at child 8 of its top bar and
        // loads a URL into WebView T9.
        assertEquals(1, privacy.getIntExtra("mode", 0));
        PrivacyActivity policy = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        assertEquals(app.getString(R.string.R2), ((TextView) ((ViewGroup) policy.findViewById(R.id.C9)).getChildAt(8)).getText().toString());
        assertTrue(shadowOf((android.webkit.WebView) policy.findViewById(R.id.T9)).getLastLoadedUrl() != null);
        StandIns.tap(list.findViewById(R.id.j1));
        assertEquals("SecurityActivity", next(list));
        StandIns.tap(list.findViewById(R.id.W));
        assertEquals("FeedbackActivity", next(list));
        StandIns.tap(list.findViewById(R.id.F));
        assertEquals("CloudCacheActivity", next(list));
    }

    @Test
    public void aScannedIdOpensTheAddFormAndALoginCodeLogsInTheOtherClient() {
        String me = login();
        DeviceActivity list = deviceList();
        clickTopBar(list, 1);
        // Returns a scan result under request code 1. A plain id such as "T300" opens the add form
        // with that id.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), 1, new Intent().putExtra("scanID", "T300"));
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(AddDeviceActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("T300", add.getStringExtra("deviceID"));
        String qr = server.newQrToken();
        clickTopBar(list, 1);
        // A scan prefixed "tvlogin_" is handled as a login code: the list approves it for this
        // account and shows toast a2, and server.qrLogin then returns this account.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), 1, new Intent().putExtra("scanID", "tvlogin_" + qr));
        StandIns.await(() -> app.getString(R.string.a2).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(me, server.qrLogin(qr));
    }

    @Test
    public void aFirmwareUpdateFoundOnRefreshIsKept() {
        login("T100", "Door");
        // The server offers version 1.3.0 for T100.
        server.putUpdate("T100", "1.3.0", "");
        deviceList();
        // The device reports its version (1.2.3) and product id (77) in a status entry.
        jnat.jni_onDeviceStatus("T100|1|0|77|" + jnat.parseVersion("1.2.3") + "|0", true);
        // The update check started by this status stores the version found in AppPrefs under the
        // device id.
        StandIns.await(() -> "1.3.0".equals(AppPrefs.getInstance().getLastCheckDeviceUpdateVersion(app, "T100")));
    }

    @Test
    public void anExpiredSessionLeavesTheListForLogin() {
        login("T100", "Door");
        DeviceActivity list = deviceList();
        // Invalidates the current token, so the rename request below fails on the server.
        server.expireToken(jnat.getAccessToken());
        Intent intent = new Intent(app, ModifyDeviceActivity.class).putExtra("device", DeviceManager.getInstance().getDevice("T100"));
        ModifyDeviceActivity edit = Robolectric.buildActivity(ModifyDeviceActivity.class, intent).setup().get();
        ((JEdit) edit.findViewById(R.id.edit_device_name)).setText("Gate");
        clickTopBar(edit, 2);
        // The expired session closes the list and starts LoginActivity, and the rename never
        // reaches the server.
        StandIns.await(() -> list.isFinishing());
        assertEquals("LoginActivity", next(list));
        assertEquals("Door", server.device("T100").name);
    }

    @Test
    public void theCacheRowShowsAndClearsDownloadedClips() throws Exception {
        login();
        java.io.File dir = new java.io.File(ImageCache.getCloudRecordDir());
        dir.mkdirs();
        // Writes 3 * 1024 * 1024 / 2 = 1572864 bytes, which is 1.5 at 1048576 bytes per MB, shown
        // as "1.5MB".
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, "T100_1_1797328800_a.mp4"))) {
            out.write(new byte[3 * 1024 * 1024 / 2]);
        }
        DeviceActivity list = deviceList();
        assertEquals("1.5MB", ((JBar) list.findViewById(R.id.F)).getDetailText().toString());
        CloudCacheActivity cache = Robolectric.buildActivity(CloudCacheActivity.class).setup().get();
        assertEquals("1.5MB", ((JBar) cache.findViewById(R.id.bar_cache_size)).getDetailText().toString());
        StandIns.tap(cache.findViewById(R.id.bar_clear_cache));
        StandIns.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        // After the clear dialog is confirmed, the size shows "0.0MB" with one decimal kept, and
        // the folder is empty.
        assertEquals("0.0MB", ((JBar) cache.findViewById(R.id.bar_cache_size)).getDetailText().toString());
        assertEquals(0, dir.listFiles().length);
    }

    @Test
    public void aRefusedPasswordIsAskedForAndKeptOnTheServer() {
        login("T100", "Door");
        // Silent, so every reply from T100 below is delivered by the test.
        ShadowJNat.silentDevices.add("T100");
        DeviceActivity list = deviceList();
        StandIns.tap(row(list, "Door").findViewById(R.id.D5));
        // With this reply to command 0x1003, the list asks for a new password in a LoadingDialog
        // that has an input field.
        StandIns.deviceReply("T100", 0x1003, 2);
        // Polls until the dialog is showing and has both a positive button and an input view.
        StandIns.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.button1) != null
                && ((dialog.LoadingDialog) ShadowDialog.getLatestDialog()).getInputView() != null);
        dialog.LoadingDialog ask = (dialog.LoadingDialog) ShadowDialog.getLatestDialog();
        ask.getInputView().setText("newpw");
        StandIns.tap(ask.findViewById(android.R.id.button1));
        // The new password is saved on the server.
        StandIns.await(() -> "newpw".equals(server.device("T100").password));
        // The command is then sent again: at least two 0x1003 commands must appear among those
        // ShadowJNat recorded.
        StandIns.await(() -> ShadowJNat.sentCommands().stream().filter(c -> c.command() == 0x1003).count() >= 2);
        // A second reply with the values shown lets the settings screen open.
        StandIns.deviceReply("T100", 0x1003, 0, 12, 3, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        StandIns.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent settings = shadowOf(list).getNextStartedActivity();
        assertEquals("com.lanlafen.device.settings.DeviceSettingsActivity", settings.getComponent().getClassName());
        // The settings screen receives the device with the new password.
        assertEquals("newpw", ((DeviceInfo) settings.getSerializableExtra("device")).getDevicePassword());
    }
}
