/*
 * Shows live video from a multi-channel device and lets the user switch between a page of nine
 * channel tiles and one enlarged channel with its own controls. onResume opens the connection
 * through JNat, and the connection callbacks hide the loading view, retry, or prompt for a
 * password or binding when a connection fails. The video view's full-screen index is shared state
 * for the whole screen: -1 means the tile page, and any other value is the channel that fullScreen
 * selected. Talk, capture, record, flip and mode actions read that index. Rotation swaps between
 * the portrait and landscape layouts. The isReject flag stops any automatic reconnect once the
 * screen is pausing or leaving.
 */
package com.lanlafen.video;

import app.util.CommonUtils;
import app.core.BroadcastHelper;
import app.core.DevicePowerHelper;
import app.core.ImageCache;
import app.core.SimplexAudioManager;
import app.db.AppPrefs;
import app.device.DeviceInfo;
import app.device.DeviceManager;
import app.util2.AppUtils;
import app.util2.DeviceUrlBuilder;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import dialog.LoadingDialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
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

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.core.JNat;
import com.lanlafen.core.JVideoView;
import com.lanlafen.device.settings.DeviceSettingsActivity;
import com.lanlafen.video.widget.DeviceControlView;
import com.lanlafen.video.widget.VoiceView;
import com.lanlafen.widget.FlickerView;
import com.lanlafen.widget.JLoadingView;
import com.lanlafen.widget.JTabView;
import com.lanlafen.widget.JTopBar;
import com.lanlafen.widget.VideoModeView;
import com.lanlafen.widget.ZoomView;
import com.x.srihome.R;

import java.util.Arrays;

public class Nvr32VideoActivity extends BaseActivity implements JVideoView.VideoViewListener
{
	/**
	 * Log tag for the error-level log lines in this class.
	 */
	private static final String TAG = "Video";
	JLoadingView loadingView;
	JTopBar topBar;
	RelativeLayout layout_video;
	JVideoView videoView;
	LoadingDialog mDialog;
	/**
	 * True means the user has stopped local playout. initView sets it to true, so audio starts
	 * muted. onResume and delayStopRecordRunnable read it before restarting playout, and the
	 * volume buttons toggle it.
	 */
	boolean isMute = false;
	DeviceControlView deviceControlView;
	VideoModeView videoModeView;
	ZoomView zoomView;
	JTabView tabView;

//竖屏
	LinearLayout layout_page_top;
	RelativeLayout layout_button_capture;
	RelativeLayout layout_button_mode;
	RelativeLayout layout_button_volume;
	RelativeLayout layout_button_record;
	RelativeLayout layout_button_flip;
	TextView text_mode;
	ImageView image_volume;
	ImageView image_flip;
	ImageView video_bottom_space_left;
	ImageView video_bottom_space_right;
	
//全屏
	LinearLayout layout_bottom_bar;
	TextView text_mode2;
	ImageView image_volume2;
	ImageView image_flip2;
	RelativeLayout layout_full_screen;
	RelativeLayout layout_button_half_screen;
	RelativeLayout layout_top_half_screen;
	RelativeLayout layout_button_capture2;
	RelativeLayout layout_button_mode2;
	RelativeLayout layout_button_volume2;
	RelativeLayout layout_button_record2;
	RelativeLayout layout_button_flip2;
	RelativeLayout layout_button_zoom2;
	/**
	 * Set to true on every path that pauses or leaves the screen and back to false in onResume.
	 * onDisconnect and the generic branch of onConnectFailed check it, so they do not reconnect a
	 * screen that is going away.
	 */
	boolean isReject = false;
	/**
	 * Device taken from the "device" intent extra. Nearly every method dereferences it, and it is
	 * changed in place by onConnected (setData), by the password prompts and by the version reply
	 * (setDeviceType).
	 */
	DeviceInfo mDevice;
	/**
	 * Created in initView with the same controlSetter as the device-control handler, then handed
	 * to zoomView as its listener.
	 */
	VideoUtils.ZoomControlHandler mZoomViewListenerImpl;
	VideoUtils.DeviceControlHandler mDeviceControlVideoListenerImpl;
	LinearLayout layout_record_state;
	VoiceView voiceView;
	FlickerView flickerView;

	/**
	 * Each DeviceCommands instance carries its own session. onDestroy resets all five.
	 * controlSetter is also reset whenever a loading dialog that was waiting on it is dismissed.
	 */
	DeviceCommands controlSetter = new DeviceCommands();
	/**
	 * Used by fullScreen, halfScreen and the tab listener to tell the device which video channels
	 * to send.
	 */
	DeviceCommands videoChannelStateGetter = new DeviceCommands();
	DeviceCommands audioChannelStateGetter = new DeviceCommands();
	DeviceCommands bindDeviceGetter = new DeviceCommands();
	DeviceCommands flipVideoSetter = new DeviceCommands();

	@Override
	protected void onCreate()
	{
		// These flags keep the screen on and let the activity show over the lock screen and turn
		// the screen on.
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		// Initialised before the device URL is built in onResume and the reconnect paths.
		DeviceUrlBuilder.init();
		// initView and the lifecycle methods dereference mDevice, so this extra must be present.
		mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
		setContentView(R.layout.q0);
		requestAudioPermission();
	}

	@Override
	protected IntentFilter getFilter()
	{
		// Only the video-view-change broadcast is registered, so onReceiveBroadcast only ever sees
		// that action.
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastHelper.Actions.videoViewChangeAction);
		return filter;
	}

	@Override
	protected void onReceiveBroadcast(Context context, Intent intent)
	{
		// Any video-view-change broadcast closes this screen, whichever device it names.
		if (intent.getAction().equals(BroadcastHelper.Actions.videoViewChangeAction))
		{
			intent.getStringExtra("deviceID");
			finish();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		
		// Audio calls are skipped entirely when the app has audio disabled. The same guard appears
		// wherever SimplexAudioManager starts or stops.
		if(!AppUtils.isAudioDisabled())
		{
			SimplexAudioManager.getInstance().stopPlayout();
			SimplexAudioManager.getInstance().stopRecording();
		}

		// Set before stopPreview, so a disconnect reported during or after the stop is not
		// answered with a reconnect in onDisconnect.
		isReject = true;
		VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
	}


	@Override
	public void onResume()
	{
		super.onResume();

		// Cleared so that disconnects after resuming may trigger reconnects again. Then the
		// connection is reopened on every resume, because onPause stopped the preview.
		isReject = false;
		// Stays visible until onConnected, onFirstRenderVideo or a failure branch hides it.
		loadingView.setVisibility(View.VISIBLE);
		JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(),
			DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));

		if(!AppUtils.isAudioDisabled())
		{
			// Playout resumes only if the user had not muted it.
			if(!isMute)SimplexAudioManager.getInstance().startPlayout();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Each command object's session is reset in turn, including the ones that may still have a
		// request outstanding.
		DevicePowerHelper.getInstance().stop();
		bindDeviceGetter.resetSession();
		flipVideoSetter.resetSession();
		controlSetter.resetSession();
		videoChannelStateGetter.resetSession();
		audioChannelStateGetter.resetSession();
	}


	@Override
	public void onVideoViewDoubleTap(JVideoView view, int index)
	{
		// An index of -1 means the tile page is showing, so a double tap enlarges the tapped tile.
		// Otherwise it returns to the page.
		if (view.getFullScreenIndex() == -1)
		{
			fullScreen(index);//current is half screen,to full screen
		}
		else
		{
			halfScreen(index);//current is full screen,to half screen
		}
	}
	
	@Override
	public void onVideoViewSingleTap(JVideoView view, int index)
	{
		// Any tap closes the zoom and mode pop-ups first.
		zoomView.setVisibility(View.GONE);
		videoModeView.setVisibility(View.GONE);

		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// The bottom bar is toggled only in landscape while a single channel is enlarged. On
			// the tile page, the half-screen bar is used instead.
			if (view.getFullScreenIndex() != -1)
			{
				if (layout_bottom_bar.getVisibility() == View.GONE)
					VideoUtils.animateLayoutVisibility(mContext, true, layout_bottom_bar);
				else
					VideoUtils.animateLayoutVisibility(mContext, false, layout_bottom_bar);
			}
		}
	}

	@Override
	public void onVideoViewFling(JVideoView view, int index, int from, int preset)
	{
		// Maps fling distance (preset) to a camera move time in ms, in steps. Up to 100 gives 150.
		// 150 gives 150+2*50=250. 250 gives 300+4*50=500. 350 gives 700+6*50=1000. 500 gives
		// 1300+8*100=2100.
		int timeout = 150;

		if (preset > 100 && preset <= 200)
		{
			timeout += 2 * (preset - 100);
		}
		else if (preset > 200 && preset <= 300)
		{
			timeout = 300 + 4 * (preset - 200);
		}
		else if (preset > 300 && preset <= 400)
		{
			timeout = 700 + 6 * (preset - 300);
		}
		else if (preset > 400)
		{
			timeout = 1300 + 8 * (preset - 400);
		}

		Log.e(TAG, "fling timeout:" + timeout + " distance:" + preset);

		// Moves the currently enlarged channel in direction `from` for the computed time. Only
		// event 8 is reported to the user.
		controlSetter.sendMoveCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), view.getFullScreenIndex(), from, timeout, new DeviceCommands.MoveCameraCallback()
											 {
												 @Override
												 public void onEvent(String deviceID, int event)
												 {
													 if (event == 8)
													 {
														 ToastHelper.showShortToast(mContext, R.string.x2);
													 }
												 }
											 });
	}
	

	@Override
	public void onVideoViewSizeChange(JVideoView view, String deviceID, int index, int width, int height)
	{
		// Frame width decides the quality label: 1280 or wider shows L1, narrower shows g4. The
		// portrait and landscape labels are kept in step.
		if (width >= 1280)
		{
			text_mode.setText(R.string.L1);
			text_mode2.setText(R.string.L1);
		}
		else
		{
			text_mode.setText(R.string.g4);
			text_mode2.setText(R.string.g4);
		}
	}

	@Override
	public void onVideoViewVisitorNumberChange(JVideoView view, String deviceID, int number)
	{

	}

	/**
	 * Enlarges one channel. It shows the side spacers and the landscape bottom bar, enables drag,
	 * and shows audio controls only if the channel has capability bit 2. It then shows the camera
	 * controls that fit the channel's bits and fades in the portrait buttons. Finally it asks the
	 * device to stream only this channel's video and audio.
	 */
	private void fullScreen(final int index)
	{
		video_bottom_space_left.setVisibility(View.VISIBLE);
		video_bottom_space_right.setVisibility(View.VISIBLE);		
	
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			layout_top_half_screen.setVisibility(View.GONE);
			VideoUtils.animateLayoutVisibility(mContext, true, layout_bottom_bar);
		}
		
		videoView.setDragEnable(true);

		// Channels without bit 2 lose the volume buttons and get stream id -1. Channels with it
		// have their audio stream routed to this index.
		if (mDevice.hasCapabilityBit2(index))
		{
			layout_button_volume.setVisibility(View.VISIBLE);
			layout_button_volume2.setVisibility(View.VISIBLE);

			// The icon reflects the current mute state, because isMute survives across channel
			// switches.
			if (isMute)
			{
				image_volume.setImageResource(R.drawable.S0);
				image_volume2.setImageResource(R.drawable.S0);
			}
			else
			{
				image_volume.setImageResource(R.drawable.T0);
				image_volume2.setImageResource(R.drawable.T0);
			}
			
			SimplexAudioManager.getInstance().setStreamId(index);

			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				// The push-to-talk view is shown only in landscape. onConfigurationChanged shows
				// it when rotating later.
				voiceView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			layout_button_volume.setVisibility(View.GONE);
			layout_button_volume2.setVisibility(View.GONE);
			SimplexAudioManager.getInstance().setStreamId(-1);
		}

		// Bits 8, 4 and 2 of this channel decide which groups inside deviceControlView are
		// visible.
		deviceControlView.setControlsVisible(mDevice.hasCapabilityBit8(index), mDevice.hasCapabilityBit4(index), mDevice.hasCapabilityBit2(index));

		setMenuShow(true);

		// Set before the channel requests, because the flip, record, talk and mode handlers read
		// the index.
		videoView.setFullScreenIndex(index);
		{
			// Sixteen-entry mask with only the chosen channel set to 1. The index must be below 16
			// or this write throws. The same mask is sent for video and audio.
			byte[] ids = new byte[16];
			ids[index] = 1;
			videoChannelStateGetter.setVideoChannelState(mDevice.getDeviceId(), mDevice.getDevicePassword(), ids, new DeviceCommands.VideoChannelStateCallback()
					{
						@Override
						public void onEvent(String deviceId, int event)
						{
							// Event 0 needs no action. Event 2 shows o1, event 8 shows x2 and
							// anything else shows F2. The other channel-state callbacks below
							// follow the same mapping.
							if (event == 0)
							{

							}
							else if (event == 2)
							{
								ToastHelper.showShortToast(mContext, R.string.o1);
							}
							else if (event == 8)
							{
								ToastHelper.showShortToast(mContext, R.string.x2);
							}
							else
							{
								ToastHelper.showShortToast(mContext, R.string.F2);
							}
						}
					});

			audioChannelStateGetter.setAudioChannelState(mDevice.getDeviceId(), mDevice.getDevicePassword(), ids, new DeviceCommands.AudioChannelCallback()
				{
					@Override
					public void onEvent(String deviceId, int event)
					{
						if (event == 0)
						{

						}
						else if (event == 2)
						{
							ToastHelper.showShortToast(mContext, R.string.o1);
						}
						else if (event == 8)
						{
							ToastHelper.showShortToast(mContext, R.string.x2);
						}
						else
						{
							ToastHelper.showShortToast(mContext, R.string.F2);
						}
					}
				});
		}
	}

	/**
	 * Returns to the tile page. It hides the single-channel controls, clears the audio stream and
	 * resets the quality label to g4. It then sets the index to -1, stops recording on channels 0
	 * to 8, and asks for video on every channel and audio on none. The index argument is not used.
	 */
	private void halfScreen(int index)
	{
		video_bottom_space_left.setVisibility(View.GONE);
		video_bottom_space_right.setVisibility(View.GONE);
		
		SimplexAudioManager.getInstance().setStreamId(-1);
		text_mode.setText(R.string.g4);
		text_mode2.setText(R.string.g4);

		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			layout_top_half_screen.setVisibility(View.VISIBLE);
		}

		videoView.setDragEnable(false);
		voiceView.setVisibility(View.GONE);
		videoModeView.setVisibility(View.GONE);
		deviceControlView.setControlsVisible(false, false, false);
		// Hidden in any orientation, because the bottom bar only belongs to single-channel
		// landscape.
		VideoUtils.animateLayoutVisibility(mContext, false, layout_bottom_bar);
		setMenuShow(false);

		videoView.setFullScreenIndex(-1);
		// The record indicator is cleared here, because the loop below ends any recording that was
		// running.
		flickerView.stop();
		layout_record_state.setVisibility(View.GONE);
		
		// Recording is stopped on channels 0 to 8 regardless of which one was enlarged, so leaving
		// single view never leaves a recording running.
		for(int i = 0;i < 9;i++){
			JNat.getInstance().stopRecordMp4(mDevice.getDeviceId(),i);
		}

		{
			byte[] ids = new byte[16];
			// Every entry set to 1 requests video for all sixteen channels.
			Arrays.fill(ids, (byte) 1);
			videoChannelStateGetter.setVideoChannelState(mDevice.getDeviceId(), mDevice.getDevicePassword(), ids, new DeviceCommands.VideoChannelStateCallback()
					{
						@Override
						public void onEvent(String deviceId, int event)
						{
							if (event == 0)
							{

							}
							else if (event == 2)
							{
								ToastHelper.showShortToast(mContext, R.string.o1);
							}
							else if (event == 8)
							{
								ToastHelper.showShortToast(mContext, R.string.x2);
							}
							else
							{
								ToastHelper.showShortToast(mContext, R.string.F2);
							}
						}
					});


			// A fresh array is all zeros, which asks the device to stop sending audio on every
			// channel.
			byte[] ids2 = new byte[16];
			audioChannelStateGetter.setAudioChannelState(mDevice.getDeviceId(), mDevice.getDevicePassword(), ids2, new DeviceCommands.AudioChannelCallback()
					{
						@Override
						public void onEvent(String deviceId, int event)
						{
							if (event == 0)
							{

							}
							else if (event == 2)
							{
								ToastHelper.showShortToast(mContext, R.string.o1);
							}
							else if (event == 8)
							{
								ToastHelper.showShortToast(mContext, R.string.x2);
							}
							else
							{
								ToastHelper.showShortToast(mContext, R.string.F2);
							}
						}
					});
		}
		
		// Sent after both channel-state requests, with channel argument 0xff and value 1.
		DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0xff, 1);
	}

	/**
	 * Fades the five portrait buttons in or out over 300 ms. Only their alpha changes, not their
	 * visibility.
	 */
	private void setMenuShow(boolean show){
		if (show)
		{
			ObjectAnimator.ofFloat(layout_button_flip, "alpha", 0.0f, 1.0f).setDuration(300).start();
			ObjectAnimator.ofFloat(layout_button_mode, "alpha", 0.0f, 1.0f).setDuration(300).start();
			ObjectAnimator.ofFloat(layout_button_record, "alpha", 0.0f, 1.0f).setDuration(300).start();
			ObjectAnimator.ofFloat(layout_button_capture, "alpha", 0.0f, 1.0f).setDuration(300).start();
			ObjectAnimator.ofFloat(layout_button_volume, "alpha", 0.0f, 1.0f).setDuration(300).start();
		}
		else
		{
			ObjectAnimator.ofFloat(layout_button_flip, "alpha", 1.0f, 0.0f).setDuration(300).start();
			ObjectAnimator.ofFloat(layout_button_mode, "alpha", 1.0f, 0.0f).setDuration(300).start();
			ObjectAnimator.ofFloat(layout_button_record, "alpha", 1.0f, 0.0f).setDuration(300).start();
			ObjectAnimator.ofFloat(layout_button_capture, "alpha", 1.0f, 0.0f).setDuration(300).start();
			ObjectAnimator.ofFloat(layout_button_volume, "alpha", 1.0f, 0.0f).setDuration(300).start();
		}
	}
	
	@Override
	protected void initView()
	{
		// Top bar: the left button stops the preview and leaves. The right button asks the device
		// for its version before opening settings.
		topBar = (JTopBar) findViewById(R.id.C9);
		topBar.setTitle(mDevice.getDeviceName());
		topBar.setOnLeftButtonClickListener(new JTopBar.OnTopBarClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Set before stopPreview for the same reason as in onPause.
					isReject = true;
					VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
					finish();
				}
			});
		topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// The dialog is created before the request, because onRetDeviceVersion ignores
					// replies unless mDialog is non-null.
					mDialog =  DialogHelper.createLoadingDialog(mContext);
					controlSetter.getDeviceVersion(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.DeviceVersionCallback()
					{
						@Override
						public void onRecord(String deviceId, int event, int deviceType, String version, int accessLevel, boolean reset, long timestamp, boolean value)
						{
							onRetDeviceVersion(deviceId, event, deviceType, version, accessLevel, reset, timestamp);
						}
					});
					mDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
							@Override
							public void onDismiss(DialogInterface dialog)
							{
								// Dismissing the dialog, whether by the reply path or by the user,
								// resets controlSetter's session.
								controlSetter.resetSession();
							}
						});
				}
			});

		loadingView = (JLoadingView) findViewById(R.id.A7);
		layout_video = (RelativeLayout) findViewById(R.id.p7);
		videoView = (JVideoView) findViewById(R.id.I9);
		videoView.setJVideoViewListener(this);
		ViewGroup.LayoutParams para;//界面布局
		para = layout_video.getLayoutParams();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The portrait video area uses a 16:9 box from the screen width. For example, 1080 px wide
		// gives 1080*9/16 = 607 px with integer division.
		para.height = (dm.widthPixels) * 9 / 16;//布局高度
		layout_video.setLayoutParams(para);


		//竖屏
		layout_page_top = (LinearLayout) findViewById(R.id.L6);
		layout_button_capture = (RelativeLayout) findViewById(R.id.j5);
		layout_button_mode = (RelativeLayout) findViewById(R.id.v5);
		layout_button_volume = (RelativeLayout) findViewById(R.id.E5);
		layout_button_record = (RelativeLayout) findViewById(R.id.A5);
		layout_button_flip = (RelativeLayout) findViewById(R.id.q5);
		layout_full_screen = (RelativeLayout) findViewById(R.id.W5);

		layout_button_capture.setOnClickListener(this);
		layout_button_volume.setOnClickListener(this);
		layout_button_record.setOnClickListener(this);
		layout_button_mode.setOnClickListener(this);
		layout_button_flip.setOnClickListener(this);
		layout_full_screen.setOnClickListener(this);

		image_volume = (ImageView) findViewById(R.id.U4);
		image_flip = (ImageView) findViewById(R.id.C4);

		video_bottom_space_left = (ImageView) findViewById(R.id.K9);
		video_bottom_space_right = (ImageView) findViewById(R.id.L9);
		

		layout_record_state = (LinearLayout) findViewById(R.id.c7);
		layout_record_state.setVisibility(View.GONE);
		flickerView = (FlickerView) findViewById(R.id.d4);
		text_mode = (TextView) findViewById(R.id.Y8);
		videoModeView = (VideoModeView) findViewById(R.id.G9);
		videoModeView.setMode(0);
		videoModeView.setOnVideoModeClickListener(new VideoModeView.OnVideoModeClickListener()
			{
				@Override
				public void onModeSelected(View v, int type)
				{
					videoModeView.setVisibility(View.GONE);
					
					// Device types 4, 13, 6 and 14 get the mode sent to the enlarged channel, and
					// nothing is saved. All other types save mode 0 and send the mode to channel
					// 0.
					if(mDevice.getDeviceType() == 4
					|| mDevice.getDeviceType() == 13
					|| mDevice.getDeviceType() == 6
					|| mDevice.getDeviceType() == 14
					){
						DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), videoView.getFullScreenIndex(), type);
						return;	
					}
					
					DeviceUrlBuilder.saveVideoMode(mDevice.getDeviceId(), 0);
					DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, type);
				}
			});
		deviceControlView = (DeviceControlView) findViewById(R.id.y3);


		//全屏
		layout_bottom_bar = (LinearLayout) findViewById(R.id.e5);
		layout_bottom_bar.setClickable(true);
		// The landscape bar starts hidden. fullScreen and onConfigurationChanged reveal it.
		layout_bottom_bar.setVisibility(View.GONE);
		text_mode2 = (TextView) findViewById(R.id.a9);
		image_volume2 = (ImageView) findViewById(R.id.V4);
		image_flip2 = (ImageView) findViewById(R.id.D4);
		layout_button_half_screen = (RelativeLayout) findViewById(R.id.s5);
		layout_top_half_screen = (RelativeLayout) findViewById(R.id.o7);

		layout_button_capture2 = (RelativeLayout) findViewById(R.id.k5);
		layout_button_mode2 = (RelativeLayout) findViewById(R.id.w5);
		layout_button_volume2 = (RelativeLayout) findViewById(R.id.F5);
		layout_button_record2 = (RelativeLayout) findViewById(R.id.B5);
		layout_button_flip2 = (RelativeLayout) findViewById(R.id.r5);
		layout_button_zoom2 = (RelativeLayout) findViewById(R.id.H5);

		layout_button_capture2.setOnClickListener(this);
		layout_button_volume2.setOnClickListener(this);
		layout_button_record2.setOnClickListener(this);
		layout_button_mode2.setOnClickListener(this);
		layout_button_flip2.setOnClickListener(this);
		layout_button_zoom2.setOnClickListener(this);
		layout_button_half_screen.setOnClickListener(this);
		layout_top_half_screen.setOnClickListener(this);
		
		// Zoom stays hidden until landscape shows it for a channel with bit 8.
		layout_button_zoom2.setVisibility(View.GONE);

		zoomView = (ZoomView) findViewById(R.id.V9);
		voiceView = (VoiceView) findViewById(R.id.O9);
		// Sets the push-to-talk view's two colours: a translucent grey and Integer.MAX_VALUE.
		voiceView.setColors(0x55212121, Integer.MAX_VALUE);
		voiceView.setVisibility(View.GONE);
		// Push-to-talk. Pressing cancels any pending stop, stops playout and records at 8000 Hz to
		// a channel. Releasing posts delayStopRecordRunnable, which ends recording and restores
		// playout.
		voiceView.setVoiceViewListener(new VoiceView.PressListener(){
				@Override
				public void onPress()
				{
					mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
					if (!AppUtils.isAudioDisabled())
					{
						int channel;

						// Types 13, 6 and 14 talk to the enlarged channel. Every other type talks
						// to channel 0.
						if (mDevice.getDeviceType() == 13
						|| mDevice.getDeviceType() == 6
						|| mDevice.getDeviceType() == 14)
						{						
							channel = videoView.getFullScreenIndex();
						}
						else
						{
							channel = 0;
						}

						SimplexAudioManager.getInstance().stopPlayout();
						SimplexAudioManager.getInstance().startRecording(mContext, 8000, channel);
					}
				}

				@Override
				public void onRelease()
				{
					// Posted with zero delay, so the stop runs on the next main-looper pass. A new
					// press before then removes it.
					mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable,0);
				}
			});
	

		Log.e(TAG, "deviceID:" + mDevice.getDeviceId() + " deviceType:" + mDevice.getDeviceType());
		// The handler shares controlSetter with the version query. Going by the code, onStart ends
		// talk by posting the stop runnable, and onStop begins talk.
		mDeviceControlVideoListenerImpl = new VideoUtils.DeviceControlHandler(mContext, mDevice, videoView, controlSetter);
		mDeviceControlVideoListenerImpl.setControlListener(new VideoUtils.DeviceControlHandler.ControlListener(){
				@Override
				public void onStart()
				{
					mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable, 0);
				}

				@Override
				public void onStop()
				{
					mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
					if (!AppUtils.isAudioDisabled())
					{
						int channel;

						// This list adds type 4 to the types that talk to the enlarged channel.
						if (mDevice.getDeviceType() == 13
						|| mDevice.getDeviceType() == 4
						|| mDevice.getDeviceType() == 6
						|| mDevice.getDeviceType() == 14)
						{
							channel = videoView.getFullScreenIndex();
						}
						else
						{
							channel = 0;
						}

						SimplexAudioManager.getInstance().stopPlayout();
						SimplexAudioManager.getInstance().startRecording(mContext, 8000, channel);
					}
				}
			});
		mZoomViewListenerImpl = new VideoUtils.ZoomControlHandler(mContext, mDevice, videoView, controlSetter);
		deviceControlView.setDeviceControlViewListener(mDeviceControlVideoListenerImpl);
		zoomView.setZoomViewListener(mZoomViewListenerImpl);
		tabView = (JTabView) findViewById(R.id.q8);
		// Four pages of nine channels each. The tab position passed in as currentPage picks which
		// nine are requested.
		tabView.setTabs(new String[] { "1-9", "10-18", "19-27", "28-36" });
		tabView.setTabViewListener(new JTabView.OnTabSelectedListener()
		{

			@Override
			public void onTabSelected(int position, int currentPage)
			{
				videoView.setChannelPage(currentPage);
				videoView.setDeviceId(mDevice.getDeviceId());

				byte[] ids = null;

				// Builds a 36-entry mask with nine ones for the page. For example, page 2 sets
				// entries 18 to 26, which are channels 19 to 27 on the tab label. Pages other than
				// 0 to 3 leave ids null.
				if (currentPage == 0)
				{
					ids = new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
				}
				else if (currentPage == 1)
				{
					ids = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
				}
				else if (currentPage == 2)
				{
					ids = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0};
				}
				else if (currentPage == 3)
				{
					ids = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1};
				}

				videoChannelStateGetter.setPageVideoChannelState(mDevice.getDeviceId(), mDevice.getDevicePassword(), ids, new DeviceCommands.VideoChannelStateListener()
				{
					@Override
					public void onEvent(String deviceId, int event)
					{
						if (event == 0)
						{

						}
						else if (event == 2)
						{
							ToastHelper.showShortToast(mContext, R.string.o1);
						}
						else if (event == 8)
						{
							ToastHelper.showShortToast(mContext, R.string.x2);
						}
						else
						{
							ToastHelper.showShortToast(mContext, R.string.F2);
						}
					}
				});
			}
		});
		
		// Initial state: camera controls hidden and the five portrait buttons made transparent at
		// once (duration 0). Playout is stopped and muted, and no audio stream is selected.
		deviceControlView.setControlsVisible(false, false, false);

		ObjectAnimator.ofFloat(layout_button_flip, "alpha", 1.0f, 0.0f).setDuration(0).start();
		ObjectAnimator.ofFloat(layout_button_mode, "alpha", 1.0f, 0.0f).setDuration(0).start();
		ObjectAnimator.ofFloat(layout_button_record, "alpha", 1.0f, 0.0f).setDuration(0).start();
		ObjectAnimator.ofFloat(layout_button_capture, "alpha", 1.0f, 0.0f).setDuration(0).start();
		ObjectAnimator.ofFloat(layout_button_volume, "alpha", 1.0f, 0.0f).setDuration(0).start();
		videoView.setRenderMode(2);
		isMute = true;
		SimplexAudioManager.getInstance().stopPlayout();
		SimplexAudioManager.getInstance().setStreamId(-1);
	}


	@Override
	public void onBackPressed()
	{
		// In landscape, back only rotates to portrait. In portrait, it stops the preview and
		// closes the screen.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
		{
			isReject = true;
			VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
			finish();
		}
	}

	@Override
	public void onClick(View v)
	{
		// Each case pairs a landscape button id with its portrait twin, so both bars share one
		// handler.
		switch (v.getId())
		{
			case R.id.H5:
				videoModeView.setVisibility(View.GONE);
			
				// The zoom and mode pop-ups are mutually exclusive. Opening one always hides the
				// other.
				if (zoomView.getVisibility() == View.GONE)
					zoomView.setVisibility(View.VISIBLE);
				else
					zoomView.setVisibility(View.GONE);
				break;

			case R.id.o7:
			case R.id.s5:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;

			case R.id.W5:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//切换到横屏
				break;
				case R.id.r5:
				case R.id.q5:
				// Flip only acts while a channel is enlarged. Both icons are turned to 180 or 0
				// based on the portrait icon's rotation, which keeps them in step.
				if(videoView.getFullScreenIndex() != -1){
					if(image_flip.getRotation() == 0){
						image_flip.animate().rotation(180);
						image_flip2.animate().rotation(180);
					}else{
						image_flip.animate().rotation(0);
						image_flip2.animate().rotation(0);
					}
					flipVideoSetter.flipVideoFrame(mDevice.getDeviceId(), mDevice.getDevicePassword(), videoView.getFullScreenIndex(), new DeviceCommands.FlipVideoFrameListener(){
							@Override
							public void onEvent(String deviceID, int event)
							{
								if(event == 8){
									ToastHelper.showShortToast(mContext, R.string.x2);
								}
							}
							
						});
				}
				break;

			case R.id.w5:
			case R.id.v5:
				zoomView.setVisibility(View.GONE);
			
				if (videoModeView.getVisibility() == View.GONE)
					videoModeView.setVisibility(View.VISIBLE);
				else
					videoModeView.setVisibility(View.GONE);
				break;

			case R.id.k5:
			case R.id.j5:
				{
					// Captures from the view's current render index. The result may arrive off the
					// main thread, so prefs and toast work are posted through postMain.
					VideoUtils.captureScaledScreenshot(mDevice.getDeviceId(), 0, mDevice.getDeviceType(), videoView.getRenderIndex(), new VideoUtils.ScreenshotCallback(){
							@Override
							public void onResult(boolean value)
							{
								if(value){
									postMain(new Runnable(){
											@Override
											public void run()
											{
												// A successful capture sets the device's unread
												// local image count to 1.
												AppPrefs.getInstance().setLocalImageUnreadCount(mContext, mDevice.getDeviceId(), 1);
												ToastHelper.showShortToast(mContext, R.string.m);
											}
										});
								}else{
									postMain(new Runnable(){
											@Override
											public void run()
											{
												ToastHelper.showShortToast(mContext, R.string.l);
											}
										});
								}
							}
						});
				}
				break;

				case R.id.B5:
				case R.id.A5:
				{
					// Recording needs an enlarged channel. On the tile page the button does
					// nothing.
					if(videoView.getFullScreenIndex() == -1)break;
					
					
					// Toggles by asking JNat whether this channel is recording. The indicator is
					// shown only if startRecordMp4 returns true.
					if(JNat.getInstance().isRecordMp4(mDevice.getDeviceId(), videoView.getFullScreenIndex())){
						flickerView.stop();
						layout_record_state.setVisibility(View.GONE);
						JNat.getInstance().stopRecordMp4(mDevice.getDeviceId(),videoView.getFullScreenIndex());
					}else{
							if(JNat.getInstance().startRecordMp4(mDevice.getDeviceId(),videoView.getFullScreenIndex(), ImageCache.getLocalRecordDir(), mDevice.getDeviceId())){
								AppPrefs.getInstance().setLocalRecordUnreadCount(mContext, mDevice.getDeviceId(), 1);
								layout_record_state.setVisibility(View.VISIBLE);
								flickerView.start5();
							}
					}
				}
				break;

			case R.id.F5:
			case R.id.E5:
				{
					// Toggles local playout, swaps both volume icons, then flips isMute.
					if (isMute)
					{
						SimplexAudioManager.getInstance().startPlayout();
						image_volume.setImageResource(R.drawable.T0);
						image_volume2.setImageResource(R.drawable.T0);
					}
					else
					{
						SimplexAudioManager.getInstance().stopPlayout();	
						image_volume.setImageResource(R.drawable.S0);
						image_volume2.setImageResource(R.drawable.S0);
					}

					isMute = !isMute;
				}
				break;
		}
	}

	//全屏时下方播放栏处理
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Landscape goes full screen: the video fills the display height, the mode pop-up moves up
		// 60 dp, and voice and zoom appear only for an enlarged channel with bits 2 and 8.
		// Portrait restores the 16:9 box and the 20 dp margin, and hides every landscape overlay.
		super.onConfigurationChanged(newConfig);

		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay();
		// if Orientation changes then show/hide the bottom bar in full screen mode
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			topBar.setVisibility(View.GONE);
			deviceControlView.setVisibility(View.GONE);
			layout_page_top.setVisibility(View.GONE);
			ViewGroup.LayoutParams para;//界面布局
			para = layout_video.getLayoutParams();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			para.height = (dm.heightPixels);//布局高度
			layout_video.setLayoutParams(para);
			
			video_bottom_space_left.setVisibility(View.VISIBLE);
			video_bottom_space_right.setVisibility(View.VISIBLE);
			
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoModeView.getLayoutParams();
			layoutParams.bottomMargin = CommonUtils.dpToPx(mContext, 60);
			videoModeView.setLayoutParams(layoutParams);
			
			int index = videoView.getFullScreenIndex();
			
			if(index != -1 && mDevice.hasCapabilityBit2(index)){
				voiceView.setVisibility(View.VISIBLE);
			}
			else{
				voiceView.setVisibility(View.GONE);
			}
			
			if(index != -1 && mDevice.hasCapabilityBit8(index)){
				layout_button_zoom2.setVisibility(View.VISIBLE);
			}else{
				layout_button_zoom2.setVisibility(View.GONE);
			}
			
			
			// On the tile page, landscape shows the top bar for returning to portrait. With a
			// channel enlarged, it shows the bottom bar instead.
			if(index == -1)
				layout_top_half_screen.setVisibility(View.VISIBLE);
			else
				VideoUtils.animateLayoutVisibility(mContext, true, layout_bottom_bar);
		}
		else
		{
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			topBar.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams para;//界面布局
			para = layout_video.getLayoutParams();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			para.height = (dm.widthPixels) * 9 / 16;//布局高度
			layout_video.setLayoutParams(para);
			deviceControlView.setVisibility(View.VISIBLE);
			layout_page_top.setVisibility(View.VISIBLE);
			
			video_bottom_space_left.setVisibility(View.GONE);
			video_bottom_space_right.setVisibility(View.GONE);
			
			VideoUtils.animateLayoutVisibility(mContext, false, layout_bottom_bar);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoModeView.getLayoutParams();
			layoutParams.bottomMargin = CommonUtils.dpToPx(mContext, 20);
			videoModeView.setLayoutParams(layoutParams);

			voiceView.setVisibility(View.GONE);
			zoomView.setVisibility(View.GONE);

			layout_top_half_screen.setVisibility(View.GONE);
		}
}

	@Override
	public void onDisconnect(String deviceID)
	{
		// A disconnect always drops back to the tile page, which also stops recordings and resets
		// channel state.
		videoModeView.setVisibility(View.GONE);
		videoView.setDeviceId(deviceID);

		if (videoView.getFullScreenIndex() != -1)
		{
			halfScreen(videoView.getFullScreenIndex());
		}

		// Reconnects only when the screen is not leaving, the event is for this device and JNat
		// reports no open connections.
		if (!isReject && mDevice.getDeviceId().equals(deviceID))
		{
			if (JNat.getInstance().getConnectedSize() == 0)
			{
				loadingView.setVisibility(View.VISIBLE);
				JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(),
					DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));
			}
		}
	}

	@Override
	public void onConnected(String id, int code, final int index, byte data[], int length)
	{
		// Connection data is stored on the device before anything else, and the capability checks
		// read it later.
		mDevice.setData(data, length);

		// Codes 1, 2 and 3 turn the top bar's right icon to 30, 0 and 50 degrees at once. Other
		// codes leave it as it is.
		if (code == 1)
		{
			topBar.getIconRightView().animate().setDuration(0).rotation(30);
		}
		else if (code == 2)
		{
			topBar.getIconRightView().animate().setDuration(0).rotation(0);
		}
		else if (code == 3)
		{
			topBar.getIconRightView().animate().setDuration(0).rotation(50);
		}

		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onVideoPts(JVideoView view, long pts)
	{
	}

	@Override
	public void onFirstRenderVideo(String deviceID, int channel)
	{
		// Only this device's first frame is captured. The loading view is hidden either way.
		if(mDevice.getDeviceId().equals(deviceID)){
			VideoUtils.captureScreenshot(deviceID, channel, mDevice.getDeviceType(), videoView.getRenderIndex());
		}
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onConnectFailed(final String deviceId, int type)
	{
		// Type 8 prompts for a password, stores it through DeviceManager and reconnects.
		// Cancelling stops the preview and leaves.
		if (type == 8)
		{
			loadingView.setVisibility(View.GONE);
			DialogHelper.createInputDialogWithCancel(mContext, mContext.getString(R.string.o1), mContext.getString(R.string.R1), "", new DialogHelper.TextInputCallback(){
					@Override
					public void onInput(String values)
					{
						mDevice.setDevicePassword(values);
						DeviceManager.getInstance().updateDevice(mDevice);
						loadingView.setVisibility(View.VISIBLE);
						JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(),
							DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));
					}
				}, new DialogHelper.NegativeCallback(){
					@Override
					public void onCancel()
					{
						isReject = true;
						VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
						finish();
					}
				});
		}
		else if (type == 11)
		{
			loadingView.setVisibility(View.GONE);
			ToastHelper.showShortToast(mContext, R.string.e1);
		}
		else if (type == 12)
		{
			loadingView.setVisibility(View.GONE);
			// Type 12 offers only a confirm dialog, and confirming closes the screen.
			DialogHelper.createConfirmDialog(mContext, R.string.x2, new DialogHelper.PositiveCallback(){
					@Override
					public void onConfirm()
					{
						isReject = true;
						finish();
					}
				});
		}
		else if (type == 14)
		{
			loadingView.setVisibility(View.GONE);

			// Type 14 asks for a value and tries bindDevice with it. Success stores it as the
			// password and reconnects. Any other result shows a toast and leaves.
			DialogHelper.createInputDialogWithCancel(mContext, mContext.getString(R.string.i), mContext.getString(R.string.X2), "", new DialogHelper.TextInputCallback(){
					@Override
					public void onInput(final String values)
					{
						bindDeviceGetter.bindDevice(mDevice.getDeviceId(), values, new DeviceCommands.BindDeviceListener(){
								@Override
								public void onBindDevice(String deviceId, int event, int deviceType, int channelNumber)
								{
									if (event == 0)
									{
										mDevice.setDevicePassword(values);
										loadingView.setVisibility(View.VISIBLE);
										JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(),
												DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));
										ToastHelper.showShortToast(mContext, R.string.G2);
									}
									else if (event == 2)
									{
										ToastHelper.showShortToast(mContext, R.string.o1);
										isReject = true;
										finish();
									}
									else
									{
										ToastHelper.showShortToast(mContext, R.string.F2);
										isReject = true;
										finish();
									}
								}
							});
					}
				}, new DialogHelper.NegativeCallback(){
					@Override
					public void onCancel()
					{
						isReject = true;
						finish();
					}
				});
		}
		else if (type != 13)
		{
			loadingView.setVisibility(View.GONE);

			if (!isReject)
			{
				if (mDevice.getDeviceId().equals(deviceId))
				{
					loadingView.setVisibility(View.VISIBLE);
					JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(),
						DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));
				}
			}

			ToastHelper.showShortToastText(mContext, mContext.getString(R.string.v0) + ":" + type);
		}
	}

	/**
	 * Handles the version reply started from the top bar. hasPassword receives the callback's
	 * reset flag. Event 0 records version, timestamp and access level, then opens settings with
	 * the DeviceManager copy of the device. Event 8 leads either to a bind prompt or to a notice.
	 */
	protected void onRetDeviceVersion(final String deviceId, int event, int deviceType, String version, final int accessLevel, boolean hasPassword, long timestamp)
	{
		// Acts only while the loading dialog is still open and the reply is for this device. Once
		// the dialog is dismissed and nulled, later replies are dropped.
		if (mDialog != null && mDevice.getDeviceId().equals(deviceId))
		{
			mDialog.dismiss();
			mDialog = null;

			if (event == 0)
			{
				Log.e(TAG, "get device version:" + version);
				DeviceManager.getInstance().setDeviceUpdateTime(mDevice.getDeviceId(), JNat.getInstance().parseVersion(version));
				DeviceManager.getInstance().setDeviceTimestamp(mDevice.getDeviceId(), timestamp);
				DeviceManager.getInstance().setDeviceStatus(mDevice.getDeviceId(), accessLevel);
				Intent intent = new Intent(mContext, DeviceSettingsActivity.class);
				// The type is updated on mDevice before settings opens. The extra itself comes
				// from DeviceManager.
				mDevice.setDeviceType(deviceType);
				intent.putExtra("device", DeviceManager.getInstance().getDevice(mDevice.getDeviceId()));
				intent.putExtra("accessLevel", accessLevel);
				mContext.startActivity(intent);
			}
			else if (event == 2)
			{
				ToastHelper.showShortToast(mContext, R.string.o1);
			}
			else if (event == 8)
			{
				if (!hasPassword)
				{
					DialogHelper.createInputDialog(mContext, mContext.getString(R.string.i), mContext.getString(R.string.X2), "", new DialogHelper.TextInputCallback(){
							@Override
							public void onInput(final String values)
							{
								// A new loading dialog is created for the bind request, and its
								// dismissal resets controlSetter just as before.
								mDialog =  DialogHelper.createLoadingDialog(mContext);
								mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									public void onDismiss(DialogInterface dialog) {
										controlSetter.resetSession();
									}
								});
								controlSetter.bindDevice(deviceId, values, new DeviceCommands.BindDeviceListener(){
										@Override
										public void onBindDevice(String deviceId, int event, int deviceType, int channelNumber)
										{
											if (mDialog != null)
											{
												mDialog.dismiss();
												mDialog = null;
											}

											if (event == 0)
											{
												mDevice.setDevicePassword(values);
												DeviceManager.getInstance().updateDevice(mDevice);
												ToastHelper.showShortToast(mContext, R.string.G2);
											}
											else if (event == 2)
											{
												ToastHelper.showShortToast(mContext, R.string.o1);
											}
											else
											{
												ToastHelper.showShortToast(mContext, R.string.F2);
											}
										}
									});
							}
						});
				}
				else
				{
					DialogHelper.createConfirmDialog(mContext, R.string.x2, null);
				}
			}
			else
			{
				ToastHelper.showShortToast(mContext, R.string.F2);
			}
		}
	}

	/**
	 * Runs on the main looper. The voice view and control listener post delayStopRecordRunnable
	 * and remove it again here.
	 */
	Handler mDelayStopRecordHandler = new Handler(Looper.getMainLooper());
    /**
     * Ends talk and switches the audio back from recording to playout, unless the user muted
     * playout.
     */
    private Runnable delayStopRecordRunnable = new Runnable(){
        @Override
        public void run()
        {
			if (!AppUtils.isAudioDisabled())
			{
				SimplexAudioManager.getInstance().stopRecording();
                if(!isMute)SimplexAudioManager.getInstance().startPlayout();
			}
        }
    };
}
