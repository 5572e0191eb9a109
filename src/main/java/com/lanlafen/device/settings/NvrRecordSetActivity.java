/*
 * Shows and edits one NVR channel's recording settings. onCreate asks the device for storage info
 * and for the record info of channel mChannelIndex, and each reply lands in an onRet* handler that
 * fills the rows bound in initView. Tapping a row opens a choice or time-wheel dialog. The
 * selection goes out through its own DeviceCommands instance, and the result handler writes the
 * confirmed value into the m* fields that the dialogs preselect next time. Record mode 3 chains a
 * plan-time fetch, a successful SD format chains a storage refresh, a reply state of 2 closes the
 * screen, and onDestroy resets every command session.
 */
package com.lanlafen.device.settings;

import app.device.DeviceInfo;
import app.util2.DialogHelper;
import app.util2.ToastHelper;
import dialog.LoadingDialog;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlafen.adapter.RangeAdapter;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.core.JNat;
import com.lanlafen.lib.wheel.WheelView;
import com.lanlafen.widget.JBar;
import com.lanlafen.widget.StorageView;
import com.x.srihome.R;

/**
 * NVR 录像设置页面: 存储信息、手动录像、录像模式、录像计划时间及录像码流设置
 */
public class NvrRecordSetActivity extends BaseActivity {

    /**
     * Zero-based channel whose settings are shown; labels add 1, so index 0 reads as channel 1. It
     * is overwritten by the channel dialog's selection and again by whatever channel a record-info
     * reply reports.
     */
    int mChannelIndex = 0;
    /**
     * Hidden in initView for firmware from the first numeric threshold up to below version 9.24.1.
     */
    LinearLayout layout_manual_settings;
    JBar bar_record_state_title = null;
    JBar bar_manual_record_state = null;
    JBar bar_record_mode = null;
    JBar bar_record_plan_time = null;
    JBar bar_record_stream_type = null;
    JBar bar_storage = null;
    TextView text_used = null;
    TextView text_free = null;
    LinearLayout layout_storage = null;
    StorageView storageView = null;
    JBar bar_format_sdcard = null;
    /**
     * Format progress dialog. It is cleared to null by its own dismiss listener, by both format
     * completion paths and by onDestroy, so every path tests for null before dismissing.
     */
    LoadingDialog formatSDCardDailog = null;

    /**
     * Shared by the stream-type, record-mode, plan-time and channel dialogs. For stream type and
     * record mode it first holds the choice dialog and then the loading dialog that the result
     * handler dismisses and nulls.
     */
    LoadingDialog mDialog = null;
    DeviceInfo mDevice = null;

    /**
     * Last manual record state confirmed by the device. 1 shows the switch on and other values
     * show it off, while -1 replaces the switch with the U0 icon and text. The toggle sends 1 when
     * this is 0 and 0 otherwise.
     */
    int mManualRecordState = 0;
    int mAlarmRecordState = 0;
    /**
     * Record mode 0..3, in the same order as the four items of the mode dialog; -1 shows the U0
     * icon and text. Only mode 3 fetches and shows the plan-time row.
     */
    int mRecordMode = 0;
    /**
     * Stream type as reported or confirmed. 0 displays b2 and any other value displays q4, and it
     * preselects the two-item stream dialog.
     */
    int mRecordStreamType = 0;
    /**
     * Plan time as start hour, start minute, end hour and end minute. All four start at 0 as
     * instance fields, are refreshed by getRecordPlanTime and by the set result, and preselect the
     * time wheels.
     */
    int mRecordStartTime, mRecordStartTime2, mRecordEndTime, mRecordEndTime2 = 0;

    /**
     * One DeviceCommands instance per request kind, so each request has its own session and
     * onDestroy can reset each of them. manualRecordStateGetter is the one used to set the manual
     * state.
     */
    DeviceCommands stroageInfoGetter = new DeviceCommands();
    DeviceCommands recordSettingsGetter = new DeviceCommands();
    DeviceCommands manualRecordStateGetter = new DeviceCommands();
    DeviceCommands alarmRecordStateGetter = new DeviceCommands();
    DeviceCommands formatSDSetter = new DeviceCommands();
    DeviceCommands recordModeSetter = new DeviceCommands();
    DeviceCommands recordPlanTimeSetter = new DeviceCommands();
    DeviceCommands recordStreamTypeSetter = new DeviceCommands();

    /**
     * Makes the plan-time row visible but loading and unclickable, then requests the channel's
     * plan. The callback stores the four values and renders them as a time range, with the same
     * rules as onRetSetDeviceRecordPlanTime.
     */
    private void getRecordPlanTime() {
        bar_record_plan_time.setLoading(true);
        bar_record_plan_time.setClickable(false);
        bar_record_plan_time.setVisibility(View.VISIBLE);

        recordPlanTimeSetter.getRecordPlanTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex,
                new DeviceCommands.RecordPlanCallback() {
                    @Override
                    public void onRecordPlanTime(String deviceId, int recordState, int channelIndex,
                                                 int startTime1, int startTime2, int endTime1, int endTime2) {

                        // Stored so the next plan-time dialog opens its wheels on the device's
                        // current values.
                        mRecordStartTime = startTime1;
                        mRecordStartTime2 = startTime2;
                        mRecordEndTime = endTime1;
                        mRecordEndTime2 = endTime2;
                        bar_record_plan_time.setLoading(false);
                        bar_record_plan_time.setClickable(true);

                        // Converts to seconds since midnight only to compare start with end; for
                        // example 22:30 gives 81000 and 06:00 gives 21600.
                        int startTime = startTime1 * 60 * 60 + startTime2 * 60;
                        int endTime = endTime1 * 60 * 60 + endTime2 * 60;
                        // Zero-pads each part to two digits: 7 becomes "07" and 15 stays "15".
                        String startTimeHourStr = "" + startTime1;
                        if (startTime1 < 10) {
                            startTimeHourStr = "0" + startTime1;
                        }
                        String startTimeMinuteStr = "" + startTime2;
                        if (startTime2 < 10) {
                            startTimeMinuteStr = "0" + startTime2;
                        }
                        String endTimeHourStr = "" + endTime1;
                        if (endTime1 < 10) {
                            endTimeHourStr = "0" + endTime1;
                        }
                        String endTimeMinuteStr = "" + endTime2;
                        if (endTime2 < 10) {
                            endTimeMinuteStr = "0" + endTime2;
                        }
                        // 00:00 to 00:00 means the whole day. If start is not after end the range
                        // is shown as is, e.g. "08:00~17:30". A later start with a non-zero end
                        // wraps past midnight: 22:30 to 06:00 shows "22:30~24:00,00:00~06:00". A
                        // later start with end 00:00 shows "08:00~24:00".
                        if (startTime == 0 && endTime == 0) {
                            bar_record_plan_time.setDetailText("00:00~24:00");
                        } else if (startTime <= endTime) {
                            bar_record_plan_time.setDetailText(startTimeHourStr + ":" + startTimeMinuteStr + "~" + endTimeHourStr + ":" + endTimeMinuteStr);
                        } else if (startTime > endTime && endTime != 0) {
                            bar_record_plan_time.setDetailText(startTimeHourStr + ":" + startTimeMinuteStr + "~24:00,00:00~" + endTimeHourStr + ":" + endTimeMinuteStr);
                        } else if (startTime > endTime && endTime == 0) {
                            bar_record_plan_time.setDetailText(startTimeHourStr + ":" + startTimeMinuteStr + "~24:00");
                        } else {
                            bar_record_plan_time.setDetailText("00:00~24:00");
                        }
                    }
                });
    }

    /**
     * Binds the rows and decides which are visible. It reads mDevice, so onCreate must have set it
     * first, and every reply handler uses the views bound here.
     */
    @Override
    protected void initView() {
        layout_manual_settings = (LinearLayout) findViewById(R.id.g6);
        bar_manual_record_state = (JBar) findViewById(R.id.t0);
        // The switch stays unclickable until a record-info reply with state 0 reports a manual
        // state other than -1.
        bar_manual_record_state.getSwitch().setClickable(false);
        bar_manual_record_state.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is disabled and loading until onRetSetDeviceManualRecordStateEx
                // re-enables it, so a second tap cannot send another toggle while one is pending.
                bar_manual_record_state.getSwitch().setClickable(false);
                bar_manual_record_state.setLoading(true);
                // Sends the opposite of the last confirmed state. The switch's checked state is
                // then set only from the setState echoed in the reply.
                manualRecordStateGetter.setDeviceManualRecordStateEx(mDevice.getDeviceId(),
                        mDevice.getDevicePassword(),
                        mManualRecordState == 0 ? 1 : 0,
                        mChannelIndex,
                        new DeviceCommands.ManualRecordStateCallback() {
                            @Override
                            public void onResult(String deviceId, int state, int channelIndex, int setState) {
                                onRetSetDeviceManualRecordStateEx(deviceId, state, channelIndex, setState);
                            }
                        });
            }
        });

        layout_storage = (LinearLayout) findViewById(R.id.i7);
        text_used = (TextView) findViewById(R.id.q9);
        text_free = (TextView) findViewById(R.id.Q8);

        bar_storage = (JBar) findViewById(R.id.p1);
        storageView = (StorageView) findViewById(R.id.n8);
        bar_record_state_title = (JBar) findViewById(R.id.d1);
        // The channel label is 1-based, so it reads "…1" for index 0.
        bar_record_state_title.setDetailText(mContext.getString(R.string.n) + (mChannelIndex + 1));
        bar_record_state_title.setOnClickListener(this);
        // The manual switch, storage row and mode row start in loading state until the first
        // replies from onCreate's requests arrive.
        bar_manual_record_state.setLoading(true);

        bar_format_sdcard = (JBar) findViewById(R.id.Y);
        bar_format_sdcard.setOnClickListener(this);

        bar_storage.setLoading(true);
        bar_record_mode = (JBar) findViewById(R.id.a1);
        bar_record_plan_time = (JBar) findViewById(R.id.b1);
        // The plan-time row stays hidden until a mode-3 reply calls getRecordPlanTime.
        bar_record_plan_time.setVisibility(View.GONE);
        bar_record_mode.setLoading(true);
        bar_record_mode.setVisibility(View.GONE);
        bar_record_mode.setOnClickListener(this);
        bar_record_plan_time.setOnClickListener(this);

        // Applies to any device whose type is not 13, or whose product id equals this constant.
        // From the first numeric version threshold up to below 9.24.1, the whole manual-settings
        // layout is hidden. From 9.24.1 on, the manual switch is hidden and the record-mode row is
        // shown. Type-13 devices with another product id keep the switch, and the mode row stays
        // hidden for them.
        if (mDevice.getDeviceType() != 13 ||
                mDevice.getProductId() == 250000008250L) {
            if (mDevice.getVersion() >= 30081548289L) {
                if (mDevice.getVersion() < JNat.getInstance().parseVersion("9.24.1")) {
                    layout_manual_settings.setVisibility(View.GONE);
                }
            }
            if (mDevice.getVersion() >= JNat.getInstance().parseVersion("9.24.1")) {
                bar_manual_record_state.setVisibility(View.GONE);
                bar_record_mode.setVisibility(View.VISIBLE);
            }
        }

        bar_record_stream_type = (JBar) findViewById(R.id.e1);
        // Only this product id shows the stream-type row. It stays loading and unclickable until a
        // record-info reply with state 0 enables it; for all other devices the row is hidden.
        if (mDevice.getProductId() == 240000008005L) {
            bar_record_stream_type.setLoading(true);
            bar_record_stream_type.setOnClickListener(this);
            bar_record_stream_type.setClickable(false);
        } else {
            bar_record_stream_type.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the tapped row's id: stream type, SD format, record mode, plan time and
     * channel.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.e1) {
            // The item index is the stream type sent to the device: 0 for b2 and 1 for q4,
            // matching how the reply is displayed.
            String[] charSequenceItems = new String[2];
            charSequenceItems[0] = mContext.getString(R.string.b2);
            charSequenceItems[1] = mContext.getString(R.string.q4);

            mDialog = new LoadingDialog.Builder(this)
                    .setTitle(R.string.E)
                    .setItems(charSequenceItems)
                    .setSingleChoiceItems(mRecordStreamType, new LoadingDialog.SelectionCallback() {

                        @Override
                        public boolean onSelection(LoadingDialog dialog, View itemView, int which, CharSequence itemText) {
                            Log.e("my", "onSelection:" + which);
                            // The choice dialog is replaced by a loading dialog held in the same
                            // field, which onRetSetDeviceRecordStreamType dismisses when the reply
                            // arrives.
                            mDialog.dismiss();

                            mDialog = DialogHelper.createLoadingDialog(mContext);
                            bar_record_stream_type.setLoading(true);
                            bar_record_stream_type.setClickable(false);
                            recordStreamTypeSetter.setRecordStreamType(mDevice.getDeviceId(),
                                    mDevice.getDevicePassword(),
                                    which,
                                    mChannelIndex,
                                    new DeviceCommands.RecordStreamCallback() {

                                        @Override
                                        public void onStatus(String deviceId, int state, int channelIndex, int streamType) {
                                            onRetSetDeviceRecordStreamType(deviceId, state, channelIndex, streamType);
                                        }
                                    });

                            return true;
                        }
                    })
                    .setNegativeButton(R.string.j)
                    .setPositiveButton(R.string.r4).create();
        } else if (v.getId() == R.id.Y) {
            // The format runs only after the user confirms.
            DialogHelper.createConfirmDialogWithButtons(mContext,
                    R.string.T2,
                    R.string.q3,
                    R.string.r4,
                    R.string.j,
                    new DialogHelper.PositiveCallback() {
                        @Override
                        public void onPositive() {
                            // Not cancelable, so the user cannot dismiss it by back press. Its
                            // dismiss listener nulls the field, so later null checks skip an
                            // already closed dialog.
                            formatSDCardDailog = DialogHelper.createLoadingDialog(mContext);
                            formatSDCardDailog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    formatSDCardDailog = null;
                                }
                            });
                            formatSDCardDailog.setCancelable(false);
                            // The option, priority and completion listener are all applied to
                            // formatSDSetter before formatSdCard is called on it.
                            formatSDSetter.setChannelOption(75000);
                            formatSDSetter.setChannelPriority(75000);

                            formatSDSetter.setStateListener(new DeviceCommands.CompletionCallback() {
                                @Override
                                public void onComplete() {
                                    if (formatSDCardDailog != null) {
                                        formatSDCardDailog.dismiss();
                                        formatSDCardDailog = null;
                                    }
                                    bar_storage.setLoading(true);
                                    bar_storage.setBottomLineVisibility(View.VISIBLE);
                                    layout_storage.setVisibility(View.GONE);
                                    stroageInfoGetter.getStorageInfo(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.StorageInfoListener() {

                                        @Override
                                        public void onStatus(String deviceId, int state, int totalSpace, int usedSpace) {
                                            onRetGetDeviceStorageInfo(deviceId, state, totalSpace, usedSpace);
                                        }
                                    });
                                }
                            });
                            // The result goes to onRetFormatDeviceSDCard, which also refreshes
                            // storage on success.
                            formatSDSetter.formatSdCard(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0,
                                    new DeviceCommands.FormatSdCardCallback() {
                                        @Override
                                        public void onResult(String deviceId, int state, int setState) {
                                            onRetFormatDeviceSDCard(deviceId, state, setState);
                                        }
                                    });
                        }
                    });
        } else if (v.getId() == R.id.a1) {
            // Item index equals the record mode sent, in the same 0..3 order that the result
            // handlers map to O3, P3, Q3 and R3.
            String[] charSequenceItems = new String[4];
            charSequenceItems[0] = mContext.getString(R.string.O3);
            charSequenceItems[1] = mContext.getString(R.string.P3);
            charSequenceItems[2] = mContext.getString(R.string.Q3);
            charSequenceItems[3] = mContext.getString(R.string.R3);

            mDialog = new LoadingDialog.Builder(this)
                    .setTitle(R.string.B)
                    .setItems(charSequenceItems)
                    .setSingleChoiceItems(mRecordMode, new LoadingDialog.SelectionCallback() {

                        @Override
                        public boolean onSelection(LoadingDialog dialog, View itemView, int which, CharSequence itemText) {
                            Log.e("my", "onSelection:" + which);
                            mDialog.dismiss();

                            // Unlike the stream-type path, the mode row is not set to loading
                            // here; only the loading dialog shows progress until
                            // onRetSetDeviceRecordMode dismisses it.
                            mDialog = DialogHelper.createLoadingDialog(mContext);
                            recordModeSetter.sendSetRecordMode(mDevice.getDeviceId(), mDevice.getDevicePassword(), which, mChannelIndex, new DeviceCommands.RecordModeCallback() {
                                @Override
                                public void onResult(String deviceId, int state, int channelIndex, int recordMode) {
                                    onRetSetDeviceRecordMode(deviceId, state, channelIndex, recordMode);
                                }
                            });

                            return true;
                        }
                    })
                    .setNegativeButton(R.string.j)
                    .setPositiveButton(R.string.r4).create();


        } else if (v.getId() == R.id.b1) {
            // Time-wheel dialog for the record plan. onConfirm reads the four wheels from the
            // dialog's view and sends them as start and end hour and minute.
            mDialog = new LoadingDialog.Builder(mContext)
                    .setTitle(R.string.C)
                    .setView(R.layout.I0, true)
                    .setPositiveButton(R.string.r4)
                    .setNegativeButton(R.string.j)
                    .setDialogListener(new LoadingDialog.DialogListener() {

                        @Override
                        public void onDismiss(LoadingDialog dialog) {
                        }

                        @Override
                        public void onCancel(LoadingDialog dialog) {
                        }

                        @Override
                        public void onConfirm(LoadingDialog dialog) {
                            WheelView wheelViewStartTime1 = (WheelView) dialog.getView().findViewById(R.id.s3);
                            WheelView wheelViewStartTime2 = (WheelView) dialog.getView().findViewById(R.id.t3);
                            WheelView wheelViewEndTime1 = (WheelView) dialog.getView().findViewById(R.id.u3);
                            WheelView wheelViewEndTime2 = (WheelView) dialog.getView().findViewById(R.id.v3);

                            // getCurrentItem returns the wheel index, which is sent directly as
                            // the hour or minute. With adapters starting at 0, index 9 means 09.
                            int startTime1 = wheelViewStartTime1.getCurrentItem();
                            int startTime2 = wheelViewStartTime2.getCurrentItem();
                            int endTime1 = wheelViewEndTime1.getCurrentItem();
                            int endTime2 = wheelViewEndTime2.getCurrentItem();

                            Log.e("my", "onSelection:" + startTime1 + "~" + startTime2 + "");
                            // The dialog closes at once, and the row stays loading and unclickable
                            // until onRetSetDeviceRecordPlanTime runs.
                            mDialog.dismiss();
                            bar_record_plan_time.setLoading(true);
                            bar_record_plan_time.setClickable(false);
                            recordPlanTimeSetter.setRecordPlanTime(mDevice.getDeviceId(),
                                    mDevice.getDevicePassword(),
                                    startTime1,
                                    startTime2,
                                    endTime1,
                                    endTime2,
                                    mChannelIndex,
                                    new DeviceCommands.RecordPlanCallback2() {
                                        @Override
                                        public void onRecordPlanResult(String deviceId, int state, int channelIndex, int startTime1, int startTime2, int endTime1, int endTime2) {
                                            onRetSetDeviceRecordPlanTime(deviceId, state, channelIndex, startTime1, startTime2, endTime1, endTime2);
                                        }
                                    });
                        }
                    }).create();
            // The wheels are configured after create() through mDialog.getView(). Hours range
            // 0..23 and minutes 0..59, each preselected from the stored plan and cyclic, so
            // scrolling past 23 wraps to 0.
            WheelView wheelViewStartTime1 = (WheelView) mDialog.getView().findViewById(R.id.s3);
            RangeAdapter adapterStartTime1 = new RangeAdapter(mContext, 0, 23);
            wheelViewStartTime1.setViewAdapter(adapterStartTime1);
            wheelViewStartTime1.setCurrentItem(mRecordStartTime);
            wheelViewStartTime1.setCyclic(true);
            WheelView wheelViewStartTime2 = (WheelView) mDialog.getView().findViewById(R.id.t3);
            RangeAdapter adapterStartTime2 = new RangeAdapter(mContext, 0, 59);
            wheelViewStartTime2.setViewAdapter(adapterStartTime2);
            wheelViewStartTime2.setCurrentItem(mRecordStartTime2);
            wheelViewStartTime2.setCyclic(true);

            WheelView wheelViewEndTime1 = (WheelView) mDialog.getView().findViewById(R.id.u3);
            RangeAdapter adapterEndTime1 = new RangeAdapter(mContext, 0, 23);
            wheelViewEndTime1.setViewAdapter(adapterEndTime1);
            wheelViewEndTime1.setCurrentItem(mRecordEndTime);
            wheelViewEndTime1.setCyclic(true);

            WheelView wheelViewEndTime2 = (WheelView) mDialog.getView().findViewById(R.id.v3);
            RangeAdapter adapterEndTime2 = new RangeAdapter(mContext, 0, 59);
            wheelViewEndTime2.setViewAdapter(adapterEndTime2);
            wheelViewEndTime2.setCurrentItem(mRecordEndTime2);
            wheelViewEndTime2.setCyclic(true);

        } else if (v.getId() == R.id.d1) {

            // The channel count depends on device type: 4 channels for types 4 and 13, 9 for type
            // 6 and 16 for type 14. Any other type leaves the items null.
            String[] charSequenceItems = null;
            if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 13) {
                charSequenceItems = new String[4];
                charSequenceItems[0] = mContext.getString(R.string.n) + "1";
                charSequenceItems[1] = mContext.getString(R.string.n) + "2";
                charSequenceItems[2] = mContext.getString(R.string.n) + "3";
                charSequenceItems[3] = mContext.getString(R.string.n) + "4";
            } else if (mDevice.getDeviceType() == 6) {
                charSequenceItems = new String[9];
                charSequenceItems[0] = mContext.getString(R.string.n) + "1";
                charSequenceItems[1] = mContext.getString(R.string.n) + "2";
                charSequenceItems[2] = mContext.getString(R.string.n) + "3";
                charSequenceItems[3] = mContext.getString(R.string.n) + "4";
                charSequenceItems[4] = mContext.getString(R.string.n) + "5";
                charSequenceItems[5] = mContext.getString(R.string.n) + "6";
                charSequenceItems[6] = mContext.getString(R.string.n) + "7";
                charSequenceItems[7] = mContext.getString(R.string.n) + "8";
                charSequenceItems[8] = mContext.getString(R.string.n) + "9";
            } else if (mDevice.getDeviceType() == 14) {
                charSequenceItems = new String[16];
                charSequenceItems[0] = mContext.getString(R.string.n) + "1";
                charSequenceItems[1] = mContext.getString(R.string.n) + "2";
                charSequenceItems[2] = mContext.getString(R.string.n) + "3";
                charSequenceItems[3] = mContext.getString(R.string.n) + "4";
                charSequenceItems[4] = mContext.getString(R.string.n) + "5";
                charSequenceItems[5] = mContext.getString(R.string.n) + "6";
                charSequenceItems[6] = mContext.getString(R.string.n) + "7";
                charSequenceItems[7] = mContext.getString(R.string.n) + "8";
                charSequenceItems[8] = mContext.getString(R.string.n) + "9";
                charSequenceItems[9] = mContext.getString(R.string.n) + "10";
                charSequenceItems[10] = mContext.getString(R.string.n) + "11";
                charSequenceItems[11] = mContext.getString(R.string.n) + "12";
                charSequenceItems[12] = mContext.getString(R.string.n) + "13";
                charSequenceItems[13] = mContext.getString(R.string.n) + "14";
                charSequenceItems[14] = mContext.getString(R.string.n) + "15";
                charSequenceItems[15] = mContext.getString(R.string.n) + "16";
            }

            mDialog = new LoadingDialog.Builder(this)
                    .setTitle(R.string.t)
                    .setItems(charSequenceItems)
                    .setSingleChoiceItems(mChannelIndex, new LoadingDialog.SelectionCallback() {

                        @Override
                        public boolean onSelection(LoadingDialog dialog, View itemView, int which, CharSequence itemText) {
                            Log.e("my", "onSelection:" + which);
                            mDialog.dismiss();
                            // Both the manual switch and the mode row go back to loading until
                            // record info for the newly chosen channel arrives.
                            bar_manual_record_state.getSwitch().setClickable(false);
                            bar_manual_record_state.setLoading(true);
                            bar_record_mode.setLoading(true);
                            // Set before the request so the label changes at once; the reply then
                            // overwrites it with the channel the device reports.
                            mChannelIndex = which;
                            bar_record_state_title.setDetailText(mContext.getString(R.string.n) + (mChannelIndex + 1));
                            recordSettingsGetter.getRecordInfoEx(mDevice.getDeviceId(),
                                    mDevice.getDevicePassword(),
                                    mChannelIndex,
                                    new DeviceCommands.RecordInfoCallback() {
                                        @Override
                                        public void onRecordInfo(String deviceId, int state, int channelIndex, int status, int mode, int streamType, int HHMM) {
                                            // Arguments are reordered to fit the handler, which
                                            // takes streamType before mode; HHMM is not passed on.
                                            onRetDeviceRecordInfoEx(deviceId, state, channelIndex, status, streamType, mode);
                                        }
                                    });
                            return true;
                        }
                    })
                    .setNegativeButton(R.string.j)
                    .setPositiveButton(R.string.r4).create();
        }
    }

    /**
     * Reads the device from the "device" extra before anything else, because every request and
     * initView need its id, password, type, product id and version. Storage and channel-0 record
     * info are requested right after the layout is set.
     */
    @Override
    protected void onCreate() {
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");

        setContentView(R.layout.A);
        stroageInfoGetter.getStorageInfo(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.StorageInfoListener() {

            @Override
            public void onStatus(String deviceId, int state, int totalSpace, int usedSpace) {
                onRetGetDeviceStorageInfo(deviceId, state, totalSpace, usedSpace);
            }
        });
        recordSettingsGetter.getRecordInfoEx(mDevice.getDeviceId(),
                mDevice.getDevicePassword(),
                mChannelIndex,
                new DeviceCommands.RecordInfoCallback() {
                    @Override
                    public void onRecordInfo(String deviceId, int state, int channelIndex, int status, int mode, int streamType, int HHMM) {
                        onRetDeviceRecordInfoEx(deviceId, state, channelIndex, status, streamType, mode);
                    }
                });
    }

    /**
     * Dismisses a pending format dialog and resets the session of each of the eight DeviceCommands
     * instances.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (formatSDCardDailog != null) {
            formatSDCardDailog.dismiss();
            formatSDCardDailog = null;
        }
        recordStreamTypeSetter.resetSession();
        stroageInfoGetter.resetSession();
        recordSettingsGetter.resetSession();
        manualRecordStateGetter.resetSession();
        alarmRecordStateGetter.resetSession();
        formatSDSetter.resetSession();
        recordModeSetter.resetSession();
        recordPlanTimeSetter.resetSession();
    }

    /**
     * Handles record info for the initial request and for each channel change.
     */
    protected void onRetDeviceRecordInfoEx(String deviceId, int state, int channelIndex, int status, int streamType, int mode) {
        // The channel, mode and stream type are stored before state is checked, so even a failed
        // reply overwrites them.
        mChannelIndex = channelIndex;
        mRecordMode = mode;
        mRecordStreamType = streamType;
        bar_record_state_title.setDetailText(mContext.getString(R.string.n) + (mChannelIndex + 1));
        // State 0 fills the rows. State 2 shows o1, sets result code 2 and closes the screen. Any
        // other state changes nothing, so the rows stay loading.
        switch (state) {
            case 0: {
                mManualRecordState = status;
                bar_manual_record_state.setLoading(false);

                // The storage row stops loading here too, even though its sizes come from
                // onRetGetDeviceStorageInfo.
                bar_storage.setLoading(false);

                bar_record_stream_type.setLoading(false);
                bar_record_stream_type.setClickable(true);

                // -1 swaps the switch for an arrow icon and U0 text, and the switch stays
                // unclickable. Any other value shows the switch and enables it.
                if (mManualRecordState == -1) {
                    bar_manual_record_state.setArrowIcon(R.drawable.U0);
                    bar_manual_record_state.setArrowShown(true);
                    bar_manual_record_state.setDetailText(R.string.U0);
                } else {
                    bar_manual_record_state.setSwitchShown(true);
                    bar_manual_record_state.setDetailText("");
                    bar_manual_record_state.setSwitch(mManualRecordState == 1);
                    bar_manual_record_state.getSwitch().setClickable(true);

                    // The stream type text is set only when the manual state is not -1.
                    bar_record_stream_type.setDetailText(streamType == 0 ? R.string.b2 : R.string.q4);
                }

                bar_record_mode.setArrowShown(true);
                bar_record_mode.setLoading(false);

                // Mode -1 shows the U0 icon and text and leaves the row's clickability unchanged.
                // Known modes switch to the w icon and make the row clickable.
                if (mRecordMode == -1) {
                    bar_record_mode.setArrowIcon(R.drawable.U0);
                    bar_record_mode.setDetailText(R.string.U0);
                } else {
                    bar_record_mode.setArrowIcon(R.drawable.w);
                    if (mRecordMode == 0) {
                        bar_record_mode.setDetailText(R.string.O3);
                    } else if (mRecordMode == 1) {
                        bar_record_mode.setDetailText(R.string.P3);
                    } else if (mRecordMode == 2) {
                        bar_record_mode.setDetailText(R.string.Q3);
                    } else if (mRecordMode == 3) {
                        bar_record_mode.setDetailText(R.string.R3);
                    }
                    bar_record_mode.setClickable(true);
                    // Only mode 3 fetches the plan time, which also makes its row visible; any
                    // other mode hides it.
                    if (mRecordMode == 3) {
                        getRecordPlanTime();
                    } else {
                        bar_record_plan_time.setVisibility(View.GONE);
                    }
                }
                break;
            }

            // State 2 from the device shows o1, returns 2 as the result code and closes the
            // screen.
            case 2: {
                ToastHelper.showShortToast(mContext, R.string.o1);
                setResult(state);
                finish();
                break;
            }
        }
    }

    /**
     * Closes the format dialog if it is still open. On state 0 it shows G2 and refreshes storage
     * the same way onComplete does; any other state shows F2.
     */
    protected void onRetFormatDeviceSDCard(String deviceId, int state, int status) {
        if (formatSDCardDailog != null) {
            formatSDCardDailog.dismiss();
            formatSDCardDailog = null;
        }
        if (state == 0) {
            ToastHelper.showShortToast(mContext, R.string.G2);
            bar_storage.setLoading(true);
            bar_storage.setBottomLineVisibility(View.VISIBLE);
            layout_storage.setVisibility(View.GONE);
            stroageInfoGetter.getStorageInfo(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.StorageInfoListener() {

                @Override
                public void onStatus(String deviceId, int state, int totalSpace, int usedSpace) {
                    onRetGetDeviceStorageInfo(deviceId, state, totalSpace, usedSpace);
                }
            });
        } else
            ToastHelper.showShortToast(mContext, R.string.F2);

        if (state != 0) {
            if (formatSDCardDailog != null) {
                formatSDCardDailog.dismiss();
                formatSDCardDailog = null;
            }
        }
    }

    /**
     * Fills the storage row, the used and free labels and the usage bar on state 0. Any other
     * state only stops loading and shows v2 text.
     */
    protected void onRetGetDeviceStorageInfo(String deviceId, int state, int totalSpace, int usedSpace) {
        Log.e("my", "onRetGetDeviceStorageInfo:" + state);
        switch (state) {
            case 0: {
                bar_storage.setLoading(false);
                bar_storage.setBottomLineVisibility(View.GONE);
                layout_storage.setVisibility(View.VISIBLE);

                // The format row is shown for type 13, for any of these product ids, or for
                // firmware 11.15.1 and later; otherwise it is hidden.
                if (mDevice.getDeviceType() == 13 ||
                        mDevice.getProductId() == 23061500001L ||
                        mDevice.getProductId() == 240000007850L ||
                        mDevice.getProductId() == 240000008005L ||
                        mDevice.getProductId() == 19030600001L ||
                        mDevice.getVersion() >= JNat.getInstance().parseVersion("11.15.1")) {
                    bar_format_sdcard.setVisibility(View.VISIBLE);
                } else {
                    bar_format_sdcard.setVisibility(View.GONE);
                }


                // Sizes are handled as megabytes, and free space is derived as total minus used.
                int freeSpace = totalSpace - usedSpace;
                // Under 1024 the values are shown as whole MB, so 512 total, 200 used shows
                // "512MB", "200MB" and "312MB".
                if (totalSpace < 1024) {
                    bar_storage.setDetailText(totalSpace + "MB");
                    text_used.setText(usedSpace + "MB");
                    text_free.setText(freeSpace + "MB");
                } else {
                    // Converts to GB with one decimal by scaling by 10, rounding and dividing
                    // back. For 30000 MB: 29.296875 × 10 = 292.97, which rounds to 293, giving
                    // "29.3GB". 12000 used gives 11.7 and 18000 free gives 17.6.
                    float totalSpaceF = (float) Math.round((float) totalSpace / 1024 * 10) / 10;
                    bar_storage.setDetailText(totalSpaceF + "GB");

                    float usedSpaceF = (float) Math.round((float) usedSpace / 1024 * 10) / 10;
                    text_used.setText(usedSpaceF + "GB");

                    float freeSpaceF = (float) Math.round((float) freeSpace / 1024 * 10) / 10;
                    text_free.setText(freeSpaceF + "GB");
                }
                // The bar gets the used fraction of the raw MB values, e.g. 12000 / 30000 = 0.4,
                // whichever unit branch was taken.
                float progress = ((float) usedSpace / (float) totalSpace);
                storageView.setProgress(progress);
                break;
            }

            // For any non-zero state, layout_storage keeps its current visibility and only the row
            // text changes.
            default: {
                bar_storage.setLoading(false);
                bar_storage.setDetailText(R.string.v2);
                break;
            }
        }
    }

    /**
     * The switch is re-enabled whatever the state. State 0 stores and shows the echoed setState.
     * State 2 closes the screen. Other states leave mManualRecordState as it was.
     */
    protected void onRetSetDeviceManualRecordStateEx(String deviceId, int state, int channelIndex, int setState) {
        bar_manual_record_state.setLoading(false);
        bar_manual_record_state.getSwitch().setClickable(true);
        switch (state) {
            case 0: {
                mManualRecordState = setState;
                bar_manual_record_state.setSwitch(setState == 1);
                break;
            }

            case 2: {
                ToastHelper.showShortToast(mContext, R.string.o1);
                setResult(state);
                finish();
                break;
            }
        }
    }

    /**
     * Dismisses the loading dialog, then on state 0 shows G2, stores the echoed mode and updates
     * the row text; any other state shows F2 and keeps the previous mode.
     */
    protected void onRetSetDeviceRecordMode(String deviceId, int state, int channelIndex, int recordMode) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        if (state == 0) {
            ToastHelper.showShortToast(mContext, R.string.G2);
            mRecordMode = recordMode;
            if (mRecordMode == 0) {
                bar_record_mode.setDetailText(R.string.O3);
            } else if (mRecordMode == 1) {
                bar_record_mode.setDetailText(R.string.P3);
            } else if (mRecordMode == 2) {
                bar_record_mode.setDetailText(R.string.Q3);
            } else if (mRecordMode == 3) {
                bar_record_mode.setDetailText(R.string.R3);
            }
            // Switching to mode 3 fetches and shows the plan time; switching away hides the
            // plan-time row.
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
     * State is not checked here. The values echoed by the reply are stored and rendered, and the
     * row is re-enabled.
     */
    protected void onRetSetDeviceRecordPlanTime(String deviceId, int state, int channelIndex, int startTime1, int startTime2, int endTime1, int endTime2) {

        mRecordStartTime = startTime1;
        mRecordStartTime2 = startTime2;
        mRecordEndTime = endTime1;
        mRecordEndTime2 = endTime2;
        bar_record_plan_time.setLoading(false);
        bar_record_plan_time.setClickable(true);

        int startTime = startTime1 * 60 * 60 + startTime2 * 60;
        int endTime = endTime1 * 60 * 60 + endTime2 * 60;
        String startTimeHourStr = "" + startTime1;
        if (startTime1 < 10) {
            startTimeHourStr = "0" + startTime1;
        }
        String startTimeMinuteStr = "" + startTime2;
        if (startTime2 < 10) {
            startTimeMinuteStr = "0" + startTime2;
        }
        String endTimeHourStr = "" + endTime1;
        if (endTime1 < 10) {
            endTimeHourStr = "0" + endTime1;
        }
        String endTimeMinuteStr = "" + endTime2;
        if (endTime2 < 10) {
            endTimeMinuteStr = "0" + endTime2;
        }
        // Uses the same range rules as getRecordPlanTime, e.g. 22:30 to 06:00 shows
        // "22:30~24:00,00:00~06:00".
        if (startTime == 0 && endTime == 0) {
            bar_record_plan_time.setDetailText("00:00~24:00");
        } else if (startTime <= endTime) {
            bar_record_plan_time.setDetailText(startTimeHourStr + ":" + startTimeMinuteStr + "~" + endTimeHourStr + ":" + endTimeMinuteStr);
        } else if (startTime > endTime && endTime != 0) {
            bar_record_plan_time.setDetailText(startTimeHourStr + ":" + startTimeMinuteStr + "~24:00,00:00~" + endTimeHourStr + ":" + endTimeMinuteStr);
        } else if (startTime > endTime && endTime == 0) {
            bar_record_plan_time.setDetailText(startTimeHourStr + ":" + startTimeMinuteStr + "~24:00");
        } else {
            bar_record_plan_time.setDetailText("00:00~24:00");
        }
    }

    /**
     * Dismisses the loading dialog and re-enables the row whatever the status. Status 0 shows G2
     * and stores the echoed type, shown as b2 for 0 and q4 otherwise; any other status shows F2
     * and keeps the previous type.
     */
    protected void onRetSetDeviceRecordStreamType(String deviceId, int status, int channelIndex, int StreamType) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        bar_record_stream_type.setLoading(false);
        bar_record_stream_type.setClickable(true);

        if (status == 0) {
            ToastHelper.showShortToast(mContext, R.string.G2);
            mRecordStreamType = StreamType;
            bar_record_stream_type.setDetailText(StreamType == 0 ? R.string.b2 : R.string.q4);
        } else {
            ToastHelper.showShortToast(mContext, R.string.F2);
        }
    }

}
