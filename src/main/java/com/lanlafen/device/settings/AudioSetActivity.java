/*
 * Shows and changes a device's speaker and microphone levels. onCreate asks the device for both
 * current values and their maxima, each through its own DeviceCommands session; until an answer
 * arrives, the matching bar shows loading and ignores taps. Tapping a bar opens a wheel dialog
 * running from 0 to the stored maximum, preset to the current value. Confirming sends the picked
 * value, and the bar reloads until the device reports the value it applied. Both sessions are
 * reset in onDestroy.
 */
package com.lanlafen.device.settings;

import app.device.DeviceInfo;

import android.view.View;

import com.lanlafen.adapter.RangeAdapter;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.lib.wheel.WheelView;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

import dialog.LoadingDialog;

public class AudioSetActivity extends BaseActivity {
    JBar bar_speak_value;
    JBar bar_mic_value;

    int accessLevel;
    DeviceInfo mDevice;
    LoadingDialog mDialog;

    /**
     * Separate sessions let speaker and mic requests run independently; each session handles both
     * the get and the set for its own value.
     */
    DeviceCommands speakGetter = new DeviceCommands();
    DeviceCommands micGetter = new DeviceCommands();

    /**
     * Values and maxima come from the device. Each maximum bounds its wheel's range and stays 0
     * until the first get answers, but the bar cannot be tapped before then.
     */
    int mSpeakValue;
    int mSpeakMaxValue;
    int mMicValue;
    int mMicMaxValue;

    @Override
    protected void initView() {
        bar_speak_value = (JBar) findViewById(R.id.n1);
        bar_mic_value = (JBar) findViewById(R.id.v0);

        bar_speak_value.setLoading(true);
        bar_speak_value.setOnClickListener(this);
        bar_speak_value.setClickable(false);

        bar_mic_value.setLoading(true);
        bar_mic_value.setOnClickListener(this);
        bar_mic_value.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog is built first, then its wheel is set up to range from 0 to mSpeakMaxValue,
        // start at the current value and wrap around at the ends. For example, max 10 and value 4
        // shows 0 to 10 with 4 selected.
        if (id == R.id.n1) {
            mDialog = new LoadingDialog.Builder(mContext).setTitle(R.string.G).setContentView(R.layout.J0, true).setPositiveButton(R.string.r4).setNegativeButton(R.string.j)
                    .setListener(new LoadingDialog.DialogListener() {
                        @Override
                        public void onCancel(LoadingDialog dialog) {

                        }

                        @Override
                        public void onDismiss(LoadingDialog dialog) {

                        }

                        @Override
                        public void onConfirm(LoadingDialog dialog) {
                            WheelView wheelView = (WheelView) dialog.getContentView().findViewById(R.id.r3);
                            // Because the range starts at 0, the wheel index is the value itself.
                            int value = wheelView.getCurrentItem();
                            mDialog.dismiss();
                            bar_speak_value.setLoading(true);
                            bar_speak_value.setClickable(false);
                            // The bar then shows the value returned in the callback rather than
                            // the picked one, so the display matches what the device reports.
                            speakGetter.setDeviceSpeakValue(mDevice.getDeviceId(), mDevice.getDevicePassword(), value, 0, new DeviceCommands.SpeakerValueCallback() {
                                @Override
                                public void onSpeakerValue(String s, int i, int i1, int value) {
                                    mSpeakValue = value;
                                    bar_speak_value.setLoading(false);
                                    bar_speak_value.setClickable(true);
                                    bar_speak_value.setDetailText(mSpeakValue + "");
                                }
                            });
                        }
                    }).create();
            WheelView wheelView = (WheelView) mDialog.getContentView().findViewById(R.id.r3);
            wheelView.setViewAdapter(new RangeAdapter(mContext, 0, mSpeakMaxValue));
            wheelView.setCurrentItem(mSpeakValue);
            wheelView.setCyclic(true);
            return;
        }

        if (id == R.id.v0) {
            // Follows the same flow as the speaker branch, using the mic maximum, value and
            // session.
            mDialog = new LoadingDialog.Builder(mContext).setTitle(R.string.G).setContentView(R.layout.J0, true).setPositiveButton(R.string.r4).setNegativeButton(R.string.j)
                    .setListener(new LoadingDialog.DialogListener() {
                        @Override
                        public void onCancel(LoadingDialog dialog) {

                        }

                        @Override
                        public void onDismiss(LoadingDialog dialog) {

                        }

                        @Override
                        public void onConfirm(LoadingDialog dialog) {
                            WheelView wheelView = (WheelView) dialog.getContentView().findViewById(R.id.r3);
                            int value = wheelView.getCurrentItem();
                            mDialog.dismiss();
                            bar_mic_value.setLoading(true);
                            bar_mic_value.setClickable(false);
                            micGetter.setDeviceMicValue(mDevice.getDeviceId(), mDevice.getDevicePassword(), value, 0, new DeviceCommands.MicValueCallback() {
                                @Override
                                public void onResult(String s, int i, int i1, int value) {
                                    mMicValue = value;
                                    bar_mic_value.setLoading(false);
                                    bar_mic_value.setClickable(true);
                                    bar_mic_value.setDetailText(mMicValue + "");
                                }
                            });
                        }
                    }).create();
            WheelView wheelView = (WheelView) mDialog.getContentView().findViewById(R.id.r3);
            wheelView.setViewAdapter(new RangeAdapter(mContext, 0, mMicMaxValue));
            wheelView.setCurrentItem(mMicValue);
            wheelView.setCyclic(true);
            return;
        }
    }

    @Override
    protected void onCreate() {
        // Defaults to 2 when no accessLevel extra is given.
        accessLevel = getIntent().getIntExtra("accessLevel", 2);
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        setContentView(R.layout.l);
        // Both gets start together; each callback fills in only its own value and maximum and
        // unlocks only its own bar.
        speakGetter.getSpeakValue(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.FiveIntListener() {
            @Override
            public void onFiveInts(String s, int i, int i1, int value, int max) {
                mSpeakValue = value;
                mSpeakMaxValue = max;
                bar_speak_value.setLoading(false);
                bar_speak_value.setClickable(true);
                bar_speak_value.setDetailText(mSpeakValue + "");
            }
        });
        micGetter.getMicValue(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.MicValueListener() {
            @Override
            public void onFiveInts(String s, int i, int i1, int value, int max) {
                mMicValue = value;
                mMicMaxValue = max;
                bar_mic_value.setLoading(false);
                bar_mic_value.setClickable(true);
                bar_mic_value.setDetailText(mMicValue + "");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        speakGetter.resetSession();
        micGetter.resetSession();
    }
}
