/*
 * Reads and changes a device's alarm-related settings in one activity: alarm push for the most
 * recently logged-in user, motion and humanoid detection with their sensitivities, humanoid
 * tracking, audio and light alarms, PIR state, interval and schedule, a low-power alarm and a push
 * remark. onCreate and initView send get requests through DeviceCommands fields, one instance per
 * setting group used for both reading and writing. Most replies go to an onRetGet method that
 * stores the value in a field and takes the matching JBar row out of loading. Switch taps, and the
 * wheel or text dialogs opened from onClick, send set requests, and the onRetSet methods store the
 * value carried by the reply. Rows are shown or hidden by product group, firmware version and
 * access level, and onDestroy resets every command session.
 */
package com.lanlafen.device.settings;

import app.core.DeviceModelRegistry;
import app.db.AppPrefs;
import app.device.DeviceInfo;
import app.util2.DialogHelper;

import com.lanlafen.adapter.RangeAdapter;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.core.JNat;
import com.lanlafen.lib.wheel.WheelView;
import dialog.LoadingDialog;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * setOnClickListener(this) and the onClick override require BaseActivity to be a
 * View.OnClickListener. The mContext used throughout comes from BaseActivity, since neither is
 * declared here.
 */
public class PirAlarmSetActivity2 extends BaseActivity {

    /**
     * Device read from the intent extra "device"; its ID and password go with every command this
     * screen sends.
     */
    DeviceInfo mDevice;
    LoadingDialog mDialog;
    /**
     * Set to the motion-sensitivity dialog when it is confirmed. The set reply then dismisses
     * mDialog only while mDialog is still that same dialog, not one opened afterwards.
     */
    private LoadingDialog mSensitivityDialog;
    /**
     * Settings rows. Each starts in a loading state and is filled by the callback that answers its
     * get request.
     */
    JBar bar_receive_alarm_push;
    JBar bar_motion_detect_switch;
    JBar bar_motion_detect_sensitivity;
    JBar bar_human_detect_switch;
    JBar bar_human_detect_sensitivity;
    JBar bar_human_track_switch;
    JBar bar_audio_alarm;
    JBar bar_light_alarm;
    JBar bar_push_remark;
    JBar bar_push_remark_title;
    JBar bar_pir_state;
    JBar bar_pir_interval;
    JBar bar_pir_plan_time;
    JBar bar_pir_title;
    JBar bar_low_power_state;
    LinearLayout layout_motion_detect;
    /**
     * Read from the intent, with a default of 2 when the extra is missing. Only the value 1 makes
     * the push remark row visible and fetched.
     */
    int accessLevel;


    /**
     * User IDs the device reports in its alarm settings. The push switch is on exactly when the
     * most recently logged-in user ID is in this list, and tapping it adds or removes that ID
     * before the whole list is sent back.
     */
    List<String> mAlarmIDs = new ArrayList<>();
    int mDefenceState;
    /**
     * Switch states use 1 for on. Each row shows its switch on only for 1, and each toggle sends 1
     * when the field is 0 and 0 for any other value.
     */
    int mMotionDetectState;
    int mMotionDetectSensitivity;
    int mHumanDetectState;
    int mHumanDetectSensitivity;
    /**
     * Upper argument of the humanoid sensitivity wheel adapter, taken from the sensitivity reply.
     */
    int mHumanDetectMaxSensitivity;
    int mHumanTrackState;
    /**
     * Copy of mMotionDetectSensitivity that both motion sensitivity callbacks keep in step. The
     * motion wheel opens at this index, and mMaxSensitivity is its adapter's upper argument.
     */
    int mCurrentSensitivity;
    int mMaxSensitivity;
    int mPirState;
    /**
     * PIR interval as reported by the device; the interval wheel index is this value minus 15.
     */
    int mPirInterval;
    /**
     * Schedule start hour, edited on a 0 to 23 wheel, with mPirStartTime2 as its minute on a 0 to
     * 59 wheel. mPirEndTime and mPirEndTime2 are split the same way, and the plan-time text
     * converts each pair to seconds as hour*3600 + minute*60.
     */
    int mPirStartTime;
    int mPirStartTime2;

    int mPirEndTime;
    int mPirEndTime2;

    int mAudioAlarmState;
    int mLightAlarmState;
    int mLowPowerAlarmState;

    /**
     * One DeviceCommands instance per setting group. Each is used for both the get and the set of
     * its group, whatever its name says, and onDestroy resets each of them.
     */
    DeviceCommands alarmSettingsGetter = new DeviceCommands();
    DeviceCommands alarmIDSetter = new DeviceCommands();
    DeviceCommands motionDetectSetter = new DeviceCommands();
    DeviceCommands motionDetectSensitivitySetter = new DeviceCommands();
    DeviceCommands humanTrackGetter = new DeviceCommands();
    DeviceCommands humanDetectGetter = new DeviceCommands();
    DeviceCommands humanDetectSensitivityGetter = new DeviceCommands();
    DeviceCommands pushRemarkGetter = new DeviceCommands();
    DeviceCommands audioAlarmGetter = new DeviceCommands();
    DeviceCommands lightAlarmGetter = new DeviceCommands();
    DeviceCommands pirGetter = new DeviceCommands();
    DeviceCommands pirIntervalGetter = new DeviceCommands();
    DeviceCommands pirPlanTimeGetter = new DeviceCommands();
    DeviceCommands lowPowerAlarmGetter=new DeviceCommands();
    @Override
    protected void onCreate() {
        // Every callback registered in this method writes to JBar fields that only initView
        // assigns, so replies must not be delivered before initView has run.
        accessLevel = getIntent().getIntExtra("accessLevel", 2);
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        setContentView(R.layout.activity_pir_set_2);

            // The reply forwards only the string, the first int, the defence state and the user ID
            // list; this screen does not use the other three ints.
            alarmSettingsGetter.getDeviceAlarmSettings(mDevice.getDeviceId(), mDevice.getDevicePassword(),
                    new DeviceCommands.AlarmSettingsCallback() {
                        @Override
                        public void onAlarmSettings(String str, int i, int mDefenceState, int i2, int i3, int i4, List alarmIDs) {
                            onRetGetDeviceAlarmSettings(str, i, mDefenceState, alarmIDs);
                        }
                    });
            // The last int of the reply, i3, is treated as the motion detection state.
            motionDetectSetter.getMotionDetectState(mDevice.getDeviceId(), mDevice.getDevicePassword(),0, new DeviceCommands.MotionDetectCallback() {
                @Override
                public void onResult(String s, int i, int i2, int i3) {
                    onRetGetDeviceMotionDetectState(s,i,i3);
                }

            });
            // Humanoid detection is fetched only for products in the main list. Tracking also
            // needs isNotInBlockList to pass for this product and version, and initView uses the
            // same tests for the humanoid sensitivity and tracking rows.
            if (DeviceModelRegistry.getInstance().isModelInMainList(mDevice.getProductId())) {
                humanDetectGetter.getHumaniodDetectState(mDevice.getDeviceId(), mDevice.getDevicePassword(),0, new  DeviceCommands.HumaniodDetectCallback() {

                    @Override
                    public void onHumaniodDetectResult(String s, int i, int i2, int i3) {
                        onRetGetDeviceHumanDetectState(s,i,i2,i3);
                    }
                });
                if (DeviceModelRegistry.getInstance().isNotInBlockList(mDevice.getProductId(), mDevice.getVersion())) {
                    humanTrackGetter.getDeviceHumanoidTrackState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.StatusListener() {

                        @Override
                        public void onStatus(String s, int i, int i2, int mTrackState) {

                            // Tracking state is handled inline rather than through an onRet
                            // method: the fourth int becomes the state, and the switch is
                            // re-enabled and set from it.
                            mHumanTrackState = mTrackState;
                            bar_human_track_switch.getSwitch().setClickable(true);
                            bar_human_track_switch.setLoading(false);
                            bar_human_track_switch.setSwitch(mHumanTrackState==1);
                        }
                    });
                }
            }

        // The light alarm state is fetched only under the same group X and 8.10.1 version test
        // that makes bar_light_alarm visible in initView.
        if(DeviceModelRegistry.getInstance().isModelGroupX(mDevice.getProductId()) && mDevice.getVersion() >= JNat.getInstance().parseVersion("8.10.1") ) {
            audioAlarmGetter.getDeviceLightAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0,new DeviceCommands.LightAlarmCallback() {
                @Override
                public void onLightAlarmState(String s, int i, int i2, int i3) {
                    onRetGetDeviceLightAlarmState(s,i,i2,i3);
                }
            });
        }

        // The audio alarm state is fetched whenever the version is at least 8.10.1. initView shows
        // its row only when the product is also outside group G.
        if (mDevice.getVersion() >= JNat.getInstance().parseVersion("8.10.1")) {
            lightAlarmGetter.getAudioAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(),0,new DeviceCommands.AudioAlarmCallback2() {

                @Override
                public void onAudioAlarmState(String s, int i, int i2, int i3) {
                    onRetGetDeviceAudioAlarmState(s, i,i2,i3);
                }
            });
        }
    }

    @Override
    protected void initView() {

        bar_receive_alarm_push = (JBar)this.findViewById(R.id.Z0);
        bar_motion_detect_switch = (JBar)this.findViewById(R.id.y0);
        bar_motion_detect_sensitivity = (JBar)this.findViewById(R.id.x0);
        bar_human_detect_switch = (JBar)this.findViewById(R.id.c0);
        bar_human_detect_sensitivity = (JBar)this.findViewById(R.id.b0);
        bar_human_track_switch = (JBar)this.findViewById(R.id.d0);
        bar_push_remark = (JBar)this.findViewById(R.id.T0);
        bar_push_remark_title = (JBar)this.findViewById(R.id.U0);
        bar_receive_alarm_push.setLoading(true);
        bar_motion_detect_switch.setLoading(true);
        bar_human_detect_switch.setLoading(true);
        bar_motion_detect_sensitivity.setLoading(true);
        // The sensitivity rows stay unclickable until their get reply supplies the current value
        // and maximum used to build the wheel.
        bar_motion_detect_sensitivity.setClickable(false);
        bar_human_detect_sensitivity.setLoading(true);
        bar_human_detect_sensitivity.setClickable(false);
        bar_push_remark.setLoading(true);
        bar_push_remark.setOnClickListener(this);
        bar_motion_detect_sensitivity.setOnClickListener(this);
        bar_human_detect_sensitivity.setOnClickListener(this);
        bar_motion_detect_sensitivity.setClickable(false);
        bar_pir_title = (JBar)this.findViewById(R.id.P0);
        bar_pir_state = (JBar)this.findViewById(R.id.O0);
        bar_pir_interval = (JBar)this.findViewById(R.id.M0);
        bar_pir_plan_time = (JBar)this.findViewById(R.id.N0);
        bar_low_power_state=(JBar)this.findViewById(R.id.s0);
        layout_motion_detect = (LinearLayout)this.findViewById(R.id.k6);
        // The interval and schedule rows stay hidden until a PIR state reply of 1 shows them.
        bar_pir_interval.setVisibility(View.GONE);
        bar_pir_plan_time.setVisibility(View.GONE);
        bar_pir_interval.setOnClickListener(this);
        bar_pir_plan_time.setOnClickListener(this);
        bar_pir_state.setLoading(true);
        bar_pir_plan_time.setLoading(true);
        bar_pir_interval.setLoading(true);
        bar_low_power_state.setLoading(true);
        // The push remark row needs firmware 8.5.1 or later and accessLevel 1, and only then is
        // the remark fetched. The reply text becomes the row's detail text, which onClick later
        // pre-fills into the edit dialog.
        if (mDevice.getVersion() >= JNat.getInstance().parseVersion("8.5.1")&&accessLevel==1){
            bar_push_remark.setVisibility(View.VISIBLE);
            bar_push_remark_title.setVisibility(View.VISIBLE);
            pushRemarkGetter.getDevicePushRemark(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.PushRemarkCallback() {
                @Override
                public void onResult(String s, int i, int i2, String remarkId) {

                    bar_push_remark.setLoading(false);
                    bar_push_remark.setDetailText(remarkId);
                }
            });
        }else {
            bar_push_remark.setVisibility(View.GONE);
            bar_push_remark_title.setVisibility(View.GONE);
        }

        // Uses the same two registry tests as the tracking fetch in onCreate, so the row is shown
        // exactly when that fetch is sent.
        if (DeviceModelRegistry.getInstance().isModelInMainList(mDevice.getProductId())
                && DeviceModelRegistry.getInstance().isNotInBlockList(mDevice.getProductId(), mDevice.getVersion())) {
            bar_human_track_switch.setVisibility(View.VISIBLE);
            bar_human_track_switch.setLoading(true);
        } else {
            bar_human_track_switch.setVisibility(View.GONE);
        }

        bar_audio_alarm = (JBar) findViewById(R.id.l);
        bar_light_alarm = (JBar) findViewById(R.id.j0);
        // Shown under the same test that gates the light alarm fetch in onCreate.
        if (DeviceModelRegistry.getInstance().isModelGroupX(mDevice.getProductId()) && mDevice.getVersion() >= JNat.getInstance().parseVersion("8.10.1"))
        {
            bar_light_alarm.setVisibility(View.VISIBLE);
        } else {
            bar_light_alarm.setVisibility(View.GONE);
        }

        // Group G products do not show the audio alarm row; the audio fetch in onCreate checks
        // only the version.
        if (!DeviceModelRegistry.getInstance().isModelGroupG(mDevice.getProductId()) && mDevice.getVersion() >= JNat.getInstance().parseVersion("8.10.1"))
        {
            bar_audio_alarm.setVisibility(View.VISIBLE);
        } else {
            bar_audio_alarm.setVisibility(View.GONE);
        }

        //隐藏移动检测敏感度
        if (DeviceModelRegistry.getInstance().isModelGroupH(mDevice.getProductId())) {
            // Group H products lose both the motion switch and its sensitivity row, and the
            // sensitivity fetch is skipped. mMaxSensitivity and mCurrentSensitivity therefore stay
            // 0 for them.
            bar_motion_detect_switch.setVisibility(View.GONE);
            bar_motion_detect_sensitivity.setVisibility(View.GONE);
        } else {
            // For all other products, motion sensitivity is fetched; the reply's third and fourth
            // ints become the current value and the maximum.
            motionDetectSensitivitySetter.getMotionDetectSensitivity(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0,
                    new DeviceCommands.FiveIntListener() {
                        @Override
                        public void onFiveInts(String requestId, int msgId, int msgId2, int msgId3, int msgId4) {
                            onRetGetDeviceMotionDetectSensitivity(requestId,msgId,msgId2,msgId3,msgId4);
                        }
                    });
        }
        // Humanoid sensitivity is shown and fetched only for products in the main list.
        if (DeviceModelRegistry.getInstance().isModelInMainList(mDevice.getProductId())) {
            bar_human_detect_sensitivity.setVisibility(View.VISIBLE);
            bar_human_detect_sensitivity.setLoading(true);
            bar_human_detect_sensitivity.setClickable(false);
            humanDetectSensitivityGetter.getHumaniodSensitivity( mDevice.getDeviceId(), mDevice.getDevicePassword(), 0,
                    new DeviceCommands.HumaniodSensitivityCallback() {
                        @Override
                        public void onFiveInts(String requestId, int msgId, int msgId2,int msgId3, int msgId4) {
                            // msgId2 is dropped: msgId3 is passed on as the sensitivity and msgId4
                            // as the maximum.
                            onRetGetDeviceHumanDetectSensitivity(requestId,msgId,msgId3,msgId4);
                        }
                    });
        } else {
            bar_human_detect_sensitivity.setVisibility(View.GONE);
        }

        // The push switch changes mAlarmIDs before the reply arrives and undoes the change if the
        // device rejects it. The switch stays unclickable in between, so two taps cannot overlap.
        bar_receive_alarm_push.getSwitch().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                bar_receive_alarm_push.getSwitch().setClickable(false);
                bar_receive_alarm_push.setLoading(true);

                // The user ID is read once and captured, so the rollback in the reply acts on the
                // same ID that was added or removed.
                final String userId = AppPrefs.getInstance().getRecentLoginUserId(mContext);
                final boolean wasIn = mAlarmIDs.contains(userId);
                if (wasIn) {
                    mAlarmIDs.remove(userId);
                } else {
                    mAlarmIDs.add(userId);
                }

                // The whole list is sent, not just the one ID that changed.
                alarmIDSetter.setAlarmIds(mDevice.getDeviceId(), mDevice.getDevicePassword(), mAlarmIDs, new DeviceCommands.AlarmIdsCallback() {

                    @Override
                    public void onAlarmIdsResult(String s, int i) {
                        bar_receive_alarm_push.getSwitch().setClickable(true);
                        bar_receive_alarm_push.setLoading(false);
                        // Any non-zero result counts as failure and reverses the local change.
                        // With a list [A] and user B, a tap makes [A, B]; a failed reply removes B
                        // again and the switch shows off.
                        if (i != 0) {
                            if (wasIn) {
                                mAlarmIDs.add(userId);
                            } else {
                                mAlarmIDs.remove(userId);
                            }
                        }
                        // The switch is set from the list itself rather than from the tap, so it
                        // shows the outcome after any rollback.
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

                // Sends the opposite of the known state; onRetSetDeviceMotionDetectState stores
                // the reply's i3 as the new state.
                motionDetectSetter.setMotionDetectState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mMotionDetectState == 0 ? 1 : 0, 0,
                        new DeviceCommands.MotionDetectSetCallback() {

                            @Override
                            public void onMotionDetectSet(String str, int i, int i2, int i3) {
                                onRetSetDeviceMotionDetectState(str,i,i3);
                            }
                        });
            }
        });

        bar_human_track_switch.getSwitch().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                bar_human_track_switch.getSwitch().setClickable(false);
                bar_human_track_switch.setLoading(true);

                // The reply is applied inline, like the tracking fetch: the reported state
                // replaces mHumanTrackState and re-enables the switch.
                humanTrackGetter.setHumaniodTrackState( mDevice.getDeviceId(), mDevice.getDevicePassword(),
                        mHumanTrackState == 0 ? 1 : 0, 0, new DeviceCommands.HumaniodTrackStateListener() {

                            @Override
                            public void onHumaniodTrackState( String s,  int i, int i2, int trackState) {
                                mHumanTrackState = trackState;
                                bar_human_track_switch.getSwitch().setClickable(true);
                                bar_human_track_switch.setLoading(false);
                                bar_human_track_switch.setSwitch(mHumanTrackState==1);
                            }
                        });
            }
        });

        bar_human_detect_switch.getSwitch().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                bar_human_detect_switch.getSwitch().setClickable(false);
                bar_human_detect_switch.setLoading(true);

                // The new humanoid detection state is taken from the reply's i3, not from the
                // value sent.
                humanDetectGetter.setDeviceHumaniodDetectState( mDevice.getDeviceId(), mDevice.getDevicePassword(),
                        mHumanDetectState==0?1:0, 0, new DeviceCommands.DetectStateCallback() {

                            @Override
                            public void onDetectStateResult(String str, int i, int i2, int i3) {
                                onRetSetDeviceHumanDetectState(str,i,i3);
                            }
                        });
            }
        });

        bar_audio_alarm.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {

                bar_audio_alarm.getSwitch().setClickable(false);
                bar_audio_alarm.setLoading(true);

               // The reply's i3 is stored as mAudioAlarmState, so the switch shows what the device
               // reports.
               audioAlarmGetter.setAudioAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mAudioAlarmState==0?1:0,0, new DeviceCommands.AudioAlarmCallback() {
                   @Override
                   public void onResult(String s, int i, int i2, int i3) {
                       onRetSetDeviceAudioAlarmState(s, i,i3);
                   }
               });
            }
        });

        bar_light_alarm.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {

                bar_light_alarm.getSwitch().setClickable(false);
                bar_light_alarm.setLoading(true);

                // The reply's result becomes mLightAlarmState and sets the switch.
                lightAlarmGetter.setLightAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mLightAlarmState==0?1:0, 0, new DeviceCommands.LightAlarmStateListener() {
                    @Override
                    public void onLightAlarmState(String requestId, int msgId, int msgId2, int result) {
                        onRetSetDeviceLightAlarmState(requestId, msgId,result);
                    }
                });
            }
        });
        bar_pir_state.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {

                bar_pir_state.getSwitch().setClickable(false);
                bar_pir_state.setLoading(true);

                // The PIR reply also shows or hides the interval and schedule rows according to
                // the returned state.
                pirGetter.setDevicePirState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mPirState==0?1:0, 0, new DeviceCommands.PirStateListener() {

                    @Override
                    public void onResponse(String requestId, int msgId, int msgId2, int result) {
                        onRetSetDevicePirState(requestId, msgId,msgId2,result);
                    }
                });
            }
        });

        // The interval and schedule fetches below are sent whatever the PIR state is; their rows
        // become visible only when the state is 1.
        pirGetter.getPirState(mDevice.getDeviceId(), mDevice.getDevicePassword(),0, new DeviceCommands.PirStateCallback() {
            @Override
            public void onResult(String s, int i, int i2, int pirState) {
                onRetGetDevicePirState(s,i,i2,pirState);
            }
        });

        pirIntervalGetter.getPirAlarmInterval(mDevice.getDeviceId(), mDevice.getDevicePassword(),0, new DeviceCommands.PirIntervalCallback() {
            @Override
            public void onResult(String s, int i, int i2, int pirInterval) {

                onRetGetDevicePirInterval(s,i,i2,pirInterval);
            }
        });

        // The reply gives start hour, start minute, end hour and end minute, in that order.
        pirPlanTimeGetter.getPirPlanTime(mDevice.getDeviceId(), mDevice.getDevicePassword(),0, new DeviceCommands.PirPlanTimeCallback() {
            @Override
            public void onResult(String s, int i, int i2, int pirStartTime, int pirStartTime2, int pirEndTime, int pirEndTime2) {
                onRetGetDevicePirPlanTime(s,i,i2,pirStartTime,pirStartTime2,pirEndTime,pirEndTime2);
            }
        });
       // The low-power alarm state is fetched for every device; its switch handler is set just
       // below.
       lowPowerAlarmGetter.getDeviceLowPowerAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.LowPowerAlarmCallback() {
           @Override
           public void onLowPowerAlarmState(String s, int i, int i2, int lowPowerAlarmState) {

               onRetGetDeviceLowPowerAlarmState(s,i,i2,lowPowerAlarmState);
           }
       });
        bar_low_power_state.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bar_low_power_state.getSwitch().setClickable(false);
                bar_low_power_state.setLoading(true);

                // Toggles the low-power alarm; the reply's last int becomes the stored state.
                lowPowerAlarmGetter.setDeviceLowPowerAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mLowPowerAlarmState==0?1:0, 0, new DeviceCommands.LowPowerAlarmCallback2() {
                    @Override
                    public void onResult(String s, int i, int i2, int lowPowerAlarmState) {
                        onRetSetDeviceLowPowerAlarmState(s,i,i2,lowPowerAlarmState);
                    }
                });
            }
        });

    }

    @Override
    public void onClick(View v) {

        // Handles taps on the rows registered with setOnClickListener(this). Each branch builds a
        // dialog into mDialog and fills it from the stored fields or, for the remark, from the row
        // text. On confirm, it sends the chosen value.
        int id = v.getId();

        if(id == R.id.x0) {
            mDialog = new LoadingDialog.Builder(this.mContext).setTitle(R.string.G).setView(R.layout.layout_menu_wheel_2,true).setPositiveButton(R.string.r4).setNegativeButton(R.string.j).setDialogListener(new LoadingDialog.DialogListener() {

                @Override
                public void onShow(LoadingDialog dialog) {
                }

                @Override
                public void onCancel(LoadingDialog dialog) {
                }

                @Override
                public void onConfirm(LoadingDialog dialog) {

                    // The chosen value is read from the dialog passed to onConfirm.
                    WheelView wv = (WheelView) dialog.getView().findViewById(R.id.r3);
                    // The wheel index is sent directly as the sensitivity, matching an adapter
                    // whose lower argument is 0.
                    final int sensitivity = wv.getCurrentItem();
                    // Records which dialog the pending set belongs to, for the check in
                    // onRetSetDeviceMotionDetectSensitivity.
                    mSensitivityDialog = mDialog;
                    mDialog.dismiss();
                    bar_motion_detect_sensitivity.setLoading(true);
                    bar_motion_detect_sensitivity.setClickable(false);

                    motionDetectSensitivitySetter.setDeviceMotionDetectSensitivityEx(mDevice.getDeviceId(), mDevice
                                    .getDevicePassword(), sensitivity,0,
                            new DeviceCommands.MotionSensitivityExCallback() {

                                @Override
                                public void onMotionSensitivityExSet(String str, int i, int i2, int i3) {
                                    onRetSetDeviceMotionDetectSensitivity(str,i,i3);
                                }
                            });
                }
            }).create();
            // The wheel is configured after create(), on the dialog's own view, and opens at
            // mCurrentSensitivity.
            WheelView wv = (WheelView) mDialog.getView().findViewById(R.id.r3);
            RangeAdapter adapter = new RangeAdapter(mContext, 0,
                    mMaxSensitivity
            );
            wv.setViewAdapter(adapter);
            wv.setCurrentItem(mCurrentSensitivity);
            wv.setCyclic(true);

        } else if(id == R.id.b0) {
            // Same flow as the motion branch, using the humanoid fields with the same wheel layout
            // and id.
            mDialog = new LoadingDialog.Builder(this.mContext).setTitle(R.string.G).setView(R.layout.layout_menu_wheel_2,true)
                    .setPositiveButton(R.string.r4).setNegativeButton(R.string.j).setDialogListener(new LoadingDialog.DialogListener() {

                @Override
                public void onShow(LoadingDialog dialog) {
                }

                @Override
                public void onCancel(LoadingDialog dialog) {
                }

                @Override
                public void onConfirm(LoadingDialog dialog) {

                    WheelView wv = (WheelView) dialog.getView().findViewById(R.id.r3);
                    final int sensitivity = wv.getCurrentItem();
                    // Unlike the motion branch, no dialog reference is kept.
                    // onRetSetDeviceHumanDetectSensitivity dismisses whatever mDialog holds when
                    // the reply arrives.
                    mDialog.dismiss();
                    bar_human_detect_sensitivity.setLoading(true);
                    bar_human_detect_sensitivity.setClickable(false);

                    humanDetectSensitivityGetter.setHumaniodSensitivity(mDevice.getDeviceId(), mDevice
                                    .getDevicePassword(), sensitivity,0,
                            new DeviceCommands.HumaniodSensitivityListener() {

                                @Override
                                public void onHumaniodSensitivity(String str, int i, int i2, int i3) {
                                    onRetSetDeviceHumanDetectSensitivity(str,i,i3);
                                }
                            });
                }
            }).create();
            WheelView wv = (WheelView) mDialog.getView().findViewById(R.id.r3);
            RangeAdapter adapter = new RangeAdapter(mContext, 0,
                    mHumanDetectMaxSensitivity
            );
            wv.setViewAdapter(adapter);
            wv.setCurrentItem(mHumanDetectSensitivity);
            wv.setCyclic(true);

        }  else if(id == R.id.M0) {
            mDialog = new LoadingDialog.Builder(this.mContext)
                    .setTitle(R.string.z)
                    .setView(R.layout.layout_menu_wheel_2,true)
                    .setPositiveButton(R.string.r4)
                    .setNegativeButton(R.string.j)
                    .setDialogListener(new LoadingDialog.DialogListener() {
                        @Override
                        public void onShow(LoadingDialog dialog) {
                        }

                        @Override
                        public void onCancel(LoadingDialog dialog) {
                        }

                        @Override
                        public void onConfirm(LoadingDialog dialog) {

                            WheelView wv = (WheelView) dialog.getView().findViewById(R.id.r3);
                            // Wheel index i stands for an interval of i+15, matching the adapter's
                            // lower argument of 15; index 45 sends 60.
                            final int interval = wv.getCurrentItem()+15;
                            Log.e("my","onSelection:"+interval);
                            mDialog.dismiss();
                            bar_pir_interval.setLoading(true);
                            bar_pir_interval.setClickable(false);

                            pirIntervalGetter.setPirInterval(mDevice.getDeviceId(), mDevice
                                            .getDevicePassword(), interval, 0,
                                    new DeviceCommands.PirIntervalCallback2() {

                                        @Override
                                        public void onPirIntervalResult(String str, int i, int i2, int i3) {
                                            onRetSetDevicePirInterval(str,i,i2,i3);

                                        }
                                    });
                        }
                    })
                    .create();
            WheelView wv = (WheelView) mDialog.getView().findViewById(R.id.r3);
            RangeAdapter adapter = new RangeAdapter(mContext, 15,180);
            wv.setViewAdapter(adapter);
            // Opens at the stored interval with the same offset: an mPirInterval of 60 selects
            // index 45.
            wv.setCurrentItem(mPirInterval-15);
            wv.setCyclic(true);

        }  else if(id == R.id.N0) {
            // The schedule dialog has four wheels: start hour, start minute, end hour and end
            // minute.
            mDialog = new LoadingDialog.Builder(this.mContext)
                    .setTitle(R.string.A)
                    .setView(R.layout.layout_menu_wheel_4,true)
                    .setPositiveButton(R.string.r4)
                    .setNegativeButton(R.string.j)
                    .setDialogListener(new LoadingDialog.DialogListener() {
                        @Override
                        public void onShow(LoadingDialog dialog) {
                        }

                        @Override
                        public void onCancel(LoadingDialog dialog) {
                        }

                        @Override
                        public void onConfirm(LoadingDialog dialog) {

                            WheelView wv = (WheelView) dialog.getView().findViewById(R.id.s3);
                            WheelView wv2 = (WheelView) dialog.getView().findViewById(R.id.t3);
                            WheelView wv3 = (WheelView) dialog.getView().findViewById(R.id.u3);
                            WheelView wv4 = (WheelView) dialog.getView().findViewById(R.id.v3);
                            // Each wheel index equals its value, since every adapter below starts
                            // at 0; index 22 on the first wheel is hour 22.
                            final int startTime = wv.getCurrentItem();
                            final int startTime2 = wv2.getCurrentItem();
                            final int endTime = wv3.getCurrentItem();
                            final int endTime2 = wv4.getCurrentItem();
                            Log.e("my","onSelection:"+startTime+"~"+startTime2);

                            mDialog.dismiss();
                            bar_pir_plan_time.setLoading(true);
                            bar_pir_plan_time.setClickable(false);

                            // All four parts are sent together, and the reply's four values
                            // replace the stored schedule.
                            pirPlanTimeGetter.setPirPlanTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), startTime, startTime2
                            	, endTime, endTime2, 0, new DeviceCommands.PirPlanCallback() {
									@Override
									public void onPirPlanResult(String requestId, int msgId, int msgId2, int pirStartTime,int pirStartTime2, int pirEndTime, int pirEndTime2) {
										onRetSetDevicePirPlanTime(requestId,msgId,msgId2,pirStartTime,pirStartTime2,pirEndTime,pirEndTime2);
									}
								});

                        }
                    })
                    .create();
            // Hour wheels run from 0 to 23 and minute wheels from 0 to 59, each opened at the
            // stored value.
            WheelView wv = (WheelView) mDialog.getView().findViewById(R.id.s3);
            RangeAdapter adapter = new RangeAdapter(mContext, 0,23);
            wv.setViewAdapter(adapter);
            wv.setCurrentItem(mPirStartTime);
            wv.setCyclic(true);

            WheelView wv2 = (WheelView) mDialog.getView().findViewById(R.id.t3);
            RangeAdapter adapter2 = new RangeAdapter(mContext, 0,59);
            wv2.setViewAdapter(adapter2);
            wv2.setCurrentItem(mPirStartTime2);
            wv2.setCyclic(true);

            WheelView wv3 = (WheelView) mDialog.getView().findViewById(R.id.u3);
            RangeAdapter adapter3 = new RangeAdapter(mContext, 0,23);
            wv3.setViewAdapter(adapter3);
            wv3.setCurrentItem(mPirEndTime);
            wv3.setCyclic(true);

            WheelView wv4 = (WheelView) mDialog.getView().findViewById(R.id.v3);
            RangeAdapter adapter4 = new RangeAdapter(mContext, 0,59);
            wv4.setViewAdapter(adapter4);
            wv4.setCurrentItem(mPirEndTime2);
            wv4.setCyclic(true);
        }  else if(id == R.id.T0) {
            // Text input dialog for the push remark. Entering text sends it as the new remark, and
            // the row then shows the remark the reply returns.
            mDialog = DialogHelper.createInputDialog(this.mContext,mContext.getString(R.string.l3), "", "", new DialogHelper.TextInputCallback() {
                @Override
                public void onTextEntered(final String str) {

                    bar_push_remark.setLoading(true);

                    pushRemarkGetter.setDevicePushRemark(mDevice.getDeviceId(), mDevice.getDevicePassword(), str, 0, new DeviceCommands.PushRemarkListener() {

                        @Override
                        public void onResponse(String s, int i, int i2, String remark) {
                            bar_push_remark.setLoading(false);
                            bar_push_remark.setDetailText(remark);

                        }
                    });
                }
            });
            // Pre-fills the input with the remark the row currently shows.
            mDialog.getInputView().setText(bar_push_remark.getDetailText());
        }
    }

    /**
     * Replaces mAlarmIDs with the device's list, so later push toggles edit that list in place.
     */
    protected void onRetGetDeviceAlarmSettings(String str, int i, int mDefenceState2, List<String> alarmIDs) {
        mDefenceState = mDefenceState2;
        mAlarmIDs = alarmIDs;
        // The motion switch becomes clickable here, not in onRetGetDeviceMotionDetectState. This
        // reply also ends loading on the humanoid detection and motion rows.
        bar_motion_detect_switch.getSwitch().setClickable(true);

        bar_human_detect_switch.setLoading(false);
        bar_receive_alarm_push.setLoading(false);
        bar_motion_detect_switch.setLoading(false);
        // The push switch is on only when the most recently logged-in user's ID is in the returned
        // list.
        bar_receive_alarm_push.setSwitch(alarmIDs.contains(AppPrefs.getInstance().getRecentLoginUserId(mContext)));
    }

    /**
     * Stores the audio alarm state, shows it on the switch, enables the switch and sets the row
     * text to black.
     */
    protected void onRetGetDeviceAudioAlarmState(String requestId, int msgId, int seq, int alarmState) {
        mAudioAlarmState = alarmState;
        bar_audio_alarm.setLoading(false);
        bar_audio_alarm.setSwitch(mAudioAlarmState == 1);
        bar_audio_alarm.getSwitch().setClickable(true);
        bar_audio_alarm.getContentView().setTextColor(Color.BLACK);
    }

    /**
     * Stores the current humanoid sensitivity and its maximum, which sizes the wheel in onClick,
     * then enables the row.
     */
    protected void onRetGetDeviceHumanDetectSensitivity(String requestId, int msgId, int mHumanDetectSensitivity2, int mHumanDetectMaxSensitivity2) {
        mHumanDetectSensitivity = mHumanDetectSensitivity2;
        mHumanDetectMaxSensitivity = mHumanDetectMaxSensitivity2;

        bar_human_detect_sensitivity.setLoading(false);
        bar_human_detect_sensitivity.setClickable(true);
        bar_human_detect_sensitivity.setDetailText(""+mHumanDetectSensitivity);
    }

    /**
     * The parameter has the same name as the field, so the assignment must go through this.
     */
    protected void onRetGetDeviceHumanDetectState(String requestId, int msgId, int seq, int mHumanDetectState)
    {
        this.mHumanDetectState = mHumanDetectState;
        bar_human_detect_switch.setLoading(false);
        bar_human_detect_switch.setSwitch(this.mHumanDetectState == 1);
        bar_human_detect_switch.getSwitch().setClickable(true);
    }

    /**
     * Light alarm counterpart of onRetGetDeviceAudioAlarmState, with the same switch, clickability
     * and text colour steps.
     */
    protected void onRetGetDeviceLightAlarmState(String requestId, int msgId, int seq, int alarmState) {
        Log.e("qq","ssss"+alarmState);
        mLightAlarmState = alarmState;
        bar_light_alarm.setLoading(false);
        bar_light_alarm.setSwitch(mLightAlarmState == 1);
        bar_light_alarm.getSwitch().setClickable(true);
        bar_light_alarm.getContentView().setTextColor(Color.BLACK);
    }

    /**
     * Stores the low-power state, shows the switch, clears the detail text and enables the switch.
     */
    protected void onRetGetDeviceLowPowerAlarmState(String requestId, int msgId, int seq, int s) {
        mLowPowerAlarmState=s;
        bar_low_power_state.setLoading(false);
        bar_low_power_state.setSwitch(mLowPowerAlarmState == 1);
        bar_low_power_state.setSwitchShown(true);
        bar_low_power_state.setDetailText("");
        bar_low_power_state.getSwitch().setClickable(true);
    }

    /**
     * Stores the motion sensitivity and its maximum. mCurrentSensitivity gets the same value, so
     * the wheel opens on it.
     */
    protected void onRetGetDeviceMotionDetectSensitivity(String requestId, int msgId, int msgId2, int mMotionDetectSensitivity2, int mMaxSensitivity2) {
        mMotionDetectSensitivity = mMotionDetectSensitivity2;
        mMaxSensitivity = mMaxSensitivity2;
        mCurrentSensitivity = mMotionDetectSensitivity;

        bar_motion_detect_sensitivity.setLoading(false);
        bar_motion_detect_sensitivity.setClickable(true);
        bar_motion_detect_sensitivity.setDetailText(""+mMotionDetectSensitivity);
    }

    /**
     * Updates only the stored state and the switch; clickability comes from
     * onRetGetDeviceAlarmSettings or a set reply.
     */
    protected void onRetGetDeviceMotionDetectState(String requestId, int msgId, int state) {
        mMotionDetectState = state;
        bar_motion_detect_switch.setLoading(false);
        bar_motion_detect_switch.setSwitch(mMotionDetectState == 1);
    }

    /**
     * Shows the interval as a plain number in the row's detail text.
     */
    protected void onRetGetDevicePirInterval(String requestId, int msgId, int msgId2, int pirInterval) {
        mPirInterval=pirInterval;
        bar_pir_interval.setLoading(false);
        bar_pir_interval.setClickable(true);

        bar_pir_interval.setDetailText(""+mPirInterval);

    }

    /**
     * Stores the schedule and shows it as text, using the same formatting as
     * onRetSetDevicePirPlanTime; a change to one needs the same change in the other.
     */
    protected void onRetGetDevicePirPlanTime(String requestId, int msgId, int msgId2, int pirStartTime, int pirStartTime2, int pirEndTime, int pirEndTime2)
    {
        mPirStartTime = pirStartTime;
        mPirStartTime2 = pirStartTime2;
        mPirEndTime = pirEndTime;
        mPirEndTime2 = pirEndTime2;

        bar_pir_plan_time.setLoading(false);
        bar_pir_plan_time.setClickable(true);

        // Start and end are compared as seconds since midnight: 22:30 gives 81000 and 06:05 gives
        // 21900.
        int startTimeS = mPirStartTime*60*60+mPirStartTime2*60;
        int endTimeS = mPirEndTime*60*60+mPirEndTime2*60;

        String sHour = "";
        String eHour = "";
        String sMin = "";
        String eMin = "";
        // Each part under 10 gets a leading zero, so hour 6 becomes "06" and minute 5 becomes
        // "05".
        if(mPirStartTime>=10){
            sHour+=mPirStartTime;
        }else {
            sHour+="0"+mPirStartTime;
        }

        if(mPirStartTime2>=10){
            sMin+=mPirStartTime2;
        }else {
            sMin+="0"+mPirStartTime2;
        }


        if(mPirEndTime>=10){
            eHour+=mPirEndTime;
        }else {
            eHour+="0"+mPirEndTime;
        }

        if(mPirEndTime2>=10){
            eMin+=mPirEndTime2;
        }else {
            eMin+="0"+mPirEndTime2;
        }

        // A start and end of 00:00 both mean the whole day. A start not after the end is a single
        // range, such as 08:00~18:30.
        if(startTimeS == 0 && endTimeS == 0){
            bar_pir_plan_time.setDetailText("00:00~24:00");
        }else if(startTimeS <= endTimeS){
            bar_pir_plan_time.setDetailText(sHour+":"+sMin+"~"+eHour+":"+eMin);
        }else if(startTimeS > endTimeS && endTimeS != 0){
            bar_pir_plan_time.setDetailText(sHour+":"+sMin+"~24:00,00:00~"+eHour+":"+eMin);
        }else if(startTimeS > endTimeS && endTimeS == 0){
            bar_pir_plan_time.setDetailText(sHour+":"+sMin+"~24:00");
        }else {
            bar_pir_plan_time.setDetailText("00:00~24:00");
        }
    }

    /**
     * Stores the PIR state and enables its switch. The interval and schedule rows are shown only
     * for state 1.
     */
    protected void onRetGetDevicePirState(String requestId, int msgId, int seq, int result) {
        mPirState = result;
        bar_pir_state.setLoading(false);
        bar_pir_state.setSwitch(mPirState == 1);
        bar_pir_state.setSwitchShown(true);
        bar_pir_state.setDetailText("");
        bar_pir_state.getSwitch().setClickable(true);
        if(mPirState==1){
            bar_pir_interval.setVisibility(View.VISIBLE);
            bar_pir_plan_time.setVisibility(View.VISIBLE);
        }else {
            bar_pir_interval.setVisibility(View.GONE);
            bar_pir_plan_time.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the audio alarm state from the set reply and re-enables the switch.
     */
    protected void onRetSetDeviceAudioAlarmState(String requestId, int msgId, int alarmState) {
        mAudioAlarmState = alarmState;
        bar_audio_alarm.getSwitch().setClickable(true);
        bar_audio_alarm.setLoading(false);
        bar_audio_alarm.setSwitch(mAudioAlarmState == 1);
    }

    /**
     * Dismisses and clears any open dialog, then stores and shows the sensitivity the device
     * returned.
     */
    protected void onRetSetDeviceHumanDetectSensitivity(String requestId, int msgId, int mHumanDetectSensitivity2) {
        if(this.mDialog != null) {
            this.mDialog.dismiss();
            this.mDialog = null;
        }
        mHumanDetectSensitivity = mHumanDetectSensitivity2;
        bar_human_detect_sensitivity.setLoading(false);
        bar_human_detect_sensitivity.setClickable(true);
        bar_human_detect_sensitivity.setDetailText(""+mHumanDetectSensitivity);
    }

    protected void onRetSetDeviceHumanDetectState(String requestId, int msgId, int mHumanDetectState)
    {
        this.mHumanDetectState = mHumanDetectState;
        bar_human_detect_switch.getSwitch().setClickable(true);
        bar_human_detect_switch.setLoading(false);
        bar_human_detect_switch.setSwitch(this.mHumanDetectState == 1);
    }

    protected void onRetSetDeviceLightAlarmState(String requestId, int msgId, int alarmState) {
        mLightAlarmState = alarmState;
        bar_light_alarm.getSwitch().setClickable(true);
        bar_light_alarm.setLoading(false);
        bar_light_alarm.setSwitch(mLightAlarmState == 1);
    }

    /**
     * Stores the low-power state the device reports after a set and re-enables the switch.
     */
    protected void onRetSetDeviceLowPowerAlarmState(String requestId, int msgId, int msgId2, int s) {
        mLowPowerAlarmState=s;
        bar_low_power_state.getSwitch().setClickable(true);
        bar_low_power_state.setLoading(false);
        bar_low_power_state.setSwitch(mLowPowerAlarmState == 1);
    }
    protected void onRetSetDeviceMotionDetectSensitivity(String requestId, int msgId, int mMotionDetectSensitivity2) {
        // Dismisses only while mDialog is still the confirmed motion dialog; if another dialog has
        // replaced it since, that dialog stays open.
        if(this.mDialog != null && this.mDialog == this.mSensitivityDialog) {
            this.mDialog.dismiss();
            this.mDialog = null;
        }
        mMotionDetectSensitivity = mMotionDetectSensitivity2;
        // Keeps mCurrentSensitivity equal to the new value, so the next wheel opens there.
        mCurrentSensitivity = mMotionDetectSensitivity;

        bar_motion_detect_sensitivity.setLoading(false);
        bar_motion_detect_sensitivity.setClickable(true);
        bar_motion_detect_sensitivity.setDetailText(""+mMotionDetectSensitivity);
    }

    protected void onRetSetDeviceMotionDetectState(String requestId, int msgId, int state) {
        mMotionDetectState = state;
        bar_motion_detect_switch.getSwitch().setClickable(true);
        bar_motion_detect_switch.setLoading(false);
        bar_motion_detect_switch.setSwitch(mMotionDetectState == 1);
    }

    protected void onRetSetDevicePirInterval(String requestId, int msgId, int msgId2, int pirInterval) {
        mPirInterval=pirInterval;
        bar_pir_interval.setLoading(false);
        bar_pir_interval.setClickable(true);
        bar_pir_interval.setDetailText(""+mPirInterval);
    }

    /**
     * Same schedule storage and formatting as onRetGetDevicePirPlanTime, applied to the values
     * returned by the set.
     */
    protected void onRetSetDevicePirPlanTime(String requestId, int msgId, int msgId2 , int pirStartTime, int pirStartTime2, int pirEndTime, int pirEndTime2)
    {
        mPirStartTime = pirStartTime;
        mPirStartTime2 = pirStartTime2;
        mPirEndTime = pirEndTime;
        mPirEndTime2 = pirEndTime2;

        bar_pir_plan_time.setLoading(false);
        bar_pir_plan_time.setClickable(true);

        int startTimeS = mPirStartTime*60*60+mPirStartTime2*60;
        int endTimeS = mPirEndTime*60*60+mPirEndTime2*60;

        String sHour = "";
        String eHour = "";
        String sMin = "";
        String eMin = "";
        if(mPirStartTime>=10){
            sHour+=mPirStartTime;
        }else {
            sHour+="0"+mPirStartTime;
        }

        if(mPirStartTime2>=10){
            sMin+=mPirStartTime2;
        }else {
            sMin+="0"+mPirStartTime2;
        }


        if(mPirEndTime>=10){
            eHour+=mPirEndTime;
        }else {
            eHour+="0"+mPirEndTime;
        }

        if(mPirEndTime2>=10){
            eMin+=mPirEndTime2;
        }else {
            eMin+="0"+mPirEndTime2;
        }

        if(startTimeS == 0 && endTimeS == 0){
            bar_pir_plan_time.setDetailText("00:00~24:00");
        }else if(startTimeS <= endTimeS){
            bar_pir_plan_time.setDetailText(sHour+":"+sMin+"~"+eHour+":"+eMin);
        }else if(startTimeS > endTimeS && endTimeS != 0){
            bar_pir_plan_time.setDetailText(sHour+":"+sMin+"~24:00,00:00~"+eHour+":"+eMin);
        }else if(startTimeS > endTimeS && endTimeS == 0){
            bar_pir_plan_time.setDetailText(sHour+":"+sMin+"~24:00");
        }else {
            bar_pir_plan_time.setDetailText("00:00~24:00");
        }
    }

    /**
     * Updates the PIR switch and shows or hides the interval and schedule rows, as the get reply
     * does.
     */
    protected void onRetSetDevicePirState(String requestId, int msgId, int msgId2, int pirState) {
        mPirState = pirState;
        bar_pir_state.getSwitch().setClickable(true);
        bar_pir_state.setLoading(false);
        bar_pir_state.setSwitch(mPirState == 1);
        if(mPirState==1){
            bar_pir_interval.setVisibility(View.VISIBLE);
            bar_pir_plan_time.setVisibility(View.VISIBLE);
        }else {
            bar_pir_interval.setVisibility(View.GONE);
            bar_pir_plan_time.setVisibility(View.GONE);
        }
    }

    /**
     * Request code that the onActivityResult branch checks for.
     */
    private static final int START_ACTIVITY_REQUEST_PUSH_USER_SET = 0x1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1 with this request code updates the list; any other result leaves
        // mAlarmIDs unchanged.
        if (requestCode == START_ACTIVITY_REQUEST_PUSH_USER_SET && resultCode == 1) {

            // The returned list replaces mAlarmIDs, and the push switch is recomputed from it.
            mAlarmIDs = data.getStringArrayListExtra("alarmIDs");
            bar_receive_alarm_push.setSwitch(mAlarmIDs.contains(AppPrefs.getInstance().getRecentLoginUserId(mContext)));
        }
    }

    /**
     * After the base teardown, calls resetSession on each of the fourteen DeviceCommands fields; a
     * new command field needs its own reset here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        alarmSettingsGetter.resetSession();
        alarmIDSetter.resetSession();
        motionDetectSetter.resetSession();
        motionDetectSensitivitySetter.resetSession();
        humanTrackGetter.resetSession();
        humanDetectGetter.resetSession();
        humanDetectSensitivityGetter.resetSession();
        pushRemarkGetter.resetSession();
        audioAlarmGetter.resetSession();
        lightAlarmGetter.resetSession();
        pirGetter.resetSession();
        pirIntervalGetter.resetSession();
        pirPlanTimeGetter.resetSession();
        lowPowerAlarmGetter.resetSession();
    }
}
