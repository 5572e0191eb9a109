/*
 * Settings screen that reads a camera-style device's alarm and detection settings through
 * DeviceCommands objects, shows them as JBar rows, and writes changes back. onCreate reads the
 * device and access level from the Intent, sets the layout and issues the base reads. initView
 * finds the rows, shows or hides them by model group, firmware version and access level, starts
 * the model-specific reads and wires each switch. Nearly every setting follows one cycle: the row
 * shows loading, an asynchronous reply stores the device's value in an m* field and redraws the
 * row, and a tap sends the inverse of that cached value while the switch stays disabled until the
 * next reply. onClick opens wheel or text dialogs, or fetches data and launches a sub-screen, all
 * sharing the single mDialog field. onDestroy resets the session of every command object.
 */
package com.lanlafen.device.settings;

import app.core.DeviceModelRegistry;
import app.db.AppPrefs;
import app.device.DeviceInfo;
import dialog.LoadingDialog;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.lanlafen.adapter.RangeAdapter;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.core.JNat;
import com.lanlafen.lib.wheel.WheelView;
import com.lanlafen.widget.FaceImageDataView;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmSetActivity extends BaseActivity {
    /**
     * Request code checked in onActivityResult; a result updates the push list only when it
     * arrives with this code and a resultCode of 1.
     */
    private static final int START_ACTIVITY_REQUEST_PUSH_USER_SET = 4097;
    /**
     * Six face remark slots. The face view reports 1-based positions, so slot n lives at index
     * n-1. An empty string marks a free slot, and that decides whether a tap opens the remark
     * input dialog or the delete confirmation.
     */
    String[] faceRemarks = {"", "", "", "", "", ""};
    /**
     * Written by the free-slot input dialog: the 1-based position that was tapped, kept with the
     * trimmed text in mInputFaceRemark.
     */
    int mSelectFaceIndex = 0;
    String mInputFaceRemark = "";

    /**
     * Shared holder for whichever dialog is open. Each new dialog in onClick or the face view
     * overwrites it, and reply handlers check it for null before dismissing and clearing it.
     */
    LoadingDialog mDialog;
    /**
     * Remembers the motion sensitivity dialog, so that its reply dismisses mDialog only if mDialog
     * has not since been replaced by another dialog.
     */
    private LoadingDialog mSensitivityDialog;

    /**
     * One DeviceCommands object per kind of request. Several also send the matching write
     * (afGetter, weepGetter, pirGetter and others issue set calls), so reads and writes for a
     * setting share one object. onDestroy resets every one of these 24 fields.
     */
    DeviceCommands alarmSettingsGetter = new DeviceCommands();
    DeviceCommands alarmIDSetter = new DeviceCommands();
    DeviceCommands emailAlarmSetter = new DeviceCommands();
    DeviceCommands motionDetectSetter = new DeviceCommands();
    DeviceCommands motionDetectSensitivitySetter = new DeviceCommands();
    DeviceCommands smtpExGetter = new DeviceCommands();
    DeviceCommands motionAreaGetter = new DeviceCommands();
    DeviceCommands humanTrackGetter = new DeviceCommands();
    DeviceCommands faceDataSensitivityGetter = new DeviceCommands();
    DeviceCommands strangerDetectGetter = new DeviceCommands();
    DeviceCommands faceDetectGetter = new DeviceCommands();
    DeviceCommands humanDetectGetter = new DeviceCommands();
    DeviceCommands pushRemarkGetter = new DeviceCommands();
    DeviceCommands audioAlarmGetter = new DeviceCommands();
    DeviceCommands lightAlarmGetter = new DeviceCommands();
    DeviceCommands pirGetter = new DeviceCommands();
    DeviceCommands afGetter = new DeviceCommands();
    DeviceCommands pirIntervalGetter = new DeviceCommands();
    DeviceCommands pirPlanTimeGetter = new DeviceCommands();
    DeviceCommands lowPowerAlarmGetter = new DeviceCommands();
    DeviceCommands weepGetter = new DeviceCommands();
    DeviceCommands weepSensitivityGetter = new DeviceCommands();
    DeviceCommands weepTackGetter = new DeviceCommands();
    DeviceCommands faceImageGetter = new DeviceCommands();
    /**
     * Device taken from the "device" Intent extra in onCreate; every request uses its id and
     * password, and visibility rules use its product id, version and device type.
     */
    DeviceInfo mDevice;
    JBar bar_denfece_switch;
    JBar bar_receive_alarm_push;
    JBar bar_email_alarm_title;
    JBar bar_email_alarm_switch;
    JBar bar_email_alarm_setting;
    JBar bar_motion_detect_switch;
    JBar bar_motion_detect_sensitivity;
    JBar bar_motion_detect_area;
    JBar bar_human_detect_switch;
    JBar bar_human_track_switch;
    JBar bar_af_track_switch;//自动跟踪
    JBar bar_audio_alarm;
    JBar bar_light_alarm;
    JBar bar_pir_title;
    JBar bar_push_remark;
    JBar bar_push_remark_title;
    JBar bar_pir_state;
    JBar bar_pir_interval;
    JBar bar_pir_plan_time;
    JBar bar_low_power_state;
    JBar bar_weep_detect_switch;
    JBar bar_weep_detect_sensitivity;
    JBar bar_weep_track_switch;
    /**
     * Read from the "accessLevel" extra with a default of 2; the push remark rows appear only when
     * it equals 1.
     */
    int accessLevel;
    LinearLayout layout_motion_detect;
    LinearLayout layout_face_data;
    JBar bar_stranger_detect_switch;
    JBar bar_face_detect_switch;
    JBar bar_face_image_data;
    JBar bar_face_data_sensitivity;
    FaceImageDataView faceImageDataView;
    /**
     * Cached states, each holding the last value the device reported. A switch shows on only for
     * 1, and its toggle sends 1 when the cache is 0 and 0 for any other value.
     */
    int mDefenceState;
    int mMotionDetectState;
    int mAudioAlarmState;
    int mLightAlarmState;
    /**
     * Motion sensitivity as last reported; it preselects the 0–100 wheel and fills the row's
     * detail text.
     */
    int mMotionDetectSensitivity;
    int mCurrentFaceDataSensitivity;
    /**
     * Upper bound reported by the device; the face sensitivity wheel runs from 0 to this value.
     */
    int mMaxFaceDataSensitivity;
    int mStrangerDetectState;
    int mFaceDetectState;
    int mEmailAlarmState;
    int mHumanDetectState;
    int mHumanTrackState;
    int mAFTrackState;
    int mPirState;
    /**
     * PIR interval as reported; the wheel for it starts at 15, so the preselected item is this
     * value minus 15.
     */
    int mPirInterval;
    /**
     * PIR plan window: start hour, start minute, end hour and end minute, in that order across
     * these four fields.
     */
    int mPirStartTime;
    int mPirStartTime2;
    int mPirEndTime;
    int mPirEndTime2;
    int mLowPowerAlarmState;
    int mWeepAlarmState;
    int mWeepTrackState;
    int mCurrentWeepSensitivity;
    /**
     * Upper bound reported with the weep sensitivity; the weep wheel runs from 0 to this value.
     */
    int mMaxWeepSensitivity;
    /**
     * User ids that receive alarm pushes. The alarm settings reply and onActivityResult replace
     * the whole list, while the push toggle adds or removes the current user in place.
     */
    List<String> mAlarmIDs = new ArrayList<>();

    /**
     * Finds every row, decides which rows this device gets and starts the reads and listeners that
     * belong to them. It reads mDevice and accessLevel, so onCreate must set both before this
     * runs.
     */
    @Override
    protected void initView() {
        bar_denfece_switch = (JBar) findViewById(R.id.bar_denfece_switch);
        bar_receive_alarm_push = (JBar) findViewById(R.id.bar_receive_alarm_push);
        bar_email_alarm_title = (JBar) findViewById(R.id.bar_email_alarm_title);
        bar_email_alarm_switch = (JBar) findViewById(R.id.bar_email_alarm_switch);
        bar_email_alarm_setting = (JBar) findViewById(R.id.bar_email_alarm_setting);
        bar_motion_detect_switch = (JBar) findViewById(R.id.bar_motion_detect_switch);
        bar_motion_detect_sensitivity = (JBar) findViewById(R.id.bar_motion_detect_sensitivity);
        bar_motion_detect_area = (JBar) findViewById(R.id.bar_motion_detect_area);
        bar_human_detect_switch = (JBar) findViewById(R.id.bar_human_detect_switch);
        bar_human_track_switch = (JBar) findViewById(R.id.bar_human_track_switch);
        bar_af_track_switch = (JBar) findViewById(R.id.bar_af_track_switch);
        bar_push_remark = (JBar) findViewById(R.id.bar_push_remark);
        bar_push_remark_title = (JBar) findViewById(R.id.bar_push_remark_title);
        // These rows start in the loading state; each is cleared only by the reply that carries
        // its value.
        bar_denfece_switch.setLoading(true);
        bar_receive_alarm_push.setLoading(true);
        bar_email_alarm_switch.setLoading(true);
        bar_email_alarm_setting.setLoading(true);
        bar_motion_detect_switch.setLoading(true);
        bar_motion_detect_sensitivity.setLoading(true);
        bar_human_detect_switch.setLoading(true);
        bar_push_remark.setLoading(true);
        bar_af_track_switch.setLoading(true);
        // The email settings row gets its listener now but stays unclickable until the alarm
        // settings reply enables it.
        bar_email_alarm_setting.setOnClickListener(this);
        bar_email_alarm_setting.setClickable(false);
        bar_motion_detect_sensitivity.setOnClickListener(this);
        bar_motion_detect_area.setOnClickListener(this);
        bar_push_remark.setOnClickListener(this);
        bar_af_track_switch.setOnClickListener(this);
        bar_pir_title = (JBar) findViewById(R.id.bar_pir_title);
        this.bar_pir_state = (JBar) findViewById(R.id.bar_pir_state);
        this.bar_pir_interval = (JBar) findViewById(R.id.bar_pir_interval);
        this.bar_pir_plan_time = (JBar) findViewById(R.id.bar_pir_plan_time);
        this.bar_low_power_state = (JBar) findViewById(R.id.bar_low_power_state);
        layout_motion_detect = (LinearLayout) findViewById(R.id.layout_motion_detect);
        // Interval and plan time start hidden; the model-group block below may show them, and the
        // PIR state reply finally shows them only while PIR is on.
        this.bar_pir_interval.setVisibility(View.GONE);
        this.bar_pir_plan_time.setVisibility(View.GONE);
        this.bar_pir_interval.setOnClickListener(this);
        this.bar_pir_plan_time.setOnClickListener(this);
        this.bar_pir_state.setLoading(true);
        this.bar_pir_plan_time.setLoading(true);
        this.bar_pir_interval.setLoading(true);
        this.bar_low_power_state.setLoading(true);
        bar_weep_detect_switch = (JBar) findViewById(R.id.bar_weep_detect_switch);
        bar_weep_detect_sensitivity = (JBar) findViewById(R.id.bar_weep_detect_sensitivity);
        bar_weep_track_switch = (JBar) findViewById(R.id.bar_weep_track_switch);
        // Clicks on the weep sensitivity row go to onClick, which opens the wheel dialog.
        bar_weep_detect_sensitivity.setOnClickListener(this);

        // Auto-tracking exists only where the registry accepts this product id and version; for
        // those devices the state is read now and the switch is wired, otherwise the row is
        // hidden.
        if (DeviceModelRegistry.getInstance().isSupportedWithVersionB(mDevice.getProductId(), mDevice.getVersion())) {
            this.afGetter.getDeviceAfTrackState(mDevice.getDeviceId(), this.mDevice.getDevicePassword(), 0, new DeviceCommands.AfTrackStateCallback2() {
                @Override
                public void onResult(String requestId, int errorCode, int slaveId, int afTrackState) {
                    onRetGetDeviceAFTrackState(requestId, errorCode, slaveId, afTrackState);
                }
            });
            this.bar_af_track_switch.getSwitch().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle pattern used by every switch here: lock the switch, show loading,
                    // send the inverse of the cached state, and let the reply handler unlock the
                    // switch and redraw from the value the device returns.
                    bar_af_track_switch.getSwitch().setClickable(false);
                    bar_af_track_switch.setLoading(true);
                    afGetter.setAfTrackState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mAFTrackState == 0 ? 1 : 0, 0, new DeviceCommands.AfTrackStateCallback() {
                        @Override
                        public void onAfTrackStateResult(String requestId, int errorCode, int slaveId, int afTrackState) {
                            onRetSetDeviceAFTrackState(requestId, errorCode, slaveId, afTrackState);
                        }
                    });
                }
            });
        } else {
            this.bar_af_track_switch.setVisibility(View.GONE);
        }
        // Weep alarm, weep tracking and weep sensitivity exist only for model group D; for it all
        // three rows start loading and their values are read, otherwise all three are hidden.
        if (DeviceModelRegistry.getInstance().isModelGroupD(this.mDevice.getProductId())) {
            bar_weep_detect_switch.setLoading(true);
            bar_weep_track_switch.setLoading(true);
            bar_weep_detect_sensitivity.setLoading(true);
            // The sensitivity row stays unclickable until the sensitivity reply arrives, because
            // the wheel needs the reported maximum.
            bar_weep_detect_sensitivity.setClickable(false);
            this.weepGetter.getDeviceWeepAlarmState(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(), 0, new DeviceCommands.WeepAlarmStateCallback() {
                @Override
                public void onStatus(String requestId, int errorCode, int resultCode, int status) {
                    onRetGetDeviceWeepAlarmState(requestId, errorCode, resultCode, status);
                }
            });
            // The reply carries both the current value and the maximum; the maximum bounds the
            // wheel opened from onClick.
            this.weepSensitivityGetter.getDeviceWeepAlarmSensitivity(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(), 0, new DeviceCommands.WeepAlarmSensitivityCallback() {
                @Override
                public void onFiveInts(String requestId, int errorCode, int slaveId, int weepAlarmSensitivity, int maxWeepSensitivity) {
                    mMaxWeepSensitivity = maxWeepSensitivity;
                    mCurrentWeepSensitivity = weepAlarmSensitivity;
                    bar_weep_detect_sensitivity.setLoading(false);
                    bar_weep_detect_sensitivity.setClickable(true);
                    bar_weep_detect_sensitivity.setDetailText("" + mCurrentWeepSensitivity);
                }
            });
            this.weepTackGetter.getWeepTrackState(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(), 0, new DeviceCommands.WeepTrackStateCallback() {
                @Override
                public void onStatus(String requestId, int errorCode, int resultCode, int status) {
                    onRetGetDeviceWeepTrackState(requestId, errorCode, resultCode, status);
                }
            });
            this.bar_weep_detect_switch.getSwitch().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bar_weep_detect_switch.getSwitch().setClickable(false);
                    bar_weep_detect_switch.setLoading(true);
                    // The weep alarm write goes through weepGetter, the same object that read the
                    // state.
                    weepGetter.setDeviceWeepAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mWeepAlarmState == 0 ? 1 : 0, 0, new DeviceCommands.WeepAlarmCallback() {
                        @Override
                        public void onResult(String requestId, int errorCode, int slaveId, int weepAlarmState) {
                            onRetSetDeviceWeepAlarmState(requestId, errorCode, slaveId, weepAlarmState);
                        }
                    });
                }
            });
            this.bar_weep_track_switch.getSwitch().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bar_weep_track_switch.getSwitch().setClickable(false);
                    bar_weep_track_switch.setLoading(true);
                    // The weep tracking write also goes through weepGetter, while the read above
                    // used weepTackGetter.
                    weepGetter.setDeviceWeepTrackState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mWeepTrackState == 0 ? 1 : 0, 0, new DeviceCommands.WeepTrackCallback() {
                        @Override
                        public void onResult(String requestId, int errorCode, int slaveId, int weepTrackState) {
                            onRetSetDeviceWeepTrackState(requestId, errorCode, slaveId, weepTrackState);
                        }
                    });
                }
            });
        }
        else {
            this.bar_weep_detect_switch.setVisibility(View.GONE);
            this.bar_weep_detect_sensitivity.setVisibility(View.GONE);
            this.bar_weep_track_switch.setVisibility(View.GONE);
        }

        // Model group E gets the PIR title, PIR switch, interval, plan time and low-power rows;
        // every other model has all five hidden.
        if (DeviceModelRegistry.getInstance().isModelGroupE(this.mDevice.getProductId())) {
            this.bar_pir_title.setVisibility(View.VISIBLE);
            this.bar_pir_state.setVisibility(View.VISIBLE);
            this.bar_pir_plan_time.setVisibility(View.VISIBLE);
            this.bar_pir_interval.setVisibility(View.VISIBLE);
            this.bar_low_power_state.setVisibility(View.VISIBLE);
        } else {
            this.bar_pir_title.setVisibility(View.GONE);
            this.bar_pir_state.setVisibility(View.GONE);
            this.bar_pir_plan_time.setVisibility(View.GONE);
            this.bar_pir_interval.setVisibility(View.GONE);
            this.bar_low_power_state.setVisibility(View.GONE);
        }

        // The push remark rows need firmware at or above the version parsed from "8.5.1" and an
        // access level of exactly 1; the current remark is then read and shown as detail text.
        if (this.mDevice.getVersion() >= JNat.getInstance().parseVersion("8.5.1") && this.accessLevel == 1) {
            this.bar_push_remark.setVisibility(View.VISIBLE);
            this.bar_push_remark_title.setVisibility(View.VISIBLE);
            pushRemarkGetter.getDevicePushRemark(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(), 0, new DeviceCommands.PushRemarkCallback() {
                @Override
                public void onResult(String requestId, int errorCode, int slaveId, String remark) {
                    // The remark reply clears loading and shows the text without checking
                    // errorCode.
                    bar_push_remark.setLoading(false);
                    bar_push_remark.setDetailText(remark);
                }
            });
        } else {
            this.bar_push_remark.setVisibility(View.GONE);
            this.bar_push_remark_title.setVisibility(View.GONE);
        }
        // The human-track row is shown here under the same checks that make onCreate read its
        // state: the main list and the block-list check. Until that reply arrives the row stays
        // in the loading state.
        if (DeviceModelRegistry.getInstance().isModelInMainList(this.mDevice.getProductId())
                && DeviceModelRegistry.getInstance().isNotInBlockList(this.mDevice.getProductId(), this.mDevice.getVersion())) {
            this.bar_human_track_switch.setVisibility(View.VISIBLE);
            this.bar_human_track_switch.setLoading(true);
        } else {
            this.bar_human_track_switch.setVisibility(View.GONE);
        }
        // The three email alarm rows remain only for model group S.
        if (!DeviceModelRegistry.getInstance().isModelGroupS(this.mDevice.getProductId())) {
            this.bar_email_alarm_title.setVisibility(View.GONE);
            this.bar_email_alarm_switch.setVisibility(View.GONE);
            this.bar_email_alarm_setting.setVisibility(View.GONE);
        }
        // For model group E the whole motion detection layout is hidden, including rows that later
        // replies may set visible.
        if (DeviceModelRegistry.getInstance().isModelGroupE(this.mDevice.getProductId())) {
            this.layout_motion_detect.setVisibility(View.GONE);
        }
        // These rows start hidden; the alarm settings reply, or a motion switch reply, shows them
        // according to model and version.
        this.bar_motion_detect_sensitivity.setVisibility(View.GONE);
        this.bar_motion_detect_area.setVisibility(View.GONE);
        this.bar_human_detect_switch.setVisibility(View.GONE);
        this.bar_audio_alarm = (JBar) findViewById(R.id.bar_audio_alarm);
        this.bar_light_alarm = (JBar) findViewById(R.id.bar_light_alarm);
        this.bar_audio_alarm.setVisibility(View.GONE);
        this.bar_light_alarm.setVisibility(View.GONE);
        layout_face_data = (LinearLayout) findViewById(R.id.layout_face_data);
        bar_face_data_sensitivity = (JBar) findViewById(R.id.bar_face_data_sensitivity);
        bar_stranger_detect_switch = (JBar) findViewById(R.id.bar_stranger_detect_switch);
        bar_face_detect_switch = (JBar) findViewById(R.id.bar_face_detect_switch);
        bar_face_image_data = (JBar) findViewById(R.id.bar_face_image_data);
        faceImageDataView = (FaceImageDataView) findViewById(R.id.faceImageDataView);
        bar_face_data_sensitivity.setOnClickListener(this);
        // The face section is hidden unless isUnsupported returns true for this product and
        // version; only then are its reads and listeners set up.
        if (!DeviceModelRegistry.getInstance().isUnsupported(this.mDevice.getProductId(), this.mDevice.getVersion())) {
            this.layout_face_data.setVisibility(View.GONE);
        } else {
            faceImageDataView.setOnItemClickListener(new FaceImageDataView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {
                    // The view reports 1-based positions, so position 3 reads faceRemarks[2]; a
                    // position of 0 or above 6 would fall outside the array.
                    int s = faceRemarks.length;
                    Log.e("qq", "s" + "  " + s + "  " + faceRemarks[position - 1]);
                    // A free slot opens a remark input dialog, which only stores the tapped
                    // position and the trimmed text in fields.
                    if (faceRemarks[position - 1].equals("")) {
                        mSelectFaceIndex = position;
                        mDialog = DialogHelper.createInputDialog(mContext, mContext.getString(R.string.face_remark_title), "", "", new DialogHelper.TextInputCallback() {
                            @Override
                            public void onTextInput(String input) {
                                mInputFaceRemark = input.trim();
                            }
                        });
                    } else {
                        // An occupied slot asks for confirmation before removing that slot's face
                        // data from the device.
                        DialogHelper.createConfirmDialogTitled(mContext, mContext.getString(R.string.delete_face_data_tip), "", mContext.getString(R.string.ok), mContext.getString(R.string.cancel), new DialogHelper.PositiveCallback() {
                            @Override
                            public void onPositive() {
                                // The removal is sent for the tapped position, and the reply uses
                                // the faceIndex it returns to clear the remark and reload that
                                // slot's image.
                                faceImageGetter.removeFaceImageData(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, position, new DeviceCommands.FaceImageCallback() {
                                    @Override
                                    public void onFaceImageResult(String requestId, int errorCode, int slaveId, int faceIndex) {
                                        faceRemarks[faceIndex - 1] = "";
                                        faceImageDataView.setSlotText(faceIndex, "");
                                        faceImageDataView.loadFaceImage(mDevice.getDeviceId(), 0, faceIndex);
                                    }
                                });
                            }

                        });
                    }

                }
            });
            // Reads the face slot remarks. The loop reads indices 0 to 5 of the reply, so the
            // array must hold at least six entries, and slot i+1 gets remark i with its image
            // reloaded.
            faceImageGetter.getDeviceFaceImageData(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(), 0, 1, new DeviceCommands.FaceImageDataListener() {
                @Override
                public void onResponse(String requestId, int errorCode, int slaveId, String[] remarks) {
                    Log.e("qq", "s" + "  " + remarks.length);
                    for (int i = 0; i < 6; i++) {
                        faceRemarks[i] = remarks[i];
                        faceImageDataView.setSlotText(i + 1, remarks[i]);
                        faceImageDataView.loadFaceImage(mDevice.getDeviceId(), 0, i + 1);

                    }

                }
            });
            // Stranger detection, face detection and face sensitivity each lock their row and show
            // loading until their read returns.
            this.bar_stranger_detect_switch.getSwitch().setClickable(false);
            this.bar_stranger_detect_switch.setLoading(true);
            this.strangerDetectGetter.getFaceStrangerDetectState(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(), 0, new DeviceCommands.StrangerDetectListener() {
                @Override
                public void onStatus(String requestId, int errorCode, int slaveId, int strangerDetectState) {
                    mStrangerDetectState = strangerDetectState;
                    bar_stranger_detect_switch.getSwitch().setClickable(true);
                    bar_stranger_detect_switch.setLoading(false);
                    bar_stranger_detect_switch.setSwitch(mStrangerDetectState == 1);
                }
            });
            this.bar_face_detect_switch.getSwitch().setClickable(false);
            this.bar_face_detect_switch.setLoading(true);
            this.faceDetectGetter.getFaceDetectState(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(), 0, new DeviceCommands.FaceDetectCallback2() {
                @Override
                public void onFaceDetectResult(String requestId, int errorCode, int slaveId, int faceDetectState) {
                    mFaceDetectState = faceDetectState;
                    bar_face_detect_switch.getSwitch().setClickable(true);
                    bar_face_detect_switch.setLoading(false);
                    bar_face_detect_switch.setSwitch(mFaceDetectState == 1);
                }
            });
            this.bar_face_data_sensitivity.setClickable(false);
            this.bar_face_data_sensitivity.setLoading(true);
            // The face sensitivity reply stores both current value and maximum, then makes the row
            // clickable so the wheel can open with the right bound.
            this.faceDataSensitivityGetter.getFaceSensitivity(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(), 0, new DeviceCommands.FaceSensitivityCallback3() {
                @Override
                public void onFaceSensitivityResult(String requestId, int errorCode, int slaveId, int faceSensitivity, int maxFaceDataSensitivity) {
                    mCurrentFaceDataSensitivity = faceSensitivity;
                    mMaxFaceDataSensitivity = maxFaceDataSensitivity;
                    bar_face_data_sensitivity.setLoading(false);
                    bar_face_data_sensitivity.setClickable(true);
                    bar_face_data_sensitivity.setDetailText("" + mCurrentFaceDataSensitivity);
                }
            });


            // Stranger and face detection toggles use the same object that read their state, and
            // redraw from the state the reply returns.
            this.bar_stranger_detect_switch.getSwitch().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bar_stranger_detect_switch.getSwitch().setClickable(false);
                    bar_stranger_detect_switch.setLoading(true);
                    strangerDetectGetter.setStrangerDetectState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mStrangerDetectState == 0 ? 1 : 0, 0, new DeviceCommands.StatusCallback2() {
                        @Override
                        public void onStatusResult(String requestId, int errorCode, int slaveId, int strangerDetectState) {
                            mStrangerDetectState = strangerDetectState;
                            bar_stranger_detect_switch.getSwitch().setClickable(true);
                            bar_stranger_detect_switch.setLoading(false);
                            bar_stranger_detect_switch.setSwitch(mStrangerDetectState == 1);
                        }
                    });
                }
            });
            this.bar_face_detect_switch.getSwitch().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bar_face_detect_switch.getSwitch().setClickable(false);
                    bar_face_detect_switch.setLoading(true);
                    faceDetectGetter.setDeviceFaceDataDetectState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mFaceDetectState == 0 ? 1 : 0, 0, new DeviceCommands.FaceDetectCallback() {
                        @Override
                        public void onResult(String requestId, int errorCode, int slaveId, int faceDetectState) {
                            mFaceDetectState = faceDetectState;
                            bar_face_detect_switch.getSwitch().setClickable(true);
                            bar_face_detect_switch.setLoading(false);
                            bar_face_detect_switch.setSwitch(mFaceDetectState == 1);
                        }
                    });
                }
            });
        }
        // Alarm push is a membership toggle, not a device flag: the current user id is added to or
        // removed from mAlarmIDs and the whole list is sent.
        this.bar_receive_alarm_push.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_receive_alarm_push.getSwitch().setClickable(false);
                bar_receive_alarm_push.setLoading(true);
                // The user id is the most recent login stored in app preferences; wasIn records
                // the starting membership so a failed write can be undone.
                final String userId = AppPrefs.getInstance().getRecentLoginUserId(mContext);
                final boolean wasIn = mAlarmIDs.contains(userId);
                if (wasIn) {
                    mAlarmIDs.remove(userId);
                } else {
                    mAlarmIDs.add(userId);
                }
                // The full edited list is sent in one call; on a non-zero errorCode the handler
                // below reverses the local edit.
                alarmIDSetter.setAlarmIds(mDevice.getDeviceId(), mDevice.getDevicePassword(), mAlarmIDs, new DeviceCommands.AlarmIdsCallback() {
                    @Override
                    public void onAlarmIdsResult(String requestId, int errorCode) {
                        bar_receive_alarm_push.getSwitch().setClickable(true);
                        bar_receive_alarm_push.setLoading(false);
                        if (errorCode != 0) {
                            if (wasIn) {
                                mAlarmIDs.add(userId);
                            } else {
                                mAlarmIDs.remove(userId);
                            }
                        }
                        // The switch is redrawn from the local list after the reply. It shows the
                        // requested membership on success and the previous one otherwise.
                        bar_receive_alarm_push.setSwitch(mAlarmIDs.contains(AppPrefs.getInstance().getRecentLoginUserId(mContext)));
                    }
                });
            }
        });
        // The email toggle sends the inverse of mEmailAlarmState; the reply handler then writes a
        // value into that field and redraws the switch.
        this.bar_email_alarm_switch.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_email_alarm_switch.getSwitch().setClickable(false);
                bar_email_alarm_switch.setLoading(true);
                emailAlarmSetter.setDeviceEmailAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mEmailAlarmState == 0 ? 1 : 0, new DeviceCommands.EmailAlarmCallback() {
                    @Override
                    public void onResult(String requestId, int errorCode, int slaveId) {
                        onRetSetDeviceEmailAlarmState(requestId, errorCode, slaveId);
                    }
                });
            }
        });
        // Motion toggle; its reply handler also unlocks the human, audio and light switches and
        // may reveal the motion rows.
        this.bar_motion_detect_switch.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_motion_detect_switch.getSwitch().setClickable(false);
                bar_motion_detect_switch.setLoading(true);
                motionDetectSetter.setDeviceMotionDetectState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mMotionDetectState == 0 ? 1 : 0, new DeviceCommands.MotionStateCallback() {
                    @Override
                    public void onMotionStateSet(String requestId, int errorCode, int slaveId) {
                        onRetSetDeviceMotionDetectState(requestId, errorCode, slaveId);
                    }
                });
            }
        });
        // Human tracking toggle. Its reply stores the returned state and shows a short tip only
        // when tracking turned on.
        this.bar_human_track_switch.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_human_track_switch.getSwitch().setClickable(false);
                bar_human_track_switch.setLoading(true);
                humanTrackGetter.setHumaniodTrackState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mHumanTrackState == 0 ? 1 : 0, 0, new DeviceCommands.HumaniodTrackStateListener() {
                    @Override
                    public void onHumaniodTrackState(String requestId, int errorCode, int slaveId, int humanTrackState) {
                        mHumanTrackState = humanTrackState;
                        if (mHumanTrackState == 1) {
                            ToastHelper.showShortToast(mContext, R.string.human_track_enabled_tip);
                        }
                        bar_human_track_switch.getSwitch().setClickable(true);
                        bar_human_track_switch.setLoading(false);
                        bar_human_track_switch.setSwitch(mHumanTrackState == 1);
                    }
                });
            }
        });
        // Human detection toggle; its switch is first unlocked by the alarm settings reply.
        this.bar_human_detect_switch.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_human_detect_switch.getSwitch().setClickable(false);
                bar_human_detect_switch.setLoading(true);
                humanDetectGetter.setDeviceHumaniodDetectState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mHumanDetectState == 0 ? 1 : 0, 0, new DeviceCommands.DetectStateCallback() {
                    @Override
                    public void onDetectStateResult(String requestId, int errorCode, int slaveId, int humaniodDetectState) {
                        onRetSetDeviceHumanDetectState(requestId, errorCode, humaniodDetectState);
                    }
                });
            }
        });
        // Audio and light alarm rows start hidden; these listeners take effect once a reply shows
        // the rows.
        this.bar_audio_alarm.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_audio_alarm.getSwitch().setClickable(false);
                bar_audio_alarm.setLoading(true);
                audioAlarmGetter.setAudioAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mAudioAlarmState == 0 ? 1 : 0, 0, new DeviceCommands.AudioAlarmCallback() {
                    @Override
                    public void onResult(String requestId, int errorCode, int slaveId, int audioAlarmState) {
                        onRetSetDeviceAudioAlarmState(requestId, errorCode, audioAlarmState);
                    }
                });
            }
        });
        this.bar_light_alarm.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_light_alarm.getSwitch().setClickable(false);
                bar_light_alarm.setLoading(true);
                lightAlarmGetter.setLightAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mLightAlarmState == 0 ? 1 : 0, 0, new DeviceCommands.LightAlarmStateListener() {
                    @Override
                    public void onLightAlarmState(String requestId, int errorCode, int slaveId, int lightAlarmState) {
                        onRetSetDeviceLightAlarmState(requestId, errorCode, lightAlarmState);
                    }
                });
            }
        });
        // PIR and low-power listeners and reads are set up only for model group E, the same group
        // whose rows were shown above.
        if (DeviceModelRegistry.getInstance().isModelGroupE(this.mDevice.getProductId())) {
            this.bar_pir_state.getSwitch().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bar_pir_state.getSwitch().setClickable(false);
                    bar_pir_state.setLoading(true);
                    pirGetter.setDevicePirState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mPirState == 0 ? 1 : 0, 0, new DeviceCommands.PirStateListener() {
                        @Override
                        public void onResponse(String requestId, int errorCode, int slaveId, int pirState) {
                            onRetSetDevicePirState(requestId, errorCode, slaveId, pirState);
                        }
                    });
                }
            });
            // The PIR state reply also decides whether the interval and plan time rows are
            // visible.
            this.pirGetter.getPirState(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(), 0, new DeviceCommands.PirStateCallback() {
                @Override
                public void onResult(String requestId, int errorCode, int slaveId, int pirState) {
                    onRetGetDevicePirState(requestId, errorCode, slaveId, pirState);
                }
            });
            this.pirIntervalGetter.getPirAlarmInterval(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(), 0, new DeviceCommands.PirIntervalCallback() {
                @Override
                public void onResult(String requestId, int errorCode, int slaveId, int pirInterval) {
                    onRetGetDevicePirInterval(requestId, errorCode, slaveId, pirInterval);
                }
            });
            // The plan time reply carries hour and minute for both ends; its handler builds the
            // detail text from them.
            this.pirPlanTimeGetter.getPirPlanTime(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(), 0, new DeviceCommands.PirPlanTimeCallback() {
                @Override
                public void onResult(String requestId, int errorCode, int slaveId, int startHour, int startMinute, int endHour, int endMinute) {
                    onRetGetDevicePirPlanTime(requestId, errorCode, slaveId, startHour, startMinute, endHour, endMinute);
                }
            });
            this.lowPowerAlarmGetter.getDeviceLowPowerAlarmState(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(), 0, new DeviceCommands.LowPowerAlarmCallback() {
                @Override
                public void onLowPowerAlarmState(String requestId, int errorCode, int slaveId, int lowPowerAlarmState) {
                    onRetGetDeviceLowPowerAlarmState(requestId, errorCode, slaveId, lowPowerAlarmState);
                }
            });
            // Low-power toggle, sent through the same object that read the state.
            this.bar_low_power_state.getSwitch().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bar_low_power_state.getSwitch().setClickable(false);
                    bar_low_power_state.setLoading(true);
                    lowPowerAlarmGetter.setDeviceLowPowerAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mLowPowerAlarmState == 0 ? 1 : 0, 0, new DeviceCommands.LowPowerAlarmCallback2() {
                        @Override
                        public void onResult(String requestId, int errorCode, int slaveId, int lowPowerAlarmState) {
                            onRetSetDeviceLowPowerAlarmState(requestId, errorCode, slaveId, lowPowerAlarmState);
                        }
                    });
                }
            });
        }
    }

    /**
     * Accepts the push user list returned by another screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and resultCode 1 must match; data is then read without a null
        // check, so a matching result must carry an Intent.
        if (requestCode == START_ACTIVITY_REQUEST_PUSH_USER_SET && resultCode == 1) {
            // The returned "alarmIDs" list replaces mAlarmIDs wholesale, and the push switch is
            // redrawn from whether the current user is in it.
            this.mAlarmIDs = data.getStringArrayListExtra("alarmIDs");
            this.bar_receive_alarm_push.setSwitch(this.mAlarmIDs.contains(AppPrefs.getInstance().getRecentLoginUserId(this.mContext)));
        }
    }

    /**
     * Handles taps on the rows that open dialogs or sub-screens; the toggle switches have their
     * own listeners set up in initView.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Weep sensitivity: a wheel from 0 to the reported maximum, preselected at the current
        // value.
        if (id == R.id.bar_weep_detect_sensitivity) {
            WheelView wheelView;
            this.mDialog = new LoadingDialog.Builder(this.mContext).setTitle(R.string.weep_sensitivity).setContentView(R.layout.wheel_dialog_contents, true).setPositiveButton(R.string.ok).setNegativeButton(R.string.cancel).setListener(new LoadingDialog.DialogListener() {
                @Override
                public void onOpened(LoadingDialog dialog) {
                }

                @Override
                public void onCancelled(LoadingDialog dialog) {
                }

                @Override
                public void onConfirmed(LoadingDialog dialog) {
                    // The wheel's item index is used directly as the value because the adapter
                    // starts at 0, so item 4 sends sensitivity 4.
                    int sensitivity = ((WheelView) dialog.getContentView().findViewById(R.id.wheel_view)).getCurrentItem();
                    mDialog.dismiss();
                    bar_weep_detect_sensitivity.setLoading(true);
                    bar_weep_detect_sensitivity.setClickable(false);
                    // The reply clears mDialog if it is still set and shows the sensitivity the
                    // device returns rather than the one chosen.
                    weepSensitivityGetter.setWeepAlarmSensitivity(mDevice.getDeviceId(), mDevice.getDevicePassword(), sensitivity, 0, new DeviceCommands.WeepAlarmCallback() {
                        @Override
                        public void onResult(String requestId, int errorCode, int slaveId, int weepAlarmSensitivity) {
                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            mCurrentWeepSensitivity = weepAlarmSensitivity;
                            bar_weep_detect_sensitivity.setLoading(false);
                            bar_weep_detect_sensitivity.setClickable(true);
                            bar_weep_detect_sensitivity.setDetailText("" + mCurrentWeepSensitivity);
                        }
                    });
                }
            }).create();
            // The wheel is configured after create(), while the dialog is referenced through
            // mDialog; cyclic lets it wrap from the maximum back to 0.
            wheelView = (WheelView) this.mDialog.getContentView().findViewById(R.id.wheel_view);
            wheelView.setViewAdapter(new RangeAdapter(this.mContext, 0, mMaxWeepSensitivity));
            wheelView.setCurrentItem(mCurrentWeepSensitivity);
            wheelView.setCyclic(true);
        }

        else if (id == R.id.bar_pir_interval) {
                // PIR interval: a wheel over 15 to 180 whose items are offset by 15 from the
                // values.
                mDialog = new LoadingDialog.Builder(this.mContext).setTitle(R.string.pir_interval).setContentView(R.layout.wheel_dialog_contents, true).setPositiveButton(R.string.ok).setNegativeButton(R.string.cancel).setListener(new LoadingDialog.DialogListener() {
                    @Override
                    public void onOpened(LoadingDialog dialog) {
                    }

                    @Override
                    public void onCancelled(LoadingDialog dialog) {
                    }

                    @Override
                    public void onConfirmed(LoadingDialog dialog) {
                        // Item index plus 15 gives the value sent; choosing item 45 sends 60.
                        int interval = ((WheelView) dialog.getContentView().findViewById(R.id.wheel_view)).getCurrentItem();
                        // the wheel starts at 15 seconds
                        final int finalInterval = interval + 15;
                        Log.e("my", "onSelection:" + finalInterval);
                        mDialog.dismiss();
                        bar_pir_interval.setLoading(true);
                        bar_pir_interval.setClickable(false);
                        pirIntervalGetter.setPirInterval(mDevice.getDeviceId(), mDevice.getDevicePassword(), finalInterval, 0, new DeviceCommands.PirIntervalCallback2() {
                            @Override
                            public void onPirIntervalResult(String requestId, int errorCode, int slaveId, int pirInterval) {
                                onRetSetDevicePirInterval(requestId, errorCode, slaveId, pirInterval);
                            }
                        });
                    }
                }).create();
                // Preselects the current interval by removing the same offset: a stored 30 selects
                // item 15.
                WheelView wheelView1 = (WheelView) this.mDialog.getContentView().findViewById(R.id.wheel_view);
                wheelView1.setViewAdapter(new RangeAdapter(this.mContext, 15, 180));
                wheelView1.setCurrentItem(this.mPirInterval - 15);
                wheelView1.setCyclic(true);

        } else if (id == R.id.bar_pir_plan_time) {
            // PIR plan time: four wheels for start hour, start minute, end hour and end minute.
            mDialog = new LoadingDialog.Builder(this.mContext).setTitle(R.string.pir_plan_time).setContentView(R.layout.time_interval_dialog_contents, true).setPositiveButton(R.string.ok).setNegativeButton(R.string.cancel).setListener(new LoadingDialog.DialogListener() {
                @Override
                public void onOpened(LoadingDialog dialog) {
                }

                @Override
                public void onCancelled(LoadingDialog dialog) {
                }

                @Override
                public void onConfirmed(LoadingDialog dialog) {
                    WheelView wheelView0 = (WheelView) dialog.getContentView().findViewById(R.id.wheel_view_0);
                    WheelView wheelView1 = (WheelView) dialog.getContentView().findViewById(R.id.wheel_view_1);
                    WheelView wheelView2 = (WheelView) dialog.getContentView().findViewById(R.id.wheel_view_2);
                    WheelView wheelView3 = (WheelView) dialog.getContentView().findViewById(R.id.wheel_view_3);
                    // With adapters starting at 0 each item index equals its hour or minute, so
                    // item 8 on the first wheel means 08.
                    final int startHour = wheelView0.getCurrentItem();
                    final int startMinute = wheelView1.getCurrentItem();
                    final int endHour = wheelView2.getCurrentItem();
                    final int endMinute = wheelView3.getCurrentItem();
                    Log.e("my", "onSelection:" + startHour + "~" + startMinute);
                    mDialog.dismiss();
                    bar_pir_plan_time.setLoading(true);
                    bar_pir_plan_time.setClickable(false);
                    // The reply handler formats the returned window, so the row shows what the
                    // device accepted rather than the wheel values.
                    pirPlanTimeGetter.setPirPlanTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), startHour, startMinute, endHour, endMinute, 0, new DeviceCommands.PirPlanCallback() {
                        @Override
                        public void onPirPlanResult(String requestId, int errorCode, int slaveId, int startHour, int startMinute, int endHour, int endMinute) {
                            onRetSetDevicePirPlanTime(requestId, errorCode, slaveId, startHour, startMinute, endHour, endMinute);
                        }
                    });
                }
            }).create();
            // Hours run 0–23 and minutes 0–59, each preselected from the cached plan fields.
            WheelView wheelView = (WheelView) this.mDialog.getContentView().findViewById(R.id.wheel_view_0);
            wheelView.setViewAdapter(new RangeAdapter(this.mContext, 0, 23));
            wheelView.setCurrentItem(this.mPirStartTime);
            wheelView.setCyclic(true);
            WheelView wheelView1 = (WheelView) this.mDialog.getContentView().findViewById(R.id.wheel_view_1);
            wheelView1.setViewAdapter(new RangeAdapter(this.mContext, 0, 59));
            wheelView1.setCurrentItem(this.mPirStartTime2);
            wheelView1.setCyclic(true);
            WheelView wheelView2 = (WheelView) this.mDialog.getContentView().findViewById(R.id.wheel_view_2);
            wheelView2.setViewAdapter(new RangeAdapter(this.mContext, 0, 23));
            wheelView2.setCurrentItem(this.mPirEndTime);
            wheelView2.setCyclic(true);
            WheelView wheelView3 = (WheelView) this.mDialog.getContentView().findViewById(R.id.wheel_view_3);
            wheelView3.setViewAdapter(new RangeAdapter(this.mContext, 0, 59));
            wheelView3.setCurrentItem(this.mPirEndTime2);
            wheelView3.setCyclic(true);

        } else if (id == R.id.bar_push_remark) {
            // Push remark: a text dialog whose input is sent as the new remark; the reply text
            // becomes the row's detail.
            mDialog = DialogHelper.createInputDialog(this.mContext, this.mContext.getString(R.string.push_remark_title), "", "", new DialogHelper.TextInputCallback() {
                @Override
                public void onTextInput(String input) {
                    bar_push_remark.setLoading(true);
                    pushRemarkGetter.setDevicePushRemark(mDevice.getDeviceId(), mDevice.getDevicePassword(), input, 0, new DeviceCommands.PushRemarkListener() {
                        @Override
                        public void onResponse(String requestId, int errorCode, int slaveId, String remark) {
                            bar_push_remark.setLoading(false);
                            bar_push_remark.setDetailText(remark);
                        }
                    });
                }
            });
            // Prefills the input with the remark the row currently shows.
            mDialog.getInputView().setText(bar_push_remark.getDetailText());
        } else if (id == R.id.bar_motion_detect_area) {
            // Motion area: a loading dialog covers the wait for the area data, which the next
            // screen needs.
            this.mDialog = DialogHelper.createLoadingDialog(this.mContext);
            this.motionAreaGetter.getMotionDetectArea(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(), 0, new DeviceCommands.ByteArrayListener() {
                @Override
                public void onByteArray(String requestId, int errorCode, int width, int height, byte[] baData) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    // On a non-zero errorCode the dialog is closed and nothing opens.
                    if (errorCode != 0) {
                        return;
                    }
                    // The area screen receives the device plus the area bytes and their width and
                    // height as extras.
                    Intent intent = new Intent(mContext, MotionDetectAreaSetActivity.class);
                    intent.putExtra("device", mDevice);
                    intent.putExtra("data", baData);
                    intent.putExtra("width", width);
                    intent.putExtra("height", height);
                    startActivity(intent);
                }
            });
        } else if (id == R.id.bar_email_alarm_setting) {
            // Email settings: the SMTP configuration is fetched first and passed to the edit
            // screen.
            this.mDialog = DialogHelper.createLoadingDialog(this.mContext);
            this.smtpExGetter.getDeviceSMTPConfigEx(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(), new DeviceCommands.FullInfoListener() {
                @Override
                public void onFullInfo(String requestId, int errorCode, String server, int port, boolean useSSL, int sslPort, String username, String password, String from, String to, String cc, boolean verifyCert) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    // errorCode is not checked here, so the screen opens with whatever values the
                    // reply carries.
                    Intent intent = new Intent(mContext, EmailAlarmSetActivity.class);
                    intent.putExtra("device", mDevice);
                    intent.putExtra("smtpServer", server);
                    intent.putExtra("smtpPort", port);
                    intent.putExtra("sslEnable", useSSL);
                    intent.putExtra("sslPort", sslPort);
                    intent.putExtra("username", username);
                    intent.putExtra("password", password);
                    intent.putExtra("sender", from);
                    intent.putExtra("receiver", to);
                    intent.putExtra("cc", cc);
                    intent.putExtra("verifyEnable", verifyCert);
                    startActivity(intent);
                }
            });
        } else if (id == R.id.bar_motion_detect_sensitivity) {
            // Motion sensitivity: a 0–100 wheel whose item index is the value sent.
            WheelView wheelView1;
            this.mDialog = new LoadingDialog.Builder(this.mContext).setTitle(R.string.sensitivity).setContentView(R.layout.wheel_dialog_contents, true).setPositiveButton(R.string.ok).setNegativeButton(R.string.cancel).setListener(new LoadingDialog.DialogListener() {
                @Override
                public void onOpened(LoadingDialog dialog) {
                }

                @Override
                public void onCancelled(LoadingDialog dialog) {
                }

                @Override
                public void onConfirmed(LoadingDialog dialog) {
                    int sensitivity = ((WheelView) dialog.getContentView().findViewById(R.id.wheel_view)).getCurrentItem();
                    // Records this dialog before dismissing it, so the reply handler can tell
                    // whether mDialog still points to it.
                    mSensitivityDialog = mDialog;
                    mDialog.dismiss();
                    bar_motion_detect_sensitivity.setLoading(true);
                    bar_motion_detect_sensitivity.setClickable(false);
                    // The reply goes to onRetSetDeviceMotionDetectSensitivity, which redraws the
                    // row from the value it is handed.
                    motionDetectSensitivitySetter.setDeviceMotionDetectSensitivity(mDevice.getDeviceId(), mDevice.getDevicePassword(), sensitivity, new DeviceCommands.MotionSensitivityCallback() {
                        @Override
                        public void onMotionSensitivitySet(String requestId, int errorCode, int slaveId) {
                            onRetSetDeviceMotionDetectSensitivity(requestId, errorCode, slaveId);
                        }
                    });
                }
            }).create();
            wheelView1 = (WheelView) this.mDialog.getContentView().findViewById(R.id.wheel_view);
            wheelView1.setViewAdapter(new RangeAdapter(this.mContext, 0, 100));
            wheelView1.setCurrentItem(this.mMotionDetectSensitivity);
            wheelView1.setCyclic(true);

        } else if (id == R.id.bar_face_data_sensitivity) {
            // Face sensitivity: a wheel from 0 to the reported maximum, built the same way as the
            // weep wheel.
            WheelView wheelView;
            this.mDialog = new LoadingDialog.Builder(this.mContext).setTitle(R.string.sensitivity).setContentView(R.layout.wheel_dialog_contents, true).setPositiveButton(R.string.ok).setNegativeButton(R.string.cancel).setListener(new LoadingDialog.DialogListener() {
                @Override
                public void onOpened(LoadingDialog dialog) {
                }

                @Override
                public void onCancelled(LoadingDialog dialog) {
                }

                @Override
                public void onConfirmed(LoadingDialog dialog) {
                    int sensitivity = ((WheelView) dialog.getContentView().findViewById(R.id.wheel_view)).getCurrentItem();
                    mDialog.dismiss();
                    bar_face_data_sensitivity.setLoading(true);
                    bar_face_data_sensitivity.setClickable(false);
                    // The reply redraws the row from the face sensitivity the device returns.
                    faceDataSensitivityGetter.setDeviceFaceDataSensitivity(mDevice.getDeviceId(), mDevice.getDevicePassword(), sensitivity, 0, new DeviceCommands.FaceSensitivityCallback() {
                        @Override
                        public void onResult(String requestId, int errorCode, int slaveId, int faceSensitivity) {
                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            mCurrentFaceDataSensitivity = faceSensitivity;
                            bar_face_data_sensitivity.setLoading(false);
                            bar_face_data_sensitivity.setClickable(true);
                            bar_face_data_sensitivity.setDetailText("" + mCurrentFaceDataSensitivity);
                        }
                    });
                }
            }).create();
            wheelView = (WheelView) this.mDialog.getContentView().findViewById(R.id.wheel_view);
            wheelView.setViewAdapter(new RangeAdapter(this.mContext, 0, mMaxFaceDataSensitivity));
            wheelView.setCurrentItem(mCurrentFaceDataSensitivity);
            wheelView.setCyclic(true);
        }

    }

    /**
     * Reads the Intent extras, sets the layout and issues the reads that do not depend on rows
     * hidden by initView.
     */
    @Override
    protected void onCreate() {
        // i stays 0 and is passed below as the slave id argument, matching the literal 0 used in
        // other calls.
        int i = 0;
        // accessLevel and mDevice are set before anything reads them; mDevice must be present in
        // the Intent, since every call below dereferences it.
        this.accessLevel = getIntent().getIntExtra("accessLevel", 2);
        this.mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        setContentView(R.layout.activity_alarm_set);
        // The base read returns defence, email alarm, motion state, motion sensitivity and the
        // push user list together.
        this.alarmSettingsGetter.getDeviceAlarmSettings(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(), new DeviceCommands.AlarmSettingsCallback() {
            @Override
            public void onAlarmSettings(String requestId, int errorCode, int defenceState, int emailAlarmState, int motionDetectState, int motionDetectSensitivity, List<String> alarmIDs) {
                onRetGetDeviceAlarmSettings(requestId, errorCode, defenceState, emailAlarmState, motionDetectState, motionDetectSensitivity, alarmIDs);
            }
        });
        // Human detection is read for models in the main list; human tracking also needs the
        // block-list check, matching the rule that shows its row in initView.
        if (DeviceModelRegistry.getInstance().isModelInMainList(this.mDevice.getProductId())) {
            this.humanDetectGetter.getHumaniodDetectState(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(), 0, new DeviceCommands.HumaniodDetectCallback() {
                @Override
                public void onHumaniodDetectResult(String requestId, int errorCode, int slaveId, int humaniodDetectState) {
                    onRetGetDeviceHumanDetectState(requestId, errorCode, slaveId, humaniodDetectState);
                }
            });
            if (DeviceModelRegistry.getInstance().isNotInBlockList(this.mDevice.getProductId(), this.mDevice.getVersion())) {
                // The tracking reply stores the state, unlocks the switch, clears loading and
                // redraws it.
                this.humanTrackGetter.getDeviceHumanoidTrackState(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(), 0, new DeviceCommands.StatusListener() {
                    @Override
                    public void onStatus(String requestId, int errorCode, int slaveId, int humanTrackState) {
                        mHumanTrackState = humanTrackState;
                        bar_human_track_switch.getSwitch().setClickable(true);
                        bar_human_track_switch.setLoading(false);
                        bar_human_track_switch.setSwitch(mHumanTrackState == 1);
                    }
                });
            }
        }

        // Model group X with firmware at or above "8.10.1" reads the light alarm state, which
        // onRetGetDeviceLightAlarmState stores in mLightAlarmState.
        if (DeviceModelRegistry.getInstance().isModelGroupX(this.mDevice.getProductId()) && this.mDevice.getVersion() >= JNat.getInstance().parseVersion("8.10.1")) {
            this.audioAlarmGetter.getDeviceLightAlarmState(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(), i, new DeviceCommands.LightAlarmCallback() {
                @Override
                public void onLightAlarmState(String requestId, int errorCode, int slaveId, int audioAlarmState) {
                    onRetGetDeviceLightAlarmState(requestId, errorCode, slaveId, audioAlarmState);
                }
            });
        }

        // Device types 4, 6, 13 and 14 skip the audio alarm read; other types need firmware at or
        // above "8.10.1".
        if (this.mDevice.getDeviceType() != 4 && this.mDevice.getDeviceType() != 6 &&
                this.mDevice.getDeviceType() != 14 && this.mDevice.getDeviceType() != 13 &&
                this.mDevice.getVersion() >= JNat.getInstance().parseVersion("8.10.1")) {
            this.lightAlarmGetter.getAudioAlarmState(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(), i, new DeviceCommands.AudioAlarmCallback2() {
                @Override
                public void onAudioAlarmState(String requestId, int errorCode, int slaveId, int audioAlarmState) {
                    onRetGetDeviceAudioAlarmState(requestId, errorCode, slaveId, audioAlarmState);
                }
            });
        }
    }

    /**
     * Calls resetSession on every DeviceCommands field after the base class teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.alarmSettingsGetter.resetSession();
        this.alarmIDSetter.resetSession();
        this.emailAlarmSetter.resetSession();
        this.motionDetectSetter.resetSession();
        this.motionDetectSensitivitySetter.resetSession();
        this.smtpExGetter.resetSession();
        this.motionAreaGetter.resetSession();
        this.humanDetectGetter.resetSession();
        this.humanTrackGetter.resetSession();
        this.pushRemarkGetter.resetSession();
        this.audioAlarmGetter.resetSession();
        this.lightAlarmGetter.resetSession();
        this.pirGetter.resetSession();
        this.pirIntervalGetter.resetSession();
        this.pirPlanTimeGetter.resetSession();
        this.lowPowerAlarmGetter.resetSession();
        this.afGetter.resetSession();
        this.weepGetter.resetSession();
        this.weepSensitivityGetter.resetSession();
        this.weepTackGetter.resetSession();
        this.faceImageGetter.resetSession();
        this.faceDataSensitivityGetter.resetSession();
        this.strangerDetectGetter.resetSession();
        this.faceDetectGetter.resetSession();
    }

    /**
     * Stores the auto-tracking state, redraws and unlocks the switch; errorCode is not checked, so
     * a failed read still unlocks it.
     */
    protected void onRetGetDeviceAFTrackState(String requestId, int errorCode, int slaveId, int afTrackState) {
        this.mAFTrackState = afTrackState;
        this.bar_af_track_switch.setLoading(false);
        this.bar_af_track_switch.setSwitch(this.mAFTrackState == 1);
        this.bar_af_track_switch.getSwitch().setClickable(true);
        // -16777216 is 0xFF000000, opaque black as an Android ARGB colour int.
        this.bar_af_track_switch.getContentView().setTextColor(-16777216);
    }

    /**
     * Handles the base alarm settings read: caches the five values, unlocks the rows that depend
     * on them and reveals rows by model and version.
     */
    protected void onRetGetDeviceAlarmSettings(String requestId, int errorCode, int defenceState, int emailAlarmState, int motionDetectState, int motionDetectSensitivity, List<String> alarmIDs) {
        this.mDefenceState = defenceState;
        this.mEmailAlarmState = emailAlarmState;
        this.mMotionDetectState = motionDetectState;
        this.mMotionDetectSensitivity = motionDetectSensitivity;
        // mAlarmIDs now refers to the list from the reply, so later push toggles edit that same
        // list.
        this.mAlarmIDs = alarmIDs;
        for (String log : mAlarmIDs
        ) {
            Log.e("qq", "&& " + log);
        }
        // The defence, email and motion switches are unlocked here; human, audio and light are
        // unlocked further down.
        this.bar_denfece_switch.getSwitch().setClickable(true);
        this.bar_email_alarm_switch.getSwitch().setClickable(true);
        this.bar_motion_detect_switch.getSwitch().setClickable(true);
        this.bar_human_detect_switch.setLoading(false);
        this.bar_denfece_switch.setLoading(false);
        this.bar_receive_alarm_push.setLoading(false);
        this.bar_email_alarm_switch.setLoading(false);
        this.bar_email_alarm_setting.setLoading(false);
        // This is where the email settings row becomes clickable, since initView disabled it.
        this.bar_email_alarm_setting.setClickable(true);
        this.bar_motion_detect_switch.setLoading(false);
        this.bar_motion_detect_sensitivity.setLoading(false);
        this.bar_denfece_switch.setSwitch(this.mDefenceState == 1);
        // The push switch shows on only if the most recently logged-in user id is in the returned
        // list.
        this.bar_receive_alarm_push.setSwitch(alarmIDs.contains(AppPrefs.getInstance().getRecentLoginUserId(this.mContext)));
        this.bar_email_alarm_switch.setSwitch(this.mEmailAlarmState == 1);
        this.bar_motion_detect_switch.setSwitch(this.mMotionDetectState == 1);
        this.bar_motion_detect_sensitivity.setDetailText("" + this.mMotionDetectSensitivity);
        this.bar_human_detect_switch.getSwitch().setClickable(true);
        this.bar_human_detect_switch.getContentView().setTextColor(-16777216);
        this.bar_audio_alarm.getSwitch().setClickable(true);
        this.bar_audio_alarm.getContentView().setTextColor(-16777216);
        this.bar_light_alarm.getSwitch().setClickable(true);
        this.bar_light_alarm.getContentView().setTextColor(-16777216);
        // The motion area row appears only for firmware at or above this numeric version value and
        // for models outside group F.
        if (this.mDevice.getVersion() >= 17263755265L && !DeviceModelRegistry.getInstance().isModelGroupF(this.mDevice.getProductId())) {
            this.bar_motion_detect_area.setVisibility(View.VISIBLE);
        }
        Log.e("WWW", this.mDevice.getProductId() + " " + this.mDevice.getVersion());
        // Light alarm needs model group X and firmware at or above "8.10.1"; audio alarm needs
        // only the firmware version.
        if (DeviceModelRegistry.getInstance().isModelGroupX(this.mDevice.getProductId()) && this.mDevice.getVersion() >= JNat.getInstance().parseVersion("8.10.1")) {
            this.bar_light_alarm.setVisibility(View.VISIBLE);
        }
        if (this.mDevice.getVersion() >= JNat.getInstance().parseVersion("8.10.1")) {
            this.bar_audio_alarm.setVisibility(View.VISIBLE);
        }
        // Human detection is shown only for main-list models, the same set for which onCreate
        // reads its state.
        if (DeviceModelRegistry.getInstance().isModelInMainList(this.mDevice.getProductId())) {
            this.bar_human_detect_switch.setVisibility(View.VISIBLE);
        }
        // Motion sensitivity is shown for every device once this reply arrives, even though it
        // started hidden.
        this.bar_motion_detect_sensitivity.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the audio alarm state, redraws the switch and unlocks it with black text.
     */
    protected void onRetGetDeviceAudioAlarmState(String requestId, int errorCode, int slaveId, int audioAlarmState) {
        this.mAudioAlarmState = audioAlarmState;
        this.bar_audio_alarm.setLoading(false);
        this.bar_audio_alarm.setSwitch(this.mAudioAlarmState == 1);
        this.bar_audio_alarm.getSwitch().setClickable(true);
        this.bar_audio_alarm.getContentView().setTextColor(-16777216);
    }

    /**
     * Stores and draws human detection; the switch itself is unlocked by the alarm settings reply.
     */
    protected void onRetGetDeviceHumanDetectState(String requestId, int errorCode, int slaveId, int humaniodDetectState) {
        this.mHumanDetectState = humaniodDetectState;
        this.bar_human_detect_switch.setLoading(false);
        this.bar_human_detect_switch.setSwitch(this.mHumanDetectState == 1);
    }

    protected void onRetGetDeviceLightAlarmState(String requestId, int errorCode, int slaveId, int audioAlarmState) {
        this.mLightAlarmState = audioAlarmState;
        this.bar_light_alarm.setLoading(false);
        this.bar_light_alarm.setSwitch(this.mLightAlarmState == 1);
        this.bar_light_alarm.getSwitch().setClickable(true);
        this.bar_light_alarm.getContentView().setTextColor(-16777216);
    }

    /**
     * Stores the low-power state and redraws the row as a switch with its detail text cleared.
     */
    protected void onRetGetDeviceLowPowerAlarmState(String requestId, int errorCode, int slaveId, int lowPowerAlarmState) {
        this.mLowPowerAlarmState = lowPowerAlarmState;
        this.bar_low_power_state.setLoading(false);
        this.bar_low_power_state.setSwitch(this.mLowPowerAlarmState == 1);
        this.bar_low_power_state.setSwitchShown(true);
        this.bar_low_power_state.setDetailText("");
        this.bar_low_power_state.getSwitch().setClickable(true);
    }

    /**
     * Stores the interval and makes the row clickable so the wheel opens preselected at the right
     * item.
     */
    protected void onRetGetDevicePirInterval(String requestId, int errorCode, int slaveId, int pirInterval) {
        this.mPirInterval = pirInterval;
        this.bar_pir_interval.setLoading(false);
        this.bar_pir_interval.setClickable(true);
        this.bar_pir_interval.setDetailText("" + this.mPirInterval);
    }

    /**
     * Caches the plan window and turns it into detail text in one of four forms.
     */
    protected void onRetGetDevicePirPlanTime(String requestId, int errorCode, int slaveId, int startHour, int startMinute, int endHour, int endMinute) {
        String string;
        this.mPirStartTime = startHour;
        this.mPirStartTime2 = startMinute;
        this.mPirEndTime = endHour;
        this.mPirEndTime2 = endMinute;
        this.bar_pir_plan_time.setLoading(false);
        this.bar_pir_plan_time.setClickable(true);
        // Both ends become seconds since midnight for comparison: 22:30 gives 81000, and the
        // largest possible value, 23:59, gives 86340.
        int startSec = (mPirStartTime * 3600) + (mPirStartTime2 * 60);
        int endSec = (mPirEndTime * 3600) + (mPirEndTime2 * 60);
        // Hours and minutes below 10 get a leading zero, so 7 becomes "07".
        String hour1 = mPirStartTime >= 10 ? "" + mPirStartTime : "0" + mPirStartTime;
        String minute1 = mPirStartTime2 >= 10 ? "" + mPirStartTime2 : "0" + mPirStartTime2;
        String hour2 = mPirEndTime >= 10 ? "" + mPirEndTime : "0" + mPirEndTime;
        if (mPirEndTime2 >= 10) {
            string = "" + mPirEndTime2;
        } else {
            string = "0" + mPirEndTime2;
        }
        String minute2 = string;
        // A window of 00:00 to 00:00 is shown as the whole day, "00:00~24:00".
        if (startSec == 0 && endSec == 0) {
            this.bar_pir_plan_time.setDetailText("00:00~24:00");
        } else if (startSec <= endSec) {
            this.bar_pir_plan_time.setDetailText(hour1 + ":" + minute1 + "~" + hour2 + ":" + minute2);
        } else if (startSec <= endSec || endSec == 0) {
            if (startSec <= endSec || endSec != 0) {
                this.bar_pir_plan_time.setDetailText("00:00~24:00");
            } else {
                this.bar_pir_plan_time.setDetailText(hour1 + ":" + minute1 + "~24:00");
            }
        } else {
            // Any other window crosses midnight and is split: 22:30 to 06:00 gives
            // "22:30~24:00,00:00~06:00".
            this.bar_pir_plan_time.setDetailText(hour1 + ":" + minute1 + "~24:00,00:00~" + hour2 + ":" + minute2);
        }

    }

    /**
     * Stores PIR state and redraws the row; the interval and plan time rows are visible only while
     * the state is 1.
     */
    protected void onRetGetDevicePirState(String requestId, int errorCode, int slaveId, int pirState) {
        this.mPirState = pirState;
        this.bar_pir_state.setLoading(false);
        this.bar_pir_state.setSwitch(this.mPirState == 1);
        this.bar_pir_state.setSwitchShown(true);
        this.bar_pir_state.setDetailText("");
        this.bar_pir_state.getSwitch().setClickable(true);
        // The early return keeps the hiding lines below from running when PIR is on.
        if (this.mPirState == 1) {
            this.bar_pir_interval.setVisibility(View.VISIBLE);
            this.bar_pir_plan_time.setVisibility(View.VISIBLE);
            return;
        }
        this.bar_pir_interval.setVisibility(View.GONE);
        this.bar_pir_plan_time.setVisibility(View.GONE);
    }

    /**
     * Stores the weep alarm state, redraws and unlocks the switch with black text.
     */
    protected void onRetGetDeviceWeepAlarmState(String requestId, int errorCode, int slaveId, int weepAlarmState) {
        this.mWeepAlarmState = weepAlarmState;
        this.bar_weep_detect_switch.setLoading(false);
        this.bar_weep_detect_switch.setSwitch(this.mWeepAlarmState == 1);
        this.bar_weep_detect_switch.getSwitch().setClickable(true);
        this.bar_weep_detect_switch.getContentView().setTextColor(-16777216);
    }

    /**
     * Same handling for weep tracking, driven by the weepTackGetter read.
     */
    protected void onRetGetDeviceWeepTrackState(String requestId, int errorCode, int slaveId, int weepTrackState) {
        this.mWeepTrackState = weepTrackState;
        this.bar_weep_track_switch.setLoading(false);
        this.bar_weep_track_switch.setSwitch(this.mWeepTrackState == 1);
        this.bar_weep_track_switch.getSwitch().setClickable(true);
        this.bar_weep_track_switch.getContentView().setTextColor(-16777216);
    }

    /**
     * Write replies store the returned state and redraw from it, so the switch shows what the
     * device reports rather than what was sent.
     */
    protected void onRetSetDeviceAFTrackState(String requestId, int errorCode, int slaveId, int afTrackState) {
        this.mAFTrackState = afTrackState;
        this.bar_af_track_switch.getSwitch().setClickable(true);
        this.bar_af_track_switch.setLoading(false);
        this.bar_af_track_switch.setSwitch(this.mAFTrackState == 1);
    }

    protected void onRetSetDeviceAudioAlarmState(String requestId, int errorCode, int audioAlarmState) {
        this.mAudioAlarmState = audioAlarmState;
        this.bar_audio_alarm.getSwitch().setClickable(true);
        this.bar_audio_alarm.setLoading(false);
        this.bar_audio_alarm.setSwitch(this.mAudioAlarmState == 1);
    }

    /**
     * Stores whatever value it receives as the email state; the switch shows on only when it
     * equals 1.
     */
    protected void onRetSetDeviceEmailAlarmState(String requestId, int errorCode, int emailAlarmState) {
        this.mEmailAlarmState = emailAlarmState;
        this.bar_email_alarm_switch.getSwitch().setClickable(true);
        this.bar_email_alarm_switch.setLoading(false);
        this.bar_email_alarm_switch.setSwitch(this.mEmailAlarmState == 1);
    }

    /**
     * Stores and redraws human detection from the value handed in by the toggle reply.
     */
    protected void onRetSetDeviceHumanDetectState(String requestId, int errorCode, int humaniodDetectState) {
        this.mHumanDetectState = humaniodDetectState;
        this.bar_human_detect_switch.getSwitch().setClickable(true);
        this.bar_human_detect_switch.setLoading(false);
        this.bar_human_detect_switch.setSwitch(this.mHumanDetectState == 1);
    }

    protected void onRetSetDeviceLightAlarmState(String requestId, int errorCode, int audioAlarmState) {
        this.mLightAlarmState = audioAlarmState;
        this.bar_light_alarm.getSwitch().setClickable(true);
        this.bar_light_alarm.setLoading(false);
        this.bar_light_alarm.setSwitch(this.mLightAlarmState == 1);
    }

    /**
     * Low-power write reply: caches the returned state and unlocks the switch.
     */
    protected void onRetSetDeviceLowPowerAlarmState(String requestId, int errorCode, int slaveId, int lowPowerAlarmState) {
        this.mLowPowerAlarmState = lowPowerAlarmState;
        this.bar_low_power_state.getSwitch().setClickable(true);
        this.bar_low_power_state.setLoading(false);
        this.bar_low_power_state.setSwitch(this.mLowPowerAlarmState == 1);
    }

    /**
     * Clears the sensitivity dialog if mDialog still holds it, then shows the value passed in as
     * the motion sensitivity.
     */
    protected void onRetSetDeviceMotionDetectSensitivity(String requestId, int errorCode, int sensitivity) {
        // Dismisses only when mDialog is the motion sensitivity dialog, so a different dialog
        // opened since is left alone.
        if (this.mDialog != null && this.mDialog == this.mSensitivityDialog) {
            this.mDialog.dismiss();
            this.mDialog = null;
        }
        this.mMotionDetectSensitivity = sensitivity;
        this.bar_motion_detect_sensitivity.setLoading(false);
        this.bar_motion_detect_sensitivity.setClickable(true);
        this.bar_motion_detect_sensitivity.setDetailText("" + sensitivity);
    }

    /**
     * Motion write reply: redraws the motion switch, then applies the same unlocking and
     * visibility steps as the alarm settings reply.
     */
    protected void onRetSetDeviceMotionDetectState(String requestId, int errorCode, int motionDetectState) {
        this.mMotionDetectState = motionDetectState;
        this.bar_motion_detect_switch.getSwitch().setClickable(true);
        this.bar_motion_detect_switch.setLoading(false);
        this.bar_motion_detect_switch.setSwitch(motionDetectState == 1);
        // Unlocks the human, audio and light switches and sets their text to opaque black, as the
        // alarm settings reply does.
        this.bar_human_detect_switch.getSwitch().setClickable(true);
        this.bar_human_detect_switch.getContentView().setTextColor(-16777216);
        this.bar_audio_alarm.getSwitch().setClickable(true);
        this.bar_audio_alarm.getContentView().setTextColor(-16777216);
        this.bar_light_alarm.getSwitch().setClickable(true);
        this.bar_light_alarm.getContentView().setTextColor(-16777216);
        // Here the motion area row uses the version parsed from "4.5.1" together with the group F
        // check.
        if (this.mDevice.getVersion() >= JNat.getInstance().parseVersion("4.5.1") && !DeviceModelRegistry.getInstance().isModelGroupF(this.mDevice.getProductId())) {
            this.bar_motion_detect_area.setVisibility(View.VISIBLE);
        }
        if (DeviceModelRegistry.getInstance().isModelGroupX(this.mDevice.getProductId()) && this.mDevice.getVersion() >= JNat.getInstance().parseVersion("8.10.1")) {
            this.bar_light_alarm.setVisibility(View.VISIBLE);
        }
        if (this.mDevice.getVersion() >= JNat.getInstance().parseVersion("8.10.1")) {
            this.bar_audio_alarm.setVisibility(View.VISIBLE);
        }

        // Looks up the human detection row again by id before deciding whether to show it for
        // main-list models.
        this.bar_human_detect_switch = (JBar) findViewById(R.id.bar_human_detect_switch);
        if (DeviceModelRegistry.getInstance().isModelInMainList(this.mDevice.getProductId())) {
            this.bar_human_detect_switch.setVisibility(View.VISIBLE);
        }
        this.bar_motion_detect_sensitivity.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the interval the device reports after a write and shows it as detail text.
     */
    protected void onRetSetDevicePirInterval(String requestId, int errorCode, int slaveId, int pirInterval) {
        this.mPirInterval = pirInterval;
        this.bar_pir_interval.setLoading(false);
        this.bar_pir_interval.setClickable(true);
        this.bar_pir_interval.setDetailText("" + this.mPirInterval);
    }

    /**
     * Same formatting as the plan time read: caches the four values and builds detail text in one
     * of four forms.
     */
    protected void onRetSetDevicePirPlanTime(String requestId, int errorCode, int slaveId, int startHour, int startMinute, int endHour, int endMinute) {
        String string;
        this.mPirStartTime = startHour;
        this.mPirStartTime2 = startMinute;
        this.mPirEndTime = endHour;
        this.mPirEndTime2 = endMinute;
        this.bar_pir_plan_time.setLoading(false);
        this.bar_pir_plan_time.setClickable(true);
        int startSec = (mPirStartTime * 3600) + (mPirStartTime2 * 60);
        int endSec = (mPirEndTime * 3600) + (mPirEndTime2 * 60);
        String hour1 = mPirStartTime >= 10 ? "" + mPirStartTime : "0" + mPirStartTime;
        String minute1 = mPirStartTime2 >= 10 ? "" + mPirStartTime2 : "0" + mPirStartTime2;
        String hour2 = mPirEndTime >= 10 ? "" + mPirEndTime : "0" + mPirEndTime;
        if (mPirEndTime2 >= 10) {
            string = "" + mPirEndTime2;
        } else {
            string = "0" + mPirEndTime2;
        }
        String minute2 = string;
        // Same four cases: 00:00–00:00 is the whole day, an ordered window is shown directly, an
        // end of 00:00 runs to 24:00, and any other window is split at midnight.
        if (startSec == 0 && endSec == 0) {
            this.bar_pir_plan_time.setDetailText("00:00~24:00");
        } else if (startSec <= endSec) {
            this.bar_pir_plan_time.setDetailText(hour1 + ":" + minute1 + "~" + hour2 + ":" + minute2);
        } else if (startSec <= endSec || endSec == 0) {
            if (startSec <= endSec || endSec != 0) {
                this.bar_pir_plan_time.setDetailText("00:00~24:00");
            } else {
                this.bar_pir_plan_time.setDetailText(hour1 + ":" + minute1 + "~24:00");
            }
        } else {
            this.bar_pir_plan_time.setDetailText(hour1 + ":" + minute1 + "~24:00,00:00~" + hour2 + ":" + minute2);
        }

    }

    /**
     * PIR write reply: stores the state and, as on read, shows interval and plan time only while
     * it is 1.
     */
    protected void onRetSetDevicePirState(String requestId, int errorCode, int slaveId, int pirState) {
        this.mPirState = pirState;
        this.bar_pir_state.getSwitch().setClickable(true);
        this.bar_pir_state.setLoading(false);
        this.bar_pir_state.setSwitch(this.mPirState == 1);
        if (this.mPirState == 1) {
            this.bar_pir_interval.setVisibility(View.VISIBLE);
            this.bar_pir_plan_time.setVisibility(View.VISIBLE);
            return;
        }
        this.bar_pir_interval.setVisibility(View.GONE);
        this.bar_pir_plan_time.setVisibility(View.GONE);
    }

    /**
     * Weep alarm write reply: caches the returned state, unlocks and redraws the switch.
     */
    protected void onRetSetDeviceWeepAlarmState(String requestId, int errorCode, int slaveId, int weepAlarmState) {
        this.mWeepAlarmState = weepAlarmState;
        this.bar_weep_detect_switch.getSwitch().setClickable(true);
        this.bar_weep_detect_switch.setLoading(false);
        this.bar_weep_detect_switch.setSwitch(this.mWeepAlarmState == 1);
    }

    /**
     * Weep tracking write reply, handled the same way from the returned state.
     */
    protected void onRetSetDeviceWeepTrackState(String requestId, int errorCode, int slaveId, int weepTrackState) {
        this.mWeepTrackState = weepTrackState;
        this.bar_weep_track_switch.getSwitch().setClickable(true);
        this.bar_weep_track_switch.setLoading(false);
        this.bar_weep_track_switch.setSwitch(this.mWeepTrackState == 1);
    }
}
