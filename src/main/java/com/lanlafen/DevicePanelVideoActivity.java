/*
 * Shows live video from up to four devices stored in a PresetSlots panel, either as a four-slot
 * grid or with one slot full screen. onCreate reads the panel from the intent and opens a link for
 * each known device. JVideoView and DevicePanelVideoView call back into this class for connection
 * events, taps and per-slot buttons. The full-screen index held by mVideoView is the shared mode
 * state: -1 means grid, and any other value names the slot that the full-screen commands act on.
 * Pausing or a token-expired broadcast runs reject, which drops the links, finishes the activity
 * and saves a frame for each filled slot in the background.
 */
package com.lanlafen;

import app.core.BroadcastHelper;
import app.core.DeviceModelRegistry;
import app.core.ImageCache;
import app.core.NativeCallHelper;
import app.db.AppPrefs;
import app.db.PresetSlots;
import app.device.DeviceInfo;
import app.device.DeviceManager;
import app.util2.ToastHelper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.core.JNat;
import com.lanlafen.core.JVideoView;
import com.lanlafen.widget.DevicePanelVideoView;
import com.lanlafen.widget.FlickerView;
import com.lanlafen.widget.JLoadingView;
import com.x.srihome.R;

public class DevicePanelVideoActivity
	extends BaseActivity
	implements JVideoView.VideoViewListener,
			DevicePanelVideoView.PanelItemListener {

    PresetSlots mDevicePanel;
	JVideoView mVideoView;
	JLoadingView loadingView;
	DevicePanelVideoView panelVideoView;
	/**
	 * One-shot per-slot marker set by onPanelItemChangeStateTap. When the next disconnect or
	 * failure for that slot arrives, the flag is cleared and a fresh connect is issued instead of
	 * showing the slot offline. Example: tapping slot 2 gives [0,0,1,0]; the disconnect clears it
	 * and reconnects, and if that reconnect fails the slot is then shown offline.
	 */
	byte[] reconnectFlag = {0, 0, 0, 0};

	RelativeLayout layout_back;
	LinearLayout layout_bottom_bar;
	RelativeLayout layout_button_flip;
	LinearLayout layout_video_mode;
	LinearLayout layout_video_mode2;
	LinearLayout layout_record_state;
	FlickerView flickerView;

	TextView text_mode;
	Animation anim_slide_in_bottom,
			anim_slide_out_bottom,
			anim_slide_in_top,
			anim_slide_out_top;
	/**
	 * Kept as a field so onDestroy can reset its session after flips sent from either the
	 * full-screen bar or a grid tile.
	 */
	DeviceCommands flipVideoSetter = new DeviceCommands();

	@Override
	protected IntentFilter getFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastHelper.Actions.tokenExpiredAction);
		return filter;
	}

	/**
	 * Tears the screen down. Each channel is passed to setActiveChannel, every native link is
	 * dropped, the activity finishes, and a background thread then tries to cache one frame per
	 * filled slot. It is reached from the back button, from onPause and from token expiry.
	 */
	private void reject() {
		for (int i = 0; i < 4; i++) {
			mVideoView.setActiveChannel(i);
		}
		JNat.getInstance().disconnectAll();
		finish();
		captureHeader();
	}

	/**
	 * Returns from full screen to the grid. fullScreen disconnected every other slot, so each of
	 * those is disconnected again, shown as loading and reconnected. The full-screen slot keeps
	 * its link, gets its recording flicker back if it is still recording, and is sent a plain
	 * command. Empty or unknown slots are skipped.
	 */
	private void halfScreen() {
		panelVideoView.setVisibility(View.VISIBLE);
		for (int i = 0; i < 4; i++) {
			DeviceInfo info = DeviceManager.getInstance().getDevice(mDevicePanel.get(i));
			if (info == null) {
				continue;
			}
			if (i != mVideoView.getFullScreenIndex()) {
				JNat.getInstance().disconnect(info.getDeviceId());
				panelVideoView.setOffline(i, true);
				panelVideoView.setLoadingVisible(true, i);
				JNat.getInstance().connectTo(info.getDeviceId(), info.getDevicePassword(), 1);
			} else {
				if (NativeCallHelper.getInstance().isRegistered(info.getDeviceId(), 0)) {
					panelVideoView.setFlickerVisible(i, true);
				}
				DeviceCommands.sendPlainCommand(info.getDeviceId(), info.getDevicePassword(), 0, 1);
			}
		}
		// -1 marks grid mode; onClick, onConnected and the single-tap and double-tap handlers all
		// branch on this value.
		mVideoView.setFullScreenIndex(-1);
		layout_video_mode.setVisibility(View.GONE);
		layout_video_mode2.setVisibility(View.GONE);
		layout_bottom_bar.setVisibility(View.GONE);
		// This is the same text that onVideoViewSizeChange picks for stream widths under 1280.
		text_mode.setText(R.string.g4);
		layout_back.setVisibility(View.VISIBLE);

		flickerView.stop();
		layout_record_state.setVisibility(View.GONE);
	}

	/**
	 * Empty slots and slots whose device is gone are ignored. Every other slot's recording is
	 * stopped and its link dropped, so only slot i keeps streaming.
	 */
	private void fullScreen(int i) {
		// When slot i has no known device nothing changes, so a double tap on an empty tile leaves
		// the grid as it is.
		if (DeviceManager.getInstance().getDevice(mDevicePanel.get(i)) != null) {
			panelVideoView.stopAllFlickers();
			layout_back.setVisibility(View.GONE);
			panelVideoView.setVisibility(View.GONE);
			mVideoView.setFullScreenIndex(i);

			for (int j = 0; j < 4; j++) {
				if (j != i) {
					DeviceInfo info = DeviceManager.getInstance().getDevice(mDevicePanel.get(j));
					if (info == null) {
						continue;
					}
					// Recording on the dropped slots is stopped before they are disconnected;
					// halfScreen reconnects them later but does not restart their recording.
					NativeCallHelper.getInstance().unregister(info.getDeviceId(), 0);
					JNat.getInstance().disconnect(info.getDeviceId());
				}
			}

			DeviceInfo info = DeviceManager.getInstance().getDevice(mDevicePanel.get(i));

			// Recording started in the grid carries over, so the full-screen indicator starts if
			// this slot is still registered.
			if (NativeCallHelper.getInstance().isRegistered(info.getDeviceId(), 0)) {
				layout_record_state.setVisibility(View.VISIBLE);
				flickerView.start5();
			}

			setBarShow(true);
		}
	}

	/**
	 * Animates only on a real change of visibility, so repeated calls from onConnected do not
	 * replay the slide-in.
	 */
	private void setBarShow(boolean show) {
		if (show) {
			if (layout_bottom_bar.getVisibility() == View.GONE) {
				layout_bottom_bar.setVisibility(View.VISIBLE);
				layout_bottom_bar.startAnimation(anim_slide_in_bottom);
			}
		} else if (!show && layout_bottom_bar.getVisibility() == View.VISIBLE) {
			layout_bottom_bar.startAnimation(anim_slide_out_bottom);
			layout_bottom_bar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initView() {

		// Only the bottom pair is used, by setBarShow.
		anim_slide_in_bottom = AnimationUtils.loadAnimation(mContext, R.anim.c);
		anim_slide_out_bottom = AnimationUtils.loadAnimation(mContext, R.anim.f);
		anim_slide_in_top = AnimationUtils.loadAnimation(mContext, R.anim.e);
		anim_slide_out_top = AnimationUtils.loadAnimation(mContext, R.anim.h);


		mVideoView = (JVideoView)findViewById(R.id.o8);
		mVideoView.setRenderMode(4);
		// Channel n of the video view is bound to slot n's device id, so channel and slot indexes
		// are used interchangeably throughout this class.
		mVideoView.setChannelDevice(mDevicePanel.get(0), 0);
		mVideoView.setChannelDevice(mDevicePanel.get(1), 1);
		mVideoView.setChannelDevice(mDevicePanel.get(2), 2);
		mVideoView.setChannelDevice(mDevicePanel.get(3), 3);
		mVideoView.setJVideoViewListener(this);

		loadingView = (JLoadingView)findViewById(R.id.A7);

		panelVideoView = (DevicePanelVideoView) findViewById(R.id.N7);
		panelVideoView.setDevicePanelVideoViewListener(this);
		for (int i = 0; i < 4; i++) {
            // Slots holding an empty id show no spinner.
            if (!mDevicePanel.get(i).equals("")) {
                panelVideoView.setLoadingVisible(true, i);
            } else {
                panelVideoView.setLoadingVisible(false, i);
            }
        }

		layout_back = (RelativeLayout) findViewById(R.id.b5);
		layout_back.setOnClickListener(this);

		layout_bottom_bar = (LinearLayout) findViewById(R.id.e5);
		layout_bottom_bar.setClickable(true);
		// The bar starts hidden; fullScreen, onConnected and single taps reveal it only while a
		// slot is full screen.
		layout_bottom_bar.setVisibility(View.GONE);
		findViewById(R.id.Z5).setOnClickListener(this);
		findViewById(R.id.j5).setOnClickListener(this);

		findViewById(R.id.v5).setOnClickListener(this);

		findViewById(R.id.n9).setOnClickListener(this);
		findViewById(R.id.S8).setOnClickListener(this);
		findViewById(R.id.I8).setOnClickListener(this);

		findViewById(R.id.J8).setOnClickListener(this);
		findViewById(R.id.G8).setOnClickListener(this);
		findViewById(R.id.H8).setOnClickListener(this);
		findViewById(R.id.v5).setOnClickListener(this);
		findViewById(R.id.A5).setOnClickListener(this);

		layout_button_flip = (RelativeLayout) findViewById(R.id.q5);
		layout_button_flip.setOnClickListener(this);
		layout_video_mode = (LinearLayout) findViewById(R.id.u7);
		layout_video_mode2 = (LinearLayout) findViewById(R.id.v7);
		text_mode = (TextView)findViewById(R.id.Y8);

		layout_record_state = (LinearLayout) findViewById(R.id.c7);
		layout_record_state.setVisibility(View.GONE);
		flickerView = (FlickerView) findViewById(R.id.d4);
	}

	@Override
	public void onClick(View v) {
		// The full-screen buttons find their device through the current full-screen index, and
		// most of them first close both mode menus.
		int id = v.getId();
		if (id == R.id.A5) { // 录像
			layout_video_mode.setVisibility(View.GONE);
			layout_video_mode2.setVisibility(View.GONE);

			DeviceInfo info = DeviceManager.getInstance()
					.getDevice(mDevicePanel.get(mVideoView.getFullScreenIndex()));

			// Registration with NativeCallHelper on channel 0 serves as the recording state. While
			// registered a tap stops recording. Otherwise a tap starts it, and on success the
			// device's unread local recording count is set to 1 and the indicator is shown.
			if (NativeCallHelper.getInstance().isRegistered(info.getDeviceId(), 0)) {
				flickerView.stop();
				layout_record_state.setVisibility(View.GONE);
				NativeCallHelper.getInstance().unregister(info.getDeviceId(), 0);
			} else {
				boolean result = NativeCallHelper.getInstance()
						.register(info.getDeviceId(), 0, info.getDeviceId());
				if (result) {
					AppPrefs.getInstance().setLocalRecordUnreadCount(
							mContext, info.getDeviceId(), 1);

					layout_record_state.setVisibility(View.VISIBLE);
					flickerView.start5();
				}
			}
		} else if (id == R.id.b5) { // 退出
			reject();
		} else if (id == R.id.Z5) {
			halfScreen();
		} else if (id == R.id.S8) {
			layout_video_mode.setVisibility(View.GONE);
			layout_video_mode2.setVisibility(View.GONE);

			DeviceInfo info = DeviceManager.getInstance()
					.getDevice(mDevicePanel.get(mVideoView.getFullScreenIndex()));
			// The S8, n9, I8, J8, G8 and H8 buttons differ only in the last value passed to
			// sendPlainCommand; n9 and I8 send the same value.
			DeviceCommands.sendPlainCommand(info.getDeviceId(), info.getDevicePassword(), 0, 0);
		} else if (id == R.id.n9) {
			layout_video_mode.setVisibility(View.GONE);
			layout_video_mode2.setVisibility(View.GONE);

			DeviceInfo info = DeviceManager.getInstance()
					.getDevice(mDevicePanel.get(mVideoView.getFullScreenIndex()));
			DeviceCommands.sendPlainCommand(info.getDeviceId(), info.getDevicePassword(), 0, 1);
		} else if (id == R.id.I8) {
			layout_video_mode.setVisibility(View.GONE);
			layout_video_mode2.setVisibility(View.GONE);

			DeviceInfo info = DeviceManager.getInstance()
					.getDevice(mDevicePanel.get(mVideoView.getFullScreenIndex()));
			DeviceCommands.sendPlainCommand(info.getDeviceId(), info.getDevicePassword(), 0, 1);
		} else if (id == R.id.J8) {
			layout_video_mode.setVisibility(View.GONE);
			layout_video_mode2.setVisibility(View.GONE);

			DeviceInfo info = DeviceManager.getInstance()
					.getDevice(mDevicePanel.get(mVideoView.getFullScreenIndex()));
			DeviceCommands.sendPlainCommand(info.getDeviceId(), info.getDevicePassword(), 0, 8);
		} else if (id == R.id.G8) {
			layout_video_mode.setVisibility(View.GONE);
			layout_video_mode2.setVisibility(View.GONE);

			DeviceInfo info = DeviceManager.getInstance()
					.getDevice(mDevicePanel.get(mVideoView.getFullScreenIndex()));
			DeviceCommands.sendPlainCommand(info.getDeviceId(), info.getDevicePassword(), 0, 7);
		} else if (id == R.id.H8) {
			layout_video_mode.setVisibility(View.GONE);
			layout_video_mode2.setVisibility(View.GONE);

			DeviceInfo info = DeviceManager.getInstance()
					.getDevice(mDevicePanel.get(mVideoView.getFullScreenIndex()));
			DeviceCommands.sendPlainCommand(info.getDeviceId(), info.getDevicePassword(), 0, 6);
		} else if (id == R.id.v5) { // 模式
			DeviceInfo info = DeviceManager.getInstance()
					.getDevice(mDevicePanel.get(mVideoView.getFullScreenIndex()));

			// Devices in model group N get the second mode menu and all others the first; each tap
			// toggles whichever menu applies.
			if (DeviceModelRegistry.getInstance().isModelGroupN(info.getProductId())) {
				if (layout_video_mode2.getVisibility() == View.GONE) {
					layout_video_mode2.setVisibility(View.VISIBLE);
				} else {
					layout_video_mode2.setVisibility(View.GONE);
				}
			} else {
				if (layout_video_mode.getVisibility() == View.GONE) {
					layout_video_mode.setVisibility(View.VISIBLE);
				} else {
					layout_video_mode.setVisibility(View.GONE);
				}
			}
		} else if (id == R.id.q5) { // 画面反转
			layout_video_mode.setVisibility(View.GONE);
			layout_video_mode2.setVisibility(View.GONE);

			// The icon alternates between 0 and 180 degrees as a visual toggle, while the flip
			// request itself is sent on every tap with a listener that ignores the reply.
			if (layout_button_flip.getRotation() == 0) {
				layout_button_flip.animate().rotation(180);
			} else {
				layout_button_flip.animate().rotation(0);
			}

			DeviceInfo info = DeviceManager.getInstance()
					.getDevice(mDevicePanel.get(mVideoView.getFullScreenIndex()));
			flipVideoSetter.flipVideoFrame(info.getDeviceId(), info.getDevicePassword(),
					0, new DeviceCommands.FlipVideoFrameListener() {
				@Override
				public void onEvent(String deviceId, int channel) {
				}
			});
		} else if (id == R.id.j5) { // 截图
			layout_video_mode.setVisibility(View.GONE);
			layout_video_mode2.setVisibility(View.GONE);

			DeviceInfo info = DeviceManager.getInstance()
					.getDevice(mDevicePanel.get(mVideoView.getFullScreenIndex()));
			// The channel and the full-screen slot index are the same number because of the
			// binding made in initView.
			captureScreenshot(mVideoView.getFullScreenIndex(), info.getDeviceId());
		}
	}

	@Override
	protected void onCreate() {
		// These window flags let the screen appear over the lock screen, switch the display on and
		// keep it on while video plays.
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The panel must arrive as a serializable extra named devicePanel; everything after this
		// indexes it by slot 0 to 3.
		mDevicePanel = (PresetSlots) getIntent().getSerializableExtra("devicePanel");

		setContentView(R.layout.Y);

		for (int i = 0; i < 4; i++) {
			DeviceInfo info = DeviceManager.getInstance().getDevice(mDevicePanel.get(i));
			// Slots without a known device get no connection; their spinner is hidden and they are
			// passed to setRecording instead.
			if (info != null) {
				JNat.getInstance().connectTo(info.getDeviceId(), info.getDevicePassword(), 1);
			} else {
				panelVideoView.setLoadingVisible(false, i);
				panelVideoView.setRecording(i, true);
			}
		}
	}

	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {
		if (intent.getAction().equals(BroadcastHelper.Actions.tokenExpiredAction)) {
			reject();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets the flip helper's session once the activity is destroyed.
		flipVideoSetter.resetSession();
	}

	@Override
	public void onConnectFailed(String deviceId, int errorNo) {
		// Events for devices outside the panel are ignored, because indexOf returns -1 for them.
		int i = mDevicePanel.indexOf(deviceId);
		if (i != -1) {
			if (reconnectFlag[i] == 1) {
				reconnectFlag[i] = 0;
				DeviceInfo info = DeviceManager.getInstance().getDevice(deviceId);
				JNat.getInstance().connectTo(info.getDeviceId(), info.getDevicePassword(), 1);
			} else {
				// Failure paths pass false to setOffline, while the connect and reconnect paths
				// pass true.
				panelVideoView.setLoadingVisible(false, i);
				panelVideoView.setOffline(i, false);
			}
		}
	}

	@Override
	public void onVideoPts(JVideoView view, long pts) {

	}

	@Override
	public void onDisconnect(String deviceId) {
		int i = mDevicePanel.indexOf(deviceId);
		if (i != -1) {
			mVideoView.setActiveChannel(i);

			// This is the same one-shot check as in onConnectFailed, so a disconnect requested
			// through a tile tap turns into a reconnect.
			if (reconnectFlag[i] == 1) {
				reconnectFlag[i] = 0;

				DeviceInfo info = DeviceManager.getInstance().getDevice(deviceId);
				JNat.getInstance().connectTo(info.getDeviceId(), info.getDevicePassword(), 1);
			} else {
				panelVideoView.setLoadingVisible(false, i);
				panelVideoView.setOffline(i, false);
			}
		}
	}

	@Override
	public void onConnected(String deviceId, int sessionId, int flag, byte[] extra_data, int e_size) {
		int i = mDevicePanel.indexOf(deviceId);
		if (i != -1) {
			panelVideoView.setOffline(i, true);
			// The page-wide loading view hides when the first slot connects, and later connects
			// leave it hidden.
			loadingView.setVisibility(View.GONE);
			panelVideoView.setLoadingVisible(false, i);
			// In grid mode the bar stays hidden after a connect.
			if (mVideoView.getFullScreenIndex() != -1) {
				setBarShow(true);
			}
		}
	}

	@Override
	public void onVideoViewDoubleTap(JVideoView view, int activeChannel) {
		// A double tap switches between the grid and full screen on the tapped channel.
		if (mVideoView.getFullScreenIndex() != -1) {
			halfScreen();
		} else {
			fullScreen(activeChannel);
		}
	}

	@Override
	public void onVideoViewFling(JVideoView view, int channel, int direction, int distance) {

	}

	@Override
	public void onVideoViewSingleTap(JVideoView view, int activeChannel) {
		// In full screen a tap closes the mode menus and toggles the bar; in the grid it toggles
		// only the tapped slot's own controls.
		if (mVideoView.getFullScreenIndex() != -1) {
			layout_video_mode.setVisibility(View.GONE);
			layout_video_mode2.setVisibility(View.GONE);
			setBarShow(layout_bottom_bar.getVisibility() == View.GONE);
		} else {
			panelVideoView.setControlsVisible(activeChannel, !panelVideoView.isControlsVisible(activeChannel));
		}
	}

	@Override
	public void onVideoViewSizeChange(JVideoView view, String deviceId, int channel, int width, int height) {
		// Example: a 1920x1080 stream shows L1 and a 640x360 stream shows g4; the only input is
		// whether the width reaches 1280.
		if (width >= 1280) {
			text_mode.setText(R.string.L1);
		} else {
			text_mode.setText(R.string.g4);
		}
	}

	@Override
	public void onVideoViewVisitorNumberChange(JVideoView view, String deviceId, int visitorNumber) {

	}

	/**
	 * Runs on a worker thread so the pixel copies and file writes do not block the UI. For each
	 * filled slot it asks JNat for the latest ARGB frame of that channel. On success the frame is
	 * saved as the slot id plus .cache, followed by one device-refresh broadcast for each saved
	 * slot.
	 */
	private void captureHeader() {
		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < 4; i++) {
					if (mDevicePanel.get(i).equals("")) {
						continue;
					}
					// 1920 * 1088 * 4 gives 8,355,840 ints, allocated anew for each slot.
					// createBitmap reads width * height of them from the start, using the size
					// that JNat writes into resolutionRef[0] and resolutionRef[1].
					int[] bufferRef = new int[1920 * 1088 * 4];
					int[] resolutionRef = new int[2];
					boolean result = JNat.getInstance().getArgbData(i, bufferRef, 1920 * 1088 * 4, resolutionRef, 0);
					if (result) {
						Bitmap bitmap = Bitmap.createBitmap(bufferRef, resolutionRef[0], resolutionRef[1], Bitmap.Config.ARGB_8888);
						ImageCache.saveHeaderImage(bitmap, mDevicePanel.get(i) + ".cache");
						// The bitmap is recycled straight after saving because nothing keeps a
						// reference to it.
						bitmap.recycle();
						BroadcastHelper.sendAction(BroadcastHelper.Actions.refreshDeviceAction);
					}
				}
			}
		}.start();
	}


	/**
	 * Makes the same frame grab as captureHeader for a single channel and saves it as a JPEG named
	 * from the device id and the current time in milliseconds. Success also sets the device's
	 * unread local image count to 1. Both toasts are posted to the main thread because this code
	 * runs on a worker thread.
	 */
	private void captureScreenshot(final int channel, final String deviceId) {
		new Thread() {
			@Override
			public void run() {
				int[] bufferRef = new int[1920 * 1088 * 4];
				int[] resolutionRef = new int[2];
				boolean result = JNat.getInstance().getArgbData(channel, bufferRef, 1920 * 1088 * 4, resolutionRef, 0);
				if (result) {
					Bitmap bitmap = Bitmap.createBitmap(bufferRef, resolutionRef[0], resolutionRef[1], Bitmap.Config.ARGB_8888);
					ImageCache.saveScreenshot(bitmap, deviceId + "_" + System.currentTimeMillis() + ".jpg");
					bitmap.recycle();

					AppPrefs.getInstance().setLocalImageUnreadCount(mContext, deviceId, 1);
					postMain(new Runnable() {
						@Override
						public void run() {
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
		}.start();
	}

	@Override
	public void onPanelItemReconnectTap(int index) {
		DeviceInfo info = DeviceManager.getInstance().getDevice(mDevicePanel.get(index));
		if (info != null) {
			mVideoView.setActiveChannel(index);
			panelVideoView.setLoadingVisible(true, index);
			panelVideoView.setOffline(index, true);
			JNat.getInstance().connectTo(info.getDeviceId(), info.getDevicePassword(), 1);
		}
	}

	@Override
	public void onPanelItemChangeStateTap(int index) {
		DeviceInfo info = DeviceManager.getInstance().getDevice(mDevicePanel.get(index));
		if (info != null) {
			reconnectFlag[index] = 1;
			panelVideoView.setLoadingVisible(true, index);
			JNat.getInstance().disconnect(mDevicePanel.get(index));
		}
	}

	@Override
	public void onPanelItemFullScreenTap(int index) {
		fullScreen(index);
	}

	@Override
	public void onPanelItemCaptureTap(int index) {
		DeviceInfo info = DeviceManager.getInstance().getDevice(mDevicePanel.get(index));
		if (info == null) {
			return;
		}
		captureScreenshot(index, info.getDeviceId());
	}

	@Override
	public void onPanelItemFlipTap(int index) {
		// Sends a flip for the tile's device; unlike the full-screen flip, it does not rotate the
		// flip button.
		DeviceInfo info = DeviceManager.getInstance().getDevice(mDevicePanel.get(index));
		if (info == null) {
			return;
		}

		flipVideoSetter.flipVideoFrame(info.getDeviceId(), info.getDevicePassword(),
				0, new DeviceCommands.FlipVideoFrameListener() {
			@Override
			public void onEvent(String deviceId, int channel) {
			}
		});
	}

	@Override
	public void onPanelItemRecordTap(int index) {
		DeviceInfo info = DeviceManager.getInstance().getDevice(mDevicePanel.get(index));
		if (info == null) {
			return;
		}
		if (NativeCallHelper.getInstance().isRegistered(info.getDeviceId(), 0)) {
			panelVideoView.setFlickerVisible(index, false);
			NativeCallHelper.getInstance().unregister(info.getDeviceId(), 0);
		} else {
			boolean result = NativeCallHelper.getInstance()
					.register(info.getDeviceId(), 0, info.getDeviceId());
			if (result) {
				AppPrefs.getInstance().setLocalRecordUnreadCount(
						mContext, info.getDeviceId(), 1);

				panelVideoView.setFlickerVisible(index, true);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		reject();
	}

}
