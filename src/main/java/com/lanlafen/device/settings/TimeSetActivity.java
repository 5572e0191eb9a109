package com.lanlafen.device.settings;

import app.device.DeviceInfo;
import app.util2.ToastHelper;

import android.view.View;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.JGetter;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 设备时间设置
 * Shows the device clock and sets it to the phone's time and time zone.
 */
public class TimeSetActivity extends BaseActivity {

    DeviceInfo mDevice;
    JBar bar_device_time;
    JBar bar_sync_time;
    /**
     * A JGetter runs one command at a time, so reads and writes each get their own.
     */
    JGetter timeGetter = new JGetter();
    JGetter timeSetter = new JGetter();

    @Override
    protected void onCreate() {
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        setContentView(R.layout.activity_time_set);
        readDeviceTime();
    }

    @Override
    protected void initView() {
        bar_device_time = (JBar) findViewById(R.id.bar_device_time);
        bar_sync_time = (JBar) findViewById(R.id.bar_sync_time);
        bar_sync_time.setOnClickListener(this);
    }

    void readDeviceTime() {
        bar_device_time.setLoading(true);
        timeGetter.getDeviceTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), new JGetter.DeviceTimeCallback2() {
            @Override
            public void onResult(String deviceId, int subtype, long longTime, int messType) {
                bar_device_time.setLoading(false);
                if (subtype == 0) {
                    // The device time is taken as seconds since 1970 and shown in the phone's time zone.
                    bar_device_time.setDetailText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(longTime * 1000)));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bar_sync_time) {
            bar_sync_time.setLoading(true);
            long now = System.currentTimeMillis();
            // Seconds since 1970, and the phone's offset from UTC in whole hours.
            timeSetter.setDeviceTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), now / 1000, TimeZone.getDefault().getOffset(now) / 3600000, new JGetter.DeviceTimeCallback() {
                @Override
                public void onDeviceTimeResult(String deviceId, int status) {
                    bar_sync_time.setLoading(false);
                    if (status == 0) {
                        ToastHelper.showShortToast(mContext, R.string.set_success);
                        readDeviceTime();
                    } else {
                        ToastHelper.showShortToast(mContext, R.string.set_failed);
                    }
                }
            });
        }
    }
}
