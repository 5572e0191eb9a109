/*
 * Shows a device's cloud recordings for a chosen day, either the plain list or one filtered by a
 * search query, and plays the selected recording through the JNat MP4 player. A date, search or
 * tag choice goes to queryCloudFiles, and its callback reaches onGetCloudVideos or
 * onErrorGetCloudFiles. On success the list is shown and one item is picked; that file is loaded
 * if it is already in the cloud record directory, otherwise it is downloaded and the
 * download-success callback loads it. Loading fires onJNatMp4PlayerLoaded, which starts playback;
 * the pause and playing callbacks then drive the slider and time text. Shared flags decide whether
 * onResume queries again, whether the error panel can retry, and which file counts as current.
 */
package com.lanlafen;

import app.device.CloudFileSet;
import app.device.CloudVideoItem;
import app.device.DeviceInfo;
import app.device.DeviceManager;

import app.db.AppPrefs;

import app.core.SimplexAudioManager;
import app.core.ImageCache;

import app.util2.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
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

import com.lanlafen.adapter.CloudListAdapter;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.JNat;
import com.lanlafen.core.JVideoView;
import com.lanlafen.video.widget.VideoMoveView;
import com.lanlafen.widget.ActionSheet;
import com.lanlafen.widget.CircleProgressView;
import com.lanlafen.widget.CloudDateView;
import com.lanlafen.widget.CloudMonthView;
import com.lanlafen.widget.CloudSearchView;
import com.lanlafen.widget.JBar;
import com.lanlafen.widget.JLoadingView2;
import com.lanlafen.widget.JSlider;
import com.lanlafen.widget.JTopBar;
import com.x.srihome.R;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The activity is the JNat MP4 listener from onCreate until onDestroy, so the player's loaded,
 * progress and audio callbacks all land here; it also gets tap events from each JVideoView it
 * registers with.
 */
public class CloudListActivity extends BaseActivity implements JNat.Mp4Listener, JVideoView.VideoViewListener {
    private static final String TAG = "CloudStorage";
    RecyclerView recyclerView;
    JTopBar topBar;
    DeviceInfo mDevice;
    CloudListAdapter mAdapter;
    GridLayoutManager mGridLayoutManager;
    CircleProgressView progressView;
    RelativeLayout layout_no_permission;
    JVideoView videoView;
    VideoMoveView moveVideoView;
    VideoMoveView moveVideoView2;

    JLoadingView2 loadingView;

    JSlider sliderView;

    RelativeLayout layout_half_screen;
    RelativeLayout layout_full_screen;
    RelativeLayout layout_button_play;
    RelativeLayout layout_video;
    LinearLayout layout_video_bar;
    ImageView image_play;
    TextView textTime;
    TextView text_result;
    JBar bar_buy_cloud;

    CloudDateView cloudDateView;

    /**
     * Query passed to the last queryCloudFiles call, or null for the plain listing; tapping the
     * error panel to retry repeats it.
     */
    String currentSearchContent = null;

    CloudSearchView cloudSearchView;

    CloudMonthView cloudMonthView;

    Animation anim_slide_in_bottom;
    Animation anim_slide_out_bottom;

    /**
     * Duration reported by the player on load, kept in the player's own units; it is divided by
     * 1,000,000 whenever it is formatted, and the slider fraction is multiplied by it to get seek
     * targets.
     */
    long mp4Duration = 0;

    /**
     * Recording the user last picked or that was picked by default; download callbacks act only
     * when their file name matches this item's.
     */
    CloudVideoItem playFile = null;

    /**
     * Set only by error code 5, and cleared by every other list result, so taps on the error panel
     * re-query only after that error.
     */
    boolean canClickRetry = false;

    /**
     * Starts true so the first onResume loads the list; a successful list clears it, and error
     * codes 1 and 2 set it again so returning from the pay screen reloads.
     */
    boolean needResumeRefresh = true;

    /**
     * Lets error codes 1 and 2 open the pay screen automatically just once per activity instance.
     */
    boolean isFirstOpen = true;

    /**
     * Set in onPause after audio playout stops, so onResume knows to restart it.
     */
    boolean playoutStopped = false;

    /**
     * File to select once the list has loaded; onResume also takes its part before the first
     * underscore as the day to query. It is cleared when the file is found or when an error
     * arrives.
     */
    String offsetFilename;

    /**
     * Returns a year-month-day string with a two-digit month and day. Null or empty input gives
     * today's date from the default Calendar. Input that does not split into exactly three parts
     * on '-' comes back unchanged. Only single-character month and day parts are padded, so parts
     * "3" and "7" become "03" and "07", while the year is passed through as it is.
     */
    private String normalizeDate(String input) {
        if (input == null || input.length() == 0) {
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            int currentMonth = calendar.get(Calendar.MONTH) + 1; // Month is 0-based
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

            String monthStr = currentMonth < 10 ? "0" + currentMonth : String.valueOf(currentMonth);
            String dayStr = currentDay < 10 ? "0" + currentDay : String.valueOf(currentDay);
            String currentDate = currentYear + "-" + monthStr + "-" + dayStr;
            return currentDate;
        }
        // A string without dashes, or with more than two, fails the three-part check below and is
        // returned as given.
        String[] parts = input.split("-");
        if (parts.length != 3) {
            return input; // 如果格式不正确，返回原始输入
        }
        String year = parts[0];
        String month = parts[1];
        String day = parts[2];

        // 如果月份是一位数，在前面补零
        if (month.length() < 2) {
            month = "0" + month;
        }

        // 如果天数是一位数，在前面补零
        if (day.length() < 2) {
            day = "0" + day;
        }

        return year + "-" + month + "-" + day;
    }
    /**
     * Hides the spinner and shows the error panel with a hint chosen by code. Codes 3 and 4 hide
     * the top-bar button and the buy bar. Code 5 enables tap-to-retry. Codes 1 and 2 show the buy
     * bar, arm a reload on the next resume, and open the pay screen the first time. Any other code
     * shows no panel; it only hides the spinner and shows the right button.
     */
    private void onErrorGetCloudFiles(int errcode, long duration) {
        String content = "onListCloudError:" + errcode + " device:" + mDevice.getDeviceId() + " endTime:" + AppUtils.formatTime(mContext, duration);
        Log.e(TAG, content);

        // Any error drops the pending file to select, so a later successful load falls back to the
        // first item.
        offsetFilename = null;
        canClickRetry = false;
        progressView.setVisibility(View.GONE);
        topBar.setRightButtonHidden(false);
        // Codes 3 and 4 differ only in the hint text, and both hide the right button that was just
        // shown.
        if (errcode == 3) {
            layout_no_permission.setVisibility(View.VISIBLE);
            text_result.setText(R.string.cloud_hint_unavailable);
            topBar.setRightButtonHidden(true);
            bar_buy_cloud.setVisibility(View.GONE);
        } else if (errcode == 4) {
            layout_no_permission.setVisibility(View.VISIBLE);
            text_result.setText(R.string.cloud_hint_unsupported);
            topBar.setRightButtonHidden(true);
            bar_buy_cloud.setVisibility(View.GONE);
        } else if (errcode == 5) {
            layout_no_permission.setVisibility(View.VISIBLE);
            text_result.setText(R.string.cloud_hint_retry);
            canClickRetry = true;
            bar_buy_cloud.setVisibility(View.GONE);
        } else if (errcode == 2) {
            layout_no_permission.setVisibility(View.VISIBLE);
            text_result.setText(R.string.cloud_hint_buy);
            needResumeRefresh = true;
            bar_buy_cloud.setVisibility(View.VISIBLE);
            // Each of codes 1 and 2 opens the pay screen automatically, but only while isFirstOpen
            // is still true; later errors rely on the buy bar or the top-bar button.
            if (isFirstOpen) {
                isFirstOpen = false;
                Intent intent = new Intent(mContext, PayActivity.class);
                intent.putExtra("device", mDevice);
                startActivity(intent);
            }
        } else if (errcode == 1) {
            layout_no_permission.setVisibility(View.VISIBLE);
            text_result.setText(R.string.cloud_hint_renew);
            needResumeRefresh = true;
            bar_buy_cloud.setVisibility(View.VISIBLE);
            if (isFirstOpen) {
                isFirstOpen = false;
                Intent intent = new Intent(mContext, PayActivity.class);
                intent.putExtra("device", mDevice);
                startActivity(intent);
            }
        }
    }
    /**
     * Shows a fetched list and picks one item to play. A non-empty list is merged into the stored
     * record set for the device, and the merged string is saved back through updateCloudToken. An
     * empty list only clears the adapter and leaves playFile and the player as they were.
     */
    private void onGetCloudVideos(String tag, List<CloudVideoItem> listCloud) {
        // A successful reply, even an empty one, stops onResume from querying again and turns off
        // retry.
        needResumeRefresh = false;
        canClickRetry = false;
        topBar.setRightButtonHidden(false);
        layout_no_permission.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);

        mAdapter.updateDatas(listCloud);

        if (listCloud.size() > 0) {
            CloudFileSet fileSet = DeviceManager.getInstance().loadDeviceRecord(mDevice.getDeviceId());
            String records = fileSet.mergeFiles(listCloud);
            DeviceManager.getInstance().updateCloudToken(mDevice.getDeviceId(), records);

            int position = 0;

            // Looks up offsetFilename using CloudVideoItem equality against a probe that carries
            // only the file name. If there is no match, offsetFilename is kept and the first item
            // (position 0) is used.
            CloudVideoItem find = new CloudVideoItem();
            find.fileName = offsetFilename;
            if (find.fileName != null && listCloud.contains(find)) {
                position = listCloud.indexOf(find);

                offsetFilename = null;
            }

            mAdapter.setSelectedIndex(position);


            // playFile must be set before any download starts, because onDownloadCloudVideoSuccess
            // loads the file only when its name matches this item.
            playFile = listCloud.get(position);

            File file = new File(ImageCache.getCloudRecordDir()+"/"+listCloud.get(position).fileName);
            Log.e("qq", ImageCache.getCloudRecordDir()+"/"+listCloud.get(position).fileName);
            // A cached file is loaded straight away, and onJNatMp4PlayerLoaded then starts
            // playback. The player is unloaded first so the previous recording does not keep
            // playing.
            if (file.exists()) {
                JNat.getInstance().unloadMp4();
                videoView.setActiveChannel(0);
                JNat.getInstance().loadMp4(file.getParent(), file.getName());
            } else {
                // For a file that is not cached yet, playback stops and the controls are reset to
                // zero. The controls stay at zero until the download-success callback loads the
                // file.
                JNat.getInstance().pauseMp4();
                JNat.getInstance().unloadMp4();
                videoView.setActiveChannel(0);

                Log.e(TAG, "mp4 unload");
                image_play.setImageResource(R.drawable.ic_play);
                sliderView.setProgress(0);
                String time = AppUtils.formatDuration(0) + "/" + AppUtils.formatDuration(0);
                textTime.setText(time);

                JNat.getInstance().downloadCloudVideo(mDevice.getDeviceId(), listCloud.get(position).fileName, ImageCache.getCloudRecordDir());
            }
        }
    }

    /**
     * Lists recordings for one day, filtered by query when it is non-empty. The day is normalized
     * and sent as "<date>T00:00:00<offset>". Both the plain and the search request send their
     * callbacks to the same result and error handlers. The adapter is emptied and the spinner
     * shown before the request goes out.
     */
    private void queryCloudFiles(String queryDate, String query) {
        // Saved first, so a retry from the error panel repeats the same search.
        currentSearchContent = query;
        mAdapter.updateDatas(null);
        layout_no_permission.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);

        Calendar la = Calendar.getInstance();

        // ZONE_OFFSET plus DST_OFFSET is the current offset in milliseconds, daylight saving
        // included. For +5:30
        // it is 19800000, giving hours 5 and minutes 330 % 60 = 30, so "+05:30". For -3:30 it is
        // -12600000, giving hours -3 and minutes abs(-210 % 60) = 30, so "-03:30".
        int timeZone = la.get(Calendar.ZONE_OFFSET) + la.get(Calendar.DST_OFFSET);
        int nHourZone = timeZone / (60 * 60 * 1000);
        int nMinZone = Math.abs(timeZone / (60 * 1000) % 60);
        // %+03d always prints a sign and pads the hour to two digits; for example, offset zero
        // gives "+00:00".
        String zone = String.format(Locale.US, "%+03d:%02d", nHourZone, nMinZone);

        String d = normalizeDate(queryDate);
        String tag = d + "T00:00:00" + zone;

        Log.e("ww", tag + " content="+query);
        // A null or empty query uses the plain listing call; anything else uses the search variant
        // with the query text.
        if (query == null || query.length() == 0) {
            JNat.getInstance().getDeviceCloudFiles(mDevice.getDeviceId(), tag, new JNat.DeviceFilesCallback() {
                @Override
                public void onDeviceFilesReceived(List deviceFiles) {
                    onGetCloudVideos(tag, deviceFiles);
                }

                @Override
                public void onDeviceFilesError(int errcode, long endTime) {
                    onErrorGetCloudFiles(errcode, endTime);
                }
            });
        } else {
            JNat.getInstance().getDeviceCloudFilesAi(mDevice.getDeviceId(), tag, query, new JNat.DeviceFilesCallback() {
                @Override
                public void onDeviceFilesReceived(List deviceFiles) {
                    onGetCloudVideos(tag, deviceFiles);
                }

                @Override
                public void onDeviceFilesError(int errcode, long endTime) {
                    onErrorGetCloudFiles(errcode, endTime);
                }
            });
        }
    }
    @Override
    protected IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_REFRESH_DEVICE_CLOUD_TOKEN");
        return filter;
    }

    @Override
    protected void initView() {
        anim_slide_in_bottom = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
        anim_slide_out_bottom = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_bottom);

        videoView = (JVideoView)findViewById(R.id.video_view);
        videoView.setJVideoViewListener(this);
        videoView.setRenderMode(0);

        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new BottomDividerDecoration());
        // A single-column grid, so the recordings appear as a vertical list.
        mGridLayoutManager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(mGridLayoutManager);
        mAdapter = new CloudListAdapter(mContext, mDevice);

        recyclerView.setAdapter(mAdapter);

        progressView = (CircleProgressView)findViewById(R.id.progress_view);
        loadingView = (JLoadingView2)findViewById(R.id.loading_view);
        loadingView.setVisibility(View.GONE);


        layout_video = (RelativeLayout)findViewById(R.id.layout_video);

        // device type 21 shows one main video view and two smaller ones below it
        if (mDevice.getDeviceType() == 21) {

            ViewGroup.LayoutParams linearParams = layout_video.getLayoutParams();
            DisplayMetrics metric = getResources().getDisplayMetrics();
            // Room for a 16:9 main view plus a row of half-width 16:9 views below it. With a width
            // of 1080 the main view is 1080*9/16 = 607 and the container is 607*3/2 = 910. The
            // small views are 540 wide and 540*9/16 = 303 high, and 607 + 303 = 910.
            linearParams.height = metric.widthPixels * 9 / 16 * 3 /2;
            layout_video.setLayoutParams(linearParams);

            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)videoView.getLayoutParams();
            relativeParams.height = metric.widthPixels * 9 / 16;
            videoView.setLayoutParams(relativeParams);

            moveVideoView = (VideoMoveView)findViewById(R.id.move_video_view);
            moveVideoView2 = (VideoMoveView)findViewById(R.id.move_video_view2);
            moveVideoView.setVisibility(View.VISIBLE);
            moveVideoView2.setVisibility(View.VISIBLE);

            moveVideoView.getVideoView().setJVideoViewListener(this);
            moveVideoView2.getVideoView().setJVideoViewListener(this);

            RelativeLayout.LayoutParams rr = (RelativeLayout.LayoutParams)moveVideoView.getLayoutParams();
            rr.width = metric.widthPixels / 2;
            rr.height = metric.widthPixels / 2 * 9 / 16;
            // Both small views start just below the main view; the second is shifted right by half
            // the screen width so the two sit side by side.
            rr.topMargin = relativeParams.height + relativeParams.topMargin;
            moveVideoView.setLayoutParams(rr);

            rr = (RelativeLayout.LayoutParams)moveVideoView2.getLayoutParams();
            rr.width = metric.widthPixels / 2;
            rr.height = metric.widthPixels / 2 * 9 / 16;
            rr.leftMargin = metric.widthPixels / 2;
            rr.topMargin = relativeParams.height + relativeParams.topMargin;
            moveVideoView2.setLayoutParams(rr);

            videoView.setRenderMode(0);
            moveVideoView.getVideoView().setRenderMode(0);
            moveVideoView2.getVideoView().setRenderMode(0);

            // Render indices 0, 1 and 2 pick which picture each of the three views draws;
            // onVideoViewSingleTap swaps them.
            JNat.getInstance().glEnableMultiScreenMode(true);
            videoView.setRenderIndex(0);
            moveVideoView.getVideoView().setRenderIndex(1);
            moveVideoView2.getVideoView().setRenderIndex(2);

            moveVideoView.getVideoView().setZoomEnable(false);
            moveVideoView2.getVideoView().setZoomEnable(false);
        } else {
            ViewGroup.LayoutParams linearParams = layout_video.getLayoutParams();
            DisplayMetrics metric = getResources().getDisplayMetrics();
            linearParams.height = metric.widthPixels * 9 / 16;
            layout_video.setLayoutParams(linearParams);

            ViewGroup.LayoutParams relativeParams = videoView.getLayoutParams();
            relativeParams.height = metric.widthPixels * 9 / 16;
            videoView.setLayoutParams(relativeParams);

            videoView.setRenderMode(0);
            JNat.getInstance().glEnableMultiScreenMode(false);
        }


        topBar = (JTopBar)findViewById(R.id.top_bar);
        // Kept hidden until a list reply or an error decides whether the pay button should show.
        topBar.setRightButtonHidden(true);
        topBar.setOnLeftButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View v) {
                // Unloads the MP4 before finishing, so playback ends with the screen.
                JNat.getInstance().unloadMp4();
                videoView.setActiveChannel(0);
                finish();
            }
        });

        topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PayActivity.class);
                intent.putExtra("device", mDevice);
                startActivity(intent);
            }
        });

        mAdapter.setOnItemListener(new CloudListAdapter.OnItemListener() {
            @Override
            public void onItemClick(View view, CloudVideoItem file) {
                playFile = file;
                File localFile = new File(ImageCache.getCloudRecordDir()+"/"+file.fileName);
                Log.e("qq", ImageCache.getCloudRecordDir()+"/"+file.fileName);
                if (localFile.exists()) {
                    JNat.getInstance().unloadMp4();
                    videoView.setActiveChannel(0);
                    JNat.getInstance().loadMp4(localFile.getParent(), localFile.getName());
                } else {
                    JNat.getInstance().pauseMp4();
                    JNat.getInstance().unloadMp4();
                    videoView.setActiveChannel(0);

                    Log.e(TAG, "mp4 unload");
                    image_play.setImageResource(R.drawable.ic_play);
                    sliderView.setProgress(0);
                    String time = AppUtils.formatDuration(0) + "/" + AppUtils.formatDuration(0);
                    textTime.setText(time);

                    JNat.getInstance().downloadCloudVideo(mDevice.getDeviceId(), file.fileName, ImageCache.getCloudRecordDir());
                }
            }

            @Override
            public void onItemLongClick(View view, CloudVideoItem file) {

            }

            @Override
            public void onItemMoreClick(View view, CloudVideoItem file) {
                // The action sheet is shown only on API 26 and above; on older versions the more
                // button does nothing. Its one option opens the file only if it has already been
                // downloaded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ActionSheet.createBuilder(mContext, getSupportFragmentManager())
                            .setCancelButtonTitle(R.string.cancel)
                            .setOtherButtonTitles(mContext.getString(R.string.open_file))
                            .setCancelableOnTouchOutside(true)
                            .setListener(new ActionSheet.ActionSheetListener() {
                                @Override
                                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                    File f = new File(ImageCache.getCloudRecordDir()+"/"+file.fileName);
                                    if (f.exists()) {
                                        AppUtils.openFile(mContext, file.fileName, f);
                                    }

                                }

                                @Override
                                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                                }
                            })
                            .show();
                }
            }
        });

        layout_video_bar = (LinearLayout)findViewById(R.id.layout_video_bar);
        layout_video_bar.setOnClickListener(this);

        textTime=(TextView)findViewById(R.id.text_time);
        textTime.setText("00:00/00:00");


        // The slider reports a fraction from 0 to 1 of mp4Duration. For example, 0.25 of a
        // duration of 120,000,000 seeks to 30,000,000, which is shown as formatDuration(30).
        sliderView = (JSlider)findViewById(R.id.slider_view);
        sliderView.setOnProgressListener(new JSlider.ProgressListener() {
            @Override
            public void onProgressEnd(float v) {
                long duration = (long)(mp4Duration * v);
                JNat.getInstance().seekMp4(duration);
                JNat.getInstance().playMp4();
            }

            @Override
            public void onProgressSlider(float v) {
                // While the thumb is dragged, playback is paused and each move seeks and updates
                // the time text; onProgressEnd makes the final seek and resumes.
                JNat.getInstance().pauseMp4();
                long duration = (long)(mp4Duration * v);
                String time = AppUtils.formatDuration(duration /1000000) + "/" + AppUtils.formatDuration(mp4Duration/1000000);
                textTime.setText(time);
                JNat.getInstance().seekMp4(duration);
            }
        });

        image_play = (ImageView)findViewById(R.id.image_play);
        layout_button_play=(RelativeLayout)findViewById(R.id.layout_button_play);
        layout_button_play.setOnClickListener(this);

        cloudDateView = (CloudDateView)findViewById(R.id.cloud_date_view);
        cloudDateView.setOnItemListener(new CloudDateView.DateSelectListener() {
            @Override
            public void onItemSelected(View view, String date) {
                currentSearchContent = null;
                queryCloudFiles(date, null);
            }
        });

        cloudMonthView = (CloudMonthView)findViewById(R.id.cloud_month_view);
        cloudMonthView.setOnItemListener(new CloudMonthView.MonthSelectListener() {
            @Override
            public void onItemSelected(View view, int year, int month) {
                // A year and month of 0 both select the recent-days mode; any other pair shows
                // that month, starting from day 1.
                if (year == 0 && month == 0) {
                    cloudDateView.setShowRecentMode();
                } else {
                    cloudDateView.setShowMonthMode(year, month, 1);
                }
            }
        });

        cloudSearchView = (CloudSearchView)findViewById(R.id.cloud_search_view);
        // Search history is kept per recently logged-in user and per device.
        cloudSearchView.setSearchHistory(AppPrefs.getInstance().getRecentLoginUserId(mContext), mDevice.getDeviceId());
        cloudSearchView.setOnSearchListener(new CloudSearchView.OnSearchListener() {
            @Override
            public void onSearch(String query) {
                // A null query is treated as empty, and surrounding spaces are trimmed, so a blank
                // search falls back to the plain listing for the selected date.
                if (query == null) query = "";
                query = query.trim();

                if (query.length() == 0) {
                    queryCloudFiles(cloudDateView.getSelectedDate(), null);
                } else {
                    queryCloudFiles(cloudDateView.getSelectedDate(), query);
                }
            }
        });

        cloudSearchView.setOnTagListener(new CloudSearchView.OnTagListener() {
            @Override
            public void onTagSelected(View view, int index, String tagName, String value) {
                // A tag's value is sent as the search query for the selected date.
                queryCloudFiles(cloudDateView.getSelectedDate(), value);
            }
        });

        layout_no_permission = (RelativeLayout)findViewById(R.id.layout_no_permission);
        text_result = (TextView)findViewById(R.id.text_result);
        layout_no_permission.setOnClickListener(this);

        bar_buy_cloud = (JBar)findViewById(R.id.bar_buy_cloud);
        bar_buy_cloud.setOnClickListener(this);

        layout_half_screen = (RelativeLayout)findViewById(R.id.layout_half_screen);
        layout_full_screen = (RelativeLayout)findViewById(R.id.layout_full_screen);
        layout_half_screen.setOnClickListener(this);
        layout_full_screen.setOnClickListener(this);
        // Starts in portrait, so only the full-screen button is visible.
        layout_half_screen.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back rotates to portrait instead of leaving the screen.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // These two only request an orientation; the window flags and view sizes for each
        // orientation are set in onConfigurationChanged.
        if (id == R.id.layout_half_screen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (id == R.id.layout_full_screen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (id == R.id.bar_buy_cloud) {
            Intent intent = new Intent(mContext, PayActivity.class);
            intent.putExtra("device", mDevice);
            startActivity(intent);
        } else if (id == R.id.layout_no_permission) {
            // Ignores taps on the error panel unless the last error was code 5.
            if (canClickRetry)
                queryCloudFiles(cloudDateView.getSelectedDate(), currentSearchContent);
        } else if (id == R.id.layout_button_play) {
            // Toggles playback; the pause and playing callbacks then swap the play icon.
            if (JNat.getInstance().isMp4Playing()) {
                JNat.getInstance().pauseMp4();
            } else {
                JNat.getInstance().playMp4();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // 检测屏幕的方向：纵向或横向
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //当前为横屏
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            topBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);

            layout_half_screen.setVisibility(View.VISIBLE);
            layout_full_screen.setVisibility(View.GONE);
            ViewGroup.LayoutParams linearParams = layout_video.getLayoutParams();
            DisplayMetrics metric = getResources().getDisplayMetrics();

            linearParams.height = metric.heightPixels;
            layout_video.setLayoutParams(linearParams);

            videoView.setZoomEnable(true);
            // In landscape both small views become squares the size of the screen width, placed at
            // the top-left corner, and can be moved. Only the second one is auto-centered. Their
            // own zoom and drag are turned off, while the main view's zoom is turned on.
            if (mDevice.getDeviceType() == 21) {
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                relativeParams.height = metric.heightPixels;
                videoView.setLayoutParams(relativeParams);

                RelativeLayout.LayoutParams rr = (RelativeLayout.LayoutParams) moveVideoView.getLayoutParams();
                rr.width = rr.height = metric.widthPixels;
                rr.topMargin = 0;
                moveVideoView.setLayoutParams(rr);
                moveVideoView.setMoveEnable(true);
                moveVideoView.setAutoCenter(false);

                rr = (RelativeLayout.LayoutParams) moveVideoView2.getLayoutParams();
                rr.width = rr.height = metric.widthPixels;
                rr.leftMargin = 0;
                rr.topMargin = 0;
                moveVideoView2.setLayoutParams(rr);
                moveVideoView2.setMoveEnable(true);
                moveVideoView2.setAutoCenter(true);

                moveVideoView.getVideoView().setDragEnable(false);
                moveVideoView.getVideoView().setZoomEnable(false);
                moveVideoView.getVideoView().updateLayout();

                moveVideoView2.getVideoView().setDragEnable(false);
                moveVideoView2.getVideoView().setZoomEnable(false);
                moveVideoView2.getVideoView().updateLayout();

            } else {
                ViewGroup.LayoutParams relativeParams = videoView.getLayoutParams();
                // The container takes the full screen height, but the main view of other devices
                // stays 16:9 of the landscape width.
                relativeParams.height = metric.widthPixels * 9 / 16;
                videoView.setLayoutParams(relativeParams);
                videoView.updateLayout();
            }

        } else {
            //当前为竖屏
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            topBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            layout_half_screen.setVisibility(View.GONE);
            layout_full_screen.setVisibility(View.VISIBLE);

            if (mDevice.getDeviceType() == 21) {
                ViewGroup.LayoutParams linearParams = layout_video.getLayoutParams();
                DisplayMetrics metric = getResources().getDisplayMetrics();
                linearParams.height = metric.widthPixels * 9 / 16 * 3 /2;
                layout_video.setLayoutParams(linearParams);

                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)videoView.getLayoutParams();
                relativeParams.height = metric.widthPixels * 9 / 16;
                videoView.setLayoutParams(relativeParams);

                RelativeLayout.LayoutParams rr = (RelativeLayout.LayoutParams)moveVideoView.getLayoutParams();
                rr.width = metric.widthPixels / 2;
                rr.height = metric.widthPixels / 2 * 9 / 16;
                rr.topMargin = relativeParams.height + relativeParams.topMargin;
                moveVideoView.setLayoutParams(rr);
                moveVideoView.setMoveEnable(false);

                rr = (RelativeLayout.LayoutParams)moveVideoView2.getLayoutParams();
                rr.width = metric.widthPixels / 2;
                rr.height = metric.widthPixels / 2 * 9 / 16;
                rr.leftMargin = metric.widthPixels / 2;
                rr.topMargin = relativeParams.height + relativeParams.topMargin;
                moveVideoView2.setLayoutParams(rr);
                moveVideoView2.setMoveEnable(false);


                videoView.updateLayout();
                moveVideoView.getVideoView().updateLayout();
                moveVideoView2.getVideoView().updateLayout();
                // Zoom on the main view is turned off again in portrait, which undoes the setting
                // made for landscape.
                videoView.setZoomEnable(false);
            } else {
                ViewGroup.LayoutParams linearParams = layout_video.getLayoutParams();
                DisplayMetrics metric = getResources().getDisplayMetrics();
                linearParams.height = metric.widthPixels * 9 / 16;
                layout_video.setLayoutParams(linearParams);

                ViewGroup.LayoutParams relativeParams = videoView.getLayoutParams();
                relativeParams.height = metric.widthPixels * 9 / 16;
                videoView.setLayoutParams(relativeParams);

                videoView.setZoomEnable(false);
                videoView.updateLayout();
            }

        }
    }

    @Override
    protected void onCreate() {
        Window window = getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        mDevice = (DeviceInfo)getIntent().getSerializableExtra("device");

        // file to select once the list has loaded
        offsetFilename = getIntent().getStringExtra("filename");

        setContentView(R.layout.activity_cloud_list);
        JNat.getInstance().setMp4Listener(this);
        SimplexAudioManager.getInstance().setStreamId(0);
        SimplexAudioManager.getInstance().startPlayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so the player no longer calls into the finished activity.
        JNat.getInstance().setMp4Listener(null);

    }

    @Override
    protected void onDownloadCloudVideoFailed(String filename) {
        String append = "onDownloadCloudVideoFailed:" + filename;
        Log.e(TAG, append);
        // A failed download hides the progress view only if it was for the file being played;
        // failures for other files are just logged.
        if (playFile != null && playFile.fileName.equals(filename)) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDownloadCloudVideoIn(String filename, int percent) {
        // Progress is shown only for the file being played; progress for any other file hides the
        // view.
        if (playFile != null && playFile.fileName.equals(filename)) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setProgress(percent);
        } else {
            loadingView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDownloadCloudVideoSuccess(String filename, String path, int progress) {


        String append = "onDownloadCloudVideoSuccess:" + path + " " + progress;
        Log.e(TAG, append);

        // Redraws every row after any download completes, even when the file is not the one being
        // played.
        mAdapter.notifyDataSetChanged();
        // Loads the file only if it is still the current one; if the user picked another file
        // meanwhile, it is just kept in the cache.
        if (playFile != null && playFile.fileName.equals(filename)) {
            File file = new File(path);
            JNat.getInstance().loadMp4(file.getParent(), file.getName());

            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onJNatMp4PlayerLoaded(int width,int height, int runtime, long duration) {
        // Both sizes have a 32:9 ratio (1280/360 and 3840/1080), and only these two turn on the
        // 32:9 scaling mode.
        if ((width == 1280 && height == 360) || (width == 3840 && height == 1080)) {
            videoView.setScale32Mode(true);
        } else {
            videoView.setScale32Mode(false);
        }
        // Saved so the slider can turn fractions into seek positions.
        mp4Duration = duration;

        String time = AppUtils.formatDuration(0) + "/" + AppUtils.formatDuration(duration /1000000);
        textTime.setText(time);

        sliderView.setSlideEnable(true);

        if (layout_video_bar.getVisibility() == View.GONE) {

            layout_video_bar.setVisibility(View.VISIBLE);
            layout_video_bar.startAnimation(anim_slide_in_bottom);
        }

        // Playback starts as soon as a file loads, whether it was cached or just downloaded.
        JNat.getInstance().playMp4();
    }

    @Override
    public void onJNatMp4PlayerPause(long position, long duration) {
        image_play.setImageResource(R.drawable.ic_play);
        // The slider takes position divided by duration as its fraction, and the time text shows
        // both values after dividing them by 1,000,000.
        sliderView.setProgress(position/(float)duration);
        String time = AppUtils.formatDuration(position / 1000000) + "/" + AppUtils.formatDuration(duration/1000000);
        textTime.setText(time);
    }

    @Override
    public void onJNatMp4PlayerPlaying(long position, long duration) {
        image_play.setImageResource(R.drawable.ic_pause);
        sliderView.setProgress(position/(float)duration);
        String time = AppUtils.formatDuration(position / 1000000) + "/" + AppUtils.formatDuration(duration/1000000);
        textTime.setText(time);
    }

    @Override
    public void onJNatMp4PlayerRenderAudio(byte[] bytes, int length, int sampleRate) {
        // Decoded audio goes to playback stream 0 unless audio is muted app-wide, in which case it
        // is dropped.
        if (!AppUtils.isAudioMuted()) {
            SimplexAudioManager.getInstance().writePlayback(0, bytes, length, sampleRate);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JNat.getInstance().unloadMp4();
        SimplexAudioManager.getInstance().stopPlayout();
        playoutStopped = true;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("ACTION_REFRESH_DEVICE_CLOUD_TOKEN")) {

            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts audio only if onPause stopped it, so the first resume does not start playout a
        // second time after onCreate.
        if (playoutStopped) {
            playoutStopped = false;
            SimplexAudioManager.getInstance().startPlayout();
        }
        JNat.getInstance().setMp4Mode(0);
        // Computes the offset suffix the same way as queryCloudFiles, then lists either the day of
        // the pending file or today.
        if (needResumeRefresh) {
            Calendar la = Calendar.getInstance();

            int timeZone = la.get(Calendar.ZONE_OFFSET) + la.get(Calendar.DST_OFFSET);
            int nHourZone = timeZone / (60 * 60 * 1000);
            int nMinZone = Math.abs(timeZone / (60 * 1000) % 60);
            String zone = String.format(Locale.US, "%+03d:%02d", nHourZone, nMinZone);

            if (offsetFilename != null) {
                // The day is the part of the file name before the first underscore. It is also
                // marked as selected in the date view, so later searches use the same day.
                String date = offsetFilename.split("_")[0];

                cloudDateView.setRecentSelectedDate(date);
                final String tag = offsetFilename.split("_")[0] + "T00:00:00" + zone;
                Log.e("ww", tag);
                JNat.getInstance().getDeviceCloudFiles(mDevice.getDeviceId(), tag, new JNat.DeviceFilesCallback() {

                    @Override
                    public void onDeviceFilesReceived(List deviceFiles) {
                        onGetCloudVideos(tag, deviceFiles);
                    }

                    @Override
                    public void onDeviceFilesError(int errcode, long endtime) {
                        onErrorGetCloudFiles(errcode, endtime);
                    }
                });
            } else {
                final String tag = AppUtils.formatDate(System.currentTimeMillis()) + "T00:00:00" + zone;
                Log.e("ww", tag);
                JNat.getInstance().getDeviceCloudFiles(mDevice.getDeviceId(), tag, new JNat.DeviceFilesCallback() {

                    @Override
                    public void onDeviceFilesReceived(List deviceFiles) {
                        onGetCloudVideos(tag, deviceFiles);
                    }

                    @Override
                    public void onDeviceFilesError(int errcode, long endtime) {
                        onErrorGetCloudFiles(errcode, endtime);
                    }
                });
            }
        }
    }

    @Override
    public void onVideoViewSingleTap(JVideoView videoView, int channel) {
        if (mDevice.getDeviceType() == 21) {
            int nRenderIdx = 0;
            if (videoView == moveVideoView.getVideoView()) {
                nRenderIdx = 1;
            } else if (videoView == moveVideoView2.getVideoView()) {
                nRenderIdx = 2;
            }
            Log.e("qqq", "onVideoViewSingleTap " + nRenderIdx);
            // tapping a small view swaps its picture with the main view
            if (nRenderIdx > 0) {
                int nOldRenderIdx = this.videoView.getRenderIndex();
                this.videoView.setRenderIndex(videoView.getRenderIndex());
                videoView.setRenderIndex(nOldRenderIdx);
                return;
            }
        }

        // Any other tap toggles the playback control bar, with a slide animation.
        if (layout_video_bar.getVisibility() == View.GONE) {

            layout_video_bar.setVisibility(View.VISIBLE);
            layout_video_bar.startAnimation(anim_slide_in_bottom);
        } else if (layout_video_bar.getVisibility() == View.VISIBLE) {
            layout_video_bar.startAnimation(anim_slide_out_bottom);
            layout_video_bar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoViewDoubleTap(JVideoView videoView, int channel) {

    }

    @Override
    public void onVideoViewFling(JVideoView videoView, int channel, int direction, int distance) {

    }

    @Override
    public void onVideoViewVisitorNumberChange(JVideoView videoView, String deviceId, int visitor) {

    }

    @Override
    public void onVideoViewSizeChange(JVideoView videoView, String deviceId, int channel, int width, int height) {

    }

    @Override
    public void onVideoPts(JVideoView videoView, long pts) {

    }

    /**
     * Adds a 1-pixel bottom offset under each list row, which leaves a thin gap between rows.
     */
    private class BottomDividerDecoration extends RecyclerView.ItemDecoration{

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(0, 0, 0, 1);
        }
    }
}
