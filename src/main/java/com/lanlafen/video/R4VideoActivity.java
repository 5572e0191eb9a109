/*
 * Shows a live preview of the one device passed in the launching intent, with controls for channel
 * choice, audio, talk-back, MP4 recording, snapshots, picture flip, definition mode, zoom and
 * light settings. onCreate reads the device and initView wires the views and selects channel 0.
 * onResume then connects through JNat, and the JVideoView listener callbacks report connection,
 * failure, disconnect, size and rendering events back to the page. Every channel change goes
 * through wakeupChannel, which rebuilds control visibility from the device's capability bits and,
 * for listed models, asks the device for its light state and brightness. The shared isReject flag
 * is set on every exit path and blocks the automatic reconnects in onConnectFailed and
 * onDisconnect.
 */
package com.lanlafen.video;

import app.util.CommonUtils;
import app.util2.DialogHelper;
import app.util2.ToastHelper;
import app.util2.AppUtils;
import app.device.DeviceInfo;
import app.device.DeviceManager;

import app.db.AppPrefs;

import app.core.SimplexAudioManager;
import app.core.BroadcastHelper;
import app.core.DevicePowerHelper;
import app.core.DeviceModelRegistry;
import app.core.ImageCache;

import app.util2.DeviceUrlBuilder;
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
import android.view.Display;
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
import com.lanlafen.widget.JSlider;
import com.lanlafen.widget.JTopBar;
import com.lanlafen.widget.PowerView;
import com.lanlafen.widget.VideoModeView;
import com.lanlafen.widget.WakeupChannelView;
import com.lanlafen.widget.ZoomView;
import com.x.srihome.R;

/**
 * Serves as the video view's event listener and as the power helper's listener. Its onClick
 * handles every control whose click listener is set to this page, so each new button must also get
 * a branch there.
 */
public class R4VideoActivity extends BaseActivity implements JVideoView.VideoViewListener , DevicePowerHelper.PowerChangeListener
{
    private static final String TAG="Video";
    JTopBar topBar;
    RelativeLayout layout_video;
    JVideoView videoView;
    LinearLayout layout_page_top;
    /**
     * Three buttons that pick light modes 0, 1 and 2. Each image below them is highlighted only
     * when mLightState equals its index.
     */
    RelativeLayout button_light_mode0,button_light_mode1,button_light_mode2;
    ImageView image_light_mode0,image_light_mode1,image_light_mode2;
    TextView text_mode;
    LinearLayout layout_light_mode;
    RelativeLayout button_light,button_brightness;
    ImageView image_light,image_brightness;
    /**
     * Portrait control row. Each button here has a landscape twin in the bottom bar, and onClick
     * handles both ids of a pair in one branch.
     */
    RelativeLayout layout_button_capture,layout_button_mode,layout_button_volume,layout_button_record,layout_button_flip,layout_full_screen;
    ImageView image_volume,image_flip;

    VoiceView voiceView;
    PowerView powerView;
    WakeupChannelView wakeupChannelView;
    DeviceControlView deviceControlView;

    ZoomView zoomView;
    VideoModeView videoModeView;
    /**
     * Built in initView from the shared controlSetter. They serve the zoom view and the device
     * control view, so their commands share that DeviceCommands session.
     */
    VideoUtils.ZoomControlHandler mZoomViewListenerImpl;
    VideoUtils.DeviceControlHandler mDeviceControlVideoListenerImpl;

    LinearLayout layout_bottom_bar;
    /**
     * Landscape bottom-bar buttons. The zoom button exists only here, and it is shown only for
     * channels with capability bit 8.
     */
    RelativeLayout layout_button_capture2,layout_button_mode2,layout_button_volume2,layout_button_record2,layout_button_half_screen,layout_button_flip2,layout_button_zoom2;
    ImageView image_volume2,image_flip2;
    TextView text_mode2;

    /**
     * Spacers beside the video that are visible only in landscape.
     */
    ImageView video_bottom_space_left,video_bottom_space_right;

    DeviceInfo mDevice;

    /**
     * Loading dialog shown while a version or bind request is pending. onRetDeviceVersion acts
     * only while this is non-null, and it clears the field after dismissing.
     */
    LoadingDialog mDialog;

    FlickerView flickerView;

    JLoadingView loadingView;

    LinearLayout layout_record_state;

    RelativeLayout brightnessView;
    JSlider brightnessSlider;

    TextView brightnessText;//亮度

    /**
     * Last light state the device reported. Values 0 to 2 highlight one of the three mode icons;
     * any other value leaves all three plain.
     */
    int mLightState=0;//照明状态
    /**
     * When true, playout is not restarted on resume or after talk-back, and both volume icons show
     * the muted image.
     */
    boolean isMute=false;//静音
    /**
     * True while the page is leaving. onResume clears it. onPause, the back and exit paths and the
     * closing dialogs set it, and while it is set the failure and disconnect callbacks do not
     * reconnect.
     */
    boolean isReject=false;//是退出

    //网络命令
    DeviceCommands wakeupSetter = new DeviceCommands();
    /**
     * One DeviceCommands object per kind of request, so each keeps its own session. onDestroy
     * resets all eight, and controlSetter is also reset when a loading dialog is dismissed and is
     * shared with both VideoUtils handlers.
     */
    DeviceCommands controlSetter = new DeviceCommands();
    DeviceCommands brightnessSetter = new DeviceCommands();
    DeviceCommands lightSetter = new DeviceCommands();
    DeviceCommands videoChannelStateGetter = new DeviceCommands();
    DeviceCommands audioChannelStateGetter = new DeviceCommands();
    DeviceCommands bindDeviceGetter = new DeviceCommands();
    DeviceCommands flipVideoSetter = new DeviceCommands();

    /**
     * Bound to the main looper so the delayed talk-back stop runs on the UI thread. This runnable
     * is the only thing it schedules.
     */
    Handler mDelayStopRecordHandler = new Handler(Looper.getMainLooper());

    /**
     * Ends talk-back by stopping the recording and then restarting playout unless the page is
     * muted. It is posted one second after release, so recording goes on for that second. A new
     * press, the control handler's onStop and onPause each cancel it.
     */
    private Runnable delayStopRecordRunnable = new Runnable() {
        @Override
        public void run() {
            // With audio disabled nothing is stopped, matching the guard that kept recording from
            // starting.
            if (!AppUtils.isAudioDisabled())
            {
                SimplexAudioManager.getInstance().stopRecording();
                if (!isMute)
                {
                    SimplexAudioManager.getInstance().startPlayout();
                }
            }
        }
    };

    /**
     * Brings the page in line with one channel. It highlights the channel, shows and queries the
     * light controls for listed models, sends the wake-up command, sets the volume buttons and
     * audio stream from bit 2, the device controls from bits 8, 4 and 2, and the power badge. It
     * runs from initView with channel 0, from a channel tap, and again from onConnected once the
     * device data is in place.
     */
    private void wakeupChannel(int channel)
    {
        wakeupChannelView.setSelectedIndex(channel);
        //补光灯
        if (DeviceModelRegistry.getInstance().isModelInRecordList(mDevice.getProductId()))
        {
            button_light.setVisibility(View.VISIBLE);
            button_brightness.setVisibility(View.VISIBLE);

            // The reply first resets all three icons, then highlights the one matching the
            // reported state. The result code is not checked, so the state is used even on an
            // error.
            lightSetter.getHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(), channel, new DeviceCommands.HumaniodLightCallback() {
                @Override
                public void onHumaniodLightResult(String deviceID, int channel, int resultCode, int state)
                {
                    mLightState=state;
                    image_light_mode0.setImageResource(R.drawable.a0);
                    image_light_mode1.setImageResource(R.drawable.c0);
                    image_light_mode2.setImageResource(R.drawable.e0);

                    if (mLightState==0)
                    {
                        image_light_mode0.setImageResource(R.drawable.b0);
                    }
                    else if (mLightState==1)
                    {
                        image_light_mode1.setImageResource(R.drawable.d0);
                    }
                    else if (mLightState==2)
                    {
                        image_light_mode2.setImageResource(R.drawable.f0);
                    }
                }
            });

            brightnessSetter.getWhiteLightBrightness(mDevice.getDeviceId(), mDevice.getDevicePassword(), channel, new DeviceCommands.WhiteLightBrightnessCallback() {
                @Override
                public void onStatus(String deviceID, int resultCode, int channel, int brightness)
                {
                    // Maps the device's 0 to 100 brightness onto the slider's 0 to 1 range, e.g.
                    // 55 gives 0.55. The value 1 is put at the start of the slider, because the
                    // slider sends 1 when dragged to the start, so 1 and 0 both show as empty
                    // while the text still reads the raw number.
                    float p = brightness/100f;
                    if (brightness==1)p=0;
                    brightnessSlider.setProgress(p);

                    brightnessText.setText(String.valueOf(brightness));
                }
            });
        }
        else
        {
            button_brightness.setVisibility(View.GONE);
            button_light.setVisibility(View.GONE);
        }

        // The wake-up command is sent for every channel change, whatever the model, and its reply
        // is ignored.
        wakeupSetter.setWakeupChannel(mDevice.getDeviceId(), mDevice.getDevicePassword(), channel, new DeviceCommands.WakeupChannelCallback() {
            @Override
            public void onResult(String deviceID, int channel, int state)
            {

            }
        });

        // The check uses only bit 2 of the selected channel. It sets the volume buttons in both
        // bars and the audio stream, which becomes -1 when that channel lacks the bit.
        if (mDevice.hasCapabilityBit2(channel))//有一个通道支持,就显示图标
        {
            layout_button_volume.setVisibility(View.VISIBLE);
            layout_button_volume2.setVisibility(View.VISIBLE);

            // The icons are redrawn from the current isMute, so after a channel change the mute
            // state carries over.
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
            SimplexAudioManager.getInstance().setStreamId(channel);
        }
        else
        {
            layout_button_volume.setVisibility(View.GONE);
            layout_button_volume2.setVisibility(View.GONE);
            SimplexAudioManager.getInstance().setStreamId(-1);
        }

        // The bits go in the order 8, 4, 2. Bit 8 also gates the landscape zoom button and bit 2
        // the talk-back view in onConfigurationChanged.
        deviceControlView.setControlsVisible(mDevice.hasCapabilityBit8(channel),mDevice.hasCapabilityBit4(channel),mDevice.hasCapabilityBit2(channel));

        // A negative power reading means the helper has no value for the channel, so the badge is
        // hidden. onPowerChange applies the same rule.
        if (DevicePowerHelper.getInstance().getPower(channel)>=0)
        {
            powerView.setPower(DevicePowerHelper.getInstance().getPower(channel));
            powerView.setVisibility(View.VISIBLE);
        }
        else
        {
            powerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected IntentFilter getFilter()
    {
        IntentFilter intentFilter = new IntentFilter();
        // Only this one action is added, so it is the only one onReceiveBroadcast has to handle.
        intentFilter.addAction(BroadcastHelper.Actions.videoViewChangeAction);
        return intentFilter;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent)
    {
        // Any video-change broadcast closes this page, whichever device the intent names.
        if (intent.getAction().equals(BroadcastHelper.Actions.videoViewChangeAction))
        {
            String deviceID = intent.getStringExtra("deviceID");
            this.finish();
        }
    }

    @Override
    protected void onCreate() {
        // These flags let the page appear over the lock screen, dismiss the keyguard, turn the
        // screen on and keep it on while the page is showing.
        Window window = getWindow();
        window.addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The URL builder is set up here, before onResume and the reconnect paths call
        // DeviceUrlBuilder.build.
        DeviceUrlBuilder.init();

        // Every later method dereferences mDevice, so the launching intent must carry a DeviceInfo
        // under the key "device".
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");

        setContentView(R.layout.r0);

        requestAudioPermission();
    }

    @Override
    protected void initView()
    {
        topBar = (JTopBar)findViewById(R.id.C9);
        topBar.setTitle(mDevice.getDeviceName());
        topBar.setOnLeftButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View view) {
                // isReject is set before the preview stops, so failure or disconnect callbacks
                // that arrive during shutdown do not reconnect.
                isReject=true;
                VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
                finish();
            }
        });
        topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View view)
            {
                // The settings button shows a loading dialog and asks for the device version, and
                // onRetDeviceVersion handles the reply. Dismissing the dialog resets
                // controlSetter's session.
                mDialog = DialogHelper.createLoadingDialog(mContext);
                controlSetter.getDeviceVersion(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {
                    @Override
                    public void onRecord(String deviceID, int resultCode, int channel, String version,int level,boolean locked, long timeStamp, boolean isShareContrl)
                    {
                        // The share-control flag from the reply is not passed on.
                        onRetDeviceVersion(deviceID,resultCode,channel, version,level,locked, timeStamp);
                    }
                });
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        controlSetter.resetSession();
                    }
                });
            }
        });
        loadingView = (JLoadingView)findViewById(R.id.A7);

        layout_video = (RelativeLayout)findViewById(R.id.p7);

        videoView = (JVideoView)findViewById(R.id.I9);
        videoView.setJVideoViewListener(this);

        // The height is derived from the screen width at 16:9 with integer division, e.g. a width
        // of 1080 gives 9720 / 16 = 607 pixels. onConfigurationChanged repeats this for portrait.
        ViewGroup.LayoutParams params = layout_video.getLayoutParams();
        DisplayMetrics d = new DisplayMetrics();
        int w = getResources().getDisplayMetrics().widthPixels;
        params.height=(w*9/16);
        layout_video.setLayoutParams(params);

        layout_page_top = (LinearLayout)findViewById(R.id.L6);

        //补光灯
        layout_light_mode = (LinearLayout)findViewById(R.id.f6);
        button_light = (RelativeLayout) findViewById(R.id.J2);
        image_light = (ImageView) findViewById(R.id.F4);
        button_brightness = (RelativeLayout) findViewById(R.id.n2);
        image_brightness = (ImageView) findViewById(R.id.w4);
        button_light.setOnClickListener(this);
        button_brightness.setOnClickListener(this);

        button_light_mode0 = (RelativeLayout)findViewById(R.id.K2);
        button_light_mode1 = (RelativeLayout)findViewById(R.id.L2);
        button_light_mode2 = (RelativeLayout)findViewById(R.id.M2);
        image_light_mode0 = (ImageView)findViewById(R.id.G4);
        image_light_mode1 = (ImageView)findViewById(R.id.H4);
        image_light_mode2 = (ImageView)findViewById(R.id.I4);
        button_light_mode0.setOnClickListener(this);
        button_light_mode1.setOnClickListener(this);
        button_light_mode2.setOnClickListener(this);

        //亮度
        brightnessView = (RelativeLayout)findViewById(R.id.c2);
        brightnessSlider = (JSlider)findViewById(R.id.a2);
        brightnessText = (TextView)findViewById(R.id.b2);
        brightnessView.setVisibility(View.GONE);
        // While dragging, only the label changes. The brightness is sent once, when the drag ends.
        brightnessSlider.setOnProgressListener(new JSlider.ProgressListener() {
            @Override
            public void onProgressEnd(float progress)
            {
                // The cast truncates, so 0.999 becomes 99 and 100 is reached only at exactly 1.0.
                // A 0 is raised to 1, so the lowest brightness ever sent is 1.
                int p = (int)(100*progress);

                if (p==0)p=1;

                // The brightness goes to the channel shown full screen, and its reply is ignored.
                brightnessSetter.setDeviceWhiteLightBrightness(mDevice.getDeviceId(), mDevice.getDevicePassword(), p, videoView.getFullScreenIndex(), new DeviceCommands.WhiteLightCallback() {

                    @Override
                    public void onResult(String deviceID, int resultCode, int channel, int brightness) {

                    }
                });
            }

            @Override
            public void onProgressSlider(float progress)
            {
                int p = (int)(100*progress);
                if (p==0)p=1;

                brightnessText.setText(String.valueOf(p));
            }
        });


        layout_button_capture = (RelativeLayout)findViewById(R.id.j5);
        layout_button_mode = (RelativeLayout)findViewById(R.id.v5);
        layout_button_volume = (RelativeLayout)findViewById(R.id.E5);
        layout_button_record = (RelativeLayout)findViewById(R.id.A5);
        layout_button_flip = (RelativeLayout)findViewById(R.id.q5);
        layout_full_screen = (RelativeLayout)findViewById(R.id.W5);

        layout_button_capture.setOnClickListener(this);
        layout_button_volume.setOnClickListener(this);
        layout_button_record.setOnClickListener(this);
        layout_button_mode.setOnClickListener(this);
        layout_button_flip.setOnClickListener(this);
        layout_full_screen.setOnClickListener(this);

        image_volume = (ImageView)findViewById(R.id.U4);
        image_flip = (ImageView)findViewById(R.id.C4);

        video_bottom_space_left = (ImageView)findViewById(R.id.K9);
        video_bottom_space_right = (ImageView)findViewById(R.id.L9);

        layout_record_state = (LinearLayout)findViewById(R.id.c7);
        layout_record_state.setVisibility(View.GONE);

        flickerView = (FlickerView)findViewById(R.id.d4);

        text_mode = (TextView)findViewById(R.id.Y8);

        videoModeView = (VideoModeView)findViewById(R.id.G9);
        videoModeView.setMode(0);
        videoModeView.setOnVideoModeClickListener(new VideoModeView.OnVideoModeClickListener() {
            @Override
            public void onModeSelected(View view, int mode)
            {
                // The picker closes as soon as a mode is chosen, and the mode goes to the current
                // channel as a plain command. The quality label changes only later, when
                // onVideoViewSizeChange reports the new frame width.
                videoModeView.setVisibility(View.GONE);

                DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), videoView.getFullScreenIndex(),mode);
            }
        });

        deviceControlView = (DeviceControlView)findViewById(R.id.y3);

        layout_bottom_bar = (LinearLayout)findViewById(R.id.e5);
        // Being clickable, the bar takes taps on its background instead of passing them to the
        // views behind it.
        layout_bottom_bar.setClickable(true);
        layout_bottom_bar.setVisibility(View.GONE);
        text_mode2 = (TextView)findViewById(R.id.a9);
        image_volume2 = (ImageView)findViewById(R.id.V4);
        image_flip2 = (ImageView)findViewById(R.id.D4);
        layout_button_half_screen = (RelativeLayout)findViewById(R.id.s5);
        layout_button_capture2 = (RelativeLayout)findViewById(R.id.k5);
        layout_button_mode2 = (RelativeLayout)findViewById(R.id.w5);
        layout_button_volume2 = (RelativeLayout)findViewById(R.id.F5);
        layout_button_record2 = (RelativeLayout)findViewById(R.id.B5);
        layout_button_flip2 = (RelativeLayout)findViewById(R.id.r5);
        layout_button_zoom2 = (RelativeLayout)findViewById(R.id.H5);

        layout_button_capture2.setOnClickListener(this);
        layout_button_volume2.setOnClickListener(this);
        layout_button_record2.setOnClickListener(this);
        layout_button_mode2.setOnClickListener(this);
        layout_button_flip2.setOnClickListener(this);
        layout_button_zoom2.setOnClickListener(this);
        layout_button_half_screen.setOnClickListener(this);

        layout_button_zoom2.setVisibility(View.GONE);

        zoomView = (ZoomView)findViewById(R.id.V9);

        voiceView = (VoiceView)findViewById(R.id.O9);
        voiceView.setColors(0x55212121,0x7FFFFFFF);
        voiceView.setVisibility(View.GONE);
        // A press cancels any pending delayed stop, so a quick re-press keeps the recording
        // running. It then stops playout and starts recording, unless audio is disabled.
        voiceView.setVoiceViewListener(new VoiceView.PressListener() {
            @Override
            public void onPress()
            {
                mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
                if (!AppUtils.isAudioDisabled())
                {
                    int channel=0;

                    // Only device types 13, 6 and 14 record on the selected channel. All other
                    // types use channel 0. The control handler's onStop also includes type 4.
                    if (mDevice.getDeviceType()==13||mDevice.getDeviceType()==6||mDevice.getDeviceType()==14)channel = videoView.getFullScreenIndex();

                    SimplexAudioManager.getInstance().stopPlayout();
                    SimplexAudioManager.getInstance().startRecording(mContext,8000,channel);
                }
            }

            @Override
            public void onRelease()
            {
                // A release does not stop recording at once; the stop runs one second later
                // through delayStopRecordRunnable.
                mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable,1000);
            }
        });

        wakeupChannelView = (WakeupChannelView)findViewById(R.id.R9);
        // A channel tap clears the recording indicator and stops MP4 recording on channels 0
        // through 8, nine calls in all. It then points the video view at the new index before
        // wakeupChannel and the power helper switch over, so later clicks that read
        // getFullScreenIndex use the new channel.
        wakeupChannelView.setOnItemClickListener(new WakeupChannelView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index)
            {
                flickerView.stop();
                layout_record_state.setVisibility(View.GONE);

                for (int i=0;i<9;i++)
                {
                    JNat.getInstance().stopRecordMp4(mDevice.getDeviceId(),i);
                }

                videoView.setDeviceId(mDevice.getDeviceId());
                videoView.setFullScreenIndex(index);

                wakeupChannel(index);

                DevicePowerHelper.getInstance().switchChannel(index);
            }
        });

        powerView = (PowerView)findViewById(R.id.Q7);

        Log.e(TAG,"deviceID:"+mDevice.getDeviceId()+" deviceType:"+mDevice.getDeviceType());
        // This handler shares controlSetter with the version and bind requests. Its onStart
        // schedules the delayed talk-back stop and its onStop starts recording, the reverse of the
        // voice view's press and release.
        mDeviceControlVideoListenerImpl = new VideoUtils.DeviceControlHandler(mContext, mDevice,videoView, controlSetter);
        mDeviceControlVideoListenerImpl.setControlListener(new VideoUtils.DeviceControlHandler.ControlListener()
        {
            @Override
            public void onStart()
            {
                mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable,1000);
            }

            @Override
            public void onStop()
            {
                mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
                if (!AppUtils.isAudioDisabled())
                {
                    int channel=0;
                    // This list of device types that record on the selected channel includes type
                    // 4, which the voice view's press path does not.
                    if (mDevice.getDeviceType()==13||mDevice.getDeviceType()==4||mDevice.getDeviceType()==6||mDevice.getDeviceType()==14)
                    {
                        channel = videoView.getFullScreenIndex();
                    }

                    SimplexAudioManager.getInstance().stopPlayout();
                    SimplexAudioManager.getInstance().startRecording(mContext,8000,channel);
                }
            }
        });
        mZoomViewListenerImpl = new VideoUtils.ZoomControlHandler(mContext, mDevice, videoView, controlSetter);

        deviceControlView.setDeviceControlViewListener(mDeviceControlVideoListenerImpl);
        zoomView.setZoomViewListener(mZoomViewListenerImpl);

        // A zero-duration animation from 0 to 1 sets each button's alpha to fully opaque at once.
        ObjectAnimator.ofFloat(layout_button_flip, "alpha", 0,1).setDuration(0).start();
        ObjectAnimator.ofFloat(layout_button_mode, "alpha", 0,1).setDuration(0).start();

        ObjectAnimator.ofFloat(layout_button_record, "alpha", 0,1).setDuration(0).start();
        ObjectAnimator.ofFloat(layout_button_capture, "alpha", 0,1).setDuration(0).start();
        ObjectAnimator.ofFloat(layout_button_volume, "alpha", 0,1).setDuration(0).start();

        // These stay hidden until a connection arrives; onConnected shows the channel picker and
        // wakeupChannel decides the rest.
        powerView.setVisibility(View.GONE);
        wakeupChannelView.setVisibility(View.GONE);
        button_brightness.setVisibility(View.GONE);
        button_light.setVisibility(View.GONE);

        videoView.setRenderMode(1);

        // Channel 0 is chosen before any connection exists. onConnected runs wakeupChannel again
        // after mDevice.setData, so the capability checks are repeated with the device's data.
        videoView.setFullScreenIndex(0);

        wakeupChannel(videoView.getFullScreenIndex());
        // This overrides the stream id that wakeupChannel just set, so the audio stream starts on
        // 0 even when channel 0 lacks bit 2.
        SimplexAudioManager.getInstance().setStreamId(0);
    }

    /**
     * Swaps between the two layouts. Landscape goes full screen, hides the top bar, the page
     * header and the device controls, and shows the bottom bar. Portrait restores the 16:9 area
     * and hides the landscape-only talk-back and zoom views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        WindowManager manager =((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE));
        Display defaultDisplay = manager.getDefaultDisplay();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            //横屏
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Fullscreen and no-limits flags let the video cover the status bar area. The portrait
            // branch clears both.
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            topBar.setVisibility(View.GONE);
            deviceControlView.setVisibility(View.GONE);
            layout_page_top.setVisibility(View.GONE);

            ViewGroup.LayoutParams params2 = layout_video.getLayoutParams();
            DisplayMetrics d = new DisplayMetrics();
            // In landscape the video area takes the full screen height rather than a 16:9 share of
            // the width.
            params2.height=getResources().getDisplayMetrics().heightPixels;
            layout_video.setLayoutParams(params2);

            video_bottom_space_left.setVisibility(View.VISIBLE);
            video_bottom_space_right.setVisibility(View.VISIBLE);

            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoModeView.getLayoutParams();
            // The mode picker sits 60dp from the bottom in landscape and 20dp in portrait.
            layoutParams.bottomMargin = CommonUtils.dpToPx(mContext, 60);
            videoModeView.setLayoutParams(layoutParams);

            int channel = videoView.getFullScreenIndex();

            // Index -1 means no channel is shown full screen. Then the capability lookup is
            // skipped and the talk-back view stays hidden.
            if (channel!=-1&&mDevice.hasCapabilityBit2(channel))
            {
                voiceView.setVisibility(View.VISIBLE);
            }
            else
            {
                voiceView.setVisibility(View.GONE);
            }

            if (channel!=-1&&mDevice.hasCapabilityBit8(channel))
            {
                layout_button_zoom2.setVisibility(View.VISIBLE);
            }
            else
            {
                layout_button_zoom2.setVisibility(View.GONE);
            }

            // Entering landscape always shows the bottom bar. Single taps toggle it after that.
            VideoUtils.animateLayoutVisibility(mContext,true,layout_bottom_bar);
        }
        else
        {
            //竖屏
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            topBar.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params2 = layout_video.getLayoutParams();
            DisplayMetrics d = new DisplayMetrics();

            // The same 16:9 rule as initView, e.g. a width of 720 gives 6480 / 16 = 405 pixels.
            params2.height=(getResources().getDisplayMetrics().widthPixels*9/16);
            layout_video.setLayoutParams(params2);
            deviceControlView.setVisibility(View.VISIBLE);
            layout_page_top.setVisibility(View.VISIBLE);

            video_bottom_space_left.setVisibility(View.GONE);
            video_bottom_space_right.setVisibility(View.GONE);
            VideoUtils.animateLayoutVisibility(mContext,false,layout_bottom_bar);

            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoModeView.getLayoutParams();
            layoutParams.bottomMargin = CommonUtils.dpToPx(mContext, 20);
            videoModeView.setLayoutParams(layoutParams);

            // Talk-back and zoom can only be opened from the landscape bar, so both are hidden on
            // return to portrait.
            voiceView.setVisibility(View.GONE);
            zoomView.setVisibility(View.GONE);
        }
    }

    /**
     * Each resume reconnects from scratch, because onPause stops the preview. isReject is cleared
     * first so the failure and disconnect callbacks may retry again.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        isReject = false;

        loadingView.setVisibility(View.VISIBLE);
        JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));

        if (!AppUtils.isAudioDisabled())
        {
            // Playout restarts only when audio is enabled and the page is not muted.
            if (!isMute)SimplexAudioManager.getInstance().startPlayout();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // The pending delayed stop is cancelled here, and recording and playout are stopped
        // directly. isReject is set before the preview stops, so the resulting callbacks do not
        // reconnect while paused.
        mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);

        if (!AppUtils.isAudioDisabled())
        {
            SimplexAudioManager.getInstance().stopPlayout();
            SimplexAudioManager.getInstance().stopRecording();
        }

        isReject = true;

        VideoUtils.stopPreview(mDevice,videoView,flickerView,layout_record_state);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops the power helper and resets the session of every DeviceCommands object this page
        // owns.
        DevicePowerHelper.getInstance().stop();
        bindDeviceGetter.resetSession();
        videoChannelStateGetter.resetSession();
        audioChannelStateGetter.resetSession();
        flipVideoSetter.resetSession();
        controlSetter.resetSession();
        lightSetter.resetSession();
        brightnessSetter.resetSession();
        wakeupSetter.resetSession();
    }

    /**
     * Dispatches by view id, with the portrait and landscape twins sharing a branch. The overlay
     * panels (brightness, light modes, zoom, definition picker) close one another, so at most one
     * is open after any toggle here.
     */
    @Override
    public void onClick(View view)
    {
        if (view.getId()==R.id.n2)
        {
            zoomView.setVisibility(View.GONE);
            videoModeView.setVisibility(View.GONE);
            layout_light_mode.setVisibility(View.GONE);

            // Toggles the brightness panel after closing the other overlays.
            brightnessView.setVisibility(brightnessView.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
        }
        else if (view.getId()==R.id.K2)
        {
            // Each light button sends its own mode, 0, 1 or 2, to the current channel. The icons
            // are redrawn from the state in the reply, not from the button pressed, so they follow
            // the device if it reports a different mode.
            lightSetter.setDeviceHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, videoView.getFullScreenIndex(), new DeviceCommands.LightStateCallback() {
                @Override
                public void onLightStateResult(String deviceID, int channel, int resultCode, int state)
                {
                    mLightState = state;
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
        }
        else if (view.getId()==R.id.L2)
        {
            lightSetter.setDeviceHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 1, videoView.getFullScreenIndex(), new DeviceCommands.LightStateCallback() {
                @Override
                public void onLightStateResult(String deviceID, int channel, int resultCode, int state)
                {
                    mLightState = state;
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
        }
        else if (view.getId()==R.id.M2)
        {
            lightSetter.setDeviceHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 2, videoView.getFullScreenIndex(), new DeviceCommands.LightStateCallback() {
                @Override
                public void onLightStateResult(String deviceID, int channel, int resultCode, int state)
                {
                    mLightState = state;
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
        }
        else if (view.getId()==R.id.J2)
        {
            zoomView.setVisibility(View.GONE);
            videoModeView.setVisibility(View.GONE);
            brightnessView.setVisibility(View.GONE);

            // Toggles the light-mode row after closing the other overlays.
            if (layout_light_mode.getVisibility()==View.GONE)
            {
                layout_light_mode.setVisibility(View.VISIBLE);
            }
            else
            {
                layout_light_mode.setVisibility(View.GONE);
            }
        }
        else if (view.getId()==R.id.H5)
        {
            videoModeView.setVisibility(View.GONE);

            // Zoom is reached only from the landscape bar. Opening it closes the definition
            // picker.
            if (zoomView.getVisibility()==View.GONE)
            {
                zoomView.setVisibility(View.VISIBLE);
            }
            else
            {
                zoomView.setVisibility(View.GONE);
            }
        }
        else if (view.getId()==R.id.o7||view.getId()==R.id.s5)//旋转
        {
            // Only the requested orientation is set here; onConfigurationChanged holds the view
            // changes for each orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if (view.getId()==R.id.W5)//旋转
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if (view.getId()==R.id.r5||view.getId()==R.id.q5)//翻转
        {
            // Flip needs a selected channel. The icon state is read from image_flip's current
            // rotation, so a tap during a running turn toward 180 sees a value such as 90, not 0,
            // and turns both icons back to 0. The command is sent on every tap, and event 8 in the
            // reply shows a toast.
            if (videoView.getFullScreenIndex()!=-1)
            {
                if (image_flip.getRotation()==0)
                {
                    image_flip.animate().rotation(180);
                    image_flip2.animate().rotation(180);
                }
                else
                {
                    image_flip.animate().rotation(0);
                    image_flip2.animate().rotation(0);
                }

                flipVideoSetter.flipVideoFrame(mDevice.getDeviceId(), mDevice.getDevicePassword(), videoView.getFullScreenIndex(),new DeviceCommands.FlipVideoFrameListener() {
                    @Override
                    public void onEvent(String deviceID,int event)
                    {
                        if (event==8)
                        {
                            ToastHelper.showShortToast(mContext,R.string.x2);
                        }
                    }
                });
            }
        }
        else if (view.getId()==R.id.w5||view.getId()==R.id.v5)//清晰度
        {
            brightnessView.setVisibility(View.GONE);
            layout_light_mode.setVisibility(View.GONE);
            zoomView.setVisibility(View.GONE);

            //打开选择清晰度的view
            if (videoModeView.getVisibility() == View.GONE) {
                videoModeView.setVisibility(View.VISIBLE);
            } else {
                videoModeView.setVisibility(View.GONE);
            }
        }
        else if (view.getId()==R.id.k5||view.getId()==R.id.j5)//截图
        {
            // The callback posts all of its UI work to the main thread. On success the device's
            // unread local-image count is set to 1.
            VideoUtils.captureScaledScreenshot(mDevice.getDeviceId(), videoView.getFullScreenIndex(), mDevice.getDeviceType(), videoView.getRenderIndex(), new VideoUtils.ScreenshotCallback() {
                @Override
                public void onResult(boolean succeed) {
                    if (succeed) {
                        postMain(new Runnable() {
                            @Override
                            public void run() {
                                AppPrefs.getInstance().setLocalImageUnreadCount(mContext,mDevice.getDeviceId(), 1);
                                ToastHelper.showShortToast(mContext,R.string.m);
                            }
                        });
                    } else {
                        postMain(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showShortToast(mContext,R.string.l);
                            }
                        });
                    }
                }
            });
        }
        else if (view.getId()==R.id.F5||view.getId()==R.id.E5)//静音
        {
            // Mute toggles playout and both volume icons, then flips isMute. The same flag governs
            // playout on resume and after talk-back.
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
            isMute=!isMute;
        }
        else if (view.getId()==R.id.B5||view.getId()==R.id.A5)//录像
        {
            if (videoView.getFullScreenIndex()!=-1)
            {
                // JNat is asked whether the current channel is recording, so the button stops a
                // recording that is running and starts one otherwise.
                if (JNat.getInstance().isRecordMp4(mDevice.getDeviceId(), videoView.getFullScreenIndex()))//当前在录像,就停止
                {
                    flickerView.stop();
                    layout_record_state.setVisibility(View.GONE);

                    JNat.getInstance().stopRecordMp4(mDevice.getDeviceId(), videoView.getFullScreenIndex());
                }
                else//当前没有录像.开始录像
                {
                    // The indicator, the flicker and the unread count change only when
                    // startRecordMp4 returns true; on failure the UI stays as it was.
                    if (JNat.getInstance().startRecordMp4(mDevice.getDeviceId(),videoView.getFullScreenIndex(), ImageCache.getLocalRecordDir(),mDevice.getDeviceId()))
                    {
                        AppPrefs.getInstance().setLocalRecordUnreadCount(mContext,mDevice.getDeviceId(), 1);
                        layout_record_state.setVisibility(View.VISIBLE);

                        flickerView.start5();
                    }
                }
            }
        }
    }

    @Override
    public void onConnected(final String deviceID, int streamType, int channelCount, final byte[] data, int len)
    {
        // The connection data is stored on mDevice before wakeupChannel runs below, so the
        // capability checks there use this device's data.
        mDevice.setData(data, len);

        wakeupChannelView.setVisibility(View.VISIBLE);

        Log.e("qqq","rrrr  "+videoView.getFullScreenIndex());
        // The power helper starts for the current channel and reports changes through
        // onPowerChange.
        DevicePowerHelper.getInstance().setPowerChangeListener(this);
        DevicePowerHelper.getInstance().start3(mDevice.getDeviceId(),mDevice.getDevicePassword(),videoView.getFullScreenIndex());

        wakeupChannel(videoView.getFullScreenIndex());

        // Stream types 1, 2 and 3 rotate the top bar's right icon to 30, 0 and 50 degrees. Any
        // other value leaves its rotation as it was.
        if (streamType==1)
        {
            topBar.getIconRightView().animate().setDuration(0).rotation(30);
        }
        else if (streamType==2)
        {
            topBar.getIconRightView().animate().setDuration(0).rotation(0);
        }
        else if (streamType==3)
        {
            topBar.getIconRightView().animate().setDuration(0).rotation(50);
        }

        loadingView.setVisibility(View.GONE);
    }

    /**
     * Handles failure codes 8, 11, 12, 14 and 13 separately. Any other code retries the connection
     * unless the page is leaving and always shows a toast with the code appended.
     */
    @Override
    public void onConnectFailed(String deviceID,int resultCode)
    {
        // Code 8 asks for a new password. The password is saved to DeviceManager and the connection
        // retried; cancelling stops the preview and closes the page.
        if (resultCode == 8)
        {
            loadingView.setVisibility(View.GONE);

            DialogHelper.createInputDialogWithCancel(mContext,this.mContext.getString(R.string.o1),this.mContext.getString(R.string.R1),"", new DialogHelper.TextInputCallback() {
                @Override
                public void onInput(String text)
                {
                    mDevice.setDevicePassword(text);

                    // On this path the new password is stored through DeviceManager, which the
                    // code 14 path does not do.
                    DeviceManager.getInstance().updateDevice(mDevice);

                    loadingView.setVisibility(View.VISIBLE);
                    JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(),mDevice.getDeviceType()));
                }
            }, new DialogHelper.NegativeCallback() {
                @Override
                public void onNegative() {
                    isReject = true;
                    VideoUtils.stopPreview(mDevice,videoView,flickerView,layout_record_state);
                    finish();
                }
            });
        }
        else if(resultCode == 11)
        {
            // Code 11 only hides the spinner and shows a toast. The page stays open with no retry.
            loadingView.setVisibility(View.GONE);

            ToastHelper.showShortToast(mContext,R.string.e1);
        }
        else if(resultCode==12)
        {
            loadingView.setVisibility(View.GONE);

            // Code 12 closes the page only after the user confirms the dialog.
            DialogHelper.createConfirmDialog(mContext, R.string.x2, new DialogHelper.PositiveCallback() {
                @Override
                public void onPositive() {
                    isReject=true;
                    finish();
                }
            });
        }
        else if (resultCode==14)
        {
            loadingView.setVisibility(View.GONE);

            // Code 14 asks for a password and binds with it. On bind result 0 the password is set
            // on mDevice only, without saving to DeviceManager, before reconnecting. Result 2 and
            // any other result close the page.
            DialogHelper.createInputDialogWithCancel(mContext,this.mContext.getString(R.string.i), this.mContext.getString(R.string.X2),"", new DialogHelper.TextInputCallback() {
                @Override
                public void onInput(final String text) {

                    bindDeviceGetter.bindDevice(mDevice.getDeviceId(), text, new DeviceCommands.BindDeviceListener() {
                        @Override
                        public void onBindDevice(String deviceID, int resultCode, int errorCode, int state)
                        {
                            if (resultCode == 0) {
                                mDevice.setDevicePassword(text);
                                loadingView.setVisibility(View.VISIBLE);
                                JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));
                                ToastHelper.showShortToast(mContext,R.string.G2);
                            }
                            else if(resultCode==2)
                            {
                                ToastHelper.showShortToast(mContext, R.string.o1);

                                isReject=true;
                                finish();
                            }
                            else {
                                ToastHelper.showShortToast(mContext,R.string.F2);

                                isReject=true;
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
        }
        else if (resultCode==13)
        {
            // code 13 is ignored
        }
        else
        {
            // Any code not handled above, e.g. 5, shows the error text followed by ":5". It
            // reconnects only if the page is not leaving and the failure is for this page's
            // device.
            loadingView.setVisibility(View.GONE);

            if (!isReject)
            {
                if (mDevice.getDeviceId().equals(deviceID))
                {
                    loadingView.setVisibility(View.VISIBLE);
                    JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));
                }
            }

            ToastHelper.showShortToastText(mContext,mContext.getString(R.string.v0)+":"+resultCode);
        }
    }

    @Override
    public void onDisconnect(String deviceID)
    {
        // A disconnect closes the definition picker and rebinds the video view to the reported ID.
        // It reconnects only when the page is not leaving and the ID matches this device, and it
        // shows no toast.
        videoModeView.setVisibility(View.GONE);

        videoView.setDeviceId(deviceID);

        if (!isReject)
        {
            if (mDevice.getDeviceId().equals(deviceID))
            {
                loadingView.setVisibility(View.VISIBLE);
                JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));
            }
        }
    }

    @Override
    public void onVideoViewSizeChange(JVideoView view, String deviceID,int index, int width, int height)
    {
        // Only the frame width chooses the label: 1920 or 1280 picks L1, 640 picks g4. Height is
        // ignored, and both bars' labels are kept the same.
        if (width>=1280)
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

    @Override
    public void onFirstRenderVideo(String deviceID, int channel)
    {
        // The first frame triggers a snapshot, but only for this page's device. The loading view
        // is hidden whatever the ID.
        if (mDevice.getDeviceId().equals(deviceID))
        {
            VideoUtils.captureScreenshot(deviceID, channel, mDevice.getDeviceType(), videoView.getRenderIndex());
        }

        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onVideoViewSingleTap(JVideoView view, int index)
    {
        // A tap closes at most one overlay, checked in this order: zoom, definition picker,
        // brightness, light modes. The bottom bar toggles only when none is open and the screen is
        // in landscape; in portrait a tap with no overlay open does nothing.
        if (zoomView.getVisibility() == View.VISIBLE)
        {
            zoomView.setVisibility(View.GONE);
        }else if (videoModeView.getVisibility() == View.VISIBLE) { //如果清晰度试图显示就消失
            videoModeView.setVisibility(View.GONE);
        }else if (brightnessView.getVisibility() == View.VISIBLE) {
            brightnessView.setVisibility(View.GONE);
        }else if (layout_light_mode.getVisibility() == View.VISIBLE) {
            layout_light_mode.setVisibility(View.GONE);
        }else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            if (layout_bottom_bar.getVisibility()==View.GONE)
            {
                VideoUtils.animateLayoutVisibility(mContext,true,layout_bottom_bar);
            }
            else
            {
                VideoUtils.animateLayoutVisibility(mContext,false,layout_bottom_bar);
            }
        }
    }

    @Override
    public void onVideoViewDoubleTap(JVideoView view,int index)
    {
        // A double tap only asks the view to redo its layout.
        view.updateLayout();
    }

    @Override
    public void onVideoViewFling(JVideoView view, int direction, int x, int y)
    {

    }

    @Override
    public void onVideoPts(JVideoView view,long pts)
    {

    }

    @Override
    public void onBackPressed() {
        // Back first leaves landscape and stays on the page. In portrait it takes the same exit
        // path as the top bar's left button.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            isReject = true;
            VideoUtils.stopPreview(mDevice,videoView,flickerView,layout_record_state);
            finish();
        }
    }

    @Override
    public void onPowerChange()
    {
        Log.e("Video","onPowerChange");
        // Reads the reading for the channel shown now, not for the channel the helper was started
        // with, and applies the same negative-hides rule as wakeupChannel.
        if (DevicePowerHelper.getInstance().getPower(videoView.getFullScreenIndex())>=0)
        {
            powerView.setPower(DevicePowerHelper.getInstance().getPower(videoView.getFullScreenIndex()));
            powerView.setVisibility(View.VISIBLE);
        }
        else
        {
            powerView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the version reply for the settings button. Replies that come while no dialog is
     * pending, or that name another device, are dropped. Result 0 opens settings, 2 and any
     * unlisted result show a toast, and 8 asks for a password to bind with, unless isSupport is
     * true.
     */
    protected void onRetDeviceVersion(final String deviceID, int res, int channel, String verString, int accessLevel, boolean isSupport, long timeStamp)
    {
        if (mDialog!=null)
        {
            if (mDevice.getDeviceId().equals(deviceID))
            {
                mDialog.dismiss();
                mDialog =null;

                // On success, version, timestamp and access level are written to DeviceManager
                // before settings opens. The intent carries the stored device and the access
                // level.
                if (res==0)
                {
                    Log.e(TAG,"get device version:"+verString);
                    DeviceManager.getInstance().setDeviceUpdateTime(mDevice.getDeviceId(), JNat.getInstance().parseVersion(verString));
                    DeviceManager.getInstance().setDeviceTimestamp(mDevice.getDeviceId(),timeStamp);
                    DeviceManager.getInstance().setDeviceStatus(mDevice.getDeviceId(), accessLevel);

                    Intent intent = new Intent(mContext, DeviceSettingsActivity.class);
                    mDevice.setDeviceType(channel);
                    intent.putExtra("device", DeviceManager.getInstance().getDevice(mDevice.getDeviceId()));
                    intent.putExtra("accessLevel",accessLevel);
                    mContext.startActivity(intent);
                }
                else if (res==2)
                {
                    ToastHelper.showShortToast(mContext, R.string.o1);
                }
                else if (res==8)
                {
                    // The value in isSupport comes from the reply's locked argument. When it is
                    // false the user is asked for a password; when true only a confirmation dialog
                    // with no action is shown.
                    if (!isSupport)
                    {
                        DialogHelper.createInputDialog(mContext,mContext.getString( R.string.i) , mContext.getString(R.string.X2), "", new DialogHelper.TextInputCallback()
                        {
                            @Override
                            public void onInput(final String text)
                            {
                                // A new loading dialog replaces the dismissed one, so the bind
                                // reply can dismiss it, and dismissing it resets controlSetter's
                                // session as before.
                                mDialog = DialogHelper.createLoadingDialog(mContext);
                                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog)
                                    {
                                        controlSetter.resetSession();
                                    }
                                });

                                controlSetter.bindDevice(deviceID,text, new DeviceCommands.BindDeviceListener() {
                                    @Override
                                    public void onBindDevice(String deviceID,int result, int channel, int state)
                                    {
                                        // The dialog may already be gone, and the null check keeps
                                        // the reply from dismissing twice.
                                        if (mDialog!=null)
                                        {
                                            mDialog.dismiss();
                                            mDialog =null;
                                        }

                                        // Only result 0 saves the password, both on mDevice and
                                        // through DeviceManager. It does not reconnect or open
                                        // settings.
                                        if (result==0)
                                        {
                                            mDevice.setDevicePassword(text);
                                            DeviceManager.getInstance().updateDevice(mDevice);
                                            ToastHelper.showShortToast(mContext,R.string.G2);
                                        }
                                        else if(result==2)
                                        {
                                            ToastHelper.showShortToast(mContext, R.string.o1);
                                        }
                                        else
                                        {
                                            ToastHelper.showShortToast(mContext,R.string.F2);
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
                    ToastHelper.showShortToast(mContext,R.string.F2);
                }
            }
        }
    }
}
