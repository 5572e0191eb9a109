/*
 * Confirm handler for ToolsItemListener's camera-permission dialog: it requests CAMERA through the
 * shared RxPermissions instance and, for each result, records the permission name in AppPrefs
 * against the monitor activity and logs it as granted, denied with rationale, or denied without
 * rationale.
 */
package com.lanlafen.video.x;

import app.db.AppPrefs;

import app.util2.DialogHelper;

import android.Manifest;
import android.util.Log;

import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;

class PermissionCallback implements DialogHelper.PositiveCallback {
    final ToolsItemListener owner;
    final RxPermissions rxPermissions;

    PermissionCallback(ToolsItemListener owner, RxPermissions rxPermissions) {
        this.owner = owner;
        this.rxPermissions = rxPermissions;
    }

    private void onPermissionResult(Permission permission) {
        // Runs for every result, granted or not, so a denial is recorded too.
        AppPrefs.getInstance().setPermissionGranted(owner.monitor, permission.name);
        if (permission.granted) {
            Log.e("qq", permission.name + " granted");
        } else if (permission.shouldShowRequestPermissionRationale) {
            Log.e("qq", permission.name + " Denied1");
        } else {
            Log.e("qq", permission.name + " Denied2");
        }
    }

    @Override
    public void onConfirm() {
        final String permissionName = Manifest.permission.CAMERA;
        {
            rxPermissions.requestEach(permissionName)
                    .subscribe(permission -> onPermissionResult(permission));
        }
    }
}
