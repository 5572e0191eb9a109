/*
 * Shows the splash layout, then after 1000 ms opens LoginActivity when the JNat session is
 * invalid, or DeviceActivity otherwise, and finishes.
 */
package com.lanlafen;

import android.util.Log;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.JNat;
import com.x.srihome.R;

public class SplashActivity extends BaseActivity {

	public boolean canJump = false;

	@Override
	protected void onCreate() {

		setContentView(R.layout.j0);
		Log.e("qqqww", " init splash");
		postMainDelayed(new Runnable() {
			@Override
			public void run() {
				if (!JNat.getInstance().isSessionValid()) {
					startActivity(LoginActivity.class);
				} else {
					startActivity(DeviceActivity.class);
				}
				finish();
			}
		}, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		canJump = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// canJump is cleared on pause and set at the end of each resume; onResume jumps only if it
		// was already true on entry.
		if (canJump) {
			startMain();
			this.finish();
		}
		canJump = true;
	}

	protected void initView() {

	}



	public void startMain() {
		if (canJump) {
			startActivity(DeviceActivity.class);
			this.finish();
		} else {
			canJump = true;
		}
	}



}
