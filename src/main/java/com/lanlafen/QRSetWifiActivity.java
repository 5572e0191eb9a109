/*
 * Collects a device ID, the phone's current Wi-Fi SSID and a Wi-Fi password, then hands them on in
 * one of two ways. Without a Bluetooth device in the launching intent, it passes the values to
 * QRSetWifi2Activity and closes. With one, it connects through BluetoothHelper, starts a bind
 * through DeviceCommands and shows a loading dialog guarded by a 60-second timeout. The dialog,
 * the timeout runnable and the command session are shared state, and dismissing the dialog tears
 * down the link, the timeout and the session. initView relies on the fields that onCreate reads
 * from the intent extras.
 */
package com.lanlafen;

import app.core.BluetoothHelper;
import app.core.DeviceModelRegistry;
import app.device.DeviceInfo;
import app.device.DeviceManager;
import dialog.LoadingDialog;
import app.util2.AppUtils;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.widget.JEdit;
import com.lanlafen.widget.JTopBar;
import com.x.srihome.R;

import java.util.ArrayList;
import java.util.List;

public class QRSetWifiActivity extends BaseActivity implements
		JEdit.TextChangeListener {

	JTopBar topBar;
	JEdit edit_device_id, edit_wifi_ssid, edit_wifi_password;
	ImageView image_wifi, image_qrscan;
	DeviceInfo mDevice;
	/**
	 * Overwritten in onCreate by getStringExtra, which yields null when the extra is absent, so
	 * initView checks for both null and empty.
	 */
	String scanDeviceID = "";
	/**
	 * Runs the bind exchange; its session is reset on dialog dismissal, on timeout and in
	 * onDestroy, so a late reply can't act on a closed screen.
	 */
	DeviceCommands deviceVersionGetter = new DeviceCommands();

	/**
	 * These three are only filled by the right-button click, and the LE scan callback compares
	 * advertised names against deviceID, so a scan can only match after a click has set it.
	 */
	String deviceID = "";
	String wifiSSID = "";
	String wifiPassword = "";
	/**
	 * Parcelable extra "scanDevice"; when non-null it selects the Bluetooth path and changes the
	 * title.
	 */
	BluetoothDevice mScanDevice;

	private static final String TAG = "BluetoothUtils";
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Guard against starting a second LE scan; stopScan clears it.
	 */
	boolean isSearching;

	/**
	 * Loading dialog of the Bluetooth path. It is set to null after dismissal, so the bind
	 * callback and the timeout each act only while it is still showing.
	 */
	LoadingDialog mDialog;

	@Override
	protected void initView() {
		edit_device_id = findViewById(R.id.C3);
		edit_wifi_ssid = findViewById(R.id.b4);
		edit_wifi_password = findViewById(R.id.a4);
		edit_device_id.setOnTextChangeListener(this);
		edit_wifi_ssid.setOnTextChangeListener(this);
		edit_wifi_password.setOnTextChangeListener(this);
		// The SSID field is read-only here; onResume fills it with the connected network's SSID.
		edit_wifi_password.setPasswordInput();
		edit_wifi_ssid.setEnabled(false);
		// 标题栏
		topBar = findViewById(R.id.C9);
		topBar.setRightButtonEnable(true);
		if (mScanDevice != null) {
			topBar.setTitle(mContext.getString(R.string.m4));
		}
		topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {

			@Override
			public void onClick(View view) {

				// The ID is trimmed and uppercased, so " ab12" becomes "AB12" before the registry
				// check and the scan-name comparison.
				deviceID = edit_device_id.getText().toString().trim()
						.toUpperCase();
				wifiSSID = edit_wifi_ssid.getText().toString().trim();
				wifiPassword = edit_wifi_password.getText().toString().trim();

				// Checks run in order: empty ID, empty SSID, empty password, password under 8
				// characters, then an ID the registry rejects. The first failure shows a toast and
				// stops, so a 7-character password passes the emptiness check but fails the length
				// check.
				if (deviceID.equals("")) {
					ToastHelper.showShortToast(mContext, R.string.S1);
					return;
				}

				if (wifiSSID.equals("")) {
					ToastHelper.showShortToast(mContext, R.string.W1);
					return;
				}

				if (wifiPassword.equals("")) {
					ToastHelper.showShortToast(mContext, R.string.X1);
					return;
				}

				if (wifiPassword.length() < 8) {
					ToastHelper.showShortToast(mContext, R.string.G1);
					return;
				}
				if (!DeviceModelRegistry.getInstance().isNameAccepted(deviceID)) {
					ToastHelper.showShortToast(mContext, R.string.B2);
					return;
				}
				// No Bluetooth device: the values travel as extras, and deviceName and
				// devicePassword are added only when an existing DeviceInfo was passed in.
				if (mScanDevice == null) {
					Intent intentQRAdd = new Intent(mContext,
							QRSetWifi2Activity.class);
					intentQRAdd.putExtra("deviceID", deviceID);
					if (mDevice != null) {
						intentQRAdd.putExtra("deviceName",
								mDevice.getDeviceName());

						intentQRAdd.putExtra("devicePassword",
								mDevice.getDevicePassword());
					}
					intentQRAdd.putExtra("wifiSSID", wifiSSID);
					intentQRAdd.putExtra("wifiPassword", wifiPassword);
					mContext.startActivity(intentQRAdd);
					finish();
				} else {
					// Bluetooth path: show the dialog, connect, arm the timeout, then start the
					// bind.
					mDialog = DialogHelper.createLoadingDialogWithTitle(
							mContext, R.string.M2);
					// Runs on every dismissal, including those triggered by bind success and by
					// the timeout, so Bluetooth teardown is shared by all exits.
					mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							Log.e(TAG, "onDismiss");
							BluetoothHelper.getInstance().disconnect();
							removeCallback(timeoutRunnable);
							deviceVersionGetter.resetSession();
						}
					});
					BluetoothHelper.getInstance().connect(mContext,
							mScanDevice, wifiSSID, wifiPassword);
					// 60 * 1000 = 60000 ms before timeoutRunnable gives up.
					postDelayed(timeoutRunnable, 60 * 1000);
					deviceVersionGetter.setChannelOption(3000);
					// On success the dialog is dismissed first, which triggers the teardown in
					// onDismiss; then the link is closed and the timeout cancelled again.
					deviceVersionGetter.bindDevice(deviceID, "888888",
							new DeviceCommands.BindDeviceListener() {
								@Override
								public void onBindDevice(String deviceId,
														 int channel, int netOption, int sleepTime) {


									if (mDialog != null) {
										mDialog.dismiss();
										mDialog = null;
									}
									BluetoothHelper.getInstance().disconnect();
									removeCallback(timeoutRunnable);

									DeviceInfo mDeviceInfo = DeviceManager
											.getInstance().getDevice(deviceId);
									// Only a device that DeviceManager doesn't know yet leads to
									// AddDeviceActivity; a known device just closes this screen.
									if (mDeviceInfo == null) {
										//添加设备
										Intent intent = new Intent(mContext,
												AddDeviceActivity.class);
										intent.putExtra("deviceID", deviceId);
										mContext.startActivity(intent);
									}

									finish();

								}

							});
				}
			}
		});

		image_wifi = findViewById(R.id.X4);
		image_wifi.setOnClickListener(this);

		image_qrscan = findViewById(R.id.O4);
		image_qrscan.setOnClickListener(this);

		// An ID scanned by the caller wins and is locked. Otherwise an existing device's ID is
		// shown and locked. With neither, the field is editable and the QR scan button is shown.
		if (scanDeviceID == null || "".equals(scanDeviceID)) {
			if (mDevice != null) {
				image_qrscan.setVisibility(View.GONE);
				edit_device_id.setText(mDevice.getDeviceId());
				edit_device_id.setEnabled(false);

			} else {
				image_qrscan.setVisibility(View.VISIBLE);
				edit_device_id.setEnabled(true);
			}

		} else {
			image_qrscan.setVisibility(View.GONE);
			edit_device_id.setText(scanDeviceID);
			edit_device_id.setEnabled(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the QR scan started in onClick. Only a non-null intent is used,
		// and the scanned ID is applied uppercased only when AppUtils.isValidDeviceId accepts it.
		switch (requestCode) {

			case 1:
				if (data != null) {

					String id = data.getStringExtra("scanID");
					Log.e("my", "scan:" + id);
					if (AppUtils.isValidDeviceId(id)) {
						edit_device_id.setText(id.toUpperCase());
					}
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Opens the system Wi-Fi settings; on return, onResume refreshes the SSID field.
		if (id == R.id.X4) {
			startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

		} else if (id == R.id.O4) {
			Intent intentQRAdd = new Intent(mContext, QRScanActivity.class);
			startActivityForResult(intentQRAdd, 1);
		}
	}

	@Override
	public void onTextChange(JEdit edit) {

	}

	@Override
	protected void onCreate() {
		mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
		scanDeviceID = getIntent().getStringExtra("deviceID");
		mScanDevice = getIntent().getParcelableExtra("scanDevice");
		setContentView(R.layout.d0);
		LocationManager myLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		requestPermissions(new String[]{Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
		// If the GPS provider is off, a confirm dialog offers the location settings, launched with
		// request code 0, which onActivityResult ignores.
		if (!myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			final DialogHelper.PositiveCallback callback = new DialogHelper.PositiveCallback() {
				@Override
				public void onPositive() {
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(intent, 0);
				}
			};
			DialogHelper.createConfirmDialogWithButtons(mContext,
							R.string.T2,
					R.string.o3,
							R.string.r4,
							R.string.j,
							callback);
		}
	}


	/**
	 * Repeats the teardown in case the activity closes mid-bind; stopScan returns early if
	 * Bluetooth was never set up.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 停止接收版本
		deviceVersionGetter.resetSession();
		removeCallback(timeoutRunnable);
		stopScan();
		BluetoothHelper.getInstance().disconnect();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Only a non-empty SSID overwrites the field, so a value already shown stays when the
		// phone reports none.
		if (!AppUtils.getCurrentSsid(mContext).equals("")) {
			edit_wifi_ssid.setText(AppUtils.getCurrentSsid(mContext));
		}
	}


	/**
	 * Lazily obtains the BluetoothManager and adapter and returns with a log if either is
	 * unavailable. It then gathers the missing permissions and scans at once if none are missing.
	 * Otherwise it scans only after rxPermissions reports them granted.
	 */
	public void startScan() {
		// 使用蓝牙之前必须先检测你的手机是否支持蓝牙
		if (mBluetoothManager == null || mBluetoothAdapter == null) {
			if (mBluetoothManager == null) {
				mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
				if (mBluetoothManager == null) {
					Log.e(TAG, "Unable to initialize BluetoothManager.");
					return;
				}
			}

			mBluetoothAdapter = mBluetoothManager.getAdapter();
			if (mBluetoothAdapter == null) {
				Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
				return;
			}
		}
		// 启动蓝牙设备
		if (isSearching) {
			Log.e(TAG, "Bluetooth already scan");
			return;
		}
		List<String> permissions = new ArrayList<String>();
		int androidVersion = Build.VERSION.SDK_INT;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		// BLUETOOTH_CONNECT and BLUETOOTH_SCAN exist only from Android 12 (S); below that, only
		// fine location is checked.
		if (androidVersion >= Build.VERSION_CODES.S) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
			}
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.BLUETOOTH_SCAN);
			}
		}
		if (permissions.size() > 0) {
			DeviceActivity.rxPermissions
					.requestEachCombined(permissions.toArray(new String[permissions.size()]))
					.subscribe(
							permission -> { // called once for all requested permissions
								if (permission.granted) {
									// every permission is granted
									Log.e(TAG, permission.name + " granted");
									Log.e(TAG, "Start Scan");
									BluetoothHelper.getInstance().init(mContext);
									// The adapter is switched on if needed before startLeScan, in
									// both branches.
									if (!mBluetoothAdapter.isEnabled()) {
										Log.e(TAG, "Open Bluetooth");
										mBluetoothAdapter.enable();
									}
									mBluetoothAdapter.startLeScan(mLeScanCallback);
								} else if (permission.shouldShowRequestPermissionRationale) {
									// denied, may still be asked again
									Log.e(TAG, permission.name + " Denied1");
								} else {
									// denied without a rationale to show
									Log.e(TAG, permission.name + " Denied2");
								}
							});
		} else {
			Log.e(TAG, "Start Scan");
			BluetoothHelper.getInstance().init(mContext);
			if (!mBluetoothAdapter.isEnabled()) {
				Log.e(TAG, "Open Bluetooth");
				mBluetoothAdapter.enable();
			}
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		}

	}

	/**
	 * Returns early when startScan never obtained the manager or adapter.
	 */
	public void stopScan() {
		if (mBluetoothManager == null || mBluetoothAdapter == null) {
			Log.e(TAG, "Bluetooth disabled");
			return;
		}
		Log.e(TAG, "Stop Scan");
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		isSearching = false;
	}

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			Log.e(TAG, device.getName() + " " + rssi + " " + device.getAddress());
			// Matches on the advertised name equal to deviceID, for example a device named "AB12"
			// after the user typed "ab12". Scanning stops before connecting, so one match yields
			// one connect.
			if (device.getName() != null && device.getName().equals(deviceID)) {
				stopScan();
				BluetoothHelper.getInstance().connect(mContext, device, wifiSSID, wifiPassword);
			}
		}
	};

	/**
	 * Does nothing if the bind already finished or the dialog was dismissed (mDialog is null).
	 * Otherwise it dismisses the dialog, which runs the onDismiss teardown, and shows a confirm
	 * dialog.
	 */
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
				deviceVersionGetter.resetSession();
				DialogHelper.createConfirmDialog(mContext,
						R.string.d1,
						null);
			}
		}
	};
}
