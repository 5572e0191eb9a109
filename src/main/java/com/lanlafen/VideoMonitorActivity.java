/*
 * Runs a live video session with the one device passed in the launching intent, using a command
 * channel and a native connection. At startup, requestConnect sends a six-byte request carrying a
 * clock-based session ID. In that reply, only result 0 opens the native connection; other results
 * either prompt for a password or binding and then retry, or finish the activity. Connection
 * callbacks hide the loading view, set up rendering and audio, and capture a header image once the
 * first frame renders. Buttons toggle the control panel, mute, MP4 recording and screenshots, and
 * the panel's press, long-press and release events send their own six-byte commands. Hang-up,
 * pause and destroy tear down sessions and connections.
 */
package com.lanlafen;

import app.core.BroadcastHelper;
import app.core.ImageCache;
import app.core.SimplexAudioManager;
import app.db.AppPrefs;
import app.device.DeviceInfo;
import app.device.DeviceManager;
import app.util2.AppUtils;
import app.util2.DeviceUrlBuilder;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.core.JNat;
import com.lanlafen.core.JVideoView;
import com.lanlafen.video.widget.DeviceControlView;
import com.lanlafen.widget.FlickerView;
import com.lanlafen.widget.JLoadingView;
import com.x.srihome.R;

/**
 * mDevice is read by requestConnect, which initView calls, so it has to be assigned before
 * initView runs.
 */
public class VideoMonitorActivity extends BaseActivity implements JVideoView.VideoViewListener {


	@Override
	protected void initView() {
		videoView = (JVideoView)findViewById(R.id.videoView);
		videoView.setJVideoViewListener(this);

		button_screenshot = (RelativeLayout)findViewById(R.id.button_screenshot);
		button_record = (RelativeLayout)findViewById(R.id.button_record);
		button_volume = (RelativeLayout)findViewById(R.id.button_volume);
		image_volume = (ImageView) findViewById(R.id.image_volume);
		button_yuntai = (RelativeLayout)findViewById(R.id.button_yuntai);
		button_screenshot.setOnClickListener(this);
		button_record.setOnClickListener(this);
		button_volume.setOnClickListener(this);
		button_yuntai.setOnClickListener(this);

		layout_control_button = (LinearLayout)findViewById(R.id.layout_control_button);
		layout_record_state = (LinearLayout)findViewById(R.id.layout_record_state);
		layout_record_state.setVisibility(View.GONE);
		flickerView = (FlickerView)findViewById(R.id.view_flicker_record);

		loadingView = (JLoadingView)findViewById(R.id.loadingView);
		
		button_hungup = (RelativeLayout)findViewById(R.id.button_hungup);
		button_hungup.setOnClickListener(this);
		
		// Starts the call request as soon as the views exist; its reply handlers use loadingView,
		// which is bound just above.
		requestConnect();
		
		deviceControlView = (DeviceControlView)findViewById(R.id.device_control_panel);
		deviceControlView.setVisibility(View.GONE);
		deviceControlView.setTransparent(true);
		deviceControlView.setControlsVisible(false, true, false);
		// Takes effect only if the button bar starts out GONE, in which case it becomes visible
		// and slides in.
		setControlShow(true);
		deviceControlView.setDeviceControlViewListener(new DeviceControlView.DeviceControlListener() {
			@Override public void onTopClick() {
				// The four click payloads share bytes 0, 1, 3 and 4 and differ only in byte 2,
				// which takes the values 1 to 4. Byte 5 stays 0 from array initialisation.
				byte[] bs = new byte[6];
				bs[0] = 0;
				bs[1] = 3;
				bs[2] = 1;
				bs[3] = 3;
				// 1000 & 0xff is 232, which the byte cast stores as -24; all four click handlers
				// send this same value.
				bs[4] = (byte)(1000&0xff);
				controlGetter.sendCustomCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(),bs);
			}

			@Override public void onCenterClick() {

			}

			@Override public void onBottomClick() {
				byte[] bs = new byte[6];
				bs[0] = 0;
				bs[1] = 3;
				bs[2] = 2;
				bs[3] = 3;
				bs[4] = (byte)(1000&0xff);
				controlGetter.sendCustomCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(),bs);
			}

			@Override public void onMenuClick() {

			}

			@Override public void onRightClick() {
				byte[] bs = new byte[6];
				bs[0] = 0;
				bs[1] = 3;
				bs[2] = 4;
				bs[3] = 3;
				bs[4] = (byte)(1000&0xff);
				controlGetter.sendCustomCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(),bs);
			}

			@Override public void onLeftClick() {
				byte[] bs = new byte[6];
				bs[0] = 0;
				bs[1] = 3;
				bs[2] = 3;
				bs[3] = 3;
				bs[4] = (byte)(1000&0xff);
				controlGetter.sendCustomCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(),bs);
			}

			@Override public void onHomeClick() {

			}

			@Override public void onBackClick() {

			}

			@Override public void onZoomLeftClick() {

			}

			@Override public void onZoomRightClick() {

			}

			@Override public void onFocusLeftClick() {

			}

			@Override public void onFocusRightClick() {

			}

			@Override public void onTopLongPress() {
				// Long-press payloads zero bytes 3 and 4 and use byte 2 values 5 to 8, distinct
				// from the click values 1 to 4.
				byte[] bs = new byte[6];
				bs[0] = 0;
				bs[1] = 3;
				bs[2] = 5;
				bs[3] = 0;
				bs[4] = 0;
				controlGetter.sendCustomCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(),bs);
			}

			@Override public void onCenterLongPress() {

			}

			@Override public void onBottomLongPress() {
				byte[] bs = new byte[6];
				bs[0] = 0;
				bs[1] = 3;
				bs[2] = 6;
				bs[3] = 0;
				bs[4] = 0;
				controlGetter.sendCustomCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(),bs);
			}

			@Override public void onMenuLongPress() {

			}

			@Override public void onSettingsLongPress() {

			}

			@Override public void onRightLongPress() {
				byte[] bs = new byte[6];
				bs[0] = 0;
				bs[1] = 3;
				bs[2] = 8;
				bs[3] = 0;
				bs[4] = 0;
				controlGetter.sendCustomCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(),bs);
			}

			@Override public void onLeftLongPress() {
				byte[] bs = new byte[6];
				bs[0] = 0;
				bs[1] = 3;
				bs[2] = 7;
				bs[3] = 0;
				bs[4] = 0;
				controlGetter.sendCustomCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(),bs);
			}

			@Override public void onZoomLeftLongPress() {

			}

			@Override public void onZoomRightLongPress() {

			}

			@Override public void onFocusLeftLongPress() {

			}

			@Override public void onFocusRightLongPress() {

			}

			@Override public void onTopRelease() {
				// Every release handler sends this identical payload with byte 2 set to 0, so the
				// bytes do not say which direction was released.
				byte[] bs = new byte[6];
				bs[0] = 0;
				bs[1] = 3;
				bs[2] = 0;
				bs[3] = 0;
				bs[4] = 0;
				controlGetter.sendCustomCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(),bs);
			}

			@Override public void onBottomRelease() {
				byte[] bs = new byte[6];
				bs[0] = 0;
				bs[1] = 3;
				bs[2] = 0;
				bs[3] = 0;
				bs[4] = 0;
				controlGetter.sendCustomCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(),bs);
			}

			@Override public void onRightRelease() {
				byte[] bs = new byte[6];
				bs[0] = 0;
				bs[1] = 3;
				bs[2] = 0;
				bs[3] = 0;
				bs[4] = 0;
				controlGetter.sendCustomCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(),bs);
			}

			@Override public void onLeftRelease() {
				byte[] bs = new byte[6];
				bs[0] = 0;
				bs[1] = 3;
				bs[2] = 0;
				bs[3] = 0;
				bs[4] = 0;
				controlGetter.sendCustomCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(),bs);
			}

			@Override public void onZoomLeftRelease() {

			}

			@Override public void onZoomRightRelease() {

			}

			@Override public void onFocusLeftRelease() {

			}

			@Override public void onFocusRightRelease() {

			}

			@Override public void onSettingsClick() {

			}

			@Override public void onPanelShown() {

			}

			@Override public void onPanelHidden() {

			}
		});
		
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The panel toggles only between VISIBLE and GONE here; a single tap on the video also
		// hides it.
		if (id == R.id.button_yuntai) {//云台

			if (deviceControlView.getVisibility() == View.VISIBLE) {
				deviceControlView.setVisibility(View.GONE);
			} else {
				deviceControlView.setVisibility(View.VISIBLE);
			}
			
		} else if (id == R.id.button_hungup) {//挂断电话
			
			// reject runs before finish. The pause that follows calls reject again, and the
			// isReject guard makes that second call do nothing.
			reject();
			finish();
			
		} else if (id == R.id.button_screenshot) {//截屏
			
			captureScreenshot(0);
			
		} else if (id == R.id.button_volume) {//音量
			
			// isMute starts false, so the first tap stops playout and shows the normal icon. The
			// flag flips after the branch either way.
			if (isMute) {
				SimplexAudioManager.getInstance().startPlayout();
				image_volume.setImageResource(R.drawable.react_to_audio_call_pressed);
			} else {
				SimplexAudioManager.getInstance().stopPlayout();
				image_volume.setImageResource(R.drawable.react_to_audio_call_normal);
			}
			isMute = !isMute;
			
		} else if (id == R.id.button_record) {//录制
			
			// Recording state is queried from the native layer for channel 0 each time rather than
			// kept in a field here.
			if (JNat.getInstance().isRecordMp4(mDevice.getDeviceId(), 0)) {//停止录制
				
				flickerView.stop();
				layout_record_state.setVisibility(View.GONE);
				JNat.getInstance().stopRecordMp4(mDevice.getDeviceId(), 0);
				
			} else {//开始录制
				
				boolean status = JNat.getInstance().startRecordMp4(mDevice.getDeviceId(), 0, ImageCache.getLocalRecordDir(), mDevice.getDeviceId());
				if (status) {
					// Runs only when the native start reported success; a failed start leaves the
					// indicator hidden and the unread count untouched.
					AppPrefs.getInstance().setLocalRecordUnreadCount(mContext, mDevice.getDeviceId(), 1);
					layout_record_state.setVisibility(View.VISIBLE);
					flickerView.start5();
				}
				
			}
			
		} 
	}
	@Override
	public void onConnectFailed(String deviceId, int errorCode) {
		// Code 8 asks for a new password, saves it through DeviceManager and reconnects directly
		// with connectTo, without repeating the six-byte call request.
		if (errorCode == 8) {//密码错误
			loadingView.setVisibility(View.GONE);
			DialogHelper.createInputDialogWithCancel (mContext, (mContext.getString(R.string.password_error)),
					(mContext.getString(R.string.input_device_password)), "", new DialogHelper.TextInputCallback() {
				@Override
				public void onTextInput(String password) {
					mDevice.setDevicePassword(password);
					DeviceManager.getInstance().updateDevice(mDevice);
					loadingView.setVisibility(View.VISIBLE);
					JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));
				}
			}, new DialogHelper.NegativeCallback() {
				@Override
				public void onNegative() {
				}
			});
		} else if (errorCode == 11) {
			// Code 11 finishes the activity and then shows the call_rejected toast.
			loadingView.setVisibility(View.GONE);
			this.finish();
			ToastHelper.showShortToast(mContext, R.string.call_rejected);
		} else if (errorCode == 12) {
			loadingView.setVisibility(View.GONE);
			DialogHelper.createConfirmDialog(VideoMonitorActivity.this.mContext, R.string.device_busy, new DialogHelper.PositiveCallback() {
				@Override
				public void onPositive() {
					VideoMonitorActivity.this.finish();
				}
			});
		}else if (errorCode == 14) {// 未绑定
			loadingView.setVisibility(View.GONE);
			DialogHelper.createInputDialogWithCancel (mContext, (mContext.getString(R.string.bind_device)),
					(mContext.getString(R.string.input_bind_password)), "", new DialogHelper.TextInputCallback() {
				@Override
				public void onTextInput(String password) {
					// On success the bind password becomes the device password only in memory;
					// unlike the code 8 branch, updateDevice is not called.
					bindDeviceGetter.bindDevice(mDevice.getDeviceId(), password, new DeviceCommands.BindDeviceListener() {
						@Override
						public void onBindDevice(String deviceId, int errorCode, int clientRole, int remainingMinutes) {
							if(errorCode == 0) {
								mDevice.setDevicePassword(password);
								loadingView.setVisibility(View.VISIBLE);
								JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));
								ToastHelper.showShortToast(mContext, R.string.bind_success);
								return;
							}
							// Bind code 2 toasts password_error and any other nonzero code toasts
							// bind_failed; neither of them finishes the activity here.
							if(errorCode == 2) {
								ToastHelper.showShortToast(mContext, R.string.password_error);
								return;
							}
							ToastHelper.showShortToast(mContext, R.string.bind_failed);
						}
					});
				}
			}, new DialogHelper.NegativeCallback() {
				@Override
				public void onNegative() {
				}
			});
		} else {
			// Any other code finishes the activity and appends the raw code to the message; for
			// example, code 5 gives the connect_failed text followed by ":5".
			loadingView.setVisibility(View.GONE);
			this.finish();
			ToastHelper.showShortToastText(mContext, mContext.getString(R.string.connect_failed)+":"+errorCode);
		}
	}
	@Override
	public void onConnected(String deviceId, int clientRole, int remainingMinutes, byte[] deviceInfo, int visitorNumber) {
		// Stores the raw device info bytes and the visitor count in mDevice before the view and
		// audio are configured.
		mDevice.setData(deviceInfo, visitorNumber);
		videoView.setRenderMode(0);
		SimplexAudioManager.getInstance().setStreamId(0);

		videoView.setDragEnable(false);
		loadingView.setVisibility(View.GONE);
	}
	@Override
	public void onDisconnect(String deviceId) {
		// Closes the screen on any disconnect, whichever device id is reported.
		videoView.setDeviceId(deviceId);
		finish();
	}
	@Override
	public void onVideoViewSingleTap(final JVideoView view, int channel) {

		// An open control panel takes the first tap. A tap toggles the button bar only when the
		// panel is hidden, and a bar that is INVISIBLE matches neither branch and is left as it
		// is.
		if (deviceControlView.getVisibility() == View.VISIBLE) {
			deviceControlView.setVisibility(View.GONE);
		} else {
			if (layout_control_button.getVisibility() == View.VISIBLE) {
				setControlShow(false);
			} else if (layout_control_button.getVisibility() == View.GONE) {
				setControlShow(true);
			}
		}
		
	}
	@Override
	public void onVideoViewSizeChange(JVideoView view, String deviceID, int channel, int width,
			int height) {

	}
	@Override
	public void onVideoViewDoubleTap(JVideoView view,int channel) {

	}
	@Override
	public void onVideoViewFling(JVideoView view, int channel, int direction, int distance) {

	}
	@Override
	public void onVideoPts(JVideoView view, long ts) {

	}
	@Override
	public void onVideoViewVisitorNumberChange(JVideoView view, String deviceID, int visitorNumber) {

	}
	@Override
	protected void onCreate() {
        // Lets the monitor appear over the lock screen, wake the display and keep it on while the
        // session runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD 
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // A missing "device" extra leaves mDevice null, and the later device calls read it.
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        setContentView(R.layout.activity_video_monitor);

	}
	private void captureScreenshot (final int channel) {
		// Runs off the UI thread; both result toasts are posted back with postMain.
		new Thread() {
    		@Override
			public void run() {
                // receives width and height of the captured frame
                int[] size = new int[2];
                int MAX_SIZE = 8355840;
                // Allocates MAX_SIZE ints (8355840 × 4 = about 33 MB) for each capture;
                // getArgbData writes the frame's width and height into size.
                final int[] imageBuffer = new int[MAX_SIZE];
                boolean success = JNat.getInstance().getArgbData(channel, imageBuffer, MAX_SIZE, size, 0);
                if (success) {
                    // Builds the bitmap from size[0] by size[1] pixels of the buffer, so their
                    // product must not exceed MAX_SIZE.
                    final Bitmap bm = Bitmap.createBitmap(imageBuffer, size[0], size[1], Bitmap.Config.ARGB_8888);
                    ImageCache.saveScreenshot(bm, mDevice.getDeviceId() + "_" + System.currentTimeMillis() + ".jpg");
					// The bitmap is recycled after saveScreenshot returns and is not touched after
					// this point.
					bm.recycle();
					AppPrefs.getInstance().setLocalImageUnreadCount(mContext, mDevice.getDeviceId(), 1);
                    postMain(new Runnable() {
						@Override
						public void run() {
							ToastHelper.showShortToast(mContext, R.string.screenshot_success);
						}
					});
                } else {
                	postMain(new Runnable() {
						@Override
						public void run() {
							ToastHelper.showShortToast(mContext, R.string.screenshot_failed);
						}
					});
                }
    		}
    	}.start();
	}
	/**
	 * Saves the current frame as the device's cached header image on a background thread, then
	 * broadcasts refreshDeviceAction with the device id. Nothing is saved or broadcast if
	 * getArgbData fails.
	 */
	private void captureHeader(final String deviceID, final int channelID, final int deviceType) {
		new Thread() {
    		@Override
			public void run() {
    			Log.e("jni-VideoCall", "capture header deviceID:" + deviceID + " channelID:" + channelID);
    			// For these four device types, the file name comes from mDevice's id plus the
    			// channel; for example, id X on channel 2 gives X_2.cache. Other types use the
    			// callback's deviceID alone, as in X.cache.
    			if(deviceType == 4 || deviceType == 13 || deviceType == 6 || deviceType == 14) {
                    // receives width and height of the captured frame
                    int[] size = new int[2];
                    int MAX_SIZE = 8355840;
                    final int[] imageBuffer = new int[MAX_SIZE];
                    boolean success = JNat.getInstance().getArgbData(channelID, imageBuffer, MAX_SIZE, size, 0);
                    if (success) {
                        final Bitmap bm = Bitmap.createBitmap(imageBuffer, size[0], size[1], Bitmap.Config.ARGB_8888);
                        ImageCache.saveHeaderImage(bm, mDevice.getDeviceId() + "_" + channelID + ".cache");
    					bm.recycle();
    					
    					Intent intent = new Intent(BroadcastHelper.Actions.refreshDeviceAction);
    					intent.putExtra("deviceID", deviceID);
    					BroadcastHelper.sendBroadcast(intent);
                        Log.e("jni-VideoCall", "screenshot success");
                    } else {
                        Log.e("jni-VideoCall", "screenshot failed");
                    }
    			}else{
	                // receives width and height of the captured frame
	                int[] size = new int[2];
	                int MAX_SIZE = 8355840;
	                final int[] imageBuffer = new int[MAX_SIZE];
	                boolean success = JNat.getInstance().getArgbData(channelID, imageBuffer, MAX_SIZE, size, 0);
	                if (success) {
	                    final Bitmap bm = Bitmap.createBitmap(imageBuffer, size[0], size[1], Bitmap.Config.ARGB_8888);
	                    ImageCache.saveHeaderImage(bm, deviceID + ".cache");
						bm.recycle();
						
						Intent intent = new Intent(BroadcastHelper.Actions.refreshDeviceAction);
						intent.putExtra("deviceID", deviceID);
						BroadcastHelper.sendBroadcast(intent);
	                    Log.e("jni-VideoCall", "screenshot success");
	                } else {
	                    Log.e("jni-VideoCall", "screenshot failed");
	                }
    			}
    		}
    	}.start();
	}
	@Override
	public void onFirstRenderVideo(String deviceId, int channelIndex) {
		// Triggered by the first rendered frame, so the capture has a frame to read; the device
		// type comes from mDevice rather than from the callback.
		captureHeader(deviceId, channelIndex, mDevice.getDeviceType());
	}
	JVideoView videoView;

	/**
	 * True after a volume tap has stopped playout, false after one has restarted it.
	 */
	boolean isMute = false;
	RelativeLayout button_screenshot;
	RelativeLayout button_record;
	RelativeLayout button_volume;
	ImageView image_volume;
	RelativeLayout button_yuntai;
	LinearLayout layout_control_button;

	LinearLayout layout_record_state;
	FlickerView flickerView;

	DeviceControlView deviceControlView;

	RelativeLayout button_hungup;

	JLoadingView loadingView;
	
	DeviceInfo mDevice;

	DeviceCommands bindDeviceGetter = new DeviceCommands();
	/**
	 * Static, so both animations are loaded once and shared by every instance of this activity.
	 */
	private static Animation anim_slide_in_right;
	private static Animation anim_slide_out_right;

	/**
	 * Slides the button bar in or out only when its visibility must change, so repeated calls with
	 * the same value do nothing.
	 */
	void setControlShow(boolean show) {
        if(anim_slide_in_right == null) {
            anim_slide_in_right = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right);
            anim_slide_out_right = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_right);
        }

        if(show) {
            if (layout_control_button.getVisibility() == View.GONE) {
                layout_control_button.setVisibility(View.VISIBLE);
                layout_control_button.startAnimation(anim_slide_in_right);
            }
        } else if(!show) {
            if (layout_control_button.getVisibility() == View.VISIBLE) {
                // The hide path starts the animation before setting GONE, the reverse of the show
                // path, which makes the view visible first.
                layout_control_button.startAnimation(anim_slide_out_right);
                layout_control_button.setVisibility(View.GONE);
            }
        }
    }

	/**
	 * Set by the first reject call and never cleared, so teardown through reject happens at most
	 * once per activity.
	 */
	boolean isReject = false;

	/**
	 * Three separate DeviceCommands objects keep the call request, the panel commands and binding
	 * in their own sessions, and onDestroy resets each one.
	 */
	DeviceCommands videoCallGetter = new DeviceCommands();
	DeviceCommands controlGetter = new DeviceCommands();
	/** 请求呼叫操作 */
	private void requestConnect() {

		// Keeps only the low 32 bits of the clock, so the ID can be negative; each retry through
		// requestConnect makes a new one.
		currentSessionID = (int)System.currentTimeMillis();

		videoCallGetter.setChannelOption(2000);

		byte[] bs = new byte[6];
		bs[0] = 0x0;
		bs[1] = 0x2;
		// Packs the session ID big-endian into bytes 2 to 5; for example, 0x12345678 becomes 0x12,
		// 0x34, 0x56, 0x78.
		bs[2] = (byte)(currentSessionID >> 24 & 255);
		bs[3] = (byte)(currentSessionID >> 16 & 255);
		bs[4] = (byte)(currentSessionID >> 8 & 255);
		bs[5] = (byte)(currentSessionID & 255);
		// The reply arrives in this listener, and every branch except result 0 either prompts the
		// user or finishes the activity.
		videoCallGetter.sendDeviceCustomCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), bs, new DeviceCommands.ByteDataListener() {
			@Override public void onBytes(String s, int result, byte[] bytes) {
				// Result 0 opens the native connection with 0 as the last argument, whereas the
				// onConnectFailed retries pass a URL from DeviceUrlBuilder.
				if(result == 0) {
					JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0);
					return;
				}
				if(result == 16) {
					VideoMonitorActivity.this.finish();
					ToastHelper.showShortToast(mContext, R.string.device_not_exist);
					return;
				}
				// Result 2 saves the re-entered password through DeviceManager and restarts the
				// whole request with a new session ID.
				if(result == 2) {
					loadingView.setVisibility(View.GONE);
					DialogHelper.createInputDialogWithCancel (mContext, (mContext.getString(R.string.password_error)),
							(mContext.getString(R.string.input_device_password)), "", new DialogHelper.TextInputCallback() {
						@Override
						public void onTextInput(String password) {
							mDevice.setDevicePassword(password);
							DeviceManager.getInstance().updateDevice(mDevice);
							loadingView.setVisibility(View.VISIBLE);
							requestConnect();
						}
					}, new DialogHelper.NegativeCallback() {
						@Override
						public void onNegative() {
						}
					});
					return;
				}
				// Result 8 needs a reply of at least two bytes. If bytes[1] is 1 the activity
				// finishes as busy; otherwise the user is asked to bind.
				if(result == 8) {
					loadingView.setVisibility(View.GONE);
					byte b0 = bytes[0];
					if(bytes[1] == 1) {
						ToastHelper.showShortToast(mContext, R.string.device_busy);
						VideoMonitorActivity.this.finish();
						return;
					}

					DialogHelper.createInputDialogWithCancel (mContext, (mContext.getString(R.string.bind_device)),
							(mContext.getString(R.string.input_bind_password)), "", new DialogHelper.TextInputCallback() {
						@Override
						public void onTextInput(String password) {
							bindDeviceGetter.bindDevice(mDevice.getDeviceId(), password, new DeviceCommands.BindDeviceListener() {
								@Override
								public void onBindDevice(String deviceId, int errorCode, int clientRole, int remainingMinutes) {
									// A successful bind restarts the request with the new
									// password, and either failure finishes the activity, unlike
									// the same prompt in onConnectFailed.
									if(errorCode == 0) {
										mDevice.setDevicePassword(password);
										loadingView.setVisibility(View.VISIBLE);
										requestConnect();
										return;
									}
									if(errorCode == 2) {
										VideoMonitorActivity.this.finish();
										ToastHelper.showShortToast(mContext, R.string.password_error);
										return;
									}
									VideoMonitorActivity.this.finish();
									ToastHelper.showShortToast(mContext, R.string.bind_failed);
								}
							});
						}
					}, new DialogHelper.NegativeCallback() {
						@Override
						public void onNegative() {
						}
					});
					return;
				}
				// Any other result shows a fixed text message and finishes.
				ToastHelper.showShortToastText(mContext, "对方繁忙，呼叫失败");
				VideoMonitorActivity.this.finish();
			}
		});
	}

	/** 取消呼叫 */
	private void reject() {
		// Both the hang-up button and onPause call this method.
		if(isReject) {
			return;
		}
		isReject = true;
		// Resets the call-request session before dropping all native connections.
		videoCallGetter.resetSession();
		JNat.getInstance().disconnectAll();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Playout restarts on every resume, whatever isMute holds.
		SimplexAudioManager.getInstance().startPlayout();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Playout is stopped here only when the whole app has left the foreground.
		if(!AppUtils.isAppForeground()) {
			SimplexAudioManager.getInstance().stopPlayout();
		}
		// Any pause ends the call and closes the activity, so the session does not outlive the
		// screen.
		reject();
		finish();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets every command session, even though reject may already have reset videoCallGetter.
		bindDeviceGetter.resetSession();
		controlGetter.resetSession();
		videoCallGetter.resetSession();
		// Returns the video view to channel 0 during teardown.
		videoView.setActiveChannel(0);
	}
	/**
	 * Assigned by requestConnect and packed into each call request.
	 */
	int currentSessionID = 0;
	private final String TAG = "jni-VideoCall";
}
