/*
 * Collects a device ID, name and password, and registers the device once it answers a bind
 * request. The save button is enabled only while all three fields are non-empty. The ID is
 * prefilled from the "deviceID" extra, or else from the saved device ID, and a QR scan can replace
 * it. On save, a duplicate ID is refused. Otherwise DeviceManager waits up to 15000 ms for the
 * device: offline opens DeviceOfflineActivity, and online runs bindDevice, whose result code
 * decides whether the device is added and where the user goes next.
 */
package com.lanlafen;

import app.device.DeviceInfo;
import app.device.DeviceManager;

import app.util2.AppUtils;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.device.settings.NetSetActivity;
import com.lanlafen.widget.JEdit;
import com.lanlafen.widget.JTopBar;
import com.x.srihome.R;

import dialog.LoadingDialog;

public class AddDeviceActivity extends BaseActivity implements JEdit.TextChangeListener {
		

	JTopBar topBar;
	JEdit edit_device_id, edit_device_name, edit_device_password;
	ImageView image_qrscan;
	LoadingDialog mDialog;
	/**
	 * Read from the intent in onCreate. In initView it takes priority over the saved device ID.
	 */
	String scanDeviceID = "";
	/**
	 * Filled in when the user saves. It is the object passed to DeviceManager and to the next
	 * activities.
	 */
	DeviceInfo mDevice = new DeviceInfo();
	DeviceCommands addDeviceGetter = new DeviceCommands();

	boolean  testVideo = false;
	
	@Override
	protected void initView() {

		edit_device_id = findViewById(R.id.C3);
		edit_device_name = findViewById(R.id.D3);
		edit_device_password = findViewById(R.id.E3);
		topBar = findViewById(R.id.C9);

		edit_device_id.setOnTextChangeListener(this);
		edit_device_name.setOnTextChangeListener(this);
		edit_device_password.setOnTextChangeListener(this);
		topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {

			@Override
			public void onClick(View v) {
				// The ID is trimmed and upper-cased, e.g. " ab12 " becomes "AB12", and the
				// duplicate check runs before any network work.
				String deviceID = edit_device_id.getText().toString()
						.trim().toUpperCase();

				if (DeviceManager.getInstance().getDevice(deviceID) != null) {

					ToastHelper.showShortToast(mContext,
							R.string.L0);
					return;
				}

				AddDeviceActivity.this.mDevice.setDeviceId(deviceID);
				AddDeviceActivity.this.mDevice.setDeviceName(edit_device_name.getText().toString());
				AddDeviceActivity.this.mDevice.setDevicePassword(edit_device_password.getText()
						.toString().trim());

				mDialog = DialogHelper.createLoadingDialog(mContext);

				// Exactly one of onPendingResult and onPendingTimeout ends the loading dialog. The
				// timeout is 15000 ms.
				DeviceManager.getInstance().startPendingTimeout(mDevice.getDeviceId(),
						new DeviceManager.DeviceListener() {

							@Override
							public void onPendingResult(boolean state,
                                                        int code) {
								// A false state means the device did not come online, so the user
								// is sent to the offline screen with mDevice.
								if (state == false) {
									mDialog.dismiss();
									mDialog = null;

									Intent intent = new Intent(mContext,
											DeviceOfflineActivity.class);
									intent.putExtra("device", mDevice);
									startActivity(intent);
									finish();
								} else {
									// If the command channel reports completion through this
									// listener, the flow also goes to the offline screen.
									addDeviceGetter.setChannelPriority(20000);
									addDeviceGetter.setStateListener(new DeviceCommands.CompletionCallback() {

										@Override
										public void onComplete() {

											Intent intent = new Intent(mContext,
													DeviceOfflineActivity.class);
											intent.putExtra("device", mDevice);
											startActivity(intent);
											finish();

										}
									});
									addDeviceGetter.bindDevice(mDevice.getDeviceId(), mDevice.getDevicePassword(),new DeviceCommands.BindDeviceListener() {

										@Override
										public void onBindDevice(String deviceID,
                                                                 int result, int onLine, int versionFlag) {

											// Replies for any other device ID are ignored, so a
											// late reply cannot close this flow.
											if(!deviceID.equals(AddDeviceActivity.this.mDevice.getDeviceId())){
												return;
											}
											if (mDialog != null) {
												mDialog.dismiss();
												mDialog = null;
											}
											// Result 0 adds the device. If a saved device ID
											// exists, the user may go on to NetSetActivity. Result
											// 8 adds the device and finishes with no prompt.
											// Result 2 and any other result show a toast and keep
											// the form open.
											if (result == 0) {

												DeviceManager.getInstance().addDevice(AddDeviceActivity.this.mDevice);

												String deviceId = AppUtils.getSavedDeviceId(mContext);
												if (!"".equals(deviceId)) {
													DialogHelper.createTwoButtonDialog(mContext,
															R.string.T2,
															R.string.V2,
															R.string.l4,R.string.j,new DialogHelper.PositiveCallback(){

																@Override
																public void onConfirm() {
																	Intent intent = new Intent(mContext,
																			NetSetActivity.class);
																	intent.putExtra("device", mDevice);
																	mContext.startActivity(intent);
																	AddDeviceActivity.this.finish();
																}

															},new DialogHelper.NegativeCallback() {
																@Override
																public void onCancel() {
																	AddDeviceActivity.this.finish();

																}
															} );

												} else {
													AddDeviceActivity.this.finish();
												}

											} else if (result == 2) {
												ToastHelper.showShortToast(mContext,
														R.string.o1);
											} else if (result == 8) {
												DeviceManager.getInstance().addDevice(AddDeviceActivity.this.mDevice);

												AddDeviceActivity.this.finish();

											} else {

												ToastHelper.showShortToast(mContext,
														R.string.F2);
											}

										}
									});

								}
							}

							@Override
							public void onPendingTimeout() {
								// On timeout the form stays open, so the user can retry.
								mDialog.dismiss();
								mDialog = null;

								ToastHelper.showShortToastText(mContext, mContext.getString(R.string.r2));

							}
						}, 15000);
			}

		});

		image_qrscan = findViewById(R.id.O4);
		image_qrscan.setOnClickListener(this);

		if (scanDeviceID != null && !"".equals(scanDeviceID)) {
			edit_device_id.setText(scanDeviceID);
		} else {
			String deviceId = AppUtils.getSavedDeviceId(mContext);
			if (!"".equals(deviceId)) {
				edit_device_id.setText(deviceId);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent Result) {
		// Request code 1 is the QR scan started from onClick. Only an ID that passes validation is
		// accepted, and it is upper-cased.
		switch(requestCode)
		{
			case 1:
			{
				if(Result != null)
				{
					String scanID = Result.getStringExtra("scanID");
					Log.e("my","scan:"+scanID);
					if(AppUtils.isValidDeviceId(scanID))
					{
						edit_device_id.setText(scanID.toUpperCase());
					}

				}
			}
			break;
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.O4:
			Intent intent = new Intent(mContext, QRScanActivity.class);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate() {
		
		scanDeviceID = getIntent().getStringExtra("deviceID");
		setContentView(R.layout.a);
	}

	@Override
	public void onTextChange(JEdit edittext) {
		// No trimming is done here, so a field holding only spaces counts as filled.
		if (edit_device_id.getText().toString().equals("")
				|| edit_device_name.getText().toString().equals("")
				|| edit_device_password.getText().toString().equals("")) {
			topBar.setRightButtonEnable(false);
		} else {
			topBar.setRightButtonEnable(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends any bind session still running when the screen closes.
		addDeviceGetter.resetSession();

		testVideo = false;

	}

}
