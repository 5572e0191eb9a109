/*
 * Keeps a device video session tied to the activity's time in the foreground. The window may show
 * over the lock screen and is kept awake, and the DeviceInfo comes from the "device" intent extra.
 * JNat connects in onCreate, disconnects on every pause, and reconnects on resume only after such
 * a pause.
 */
package com.lanlafen;

import android.view.Window;
import android.view.WindowManager;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.JNat;
import app.device.DeviceInfo;
import com.x.srihome.R;

public class VideoFishActivity extends BaseActivity {

    DeviceInfo device;
    /**
     * False until the first pause, so the resume that follows creation does not connect a second
     * time.
     */
    private boolean disconnected;

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // A missing extra leaves device null, and the connectTo call below then throws.
        device = (DeviceInfo)getIntent().getSerializableExtra("device");
        setContentView(R.layout.activity_video_fish);

        JNat.getInstance().connectTo(device.getDeviceId(), device.getDevicePassword(), 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        JNat.getInstance().disconnect(device.getDeviceId());
        disconnected = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Video comes back when the activity returns to the foreground.
        if (disconnected) {
            disconnected = false;
            JNat.getInstance().connectTo(device.getDeviceId(), device.getDevicePassword(), 0);
        }
    }
}
