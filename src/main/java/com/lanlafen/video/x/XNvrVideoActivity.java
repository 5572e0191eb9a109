/*
 * Shows the live picture of the one device passed in the intent, lets the user switch among its
 * channels, and wraps that picture with portrait and landscape toolbars for snapshots, local MP4
 * recording, mute, picture flip, stream mode, zoom, two-way talk, presets, lights and a recent
 * cloud-files list. The connection runs through JNat: onResume calls adapterConnect, and the
 * JVideoView.VideoViewListener callbacks drive the loading, error and toolbar state. The mDevice
 * object is shared by every handler and is updated in place by the version query, by password
 * entry and by connection data. The isReject flag decides whether a disconnect leads to a
 * reconnect: onPause, back and the closing dialogs set it before stopping the preview, and
 * onResume clears it.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.core.JNat;
import com.lanlafen.core.JVideoView;
import com.lanlafen.device.settings.DeviceSettingsActivity;
import com.lanlafen.video.VideoUtils;
import com.lanlafen.video.widget.JTopRecyclerView;
import com.lanlafen.video.widget.JVideoToolsView;
import com.lanlafen.video.widget.PresetView;
import com.lanlafen.video.widget.VoiceCallView;
import com.lanlafen.widget.ActionSheet;
import com.lanlafen.widget.FlickerView;
import com.lanlafen.widget.HorizontalWakeupChannelView;
import com.lanlafen.widget.JLoadingView;
import com.lanlafen.widget.JTopBar;
import com.lanlafen.widget.VideoModeView;
import com.lanlafen.widget.WakeupChannelView;
import com.lanlafen.widget.ZoomView;
import com.x.srihome.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements JVideoView.VideoViewListener so the video view reports connection results, first
 * frame, picture size, taps and flings back here. The buttons are wired with
 * setOnClickListener(this), so every toolbar click ends up in onClick below and is told apart by
 * view id.
 */
public class XNvrVideoActivity extends BaseActivity implements JVideoView.VideoViewListener {
    private static final String TAG = "Video";

    JTopBar topBar;
    JVideoView videoView;
    JLoadingView loadingView;

    /**
     * Portrait screens use layout_page_top and layout_page_bottom; landscape hides both and fades
     * layout_page_top2 in and out through setControlPageShow instead.
     */
    LinearLayout layout_page_top;
    LinearLayout layout_page_top2;
    LinearLayout layout_page_bottom;
    RelativeLayout layout_video;
    RelativeLayout layout_connect_fail;
    TextView text_connect_fail;

    /**
     * Each toolbar button exists twice, a portrait one and a landscape one suffixed 2. onClick
     * treats both ids of a pair the same way, and state icons such as volume and flip are always
     * updated on both copies so they agree after a rotation.
     */
    RelativeLayout layout_button_capture;
    RelativeLayout layout_button_capture2;
    RelativeLayout layout_button_volume;
    RelativeLayout layout_button_volume2;
    RelativeLayout layout_button_record;
    RelativeLayout layout_button_record2;
    RelativeLayout layout_button_flip;
    RelativeLayout layout_button_flip2;
    RelativeLayout layout_full_screen;
    RelativeLayout layout_full_screen2;
    RelativeLayout layout_button_mode;
    RelativeLayout layout_button_mode2;
    RelativeLayout layout_button_zoom2;

    ImageView image_volume;
    ImageView image_volume2;
    ImageView image_flip;
    ImageView image_flip2;
    LinearLayout layout_record_state;
    FlickerView flickerView;
    TextView text_mode;
    TextView text_mode2;

    JTopRecyclerView topRecyclerView;
    JVideoToolsView videoToolsView;
    VideoModeView videoModeView;
    ZoomView zoomView;

    /**
     * Two channel pickers show the same selection: the horizontal one in portrait and the second
     * one in landscape. wakeupChannel sets the selected index on both, and the control index used
     * for commands is read from the horizontal one.
     */
    HorizontalWakeupChannelView wakeupChannelView;
    WakeupChannelView wakeupChannelView2;

    VoiceCallView voiceCallView;
    /**
     * Deserialized from the "device" intent extra in onCreate and read by almost every method, so
     * that extra must be present. It is changed in place: the version reply sets version, product
     * id and priority, password entry and binding set the password, and onConnected stores the
     * connection option bytes.
     */
    DeviceInfo mDevice;

    VideoUtils.DeviceControlHandler mDeviceControlVideoListenerImpl;
    VideoUtils.ZoomControlHandler mZoomViewListenerImpl;

    /**
     * Set to true just before the preview is stopped on pause, back and the dialogs that close the
     * screen, and cleared in onResume. onDisconnect reconnects only while it is false, so a
     * deliberate stop does not start a new connection.
     */
    boolean isReject = false;
    /**
     * Flipped by the volume buttons. delayStopRecordRunnable and onResume read it before calling
     * startPlayout, so releasing the talk button or returning to the screen does not unmute sound
     * the user turned off.
     */
    boolean isMute = false;
    /**
     * One DeviceCommands object per kind of request, each reset in onDestroy. presetSetter also
     * carries the version query, and controlSetter is shared by the zoom and device control
     * handlers, adding a preset, binding and fling moves.
     */
    DeviceCommands wakeupSetter = new DeviceCommands();
    DeviceCommands presetSetter = new DeviceCommands();
    DeviceCommands flipVideoSetter = new DeviceCommands();

    DeviceCommands controlSetter = new DeviceCommands();
    DeviceCommands brightnessSetter = new DeviceCommands();
    DeviceCommands lightSetter = new DeviceCommands();

    LoadingDialog mDialog;
    GridLayoutManager mGridLayoutManager;
    CloudListAdapter2 mAdapter;

    int mSpliceParam1;
    int mSpliceParam2;

    private Animation anim_scale_in;
    private Animation anim_scale_out;
    /**
     * Holds -1 until the version query answers with ret 0, then 1 when that reply reports
     * useLongZip and 0 otherwise. The playback tool picks XPlaybackActivity for 1 and
     * XPlaybackActivity2 for 0, and does nothing while the value is still -1.
     */
    int newPlaybackState = -1;

    @Override
    protected void onCreate() {
        // Lets the screen open over the lock screen, turn the display on and stay on while video
        // plays, as needed when the activity is launched while the phone is locked.
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Called here before anything in this class reaches adapterConnect, which builds the
        // connection address through DeviceUrlBuilder.build.
        DeviceUrlBuilder.init();
        // Read before setContentView, since the views and handlers set up afterwards all take
        // their id, password, type and product id from mDevice.
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        setContentView(R.layout.w0);

        // 申请麦克风权限
        requestAudioPermission();
    }

    /**
     * Asks the device for its version and access level and enables UI from the answer; if the
     * product id is in the registry list it also loads and wires the light controls. It runs from
     * initView and again after a new password or a successful bind, because the query uses the
     * current password.
     */
    private void initUIConfigs() {
        presetSetter.getDeviceVersion(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {
            @Override
            public void onRecord(String deviceId, int ret, int errCode, String versionStr, int priority, boolean support4G, long timestampUint, boolean useLongZip) {
                // Any ret other than 0 leaves everything as it was: newPlaybackState stays -1,
                // presets stay as set before, and the settings button stays hidden as initView
                // left it.
                if (ret == 0) {
                    newPlaybackState = useLongZip ? 1 : 0;
                    // The parsed version, the timestamp and the priority are written both to the
                    // DeviceManager record and to the local mDevice copy, so screens opened later
                    // from either source see the same values.
                    DeviceManager.getInstance().setDeviceUpdateTime(mDevice.getDeviceId(), JNat.getInstance().parseVersion(versionStr));
                    DeviceManager.getInstance().setDeviceTimestamp(mDevice.getDeviceId(), timestampUint);
                    DeviceManager.getInstance().setDeviceStatus(mDevice.getDeviceId(), priority);

                    mDevice.setVersion(JNat.getInstance().parseVersion(versionStr));
                    // The reply's timestampUint is stored as the product id;
                    // updateVideoViewScaleSize, the light check and adapterConnect read the
                    // product id from mDevice afterwards.
                    mDevice.setProductId(timestampUint);
                    mDevice.setPriority(priority);

                    // Priority 1 is the only level that enables presets, while priorities 1 and 2
                    // both show the top bar button that opens DeviceSettingsActivity with the
                    // priority as accessLevel.
                    if (mDevice.getPriority() == 1) {
                        videoToolsView.setPresetEnabled(true);
                    } else {
                        videoToolsView.setPresetEnabled(false);
                    }
                    if (mDevice.getPriority() == 1 || mDevice.getPriority() == 2) {
                        topBar.setRightButtonHidden(false);
                    } else {
                        topBar.setRightButtonHidden(true);
                    }
                    // In right-to-left locales the tool strip is scrolled to its far end. Measured
                    // widths are only filled in after a layout pass, hence the 100 ms post; with a
                    // 900 px strip in a 360 px bar it scrolls to x = 540.
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                        postMainDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.j4);
                                scrollView.smoothScrollTo(videoToolsView.getMeasuredWidth() - layout_page_bottom.getMeasuredWidth(), 0);
                            }
                        }, 100);
                    }
                }
            }
        });

        // The product id checked here is whatever mDevice holds when this runs; the version reply
        // only replaces it through setProductId once its callback fires.
        if (DeviceModelRegistry.getInstance().isModelInRecordList(mDevice.getProductId())) {
            lightSetter.getHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.HumaniodLightCallback() {
                @Override
                public void onHumaniodLightResult(String deviceId, int ret, int errCode, int status) {
                    // The status is passed to the light list as is, without looking at ret.
                    topRecyclerView.setLightMode(status);
                }
            });
            brightnessSetter.getWhiteLightBrightness(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.WhiteLightBrightnessCallback() {
                @Override
                public void onStatus(String s, int ret, int errCode, int value) {
                    topRecyclerView.setLightBrightness(value);
                }
            });

            // Slider changes are sent without acting on the reply, while picking a light mode
            // shows the mode value the device sends back rather than the one tapped.
            topRecyclerView.setOnLightControlListener(new JTopRecyclerView.LightControlListener() {
                @Override
                public void onBrightnessChanged(int value) {
                    brightnessSetter.setDeviceWhiteLightBrightness(mDevice.getDeviceId(), mDevice.getDevicePassword(), value, 0, new DeviceCommands.WhiteLightCallback() {
                        @Override
                        public void onResult(String s, int ret, int errCode, int value) {

                        }
                    });
                }

                @Override
                public void onItemClick(int value) {
                    lightSetter.setDeviceHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(), value, 0, new DeviceCommands.LightStateCallback() {
                        @Override
                        public void onLightStateResult(String deviceId, int ret, int errCode, int value1) {
                            topRecyclerView.setLightMode(value1);
                        }
                    });
                }
            });

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Landscape makes the window full screen, lets the video fill the screen height, hides the
        // portrait bars and shows the landscape channel list, controls and, when capability bit 0
        // is set, the landscape talk view.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            topBar.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = layout_video.getLayoutParams();

            DisplayMetrics dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();

            // In landscape heightPixels is the short side, so on a 2340 x 1080 screen the video
            // becomes 1080 px tall, both offset bounds become 1080 and the talk view gets 540 px.
            layoutParams.height = dm.heightPixels;
            layout_video.setLayoutParams(layoutParams);
            topRecyclerView.setOffsetRange(layoutParams.height, layoutParams.height);

            layout_page_top.setVisibility(View.GONE);
            layout_page_bottom.setVisibility(View.GONE);
            wakeupChannelView2.setVisibility(View.VISIBLE);
            setControlPageShow(true);

            if (mDevice.hasCapabilityBit2(0)) {
                voiceCallView.setVisibility(View.VISIBLE);
            } else {
                voiceCallView.setVisibility(View.GONE);
            }

            // The call and speaker state is copied from the portrait talk view, so a talk session
            // that was running keeps showing as running after the rotation.
            voiceCallView.setCallingState(topRecyclerView.getVoiceCallView().isCalling(), topRecyclerView.getVoiceCallView().isSpeakerMode());
            RelativeLayout.LayoutParams voiceLayoutParams = (RelativeLayout.LayoutParams) voiceCallView.getLayoutParams();
            voiceLayoutParams.height = dm.heightPixels / 2;
            voiceCallView.setLayoutParams(voiceLayoutParams);
        } else {
            //竖屏
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Clears only the full screen bit from the window flags and leaves the others, such as
            // the keep-screen-on flags from onCreate, in place.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            topBar.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = layout_video.getLayoutParams();

            DisplayMetrics dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();

            // Portrait gives the video a 16:9 box from the screen width using integer math: 1080
            // px wide gives 1080 * 9 / 16 = 607 px.
            layoutParams.height = dm.widthPixels * 9 / 16;
            layout_video.setLayoutParams(layoutParams);
            // Same offsets as initView sets: the video height plus 140 dp, and half the screen
            // height plus 60 dp. If dpToPx returns 420 and 180, a 607 px video on a 2340 px tall
            // screen gives 1027 and 1350.
            topRecyclerView.setOffsetRange(layoutParams.height + CommonUtils.dpToPx(mContext, 140), dm.heightPixels / 2 + CommonUtils.dpToPx(mContext, 60));

            layout_page_top.setVisibility(View.VISIBLE);
            layout_page_bottom.setVisibility(View.VISIBLE);
            // Landscape-only overlays are hidden here, including the zoom panel, which initView
            // places outside the portrait bars.
            setControlPageShow(false);
            wakeupChannelView2.setVisibility(View.GONE);
            voiceCallView.setVisibility(View.GONE);
            zoomView.setVisibility(View.GONE);

            // Copies the talk state back to the portrait talk view, the reverse of the landscape
            // branch.
            topRecyclerView.getVoiceCallView().setCallingState(voiceCallView.isCalling(), voiceCallView.isSpeakerMode());
        }

        // Product-specific tool changes are applied again after each rotation.
        updateVideoViewScaleSize();

    }

    /**
     * Finds and wires every view. It reads mDevice throughout, so it depends on onCreate having
     * set it, and it ends by starting the version query and the product-specific adjustments once
     * all views they touch exist.
     */
    @Override
    protected void initView() {
        loadingView = (JLoadingView) findViewById(R.id.A7);

        layout_record_state = (LinearLayout) findViewById(R.id.c7);
        // The recording indicator stays hidden until the record button starts an MP4 recording.
        layout_record_state.setVisibility(View.GONE);

        flickerView = (FlickerView) findViewById(R.id.d4);

        topBar = (JTopBar) findViewById(R.id.C9);
        topBar.setTitle(mDevice.getDeviceName());
        topBar.setRightButtonHidden(true);
        // The settings screen gets the device as DeviceManager holds it, not the local copy, plus
        // the access level learned from the version reply.
        topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DeviceSettingsActivity.class);
                intent.putExtra("device", DeviceManager.getInstance().getDevice(mDevice.getDeviceId()));
                intent.putExtra("accessLevel", mDevice.getPriority());
                mContext.startActivity(intent);
            }
        });

        mGridLayoutManager = new GridLayoutManager(mContext, 1);
        topRecyclerView = (JTopRecyclerView) findViewById(R.id.D9);
        topRecyclerView.getRecyclerView().setLayoutManager(mGridLayoutManager);

        // The recent-files list shows the device's cloud files; tapping one opens
        // CloudListActivity with the item's time text as "filename".
        mAdapter = new CloudListAdapter2(mContext, mDevice);
        topRecyclerView.getRecyclerView().setAdapter(mAdapter);
        mAdapter.setOnItemListener(new CloudListAdapter2.OnCloudItemClickListener() {
            @Override
            public void onItemClick(View itemView, String timeText) {
                Intent bi = new Intent(mContext, CloudListActivity.class);
                bi.putExtra("device", mDevice);
                bi.putExtra("filename", timeText);
                mContext.startActivity(bi);
            }
        });

        // The video box and the video view live inside the top recycler view, so they are looked
        // up from it rather than from the activity root.
        layout_video = (RelativeLayout) topRecyclerView.findViewById(R.id.p7);

        videoView = (JVideoView) topRecyclerView.findViewById(R.id.I9);
        videoView.setJVideoViewListener(this);

        ViewGroup.LayoutParams layoutParams = layout_video.getLayoutParams();

        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();


        // Same portrait 16:9 sizing as onConfigurationChanged uses.
        layoutParams.height = dm.widthPixels * 9 / 16;
        layout_video.setLayoutParams(layoutParams);
        topRecyclerView.setOffsetRange(layoutParams.height + CommonUtils.dpToPx(mContext, 140), dm.heightPixels / 2 + CommonUtils.dpToPx(mContext, 60));

        // The files list starts invisible; it is shown below when the device supports recent files
        // and its cloud state is 3 or less, or later when a cloud fetch finishes.
        topRecyclerView.getRecyclerView().setVisibility(View.INVISIBLE);

        videoToolsView = (JVideoToolsView) findViewById(R.id.H9);
        layout_page_top = (LinearLayout) findViewById(R.id.L6);
        layout_page_top2 = (LinearLayout) findViewById(R.id.M6);
        layout_page_bottom = (LinearLayout) findViewById(R.id.K6);
        videoModeView = (VideoModeView) findViewById(R.id.G9);
        // Starts in mode 1; onConnected switches the picker to mode 0 once a connection is up.
        videoModeView.setMode(1);
        videoModeView.setOnVideoModeClickListener(new VideoModeView.OnVideoModeClickListener() {
            @Override
            public void onModeSelected(View view, int mode) {
                // Choosing a mode closes the picker, saves the mode for this device and sends it
                // for the current channel's control index.
                videoModeView.setVisibility(View.GONE);
                DeviceUrlBuilder.saveVideoMode(mDevice.getDeviceId(), mode);
                Log.e("qqq", "sss " + mode);
                DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), wakeupChannelView.getControlIndex(), mode);
            }
        });
        videoToolsView.setOnToolsItemClickListener(new JVideoToolsView.ToolsItemClickListener() {
            @Override
            public void onItemClick(View view, int type) {
                // Tool type 5 opens playback; every other type switches the panel under the video
                // through setLayoutType, and type 2 first reloads the presets for the current
                // channel.
                if (type == 5) {
                    //跳转回放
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
                    if (type == 2) {
                        topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), wakeupChannelView.getControlIndex());
                    }
                    topRecyclerView.setLayoutType(mDevice.getDeviceId(), type);
                }
            }
        });

        layout_button_capture = (RelativeLayout) findViewById(R.id.j5);
        layout_button_mode = (RelativeLayout) findViewById(R.id.v5);
        layout_button_volume = (RelativeLayout) findViewById(R.id.E5);
        layout_button_record = (RelativeLayout) findViewById(R.id.A5);
        layout_button_flip = (RelativeLayout) findViewById(R.id.q5);
        layout_full_screen = (RelativeLayout) findViewById(R.id.W5);

        layout_button_capture2 = (RelativeLayout) findViewById(R.id.k5);
        layout_button_mode2 = (RelativeLayout) findViewById(R.id.w5);
        layout_button_volume2 = (RelativeLayout) findViewById(R.id.F5);
        layout_button_record2 = (RelativeLayout) findViewById(R.id.B5);
        layout_button_flip2 = (RelativeLayout) findViewById(R.id.r5);
        layout_full_screen2 = (RelativeLayout) findViewById(R.id.X5);

        image_flip = (ImageView) findViewById(R.id.C4);
        image_volume = (ImageView) findViewById(R.id.U4);

        image_flip2 = (ImageView) findViewById(R.id.D4);
        image_volume2 = (ImageView) findViewById(R.id.V4);

        // All twelve toolbar buttons, portrait and landscape, share onClick.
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

        text_mode = (TextView) findViewById(R.id.Y8);
        text_mode2 = (TextView) findViewById(R.id.a9);

        layout_button_zoom2 = (RelativeLayout) findViewById(R.id.H5);
        layout_button_zoom2.setOnClickListener(this);

        // The landscape zoom button stays hidden until onConnected shows it.
        layout_button_zoom2.setVisibility(View.GONE);

        zoomView = (ZoomView) findViewById(R.id.V9);
        // The zoom and device control handlers share the same video view and controlSetter, so
        // their commands go through one command object.
        mZoomViewListenerImpl = new VideoUtils.ZoomControlHandler(mContext, mDevice, videoView, controlSetter);
        zoomView.setZoomViewListener(mZoomViewListenerImpl);

        layout_connect_fail = (RelativeLayout) findViewById(R.id.L5);
        text_connect_fail = (TextView) findViewById(R.id.M8);
        layout_connect_fail.setOnClickListener(this);

        mDeviceControlVideoListenerImpl = new VideoUtils.DeviceControlHandler(mContext, mDevice, videoView, controlSetter);

        // Push-to-talk for the portrait talk view. Pressing cancels any pending stop and, unless
        // AppUtils reports the audio busy, stops playout and starts recording with arguments 8000
        // and 0; releasing posts delayStopRecordRunnable, which restores playout.
        topRecyclerView.getVoiceCallView().setVoiceCallViewListener(new VoiceCallView.CallStateListener() {
            @Override
            public void onPressStart() {
                mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
                if (!AppUtils.isAudioBusy()) {
                    SimplexAudioManager.getInstance().stopPlayout();
                    SimplexAudioManager.getInstance().startRecording(mContext, 8000, 0);
                }
            }

            @Override
            public void onMuteEnabled() {
                SimplexAudioManager.getInstance().startPlayout();
                SimplexAudioManager.getInstance().startRecording(mContext, 8000, 0);
            }

            @Override
            public void onCallStarted() {

            }

            @Override
            public void onCallEnded() {

            }

            @Override
            public void onPressEnd() {
                // Posted with zero delay, so it runs on a later turn of the main loop, and a new
                // press that arrives before then removes it again in onPressStart.
                mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable, 0);
            }

            @Override
            public void onMuteDisabled() {
                SimplexAudioManager.getInstance().stopRecording();
            }
        });

        // The landscape talk view gets the same handlers as the portrait one; it stays invisible
        // until landscape shows it.
        voiceCallView = (VoiceCallView) findViewById(R.id.N9);
        voiceCallView.setButtonSizes(50, 40, 10, true);
        voiceCallView.setStatusStyle(R.dimen.e, 0xffeeeeee);
        voiceCallView.setVisibility(View.INVISIBLE);
        voiceCallView.setVoiceCallViewListener(new VoiceCallView.CallStateListener() {
            @Override
            public void onPressStart() {
                mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
                if (!AppUtils.isAudioBusy()) {
                    SimplexAudioManager.getInstance().stopPlayout();
                    SimplexAudioManager.getInstance().startRecording(mContext, 8000, 0);
                }
            }

            @Override
            public void onMuteEnabled() {
                SimplexAudioManager.getInstance().startPlayout();
                SimplexAudioManager.getInstance().startRecording(mContext, 8000, 0);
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

        // Dragging the picture is enabled only for device types 5 and 7.
        if (mDevice.getDeviceType() == 5 || mDevice.getDeviceType() == 7) {
            videoView.setDragEnable(true);
        } else {
            videoView.setDragEnable(false);
        }

        CloudFileSet mapper = DeviceManager.getInstance().loadDeviceRecord(mDevice.getDeviceId());
        // Shows the files list at start when the device supports recent files and its stored cloud
        // state is 3 or less.
        if (mDevice.supportsRecentFiles() && mapper.getCloudState() <= 3) {
            topRecyclerView.getRecyclerView().setVisibility(View.VISIBLE);
        }

        wakeupChannelView = (HorizontalWakeupChannelView) findViewById(R.id.R9);
        // Switching channels first stops any local MP4 recording on channel indexes 0 to 8 and
        // hides the recording indicator, so no recording keeps running for a channel that is no
        // longer shown.
        wakeupChannelView.setOnItemClickListener(new HorizontalWakeupChannelView.ChannelSelectListener() {
            @Override
            public void onChannelSelected(View itemView, int channelIndex) {
                flickerView.stop();
                layout_record_state.setVisibility(View.GONE);

                for (int x = 0; x < 9; x++) {
                    JNat.getInstance().stopRecordMp4(mDevice.getDeviceId(), x);
                }

                videoView.setDeviceId(mDevice.getDeviceId());
                wakeupChannel(channelIndex);
            }
        });

        wakeupChannelView2 = (WakeupChannelView) findViewById(R.id.S9);
        wakeupChannelView2.setVisibility(View.GONE);
        // The landscape picker does the same stop-and-switch steps as the portrait one, passing
        // the tapped position as the channel index.
        wakeupChannelView2.setOnItemClickListener(new WakeupChannelView.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                flickerView.stop();
                layout_record_state.setVisibility(View.GONE);

                for (int x = 0; x < 9; x++) {
                    JNat.getInstance().stopRecordMp4(mDevice.getDeviceId(), x);
                }

                videoView.setDeviceId(mDevice.getDeviceId());
                wakeupChannel(position);
            }
        });

        // The same render mode and selection are set again in onResume before it connects.
        videoView.setRenderMode(1);
        wakeupChannelView.setSelectedIndex(-1);
        wakeupChannelView2.setSelectedIndex(0);

        // Runs last because its callbacks write to the tool view and top bar found above.
        initUIConfigs();
        updateVideoViewScaleSize();
    }

    /**
     * Listens for two actions: a video view change, which closes this screen, and a cloud token
     * refresh, which only redraws the files list.
     */
    @Override
    protected IntentFilter getFilter() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(BroadcastHelper.Actions.videoViewChangeAction);
        myIntentFilter.addAction("ACTION_REFRESH_DEVICE_CLOUD_TOKEN");
        return myIntentFilter;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        if (intent.getAction().equals(BroadcastHelper.Actions.videoViewChangeAction)) {
            intent.getStringExtra("deviceID");
            finish();
        } else if (intent.getAction().equals("ACTION_REFRESH_DEVICE_CLOUD_TOKEN")) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // This id is the landscape zoom button; showing zoom closes the mode picker first so only
        // one of the two overlays is open.
        if (id == R.id.H5) {
            videoModeView.setVisibility(View.GONE);
            if (zoomView.getVisibility() == View.GONE) {
                zoomView.setVisibility(View.VISIBLE);
            } else {
                zoomView.setVisibility(View.GONE);
            }
        } else if (id == R.id.L5) {
            // Tapping the connection error panel retries: it shows the spinner, hides the panel
            // and reconnects with the current device data.
            loadingView.setVisibility(View.VISIBLE);
            layout_connect_fail.setVisibility(View.GONE);
            adapterConnect(mDevice);
        } else if (id == R.id.o7 || id == R.id.X5) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (id == R.id.W5) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (id == R.id.r5 || id == R.id.q5) {
            // The flip icons are turned by 180 degrees or back according to the portrait icon's
            // current rotation, and the flip command is sent for the current channel either way. A
            // reply of 8 shows the same message as connect failure 12.
            if (image_flip.getRotation() == 0) {
                image_flip.animate().rotation(180);
                image_flip2.animate().rotation(180);
            } else {
                image_flip.animate().rotation(0);
                image_flip2.animate().rotation(0);
            }
            flipVideoSetter.flipVideoFrame( mDevice.getDeviceId(), mDevice.getDevicePassword(), wakeupChannelView.getControlIndex(), new DeviceCommands.FlipVideoFrameListener() {
                @Override
                public void onEvent(String deviceId, int arg) {
                    if (arg == 8) {
                        ToastHelper.showShortToast(mContext, R.string.x2);
                    }
                }
            });
        } else if (id == R.id.w5 || id == R.id.v5) {
            // Opening the mode picker closes the zoom panel, the mirror of the zoom branch.
            zoomView.setVisibility(View.GONE);
            if (videoModeView.getVisibility() == View.GONE) {
                videoModeView.setVisibility(View.VISIBLE);
            } else {
                videoModeView.setVisibility(View.GONE);
            }
        } else if (id == R.id.k5 || id == R.id.j5) {
            // Takes a snapshot of the current channel from the shown render index. The result is
            // posted to the main thread before prefs or toasts are touched; success also marks one
            // unread local image for the device.
            VideoUtils.captureScaledScreenshot(mDevice.getDeviceId(), wakeupChannelView.getControlIndex(), mDevice.getDeviceType(), videoView.getRenderIndex(), new VideoUtils.ScreenshotCallback() {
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
        } else if (id == R.id.F5 || id == R.id.E5) {
            // Toggles playout and sets both volume icons to match, then flips isMute, so the value
            // before the flip tells which way to go: muted means start playout.
            if (isMute) {
                SimplexAudioManager.getInstance().startPlayout();
                image_volume.setImageResource(R.drawable.T0);
                image_volume2.setImageResource(R.drawable.T0);
            } else {
                SimplexAudioManager.getInstance().stopPlayout();
                image_volume.setImageResource(R.drawable.S0);
                image_volume2.setImageResource(R.drawable.S0);
            }

            isMute = !isMute;
        } else if (id == R.id.B5 || id == R.id.A5) {
            // wakeupChannel stores the chosen channel through setFullScreenIndex and onResume
            // passes -1, so while the view reports -1 the record button returns at once.
            if (videoView.getFullScreenIndex() == -1) return;
            // Recording toggles per channel control index. A recording is saved in the local
            // record folder with the device id as its last argument, and the indicator and unread
            // mark are shown only if startRecordMp4 returns true.
            if (JNat.getInstance().isRecordMp4(mDevice.getDeviceId(), wakeupChannelView.getControlIndex())) {
                flickerView.stop();
                layout_record_state.setVisibility(View.GONE);
                JNat.getInstance().stopRecordMp4(mDevice.getDeviceId(), wakeupChannelView.getControlIndex());
            } else {
                boolean ret = JNat.getInstance().startRecordMp4(mDevice.getDeviceId(), wakeupChannelView.getControlIndex(), ImageCache.getLocalRecordDir(), mDevice.getDeviceId());
                if (ret) {
                    AppPrefs.getInstance().setLocalRecordUnreadCount(mContext, mDevice.getDeviceId(), 1);
                    layout_record_state.setVisibility(View.VISIBLE);
                    flickerView.start5();
                }
            }
        }
    }

    // 横屏时控制按钮的显示/隐藏，带淡入淡出动画
    public void setControlPageShow(boolean isShow) {
        // The two scale animations are loaded once, on the first call.
        if (anim_scale_in == null) {
            anim_scale_in = AnimationUtils.loadAnimation(mContext, R.anim.a);
            anim_scale_out = AnimationUtils.loadAnimation(mContext, R.anim.b);
        }

        // Showing works only from GONE: the bar fades in over 200 ms, and the talk view is made
        // visible only with capability bit 0, though its alpha fade runs either way.
        if (isShow) {
            if (layout_page_top2.getVisibility() == View.GONE) {
                layout_page_top2.setVisibility(View.VISIBLE);
                if (mDevice.hasCapabilityBit2(0)) {
                    voiceCallView.setVisibility(View.VISIBLE);
                }
                ObjectAnimator oa = ObjectAnimator.ofFloat(layout_page_top2, "alpha", 0, 1);
                oa.setDuration(200);
                oa.start();

                ObjectAnimator oa4 = ObjectAnimator.ofFloat(voiceCallView, "alpha", 0, 1);
                oa4.setDuration(200);
                oa4.start();
            }
        } else {
            // Hiding works only from VISIBLE and fades over 100 ms; both views are set GONE when
            // the bar's fade ends, so a tap during the fade still finds the bar VISIBLE.
            if (!isShow && layout_page_top2.getVisibility() == View.VISIBLE) {
                ObjectAnimator oa5 = ObjectAnimator.ofFloat(layout_page_top2, "alpha", 1, 0);
                oa5.setDuration(100);

                ObjectAnimator oa6 = ObjectAnimator.ofFloat(voiceCallView, "alpha", 1, 0);
                oa6.setDuration(100);
                oa6.start();

                oa5.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        layout_page_top2.setVisibility(View.GONE);
                        voiceCallView.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                oa5.start();
            }
        }
    }

    /**
     * Applies product-specific changes for two product ids read from mDevice at call time: the
     * first hides both flip buttons, enables the focus tool and turns on the 32 scale mode, the
     * second enables the wiper tool. Any other product leaves the UI untouched; nothing set here
     * is undone.
     */
    public void updateVideoViewScaleSize() {
        if (mDevice.getProductId() == 250000008009l) {
            layout_button_flip.setVisibility(View.GONE);
            layout_button_flip2.setVisibility(View.GONE);

            videoToolsView.setFocusEnabled(true);

            DisplayMetrics dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();

            videoView.setScale32Mode(true);
        } else if (mDevice.getProductId() == 250000008014l) {
            videoToolsView.setWiperEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        int orien = mContext.getResources().getConfiguration().orientation;
        if (orien == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        isReject = true;
        VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
        finish();
    }

    @Override
    public void onDestroy() {
        // Stops the power helper and resets the session of each of the six command objects, so
        // callbacks from requests still pending are not tied to this closed screen.
        super.onDestroy();
        DevicePowerHelper.getInstance().stop();
        wakeupSetter.resetSession();
        presetSetter.resetSession();
        flipVideoSetter.resetSession();
        controlSetter.resetSession();
        brightnessSetter.resetSession();
        lightSetter.resetSession();
    }

    /**
     * Runs on the main looper so the delayed stop executes on the UI thread that the talk buttons
     * post from.
     */
    Handler mDelayStopRecordHandler = new Handler(Looper.getMainLooper());

    /**
     * Ends a talk press: if the audio is not busy it stops recording and restarts playout unless
     * the user muted it.
     */
    private Runnable delayStopRecordRunnable = new Runnable() {
        @Override
        public void run() {
            if (!AppUtils.isAudioBusy()) {
                SimplexAudioManager.getInstance().stopRecording();
                if (!isMute) {
                    SimplexAudioManager.getInstance().startPlayout();
                }
            }
        }
    };

    @Override
    public void onPause() {
        // Stops audio unless it is busy, resets both talk views, and sets isReject before stopping
        // the preview so that the disconnect caused by pausing does not reconnect in the
        // background.
        super.onPause();
        if (!AppUtils.isAudioBusy()) {
            SimplexAudioManager.getInstance().stopPlayout();
            SimplexAudioManager.getInstance().stopRecording();
        }
        voiceCallView.setCallingState(false, false);
        topRecyclerView.getVoiceCallView().setCallingState(false, false);
        isReject = true;
        VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
    }

    @Override
    public void onResume() {
        // Clears isReject so later drops reconnect, and switches to channel index -1, the same
        // starting state initView sets.
        super.onResume();
        isReject = false;
        videoView.setRenderMode(1);

        wakeupChannelView.setSelectedIndex(-1);
        wakeupChannelView2.setSelectedIndex(0);

        videoView.setDeviceId(mDevice.getDeviceId());
        wakeupChannel(-1);


        // The cloud fetch is throttled to once per second of resumes; resumeTimstamp starts at 0,
        // so the first resume always qualifies. The work is posted 500 ms later.
        if (mDevice.supportsRecentFiles() && System.currentTimeMillis() - resumeTimstamp > 1000) {
            resumeTimstamp = System.currentTimeMillis();

            postMainDelayed(new Runnable() {
                @Override
                public void run() {
                    CloudFileSet mapper = DeviceManager.getInstance().loadDeviceRecord(mDevice.getDeviceId());
                    // A fresh fetch is made only if the stored recent timestamp is more than 30
                    // seconds old; otherwise the list is just redrawn from stored data.
                    if (System.currentTimeMillis() - mapper.getRecentTimestamp() > 30 * 1000) {
                        Calendar cal = Calendar.getInstance();
                        int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
                        // Builds a "+HH:MM" suffix from the zone offset in ms, daylight saving
                        // included. For +8 h, 28800000
                        // gives "+08:00". For -3:30, -12600000 / 3600000 truncates to -3, giving
                        // "-03", and abs((-210) % 60) gives "30", so the result is "-03:30".
                        String zone = String.format(Locale.US, "%+03d:%02d",
                                offset / 3600000, Math.abs((offset / (60*1000)) % 60));

                        // AppUtils.formatDate supplies the date part, followed by T00:00:00 and
                        // the zone suffix, so the request is anchored at local midnight of that
                        // day.
                        String endTime = AppUtils.formatDate(System.currentTimeMillis()) + "T00:00:00"+zone;
                        Log.e("ww", endTime);

                        // Success passes the list and the outer endTime to onGetCloudVideos. On
                        // error the list is still shown and redrawn if the stored cloud state is 3
                        // or less.
                        JNat.getInstance().getDeviceCloudFiles(mDevice.getDeviceId(), endTime, new JNat.DeviceFilesCallback() {
                            @Override
                            public void onDeviceFilesReceived(List list) {
                                onGetCloudVideos(endTime, list);
                            }

                            @Override
                            public void onDeviceFilesError(int errorCode, long endTime) {
                                Log.e(TAG, "onListCloudError:"+errorCode+" device:"+mDevice.getDeviceId()+" endTime:"+ AppUtils.formatTime(mContext, endTime));
                                CloudFileSet mapper = DeviceManager.getInstance().loadDeviceRecord(mDevice.getDeviceId());
                                if (mapper.getCloudState() <= 3) {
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
        // Redraws the list at once as well, so stored data shows before any fetch answers.
        mAdapter.notifyDataSetChanged();

        // Each resume resets the error panel, shows the spinner and connects again.
        layout_connect_fail.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        adapterConnect(mDevice);

        // Restores audio unless busy: recording resumes if the portrait talk view reports speaker
        // mode, and playout resumes unless muted.
        if (!AppUtils.isAudioBusy()) {
            if (topRecyclerView.getVoiceCallView().isSpeakerMode()) {
                SimplexAudioManager.getInstance().startRecording(mContext, 8000, 0);
            }

            if (!isMute) {
                SimplexAudioManager.getInstance().startPlayout();
            }
        }
    }

    /**
     * Handles the preset panel. Every callback returns false, sends its device command
     * asynchronously, and keeps the local PresetStore in step keyed by user id, device id and
     * channel control index.
     */
    private class PresetListenerImpl implements PresetView.PresetViewListener {
        @Override
        public boolean onPresetSelected(int presetIndex) {
            // Moves to a stored preset. Across this class the second int is 1 when selecting, 0
            // when saving and 2 after clearing all; the reply is not used.
            presetSetter.setDevicePreset( mDevice.getDeviceId(), mDevice.getDevicePassword(), presetIndex, 1, wakeupChannelView.getControlIndex(), new DeviceCommands.PresetListener() {
                @Override
                public void onFiveInts(String deviceId, int result, int errCode, int value1, int value2) {

                }
            });
            return false;
        }

        @Override
        public boolean onPrevPage() {
            // Asks for a preset number to save at the current view; the hint gives the accepted
            // range 1 to 255.
            DialogHelper.createInputDialog(mContext, mContext.getString(R.string.V1), "", "1~255", new DialogHelper.TextInputCallback() {
                @Override
                public void onInput(String text) {
                    int num;
                    // "12" parses to 12; text that is not a number, including an empty string,
                    // ends the callback silently, and "300" parses but fails the range check
                    // below.
                    try {
                        num = Integer.parseInt(text);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (num > 0 && num <= 255) {
                        final PresetStore presetDb = new PresetStore(mContext);
                        final PresetStore.Preset result = presetDb.findPreset(AppPrefs.getInstance().getRecentLoginUserId(mContext), mDevice.getDeviceId(), wakeupChannelView.getControlIndex(), num);
                        // A number already stored for this user, device and channel only shows a
                        // message with that number; the device is not told.
                        if (result == null) {
                            mDialog = DialogHelper.createLoadingDialog(mContext);
                            controlSetter.setDevicePreset( mDevice.getDeviceId(), mDevice.getDevicePassword(), num, 0, wakeupChannelView.getControlIndex(), new DeviceCommands.PresetListener() {
                                @Override
                                public void onFiveInts(String deviceId, int result, int errCode, int value1, int value2) {
                                    // The loading dialog is closed before looking at the result,
                                    // so it goes away on both success and failure.
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                        mDialog = null;
                                    }
                                    if (result == 0) {
                                        // The preset image is captured asynchronously and the
                                        // panel refreshed again when it is saved, since the
                                        // refresh at the end of this branch may run before the
                                        // image exists.
                                        VideoUtils.capturePresetImage(mDevice.getDeviceId(), wakeupChannelView.getControlIndex(), num, videoView.getRenderIndex(), new VideoUtils.SaveCallback() {
                                            @Override
                                            public void onResult(boolean isSuccess) {
                                                postMain(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), wakeupChannelView.getControlIndex());
                                                    }
                                                });
                                            }
                                        });

                                        // The local record is saved with an empty name once the
                                        // device accepts the preset.
                                        presetDb.insertPreset(AppPrefs.getInstance().getRecentLoginUserId(mContext), mDevice.getDeviceId(), wakeupChannelView.getControlIndex(), "", num);
                                        topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), wakeupChannelView.getControlIndex());
                                        ToastHelper.showShortToast(mContext, R.string.G2);
                                    } else {
                                        ToastHelper.showShortToast(mContext, R.string.F2);
                                    }
                                }
                            });
                        } else {
                            ToastHelper.showShortToastText(mContext, mContext.getString(R.string.Y4) + ":" + num);
                        }
                    }
                }
            }).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            return false;
        }

        @Override
        public boolean onNextPage() {
            // After confirmation it deletes all local presets for this user, device and channel,
            // refreshes the panel, then sends action 2 with index 0 to the device and ignores its
            // reply.
            DialogHelper.createConfirmDialogWithButtons(mContext, R.string.L, R.string.t4, R.string.r4, R.string.j, new DialogHelper.PositiveCallback() {
                @Override
                public void onConfirm() {
                    final PresetStore presetDb = new PresetStore(mContext);
                    presetDb.deletePresets(AppPrefs.getInstance().getRecentLoginUserId(mContext),
                            mDevice.getDeviceId(), wakeupChannelView.getControlIndex());
                    topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), wakeupChannelView.getControlIndex());

                    presetSetter.setDevicePreset( mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 2, wakeupChannelView.getControlIndex(), new DeviceCommands.PresetListener() {
                        @Override
                        public void onFiveInts(String deviceId, int result, int errCode, int value1, int value2) {
                        }
                    });
                }
            });
            return false;
        }

        @Override
        public boolean onPresetLongPressed(int presetIndex, final PresetStore.Preset record) {
            ActionSheet.createBuilder(mContext, getSupportFragmentManager())
                    .setCancelButtonTitle(R.string.j)
                    .setOtherButtonTitles(mContext.getString(R.string.k4), mContext.getString(R.string.D0))
                    .setCancelableOnTouchOutside(true)
                    .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            // Option 0 re-saves the preset on the device and retakes its image.
                            // Option 1 deletes only the local record; the device keeps the preset.
                            if (index == 0) {
                                // Re-saving retakes the image and saves the preset again on the
                                // device at the same index; the local record is kept.
                                VideoUtils.capturePresetImage(mDevice.getDeviceId(), wakeupChannelView.getControlIndex(), presetIndex, videoView.getRenderIndex(), new VideoUtils.SaveCallback() {
                                    @Override
                                    public void onResult(boolean isSuccess) {
                                        postMain(new Runnable() {
                                            @Override
                                            public void run() {
                                                topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), wakeupChannelView.getControlIndex());
                                            }
                                        });
                                    }
                                });

                                presetSetter.setDevicePreset( mDevice.getDeviceId(), mDevice.getDevicePassword(), presetIndex, 0, wakeupChannelView.getControlIndex(), new DeviceCommands.PresetListener() {
                                    @Override
                                    public void onFiveInts(String deviceId, int result, int errCode, int value1, int value2) {
                                        if (result == 0) {
                                            ToastHelper.showShortToast(mContext, R.string.G2);
                                        } else {
                                            ToastHelper.showShortToast(mContext, R.string.F2);
                                        }
                                    }
                                });
                            } else if (index == 1) {
                                (new PresetStore(mContext)).deletePreset(record.id);
                                topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), wakeupChannelView.getControlIndex());
                            }
                        }

                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                        }
                    })
                    .show();

            return false;
        }
    }

    // 拉取到最近事件后显示到列表上
    private void onGetCloudVideos(String endTime, List<CloudVideoItem> list) {
        // Merges the fetched files into the stored set for this device and saves the end time that
        // mergeFiles returns as the device's cloud token.
        CloudFileSet mapper = DeviceManager.getInstance().loadDeviceRecord(mDevice.getDeviceId());

        // 更新列表
        String newEndTime = mapper.mergeFiles(list);
        DeviceManager.getInstance().updateCloudToken(mDevice.getDeviceId(), newEndTime);

        // Unlike the error path, visibility here depends only on recent-file support, not on the
        // cloud state.
        if (mDevice.supportsRecentFiles()) {
            topRecyclerView.getRecyclerView().setVisibility(View.VISIBLE);
        } else {
            topRecyclerView.getRecyclerView().setVisibility(View.INVISIBLE);
        }

        mAdapter.notifyDataSetChanged();
    }

    long resumeTimstamp = 0;

    // 窗口切换
    private void wakeupChannel(int index) {
        // The same command with 255 and 1 is sent on every channel switch, whatever index is
        // chosen.
        DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), 255, 1);

        // The index -1 that onResume passes clears any single channel, which the record button
        // checks through getFullScreenIndex.
        videoView.setFullScreenIndex(index);
        SimplexAudioManager.getInstance().setStreamId(0);

        // Both pickers get the same index so portrait and landscape show the same selection.
        wakeupChannelView.setSelectedIndex(index);
        wakeupChannelView2.setSelectedIndex(index);

        // The presets are reloaded for the control index the horizontal picker reports after the
        // new selection.
        topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), wakeupChannelView.getControlIndex());
    }


    /**
     * Once connected, the stream mode, talk, pan, tilt and zoom tools are enabled, lights only for
     * products in the registry list, the connection option bytes are stored in mDevice, and both
     * the spinner and error panel are hidden.
     */
    @Override
    public void onConnected(String deviceId, int ret, int socketFD, byte[] optVal, int optLen) {
        //更新视频模式菜单
        videoModeView.setMode(0);

        SimplexAudioManager.getInstance().setStreamId(0);

        //更新工具菜单
        videoToolsView.setPanEnabled(true);
        videoToolsView.setVoiceEnabled(true);
        videoToolsView.setTiltEnabled(true);
        videoToolsView.setLightEnabled(DeviceModelRegistry.getInstance().isModelInRecordList(mDevice.getProductId()));

        layout_button_zoom2.setVisibility(View.VISIBLE);

        mDevice.setData(optVal, optLen);

        layout_connect_fail.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        // Result 1 turns the settings icon 30 degrees and 2 turns it back; duration 0 makes the
        // change instant. Result 3 only logs.
        if (ret == 1) {
            topBar.getIconRightView().animate().setDuration(0).rotation(30);
            Log.e("qq", "ssssssssssssss1");
        } else if (ret == 2) {
            topBar.getIconRightView().animate().setDuration(0).rotation(0);
            Log.e("qq", "ssssssssssssss2");
        } else if (ret == 3) {
            Log.e("qq", "ssssssssssssss3");
        }

        // Repeats the right-to-left scroll from initUIConfigs now that more tools are enabled and
        // the strip may have grown.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            postMainDelayed(new Runnable() {
                @Override
                public void run() {
                    HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.j4);
                    scrollView.smoothScrollTo(videoToolsView.getMeasuredWidth() - layout_page_bottom.getMeasuredWidth(), 0);
                }
            }, 100);
        }
    }

    /**
     * Builds the address from the id, product id and type held at call time, so a product id
     * updated by the version reply affects later reconnects.
     */
    public void adapterConnect(DeviceInfo device) {
        JNat.getInstance().connectToV2(device.getDeviceId(), device.getDevicePassword(), DeviceUrlBuilder.build(device.getDeviceId(), device.getProductId(), device.getDeviceType()), false);
    }

    @Override
    public void onConnectFailed(String deviceId, int ret) {
        // Failure 8 prompts for a new password; it is saved in mDevice and DeviceManager, then the
        // screen reconnects and reloads its config. Cancelling stops the preview and closes the
        // screen.
        if (ret == 8) {
            loadingView.setVisibility(View.GONE);

            DialogHelper.createInputDialogWithCancel(mContext,
                    mContext.getString(R.string.o1),
                    mContext.getString(R.string.R1), "", new DialogHelper.TextInputCallback() {
                        @Override
                        public void onInput(String text) {
                            mDevice.setDevicePassword(text);
                            DeviceManager.getInstance().updateDevice(mDevice);

                            loadingView.setVisibility(View.VISIBLE);
                            adapterConnect(mDevice);

                            // 加载配置信息
                            initUIConfigs();
                        }
                    }, new DialogHelper.NegativeCallback() {
                        @Override
                        public void onCancel() {
                            isReject = true;
                            VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
                            finish();
                        }
                    });
        } else if (ret == 11) {
            loadingView.setVisibility(View.GONE);
            layout_connect_fail.setVisibility(View.VISIBLE);
            text_connect_fail.setText(R.string.e1);
        } else if (ret == 12) {
            loadingView.setVisibility(View.GONE);

            DialogHelper.createConfirmDialog(mContext, R.string.x2, new DialogHelper.PositiveCallback() {
                @Override
                public void onConfirm() {
                    isReject = true;
                    finish();
                }
            });
        } else if (ret == 13) {
            // 不做处理
        } else if (ret == 14) {
            // 需要绑定设备
            loadingView.setVisibility(View.GONE);
            DialogHelper.createInputDialogWithCancel(mContext,
                    mContext.getString(R.string.i),
                    mContext.getString(R.string.X2), "", new DialogHelper.TextInputCallback() {
                        @Override
                        public void onInput(final String text) {
                            // Status 0 stores the entered password, reloads config, reconnects and
                            // records the reported power value as the device status; 2 and any
                            // other status show different messages and close the screen.
                            controlSetter.bindDevice( mDevice.getDeviceId(), text, new DeviceCommands.BindDeviceListener() {
                                @Override
                                public void onBindDevice(String deviceId, int status, int power, int battery) {
                                    if (status == 0) {
                                        mDevice.setDevicePassword(text);

                                        initUIConfigs();

                                        loadingView.setVisibility(View.VISIBLE);
                                        adapterConnect(mDevice);

                                        DeviceManager.getInstance().setDeviceStatus(mDevice.getDeviceId(), power);
                                    } else if (status == 2) {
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
                        public void onCancel() {
                            isReject = true;
                            finish();
                        }
                    });
        } else {
            //连接失败
            loadingView.setVisibility(View.GONE);
            layout_connect_fail.setVisibility(View.VISIBLE);
            text_connect_fail.setText(mContext.getString(R.string.v0) + ":" + ret);
        }

    }

    @Override
    public void onDisconnect(String deviceId) {
        // A drop closes both overlays. A reconnect starts only when the drop is for this device,
        // the screen is not being closed, and JNat reports no connections left.
        zoomView.setVisibility(View.GONE);
        videoModeView.setVisibility(View.GONE);

        videoView.setDeviceId(deviceId);

        if (!isReject && mDevice.getDeviceId().equals(deviceId) && JNat.getInstance().getConnectedSize() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            adapterConnect(mDevice);
        }
    }

    @Override
    public void onFirstRenderVideo(String deviceId, int cameraId) {
        // The first frame of this device's channel is saved as a screenshot; the spinner is hidden
        // for a first frame from any device.
        if (mDevice.getDeviceId().equals(deviceId)) {
            VideoUtils.captureScreenshot(deviceId, cameraId, mDevice.getDeviceType(), videoView.getRenderIndex());
        }
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onVideoViewVisitorNumberChange(JVideoView view, String deviceId, int visitorNumber) {

    }

    @Override
    public void onVideoViewSizeChange(JVideoView view, String deviceId, int index, int width, int height) {
        // The label comes from height thresholds checked from high to low, so the first match wins.
        // Device ids starting "PQ" show 2160P from 1920 up. The one product id shows 1080P in the
        // 720 band. Anything under 360 shows SD.
        if (height >= 2160) {
            text_mode.setText("2160P");
            text_mode2.setText("HD");
        } else if (height >= 1920) {
            if (deviceId.startsWith("PQ")) {
                text_mode.setText("2160P");
            } else {
                text_mode.setText("1920P");
            }
            text_mode2.setText("HD");
        } else if (height >= 1440) {
            text_mode.setText("1440P");
            text_mode2.setText("HD");
        } else if (height >= 1296) {
            text_mode.setText("1296P");
            text_mode2.setText("HD");
        } else if (height >= 1080) {
            text_mode.setText("1080P");
            text_mode2.setText("HD");
        } else if (height >= 720) {
            if (mDevice.getProductId() == 22051300001l) {
                text_mode.setText("1080P");
            } else {
                text_mode.setText("720P");
            }
            text_mode2.setText("HD");
        } else if (height >= 360) {
            text_mode.setText("360P");
            text_mode2.setText("SD");
        } else {
            text_mode.setText("SD");
            text_mode2.setText("SD");
        }
    }

    @Override
    public void onVideoPts(JVideoView view, long pts) {

    }

    @Override
    public void onVideoViewDoubleTap(JVideoView view, int index) {
        // A double tap only asks the view to lay itself out again.
        view.updateLayout();
    }

    @Override
    public void onVideoViewSingleTap(JVideoView view, int index) {
        // A single tap closes the mode picker first, else the zoom panel; only when both are
        // closed does it toggle the landscape controls, and in portrait it then does nothing.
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

    @Override
    public void onVideoViewFling(JVideoView view, int index, int direction, int distance) {
        // Longer flings move the camera longer, in linear steps: 150 gives (50 * 2) + 150 = 250
        // ms, 250 gives 500 ms, 350 gives 1000 ms and 500 gives (100 * 8) + 1300 = 2100 ms. Any
        // distance of 100 or less, negative included, gives 150 ms.
        int timeout = 150;
        if (distance <= 100) {
            // 轻快拖动
            timeout = 150;
        } else if (distance > 100 && distance <= 200) {
            timeout = (distance - 100) * 2 + 150;
        } else if (distance > 200 && distance <= 300) {
            timeout = (distance - 200) * 4 + 300;
        } else if (distance > 300 && distance <= 400) {
            timeout = (distance - 300) * 6 + 700;
        } else {
            timeout = (distance - 400) * 8 + 1300;
        }
        Log.e(TAG, "fling timeout:" + timeout + " distance:" + distance);

        // Moves the camera in the fling direction for that many ms; a reply of 8 shows the same
        // message as connect failure 12.
        controlSetter.sendMoveCameraWithTime( mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, direction, timeout, new DeviceCommands.MoveCameraCallback() {
            @Override
            public void onEvent(String deviceId, int arg) {
                if (arg == 8) {
                    ToastHelper.showShortToast(mContext, R.string.x2);
                }
            }
        });
    }

}
