// Stand-in for com.king.camera.scan.BaseCameraScan (camera-scan 1.2.0; CameraX is not served in a
// usable version here). Shows the back camera (android.hardware.Camera) in a SurfaceView put into
// the given preview container, hands preview frames to the Analyzer on a worker thread while
// analysing is on, and reports a found result on the main thread (with a beep and a vibration when
// enabled); a frame with nothing found reports onScanResultFailure.
package com.king.camera.scan;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.king.camera.scan.analyze.Analyzer;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseCameraScan<T> extends CameraScan<T> implements SurfaceHolder.Callback {

    private final Activity activity;
    private final SurfaceView surfaceView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private Analyzer<T> analyzer;
    private OnScanResultCallback<T> callback;
    private volatile boolean analyzeImage = true;
    private volatile boolean analyzing = false;
    private boolean playBeep;
    private boolean vibrate;
    private boolean torch;
    private boolean released;

    public BaseCameraScan(Activity activity, View previewView) {
        this.activity = activity;
        surfaceView = new SurfaceView(activity);
        // The library draws into a CameraX PreviewView. Here a SurfaceView is added as a child
        // instead, so a previewView that is not a ViewGroup never gets the surface: surfaceCreated
        // never runs and the preview never starts.
        if (previewView instanceof ViewGroup) {
            ((ViewGroup) previewView).addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public CameraScan<T> setAnalyzeImage(boolean analyze) {
        analyzeImage = analyze;
        return this;
    }

    @Override
    public CameraScan<T> setAnalyzer(Analyzer<T> analyzer) {
        this.analyzer = analyzer;
        return this;
    }

    @Override
    public CameraScan<T> setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    @Override
    public CameraScan<T> setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    @Override
    public CameraScan<T> setOnScanResultCallback(OnScanResultCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    /** Opens the camera on the next main-loop turn, as CameraX binds it asynchronously. */
    @Override
    public void startCamera() {
        mainHandler.post(this::openCamera);
    }

    private void openCamera() {
        if (camera != null || released) return;
        camera = Camera.open();
        if (camera == null) return;
        // The preview is turned a fixed 90 degrees whatever the display rotation is, whereas
        // CameraX in the library follows the rotation itself. In landscape, the preview and the
        // frames handed to the Analyzer come out turned.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                onFrame(data, cam);
            }
        });
        if (surfaceHolder != null) startPreview();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onFrame(byte[] data, Camera cam) {
        if (!analyzeImage || analyzing || analyzer == null || data == null) return;
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width, height = size.height;
        analyzing = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                analyzer.analyze(data, width, height, new Analyzer.OnAnalyzeListener<T>() {
                    @Override
                    public void onSuccess(AnalyzeResult<T> result) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                analyzing = false;
                                if (!analyzeImage) return;
                                playBeepAndVibrate();
                                if (callback != null) callback.onScanResultCallback(result);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Exception e) {
                        analyzing = false;
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onScanResultFailure();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    private void playBeepAndVibrate() {
        if (playBeep) {
            // A system ToneGenerator beep stands in for the library's own beep sound. The tone is
            // released 300 ms later on the main thread, which leaves room for the 150 ms tone to
            // finish.
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            mainHandler.postDelayed(tone::release, 300);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            try {
                if (vibrator != null) vibrator.vibrate(200);
            } catch (SecurityException e) {
                // the app does not hold VIBRATE
            }
        }
    }

    @Override
    public void stopCamera() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        torch = false;
    }

    @Override
    public void enableTorch(boolean torch) {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(torch ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        this.torch = torch;
    }

    @Override
    public boolean isTorchEnabled() {
        return torch;
    }

    @Override
    public void release() {
        released = true;
        analyzeImage = false;
        stopCamera();
        executor.shutdownNow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (camera != null) camera.stopPreview();
    }
}
