/*
 * Edits the motion-detection area grid for one channel of a device. The device, channel, current
 * area bytes and grid width and height all arrive as intent extras and are handed to
 * MotionDetectAreaView. The top bar's right button sends the view's current area bytes, with the
 * device id and password, through DeviceCommands. The clear and draw-all bars act on the view
 * directly, and onDestroy resets the command session.
 */
package com.lanlafen.device.settings;

import app.device.DeviceInfo;

import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.widget.JBar;
import com.lanlafen.widget.JTopBar;
import com.lanlafen.widget.MotionDetectAreaView;
import com.x.srihome.R;
import dialog.LoadingDialog;

public class MotionDetectAreaSetActivity extends BaseActivity {
	JTopBar topBar;
	JBar bar_clear, bar_draw_all;
	LoadingDialog mDialog;
	
	int width, height;
	byte[] areaData = null;
	int channelID = 0;
	DeviceInfo mDevice;
	DeviceCommands motionAreaSetter = new DeviceCommands();
	
	MotionDetectAreaView motionDetectAreaView;
		
	@Override
	protected void onCreate() {
		mDevice = (DeviceInfo)getIntent().getSerializableExtra("device");
		// If an extra is missing, the channel, width and height fall back to 0 and the area data
		// to null.
		channelID = getIntent().getIntExtra("channelID", 0);
		areaData = getIntent().getByteArrayExtra("data");
		width = getIntent().getIntExtra("width", 0);
		height = getIntent().getIntExtra("height", 0);

		Log.e("my", "channel " + channelID);
		
		setContentView(R.layout.v);

	}


	@Override
	protected void initView() {
		motionDetectAreaView = (MotionDetectAreaView)this.findViewById(R.id.D7);
		motionDetectAreaView.setGrid(width, height);
		motionDetectAreaView.setDevice(mDevice);
		motionDetectAreaView.setAreaData(areaData);
		
		// 宽度取网格列数的整数倍，高度按16:9计算
		ViewGroup.LayoutParams layoutparams = motionDetectAreaView.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // For a screen 1080 px wide, the height is 1080*9/16 = 607 after integer division. With 22
        // grid columns, 1080 % 22 = 2, so the view is 1078 px wide and each column is exactly 49
        // px.
        int screenHeight = screenWidth * 9 / 16;
        int deltaWidth = screenWidth % width;
        layoutparams.width = screenWidth - deltaWidth;
        layoutparams.height = screenHeight;
        motionDetectAreaView.setLayoutParams(layoutparams);
		

		topBar = (JTopBar)this.findViewById(R.id.C9);
		topBar.setRightButtonEnable(true);
		topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {
			
			@Override
			public void onClick(View v) {
				// The loading dialog is created before the request and cleared in the callback.
				mDialog=DialogHelper.createLoadingDialog(mContext);	
				motionAreaSetter.setDeviceMotionDetectArea(mDevice.getDeviceId(), mDevice.getDevicePassword(), channelID,
						motionDetectAreaView.getAreaData(),
						new DeviceCommands.MotionDetectAreaCallback() {

							@Override
							public void onEvent(String iotId, int errcode) {
								if(mDialog!=null)
								{
									mDialog.dismiss();
									mDialog=null;
								}
								// Only codes 0 and 2 show a message; other codes just close the
								// dialog. Unlike the password screen, this activity stays open
								// after a success.
								if(errcode == 0) {
									ToastHelper.showShortToast(mContext, R.string.G2);
								} else if (errcode == 2) {
									ToastHelper.showShortToast(mContext, R.string.o1);
								}
							}
						});
					}
		});
		
		bar_clear = (JBar)this.findViewById(R.id.C);
		// Both bars use the activity itself as their click listener, and onClick tells them apart
		// by view id.
		bar_clear.setOnClickListener(this);
		
		bar_draw_all = (JBar)this.findViewById(R.id.O);
		bar_draw_all.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.C) {
			// Passing null to setAreaData is the clear action, and draw-all calls
			// updateCellVisibility on the view.
			motionDetectAreaView.setAreaData(null);
		} else if (id == R.id.O){			
			motionDetectAreaView.updateCellVisibility();
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// The session is reset when the screen is destroyed, even if a request is still pending.
		motionAreaSetter.resetSession();
	}


}
