/*
 * Sends broadcasts through the global App context and defines action names prefixed with the app's
 * package name, so the action strings are specific to this app.
 */
package app.core;

import android.content.Intent;

import com.lanlafen.global.App;

public abstract class BroadcastHelper {

    /**
     * Read once at class load from App.instance, so App must be set before this class is first
     * touched.
     */
    private static final String packagePrefix;

    static {
        packagePrefix = App.instance.getPackageName();
    }

    public static void sendBroadcast(Intent intent){
        App.instance.sendBroadcast(intent);
    }

    public static void sendAction(String action){
        Intent intent = new Intent(action);
        App.instance.sendBroadcast(intent);
    }

    public static abstract class Actions {
        public static final String refreshDeviceAction = packagePrefix + "-" + "ACTION_REFRESH_DEVICE";
        public static final String deviceShowModeChangeAction = packagePrefix + "-" + "ACTION_DEVICE_SHOW_MODE_CHANGE";
        /**
         * These three join prefix and name without a dash, unlike the two above.
         */
        public static final String tokenExpiredAction = packagePrefix + "ACTION_TOKEN_EXPIRED";
        public static final String wxLoginResultAction = packagePrefix + "ACTION_WX_LOGIN_RESULT";
        public static final String videoViewChangeAction = packagePrefix + "ACTION_VIDEO_VIEW_CHANGE";
    }
}
