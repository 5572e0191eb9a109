/*
 * Runs the live-view screen for the one device passed in the "device" intent extra, and can also
 * send the phone's own camera and microphone back to that device. onCreate loads the device and
 * sets window flags, initView wires the views and starts initUIConfigs, and onResume connects
 * through adapterConnect and JNat. The JVideoView callbacks (onConnected, onConnectFailed,
 * onDisconnect, onFirstRenderVideo) then switch the loading and error overlays and enable the
 * tools. Each feature's requests go through its own DeviceCommands field, and onDestroy resets
 * every one of them. The isReject flag is set whenever the screen gives up, so onDisconnect does
 * not reconnect, and onResume clears it.
 */
package com.lanlafen.video.x;

import app.util.CommonUtils;
import app.core.BroadcastHelper;
import app.core.CameraHelper;
import app.core.DeviceModelRegistry;
import app.core.DevicePowerHelper;
import app.core.ImageCache;
import app.core.SimplexAudioManager;
import app.db.AppPrefs;
import app.db.PresetStore;
import app.device.CloudFileSet;
import app.device.CloudVideoItem;
import app.device.DeviceInfo;
import app.device.DeviceManager;
import dialog.LoadingDialog;
import app.util2.AppUtils;
import app.util2.DeviceUrlBuilder;
import app.util2.DialogHelper;
import app.util2.PermissionHelper;
import app.util2.ToastHelper;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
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

import com.lanlafen.DeviceActivity;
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
import com.lanlafen.video.widget.MoveSurfaceView;
import com.lanlafen.video.widget.PresetView;
import com.lanlafen.video.widget.VoiceCallView;
import com.lanlafen.widget.ActionSheet;
import com.lanlafen.widget.FlickerView;
import com.lanlafen.widget.GuideTipView;
import com.lanlafen.widget.JLoadingView;
import com.lanlafen.widget.JTopBar;
import com.lanlafen.widget.PowerView;
import com.lanlafen.widget.SignalView;
import com.lanlafen.widget.VideoModeView;
import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.x.srihome.R;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own video-view, power-change and surface callback, and it registers itself
 * as click listener on its buttons, so every button press arrives in onClick. The base class calls
 * onCreate, initView, getFilter and onReceiveBroadcast.
 */
public class XCallVideoActivity extends BaseActivity
implements JVideoView.VideoViewListener, DevicePowerHelper.PowerChangeListener, SurfaceHolder.Callback {

    private static final String TAG = "Video";
    /**
     * Registered in getFilter. When this action is received, the cloud list adapter is redrawn and
     * the connection is left alone.
     */
    private static final String ACTION_RefreshDeviceCloudToken = "ACTION_REFRESH_DEVICE_CLOUD_TOKEN";

    /**
     * Read from the intent in onCreate before setContentView, so it must be set before initView
     * uses its name and id. initUIConfigs later overwrites its version, product id and priority
     * with values from the device's version reply, and later checks depend on those values.
     */
    DeviceInfo mDevice;
    LoadingDialog mDialog;
    JLoadingView loadingView;
    LinearLayout layout_record_state;
    FlickerView flickerView;
    LinearLayout layout_page_top, layout_page_top2;
    RelativeLayout layout_video, layout_full_screen, layout_full_screen2,
            layout_button_capture, layout_button_volume,layout_button_record,
            layout_button_capture2, layout_button_volume2,layout_button_record2,
            layout_button_mode, layout_button_flip,layout_button_mode2, layout_button_flip2;
    TextView text_connect_fail;
    RelativeLayout layout_connect_fail;
    HorizontalScrollView layout_page_bottom;

    JVideoView videoView;
    JTopBar topBar;
    JTopRecyclerView topRecyclerView;
    GridLayoutManager mGridLayoutManager;

    CloudListAdapter2 mAdapter;

    SurfaceHolder surfaceHolder;
    VoiceCallView voiceCallView;
    JVideoToolsView videoToolsView;

    VideoModeView videoModeView;
    MoveSurfaceView moveSurfaceView;
    VideoUtils.DeviceControlHandler mDeviceControlVideoListenerImpl;
    GuideTipView guideTipView;
    PowerView powerView;
    SignalView signalView;
    /**
     * Toggled by the floating surface's button. The preview encoder checks it against 0 to pick
     * the rotation argument in portrait.
     */
    int cameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;  // 0 rear   1 front

    ImageView image_flip, image_volume, image_flip2, image_volume2;
    TextView text_mode, text_mode2;


    /**
     * Set to true on back, pause, a failed wake-up or a fatal connect dialog, and cleared at the
     * start of onResume. While it is true, onDisconnect makes no automatic reconnect attempt.
     */
    boolean isReject = false;

    /**
     * Tracks the volume button. While true, neither onResume nor delayStopRecordRunnable restarts
     * audio playout.
     */
    boolean isMute = false;

    private Animation anim_scale_in, anim_scale_out;

    /**
     * There is one DeviceCommands per feature, so each keeps its own session. Back and pause reset
     * only wakeupGetter. onDestroy resets all six.
     */
    DeviceCommands wakeupGetter = new DeviceCommands();
    DeviceCommands presetSetter = new DeviceCommands();
    DeviceCommands flipVideoSetter = new DeviceCommands();
    DeviceCommands controlSetter = new DeviceCommands();
    DeviceCommands brightnessSetter = new DeviceCommands();
    DeviceCommands lightSetter = new DeviceCommands();

    boolean isCameraOpen = false;
    /**
     * Stays -1 until initUIConfigs gets a successful version reply, then becomes 1 if the device
     * reports playback and 0 if not. The playback tool does nothing while the value is -1, and
     * otherwise picks XPlaybackActivity for 1 and XPlaybackActivity2 for 0.
     */
    int newPlaybackState = -1;

    Handler mDelayStopRecordHandler = new Handler(Looper.getMainLooper());
    /**
     * Ends a push-to-talk turn. onPressEnd posts it and onPressStart removes it, so a fresh press
     * cancels a pending stop. It stops recording and restarts playout unless muted, and does
     * nothing while AppUtils.isAudioBusy reports true.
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
    /**
     * Time of the last cloud-list refresh started by onResume. It limits those refreshes to one
     * per 1000 ms.
     */
    long resumeTimstamp = 0;

    /**
     * Queries the device version over presetSetter and, on result 0, writes the parsed version,
     * timestamp and model id to DeviceManager and to mDevice. It then sets the preset tool and
     * settings button from them, and for light-capable models reads and wires the light controls.
     * initView calls it, and it is called again after a password is corrected or the device is
     * bound, because the query uses the stored password.
     */
    private void initUIConfigs() {
        presetSetter.getDeviceVersion(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {
            @Override
            public void onRecord(String deviceID, int result,int area, String version, int model_ID, boolean isnew, long nowtime, boolean hasPlayback) {
                if (result == 0) {
                    // Recorded here so the playback tool can choose between its two playback
                    // screens.
                    newPlaybackState = hasPlayback ? 1 : 0;
                    DeviceManager.getInstance().setDeviceUpdateTime(mDevice.getDeviceId(), JNat.getInstance().parseVersion(version));
                    DeviceManager.getInstance().setDeviceTimestamp(mDevice.getDeviceId(), nowtime);
                    DeviceManager.getInstance().setDeviceStatus(mDevice.getDeviceId(), model_ID);

                    mDevice.setVersion(JNat.getInstance().parseVersion(version));
                    mDevice.setProductId(nowtime);
                    mDevice.setPriority(model_ID);

                    // Both sides go through JNat.parseVersion so they compare in the same numeric
                    // form. Presets are enabled only when the version is 9.1.1 or later and the
                    // priority equals 1, and every other reply disables them.
                    if (mDevice.getVersion() >= JNat.getInstance().parseVersion("9.1.1") && mDevice.getPriority() == 1) {
                        videoToolsView.setPresetEnabled(true);
                    } else {
                        videoToolsView.setPresetEnabled(false);
                    }

                    // The settings button shows only for priority 1 or 2. Its click passes the
                    // same priority to DeviceSettingsActivity as "accessLevel".
                    if (mDevice.getPriority() == 1 ||
                            mDevice.getPriority() == 2) {
                        topBar.setRightButtonHidden(false);
                    } else {
                        topBar.setRightButtonHidden(true);
                    }

                    // In right-to-left locales the tool strip scrolls to its far end after 100 ms,
                    // once the views have been measured. For example, a 1200 px strip in a 1080 px
                    // scroller scrolls to x = 120.
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                        postMainDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layout_page_bottom.smoothScrollTo(videoToolsView.getMeasuredWidth()-layout_page_bottom.getMeasuredWidth(), 0);
                            }
                        }, 100);
                    }
                }
            }
        });

        // Light controls apply only to models in DeviceModelRegistry's record list. For them, the
        // current light mode on channel 0 is read and shown first.
        if (DeviceModelRegistry.getInstance().isModelInRecordList(mDevice.getProductId())) {
            lightSetter.getHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(),
                    0,
                    new DeviceCommands.HumaniodLightCallback() {
                        @Override
                        public void onHumaniodLightResult(String deviceID, int result, int chan, int mode) {
                            topRecyclerView.setLightMode(mode);
                        }
                    });

            // Models outside group K also read the current white-light brightness. Group K models
            // hide the light tip instead.
            if (!DeviceModelRegistry.getInstance().isModelGroupK(mDevice.getProductId())) {
                brightnessSetter.getWhiteLightBrightness(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.WhiteLightBrightnessCallback() {
                    @Override
                    public void onStatus(String deviceId, int status, int chan, int brightLelve) {
                        topRecyclerView.setLightBrightness(brightLelve);
                    }
                });
            } else {
                topRecyclerView.hideLightTip();
            }

            // User changes go back to the device. A brightness change ignores its reply, while a
            // mode change updates the view with the mode the device reports, not with the state
            // that was tapped.
            topRecyclerView.setOnLightControlListener(new JTopRecyclerView.LightControlListener() {
                @Override
                public void onBrightnessChanged(int brightness) {
                    brightnessSetter.setDeviceWhiteLightBrightness(mDevice.getDeviceId(), mDevice.getDevicePassword(), brightness, 0, new DeviceCommands.WhiteLightCallback() {
                        @Override
                        public void onResult(String sTargetId, int statusCode, int chan, int brightLevel) {
                        }
                    });
                }

                @Override
                public void onItemClick(int state) {
                    lightSetter.setDeviceHumaniodLightState(mDevice.getDeviceId(),
                            mDevice.getDevicePassword(),
                            state, 0,
                            new DeviceCommands.LightStateCallback() {
                                @Override
                                public void onLightStateResult(String deviceID, int result, int chan, int mode) {
                                    topRecyclerView.setLightMode(mode);
                                }
                            });
                }
            });
        }
    }

    /**
     * Starts a connection to the device. Group E devices first get a version query with channel
     * option 1000 and priority 30000, and JNat.connectToV2 runs only inside that query's reply. If
     * the state listener's completion callback fires, the screen shows "connect failed" and sets
     * isReject so onDisconnect will not retry. All other devices connect at once. Both paths build
     * the URL from id, product id and type through DeviceUrlBuilder, which onCreate initialises
     * first.
     */
    public void adapterConnect(final DeviceInfo device) {
        if (DeviceModelRegistry.getInstance().isModelGroupE(device.getProductId())) {
            wakeupGetter.setChannelOption(1000);
            wakeupGetter.setChannelPriority(30000);
            wakeupGetter.setStateListener(new DeviceCommands.CompletionCallback() {
                @Override
                public void onComplete() {
                    isReject = true;
                    layout_connect_fail.setVisibility(View.VISIBLE);
                    text_connect_fail.setText(mContext.getString(R.string.connect_failed));
                }
            });

            wakeupGetter.getDeviceVersion(device.getDeviceId(), device.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {
                @Override
                public void onRecord(String deviceID, int result, int area, String version, int model_ID, boolean isnew, long nowtime, boolean hasPlayback) {
                    JNat.getInstance().connectToV2(device.getDeviceId(), device.getDevicePassword(),
                            DeviceUrlBuilder.build(device.getDeviceId(), device.getProductId(), device.getDeviceType()),
                            false);
                }
            });
        } else {
            JNat.getInstance().connectToV2(device.getDeviceId(), device.getDevicePassword(),
                    DeviceUrlBuilder.build(device.getDeviceId(), device.getProductId(), device.getDeviceType()),
                    false);
        }

    }

    /**
     * Lists the two broadcast actions that onReceiveBroadcast handles.
     */
    @Override
    protected IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter ();
        filter.addAction(BroadcastHelper.Actions.videoViewChangeAction);
        filter.addAction(ACTION_RefreshDeviceCloudToken);
        return filter;
    }

    /**
     * Finds and wires every view, sizes the video area, hooks up the voice, preset, tool and
     * camera listeners, and ends with initUIConfigs. It reads mDevice throughout, so onCreate must
     * have loaded it first.
     */
    @Override
    protected void initView() {
        loadingView = findViewById(R.id.loading_view);

        layout_record_state = findViewById(R.id.layout_record_state);
        layout_record_state.setVisibility(View.GONE);
        flickerView = findViewById(R.id.flicker_view);

        topBar = findViewById(R.id.top_bar);
        topBar.setTitle(mDevice.getDeviceName());
        topBar.setRightButtonHidden(true);
        // This bar is not the C9 one that BaseActivity wires, so its back button goes to Back here.
        topBar.setOnLeftButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View v) {
                Intent setIntent = new Intent(mContext, DeviceSettingsActivity.class);
                setIntent.putExtra("device", DeviceManager.getInstance().getDevice(mDevice.getDeviceId()));
                setIntent.putExtra("accessLevel", mDevice.getPriority());
                mContext.startActivity(setIntent);
            }
        });
        // A one-column grid, so the cloud items in topRecyclerView stack as a single list.
        mGridLayoutManager = new GridLayoutManager(mContext, 1);
        topRecyclerView = findViewById(R.id.top_recycler_view);
        topRecyclerView.getRecyclerView().setLayoutManager(mGridLayoutManager);

        mAdapter = new CloudListAdapter2(mContext, mDevice);
        topRecyclerView.getRecyclerView().setAdapter(mAdapter);
        // The video container and the JVideoView are looked up inside topRecyclerView, not in the
        // activity layout.
        layout_video = topRecyclerView.findViewById(R.id.layout_video);

        videoView = topRecyclerView.findViewById(R.id.video_view);
        videoView.setJVideoViewListener(this);

        ViewGroup.LayoutParams params = layout_video.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        // Sets a 16:9 height from the screen width using integer division. For example, a 1080 px
        // width gives 9720 / 16 = 607 px.
        params.height = (dm.widthPixels * 9) / 16;
        layout_video.setLayoutParams(params);

        // Sets the list's drag range: the lower bound is the video height plus 140 dp, and the
        // upper bound is half the screen height plus 60 dp. onConfigurationChanged sets the same
        // values again when returning to portrait.
        topRecyclerView.setOffsetRange(params.height + CommonUtils.dpToPx(mContext, 140),
                (dm.heightPixels / 2) + CommonUtils.dpToPx(mContext, 60));
        // Kept invisible until the cloud-state check at the end of this method, or a later cloud
        // fetch, shows it.
        topRecyclerView.getRecyclerView().setVisibility(View.INVISIBLE);

        videoToolsView = findViewById(R.id.tools_view);
        layout_page_top = findViewById(R.id.layout_page_top);
        layout_page_top2 = findViewById(R.id.layout_page_top2);
        layout_page_bottom = findViewById(R.id.layout_page_bottom);

        videoModeView = findViewById(R.id.video_mode_view);
        videoModeView.setMode(0);
        // A chosen mode is saved for this device through DeviceUrlBuilder and then sent to channel
        // 0 as a plain command, and the picker closes.
        videoModeView.setOnVideoModeClickListener(new VideoModeView.OnVideoModeClickListener() {
            @Override
            public void onModeSelected(View v, int modeID) {
                videoModeView.setVisibility(View.GONE);
                DeviceUrlBuilder.saveVideoMode(mDevice.getDeviceId(), modeID);
                DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(),
                        0, modeID);
            }
        });

        videoToolsView.setOnToolsItemClickListener(new ToolsItemHandler(this));

        // The surface shows the phone camera preview and can be moved. setZOrderMediaOverlay
        // places its surface above the video view's surface inside the window.
        moveSurfaceView = findViewById(R.id.surface_view);
        moveSurfaceView.setMoveEnable(true);
        moveSurfaceView.getSurfaceView().setZOrderMediaOverlay(true);
        surfaceHolder = moveSurfaceView.getSurfaceView().getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registering here lets surfaceChanged restart the preview whenever the surface is rebuilt
        // while the camera is open.
        surfaceHolder.addCallback(this);
        moveSurfaceView.setVisibility(View.GONE);
        // The surface's button swaps between the front and rear cameras and restarts the preview,
        // with 0° rotation in landscape and 90° in portrait. needRequestIFrame is set so the first
        // H.264 frame after the switch is encoded with the I-frame flag.
        moveSurfaceView.setOnMoveSurfaceViewlistener(new MoveSurfaceView.SurfaceClickListener() {
            @Override
            public void onButtonClick() {
                if (cameraID == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraID = Camera.CameraInfo.CAMERA_FACING_BACK;
                } else {
                    cameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;
                }
                needRequestIFrame = true;
                if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    CameraHelper.getInstance().startPreview(surfaceHolder, cameraID, 0,ImageFormat.YV12);
                } else {
                    CameraHelper.getInstance().startPreview(surfaceHolder, cameraID, 90,ImageFormat.YV12);
                }
                CameraHelper.getInstance().resumePreview(previewCallback);
            }
        });
        // The camera surface gets the same 16:9 height as the video area.
        ViewGroup.LayoutParams moveView_params = moveSurfaceView.getLayoutParams();
        moveView_params.height = (dm.widthPixels * 9) / 16;
        moveSurfaceView.setLayoutParams(moveView_params);
        // Caps the camera preview size at 640 × 640. surfaceChanged sets the same caps again
        // before each restart.
        CameraHelper.getInstance().resetSizes();
        CameraHelper.getInstance().setMaxWidth(640);
        CameraHelper.getInstance().setMaxHeight(640);

        layout_button_capture = findViewById(R.id.layout_button_capture);
        layout_button_mode = findViewById(R.id.layout_button_mode);
        layout_button_volume = findViewById(R.id.layout_button_volume);
        layout_button_record = findViewById(R.id.layout_button_record);
        layout_button_flip = findViewById(R.id.layout_button_flip);
        layout_full_screen = findViewById(R.id.layout_full_screen);

        layout_button_capture2 = findViewById(R.id.layout_button_capture2);
        layout_button_mode2 = findViewById(R.id.layout_button_mode2);
        layout_button_volume2 = findViewById(R.id.layout_button_volume2);
        layout_button_record2 = findViewById(R.id.layout_button_record2);
        layout_button_flip2 = findViewById(R.id.layout_button_flip2);
        layout_full_screen2 = findViewById(R.id.layout_full_screen2);

        image_flip = findViewById(R.id.image_flip);
        image_volume = findViewById(R.id.image_volume);
        image_flip2 = findViewById(R.id.image_flip2);
        image_volume2 = findViewById(R.id.image_volume2);

        // The portrait buttons and their "2" twins register the same listener, and onClick treats
        // each pair as one action.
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

        text_mode = findViewById(R.id.text_mode);
        text_mode2 = findViewById(R.id.text_mode2);

        // The guide tip is laid over the whole content. Tapping its action stores the no-prompt
        // preference so it never returns.
        guideTipView = new GuideTipView(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        addContentView(guideTipView, lp);
        guideTipView.setOnGuideTipListener(new GuideTipView.GuideTipListener() {
            @Override
            public void onTipTapped() {
            }

            @Override
            public void onActionTapped() {
                AppPrefs.getInstance().setNoPromptVideoModeTip(XCallVideoActivity.this.mContext, true);
            }
        });
        // After 800 ms the visibility, finishing state and orientation are checked again, because
        // the user may have rotated or left during the delay. The tip shows only in portrait.
        if (!AppPrefs.getInstance().isNoPromptVideoModeTip(mContext)
             && layout_button_mode.getVisibility() == View.VISIBLE) {
            layout_button_mode.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && layout_button_mode.getVisibility() == View.VISIBLE
                       && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        guideTipView.show(layout_button_mode);
                    }
                }
            }, 800);
        }

        // Power and signal stay hidden until onPowerChange reports values above zero.
        powerView = findViewById(R.id.power_view);
        signalView = findViewById(R.id.signal_view);
        powerView.setVisibility(View.GONE);
        signalView.setVisibility(View.GONE);

        layout_connect_fail = findViewById(R.id.layout_connect_fail);
        text_connect_fail = findViewById(R.id.text_connect_fail);
        layout_connect_fail.setOnClickListener(this);

        // Pan and tilt controls from the embedded control view go through this handler, which uses
        // videoView and controlSetter.
        mDeviceControlVideoListenerImpl = new VideoUtils.DeviceControlHandler
                (mContext,mDevice, videoView, controlSetter);
        // The embedded voice view and the landscape overlay voice view get the same listener. A
        // press cancels any pending stop, then stops playout and records at 8000 (both only when
        // audio is free). A release posts delayStopRecordRunnable. Mute-on starts both playout and
        // recording, and mute-off stops recording.
        topRecyclerView.getVoiceCallView().setVoiceCallViewListener(new VoiceCallView.CallStateListener() {
            @Override
            public void onCallStarted() {
            }

            @Override
            public void onCallEnded() {
            }

            @Override
            public void onPressStart() {
                mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
                if (!AppUtils.isAudioBusy()) {
                    SimplexAudioManager.getInstance().stopPlayout();
                    SimplexAudioManager.getInstance().startRecording(mContext, 8000, 0);
                }
            }

            @Override
            public void onPressEnd() {
                mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable, 0);
            }

            @Override
            public void onMuteEnabled() {
                SimplexAudioManager.getInstance().startPlayout();
                SimplexAudioManager.getInstance().startRecording(mContext, 8000, 0);
            }

            @Override
            public void onMuteDisabled() {
                SimplexAudioManager.getInstance().stopRecording();
            }
        });

        // The landscape overlay starts invisible. onConfigurationChanged shows it only in
        // landscape and only for devices with capability bit 2.
        voiceCallView = findViewById(R.id.voice_call_view);
        voiceCallView.setButtonSizes(50, 40, 10, true);
        voiceCallView.setStatusStyle(R.dimen.voice_call_text_size, 0xffeeeeee);
        voiceCallView.setVisibility(View.INVISIBLE);
        voiceCallView.setVoiceCallViewListener(new VoiceCallView.CallStateListener (){
            @Override
            public void onCallStarted() {
            }

            @Override
            public void onCallEnded() {
            }

            @Override
            public void onPressStart() {
                mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
                if (!AppUtils.isAudioBusy()) {
                    SimplexAudioManager.getInstance().stopPlayout();
                    SimplexAudioManager.getInstance().startRecording(mContext, 8000, 0);
                }
            }

            @Override
            public void onPressEnd() {
                mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable, 0);
            }

            @Override
            public void onMuteEnabled() {
                SimplexAudioManager.getInstance().startPlayout();
                SimplexAudioManager.getInstance().startRecording(mContext, 8000, 0);
            }

            @Override
            public void onMuteDisabled() {
                SimplexAudioManager.getInstance().stopRecording();
            }
        });

        topRecyclerView.getDeviceControlView().setDeviceControlViewListener(mDeviceControlVideoListenerImpl);
        // Tag: Preset 设置
        topRecyclerView.getPresetView().setOnPresetViewListener(new PresetInteractionHandler());

        videoView.setDragEnable(true);
        videoView.setRenderMode(0);
        // The recent-files list is shown only when the device supports recent files and its stored
        // cloud state is 3 or less.
        CloudFileSet cameraFiles = DeviceManager.getInstance().loadDeviceRecord(mDevice.getDeviceId());
        if ((mDevice.supportsRecentFiles()) && cameraFiles.getCloudState() <= 3) {
            topRecyclerView.getRecyclerView().setVisibility(View.VISIBLE);
        }
        // Runs last because its callbacks use videoToolsView, topBar and topRecyclerView, which
        // must already be assigned by this point.
        initUIConfigs();
    }

    /**
     * In landscape, back only returns to portrait. In portrait it sets isReject before stopping
     * the preview, so the resulting disconnect does not reconnect. It also resets the wake-up
     * session and finishes.
     */
    @Override
    public void onBackPressed() {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else{
            isReject = true;
            wakeupGetter.resetSession();
            VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
            finish();
        }
    }

    /**
     * Handles every click on the buttons registered in initView, grouped in pairs.
     */
    @Override
    public void onClick(View v) {
        // The retry tap shows the loader again and reconnects through adapterConnect.
        if (v.getId() == R.id.layout_connect_fail) {
            loadingView.setVisibility(View.VISIBLE);
            layout_connect_fail.setVisibility(View.GONE);
            adapterConnect(mDevice);
        } else if (v.getId() == R.id.layout_exit_full_screen ||
                v.getId() == R.id.layout_full_screen2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (v.getId() == R.id.layout_full_screen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (v.getId() == R.id.layout_button_flip2 ||
                    v.getId() == R.id.layout_button_flip) {
            // 翻转
            if (image_flip.getRotation()==0f) {
                image_flip.animate().rotation(180);
                image_flip2.animate().rotation(180);
            } else {
                image_flip.animate().rotation(0);
                image_flip2.animate().rotation(0);
            }
            // For device types 4, 13, 6 and 14, the flip goes to the channel currently shown full
            // screen and is skipped when no channel is (index -1). Every other type flips channel
            // 0. In both cases, event 8 shows the no-permission toast.
            if (mDevice.getDeviceType() == 4
                    || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 6
                    || mDevice.getDeviceType() == 14) {
                if (videoView.getFullScreenIndex() != -1) {
                    flipVideoSetter.flipVideoFrame(mDevice.getDeviceId(),
                            mDevice.getDevicePassword(),
                            videoView.getFullScreenIndex(), new DeviceCommands.FlipVideoFrameListener() {
                                @Override
                                public void onEvent(String sDeviceId, int event) {
                                    if (event == 8) {
                                        ToastHelper.showShortToast(mContext, R.string.no_permission);
                                    }
                                }
                            });
                }
            } else {
                flipVideoSetter.flipVideoFrame(mDevice.getDeviceId(),
                        mDevice.getDevicePassword(),
                        0, new DeviceCommands.FlipVideoFrameListener() {
                            @Override
                            public void onEvent(String sDeviceId, int event) {
                                if (event == 8) {
                                    ToastHelper.showShortToast(mContext, R.string.no_permission);
                                }
                            }
                        });
            }
        } else if (v.getId() == R.id.layout_button_mode2 ||
                v.getId() == R.id.layout_button_mode) {
            // 清晰度选择
            if (videoModeView.getVisibility() == View.GONE) {
                videoModeView.setVisibility(View.VISIBLE);
            } else {
                videoModeView.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.layout_button_capture2 ||
                v.getId() == R.id.layout_button_capture) {
            // 拍照
            VideoUtils.captureScaledScreenshot(mDevice.getDeviceId(), 0, mDevice.getDeviceType(),
                     videoView.getRenderIndex(), new VideoUtils.ScreenshotCallback() {
                @Override
                public void onResult(boolean ok) {
                    if (ok) {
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
        } else if (v.getId() == R.id.layout_button_volume2 ||
                v.getId() == R.id.layout_button_volume) {
            // 静音按钮
            if (isMute) {
                SimplexAudioManager.getInstance().startPlayout();
                image_volume.setImageResource(R.drawable.ic_volume);
                image_volume2.setImageResource(R.drawable.ic_volume);
            } else {
                SimplexAudioManager.getInstance().stopPlayout();
                image_volume.setImageResource(R.drawable.ic_mute);
                image_volume2.setImageResource(R.drawable.ic_mute);
            }
            isMute = !isMute;
        } else if (v.getId() == R.id.layout_button_record2 || v.getId() == R.id.layout_button_record) {
            // JNat's own recording state decides between start and stop, not a field here. If
            // startRecordMp4 returns false, the indicator stays hidden and the unread count is not
            // set.
            if (JNat.getInstance().isRecordMp4(mDevice.getDeviceId(), 0)) {
                flickerView.stop();
                layout_record_state.setVisibility(View.GONE);
                JNat.getInstance().stopRecordMp4(mDevice.getDeviceId(), 0);
            } else {
                if (JNat.getInstance().startRecordMp4(mDevice.getDeviceId(), 0,
                        ImageCache.getLocalRecordDir(), mDevice.getDeviceId())) {
                    AppPrefs.getInstance().setLocalRecordUnreadCount(mContext, mDevice.getDeviceId(), 1);
                    layout_record_state.setVisibility(View.VISIBLE);
                    flickerView.start5();
                }
            }
        }
    }

    /**
     * Handles tool-strip taps by type. Type 5 opens playback, type 6 toggles the phone camera
     * picture-in-picture, and every other type goes to topRecyclerView.setLayoutType. It holds the
     * activity explicitly and reaches its fields through that reference.
     */
    private class ToolsItemHandler implements JVideoToolsView.ToolsItemClickListener {
        final XCallVideoActivity videoActivity;

        ToolsItemHandler(XCallVideoActivity activity)
            {
                videoActivity = activity;
            }

        @Override
        public void onItemClick(View v, int type) {
            if (type == 5) {
                // Playback
                if (videoActivity.newPlaybackState != -1) {
                    if (videoActivity.newPlaybackState == 1) {
                        Intent intent = new Intent(videoActivity.mContext, XPlaybackActivity.class);
                        intent.putExtra("device", videoActivity.mDevice);
                        videoActivity.mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(videoActivity.mContext, XPlaybackActivity2.class);
                        intent.putExtra("device", videoActivity.mDevice);
                        videoActivity.mContext.startActivity(intent);
                    }
                }
            } else if (type == 6) {
                // Picture-in-picture
                if (PermissionHelper.shouldRequestPermission(videoActivity, Manifest.permission.CAMERA)) {
                    RxPermissions rxPermissions = DeviceActivity.rxPermissions;
                    DialogHelper.createTwoButtonDialogTitled(videoActivity.mContext,
                            videoActivity.mContext.getString(R.string.permission_request),
                            videoActivity.mContext.getString(R.string.camera_permission_prefix) + videoActivity.mContext.getString(R.string.camera_permission_message),
                            videoActivity.mContext.getString(R.string.ok),
                            videoActivity.mContext.getString(R.string.cancel), new PermissionRequestCallback(this, rxPermissions),
                            new PermissionDenyCallback(this));
                } else {
                    if (type == 2) {
                        // Presets
                        videoActivity.topRecyclerView.getPresetView().refreshPresets(videoActivity.mDevice.getDeviceId(), 0);
                    }
                    // Toggles the phone camera. Closing hides the surface and releases the camera.
                    // Opening shows the surface, restarts the preview at 0° in landscape or 90° in
                    // portrait, and sets the I-frame flag. isCameraOpen is flipped at the end,
                    // matching whichever branch ran.
                    if (videoActivity.isCameraOpen) {
                        // 关闭摄像头
                        videoActivity.moveSurfaceView.setVisibility(View.GONE);
                        videoActivity.moveSurfaceView.getSurfaceView().setVisibility(View.GONE);
                        CameraHelper.getInstance().releaseCamera();
                    } else {
                        // 打开摄像头
                        videoActivity.moveSurfaceView.getSurfaceView().setVisibility(View.VISIBLE);
                        videoActivity.moveSurfaceView.setVisibility(View.VISIBLE);
                        videoActivity.needRequestIFrame = true;
                        if (videoActivity.mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            CameraHelper.getInstance().startPreview(videoActivity.surfaceHolder, videoActivity.cameraID, 0, ImageFormat.YV12);
                        } else {
                            CameraHelper.getInstance().startPreview(videoActivity.surfaceHolder, videoActivity.cameraID, 90, ImageFormat.YV12);
                        }
                        CameraHelper.getInstance().resumePreview(videoActivity.previewCallback);
                    }
                    videoActivity.isCameraOpen = !videoActivity.isCameraOpen;
                }

            } else {
                videoActivity.topRecyclerView.setLayoutType(videoActivity.mDevice.getDeviceId(), type);
            }
        }
    }

    /**
     * The positive button of the camera-permission dialog. It requests CAMERA through the
     * RxPermissions instance held by DeviceActivity.
     */
    private class PermissionRequestCallback implements DialogHelper.PositiveCallback {
        final RxPermissions rxPermissions;
        final ToolsItemHandler handler;

        PermissionRequestCallback(ToolsItemHandler handler, RxPermissions rxPermissions) {
            this.handler = handler;
            this.rxPermissions = rxPermissions;
        }

        /**
         * Stores the permission name in AppPrefs whatever the outcome, then only logs whether it
         * was granted, denied with rationale, or denied without rationale.
         */
        private void onPermissionResult(Permission aPermission) {
            AppPrefs.getInstance().setPermissionGranted(handler.videoActivity.mContext, aPermission.name);
            if (aPermission.granted) {
                Log.e("qq", aPermission.name + " granted");
            } else if (aPermission.shouldShowRequestPermissionRationale) {
                Log.e("qq", aPermission.name + " Denied1");
            } else {
                Log.e("qq", aPermission.name + " Denied2");
            }
        }

        /**
         * requestEach emits one Permission per requested name, here only CAMERA. The subscription
         * is not kept, which is why the lint check is suppressed.
         */
        @SuppressLint("CheckResult")
        @Override
        public void onConfirm() {
            rxPermissions.requestEach(Manifest.permission.CAMERA)
                          .subscribe(aPermission -> onPermissionResult(aPermission));
        }
    }

    /**
     * The dialog's cancel button, which takes no action.
     */
    private class PermissionDenyCallback implements DialogHelper.NegativeCallback {
        final ToolsItemHandler handler;

        PermissionDenyCallback(ToolsItemHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Rebuilds the layout for the new orientation. Landscape makes the window fullscreen, hides
     * the top bar and portrait pages, makes the video and camera surface full height, and shows
     * the control overlay. Portrait reverses each of these steps and restores the 16:9 sizes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            topBar.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = layout_video.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();
            params.height = dm.heightPixels;
            layout_video.setLayoutParams(params);
            // With both bounds equal to the full height, the list has no drag range in landscape.
            topRecyclerView.setOffsetRange(params.height, params.height);

            layout_page_top.setVisibility(View.GONE);
            layout_page_bottom.setVisibility(View.GONE);

            ViewGroup.LayoutParams moveView_params = moveSurfaceView.getLayoutParams();
            moveView_params.height = dm.heightPixels;
            moveSurfaceView.setLayoutParams(moveView_params);
            setControlPageShow(true);

            if (mDevice.hasCapabilityBit2(0)) {
              voiceCallView.setVisibility(View.VISIBLE);
            } else {
              voiceCallView.setVisibility(View.GONE);
            }
            // The call and speaker state moves from the embedded voice view to the overlay on
            // entering landscape, and back on leaving, so an ongoing call keeps its state across
            // rotation.
            voiceCallView.setCallingState(topRecyclerView.getVoiceCallView().isCalling(),
                    topRecyclerView.getVoiceCallView().isSpeakerMode());

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) voiceCallView.getLayoutParams();
            // The overlay is half the screen height, measured in landscape. For example, a 1080 px
            // tall screen gives 540 px.
            params2.height = dm.heightPixels / 2;
            voiceCallView.setLayoutParams(params2);

        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            topBar.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = layout_video.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();
            params.height = (dm.widthPixels * 9) / 16;
            layout_video.setLayoutParams(params);

            topRecyclerView.setOffsetRange(params.height + CommonUtils.dpToPx(mContext, 140),
                    (dm.heightPixels / 2) + CommonUtils.dpToPx(mContext, 60));

            layout_page_top.setVisibility(View.VISIBLE);
            layout_page_bottom.setVisibility(View.VISIBLE);
            setControlPageShow(false);

            ViewGroup.LayoutParams moveView_params = moveSurfaceView.getLayoutParams();
            moveView_params.height = (dm.widthPixels * 9) / 16;
            moveSurfaceView.setLayoutParams(moveView_params);

            voiceCallView.setVisibility(View.GONE);
            topRecyclerView.getVoiceCallView().setCallingState(voiceCallView.isCalling(),
                    voiceCallView.isSpeakerMode());
        }
        // The surface is told the current orientation, and it stays hidden unless the camera is
        // open.
        moveSurfaceView.setOrientation(mContext.getResources().getConfiguration().orientation);
        if (!isCameraOpen) {
            moveSurfaceView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a connect error code into a response. Code 8 asks for a new password, 11 shows the
     * not-exist text, 12 shows a no-permission dialog that finishes, 14 asks for a bind password,
     * and 13 is ignored. Every other code shows "connect failed:" followed by the code.
     */
    @Override
    public void onConnectFailed(String deviceID, int errno) {
        if (errno == 8) {
            loadingView.setVisibility(View.GONE);
            DialogHelper.createInputDialogWithCancel(mContext,
                    mContext.getString( R.string.password_error),
                    mContext.getString( R.string.enter_password),
                    "", new DialogHelper.TextInputCallback() {
                        @Override
                        public void onInput(final String input) {
                            // The new password is stored in DeviceManager before reconnecting, and
                            // initUIConfigs runs again so its queries use the new password.
                            mDevice.setDevicePassword(input);
                            DeviceManager.getInstance().updateDevice(mDevice);
                            loadingView.setVisibility(View.VISIBLE);
                            adapterConnect(mDevice);
                            initUIConfigs();
                        }
                    },
                    new DialogHelper.NegativeCallback() {
                        @Override
                        public void onCancel() {
                            // Cancelling sets isReject, resets the wake-up session, stops the
                            // preview and finishes, as back does in portrait.
                            isReject = true;
                            wakeupGetter.resetSession();
                            VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
                            finish();
                        }
                    });
        } else if (errno == 11) {
            loadingView.setVisibility(View.GONE);
            layout_connect_fail.setVisibility(View.VISIBLE);
            text_connect_fail.setText(R.string.device_not_exist);
        } else if (errno == 12){
            loadingView.setVisibility(View.GONE);
            DialogHelper.createConfirmDialog(mContext, R.string.no_permission, new DialogHelper.PositiveCallback() {
                @Override
                public void onConfirm() {
                    isReject = true;
                    finish();
                }
            });
        } else if (errno == 14) {
            loadingView.setVisibility(View.GONE);
            DialogHelper.createInputDialogWithCancel(mContext,
                    mContext.getString(R.string.bind_device),
                    mContext.getString(R.string.bind_device_message),
                    "", new DialogHelper.TextInputCallback() {
                        @Override
                        public void onInput(final String password) {
                            // Binds with the typed password. Result 0 saves the password on
                            // mDevice, refreshes the UI configuration, reconnects and records the
                            // returned status. Result 2 and any other result show a toast, set
                            // isReject and finish.
                            controlSetter.bindDevice(mDevice.getDeviceId(), password, new DeviceCommands.BindDeviceListener() {
                                @Override
                                public void onBindDevice(String sTargetId, int result, int status, int chan) {
                                    if (result == 0) {
                                        mDevice.setDevicePassword(password);
                                        initUIConfigs();
                                        loadingView.setVisibility(View.VISIBLE);
                                        adapterConnect(mDevice);
                                        DeviceManager.getInstance().setDeviceStatus(mDevice.getDeviceId(), status);
                                    } else if(result == 2){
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
                    },
                    new DialogHelper.NegativeCallback() {
                        @Override
                        public void onCancel() {
                            isReject = true;
                            finish();
                        }
                    });
        } else if (errno != 13) {
            loadingView.setVisibility(View.GONE);
            layout_connect_fail.setVisibility(View.VISIBLE);
            text_connect_fail.setText(mContext.getString(R.string.connect_failed) + ":" + errno);
        }
    }

    /**
     * Runs once the stream is up. It sets isVideoRun, picks the default quality mode by model
     * group (N→2, O→3, P→4, D→0, otherwise 1), and enables the tools from the capability bits. It
     * stores the connect extra bytes on mDevice and hides the loading and error overlays.
     */
    @Override
    public void onConnected(String deviceID, int streamId, int peerType, byte[] extra, int extra_len) {
        isVideoRun = true;
        if (DeviceModelRegistry.getInstance().isModelGroupN(mDevice.getProductId())) {
            videoModeView.setMode(2);
        } else if (DeviceModelRegistry.getInstance().isModelGroupO(mDevice.getProductId())) {
            videoModeView.setMode(3);
        } else if (DeviceModelRegistry.getInstance().isModelGroupP(mDevice.getProductId())) {
            videoModeView.setMode(4);
        } else if (DeviceModelRegistry.getInstance().isModelGroupD(mDevice.getProductId())) {
            videoModeView.setMode(0);
        } else {
            videoModeView.setMode(1);
        }
        videoToolsView.setCameraEnabled(true);
        videoToolsView.setPanEnabled(mDevice.hasCapabilityBit4(0));
        videoToolsView.setVoiceEnabled(mDevice.hasCapabilityBit2(0));
        videoToolsView.setTiltEnabled(mDevice.hasCapabilityBit8(0));
        videoToolsView.setLightEnabled(DeviceModelRegistry.getInstance().isModelInRecordList(mDevice.getProductId()));

        mDevice.setData(extra, extra_len);
        SimplexAudioManager.getInstance().setStreamId(0);
        layout_connect_fail.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // Only group Z models start power and signal reporting on channel 0, with this activity as
        // listener for onPowerChange.
        if (DeviceModelRegistry.getInstance().isModelGroupZ(mDevice.getProductId())) {
            DevicePowerHelper.getInstance().setPowerChangeListener(this);
            DevicePowerHelper.getInstance().start3(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0);
        }
        if (mDevice.hasCapabilityBit2(0)) {
            layout_button_volume.setVisibility(View.VISIBLE);
        } else {
            layout_button_volume.setVisibility(View.VISIBLE);
        }
        // Group D devices with firmware older than 9.23.1 lose the quality-mode button. Newer
        // firmware keeps it.
        if (DeviceModelRegistry.getInstance().isModelGroupD(mDevice.getProductId())) {
            if (mDevice.getVersion() >= JNat.getInstance().parseVersion("9.23.1")) {
                // 固件版本支持
            } else {
                layout_button_mode.setVisibility(View.GONE); // 关闭画质选择
            }
        }
        // The right top-bar icon is turned to match the stream id: 1 → 30°, 2 → 0°, 3 → 50°. Other
        // ids leave it unchanged.
        if (streamId == 1) {
            topBar.getIconRightView().animate().setDuration(0).rotation(30);
        } else if (streamId == 2) {
            topBar.getIconRightView().animate().setDuration(0).rotation(0);
        } else if (streamId == 3) {
            topBar.getIconRightView().animate().setDuration(0).rotation(50);
        }

        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            postMainDelayed(new Runnable() {
                @Override
                public void run() {
                    layout_page_bottom.smoothScrollTo(videoToolsView.getMeasuredWidth()-layout_page_bottom.getMeasuredWidth(), 0);
                }
            }, 100);
        }
    }

    /**
     * Stops audio unless it is busy elsewhere and clears both call views. It then sets isReject
     * before stopping the preview, so the disconnect that follows does not reconnect. onResume
     * reconnects when the screen returns.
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
        VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
    }

    /**
     * Reads channel 0 from DevicePowerHelper. Each view shows only while its value is above zero,
     * and the power view also shows the charge state, where 1 means charging.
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
     * Any videoViewChangeAction broadcast closes this screen, whatever device id it carries. The
     * cloud-token action only redraws the list.
     */
    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        if (intent.getAction().equals(BroadcastHelper.Actions.videoViewChangeAction)) {
            intent.getStringExtra("deviceID");
            finish();
        } else if (intent.getAction().equals(ACTION_RefreshDeviceCloudToken)) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lets the screen show above the lock screen, wake the display and stay on, then initialises
     * DeviceUrlBuilder, loads mDevice from the intent before the layout is set, and asks for audio
     * permission.
     */
    @Override
    protected void onCreate() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DeviceUrlBuilder.init();
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        setContentView(R.layout.activity_call_video3);

        requestAudioPermission();
    }

    /**
     * Clears isReject, starts a throttled cloud-list refresh, shows the loader, reconnects, and
     * restarts playout unless audio is busy or muted.
     */
    @Override
    public void onResume() {
        super.onResume();
        isReject = false;

        if (mDevice.supportsRecentFiles()) {
            // Coming back within 1000 ms of the last refresh skips it, so rapid pause and resume
            // cycles start only one fetch. The fetch itself runs after 500 ms.
            if ((System.currentTimeMillis() - resumeTimstamp) > 1000) {
                resumeTimstamp = System.currentTimeMillis();
                postMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CloudFileSet cameraFiles = DeviceManager.getInstance().loadDeviceRecord(mDevice.getDeviceId());
                        // Files are fetched only when the stored recent timestamp is more than 30
                        // s old. Otherwise the list is just redrawn from what is stored.
                        if ((System.currentTimeMillis() - (cameraFiles.getRecentTimestamp())) > 30000) {
                            Calendar cal = Calendar.getInstance();
                            // Builds a "+HH:MM" offset from the zone offset, daylight saving
                            // included. %+03d always prints the sign and pads the hours to
                            // two digits. For +19800000 ms: 19800000/3600000=5 and
                            // 19800000/60000%60=30, giving "+05:30". For -12600000 ms the hours
                            // truncate to -3 and the minutes come out as -30, which Math.abs turns
                            // into "-03:30".
                            String formatted = String.format(Locale.US, "%+03d:%02d",
                                    (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / (60 * 60 * 1000),
                                    Math.abs((cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / (60 * 1000) % 60));
                            // The query start is today's date from AppUtils.formatDate, followed
                            // by "T00:00:00" and the offset built above, so it ends in, for
                            // example, "T00:00:00+05:30".
                            String fromtime = AppUtils.formatDate(System.currentTimeMillis()) + "T00:00:00" + formatted;
                            Log.e("ww", fromtime);
                            JNat.getInstance().getDeviceCloudFiles(mDevice.getDeviceId(), fromtime, new JNat.DeviceFilesCallback() {
                                @Override
                                public void onDeviceFilesReceived(List items) {
                                     onGetCloudVideos(fromtime, items);
                                }

                                @Override
                                public void onDeviceFilesError(int stateCode, long endtime) {
                                    Log.e(TAG, "onListCloudError:" + stateCode + " device:" + mDevice.getDeviceId() + " endTime:" + AppUtils.formatTime(mContext, endtime));
                                    // On error the list is still shown if the stored cloud state
                                    // is 3 or less, using whatever files are already cached.
                                    if (DeviceManager.getInstance().loadDeviceRecord(mDevice.getDeviceId()).getCloudState() <= 3) {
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
        mAdapter.notifyDataSetChanged();

        layout_connect_fail.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // Reconnects on every resume, because onPause stopped the preview.
        adapterConnect(mDevice);
        if (!AppUtils.isAudioBusy()) {
            if (!isMute) {
                SimplexAudioManager.getInstance().startPlayout();
            }
        }
    }

    /**
     * Stops power polling and resets every DeviceCommands session so that no callback arrives
     * after the screen is gone.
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
    }

    /**
     * Releases the phone camera and marks it closed, hides the quality picker, and points
     * videoView at the device id it was given.
     */
    @Override
    public void onDisconnect(String deviceID) {
        moveSurfaceView.setVisibility(View.GONE);
        moveSurfaceView.getSurfaceView().setVisibility(View.GONE);
        CameraHelper.getInstance().releaseCamera();
        isCameraOpen = false;
        videoModeView.setVisibility(View.GONE);
        videoView.setDeviceId(deviceID);
        // Reconnects on its own only when the screen has not given up (isReject), the event is for
        // this device, and JNat has no connection open.
        if (!isReject) {
            if (mDevice.getDeviceId().equals(deviceID)
                    && JNat.getInstance().getConnectedSize() == 0) {
                loadingView.setVisibility(View.VISIBLE);
                adapterConnect(mDevice);
            }
        }
    }

    /**
     * A screenshot is taken when the first frame renders, only if the event is for this device.
     * The loader is hidden in every case.
     */
    @Override
    public void onFirstRenderVideo(String deviceId, int channel) {
        if(mDevice.getDeviceId().equals(deviceId)) {
            VideoUtils.captureScreenshot(deviceId, channel, mDevice.getDeviceType(), videoView.getRenderIndex());
        }
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Merges the fetched items into the stored file set and writes the result back through
     * DeviceManager.updateCloudToken. The list's visibility follows supportsRecentFiles.
     */
    protected void onGetCloudVideos(String deviceID, List<CloudVideoItem> cloudVideoItems) {
        CloudFileSet cameraFiles = DeviceManager.getInstance().loadDeviceRecord(mDevice.getDeviceId());
        DeviceManager.getInstance().updateCloudToken(mDevice.getDeviceId(), cameraFiles.mergeFiles(cloudVideoItems));
        if (mDevice.supportsRecentFiles()) {
            topRecyclerView.getRecyclerView().setVisibility(View.VISIBLE);
        } else {
            topRecyclerView.getRecyclerView().setVisibility(View.INVISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fades the landscape control overlay in or out. Showing happens only when the overlay is
     * GONE, with a 200 ms fade-in. The voice view is made visible only with capability bit 2, but
     * its alpha is animated either way. Hiding runs a 100 ms fade and sets both views to GONE in
     * onAnimationEnd, so the fade can be seen before they vanish.
     */
    @SuppressLint( "SourceLockedOrientationActivity")
    public void setControlPageShow(boolean isShow){
        if(anim_scale_in==null) {
            anim_scale_in = AnimationUtils.loadAnimation(mContext, R.anim.scale_in);
            anim_scale_out = AnimationUtils.loadAnimation(mContext, R.anim.scale_out);
        }

        if (isShow) {
            if (layout_page_top2.getVisibility() == View.GONE) {
                layout_page_top2.setVisibility(View.VISIBLE);
                if (mDevice.hasCapabilityBit2(0)) {
                    voiceCallView.setVisibility(View.VISIBLE);
                }
                // 显示动画
                ObjectAnimator onShow = ObjectAnimator.ofFloat
                        (layout_page_top2, "alpha", 0.0F, 1F).setDuration(200);
                onShow.start();
                ObjectAnimator onShowVoice = ObjectAnimator.ofFloat
                        (voiceCallView, "alpha", 0.0F, 1F).setDuration(200);
                onShowVoice.start();
            }
        } else {
            if (isShow==false && layout_page_top2.getVisibility() == View.VISIBLE) {
                // 渐变消失
                ObjectAnimator onHide = ObjectAnimator.ofFloat(layout_page_top2, "alpha", 1.0F, 0F).setDuration(100);
                ObjectAnimator.ofFloat
                        (voiceCallView, "alpha", 1.0F, 0F).setDuration(100).start();
                onHide.addListener(new Animator.AnimatorListener() {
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
                onHide.start();
            }
        }
    }

    /**
     * Labels the quality from the frame height in descending thresholds. For example, height 1080
     * gives "1080P"/"HD", 1000 gives "720P"/"HD", and 300 gives "SD"/"SD". At 1920 or more, device
     * ids starting with "PQ" show "2160P".
     */
    @Override
    public void onVideoViewSizeChange(JVideoView videoView, String deviceId, int index, int width, int height) {
        if (height >= 1920) {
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
            text_mode.setText("720P");
            text_mode2.setText("HD");
        } else if (height >= 360) {
            text_mode.setText("360P");
            text_mode2.setText("SD");
        } else{
            text_mode.setText("SD");
            text_mode2.setText("SD");
        }
    }

    @Override
    public void onVideoPts(JVideoView videoView, long pts) { }

    /**
     * A double tap asks the view to lay itself out again, and the stream id is not used.
     */
    @Override
    public void onVideoViewDoubleTap(JVideoView v, int streamID) {
        v.updateLayout();
    }

    /**
     * A single tap first closes an open quality picker. Otherwise, only in landscape, it toggles
     * the control overlay. In portrait it does nothing more.
     */
    @Override
    public void onVideoViewSingleTap(JVideoView v, int streamID) {
        // 隐藏清晰度选择
        if (videoModeView.getVisibility() == View.VISIBLE) {
            videoModeView.setVisibility(View.GONE);
        } else if(mContext.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            if (layout_page_top2.getVisibility() == View.GONE) {
                setControlPageShow(true);
            } else {
                setControlPageShow(false);
            }
        }
    }

    /**
     * Turns the fling distance into a move time that grows in steps. Distance 100 or less gives
     * 150, 150 gives 250, 250 gives 500, 350 gives 1000 and 450 gives 1700. The command goes to
     * channel 0 with the fling type, and event 8 shows the no-permission toast.
     */
    @Override
    public void onVideoViewFling(JVideoView vw, int which, int type, int degree) {
        int timeout = 150;
        // Longer swipes move the camera for longer
        if (degree > 100) {
            if (degree > 100 && degree <= 200) {
                timeout = timeout + (((degree - 100)) * 2);
            } else if (degree > 200 && degree <= 300) {
                timeout = 300 + (((degree - 200)) * 4);
            } else if (degree > 300 && degree <= 400) {
                timeout = 700 + (((degree - 300)) * 6);
            } else if(degree > 400) {
                timeout = 1300 + (((degree - 400)) * 8);
            }
        }
        Log.e(TAG, "fling timeout:"+timeout+" distance:"+degree);
        controlSetter.sendMoveCameraWithTime(mDevice.getDeviceId(),
                mDevice.getDevicePassword(), 0, type, timeout,
                new DeviceCommands.MoveCameraCallback() {
                    @Override
                    public void onEvent(String sDeviceId, int event) {
                        if (event == 8) {
                            ToastHelper.showShortToast(mContext, R.string.no_permission);
                        }
                    }
                });
    }
    /**
     * Set whenever the camera preview (re)starts, and passed to the H.264 encoder on the next
     * frame, which then clears it. The MJPEG path never reads it.
     */
    boolean needRequestIFrame = true;
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    /**
     * Restarts the camera preview with the 640 caps whenever the surface changes while the camera
     * is open, for example after rotation.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (isCameraOpen) {
            CameraHelper.getInstance().setMaxWidth(640);
            CameraHelper.getInstance().setMaxHeight(640);
            needRequestIFrame = true;
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                CameraHelper.getInstance().startPreview(surfaceHolder, cameraID, 0, ImageFormat.YV12);
            } else {
                CameraHelper.getInstance().startPreview(surfaceHolder, cameraID, 90, ImageFormat.YV12);
            }
            CameraHelper.getInstance().resumePreview(previewCallback);
        }
    }

    /**
     * The camera is released here, but isCameraOpen stays unchanged, so surfaceChanged restarts
     * the preview when the surface returns.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder){
        CameraHelper.getInstance().releaseCamera();
    }

    @Override
    public void onVideoViewVisitorNumberChange(JVideoView videoView, String deviceId, int visitorNumber) {

    }

    /**
     * Bytes sent since the last rate log. The log prints (bytes / 5) / 1024 as KB, the average per
     * second over the 5 s window. For example, 512000 bytes gives 100KB.
     */
    int sendDataSize = 0;
    long lastPrintTimestamp = 0;
    int encodeFrameRateCount = 0;
    int encodeFrameRateTimeval = 0;
    @SuppressLint("NewApi")
    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback(){

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if(mDevice.getProductId() == 240000007880L) {
                int width = CameraHelper.getInstance().getPreviewWidth();
                int height = CameraHelper.getInstance().getPreviewHeight();

                long timeBegin;
                long timeEnd;
                byte[] resultData = null;
                int dataSize = 0;

                timeBegin = System.currentTimeMillis();

                encodeFrameRateCount++;

                timeEnd = System.currentTimeMillis();
                // Skip every fourth frame
                if (encodeFrameRateCount % 4 != 0) {
                    // The output buffer is the size of a 4:2:0 YUV frame. For example, a 640×480
                    // preview gives 640 × 480 × 3 / 2 = 460800 bytes.
                    resultData = new byte[width * height * 3 / 2];
                    if (cameraID == 0) {
                        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            dataSize = JNat.getInstance().encodeYuvToH264(data, data.length,
                                    width, height,
                                    resultData, 640, 480, 240, 320, 1, needRequestIFrame);
                        } else {
                            dataSize = JNat.getInstance().encodeYuvToH264(data, data.length,
                                    width, height,
                                    resultData, 360, 480, 240, 320, 0, needRequestIFrame);
                        }
                    } else {
                        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            dataSize = JNat.getInstance().encodeYuvToH264(data, data.length,
                                    width, height,
                                    resultData, 640, 480, 240, 320, 3, needRequestIFrame);
                        } else {
                            dataSize = JNat.getInstance().encodeYuvToH264(data, data.length,
                                    width, height,
                                    resultData, 360, 480, 240, 320, 0, needRequestIFrame);
                        }
                    }
                    // Cleared after the first encode attempt even if it produced no data, so only
                    // one frame carries the request.
                    if (needRequestIFrame) {
                        needRequestIFrame = false;
                    }
                    // Only a positive encoded size is sent. The preview width and height are
                    // passed along with 15 and 1.
                    if (dataSize > 0) {
                        sendDataSize += dataSize;
                        JNat.getInstance().sendVideoBuffer(0, resultData, dataSize,
                               width, height, 15, 1);
                    }
                }

                // Logs the send rate at most every 5 s and then resets the byte count.
                long curtime = System.currentTimeMillis();
                if ((curtime - lastPrintTimestamp) > (5000)) {
                    lastPrintTimestamp = curtime;
                    Log.e(TAG, "net rate:" + (sendDataSize / 5) / 1024 + "KB");
                    sendDataSize = 0;
                }
            } else {
                int width = CameraHelper.getInstance().getPreviewWidth();
                int height = CameraHelper.getInstance().getPreviewHeight();

                byte[] resultData = null;
                int dataSize = 0;
                long timeBegin = System.currentTimeMillis();

                // The MJPEG buffer holds width × height bytes. For example, 640×480 gives 307200.
                resultData = new byte[width*height];

                if (cameraID == 0) {
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        dataSize = JNat.getInstance().encodeYUVToMJPEG(data, data.length,
                                width, height,
                                resultData, 640, 480, 240, 320, 1);
                    } else {
                        dataSize = JNat.getInstance().encodeYUVToMJPEG(data, data.length,
                                width, height,
                                resultData, 360, 480, 240, 320, 0);
                    }
                } else {
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        dataSize = JNat.getInstance().encodeYUVToMJPEG(data, data.length,
                                width, height,
                                resultData, 640, 480, 240, 320, 3);
                    } else {
                        dataSize = JNat.getInstance().encodeYUVToMJPEG(data, data.length,
                                width, height,
                                resultData, 360, 480, 240, 320, 0);
                    }
                }

                // Send only every third frame
                encodeFrameRateCount++;
                // Every frame is encoded, but only counts 3, 6, 9 and so on are sent, with fixed
                // 240×320 dimensions and arguments 5 and 3.
                if ((encodeFrameRateCount%3)==0) {
                    sendDataSize += dataSize;
                    JNat.getInstance().sendVideoBuffer(0, resultData, dataSize,
                            240, 320, 5, 3);
                }

                long curtime = System.currentTimeMillis();
                if ((curtime - lastPrintTimestamp) > 5000) {
                    lastPrintTimestamp = curtime;
                    Log.e(TAG, "net rate:" + (sendDataSize / 5) / 1024 + "KB");
                    sendDataSize = 0;
                }
            }

        }

    };

    /**
     * isVideoRun is set by onConnected, and videoRunnable loops only while it is true and clears
     * it when the asset ends. resetFlag makes the loop reopen the asset from the start on its next
     * byte.
     */
    boolean isVideoRun = false;
    boolean resetFlag = false;
    // Streams a bundled H.264 test file NAL unit by NAL unit
    public Runnable videoRunnable = new Runnable () {
        @Override
        public void run() {
            try {
                AssetManager assetManager = mContext.getResources().getAssets();
                InputStream is = assetManager.open("test640_360.h264");
                int tempval2;
                // Each unit must fit in 1920 × 1080 bytes. SPS and PPS each get 1024 bytes
                // including their 4-byte start code.
                byte[] InBuf = new byte[1920 * 1080];
                byte[] SPSBuf = new byte[1024];
                byte[] PPSBuf = new byte[1024];
                byte[] nal = {9,9,9,9};
                byte[] sendBuf = null;
                int findLen = 0;
                int spsLen = 0;
                int ppsLen = 0;
                while (isVideoRun && ((tempval2 = is.read()) >= 0))
                {
                    if (resetFlag) {
                        resetFlag = false;
                        is.close();
                        is = mContext.getResources().getAssets().open("test640_360.h264");
                        continue;
                    }
                    InBuf[findLen] = (byte) tempval2;
                    findLen++;
                    nal[0] = nal[1];
                    nal[1] = nal[2];
                    nal[2] = nal[3];
                    nal[3] = (byte) tempval2;
                    if ((nal[0] == 0 ) && (nal[1] == 0 ) && (nal[2] == 0 ) && (nal[3] == 1))
                    {
                        nal[0] = 9;
                        nal[1] = 9;
                        nal[2] = 9;
                        nal[3] = 9;
                        // The start code itself has already been copied into InBuf, so removing 4
                        // leaves only the previous unit's payload. If the file starts with a start
                        // code, findLen drops to 0 and nothing is sent.
                        findLen -= 4;
                        if (findLen > 0)
                        {
                            // A payload whose first byte is 103 is stored as the SPS, and one
                            // starting with 104 as the PPS. Both get a fresh start code prefix,
                            // and neither is sent on its own.
                            if (InBuf[0] == 103)
                            {
                                Arrays.fill(SPSBuf, (byte) 0);
                                SPSBuf[0] = 0;
                                SPSBuf[1] = 0;
                                SPSBuf[2] = 0;
                                SPSBuf[3] = 1;
                                System.arraycopy(InBuf, 0, SPSBuf, 4, findLen);
                                spsLen = findLen+4;
                            } else if (InBuf[0] == 104) {
                                Arrays.fill(PPSBuf, (byte) 0);
                                PPSBuf[0] = 0;
                                PPSBuf[1] = 0;
                                PPSBuf[2] = 0;
                                PPSBuf[3] = 1;
                                System.arraycopy(InBuf, 0, PPSBuf, 4, findLen);
                                ppsLen = findLen+4;
                            } else {
                                if (InBuf[0] == 101) {
                                    // A unit starting with 101 is sent as SPS, then PPS, then
                                    // start code, then payload. For example, spsLen 14, ppsLen 8
                                    // and findLen 1000 give a 1026-byte buffer.
                                    sendBuf = new byte[spsLen + ppsLen + (findLen + 4)];
                                    System.arraycopy(SPSBuf, 0, sendBuf, 0, spsLen);
                                    System.arraycopy(PPSBuf, 0, sendBuf, spsLen, ppsLen);
                                    sendBuf[spsLen + ppsLen] = 0;
                                    sendBuf[spsLen + ppsLen+1] = 0;
                                    sendBuf[spsLen + ppsLen+2] = 0;
                                    sendBuf[spsLen + ppsLen+3] = 1;

                                    System.arraycopy(InBuf, 0, sendBuf, spsLen + ppsLen+4, findLen);
                                    JNat.getInstance().sendVideoBuffer(0, sendBuf, findLen+4+ppsLen+spsLen, 640, 360, 5, 1);
                                    Log.e("www", sendBuf[0]+" "+sendBuf[1]+" "+sendBuf[2]+" "+sendBuf[3]+" "+sendBuf[4]);
                                    // Each send is followed by a 400 ms pause, and units go out as
                                    // 640×360 with arguments 5 and 1.
                                    Thread.sleep(400);
                                } else {
                                    sendBuf = new byte[(findLen+4)];
                                    sendBuf[0] = 0;
                                    sendBuf[1] = 0;
                                    sendBuf[2] = 0;
                                    sendBuf[3] = 1;
                                    System.arraycopy(InBuf, 0, sendBuf, 4, findLen);
                                    JNat.getInstance().sendVideoBuffer(0, sendBuf, findLen+4, 640, 360, 5, 1);
                                    Log.e("www", sendBuf[0]+" "+sendBuf[1]+" "+sendBuf[2]+" "+sendBuf[3]+" "+sendBuf[4]);
                                    Thread.sleep(400);
                                }
                            }
                        }
                        // Clears InBuf for the next unit.
                        findLen = 0;
                        Arrays.fill(InBuf, (byte) 0);
                    }
                }
                is.close();
                isVideoRun=false;
            } catch (Exception e) {
            }
        }
    };

    /**
     * Preset list actions for channel 0. A selection moves the device with flag 1, the prev-page
     * button adds a preset, the next-page button clears them all, and a long press updates or
     * deletes one. Every handler returns false.
     */
    private class PresetInteractionHandler implements PresetView.PresetViewListener {
        @Override
        public boolean onPresetSelected(int index) {
            presetSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(), index, 1, 0, new DeviceCommands.PresetListener() {
                @Override
                public void onFiveInts(String sTargetId, int result, int presetId, int updateType, int encoderType) {
                }
            });
            return false;
        }

        @Override
        public boolean onPrevPage() {
            // Opens a numeric input dialog with the hint "1~255". Input that does not parse is
            // dropped silently, and only values from 1 to 255 go on. For example, "0" and "256" do
            // nothing.
            DialogHelper.createInputDialog(mContext, mContext.getString(R.string.preset_number),
                    "", "1~255", new DialogHelper.TextInputCallback() {
                        @Override
                        public void onInput(String input) {
                            final int index;
                            try {
                                index = Integer.parseInt(input);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            if (index > 0 && index <= 255) {
                                PresetStore mPresetStore = new PresetStore(mContext);
                                // Before the device is asked, the local store is checked for this
                                // user, device, channel 0 and index. An existing entry shows the
                                // "exists" toast with the index.
                                if (mPresetStore.findPreset(AppPrefs.getInstance().getRecentLoginUserId(mContext),
                                        mDevice.getDeviceId(), 0, index) == null) {
                                    // The loading dialog is dismissed and nulled in the reply, so
                                    // a second reply finds it null.
                                    mDialog = DialogHelper.createLoadingDialog(mContext);
                                    controlSetter.setDevicePreset(mDevice.getDeviceId(),
                                            mDevice.getDevicePassword(), index, 0, 0, new DeviceCommands.PresetListener() {
                                                @Override
                                                public void onFiveInts(String sTargetId, int result, int presetId, int updateType, int encoderType) {
                                                    if (mDialog != null) {
                                                        mDialog.dismiss();
                                                        mDialog = null;
                                                    }
                                                    // On success the preview image is saved for the
                                                    // index and the local entry is inserted with an
                                                    // empty name. The list refreshes once now and again
                                                    // after the image is saved.
                                                    if (result == 0) {
                                                        VideoUtils.capturePresetImage(mDevice.getDeviceId(), 0, index,
                                                                videoView.getRenderIndex(), new VideoUtils.SaveCallback() {
                                                                    @Override
                                                                    public void onResult(boolean ok) {
                                                                        postMain(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), 0);
                                                                            }
                                                                        });
                                                                    }
                                                                });
                                                        mPresetStore.insertPreset(AppPrefs.getInstance().getRecentLoginUserId(mContext),
                                                                mDevice.getDeviceId(), 0, "", index);
                                                        topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), 0);
                                                        ToastHelper.showShortToast(mContext, R.string.operation_success);
                                                    } else {
                                                        ToastHelper.showShortToast(mContext, R.string.operation_failed);
                                                    }
                                                }
                                            });
                                } else {
                                    ToastHelper.showShortToastText(mContext,
                                            mContext.getString(R.string.preset_exists) + ":" + index);
                                }
                            }
                        }
                    }).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            return false;
        }

        @Override
        public boolean onNextPage() {
            // After confirmation the local presets are deleted and the list refreshed first. The
            // device then gets index 0 with flag 2, and its reply is ignored.
            DialogHelper.createConfirmDialogWithButtons(mContext,
                    R.string.clear_presets,
                    R.string.clear_presets_message, R.string.ok, R.string.cancel,
                    new DialogHelper.PositiveCallback() {
                        @Override
                        public void onConfirm() {
                            PresetStore mPresetStore = new PresetStore(mContext);
                            mPresetStore.deletePresets(AppPrefs.getInstance().getRecentLoginUserId(mContext),
                                    mDevice.getDeviceId(), 0);
                            topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), 0);
                            presetSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0,2,0, new DeviceCommands.PresetListener() {
                                @Override
                                public void onFiveInts(String targetId, int result, int presetId, int updateType, int encoderType) {
                                }
                            });
                    }
            });
            return false;
        }

        @Override
        public boolean onPresetLongPressed(final int index, final PresetStore.Preset item) {
            ActionSheet.createBuilder(mContext, getSupportFragmentManager())
                    .setCancelButtonTitle(R.string.cancel)
                    .setOtherButtonTitles(mContext.getString(R.string.update_preset),
                        mContext.getString(R.string.delete))
                    .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
                @Override
                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                }

                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index2) {
                    if (index2 == 0) {
                        VideoUtils.capturePresetImage(mDevice.getDeviceId(), 0, index,
                                videoView.getRenderIndex(), new VideoUtils.SaveCallback() {
                                    @Override
                                    public void onResult(boolean ok) {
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
                            public void onFiveInts(String targetId, int result, int presetId, int updateType, int encoderType) {
                                if (result == 0) {
                                    ToastHelper.showShortToast(mContext, R.string.operation_success);
                                } else {
                                    ToastHelper.showShortToast(mContext, R.string.operation_failed);
                                }
                            }
                        });
                    } else if (index2 == 1) {
                        new PresetStore(mContext).deletePreset(item.id);
                        topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), 0);
                    }
                }
            }).show();
            return false;
        }
    }

}
