/*
 * Handles the device's reply to a wakeup tone change, closing the loading dialog and showing the
 * returned tone.
 */
package com.lanlafen.device.settings;

import com.lanlafen.core.DeviceCommands;

class WakeupToneResultListener implements DeviceCommands.WakeupToneCallback {

    final WakeupToneSelectListener selectListener;


    WakeupToneResultListener(WakeupToneSelectListener parentListener) {
        selectListener = parentListener;
    }

    @Override
    public void onResult(String deviceId, int result, int networkStatus, int wakeupToneState) {

        if (selectListener.activity.mDialog!=null){
            selectListener.activity.mDialog.dismiss();
            selectListener.activity.mDialog=null;
        }
        // For example, state 2 shows toneNames[2], while -1 or 4 leaves the cached state and text
        // unchanged.
        if (wakeupToneState < 0 || wakeupToneState >= selectListener.toneNames.length) {
            return;
        }
        selectListener.activity.mWakeupToneState = wakeupToneState;
        selectListener.activity.bar_wakeup_tone_switch.setDetailText(selectListener.toneNames[selectListener.activity.mWakeupToneState]);

    }
}
