/*
 * Requests the camera permission when a dialog's positive button is pressed, and on a grant turns
 * on image analysis in the owning QR scan activity. onPositive subscribes to an RxPermissions
 * request for the camera alone. Each emitted result is recorded in AppPrefs before any branch, so
 * it is stored whether or not access was granted.
 */
package com.lanlafen;

import app.db.AppPrefs;

import app.util2.DialogHelper;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;

class PermissionCallback implements DialogHelper.PositiveCallback
{
    final QRScanActivity activity;
    final RxPermissions  permissionRequester;
    final Context          context;

    PermissionCallback(QRScanActivity activity, RxPermissions rxPermissions, Context context)
    {
        this.activity = activity;
        this.permissionRequester = rxPermissions;
        this.context = context;
    }

    /**
     * Only a grant changes scanning. Both denial branches just log, and they differ only in the
     * rationale flag the result carries.
     */
    private void onPermissionResult(final Context context, final Permission permissionResult)
    {
        AppPrefs.getInstance().setPermissionGranted(context, permissionResult.name);

        if (permissionResult.granted)
        {
            Log.e("qq", permissionResult.name + " granted");

            activity.getCameraScan().setAnalyzeImage(true);
        }
        else
        {
            if (permissionResult.shouldShowRequestPermissionRationale)
            {
                Log.e("qq", permissionResult.name + " Denied1");
            }
            else
            {
                Log.e("qq", permissionResult.name + " Denied2");
            }
        }
    }

    @Override
    public void onPositive()
    {
        permissionRequester.requestEach(Manifest.permission.CAMERA).subscribe(permissionResult -> PermissionCallback.this.onPermissionResult(context, (Permission) permissionResult));
    }
}
