/*
 * Builds an alarm settings screen for one device taken from the launching intent: it reads each
 * supported feature's current value from the device and lets the user toggle or tune it. onCreate
 * reads the access level and the device, then initView finds every row and shows or hides rows by
 * product id, firmware version and access level. For each shown feature, initView starts one
 * asynchronous read and wires a switch listener that sends the flipped value. Toggle features keep
 * their last reported value in an int field, which read and write callbacks overwrite before
 * redrawing the row, so each tap flips from that value. onClick opens the remark and sensitivity
 * dialogs and the motion-area fetch, tracking the open dialog in mDialog, and onDestroy resets
 * every command object's session.
 */
package com.lanlafen.device.settings;

import app.core.DeviceModelRegistry;
import app.db.AppPrefs;
import app.device.DeviceInfo;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.content.Intent;
import android.graphics.Color;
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

import dialog.LoadingDialog;

/**
 * Screen state lives in the row fields, the per-feature ints and the DeviceCommands fields; every
 * request passes the device id and password from mDevice and index 0.
 */
public class XAlarmSet12Activity extends BaseActivity {

	/**
	 * Set from the "device" intent extra; every request in initView and onClick reads its id,
	 * password, product id or version.
	 */
	DeviceInfo mDevice;
	JBar bar_receive_alarm_push;
	JBar bar_push_remark_title;
	JBar bar_push_remark;
	JBar bar_motion_detect_switch;
	JBar bar_motion_detect_sensitivity;
	JBar bar_human_detect_switch;
	JBar bar_human_detect_sensitivity;
	JBar bar_human_track_switch;
	JBar bar_af_track_switch;
	JBar bar_motion_detect_area;
	JBar bar_light_alarm;
	JBar bar_weep_detect_switch;
	JBar bar_weep_detect_sensitivity;
	JBar bar_weep_track_switch;
	JBar bar_audio_alarm;

	/**
	 * Only compared in onActivityResult; a result carrying this code and result code 1 replaces
	 * mAlarmIDs.
	 */
	private static final int START_ACTIVITY_REQUEST_PUSH_USER_SET = 0x1001;

	/**
	 * User ids the push switch is judged against: the switch is on when the list contains the most
	 * recent login user id. The read callback replaces it, the switch listener edits it in place,
	 * and onActivityResult replaces it again.
	 */
	List<String> mAlarmIDs = new ArrayList<String>();

	/**
	 * Used both to read the id list in initView and to write the edited list from the push switch
	 * listener.
	 */
	DeviceCommands alarmIDSetter = new DeviceCommands();

	/**
	 * Holds the last status the device reported. The toggle sends 1 only when this is 0, but the
	 * switch shows on only for 1, so a status of 2 draws the switch off and the next tap sends 0.
	 */
	int mMotionDetectState;
	int mMotionDetectSensitivity;
	/**
	 * Upper bound handed to the wheel adapter in onClick; it stays 0 until the sensitivity read
	 * returns.
	 */
	int mMotionDetectMaxSensitivity;

	/**
	 * Reads the motion state in initView and writes it from the motion switch listener.
	 */
	DeviceCommands motionDetectSetter = new DeviceCommands();
	DeviceCommands motionDetectSensitivitySetter = new DeviceCommands();

	/**
	 * Reads human detection state and also writes it from the human detection switch listener.
	 */
	DeviceCommands humanDetectGetter = new DeviceCommands();

	DeviceCommands humanDetectSensitivityGetter = new DeviceCommands();

	/**
	 * Filled only when the product is in the main model list; otherwise these stay 0 because no
	 * read is sent.
	 */
	int mHumanDetectState;
	int mHumanDetectSensitivity;
	int mHumanDetectMaxSensitivity;

	DeviceCommands audioAlarmGetter = new DeviceCommands();

	int mAudioAlarmState;
	int mLightAlarmState;

	DeviceCommands lightAlarmGetter = new DeviceCommands();

	int mHumanTrackState;

	int mAFTrackState;
	
	/**
	 * Defaults to 2 when the intent has no "accessLevel" extra; the push remark rows appear only
	 * when it is 1.
	 */
	int accessLevel;

	/**
	 * Reads and writes the AF tracking state.
	 */
	DeviceCommands afGetter = new DeviceCommands();

	/**
	 * Reads and writes human tracking state; its read callback is inline rather than a named
	 * handler.
	 */
	DeviceCommands humanTrackGetter = new DeviceCommands();

	DeviceCommands motionAreaGetter = new DeviceCommands();
	DeviceCommands pushRemarkGetter = new DeviceCommands();

	/**
	 * Reads the weep alarm state and writes both the weep alarm state and the weep track state;
	 * weepTackGetter only reads the track state.
	 */
	DeviceCommands weepGetter = new DeviceCommands();
	int mWeepAlarmState;
	int mMaxWeepSensitivity;
	DeviceCommands weepSensitivityGetter = new DeviceCommands();
	int mCurrentWeepSensitivity;
	DeviceCommands weepTackGetter = new DeviceCommands();
	int mWeepTrackState;
	LinearLayout layout_motion_detect;

	/**
	 * Reads the two extras before inflating the layout, so mDevice and accessLevel are set by the
	 * time the row fields are looked up.
	 */
	@Override
	protected void onCreate() {
		
		// A missing extra gives 2, which keeps the push remark rows hidden.
		accessLevel = getIntent().getIntExtra("accessLevel", 2);

		mDevice = (DeviceInfo) getIntent().getSerializableExtra(
				"device");
		setContentView(R.layout.xsj_alarm_setting_activity);
	}

	/**
	 * Runs in four stages: find rows, register row clicks, show or hide each feature and start its
	 * read, then attach switch listeners. Each read leaves its row in the loading state until the
	 * callback clears it.
	 */
	@Override
	protected void initView() {

		bar_receive_alarm_push = (JBar) findViewById(R.id.jbar_device_set_receive_alarm_push_switch);

		bar_push_remark = (JBar) findViewById(R.id.jbar_device_push_remark_item);
		bar_push_remark_title = (JBar) findViewById(R.id.jbar_device_push_remark_title);

		bar_motion_detect_switch = (JBar) findViewById(R.id.jbar_device_set_motion_detect_switch);
		bar_motion_detect_sensitivity = (JBar) findViewById(R.id.jbar_device_set_motion_detect_sensitivity);

		bar_human_detect_switch = (JBar) findViewById(R.id.jbar_device_set_humaniod_detect_switch);

		bar_human_detect_sensitivity = (JBar) findViewById(R.id.jbar_device_set_humaniod_detect_sensitivity);

		bar_human_track_switch = (JBar) findViewById(R.id.jbar_device_set_humaniod_track_switch);

		bar_af_track_switch = (JBar) findViewById(R.id.jbar_device_af_track_state);

		bar_motion_detect_area = (JBar) findViewById(R.id.jbar_device_set_motion_detect_area);

		bar_audio_alarm = (JBar) findViewById(R.id.jbar_device_audio_detect_state);
		bar_light_alarm = (JBar) findViewById(R.id.jbar_device_light_alarm_state);

		bar_weep_detect_switch = (JBar) findViewById(R.id.jbar_device_weep_detect_state);
		bar_weep_detect_sensitivity = (JBar) findViewById(R.id.jbar_device_weep_detect_sensitivity);
		bar_weep_track_switch = (JBar) findViewById(R.id.jbar_device_weep_track_state);

		// The activity's onClick handles the ids of the weep, motion and human sensitivity rows,
		// the motion area row and the push remark row; toggle rows use listeners on their inner
		// switch instead.
		bar_weep_detect_sensitivity.setOnClickListener(this);
		bar_motion_detect_sensitivity.setOnClickListener(this);
		bar_human_detect_sensitivity.setOnClickListener(this);
		bar_motion_detect_area.setOnClickListener(this);
		bar_push_remark.setOnClickListener(this);
		bar_af_track_switch.setOnClickListener(this);

		layout_motion_detect = (LinearLayout) findViewById(R.id.layout_motion_detect);

		// Loading stays on until the alarm id list arrives, when the callback re-enables the
		// switch.
		bar_receive_alarm_push.setLoading(true);
		alarmIDSetter.getDeviceAlarmIds(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0,
				new DeviceCommands.AlarmIdsCallback2() {

					@Override
					public void onIndexedList(String reqId, int error_code,
							int req_index, List ids) {
						// The returned list replaces the field, and membership of the most recent
						// login user id decides the switch position.
						mAlarmIDs = ids;
						bar_receive_alarm_push.getSwitch().setClickable(true);
						bar_receive_alarm_push.setLoading(false);
						bar_receive_alarm_push.setSwitch(mAlarmIDs
								.contains(AppPrefs.getInstance()
										.getRecentLoginUserId(mContext)));

					}

				});

		// Motion detection is read for every device, with no model or version check.
		bar_motion_detect_switch.setLoading(true);
		motionDetectSetter.getMotionDetectState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0,
				new DeviceCommands.MotionDetectCallback() {

					@Override
					public void onResult(String reqId, int error_code,
							int req_index, int status) {
						onRetGetDeviceMotionDetectState(reqId, error_code,
								status);
					}

				});

		bar_motion_detect_sensitivity.setLoading(true);
		motionDetectSensitivitySetter.getMotionDetectSensitivity(
				mDevice.getDeviceId(), mDevice.getDevicePassword(), 0,
				new DeviceCommands.FiveIntListener() {

					@Override
					public void onFiveInts(String reqId, int error_code,
							int req_index, int int0, int int1) {
						// int0 is the current sensitivity and int1 the maximum, passed on in that
						// order.
						onRetGetDeviceMotionDetectSensitivity(reqId,
								error_code, int0, int1);
					}

				});

		// Human detection rows are shown and read only for products in the main model list;
		// otherwise both rows are hidden and no request is sent.
		if (DeviceModelRegistry.getInstance().isModelInMainList(
				mDevice.getProductId())) {
			bar_human_detect_switch.setVisibility(View.VISIBLE);
			bar_human_detect_switch.setLoading(true);
			humanDetectGetter.getHumaniodDetectState(mDevice.getDeviceId(),
					mDevice.getDevicePassword(), 0,
					new DeviceCommands.HumaniodDetectCallback() {

						@Override
						public void onHumaniodDetectResult(String reqId,
								int error_code, int req_index, int status) {
							onRetGetDeviceHumanDetectState(reqId, error_code,
									req_index, status);
						}

					});

			bar_human_detect_sensitivity
					.setVisibility(View.VISIBLE);
			bar_human_detect_sensitivity.setLoading(true);
			humanDetectSensitivityGetter.getHumaniodSensitivity(
					mDevice.getDeviceId(), mDevice.getDevicePassword(), 0,
					new DeviceCommands.HumaniodSensitivityCallback() {

						@Override
						public void onFiveInts(String reqId, int error_code,
								int req_index, int sensitivity,
								int max_sensitivity) {
							onRetGetDeviceHumanDetectSensitivity(reqId,
									error_code, sensitivity, max_sensitivity);
						}

					});

		} else {
			// Hidden rows never get a read, so their switch listeners are still attached but the
			// rows cannot be reached.
			bar_human_detect_switch.setVisibility(View.GONE);
			bar_human_detect_sensitivity.setVisibility(View.GONE);
		}

		// Human tracking visibility depends on both product id and firmware version.
		if (DeviceModelRegistry.getInstance().isNotInBlockList(
				mDevice.getProductId(), mDevice.getVersion())) {
			bar_human_track_switch.setVisibility(View.VISIBLE);
			bar_human_track_switch.setLoading(true);
			humanTrackGetter.getDeviceHumanoidTrackState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0,
					new DeviceCommands.StatusListener() {

						@Override
						public void onStatus(String reqId, int error_code,
								int req_index, int status) {
							// Stores the reported status first so the next tap flips from it; the
							// switch shows on only for 1.
							mHumanTrackState = status;
							bar_human_track_switch.getSwitch()
									.setClickable(true);
							bar_human_track_switch.setLoading(false);
							bar_human_track_switch.setSwitch(mHumanTrackState == 1);
							
						}

					});
		} else {
			bar_human_track_switch.setVisibility(View.GONE);
		}
		
		// Light alarm needs both model group X and a firmware version at least the value
		// parseVersion returns for "8.10.1".
		if (DeviceModelRegistry.getInstance().isModelGroupX(
				mDevice.getProductId())
				&& mDevice.getVersion() >= JNat.getInstance().parseVersion("8.10.1")) {

			bar_light_alarm.setLoading(true);
			bar_light_alarm.setVisibility(View.VISIBLE);
			lightAlarmGetter.getDeviceLightAlarmState(mDevice.getDeviceId(),
					mDevice.getDevicePassword(), 0,
					new DeviceCommands.LightAlarmCallback() {

						@Override
						public void onLightAlarmState(String reqId,
								int error_code, int req_index, int status) {
							onRetGetDeviceLightAlarmState(reqId, error_code,
									req_index, status);
						}

					});

		} else {
			bar_light_alarm.setVisibility(View.GONE);
		}

		// Audio alarm is gated by the same version threshold alone, with no model check.
		if (mDevice.getVersion() >= JNat.getInstance().parseVersion("8.10.1")) {

			bar_audio_alarm.setLoading(true);
			bar_audio_alarm.setVisibility(View.VISIBLE);
			audioAlarmGetter.getAudioAlarmState(mDevice.getDeviceId(),
					mDevice.getDevicePassword(), 0,
					new DeviceCommands.AudioAlarmCallback2() {

						@Override
						public void onAudioAlarmState(String reqId,
								int resultCode, int resultIndex, int status) {
							onRetGetDeviceAudioAlarmState(reqId, resultCode,
									resultIndex, status);
						}

					});

		} else {
			bar_audio_alarm.setVisibility(View.GONE);
		}
		
		

		// AF tracking visibility is decided by product id and version together.
		if (DeviceModelRegistry.getInstance().isSupportedWithVersionB(
				mDevice.getProductId(), mDevice.getVersion())) {

			bar_af_track_switch.setLoading(true);
			bar_af_track_switch.setVisibility(View.VISIBLE);
			afGetter.getDeviceAfTrackState(mDevice.getDeviceId(),
					mDevice.getDevicePassword(), 0,
					new DeviceCommands.AfTrackStateCallback2() {

						@Override
						public void onResult(String reqId,
								int resultCode, int resultIndex, int status) {
							onRetGetDeviceAFTrackState(reqId, resultCode,
									resultIndex, status);
						}

					});

		} else {
			bar_af_track_switch.setVisibility(View.GONE);
		}
		
		// Weep rows come as a set of three; all three are shown and put in loading, and three
		// reads start at once, each callback clearing only its own row.
		if (DeviceModelRegistry.getInstance().isModelGroupD(
				mDevice.getProductId())) {

			bar_weep_detect_switch.setVisibility(View.VISIBLE);
			bar_weep_detect_sensitivity.setVisibility(View.VISIBLE);
			bar_weep_track_switch.setVisibility(View.VISIBLE);
			bar_weep_detect_switch.setLoading(true);
			bar_weep_track_switch.setLoading(true);
			bar_weep_detect_sensitivity.setLoading(true);
			weepGetter.getDeviceWeepAlarmState(mDevice.getDeviceId(),
					mDevice.getDevicePassword(), 0, new DeviceCommands.WeepAlarmStateCallback() {

						@Override
						public void onStatus(String reqId,
								int resultCode, int resultIndex, int status) {
							onRetGetDeviceWeepAlarmState(reqId, resultCode,
									resultIndex, status);
						}

					});

			weepSensitivityGetter.getDeviceWeepAlarmSensitivity(
					mDevice.getDeviceId(), mDevice.getDevicePassword(), 0,
					new DeviceCommands.WeepAlarmSensitivityCallback() {

						@Override
						public void onFiveInts(String reqId, int error_code,
								int req_index, int sensitivity,
								int max_sensitivity) {
							// Both values are kept because the weep wheel dialog uses the maximum
							// as its range end and the current value as its start position.
							mMaxWeepSensitivity = max_sensitivity;
							mCurrentWeepSensitivity = sensitivity;
							bar_weep_detect_sensitivity.setLoading(false);
							bar_weep_detect_sensitivity.setClickable(true);
							bar_weep_detect_sensitivity
									.setDetailText(String
											.valueOf(mCurrentWeepSensitivity));
						}

					});

			weepTackGetter.getWeepTrackState(mDevice.getDeviceId(),
					mDevice.getDevicePassword(), 0, new DeviceCommands.WeepTrackStateCallback() {

						@Override
						public void onStatus(String reqId, int error_code,
								int req_index, int status) {
							onRetGetDeviceWeepTrackState(reqId, error_code,
									req_index, status);
						}

					});

		} else {
			bar_weep_detect_switch.setVisibility(View.GONE);
			bar_weep_detect_sensitivity.setVisibility(View.GONE);
			bar_weep_track_switch.setVisibility(View.GONE);
		}
		
		// The remark rows need a version at least the parsed "8.5.1" and accessLevel 1; with the
		// default level of 2 they stay hidden.
		if (mDevice.getVersion() >= JNat.getInstance().parseVersion("8.5.1") && accessLevel == 1) {
			bar_push_remark.setVisibility(View.VISIBLE);
			bar_push_remark_title.setVisibility(View.VISIBLE);
			bar_push_remark.setLoading(true);
			pushRemarkGetter.getDevicePushRemark(mDevice.getDeviceId(),
					mDevice.getDevicePassword(), 0, new DeviceCommands.PushRemarkCallback() {

						@Override
						public void onResult(String reqId, int error_code,
								int req_index, String text) {
							// The device's text becomes the row detail, which onClick later copies
							// into the input dialog.
							bar_push_remark.setLoading(false);
							bar_push_remark.setDetailText(text);
						}

					});

		} else {
			bar_push_remark.setVisibility(View.GONE);
			bar_push_remark_title.setVisibility(View.GONE);
		}
		
		// The motion area row only toggles visibility here; no read is sent, because the area is
		// fetched when the row is tapped. It needs a version at least this literal and a product
		// outside model group F.
		if (mDevice.getVersion() >= 17263755265L && !DeviceModelRegistry.getInstance().isModelGroupF(mDevice.getProductId())) {

			bar_motion_detect_area.setVisibility(View.VISIBLE);

		} else {
			bar_motion_detect_area.setVisibility(View.GONE);
		}


		// The push switch edits the list locally first, sends the whole list, and rolls the edit
		// back if the write fails.
		bar_receive_alarm_push.getSwitch().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The switch stays unclickable and loading until the write callback, so a
						// second tap cannot start another write meanwhile.
						bar_receive_alarm_push.getSwitch().setClickable(false);
						bar_receive_alarm_push.setLoading(true);
						final String userID = AppPrefs.getInstance()
								.getRecentLoginUserId(mContext);
						// wasIn is captured before the edit so the callback knows which way to
						// undo. Example: list [a, b] with user b gives wasIn true, [a] is sent,
						// and a non-zero error_code appends b back, giving [a, b].
						final boolean wasIn = mAlarmIDs.contains(userID);
						if (wasIn) {
							mAlarmIDs.remove(userID);
						} else {
							mAlarmIDs.add(userID);
						}
						alarmIDSetter.setAlarmIds(mDevice.getDeviceId(),
								mDevice.getDevicePassword(), mAlarmIDs,
								new DeviceCommands.AlarmIdsCallback() {

									@Override
									public void onAlarmIdsResult(String reqId,
											int error_code) {
										bar_receive_alarm_push.getSwitch()
												.setClickable(true);
										bar_receive_alarm_push.setLoading(false);
										if (error_code != 0) {
											if (wasIn) {
												mAlarmIDs.add(userID);
											} else {
												mAlarmIDs.remove(userID);
											}
										}
										// The switch shows the local list, with a refused change
										// undone.
										bar_receive_alarm_push.setSwitch(mAlarmIDs.contains(AppPrefs.getInstance()
												.getRecentLoginUserId(mContext)));
									}

								});
					}
				});

		// Sends the opposite of the stored state; onRetSetDeviceMotionDetectState then stores
		// whatever status the device reports back.
		bar_motion_detect_switch.getSwitch().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						bar_motion_detect_switch.getSwitch().setClickable(
								false);
						bar_motion_detect_switch.setLoading(true);
						motionDetectSetter.setMotionDetectState(mDevice.getDeviceId(),
								mDevice.getDevicePassword(), mMotionDetectState == 0 ? 1 : 0, 0,
								new DeviceCommands.MotionDetectSetCallback() {

									@Override
									public void onMotionDetectSet(String reqId,
											int error_code, int req_index,
											int status) {
										onRetSetDeviceMotionDetectState(reqId,
												error_code, status);
									}

								});
					}
				});

		// Human tracking toggle; the device's reply, not the requested value, becomes
		// mHumanTrackState.
		bar_human_track_switch.getSwitch().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						bar_human_track_switch.getSwitch()
								.setClickable(false);
						bar_human_track_switch.setLoading(true);
						humanTrackGetter.setHumaniodTrackState(mDevice.getDeviceId(),
								mDevice.getDevicePassword(), mHumanTrackState == 0 ? 1 : 0, 0,
								new DeviceCommands.HumaniodTrackStateListener() {

									@Override
									public void onHumaniodTrackState(
											String reqId, int error_code,
											int req_index, int status) {
										mHumanTrackState = status;
										// The toast is shown only when tracking comes back on, not
										// when it turns off.
										if (status == 1) {
											ToastHelper
													.showShortToast(mContext,
															R.string.device_humaniod_track_open_toast);
										}
										bar_human_track_switch.getSwitch()
												.setClickable(true);
										bar_human_track_switch.setLoading(false);
										bar_human_track_switch
												.setSwitch(mHumanTrackState == 1);
									}

								});
					}
				});
		
		// Weep alarm toggle, flipping from mWeepAlarmState.
		bar_weep_detect_switch.getSwitch().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						bar_weep_detect_switch.getSwitch()
								.setClickable(false);
						bar_weep_detect_switch.setLoading(true);
						weepGetter.setDeviceWeepAlarmState(
								mDevice.getDeviceId(), mDevice.getDevicePassword(),
								mWeepAlarmState == 0 ? 1 : 0, 0,
								new DeviceCommands.WeepAlarmCallback() {

									@Override
									public void onResult(String reqId,
											int resultCode, int resultIndex,
											int status) {
										onRetSetDeviceWeepAlarmState(reqId,
												resultCode, resultIndex, status);
									}

								});
					}
				});

		// The weep track write goes through weepGetter, while the read in initView used
		// weepTackGetter.
		bar_weep_track_switch.getSwitch().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						bar_weep_track_switch.getSwitch()
								.setClickable(false);
						bar_weep_track_switch.setLoading(true);
						weepGetter.setDeviceWeepTrackState(mDevice.getDeviceId(),
								mDevice.getDevicePassword(),
								mWeepTrackState == 0 ? 1 : 0,
								0, new DeviceCommands.WeepTrackCallback() {

									@Override
									public void onResult(String reqId,
											int resultCode, int resultIndex,
											int status) {
										onRetSetDeviceWeepTrackState(reqId,
												resultCode, resultIndex, status);
									}

								});
					}
				});

		// Human detection toggle; its reply goes to onRetSetDeviceHumanDetectState.
		bar_human_detect_switch.getSwitch().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						bar_human_detect_switch.getSwitch().setClickable(
								false);
						bar_human_detect_switch.setLoading(true);
						humanDetectGetter.setDeviceHumaniodDetectState(
								mDevice.getDeviceId(), mDevice.getDevicePassword(),
								mHumanDetectState == 0 ? 1 : 0, 0,
								new DeviceCommands.DetectStateCallback() {

									@Override
									public void onDetectStateResult(
											String reqId, int error_code,
											int req_index, int status) {
										onRetSetDeviceHumanDetectState(reqId,
												error_code, status);
									}

								});
					}
				});

		// AF tracking toggle, flipping from mAFTrackState.
		bar_af_track_switch.getSwitch().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						bar_af_track_switch.getSwitch().setClickable(false);
						bar_af_track_switch.setLoading(true);
						afGetter.setAfTrackState(mDevice.getDeviceId(),
								mDevice.getDevicePassword(), mAFTrackState == 0 ? 1 : 0, 0,
								new DeviceCommands.AfTrackStateCallback() {

									@Override
									public void onAfTrackStateResult(
											String reqId, int error_code,
											int req_index, int status) {
										onRetSetDeviceAFTrackState(reqId,
												error_code, req_index, status);
									}

								});
					}
				});

		// Audio alarm toggle, flipping from mAudioAlarmState.
		bar_audio_alarm.getSwitch().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						bar_audio_alarm.getSwitch().setClickable(false);
						bar_audio_alarm.setLoading(true);
						audioAlarmGetter.setAudioAlarmState(mDevice.getDeviceId(),
								mDevice.getDevicePassword(), mAudioAlarmState == 0 ? 1 : 0, 0,
								new DeviceCommands.AudioAlarmCallback() {

									@Override
									public void onResult(String reqId,
											int resultCode, int resultIndex,
											int status) {
										onRetSetDeviceAudioAlarmState(reqId,
												resultCode, status);
									}

								});
					}
				});

		// Light alarm toggle, flipping from mLightAlarmState.
		bar_light_alarm.getSwitch().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						bar_light_alarm.getSwitch().setClickable(false);
						bar_light_alarm.setLoading(true);
						lightAlarmGetter.setLightAlarmState(mDevice.getDeviceId(),
								mDevice.getDevicePassword(),
								mLightAlarmState == 0 ? 1 : 0,
								0, new DeviceCommands.LightAlarmStateListener() {

									@Override
									public void onLightAlarmState(String reqId,
											int resultCode, int resultIndex,
											int status) {
										onRetSetDeviceLightAlarmState(reqId,
												resultCode, status);
									}

								});
					}
				});

	}

	/**
	 * Read handler: stores the status, ends loading, draws the switch, enables it and sets the row
	 * text black. The write handler for the same feature skips the colour change.
	 */
	protected void onRetGetDeviceAudioAlarmState(String reqId, int resultCode,
			int resultIndex, int status) {
		mAudioAlarmState = status;
		bar_audio_alarm.setLoading(false);
		bar_audio_alarm.setSwitch(mAudioAlarmState == 1);
		bar_audio_alarm.getSwitch().setClickable(true);
		bar_audio_alarm.getContentView().setTextColor(Color.BLACK);
	}

	/**
	 * Identical to the read handler below; both store the reported status and re-enable the
	 * switch.
	 */
	protected void onRetSetDeviceMotionDetectState(String reqId,
			int error_code, int status) {
		mMotionDetectState = status;
		bar_motion_detect_switch.getSwitch().setClickable(true);
		bar_motion_detect_switch.setLoading(false);
		bar_motion_detect_switch.setSwitch(mMotionDetectState == 1);
	}

	protected void onRetGetDeviceMotionDetectState(String reqId,
			int error_code, int status) {
		mMotionDetectState = status;
		bar_motion_detect_switch.getSwitch().setClickable(true);
		bar_motion_detect_switch.setLoading(false);
		bar_motion_detect_switch.setSwitch(mMotionDetectState == 1);
	}

	/**
	 * Read handler for light alarm; it also enables the switch and turns the row text black.
	 */
	protected void onRetGetDeviceLightAlarmState(String reqId,
			int error_code, int req_index, int status) {
		mLightAlarmState = status;
		bar_light_alarm.setLoading(false);
		bar_light_alarm.setSwitch(mLightAlarmState == 1);
		bar_light_alarm.getSwitch().setClickable(true);
		bar_light_alarm.getContentView().setTextColor(Color.BLACK);
	}
	
	/**
	 * Write handler: restores clickability and redraws from the reported status.
	 */
	protected void onRetSetDeviceLightAlarmState(String reqId,
			int error_code, int status) {
		mLightAlarmState = status;
		bar_light_alarm.getSwitch().setClickable(true);
		bar_light_alarm.setLoading(false);
		bar_light_alarm.setSwitch(mLightAlarmState == 1);
	}

	/**
	 * Read handler for AF tracking, same pattern as audio and light.
	 */
	protected void onRetGetDeviceAFTrackState(String reqId,
			int resultCode, int resultIndex, int status) {
		mAFTrackState = status;
		bar_af_track_switch.setLoading(false);
		bar_af_track_switch.setSwitch(mAFTrackState == 1);
		bar_af_track_switch.getSwitch().setClickable(true);
		bar_af_track_switch.getContentView().setTextColor(Color.BLACK);
	}

	/**
	 * Write handler for AF tracking; the reported status replaces the stored one.
	 */
	protected void onRetSetDeviceAFTrackState(String reqId,
			int resultCode, int resultIndex, int status) {
		mAFTrackState = status;
		bar_af_track_switch.getSwitch().setClickable(true);
		bar_af_track_switch.setLoading(false);
		bar_af_track_switch.setSwitch(mAFTrackState == 1);
	}
	
	/**
	 * Write handler for audio alarm; the device's reported status, not the value sent, decides the
	 * switch.
	 */
	protected void onRetSetDeviceAudioAlarmState(String reqId,
			int resultCode, int status) {
		mAudioAlarmState = status;
		bar_audio_alarm.getSwitch().setClickable(true);
		bar_audio_alarm.setLoading(false);
		bar_audio_alarm.setSwitch(mAudioAlarmState == 1);
	}

	/**
	 * Write handler for human detection; it re-enables the switch that the listener disabled.
	 */
	protected void onRetSetDeviceHumanDetectState(String reqId,
			int error_code, int status) {
		mHumanDetectState = status;
		bar_human_detect_switch.getSwitch().setClickable(true);
		bar_human_detect_switch.setLoading(false);
		bar_human_detect_switch.setSwitch(mHumanDetectState == 1);

	}

	/**
	 * Unlike the motion read handler, this one leaves the switch's clickability as it was.
	 */
	protected void onRetGetDeviceHumanDetectState(String reqId,
			int error_code, int req_index, int status) {
		mHumanDetectState = status;
		bar_human_detect_switch.setLoading(false);
		bar_human_detect_switch.setSwitch(mHumanDetectState == 1);
	}

	/**
	 * Dismisses whatever dialog mDialog holds at reply time, then shows the sensitivity the device
	 * reports.
	 */
	protected void onRetSetDeviceHumanDetectSensitivity(String reqId,
			int error_code, int sensitivity) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mHumanDetectSensitivity = sensitivity;
		bar_human_detect_sensitivity.setLoading(false);
		bar_human_detect_sensitivity.setClickable(true);
		bar_human_detect_sensitivity.setDetailText(""
				+ mHumanDetectSensitivity);
	}

	/**
	 * The stored maximum becomes the end of the wheel range the next time the human sensitivity
	 * dialog opens.
	 */
	protected void onRetGetDeviceHumanDetectSensitivity(String reqId,
			int error_code, int sensitivity, int max_sensitivity) {
		mHumanDetectSensitivity = sensitivity;
		mHumanDetectMaxSensitivity = max_sensitivity;
		bar_human_detect_sensitivity.setLoading(false);
		bar_human_detect_sensitivity.setDetailText(""
				+ mHumanDetectSensitivity);
	}

	/**
	 * Dismisses mDialog only if it is still the dialog saved at confirm time. If another dialog
	 * has been opened into mDialog since then, that one stays open.
	 */
	protected void onRetSetDeviceMotionDetectSensitivity(String reqId,
			int error_code, int sensitivity) {
		if (mDialog != null && mDialog == mSensitivityDialog) {
			mDialog.dismiss();
			mDialog = null;
		}
		mMotionDetectSensitivity = sensitivity;
		bar_motion_detect_sensitivity.setLoading(false);
		bar_motion_detect_sensitivity.setClickable(true);
		bar_motion_detect_sensitivity.setDetailText(""
				+ mMotionDetectSensitivity);
	}

	/**
	 * The maximum is stored here only; before this read returns, the wheel range ends at 0.
	 */
	protected void onRetGetDeviceMotionDetectSensitivity(String reqId,
			int error_code, int sensitivity, int max_sensitivity) {
		mMotionDetectSensitivity = sensitivity;
		mMotionDetectMaxSensitivity = max_sensitivity;
		bar_motion_detect_sensitivity.setLoading(false);
		bar_motion_detect_sensitivity.setDetailText(""
				+ mMotionDetectSensitivity);
	}

	/**
	 * A result with this request code and result code 1 replaces the alarm id list with the
	 * "alarmIDs" extra and redraws the push switch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == START_ACTIVITY_REQUEST_PUSH_USER_SET
				&& resultCode == 1) {
			mAlarmIDs = data.getStringArrayListExtra("alarmIDs");
			bar_receive_alarm_push.setSwitch(mAlarmIDs.contains(AppPrefs
					.getInstance().getRecentLoginUserId(mContext)));
		}

	}

	/**
	 * The dialog onClick opened most recently; several reply callbacks dismiss it and set it to
	 * null.
	 */
	LoadingDialog mDialog;
	/**
	 * Set at confirm time in the motion sensitivity dialog so the reply handler can recognise that
	 * dialog.
	 */
	private LoadingDialog mSensitivityDialog;

	/**
	 * Dispatches on the tapped view's id. Every branch returns except the weep one, which is last,
	 * so at most one branch runs.
	 */
	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.jbar_device_push_remark_item) {
			// Opens the input dialog with empty defaults; the current remark is filled in right
			// after it is created.
			mDialog = DialogHelper.createInputDialog(
					mContext,
					this.mContext.getString(R.string.device_push_remark_title),
					"", "", new DialogHelper.TextInputCallback() {

						@Override
						public void onTextInput(final String text) {
							// The device's echoed text, not the typed text, is what ends up on the
							// row.
							bar_push_remark.setLoading(true);
							pushRemarkGetter.setDevicePushRemark(
									mDevice.getDeviceId(), mDevice.getDevicePassword(), text,
									0,
									new DeviceCommands.PushRemarkListener() {

										@Override
										public void onResponse(String reqId,
												int error_code,
												int req_index, String text) {
											bar_push_remark
													.setLoading(false);
											bar_push_remark
													.setDetailText(text);
										}

									});
						}
					});
			mDialog.getInputEditText().setText(bar_push_remark.getDetailText());
			return;
		}

		if (v.getId() == R.id.jbar_device_set_motion_detect_area) {
			// A loading dialog covers the area fetch. On a non-zero error_code, the dialog closes
			// and no screen opens. Otherwise the device, data bytes, width and height are passed
			// to MotionDetectAreaSetActivity.
			mDialog = DialogHelper.createLoadingDialog(mContext);
			motionAreaGetter.getMotionDetectArea(mDevice.getDeviceId(),
					mDevice.getDevicePassword(), 0, new DeviceCommands.ByteArrayListener() {

						@Override
						public void onByteArray(String reqId, int error_code,
								int width, int height, byte[] data) {
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
							if (error_code != 0) {
								return;
							}
							Intent intent = new Intent(mContext,
									MotionDetectAreaSetActivity.class);
							intent.putExtra("device", mDevice);
							intent.putExtra("data", data);
							intent.putExtra("width", width);
							intent.putExtra("height", height);
							startActivity(intent);
						}

					});
			return;
		}

		if (v.getId() == R.id.jbar_device_set_motion_detect_sensitivity) {

			// The builder's show() displays the dialog first; the wheel inside it is configured
			// afterwards.
			mDialog = new LoadingDialog.Builder(mContext)
					.title(R.string.device_set_motion_detect_sensitivity)
					.customView(R.layout.xsj_common_wheelview_dialog_layout, true)
					.positiveText(R.string.debug_module_ok)
					.negativeText(R.string.debug_module_cancel)
					.callback(new LoadingDialog.DialogListener() {

						@Override
						public void onNegative(LoadingDialog dialog) {
						}

						@Override
						public void onNeutral(LoadingDialog dialog) {
						}

						@Override
						public void onPositive(LoadingDialog dialog) {
							final WheelView view = (WheelView) dialog
									.getCustomView().findViewById(
											R.id.mDialogWheel);
							// The code sends the wheel's item index as the sensitivity and seeds
							// the wheel with the current sensitivity as an index, so index and
							// value are treated as the same number.
							int pos = view.getCurrentItem();
							// Saved before dismissing so onRetSetDeviceMotionDetectSensitivity can
							// tell whether mDialog still refers to this dialog.
							mSensitivityDialog = mDialog;
							mDialog.dismiss();
							// The row is locked and set loading until the reply handler unlocks
							// it.
							bar_motion_detect_sensitivity.setLoading(true);
							bar_motion_detect_sensitivity
									.setClickable(false);
							motionDetectSensitivitySetter
									.setDeviceMotionDetectSensitivityEx(
											mDevice.getDeviceId(), mDevice.getDevicePassword(), pos,
											0,
											new DeviceCommands.MotionSensitivityExCallback() {

												@Override
												public void onMotionSensitivityExSet(
														String reqId,
														int error_code, int req_index,
														int mNewPt) {
													onRetSetDeviceMotionDetectSensitivity(reqId, error_code, mNewPt);
												}

											});
						}
					}).show();
			final WheelView view = (WheelView) mDialog.getCustomView()
					.findViewById(R.id.mDialogWheel);
			// The range runs from 0 to the maximum reported by the read. Example: a maximum of 5
			// with a current value of 3 starts the wheel on item 3.
			view.setViewAdapter(new RangeAdapter(mContext, 0,
					mMotionDetectMaxSensitivity));
			view.setCurrentItem(mMotionDetectSensitivity);
			view.setCyclic(true); // 可循环滚动

			return;
		}

		if (v.getId() == R.id.jbar_device_set_humaniod_detect_sensitivity) {

			mDialog = new LoadingDialog.Builder(mContext)
					.title(R.string.device_set_motion_detect_sensitivity)
					.customView(R.layout.xsj_common_wheelview_dialog_layout, true)
					.positiveText(R.string.debug_module_ok)
					.negativeText(R.string.debug_module_cancel)
					.callback(new LoadingDialog.DialogListener() {

						@Override
						public void onNegative(LoadingDialog dialog) {
						}

						@Override
						public void onNeutral(LoadingDialog dialog) {
						}

						@Override
						public void onPositive(LoadingDialog dialog) {
							final WheelView view = (WheelView) dialog
									.getCustomView().findViewById(
											R.id.mDialogWheel);
							int pos = view.getCurrentItem();
							// Unlike the motion dialog, this path does not record
							// mSensitivityDialog, so its reply handler dismisses whatever mDialog
							// then holds.
							mDialog.dismiss();
							bar_human_detect_sensitivity.setLoading(true);
							bar_human_detect_sensitivity.setClickable(false);
							humanDetectSensitivityGetter
									.setHumaniodSensitivity(
											mDevice.getDeviceId(), mDevice.getDevicePassword(), pos, 0,
											new DeviceCommands.HumaniodSensitivityListener() {

												@Override
												public void onHumaniodSensitivity(
														String reqId,
														int error_code,
														int req_index,
														int mNewPt) {
													onRetSetDeviceHumanDetectSensitivity(reqId, error_code, mNewPt);
												}

											});
						}
					}).show();
			final WheelView view = (WheelView) mDialog.getCustomView()
					.findViewById(R.id.mDialogWheel);
			// The range end comes from mHumanDetectMaxSensitivity, which is filled only by the
			// read sent for main-list models.
			view.setViewAdapter(new RangeAdapter(mContext, 0,
					mHumanDetectMaxSensitivity));
			view.setCurrentItem(mHumanDetectSensitivity);
			view.setCyclic(true); // 可循环滚动

			return;
		}
		
		if (v.getId() == R.id.jbar_device_weep_detect_sensitivity) {
			// Same wheel pattern for weep sensitivity, with title R.string.s11.
			mDialog = new LoadingDialog.Builder(mContext)
					.title(R.string.s11)
					.customView(R.layout.xsj_common_wheelview_dialog_layout, true)
					.positiveText(R.string.debug_module_ok)
					.negativeText(R.string.debug_module_cancel)
					.callback(new LoadingDialog.DialogListener() {

						@Override
						public void onNegative(LoadingDialog dialog) {
						}

						@Override
						public void onNeutral(LoadingDialog dialog) {
						}

						@Override
						public void onPositive(LoadingDialog dialog) {
							final WheelView view = (WheelView) dialog
									.getCustomView().findViewById(
											R.id.mDialogWheel);
							int pos = view.getCurrentItem();
							mDialog.dismiss();
							bar_weep_detect_sensitivity.setLoading(true);
							bar_weep_detect_sensitivity.setClickable(false);
							// The reply's status is taken as the new sensitivity.
							weepSensitivityGetter.setWeepAlarmSensitivity(
									mDevice.getDeviceId(), mDevice.getDevicePassword(), pos, 0,
									new DeviceCommands.WeepAlarmCallback() {

										@Override
										public void onResult(String reqId,
												int resultCode,
												int resultIndex,
												int status) {
											// The dialog was already dismissed at confirm time;
											// this dismisses and clears whatever mDialog holds
											// when the reply arrives.
											if (mDialog != null) {
												mDialog.dismiss();
												mDialog = null;
											}
											mCurrentWeepSensitivity = status;
											bar_weep_detect_sensitivity
													.setLoading(false);
											bar_weep_detect_sensitivity
													.setClickable(true);
											bar_weep_detect_sensitivity
											.setDetailText(String
													.valueOf(mCurrentWeepSensitivity));
										}

									});
						}
					}).show();
			final WheelView view = (WheelView) mDialog.getCustomView()
					.findViewById(R.id.mDialogWheel);
			// The range end and start item come from the values stored by the weep sensitivity
			// read in initView.
			view.setViewAdapter(new RangeAdapter(mContext, 0,
					mMaxWeepSensitivity));
			view.setCurrentItem(mCurrentWeepSensitivity);
			view.setCyclic(true); // 可循环滚动
		}

	}

	/**
	 * Write handler for weep track; the reported status replaces the stored one.
	 */
	protected void onRetSetDeviceWeepTrackState(String reqId,
			int resultCode, int resultIndex, int status) {
		mWeepTrackState = status;
		bar_weep_track_switch.getSwitch().setClickable(true);
		bar_weep_track_switch.setLoading(false);
		bar_weep_track_switch.setSwitch(mWeepTrackState == 1);
	}

	/**
	 * Read handler for weep track; it also enables the switch and turns the row text black.
	 */
	protected void onRetGetDeviceWeepTrackState(String reqId,
			int resultCode, int resultIndex, int status) {
		mWeepTrackState = status;
		bar_weep_track_switch.setLoading(false);
		bar_weep_track_switch.setSwitch(mWeepTrackState == 1);
		bar_weep_track_switch.getSwitch().setClickable(true);
		bar_weep_track_switch.getContentView().setTextColor(Color.BLACK);
		
	}

	/**
	 * Write handler for weep alarm; it re-enables the switch that the listener disabled.
	 */
	protected void onRetSetDeviceWeepAlarmState(String reqId,
			int resultCode, int resultIndex, int status) {
		mWeepAlarmState = status;
		bar_weep_detect_switch.getSwitch().setClickable(true);
		bar_weep_detect_switch.setLoading(false);
		bar_weep_detect_switch.setSwitch(mWeepAlarmState == 1);
	}

	/**
	 * Read handler for weep alarm, same pattern as the other read handlers that set the text
	 * black.
	 */
	protected void onRetGetDeviceWeepAlarmState(String reqId,
			int resultCode, int resultIndex, int status) {
		mWeepAlarmState = status;
		bar_weep_detect_switch.setLoading(false);
		bar_weep_detect_switch.setSwitch(mWeepAlarmState == 1);
		bar_weep_detect_switch.getSwitch().setClickable(true);
		bar_weep_detect_switch.getContentView().setTextColor(Color.BLACK);
	}

	/**
	 * Calls resetSession on all fourteen DeviceCommands fields after the superclass teardown,
	 * including those whose feature rows were hidden.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		alarmIDSetter.resetSession();
		motionDetectSetter.resetSession();
		motionDetectSensitivitySetter.resetSession();
		humanDetectGetter.resetSession();
		humanDetectSensitivityGetter.resetSession();
		humanTrackGetter.resetSession();
		motionAreaGetter.resetSession();
		pushRemarkGetter.resetSession();
		audioAlarmGetter.resetSession();
		lightAlarmGetter.resetSession();
		afGetter.resetSession();
		weepGetter.resetSession();
		weepSensitivityGetter.resetSession();
		weepTackGetter.resetSession();
	}

}
