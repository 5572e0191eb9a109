package com.lanlafen.device.settings;

import app.util2.DialogHelper;

/**
 * Sends the chosen SSID and its password as a Wi-Fi config (sent type 1), with the DHCP and
 * address values the screen holds. The reply goes to SetNetworkResultCallback, and once the
 * write finishes SetNetworkDoneCallback reads the config again.
 */
class SetNetworkListener implements DialogHelper.PositiveCallback
{
	final WifiConnectListener connectListener;
	final String password;
	
	SetNetworkListener(WifiConnectListener connectListener, String password)
	{
		this.connectListener = connectListener;
		this.password = password;
	}

	@Override
    public void onClick()
	{
		NetSetActivity activity = connectListener.itemListener.adapter.activity;
		// Dismissed by onRetSetNetworkConfig or onRetGetNetworkConfig, as for the save button.
		activity.mDialog = DialogHelper.createLoadingDialog(activity);
		activity.networkSetter.setChannelOption(10000);
		activity.networkSetter.setChannelPriority(10000);
		activity.networkSetter.setNetworkConfig(activity.mDevice.getDeviceId(), activity.mDevice.getDevicePassword(), 1, activity.mSetNetConfig.dhcp, activity.mSetNetConfig.ip, activity.mSetNetConfig.mask, activity.mSetNetConfig.gateway, activity.mSetNetConfig.dns1, activity.mSetNetConfig.dns2, connectListener.itemListener.ssid, password, new SetNetworkResultCallback(this));
		activity.networkSetter.setStateListener(new SetNetworkDoneCallback(this));
    }
	
}
