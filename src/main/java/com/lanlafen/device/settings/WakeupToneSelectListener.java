/*
 * Handles a pick in the wakeup tone chooser by swapping in a loading dialog and sending the chosen
 * index.
 */
package com.lanlafen.device.settings;

import app.util2.DialogHelper;

import android.util.Log;
import android.view.View;

import dialog.LoadingDialog;

class WakeupToneSelectListener implements LoadingDialog.SelectionCallback {

    final String[] toneNames;
    final NvrAlarmSetActivity activity;


    WakeupToneSelectListener(NvrAlarmSetActivity activity,String[] soundTypes){
        this.activity = activity;
        this.toneNames = soundTypes;
    }

    @Override
    public boolean onSelection(LoadingDialog dlg, View view,
                               int which, CharSequence text) {
        Log.e("my", "onSelection:" + which);
        activity.mDialog.dismiss();

        // WakeupToneResultListener later dismisses this dialog through activity.mDialog and clears
        // that field.
        activity.mDialog = DialogHelper.createLoadingDialog(activity);
        activity.wakeupToneGetter.setWakeupToneState(activity.mDevice.getDeviceId(), activity.mDevice.getDevicePassword(), which, 255, new WakeupToneResultListener(this));

        return true;
    }
}
