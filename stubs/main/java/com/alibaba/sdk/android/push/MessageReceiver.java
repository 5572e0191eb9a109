// Stand-in for com.alibaba.sdk.android.push.MessageReceiver (Alibaba Cloud push SDK, not served
// here). A BroadcastReceiver that turns a delivered intent into the callbacks the app overrides:
// action RECEIVE with extra "type" = "message" (extras messageId/title/content) calls onMessage,
// "notification" (extras title/summary, every other string extra goes into the map) calls
// onNotification; NOTIFICATION_OPENED and NOTIFICATION_REMOVED call onNotificationOpened and
// onNotificationRemoved.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";
    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            onNotificationOpened(context, intent.getStringExtra("title"), intent.getStringExtra("summary"), intent.getStringExtra("extraMap"));
        } else if (ACTION_NOTIFICATION_REMOVED.equals(action)) {
            onNotificationRemoved(context, intent.getStringExtra("messageId"));
        } else if (TYPE_MESSAGE.equals(intent.getStringExtra(EXTRA_TYPE))) {
            onMessage(context, new CPushMessage(intent.getStringExtra("messageId"), intent.getStringExtra("title"), intent.getStringExtra("content")));
        } else if (TYPE_NOTIFICATION.equals(intent.getStringExtra(EXTRA_TYPE))) {
            Map<String, String> extraMap = new HashMap<>();
            Bundle extras = intent.getExtras();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String && !key.equals(EXTRA_TYPE) && !key.equals("title") && !key.equals("summary")) {
                    extraMap.put(key, (String) value);
                }
            }
            onNotification(context, intent.getStringExtra("title"), intent.getStringExtra("summary"), extraMap);
        }
    }

    protected void onMessage(Context context, CPushMessage message) {
    }

    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    /**
     * Neither this method nor onNotificationReceivedInApp is ever called by this stub's onReceive.
     * The SDK does call them for certain notifications, so an override of either one runs only
     * with the real SDK.
     */
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
    }

    protected void onNotificationRemoved(Context context, String messageId) {
    }
}
