/*
 * Shows and toggles a device's automatic back-power setting with a single switch. onCreate reads
 * the current state; the switch handler sends the opposite of the stored state, and both callbacks
 * store the state the device reports, with 1 shown as on. While a toggle is pending, the bar shows
 * loading and the switch cannot be clicked.
 */
package com.lanlafen.device.settings;

import app.device.DeviceInfo;

import android.view.View;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

import dialog.LoadingDialog;

public class BackPowerSetActivity extends BaseActivity {
    JBar bar_back_power;

    int accessLevel;
    DeviceInfo mDevice;
    LoadingDialog mDialog;

    DeviceCommands backPowerGetter = new DeviceCommands();

    /**
     * 0 means off and 1 means on; a toggle sends 1 when the stored state is 0 and sends 0
     * otherwise, so a stored 1 sends 0.
     */
    int mBackPowerState = 0;

    @Override
    protected void initView() {
        bar_back_power = (JBar) findViewById(R.id.p);
        bar_back_power.setLoading(true);
        bar_back_power.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch stays locked until the device answers, so a second tap cannot send a
                // value computed from the stale stored state.
                bar_back_power.getSwitch().setClickable(false);
                bar_back_power.setLoading(true);
                backPowerGetter.setAutoBackPowerState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mBackPowerState == 0 ? 1 : 0, 0, new DeviceCommands.AutoBackPowerCallback() {
                    @Override
                    public void onResult(String s, int i, int i1, int state) {
                        mBackPowerState = state;
                        bar_back_power.getSwitch().setClickable(true);
                        bar_back_power.setLoading(false);
                        bar_back_power.setSwitch(mBackPowerState == 1);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onCreate() {
        accessLevel = getIntent().getIntExtra("accessLevel", 2);
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        setContentView(R.layout.m);
        backPowerGetter.getAutoBackPowerState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.AutoBackPowerCallback2() {
            @Override
            public void onAutoBackPower(String s, int i, int i1, int state) {
                // The state the device reports becomes the basis for the next toggle.
                mBackPowerState = state;
                bar_back_power.getSwitch().setClickable(true);
                bar_back_power.setLoading(false);
                bar_back_power.setSwitch(mBackPowerState == 1);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        backPowerGetter.resetSession();
    }
}
