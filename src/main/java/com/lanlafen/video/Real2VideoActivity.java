/*
 * Shows a two-channel live video screen for the device passed in the launching intent as the
 * "device" extra. In portrait both channels are stacked, and in landscape one of them fills the
 * screen. onResume connects through JNat, and JVideoView reports back through the listener
 * callbacks below; onDisconnect and most connect failures reconnect unless isReject is set, and
 * onPause sets isReject and stops both previews. Clicks on views registered with this activity all
 * go to onClick, which sends camera, light, brightness, preset, flip and video-mode requests
 * through separate DeviceCommands objects whose sessions onDestroy resets. Push-to-talk, the
 * device control callbacks and mute all drive the shared SimplexAudioManager, and isMute decides
 * whether playout resumes after talking.
 */
package com.lanlafen.video;

import app.util.CommonUtils;
import app.device.DeviceInfo;
import app.device.DeviceManager;

import app.db.PresetStore;
import app.db.AppPrefs;

import app.core.ImageCache;
import app.core.DeviceModelRegistry;
import app.core.DevicePowerHelper;
import app.core.SimplexAudioManager;

import app.util2.DialogHelper;
import app.util2.ToastHelper;
import app.util2.AppUtils;
import app.util2.DeviceUrlBuilder;

import dialog.LoadingDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlafen.adapter.PresetAdapter2;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.JNat;
import com.lanlafen.core.JVideoView;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.device.settings.DeviceSettingsActivity;
import com.lanlafen.video.widget.DeviceControlView;
import com.lanlafen.video.widget.VoiceView;
import com.lanlafen.widget.ActionSheet;
import com.lanlafen.widget.FlickerView;
import com.lanlafen.widget.JLoadingView;
import com.lanlafen.widget.JSlider;
import com.lanlafen.widget.JTopBar;
import com.lanlafen.widget.VideoModeView;
import com.x.srihome.R;

/**
 * Activity and video listener in one object: initView registers it with setJVideoViewListener, so
 * taps, flings, size changes, first frames and connection events all arrive at the callbacks below
 * and update the views bound in initView.
 */
public class Real2VideoActivity extends BaseActivity implements JVideoView.VideoViewListener {
	private static final String TAG = "Video";

	/**
	 * Device being viewed. It is read from the intent in onCreate and replaced by the
	 * DeviceManager record after a version reply or a successful bind, so handlers read the field
	 * at call time rather than keeping their own copy.
	 */
	DeviceInfo mDevice;

	JLoadingView loadingView;
	JTopBar topBar;
	VideoModeView videoModeView;

	JVideoView videoView;
	DeviceControlView deviceControlView;

	/**
	 * One DeviceCommands object per group of requests, so each group's session can be reset on its
	 * own: dismissing the settings dialog resets only controlSetter, while onDestroy resets all
	 * eight.
	 */
	DeviceCommands videoChannelStateGetter = new DeviceCommands();
	DeviceCommands videoModeSetter = new DeviceCommands();
	DeviceCommands brightnessSetter = new DeviceCommands();
	DeviceCommands controlSetter = new DeviceCommands();
	DeviceCommands lightSetter = new DeviceCommands();
	DeviceCommands bindDeviceGetter = new DeviceCommands();
	DeviceCommands flipVideoSetter = new DeviceCommands();
	DeviceCommands presetSetter = new DeviceCommands();
	RelativeLayout layout_video1;
	RelativeLayout layout_video2;
	FlickerView flickerView1;
	FlickerView flickerView2;
	RelativeLayout layout_top_full_screen1;
	RelativeLayout layout_top_full_screen2;
	ImageView image_flip;
	ImageView image_flip2;
	RelativeLayout layout_button_half_screen;
	RelativeLayout layout_button_capture2;
	RelativeLayout layout_button_flip2;
	RelativeLayout layout_button_volume2;
	RelativeLayout layout_button_record2;
	RelativeLayout layout_button_mode2;
	LinearLayout layout_bottom_bar;
	ImageView video_bottom_space_left;
	ImageView video_bottom_space_right;
	VoiceView voiceView;
	TextView text_mode2;
	ImageView image_volume;
	ImageView image_volume2;
	RelativeLayout layout_button_capture;
	RelativeLayout layout_button_flip;
	RelativeLayout layout_button_volume;
	RelativeLayout layout_button_record;
	RelativeLayout layout_button_channel_change;
	RelativeLayout layout_button_channel_change2;
	ImageView image_eye;
	TextView text_view_number;
	LinearLayout layout_record_state1;
	LinearLayout layout_record_state2;
	RelativeLayout layout_visitor_number;
	RelativeLayout layout_video;
	RelativeLayout button_light_mode0;
	RelativeLayout button_light_mode1;
	RelativeLayout button_light_mode2;
	ImageView image_light_mode0;
	ImageView image_light_mode1;
	ImageView image_light_mode2;
	LinearLayout layout_light_mode;
	RelativeLayout layout_button_light;
	RelativeLayout layout_button_light2;
	RelativeLayout layout_button_brightness;
	RelativeLayout layout_button_brightness2;
	ImageView image_light;
	LoadingDialog mDialog;
	LinearLayout layout_preset;
	LinearLayout layout_left_menu;
	RelativeLayout preset_add;
	RelativeLayout preset_remove;
	RelativeLayout brightnessView;
	JSlider brightnessSlider;
	TextView brightnessText;
	RecyclerView mRecyclerView;
	PresetAdapter2 mPresetAdapter;
	GridLayoutManager mGridLayoutManager;
	/**
	 * Last light state reported by the device, expected to be 0, 1 or 2; the matching mode icon
	 * gets its highlighted drawable and the other two their plain ones.
	 */
	int mLightState = 0;
	/**
	 * Device control handler built in initView around controlSetter; its ControlListener hooks
	 * switch audio between playout and recording.
	 */
	VideoUtils.DeviceControlHandler mDeviceControlVideoListenerImpl;

	/**
	 * Main-looper handler that runs delayStopRecordRunnable. Both places that start recording
	 * remove this runnable first, so a stop queued by an earlier release cannot end a new
	 * recording.
	 */
	Handler mDelayStopRecordHandler = new Handler(Looper.getMainLooper());
	/**
	 * Ends talking: stops recording and restarts playout unless the user has muted. Nothing
	 * happens while AppUtils.isInCall() reports a call.
	 */
	private Runnable delayStopRecordRunnable = new Runnable() {
		@Override
		public void run() {
			if (!AppUtils.isInCall()) {
				SimplexAudioManager.getInstance().stopRecording();
				if (!isMute) {
					SimplexAudioManager.getInstance().startPlayout();
				}
			}
		}
	};

	/**
	 * Mute choice, toggled only by the two volume buttons and read wherever playout would
	 * otherwise restart: onResume and the end of talking.
	 */
	boolean isMute = false;
	/**
	 * Brings the optional controls in line with the device. Priority -1 means the access level is
	 * not yet known, so the device version is requested first and the left menu appears only if
	 * the reloaded record has priority 1; a known priority is checked at once. For models in
	 * DeviceModelRegistry's main list it also reads the light state and the white light brightness
	 * to seed the mode icons and the slider. Called at the end of initView and again after a
	 * successful bind.
	 */
	void getIPCUIConfigs() {

		if (mDevice.getPriority() == -1) {
			presetSetter.getDeviceVersion(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(),
					new DeviceCommands.DeviceVersionCallback() {
						@Override
						public void onRecord(String deviceId, int resultCode, int deviceType, String version,
						                     int priority, boolean securityEnabled, long timestamp,
						                     boolean alertEnabled) {
							// Only resultCode 0 applies the reply,
							// and any other value leaves the menu hidden.
							if (resultCode == 0) {
								// Stores the parsed version, timestamp and priority, then reloads
								// mDevice so the priority test just below sees the value from this
								// reply.
								DeviceManager.getInstance().setDeviceUpdateTime(mDevice.getDeviceId(),
										JNat.getInstance().parseVersion(version));
								DeviceManager.getInstance().setDeviceTimestamp(mDevice.getDeviceId(), timestamp);
								DeviceManager.getInstance().setDeviceStatus(mDevice.getDeviceId(), priority);
								mDevice = DeviceManager.getInstance().getDevice(deviceId);
								if (mDevice.getPriority() == 1) {
									layout_left_menu.setVisibility(View.VISIBLE);

								}
							}
						}
					});
		} else {
			if (mDevice.getPriority() == 1) {
				layout_left_menu.setVisibility(View.VISIBLE);

			}
		}
		if (DeviceModelRegistry.getInstance().isModelInMainList(this.mDevice.getProductId())) {
			// Light state for channel 0; a reply with a non-zero resultCode leaves all three icons
			// as they were.
			lightSetter.getHumaniodLightState(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(), 0,
					new DeviceCommands.HumaniodLightCallback() {
						@Override
						public void onHumaniodLightResult(String deviceId, int resultCode, int remoteChannel, int lightState) {
							if (resultCode == 0) {

								mLightState = lightState;
								// All three icons are reset to their plain drawables first, then
								// the one matching the state is highlighted; a state outside 0 to
								// 2 leaves none highlighted.
								image_light_mode0.setImageResource(R.drawable.a0);
								image_light_mode1.setImageResource(R.drawable.c0);
								image_light_mode2.setImageResource(R.drawable.e0);
								if (mLightState == 0) {
									image_light_mode0.setImageResource(R.drawable.b0);
								} else if (mLightState == 1) {
									image_light_mode1.setImageResource(R.drawable.d0);
								} else if (mLightState == 2) {
									image_light_mode2.setImageResource(R.drawable.f0);
								}
							}
						}
					});
			// Brightness reply is a percentage. Status 1 maps to slider 0 because the slider sends
			// 1 for its zero position; e.g. 1 gives 0.0, 50 gives 0.5, 100 gives 1.0. resultCode
			// is not read, so the slider and label are set from status whatever the result.
			brightnessSetter.getWhiteLightBrightness(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(),
					0, new DeviceCommands.WhiteLightBrightnessCallback() {
						@Override
						public void onStatus(String deviceId, int resultCode, int current, int status) {
							float progress = 0;
							if (status == 1) {
								progress = 0;
							} else {
								progress = status / 100.0f;
							}
							brightnessSlider.setProgress(progress);
							brightnessText.setText(String.valueOf(status));

						}
					});
		}
	}

	/**
	 * Window flags let the screen appear over the lock screen and stay on while video plays.
	 * mDevice is dereferenced in the log line right after being read, so a launch without the
	 * "device" extra throws here.
	 */
	@Override
	protected void onCreate() {

		// show over the lock screen and keep the screen on
		Window window = getWindow();
		window.addFlags((WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED));

		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Initialised before this activity calls DeviceUrlBuilder.build or saveVideoMode.
		DeviceUrlBuilder.init();
		mDevice = (DeviceInfo) this.getIntent().getSerializableExtra("device");

		setContentView(R.layout.s0);

		Log.e("www", "onCreate");
		Log.e("Video", "device:" + this.mDevice.getDeviceId() + " version:"
				+ JNat.getInstance().formatVersion(this.mDevice.getVersion()) + " productID:" + this.mDevice.getProductId());
	}

	/**
	 * Stops DevicePowerHelper and resets all eight command sessions; their callbacks capture this
	 * activity's views and fields.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("www", "onDestroy");

		DevicePowerHelper.getInstance().stop();

		videoChannelStateGetter.resetSession();
		videoModeSetter.resetSession();
		bindDeviceGetter.resetSession();
		flipVideoSetter.resetSession();
		controlSetter.resetSession();
		lightSetter.resetSession();
		brightnessSetter.resetSession();
		presetSetter.resetSession();
	}

	/**
	 * Binds views, sets click targets and the starting visibility of optional panels, wires the
	 * brightness slider, talk button, preset grid and device control view, and applies the saved
	 * channel mapping. It ends with getIPCUIConfigs, which touches the left menu, light icons and
	 * slider bound earlier here, so that call has to stay last.
	 */
	@Override
	protected void initView() {

		this.topBar = findViewById(R.id.C9);
		topBar.setTitle(this.mDevice.getDeviceName());
		topBar.setOnLeftButtonClickListener(new JTopBar.OnTopBarClickListener() {

			@Override
			public void onClick(View view) {
				// isReject is set before the preview stops so that the resulting disconnect or
				// failure callbacks do not start a reconnect while the activity finishes.
				isReject = true;

				VideoUtils.stopDualPreview(mDevice, videoView, flickerView1, layout_record_state1, flickerView2,
						layout_record_state2);

				finish();
			}

		});

		this.topBar = findViewById(R.id.C9);
		topBar.setTitle(this.mDevice.getDeviceName());
		topBar.setOnLeftButtonClickListener(new JTopBar.OnTopBarClickListener() {

			@Override
			public void onClick(View view) {
				isReject = true;

				VideoUtils.stopDualPreview(mDevice, videoView, flickerView1, layout_record_state1, flickerView2,
						layout_record_state2);

				finish();
			}

		});

		// Settings button: opens a loading dialog and asks the device for its version.
		// onRetDeviceVersion acts only while mDialog is still set, and dismissing the dialog
		// resets controlSetter's session.
		topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {

			@Override
			public void onClick(View view) {

				mDialog = DialogHelper.createLoadingDialog(mContext);
				controlSetter.getDeviceVersion(mDevice.getDeviceId(), mDevice.getDevicePassword(),
						new DeviceCommands.DeviceVersionCallback() {
							@Override
							public void onRecord(String deviceId, int resultCode, int deviceType, String version,
							                     int priority, boolean securityEnabled, long timestamp,
							                     boolean alertEnabled) {
								onRetDeviceVersion(deviceId, resultCode, deviceType, version, priority,
										securityEnabled, timestamp);
							}
						});
				// controlSetter is also used by fling moves and the device control handler, so
				// dismissing this dialog resets the session those requests share.
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						controlSetter.resetSession();
					}
				});
			}
		});

		loadingView = (JLoadingView) findViewById(R.id.A7);
		layout_video = (RelativeLayout) findViewById(R.id.p7);
		layout_video1 = (RelativeLayout) findViewById(R.id.q7);
		layout_video2 = (RelativeLayout) findViewById(R.id.r7);
		videoView = (JVideoView) findViewById(R.id.I9);
		videoView.setJVideoViewListener(this);

		// two stacked 16:9 videos
		ViewGroup.LayoutParams params = layout_video.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		// Two 16:9 frames stacked: height = width * 9 / 16 * 2, with integer division before the
		// doubling; e.g. 1080 px wide gives 9720 / 16 = 607, then 1214 px.
		int heightPixels = dm.widthPixels * 9 / 16 * 2;
		params.height = heightPixels;
		layout_video.setLayoutParams(params);

		layout_top_full_screen1 = (RelativeLayout) findViewById(R.id.m7);
		layout_top_full_screen2 = (RelativeLayout) findViewById(R.id.n7);
		layout_top_full_screen1.setOnClickListener(this);
		layout_top_full_screen2.setOnClickListener(this);

		layout_button_capture = (RelativeLayout) findViewById(R.id.j5);
		layout_button_volume = (RelativeLayout) findViewById(R.id.E5);
		layout_button_record = (RelativeLayout) findViewById(R.id.A5);
		layout_button_flip = (RelativeLayout) findViewById(R.id.q5);
		layout_button_channel_change = (RelativeLayout) findViewById(R.id.l5);
		layout_button_channel_change2 = (RelativeLayout) findViewById(R.id.m5);
		layout_button_capture.setOnClickListener(this);
		layout_button_volume.setOnClickListener(this);
		layout_button_record.setOnClickListener(this);
		layout_button_flip.setOnClickListener(this);
		layout_button_channel_change.setOnClickListener(this);
		layout_button_channel_change2.setOnClickListener(this);
		layout_visitor_number = (RelativeLayout) findViewById(R.id.w7);
		text_view_number = (TextView) findViewById(R.id.s9);
		image_eye = (ImageView) findViewById(R.id.A4);
		layout_button_light = (RelativeLayout) findViewById(R.id.t5);
		layout_button_brightness = (RelativeLayout) findViewById(R.id.g5);
		layout_button_light2 = (RelativeLayout) findViewById(R.id.u5);
		layout_button_brightness2 = (RelativeLayout) findViewById(R.id.h5);
		layout_light_mode = (LinearLayout) findViewById(R.id.f6);
		image_light = (ImageView) findViewById(R.id.F4);
		// Light and brightness buttons start hidden; the main-list check near the end of this
		// method shows them for matching models.
		layout_light_mode.setVisibility(View.GONE);
		layout_button_light.setOnClickListener(this);
		layout_button_light.setVisibility(View.GONE);
		layout_button_brightness.setOnClickListener(this);
		layout_button_brightness.setVisibility(View.GONE);
		layout_button_light2.setOnClickListener(this);
		layout_button_brightness2.setOnClickListener(this);
		layout_button_light2.setVisibility(View.GONE);
		layout_button_brightness2.setVisibility(View.GONE);
		button_light_mode0 = (RelativeLayout) findViewById(R.id.K2);
		button_light_mode1 = (RelativeLayout) findViewById(R.id.L2);
		button_light_mode2 = (RelativeLayout) findViewById(R.id.M2);
		image_light_mode0 = (ImageView) findViewById(R.id.G4);
		image_light_mode1 = (ImageView) findViewById(R.id.H4);
		image_light_mode2 = (ImageView) findViewById(R.id.I4);
		button_light_mode0.setOnClickListener(this);
		button_light_mode1.setOnClickListener(this);
		button_light_mode2.setOnClickListener(this);

		brightnessView = (RelativeLayout) findViewById(R.id.c2);
		brightnessSlider = (JSlider) findViewById(R.id.a2);
		brightnessText = (TextView) findViewById(R.id.b2);
		brightnessView.setVisibility(View.GONE);
		brightnessSlider.setOnProgressListener(new JSlider.ProgressListener() {

			@Override
			public void onProgressEnd(float progress) {
				// Slider fraction becomes a percentage by truncation, with 0 raised to 1 so the
				// device is never sent 0; e.g. 0.004 gives 0 then 1, and 0.756 gives 75. The
				// command's reply is ignored.
				int status = (int) (progress * 100);
				if (status == 0) {
					status = 1;
				}
				brightnessSetter.setDeviceWhiteLightBrightness(mDevice.getDeviceId(), mDevice.getDevicePassword(),
						status, 0, new DeviceCommands.WhiteLightCallback() {
							@Override
							public void onResult(String deviceId, int resultCode, int value1, int err) {

							}
						});
			}

			@Override
			public void onProgressSlider(float progress) {
				// Same conversion as onProgressEnd but only the label changes while dragging; the
				// command goes out when the drag ends.
				int status = (int) (progress * 100);
				if (status == 0) {
					status = 1;
				}
				brightnessText.setText(String.valueOf(status));
			}
		});
		layout_record_state1 = (LinearLayout) findViewById(R.id.d7);
		layout_record_state1.setVisibility(View.GONE);
		flickerView1 = (FlickerView) findViewById(R.id.e4);
		layout_record_state2 = (LinearLayout) findViewById(R.id.e7);
		layout_record_state2.setVisibility(View.GONE);
		flickerView2 = (FlickerView) findViewById(R.id.f4);

		videoModeView = (VideoModeView) findViewById(R.id.G9);
		// Mode picker starts on mode 0 and is toggled by the mode button in onClick.
		videoModeView.setMode(0);
		videoModeView.setOnVideoModeClickListener(new VideoModeView.OnVideoModeClickListener() {

			@Override
			public void onModeSelected(View view, int mode) {
				// Hides the picker, saves the chosen mode for this device through
				// DeviceUrlBuilder, then sends it together with the channel state of the pane
				// currently full screen.
				videoModeView.setVisibility(View.GONE);
				DeviceUrlBuilder.saveVideoMode(mDevice.getDeviceId(), mode);
				DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(),
						videoView.getChannelState(videoView.getFullScreenIndex()), mode);
			}

		});

		layout_bottom_bar = (LinearLayout) findViewById(R.id.e5);
		layout_bottom_bar.setClickable(true);
		layout_bottom_bar.setVisibility(View.GONE);
		video_bottom_space_left = (ImageView) findViewById(R.id.K9);
		video_bottom_space_right = (ImageView) findViewById(R.id.L9);
		text_mode2 = (TextView) findViewById(R.id.a9);
		image_volume = (ImageView) findViewById(R.id.U4);
		image_volume2 = (ImageView) findViewById(R.id.V4);
		image_flip = (ImageView) findViewById(R.id.C4);
		image_flip2 = (ImageView) findViewById(R.id.D4);
		layout_button_half_screen = (RelativeLayout) findViewById(R.id.s5);
		layout_button_capture2 = (RelativeLayout) findViewById(R.id.k5);
		layout_button_mode2 = (RelativeLayout) findViewById(R.id.w5);
		layout_button_volume2 = (RelativeLayout) findViewById(R.id.F5);
		layout_button_record2 = (RelativeLayout) findViewById(R.id.B5);
		layout_button_flip2 = (RelativeLayout) findViewById(R.id.r5);

		layout_button_capture2.setOnClickListener(this);
		layout_button_volume2.setOnClickListener(this);
		layout_button_record2.setOnClickListener(this);
		layout_button_mode2.setOnClickListener(this);
		layout_button_flip2.setOnClickListener(this);
		layout_button_half_screen.setOnClickListener(this);

		voiceView = (com.lanlafen.video.widget.VoiceView) findViewById(R.id.O9);
		voiceView.setColors(0x55212121, 0x7FFFFFFF);
		voiceView.setVisibility(View.GONE);
		voiceView.setVoiceViewListener(new VoiceView.PressListener() {
			@Override
			public void onPress() {
				// Cancels a stop queued by an earlier release so it cannot end this recording.
				// Device types 13, 6 and 14 talk on the full-screen pane's index, every other type
				// on channel 0, and playout stops before recording starts.
				mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
				if (!AppUtils.isInCall()) {
					int channel = 0;
					if (mDevice.getDeviceType() == 13 || mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 14) {
						channel = videoView.getFullScreenIndex();
					}

					SimplexAudioManager.getInstance().stopPlayout();
					SimplexAudioManager.getInstance().startRecording(mContext, 8000, channel);
				}

			}

			@Override
			public void onRelease() {
				// Posted to the main looper with no delay; a press that runs before it removes it.
				mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable, 0);
			}
		});

		Log.e("Video", "deviceID:" + mDevice.getDeviceId() + " deviceType:" + mDevice.getDeviceType());

		// Dragging the video is enabled only for device types 5 and 7.
		if (!(mDevice.getDeviceType() == 5 || mDevice.getDeviceType() == 7)) {
			videoView.setDragEnable(false);
		} else {
			videoView.setDragEnable(true);
		}

		//left menu
		layout_left_menu = (LinearLayout) findViewById(R.id.b6);
		// Both left-menu tabs go to onClick, which switches between the device control view and
		// the preset grid.
		this.findViewById(R.id.c6).setOnClickListener(this);
		this.findViewById(R.id.d6).setOnClickListener(this);
		layout_left_menu.setVisibility(View.GONE);


		layout_preset = (LinearLayout) findViewById(R.id.a7);
		mRecyclerView = (RecyclerView) findViewById(R.id.Z7);
		// Preset grid has three columns, spaced by SimplePaddingDecoration.
		mGridLayoutManager = new GridLayoutManager(this, 3);
		preset_add = (RelativeLayout) findViewById(R.id.R7);
		preset_remove = (RelativeLayout) findViewById(R.id.S7);
		preset_add.setOnClickListener(this);
		preset_remove.setOnClickListener(this);


		mRecyclerView.setLayoutManager(mGridLayoutManager);
		SimplePaddingDecoration simplePaddingDecoration = new SimplePaddingDecoration();
		mRecyclerView.addItemDecoration(simplePaddingDecoration);
		layout_preset.setVisibility(View.GONE);


		deviceControlView = (DeviceControlView) findViewById(R.id.y3);


		int width = dm.widthPixels;
		// Adapter receives the screen width in pixels less 70 dp.
		mPresetAdapter = new PresetAdapter2(mContext, width - CommonUtils.dpToPx(mContext, 70));
		mRecyclerView.setAdapter(mPresetAdapter);
		// Preset list is loaded once here and reloaded after every preset change and whenever the
		// preset tab opens.
		mPresetAdapter.refreshDatas(mDevice.getDeviceId());
		mPresetAdapter.setOnPresetAdapterListener(new PresetAdapter2.OnPresetAdapterListener() {


			@Override
			public boolean onPresetClick(final int pos) {

				// A tap sends mode 1 with the adapter position as the preset number; adding uses
				// mode 0 and clearing all uses mode 2. The reply is ignored and false is returned.
				presetSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(),
						pos, 1, 0,
						new DeviceCommands.PresetListener() {
							@Override
							public void onFiveInts(String deviceId, int resultCode, int v0, int v1, int v2) {
							}
						});

				return false;
			}


			@Override
			public boolean onPresetLongClick(final int position, final PresetStore.Preset preset) {

				// Two-option sheet: index 0 captures a new preset image for this position and
				// sends mode 0 to the device; index 1 deletes only the stored entry and sends
				// nothing to the device.
				ActionSheet.createBuilder(mContext, getSupportFragmentManager())
						.setCancelButtonTitle(R.string.j)
						.setOtherButtonTitles(
								mContext.getString(R.string.k4),
								mContext.getString(R.string.D0)

						)
						.setCancelableOnTouchOutside(true)
						.setListener(new ActionSheet.ActionSheetListener() {
							@Override
							public void onDismiss(ActionSheet actionSheet, boolean cancel) {

							}

							@Override
							public void onOtherButtonClick(ActionSheet actionSheet, int index) {
								if (index == 0) {
									// The image is saved through a callback; the list refresh is
									// posted to the main thread from there so the adapter is
									// updated on that thread.
									VideoUtils.capturePresetImage(mDevice.getDeviceId(), 0, position, videoView.getRenderIndex(), new VideoUtils.SaveCallback() {
										@Override
										public void onResult(boolean saved) {
											postMain(new Runnable() {
												@Override
												public void run() {
													mPresetAdapter.refreshDatas(mDevice.getDeviceId());
												}
											});
										}
									});

									presetSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(),
											position, 0, 0,
											new DeviceCommands.PresetListener() {
												@Override
												public void onFiveInts(String deviceId, int resultCode, int v0, int v1, int v2) {
													if (resultCode == 0) {
														ToastHelper.showShortToast(mContext, R.string.G2);

													} else {
														ToastHelper.showShortToast(mContext, R.string.F2);
													}

												}
											});
								} else if (index == 1) {
									PresetStore store = new PresetStore(mContext);
									store.deletePreset(preset.id);
									mPresetAdapter.refreshDatas(mDevice.getDeviceId());
								}

							}
						}).show();
				return false;
			}

		});


		videoView.setRenderMode(5);
		// Full-screen index -1 means neither pane is full screen; the portrait branch of
		// onConfigurationChanged sets it back to -1.
		videoView.setFullScreenIndex(-1);

		// A saved per-device flag swaps which stream each pane shows; the channel-change button
		// toggles the flag and the mapping together.
		if (AppPrefs.getInstance().isDeviceChannelFlipped(mContext, mDevice.getDeviceId())) {
			videoView.setChannelMapping(0, 1);
			videoView.setChannelMapping(1, 0);

		} else {
			videoView.setChannelMapping(0, 0);
			videoView.setChannelMapping(1, 1);
		}

		// Device control handler shares controlSetter. Its start hook queues the end of talking,
		// and its stop hook stops playout and records on channel 0, each outside a call only.
		mDeviceControlVideoListenerImpl = new VideoUtils.DeviceControlHandler(mContext, mDevice, videoView, controlSetter);
		mDeviceControlVideoListenerImpl.setControlListener(new VideoUtils.DeviceControlHandler.ControlListener() {
			@Override
			public void onStart() {
				mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable, 0);
			}

			@Override
			public void onStop() {
				mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
				if (!AppUtils.isInCall()) {
					SimplexAudioManager.getInstance().stopPlayout();
					SimplexAudioManager.getInstance().startRecording(mContext, 8000, 0);
				}
			}

		});
		deviceControlView.setDeviceControlViewListener(mDeviceControlVideoListenerImpl);

		// Capability bits for channel 0 decide which controls the device control view shows.
		this.deviceControlView.setControlsVisible(this.mDevice.hasCapabilityBit8(0),
				this.mDevice.hasCapabilityBit4(0), this.mDevice.hasCapabilityBit2(0));

		if (DeviceModelRegistry.getInstance().isModelInMainList(this.mDevice.getProductId())) {
			this.layout_button_light.setVisibility(View.VISIBLE);
			this.layout_button_brightness.setVisibility(View.VISIBLE);
			this.layout_button_light2.setVisibility(View.VISIBLE);
			this.layout_button_brightness2.setVisibility(View.VISIBLE);
		} else {
			this.layout_button_light.setVisibility(View.GONE);
			this.layout_button_brightness.setVisibility(View.GONE);
			this.layout_button_light2.setVisibility(View.GONE);
			this.layout_button_brightness2.setVisibility(View.GONE);
		}

		// Runs last because it updates the left menu, light icons and brightness slider bound
		// above.
		getIPCUIConfigs();
	}

	/**
	 * True while the screen is leaving or paused: set by both back paths, onPause and the failure
	 * dialogs, cleared in onResume. While true, onDisconnect and the generic failure branch do not
	 * reconnect.
	 */
	boolean isReject = false;

	@Override
	public void onBackPressed() {
		// In landscape, back only requests portrait and the activity stays; in portrait it marks
		// isReject, stops both previews and finishes.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			isReject = true;
			VideoUtils.stopDualPreview(mDevice, videoView, flickerView1, layout_record_state1, flickerView2,
					layout_record_state2);
			finish();

		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layout_button_mode2.setVisibility(View.VISIBLE);
			layout_top_full_screen1.setVisibility(View.GONE);
			layout_top_full_screen2.setVisibility(View.GONE);
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			topBar.setVisibility(View.GONE);


			// the video fills the whole screen height
			ViewGroup.LayoutParams params = layout_video.getLayoutParams();
			DisplayMetrics dm = new DisplayMetrics();
			dm = getResources().getDisplayMetrics();
			int heightPixels = dm.heightPixels;
			params.height = heightPixels;
			layout_video.setLayoutParams(params);

			video_bottom_space_left.setVisibility(View.VISIBLE);
			video_bottom_space_right.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) videoModeView.getLayoutParams();
			params1.bottomMargin = CommonUtils.dpToPx(mContext, 60);
			videoModeView.setLayoutParams(params1);

			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) brightnessView.getLayoutParams();
			params2.bottomMargin = CommonUtils.dpToPx(mContext, 60);
			brightnessView.setLayoutParams(params2);

			RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) layout_light_mode.getLayoutParams();
			params3.bottomMargin = CommonUtils.dpToPx(mContext, 60);
			layout_light_mode.setLayoutParams(params3);

			if (mDevice.hasCapabilityBit2(0)) {
				voiceView.setVisibility(View.VISIBLE);
			} else {
				voiceView.setVisibility(View.GONE);
			}


			VideoUtils.animateLayoutVisibility(mContext, true, layout_bottom_bar);
			// Index 0 keeps the top pane; any other index, including -1, hides the top pane and
			// keeps the bottom one.
			if (videoView.getFullScreenIndex() == 0) {
				layout_video2.setVisibility(View.GONE);
			} else {
				layout_video1.setVisibility(View.GONE);
			}

		} else {
			layout_top_full_screen1.setVisibility(View.VISIBLE);
			layout_top_full_screen2.setVisibility(View.VISIBLE);
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			topBar.setVisibility(View.VISIBLE);
			video_bottom_space_left.setVisibility(View.GONE);
			video_bottom_space_right.setVisibility(View.GONE);
			VideoUtils.animateLayoutVisibility(mContext, false, layout_bottom_bar);
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) videoModeView.getLayoutParams();
			params1.bottomMargin = CommonUtils.dpToPx(mContext, 20);
			videoModeView.setLayoutParams(params1);

			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) brightnessView.getLayoutParams();
			params2.bottomMargin = CommonUtils.dpToPx(mContext, 20);
			brightnessView.setLayoutParams(params2);

			RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) layout_light_mode.getLayoutParams();
			params3.bottomMargin = CommonUtils.dpToPx(mContext, 20);
			layout_light_mode.setLayoutParams(params3);
			voiceView.setVisibility(View.GONE);


			brightnessView.setVisibility(View.GONE);

			// Same plain command the channel-change button sends while a pane is full screen.
			DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(),
					255, 1);
			videoModeView.setVisibility(View.GONE);
			layout_video1.setVisibility(View.VISIBLE);
			// two stacked 16:9 videos
			ViewGroup.LayoutParams params = layout_video.getLayoutParams();
			DisplayMetrics dm = new DisplayMetrics();
			dm = getResources().getDisplayMetrics();
			// Restores the stacked two-pane height computed the same way in initView.
			int heightPixels = dm.widthPixels * 9 / 16 * 2;
			params.height = heightPixels;
			layout_video.setLayoutParams(params);
			layout_video2.setVisibility(View.VISIBLE);
			// With -1 set, a later change to landscape that is not started from a pane button
			// keeps the bottom pane, as the index check in the landscape branch shows.
			videoView.setFullScreenIndex(-1);

		}
	}

	@Override
	public void onConnectFailed(String deviceId, int errorCode) {
		if (errorCode == 8) {
			this.loadingView.setVisibility(View.GONE);
			DialogHelper.createInputDialogWithCancel(mContext, mContext.getString(R.string.o1),
					mContext.getString(R.string.R1), "", new DialogHelper.TextInputCallback() {
						@Override
						public void onTextEntered(String text) {

							// Password is stored through DeviceManager before reconnecting, so the
							// new value is kept even if this attempt fails as well.
							mDevice.setDevicePassword(text);
							DeviceManager.getInstance().updateDevice(mDevice);
							loadingView.setVisibility(View.VISIBLE);
							JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));
						}
					}, new DialogHelper.NegativeCallback() {
						@Override
						public void onNegative() {
							isReject = true;
							VideoUtils.stopDualPreview(mDevice, videoView, flickerView1, layout_record_state1, flickerView2,
									layout_record_state2);

							finish();
						}
					});
		} else if (errorCode == 11) {
			this.loadingView.setVisibility(View.GONE);
			ToastHelper.showShortToast(mContext, R.string.e1);
		} else if (errorCode == 12) {
			this.loadingView.setVisibility(View.GONE);
			DialogHelper.createConfirmDialog(mContext, R.string.x2, new DialogHelper.PositiveCallback() {
				@Override
				public void onPositive() {
					isReject = true;
					finish();
				}
			});
		} else if (errorCode == 14) {
			this.loadingView.setVisibility(View.GONE);
			DialogHelper.createInputDialogWithCancel(mContext, mContext.getString(R.string.i),
					mContext.getString(R.string.X2), "", new DialogHelper.TextInputCallback() {
						@Override
						public void onTextEntered(final String text) {

							// Only errorCode 0 keeps the screen open: the password is stored, a
							// reconnect starts, the reply's first int is saved as the device
							// status, mDevice is reloaded and getIPCUIConfigs runs so the left
							// menu follows the new priority. Code 2 and every other failure toast
							// and finish.
							bindDeviceGetter.bindDevice(mDevice.getDeviceId(), text, new DeviceCommands.BindDeviceListener() {
								@Override
								public void onBindDevice(String deviceId, int errorCode, int a, int b) {
									if (errorCode == 0) {


										mDevice.setDevicePassword(text);
										DeviceManager.getInstance().updateDevice(mDevice);
										loadingView.setVisibility(View.VISIBLE);
										JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));
										// Reloading mDevice here is what lets getIPCUIConfigs read
										// the priority just saved.
										DeviceManager.getInstance().setDeviceStatus(mDevice.getDeviceId(), a);
										mDevice = DeviceManager.getInstance().getDevice(mDevice.getDeviceId());
										getIPCUIConfigs();

										ToastHelper.showShortToast(mContext, R.string.G2);

									} else if (errorCode == 2) {
										ToastHelper.showShortToast(mContext, R.string.o1);
										isReject = true;
										finish();
									} else {
										ToastHelper.showShortToast(mContext, R.string.F2);
										isReject = true;
										finish();
									}
								}
							});
						}
					}, new DialogHelper.NegativeCallback() {
						@Override
						public void onNegative() {
							isReject = true;
							finish();
						}
					});
		} else if (errorCode != 13) {
			this.loadingView.setVisibility(View.GONE);
			if (!isReject) {
				// Retries only when the failure is for this screen's device; the error toast is
				// shown either way.
				if (mDevice.getDeviceId().equals(deviceId)) {
					loadingView.setVisibility(View.VISIBLE);
					JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));
				}
			}
			ToastHelper.showShortToastText(mContext, mContext.getString(R.string.v0) + ":" + errorCode);
		}

	}

	@Override
	public void onDisconnect(String deviceId) {
		this.videoModeView.setVisibility(View.GONE);
		// Mode picker is hidden and the device id handed to the video view, then a reconnect
		// starts unless the screen is leaving or the id belongs to another device.
		this.videoView.setDeviceId(deviceId);
		if (!isReject) {
			if (mDevice.getDeviceId().equals(deviceId)) {
				loadingView.setVisibility(View.VISIBLE);
				JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));
			}
		}
	}

	@Override
	public void onConnected(String deviceId, int streamId, int codecId, byte[] extra, int extraLen) {
		// Connection extra data goes to mDevice before hasCapabilityBit2 is read below.
		mDevice.setData(extra, extraLen);
		// Audio stream id is set to 0 on every connect whatever streamId the connection reports.
		SimplexAudioManager.getInstance().setStreamId(0);
		if (this.mDevice.hasCapabilityBit2(0)) {
			this.layout_button_volume2.setVisibility(View.VISIBLE);
		} else {
			this.layout_button_volume2.setVisibility(View.GONE);
		}
		// Stream ids 1, 2 and 3 each pick an icon; any other id leaves the current icon.
		if (streamId == 1) {
			image_eye.setImageResource(R.drawable.S);
		} else if (streamId == 2) {
			image_eye.setImageResource(R.drawable.T);
		} else if (streamId == 3) {
			image_eye.setImageResource(R.drawable.U);
		}
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		// Stops audio unless in a call, marks isReject so disconnect callbacks do not reconnect
		// while paused, and stops both previews; onResume reverses all three.
		super.onPause();
		Log.e("www", "onPause");
		if (!AppUtils.isInCall()) {
			SimplexAudioManager.getInstance().stopPlayout();
			SimplexAudioManager.getInstance().stopRecording();
		}
		isReject = true;
		Log.e("jni-jjj", "dsswwwddd2");
		VideoUtils.stopDualPreview(mDevice, videoView, flickerView1, layout_record_state1, flickerView2,
				layout_record_state2);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("www", "onResume");

		// isReject is cleared before connecting so failures during this visit can retry. Playout
		// restarts only outside a call and when not muted.
		isReject = false;
		loadingView.setVisibility(View.VISIBLE);
		JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));
		if (!AppUtils.isInCall()) {
			if (!isMute) {
				SimplexAudioManager.getInstance().startPlayout();
			}
		}
	}

	@Override
	public void onVideoViewSingleTap(JVideoView view, int videoIndex) {

		// Each tap closes at most one open panel, in the order mode picker, brightness, light
		// mode. With none open, landscape toggles the bottom bar and portrait does nothing.
		if (this.videoModeView.getVisibility() == View.VISIBLE) {
			this.videoModeView.setVisibility(View.GONE);
		} else if (this.brightnessView.getVisibility() == View.VISIBLE) {
			brightnessView.setVisibility(View.GONE);
		} else if (this.layout_light_mode.getVisibility() == View.VISIBLE) {
			this.layout_light_mode.setVisibility(View.GONE);
		} else {
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (layout_bottom_bar.getVisibility() == View.GONE) {
					VideoUtils.animateLayoutVisibility(mContext, true, layout_bottom_bar);

				} else {
					VideoUtils.animateLayoutVisibility(mContext, false, layout_bottom_bar);
				}
			}

		}
	}

	@Override
	public void onVideoViewDoubleTap(JVideoView view, int videoIndex) {
		view.updateLayout();
	}

	@Override
	public void onVideoViewFling(JVideoView view, int videoIndex, int direction, int distance) {
		// longer swipes move the camera for longer
		int timeout = 150;
		// Timeout grows with swipe distance, more steeply in each band: distances up to 100 give
		// 150; e.g. 150 gives 150 + 50 * 2 = 250, 250 gives 300 + 50 * 4 = 500, 350 gives 700 + 50
		// * 6 = 1000, 500 gives 1300 + 100 * 8 = 2100.
		if (distance > 100 && distance <= 200) {
			timeout = 150 + (distance - 100) * 2;
		} else if (distance > 200 && distance <= 300) {
			timeout = 300 + (distance - 200) * 4;
		} else if (distance > 300 && distance <= 400) {
			timeout = 700 + (distance - 300) * 6;
		} else if (distance > 400) {
			timeout = 1300 + (distance - 400) * 8;
		}
		Log.e("Video", "fling timeout:" + timeout + " distance:" + distance);
		controlSetter.sendMoveCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, direction, timeout,
				new DeviceCommands.MoveCameraCallback() {
					@Override
					public void onEvent(String deviceId, int event) {
						// Event 8 shows the same string as the dialog for connect error 12; other
						// events are ignored.
						if (event == 8) {
							ToastHelper.showShortToast(mContext, R.string.x2);
						}
					}
				});
	}

	@Override
	public void onVideoPts(JVideoView view, long pts) {

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.c6) {
			// Left-menu tabs: the chosen tab gets an opaque grey background and the other the same
			// grey at zero alpha; the preset tab also reloads the list and scrolls to the top.
			findViewById(R.id.c6).setBackgroundColor(0xFFCCCCCC);
			findViewById(R.id.d6).setBackgroundColor(0x00CCCCCC);
			deviceControlView.setVisibility(View.VISIBLE);
			layout_preset.setVisibility(View.GONE);
		} else if (v.getId() == R.id.d6) {
			findViewById(R.id.c6).setBackgroundColor(0x00CCCCCC);
			findViewById(R.id.d6).setBackgroundColor(0xFFCCCCCC);
			deviceControlView.setVisibility(View.GONE);
			layout_preset.setVisibility(View.VISIBLE);
			mPresetAdapter.refreshDatas(mDevice.getDeviceId());
			mRecyclerView.scrollToPosition(0);
		} else if (v.getId() == R.id.R7) {
			// Add preset: non-numeric input or a number outside 1 to 255 is dropped without a
			// message. A number already stored for this user, device and channel 0 is refused with
			// a toast naming it. Otherwise mode 0 is sent, and only on resultCode 0 is a preset
			// image captured and the entry stored.
			DialogHelper.createInputDialog(mContext, mContext.getString(R.string.V1),
					"", "1~255", new DialogHelper.TextInputCallback() {
						@Override
						public void onTextEntered(final String text) {


							final int preset;
							try {
								preset = Integer.parseInt(text);
							} catch (NumberFormatException e) {
								return;
							}
							if (preset > 0 && preset <= 255) {
								final PresetStore store = new PresetStore(mContext);
								PresetStore.Preset preset2 = store.findPreset(AppPrefs.getInstance().getRecentLoginUserId(mContext), mDevice.getDeviceId(), 0, preset);
								if (preset2 == null) {
									mDialog = DialogHelper.createLoadingDialog(mContext);
									presetSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(),
											preset, 0, 0,
											new DeviceCommands.PresetListener() {
												@Override
												public void onFiveInts(String deviceId, int resultCode, int v0, int v1, int v2) {
													// The reply closes the loading dialog opened before
													// the request, whatever the result.
													if (mDialog != null) {
														mDialog.dismiss();
														mDialog = null;
													}
													if (resultCode == 0) {


														VideoUtils.capturePresetImage(mDevice.getDeviceId(), 0, preset, videoView.getRenderIndex(), new VideoUtils.SaveCallback() {
															@Override
															public void onResult(boolean saved) {

																postMain(new Runnable() {
																	@Override
																	public void run() {

																		mPresetAdapter.refreshDatas(mDevice.getDeviceId());
																	}
																});
															}
														});
														// The entry is stored right after the image capture
														// starts; the list refreshes now and again when the
														// capture callback fires, so the new image shows
														// once saved.
														store.insertPreset(AppPrefs.getInstance().getRecentLoginUserId(mContext), mDevice.getDeviceId(), 0, "", preset);
														mPresetAdapter.refreshDatas(mDevice.getDeviceId());
														ToastHelper.showShortToast(mContext, R.string.G2);

													} else {
														ToastHelper.showShortToast(mContext, R.string.F2);
													}
												}
											});


								} else {
									ToastHelper.showShortToastText(mContext, mContext.getString(R.string.Y4) + ":" + preset);
								}

							}
						}
					}).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);


		} else if (v.getId() == R.id.S7) {
			// After confirmation, every stored preset for this user, device and channel 0 is
			// deleted locally first, then mode 2 with preset 0 is sent; the reply is ignored, so
			// the local list is empty whatever the device answers.
			DialogHelper.createConfirmDialogWithButtons(mContext, R.string.L,
					R.string.t4, R.string.r4, R.string.j, new DialogHelper.PositiveCallback() {
						@Override
						public void onPositive() {
							PresetStore store = new PresetStore(mContext);

							store.deletePresets(AppPrefs.getInstance().getRecentLoginUserId(mContext), mDevice.getDeviceId(), 0);
							mPresetAdapter.refreshDatas(mDevice.getDeviceId());

							presetSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(),
									0, 2, 0,
									new DeviceCommands.PresetListener() {
										@Override
										public void onFiveInts(String deviceId, int resultCode, int v0, int v1, int v2) {

										}
									});


						}
					});
		} else if (v.getId() == R.id.h5 || v.getId() == R.id.g5) {
			// Brightness, light mode and video mode panels exclude each other: each branch that
			// opens one hides the other two, and a second press closes it.
			videoModeView.setVisibility(View.GONE);
			layout_light_mode.setVisibility(View.GONE);
			this.brightnessView.setVisibility(this.brightnessView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);


		} else if (v.getId() == R.id.K2) {
			// The three light branches request state 0, 1 and 2 for channel 0 and redraw the icons
			// from the state in the reply.
			lightSetter.setDeviceHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(),
					0, 0,
					new DeviceCommands.LightStateCallback() {
						@Override
						public void onLightStateResult(String deviceId, int resultCode, int extra, int lightState) {
							// The icons follow the state the device reports back, not the button
							// pressed. resultCode is not checked here.
							mLightState = lightState;
							image_light_mode0.setImageResource(R.drawable.a0);
							image_light_mode1.setImageResource(R.drawable.c0);
							image_light_mode2.setImageResource(R.drawable.e0);
							if (mLightState == 0) {
								image_light_mode0.setImageResource(R.drawable.b0);
							} else if (mLightState == 1) {
								image_light_mode1.setImageResource(R.drawable.d0);
							} else if (mLightState == 2) {
								image_light_mode2.setImageResource(R.drawable.f0);
							}
						}
					});

		} else if (v.getId() == R.id.L2) {
			lightSetter.setDeviceHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(),
					1, 0,
					new DeviceCommands.LightStateCallback() {
						@Override
						public void onLightStateResult(String deviceId, int resultCode, int extra, int lightState) {
							mLightState = lightState;
							image_light_mode0.setImageResource(R.drawable.a0);
							image_light_mode1.setImageResource(R.drawable.c0);
							image_light_mode2.setImageResource(R.drawable.e0);
							if (mLightState == 0) {
								image_light_mode0.setImageResource(R.drawable.b0);
							} else if (mLightState == 1) {
								image_light_mode1.setImageResource(R.drawable.d0);
							} else if (mLightState == 2) {
								image_light_mode2.setImageResource(R.drawable.f0);
							}
						}
					});

		} else if (v.getId() == R.id.M2) {

			lightSetter.setDeviceHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(),
					2, 0,
					new DeviceCommands.LightStateCallback() {
						@Override
						public void onLightStateResult(String deviceId, int resultCode, int extra, int lightState) {
							mLightState = lightState;
							image_light_mode0.setImageResource(R.drawable.a0);
							image_light_mode1.setImageResource(R.drawable.c0);
							image_light_mode2.setImageResource(R.drawable.e0);
							if (mLightState == 0) {
								image_light_mode0.setImageResource(R.drawable.b0);
							} else if (mLightState == 1) {
								image_light_mode1.setImageResource(R.drawable.d0);
							} else if (mLightState == 2) {
								image_light_mode2.setImageResource(R.drawable.f0);
							}
						}
					});

		} else if (v.getId() == R.id.u5 || v.getId() == R.id.t5) {
			videoModeView.setVisibility(View.GONE);
			this.brightnessView.setVisibility(View.GONE);
			this.layout_light_mode.setVisibility(this.layout_light_mode.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

		} else if (v.getId() == R.id.o7 || v.getId() == R.id.s5) {
			// These branches only request an orientation; the layout follows from
			// onConfigurationChanged.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		} else if (v.getId() == R.id.W5) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (v.getId() == R.id.m7) {
			// Pane index is set before rotating so the landscape branch knows which pane to keep.
			videoView.setFullScreenIndex(0);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (v.getId() == R.id.n7) {
			videoView.setFullScreenIndex(1);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (v.getId() == R.id.m5 || v.getId() == R.id.l5) {
			//切换通道
			if (videoView.getFullScreenIndex() != -1) {
				// While a pane is full screen, the same plain command the portrait return sends is
				// sent before the panes are swapped.
				DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(),
						255, 1);
			}
			// Preference and channel mapping are switched together, so the mapping restored in
			// initView matches the last swap.
			if (AppPrefs.getInstance().isDeviceChannelFlipped(mContext, mDevice.getDeviceId())) {
				AppPrefs.getInstance().setDeviceChannelFlipped(mContext, mDevice.getDeviceId(), false);
				videoView.setChannelMapping(0, 0);
				videoView.setChannelMapping(1, 1);
			} else {
				AppPrefs.getInstance().setDeviceChannelFlipped(mContext, mDevice.getDeviceId(), true);
				videoView.setChannelMapping(0, 1);
				videoView.setChannelMapping(1, 0);

			}


		} else if (v.getId() == R.id.r5 || v.getId() == R.id.q5) {

			// Icon rotation follows local presses only; the device reply does not set it, so the
			// icons turn whatever the flip result is.
			if (image_flip.getRotation() == 0) {
				image_flip.animate().rotation(180);
				image_flip2.animate().rotation(180);
			} else {
				image_flip.animate().rotation(0);
				image_flip2.animate().rotation(0);
			}

			this.flipVideoSetter.flipVideoFrame(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(), 0,
					new DeviceCommands.FlipVideoFrameListener() {
						@Override
						public void onEvent(String deviceId, int event) {
							if (event == 8) {
								ToastHelper.showShortToast(mContext, R.string.x2);
							}
						}
					});


		} else if (v.getId() == R.id.w5) {

			this.brightnessView.setVisibility(View.GONE);
			this.layout_light_mode.setVisibility(View.GONE);
			if (videoModeView.getVisibility() == View.GONE) {

				videoModeView.setVisibility(View.VISIBLE);
			} else {
				videoModeView.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.j5) {
			// Captures channel 0, then from its callback captures channel 1 whatever the first
			// result was, so each channel gets its own toast; success also records one unread
			// local image, and all UI work is posted to the main thread.
			VideoUtils.captureScaledScreenshot(mDevice.getDeviceId(), 0, mDevice.getDeviceType(), videoView.getRenderIndex(),
					new VideoUtils.ScreenshotCallback() {
						@Override
						public void onResult(boolean success) {
							if (success) {
								postMain(new Runnable() {
									@Override
									public void run() {
										AppPrefs.getInstance().setLocalImageUnreadCount(mContext, mDevice.getDeviceId(), 1);
										ToastHelper.showShortToast(mContext, R.string.m);

									}
								});
							} else {
								postMain(new Runnable() {
									@Override
									public void run() {
										ToastHelper.showShortToast(mContext, R.string.l);
									}
								});

							}
							VideoUtils.captureScaledScreenshot(mDevice.getDeviceId(), 1, mDevice.getDeviceType(), videoView.getRenderIndex(), new VideoUtils.ScreenshotCallback() {
								@Override
								public void onResult(boolean success) {
									if (success) {
										postMain(new Runnable() {
											@Override
											public void run() {
												AppPrefs.getInstance().setLocalImageUnreadCount(mContext, mDevice.getDeviceId(), 1);
												ToastHelper.showShortToast(mContext, R.string.m);

											}
										});
									} else {
										postMain(new Runnable() {
											@Override
											public void run() {
												ToastHelper.showShortToast(mContext, R.string.l);
											}
										});

									}
								}
							});
						}
					});
		} else if (v.getId() == R.id.k5) {
			// Same two-step capture as the other capture button.
			VideoUtils.captureScaledScreenshot(mDevice.getDeviceId(), 0, mDevice.getDeviceType(), videoView.getRenderIndex(),
					new VideoUtils.ScreenshotCallback() {
						@Override
						public void onResult(boolean success) {
							if (success) {
								postMain(new Runnable() {
									@Override
									public void run() {
										AppPrefs.getInstance().setLocalImageUnreadCount(mContext, mDevice.getDeviceId(), 1);
										ToastHelper.showShortToast(mContext, R.string.m);

									}
								});
							} else {
								postMain(new Runnable() {
									@Override
									public void run() {
										ToastHelper.showShortToast(mContext, R.string.l);
									}
								});

							}
							VideoUtils.captureScaledScreenshot(mDevice.getDeviceId(), 1, mDevice.getDeviceType(), videoView.getRenderIndex(), new VideoUtils.ScreenshotCallback() {
								@Override
								public void onResult(boolean success) {
									if (success) {
										postMain(new Runnable() {
											@Override
											public void run() {
												AppPrefs.getInstance().setLocalImageUnreadCount(mContext, mDevice.getDeviceId(), 1);
												ToastHelper.showShortToast(mContext, R.string.m);

											}
										});
									} else {
										postMain(new Runnable() {
											@Override
											public void run() {
												ToastHelper.showShortToast(mContext, R.string.l);
											}
										});

									}
								}
							});
						}
					});

		} else if (v.getId() == R.id.F5 || v.getId() == R.id.E5) {
			// Toggles playout and both volume icons, then flips isMute, which onResume and the end
			// of talking read.
			if (this.isMute) {
				SimplexAudioManager.getInstance().startPlayout();
				image_volume.setImageResource(R.drawable.T0);
				image_volume2.setImageResource(R.drawable.T0);
			} else {
				SimplexAudioManager.getInstance().stopPlayout();
				image_volume.setImageResource(R.drawable.S0);
				image_volume2.setImageResource(R.drawable.S0);
			}
			this.isMute = !this.isMute;

		} else if (v.getId() == R.id.A5 || v.getId() == R.id.B5) {

			// Recording state is read from channel 0 only. Stopping ends both channels' MP4
			// recordings and hides both indicators; starting opens channel 1 only if channel 0
			// started, then records one unread recording and starts both blinking indicators.
			if (JNat.getInstance().isRecordMp4(this.mDevice.getDeviceId(), 0)) {
				flickerView1.stop();
				this.layout_record_state1.setVisibility(View.GONE);

				flickerView2.stop();
				this.layout_record_state2.setVisibility(View.GONE);
				JNat.getInstance().stopRecordMp4(this.mDevice.getDeviceId(), 0);

				JNat.getInstance().stopRecordMp4(this.mDevice.getDeviceId(), 1);
			} else {
				if (JNat.getInstance().startRecordMp4(this.mDevice.getDeviceId(), 0, ImageCache.getLocalRecordDir(),
						this.mDevice.getDeviceId())) {
					JNat.getInstance().startRecordMp4(this.mDevice.getDeviceId(), 1, ImageCache.getLocalRecordDir(),
							this.mDevice.getDeviceId());

					AppPrefs.getInstance().setLocalRecordUnreadCount(mContext, this.mDevice.getDeviceId(), 1);
					layout_record_state1.setVisibility(View.VISIBLE);
					flickerView1.start5();

					layout_record_state2.setVisibility(View.VISIBLE);
					flickerView2.start5();
				}
			}
		}

	}

	/**
	 * Adds 4 dp above, 6 dp left and 5 dp below each preset cell; the right offset stays as the
	 * base call set it.
	 */
	public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {


		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			parent.getChildAdapterPosition(view);
			outRect.top = CommonUtils.dpToPx(mContext, 4);
			outRect.left = CommonUtils.dpToPx(mContext, 6);
			outRect.bottom = CommonUtils.dpToPx(mContext, 5);


		}
	}

	@Override
	public void onFirstRenderVideo(String deviceId, int channelId) {

		// Screenshot is taken only when the first frame belongs to this screen's device; the
		// loading view is hidden for any device.
		if (this.mDevice.getDeviceId().equals(deviceId)) {
			VideoUtils.captureScreenshot(deviceId, channelId, mDevice.getDeviceType(), videoView.getRenderIndex());
		}

		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onVideoViewVisitorNumberChange(JVideoView view, String deviceId, int visitorNumber) {
		// Visitor count is shown as a plain number string.
		this.text_view_number.setText("" + visitorNumber);
	}

	@Override
	public void onVideoViewSizeChange(JVideoView view, String deviceId, int channelId, int width, int height) {
		// Label comes from height alone, taking the first threshold met from the top down; e.g.
		// 1088 gives 1080P, 1000 gives 720P and 300 gives SD. channelId is not checked, so the
		// most recent report from either pane sets the label.
		if (height >= 1920) {
			text_mode2.setText("1920P");
		} else if (height >= 1440) {
			text_mode2.setText("1440P");
		} else if (height >= 1296) {
			text_mode2.setText("1296P");
		} else if (height >= 1080) {
			text_mode2.setText("1080P");
		} else if (height >= 720) {
			text_mode2.setText("720P");
		} else if (height >= 360) {
			text_mode2.setText("360P");
		} else {
			text_mode2.setText("SD");
		}

	}

	/**
	 * Handles the version reply requested by the settings button. It acts only while that
	 * request's loading dialog is still open and the reply is for this device. Clearing mDialog
	 * makes any later reply a no-op. For resultCode, 0 opens settings, 2 and
	 * any other non-8 value show a toast, and 8 prompts for a password unless securityEnabled is
	 * set.
	 */
	protected void onRetDeviceVersion(String deviceId, int resultCode, int deviceType, String version, int priority,
                                      boolean securityEnabled, long timestamp) {
		if (mDialog != null && mDevice.getDeviceId().equals(deviceId)) {
			mDialog.dismiss();
			mDialog = null;
			if (resultCode == 0) {
				Log.e(TAG, "get device version:" + version);
				DeviceManager.getInstance().setDeviceUpdateTime(mDevice.getDeviceId(), JNat.getInstance().parseVersion(version));
				DeviceManager.getInstance().setDeviceTimestamp(mDevice.getDeviceId(), timestamp);
				DeviceManager.getInstance().setDeviceStatus(mDevice.getDeviceId(), priority);

				Intent intent = new Intent(mContext, DeviceSettingsActivity.class);
				// deviceType is stored on mDevice. The extra sent is the
				// DeviceManager record read after the three updates above, with priority passed
				// separately.
				mDevice.setDeviceType(deviceType);
				intent.putExtra("device", DeviceManager.getInstance().getDevice(mDevice.getDeviceId()));
				intent.putExtra("accessLevel", priority);
				mContext.startActivity(intent);
			} else if (resultCode == 2) {
				ToastHelper.showShortToast(mContext, R.string.o1);
			} else if (resultCode == 8) {
				if (!securityEnabled) {
					DialogHelper.createInputDialog(mContext,
							mContext.getString(R.string.i), mContext.getString(R.string.X2),
							"", new DialogHelper.TextInputCallback() {
								@Override
								public void onTextEntered(final String text) {
									// New loading dialog goes into mDialog, so the bind reply
									// closes it the same way, and dismissing it resets
									// controlSetter.
									mDialog = DialogHelper.createLoadingDialog(mContext);
									mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											controlSetter.resetSession();
										}
									});
									// Bind runs on controlSetter. On success only the password is
									// stored and a toast shown; settings do not open until the
									// button is pressed again.
									controlSetter.bindDevice(deviceId, text, new DeviceCommands.BindDeviceListener() {
										@Override
										public void onBindDevice(String deviceId, int errorCode, int a, int b) {
											if (mDialog != null) {
												mDialog.dismiss();
												mDialog = null;
											}
											if (errorCode == 0) {
												mDevice.setDevicePassword(text);
												DeviceManager.getInstance().updateDevice(mDevice);

												ToastHelper.showShortToast(mContext, R.string.G2);

											} else if (errorCode == 2) {
												ToastHelper.showShortToast(mContext, R.string.o1);
											} else {
												ToastHelper.showShortToast(mContext, R.string.F2);
											}

										}
									});

								}
							});

				} else {
					// With securityEnabled set, only a notice dialog with no follow-up action is
					// shown.
					DialogHelper.createConfirmDialog(mContext, R.string.x2, null);
				}
			} else {
				ToastHelper.showShortToast(mContext, R.string.F2);
			}

		}
	}

}
