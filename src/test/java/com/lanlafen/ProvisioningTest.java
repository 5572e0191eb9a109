package com.lanlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;

import app.device.DeviceInfo;
import app.device.DeviceManager;
import app.util2.QrCodeHelper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanlafen.core.JNat;
import com.lanlafen.core.StandIns;
import com.lanlafen.stub.BackendServer;
import com.lanlafen.widget.JEdit;
import com.x.srihome.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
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
        server = BackendServer.start();
        server.clear();
        StandIns.registerSdk();
        app = RuntimeEnvironment.getApplication();
        StandIns.session("", "expired");
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stopRunning();
    }

    static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    static String decode(ImageView view) throws Exception {
        return decode(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    private void onWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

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
        DeviceListTest.clickTopBar(form, 2);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(QRSetWifi2Activity.class.getName(), next.getComponent().getClassName());

        QRSetWifi2Activity qr = Robolectric.buildActivity(QRSetWifi2Activity.class, next).setup().get();
        String content = decode((ImageView) qr.findViewById(R.id.N4));
        assertEquals("Home|secret123", new String(Base64.decode(content, Base64.DEFAULT), StandardCharsets.UTF_8));
        qr.findViewById(R.id.D0).performClick();
        StandIns.await(() -> !server.deviceIds(me).isEmpty());
        assertTrue(qr.isFinishing());
        assertEquals("Door", server.device("T100").name);
    }

    @Test
    public void aShortWifiPasswordIsRefused() {
        onWifi("Home");
        Intent intent = new Intent(app, QRSetWifiActivity.class).putExtra("device", device("T100", "Door"));
        QRSetWifiActivity form = Robolectric.buildActivity(QRSetWifiActivity.class, intent).setup().get();
        ((JEdit) form.findViewById(R.id.a4)).setText("short");
        DeviceListTest.clickTopBar(form, 2);
        assertEquals(app.getString(R.string.G1), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aDeviceBoundWithoutANameGoesToTheAddForm() {
        StandIns.login(server, "ann@example.com");
        Intent intent = new Intent(app, QRSetWifi2Activity.class).putExtra("deviceID", "T100")
                .putExtra("wifiSSID", "Home").putExtra("wifiPassword", "secret123");
        QRSetWifi2Activity qr = Robolectric.buildActivity(QRSetWifi2Activity.class, intent).setup().get();
        qr.findViewById(R.id.D0).performClick();
        StandIns.await(() -> qr.isFinishing());
        Intent next = shadowOf(qr).getNextStartedActivity();
        assertEquals(AddDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T100", next.getStringExtra("deviceID"));
        assertNull(DeviceManager.getInstance().getDevice("T100"));
    }

    @Test
    public void theScannerReadsAQrCodeFromAPickedImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        QrCodeHelper.createQrCode("T100", 300, null).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        QRScanActivity scan = Robolectric.buildActivity(QRScanActivity.class).setup().get();
        scan.findViewById(R.id.d2).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(scan.isFinishing());
        assertEquals("T100", shadowOf(scan).getResultIntent().getStringExtra("scanID"));
    }

    @Test
    public void theDeviceQrCodeHoldsItsId() throws Exception {
        Intent intent = new Intent(app, ModifyDeviceActivity.class).putExtra("device", device("T100", "Door"));
        ModifyDeviceActivity edit = Robolectric.buildActivity(ModifyDeviceActivity.class, intent).setup().get();
        edit.findViewById(R.id.bar_qrcode).performClick();
        ImageView image = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.image_qrcode);
        assertEquals("T100", decode(image));
    }

    @Test
    public void checkingOnlineFromTheOfflineScreenAddsTheDeviceBack() {
        final String me = StandIns.login(server, "ann@example.com");
        Intent intent = new Intent(app, DeviceOfflineActivity.class).putExtra("device", device("T100", "Door"));
        DeviceOfflineActivity offline = Robolectric.buildActivity(DeviceOfflineActivity.class, intent).setup().get();
        assertEquals("T100", ((android.widget.TextView) offline.findViewById(R.id.text_device)).getText().toString());
        offline.findViewById(R.id.bar_check_online).performClick();
        StandIns.await(() -> !server.deviceIds(me).isEmpty());
        assertTrue(offline.isFinishing());

        offline = Robolectric.buildActivity(DeviceOfflineActivity.class, intent).setup().get();
        offline.findViewById(R.id.bar_qrcode_set_network).performClick();
        Intent next = shadowOf(offline).getNextStartedActivity();
        assertEquals(QRSetWifiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T100", ((DeviceInfo) next.getSerializableExtra("device")).getDeviceId());
        offline = Robolectric.buildActivity(DeviceOfflineActivity.class, intent).setup().get();
        offline.findViewById(R.id.bar_ap_set_network).performClick();
        assertEquals(APSearchActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }
}
