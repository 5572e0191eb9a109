/*
 * Lets the user change the password of the device passed in the "device" intent extra, sending the
 * request through DeviceCommands when the top bar's right button is tapped. onTextChange enables
 * that button only while the old, new and confirm fields all hold text. On a success code the new
 * password is stored on the device, saved through DeviceManager and returned to the caller with
 * result code 1 and the updated device. onDestroy resets the command session.
 */
package com.lanlafen.device.settings;

import app.device.DeviceInfo;
import app.device.DeviceManager;

import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.content.Intent;
import android.view.View;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.widget.JEdit;
import com.lanlafen.widget.JTopBar;
import com.x.srihome.R;
import dialog.LoadingDialog;

public class ModifyDevicePasswordActivity extends BaseActivity implements JEdit.TextChangeListener{
	JTopBar topBar;
	JEdit edit_origin_password;
	JEdit edit_new_password;
	JEdit edit_confirm;
	LoadingDialog mDialog;
	DeviceInfo mDevice;
	DeviceCommands modifyPwdSetter = new DeviceCommands();

	
	@Override
	protected void  onCreate() {
		mDevice = (DeviceInfo)getIntent().getSerializableExtra("device");
		setContentView(R.layout.u);
	}
	
	private void modifyDevicePassword() {
		// 检查新密码格式
		if(!edit_new_password.getText().toString().matches("[a-zA-Z0-9]{3,20}")) {
			ToastHelper.showLongToast(mContext, R.string.p1);
			return;
		}
		// 检查两次输入的新密码是否一致
		if(!edit_new_password.getText().toString().equals(edit_confirm.getText().toString())) {
			ToastHelper.showShortToast(mContext, R.string.z1);
			return;
		}
		
		// The loading dialog stays up until the callback fires, and it is dismissed and cleared
		// before any result branch runs.
		mDialog=DialogHelper.createLoadingDialog(mContext);
		modifyPwdSetter.modifyDevicePassword(mDevice.getDeviceId(), edit_origin_password.getText().toString(), 
				edit_new_password.getText().toString(),
				new DeviceCommands.ModifyPasswordListener() {
					
					@Override
					public void onEvent(String iotId, int errcode) {
						if(mDialog!=null)
						{
							mDialog.dismiss();
							mDialog=null;
						}
						
						// errcode 2 has its own message, and any other nonzero code shows a
						// general one; on both failure paths the screen stays open so the user can
						// retry.
						if(errcode == 0) {
							// 修改密码
							mDevice.setDevicePassword(edit_new_password.getText().toString());
							DeviceManager.getInstance().updateDevice(mDevice);
							Intent data = new Intent();
							data.putExtra("device", mDevice);
							setResult(1, data);
							finish();
							ToastHelper.showShortToast(mContext, R.string.G2);
						} else if (errcode == 2) {
							ToastHelper.showShortToast(mContext, R.string.n1);
						} else {
							ToastHelper.showShortToast(mContext, R.string.F2);
						}
					}
				});
	}

	@Override
	protected void initView() {
		topBar = (JTopBar)this.findViewById(R.id.C9);
		edit_origin_password = (JEdit)this.findViewById(R.id.P3);
		edit_new_password = (JEdit)this.findViewById(R.id.N3);
		edit_confirm = (JEdit)this.findViewById(R.id.B3);
		edit_origin_password.setOnTextChangeListener(this);
		edit_new_password.setOnTextChangeListener(this);
		edit_confirm.setOnTextChangeListener(this);
		
		topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {
			
			@Override
			public void onClick(View v) {
				// 修改密码
				modifyDevicePassword();
			}
		});
	}

	@Override
	public void onTextChange(JEdit edit) {
		// Each field is compared with "", so spaces count as input; the format is checked only on
		// submit.
		if (!edit_origin_password.getText().toString().equals("") && 
				!edit_new_password.getText().toString().equals("") &&
				!edit_confirm.getText().toString().equals("")) {
			topBar.setRightButtonEnable(true);
		} else {
			topBar.setRightButtonEnable(false);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The session is reset when the screen is destroyed, even if a request is still pending.
		modifyPwdSetter.resetSession();
	}
}
