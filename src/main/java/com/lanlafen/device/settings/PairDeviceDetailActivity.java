/*
 * Shows one paired device received in the "pairDevice" extra, together with its parent device in
 * the "device" extra, and lets the user toggle alarm receiving, rename it or delete it. Each
 * action opens a loading dialog and sends a request through pairsSetter. The callback closes the
 * dialog and then either updates the local mPairDevice and its bar, or shows an error toast.
 * Deleting closes the screen on success. onCreate reads both extras and sets the layout before
 * initView uses them.
 */
package com.lanlafen.device.settings;

import app.device.DeviceInfo;
import dialog.LoadingDialog;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.view.View;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

public class PairDeviceDetailActivity extends BaseActivity {

    LoadingDialog mDialog;
    DeviceInfo mDevice;
    /**
     * A local copy that each successful change updates; the list screen sees the changes because
     * it fetches the list again in onResume.
     */
    DeviceCommands.PairDeviceInfo mPairDevice;
    JBar bar_pair_name;
    JBar bar_receive_alarm;
    JBar bar_delete_pair;
    @Override
    protected void initView() {
        bar_pair_name = findViewById(R.id.I0);
        bar_receive_alarm = findViewById(R.id.Y0);
        bar_delete_pair = findViewById(R.id.J);
        // The alarm switch appears only for subtypes 1 and 2; every other subtype hides the bar.
        if(mPairDevice.subType == 1 ||
                mPairDevice.subType == 2) {
            bar_receive_alarm.setVisibility(View.VISIBLE);
            // x == 1 shows the switch as on.
            bar_receive_alarm.setSwitch(mPairDevice.x == 1);
            bar_receive_alarm.getSwitch().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog = DialogHelper.createLoadingDialog(mContext);
                    // Sends the opposite value: x of 1 sends 0, and any other x sends 1. z and
                    // flags identify the pair entry in every request on this screen.
                    pairsSetter.setPairDeviceValue(mDevice.getDeviceId(), mDevice.getDevicePassword(), mPairDevice.z, mPairDevice.flags, mPairDevice.subType, (mPairDevice.x == 1 ? 0 : 1), new DeviceCommands.PairValueCallback() {
                        @Override
                        public void onPairValueResult(String deviceId, int result, int slot, int port, int subType, int value) {
                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            if (result == 0) {
                                // Stores the value the device reports back rather than the one
                                // requested, and redraws the switch from it.
                                mPairDevice.x = value;
                                bar_receive_alarm.setSwitch(mPairDevice.x == 1);
                            } else if (result == 11) {
                                ToastHelper.showShortToast(mContext, R.string.y0);
                            } else {
                                ToastHelper.showShortToastText(mContext, mContext.getString(R.string.F2) + ":" + result);
                            }
                        }
                    });
                }
            });
        } else {
            bar_receive_alarm.setVisibility(View.GONE);
        }

        // The bar shows the current label, and the rename dialog starts with the same text.
        bar_pair_name.setDetailText(mPairDevice.label);
        bar_pair_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.createInputDialog(mContext, mContext.getString(R.string.U1), "", "",
                        new DialogHelper.TextInputCallback() {
                            @Override
                            public void onTextInput(String text) {
                                // The text is trimmed before the 30-character check, so
                                // surrounding spaces don't count toward the limit.
                                String pairName = text.trim();
                                if (pairName.length() > 30) {
                                    ToastHelper.showShortToast(mContext, R.string.x1);
                                    return;
                                }

                                mDialog = DialogHelper.createLoadingDialog(mContext);
                                pairsSetter.setPairDeviceRemark(mDevice.getDeviceId(), mDevice.getDevicePassword(),
                                        mPairDevice.z, mPairDevice.flags, pairName, new DeviceCommands.PairRemarkCallback() {
                                            @Override
                                            public void onPairRemarkResult(String deviceId, int result, int slot, int port, String label) {
                                                if (mDialog != null) {
                                                    mDialog.dismiss();
                                                    mDialog = null;
                                                }
                                                if (result == 0) {
                                                    // The label returned in the callback becomes the new
                                                    // local label and the bar text.
                                                    mPairDevice.label = label;
                                                    bar_pair_name.setDetailText(mPairDevice.label);
                                                } else if (result == 11) {
                                                    ToastHelper.showShortToast(mContext, R.string.y0);
                                                } else {
                                                    ToastHelper.showShortToastText(mContext, mContext.getString(R.string.F2) + ":" + result);
                                                }
                                            }
                                        });
                            }
                        }).getInputEditText().setText(mPairDevice.label);
            }
        });

        bar_delete_pair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation message ends with the device's label and a question mark.
                mDialog = DialogHelper.createConfirmDialogTitled(mContext,
                        mContext.getString(R.string.C0),
                        mContext.getString(R.string.w4) + mPairDevice.label + "?",
                        mContext.getString(R.string.r4),
                        mContext.getString(R.string.j),
                        new DialogHelper.PositiveCallback() {
                            @Override
                            public void onPositive() {
                                mDialog = DialogHelper.createLoadingDialog(mContext);
                                pairsSetter.removePairDevice(mDevice.getDeviceId(), mDevice.getDevicePassword(), mPairDevice.z, mPairDevice.flags, new DeviceCommands.PairRemoveCallback() {
                                    @Override
                                    public void onPairRemoveResult(String deviceId, int result, int slot, int port) {
                                        if (mDialog != null) {
                                            mDialog.dismiss();
                                            mDialog = null;
                                        }
                                        // Success finishes the screen, and the list screen fetches
                                        // the list again in onResume. Any failure shows the
                                        // generic error with its code.
                                        if (result == 0) {
                                            finish();
                                        } else {
                                            ToastHelper.showShortToastText(mContext, mContext.getString(R.string.F2) + ":" + result);
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }
    /**
     * Reset in onDestroy.
     */
    DeviceCommands pairsSetter = new DeviceCommands();
    @Override
    protected void onCreate() {
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        mPairDevice = (DeviceCommands.PairDeviceInfo) getIntent().getSerializableExtra("pairDevice");
        setContentView(R.layout.D);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pairsSetter.resetSession();
    }
}
