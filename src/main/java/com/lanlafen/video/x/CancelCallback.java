/*
 * Cancel handler for ToolsItemListener's camera-permission dialog; it does nothing, so the camera
 * stays off.
 */
package com.lanlafen.video.x;

import app.util2.DialogHelper;

class CancelCallback implements DialogHelper.NegativeCallback {
    final ToolsItemListener owner;

    CancelCallback(ToolsItemListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
    }
}
