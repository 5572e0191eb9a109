/*
 * Shows and edits a device's video settings, passed in as a serialized DeviceInfo under the
 * "device" intent extra. initView asks the device for each setting it supports through its own
 * DeviceCommands instance. Each setting's row stays in a loading state until its callback fills in
 * the detail text. onClick opens single-choice dialogs whose selections are sent back to the
 * device, with the callbacks refreshing the stored value and the row. It also edits up to four
 * mask rectangles in a VideoMaskView for the chosen channel and saves them. onDestroy resets the
 * session of every command object.
 */
package com.lanlafen.device.settings;

import app.util.CommonUtils;
import app.device.DeviceInfo;

import app.core.DeviceModelRegistry;

import app.util2.AppUtils;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.JNat;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.widget.JBar;
import com.lanlafen.widget.VideoMaskView;
import com.x.srihome.R;

import dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class VideoSetActivity extends BaseActivity {
	/**
	 * One command object per kind of request, so each can be reset on its own in onDestroy; the
	 * scene, format, draw-state and screen-time objects serve both the read in initView and the
	 * later write in onClick.
	 */
	DeviceCommands videoSceneGetter = new com.lanlafen.core.DeviceCommands();
	DeviceCommands videoMaskGetter = new com.lanlafen.core.DeviceCommands();
	DeviceCommands videoMaskSetter = new com.lanlafen.core.DeviceCommands();
	DeviceCommands videoFormatGetter = new com.lanlafen.core.DeviceCommands();
	DeviceCommands humaniodDrawGetter = new com.lanlafen.core.DeviceCommands();
	DeviceCommands autoScreenTimeGetter = new com.lanlafen.core.DeviceCommands();
	JBar bar_auto_screen_time;
	JBar bar_video_mask_set;
	JBar bar_video_format;
	JBar bar_choose_mask_area;
	JBar bar_clear_mask;
	JBar bar_clear_all_mask;
	JBar bar_save_mask;
	JBar bar_humaniod_draw_switch;
	LinearLayout layout_video_mask;
	DeviceInfo mDevice;
	VideoMaskView videoMaskView;
	LoadingDialog mDialog;
	/**
	 * Zero-based channel index: the rows show it plus one, while the mask read, the mask save, the
	 * cached bitmap and the channel dialog's preselected item all use the raw value.
	 */
	int mVideoMaskChannelID = 0;
	/**
	 * These hold the last values reported by device callbacks and are the preselected dialog items
	 * (format, scene) or the source of the next value to send (draw state).
	 */
	int mVideoFormat;
	int mHumaniodDrawState;
	int mAutoScreenTime;
	/**
	 * Static copy of the context, set in onCreate; onDestroy clears it only while it still holds
	 * this instance's context, so a newer instance's value is not wiped.
	 */
	public static Context mmContext;
	JBar bar_video_scene;
	int mSceneMode;
	@Override
	protected void initView() {
		// Rows are bound here; the mask row's id is matched again in onClick to open the channel
		// chooser.
		bar_video_mask_set = (JBar) findViewById(R.id.z1);
		bar_choose_mask_area = (JBar) findViewById(R.id.A);
		bar_video_format = (JBar) findViewById(R.id.y1);
		// The format row is not clickable until its read callback calls setClickable(true), so the
		// format dialog cannot open before mVideoFormat is known.
		bar_video_format.setLoading(true);
		bar_video_format.setOnClickListener(this);
		bar_video_format.setClickable(false);
		bar_choose_mask_area.setOnClickListener(this);
		videoMaskView = (VideoMaskView) findViewById(R.id.F9);
		// Shows the cached picture for channel 0 before any mask data arrives.
		videoMaskView.loadCachedBitmap(mDevice, mVideoMaskChannelID);
		bar_save_mask = (JBar) findViewById(R.id.h1);
		bar_save_mask.setOnClickListener(this);
		bar_choose_mask_area.setDetailText(mContext.getString(R.string.h) + (videoMaskView.getSelectedIndex() + 1));
		// Sizes the mask view to the screen width less 10 dp, at 16:9; e.g. a 1080 px screen where
		// 10 dp is 30 px gives 1050 wide and 1050*9/16 = 590 high after integer division.
		ViewGroup.LayoutParams lp = videoMaskView.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		lp.width = dm.widthPixels - CommonUtils.dpToPx(mContext, 10);
		lp.height = lp.width * 9 / 16;
		videoMaskView.setLayoutParams(lp);
		layout_video_mask = (LinearLayout) findViewById(R.id.t7);
		// The mask editor stays hidden until a mask read returns result 0.
		layout_video_mask.setVisibility(View.GONE);
		bar_video_scene = (JBar) findViewById(R.id.A1);
		bar_video_scene.setOnClickListener(this);
		bar_video_scene.setLoading(true);
		bar_video_scene.setClickable(false);
		// The scene row is hidden by default and shown only for models the registry reports as
		// high-fps.
		bar_video_scene.setVisibility(View.GONE);

		if (DeviceModelRegistry.getInstance().isHighFpsModel(mDevice.getProductId())) {
			bar_video_scene.setVisibility(View.VISIBLE);
			videoSceneGetter.getDeviceSceneMode(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.SceneModeCallback2() {
				@Override
				public void onSceneModeResult(String sdeviceid, int error, int errorcode, int sceneMode) {
					bar_video_scene.setLoading(false);
					bar_video_scene.setClickable(true);
					mSceneMode = sceneMode;
					// Mode 0 shows e4 and any other value shows f4; mSceneMode keeps the raw
					// value, which preselects the scene dialog.
					bar_video_scene.setDetailText(sceneMode == 0 ? R.string.e4 : R.string.f4);
				}

			});
		}

		// This loading state ends only when a mask read returns result 0.
		bar_video_mask_set.setLoading(true);

		// Only for this product id does the mask row show a channel number and an arrow and get a
		// click listener, so only that product can switch channels.
		if (mDevice.getProductId() == 240000008005L) {
			bar_video_mask_set.setDetailText(mContext.getString(com.x.srihome.R.string.n) + (mVideoMaskChannelID + 1));
			bar_video_mask_set.setArrowShown(true);
			bar_video_mask_set.setArrowIcon(com.x.srihome.R.drawable.Q);
			bar_video_mask_set.setOnClickListener(this);
		}
		//clear mask
		bar_clear_mask = (JBar) findViewById(R.id.E);
		bar_clear_mask.setOnClickListener(this);
		bar_clear_all_mask = (JBar) findViewById(R.id.D);
		bar_clear_all_mask.setOnClickListener(this);
		bar_auto_screen_time = (JBar) findViewById(R.id.o);
		bar_auto_screen_time.setOnClickListener(this);
		// The screen-off time is read only for type 19 at or above the parsed version, or for type
		// 13 with this product id; for every other device the row is hidden.
		if ((mDevice.getDeviceType() == 19
				&& mDevice.getVersion() >= JNat.getInstance().parseVersion("10.5.1"))
				|| (mDevice.getDeviceType() == 13
				&& mDevice.getProductId() == 230000007849L)) {
			bar_auto_screen_time.setLoading(true);
			autoScreenTimeGetter.getAutoScreenTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.AutoScreenTimeCallback2() {
				@Override
				public void onResult(String sDeviceID, int subType, int result, int autoScreenTime) {
					mAutoScreenTime = autoScreenTime;
					bar_auto_screen_time.setLoading(false);
					// A value of 0 shows the s2 text; any other value is shown as the number
					// followed by the f2 text.
					if (autoScreenTime == 0) {
						bar_auto_screen_time.setDetailText(mContext.getString(R.string.s2));
					} else {
						bar_auto_screen_time.setDetailText(autoScreenTime + " " + mContext.getString(R.string.f2));
					}
				}
			});
		} else {
			bar_auto_screen_time.setVisibility(View.GONE);
		}
		//humaniod draw switch
		bar_humaniod_draw_switch = (JBar) findViewById(R.id.e0);
		// The draw-state switch is used only for device type 17 and is hidden otherwise.
		if (mDevice.getDeviceType() == 17) {
			bar_humaniod_draw_switch.setLoading(true);
			bar_humaniod_draw_switch.getSwitch().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bar_humaniod_draw_switch.getSwitch().setClickable(false);
					bar_humaniod_draw_switch.setLoading(true);
					// Sends the opposite of the last known state (1 becomes 0, anything else
					// becomes 1); the switch stays unclickable until the callback stores the state
					// the device returns.
					humaniodDrawGetter.setDeviceHumaniodDrawState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mHumaniodDrawState == 1 ? 0 : 1, 0, new DeviceCommands.DrawStateCallback() {

						@Override
						public void onDrawStateResult(String sDeviceID, int subType, int result, int iState) {
							mHumaniodDrawState = iState;
							bar_humaniod_draw_switch.getSwitch().setClickable(true);
							bar_humaniod_draw_switch.setLoading(false);
							bar_humaniod_draw_switch.setSwitch(iState == 1);
						}
					});
				}
			});
			// Initial read of the draw state; its callback fills the same fields and switch as the
			// toggle callback.
			humaniodDrawGetter.getHumaniodDrawState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.HumaniodDrawCallback() {

				@Override
				public void onHumaniodDrawResult(String sDeviceID, int subType, int result, int iState) {
					mHumaniodDrawState = iState;
					bar_humaniod_draw_switch.getSwitch().setClickable(true);
					bar_humaniod_draw_switch.setLoading(false);
					bar_humaniod_draw_switch.setSwitch(iState == 1);
				}
			});
		} else {
			bar_humaniod_draw_switch.setVisibility(View.GONE);
		}
        // Masks are read only when the registry reports the product and version as not supported;
        // otherwise the mask row is hidden.
        if (!DeviceModelRegistry.getInstance().isSupportedWithVersion(mDevice.getProductId(), mDevice.getVersion())) {
            videoMaskGetter.getDeviceVideoMaskArea(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.ArrayListener() {

					@Override
					public void onArrays(String sDeviceID, int result, String[] arg2, int[] Xsmall, int[] Ysmall, int[] Xbig, int[] Ybig, int arg7) {
						// Result 0 shows the mask editor with the four coordinate arrays; result 2
						// shows the o1 toast, sets result code 1 and closes the screen; any other
						// result leaves the row loading.
						if (result == 0) {
							bar_video_mask_set.setLoading(false);
							bar_video_mask_set.setBottomLineVisibility(View.GONE);
							layout_video_mask.setVisibility(View.VISIBLE);
							videoMaskView.setMasks(Xsmall, Ysmall, Xbig, Ybig);
						} else if (result == 2) {
							ToastHelper.showShortToast(mContext, R.string.o1);

							setResult(1);
							finish();
						}
					}
				});

        } else {
			Log.e("qqq", "sssssssssssssssssssss");
			bar_video_mask_set.setVisibility(View.GONE);
		}
		// The video format is read only when the version is at or above this value and the device
		// is not this product; otherwise the row is hidden.
		if (mDevice.getVersion() >= 25987907585L && mDevice.getProductId() != 230000007849L) {
			videoFormatGetter.getDeviceVideoFormat(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.VideoFormatCallback() {

				@Override
				public void onResult(String sDeviceID, int subType, int type, int result) {
					bar_video_format.setLoading(false);
					bar_video_format.setClickable(true);
					mVideoFormat = result;
					// Format 0 shows I4 and any other value shows H4.
					bar_video_format.setDetailText(result == 0 ? R.string.I4 : R.string.H4);
				}
			});
		} else {
			bar_video_format.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {

		// The channel list is built on every click but only the mask-row branch uses it. This
		// product id gets 2 entries, checked before the type; types 4 and 13 get 4, type 6 gets 9
		// and type 14 gets 16; any other device leaves it null.
		String[] Channels = null;
		if (mDevice.getProductId() == 230000007789L) {
			Channels = new String[]{mContext.getString(com.x.srihome.R.string.n) + "1",
					mContext.getString(com.x.srihome.R.string.n) + "2"};
		} else {
			if (mDevice.getDeviceType() == 4
					|| mDevice.getDeviceType() == 13) {
				Channels = new String[]{mContext.getString(com.x.srihome.R.string.n) + "1",
						mContext.getString(com.x.srihome.R.string.n) + "2",
						mContext.getString(com.x.srihome.R.string.n) + "3",
						mContext.getString(com.x.srihome.R.string.n) + "4"};
			} else if (mDevice.getDeviceType() == 6) {
				Channels = new String[]{mContext.getString(com.x.srihome.R.string.n) + "1",
						mContext.getString(com.x.srihome.R.string.n) + "2",
						mContext.getString(com.x.srihome.R.string.n) + "3",
						mContext.getString(com.x.srihome.R.string.n) + "4",
						mContext.getString(com.x.srihome.R.string.n) + "5",
						mContext.getString(com.x.srihome.R.string.n) + "6",
						mContext.getString(com.x.srihome.R.string.n) + "7",
						mContext.getString(com.x.srihome.R.string.n) + "8",
						mContext.getString(com.x.srihome.R.string.n) + "9"};
			} else if (mDevice.getDeviceType() == 14) {
				Channels = new String[]{mContext.getString(com.x.srihome.R.string.n) + "1",
						mContext.getString(com.x.srihome.R.string.n) + "2",
						mContext.getString(com.x.srihome.R.string.n) + "3",
						mContext.getString(com.x.srihome.R.string.n) + "4",
						mContext.getString(com.x.srihome.R.string.n) + "5",
						mContext.getString(com.x.srihome.R.string.n) + "6",
						mContext.getString(com.x.srihome.R.string.n) + "7",
						mContext.getString(com.x.srihome.R.string.n) + "8",
						mContext.getString(com.x.srihome.R.string.n) + "9",
						mContext.getString(com.x.srihome.R.string.n) + "10",
						mContext.getString(com.x.srihome.R.string.n) + "11",
						mContext.getString(com.x.srihome.R.string.n) + "12",
						mContext.getString(com.x.srihome.R.string.n) + "13",
						mContext.getString(com.x.srihome.R.string.n) + "14",
						mContext.getString(com.x.srihome.R.string.n) + "15",
						mContext.getString(com.x.srihome.R.string.n) + "16"};
			}
		}
		int id = view.getId();
		// Choosing a channel stores its index, reloads that channel's cached bitmap, hides the
		// editor and reads the masks again, with the same result handling as in initView.
		if (id == R.id.z1) {
				mDialog = new LoadingDialog.Builder(VideoSetActivity.this).title(R.string.t)
						.items(Channels).itemsCallbackSingleChoice(mVideoMaskChannelID,new LoadingDialog.SelectionCallback() {

							@Override
							public boolean onSelection(LoadingDialog select, View view, int which, CharSequence text) {
								Log.e("my", "onSelection:" + which);
								mDialog.dismiss();
								mVideoMaskChannelID = which;
								videoMaskView.loadCachedBitmap(mDevice, mVideoMaskChannelID);
								bar_video_mask_set.setDetailText(mContext.getString(com.x.srihome.R.string.n) + (mVideoMaskChannelID + 1));
								bar_video_mask_set.setLoading(true);
								layout_video_mask.setVisibility(View.GONE);
								videoMaskGetter.getDeviceVideoMaskArea(mDevice.getDeviceId(), mDevice.getDevicePassword(), mVideoMaskChannelID, new DeviceCommands.ArrayListener() {

									@Override
									public void onArrays(String sDeviceID, int result, String[] arg2, int[] Xsmall, int[] Ysmall, int[] Xbig, int[] Ybig, int arg7) {
										if (result == 0) {
											bar_video_mask_set.setLoading(false);
											bar_video_mask_set.setBottomLineVisibility(View.GONE);
											layout_video_mask.setVisibility(View.VISIBLE);
											videoMaskView.setMasks(Xsmall, Ysmall, Xbig, Ybig);
										} else if (result == 2) {
											ToastHelper.showShortToast(mContext, R.string.o1);

											setResult(1);
											finish();
										}
									}
								});
								return true;
							}
						}).positiveText(R.string.j).negativeText(R.string.r4)
						.show();
		} else if (id == R.id.o) {
				String Items[] = {"永不息屏", "5", "15", "30", "60"};
				// auto screen-off time -> dialog item index
				Map autoScreenTimeMap = new HashMap();
				// Maps the stored time to the dialog index. Both -1 and 0 select the first item,
				// and any value not in the map also falls back to index 0; e.g. 30 gives index 3.
				autoScreenTimeMap.put(-1, 0);
				autoScreenTimeMap.put(0, 0);
				autoScreenTimeMap.put(5, 1);
				autoScreenTimeMap.put(15, 2);
				autoScreenTimeMap.put(30, 3);
				autoScreenTimeMap.put(60, 4);
				int nindex = 0;
				if (autoScreenTimeMap.containsKey(mAutoScreenTime)) {
					nindex = (int) autoScreenTimeMap.get(mAutoScreenTime);
				}
				mDialog = new LoadingDialog.Builder(VideoSetActivity.this).title(R.string.s)
						.items(Items).itemsCallbackSingleChoice(nindex,new LoadingDialog.SelectionCallback() {
							@Override
							public boolean onSelection(LoadingDialog select, View view, int which, CharSequence text) {
								Log.e("my", "onSelection:" + which);
								mDialog.dismiss();
								// A loading dialog replaces the chooser and is dismissed when the
								// device answers.
								mDialog = DialogHelper.createLoadingDialog(mContext);
								// Turns the chosen index back into the value sent; e.g. index 2
								// sends 15, index 0 sends 0.
								final Map autoScreenTimes = new HashMap();
								autoScreenTimes.put(0, 0);
								autoScreenTimes.put(1, 5);
								autoScreenTimes.put(2, 15);
								autoScreenTimes.put(3, 30);
								autoScreenTimes.put(4, 60);
								bar_auto_screen_time.setLoading(true);
								autoScreenTimeGetter.setAutoScreenTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), (Integer) autoScreenTimes.get(which), 0, new DeviceCommands.AutoScreenTimeCallback() {
									@Override
									public void onAutoScreenTimeResult(String sDeviceID, int arg1, int arg2, int AutoScreenTime) {
										if (mDevice != null) {
											mDialog.dismiss();
										}
										bar_auto_screen_time.setLoading(false);
										// The row shows the value the device returns, not the one
										// sent, with 0 again mapped to the s2 text.
										mAutoScreenTime = AutoScreenTime;
										if (AutoScreenTime == 0) {
											bar_auto_screen_time.setDetailText(mContext.getString(R.string.s2));
										} else {
											bar_auto_screen_time.setDetailText(AutoScreenTime + " " + mContext.getString(R.string.f2));
										}
									}
								});
								return true;
							}
						}).positiveText(R.string.j).negativeText(R.string.r4)
						.show();
		} else if (id == R.id.y1) {
				// The item index is sent directly as the format value, so item 0 (I4) sends 0 and
				// item 1 (H4) sends 1.
				String[] Items1 = {mContext.getString(R.string.I4), mContext.getString(R.string.H4)};
				mDialog = new LoadingDialog.Builder(VideoSetActivity.this).title(R.string.G4)
						.items(Items1).itemsCallbackSingleChoice(mVideoFormat,new LoadingDialog.SelectionCallback() {

							@Override
							public boolean onSelection(LoadingDialog select, View view, int which, CharSequence text) {
								Log.e("my", "onSelection:" + which);
								mDialog.dismiss();
								mDialog = DialogHelper.createLoadingDialog(mContext);
								videoFormatGetter.setVideoFormat(mDevice.getDeviceId(), mDevice.getDevicePassword(), which, 0, new DeviceCommands.VideoFormatListener() {

									@Override
									public void onResult(String sDeviceID, int error, int type, int result) {
										// mDialog is set to null after dismissal, so this check
										// guards against a second dismiss; on error the stored
										// format and row text keep their old values.
										if (mDialog != null) {
											mDialog.dismiss();
											mDialog = null;
										}
										if (error == 0) {
											ToastHelper.showShortToast(mContext, R.string.G2);
											mVideoFormat = result;
											bar_video_format.setDetailText(result == 0 ? R.string.I4 : R.string.H4);
										} else {
											ToastHelper.showShortToast(mContext, R.string.F2);
										}
									}
								});
								return true;
							}
						}).positiveText(R.string.j).negativeText(R.string.r4)
						.show();
		} else if (id == R.id.A1) {
				// Same flow as the format dialog: the index is sent as the scene mode, and mode 0
				// shows e4.
				String[] Items3 = {mContext.getString(R.string.e4), mContext.getString(R.string.f4)};
				mDialog = new LoadingDialog.Builder(VideoSetActivity.this).title(R.string.F)
						.items(Items3).itemsCallbackSingleChoice(mSceneMode,new LoadingDialog.SelectionCallback() {

							@Override
							public boolean onSelection(LoadingDialog select, View view, int which, CharSequence text) {
								mDialog.dismiss();
								mDialog = DialogHelper.createLoadingDialog(mContext);
								videoSceneGetter.setDeviceSceneMode(mDevice.getDeviceId(), mDevice.getDevicePassword(), which, 0, new DeviceCommands.SceneModeCallback() {
									@Override
									public void onSceneMode(String sDeviceID, int error, int type, int result) {
										// On a nonzero error only the F2 toast is shown and
										// mSceneMode is unchanged.
										if (mDialog != null) {
											mDialog.dismiss();
											mDialog = null;
										}
										if (error == 0) {
											ToastHelper.showShortToast(mContext, R.string.G2);
											mSceneMode = result;
											bar_video_scene.setDetailText(result == 0 ? R.string.e4 : R.string.f4);
										} else {
											ToastHelper.showShortToast(mContext, R.string.F2);
										}
									}
								});
								return true;
							}
						}).positiveText(R.string.j).negativeText(R.string.r4)
						.show();
		} else if (id == R.id.h1) {
				// Saves all four rectangles for the current channel under fixed names, taking the
				// corner arrays from the mask view with a count of 4. Result 0 shows G2, result 2
				// shows o1, and any other result only closes the loading dialog.
				mDialog = DialogHelper.createLoadingDialog(mContext);
				String[] MaskNames = {"mask1", "mask2", "mask3", "mask4"};
				videoMaskSetter.setVideoMaskArea(mDevice.getDeviceId(), mDevice.getDevicePassword(), mVideoMaskChannelID, MaskNames,
						videoMaskView.getMaskX1(), videoMaskView.getMaskY1(),
						videoMaskView.getMaskX2(), videoMaskView.getMaskY2(),
						4, new DeviceCommands.VideoMaskAreaListener() {
							@Override
							public void onEvent(String sDeviceID, int result) {
								if (mDialog != null) {
									mDialog.dismiss();
									mDialog = null;
								}
								if (result == 0) {
									ToastHelper.showShortToast(mContext, R.string.G2);

								} else if (result == 2) {
									ToastHelper.showShortToast(mContext, R.string.o1);

								}
							}
						});
		} else if (id == R.id.A) {
				// Selecting an area only changes the view's selected index, which the clear-one
				// action and the row text use; nothing is sent to the device.
				String[] MaskNamess = {mContext.getString(R.string.h) + "1", mContext.getString(R.string.h) + "2",
						mContext.getString(R.string.h) + "3", mContext.getString(R.string.h) + "4"};
				mDialog = new LoadingDialog.Builder(VideoSetActivity.this).title(R.string.v)
						.items(MaskNamess).itemsCallback(new LoadingDialog.SingleSelectionCallback() {
							@Override
							public void onSelection(LoadingDialog select, View view, int which, CharSequence text) {
								bar_choose_mask_area.setDetailText(mContext.getString(R.string.h) + (which + 1));
								videoMaskView.setSelectedIndex(which);
							}
						})
						.show();
		} else if (id == R.id.D) {
				// Clears indices 0 to 3 in the view only; the device keeps the old masks until the
				// save action sends them.
				videoMaskView.clearMask(0);
				videoMaskView.clearMask(1);
				videoMaskView.clearMask(2);
				videoMaskView.clearMask(3);
		} else if (id == R.id.E) {
				// Clears only the rectangle last chosen in the area dialog.
				videoMaskView.clearMask(videoMaskView.getSelectedIndex());
		}
	}

	@Override
	protected void onCreate() {
		mmContext = mContext;
		// initView dereferences mDevice throughout, so the intent must carry this extra.
		mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
		setContentView(R.layout.M);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mmContext == mContext) {
			mmContext = null;
		}
		// Each command object's session is reset after the base teardown, including those that
		// never sent a request for this device.
		videoMaskGetter.resetSession();
		videoMaskSetter.resetSession();
		videoFormatGetter.resetSession();
		humaniodDrawGetter.resetSession();
		autoScreenTimeGetter.resetSession();
		videoSceneGetter.resetSession();
	}

	protected void onRetSetDeviceRecordStreamType(String sDeviceID,
			int iProductID, int iErrorFrameType, int iRecordStreamType) {
	}
}
