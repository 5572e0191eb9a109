/*
 * Plays back one recorded file from a remote device and lets the user switch between the device's
 * records, seek, pause, mark records and take screenshots. onCreate reads the record list, start
 * index and device from the intent and asks JNat to connect to playback. initView builds the
 * record list and the video controls. From then on JNat drives the screen through the JVideoView
 * callbacks (connected, failed, disconnected, frame pts), while the record list, slider and
 * buttons disconnect and reconnect at a new position. The fields index, currentSampleIndex,
 * isPlaying and switchFlag carry playback state between these callbacks. Switching a record or
 * seeking always takes two steps: disconnectAll first, then connectToPlayback with the new record
 * or start position.
 */
package com.lanlafen;

import app.core.ImageCache;
import app.core.SimplexAudioManager;
import app.db.AppPrefs;
import app.db.VideoMarkStore;
import app.device.DeviceInfo;
import app.util2.AppUtils;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlafen.adapter.RemoteRecordAdapter2;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.JNat;
import com.lanlafen.core.JVideoView;
import com.lanlafen.widget.JLoadingView;
import com.lanlafen.widget.JSlider;
import com.lanlafen.widget.JTopBar;
import com.x.srihome.R;

import java.io.File;
import java.util.List;

public class PlaybackActivity extends BaseActivity implements
		JVideoView.VideoViewListener, JSlider.ProgressListener {

	Animation anim_slide_in_bottom;
	Animation anim_slide_out_bottom;

	JTopBar topBar;
	TextView textTime;
	JVideoView videoView;
	JLoadingView loadingView;

	RecyclerView recyclerView;
	RemoteRecordAdapter2 mAdapter;
	GridLayoutManager mGridLayoutManager;

	LinearLayout layout_page_top;
	LinearLayout layout_video_bar;

	RelativeLayout layout_video;
	RelativeLayout layout_capture2;
	RelativeLayout layout_half_screen;
	RelativeLayout layout_full_screen;
	RelativeLayout layout_capture;
	RelativeLayout layout_mark;
	RelativeLayout layout_button_play;
	ImageView image_play;
	ImageView image_bar_mark;

	JSlider sliderView;

	/**
	 * Record names received from the intent; every playback, title and duration lookup goes
	 * through mDatas.get(index).
	 */
	List<String> mDatas = null;

	/**
	 * Position of the playing record in mDatas; set to -1 after the record is removed on connect
	 * error 9, and click and slider handlers check index >= 0 before using it.
	 */
	int index = 0;
	boolean rejected = false;
	/**
	 * Start position passed to connectToPlayback; onVideoPts overwrites it with each frame's pts,
	 * so pausing and then resuming reconnects from the last shown frame.
	 */
	int currentSampleIndex = 0;
	boolean isPlaying = true;
	DeviceInfo mDevice;
	/**
	 * Set while a record switch or slider drag is in progress; onVideoPts then leaves the time
	 * text and slider alone, and the next onDisconnect or onConnected clears it.
	 */
	boolean switchFlag = false;

	@Override
	protected void onCreate() {
		// 应用运行时，保持屏幕高亮，不锁屏
		Window win = getWindow();
		// Lets the player show over the lock screen and dismiss the keyguard, and keeps the screen
		// on while this window is shown.
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		SimplexAudioManager.getInstance().setStreamId(0);

		// The intent must carry a non-null "datas" list, a valid "index" into it and a "device",
		// because the next lines use all three without checks.
		mDatas = getIntent().getStringArrayListExtra("datas");
		index = getIntent().getIntExtra("index", 0);
		mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
		setContentView(R.layout.a0);

		Log.e("qq", "getDeviceRecordFiles to play:" + mDatas.get(index));
		// The first connection always starts at position 0, since currentSampleIndex has not been
		// changed yet.
		JNat.getInstance().connectToPlayback(mDevice.getDeviceId(),
				mDevice.getDevicePassword(), mDatas.get(index),
				currentSampleIndex);
	}

	@Override
	protected void initView() {
		anim_slide_in_bottom = AnimationUtils.loadAnimation(mContext,
				R.anim.c);
		anim_slide_out_bottom = AnimationUtils.loadAnimation(mContext,
				R.anim.f);

		// initView reads mDatas, index and mDevice, so it depends on onCreate having set them.
		recyclerView = (RecyclerView) findViewById(R.id.Z7);
		recyclerView.addItemDecoration(new SpaceItemDecoration());
		// A span count of 1 lays the records out as a single-column list.
		mGridLayoutManager = new GridLayoutManager(mContext, 1);
		recyclerView.setLayoutManager(mGridLayoutManager);
		mAdapter = new RemoteRecordAdapter2(mContext, mDevice);
		recyclerView.setAdapter(mAdapter);
		mAdapter.updateDatas(mDatas);
		mAdapter.setSelectedIndex(index);
		recyclerView.smoothScrollToPosition(index);

		topBar = (JTopBar) findViewById(R.id.C9);
		topBar.setTitle(AppUtils.getDisplayName(mContext, mDatas.get(index)));
		textTime = (TextView) findViewById(R.id.z8);
		textTime.setText(getPlayTimeString(0));
		loadingView = (JLoadingView) findViewById(R.id.A7);

		layout_video = (RelativeLayout) findViewById(R.id.p7);
		videoView = (JVideoView) findViewById(R.id.o8);
		videoView.setZoomEnable(true);
		ViewGroup.LayoutParams layoutParams = layout_video.getLayoutParams();
		// Keeps the video area at 16:9 in portrait, e.g. a 1080 px wide screen gives 1080 * 9 / 16
		// = 607 px with integer division.
		layoutParams.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
		layout_video.setLayoutParams(layoutParams);

		layout_page_top = (LinearLayout) findViewById(R.id.L6);
		layout_video_bar = (LinearLayout) findViewById(R.id.s7);
		layout_capture2 = (RelativeLayout) findViewById(R.id.J5);
		layout_half_screen = (RelativeLayout) findViewById(R.id.Z5);
		layout_full_screen = (RelativeLayout) findViewById(R.id.W5);
		layout_capture = (RelativeLayout) findViewById(R.id.I5);
		layout_mark = (RelativeLayout) findViewById(R.id.h6);
		image_bar_mark = (ImageView) findViewById(R.id.v4);
		// The mark icon reflects VideoMarkStore for the current record: i0 when marked, K0 when
		// not.
		if (VideoMarkStore.isMarked(mContext,
				mDatas.get(index), mDevice.getDeviceId())) {
			image_bar_mark.setImageResource(R.drawable.i0);
		} else {
			image_bar_mark.setImageResource(R.drawable.K0);
		}

		layout_capture2.setOnClickListener(this);
		layout_half_screen.setOnClickListener(this);
		layout_full_screen.setOnClickListener(this);
		layout_capture.setOnClickListener(this);
		layout_mark.setOnClickListener(this);

		videoView.setJVideoViewListener(this);
		image_play = (ImageView) findViewById(R.id.M4);
		layout_button_play = (RelativeLayout) findViewById(R.id.y5);
		layout_button_play.setOnClickListener(this);
		sliderView = (JSlider) findViewById(R.id.i8);
		sliderView.setOnProgressListener(this);

		mAdapter.setOnItemClickListener(new RemoteRecordAdapter2.OnRecordItemClickListener() {

			@Override
			public void onRecordDownloadClick(View view, int position,
					File file) {
			}

			@Override
			public void onRecordItemClick(View view, int position) {
				// Tapping the record that is already playing does nothing.
				if (index != position) {
					JNat.getInstance().disconnectAll();
					// switchFlag is set before the disconnect's callback can arrive, so
					// onDisconnect takes it as part of the switch and leaves the play state alone.
					switchFlag = true;
					isPlaying = true;
					index = position;
					mAdapter.setSelectedIndex(index);
					sliderView.setProgress(0);
					topBar.setTitle(AppUtils.getDisplayName(mContext, mDatas.get(index)));
					currentSampleIndex = 0;
					textTime.setText(getPlayTimeString(0));

					loadingView.setVisibility(View.VISIBLE);

					if (VideoMarkStore.isMarked(mContext,
							mDatas.get(index), mDevice.getDeviceId())) {
						image_bar_mark.setImageResource(R.drawable.i0);
					} else {
						image_bar_mark.setImageResource(R.drawable.K0);
					}

					videoView.setDeviceId(mDevice.getDeviceId());
					// Waits 500 ms after disconnectAll before reconnecting; the runnable reads
					// index and currentSampleIndex when it runs, not when it is posted.
					postDelayed(new Runnable() {

						@Override
						public void run() {
							JNat.getInstance().connectToPlayback(mDevice.getDeviceId(),
									mDevice.getDevicePassword(),
									mDatas.get(index), currentSampleIndex);
						}
					}, 500);
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		// In landscape, back returns to portrait and only a back press in portrait closes the
		// activity.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			super.onBackPressed();
		}
	}

	private void captureScreenshot(final int channel) {
		new Thread() {
			@Override
			public void run() {
				// The buffer is filled by getArgbData, and size receives the frame's width and
				// height, which then give the bitmap its dimensions.
				int[] data = new int[1920 * 1088 * 4];
				int[] size = new int[2];
				boolean succ = JNat.getInstance().getArgbData(channel, data,
						1920 * 1088 * 4, size, 0);
				if (succ) {
					Bitmap bitmap = Bitmap.createBitmap(data, size[0],
							size[1], Bitmap.Config.ARGB_8888);
					String name = mDevice.getDeviceId() + "_"
							+ System.currentTimeMillis() + ".jpg";
					ImageCache.saveScreenshot(bitmap, name);
					// The bitmap is recycled once it has been saved, since it is not used after
					// that.
					bitmap.recycle();

					// Records one new local image for this device in the preferences.
					AppPrefs.getInstance().setLocalImageUnreadCount(mContext,
							mDevice.getDeviceId(), 1);
					// The capture runs on a worker thread, so both toasts are posted back to the
					// main thread.
					postMain(new Runnable() {
						@Override
						public void run() {
							ToastHelper.showShortToastText(mContext,
									"Capture Success");
						}
					});
				} else {
					postMain(new Runnable() {
						@Override
						public void run() {
							ToastHelper.showShortToastText(mContext,
									"Capture Failed");
						}
					});
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.Z5) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (id == R.id.W5) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (id == R.id.J5 || id == R.id.I5) {
			// Both capture buttons, the landscape one and the regular one, always capture channel
			// 0.
			captureScreenshot(0);
		} else if (id == R.id.h6 && index >= 0) {
			boolean mark = VideoMarkStore.isMarked(mContext,
					mDatas.get(index), mDevice.getDeviceId());
			// Flips the stored mark, then sets the icon and toast from the old value: a marked
			// record becomes unmarked and shows K0.
			VideoMarkStore.setMarked(mContext, mDevice.getDeviceId(),
					mDatas.get(index), !mark);
			if (mark) {
				image_bar_mark.setImageResource(R.drawable.K0);
				ToastHelper.showShortToast(mContext, R.string.s3);
			} else {
				image_bar_mark.setImageResource(R.drawable.i0);
				ToastHelper.showShortToast(mContext, R.string.m3);
			}
			// Redraws the list so the mark state of each row matches the store.
			mAdapter.notifyDataSetChanged();
		} else if (id == R.id.y5 && index >= 0) {
			// Pausing closes the connection, and resuming reconnects at currentSampleIndex, so
			// playback continues from the last pts received.
			if (isPlaying) {
				loadingView.setVisibility(View.GONE);
				image_play.setImageResource(R.drawable.N0);
				isPlaying = false;
				JNat.getInstance().disconnectAll();
			} else {
				loadingView.setVisibility(View.VISIBLE);
				image_play.setImageResource(R.drawable.M0);
				isPlaying = true;
				JNat.getInstance().connectToPlayback(mDevice.getDeviceId(),
						mDevice.getDevicePassword(), mDatas.get(index),
						currentSampleIndex);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			// Landscape hides the top bar, page header and list, makes the window full screen and
			// gives the video the whole display height.
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			topBar.setVisibility(View.GONE);
			layout_page_top.setVisibility(View.GONE);
			recyclerView.setVisibility(View.GONE);

			ViewGroup.LayoutParams layoutParams = layout_video
					.getLayoutParams();
			layoutParams.height = getResources().getDisplayMetrics().heightPixels;
			layout_video.setLayoutParams(layoutParams);
			videoView.setZoomEnable(true);
			layout_capture2.setVisibility(View.VISIBLE);
			layout_half_screen.setVisibility(View.VISIBLE);
			// Brings the control bar back if a single tap had hidden it, so the landscape controls
			// are reachable.
			if (layout_video_bar.getVisibility() == View.GONE) {
				layout_video_bar.setVisibility(View.VISIBLE);
				layout_video_bar.startAnimation(anim_slide_in_bottom);
			}
		} else {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			// Portrait clears the full screen flags, shows the list again and restores the 16:9
			// height used in initView.
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			topBar.setVisibility(View.VISIBLE);
			layout_page_top.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.VISIBLE);

			ViewGroup.LayoutParams layoutParams = layout_video
					.getLayoutParams();
			layoutParams.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
			layout_video.setLayoutParams(layoutParams);
			videoView.setZoomEnable(false);
			
			layout_capture2.setVisibility(View.GONE);
			layout_half_screen.setVisibility(View.GONE);
		}
	}

	private class SpaceItemDecoration extends
			RecyclerView.ItemDecoration {

		public SpaceItemDecoration() {
		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
				RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			// Leaves a 1 px gap below every row as a divider.
			outRect.set(0, 0, 0, 1);
		}

	}

	@Override
	public void onConnected(String device, int currentFrameIndex, int maxFrame,
			byte[] expand, int expandLength) {
		videoView.setZoomEnable(false);
		// A successful connection always shows the playing icon and hides the loading view,
		// whether it came from start, resume, seek or switch.
		image_play.setImageResource(R.drawable.M0);
		loadingView.setVisibility(View.GONE);
		isPlaying = true;
		if (switchFlag) {
			switchFlag = false;
		}
		if (layout_video_bar.getVisibility() == View.GONE) {
			layout_video_bar.setVisibility(View.VISIBLE);
			layout_video_bar.startAnimation(anim_slide_in_bottom);
		}
	}

	@Override
	public void onConnectFailed(String device, int error) {
		Log.e("my", "jnat_onConnectFailed:" + device);
		// Errors 10, 11 and any unlisted code stop playback in the UI, 8 only shows a toast, 13
		// changes nothing, and 9 drops the current record.
		if (error == 8) {
			ToastHelper.showShortToast(mContext, R.string.o1);
		} else if (error == 10) {
			ToastHelper.showShortToast(mContext, R.string.p3);
			isPlaying = false;
			image_play.setImageResource(R.drawable.N0);
			loadingView.setVisibility(View.GONE);
		} else if (error == 11) {
			ToastHelper.showShortToast(mContext, R.string.e1);
			isPlaying = false;
			image_play.setImageResource(R.drawable.N0);
			loadingView.setVisibility(View.GONE);
		} else if (error == 9) {
			// Clears any mark on the dropped record before removing it, so the mark store keeps no
			// entry for it.
			String file = mDatas.get(index);
			if (VideoMarkStore.isMarked(mContext, file,
					mDevice.getDeviceId())) {
				VideoMarkStore.setMarked(mContext,
						mDevice.getDeviceId(), file, false);
			}
			mDatas.remove(file);
			// After removal no record is selected; index stays -1 until the user taps another
			// record.
			index = -1;
			mAdapter.setSelectedIndex(index);
			mAdapter.updateDatas(mDatas);
			loadingView.setVisibility(View.GONE);
			DialogHelper.createConfirmDialog(mContext, R.string.D1,
					null);
		} else if (error == 13) {
			// error 13 is ignored
		} else {
			ToastHelper.showShortToast(mContext, R.string.F2);
			isPlaying = false;
			image_play.setImageResource(R.drawable.N0);
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDisconnect(String deviceId) {
		Log.e("my", "jnat_onDisconnect:" + deviceId);
		// A disconnect caused by a switch or seek only clears the flag; any other disconnect shows
		// the stopped state.
		if (switchFlag) {
			switchFlag = false;
		} else {
			isPlaying = false;
			image_play.setImageResource(R.drawable.N0);
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onVideoPts(JVideoView view, long pts) {
		// Position is saved even while switchFlag is set, so a later pause and resume starts from
		// the last frame.
		currentSampleIndex = (int) pts;
		if (!switchFlag) {
			textTime.setText(getPlayTimeString(pts));
			int duration = AppUtils.getRecordDuration(mDatas.get(index));
			// Slider progress is pts divided by the record's duration, e.g. pts 15 of duration 60
			// gives 0.25.
			sliderView.setProgress(pts / (float) duration);
			// At exactly the last position playback stops and the start position resets to 0, so
			// the next play starts from the beginning.
			if (pts == duration) {
				image_play.setImageResource(R.drawable.N0);
				currentSampleIndex = 0;
				isPlaying = false;
				JNat.getInstance().disconnectAll();
			} else {
				isPlaying = true;
				image_play.setImageResource(R.drawable.M0);
			}
		}
	}

	@Override
	public void onVideoViewSizeChange(JVideoView view, String deviceId,
			int channelIndex, int width, int height) {
		// Both sizes have a 32:9 aspect ratio (1280/360 = 3840/1080), and only these two turn on
		// the view's 32:9 scaling.
		if ((width == 1280 && height == 360) || (width == 3840 && height == 1080)) {
			view.setScale32Mode(true);
		} else {
			view.setScale32Mode(false);
		}
	}

	@Override
	public void onVideoViewDoubleTap(JVideoView view, int channelIndex) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	@Override
	public void onVideoViewSingleTap(JVideoView view, int channelIndex) {
		if (layout_video_bar.getVisibility() == View.GONE) {
			layout_video_bar.setVisibility(View.VISIBLE);
			layout_video_bar.startAnimation(anim_slide_in_bottom);
		} else if (layout_video_bar.getVisibility() == View.VISIBLE) {
			// The slide-out animation starts before the bar is set to GONE.
			layout_video_bar.startAnimation(anim_slide_out_bottom);
			layout_video_bar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onProgressSlider(float progress) {
		if (index < 0) {
			return;
		}
		// Converts the slider fraction into a time for the label only, e.g. duration 60 at
		// progress 0.5 gives 30; the seek happens in onProgressEnd.
		int time = (int) (AppUtils.getRecordDuration(mDatas.get(index)) * progress);
		textTime.setText(getPlayTimeString(time));
		// Setting switchFlag keeps onVideoPts from moving the slider or time text while the user
		// drags.
		switchFlag = true;
	}

	@Override
	public void onProgressEnd(float progress) {
		if (index < 0) {
			return;
		}
		JNat.getInstance().disconnectAll();
		// Seeks by reconnecting at duration * progress, after disconnectAll has closed the current
		// stream.
		currentSampleIndex = (int) (AppUtils.getRecordDuration(mDatas.get(index)) * progress);
		loadingView.setVisibility(View.VISIBLE);
		image_play.setImageResource(R.drawable.M0);
		isPlaying = true;
		JNat.getInstance().connectToPlayback(mDevice.getDeviceId(),
				mDevice.getDevicePassword(), mDatas.get(index),
				currentSampleIndex);
	}

	private String getPlayTimeString(long time) {
		// Builds text in the form elapsed/total, with both values passed through
		// AppUtils.formatDuration.
		int total = AppUtils.getRecordDuration(mDatas.get(index));
		return AppUtils.formatDuration(time) + "/"
				+ AppUtils.formatDuration(total);
	}

	@Override
	public void onPause() {
		super.onPause();
		videoView.setDeviceId(mDevice.getDeviceId());
		// Leaving the screen always closes the playback connection; onResume does not reconnect
		// it.
		JNat.getInstance().disconnectAll();
		// Audio output and recording are stopped only when audio is not muted.
		if (!AppUtils.isAudioMuted()) {
			SimplexAudioManager.getInstance().stopPlayout();
            SimplexAudioManager.getInstance().stopRecording();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (!AppUtils.isAudioMuted()) {
            // For device type 6 below version 8.1.1 playout is stopped, and every other device
            // starts it.
            if (mDevice.getDeviceType() == 6 && mDevice.getVersion() < JNat.getInstance().parseVersion("8.1.1")) {
	    		SimplexAudioManager.getInstance().stopPlayout();
            } else {
            	SimplexAudioManager.getInstance().startPlayout();
            }
        }
	}

	@Override
	public void onVideoViewVisitorNumberChange(JVideoView view, String deviceId,
			int visitorNumber) {
	}
	
	@Override
	public void onVideoViewFling(JVideoView view, int channelIndex, int direction, int distance) { }
}
