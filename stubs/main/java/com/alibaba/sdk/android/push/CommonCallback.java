// Stand-in for com.alibaba.sdk.android.push.CommonCallback (Alibaba Cloud push SDK, not served
// here): the result of a push-service call.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
