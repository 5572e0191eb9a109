/*
 * Drives the provisioning screens under Robolectric with native graphics, checking both the
 * pictures they show a camera and the devices they bind on the backend. Each test gets a fresh
 * server object from StandIns.cleanStart and queries it for bound devices; tearDown cancels
 * commands still waiting, and the server is stopped once after the whole class. QR pictures are
 * checked either by decoding them with ZXing or by comparing pixels with QrCodeHelper's own
 * output. The camera test instead builds an NV21 preview frame by hand and hands it to the
 * scanner's preview callback. Wifi state comes from shadowed WifiManager and WifiInfo objects set
 * per test.
 */
package com.lanlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import app.device.DeviceInfo;
import app.device.DeviceManager;
import app.util2.QrCodeHelper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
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
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** QR codes, the scanner and provisioning: what the screens show a camera and what they bind. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProvisioningTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, so devices bound by one test are not seen by the next.
        server = StandIns.cleanStart();
        app = RuntimeEnvironment.getApplication();
    }

    @org.junit.After
    public void tearDown() {
        // Cancelling commands that still wait for a device reply keeps their resends from arriving
        // during a later test.
        StandIns.cancelPendingCommands();
    }

    @AfterClass
    public static void stopServer() {
        // Static and run once after every test of the class, so the server outlives the individual
        // tests.
        BackendServer.stopRunning();
    }

    /**
     * Copies the ARGB pixels row by row (stride w) into ZXing's luminance source, binarizes them
     * and reads one QR code; if no code is found ZXing throws, which fails the calling test.
     */
    static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    static String decode(ImageView view) throws Exception {
        // Assumes the view holds a BitmapDrawable; any other drawable throws ClassCastException
        // here.
        return decode(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    private void onWifi(String ssid) {
        // Sets the SSID that WifiManager reports as the current connection; the first test's
        // expected "Home|secret123" content shows the wifi form takes its SSID from here.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /**
     * Every device built here has the password "pw", which later assertions on sent arguments
     * depend on.
     */
    private static DeviceInfo device(String id, String name) {
        DeviceInfo d = new DeviceInfo();
        d.setDeviceId(id);
        d.setDeviceName(name);
        d.setDevicePassword("pw");
        return d;
    }

    @Test
    public void theWifiQrCodeCarriesSsidAndPasswordAndBindingAddsTheDevice() throws Exception {
        final String me = StandIns.login(server, "ann@example.com");
        onWifi("Home");
        Intent intent = new Intent(app, QRSetWifiActivity.class).putExtra("device", device("T100", "Door"));
        QRSetWifiActivity form = Robolectric.buildActivity(QRSetWifiActivity.class, intent).setup().get();
        ((JEdit) form.findViewById(R.id.a4)).setText("secret123");
        // Pressing the top-bar action with an accepted password starts the QR screen, carrying the
        // device and wifi values in the intent.
        DeviceListTest.clickTopBar(form, 2);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(QRSetWifi2Activity.class.getName(), next.getComponent().getClassName());

        QRSetWifi2Activity qr = Robolectric.buildActivity(QRSetWifi2Activity.class, next).setup().get();
        // The camera reads base64("ssid|password"): the picture is that code, bar the app's
        // logo over the middle sixth.
        String content = Base64.encodeToString("Home|secret123".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        // The reference picture is built with the same helper and size, and with no logo, so only
        // the logo area can differ.
        Bitmap expected = QrCodeHelper.createQrCode(content, 1280, null);
        Bitmap shown = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.N4)).getDrawable()).getBitmap();
        int[] a = new int[1280 * 1280], b = new int[1280 * 1280];
        expected.getPixels(a, 0, 1280, 0, 0, 1280, 1280);
        shown.getPixels(b, 0, 1280, 0, 0, 1280, 1280);
        for (int i = 0; i < a.length; i++) {
            // 1280 / 12 + 1 = 107, so a pixel is skipped only when both its column and row are
            // within 107 of the centre 640, i.e. the square 533..747 (about a sixth of the side)
            // where the logo sits; every other pixel must match exactly.
            if (Math.abs(i % 1280 - 640) > 1280 / 12 + 1 || Math.abs(i / 1280 - 640) > 1280 / 12 + 1) {
                assertEquals(a[i], b[i]);
            }
        }
        // D0 starts the bind; the backend records the device asynchronously, so the test polls
        // until the account lists a device.
        StandIns.tap(qr.findViewById(R.id.D0));
        StandIns.await(() -> !server.deviceIds(me).isEmpty());
        assertTrue(qr.isFinishing());
        // The name comes from the DeviceInfo extra given to the first screen, showing it survives
        // both screens.
        assertEquals("Door", server.device("T100").name);
    }

    @Test
    public void aShortWifiPasswordIsRefused() {
        onWifi("Home");
        Intent intent = new Intent(app, QRSetWifiActivity.class).putExtra("device", device("T100", "Door"));
        QRSetWifiActivity form = Robolectric.buildActivity(QRSetWifiActivity.class, intent).setup().get();
        ((JEdit) form.findViewById(R.id.a4)).setText("short");
        DeviceListTest.clickTopBar(form, 2);
        // The refusal is reported only through the G1 toast.
        assertEquals(app.getString(R.string.G1), ShadowToast.getTextOfLatestToast());
        // Drains every started intent; only intents without an explicit component may appear, so
        // no screen was opened.
        for (Intent started = shadowOf(form).getNextStartedActivity(); started != null; started = shadowOf(form).getNextStartedActivity()) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void aDeviceBoundWithoutANameGoesToTheAddForm() {
        StandIns.login(server, "ann@example.com");
        Intent intent = new Intent(app, QRSetWifi2Activity.class).putExtra("deviceID", "T100")
                .putExtra("wifiSSID", "Home").putExtra("wifiPassword", "secret123");
        QRSetWifi2Activity qr = Robolectric.buildActivity(QRSetWifi2Activity.class, intent).setup().get();
        StandIns.tap(qr.findViewById(R.id.D0));
        StandIns.await(() -> qr.isFinishing());
        Intent next = shadowOf(qr).getNextStartedActivity();
        assertEquals(AddDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T100", next.getStringExtra("deviceID"));
        // The device is not yet in DeviceManager; the add form is left to create it.
        assertNull(DeviceManager.getInstance().getDevice("T100"));
    }

    @Test
    public void aRefusedBindAddsNoDevice() {
        StandIns.login(server, "ann@example.com");
        // With T100 in silentDevices the test supplies the device's reply itself through
        // StandIns.deviceReply.
        ShadowJNat.silentDevices.add("T100");
        Intent intent = new Intent(app, QRSetWifi2Activity.class).putExtra("deviceID", "T100")
                .putExtra("deviceName", "Door").putExtra("devicePassword", "pw")
                .putExtra("wifiSSID", "Home").putExtra("wifiPassword", "secret123");
        QRSetWifi2Activity qr = Robolectric.buildActivity(QRSetWifi2Activity.class, intent).setup().get();
        StandIns.tap(qr.findViewById(R.id.D0));
        // Status 1 at byte 4: the device refuses the bind.
        StandIns.deviceReply("T100", 0x1061, 1);
        // mDialog is read reflectively; it becomes null once the refusal has been handled and the
        // progress dialog dismissed.
        StandIns.await(() -> StandIns.get(qr, "mDialog") == null);
        // After a refusal the screen stays open and no device is added.
        assertFalse(qr.isFinishing());
        assertNull(DeviceManager.getInstance().getDevice("T100"));
    }

    @Test
    public void theScannerReadsAQrCodeFromTheCamera() throws Exception {
        // Camera permission is granted before the activity is built, so setup can open the camera.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        QRScanActivity scan = Robolectric.buildActivity(QRScanActivity.class).setup().get();
        // Idling the main looper lets the queued camera start run before the camera field is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The camera is read reflectively from the scanner object so its preview size and callback
        // can be used.
        android.hardware.Camera camera = (android.hardware.Camera) StandIns.get(scan.getCameraScan(), "camera");
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 preview frame: a white picture with the code in the middle, grey chroma.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        // NV21 keeps width*height luma bytes followed by width*height/2 interleaved chroma bytes;
        // for a 640x480 preview that is 307200 + 153600 = 460800 bytes, with the chroma set to the
        // neutral 128.
        java.util.Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        // The code takes half the shorter edge, e.g. 240 pixels for a 640x480 preview.
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix code = new QRCodeWriter().encode("T100", BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Only luma is written, dark modules set to 0; for 640x480 with side 240 the
                    // code starts at row (480-240)/2 = 120 and column (640-240)/2 = 200.
                    frame[(y + (size.height - side) / 2) * size.width + x + (size.width - side) / 2] = 0;
                }
            }
        }
        // Delivers the frame as if from the camera; decoding finishes asynchronously, hence the
        // wait for the screen to finish.
        shadowOf(camera).invokePreviewCallback(frame);
        StandIns.await(() -> scan.isFinishing());
        // The scanned text comes back unchanged in the result intent under "scanID".
        assertEquals("T100", shadowOf(scan).getResultIntent().getStringExtra("scanID"));
    }

    @Test
    public void theDeviceQrCodeHoldsItsId() throws Exception {
        Intent intent = new Intent(app, ModifyDeviceActivity.class).putExtra("device", device("T100", "Door"));
        ModifyDeviceActivity edit = Robolectric.buildActivity(ModifyDeviceActivity.class, intent).setup().get();
        // bar_qrcode opens a dialog whose image must decode to the bare device id.
        StandIns.tap(edit.findViewById(R.id.bar_qrcode));
        ImageView image = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.image_qrcode);
        assertEquals("T100", decode(image));
    }

    @Test
    public void checkingOnlineFromTheOfflineScreenAddsTheDeviceBack() {
        final String me = StandIns.login(server, "ann@example.com");
        Intent intent = new Intent(app, DeviceOfflineActivity.class).putExtra("device", device("T100", "Door"));
        DeviceOfflineActivity offline = Robolectric.buildActivity(DeviceOfflineActivity.class, intent).setup().get();
        // The offline screen shows the device id in text_device, not its name.
        assertEquals("T100", ((android.widget.TextView) offline.findViewById(R.id.text_device)).getText().toString());
        StandIns.tap(offline.findViewById(R.id.bar_check_online));
        // Checking online binds the device on the backend, after which the screen finishes.
        StandIns.await(() -> !server.deviceIds(me).isEmpty());
        assertTrue(offline.isFinishing());

        // Each button is tried on a newly built screen, since the previous one has finished or
        // already started another screen.
        offline = Robolectric.buildActivity(DeviceOfflineActivity.class, intent).setup().get();
        StandIns.tap(offline.findViewById(R.id.bar_qrcode_set_network));
        Intent next = shadowOf(offline).getNextStartedActivity();
        assertEquals(QRSetWifiActivity.class.getName(), next.getComponent().getClassName());
        // The device object passes on to the wifi form as the "device" extra.
        assertEquals("T100", ((DeviceInfo) next.getSerializableExtra("device")).getDeviceId());
        offline = Robolectric.buildActivity(DeviceOfflineActivity.class, intent).setup().get();
        StandIns.tap(offline.findViewById(R.id.bar_ap_set_network));
        assertEquals(APSearchActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void joiningADeviceHotspotLeadsToTheAddForm() {
        StandIns.login(server, "ann@example.com");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Of these two networks, the list must show only the device hotspot, not the home network.
        shadowOf(wifi).setScanResults(java.util.Arrays.asList(
                ShadowScanResult.newInstance("Home", "00:00:00:00:00:01", "[WPA2-PSK-CCMP]", -40, 2412),
                ShadowScanResult.newInstance("IPC_T500", "00:00:00:00:00:02", "[WPA2-PSK-CCMP]", -40, 2412)));
        onWifi("Home");
        android.net.wifi.WifiConfiguration saved = new android.net.wifi.WifiConfiguration();
        // WifiConfiguration SSIDs carry the quotes, so "Home" is stored as "\"Home\"".
        saved.SSID = "\"Home\"";
        int home = wifi.addNetwork(saved);
        // Home is saved and enabled so the test can check it is disabled during the join and
        // enabled again afterwards.
        wifi.enableNetwork(home, false);
        final APSearchActivity search = Robolectric.buildActivity(APSearchActivity.class).setup().get();
        // The scan-results broadcast makes the screen refresh its list; idling runs the receiver
        // and the adapter update.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView list = search.findViewById(R.id.z7);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("IPC_T500", ((android.widget.TextView) row.findViewById(R.id.K7)).getText().toString());
        StandIns.tap(row);
        // button1 is the dialog's positive button, which confirms joining the chosen hotspot.
        StandIns.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        // Joining adds the hotspot as the last configured network and disables the home network.
        assertEquals("\"IPC_T500\"", wifi.getConfiguredNetworks().get(wifi.getConfiguredNetworks().size() - 1).SSID);
        assertFalse(shadowOf(wifi).isNetworkEnabled(home));
        // Once the phone is on the hotspot, the device is read with its default password.
        onWifi("IPC_T500");
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        StandIns.await(() -> search.isFinishing());
        Intent next = shadowOf(search).getNextStartedActivity();
        // Intents without a component, such as broadcasts, are skipped to reach the screen that
        // was started.
        while (next.getComponent() == null) {
            next = shadowOf(search).getNextStartedActivity();
        }
        assertEquals(AddDeviceActivity.class.getName(), next.getComponent().getClassName());
        // The id is the hotspot SSID without its "IPC_" prefix: "IPC_T500" gives "T500".
        assertEquals("T500", next.getStringExtra("deviceID"));
        // the join has ended: the phone may go back to its saved network
        shadowOf(Looper.getMainLooper()).idle();
        // Only after the join ends, and the looper has run, is the home network enabled again.
        assertTrue(shadowOf(wifi).isNetworkEnabled(home));
    }

    @Test
    public void onADeviceHotspotTheAddFormOffersNetworkSetupAfterBinding() {
        StandIns.login(server, "ann@example.com");
        onWifi("IPC_T500");
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        // On the hotspot the add form fills the id field C3 from the SSID, as in the hotspot join
        // above.
        assertEquals("T500", ((JEdit) add.findViewById(R.id.C3)).getText().toString());
        ((JEdit) add.findViewById(R.id.D3)).setText("Porch");
        ((JEdit) add.findViewById(R.id.E3)).setText("pw");
        DeviceListTest.clickTopBar(add, 2);
        // The device appears in DeviceManager only once the asynchronous bind succeeds, and the
        // dialog offering network setup appears with it.
        StandIns.await(() -> DeviceManager.getInstance().getDevice("T500") != null);
        // Accepting the offer opens NetSetActivity for the new device and closes the add form.
        StandIns.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(com.lanlafen.device.settings.NetSetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T500", ((DeviceInfo) next.getSerializableExtra("device")).getDeviceId());
        assertTrue(add.isFinishing());
    }
}
