/*
 * Screen stub whose lifecycle hooks do nothing.
 */
package com.lanlafen.device.settings;

import com.lanlafen.base.BaseActivity;

public class FaceCaptureSetActivity extends BaseActivity {
    @Override
    protected void onCreate() {

    }

    @Override
    protected void initView() {

    }
}
