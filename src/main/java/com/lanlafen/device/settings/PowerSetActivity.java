/*
 * Shows and toggles a device's power mode through one switch bar. onCreate reads the device from
 * the "device" extra and asks for the current mode, and onRetGetPowerMode stores the reply in
 * mPowerMode and sets the switch. A tap on the switch sends the opposite of mPowerMode, and
 * onRetSetPowerMode stores the mode the device reports back. Both reply handlers show a message
 * and finish the screen with result 2 on status 2.
 */
package com.lanlafen.device.settings;

import app.device.DeviceInfo;

import app.util2.ToastHelper;

import android.view.View;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

public class PowerSetActivity extends BaseActivity {
    JBar bar_low_battery;
    DeviceInfo mDevice;
    DeviceCommands powerModeGetter;
    /**
     * Last mode confirmed by the device. It stays 0 until a status-0 reply arrives, so a tap
     * before any reply asks for mode 1.
     */
    int mPowerMode;

    public PowerSetActivity() {
        this.powerModeGetter = new DeviceCommands();
        this.mPowerMode = 0;
    }

    @Override
    protected void initView() {
        this.bar_low_battery = (JBar) this.findViewById(R.id.r0);
        this.bar_low_battery.setLoading(true);
        this.bar_low_battery.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PowerSetActivity.this.bar_low_battery.setLoading(true);
                // Only 0 and 1 are ever sent. With mPowerMode 1 the request carries 0, and any
                // other stored value sends 1.
                PowerSetActivity.this.powerModeGetter.setDevicePowerMode(PowerSetActivity.this.mDevice.getDeviceId(), PowerSetActivity.this.mDevice.getDevicePassword(), PowerSetActivity.this.mPowerMode == 0 ? 1 : 0, 0, new DeviceCommands.PowerModeListener() {
                    @Override
                    public void onResponse(String deviceId, int status, int flag, int powerMode) {
                        PowerSetActivity.this.onRetSetPowerMode(deviceId, status, flag, powerMode);
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate() {
        this.mDevice = (DeviceInfo) this.getIntent().getSerializableExtra("device");
        this.setContentView(R.layout.H);
        this.powerModeGetter.getPowerMode(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(), 0, new DeviceCommands.PowerModeCallback() {
            @Override
            public void onResult(String deviceId, int status, int flag, int powerMode) {
                PowerSetActivity.this.onRetGetPowerMode(deviceId, status, powerMode);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the session shared by both the read request and the toggle request.
        this.powerModeGetter.resetSession();
    }

    protected void onRetGetPowerMode(String deviceId, int status, int powerMode) {
        this.bar_low_battery.setLoading(false);
        if(status == 0) {
            this.mPowerMode = powerMode;
            JBar bar = this.bar_low_battery;
            // Only mode 1 turns the switch on. Any other value shows it off.
            boolean enabled = powerMode == 1 ? true : false;
            bar.setSwitch(enabled);
        }
        else if(status == 2) {
            ToastHelper.showShortToast(this.mContext, R.string.o1);
            this.setResult(status);
            this.finish();
        }
    }

    /**
     * On a status other than 0 or 2, only the loading state is cleared, so mPowerMode and the
     * switch keep the last confirmed mode.
     */
    protected void onRetSetPowerMode(String deviceId, int status, int flag, int powerMode) {
        this.bar_low_battery.setLoading(false);
        if(status == 0) {
            this.mPowerMode = powerMode;
            JBar bar = this.bar_low_battery;
            boolean enabled = powerMode == 1 ? true : false;
            bar.setSwitch(enabled);
        }
        else if(status == 2) {
            ToastHelper.showShortToast(this.mContext, R.string.o1);
            this.setResult(status);
            this.finish();
        }
    }
}
