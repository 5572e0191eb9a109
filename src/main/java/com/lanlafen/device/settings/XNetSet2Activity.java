/*
 * Joins the device to a Wi-Fi network. The SSID comes from the intent and the password from the
 * edit box, and both go to DeviceCommands when the join bar is tapped. A loading dialog covers the
 * wait until the callback arrives. Codes 0 and 2 finish the screen with a result; any other code
 * shows a toast and leaves the screen open for another try. onDestroy resets the command session
 * of this screen's DeviceCommands.
 */
package com.lanlafen.device.settings;

import app.device.DeviceInfo;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import dialog.LoadingDialog;

import android.view.View;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.widget.JBar;
import com.lanlafen.widget.JEdit;
import com.x.srihome.R;

/**
 * Joins the SSID chosen in XNetSet12Activity's Wi-Fi list: the password is sent with the SSID as
 * a Wi-Fi config (sent type 1) with DHCP on, as NetSetActivity does for its own list.
 */
public class XNetSet2Activity extends BaseActivity {

    DeviceInfo mDevice;
    String mSsid;
    JBar bar_wifi_ssid;
    JEdit edit_wifi_password;
    JBar bar_join_wifi;
    LoadingDialog mDialog;
    /**
     * One instance per screen, so resetSession in onDestroy only affects this screen's commands.
     */
    DeviceCommands networkSetter = new DeviceCommands();

    @Override
    protected void onCreate() {
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        mSsid = getIntent().getStringExtra("ssid");
        setContentView(R.layout.activity_xnet_set_2);
    }

    @Override
    protected void initView() {
        bar_wifi_ssid = (JBar) findViewById(R.id.bar_wifi_ssid);
        bar_wifi_ssid.setDetailText(mSsid);
        edit_wifi_password = (JEdit) findViewById(R.id.edit_wifi_password);
        bar_join_wifi = (JBar) findViewById(R.id.bar_join_wifi);
        bar_join_wifi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bar_join_wifi) {
            // Kept in a field so the callback can close it later.
            mDialog = DialogHelper.createLoadingDialog(mContext);
            // Same option and priority values that SetNetworkListener uses for the same command.
            networkSetter.setChannelOption(10000);
            networkSetter.setChannelPriority(10000);
            // Arguments in order: device id, device password, type 1, DHCP on, then empty ip,
            // mask, gateway, dns1 and dns2 as in SetNetworkListener's call, then the SSID and the
            // typed password, which is sent as is even when empty.
            networkSetter.setNetworkConfig(mDevice.getDeviceId(), mDevice.getDevicePassword(), 1, true, "", "", "", "", "", mSsid, edit_wifi_password.getText().toString(), new DeviceCommands.NetworkConfigCallback() {
                @Override
                public void onEvent(String deviceId, int errorCode) {
                    // Dismisses at most once; the field is cleared so a second callback finds
                    // nothing to close.
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    // Same codes as NetSetActivity: 0 is done, 2 ends the screen with result 2.
                    if (errorCode == 0) {
                        ToastHelper.showShortToast(mContext, R.string.G2);
                        setResult(RESULT_OK);
                        finish();
                    } else if (errorCode == 2) {
                        ToastHelper.showShortToast(mContext, R.string.o1);
                        // The error code itself becomes the result code, so the caller sees 2.
                        setResult(errorCode);
                        finish();
                    } else {
                        ToastHelper.showShortToast(mContext, R.string.set_failed);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the command session once the screen is gone.
        networkSetter.resetSession();
    }
}
