/*
 * Shows and edits one device's alarm settings as rows of JBar switches and detail texts, and each
 * feature has its own DeviceCommands object. onCreate reads the device and access level from the
 * launching Intent and requests the alarm settings and push remark. initView binds the bars, hides
 * rows that the device type, product id or firmware version rules out, starts the remaining reads
 * and attaches toggle listeners. Each reply reaches an onRet handler that caches the value in an m
 * field and redraws its bar, and each toggle sends the inverse of that cached field. Channel
 * pickers in onClick change a channel field and re-run the matching reads.
 */
package com.lanlafen.device.settings;

import app.device.DeviceInfo;

import app.db.AppPrefs;

import app.core.DeviceModelRegistry;

import app.util2.DialogHelper;

import dialog.LoadingDialog;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.lanlafen.adapter.RangeAdapter;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.JNat;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.lib.wheel.WheelView;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain rows registered with setOnClickListener(this) are dispatched by view id in onClick, while
 * each switch gets its own anonymous listener in initView that sends a set request and disables
 * the switch until the reply handler enables it again.
 */
public class NvrAlarmSetActivity extends BaseActivity {

    /**
     * Bound in initView; many of these start hidden or in a loading state there, and only the
     * matching device reply reveals them, clears the loading state or makes them clickable.
     */
    JBar bar_wakeup_tone_switch, bar_push_remark_title, bar_push_remark, bar_pir_state,
            bar_receive_alarm_push, bar_email_alarm_title, bar_beep_title,
            bar_human_detect_switch, bar_human_track_switch,
            bar_email_alarm_switch, bar_email_alarm_setting, bar_motion_detect_switch, bar_motion_detect_sensitivity, bar_motion_detect_area,
            bar_motion_detect_title, bar_low_power_state, bar_audio_alarm;

    /**
     * initView hides all three PIR rows unless the device type is 13, and the PIR state handlers
     * also hide the interval and plan time rows whenever the PIR state is not 1.
     */
    JBar bar_pir_title, bar_pir_interval, bar_pir_plan_time;

    /**
     * onActivityResult needs this request code together with result code 1 before it takes the
     * "alarmIDs" list from the returned Intent.
     */
    private static final int START_ACTIVITY_REQUEST_PUSH_USER_SET = 0x1001;

    /**
     * Ids passed to setAlarmIds. The receive-push switch is on exactly when this list contains the
     * recent login user id from AppPrefs, and the whole list is replaced by each alarm settings
     * reply and by onActivityResult.
     */
    List<String> mAlarmIDs = new ArrayList<>();

    /**
     * Zero-based channel for the alarm settings, motion detect, sensitivity, motion area, human
     * track, human detect, low power and audio alarm requests. Bars show it as index + 1, and each
     * alarm settings reply overwrites it with the channel the device echoes.
     */
    int mChannelIndex = 0;

    /**
     * Kept apart from mChannelIndex so that picking a push remark channel leaves the motion and
     * alarm channel untouched.
     */
    int mPushRemarkChannelIndex = 0;

    /**
     * Channel for the PIR state, interval and plan time requests only; low power uses
     * mChannelIndex even though its row shows beside the PIR rows.
     */
    int mPirChannelIndex = 0;
    /**
     * Plan time is kept as start hour, start minute, end hour and end minute, matching the 0 to 23
     * and 0 to 59 wheels in the plan time dialog. A -1 in mPirStartTime, mPirState or mPirInterval
     * makes its get handler show fixed text instead of a value.
     */
    int mPirStartTime, mPirStartTime2, mPirEndTime, mPirEndTime2, mPirState, mPirInterval;


    int mDefenceState;
    /**
     * Toggles send 1 when the cached value is 0 and 0 otherwise, so a cached -1 sends 0. A switch
     * draws as on only when its cached value is 1.
     */
    int mEmailAlarmState;
    int mMotionDetectState;
    int mMotionDetectSensitivity;
    int mAudioAlarmState;
    int mLowPowerAlarmState;
    /**
     * Index 0 to 3 into the four tone strings; the tone chooser preselects it and
     * WakeupToneResultListener updates it.
     */
    int mWakeupToneState = 0;
    int mHumanTrackState = 0;
    int mHumanDetectState = 0;


    /**
     * Each feature has its own command object. onDestroy resets the sessions of these.
     */
    DeviceCommands alarmIDSetter = new DeviceCommands();
    DeviceCommands emailAlarmSetter = new DeviceCommands();
    DeviceCommands alarmSettingsGetter = new DeviceCommands();
    DeviceCommands motionDetectSetter = new DeviceCommands();
    DeviceCommands motionDetectSensitivitySetter = new DeviceCommands();
    DeviceCommands smtpGetter = new DeviceCommands();
    DeviceCommands pirGetter = new DeviceCommands();
    DeviceCommands humanTrackGetter = new DeviceCommands();
    DeviceCommands humanDetectGetter = new DeviceCommands();
    DeviceCommands pirIntervalGetter = new DeviceCommands();
    DeviceCommands pirPlanTimeGetter = new DeviceCommands();
    DeviceCommands lowPowerAlarmGetter = new DeviceCommands();
    DeviceCommands wakeupToneGetter = new DeviceCommands();
    DeviceCommands pushRemarkGetter = new DeviceCommands();
    DeviceCommands audioAlarmGetter = new DeviceCommands();
    DeviceCommands motionAreaGetter = new DeviceCommands();


    DeviceInfo mDevice;

    /**
     * Only a value of 1 shows the push remark rows, and only on firmware 8.5.1 or newer.
     */
    int accessLevel;

    @Override
    protected void onCreate() {
        // A missing extra gives 2, which keeps the push remark rows hidden in initView.
        accessLevel = getIntent().getIntExtra("accessLevel", 2);
        // Every request and every visibility rule dereferences mDevice, so the launching Intent
        // must carry a "device" extra.
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        setContentView(R.layout.x);

        // Both replies write to bars that initView assigns, and this one also writes
        // bar_motion_detect_title, which initView assigns last, so the replies must not be handled
        // before initView has finished.
        alarmSettingsGetter.getDeviceAlarmSettingsEx(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.AlarmSettingsExCallback() {
            @Override
            public void onAlarmSettingsEx(String deviceId, int result, int channel, int defenceState, int emailAlarmState, int motionDetectState, int motionDetectSensitivity, List alarmIDs) {
                onRetGetDeviceAlarmSettingsEx(deviceId, result, channel, defenceState, emailAlarmState, motionDetectState, motionDetectSensitivity, alarmIDs);
            }
        });
        // The push remark is read for channel 0 at first; the reply's channel then becomes
        // mPushRemarkChannelIndex.
        pushRemarkGetter.getDevicePushRemark(mDevice.getDeviceId(), mDevice.getDevicePassword(), mPushRemarkChannelIndex, new DeviceCommands.PushRemarkCallback() {
            @Override
            public void onResult(String deviceId, int result, int channelIndex, String pushRemark) {
                onRetGetDevicePushRemark(deviceId, result, channelIndex, pushRemark);
            }
        });
    }

    @Override
    protected void initView() {
        bar_receive_alarm_push = (JBar) findViewById(R.id.Z0);

        bar_email_alarm_title = (JBar) findViewById(R.id.S);
        bar_email_alarm_switch = (JBar) findViewById(R.id.R);
        bar_email_alarm_setting = (JBar) findViewById(R.id.Q);

        bar_motion_detect_switch = (JBar) findViewById(R.id.y0);
        bar_motion_detect_sensitivity = (JBar) findViewById(R.id.x0);

        bar_pir_state = (JBar) findViewById(R.id.O0);
        bar_low_power_state = (JBar) findViewById(R.id.s0);
        bar_audio_alarm = (JBar) findViewById(R.id.l);
        // The audio alarm row starts hidden. It can appear only through
        // onRetGetDeviceAlarmSettingsEx or onRetSetDeviceMotionDetectStateEx, on firmware 8.10.1
        // or newer and outside model group G.
        bar_audio_alarm.setVisibility(View.GONE);
        bar_motion_detect_area = (JBar) findViewById(R.id.w0);
        // Clicks land in the R.id.w0 branch of onClick, which fetches the motion area before
        // opening MotionDetectAreaSetActivity.
        bar_motion_detect_area.setOnClickListener(this);

        // All three email rows show only for products in model group S.
        if (!DeviceModelRegistry.getInstance().isModelGroupS(mDevice.getProductId())) {
            bar_email_alarm_title.setVisibility(View.GONE);
            bar_email_alarm_switch.setVisibility(View.GONE);
            bar_email_alarm_setting.setVisibility(View.GONE);
        }
        // Device type 13 drops the motion detect switch and sensitivity rows and keeps the PIR
        // rows; the check at 146 hides the PIR rows for every other type.
        if (mDevice.getDeviceType() == 13) {
            bar_motion_detect_switch.setVisibility(View.GONE);
            bar_motion_detect_sensitivity.setVisibility(View.GONE);
        }


        bar_beep_title = (JBar) findViewById(R.id.r);
        bar_wakeup_tone_switch = (JBar) findViewById(R.id.D1);
        bar_pir_title = (JBar) findViewById(R.id.P0);
        bar_pir_interval = (JBar) findViewById(R.id.M0);
        bar_pir_plan_time = (JBar) findViewById(R.id.N0);
        bar_pir_title.setOnClickListener(this);
        bar_pir_interval.setOnClickListener(this);
        bar_pir_plan_time.setOnClickListener(this);

        if (mDevice.getDeviceType() != 13) {
            bar_pir_title.setVisibility(View.GONE);
            bar_pir_interval.setVisibility(View.GONE);
            bar_pir_plan_time.setVisibility(View.GONE);

        }

        bar_human_detect_switch = (JBar) findViewById(R.id.c0);
        bar_human_track_switch = (JBar) findViewById(R.id.d0);

        // These start loading even when hidden; onRetGetDevicePirInterval and
        // onRetGetDevicePirPlanTime clear it once the PIR reads started for type 13 return.
        bar_pir_plan_time.setLoading(true);
        bar_pir_interval.setLoading(true);
        // The wakeup tone row shows for device type 13 except one product id. It stays unclickable
        // and loading until the state reply arrives, and the read uses channel 255, as does the
        // later set in WakeupToneSelectListener.
        if (mDevice.getDeviceType() == 13 && mDevice.getProductId() != 230000007849L) {
            bar_beep_title.setVisibility(View.VISIBLE);
            bar_wakeup_tone_switch.setVisibility(View.VISIBLE);
            bar_wakeup_tone_switch.setOnClickListener(this);
            bar_wakeup_tone_switch.setLoading(true);
            bar_wakeup_tone_switch.setClickable(false);
            wakeupToneGetter.getDeviceWakeupToneState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 255, new DeviceCommands.WakeupToneStateCallback() {
                @Override
                public void onStatus(String deviceId, int result, int networkStatus, int wakeupToneState) {
                    bar_wakeup_tone_switch.setLoading(false);
                    bar_wakeup_tone_switch.setClickable(true);
                    mWakeupToneState = wakeupToneState;

                    // States 0 to 3 select the matching text, in the same order as the soundTypes
                    // array in onClick. Any other value leaves the detail empty, while
                    // mWakeupToneState still takes the raw value.
                    String s = "";
                    if (wakeupToneState == 0) {
                        s = mContext.getString(R.string.S4);
                    } else if (wakeupToneState == 1) {
                        s = mContext.getString(R.string.T4);
                    } else if (wakeupToneState == 2) {
                        s = mContext.getString(R.string.U4);
                    } else if (wakeupToneState == 3) {
                        s = mContext.getString(R.string.V4);
                    }
                    bar_wakeup_tone_switch.setDetailText(s);
                }
            });


        } else {
            bar_beep_title.setVisibility(View.GONE);
            bar_wakeup_tone_switch.setVisibility(View.GONE);
        }

        // Only device type 13 shows the PIR and low power rows. For it, four reads start: PIR
        // state, interval and plan time on mPirChannelIndex, and low power on mChannelIndex.
        if (mDevice.getDeviceType() != 13) {
            bar_pir_state.setVisibility(View.GONE);
            bar_low_power_state.setVisibility(View.GONE);
        } else {
            bar_pir_state.setVisibility(View.VISIBLE);
            bar_low_power_state.setVisibility(View.VISIBLE);


            pirGetter.getPirState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mPirChannelIndex, new DeviceCommands.PirStateCallback() {
                @Override
                public void onResult(String deviceId, int result, int channel, int pirState) {
                    onRetGetDevicePirState(deviceId, result, channel, pirState);
                }
            });

            pirIntervalGetter.getPirAlarmInterval(mDevice.getDeviceId(), mDevice.getDevicePassword(), mPirChannelIndex, new DeviceCommands.PirIntervalCallback() {
                @Override
                public void onResult(String deviceId, int result, int channel, int interval) {
                    onRetGetDevicePirInterval(deviceId, result, channel, interval);
                }
            });


            pirPlanTimeGetter.getPirPlanTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), mPirChannelIndex, new DeviceCommands.PirPlanTimeCallback() {
                @Override
                public void onResult(String deviceId, int result, int channel, int startHour1, int startTime2, int endHour1, int endTime2) {
                    onRetGetDevicePirPlanTime(deviceId, result, channel, startHour1, startTime2, endHour1, endTime2);
                }
            });


            lowPowerAlarmGetter.getDeviceLowPowerAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.LowPowerAlarmCallback() {
                @Override
                public void onLowPowerAlarmState(String deviceId, int result, int channelIndex, int isLowPowerAlarm) {
                    onRetGetDeviceLowPowerAlarmState(deviceId, result, channelIndex, isLowPowerAlarm);
                }
            });


        }

        bar_push_remark = (JBar) findViewById(R.id.T0);
        bar_push_remark_title = (JBar) findViewById(R.id.U0);
        // The detail is R.string.n followed by the one-based channel, so index 0 shows that string
        // plus "1".
        bar_push_remark_title.setDetailText(mContext.getString(R.string.n) + (mChannelIndex + 1));
        bar_push_remark_title.setOnClickListener(this);

        bar_push_remark.setOnClickListener(this);

        // Push remark rows need both firmware at least 8.5.1, as parsed by JNat, and accessLevel
        // 1; every other combination hides both rows.
        if (mDevice.getVersion() >= JNat.getInstance().parseVersion("8.5.1")) {
            if (accessLevel == 1) {
                bar_push_remark.setVisibility(View.VISIBLE);
                bar_push_remark_title.setVisibility(View.VISIBLE);
            } else {
                bar_push_remark.setVisibility(View.GONE);
                bar_push_remark_title.setVisibility(View.GONE);
            }
        } else {
            bar_push_remark.setVisibility(View.GONE);
            bar_push_remark_title.setVisibility(View.GONE);
        }

        // Both human rows start loading; only their state replies clear it, so a row whose read is
        // never started stays loading.
        bar_human_track_switch.setLoading(true);
        bar_human_detect_switch.setLoading(true);

        // The human track row shows only when the registry's block list check passes for this
        // product id and version; otherwise it is hidden and no read is sent.
        if (DeviceModelRegistry.getInstance().isNotInBlockList(mDevice.getProductId(), mDevice.getVersion())) {
            bar_human_track_switch.setVisibility(View.VISIBLE);

            humanTrackGetter.getDeviceHumanoidTrackState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.StatusListener() {
                @Override
                public void onStatus(String deviceId, int errorcode, int channelIndex, int trackState) {

                    // A trackState of -1 ends loading and shows an arrow, icon and fixed text with
                    // no switch. Any other value shows an enabled switch that is on only for 1,
                    // and errorcode is not consulted.
                    mHumanTrackState = trackState;
                    if (trackState == -1) {
                        bar_human_track_switch.setLoading(false);
                        bar_human_track_switch.setArrowShown(true);
                        bar_human_track_switch.setArrowIcon(R.drawable.U0);
                        bar_human_track_switch.setDetailText(R.string.U0);
                    } else {
                        bar_human_track_switch.setDetailText("");
                        bar_human_track_switch.setSwitchShown(true);
                        bar_human_track_switch.getSwitch().setClickable(true);
                        bar_human_track_switch.setLoading(false);
                        bar_human_track_switch.setSwitch(mHumanTrackState == 1);
                    }

                }
            });
        } else {
            bar_human_track_switch.setVisibility(View.GONE);
        }

        // The human detect state is read only for products in the registry's main list. The row is
        // hidden again at 320 in any case, and onRetGetDeviceAlarmSettingsEx reveals it for
        // main-list products.
        if (DeviceModelRegistry.getInstance().isModelInMainList(mDevice.getProductId())) {
            humanDetectGetter.getHumaniodDetectState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.HumaniodDetectCallback() {
                @Override
                public void onHumaniodDetectResult(String deviceId, int result, int channelIndex, int humaniodDetect) {
                    onRetGetDeviceHumanDetectState(deviceId, result, channelIndex, humaniodDetect);

                }
            });

        } else {
            bar_human_detect_switch.setVisibility(View.GONE);
        }

        // The audio alarm state is read only on firmware 8.10.1 or newer; the reply enables the
        // switch but leaves the row's visibility to the alarm settings and motion detect handlers.
        if (mDevice.getVersion() >= JNat.getInstance().parseVersion("8.10.1")) {
            audioAlarmGetter.getAudioAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.AudioAlarmCallback2() {
                @Override
                public void onAudioAlarmState(String deviceId, int result, int channelIndex, int audioAlarm) {
                    onRetGetDeviceAudioAlarmState(deviceId, result, channelIndex, audioAlarm);
                }
            });

        }

        // Sends the inverse of mAudioAlarmState for mChannelIndex; the switch stays unclickable
        // until onRetSetDeviceAudioAlarmState caches the reply value.
        bar_audio_alarm.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bar_audio_alarm.getSwitch().setClickable(false);
                bar_audio_alarm.setLoading(true);
                audioAlarmGetter.setAudioAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mAudioAlarmState == 0 ? 1 : 0, mChannelIndex, new DeviceCommands.AudioAlarmCallback() {
                    @Override
                    public void onResult(String deviceId, int result, int channelIndex, int audioAlarm) {
                        onRetSetDeviceAudioAlarmState(deviceId, result, audioAlarm);
                    }
                });
            }
        });

        // These three rows are hidden whatever the checks above decided.
        // onRetGetDeviceAlarmSettingsEx, when the motion state is not -1, and
        // onRetSetDeviceMotionDetectStateEx show them again: the area row outside group F and the
        // human detect row only for main-list products.
        bar_motion_detect_area.setVisibility(View.GONE);
        bar_human_detect_switch.setVisibility(View.GONE);
        bar_motion_detect_sensitivity.setVisibility(View.GONE);
        // Loading states set here are cleared by their replies: push remark by
        // onRetGetDevicePushRemark, the receive-push, email and motion rows by
        // onRetGetDeviceAlarmSettingsEx, and PIR and low power by their own get handlers.
        bar_push_remark.setLoading(true);
        bar_receive_alarm_push.setLoading(true);
        bar_email_alarm_switch.setLoading(true);
        bar_email_alarm_setting.setLoading(true);
        bar_motion_detect_switch.setLoading(true);
        bar_motion_detect_sensitivity.setLoading(true);
        bar_pir_state.setLoading(true);
        bar_low_power_state.setLoading(true);
        bar_email_alarm_setting.setOnClickListener(this);
        // The email setting row stays unclickable until the alarm settings reply enables it, so
        // the SMTP fetch in onClick cannot start before the first reply arrives.
        bar_email_alarm_setting.setClickable(false);
        bar_motion_detect_sensitivity.setOnClickListener(this);

        // Flips whether the recent login user id is in mAlarmIDs and then sends the whole list.
        // For example, with the list ["a","b"], user "b" sends ["a"] and user "c" sends
        // ["a","b","c"]. The local list changes before the device answers.
        bar_receive_alarm_push.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_receive_alarm_push.getSwitch().setClickable(false);
                bar_receive_alarm_push.setLoading(true);
                final String recentLoginUserId = AppPrefs.getInstance()
                        .getRecentLoginUserId(mContext);
                // wasIn and the user id are captured as finals so that the reply can reverse
                // exactly the change this click made, even if another click has happened since.
                final boolean wasIn = mAlarmIDs.contains(recentLoginUserId);
                if (wasIn) {
                    mAlarmIDs.remove(recentLoginUserId);
                } else {
                    mAlarmIDs.add(recentLoginUserId);
                }

                alarmIDSetter.setAlarmIds(mDevice.getDeviceId(), mDevice.getDevicePassword(), mAlarmIDs, new DeviceCommands.AlarmIdsCallback() {
                    @Override
                    public void onAlarmIdsResult(String deviceId, int result) {
                        bar_receive_alarm_push.getSwitch().setClickable(true);
                        bar_receive_alarm_push.setLoading(false);
                        // A nonzero result undoes the change, then the switch state is
                        // recomputed from the local list.
                        if (result != 0) {
                            if (wasIn) {
                                mAlarmIDs.add(recentLoginUserId);
                            } else {
                                mAlarmIDs.remove(recentLoginUserId);
                            }
                        }
                        bar_receive_alarm_push.setSwitch(mAlarmIDs.contains(AppPrefs.getInstance().getRecentLoginUserId(mContext)));
                    }
                });
            }
        });

        // Both branches share one reply handler and differ only in the value sent: 1 when the
        // cached state is 0, and 0 for any other value, including -1.
        bar_email_alarm_switch.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_email_alarm_switch.getSwitch().setClickable(false);
                bar_email_alarm_switch.setLoading(true);
                if (mEmailAlarmState == 0) {
                    emailAlarmSetter.setDeviceEmailAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 1, new DeviceCommands.EmailAlarmCallback() {
                        @Override
                        public void onResult(String deviceId, int result, int enable) {
                            onRetSetDeviceEmailAlarmState(deviceId, result, enable);
                        }
                    });
                } else {
                    emailAlarmSetter.setDeviceEmailAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.EmailAlarmCallback() {
                        @Override
                        public void onResult(String deviceId, int result, int enable) {
                            onRetSetDeviceEmailAlarmState(deviceId, result, enable);
                        }
                    });
                }
            }
        });

        // Uses mChannelIndex as it is at click time; the reply handler also reveals the
        // sensitivity, area, audio and human detect rows.
        bar_motion_detect_switch.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bar_motion_detect_switch.getSwitch().setClickable(false);
                bar_motion_detect_switch.setLoading(true);
                motionDetectSetter.setMotionDetectState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mMotionDetectState == 0 ? 1 : 0, mChannelIndex, new DeviceCommands.MotionDetectSetCallback() {
                    @Override
                    public void onMotionDetectSet(String deviceId, int result, int channelIndex, int value) {
                        onRetSetDeviceMotionDetectStateEx(deviceId, result, channelIndex, value);
                    }
                });
            }
        });

        // The set reply writes its state straight to mHumanTrackState and always shows the switch,
        // without the -1 branch used by the read path.
        bar_human_track_switch.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bar_human_track_switch.getSwitch().setClickable(false);
                bar_human_track_switch.setLoading(true);
                // The track state is set through humanTrackGetter, the same command object that
                // reads it, so both share one session.
                humanTrackGetter.setHumaniodTrackState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mHumanTrackState == 0 ? 1 : 0, mChannelIndex, new DeviceCommands.HumaniodTrackStateListener() {
                    @Override
                    public void onHumaniodTrackState(String deviceId, int errorcode, int channelIndex, int humaniodTrackState) {

                        mHumanTrackState = humaniodTrackState;
                        bar_human_track_switch.setSwitchShown(true);
                        bar_human_track_switch.getSwitch().setClickable(true);
                        bar_human_track_switch.setLoading(false);
                        bar_human_track_switch.setSwitch(mHumanTrackState == 1);

                    }
                });
            }
        });

        // Sends the inverse of mHumanDetectState for mChannelIndex; onRetSetDeviceHumanDetectState
        // caches the returned state and enables the switch again.
        bar_human_detect_switch.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_human_detect_switch.getSwitch().setClickable(false);
                bar_human_detect_switch.setLoading(true);
                humanDetectGetter.setDeviceHumaniodDetectState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mHumanDetectState == 0 ? 1 : 0, mChannelIndex, new DeviceCommands.DetectStateCallback() {
                    @Override
                    public void onDetectStateResult(String deviceId, int result, int channel, int detectState) {
                        onRetSetDeviceHumanDetectState(deviceId, result, detectState);
                    }
                });
            }
        });

        // Toggles PIR on mPirChannelIndex. The reply decides through onRetSetDevicePirState
        // whether the interval and plan time rows are shown.
        bar_pir_state.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_pir_state.getSwitch().setClickable(false);
                bar_pir_state.setLoading(true);
                pirGetter.setDevicePirState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mPirState == 0 ? 1 : 0, mPirChannelIndex, new DeviceCommands.PirStateListener() {
                    @Override
                    public void onResponse(String deviceId, int result, int channel, int pirState) {
                        onRetSetDevicePirState(deviceId, result, channel, pirState);
                    }
                });
            }
        });

        // Low power is toggled on mChannelIndex, not on the PIR channel, so it follows the motion
        // channel picker.
        bar_low_power_state.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_low_power_state.getSwitch().setClickable(false);
                bar_low_power_state.setLoading(true);
                lowPowerAlarmGetter.setDeviceLowPowerAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mLowPowerAlarmState == 0 ? 1 : 0, mChannelIndex, new DeviceCommands.LowPowerAlarmCallback2() {
                    @Override
                    public void onResult(String deviceId, int result, int channelIndex, int isLowPowerAlarm) {
                        onRetSetDeviceLowPowerAlarmState(deviceId, result, channelIndex, isLowPowerAlarm);
                    }
                });
            }
        });

        // Bound last, yet onRetGetDeviceAlarmSettingsEx writes to this bar, which is why the alarm
        // settings reply started in onCreate depends on initView having finished.
        bar_motion_detect_title = (JBar) findViewById(R.id.z0);
        bar_motion_detect_title.setDetailText(mContext.getString(R.string.n) + (mChannelIndex + 1));
        bar_motion_detect_title.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result code is ignored. A match replaces mAlarmIDs with the
        // returned list and recomputes the receive-push switch from it.
        if (requestCode == START_ACTIVITY_REQUEST_PUSH_USER_SET && resultCode == 1) {
            mAlarmIDs = data.getStringArrayListExtra("alarmIDs");
            bar_receive_alarm_push.setSwitch(mAlarmIDs.contains(AppPrefs.getInstance().getRecentLoginUserId(mContext)));
        }
    }

    /**
     * Holds the dialog most recently opened by onClick or WakeupToneSelectListener. Reply handlers
     * dismiss it and set it to null, so the null checks guard against a handler that has already
     * cleared it.
     */
    LoadingDialog mDialog;
    /**
     * Set just before the sensitivity dialog is dismissed, so the sensitivity reply can tell
     * whether mDialog still refers to that dialog.
     */
    private LoadingDialog mSensitivityDialog;

    @Override
    public void onClick(View v) {


        // Built on every click, even for ids that never use it. The labels are R.string.n plus a
        // one-based number: 2 items for product 230000007789L, 4 for types 4 and 13, 9 for type 6,
        // 16 for type 14, and null for any other type.
        final String[] channelItems;

        if (mDevice.getProductId() == 230000007789L) {
            channelItems = new String[]{mContext.getString(R.string.n) + "1",
                    mContext.getString(R.string.n) + "2"
            };
        } else {
            if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 13) {
                channelItems = new String[]{mContext.getString(R.string.n) + "1",
                        mContext.getString(R.string.n) + "2",
                        mContext.getString(R.string.n) + "3",
                        mContext.getString(R.string.n) + "4"
                };
            } else if (mDevice.getDeviceType() == 6) {
                channelItems = new String[]{mContext.getString(R.string.n) + "1",
                        mContext.getString(R.string.n) + "2",
                        mContext.getString(R.string.n) + "3",
                        mContext.getString(R.string.n) + "4",
                        mContext.getString(R.string.n) + "5",
                        mContext.getString(R.string.n) + "6",
                        mContext.getString(R.string.n) + "7",
                        mContext.getString(R.string.n) + "8",
                        mContext.getString(R.string.n) + "9"
                };
            } else if (mDevice.getDeviceType() == 14) {
                channelItems = new String[]{mContext.getString(R.string.n) + "1",
                        mContext.getString(R.string.n) + "2",
                        mContext.getString(R.string.n) + "3",
                        mContext.getString(R.string.n) + "4",
                        mContext.getString(R.string.n) + "5",
                        mContext.getString(R.string.n) + "6",
                        mContext.getString(R.string.n) + "7",
                        mContext.getString(R.string.n) + "8",
                        mContext.getString(R.string.n) + "9",
                        mContext.getString(R.string.n) + "10",
                        mContext.getString(R.string.n) + "11",
                        mContext.getString(R.string.n) + "12",
                        mContext.getString(R.string.n) + "13",
                        mContext.getString(R.string.n) + "14",
                        mContext.getString(R.string.n) + "15",
                        mContext.getString(R.string.n) + "16",
                };
            } else {
                channelItems = null;
            }
        }

        // Each branch matches a bar bound with the same id in initView: Q email setting, z0 motion
        // title, x0 sensitivity, w0 motion area, T0 push remark, D1 wakeup tone, U0 push remark
        // title, P0 PIR title, M0 PIR interval and N0 PIR plan time.
        int id = v.getId();
        if (id == R.id.Q) {
            // A loading dialog covers the SMTP fetch. The reply dismisses it and opens
            // EmailAlarmSetActivity with the server, port, SSL settings, account and addresses as
            // extras.
            mDialog = DialogHelper.createLoadingDialog(mContext);
            smtpGetter.getSmtpConfig(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.SmtpConfigCallback() {
                @Override
                public void onSmtpConfig(String deviceId, int result, String server, int port, boolean ssl, int sslPort, String username, String password, String from,
                                   String to) {

                    // The reply dismisses whatever mDialog holds at that moment and clears it, so
                    // a later null check elsewhere does not dismiss it a second time.
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    Intent intent = new Intent(mContext, EmailAlarmSetActivity.class);
                    intent.putExtra("device", mDevice);
                    intent.putExtra("smtpServer", server);
                    intent.putExtra("smtpPort", port);
                    intent.putExtra("sslEnable", ssl);
                    intent.putExtra("sslPort", sslPort);
                    intent.putExtra("username", username);
                    intent.putExtra("password", password);
                    intent.putExtra("sender", from);
                    intent.putExtra("receiver", to);
                    startActivity(intent);
                }
            });
        } else if (id == R.id.z0) {
            // Picking a channel here re-reads every state that depends on mChannelIndex, using the
            // same handlers as the first load.
            mDialog = new LoadingDialog.Builder(this)
                    .title(R.string.t)
                    .items(channelItems)
                    .itemsCallbackSingleChoice(mChannelIndex, new LoadingDialog.SelectionCallback() {
                        @Override
                        public boolean onSelection(LoadingDialog dlg, View view,
                                                   int which, CharSequence text) {
                            Log.e("my", "onSelection:" + which);

                            mDialog.dismiss();

                            // The affected rows are disabled and put back into loading so that a
                            // toggle cannot be sent for the old channel while the new channel's
                            // replies are pending.
                            bar_motion_detect_switch.getSwitch().setClickable(false);
                            bar_motion_detect_switch.setLoading(true);
                            bar_low_power_state.getSwitch().setClickable(false);
                            bar_low_power_state.setLoading(true);
                            bar_motion_detect_sensitivity.setLoading(true);
                            bar_motion_detect_sensitivity.setClickable(false);
                            bar_human_track_switch.setLoading(true);
                            bar_human_track_switch.setClickable(false);
                            bar_human_detect_switch.setLoading(true);
                            bar_human_detect_switch.setClickable(false);
                            // Set before any request so that all reads below use the new channel;
                            // the alarm settings reply may later overwrite it with the channel the
                            // device echoes.
                            mChannelIndex = which;
                            bar_motion_detect_title.setDetailText(mContext.getString(R.string.n) + (mChannelIndex + 1));
                            alarmSettingsGetter.getDeviceAlarmSettingsEx(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.AlarmSettingsExCallback() {
                                @Override
                                public void onAlarmSettingsEx(String deviceId, int result, int channel, int defenceState, int emailAlarmState, int motionDetectState, int motionDetectSensitivity,
                                                              List alarmIDs) {
                                    onRetGetDeviceAlarmSettingsEx(deviceId, result, channel, defenceState, emailAlarmState, motionDetectState, motionDetectSensitivity, alarmIDs);

                                }
                            });

                            // The human detect and human track reads keep the same registry checks
                            // as initView, so rows hidden there get no request here.
                            if (DeviceModelRegistry.getInstance().isModelInMainList(mDevice.getProductId())) {
                                humanDetectGetter.getHumaniodDetectState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.HumaniodDetectCallback() {
                                    @Override
                                    public void onHumaniodDetectResult(String deviceId, int result, int channelIndex, int humaniodDetect) {
                                        onRetGetDeviceHumanDetectState(deviceId, result, channelIndex, humaniodDetect);
                                    }
                                });

                            }

                            if (DeviceModelRegistry.getInstance().isNotInBlockList(mDevice.getProductId(), mDevice.getVersion())) {
                                humanTrackGetter.getDeviceHumanoidTrackState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.StatusListener() {
                                    @Override
                                    public void onStatus(String deviceId, int errorcode, int channelIndex, int trackState) {

                                        mHumanTrackState = trackState;
                                        if (trackState == -1) {
                                            bar_human_track_switch.setLoading(false);
                                            bar_human_track_switch.setArrowShown(true);
                                            bar_human_track_switch.setArrowIcon(R.drawable.U0);
                                            bar_human_track_switch.setDetailText(R.string.U0);
                                        } else {
                                            bar_human_track_switch.setDetailText("");
                                            bar_human_track_switch.setSwitchShown(true);
                                            bar_human_track_switch.getSwitch().setClickable(true);
                                            bar_human_track_switch.setLoading(false);
                                            bar_human_track_switch.setSwitch(mHumanTrackState == 1);
                                        }

                                    }
                                });
                            }


                            // Low power is re-read here for any device type, and its reply clears
                            // the loading state set above.
                            lowPowerAlarmGetter.getDeviceLowPowerAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.LowPowerAlarmCallback() {
                                @Override
                                public void onLowPowerAlarmState(String deviceId, int result, int channelIndex, int isLowPowerAlarm) {
                                    onRetGetDeviceLowPowerAlarmState(deviceId, result, channelIndex, isLowPowerAlarm);
                                }
                            });

                            // The audio alarm is re-read only on firmware 8.10.1 or newer, so on
                            // older firmware its row keeps the state from the last channel.
                            if (mDevice.getVersion() >= JNat.getInstance().parseVersion("8.10.1")) {
                                audioAlarmGetter.getAudioAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.AudioAlarmCallback2() {
                                    @Override
                                    public void onAudioAlarmState(String deviceId, int result, int channelIndex, int audioAlarm) {
                                        onRetGetDeviceAudioAlarmState(deviceId, result, channelIndex, audioAlarm);
                                    }
                                });

                            }

                            return true;
                        }

                    })
                    .negativeText(R.string.j)
                    .positiveText(R.string.r4)
                    .show();
        } else if (id == R.id.x0) {
            // The wheel range depends on the model group: M runs 1 to 6, L runs 0 to 2 and other
            // groups 0 to 100. The wheel is set up after show() returns.
            mDialog = new LoadingDialog.Builder(mContext)
                    .title(R.string.G)
                    .customView(R.layout.J0, true)
                    .positiveText(R.string.r4)
                    .negativeText(R.string.j)
                    .callback(new LoadingDialog.DialogListener() {
                        @Override
                        public void onNegative(LoadingDialog dlg) {
                        }

                        @Override
                        public void onNeutral(LoadingDialog dlg) {
                        }

                        @Override
                        public void onPositive(LoadingDialog dlg) {
                            // The confirmed item index is read from the custom view before the
                            // dialog is dismissed.
                            View contentView = dlg.getCustomView();
                            WheelView mWheelView = (WheelView) contentView.findViewById(R.id.r3);
                            int diff = mWheelView.getCurrentItem();
                            // Storing the dialog lets onRetSetDeviceMotionDetectSensitivityEx
                            // dismiss mDialog only when no other dialog has replaced it since.
                            mSensitivityDialog = mDialog;
                            mDialog.dismiss();
                            bar_motion_detect_sensitivity.setLoading(true);
                            bar_motion_detect_sensitivity.setClickable(false);
                            // This reverses the shift applied when the wheel was positioned: in
                            // group M, item 2 sends 3. Other groups send the index itself, so item
                            // 50 sends 50.
                            int value = DeviceModelRegistry.getInstance().isModelGroupM(mDevice.getProductId()) ? diff + 1 : diff;
                            Log.e("wwww", value + "");
                            motionDetectSensitivitySetter.setDeviceMotionDetectSensitivityEx(mDevice.getDeviceId(), mDevice.getDevicePassword(),
                                    value,
                                    mChannelIndex, new DeviceCommands.MotionSensitivityExCallback() {
                                        @Override
                                        public void onMotionSensitivityExSet(String deviceId, int result, int channelIndex, int sensitivity) {
                                            onRetSetDeviceMotionDetectSensitivityEx(deviceId, result, channelIndex, sensitivity);
                                        }
                                    });
                        }
                    })
                    .show();
            // mDialog is assigned only when show() returns, so the wheel is configured after the
            // builder chain, on the dialog that is already showing.
            WheelView mWheelView = (WheelView) mDialog.getCustomView().findViewById(R.id.r3);
            if (DeviceModelRegistry.getInstance().isModelGroupM(mDevice.getProductId())) {
                mWheelView.setViewAdapter(new RangeAdapter(mContext, 1, 6));
            } else if (DeviceModelRegistry.getInstance().isModelGroupL(mDevice.getProductId())) {
                mWheelView.setViewAdapter(new RangeAdapter(mContext, 0, 2));
            } else {
                mWheelView.setViewAdapter(new RangeAdapter(mContext, 0, 100));
            }
            // Group M's range starts at 1, so its cached sensitivity is shifted down by one to
            // get the wheel index. For other ranges the cached value is the index.
            mWheelView.setCurrentItem(DeviceModelRegistry.getInstance().isModelGroupM(mDevice.getProductId()) ? mMotionDetectSensitivity - 1 : mMotionDetectSensitivity);
            mWheelView.setCyclic(true);
        } else if (id == R.id.w0) {
            // A loading dialog covers the area fetch. A nonzero result only closes it; result 0
            // opens MotionDetectAreaSetActivity with the byte array, its width and height, and the
            // channel.
            mDialog = DialogHelper.createLoadingDialog(mContext);
            motionAreaGetter.getMotionDetectArea(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.ByteArrayListener() {
                @Override
                public void onByteArray(String deviceId, int result, int width, int height, byte[] byteArray) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    if (result != 0) {
                        return;
                    }
                    Intent intent = new Intent(mContext, MotionDetectAreaSetActivity.class);
                    intent.putExtra("device", mDevice);
                    intent.putExtra("data", byteArray);
                    intent.putExtra("width", width);
                    intent.putExtra("height", height);
                    // mChannelIndex is read when the reply arrives, so a channel change made while
                    // the fetch is pending goes into the extras.
                    intent.putExtra("channelID", mChannelIndex);
                    startActivity(intent);
                }
            });

        } else if (id == R.id.T0) {
            // The entered text is sent for mPushRemarkChannelIndex, and the remark in the reply,
            // not the typed text, becomes the row's detail.
            mDialog = DialogHelper.createInputDialog(mContext, mContext.getString(R.string.l3),
                    "",
                    "",
                    new DialogHelper.TextInputCallback() {
                        @Override
                        public void onTextInput(String text) {

                            bar_push_remark.setLoading(true);
                            pushRemarkGetter.setDevicePushRemark(mDevice.getDeviceId(), mDevice.getDevicePassword(), text, mPushRemarkChannelIndex, new DeviceCommands.PushRemarkListener() {
                                @Override
                                public void onResponse(String deviceId, int result, int channel, String remark) {
                                    bar_push_remark.setLoading(false);
                                    bar_push_remark.setDetailText(remark);
                                }
                            });
                        }
                    });
            // The input is prefilled after the dialog is created, with the remark the row
            // currently shows.
            mDialog.getInputView().setText(bar_push_remark.getDetailText());

        } else if (id == R.id.D1) {
            // The order matches the state values 0 to 3 used in initView, so the chosen index is
            // sent unchanged as the new state.
            final String[] soundTypes = {mContext.getString(R.string.S4),
                    mContext.getString(R.string.T4),
                    mContext.getString(R.string.U4),
                    mContext.getString(R.string.V4)};

            // The cached state preselects an item; WakeupToneSelectListener swaps this dialog for
            // a loading dialog and sends the choice.
            mDialog = new LoadingDialog.Builder(this)
                    .title(R.string.J)
                    .items(soundTypes)
                    .itemsCallbackSingleChoice(mWakeupToneState, new WakeupToneSelectListener(this, soundTypes))
                    .negativeText(R.string.j)
                    .positiveText(R.string.r4)
                    .show();

        } else if (id == R.id.U0) {
            // This only changes mPushRemarkChannelIndex and re-reads the remark, and the reply
            // updates the title with the channel the device returns.
            mDialog = new LoadingDialog.Builder(this)
                    .title(R.string.t)
                    .items(channelItems)
                    .itemsCallbackSingleChoice(mPushRemarkChannelIndex, new LoadingDialog.SelectionCallback() {
                        @Override
                        public boolean onSelection(LoadingDialog dlg, View view,
                                                   int which, CharSequence text) {
                            Log.e("my", "onSelection:" + which);
                            mDialog.dismiss();
                            mPushRemarkChannelIndex = which;

                            bar_push_remark.setLoading(true);
                            pushRemarkGetter.getDevicePushRemark(mDevice.getDeviceId(), mDevice.getDevicePassword(), mPushRemarkChannelIndex, new DeviceCommands.PushRemarkCallback() {
                                @Override
                                public void onResult(String deviceId, int result, int channelIndex, String pushRemark) {
                                    onRetGetDevicePushRemark(deviceId, result, channelIndex, pushRemark);

                                }
                            });

                            return true;
                        }

                    })
                    .negativeText(R.string.j)
                    .positiveText(R.string.r4)
                    .show();
        } else if (id == R.id.P0) {
            // Picking a PIR channel re-reads the PIR state, interval and plan time. Their rows are
            // put back into loading until each reply arrives.
            mDialog = new LoadingDialog.Builder(this)
                    .title(R.string.t)
                    .items(channelItems)
                    .itemsCallbackSingleChoice(mPirChannelIndex, new LoadingDialog.SelectionCallback() {
                        @Override
                        public boolean onSelection(LoadingDialog dlg, View view,
                                                   int which, CharSequence text) {
                            Log.e("my", "onSelection:" + which);
                            mDialog.dismiss();
                            mPirChannelIndex = which;

                            bar_pir_state.getSwitch().setClickable(false);
                            bar_pir_state.setLoading(true);
                            bar_pir_interval.setLoading(true);
                            bar_pir_plan_time.setLoading(true);
                            pirGetter.getPirState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mPirChannelIndex, new DeviceCommands.PirStateCallback() {
                                @Override
                                public void onResult(String deviceId, int result, int channel, int pirState) {
                                    onRetGetDevicePirState(deviceId, result, channel, pirState);
                                }
                            });
                            pirIntervalGetter.getPirAlarmInterval(mDevice.getDeviceId(), mDevice.getDevicePassword(), mPirChannelIndex, new DeviceCommands.PirIntervalCallback() {
                                @Override
                                public void onResult(String deviceId, int result, int channel, int interval) {
                                    onRetGetDevicePirInterval(deviceId, result, channel, interval);
                                }
                            });
                            pirPlanTimeGetter.getPirPlanTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), mPirChannelIndex, new DeviceCommands.PirPlanTimeCallback() {
                                @Override
                                public void onResult(String deviceId, int result, int channel, int startHour, int startTime2, int endHour, int endTime2) {
                                    onRetGetDevicePirPlanTime(deviceId, result, channel, startHour, startTime2, endHour, endTime2);
                                }
                            });
                            return true;
                        }

                    })
                    .negativeText(R.string.j)
                    .positiveText(R.string.r4)
                    .show();

        } else if (id == R.id.M0) {
            // The interval wheel runs from 15 to 180; each wheel item is offset by 15 from the
            // value it shows.
            mDialog = new LoadingDialog.Builder(mContext)
                    .title(R.string.z)
                    .customView(R.layout.J0, true)
                    .positiveText(R.string.r4)
                    .negativeText(R.string.j)
                    .callback(new LoadingDialog.DialogListener() {
                        @Override
                        public void onNegative(LoadingDialog dlg) {
                        }

                        @Override
                        public void onNeutral(LoadingDialog dlg) {
                        }

                        @Override
                        public void onPositive(LoadingDialog dlg) {
                            View contentView = dlg.getCustomView();
                            WheelView mWheelView = (WheelView) contentView.findViewById(R.id.r3);
                            int diff = mWheelView.getCurrentItem();
                            // Adding 15 reverses the offset used to position the wheel: a cached
                            // interval of 60 places the wheel at item 45, and confirming item 45
                            // sends 45 + 15 = 60.
                            diff += 15;
                            Log.e("my", "onSelection:" + diff);
                            mDialog.dismiss();

                            bar_pir_interval.setLoading(true);
                            bar_pir_interval.setClickable(false);
                            pirIntervalGetter.setPirInterval(mDevice.getDeviceId(), mDevice.getDevicePassword(), diff, mPirChannelIndex, new DeviceCommands.PirIntervalCallback2() {
                                @Override
                                public void onPirIntervalResult(String deviceId, int result, int channel, int interval) {
                                    onRetSetDevicePirInterval(deviceId, result, channel, interval);
                                }
                            });

                        }
                    })
                    .show();
            WheelView mWheelView = (WheelView) mDialog.getCustomView().findViewById(R.id.r3);

            mWheelView.setViewAdapter(new RangeAdapter(mContext, 15, 180));
            // Positions the wheel on the cached interval, so a cached 15 selects item 0.
            mWheelView.setCurrentItem(mPirInterval - 15);
            mWheelView.setCyclic(true);

        } else if (id == R.id.N0) {
            // The four wheels give start hour, start minute, end hour and end minute. Each range
            // starts at 0, so the indexes go to setPirPlanTime unchanged.
            mDialog = new LoadingDialog.Builder(mContext)
                    .title(R.string.A)
                    .customView(R.layout.I0, true)
                    .positiveText(R.string.r4)
                    .negativeText(R.string.j)
                    .callback(new LoadingDialog.DialogListener() {
                        @Override
                        public void onNegative(LoadingDialog dlg) {
                        }

                        @Override
                        public void onNeutral(LoadingDialog dlg) {
                        }

                        @Override
                        public void onPositive(LoadingDialog dlg) {
                            View contentView = dlg.getCustomView();
                            WheelView mWheelView1 = (WheelView) contentView.findViewById(R.id.s3);
                            WheelView mWheelView2 = (WheelView) contentView.findViewById(R.id.t3);
                            WheelView mWheelView3 = (WheelView) contentView.findViewById(R.id.u3);
                            WheelView mWheelView4 = (WheelView) contentView.findViewById(R.id.v3);
                            int diff1 = mWheelView1.getCurrentItem();
                            int diff2 = mWheelView2.getCurrentItem();
                            int diff3 = mWheelView3.getCurrentItem();
                            int diff4 = mWheelView4.getCurrentItem();

                            Log.e("my", "onSelection:" + diff1 + "~" + diff2);
                            mDialog.dismiss();

                            bar_pir_plan_time.setLoading(true);
                            bar_pir_plan_time.setClickable(false);
                            pirPlanTimeGetter.setPirPlanTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), diff1, diff2, diff3, diff4, mPirChannelIndex, new DeviceCommands.PirPlanCallback() {
                                @Override
                                public void onPirPlanResult(String deviceId, int result, int channel, int startHour, int startTime2, int endHour, int endTime2) {
                                    onRetSetDevicePirPlanTime(deviceId, result, channel, startHour, startTime2, endHour, endTime2);
                                }
                            });


                        }
                    })
                    .show();
            // Each wheel is positioned on the cached value of the same field, for example a cached
            // start of 22:30 selects items 22 and 30.
            WheelView mWheelView1 = (WheelView) mDialog.getCustomView().findViewById(R.id.s3);
            mWheelView1.setViewAdapter(new RangeAdapter(mContext, 0, 23));
            mWheelView1.setCurrentItem(mPirStartTime);
            mWheelView1.setCyclic(true);

            WheelView mWheelView2 = (WheelView) mDialog.getCustomView().findViewById(R.id.t3);
            mWheelView2.setViewAdapter(new RangeAdapter(mContext, 0, 59));
            mWheelView2.setCurrentItem(mPirStartTime2);
            mWheelView2.setCyclic(true);

            WheelView mWheelView3 = (WheelView) mDialog.getCustomView().findViewById(R.id.u3);
            mWheelView3.setViewAdapter(new RangeAdapter(mContext, 0, 23));
            mWheelView3.setCurrentItem(mPirEndTime);
            mWheelView3.setCyclic(true);

            WheelView mWheelView4 = (WheelView) mDialog.getCustomView().findViewById(R.id.v3);
            mWheelView4.setViewAdapter(new RangeAdapter(mContext, 0, 59));
            mWheelView4.setCurrentItem(mPirEndTime2);
            mWheelView4.setCyclic(true);
        }
    }

    @Override
    public void onDestroy() {
        // Each DeviceCommands field declared above has a resetSession call here; a new command
        // field needs one as well.
        super.onDestroy();
        pushRemarkGetter.resetSession();
        alarmIDSetter.resetSession();
        emailAlarmSetter.resetSession();
        alarmSettingsGetter.resetSession();
        motionDetectSetter.resetSession();
        motionDetectSensitivitySetter.resetSession();
        smtpGetter.resetSession();
        audioAlarmGetter.resetSession();
        lowPowerAlarmGetter.resetSession();
        wakeupToneGetter.resetSession();
        humanTrackGetter.resetSession();
        humanDetectGetter.resetSession();
        pirGetter.resetSession();
        pirIntervalGetter.resetSession();
        pirPlanTimeGetter.resetSession();
        motionAreaGetter.resetSession();
    }

    /**
     * The email state cached and shown comes from the reply's enable value, not from the value
     * that was requested; result is not consulted.
     */
    protected void onRetSetDeviceEmailAlarmState(String deviceId, int result, int enable) {
        mEmailAlarmState = enable;
        bar_email_alarm_switch.getSwitch().setClickable(true);
        bar_email_alarm_switch.setLoading(false);
        bar_email_alarm_switch.setSwitch(mEmailAlarmState == 1);
    }

    /**
     * The low power switch is redrawn from the value the device returns and made clickable again.
     */
    protected void onRetSetDeviceLowPowerAlarmState(String deviceId, int result, int channelIndex, int isLowPowerAlarm) {
        mLowPowerAlarmState = isLowPowerAlarm;
        bar_low_power_state.getSwitch().setClickable(true);
        bar_low_power_state.setLoading(false);
        bar_low_power_state.setSwitch(mLowPowerAlarmState == 1);
    }

    protected void onRetSetDeviceHumanDetectState(String deviceId, int result, int detectState) {
        mHumanDetectState = detectState;
        bar_human_detect_switch.getSwitch().setClickable(true);
        bar_human_detect_switch.setLoading(false);
        bar_human_detect_switch.setSwitch(mHumanDetectState == 1);
    }

    protected void onRetSetDeviceAudioAlarmState(String deviceId, int result, int audioAlarm) {
        mAudioAlarmState = audioAlarm;
        bar_audio_alarm.getSwitch().setClickable(true);
        bar_audio_alarm.setLoading(false);
        bar_audio_alarm.setSwitch(mAudioAlarmState == 1);
    }

    /**
     * Besides caching the returned state, this reveals the same rows as the non -1 branch of
     * onRetGetDeviceAlarmSettingsEx, so a successful toggle also brings back sensitivity, area,
     * audio and human detect.
     */
    protected void onRetSetDeviceMotionDetectStateEx(String deviceId, int result, int channelIndex, int value) {
        mMotionDetectState = value;
        bar_motion_detect_switch.getSwitch().setClickable(true);
        bar_motion_detect_switch.setLoading(false);
        bar_motion_detect_switch.setSwitch(mMotionDetectState == 1);
        bar_audio_alarm.getSwitch().setClickable(true);
        bar_audio_alarm.getContentView().setTextColor(Color.BLACK);

        if (mDevice.getVersion() >= JNat.getInstance().parseVersion("8.10.1")) {
            if (!DeviceModelRegistry.getInstance().isModelGroupG(mDevice.getProductId())) {
                bar_audio_alarm.setVisibility(View.VISIBLE);
            }
        }
        if (!DeviceModelRegistry.getInstance().isModelGroupF(mDevice.getProductId())) {
            bar_motion_detect_area.setVisibility(View.VISIBLE);
        }
        bar_motion_detect_sensitivity.setVisibility(View.VISIBLE);

        if (DeviceModelRegistry.getInstance().isModelInMainList(mDevice.getProductId())) {
            bar_human_detect_switch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This clears mDialog if it still holds the sensitivity dialog and shows the sensitivity value
     * returned by the device.
     */
    protected void onRetSetDeviceMotionDetectSensitivityEx(String deviceId, int result, int channelIndex, int sensitivity) {
        if (mDialog != null && mDialog == mSensitivityDialog) {
            mDialog.dismiss();
            mDialog = null;
        }
        // The sensitivity reply is shown raw without the group M shift, so group M shows values 1
        // to 6, while the wheel is shifted again only when it is positioned.
        mMotionDetectSensitivity = sensitivity;
        bar_motion_detect_sensitivity.setLoading(false);
        bar_motion_detect_sensitivity.setClickable(true);
        bar_motion_detect_sensitivity.setDetailText("" + sensitivity);
    }

    /**
     * This uses the same formatting as onRetGetDevicePirPlanTime but has no -1 check and always
     * leaves the row clickable.
     */
    protected void onRetSetDevicePirPlanTime(String deviceId, int result, int channel, int startHour, int startTime2, int endHour, int endTime2) {
        mPirStartTime = startHour;
        mPirStartTime2 = startTime2;
        mPirEndTime = endHour;
        mPirEndTime2 = endTime2;
        bar_pir_plan_time.setLoading(false);
        bar_pir_plan_time.setClickable(true);

        // Converts both ends to seconds after midnight for comparison: 22:30 gives 22 * 3600 + 30
        // * 60 = 81000.
        int time1 = mPirStartTime * 3600 + mPirStartTime2 * 60;
        int time2 = mPirEndTime * 3600 + mPirEndTime2 * 60;

        // Pads single digits with a leading zero, so 5 becomes "05" and 10 stays "10".
        String sh1 = "" + ((mPirStartTime >= 10) ? mPirStartTime : ("0" + mPirStartTime));
        String sf1 = "" + ((mPirStartTime2 >= 10) ? mPirStartTime2 : ("0" + mPirStartTime2));
        String sh2 = "" + ((mPirEndTime >= 10) ? mPirEndTime : ("0" + mPirEndTime));
        String sf2 = "" + ((mPirEndTime2 >= 10) ? mPirEndTime2 : ("0" + mPirEndTime2));
        // A start and end of 00:00 both read as the whole day.
        if (time1 == 0 && time2 == 0) {
            bar_pir_plan_time.setDetailText("00:00~24:00");
        } else {
            // An end at or after the start shows one window, for example 08:05 to 17:00 shows
            // "08:05~17:00".
            if (time1 <= time2) {
                bar_pir_plan_time.setDetailText(sh1 + ":" + sf1 + "~" + sh2 + ":" + sf2);
            } else if (time1 > time2 && time2 != 0) {
                bar_pir_plan_time.setDetailText(sh1 + ":" + sf1 + "~24:00,00:00~" + sh2 + ":" + sf2);
            } else if (time1 > time2 && time2 == 0) {
                bar_pir_plan_time.setDetailText(sh1 + ":" + sf1 + "~24:00");
            } else {
                bar_pir_plan_time.setDetailText("00:00~24:00");
            }
        }
    }

    /**
     * The returned interval is cached so that the next interval dialog positions its wheel at
     * interval - 15.
     */
    protected void onRetSetDevicePirInterval(String deviceId, int result, int channel, int interval) {
        mPirInterval = interval;
        bar_pir_interval.setLoading(false);
        bar_pir_interval.setClickable(true);
        bar_pir_interval.setDetailText("" + mPirInterval);
    }

    /**
     * The returned PIR state sets the switch; only a state of 1 keeps the interval and plan time
     * rows visible.
     */
    protected void onRetSetDevicePirState(String deviceId, int result, int channel, int pirState) {
        mPirState = pirState;
        bar_pir_state.getSwitch().setClickable(true);
        bar_pir_state.setLoading(false);
        bar_pir_state.setSwitch(mPirState == 1);
        if (mPirState == 1) {
            bar_pir_interval.setVisibility(View.VISIBLE);
            bar_pir_plan_time.setVisibility(View.VISIBLE);

        } else {
            bar_pir_interval.setVisibility(View.GONE);
            bar_pir_plan_time.setVisibility(View.GONE);
        }
    }

    /**
     * The raw List from the callbacks arrives here as List<String> and becomes mAlarmIDs itself,
     * so later receive-push toggles edit this list in place.
     */
    protected void onRetGetDeviceAlarmSettingsEx(String deviceId, int result, int channelIndex, int defence, int emailAlarmState, int motionDetectState, int motionDetectSensitivity,
                                                 List<String> alarmIDs) {
        Log.e("my", "motionDetectState:" + motionDetectState);
        // The echoed channel wins over the one requested, and the motion title follows it.
        mChannelIndex = channelIndex;
        bar_motion_detect_title.setDetailText(mContext.getString(R.string.n) + (mChannelIndex + 1));
        mDefenceState = defence;
        mEmailAlarmState = emailAlarmState;
        mMotionDetectState = motionDetectState;
        mMotionDetectSensitivity = motionDetectSensitivity;
        mAlarmIDs = alarmIDs;
        bar_email_alarm_switch.getSwitch().setClickable(true);
        bar_receive_alarm_push.setLoading(false);
        bar_email_alarm_switch.setLoading(false);
        bar_email_alarm_setting.setLoading(false);
        bar_email_alarm_setting.setClickable(true);
        bar_motion_detect_switch.setLoading(false);
        bar_motion_detect_sensitivity.setLoading(false);
        // The receive-push switch is on only when the list holds the recent login user id.
        bar_receive_alarm_push.setSwitch(mAlarmIDs.contains(AppPrefs.getInstance().getRecentLoginUserId(mContext)));
        bar_email_alarm_switch.setSwitch(mEmailAlarmState == 1);
        bar_motion_detect_switch.setSwitch(mMotionDetectState == 1);

        // A motion state of -1 turns the motion and sensitivity rows into arrow rows with fixed
        // text and hides the sensitivity, human detect and audio rows. The motion switch was
        // already set off above, because -1 is not 1.
        if (mMotionDetectState == -1) {
            bar_motion_detect_switch.setArrowIcon(R.drawable.U0);
            bar_motion_detect_switch.setArrowShown(true);
            bar_motion_detect_switch.setDetailText(R.string.U0);
            bar_motion_detect_sensitivity.setArrowIcon(R.drawable.U0);
            bar_motion_detect_sensitivity.setDetailText(R.string.U0);
            bar_motion_detect_sensitivity.setArrowShown(true);
            bar_human_detect_switch.setVisibility(View.GONE);
            bar_motion_detect_sensitivity.setVisibility(View.GONE);
            bar_audio_alarm.setVisibility(View.GONE);

        } else {
            // Any other motion state shows the rows that initView hid at 319, applying the same
            // main-list, firmware, group G and group F checks as
            // onRetSetDeviceMotionDetectStateEx.
            bar_motion_detect_sensitivity.setVisibility(View.VISIBLE);
            if (DeviceModelRegistry.getInstance().isModelInMainList(mDevice.getProductId())) {
                bar_human_detect_switch.setVisibility(View.VISIBLE);
            }
            bar_audio_alarm.getSwitch().setClickable(true);
            bar_audio_alarm.getContentView().setTextColor(Color.BLACK);

            if (mDevice.getVersion() >= JNat.getInstance().parseVersion("8.10.1")) {
                if (!DeviceModelRegistry.getInstance().isModelGroupG(mDevice.getProductId())) {
                    bar_audio_alarm.setVisibility(View.VISIBLE);
                }
            }
            if (!DeviceModelRegistry.getInstance().isModelGroupF(mDevice.getProductId())) {
                bar_motion_detect_area.setVisibility(View.VISIBLE);
            }

            bar_motion_detect_switch.setSwitchShown(true);
            bar_motion_detect_switch.setDetailText("");
            bar_motion_detect_switch.getSwitch().setClickable(true);
            bar_motion_detect_sensitivity.setArrowIcon(R.drawable.w);
            bar_motion_detect_sensitivity.setDetailText("" + mMotionDetectSensitivity);
            bar_motion_detect_sensitivity.setClickable(true);

        }
    }

    /**
     * The echoed channel replaces mPushRemarkChannelIndex and the title; errorCode is not checked
     * before the remark is shown.
     */
    protected void onRetGetDevicePushRemark(String deviceId, int errorCode, int channelIndex, String pushRemark) {


        mPushRemarkChannelIndex = channelIndex;
        bar_push_remark.setLoading(false);
        bar_push_remark.setDetailText(pushRemark);
        bar_push_remark_title.setDetailText(mContext.getString(R.string.n) + (mPushRemarkChannelIndex + 1));
    }

    /**
     * The echoed channel replaces mPirChannelIndex and updates the PIR title even when the state
     * is -1.
     */
    protected void onRetGetDevicePirState(String deviceId, int errorcode, int channelIndex, int pirState) {
        mPirChannelIndex = channelIndex;
        bar_pir_title.setDetailText(mContext.getString(R.string.n) + (mPirChannelIndex + 1));
        mPirState = pirState;
        bar_pir_state.setLoading(false);
        bar_pir_state.setSwitch(mPirState == 1);

        // For -1 the switch is never made clickable, so the PIR toggle stays disabled until a
        // later read returns another value.
        if (mPirState == -1) {
            bar_pir_state.setArrowIcon(R.drawable.U0);
            bar_pir_state.setArrowShown(true);
            bar_pir_state.setDetailText(R.string.U0);
        } else {
            bar_pir_state.setSwitchShown(true);
            bar_pir_state.setDetailText("");
            bar_pir_state.getSwitch().setClickable(true);
        }

        // Any state other than 1, including -1, hides the interval and plan time rows.
        if (mPirState == 1) {
            bar_pir_interval.setVisibility(View.VISIBLE);
            bar_pir_plan_time.setVisibility(View.VISIBLE);

        } else {
            bar_pir_interval.setVisibility(View.GONE);
            bar_pir_plan_time.setVisibility(View.GONE);
        }
    }

    protected void onRetGetDevicePirInterval(String deviceId, int result, int channel, int interval) {
        mPirInterval = interval;
        bar_pir_interval.setLoading(false);

        // An interval of -1 makes the row unclickable with fixed text, so the interval dialog
        // cannot open with a wheel position of -16.
        if (mPirInterval == -1) {
            bar_pir_interval.setClickable(false);
            bar_pir_interval.setArrowIcon(R.drawable.U0);
            bar_pir_interval.setArrowShown(true);
            bar_pir_interval.setDetailText(R.string.U0);
        } else {
            bar_pir_interval.setClickable(true);
            bar_pir_interval.setDetailText("" + mPirInterval);
        }
    }

    protected void onRetGetDevicePirPlanTime(String deviceId, int result, int channel, int startHour, int startTime2, int endHour, int endTime2) {
        mPirStartTime = startHour;
        mPirStartTime2 = startTime2;
        mPirEndTime = endHour;
        mPirEndTime2 = endTime2;
        bar_pir_plan_time.setLoading(false);

        // Only the start hour is checked for -1; the other three values are displayed as they
        // arrive.
        if (mPirStartTime == -1) {
            bar_pir_plan_time.setClickable(false);
            bar_pir_plan_time.setArrowIcon(R.drawable.U0);
            bar_pir_plan_time.setArrowShown(true);
            bar_pir_plan_time.setDetailText(R.string.U0);
        } else {
            bar_pir_plan_time.setClickable(true);

            int time1 = mPirStartTime * 3600 + mPirStartTime2 * 60;
            int time2 = mPirEndTime * 3600 + mPirEndTime2 * 60;

            String sh1 = "" + ((mPirStartTime >= 10) ? mPirStartTime : ("0" + mPirStartTime));
            String sf1 = "" + ((mPirStartTime2 >= 10) ? mPirStartTime2 : ("0" + mPirStartTime2));
            String sh2 = "" + ((mPirEndTime >= 10) ? mPirEndTime : ("0" + mPirEndTime));
            String sf2 = "" + ((mPirEndTime2 >= 10) ? mPirEndTime2 : ("0" + mPirEndTime2));
            if (time1 == 0 && time2 == 0) {
                bar_pir_plan_time.setDetailText("00:00~24:00");
            } else {
                if (time1 <= time2) {
                    bar_pir_plan_time.setDetailText(sh1 + ":" + sf1 + "~" + sh2 + ":" + sf2);
                } else if (time1 > time2 && time2 != 0) {
                    bar_pir_plan_time.setDetailText(sh1 + ":" + sf1 + "~24:00,00:00~" + sh2 + ":" + sf2);
                } else if (time1 > time2 && time2 == 0) {
                    bar_pir_plan_time.setDetailText(sh1 + ":" + sf1 + "~24:00");
                } else {
                    bar_pir_plan_time.setDetailText("00:00~24:00");
                }
            }
        }
    }

    /**
     * The low power switch is set from the reply before the -1 check, so -1 leaves it off and not
     * clickable.
     */
    protected void onRetGetDeviceLowPowerAlarmState(String deviceId, int result, int channelIndex, int isLowPowerAlarm) {
        mLowPowerAlarmState = isLowPowerAlarm;
        bar_low_power_state.setLoading(false);
        bar_low_power_state.setSwitch(mLowPowerAlarmState == 1);

        if (mLowPowerAlarmState == -1) {
            bar_low_power_state.setArrowIcon(R.drawable.U0);
            bar_low_power_state.setArrowShown(true);
            bar_low_power_state.setDetailText(R.string.U0);
        } else {
            bar_low_power_state.setSwitchShown(true);
            bar_low_power_state.setDetailText("");
            bar_low_power_state.getSwitch().setClickable(true);
        }
    }

    /**
     * Loading is cleared in both branches. For -1 the switch is never shown or made clickable, and
     * the row shows an arrow and fixed text instead.
     */
    protected void onRetGetDeviceHumanDetectState(String deviceId, int result, int channelIndex, int humaniodDetect) {
        mHumanDetectState = humaniodDetect;
        if (mHumanDetectState == -1) {
            bar_human_detect_switch.setLoading(false);
            bar_human_detect_switch.setArrowIcon(R.drawable.U0);
            bar_human_detect_switch.setArrowShown(true);
            bar_human_detect_switch.setDetailText(R.string.U0);
        } else {
            bar_human_detect_switch.setDetailText("");
            bar_human_detect_switch.setSwitchShown(true);
            bar_human_detect_switch.setLoading(false);
            bar_human_detect_switch.setSwitch(mHumanDetectState == 1);
            bar_human_detect_switch.getSwitch().setClickable(true);
        }
    }

    /**
     * The reply enables the audio switch and turns its text black, but does not change the row's
     * visibility.
     */
    protected void onRetGetDeviceAudioAlarmState(String deviceId, int i, int j, int audioAlarm) {
        mAudioAlarmState = audioAlarm;
        bar_audio_alarm.setLoading(false);
        bar_audio_alarm.setSwitch(mAudioAlarmState == 1);
        bar_audio_alarm.getSwitch().setClickable(true);
        bar_audio_alarm.getContentView().setTextColor(Color.BLACK);
    }
}
