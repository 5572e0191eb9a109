/*
 * Opens a device's video screen from a push notification tap. onCreate reads the device ID extra
 * and looks the device up in DeviceManager. If the device is found, it broadcasts a
 * videoViewChangeAction carrying that ID, then a second later starts one of several video
 * activities chosen by device type and passes the device itself. The activity finishes at once in
 * every case, so it shows no screen of its own, and the delayed start runs after finish has been
 * called.
 */
package com.lanlafen.push;

import app.device.DeviceInfo;
import app.device.DeviceManager;
import app.core.BroadcastHelper;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanlafen.XVideoActivity;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.video.Cut2VideoActivity;
import com.lanlafen.video.Nvr32VideoActivity;
import com.lanlafen.video.NvrVideoActivity;
import com.lanlafen.video.R4VideoActivity;
import com.lanlafen.video.x.XCallVideoActivity;
import com.lanlafen.video.x.XIpcVideoActivity;
import com.lanlafen.video.x.XNvrVideoActivity;
import com.lanlafen.video.x.XReal2VideoActivity;
import com.lanlafen.video.x.XReal3VideoActivity;
import com.x.srihome.R;

public class PushClickActivity extends BaseActivity {
    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate() {
        // Set by CustomPopupActivity from the notification summary.
        String deviceID = getIntent().getStringExtra("deviceID");
        Log.e("fff", "onCreate:"+deviceID);
        final DeviceInfo device = DeviceManager.getInstance().getDevice(deviceID);
        // An unknown ID opens nothing; the activity just finishes.
        if (device != null) {
            // Receivers get the ID about a second before the video screen opens, because the start
            // below waits 1000 ms.
            Intent intent = new Intent(BroadcastHelper.Actions.videoViewChangeAction);
            intent.putExtra("deviceID", device.getDeviceId());
            BroadcastHelper.sendBroadcast(intent);
            // Bound to the main looper, so the delayed start runs on the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            // open the video screen matching the device type
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Types 19, 18 and 21 each map to their own activity and, like the final
                    // fallback, use the activity_enter and activity_exit transition; the grouped
                    // types below open without it.
                    if (device.getDeviceType() == 19) {
                        Intent broadcastIntent = new Intent(mContext, XCallVideoActivity.class);
                        // The whole DeviceInfo goes in as the "device" extra, which needs it to be
                        // Parcelable or Serializable.
                        broadcastIntent.putExtra("device", device);
                        mContext.startActivity(broadcastIntent);
                        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
                    } else if (device.getDeviceType() == 18) {
                        Intent broadcastIntent = new Intent(mContext, XReal2VideoActivity.class);
                        broadcastIntent.putExtra("device", device);
                        mContext.startActivity(broadcastIntent);
                        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
                    } else if (device.getDeviceType() == 21) {
                        Intent broadcastIntent = new Intent(mContext, XReal3VideoActivity.class);
                        broadcastIntent.putExtra("device", device);
                        mContext.startActivity(broadcastIntent);
                        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
                    } else if (
                            device.getDeviceType() == 4 ||
                                    device.getDeviceType() == 13 ||
                                    device.getDeviceType() == 6 ||
                                    device.getDeviceType() == 14 ||
                                    device.getDeviceType() == 16 ||
                                    device.getDeviceType() == 17
                    ) {
                        // Types 4, 6 and 14 share NvrVideoActivity, while 16 and 17 each get their
                        // own screen.
                        if (device.getDeviceType() == 4 || device.getDeviceType() == 6 ||
                                device.getDeviceType() == 14) {
                            Intent broadcastIntent = new Intent(mContext, NvrVideoActivity.class);
                            broadcastIntent.putExtra("device", device);
                            mContext.startActivity(broadcastIntent);
                        } else if (device.getDeviceType() == 13) {
                            // Type 13 splits on product ID: only 250000008250 opens
                            // XNvrVideoActivity, and any other product opens R4VideoActivity.
                            if (device.getProductId() == 250000008250L) {
                                Intent broadcastIntent = new Intent(mContext, XNvrVideoActivity.class);
                                broadcastIntent.putExtra("device", device);
                                mContext.startActivity(broadcastIntent);
                            } else {
                                Intent broadcastIntent = new Intent(mContext, R4VideoActivity.class);
                                broadcastIntent.putExtra("device", device);
                                mContext.startActivity(broadcastIntent);
                            }
                        } else if (device.getDeviceType() == 16) {
                            Intent broadcastIntent = new Intent(mContext, Nvr32VideoActivity.class);
                            broadcastIntent.putExtra("device", device);
                            mContext.startActivity(broadcastIntent);
                        } else if (device.getDeviceType() == 17) {
                            Intent broadcastIntent = new Intent(mContext, Cut2VideoActivity.class);
                            broadcastIntent.putExtra("device", device);
                            mContext.startActivity(broadcastIntent);
                        } else {
                            Intent broadcastIntent = new Intent(mContext, XVideoActivity.class);
                            broadcastIntent.putExtra("device", device);
                            mContext.startActivity(broadcastIntent);
                        }
                    } else {
                        // Any type not named above lands here on XIpcVideoActivity.
                        Intent broadcastIntent = new Intent(mContext, XIpcVideoActivity.class);
                        broadcastIntent.putExtra("device", device);
                        mContext.startActivity(broadcastIntent);
                        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
                    }
                }
            }, 1000);

        }

        // Runs right after scheduling, so finish always comes about a second before the delayed
        // start.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These lifecycle overrides only log and otherwise defer to the superclass.
        Log.e("fff", "onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("fff", "onNewIntent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("fff", "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("fff", "onResume");
    }
}
