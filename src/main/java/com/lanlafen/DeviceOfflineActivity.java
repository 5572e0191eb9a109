/*
 * Offers ways to recover a device shown as offline: network setup through the AP flow, network
 * setup through a QR code, or an online check. The QR option is hidden, and also refused, when
 * DeviceModelRegistry does not accept the device id. The online check binds the device through a
 * DeviceCommands session while a loading dialog is shown. The wait ends either with a bind reply,
 * which adds the device to DeviceManager and closes the screen, or with the session's completion
 * callback, which reports the device offline. The session is reset on cancel, on completion and on
 * destroy.
 */
package com.lanlafen;

import app.device.DeviceInfo;
import app.device.DeviceManager;

import app.core.DeviceModelRegistry;

import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

import dialog.LoadingDialog;

public class DeviceOfflineActivity extends BaseActivity{
    private static final String TAG = "SH-DeviceOffline";
    JBar bar_check_online;
    JBar bar_qrcode_set_network;
    JBar bar_ap_set_network;
    TextView text_device;

    /**
     * Read in initView, so onCreate must already have set it from the intent.
     */
    DeviceInfo mDevice;
    /**
     * A single session object is reused for every online check, and resetSession is called on it
     * from three places: dialog cancel, completion and onDestroy.
     */
    DeviceCommands deviceVersionGetter = new DeviceCommands();
    LoadingDialog mDialog;


    @Override
    protected void initView() {
        bar_check_online = findViewById(R.id.bar_check_online);
        bar_qrcode_set_network = (JBar) findViewById(R.id.bar_qrcode_set_network);
        bar_ap_set_network = (JBar) findViewById(R.id.bar_ap_set_network);
        bar_check_online.setOnClickListener(this);
        bar_qrcode_set_network.setOnClickListener(this);
        bar_ap_set_network.setOnClickListener(this);
        text_device = findViewById(R.id.text_device);
        text_device.setText(mDevice.getDeviceId());
        // The click handler repeats this check, so the QR flow cannot start for a rejected id even
        // if the bar were shown.
        if (!DeviceModelRegistry.getInstance().isNameAccepted(mDevice.getDeviceId()))
            bar_qrcode_set_network.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bar_ap_set_network) {
            Intent apSet = new Intent(mContext, APSearchActivity.class);
            apSet.putExtra("device", mDevice);
            startActivity(apSet);
            // Each setup path closes this screen after starting its own flow.
            finish();
        }else if(id == R.id.bar_qrcode_set_network){
            if(!DeviceModelRegistry.getInstance().isNameAccepted(mDevice.getDeviceId())){
                ToastHelper.showShortToast(mContext, R.string.qrcode_set_network_unsupported);
                return;
            }
            Intent qrSet = new Intent(mContext, QRSetWifiActivity.class);
            qrSet.putExtra("device", mDevice);
            startActivity(qrSet);
            finish();
        }else if(id == R.id.bar_check_online){
            mDialog = DialogHelper.createLoadingDialogWithTitle(mContext, R.string.checking_online);
            // Backing out of the loading dialog resets the session started below.
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    deviceVersionGetter.resetSession();
                }
            });
            deviceVersionGetter.setStateListener(new DeviceCommands.CompletionCallback() {
                @Override
                public void onComplete() {
                    // A non-null mDialog means the bind reply has not yet dismissed the dialog.
                    // The offline notice is therefore skipped once a reply has arrived.
                    if(mDialog!=null) {
                        mDialog.dismiss();
                        mDialog = null;
                        deviceVersionGetter.resetSession();
                        DialogHelper.createConfirmDialog(mContext, R.string.device_offline, null);
                    }
                }
            });
            // Both values are applied to the session before bindDevice starts it.
            deviceVersionGetter.setChannelPriority(10000);
            deviceVersionGetter.setChannelOption(4000);
            deviceVersionGetter.bindDevice(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.BindDeviceListener() {
                @Override
                public void onBindDevice(String deviceId, int type, int errorCode, int number) {
                    if(mDialog!=null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    // None of the reply's arguments are read; any reply adds mDevice to
                    // DeviceManager and closes the screen.
                    DeviceManager.getInstance().addDevice(mDevice);
                    finish();

                }
            });
        }
    }

    @Override
    protected void onCreate()  {
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        setContentView(R.layout.activity_device_offline);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets any session still running when the screen goes away.
        deviceVersionGetter.resetSession();
    }
}
