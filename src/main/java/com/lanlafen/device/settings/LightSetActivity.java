/*
 * Shows and edits a device's light settings: a red-light switch, a humaniod light mode, a
 * white-light brightness and a white-light schedule. onCreate reads the DeviceInfo from the intent
 * and sends get requests through one DeviceCommands per setting. Their callbacks route into the
 * onRetGet methods, which fill the JBar rows and the cached m-fields. Tapping a row opens a
 * LoadingDialog seeded from those cached fields, and confirming sends a set request whose callback
 * reaches an onRetSet method that updates the same row and fields. The schedule row appears only
 * for mode 0 on a new enough device version, and onDestroy resets each command session.
 */
package com.lanlafen.device.settings;

import app.core.DeviceModelRegistry;
import app.device.DeviceInfo;
import dialog.LoadingDialog;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.util.Log;
import android.view.View;

import com.lanlafen.adapter.RangeAdapter;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.core.JNat;
import com.lanlafen.lib.wheel.WheelView;
import com.lanlafen.video.VideoUtils;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

public class LightSetActivity extends BaseActivity {
	JBar bar_red_light;
	JBar bar_humaniod_light_mode;
	JBar bar_white_light_brightness;
	JBar bar_white_light_plan_time;
	/**
	 * Last red-light value reported by the device, treated as 0 or 1; a tap on the switch sends
	 * the opposite of this value.
	 */
	int mRedLightState;
	/**
	 * Device mode code 0 to 4; the mode dialogs convert it to list positions and back.
	 */
	int mHumaniodLightMode;
	/**
	 * Brightness as reported by the device; the brightness wheel shows 1 to 100, so its index is
	 * this value minus 1.
	 */
	int mWhiteLightBrightness;
	/**
	 * Schedule start hour; with the start minute and end hour and minute below, it is filled by
	 * getWhiteLightPlanTime and onRetSetDeviceWhiteLightPlanTime and preselects the schedule
	 * wheels, which show hour 0 and minute 0 until a reply arrives.
	 */
	int mWhilteLightStartTime;

	int mWhilteLightStartTime2;
	int mWhilteLightEndTime;
	int mWhilteLightEndTime2;

	DeviceInfo mDevice;
	LoadingDialog mDialog;
	/**
	 * One DeviceCommands per setting, so each session can be reset in onDestroy; the schedule get
	 * and set share whiteLightPlanTimeGetter.
	 */
	DeviceCommands redLightGetter = new DeviceCommands();
	DeviceCommands humaniodLightModeGetter = new DeviceCommands();
	DeviceCommands whiteLightBrightnessGetter = new DeviceCommands();
	DeviceCommands whiteLightPlanTimeGetter = new DeviceCommands();

	public LightSetActivity() {
		mRedLightState = 0;
		mHumaniodLightMode = 0;
		mWhiteLightBrightness = 0;
	}

	/**
	 * Puts the schedule row into a loading, unclickable state until the reply arrives, then caches
	 * the four time values and writes a formatted range into the row. Both humaniod-mode handlers
	 * call it when the mode is 0 and the version check passes.
	 */
	private void getWhiteLightPlanTime() {

		bar_white_light_plan_time.setLoading(true);
		bar_white_light_plan_time.setClickable(false);
		bar_white_light_plan_time.setVisibility(View.VISIBLE);
		whiteLightPlanTimeGetter.getWhiteLightPlanTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0,
				new DeviceCommands.WhiteLightPlanTimeCallback() {

					@Override
					public void onSevenInts(String sid, int cmdid, int enable, int startTime, int startTime2,
							int endTime, int endTime2) {
						mWhilteLightStartTime = startTime;
						mWhilteLightStartTime2 = startTime2;
						mWhilteLightEndTime = endTime;
						mWhilteLightEndTime2 = endTime2;

						bar_white_light_plan_time.setLoading(false);
						bar_white_light_plan_time.setClickable(true);
						// Seconds since midnight, used only to compare start with end; for example
						// 22:30 gives 22*3600 + 30*60 = 81000.
						int startTimeTmp = startTime * 3600 + startTime2 * 60;
						int endTimeTmp = endTime * 3600 + endTime2 * 60;
						String starttime = "";
						String starttime2 = "";
						String endTime1 = "";
						String endTime21 = "";
						// Pads each part to two digits: 7 becomes "07", while 15 stays "15".
						if (startTime >= 10) {
							starttime = starttime + startTime;
						} else {
							starttime = "0" + startTime;
						}

						if (startTime2 >= 10) {
							starttime2 = starttime2 + startTime2;
						} else {
							starttime2 = "0" + startTime2;
						}

						if (endTime >= 10) {
							endTime1 = endTime1 + endTime;
						} else {
							endTime1 = "0" + endTime;
						}

						if (endTime2 >= 10) {
							endTime21 = endTime21 + endTime2;
						} else {
							endTime21 = "0" + endTime2;
						}
						// Start and end both at 00:00 are shown as the whole day.
						if (startTimeTmp == 0 && endTimeTmp == 0) {
							bar_white_light_plan_time.setDetailText("00:00~24:00");
						} else if (startTimeTmp <= endTimeTmp) {
							bar_white_light_plan_time.setDetailText(
									starttime + ":" + starttime2 + "~" + endTime1 + ":" + endTime21);
						} else if (startTimeTmp > endTimeTmp && endTimeTmp != 0) {
							bar_white_light_plan_time.setDetailText(starttime + ":" + starttime2 + "~24:00,00:00~"
									+ endTime1 + ":" + endTime21);
						} else if (startTimeTmp > endTimeTmp && endTimeTmp == 0) {
							bar_white_light_plan_time.setDetailText(starttime + ":" + starttime2 + "~24:00");
						}

						else {
							bar_white_light_plan_time.setDetailText("00:00~24:00");
						}
					}
				});
	}

	@Override
	protected void initView() {
		bar_red_light = ((JBar) findViewById(R.id.bar_red_light));
		bar_red_light.setVisibility(View.GONE);
		if (DeviceModelRegistry.getInstance().isLegacyModelGroup(mDevice.getProductId())) {
			bar_red_light.setVisibility(View.VISIBLE);
			bar_red_light.setLoading(true);
			bar_red_light.setClickable(false);
			// The listener sits on the row's switch, not the row; it sends 1 when the cached state
			// is 0 and 0 otherwise, and onRetSetRedLightState applies the reply.
			bar_red_light.getSwitch().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					bar_red_light.setLoading(true);
					redLightGetter.setRedLightMode(mDevice.getDeviceId(), mDevice.getDevicePassword(),
							mRedLightState == 0 ? 1 : 0, 0, new DeviceCommands.RedLightCallback() {

						@Override
						public void onRedLightResult(String sid, int status, int cmdId, int data) {
							onRetSetRedLightState(sid, status, cmdId, data);
						}
					});
				}
			});
		}

		bar_humaniod_light_mode = ((JBar) findViewById(R.id.bar_humaniod_light_mode));
		bar_humaniod_light_mode.setLoading(true);
		// The mode, brightness and schedule rows all route their taps to onClick below.
		bar_humaniod_light_mode.setOnClickListener(this);
		bar_humaniod_light_mode.setClickable(false);

		bar_white_light_brightness = ((JBar) findViewById(R.id.bar_white_light_brightness));
		bar_white_light_brightness.setLoading(true);
		bar_white_light_brightness.setOnClickListener(this);
		bar_white_light_brightness.setClickable(false);
		if (DeviceModelRegistry.getInstance().isModelGroupK(mDevice.getProductId())) {
			bar_white_light_brightness.setVisibility(View.GONE);
		}

		bar_white_light_plan_time = ((JBar) findViewById(R.id.bar_white_light_plan_time));
		bar_white_light_plan_time.setVisibility(View.GONE);
		bar_white_light_plan_time.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bar_white_light_plan_time) {
			mDialog = new LoadingDialog.Builder(mContext).setTitle(R.string.white_light_plan_time)
					.setLayout(R.layout.dialog_plan_time, true).setPositiveButton(R.string.ok)
					.setNegativeButton(R.string.cancel).setListener(new LoadingDialog.DialogListener() {

						@Override
						public void onShow(LoadingDialog dialog) {

						}

						@Override
						public void onCancel(LoadingDialog dialog) {

						}

						@Override
						public void onConfirm(LoadingDialog dialog) {
							WheelView starttime = (WheelView) dialog.getContentView().findViewById(R.id.wheel_start_hour);
							WheelView starttime2 = (WheelView) dialog.getContentView().findViewById(R.id.wheel_start_minute);
							WheelView endtime = (WheelView) dialog.getContentView().findViewById(R.id.wheel_end_hour);
							WheelView endtime2 = (WheelView) dialog.getContentView().findViewById(R.id.wheel_end_minute);

							// Because the hour and minute wheels start at 0, each wheel index
							// equals the hour or minute itself.
							int paiload1 = starttime.getCurrentItem();
							int paiload2 = starttime2.getCurrentItem();
							int paiload3 = endtime.getCurrentItem();
							int paiload4 = endtime2.getCurrentItem();

							Log.e("my", "onSelection:" + paiload1 + "~" + paiload2);
							// The dialog closes before the request is sent; the row stays loading
							// until onRetSetDeviceWhiteLightPlanTime runs.
							mDialog.dismiss();
							bar_white_light_plan_time.setLoading(true);
							bar_white_light_plan_time.setClickable(false);

							whiteLightPlanTimeGetter.setWhiteLightPlanTime(mDevice.getDeviceId(),
									mDevice.getDevicePassword(), paiload1, paiload2, paiload3, paiload4, 0,
									new DeviceCommands.WhiteLightPlanCallback() {

										@Override
										public void onSevenInts(String sid, int cmdid, int enable, int startTime, int startTime2,
												int endTime, int endTime2) {
											onRetSetDeviceWhiteLightPlanTime(sid, cmdid, enable, startTime, startTime2, endTime,
													endTime2);
										}
									});
						}
					}).create();
			// Seeds the wheels from the cached schedule; hours span 0 to 23 and minutes 0 to 59,
			// and being cyclic, scrolling past 23 wraps to 0.
			WheelView starttime = (WheelView) mDialog.getContentView().findViewById(R.id.wheel_start_hour);
			starttime.setViewAdapter(new RangeAdapter(mContext, 0, 23));
			starttime.setCurrentItem(mWhilteLightStartTime);
			starttime.setCyclic(true);

			WheelView starttime2 = (WheelView) mDialog.getContentView().findViewById(R.id.wheel_start_minute);
			starttime2.setViewAdapter(new RangeAdapter(mContext, 0, 59));
			starttime2.setCurrentItem(mWhilteLightStartTime2);
			starttime2.setCyclic(true);
			WheelView endtime = (WheelView) mDialog.getContentView().findViewById(R.id.wheel_end_hour);
			endtime.setViewAdapter(new RangeAdapter(mContext, 0, 23));
			endtime.setCurrentItem(mWhilteLightEndTime);
			endtime.setCyclic(true);
			WheelView endtime2 = (WheelView) mDialog.getContentView().findViewById(R.id.wheel_end_minute);
			endtime2.setViewAdapter(new RangeAdapter(mContext, 0, 59));
			endtime2.setCurrentItem(mWhilteLightEndTime2);
			endtime2.setCyclic(true);

		} else if (id == R.id.bar_white_light_brightness) {
			mDialog = new LoadingDialog.Builder(mContext).setTitle(R.string.white_light_brightness)
					.setLayout(R.layout.dialog_brightness, true).setPositiveButton(R.string.ok)
					.setNegativeButton(R.string.cancel).setListener(new LoadingDialog.DialogListener() {

						@Override
						public void onShow(LoadingDialog dialog) {

						}

						@Override
						public void onCancel(LoadingDialog dialog) {

						}

						@Override
						public void onConfirm(LoadingDialog dialog) {
							WheelView wheel = (WheelView) dialog.getContentView().findViewById(R.id.wheel_brightness);
							final int payload = wheel.getCurrentItem();
							mDialog.dismiss();
							bar_white_light_brightness.setLoading(true);
							bar_white_light_brightness.setClickable(false);
							// the wheel starts at 1, so its index is one below the brightness
							whiteLightBrightnessGetter.setDeviceWhiteLightBrightness(mDevice.getDeviceId(),
									mDevice.getDevicePassword(), payload + 1, 0,
									new DeviceCommands.WhiteLightCallback() {

										@Override
										public void onResult(String sid, int cmdid, int status, int cb) {
											onRetSetDeviceWhiteLightBrightness(sid, cmdid, cb);
										}
									});
						}
					}).create();
			WheelView wheel = (WheelView) mDialog.getContentView().findViewById(R.id.wheel_brightness);
			wheel.setViewAdapter(new RangeAdapter(mContext, 1, 100));
			// Brightness 50, for example, preselects index 49, which shows 50.
			wheel.setCurrentItem(mWhiteLightBrightness - 1);
			wheel.setCyclic(true);
		} else if (id == R.id.bar_humaniod_light_mode) {
			// These two product ids get a list offering modes 0, 3 and 4 instead of 0, 1 and 2.
			if (mDevice.getProductId() == 20112400001l || mDevice.getProductId() == 20120100001l) {
				String[] strings = new String[] { mContext.getString(R.string.humaniod_light_mode_0),
						mContext.getString(R.string.humaniod_light_mode_3),
						mContext.getString(R.string.humaniod_light_mode_4) };
				mDialog = new LoadingDialog.Builder(this).setTitle(R.string.humaniod_light_mode).setItems(strings)
						.setSingleChoice(mHumaniodLightMode > 2 ? mHumaniodLightMode - 2 : mHumaniodLightMode, new LoadingDialog.SelectionCallback() {
							@Override
							public boolean onSelection(LoadingDialog dialog, View v, final int which, CharSequence text) {
								Log.e("my", "onSelection:" + which);
								// entries after the first map to modes 3 and 4
								int index = which;
								if (which > 0) {
									index = which + 2;
								}
								mDialog.dismiss();
								// The loading dialog replaces the list in mDialog, so
								// onRetSetDeviceHumaniodLightState can dismiss it when the reply
								// comes.
								mDialog = DialogHelper.createLoadingDialog(mContext);
								humaniodLightModeGetter.setDeviceHumaniodLightState(mDevice.getDeviceId(),
										mDevice.getDevicePassword(), index, 0, new DeviceCommands.LightStateCallback() {

											@Override
											public void onLightStateResult(String sid, int status, int cmdId, int enable) {
												onRetSetDeviceHumaniodLightState(sid, status, enable);
											}
										});
								return true;
							}
						}).setNegativeButton(R.string.cancel).setPositiveButton(R.string.ok).create();

			} else {
				String[] strings_ = new String[] { mContext.getString(R.string.humaniod_light_mode_0),
						mContext.getString(R.string.humaniod_light_mode_1),
						mContext.getString(R.string.humaniod_light_mode_2) };
				int index_ = mHumaniodLightMode;
				// these models offer no mode 0, so the list starts at mode 1
				if (DeviceModelRegistry.getInstance().isModelGroupK(mDevice.getProductId())) {
					strings_ = new String[] { mContext.getString(R.string.humaniod_light_mode_1),
							mContext.getString(R.string.humaniod_light_mode_2) };
					// For group K the list holds modes 1 and 2 only, so mode 1 sits at position 0
					// and mode 2 at position 1; the selection handler adds 1 back.
					index_ = mHumaniodLightMode - 1;
				}
				mDialog = new LoadingDialog.Builder(this).setTitle(R.string.humaniod_light_mode).setItems(strings_)
						.setSingleChoice(index_, new LoadingDialog.SelectionCallback() {
							@Override
							public boolean onSelection(LoadingDialog dialog, View v, final int which, CharSequence text) {
								Log.e("my", "onSelection:" + which);
								mDialog.dismiss();
								mDialog = DialogHelper.createLoadingDialog(mContext);
								int index = which;
								if (DeviceModelRegistry.getInstance().isModelGroupK(mDevice.getProductId())) {
									index = which + 1;
								}
								humaniodLightModeGetter.setDeviceHumaniodLightState(mDevice.getDeviceId(),
										mDevice.getDevicePassword(), index, 0, new DeviceCommands.LightStateCallback() {

											@Override
											public void onLightStateResult(String sid, int status, int cmdId, int enable) {
												onRetSetDeviceHumaniodLightState(sid, status, enable);
											}
										});
								return true;
							}
						}).setNegativeButton(R.string.cancel).setPositiveButton(R.string.ok).create();
			}

		}

	}

	@Override
	protected void onCreate() {
		// mDevice must be read here before initView runs, since initView and every request use it.
		mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
		setContentView(R.layout.activity_light_set);

		// The three get requests are sent without waiting on each other, and each reply is handled
		// independently. The halt command gets its own DeviceCommands, which is not among those
		// reset in onDestroy.
		redLightGetter.getRedLightMode(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.RedLightModeCallback() {

			@Override
			public void onRedLightMode(String sid, int status, int cmdId, int data) {
				onRetGetRedLightState(sid, status, data);
			}
		});
		humaniodLightModeGetter.getHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.HumaniodLightCallback() {

			@Override
			public void onHumaniodLightResult(String sid, int status, int cmdId, int enable) {
				onRetGetDeviceHumaniodLightState(sid, status, enable);
			}
		});
		if (!DeviceModelRegistry.getInstance().isModelGroupK(mDevice.getProductId())) {
			whiteLightBrightnessGetter.getWhiteLightBrightness(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0,
					new DeviceCommands.WhiteLightBrightnessCallback() {

						@Override
						public void onStatus(String sid, int cmdid, int status, int payload) {
							onRetGetDeviceWhiteLightBrightness(sid, cmdid, payload);
						}
					});
		}
		VideoUtils.sendHaltCommand(new DeviceCommands(), mDevice);
	}

	@Override
	public void onDestroy() {
		// Resets the session of each of the four per-setting command objects.
		super.onDestroy();
		redLightGetter.resetSession();
		humaniodLightModeGetter.resetSession();
		whiteLightBrightnessGetter.resetSession();
		whiteLightPlanTimeGetter.resetSession();

	}

	/**
	 * Status 0 enables the row, caches the mode and shows its label. Status 2 shows an error
	 * toast, returns 2 as the activity result and finishes. Any other status only stops the
	 * loading indicator and leaves the row unclickable. The schedule row is hidden first, so it is
	 * visible only while the mode is 0.
	 */
	protected void onRetGetDeviceHumaniodLightState(String sid, int status, int enable) {
		bar_humaniod_light_mode.setLoading(false);
		if (status == 0) {
			bar_humaniod_light_mode.setClickable(true);
			mHumaniodLightMode = enable;
			bar_white_light_plan_time.setVisibility(View.GONE);
			if (enable == 0) {
				bar_humaniod_light_mode.setDetailText(R.string.humaniod_light_mode_0);
				// Devices reporting a version below the one parsed from "9.42.1" never show or
				// fetch the schedule.
				if (mDevice.getVersion() >= JNat.getInstance().parseVersion("9.42.1")) {
					bar_white_light_plan_time.setVisibility(View.VISIBLE);
					getWhiteLightPlanTime();
				}

			} else if (enable == 1) {
				bar_humaniod_light_mode.setDetailText(R.string.humaniod_light_mode_1);
			} else if (enable == 2) {
				bar_humaniod_light_mode.setDetailText(R.string.humaniod_light_mode_2);
			} else if (enable == 3) {
				bar_humaniod_light_mode.setDetailText(R.string.humaniod_light_mode_3);
			} else if (enable == 4) {
				bar_humaniod_light_mode.setDetailText(R.string.humaniod_light_mode_4);
			}

		} else if (status == 2) {
			ToastHelper.showShortToast(mContext, R.string.device_error);
			setResult(status);
			finish();
		}
	}

	/**
	 * Same status handling as the mode reply: 0 fills the row, 2 closes the activity, anything
	 * else leaves the row disabled.
	 */
	protected void onRetGetDeviceWhiteLightBrightness(String sid, int status, int payload) {
		bar_white_light_brightness.setLoading(false);
		if (status == 0) {
			bar_white_light_brightness.setClickable(true);
			mWhiteLightBrightness = payload;
			bar_white_light_brightness.setDetailText("" + payload);
		} else if (status == 2) {
			ToastHelper.showShortToast(mContext, R.string.device_error);
			setResult(status);
			finish();
		}
	}

	/**
	 * On success only the switch and cached state change; status 2 closes the activity like the
	 * other get handlers.
	 */
	protected void onRetGetRedLightState(String sid, int status, int payload) {
		bar_red_light.setLoading(false);
		if (status == 0) {
			mRedLightState = payload;
			bar_red_light.setSwitch(payload == 1 ? true : false);
		} else if (status == 2) {
			ToastHelper.showShortToast(mContext, R.string.device_error);
			setResult(status);
			finish();
		}
	}

	/**
	 * Closes the loading dialog opened by the mode selection. Unlike the get handlers, any nonzero
	 * status counts as a failed set and the activity stays open. On success it repeats the get
	 * handler's display logic, including fetching the schedule when the new mode is 0.
	 */
	protected void onRetSetDeviceHumaniodLightState(String sid, int status, int enable) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		if (status == 0) {
			ToastHelper.showShortToast(mContext, R.string.set_success);
			mHumaniodLightMode = enable;
			bar_white_light_plan_time.setVisibility(View.GONE);
			if (enable == 0) {
				bar_humaniod_light_mode.setDetailText(R.string.humaniod_light_mode_0);
				if (mDevice.getVersion() >= JNat.getInstance().parseVersion("9.42.1")) {
					bar_white_light_plan_time.setVisibility(View.VISIBLE);
					getWhiteLightPlanTime();
				}

			} else if (enable == 1) {
				bar_humaniod_light_mode.setDetailText(R.string.humaniod_light_mode_1);
			} else if (enable == 2) {
				bar_humaniod_light_mode.setDetailText(R.string.humaniod_light_mode_2);
			} else if (enable == 3) {
				bar_humaniod_light_mode.setDetailText(R.string.humaniod_light_mode_3);
			} else if (enable == 4) {
				bar_humaniod_light_mode.setDetailText(R.string.humaniod_light_mode_4);
			}

		} else {
			ToastHelper.showShortToast(mContext, R.string.set_failed);
		}
	}

	/**
	 * The row is re-enabled whatever the outcome. On failure the cached brightness and label keep
	 * their previous value, so the next dialog preselects the old value.
	 */
	protected void onRetSetDeviceWhiteLightBrightness(String sid, int status, int payload) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		bar_white_light_brightness.setLoading(false);
		bar_white_light_brightness.setClickable(true);
		if (status == 0) {
			mWhiteLightBrightness = payload;
			bar_white_light_brightness.setDetailText("" + payload);
		} else {
			ToastHelper.showShortToast(mContext, R.string.set_failed);
		}
	}

	/**
	 * A nonzero cmdid is treated as failure: the row is re-enabled, a toast is shown and the
	 * cached times are kept. Otherwise the times from the reply are cached and formatted with the
	 * same rules as getWhiteLightPlanTime.
	 */
	protected void onRetSetDeviceWhiteLightPlanTime(String sid, int cmdid, int enable, int startTime, int startTime2,
			int endTime, int endTime2) {

		if (cmdid != 0) {
			bar_white_light_plan_time.setLoading(false);
			bar_white_light_plan_time.setClickable(true);
			ToastHelper.showShortToast(mContext, R.string.set_failed);
			return;
		}

		mWhilteLightStartTime = startTime;
		mWhilteLightStartTime2 = startTime2;
		mWhilteLightEndTime = endTime;
		mWhilteLightEndTime2 = endTime2;

		bar_white_light_plan_time.setLoading(false);
		bar_white_light_plan_time.setClickable(true);

		// Seconds since midnight, compared below exactly as in getWhiteLightPlanTime: start 22:30
		// and end 06:00 become "22:30~24:00,00:00~06:00".
		int startTimeTmp = startTime * 3600 + startTime2 * 60;
		int endTimeTmp = endTime * 3600 + endTime2 * 60;
		String starttime = "";
		String starttime2 = "";
		String endTime1 = "";
		String endTime21 = "";
		if (startTime >= 10) {
			starttime = starttime + startTime;
		} else {
			starttime = "0" + startTime;
		}

		if (startTime2 >= 10) {
			starttime2 = starttime2 + startTime2;
		} else {
			starttime2 = "0" + startTime2;
		}

		if (endTime >= 10) {
			endTime1 = endTime1 + endTime;
		} else {
			endTime1 = "0" + endTime;
		}

		if (endTime2 >= 10) {
			endTime21 = endTime21 + endTime2;
		} else {
			endTime21 = "0" + endTime2;
		}
		if (startTimeTmp == 0 && endTimeTmp == 0) {
			bar_white_light_plan_time.setDetailText("00:00~24:00");
		} else if (startTimeTmp <= endTimeTmp) {
			bar_white_light_plan_time
					.setDetailText(starttime + ":" + starttime2 + "~" + endTime1 + ":" + endTime21);
		} else if (startTimeTmp > endTimeTmp && endTimeTmp != 0) {
			bar_white_light_plan_time
					.setDetailText(starttime + ":" + starttime2 + "~24:00,00:00~" + endTime1 + ":" + endTime21);
		} else if (startTimeTmp > endTimeTmp && endTimeTmp == 0) {
			bar_white_light_plan_time.setDetailText(starttime + ":" + starttime2 + "~24:00");
		}

		else {
			bar_white_light_plan_time.setDetailText("00:00~24:00");
		}
	}

	/**
	 * Handles the switch's set reply like the get reply. For a failure status other than 2, the
	 * cached state and switch are left unchanged, so the next tap sends the same value again.
	 */
	protected void onRetSetRedLightState(String sid, int status, int cmdId, int data) {
		bar_red_light.setLoading(false);
		if (status == 0) {
			mRedLightState = data;
			bar_red_light.setSwitch(data == 1 ? true : false);
		} else if (status == 2) {
			ToastHelper.showShortToast(mContext, R.string.device_error);
			setResult(status);
			finish();
		}
	}
}
