/*
 * Reads and edits the per-channel alarm settings of one device, with one DeviceCommands object for
 * each setting group. onCreate takes the device and access level from the intent and asks for the
 * alarm settings and the push remark. initView binds the JBar rows, hides rows by device type,
 * firmware version and DeviceModelRegistry checks, starts the remaining reads and wires the switch
 * listeners. A switch tap puts its row into loading, sends the opposite of the cached state, and
 * the matching onRet method stores the reply in a field and redraws the row. onClick opens the
 * channel pickers, a remark input and wheel dialogs for sensitivity, PIR interval and PIR plan
 * time; onDestroy resets the session of every command object.
 */
package com.lanlafen.device.settings;

import app.db.AppPrefs;
import app.core.DeviceModelRegistry;
import app.device.DeviceInfo;
import dialog.LoadingDialog;
import app.util2.DialogHelper;

import com.lanlafen.adapter.RangeAdapter;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.core.JNat;
import com.lanlafen.lib.wheel.WheelView;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ChannelAlarmSetActivity extends BaseActivity {

    /**
     * Request code that onActivityResult requires, together with RESULT_FIRST_USER, before it
     * takes a new alarm ID list from the returned intent.
     */
    private static final int START_ACTIVITY_REQUEST_PUSH_USER_SET = 0x1001;

    /**
     * Read from the "accessLevel" extra with a default of 2. Only the value 1, combined with
     * device version 8.5.1 or later, makes the push remark rows visible.
     */
    int accessLevel;

    /**
     * Source of the device id, password, type, version and product id passed to every command and
     * registry check in this screen.
     */
    DeviceInfo mDevice;
    int mDefenceState;
    int mEmailAlarmState;
    int mMotionDetectState;
    /**
     * Cached values from the last alarm-settings reply. The motion-detect toggle sends 1 when
     * mMotionDetectState is 0 and 0 for any other value, so a cached 1 sends 0 and a cached -1
     * also sends 0.
     */
    int mMotionDetectSensitivity;
    /**
     * User IDs that get alarm pushes for this device. The push switch is on exactly when the
     * recent login user ID is in this list. The list is replaced by each alarm-settings reply and
     * by onActivityResult, and the push toggle edits it in place.
     */
    List<String> mAlarmIDs = new ArrayList<String>();

    /**
     * Zero-based channel shared by the motion-detect, human track, human detect, low-power and
     * audio alarm reads and writes. Labels show it plus 1, so channel 0 shows as the R.string.n
     * text followed by "1".
     */
    int mChannelIndex = 0;
    /**
     * Zero-based channel used only for the push remark read and write. It is picked through its
     * own dialog and is separate from mChannelIndex.
     */
    int mPushRemarkChannelIndex = 0;
    /**
     * Zero-based channel used only for the PIR state, interval and plan time commands. It is
     * picked through the R.id.P0 dialog.
     */
    int mPirChannelIndex = 0;

    /**
     * Human track state from the device. -1 puts the row into the arrow-and-text form with no
     * usable switch; 1 means on.
     */
    int mHumanTrackState = 0;
    int mHumanDetectState = 0;
    /**
     * Cached switch states. Each toggle sends 1 when the cached value is 0 and 0 otherwise, then
     * overwrites the field with the state in the reply.
     */
    int mAudioAlarmState;
    int mLowPowerAlarmState;
    int mPirState;
    /**
     * PIR alarm interval. The interval wheel starts at 15, so the wheel item is this value minus
     * 15.
     */
    int mPirInterval;
    /**
     * PIR plan start hour (mPirStartTime) and minute (mPirStartTime2). They are fed straight in as
     * wheel items of the 0–23 and 0–59 wheels.
     */
    int mPirStartTime;
    int mPirStartTime2;
    /**
     * PIR plan end hour (mPirEndTime) and minute (mPirEndTime2), handled the same way as the start
     * pair.
     */
    int mPirEndTime;
    int mPirEndTime2;

    /**
     * One command object per setting group. Several of them, such as humanTrackGetter and
     * pirGetter, also carry the matching write. Each one is used for both its reads and its
     * writes, and its session is reset in onDestroy.
     */
    DeviceCommands alarmIDSetter = new DeviceCommands();
    DeviceCommands alarmSettingsGetter = new DeviceCommands();
    DeviceCommands motionDetectSetter = new DeviceCommands();
    DeviceCommands motionDetectSensitivitySetter = new DeviceCommands();
    DeviceCommands pirGetter = new DeviceCommands();
    DeviceCommands humanTrackGetter = new DeviceCommands();
    DeviceCommands humanDetectGetter = new DeviceCommands();
    DeviceCommands pirIntervalGetter = new DeviceCommands();
    DeviceCommands pirPlanTimeGetter = new DeviceCommands();
    DeviceCommands lowPowerAlarmGetter = new DeviceCommands();
    DeviceCommands pushRemarkGetter = new DeviceCommands();
    DeviceCommands audioAlarmGetter = new DeviceCommands();

    /**
     * Rows bound in initView. The reply handlers write to them, so they must be bound before any
     * reply is handled.
     */
    JBar bar_receive_alarm_push;
    JBar bar_motion_detect_switch, bar_human_track_switch, bar_human_detect_switch, bar_motion_detect_sensitivity, bar_motion_detect_title;
    JBar bar_audio_alarm;
    JBar bar_low_power_state;
    JBar bar_beep_title;
    JBar bar_wakeup_tone_switch;
    JBar bar_pir_title;
    JBar bar_pir_state;
    JBar bar_pir_interval;
    JBar bar_pir_plan_time;
    JBar bar_push_remark;
    JBar bar_push_remark_title;

    /**
     * Most recently opened dialog. Selection and confirm callbacks dismiss it through this field
     * rather than through their dialog parameter, so each dialog must be stored here when it is
     * shown.
     */
    LoadingDialog mDialog;
    /**
     * Set to the sensitivity dialog when its confirm is pressed, so that
     * onRetSetDeviceMotionDetectSensitivityEx can tell whether mDialog still refers to that
     * dialog.
     */
    private LoadingDialog mSensitivityDialog;

    @Override
    protected void onCreate() {
        accessLevel = getIntent().getIntExtra("accessLevel", 2);
        // The "device" extra must be present: it is dereferenced at once for the first command and
        // again throughout initView.
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        setContentView(R.layout.x);

        // First alarm-settings read, for channel 0. The reply handler copies the reply's
        // channelIndex into mChannelIndex and refreshes the motion title, so the device reply
        // decides the channel shown.
        alarmSettingsGetter.getDeviceAlarmSettingsEx(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.AlarmSettingsExCallback() {
            @Override
            public void onAlarmSettingsEx(String id, int code, int channelIndex, int defenceState, int emailAlarmState, int motionDetectState, int motionDetectSensitivity, List alarmIDs) {
                onRetGetDeviceAlarmSettingsEx(id, code, channelIndex, defenceState, emailAlarmState, motionDetectState, motionDetectSensitivity, alarmIDs);
            }
        });

        // First push remark read, for remark channel 0. The handler likewise adopts the channel
        // reported in the reply.
        pushRemarkGetter.getDevicePushRemark(mDevice.getDeviceId(), mDevice.getDevicePassword(), mPushRemarkChannelIndex, new DeviceCommands.PushRemarkCallback() {
            @Override
            public void onResult(String id, int code, int channelIndex, String remarks) {
                onRetGetDevicePushRemark(id, code, channelIndex, remarks);
            }
        });
    }

    @Override
    protected void initView() {
        // Rows are found by id and used without null checks, so each id must exist in layout
        // R.layout.x.
        bar_receive_alarm_push = findViewById(R.id.Z0);
        bar_motion_detect_switch = (JBar) findViewById(R.id.y0);
        bar_motion_detect_sensitivity = (JBar) findViewById(R.id.x0);
        bar_pir_state = (JBar) findViewById(R.id.O0);
        bar_low_power_state = (JBar) findViewById(R.id.s0);
        bar_audio_alarm = (JBar) findViewById(R.id.l);

        // The audio alarm row starts hidden. Only a motion-detect state other than 0 and -1, on
        // version 8.10.1 or later and outside model group G, makes it visible again.
        bar_audio_alarm.setVisibility(View.GONE);

        // For device type 13 the motion rows are hidden, while the PIR rows below are shown only
        // for type 13, so the two groups swap on that type.
        if (mDevice.getDeviceType() == 13) {
            bar_motion_detect_switch.setVisibility(View.GONE);
            bar_motion_detect_sensitivity.setVisibility(View.GONE);
        }

        bar_beep_title = findViewById(R.id.r);
        bar_wakeup_tone_switch = findViewById(R.id.D1);

        bar_pir_title = findViewById(R.id.P0);
        bar_pir_interval = findViewById(R.id.M0);
        bar_pir_plan_time = findViewById(R.id.N0);

        // These three rows open dialogs through the shared onClick, which branches on their ids
        // P0, M0 and N0.
        bar_pir_title.setOnClickListener(this);
        bar_pir_interval.setOnClickListener(this);
        bar_pir_plan_time.setOnClickListener(this);

        // All PIR rows are hidden for every type other than 13. No PIR read is sent for those
        // types either.
        if (mDevice.getDeviceType() != 13) {
            bar_pir_title.setVisibility(View.GONE);
            bar_pir_interval.setVisibility(View.GONE);
            bar_pir_plan_time.setVisibility(View.GONE);
        }

        bar_human_detect_switch = findViewById(R.id.c0);
        bar_human_track_switch = findViewById(R.id.d0);

        // The interval and plan rows stay in loading until their read replies clear it.
        bar_pir_plan_time.setLoading(true);
        bar_pir_interval.setLoading(true);

        if (mDevice.getDeviceType() != 13) {
            bar_pir_state.setVisibility(View.GONE);
            bar_low_power_state.setVisibility(View.GONE);
            bar_beep_title.setVisibility(View.GONE);
            bar_wakeup_tone_switch.setVisibility(View.GONE);
        } else {
            bar_pir_state.setVisibility(View.VISIBLE);
            bar_low_power_state.setVisibility(View.VISIBLE);
            bar_beep_title.setVisibility(View.VISIBLE);
            bar_wakeup_tone_switch.setVisibility(View.VISIBLE);

            bar_wakeup_tone_switch.setOnClickListener(this);
            bar_wakeup_tone_switch.setLoading(true);
            bar_wakeup_tone_switch.setClickable(false);

            // PIR state, interval and plan time are read for mPirChannelIndex, not mChannelIndex.
            // Each reply goes to its own onRetGetDevicePir handler.
            pirGetter.getPirState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mPirChannelIndex, new DeviceCommands.PirStateCallback() {
                @Override
                public void onResult(String id, int code, int channelIndex, int pirState) {
                    onRetGetDevicePirState(id, code, channelIndex, pirState);
                }
            });

            pirIntervalGetter.getPirAlarmInterval(mDevice.getDeviceId(), mDevice.getDevicePassword(), mPirChannelIndex, new DeviceCommands.PirIntervalCallback() {
                @Override
                public void onResult(String id, int code, int channelIndex, int pirInterval) {
                    onRetGetDevicePirInterval(id, code, channelIndex, pirInterval);
                }
            });

            pirPlanTimeGetter.getPirPlanTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), mPirChannelIndex, new DeviceCommands.PirPlanTimeCallback() {
                @Override
                public void onResult(String id, int code, int channelIndex, int pirStartTime, int pirStartTime2, int pirEndTime, int pirEndTime2) {
                    onRetGetDevicePirPlanTime(id, code, channelIndex, pirStartTime, pirStartTime2, pirEndTime, pirEndTime2);
                }
            });

            // The low-power state is read on the motion channel mChannelIndex. That is why it is
            // read again whenever the motion channel is changed.
            lowPowerAlarmGetter.getDeviceLowPowerAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.LowPowerAlarmCallback() {
                @Override
                public void onLowPowerAlarmState(String id, int code, int channelIndex, int lowPowerAlarmState) {
                    onRetGetDeviceLowPowerAlarmState(id, code, channelIndex, lowPowerAlarmState);
                }
            });
        }

        bar_push_remark = findViewById(R.id.T0);
        bar_push_remark_title = findViewById(R.id.U0);

        // This label shows the remark channel index plus 1, as the replies later do.
        bar_push_remark_title.setDetailText(mContext.getString(R.string.n) + (mPushRemarkChannelIndex + 1));

        bar_push_remark_title.setOnClickListener(this);
        bar_push_remark.setOnClickListener(this);

        // The remark rows need both device version 8.5.1 or later, as compared by
        // JNat.parseVersion, and accessLevel 1. Otherwise both rows are hidden.
        if (mDevice.getVersion() >= JNat.getInstance().parseVersion("8.5.1") && accessLevel == 1) {
            bar_push_remark.setVisibility(View.VISIBLE);
            bar_push_remark_title.setVisibility(View.VISIBLE);
        } else {
            bar_push_remark.setVisibility(View.GONE);
            bar_push_remark_title.setVisibility(View.GONE);
        }

        // Both human rows stay in loading until a reply clears them. A row whose read is never
        // sent is hidden instead.
        bar_human_track_switch.setLoading(true);

        bar_human_detect_switch.setLoading(true);

        // The human track row is shown and read only when the registry check on product id and
        // version passes.
        if (DeviceModelRegistry.getInstance().isNotInBlockList(mDevice.getProductId(), mDevice.getVersion())) {
            bar_human_track_switch.setVisibility(View.VISIBLE);
            humanTrackGetter.getDeviceHumanoidTrackState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.StatusListener() {
                @Override
                public void onStatus(String id, int code, int serialNum, int status) {
                    // The reply's status is stored directly. -1 turns the row into an arrow with
                    // R.string.U0 text and leaves the switch hidden. Any other value shows the
                    // switch, where 1 is on.
                    mHumanTrackState = status;
                    if (mHumanTrackState == -1) {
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

        // The human detect state is read only for models in the registry main list; other models
        // have the row hidden here.
        if (DeviceModelRegistry.getInstance().isModelInMainList(mDevice.getProductId())) {
            humanDetectGetter.getHumaniodDetectState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.HumaniodDetectCallback() {
                @Override
                public void onHumaniodDetectResult(String id, int code, int channelIndex, int humaniodDetectState) {
                    onRetGetDeviceHumanDetectState(id, code, channelIndex, humaniodDetectState);
                }
            });
        } else {
            bar_human_detect_switch.setVisibility(View.GONE);
        }

        // The audio alarm state is read only on version 8.10.1 or later. On older devices the row
        // keeps its initial hidden state.
        if (mDevice.getVersion() >= JNat.getInstance().parseVersion("8.10.1")) {
            audioAlarmGetter.getAudioAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.AudioAlarmCallback2() {
                @Override
                public void onAudioAlarmState(String id, int code, int channelIndex, int audioAlarmState) {
                    onRetGetDeviceAudioAlarmState(id, code, channelIndex, audioAlarmState);
                }
            });
        }

        // A tap disables the switch and shows loading until onRetSetDeviceAudioAlarmState
        // re-enables it, so a second tap cannot send while a write is pending.
        bar_audio_alarm.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_audio_alarm.getSwitch().setClickable(false);
                bar_audio_alarm.setLoading(true);
                audioAlarmGetter.setAudioAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mAudioAlarmState == 0 ? 1 : 0, mChannelIndex, new DeviceCommands.AudioAlarmCallback() {
                    @Override
                    public void onResult(String id, int code, int channelIndex, int audioAlarmState) {
                        onRetSetDeviceAudioAlarmState(id, code, audioAlarmState);
                    }
                });
            }
        });

        // Hidden regardless of the read above. Only a motion-detect reply with the state on shows
        // it again, and only for main-list models.
        bar_human_detect_switch.setVisibility(View.GONE);

        // The sensitivity row is likewise hidden until a motion-detect reply reports the state on.
        bar_motion_detect_sensitivity.setVisibility(View.GONE);

        // These rows stay in loading until the alarm-settings, remark, PIR and low-power replies
        // clear them.
        bar_push_remark.setLoading(true);
        bar_receive_alarm_push.setLoading(true);
        bar_motion_detect_switch.setLoading(true);
        bar_motion_detect_sensitivity.setLoading(true);
        bar_pir_state.setLoading(true);
        bar_low_power_state.setLoading(true);

        // A click on the sensitivity row reaches onClick's R.id.x0 branch, which opens the
        // sensitivity wheel.
        bar_motion_detect_sensitivity.setOnClickListener(this);

        bar_receive_alarm_push.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is disabled before the list changes and re-enabled in the reply, so
                // two toggles cannot overlap on the shared mAlarmIDs list.
                bar_receive_alarm_push.getSwitch().setClickable(false);

                bar_receive_alarm_push.setLoading(true);

                // userId and wasIn are final so that the reply callback can undo exactly this
                // change.
                final String userId = AppPrefs.getInstance().getRecentLoginUserId(mContext);
                final boolean wasIn = mAlarmIDs.contains(userId);

                // The list is changed locally first, then sent whole. If the user was in the list
                // they are removed; otherwise they are added.
                if (wasIn) {
                    mAlarmIDs.remove(userId);
                } else {
                    mAlarmIDs.add(userId);
                }

                // The whole mAlarmIDs list is sent, not just the change for this user.
                alarmIDSetter.setAlarmIds(mDevice.getDeviceId(), mDevice.getDevicePassword(), mAlarmIDs, new DeviceCommands.AlarmIdsCallback() {
                    @Override
                    public void onAlarmIdsResult(String id, int code) {
                        bar_receive_alarm_push.getSwitch().setClickable(true);

                        bar_receive_alarm_push.setLoading(false);
                        // A non-zero code reverses the local change. Example: the user was absent,
                        // was added, and the reply code is 1, so the user is removed again and the
                        // switch redraws as off.
                        if (code != 0) {
                            if (wasIn) {
                                mAlarmIDs.add(userId);
                            } else {
                                mAlarmIDs.remove(userId);
                            }
                        }
                        // The switch is redrawn from the list itself, so on success it shows the
                        // new membership and on failure the restored one.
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

                // Sends the opposite of mMotionDetectState on mChannelIndex. The reply handler
                // also shows or hides the rows that depend on motion detect.
                motionDetectSetter.setMotionDetectState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mMotionDetectState == 0 ? 1 : 0, mChannelIndex, new DeviceCommands.MotionDetectSetCallback() {
                    @Override
                    public void onMotionDetectSet(String id, int code, int channelIndex, int motionDetectState) {
                        onRetSetDeviceMotionDetectStateEx(id, code, channelIndex, motionDetectState);
                    }
                });
            }
        });

        bar_human_track_switch.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_human_track_switch.getSwitch().setClickable(false);

                bar_human_track_switch.setLoading(true);

                // The track write goes through the same command object as the track read. The
                // reply is handled inline and shows the switch for whatever state comes back.
                humanTrackGetter.setHumaniodTrackState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mHumanTrackState == 0 ? 1 : 0, mChannelIndex, new DeviceCommands.HumaniodTrackStateListener() {
                    @Override
                    public void onHumaniodTrackState(String id, int code, int channelIndex, int humaniodTrackState) {
                        // The state in the reply replaces the cache and the switch is re-enabled;
                        // no -1 branch is taken here.
                        mHumanTrackState = humaniodTrackState;
                        bar_human_track_switch.setSwitchShown(true);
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
                // Sends the opposite of mHumanDetectState. onRetSetDeviceHumanDetectState
                // re-enables the switch and shows the returned state.
                humanDetectGetter.setDeviceHumaniodDetectState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mHumanDetectState == 0 ? 1 : 0, mChannelIndex, new DeviceCommands.DetectStateCallback() {
                    @Override
                    public void onDetectStateResult(String id, int code, int channelIndex, int humaniodDetectState) {
                        onRetSetDeviceHumanDetectState(id, code, humaniodDetectState);
                    }
                });
            }
        });

        bar_pir_state.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_pir_state.getSwitch().setClickable(false);
                bar_pir_state.setLoading(true);
                // The PIR toggle writes on mPirChannelIndex. The reply handler also shows or hides
                // the interval and plan rows according to the new state.
                pirGetter.setDevicePirState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mPirState == 0 ? 1 : 0, mPirChannelIndex, new DeviceCommands.PirStateListener() {
                    @Override
                    public void onResponse(String id, int code, int channelIndex, int pirState) {
                        onRetSetDevicePirState(id, code, channelIndex, pirState);
                    }
                });
            }
        });

        bar_low_power_state.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_low_power_state.getSwitch().setClickable(false);
                bar_low_power_state.setLoading(true);
                // The low-power toggle writes on mChannelIndex, the same channel as the motion
                // settings.
                lowPowerAlarmGetter.setDeviceLowPowerAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mLowPowerAlarmState == 0 ? 1 : 0, mChannelIndex, new DeviceCommands.LowPowerAlarmCallback2() {
                    @Override
                    public void onResult(String id, int code, int channelIndex, int lowPowerAlarmState) {
                        onRetSetDeviceLowPowerAlarmState(id, code, channelIndex, lowPowerAlarmState);
                    }
                });
            }
        });

        // The motion title shows mChannelIndex plus 1. A click on it opens the motion-channel
        // picker in onClick.
        bar_motion_detect_title = findViewById(R.id.z0);
        bar_motion_detect_title.setDetailText(mContext.getString(R.string.n) + (mChannelIndex + 1));
        bar_motion_detect_title.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and RESULT_FIRST_USER must match. The "alarmIDs" list then
        // replaces mAlarmIDs entirely and the push switch is redrawn from it.
        if (requestCode == START_ACTIVITY_REQUEST_PUSH_USER_SET && resultCode == Activity.RESULT_FIRST_USER) {
            mAlarmIDs = data.getStringArrayListExtra("alarmIDs");
            bar_receive_alarm_push.setSwitch(mAlarmIDs.contains(AppPrefs.getInstance().getRecentLoginUserId(mContext)));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Resets the session of each of the twelve command objects declared above, so every read
        // and write started by this screen is covered.
        pushRemarkGetter.resetSession();
        alarmIDSetter.resetSession();
        alarmSettingsGetter.resetSession();
        motionDetectSetter.resetSession();
        motionDetectSensitivitySetter.resetSession();

        audioAlarmGetter.resetSession();
        lowPowerAlarmGetter.resetSession();
        humanTrackGetter.resetSession();
        humanDetectGetter.resetSession();
        pirGetter.resetSession();

        pirIntervalGetter.resetSession();
        pirPlanTimeGetter.resetSession();

    }

    @Override
    public void onClick(View view) {
        // The channel labels are built on every click, before the id dispatch, although only the
        // three picker branches use them.
        String[] reasons;

        // 通道选择列表，按设备类型决定通道数
        if (mDevice.getDeviceType() != 4 && mDevice.getDeviceType() != 13) {
            // Device type 6 gets 9 channel labels and type 14 gets 16. Types 4 and 13 get 4
            // labels. Any other type leaves reasons null, and null is what the picker builders
            // then receive.
            if (mDevice.getDeviceType() == 6) {
                reasons = new String[]{mContext.getString(R.string.n) + "1", mContext.getString(R.string.n) + "2",
                        mContext.getString(R.string.n) + "3", mContext.getString(R.string.n) + "4",
                        mContext.getString(R.string.n) + "5", mContext.getString(R.string.n) + "6",
                        mContext.getString(R.string.n) + "7", mContext.getString(R.string.n) + "8",
                        mContext.getString(R.string.n) + "9"};
            } else if (mDevice.getDeviceType() == 14) {
                reasons = new String[]{mContext.getString(R.string.n) + "1", mContext.getString(R.string.n) + "2",
                        mContext.getString(R.string.n) + "3", mContext.getString(R.string.n) + "4",
                        mContext.getString(R.string.n) + "5", mContext.getString(R.string.n) + "6",
                        mContext.getString(R.string.n) + "7", mContext.getString(R.string.n) + "8",
                        mContext.getString(R.string.n) + "9", mContext.getString(R.string.n) + "10",
                        mContext.getString(R.string.n) + "11", mContext.getString(R.string.n) + "12",
                        mContext.getString(R.string.n) + "13", mContext.getString(R.string.n) + "14",
                        mContext.getString(R.string.n) + "15", mContext.getString(R.string.n) + "16"};
            } else {
                reasons = null;
            }
        } else {
            reasons = new String[]{mContext.getString(R.string.n) + "1", mContext.getString(R.string.n) + "2", mContext.getString(R.string.n) + "3", mContext.getString(R.string.n) + "4"};
        }

        // Dispatches on the clicked row's id. Ids with no branch, such as the wakeup tone row,
        // fall through without effect.
        int viewId = view.getId();
        if (viewId == R.id.T0) {
            // The input dialog is prefilled afterwards with the row's current remark text. The
            // text entered is sent as the new remark for mPushRemarkChannelIndex.
            mDialog = DialogHelper.createInputDialog(mContext, mContext.getString(R.string.l3), "", "", new DialogHelper.TextInputCallback() {
                @Override
                public void onInput(String newRemark) {
                    bar_push_remark.setLoading(true);
                    pushRemarkGetter.setDevicePushRemark(mDevice.getDeviceId(), mDevice.getDevicePassword(), newRemark, mPushRemarkChannelIndex, new DeviceCommands.PushRemarkListener() {
                        @Override
                        public void onResponse(String id, int code, int channelIndex, String remarks) {
                            // The row shows the remarks string returned in the reply, not the text
                            // that was typed.
                            bar_push_remark.setLoading(false);
                            bar_push_remark.setDetailText(remarks);
                        }
                    });
                }
            });
            mDialog.getInputEditText().setText(bar_push_remark.getDetailText());
        } else if (viewId == R.id.z0) {
            // Picker for the motion channel, preselected at mChannelIndex. The selection callback
            // dismisses through mDialog, which is assigned here.
            mDialog = new LoadingDialog.Builder(this)
                    .title(R.string.t)
                    .items(reasons)
                    .itemsCallbackSingleChoice(mChannelIndex, new LoadingDialog.SelectionCallback() {
                        @Override
                        public boolean onSelection(LoadingDialog dialog, View view, int which, CharSequence text) {
                            Log.e("my", "onSelection:" + which);

                            mDialog.dismiss();

                            // Each row that depends on the motion channel is locked and put into
                            // loading before the channel changes. The reads below clear the
                            // loading state again.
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

                            // The new channel is set before the reads so that each read uses it.
                            // The PIR and remark channels are not touched.
                            mChannelIndex = which;
                            bar_motion_detect_title.setDetailText(mContext.getString(R.string.n) + (mChannelIndex + 1));

                            // Re-reads the settings bound to the motion channel. The read
                            // conditions match initView, except that the low-power read is sent
                            // for every device type.
                            alarmSettingsGetter.getDeviceAlarmSettingsEx(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.AlarmSettingsExCallback() {
                                @Override
                                public void onAlarmSettingsEx(String id, int code, int channelIndex, int defenceState, int emailAlarmState, int motionDetectState, int motionDetectSensitivity, List alarmIDs) {
                                    onRetGetDeviceAlarmSettingsEx(id, code, channelIndex, defenceState, emailAlarmState, motionDetectState, motionDetectSensitivity, alarmIDs);
                                }
                            });

                            if (DeviceModelRegistry.getInstance().isModelInMainList(mDevice.getProductId())) {
                                humanDetectGetter.getHumaniodDetectState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.HumaniodDetectCallback() {
                                    @Override
                                    public void onHumaniodDetectResult(String id, int code, int channelIndex, int humaniodDetectState) {
                                        onRetGetDeviceHumanDetectState(id, code, channelIndex, humaniodDetectState);
                                    }
                                });
                            }

                            if (DeviceModelRegistry.getInstance().isNotInBlockList(mDevice.getProductId(), mDevice.getVersion())) {
                                humanTrackGetter.getDeviceHumanoidTrackState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.StatusListener() {
                                    @Override
                                    public void onStatus(String id, int code, int serialNum, int status) {
                                        mHumanTrackState = status;
                                        if (mHumanTrackState == -1) {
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
                            lowPowerAlarmGetter.getDeviceLowPowerAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.LowPowerAlarmCallback() {
                                @Override
                                public void onLowPowerAlarmState(String id, int code, int channelIndex, int lowPowerAlarmState) {
                                    onRetGetDeviceLowPowerAlarmState(id, code, channelIndex, lowPowerAlarmState);
                                }
                            });


                            if (mDevice.getVersion() >= JNat.getInstance().parseVersion("8.10.1")) {
                                audioAlarmGetter.getAudioAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.AudioAlarmCallback2() {
                                    @Override
                                    public void onAudioAlarmState(String id, int code, int channelIndex, int audioAlarmState) {
                                        onRetGetDeviceAudioAlarmState(id, code, channelIndex, audioAlarmState);
                                    }
                                });
                            }

                            // Returning true lets the selection through; the dialog has already
                            // been dismissed above.
                            return true;
                        }
                    })
                    .negativeText(R.string.j)
                    .positiveText(R.string.r4)
                    .show();
        } else if (viewId == R.id.U0) {
            // Picker for the remark channel, preselected at mPushRemarkChannelIndex. It then reads
            // the remark for the chosen channel.
            mDialog = new LoadingDialog.Builder(this)
                    .title(R.string.t)
                    .items(reasons)
                    .itemsCallbackSingleChoice(mPushRemarkChannelIndex, new LoadingDialog.SelectionCallback() {
                        @Override
                        public boolean onSelection(LoadingDialog dialog, View view, int which, CharSequence text) {
                            Log.e("my", "onSelection:" + which);
                            mDialog.dismiss();
                            mPushRemarkChannelIndex = which;
                            bar_push_remark.setLoading(true);
                            pushRemarkGetter.getDevicePushRemark(mDevice.getDeviceId(), mDevice.getDevicePassword(), mPushRemarkChannelIndex, new DeviceCommands.PushRemarkCallback() {
                                @Override
                                public void onResult(String id, int code, int channelIndex, String remarks) {

                                    onRetGetDevicePushRemark(id, code, channelIndex, remarks);

                                }
                            });

                            return true;
                        }
                    })
                    .negativeText(R.string.j)
                    .positiveText(R.string.r4)
                    .show();
        } else if (viewId == R.id.x0) {

            // Sensitivity dialog. The wheel inside it gets its range only after show() returns, in
            // the lines following the builder chain.
            mDialog = new LoadingDialog.Builder(mContext)
                    .title(R.string.G)
                    .customView(R.layout.J0, true)
                    .positiveText(R.string.r4).negativeText(R.string.j).callback(new LoadingDialog.DialogListener() {
                        @Override
                        public void onShow(LoadingDialog dialog) {

                        }

                        @Override
                        public void onCancel(LoadingDialog dialog) {

                        }

                        @Override
                        public void onConfirm(LoadingDialog dialog) {
                            // The wheel item is a zero-based position within the range set below,
                            // not the sensitivity value itself.
                            WheelView wvMotionDetectSensitivity = (WheelView) dialog.getCustomView().findViewById(R.id.r3);
                            int nNumber = wvMotionDetectSensitivity.getCurrentItem();
                            // Remembers which dialog was confirmed, so the sensitivity reply can
                            // check whether mDialog still refers to it.
                            mSensitivityDialog = mDialog;
                            mDialog.dismiss();
                            bar_motion_detect_sensitivity.setLoading(true);
                            bar_motion_detect_sensitivity.setClickable(false);

                            // Example: for a group M model, item 2 on the wheel starting at 1
                            // shows 3, and 3 is sent. For a group L model, item 2 is sent as 2.
                            if (DeviceModelRegistry.getInstance().isModelGroupM(mDevice.getProductId())) {
                                nNumber++;
                            }

                            // Sends the value on mChannelIndex. The reply's sensitivity becomes
                            // the new cached value and the row's text.
                            Log.e("wwww", "" + nNumber);
                            motionDetectSensitivitySetter.setDeviceMotionDetectSensitivityEx(mDevice.getDeviceId(), mDevice.getDevicePassword(), nNumber, mChannelIndex, new DeviceCommands.MotionSensitivityExCallback() {
                                @Override
                                public void onMotionSensitivityExSet(String id, int code, int channelIndex, int motionDetectSensitivity) {
                                    onRetSetDeviceMotionDetectSensitivityEx(id, code, channelIndex, motionDetectSensitivity);
                                }
                            });
                        }
                    }).show();

            WheelView wvMotionDetectSensitivity = (WheelView) mDialog.getCustomView().findViewById(R.id.r3);
            if (DeviceModelRegistry.getInstance().isModelGroupM(mDevice.getProductId())) {
                // The range chosen here must match the +1 rule in onConfirm. Only the
                // isModelGroupM range starts at 1, and only that branch adds 1 to the
                // picked index.
                wvMotionDetectSensitivity.setViewAdapter(new RangeAdapter(mContext, 1, 6));
            } else if (DeviceModelRegistry.getInstance().isModelGroupL(mDevice.getProductId())) {
                // Group L models get the 0–2 range; all other models get 0–100. In both, item
                // index and value are equal.
                wvMotionDetectSensitivity.setViewAdapter(new RangeAdapter(mContext, 0, 2));
            } else {
                wvMotionDetectSensitivity.setViewAdapter(new RangeAdapter(mContext, 0, 100));
            }
            // The cached sensitivity is used as the wheel item index, less 1 for the range that
            // starts at 1, so it lines up with the shown value.
            wvMotionDetectSensitivity.setCurrentItem(DeviceModelRegistry.getInstance().isModelGroupM(mDevice.getProductId()) ? mMotionDetectSensitivity - 1 : mMotionDetectSensitivity);
            // A cyclic wheel wraps from its last item to its first.
            wvMotionDetectSensitivity.setCyclic(true);
        } else if (viewId == R.id.M0) {
            // PIR interval dialog. The same wheel layout is reused with a range starting at 15.
            mDialog = new LoadingDialog.Builder(mContext)
                    .title(R.string.z)
                    .customView(R.layout.J0, true)
                    .positiveText(R.string.r4).negativeText(R.string.j).callback(new LoadingDialog.DialogListener() {
                        @Override
                        public void onShow(LoadingDialog dialog) {

                        }

                        @Override
                        public void onCancel(LoadingDialog dialog) {

                        }

                        @Override
                        public void onConfirm(LoadingDialog dialog) {
                            WheelView wvDialog = (WheelView) dialog.getCustomView().findViewById(R.id.r3);
                            // Adds the range start back. Example: item 45 becomes an interval of
                            // 60.
                            int nPirInterval = wvDialog.getCurrentItem() + 15;
                            Log.e("my", "onSelection:" + nPirInterval);
                            mDialog.dismiss();

                            bar_pir_interval.setLoading(true);
                            bar_pir_interval.setClickable(false);
                            // The interval is written on mPirChannelIndex;
                            // onRetSetDevicePirInterval shows the returned value.
                            pirIntervalGetter.setPirInterval(mDevice.getDeviceId(), mDevice.getDevicePassword(), nPirInterval, mPirChannelIndex, new DeviceCommands.PirIntervalCallback2() {
                                @Override
                                public void onPirIntervalResult(String id, int code, int channelIndex, int pirInterval) {
                                    onRetSetDevicePirInterval(id, code, channelIndex, pirInterval);
                                }
                            });
                        }
                    }).show();
            WheelView wvDialog = (WheelView) mDialog.getCustomView().findViewById(R.id.r3);

            wvDialog.setViewAdapter(new RangeAdapter(mContext, 15, 180));
            // Inverse of the +15 in onConfirm. Example: a cached interval of 60 selects item 45.
            wvDialog.setCurrentItem(mPirInterval - 15);
            wvDialog.setCyclic(true);

        } else if (viewId == R.id.N0) {
            // PIR plan dialog with four wheels: start hour, start minute, end hour and end minute.
            mDialog = new LoadingDialog.Builder(mContext)
                    .title(R.string.A)
                    .customView(R.layout.I0, true)
                    .positiveText(R.string.r4).negativeText(R.string.j).callback(new LoadingDialog.DialogListener() {
                        @Override
                        public void onShow(LoadingDialog dialog) {

                        }

                        @Override
                        public void onCancel(LoadingDialog dialog) {

                        }

                        @Override
                        public void onConfirm(LoadingDialog dialog) {
                            WheelView wvPirStartHour = (WheelView) dialog.getCustomView().findViewById(R.id.s3);
                            WheelView wvPirStartMinute = (WheelView) dialog.getCustomView().findViewById(R.id.t3);
                            WheelView wvPirEndHour = (WheelView) dialog.getCustomView().findViewById(R.id.u3);
                            WheelView wvPirEndMinute = (WheelView) dialog.getCustomView().findViewById(R.id.v3);

                            // All four ranges start at 0, so each item index equals the hour or
                            // minute value.
                            int nPirStartTime = wvPirStartHour.getCurrentItem();
                            int nPirStartTime2 = wvPirStartMinute.getCurrentItem();
                            int nPirEndTime = wvPirEndHour.getCurrentItem();
                            int nPirEndTime2 = wvPirEndMinute.getCurrentItem();

                            Log.e("my", "onSelection:" + nPirStartTime + "~" + nPirStartTime2);
                            mDialog.dismiss();

                            bar_pir_plan_time.setLoading(true);
                            bar_pir_plan_time.setClickable(false);
                            // All four parts are sent together on mPirChannelIndex. The reply
                            // handler stores and formats what the device returns.
                            pirPlanTimeGetter.setPirPlanTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), nPirStartTime, nPirStartTime2, nPirEndTime, nPirEndTime2, mPirChannelIndex, new DeviceCommands.PirPlanCallback() {
                                @Override
                                public void onPirPlanResult(String id, int code, int channelIndex, int pirStartTime, int pirStartTime2, int pirEndTime, int pirEndTime2) {
                                    onRetSetDevicePirPlanTime(id, code, channelIndex, pirStartTime, pirStartTime2, pirEndTime, pirEndTime2);
                                }
                            });
                        }
                    }).show();
            // Each wheel is preset from the cached plan fields. Because the ranges start at 0, a
            // cached 7 selects item 7.
            WheelView wvPirStartHour = (WheelView) mDialog.getCustomView().findViewById(R.id.s3);
            wvPirStartHour.setViewAdapter(new RangeAdapter(mContext, 0, 23));
            wvPirStartHour.setCurrentItem(mPirStartTime);
            wvPirStartHour.setCyclic(true);

            WheelView wvPirStartMinute = (WheelView) mDialog.getCustomView().findViewById(R.id.t3);
            wvPirStartMinute.setViewAdapter(new RangeAdapter(mContext, 0, 59));
            wvPirStartMinute.setCurrentItem(mPirStartTime2);
            wvPirStartMinute.setCyclic(true);

            WheelView wvPirEndHour = (WheelView) mDialog.getCustomView().findViewById(R.id.u3);
            wvPirEndHour.setViewAdapter(new RangeAdapter(mContext, 0, 23));
            wvPirEndHour.setCurrentItem(mPirEndTime);
            wvPirEndHour.setCyclic(true);

            WheelView wvPirEndMinute = (WheelView) mDialog.getCustomView().findViewById(R.id.v3);
            wvPirEndMinute.setViewAdapter(new RangeAdapter(mContext, 0, 59));
            wvPirEndMinute.setCurrentItem(mPirEndTime2);
            wvPirEndMinute.setCyclic(true);

        } else if (viewId == R.id.P0) {
            // Picker for the PIR channel, preselected at mPirChannelIndex. It then re-reads the
            // PIR state, interval and plan for the chosen channel.
            mDialog = new LoadingDialog.Builder(this)
                    .title(R.string.t)
                    .items(reasons)
                    .itemsCallbackSingleChoice(mPirChannelIndex, new LoadingDialog.SelectionCallback() {
                        @Override
                        public boolean onSelection(LoadingDialog dialog, View view, int which, CharSequence text) {
                            Log.e("my", "onSelection:" + which);
                            mDialog.dismiss();
                            // The interval and plan rows go into loading together with the state
                            // row, since all three belong to the PIR channel.
                            mPirChannelIndex = which;
                            bar_pir_state.getSwitch().setClickable(false);
                            bar_pir_state.setLoading(true);
                            bar_pir_interval.setLoading(true);
                            bar_pir_plan_time.setLoading(true);

                            pirGetter.getPirState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mPirChannelIndex, new DeviceCommands.PirStateCallback() {
                                @Override
                                public void onResult(String id, int code, int channelIndex, int pirState) {
                                    onRetGetDevicePirState(id, code, channelIndex, pirState);
                                }
                            });

                            pirIntervalGetter.getPirAlarmInterval(mDevice.getDeviceId(), mDevice.getDevicePassword(), mPirChannelIndex, new DeviceCommands.PirIntervalCallback() {
                                @Override
                                public void onResult(String id, int code, int channelIndex, int pirInterval) {
                                    onRetGetDevicePirInterval(id, code, channelIndex, pirInterval);
                                }
                            });

                            pirPlanTimeGetter.getPirPlanTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), mPirChannelIndex, new DeviceCommands.PirPlanTimeCallback() {
                                @Override
                                public void onResult(String id, int code, int channelIndex, int pirStartTime, int pirStartTime2, int pirEndTime, int pirEndTime2) {
                                    onRetGetDevicePirPlanTime(id, code, channelIndex, pirStartTime, pirStartTime2, pirEndTime, pirEndTime2);
                                }
                            });

                            return true;
                        }
                    })
                    .negativeText(R.string.j)
                    .positiveText(R.string.r4)
                    .show();
        }
    }

    /**
     * Receives both the first alarm-settings read and the read after a motion channel change.
     */
    protected void onRetGetDeviceAlarmSettingsEx(String id, int code, int channelIndex, int defenceState, int emailAlarmState, int motionDetectState, int motionDetectSensitivity, List<String> alarmIDs) {
        Log.e("my", "motionDetectState:" + motionDetectState);

        // The reply's channel becomes mChannelIndex and the title is redrawn, so the view follows
        // the device's answer.
        mChannelIndex = channelIndex;

        bar_motion_detect_title.setDetailText(mContext.getString(R.string.n) + (mChannelIndex + 1));

        mDefenceState = defenceState;
        mEmailAlarmState = emailAlarmState;
        mMotionDetectState = motionDetectState;
        mMotionDetectSensitivity = motionDetectSensitivity;
        // The reply's list object becomes mAlarmIDs, and later push toggles add to and remove from
        // this same object.
        mAlarmIDs = alarmIDs;

        bar_receive_alarm_push.setLoading(false);
        bar_motion_detect_switch.setLoading(false);
        bar_motion_detect_sensitivity.setLoading(false);

        // The push switch is on when the recent login user ID is in the returned list.
        bar_receive_alarm_push.setSwitch(alarmIDs.contains(AppPrefs.getInstance().getRecentLoginUserId(mContext)));
        bar_motion_detect_switch.setSwitch(motionDetectState == 1);

        // -1 marks motion detect as unavailable. Both motion rows get the arrow and R.string.U0
        // text, and the dependent rows are hidden.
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
            // State 0 (off) hides the human detect, sensitivity and audio alarm rows.
            if (mMotionDetectState == 0) {
                bar_human_detect_switch.setVisibility(View.GONE);
                bar_motion_detect_sensitivity.setVisibility(View.GONE);
                bar_audio_alarm.setVisibility(View.GONE);
            } else {
                // State on: shows sensitivity, shows human detect for main-list models, and shows
                // audio alarm only on 8.10.1 or later and outside model group G.
                bar_motion_detect_sensitivity.setVisibility(View.VISIBLE);

                if (DeviceModelRegistry.getInstance().isModelInMainList(mDevice.getProductId())) {
                    bar_human_detect_switch.setVisibility(View.VISIBLE);
                }

                bar_audio_alarm.getSwitch().setClickable(true);
                bar_audio_alarm.getContentView().setTextColor(Color.BLACK);
                if (mDevice.getVersion() >= JNat.getInstance().parseVersion("8.10.1")) {
                    if (!(DeviceModelRegistry.getInstance().isModelGroupG(mDevice.getProductId()))) {
                        bar_audio_alarm.setVisibility(View.VISIBLE);
                    }
                }

            }
            // Runs for both 0 and on: shows the switch, makes it and the sensitivity row
            // clickable, and writes the sensitivity number as the row text.
            bar_motion_detect_switch.setSwitchShown(true);
            bar_motion_detect_switch.setDetailText("");
            bar_motion_detect_switch.getSwitch().setClickable(true);
            bar_motion_detect_sensitivity.setArrowIcon(R.drawable.w);
            bar_motion_detect_sensitivity.setDetailText("" + motionDetectSensitivity);
            bar_motion_detect_sensitivity.setClickable(true);
        }
    }

    /**
     * Stores the read state and re-enables the audio switch; 1 shows as on.
     */
    protected void onRetGetDeviceAudioAlarmState(String id, int code, int channelIndex, int audioAlarmState) {
        mAudioAlarmState = audioAlarmState;
        bar_audio_alarm.setLoading(false);
        bar_audio_alarm.setSwitch(mAudioAlarmState == 1);

        bar_audio_alarm.getSwitch().setClickable(true);
        bar_audio_alarm.getContentView().setTextColor(Color.BLACK);
    }

    /**
     * -1 from the device turns the row into an arrow with R.string.U0 text and leaves the switch
     * hidden. Any other value shows the switch, where 1 is on.
     */
    protected void onRetGetDeviceHumanDetectState(String id, int code, int channelIndex, int humaniodDetectState) {
        mHumanDetectState = humaniodDetectState;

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
     * The switch is set before the branch, so -1 also leaves it off. -1 then switches the row to
     * the arrow form, while other values make the switch visible and clickable.
     */
    protected void onRetGetDeviceLowPowerAlarmState(String id, int code, int channelIndex, int lowPowerAlarmState) {
        mLowPowerAlarmState = lowPowerAlarmState;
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
     * Clears loading, then decides whether the row can be clicked.
     */
    protected void onRetGetDevicePirInterval(String id, int code, int channelIndex, int pirInterval) {
        mPirInterval = pirInterval;
        bar_pir_interval.setLoading(false);

        // -1 makes the row not clickable, so the interval dialog cannot open with a cached value
        // that would give item -16.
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

    /**
     * The plan fields are stored before the -1 check, so the dialog is preset from whatever the
     * device returned.
     */
    protected void onRetGetDevicePirPlanTime(String id, int code, int channelIndex, int pirStartTime, int pirStartTime2, int pirEndTime, int pirEndTime2) {
        mPirStartTime = pirStartTime;
        mPirStartTime2 = pirStartTime2;
        mPirEndTime = pirEndTime;
        mPirEndTime2 = pirEndTime2;

        bar_pir_plan_time.setLoading(false);

        // Only the start hour is checked for -1. It makes the row not clickable and shows
        // R.string.U0.
        if (mPirStartTime == -1) {
            bar_pir_plan_time.setClickable(false);
            bar_pir_plan_time.setArrowIcon(R.drawable.U0);
            bar_pir_plan_time.setArrowShown(true);
            bar_pir_plan_time.setDetailText(R.string.U0);
        } else {
            bar_pir_plan_time.setClickable(true);

            // Times in seconds since midnight, used only for the comparisons. Example: 22:30 is
            // 81000 and 06:00 is 21600.
            int nPirStartTime = pirStartTime * 60 * 60 + pirStartTime2 * 60;
            int nPirEndTime = pirEndTime * 60 * 60 + pirEndTime2 * 60;

            String sPirStartTime = "";
            String sPirStartTime2 = "";
            String sPirEndTime = "";
            String sPirEndTime2 = "";
            // Each part is padded to two digits. Example: 7 becomes "07", while 12 stays "12".
            if (pirStartTime >= 10) {
                sPirStartTime = "" + pirStartTime;
            } else {
                sPirStartTime = "0" + pirStartTime;
            }

            if (pirStartTime2 >= 10) {
                sPirStartTime2 = "" + pirStartTime2;
            } else {
                sPirStartTime2 = "0" + pirStartTime2;
            }

            if (pirEndTime >= 10) {
                sPirEndTime = "" + pirEndTime;
            } else {
                sPirEndTime = "0" + pirEndTime;
            }

            if (pirEndTime2 >= 10) {
                sPirEndTime2 = "" + pirEndTime2;
            } else {
                sPirEndTime2 = "0" + pirEndTime2;
            }

            // Start and end both at 00:00 shows the whole day.
            if (nPirStartTime == 0 && nPirEndTime == 0) {

                bar_pir_plan_time.setDetailText("00:00~24:00");
            } else if (nPirStartTime <= nPirEndTime) {//开始时间小于结束时间
                bar_pir_plan_time.setDetailText(sPirStartTime + ":" + sPirStartTime2 + "~" + sPirEndTime + ":" + sPirEndTime2);
            } else if (nPirStartTime > nPirEndTime && nPirEndTime != 0) {//开始时间大于结束时间，跨越零点
                bar_pir_plan_time.setDetailText(sPirStartTime + ":" + sPirStartTime2 + "~24:00," + "00:00~" + sPirEndTime + ":" + sPirEndTime2);
            } else if (nPirStartTime > nPirEndTime && nPirEndTime == 0) {//开始时间大于结束时间，结束于零点
                bar_pir_plan_time.setDetailText(sPirStartTime + ":" + sPirStartTime2 + "~" + "24:00");
            } else {
                bar_pir_plan_time.setDetailText("00:00~24:00");
            }
        }

    }

    /**
     * The channel in the reply becomes mPirChannelIndex and the PIR title is redrawn with it plus
     * 1.
     */
    protected void onRetGetDevicePirState(String id, int code, int channelIndex, int pirState) {
        mPirChannelIndex = channelIndex;
        bar_pir_title.setDetailText(mContext.getString(R.string.n) + (mPirChannelIndex + 1));
        mPirState = pirState;

        bar_pir_state.setLoading(false);
        // The switch is set before the -1 branch, so -1 shows as off with the arrow and
        // R.string.U0 text.
        bar_pir_state.setSwitch(mPirState == 1);

        if (mPirState == -1) {
            bar_pir_state.setArrowIcon(R.drawable.U0);
            bar_pir_state.setArrowShown(true);
            bar_pir_state.setDetailText(R.string.U0);
        } else {
            bar_pir_state.setSwitchShown(true);
            bar_pir_state.setDetailText("");
            bar_pir_state.getSwitch().setClickable(true);
        }

        // The interval and plan rows are visible only while the PIR state is 1; both 0 and -1 hide
        // them.
        if (mPirState == 1) {
            bar_pir_interval.setVisibility(View.VISIBLE);
            bar_pir_plan_time.setVisibility(View.VISIBLE);
        } else {
            bar_pir_interval.setVisibility(View.GONE);
            bar_pir_plan_time.setVisibility(View.GONE);
        }
    }

    /**
     * Adopts the reply's channel for the remark, clears loading and shows the returned text, then
     * rewrites the title with the channel plus 1.
     */
    protected void onRetGetDevicePushRemark(String id, int code, int channelIndex, String remarks) {
        mPushRemarkChannelIndex = channelIndex;
        bar_push_remark.setLoading(false);
        bar_push_remark.setDetailText(remarks);

        bar_push_remark_title.setDetailText(mContext.getString(R.string.n) + (mPushRemarkChannelIndex + 1));
    }

    /**
     * Stores the written state and re-enables the switch that was disabled when the tap was sent.
     */
    protected void onRetSetDeviceAudioAlarmState(String id, int code, int audioAlarmState) {
        mAudioAlarmState = audioAlarmState;
        bar_audio_alarm.getSwitch().setClickable(true);
        bar_audio_alarm.setLoading(false);
        bar_audio_alarm.setSwitch(mAudioAlarmState == 1);
    }

    /**
     * Re-enables the human detect switch and shows the returned state, where 1 is on.
     */
    protected void onRetSetDeviceHumanDetectState(String id, int code, int humaniodDetectState) {
        mHumanDetectState = humaniodDetectState;

        bar_human_detect_switch.getSwitch().setClickable(true);
        bar_human_detect_switch.setLoading(false);
        bar_human_detect_switch.setSwitch(mHumanDetectState == 1);
    }

    /**
     * Stores the returned low-power state and unlocks the switch. 1 shows as on.
     */
    protected void onRetSetDeviceLowPowerAlarmState(String id, int code, int channelIndex, int lowPowerAlarmState) {

        mLowPowerAlarmState = lowPowerAlarmState;
        bar_low_power_state.getSwitch().setClickable(true);
        bar_low_power_state.setLoading(false);
        bar_low_power_state.setSwitch(mLowPowerAlarmState == 1);
    }

    protected void onRetSetDeviceMotionDetectSensitivityEx(String id, int code, int channelIndex, int motionDetectSensitivity) {
        // The sensitivity dialog is dismissed again if mDialog still holds it, and the field is
        // cleared afterwards so a later reply does not act on it.
        if (mDialog != null && mDialog == mSensitivityDialog) {
            mDialog.dismiss();
            mDialog = null;
        }

        // The reply's sensitivity replaces the cache, so the next dialog opens at this value. For
        // group M that is the value minus 1 as the item.
        mMotionDetectSensitivity = motionDetectSensitivity;
        bar_motion_detect_sensitivity.setLoading(false);
        bar_motion_detect_sensitivity.setClickable(true);
        bar_motion_detect_sensitivity.setDetailText("" + mMotionDetectSensitivity);
    }

    /**
     * Besides redrawing the switch, this applies the same dependent-row visibility rule as the
     * read handler.
     */
    protected void onRetSetDeviceMotionDetectStateEx(String id, int code, int channelIndex, int motionDetectState) {
        mMotionDetectState = motionDetectState;

        bar_motion_detect_switch.getSwitch().setClickable(true);
        bar_motion_detect_switch.setLoading(false);
        bar_motion_detect_switch.setSwitch(motionDetectState == 1);

        // 0 hides human detect, sensitivity and audio alarm. Any other value takes the branch that
        // shows them under the same version, group G and main-list checks.
        if (mMotionDetectState == 0) {
            bar_human_detect_switch.setVisibility(View.GONE);
            bar_motion_detect_sensitivity.setVisibility(View.GONE);
            bar_audio_alarm.setVisibility(View.GONE);
        } else {
            bar_audio_alarm.getSwitch().setClickable(true);
            bar_audio_alarm.getContentView().setTextColor(Color.BLACK);
            if (mDevice.getVersion() >= JNat.getInstance().parseVersion("8.10.1")) {
                if (!(DeviceModelRegistry.getInstance().isModelGroupG(mDevice.getProductId()))) {
                    bar_audio_alarm.setVisibility(View.VISIBLE);
                }
            }
            bar_motion_detect_sensitivity.setVisibility(View.VISIBLE);

            if (DeviceModelRegistry.getInstance().isModelInMainList(mDevice.getProductId())) {
                bar_human_detect_switch.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Stores the returned interval and unlocks the row. The next interval dialog opens at this
     * value minus 15.
     */
    protected void onRetSetDevicePirInterval(String id, int code, int channelIndex, int pirInterval) {
        mPirInterval = pirInterval;
        bar_pir_interval.setLoading(false);
        bar_pir_interval.setClickable(true);
        bar_pir_interval.setDetailText("" + mPirInterval);
    }

    /**
     * Same formatting as onRetGetDevicePirPlanTime, but with no -1 check: the row is always made
     * clickable.
     */
    protected void onRetSetDevicePirPlanTime(String id, int code, int channelIndex, int pirStartTime, int pirStartTime2, int pirEndTime, int pirEndTime2) {
        mPirStartTime = pirStartTime;
        mPirStartTime2 = pirStartTime2;
        mPirEndTime = pirEndTime;
        mPirEndTime2 = pirEndTime2;

        bar_pir_plan_time.setLoading(false);
        bar_pir_plan_time.setClickable(true);

        // Example: an end of 23:59 is 86340 seconds. With a start of 00:00 (0) the row shows
        // "00:00~23:59".
        int nPirStartTime = pirStartTime * 60 * 60 + pirStartTime2 * 60;
        int nPirEndTime = pirEndTime * 60 * 60 + pirEndTime2 * 60;
        String sPirStartTime = "";
        String sPirStartTime2 = "";
        String sPirEndTime = "";
        String sPirEndTime2 = "";

        if (pirStartTime >= 10) {
            sPirStartTime = "" + pirStartTime;
        } else {
            sPirStartTime = "0" + pirStartTime;
        }

        if (pirStartTime2 >= 10) {
            sPirStartTime2 = "" + pirStartTime2;
        } else {
            sPirStartTime2 = "0" + pirStartTime2;
        }

        if (pirEndTime >= 10) {
            sPirEndTime = "" + pirEndTime;
        } else {
            sPirEndTime = "0" + pirEndTime;
        }

        if (pirEndTime2 >= 10) {
            sPirEndTime2 = "" + pirEndTime2;
        } else {
            sPirEndTime2 = "0" + pirEndTime2;
        }

        // Both times at 0 shows "00:00~24:00", the same as in the read handler.
        if (nPirStartTime == 0 && nPirEndTime == 0) {

            bar_pir_plan_time.setDetailText("00:00~24:00");
        } else if (nPirStartTime <= nPirEndTime) {//开始时间小于结束时间
            bar_pir_plan_time.setDetailText(sPirStartTime + ":" + sPirStartTime2 + "~" + sPirEndTime + ":" + sPirEndTime2);
        } else if (nPirStartTime > nPirEndTime && nPirEndTime != 0) {//开始时间大于结束时间，跨越零点
            bar_pir_plan_time.setDetailText(sPirStartTime + ":" + sPirStartTime2 + "~24:00," + "00:00~" + sPirEndTime + ":" + sPirEndTime2);
        } else if (nPirStartTime > nPirEndTime && nPirEndTime == 0) {//开始时间大于结束时间，结束于零点
            bar_pir_plan_time.setDetailText(sPirStartTime + ":" + sPirStartTime2 + "~" + "24:00");
        } else {
            bar_pir_plan_time.setDetailText("00:00~24:00");
        }
    }

    /**
     * Unlocks the PIR switch and shows the returned state. State 1 reveals the interval and plan
     * rows; any other value hides them.
     */
    protected void onRetSetDevicePirState(String id, int code, int channelIndex, int pirState) {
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

}
