/*
 * Stores and reads a few per-app settings (list version, status refresh time, token, user id,
 * nickname) in one private SharedPreferences file, reached through a lazily created process-wide
 * singleton. Every getter and setter opens that same file by name on each call, so callers share
 * state only through the file, not through fields. Setters use commit, which writes to disk
 * synchronously before returning.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

public class CoreSettings {
    private static CoreSettings instance;

    private CoreSettings() {
    }

    /**
     * Returns the one shared instance, creating it on the first call; all checks run under the
     * class lock, so concurrent first calls still yield a single object.
     */
    public static synchronized CoreSettings getInstance() {
        CoreSettings coreSettings;
        synchronized (CoreSettings.class) {
            if (instance == null) {
                synchronized (CoreSettings.class) {
                    if (instance == null) {
                        instance = new CoreSettings();
                    }
                }
            }
            coreSettings = instance;
        }
        return coreSettings;
    }

    /**
     * Returns 0 when context is null or no list version was ever saved.
     */
    public int getListVersion(Context context) {
        if (context != null) {
            return context.getSharedPreferences("JNat_core", Context.MODE_PRIVATE).getInt("KEY_JNAT_CORE_LIST_VERSION", 0);
        }
        return 0;
    }

    /**
     * Needs a non-null context; returns 0 until setRefreshDeviceStatusTime has stored a value.
     */
    public long getRefreshDeviceStatusTime(Context context) {
        return context.getSharedPreferences("JNat_core", Context.MODE_PRIVATE).getLong("KEY_JNAT_CORE_REFRESH_DEVICE_STATUS_TIME", 0L);
    }

    public String getToken(Context context) {
        if (context != null) {
            // A null context and a missing token both yield the literal "expired", so callers
            // cannot tell the two apart.
            return context.getSharedPreferences("JNat_core", Context.MODE_PRIVATE).getString("KEY_JNAT_CORE_TOKEN", "expired");
        }
        return "expired";
    }

    public String getUserId(Context context) {
        if (context != null) {
            return context.getSharedPreferences("JNat_core", Context.MODE_PRIVATE).getString("KEY_JNAT_CORE_USERID", "");
        }
        return "";
    }

    public void setListVersion(Context context, int listVersion) {
        SharedPreferences.Editor edit = context.getSharedPreferences("JNat_core", Context.MODE_PRIVATE).edit();
        edit.putInt("KEY_JNAT_CORE_LIST_VERSION", listVersion);
        edit.commit();
    }

    public void setNickname(Context context, String nickname) {
        SharedPreferences.Editor edit = context.getSharedPreferences("JNat_core", Context.MODE_PRIVATE).edit();
        edit.putString("KEY_JNAT_CORE_NICKNAME", nickname);
        edit.commit();
    }

    public void setRefreshDeviceStatusTime(Context context, long time) {
        SharedPreferences.Editor edit = context.getSharedPreferences("JNat_core", Context.MODE_PRIVATE).edit();
        edit.putLong("KEY_JNAT_CORE_REFRESH_DEVICE_STATUS_TIME", time);
        edit.commit();
    }

    public void setToken(Context context, String token) {
        SharedPreferences.Editor edit = context.getSharedPreferences("JNat_core", Context.MODE_PRIVATE).edit();
        edit.putString("KEY_JNAT_CORE_TOKEN", token);
        edit.commit();
    }

    public void setUserId(Context context, String userId) {
        SharedPreferences.Editor edit = context.getSharedPreferences("JNat_core", Context.MODE_PRIVATE).edit();
        edit.putString("KEY_JNAT_CORE_USERID", userId);
        edit.commit();
    }
}
