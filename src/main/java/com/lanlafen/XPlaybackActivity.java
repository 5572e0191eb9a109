/*
 * Plays back recordings stored on a remote device for one selected day and channel, with a file
 * list, two timelines, screenshot, mute, pause and landscape full-screen controls. onCreate reads
 * the device from the launching intent, and initView sizes the video area, wires listeners and
 * sets today's date. Choosing a date disconnects every stream and asks DeviceCommands for that
 * day's file list. onRetGetDeviceRecordFiles fills mDatas, the adapter and both timelines, then
 * starts playback through JNat. Video callbacks update the timelines and the selected row through
 * mPlayFileIndex, and the pause button reconnects at the timeline's current second.
 */
package com.lanlafen;

import app.core.ImageCache;
import app.core.SimplexAudioManager;
import app.db.AppPrefs;
import app.device.DeviceInfo;
import app.util2.AppUtils;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import dialog.LoadingDialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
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
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.core.JNat;
import com.lanlafen.core.JVideoView;
import com.lanlafen.video.VideoUtils;
import com.lanlafen.video.widget.VideoMoveView;
import com.lanlafen.widget.CircleProgressView;
import com.lanlafen.widget.CloudDateView;
import com.lanlafen.widget.JLoadingView;
import com.lanlafen.widget.JSlider;
import com.lanlafen.widget.JTopBar;
import com.lanlafen.widget.TimeLineView;
import com.x.srihome.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Receives its own video events by registering as the listener of the main view and, for device
 * type 21, of both sub views; the slider callbacks are implemented with empty bodies.
 */
public class XPlaybackActivity extends BaseActivity implements JVideoView.VideoViewListener, JSlider.ProgressListener{

    JTopBar topBar;
    
    /**
     * Main render surface; it is always shown and takes render index 0 for device type 21.
     */
    JVideoView videoView;
    /**
     * Looked up only for device type 21 and stay null otherwise, so any code that touches them
     * must check that type first, as captureScreenshot and onVideoViewSingleTap do.
     */
    VideoMoveView moveVideoView, moveVideoView2;
    
    /**
     * Read from the "device" intent extra in onCreate; initView and every connect call read it, so
     * it must be set before the layout is built.
     */
    DeviceInfo mDevice;
    /**
     * Zero-based in this class; every request to the device and every channel label uses
     * mChannelID + 1, so channel 0 is sent as 1.
     */
    int mChannelID;
    /**
     * Selected day, with mMonth one-based (Calendar.MONTH + 1) and mDay the day of the month that
     * start times are compared against.
     */
    int mYear, mMonth, mDay;
    
    RemoteRecordAdapter2 mAdapter;
    GridLayoutManager mGridLayoutManager;
    RecyclerView recyclerView;
    /**
     * File names of the selected day in the order the device returned them; row positions in the
     * adapter and timeline segments match indices into this list, and the index search assumes
     * ascending start times.
     */
    List<String> mDatas = new ArrayList<>();
    
    RelativeLayout layout_video, layout_full_screen, layout_capture, layout_capture2,layout_full_screen2;
    RelativeLayout layout_search, layout_time_line, layout_time_line2;
    RelativeLayout layout_button_volume, layout_button_volume2;
    LinearLayout layout_page_top, layout_page_top2;
    LinearLayout layout_no_permission;
    
    /**
     * Set true only in onConnected and false whenever a connection is dropped, fails or a new one
     * is started.
     */
    boolean isPlaying = true;
    /**
     * Issues the record-list queries; its session is reset in onDestroy.
     */
    DeviceCommands recordFilesGetter = new DeviceCommands();
    
    CloudDateView playbackDateView;

    /**
     * True while playout is stopped by the user; flipped after each volume press and checked again
     * in onResume.
     */
    boolean isMute = false;
    ImageView image_volume,image_volume2;

    JLoadingView loadingView;

    /**
     * Index in mDatas of the file being played, or -1 before any list has arrived; onVideoPts and
     * the resume branch of the pause button do nothing while it is -1.
     */
    int mPlayFileIndex = -1;

    CircleProgressView progressView;

    /**
     * Starts true; every connect sets it false and the pause button toggles it, with the icons set
     * to M0 while playing and N0 while paused.
     */
    boolean isPause = true;
    ImageView image_pause2, image_pause;
    RelativeLayout layout_pause, layout_pause2;

    /**
     * For device type 21 captures the main view and then each sub view, one after another; for
     * other types only the main view's current render index is captured. Each capture posts its
     * own toast, and a success also marks one unread local image for the device. The renderIndex
     * argument is not read; the render indices come from the views themselves.
     */
    private void captureScreenshot(int renderIndex){
        // device type 21 shows a main view and two sub views, each is captured
        if(mDevice.getDeviceType() == 21){
            // Channel argument is fixed at 0; the render index picks which picture is saved.
            VideoUtils.captureScaledScreenshot(mDevice.getDeviceId(), 0, mDevice.getDeviceType(), videoView.getRenderIndex(), new VideoUtils.ScreenshotCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        // Toast and preference update are handed to postMain instead of being run
                        // directly inside the screenshot callback.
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
                    // Started from inside the first callback, so the second capture begins only
                    // after the first has finished, whether it succeeded or failed; the third is
                    // chained the same way.
                    VideoUtils.captureScaledScreenshot(mDevice.getDeviceId(), 0, mDevice.getDeviceType(), moveVideoView.getVideoView().getRenderIndex(), new VideoUtils.ScreenshotCallback() {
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
                            VideoUtils.captureScaledScreenshot(mDevice.getDeviceId(), 0, mDevice.getDeviceType(), moveVideoView2.getVideoView().getRenderIndex(), new VideoUtils.ScreenshotCallback() {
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
                }
            });
        }else {
            VideoUtils.captureScaledScreenshot(mDevice.getDeviceId(), 0, mDevice.getDeviceType(), videoView.getRenderIndex(),new VideoUtils.ScreenshotCallback() {
                @Override
                public void onResult(boolean success) {
                    if(success){
                        postMain(new Runnable() {
                            @Override
                            public void run() {
                                AppPrefs.getInstance().setLocalImageUnreadCount(mContext, mDevice.getDeviceId(), 1);
                                ToastHelper.showShortToast(mContext, R.string.m);
                            }
                        });
                    }else{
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
    }

    /**
     * Leaves a one-pixel gap under each row of the record list, letting the list background show
     * through as a divider.
     */
    private class BottomDividerDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(0, 0, 0, 1);  
        }

    }  

    /**
     * Maps a second of the selected day to a row in mDatas. Walking the list in order, it returns
     * the first file whose span contains the second, otherwise the first file that starts after
     * it, otherwise the last file once the second is past every file; an empty list gives 0.
     * Example: files starting at 3600 and 7200 seconds, each 600 long; for 5000 the first is
     * passed over (ends at 4200) and 5000 < 7200 picks index 1; for 9000 the last-file rule also
     * picks index 1.
     */
    public int getRecordFileIndexByTimeSecondsOfDay(long it){
        int pos = 0;
        int i = 0;
        for(String f:mDatas){
            int seconds =  getRecordFileTimeSecondsOfDay(f);
            long duration = AppUtils.getRecordDuration(f);
            long ts = AppUtils.getRecordStartSeconds(mContext, f) * 1000L;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(ts);

            //cross multiple days
            if(calendar.get(Calendar.DATE) != mDay){
                // A file that began on another day gets a start of 0 from
                // getRecordFileTimeSecondsOfDay, so its duration is cut to the part after
                // midnight. Example: start 23:50:00 is 85800 seconds, duration 1200, so 85800 +
                // 1200 - 86400 = 600, covering seconds 0 to 600 of the selected day. Only the day
                // of the month is compared.
                duration = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND) + duration - 86400;
            }

            Log.e("www", it+" "+seconds+" "+duration);
            //select one
            if(it >= seconds && it <= seconds + duration){
                // Second falls inside this file's span, ends included.
                pos = i;
                break;
            }else if(it < seconds){
                // Second lies in a gap before this file, so playback snaps to the next file rather
                // than the previous one.
                pos = i;
                break;
            }else if(it >= seconds && it > seconds + duration && i + 1 == mDatas.size()){
                // Past the end of the last file, so the last file is chosen instead of falling
                // back to 0.
                pos = i;
                break;
            }
            i++;
        }
        // Stays 0 if the list is empty or no branch matched.
        return pos;
    }

    /**
     * Converts a file's start time, read through AppUtils in whole seconds and turned into
     * milliseconds, to seconds since local midnight in the default time zone. Example: 08:30:15
     * gives 8*3600 + 30*60 + 15 = 30615. A file whose start lies on a different day of the month
     * returns 0, so it is treated as starting at midnight of the selected day.
     */
    public int getRecordFileTimeSecondsOfDay(String f){
        long ts = AppUtils.getRecordStartSeconds(mContext, f) * 1000L;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ts);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);

        int date = calendar.get(Calendar.DATE);

        if(date == mDay){
            return hour * 3600 + min * 60 + sec;
        }else{
            return 0;
        }
    }
    
    /**
     * Builds the screen once: finds views, sizes the video area for the device type, registers
     * click, list, timeline and date listeners, and finally sets channel 0 and today's date. It
     * reads mDevice throughout, so onCreate must have stored the device before this runs.
     */
    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.Z7);
        recyclerView.addItemDecoration(new BottomDividerDecoration());

        // A grid with one span, so the records show as a single vertical list.
        mGridLayoutManager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(mGridLayoutManager);

        // Adapter keeps the device and later receives mDatas through updateDatas.
        mAdapter = new RemoteRecordAdapter2(mContext, mDevice);
        recyclerView.setAdapter(mAdapter);
    
        topBar = (JTopBar) findViewById(R.id.C9);
        topBar.setTitle(mDevice.getDeviceName());

        loadingView = (JLoadingView) findViewById(R.id.A7);
        
        layout_video = (RelativeLayout) findViewById(R.id.p7);

        videoView = (JVideoView) findViewById(R.id.o8);
        videoView.setZoomEnable(true);

        // Device type 21 stacks a full-width 16:9 main view above two half-width 16:9 sub views
        // side by side. Integer maths on a 1080-pixel width: main 1080*9/16 = 607, container
        // 607*3/2 = 910, each sub view 540 wide and 540*9/16 = 303 high, and 607 + 303 = 910 fills
        // the container exactly.
        if(mDevice.getDeviceType() == 21){

            android.view.ViewGroup.LayoutParams linearParams = layout_video.getLayoutParams();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            linearParams.height = dm.widthPixels * 9 / 16 * 3 / 2;// 高度设置；
            layout_video.setLayoutParams(linearParams);
            RelativeLayout.LayoutParams linearParams2 = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            linearParams2.height = dm.widthPixels*9/16;
            videoView.setLayoutParams(linearParams2);

            // video move view
            moveVideoView = (VideoMoveView) findViewById(R.id.I7);
            moveVideoView2 = (VideoMoveView) findViewById(R.id.J7);
            moveVideoView.setVisibility(View.VISIBLE);
            moveVideoView2.setVisibility(View.VISIBLE);
            moveVideoView.getVideoView().setJVideoViewListener(this);
            moveVideoView2.getVideoView().setJVideoViewListener(this);

            RelativeLayout.LayoutParams linearParams3 = (RelativeLayout.LayoutParams) moveVideoView.getLayoutParams();
            linearParams3.width = dm.widthPixels/2;
            linearParams3.height = dm.widthPixels/2*9/16;
            // Puts the sub views directly under the main view; the same sum is used again when
            // returning to portrait.
            linearParams3.topMargin = linearParams2.height + linearParams2.topMargin;
            moveVideoView.setLayoutParams(linearParams3);

            RelativeLayout.LayoutParams linearParams4 = (RelativeLayout.LayoutParams) moveVideoView2.getLayoutParams();
            linearParams4.width = dm.widthPixels/2;
            linearParams4.height = dm.widthPixels/2*9/16;
            linearParams4.leftMargin = dm.widthPixels/2;
            linearParams4.topMargin = linearParams2.height + linearParams2.topMargin;
            moveVideoView2.setLayoutParams(linearParams4);

            videoView.setRenderMode(0);
            moveVideoView.getVideoView().setRenderMode(0);
            moveVideoView2.getVideoView().setRenderMode(0);

            //jvideoview init
            JNat.getInstance().glEnableMultiScreenMode(true);

            // Each view gets its own render index while multi-screen mode is on;
            // onVideoViewSingleTap swaps these indices and captureScreenshot reads them.
            videoView.setRenderIndex(0);
            moveVideoView.getVideoView().setRenderIndex(1);
            moveVideoView2.getVideoView().setRenderIndex(2);
        }else{

            // Every other type uses one full-width 16:9 view, with multi-screen mode turned off
            // for JNat.
            android.view.ViewGroup.LayoutParams linearParams = layout_video.getLayoutParams();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            linearParams.height = dm.widthPixels * 9 / 16;
            layout_video.setLayoutParams(linearParams);

            linearParams = videoView.getLayoutParams();
            linearParams.height = dm.widthPixels*9/16;
            videoView.setLayoutParams(linearParams);
            videoView.setRenderMode(0);

            JNat.getInstance().glEnableMultiScreenMode(false);
        }

        layout_no_permission = (LinearLayout) findViewById(R.id.t6);
        
        layout_page_top = (LinearLayout) findViewById(R.id.L6);
        layout_full_screen = (RelativeLayout) findViewById(R.id.W5);
        layout_capture = (RelativeLayout) findViewById(R.id.I5);
        layout_capture2 = (RelativeLayout) findViewById(R.id.J5);

        layout_full_screen.setOnClickListener(this);
        layout_capture.setOnClickListener(this);
        layout_capture2.setOnClickListener(this);
        // Main view events such as taps, size changes and pts come back to this activity.
        videoView.setJVideoViewListener(this);
        
        layout_page_top2 = (LinearLayout) findViewById(R.id.M6);
        layout_button_volume = (RelativeLayout) findViewById(R.id.E5);
        layout_button_volume2 = (RelativeLayout) findViewById(R.id.F5);
        layout_full_screen2 = findViewById(R.id.X5);
        layout_pause = (RelativeLayout)findViewById(R.id.W6);
        layout_pause2 = (RelativeLayout)findViewById(R.id.X6);
        

        layout_button_volume.setOnClickListener(this);
        layout_button_volume2.setOnClickListener(this);
        layout_full_screen2.setOnClickListener(this);
        layout_pause.setOnClickListener(this);
        layout_pause2.setOnClickListener(this);

        image_volume = (ImageView)findViewById(R.id.U4);
        image_volume2 = (ImageView)findViewById(R.id.V4);
        
        image_pause = (ImageView)findViewById(R.id.K4);
        image_pause2 = (ImageView)findViewById(R.id.L4);
        
        //adapter
        mAdapter.setOnItemClickListener(new RemoteRecordAdapter2.OnRecordItemClickListener() {
            // Row click drops every stream, selects the row and plays from that file's start plus
            // one second. For a file starting at 30615 the offset is 30616; a file that began the
            // day before starts at 0 and is therefore requested at 1. The playback key is the
            // selected day's noon timestamp in seconds, an underscore and the one-based channel.
            @Override
            public void onRecordItemClick(View view, int position) {
                if(mDatas.size()>0) {
                    JNat.getInstance().disconnectAll();
                    isPlaying = false;
                    mAdapter.setSelectedIndex(position);
                    mPlayFileIndex = position;
                    loadingView.setVisibility(View.VISIBLE);
                    videoView.setDeviceId(mDevice.getDeviceId());
                    long ts = AppUtils.getDayTimestamp(mContext, mYear, mMonth, mDay, 12, 0, 0);
                    int seconds = getRecordFileTimeSecondsOfDay(mDatas.get(position));
                    seconds = seconds + 1; 
                    Log.e("www", "sss "+seconds+" "+ts);
                    isPause = false;
                    image_pause.setImageResource(R.drawable.M0);
                    image_pause2.setImageResource(R.drawable.M0);
                    JNat.getInstance().connectToPlayback(mDevice.getDeviceId(), mDevice.getDevicePassword(), String.valueOf(ts/1000)+"_"+(mChannelID+1), seconds);
                }
            }

            @Override
            public void onRecordDownloadClick(View view, int position, File local) {
                // Only rows without a local copy offer a download; a non-null file does nothing
                // here.
                if(local == null){
                    DialogHelper.createConfirmDialogTitled(mContext, mContext.getString(R.string.Z0),
                            mContext.getString(R.string.z4)+" "+AppUtils.getDisplayName(mContext, mDatas.get(position))+"?",
                            mContext.getString(R.string.r4),
                            mContext.getString(R.string.j),
                            new DialogHelper.PositiveCallback() {
                                @Override
                                public void onPositive() {
                                    // Dialog is not cancelable, so it stays until the download
                                    // result callback dismisses it.
                                    mDownloadDialog = DialogHelper.createWaitDialogText(mContext, AppUtils.getDisplayName(mContext, mDatas.get(position)));
                                    mDownloadDialog.setProgress(0);
                                    mDownloadDialog.setCancelable(false);
                                    // Local name joins the device id, the start time in
                                    // milliseconds and the end value from getRecordEndSeconds,
                                    // each separated by an underscore.
                                    String localPath = mDevice.getDeviceId() + "_" + AppUtils.getRecordStartSeconds(mContext, mDatas.get(position)) * 1000L + "_" + AppUtils.getRecordEndSeconds(mContext, mDatas.get(position));

                                    // Replaces any LAN listener set earlier; onDestroy sets it
                                    // back to null.
                                    JNat.getInstance().setLanListener(new JNat.LanListener() {
                                        @Override
                                        public void onLanDownloadResult(int id, int result) {
                                            // Dialog is dismissed and the field cleared before the
                                            // result dialog is shown, so progress calls arriving
                                            // later find null and are ignored.
                                            if(mDownloadDialog != null){
                                                mDownloadDialog.dismiss();
                                                mDownloadDialog = null;
                                            }

                                            // Result 0 shows the download folder; any other result
                                            // is shown with its number appended.
                                            if(result == 0){
                                                DialogHelper.createConfirmDialogMessage(mContext, mContext.getString(R.string.N3)+" "+ImageCache.getDownloadDir(), null);
                                            }else{
                                                DialogHelper.createConfirmDialogMessage(mContext, mContext.getString(R.string.M3)+":"+result, null);
                                            }
                                            // Every row is redrawn after a result so the list can
                                            // reflect a newly saved file.
                                            mAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onLanDownloadProgress(int id, int totalPercent) {
                                            // Progress goes only to a dialog that is still
                                            // showing.
                                            if(mDownloadDialog != null && mDownloadDialog.isShowing()) {
                                                mDownloadDialog.setProgress(totalPercent);
                                            }
                                        }
                                    });
                                    JNat.getInstance().startLanRecordDownload(mDevice.getDeviceId(), mDevice.getDevicePassword(), mDatas.get(position), localPath);
                                }
                            });
                }
            }
        });

        // Search button opens a date dialog handled in onClick.
        layout_search = (RelativeLayout)findViewById(R.id.g7);
        layout_search.setOnClickListener(this);
        playbackDateView = (CloudDateView)findViewById(R.id.P7);
        text_search_time = (TextView)findViewById(R.id.o9);

        timeLineView = (TimeLineView) findViewById(R.id.z9);
        layout_time_line = findViewById(R.id.j7);
        timeLineView2 = (TimeLineView) findViewById(R.id.A9);
        // Landscape copy of the timeline, shown over the video by setControlPageShow.
        timeLineView2.setAlphaMode(true);
        layout_time_line2 = findViewById(R.id.k7);

        progressView = (CircleProgressView)findViewById(R.id.T7);

        // Timeline and list stay hidden until a record list arrives.
        layout_time_line.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        // When a drag on the timeline stops, the file covering that second is selected and
        // scrolled into view, and playback restarts at the exact dragged second rather than at the
        // file's start.
        timeLineView.setOnTimeScrollEndListener(new TimeLineView.OnTimeScrollEndListener() {
            @Override
            public void onTimeScrolled(long second_since_0) {
                if(mDatas.size()>0) {
                    int index = getRecordFileIndexByTimeSecondsOfDay(second_since_0);
                    if(mDatas.size()>0) {
                        JNat.getInstance().disconnectAll();
                        isPlaying = false;
                        mAdapter.setSelectedIndex(index);
                        recyclerView.scrollToPosition(index);
                        mPlayFileIndex = index;
                        loadingView.setVisibility(View.VISIBLE);
                        videoView.setDeviceId(mDevice.getDeviceId());
                        long ts = AppUtils.getDayTimestamp(mContext, mYear, mMonth, mDay, 12, 0, 0);
                        Log.e("www", "sss " + second_since_0 + " " + ts);
                        isPause = false;
                        image_pause.setImageResource(R.drawable.M0);
                        image_pause2.setImageResource(R.drawable.M0);
                        JNat.getInstance().connectToPlayback(mDevice.getDeviceId(), mDevice.getDevicePassword(), String.valueOf(ts / 1000) + "_" + (mChannelID + 1), (int) second_since_0);
                    }
                }
            }
        });

        // Same handling for the landscape timeline, so both timelines drive the same list, index
        // and connection.
        timeLineView2.setOnTimeScrollEndListener(new TimeLineView.OnTimeScrollEndListener() {
            @Override
            public void onTimeScrolled(long second_since_0) {
                if(mDatas.size()>0) {
                    int index = getRecordFileIndexByTimeSecondsOfDay(second_since_0);
                    if(mDatas.size()>0) {
                        JNat.getInstance().disconnectAll();
                        isPlaying = false;
                        mAdapter.setSelectedIndex(index);
                        recyclerView.scrollToPosition(index);
                        mPlayFileIndex = index;
                        loadingView.setVisibility(View.VISIBLE);
                        videoView.setDeviceId(mDevice.getDeviceId());
                        long ts = AppUtils.getDayTimestamp(mContext, mYear, mMonth, mDay, 12, 0, 0);
                        Log.e("www", "sss " + second_since_0 + " " + ts);
                        isPause = false;
                        image_pause.setImageResource(R.drawable.M0);
                        image_pause2.setImageResource(R.drawable.M0);
                        JNat.getInstance().connectToPlayback(mDevice.getDeviceId(), mDevice.getDevicePassword(), String.valueOf(ts / 1000) + "_" + (mChannelID + 1), (int) second_since_0);
                    }
                }
            }
        });

        // Date strip selection arrives as "year-month-day" with a one-based month, matching the
        // values given to setShowMonthMode. The current channel is kept, the screen switches to
        // the loading state, streams are dropped and the day's list is requested with the noon
        // timestamp in seconds; the reply goes to onRetGetDeviceRecordFiles.
        playbackDateView.setOnItemListener(new CloudDateView.DateSelectListener() {
            @Override
            public void onItemSelected(View view, String date) {
                String[] dates = date.split("-");

                mYear = Integer.parseInt(dates[0]);
                mMonth = Integer.parseInt(dates[1]);
                mDay = Integer.parseInt(dates[2]);

                long ts = AppUtils.getDayTimestamp(mContext, mYear, mMonth, mDay, 12, 0, 0);

                Log.e("qq", "search "+ts);

                // multi-channel device types also show the channel
                if(mDevice.getDeviceType() == 4 ||
                        mDevice.getDeviceType() == 6 ||
                        mDevice.getDeviceType() == 13 ||
                        mDevice.getDeviceType() == 14 ||
                        mDevice.getDeviceType() == 15 ||
                        mDevice.getDeviceType() == 18){
                    // Label is the formatted noon time followed by the channel text and the
                    // one-based channel number.
                    text_search_time.setText(AppUtils.formatTime(mContext, ts) + "-" + mContext.getString(R.string.n)+(mChannelID+1));
                }else{
                    text_search_time.setText(AppUtils.formatTime(mContext, ts));
                }

                // Empty-list notice, timeline and list are hidden while the spinner shows, and
                // they come back in onRetGetDeviceRecordFiles.
                layout_no_permission.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                layout_time_line.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                JNat.getInstance().disconnectAll();
                recordFilesGetter.getDeviceRecordFiles(mDevice.getDeviceId(), mDevice.getDevicePassword(), ts/1000, mChannelID+1, new DeviceCommands.ListStatusListener() {
                    @Override
                    public void onListStatus(String err, int retcode, List datas, boolean isLanRecordDownload, boolean isFlowCard) {
                        onRetGetDeviceRecordFiles(err, retcode, datas, isLanRecordDownload);
                    }
                });
            }
        });

        // Starts on channel 0 and today's date; the date strip is told last so that every field it
        // may read is already set.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        mChannelID = 0;
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH)+1;
        mDay = c.get(Calendar.DATE);

        playbackDateView.setShowMonthMode(mYear, mMonth, mDay);
    }

    /**
     * In landscape, back returns to portrait instead of closing the screen; the layout itself
     * changes in onConfigurationChanged.
     */
    @Override
    public void onBackPressed() {
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.Z5:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.X5:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.W5:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.I5:
            case R.id.J5:
                // Both capture buttons run the same capture; the 0 argument is not read by
                // captureScreenshot.
                captureScreenshot(0);
                break;
            case R.id.g7:{

                // multi-channel device types pick a channel together with the date
                if(mDevice.getDeviceType() == 4 ||
                        mDevice.getDeviceType() == 6 ||
                        mDevice.getDeviceType() == 13 ||
                        mDevice.getDeviceType() == 14 ||
                        mDevice.getDeviceType() == 15 ||
                        mDevice.getDeviceType() == 18) {

                    // Channel count for the search dialog: 2 for type 18, 9 for type 6, 16 for
                    // type 14, and 4 for the other listed types, 4, 13 and 15.
                    int x = 4;
                    if(mDevice.getDeviceType() == 18){
                        x = 2;
                    }else if(mDevice.getDeviceType() == 6){
                        x = 9;
                    }else if(mDevice.getDeviceType() == 14){
                        x = 16;
                    }

                    DialogHelper.createDateTimeDurationDialog(mContext,x, new DialogHelper.DateSelectCallback() {
                        @Override
                        public void onDateSelected(int channelID, long sectionStartTimestamp) {

                            Calendar c = Calendar.getInstance();
                            c.setTimeInMillis(sectionStartTimestamp);

                            // Dialog channels are one-based, so channel 1 becomes mChannelID 0.
                            mChannelID = channelID -1;
                            mYear = c.get(Calendar.YEAR);
                            mMonth = c.get(Calendar.MONTH)+1;
                            mDay = c.get(Calendar.DATE);

                            playbackDateView.setShowMonthMode(mYear, mMonth, mDay);

                            text_search_time.setText(AppUtils.formatTime(mContext, sectionStartTimestamp) + "-" + mContext.getString(R.string.n)+(mChannelID+1));

                            progressView.setVisibility(View.VISIBLE);
                            layout_no_permission.setVisibility(View.GONE);
                            layout_time_line.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);

                            // Query uses noon of the chosen day, not the exact time picked in the
                            // dialog.
                            long ts = AppUtils.getDayTimestamp(mContext, mYear, mMonth, mDay, 12, 0, 0);

                            JNat.getInstance().disconnectAll();
                            recordFilesGetter.getDeviceRecordFiles(mDevice.getDeviceId(), mDevice.getDevicePassword(), ts / 1000, mChannelID + 1, new DeviceCommands.ListStatusListener() {
                                @Override
                                public void onListStatus(String err, int retcode, List datas, boolean isLanRecordDownload, boolean isFlowCard) {
                                    onRetGetDeviceRecordFiles(err, retcode, datas, isLanRecordDownload);
                                }
                            });
                        }
                    });
                }else {
                    // Single-channel types get a plain date dialog, yet its callback still sets
                    // mChannelID from the channel it returns.
                    DialogHelper.createDateTimeDialog(mContext, new DialogHelper.DateSelectCallback() {
                        @Override
                        public void onDateSelected(int channelID, long sectionStartTimestamp) {

                            Calendar c = Calendar.getInstance();
                            c.setTimeInMillis(sectionStartTimestamp);

                            mChannelID = channelID -1;
                            mYear = c.get(Calendar.YEAR);
                            mMonth = c.get(Calendar.MONTH)+1;
                            mDay = c.get(Calendar.DATE);

                            playbackDateView.setShowMonthMode(mYear, mMonth, mDay);

                            text_search_time.setText(AppUtils.formatTime(mContext, sectionStartTimestamp));

                            progressView.setVisibility(View.VISIBLE);
                            layout_no_permission.setVisibility(View.GONE);
                            layout_time_line.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);

                            long ts = AppUtils.getDayTimestamp(mContext, mYear, mMonth, mDay, 12, 0, 0);

                            JNat.getInstance().disconnectAll();
                            recordFilesGetter.getDeviceRecordFiles(mDevice.getDeviceId(), mDevice.getDevicePassword(), ts / 1000, mChannelID + 1, new DeviceCommands.ListStatusListener() {
                                @Override
                                public void onListStatus(String err, int retcode, List datas, boolean isLanRecordDownload, boolean isFlowCard) {
                                    onRetGetDeviceRecordFiles(err, retcode, datas, isLanRecordDownload);
                                }
                            });
                        }
                    });
                }

                break;
            }
            case R.id.E5:
                // Pressing while muted restarts playout, except when audio is disabled app-wide or
                // the device is type 6 below version 8.1.1; the icons switch to unmuted and isMute
                // flips either way. Pressing while unmuted stops playout.
                if(isMute){
                    if(!AppUtils.isAudioDisabled() && !(mDevice.getDeviceType() == 6 && mDevice.getVersion() < JNat.getInstance().parseVersion("8.1.1")))
                        SimplexAudioManager.getInstance().startPlayout();
                    image_volume.setImageResource(R.drawable.T0);
                    image_volume2.setImageResource(R.drawable.T0);
                }else{
                    SimplexAudioManager.getInstance().stopPlayout();
                    image_volume.setImageResource(R.drawable.S0);
                    image_volume2.setImageResource(R.drawable.S0);
                }
                isMute = !isMute;
                break;

            case R.id.F5:
                // Landscape copy of the volume button, with the same logic, so both icons stay in
                // step.
                if(isMute){
                    if(!AppUtils.isAudioDisabled() && !(mDevice.getDeviceType() == 6 && mDevice.getVersion() < JNat.getInstance().parseVersion("8.1.1")))
                        SimplexAudioManager.getInstance().startPlayout();
                    image_volume.setImageResource(R.drawable.T0);
                    image_volume2.setImageResource(R.drawable.T0);
                }else{
                    SimplexAudioManager.getInstance().stopPlayout();
                    image_volume.setImageResource(R.drawable.S0);
                    image_volume2.setImageResource(R.drawable.S0);
                }
                isMute = !isMute;
                break;

            case R.id.X6:
            case R.id.W6:
                // Pause works by dropping the connection; resume reconnects at the main timeline's
                // current second. Nothing happens until a list with files has arrived and a file
                // has been chosen.
                if(isPause){
                    if(mDatas.size()>0 && mPlayFileIndex >=0 ) {
                        long it = timeLineView.getCurrentTime();
                        // The index found here is not stored, so mPlayFileIndex keeps its value
                        // until onVideoPts reports a time in another file.
                        getRecordFileIndexByTimeSecondsOfDay(it);
                        JNat.getInstance().disconnectAll();
                        isPlaying = false;
                        loadingView.setVisibility(View.VISIBLE);
                        long ts = AppUtils.getDayTimestamp(mContext, mYear, mMonth, mDay, 12, 0, 0);
                        Log.e("www", "sss " + it + " " + ts);
                        isPause = false;
                        image_pause.setImageResource(R.drawable.M0);
                        image_pause2.setImageResource(R.drawable.M0);

                        JNat.getInstance().connectToPlayback(mDevice.getDeviceId(), mDevice.getDevicePassword(), String.valueOf(ts / 1000) + "_" + (mChannelID + 1), (int) it);
                    }
                }else {
                    // Marks the state paused before disconnecting so the next press takes the
                    // resume branch.
                    isPause = true;
                    image_pause.setImageResource(R.drawable.N0);
                    image_pause2.setImageResource(R.drawable.N0);
                    JNat.getInstance().disconnectAll();
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Display mdisp = ((WindowManager)mContext.
                getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Full-screen and no-limits flags are added here and both removed again in the
            // portrait branch.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            setControlPageShow(true);
            layout_page_top.setVisibility(View.GONE);
            layout_search.setVisibility(View.GONE);
            topBar.setVisibility(View.GONE);
            layout_page_top.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);

            android.view.ViewGroup.LayoutParams linearParams = layout_video.getLayoutParams();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // In landscape the display height is the short side, so the container fills the whole
            // screen height.
            linearParams.height = dm.heightPixels;//高度设置；
            layout_video.setLayoutParams(linearParams);
            videoView.setZoomEnable(true);

            // Type 21 in landscape: the main view fills the height and each sub view becomes a
            // square as wide as the screen's long side, with margins cleared and moving enabled.
            // Only the second sub view auto-centres, while zoom and drag inside both sub views are
            // switched off.
            if(mDevice.getDeviceType() == 21){
                RelativeLayout.LayoutParams linearParams2 = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                linearParams2.height = dm.heightPixels;
                videoView.setLayoutParams(linearParams2);

                RelativeLayout.LayoutParams linearParams3 = (RelativeLayout.LayoutParams) moveVideoView.getLayoutParams();
                linearParams3.height = dm.widthPixels;
                linearParams3.width = dm.widthPixels;
                linearParams3.topMargin = 0;
                moveVideoView.setLayoutParams(linearParams3);
                moveVideoView.setMoveEnable(true);
                moveVideoView.setAutoCenter(false);

                RelativeLayout.LayoutParams linearParams4 = (RelativeLayout.LayoutParams) moveVideoView2.getLayoutParams();
                linearParams4.width = dm.widthPixels;
                linearParams4.height = dm.widthPixels;
                linearParams4.leftMargin = 0;
                linearParams4.topMargin = 0;
                moveVideoView2.setLayoutParams(linearParams4);
                moveVideoView2.setMoveEnable(true);
                moveVideoView2.setAutoCenter(true);

                moveVideoView.getVideoView().setDragEnable(false);
                moveVideoView.getVideoView().setZoomEnable(false);
                moveVideoView.getVideoView().updateLayout();

                moveVideoView2.getVideoView().setDragEnable(false);
                moveVideoView2.getVideoView().setZoomEnable(false);
                moveVideoView2.getVideoView().updateLayout();
            }else {
                linearParams = videoView.getLayoutParams();
                // Other types in landscape: the height is 16:9 of the long side, for example
                // 2340*9/16 = 1316 pixels.
                linearParams.height = dm.widthPixels * 9 / 16;
                videoView.setLayoutParams(linearParams);
                videoView.updateLayout();
            }

        }else{
            // Hides the overlay with a fade before the portrait chrome returns.
            setControlPageShow(false);
            layout_page_top.setVisibility(View.VISIBLE);
            layout_search.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            topBar.setVisibility(View.VISIBLE);
            layout_page_top.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            // Type 21 in portrait: the same sizes as in initView, with the sub views pinned again
            // by turning moving off.
            if(mDevice.getDeviceType() == 21){
                android.view.ViewGroup.LayoutParams linearParams = layout_video.getLayoutParams();
                DisplayMetrics dm = getResources().getDisplayMetrics();
                linearParams.height = dm.widthPixels * 9 / 16 * 3 / 2;//高度设置；
                layout_video.setLayoutParams(linearParams);
                RelativeLayout.LayoutParams linearParams2 = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                linearParams2.height = dm.widthPixels*9/16;
                videoView.setLayoutParams(linearParams2);

                RelativeLayout.LayoutParams linearParams3 = (RelativeLayout.LayoutParams) moveVideoView.getLayoutParams();
                linearParams3.width = dm.widthPixels/2;
                linearParams3.height = dm.widthPixels/2*9/16;
                linearParams3.topMargin = linearParams2.height + linearParams2.topMargin;
                moveVideoView.setLayoutParams(linearParams3);
                moveVideoView.setMoveEnable(false);

                RelativeLayout.LayoutParams linearParams4 = (RelativeLayout.LayoutParams) moveVideoView2.getLayoutParams();
                linearParams4.width = dm.widthPixels/2;
                linearParams4.height = dm.widthPixels/2*9/16;
                linearParams4.leftMargin = dm.widthPixels/2;
                linearParams4.topMargin = linearParams2.height + linearParams2.topMargin;
                moveVideoView2.setLayoutParams(linearParams4);
                moveVideoView2.setMoveEnable(false);

                moveVideoView.getVideoView().updateLayout();
                moveVideoView2.getVideoView().updateLayout();
            }else {
                android.view.ViewGroup.LayoutParams linearParams = layout_video.getLayoutParams();
                DisplayMetrics dm = getResources().getDisplayMetrics();
                linearParams.height = dm.widthPixels * 9 / 16;//高度设置；
                layout_video.setLayoutParams(linearParams);

                linearParams = videoView.getLayoutParams();
                linearParams.height = dm.widthPixels*9/16;
                videoView.setLayoutParams(linearParams);
                // Zoom is turned off for the single view in portrait, while initView turned it on.
                videoView.setZoomEnable(false);
                videoView.updateLayout();
            }
        }
    }

    @Override
    public void onConnectFailed(String deviceId, int errorCode) {
        Log.e("my", "jnat_onConnectFailed:" + deviceId);

        // Each error code picks its own message. Code 8 only shows a toast and leaves the loading
        // view up, codes 9 and 13 are ignored entirely, and every other code, including 10 and 11,
        // hides the loading view and clears isPlaying.
        if (errorCode == 8) {
            ToastHelper.showShortToast(mContext, R.string.o1);
        } else if(errorCode == 10){
            ToastHelper.showShortToast(mContext, R.string.p3);
            isPlaying = false;
            loadingView.setVisibility(View.GONE);
        }else if(errorCode == 11){
            ToastHelper.showShortToast(mContext, R.string.e1);
            isPlaying = false;
            loadingView.setVisibility(View.GONE);
        }else if(errorCode == 9 || errorCode == 13){

        }else {
            ToastHelper.showShortToast(mContext, R.string.F2);
            isPlaying = false;
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnected(String deviceId, int ch, int width, byte[] data, int data_size) {
        // Zoom is switched off once a stream connects, overriding the setting made in initView.
        videoView.setZoomEnable(false);

        loadingView.setVisibility(View.GONE);
        isPlaying = true;
    }

    @Override
    protected void onCreate() {
        // Window may show over the lock screen, turns the screen on and keeps it on while this
        // screen is open.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Selects audio stream 0 before any playout is started.
        SimplexAudioManager.getInstance().setStreamId(0);
        
        Intent it = getIntent();
        // Device must be read before setContentView, because initView depends on it.
        mDevice = (DeviceInfo) it.getSerializableExtra("device");
        
        setContentView(R.layout.z0);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the record-query session and detaches the LAN download listener, so later download
        // callbacks no longer reach this activity.
        recordFilesGetter.resetSession();
        JNat.getInstance().setLanListener(null);
    }

    @Override
    public void onDisconnect(String deviceId) {
        Log.e("my", "jnat_onDisconnect:" + deviceId);
        isPlaying = false;
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // All streams are dropped when the screen leaves the foreground, and audio playout and
        // recording stop unless audio is disabled app-wide. Nothing reconnects in onResume, so
        // playback restarts only through a user action or a new list.
        videoView.setDeviceId(mDevice.getDeviceId());
        JNat.getInstance().disconnectAll();
        if (!AppUtils.isAudioDisabled()) {
            SimplexAudioManager.getInstance().stopPlayout();
            SimplexAudioManager.getInstance().stopRecording();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // control volume
        if (!AppUtils.isAudioDisabled()) {
            // Type 6 devices below version 8.1.1 never get playout; for the rest playout restarts
            // unless the user muted it.
            if(mDevice.getDeviceType() == 6 && mDevice.getVersion() < JNat.getInstance().parseVersion("8.1.1")){
                SimplexAudioManager.getInstance().stopPlayout();
            }else{
                if(!isMute){
                    SimplexAudioManager.getInstance().startPlayout();
                }
            }
        }
    }
    /**
     * Handles a record-list reply. It fills mDatas, the adapter and both timelines, sets the LAN
     * download option and starts playback at once: the latest file when the day is today,
     * otherwise the first file from its start. A null list returns at once and leaves the loading
     * spinner showing, and an empty list shows the empty notice instead of playing.
     */
    public void onRetGetDeviceRecordFiles(String uid, int retcode, List<String> datas, boolean isLanRecordDownload) {
        
        if(datas == null) {
            return;
        }
        
        // Hides the loading spinner and shows the timeline and list again, which the date handlers
        // hid before querying.
        progressView.setVisibility(View.GONE);
        layout_time_line.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        // Contents are copied, so the caller's list is not kept.
        mDatas.clear();
        mDatas.addAll(datas);
        mAdapter.updateDatas(mDatas);
        mAdapter.setSelectedIndex(0);
        recyclerView.smoothScrollToPosition(0);

        // Both timelines get the same segments for the selected day.
        timeLineView.setSegments(mYear, mMonth, mDay, mDatas);
        timeLineView2.setSegments(mYear, mMonth, mDay, mDatas);
        Log.e("qq", "is lan down:"+isLanRecordDownload);
        // This product id takes the device-reported LAN download flag, the listed types 13, 4, 6,
        // 14 and 15 always have it off, and all other devices take the flag.
        if(mDevice.getProductId() == 250000008250L){
            mAdapter.setLANDownloadEnable(isLanRecordDownload);
        }else if(mDevice.getDeviceType() == 13 || mDevice.getDeviceType() == 4 ||
                mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 14
                || mDevice.getDeviceType() == 15){
            mAdapter.setLANDownloadEnable(false);
        }else{
            mAdapter.setLANDownloadEnable(isLanRecordDownload);
        }

        // Cleared before the new connection so it turns true only in onConnected.
        isPlaying = false;

        if(datas.size() > 0) {

            // get today now seconds
            Calendar calendar = Calendar.getInstance();
            // Compares the selected day with the current local date to decide where to start.
            calendar.setTimeInMillis(System.currentTimeMillis());
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH)+1;
            int date = calendar.get(Calendar.DATE);

            // today
            if(year == mYear && month == mMonth && date == mDay){
                // 86400 is at or past every start in the day, so the search returns the first file
                // that still runs to midnight, or else the last file.
                int index = getRecordFileIndexByTimeSecondsOfDay(86400);
                mAdapter.setSelectedIndex(index);
                recyclerView.scrollToPosition(index);
                mPlayFileIndex = index;
                loadingView.setVisibility(View.VISIBLE);
                videoView.setDeviceId(mDevice.getDeviceId());
                long ts = AppUtils.getDayTimestamp(mContext, mYear, mMonth, mDay, 12, 0, 0);
                // Offset comes from the last file in the list plus one second; if that file began
                // the day before, its start is 0 and the offset is 1.
                int seconds = getRecordFileTimeSecondsOfDay(datas.get(datas.size() - 1));
                seconds = seconds + 1;
                Log.e("www", "sss " + seconds + " " + datas.get(datas.size() - 1));
                isPause = false;
                image_pause.setImageResource(R.drawable.M0);
                image_pause2.setImageResource(R.drawable.M0);
                JNat.getInstance().connectToPlayback(mDevice.getDeviceId(), mDevice.getDevicePassword(), String.valueOf(ts / 1000) + "_" + (mChannelID + 1), seconds);
            }else { // other day
                // Other days start at the first file, offset 0, which is midnight of the selected
                // day.
                mAdapter.setSelectedIndex(0);
                mPlayFileIndex = 0;
                loadingView.setVisibility(View.VISIBLE);
                videoView.setDeviceId(mDevice.getDeviceId());
                long ts = AppUtils.getDayTimestamp(mContext, mYear, mMonth, mDay, 12, 0, 0);
                Log.e("www", "sss2 " + mPlayFileIndex + " " + ts);
                isPause = false;
                image_pause.setImageResource(R.drawable.M0);
                image_pause2.setImageResource(R.drawable.M0);
                JNat.getInstance().connectToPlayback(mDevice.getDeviceId(), mDevice.getDevicePassword(), String.valueOf(ts / 1000) + "_" + (mChannelID + 1), 0);
            }
        }else{
            // The empty notice is shown while the list and timeline stay visible but empty.
            layout_no_permission.setVisibility(View.VISIBLE);
        }
        
    }

    @Override
    public void onVideoViewDoubleTap(JVideoView videoView, int channel) {
        // Double tap toggles orientation, and onConfigurationChanged then rebuilds the layout.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onVideoViewFling(JVideoView videoView, int renderIndex, int direction, int distance) {

    }

    @Override
    public void onVideoViewSingleTap(JVideoView videoView, int channel) {
        // tapping a sub view swaps its picture with the main view
        if(mDevice.getDeviceType() == 21 && (videoView == moveVideoView.getVideoView() || videoView == moveVideoView2.getVideoView())){
            // Swapping the render indices of the main view and the tapped sub view swaps the
            // pictures they draw.
            int index = this.videoView.getRenderIndex();
            this.videoView.setRenderIndex(videoView.getRenderIndex());
            videoView.setRenderIndex(index);
        }else {
            // In landscape a tap toggles the overlay, using layout_page_top2's visibility as the
            // shown flag; in portrait the tap does nothing.
            if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (layout_page_top2.getVisibility() == View.GONE) {
                    setControlPageShow(true);
                } else {
                    setControlPageShow(false);
                }
            }
        }
    }

    @Override
    public void onVideoPts(JVideoView videoView, long pts) {
        // pts is used as seconds of the selected day; nothing happens before a file has been
        // chosen or while the list is empty.
        if(mPlayFileIndex >= 0 && mDatas.size()>0) {

            String f = mDatas.get(mPlayFileIndex);

            // Both timelines follow playback, so a hidden one is still current when the
            // orientation changes.
            timeLineView.setCurrentTime(pts);
            timeLineView2.setCurrentTime(pts);

            int index = getRecordFileIndexByTimeSecondsOfDay(pts);
            // When playback crosses into another file, the selection and list position follow
            // without reconnecting.
            if (mPlayFileIndex != index) {
                mPlayFileIndex = index;
                mAdapter.setSelectedIndex(index);
                recyclerView.scrollToPosition(index);
            }
        }
    }

    @Override
    public void onVideoViewSizeChange(JVideoView videoView, String deviceId, int channel, int width, int height) {
        // Both sizes have a 32:9 aspect ratio (1280/360 = 3840/1080 = 32/9); only these exact
        // sizes turn the 32:9 scale mode on, and any other size turns it off.
        if((width == 1280 && height == 360) || (width == 3840 && height == 1080)) {
            videoView.setScale32Mode(true);
        }  else {
            videoView.setScale32Mode(false);
        }
    }

    @Override
    public void onVideoViewVisitorNumberChange(JVideoView videoView, String deviceId, int visitor) {

    }


    /**
     * Loaded once, on the first call to setControlPageShow.
     */
    private Animation anim_scale_in, anim_scale_out;
    LoadingDialog mDownloadDialog;
    TextView text_search_time;
    /**
     * Portrait and landscape timelines; the scroll listeners, onVideoPts and the pause button use
     * them.
     */
    TimeLineView timeLineView, timeLineView2;

    /**
     * Shows or hides the landscape overlay, the top controls and the second timeline, with alpha
     * fades. Showing fades in over 200 ms only when the overlay is hidden. Hiding fades out over
     * 100 ms only when it is visible, and sets both views to GONE when the first animator ends.
     */
    public void setControlPageShow(boolean isLandscaleOn){
        // Both animations are loaded on the first call only, so later calls reuse them.
        if(anim_scale_in == null){
            anim_scale_in = AnimationUtils.loadAnimation(mContext, R.anim.a);
            anim_scale_out = AnimationUtils.loadAnimation(mContext, R.anim.b);
        }

        if(isLandscaleOn){
            // The visibility check makes a second show call while the overlay is visible do
            // nothing.
            if(layout_page_top2.getVisibility() == View.GONE){
                layout_page_top2.setVisibility(View.VISIBLE);
                layout_time_line2.setVisibility(View.VISIBLE);
                // Views are made visible before fading in from alpha 0, so they do not appear at
                // full opacity first.
                ObjectAnimator objectAnimator =ObjectAnimator.ofFloat(layout_page_top2, "alpha", 0.0f, 1.0f).setDuration(200);
                ObjectAnimator objectAnimator2 =ObjectAnimator.ofFloat(layout_time_line2, "alpha", 0.0f, 1.0f).setDuration(200);
                objectAnimator.start();
                objectAnimator2.start();
            }
        }else{
            if(!isLandscaleOn){
                // Visibility stays VISIBLE while the fade runs, so the views remain on screen
                // until the fade ends.
                if(layout_page_top2.getVisibility() == View.VISIBLE){
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layout_page_top2, "alpha", 1.0f, 0.0f).setDuration(100);
                    ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(layout_time_line2, "alpha", 1.0f, 0.0f).setDuration(100);
                    // Listener sits on the first animator only; both have the same duration, so
                    // both views are hidden when the fade ends.
                    objectAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // GONE is set only after the fade, so it lands once the views are
                            // fully transparent, and the next show call sees GONE.
                            layout_page_top2.setVisibility(View.GONE);
                            layout_time_line2.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    objectAnimator.start();
                    objectAnimator2.start();
                }
            }
        }

    }

    @Override
    public void onProgressSlider(float progress) {

    }

    @Override
    public void onProgressEnd(float progress) {

    }
}
