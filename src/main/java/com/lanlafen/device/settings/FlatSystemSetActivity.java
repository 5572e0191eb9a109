/*
 * Shows and edits two settings of the device passed in the launching intent: a monitor-permission
 * switch and an auto-accept mode picked from four options. onCreate loads the layout and asks the
 * device for both values, and the bars stay in loading state until that reply arrives. The switch
 * and the auto-accept row each send changes through their own DeviceCommands instance. Every
 * callback stores the value the device reports in mAllowMonitor or mAutoAcceptMode, which the next
 * request reads. onDestroy resets the sessions of all three command objects.
 */
package com.lanlafen.device.settings;

import app.device.DeviceInfo;

import app.util2.DialogHelper;

import android.util.Log;
import android.view.View;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

import dialog.LoadingDialog;

public class FlatSystemSetActivity extends BaseActivity {
    DeviceInfo mDevice;
    JBar bar_allow_monitor, bar_auto_accept;
    DeviceCommands systemGetter = new DeviceCommands();
    DeviceCommands allowMonitorSetter = new DeviceCommands();
    DeviceCommands autoAcceptSetter = new DeviceCommands();
    /**
     * 1 means allowed and any other value means not allowed; the switch handler sends the opposite
     * of this value.
     */
    int mAllowMonitor;
    /**
     * Indexes the four-entry options list, both as the preselected choice and when picking the
     * detail text, so it must stay in 0 to 3.
     */
    int mAutoAcceptMode;
    LoadingDialog mDialog;

    @Override
    protected void initView() {
        bar_allow_monitor = findViewById(R.id.j);
        bar_auto_accept = findViewById(R.id.n);
        bar_auto_accept.setOnClickListener(this);
        bar_allow_monitor.setLoading(true);
        bar_auto_accept.setLoading(true);
        bar_allow_monitor.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocking clicks until the reply arrives stops a second tap from sending another
                // toggle built from a stale mAllowMonitor.
                bar_allow_monitor.getSwitch().setClickable(false);
                bar_allow_monitor.setLoading(true);
                // For example, mAllowMonitor 1 sends 0, while 0 or any other value sends 1.
                allowMonitorSetter.setAllowMonitor(mDevice.getDeviceId(), mDevice.getDevicePassword(), mAllowMonitor == 1 ? 0 : 1, new DeviceCommands.MsgCallback2() {
                    @Override
                    public void onMsgResult(String deviceId, int code, int allowMonitor) {
                        bar_allow_monitor.setLoading(false);
                        bar_allow_monitor.getSwitch().setClickable(true);
                        // The switch follows the value the device returns, not the one requested,
                        // and the result code is not checked.
                        mAllowMonitor = allowMonitor;
                        bar_allow_monitor.setSwitch(allowMonitor == 1);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.n) {
            // List position equals the mode value sent to the device: entries 0 to 2 carry the
            // prefixes 10, 20 and 30, and entry 3 is a separate label.
            final String[] items = new String[4];
            items[0] = "10" + mContext.getString(R.string.i4);
            items[1] = "20" + mContext.getString(R.string.i4);
            items[2] = "30" + mContext.getString(R.string.i4);
            items[3] = mContext.getString(R.string.z2);
            // The current mode is preselected, so the dialog opens on the stored choice.
            mDialog = new LoadingDialog.Builder(this)
                    .title(R.string.I1)
                    .items(items).itemsCallbackSingleChoice(mAutoAcceptMode, new LoadingDialog.SelectionCallback() {
                        @Override
                        public boolean onSelection(LoadingDialog dialog, View itemView, int which, CharSequence text) {
                            Log.e("my","onSelection:" + which);
                            // mDialog is reused for the loading dialog, so the result callback
                            // below dismisses that dialog rather than the selection list.
                            mDialog.dismiss();
                            mDialog = DialogHelper.createLoadingDialog(mContext);
                            // The selected position 0 to 3 is sent unchanged as the new mode.
                            autoAcceptSetter.setFlatDevicesAutoAcceptMode(mDevice.getDeviceId(), mDevice.getDevicePassword(), which, new DeviceCommands.AutoAcceptCallback() {
                                @Override
                                public void onAutoAcceptResult(String deviceId, int code, int autoAcceptMode) {
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                        mDialog = null;
                                    }
                                    bar_auto_accept.setLoading(false);
                                    mAutoAcceptMode = autoAcceptMode;
                                    String[] items = new String[4];
                                    items[0] = "10" + mContext.getString(R.string.i4);
                                    items[1] = "20" + mContext.getString(R.string.i4);
                                    items[2] = "30" + mContext.getString(R.string.i4);
                                    items[3] = mContext.getString(R.string.z2);

                                    // For example, a reported mode of 2 shows the entry with the
                                    // 30 prefix.
                                    bar_auto_accept.setDetailText(items[autoAcceptMode]);
                                }
                            });
                            return true;
                        }
                    })
                    .positiveText(R.string.j)
                    .negativeText(R.string.r4)
                    .show();
        }
    }

    @Override
    protected void onCreate() {
        // The "device" extra is required; without it the calls below fail on a null mDevice.
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        setContentView(R.layout.r);
        systemGetter.getFlatDeviceSystemSettings(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.FlatSettingsListener() {
            @Override
            public void onResponse(String deviceId, int code, int allowMonitor, int autoAcceptMode) {
                bar_allow_monitor.setLoading(false);
                bar_auto_accept.setLoading(false);
                mAllowMonitor = allowMonitor;
                mAutoAcceptMode = autoAcceptMode;
                bar_allow_monitor.setSwitch(allowMonitor == 1);
                String[] items = new String[4];
                items[0] = "10" + mContext.getString(R.string.i4);
                items[1] = "20" + mContext.getString(R.string.i4);
                items[2] = "30" + mContext.getString(R.string.i4);
                items[3] = mContext.getString(R.string.z2);
                // Same mapping as the selection dialog, so the text matches the preselected item
                // when the dialog opens.
                bar_auto_accept.setDetailText(items[autoAcceptMode]);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each setting has its own command object, so all three sessions are reset.
        systemGetter.resetSession();
        allowMonitorSetter.resetSession();
        autoAcceptSetter.resetSession();
    }
}
