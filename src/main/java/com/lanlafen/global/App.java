package com.lanlafen.global;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.lanlafen.core.JNat;
import com.lanlafen.push.PushClickActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The Application. The SDK app key and the WeChat app id are read from the manifest meta-data
 * below, which the project ships empty; JNat's key check decides whether the SDK is registered.
 */
public class App extends Application {
    private static final String TAG = "App";
    // manifest meta-data names
    private static final String META_APP_KEY = "JNAT_APP_KEY";
    private static final String META_WX_APP_ID = "WX_APP_ID";
    // notification channel of the alarm pushes
    private static final String ALARM_CHANNEL = "alarm";

    public static App instance;
    public static IWXAPI wxApi;
    public static boolean isRtl = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        isRtl = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(ALARM_CHANNEL, "Alarm", NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }

        if (!JNat.getInstance().registerAppKey(this, getMetaString(META_APP_KEY))) {
            Log.e(TAG, "registerAppKey failed");
        }

        PushServiceFactory.init(this);
        PushServiceFactory.getCloudPushService().register(this, new PushLogCallback("register"));
    }

    private String getMetaString(String name) {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.getString(name) != null) {
                return metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Registers the app with WeChat, so that LoginActivity can send its auth request through
     * wxApi.
     */
    public void initWxApi() {
        String appId = getMetaString(META_WX_APP_ID);
        wxApi = WXAPIFactory.createWXAPI(this, appId, true);
        wxApi.registerApp(appId);
    }

    /**
     * Binds the push channel to the account, so that the account's alarms reach this phone.
     */
    public void bindAccount2(String account) {
        PushServiceFactory.getCloudPushService().bindAccount(account, new PushLogCallback("bindAccount"));
    }

    public void unbindAccount2() {
        PushServiceFactory.getCloudPushService().unbindAccount(new PushLogCallback("unbindAccount"));
    }

    /**
     * False when the user has turned the app's notifications or its alarm channel off.
     */
    public static boolean isAlarmChannelEnabled() {
        if (!NotificationManagerCompat.from(instance).areNotificationsEnabled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = ((NotificationManager) instance.getSystemService(NOTIFICATION_SERVICE)).getNotificationChannel(ALARM_CHANNEL);
            return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        return true;
    }

    /**
     * Shows an alarm of the device; a tap opens the device's live video through
     * PushClickActivity. A newer alarm of the same device replaces the older one.
     */
    public void showNotification(String deviceId, String title, String msg) {
        Intent intent = new Intent(this, PushClickActivity.class);
        intent.putExtra("deviceID", deviceId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, deviceId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, ALARM_CHANNEL)
                .setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(msg)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManagerCompat.from(this).notify(deviceId.hashCode(), builder.build());
    }

    private static class PushLogCallback implements CommonCallback {
        private final String what;

        PushLogCallback(String what) {
            this.what = what;
        }

        @Override
        public void onSuccess(String response) {
            Log.e(TAG, what + " success: " + response);
        }

        @Override
        public void onFailed(String errorCode, String errorMessage) {
            Log.e(TAG, what + " failed: " + errorCode + " " + errorMessage);
        }
    }
}
