/*
 * Edits a device's SMTP email alarm settings. onCreate reads the current values from intent
 * extras. initView puts them into the form. The top bar's right button reads the form back, checks
 * both ports and sends everything to the device. The device type decides between a basic call and
 * an extended call that also carries cc. Either reply dismisses the loading dialog, closes the
 * screen when event is 0 and shows a failure toast when event is 2. onDestroy resets both command
 * sessions.
 */
package com.lanlafen.device.settings;

import app.util.CommonUtils;
import app.device.DeviceInfo;

import app.util2.AppUtils;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import dialog.LoadingDialog;

import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.widget.JBar;
import com.lanlafen.widget.JEdit;
import com.lanlafen.widget.JTopBar;
import com.x.srihome.R;

public class EmailAlarmSetActivity extends BaseActivity {
	JBar bar_ssl_enable;
	JEdit edit_smtp_server;
	JEdit edit_smtp_port;
	JEdit edit_ssl_port;
	JEdit edit_username;
	JEdit edit_password;
	JEdit edit_receiver;
	JEdit edit_cc;
	JTopBar topBar;
	RelativeLayout layout_drop_smtp_server;
	LinearLayout layout_cc;
	String smtpServer = "";
	int smtpPort = 0;
	/**
	 * Flipped locally by the switch click handler, but the save handler re-reads the switch
	 * itself, so the switch state is what gets sent.
	 */
	boolean sslEnable;
	int sslPort = 0;
	String username = "";
	String password = "";
	String sender = "";
	String receiver = "";
	String cc = "";
	LoadingDialog mDialog;
	DeviceInfo mDevice;
	/**
	 * Each device-type path uses its own command object, and both are reset in onDestroy.
	 */
	DeviceCommands smtpSetter = new DeviceCommands();
	DeviceCommands smtpExSetter = new DeviceCommands();

	@Override
	protected void onCreate() {
		mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
		smtpServer = getIntent().getStringExtra("smtpServer");
		smtpPort = getIntent().getIntExtra("smtpPort", 0);
		sslEnable = getIntent().getBooleanExtra("sslEnable", false);
		sslPort = getIntent().getIntExtra("sslPort", 0);
		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		sender = getIntent().getStringExtra("sender");
		receiver = getIntent().getStringExtra("receiver");
		cc = getIntent().getStringExtra("cc");
		// Fills whichever of username and sender is exactly the empty string from the other. For
		// example, username "" and sender "a@b" both become "a@b". Nothing changes when both are
		// filled.
		if ("".equals(username)) {
			username = sender;
		} else if ("".equals(sender)) {
			sender = username;
		}
		setContentView(R.layout.activity_email_alarm_set);
	}

	@Override
	protected void initView() {
		bar_ssl_enable = (JBar) findViewById(R.id.bar_ssl_enable);
		edit_smtp_server = (JEdit) findViewById(R.id.edit_smtp_server);
		edit_smtp_port = (JEdit) findViewById(R.id.edit_smtp_port);
		// Limits the keyboard to digits, but the text is still checked with isNumeric before
		// parsing on save.
		edit_smtp_port.setInputType(InputType.TYPE_CLASS_NUMBER);
		edit_ssl_port = (JEdit) findViewById(R.id.edit_ssl_port);
		edit_ssl_port.setInputType(InputType.TYPE_CLASS_NUMBER);
		edit_username = (JEdit) findViewById(R.id.edit_username);
		edit_password = (JEdit) findViewById(R.id.edit_password);
		edit_receiver = (JEdit) findViewById(R.id.edit_receiver);
		edit_cc = (JEdit) findViewById(R.id.edit_cc);
		layout_cc = (LinearLayout) findViewById(R.id.layout_cc);
		bar_ssl_enable.getSwitch().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sslEnable = !sslEnable;
				bar_ssl_enable.setSwitch(sslEnable);
			}
		});

		layout_drop_smtp_server = (RelativeLayout) findViewById(R.id.layout_drop_smtp_server);
		topBar = (JTopBar) findViewById(R.id.top_bar);
		topBar.setRightButtonEnable(true);
		topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {
			@Override
			public void onClick(View v) {
				smtpServer = edit_smtp_server.getText().toString();
				String smtpPortStr = edit_smtp_port.getText().toString();
				sslEnable = bar_ssl_enable.getSwitch().getSwitch();
				String sslPortStr = edit_ssl_port.getText().toString();
				username = edit_username.getText().toString();
				password = edit_password.getText().toString();
				// Sender always follows the username on save, whatever sender arrived in the
				// intent.
				sender = username;
				receiver = edit_receiver.getText().toString();
				cc = edit_cc.getText().toString();
				// Both ports are checked before either is parsed. If either fails, one toast is
				// shown and nothing is sent.
				if (!CommonUtils.isNumeric(smtpPortStr) | !CommonUtils.isNumeric(sslPortStr)) {
					ToastHelper.showShortToast(mContext, R.string.port_invalid);
					return;
				}
				smtpPort = Integer.parseInt(smtpPortStr);
				sslPort = Integer.parseInt(sslPortStr);
				// Whichever reply arrives first dismisses this dialog and clears the field to
				// null.
				mDialog = DialogHelper.createLoadingDialog(mContext);
				// device types 4 and 6 only take the basic SMTP settings, without cc
				if (mDevice.getDeviceType() == 4
						|| mDevice.getDeviceType() == 6) {
					smtpSetter.setDeviceSmtpConfig(mDevice.getDeviceId(), mDevice.getDevicePassword(), smtpServer, smtpPort,
							sslEnable, sslPort, username, password, sender, receiver, new DeviceCommands.SmtpConfigListener() {
								@Override
								public void onResult(String deviceID, int event) {
									if (mDialog != null) {
										mDialog.dismiss();
										mDialog = null;
									}
									// Event 0 closes the screen and event 2 only shows a toast.
									// Any other event just dismisses the dialog and leaves the
									// form open.
									if (event == 0) {
										ToastHelper.showShortToast(mContext, R.string.set_success);
										finish();
									} else if (event == 2) {
										ToastHelper.showShortToast(mContext, R.string.set_failed);
									}
								}
							});
				} else {
					// The extended call adds cc and a fixed true flag to the same arguments as the
					// basic call.
					smtpExSetter.setDeviceSmtpConfigEx(mDevice.getDeviceId(), mDevice.getDevicePassword(), smtpServer, smtpPort,
							sslEnable, sslPort, username, password, sender, receiver, cc, true, new DeviceCommands.SmtpConfigExListener() {
								@Override
								public void onResult(String deviceID, int event) {
									if (mDialog != null) {
										mDialog.dismiss();
										mDialog = null;
									}
									if (event == 0) {
										ToastHelper.showShortToast(mContext, R.string.set_success);
										finish();
									} else if (event == 2) {
										ToastHelper.showShortToast(mContext, R.string.set_failed);
									}
								}
							});
				}
			}
		});

		bar_ssl_enable.setSwitch(sslEnable);
		edit_smtp_server.setText(smtpServer);
		// A missing port extra defaults to 0, so the field shows "0" rather than staying empty.
		edit_smtp_port.setText(smtpPort+"");
		edit_ssl_port.setText(sslPort+"");
		edit_username.setText(username);
		edit_password.setText(password);
		edit_receiver.setText(receiver);

		// The cc row is hidden for the same device types that use the basic call, so cc is never
		// edited for them.
		if (mDevice.getDeviceType() == 4
				|| mDevice.getDeviceType() == 6){
			layout_cc.setVisibility(View.GONE);
		}else {
			edit_cc.setText(cc);
			layout_cc.setVisibility(View.VISIBLE);
		}
		// The activity itself handles this click, in onClick below.
		layout_drop_smtp_server.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.layout_drop_smtp_server) {
			// A fixed list of seven host names. Choosing one overwrites both smtpServer and the
			// text field but leaves the ports unchanged.
			final String[] servers = {"smtp.163.com", "smtp.qq.com", "smtp.sina.com.cn", "smtp.mail.yahoo.com",
					"smtp.gmail.com", "smtp.189.cn", "smtp.live.com"};
			// The picker is stored in the same mDialog field the save path uses for its loading
			// dialog.
			mDialog = new LoadingDialog.Builder(EmailAlarmSetActivity.this)
					.setTitle(R.string.select_smtp_server)
					.setItems(servers)
					.itemsCallback(new LoadingDialog.SingleSelectionCallback() {
						@Override
						public void onSelection(LoadingDialog dialog, View itemView, int which, CharSequence text) {
							smtpServer = servers[which];
							edit_smtp_server.setText(smtpServer);
						}
					})
					.show();
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Both sessions are reset whether or not their request was ever sent.
		smtpSetter.resetSession();
		smtpExSetter.resetSession();
	}
}
