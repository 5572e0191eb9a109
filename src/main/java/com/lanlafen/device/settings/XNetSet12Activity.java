/*
 * Shows and edits a device's network and DNS settings, and lists the Wi‑Fi networks the device can
 * see. The device comes from the intent, and four DeviceCommands objects each carry one kind of
 * request: a network read, a network write, DNS, and the Wi‑Fi list. Every successful network read
 * fills two NetConfig copies, the one read and the one being edited. Each edit then compares them
 * to grey out or highlight the save bar. Saving sends the edited copy, then reloads network and
 * DNS. A Wi‑Fi row opens XNetSet2Activity for that SSID.
 */
package com.lanlafen.device.settings;

import app.core.DeviceModelRegistry;
import app.device.DeviceInfo;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import com.lanlafen.core.DeviceCommands;
import com.lanlafen.widget.JEdit;

import dialog.LoadingDialog;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.widget.JBar;
import com.lanlafen.widget.JTopBar;
import com.lanlafen.widget.WifiListView;
import com.x.srihome.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class XNetSet12Activity extends BaseActivity implements JEdit.TextChangeListener
{
	/**
	 * Holds one network setup. mNetConfig keeps the values last read from the device, and
	 * mSetNetConfig is the edited copy that a save sends.
	 */
	class NetConfig
	{
		public int netType;
		public boolean dhcpEnabled;
		public String ip = "";
		public String mask = "";
		public String gateway = "";
		public String wifiSsid = "";
		public String dns1 = "";
		public String dns2 = "";
		public int index;
		
		@Override
		public boolean equals(Object o)
		{
			// Compares every field except index, so two configs that differ only in index count as
			// equal and the save bar stays grey.
			NetConfig netConfig = (NetConfig)o;
			return netConfig.netType == netType
					&& netConfig.dhcpEnabled == dhcpEnabled
					&& netConfig.ip.equals(ip)
					&& netConfig.mask.equals(mask)
					&& netConfig.gateway.equals(gateway)
					&& netConfig.dns1.equals(dns1)
					&& netConfig.dns2.equals(dns2)
					&& netConfig.wifiSsid.equals(wifiSsid);
		}
	}
	
	DeviceInfo mDevice;
	JTopBar topBar;
	JBar bar_net_title;
	JBar bar_dhcp_enable;
	JEdit edit_ip, edit_mask, edit_gateway;
	/**
	 * Values from the last successful read. The DHCP toggle resets the edit texts to these, and
	 * the Wi‑Fi adapter takes its highlighted SSID from here.
	 */
	NetConfig mNetConfig = new NetConfig();
	/**
	 * Overwritten with a copy of the read values on each successful read, then changed by
	 * onTextChange and the DHCP switch. The save listener sends exactly these values.
	 */
	NetConfig mSetNetConfig = new NetConfig();
	JBar bar_save_net;
	LinearLayout layout_net;
	
	DeviceCommands wifiListGetter = new DeviceCommands();
	DeviceCommands networkGetter = new DeviceCommands();
	DeviceCommands dnsGetter = new DeviceCommands();
	DeviceCommands networkSetter = new DeviceCommands();
	
	
	JBar bar_dns_title;
	JEdit edit_dns1, edit_dns2;
	JBar bar_save_dns;
	LinearLayout layout_dns;
	
	JBar bar_prompt_disconnect;
	JBar bar_wifi_list_title;
	WifiListView list_Wifi;
	
	WifiListAdapter mWifiAdapter = new WifiListAdapter();
	
	/**
	 * Loading dialog shown during a save. Every handler that dismisses it also sets it to null, so
	 * a later result does not dismiss it again.
	 */
	LoadingDialog mDialog;
	
	@Override
	protected void initView()
	{
		topBar = (JTopBar)findViewById(R.id.C9);
		
		bar_net_title = (JBar)findViewById(R.id.C0);
		bar_dhcp_enable = (JBar)findViewById(R.id.M);
		edit_ip = (JEdit)findViewById(R.id.L3);
		edit_mask = (JEdit)findViewById(R.id.M3);
		edit_gateway = (JEdit)findViewById(R.id.K3);
		bar_save_net = (JBar)findViewById(R.id.i1);
		layout_net = (LinearLayout)findViewById(R.id.r6);
		
		bar_dns_title = (JBar)findViewById(R.id.N);
		edit_dns1 = (JEdit)findViewById(R.id.F3);
		edit_dns2 = (JEdit)findViewById(R.id.G3);
		bar_save_dns = (JBar)findViewById(R.id.g1);
		layout_dns = (LinearLayout)findViewById(R.id.R5);
		
		// onClick below has no branch for this bar's id; its clicks are served by the listener set
		// on it further down.
		bar_save_net.setOnClickListener(this);
		bar_save_dns.setOnClickListener(this);

		// Both titles spin, and their sections stay hidden, until onRetGetNetworkConfig and the
		// DNS callback reveal them.
		bar_net_title.setLoading(true);
		bar_dns_title.setLoading(true);
		
		layout_net.setVisibility(View.GONE);
		layout_dns.setVisibility(View.GONE);
		
		bar_prompt_disconnect = (JBar)findViewById(R.id.S0);
		bar_wifi_list_title = (JBar)findViewById(R.id.J1);
		list_Wifi = (WifiListView)findViewById(R.id.z7);
		list_Wifi.setAdapter(mWifiAdapter);
		bar_wifi_list_title.setOnClickListener(this);
		
		// The Wi‑Fi section appears only after a successful read, and only for products outside
		// model group Y.
		bar_prompt_disconnect.setVisibility(View.GONE);
		bar_wifi_list_title.setVisibility(View.GONE);
		list_Wifi.setVisibility(View.GONE);
		
		
		bar_save_net.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				mDialog = DialogHelper.createLoadingDialog(mContext);
			
				// Network types 0, 1 and 2 are sent as 0, and every other type as 1. For example,
				// a stored type of 3 is sent as 1.
				int netType = 1;
				if(mSetNetConfig.netType == 0 || mSetNetConfig.netType == 1 || mSetNetConfig.netType == 2)
				{
					netType = 0;
				}
				// The write uses option and priority 10000, while every read in this class uses
				// option 10000 with priority -1.
				networkSetter.setChannelOption(10000);
				networkSetter.setChannelPriority(10000);
				// dns1 and dns2 are the values from the last read, because onTextChange copies
				// only ip, mask and gateway into mSetNetConfig. The result goes to
				// onRetSetNetworkConfig.
				networkSetter.setNetworkConfig(mDevice.getDeviceId(), mDevice.getDevicePassword(), netType, mSetNetConfig.dhcpEnabled, mSetNetConfig.ip, mSetNetConfig.mask, mSetNetConfig.gateway, mSetNetConfig.dns1, mSetNetConfig.dns2, mSetNetConfig.wifiSsid, "", new DeviceCommands.NetworkConfigCallback(){
					@Override
					public void onEvent(String deviceId, int result)
					{
						onRetSetNetworkConfig(deviceId, result);
					}
				});
				// When the write's session completes, the network config is read again. That
				// read's handler dismisses mDialog and refills both NetConfig copies.
				networkSetter.setStateListener(new DeviceCommands.CompletionCallback(){
					@Override
					public void onComplete()
					{
						networkGetter.setChannelOption(10000);
				        networkGetter.setChannelPriority(-1);
				        networkGetter.getNetworkConfig(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.ConfigListener(){
							@Override
							public void onConfig(String deviceId, int result, int netType, boolean dhcpEnabled, String ip, String mask, String gateway, String dns1, String dns2, String wifiSsid, int index)
							{
								onRetGetNetworkConfig(deviceId, result, netType, dhcpEnabled, ip, mask, gateway, dns1, dns2, wifiSsid, index);
							}
				        });
					}
				});
				
				// The DNS reload is started right after the write is sent, without waiting for its
				// result.
				dnsGetter.getDns(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.DnsCallback2(){
					@Override
					public void onDnsResult(String deviceId, int result, List dnsList)
					{
						bar_dns_title.setLoading(false);
						layout_dns.setVisibility(View.VISIBLE);
						
						// Two or more entries fill both fields and any extra ones are ignored. One
						// entry clears dns2, and an empty list clears both.
						if(dnsList.size() >= 2)
						{
							edit_dns1.setText((CharSequence)dnsList.get(0));
							edit_dns2.setText((CharSequence)dnsList.get(1));
						}
						else if(dnsList.size() >= 1)
						{
							edit_dns1.setText((CharSequence)dnsList.get(0));
							edit_dns2.setText("");
						}
						else
						{
							edit_dns1.setText("");
							edit_dns2.setText("");
						}
					}
				});
				
			
			}
		});
		
		bar_dhcp_enable.getSwitch().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				boolean select = false;
				// Only types 0 to 3 allow the toggle, so for type 4, type 5 or any other value the
				// tap changes nothing.
				if(mNetConfig.netType == 0)
				{
					select = true;
				}
				else if(mNetConfig.netType == 1)
				{
					select = true;
				}
				else if(mNetConfig.netType == 2)
				{
					select = true;
				}
				else if(mNetConfig.netType == 3)
				{
					select = true;
				}

				
				if(select)
				{
					mSetNetConfig.dhcpEnabled = !mSetNetConfig.dhcpEnabled;
					bar_dhcp_enable.setSwitch(mSetNetConfig.dhcpEnabled);
					// With DHCP off the address fields become editable and IP gets focus. With
					// DHCP on they are locked.
					edit_ip.setEnabled(!mSetNetConfig.dhcpEnabled);
					edit_mask.setEnabled(!mSetNetConfig.dhcpEnabled);
					edit_gateway.setEnabled(!mSetNetConfig.dhcpEnabled);
					if(!mSetNetConfig.dhcpEnabled)
					{
						edit_ip.setFocus(true);
					}
					
					// Every toggle puts the last-read addresses back into the fields, so anything
					// typed before is replaced.
					edit_ip.setText(mNetConfig.ip);
					edit_mask.setText(mNetConfig.mask);
					edit_gateway.setText(mNetConfig.gateway);
					if(mSetNetConfig.equals(mNetConfig))
					{
						bar_save_net.getContentView().setTextColor(0xffcccccc);
					}
					else
					{
						bar_save_net.getContentView().setTextColor(0xff159fe7);
					}
				}
			}
		});
		
		
		edit_ip.setOnTextChangeListener(this);
		edit_mask.setOnTextChangeListener(this);
		edit_gateway.setOnTextChangeListener(this);
		edit_dns1.setOnTextChangeListener(this);
		edit_dns2.setOnTextChangeListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Tapping the Wi‑Fi title requests the list again, hiding it until onRetGetDeviceWifiList
		// shows it.
		if(v.getId() == R.id.J1)
		{
			bar_wifi_list_title.setLoading(true);
			list_Wifi.setVisibility(View.GONE);

			wifiListGetter.getWifiLists(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.WifiListCallback(){
				@Override
				public void onList(String deviceId, int result, List resultList)
				{
					onRetGetDeviceWifiList(deviceId, result, resultList);
				}
			});
		}
		else if(v.getId() == R.id.g1)
		{
			mDialog = DialogHelper.createLoadingDialog(mContext);
			
			// Empty fields are skipped. A blank dns1 with dns2 filled therefore sends a one-entry
			// list holding dns2.
			List<String> dnsList = new ArrayList<String>();
			if(!edit_dns1.getText().toString().equals(""))
			{
				dnsList.add(edit_dns1.getText().toString());
			}
			if(!edit_dns2.getText().toString().equals(""))
			{
				dnsList.add(edit_dns2.getText().toString());
			}
			dnsGetter.setDeviceDns(mDevice.getDeviceId(), mDevice.getDevicePassword(), dnsList, new DeviceCommands.DnsCallback(){
				@Override
				public void onEvent(String deviceId, int result)
				{
					// The dialog is closed before the toast. Result 0 shows the success message
					// and any other code shows the failure message.
					if(mDialog!=null)
					{
						mDialog.dismiss();
						mDialog = null;
					}
					if(result == 0)
					{
						ToastHelper.showShortToast(mContext, R.string.G2);
					}
					else
					{
						ToastHelper.showShortToast(mContext, R.string.F2);
					}
				}
			});
		}
	}

	@Override
	protected void onCreate()
	{
		// The "device" extra must be present, since every request below uses its id and password.
		mDevice = (DeviceInfo)getIntent().getSerializableExtra("device");

		setContentView(R.layout.P);

		networkGetter.setChannelOption(10000);
        networkGetter.setChannelPriority(-1);
        // The network and DNS reads start together, and their callbacks run in whatever order the
        // device answers.
        networkGetter.getNetworkConfig(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.ConfigListener(){
			@Override
			public void onConfig(String deviceId, int result, int netType, boolean dhcpEnabled, String ip, String mask, String gateway, String dns1, String dns2, String wifiSsid, int index)
			{
				onRetGetNetworkConfig(deviceId, result, netType, dhcpEnabled, ip, mask, gateway, dns1, dns2, wifiSsid, index);
			}
        });
        
        dnsGetter.getDns(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.DnsCallback2(){
			@Override
			public void onDnsResult(String deviceId, int result, List dnsList)
			{
				bar_dns_title.setLoading(false);
				layout_dns.setVisibility(View.VISIBLE);
				
				if(dnsList.size() >= 2)
				{
					edit_dns1.setText((CharSequence)dnsList.get(0));
					edit_dns2.setText((CharSequence)dnsList.get(1));
				}
				else if(dnsList.size() >= 1)
				{
					edit_dns1.setText((CharSequence)dnsList.get(0));
					edit_dns2.setText("");
				}
				else
				{
					edit_dns1.setText("");
					edit_dns2.setText("");
				}
			}
		});
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Ends the sessions of the Wi-Fi, network-read, DNS and network-write commands.
		wifiListGetter.resetSession();
		dnsGetter.resetSession();
		networkGetter.resetSession();
		networkSetter.resetSession();
	}
	
	protected void onRetSetNetworkConfig(String deviceId, final int setResult)
	{
		Log.e("my", "onRetSetNetworkConfig");
		
		if (setResult == 0)
		{
			if(mDialog!=null)
			{
				mDialog.dismiss();
				mDialog = null;
			}
			
			ToastHelper.showShortToast(mContext, R.string.G2);
			
			// Puts the screen back into the same loading state that initView sets up, before
			// reloading.
			bar_net_title.setBottomLineVisibility(View.VISIBLE);
			layout_net.setVisibility(View.GONE);
			bar_net_title.setDetailText("");
			bar_net_title.setLoading(true);
			
			layout_dns.setVisibility(View.GONE);
			bar_dns_title.setLoading(true);
			
			bar_prompt_disconnect.setVisibility(View.GONE);
			bar_wifi_list_title.setVisibility(View.GONE);
			list_Wifi.setVisibility(View.GONE);

			// Waits 2000 ms before reading network and DNS again. This comes on top of the read
			// that the write's completion listener starts.
			postDelayed(new Runnable(){
				@Override
				public void run() 
				{
					networkGetter.setChannelOption(10000);
					networkGetter.setChannelPriority(-1);
					networkGetter.getNetworkConfig(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.ConfigListener()
					{
						@Override
						public void onConfig(String deviceId, int result, int netType, boolean dhcpEnabled, String ip, String mask, String gateway, String dns1, String dns2, String wifiSsid, int index)
						{
							onRetGetNetworkConfig(deviceId, result, netType, dhcpEnabled, ip, mask, gateway, dns1, dns2, wifiSsid, index);
						}
					});

					dnsGetter.getDns(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.DnsCallback2()
					{
						@Override
						public void onDnsResult(String deviceId, int result, List dnsList)
						{
							bar_dns_title.setLoading(false);
							layout_dns.setVisibility(View.VISIBLE);

							if (dnsList.size() >= 2)
							{
								edit_dns1.setText((CharSequence) dnsList.get(0));
								edit_dns2.setText((CharSequence) dnsList.get(1));
							}
							else if (dnsList.size() >= 1)
							{
								edit_dns1.setText((CharSequence) dnsList.get(0));
								edit_dns2.setText("");
							}
							else
							{
								edit_dns1.setText("");
								edit_dns2.setText("");
							}
						}
					});
				}
			}, 2000);
		}
		else if (setResult == 2)
		{
			if(mDialog!=null)
			{
				mDialog.dismiss();
				mDialog = null;
			}
			
			ToastHelper.showShortToast(mContext, R.string.o1);
			setResult(setResult);
			finish();
			return;
		}
		else
		{
			if(mDialog!=null)
			{
				mDialog.dismiss();
				mDialog = null;
			}

			// Any other code shows a confirm dialog. Confirming reloads network and DNS at once,
			// with no delay.
			DialogHelper.createConfirmDialog(mContext, R.string.F2, new DialogHelper.PositiveCallback(){
				@Override
				public void onPositive()
				{
					bar_net_title.setBottomLineVisibility(View.VISIBLE);
					layout_net.setVisibility(View.GONE);
					bar_net_title.setDetailText("");
					bar_net_title.setLoading(true);

					layout_dns.setVisibility(View.GONE);
					bar_dns_title.setLoading(true);

					bar_prompt_disconnect.setVisibility(View.GONE);
					bar_wifi_list_title.setVisibility(View.GONE);
					list_Wifi.setVisibility(View.GONE);

					networkGetter.setChannelOption(10000);
					networkGetter.setChannelPriority(-1);
					networkGetter.getNetworkConfig(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.ConfigListener()
					{
						@Override
						public void onConfig(String deviceId, int result, int netType, boolean dhcpEnabled, String ip, String mask, String gateway, String dns1, String dns2, String wifiSsid, int index)
						{
							onRetGetNetworkConfig(deviceId, result, netType, dhcpEnabled, ip, mask, gateway, dns1, dns2, wifiSsid, index);
						}
					});

					dnsGetter.getDns(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.DnsCallback2()
					{
						@Override
						public void onDnsResult(String deviceId, int result, List dnsList)
						{
							bar_dns_title.setLoading(false);
							layout_dns.setVisibility(View.VISIBLE);

							if (dnsList.size() >= 2)
							{
								edit_dns1.setText((CharSequence) dnsList.get(0));
								edit_dns2.setText((CharSequence) dnsList.get(1));
							}
							else if (dnsList.size() >= 1)
							{
								edit_dns1.setText((CharSequence) dnsList.get(0));
								edit_dns2.setText("");
							}
							else
							{
								edit_dns1.setText("");
								edit_dns2.setText("");
							}
						}
					});
				}
			});
		}
	}
	
	protected void onRetGetNetworkConfig(String deviceId, final int result, final int netType, final boolean dhcpEnabled, final String ip, final String mask, final String gateway, final String dns1, final String dns2, final String wifiSsid, final int index)
	{
		// The loading state is cleared and the dialog dismissed for every result code, including
		// failures.
		bar_net_title.setLoading(false);

		if(mDialog!=null)
		{
			mDialog.dismiss();
			mDialog = null;
		}
		
		if(result == 0)
		{
			mNetConfig.dhcpEnabled = dhcpEnabled;
			mNetConfig.netType = netType;
			mNetConfig.ip = ip;
			mNetConfig.mask = mask;
			mNetConfig.gateway = gateway;
			mNetConfig.dns1 = dns1;
			mNetConfig.dns2 = dns2;
			mNetConfig.wifiSsid = wifiSsid;
			mNetConfig.index = index;
			
			// Both copies get the same values here, so they compare equal until the user edits
			// something.
			mSetNetConfig.dhcpEnabled = dhcpEnabled;
			mSetNetConfig.netType = netType;
			mSetNetConfig.ip = ip;
			mSetNetConfig.mask = mask;
			mSetNetConfig.gateway = gateway;
			mSetNetConfig.dns1 = dns1;
			mSetNetConfig.dns2 = dns2;
			mSetNetConfig.wifiSsid = wifiSsid;
			mSetNetConfig.index = index;
			
			bar_dhcp_enable.setSwitch(dhcpEnabled);
			edit_ip.setText(ip);
			edit_mask.setText(mask);
			edit_gateway.setText(gateway);
			edit_ip.setEnabled(!dhcpEnabled);
			edit_mask.setEnabled(!dhcpEnabled);
			edit_gateway.setEnabled(!dhcpEnabled);
			
			// Type 5 shows the section with "4G" and a disabled DHCP switch. Type 4 hides the
			// section and disables the switch. Other types show it, labelled d5 for 0 to 2 and e5
			// for 3, with no label for any other value.
			if(netType == 5)
			{
				layout_net.setVisibility(View.VISIBLE);
				bar_net_title.setBottomLineVisibility(View.GONE);
				
				bar_dhcp_enable.getSwitch().setEnabled(false);
				
				bar_net_title.setDetailText("4G");
			}
			else if(netType == 4)
			{
				layout_net.setVisibility(View.GONE);
				bar_net_title.setBottomLineVisibility(View.VISIBLE);
				
				bar_dhcp_enable.getSwitch().setEnabled(false);
				
				bar_net_title.setDetailText(R.string.e);
			}
			else
			{
				layout_net.setVisibility(View.VISIBLE);
				bar_net_title.setBottomLineVisibility(View.GONE);
				
				if(netType == 0 || netType == 1 || netType == 2)
				{
					bar_net_title.setDetailText(R.string.d5);
				}
				else if(netType == 3)
				{
					bar_net_title.setDetailText(R.string.e5);
				}
			}
			
			
			DeviceModelRegistry deviceModelRegistry = DeviceModelRegistry.getInstance();
			// Products in model group Y get no Wi‑Fi section and no Wi‑Fi list request.
			if (deviceModelRegistry.isModelGroupY(mDevice.getProductId()))
			{
			} else
			{
				bar_prompt_disconnect.setVisibility(View.VISIBLE);
				bar_wifi_list_title.setVisibility(View.VISIBLE);
				bar_wifi_list_title.setLoading(true);
				list_Wifi.setVisibility(View.GONE);

				wifiListGetter.getWifiLists(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.WifiListCallback(){
					@Override
					public void onList(String deviceId, int result, List resultList)
					{
						onRetGetDeviceWifiList(deviceId, result, resultList);
					}
				});
			}
		}
		else if(result == 2)
		{
			ToastHelper.showShortToast(mContext, R.string.o1);
			setResult(result);
			finish();
			return;
		}
		else if(result == 8)
		{
			ToastHelper.showShortToast(mContext, R.string.x2);
			setResult(result);
			finish();
			return;
		}
	}
	
	protected void onRetGetDeviceWifiList(String deviceId, int result, List<String> resultList)
	{
		bar_wifi_list_title.setLoading(false);
		list_Wifi.setVisibility(View.VISIBLE);
		
		// The current SSID is highlighted only for types 2 and 3, which the DHCP and title code
		// treat apart from 0 and 1.
		if(mNetConfig.netType == 2 || mNetConfig.netType == 3)
		{
			mWifiAdapter.setSelectedSsid(mNetConfig.wifiSsid);
		}
		else
		{
			mWifiAdapter.setSelectedSsid("");
		}
		// The selected SSID is set before the list, and each call refreshes the view.
		mWifiAdapter.setWifiList(resultList);
	}

	@Override
	public void onTextChange(JEdit edit)
	{
		// The field to update is chosen by the edit's id. The DNS edits match no branch, so for
		// them only the save colour is recomputed.
		if(edit.getId() == R.id.L3)
		{
			mSetNetConfig.ip = edit.getText().toString();
		}
		else if(edit.getId() == R.id.M3)
		{
			mSetNetConfig.mask = edit.getText().toString();
		}
		else if(edit.getId() == R.id.K3)
		{
			mSetNetConfig.gateway = edit.getText().toString();
		}
		// The save bar turns grey while the edited copy equals the read one, and blue once they
		// differ.
		if(bar_save_net != null && mSetNetConfig != null && mNetConfig != null)
		{
			if(mSetNetConfig.equals(mNetConfig))
			{
				bar_save_net.getContentView().setTextColor(0xffcccccc);
			}
			else
			{
				bar_save_net.getContentView().setTextColor(0xff159fe7);
			}
		}
	}
	
	
	// wifi list adapter
	class WifiListAdapter extends BaseAdapter
	{
		/**
		 * Holds WifiItem objects parsed from the device's strings, ordered strongest first after
		 * setWifiList.
		 */
		List items = new ArrayList();
		String selectedSsid = "";
		
		private class WifiItem implements Comparable
		{
			public String ssid;
			public int level;
			public int secured;
			
			// entry format: ssid/level/secured
			public WifiItem(String str)
			{
				// Entries with fewer than three parts throw an IndexOutOfBoundsException, and a
				// non-numeric level or secured part throws NumberFormatException. The SSID is
				// everything before the last two parts, so it may contain "/".
				String []parts = str.split("/");
				level = Integer.parseInt(parts[parts.length - 2]);
				secured = Integer.parseInt(parts[parts.length - 1]);
				// The SSID ends at the second-to-last "/". For example, "Home/Net/70/1" gives SSID
				// "Home/Net", level 70 and secured 1.
				ssid = str.substring(0, str.lastIndexOf('/', str.lastIndexOf('/') - 1));
			}

			// strongest signal first
			@Override
			public int compareTo(Object o)
			{
				// Orders items by descending level, so level 70 sorts before 40. Equal levels
				// return 0, and Collections.sort is stable, so those keep their arrival order.
				WifiItem another = (WifiItem)o;
				if(level > another.level)
				{
					return -1;
				}
				else if(level < another.level)
				{
					return 1;
				}
				return 0;
			}
		}
		
		public void setSelectedSsid(String ssid)
		{
			selectedSsid = ssid;
			this.notifyDataSetChanged();
		}
		
		public void setWifiList(List wifiList)
		{
			// The list is cleared first. An entry that throws while parsing therefore leaves only
			// the items added before it, unsorted and without a refresh.
			items.clear();
			Iterator iterator = wifiList.iterator();
			while(iterator.hasNext())
			{
				String str = (String)iterator.next();
				WifiItem wifiItem = new WifiItem(str);
				items.add(wifiItem);
			}
			Collections.sort(items);
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int location)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent)
		{
			// A recycled row view is reused as is, and every widget state is set again below so no
			// old row's state remains.
			if(v == null)
			{
				v = LayoutInflater.from(mContext).inflate(R.layout.V0, null);
			}
			
			WifiItem wifiItem = (WifiItem)items.get(position);
			String ssid = wifiItem.ssid;
			int level = wifiItem.level;
			int secured = wifiItem.secured;
			
			// Converts level to a bar count with thresholds above 60, 30 and 10. For example, 45
			// gives 3 bars, and 10 or less gives 1.
			int bars = 1;
			if(level > 60)
			{
				bars = 4;
			}
			else if(level > 30)
			{
				bars = 3;
			}
			else if(level > 10)
			{
				bars = 2;
			}
			
			TextView ssidView = (TextView)v.findViewById(R.id.K7);
			ImageView imgLock = (ImageView)v.findViewById(R.id.J4);
			ImageView imgCheck = (ImageView)v.findViewById(R.id.Q4);
			ImageView imgBars = (ImageView)v.findViewById(R.id.Y4);
			
			switch(bars)
			{
			case 1:
				imgBars.setImageResource(R.drawable.V0);
				break;
			case 2:
				imgBars.setImageResource(R.drawable.W0);
				break;
			case 3:
				imgBars.setImageResource(R.drawable.X0);
				break;
			case 4:
				imgBars.setImageResource(R.drawable.Y0);
				break;
			}
			
			ssidView.setText(ssid);
			Log.e("my", ssid+" "+selectedSsid);
			// The row whose SSID equals selectedSsid gets the highlight colours and the check
			// mark. Every other row is reset to white and black.
			if(ssid.equals(selectedSsid))
			{
				ssidView.setTextColor(mContext.getResources().getColor(R.color.b));
				v.setBackgroundColor(0xffEEEEEE);
				imgCheck.setVisibility(View.VISIBLE);
			}
			else
			{
				v.setBackgroundColor(Color.WHITE);
				ssidView.setTextColor(Color.BLACK);
				imgCheck.setVisibility(View.GONE);
			}
			
			if(secured == 1)
			{
				imgLock.setVisibility(View.VISIBLE);
			}
			else
			{
				// INVISIBLE rather than GONE keeps the lock's space, so the SSIDs stay aligned.
				imgLock.setVisibility(View.INVISIBLE);
			}
			
			// A new listener is set on each bind, so a recycled view always opens the SSID it
			// currently shows.
			v.setOnClickListener(new WifiItemClickListener(ssid));

			return v;
		}
		
		private class WifiItemClickListener implements View.OnClickListener
		{
			private String ssid;
			
			public WifiItemClickListener(String ssid)
			{
				this.ssid = ssid;
			}
			
			@Override
			public void onClick(View v)
			{
				// Passes the device and the tapped SSID on, starting XNetSet2Activity with request
				// code 3.
				Intent intent = new Intent(mContext, XNetSet2Activity.class);
				intent.putExtra("device", mDevice);
				intent.putExtra("ssid", ssid);
				startActivityForResult(intent, 3);
			}
		}
	}
}
