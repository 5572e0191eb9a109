/*
 * Classifies a runtime permission as an int state and decides from that state whether to ask for
 * it. checkPermissionState combines the grant check, the platform rationale flag and a flag stored
 * in AppPrefs; shouldRequestPermission calls it.
 */
package app.util2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.db.AppPrefs;

public abstract class PermissionHelper
{
    /**
     * The rationale flag is checked before the grant result and gives 1. Otherwise a granted
     * permission gives 0, and a missing one gives 2 when AppPrefs.isPermissionGranted returns true
     * for it and 3 when it returns false.
     */
    public static int checkPermissionState(Activity activity, String permission)
    {
        int havePermission = ContextCompat.checkSelfPermission(activity, permission);
        boolean isShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);

        //PERMISSION_DENIED: -1
        //PERMISSION_GRANTED: 0
        //shouldShowRequestPermissionRationale-return:
        //true- 1

        if( isShow )
            return 1; // has already denied
        else
        {
            if( havePermission != PackageManager.PERMISSION_GRANTED )
            {
                boolean shouldRequest = AppPrefs.getInstance().isPermissionGranted(activity, permission);
                if( shouldRequest )
                    return 2;
                else
                    return 3;
            }
            else
                return 0; // no need to request permission(already granted)
        }
    }

    /**
     * True for states 1 and 3, false for 0 and 2; the state is computed again for the log line and
     * for each comparison.
     */
    public static boolean shouldRequestPermission(Activity activity, String permission)
    {
        Log.e("www", "" + checkPermissionState(activity, permission));
        return (checkPermissionState(activity, permission) != 2 &&
                checkPermissionState(activity, permission) != 0);
    }
}
