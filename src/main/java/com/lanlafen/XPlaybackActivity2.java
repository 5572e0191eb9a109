/*
 * Plays back recordings kept on a remote device: it fetches the record list in batches, shows it
 * as a one-column list, and streams the tapped file through the JNat singleton into a JVideoView.
 * JNat callbacks, slider callbacks and clicks all read and write the fields isPlaying, switchFlag,
 * currentSampleIndex and mPlayFileIndex, so any path that starts or stops a stream must update
 * them together. Every list request goes through DeviceCommands and lands in
 * onRetGetDeviceRecordFiles. Rotation swaps a 16:9 portrait layout with the list for a full-screen
 * landscape video, and a LAN download reports its progress into a dialog.
 */
package com.lanlafen;

import app.core.ImageCache;
import app.core.SimplexAudioManager;
import app.device.DeviceInfo;
import app.util2.AppUtils;
import app.util2.DialogHelper;
import app.util2.StringSorter;
import app.util2.ToastHelper;

import app.db.AppPrefs;

import dialog.LoadingDialog;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlafen.adapter.RemoteRecordAdapter2;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.core.JNat;
import com.lanlafen.core.JVideoView;
import com.lanlafen.widget.CircleProgressView;
import com.lanlafen.widget.JLoadingView;
import com.lanlafen.widget.JSlider;
import com.lanlafen.widget.JTopBar;
import com.x.srihome.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class XPlaybackActivity2 extends BaseActivity implements JVideoView.VideoViewListener, JSlider.ProgressListener {

    /**
     * Open only while a LAN download runs; the download listener sets it back to null when the
     * result arrives, so progress updates after that are skipped.
     */
    LoadingDialog mDownloadDialog;
    //video view
    RelativeLayout layout_video;
    JVideoView videoView;

    TextView textTime;

    RecyclerView recyclerView;

    LinearLayout layout_page_top;

    DeviceInfo mDevice;
    /**
     * Record names from every batch received since the last search, in arrival order; each batch
     * is sorted on its own before it is appended, and list positions from the adapter index into
     * this list.
     */
    List<String> mDatas = new ArrayList<String>();
    /**
     * Zero-based channel; the dialogs return a one-based channel and every request sends
     * mChannelID + 1.
     */
    int mChannelID;
    RemoteRecordAdapter2 mAdapter;
    GridLayoutManager mGridLayoutManager;

    LinearLayout layout_video_bar;

    Animation anim_slide_in_bottom;
    Animation anim_slide_out_bottom;

    ImageView image_play;
    RelativeLayout layout_button_play;

    /**
     * Start time, in seconds, of the last file in the most recent non-empty batch; the next page
     * request starts from it, and it is 0 after an empty batch.
     */
    long lastFileTimeSeconds;

    RelativeLayout layout_half_screen;//half_screen
    RelativeLayout layout_full_screen;//full screen
    RelativeLayout layout_search;//search
    RelativeLayout layout_capture2;//capture on bar
    RelativeLayout layout_capture;//capture on video

    TextView text_search_time;
    CircleProgressView progressView;//progress drawable

    JTopBar topBar;

    //loading
    JLoadingView loadingView;

    JSlider sliderView;//progress

    //states
    boolean isPlaying = true;
    /**
     * Last pts reported by the video view, used as the start offset when playback is resumed or
     * restarted; it is set to 0 when a new file is chosen or the end is reached.
     */
    int currentSampleIndex;
    /**
     * True while a stream switch or a slider drag is in progress: onVideoPts then leaves the time
     * text and slider alone, and onDisconnect treats the next disconnect as part of the switch
     * instead of a stop. onConnected and onDisconnect clear it.
     */
    boolean switchFlag = true;
    DeviceCommands recordFilesGetter = new DeviceCommands();

    /**
     * Leaves a 1-pixel gap under every list row and no other offset, which draws a thin divider
     * between records.
     */
    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(0, 0, 0, 1);
        }
    }

    /**
     * Grabs a frame of the channel off the main thread, saves it as a JPEG named deviceId_millis.jpg
     * and marks one unread local image. Toasts are posted back to the main thread because they
     * touch the UI.
     */
    private void captureScreenshot(int channel) {
        new Thread() {
            public void run() {
                // The buffer size is passed again as the capacity argument, so both numbers must
                // stay equal if either changes.
                int[] colors = new int[8355840];
                //receives width and height of the frame
                int[] size = new int[2];
                if(JNat.getInstance().getArgbData(channel,colors,8355840,size,0)) {
                    // Width and height come from size, filled by getArgbData; the pixels are read
                    // row by row from colors.
                    Bitmap bmp = Bitmap.createBitmap(colors, size[0], size[1], Bitmap.Config.ARGB_8888);
                    ImageCache.saveScreenshot(bmp,mDevice.getDeviceId() + "_" + System.currentTimeMillis() + ".jpg");
                    // Recycled right after saving because the bitmap is used for nothing else and
                    // its pixel memory is large.
                    bmp.recycle();
                    // Records one unread local image for this device so another screen can show a
                    // new-capture marker.
                    AppPrefs.getInstance().setLocalImageUnreadCount(mContext,mDevice.getDeviceId(),1);
                    postMain(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showShortToastText(mContext,"Capture Success");
                        }
                    });
                }else {
                    postMain(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showShortToastText(mContext,"Capture Failed");
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back only returns to portrait; a second press in portrait leaves the
        // activity.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay();

        // Landscape: the window goes full screen, the top bar, search row and list are hidden, and
        // the video fills the display height with zoom enabled.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams attrs =  getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            //dont display top bar
            topBar.setVisibility(View.GONE);

            layout_page_top.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);

            //video layout
            ViewGroup.LayoutParams fl = layout_video.getLayoutParams();
            // heightPixels is read after the rotation, so it is the short side of the screen in
            // landscape.
            fl.height = this.getResources().getDisplayMetrics().heightPixels;
            layout_video.setLayoutParams(fl);

            videoView.setZoomEnable(true);

            //display capture button
            layout_capture2.setVisibility(View.VISIBLE);
            layout_half_screen.setVisibility(View.VISIBLE);

            //display video bar
            if(layout_video_bar.getVisibility() == View.GONE) {
                layout_video_bar.setVisibility(View.VISIBLE);
                layout_video_bar.startAnimation(anim_slide_in_bottom);
            }

        } else {
            // Portrait: the full-screen flags are removed and the list layout comes back.
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            //display top bar
            topBar.setVisibility(View.VISIBLE);

            layout_page_top.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            //video layout
            ViewGroup.LayoutParams fl = layout_video.getLayoutParams();
            // Keeps a 16:9 video box, for example a 1080-pixel-wide screen gives 1080 * 9 / 16 =
            // 607 pixels after integer division.
            fl.height = this.getResources().getDisplayMetrics().widthPixels * 9/16;
            layout_video.setLayoutParams(fl);

            // Zoom is turned off in portrait; the landscape branch and initView turn it on.
            videoView.setZoomEnable(false);

            //dont display capture button
            layout_capture2.setVisibility(View.GONE);
            layout_half_screen.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoViewVisitorNumberChange(JVideoView dev, String did, final int num) {
    }

    @Override
    public void onVideoViewFling(JVideoView dev, int channelID, int direction, int distance) {

    }

    @Override
    public void onVideoViewSingleTap(JVideoView dev, int channelID) {
        //display or hide video bar
        if(layout_video_bar.getVisibility() == View.GONE) {
            layout_video_bar.setVisibility(View.VISIBLE);
            layout_video_bar.startAnimation(anim_slide_in_bottom);
        } else if(layout_video_bar.getVisibility() == View.VISIBLE){
            layout_video_bar.startAnimation(anim_slide_out_bottom);
            layout_video_bar.setVisibility(View.GONE);
        }
    }

    /**
     * Double tap flips between landscape and portrait; the layout itself changes in
     * onConfigurationChanged.
     */
    public void onVideoViewDoubleTap(JVideoView dev, int channelID) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Builds "elapsed/total" text from formatDuration; the total comes from the selected record's
     * name, so mPlayFileIndex must point at a valid entry of mDatas.
     */
    private String getPlayTimeString(long time) {
        int totalTime = AppUtils.getRecordDuration(mDatas.get(mPlayFileIndex));
        String totalTimeString = AppUtils.formatDuration(totalTime);
        return AppUtils.formatDuration(time)+"/"+totalTimeString;
    }

    /**
     * Called with each presented frame's pts; the value is always stored in currentSampleIndex,
     * but the time text and slider change only when no switch or drag is pending and a file is
     * selected.
     */
    public void onVideoPts(JVideoView dev,long pts) {
        currentSampleIndex = (int)pts;
        if(!switchFlag && mPlayFileIndex >= 0) {
            textTime.setText(getPlayTimeString(pts));


            int totalTime = AppUtils.getRecordDuration(mDatas.get(mPlayFileIndex));
            // Slider position is pts over the record's duration, for example pts 30 of a 120-long
            // record gives 0.25.
            float progress = (float) pts / totalTime;
            sliderView.setProgress(progress);

            // At or past the end the stream is closed and the resume offset goes back to 0, so
            // pressing play starts the file again from the start.
            if (pts >= totalTime) {
                currentSampleIndex = 0;
                isPlaying = false;
                JNat.getInstance().disconnectAll();
            } else {
                isPlaying = true;
                image_play.setImageResource(R.drawable.video_play);
            }
        }
    }

    public void onVideoViewSizeChange(JVideoView dev,String deviceId, int handle, int width, int height) {
            // For these two exact frame sizes the view is put into scale-32 mode; any other size
            // turns that mode off.
            if ((width == 1280 && height == 360) || (width == 3840 && height == 1080)) {
                dev.setScale32Mode(true);
            } else {
                dev.setScale32Mode(false);
            }
    }

    @Override
    protected void onCreate() {
        Window window = this.getWindow();
        // Lets the player show over the lock screen, wake the display and keep it on while this
        // activity is in front.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SimplexAudioManager.getInstance().setStreamId(0);
        // The device comes from the "device" intent extra; nearly every method dereferences
        // mDevice, so the extra has to be present.
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");

        // initView looks up views from this layout, so it can only work after this call.
        setContentView(R.layout.activity_xplayback2);
    }

    boolean clearData = false;
    boolean hasMore = false;

    @Override
    public void onResume() {
        super.onResume();

		// Audio playout is only managed on phones. Device type 6 gets playout only from version
		// 8.1.1 up; below that it is stopped, and every other type gets it started.
		if(!AppUtils.isTabletDevice()) {
			if(mDevice.getDeviceType() == 6) {
				if(mDevice.getVersion() < JNat.getInstance().parseVersion("8.1.1")) {
					SimplexAudioManager.getInstance().stopPlayout();
				} else {
					SimplexAudioManager.getInstance().startPlayout();
				}
			} else {
				SimplexAudioManager.getInstance().startPlayout();
			}
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The video view is bound to the device again before every stream is closed.
        videoView.setDeviceId(mDevice.getDeviceId());
        JNat.getInstance().disconnectAll();

		// Stops both playout and recording on phones, matching what onResume started.
		if(!AppUtils.isTabletDevice()) {
			SimplexAudioManager.getInstance().stopPlayout();
			SimplexAudioManager.getInstance().stopRecording();
		}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the DeviceCommands session and drops the LAN listener, so download callbacks no
        // longer reach this activity after it is gone.
        recordFilesGetter.resetSession();
        JNat.getInstance().setLanListener(null);
    }

    /**
     * Handles every list result, from the first load, a search and paging. A null list is ignored,
     * which leaves the spinner shown after a search. Otherwise the batch is sorted and appended,
     * or replaces the list when clearData was set by a search.
     */
    public void onRetGetDeviceRecordFiles(String devId,int result,List<String> datas,boolean lanDownloadable) {
        if(datas == null) {
            return;
        }
        StringSorter.sortStrings(datas);
        progressView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        if(clearData) {
            clearData = false;
            mDatas.clear();
        }
        mDatas.addAll(datas);

        //enable download
        if(mDevice.getDeviceType() == 13 ||
                mDevice.getDeviceType() == 4 ||
                mDevice.getDeviceType() == 6 ||
                mDevice.getDeviceType() == 14 ||
                mDevice.getDeviceType() == 15) {
            mAdapter.setLANDownloadEnable(false);
        } else {
            Log.e("qq","is lan down:"+lanDownloadable);
            mAdapter.setLANDownloadEnable(lanDownloadable);
        }

        // The adapter always gets the whole accumulated list, not just the new batch.
        mAdapter.updateDatas(mDatas);

        // A non-empty batch re-arms paging and remembers where the next request should start; an
        // empty batch stops further page requests until the next search.
        if(datas.size() > 0) {
            hasMore = true;
            String lastFile = datas.get(datas.size()-1);
            lastFileTimeSeconds = AppUtils.getRecordStartSeconds(mContext, lastFile);
        } else {
            hasMore = false;
            lastFileTimeSeconds = 0;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_search) {
            // Device types 4, 6, 13, 14, 15 and 18 use the dialog that also lets the user pick a
            // channel; other types only pick a date and time.
            if (mDevice.getDeviceType() == 4 ||
                    mDevice.getDeviceType() == 6 ||
                    mDevice.getDeviceType() == 13 ||
                    mDevice.getDeviceType() == 14 ||
                    mDevice.getDeviceType() == 15 ||
                    mDevice.getDeviceType() == 18) {
                //number of selectable channels
                int msum = 4;
                // Channel count shown in the dialog: 2 for type 18, 9 for type 6, 16 for type 14,
                // and 4 for types 4, 13 and 15.
                if(mDevice.getDeviceType() == 18) {
                    msum = 2;
                }else if(mDevice.getDeviceType() == 6) {
                    msum = 9;
                }else if(mDevice.getDeviceType() == 14) {
                    msum = 16;
                }
                DialogHelper.createDateTimeDurationDialog(mContext, msum, new DialogHelper.DateSelectCallback() {
                    @Override
                    public void onDateSelected(int channel,long time) {
                        // The dialog gives a one-based channel; channel 3 is stored as 2 and
                        // requested again as 3.
                        mChannelID = channel - 1;
                        hasMore = true;
                        // Makes the next result replace the list instead of appending to the old
                        // search.
                        clearData = true;
                        text_search_time.setText(mContext.getResources().getString(R.string.xplayback_search_str)+" "+
                                AppUtils.formatTime(mContext,time) + " - " + mContext.getString(R.string.channel) + ":" +(mChannelID+1));
                        progressView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                        // Drops the selection and closes any stream before the new list arrives,
                        // since old positions no longer match the new records.
                        mPlayFileIndex = -1;
                        mAdapter.setSelectedIndex(mPlayFileIndex);
                        JNat.getInstance().disconnectAll();
                        isPlaying = false;

                        //refresh list
                        recordFilesGetter.getDeviceRecordFiles(mDevice.getDeviceId(), mDevice.getDevicePassword(),
                                time / 1000, mChannelID + 1, new DeviceCommands.ListStatusListener() {
                                    @Override
                                    public void onListStatus(String did, int result, List datas, boolean lanDownloadable,boolean isHasMore) {
                                        onRetGetDeviceRecordFiles(did, result, datas,lanDownloadable);
                                    }
                                });
                    }
                });
            }else {
                DialogHelper.createDateTimeDialog(mContext, new DialogHelper.DateSelectCallback() {
                    @Override
                    public void onDateSelected(int channel,long time) {

                        // Same steps as the channel dialog branch; here the callback's channel is
                        // used without showing it in the search text.
                        mChannelID = channel - 1;
                        hasMore = true;
                        clearData = true;
                        text_search_time.setText(mContext.getResources().getString(R.string.xplayback_search_str)+" "+AppUtils.formatTime(mContext,time));
                        progressView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                        mPlayFileIndex = -1;
                        mAdapter.setSelectedIndex(mPlayFileIndex);
                        JNat.getInstance().disconnectAll();
                        isPlaying = false;

                        //refresh list
                        recordFilesGetter.getDeviceRecordFiles(mDevice.getDeviceId(), mDevice.getDevicePassword(),
                                time / 1000, mChannelID + 1, new DeviceCommands.ListStatusListener() {
                                    @Override
                                    public void onListStatus(String did, int result, List datas, boolean lanDownloadable,boolean isHasMore) {
                                        onRetGetDeviceRecordFiles(did, result, datas,lanDownloadable);
                                    }
                                });
                    }
                });
            }
        } else if (id == R.id.layout_half_screen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (id == R.id.layout_full_screen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (id == R.id.layout_capture2 || id == R.id.layout_capture) {
            // Both capture buttons always grab channel 0.
            captureScreenshot(0);
        } else if (id == R.id.layout_button_play) {
            // Pause closes the stream while keeping currentSampleIndex, so resume reconnects the
            // same file at the last reported pts; resume does nothing when no file is selected.
            if (isPlaying) {
                loadingView.setVisibility(View.GONE);
                image_play.setImageResource(R.drawable.video_stop);
                isPlaying = false;
                JNat.getInstance().disconnectAll();
            } else if(mPlayFileIndex >= 0){
                loadingView.setVisibility(View.VISIBLE);
                image_play.setImageResource(R.drawable.video_play);
                isPlaying = true;
                JNat.getInstance().connectToPlayback(mDevice.getDeviceId(), mDevice.getDevicePassword(), mDatas.get(mPlayFileIndex),currentSampleIndex);
            }
        }
    }

    /**
     * Result 8 only shows a toast; 9 and 13 are ignored; 10, 11 and every other code show a toast
     * and reset the controls to the stopped state.
     */
    public void onConnectFailed(String did, int result) {
        Log.e("my","jnat_onConnectFailed:"+did);
        if(result == 8) {
            ToastHelper.showShortToast(mContext, R.string.err1);
        } else if(result == 10) {
            ToastHelper.showShortToast(mContext, R.string.err2);
            isPlaying = false;
            image_play.setImageResource(R.drawable.video_stop);
            loadingView.setVisibility(View.GONE);
        } else if(result == 11) {
            ToastHelper.showShortToast(mContext, R.string.err3);
            isPlaying = false;
            image_play.setImageResource(R.drawable.video_stop);
            loadingView.setVisibility(View.GONE);
        } else if(result == 9 || result == 13) {
            //ignored
        } else {
            ToastHelper.showShortToast(mContext, R.string.err4);
            isPlaying = false;
            image_play.setImageResource(R.drawable.video_stop);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * A successful connect ends any pending switch, hides the spinner, marks playback running and
     * brings up the control bar so the slider can be used.
     */
    public void onConnected(String did, int handle, int width, byte[] directIp, int directPort) {

        videoView.setZoomEnable(false);
        image_play.setImageResource(R.drawable.video_play);
        loadingView.setVisibility(View.GONE);
        isPlaying = true;
        if(switchFlag) {
            switchFlag = false;
        }

        //display video bar
        if(layout_video_bar.getVisibility() == View.GONE) {
            layout_video_bar.setVisibility(View.VISIBLE);
            layout_video_bar.startAnimation(anim_slide_in_bottom);
        }
    }

    /**
     * The first disconnect after a switch only clears switchFlag, because it comes from closing
     * the previous stream; any other disconnect marks playback stopped.
     */
    public void onDisconnect(String did) {
        Log.e("my","jnat_onDisconnect:"+did);
        if(switchFlag) {
            switchFlag = false;
        } else {
            isPlaying = false;
            image_play.setImageResource(R.drawable.video_stop);
            loadingView.setVisibility(View.GONE);
        }

        // With no file selected the video view is bound to the device id again.
        if(mPlayFileIndex < 0) {
            videoView.setDeviceId(mDevice.getDeviceId());
        }
    }

    //file index
    int mPlayFileIndex = -1;

    @Override
    protected void initView() {
        anim_slide_in_bottom = AnimationUtils.loadAnimation(mContext,
                R.anim.slide_in_bottom);
        anim_slide_out_bottom = AnimationUtils.loadAnimation(mContext,
                R.anim.slide_out_bottom);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        // A grid with one span gives a single-column list.
        mGridLayoutManager = new GridLayoutManager(mContext,1);
        recyclerView.setLayoutManager(mGridLayoutManager);
        mAdapter = new RemoteRecordAdapter2(mContext,mDevice);
        recyclerView.setAdapter(mAdapter);

        //top bar layout
        topBar = (JTopBar) findViewById(R.id.C9);
        topBar.setTitle(mDevice.getDeviceName());

        //loading
        loadingView = (JLoadingView) findViewById(R.id.loading_view);

        //video view
        layout_video = (RelativeLayout) findViewById(R.id.layout_video);
        videoView = (JVideoView) findViewById(R.id.video_view);
        videoView.setZoomEnable(true);
        // Sets the initial portrait 16:9 height, the same formula as in onConfigurationChanged.
        ViewGroup.LayoutParams fl = layout_video.getLayoutParams();
        fl.height = this.getResources().getDisplayMetrics().widthPixels * 9 /16;
        layout_video.setLayoutParams(fl);

        layout_page_top = (LinearLayout) findViewById(R.id.layout_page_top);
        layout_video_bar = (LinearLayout) findViewById(R.id.layout_video_bar);

        //initialize video bar views
        layout_capture2 = (RelativeLayout) findViewById(R.id.layout_capture2);
        layout_half_screen = (RelativeLayout) findViewById(R.id.layout_half_screen);
        layout_full_screen = (RelativeLayout) findViewById(R.id.layout_full_screen);
        layout_capture = (RelativeLayout) findViewById(R.id.layout_capture);

        layout_capture2.setOnClickListener(this);
        layout_half_screen.setOnClickListener(this);
        layout_full_screen.setOnClickListener(this);
        layout_capture.setOnClickListener(this);


        videoView.setJVideoViewListener(this);

        image_play = (ImageView) findViewById(R.id.image_play);
        layout_button_play = (RelativeLayout) findViewById(R.id.layout_button_play);
        layout_button_play.setOnClickListener(this);

        //progress bar
        sliderView = (JSlider) findViewById(R.id.slider_view);
        sliderView.setOnProgressListener(this);

        //search bar
        layout_search = (RelativeLayout) findViewById(R.id.layout_search);
        layout_search.setOnClickListener(this);
        text_search_time = (TextView) findViewById(R.id.text_search_time);

        progressView = (CircleProgressView) findViewById(R.id.progress_view);
        // The list stays hidden and the progress circle shows until the first result arrives in
        // onRetGetDeviceRecordFiles.
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        //progress bar
        sliderView = (JSlider) findViewById(R.id.slider_view);
        sliderView.setOnProgressListener(this);
        textTime = (TextView) findViewById(R.id.text_time);

        mAdapter.setOnItemClickListener(new RemoteRecordAdapter2.OnRecordItemClickListener() {
            @Override
            public void onRecordItemClick(View view, int position) {
                // Tapping the record that is already selected does nothing; a different record
                // closes the current stream and starts the new one from offset 0.
                if(mPlayFileIndex != position) {
                    JNat.getInstance().disconnectAll();

                    isPlaying = false;
                    // Set before the new connect so that the disconnect of the old stream is taken
                    // as part of the switch and pts updates wait for onConnected.
                    switchFlag = true;
                    mPlayFileIndex = position;
                    mAdapter.setSelectedIndex(mPlayFileIndex);

                    //play
                    sliderView.setProgress(0);
                    topBar.setTitle(AppUtils.getDisplayName(mContext,mDatas.get(mPlayFileIndex)));

                    currentSampleIndex = 0;
                    textTime.setText(getPlayTimeString(currentSampleIndex));

                    loadingView.setVisibility(View.VISIBLE);
                    videoView.setDeviceId(mDevice.getDeviceId());
                    JNat.getInstance().connectToPlayback(mDevice.getDeviceId(), mDevice.getDevicePassword(), mDatas.get(mPlayFileIndex),currentSampleIndex);
                }
            }

            @Override
            public void onRecordDownloadClick(View view,final int pos,File ff) {
                // The confirm dialog and download are only offered when the adapter passes a null
                // file.
                if(ff == null) {
                    DialogHelper.createConfirmDialogTitled(mContext, mContext.getString(R.string.pro), mContext.getString(R.string.download_record_confirm) +" "+ AppUtils.getDisplayName(mContext,mDatas.get(pos)) +"?", mContext.getString(R.string.ok), mContext.getString(R.string.cancel), new DialogHelper.PositiveCallback() {
                        @Override
                        public void onPositive() {
                            //show download dialog
                            mDownloadDialog = DialogHelper.createWaitDialogText(mContext, AppUtils.getDisplayName(mContext,mDatas.get(pos)));
                            mDownloadDialog.setProgress(0);
                            mDownloadDialog.setCancelable(false);

                            // Local name is deviceId_startMillis_fileSize; a start of 1000 seconds
                            // becomes 1000000. The 1000L keeps the multiply in long arithmetic.
                            String finalFilename = mDevice.getDeviceId() + "_" + AppUtils.getRecordStartSeconds(mContext,mDatas.get(pos)) * 1000L + "_" + AppUtils.getFileSize(mContext,mDatas.get(pos));

                            // One listener serves the whole download: the result closes the
                            // progress dialog, a non-zero errorType is shown as a failure with its
                            // code, and the list is redrawn to reflect the new state.
                            JNat.getInstance().setLanListener(new JNat.LanListener() {
                                @Override
                                public void onLanDownloadResult(int status, int errorType) {
                                    if (mDownloadDialog != null) {
                                        mDownloadDialog.dismiss();
                                        mDownloadDialog = null;
                                    }
                                    if(errorType != 0) {
                                        DialogHelper.createConfirmDialogMessage(mContext,mContext.getString(R.string.download_fail)+":"+errorType,null);
                                    } else {
                                        DialogHelper.createConfirmDialogMessage(mContext,mContext.getString(R.string.download_success)+" "+ImageCache.getDownloadDir(),null);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onLanDownloadProgress(int status, int progress) {
                                    // Progress is only applied while the dialog is still open,
                                    // since the result callback may already have closed it.
                                    if(mDownloadDialog != null && mDownloadDialog.isShowing()) {
                                        mDownloadDialog.setProgress(progress);
                                    }
                                }
                            });
                            JNat.getInstance().startLanRecordDownload(mDevice.getDeviceId(), mDevice.getDevicePassword(),mDatas.get(pos),finalFilename);
                        }
                    });
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();

                int lastPosition = lm.findLastVisibleItemPosition();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();

                int lastPosition = lm.findLastVisibleItemPosition();
                // Requests the next batch once the last row becomes visible; hasMore is cleared
                // first so more scroll events do not send the same request again before the answer
                // comes back.
                if(hasMore && lastPosition == mDatas.size()-1) {
                    hasMore = false;
                    //start get new data
                    Log.e("my",lastFileTimeSeconds+" "+AppUtils.formatTimeWithPattern(mContext,lastFileTimeSeconds*1000,"yyyy/MM/dd HH:mm:ss"));
                    // The next page starts at the last file's start time on the same channel as
                    // the current list.
                    recordFilesGetter.getDeviceRecordFiles(mDevice.getDeviceId(), mDevice.getDevicePassword(), lastFileTimeSeconds, mChannelID+1,new DeviceCommands.ListStatusListener() {
                        @Override
                        public void onListStatus(String did, int result, List datas, boolean lanDownloadable,boolean isHasMore) {
                            onRetGetDeviceRecordFiles(did,result,datas,lanDownloadable);
                        }
                    });
                }
            }
        });

        //start get remote file list
        mChannelID = 0;
        hasMore = true;
        if(mDevice.getDeviceType() == 4 ||
                mDevice.getDeviceType() == 6 ||
                mDevice.getDeviceType() == 13 ||
                mDevice.getDeviceType() == 14 ||
                mDevice.getDeviceType() == 15 ||
                mDevice.getDeviceType() == 18) {
            // Device types with a channel choice also show the channel in the search text.
            text_search_time.setText(mContext.getResources().getString(R.string.xplayback_search_str)+" "+AppUtils.formatTime(mContext,System.currentTimeMillis()) + " - " + mContext.getString(R.string.channel) + ":" +(mChannelID+1));

        } else {
            text_search_time.setText(mContext.getResources().getString(R.string.xplayback_search_str)+" "+AppUtils.formatTime(mContext,System.currentTimeMillis()));
        }
        recordFilesGetter.getDeviceRecordFiles(mDevice.getDeviceId(), mDevice.getDevicePassword(),
                System.currentTimeMillis() / 1000, mChannelID+1,new DeviceCommands.ListStatusListener() {
                    @Override
                    public void onListStatus(String did, int result, List datas, boolean lanDownloadable,boolean isHasMore) {
                        onRetGetDeviceRecordFiles(did,result,datas,lanDownloadable);
                    }
                });
    }

    @Override
    public void onProgressSlider(float pos) {
        if(mPlayFileIndex >= 0) {
            int totalTime = AppUtils.getRecordDuration(mDatas.get(mPlayFileIndex));
            long currentTime = (int) (totalTime * pos);
            textTime.setText(getPlayTimeString(currentTime));
            switchFlag = true;
        }
    }

    @Override
    public void onProgressEnd(float pos) {
        // On release the stream is closed and reopened at the chosen offset, totalTime times pos
        // truncated to an int.
        JNat.getInstance().disconnectAll();
        if(mPlayFileIndex >= 0) {
            int totalTime = AppUtils.getRecordDuration(mDatas.get(mPlayFileIndex));
            currentSampleIndex = (int) (totalTime * pos);
            loadingView.setVisibility(View.VISIBLE);
            image_play.setImageResource(R.drawable.video_play);
            JNat.getInstance().connectToPlayback(mDevice.getDeviceId(), mDevice.getDevicePassword(), mDatas.get(mPlayFileIndex), currentSampleIndex);
        }
    }

}
