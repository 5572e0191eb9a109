/*
 * Shows a live view of one camera device across three render slots: a large main video view and
 * two half-width movable views stacked under it. Around them sit capture, recording, flip,
 * video-mode, zoom, two-way audio, preset, light and splice controls. onCreate reads the device
 * from the intent, and initView sizes the views from the screen width and wires every listener.
 * onResume starts the connection through adapterConnect and may refresh today's cloud file list;
 * the connection callbacks then enable controls or offer a retry. The shared isReject flag decides
 * whether onDisconnect reconnects, and onConfigurationChanged swaps the layout between the
 * portrait stack and full-screen landscape.
 */
package com.lanlafen.video.x;

import app.util.CommonUtils;
import app.device.CloudFileSet;
import app.device.CloudVideoItem;
import app.device.DeviceInfo;
import app.device.DeviceManager;

import app.db.AppPrefs;
import app.db.PresetStore;

import app.core.BroadcastHelper;
import app.core.DeviceModelRegistry;
import app.core.DevicePowerHelper;
import app.core.ImageCache;
import app.core.SimplexAudioManager;

import app.util2.AppUtils;
import app.util2.DeviceUrlBuilder;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import dialog.LoadingDialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lanlafen.CloudListActivity;
import com.lanlafen.XPlaybackActivity;
import com.lanlafen.XPlaybackActivity2;
import com.lanlafen.adapter.CloudListAdapter2;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.JNat;
import com.lanlafen.core.JVideoView;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.device.settings.DeviceSettingsActivity;
import com.lanlafen.video.VideoUtils;
import com.lanlafen.video.widget.JTopRecyclerView;
import com.lanlafen.video.widget.JVideoToolsView;
import com.lanlafen.video.widget.PresetView;
import com.lanlafen.video.widget.VideoMoveView;
import com.lanlafen.video.widget.VoiceCallView;
import com.lanlafen.widget.ActionSheet;
import com.lanlafen.widget.FlickerView;
import com.lanlafen.widget.JLoadingView;
import com.lanlafen.widget.JTopBar;
import com.lanlafen.widget.PowerView;
import com.lanlafen.widget.SignalView;
import com.lanlafen.widget.VideoModeView;
import com.lanlafen.widget.ZoomView;
import com.x.srihome.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class XReal3VideoActivity extends BaseActivity implements JVideoView.VideoViewListener, DevicePowerHelper.PowerChangeListener {
    private static final String TAG = "Video";
    /**
     * Main-thread handler that runs delayStopRecordRunnable when a push-to-talk press ends. Both
     * voice listeners remove pending posts of that runnable at press start, so a stop queued by
     * the previous release cannot cut off a new press.
     */
    Handler mDelayStopRecordHandler = new Handler(Looper.getMainLooper());
    RelativeLayout layout_button_volume, layout_button_volume2;
    /**
     * Seven separate request channels, each with its own session; onDestroy resets all seven.
     * wakeupGetter also carries the pre-connect version query and its completion listener, and its
     * session is reset whenever the screen gives up on the device (back, pause, cancelled
     * password).
     */
    DeviceCommands wakeupGetter = new DeviceCommands(), presetSetter = new DeviceCommands(), flipVideoSetter = new DeviceCommands(), controlSetter = new DeviceCommands(), brightnessSetter = new DeviceCommands(), spliceSetter = new DeviceCommands(), lightSetter = new DeviceCommands();
    /**
     * Wall-clock time of the last cloud-list refresh scheduled by onResume; a resume less than
     * 1000 ms after it schedules nothing new.
     */
    long resumeTimstamp = 0;
    JTopRecyclerView topRecyclerView;
    GridLayoutManager mGridLayoutManager;
    CloudListAdapter2 mAdapter;
    JLoadingView loadingView;
    RelativeLayout layout_connect_fail;
    /**
     * True while the screen is leaving, paused, or has accepted a connection failure; onDisconnect
     * reconnects only while it is false, and onResume clears it.
     */
    boolean isReject = false;
    TextView text_mode, text_mode2;
    VideoMoveView moveVideoView, moveVideoView2;
    RelativeLayout layout_button_capture, layout_button_capture2;
    RelativeLayout layout_button_record, layout_button_record2;
    RelativeLayout layout_button_mode, layout_button_mode2;
    RelativeLayout layout_button_flip, layout_button_flip2;
    RelativeLayout layout_full_screen, layout_full_screen2;
    RelativeLayout layout_button_zoom2;
    LinearLayout layout_record_state;
    ZoomView zoomView;
    PowerView powerView;
    SignalView signalView;
    ImageView image_flip, image_flip2;
    ImageView image_volume, image_volume2;
    TextView text_connect_fail;
    /**
     * -1 until a successful version reply, then 1 or 0 from that reply's playback flag. The
     * playback tool (type 5) does nothing while this is -1.
     */
    int newPlaybackState = -1;
    /**
     * Ends a push-to-talk turn: stops the microphone and, unless the user muted the speaker,
     * restarts playout. Nothing happens while AppUtils reports the audio path busy.
     */
    private Runnable delayStopRecordRunnable = new Runnable() {
        @Override
        public void run() {
            if (!AppUtils.isAudioBusy()) {
                SimplexAudioManager.getInstance().stopRecording();
                if (!isMute)
                    SimplexAudioManager.getInstance().startPlayout();
            }
        }
    };
    JVideoView videoView;
    VideoUtils.DeviceControlHandler mDeviceControlVideoListenerImpl;
    JVideoView lastFullVideoView;
    VideoUtils.ZoomControlHandler mZoomViewListenerImpl;
    LinearLayout layout_page_top, layout_page_top2;
    HorizontalScrollView layout_page_bottom;
    JTopBar topBar;
    JVideoToolsView videoToolsView;
    VideoModeView videoModeView;
    LoadingDialog mDialog;
    VoiceCallView voiceCallView;
    FrameLayout layout_video;
    DeviceInfo mDevice;
    FlickerView flickerView;
    /**
     * Current splice values shown by topRecyclerView. They are loaded from the device, set
     * directly from the slider position, or stepped by one with the buttons, which clamp them to
     * 900..1100.
     */
    int mSpliceParam1;
    int mSpliceParam2;
    /**
     * User's speaker mute choice; the volume button flips it, and it stops playout from being
     * restarted after a talk turn or on resume.
     */
    boolean isMute = false;
    private Animation anim_scale_in, anim_scale_out;

    /**
     * Loads per-device settings and wires the feature panels. The version query on presetSetter
     * updates DeviceManager and mDevice, then enables the preset tool and the settings button.
     * Light controls are set up for record-list models and splice controls for one product id.
     * Runs from initView and again after a new password or bind code is accepted, so it can
     * register the same listeners more than once.
     */
    private void initUIConfigs() {
        presetSetter.getDeviceVersion(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {
            @Override
            public void onRecord(String deviceId, int errorCode, int deviceType, String version, int priority, boolean hasApk, long product, boolean bNewPlayback) {
                // Only a successful reply is applied; on an error the settings button stays hidden
                // as initView left it and newPlaybackState stays -1.
                if (errorCode == 0) {
                    Log.e("qq", "aa " + version);
                    newPlaybackState = bNewPlayback ? 1 : 0;
                    // The version string is turned into a number once by parseVersion and stored
                    // in both DeviceManager and mDevice, so the later comparisons against parsed
                    // "9.1.1" and "9.23.1" work on numbers.
                    DeviceManager.getInstance().setDeviceUpdateTime(mDevice.getDeviceId(), JNat.getInstance().parseVersion(version));
                    DeviceManager.getInstance().setDeviceTimestamp(mDevice.getDeviceId(), product);
                    DeviceManager.getInstance().setDeviceStatus(mDevice.getDeviceId(), priority);
                    mDevice.setVersion(JNat.getInstance().parseVersion(version));
                    mDevice.setProductId(product);
                    mDevice.setPriority(priority);
                    Log.e("qq", "aa " + JNat.getInstance().formatVersion(mDevice.getVersion()) + " " + mDevice.getVersion());
                    // Both conditions are needed: a version at or above parsed "9.1.1" and
                    // priority exactly 1. A priority-2 user on a new firmware still gets the
                    // preset tool disabled.
                    if (mDevice.getVersion() >= JNat.getInstance().parseVersion("9.1.1") && mDevice.getPriority() == 1) {
                        videoToolsView.setPresetEnabled(true);
                    } else {
                        videoToolsView.setPresetEnabled(false);
                    }
                    // The settings button opens DeviceSettingsActivity with this priority passed
                    // as "accessLevel"; it is shown only for priorities 1 and 2.
                    if (mDevice.getPriority() == 1 || mDevice.getPriority() == 2) {
                        topBar.setRightButtonHidden(false);
                    } else {
                        topBar.setRightButtonHidden(true);
                    }
                    // In right-to-left locales the bottom tool strip is scrolled to its far end
                    // after 100 ms, once both views have been measured. The target x is the tools
                    // width minus the strip width, for example 900 - 600 = 300 px.
                    if (TextUtils.getLayoutDirectionFromLocale(java.util.Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                        postMainDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layout_page_bottom.smoothScrollTo(videoToolsView.getMeasuredWidth() - layout_page_bottom.getMeasuredWidth(), 0);
                            }
                        }, 100);
                    }
                }
            }
        });
        // Reads the current light mode and white-light brightness on channel 0 and pushes them
        // into topRecyclerView, so its controls open showing the device state.
        if (DeviceModelRegistry.getInstance().isModelInRecordList(mDevice.getProductId())) {
            lightSetter.getHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.HumaniodLightCallback() {
                @Override
                public void onHumaniodLightResult(String s, int errorCode, int i, int lightMode) {
                    topRecyclerView.setLightMode(lightMode);
                }
            });
            brightnessSetter.getWhiteLightBrightness(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.WhiteLightBrightnessCallback() {
                @Override
                public void onStatus(String s, int errorCode, int i, int brightness) {
                    topRecyclerView.setLightBrightness(brightness);
                }
            });
            // Slider changes send a new brightness, and the device's reply is ignored. Item taps
            // send a light mode, and the reply's mode is written back into the panel.
            topRecyclerView.setOnLightControlListener(new JTopRecyclerView.LightControlListener() {
                @Override
                public void onBrightnessChanged(int brightness) {
                    brightnessSetter.setDeviceWhiteLightBrightness(mDevice.getDeviceId(), mDevice.getDevicePassword(), brightness, 0, new DeviceCommands.WhiteLightCallback() {
                        @Override
                        public void onResult(String id, int errorCode, int channel, int result) {

                        }
                    });
                }

                @Override
                public void onItemClick(int item) {
                    lightSetter.setDeviceHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(), item, 0, new DeviceCommands.LightStateCallback() {
                        @Override
                        public void onLightStateResult(String s, int errorCode, int i, int lightMode) {
                            topRecyclerView.setLightMode(lightMode);
                        }
                    });
                }
            });
        }
        // Splice controls exist only for this exact product id; updateVideoViewScaleSize checks
        // the same id.
        if (mDevice.getProductId() == 230000007789L) {
            topRecyclerView.setOnSpliceControlListener(new JTopRecyclerView.SpliceControlListener() {
                // The slider changes only the side named by sliceType, but every write sends both
                // values so the device receives the full pair.
                @Override
                public void onSpliceSliderChanged(int sliceType, int position) {
                    if (sliceType == 0) {
                        mSpliceParam1 = position;
                    } else {
                        mSpliceParam2 = position;
                    }
                    // At most one tracked loading dialog: the previous one is dismissed and the
                    // new one is stored in mDialog. Each reply dismisses its own dialog and clears
                    // mDialog only if it still points to that dialog, so a newer request's dialog
                    // is not dropped.
                    if (mDialog != null) mDialog.dismiss();
                    final LoadingDialog dialog = DialogHelper.createLoadingDialog(mContext);
                    mDialog = dialog;
                    // spliceSetter is shared with the initial read, which sets option 3000, so
                    // each write sets 15000 again before calling.
                    spliceSetter.setChannelOption(15000);
                    spliceSetter.setSpliceParams(mDevice.getDeviceId(), mDevice.getDevicePassword(), mSpliceParam1, mSpliceParam2, 1, new DeviceCommands.SpliceParamsCallback() {
                        @Override
                        public void onFiveInts(String id, int errorCode, int channel, int splice1, int splice2) {
                            dialog.dismiss();
                            if (mDialog == dialog) mDialog = null;
                        }
                    });
                }

                // Step up by one and cap at 1100, so 1100 stays 1100; the new pair is shown before
                // it is sent.
                @Override
                public void onSpliceAction(int sliceType) {
                    if (sliceType == 0) {
                        mSpliceParam1++;
                        if (mSpliceParam1 > 1100) mSpliceParam1 = 1100;
                    } else {
                        mSpliceParam2++;
                        if (mSpliceParam2 > 1100) mSpliceParam2 = 1100;
                    }
                    topRecyclerView.setSpliceValues(mSpliceParam1, mSpliceParam2);
                    if (mDialog != null) mDialog.dismiss();
                    final LoadingDialog dialog = DialogHelper.createLoadingDialog(mContext);
                    mDialog = dialog;
                    spliceSetter.setChannelOption(15000);
                    spliceSetter.setSpliceParams(mDevice.getDeviceId(), mDevice.getDevicePassword(), mSpliceParam1, mSpliceParam2, 1, new DeviceCommands.SpliceParamsCallback() {
                        @Override
                        public void onFiveInts(String id, int errorCode, int channel, int splice1, int splice2) {
                            dialog.dismiss();
                            if (mDialog == dialog) mDialog = null;
                        }
                    });
                }

                // Step down by one with a floor of 900, so 900 stays 900; it then follows the same
                // show, dialog and send steps as the step-up button.
                @Override
                public void onSpliceDirection(int sliceType) {
                    if (sliceType == 0) {
                        mSpliceParam1--;
                        if (mSpliceParam1 < 900) mSpliceParam1 = 900;
                    } else {
                        mSpliceParam2--;
                        if (mSpliceParam2 < 900) mSpliceParam2 = 900;
                    }
                    topRecyclerView.setSpliceValues(mSpliceParam1, mSpliceParam2);
                    if (mDialog != null) mDialog.dismiss();
                    final LoadingDialog dialog = DialogHelper.createLoadingDialog(mContext);
                    mDialog = dialog;
                    spliceSetter.setChannelOption(15000);
                    spliceSetter.setSpliceParams(mDevice.getDeviceId(), mDevice.getDevicePassword(), mSpliceParam1, mSpliceParam2, 1, new DeviceCommands.SpliceParamsCallback() {
                        @Override
                        public void onFiveInts(String id, int errorCode, int channel, int splice1, int splice2) {
                            dialog.dismiss();
                            if (mDialog == dialog) mDialog = null;
                        }
                    });
                }
            });
            // Initial read of both splice values; the reply fills the fields and the panel without
            // checking errorCode.
            spliceSetter.setChannelOption(3000);
            spliceSetter.getSpliceParams(mDevice.getDeviceId(), mDevice.getDevicePassword(), 1, new DeviceCommands.SpliceParamsListener() {
                @Override
                public void onFiveInts(String id, int errorCode, int channel, int splice1, int splice2) {
                    mSpliceParam1 = splice1;
                    mSpliceParam2 = splice2;
                    topRecyclerView.setSpliceValues(mSpliceParam1, mSpliceParam2);
                }
            });
        }
    }

    /**
     * Merges the fetched cloud records into the device's stored file set and saves the merged
     * result through updateCloudToken. The list is shown only if the device supports recent files,
     * and it is redrawn in every case.
     */
    private void onGetCloudVideos(String token, java.util.List<CloudVideoItem> records) {
        CloudFileSet fileSet = DeviceManager.getInstance().loadDeviceRecord(mDevice.getDeviceId());
        DeviceManager.getInstance().updateCloudToken(mDevice.getDeviceId(), fileSet.mergeFiles(records));
        if (mDevice.supportsRecentFiles()) {
            topRecyclerView.getRecyclerView().setVisibility(View.VISIBLE);
        } else {
            topRecyclerView.getRecyclerView().setVisibility(View.INVISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Starts a connection to the device. Group-E models first get a version query with channel
     * options 1000 and 30000, and connectToV2 runs only when that query answers; its reply fields
     * are not read. If wakeupGetter's completion callback fires instead, isReject is set and the
     * retry layout is shown. Every other model connects at once with connectTo. Both paths use the
     * address built by DeviceUrlBuilder from id, product and type.
     */
    public void adapterConnect(DeviceInfo device) {
        if (DeviceModelRegistry.getInstance().isModelGroupE(device.getProductId())) {
            wakeupGetter.setChannelOption(1000);
            wakeupGetter.setChannelPriority(30000);
            wakeupGetter.setStateListener(new DeviceCommands.CompletionCallback() {
                @Override
                public void onComplete() {
                    // Setting isReject here stops onDisconnect from starting another attempt while
                    // the failure layout waits for a tap.
                    isReject = true;
                    layout_connect_fail.setVisibility(View.VISIBLE);
                    text_connect_fail.setText(mContext.getString(R.string.connect_failed));
                }
            });
            wakeupGetter.getDeviceVersion(device.getDeviceId(), device.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {
                @Override
                public void onRecord(String deviceId, int subtype, int deviceType, String version, int childrenVersion, boolean hasApk, long timeStamp, boolean isSupportNewPlayback) {
                    JNat.getInstance().connectToV2(device.getDeviceId(), device.getDevicePassword(), DeviceUrlBuilder.build(device.getDeviceId(), device.getProductId(), device.getDeviceType()), false);
                }
            });
        } else {
            JNat.getInstance().connectTo(device.getDeviceId(), device.getDevicePassword(), DeviceUrlBuilder.build(device.getDeviceId(), device.getProductId(), device.getDeviceType()));
        }
    }

    /**
     * Only these two actions reach onReceiveBroadcast.
     */
    @Override
    protected IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastHelper.Actions.videoViewChangeAction);
        filter.addAction("ACTION_REFRESH_DEVICE_CLOUD_TOKEN");
        return filter;
    }

    /**
     * Finds and sizes the views for portrait, wires every listener, and ends with initUIConfigs
     * and updateVideoViewScaleSize. It reads mDevice throughout, so the device must already be
     * loaded by onCreate.
     */
    @Override
    protected void initView() {
        loadingView = findViewById(R.id.loadingView);
        layout_record_state = findViewById(R.id.layout_record_state);
        layout_record_state.setVisibility(View.GONE);
        flickerView = findViewById(R.id.flickerView);
        topBar = findViewById(R.id.topbar);
        topBar.setTitle(mDevice.getDeviceName());
        topBar.setRightButtonHidden(true);
        // This bar is not the C9 one that BaseActivity wires, so its back button goes to Back here.
        topBar.setOnLeftButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Opens settings with the device as DeviceManager currently holds it rather than the
        // intent copy, plus the priority that initUIConfigs stored.
        topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DeviceSettingsActivity.class);
                intent.putExtra("device", DeviceManager.getInstance().getDevice(mDevice.getDeviceId()));
                intent.putExtra("accessLevel", mDevice.getPriority());
                mContext.startActivity(intent);
            }
        });
        // One span, so the cloud items under the video are listed one per row.
        int spanCount = 1;
        mGridLayoutManager = new GridLayoutManager(mContext, spanCount);
        topRecyclerView = findViewById(R.id.topRecyclerView);
        topRecyclerView.getRecyclerView().setLayoutManager(mGridLayoutManager);
        mAdapter = new CloudListAdapter2(mContext, mDevice);
        topRecyclerView.getRecyclerView().setAdapter(mAdapter);
        mAdapter.setOnItemListener(new CloudListAdapter2.OnCloudItemClickListener() {
            @Override
            public void onItemClick(View v, String startTime) {
                Intent intent = new Intent(mContext, CloudListActivity.class);
                intent.putExtra("device", mDevice);
                intent.putExtra("filename", startTime);
                mContext.startActivity(intent);
            }
        });
        // The main view and both small views live inside topRecyclerView. Render indices 0, 1 and
        // 2 decide which stream each shows; a single tap on a small view swaps its index with the
        // main view's.
        layout_video = topRecyclerView.findViewById(R.id.layout_video);
        videoView = topRecyclerView.findViewById(R.id.jVideoView44);
        videoView.setRenderIndex(0);
        lastFullVideoView = videoView;
        videoView.setJVideoViewListener(this);
        moveVideoView = topRecyclerView.findViewById(R.id.videoMoveView1);
        moveVideoView.getVideoView().setRenderIndex(1);
        moveVideoView.getVideoView().setJVideoViewListener(this);
        moveVideoView2 = topRecyclerView.findViewById(R.id.videoMoveView2);
        moveVideoView2.getVideoView().setRenderIndex(2);
        moveVideoView2.getVideoView().setJVideoViewListener(this);
        // Portrait sizing from the screen width, evaluated left to right. With 1080 px and
        // dpToPx(45) giving 135, the main height is 1080*9/16 = 607 and layout_video is 607*2 +
        // 135 = 1349 px tall. This leaves one 16:9 row for the main view and one for the pair of
        // small views.
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_video.getLayoutParams();
        layoutParams.topMargin = CommonUtils.dpToPx(mContext, 45);
        layoutParams.height = dm.widthPixels * 9 / 16 * 2 + CommonUtils.dpToPx(mContext, 45);
        layout_video.setLayoutParams(layoutParams);

        // The offset range runs from the main height plus 105 dp to the layout height plus 105 dp;
        // with 105 dp as 315 px that is 922..1664.
        topRecyclerView.setOffsetRange(dm.widthPixels * 9 / 16 + CommonUtils.dpToPx(mContext, 105), layoutParams.height + CommonUtils.dpToPx(mContext, 105));
        // The cloud list starts hidden and is shown below if the stored cloud state allows it, or
        // later when a fetch returns.
        topRecyclerView.getRecyclerView().setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        frameLayout.height = dm.widthPixels * 9 / 16;
        videoView.setLayoutParams(frameLayout);
        // Each small view is half the width at 16:9, so 540 x 303 for a 1080 px screen. The top
        // margin equals the main view's height plus its top margin so the pair sits right under
        // it, and the second one starts at x = 540.
        FrameLayout.LayoutParams frameLayout2 = (FrameLayout.LayoutParams) moveVideoView.getLayoutParams();
        frameLayout2.width = dm.widthPixels / 2;
        frameLayout2.height = dm.widthPixels / 2 * 9 / 16;
        frameLayout2.topMargin = frameLayout.height + frameLayout.topMargin;
        moveVideoView.setLayoutParams(frameLayout2);
        FrameLayout.LayoutParams frameLayout3 = (FrameLayout.LayoutParams) moveVideoView2.getLayoutParams();
        frameLayout3.width = dm.widthPixels / 2;
        frameLayout3.height = dm.widthPixels / 2 * 9 / 16;
        frameLayout3.leftMargin = dm.widthPixels / 2;
        frameLayout3.topMargin = frameLayout.height + frameLayout.topMargin;
        moveVideoView2.setLayoutParams(frameLayout3);
        videoToolsView = findViewById(R.id.videoToolsView);
        layout_page_top = (LinearLayout) findViewById(R.id.layout_page_top);
        layout_page_top2 = (LinearLayout) findViewById(R.id.layout_page_top2);
        layout_page_bottom = (HorizontalScrollView) findViewById(R.id.layout_page_bottom);
        videoModeView = (VideoModeView) findViewById(R.id.videoModeView);
        // Mode 0 is shown first. A pick hides the picker, saves the mode per device through
        // DeviceUrlBuilder, and sends it as a plain command with code 0xff.
        videoModeView.setMode(0);
        videoModeView.setOnVideoModeClickListener(new VideoModeView.OnVideoModeClickListener() {
            @Override
            public void onModeSelected(View v, int mode) {
                videoModeView.setVisibility(View.GONE);
                DeviceUrlBuilder.saveVideoMode(mDevice.getDeviceId(), mode);
                DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0xff, mode);
            }
        });

        // Tool types: 5 opens playback and chooses the activity from newPlaybackState; 1 changes
        // the panel layout at its own height; every other type uses a 360 dp panel, and type 2
        // also reloads channel-0 presets.
        videoToolsView.setOnToolsItemClickListener(new JVideoToolsView.ToolsItemClickListener() {
            @Override
            public void onItemClick(View v, int type) {
                if (type == 5) {
                    // While the version reply has not arrived, the playback tap is ignored. Once
                    // it has, 1 opens XPlaybackActivity and 0 opens XPlaybackActivity2.
                    if (newPlaybackState != -1) {
                        if (newPlaybackState == 1) {
                            Intent intent = new Intent(mContext, XPlaybackActivity.class);
                            intent.putExtra("device", mDevice);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, XPlaybackActivity2.class);
                            intent.putExtra("device", mDevice);
                            mContext.startActivity(intent);
                        }
                    }
                } else {
                    if (type == 1) {
                        topRecyclerView.setLayoutType(mDevice.getDeviceId(), type);
                    } else {
                        topRecyclerView.setLayoutTypeWithHeight(mDevice.getDeviceId(), type, CommonUtils.dpToPx(mContext, 360));
                        if (type == 2) {
                            topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), 0);
                        }
                    }
                }
            }
        });
        layout_button_capture = (RelativeLayout) findViewById(R.id.layout_button_capture);
        layout_button_mode = findViewById(R.id.layout_button_mode);
        layout_button_volume = findViewById(R.id.layout_button_volume);
        layout_button_record = (RelativeLayout) findViewById(R.id.layout_button_record);
        layout_button_flip = (RelativeLayout) findViewById(R.id.layout_button_flip);
        layout_full_screen = findViewById(R.id.layout_full_screen);
        layout_button_capture2 = (RelativeLayout) findViewById(R.id.layout_button_capture2);
        layout_button_mode2 = findViewById(R.id.layout_button_mode2);
        layout_button_volume2 = findViewById(R.id.layout_button_volume2);
        layout_button_record2 = (RelativeLayout) findViewById(R.id.layout_button_record2);
        layout_button_flip2 = (RelativeLayout) findViewById(R.id.layout_button_flip2);
        layout_full_screen2 = findViewById(R.id.layout_full_screen2);
        image_flip = findViewById(R.id.flip);
        image_volume = findViewById(R.id.volume);
        image_flip2 = findViewById(R.id.flip2);
        image_volume2 = findViewById(R.id.volume2);
        // Each portrait button and its landscape twin (suffix 2) share one branch in onClick.
        layout_button_capture.setOnClickListener(this);
        layout_button_volume.setOnClickListener(this);
        layout_button_record.setOnClickListener(this);
        layout_button_mode.setOnClickListener(this);
        layout_button_flip.setOnClickListener(this);
        layout_full_screen.setOnClickListener(this);
        layout_button_capture2.setOnClickListener(this);
        layout_button_volume2.setOnClickListener(this);
        layout_button_record2.setOnClickListener(this);
        layout_button_mode2.setOnClickListener(this);
        layout_button_flip2.setOnClickListener(this);
        layout_full_screen2.setOnClickListener(this);
        text_mode = (TextView) findViewById(R.id.text_mode);
        text_mode2 = (TextView) findViewById(R.id.text_mode2);
        // The zoom button stays hidden until onConnected finds capability bit 8.
        layout_button_zoom2 = (RelativeLayout) findViewById(R.id.layout_button_zoom2);
        layout_button_zoom2.setOnClickListener(this);
        layout_button_zoom2.setVisibility(View.GONE);
        zoomView = (ZoomView) findViewById(R.id.zoomView);
        // The zoom and device-control handlers both send through controlSetter and act on the main
        // videoView object, whichever stream it currently renders.
        mZoomViewListenerImpl = new VideoUtils.ZoomControlHandler(mContext, mDevice, videoView, controlSetter);
        zoomView.setZoomViewListener(mZoomViewListenerImpl);
        powerView = findViewById(R.id.powerView);
        signalView = findViewById(R.id.signalView);
        // Battery and signal stay hidden until onPowerChange reports values above zero.
        powerView.setVisibility(View.GONE);
        signalView.setVisibility(View.GONE);
        layout_connect_fail = findViewById(R.id.layout_connect_fail);
        text_connect_fail = findViewById(R.id.text_connect_fail);
        layout_connect_fail.setOnClickListener(this);
        mDeviceControlVideoListenerImpl = new VideoUtils.DeviceControlHandler(mContext, mDevice, videoView, controlSetter);
        // The portrait talk view inside topRecyclerView and the landscape voiceCallView get
        // identical listeners. onConfigurationChanged copies the calling state from one to the
        // other on each rotation.
        topRecyclerView.getVoiceCallView().setVoiceCallViewListener(new VoiceCallView.CallStateListener() {
            @Override
            public void onPressStart() {
                // Playout is stopped before recording starts, so speaker and microphone are not
                // run together. The bitrate limit comes from the model and firmware version.
                mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
                if (!AppUtils.isAudioBusy()) {
                    SimplexAudioManager.getInstance().stopPlayout();
                    SimplexAudioManager.getInstance().startRecording(mContext, DeviceModelRegistry.getInstance().getBitrateLimit(mDevice.getProductId(), mDevice.getVersion()), 0);
                }
            }

            // Starts playout and recording together.
            @Override
            public void onMuteEnabled() {
                SimplexAudioManager.getInstance().startPlayout();
                SimplexAudioManager.getInstance().startRecording(mContext, DeviceModelRegistry.getInstance().getBitrateLimit(mDevice.getProductId(), mDevice.getVersion()), 0);
            }

            @Override
            public void onCallStarted() {
            }

            @Override
            public void onCallEnded() {

            }

            // Posting the stop instead of calling it keeps it cancellable by the next
            // onPressStart, which removes pending posts of the same runnable.
            @Override
            public void onPressEnd() {
                mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable, 0);
            }

            // Stops only the microphone; playout is left as it was.
            @Override
            public void onMuteDisabled() {
                SimplexAudioManager.getInstance().stopRecording();
            }
        });
        // Landscape talk view: it is hidden in portrait and shown by onConfigurationChanged or
        // setControlPageShow when the device has capability bit 2.
        voiceCallView = (VoiceCallView) findViewById(R.id.voiceCallView);
        voiceCallView.setButtonSizes(50, 40, 10, true);
        voiceCallView.setStatusStyle(R.dimen.voice_call_text_size, 0xFFEEEEEE);
        voiceCallView.setVisibility(View.INVISIBLE);
        voiceCallView.setVoiceCallViewListener(new VoiceCallView.CallStateListener() {
            @Override
            public void onPressStart() {
                mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
                if (!AppUtils.isAudioBusy()) {
                    SimplexAudioManager.getInstance().stopPlayout();
                    SimplexAudioManager.getInstance().startRecording(mContext, DeviceModelRegistry.getInstance().getBitrateLimit(mDevice.getProductId(), mDevice.getVersion()), 0);
                }
            }

            @Override
            public void onMuteEnabled() {
                SimplexAudioManager.getInstance().startPlayout();
                SimplexAudioManager.getInstance().startRecording(mContext, DeviceModelRegistry.getInstance().getBitrateLimit(mDevice.getProductId(), mDevice.getVersion()), 0);
            }

            @Override
            public void onCallStarted() {

            }

            @Override
            public void onCallEnded() {

            }

            @Override
            public void onPressEnd() {
                mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable, 0);
            }

            @Override
            public void onMuteDisabled() {
                SimplexAudioManager.getInstance().stopRecording();
            }
        });
        topRecyclerView.getDeviceControlView().setDeviceControlViewListener(mDeviceControlVideoListenerImpl);
        topRecyclerView.getPresetView().setOnPresetViewListener(new PresetListenerImpl());
        // Dragging and movement stay off in portrait; onConfigurationChanged turns them on in
        // landscape.
        videoView.setDragEnable(false);
        videoView.setRenderMode(0);
        moveVideoView.getVideoView().setRenderMode(0);
        moveVideoView2.getVideoView().setRenderMode(0);
        // Uses the cached cloud state to show the list straight away when the device supports
        // recent files and the stored state is 3 or less, before any fetch in onResume.
        CloudFileSet fileSet = DeviceManager.getInstance().loadDeviceRecord(mDevice.getDeviceId());

        if (mDevice.supportsRecentFiles()) {
            if (fileSet.getCloudState() <= 3) {
                topRecyclerView.getRecyclerView().setVisibility(View.VISIBLE);
            }
        }
        // Runs after every view above is found, because its replies write into videoToolsView,
        // topBar and topRecyclerView.
        initUIConfigs();
        updateVideoViewScaleSize();
    }

    /**
     * In landscape, Back only requests portrait and stays on the screen. Otherwise it sets
     * isReject first so any onDisconnect that follows does not reconnect, resets the wake-up
     * session, stops the preview and finishes.
     */
    @Override
    public void onBackPressed() {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        isReject = true;
        wakeupGetter.resetSession();
        VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
        finish();
    }

    /**
     * Routes every button in both layouts. Portrait and landscape twins share a branch, and the
     * zoom and mode panels close each other so only one is open at a time.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.layout_button_zoom2) {
            videoModeView.setVisibility(View.GONE);
            if (zoomView.getVisibility() == View.GONE) {
                zoomView.setVisibility(View.VISIBLE);
            } else {
                zoomView.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.layout_connect_fail) {
            // Retry from the failure layout: shows loading, hides the layout and starts
            // adapterConnect again.
            loadingView.setVisibility(View.VISIBLE);
            layout_connect_fail.setVisibility(View.GONE);
            adapterConnect(mDevice);
        } else if (viewId == R.id.layout_button_ptz || viewId == R.id.layout_full_screen2) {
            // Only the orientation is requested here; the view sizes change in
            // onConfigurationChanged.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (viewId == R.id.layout_full_screen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (viewId == R.id.layout_button_flip2 || viewId == R.id.layout_button_flip) {
            // Both flip icons turn together between 0 and 180 degrees, based on image_flip's
            // current rotation. The flip command for channel 0 is sent right after, and only error
            // 8 shows a message.
            if (image_flip.getRotation() == 0) {
                image_flip.animate().rotation(180);
                image_flip2.animate().rotation(180);
            } else {
                image_flip.animate().rotation(0);
                image_flip2.animate().rotation(0);
            }
            flipVideoSetter.flipVideoFrame(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.FlipVideoFrameListener() {
                @Override
                public void onEvent(String id, int errorCode) {
                    if (errorCode == 8) {
                        ToastHelper.showShortToast(mContext, R.string.no_permission);
                    }
                }
            });
        } else if (viewId == R.id.layout_button_mode2 || viewId == R.id.layout_button_mode) {
            // Closes the zoom panel and toggles the video-mode picker.
            zoomView.setVisibility(View.GONE);
            if (videoModeView.getVisibility() == View.GONE) {
                videoModeView.setVisibility(View.VISIBLE);
            } else {
                videoModeView.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.layout_button_capture2 || viewId == R.id.layout_button_capture) {
            // Captures all three slots one after another: main, first small, then second small
            // view. Each capture starts from the previous one's callback so they never overlap.
            // Every result shows its own toast through postMain, so three successes give three
            // toasts, each setting the unread image count to 1.
            VideoUtils.captureScaledScreenshot(mDevice.getDeviceId(), 0, mDevice.getDeviceType(), videoView.getRenderIndex(), new VideoUtils.ScreenshotCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        postMain(new Runnable() {
                            @Override
                            public void run() {
                                AppPrefs.getInstance().setLocalImageUnreadCount(mContext, mDevice.getDeviceId(), 1);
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
                    VideoUtils.captureScaledScreenshot(mDevice.getDeviceId(), 0, mDevice.getDeviceType(), moveVideoView.getVideoView().getRenderIndex(), new VideoUtils.ScreenshotCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                postMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppPrefs.getInstance().setLocalImageUnreadCount(mContext, mDevice.getDeviceId(), 1);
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
                            VideoUtils.captureScaledScreenshot(mDevice.getDeviceId(), 0, mDevice.getDeviceType(), moveVideoView2.getVideoView().getRenderIndex(), new VideoUtils.ScreenshotCallback() {
                                @Override
                                public void onResult(boolean success) {
                                    if (success) {
                                        postMain(new Runnable() {
                                            @Override
                                            public void run() {
                                                AppPrefs.getInstance().setLocalImageUnreadCount(mContext, mDevice.getDeviceId(), 1);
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
                            });
                        }
                    });
                }
            });
        } else if (viewId == R.id.layout_button_volume2 || viewId == R.id.layout_button_volume) {
            // Flips playout and both volume icons together; isMute is flipped only after the
            // branch has read its old value.
            if (isMute) {
                SimplexAudioManager.getInstance().startPlayout();
                image_volume.setImageResource(R.drawable.icon_volume_on);
                image_volume2.setImageResource(R.drawable.icon_volume_on);
            } else {
                SimplexAudioManager.getInstance().stopPlayout();
                image_volume.setImageResource(R.drawable.icon_volume_off);
                image_volume2.setImageResource(R.drawable.icon_volume_off);
            }
            isMute = !isMute;
        } else if (viewId == R.id.layout_button_record2 || viewId == R.id.layout_button_record) {
            // Recording state is read from stream 0 only. Stopping ends streams 0 and 1. Starting
            // tries stream 0 first, and stream 1, the unread count and the blinking indicator
            // follow only if it succeeded.
            if (JNat.getInstance().isRecordMp4(mDevice.getDeviceId(), 0)) {
                flickerView.stop();
                layout_record_state.setVisibility(View.GONE);
                JNat.getInstance().stopRecordMp4(mDevice.getDeviceId(), 0);
                JNat.getInstance().stopRecordMp4(mDevice.getDeviceId(), 1);
            } else {
                if (JNat.getInstance().startRecordMp4(mDevice.getDeviceId(), 0, ImageCache.getLocalRecordDir(), mDevice.getDeviceId())) {
                    JNat.getInstance().startRecordMp4(mDevice.getDeviceId(), 1, ImageCache.getLocalRecordDir(), mDevice.getDeviceId());
                    AppPrefs.getInstance().setLocalRecordUnreadCount(mContext, mDevice.getDeviceId(), 1);
                    layout_record_state.setVisibility(View.VISIBLE);
                    flickerView.start5();
                }
            }
        }
    }

    /**
     * Switches between layouts when the orientation changes. Landscape goes full screen without
     * the top bar: every video view fills the screen, the small views become movable, and the
     * control overlay and talk view appear. Portrait restores the sizes from initView and closes
     * the zoom panel. Both paths copy the talk state across and end with updateVideoViewScaleSize.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            topBar.setVisibility(View.GONE);
            DisplayMetrics dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();
            // In landscape the container, the offset range and the main view all take the full
            // screen height, for example 1080 px on a 2340 x 1080 screen, so the range collapses
            // to the single value 1080..1080.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_video.getLayoutParams();
            layoutParams.topMargin = CommonUtils.dpToPx(mContext, 0);
            layoutParams.height = dm.heightPixels;
            layout_video.setLayoutParams(layoutParams);

            topRecyclerView.setOffsetRange(layoutParams.height, layoutParams.height);

            FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) videoView.getLayoutParams();
            frameLayout.height = dm.heightPixels;
            videoView.setLayoutParams(frameLayout);

            // Both small views are resized to the whole screen with zero margins, so whichever is
            // on top covers the main view until it is moved. Only the second one re-centres itself
            // automatically.
            FrameLayout.LayoutParams frameLayout2 = (FrameLayout.LayoutParams) moveVideoView.getLayoutParams();
            frameLayout2.width = dm.widthPixels;
            frameLayout2.height = dm.heightPixels;
            frameLayout2.topMargin = 0;
            moveVideoView.setLayoutParams(frameLayout2);
            moveVideoView.setMoveEnable(true);
            moveVideoView.setAutoCenter(false);
            FrameLayout.LayoutParams frameLayout3 = (FrameLayout.LayoutParams) moveVideoView2.getLayoutParams();
            frameLayout3.width = dm.widthPixels;
            frameLayout3.height = dm.heightPixels;
            frameLayout3.leftMargin = 0;
            frameLayout3.topMargin = 0;
            moveVideoView2.setLayoutParams(frameLayout3);
            moveVideoView2.setMoveEnable(true);
            moveVideoView2.setAutoCenter(true);
            videoView.setDragEnable(true);
            layout_page_top.setVisibility(View.GONE);
            layout_page_bottom.setVisibility(View.GONE);
            // The control overlay is shown on entering landscape; single taps on the main view
            // toggle it after that.
            setControlPageShow(true);
            if (mDevice.hasCapabilityBit2(0)) {
                voiceCallView.setVisibility(View.VISIBLE);
            } else {
                voiceCallView.setVisibility(View.GONE);
            }
            // Carries an ongoing call and speaker mode from the portrait talk view into the
            // landscape one, which gets half the screen height, for example 540 px.
            voiceCallView.setCallingState(topRecyclerView.getVoiceCallView().isCalling(), topRecyclerView.getVoiceCallView().isSpeakerMode());
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) voiceCallView.getLayoutParams();
            layoutParams2.height = dm.heightPixels / 2;
            voiceCallView.setLayoutParams(layoutParams2);

        } else {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            topBar.setVisibility(View.VISIBLE);
            DisplayMetrics dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();
            // Same portrait formulas as initView, so rotating back gives the 1349 / 607 / 540 x
            // 303 sizes from its example on a 1080 px screen.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_video.getLayoutParams();
            layoutParams.topMargin = CommonUtils.dpToPx(mContext, 45);
            layoutParams.height = dm.widthPixels * 9 / 16 * 2 + CommonUtils.dpToPx(mContext, 45);
            layout_video.setLayoutParams(layoutParams);

            topRecyclerView.setOffsetRange(dm.widthPixels * 9 / 16 + CommonUtils.dpToPx(mContext, 105), layoutParams.height + CommonUtils.dpToPx(mContext, 105));
            FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) videoView.getLayoutParams();
            frameLayout.height = dm.widthPixels * 9 / 16;
            videoView.setLayoutParams(frameLayout);

            FrameLayout.LayoutParams frameLayout2 = (FrameLayout.LayoutParams) moveVideoView.getLayoutParams();
            frameLayout2.width = dm.widthPixels / 2;
            frameLayout2.height = dm.widthPixels / 2 * 9 / 16;
            frameLayout2.topMargin = frameLayout.height + frameLayout.topMargin;
            moveVideoView.setLayoutParams(frameLayout2);
            moveVideoView.setMoveEnable(false);
            FrameLayout.LayoutParams frameLayout3 = (FrameLayout.LayoutParams) moveVideoView2.getLayoutParams();
            frameLayout3.width = dm.widthPixels / 2;
            frameLayout3.height = dm.widthPixels / 2 * 9 / 16;
            frameLayout3.leftMargin = dm.widthPixels / 2;
            frameLayout3.topMargin = frameLayout.height + frameLayout.topMargin;
            moveVideoView2.setLayoutParams(frameLayout3);
            moveVideoView2.setMoveEnable(false);
            videoView.setDragEnable(false);
            // The zoom panel is closed on returning to portrait, while the video-mode picker is
            // left as it was.
            zoomView.setVisibility(View.GONE);
            layout_page_top.setVisibility(View.VISIBLE);
            layout_page_bottom.setVisibility(View.VISIBLE);
            setControlPageShow(false);
            voiceCallView.setVisibility(View.GONE);
            // Copies the call state back from the landscape talk view before it is hidden, so an
            // ongoing call shows in portrait.
            topRecyclerView.getVoiceCallView().setCallingState(voiceCallView.isCalling(), voiceCallView.isSpeakerMode());
        }
        // Runs after resizing because the scale mode depends on the new orientation.
        updateVideoViewScaleSize();
    }

    /**
     * Handles connection errors by code. 8 asks for a new password, saves it and reconnects;
     * cancelling leaves. 11 shows the retry layout with a rejection text. 12 shows a no-permission
     * dialog and leaves on confirm. 14 asks for a bind code and tries bindDevice. 13 changes
     * nothing, so the loading view stays up. Any other code shows the retry layout with the code
     * appended, for example "…:5".
     */
    @Override
    public void onConnectFailed(String id, int errorCode) {
        if (errorCode == 8) {
            loadingView.setVisibility(View.GONE);
            DialogHelper.createInputDialogWithCancel(mContext, mContext.getString(R.string.password_error), mContext.getString(R.string.input_password), "", new DialogHelper.TextInputCallback() {
                @Override
                public void onInput(String text) {
                    // The new password is saved through DeviceManager. initUIConfigs runs again
                    // after reconnecting so the version query uses the new password.
                    mDevice.setDevicePassword(text);
                    DeviceManager.getInstance().updateDevice(mDevice);
                    loadingView.setVisibility(View.VISIBLE);
                    adapterConnect(mDevice);
                    initUIConfigs();
                }
            }, new DialogHelper.NegativeCallback() {
                @Override
                public void onNegative() {
                    // Same exit steps as Back in portrait.
                    isReject = true;
                    wakeupGetter.resetSession();
                    VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
                    finish();
                }
            });
        } else if (errorCode == 11) {
            // The retry layout stays tappable, and isReject is not set, so a later disconnect can
            // still reconnect.
            loadingView.setVisibility(View.GONE);
            layout_connect_fail.setVisibility(View.VISIBLE);
            text_connect_fail.setText(R.string.connect_rejected);
        } else if (errorCode == 12) {
            // Leaves only when the dialog is confirmed; isReject is set first.
            loadingView.setVisibility(View.GONE);
            DialogHelper.createConfirmDialog(mContext, R.string.no_permission, new DialogHelper.PositiveCallback() {
                @Override
                public void onPositive() {
                    isReject = true;
                    finish();
                }
            });
        } else if (errorCode == 14) {
            // The typed bind code is sent with bindDevice. On success it becomes the device
            // password, the settings are reloaded, the connection restarts and the returned
            // priority is stored. Reply 2 or any other error shows a toast and leaves.
            loadingView.setVisibility(View.GONE);
            DialogHelper.createInputDialogWithCancel(mContext, mContext.getString(R.string.bind_device), mContext.getString(R.string.input_bind_code), "", new DialogHelper.TextInputCallback() {
                @Override
                public void onInput(final String text) {
                    controlSetter.bindDevice(mDevice.getDeviceId(), text, new DeviceCommands.BindDeviceListener() {
                        @Override
                        public void onBindDevice(String id, int errorCode, int channel, int priority) {
                            if (errorCode == 0) {
                                mDevice.setDevicePassword(text);
                                initUIConfigs();
                                loadingView.setVisibility(View.VISIBLE);
                                adapterConnect(mDevice);
                                DeviceManager.getInstance().setDeviceStatus(mDevice.getDeviceId(), priority);
                            } else if (errorCode == 2) {
                                ToastHelper.showShortToast(mContext, R.string.password_error);
                                isReject = true;
                                finish();
                            } else {
                                ToastHelper.showShortToast(mContext, R.string.operation_failed);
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
        } else if (errorCode == 13) {
        } else {
            // Unlisted codes, for example 5, show the connect-failed text with ":5" appended and
            // leave the retry layout tappable.
            loadingView.setVisibility(View.GONE);
            layout_connect_fail.setVisibility(View.VISIBLE);
            text_connect_fail.setText(mContext.getString(R.string.connect_failed) + ":" + errorCode);
        }
    }

    /**
     * Enables the controls that match the device's capabilities once a connection is up. Bit 4
     * enables pan. Bit 2 enables the voice tool and the volume button. Bit 8 enables tilt and the
     * zoom button. The light tool follows the record-list check used in initUIConfigs.
     */
    @Override
    public void onConnected(String id, final int channel, int timestamp, byte[] cameraInfo, int infoLength) {
        videoToolsView.setPanEnabled(mDevice.hasCapabilityBit4(0));
        videoToolsView.setVoiceEnabled(mDevice.hasCapabilityBit2(0));
        videoToolsView.setTiltEnabled(mDevice.hasCapabilityBit8(0));
        videoToolsView.setLightEnabled(DeviceModelRegistry.getInstance().isModelInRecordList(mDevice.getProductId()));
        if (mDevice.hasCapabilityBit8(0)) {
            layout_button_zoom2.setVisibility(View.VISIBLE);
        } else {
            layout_button_zoom2.setVisibility(View.GONE);
        }
        // Stores the camera info block on mDevice, and audio is bound to stream 0 before the
        // loading and failure views are hidden.
        mDevice.setData(cameraInfo, infoLength);
        SimplexAudioManager.getInstance().setStreamId(0);
        layout_connect_fail.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // Only group-Z models start battery and signal polling on channel 0; readings reach
        // onPowerChange through this activity as listener.
        if (DeviceModelRegistry.getInstance().isModelGroupZ(mDevice.getProductId())) {
            DevicePowerHelper.getInstance().setPowerChangeListener(this);
            DevicePowerHelper.getInstance().start3(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0);
        }
        if (mDevice.hasCapabilityBit2(0)) {
            layout_button_volume.setVisibility(View.VISIBLE);
        } else {
            layout_button_volume.setVisibility(View.GONE);
        }
        // Hides the mode button for group-D models below parsed "9.23.1"; nothing in this screen
        // shows it again.
        if (DeviceModelRegistry.getInstance().isModelGroupD(mDevice.getProductId()) && mDevice.getVersion() < JNat.getInstance().parseVersion("9.23.1")) {
            layout_button_mode.setVisibility(View.GONE);
        }
        // The channel reported by the connection sets the right-hand top-bar icon at once
        // (duration 0): 30 degrees for 1, 0 for 2, 50 for 3. Any other value keeps the current
        // angle.
        if (channel == 1) {
            topBar.getIconRightView().animate().setDuration(0).rotation(30);
        } else if (channel == 2) {
            topBar.getIconRightView().animate().setDuration(0).rotation(0);
        } else if (channel == 3) {
            topBar.getIconRightView().animate().setDuration(0).rotation(50);
        }
        // Repeats the right-to-left scroll from initUIConfigs, since tools enabled above can
        // change the strip width.
        if (TextUtils.getLayoutDirectionFromLocale(java.util.Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            postMainDelayed(new Runnable() {
                @Override
                public void run() {
                    layout_page_bottom.smoothScrollTo(videoToolsView.getMeasuredWidth() - layout_page_bottom.getMeasuredWidth(), 0);
                }
            }, 100);
        }
    }

    /**
     * Lets the screen turn on, show over the lock screen and stay on while viewing. mDevice is
     * read from the "device" extra before setContentView, and requestAudioPermission is called
     * last.
     */
    @Override
    protected void onCreate() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DeviceUrlBuilder.init();
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        setContentView(R.layout.activity_video_q8);
        requestAudioPermission();
    }

    /**
     * Stops power polling and resets all seven request sessions so no reply arrives for a
     * destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DevicePowerHelper.getInstance().stop();
        wakeupGetter.resetSession();
        presetSetter.resetSession();
        flipVideoSetter.resetSession();
        controlSetter.resetSession();
        brightnessSetter.resetSession();
        lightSetter.resetSession();
        spliceSetter.resetSession();
    }

    /**
     * Closes the zoom and mode panels and gives every video view the disconnected id. It
     * reconnects only when isReject is false, the id is this device's, and no connection at all
     * remains.
     */
    @Override
    public void onDisconnect(String id) {
        videoModeView.setVisibility(View.GONE);
        zoomView.setVisibility(View.GONE);
        videoView.setDeviceId(id);
        moveVideoView.getVideoView().setDeviceId(id);
        moveVideoView2.getVideoView().setDeviceId(id);
        if (!isReject) {
            if (mDevice.getDeviceId().equals(id)) {
                if (JNat.getInstance().getConnectedSize() == 0) {
                    loadingView.setVisibility(View.VISIBLE);
                    adapterConnect(mDevice);
                }
            }
        }
    }

    /**
     * Saves a snapshot of this device's first rendered frame from the main view's slot; the
     * loading view is hidden even for another id.
     */
    @Override
    public void onFirstRenderVideo(String id, final int channel) {
        if (mDevice.getDeviceId().equals(id)) {
            VideoUtils.captureScreenshot(id, channel, mDevice.getDeviceType(), videoView.getRenderIndex());
        }
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Releases audio unless another part of the app is using it, and ends the call display in both
     * talk views. isReject is set before stopPreview so the resulting disconnect does not start a
     * reconnect; onResume clears it and connects again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!AppUtils.isAudioBusy()) {
            SimplexAudioManager.getInstance().stopPlayout();
            SimplexAudioManager.getInstance().stopRecording();
        }
        voiceCallView.setCallingState(false, false);
        topRecyclerView.getVoiceCallView().setCallingState(false, false);
        isReject = true;
        wakeupGetter.resetSession();
        moveVideoView.getVideoView().setDeviceId(mDevice.getDeviceId());
        moveVideoView2.getVideoView().setDeviceId(mDevice.getDeviceId());
        VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
    }

    /**
     * Shows battery only when power is above zero, with charge state 1 drawing the charging look.
     * Signal is shown only when it is above zero, and each view hides otherwise.
     */
    @Override
    public void onPowerChange() {
        Log.e(TAG, "onPowerChange");
        if (DevicePowerHelper.getInstance().getPower(0) > 0) {
            powerView.setVisibility(View.VISIBLE);
            if (DevicePowerHelper.getInstance().getChargeState(0) == 1) {
                powerView.setCharge(true);
                powerView.setPower(DevicePowerHelper.getInstance().getPower(0));
            } else {
                powerView.setCharge(false);
                powerView.setPower(DevicePowerHelper.getInstance().getPower(0));
            }
        } else {
            powerView.setVisibility(View.GONE);
        }
        if (DevicePowerHelper.getInstance().getSignal(0) > 0) {
            signalView.setVisibility(View.VISIBLE);
            signalView.setSignal(DevicePowerHelper.getInstance().getSignal(0));
        } else {
            signalView.setVisibility(View.GONE);
        }
    }

    /**
     * The view-change action closes this screen whatever device id it names; the cloud-token
     * action only redraws the list.
     */
    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        if (intent.getAction().equals(BroadcastHelper.Actions.videoViewChangeAction)) {
            intent.getStringExtra("deviceID");
            finish();
        } else if (intent.getAction().equals("ACTION_REFRESH_DEVICE_CLOUD_TOKEN")) {
            // Redraws the list from the stored data without fetching anything.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears isReject, turns on multi-screen rendering, may schedule a cloud-list refresh, then
     * shows loading and connects. Playout restarts unless the user muted it or the audio path is
     * busy.
     */
    @Override
    public void onResume() {
        super.onResume();
        isReject = false;
        JNat.getInstance().glEnableMultiScreenMode(true);
        if (mDevice.supportsRecentFiles()) {
            // Throttle: a resume within 1000 ms of the last scheduled refresh schedules nothing.
            // The refresh itself runs 500 ms later on the main thread.
            if (System.currentTimeMillis() - resumeTimstamp > 1000) {
                resumeTimstamp = System.currentTimeMillis();
                postMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CloudFileSet fileSet = DeviceManager.getInstance().loadDeviceRecord(mDevice.getDeviceId());
                        // Fetches only when the stored list is older than 30000 ms; a list saved
                        // 10 s ago is just redrawn, while one saved 40 s ago triggers a fetch.
                        if (System.currentTimeMillis() - fileSet.getRecentTimestamp() > 30000) {
                            Calendar cal = Calendar.getInstance();
                            // Builds today's midnight with a UTC offset suffix. For +5:30 the
                            // offset is 19800000 ms, so hours = 5, minutes = 330 % 60 = 30, giving
                            // "+05:30". For -3:30, hours = -3 and minutes = abs(-210 % 60) = 30,
                            // giving "-03:30". DST_OFFSET is added, so a daylight-saving shift is
                            // part of the suffix.
                            int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
                            int timezoneHours = offset / (60 * 60 * 1000);
                            int timezoneMinutes = Math.abs((offset / (60 * 1000)) % 60);
                            // The date part comes from AppUtils.formatDate. Locale.US keeps the
                            // digits ASCII, and a zero offset formats as "+00:00".
                            String qtime = AppUtils.formatDate(System.currentTimeMillis()) + "T00:00:00" + String.format(Locale.US, "%+03d:%02d", timezoneHours, timezoneMinutes);
                            Log.e("ww", qtime);
                            // The fetch starts at today's local midnight. Results go through
                            // onGetCloudVideos, which merges them into the stored set.
                            JNat.getInstance().getDeviceCloudFiles(mDevice.getDeviceId(), qtime, new JNat.DeviceFilesCallback() {
                                @Override
                                public void onDeviceFilesReceived(List records) {
                                    onGetCloudVideos(qtime, records);
                                }

                                @Override
                                public void onDeviceFilesError(int status, long endTime) {
                                    CloudFileSet records = DeviceManager.getInstance().loadDeviceRecord(mDevice.getDeviceId());
                                    if (records.getCloudState() <= 3) {
                                        topRecyclerView.getRecyclerView().setVisibility(View.VISIBLE);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, 500);
            }
        }
        // This redraw runs on every resume, apart from the delayed refresh above.
        mAdapter.notifyDataSetChanged();
        layout_connect_fail.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        adapterConnect(mDevice);
        if (!AppUtils.isAudioBusy()) {
            if (!isMute)
                SimplexAudioManager.getInstance().startPlayout();
        }
    }

    @Override
    public void onVideoPts(JVideoView view, long pts) {

    }

    /**
     * Redoes the tapped view's own layout.
     */
    @Override
    public void onVideoViewDoubleTap(JVideoView view, int deviceChannel) {
        view.updateLayout();
    }

    /**
     * Turns a fling into a camera move whose duration grows faster with distance. Up to 100 it is
     * 150. Each further 100 steps it up with slopes 2, 4, 6, then 8 past 400, so 250 gives 300 +
     * 50*4 = 500 and 500 gives 1300 + 100*8 = 2100. The move uses the main view's render index,
     * whichever view was flung, and only error 8 shows a message.
     */
    @Override
    public void onVideoViewFling(JVideoView view, int channel, int direction, int distance) {
        int timeout = 150;
        if (distance > 100) {
            if (distance > 100 && distance <= 200) {
                timeout = 150 + (distance - 100) * 2;
            } else if (distance > 200 && distance <= 300) {
                timeout = 300 + (distance - 200) * 4;
            } else if (distance > 300 && distance <= 400) {
                timeout = 700 + (distance - 300) * 6;
            } else {
                timeout = 1300 + (distance - 400) * 8;
            }
        }
        Log.e(TAG, "fling timeout:" + timeout + " distance:" + distance);
        controlSetter.sendMoveCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), videoView.getRenderIndex(), direction, timeout, new DeviceCommands.MoveCameraCallback() {
            @Override
            public void onEvent(String id, int errorCode) {
                if (errorCode == 8) {
                    ToastHelper.showShortToast(mContext, R.string.no_permission);
                }
            }
        });
    }

    @Override
    public void onVideoViewSingleTap(JVideoView view, int channel) {
        // A tap on a small view swaps its render index with the main view's. If the main view
        // shows 0 and the tapped view shows 1, they become 1 and 0, so the tapped stream moves to
        // the large view.
        if (view == moveVideoView.getVideoView() || view == moveVideoView2.getVideoView()) {
            int lastIndex = videoView.getRenderIndex();
            videoView.setRenderIndex(view.getRenderIndex());
            view.setRenderIndex(lastIndex);
            updateVideoViewScaleSize();
        } else {
            // Tapping the main view closes the mode picker first, then the zoom panel. Only with
            // both closed, and only in landscape, does it toggle the control overlay; in portrait
            // it does nothing more.
            if (videoModeView.getVisibility() == View.VISIBLE) {
                videoModeView.setVisibility(View.GONE);
            } else if (zoomView.getVisibility() == View.VISIBLE) {
                zoomView.setVisibility(View.GONE);
            } else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (layout_page_top2.getVisibility() == View.GONE) {
                    setControlPageShow(true);
                } else {
                    setControlPageShow(false);
                }
            }
        }
    }

    /**
     * Quality labels come from the frame height alone: 1080 or more shows "HD", anything lower
     * (for example 720 or 240) shows "SD".
     */
    @Override
    public void onVideoViewSizeChange(JVideoView view, String id, final int index, final int width, int height) {
        if (height >= 1080) {
            text_mode.setText("HD");
            text_mode2.setText("HD");
        } else if (height >= 360) {
            text_mode.setText("SD");
            text_mode2.setText("SD");
        } else {
            text_mode.setText("SD");
            text_mode2.setText("SD");
        }
    }

    @Override
    public void onVideoViewVisitorNumberChange(JVideoView view, String id, int visitorNumber) {

    }

    /**
     * Fades the landscape control overlay in (200 ms) or out (100 ms). Showing acts only if the
     * overlay is gone, and hiding only if it is visible. After a fade-out both the overlay and the
     * talk view are set to GONE.
     */
    public void setControlPageShow(boolean show) {
        if (anim_scale_in == null) {
            anim_scale_in = AnimationUtils.loadAnimation(mContext, R.anim.scale_in);
            anim_scale_out = AnimationUtils.loadAnimation(mContext, R.anim.scale_out);
        }
        if (show) {
            if (layout_page_top2.getVisibility() == View.GONE) {
                layout_page_top2.setVisibility(View.VISIBLE);
                // The talk view fades in with the overlay only for devices with capability bit 2;
                // without it, it stays hidden.
                if (mDevice.hasCapabilityBit2(0)) {
                    voiceCallView.setVisibility(View.VISIBLE);
                }
                ObjectAnimator topAnimator = ObjectAnimator.ofFloat(layout_page_top2, "alpha", 0.0f, 1.0f).setDuration(200);
                ObjectAnimator rightAnimator = ObjectAnimator.ofFloat(voiceCallView, "alpha", 0.0f, 1.0f).setDuration(200);
                topAnimator.start();
                rightAnimator.start();
            }
        } else {
            if (!show) {
                if (layout_page_top2.getVisibility() == View.VISIBLE) {
                    ObjectAnimator topAnimator = ObjectAnimator.ofFloat(layout_page_top2, "alpha", 1.0f, 0.0f).setDuration(100);
                    ObjectAnimator rightAnimator = ObjectAnimator.ofFloat(voiceCallView, "alpha", 1.0f, 0.0f).setDuration(100);
                    rightAnimator.start();
                    // Visibility is cleared only when the top fade ends, so the views stay
                    // touchable until then.
                    topAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            layout_page_top2.setVisibility(View.GONE);
                            voiceCallView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    topAnimator.start();
                }
            }
        }
    }

    /**
     * For the splice product only: hides both flip buttons, turns the focus tool on, and in
     * portrait sets 32 scale mode while the main view shows render slot 1. Landscape leaves the
     * scale mode as it is, and other products are not touched.
     */
    public void updateVideoViewScaleSize() {
        if (mDevice.getProductId() == 230000007789L) {
            layout_button_flip.setVisibility(View.GONE);
            layout_button_flip2.setVisibility(View.GONE);
            videoToolsView.setFocusEnabled(true);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            displayMetrics = getResources().getDisplayMetrics();
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            } else {
                videoView.setScale32Mode(videoView.getRenderIndex() == 1);
            }
        }
    }

    /**
     * Handles preset panel events on channel 0. Selecting sends the device a go-to. onPrevPage
     * adds a numbered preset, onNextPage clears all of them, and a long press updates or deletes
     * one. Local preset rows are kept per signed-in user, device and channel. Every handler
     * returns false.
     */
    private class PresetListenerImpl implements PresetView.PresetViewListener {
        @Override
        public boolean onPresetSelected(int index) {
            presetSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(), index, 1, 0, new DeviceCommands.PresetListener() {
                @Override
                public void onFiveInts(String id, int errorCode, int category, int count, int timestamp) {
                }
            });
            return false;
        }

        @Override
        public boolean onPrevPage() {
            // Asks for a preset number from 1 to 255 with a numeric keyboard.
            DialogHelper.createInputDialog(mContext, mContext.getString(R.string.preset_number), "", "1~255", new DialogHelper.TextInputCallback() {
                @Override
                public void onInput(String text) {
                    int index;
                    try {
                        index = Integer.parseInt(text);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Text that is not a number, or numbers out of range such as 0 or 300, close
                    // the dialog with no message.
                    if (index <= 0 || index > 255) {
                        return;
                    }
                    // Duplicates are checked in the local store before anything is sent; an
                    // existing number shows "preset_exists" with the number, for example ":7".
                    PresetStore store = new PresetStore(mContext);
                    if (store.findPreset(AppPrefs.getInstance().getRecentLoginUserId(mContext), mDevice.getDeviceId(), 0, index) == null) {
                        mDialog = DialogHelper.createLoadingDialog(mContext);
                        controlSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(), index, 0, 0, new DeviceCommands.PresetListener() {
                            @Override
                            public void onFiveInts(String id, int errorCode, int category, int count, int timestamp) {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                    mDialog = null;
                                }
                                // On success the preset is stored locally with an empty name and
                                // the panel refreshes twice: right away, and again on the main
                                // thread once the preset image has been captured.
                                if (errorCode == 0) {
                                    VideoUtils.capturePresetImage(mDevice.getDeviceId(), 0, index, 0, new VideoUtils.SaveCallback() {
                                        @Override
                                        public void onResult(boolean success) {
                                            postMain(new Runnable() {
                                                @Override
                                                public void run() {
                                                    topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), 0);
                                                }
                                            });
                                        }
                                    });
                                    store.insertPreset(AppPrefs.getInstance().getRecentLoginUserId(mContext), mDevice.getDeviceId(), 0, "", index);
                                    topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), 0);
                                    ToastHelper.showShortToast(mContext, R.string.operation_success);
                                } else {
                                    ToastHelper.showShortToast(mContext, R.string.operation_failed);
                                }
                            }
                        });
                    } else {
                        ToastHelper.showShortToastText(mContext, mContext.getString(R.string.preset_exists) + ":" + index);
                    }
                }
            }).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            return false;
        }

        @Override
        public boolean onNextPage() {
            // After confirmation, clears the local rows and refreshes the panel, then sends the
            // clear command (index 0, argument 2). The reply is ignored, so the local list is
            // empty even if the device call fails.
            DialogHelper.createConfirmDialogWithButtons(mContext, R.string.clear_presets, R.string.clear_presets_confirm, R.string.confirm, R.string.cancel, new DialogHelper.PositiveCallback() {
                @Override
                public void onPositive() {
                    PresetStore store = new PresetStore(mContext);
                    store.deletePresets(AppPrefs.getInstance().getRecentLoginUserId(mContext), mDevice.getDeviceId(), 0);
                    topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), 0);
                    presetSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 2, 0, new DeviceCommands.PresetListener() {
                        @Override
                        public void onFiveInts(String id, int errorCode, int category, int index, int timestamp) {
                        }
                    });
                }
            });
            return false;
        }

        /**
         * Offers two actions for a preset: update or delete.
         */
        @Override
        public boolean onPresetLongPressed(int index, final PresetStore.Preset preset) {
            ActionSheet.createBuilder(mContext, getSupportFragmentManager()).setCancelButtonTitle(R.string.cancel).setOtherButtonTitles(mContext.getString(R.string.update_preset), mContext.getString(R.string.delete)).setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int which) {
                    // Update captures a new image and sends the save command again for the same
                    // index. Delete (which 1) removes only the local row; no command reaches the
                    // device.
                    if (which == 0) {
                        VideoUtils.capturePresetImage(mDevice.getDeviceId(), 0, index, 0, new VideoUtils.SaveCallback() {
                            @Override
                            public void onResult(boolean success) {
                                postMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), 0);
                                    }
                                });
                            }
                        });
                        presetSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(), index, 0, 0, new DeviceCommands.PresetListener() {
                            @Override
                            public void onFiveInts(String id, int errorCode, int category, int count, int timestamp) {
                                if (errorCode == 0) {
                                    ToastHelper.showShortToast(mContext, R.string.operation_success);
                                } else {
                                    ToastHelper.showShortToast(mContext, R.string.operation_failed);
                                }
                            }
                        });
                    } else if (which == 1) {
                        PresetStore store = new PresetStore(mContext);
                        store.deletePreset(preset.id);
                        topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), 0);
                    }
                }

                @Override
                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                }
            }).show();
            return false;
        }
    }
}
