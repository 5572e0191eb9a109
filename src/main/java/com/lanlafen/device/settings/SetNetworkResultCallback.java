/*
 * Hands the result of a network-config set to NetSetActivity.onRetSetNetworkConfig, reached
 * through the SetNetworkListener chain.
 */
package com.lanlafen.device.settings;

import com.lanlafen.core.DeviceCommands;

class SetNetworkResultCallback implements DeviceCommands.NetworkConfigCallback
{
	final SetNetworkListener setListener;
	
	SetNetworkResultCallback(SetNetworkListener setListener)
	{
		this.setListener = setListener;
	}

	@Override
    public void onEvent(final String deviceId, int errorCode)
	{
	    // The device id and error code pass through unchanged to the activity's handler.
	    setListener.connectListener.itemListener.adapter.activity.onRetSetNetworkConfig(deviceId, errorCode);
    }
	
}
