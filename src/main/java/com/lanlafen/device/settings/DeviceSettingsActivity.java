/*
 * Builds a device settings screen from the DeviceInfo passed in the launching Intent. Each
 * settings row is shown or hidden by device type, product id, firmware version and access level,
 * and a tap on a row opens a sub-screen that receives the same device. initView reads mDevice and
 * accessLevel, which onCreate sets from the Intent, so it relies on running after them. Firmware
 * updates go from an auth check through a confirm dialog and a device version probe to an update
 * command, and progress and results come back through onDeviceUpdateProgress and
 * onDeviceUpdateResult. Reboot and language changes talk to the device through their own
 * DeviceCommands objects, and one shared mDialog field holds whichever dialog is showing.
 */
package com.lanlafen.device.settings;

import app.core.DeviceModelRegistry;
import app.core.ImageCache;
import app.db.AppPrefs;
import app.device.DeviceInfo;
import app.util2.AppUtils;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import dialog.LoadingDialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.core.JNat;
import com.lanlafen.lib.widget.RoundedImageView;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

/**
 * 
 * 设备设置主界面
 */
public class DeviceSettingsActivity extends BaseActivity {

	/**
	 * Tag for the update-check log lines.
	 */
	private static final String TAG = "DeviceSettings";
	
	/**
	 * Request code for every sub-screen except password change; a result code of 1 from any of
	 * them closes this screen as well.
	 */
	private static final int START_ACTIVITY_REQUEST_PASSWORD = 0x1001;
	/**
	 * Request code for the password change screen; a result code of 1 replaces mDevice with the
	 * device it returns instead of closing.
	 */
	private static final int START_ACTIVITY_REQUEST_MODIFY_PASSWORD = 0x1002;

	
	/**
	 * Set from the "device" Intent extra in onCreate and read by almost every method here; a
	 * missing extra fails at its first use in onCreate.
	 */
	DeviceInfo mDevice;
	RoundedImageView headerView;
	TextView textName;

	JBar bar_update;
	JBar bar_system_title;
	JBar bar_time_set;
	JBar bar_video_set;
	JBar bar_audio_set;
	JBar bar_power_set;
	JBar bar_alarm_set;
	JBar bar_reboot;
	JBar bar_set_device_password;
	JBar bar_record_set;
	JBar bar_net_set;
	JBar bar_light_set;
	JBar bar_back_power_set;
	JBar bar_pair_set;
	JBar bar_channel_set;
	JBar bar_share_manager;
	JBar bar_describes;
	JBar bar_flat_set;
	JBar bar_language;
	
	
	/**
	 * Each operation has its own DeviceCommands so that reboot, update and language sessions stay
	 * separate; all three are reset in onDestroy.
	 */
	DeviceCommands rebootDeviceSetter = new DeviceCommands();
	DeviceCommands deviceUpdateSetter = new DeviceCommands();
	DeviceCommands languageSetter = new DeviceCommands();
	/**
	 * Updated from every progress event before the device id is checked, so these can hold values
	 * for a different device.
	 */
	private int progress;
	private String deviceID;
	/**
	 * Progress dialog for a running upgrade, kept apart from mDialog so loading and confirm
	 * dialogs can come and go while it stays up.
	 */
	LoadingDialog mDownloadDialog;
	/**
	 * Slot for the current loading, confirm or language dialog. Callbacks check it for null and
	 * clear it after dismissing, so a late callback does not act on a dialog that is already gone.
	 */
	LoadingDialog mDialog;

	/**
	 * Comes from the Intent and defaults to 2, which hides the management rows in initView.
	 */
	int accessLevel;
	/**
	 * Device language code, used as an index into the full 17-name list in which Thai is at 13.
	 */
	int languageCode=0;
	
	@Override
	protected void initView() {
		headerView = (RoundedImageView) findViewById(R.id.iv_header);
		textName = (TextView) findViewById(R.id.tv_name);

		// Devices of types 4, 6, 13 and 14 store their snapshot under an "_0" suffix; for example,
		// id "ABC" of type 4 reads "ABC_0.cache" instead of "ABC.cache".
		String cacheName = mDevice.getDeviceId() + ".cache";
		if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 14 || mDevice.getDeviceType() == 13) {
			cacheName = mDevice.getDeviceId() + "_0.cache";
		}
		Bitmap bitmap = ImageCache.loadBitmap(cacheName, 100);

		// Falls back to the default device drawable when no cached snapshot loads.
		if (bitmap != null) {
			headerView.setImageBitmap(bitmap);
		} else {
			headerView.setImageResource(R.drawable.ic_device_default);
		}

		textName.setText(mDevice.getDeviceName());

		bar_update = (JBar) findViewById(R.id.bar_update);
		bar_update.setDetailText("v"+JNat.getInstance().formatVersion(mDevice.getVersion()));
		bar_update.setOnClickListener(this);
		bar_time_set = (JBar) findViewById(R.id.bar_time_set);
		bar_time_set.setOnClickListener(this);
		bar_video_set = (JBar) findViewById(R.id.bar_video_set);
		bar_video_set.setOnClickListener(this);
		bar_audio_set = (JBar) findViewById(R.id.bar_audio_set);
		bar_audio_set.setOnClickListener(this);
		// The audio row is hidden when firmware is below 8.10.1 or the type is 4, 6, 13 or 14, but
		// the three listed product ids always keep it, whatever their version or type.
		if((mDevice.getVersion()<JNat.getInstance().parseVersion("8.10.1") || mDevice.getDeviceType() == 13 || mDevice.getDeviceType()==4||mDevice.getDeviceType()==6 || mDevice.getDeviceType()==14)&&mDevice.getProductId()!=240000008005L && mDevice.getProductId()!=250000008250L && mDevice.getProductId()!=230000007849L) {
			bar_audio_set.setVisibility(View.GONE);
		}else {
			bar_audio_set.setVisibility(View.VISIBLE);
		}

		// The video row is shown for the same three product ids, or for types other than 4, 6, 13
		// and 14 whose raw version value is at least the constant; the constant is compared
		// against the raw long from getVersion, like parseVersion results elsewhere.
		if((mDevice.getDeviceType() != 4 && mDevice.getDeviceType() != 6 && mDevice.getDeviceType() != 14 && mDevice.getDeviceType() != 13 && mDevice.getVersion() >= 17263755265L) || mDevice.getProductId() == 240000008005L || mDevice.getProductId() == 230000007849L || mDevice.getProductId() == 250000008250L) {
			bar_video_set.setVisibility(View.VISIBLE);
		}else {
			bar_video_set.setVisibility(View.GONE);
		}
		// Only type 14 below 9.40.1 loses the time row here; type 15 hides it further down.
		if(mDevice.getDeviceType() == 14 && mDevice.getVersion() < JNat.getInstance().parseVersion("9.40.1")) {
			bar_time_set.setVisibility(View.GONE);
		}
		bar_power_set = (JBar) findViewById(R.id.bar_power_set);
		// The power row is hidden and gets no click listener.
		bar_power_set.setVisibility(View.GONE);
		bar_alarm_set = (JBar) findViewById(R.id.bar_alarm_set);
		bar_alarm_set.setOnClickListener(this);
		bar_reboot = (JBar) findViewById(R.id.bar_reboot);
		bar_reboot.setOnClickListener(this);
		bar_set_device_password = (JBar) findViewById(R.id.bar_set_device_password);
		bar_set_device_password.setOnClickListener(this);
		bar_record_set = (JBar) findViewById(R.id.bar_record_set);
		bar_record_set.setOnClickListener(this);
		bar_net_set = (JBar) findViewById(R.id.bar_net_set);
		bar_net_set.setOnClickListener(this);
		bar_light_set = (JBar) findViewById(R.id.bar_light_set);
		// The light row takes clicks only for models in the registry's main list and is hidden for
		// all others.
		if (DeviceModelRegistry.getInstance().isModelInMainList(mDevice.getProductId())) {
			bar_light_set.setOnClickListener(this);
		} else {
			bar_light_set.setVisibility(View.GONE);
		}
		bar_back_power_set = (JBar) findViewById(R.id.bar_back_power_set);
		bar_back_power_set.setOnClickListener(this);
		// The backup power row is shown for just this one product id.
		if (mDevice.getProductId() == 250000008014L) {
			bar_back_power_set.setVisibility(View.VISIBLE);
		} else {
			bar_back_power_set.setVisibility(View.GONE);
		}
		bar_pair_set = (JBar) findViewById(R.id.bar_pair_set);
		// The pairing row is hidden and gets no click listener.
		bar_pair_set.setVisibility(View.GONE);
		bar_channel_set = (JBar) findViewById(R.id.bar_channel_set);
		// The channel row applies to type 13 except one product id; accessLevel 2 hides it again
		// below.
		if (mDevice.getDeviceType() == 13 && mDevice.getProductId()!=250000008250L) {
			bar_channel_set.setOnClickListener(this);
		} else {
			bar_channel_set.setVisibility(View.GONE);
		}
		bar_system_title=(JBar) findViewById(R.id.bar_system_title);
		bar_flat_set = (JBar) findViewById(R.id.bar_flat_set);
		bar_flat_set.setOnClickListener(this);
		// Types 4, 6 and 14 (except one product id) have no update row, so the firmware version is
		// shown on the system title row instead.
		if((mDevice.getDeviceType() == 4 || mDevice.getDeviceType()==6||mDevice.getDeviceType()==14) && mDevice.getProductId()!=240000008005L) {
			bar_update.setVisibility(View.GONE);
			bar_system_title.setDetailText("v"+JNat.getInstance().formatVersion(mDevice.getVersion()));
		}
		bar_share_manager = (JBar) findViewById(R.id.bar_share_manager);
		bar_share_manager.setOnClickListener(this);
		// Level 2, also the default when the Intent has no level, hides every row that changes the
		// device or its sharing and moves the version text onto the system title row.
		if (accessLevel == 2) {
			bar_channel_set.setVisibility(View.GONE);
			bar_set_device_password.setVisibility(View.GONE);
			bar_share_manager.setVisibility(View.GONE);
			bar_system_title.setBottomLineVisibility(View.VISIBLE);
			bar_reboot.setVisibility(View.GONE);
			bar_update.setVisibility(View.GONE);
			bar_system_title.setDetailText("v"+JNat.getInstance().formatVersion(mDevice.getVersion()));
			bar_flat_set.setVisibility(View.GONE);
			
		}
		
		if(DeviceModelRegistry.getInstance().isModelGroupI(mDevice.getProductId())) {
			bar_net_set.setVisibility(View.GONE);
		}
		// Type 15 hides most rows. Because this block runs after the access-level block, it makes
		// reboot visible again even at access level 2.
		if(mDevice.getDeviceType() == 15) {
			bar_time_set.setVisibility(View.GONE);
			bar_video_set.setVisibility(View.GONE);
			bar_audio_set.setVisibility(View.GONE);
			bar_light_set.setVisibility(View.GONE);
			bar_record_set.setVisibility(View.GONE);
			bar_net_set.setVisibility(View.GONE);
			bar_set_device_password.setVisibility(View.GONE);
			bar_update.setVisibility(View.GONE);
			bar_alarm_set.setVisibility(View.GONE);
			bar_system_title.setBottomLineVisibility(View.VISIBLE);
			bar_system_title.setDetailText("v"+JNat.getInstance().formatVersion(mDevice.getVersion()));
			bar_reboot.setVisibility(View.VISIBLE);
			bar_flat_set.setVisibility(View.GONE);
		}else {
			bar_flat_set.setVisibility(View.GONE);
			
		}
		bar_describes=(JBar) findViewById(R.id.bar_describes);
		bar_describes.setOnClickListener(this);
		// The description row needs firmware 9.15.1 or later and is never shown for type 15.
		if(mDevice.getDeviceType() == 15 || mDevice.getVersion() < JNat.getInstance().parseVersion("9.15.1")) {
			bar_describes.setVisibility(View.GONE);
		}else {
			bar_describes.setVisibility(View.VISIBLE);
		}
		
		//语言切换
		bar_language = (JBar) findViewById(R.id.bar_language);
		bar_language.setOnClickListener(this);
		// Stays unclickable until the device answers the language query, so the picker cannot open
		// before languageCode is known.
		bar_language.setClickable(false);
		
		// Only this product id queries and offers a language setting; the row is hidden for every
		// other device.
		if(mDevice.getProductId()==230000007849L) {
			languageSetter.getDeviceLanguage(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.LanguageCallback() {
				
				@Override
				public void onLanguage(String device_id, int status, int errorCode, int languageCode) {
					//更新查询到的语言状态
					DeviceSettingsActivity.this.languageCode=languageCode;
					
					bar_language.setLoading(false);
					bar_language.setClickable(true);
					
					// Indexed directly by the code the device reports, so the code has to be in
					// 0..16; Thai sits at 13.
					String spinner[] = new String[]{"English","español","Português","Italiano","Deutsch","Français","Русский","한국인","日本語","Indonesia","عربي","فارسی","Polski","แบบไทย","Tiếng Việt","繁體中文","简体中文"};
					bar_language.setDetailText(spinner[languageCode]);
				}
			});
		}else {
			bar_language.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any sub-screen started with the first request code can close this screen by returning 1.
		if (requestCode == START_ACTIVITY_REQUEST_PASSWORD && resultCode == 1) {
			finish();
		} else if (requestCode == START_ACTIVITY_REQUEST_MODIFY_PASSWORD && resultCode == 1) {
			// When the result is 1, data is used without a null check; later commands and
			// sub-screens then use the returned device object.
			mDevice = (DeviceInfo) data.getSerializableExtra("device");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bar_language) {
			//选择语言
			String spinner[] = new String[]{"English","español","Português","Italiano","Deutsch","Français","Русский","한국인","日本語","Indonesia","عربي","فارسی","Polski","Tiếng Việt","繁體中文","简体中文"};
			mDialog = new LoadingDialog.Builder(DeviceSettingsActivity.this)
			.title(R.string.select_language).items(spinner).singleChoice(languageCode == 13 ? -1 : (languageCode > 13 ? languageCode - 1 : languageCode), new LoadingDialog.SelectionCallback() {
				@Override
				public boolean onSelection(LoadingDialog dialog, View view, int which, CharSequence text) {
					Log.e("my", "onSelection:"+which);
					// Reverse of the preselect mapping: picking position 13 sends code 14 and
					// position 15 sends code 16.
					if(which>=13) {
						//列表中没有泰语，之后的索引需加一
						which=which+1;
					}
					// The picker is replaced in the same mDialog slot by a loading dialog, which
					// the set-language callback dismisses.
					mDialog.dismiss();
					mDialog = DialogHelper.createLoadingDialog(mContext);
					bar_language.setLoading(true);
					bar_language.setClickable(false);
					
					// Sends the chosen code. The callback reports the code the device actually
					// applied, and that code becomes the new languageCode.
					languageSetter.setLanguage(mDevice.getDeviceId(), mDevice.getDevicePassword(), which, 0, new DeviceCommands.SetLanguageListener() {
						
						@Override
						public void onSetLanguage(String device_id, int status, int set_status, int languageCode) {
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
							//更新查询到的语言状态
							DeviceSettingsActivity.this.languageCode=languageCode;
							bar_language.setLoading(false);
							bar_language.setClickable(true);
							//语言编号包含泰语，按完整列表显示
							String allLanguages[] = new String[]{"English","español","Português","Italiano","Deutsch","Français","Русский","한국인","日本語","Indonesia","عربي","فارسی","Polski","แบบไทย","Tiếng Việt","繁體中文","简体中文"};
							// The reported code counts Thai, so it is shown through the full
							// 17-name list, not the picker list.
							bar_language.setDetailText(allLanguages[languageCode]);
							
						}
					});
					return true;
				}
			})
			.negativeText(R.string.cancel).positiveText(R.string.ok).show();
			
			
		} else if (id == R.id.bar_power_set) {
			// 电源设置
			Intent intent = new Intent(mContext, PowerSetActivity.class);
			intent.putExtra("device", mDevice);
			// Every sub-screen gets the current device in the "device" extra.
			startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
		}else if (id == R.id.bar_describes) {
			Intent intent = new Intent(mContext, DescribesSetActivity.class);
			intent.putExtra("device", mDevice);
			startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
		}  else if(id == R.id.bar_back_power_set) {
			// 后备电源设置
			Intent intent = new Intent(mContext, BackPowerSetActivity.class);
			intent.putExtra("device", mDevice);
			startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
		}else if (id == R.id.bar_channel_set) {
			// 通道设置
			if(mDevice.getProductId()==230000007849L) {
				Intent intent = new Intent(mContext, NvsChannelSetActivity.class);
				intent.putExtra("device", mDevice);
				startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
			}else {
				Intent intent = new Intent(mContext, ChannelSetActivity.class);
				intent.putExtra("device", mDevice);
				startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
			}
		}else if (id == R.id.bar_pair_set) {
			// 子设备配对
			Intent intent = new Intent(mContext, PairDeviceSetActivity.class);
			intent.putExtra("device", mDevice);
			startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
		} else if (id == R.id.bar_light_set) {
			// 灯光设置
			if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 6 || mDevice.getDeviceType()==14 || mDevice.getDeviceType()==13) {
				Intent intent = new Intent(mContext, NvrLightSetActivity.class);
				intent.putExtra("device", mDevice);
				startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
			} else {
				Intent intent = new Intent(mContext, LightSetActivity.class);
				intent.putExtra("device", mDevice);
				startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
			}
		} else if (id == R.id.bar_video_set) {
			// 视频设置
			Intent intent = new Intent(mContext, VideoSetActivity.class);
			intent.putExtra("device", mDevice);
			startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
		} else if (id == R.id.bar_audio_set) {
			// 音频设置
			Intent intent = new Intent(mContext, AudioSetActivity.class);
			intent.putExtra("device", mDevice);
			startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
		} else if (id == R.id.bar_net_set) {
			// 网络设置
			if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 6 || mDevice.getDeviceType()==14 || mDevice.getDeviceType()==13) {
				// Within types 4, 6, 13 and 14, the three listed product ids pick a screen by
				// firmware, like other devices do, with 12.3.1 as the threshold; the rest of that
				// group always get the NVR network screen.
				if ((mDevice.getProductId() == 240000008005L || mDevice.getProductId() == 230000007849L|| mDevice.getProductId() == 250000008250L)) {
					if(mDevice.getVersion() >= JNat.getInstance().parseVersion("12.3.1")) {
						Intent intent = new Intent(mContext, XNetSet12Activity.class);
						intent.putExtra("device", mDevice);
						startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
					}else {
						Intent intent = new Intent(mContext, NetSetActivity.class);
						intent.putExtra("device", mDevice);
						startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
					}
				} else {
					Intent intent = new Intent(mContext, NvrNetSetActivity.class);
					intent.putExtra("device", mDevice);
					startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
				}
			} else {
				if (mDevice.getVersion() >= JNat.getInstance().parseVersion("12.3.1")) {
					Intent intent = new Intent(mContext, XNetSet12Activity.class);
					intent.putExtra("device", mDevice);
					startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
				}else {
					Intent intent = new Intent(mContext, NetSetActivity.class);
					intent.putExtra("device", mDevice);
					startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
				}
			}
		} else if (id == R.id.bar_record_set) {
			// 录像设置
			if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 6 || mDevice.getDeviceType()==14 || mDevice.getDeviceType()==13) {
				Intent intent = new Intent(mContext, NvrRecordSetActivity.class);
				intent.putExtra("device", mDevice);
				startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
			} else {
				Intent intent = new Intent(mContext, IPCRecordSetActivity.class);
				intent.putExtra("device", mDevice);
				startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
			}
		} else if (id == R.id.bar_set_device_password) {
			// 修改设备密码
			Intent intent = new Intent(mContext, ModifyDevicePasswordActivity.class);
			intent.putExtra("device", mDevice);
			// Uses the second request code so a successful change refreshes mDevice instead of
			// closing this screen.
			startActivityForResult(intent, START_ACTIVITY_REQUEST_MODIFY_PASSWORD);
		} else if (id == R.id.bar_update) {
			// 检查更新按钮
			mDialog = DialogHelper.createLoadingDialog(mContext);
			JNat.getInstance().requestAuth(mDevice.getDeviceId(), JNat.getInstance().formatVersion(mDevice.getVersion()), String.valueOf(mDevice.getProductId()), new JNat.AuthCallback() {
				
				@Override
				public void onAuthSuccess(String device_id, String firmware_version, String current_version,
						String new_version) {
					
					Log.e(TAG, "checkDeviceUpdate:" + device_id + " " + firmware_version + " " + current_version + " " + new_version);

					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					
					// Both versions are parsed to longs; if current is equal or newer, only a
					// toast appears and no update is offered.
					if (JNat.getInstance().parseVersion(current_version) >= JNat.getInstance().parseVersion(new_version)) {
						ToastHelper.showShortToast(mContext, R.string.latest_version);
					} else {
						mDialog = DialogHelper.createConfirmDialogTitled(mContext, mContext.getResources().getString(R.string.device_update), mContext.getResources().getString(R.string.new_version) + new_version, mContext.getResources().getString(R.string.update_now), mContext.getResources().getString(R.string.update_later),
								new DialogHelper.PositiveCallback() {

									@Override
									public void onPositive() {
										// The confirm dialog is swapped for a loading dialog while
										// the device is probed for its version.
										mDialog.dismiss();
										mDialog = null;
										mDialog = DialogHelper.createLoadingDialog(mContext);
										deviceUpdateSetter.getDeviceVersion(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {

											@Override
											public void onRecord(String device_id, int status, int errorCode, String message, int version, boolean needUpdate, long time, boolean needUpdateV2) {
												// If the loading dialog was dismissed or replaced
												// before the probe answers, the reply is ignored.
												if (mDialog != null && mDialog.isShowing()) {
													mDialog.dismiss();
													mDialog = null;
													// Status 0 opens a non-cancelable progress dialog at
													// 0 and sends the update command for new_version;
													// progress then arrives through
													// onDeviceUpdateProgress. Status 2 means the device
													// is busy.
													if (status == 0) {
														// 发送升级请求并打开升级对话框
														mDownloadDialog = DialogHelper.createWaitDialog(mContext, R.string.device_updating);
														mDownloadDialog.setCancelable(false);
														mDownloadDialog.setProgress(0);
														DeviceCommands.sendVersionCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), new_version);
													} else if (status == 2) {
														ToastHelper.showShortToast(mContext, R.string.device_busy);
													} else {
														ToastHelper.showShortToast(mContext, R.string.operation_failed);
													}
												}

											}
										});
									}
								});

					}
				}
				
				@Override
				public void onError(int errorCode) {
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					// The toast adds the numeric error code after the failure text, for example
					// "…:5" for code 5.
					ToastHelper.showShortToastText(mContext, mContext.getString(R.string.operation_failed)+":"+errorCode);
					Log.e(TAG, "checkDeviceUpdate faild:" + errorCode);
				}
			});
			
		} else if (id == R.id.bar_time_set) {
			// 设置时间
			Intent intent = new Intent(mContext, TimeSetActivity.class);
			intent.putExtra("device", mDevice);
			startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);

		} else if (id == R.id.bar_flat_set) {
			Intent intent = new Intent(mContext, FlatSystemSetActivity.class);
			intent.putExtra("device", mDevice);
			startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);

		} else if (id == R.id.bar_alarm_set) {
			// 告警
			if(mDevice.getProductId() == 230000007789L|| mDevice.getProductId() == 250000008009L|| mDevice.getProductId() == 250000008250L || mDevice.getProductId() == 250000008252L) {
				Intent intent = new Intent(mContext, XAlarmSetActivity.class);
				intent.putExtra("device", mDevice);
				intent.putExtra("accessLevel", accessLevel);
				startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
			}else if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 6 || mDevice.getDeviceType()==14 || mDevice.getDeviceType()==13) {
				//nvr告警设置
				Intent intent = new Intent(mContext, NvrAlarmSetActivity.class);
				intent.putExtra("device", mDevice);
				intent.putExtra("accessLevel", accessLevel);
				startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
			}else if(mDevice.getDeviceType()==15) {
				Intent intent = new Intent(mContext, FlatAlarmSetActivity.class);
				intent.putExtra("device", mDevice);
				intent.putExtra("accessLevel", accessLevel);
				startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
			}else if(DeviceModelRegistry.getInstance().isModelGroupE(mDevice.getProductId())) {
				// The check is strictly greater, so firmware exactly 13.1.1 still opens the older
				// PIR screen.
				if (mDevice.getVersion() > JNat.getInstance().parseVersion("13.1.1")) {
					Intent intent = new Intent(mContext, PirAlarmSetActivity2.class);
					intent.putExtra("device", mDevice);
					intent.putExtra("accessLevel", accessLevel);
					startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
				}else {
					Intent intent = new Intent(mContext, PirAlarmSetActivity.class);
					intent.putExtra("device", mDevice);
					intent.putExtra("accessLevel", accessLevel);
					startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
				}
			}else if (mDevice.getVersion() >= JNat.getInstance().parseVersion("12.1.1")) {
				Intent intent = new Intent(mContext, XAlarmSet12Activity.class);
				intent.putExtra("device", mDevice);
				intent.putExtra("accessLevel", accessLevel);
				startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
			}else {
				Intent intent = new Intent(mContext, AlarmSetActivity.class);
				intent.putExtra("device", mDevice);
				intent.putExtra("accessLevel", accessLevel);
				startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
			}

		} else if (id == R.id.bar_reboot) {
			// reboot device
			DialogHelper.createConfirmDialogWithButtons(mContext, R.string.reboot_device, R.string.reboot_device_confirm, R.string.ok, R.string.cancel, new DialogHelper.PositiveCallback() {

				@Override
				public void onPositive() {
					mDialog = DialogHelper.createLoadingDialog(mContext);
					// Priority is -1 for the version probe and set to 9000 (90 * 100) just before
					// the reboot command.
					rebootDeviceSetter.setChannelPriority(-1);
					// The version query runs first as a check that the device responds; the reboot
					// is sent only when it returns status 0.
					rebootDeviceSetter.getDeviceVersion(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {
						@Override
						public void onRecord(String device_id, int status, int errorCode, String message, int version, boolean needUpdate, long time, boolean needUpdateV2) {
							// On status 0 the loading dialog is left up, and either the reboot
							// result or the state listener dismisses it.
							if (mDialog != null && mDialog.isShowing()) {
								if (status == 0) {
									rebootDeviceSetter.setChannelPriority(90 * 100);
									rebootDeviceSetter.rebootDevice(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.RebootCallback() {
										@Override
										public void onRebootResult(String device_id, int status) {
											if (mDialog != null) {
												mDialog.dismiss();
												mDialog = null;
											}
											// Status 0 and status 2 both close the screen after
											// their toast; any other status leaves it open with a
											// failure toast.
											if (status == 0) {
												// 发送重启请求成功
												finish();
												ToastHelper.showShortToast(mContext, R.string.reboot_success);
											} else if (status == 2) {
												ToastHelper.showShortToast(mContext, R.string.device_busy);
												finish();
											} else {
												ToastHelper.showShortToast(mContext, R.string.operation_failed);
											}
										}
									});
									// Registered after the reboot command; onComplete clears the
									// loading dialog and reports failure.
									rebootDeviceSetter.setStateListener(new DeviceCommands.CompletionCallback() {

										@Override
										public void onComplete() {
											if (mDialog != null) {
												mDialog.dismiss();
												mDialog = null;
											}
											ToastHelper.showShortToast(mContext, R.string.operation_failed);
										}
									});

								} else if (status == 2) {
									mDialog.dismiss();
									mDialog = null;
									ToastHelper.showShortToast(mContext, R.string.device_busy);
								} else {
									mDialog.dismiss();
									mDialog = null;
									ToastHelper.showShortToast(mContext, R.string.operation_failed);
								}
							}
						}
					});
				}
			});
		} else if (id == R.id.bar_share_manager) {
			// 分享管理
			Intent intent = new Intent(mContext, ShareSetActivity.class);
			intent.putExtra("device", mDevice);
			startActivityForResult(intent, START_ACTIVITY_REQUEST_PASSWORD);
		}
	}

	@Override
	protected void onCreate() {
		Window window = getWindow();
		// These flags let the screen show over the lock screen, turn the display on and keep it
		// on.
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
		Log.e("qq", "aa " + JNat.getInstance().formatVersion(mDevice.getVersion()));
		// A missing level falls back to 2, the restricted view.
		accessLevel = getIntent().getIntExtra("accessLevel", 2);
		setContentView(R.layout.activity_device_settings);
		// Parses the last update version stored for this device; the auto prompt and the update
		// dot below both compare against it.
		long newVersion=JNat.getInstance().parseVersion(AppPrefs.getInstance().getLastCheckDeviceUpdateVersion(mContext, mDevice.getDeviceId()));
		// An automatic prompt needs three things: no device currently upgrading (an empty id), an
		// update flagged, and more than 12 hours (12 * 3600 * 1000 = 43,200,000 ms) since the user
		// last postponed this device's update.
		if ("".equals(AppUtils.getUpgradingDeviceId(mContext))&&JNat.getInstance().hasDeviceUpdate() && System.currentTimeMillis() - AppPrefs.getInstance().getLastCancelDeviceUpdateTime(mContext, mDevice.getDeviceId()) > 12 * 3600 * 1000) {
			// Also needs the device firmware to be older than the stored version, and the stored
			// version to be at least 11.41.1.
			if(mDevice.getVersion()<newVersion&&newVersion>=JNat.getInstance().parseVersion("11.41.1")) {
				// 距上次取消超过12小时且有新版本时，自动检查升级
				mDialog = DialogHelper.createLoadingDialog(mContext);
				JNat.getInstance().requestAuth(mDevice.getDeviceId(), JNat.getInstance().formatVersion(mDevice.getVersion()), String.valueOf(mDevice.getProductId()), new JNat.AuthCallback() {
				
					@Override
					public void onAuthSuccess(String device_id, String firmware_version, String current_version, String new_version) {
						Log.e(TAG, "checkDeviceUpdate:" + device_id + " " + firmware_version + " " + current_version + " " + new_version);

						if (mDialog != null) {
							mDialog.dismiss();
							mDialog = null;
						}

						if (JNat.getInstance().parseVersion(current_version) >= JNat.getInstance().parseVersion(new_version)) {
							// update nothing
						} else {
							// The same flow as the manual check, but with a second button whose
							// callback records when the user postponed.
							mDialog = DialogHelper.createTwoButtonDialogTitled(mContext, mContext.getResources().getString(R.string.device_update), mContext.getResources().getString(R.string.new_version) + new_version, mContext.getResources().getString(R.string.update_now), mContext.getResources().getString(R.string.update_later),
									new DialogHelper.PositiveCallback() {

										@Override
										public void onPositive() {

											mDialog.dismiss();
											mDialog = null;
											mDialog = DialogHelper.createLoadingDialog(mContext);
											deviceUpdateSetter.getDeviceVersion(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {

												@Override
												public void onRecord(String device_id, int status, int errorCode, String message, int version, boolean needUpdate, long time, boolean needUpdateV2) {
													if (mDialog != null && mDialog.isShowing()) {
														mDialog.dismiss();
														mDialog = null;
														if (status == 0) {
															mDownloadDialog = DialogHelper.createWaitDialog(mContext, R.string.device_updating);
															mDownloadDialog.setCancelable(false);
															mDownloadDialog.setProgress(0);
															DeviceCommands.sendVersionCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), new_version);
														} else if (status == 2) {
															ToastHelper.showShortToast(mContext, R.string.device_busy);
														} else {
															ToastHelper.showShortToast(mContext, R.string.operation_failed);
														}
													}
												}
											});
										}
									}, new DialogHelper.NegativeCallback() {

										@Override
										public void onNegative() {
											// 取消只记录目标设备
											AppPrefs.getInstance().setLastCancelDeviceUpdateTime(mContext, mDevice.getDeviceId(), System.currentTimeMillis());
										}
									});
						}
					}
				
					@Override
					public void onError(int errorCode) {
						if (mDialog != null) {
							mDialog.dismiss();
							mDialog = null;
						}
						// Unlike the manual check, failures are only logged and no toast is shown.
						Log.e(TAG, "checkDeviceUpdate faild:" + errorCode);
					}
				});

			}
		}
		
		// The update dot uses the version test alone; it ignores the 12-hour and upgrading-device
		// conditions, so it can show even when no prompt appeared.
		if(JNat.getInstance().hasDeviceUpdate() && mDevice.getVersion()<newVersion&&newVersion>=JNat.getInstance().parseVersion("11.41.1")) {
			findViewById(R.id.iv_update_dot).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.iv_update_dot).setVisibility(View.GONE);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets each command session.
		rebootDeviceSetter.resetSession();
		deviceUpdateSetter.resetSession();
		languageSetter.resetSession();
	}

	@Override
	protected void onDeviceUpdateProgress(String device_id, int progress) {
		this.deviceID = device_id;
		this.progress = progress;
		// Events for other devices change only the two fields above.
		if(device_id.equals(mDevice.getDeviceId()))
		{
			// While the progress dialog is showing, progress goes there and the row keeps the
			// version. Otherwise the row shows the percentage, for example 45 becomes "45%", which
			// covers an upgrade started outside this screen.
			if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
				mDownloadDialog.setProgress(progress);
				bar_update.setDetailText("v"+JNat.getInstance().formatVersion(mDevice.getVersion()));
			}else {
				bar_update.setDetailText(progress+"%");
			}
		}
	}

	@Override
	protected void onDeviceUpdateResult(String device_id, boolean result) {
		// A result for this device restores the version text and dismisses both dialog slots.
		// Success shows a confirm dialog that closes the screen; failure shows one with no
		// callback.
		if(device_id.equals(mDevice.getDeviceId()))
		{
			bar_update.setDetailText("v"+JNat.getInstance().formatVersion(mDevice.getVersion()));
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}

			if (mDownloadDialog != null) {
				mDownloadDialog.dismiss();
				mDownloadDialog = null;
			}
			if (result) {
				DialogHelper.createConfirmDialog(mContext, R.string.update_success, new DialogHelper.PositiveCallback() {

					@Override
					public void onPositive() {
						finish();
					}
				});
			} else {
				DialogHelper.createConfirmDialog(mContext, R.string.update_failed, null);
			}
		}
	}
}
