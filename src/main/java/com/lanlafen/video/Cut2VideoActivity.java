/*
 * Shows a live two-channel preview of one remote camera device, taken from the "device" intent
 * extra, and drives the device's light, brightness, flip, video mode, humaniod cut, talk-back,
 * snapshot and recording controls. onCreate must set mDevice before initView runs, because
 * initView and everything after it dereference it. onResume opens the connection through JNat, and
 * the JVideoView listener callbacks react to connect, failure, disconnect, first-frame and size
 * events. Every click goes through one onClick keyed on view id, and each command family has its
 * own DeviceCommands instance that onDestroy resets. The shared fields isReject, isMute and
 * mHumaniodCutState steer reconnection, audio playout and the one- or two-panel portrait layout.
 */
package com.lanlafen.video;

import app.util.CommonUtils;
import app.device.DeviceInfo;
import app.device.DeviceManager;

import app.db.AppPrefs;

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

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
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

import androidx.recyclerview.widget.RecyclerView;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.core.JNat;
import com.lanlafen.core.JVideoView;
import com.lanlafen.device.settings.DeviceSettingsActivity;
import com.lanlafen.video.widget.VoiceView;
import com.lanlafen.widget.FlickerView;
import com.lanlafen.widget.JLoadingView;
import com.lanlafen.widget.JSlider;
import com.lanlafen.widget.JTopBar;
import com.lanlafen.widget.VideoModeView;
import com.x.srihome.R;

/**
 * The activity registers itself as the JVideoView listener in initView and as the click listener
 * of every control, so all video events and button presses land in the methods of this one class.
 */
public class Cut2VideoActivity extends BaseActivity implements JVideoView.VideoViewListener {
    /**
     * Tag for the Log.e diagnostics written during initView, onCreate and fling handling.
     */
    private static final String TAG = "Video";

    /**
     * Outer video container whose height is recomputed on every layout change. Portrait with one
     * panel uses widthPixels*9/16, so a width of 1080 gives 9720/16 = 607 after integer division.
     * Portrait with two panels doubles that to 1214. Landscape uses the full heightPixels.
     */
    RelativeLayout layout_video;
    /**
     * First panel. In landscape it is hidden only when the full-screen index is 1. Returning to
     * portrait always shows it again.
     */
    RelativeLayout layout_video1;
    RelativeLayout layout_video2;   // 第二个屏幕的区域
    JVideoView videoView;   // 屏幕的视图

    JLoadingView loadingView;
    LoadingDialog mDialog;
    LinearLayout layout_bottom_bar;
    LinearLayout layout_record_state1, layout_record_state2;
    FlickerView flickerView1, flickerView2;

    ImageView video_bottom_space_left, video_bottom_space_right;
    VideoModeView videoModeView;    // 分辨率模式的视图
    RelativeLayout layout_top_full_screen1, layout_top_full_screen2 ;   //视频播放区域上半部分左右的切换屏幕的按钮
    RelativeLayout layout_button_capture,layout_button_capture2;
    RelativeLayout layout_button_volume, layout_button_volume2;
    RelativeLayout layout_button_record,layout_button_record2;
    RelativeLayout layout_button_flip, layout_button_flip2;
    RelativeLayout layout_button_light, layout_button_light2;
    RelativeLayout layout_button_mode2, layout_button_half_screen;
    RelativeLayout layout_button_brightness ,layout_button_brightness2;   //控制台中的亮度按钮
    LinearLayout layout_light_mode;     //调节灯光的rect
    RelativeLayout button_light_mode0, button_light_mode1, button_light_mode2;
    ImageView image_light_mode0, image_light_mode1, image_light_mode2, image_light;
    RelativeLayout layout_humaniod_cut;
    ImageView image_humaniod_cut;
    RelativeLayout brightnessView;//控制台中的亮度调节框
    JSlider brightnessSlider;//控制台中的亮度滞调节条
    TextView brightnessText;//控制台中的亮度百分比显示

    //底部控制台中获取各自按钮图标
    TextView text_mode2;
    ImageView image_volume, image_volume2;
    ImageView image_flip, image_flip2;

    /**
     * Last light state reported by the device. The values 0, 1 and 2 each highlight one of the
     * three mode icons. Any other value leaves all three icons in their unselected images.
     */
    int mLightState = 0;
    /**
     * Starts at -1 until sendGetHumanoidCutState answers. onConnected resends the channel state
     * only when this is exactly 0, so nothing is sent before the first answer. onClick requests 0
     * when this is 1 and requests 1 otherwise, including while it is still -1.
     */
    int mHumaniodCutState = -1;

    JTopBar topBar;// 设标题
    VoiceView voiceView,voiceView2; //对讲的两个组件
    DeviceInfo mDevice;
    /**
     * True while the user has muted playback. onResume, the delayed stop runnable and the mute
     * button all check it before starting playout again.
     */
    boolean isMute = false;
    /**
     * Set to true whenever the screen is paused, closed or leaving after an error, and cleared
     * only in onResume. onConnectFailed and onDisconnect start a new connection only while it is
     * false, so a teardown does not immediately reconnect.
     */
    boolean isReject = false;
    /**
     * Each command family uses a separate DeviceCommands object, so resetting the session of one,
     * for example when a loading dialog is dismissed, leaves the requests of the others alone.
     * This instance is used to send setVideoChannelState.
     */
    DeviceCommands videoChannelStateGetter = new DeviceCommands();
    DeviceCommands humaniodCutSetter = new DeviceCommands();
    DeviceCommands videoModeSetter = new DeviceCommands();
    DeviceCommands brightnessSetter = new DeviceCommands();
    DeviceCommands controlSetter = new DeviceCommands();//操作设备的命令集合
    DeviceCommands lightSetter = new DeviceCommands();
    DeviceCommands bindDeviceGetter = new DeviceCommands();//绑定命令
    DeviceCommands flipVideoSetter = new DeviceCommands();
    DeviceCommands presetSetter = new DeviceCommands();

    //松开对讲按钮后延迟停止录音
    Handler mDelayStopRecordHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper 1000 ms after either talk button is released. A new press within
     * that second removes it, so recording continues instead of stopping and restarting. When it
     * runs outside a call, it stops recording and restarts the playout that onPress stopped,
     * unless the user has muted.
     */
    private Runnable delayStopRecordRunnable = new Runnable() {
        @Override
        public void run() {
            // AppUtils.isInCall() gates every audio change in this class, including onPress,
            // onPause and onResume, so nothing touches recording or playout while it returns true.
            if (!AppUtils.isInCall()) {
                SimplexAudioManager.getInstance().stopRecording();
                if (!isMute) {
                    SimplexAudioManager.getInstance().startPlayout();
                }
            }
        }
    };
    /**
     * Subscribes only to videoViewChangeAction. onReceiveBroadcast finishes the screen when that
     * action arrives.
     */
    @Override
    protected IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastHelper.Actions.videoViewChangeAction);
        return filter;
    }

    //获取IPC控件的配置
    void getIPCUIConfigs() {
        //支持灯光的型号才获取灯光状态和亮度
        if (DeviceModelRegistry.getInstance().isModelInRecordList(mDevice.getProductId())) {
            // getIPCUIConfigs is called from initView and again after a successful bind in
            // onConnectFailed. Light state and brightness are queried only for models in the
            // registry's list, which is the same check that shows the light buttons. The humaniod
            // cut state is queried for every model. All three queries target channel 0.
            lightSetter.getHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0,new DeviceCommands.HumaniodLightCallback() {
                @Override
                public void onHumaniodLightResult(String deviceId, int channel, int lightMode, int lightState) {
                    // Only channel 0 answers update the icons. All three icons are first reset to
                    // their unselected images, so at most one stays highlighted after the state
                    // check below.
                    if (channel == 0) {
                        mLightState = lightState;
                        image_light_mode0.setImageResource(R.drawable.a0);
                        image_light_mode1.setImageResource(R.drawable.c0);
                        image_light_mode2.setImageResource(R.drawable.e0);
                        //根据获取到的灯光状态灯光图标
                        if (mLightState == 0) {
                            image_light_mode0.setImageResource(R.drawable.b0);
                        } else if (mLightState == 1) {
                            image_light_mode1.setImageResource(R.drawable.d0);
                        } else if (mLightState == 2) {
                            image_light_mode2.setImageResource(R.drawable.f0);
                        }
                    }
                }
            });

            //获取滑动条的值
            brightnessSetter.getWhiteLightBrightness(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.WhiteLightBrightnessCallback() {
                @Override
                public void onStatus(String  deviceId, int channel, int a, int brightness) {
                    // Maps the device's brightness onto the 0..1 slider. A reported 1 is placed at
                    // 0.0, mirroring the setter, which sends 1 for a zero position. A report of 50
                    // gives 0.5. The label shows the raw reported number.
                    float value = brightness == 1 ? 0.0f : brightness / 100.0f;
                    brightnessSlider.setProgress(value);
                    brightnessText.setText(String.valueOf(brightness));
                }
            });
        }

        // 获取人形剪切状态，打开时在播放区域增加第二个画面
        humaniodCutSetter.sendGetHumanoidCutState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.HumaniodCutStateListener() {
            // The cut button becomes visible only once the device answers this query. In portrait,
            // state 1 doubles the container height, shows the second panel and sets the
            // full-screen index to -1. In landscape the layout is left alone, and
            // onConfigurationChanged applies the same rule on the way back to portrait.
            @Override
            public void onResult(String deviceId, int channel, int threshold, int state) {
                //显示人型剪切按钮
                layout_humaniod_cut.setVisibility(View.VISIBLE);
                //监听回传的结果来执行不同的操作
                mHumaniodCutState = state;
                // Any state other than 1, not only 0, takes the "off" branch and sends the channel
                // state below.
                if (state == 1) {
                    //人型剪出按钮被打开
                    image_humaniod_cut.setImageResource(R.drawable.O);
                    if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                        ViewGroup.LayoutParams params = layout_video.getLayoutParams();
                        DisplayMetrics dm1 = new DisplayMetrics();
                        params.height =  getResources().getDisplayMetrics().widthPixels*9/16*2;
                        layout_video.setLayoutParams(params);
                        layout_video2.setVisibility(View.VISIBLE);
                        videoView.setFullScreenIndex(-1);

                    }
                } else {
                    //人形剪切关闭
                    image_humaniod_cut.setImageResource(R.drawable.N);

                    // Sends the pair {1, 0}. This is the same pair used by onConnected and by the
                    // "off" branch of onClick, while turning the cut on sends {1, 1}.
                    byte[] state2 = new byte[]{ (byte) 0x00, (byte) 0x00 };
                    state2[0] = 1;
                    videoChannelStateGetter.setVideoChannelState(mDevice.getDeviceId(), mDevice.getDevicePassword(), state2, new DeviceCommands.VideoChannelStateCallback() {
                        @Override
                        public void onEvent(String deviceId, int event) {
                            // An event of 0 is silent. Events 2 and 8 each show their own toast,
                            // and any other nonzero value shows a generic one. The same mapping is
                            // repeated in every setVideoChannelState callback in this class.
                            if (event != 0) {
                                if (event == 2) {
                                    ToastHelper.showShortToast(mContext, R.string.o1);
                                } else if (event == 8) {
                                    ToastHelper.showShortToast(mContext, R.string.x2);
                                } else {
                                    ToastHelper.showShortToast(mContext, R.string.F2);
                                }
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Looks up and wires all views, hides the optional popups and buttons, sets the one-panel
     * portrait height and the initial full-screen index 0, shows the light buttons by model, and
     * finally issues the device queries. It reads mDevice immediately, so the device must already
     * be loaded.
     */
    @Override
    protected void initView() {
        //使用JToPBar作为控件
        topBar = (JTopBar) findViewById(R.id.C9);
        topBar.setTitle(mDevice.getDeviceName());
        // isReject is set before stopDualPreview, so any disconnect or failure callback caused by
        // the stop does not start a new connection before finish completes.
        topBar.setOnLeftButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View v) {
                isReject = true;
                VideoUtils.stopDualPreview(mDevice, videoView, flickerView1, layout_record_state1, flickerView2, layout_record_state2);
                finish();
            }
        });


        topBar = (JTopBar) findViewById(R.id.C9);
        topBar.setTitle(mDevice.getDeviceName());
        topBar.setOnLeftButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View v) {
                isReject = true;
                VideoUtils.stopDualPreview(mDevice, videoView, flickerView1, layout_record_state1, flickerView2, layout_record_state2);
                finish();
            }
        });
        // Opens a loading dialog and requests the device version. The answer is handled in
        // onRetDeviceVersion, which acts only while mDialog is still set.
        topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View v) {
                mDialog = DialogHelper.createLoadingDialog(mContext);
                controlSetter.getDeviceVersion(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {
                    @Override
                    public void onRecord(String deviceId, int error, int deviceType, String version, int devicePutout, boolean canSet, long date, boolean batteryDevice) {
                        onRetDeviceVersion(deviceId, error, deviceType, version, devicePutout, canSet, date);
                    }
                });

                //加载框关闭时取消命令
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // Dismissing the loading dialog, by the user or by onRetDeviceVersion, resets
                    // controlSetter's session.
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        controlSetter.resetSession();
                    }
                });
            }
        });

        //加载层的视图
        loadingView = findViewById(R.id.A7);
        //对视频播放的视频区域进行配置
        layout_video = findViewById(R.id.p7);
        layout_video1 = findViewById(R.id.q7);
        layout_video2 = findViewById(R.id.r7);//拓展的第二个屏幕的区域
        layout_video2.setVisibility(View.GONE);
        videoView = findViewById(R.id.I9);// 视频播放区域的视图
        videoView.setJVideoViewListener(this);

        // Initial portrait height for the single panel, for example 607 px on a 1080 px wide
        // screen. The second panel stays hidden until the cut state reports 1.
        ViewGroup.LayoutParams params = layout_video.getLayoutParams();
        DisplayMetrics dm1 = new DisplayMetrics();
        params.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        layout_video.setLayoutParams(params);

        //视频播放区域上半部分左右的切换屏幕的按钮
        layout_top_full_screen1 = findViewById(R.id.m7);
        layout_top_full_screen2 =  findViewById(R.id.n7);
        layout_top_full_screen1.setOnClickListener(this);
        layout_top_full_screen2.setOnClickListener(this);
        //对两个屏幕底部的控制台进行初始化
        //底部控制台按钮初始化
        layout_button_capture = findViewById(R.id.j5);
        layout_button_volume = findViewById(R.id.E5);
        layout_button_record = findViewById(R.id.A5);
        layout_button_flip = findViewById(R.id.q5);
        layout_button_capture.setOnClickListener(this);
        layout_button_volume.setOnClickListener(this);
        layout_button_record.setOnClickListener(this);
        layout_button_flip.setOnClickListener(this);

        layout_button_light = findViewById(R.id.t5);
        layout_button_brightness = findViewById(R.id.g5);

        layout_button_light2 = findViewById(R.id.u5);
        layout_button_brightness2 = findViewById(R.id.h5);

        layout_light_mode = findViewById(R.id.f6);
        image_light = findViewById(R.id.F4);

        // The light popup and all four light and brightness buttons start hidden. The model check
        // at the end of initView decides whether the buttons appear.
        layout_light_mode.setVisibility(View.GONE);

        layout_button_light.setOnClickListener(this);
        layout_button_light.setVisibility(View.GONE);//默认的亮度按钮不显示
        layout_button_brightness.setOnClickListener(this);
        layout_button_brightness.setVisibility(View.GONE);//默认的亮度调节按钮不显示

        layout_button_light2.setOnClickListener(this);
        layout_button_brightness2.setOnClickListener(this);
        layout_button_light2.setVisibility(View.GONE);//默认的亮度按钮不显示
        layout_button_brightness2.setVisibility(View.GONE);//默认的亮度调节按钮不显示

        button_light_mode0 = findViewById(R.id.K2);
        button_light_mode1 = findViewById(R.id.L2);
        button_light_mode2 = findViewById(R.id.M2);
        image_light_mode0 = findViewById(R.id.G4);
        image_light_mode1 = findViewById(R.id.H4);
        image_light_mode2 = findViewById(R.id.I4);
        button_light_mode0.setOnClickListener(this);
        button_light_mode1.setOnClickListener(this);
        button_light_mode2.setOnClickListener(this);

        brightnessView = (RelativeLayout) findViewById(R.id.c2);
        brightnessSlider = (JSlider)findViewById(R.id.a2);
        brightnessText = (TextView)findViewById(R.id.b2);
        brightnessView.setVisibility(View.GONE);
        // Converts slider progress in 0..1 to a whole percentage by truncation, so 0.567 becomes
        // 56. A result of 0 is replaced by 1. The command is sent only in onProgressEnd, so one
        // drag sends a single brightness value while onProgressSlider only updates the label.
        brightnessSlider.setOnProgressListener(new JSlider.ProgressListener() {
            @Override
            public void onProgressEnd(float progress) {
                //设置拖动滑条停止后设置亮度的值
                int brightness = (int) (progress*100.0f);
                brightness = brightness==0? 1: brightness;
                brightnessSetter.setDeviceWhiteLightBrightness(mDevice.getDeviceId(), mDevice.getDevicePassword(), brightness, 0, new DeviceCommands.WhiteLightCallback() {
                    @Override
                    public void onResult(String deviceId, int channel, int lightMode, int lightLevel) {

                    }
                });
            }

            @Override
            public void onProgressSlider(float progress) {
                //显示拖动文字显示
                int brightness = (int) (progress*100.0f);
                // Applies the same 0-to-1 substitution as the setter, so the label shows exactly
                // the value that releasing the slider would send.
                brightness = brightness==0? 1: brightness;
                brightnessText.setText(String.valueOf(brightness));
            }
        });

        // 指示条的视图
        layout_record_state1 = findViewById(R.id.d7);
        // The recording indicators for both panels start hidden. The record button shows and hides
        // them together.
        layout_record_state1.setVisibility(View.GONE);
        flickerView1 = (FlickerView) findViewById(R.id.e4);
        layout_record_state2 = findViewById(R.id.e7);
        layout_record_state2.setVisibility(View.GONE);
        flickerView2 = (FlickerView) findViewById(R.id.f4);

        //视频模式切换的视图
        videoModeView = (VideoModeView) findViewById(R.id.G9);
        videoModeView.setMode(5);
        // A chosen mode closes the picker and is saved locally for this device id before being
        // sent together with the current full-screen index. Results 1 and 2 show different toasts,
        // and any other result is silent.
        videoModeView.setOnVideoModeClickListener(new VideoModeView.OnVideoModeClickListener() {
            @Override
            public void onModeSelected(View view, int mode) {
                videoModeView.setVisibility(View.GONE);
                // The mode is saved before the device confirms, so it is kept even when the
                // command later reports a failure.
                DeviceUrlBuilder.saveVideoMode(mDevice.getDeviceId(), mode);
                videoModeSetter.setVideoMode2(mDevice.getDeviceId(), mDevice.getDevicePassword(), mode, videoView.getFullScreenIndex(), new DeviceCommands.VideoModeCallback() {
                    @Override
                    public void onResult(String devId, int channel, int maxdownloadMode, int result) {
                        if (result == 1) {
                            ToastHelper.showShortToast(mContext, R.string.Z4);
                        } else if (result == 2) {
                            ToastHelper.showShortToast(mContext, R.string.a5);
                        }
                    }
                });
            }
        });

        layout_bottom_bar = (LinearLayout) findViewById(R.id.e5);
        // Making the bar clickable lets it consume taps, so touches on the bar do not reach the
        // video view beneath it.
        layout_bottom_bar.setClickable(true);
        layout_bottom_bar.setVisibility(View.GONE);
        //播放区域底部的空白区域
        video_bottom_space_left = (ImageView) findViewById(R.id.K9);
        video_bottom_space_right = (ImageView) findViewById(R.id.L9);

        // Label of the landscape mode button. onVideoViewSizeChange rewrites it from the stream
        // height.
        text_mode2 = findViewById(R.id.a9);
        image_volume = findViewById(R.id.U4);
        image_volume2 = findViewById(R.id.V4);
        image_flip = findViewById(R.id.C4);
        image_flip2 = findViewById(R.id.D4);
        layout_humaniod_cut = findViewById(R.id.a6);
        layout_humaniod_cut.setOnClickListener(this);
        // Hidden until sendGetHumanoidCutState answers. The callback is what makes it visible.
        layout_humaniod_cut.setVisibility(View.GONE);
        image_humaniod_cut = findViewById(R.id.E4);

        layout_button_half_screen = findViewById(R.id.s5);
        layout_button_capture2 = findViewById(R.id.k5);
        layout_button_mode2 = findViewById(R.id.w5);
        layout_button_volume2 = findViewById(R.id.F5);
        layout_button_record2 = findViewById(R.id.B5);
        layout_button_flip2 = findViewById(R.id.r5);
        layout_button_capture2.setOnClickListener(this);
        layout_button_volume2.setOnClickListener(this);
        layout_button_record2.setOnClickListener(this);
        layout_button_mode2.setOnClickListener(this);
        layout_button_flip2.setOnClickListener(this);
        layout_button_half_screen.setOnClickListener(this);

        //语音对讲的视图初始化
        voiceView = (VoiceView) findViewById(R.id.O9);
        // voiceView is shown only in landscape, and only when capability bit 0 is set. voiceView2
        // is shown in portrait. Both listeners share the same handler and runnable, so pressing
        // either one cancels a stop still pending from the other.
        voiceView2 = (VoiceView) findViewById(R.id.P9);
        voiceView.setColors(0x55212121, 0x7FFFFFFF);
        voiceView.setVisibility(View.GONE);
        voiceView.setVoiceViewListener(new VoiceView.PressListener() {
            @Override
            public void onPress() {
                // Cancelling the pending stop first means a press within one second of a release
                // keeps the current recording going.
                mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
                if (!AppUtils.isInCall()) {
                    int dualIndex = 0;
                    // Only device types 13, 6 and 14 pass the current full-screen index on to the
                    // recorder. Every other type records with index 0.
                    if (mDevice.getDeviceType() == 13 || mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 14) {
                        dualIndex = videoView.getFullScreenIndex();
                    }
                    // Playout is stopped before recording starts. delayStopRecordRunnable restarts
                    // it after release unless the user has muted.
                    SimplexAudioManager.getInstance().stopPlayout();
                    SimplexAudioManager.getInstance().startRecording(mContext, 8000, dualIndex);
                }
            }

            @Override
            public void onRelease() {
                // The stop is delayed by 1000 ms instead of happening on release.
                mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable, 1000);
            }
        });
        voiceView2.setVoiceViewListener(new VoiceView.PressListener() {
            @Override
            public void onPress() {
                mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
                if (!AppUtils.isInCall()) {
                    int dualIndex = 0;
                    if (mDevice.getDeviceType() == 13 || mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 14) {
                        dualIndex = videoView.getFullScreenIndex();
                    }
                    SimplexAudioManager.getInstance().stopPlayout();
                    SimplexAudioManager.getInstance().startRecording(mContext, 8000, dualIndex);
                }
            }

            @Override
            public void onRelease() {
                mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable, 1000);
            }
        });
        Log.e(TAG, "deviceID:" + mDevice.getDeviceId() + " deviceType:" + mDevice.getDeviceType());

        // Dragging inside the video view is enabled only for device types 5 and 7.
        if (mDevice.getDeviceType() == 5 || mDevice.getDeviceType() == 7) {
            videoView.setDragEnable(true);
        } else {
            videoView.setDragEnable(false);
        }
        videoView.setRenderMode(5);
        // Index 0 selects the first channel. The cut callback and portrait relayout switch it to
        // -1 when both panels are shown.
        videoView.setFullScreenIndex(0);

        //在页面初始化时，获取各种参数，如果设备支持就操作对应按键的功能
        if (DeviceModelRegistry.getInstance().isModelInRecordList(mDevice.getProductId())) {
            // This uses the same registry check as getIPCUIConfigs, so the light buttons appear
            // exactly for the models whose light and brightness are queried.
            layout_button_light.setVisibility(View.VISIBLE);
            layout_button_brightness.setVisibility(View.VISIBLE);
            layout_button_light2.setVisibility(View.VISIBLE);
            layout_button_brightness2.setVisibility(View.VISIBLE);
        } else {
            layout_button_light.setVisibility(View.GONE);
            layout_button_brightness.setVisibility(View.GONE);
            layout_button_light2.setVisibility(View.GONE);
            layout_button_brightness2.setVisibility(View.GONE);
        }
        // Called last because its callbacks write to the icons, slider, label and cut button that
        // are looked up above.
        getIPCUIConfigs();
    }

    @Override
    protected void onCreate() {
        // The window flags let the preview appear over the lock screen, dismiss the keyguard, turn
        // the screen on and keep it on while the screen is open.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //获取数据
        DeviceUrlBuilder.init();
        // A missing "device" extra leaves mDevice null, and the log line below and initView would
        // then throw.
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");

        // The layout is set here and is relied on by initView's findViewById calls.
        setContentView(R.layout.m0);
        requestAudioPermission();

        Log.e(TAG, "device:" + mDevice.getDeviceId() + " version:"+ JNat.getInstance().formatVersion(mDevice.getVersion()) + " productID:" + mDevice.getProductId());
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        // videoViewChangeAction is the only action in getFilter. It closes this screen whatever
        // device id the intent carries.
        if (action.equals(BroadcastHelper.Actions.videoViewChangeAction)) {
            String deviceID = intent.getStringExtra("deviceID");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops DevicePowerHelper and then resets the session of every DeviceCommands field
        // declared above, so no pending command callback outlives the screen.
        DevicePowerHelper.getInstance().stop();
        videoChannelStateGetter.resetSession();
        humaniodCutSetter.resetSession();
        videoModeSetter.resetSession();
        bindDeviceGetter.resetSession();
        flipVideoSetter.resetSession();
        controlSetter.resetSession();
        lightSetter.resetSession();
        brightnessSetter.resetSession();
        presetSetter.resetSession();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes any pending delayed stop so it cannot run after the screen is paused. Audio is
        // then stopped directly when no call is active.
        mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
        if (!AppUtils.isInCall()) {
            SimplexAudioManager.getInstance().stopPlayout();
            SimplexAudioManager.getInstance().stopRecording();
        }
        // isReject is set before the preview stops, so the resulting disconnect does not trigger a
        // reconnect. onResume clears it and reconnects.
        isReject = true;
        VideoUtils.stopDualPreview(mDevice, videoView, flickerView1, layout_record_state1, flickerView2, layout_record_state2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing isReject re-enables automatic reconnection in onConnectFailed and onDisconnect.
        isReject = false;
        //显示正在加载
        loadingView.setVisibility(View.VISIBLE);
        //连接监控
        JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));
        // Playout resumes only when no call is active and the user has not muted.
        if (!AppUtils.isInCall() && !isMute) {
            SimplexAudioManager.getInstance().startPlayout();
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back only rotates to portrait. The screen closes only when Back is pressed
        // in portrait.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            isReject = true;
            VideoUtils.stopDualPreview(mDevice, videoView, flickerView1, layout_record_state1, flickerView2, layout_record_state2);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Requests the opposite of the last known state. The callback then stores the state the
        // device reports, not the state that was requested.
        if (v.getId() == R.id.a6) {
            //人形剪切
            humaniodCutSetter.setHumaniodCutState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mHumaniodCutState == 1 ? 0 : 1, 0, new DeviceCommands.HumaniodCutStateCallback() {
                @Override
                public void onHumaniodCutStateResult(String deviceId, int channel, int scale, int state) {
                    mHumaniodCutState = state;
                    // Turning the cut on sends the channel pair {1, 1} and then setVideoMode2 with
                    // 1 and 1, ignoring the mode result. Turning it off sends {1, 0}.
                    if (state == 1) {
                        image_humaniod_cut.setImageResource(R.drawable.O);
                        ToastHelper.showShortToast(mContext, R.string.D2);
                        // 设置人形剪切时修改视频模式
                        byte[] state2 = new byte[]{ (byte) 0x01, (byte) 0x01 };
                        videoChannelStateGetter.setVideoChannelState(mDevice.getDeviceId(), mDevice.getDevicePassword(), state2, new DeviceCommands.VideoChannelStateCallback() {
                            @Override
                            public void onEvent(String deviceId, int event) {
                                if (event != 0) {
                                    if (event == 2) {
                                        ToastHelper.showShortToast(mContext, R.string.o1);
                                    } else if (event == 8) {
                                        ToastHelper.showShortToast(mContext, R.string.x2);
                                    } else {
                                        ToastHelper.showShortToast(mContext, R.string.F2);
                                    }
                                }
                            }
                        });
                        videoModeSetter.setVideoMode2(mDevice.getDeviceId(), mDevice.getDevicePassword(), 1, 1, new DeviceCommands.VideoModeCallback() {
                            @Override
                            public void onResult(String deviceId, int channel, int availableResolutions, int currentResolution) {

                            }
                        });
                    } else {
                        image_humaniod_cut.setImageResource(R.drawable.N);
                        ToastHelper.showShortToast(mContext, R.string.N);
                        // 关闭人形剪切时修改视频通道
                        byte[] state2 = new byte[]{ (byte) 0x00, (byte) 0x00 };
                        // Only the first byte is set to 1, which produces the same {1, 0} pair as
                        // getIPCUIConfigs and onConnected.
                        state2[0] = 1;
                        videoChannelStateGetter.setVideoChannelState(mDevice.getDeviceId(), mDevice.getDevicePassword(), state2, new DeviceCommands.VideoChannelStateCallback() {
                            @Override
                            public void onEvent(String deviceId, int event) {
                                if (event != 0) {
                                    if (event == 2) {
                                        ToastHelper.showShortToast(mContext, R.string.o1);
                                    } else if (event == 8) {
                                        ToastHelper.showShortToast(mContext, R.string.x2);
                                    } else {
                                        ToastHelper.showShortToast(mContext, R.string.F2);
                                    }
                                }
                            }
                        });
                    }

                    // The relayout runs only in portrait. A toggle made in landscape is applied by
                    // onConfigurationChanged when the screen rotates back.
                    if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                        if(mHumaniodCutState == 1){
                            ViewGroup.LayoutParams params = layout_video.getLayoutParams();
                            DisplayMetrics dm1 = new DisplayMetrics();
                            params.height =  getResources().getDisplayMetrics().widthPixels*9/16*2;
                            layout_video.setLayoutParams(params);

                            layout_video2.setVisibility(View.VISIBLE);
                            videoView.setFullScreenIndex(-1);
                        }else{
                            ViewGroup.LayoutParams params = layout_video.getLayoutParams();
                            DisplayMetrics dm1 = new DisplayMetrics();
                            params.height =  getResources().getDisplayMetrics().widthPixels*9/16;
                            layout_video.setLayoutParams(params);

                            layout_video2.setVisibility(View.GONE);
                            videoView.setFullScreenIndex(0);

                        }
                    }

                }
            });
        } else if (v.getId() == R.id.h5 || v.getId() == R.id.g5) {
            // This id and the next two branches each close the other two popups before toggling
            // their own. As a result, these clicks leave at most one of the video mode, brightness
            // and light panels open.
            videoModeView.setVisibility(View.GONE);
            layout_light_mode.setVisibility(View.GONE);
            brightnessView.setVisibility(((brightnessView.getVisibility()==View.VISIBLE)?View.GONE:View.VISIBLE));
        }else if (v.getId() == R.id.K2) {
            //灯光状态
            lightSetter.setDeviceHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 0, new DeviceCommands.LightStateCallback() {
                // K2, L2 and M2 request light states 0, 1 and 2 on channel 0. The icons then
                // follow the state the device reports, which may differ from the one requested.
                @Override
                public void onLightStateResult(String deviceId, int channel, int lightMode, int lightState) {
                    mLightState = lightState;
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
            //灯光状态
            lightSetter.setDeviceHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 1, 0, new DeviceCommands.LightStateCallback() {
                @Override
                public void onLightStateResult(String deviceId, int channel, int lightMode, int lightState) {
                    mLightState = lightState;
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
            //灯光状态
            lightSetter.setDeviceHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 2, 0, new DeviceCommands.LightStateCallback() {
                @Override
                public void onLightStateResult(String deviceId, int channel, int lightMode, int lightState) {
                    mLightState = lightState;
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
        }else if (v.getId() == R.id.u5 || v.getId() == R.id.t5) {
            // Same exclusive-popup rule: the light panel opens only after the mode picker and the
            // brightness panel are hidden.
            videoModeView.setVisibility(View.GONE);
            brightnessView.setVisibility(View.GONE);
            if(layout_light_mode.getVisibility() == View.GONE) layout_light_mode.setVisibility(View.VISIBLE);
            else layout_light_mode.setVisibility(View.GONE);

        } else if (v.getId() == R.id.o7 || v.getId() == R.id.s5) { //退出全屏按钮
            // Rotating to portrait triggers onConfigurationChanged, which rebuilds the portrait
            // layout.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            
        } else if (v.getId() == R.id.W5) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            
        } else if (v.getId() == R.id.m7) {
            // The full-screen index is set before rotating, so onConfigurationChanged can show the
            // mode button and hide the other panel according to it.
            videoView.setFullScreenIndex(0);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else if (v.getId() == R.id.n7) {
            videoView.setFullScreenIndex(1);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else if (v.getId() == R.id.r5 || v.getId() == R.id.q5) {
            // Only image_flip's rotation decides the direction, and both icons are turned together
            // so they stay in step. The flip command is sent regardless of the icon, and only
            // event 8 shows a toast.
            if (image_flip.getRotation() == 0) {
                image_flip.animate().rotation(180);
                image_flip2.animate().rotation(180);
            } else {
                image_flip.animate().rotation(0);
                image_flip2.animate().rotation(0);
            }
            flipVideoSetter.flipVideoFrame(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.FlipVideoFrameListener() {
                @Override
                public void onEvent(String deviceId, int event) {
                    if (event == 8) {
                        ToastHelper.showShortToast(mContext, R.string.x2);
                    }
                }
            });
        } else if (v.getId() == R.id.w5) {
            // Toggles the mode picker after closing the brightness and light popups.
            brightnessView.setVisibility(View.GONE);
            layout_light_mode.setVisibility(View.GONE);
            if (videoModeView.getVisibility() == View.GONE) videoModeView.setVisibility(View.VISIBLE);
            else  videoModeView.setVisibility(View.GONE);

        } else if (v.getId() == R.id.j5) {
            //两个画面依次截图
            VideoUtils.captureScaledScreenshot(mDevice.getDeviceId(), 0, mDevice.getDeviceType(), videoView.getRenderIndex(), new VideoUtils.ScreenshotCallback() {
                // Captures channel 0 first. The capture of channel 1 is started from inside this
                // callback, so the two run one after the other and each shows its own success or
                // failure toast.
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        // The unread counter and the toast are posted through postMain rather than
                        // run inline in the capture callback.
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
                    // Runs after the first capture whatever its result, so a failure on channel 0
                    // does not stop channel 1 from being captured.
                    VideoUtils.captureScaledScreenshot(mDevice.getDeviceId(), 1, mDevice.getDeviceType(), videoView.getRenderIndex(), new VideoUtils.ScreenshotCallback() {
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
            
        } else if (v.getId() == R.id.k5) {
            // The landscape snapshot captures only the channel at the current full-screen index.
            VideoUtils.captureScaledScreenshot(mDevice.getDeviceId(), videoView.getFullScreenIndex(), mDevice.getDeviceType(), videoView.getRenderIndex(), new VideoUtils.ScreenshotCallback() {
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
        } else if (v.getId() == R.id.E5 || v.getId() == R.id.F5) {
            // Updates the icons on both control bars so they stay in step. isMute is flipped
            // afterwards, so it describes the state after the click.
            if (isMute) {  //如果原来是静音的话
                SimplexAudioManager.getInstance().startPlayout();
                image_volume.setImageResource(R.drawable.T0);
                image_volume2.setImageResource(R.drawable.T0);
            } else {
                SimplexAudioManager.getInstance().stopPlayout();
                image_volume.setImageResource(R.drawable.S0);
                image_volume2.setImageResource(R.drawable.S0);
            }
            isMute = !isMute;
            
        } else if (v.getId() == R.id.A5 || v.getId() == R.id.B5) {
            // Only channel 0 is checked to decide whether recording is running. Both channels are
            // stopped together.
            if(JNat.getInstance().isRecordMp4(mDevice.getDeviceId(),0)){
                // 停止录制
                flickerView1.stop();
                layout_record_state1.setVisibility(View.GONE);
                flickerView2.stop();
                layout_record_state2.setVisibility(View.GONE);
                JNat.getInstance().stopRecordMp4(mDevice.getDeviceId(),0);
                JNat.getInstance().stopRecordMp4(mDevice.getDeviceId(),1);
            }else {
                //开始录制
                if (JNat.getInstance().startRecordMp4(mDevice.getDeviceId(),0, ImageCache.getLocalRecordDir(), mDevice.getDeviceId())) {
                    // Channel 1 is started only after channel 0 starts successfully. The
                    // indicators for both panels follow channel 0's result.
                    JNat.getInstance().startRecordMp4(mDevice.getDeviceId(),1, ImageCache.getLocalRecordDir(), mDevice.getDeviceId());
                    // Sets the unread local-recording count for this device to 1 when recording
                    // starts.
                    AppPrefs.getInstance().setLocalRecordUnreadCount(mContext, mDevice.getDeviceId(), 1);
                    // 显示处于录制状态
                    layout_record_state1.setVisibility(View.VISIBLE);
                    flickerView1.start5();
                    layout_record_state2.setVisibility(View.VISIBLE);
                    flickerView2.start5();
                }
            }
        }
    }

    /**
     * Rebuilds the layout for the new orientation. Landscape switches to a full-screen window with
     * a bottom bar and shows one panel. Portrait restores the title bar and the one- or two-panel
     * layout chosen by mHumaniodCutState.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // In landscape the mode button appears only when index 0 is full screen, and the
        // panel-switch buttons are hidden.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 设置全屏参数
            if(videoView.getFullScreenIndex() == 0){
                layout_button_mode2.setVisibility(View.VISIBLE);
            }else{
                layout_button_mode2.setVisibility(View.GONE);
            }
            layout_top_full_screen1.setVisibility(View.GONE);
            layout_top_full_screen2.setVisibility(View.GONE);

            // FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window
            // extend past the screen decorations. The portrait branch clears both flags.
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            //隐藏标题
            topBar.setVisibility(View.GONE);

            //设置横屏宽高为屏幕宽高
            ViewGroup.LayoutParams params = layout_video.getLayoutParams();
            DisplayMetrics dm1 = new DisplayMetrics();
            // The video container takes the whole screen height in landscape.
            params.height = getResources().getDisplayMetrics().heightPixels ;
            layout_video.setLayoutParams(params);

            video_bottom_space_left.setVisibility(View.VISIBLE);
            video_bottom_space_right.setVisibility(View.VISIBLE);


            //视频模式
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)videoModeView.getLayoutParams();
            // The three popups are lifted 60 dp in landscape so they clear the bottom bar.
            // Portrait resets them to 20 dp.
            layoutParams.bottomMargin = CommonUtils.dpToPx(mContext, 60);
            videoModeView.setLayoutParams(layoutParams);

            //亮度调节
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)brightnessView.getLayoutParams();
            layoutParams2.bottomMargin = CommonUtils.dpToPx(mContext, 60);
            brightnessView.setLayoutParams(layoutParams2);
            //灯光调节
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams)layout_light_mode.getLayoutParams();
            layoutParams3.bottomMargin = CommonUtils.dpToPx(mContext, 60);
            layout_light_mode.setLayoutParams(layoutParams3);
            //对讲按钮
            if(mDevice.hasCapabilityBit2(0)) voiceView.setVisibility(View.VISIBLE);
            else voiceView.setVisibility(View.GONE);
            // The bottom bar is animated in on entering landscape. Single taps then toggle it.
            VideoUtils.animateLayoutVisibility(mContext, true, layout_bottom_bar);
            // Hides the panel that is not full screen. Index -1 is not 0, so it hides the first
            // panel.
            if(videoView.getFullScreenIndex() == 0){
                layout_video2.setVisibility(View.GONE);
            }else{
                layout_video1.setVisibility(View.GONE);
            }
            
        } else {
            // Portrait shows both panel-switch buttons again.
            layout_top_full_screen1.setVisibility(View.VISIBLE);
            layout_top_full_screen2.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            //显示标题
            topBar.setVisibility(View.VISIBLE);
            video_bottom_space_left.setVisibility(View.GONE);
            video_bottom_space_right.setVisibility(View.GONE);
            // The bottom bar is animated out, and its portrait counterparts take over.
            VideoUtils.animateLayoutVisibility(mContext, false, layout_bottom_bar);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)videoModeView.getLayoutParams();
            layoutParams.bottomMargin = CommonUtils.dpToPx(mContext, 20);
            videoModeView.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)brightnessView.getLayoutParams();
            layoutParams2.bottomMargin = CommonUtils.dpToPx(mContext, 20);
            brightnessView.setLayoutParams(layoutParams2);
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams)layout_light_mode.getLayoutParams();
            layoutParams3.bottomMargin = CommonUtils.dpToPx(mContext, 20);
            layout_light_mode.setLayoutParams(layoutParams3);

            // Talk-back moves from voiceView to voiceView2, and the brightness popup is closed.
            voiceView.setVisibility(View.GONE);

            brightnessView.setVisibility(View.GONE);
            voiceView2.setVisibility(View.VISIBLE);

            // Returning to portrait sends setVideoMode2 with 1 and 255 and ignores the result.
            videoModeSetter.setVideoMode2(mDevice.getDeviceId(), mDevice.getDevicePassword(), 1, 255, new DeviceCommands.VideoModeCallback() {
                @Override
                public void onResult(String deviceId, int channel, int availableResolutions, int currentResolution) {

                }
            });
            videoModeView.setVisibility(View.GONE);
            // The first panel is always shown again in portrait, even if landscape hid it.
            layout_video1.setVisibility(View.VISIBLE);
            // Mirrors the layout rule in onClick and getIPCUIConfigs. It also resets the
            // full-screen index, so a landscape choice of index 1 does not carry over into
            // portrait.
            if(mHumaniodCutState == 1){
                ViewGroup.LayoutParams params = layout_video.getLayoutParams();
                DisplayMetrics dm1 = new DisplayMetrics();
                params.height =  getResources().getDisplayMetrics().widthPixels*9/16*2;
                layout_video.setLayoutParams(params);

                layout_video2.setVisibility(View.VISIBLE);
                videoView.setFullScreenIndex(-1);
            }else{
                ViewGroup.LayoutParams params = layout_video.getLayoutParams();
                DisplayMetrics dm1 = new DisplayMetrics();
                params.height =  getResources().getDisplayMetrics().widthPixels*9/16;
                layout_video.setLayoutParams(params);

                layout_video2.setVisibility(View.GONE);
                videoView.setFullScreenIndex(0);

            }
        }
    }

    //如果连接失败进行一下操作
    @Override
    public void onConnectFailed(String deviceId, int error) {
        // Error 8 asks for a password and retries. Error 11 shows a toast. Error 12 confirms and
        // closes. Error 14 binds with a password. Error 13 is ignored. Any other code retries
        // automatically unless the screen is leaving.
        if (error == 8) {
            loadingView.setVisibility(View.GONE);
            DialogHelper.createInputDialogWithCancel(mContext, mContext.getString(R.string.o1), mContext.getString(R.string.R1), "", new DialogHelper.TextInputCallback() {
                @Override
                public void onInput(String pwd) {
                    // The entered password is saved through DeviceManager before reconnecting, so
                    // it is kept even if the next attempt fails again.
                    mDevice.setDevicePassword(pwd);
                    DeviceManager.getInstance().updateDevice(mDevice);
                    loadingView.setVisibility(View.VISIBLE);
                    JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));
                }
            }, new DialogHelper.NegativeCallback() {
                @Override
                public void onNegative() {
                    // Cancelling the prompt stops the preview and closes, with isReject preventing
                    // another reconnect.
                    isReject = true;
                    VideoUtils.stopDualPreview(mDevice, videoView, flickerView1, layout_record_state1, flickerView2, layout_record_state2);
                    finish();
                }
            });
        } else if (error == 11) {
            loadingView.setVisibility(View.GONE);
            ToastHelper.showShortToast(mContext, R.string.e1);
        } else if (error == 12) {
            loadingView.setVisibility(View.GONE);
            // The loading view is hidden, and the screen closes only when the user confirms the
            // dialog.
            DialogHelper.createConfirmDialog(mContext, R.string.x2, new DialogHelper.PositiveCallback() {
                @Override
                public void onPositive() {
                    isReject = true;
                    finish();
                }
            });
        } else if (error == 14) {
            loadingView.setVisibility(View.GONE);
            DialogHelper.createInputDialogWithCancel(mContext, mContext.getString(R.string.i), mContext.getString(R.string.X2), "", new DialogHelper.TextInputCallback() {
                @Override
                public void onInput(String password) {
                    // Binds with the entered password first. On success the password is set on
                    // mDevice, the connection is retried and the device queries are repeated.
                    // Error 2 and every other error show a toast and close the screen.
                    bindDeviceGetter.bindDevice(mDevice.getDeviceId(), password, new DeviceCommands.BindDeviceListener() {
                        @Override
                        public void onBindDevice(String deviceId, int error, int deviceType, int version) {
                            if (error == 0) {
                                mDevice.setDevicePassword(password);
                                loadingView.setVisibility(View.VISIBLE);
                                JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));
                                getIPCUIConfigs();
                                ToastHelper.showShortToast(mContext, R.string.G2);
                            } else if (error == 2) {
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
                public void onNegative() {
                    isReject = true;
                    finish();
                }
            });
        } else if (error != 13) {
            // Any remaining code except 13 hides the loading view, then shows it again and
            // reconnects at once when the screen is not leaving and the failure belongs to this
            // device. A toast shows the numeric code in every case.
            loadingView.setVisibility(View.GONE);
            if (!isReject && mDevice.getDeviceId().equals(deviceId)) {
                loadingView.setVisibility(View.VISIBLE);
                JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));
            }
            ToastHelper.showShortToastText(mContext, mContext.getString(R.string.v0) + ":" + error);
        }
    }

    @Override
    public void onConnected(String deviceId, int response, int code, byte[] data, int jsonLength) {
        // Stores the connection's data block on mDevice before the capability bit is read further
        // down.
        mDevice.setData(data, jsonLength);
        // Resets the audio stream id to 0 on every new connection.
        SimplexAudioManager.getInstance().setStreamId(0);
        // Resends the {1, 0} channel pair only when the cut is known to be off. A state of -1,
        // meaning no answer yet, sends nothing.
        if (mHumaniodCutState == 0) {
            byte[] state = new byte[]{(byte) 0x00, (byte) 0x00};
            state[0] = 1;
            videoChannelStateGetter.setVideoChannelState(mDevice.getDeviceId(), mDevice.getDevicePassword(), state, new DeviceCommands.VideoChannelStateCallback() {
                @Override
                public void onEvent(String deviceId, int status) {
                    if (status != 0) {
                        if (status == 2) {
                            ToastHelper.showShortToast(mContext, R.string.o1);
                        } else if (status == 8) {
                            ToastHelper.showShortToast(mContext, R.string.x2);
                        } else {
                            ToastHelper.showShortToast(mContext, R.string.F2);
                        }
                    }
                }
            });
        }

        // The portrait volume button is shown only when capability bit 0 is set. The same bit
        // gates the landscape talk button.
        if (mDevice.hasCapabilityBit2(0)) {
            layout_button_volume2.setVisibility(View.VISIBLE);
        }else {
            layout_button_volume2.setVisibility(View.GONE);
        }
        // 按连接方式旋转右上角图标
        if (response == 1) {
            // Rotates the top bar's right icon by the response value: 1 gives 30 degrees, 2 gives
            // 0 and 3 gives 50. Any other value keeps the previous angle. A duration of 0 applies
            // the rotation immediately.
            topBar.getIconRightView().animate().setDuration(0).rotation(30);
        } else if (response == 2) {
            topBar.getIconRightView().animate().setDuration(0).rotation(0);
        } else if (response == 3) {
            topBar.getIconRightView().animate().setDuration(0).rotation(50);
        }
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onDisconnect(String deviceId) {
        videoModeView.setVisibility(View.GONE);
        videoView.setDeviceId(deviceId);
        // Reconnects only when the screen is not leaving, the disconnect belongs to this device
        // and JNat reports no remaining connections.
        if (!isReject && mDevice.getDeviceId().equals(deviceId)) {
            if (JNat.getInstance().getConnectedSize() == 0) {
                loadingView.setVisibility(View.VISIBLE);
                JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));
            }
        }
    }

    @Override
    public void onFirstRenderVideo(String deviceID, int channel) {
        // A screenshot of the first rendered frame is taken only for this device's id. The loading
        // view is hidden for any device.
        if (mDevice.getDeviceId().equals(deviceID)) {
             VideoUtils.captureScreenshot( deviceID,  channel, mDevice.getDeviceType(), videoView.getRenderIndex());
        }
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onVideoViewSingleTap(JVideoView videoView, int fullScreenIndex) {
        // A tap first closes whichever popup is open, checking the mode picker, then brightness,
        // then light. Only when none is open does a landscape tap toggle the bottom bar. In
        // portrait that last case does nothing.
        if (this.videoModeView.getVisibility() == View.VISIBLE) {
            this.videoModeView.setVisibility(View.GONE);
        } else if (this.brightnessView.getVisibility() == View.VISIBLE) {
            this.brightnessView.setVisibility(View.GONE);
        } else if (layout_light_mode.getVisibility() == View.VISIBLE) {
            layout_light_mode.setVisibility(View.GONE);
        } else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
           if (layout_bottom_bar.getVisibility() == View.GONE) {
                VideoUtils.animateLayoutVisibility(mContext, true, layout_bottom_bar);
            } else {
                VideoUtils.animateLayoutVisibility(mContext, false, layout_bottom_bar);
            }
        }
    }

    @Override
    public void onVideoViewDoubleTap(JVideoView videoView, int fullScreenIndex) {
        videoView.updateLayout();
    }
    
    /**
     * Turns fling speed into a camera move duration in ms. Speeds up to 100 keep 150. Speeds up to
     * 200 add 2 per step, so 150 gives 250. Up to 300 the formula is 300+4*(s-200), so 250 gives
     * 500. Up to 400 it is 700+6*(s-300), so 350 gives 1000. Above 400 it is 1300+8*(s-400), so
     * 450 gives 1700.
     */
    @Override
    public void onVideoViewFling(JVideoView videoView, int fullScreenIndex, int operate, int speed) {
        int timeout = 150;
        if (speed > 100) {
            if (speed > 100 && speed <= 200) {
                timeout += (speed - 100) * 2;
            } else if (speed > 200 && speed <= 300) {
                timeout = 300 + (speed - 200) * 4;
            } else if (speed > 300 && speed <= 400) {
                timeout = 700 + (speed - 300) * 6;
            } else {
                timeout = 1300 + (speed - 400) * 8;
            }
        }
        Log.e(TAG, "fling timeout:" + timeout + " distance:" + speed);
        // The move is sent on channel 0 with the fling's operate value and the computed timeout.
        // Only status 8 shows a toast.
        controlSetter.sendMoveCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, operate, timeout, new DeviceCommands.MoveCameraCallback() {
            @Override
            public void onEvent(String deviceId, int status) {
                if (status == 8) {
                    ToastHelper.showShortToast(mContext, R.string.x2);
                }
            }
        });
    }

    @Override
    public void onVideoViewVisitorNumberChange(JVideoView videoView, String deviceId, int visitorNumber) {

    }

    @Override
    public void onVideoPts(JVideoView videoView, long pts) {

    }

    @Override
    public void onVideoViewSizeChange(JVideoView videoView, String deviceId, int channel, int width, int height) {
        // Picks the first label whose threshold the height reaches, checked from the largest down.
        // A height of 1080 gives "1080P", 1000 gives "720P" and 359 gives "SD". Width and channel
        // do not affect the label.
        if (height >= 1920) {
            text_mode2.setText("1920P");
        } else if (height >= 1440) {
            text_mode2.setText("1440P");
        } else if (height >= 1296) {
            text_mode2.setText("1296P");
        } else if (height >= 1080) {
            text_mode2.setText("1080P");
        } else if (height >= 720) {
            text_mode2.setText("720P");
        } else if (height >= 360) {
            text_mode2.setText("360P");
        } else {
            text_mode2.setText("SD");
        }
    }

    /**
     * Handles the version answer for the settings button. It does nothing once mDialog is null or
     * when the answer belongs to another device. Response 0 records the version time, timestamp
     * and status and opens the settings screen. Response 2 and any other non-8 response show
     * toasts, and response 8 asks for a password or shows a confirmation.
     */
    protected void onRetDeviceVersion(String deviceId, int response, int type, String str, int level, boolean flag, long pts) {
        if (mDialog == null) {
            return;
        }
        if (mDevice.getDeviceId().equals(deviceId)) {
            mDialog.dismiss();
            mDialog = null;
            if (response == 0) {
                Log.e(TAG, "get device version:" + str);
                // The version string is parsed through JNat before being stored as the device's
                // update time. The level is saved as the device status and also passed as
                // "accessLevel".
                DeviceManager.getInstance().setDeviceUpdateTime(mDevice.getDeviceId(), JNat.getInstance().parseVersion(str));
                DeviceManager.getInstance().setDeviceTimestamp(mDevice.getDeviceId(), pts);
                DeviceManager.getInstance().setDeviceStatus(mDevice.getDeviceId(), level);
                Intent intent = new Intent(mContext, DeviceSettingsActivity.class);
                mDevice.setDeviceType(type);
                intent.putExtra("device", DeviceManager.getInstance().getDevice(mDevice.getDeviceId()));
                intent.putExtra("accessLevel", level);
                mContext.startActivity(intent);
            } else if (response == 2) {
                ToastHelper.showShortToast(mContext, R.string.o1);
            } else if (response == 8) {
                if (!flag) { // 需要输入新密码
                    DialogHelper.createInputDialog(mContext, mContext.getString(R.string.i), mContext.getString(R.string.X2), "", new DialogHelper.TextInputCallback() {
                        @Override
                        public void onInput(String pwd) {
                            // A new loading dialog replaces mDialog for the bind request, and
                            // dismissing it resets controlSetter's session just as the first
                            // dialog did.
                            mDialog = DialogHelper.createLoadingDialog(mContext);
                            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    controlSetter.resetSession();
                                }
                            });
                            // The new password is stored and persisted only once the bind
                            // succeeds. Every bind result shows a toast afterwards.
                            controlSetter.bindDevice(deviceId, pwd, new DeviceCommands.BindDeviceListener() {
                                @Override
                                public void onBindDevice(String deviceId, int error, int deviceType, int version) {
                                    // The dialog is dismissed only if it still exists. The bind
                                    // result is handled whether or not the dialog was dismissed
                                    // earlier.
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                        mDialog = null;
                                    }
                                    if (error == 0) {
                                        mDevice.setDevicePassword(pwd);
                                        DeviceManager.getInstance().updateDevice(mDevice);
                                        ToastHelper.showShortToast(mContext, R.string.G2);
                                    } else if (error == 2) {
                                        ToastHelper.showShortToast(mContext, R.string.o1);
                                    } else {
                                        ToastHelper.showShortToast(mContext, R.string.F2);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // When the flag is set, only a confirmation dialog is shown, and no action
                    // follows its positive button.
                    DialogHelper.createConfirmDialog(mContext, R.string.x2, null);
                }
            } else {
                ToastHelper.showShortToast(mContext, R.string.F2);
            }
        }
    }

    //列表条目的间距
    public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Gives each item 4 dp top, 6 dp left and 5 dp bottom spacing. The right edge keeps the
         * zero offset set by the base implementation.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            //获取当前的条目素引
            parent.getChildAdapterPosition(view);
            //设置间距
            outRect.top = CommonUtils.dpToPx(mContext, 4); // 设置条目上部间距
            outRect.left = CommonUtils.dpToPx(mContext, 6); // 设置条目左边间距
            outRect.bottom = CommonUtils.dpToPx(mContext, 5); // 设置条目底部间距
        }
    }
}
