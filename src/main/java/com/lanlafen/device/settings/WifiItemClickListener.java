package com.lanlafen.device.settings;

import app.util2.DialogHelper;

import android.view.View;

import com.x.srihome.R;

/**
 * A tap on a row of NetSetActivity's Wi-Fi list asks for the password of that SSID.
 */
class WifiItemClickListener implements View.OnClickListener
{
	final NetSetActivity.WifiListAdapter adapter;
	final String ssid;
	
	WifiItemClickListener(NetSetActivity.WifiListAdapter adapter, String ssid)
	{
		this.adapter = adapter;
		this.ssid = ssid;
	}

	@Override
    public void onClick(View v)
	{
		DialogHelper.createInputDialog(adapter.activity, ssid, adapter.activity.getString(R.string.input_password), "", new WifiConnectListener(this));
    }
	
}
