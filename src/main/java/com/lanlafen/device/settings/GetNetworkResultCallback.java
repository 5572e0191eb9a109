/*
 * Hands a network-config read result to NetSetActivity.onRetGetNetworkConfig, reaching the
 * activity through the SetNetworkDoneCallback it was built with.
 */
package com.lanlafen.device.settings;

import com.lanlafen.core.DeviceCommands;

class GetNetworkResultCallback implements DeviceCommands.ConfigListener
{
	final SetNetworkDoneCallback doneCallback;
	
	GetNetworkResultCallback(SetNetworkDoneCallback doneCallback)
	{
		this.doneCallback = doneCallback;
	}

	@Override
    public void onConfig(final String deviceId, final int errorCode, int netType, boolean dhcp, final String ip, final String mask, final String gateway, final String dns1, final String dns2, final String ssid, final int flags)
	{
	    // All eleven result values pass through unchanged, so the activity handles success and
	    // error codes exactly as it does for its own reads.
	    doneCallback.setListener.connectListener.itemListener.adapter.activity.onRetGetNetworkConfig(deviceId, errorCode, netType, dhcp, ip, mask, gateway, dns1, dns2, ssid, flags);
    }
	
}
