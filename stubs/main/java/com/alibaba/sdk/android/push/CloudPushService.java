// Stand-in for com.alibaba.sdk.android.push.CloudPushService (Alibaba Cloud push SDK, not served
// here), with only the calls the app makes. There is no push server behind it: registering and
// (un)binding an account are kept on this phone and answered at once; messages arrive as intents
// to the app's MessageReceiver.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);
}
