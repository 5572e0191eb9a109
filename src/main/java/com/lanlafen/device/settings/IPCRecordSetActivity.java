/*
 * Shows a device's recording and SD-card storage settings and sends changes for them through
 * `DeviceCommands`. `onCreate` starts two reads: the storage info and the extended record info for
 * channel 0. Their callbacks fill in the bars that `initView` looked up and unlock them. Clicks
 * and switch toggles send set commands, and each reply updates the cached `m*` fields and the bar
 * text. Each kind of request has its own `DeviceCommands` object, and `onDestroy` resets all of
 * them. The `mDialog` field holds whichever dialog is currently open, so one flow can close
 * another's dialog.
 */
package com.lanlafen.device.settings;

import app.device.DeviceInfo;

import app.core.DeviceModelRegistry;

import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlafen.adapter.RangeAdapter;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.JNat;
import com.lanlafen.core.DeviceCommands;
import dialog.LoadingDialog;
import com.lanlafen.lib.wheel.WheelView;
import com.lanlafen.widget.JBar;
import com.lanlafen.widget.StorageView;
import com.x.srihome.R;

/**
 * Its callbacks write into views assigned in `initView`, so they need those lookups to have run
 * before any device reply arrives.
 */
public class IPCRecordSetActivity extends BaseActivity {

    /**
     * Each operation gets its own command object, so a pending reply for one setting is tied to
     * that object and can be reset on its own in `onDestroy`.
     */
    DeviceCommands stroageInfoGetter = new DeviceCommands();
    DeviceCommands recordSettingsGetter = new DeviceCommands();
    DeviceCommands manualRecordStateGetter = new DeviceCommands();
    DeviceCommands recordStreamTypeSetter = new DeviceCommands();
    DeviceCommands recordModeSetter = new DeviceCommands();
    DeviceCommands recordPlanTimeSetter = new DeviceCommands();
    DeviceCommands formatSDSetter = new DeviceCommands();
    DeviceCommands alarmRecordSetter = new DeviceCommands();

    LinearLayout layout_storage;
    TextView text_used, text_free;
    StorageView storageView;
    JBar bar_manual_record_state;
    JBar bar_alarm_record;
    JBar bar_record_stream_type;
    JBar bar_format_sdcard;

    JBar bar_storage;
    JBar bar_record_mode;
    JBar bar_record_plan_time;

    /**
     * These fields cache the device's last reported values; the toggles and pickers read them to
     * choose what to send and which entry to preselect.
     */
    int mRecordStreamType;
    int mRecordMode;
    int mManualRecordState;
    /**
     * Start hour and minute (`mRecordStartTime`, `mRecordStartTime2`) and end hour and minute
     * (`mRecordEndTime`, `mRecordEndTime2`) of the recording plan; the wheels offer 0–23 and 0–59.
     */
    int mRecordStartTime;
    int mRecordStartTime2;
    int mRecordEndTime;
    int mRecordEndTime2;

    /**
     * Shared by the format, stream-type, mode and plan-time flows; reply handlers dismiss it and
     * set it to null.
     */
    LoadingDialog mDialog;
    DeviceInfo mDevice;
    int mAlarmRecordState;

    @Override
    protected void onCreate() {

        // The device comes from the launching intent's `"device"` extra, and every command below
        // uses its id and password.
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");

        setContentView(R.layout.s);

        // The storage query and the record-info query are sent at once, with no ordering between
        // their replies.
        stroageInfoGetter.getStorageInfo(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.StorageInfoListener() {
            @Override
            public void onStatus(String deviceId, int result, int totalSize, int usedSize) {
                onRetGetDeviceStorageInfo(deviceId, result, totalSize, usedSize);
            }
        });

        // Channel 0 is the only channel this screen reads or writes.
        recordSettingsGetter.getRecordInfoEx(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.RecordInfoCallback() {
            @Override
            public void onRecordInfo(String deviceId, int result, int channel, int manualState, int mode, int streamType, int alarmState) {
                onRetDeviceRecordInfoExIPC(deviceId, result, channel, manualState, mode, streamType, alarmState);
            }
        });
    }

    @Override
    protected void initView() {

        layout_storage = (LinearLayout) findViewById(R.id.i7);
        text_used = (TextView) findViewById(R.id.q9);
        text_free = (TextView) findViewById(R.id.Q8);
        storageView = (StorageView) findViewById(R.id.n8);
        bar_manual_record_state = (JBar) findViewById(R.id.t0);
        bar_alarm_record = (JBar) findViewById(R.id.g);
        bar_record_stream_type = (JBar) findViewById(R.id.e1);
        bar_format_sdcard = (JBar) findViewById(R.id.Y);
        bar_storage = (JBar) findViewById(R.id.p1);
        bar_record_mode = (JBar) findViewById(R.id.a1);
        bar_record_plan_time = (JBar) findViewById(R.id.b1);

        // Every setting bar starts in a loading state and stays locked until the record-info reply
        // arrives with result 0.
        bar_manual_record_state.setLoading(true);
        bar_alarm_record.setLoading(true);
        bar_record_stream_type.setLoading(true);
        bar_record_mode.setLoading(true);
        bar_record_plan_time.setLoading(true);

        bar_manual_record_state.setClickable(false);
        bar_alarm_record.setClickable(false);

        bar_storage.setLoading(true);

        // Format, stream type, mode and plan time route through this activity's `onClick`, while
        // the two switches get their own listeners below.
        bar_format_sdcard.setOnClickListener(this);
        bar_record_stream_type.setOnClickListener(this);
        bar_record_mode.setOnClickListener(this);
        bar_record_stream_type.setClickable(false);
        bar_record_mode.setClickable(false);
        bar_record_plan_time.setOnClickListener(this);

        // Mode and plan time stay hidden unless the firmware check below shows mode, or the device
        // reports mode 3.
        bar_record_mode.setVisibility(View.GONE);
        bar_record_plan_time.setVisibility(View.GONE);

        // `&&` binds tighter than `||`, so this reads as (non-lite and version ≥ 9.18.1) or (lite
        // and version ≥ 10.10.1). Either case swaps the manual and alarm switches for the
        // record-mode bar.
        if (!DeviceModelRegistry.getInstance().isLiteModel(mDevice.getProductId())
                && mDevice.getVersion() >= JNat.getInstance().parseVersion("9.18.1")
                || DeviceModelRegistry.getInstance().isLiteModel(mDevice.getProductId())
                && mDevice.getVersion() >= JNat.getInstance().parseVersion("10.10.1")) {
            bar_alarm_record.setVisibility(View.GONE);
            bar_manual_record_state.setVisibility(View.GONE);
            bar_record_mode.setVisibility(View.VISIBLE);
        }

        // Lite models never show the alarm switch or stream-type bar, whatever their firmware.
        if (DeviceModelRegistry.getInstance().isLiteModel(mDevice.getProductId())) {
            bar_alarm_record.setVisibility(View.GONE);
            bar_record_stream_type.setVisibility(View.GONE);
        }

        // Manual and alarm recording are kept exclusive: turning manual on is refused while alarm
        // recording is on, but only if the alarm bar is showing.
        bar_manual_record_state.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mManualRecordState == 0 && mAlarmRecordState == 1 && bar_alarm_record.getVisibility() == View.VISIBLE) {
                    ToastHelper.showShortToast(mContext, R.string.n2);
                    return;
                }
                bar_manual_record_state.setLoading(true);
                // Sends the opposite of the cached state; the field and the switch change only
                // when the reply reports result 0.
                manualRecordStateGetter.setDeviceManualRecordStateEx(mDevice.getDeviceId(), mDevice.getDevicePassword(), mManualRecordState == 0 ? 1 : 0, 0, new DeviceCommands.ManualRecordStateCallback() {
                    @Override
                    public void onResult(String deviceId, int result, int channel, int state) {
                        onRetSetDeviceManualRecordStateEx(deviceId, result, channel, state);
                    }

                });
            }
        });
        // The mirror rule: turning alarm recording on is refused while manual recording is on.
        // This check does not look at the manual bar's visibility.
        bar_alarm_record.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlarmRecordState == 0 && mManualRecordState == 1) {
                    ToastHelper.showShortToast(mContext, R.string.o2);
                    return;
                }
                bar_alarm_record.setLoading(true);
                alarmRecordSetter.setAlarmRecordState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mAlarmRecordState == 0 ? 1 : 0, 0, new DeviceCommands.AlarmRecordCallback() {
                    @Override
                    public void onResult(String deviceId, int result, int channel, int state) {
                        onRetSetDeviceAlarmRecordState(deviceId, result, channel, state);
                    }
                });
            }
        });
    }

    /**
     * Handles the record-info reply. It stores all four values before checking `result`, so the
     * cached fields change even on failure.
     */
    protected void onRetDeviceRecordInfoExIPC(String deviceId, int result, int channel, int state, int mode, int streamType, int alarmState) {
        mManualRecordState = state;
        mRecordMode = mode;
        mRecordStreamType = streamType;

        mAlarmRecordState = alarmState;

        if (result == 0) {

            bar_manual_record_state.setLoading(false);
            bar_record_stream_type.setLoading(false);
            bar_alarm_record.setLoading(false);

            bar_manual_record_state.setClickable(true);
            bar_record_stream_type.setClickable(true);
            bar_alarm_record.setClickable(true);

            // The switches show state 1 as on; any other value shows as off.
            bar_manual_record_state.setSwitch(state == 1);
            bar_manual_record_state.getSwitch().setClickable(true);

            // One product id gets a different pair of stream-type labels. Index 0 maps to the
            // first label and any other value to the second, matching the picker order in
            // `onClick`.
            if (mDevice.getProductId() == 22070600004L) {
                bar_record_stream_type.setDetailText(streamType == 0 ? R.string.T3 : R.string.S3);
            } else {
                bar_record_stream_type.setDetailText(streamType == 0 ? R.string.b2 : R.string.q4);
            }

            bar_alarm_record.setSwitch(alarmState == 1);
            bar_alarm_record.getSwitch().setClickable(true);

            // Modes 0 to 3 each have a label; any other value leaves the detail text unchanged.
            if (mRecordMode == 0) {
                bar_record_mode.setDetailText(R.string.O3);
            } else if (mRecordMode == 1) {
                bar_record_mode.setDetailText(R.string.P3);
            } else if (mRecordMode == 2) {
                bar_record_mode.setDetailText(R.string.Q3);
            } else if (mRecordMode == 3) {
                bar_record_mode.setDetailText(R.string.R3);
            }
            bar_record_mode.setLoading(false);
            bar_record_mode.setClickable(true);
            // Only mode 3 has a plan time, so only that mode fetches it and shows its bar.
            if (mRecordMode == 3) {
                getRecordPlanTime();
            } else {
                bar_record_plan_time.setVisibility(View.GONE);
            }
        } else if (result == 2) {
            // Result 2 shows a message and closes the screen, handing 1 back to the caller here;
            // the set handlers hand back `result` itself, which is 2.
            ToastHelper.showShortToast(mContext, R.string.o1);
            setResult(1);
            finish();
        }
    }

    /**
     * Shows storage size and usage, treating the reported numbers as megabytes.
     */
    protected void onRetGetDeviceStorageInfo(String deviceId, int code, int totalSize, int usedSize) {
        Log.e("my", "totalSize:" + totalSize + " usedSize:" + usedSize);
        if (code == 0) {
            bar_storage.setLoading(false);
            bar_storage.setBottomLineVisibility(View.GONE);

            layout_storage.setVisibility(View.VISIBLE);
            // For example, total 30000 and used 10000 give 20000 free. Values of 1024 or more
            // switch to GB: 30000/1024 = 29.296…, then ×10, rounded to 293, ÷10 gives "29.3GB".
            int free = totalSize - usedSize;
            if(totalSize < 1024) {
                bar_storage.setDetailText(totalSize + "MB");
                text_used.setText(usedSize + "MB");
                text_free.setText(free + "MB");
            } else{
                float v1 = (float) totalSize / 1024;
                bar_storage.setDetailText((Math.round(v1 * 10) / 10.0f) + "GB");
                float v2 = (float) usedSize / 1024;
                text_used.setText((Math.round(v2 * 10) / 10.0f) + "GB");
                float v3 = (float) free / 1024;
                text_free.setText((Math.round(v3 * 10) / 10.0f) + "GB");
            }
            // The ratio drives the storage bar as a fraction between 0 and 1 of used over total.
            float f = (float) usedSize / (float) totalSize;
            storageView.setProgress(f);

            // A total of 0 prompts the user to format the card, reusing the same format flow as
            // the format bar.
            if(totalSize == 0) {
                DialogHelper.createConfirmDialogWithButtons(mContext, R.string.T2, R.string.E1, R.string.r4, R.string.j, new DialogHelper.PositiveCallback() {
                    @Override
                    public void onPositive() {

                        mDialog = DialogHelper.createLoadingDialog(mContext);
                        // Both options get 60 * 1000, set on the same command object just before
                        // the format request is sent.
                        formatSDSetter.setChannelOption(60 * 1000);
                        formatSDSetter.setChannelPriority(60 * 1000);

                        // The completion listener and the format result callback can each close
                        // the loading dialog and request the storage info again.
                        formatSDSetter.setStateListener(new DeviceCommands.CompletionCallback() {
                            @Override
                            public void onComplete() {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                    mDialog = null;
                                }
                                bar_storage.setLoading(true);
                                bar_storage.setBottomLineVisibility(View.VISIBLE);
                                layout_storage.setVisibility(View.GONE);

                                // Requerying storage hands its reply back to this same method, so
                                // a card still reporting 0 total prompts again.
                                stroageInfoGetter.getStorageInfo(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.StorageInfoListener() {
                                    @Override
                                    public void onStatus(String deviceId, int result, int totalSize, int usedSize) {
                                        onRetGetDeviceStorageInfo(deviceId, result, totalSize, usedSize);
                                    }
                                });
                            }
                        });

                        formatSDSetter.formatSdCard(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.FormatSdCardCallback() {
                            @Override
                            public void onResult(String deviceId, int result, int retCode) {
                                onRetFormatDeviceSDCard(deviceId, result, retCode);
                            }
                        });
                    }
                });
            }

        } else {
            // On failure the bar stops loading and shows a fixed message, and the usage layout
            // stays hidden.
            bar_storage.setLoading(false);
            bar_storage.setDetailText(R.string.v2);
        }
    }

    /**
     * Manual-record set reply. It always clears loading; result 0 caches and shows the state, and
     * result 2 closes the screen.
     */
    protected void onRetSetDeviceManualRecordStateEx(String deviceId, int result, int channel, int state) {

        bar_manual_record_state.setLoading(false);
        if (result == 0) {
            mManualRecordState = state;
            bar_manual_record_state.setSwitch(state == 1);
        } else if (result == 2) {
            ToastHelper.showShortToast(mContext, R.string.o1);
            setResult(result);
            finish();
        }
    }

    /**
     * Same handling as the manual reply, but for alarm recording.
     */
    protected void onRetSetDeviceAlarmRecordState(String deviceId, int result, int channel, int state) {

        bar_alarm_record.setLoading(false);
        if (result == 0) {
            mAlarmRecordState = state;
            bar_alarm_record.setSwitch(state == 1);
        } else if (result == 2) {
            ToastHelper.showShortToast(mContext, R.string.o1);
            setResult(result);
            finish();
        }
    }

    /**
     * Closes the loading dialog before handling the result. On success it shows a message, then
     * caches the stream type and relabels it with the same product-specific pair as the
     * record-info reply.
     */
    protected void onRetSetDeviceRecordStreamType(String deviceId, int result, int state, int streamType) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (result == 0) {
            ToastHelper.showShortToast(mContext, R.string.G2);
            mRecordStreamType = streamType;
            if (mDevice.getProductId() == 22070600004L) {
                bar_record_stream_type.setDetailText(streamType == 0 ? R.string.T3 : R.string.S3);
            } else {
                bar_record_stream_type.setDetailText(streamType == 0 ? R.string.b2 : R.string.q4);
            }
        } else {
            ToastHelper.showShortToast(mContext, R.string.F2);
        }
    }

    /**
     * Same close-then-relabel steps for the mode reply. Switching to mode 3 fetches and shows the
     * plan time; any other mode hides it.
     */
    protected void onRetSetDeviceRecordMode(String deviceId, int result, int state, int mode) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (result == 0) {
            ToastHelper.showShortToast(mContext, R.string.G2);
            mRecordMode = mode;
            if (mode == 0) {
                bar_record_mode.setDetailText(R.string.O3);
            } else if (mode == 1) {
                bar_record_mode.setDetailText(R.string.P3);
            } else if (mode == 2) {
                bar_record_mode.setDetailText(R.string.Q3);
            } else if (mode == 3) {
                bar_record_mode.setDetailText(R.string.R3);
            }
            if (mRecordMode == 3) {
                getRecordPlanTime();
            } else {
                bar_record_plan_time.setVisibility(View.GONE);
            }
        } else {
            ToastHelper.showShortToast(mContext, R.string.F2);
        }
    }

    /**
     * A successful format hides the usage layout, puts the storage bar back into loading, and
     * requests fresh storage figures.
     */
    protected void onRetFormatDeviceSDCard(String deviceId, int result, int retCode) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (result == 0) {
            ToastHelper.showShortToast(mContext, R.string.G2);
            bar_storage.setLoading(true);
            bar_storage.setBottomLineVisibility(View.VISIBLE);
            layout_storage.setVisibility(View.GONE);
            stroageInfoGetter.getStorageInfo(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.StorageInfoListener() {
                @Override
                public void onStatus(String deviceId, int result, int totalSize, int size) {
                    onRetGetDeviceStorageInfo(deviceId, result, totalSize, size);
                }
            });
        } else {
            ToastHelper.showShortToast(mContext, R.string.F2);
        }
    }

    /**
     * Handles the bars wired to `this` in `initView`, telling them apart by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.Y) {
            // Asks for confirmation first; the loading dialog, command options and format request
            // are sent only from the positive callback.
            DialogHelper.createConfirmDialogWithButtons(mContext, R.string.T2, R.string.q3, R.string.r4, R.string.j, new DialogHelper.PositiveCallback() {
                @Override
                public void onPositive() {

                    mDialog = DialogHelper.createLoadingDialog(mContext);
                    formatSDSetter.setChannelOption(60 * 1000);
                    formatSDSetter.setChannelPriority(60 * 1000);

                    formatSDSetter.setStateListener(new DeviceCommands.CompletionCallback() {
                        @Override
                        public void onComplete() {
                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            bar_storage.setLoading(true);
                            bar_storage.setBottomLineVisibility(View.VISIBLE);
                            layout_storage.setVisibility(View.GONE);

                            stroageInfoGetter.getStorageInfo(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.StorageInfoListener() {
                                @Override
                                public void onStatus(String deviceId, int result, int totalSize, int usedSize) {
                                    onRetGetDeviceStorageInfo(deviceId, result, totalSize, usedSize);
                                }
                            });
                        }
                    });

                    formatSDSetter.formatSdCard(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.FormatSdCardCallback() {
                        @Override
                        public void onResult(String deviceId, int result, int retCode) {
                            onRetFormatDeviceSDCard(deviceId, result, retCode);
                        }
                    });
                }
            });
        } else if (id == R.id.e1) {
            // The list index a user picks is sent as the stream type, so the entry order must
            // match the values 0 and 1.
            String[] arr = {mContext.getString(R.string.b2),
                    mContext.getString(R.string.q4)};
            if (mDevice.getProductId() == 22070600004L) {
                arr = new String[]{mContext.getString(R.string.T3),
                        mContext.getString(R.string.S3)};
            }
            // The current stream type preselects its entry, and returning `true` confirms the
            // choice.
            mDialog = new LoadingDialog.Builder(this).title(R.string.E).items(arr).itemsCallbackSingleChoice(mRecordStreamType, new LoadingDialog.SelectionCallback() {
                @Override
                public boolean onSelection(LoadingDialog dialog, View view, int which, CharSequence text) {

                    Log.e("my", "onSelection:" + which);

                    // The picker is closed and `mDialog` is replaced by a loading dialog, which
                    // the reply handler later dismisses.
                    mDialog.dismiss();

                    mDialog = DialogHelper.createLoadingDialog(mContext);

                    recordStreamTypeSetter.setRecordStreamType(mDevice.getDeviceId(), mDevice.getDevicePassword(), which, 0, new DeviceCommands.RecordStreamCallback() {
                        @Override
                        public void onStatus(String deviceId, int result, int state, int streamType) {
                            onRetSetDeviceRecordStreamType(deviceId, result, state, streamType);
                        }
                    });

                    return true;
                }
            }).negativeText(R.string.j).positiveText(R.string.r4).show();
        } else if (id == R.id.a1) {
            // In the full list, index equals mode: 0, 1, 2, 3.
            String[] arr = {mContext.getString(R.string.O3),
                    mContext.getString(R.string.P3),
                    mContext.getString(R.string.Q3),
                    mContext.getString(R.string.R3)};
            // Lite models below firmware 10.10.1 get only the labels for modes 0 and 2.
            if (DeviceModelRegistry.getInstance().isLiteModel(mDevice.getProductId())
                    && mDevice.getVersion() < JNat.getInstance().parseVersion("10.10.1")) {
                arr = new String[]{mContext.getString(R.string.O3), mContext.getString(R.string.Q3)};
            }
            mDialog = new LoadingDialog.Builder(this).title(R.string.B).items(arr).itemsCallbackSingleChoice(mRecordMode, new LoadingDialog.SelectionCallback() {
                @Override
                public boolean onSelection(LoadingDialog dialog, View view, int which, CharSequence text) {

                    Log.e("my", "onSelection:" + which);

                    mDialog.dismiss();

                    mDialog = DialogHelper.createLoadingDialog(mContext);

                    // the shortened list on older firmware skips mode 1, so its second entry is mode 2
                    int mode = which;
                    if (DeviceModelRegistry.getInstance().isLiteModel(mDevice.getProductId())
                            && mDevice.getVersion() < JNat.getInstance().parseVersion("10.10.1") && which == 1) {
                        mode = 2;
                    }

                    // The mode is sent for channel 0, and the reply's mode, not the chosen one,
                    // becomes the cached value.
                    recordModeSetter.sendSetRecordMode(mDevice.getDeviceId(), mDevice.getDevicePassword(), mode, 0, new DeviceCommands.RecordModeCallback() {
                        @Override
                        public void onResult(String deviceId, int result, int time, int mode) {
                            onRetSetDeviceRecordMode(deviceId, result, time, mode);
                        }
                    });

                    return true;
                }
            }).negativeText(R.string.j).positiveText(R.string.r4).show();
        } else if (id == R.id.b1) {
            // Opens a custom-view dialog with four wheels for start and end hours and minutes. The
            // wheels are set up after `show()` returns, further below.
            mDialog = new LoadingDialog.Builder(mContext).title(R.string.C).customView(R.layout.I0, true).positiveText(R.string.r4).negativeText(R.string.j).callback(new LoadingDialog.DialogListener() {
                @Override
                public void onNegative(LoadingDialog dialog) {

                }

                @Override
                public void onNeutral(LoadingDialog dialog) {

                }

                @Override
                public void onPositive(LoadingDialog dialog) {

                    WheelView wheel_hour1 = (WheelView) dialog.getCustomView().findViewById(R.id.s3);
                    WheelView wheel_minute1 = (WheelView) dialog.getCustomView().findViewById(R.id.t3);
                    WheelView wheel_hour2 = (WheelView) dialog.getCustomView().findViewById(R.id.u3);
                    WheelView wheel_minute2 = (WheelView) dialog.getCustomView().findViewById(R.id.v3);

                    // The wheel ranges start at 0, so each wheel's item index equals the hour or
                    // minute it shows.
                    int hour1 = wheel_hour1.getCurrentItem();
                    int minute1 = wheel_minute1.getCurrentItem();
                    int hour2 = wheel_hour2.getCurrentItem();
                    int minute2 = wheel_minute2.getCurrentItem();

                    Log.e("my", "onSelection:" + hour1 + "~" + minute1);
                    Log.e("my", "onSelection:" + hour2 + "~" + minute2);

                    mDialog.dismiss();

                    // The plan bar stays locked until the set reply unlocks it.
                    bar_record_plan_time.setLoading(true);
                    bar_record_plan_time.setClickable(false);

                    recordPlanTimeSetter.setRecordPlanTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), hour1, minute1, hour2, minute2, 0, new DeviceCommands.RecordPlanCallback2() {
                        @Override
                        public void onRecordPlanResult(String deviceId, int result, int state, int time, int time2, int day, int day2) {
                            onRetSetDeviceRecordPlanTime(deviceId, result, state, time, time2, day, day2);
                        }
                    });
                }
            }).show();

            // Each wheel is filled with a range adapter, preset from the cached plan time and made
            // cyclic so it wraps, for example from 23 to 0.
            WheelView mWheel_Hour1 = (WheelView) mDialog.getCustomView().findViewById(R.id.s3);
            RangeAdapter mAdapter_Hour1 = new RangeAdapter(mContext, 0, 23);
            mWheel_Hour1.setViewAdapter(mAdapter_Hour1);
            mWheel_Hour1.setCurrentItem(mRecordStartTime);
            mWheel_Hour1.setCyclic(true);

            WheelView mWheel_Minute1 = (WheelView) mDialog.getCustomView().findViewById(R.id.t3);
            RangeAdapter mAdapter_Minute1 = new RangeAdapter(mContext, 0, 59);
            mWheel_Minute1.setViewAdapter(mAdapter_Minute1);
            mWheel_Minute1.setCurrentItem(mRecordStartTime2);
            mWheel_Minute1.setCyclic(true);

            WheelView mWheel_Hour2 = (WheelView) mDialog.getCustomView().findViewById(R.id.u3);
            RangeAdapter mAdapter_Hour2 = new RangeAdapter(mContext, 0, 23);
            mWheel_Hour2.setViewAdapter(mAdapter_Hour2);
            mWheel_Hour2.setCurrentItem(mRecordEndTime);
            mWheel_Hour2.setCyclic(true);

            WheelView mWheel_Minute2 = (WheelView) mDialog.getCustomView().findViewById(R.id.v3);
            RangeAdapter mAdapter_Minute2 = new RangeAdapter(mContext, 0, 59);
            mWheel_Minute2.setViewAdapter(mAdapter_Minute2);
            mWheel_Minute2.setCurrentItem(mRecordEndTime2);
            mWheel_Minute2.setCyclic(true);
        }
    }

    /**
     * Plan-time set reply. It caches the four values the device returns and renders the same text
     * as the fetch in `getRecordPlanTime`.
     */
    protected void onRetSetDeviceRecordPlanTime(String deviceId, int result, int state, int time, int time2, int day, int day2) {
        mRecordStartTime = time;
        mRecordStartTime2 = time2;
        mRecordEndTime = day;
        mRecordEndTime2 = day2;
        bar_record_plan_time.setLoading(false);
        bar_record_plan_time.setClickable(true);

        // Both ends are turned into seconds since midnight, for example 22:30 gives 81000 and
        // 06:00 gives 21600.
        int startTime = mRecordStartTime * 60 * 60 + mRecordStartTime2 * 60;
        int endTime = mRecordEndTime * 60 * 60 + mRecordEndTime2 * 60;

        // Values under 10 are zero-padded, for example 6 becomes "06".
        String hour1 = mRecordStartTime >= 10 ? "" + mRecordStartTime : "0" + mRecordStartTime;
        String minute1 = mRecordStartTime2 >= 10 ? "" + mRecordStartTime2 : "0" + mRecordStartTime2;
        String hour2 = mRecordEndTime >= 10 ? "" + mRecordEndTime : "0" + mRecordEndTime;
        String minute2 = mRecordEndTime2 >= 10 ? "" + mRecordEndTime2 : "0" + mRecordEndTime2;

        // Both ends at 00:00 mean the whole day. A start at or before the end shows a single
        // range, for example 08:00 to 20:00 gives "08:00~20:00".
        if (startTime == 0 && endTime == 0) {
            bar_record_plan_time.setDetailText("00:00~24:00");
        } else if (startTime <= endTime) {
            bar_record_plan_time.setDetailText(hour1 + ":" + minute1 + "~" + hour2 + ":" + minute2);
        } else if (startTime > endTime && endTime != 0) {
            // A start after a non-zero end spans midnight: 22:30 to 06:00 gives
            // "22:30~24:00,00:00~06:00".
            bar_record_plan_time.setDetailText(hour1 + ":" + minute1 + "~" + "24:00,00:00" + "~" + hour2 + ":" + minute2);
        } else if (startTime > endTime && endTime == 0) {
            // A 00:00 end with a later start shows the end as 24:00, for example "08:00~24:00".
            bar_record_plan_time.setDetailText(hour1 + ":" + minute1 + "~" + "24:00");
        } else {
            bar_record_plan_time.setDetailText("00:00~24:00");
        }
    }

    /**
     * Shows the plan bar in a loading state and asks for channel 0's plan time. It is called from
     * both record-info and mode replies whenever the mode is 3.
     */
    private void getRecordPlanTime() {

        bar_record_plan_time.setLoading(true);
        bar_record_plan_time.setClickable(false);
        bar_record_plan_time.setVisibility(View.VISIBLE);

        // This callback does the same caching and rendering as `onRetSetDeviceRecordPlanTime`, so
        // a change to the text format is needed in both places.
        recordPlanTimeSetter.getRecordPlanTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.RecordPlanCallback() {
            @Override
            public void onRecordPlanTime(String deviceId, int result, int size, int time, int time2, int day, int day2) {
                mRecordStartTime = time;
                mRecordStartTime2 = time2;
                mRecordEndTime = day;
                mRecordEndTime2 = day2;
                bar_record_plan_time.setLoading(false);
                bar_record_plan_time.setClickable(true);

                // Here, too, 22:30 gives 81000 and 06:00 gives 21600, and the same branches pick
                // the text.
                int startTime = mRecordStartTime * 60 * 60 + mRecordStartTime2 * 60;
                int endTime = mRecordEndTime * 60 * 60 + mRecordEndTime2 * 60;

                String hour1 = mRecordStartTime >= 10 ? "" + mRecordStartTime : "0" + mRecordStartTime;
                String minute1 = mRecordStartTime2 >= 10 ? "" + mRecordStartTime2 : "0" + mRecordStartTime2;
                String hour2 = mRecordEndTime >= 10 ? "" + mRecordEndTime : "0" + mRecordEndTime;
                String minute2 = mRecordEndTime2 >= 10 ? "" + mRecordEndTime2 : "0" + mRecordEndTime2;

                if (startTime == 0 && endTime == 0) {
                    bar_record_plan_time.setDetailText("00:00~24:00");
                } else if (startTime <= endTime) {
                    bar_record_plan_time.setDetailText(hour1 + ":" + minute1 + "~" + hour2 + ":" + minute2);
                } else if (startTime > endTime && endTime != 0) {
                    bar_record_plan_time.setDetailText(hour1 + ":" + minute1 + "~" + "24:00,00:00" + "~" + hour2 + ":" + minute2);
                } else if (startTime > endTime && endTime == 0) {
                    bar_record_plan_time.setDetailText(hour1 + ":" + minute1 + "~" + "24:00");
                } else {
                    bar_record_plan_time.setDetailText("00:00~24:00");
                }
            }
        });
    }

    /**
     * Calls the superclass first, then resets all eight command objects so each one's session ends
     * with the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stroageInfoGetter.resetSession();
        recordSettingsGetter.resetSession();
        manualRecordStateGetter.resetSession();
        recordStreamTypeSetter.resetSession();
        recordModeSetter.resetSession();
        recordPlanTimeSetter.resetSession();
        formatSDSetter.resetSession();
        alarmRecordSetter.resetSession();
    }
}
