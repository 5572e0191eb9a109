/*
 * Exercises device sharing from end to end against a running backend server and the command log
 * kept by ShadowJNat. One account shows its share QR code, and the owner scans it into the add
 * form; the server then holds a permission for the friend. Removal goes through the device's own
 * share list and on to the server. setUp starts every test clean, and each test logs in the
 * accounts it needs. Where a device is silenced, its answers are fed with deviceReply. The server
 * is stopped once, after the whole class.
 */
package com.lanlafen.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.device.DeviceInfo;
import app.device.DeviceManager;
import app.util2.TextEncoder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanlafen.DeviceActivity;
import com.lanlafen.core.JNat;
import com.lanlafen.core.StandIns;
import com.lanlafen.stub.BackendServer;
import com.lanlafen.stub.ShadowJNat;
import com.lanlafen.widget.JEdit;
import com.x.srihome.R;

import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sharing a device: the friend's share QR code, adding and removing a share user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * Replaced before every test from StandIns.cleanStart; stopServer stops it once after the
     * class.
     */
    private BackendServer server;
    private JNat jnat;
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

    /** The owner's session with device T200 on the account. */
    private DeviceInfo ownersDevice() {
        // Logs in as the owner and adds the device, requiring onSuccess(). It logs in once more
        // before asking DeviceManager for the device.
        StandIns.login(server, "ann@example.com");
        StandIns.Calls add = new StandIns.Calls();
        jnat.addDevice("T200", "Door", "pw", 1, add.of(JNat.AddDeviceCallback.class));
        assertEquals("onSuccess()", add.first());
        StandIns.login(server, "ann@example.com");
        return DeviceManager.getInstance().getDevice("T200");
    }

    private static String decode(ImageView view) throws Exception {
        // The pixels hold a readable image only because the class uses GraphicsMode NATIVE. The
        // cast also requires the view's drawable to be a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // ZXing binarizes the ARGB pixels and decodes them. When no QR code is found it throws,
        // which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /**
     * Opens the share list for the device and the add form behind top-bar item 2. It feeds the
     * form a scanned code and the nickname, and leaves submitting to the caller.
     */
    private AddShareUserActivity addForm(DeviceInfo device, String scanned) {
        ShareSetActivity shares = Robolectric.buildActivity(ShareSetActivity.class,
                new Intent(app, ShareSetActivity.class).putExtra("device", device)).setup().get();
        com.lanlafen.DeviceListTest.clickTopBar(shares, 2);
        AddShareUserActivity form = Robolectric.buildActivity(AddShareUserActivity.class,
                shadowOf(shares).getNextStartedActivity()).setup().get();
        StandIns.tap(form.findViewById(R.id.O4));
        // Returns result code 1 with the code under scanID to the activity that O4 started, as a
        // scanner would.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 1, new Intent().putExtra("scanID", scanned));
        ((JEdit) form.findViewById(R.id.O3)).setText("Bob");
        return form;
    }

    @Test
    public void scanningTheFriendsShareCodeSharesTheDevice() throws Exception {
        // The login returns the friend's id, which is checked against the server and the device
        // command later.
        String friend = StandIns.login(server, "bob@example.com");
        DeviceActivity friendsList = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        StandIns.tap(com.lanlafen.DeviceListTest.withMenu(friendsList).findViewById(R.id.V0));
        // The share dialog and its image appear asynchronously, so the test waits for both before
        // decoding.
        StandIns.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.n4) != null);
        String shareCode = decode((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.n4));

        DeviceInfo device = ownersDevice();
        final AddShareUserActivity form = addForm(device, shareCode);
        StandIns.tap(form.findViewById(R.id.G0));
        com.lanlafen.DeviceListTest.clickTopBar(form, 2);
        // Submitting reaches the server asynchronously, so the test waits for the form to finish
        // before checking the stored level 2.
        StandIns.await(() -> form.isFinishing());
        assertEquals(Integer.valueOf(2), server.permission(friend, "T200"));
        // The device is told the friend's id, level and nickname.
        String told = null;
        // Walks the whole log and keeps the last 0x1063 sent to T200. If none was sent, told stays
        // null and the check below throws.
        for (ShadowJNat.SentCommand c : ShadowJNat.sentCommands()) {
            if (c.deviceId.equals("T200") && c.command() == 0x1063) {
                told = new String(c.data, StandardCharsets.UTF_8);
            }
        }
        assertTrue(told, told.contains(friend) && told.contains("Bob"));
    }

    @Test
    public void anUnknownShareCodeIsReported() {
        DeviceInfo device = ownersDevice();
        // A code the server does not know: the H1 toast shows and the form stays open.
        AddShareUserActivity form = addForm(device, TextEncoder.encode("share+00000000x+10000009".getBytes(StandardCharsets.UTF_8)));
        com.lanlafen.DeviceListTest.clickTopBar(form, 2);
        StandIns.await(() -> app.getString(R.string.H1).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void removingAShareUserReachesTheServer() {
        String friend = StandIns.login(server, "bob@example.com");
        StandIns.Calls code = new StandIns.Calls();
        jnat.queryCloudAccount(code.of(JNat.CloudAccountCallback.class));
        code.first();
        DeviceInfo device = ownersDevice();
        StandIns.Calls share = new StandIns.Calls();
        // Shares T200 with the friend at level 3, using the code read from the friend's cloud
        // account.
        jnat.addSharedDevice("T200", "Door", "pw", 1, sharedCode(code), 3, share.of(JNat.BindCallback.class));
        assertEquals("onSuccess()", share.first());

        // Once the device is silenced, its answers come only from the deviceReply calls below.
        ShadowJNat.silentDevices.add("T200");
        ShareSetActivity shares = Robolectric.buildActivity(ShareSetActivity.class,
                new Intent(app, ShareSetActivity.class).putExtra("device", device)).setup().get();
        // The device lists its share users as "id|nickname:level" entries.
        // C900 was added by its typed id, at the device only: the server holds no share of it.
        byte[] list = (friend + "|Bob:3_C900|Carol:3").getBytes(StandardCharsets.UTF_8);
        // Built as result 0, a 0, the list length, then the list bytes.
        StandIns.deviceReply("T200", 0x1067, bytes(0, 0, list.length, list));
        final RecyclerView users = shares.findViewById(R.id.Z7);
        StandIns.await(() -> users.getChildCount() == 2);
        // Removes C900 first. The device's 0x1065 reply alone drops the list to one user, since
        // the server held no share of it.
        StandIns.tap(users.getChildAt(1).findViewById(R.id.P5));
        StandIns.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        StandIns.deviceReply("T200", 0x1065, bytes(0, 0, 4, "C900".getBytes(StandardCharsets.UTF_8)));
        StandIns.await(() -> users.getAdapter().getItemCount() == 1);
        // Then removes the friend. After the device confirms, the server's permission clears, the
        // list empties, and the x1 count shows 0.
        StandIns.tap(users.getChildAt(0).findViewById(R.id.P5));
        StandIns.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        byte[] id = friend.getBytes(StandardCharsets.UTF_8);
        StandIns.deviceReply("T200", 0x1065, bytes(0, 0, id.length, id));
        StandIns.await(() -> server.permission(friend, "T200") == null);
        StandIns.await(() -> users.getAdapter().getItemCount() == 0);
        assertEquals("0", ((com.lanlafen.widget.JBar) shares.findViewById(R.id.x1)).getDetailText().toString());
    }

    private static String sharedCode(StandIns.Calls calls) {
        // Keeps the text between the opening parenthesis and the first comma:
        // "onCloudAccountReceived(abc, 1)" gives "abc".
        return calls.first().replaceAll("^onCloudAccountReceived\\(([^,]*),.*$", "$1");
    }

    /**
     * Puts the three leading ints first, then each byte widened as signed. A byte above 0x7F would
     * come out negative, but the ASCII text used here never does.
     */
    private static int[] bytes(int a, int b, int c, byte[] rest) {
        int[] out = new int[3 + rest.length];
        out[0] = a;
        out[1] = b;
        out[2] = c;
        for (int i = 0; i < rest.length; i++) {
            out[3 + i] = rest[i];
        }
        return out;
    }
}
