/*
 * Shows a device's current network configuration and lets the user edit and send a new one. Reads
 * start in onCreate and run again after sets, and every read result ends in onRetGetNetworkConfig.
 * That method fills two NetConfig copies: mNetConfig keeps what the device reported, and
 * mSetNetConfig collects edits from the DHCP switch and the five address fields. The apply button
 * stays disabled while the two compare equal. Applying sends mSetNetConfig through networkSetter,
 * and onRetSetNetworkConfig then re-reads, finishes or asks for confirmation; unless the model is
 * in group Y, each successful read also fetches the Wi-Fi list shown by WifiListAdapter.
 */
package com.lanlafen.device.settings;

import app.device.DeviceInfo;
import dialog.LoadingDialog;
import app.util2.DialogHelper;
import app.util2.ToastHelper;
import app.core.DeviceModelRegistry;
import app.util.CommonUtils;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.core.JNat;
import com.lanlafen.widget.JBar;
import com.lanlafen.widget.JEdit;
import com.lanlafen.widget.JTopBar;
import com.lanlafen.widget.WifiListView;
import com.x.srihome.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Implements JEdit.TextChangeListener so the five address edits report each change to
 * onTextChange.
 */
public class NetSetActivity extends BaseActivity implements JEdit.TextChangeListener {
	JTopBar topBar;
	JBar bar_net_title;
	JBar bar_wifi_list_title;
	JBar bar_dhcp_enable;
	JBar bar_wifi_ssid;
	JBar bar_wifi_state;
	JBar bar_prompt_disconnect;
	

	LinearLayout layout_net;
	JEdit edit_ip;
	JEdit edit_mask;
	JEdit edit_gateway;
	JEdit edit_dns1;
	JEdit edit_dns2;
	
	DeviceInfo mDevice;
	WifiListView list_Wifi;
	
	/**
	 * Config as last read from the device; only onRetGetNetworkConfig writes it, so it is the
	 * baseline that edits are compared against.
	 */
	NetConfig mNetConfig = new NetConfig();
	/**
	 * Pending config: each successful read resets it to a copy of the device values, then the DHCP
	 * switch and onTextChange change it, and the apply handler sends it.
	 */
	NetConfig mSetNetConfig = new NetConfig();
	WifiListAdapter mWifiAdapter = new WifiListAdapter();
	/**
	 * Loading dialog for a pending set; every dismissal also nulls it, so a later result that
	 * finds it null skips the dismiss.
	 */
	LoadingDialog mDialog;
	/**
	 * Separate command objects for the Wi-Fi list, reads and sets, so each can be reset on its own
	 * in onDestroy.
	 */
	DeviceCommands wifiListGetter = new DeviceCommands();
	DeviceCommands networkGetter = new DeviceCommands();
	DeviceCommands networkSetter = new DeviceCommands();

    @Override	
    protected void onCreate() {
    	// The intent must carry the device under the extra "device"; its id and password go with
    	// every command sent from this screen.
    	mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
    	setContentView(R.layout.w);
    	
    	// Every read in this class uses channel option 10000 and priority -1, while the set
    	// request uses priority 10000.
    	networkGetter.setChannelOption(10000);
    	networkGetter.setChannelPriority(-1);
		networkGetter.getNetworkConfig(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.ConfigListener() {
			@Override
			public void onConfig(final String deviceId, final int errorCode, int netType, boolean dhcp, final String ip, final String mask, final String gateway, final String dns1, final String dns2, final String ssid, final int flags) {
				onRetGetNetworkConfig(deviceId, errorCode, netType, dhcp, ip, mask, gateway, dns1, dns2, ssid, flags);
			}
		});
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// All three command sessions are reset so no reply is delivered to a destroyed activity.
    	wifiListGetter.resetSession();
    	networkGetter.resetSession();
    	networkSetter.resetSession();
    }
    
    class NetConfig {
    	public int netType;
    	public boolean dhcp;
    	public String ip;
    	public String mask;
    	public String gateway;
    	public String dns1;
    	public String dns2;
    	public String ssid;
    	public int flags;
    	
    	@Override
        public boolean equals(Object obj) {
    		// The flags field is not compared, so configs that differ only in flags count as equal
    		// and keep the apply button disabled.
    		NetConfig net = (NetConfig)obj;
    		return (net.netType == netType) && (net.dhcp == dhcp) && net.ip.equals(ip) && net.mask.equals(mask) && net.gateway.equals(gateway) && net.dns1.equals(dns1) && net.dns2.equals(dns2) && net.ssid.equals(ssid);
    	}
    	
    }
    
	@Override
	protected void initView() {
		topBar = (JTopBar)findViewById(R.id.C9);
		// Apply stays disabled and hidden until a read decides whether this network type may be
		// changed.
		topBar.setRightButtonEnable(false);
		topBar.setRightButtonHidden(true);

		bar_net_title = (JBar)findViewById(R.id.C0);
		bar_wifi_list_title = (JBar)findViewById(R.id.J1);
		bar_dhcp_enable = (JBar)findViewById(R.id.M);
		bar_wifi_ssid = (JBar)findViewById(R.id.R1);
		bar_wifi_state = (JBar)findViewById(R.id.S1);
		bar_prompt_disconnect = (JBar)findViewById(R.id.S0);
		
		layout_net = (LinearLayout)findViewById(R.id.r6);

		list_Wifi = (WifiListView)findViewById(R.id.z7);
		list_Wifi.setAdapter(mWifiAdapter);
		
		edit_ip = (JEdit)findViewById(R.id.L3);
		edit_mask = (JEdit)findViewById(R.id.M3);
		edit_gateway = (JEdit)findViewById(R.id.K3);
		edit_dns1 = (JEdit)findViewById(R.id.F3);
		edit_dns2 = (JEdit)findViewById(R.id.G3);
		
		bar_wifi_list_title.setOnClickListener(this);		
		
		topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {
			@Override
			public void onClick(View view) {
    			// This dialog is dismissed by whichever result arrives next, in
    			// onRetSetNetworkConfig or onRetGetNetworkConfig.
    			mDialog = DialogHelper.createLoadingDialog(mContext);
    			
				// Modes 0-2 are sent as 0, every other mode as 1
				int netType;
				if (mSetNetConfig.netType == 0 || mSetNetConfig.netType == 1 || mSetNetConfig.netType == 2) {
					netType = 0;
				} else {
					netType = 1;
				}
				
    			networkSetter.setChannelOption(10000);
    			networkSetter.setChannelPriority(10000);
				// Sends the pending config with the mapped netType; the reply goes to
				// onRetSetNetworkConfig.
				networkSetter.setNetworkConfig(mDevice.getDeviceId(), mDevice.getDevicePassword(), netType, mSetNetConfig.dhcp, mSetNetConfig.ip, mSetNetConfig.mask, mSetNetConfig.gateway, mSetNetConfig.dns1, mSetNetConfig.dns2, mSetNetConfig.ssid, "", new DeviceCommands.NetworkConfigCallback() {
					@Override
					public void onEvent(final String deviceId, int errorCode) {
						onRetSetNetworkConfig(deviceId, errorCode);
					}
				});
				// When the setter reports completion, the config is read again so the screen shows
				// what the device now holds.
				networkSetter.setStateListener(new DeviceCommands.CompletionCallback() {
					@Override
					public void onComplete() {
				    	networkGetter.setChannelOption(10000);
				    	networkGetter.setChannelPriority(-1);
						networkGetter.getNetworkConfig(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.ConfigListener() {
							@Override
							public void onConfig(final String deviceId, final int errorCode, int netType, boolean dhcp, final String ip, final String mask, final String gateway, final String dns1, final String dns2, final String ssid, final int flags) {
								onRetGetNetworkConfig(deviceId, errorCode, netType, dhcp, ip, mask, gateway, dns1, dns2, ssid, flags);
							}
						});
					}
				});
			}
		});
		
		bar_dhcp_enable.getSwitch().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The switch can be toggled for types 0, 1 and 2, and for type 3 only when the
				// device version is at least the parsed "9.1.1"; for any other type the click does
				// nothing.
				boolean ret = false;
				if (mNetConfig.netType == 0) {
					ret = true;
				} else if (mNetConfig.netType == 1) {
					ret = true;
				} else if (mNetConfig.netType == 2) {
					ret = true;
				} else if (mNetConfig.netType == 3) {
					if (mDevice.getVersion() >= JNat.getInstance().parseVersion("9.1.1")) {
						ret = true;
					}
				}
				if (ret) {
					// Only the pending copy flips; mNetConfig keeps the device value so the
					// comparison below can tell whether anything changed.
					mSetNetConfig.dhcp = !mSetNetConfig.dhcp;
	             	bar_dhcp_enable.setSwitch(mSetNetConfig.dhcp);
	             	
	             	edit_ip.setEnabled(!mSetNetConfig.dhcp);
	             	edit_mask.setEnabled(!mSetNetConfig.dhcp);
	             	edit_gateway.setEnabled(!mSetNetConfig.dhcp);
	             	edit_dns1.setEnabled(!mSetNetConfig.dhcp);
	             	edit_dns2.setEnabled(!mSetNetConfig.dhcp);
	             	
	             	// Focus moves to the IP field only when switching to manual addressing, since
	             	// with DHCP on the fields are disabled.
	             	if (!mSetNetConfig.dhcp) {
	             		edit_ip.setFocus(true);
	             	}
	             	// The fields are refilled from the last read values, not from earlier typing.
	             	edit_ip.setText(mNetConfig.ip);
	             	edit_mask.setText(mNetConfig.mask);
	             	edit_gateway.setText(mNetConfig.gateway);
	             	edit_dns1.setText(mNetConfig.dns1);
	             	edit_dns2.setText(mNetConfig.dns2);

					// Switching DHCP back to the device's value with untouched addresses disables
					// apply again.
					if (mSetNetConfig.equals(mNetConfig)) {
						topBar.setRightButtonEnable(false);
					} else {
						topBar.setRightButtonEnable(true);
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
	public void onClick(View v) {
		// Only the Wi-Fi list title bar is routed here; it shows a spinner and hides the list
		// until onRetGetDeviceWifiList brings the new list.
		if (v.getId() == R.id.J1) {
			bar_wifi_list_title.setLoading(true);
			list_Wifi.setVisibility(View.GONE);	    	

			wifiListGetter.getWifiLists(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.WifiListCallback() {
	    		@Override
				public void onList(String deviceId, int errorCode, List wifiLists) {
					onRetGetDeviceWifiList(deviceId, errorCode, wifiLists);
				}
	        });
		}
	}
	
	class WifiListAdapter extends BaseAdapter {
		/**
		 * One scanned network, ordered by signal so the strongest comes first after sorting.
		 */
		private class WifiItem implements Comparable {
			public String ssid;
			public int signal;
			public int secured;
			
			public WifiItem(String str) {
				// Expects "ssid/signal/secured", e.g. "Home/72/1" gives ssid Home, signal 72,
				// secured 1; fewer than three parts or non-numeric numbers throw.
				String[] vec = str.split("/");
				ssid = vec[0];
				signal = Integer.parseInt(vec[1]);
				secured = Integer.parseInt(vec[2]);
			}
			
			/**
			 * Higher signal returns -1, so Collections.sort puts rows in descending signal order;
			 * equal signals keep their relative order because the sort is stable.
			 */
			public int compareTo(Object obj) {
				WifiItem item = (WifiItem)obj;
				if (signal > item.signal) {
					return -1;
				} else if (signal < item.signal) {
					return 1;
				} else {
					return 0;
				}
			}
		}
		
		// Outer activity, reached from the item click callbacks
		NetSetActivity activity = NetSetActivity.this;
		/**
		 * Raw list of WifiItem objects, replaced as a whole by setWifiList.
		 */
		List items = new ArrayList();
		/**
		 * SSID whose row is highlighted; onRetGetDeviceWifiList sets it before filling the list.
		 */
		String selectedSsid = "";
		
		public WifiListAdapter() {
			
		}
		
		/**
		 * Redraws at once so the highlight follows the new SSID without a new list.
		 */
		public void setSelectedSsid(String ssid) {
			selectedSsid = ssid;
			notifyDataSetChanged();
		}
		
		/**
		 * Clears the old rows first, so a new result replaces the list rather than adding to it.
		 */
		public void setWifiList(List wifiLists) {
			items.clear();
			for (Iterator it = wifiLists.iterator(); it.hasNext(); ) {
				String str = (String)it.next();
				WifiItem item = new WifiItem(str);
				items.add(item);
			}
			Collections.sort(items);
			notifyDataSetChanged();
		}
		

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * Rows are never looked up through getItem or getItemId; getView reads items directly by
		 * position.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view when given one; every view below is reset each time, so
			// no state from an earlier row remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.V0, null);
			}
			
			WifiItem item = (WifiItem)items.get(position);
			String ssid = item.ssid;
			int signal = item.signal;
			int secured = item.secured;
			
			int signal_level;
			// Buckets the signal into four icons: 61 and above gives 4, 31 to 60 gives 3, 11 to 30
			// gives 2, and 10 or less, negatives included, gives 1.
			if (signal > 60) {
				signal_level = 4;
			} else if (signal > 30) {
				signal_level = 3;
			} else if (signal > 10) {
				signal_level = 2;
			} else {
				signal_level = 1;
			}
			
			TextView text_ssid = (TextView)convertView.findViewById(R.id.K7);
			ImageView image_secured = (ImageView)convertView.findViewById(R.id.J4);
			ImageView image_link_state = (ImageView)convertView.findViewById(R.id.Q4);
			ImageView image_signal = (ImageView)convertView.findViewById(R.id.Y4);
			
			if (signal_level == 1) {
				image_signal.setImageResource(R.drawable.V0);
			} else if (signal_level == 2) {
				image_signal.setImageResource(R.drawable.W0);
			} else if (signal_level == 3) {
				image_signal.setImageResource(R.drawable.X0);
			} else if (signal_level == 4) {
				image_signal.setImageResource(R.drawable.Y0);
			}

			text_ssid.setText(ssid);
			Log.e("my", ssid + " " + selectedSsid);
			// The selected network gets grey background, accent text and the link icon; every
			// other row is reset to white, black text and no icon, which recycled views need.
			if (ssid.equals(selectedSsid)) {
				text_ssid.setTextColor(mContext.getResources().getColor(R.color.b));
				convertView.setBackgroundColor(0xFFEEEEEE);
				image_link_state.setVisibility(View.VISIBLE);
			} else {
				convertView.setBackgroundColor(0xFFFFFFFF);
				text_ssid.setTextColor(0xFF000000);
				image_link_state.setVisibility(View.GONE);
			}
			
			// INVISIBLE rather than GONE keeps the lock's space, so SSIDs line up whether or not
			// the network is secured.
			if (secured == 1) {
				image_secured.setVisibility(View.VISIBLE);
			} else {
				image_secured.setVisibility(View.INVISIBLE);
			}
			
			// Each bind attaches a new listener holding this adapter and the row's SSID, so a
			// recycled view never keeps the SSID of a row it showed before.
			convertView.setOnClickListener(new WifiItemClickListener(this, ssid));
			return convertView;
		}
	}

	protected void onRetGetDeviceWifiList(String deviceId, int errorCode, List<String> wifiLists) {
		bar_wifi_list_title.setLoading(false);	    	
		list_Wifi.setVisibility(View.VISIBLE);

		// Only types 2 and 3 highlight the current SSID; other types clear the highlight.
		if ((mNetConfig.netType == 2) || (mNetConfig.netType == 3)) {
			mWifiAdapter.setSelectedSsid(mNetConfig.ssid);
		} else {
			mWifiAdapter.setSelectedSsid("");
		}
		// The list is filled whatever errorCode says.
		mWifiAdapter.setWifiList(wifiLists);
	}

	protected void onRetSetNetworkConfig(String deviceId, int errorCode) {
		Log.e("my","onRetSetNetworkConfig");
		// Code 0 means the set was accepted: the network section collapses into a loading title
		// and the config is read again after the delay below.
		if (errorCode == 0) {
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			ToastHelper.showShortToast(mContext, R.string.G2);
			
			bar_net_title.setBottomLineVisibility(View.VISIBLE);
			layout_net.setVisibility(View.GONE);
			
	    	bar_net_title.setDetailText("");
	    	bar_net_title.setLoading(true);
	    	
			bar_prompt_disconnect.setVisibility(View.GONE);
			bar_wifi_list_title.setVisibility(View.GONE);
			bar_prompt_disconnect.setVisibility(View.GONE);
			list_Wifi.setVisibility(View.GONE);
			
			// The follow-up read is scheduled 2000 ms later instead of being sent at once.
			postDelayed(new Runnable() {
				@Override
				public void run() {
			    	networkGetter.setChannelOption(10000);
			    	networkGetter.setChannelPriority(-1);
					networkGetter.getNetworkConfig(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.ConfigListener() {
						@Override
						public void onConfig(final String deviceId, final int errorCode, int netType, boolean dhcp, final String ip, final String mask, final String gateway, final String dns1, final String dns2, final String ssid, final int flags) {
							onRetGetNetworkConfig(deviceId, errorCode, netType, dhcp, ip, mask, gateway, dns1, dns2, ssid, flags);
						}
					});
				}
			}, 2000);
		} else if (errorCode == 2) {
			// Code 2 shows a message and closes the screen, handing 2 back as the activity result.
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			ToastHelper.showShortToast(mContext, R.string.o1);
			setResult(errorCode);
			finish();
		} else {
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			// Any other code asks the user to confirm; only on confirmation does the screen
			// collapse and re-read at once, with no delay.
			DialogHelper.createConfirmDialog(mContext, R.string.F2, new DialogHelper.PositiveCallback() {
				@Override
				public void onPositive() {
					bar_net_title.setBottomLineVisibility(View.VISIBLE);
					layout_net.setVisibility(View.GONE);
					
			    	bar_net_title.setDetailText("");
			    	bar_net_title.setLoading(true);
					bar_wifi_list_title.setVisibility(View.GONE);
					list_Wifi.setVisibility(View.GONE);
					
			    	networkGetter.setChannelOption(10000);
			    	networkGetter.setChannelPriority(-1);
					networkGetter.getNetworkConfig(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.ConfigListener() {
						@Override
						public void onConfig(final String deviceId, final int errorCode, int netType, boolean dhcp, final String ip, final String mask, final String gateway, final String dns1, final String dns2, final String ssid, final int flags) {
							onRetGetNetworkConfig(deviceId, errorCode, netType, dhcp, ip, mask, gateway, dns1, dns2, ssid, flags);
						}
					});
				}
			});
		}
	}

	/**
	 * Handles every read result: it stops the title spinner and the loading dialog first, then
	 * redraws the whole screen on success.
	 */
	protected void onRetGetNetworkConfig(String deviceId, int errorCode, int netType, boolean dhcp, String ip, String mask, String gateway, String dns1, String dns2, String ssid, int flags) {
		bar_net_title.setLoading(false);
		
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		// Error codes 2 and 8 close the screen with that code as the result; any other non-zero
		// code leaves the screen as it was, with the spinner stopped.
		if (errorCode == 0) {
			mNetConfig.dhcp = dhcp;
			mNetConfig.netType = netType;
			mNetConfig.ip = ip;
			mNetConfig.mask = mask;
			mNetConfig.gateway = gateway;
			mNetConfig.dns1 = dns1;
			mNetConfig.dns2 = dns2;
			mNetConfig.ssid = ssid;
			mNetConfig.flags = flags;
			
			// Both copies get the same values, so they compare equal and apply starts disabled
			// until the user changes something.
			mSetNetConfig.dhcp = dhcp;
			mSetNetConfig.netType = netType;
			mSetNetConfig.ip = ip;
			mSetNetConfig.mask = mask;
			mSetNetConfig.gateway = gateway;
			mSetNetConfig.dns1 = dns1;
			mSetNetConfig.dns2 = dns2;
			mSetNetConfig.ssid = ssid;
			mSetNetConfig.flags = flags;

			bar_dhcp_enable.setSwitch(mNetConfig.dhcp);
			topBar.setRightButtonEnable(false);
			
			// Type 5 shows the address section with the switch disabled and "4G" as title detail;
			// type 4 disables the switch and leaves the section's visibility unchanged; all other
			// types show the section.
			if (mNetConfig.netType == 5) {
				layout_net.setVisibility(View.VISIBLE);
				
				bar_dhcp_enable.getSwitch().setEnabled(false);
				bar_net_title.setDetailText("4G");
			} else if (mNetConfig.netType == 4) {
				bar_dhcp_enable.getSwitch().setEnabled(false);
				bar_net_title.setDetailText(R.string.e);
			} else {
				layout_net.setVisibility(View.VISIBLE);
				
				bar_net_title.setBottomLineVisibility(View.GONE);
			}

			// The disconnect prompt collapses to 0 dp for types 3 and 4 and is 60 dp with its text
			// for every other type.
			if ((mNetConfig.netType == 3) || (mNetConfig.netType == 4)) {
				bar_prompt_disconnect.setText("");
		    	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)bar_prompt_disconnect.getLayoutParams();
				lp.height = CommonUtils.dpToPx(mContext, 0);
				bar_prompt_disconnect.setLayoutParams(lp);
			} else {
				bar_prompt_disconnect.setText(R.string.g3);
		    	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)bar_prompt_disconnect.getLayoutParams();
				lp.height = CommonUtils.dpToPx(mContext, 60);
				bar_prompt_disconnect.setLayoutParams(lp);
			}

			// Apply is hidden by default and shown only for types 0 to 2, or type 3 on a device at
			// least "9.1.1", the same rule that lets the DHCP switch toggle.
			topBar.setRightButtonHidden(true);
			
			if ((mNetConfig.netType == 0) || (mNetConfig.netType == 1) || (mNetConfig.netType == 2)) {
				bar_net_title.setDetailText(R.string.d5);
				topBar.setRightButtonHidden(false);
			} else if (mNetConfig.netType == 3) {
				if (DeviceModelRegistry.getInstance().showsSsidAsTitle(mDevice.getProductId())) {
					bar_net_title.setDetailText(ssid);
				} else {
					bar_net_title.setDetailText(R.string.e5);
				}
				if (mDevice.getVersion() >= JNat.getInstance().parseVersion("9.1.1")) {
					topBar.setRightButtonHidden(false);
				}
			}		

			// An empty SSID or type 0, 1 or 4 shows the fallback text instead of a network name.
			if ((ssid.equals("")) || (mNetConfig.netType == 0) || (mNetConfig.netType == 1) || (mNetConfig.netType == 4)) {
				bar_wifi_ssid.setDetailText(R.string.u2);
			} else {
				bar_wifi_ssid.setDetailText(ssid);
			}
			
			// Types 4 and 5 have no state text here and keep whatever the bar showed before.
			if (mNetConfig.netType == 0) {
				bar_wifi_state.setDetailText(R.string.u2);
			} else if (mNetConfig.netType == 1) {
				bar_wifi_state.setDetailText(R.string.c5);
			} else if (mNetConfig.netType == 2) {
				bar_wifi_state.setDetailText(R.string.Y0);
			} else if (mNetConfig.netType == 3) {
				bar_wifi_state.setDetailText(R.string.x0);
			}
			
			// Models in group Y skip the Wi-Fi section; others show it and start a list fetch
			// after every successful read.
			if (!DeviceModelRegistry.getInstance().isModelGroupY(mDevice.getProductId())) {
				bar_prompt_disconnect.setVisibility(View.VISIBLE);
				bar_wifi_list_title.setVisibility(View.VISIBLE);
				bar_wifi_list_title.setLoading(true);
				list_Wifi.setVisibility(View.GONE);

				wifiListGetter.getWifiLists(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.WifiListCallback() {
		    		@Override
					public void onList(String deviceId, int errorCode, List wifiLists) {
						onRetGetDeviceWifiList(deviceId, errorCode, wifiLists);
					}
		        });
			}

			// Fields take the device values; the five setText calls come before the enable states
			// are set.
			edit_ip.setText(ip);
			edit_mask.setText(mask);
        	edit_gateway.setText(gateway);
        	edit_dns1.setText(dns1);
        	edit_dns2.setText(dns2);

        	// Address fields are editable only when DHCP is off.
        	edit_ip.setEnabled(!dhcp);
        	edit_mask.setEnabled(!dhcp);
        	edit_gateway.setEnabled(!dhcp);
        	edit_dns1.setEnabled(!dhcp);
        	edit_dns2.setEnabled(!dhcp);
        	
		} else if (errorCode == 2) {
			ToastHelper.showShortToast(mContext, R.string.o1);
			setResult(errorCode);
			finish();
		} else if (errorCode == 8) {
			// Code 8 also closes the screen, with its own message and 8 as the result.
			ToastHelper.showShortToast(mContext, R.string.x2);
			setResult(errorCode);
			finish();
		}
	}

	@Override
	public void onTextChange(JEdit edtText) {
		// The view id picks which pending field takes the new text; an edit with any other id
		// changes no field but still re-runs the comparison below.
		if (edtText.getId() == R.id.L3) {
			mSetNetConfig.ip = edtText.getText().toString();
		} else if (edtText.getId() == R.id.M3) {
			mSetNetConfig.mask = edtText.getText().toString();
		} else if (edtText.getId() == R.id.K3) {
			mSetNetConfig.gateway = edtText.getText().toString();
		} else if (edtText.getId() == R.id.F3) {
			mSetNetConfig.dns1 = edtText.getText().toString();
		} else if (edtText.getId() == R.id.G3) {
			mSetNetConfig.dns2 = edtText.getText().toString();
		}

		// Typing a value back to what the device reported disables apply again.
		if (mSetNetConfig.equals(mNetConfig)) {
			topBar.setRightButtonEnable(false);
		} else {
			topBar.setRightButtonEnable(true);
		}
	}

}
