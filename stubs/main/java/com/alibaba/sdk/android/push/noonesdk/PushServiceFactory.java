// Stand-in for com.alibaba.sdk.android.push.noonesdk.PushServiceFactory (Alibaba Cloud push SDK,
// not served here): gives the one CloudPushService. The service keeps the registration and the
// bound account in memory and answers every call with onSuccess; an account of null or "" fails.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class PushServiceFactory {

    private static final LocalPushService service = new LocalPushService();

    public static void init(Context context) {
        service.context = context.getApplicationContext();
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }

    static class LocalPushService implements CloudPushService {
        Context context;
        boolean registered;
        String account;

        @Override
        public void register(Context context, CommonCallback callback) {
            registered = true;
            if (callback != null) callback.onSuccess("registered");
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            if (account == null || account.length() == 0) {
                if (callback != null) callback.onFailed("ACCOUNT_EMPTY", "account is empty");
                return;
            }
            this.account = account;
            if (callback != null) callback.onSuccess(account);
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            account = null;
            if (callback != null) callback.onSuccess("unbound");
        }
    }
}
