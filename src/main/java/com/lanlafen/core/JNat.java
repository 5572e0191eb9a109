/*
 * Acts as the one process-wide entry point that joins the app to the native peer-to-peer,
 * rendering and mp4 libraries and to the HTTP account, device and cloud requests. The first call
 * to getInstance installs host-resolution, cipher and account hooks into BaseNetRequest,
 * DeviceManager and RequestQueue. registerAppKey must run next, from the main process: it checks
 * the app key, sets the native cache path, registers this object as the native callback sink,
 * watches connectivity and starts the request queue. A session counts as valid while the stored
 * token is not the literal "expired"; login stores the token, syncs the device list and starts
 * P2P, and many error handlers treat code 122 by expiring the token, stopping P2P and telling the
 * JNatListener. Activity lifecycle counts start P2P on resume and stop it ten seconds after the
 * last pause, and most native jni_ callbacks are reposted to the main thread.
 */
package com.lanlafen.core;

import app.api.device.AccountDelete;
import app.api.device.AddSharedDeviceRequest;
import app.api.device.BaseNetRequest;
import app.api.device.CloudAccessInfo;
import app.api.device.CloudFileListRequest;
import app.api.device.CloudFileQuery;
import app.api.device.CloudInfo;
import app.api.device.CloudStorageToggle;
import app.api.device.DeleteSharedDeviceRequest;
import app.api.device.DeviceAddRequest;
import app.api.device.DeviceDelete;
import app.api.device.DeviceList;
import app.api.device.DeviceListVersion;
import app.api.device.DeviceUpdateCheck;
import app.api.device.DynamicCodeRequest;
import app.api.device.EditDeviceRequest;
import app.api.device.EmailCodeRequest;
import app.api.device.Feedback;
import app.api.device.Login;
import app.api.device.QrCodeLoginRequest;
import app.api.device.RegisterRequest;
import app.api.device.ResetEmailPasswordRequest;
import app.api.device.ThirdPartyLoginRequest;
import app.api.device.VerifyTokenRequest;
import app.device.CloudFileSet;
import app.device.CloudVideoItem;
import app.device.CoreSettings;
import app.device.DeviceInfo;
import app.device.DeviceManager;
import app.device.RequestQueue;
import app.device.WakeupManager;

import app.util.Base64Decoder;
import app.util.CommonUtils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One singleton serves both as the sink for native callbacks (JniCallback) and as the observer of
 * every activity's lifecycle, so the foreground counters and the P2P state live on the same
 * object.
 */
public class JNat implements JniCallback, Application.ActivityLifecycleCallbacks {

    /**
     * Created lazily by getInstance and never cleared; every hook installed there reads this field
     * at call time rather than capturing it.
     */
    private static JNat mInstance;
    /**
     * Null until registerAppKey succeeds past the process check; the account hooks, isSessionValid
     * and the token helpers all read the context through this field.
     */
    private static Context mContext;

    /**
     * Empty until registerAppKey accepts a key; initP2PConnection refuses to start while it is
     * empty, so registration must come before any login can bring P2P up.
     */
    private String appSecret = "";
    /**
     * Holds the raw key passed to registerAppKey once it validates; register, login,
     * thirdPartyLogin, qrcodeLogin, sendEmailCode and resetPassword return without calling back
     * while it is empty.
     */
    private String appKey = "";
    private String accessKeyId = "YOUR_ACCESS_KEY_ID";
    private String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
    private String appIdPrimary = "YOUR_APP_ID";
    private String appIdSecondary = "YOUR_APP_ID";
    private JNatListener listener;
    private Mp4Listener mp4Listener;
    // 主线程回调
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards the native_init / native_deInit pair so each runs only on a real transition;
     * initP2PConnection sets it and deinitP2P clears it.
     */
    private boolean p2pInitialized = false;
    /**
     * Parsed from the second part of the decoded key and limited to 1 or 20; with 20, both login
     * paths keep only devices whose id starts with 'T' or 't'.
     */
    private int appType = 0;

    /**
     * Incremented in onActivityResumed and decremented in onActivityPaused, so it counts resumed
     * screens; reaching zero schedules the delayed P2P teardown.
     */
    private int foregroundCount = 0; // 处于前台的 Activity 数量
    /**
     * Started (visible) activities, counted like foregroundCount.
     */
    private int startedCount = 0;
    /**
     * Re-checks foregroundCount when it finally runs, so P2P is torn down only if no activity is
     * resumed at that moment, even if the posted callback was not removed.
     */
    private Runnable deinitRunnable = new Runnable() {
        @Override
        public void run() {
            if (foregroundCount==0){
                deinitP2P();
            }
        }
    };
    /**
     * On each connectivity change, recomputes the network type from mContext and pushes it to the
     * native layer, so the P2P code learns about Wi-Fi and mobile switches while running.
     */
    BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                int netType = getNetType(mContext);
                JNat.getInstance().setNetType(netType);
            }
        }
    };

    /**
     * Static flags keep at most one request of each kind in flight: the first for the cloud token
     * refresh started by getCloudVideoThumbUrl, the second for refreshDeviceList. Each is cleared
     * in its request's callbacks.
     */
    private static boolean thumbTokenRefreshing = false;
    private static boolean deviceListRefreshing = false;
    private LanListener lanListener;

    static {
        // Both libraries load when the class is first used. A failure is only logged, and the
        // second library is not tried if the first one fails; any native method called later then
        // throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("JNat");
            System.loadLibrary("Native");
        } catch (UnsatisfiedLinkError error) {
            error.printStackTrace();
            Log.e("JNat", "error JNat load native library");
        }
    }

    /**
     * Private so that getInstance, which also installs the network hooks, is the only way to get
     * an instance.
     */
    private JNat() {}

    /**
     * Synchronized, so the first caller alone builds the instance and installs the four hooks. The
     * hooks use mInstance and mContext when they are called, which is why they work with a context
     * that registerAppKey supplies later.
     */
    public static synchronized JNat getInstance() {
        if (mInstance == null) {
            synchronized (JNat.class) {
                mInstance = new JNat();
                BaseNetRequest.setHostResolver(new BaseNetRequest.HostResolver() {
                    @Override
                    public String resolve(String host, int code) {
                        // The native resolver writes at most 512 bytes into the buffer and returns
                        // the count. A positive count becomes the resolved string, decoded with
                        // the platform default charset; zero or a negative count yields "".
                        byte[] bytes = new byte[512];
                        int ret = native_getHostByName(host, code, bytes);
                        if (ret>0){
                            return new String(bytes,0,ret);
                        }
                        return "";
                    }
                });
                BaseNetRequest.setCipher(new BaseNetRequest.Cipher() {
                    @Override
                    public String encrypt(String content) {
                        // The cipher hook maps encrypt to encodeString, decrypt to decryptString
                        // and hash to decodeString, so all request encoding goes through this
                        // class's native helpers.
                        return mInstance.encodeString(null,0,null,0,content);
                    }
                    @Override
                    public String decrypt(String content) {
                        return mInstance.decryptString(null,0,content);
                    }
                    @Override
                    public String hash(String content) {
                        return mInstance.decodeString(null,0,content);
                    }
                });
                DeviceManager.setAccountProvider(new DeviceManager.AccountProvider() {
                    @Override
                    public Context getContext() {
                        return mContext;
                    }
                    @Override
                    public String getAccount() {
                        // Gives the stored user id only while the session is valid, and "" after
                        // logout or token expiry, so queued requests are not tied to an expired
                        // account.
                        if (mInstance.isSessionValid()){
                            return CoreSettings.getInstance().getUserId(mContext);
                        }
                        return "";
                    }
                });
                RequestQueue.getInstance().setAccountProxy(new RequestQueue.AccountProxy() {
                    @Override
                    public Context getContext() {
                        return mContext;
                    }

                    @Override
                    public String getAccount() {
                        if (mInstance.isSessionValid()){
                            return CoreSettings.getInstance().getUserId(mContext);
                        }
                        return "";
                    }
                });
            }
        }
        return mInstance;
    }

    /**
     * Returns true and does nothing in any process whose name differs from the package name, or
     * whose name cannot be found, so the setup runs only in the main process. Otherwise it returns
     * false for a rejected key, and true after the full setup.
     */
    public boolean registerAppKey(Application context, String appKey) {
        String processName = getProcessNameByPid(context, android.os.Process.myPid());
        if (null == processName || !processName.equals(context.getPackageName())) {
            return true;
        }
        // The lifecycle callbacks are registered before the key is checked, so the activity
        // counters run even when registration later returns false.
        context.registerActivityLifecycleCallbacks(this);
        mContext = context;
        Log.e("JNat", "registerAppkey:" + appKey);
        // Creates <root>/JNat/cache and <root>/JNat/record/download, where root comes from
        // getStorageRoot; mkdirs also creates any missing parent folders.
        String cacheDirName = File.separator + "JNat" + File.separator + "cache";
        String downloadDirName = File.separator + "JNat" + File.separator + "record" + File.separator + "download";
        File cacheDir = new File(getStorageRoot(context) + cacheDirName);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File downloadDir = new File(getStorageRoot(context) + downloadDirName);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        // The native layer gets the shared parent <root>/JNat, the folder that holds both
        // directories created above.
        native_setCachePath(getStorageRoot(context) + File.separator + "JNat");
        // The decoded key must split on "-" into exactly three parts: the package name, a
        // digits-only app type and a third value. For example, "com.example.app-20-abc" in the app
        // com.example.app gives appType 20.
        String decodeString = decodeString(null, 0, appKey);
        String[] arr = decodeString.split("-");
        if (arr.length == 3) {
            if (!context.getPackageName().equals(arr[0])) {
                Log.e("JNat", "error JNat registerAppkey appKey:" + appKey);
                return false;
            }
            // The pattern accepts digits only. The app type is then limited to 1 or 20, and any
            // other value rejects the key.
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(arr[1]);
            if (!isNum.matches()) {
                Log.e("JNat", "error JNat registerAppkey appKey:" + appKey);
                return false;
            }
            appType = Integer.parseInt(arr[1]);
            if (appType != 1 && appType != 20) {
                Log.e("JNat", "error JNat registerAppkey appKey:" + appKey);
                return false;
            }
            // The third part and the type are joined with "_" and passed through the native
            // encoder; in the example above "abc_20" is encoded. native_init later receives this
            // value.
            appSecret = encodeString(null, 0, null, 0, arr[2] + "_" + appType);
            this.appKey = appKey;
            // The native library gets this object as its callback target before any P2P start, so
            // the jni_ methods below can fire once native_init runs.
            native_setJNatCallback(this);
            // Unregistering first keeps a second registerAppKey from adding the receiver twice;
            // the exception thrown when it was not registered yet is ignored.
            try {
                mContext.unregisterReceiver(netReceiver);
            } catch (Exception e) {}
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.registerReceiver(netReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(netReceiver, filter);
            }
            // The queue's auth error marks the token expired, stops P2P and posts
            // onJNatTokenExpired to the main thread; a finished request posts
            // onJNatDeviceStatusRefreshed.
            RequestQueue.getInstance().setListener(new RequestQueue.RequestListener() {
                @Override
                public void onAuthError() {
                    CoreSettings.getInstance().setToken(mContext, "expired");
                    mInstance.deinitP2P();
                    if (listener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onJNatTokenExpired();
                            }
                        });
                    }
                }

                @Override
                public void onRequestDone() {
                    if (listener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onJNatDeviceStatusRefreshed();
                            }
                        });
                    }
                }
            });
            // Started last, after the queue's listener and account proxy are in place.
            RequestQueue.getInstance().start2();
            return true;
        }
        Log.e("JNat", "error JNat registerAppkey appKey:" + appKey);
        return false;
    }

    /**
     * True while an activity of the app is started. A screen's onPause still sees it true; it
     * turns false once the last visible screen has stopped.
     */
    public boolean isAppForeground() {
        return startedCount > 0;
    }

    /**
     * Cancels any pending teardown, then starts P2P if the session is valid; initP2PConnection
     * does nothing when P2P is already up, so repeated resumes are harmless.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        foregroundCount++;
        Log.e("JNat","onActivityResumed:"+foregroundCount+" "+activity.getClass().getName());
        mainHandler.removeCallbacks(deinitRunnable);
        if (JNat.getInstance().isSessionValid()){
            JNat.getInstance().initP2PConnection(mContext);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    /**
     * Counts started activities for isAppForeground; it moves with onStart and onStop, not with
     * resume and pause.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    /**
     * Moving from screen A to screen B pauses A (count 1 to 0, teardown scheduled 10,000 ms out)
     * and then resumes B (0 to 1, teardown removed). Only a real exit lets the runnable fire.
     * Removing first keeps at most one pending teardown.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        foregroundCount--;
        Log.e("JNat","onActivityPaused:"+foregroundCount+" "+activity.getClass().getName());
        if (foregroundCount == 0) {
            mainHandler.removeCallbacks(deinitRunnable);
            mainHandler.postDelayed(deinitRunnable,10 * 1000);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Maps the active network to the native code: 1 for Wi-Fi, 0 for mobile, and -1 when there is
     * no active network, it is not connected, or it is of another type.
     */
    private int getNetType(Context context) {
        int netType = -1;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (!networkInfo.isConnected()) {
                return netType;
            }
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                Log.e("JNat", "NetType:WiFi");
                netType = 1;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                Log.e("JNat", "NetType:4G");
                netType = 0;
            } else {
                Log.e("JNat", "NetType:Unknown");
            }
        }
        return netType;
    }

    private void setNetType(int netType) {
        native_setNetType(netType);
    }

    /**
     * Scans the running processes for the given pid; returns null when the list is unavailable or
     * has no match, which registerAppKey treats as a non-main process.
     */
    private String getProcessNameByPid(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * Uses the app-specific external files folder when external storage is mounted or not
     * removable and the folder exists; in every other case it uses the internal files folder.
     */
    private String getStorageRoot(Context context) {
        File externalFilesDir = context.getExternalFilesDir("");
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || !Environment.isExternalStorageRemovable()) {
            if (externalFilesDir == null) {
                return context.getFilesDir().getPath();
            }
            else {
                return externalFilesDir.getPath();
            }
        }
        return context.getFilesDir().getPath();
    }

    /**
     * The native decoder writes into a 2048-byte buffer and returns the byte count. A positive
     * count becomes a string in the platform default charset; anything else yields "".
     */
    private String decodeString(byte[] context,int len , String content) {
        byte[] bytedata = new byte[2048];
        int result =  விரதீ(context,len,content,bytedata);
        if (result >0){

            return new String(bytedata,0,result);

        }else {
            return "";
        }
    }


    /**
     * Base64-decodes the UTF-8 bytes of content with the given flag value, then inflates the
     * result. Non-empty output is read as UTF-8; empty output or any exception, including null
     * content, yields "".
     */
    private String decryptString(byte[] context,int len , String content) {
        try {

            byte[] data = CommonUtils.inflate(Base64Decoder.decode(content.getBytes(StandardCharsets.UTF_8),21));
            if (data.length>0){
                return new String(data,"utf-8");
            }else {
                return "";
            }
        }catch (Exception e){}
        return "";
    }

    /**
     * Passes the content both as UTF-8 bytes with their length and as a string to the native
     * encoder, which fills a 2048-byte buffer. A positive count becomes the result; otherwise it
     * returns "".
     */
    private String encodeString(byte[] context,int len , byte[] key,int key_len,String content) {
        try {
            byte[] bytedata = new byte[2048];
            int result =  தீவிர(null,0,content.getBytes("utf-8"),content.getBytes("utf-8").length,content,bytedata);
            if (result >0){
                return new String(bytedata,0,result);
            }
        }catch (UnsupportedEncodingException e){}

        return "";
    }

    /**
     * 获取版本号
     * Packs "major.minor.patch" into a long: major in bits 32-39, minor in bits 24-31, patch in bits 0-23.
     *
     * @param version
     * @return
     */
    public long parseVersion(String version) {
        String[] array = version.split("\\.");
        if (array.length != 3) {
            return 0;
        }
        int m;
        int s;
        int l;
        try {
            m = Integer.valueOf(array[0]);
            s = Integer.valueOf(array[1]);
            l = Integer.valueOf(array[2]);
        } catch (Exception e) {
            return 0;
        }
        // For "1.2.3": (1 << 32) | (2 << 24) | 3 = 4294967296 + 33554432 + 3 = 4328521731. Parts
        // are masked, so a major of 256 stores as 0 and a patch above 16777215 keeps only its low
        // 24 bits.
        return ((long) (s & 0xFF)) << 24 | ((long) (m & 0xFF)) << 32 | l & 0x00ffffff;
    }

    // Inverse of parseVersion.
    public String formatVersion(long version) {
        // Unpacks with the same shifts and masks, so 4328521731 gives "1.2.3" and 0 gives "0.0.0".
        int version1 = (int) ((version >> 32) & 0xFF);
        int version2 = (int) ((version >> 24) & 0xFF);
        int version3 = (int) (version & 0x00FFFFFF);
        return version1 + "." + version2 + "." + version3;
    }

    /**
     * Needs a registered app (non-empty appSecret) and a valid session. The flag is set before
     * native_init; the current network type is then pushed and wake records are cleared. Returns
     * true whenever P2P is, or already was, up.
     */
    private boolean initP2PConnection(Context context) {
        if (!p2pInitialized) {
            if (appSecret == null || "".equals(appSecret)) {
                Log.e("JNat", "error JNat initP2PConnection unregister");
                return false;
            }
            if (!isSessionValid()) {
                Log.e("JNat", "error JNat initP2PConnection unregister");
                return false;
            }
            Log.e("JNat", "initP2PConnection success");
            p2pInitialized = true;
            native_init(CoreSettings.getInstance().getUserId(mContext), appSecret);
            int netType = getNetType(context);
            JNat.getInstance().setNetType(netType);
            WakeupManager.getInstance().clearWakeRecords();
        }
        return p2pInitialized;
    }

    /**
     * Runs native_deInit only while P2P is up and clears the flag first, so repeated calls from
     * lifecycle, logout and token-expiry paths are no-ops.
     */
    private void deinitP2P() {
        if (p2pInitialized) {
            Log.e("JNat", "deinitP2PConnection success");
            p2pInitialized = false;
            native_deInit();
        }
    }

    /**
     * Only marks the stored token "expired" and stops P2P; no server call is made and the
     * JNatListener is not notified.
     */
    public void logout() {
        CoreSettings.getInstance().setToken(mContext, "expired");
        deinitP2P();
    }

    /**
     * Reports 9999 at once when the session is already invalid. On success the caller's callback
     * runs first, then the token is expired, P2P stops and onJNatTokenExpired is called directly
     * on the request's callback thread; error 122 does the same before the error reaches the
     * caller.
     */
    public void deleteAccount(final DeleteAccountCallback callback) {
        if (!isSessionValid()) {
            if (callback != null) {
                callback.onError(9999);
            }
            return;
        }
        new AccountDelete().execute(CoreSettings.getInstance().getToken(mContext), new AccountDelete.AccountCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
                CoreSettings.getInstance().setToken(mContext, "expired");
                deinitP2P();
                if (listener != null) {
                    listener.onJNatTokenExpired();
                }
            }

            @Override
            public void onError(int code) {
                if (code == 122) {
                    CoreSettings.getInstance().setToken(mContext, "expired");
                    deinitP2P();
                    if (listener != null) {
                        listener.onJNatTokenExpired();
                    }
                }
                if (callback != null) {
                    callback.onError(code);
                }
            }
        });
    }

    /**
     * Returns a thumbnail URL only while the cached cloud token has more than ten minutes left.
     * For example, with an expiry five minutes away it starts a refresh and returns "", so the
     * caller must ask again after the token update is broadcast. An invalid session also yields
     * "".
     */
    public String getCloudVideoThumbUrl(final String deviceId, String cloudVideoPath) {
        if (!isSessionValid()) {
            return "";
        }
        CloudFileSet cloudFileSet = DeviceManager.getInstance().loadDeviceRecord(deviceId);
        // Refresh the cloud token when it expires within ten minutes.
        if (cloudFileSet.getCloudTokenExpiredTime() > System.currentTimeMillis() + 10 * 60 * 1000) {
            return native_getCloudVideoThumbUrl(cloudFileSet.getCloudAccessId(), cloudFileSet.getCloudAccessToken(), cloudFileSet.getCloudSecurityToken(), cloudFileSet.getBucketName(), cloudFileSet.getBucketService(), deviceId, CoreSettings.getInstance().getUserId(mContext), cloudVideoPath, cloudFileSet.getDeviceVersion());
        } else {
            Log.e("qq", "getCloudVideoThumbUrl1");
            // At most one refresh runs at a time from this method; the flag is cleared in the
            // refresh callback whatever its result.
            if (thumbTokenRefreshing == false) {
                thumbTokenRefreshing = true;
                Log.e("qq", "getCloudVideoThumbUrl2");
                updateDeviceCloudToken(deviceId, new ResultCallback() {
                    @Override
                    public void onResult(int errCode) {
                        thumbTokenRefreshing = false;
                    }
                });
            }
        }
        return "";
    }

    /**
     * Forwards the server's dynamic code and its expiry to the caller; an invalid session reports
     * 9999 without a request.
     */
    public void queryCloudAccount(final CloudAccountCallback listener) {
        if (!isSessionValid()) {
            if (listener != null) {
                listener.onError(9999);
            }
            return;
        }
        new DynamicCodeRequest().getDynamicCode(CoreSettings.getInstance().getToken(mContext), new DynamicCodeRequest.DynamicCodeCallback() {
            @Override
            public void onCodeReceived(String code, long expire) {
                if (listener != null) {
                    listener.onCloudAccountReceived(code, expire);
                }
            }

            @Override
            public void onError(int code) {
                if (listener != null) {
                    listener.onError(code);
                }
            }
        });
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getAppIdPrimary() {
        return appIdPrimary;
    }

    public String getAppIdSecondary() {
        return appIdSecondary;
    }

    public void setAppIdPrimary(String appIdPrimary) {
        this.appIdPrimary = appIdPrimary;
    }

    public void setAppIdSecondary(String appIdSecondary) {
        this.appIdSecondary = appIdSecondary;
    }

    public void setJNatListener(JNatListener listener) {
        this.listener = listener;
    }

    /**
     * Returns silently, without calling the callback, when the session is invalid. Result codes 2
     * and 3 store the bucket, endpoint, expiry and version and broadcast
     * ACTION_REFRESH_DEVICE_CLOUD_TOKEN. Code 3 is reported as error 1 with the expiry time; every
     * other result code delivers the file list.
     */
    public void getDeviceCloudFiles(final String deviceId, String timestamp, final DeviceFilesCallback listener) {
        if (!isSessionValid()) {
            return;
        }
        new CloudFileQuery().execute(deviceId, timestamp, CoreSettings.getInstance().getToken(mContext), new CloudFileQuery.CloudFileCallback() {
            @Override
            public void onCloudFiles(int errCode, String bucket, String endpoint, long expireTime, int versionMajor, int versionMinor, long versionFix, List<CloudVideoItem> files) {
                if (errCode == 2 || errCode == 3) {
                    DeviceManager.getInstance().saveDeviceBasic(deviceId, errCode, bucket, endpoint, expireTime, versionMajor, versionMinor, versionFix);
                    Intent intent = new Intent("ACTION_REFRESH_DEVICE_CLOUD_TOKEN");
                    mContext.sendBroadcast(intent);
                }
                if (listener != null) {
                    if (errCode == 3) {
                        Log.e("JNat", "error getDeviceCloudFiles cloud expired:" + deviceId);
                        listener.onDeviceFilesError(1, expireTime);
                    } else {
                        listener.onDeviceFilesReceived(files);
                    }
                }
            }

            @Override
            public void onError(int code) {
                // Error 122 expires the session. Every error is stored on the device record, with
                // 211 stored as code 0, and only three codes reach the caller: 211 as 2, 300 as 4
                // and 301 as 3. Any other code is stored but gives the caller no callback.
                if (code == 122) {
                    CoreSettings.getInstance().setToken(mContext, "expired");
                    deinitP2P();
                    if (JNat.this.listener != null) {
                        JNat.this.listener.onJNatTokenExpired();
                    }
                }
                if (code == 211) {
                    DeviceManager.getInstance().saveDevice(deviceId, 0, "", "", "", "", "", 0, 0, 0, 0, 0);
                } else {
                    DeviceManager.getInstance().saveDevice(deviceId, code, "", "", "", "", "", 0, 0, 0,0,0);
                }
                if (listener != null) {
                    if (code == 211) {
                        Log.e("JNat", "error getDeviceCloudFiles cloud no open:" + deviceId);
                        listener.onDeviceFilesError(2, 0);
                    } else if (code == 300) {
                        Log.e("JNat", "error getDeviceCloudFiles cloud no admin:" + deviceId);
                        listener.onDeviceFilesError(4, 0);
                    } else if (code == 301) {
                        Log.e("JNat", "error getDeviceCloudFiles cloud no permission:" + deviceId);
                        listener.onDeviceFilesError(3, 0);
                    }
                }
            }
        });
    }

    /**
     * Same flow and the same error mapping as getDeviceCloudFiles, but the list comes from
     * CloudFileListRequest, filtered by the given type.
     */
    public void getDeviceCloudFilesAi(final String deviceId, String type, String timestamp, final DeviceFilesCallback listener) {
        if (!isSessionValid()) {
            return;
        }
        new CloudFileListRequest().fetchCloudFiles(deviceId, type, timestamp, CoreSettings.getInstance().getToken(mContext), new CloudFileListRequest.CloudFileListCallback() {
            @Override
            public void onFilesLoaded(int errCode, String bucket, String endpoint, long expireTime, int versionMajor, int versionMinor, long versionFix, List<CloudVideoItem> files) {
                if (errCode == 2 || errCode == 3) {
                    DeviceManager.getInstance().saveDeviceBasic(deviceId, errCode, bucket, endpoint, expireTime, versionMajor, versionMinor, versionFix);
                    Intent intent = new Intent("ACTION_REFRESH_DEVICE_CLOUD_TOKEN");
                    mContext.sendBroadcast(intent);
                }
                if (listener != null) {
                    if (errCode == 3) {
                        Log.e("JNat", "error getDeviceCloudFilesAI cloud expired:" + deviceId);
                        listener.onDeviceFilesError(1, expireTime);
                    } else {
                        listener.onDeviceFilesReceived(files);
                    }
                }
            }

            @Override
            public void onError(int code) {
                if (code == 122) {
                    CoreSettings.getInstance().setToken(mContext, "expired");
                    deinitP2P();
                    if (JNat.this.listener != null) {
                        JNat.this.listener.onJNatTokenExpired();
                    }
                }
                if (code == 211) {
                    DeviceManager.getInstance().saveDevice(deviceId, 0, "", "", "", "", "", 0, 0, 0, 0, 0);
                } else {
                    DeviceManager.getInstance().saveDevice(deviceId, code, "", "", "", "", "", 0, 0, 0, 0, 0);
                }
                if (listener != null) {
                    if (code == 211) {
                        Log.e("JNat", "error getDeviceCloudFilesAI cloud no open:" + deviceId);
                        listener.onDeviceFilesError(2, 0);
                    } else if (code == 300) {
                        Log.e("JNat", "error getDeviceCloudFilesAI cloud no admin:" + deviceId);
                        listener.onDeviceFilesError(4, 0);
                    } else if (code == 301) {
                        Log.e("JNat", "error getDeviceCloudFilesAI cloud no permission:" + deviceId);
                        listener.onDeviceFilesError(3, 0);
                    }
                }
            }
        });
    }

    /**
     * Wraps a cloud file name so the list can be sorted by the timestamp inside the name.
     */
    private class CloudVideoName implements Comparable {
        public String fileName;

        public CloudVideoName(String fileName) {
            this.fileName = fileName;
        }

        /**
         * Splits on "_". With exactly eight fields the timestamp is field 1, otherwise field 2; so
         * "p_q_456_r" gives 456. A name with too few fields or a non-numeric field gives 0.
         */
        public long getTimestamp() {
            try {
                String[] array = fileName.split("_");
                if (array.length == 8) {
                    return Long.parseLong(array[1]);
                } else {
                    return Long.parseLong(array[2]);
                }
            } catch (Exception e) {
                return 0;
            }
        }

        // Newest first.
        @Override
        public int compareTo(Object o) {
            // Compares the other name's timestamp against this one, so larger timestamps sort
            // first and names that parse to 0 go after any positive one.
            CloudVideoName name = (CloudVideoName) o;
            return Long.compare(name.getTimestamp(), getTimestamp());
        }
    }

    public int getConnectedSize(){
        return native_getConnectedSize();
    }

    /**
     * With more than ten minutes left on the cached token, the native download starts at once with
     * the stored device version. Otherwise it fetches new access info first, and downloads only
     * when the result code is 2, passing the returned prefix value in the last position. Progress
     * and the outcome arrive through jni_onDownloadCloudVideo; an invalid session returns
     * silently.
     */
    public void downloadCloudVideo(final String deviceId, final String cloudVideoPath, final String savePath) {
        if (!isSessionValid()) {
            return;
        }
        CloudFileSet cloudFileSet = DeviceManager.getInstance().loadDeviceRecord(deviceId);
        Log.e("qq","downloadCloudVideo1 " + cloudFileSet.getCloudTokenExpiredTime()+" "+System.currentTimeMillis());
        if (cloudFileSet.getCloudTokenExpiredTime() > System.currentTimeMillis() + 10 * 60 * 1000) {
            native_downloadCloudVideo(cloudFileSet.getCloudAccessId(), cloudFileSet.getCloudAccessToken(), cloudFileSet.getCloudSecurityToken(), cloudFileSet.getBucketName(), cloudFileSet.getBucketService(), deviceId, CoreSettings.getInstance().getUserId(mContext), cloudVideoPath, savePath, cloudFileSet.getDeviceVersion());
        } else {
            Log.e("qq","downloadCloudVideo2");
            fetchCloudAccessInfo(deviceId, new CloudTokenCallback() {
                @Override
                public void onCloudTokenReceived(int errCode, String deviceId, String bucket, String endpoint, String accessKeyId, String accessKeySecret, String securityToken, long expireTime, long timestamp, int width, int height, long prefix) {
                    // Codes 2 and 3 both refresh the stored record and broadcast, but code 3
                    // starts no download.
                    if (errCode == 2 || errCode == 3) {
                        DeviceManager.getInstance().saveDevice(deviceId, errCode, bucket, endpoint, accessKeyId, accessKeySecret, securityToken, expireTime, timestamp, width, height, prefix);
                        Intent intent = new Intent("ACTION_REFRESH_DEVICE_CLOUD_TOKEN");
                        mContext.sendBroadcast(intent);
                    }
                    if (errCode == 2) {
                        CloudFileSet cloudFileSet = DeviceManager.getInstance().loadDeviceRecord(deviceId);
                        native_downloadCloudVideo(cloudFileSet.getCloudAccessId(), cloudFileSet.getCloudAccessToken(), cloudFileSet.getCloudSecurityToken(), cloudFileSet.getBucketName(), cloudFileSet.getBucketService(), deviceId, CoreSettings.getInstance().getUserId(mContext), cloudVideoPath, savePath, prefix);
                    }
                }

                @Override
                public void onError(int code) {
                    // On failure the record is reset with the error code (211 stored as 0) and the
                    // token-refresh broadcast still goes out, so listeners reread the record; the
                    // download is never started.
                    if (code == 211) {
                        DeviceManager.getInstance().saveDevice(deviceId, 0, "", "", "", "", "", 0, 0, 0, 0, 0);
                    } else {
                        DeviceManager.getInstance().saveDevice(deviceId, code, "", "", "", "", "", 0, 0, 0, 0, 0);
                    }
                    Intent intent = new Intent("ACTION_REFRESH_DEVICE_CLOUD_TOKEN");
                    mContext.sendBroadcast(intent);
                }
            });
        }
    }

    /**
     * Stores whatever result code the server returned together with the new fields, broadcasts the
     * refresh and reports 0 to the listener, so a nonzero server code still counts as success
     * here; request errors pass their own code through.
     */
    public void updateDeviceCloudToken(final String deviceId, final ResultCallback listener) {
        fetchCloudAccessInfo(deviceId, new CloudTokenCallback() {
            @Override
            public void onCloudTokenReceived(int errCode, String deviceId, String bucket, String endpoint, String accessKeyId, String accessKeySecret, String securityToken, long expireTime, long timestamp, int width, int height, long prefix) {
                Log.e("JNat", "updateDeviceCloudToken:" + deviceId);
                DeviceManager.getInstance().saveDevice(deviceId, errCode, bucket, endpoint, accessKeyId, accessKeySecret, securityToken, expireTime, timestamp, width, height, prefix);
                Intent intent = new Intent("ACTION_REFRESH_DEVICE_CLOUD_TOKEN");
                mContext.sendBroadcast(intent);
                if (listener != null) {
                    listener.onResult(0);
                }
            }

            @Override
            public void onError(int code) {
                if (listener != null) {
                    listener.onResult(code);
                }
            }
        });
    }

    /**
     * Reports 9999 when the session is invalid. The deviceId captured here is passed to the
     * callback along with the server fields; error 122 expires the session before the error is
     * forwarded.
     */
    private void fetchCloudAccessInfo(final String deviceId, final CloudTokenCallback callback) {
        if (!isSessionValid()) {
            if (callback != null) {
                callback.onError(9999);
            }
            return;
        }
        new CloudAccessInfo().execute(deviceId, CoreSettings.getInstance().getToken(mContext), new CloudAccessInfo.AccessInfoCallback() {
            @Override
            public void onAccessInfo(int errCode, String bucket, String endpoint, String accessKeyId, String accessKeySecret, String securityToken, long expiration, long timestamp, int width, int height, long prefix) {
                if (callback != null) {
                    callback.onCloudTokenReceived(errCode, deviceId, bucket, endpoint, accessKeyId, accessKeySecret, securityToken, expiration, timestamp, width, height, prefix);
                }
            }

            @Override
            public void onError(int code) {
                Log.e("JNat", "getCloudAccessToken failed:" + code);
                if (code==122){
                    CoreSettings.getInstance().setToken(mContext, "expired");
                    deinitP2P();
                    if (listener != null) {
                        listener.onJNatTokenExpired();
                    }
                }
                if (callback != null) {
                    callback.onError(code);
                }
            }
        });
    }

    /**
     * The three recording methods forward straight to native and key the recording by device id
     * and channel.
     */
    public boolean startRecordMp4(final String deviceId, int channel, String devicePath, String savePath) {
        return native_startRecordMp4(deviceId, channel, devicePath, savePath);
    }

    public boolean isRecordMp4(final String deviceId, int channel) {
        return native_isRecordMp4(deviceId, channel);
    }

    public void stopRecordMp4(final String deviceId, int channel) {
        native_stopRecordMp4(deviceId, channel);
    }

    /**
     * Works in two steps: a third-party login, then a device-list request using the new token.
     * Account settings, the token and the device list are stored only when the list request
     * succeeds, so a failed list leaves the earlier session as it was. The stored user id is the
     * areaCode value. Returns silently before registration.
     */
    public void thirdPartyLogin(final Context context, int type, String account, String nickName, String headIcon, final ThirdLoginCallback callback) {
        if (appKey == null || "".equals(appKey)) {
            Log.e("JNat", "error JNat thirdLogin unregister app key");
            return;
        }
        new ThirdPartyLoginRequest().loginWithThirdParty(type, account, nickName, headIcon, appKey, new ThirdPartyLoginRequest.ThirdPartyLoginCallback() {
            @Override
            public void onLoginSuccess(final String areaCode, final String uid, final String nickName, final String token) {
                new DeviceList().execute(token, new DeviceList.DeviceListCallback() {
                    @Override
                    public void onDeviceList(int count, String[] uId, String[] uNames, String[] uPassCodes, int[] types, int[] isSupportCloud, int listVersion) {
                        CoreSettings.getInstance().setListVersion(mContext, listVersion);
                        CoreSettings.getInstance().setUserId(mContext, areaCode);
                        CoreSettings.getInstance().setToken(mContext, token);
                        CoreSettings.getInstance().setNickname(mContext, nickName);
                        List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
                        // When appType is 20, only ids whose first character is 'T' or 't' are
                        // kept, so for example "T100" stays and "A100" is dropped; other types
                        // keep every device.
                        for (int i = 0; i < count; i++) {
                            if (appType == 20) {
                                if (uId[i].charAt(0) == 'T' || uId[i].charAt(0) == 't') {
                                    DeviceInfo deviceInfo = new DeviceInfo();
                                    deviceInfo.setDeviceId(uId[i]);
                                    deviceInfo.setDeviceName(uNames[i]);
                                    deviceInfo.setDevicePassword(uPassCodes[i]);
                                    deviceInfo.setDeviceType(types[i]);
                                    deviceInfo.setSupportCloud(isSupportCloud[i] == 1);
                                    deviceList.add(deviceInfo);
                                }
                            } else {
                                DeviceInfo deviceInfo = new DeviceInfo();
                                deviceInfo.setDeviceId(uId[i]);
                                deviceInfo.setDeviceName(uNames[i]);
                                deviceInfo.setDevicePassword(uPassCodes[i]);
                                deviceInfo.setDeviceType(types[i]);
                                deviceInfo.setSupportCloud(isSupportCloud[i] == 1);
                                deviceList.add(deviceInfo);
                            }
                        }
                        // The device manager is synced before initP2PConnection so P2P starts with
                        // the new list, and the caller hears of success only after both steps.
                        DeviceManager.getInstance().syncDevices(deviceList);
                        initP2PConnection(mContext);
                        if (callback != null) {
                            callback.onThirdLoginSuccess(areaCode, uid, nickName);
                        }
                    }

                    @Override
                    public void onError(int errCode) {
                        if (callback != null) {
                            callback.onError(errCode);
                        }
                    }
                });
            }

            @Override
            public void onError(int errCode) {
                if (callback != null) {
                    callback.onError(errCode);
                }
            }
        });
    }

    public interface ThirdLoginCallback {
        public void onThirdLoginSuccess(String areaCode, String uid, String nickName);

        public void onError(int errCode);
    }

    /**
     * Needs a registered app key but no session; returns silently without a callback when the key
     * is missing.
     */
    public void register(final Context context, String userName, String password, final RegisterCallback callback) {
        if (appKey == null || "".equals(appKey)) {
            Log.e("JNat", "error JNat register unregister app key");
            return;
        }
        new RegisterRequest().register(userName, password, appKey, new RegisterRequest.RegisterCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code) {
                if (callback != null) {
                    callback.onError(code);
                }
            }
        });
    }

    /**
     * Same two-step flow as thirdPartyLogin: the token, user id and device list are stored only
     * after the device list loads, the nickname is reset to "", and the type-20 prefix filter
     * applies.
     */
    public void login(final Context context, String userName, String password, final LoginCallback callback) {
        if (appKey == null || "".equals(appKey)) {
            Log.e("JNat", "error JNat login unregister app key");
            return;
        }
        new Login().execute(userName, password, appKey, new Login.LoginCallback() {
            @Override
            public void onLogin(final String userId, final String username, final String token) {
                new DeviceList().execute(token, new DeviceList.DeviceListCallback() {
                    @Override
                    public void onDeviceList(int count, String[] uId, String[] uNames, String[] uPassCodes, int[] types, int[] isSupportCloud, int listVersion) {
                        CoreSettings.getInstance().setListVersion(mContext, listVersion);
                        CoreSettings.getInstance().setUserId(mContext, userId);
                        CoreSettings.getInstance().setToken(mContext, token);
                        CoreSettings.getInstance().setNickname(mContext, "");
                        List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
                        for (int i = 0; i < count; i++) {
                            if (appType == 20) {
                                if (uId[i].charAt(0) == 'T' || uId[i].charAt(0) == 't') {
                                    DeviceInfo deviceInfo = new DeviceInfo();
                                    deviceInfo.setDeviceId(uId[i]);
                                    deviceInfo.setDeviceName(uNames[i]);
                                    deviceInfo.setDevicePassword(uPassCodes[i]);
                                    deviceInfo.setDeviceType(types[i]);
                                    deviceInfo.setSupportCloud(isSupportCloud[i] == 1);
                                    deviceList.add(deviceInfo);
                                }
                            } else {
                                DeviceInfo deviceInfo = new DeviceInfo();
                                deviceInfo.setDeviceId(uId[i]);
                                deviceInfo.setDeviceName(uNames[i]);
                                deviceInfo.setDevicePassword(uPassCodes[i]);
                                deviceInfo.setDeviceType(types[i]);
                                deviceInfo.setSupportCloud(isSupportCloud[i] == 1);
                                deviceList.add(deviceInfo);
                            }
                        }
                        DeviceManager.getInstance().syncDevices(deviceList);
                        initP2PConnection(mContext);
                        if (callback != null) {
                            callback.onLoginSuccess(userId, username);

                        }
                    }
                    @Override
                    public void onError(int errCode) {
                        if (callback != null) {
                            callback.onError(errCode);
                        }
                    }

                });
            }

            @Override
            public void onError(int errCode) {
                if (callback != null) {
                    callback.onError(errCode);
                }
            }
        });
    }

    /**
     * Needs both a registered app key (silent return otherwise) and a valid session (9999
     * otherwise), because the QR approval is sent with the current token.
     */
    public void qrcodeLogin(String code, final QrLoginCallback callback) {
        if (appKey == null || "".equals(appKey)) {
            Log.e("JNat", "error JNat qrcodeLogin unregister app key");
            return;
        }
        if (!isSessionValid()) {
            if (callback != null) {
                callback.onError(9999);
            }
            return;
        }
        new QrCodeLoginRequest().loginByQrCode(appKey, code, CoreSettings.getInstance().getToken(mContext), new QrCodeLoginRequest.QrCodeLoginCallback() {
            @Override
            public void onError(int errCode) {
                if (callback != null) {
                    callback.onError(errCode);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * The server's captcha code is dropped; the caller only learns success or the error code.
     */
    public void sendEmailCode(final Context context, String email, final EmailCodeCallback callback) {
        if (appKey == null || "".equals(appKey)) {
            Log.e("JNat", "error JNat getEmailCode unregister app key");
            return;
        }
        new EmailCodeRequest().execute(context, email, appKey, new EmailCodeRequest.EmailCodeCallback() {
            @Override
            public void onCaptcha(int code) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code) {
                if (callback != null) {
                    callback.onError(code);
                }
            }
        });
    }

    /**
     * Needs only the registered app key; the request carries the user name with the old and new
     * password.
     */
    public void resetPassword(final Context context, String userName, String oldPassword, String password, final ResetPasswordCallback callback) {
        if (appKey == null || "".equals(appKey)) {
            Log.e("JNat", "error JNat resetPassword unregister app key");
            return;
        }
        new ResetEmailPasswordRequest().resetEmailPassword(userName, oldPassword, password, appKey, new ResetEmailPasswordRequest.ResetEmailPasswordCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int errCode) {
                if (callback != null) {
                    callback.onError(errCode);
                }
            }
        });
    }

    /**
     * Forwards only the first five fields of the cloud info, dropping level and server time; error
     * 122 expires the session before the error reaches the caller.
     */
    public void queryDeviceVersion(final String deviceId, final DeviceVersionCallback callback) {
        if (!isSessionValid()) {
            if (callback != null) {
                callback.onError(9999);
            }
            return;
        }
        new CloudInfo().execute(deviceId, CoreSettings.getInstance().getToken(mContext), new CloudInfo.CloudInfoCallback() {
            @Override
            public void onCloudInfo(int diffVersion, boolean remoteSetting, int continuousType, String url, long timestamp, int level, long serverTime) {
                if (callback != null) {
                    callback.onDeviceVersionReceived(diffVersion, remoteSetting, continuousType, url, timestamp);
                }
            }

            @Override
            public void onError(int code) {
                if (code == 122) {
                    CoreSettings.getInstance().setToken(mContext, "expired");
                    deinitP2P();
                    if (listener != null) {
                        listener.onJNatTokenExpired();
                    }
                }
                if (callback != null) {
                    callback.onError(code);
                }
            }
        });
    }

    /**
     * Errors, including 122, go straight to the callback here without changing the session.
     */
    public void addDevice(String deviceId, String deviceName, String devicePassword, int deviceType, final AddDeviceCallback callback) {
        if (!isSessionValid()) {
            if (callback != null) {
                callback.onError(9999);
            }
            return;
        }
        new DeviceAddRequest().addDevice(deviceId, deviceName, devicePassword, deviceType, CoreSettings.getInstance().getToken(mContext), new DeviceAddRequest.DeviceAddCallback() {
            @Override
            public void onError(int code) {
                if (callback != null) {
                    callback.onError(code);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Like addDevice, passes every server error code to the callback unchanged.
     */
    public void deleteDevice(String deviceId, final DeleteDeviceCallback callback) {
        if (!isSessionValid()) {
            if (callback != null) {
                callback.onError(9999);
            }
            return;
        }
        new DeviceDelete().execute(deviceId, CoreSettings.getInstance().getToken(mContext), new DeviceDelete.DeleteCallback() {
            @Override
            public void onError(int code) {
                if (callback != null) {
                    callback.onError(code);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Unlike add and delete, error 122 here also expires the session and notifies the
     * JNatListener.
     */
    public void editDevice(String deviceId, String deviceName, String devicePassword, int deviceType, final ModifyInfoCallback callback) {
        if (!isSessionValid()) {
            if (callback != null) {
                callback.onError(9999);
            }
            return;
        }
        new EditDeviceRequest().editDevice(deviceId, deviceName, devicePassword, deviceType, CoreSettings.getInstance().getToken(mContext), new EditDeviceRequest.EditDeviceCallback() {
            @Override
            public void onError(int code) {
                if (code == 122) {
                    CoreSettings.getInstance().setToken(mContext, "expired");
                    deinitP2P();
                    if (listener != null) {
                        listener.onJNatTokenExpired();
                    }
                }
                if (callback != null) {
                    callback.onError(code);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Passes the four values from the update check to onAuthSuccess in the same order.
     */
    public void requestAuth(String deviceId, String deviceVersion, String productId, final AuthCallback callback) {
        if (!isSessionValid()) {
            if (callback != null) {
                callback.onError(9999);
            }
            return;
        }
        new DeviceUpdateCheck().execute(deviceId, deviceVersion, productId, CoreSettings.getInstance().getToken(mContext), new DeviceUpdateCheck.UpdateCallback() {
            @Override
            public void onUpdate(String md5Url, String aesKey, String authKey, String rsaKey) {
                if (callback != null) {
                    callback.onAuthSuccess(md5Url, aesKey, authKey, rsaKey);
                }
            }

            @Override
            public void onError(int code) {
                if (callback != null) {
                    callback.onError(code);
                }
            }
        });
    }

    /**
     * Sends the share code and permission with the device fields; errors go straight to the
     * callback.
     */
    public void addSharedDevice(String deviceId, String deviceName, String devicePassword, int deviceType, String shareCode, int permission, final BindCallback callback) {
        if (!isSessionValid()) {
            if (callback != null) {
                callback.onError(9999);
            }
            return;
        }
        new AddSharedDeviceRequest().addSharedDevice(deviceId, deviceName, devicePassword, deviceType, shareCode, permission, CoreSettings.getInstance().getToken(mContext), new AddSharedDeviceRequest.AddSharedDeviceCallback() {
            @Override
            public void onError(int code) {
                if (callback != null) {
                    callback.onError(code);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public void sendFeedback(String title, String content, String contact, final FeedbackCallback callback) {
        if (!isSessionValid()) {
            if (callback != null) {
                callback.onError(9999);
            }
            return;
        }
        new Feedback().execute(title, content, contact, CoreSettings.getInstance().getToken(mContext), new Feedback.FeedbackCallback() {
            @Override
            public void onError(int code) {
                if (callback != null) {
                    callback.onError(code);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * The request takes the account before the device id, the reverse of this method's parameter
     * order.
     */
    public void deleteSharedDevice(String deviceId, String account, final DeleteShareCallback callback) {
        if (!isSessionValid()) {
            if (callback != null) {
                callback.onError(9999);
            }
            return;
        }
        new DeleteSharedDeviceRequest().deleteSharedDevice(account, deviceId, CoreSettings.getInstance().getToken(mContext), new DeleteSharedDeviceRequest.DeleteSharedDeviceCallback() {
            @Override
            public void onError(int code) {
                if (callback != null) {
                    callback.onError(code);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Returns false for an invalid session, a null or empty list, or any exception while building
     * the bytes; otherwise it returns the native call's result. For example, ["A","B"] becomes
     * "A,B" as UTF-8 bytes with length 3.
     */
    public boolean getDeviceStatus(List<String> deviceIds) {
        boolean valid = isSessionValid();
        boolean result = false;
        if (!valid) {
            return false;
        }
        if (deviceIds != null && deviceIds.size() > 0) {
            try {
                // Comma-separated device ids.
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < deviceIds.size(); i++) {
                    buffer.append(deviceIds.get(i));
                    if (i != deviceIds.size() - 1) {
                        buffer.append(",");
                    }
                }
                byte[] bytes = buffer.toString().getBytes("utf-8");
                result = native_getDeviceStatus(bytes, bytes.length);
            } catch (Exception e) {}
        }
        return result;
    }


    /**
     * Each mp4 method forwards to the native player; its load, play, pause and audio events come
     * back through the jni_onMp4Player callbacks to mp4Listener.
     */
    public void pauseMp4() {
        native_mp4_pause();
    }

    public void seekMp4(long time) {
        native_mp4_seek(time);
    }

    public void unloadMp4() {
        native_mp4_unloadMp4();
    }

    public void playMp4() {
        native_mp4_play();
    }

    public boolean isMp4Playing() {
        return native_mp4_isPlaying();
    }

    public void setMp4Mode(int mode) {
        native_mp4_setMode(mode);
    }

    public void setMp4Listener(Mp4Listener listener) {
        this.mp4Listener = listener;
    }

    public boolean mp4GetThumbData(String fileName, String imagePath, int[] width, int eachSize, int[] saveSize) {
        return native_mp4_getThumbData(fileName, imagePath, width, eachSize, saveSize);
    }

    public int mp4GetVideoDuration(String videoPath, String rootFolder) {
        return native_mp4_getVideoDuration(videoPath, rootFolder);
    }

    public boolean loadMp4(String fileName, String filePath) {
        return native_mp4_loadMp4(fileName, filePath);
    }

    public interface LanListener {
        public void onLanDownloadProgress(int taskId, int progress);

        public void onLanDownloadResult(int result, int size);

    }

    /**
     * loaded, playing and pause events are posted to the main thread; render-audio is called on
     * the native thread that delivers it.
     */
    public interface Mp4Listener {
        public void onJNatMp4PlayerLoaded(int progress, int width, int height, long duration);

        public void onJNatMp4PlayerPlaying(long currentPosition, long duration);

        public void onJNatMp4PlayerPause(long currentPosition, long duration);

        public void onJNatMp4PlayerRenderAudio(byte[] data, int length, int time);
    }

    /**
     * Most of these are posted to the main thread, but onJNatRenderAudio runs on the native
     * thread, and onJNatTokenExpired and onJNatDeviceStatusRefreshed are sometimes called directly
     * from request callbacks.
     */
    public interface JNatListener {
        public void onJNatFirstRenderVideo(String deviceId, int channel);

        public void onJNatRenderAudio(int channel, byte[] data, int length, int time);

        public void onJNatServerConnected();

        public void onJNatServerDisconnect();

        public void onJNatConnected(String deviceId, int errCode, int channelCount, byte[] features, int len);

        public void onJNatConnectFailed(String reason, int errCode);

        public void onJNatDisconnect(String deviceId);

        public void onJNatDeviceStatusRefreshed();

        public void onJNatTokenExpired();

        public void onJNatReceivedCustomCommand(String deviceId, byte[] data, int length);

        public void onJNatListCloudVideos(String deviceId, String timestamp, List<String> list);

        public void onJNatDownloadCloudVideoSuccess(String deviceId, String path, int size);

        public void onJNatDownloadCloudVideoIn(String deviceId, int progress);

        public void onJNatDownloadCloudVideoFailed(String deviceId);

        public void onJNatListCloudError(int errCode, long expireTime,String deviceId);

        public void onJNatDeviceUpdateResult(String deviceId, boolean result);

        public void onJNatDeviceUpdateProgress(String deviceId, int progress);

    }

    /**
     * Several facade methods report 9999 to these callbacks when the session is invalid; every
     * other code comes from the server request unchanged.
     */
    public interface RegisterCallback {
        public void onSuccess();

        public void onError(int errCode);
    }

    public interface LoginCallback {
        public void onLoginSuccess(String userId, String username);

        public void onError(int errCode);
    }

    public interface DeviceVersionCallback {
        public void onDeviceVersionReceived(int diffVersion, boolean remoteSetting, int continuousType, String url, long timestamp);

        public void onError(int errCode);
    }

    public interface QrLoginCallback {
        public void onSuccess();

        public void onError(int errCode);
    }

    public interface CloudAccountCallback {
        public void onCloudAccountReceived(String account, long timestamp);

        public void onError(int errCode);
    }

    public interface CloudTokenCallback {
        public void onCloudTokenReceived(int errCode, String deviceId, String bucket, String endpoint, String accessKeyId, String accessKeySecret, String securityToken, long expireTime, long timestamp, int width, int height, long prefix);

        public void onError(int errCode);
    }

    public interface ResultCallback {
        public void onResult(int errCode);
    }

    public interface EmailCodeCallback {
        public void onSuccess();

        public void onError(int errCode);
    }

    public interface ResetPasswordCallback {
        public void onSuccess();

        public void onError(int errCode);
    }

    public interface DeleteAccountCallback {
        public void onSuccess();

        public void onError(int errCode);
    }

    public interface AccountCallback {
        public void onSuccess();

        public void onError(int errCode);
    }

    public interface ModifyInfoCallback {
        public void onSuccess();

        public void onError(int errCode);
    }

    public interface BindCallback {
        public void onSuccess();

        public void onError(int errCode);
    }

    public interface AddDeviceCallback {
        public void onSuccess();

        public void onError(int errCode);
    }

    public interface DeleteDeviceCallback {
        public void onSuccess();

        public void onError(int errCode);
    }

    public interface FeedbackCallback {
        public void onSuccess();

        public void onError(int errCode);
    }

    public interface DeleteShareCallback {
        public void onSuccess();

        public void onError(int errCode);
    }

    public interface AuthCallback {
        public void onAuthSuccess(String md5Url, String aesKey, String authKey, String rsaKey);

        public void onError(int errCode);
    }

    /**
     * onDeviceFilesError codes are set by this class: 1 when the cloud has expired (with its
     * expiry time), 2 for server 211, 3 for 301 and 4 for 300.
     */
    public interface DeviceFilesCallback {
        public void onDeviceFilesReceived(List<CloudVideoItem> files);

        public void onDeviceFilesError(int errCode, long expire);
    }

    /**
     * Called on the native thread without posting, and the native buffer is handed to the listener
     * as it is.
     */
    @Override
    public void jni_onMp4PlayerRenderAudio(byte[] data, int size, int time) {
        if (mp4Listener != null) {
            mp4Listener.onJNatMp4PlayerRenderAudio(data, size, time);
        }
    }

    /**
     * Posted to the main thread; listener is read again inside the runnable, not captured when the
     * post is made.
     */
    @Override
    public void jni_onFirstRenderVideo(final String deviceId, final int channel) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onJNatFirstRenderVideo(deviceId, channel);
                }
            });
        }
    }

    /**
     * Forwards the first value, named errCode, as the first argument of onJNatMp4PlayerLoaded on
     * the main thread.
     */
    @Override
    public void jni_onMp4PlayerLoaded(final int errCode, final int width, final int height, final long duration) {
        if (mp4Listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mp4Listener.onJNatMp4PlayerLoaded(errCode, width, height, duration);
                }
            });
        }
    }

    @Override
    public void jni_onMp4PlayerPause(final long currentPosition, final long duration) {
        if (mp4Listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mp4Listener.onJNatMp4PlayerPause(currentPosition, duration);
                }
            });
        }
    }

    /**
     * Refreshes device status, then checks the current token with the server; a 122 reply expires
     * the session and notifies on the request's thread. The connected event itself is posted to
     * the main thread without waiting for that check.
     */
    @Override
    public void jni_onServerConnected() {
        DeviceManager.getInstance().refreshStatus(true);
        new VerifyTokenRequest().verifyToken(mContext, CoreSettings.getInstance().getToken(mContext), new VerifyTokenRequest.VerifyTokenCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code) {
                if (code == 122) {
                    CoreSettings.getInstance().setToken(mContext, "expired");
                    deinitP2P();
                    if (listener != null) {
                        listener.onJNatTokenExpired();
                    }
                }
            }
        });
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onJNatServerConnected();
                }
            });
        }
    }

    /**
     * Sets every known device's level to 0 before notifying, so the status-refresh callback posted
     * right after sees every device reset.
     */
    @Override
    public void jni_onServerDisconnect() {
        for (DeviceInfo deviceInfo : DeviceManager.getInstance().getDevices()){
            DeviceManager.getInstance().setDeviceLevel(deviceInfo.getDeviceId(),0);
        }
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onJNatServerDisconnect();
                    listener.onJNatDeviceStatusRefreshed();
                }
            });
        }
    }

    // Entries are "id|code|rssi|timestamp|updateTime|data", separated by commas.
    @Override
    public void jni_onDeviceStatus(final String statusString, boolean finished) {
        // The whole status string is parsed only while a JNatListener is set; with no listener,
        // DeviceManager is not updated at all.
        if (listener != null) {
            try {
                String[] array1 = statusString.split(",");
                if (array1.length > 0) {
                    final String[] deviceIds = new String[array1.length];
                    final int[] deviceLevels = new int[array1.length];
                    final int[] deviceCodes = new int[array1.length];
                    boolean notifyToDevice = false;
                    // For the entry "T1|2|3|0|0|x": the second field (2) goes to setDeviceLevel
                    // every time, the third (3) to setDeviceCode only when non-zero, and zero
                    // timestamps are left untouched. A bad entry throws and ends the loop; entries
                    // already handled stay applied.
                    for (int i = 0; i < array1.length; i++) {
                        String[] array2 = array1[i].split("\\|");
                        String deviceId = array2[0];
                        int deviceCode = Integer.parseInt(array2[1]);
                        int rssi = Integer.parseInt(array2[2]);
                        long deviceTimestamp = Long.parseLong(array2[3]);
                        long updateTime = Long.parseLong(array2[4]);
                        decodeString(null,0,array2[5]);

                        deviceIds[i] = deviceId;
                        deviceLevels[i] = rssi;
                        deviceCodes[i] = deviceCode;
                        // The refresh is announced only when at least one id in the batch is known
                        // to DeviceManager.
                        if (DeviceManager.getInstance().getDevice(deviceId) != null & !notifyToDevice) {
                            notifyToDevice = true;
                        }

                        if (rssi != 0) {
                            DeviceManager.getInstance().setDeviceCode(deviceId, rssi);
                        }

                        if (deviceTimestamp != 0) {
                            DeviceManager.getInstance().setDeviceTimestamp(deviceId, deviceTimestamp);
                        }
                        if (updateTime != 0) {
                            DeviceManager.getInstance().setDeviceUpdateTime(deviceId, updateTime);
                        }
                        DeviceManager.getInstance().setDeviceLevel(deviceId, deviceCode);
                    }
                    final boolean finalNotifyToDevice = notifyToDevice;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first entry's id and its second and third fields are passed
                            // to completePending; the refresh event follows on the same
                            // main-thread pass.
                            DeviceManager.getInstance().completePending(deviceIds[0], deviceCodes[0], deviceLevels[0]);
                            if (listener != null && finalNotifyToDevice) {
                                listener.onJNatDeviceStatusRefreshed();
                            }

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void jni_onMp4PlayerPlaying(final long currentPosition, final long duration) {
        if (mp4Listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mp4Listener.onJNatMp4PlayerPlaying(currentPosition, duration);
                }
            });
        }
    }

    /**
     * Status 1 reports the saved path and size, 0 reports progress, and any other value counts as
     * failure.
     */
    @Override
    public void jni_onDownloadCloudVideo(final int status, final String deviceId, final String savePath, final int progress, final int size) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == 1) {
                        listener.onJNatDownloadCloudVideoSuccess(deviceId, savePath, size);
                    } else if (status == 0) {
                        listener.onJNatDownloadCloudVideoIn(deviceId, progress);
                    } else {
                        listener.onJNatDownloadCloudVideoFailed(deviceId);
                    }
                }
            });
        }
    }

    @Override
    public void jni_onReceivedDeviceReply(final String deviceId, final byte[] data, final int length) {
        // Replies shorter than four bytes are dropped. Bytes 2 and 3 form a big-endian key, so
        // 0x10 0x02 gives 0x1002, the update-status reply.
        if (data == null || data.length < 4) {
            return;
        }
        final int headCode = data[0];
        final int messageLen = data[1];
        int tmpKey = ((data[2]&0xff)<<8) | (data[3]&0xff);
        // Device update status reply.
        if (tmpKey == 0x1002){
            if (data.length < 5) {
                return;
            }
            // Byte 4 is the update status: 0 is success, 3 is progress read from byte 5 (for
            // example [.., .., 0x10, 0x02, 3, 40] reports 40), and any other value is failure. A
            // progress reply without byte 5 is ignored.
            final int status= data[4];
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (status==0){
                        if (listener != null){
                            listener.onJNatDeviceUpdateResult(deviceId,true);
                        }
                    }else if (status==3){
                        if (data.length < 6) {
                            return;
                        }
                        int progress = data[5];
                        if (listener != null){
                            listener.onJNatDeviceUpdateProgress(deviceId,progress);
                        }
                    }else {
                        if (listener != null){
                            listener.onJNatDeviceUpdateResult(deviceId,false);
                        }
                    }
                }
            });
        }else {
            // Every other key goes to DeviceCommandTask with the full array and the native length.
            DeviceCommandTask.dispatchTransparentMessage(deviceId, data, length);
        }
    }


    @Override
    public void jni_onReceivedCustomCommand(final String deviceId, final byte[] bytes, final int length) {
        // Requires 2 to bytes.length bytes. The first two bytes form the request code; a reply of
        // exactly two bytes is only parsed and not delivered.
        if (bytes == null || length < 2 || length > bytes.length) {
            return;
        }
        int reqCode = ((bytes[0]&0xff)<<8) | (bytes[1]&0xff);
        if (length > 2) {
            int key = length > 3 ? (((bytes[2]&0xff)<<8) | (bytes[3]&0xff)) : (bytes[2]&0xff);
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The payload after the two-byte header is copied on the main thread; for
                        // length 5 the listener gets 3 bytes with length 3.
                        byte[] tmpData = new byte[length-2];
                        System.arraycopy(bytes,2,tmpData,0,length-2);
                        listener.onJNatReceivedCustomCommand(deviceId, tmpData, length-2);
                    }
                });
            }
            Log.e("qq","jni_onReceivedCustomCommand1 "+reqCode+" "+key);
        }
    }

    @Override
    public void jni_onListCloudVideos(final int errCode, final String deviceId, final String timestamp, String videoImgPath) {
        final List<CloudVideoName> nameList = new ArrayList<>();
        // Each comma-separated path keeps only its last "/" segment, and the names are sorted
        // newest first. For example, "d/p_q_20_r,d/p_q_30_r" yields ["p_q_30_r", "p_q_20_r"].
        if (errCode == 0 && !videoImgPath.equals("")) {
            String[] tmpArray1 = videoImgPath.split(",");
            for (String tmpNameStr : tmpArray1) {
                String[] tmpArray2 = tmpNameStr.split("/");
                String tmpFIleName = tmpArray2[tmpArray2.length - 1];
                CloudVideoName name = new CloudVideoName(tmpFIleName);
                nameList.add(name);
            }
        }
        Collections.sort(nameList);
        final List<String> fileNameList = new ArrayList<>();
        for (CloudVideoName name : nameList) {
            fileNameList.add(name.fileName);
        }
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A non-zero native error resets the device record with code 0 and reports
                    // error 5 with no expiry; only a zero code delivers the sorted names.
                    if (errCode != 0){
                        Log.e("JNat","error onListCloudVideos oss:"+errCode);
                        DeviceManager.getInstance().saveDevice(deviceId,0,"","","","","",0,0,0,0,0);
                        listener.onJNatListCloudError(5, 0,deviceId);
                    }else {
                        listener.onJNatListCloudVideos(deviceId, timestamp, fileNameList);
                    }
                }
            });
        }
    }
    /**
     * Both LAN download events are posted to the main thread for lanListener and are dropped while
     * it is null.
     */
    @Override
    public void jni_onLANDownloadProgress(final int taskId, final int progress) {
        if (lanListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    lanListener.onLanDownloadProgress(taskId, progress);
                }
            });
        }
    }

    /**
     * Delivered on the native thread without posting, like the mp4 audio path.
     */
    @Override
    public void jni_onRenderAudio(int channel, byte[] audioData, int size, int rate) {
        if (listener != null) {
            listener.onJNatRenderAudio(channel, audioData, size, rate);
        }
    }

    @Override
    public void jni_onLANDownloadResult(final int status, final int size) {
        if (lanListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    lanListener.onLanDownloadResult(status, size);
                }
            });
        }
    }

    public void setLanListener(LanListener listener) {
        this.lanListener = listener;
    }

    /**
     * The native features array and its length are passed to the listener as they are, on the main
     * thread.
     */
    @Override
    public void jni_onConnected(final String deviceId, final int errCode, final int channelCount, final byte[] features, final int length) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onJNatConnected(deviceId, errCode, channelCount, features,length);
                }
            });
        }
    }

    @Override
    public void jni_onConnectFailed(final String reason, final int errCode) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onJNatConnectFailed(reason, errCode);
                }
            });
        }
    }

    @Override
    public void jni_onDisconnect(final String deviceId) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onJNatDisconnect(deviceId);
                }
            });
        }
    }

    /**
     * Returns the native result for the started LAN download; progress and the outcome come back
     * through jni_onLANDownloadProgress and jni_onLANDownloadResult.
     */
    public int startLanRecordDownload(String deviceIp, String devicePort, String savePath, String deviceFile) {
        return native_lan_download_record_file_start(deviceIp, devicePort, savePath, deviceFile);
    }

    /**
     * The gl methods forward their arguments to the native renderer in order and return its result
     * where there is one.
     */
    public int glInit(int width, int height, int layout) {
        return native_glInit(width, height, layout);
    }

    /**
     * Logs the five arguments, then passes them unchanged and in order to the native viewport
     * call.
     */
    public int glViewport(int a, int b, int c, int d, int e) {
        Log.e("www",a+" "+b+" "+c+" "+d+" "+e);
        return native_glViewport(a, b, c, d, e);
    }

    public void glRender(byte[] data, int size) {
        native_glRender(data, size);
    }

    public void glRenderMode(int mode, int screen) {
        native_glRenderMode(mode, screen);
    }

    public int glGetScreenChannelMap(int index) {
        return native_glGetScreenChannelMap(index);
    }

    public int glFullScreen(int flag, int screen) {
        return native_glFullScreen(flag, screen);
    }

    public void glClearDeviceScreenData(String deviceId) {
        native_glClearDeviceScreenData(deviceId);
    }

    public void glClearChannelScreenData(int index) {
        native_glClearChannelScreenData(index);
    }

    public void glSetScreenChannelMap(int screen, int channel) {
        native_glSetScreenChannelMap(screen, channel);
    }

    public int glChannelPage(int flag, int index) {
        return native_glChannelPage(flag, index);
    }

    public void glBindMultiDeviceToScreenDataChannel(String deviceId, int channel) {
        native_glBindMultiDeviceToScreenDataChannel(deviceId, channel);
    }

    public void glEnableMultiScreenMode(boolean enabled) {
        native_glEnableMultiScreenMode(enabled);
    }

    /**
     * Passes the flag to native and returns the requested value itself, not a native result: true
     * when enabling, false when disabling.
     */
    public boolean setHardwareDecodeEnable(boolean enabled) {
        if (!enabled) {
            native_setHardwareDecodeEnable(enabled);
            return false;
        }
        native_setHardwareDecodeEnable(enabled);
        return true;
    }

    /**
     * Sends the bucket and on/off status with the current token; error 122 expires the session
     * before the caller hears the error.
     */
    public void updateAccountSetting(final String bucket, final boolean status, final AccountCallback callback) {

        if (!isSessionValid()) {
            if (callback != null) {
                callback.onError(9999);
            }
            return;
        }
        new CloudStorageToggle().execute(bucket, status, CoreSettings.getInstance().getToken(mContext), new CloudStorageToggle.ToggleCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code) {
                if (code == 122) {
                    CoreSettings.getInstance().setToken(mContext, "expired");
                    deinitP2P();
                    if (listener != null) {
                        listener.onJNatTokenExpired();
                    }
                }
                if (callback != null) {
                    callback.onError(code);
                }
            }
        });
    }

    /**
     * True only when the native check returns exactly 1.
     */
    public boolean hasDeviceUpdate() {
        int res = native_getCheckDeviceUpdate();
        return res == 1;
    }

    // Reloads the device list only when the server's list version differs from the stored one.
    public void refreshDeviceList() {
        // The flag keeps refreshes from overlapping and is cleared on every outcome. The full list
        // is fetched only when the stored list version differs from the server's. Unlike the login
        // paths, every id is kept with no type-20 filter, and the listener is called directly
        // rather than posted.
        if (deviceListRefreshing== false){
            deviceListRefreshing = true;
            new DeviceListVersion().execute(CoreSettings.getInstance().getToken(mContext), new DeviceListVersion.VersionCallback() {
                @Override
                public void onVersion(int diffVersion) {
                    if (CoreSettings.getInstance().getListVersion(mContext) != diffVersion) {
                        new DeviceList().execute(CoreSettings.getInstance().getToken(mContext), new DeviceList.DeviceListCallback() {
                            @Override
                            public void onDeviceList(int count, String[] uId, String[] uNames, String[] uPassCodes, int[] types, int[] isSupportCloud, int listVersion) {
                                CoreSettings.getInstance().setListVersion(mContext, listVersion);
                                List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
                                for (int i = 0; i < count; i++) {
                                    DeviceInfo deviceInfo = new DeviceInfo();
                                    deviceInfo.setDeviceId(uId[i]);
                                    deviceInfo.setDeviceName(uNames[i]);
                                    deviceInfo.setDevicePassword(uPassCodes[i]);
                                    deviceInfo.setDeviceType(types[i]);
                                    deviceInfo.setSupportCloud(isSupportCloud[i] == 1);
                                    deviceList.add(deviceInfo);
                                }
                                DeviceManager.getInstance().syncDevices(deviceList);
                                deviceListRefreshing = false;
                                if (listener != null) {
                                    listener.onJNatDeviceStatusRefreshed();
                                }
                            }

                            @Override
                            public void onError(int errCode) {
                                deviceListRefreshing = false;
                            }
                        });
                    } else {
                        deviceListRefreshing = false;
                    }
                }

                @Override
                public void onError(int code) {
                    deviceListRefreshing = false;
                }
            });
        }
    }

    public void sendVideoBuffer(int channel, byte[] data, int count, int width, int height, int align, int buffer) {
        native_sendVideoBuffer(channel, data, count, width, height, align, buffer);
    }

    public void sendAudioBuffer(int channel, byte[] data, int count, int flag) {
        native_sendAudioBuffer(channel, data, count, flag);
    }

    /**
     * The output array's own length is passed as its capacity, so the caller sizes the output
     * buffer; the return value comes straight from the native encoder.
     */
    public int encodeYUVToMJPEG(byte[] input, int width, int height, int jpegQuality, byte[] output,
                                int besetFps, int mediaWidth, int libfps, int sendfps, int jpegQY) {
        return native_encodeYUVToMJPEG(input, width, height, jpegQuality, output,
                output.length, besetFps, mediaWidth, libfps, sendfps, jpegQY);
    }

    public int encodeYuvToH264(byte[] input, int width, int height, int stride, byte[] output,
                               int jpegQuality, int besetFps, int mediaWidth, int libfps, int sendfps, boolean isKeyFrame) {
        // As with MJPEG, output.length is passed as the capacity, along with the caller's
        // key-frame flag.
        return native_encodeYUVToH264(input, width, height, stride, output, output.length, jpegQuality, besetFps, mediaWidth, libfps, sendfps, isKeyFrame);
    }

    public boolean getArgbData(int vertexDataLen, int[] vertexData, int textureDataLen, int[] textureData, int FOV) {
        return native_getARGBData(vertexDataLen, vertexData, textureDataLen, textureData, FOV);
    }

    /**
     * Sends raw bytes to a device; device replies return through jni_onReceivedDeviceReply.
     */
    public void sendTransparentMessage(String deviceId, byte[] data, int length) {
        native_sendTransparentMessage(deviceId, data, length);
    }

    /**
     * Whether the native layer's connection to the signalling server is up (state 1).
     */
    public boolean isServerConnected() {
        // Reads the native signalling state and counts only state 1 as connected.
        return native_getSignallingState() == 1;
    }

    public boolean isSessionValid() {
        // Only the sentinel "expired", written by logout, account deletion and the 122 handlers,
        // makes the session invalid; any other stored token counts as valid.
        return !CoreSettings.getInstance().getToken(mContext).equals("expired");
    }

    /**
     * Returns the stored token as it is, which is "expired" after logout.
     */
    public String getAccessToken() {
        return CoreSettings.getInstance().getToken(mContext);
    }

    public boolean isDeviceInLan(String deviceId) {
        return native_isDeviceInLAN(deviceId);
    }

    public void disconnectAll() {
        native_disconnectAll();
    }

    public void disconnect(final String deviceId) {
        native_disconnect(deviceId);
    }

    /**
     * The three connect methods pass their arguments unchanged and in order to the native connect
     * calls and return the native result; connection events arrive through jni_onConnected,
     * jni_onConnectFailed and jni_onDisconnect.
     */
    public boolean connectTo(String a, String b, int c) {
        return native_connectTo(a, b, c);
    }
    public boolean connectToPlayback(String a, String b, String c, int d) {
        return native_connectToPlayback(a, b, c, d);
    }

    public boolean connectToV2(String a, String b, int c, boolean d) {
        return native_connectToV2(a, b, c, d);
    }

    public void refreshLanDevices() {
        native_refreshLANDevice();
    }

    /**
     * Native entry points from the libraries loaded in the static block. All are static, so they
     * are shared by the whole process and do not depend on which JNat reference calls them.
     */
    private static native boolean native_connectTo(String deviceId, String status, int port);

    private static native boolean native_connectToPlayback(String deviceId, String status, String fileName, int port);

    private static native boolean native_connectToV2(String deviceId, String status, int port, boolean isLanLive);

    private static native void native_deInit();

    private static native void native_disconnect(String deviceId);

    private static native void native_disconnectAll();

    private static native void native_downloadCloudVideo(String accessKeyId, String accessKeySecret, String securityToken, String bucket, String endpoint, String deviceId, String userId, String cloudVideoPath, String savePath, long timestamp);

    private static native int native_encodeYUVToH264(byte[] srcData, int srcWidth, int srcHeight, int stride, byte[] result, int resultSize, int jpegQuality, int besetFps, int mediaWidth, int libfps, int sendfps, boolean isIframe);

    private static native int native_encodeYUVToMJPEG(byte[] data, int width, int height, int count, byte[] result, int resultSize, int gop, int width2, int mode, int besetFps, int degree);

    private static native boolean native_getARGBData(int vertexDataLen, int[] vertexData, int textureDataLen, int[] textureData, int FOV);

    private static native int native_getCheckDeviceUpdate();

    private static native String native_getCloudVideoThumbUrl(String accessKeyId, String accessKeySecret, String securityToken, String bucket, String endpoint, String deviceId, String userId, String videoFile, long timestamp);

    private static native int native_getConnectedSize();

    private static native boolean native_getDeviceStatus(byte[] data, int length);

    private static native int native_getHostByName(String host, int dns, byte[] bytes);

    private static native int native_getSignallingState();

    private static native void native_glBindMultiDeviceToScreenDataChannel(String deviceId, int channelId);

    private static native int native_glChannelPage(int screenType, int screenIndex);

    private static native int native_glClearChannelScreenData(int index);

    private static native int native_glClearDeviceScreenData(String deviceId);

    private static native int native_glDeinit(int index);

    private static native void native_glEnableMultiScreenMode(boolean flag);

    private static native int native_glFullScreen(int screenIndex, int channelIndex);

    private static native int native_glGetScreenChannelMap(int index);

    private static native int native_glInit(int screenWidth, int screenHeight, int maximumOnScreenDevice);

    private static native void native_glRender(byte[] data, int len);

    private static native void native_glRenderMode(int mode, int screen);

    private static native void native_glSetScreenChannelMap(int screenIndex, int channelIndex);

    private static native int native_glViewport(int screen, int channel, int dragId, int pageType, int showId);

    /**
     * Receives the user id and the encoded appSecret from initP2PConnection.
     */
    private static native void native_init(String uid, String appKey);

    private static native boolean native_isDeviceInLAN(String deviceId);

    private static native boolean native_isRecordMp4(String deviceId, int channel);

    private static native int native_lan_download_record_file_start(String deviceIp, String port, String savePath, String deviceFile);

    private static native void native_lan_download_record_file_stop(int sessionId);

    private static native void native_listCloudVideos(String region, String accessKeyId, String accessKeySecret, String bucketName, String endpoint, String baseDir, String deviceId, String timestamp);

    private static native boolean native_mp4_getThumbData(String fileName, String imagePath, int[] width, int eachSize, int[] saveSize);

    private static native int native_mp4_getVideoDuration(String videoPath, String rootFolder);

    private static native boolean native_mp4_isPlaying();

    private static native boolean native_mp4_loadMp4(String fileName, String filePath);

    private static native void native_mp4_pause();

    private static native void native_mp4_play();

    private static native void native_mp4_seek(long position);

    private static native void native_mp4_setMode(int mode);

    private static native void native_mp4_unloadMp4();

    private static native void native_refreshLANDevice();

    private static native void native_sendAudioBuffer(int channel, byte[] audioData, int dataLength, int channelCount);

    private static native void native_sendTransparentMessage(String deviceId, byte[] data, int length);

    private static native void native_sendVideoBuffer(int channel, byte[] videoData, int dataLength, int width, int height, int stride, int flag);

    private static native void native_setCachePath(String cachePath);

    private static native int native_setEGLWindow(Surface surface);

    private static native void native_setFishMode(boolean isFISHEYE);

    private static native void native_setHardwareDecodeEnable(boolean b);

    private static native void native_setJNatCallback(Object listener);

    private static native void native_setNetType(int type);

    private static native boolean native_startRecordMp4(String deviceId, int channel, String devicePath, String savePath);

    private static native void native_stopRecordMp4(String deviceId, int channel);

    private static native void native_updateFishData(int f1, int f2);

    /**
     * Native encoder used by encodeString; encodeString treats a positive return as the number of
     * bytes written into result.
     */
    private static native int தீவிர(byte[] context, int len, byte[] key, int keyLen, String content, byte[] result);

    /**
     * Native decoder used by decodeString, which likewise treats a positive return as the length
     * written into result.
     */
    private static native int விரதீ(byte[] key, int len, String content, byte[] result);

}
