/*
 * Lets the user switch cloud service on or off for the device passed in the intent as "device",
 * and opens PayActivity for it. onResume asks JNat for the device's current cloud flag and stores
 * it in mCloudEnable. The switch's click handler sends the inverse of that flag back through
 * updateAccountSetting. Each request locks the switch and shows loading until its callback
 * arrives. Error codes 300 and 301 each show their own message and close the screen.
 */
package com.lanlafen;

import app.device.DeviceInfo;

import app.util2.ToastHelper;

import android.content.Intent;
import android.view.View;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.JNat;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

public class CloudSetActivity extends BaseActivity {

    JBar bar_cloud_order;
    JBar bar_cloud_switch;

    /**
     * Set in onCreate from the intent and read by the switch listener and by onResume, so onCreate
     * has to store it before either runs.
     */
    DeviceInfo mDevice;
    /**
     * The last value confirmed, either by the device query or by a successful update; the switch
     * is redrawn from it after each reply.
     */
    boolean mCloudEnable = false;

    @Override
    protected void initView() {
        bar_cloud_order = (JBar) findViewById(R.id.bar_cloud_order);
        bar_cloud_order.setOnClickListener(this);
        bar_cloud_switch = (JBar) findViewById(R.id.bar_cloud_switch);
        bar_cloud_switch.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch stays locked until the callback arrives, so a second toggle cannot
                // send another request built on a stale mCloudEnable.
                bar_cloud_switch.setLoading(true);
                bar_cloud_switch.getSwitch().setClickable(false);
                // Sends the opposite of the confirmed state, e.g. true when mCloudEnable is false.
                JNat.getInstance().updateAccountSetting(mDevice.getDeviceId(), !mCloudEnable, new JNat.AccountCallback() {
                    @Override
                    public void onSuccess() {
                        // The local flag flips only after the update is reported as successful.
                        mCloudEnable = !mCloudEnable;
                        bar_cloud_switch.setLoading(false);
                        bar_cloud_switch.getSwitch().setClickable(true);
                        bar_cloud_switch.setSwitch(mCloudEnable);
                    }

                    @Override
                    public void onError(int code) {
                        bar_cloud_switch.setLoading(false);
                        bar_cloud_switch.getSwitch().setClickable(true);
                        // The switch is redrawn from the unchanged flag, so it shows the last
                        // confirmed state rather than the attempted one.
                        bar_cloud_switch.setSwitch(mCloudEnable);
                        if (code == 300) {
                            ToastHelper.showShortToastText(mContext, mContext.getString(R.string.cloud_error_300));
                            finish();
                        } else if (code == 301) {
                            ToastHelper.showShortToastText(mContext, mContext.getString(R.string.cloud_error_301));
                            finish();
                        } else {
                            // Any other code is appended to the generic failure text after a
                            // colon, and the screen stays open.
                            ToastHelper.showShortToastText(mContext, mContext.getString(R.string.request_failed) + ":" + code);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bar_cloud_order) {
            Intent intent = new Intent(mContext, PayActivity.class);
            intent.putExtra("device", this.mDevice);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate() {
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        setContentView(R.layout.activity_cloud_set);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, and the switch stays locked until mCloudEnable
        // holds the queried value.
        bar_cloud_switch.setLoading(true);
        bar_cloud_switch.getSwitch().setClickable(false);
        JNat.getInstance().queryDeviceVersion(mDevice.getDeviceId(), new JNat.DeviceVersionCallback() {
            @Override
            public void onDeviceVersionReceived(int deviceId, boolean supportCloud, int deviceType, String deviceFull, long cloudLeftTime) {
                // supportCloud becomes the confirmed cloud state used by the next toggle.
                mCloudEnable = supportCloud;
                bar_cloud_switch.setLoading(false);
                bar_cloud_switch.getSwitch().setClickable(true);
                bar_cloud_switch.setSwitch(mCloudEnable);
            }

            @Override
            public void onError(int code) {
                // On failure the switch is unlocked but not redrawn, so it keeps whatever it
                // showed before.
                bar_cloud_switch.setLoading(false);
                bar_cloud_switch.getSwitch().setClickable(true);
                if (code == 300) {
                    ToastHelper.showShortToastText(mContext, mContext.getString(R.string.cloud_error_300));
                    finish();
                } else if (code == 301) {
                    ToastHelper.showShortToastText(mContext, mContext.getString(R.string.cloud_error_301));
                    finish();
                } else {
                    ToastHelper.showShortToastText(mContext, mContext.getString(R.string.request_failed) + ":" + code);
                }
            }
        });
    }
}
