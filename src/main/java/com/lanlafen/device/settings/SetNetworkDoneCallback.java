/*
 * When a set finishes, starts a new network-config read on NetSetActivity's networkGetter,
 * reaching the activity through the SetNetworkListener chain. It uses the same channel option and
 * priority as the activity's own reads. The reply goes back to the activity through
 * GetNetworkResultCallback.
 */
package com.lanlafen.device.settings;

import com.lanlafen.core.DeviceCommands;

class SetNetworkDoneCallback implements DeviceCommands.CompletionCallback
{
	final SetNetworkListener setListener;
	
	SetNetworkDoneCallback(SetNetworkListener setListener)
	{
		this.setListener = setListener;
	}

	@Override
    public void onComplete()
	{               
    	setListener.connectListener.itemListener.adapter.activity.networkGetter.setChannelOption(10000);
    	setListener.connectListener.itemListener.adapter.activity.networkGetter.setChannelPriority(-1);
		NetSetActivity activity = setListener.connectListener.itemListener.adapter.activity;
		// Passing this to GetNetworkResultCallback gives the reply the same path back to the
		// activity.
		activity.networkGetter.getNetworkConfig(activity.mDevice.getDeviceId(), setListener.connectListener.itemListener.adapter.activity.mDevice.getDevicePassword(), new GetNetworkResultCallback(this));
    }
	
}
