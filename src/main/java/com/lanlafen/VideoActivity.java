/*
 * Runs a live view screen for one device taken from the launching intent. It connects through JNat
 * on each resume, reacts to connection and video view callbacks, and tears everything down through
 * reject, which back, pause, disconnect and failed connections all reach. Device types 4 and 6
 * show a multi-channel grid through NvrEventView; the nine-entry byte array setChannelStatus
 * records which channels are on, is sent to the device, and is copied into the grid when the
 * device answers. Other types get one channel with top and bottom bars and view mode buttons saved
 * per device in AppPrefs; some of them also get push-to-talk audio or zoom and focus control.
 * Snapshots and thumbnails are read from JNat as ARGB frames on worker threads, and local
 * recording is switched per channel through NativeCallHelper registration.
 */
package com.lanlafen;

import app.util2.AppUtils;
import app.device.DeviceInfo;
import app.device.DeviceManager;

import app.db.AppPrefs;

import app.core.BroadcastHelper;
import app.core.ImageCache;
import app.core.NativeCallHelper;
import app.core.SimplexAudioManager;

import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.JNat;
import com.lanlafen.core.JVideoView;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.video.widget.VoiceView;
import com.lanlafen.widget.FlickerView;
import com.lanlafen.widget.JLoadingView;
import com.lanlafen.widget.NvrEventView;
import com.lanlafen.widget.VoiceWaveView;
import com.lanlafen.widget.ZoomView;
import com.x.srihome.R;

/**
 * Listens to both the video view and the grid view, so tap, size, connection and grid item events
 * all arrive as the overrides below, and each of them reads the shared mDevice.
 */
public class VideoActivity extends BaseActivity implements JVideoView.VideoViewListener, NvrEventView.NvrEventListener {
	
	/**
	 * Looks up every view and routes clicks to this activity's onClick. Device type decides which
	 * controls exist: types 5, 7, 10 and 11 get the volume button and the push-to-talk view, types
	 * 5 and 7 allow dragging the video, and types 7 and 10 get the zoom button.
	 */
	@Override
	protected void initView() {
		voiceView = findViewById(R.id.view_voice);
		voiceWaveView = findViewById(R.id.view_voice_wave);
		zoomView = findViewById(R.id.view_zoom);
		zoomView.setZoomViewListener(mZoomViewListener);
		loadingView = findViewById(R.id.vw_loading);
		nvrEventView = findViewById(R.id.view_nvr_event);
		nvrEventView.setVisibility(View.GONE);
		nvrEventView.setNvrEventViewListener(this);
		videoView = findViewById(R.id.f_video_view);
		videoView.setJVideoViewListener(this);
		image_eye = findViewById(R.id.h_image_eye);
		textMode = findViewById(R.id.tv_remote_mode);
		anim_slide_in_bottom = AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_in_bottom);
		anim_slide_out_bottom = AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_out_bottom);
		anim_slide_in_top = AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_in_top);
		anim_slide_out_top = AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_out_top);
		layout_top_bar = findViewById(R.id.view_top_bar);
		layout_bottom_bar = findViewById(R.id.view_bottom_bar);
		layout_video_mode = findViewById(R.id.view_video_mode);
		layout_video_mode2 = findViewById(R.id.view_video_mode_2);
		layout_nvr_bottom_bar = findViewById(R.id.view_nvr_bottom_bar);
		layout_top_bar.setClickable(true);
		layout_bottom_bar.setClickable(true);
		// The top bar uses INVISIBLE rather than GONE, and setBarShow and both tap handlers test
		// for exactly INVISIBLE, so this value has to stay as it is.
		layout_top_bar.setVisibility(View.INVISIBLE);
		layout_bottom_bar.setVisibility(View.GONE);
		layout_nvr_bottom_bar.setVisibility(View.GONE);
		layout_button_back = findViewById(R.id.btn_back);
		layout_button_capture = findViewById(R.id.btn_capture);
		layout_button_mode = findViewById(R.id.btn_mode);
		layout_button_volume = findViewById(R.id.btn_volume);
		layout_button_record = findViewById(R.id.btn_record);
		layout_button_flip = findViewById(R.id.btn_flip);
		layout_button_zoom = findViewById(R.id.btn_zoom);
		layout_button_back.setOnClickListener(this);
		layout_button_capture.setOnClickListener(this);
		layout_button_volume.setOnClickListener(this);
		layout_button_record.setOnClickListener(this);
		layout_button_mode.setOnClickListener(this);
		layout_button_flip.setOnClickListener(this);
		layout_button_zoom.setOnClickListener(this);
		image_flip = findViewById(R.id.h_image_flip);
		findViewById(R.id.btn_mode_auto).setOnClickListener(this);
		findViewById(R.id.btn_mode_full).setOnClickListener(this);
		findViewById(R.id.btn_mode_pixel_high).setOnClickListener(this);
		findViewById(R.id.btn_mode_pixel_normal).setOnClickListener(this);
		findViewById(R.id.btn_mode_fluency).setOnClickListener(this);
		findViewById(R.id.btn_mode_smooth).setOnClickListener(this);
		layout_nvr_half_screen = findViewById(R.id.btn_half_screen);
		layout_nvr_button_capture = findViewById(R.id.btn_nvr_capture);
		layout_nvr_button_record = findViewById(R.id.btn_nvr_record);
		layout_nvr_button_mode = findViewById(R.id.btn_nvr_mode);
		layout_nvr_half_screen.setOnClickListener(this);
		layout_nvr_button_capture.setOnClickListener(this);
		layout_nvr_button_record.setOnClickListener(this);
		layout_nvr_button_mode.setOnClickListener(this);
		image_volume = findViewById(R.id.h_image_volume);
		layout_record_state = findViewById(R.id.view_record_notice);
		layout_record_state.setVisibility(View.GONE);
		flickerView = findViewById(R.id.view_flicker);
		layout_visitor_number = findViewById(R.id.ll_visitor_number);
		text_view_number = findViewById(R.id.tv_visitor_number);
		text_mode = findViewById(R.id.tv_mode);
		text_nvr_mode = findViewById(R.id.tv_nvr_mode);
		// 判断是否显示语音按钮
		voiceWaveView.setVisibility(View.GONE);
		if (mDevice.getDeviceType() == 5 ||
				mDevice.getDeviceType() == 7 ||
				mDevice.getDeviceType() == 10 ||
				mDevice.getDeviceType() == 11) {
			layout_button_volume.setVisibility(View.VISIBLE);
			voiceView.setVisibility(View.VISIBLE);
		} else {
			layout_button_volume.setVisibility(View.GONE);
			voiceView.setVisibility(View.GONE);
		}
		if (mDevice.getDeviceType() == 5 ||
				mDevice.getDeviceType() == 7) {
			videoView.setDragEnable(true);
		} else {
			videoView.setDragEnable(false);
		}
		if (mDevice.getDeviceType() == 7 ||
				mDevice.getDeviceType() == 10) {
			layout_button_zoom.setVisibility(View.VISIBLE);
		} else {
			layout_button_zoom.setVisibility(View.GONE);
		}
		// Pressing cancels any pending delayed stop, so a quick second press keeps the same
		// recording running. It then silences playout and starts recording with 8000 and 0.
		// Releasing hides the level meter and stops recording one second later;
		// delayStopRecordRunnable then restarts playout unless the user has muted it.
		voiceView.setVoiceViewListener(new VoiceView.PressListener() {
			@Override
			public void onPress() {
				mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
				voiceWaveView.setVisibility(View.VISIBLE);
				SimplexAudioManager.getInstance().stopPlayout();
				SimplexAudioManager.getInstance().startRecording(mContext, 8000, 0);
			}
			@Override
			public void onRelease() {
				voiceWaveView.setVisibility(View.GONE);
				mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable, 1000);
			}
		});
		// Level updates only reach the wave view while it is shown, which is between press and
		// release. onDestroy clears this listener again.
		SimplexAudioManager.getInstance().setListener(new SimplexAudioManager.LevelListener() {
			@Override
			public void onLevel(float outLev) {
				if (voiceWaveView.getVisibility() == View.VISIBLE) {
					voiceWaveView.setProgress(outLev);
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Goes through reject instead of the default back handling, so recordings are
		// unregistered, thumbnails are requested and the connection is closed before finish.
		reject();
	}
	
	@Override
	public void onClick(View v) {
		// Each branch handles one button and then returns. Most branches first collapse both mode
		// menus, so an open menu closes when another control is used.
		int id = v.getId();
		if (id == R.id.btn_zoom) {
			layout_video_mode.setVisibility(View.GONE);
			layout_video_mode2.setVisibility(View.GONE);
			if (zoomView.getVisibility() == View.GONE) {
				zoomView.setVisibility(View.VISIBLE);
			} else {
				zoomView.setVisibility(View.GONE);
			}
			return;
		}
		if (id == R.id.btn_flip) {
			// The icon's rotation is the only flip state kept here and switches between 0 and 180
			// degrees on each tap. The command sent is the same on every tap and always uses
			// channel 0.
			if (image_flip.getRotation() == 0) {
				image_flip.animate().rotation(180);
			} else {
				image_flip.animate().rotation(0);
			}
			flipVideoSetter.flipVideoFrame(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, (deviceId, code) -> {
				if (code == 8) {
					ToastHelper.showShortToast(mContext, R.string.no_permission);
				}
			});
			return;
		}
		if (id == R.id.btn_mode_smooth) {
			layout_video_mode.setVisibility(View.GONE);
			layout_video_mode2.setVisibility(View.GONE);
			// The mode is saved before it is sent, so the next connectTo, from onResume or after a
			// password prompt, asks for this mode again.
			AppPrefs.getInstance().setLastViewMode(mContext, mDevice.getDeviceId(), 6);
			DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 6);
			return;
		}
		if (id == R.id.btn_mode_full) {
			layout_video_mode.setVisibility(View.GONE);
			layout_video_mode2.setVisibility(View.GONE);
			// For the grid device types, the mode goes to the channel shown full screen and is not
			// stored in AppPrefs.
			if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 6) {
				DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), videoView.getFullScreenIndex(), 1);
			} else {
				AppPrefs.getInstance().setLastViewMode(mContext, mDevice.getDeviceId(), 1);
				DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 1);
			}
			return;
		}
		if (id == R.id.btn_mode_pixel_high) {
			layout_video_mode.setVisibility(View.GONE);
			layout_video_mode2.setVisibility(View.GONE);
			AppPrefs.getInstance().setLastViewMode(mContext, mDevice.getDeviceId(), 1);
			DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 1);
			return;
		}
		if (id == R.id.btn_mode_pixel_normal) {
			layout_video_mode.setVisibility(View.GONE);
			layout_video_mode2.setVisibility(View.GONE);
			AppPrefs.getInstance().setLastViewMode(mContext, mDevice.getDeviceId(), 8);
			DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 8);
			return;
		}
		if (id == R.id.btn_mode_auto) {
			layout_video_mode.setVisibility(View.GONE);
			layout_video_mode2.setVisibility(View.GONE);
			if (mDevice.getDeviceType() == 4 ||
					mDevice.getDeviceType() == 6) {
				DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), videoView.getFullScreenIndex(), 0);
			} else {
				AppPrefs.getInstance().setLastViewMode(mContext, mDevice.getDeviceId(), 0);
				DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 0);
			}
			return;
		}
		if (id == R.id.btn_mode_fluency) {
			layout_video_mode.setVisibility(View.GONE);
			layout_video_mode2.setVisibility(View.GONE);
			AppPrefs.getInstance().setLastViewMode(mContext, mDevice.getDeviceId(), 7);
			DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 7);
			return;
		}
		if (id == R.id.btn_mode) {
			zoomView.setVisibility(View.GONE);
			// These five product ids use the second mode menu and every other device uses the
			// first. Only one of the two menus is toggled here, but the mode buttons hide both.
			if (mDevice.getProductId() == 19060400001L ||
					mDevice.getProductId() == 19060600002L ||
					mDevice.getProductId() == 19060600003L ||
					mDevice.getProductId() == 19060600004L ||
					mDevice.getProductId() == 19061800001L) {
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
			return;
		}
		// Grid devices always use the first mode menu, whatever their product id.
		if (id == R.id.btn_nvr_mode) {
			if (layout_video_mode.getVisibility() == View.GONE) {
				layout_video_mode.setVisibility(View.VISIBLE);
			} else {
				layout_video_mode.setVisibility(View.GONE);
			}
			return;
		}
		if (id == R.id.btn_nvr_capture) {
			layout_video_mode.setVisibility(View.GONE);
			layout_video_mode2.setVisibility(View.GONE);
			// Takes a snapshot of the channel shown full screen, not of channel 0 as the
			// single-channel bar does.
			captureScreenshot(videoView.getFullScreenIndex());
			return;
		}
		if (id == R.id.btn_half_screen) {
			// Returns from single-channel view to the grid. All nine channels are marked on, a
			// command with channel 255 and value 1 is sent, and the new channel state is pushed.
			// The grid's selection marks change only once onRetSetDeviceVideoChannelState sees
			// code 0.
			setChannelStatus[0] = 1;
			setChannelStatus[1] = 1;
			setChannelStatus[2] = 1;
			setChannelStatus[3] = 1;
			setChannelStatus[4] = 1;
			setChannelStatus[5] = 1;
			setChannelStatus[6] = 1;
			setChannelStatus[7] = 1;
			setChannelStatus[8] = 1;
			DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), 255, 1);
			channelStateSetter.setVideoChannelState(mDevice.getDeviceId(), mDevice.getDevicePassword(), setChannelStatus, (deviceId, code) -> onRetSetDeviceVideoChannelState(deviceId, code));

			layout_video_mode.setVisibility(View.GONE);
			layout_video_mode2.setVisibility(View.GONE);
			setBarShow(true);
			nvrEventView.setVisibility(View.VISIBLE);
			layout_nvr_bottom_bar.setVisibility(View.GONE);
			flickerView.stop();
			layout_record_state.setVisibility(View.GONE);

			// The tap handlers compare against -1 to tell grid view from full-screen view.
			videoView.setFullScreenIndex(-1);
			return;
		}
		if (id == R.id.btn_nvr_record) {
			layout_video_mode.setVisibility(View.GONE);
			layout_video_mode2.setVisibility(View.GONE);
			// NativeCallHelper keys recording by device id and channel, so this button and the
			// per-item record buttons in the grid share one state. Both paths update the grid
			// item's recording mark to match.
			if (NativeCallHelper.getInstance().isRegistered(mDevice.getDeviceId(), videoView.getFullScreenIndex())) {
				flickerView.stop();
				layout_record_state.setVisibility(View.GONE);
				NativeCallHelper.getInstance().unregister(mDevice.getDeviceId(), videoView.getFullScreenIndex());
				nvrEventView.setRecording(videoView.getFullScreenIndex(), false);
			} else {
				// register reports success as a boolean, and on false the UI does not change. On
				// success the local record unread count is set to 1 and the flashing record notice
				// starts.
				if (NativeCallHelper.getInstance().register(mDevice.getDeviceId(), videoView.getFullScreenIndex(), mDevice.getDeviceId())) {
					AppPrefs.getInstance().setLocalRecordUnreadCount(mContext, mDevice.getDeviceId(), 1);
					layout_record_state.setVisibility(View.VISIBLE);
					flickerView.start5();
					nvrEventView.setRecording(videoView.getFullScreenIndex(), true);
				}
			}
			return;
		}
		if (id == R.id.btn_back) {
			reject();
			return;
		}
		if (id == R.id.btn_capture) {
			layout_video_mode.setVisibility(View.GONE);
			layout_video_mode2.setVisibility(View.GONE);
			captureScreenshot(0);
			return;
		}
		if (id == R.id.btn_volume) {
			layout_video_mode.setVisibility(View.GONE);
			layout_video_mode2.setVisibility(View.GONE);
			// isMute holds the user's choice. delayStopRecordRunnable reads it again, so releasing
			// push-to-talk does not restart playout while muted.
			if (isMute) {
				SimplexAudioManager.getInstance().startPlayout();
				image_volume.setImageResource(R.drawable.ic_volume_on);
			} else {
				SimplexAudioManager.getInstance().stopPlayout();
				image_volume.setImageResource(R.drawable.ic_volume_off);
			}
			isMute = !isMute;
			return;
		}
		if (id == R.id.btn_record) {
			layout_video_mode.setVisibility(View.GONE);
			layout_video_mode2.setVisibility(View.GONE);
			// Single-channel devices always record channel 0, which is also the only channel
			// reject unregisters for them.
			if (NativeCallHelper.getInstance().isRegistered(mDevice.getDeviceId(), 0)) {
				flickerView.stop();
				layout_record_state.setVisibility(View.GONE);
				NativeCallHelper.getInstance().unregister(mDevice.getDeviceId(), 0);
			} else {
				if (NativeCallHelper.getInstance().register(mDevice.getDeviceId(), 0, mDevice.getDeviceId())) {
					AppPrefs.getInstance().setLocalRecordUnreadCount(mContext, mDevice.getDeviceId(), 1);
					layout_record_state.setVisibility(View.VISIBLE);
					flickerView.start5();
				}
			}
			return;
		}
	}
	
	/**
	 * initView loads these slide animations once, and setBarShow and the grid bottom bar reuse
	 * them. They only animate; the visibility calls beside them decide what stays shown.
	 */
	Animation anim_slide_in_bottom,anim_slide_out_bottom,anim_slide_in_top,anim_slide_out_top;
	
	@Override
	public void onConnectFailed(String deviceId, int err) {
		if (err == 8) {
			DialogHelper.createInputDialogWithCancel(mContext, mContext.getString(R.string.password_error), mContext.getString(R.string.input_password), "", new DialogHelper.TextInputCallback() {
				@Override
				public void onInput(String password) {
					mDevice.setDevicePassword(password);
					DeviceManager.getInstance().updateDevice(mDevice);
					// Reconnects with the same saved view mode that onResume uses.
					JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), AppPrefs.getInstance().getLastViewMode(mContext, mDevice.getDeviceId()));
				}
			}, new DialogHelper.NegativeCallback() {
				@Override
				public void onNegative() {
					reject();
				}
			});
		} else if (err == 11) {
			reject();
			ToastHelper.showShortToast(mContext, R.string.connect_refused);
		} else if (err == 12) {
			DialogHelper.createConfirmDialog(mContext, R.string.no_permission, new DialogHelper.PositiveCallback() {
				@Override
				public void onPositive() {
					reject();
				}
			});
		} else if (err == 14) {
			DialogHelper.createInputDialogWithCancel(mContext, mContext.getString(R.string.verify_device), mContext.getString(R.string.input_verify_password), "", new DialogHelper.TextInputCallback() {
				@Override
				public void onInput(String password) {
					// The typed value goes to bindDevice and becomes the device password only when
					// the bind answers code 0. Code 2 and any other code both end the screen, each
					// with its own toast.
					addDeviceGetter.bindDevice(mDevice.getDeviceId(), password, new DeviceCommands.BindDeviceListener() {
						@Override
						public void onBindDevice(String did, int code, int limit, int attempt) {
							if (code == 0) {
								mDevice.setDevicePassword(password);
								JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), AppPrefs.getInstance().getLastViewMode(mContext, mDevice.getDeviceId()));
								ToastHelper.showShortToast(mContext, R.string.operation_success);
							} else if (code == 2) {
								reject();
								ToastHelper.showShortToast(mContext, R.string.password_error);
							} else {
								reject();
								ToastHelper.showShortToast(mContext, R.string.operation_failed);
							}
						}
					});
				}
			}, new DialogHelper.NegativeCallback() {
				@Override
				public void onNegative() {
					reject();
				}
			});
		} else {
			reject();
			ToastHelper.showShortToastText(mContext, mContext.getString(R.string.connect_failed)+":"+err);
		}
	}
	
	@Override
	public void onConnected(String deviceId, int nativeType, int streamType, byte[] capability, int cameraVersionNumber) {
		// Render mode and grid follow device type. Type 4 gets render mode 1 and a grid populated
		// with 1, type 6 gets render mode 2 and 2, and every other type gets render mode 0 with no
		// grid.
		if (mDevice.getDeviceType() == 4) {
			videoView.setRenderMode(1);
			nvrEventView.setVisibility(View.VISIBLE);
			nvrEventView.populateItems(mContext, 1);
		} else if (mDevice.getDeviceType() == 6) {
			videoView.setRenderMode(2);
			nvrEventView.setVisibility(View.VISIBLE);
			nvrEventView.populateItems(mContext, 2);
		} else {
			nvrEventView.setVisibility(View.GONE);
			videoView.setRenderMode(0);
		}
		layout_visitor_number.setVisibility(View.VISIBLE);
		// nativeType picks the link icon and label; any value other than 1, 2 or 3 leaves both as
		// they were.
		if (nativeType == 2) {
			image_eye.setImageResource(R.drawable.ic_link_relay);
			textMode.setText("Mode:Relay");
		} else if (nativeType == 1) {
			image_eye.setImageResource(R.drawable.ic_link_p2p);
			textMode.setText("Mode:P2P");
		} else if (nativeType == 3) {
			image_eye.setImageResource(R.drawable.ic_link_lan);
			textMode.setText("Mode:LAN");
		}
		// The loading view stays until this first connect callback, which also slides the bars in.
		loadingView.setVisibility(View.GONE);
		setBarShow(true);
	}
	
	@Override
	public void onVideoViewSingleTap(JVideoView videoView, int channel) {
		// Grid devices in full-screen view toggle their bottom bar together with the top bar,
		// keyed on the top bar's state before the toggle. In grid view, a tap only toggles the
		// tapped channel's overlay controls. Other devices toggle the bars, and when hiding them
		// also close any open menu or zoom panel.
		if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 6) {
			if (videoView.getFullScreenIndex() != -1) {
				if (layout_top_bar.getVisibility() == View.INVISIBLE) {
					layout_nvr_bottom_bar.setVisibility(View.VISIBLE);
					layout_nvr_bottom_bar.startAnimation(anim_slide_in_bottom);
				} else {
					layout_nvr_bottom_bar.startAnimation(anim_slide_out_bottom);
					layout_nvr_bottom_bar.setVisibility(View.GONE);
					layout_video_mode.setVisibility(View.GONE);
				}
				layout_video_mode.setVisibility(View.GONE);
				zoomView.setVisibility(View.GONE);
				// The top bar has not changed yet at this point, so INVISIBLE here means the bars
				// are being shown, matching the bottom bar branch above.
				setBarShow(layout_top_bar.getVisibility() == View.INVISIBLE);
			} else {
				nvrEventView.setControlsVisible(channel, !nvrEventView.isControlsVisible(channel));
			}
		} else {
			if (layout_top_bar.getVisibility() == View.INVISIBLE) {
				setBarShow(true);
			} else {
				setBarShow(false);
				layout_video_mode.setVisibility(View.GONE);
				layout_video_mode2.setVisibility(View.GONE);
				zoomView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onVideoViewDoubleTap(JVideoView videoView, int channel) {
		// For grid devices, a double tap switches between the grid and one full-screen channel.
		// From full screen it repeats what the half-screen button does; from the grid it repeats
		// onNvrItemFullScreenTap for the tapped channel. Other devices only ask the video view to
		// redo its layout.
		if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 6) {
			if (videoView.getFullScreenIndex() != -1) {
				setChannelStatus[0] = 1;
				setChannelStatus[1] = 1;
				setChannelStatus[2] = 1;
				setChannelStatus[3] = 1;
				setChannelStatus[4] = 1;
				setChannelStatus[5] = 1;
				setChannelStatus[6] = 1;
				setChannelStatus[7] = 1;
				setChannelStatus[8] = 1;
				DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), 255, 1);
				channelStateSetter.setVideoChannelState(mDevice.getDeviceId(), mDevice.getDevicePassword(), setChannelStatus, (deviceId, code) -> onRetSetDeviceVideoChannelState(deviceId, code));

				setBarShow(true);
				nvrEventView.setVisibility(View.VISIBLE);
				layout_nvr_bottom_bar.setVisibility(View.GONE);
				flickerView.stop();
				layout_record_state.setVisibility(View.GONE);
				videoView.setFullScreenIndex(-1);
				layout_video_mode.setVisibility(View.GONE);
			} else {
				setChannelStatus[0] = 0;
				setChannelStatus[1] = 0;
				setChannelStatus[2] = 0;
				setChannelStatus[3] = 0;
				setChannelStatus[4] = 0;
				setChannelStatus[5] = 0;
				setChannelStatus[6] = 0;
				setChannelStatus[7] = 0;
				setChannelStatus[8] = 0;
				// Only the tapped channel stays on, so channel 2 gives 0,0,1,0,0,0,0,0,0. A
				// channel outside 0 to 8 would throw here.
				setChannelStatus[channel] = 1;
				channelStateSetter.setVideoChannelState(mDevice.getDeviceId(), mDevice.getDevicePassword(), setChannelStatus, (deviceId, code) -> onRetSetDeviceVideoChannelState(deviceId, code));

				nvrEventView.setVisibility(View.GONE);
				videoView.setFullScreenIndex(channel);
				layout_nvr_bottom_bar.setVisibility(View.VISIBLE);
				layout_nvr_bottom_bar.startAnimation(anim_slide_in_bottom);
				if (nvrEventView.getVideoMode(channel) == 0) {
					text_nvr_mode.setText(R.string.mode_hd);
				} else {
					text_nvr_mode.setText(R.string.mode_sd);
				}
				// Shows the record notice again if this channel was already recording from its
				// grid item.
				if (NativeCallHelper.getInstance().isRegistered(mDevice.getDeviceId(), videoView.getFullScreenIndex())) {
					layout_record_state.setVisibility(View.VISIBLE);
					flickerView.start5();
				}
			}
		} else {
			videoView.updateLayout();
		}
	}
	
	@Override
	public void onVideoViewVisitorNumberChange(JVideoView videoView, String did, int number) {
		// Shows the visitor count as plain text; onConnected makes the row holding it visible.
		text_view_number.setText(""+number);
	}
	
	@Override
	public void onVideoViewFling(JVideoView videoView, int channel, int direction, int distance) {
		// Longer flings move the camera for a longer time
		int time = 150;
		// Fling distance maps to a move duration in steps. At distance 100 or less it stays 150.
		// Examples: 150 gives 150 + 50*2 = 250, 250 gives 300 + 50*4 = 500, 350 gives 700 + 50*6 =
		// 1000, and 500 gives 1300 + 100*8 = 2100.
		if (distance > 100 && distance <= 200) {
			time = 150 + (distance - 100) * 2;
		} else if (distance > 200 && distance <= 300) {
			time = 300 + (distance - 200) * 4;
		} else if (distance > 300 && distance <= 400) {
			time = 700 + (distance - 300) * 6;
		} else if (distance > 400) {
			time = 1300 + (distance - 400) * 8;
		}
		Log.e("my", "fling timeout:"+time+ " distance:"+distance);
		// The move command always targets channel 0 with the view's direction and the computed
		// duration. Only answer code 8 reaches the user, as a permission toast.
		moveSetter.sendMoveCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, direction, time, (dev, code) -> {
			if (code == 8) {
				ToastHelper.showShortToast(mContext, R.string.no_permission);
			}
		});
	}
	
	@Override
	public void onVideoViewSizeChange(JVideoView videoView, String did, int channel, int width, int height) {
		if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 6) {
			// Widths of 1280 or more give mode 0 and narrower ones give mode 1, the same values
			// getVideoMode returns when a channel goes full screen. For example, 1920 gives 0 and
			// the HD label, and 640 gives 1 and SD. The label changes only when the resized
			// channel is the one shown full screen.
			int mode = width < 1280 ? 1 : 0;
			nvrEventView.setVideoMode(channel, mode);
			if (videoView.getFullScreenIndex() == channel) {
				if (mode == 0) {
					text_nvr_mode.setText(R.string.mode_hd);
				} else {
					text_nvr_mode.setText(R.string.mode_sd);
				}
			}
		} else {
			// Single-channel devices use the same 1280 threshold but write straight to the bottom
			// bar's mode label.
			if (width >= 1280) {
				text_mode.setText(R.string.mode_hd);
			} else {
				text_mode.setText(R.string.mode_sd);
			}
		}
	}
	
	@Override
	public void onVideoPts(JVideoView videoView, long pts) {
	
	}
	
	@Override
	public void onDisconnect(String deviceId) {
		// Every disconnect ends the screen through the same one-time teardown.
		reject();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Connects on every resume, since onPause always runs reject, which disconnects and
		// finishes.
		JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), AppPrefs.getInstance().getLastViewMode(mContext, mDevice.getDeviceId()));
		// Playout starts only when audio is not disabled app-wide and the device type is one of
		// those that get the volume and push-to-talk controls in initView.
		if (!AppUtils.isAudioDisabled()) {
			if (mDevice.getDeviceType() == 7 ||
					mDevice.getDeviceType() == 5 ||
						mDevice.getDeviceType() == 10 ||
						mDevice.getDeviceType() == 11) {
				SimplexAudioManager.getInstance().startPlayout();
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (!AppUtils.isAudioDisabled()) {
			if (mDevice.getDeviceType() == 7 ||
					mDevice.getDeviceType() == 5 ||
					mDevice.getDeviceType() == 10 ||
					mDevice.getDeviceType() == 11) {
				// Stops recording directly and drops the pending delayed stop, so the runnable
				// cannot fire later and restart playout.
				SimplexAudioManager.getInstance().stopPlayout();
				SimplexAudioManager.getInstance().stopRecording();
				mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
			}
		}
		// Pausing always ends the screen. The rejected flag keeps this from repeating a teardown
		// that back, disconnect or a failed connection has already started.
		reject();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the audio level listener set in initView, whose callback reads this activity's
		// wave view.
		SimplexAudioManager.getInstance().setListener(null);
		channelStateSetter.resetSession();
		addDeviceGetter.resetSession();
		flipVideoSetter.resetSession();
		focusSetter.resetSession();
		zoomSetter.resetSession();
	}
	
	/**
	 * reject sets this once and nothing clears it, so teardown runs at most once per activity
	 * instance.
	 */
	boolean rejected = false;
	private void reject() {
		if (!rejected) {
			rejected = true;
			// Grid devices may record on any channel from 0 to 8, so each one is unregistered and
			// the grid's recording marks are cleared. Other types only record on channel 0.
			if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 6) {
				NativeCallHelper.getInstance().unregister(mDevice.getDeviceId(), 0);
				NativeCallHelper.getInstance().unregister(mDevice.getDeviceId(), 1);
				NativeCallHelper.getInstance().unregister(mDevice.getDeviceId(), 2);
				NativeCallHelper.getInstance().unregister(mDevice.getDeviceId(), 3);
				NativeCallHelper.getInstance().unregister(mDevice.getDeviceId(), 4);
				NativeCallHelper.getInstance().unregister(mDevice.getDeviceId(), 5);
				NativeCallHelper.getInstance().unregister(mDevice.getDeviceId(), 6);
				NativeCallHelper.getInstance().unregister(mDevice.getDeviceId(), 7);
				NativeCallHelper.getInstance().unregister(mDevice.getDeviceId(), 8);
				nvrEventView.clearRecordings();
			} else {
				NativeCallHelper.getInstance().unregister(mDevice.getDeviceId(), 0);
			}
			flickerView.stop();
			// Thumbnails are read on a worker thread started here, before disconnectAll and finish
			// run on this thread.
			captureHeader();
			JNat.getInstance().disconnectAll();
			finish();
		}
	}
	
	private void captureHeader() {
		// Saves the current frame of each channel as a thumbnail: channels 0 to 3 for type 4 and 0
		// to 8 for type 6, each named deviceId_channel.cache, or channel 0 as deviceId.cache for
		// other types. A refresh broadcast follows each saved image, and channels whose frame
		// cannot be read are skipped.
		new Thread() {
			@Override
			public void run() {
				if (mDevice.getDeviceType() == 4) {
					for (int i = 0; i < 4; i++) {
						int[] data = new int[3110400];
						int[] wh = new int[2];
						// getArgbData fills data with pixels and wh with width then height, which
						// createBitmap reads in that order. A false return means no frame, and
						// nothing is saved.
						boolean b = JNat.getInstance().getArgbData(i, data, 3110400, wh, 0);
						if (b) {
							Bitmap bitmap = Bitmap.createBitmap(data, wh[0], wh[1], Bitmap.Config.ARGB_8888);
							ImageCache.saveHeaderImage(bitmap, mDevice.getDeviceId()+"_"+i+".cache");
							// The bitmap is recycled right after saving, so saveHeaderImage has to
							// be done with it when it returns.
							bitmap.recycle();
							BroadcastHelper.sendAction(BroadcastHelper.Actions.refreshDeviceAction);
						}
					}
				} else if (mDevice.getDeviceType() == 6) {
					for (int i = 0; i < 9; i++) {
						int[] data = new int[3110400];
						int[] wh = new int[2];
						boolean b = JNat.getInstance().getArgbData(i, data, 3110400, wh, 0);
						if (b) {
							Bitmap bitmap = Bitmap.createBitmap(data, wh[0], wh[1], Bitmap.Config.ARGB_8888);
							ImageCache.saveHeaderImage(bitmap, mDevice.getDeviceId()+"_"+i+".cache");
							bitmap.recycle();
							BroadcastHelper.sendAction(BroadcastHelper.Actions.refreshDeviceAction);
						}
					}
				} else {
					int[] data = new int[3110400];
					int[] wh = new int[2];
					boolean b = JNat.getInstance().getArgbData(0, data, 3110400, wh, 0);
					if (b) {
						Bitmap bitmap = Bitmap.createBitmap(data, wh[0], wh[1], Bitmap.Config.ARGB_8888);
						ImageCache.saveHeaderImage(bitmap, mDevice.getDeviceId()+".cache");
						bitmap.recycle();
						BroadcastHelper.sendAction(BroadcastHelper.Actions.refreshDeviceAction);
					}
				}
			}
		}.start();
	}

	/**
	 * Reads one frame of the given channel off the main thread and saves it as
	 * deviceId_millis.jpg, so names differ unless two snapshots fall in the same millisecond. On
	 * success the image unread count is set to 1. Either outcome hands its toast to postMain
	 * instead of showing it from the worker.
	 */
	private void captureScreenshot(int channel) {
		new Thread() {
			@Override
			public void run() {
				int[] data = new int[3110400];
				int[] wh = new int[2];
				boolean b = JNat.getInstance().getArgbData(channel, data, 3110400, wh, 0);
				if (b) {
					Bitmap bitmap = Bitmap.createBitmap(data, wh[0], wh[1], Bitmap.Config.ARGB_8888);
					ImageCache.saveScreenshot(bitmap, mDevice.getDeviceId()+"_"+System.currentTimeMillis()+".jpg");
					bitmap.recycle();
					AppPrefs.getInstance().setLocalImageUnreadCount(mContext, mDevice.getDeviceId(), 1);
					postMain(new Runnable() {
						@Override
						public void run() {
							ToastHelper.showShortToast(mContext, R.string.capture_success);
						}
					});
				} else {
					postMain(new Runnable() {
						@Override
						public void run() {
							ToastHelper.showShortToast(mContext, R.string.capture_failed);
						}
					});
				}
			}
		}.start();
	}
	
	@Override
	public void onNvrItemFullScreenTap(int channel) {
		setChannelStatus[0] = 0;
		setChannelStatus[1] = 0;
		setChannelStatus[2] = 0;
		setChannelStatus[3] = 0;
		setChannelStatus[4] = 0;
		setChannelStatus[5] = 0;
		setChannelStatus[6] = 0;
		setChannelStatus[7] = 0;
		setChannelStatus[8] = 0;
		setChannelStatus[channel] = 1;
		channelStateSetter.setVideoChannelState(mDevice.getDeviceId(), mDevice.getDevicePassword(), setChannelStatus, (deviceId, code) -> onRetSetDeviceVideoChannelState(deviceId, code));

		nvrEventView.setVisibility(View.GONE);
		videoView.setFullScreenIndex(channel);
		layout_nvr_bottom_bar.setVisibility(View.VISIBLE);
		layout_nvr_bottom_bar.startAnimation(anim_slide_in_bottom);
		if (nvrEventView.getVideoMode(channel) == 0) {
			text_nvr_mode.setText(R.string.mode_hd);
		} else {
			text_nvr_mode.setText(R.string.mode_sd);
		}
		if (NativeCallHelper.getInstance().isRegistered(mDevice.getDeviceId(), videoView.getFullScreenIndex())) {
			layout_record_state.setVisibility(View.VISIBLE);
			flickerView.start5();
		}
	}

	@Override
	public void onNvrItemRecordTap(int channel) {
		if (NativeCallHelper.getInstance().isRegistered(mDevice.getDeviceId(), channel)) {
			nvrEventView.setRecording(channel, false);
			NativeCallHelper.getInstance().unregister(mDevice.getDeviceId(), channel);
		} else {
			if (NativeCallHelper.getInstance().register(mDevice.getDeviceId(), channel, mDevice.getDeviceId())) {
				AppPrefs.getInstance().setLocalRecordUnreadCount(mContext, mDevice.getDeviceId(), 1);
				nvrEventView.setRecording(channel, true);
			}
		}
	}

	@Override
	public void onNvrItemChangeStateTap(int channel) {
		// Flips one channel between 1 and 0. Turning a channel on also sends a plain command with
		// value 1 for it; turning it off sends nothing extra. For example, channel 3 at 1 becomes
		// 0 and only the channel state is sent.
		setChannelStatus[channel] = setChannelStatus[channel] == 1 ? (byte) 0 : (byte) 1;
		if (setChannelStatus[channel] == 1) {
			DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), channel, 1);
		}
		channelStateSetter.setVideoChannelState(mDevice.getDeviceId(), mDevice.getDevicePassword(), setChannelStatus, (deviceId, code) -> onRetSetDeviceVideoChannelState(deviceId, code));
	}

	/**
	 * Holds one entry per grid channel, 0 to 8, where 1 means on. It starts all on, and the
	 * full-screen, half-screen and state-toggle paths rewrite it before each setVideoChannelState
	 * call.
	 */
	byte[] setChannelStatus = {1, 1, 1, 1, 1, 1, 1, 1, 1};
	/**
	 * Runs when the device answers a channel state change. On code 0 it copies the array as it is
	 * now, not as it was when the request was made, into the grid's selection marks. Code 2 shows
	 * a password toast, and any other code shows a failure toast and leaves the marks unchanged.
	 */
	public void onRetSetDeviceVideoChannelState(String did, int code) {
		if (code == 0) {
			for (int i = 0; i < 9; i++) {
				nvrEventView.setItemSelected(i, setChannelStatus[i] == 0 ? false : true);
			}
		} else if (code == 2) {
			ToastHelper.showShortToast(mContext, R.string.password_error);
		} else {
			ToastHelper.showShortToast(mContext, R.string.operation_failed);
		}
	}
	
	@Override
	public void onNvrItemCaptureTap(int channel) {
		captureScreenshot(channel);
	}

	@Override
	public void onNvrItemVideoModeTap(int channel, int videoMode) {
		// Sends the grid item's chosen mode straight to the device for that channel, without
		// saving it.
		DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), channel, videoMode);
	}

	@Override
	protected void onCreate() {
		// The window flags let the screen appear over the lock screen, turn the display on, and
		// keep it on while viewing. mDevice must be read from the intent's device extra before
		// initView and any callback run, because all of them use it.
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
		setContentView(R.layout.activity_video);
		AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
	}

	DeviceInfo mDevice;
	FlickerView flickerView;
	RelativeLayout layout_nvr_half_screen,layout_nvr_button_capture,layout_nvr_button_record,layout_nvr_button_mode;
	RelativeLayout layout_button_capture,layout_button_volume,layout_button_back,layout_button_record,layout_button_mode,layout_button_flip,layout_button_zoom;
	LinearLayout layout_record_state,layout_top_bar,layout_bottom_bar,layout_video_mode,layout_video_mode2,layout_nvr_bottom_bar;
	JVideoView videoView;
	NvrEventView nvrEventView;
	JLoadingView loadingView;
	RelativeLayout layout_visitor_number;
	ImageView image_flip,image_eye, image_volume;
	TextView text_view_number,text_mode,text_nvr_mode,textMode;
	VoiceView voiceView;
	VoiceWaveView voiceWaveView;
	ZoomView zoomView;
	
	boolean isMute = false;

	/**
	 * Each kind of command goes through its own DeviceCommands object, and every answer callback
	 * checks only for code 8.
	 */
	DeviceCommands channelStateSetter = new DeviceCommands();
	DeviceCommands addDeviceGetter = new DeviceCommands();
	DeviceCommands flipVideoSetter = new DeviceCommands();
	DeviceCommands focusSetter = new DeviceCommands();
	DeviceCommands zoomSetter = new DeviceCommands();
	DeviceCommands moveSetter = new DeviceCommands();

	/**
	 * Runs delayStopRecordRunnable on the main looper one second after push-to-talk is released;
	 * onPress and onPause remove it.
	 */
	Handler mDelayStopRecordHandler = new Handler(Looper.getMainLooper());
	private Runnable delayStopRecordRunnable = new Runnable() {
		@Override
		public void run() {
			SimplexAudioManager.getInstance().stopRecording();
			if (!isMute) {
				SimplexAudioManager.getInstance().startPlayout();
			}
		}
	};
	
	/**
	 * Shows or hides the bars with slide animations. It acts only when a bar is in the opposite
	 * state, so repeated calls do not replay an animation. Grid devices never get the
	 * single-channel bottom bar; the tap handlers drive their own bottom bar.
	 */
	private void setBarShow(boolean show) {
		if (show) {
			if (mDevice.getDeviceType() != 4 && mDevice.getDeviceType() != 6) {
				if (layout_bottom_bar.getVisibility() == View.GONE) {
					layout_bottom_bar.setVisibility(View.VISIBLE);
					layout_bottom_bar.startAnimation(anim_slide_in_bottom);
				}
			}
			if (layout_top_bar.getVisibility() == View.INVISIBLE) {
				layout_top_bar.setVisibility(View.VISIBLE);
				layout_top_bar.startAnimation(anim_slide_in_top);
			}
		} else {
			if (!show) {
				if (layout_bottom_bar.getVisibility() == View.VISIBLE) {
					layout_bottom_bar.startAnimation(anim_slide_out_bottom);
					layout_bottom_bar.setVisibility(View.GONE);
				}
				if (layout_top_bar.getVisibility() == View.VISIBLE) {
					layout_top_bar.startAnimation(anim_slide_out_top);
					layout_top_bar.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * A long press sends a zoom or focus command with time 0 and code 2 or 3, and every release
	 * sends code 4 with time 0. A click sends code 0 or 1 with a timed value, 200 for zoom and 100
	 * for focus. All of these target channel 0.
	 */
	private ZoomView.ZoomViewListener mZoomViewListener = new ZoomView.ZoomViewListener() {

		@Override
		public void onZoomRightLongPress() {
			zoomSetter.zoomCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 2, 0, (deviceId, code) -> {
				if (code == 8) {
					ToastHelper.showShortToast(mContext, R.string.no_permission);
				}
			});
		}

		@Override
		public void onZoomRightRelease() {
			zoomSetter.zoomCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 4, 0, (deviceId, code) -> {
				if (code == 8) {
					ToastHelper.showShortToast(mContext, R.string.no_permission);
				}
			});
		}

		@Override
		public void onFocusLeftLongPress() {
			// The left focus button uses code 3 and the right uses 2, the same pairing the zoom
			// long presses use.
			focusSetter.focusCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 3, 0, (deviceId, code) -> {
				if (code == 8) {
					ToastHelper.showShortToast(mContext, R.string.no_permission);
				}
			});
		}

		@Override
		public void onZoomRightClick() {
			// A zoom click sends code 0 on the right and 1 on the left, each with 200.
			zoomSetter.zoomCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 0, 200, (deviceId, code) -> {
				if (code == 8) {
					ToastHelper.showShortToast(mContext, R.string.no_permission);
				}
			});
		}

		@Override
		public void onFocusRightLongPress() {
			focusSetter.focusCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 2, 0, (deviceId, code) -> {
				if (code == 8) {
					ToastHelper.showShortToast(mContext, R.string.no_permission);
				}
			});
		}

		@Override
		public void onZoomLeftRelease() {
			zoomSetter.zoomCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 4, 0, (deviceId, code) -> {
				if (code == 8) {
					ToastHelper.showShortToast(mContext, R.string.no_permission);
				}
			});
		}

		@Override
		public void onZoomLeftClick() {
			zoomSetter.zoomCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 1, 200, (deviceId, code) -> {
				if (code == 8) {
					ToastHelper.showShortToast(mContext, R.string.no_permission);
				}
			});
		}

		@Override
		public void onFocusRightClick() {
			// Focus clicks use 100 instead of the 200 of zoom clicks, with the same split of 0 on
			// the right and 1 on the left.
			focusSetter.focusCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 0, 100, (deviceId, code) -> {
				if (code == 8) {
					ToastHelper.showShortToast(mContext, R.string.no_permission);
				}
			});
		}

		@Override
		public void onFocusLeftRelease() {
			focusSetter.focusCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 4, 0, (deviceId, code) -> {
				if (code == 8) {
					ToastHelper.showShortToast(mContext, R.string.no_permission);
				}
			});
		}

		@Override
		public void onZoomLeftLongPress() {
			zoomSetter.zoomCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 3, 0, (deviceId, code) -> {
				if (code == 8) {
					ToastHelper.showShortToast(mContext, R.string.no_permission);
				}
			});
		}

		@Override
		public void onFocusRightRelease() {
			focusSetter.focusCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 4, 0, (deviceId, code) -> {
				if (code == 8) {
					ToastHelper.showShortToast(mContext, R.string.no_permission);
				}
			});
		}

		@Override
		public void onFocusLeftClick() {
			focusSetter.focusCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 1, 100, (deviceId, code) -> {
				if (code == 8) {
					ToastHelper.showShortToast(mContext, R.string.no_permission);
				}
			});
		}
	};

}
