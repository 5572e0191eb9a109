package com.lanlafen.device.settings;

import app.util2.DialogHelper;

import com.x.srihome.R;

/**
 * Takes the password typed for the chosen SSID and asks for confirmation, since the device
 * leaves its current network when it joins another.
 */
class WifiConnectListener implements DialogHelper.TextInputCallback
{
	final WifiItemClickListener itemListener;
	
	WifiConnectListener(WifiItemClickListener itemListener)
	{
		this.itemListener = itemListener;
	}

	@Override
    public void onTextInput(String password)
	{
		DialogHelper.createConfirmDialogWithButtons(itemListener.adapter.activity, R.string.T2, R.string.g3, R.string.r4, R.string.j, new SetNetworkListener(this, password));
    }
	
}
