/*
 * Runs a live video screen for one camera device, taken from the intent extra "device", and wires
 * its playback, talk, recording and device settings to the native layer through JNat and
 * per-feature DeviceCommands instances. onResume starts a connection through adapterConnect, and
 * the JVideoView callbacks (onConnected, onConnectFailed, onDisconnect, onFirstRenderVideo) then
 * drive the loading view, feature buttons and automatic reconnects. The isReject flag is shared by
 * every exit path: it is set before the preview stops so that disconnect and failure callbacks do
 * not reconnect a screen that is leaving. Button clicks go through one onClick dispatcher, where
 * portrait and landscape buttons with the same role share a branch. onConfigurationChanged swaps
 * between a 16:9 portrait layout and a full-screen landscape layout with its own bottom bar.
 */
package com.lanlafen.video;

import app.util.CommonUtils;
import app.device.DeviceInfo;
import app.device.DeviceManager;

import app.core.ImageCache;
import app.core.DeviceModelRegistry;
import app.core.DevicePowerHelper;
import app.core.SimplexAudioManager;

import app.util2.DialogHelper;
import app.util2.ToastHelper;
import app.util2.AppUtils;
import app.util2.DeviceUrlBuilder;

import app.db.AppPrefs;
import app.db.PresetStore;

import dialog.LoadingDialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlafen.adapter.PresetAdapter;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.JNat;
import com.lanlafen.core.JVideoView;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.device.settings.DeviceSettingsActivity;
import com.lanlafen.video.widget.DeviceControlView;
import com.lanlafen.video.widget.VoiceView;
import com.lanlafen.widget.ActionSheet;
import com.lanlafen.widget.FlickerView;
import com.lanlafen.widget.JLoadingView;
import com.lanlafen.widget.JSlider;
import com.lanlafen.widget.JTopBar;
import com.lanlafen.widget.PowerView;
import com.lanlafen.widget.SignalView;
import com.lanlafen.widget.VideoModeView;
import com.lanlafen.widget.ZoomView;
import com.x.srihome.R;

/**
 * Acts as the video view's listener for connection, render and gesture events, and as the power
 * listener that DevicePowerHelper calls for battery and signal updates on devices in model group
 * Z.
 */
public class IpcVideoActivity extends BaseActivity implements JVideoView.VideoViewListener, DevicePowerHelper.PowerChangeListener {

    private static final String TAG = "Video";
    /**
     * Posts and cancels delayStopRecordRunnable. It is bound to the main looper, so the talk-stop
     * logic runs on the UI thread whichever callback schedules it.
     */
    Handler mDelayStopRecordHandler;

    /**
     * Last light state reported by the device. The values 0, 1 and 2 select which of the three
     * light-mode icons is highlighted; any other value leaves all three plain.
     */
    int mLightState;

    /**
     * Device being shown, read in onCreate. The preset version check in initView may replace it
     * with a fresh copy from DeviceManager, and its password is overwritten when the user enters a
     * new one after a failed connect or bind.
     */
    DeviceInfo mDevice;
    /**
     * Receives zoom view events and sends them through controlSetter.
     */
    VideoUtils.ZoomControlHandler mZoomViewListenerImpl;
    /**
     * Receives direction and talk events from deviceControlView; it shares controlSetter with the
     * zoom handler and the fling moves.
     */
    VideoUtils.DeviceControlHandler mDeviceControlVideoListenerImpl;

    /**
     * True while the user has muted playout. It decides whether playout restarts in onResume and
     * after talk ends.
     */
    boolean isMute;
    /**
     * Set on every path that leaves the screen or pauses it, and cleared only in onResume. While
     * it is true, onDisconnect and the generic branch of onConnectFailed do not reconnect.
     */
    boolean isReject;

    JVideoView videoView;
    /**
     * Loading dialog shared by the settings flow and the add-preset flow. It is nulled after
     * dismissal, and onRetDeviceVersion ignores replies that arrive while it is null.
     */
    LoadingDialog mDialog;

    JTopBar topBar;
    JLoadingView loadingView;

    RelativeLayout layout_video;
    RelativeLayout layout_visitor_number;
    RelativeLayout layout_button_capture;
    RelativeLayout layout_button_mode;
    RelativeLayout layout_button_volume;
    RelativeLayout layout_button_record;
    RelativeLayout layout_button_flip;

    RelativeLayout layout_full_screen;
    RelativeLayout layout_button_half_screen;

    LinearLayout layout_no_prompt;
    RelativeLayout layout_no_prompt2;
    TextView text_no_prompt;
    LinearLayout layout_preset;
    RecyclerView mRecyclerView;
    GridLayoutManager mGridLayoutManager;
    PresetAdapter mPresetAdapter;

    RelativeLayout preset_add;
    RelativeLayout preset_remove;

    TextView text_view_number;
    ImageView image_eye;
    ImageView image_volume;
    ImageView image_flip;

    FlickerView flickerView;
    LinearLayout layout_record_state;

    TextView text_mode;
    VideoModeView videoModeView;

    PowerView powerView;
    SignalView signalView;

    DeviceControlView deviceControlView;

    LinearLayout layout_bottom_bar;

    ImageView video_bottom_space_left;
    ImageView video_bottom_space_right;

    TextView text_mode2;
    ImageView image_volume2;
    ImageView image_flip2;

    RelativeLayout layout_button_capture2;
    RelativeLayout layout_button_mode2;
    RelativeLayout layout_button_volume2;
    RelativeLayout layout_button_record2;
    RelativeLayout layout_button_flip2;
    RelativeLayout layout_button_zoom2;

    ZoomView zoomView;
    VoiceView voiceView;

    LinearLayout layout_page_top;
    LinearLayout layout_light;

    RelativeLayout button_light;
    ImageView image_light;

    RelativeLayout button_light_mode0;
    ImageView image_light_mode0;

    RelativeLayout button_light_mode1;
    ImageView image_light_mode1;

    RelativeLayout button_light_mode2;
    ImageView image_light_mode2;

    LinearLayout layout_light_mode;
    RelativeLayout button_brightness;
    ImageView image_brightness;

    RelativeLayout brightnessView;
    JSlider brightnessSlider;
    TextView brightnessText;

    //Command
    DeviceCommands brightnessSetter;
    /**
     * One DeviceCommands instance per feature. Flows reset only their own session when abandoned,
     * for example controlSetter when a loading dialog is dismissed or wakeupGetter when the screen
     * is left, and onDestroy resets all seven.
     */
    DeviceCommands controlSetter;
    DeviceCommands lightSetter;
    DeviceCommands bindDeviceGetter;
    DeviceCommands flipVideoSetter;
    DeviceCommands presetSetter;
    DeviceCommands wakeupGetter;

    /**
     * Only sets defaults; views and the device are bound later in onCreate and initView.
     */
    public IpcVideoActivity() {
        mLightState = 0;
        isMute = false;
        isReject = false;

        brightnessSetter = new DeviceCommands();
        controlSetter = new DeviceCommands();
        lightSetter = new DeviceCommands();
        bindDeviceGetter = new DeviceCommands();
        flipVideoSetter = new DeviceCommands();
        presetSetter = new DeviceCommands();
        wakeupGetter = new DeviceCommands();

        mDelayStopRecordHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Starts a connection to the device, building the stream URL from its id, product id and type.
     * For products in model group E it first sends a version query through wakeupGetter and
     * connects with connectToV2 (last argument false) when the reply arrives. For all other
     * products it calls connectTo directly. It is called from onResume, from the reconnect paths
     * in onDisconnect and onConnectFailed, and after a new password is entered.
     */
    public void adapterConnect(DeviceInfo device) {
        String deviceId = device.getDeviceId();
        if (DeviceModelRegistry.getInstance().isModelGroupE(device.getProductId())) {
            // Devices that must be woken up first: query the version, then connect
            wakeupGetter.setChannelOption(1000);
            wakeupGetter.setChannelPriority(30000);
            // Completion of the wake-up request is handled as a timeout. isReject is set before
            // the preview stops so that the disconnect this causes does not start another connect
            // attempt while the activity finishes.
            wakeupGetter.setStateListener(new DeviceCommands.CompletionCallback() {
                @Override
                public void onComplete() {
                    isReject = true;
                    VideoUtils.stopPreview(device, videoView, flickerView, layout_record_state);
                    finish();

                    // The toast text is the v0 string followed by ":timeout".
                    ToastHelper.showShortToastText(mContext,
                            mContext.getString(R.string.v0)
                                    + ":" + "timeout");
                }
            });

            wakeupGetter.getDeviceVersion(deviceId, device.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {
                @Override
                public void onRecord(String udid, int resultcode, int deviceType, String ver, int securityLevel, boolean is, long timestamp, boolean isSupportNewPlayback) {
                    // Runs inside the version reply without checking resultcode, so the connection
                    // goes ahead whatever the query returned.
                    JNat.getInstance().connectToV2(deviceId, device.getDevicePassword(), DeviceUrlBuilder.build(device.getDeviceId(), device.getProductId(), device.getDeviceType()), false);
                }
            });
        } else {
            JNat.getInstance().connectTo(deviceId, device.getDevicePassword(), DeviceUrlBuilder.build(device.getDeviceId(), device.getProductId(), device.getDeviceType()));
        }
    }

    /**
     * Gives every preset thumbnail the same offsets: 4dp above, 6dp to the left and 5dp below. No
     * right offset is set, so the gap between horizontal neighbours comes from the left offset
     * alone.
     */
    public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            parent.getChildAdapterPosition(view);

            // 统一设置所有 Item 的边距
            outRect.top = CommonUtils.dpToPx(mContext, 4);
            outRect.left = CommonUtils.dpToPx(mContext, 6);
            outRect.bottom = CommonUtils.dpToPx(mContext, 5);
        }
    }
    /**
     * Binds all views and listeners, then turns on device-specific features. It dereferences
     * mDevice throughout, so the device must already be stored from the intent. Presets and light
     * controls start hidden. They are shown only when the device type, version and priority checks
     * below pass, or when the product is in the record list.
     */
    @Override
    protected void initView() {
        layout_no_prompt = (LinearLayout) findViewById(R.id.u6);
        layout_no_prompt2 = (RelativeLayout) findViewById(R.id.v6);
        text_no_prompt = (TextView) findViewById(R.id.e9);
        layout_no_prompt.setOnClickListener(this);
        layout_no_prompt2.setOnClickListener(this);
        text_no_prompt.setOnClickListener(this);

        // The banner stays visible only while the isNoPromptSdhd preference is true. Tapping its
        // text (e9 in onClick) clears that preference, which keeps it hidden on later visits.
        if (!AppPrefs.getInstance().isNoPromptSdhd(mContext)) {
            layout_no_prompt.setVisibility(View.GONE);
        }


        layout_preset = (LinearLayout) findViewById(R.id.a7);
        mRecyclerView = (RecyclerView) findViewById(R.id.Z7);
        // A span count of 1 with horizontal orientation gives a single row of presets that scrolls
        // sideways.
        mGridLayoutManager = new GridLayoutManager(this, 1);
        mGridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);

        preset_add = (RelativeLayout) findViewById(R.id.R7);
        preset_remove = (RelativeLayout) findViewById(R.id.S7);
        preset_add.setOnClickListener(this);
        preset_remove.setOnClickListener(this);


        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addItemDecoration(new SimplePaddingDecoration());
        layout_preset.setVisibility(View.GONE);
        // The preset strip applies only to device types 5 and 7, and needs version at least the
        // parsed "9.1.1" and priority 1. A priority of -1 causes the version to be fetched first.
        // The check then runs against the updated record.
        if (mDevice.getDeviceType() == 5 || mDevice.getDeviceType() == 7) {
            if (mDevice.getPriority() == -1) {
                presetSetter.getDeviceVersion(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {
                    @Override
                    public void onRecord(String deviceID, int result, int deviceType, String version, int securityLevel, boolean flag, long timestamp, boolean isSupportNewPlayback) {
                        if (result == 0) {
                            // The reply is written into DeviceManager first, and mDevice is then
                            // re-read so the version and priority checked on the next lines are
                            // the updated ones.
                            DeviceManager.getInstance().setDeviceUpdateTime(mDevice.getDeviceId(), JNat.getInstance().parseVersion(version));
                            DeviceManager.getInstance().setDeviceTimestamp(mDevice.getDeviceId(), timestamp);
                            DeviceManager.getInstance().setDeviceStatus(mDevice.getDeviceId(), securityLevel);
                            mDevice = DeviceManager.getInstance().getDevice(deviceID);
                            if (mDevice.getVersion() >= JNat.getInstance().parseVersion("9.1.1") && mDevice.getPriority() == 1) {
                                layout_preset.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            } else {
                if (mDevice.getVersion() >= JNat.getInstance().parseVersion("9.1.1") && mDevice.getPriority() == 1) {
                    layout_preset.setVisibility(View.VISIBLE);
                }
            }
        }

        // The trailing 0 passed to refreshDatas matches the 0 used wherever presets are stored,
        // found or deleted in this class, so the adapter lists the same rows those calls change.
        mPresetAdapter = new PresetAdapter(mContext);
        mRecyclerView.setAdapter(mPresetAdapter);
        mPresetAdapter.refreshDatas(mDevice.getDeviceId(), 0);
        mPresetAdapter.setOnPresetAdapterListener(new PresetAdapter.OnPresetListener() {
            @Override
            public boolean onPresetClick(int position) {
                // Tapping a preset sends it to the device with 1 as the fourth argument. Saving
                // uses 0 and clearing uses 2. The reply is ignored.
                presetSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(), position, 1, 0, new DeviceCommands.PresetListener() {
                    @Override
                    public void onFiveInts(String udid, int resultCode, int n2, int n3, int n4) {

                    }
                });
                return false;
            }

            @Override
            public boolean onPresetLongClick(int position, PresetStore.Preset preset) {
                // A long press offers two actions. Index 0 re-captures the thumbnail and saves the
                // preset to the device again. Index 1 deletes only the local row, and no command
                // is sent to the device.
                ActionSheet.createBuilder(mContext, getSupportFragmentManager())
                        .setCancelButtonTitle(R.string.j)
                        .setOtherButtonTitles(mContext.getString(R.string.k4), mContext.getString(R.string.D0))//设置otherButton的文字，index从0开始
                        .setCancelableOnTouchOutside(true)//点击其他区域是否能取消
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onOtherButtonClick(ActionSheet sheet, int index) {
                                if (index == 0) {
                                    // The thumbnail is saved asynchronously. The adapter refresh
                                    // is posted to the main thread because SaveCallback gives no
                                    // thread guarantee here.
                                    VideoUtils.capturePresetImage(mDevice.getDeviceId(), 0, position,videoView.getRenderIndex(), new VideoUtils.SaveCallback() {
                                        @Override
                                        public void onResult(boolean result) {
                                            postMain(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mPresetAdapter.refreshDatas(mDevice.getDeviceId(),0);
                                                }
                                            });
                                        }
                                    });

                                    presetSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(), position, 0, 0, new DeviceCommands.PresetListener() {
                                        @Override
                                        public void onFiveInts(String udid, int resultCode, int n2, int n3, int n4) {
                                            if (resultCode == 0) {
                                                ToastHelper.showShortToast(mContext, R.string.G2);
                                            } else {
                                                ToastHelper.showShortToast(mContext, R.string.F2);
                                            }
                                        }
                                    });
                                } else if (index == 1) {
                                    PresetStore db = new PresetStore(mContext);
                                    // Deletes by the row id of the long-pressed preset, then
                                    // reloads the list so the removed item disappears.
                                    db.deletePreset(preset.id);
                                    mPresetAdapter.refreshDatas(mDevice.getDeviceId(),0);
                                }

                            }

                            @Override
                            public void onDismiss(ActionSheet sheet, boolean isCancel) {

                            }
                        }).show();
                return false;
            }
        });

        topBar = (JTopBar) findViewById(R.id.C9);
        topBar.setTitle(mDevice.getDeviceName());
        // Same exit sequence as onBackPressed in portrait: mark rejected, drop the pending wake-up
        // session, stop the preview, finish. Setting isReject before stopPreview keeps the
        // resulting disconnect from reconnecting.
        topBar.setOnLeftButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View v) {
                isReject = true;
                wakeupGetter.resetSession();

                VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
                IpcVideoActivity.this.finish();
            }
        });

        topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View v) {
                // Settings button: fetch the device version, then open the device settings
                mDialog = DialogHelper.createLoadingDialog(mContext);
                controlSetter.getDeviceVersion(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {
                    @Override
                    public void onRecord(String udid, int resultcode, int device, String ver, int securityLevel, boolean is, long timestamp, boolean isSupportNewPlayback) {
                        IpcVideoActivity.this.onRetDeviceVersion(udid,resultcode,device,ver,securityLevel,is,timestamp);
                    }
                });

                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        controlSetter.resetSession();
                    }
                });

            }
        });


        loadingView = (JLoadingView) findViewById(R.id.A7);

        layout_video = (RelativeLayout) findViewById(R.id.p7);
        videoView = (JVideoView) findViewById(R.id.I9);
        videoView.setJVideoViewListener(this);
        // Portrait sizing keeps the video area at 16:9 of the screen width. For example, a
        // 1080-pixel-wide display gives a height of 607 pixels after truncation.
        ViewGroup.LayoutParams params = layout_video.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        float width = dm.widthPixels;
        params.height = (int) (width * 9 / 16);
        layout_video.setLayoutParams(params);

        layout_visitor_number = (RelativeLayout) findViewById(R.id.w7);
        text_view_number = (TextView) findViewById(R.id.s9);
        image_eye = (ImageView) findViewById(R.id.A4);

        layout_page_top = (LinearLayout) findViewById(R.id.L6);
        layout_light = (LinearLayout) findViewById(R.id.e6);
        layout_light_mode = (LinearLayout) findViewById(R.id.f6);

        button_light = (RelativeLayout) findViewById(R.id.J2);
        image_light = (ImageView) findViewById(R.id.F4);
        button_brightness = (RelativeLayout) findViewById(R.id.n2);
        image_brightness = (ImageView) findViewById(R.id.w4);
        // Light and brightness buttons start hidden. Further down they are shown only for products
        // in the record list.
        button_light.setOnClickListener(this);
        button_light.setVisibility(View.GONE);
        button_brightness.setOnClickListener(this);
        button_brightness.setVisibility(View.GONE);

        button_light_mode0 = (RelativeLayout) findViewById(R.id.K2);
        button_light_mode1 = (RelativeLayout) findViewById(R.id.L2);
        button_light_mode2 = (RelativeLayout) findViewById(R.id.M2);
        image_light_mode0 = (ImageView) findViewById(R.id.G4);
        image_light_mode1 = (ImageView) findViewById(R.id.H4);
        image_light_mode2 = (ImageView) findViewById(R.id.I4);
        button_light_mode0.setOnClickListener(this);
        button_light_mode1.setOnClickListener(this);
        button_light_mode2.setOnClickListener(this);

        brightnessView = (RelativeLayout) findViewById(R.id.c2);
        brightnessSlider = (JSlider) findViewById(R.id.a2);
        brightnessText = (TextView) findViewById(R.id.b2);


        brightnessView.setVisibility(View.GONE);
        // Slider progress from 0 to 1 maps to brightness 1 to 100 by truncating progress times 100
        // and raising 0 to 1. For example, 0.004 becomes 1 and 0.567 becomes 56. The label updates
        // while dragging, and the command is sent only when the drag ends.
        brightnessSlider.setOnProgressListener(new JSlider.ProgressListener() {
            @Override
            public void onProgressEnd(float progress) {
                int v = (int) (progress * 100);
                if (v == 0) {
                    v = 1;
                }
                brightnessText.setText(String.valueOf(v));
                brightnessSetter.setDeviceWhiteLightBrightness(mDevice.getDeviceId(), mDevice.getDevicePassword(), v,0, new DeviceCommands.WhiteLightCallback() {
                    @Override
                    public void onResult(String udid, int resultcode, int n2, int n3) {
                    }
                });
            }

            @Override
            public void onProgressSlider(float progress) {
                int v = (int) (progress * 100);
                if (v == 0) {
                    v = 1;
                }
                brightnessText.setText(String.valueOf(v));
            }
        });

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

        layout_record_state = (LinearLayout) findViewById(R.id.c7);
        layout_record_state.setVisibility(View.GONE);

        flickerView = (FlickerView) findViewById(R.id.d4);
        text_mode = (TextView) findViewById(R.id.Y8);
        videoModeView = (VideoModeView) findViewById(R.id.G9);
        // Mode 1 is a placeholder until onConnected picks the mode set for the product's model
        // group.
        videoModeView.setMode(1);
        // The chosen mode is saved per device through DeviceUrlBuilder and sent to the device as a
        // plain command. The picker closes as soon as a mode is picked.
        videoModeView.setOnVideoModeClickListener(new VideoModeView.OnVideoModeClickListener() {
            @Override
            public void onModeSelected(View view, int mode) {
                videoModeView.setVisibility(View.GONE);
                DeviceUrlBuilder.saveVideoMode(mDevice.getDeviceId(), mode);
                Log.e("qqq", "" + mode);
                DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, mode);
            }
        });

        powerView = (PowerView) findViewById(R.id.Q7);
        signalView = (SignalView) findViewById(R.id.f8);

        deviceControlView = (DeviceControlView) findViewById(R.id.y3);

        layout_bottom_bar = (LinearLayout) findViewById(R.id.e5);
        // Making the bar clickable lets it consume taps that land on it, so they do not fall
        // through to the views behind it. It stays hidden until landscape.
        layout_bottom_bar.setClickable(true);
        layout_bottom_bar.setVisibility(View.GONE);

        video_bottom_space_left = (ImageView) findViewById(R.id.K9);
        video_bottom_space_right = (ImageView) findViewById(R.id.L9);

        text_mode2 = (TextView) findViewById(R.id.a9);
        image_volume2 = (ImageView) findViewById(R.id.V4);
        image_flip2 = (ImageView) findViewById(R.id.D4);

        layout_button_half_screen = (RelativeLayout) findViewById(R.id.s5);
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
        layout_button_zoom2.setVisibility(View.GONE);

        zoomView = (ZoomView) findViewById(R.id.V9);
        voiceView = (VoiceView) findViewById(R.id.O9);
        voiceView.setColors(0x55212121, 0x7FFFFFFF);
        voiceView.setVisibility(View.GONE);
        // Push-to-talk. A press cancels any pending stop, so a quick release and re-press does not
        // stop the new recording. It then stops playout and records at 8000 Hz. The release posts
        // the stop with no delay, and delayStopRecordRunnable restarts playout unless the user has
        // muted. Both steps return early while AppUtils.isAudioBusy() is true.
        voiceView.setVoiceViewListener(new VoiceView.PressListener() {
            @Override
            public void onPress() {
                mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
                if (AppUtils.isAudioBusy()) {
                    return;
                }
                int renderIndex = 0;
                // Device types 13, 6 and 14 send talk audio on the full-screen render index; all
                // other types use index 0.
                if (mDevice.getDeviceType() == 13
                        || mDevice.getDeviceType() == 6
                        || mDevice.getDeviceType() == 14) {
                    renderIndex = videoView.getFullScreenIndex();
                }
                SimplexAudioManager.getInstance().stopPlayout();
                int sampleRate = 8000;
                SimplexAudioManager.getInstance().startRecording(mContext, sampleRate, renderIndex);
            }

            @Override
            public void onRelease() {
                mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable, 0);
            }
        });


        Log.e(TAG, "deviceID:" + mDevice.getDeviceId() + " deviceType:" + mDevice.getDeviceType());
        mDeviceControlVideoListenerImpl = new VideoUtils.DeviceControlHandler(mContext, mDevice, videoView, controlSetter);
        // As written, onStart schedules the talk-stop runnable and onStop cancels it and starts
        // recording at 8000 Hz. In this path, device type 4 also uses the full-screen render
        // index, in addition to 13, 6 and 14.
        mDeviceControlVideoListenerImpl.setControlListener(new  VideoUtils.DeviceControlHandler.ControlListener() {
            @Override
            public void onStart() {
                mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable, 0);
            }

            @Override
            public void onStop() {
                mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
                if (AppUtils.isAudioBusy()) {
                    return;
                }
                int renderIndex = 0;
                if (mDevice.getDeviceType() == 13
                        || mDevice.getDeviceType() == 4
                        || mDevice.getDeviceType() == 6
                        || mDevice.getDeviceType() == 14
                ) {
                    renderIndex = videoView.getFullScreenIndex();
                }
                SimplexAudioManager.getInstance().stopPlayout();
                SimplexAudioManager.getInstance().startRecording(mContext, 8000, renderIndex);
            }
        });

        mZoomViewListenerImpl = new VideoUtils.ZoomControlHandler(mContext, mDevice, videoView, controlSetter);


        deviceControlView.setDeviceControlViewListener(mDeviceControlVideoListenerImpl);
        zoomView.setZoomViewListener(mZoomViewListenerImpl);

        powerView.setVisibility(View.GONE);
        signalView.setVisibility(View.GONE);

        // Dragging is enabled only for device types 5 and 7. onVideoViewFling turns drags into
        // timed camera moves.
        if (mDevice.getDeviceType() == 5 || mDevice.getDeviceType() == 7) {
            videoView.setDragEnable(true);
        } else {
            videoView.setDragEnable(false);
        }

        // Zero-duration alpha animations set the five portrait buttons straight to full opacity.
        ObjectAnimator.ofFloat(layout_button_flip, "alpha", 0.0f, 1.0f)
                .setDuration(0)
                .start();
        ObjectAnimator.ofFloat(layout_button_mode, "alpha", 0.0f, 1.0f)
                .setDuration(0)
                .start();
        ObjectAnimator.ofFloat(layout_button_record, "alpha", 0.0f, 1.0f)
                .setDuration(0)
                .start();
        ObjectAnimator.ofFloat(layout_button_capture, "alpha", 0.0f, 1.0f)
                .setDuration(0)
                .start();
        ObjectAnimator.ofFloat(layout_button_volume, "alpha", 0.0f, 1.0f)
                .setDuration(0)
                .start();

        videoView.setRenderMode(0);


        // Products in the record list get the light and brightness controls, and their current
        // state is read from the device so the icons and slider start in sync.
        if (DeviceModelRegistry.getInstance().isModelInRecordList(mDevice.getProductId())) {
            button_light.setVisibility(View.VISIBLE);
            button_brightness.setVisibility(View.VISIBLE);

            // Every light-state reply is handled the same way: reset all three mode icons to plain
            // (a0, c0, e0), then highlight only the one that matches the reported state (b0, d0 or
            // f0).
            lightSetter.sendGetHumanoidCutState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.HumaniodCutStateListener() {
                @Override
                public void onResult(String udid, int resultcode, int n1, int lstate) {
                    mLightState = lstate;

                    image_light_mode0.setImageResource(R.drawable.a0);
                    image_light_mode1.setImageResource(R.drawable.c0);
                    image_light_mode2.setImageResource(R.drawable.e0);
                    if (mLightState == 0) {
                        image_light_mode0.setImageResource(R.drawable.b0);
                    } else if (mLightState == 1) {
                        image_light_mode1.setImageResource(R.drawable.d0);
                    } else if (mLightState == 2) {
                        image_light_mode2.setImageResource(R.drawable.f0);
                    }
                }
            });

            // Converts device brightness back to slider progress by dividing by 100, for example
            // 45 gives 0.45. A value of 1 maps to 0, mirroring the slider's rule that turns 0 into
            // 1. The label shows the raw value.
            brightnessSetter.getWhiteLightBrightness(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.WhiteLightBrightnessCallback() {
                @Override
                public void onStatus(String udid, int resultcode, int n2, int brightness) {
                    float progress;
                    if (brightness == 1) {
                        progress = 0f;
                    } else {
                        progress = (float) brightness / 100f;
                    }
                    brightnessSlider.setProgress(progress);
                    brightnessText.setText(String.valueOf(brightness));
                }
            });

        } else {
            button_brightness.setVisibility(View.GONE);
            button_light.setVisibility(View.GONE);
        }


    }

    /**
     * In landscape, back only rotates to portrait, and onConfigurationChanged restores the
     * portrait layout. In portrait it leaves the screen with the same sequence as the top bar's
     * back button.
     */
    @Override
    public void onBackPressed() {
        if (mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            isReject = true;
            wakeupGetter.resetSession();

            VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
            IpcVideoActivity.this.finish();
        }
    }

    /**
     * Dispatches by view id. Paired ids such as k5/j5, F5/E5, B5/A5, r5/q5 and w5/v5 are the
     * landscape and portrait buttons for the same action, so both bars behave alike.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.u6) {
            layout_no_prompt.setVisibility(View.GONE);
        } else if (v.getId() == R.id.e9) {
            layout_no_prompt.setVisibility(View.GONE);
            AppPrefs.getInstance().setNoPromptSdhd(mContext, false);
        } else if (v.getId() == R.id.R7) {
            // Adds a preset. Input that is not a number, or lies outside 1 to 255, is dropped
            // silently. A slot that is already in the local store only shows the Y4 toast with the
            // number, for example "...:12". Otherwise the preset is saved to the device first, and
            // the local row is created only on resultCode 0.
            DialogHelper.createInputDialog(mContext,
                    mContext.getString(R.string.V1),
                    "",
                    "1~255",
                    new DialogHelper.TextInputCallback() {
                        @Override
                        public void onTextInput(String value) {
                            int v;
                            try {
                                v = Integer.parseInt(value);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            if (v > 0 && v <= 255) {
                                PresetStore db = new PresetStore(mContext);
                                PresetStore.Preset preset = db.findPreset(AppPrefs.getInstance().getRecentLoginUserId(mContext), mDevice.getDeviceId(), 0, v);
                                if (preset == null) {
                                    mDialog = DialogHelper.createLoadingDialog(mContext);
                                    // The reply first dismisses the loading dialog opened just
                                    // before, so the dialog closes on success and failure alike.
                                    presetSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(), v, 0, 0, new DeviceCommands.PresetListener() {
                                        @Override
                                        public void onFiveInts(String udid, int resultCode, int n2, int n3, int n4) {
                                            if (mDialog != null) {
                                                mDialog.dismiss();
                                                mDialog = null;
                                            }
                                            if (resultCode == 0) {
                                                // The thumbnail capture runs in the background and
                                                // refreshes the list again when done. The row
                                                // inserted next is therefore listed at once, and its
                                                // image appears after the second refresh.
                                                VideoUtils.capturePresetImage(mDevice.getDeviceId(), 0, v,videoView.getRenderIndex(), new VideoUtils.SaveCallback() {
                                                    @Override
                                                    public void onResult(boolean result) {
                                                        postMain(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                mPresetAdapter.refreshDatas(mDevice.getDeviceId(),0);
                                                            }
                                                        });
                                                    }
                                                });

                                                // The row is stored under the most recently
                                                // logged-in user with an empty name and the slot
                                                // number the user typed.
                                                db.insertPreset(AppPrefs.getInstance().getRecentLoginUserId(mContext), mDevice.getDeviceId(), 0, "", v);
                                                mPresetAdapter.refreshDatas(mDevice.getDeviceId(),0);
                                                ToastHelper.showShortToast(mContext, R.string.G2);
                                            } else {
                                                ToastHelper.showShortToast(mContext, R.string.F2);
                                            }
                                        }
                                    });
                                } else {
                                    ToastHelper.showShortToastText(mContext, mContext.getString(R.string.Y4) + ":" + v);
                                }
                            }

                        }
                    }).getInputView().setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (v.getId() == R.id.S7) {

            // Clearing all presets deletes the local rows and refreshes the list before the device
            // command is sent. The command uses slot 0 with 2 as the fourth argument, and its
            // reply is ignored.
            DialogHelper.createConfirmDialogWithButtons(mContext,
                    R.string.L,
                    R.string.t4,
                    R.string.r4,
                    R.string.j,
                    new DialogHelper.PositiveCallback() {
                        @Override
                        public void onPositive() {
                            PresetStore db = new PresetStore(mContext);
                            db.deletePresets(AppPrefs.getInstance().getRecentLoginUserId(mContext), mDevice.getDeviceId(),0);
                            mPresetAdapter.refreshDatas(mDevice.getDeviceId(),0);
                            presetSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 2, 0, new DeviceCommands.PresetListener() {
                                @Override
                                public void onFiveInts(String udid, int resultCode, int n2, int n3, int n4) {
                                }
                            });


                        }
                    });


        } else if (v.getId() == R.id.n2) {
            // The zoom view, mode picker, brightness panel and light-mode row are mutually
            // exclusive overlays. Each toggle closes the other three before flipping its own
            // visibility.
            zoomView.setVisibility(View.GONE);
            videoModeView.setVisibility(View.GONE);
            layout_light_mode.setVisibility(View.GONE);

            int tt = brightnessView.getVisibility();
            tt = tt == View.VISIBLE ? View.GONE : View.VISIBLE;
            brightnessView.setVisibility(tt);
        } else if (v.getId() == R.id.K2) {
            // The three light-mode buttons request states 0, 1 and 2. The icons follow the state
            // in the reply, not the requested one, so a refused change leaves the highlight on the
            // device's actual state.
            lightSetter.setDeviceHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(),0,0, new DeviceCommands.LightStateCallback() {
                @Override
                public void onLightStateResult(String deviceId, int resultcode, int n2, int lstate) {
                    mLightState = lstate;

                    image_light_mode0.setImageResource(R.drawable.a0);
                    image_light_mode1.setImageResource(R.drawable.c0);
                    image_light_mode2.setImageResource(R.drawable.e0);
                    if (mLightState == 0) {
                        image_light_mode0.setImageResource(R.drawable.b0);
                    } else if (mLightState == 1) {
                        image_light_mode1.setImageResource(R.drawable.d0);
                    } else if (mLightState == 2) {
                        image_light_mode2.setImageResource(R.drawable.f0);
                    }
                }
            });
        } else if (v.getId() == R.id.L2) {
            lightSetter.setDeviceHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(),1,0, new DeviceCommands.LightStateCallback() {
                @Override
                public void onLightStateResult(String deviceId, int resultcode, int n2, int lstate) {
                    mLightState = lstate;
                    image_light_mode0.setImageResource(R.drawable.a0);
                    image_light_mode1.setImageResource(R.drawable.c0);
                    image_light_mode2.setImageResource(R.drawable.e0);
                    if (mLightState == 0) {
                        image_light_mode0.setImageResource(R.drawable.b0);
                    } else if (mLightState == 1) {
                        image_light_mode1.setImageResource(R.drawable.d0);
                    } else if (mLightState == 2) {
                        image_light_mode2.setImageResource(R.drawable.f0);
                    }
                }
            });
        } else if (v.getId() == R.id.M2) {
            lightSetter.setDeviceHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 2,0, new DeviceCommands.LightStateCallback() {
                @Override
                public void onLightStateResult(String deviceId, int resultcode, int n2, int lstate) {
                    mLightState = lstate;
                    image_light_mode0.setImageResource(R.drawable.a0);
                    image_light_mode1.setImageResource(R.drawable.c0);
                    image_light_mode2.setImageResource(R.drawable.e0);
                    if (mLightState == 0) {
                        image_light_mode0.setImageResource(R.drawable.b0);
                    } else if (mLightState == 1) {
                        image_light_mode1.setImageResource(R.drawable.d0);
                    } else if (mLightState == 2) {
                        image_light_mode2.setImageResource(R.drawable.f0);
                    }
                }
            });
        } else if (v.getId() == R.id.J2) {
            zoomView.setVisibility(View.GONE);
            videoModeView.setVisibility(View.GONE);
            brightnessView.setVisibility(View.GONE);

            int tt = layout_light_mode.getVisibility();
            tt = tt == View.GONE ? View.VISIBLE : View.GONE;
            layout_light_mode.setVisibility(tt);
        } else if (v.getId() == R.id.H5) {

            // Opening the zoom view hides the light row, and closing it shows the row again.
            // onVideoViewSingleTap restores the row in the same way when it closes zoom.
            brightnessView.setVisibility(View.GONE);
            videoModeView.setVisibility(View.GONE);
            layout_light_mode.setVisibility(View.GONE);

            int t = zoomView.getVisibility();
            t = t == View.GONE ? View.VISIBLE : View.GONE;
            zoomView.setVisibility(t);
            layout_light.setVisibility(t == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (v.getId() == R.id.o7 || v.getId() == R.id.s5) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (v.getId() == R.id.W5) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (v.getId() == R.id.r5 || v.getId() == R.id.q5) {
            // The flip icon on both bars rotates between 0 and 180 degrees based on the portrait
            // icon's current rotation. This happens before, and regardless of, the device's reply.
            if (image_flip.getRotation() == 0) {
                image_flip.animate().rotation(180);
                image_flip2.animate().rotation(180);
            } else {
                image_flip.animate().rotation(0);
                image_flip2.animate().rotation(0);
            }
            // Device types 4, 13, 6 and 14 flip the stream at the full-screen index and send
            // nothing when that index is -1. Other types always flip channel 0. Event 8 shows the
            // x2 toast.
            if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 13 || mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 14) {

                if (videoView.getFullScreenIndex() != -1) {
                    flipVideoSetter.flipVideoFrame(mDevice.getDeviceId(), mDevice.getDevicePassword(), videoView.getFullScreenIndex(), new DeviceCommands.FlipVideoFrameListener() {
                        @Override
                        public void onEvent(String udid, int event) {
                            if (event == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
                }
            } else {

                flipVideoSetter.flipVideoFrame(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.FlipVideoFrameListener() {
                    @Override
                    public void onEvent(String udid, int event) {
                        if (event == 8) {
                            ToastHelper.showShortToast(mContext, R.string.x2);
                            return;
                        }
                    }
                });
            }
        } else if (v.getId() == R.id.w5
                || v.getId() == R.id.v5) {
            layout_light.setVisibility(View.VISIBLE);

            zoomView.setVisibility(View.GONE);
            brightnessView.setVisibility(View.GONE);
            layout_light_mode.setVisibility(View.GONE);

            int t = videoModeView.getVisibility();
            t = t == View.GONE ? View.VISIBLE : View.GONE;
            videoModeView.setVisibility(t);
        } else if (v.getId() == R.id.k5 || v.getId() == R.id.j5) {


            // Saves a scaled screenshot of the current render index. On success it sets the unread
            // local image count to 1 and shows the m toast, and on failure it shows the l toast.
            // Both are posted to the main thread because the callback may arrive elsewhere.
            VideoUtils.captureScaledScreenshot(mDevice.getDeviceId(), 0, mDevice.getDeviceType(), videoView.getRenderIndex(), new VideoUtils.ScreenshotCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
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
        } else if (v.getId() == R.id.F5 || v.getId() == R.id.E5) {

            // Toggles playout and swaps the speaker icon on both bars. isMute is flipped after
            // acting, so a true value at this point means the user is unmuting.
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
        } else if (v.getId() == R.id.B5 || v.getId() == R.id.A5) {

            // Recording state is taken from JNat for channel 0 rather than kept in a field here. A
            // new recording goes to the local record directory with the device id as the last
            // argument. The indicator and unread count change only when startRecordMp4 returns
            // true.
            if (JNat.getInstance().isRecordMp4(mDevice.getDeviceId(), 0)) {
                flickerView.stop();
                layout_record_state.setVisibility(View.GONE);
                JNat.getInstance().stopRecordMp4(mDevice.getDeviceId(), 0);
            } else {
                if (JNat.getInstance().startRecordMp4(mDevice.getDeviceId(), 0, ImageCache.getLocalRecordDir(), mDevice.getDeviceId())) {
                    AppPrefs.getInstance().setLocalRecordUnreadCount(mContext, mDevice.getDeviceId(), 1);
                    layout_record_state.setVisibility(View.VISIBLE);
                    flickerView.start5();
                }
            }


        }
    }

    /**
     * Rebuilds the layout in place for the new orientation. Landscape goes full screen, hides the
     * top bar, control pad and page header, uses the full display height for video, raises the
     * mode picker to 60dp and slides in the bottom bar. Portrait reverses these, restores the 16:9
     * height and a 20dp margin, and closes zoom and brightness.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);// 设置全屏
            topBar.setVisibility(View.GONE);
            deviceControlView.setVisibility(View.GONE);
            layout_page_top.setVisibility(View.GONE);

            // 横屏
            ViewGroup.LayoutParams params = layout_video.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();
            // After rotation, heightPixels is the landscape height, so the video area fills the
            // whole screen height.
            float height = dm.heightPixels;
            params.height = (int) (height);
            layout_video.setLayoutParams(params);
            video_bottom_space_left.setVisibility(View.VISIBLE);
            video_bottom_space_right.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) videoModeView.getLayoutParams();
            rl.bottomMargin = CommonUtils.dpToPx(mContext, 60);
            videoModeView.setLayoutParams(rl);

            // Talk and zoom appear only in landscape, gated by capability bits 2 and 8 on channel
            // 0 of the data stored in onConnected.
            if (mDevice.hasCapabilityBit2(0)) {
                voiceView.setVisibility(View.VISIBLE);
            } else {
                voiceView.setVisibility(View.GONE);
            }

            if (mDevice.hasCapabilityBit8(0)) {
                layout_button_zoom2.setVisibility(View.VISIBLE);
            } else {
                layout_button_zoom2.setVisibility(View.GONE);
            }

            VideoUtils.animateLayoutVisibility(mContext, true, layout_bottom_bar);

        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            topBar.setVisibility(View.VISIBLE);

            // 竖屏
            ViewGroup.LayoutParams params = layout_video.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();
            float width = dm.widthPixels;
            params.height = (int) (width * 9 / 16);
            layout_video.setLayoutParams(params);
            deviceControlView.setVisibility(View.VISIBLE);
            layout_page_top.setVisibility(View.VISIBLE);
            video_bottom_space_left.setVisibility(View.GONE);
            video_bottom_space_right.setVisibility(View.GONE);
            VideoUtils.animateLayoutVisibility(mContext, false, layout_bottom_bar);

            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) videoModeView.getLayoutParams();
            rl.bottomMargin = CommonUtils.dpToPx(mContext, 20);
            videoModeView.setLayoutParams(rl);

            voiceView.setVisibility(View.GONE);

            layout_light.setVisibility(View.VISIBLE);
            zoomView.setVisibility(View.GONE);
            brightnessView.setVisibility(View.GONE);
        }

    }

    /**
     * Handles connection failures by event code. 8 asks for a password, stores it and reconnects.
     * 11 shows the e1 toast. 12 confirms and then leaves. 14 asks for a bind password. 13 is
     * ignored, leaving the loading view as it is. Any other code hides the loading view,
     * reconnects unless the screen is rejected or the id belongs to another device, and shows the
     * v0 toast with the code, for example "...:5".
     */
    @Override
    public void onConnectFailed(String deviceId, int eventCode) {

        if (eventCode == 8) {
            loadingView.setVisibility(View.GONE);
            DialogHelper.createInputDialogWithCancel(mContext,
                    mContext.getString(R.string.o1),
                    mContext.getString(R.string.R1),
                    "",
                    new DialogHelper.TextInputCallback() {
                        @Override
                        public void onTextInput(String deviceName) {
                            // The typed text is saved as the device password in DeviceManager
                            // before reconnecting, so later connects use it.
                            mDevice.setDevicePassword(deviceName);
                            DeviceManager.getInstance().updateDevice(mDevice);
                            loadingView.setVisibility(View.VISIBLE);
                            adapterConnect(mDevice);
                        }
                    },
                    new DialogHelper.NegativeCallback() {
                        @Override
                        public void onNegative() {
                            // Cancelling leaves the screen with the same reject-stop-finish
                            // sequence as the back button.
                            isReject = true;
                            wakeupGetter.resetSession();

                            VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
                            IpcVideoActivity.this.finish();
                        }
                    });

        } else if (eventCode == 11) {
            loadingView.setVisibility(View.GONE);
            ToastHelper.showShortToast(mContext, R.string.e1);
        } else if (eventCode == 12)
        {
            loadingView.setVisibility(View.GONE);
            DialogHelper.createConfirmDialog(mContext,
                    R.string.x2,
                    new DialogHelper.PositiveCallback() {
                        @Override
                        public void onPositive() {
                            isReject = true;
                            IpcVideoActivity.this.finish();
                        }
                    });

        } else if (eventCode == 14) {
            loadingView.setVisibility(View.GONE);
            DialogHelper.createInputDialogWithCancel(mContext,
                    mContext.getString(R.string.i),
                    mContext.getString(R.string.X2),
                    "",
                    new DialogHelper.TextInputCallback() {
                        @Override
                        public void onTextInput(final String deviceName) {
                            // The typed text is sent as the bind password through
                            // bindDeviceGetter. On resultCode 0 it becomes the device password,
                            // the connection restarts and the preset and light features are
                            // re-evaluated as in initView. 2 shows o1 and leaves, and any other
                            // result shows F2 and leaves.
                            bindDeviceGetter.bindDevice(mDevice.getDeviceId(), deviceName, new DeviceCommands.BindDeviceListener() {
                                @Override
                                public void onBindDevice(String udid, int resultCode, int n2, int n3) {
                                    if (resultCode == 0) {
                                        mDevice.setDevicePassword(deviceName);
                                        loadingView.setVisibility(View.VISIBLE);
                                        adapterConnect(mDevice);

                                        // n3 from the bind reply is stored as the device status,
                                        // just as securityLevel is stored after a version query.
                                        DeviceManager.getInstance().setDeviceStatus(mDevice.getDeviceId(), n3);
                                        if (mDevice.getDeviceType() == 5 || mDevice.getDeviceType() == 7) {
                                            if (mDevice.getVersion() >= JNat.getInstance().parseVersion("9.1.1")
                                                    && mDevice.getPriority() == 1) {
                                                layout_preset.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        if (DeviceModelRegistry.getInstance().isModelInRecordList(mDevice.getProductId())) {
                                            button_light.setVisibility(View.VISIBLE);
                                            button_brightness.setVisibility(View.VISIBLE);

                                            lightSetter.sendGetHumanoidCutState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.HumaniodCutStateListener() {
                                                @Override
                                                public void onResult(String udid, int resultcode, int n1, int lstate) {
                                                    mLightState = lstate;

                                                    image_light_mode0.setImageResource(R.drawable.a0);
                                                    image_light_mode1.setImageResource(R.drawable.c0);
                                                    image_light_mode2.setImageResource(R.drawable.e0);
                                                    if (mLightState == 0) {
                                                        image_light_mode0.setImageResource(R.drawable.b0);
                                                    } else if (mLightState == 1) {
                                                        image_light_mode1.setImageResource(R.drawable.d0);
                                                    } else if (mLightState == 2) {
                                                        image_light_mode2.setImageResource(R.drawable.f0);
                                                    }
                                                }
                                            });

                                            brightnessSetter.getWhiteLightBrightness(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.WhiteLightBrightnessCallback() {
                                                @Override
                                                public void onStatus(String udid, int resultcode, int n2, int brightness) {
                                                    float progress;
                                                    if (brightness == 1) {
                                                        progress = 0f;
                                                    } else {
                                                        progress = (float) brightness / 100f;
                                                    }
                                                    brightnessSlider.setProgress(progress);
                                                    brightnessText.setText(String.valueOf(brightness));
                                                }
                                            });
                                        }

                                        ToastHelper.showShortToast(mContext, R.string.G2);
                                    } else if (resultCode == 2) {
                                        ToastHelper.showShortToast(mContext, R.string.o1);
                                        isReject = true;
                                        IpcVideoActivity.this.finish();
                                    } else {
                                        ToastHelper.showShortToast(mContext, R.string.F2);
                                        isReject = true;
                                        IpcVideoActivity.this.finish();
                                    }

                                }
                            });

                        }
                    },
                    new DialogHelper.NegativeCallback() {
                        @Override
                        public void onNegative() {
                            isReject = true;
                            IpcVideoActivity.this.finish();
                        }
                    });
        } else if (eventCode != 13) {
            loadingView.setVisibility(View.GONE);
            if (!isReject) {
                if (mDevice.getDeviceId().equals(deviceId)) {
                    loadingView.setVisibility(View.VISIBLE);
                    adapterConnect(mDevice);
                }
            }

            ToastHelper.showShortToastText(mContext,
                    mContext.getString(R.string.v0)
                            + ":" + eventCode);
        }
    }

    /**
     * Configures the screen once the stream is up. It picks the mode set from the product's model
     * group, with group P ids starting "PQ" getting set 6 instead of 4. It then stores the connect
     * payload, starts power polling for group Z, and shows or hides volume, mode and control
     * buttons from the capability bits. Finally it sets the eye icon and hides the loading view.
     */
    @Override
    public void onConnected(String deviceId, int nEyeStatus, int camera_valid, byte[] data, int data_size) {

        if (DeviceModelRegistry.getInstance().isModelGroupN(mDevice.getProductId())) {
            videoModeView.setMode(2);
        } else if (DeviceModelRegistry.getInstance().isModelGroupO(mDevice.getProductId())) {
            videoModeView.setMode(3);
        } else if (DeviceModelRegistry.getInstance().isModelGroupP(mDevice.getProductId())) {
            if (mDevice.getDeviceId().startsWith("PQ")) {
                videoModeView.setMode(6);
            } else {
                videoModeView.setMode(4);
            }
        } else if (DeviceModelRegistry.getInstance().isModelGroupD(mDevice.getProductId())) {
            videoModeView.setMode(0);
        } else {
            videoModeView.setMode(1);
        }


        // The connect payload is stored on the device before the audio, zoom and PTZ capability bits
        // are read below.
        mDevice.setData(data, data_size);
        // Talk and playout use stream 0 on this screen.
        SimplexAudioManager.getInstance().setStreamId(0);

        if (DeviceModelRegistry.getInstance().isModelGroupZ(mDevice.getProductId())) {
            DevicePowerHelper.getInstance().setPowerChangeListener(this);
            DevicePowerHelper.getInstance().start3(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0);
        }

        if (mDevice.hasCapabilityBit2(0)) {
            layout_button_volume.setVisibility(View.VISIBLE);
            layout_button_volume2.setVisibility(View.VISIBLE);
        } else {
            layout_button_volume.setVisibility(View.GONE);
            layout_button_volume2.setVisibility(View.GONE);
        }

        // Group D devices older than parsed "9.23.1" lose both mode buttons. Nothing here shows
        // them again for other devices, so they keep their layout visibility.
        if (DeviceModelRegistry.getInstance().isModelGroupD(mDevice.getProductId())
                && mDevice.getVersion() < JNat.getInstance().parseVersion("9.23.1")) {
            layout_button_mode.setVisibility(View.GONE);
            layout_button_mode2.setVisibility(View.GONE);
        }

        deviceControlView.setControlsVisible(mDevice.hasCapabilityBit8(0), mDevice.hasCapabilityBit4(0), mDevice.hasCapabilityBit2(0));

        // Only eye statuses 1, 2 and 3 change the icon; any other value keeps the current image.
        if (nEyeStatus == 1) {
            image_eye.setImageResource(R.drawable.S);
        } else if (nEyeStatus == 2) {
            image_eye.setImageResource(R.drawable.T);
        } else if (nEyeStatus == 3) {
            image_eye.setImageResource(R.drawable.U);
        }
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Window flags keep the screen on and let the video show over the lock screen. The device is
     * read from the "device" extra before the layout is set, and everything later dereferences
     * mDevice without checking for null.
     */
    @Override
    protected void onCreate() {
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // DeviceUrlBuilder is initialised here, before adapterConnect and the mode picker use it
        // to build URLs and save modes.
        DeviceUrlBuilder.init();

        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        setContentView(R.layout.n0);

        Log.e(TAG, "device:" + mDevice.getDeviceId() + " version:" + JNat.getInstance().formatVersion(mDevice.getVersion()) + " productID:" + mDevice.getProductId());
    }

    /**
     * Stops power polling and resets every DeviceCommands session, so that replies to requests
     * still in flight are dropped once the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        DevicePowerHelper.getInstance().stop();

        bindDeviceGetter.resetSession();
        flipVideoSetter.resetSession();
        controlSetter.resetSession();

        lightSetter.resetSession();
        brightnessSetter.resetSession();
        presetSetter.resetSession();
        wakeupGetter.resetSession();
    }

    /**
     * The mode picker closes on disconnect. A reconnect starts only while the screen is not
     * rejected and the event is for this device.
     */
    @Override
    public void onDisconnect(String deviceId) {
        videoModeView.setVisibility(View.GONE);

        videoView.setDeviceId(deviceId);
        if (!isReject) {
            if (mDevice.getDeviceId().equals(deviceId)) {
                loadingView.setVisibility(View.VISIBLE);
                adapterConnect(mDevice);
            }
        }
    }

    /**
     * The first frame of this device triggers a background screenshot with no callback. The
     * loading view is hidden for any device id.
     */
    @Override
    public void onFirstRenderVideo(String deviceId, int video_id) {
        if (mDevice.getDeviceId().equals(deviceId)) {
            VideoUtils.captureScreenshot(deviceId, video_id, mDevice.getDeviceType(), videoView.getRenderIndex());
        }
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onVideoViewDoubleTap(JVideoView view, int video_id) {
        view.updateLayout();
    }

    /**
     * A fling sends a timed camera move on video_id through controlSetter, and event 8 shows the
     * x2 toast.
     */
    @Override
    public void onVideoViewFling(JVideoView view, int moveType, int video_id, int distance) {
        // The longer the fling, the longer the camera keeps moving
        int timeout = 150;
        // Distances up to 100 keep 150. Beyond that the slope grows by range. For example, 150
        // gives 150 + 50 × 2 = 250, 250 gives 300 + 50 × 4 = 500, 350 gives 700 + 50 × 6 = 1000,
        // and 500 gives 1300 + 100 × 8 = 2100.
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

        controlSetter.sendMoveCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, video_id, timeout, new DeviceCommands.MoveCameraCallback() {
            @Override
            public void onEvent(String udid, int event) {
                if (event == 8) {
                    ToastHelper.showShortToast(mContext, R.string.x2);
                    return;
                }
            }
        });

    }

    /**
     * Each tap closes at most one overlay, checked in the order zoom, mode picker, brightness,
     * light modes. Closing zoom restores the light row. Only when none is open does a tap in
     * landscape toggle the bottom bar; in portrait that tap does nothing.
     */
    @Override
    public void onVideoViewSingleTap(JVideoView view, int video_id) {

        if (zoomView.getVisibility() == View.VISIBLE) {
            zoomView.setVisibility(View.GONE);
            layout_light.setVisibility(View.VISIBLE);
        } else if (videoModeView.getVisibility() == View.VISIBLE) {
            videoModeView.setVisibility(View.GONE);
        } else if (brightnessView.getVisibility() == View.VISIBLE) {
            brightnessView.setVisibility(View.GONE);
        } else if (layout_light_mode.getVisibility() == View.VISIBLE) {
            layout_light_mode.setVisibility(View.GONE);
        } else {
            if (mContext.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                if (layout_bottom_bar.getVisibility() == View.GONE) {
                    VideoUtils.animateLayoutVisibility(mContext, true, layout_bottom_bar);
                } else {
                    VideoUtils.animateLayoutVisibility(mContext, false, layout_bottom_bar);
                }
            }
        }

    }

    @Override
    public void onVideoViewSizeChange(JVideoView view, String deviceId, int index, int width, int height) {
        // Labels come from height thresholds checked from largest to smallest. For example,
        // 1200 shows "1080P" and 300 shows "SD". At 1920 or more, ids starting with "PQ" show
        // "2160P".
        if (height >= 1920) {
            if (deviceId.startsWith("PQ")) {
                // Both text_mode and text_mode2 are set in each branch, so the portrait and
                // landscape bars show the same label.
                text_mode.setText("2160P");
                text_mode2.setText("2160P");
            } else {
                text_mode.setText("1920P");
                text_mode2.setText("1920P");
            }
        } else if (height >= 1440) {
            text_mode.setText("1440P");
            text_mode2.setText("1440P");
        } else if (height >= 1296) {
            text_mode.setText("1296P");
            text_mode2.setText("1296P");
        } else if (height >= 1080) {
            text_mode.setText("1080P");
            text_mode2.setText("1080P");
        } else if (height >= 720) {
            text_mode.setText("720P");
            text_mode2.setText("720P");
        } else if (height >= 360) {
            text_mode.setText("360P");
            text_mode2.setText("360P");
        } else {
            text_mode.setText("SD");
            text_mode2.setText("SD");
        }
    }

    @Override
    public void onVideoPts(JVideoView view, long pts) {

    }

    @Override
    public void onVideoViewVisitorNumberChange(JVideoView view, String deviceId, int visitorNumber) {
        // Shows the raw visitor count reported for the stream.
        text_view_number.setText("" + visitorNumber);
    }

    /**
     * Ends talk: it stops the microphone and resumes playout unless muted. It does nothing while
     * AppUtils.isAudioBusy() is true.
     */
    private Runnable delayStopRecordRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppUtils.isAudioBusy()) {
                return;
            }
            // Recording stops before playout restarts, the reverse of the start order in the talk
            // handlers, so the microphone and speaker are not both active on this path.
            SimplexAudioManager.getInstance().stopRecording();
            if (!isMute) {
                SimplexAudioManager.getInstance().startPlayout();
            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        // Audio is left alone while AppUtils.isAudioBusy() is true. The preview is still stopped.
        if (!AppUtils.isAudioBusy()) {
            SimplexAudioManager.getInstance().stopPlayout();
            SimplexAudioManager.getInstance().stopRecording();
        }
        // isReject is raised before the preview stops, so the disconnect this causes does not
        // reconnect in the background. onResume clears it and starts a fresh connection, so each
        // pause and resume cycle fully reconnects.
        isReject = true;
        wakeupGetter.resetSession();

        VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Clearing isReject first lets reconnects happen again for the connection started here.
        isReject = false;
        loadingView.setVisibility(View.VISIBLE);
        adapterConnect(mDevice);


        // Playout resumes only when the user has not muted and AppUtils.isAudioBusy() is false,
        // matching the condition under which onPause stopped it.
        if (!AppUtils.isAudioBusy()) {
            if (!isMute) {
                SimplexAudioManager.getInstance().startPlayout();
            }
        }
    }

    /**
     * Called on power updates for group Z devices. Power above 0 shows the power view, with
     * charging on when getChargeState(0) is 1; otherwise the view is hidden. Signal follows the
     * same rule.
     */
    @Override
    public void onPowerChange() {
        Log.e(TAG, "onPowerChange");

        if ((DevicePowerHelper.getInstance().getPower(0)) > 0) {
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
        if ((DevicePowerHelper.getInstance().getSignal(0)) > 0) {
            signalView.setVisibility(View.VISIBLE);
            signalView.setSignal(DevicePowerHelper.getInstance().getSignal(0));


        } else {
            signalView.setVisibility(View.GONE);
        }


    }


    /**
     * Finishes the settings flow opened from the top bar. Replies are ignored once the loading
     * dialog has been dismissed or when they are for another device. resultcode 0 stores the
     * version data and opens DeviceSettingsActivity with DeviceManager's copy of the device and an
     * "accessLevel" extra. 2 shows o1. 8 either confirms x2 or asks for a bind password, depending
     * on the flag. Any other code shows F2.
     */
    protected void onRetDeviceVersion(final String deviceId,int resultcode,int device,String ver,int level,boolean is,long timeStamp) {
        if(mDialog != null && mDevice.getDeviceId().equals(deviceId)) {
            mDialog.dismiss();
            mDialog = null;
            if (resultcode == 0) {
                Log.e(TAG, "get device version:" + ver);
                DeviceManager.getInstance().setDeviceUpdateTime(mDevice.getDeviceId(), JNat.getInstance().parseVersion(ver));
                DeviceManager.getInstance().setDeviceTimestamp(mDevice.getDeviceId(), timeStamp);
                DeviceManager.getInstance().setDeviceStatus(mDevice.getDeviceId(),level);
                Intent intent = new Intent(mContext, DeviceSettingsActivity.class);
                // The device type from the reply is written onto mDevice before the settings
                // screen is started.
                mDevice.setDeviceType(device);
                intent.putExtra("device", DeviceManager.getInstance().getDevice(mDevice.getDeviceId()));
                intent.putExtra("accessLevel", level);
                mContext.startActivity(intent);
            } else if (resultcode == 2) {
                ToastHelper.showShortToast(mContext, R.string.o1);
            } else if (resultcode == 8)
            {
                if(is){
                DialogHelper.createConfirmDialog(mContext,
                        R.string.x2,
                        null );
                }
                else{
                    DialogHelper.createInputDialog(mContext,
                            mContext.getString(R.string.i),
                            mContext.getString(R.string.X2),
                            "",
                            new DialogHelper.TextInputCallback() {
                                @Override
                                public void onTextInput(String deviceName) {
                                    // A new loading dialog covers the bind request. Dismissing it
                                    // resets controlSetter, and the bind reply dismisses it
                                    // whatever the result.
                                    mDialog = DialogHelper.createLoadingDialog(mContext);
                                    mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            controlSetter.resetSession();
                                        }
                                    });
                                    controlSetter.bindDevice(deviceId, deviceName, new DeviceCommands.BindDeviceListener() {
                                        @Override
                                        public void onBindDevice(String udid, int resultCode, int n2, int n3) {
                                            if (mDialog != null)
                                            {
                                                mDialog.dismiss();
                                                mDialog = null;
                                            }

                                            if (resultCode == 0) {
                                                // On success the typed password is saved to
                                                // DeviceManager, and this screen uses it on its next
                                                // connect.
                                                mDevice.setDevicePassword(deviceName);
                                                DeviceManager.getInstance().updateDevice(mDevice);
                                                ToastHelper.showShortToast(mContext,R.string.G2);
                                            } else if (resultCode == 2) {
                                                ToastHelper.showShortToast(mContext, R.string.o1);
                                            } else {
                                                ToastHelper.showShortToast(mContext, R.string.F2);
                                            }
                                        }
                                    });

                                }
                            });
                }
            }
            else{
                ToastHelper.showShortToast(mContext, R.string.F2);
            }
        }

    }
}
