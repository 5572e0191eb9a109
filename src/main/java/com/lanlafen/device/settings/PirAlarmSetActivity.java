/*
 * Settings screen for a device's PIR alarm and its related detection, alarm and push options. Each
 * JBar row mirrors one device setting. onCreate and initView send asynchronous DeviceCommands
 * queries, and most callbacks store the reported value in a state field and redraw their row. A
 * switch click sends the opposite of the stored value and redraws from the reply.
 * DeviceModelRegistry model checks and firmware versions parsed by JNat decide which rows exist,
 * and the PIR state reply shows or hides the rows that depend on it. Interval, plan time and
 * remark are edited through dialogs in onClick, and onDestroy resets every command object.
 */
package com.lanlafen.device.settings;

import app.core.DeviceModelRegistry;
import app.db.AppPrefs;
import app.device.DeviceInfo;
import app.util2.DialogHelper;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.lanlafen.adapter.RangeAdapter;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.core.JNat;
import com.lanlafen.lib.wheel.WheelView;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;
import dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class PirAlarmSetActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult; only a result with this code and resultCode 1
     * replaces the alarm ID list.
     */
    private static final int START_ACTIVITY_REQUEST_PUSH_USER_SET = 0x1001;

    /**
     * Taken from the launching intent; every query and setter passes its ID and password, and its
     * product ID and version decide which rows are shown.
     */
    DeviceInfo mDevice;

    /**
     * Defaults to 2 when the intent has no level; only level 1, together with firmware 8.5.1 or
     * newer, shows and loads the push remark row.
     */
    int accessLevel;

    JBar bar_pir_title;
    JBar bar_pir_state;
    JBar bar_pir_interval;
    JBar bar_pir_plan_time;
    JBar bar_receive_alarm_push;
    JBar bar_push_remark;
    JBar bar_push_remark_title;
    JBar bar_motion_detect_switch;
    JBar bar_human_detect_switch;
    JBar bar_human_track_switch;
    JBar bar_audio_alarm;
    JBar bar_light_alarm;
    JBar bar_low_power_state;
    LinearLayout layout_motion_detect;

    /**
     * Last states reported by the device. A switch is drawn on only for 1, and a toggle sends 1
     * only when the stored value is 0.
     */
    int mDefenceState;
    int mMotionDetectState;
    int mHumanDetectState;
    int mAudioAlarmState;
    int mLightAlarmState;
    int mLowPowerAlarmState;
    int mHumanTrackState;
    /**
     * User IDs held by the device for alarm pushes; the push switch is on when the list contains
     * the most recently logged-in user. It starts empty and is replaced by the list from the alarm
     * settings reply.
     */
    List<String> mAlarmIDs =new ArrayList<>();

    /**
     * One DeviceCommands per feature, and several read as well as write. audioAlarmGetter reads
     * the light alarm state and writes the audio alarm state, while lightAlarmGetter reads audio
     * and writes light.
     */
    DeviceCommands alarmSettingsGetter =new DeviceCommands();
    DeviceCommands alarmIDSetter = new DeviceCommands();
    DeviceCommands motionDetectSetter = new DeviceCommands();
    DeviceCommands humanTrackGetter = new DeviceCommands();
    DeviceCommands humanDetectGetter = new DeviceCommands();
    DeviceCommands pushRemarkGetter = new DeviceCommands();
    DeviceCommands audioAlarmGetter = new DeviceCommands();
    DeviceCommands lightAlarmGetter = new DeviceCommands();
    DeviceCommands pirGetter = new DeviceCommands();
    DeviceCommands pirIntervalGetter = new DeviceCommands();
    DeviceCommands pirPlanTimeGetter = new DeviceCommands();
    DeviceCommands lowPowerAlarmGetter = new DeviceCommands();

    /**
     * mPirInterval also positions the interval wheel, at index mPirInterval minus 15.
     */
    int mPirState;
    int mPirInterval;
    /**
     * Plan window from the last plan-time reply: hours in mPirStartTime and mPirEndTime, minutes
     * in the fields ending in 2. They seed the four pickers of the plan dialog.
     */
    int mPirStartTime, mPirStartTime2, mPirEndTime, mPirEndTime2;
   /**
    * Dialog opened last from onClick; each of the three dialogs overwrites it, and the interval
    * and plan confirm handlers dismiss through this field.
    */
   LoadingDialog mDialog;

    @Override
    protected void onCreate() {
        accessLevel = getIntent().getIntExtra("accessLevel", 2);
        // A missing extra leaves mDevice null, and the first call that reads its ID would throw.
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        setContentView(R.layout.activity_pir_alarm_set);

        // One reply carries defence state, motion-detect state and push recipients. It writes to
        // rows looked up in initView, so those rows must be assigned before any reply arrives.
        alarmSettingsGetter.getDeviceAlarmSettings(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.AlarmSettingsCallback() {
            @Override
            public void onAlarmSettings(String devId, int ret, int defenceState, int reserved, int motionDetectState, int buzzerState, List<String> alarmIDs) {
                onRetGetDeviceAlarmSettings(devId, ret, defenceState, reserved, motionDetectState, buzzerState, alarmIDs);
            }
        });

        // Human detection is read only for models in the main list. Tracking also needs the
        // block-list check with the firmware version, the same pair that initView uses to show the
        // track row.
        long productId = mDevice.getProductId();
        if (DeviceModelRegistry.getInstance().isModelInMainList(productId)) {
            humanDetectGetter.getHumaniodDetectState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.HumaniodDetectCallback() {
                @Override
                public void onHumaniodDetectResult(String did, int ret, int channel, int state) {
                    onRetGetDeviceHumanDetectState(did, ret, channel, state);
                }
            });
            if (DeviceModelRegistry.getInstance().isNotInBlockList(mDevice.getProductId(), mDevice.getVersion())) {
                humanTrackGetter.getDeviceHumanoidTrackState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.StatusListener() {
                    @Override
                    public void onStatus(String did, int ret, int channel, int state) {
                        // The reported state is stored and the switch is re-enabled; only a state
                        // of 1 draws the switch on.
                        mHumanTrackState = state;
                        bar_human_track_switch.getSwitch().setClickable(true);
                        bar_human_track_switch.setLoading(false);
                        bar_human_track_switch.setSwitch(mHumanTrackState == 1);
                    }
                });
            }
        }

        // The light alarm state is queried only for group X models on 8.10.1 or newer, the same
        // condition under which initView shows the light row.
        if (DeviceModelRegistry.getInstance().isModelGroupX(mDevice.getProductId()) &&
                mDevice.getVersion() >=
                        JNat.getInstance().parseVersion("8.10.1")) {
            audioAlarmGetter.getDeviceLightAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.LightAlarmCallback() {
                @Override
                public void onLightAlarmState(String did, int ret, int channel, int mode) {
                    onRetGetDeviceLightAlarmState(did, ret, channel, mode);
                }
            });
        }
            // The audio alarm query depends on firmware version alone. initView also hides the
            // audio row for group G, so for those models the reply fills a hidden row.
            if (mDevice.getVersion() >=
                JNat.getInstance().parseVersion("8.10.1")) {
        lightAlarmGetter.getAudioAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.AudioAlarmCallback2() {
            @Override
            public void onAudioAlarmState(String did, int ret, int channel, int mode) {
                onRetGetDeviceAudioAlarmState(did, ret, channel, mode);
            }
        });
    }
    }

    @Override
    protected void initView() {
        bar_receive_alarm_push = findViewById(R.id.bar_receive_alarm_push);
        bar_motion_detect_switch = findViewById(R.id.bar_motion_detect_switch);
        bar_human_detect_switch = findViewById(R.id.bar_human_detect_switch);
        bar_human_track_switch = findViewById(R.id.bar_human_track_switch);
        bar_push_remark = findViewById(R.id.bar_push_remark);
        bar_push_remark_title = findViewById(R.id.bar_push_remark_title);
        // Rows start with a spinner that the matching reply clears.
        bar_receive_alarm_push.setLoading(true);
        bar_motion_detect_switch.setLoading(true);
        bar_human_detect_switch.setLoading(true);
        bar_push_remark.setLoading(true);
        bar_push_remark.setOnClickListener(this);

        bar_pir_title = findViewById(R.id.bar_pir_title);
        bar_pir_state = findViewById(R.id.bar_pir_state);
        bar_pir_interval = findViewById(R.id.bar_pir_interval);
        bar_pir_plan_time = findViewById(R.id.bar_pir_plan_time);
        bar_low_power_state = findViewById(R.id.bar_low_power_state);

        layout_motion_detect = findViewById(R.id.layout_motion_detect);

        // These rows stay hidden until the PIR state reply reports 1; onRetGetDevicePirState then
        // shows them, subject to the model checks.
        bar_motion_detect_switch.setVisibility(View.GONE);
        bar_human_detect_switch.setVisibility(View.GONE);
        bar_pir_interval.setVisibility(View.GONE);
        bar_pir_plan_time.setVisibility(View.GONE);

        // Only these two rows and the remark row are routed to onClick; the switches get their own
        // listeners below.
        bar_pir_interval.setOnClickListener(this);
        bar_pir_plan_time.setOnClickListener(this);

        bar_pir_state.setLoading(true);
        bar_pir_plan_time.setLoading(true);
        bar_pir_interval.setLoading(true);
        bar_low_power_state.setLoading(true);

        if (mDevice.getVersion() >= JNat.getInstance().parseVersion("8.5.1") && accessLevel == 1) {
            bar_push_remark.setVisibility(View.VISIBLE);
            bar_push_remark_title.setVisibility(View.VISIBLE);
            // The reply's remark becomes the row's detail text, and the remark dialog later
            // prefills its input from that text.
            pushRemarkGetter.getDevicePushRemark(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.PushRemarkCallback() {
                @Override
                public void onResult(String did, int ret, int channel, String remark) {
                    bar_push_remark.setLoading(false);
                    bar_push_remark.setDetailText(remark);
                }
            });
        } else {
            bar_push_remark.setVisibility(View.GONE);
            bar_push_remark_title.setVisibility(View.GONE);
        }

        // The row is shown only under the same checks that make onCreate query the track state:
        // the main list and the block-list check.
        if (DeviceModelRegistry.getInstance().isModelInMainList(mDevice.getProductId())
                && DeviceModelRegistry.getInstance().isNotInBlockList(mDevice.getProductId(), mDevice.getVersion())) {
            bar_human_track_switch.setVisibility(View.VISIBLE);
            bar_human_track_switch.setLoading(true);
        } else {
            bar_human_track_switch.setVisibility(View.GONE);
        }

        bar_audio_alarm = findViewById(R.id.bar_audio_alarm);
        bar_light_alarm = findViewById(R.id.bar_light_alarm);

        // Light row is shown only when the model is group X and the firmware is at least 8.10.1;
        // failing either check hides it.
        if (!DeviceModelRegistry.getInstance().isModelGroupX(mDevice.getProductId())
                ||
                mDevice.getVersion() <
                        JNat.getInstance().parseVersion("8.10.1")) {
            bar_light_alarm.setVisibility(View.GONE);
        } else {
            bar_light_alarm.setVisibility(View.VISIBLE);

        }
        // Audio row is hidden for group G models or firmware older than 8.10.1.
        if (DeviceModelRegistry.getInstance().isModelGroupG(mDevice.getProductId())
                ||
                mDevice.getVersion() <
                        JNat.getInstance().parseVersion("8.10.1")) {
            bar_audio_alarm.setVisibility(View.GONE);
        } else {
            bar_audio_alarm.setVisibility(View.VISIBLE);

        }
        // Group H never shows motion detection; the PIR handlers repeat this check before showing
        // the row.
        if (DeviceModelRegistry.getInstance().isModelGroupH(mDevice.getProductId())) {
            bar_motion_detect_switch.setVisibility(View.GONE);
        }


        bar_receive_alarm_push.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_receive_alarm_push.getSwitch().setClickable(false);
                bar_receive_alarm_push.setLoading(true);
                // The local list is edited before the request, and the whole list is sent, so the
                // device receives this edited copy as its full recipient list.
                final String userId = AppPrefs.getInstance().getRecentLoginUserId(mContext);
                // Records the original membership so a refused request can apply the inverse edit.
                // For example, a user who was present is removed and the list is sent; if ret is
                // not 0, the user is added back.
                final boolean wasIn = mAlarmIDs.contains(userId);
                if (wasIn) {
                    mAlarmIDs.remove(userId);
                } else {
                    mAlarmIDs.add(userId);
                }
                alarmIDSetter.setAlarmIds(mDevice.getDeviceId(), mDevice.getDevicePassword(), mAlarmIDs, new DeviceCommands.AlarmIdsCallback() {
                    @Override
                    public void onAlarmIdsResult(String did, int ret) {
                        bar_receive_alarm_push.getSwitch().setClickable(true);
                        bar_receive_alarm_push.setLoading(false);
                        // A refused change is undone, so the switch, redrawn from the local
                        // list, shows what the device holds.
                        if (ret != 0) {
                            if (wasIn) {
                                mAlarmIDs.add(userId);
                            } else {
                                mAlarmIDs.remove(userId);
                            }
                        }
                        // Membership is checked again after any undo, so the switch matches the
                        // local list.
                        bar_receive_alarm_push.setSwitch(mAlarmIDs.contains(AppPrefs.getInstance().getRecentLoginUserId(mContext)));
                    }
                });
            }
        });

        bar_motion_detect_switch.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_motion_detect_switch.getSwitch().setClickable(false);
                bar_motion_detect_switch.setLoading(true);
                // 0 becomes 1 and any other stored value becomes 0; for example, stored 1 sends 0.
                // The state in the reply, not the value sent, is then stored.
                int state = mMotionDetectState == 0 ? 1 : 0;
                motionDetectSetter.setDeviceMotionDetectState(mDevice.getDeviceId(), mDevice.getDevicePassword(), state, new DeviceCommands.MotionStateCallback() {
                    @Override
                    public void onMotionStateSet(String did, int ret, int state) {
                        onRetSetDeviceMotionDetectState(did, ret, state);
                    }
                });
            }
        });

        bar_human_track_switch.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_human_track_switch.getSwitch().setClickable(false);
                bar_human_track_switch.setLoading(true);
                // Same toggle rule. The reply's state is stored and drawn, as in the read done in
                // onCreate.
                int state = mHumanTrackState == 0 ? 1 : 0;
                humanTrackGetter.setHumaniodTrackState(mDevice.getDeviceId(), mDevice.getDevicePassword(), state, 0, new DeviceCommands.HumaniodTrackStateListener() {
                    @Override
                    public void onHumaniodTrackState(String did, int ret, int channel, int state) {
                        mHumanTrackState = state;
                        bar_human_track_switch.getSwitch().setClickable(true);
                        bar_human_track_switch.setLoading(false);
                        bar_human_track_switch.setSwitch(mHumanTrackState == 1);
                    }
                });
            }
        });

        bar_human_detect_switch.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_human_detect_switch.getSwitch().setClickable(false);
                bar_human_detect_switch.setLoading(true);
                // Same toggle rule; onRetSetDeviceHumanDetectState stores the state from the
                // reply.
                int state = mHumanDetectState == 0 ? 1 : 0;
                humanDetectGetter.setDeviceHumaniodDetectState(mDevice.getDeviceId(), mDevice.getDevicePassword(), state, 0, new DeviceCommands.DetectStateCallback() {
                    @Override
                    public void onDetectStateResult(String did, int ret, int channel, int state) {
                        onRetSetDeviceHumanDetectState(did, ret, state);
                    }
                });
            }
        });

        bar_audio_alarm.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_audio_alarm.getSwitch().setClickable(false);
                bar_audio_alarm.setLoading(true);
                // Same toggle rule, sent through audioAlarmGetter; the reply goes to
                // onRetSetDeviceAudioAlarmState.
                int state = mAudioAlarmState == 0 ? 1 : 0;
                audioAlarmGetter.setAudioAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), state, 0, new DeviceCommands.AudioAlarmCallback() {
                    @Override
                    public void onResult(String did, int ret, int channel, int state) {
                        onRetSetDeviceAudioAlarmState(did, ret, state);
                    }
                });
            }
        });

        bar_light_alarm.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_light_alarm.getSwitch().setClickable(false);
                bar_light_alarm.setLoading(true);
                // Same toggle rule, sent through lightAlarmGetter; the reply goes to
                // onRetSetDeviceLightAlarmState.
                int state = mLightAlarmState == 0 ? 1 : 0;
                lightAlarmGetter.setLightAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), state, 0, new DeviceCommands.LightAlarmStateListener() {
                    @Override
                    public void onLightAlarmState(String did, int ret, int channel, int state) {
                        onRetSetDeviceLightAlarmState(did, ret, state);
                    }
                });
            }
        });

        bar_pir_state.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_pir_state.getSwitch().setClickable(false);
                bar_pir_state.setLoading(true);
                // Same toggle rule. Turning PIR off or on also hides or shows the dependent rows
                // once the reply arrives.
                int state = mPirState == 0 ? 1 : 0;
                pirGetter.setDevicePirState(mDevice.getDeviceId(), mDevice.getDevicePassword(), state, 0, new DeviceCommands.PirStateListener() {
                    @Override
                    public void onResponse(String did, int ret, int channel, int state) {
                        onRetSetDevicePirState(did, ret, channel, state);
                    }
                });
            }
        });

        // PIR state is read for every device; its reply decides whether the motion, human detect,
        // interval and plan rows appear.
        pirGetter.getPirState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0,
                new DeviceCommands.PirStateCallback() {
            @Override
            public void onResult(String did, int ret, int channel, int state) {
                onRetGetDevicePirState(did, ret, channel, state);
            }
        });

        pirIntervalGetter.getPirAlarmInterval(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.PirIntervalCallback() {
            @Override
            public void onResult(String did, int ret, int channel, int interval) {
                onRetGetDevicePirInterval(did, ret, channel, interval);
            }
        });

        pirPlanTimeGetter.getPirPlanTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.PirPlanTimeCallback() {
            @Override
            public void onResult(String did, int ret, int channel, int startHour, int startMinute, int endHour, int endMinute) {
                onRetGetDevicePirPlanTime(did, ret, channel, startHour, startMinute, endHour, endMinute);
            }
        });
            // Low power alarm is queried for every device, with no model or version check.
            lowPowerAlarmGetter.getDeviceLowPowerAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.LowPowerAlarmCallback() {
                @Override
                public void onLowPowerAlarmState(String did, int ret, int channel, int state) {
                    onRetGetDeviceLowPowerAlarmState(did, ret, channel, state);
                }
            });
            bar_low_power_state.getSwitch().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bar_low_power_state.getSwitch().setClickable(false);
                    bar_low_power_state.setLoading(true);
                    // Same toggle rule as the other switches; onRetSetDeviceLowPowerAlarmState
                    // stores the state from the reply.
                    int state = mLowPowerAlarmState == 0 ? 1 : 0;
                    lowPowerAlarmGetter.setDeviceLowPowerAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), state, 0, new DeviceCommands.LowPowerAlarmCallback2() {
                        @Override
                        public void onResult(String did, int ret, int channel, int state) {
                            onRetSetDeviceLowPowerAlarmState(did, ret, channel, state);
                        }
                    });
                }
            });
    }



    /**
     * mAlarmIDs now refers to the list passed in, so later toggle edits change that same list.
     * alarmIDs must not be null, because contains is called on it directly.
     */
    protected void onRetGetDeviceAlarmSettings(String did, int ret, int defenceState, int reserved, int motionDetectState, int buzzerState, List<String> alarmIDs) {
        mDefenceState = defenceState;
        mMotionDetectState = motionDetectState;
        mAlarmIDs = alarmIDs;

        bar_motion_detect_switch.getSwitch().setClickable(true);
        // The human detect spinner is cleared here and in its own reply, so whichever reply comes
        // first stops it.
        bar_human_detect_switch.setLoading(false);
        bar_receive_alarm_push.setLoading(false);
        bar_motion_detect_switch.setLoading(false);
        // Switch is on when the device's list holds the most recently logged-in user ID.
        bar_receive_alarm_push.setSwitch(alarmIDs.contains(AppPrefs.getInstance().getRecentLoginUserId(mContext)));
        bar_motion_detect_switch.setSwitch(motionDetectState == 1);
    }

    /**
     * Stores the state from the reply and redraws from it; a value other than 1 draws the switch
     * off.
     */
    protected void onRetSetDeviceMotionDetectState(String did, int ret, int motionDetectState) {
        mMotionDetectState = motionDetectState;
        bar_motion_detect_switch.getSwitch().setClickable(true);
        bar_motion_detect_switch.setLoading(false);
        bar_motion_detect_switch.setSwitch(motionDetectState == 1);
    }

    /**
     * Read reply for human detection; this row is visible only while PIR is on and the model is in
     * the main list.
     */
    protected void onRetGetDeviceHumanDetectState(String did, int ret, int channel, int state) {
        mHumanDetectState = state;
        bar_human_detect_switch.setLoading(false);
        bar_human_detect_switch.setSwitch(mHumanDetectState == 1);
        bar_human_detect_switch.getSwitch().setClickable(true);
    }

    protected void onRetSetDeviceHumanDetectState(String did, int ret, int state) {
        mHumanDetectState = state;
        bar_human_detect_switch.getSwitch().setClickable(true);
        bar_human_detect_switch.setLoading(false);
        bar_human_detect_switch.setSwitch(mHumanDetectState == 1);
    }

    protected void onRetGetDeviceAudioAlarmState(String did, int ret, int channel, int state) {
        mAudioAlarmState = state;
        bar_audio_alarm.setLoading(false);
        bar_audio_alarm.setSwitch(mAudioAlarmState == 1);
        bar_audio_alarm.getSwitch().setClickable(true);
        // Content text turns black once a state has arrived.
        bar_audio_alarm.getContentView().setTextColor(Color.BLACK);
    }

    protected void onRetSetDeviceAudioAlarmState(String did, int ret, int state) {
        mAudioAlarmState = state;
        bar_audio_alarm.getSwitch().setClickable(true);
        bar_audio_alarm.setLoading(false);
        bar_audio_alarm.setSwitch(mAudioAlarmState == 1);
    }

    protected void onRetGetDeviceLightAlarmState(String did, int ret, int channel, int state) {
        Log.e("qq", "ssss" + state);
        mLightAlarmState = state;
        bar_light_alarm.setLoading(false);
        bar_light_alarm.setSwitch(mLightAlarmState == 1);
        bar_light_alarm.getSwitch().setClickable(true);
        // Same as the audio read: store, draw on for 1, re-enable, and set the text black.
        bar_light_alarm.getContentView().setTextColor(Color.BLACK);
    }

    protected void onRetSetDeviceLightAlarmState(String did, int ret, int state) {
        mLightAlarmState = state;
        bar_light_alarm.getSwitch().setClickable(true);
        bar_light_alarm.setLoading(false);
        bar_light_alarm.setSwitch(mLightAlarmState == 1);
    }

    protected void onRetGetDevicePirState(String did, int ret, int channel, int state) {
        mPirState = state;
        bar_pir_state.setLoading(false);
        bar_pir_state.setSwitch(mPirState == 1);
        // Besides the switch, the read reply makes the switch visible and clears the detail text,
        // which the set reply below leaves as is.
        bar_pir_state.setSwitchShown(true);
        bar_pir_state.setDetailText("");
        bar_pir_state.getSwitch().setClickable(true);
        // Only state 1 reveals the dependent rows. Interval and plan always appear then, motion
        // detection only outside group H, and human detection only for main-list models; any other
        // state hides all four.
        if (mPirState == 1) {
            if (!DeviceModelRegistry.getInstance().isModelGroupH(mDevice.getProductId())) {
                bar_motion_detect_switch.setVisibility(View.VISIBLE);
            }
            if (DeviceModelRegistry.getInstance().isModelInMainList(mDevice.getProductId())) {
                bar_human_detect_switch.setVisibility(View.VISIBLE);
            }
            bar_pir_interval.setVisibility(View.VISIBLE);
            bar_pir_plan_time.setVisibility(View.VISIBLE);
        } else {
            bar_motion_detect_switch.setVisibility(View.GONE);
            bar_human_detect_switch.setVisibility(View.GONE);
            bar_pir_interval.setVisibility(View.GONE);
            bar_pir_plan_time.setVisibility(View.GONE);
        }
    }

    protected void onRetSetDevicePirState(String did, int ret, int channel, int state) {
        // Applies the same visibility rules as the read reply, from the state the set reply
        // returns.
        mPirState = state;
        bar_pir_state.getSwitch().setClickable(true);
        bar_pir_state.setLoading(false);

        bar_pir_state.setSwitch(mPirState == 1);
        if (mPirState == 1) {
            if (!DeviceModelRegistry.getInstance().isModelGroupH(mDevice.getProductId())) {
                bar_motion_detect_switch.setVisibility(View.VISIBLE);
            }
            if (DeviceModelRegistry.getInstance().isModelInMainList(mDevice.getProductId())) {
                bar_human_detect_switch.setVisibility(View.VISIBLE);
            }
            bar_pir_interval.setVisibility(View.VISIBLE);
            bar_pir_plan_time.setVisibility(View.VISIBLE);
        } else {
            bar_motion_detect_switch.setVisibility(View.GONE);
            bar_human_detect_switch.setVisibility(View.GONE);
            bar_pir_interval.setVisibility(View.GONE);
            bar_pir_plan_time.setVisibility(View.GONE);
        }
    }

    protected void onRetGetDevicePirInterval(String did, int ret, int channel, int interval) {
        mPirInterval = interval;
        bar_pir_interval.setLoading(false);
        // The whole row, not a switch, is made clickable again because a row click opens the
        // interval dialog.
        bar_pir_interval.setClickable(true);
        // Interval shown as a bare number, for example 60 becomes "60".
        bar_pir_interval.setDetailText(mPirInterval + "");
    }

    protected void onRetSetDevicePirInterval(String did, int ret, int channel, int interval) {
        mPirInterval = interval;
        bar_pir_interval.setLoading(false);
        bar_pir_interval.setClickable(true);
        bar_pir_interval.setDetailText(mPirInterval + "");
    }

    protected void onRetGetDevicePirPlanTime(String did, int ret, int channel, int startHour, int startMinute, int endHour, int endMinute) {
        // Stores the window for the dialog pickers, then formats it as text.
        mPirStartTime = startHour;
        mPirStartTime2 = startMinute;
        mPirEndTime = endHour;
        mPirEndTime2 = endMinute;
        bar_pir_plan_time.setLoading(false);
        bar_pir_plan_time.setClickable(true);
        // Seconds since midnight; for example, 22:30 gives 81000 and 06:00 gives 21600.
        int start = startHour * 3600 + startMinute * 60;
        int end = endHour * 3600 + endMinute * 60;
        // Values below 10 get a leading zero, for example 7 becomes "07".
        String s_start_hour = startHour >= 10 ? startHour + "" : "0" + startHour;
        String s_start_minute = startMinute >= 10 ? startMinute + "" : "0" + startMinute;
        String s_end_hour = endHour >= 10 ? endHour + "" : "0" + endHour;
        String s_end_minute = endMinute >= 10 ? endMinute + "" : "0" + endMinute;
        // A window from 00:00 to 00:00 is shown as the whole day.
        if (start == 0 && end == 0) {
            bar_pir_plan_time.setDetailText("00:00~24:00");
        } else {
            // Same-day window: 08:00 to 18:00 shows "08:00~18:00"; equal non-zero ends show a text
            // such as "08:00~08:00".
            if (start <= end) {
                bar_pir_plan_time.setDetailText(s_start_hour + ":" + s_start_minute + "~" + s_end_hour + ":" + s_end_minute);
            } else {
                // Window crossing midnight: 22:30 to 06:00 shows "22:30~24:00,00:00~06:00".
                if (start > end && end != 0) {
                    bar_pir_plan_time.setDetailText(s_start_hour + ":" + s_start_minute + "~24:00" + "," + "00:00~" + s_end_hour + ":" + s_end_minute);
                } else if (start > end && end == 0) {
                    bar_pir_plan_time.setDetailText(s_start_hour + ":" + s_start_minute + "~24:00");
                } else {
                    bar_pir_plan_time.setDetailText("00:00~24:00");
                }
            }
        }

    }

    /**
     * Formats the window from the set reply with the same rules as onRetGetDevicePirPlanTime, so
     * both replies produce identical text for the same values.
     */
    protected void onRetSetDevicePirPlanTime(String did, int ret, int channel, int startHour, int startMinute, int endHour, int endMinute) {
        mPirStartTime = startHour;
        mPirStartTime2 = startMinute;
        mPirEndTime = endHour;
        mPirEndTime2 = endMinute;
        bar_pir_plan_time.setLoading(false);
        bar_pir_plan_time.setClickable(true);
        int start = startHour * 3600 + startMinute * 60;
        int end = endHour * 3600 + endMinute * 60;
        String s_start_hour = startHour >= 10 ? startHour + "" : "0" + startHour;
        String s_start_minute = startMinute >= 10 ? startMinute + "" : "0" + startMinute;
        String s_end_hour = endHour >= 10 ? endHour + "" : "0" + endHour;
        String s_end_minute = endMinute >= 10 ? endMinute + "" : "0" + endMinute;
        if (start == 0 && end == 0) {
            bar_pir_plan_time.setDetailText("00:00~24:00");
        } else {
            if (start <= end) {
                bar_pir_plan_time.setDetailText(s_start_hour + ":" + s_start_minute + "~" + s_end_hour + ":" + s_end_minute);
            } else {
                if (start > end && end != 0) {
                    bar_pir_plan_time.setDetailText(s_start_hour + ":" + s_start_minute + "~24:00" + "," + "00:00~" + s_end_hour + ":" + s_end_minute);
                } else if (start > end && end == 0) {
                    bar_pir_plan_time.setDetailText(s_start_hour + ":" + s_start_minute + "~24:00");
                } else {
                    bar_pir_plan_time.setDetailText("00:00~24:00");
                }
            }
        }
    }

    protected void onRetGetDeviceLowPowerAlarmState(String did, int ret, int channel, int state) {
        mLowPowerAlarmState = state;
        bar_low_power_state.setLoading(false);
        bar_low_power_state.setSwitch(mLowPowerAlarmState == 1);
        // As with the PIR read, the reply makes the switch visible and clears the detail text.
        bar_low_power_state.setSwitchShown(true);
        bar_low_power_state.setDetailText("");
        bar_low_power_state.getSwitch().setClickable(true);
    }

    protected void onRetSetDeviceLowPowerAlarmState(String did, int ret, int channel, int state) {
        mLowPowerAlarmState = state;
        bar_low_power_state.getSwitch().setClickable(true);
        bar_low_power_state.setLoading(false);
        bar_low_power_state.setSwitch(mLowPowerAlarmState == 1);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // resetSession is called after super.onDestroy on all twelve command objects declared
        // above; a new command field needs adding here too.
        alarmSettingsGetter.resetSession();
        alarmIDSetter.resetSession();
        motionDetectSetter.resetSession();
        humanTrackGetter.resetSession();
        humanDetectGetter.resetSession();
        pushRemarkGetter.resetSession();
        audioAlarmGetter.resetSession();
        lightAlarmGetter.resetSession();
        pirGetter.resetSession();
        pirIntervalGetter.resetSession();
        pirPlanTimeGetter.resetSession();
        lowPowerAlarmGetter.resetSession();

    }
    @Override
    public void onClick(View v) {
        // Dispatches row clicks by view ID; only the interval, plan time and remark rows are
        // registered with this listener.
        int id = v.getId();
        if (id == R.id.bar_pir_interval) {
                mDialog = new LoadingDialog.Builder(mContext)
                        .title(R.string.pir_interval_set)
                        .customView(R.layout.dialog_pir_set, true)
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .callback(new LoadingDialog.DialogListener() {
                            @Override
                            public void onNegative(LoadingDialog dialog) {

                            }

                            @Override
                            public void onNeutral(LoadingDialog dialog) {

                            }

                            @Override
                            public void onPositive(LoadingDialog dialog) {
                                WheelView pir_interval_selection = dialog.getCustomView().findViewById(R.id.pir_selection);
                                // Turns the wheel index back into seconds: index 0 sends 15 and
                                // index 45 sends 60. This is the reverse of the seeding below.
                                int value = pir_interval_selection.getCurrentItem() + 15;
                                Log.e("my", "onSelection:" + value);
                                mDialog.dismiss();
                                bar_pir_interval.setLoading(true);
                                bar_pir_interval.setClickable(false);
                                pirIntervalGetter.setPirInterval(mDevice.getDeviceId(), mDevice.getDevicePassword(), value, 0, new DeviceCommands.PirIntervalCallback2() {
                                    @Override
                                    public void onPirIntervalResult(String did, int ret, int channel, int interval) {
                                        onRetSetDevicePirInterval(did, ret, channel, interval);
                                    }
                                });
                            }
                        })
                        .show();

                // The wheel is set up after show(), on the same custom view that the confirm
                // handler reads.
                WheelView pir_interval_selection = mDialog.getCustomView().findViewById(R.id.pir_selection);
                // Adapter bounds are 15 and 180, matching the offset of 15 used when seeding and
                // reading the wheel.
                pir_interval_selection.setViewAdapter(new RangeAdapter(mContext, 15, 180));
                // wheel items start at 15 seconds
                pir_interval_selection.setCurrentItem(mPirInterval-15);
                pir_interval_selection.setCyclic(true);

        } else if (id == R.id.bar_pir_plan_time) {
                mDialog = new LoadingDialog.Builder(mContext)
                        .title(R.string.setting_storage_timed_recording)
                        .customView(R.layout.dialog_plan, true)
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .callback(new LoadingDialog.DialogListener() {
                            @Override
                            public void onNegative(LoadingDialog dialog) {
                            }

                            @Override
                            public void onNeutral(LoadingDialog dialog) {
                            }

                            @Override
                            public void onPositive(LoadingDialog dialog) {
                                WheelView picker1 = dialog.getCustomView().findViewById(R.id.picker1);
                                WheelView picker2 = dialog.getCustomView().findViewById(R.id.picker2);
                                WheelView picker3 = dialog.getCustomView().findViewById(R.id.picker3);
                                WheelView picker4 = dialog.getCustomView().findViewById(R.id.picker4);
                                // Each picker index is used as the hour or minute itself, matching
                                // how the pickers are seeded from the stored fields.
                                int value1 = picker1.getCurrentItem();
                                int value2 = picker2.getCurrentItem();
                                int value3 = picker3.getCurrentItem();
                                int value4 = picker4.getCurrentItem();

                                Log.e("my", "onSelection:" + value1 + "~" + value2);
                                mDialog.dismiss();
                                bar_pir_plan_time.setLoading(true);
                                bar_pir_plan_time.setClickable(false);
                                // Sends start hour, start minute, end hour and end minute on
                                // channel 0; the reply is formatted by onRetSetDevicePirPlanTime.
                                pirPlanTimeGetter.setPirPlanTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), value1, value2, value3, value4, 0, new DeviceCommands.PirPlanCallback() {
                                    @Override
                                    public void onPirPlanResult(String did, int ret, int channel, int startHour, int startMinute, int endHour, int endMinute) {
                                        onRetSetDevicePirPlanTime(did, ret, channel, startHour, startMinute, endHour, endMinute);
                                    }
                                });
                            }
                        })
                        .show();

                // Seeded from the last plan reply; before any reply the fields are 0, so all
                // pickers start at 00:00.
                WheelView picker1 = mDialog.getCustomView().findViewById(R.id.picker1);
                picker1.setViewAdapter(new RangeAdapter(mContext, 0, 23));
                picker1.setCurrentItem(mPirStartTime);
                picker1.setCyclic(true);

                WheelView picker2 = mDialog.getCustomView().findViewById(R.id.picker2);
                picker2.setViewAdapter(new RangeAdapter(mContext, 0, 59));
                picker2.setCurrentItem(mPirStartTime2);
                picker2.setCyclic(true);

                WheelView picker3 = mDialog.getCustomView().findViewById(R.id.picker3);
                picker3.setViewAdapter(new RangeAdapter(mContext, 0, 23));
                picker3.setCurrentItem(mPirEndTime);
                picker3.setCyclic(true);

                WheelView picker4 = mDialog.getCustomView().findViewById(R.id.picker4);
                picker4.setViewAdapter(new RangeAdapter(mContext, 0, 59));
                picker4.setCurrentItem(mPirEndTime2);
                picker4.setCyclic(true);
        } else if (id == R.id.bar_push_remark) {

                // Confirmed text is sent as the new remark, and the row shows the remark returned
                // in the reply.
                mDialog = DialogHelper.createInputDialog(mContext, mContext.getString(R.string.input_remark_prompt), "", "", new DialogHelper.TextInputCallback() {
                    @Override
                    public void onInput(String text) {
                        bar_push_remark.setLoading(true);
                        pushRemarkGetter.setDevicePushRemark(mDevice.getDeviceId(), mDevice.getDevicePassword(), text, 0, new DeviceCommands.PushRemarkListener() {
                            @Override
                            public void onResponse(String did, int ret, int channel, String remark) {
                                bar_push_remark.setLoading(false);
                                bar_push_remark.setDetailText(remark);
                            }
                        });
                    }
                });
                // Prefills the input with the remark currently shown on the row.
                mDialog.getInputEditText().setText(bar_push_remark.getDetailText());
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A matching result must carry a non-null intent with the list; the switch is redrawn from
        // the new list at once.
        if ((START_ACTIVITY_REQUEST_PUSH_USER_SET == requestCode) && (resultCode == 1)) {
            List<String> ids = data.getStringArrayListExtra("alarmIDs");
            mAlarmIDs = ids;
            bar_receive_alarm_push.setSwitch(ids.contains(AppPrefs.getInstance().getRecentLoginUserId(mContext)));
        }
    }
}
