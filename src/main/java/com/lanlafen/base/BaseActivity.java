/*
 * Abstract base for the app's activities that wires up shared services. It becomes the JNat
 * listener and forwards JNat events to empty protected hooks. It registers a receiver that closes
 * the activity when the token-expired broadcast arrives. It runs the app update flow from the
 * confirmation dialog through download progress to launching the installer. Subclasses supply
 * initView, run from setContentView, and the no-argument onCreate, run from onCreate before the
 * receiver is registered. It also offers handler posting helpers, status bar colouring with a top
 * bar back button, and a record-audio permission request.
 */
package com.lanlafen.base;

import app.db.AppPrefs;

import app.core.BroadcastHelper;
import app.core.SimplexAudioManager;
import app.core.AppUpdater;

import app.util2.DialogHelper;
import app.util2.PermissionHelper;
import app.util2.ToastHelper;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.lanlafen.DeviceActivity;
import com.lanlafen.core.JNat;
import com.lanlafen.video.NvrVideoActivity;
import com.lanlafen.video.x.XCallVideoActivity;
import com.lanlafen.video.x.XIpcVideoActivity;
import com.lanlafen.video.x.XMonitorActivity;
import com.lanlafen.video.x.XReal2VideoActivity;
import com.lanlafen.widget.JTopBar;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.x.srihome.R;

import java.io.File;
import java.util.List;

import dialog.LoadingDialog;
import statusbar.StatusBarUtils;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, AppUpdater.DownloadListener, JNat.JNatListener {

    private static final String TAG = "BaseActivity";

    /**
     * Token expiry closes the activity, yet the intent is still passed to onReceiveBroadcast
     * afterwards, so subclasses see that action too.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(BroadcastHelper.Actions.tokenExpiredAction)){
                finish();
            }
            onReceiveBroadcast(context, intent);
        }
    };

    protected Context mContext;
    protected ImageView image_back_button;
    private LoadingDialog mUpdateDialog;

    /**
     * mMainHandler always runs on the main thread; mHandler runs on the looper of the thread that
     * creates the activity.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Handler mHandler = new Handler();
    private View  statusBarView;

    /**
     * Set once the receiver is registered, so onDestroy only unregisters what was registered.
     */
    private boolean isRegFilter = false;

    /**
     * Reads the platform status_bar_height dimension by name and returns 0 when the resource is
     * not found.
     */
    private static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * A subclass filter from getFilter gets the token-expired action added to it; otherwise a
     * filter with only that action is built, so every activity hears token expiry. The flag-taking
     * registerReceiver overload is only called on API 26 and later.
     */
    private void regFilter() {
        IntentFilter filter = getFilter();
        if (filter != null) {
            filter.addAction(BroadcastHelper.Actions.tokenExpiredAction);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){ // android 8.0
                mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mReceiver, filter);
            }
            isRegFilter = true;
        } else {
            IntentFilter newFilter = new IntentFilter();
            newFilter.addAction(BroadcastHelper.Actions.tokenExpiredAction);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){ // android 8.0
                mContext.registerReceiver(mReceiver, newFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mReceiver, newFilter);
            }
            isRegFilter = true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Closes the progress dialog first, then on success hands the downloaded package to the system
     * installer.
     */
    @Override
    public void onAppUpdateDownloaded(boolean success, String apk) {

        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
            mUpdateDialog = null;
        }
        File file = new File(apk);
        // A failed download or a missing file shows the failure toast.
        if (!success || !file.exists()) {
            ToastHelper.showShortToast(mContext, R.string.W2);
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From Android 7.0 a file URI cannot be shared with another app, so a FileProvider content
        // URI under the package name plus ".FileProvider" is used, with read access granted to the
        // installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = getApplicationContext().getPackageName() + ".FileProvider";
            uri = FileProvider.getUriForFile(mContext, authority, file);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);

        }
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(install);
    }

    @Override
    public void onAppUpdateDownloading(int percent) {

        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.updateProgress(percent);
        }
    }

    /**
     * Any open update dialog is closed first; when valid is false nothing else is shown.
     */
    public void onCheckUpdate(boolean valid, final String url, String message) {
        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
            mUpdateDialog = null;
        }
        if (valid) {
            mUpdateDialog = DialogHelper.createConfirmDialogTitled(mContext, mContext.getString(R.string.g), message,
                    getString(R.string.D4), getString(R.string.t2),
                    new DialogHelper.PositiveCallback() {
                        @Override
                        public void onPositive() {
                            // The wait dialog is created at 0 percent before downloadApk starts,
                            // so the first progress callbacks find it; cancelling it stops the
                            // download.
                            mUpdateDialog.dismiss();
                            mUpdateDialog = DialogHelper.createWaitDialog(mContext, R.string.g);
                            mUpdateDialog.updateProgress(0);
                            mUpdateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    AppUpdater.getInstance().cancelDownload();
                                }
                            });
                            AppUpdater.getInstance().downloadApk(url);
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before the subclass onCreate and regFilter use it; the receiver is
        // registered last, so getFilter can rely on state that the subclass onCreate sets up.
        JNat.getInstance().glEnableMultiScreenMode(false);
        JNat.getInstance().setJNatListener(this);
        mContext = this;
        onCreate();
        regFilter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws, hence the flag check and
        // reset.
        if(isRegFilter) {
            isRegFilter = false;
            mContext.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onJNatConnectFailed(String deviceID, int errorCode) {
        onConnectFailed(deviceID, errorCode);
    }

    @Override
    public void onJNatConnected(String deviceID, int connectionID, int socketFD, byte[] optVal, int optLen) {
        onConnected(deviceID, connectionID, socketFD, optVal, optLen);
    }

    @Override
    public void onJNatDeviceStatusRefreshed() {
        Log.e(TAG, "onJNatDeviceStatusRefreshed");
        onDeviceStatusRefreshed();
    }

    @Override
    public void onJNatDeviceUpdateProgress(String did, int progress) {
        onDeviceUpdateProgress(did, progress);
    }

    @Override
    public void onJNatDeviceUpdateResult(String did, boolean success) {
        onDeviceUpdateResult(did, success);
    }

    @Override
    public void onJNatDisconnect(String deviceID) {
        onDisconnect(deviceID);
    }

    @Override
    public void onJNatDownloadCloudVideoFailed(String task) {
        onDownloadCloudVideoFailed(task);
    }

    @Override
    public void onJNatDownloadCloudVideoIn(String task, int bytes) {
        onDownloadCloudVideoIn(task, bytes);
    }

    @Override
    public void onJNatDownloadCloudVideoSuccess(String task, String fileName, int size) {
        onDownloadCloudVideoSuccess(task, fileName, size);
    }

    @Override
    public void onJNatFirstRenderVideo(String deviceID, int channel) {
        onFirstRenderVideo(deviceID, channel);
    }

    @Override
    public void onJNatListCloudError(int code, long task, String info) {
        onListCloudError(code, task, info);
    }

    @Override
    public void onJNatListCloudVideos(String deviceID, String days, List<String> list) {
        // Cloud video lists are only logged here; no hook passes them on.
        Log.e(TAG, "onJNatListCloudVideos:"+deviceID+" days:"+days+" count:"+list.size());
    }

    @Override
    public void onJNatReceivedCustomCommand(String deviceID, byte[] data, int len) {
        onReceivedCustomCommand(deviceID, data, len);
    }

    @Override
    public void onJNatRenderAudio(int channel, byte[] data, int len, int sampleRate) {
        // Decoded audio goes straight to the shared playback manager with its channel and sample
        // rate, not through a hook.
        SimplexAudioManager.getInstance().writePlayback(channel, data, len, sampleRate);
    }

    @Override
    public void onJNatServerConnected() {
        onServerConnected();
    }

    @Override
    public void onJNatServerDisconnect() {

    }

    @Override
    public void onJNatTokenExpired(){
        // Turns token expiry into the broadcast that the receiver above answers by finishing the
        // activity.
        BroadcastHelper.sendAction(BroadcastHelper.Actions.tokenExpiredAction);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The update listener is held only while the activity is in the foreground, from onResume
        // to onPause.
        AppUpdater.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reclaims the JNat listener on every resume, so callbacks reach the activity now in front
        // even if another activity set itself meanwhile.
        mContext = this;
        JNat.getInstance().setJNatListener(this);
        AppUpdater.getInstance().addListener(this);
    }

    protected void onReceiveBroadcast(Context context, Intent intent) { }

    protected void onConnected(String deviceId, int connId, int socket, byte[] status, int len) {}

    protected void onConnectFailed(String deviceID, int errorCode) {}

    protected void onDeviceStatusRefreshed(){}

    protected void onFirstRenderVideo(String deviceID, int channel){}

    protected void onDownloadCloudVideoFailed(String task){}

    protected void onDownloadCloudVideoIn(String task, int bytes){}

    protected void onDownloadCloudVideoSuccess(String task, String fileURL, int size){}

    protected void onListCloudError(int code, long task, String info){}

    protected void onDeviceUpdateProgress(String deviceId, int percentage){}

    protected void onDeviceUpdateResult(String deviceId, boolean status){}

    protected void onDisconnect(String deviceId){}

    protected void onReceivedCustomCommand(String deviceId, byte[] data, int length){}

    protected void onServerConnected(){}

    /**
     * post and postDelayed use mHandler, while postMain and postMainDelayed use the main-thread
     * handler; removeCallback clears only mHandler, so runnables queued with postMain are not
     * removed by it.
     */
    protected void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    protected void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    protected void postMain(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    protected void postMainDelayed(Runnable runnable, long delayMillis) {
        mMainHandler.postDelayed(runnable, delayMillis);
    }

    protected void removeCallback(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void setContentView(int layoutResID) {
        // Video screens get one fixed status bar colour and all other screens another; the colour
        // is set before the layout is inflated.
        if (this instanceof XCallVideoActivity || this instanceof XIpcVideoActivity || this instanceof XMonitorActivity || this instanceof XReal2VideoActivity || this instanceof NvrVideoActivity) {
            StatusBarUtils.setColor(BaseActivity.this, 0xFF111111);
        } else {
            StatusBarUtils.setColor(BaseActivity.this, 0xFF2F90D7);
        }
        super.setContentView(layoutResID);
        // When the layout has the top bar, its left button finishes the activity; initView runs
        // last so subclasses can look up views from the new layout.
        JTopBar topBar = (JTopBar) findViewById(R.id.C9);
        if (topBar != null) {
            topBar.setOnLeftButtonClickListener(new JTopBar.OnTopBarClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        initView();
    }

    protected void setStatusBarColor(int color) {
        StatusBarUtils.setColor(BaseActivity.this, color);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        JTopBar topBar = (JTopBar) findViewById(R.id.C9);
        if (topBar != null) {
            topBar.setOnLeftButtonClickListener(new JTopBar.OnTopBarClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        initView();
    }

    protected void startActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    protected void requestAudioPermission()
    {
        // Uses the RxPermissions instance kept statically on DeviceActivity, so that instance must
        // already be set up before this runs.
        RxPermissions rxPermissions = DeviceActivity.rxPermissions;
        // An explanation dialog is shown only when the permission still needs requesting; its
        // positive button starts the request and its negative one does nothing.
        if (PermissionHelper.shouldRequestPermission(this, Manifest.permission.RECORD_AUDIO))
        {
            BaseActivity activity = this;
            DialogHelper.createTwoButtonDialogTitled(activity, this.getString(R.string.b4), this.getString(R.string.f)+this.getString(R.string.Z3), this.getString(R.string.r4), this.getString(R.string.j), new DialogHelper.PositiveCallback() {
                @Override
                public void onPositive() {
                    rxPermissions.requestEach(Manifest.permission.RECORD_AUDIO).subscribe(permission -> {
                        // The result is recorded in AppPrefs whether or not it was granted; the
                        // three outcomes are only logged.
                        AppPrefs.getInstance().setPermissionGranted(activity, permission.name);
                        if(permission.granted) {
                            Log.e("qq", permission.name + " granted");
                        }
                        else if (permission.shouldShowRequestPermissionRationale) {
                            Log.e("qq", permission.name + " Denied1");
                        } else {
                            Log.e("qq", permission.name + " Denied2");
                        }
                    });
                }
            }, new DialogHelper.NegativeCallback() {
                @Override
                public void onNegative() {
                }
            });
        }
    }

    /**
     * Subclasses return their own filter to receive more actions in onReceiveBroadcast; null
     * leaves only the token-expired action.
     */
    protected IntentFilter getFilter() {
        return null;
    }

    /**
     * Called from both setContentView overloads after the layout is set.
     */
    protected abstract void initView();

    /**
     * Called from onCreate(Bundle) after mContext is set and before the broadcast receiver is
     * registered.
     */
    protected abstract void onCreate();
}
