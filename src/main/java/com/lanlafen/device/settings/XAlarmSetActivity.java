/*
 * Alarm settings screen for one device: reads each setting from the device through asynchronous
 * DeviceCommands requests, shows it on a JBar row, and writes a change back when the user taps a
 * switch or picks from a dialog. initView picks the visible rows from the model group and firmware
 * version, starts the first reads on channel 0, and wires the switch listeners. onClick handles
 * row taps, mostly by offering a channel or value list and then re-reading or writing. Each reply
 * lands in an onRet... method that stores the value in a field and clears the row's loading state;
 * those fields feed the next request, such as the value a switch tap sends. Three channel indexes
 * are kept apart: alarm type, sensitivity, area and humanoid tracking; audio, light and AF
 * tracking; and push remark. initView reads mDevice and accessLevel, which onCreate fills from the
 * intent, and onDestroy resets the session of every command object.
 */
package com.lanlafen.device.settings;

import app.db.AppPrefs;
import app.core.DeviceModelRegistry;
import app.device.DeviceInfo;
import dialog.LoadingDialog;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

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

import java.util.ArrayList;
import java.util.List;

public class XAlarmSetActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches, together with result code 1, before it takes a
     * new alarm ID list from the returned intent.
     */
    private static final int START_ACTIVITY_REQUEST_PUSH_USER_SET = 0x1001;

    /**
     * Read from the intent in onCreate, defaulting to 2 when the extra is absent; the push remark
     * rows are shown only when it equals 1 and the firmware is at least 8.5.1.
     */
    int accessLevel;
	DeviceInfo mDevice;
	LoadingDialog mDialog;
	private LoadingDialog mSensitivityDialog;
	/**
	 * User IDs the device pushes alarms to. The receive-push switch is on exactly when this list
	 * contains the recent login user ID. The device reply and the activity result replace it
	 * outright; a switch tap edits it in place.
	 */
	List<String> mAlarmIDs = new ArrayList<>();

	/**
	 * Command objects: one per setting group, and each one is reset in onDestroy. Some do more
	 * than their name says: alarmIDSetter also reads the ID list, alarmTypeGetter, afGetter,
	 * audioAlarmGetter, lightAlarmGetter and humanTrackGetter also write, alarmSettingsGetter
	 * reads the motion sensitivity, and motionDetectSensitivitySetter sends all five sensitivity
	 * kinds.
	 */
	DeviceCommands alarmSettingsGetter = new DeviceCommands();
	DeviceCommands alarmIDSetter = new DeviceCommands();
	DeviceCommands motionDetectSensitivitySetter = new DeviceCommands();
	DeviceCommands motionAreaGetter = new DeviceCommands();
	DeviceCommands humanTrackGetter = new DeviceCommands();
	DeviceCommands pushRemarkGetter = new DeviceCommands();
	DeviceCommands audioAlarmGetter = new DeviceCommands();
	DeviceCommands lightAlarmGetter = new DeviceCommands();
    DeviceCommands alarmTypeGetter = new DeviceCommands();
    DeviceCommands sensitivityGetter = new DeviceCommands();
    DeviceCommands afGetter = new DeviceCommands();

	int mChannelIndex = 0; // 报警类型和侦测灵敏度调节的通道
	int mOtherChannelIndex = 0; // 侦测灯,提示音,AF状态设置通道
    /**
     * Last AF tracking state reported by the device, 0 or 1; a switch tap sends the opposite
     * value, so with 0 stored the tap sends 1.
     */
    int mAFTrackState= 0;

	/**
	 * Overwritten by the channel carried in each push remark reply, so the title follows whatever
	 * channel the device answered for.
	 */
	int mPushRemarkChannelIndex = 0;
    /**
     * Last reported switch states, 0 or 1. Each switch tap sends the opposite of the stored value
     * and then stores the state the device returns.
     */
    int mHumanTrackState;
    int mAudioAlarmState;
    int mLightAlarmState;
	/**
	 * Starting item of the sensitivity wheel. Every sensitivity read or write reply sets it,
	 * whatever the alarm type, so the wheel opens at the value shown on the row.
	 */
	int mCurrentSensitivity;
	/**
	 * Alarm type 0 to 5. It picks the row's label, which sensitivity getter and setter run, and
	 * which item the type dialog preselects.
	 */
	int mAlarmType;
	int mMotionDetectSensitivity;
	int mHumaniodSensitivity;
	int mFaceSensitivity;
    int mFireSensitivity;
    int mCarSensitivity;
	/**
	 * Top of the wheel range, taken from the most recent sensitivity read reply; it stays 0 until
	 * such a reply arrives.
	 */
	int mMaxSensitivity;

	JBar bar_audio_alarm,bar_light_alarm, bar_af_track_switch, bar_other_set_title;
	JBar bar_receive_alarm_push;
	JBar bar_push_remark;
	JBar bar_push_remark_title, bar_alarm_type,bar_motion_detect_title;
	JBar bar_motion_detect_sensitivity;
	JBar bar_motion_detect_area;
    JBar bar_human_track_switch;
    LinearLayout layout_other_detect;

	@Override
	protected void initView() {
		// Views are looked up by resource ID. Rows that show a device value start in the loading
		// state and leave it when their first reply arrives.
		bar_receive_alarm_push = findViewById(R.id.Z0);
		bar_push_remark = findViewById(R.id.T0);
		bar_push_remark_title = findViewById(R.id.U0);
        bar_af_track_switch = findViewById(R.id.f);
		bar_alarm_type = findViewById(R.id.i);
		bar_motion_detect_title = findViewById(R.id.z0);
        bar_audio_alarm = findViewById(R.id.l);
        bar_light_alarm = findViewById(R.id.j0);
        bar_human_track_switch=findViewById(R.id.d0);
		bar_motion_detect_sensitivity = findViewById(R.id.x0);

		bar_motion_detect_area = findViewById(R.id.w0);
		bar_push_remark.setLoading(true);
		bar_push_remark.setOnClickListener(this);
        bar_af_track_switch.setLoading(true);
        bar_af_track_switch.setOnClickListener(this);
		bar_alarm_type.setOnClickListener(this);
		bar_alarm_type.setLoading(true);
		// The sensitivity and area rows stay hidden until onRetGetDeviceAlarmType handles a type
		// above 0.
		bar_motion_detect_sensitivity.setVisibility(View.GONE);
		bar_motion_detect_area.setVisibility(View.GONE);
		bar_audio_alarm.setLoading(true);
		bar_light_alarm.setLoading(true);
		bar_human_track_switch.setLoading(true);
		bar_motion_detect_sensitivity.setLoading(true);
		bar_motion_detect_sensitivity.setOnClickListener(this);
		bar_motion_detect_area.setOnClickListener(this);

		// This container holds the audio and light alarm rows, so hiding it hides both at once.
		layout_other_detect = findViewById(R.id.J6);
		bar_other_set_title = findViewById(R.id.H0);

        // If both audio and light alarms are unsupported, or the firmware is below 8.10.1 where
        // neither state is read, the whole section is hidden. Otherwise at most one of them is
        // unsupported, so only that bar is hidden.
        if (mDevice.getVersion() < JNat.getInstance().parseVersion("8.10.1") || DeviceModelRegistry.getInstance().isModelGroupG(mDevice.getProductId()) && !DeviceModelRegistry.getInstance().isModelGroupX(mDevice.getProductId())) {
            layout_other_detect.setVisibility(View.GONE);
        } else {
            // Reached only for firmware 8.10.1 or later when the model is not in group G, or is in
            // both G and X. Because && binds tighter than ||, a model in G here must also be in X
            // and loses only the audio row. A model in neither group loses only the light row. A
            // model in X only keeps both. The reads below follow the same groups.
            if (DeviceModelRegistry.getInstance().isModelGroupG(mDevice.getProductId())) {
                bar_audio_alarm.setVisibility(View.GONE);
            } else if(!DeviceModelRegistry.getInstance().isModelGroupX(mDevice.getProductId())) {
                bar_light_alarm.setVisibility(View.GONE);
            }
        }

        // For these two product IDs the channel title shows no channel and gets no click listener.
        // For other models it shows R.string.n followed by the index plus one, so index 0 shows 1.
        if (mDevice.getProductId() == 250000008250L || mDevice.getProductId() == 250000008252L) {
        	bar_other_set_title.setDetailText("");
        	bar_other_set_title.setArrowShown(false);
		} else {
			bar_other_set_title.setOnClickListener(this);
			bar_other_set_title.setArrowShown(true);
			bar_other_set_title.setDetailText(mContext.getString(R.string.n) + (mOtherChannelIndex + 1));
		}

        // The switch is made unclickable until the first reply. A tap before then would send the
        // opposite of the default 0 instead of the real state.
        if(DeviceModelRegistry.getInstance().isNotInBlockList(mDevice.getProductId(),mDevice.getVersion())){
            bar_human_track_switch.setVisibility(View.VISIBLE);
            bar_human_track_switch.setLoading(true);
            bar_human_track_switch.getSwitch().setClickable(false);
            humanTrackGetter.getDeviceHumanoidTrackState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.StatusListener() {
                @Override
                public void onStatus(String deviceId, int error, int channelID, int mHumanTrackState) {
                    // The callback parameter has the same name as the field, so the field is
                    // reached through XAlarmSetActivity.this.
                    XAlarmSetActivity.this.mHumanTrackState=mHumanTrackState;
                    bar_human_track_switch.getSwitch().setClickable(true);
                    bar_human_track_switch.setLoading(false);
                    bar_human_track_switch.setSwitch(mHumanTrackState == 1);
                }
            });
        }else {
            bar_human_track_switch.setVisibility(View.GONE);
        }

        // The first AF read uses mChannelIndex, while writes and later re-reads use
        // mOtherChannelIndex. Both start at 0, so at this point they name the same channel.
        if(DeviceModelRegistry.getInstance().isSupportedWithVersionB(mDevice.getProductId(), mDevice.getVersion())) {
            afGetter.getDeviceAfTrackState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.AfTrackStateCallback2() {
                @Override
                public void onResult(String deviceId, int error, int channelID, int trackState) {
                    onRetGetDeviceAFTrackState(deviceId, error, channelID, trackState);
                }
            });
            // The tap disables the switch and shows loading until onRetSetDeviceAFTrackState puts
            // the reported state back.
            bar_af_track_switch.getSwitch().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    bar_af_track_switch.getSwitch().setClickable(false);
                    bar_af_track_switch.setLoading(true);
                    afGetter.setAfTrackState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mAFTrackState == 0 ? 1 : 0, mOtherChannelIndex, new DeviceCommands.AfTrackStateCallback() {
                        @Override
                        public void onAfTrackStateResult(String deviceId, int error, int channelID, int trackState) {
                            onRetSetDeviceAFTrackState(deviceId, error, channelID, trackState);
                        }
                    });
                }
            });
        } else {
            bar_af_track_switch.setVisibility(View.GONE);
        }

		// For this product the push remark title shows no channel and gets no click listener. The
		// motion detect title's listener is set only in the else branch too, so its channel picker
		// is reachable only for other products.
		if (mDevice.getProductId() == 250000008009L) {
			bar_push_remark_title.setDetailText("");
			bar_push_remark_title.setArrowShown(false);
		} else {
			bar_push_remark_title.setArrowShown(true);
			bar_push_remark_title.setDetailText(mContext.getString(R.string.n) + (mPushRemarkChannelIndex + 1));
			bar_push_remark_title.setOnClickListener(this);
			bar_motion_detect_title.setOnClickListener(this);
		}
		// The remark is read for channel 0 first. Its reply sets the remark text and the channel
		// title.
		if (mDevice.getVersion() >= JNat.getInstance().parseVersion("8.5.1") && accessLevel == 1) {
			bar_push_remark.setVisibility(View.VISIBLE);
			bar_push_remark_title.setVisibility(View.VISIBLE);
			pushRemarkGetter.getDevicePushRemark(mDevice.getDeviceId(), mDevice.getDevicePassword(), mPushRemarkChannelIndex, new DeviceCommands.PushRemarkCallback() {
				@Override
				public void onResult(String sn, int rs, int channel, String remark) {
					onRetGetDevicePushRemark(sn, rs, channel, remark);
				}
			});
		} else {
			bar_push_remark.setVisibility(View.GONE);
			bar_push_remark_title.setVisibility(View.GONE);
		}
		// The tap toggles the recent login user in mAlarmIDs before sending, and then sends the
		// whole list. If rs is non-zero the same toggle runs again to undo it. Example: list [a],
		// user b: the list becomes [a, b] and is sent; a reply with rs 3 brings it back to [a].
		bar_receive_alarm_push.getSwitch().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bar_receive_alarm_push.getSwitch().setClickable(false);
				bar_receive_alarm_push.setLoading(true);
				// Captured once so the reply undoes the change for the same user even if the
				// stored login changes meanwhile.
				String userId = AppPrefs.getInstance().getRecentLoginUserId(mContext);
				if (mAlarmIDs.contains(userId)) {
					mAlarmIDs.remove(userId);
				} else {
					mAlarmIDs.add(userId);
				}
				alarmIDSetter.setAlarmIds(mDevice.getDeviceId(), mDevice.getDevicePassword(), mAlarmIDs, new DeviceCommands.AlarmIdsCallback() {
					@Override
					public void onAlarmIdsResult(String sn, int rs) {
						bar_receive_alarm_push.getSwitch().setClickable(true);
						bar_receive_alarm_push.setLoading(false);
						if (rs != 0) {
							if (mAlarmIDs.contains(userId)) {
								mAlarmIDs.remove(userId);
							} else {
								mAlarmIDs.add(userId);
							}
						}
						// The switch is redrawn from the local list after the reply. It shows the
						// requested membership on success and the previous one otherwise.
						bar_receive_alarm_push.setSwitch(mAlarmIDs.contains(AppPrefs.getInstance().getRecentLoginUserId(mContext)));
					}
				});
			}
		});
        // The alarm type read drives the rest of the motion section. Its reply shows or hides the
        // sensitivity and area rows and starts the matching sensitivity read.
        alarmTypeGetter.getDeviceAlarmType(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.AlarmTypeCallback() {
            @Override
            public void onResult(String deviceId, int error, int channelID, int alarmType) {
				onRetGetDeviceAlarmType(deviceId, error, alarmType);
            }
        });

        // The push switch stays unclickable until the ID list arrives, so a tap cannot toggle
        // against the initial empty list. The list is always read for channel 0.
        bar_receive_alarm_push.getSwitch().setClickable(false);
        alarmIDSetter.getDeviceAlarmIds(mDevice.getDeviceId(), mDevice.getDevicePassword(),0, new DeviceCommands.AlarmIdsCallback2() {
            @Override
            public void onIndexedList(String deviceId, int error, int channelID, List<String> alarmIDS) {
                // The reply's list replaces the field, and later switch taps add to and remove
                // from this same list object.
                XAlarmSetActivity.this.mAlarmIDs = alarmIDS;
                bar_receive_alarm_push.getSwitch().setClickable(true);
                bar_receive_alarm_push.setLoading(false);
                bar_receive_alarm_push.setSwitch(alarmIDS.contains(AppPrefs.getInstance().getRecentLoginUserId(mContext)));
            }
        });

        // Light state is read only for group X on firmware 8.10.1 or later, which matches the rows
        // left visible above.
        if(DeviceModelRegistry.getInstance().isModelGroupX(mDevice.getProductId()) && mDevice.getVersion() >= JNat.getInstance().parseVersion("8.10.1")) {
            lightAlarmGetter.getDeviceLightAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mOtherChannelIndex, new DeviceCommands.LightAlarmCallback() {
                @Override
                public void onLightAlarmState(String sn, int rs, int channel, int state) {
                    onRetGetDeviceLightAlarmState(sn, rs, channel, state);
                }
            });
        }

        if(!DeviceModelRegistry.getInstance().isModelGroupG(mDevice.getProductId()) && mDevice.getVersion() >= JNat.getInstance().parseVersion("8.10.1")) {
            audioAlarmGetter.getAudioAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mOtherChannelIndex, new DeviceCommands.AudioAlarmCallback2() {
                @Override
                public void onAudioAlarmState(String sn, int rs, int channel, int state) {
                    onRetGetDeviceAudioAlarmState(sn, rs, channel, state);
                }
            });
        }

		// The audio and light listeners are attached even when their rows are hidden. Each sends
		// the opposite of the stored state on mOtherChannelIndex and hands the reply to its
		// onRetSet... method.
		bar_audio_alarm.getSwitch().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bar_audio_alarm.getSwitch().setClickable(false);
				bar_audio_alarm.setLoading(true);
				audioAlarmGetter.setAudioAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mAudioAlarmState == 0 ? 1 : 0, mOtherChannelIndex, new DeviceCommands.AudioAlarmCallback() {
					@Override
					public void onResult(String sn, int rs, int channel, int state) {
						onRetSetDeviceAudioAlarmState(sn, rs, state);
					}
				});
			}
		});
		bar_light_alarm.getSwitch().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bar_light_alarm.getSwitch().setClickable(false);
				bar_light_alarm.setLoading(true);
				lightAlarmGetter.setLightAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mLightAlarmState == 0 ? 1 : 0, mOtherChannelIndex, new DeviceCommands.LightAlarmStateListener() {
					@Override
					public void onLightAlarmState(String sn, int rs, int channel, int state) {
						onRetSetDeviceLightAlarmState(sn, rs, state);
					}
				});
			}
		});

        bar_human_track_switch.getSwitch().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bar_human_track_switch.getSwitch().setClickable(false);
                bar_human_track_switch.setLoading(true);
                humanTrackGetter.setHumaniodTrackState(mDevice.getDeviceId(), mDevice.getDevicePassword(),mHumanTrackState == 0 ? 1 : 0, mChannelIndex, new DeviceCommands.HumaniodTrackStateListener() {
                    @Override
                    public void onHumaniodTrackState(String sn, int rs, int channel, int state) {
                        // The state the device returns is stored, not the requested one. The toast
                        // appears only when tracking ends up on (state 1).
                        mHumanTrackState=state;
                        if(state==1){
                            ToastHelper.showShortToast(mContext,R.string.j3);
                        }
                        bar_human_track_switch.getSwitch().setClickable(true);
                        bar_human_track_switch.setLoading(false);
                        bar_human_track_switch.setSwitch(mHumanTrackState == 1);
                    }
                });
            }
        });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled. The string list under "alarmIDs" then replaces mAlarmIDs
		// and redraws the switch.
		if (requestCode == START_ACTIVITY_REQUEST_PUSH_USER_SET && resultCode == 1) {
			mAlarmIDs = data.getStringArrayListExtra("alarmIDs");
			bar_receive_alarm_push.setSwitch(mAlarmIDs.contains(AppPrefs.getInstance().getRecentLoginUserId(mContext)));
		}
	}

	@Override
	public void onClick(View v) {
		// Rows that registered this activity as their click listener are told apart by view ID.
		int id = v.getId();
		if (id == R.id.U0) {
			// Channel choices: two by default, four for device types 4 and 13, and nine for type
			// 6. Item i is labelled with i + 1, and its zero-based position becomes the channel
			// index. The other two channel pickers build the same list.
			String[] itemsString = new String[] { mContext.getString(R.string.n) + "1", mContext.getString(R.string.n) + "2" };
			if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 13 ) {
				itemsString = new String[] { mContext.getString(R.string.n) + "1", mContext.getString(R.string.n) + "2", mContext.getString(R.string.n) + "3",
						mContext.getString(R.string.n) + "4" };
			}
			if (mDevice.getDeviceType() == 6) {
				itemsString = new String[] { mContext.getString(R.string.n) + "1", mContext.getString(R.string.n) + "2", mContext.getString(R.string.n) + "3",
						mContext.getString(R.string.n) + "4", mContext.getString(R.string.n) + "5", mContext.getString(R.string.n) + "6", mContext.getString(R.string.n) + "7",
						mContext.getString(R.string.n) + "8", mContext.getString(R.string.n) + "9" };
			}
			// The dialog preselects the current remark channel. Picking one re-reads the remark
			// for that channel, and onRetGetDevicePushRemark updates the title from the channel in
			// the reply.
			mDialog = new LoadingDialog.Builder(this).title(R.string.t).items(itemsString).itemsCallbackSingleChoice(mPushRemarkChannelIndex, new LoadingDialog.SelectionCallback() {

				@Override
				public boolean onSelection(LoadingDialog dialog, View itemView, int which, CharSequence text) {
					Log.e("my", "onSelection:" + which);
					mDialog.dismiss();
					mPushRemarkChannelIndex = which;
					bar_push_remark.setLoading(true);
					pushRemarkGetter.getDevicePushRemark(mDevice.getDeviceId(), mDevice.getDevicePassword(), mPushRemarkChannelIndex, new DeviceCommands.PushRemarkCallback() {
						@Override
						public void onResult(String sn, int rs, int channel, String remark) {
							onRetGetDevicePushRemark(sn, rs, channel, remark);
						}
					});
					// Returning true tells the dialog the selection was handled. The dialog was
					// already dismissed by hand just above.
					return true;
				}
			}).negativeText(R.string.j).positiveText(R.string.r4).show();
		} else if (id == R.id.H0) { //其他侦测获取 灯、声音报警状态
			String[] itemsString = new String[] { mContext.getString(R.string.n) + "1", mContext.getString(R.string.n) + "2" };
			if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 13) {
				itemsString = new String[] { mContext.getString(R.string.n) + "1", mContext.getString(R.string.n) + "2", mContext.getString(R.string.n) + "3",
						mContext.getString(R.string.n) + "4" };
			}
			if (mDevice.getDeviceType() == 6) {
				itemsString = new String[] { mContext.getString(R.string.n) + "1", mContext.getString(R.string.n) + "2", mContext.getString(R.string.n) + "3",
						mContext.getString(R.string.n) + "4", mContext.getString(R.string.n) + "5", mContext.getString(R.string.n) + "6", mContext.getString(R.string.n) + "7",
						mContext.getString(R.string.n) + "8", mContext.getString(R.string.n) + "9" };
			}
			// Picking a channel here re-reads audio, light and AF state for that channel under the
			// same model and version checks as initView. A row whose read is skipped is also a row
			// that initView hid.
			mDialog = new LoadingDialog.Builder(this).title(R.string.t).items(itemsString).itemsCallbackSingleChoice(mOtherChannelIndex, new LoadingDialog.SelectionCallback() {

				@Override
				public boolean onSelection(LoadingDialog dialog, View itemView, int which, CharSequence text) {
					Log.e("my", "onSelection:" + which);
					mDialog.dismiss();
                    // Both rows go into loading before the index changes, so they show as busy
                    // until their new reads return.
                    bar_audio_alarm.setLoading(true);
                    bar_light_alarm.setLoading(true);
					mOtherChannelIndex = which;
					if (mDevice.getProductId() == 250000008009L) {
						bar_other_set_title.setDetailText("");
						bar_other_set_title.setArrowShown(false);
					} else {
						bar_other_set_title.setArrowShown(true);
						bar_other_set_title.setDetailText(mContext.getString(R.string.n) + (mOtherChannelIndex + 1));
					}
					// The AF re-read uses mOtherChannelIndex, the same index its switch writes to.
					if (DeviceModelRegistry.getInstance().isSupportedWithVersionB(mDevice.getProductId(), mDevice.getVersion())) {
                        bar_af_track_switch.setLoading(true);
                        afGetter.getDeviceAfTrackState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mOtherChannelIndex, new DeviceCommands.AfTrackStateCallback2() {
                            @Override
                            public void onResult(String deviceId, int error, int channelID, int trackState) {
                                onRetGetDeviceAFTrackState(deviceId, error, channelID, trackState);
                            }
                        });
                    }
                    if (DeviceModelRegistry.getInstance().isModelGroupX(mDevice.getProductId()) && mDevice.getVersion() >= JNat.getInstance().parseVersion("8.10.1")) {
                        lightAlarmGetter.getDeviceLightAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mOtherChannelIndex, new DeviceCommands.LightAlarmCallback() {
                            @Override
                            public void onLightAlarmState(String sn, int rs, int channel, int state) {
                                onRetGetDeviceLightAlarmState(sn, rs, channel, state);
                            }
                        });
                    }

                    if (!DeviceModelRegistry.getInstance().isModelGroupG(mDevice.getProductId()) && mDevice.getVersion() >= JNat.getInstance().parseVersion("8.10.1")) {
                        audioAlarmGetter.getAudioAlarmState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mOtherChannelIndex, new DeviceCommands.AudioAlarmCallback2() {
                            @Override
                            public void onAudioAlarmState(String sn, int rs, int channel, int state) {
                                onRetGetDeviceAudioAlarmState(sn, rs, channel, state);
                            }
                        });
                    }
					return true;
				}
			}).negativeText(R.string.j).positiveText(R.string.r4).show();
		} else if (id == R.id.z0) {
			String[] itemsString = new String[] { mContext.getString(R.string.n) + "1", mContext.getString(R.string.n) + "2" };
			if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 13) {
				itemsString = new String[] { mContext.getString(R.string.n) + "1", mContext.getString(R.string.n) + "2", mContext.getString(R.string.n) + "3",
						mContext.getString(R.string.n) + "4" };
			}
			if (mDevice.getDeviceType() == 6) {
				itemsString = new String[] { mContext.getString(R.string.n) + "1", mContext.getString(R.string.n) + "2", mContext.getString(R.string.n) + "3",
						mContext.getString(R.string.n) + "4", mContext.getString(R.string.n) + "5", mContext.getString(R.string.n) + "6", mContext.getString(R.string.n) + "7",
						mContext.getString(R.string.n) + "8", mContext.getString(R.string.n) + "9" };
			}
			// A new motion channel hides the sensitivity and area rows and marks the type row as
			// loading. They come back when onRetGetDeviceAlarmType handles the alarm type of the
			// new channel.
			mDialog = new LoadingDialog.Builder(this).title(R.string.t).items(itemsString).itemsCallbackSingleChoice(mChannelIndex, new LoadingDialog.SelectionCallback() {

				@Override
				public boolean onSelection(LoadingDialog dialog, View itemView, int which, CharSequence text) {
					Log.e("my", "onSelection:" + which);
					mDialog.dismiss();
                    bar_motion_detect_sensitivity.setVisibility(View.GONE);
                    bar_motion_detect_area.setVisibility(View.GONE);

                    bar_motion_detect_sensitivity.setLoading(true);
                    bar_alarm_type.setLoading(true);
					mChannelIndex = which;

					if (mDevice.getProductId() == 250000008009L) {
						bar_motion_detect_title.setDetailText("");
						bar_motion_detect_title.setArrowShown(false);
					} else {
						bar_motion_detect_title.setArrowShown(true);
						bar_motion_detect_title.setDetailText(mContext.getString(R.string.n) + (mChannelIndex + 1));
					}
					// Humanoid tracking is re-read for the new motion channel, and its switch
					// stays unclickable until the reply.
					if(DeviceModelRegistry.getInstance().isNotInBlockList(mDevice.getProductId(),mDevice.getVersion())){
						bar_human_track_switch.setLoading(true);
						bar_human_track_switch.getSwitch().setClickable(false);
						humanTrackGetter.getDeviceHumanoidTrackState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.StatusListener() {
							@Override
							public void onStatus(String deviceId, int error, int channelID, int mHumanTrackState) {
								XAlarmSetActivity.this.mHumanTrackState=mHumanTrackState;
								bar_human_track_switch.getSwitch().setClickable(true);
								bar_human_track_switch.setLoading(false);
								bar_human_track_switch.setSwitch(XAlarmSetActivity.this.mHumanTrackState == 1);
							}
						});
					}
                    alarmTypeGetter.getDeviceAlarmType(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.AlarmTypeCallback() {
                        @Override
                        public void onResult(String deviceId, int error, int channelID, int alarmType) {
                            onRetGetDeviceAlarmType(deviceId, error, alarmType);
                        }
                    });
					return true;
				}
			}).negativeText(R.string.j).positiveText(R.string.r4).show();
		} else if (id == R.id.T0) {
			// The remark entered in the dialog is written to the current remark channel. The row
			// then shows the remark returned in the reply, not the typed text.
			mDialog = DialogHelper.createInputDialog(mContext, mContext.getString(R.string.l3), "", "", new DialogHelper.TextInputCallback() {
				@Override
				public void onInput(String text) {
					bar_push_remark.setLoading(true);
					pushRemarkGetter.setDevicePushRemark(mDevice.getDeviceId(), mDevice.getDevicePassword(), text, mPushRemarkChannelIndex, new DeviceCommands.PushRemarkListener() {
						@Override
						public void onResponse(String sn, int rs, int channel, String mark) {
							bar_push_remark.setLoading(false);
							bar_push_remark.setDetailText(mark);
						}
					});
				}
			});
			// The input field is filled after the dialog is created, so the dialog opens with the
			// remark currently on the row.
			mDialog.getInputEditText().setText(bar_push_remark.getDetailText());
		} else if (id == R.id.w0) {
			// A loading dialog covers the area read. The reply always closes it. If rs is non-zero
			// nothing opens. Otherwise the area bytes, their width and height, the device and the
			// motion channel go to MotionDetectAreaSetActivity.
			mDialog = DialogHelper.createLoadingDialog(mContext);
			motionAreaGetter.getMotionDetectArea(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.ByteArrayListener() {
				@Override
				public void onByteArray(String sn, int rs, int width, int height, byte[] area) {
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					if (rs != 0) {
						return;
					}
					Intent intent = new Intent(mContext, MotionDetectAreaSetActivity.class);
					intent.putExtra("device", mDevice);
					intent.putExtra("data", area);
					intent.putExtra("width", width);
					intent.putExtra("height", height);
					intent.putExtra("channelID", mChannelIndex);
					startActivity(intent);
				}
			});
		} else if (id == R.id.i) {
			// Six labels, one for each alarm type 0 to 5. For these two product IDs only the first
			// three are offered, so the types that can be chosen are 0 to 2. The position picked
			// is sent as the type.
			String[] strings = new String[] { mContext.getString(R.string.F0), mContext.getString(R.string.G0), mContext.getString(R.string.H0), mContext.getString(R.string.I0),
					mContext.getString(R.string.J0), mContext.getString(R.string.K0) };
			if (mDevice.getProductId() == 250000008250L || mDevice.getProductId() == 250000008252L) {
				strings = new String[] { mContext.getString(R.string.F0), mContext.getString(R.string.G0), mContext.getString(R.string.H0) };
			}
			mDialog = new LoadingDialog.Builder(this).title(R.string.Y2).items(strings).itemsCallbackSingleChoice(mAlarmType, new LoadingDialog.SelectionCallback() {
				@Override
				public boolean onSelection(LoadingDialog dialog, View itemView, int which, CharSequence text) {
					Log.e("my", "onSelection:" + which);
					mDialog.dismiss();
                    // mDialog now refers to a loading dialog that the reply dismisses. The reply
                    // then goes through onRetGetDeviceAlarmType, which shows the type the device
                    // reports and starts its sensitivity read.
                    mDialog = DialogHelper.createLoadingDialog(mContext);
                    alarmTypeGetter.setAlarmType(mDevice.getDeviceId(), mDevice.getDevicePassword(), which, mChannelIndex, new DeviceCommands.AlarmTypeCallback() {
                        @Override
                        public void onResult(String deviceId, int error, int channelID, int alarmType) {
                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            onRetGetDeviceAlarmType(deviceId, error, alarmType);
                        }
                    });

					return true;
				}
			}).negativeText(R.string.j).positiveText(R.string.r4).show();
		} else if (id == R.id.x0) {
			// On confirm, the wheel's current item is the sensitivity sent. The setter is chosen
			// by mAlarmType: 1 motion, 2 humanoid, 3 face, 4 fire, 5 car. For any other type
			// nothing is sent.
			mDialog = new LoadingDialog.Builder(mContext).title(R.string.G).customView(R.layout.J0, true).positiveText(R.string.r4).negativeText(R.string.j).callback(new LoadingDialog.DialogListener() {

				@Override
				public void onPositive(LoadingDialog dialog) {
					int sensitivity = ((WheelView) dialog.getCustomView().findViewById(R.id.r3)).getCurrentItem();
					// Kept so that onRetSetDeviceMotionDetectSensitivity can check whether mDialog
					// still refers to this dialog when the reply arrives.
					mSensitivityDialog = mDialog;
					mDialog.dismiss();
					bar_motion_detect_sensitivity.setLoading(true);
					bar_motion_detect_sensitivity.setClickable(false);
					if (mAlarmType == 1) {
                        motionDetectSensitivitySetter.setDeviceMotionDetectSensitivityEx(mDevice.getDeviceId(), mDevice.getDevicePassword(), sensitivity, mChannelIndex, new DeviceCommands.MotionSensitivityExCallback() {
                            @Override
                            public void onMotionSensitivityExSet(String deviceId, int error, int channelID, int sensitivity) {
                                onRetSetDeviceMotionDetectSensitivity(deviceId, error, sensitivity);
                            }
                        });
                    } else if (mAlarmType == 2) {
                        motionDetectSensitivitySetter.setHumaniodSensitivity(mDevice.getDeviceId(), mDevice.getDevicePassword(), sensitivity, mChannelIndex, new DeviceCommands.HumaniodSensitivityListener() {
                            @Override
                            public void onHumaniodSensitivity(String deviceId, int error, int channelID, int sensitivity) {
                                onRetSetDeviceMotionDetectSensitivity(deviceId, error, sensitivity);
                            }
                        });
                    } else if (mAlarmType == 3) {
                        motionDetectSensitivitySetter.setFaceSensitivity(mDevice.getDeviceId(), mDevice.getDevicePassword(), sensitivity, mChannelIndex, new DeviceCommands.FaceSensitivityCallback2() {
                            @Override
                            public void onFaceSensitivity(String deviceId, int error, int channelID, int sensitivity) {
                                onRetSetDeviceMotionDetectSensitivity(deviceId, error, sensitivity);
                            }
                        });
                    } else if (mAlarmType == 4) {
                        motionDetectSensitivitySetter.setFireSensitivity(mDevice.getDeviceId(), mDevice.getDevicePassword(), sensitivity, mChannelIndex, new DeviceCommands.FaceSensitivityCallback() {
                            @Override
                            public void onResult(String deviceId, int error, int channelID, int sensitivity) {
                                onRetSetDeviceMotionDetectSensitivity(deviceId, error, sensitivity);
                            }
                        });
                    } else if (mAlarmType == 5) {
                        motionDetectSensitivitySetter.setCarSensitivity(mDevice.getDeviceId(), mDevice.getDevicePassword(), sensitivity, mChannelIndex, new DeviceCommands.CarSensitivityCallback() {
                            @Override
                            public void onResult(String deviceId, int error, int channelID, int sensitivity) {
                                onRetSetDeviceMotionDetectSensitivity(deviceId, error, sensitivity);
                            }
                        });
                    }
				}

				@Override
				public void onNeutral(LoadingDialog dialog) {

				}

				@Override
				public void onCancel(LoadingDialog dialog) {

				}

			}).show();
			// The wheel is set up after show(), once the custom view exists. Its range runs from 0
			// to the maximum from the last sensitivity fetch. It opens at the last fetched or set value.
			WheelView slider = (WheelView) mDialog.getCustomView().findViewById(R.id.r3);
			slider.setViewAdapter(new RangeAdapter(mContext, 0, mMaxSensitivity));
			slider.setCurrentItem(mCurrentSensitivity);
			slider.setCyclic(true);
		}
	}

	@Override
	protected void onCreate() {
		// initView depends on both values set here. Without the "device" extra, mDevice is null
		// and the version check in initView would throw.
		accessLevel = getIntent().getIntExtra("accessLevel", 2);
		mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
		setContentView(R.layout.N);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each of the eleven command objects has its session reset. A new command field should be
		// added to this list as well.
		alarmSettingsGetter.resetSession();
		alarmIDSetter.resetSession();
        afGetter.resetSession();
		motionDetectSensitivitySetter.resetSession();
		motionAreaGetter.resetSession();
		pushRemarkGetter.resetSession();
		audioAlarmGetter.resetSession();
		lightAlarmGetter.resetSession();
        alarmTypeGetter.resetSession();
        humanTrackGetter.resetSession();
        sensitivityGetter.resetSession();
	}

	/**************************************** 设备返回 **********************************************/

	protected void onRetGetDeviceAlarmSettings(String sn, int rs, int channel, int switchStatus, int audioStatus, int lightStatus, int sensitivity, List<String> alarmIDs) {
		// Applies a combined settings reply. The value counts as both the motion sensitivity and
		// the wheel start, the alarm list is replaced, and the push and sensitivity rows leave the
		// loading state.
		mMotionDetectSensitivity = sensitivity;
		mAlarmIDs = alarmIDs;

		mCurrentSensitivity = sensitivity;
		bar_receive_alarm_push.setLoading(false);
		bar_motion_detect_sensitivity.setLoading(false);
		bar_motion_detect_sensitivity.setClickable(true);
		bar_receive_alarm_push.setSwitch(alarmIDs.contains(AppPrefs.getInstance().getRecentLoginUserId(mContext)));
		bar_motion_detect_sensitivity.setDetailText(sensitivity + "");
	}

    protected void onRetGetDeviceAudioAlarmState(String sn, int rs, int channelIndex, int audio_alarm_switch) {
        // The reply's state is stored as it comes: 1 turns the switch on, and any other value
        // turns it off.
        mAudioAlarmState = audio_alarm_switch;
        bar_audio_alarm.setLoading(false);
        bar_audio_alarm.setSwitch(mAudioAlarmState==1);
    }

    protected void onRetGetDeviceLightAlarmState(String sn, int rs, int channelIndex, int light_alarm_switch) {
        mLightAlarmState = light_alarm_switch;
        bar_light_alarm.setLoading(false);
        bar_light_alarm.setSwitch(mLightAlarmState==1);
    }

	protected void onRetSetDeviceMotionDetectSensitivity(String sn, int rs, int sensitivity) {
		// This dismisses the sensitivity dialog if mDialog still refers to it, then clears the
		// reference so it is not dismissed twice.
		if (mDialog != null && mDialog == mSensitivityDialog) {
			mDialog.dismiss();
			mDialog = null;
		}
		// Handles replies from all five setters. The value goes into the motion field whatever the
		// type: setting humanoid sensitivity to 3 makes mMotionDetectSensitivity 3, leaves
		// mHumaniodSensitivity alone, and the next wheel opens at 3.
		mMotionDetectSensitivity = sensitivity;
		mCurrentSensitivity = sensitivity;
		bar_motion_detect_sensitivity.setLoading(false);
		bar_motion_detect_sensitivity.setClickable(true);
		bar_motion_detect_sensitivity.setDetailText(sensitivity + "");
	}

	protected void onRetSetDeviceAudioAlarmState(String sn, int rs, int status) {
		// The switch is drawn from the status the device reports and becomes clickable again, so a
		// refused change leaves it showing the device's state.
		mAudioAlarmState = status;
		bar_audio_alarm.getSwitch().setClickable(true);
		bar_audio_alarm.setLoading(false);
		bar_audio_alarm.setSwitch(mAudioAlarmState == 1);
	}

	protected void onRetSetDeviceLightAlarmState(String sn, int rs, int status) {
		mLightAlarmState = status;
		bar_light_alarm.getSwitch().setClickable(true);
		bar_light_alarm.setLoading(false);
		bar_light_alarm.setSwitch(mLightAlarmState == 1);
	}

	protected void onRetGetDevicePushRemark(String sn, int rs, int channel, String remark) {
		// The channel in the reply becomes the remark channel, and the title below is drawn from
		// it.
		mPushRemarkChannelIndex = channel;
		bar_push_remark.setLoading(false);
		bar_push_remark.setDetailText(remark);

		if (mDevice.getProductId() == 250000008009L) {
			bar_push_remark_title.setDetailText("");
			bar_push_remark_title.setArrowShown(false);
		} else {
			bar_push_remark_title.setArrowShown(true);
			bar_push_remark_title.setDetailText(mContext.getString(R.string.n) + (mPushRemarkChannelIndex + 1));
		}
	}

    protected void onRetGetDeviceAlarmType(String sn, int rs, int alarmType) {
        // The title is redrawn because the channel picker may have changed mChannelIndex.
        if (mDevice.getProductId() == 250000008009L) {
            bar_motion_detect_title.setDetailText("");
            bar_motion_detect_title.setArrowShown(false);
        } else {
            bar_motion_detect_title.setArrowShown(true);
            bar_motion_detect_title.setDetailText(mContext.getString(R.string.n) + (mChannelIndex + 1));
        }
        bar_alarm_type.setLoading(false);
        mAlarmType = alarmType;
        // Type 0 hides both dependent rows. Types 1 to 5 each show their label, show the
        // sensitivity row and start a read for that kind. A value outside 0 to 5 only stores the
        // type and clears the type row's loading state.
        if(alarmType == 0){
            bar_motion_detect_sensitivity.setVisibility(View.GONE);
            bar_motion_detect_area.setVisibility(View.GONE);
            bar_alarm_type.setDetailText(R.string.F0);
        } else if (alarmType == 1) {
            bar_alarm_type.setDetailText(R.string.G0);
            // The area row needs firmware at or above this version constant and a model outside
            // group F. Only type 1 can show it, and this branch never hides it; earlier steps
            // already did that.
            if (mDevice.getVersion() >= 17263755265L) {
                if (!DeviceModelRegistry.getInstance().isModelGroupF(mDevice.getProductId())) {
                    bar_motion_detect_area.setVisibility(View.VISIBLE);
                }
            }
            bar_motion_detect_sensitivity.setVisibility(View.VISIBLE);
            bar_motion_detect_sensitivity.setLoading(true);
            bar_motion_detect_sensitivity.setClickable(false);
            // The reply supplies both the current value and the maximum. The maximum sets the
            // upper end of the wheel range, and the current value becomes the wheel's starting
            // item.
            alarmSettingsGetter.getMotionDetectSensitivity(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.FiveIntListener() {

                @Override
                public void onFiveInts(String sn, int rs, int channelID, int sensitivity, int maxSensitivity) {
                    mMotionDetectSensitivity = sensitivity;
                    mMaxSensitivity = maxSensitivity;

                    mCurrentSensitivity = sensitivity;
                    bar_motion_detect_sensitivity.setLoading(false);
                    bar_motion_detect_sensitivity.setClickable(true);
                    bar_motion_detect_sensitivity.setDetailText(mMotionDetectSensitivity + "");
                }
            });

        } else if (alarmType == 2) {
            bar_alarm_type.setDetailText(R.string.H0);
            bar_motion_detect_area.setVisibility(View.GONE);
            bar_motion_detect_sensitivity.setVisibility(View.VISIBLE);
            bar_motion_detect_sensitivity.setLoading(true);
            bar_motion_detect_sensitivity.setClickable(false);
            sensitivityGetter.getHumaniodSensitivity(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.HumaniodSensitivityCallback() {
                @Override
                public void onFiveInts(String sn, int error, int channelID, int humaniodSensitivity, int maxSensitivity) {
                    mHumaniodSensitivity = humaniodSensitivity;
                    mMaxSensitivity = maxSensitivity;

                    mCurrentSensitivity = humaniodSensitivity;
                    bar_motion_detect_sensitivity.setLoading(false);
                    bar_motion_detect_sensitivity.setClickable(true);
                    bar_motion_detect_sensitivity.setDetailText(mHumaniodSensitivity + "");
                }
            });
        } else if (alarmType == 3) {
            bar_alarm_type.setDetailText(R.string.I0);
            bar_motion_detect_area.setVisibility(View.GONE);
            bar_motion_detect_sensitivity.setVisibility(View.VISIBLE);
            bar_motion_detect_sensitivity.setLoading(true);
            bar_motion_detect_sensitivity.setClickable(false);
            sensitivityGetter.getDeviceFaceSensitivity(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.FaceSensitivityListener() {
                @Override
                public void onFiveInts(String sn, int error, int channelID, int faceSensitivity, int maxSensitivity) {
                    mFaceSensitivity = faceSensitivity;
                    mMaxSensitivity = maxSensitivity;

                    mCurrentSensitivity = faceSensitivity;
                    bar_motion_detect_sensitivity.setLoading(false);
                    bar_motion_detect_sensitivity.setClickable(true);
                    bar_motion_detect_sensitivity.setDetailText(mFaceSensitivity + "");
                }
            });
        } else if (alarmType == 4) {
            bar_alarm_type.setDetailText(R.string.J0);
            bar_motion_detect_area.setVisibility(View.GONE);
            bar_motion_detect_sensitivity.setVisibility(View.VISIBLE);
            bar_motion_detect_sensitivity.setLoading(true);
            bar_motion_detect_sensitivity.setClickable(false);
            sensitivityGetter.getDeviceFireSensitivity(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.FireSensitivityListener() {
                @Override
                public void onFiveInts(String sn, int error, int channelID, int fireSensitivity, int maxSensitivity) {
                    mFireSensitivity = fireSensitivity;
                    mMaxSensitivity = maxSensitivity;

                    mCurrentSensitivity = fireSensitivity;
                    bar_motion_detect_sensitivity.setLoading(false);
                    bar_motion_detect_sensitivity.setClickable(true);
                    bar_motion_detect_sensitivity.setDetailText(mFireSensitivity + "");
                }
            });
        } else if (alarmType == 5) {
            bar_alarm_type.setDetailText(R.string.K0);
            bar_motion_detect_area.setVisibility(View.GONE);
            bar_motion_detect_sensitivity.setVisibility(View.VISIBLE);
            bar_motion_detect_sensitivity.setLoading(true);
            bar_motion_detect_sensitivity.setClickable(false);
            sensitivityGetter.getCarSensitivity(mDevice.getDeviceId(), mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.CarSensitivityCallback2() {
                @Override
                public void onCarSensitivity(String sn, int error, int channelID, int carSensitivity, int maxSensitivity) {
                    mCarSensitivity = carSensitivity;
                    mMaxSensitivity = maxSensitivity;

                    mCurrentSensitivity = carSensitivity;
                    bar_motion_detect_sensitivity.setLoading(false);
                    bar_motion_detect_sensitivity.setClickable(true);
                    bar_motion_detect_sensitivity.setDetailText(mCarSensitivity + "");
                }
            });
        }
    }

    protected void onRetGetDeviceAFTrackState(String sn, int rs, int channel, int status) {
        // Besides showing the state, the reply makes the switch clickable and sets the row's text
        // to black.
        mAFTrackState = status;
        bar_af_track_switch.setLoading(false);
        bar_af_track_switch.setSwitch(mAFTrackState == 1);
        bar_af_track_switch.getSwitch().setClickable(true);
        bar_af_track_switch.getContentView().setTextColor(Color.BLACK);
    }
	protected void onRetSetDeviceAFTrackState(String sn, int rs, int channel, int status) {
		// The switch shows the state the device returns, whatever was requested, and becomes
		// clickable again.
		mAFTrackState = status;
		bar_af_track_switch.getSwitch().setClickable(true);
		bar_af_track_switch.setLoading(false);
		bar_af_track_switch.setSwitch(mAFTrackState == 1);
	}
}
