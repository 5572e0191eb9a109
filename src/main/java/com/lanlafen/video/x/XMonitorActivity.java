/*
 * Live-view screen for one device, with push-to-talk audio and an optional outgoing camera stream.
 * On each resume adapterConnect sends a six-byte custom command with a new session id; a success
 * reply leads to JNat.connectTo, and the JVideoView listener callbacks (onConnected,
 * onConnectFailed, onDisconnect, onFirstRenderVideo) then drive the spinner, failure banner and
 * password or owner-bind dialogs. Turning the camera on through ToolsItemListener sends the call
 * command and feeds preview frames through previewCallback, which encodes them to H.264 and sends
 * them. Pause, Back in portrait, or a disconnect during a video call send the reject command once,
 * guarded by isReject, and release the camera.
 */
package com.lanlafen.video.x;

import app.util.CommonUtils;
import app.core.BroadcastHelper;
import app.core.CameraHelper;
import app.core.DevicePowerHelper;
import app.core.ImageCache;
import app.core.SimplexAudioManager;
import app.db.AppPrefs;
import app.device.DeviceInfo;
import app.device.DeviceManager;
import dialog.LoadingDialog;
import app.util2.AppUtils;
import app.util2.DeviceUrlBuilder;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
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
import com.lanlafen.video.widget.VoiceCallView;
import com.lanlafen.widget.FlickerView;
import com.lanlafen.widget.JLoadingView;
import com.lanlafen.widget.JTopBar;
import com.x.srihome.R;

import java.util.Locale;

public class XMonitorActivity extends BaseActivity implements JVideoView.VideoViewListener, SurfaceHolder.Callback
{
    /**
     * Log tag used only by the send-rate log in previewCallback.
     */
    private static final String TAG = "Video";

    /**
     * Device being viewed: taken from the launching intent, then replaced by DeviceManager's copy
     * when the version reply arrives, keeping the original's data bytes.
     */
    DeviceInfo          mDevice;
    LoadingDialog       mDialog;
    JTopBar             topBar;

    JTopRecyclerView    topRecyclerView;
    JLoadingView        loadingView;

    RelativeLayout      layout_connect_fail;
    TextView            text_connect_fail;

    CloudListAdapter2   mAdapter;
    /**
     * layout_page_top belongs to the portrait layout and layout_page_top2 to the landscape
     * overlay; onConfigurationChanged and setControlPageShow switch between them.
     */
    LinearLayout        layout_page_top, layout_page_top2;
    JVideoToolsView     videoToolsView;
    HorizontalScrollView layout_page_bottom;

    GridLayoutManager   mGridLayoutManager;

    JVideoView          videoView;
    RelativeLayout      layout_video;

    VoiceCallView       voiceCallView;

    MoveSurfaceView     moveSurfaceView;
    SurfaceHolder surfaceHolder;

    /**
     * Each control exists twice, once per page layout, and onClick handles both ids of a pair the
     * same way.
     */
    RelativeLayout      layout_button_capture, layout_button_capture2;
    RelativeLayout      layout_button_volume, layout_button_volume2;
    RelativeLayout      layout_button_record, layout_button_record2;
    RelativeLayout      layout_full_screen, layout_full_screen2;
    ImageView           image_volume, image_volume2;

    /**
     * Facing of the outgoing camera; the surface's button switches it, and previewCallback
     * compares it with 0, the back-camera constant, to choose encoder arguments.
     */
    int cameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * wakeupGetter carries the connect, call and reject commands, presetSetter the version query
     * and controlSetter the owner bind; all three are reset in onDestroy.
     */
    DeviceCommands      wakeupGetter = new DeviceCommands();
    DeviceCommands      presetSetter = new DeviceCommands();
    DeviceCommands      controlSetter = new DeviceCommands();

    /**
     * True once the current session has been ended or abandoned: adapterReject sends only while it
     * is false and onDisconnect reconnects only while it is false. onResume clears it.
     */
    boolean isReject = false;

    /**
     * Local speaker mute; while true, playout is not restarted on resume or after a push-to-talk
     * release.
     */
    boolean isMute = false;
    /**
     * Whether the outgoing camera is on; toggled by ToolsItemListener and cleared on pause, Back
     * and a disconnect during a video call.
     */
    boolean isCameraOpen = false;
    /**
     * Set in onConnected only when the camera was already on; it makes a later disconnect close
     * the screen instead of reconnecting and lets the landscape overlay show voiceCallView.
     */
    boolean isVideoCall = false;

    private Animation   anim_scale_in, anim_scale_out;

    /**
     * -1 until the version reply, then 1 or 0 from its newPlaybacked flag; ToolsItemListener picks
     * the playback screen from it.
     */
    int newPlaybackState = -1;

    Handler mDelayStopRecordHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted at push-to-talk release and removed at the next press, so a quick re-press keeps
     * recording running; when it runs it stops recording and resumes playout unless muted, and it
     * does nothing while AppUtils.isAudioBusy() is true.
     */
    private Runnable delayStopRecordRunnable = new Runnable() {
        @Override
        public void run() {
            if(AppUtils.isAudioBusy() == false)
            {
                SimplexAudioManager.getInstance().stopRecording();
                if(isMute == false)
                    SimplexAudioManager.getInstance().startPlayout();
            }
        }
    };

    LinearLayout layout_record_state;
    FlickerView flickerView;

    /**
     * Only the view-change action is registered; onReceiveBroadcast closes the screen on it.
     */
    @Override
    protected IntentFilter getFilter()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastHelper.Actions.videoViewChangeAction);

        return intentFilter;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent)
    {
        if(intent.getAction().equals(BroadcastHelper.Actions.videoViewChangeAction))
        {
            // The deviceID extra is read but not compared, so any broadcast with this action
            // closes the screen.
            String deviceID = intent.getStringExtra("deviceID");
            finish();
        }
    }

    @Override
    protected void onReceivedCustomCommand(String deviceID, byte[] data, int len)
    {
        // Bytes 2 and 3 form a big-endian 16-bit length, e.g. 0x01, 0x04 gives 256 + 4 = 260; a
        // zero length closes the screen. Reading data[3] needs at least four bytes.
        int length = (data[2] & 0xff) << 8 | data[3] & 0xff;
        if(length == 0)
        {
            finish();
        }
    }

    @Override
    protected void onCreate()
    {
        Window window = getWindow();
        // Lets the screen show over the lock screen, dismiss the keyguard, turn the display on and
        // keep it on while visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DeviceUrlBuilder.init();

        // The device arrives as a Serializable extra under "device"; initView and every command
        // below read it from mDevice.
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        setContentView(R.layout.v0);

        requestAudioPermission();
    }

    /**
     * Binds every view, sends tool-strip taps to ToolsItemListener, the camera surface's callbacks
     * to this activity and both VoiceCallViews to push-to-talk audio, then starts the version
     * query through initUIConfigs.
     */
    @Override
    protected void initView()
    {
        loadingView = (JLoadingView) findViewById(R.id.A7);

        layout_record_state = (LinearLayout) findViewById(R.id.c7);
        layout_record_state.setVisibility(View.GONE);
        flickerView = (FlickerView) findViewById(R.id.d4);

        topBar = (JTopBar) findViewById(R.id.C9);
        topBar.setTitle(mDevice.getDeviceName());

        // The settings button stays hidden until the version reply reports priority 1 or 2.
        topBar. setRightButtonHidden(true);
        topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final Intent deviceSettingsIntent = new Intent(mContext, DeviceSettingsActivity.class);

                {
                    // The settings screen gets DeviceManager's current copy of the device, while
                    // the access level comes from mDevice.
                    DeviceInfo dev = DeviceManager.getInstance().getDevice(mDevice.getDeviceId());
                    deviceSettingsIntent.putExtra("device", dev);
                    deviceSettingsIntent.putExtra("accessLevel", mDevice.getPriority());
                }


                mContext.startActivity(deviceSettingsIntent);
            }
        });

        mGridLayoutManager = new GridLayoutManager(mContext, 1);

        topRecyclerView = (JTopRecyclerView) findViewById(R.id.D9);
        topRecyclerView.getRecyclerView().setLayoutManager(mGridLayoutManager);

        mAdapter = new CloudListAdapter2(mContext, mDevice);
        topRecyclerView.getRecyclerView().setAdapter(mAdapter);

        {
            layout_video = (RelativeLayout) topRecyclerView.findViewById(R.id.p7);
            videoView = (JVideoView) topRecyclerView.findViewById(R.id.I9);
            videoView.setJVideoViewListener(this);
            ViewGroup.LayoutParams params2 = layout_video.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();
            // The video area gets a 16:9 height from the screen width with integer division, e.g.
            // 1080 px wide gives 1080 * 9 / 16 = 607 px.
            params2.height = dm.widthPixels * 9 /16;
            layout_video.setLayoutParams(params2);

            // The offset range runs from the video height plus 140 dp to half the screen height
            // plus 60 dp; landscape sets both ends to the full screen height.
            topRecyclerView.setOffsetRange(params2.height + CommonUtils.dpToPx(mContext, 140), dm.heightPixels/2 + CommonUtils.dpToPx(mContext, 60));
            topRecyclerView.getRecyclerView().setVisibility(View.INVISIBLE);
        }

        videoToolsView = (JVideoToolsView) findViewById(R.id.H9);
        layout_page_top = (LinearLayout) findViewById(R.id.L6);
        layout_page_top2 = (LinearLayout) findViewById(R.id.M6);
        layout_page_bottom = (HorizontalScrollView) findViewById(R.id.K6);

        // The listener reaches back into this activity's package-private fields.
        videoToolsView.setOnToolsItemClickListener(new ToolsItemListener(this));

        moveSurfaceView = (MoveSurfaceView) findViewById(R.id.H7);
        moveSurfaceView.setMoveEnable(true);
        // Media-overlay Z order draws the local camera surface above the video view's surface.
        moveSurfaceView.getSurfaceView().setZOrderMediaOverlay(true);

        surfaceHolder = moveSurfaceView.getSurfaceView().getHolder();
        // Push-buffer type is what the Camera preview API expects on old platforms; newer
        // platforms set it automatically and ignore this call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registers this activity so surfaceChanged restarts the preview while the camera is on
        // and surfaceDestroyed releases it.
        surfaceHolder.addCallback(this);
        moveSurfaceView.setVisibility(View.GONE);

        // The surface's button flips the camera facing and restarts the preview with the same 0 or
        // 90 rotation rule, asking the encoder for a fresh I-frame since the picture source
        // changed.
        moveSurfaceView. setOnMoveSurfaceViewlistener(new MoveSurfaceView.SurfaceClickListener()
        {
            @Override
            public void onButtonClick()
            {
                // switch between front and back camera
                if(cameraID == Camera.CameraInfo.CAMERA_FACING_FRONT)
                    cameraID = Camera.CameraInfo.CAMERA_FACING_BACK;
                else
                    cameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;
                needRequestIFrame = true;
                if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                {
                    CameraHelper.getInstance().startPreview(surfaceHolder, cameraID, 0, ImageFormat.YV12);
                }
                else
                {
                    CameraHelper.getInstance().startPreview(surfaceHolder, cameraID, 90, ImageFormat.YV12);
                }
                CameraHelper.getInstance().resumePreview(previewCallback);
            }
        });

        {
            ViewGroup.LayoutParams params2 = moveSurfaceView.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();
            params2.height = dm.widthPixels * 9 /16;
            moveSurfaceView.setLayoutParams(params2);

            CameraHelper.getInstance().resetSizes();
            // Preview size is capped at 640 by 640; surfaceChanged sets the same caps again before
            // each restart.
            CameraHelper.getInstance().setMaxWidth(640);
            CameraHelper.getInstance().setMaxHeight(640);
        }

        layout_button_capture = (RelativeLayout) findViewById(R.id.j5);
        layout_button_volume = (RelativeLayout) findViewById(R.id.E5);
        layout_button_record = (RelativeLayout) findViewById(R.id.A5);
        layout_full_screen = (RelativeLayout) findViewById(R.id.W5);

        layout_button_capture2 = (RelativeLayout) findViewById(R.id.k5);
        layout_button_volume2 = (RelativeLayout) findViewById(R.id.F5);
        layout_button_record2 = (RelativeLayout) findViewById(R.id.B5);
        layout_full_screen2 = (RelativeLayout) findViewById(R.id.X5);

        image_volume = (ImageView) findViewById(R.id.U4);
        image_volume2 = (ImageView) findViewById(R.id.V4);

        // This activity handles clicks for both sets of buttons and the failure banner; onClick
        // tells them apart by id.
        layout_button_capture.setOnClickListener(this);
        layout_button_volume.setOnClickListener(this);
        layout_button_record.setOnClickListener(this);
        layout_full_screen.setOnClickListener(this);

        layout_button_capture2.setOnClickListener(this);
        layout_button_volume2.setOnClickListener(this);
        layout_button_record2.setOnClickListener(this);
        layout_full_screen2.setOnClickListener(this);

        layout_connect_fail = (RelativeLayout) findViewById(R.id.L5);
        text_connect_fail = (TextView) findViewById(R.id.M8);
        layout_connect_fail.setOnClickListener(this);

        // Both VoiceCallViews, the one inside the top recycler view and the landscape overlay, get
        // identical push-to-talk handling; onConfigurationChanged copies calling state between
        // them.
        topRecyclerView.getVoiceCallView().setVoiceCallViewListener(new VoiceCallView.CallStateListener()
        {
            @Override
            public void onCallStarted()
            {

            }

            @Override
            public void onCallEnded()
            {

            }

            @Override
            public void onMuteEnabled()
            {
                // Enabling starts playout and recording together with the same recording arguments
                // push-to-talk uses.
                SimplexAudioManager.getInstance().startPlayout();
                SimplexAudioManager.getInstance().startRecording(mContext, 8000, 0);
            }

            @Override
            public void onMuteDisabled()
            {
                SimplexAudioManager.getInstance().stopRecording();
            }

            @Override
            public void onPressStart()
            {
                // Cancels a stop still pending from an earlier release, so recording is not cut
                // off just after it restarts.
                mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);

                // Playout stops while talking so only one direction runs at a time; nothing
                // changes while the audio is busy.
                if(AppUtils.isAudioBusy() == false)
                {
                    SimplexAudioManager.getInstance().stopPlayout();
                    SimplexAudioManager.getInstance().startRecording(mContext, 8000, 0);
                }
            }

            @Override
            public void onPressEnd()
            {
                // Posted with zero delay rather than run inline, so it executes on a later
                // main-loop pass and an immediate re-press can still remove it.
                mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable, 0);
            }
        });

        voiceCallView = (VoiceCallView) findViewById(R.id.N9);
        voiceCallView.setButtonSizes(50, 40, 10, true);
        voiceCallView.setStatusStyle(R.dimen.e, Color.parseColor("#EEEEEE"));
        // Hidden until landscape shows it during a video call.
        voiceCallView.setVisibility(View.INVISIBLE);

        voiceCallView.setVoiceCallViewListener(new VoiceCallView.CallStateListener()
        {
            @Override
            public void onCallStarted()
            {

            }

            @Override
            public void onCallEnded()
            {

            }

            @Override
            public void onMuteEnabled()
            {
                SimplexAudioManager.getInstance().startPlayout();
                SimplexAudioManager.getInstance().startRecording(mContext, 8000, 0);
            }

            @Override
            public void onMuteDisabled()
            {
                SimplexAudioManager.getInstance().stopRecording();
            }

            @Override
            public void onPressStart()
            {
                mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);

                if(AppUtils.isAudioBusy() == false)
                {
                    SimplexAudioManager.getInstance().stopPlayout();
                    SimplexAudioManager.getInstance().startRecording(mContext, 8000, 0);
                }
            }

            @Override
            public void onPressEnd()
            {
                mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable, 0);
            }
        });

        // Dragging is off, and the pan, light and preset tools are hidden while the camera tool is
        // enabled for the two-way call.
        videoView.setDragEnable(false);
        videoView.setRenderMode(0);

        videoToolsView.setCameraEnabled(true);
        videoToolsView.setPanShow(false);
        videoToolsView.setLightShow(false);
        videoToolsView.setPresetShow(false);

        initUIConfigs();
    }

    /**
     * Asks the device for its version; the reply updates DeviceManager, sets newPlaybackState,
     * refreshes mDevice and shows the settings button for priority 1 or 2. onConnectFailed runs it
     * again after a new password or a successful owner bind.
     */
    private void initUIConfigs()
    {
        presetSetter.getDeviceVersion(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.DeviceVersionCallback()
        {
            @Override
            public void onRecord(String deviceId, int result, int audioType, String version, int lightType, boolean powerDetectedType, long timestamp, boolean newPlaybacked)
            {
                if(result == 0)
                {
                    // true gives 1 (XPlaybackActivity), false gives 0 (XPlaybackActivity2).
                    newPlaybackState = newPlaybacked == true ? 1 : 0;

                    // Version, timestamp and status are written to DeviceManager before the device
                    // is fetched again below.
                    DeviceManager.getInstance().setDeviceUpdateTime(mDevice.getDeviceId(), JNat.getInstance().parseVersion(version));
                    DeviceManager.getInstance().setDeviceTimestamp(mDevice.getDeviceId(), timestamp);
                    DeviceManager.getInstance().setDeviceStatus(mDevice.getDeviceId(), lightType);

                    // The data bytes stored by onConnected are copied from the old mDevice onto
                    // the freshly fetched one, with length 0 when there are none.
                    byte[] data = mDevice.getData();
                    mDevice = DeviceManager.getInstance().getDevice(deviceId);
                    mDevice.setData(data, data == null ? 0 : data.length);

                    if(mDevice.getVersion() >= JNat.getInstance().parseVersion("9.1.1"))
                    {
                        int accessLevel = mDevice.getPriority();
                    }

                    if(mDevice.getPriority() == 1 || mDevice.getPriority() == 2)
                    {
                        topBar.setRightButtonHidden(false);
                    }
                    else
                    {
                        topBar. setRightButtonHidden(true);
                    }

                    {
                        // In right-to-left locales the tool strip scrolls to its far end after 100
                        // ms, once measured widths are available; e.g. a 900 px strip in a 600 px
                        // viewport scrolls to x = 300.
                        if(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL)
                        {
                            postMainDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    layout_page_bottom.smoothScrollTo(videoToolsView.getMeasuredWidth() - layout_page_bottom.getMeasuredWidth(), 0);
                                }
                            }, 100);
                        }
                    }
                }
            }

        });
    }

    /**
     * Stops audio unless busy, resets both call views, sends the reject command once and tears
     * down preview and camera. isReject stays true so onDisconnect does not reconnect until
     * onResume clears it.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        if(AppUtils.isAudioBusy() == false)
        {
            SimplexAudioManager.getInstance().stopPlayout();
            SimplexAudioManager.getInstance().stopRecording();
        }
        {
            voiceCallView.setCallingState(false, false);
            topRecyclerView.getVoiceCallView().setCallingState(false, false);
        }

        {
            adapterReject();
            isReject = true;
            isVideoCall = false;
            isCameraOpen = false;

            wakeupGetter.resetSession();

            videoToolsView.setVoiceEnabled(false);
            VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
            moveSurfaceView.setVisibility(View.GONE);
            moveSurfaceView.getSurfaceView().setVisibility(View.GONE);
            CameraHelper.getInstance().releaseCamera();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        DevicePowerHelper.getInstance().stop();
        // presetSetter and controlSetter are reset only here; wakeupGetter is also reset on pause
        // and rejection.
        wakeupGetter.resetSession();

        presetSetter.resetSession();
        controlSetter.resetSession();
    }

    /**
     * Every resume starts a fresh session: isReject is cleared so onDisconnect may reconnect, the
     * banner hides, the spinner shows and adapterConnect sends a new session id.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        isReject = false;
        mAdapter.notifyDataSetChanged();
        layout_connect_fail.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        adapterConnect();

        if(AppUtils.isAudioBusy() == false && isMute == false)
            SimplexAudioManager.getInstance().startPlayout();
    }

    /**
     * Sends the call command, six bytes: 0, command byte 1, then the session id big-endian, e.g.
     * id 0x12345678 gives 00 01 12 34 56 78. A new id is taken first so adapterReject later ends
     * this call. Success opens the media connection; any failure marks the session rejected, shows
     * a toast and closes the screen.
     */
    public void adapterCall()
    {
        // Casting the millisecond clock to int keeps its low 32 bits, so the id can be negative;
        // only its four bytes are sent.
        currentSessionID = (int) System.currentTimeMillis();
        wakeupGetter.setChannelOption(1000 * 2);
        byte [] callData = new byte[1+1+4];
        int idx = 0;
        // The first byte is always 0 and the second is the command byte: 1 here, 2 in
        // adapterConnect, 0 in adapterReject.
        callData[idx++] = (byte)  ((0 >> 8) & 0xff);
        callData[idx++] = (byte)  (1 & 0xff);
        // session id, big-endian
        callData[idx++] = (byte) ((currentSessionID >> 24) & 0xff);
        callData[idx++] = (byte) ((currentSessionID >> 16) & 0xff);
        callData[idx++] = (byte) ((currentSessionID >> 8) & 0xff);
        callData[idx++] = (byte) ((currentSessionID >> 0) & 0xff);

        wakeupGetter.sendDeviceCustomCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), callData, new DeviceCommands.ByteDataListener()
        {
            @Override
            public void onBytes(String id, int result, byte[] data)
            {
                if(result == 0)
                {
                    JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0);
                }
                else
                {
                    isReject = true;
                    ToastHelper.showShortToastText(mContext, "对方繁忙，呼叫失败");
                    finish();
                }
            }
        });
    }

    /**
     * Sends the connect command, the same six-byte layout as adapterCall with command byte 2. The
     * reply code picks the next step: 0 opens the media connection, 16 closes with a toast, 2 asks
     * for a password and retries, 8 reads the reply data and either closes or offers an owner
     * bind, and any other code shows the busy toast and closes. Every retry calls adapterConnect
     * again with a new session id.
     */
    public void adapterConnect()
    {
        currentSessionID = (int) System.currentTimeMillis();
        wakeupGetter.setChannelOption(1000 * 2);
        byte [] callData = new byte[1+1+4];
        int idx = 0;
        callData[idx++] = (byte)  ((0 >> 8) & 0xff);
        callData[idx++] = (byte)  (2 & 0xff);
        // session id, big-endian
        callData[idx++] = (byte) ((currentSessionID >> 24) & 0xff);
        callData[idx++] = (byte) ((currentSessionID >> 16) & 0xff);
        callData[idx++] = (byte) ((currentSessionID >> 8) & 0xff);
        callData[idx++] = (byte) ((currentSessionID >> 0) & 0xff);

        wakeupGetter.sendDeviceCustomCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), callData, new DeviceCommands.ByteDataListener()
        {
            @Override
            public void onBytes(String id, int result, byte[] data)
            {
                if(result == 0)
                {
                    JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0);
                }
                else if(result == 16)
                {
                    finish();
                    ToastHelper.showShortToast(mContext, R.string.R0);
                }
                else if(result == 2)
                {
                    loadingView.setVisibility(View.GONE);

                    DialogHelper.createInputDialogWithCancel(mContext, mContext.getString(R.string.o1), mContext.getString(R.string.R1), "", new DialogHelper.TextInputCallback()
                    {
                        @Override
                        public void onInput(String password)
                        {
                            // The typed password is saved on mDevice and in DeviceManager before
                            // the retry, so the retry sends it.
                            mDevice.setDevicePassword(password);
                            DeviceManager.getInstance().updateDevice(mDevice);

                            loadingView.setVisibility(View.VISIBLE);
                            adapterConnect();
                        }
                    }, new DialogHelper.NegativeCallback()
                    {
                        // Cancelling leaves the spinner hidden and the screen open without a
                        // connection.
                        @Override
                        public void onCancel()
                        {
                        }
                    });
                }
                else if(result == 8)
                {
                    loadingView.setVisibility(View.GONE);

                    // The reply data must hold at least two bytes; a second byte of 0x01 shows a
                    // toast and closes, any other value offers the owner-password bind.
                    byte priority = data[0];
                    byte sid1 = data[1];
                    if(sid1 == 0x01)
                    {
                        ToastHelper.showShortToast(mContext, R.string.x2);
                        finish();
                    }
                    else
                    {
                        DialogHelper.createInputDialogWithCancel(mContext, mContext.getString(R.string.i), mContext.getString(R.string.X2), "", new DialogHelper.TextInputCallback()
                        {
                            @Override
                            public void onInput(String newOwnerPassword)
                            {
                                // Only bind result 0 saves the password, on mDevice alone, and
                                // reconnects; result 2 and every other failure close the screen
                                // with different toasts.
                                controlSetter.bindDevice(mDevice.getDeviceId(), newOwnerPassword, new DeviceCommands.BindDeviceListener()
                                {
                                    @Override
                                    public void onBindDevice(String deviceId, int result, int lightState, int powerDetected)
                                    {
                                        if(result == 0)
                                        {
                                            mDevice.setDevicePassword(newOwnerPassword);
                                            loadingView.setVisibility(View.VISIBLE);
                                            adapterConnect();
                                        }
                                        else if(result == 2)
                                        {
                                            finish();
                                            ToastHelper.showShortToast(mContext, R.string.o1);
                                        }
                                        else
                                        {
                                            finish();
                                            ToastHelper.showShortToast(mContext, R.string.F2);
                                        }
                                    }
                                });

                            }
                        },
                                new DialogHelper.NegativeCallback()
                                {
                                    @Override
                                    public void onCancel()
                                    {
                                    }
                                });
                    }
                }
                else
                {
                    ToastHelper.showShortToastText(mContext, "对方繁忙，呼叫失败");
                    finish();
                }
            }
        });
    }

    /**
     * Runs once the media connection is up: stores the device's data bytes, selects audio stream 0
     * and hides the spinner and banner. If the camera was already on, the connection counts as a
     * video call, so isVideoCall is set, an I-frame is requested and voice is enabled.
     */
    @Override
    public void onConnected(String remoteAddress, int channel, int deviceType, byte[] data, int len)
    {
        mDevice.setData(data, len);

        SimplexAudioManager.getInstance().setStreamId(0);

        layout_connect_fail.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        if(isCameraOpen)
        {
            isVideoCall = true;
            needRequestIFrame = true;
            videoToolsView.setVoiceEnabled(true);
        }

        // The settings icon is rotated instantly by channel: 1 to 30°, 2 to 0°, 3 to 50°; other
        // channels leave it as it was.
        if(channel == 1)
        {
            topBar.getIconRightView().animate().setDuration(0).rotation(30);
        }
        else if(channel == 2)
        {
            topBar.getIconRightView().animate().setDuration(0).rotation(0);
        }
        else if(channel == 3)
        {
            topBar.getIconRightView().animate().setDuration(0).rotation(50);
        }

        {
            // Repeats the right-to-left tool-strip scroll from initUIConfigs.
            if(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL)
            {
                postMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout_page_bottom.smoothScrollTo(videoToolsView.getMeasuredWidth() - layout_page_bottom.getMeasuredWidth(), 0);
                    }
                }, 100);
            }
        }
    }

    /**
     * Status 8 asks for a password, 11 shows a fixed banner, 12 a confirm-and-close dialog, 0x0e
     * an owner bind, 0x0d nothing, and any other code the generic banner with the code appended.
     */
    @Override
    public void onConnectFailed(String peerID, int statusCode)
    {
        if(statusCode == 8)
        {
            loadingView.setVisibility(View.GONE);

            DialogHelper.createInputDialogWithCancel(mContext, mContext.getString(R.string.o1), mContext.getString(R.string.R1), "", new DialogHelper.TextInputCallback()
            {
                @Override
                public void onInput(String password)
                {
                    mDevice.setDevicePassword(password);
                    DeviceManager.getInstance().updateDevice(mDevice);

                    loadingView.setVisibility(View.VISIBLE);
                    adapterConnect();

                    // Unlike adapterConnect's result-2 path, this retry also reruns the version
                    // query.
                    initUIConfigs();
                }
            }, new DialogHelper.NegativeCallback()
            {
                @Override
                public void onCancel()
                {
                    // Cancelling gives up: marking the session rejected keeps onDisconnect from
                    // reconnecting before the preview stops and the screen closes.
                    isReject = true;

                    wakeupGetter.resetSession();
                    VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
                    finish();
                }
            });
        }
        else if(statusCode == 11)
        {
            // The banner stays until tapped; onClick then hides it and retries adapterConnect.
            loadingView.setVisibility(View.GONE);
            layout_connect_fail.setVisibility(View.VISIBLE);
            text_connect_fail.setText(R.string.e1);
        }
        else if(statusCode == 12)
        {
            loadingView.setVisibility(View.GONE);

            // Confirming marks the session rejected and closes the screen.
            DialogHelper.createConfirmDialog(mContext, R.string.x2, new DialogHelper.PositiveCallback() {
                @Override
                public void onConfirm() {
                    isReject = true;
                    finish();
                }
            });
        }
        else if(statusCode == 0x0e)
        {
            // Same owner-password bind as in adapterConnect. Here a successful bind also refreshes
            // the device state.
            loadingView.setVisibility(View.GONE);

            DialogHelper.createInputDialogWithCancel(mContext, mContext.getString(R.string.i), mContext.getString(R.string.X2), "", new DialogHelper.TextInputCallback()
            {
                @Override
                public void onInput(String newOwnerPassword)
                {
                    controlSetter.bindDevice(mDevice.getDeviceId(), newOwnerPassword, new DeviceCommands.BindDeviceListener()
                    {
                        @Override
                        public void onBindDevice(String deviceId, int result, int lightState, int powerDetected)
                        {
                            // Unlike adapterConnect's bind, failures here also set isReject before
                            // closing.
                            if(result == 0)
                            {
                                mDevice.setDevicePassword(newOwnerPassword);
                                initUIConfigs();
                                loadingView.setVisibility(View.VISIBLE);
                                adapterConnect();

                                DeviceManager.getInstance().setDeviceStatus(mDevice.getDeviceId(), lightState);
                            }
                            else if(result == 2)
                            {
                                ToastHelper.showShortToast(mContext, R.string.o1);

                                isReject = true;
                                finish();
                            }
                            else
                            {
                                ToastHelper.showShortToast(mContext, R.string.F2);

                                isReject = true;
                                finish();
                            }
                        }
                    });

                }
            },  new DialogHelper.NegativeCallback()
            {
                @Override
                public void onCancel()
                {
                    // Cancelling the bind closes the screen as rejected.
                    isReject = true;
                    finish();
                }
            });
        }
        else if(statusCode != 0x0d)
        {
            // 0x0d is the one code with no visible effect; every other unlisted code shows the
            // banner text followed by the code, e.g. status 5 appends ":5".
            loadingView.setVisibility(View.GONE);
            layout_connect_fail.setVisibility(View.VISIBLE);
            text_connect_fail.setText(mContext.getString(R.string.v0) + ":" + statusCode);
        }
    }

    /**
     * During a video call a disconnect ends everything: camera off, reject command sent once,
     * preview and camera torn down, screen closed. Otherwise it reconnects only while the session
     * is not rejected, the camera is off and the peer id matches this device.
     */
    @Override
    public void onDisconnect(String peerID)
    {
        videoView.setDeviceId(peerID);
        if(isVideoCall)
        {
            {
                isCameraOpen = false;

                adapterReject();
                VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
                moveSurfaceView.setVisibility(View.GONE);
                moveSurfaceView.getSurfaceView().setVisibility(View.GONE);
                CameraHelper.getInstance().releaseCamera();

                finish();
            }
        }
        else
        {
            if(isReject == false && isCameraOpen == false)
            {
                if(mDevice.getDeviceId().equals(peerID))
                {
                    loadingView.setVisibility(View.VISIBLE);
                    adapterConnect();
                }
            }
        }
    }

    /**
     * Only this device's first frame triggers the screenshot, but the spinner hides for any peer.
     */
    @Override
    public void onFirstRenderVideo(String peerID, int channel)
    {
        if(mDevice.getDeviceId().equals(peerID))
        {
            VideoUtils.captureScreenshot(peerID, channel, mDevice.getDeviceType(), videoView.getRenderIndex());
        }
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onVideoPts(JVideoView videoView, long pts)
    {

    }

    /**
     * Only landscape reacts; a tap toggles the overlay controls, using layout_page_top2's
     * visibility as the current state.
     */
    @Override
    public void onVideoViewSingleTap(JVideoView videoView, int channel)
    {
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            if(layout_page_top2.getVisibility() == View.GONE)
            {
                setControlPageShow(true);
            }
            else
            {
                setControlPageShow(false);
            }
        }
    }

    @Override
    public void onVideoViewDoubleTap(JVideoView videoView, int channel)
    {
        videoView.updateLayout();
    }

    @Override
    public void onVideoViewFling(JVideoView videoView, int direction, int velocityX, int velocityY)
    {

    }

    @Override
    public void onVideoViewVisitorNumberChange(JVideoView videoView, String deviceID, int visitorNumber)
    {

    }

    @Override
    public void onVideoViewSizeChange(JVideoView videoView, String deviceID, int index, int width, int height)
    {
    }

    /**
     * Fades the landscape overlay in over 200 ms or out over 100 ms. Showing does nothing unless
     * layout_page_top2 is GONE and hiding does nothing unless it is VISIBLE; the views become
     * visible before the fade-in but GONE only when the fade-out ends. voiceCallView fades along
     * with it but is made visible only during a video call.
     */
    public void setControlPageShow(boolean show)
    {
        if(anim_scale_in == null)
        {
            anim_scale_in = AnimationUtils.loadAnimation(mContext, R.anim.a);
            anim_scale_out = AnimationUtils.loadAnimation(mContext, R.anim.b);
        }

        if(show)
        {
            if(layout_page_top2.getVisibility() == View.GONE)
            {
                layout_page_top2.setVisibility(View.VISIBLE);
                if(isVideoCall)
                    voiceCallView.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(layout_page_top2, "alpha", 0f, 1f).setDuration(200).start();
                ObjectAnimator.ofFloat(voiceCallView, "alpha", 0f, 1f).setDuration(200).start();
            }
        }
        else
        {
            if(layout_page_top2.getVisibility() == View.VISIBLE)
            {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layout_page_top2, "alpha", 1f, 0f).setDuration(100);
                {
                    ObjectAnimator.ofFloat(voiceCallView, "alpha", 1f, 0f).setDuration(100).start();
                }

                objectAnimator.addListener(new Animator.AnimatorListener()
                {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        layout_page_top2.setVisibility(View.GONE);
                        voiceCallView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation)
                    {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation)
                    {

                    }
                });

                objectAnimator.start();
            }
        }
    }

    /**
     * Re-lays out the screen for the new orientation: landscape goes fullscreen, hides the top bar
     * and portrait controls, makes the video and camera surface full height and shows the overlay;
     * portrait restores the 16:9 sizes and bars and hides the overlay. On each switch the calling
     * state is copied from the call view being hidden to the one being shown.
     */
    @Override
    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if(config.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);


            topBar.setVisibility(View.GONE);

            ViewGroup.LayoutParams params2 = layout_video.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();
            // In landscape heightPixels is the short side, so the video fills the screen height
            // and both offset-range ends equal it.
            params2.height = dm.heightPixels;
            layout_video.setLayoutParams(params2);
            topRecyclerView.setOffsetRange(params2.height, params2.height);

            layout_page_top.setVisibility(View.GONE);
            layout_page_bottom.setVisibility(View.GONE);

            {
                ViewGroup.LayoutParams params3 = moveSurfaceView.getLayoutParams();
                params3.height = dm.heightPixels;
                moveSurfaceView.setLayoutParams(params3);
            }

            setControlPageShow(true);
            if(isVideoCall)
                voiceCallView.setVisibility(View.VISIBLE);
            // Copies the recycler view's call state into the overlay, so an ongoing talk carries
            // over.
            voiceCallView.setCallingState(topRecyclerView.getVoiceCallView().isCalling(), topRecyclerView.getVoiceCallView().isSpeakerMode());

            {
                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) voiceCallView.getLayoutParams();
                // The overlay call view takes half the screen height, e.g. 540 px on a screen 1080
                // px tall.
                params3.height = dm.heightPixels/2;
                voiceCallView.setLayoutParams(params3);
            }
        }
        else
        {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            topBar.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params2 = layout_video.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();
            params2.height = dm.widthPixels * 9 /16;
            layout_video.setLayoutParams(params2);
            // Same 16:9 height and offset range as initView.
            topRecyclerView.setOffsetRange(params2.height + CommonUtils.dpToPx(mContext, 140), dm.heightPixels/2 + CommonUtils.dpToPx(mContext, 60));

            layout_page_top.setVisibility(View.VISIBLE);
            layout_page_bottom.setVisibility(View.VISIBLE);

            setControlPageShow(false);

            {
                ViewGroup.LayoutParams params3 = moveSurfaceView.getLayoutParams();
                params3.height = dm.widthPixels * 9 /16;
                moveSurfaceView.setLayoutParams(params3);
            }

            voiceCallView.setVisibility(View.GONE);
            // Copies the overlay's call state back into the recycler view's call view.
            topRecyclerView.getVoiceCallView().setCallingState(voiceCallView.isCalling(), voiceCallView.isSpeakerMode());
        }

        {
            moveSurfaceView.setOrientation(mContext.getResources().getConfiguration().orientation);
            // The camera surface stays GONE while the camera is off.
            if(isCameraOpen == false)
                moveSurfaceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
    }

    /**
     * Restarts the preview with the same 640 caps and 0 or 90 rotation rule, but only while the
     * camera is on; surface changes with the camera off are ignored.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        if(isCameraOpen)
        {
            CameraHelper.getInstance().setMaxWidth(640);
            CameraHelper.getInstance().setMaxHeight(640);

            needRequestIFrame = true;
            if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                CameraHelper.getInstance().startPreview(surfaceHolder, cameraID, 0, ImageFormat.YV12);
            }
            else
            {
                CameraHelper.getInstance().startPreview(surfaceHolder, cameraID, 90, ImageFormat.YV12);
            }
            CameraHelper.getInstance().resumePreview(previewCallback);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Releases the camera whenever the surface goes away, even if isCameraOpen is still true;
        // surfaceChanged restarts it once a surface comes back.
        CameraHelper.getInstance().releaseCamera();
    }

    /**
     * In landscape Back only returns to portrait; in portrait it turns the camera off, sends the
     * reject command once, tears down preview and camera and closes.
     */
    @Override
    public void onBackPressed()
    {
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            isCameraOpen = false;

            wakeupGetter.resetSession();

            adapterReject();
            VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
            moveSurfaceView.setVisibility(View.GONE);
            moveSurfaceView.getSurfaceView().setVisibility(View.GONE);
            CameraHelper.getInstance().releaseCamera();

            finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Tapping the failure banner retries with a new session id.
        if(v.getId() == R.id.L5)
        {
            loadingView.setVisibility(View.VISIBLE);
            layout_connect_fail.setVisibility(View.GONE);

            adapterConnect();
        }
        else if(v.getId() == R.id.o7 || v.getId() == R.id.X5)
        {
            // The landscape full-screen button and R.id.o7 return to portrait, while the portrait
            // one switches to landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if(v.getId() == R.id.W5)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if(v.getId() == R.id.k5 || v.getId() == R.id.j5)
        {
            // The result goes through postMain, so the unread count and toasts run on the main
            // thread whatever thread the callback uses.
            VideoUtils.captureScaledScreenshot(mDevice.getDeviceId(), 0, mDevice.getDeviceType(), videoView.getRenderIndex(), new VideoUtils.ScreenshotCallback()
            {
                @Override
                public void onResult(boolean success)
                {
                    if (success)
                    {
                        postMain(new Runnable() {
                            @Override
                            public void run() {
                                // Sets this device's local image unread count to 1.
                                AppPrefs.getInstance().setLocalImageUnreadCount(mContext, mDevice.getDeviceId(), 1);
                                ToastHelper.showShortToast(mContext, R.string.m);
                            }
                        });
                    }
                    else
                    {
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
        else if(v.getId() == R.id.F5 || v.getId() == R.id.E5)
        {
            // Mute toggles playout only and swaps both volume icons together; recording is
            // untouched.
            if(isMute)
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

            isMute = !isMute;
        }
        else if(v.getId() == R.id.B5 || v.getId() == R.id.A5)
        {
            // The toggle follows JNat's own recording state for channel 0, not a field here; a
            // failed start leaves the indicator hidden and the unread count unchanged.
            if(JNat.getInstance().isRecordMp4(mDevice.getDeviceId(), 0))
            {
                flickerView.stop();
                layout_record_state.setVisibility(View.GONE);
                JNat.getInstance().stopRecordMp4(mDevice.getDeviceId(), 0);
            }
            else
            {
                boolean startSuccess = JNat.getInstance().startRecordMp4(mDevice.getDeviceId(), 0, ImageCache.getLocalRecordDir(), mDevice.getDeviceId());
                if(startSuccess)
                {
                    AppPrefs.getInstance().setLocalRecordUnreadCount(mContext, mDevice.getDeviceId(), 1);
                    layout_record_state.setVisibility(View.VISIBLE);
                    flickerView.start5();
                }
            }
        }
    }

    /**
     * Counts preview frames; previewCallback skips those whose count is a multiple of 4.
     */
    int encodeFrameRateCount = 0;

    /**
     * Session id of the latest connect or call command; adapterReject reuses it, so the reject
     * carries the id of the last command sent.
     */
    int currentSessionID = 0;

    /**
     * Encoded bytes sent since the last rate log; reset every 5 s.
     */
    int sendDataSize = 0;
    long lastPrintTimestamp = 0;

    /**
     * Sends command byte 0 with the current session id at most once until onResume clears
     * isReject. The session is reset and the live preview stopped before the send, which has no
     * reply listener.
     */
    final void adapterReject()
    {
        if(isReject == false)
        {
            isReject = true;

            wakeupGetter.resetSession();
            VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);

            byte [] callData = new byte[1+1+4];
            int idx = 0;
            callData[idx++] = (byte)  ((0 >> 8) & 0xff);
            callData[idx++] = (byte)  (0 & 0xff);
            // session id, big-endian
            callData[idx++] = (byte) ((currentSessionID >> 24) & 0xff);
            callData[idx++] = (byte) ((currentSessionID >> 16) & 0xff);
            callData[idx++] = (byte) ((currentSessionID >> 8) & 0xff);
            callData[idx++] = (byte) ((currentSessionID >> 0) & 0xff);
            wakeupGetter.sendCustomCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), callData);
        }
    }

    /**
     * Set wherever the camera starts, restarts or a video call begins; previewCallback passes it
     * to the encoder on the next encoded frame and then clears it.
     */
    boolean needRequestIFrame = true;
    int encodeFrameRateTimeval = 0;
    // encodes camera preview frames (skipping every 4th) and sends them to the device
    Camera.PreviewCallback previewCallback=new Camera.PreviewCallback()
    {
        @Override
        public void onPreviewFrame(final byte[] data, Camera camera)
        {
            int width = CameraHelper.getInstance().getPreviewWidth();
            int height = CameraHelper.getInstance().getPreviewHeight();

            long rtp = System.currentTimeMillis();
            encodeFrameRateCount++;

            rtp = System.currentTimeMillis();

            // Three of every four frames are encoded; e.g. a 20 fps camera sends about 15 frames
            // per second, the rate passed with each buffer.
            if(encodeFrameRateCount%4 != 0)
            {
                // Sized for a 4:2:0 frame, e.g. 640x480 needs 640 * 480 * 3 / 2 = 460800 bytes.
                byte [] outData = new byte[width*height*3/2];
                int sentFrameRate = 15;
                int ret = 0;
                // cameraID 0 is the back camera. Portrait and landscape calls differ in swapping
                // the 240 and 320 arguments and in the argument after them: 1 for back and 3 for
                // front in portrait, 0 for both in landscape.
                if(cameraID == 0)//back camera
                {
                    if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    {
                        ret = JNat.getInstance().encodeYuvToH264(data, data.length, width, height, outData, 640, 480, 240, 320, 1, needRequestIFrame);
                    }
                    else
                    {
                        ret = JNat.getInstance().encodeYuvToH264(data, data.length, width, height, outData, 640, 480, 320, 240, 0, needRequestIFrame);
                    }
                }
                else
                {
                    if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    {
                        ret = JNat.getInstance().encodeYuvToH264(data, data.length, width, height, outData, 640, 480, 240, 320, 3, needRequestIFrame);
                    }
                    else
                    {
                        ret = JNat.getInstance().encodeYuvToH264(data, data.length, width, height, outData, 640, 480, 320, 240, 0, needRequestIFrame);
                    }
                }

                // Cleared after the first encoded frame whatever ret is, so a failed encode does
                // not ask again.
                if (needRequestIFrame)
                    needRequestIFrame = false;

                // ret is the encoded length; only positive results are counted and sent.
                if(ret > 0)
                {
                    sendDataSize += ret;

                    JNat.getInstance().sendVideoBuffer(0, outData, ret, width, height, sentFrameRate, 1);
                }
            }

            long now = System.currentTimeMillis();
            // Every 5 s the byte count is logged as KB per second and reset, e.g. 512000 bytes
            // gives 512000 / 5 / 1024 = 100.
            if(now - lastPrintTimestamp > 5000)
            {
                lastPrintTimestamp = now;
                Log.e(TAG, "net rate:" + sendDataSize/5/1024 + "KB");
                sendDataSize = 0;
            }
        }
    };
}
