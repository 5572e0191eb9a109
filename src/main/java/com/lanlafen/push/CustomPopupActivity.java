/*
 * Handles a tap on a push notification opened through the push SDK popup. It takes the part of the
 * summary before the first underscore as a device ID, hands it to PushClickActivity and closes.
 */
package com.lanlafen.push;

import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;

import java.util.Map;

public class CustomPopupActivity extends AndroidPopupActivity {

    @Override
    protected void onSysNoticeOpened(String title, String summary,
                                     Map<String, String> extraMap) {
        Log.e("my", "onSysNoticeOpened:"+title+" " + summary);
        // A summary such as "abc_1" yields "abc"; with no underscore the whole summary is used.
        String deviceID = summary.split("_")[0];
        Intent broadcastIntent = new Intent(this, PushClickActivity.class);
        broadcastIntent.putExtra("deviceID", deviceID);
        startActivity(broadcastIntent);
        finish();
    }

}
