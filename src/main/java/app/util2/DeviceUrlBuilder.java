package app.util2;

import android.content.Context;

import com.lanlafen.global.App;

import app.db.AppPrefs;

/**
 * The last argument of JNat.connectTo and connectToV2: the view mode last chosen for a device,
 * kept in AppPrefs (1 until one is chosen). The live screens store a new choice with
 * saveVideoMode and call init first.
 */
public abstract class DeviceUrlBuilder
{
    private static Context context;

    /**
     * Takes the application context the modes are kept with.
     */
    public static void init()
    {
        context = App.instance;
    }

    /**
     * The connect mode for the device; the product id and device type do not change it.
     */
    public static int build(String deviceId, long productId, int deviceType)
    {
        return AppPrefs.getInstance().getLastViewMode(context, deviceId);
    }

    public static void saveVideoMode(String deviceId, int mode)
    {
        AppPrefs.getInstance().setLastViewMode(context, deviceId, mode);
    }
}
