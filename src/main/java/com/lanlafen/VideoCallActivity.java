/*
 * Runs an outgoing video call screen for the device passed in the intent. Once the views are
 * bound, a custom command carrying a session header goes to the device. A zero reply opens a JNat
 * media connection, and any other reply shows a toast and closes the screen. The camera preview
 * starts whenever the overlay surface changes, and its frame callback times frames and shrinks the
 * preview when they are slow. Hanging up, pausing and a disconnect all end in finish, and reject
 * sends the closing command at most once.
 */
package com.lanlafen;

import app.util2.ToastHelper;
import app.util2.AppUtils;
import app.device.DeviceInfo;

import app.core.SimplexAudioManager;
import app.core.CameraHelper;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.core.JNat;
import com.lanlafen.core.JVideoView;
import com.x.srihome.R;

/**
 * Implements VideoViewListener to get connection events from the remote video view, and
 * SurfaceHolder.Callback to tie the camera's lifetime to the local preview surface.
 */
public class VideoCallActivity extends BaseActivity implements JVideoView.VideoViewListener, SurfaceHolder.Callback {

    private final String TAG = "jni-VideoCall";
    DeviceInfo mDevice;
    JVideoView videoView;
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;

    /**
     * Camera index that the switch button toggles between 0 and 1. It starts at 1 and is reused on
     * every preview restart.
     */
    int cameraID = 1;
    /**
     * isMute tracks speaker playout and isSpeak tracks microphone recording, matching the audio
     * that onResume starts.
     */
    boolean isMute = false, isSpeak = true;
    RelativeLayout button_hungup;
    RelativeLayout button_volume;
    RelativeLayout button_voice;
    RelativeLayout button_change_camera;

    ImageView image_volume;
    ImageView image_voice;

    /**
     * Frame count and summed milliseconds for the slow-frame check. Both go back to zero whenever
     * the preview shrinks, so the next four frames are measured at the new size.
     */
    int encodeFrameRateCount = 0;
    int encodeFrameRateTimeval = 0;

    /**
     * Set by the first reject call so the closing command goes out at most once, even though
     * hang-up and the onPause that follows both call reject.
     */
    boolean isReject = false;
    boolean needRequestIFrame = true;

    DeviceCommands videoCallGetter = new DeviceCommands();

    /**
     * Same value tags both the call header and the closing reply.
     */
    int currentSessionID = 0;
    int sendDataSize = 0;
    /**
     * Starts at zero, so the first preview frame always logs the rate and opens a five-second
     * window.
     */
    long lastPrintTimestamp = 0;

    @Override
    protected void onCreate() {
        // These flags let the call screen show over the lock screen, wake the display and keep it
        // on.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // The device extra is required, because initView and reject read its id and password
        // directly.
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        setContentView(R.layout.activity_video_call);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Audio is stopped here too, because onPause leaves it running when background audio is
        // enabled.
        SimplexAudioManager.getInstance().stopPlayout();
        SimplexAudioManager.getInstance().stopRecording();
        videoView.setActiveChannel(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Capture at 8000 Hz and playout start on every resume, whatever the mute and microphone
        // toggles were set to.
        SimplexAudioManager.getInstance().startRecording(mContext, 8000, 0);
        SimplexAudioManager.getInstance().startPlayout();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!AppUtils.isBackgroundAudioEnabled()) {
            SimplexAudioManager.getInstance().stopPlayout();
            SimplexAudioManager.getInstance().stopRecording();
        }
        // Leaving the screen always ends the call, even when background audio keeps playback and
        // recording running until onDestroy.
        reject();
        finish();
    }

    @Override
    protected void initView() {
        videoView = (JVideoView) findViewById(R.id.video_view);
        videoView.setJVideoViewListener(this);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        // Draws the small local preview surface above the remote video surface within the window.
        surfaceView.setZOrderMediaOverlay(true);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
        button_hungup = (RelativeLayout) findViewById(R.id.button_hungup);
        button_hungup.setOnClickListener(this);
        button_volume = (RelativeLayout) findViewById(R.id.button_volume);
        image_volume = (ImageView) findViewById(R.id.image_volume);
        button_volume.setOnClickListener(this);
        button_voice = (RelativeLayout) findViewById(R.id.button_voice);
        image_voice = (ImageView) findViewById(R.id.image_voice);
        button_voice.setOnClickListener(this);
        button_change_camera = (RelativeLayout) findViewById(R.id.button_change_camera);
        button_change_camera.setOnClickListener(this);

        // Reset before any preview starts, since the slow-frame check lowers the helper's maximum
        // size.
        CameraHelper.getInstance().resetSizes();

        // The cast keeps only the low 32 bits of the clock, so the value may be negative. The 0xff
        // masks below still split it into four big-endian bytes.
        currentSessionID = (int) System.currentTimeMillis();
        videoCallGetter.setChannelOption(2000);
        // Request header is two bytes 0,1 followed by the session id, big-endian. For id
        // 0x12345678 it is {0,1,0x12,0x34,0x56,0x78}. reject sends the same layout starting 0,0.
        byte[] head = new byte[] {0, 1, (byte) (currentSessionID >> 24 & 0xff), (byte) (currentSessionID >> 16 & 0xff), (byte) (currentSessionID >> 8 & 0xff), (byte) (currentSessionID & 0xff)};
        videoCallGetter.sendDeviceCustomCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), head, new DeviceCommands.ByteDataListener() {
            @Override
            public void onBytes(String message, int ret, byte[] body) {
                // A zero result opens the media connection. Any other value shows a busy,
                // call-failed toast and closes the screen.
                if (ret == 0) {
                    JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0);
                } else {
                    ToastHelper.showShortToastText(mContext, "对方繁忙，呼叫失败");
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_change_camera) {
            // Flips between cameras 0 and 1, restarts the preview with the callback attached
            // again, and raises the keyframe flag for the new camera.
            if (cameraID == 0) {
                cameraID = 1;
            } else {
                cameraID = 0;
            }
            CameraHelper.getInstance().startPreview(surfaceHolder, cameraID, 0, ImageFormat.YV12);
            CameraHelper.getInstance().resumePreview(previewCallback);
            needRequestIFrame = true;

        } else if (id == R.id.button_hungup) {
            reject();
            finish();
        } else if (id == R.id.button_volume) {
            // The icon shows the state being entered, then isMute flips. Starting unmuted, playout
            // stops and the off icon appears.
            if (isMute) {
                SimplexAudioManager.getInstance().startPlayout();
                image_volume.setImageResource(R.drawable.ic_volume_on);
            } else {
                SimplexAudioManager.getInstance().stopPlayout();
                image_volume.setImageResource(R.drawable.ic_volume_off);
            }
            isMute = !isMute;
        } else if (id == R.id.button_voice) {
            // 切换麦克风
            if (!isSpeak) {
                SimplexAudioManager.getInstance().startRecording(mContext, 8000, 0);
                image_voice.setImageResource(R.drawable.ic_voice_on);
            } else {
                SimplexAudioManager.getInstance().stopRecording();
                image_voice.setImageResource(R.drawable.ic_voice_off);
            }
            isSpeak = !isSpeak;
        }
    }

    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            int videoWidth = CameraHelper.getInstance().getPreviewWidth(), videoHeight = CameraHelper.getInstance().getPreviewHeight();
            // Sized for a 4:2:0 frame, so 640x480 gives 460800 bytes.
            byte[] dstdata = new byte[videoWidth * videoHeight * 3 / 2];
            long start = System.currentTimeMillis();

            if (needRequestIFrame) {
                needRequestIFrame = false;
            }

            long timeval = System.currentTimeMillis() - start;
            encodeFrameRateCount++;
            encodeFrameRateTimeval += timeval;
            // Only the first four frames of each measuring round are logged.
            if (encodeFrameRateCount <= 4) {
                Log.e(TAG, "encode timeval:" + timeval + "ms");
            }
            // 编码过慢时缩小预览尺寸
            if (encodeFrameRateCount == 4 && (encodeFrameRateTimeval / 4) > 65 &&
                    videoWidth * videoHeight > CameraHelper.getInstance().getMinWidth() * CameraHelper.getInstance().getMinHeight()) {
                // After four frames, an average over 65 ms shrinks the preview unless it is
                // already at the minimum area. For example, 1280x720 at 80 ms caps the maximum at
                // 1279x719 and restarts the preview. If the average stays within 65 ms, the count
                // passes 4 and this check does not run again at that size.
                encodeFrameRateCount = 0;
                encodeFrameRateTimeval = 0;
                CameraHelper.getInstance().setMaxWidth(videoWidth - 1);
                CameraHelper.getInstance().setMaxHeight(videoHeight - 1);
                CameraHelper.getInstance().startPreview(surfaceHolder, cameraID, 0, ImageFormat.YV12);
                CameraHelper.getInstance().resumePreview(previewCallback);
            }

            long currentTimestamp = System.currentTimeMillis();
            // Every five seconds the byte total becomes a per-second figure and is cleared, so
            // 512000 bytes logs 100 KB.
            if (currentTimestamp - lastPrintTimestamp > 5000) {
                lastPrintTimestamp = currentTimestamp;
                Log.e(TAG, "net rate:" + sendDataSize / 5 / 1024 + "KB");
                sendDataSize = 0;
            }
        }
    };

    @Override
    public void onConnected(String session, int ret, int originMode, byte[] sps, int spsLength) {
        // Raised again so the new connection gets a keyframe request.
        needRequestIFrame = true;

        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        // Local preview becomes a third of the screen width at 16:9, so a 1080-pixel-wide screen
        // gives 360x202.
        params.width = getResources().getDisplayMetrics().widthPixels / 3;
        params.height = params.width * 9 / 16;

        surfaceView.setLayoutParams(params);
    }

    @Override
    public void onDisconnect(String session) {
        videoView.setDeviceId(session);
        finish();
    }

    @Override
    public void onVideoPts(JVideoView jVideoView, long pts) {

    }

    @Override
    public void onVideoViewVisitorNumberChange(JVideoView jVideoView, String session, int number) {

    }

    @Override
    public void onVideoViewSizeChange(JVideoView jVideoView, String session, int channel, int width, int height) {
    }

    @Override
    public void onVideoViewSingleTap(JVideoView jVideoView, int channel) {

    }

    @Override
    public void onVideoViewDoubleTap(JVideoView jVideoView, int channel) {

    }

    @Override
    public void onVideoViewFling(JVideoView jVideoView, int channel, int direction, int distance) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview starts only once the surface has a size, and restarts on every size change
        // with the current camera index.
        CameraHelper.getInstance().startPreview(surfaceHolder, cameraID, 0, ImageFormat.YV12);
        CameraHelper.getInstance().resumePreview(previewCallback);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing here ties camera ownership to the surface, and surfaceChanged opens it again.
        CameraHelper.getInstance().releaseCamera();
    }

    /**
     * Ends the call in this order: clears the command session, drops the media connection, then
     * sends a header starting 0,0 with the same session id.
     */
    private void reject() {
        if (!isReject) {
            isReject = true;
            videoCallGetter.resetSession();
            JNat.getInstance().disconnect(mDevice.getDeviceId());
            byte[] reply = new byte[] {0x0, 0x0, (byte) (currentSessionID >> 24 & 0xff), (byte) (currentSessionID >> 16 & 0xff), (byte) (currentSessionID >> 8 & 0xff), (byte) (currentSessionID & 0xff)};
            videoCallGetter.sendCustomCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), reply);
        }
    }
}
