/*
 * Shows a QR code built from the Wi-Fi name and password passed in, then binds a device when the
 * user presses next. The pair "ssid|password" is encoded as UTF-8, then Base64, and drawn with a
 * logo at full screen width. Pressing next opens a loading dialog, arms a 40-second timeout and
 * calls bindDevice; whichever of the bind reply or the timeout comes first dismisses the dialog
 * and stops the other. A bind either registers a new device under the name passed in or, when no
 * name was given, opens AddDeviceActivity. The session on the DeviceCommands object is reset on
 * dismiss, cancel, timeout and destroy.
 */
package com.lanlafen;

import app.device.DeviceInfo;
import app.device.DeviceManager;

import app.util2.DialogHelper;
import app.util2.QrCodeHelper;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cunoraz.gifview.library.GifView;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

import dialog.LoadingDialog;

public class QRSetWifi2Activity extends BaseActivity
{
    /**
     * These start empty, but onCreate replaces each one with its intent extra, which is null when
     * that extra is absent. Later code checks deviceName and devicePassword for null.
     */
    String deviceID      = "";
    String deviceName    = "";
    String devicePassword = "";

    String wifiSSID      = "";
    String wifiPassword  = "";

    ImageView image_qrcode;
    JBar      bar_next;

    LoadingDialog mDialog;
    GifView gifView;

    DeviceCommands deviceVersionGetter = new DeviceCommands();

    @Override
    protected void onCreate()
    {
        Intent intent   = getIntent();
        deviceID      = intent.getStringExtra("deviceID");
        deviceName    = intent.getStringExtra("deviceName");
        devicePassword  = intent.getStringExtra("devicePassword");
        wifiSSID         = intent.getStringExtra("wifiSSID");
        wifiPassword     = intent.getStringExtra("wifiPassword");

        this.setContentView(R.layout.e0);
    }

    @Override
    protected void initView()
    {
        image_qrcode = (ImageView)this.findViewById(R.id.N4);

        ViewGroup.LayoutParams linearParams = image_qrcode.getLayoutParams();
        // Width and height are both set to the screen width, making a square as wide as the
        // display. The 1280-pixel bitmap is shown in that square.
        linearParams.width = linearParams.height = getResources().getDisplayMetrics().widthPixels;
        image_qrcode.setLayoutParams(linearParams);

        // For SSID "home" and password "pw123", the source string is "home|pw123".
        String qrSrc = wifiSSID + "|" + wifiPassword;
        try
        {
            // 给定的qr字符串转换成Base64
            final String qrBase64String = Base64.encodeToString(qrSrc.getBytes("utf-8"), Base64.DEFAULT);

            Bitmap mLogo = BitmapFactory.decodeResource(getResources(), R.drawable.x0);
            final Bitmap bitmap = QrCodeHelper.createQrCode(qrBase64String, 1280, mLogo);
            image_qrcode.setImageBitmap(bitmap);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        bar_next = (JBar)this.findViewById(R.id.D0);
        bar_next.setOnClickListener(this);

        gifView = (GifView) findViewById(R.id.g4);
        gifView.play();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        deviceVersionGetter.resetSession();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.D0) {
            mDialog = DialogHelper.createLoadingDialogWithTitle(mContext, R.string.M2);

            //限制mDialog一定时间内如果没有收到绑定设备成功，则进行超时操作。
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    deviceVersionGetter.resetSession();
                    QRSetWifi2Activity.this.removeCallback(timeoutRunnable);
                }
            });

            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    deviceVersionGetter.resetSession();
                    QRSetWifi2Activity.this.removeCallback(timeoutRunnable);
                }
            });

            // After 40000 ms, timeoutRunnable shows the failure dialog, but only if mDialog is
            // still set, meaning no reply has dismissed it first.
            postDelayed(timeoutRunnable, 40000);

            deviceVersionGetter.setChannelOption(3000);
            // A missing or empty password falls back to a fixed default before binding. The field
            // keeps that value, so it is also saved into a new DeviceInfo.
            if(devicePassword==null || "".equals(devicePassword))
                devicePassword="888888";
            TLOG="";
            deviceVersionGetter.bindDevice(deviceID, devicePassword, new DeviceCommands.BindDeviceListener() {
                @Override
                public void onBindDevice(String gwID, int number, int errCode, int nextCmd) {

                    // The null check avoids a second dismiss after the timeout has already run.
                    // Setting mDialog to null marks the request as handled.
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    QRSetWifi2Activity.this.removeCallback(timeoutRunnable);

                    // Number values other than 0 and 8 count as failure only when a name was
                    // supplied. For example, number 3 with a name shows the error dialog and keeps
                    // this screen open, while the same value without a name goes on to the lookup.
                    if (number != 0 && number != 8 && deviceName != null) {
                        DialogHelper.createConfirmDialog(mContext, R.string.B1, null);
                        return;
                    }

                    DeviceInfo deviceInfo = DeviceManager.getInstance().getDevice(gwID);
                    // A device that is already known is left unchanged, and the screen just
                    // closes.
                    if (deviceInfo == null)
                    {                                // This is a new device
                        if (deviceName != null)
                        {
                            deviceInfo = new DeviceInfo();

                            deviceInfo.setDeviceId(gwID);
                            deviceInfo.setDeviceName(deviceName);
                            deviceInfo.setDevicePassword(devicePassword);

                            DeviceManager.getInstance().addDevice(deviceInfo);
                        }
                        else
                        {
                            Intent setDeviceIntent = new Intent(mContext, AddDeviceActivity.class);
                            setDeviceIntent.putExtra("deviceID", gwID);
                            mContext.startActivity(setDeviceIntent);
                        }
                    }

                    finish();
                }
            });
        }
    }

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
                deviceVersionGetter.resetSession();
                DialogHelper.createConfirmDialog(mContext, R.string.B1, null);
            }
        }
    };

    public static String TLOG="";
}
