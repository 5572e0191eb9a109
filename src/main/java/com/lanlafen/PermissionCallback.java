package com.lanlafen;

import app.db.AppPrefs;

import app.util2.DialogHelper;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import com.tbruyelle.rxpermissions3.a_2;
import com.tbruyelle.rxpermissions3.b_2;

/**
 * Handler for the prompt button. It requests CAMERA and starts scanning once granted.
 */
class PermissionCallback implements DialogHelper.PositiveCallback
{
    final QRScanActivity activity;
    final b_2            permissionRequester;
    final Context          context;

    PermissionCallback(QRScanActivity activity, b_2 rxPermissions, Context context)
    {
        this.activity = activity;
        this.permissionRequester = rxPermissions;
        this.context = context;
    }

    private void onPermissionResult(final Context context, final a_2 permissionResult)
    {
        // Recorded before branching, so it is stored whether or not the permission was granted.
        AppPrefs.getInstance().setPermissionGranted(context, permissionResult.a);

        if (permissionResult.b)
        {
            Log.e("qq", permissionResult.a + " granted");

            activity.getCameraScan().e(true);
        }
        else
        {
            // Both denial paths only log, so scanning stays off until the screen is reopened.
            if (permissionResult.c)
            {
                Log.e("qq", permissionResult.a + " Denied1");
            }
            else
            {
                Log.e("qq", permissionResult.a + " Denied2");
            }
        }
    }

    @Override
    public void onPositive()
    {
        // Each tap issues a new request.
        permissionRequester.p(Manifest.permission.CAMERA).t(permissionResult -> PermissionCallback.this.onPermissionResult(context, (a_2) permissionResult));
    }
}
