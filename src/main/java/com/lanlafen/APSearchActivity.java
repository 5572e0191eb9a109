/*
 * Finds the Wi-Fi access points that devices broadcast, lists them, and, when one is tapped, joins
 * it and asks the device for its version before opening AddDeviceActivity with its ID. The scan
 * loop works like this: onResume sets isScaning and posts scanRunnable, and each scan-results
 * broadcast filters the list, refreshes the adapter and re-posts the scan 10 s later. A join sets
 * mSelectedAPSsid, disables saved networks and connects, and then the next connectivity broadcast
 * starts the one version query that isGetInfo allows. mDialog, mSelectedAPSsid, isGetInfo and
 * deviceVersionGetter are shared by the adapter, the broadcast handler and the timeout, and
 * dismissing the loading dialog resets them.
 */
package com.lanlafen;

import app.device.DeviceManager;

import app.util2.AppUtils;
import app.util2.DialogHelper;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.widget.WifiListView;
import com.x.srihome.R;

import java.util.ArrayList;
import java.util.List;

import dialog.LoadingDialog;

public class APSearchActivity extends BaseActivity {
	WifiManager mWifiManager;
	WifiListView list_Wifi;
	/**
	 * Gates scanRunnable. It is set in onResume and cleared in onPause, and once it is false no
	 * scan starts, so no results broadcast re-posts the loop.
	 */
	boolean isScaning = false;
	WifiListAdapter mWifiAdapter = new WifiListAdapter();
	/**
	 * An empty value means no join is in progress, and the connectivity broadcast only queries the
	 * device while it holds the joined SSID.
	 */
	String mSelectedAPSsid = "";
	/**
	 * The loading dialog of the current query or join, or null when none is showing;
	 * timeoutRunnable acts only while it is non-null.
	 */
	LoadingDialog mDialog;
	DeviceCommands deviceVersionGetter = new DeviceCommands();
	/**
	 * Keeps repeated connectivity broadcasts during one join from starting more than one version
	 * query; it is cleared on success, dismiss and cancel.
	 */
	boolean isGetInfo = false;

	/**
	 * Posted 60000 ms after a join starts and removed on success, dismiss or cancel. If it still
	 * fires, dismissing the dialog runs its dismiss listener, which clears the join state and
	 * re-enables saved networks before the error dialog shows.
	 */
	Runnable timeoutRunnable = new Runnable() {

		@Override
		public void run() {
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;

				DialogHelper.createConfirmDialog(APSearchActivity.this.mContext,
						R.string.m1, null);

			}
		}

	};

	@Override
	protected void initView() {

		list_Wifi = findViewById(R.id.z7);
		list_Wifi.setAdapter(mWifiAdapter);

	}

	/**
	 * These broadcasts reach onReceiveBroadcast, which acts only on scan results and connectivity
	 * changes.
	 */
	@Override
	protected IntentFilter getFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		return filter;
	}

	@Override
	protected void onCreate() {
		// On recent Android versions, scan results need location permission as well as the Wi-Fi
		// permissions.
		requestPermissions(new String[] { Manifest.permission.CHANGE_WIFI_STATE,
				Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION }, 1);
		mWifiManager = (WifiManager) mContext.getApplicationContext()
				.getSystemService(WIFI_SERVICE);
		if (mWifiManager != null) {
			// Wi-Fi must be on for startScan to return results.
			if (!mWifiManager.isWifiEnabled()) {
				mWifiManager.setWifiEnabled(true);

			}
		}

		LocationManager locManager=(LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		// With the GPS provider off, the user is offered the location settings screen, since scans
		// can come back empty without location.
		if(locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)==false){
			DialogHelper.createConfirmDialogWithButtons(mContext, R.string.T2, R.string.o3, R.string.r4, R.string.j,
					new DialogHelper.PositiveCallback() {
						@Override
						public void onConfirm(){

							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivityForResult(intent, 0);
						}
					});

		}
		setContentView(R.layout.d);

	}

	/**
	 * Holds the filtered ScanResult list. getItem and getItemId return fixed values, so rows are
	 * read from items only inside getView.
	 */
	class WifiListAdapter extends BaseAdapter {
		List items = new ArrayList();

		public WifiListAdapter() {

		}

		/**
		 * Replaces the whole list, so an empty input clears every row.
		 */
		public void updateResults(List scanResults) {
			items.clear();
			for (Object object : scanResults) {
				items.add(object);
			}
			WifiListAdapter.this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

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
			// Recycled views are reused, but each bind sets a new click listener, so a recycled
			// row never keeps an older SSID.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.T0, null);
			}
			final ScanResult result = (ScanResult) items.get(position);
			final String ssid = result.SSID;

			TextView text_ssid = convertView.findViewById(R.id.K7);
			text_ssid.setText(ssid);

			TextView text_device_added = convertView.findViewById(
					R.id.x3);
			ImageView image_network_select = convertView
					.findViewById(R.id.a);
			// Takes the text after the first underscore, e.g. "IPC_AB12" gives "AB12". Only SSIDs
			// with at least two parts reach the adapter.
			String id_str = ssid.split("_")[1];
			// A device already added shows the added label, and its row ignores clicks.
			if (DeviceManager.getInstance().getDevice(id_str) != null) {
				text_device_added.setVisibility(View.VISIBLE);
				image_network_select.setVisibility(View.GONE);
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}

				});
			} else {
				text_device_added.setVisibility(View.GONE);
				image_network_select.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String currentSsid = AppUtils
								.getCurrentSsid(mContext);
						// When the phone is already on this access point, the device is queried at
						// once, with no join.
						if (currentSsid.equals(ssid)) {

							mDialog = DialogHelper.createLoadingDialogWithTitle(mContext,
									R.string.Y1);
							// The session is reset on both dismiss and cancel, so the query ends
							// along with its dialog.
							mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {

									deviceVersionGetter.resetSession();

								}

							});
							mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {

									deviceVersionGetter.resetSession();

								}

							});

							String id_str = ssid.split("_")[1];
							deviceVersionGetter.getDeviceVersion(id_str, "888888",
									new DeviceCommands.DeviceVersionCallback() {

										@Override
										public void onRecord(String deviceID,
                                                             int port, int size, String version, int dst,
                                                             boolean isonvif, long supportAlarm,
                                                             boolean b) {
											// Finishing removes the list from the back stack, so
											// back from AddDeviceActivity does not return here.
											mDialog.dismiss();
											mDialog = null;
											Intent intent = new Intent(APSearchActivity.this.mContext,
													AddDeviceActivity.class);
											intent.putExtra("deviceID", deviceID);
											APSearchActivity.this.mContext.startActivity(intent);
											APSearchActivity.this.finish();

										}


									});

						} else {
							// Not on this access point yet, so the user confirms before the phone
							// switches networks.
							DialogHelper.createConfirmDialogTitled(APSearchActivity.this.mContext, mContext.getString(R.string.T2), mContext.getString(R.string.w0),
									mContext.getString(R.string.r4), mContext.getString(R.string.j), new DialogHelper.PositiveCallback() {

										@Override
										public void onConfirm(){
											mDialog = DialogHelper.createLoadingDialogWithTitle(mContext,
													R.string.a3);
											mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

												@Override
												public void onDismiss(DialogInterface dialog) {
													mSelectedAPSsid = "";
													isGetInfo = false;
													deviceVersionGetter.resetSession();

													removeCallback(timeoutRunnable);
													// The join has ended, so the saved networks
													// disabled for it are allowed again.
													List<WifiConfiguration> saved = mWifiManager.getConfiguredNetworks();
													if (saved != null) for (WifiConfiguration wifiConfiguration : saved) {
														mWifiManager.enableNetwork(wifiConfiguration.networkId, false);
													}

												}

											});
											// Dialog.cancel also dismisses, so after this runs,
											// the dismiss listener re-enables the saved networks
											// too.
											mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

												@Override
												public void onCancel(DialogInterface dialog) {
													mSelectedAPSsid = "";
													isGetInfo = false;
													deviceVersionGetter.resetSession();

													removeCallback(timeoutRunnable);

												}

											});
											// The timeout is armed before the connection starts,
											// so a join that never completes still ends.
											postDelayed(timeoutRunnable, 60000);
											// From here on, connectivity broadcasts trigger the
											// version query for this SSID.
											mSelectedAPSsid = ssid;
											WifiManager wifiManager = (WifiManager) mContext
													.getSystemService(WIFI_SERVICE);
											// Builds the configuration from the SSID, a fixed key
											// string and the access point's security capabilities.
											WifiConfiguration wifiConfig = AppUtils.createWifiConfiguration(mContext,ssid, "12345678", result.capabilities);

											WifiInfo wifiInfo = APSearchActivity.this.mWifiManager.getConnectionInfo();

											int netId = wifiInfo.getNetworkId();
											List<WifiConfiguration> wcgs = APSearchActivity.this.mWifiManager.getConfiguredNetworks();
											// Every saved network is disabled so the phone does
											// not reconnect elsewhere while joining the access
											// point. The loading dialog's dismissal, on success,
											// cancel or timeout, allows them again.
											if (wcgs != null) for (WifiConfiguration wifiConfiguration : wcgs) {
												APSearchActivity.this.mWifiManager
														.disableNetwork(wifiConfiguration.networkId);

											}
											netId = wifiConfig.networkId;
											// A configuration with no network ID (-1) is added to
											// the saved networks first, and addNetwork returns the
											// new ID. enableNetwork with true then disables the
											// other networks and connects.
											if (netId == -1) {
												netId = wifiManager.addNetwork(wifiConfig);
											}

											boolean b = wifiManager.enableNetwork(netId, true);

											Log.e("my", "enable net:" + b);

										}

									});

						}
					}
				});
			}

			return convertView;

		}

	}

	/**
	 * Starts a scan only while isScaning is set. The results come back as
	 * SCAN_RESULTS_AVAILABLE_ACTION, which posts this runnable again.
	 */
	private Runnable scanRunnable = new Runnable() {

		@Override
		public void run() {
			if (isScaning) {
				Log.e("my", "scan wifi");
				mWifiManager.startScan();

			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Clears any session left from an earlier visit before scanning restarts.
		deviceVersionGetter.resetSession();
		isScaning = true;
		
		post(scanRunnable);
	}

	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {
		if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
			Log.e("my", "SCAN_RESULTS_AVAILABLE_ACTION");
			List<ScanResult> results = mWifiManager.getScanResults();

			// With no results the list is hidden, but the adapter keeps its old rows.
			if (results.size() > 0) {
				List list = new ArrayList();
				for (ScanResult scanResult : results) {
					String ssid = scanResult.SSID;
					Log.e("my", scanResult.SSID + ":" + scanResult.capabilities);
					// Device access points are named "IPC_<device id>"
					String[] temp = ssid.split("_");
					// Keeps only SSIDs whose first part is "IPC" and whose second part passes the
					// device ID check.
					if (temp.length > 1 && temp[0].equals("IPC")) {
						if (AppUtils.isValidDeviceId(temp[1])) {
							list.add(scanResult);
						}
					}

				}
				mWifiAdapter.updateResults(list);
				list_Wifi.setVisibility(View.VISIBLE);
			} else {
				list_Wifi.setVisibility(View.GONE);
			}
			// The next scan is scheduled whether or not any access point matched.
			postDelayed(scanRunnable, 10000L);

		} else if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)) {

			// Acts only during a join, and only if no query is already running.
			if (!isGetInfo && !"".equals(mSelectedAPSsid)) {
				isGetInfo = true;
				String id_str = mSelectedAPSsid.split("_")[1];
				deviceVersionGetter.getDeviceVersion(id_str, "888888",
						new DeviceCommands.DeviceVersionCallback() {


							@Override
							public void onRecord(String deviceID, int port,
                                                 int size, String version, int dst,
                                                 boolean isonvif, long supportAlarm, boolean b) {
								// The dismiss listener then clears the join state and re-enables
								// the saved networks, and the timeout is also removed so it cannot
								// fire later.
								mDialog.dismiss();

								mDialog = null;
								isGetInfo = false;
								removeCallback(timeoutRunnable);
								Intent intent = new Intent(APSearchActivity.this.mContext, AddDeviceActivity.class);
								intent.putExtra("deviceID", deviceID);
								APSearchActivity.this.mContext.startActivity(intent);
								APSearchActivity.this.finish();

							}


						});
			}

		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the scan loop: the next scanRunnable run starts no scan.
		isScaning = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		deviceVersionGetter.resetSession();
	}

}
