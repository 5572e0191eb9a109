/*
 * Lists the alarm IDs passed in the "alarmIDs" extra and lets the user delete them one at a time
 * on the device. Tapping a row asks for confirmation, then sends the full list minus that entry.
 * Only a status-0 reply copies that list into mAlarmIDs and refreshes the adapter. Leaving by the
 * top-bar left button or by Back returns result code 1 with the current mAlarmIDs, so the caller
 * gets the list as last accepted by the device.
 */
package com.lanlafen.device.settings;

import app.device.DeviceInfo;

import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlafen.adapter.PushUserAdapter;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.widget.JTopBar;
import com.x.srihome.R;

import java.util.ArrayList;
import java.util.List;

import dialog.LoadingDialog;

public class PushUserSetActivity extends BaseActivity {
	/**
	 * Gives every row a 1-pixel bottom offset, which leaves a thin gap between rows.
	 */
	private class PushUserDividerDecoration extends RecyclerView.ItemDecoration {
        PushUserDividerDecoration() {
            super();
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(0, 0, 0, 1);
        }
    }

    PushUserAdapter mAdapter;
    /**
     * List received from the caller and handed back to it. It changes only after the device
     * accepts a new list.
     */
    ArrayList<String> mAlarmIDs;
    DeviceCommands alarmIDSetter;
    DeviceInfo mDevice;
    LoadingDialog mDialog;
    GridLayoutManager mGridLayoutManager;
    RecyclerView recyclerView;
    /**
     * Scratch copy that holds the list being sent. It is rebuilt on each confirmation and becomes
     * mAlarmIDs only on success.
     */
    List<String> setAlarmIDs;

    public PushUserSetActivity() {
        super();
        this.setAlarmIDs = new ArrayList<>();
        this.alarmIDSetter = new DeviceCommands();
    }

    @Override
    protected void initView() {
        ((JTopBar)this.findViewById(R.id.C9)).setOnLeftButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("alarmIDs", PushUserSetActivity.this.mAlarmIDs);
                PushUserSetActivity.this.setResult(1, intent);
                PushUserSetActivity.this.finish();
            }
        });

        this.recyclerView = (RecyclerView)this.findViewById(R.id.Z7);
        this.recyclerView.addItemDecoration(new PushUserDividerDecoration());
        // One span, so the rows stack in a single column.
        this.mGridLayoutManager = new GridLayoutManager(this.mContext, 1);
        this.recyclerView.setLayoutManager(this.mGridLayoutManager);
        this.mAdapter = new PushUserAdapter(this.mContext);
        this.recyclerView.setAdapter(this.mAdapter);
        // Shows the IDs read in onCreate. The adapter is given this same list object again after
        // each successful change.
        this.mAdapter.updateDatas(this.mAlarmIDs);
        this.mAdapter.setOnItemListener(new PushUserAdapter.OnUserItemListener() {
            @Override
            public void onUserItemClick(View view, int position) {
                DialogHelper.createConfirmDialogTitled(PushUserSetActivity.this.mContext, PushUserSetActivity.this.mContext.getString(R.string.T2), PushUserSetActivity.this.mContext.getString(R.string.v4) + (" " + (PushUserSetActivity.this.mAlarmIDs.get(position)) + "?"), PushUserSetActivity.this.mContext.getString(R.string.r4), PushUserSetActivity.this.mContext.getString(R.string.j), new DialogHelper.PositiveCallback() {
                    @Override
                    public void onConfirm() {
                        // The loading dialog is kept in a field so the reply handler can dismiss
                        // it.
                        PushUserSetActivity.this.mDialog = DialogHelper.createLoadingDialog(PushUserSetActivity.this.mContext);
                        PushUserSetActivity.this.setAlarmIDs.clear();
                        PushUserSetActivity.this.setAlarmIDs.addAll(PushUserSetActivity.this.mAlarmIDs);
                        // Removes by value, so the first equal string goes. For [a, b, c] and
                        // position 1, the device is sent [a, c]. With duplicate IDs the remaining
                        // contents are the same whichever copy is removed.
                        PushUserSetActivity.this.setAlarmIDs.remove(PushUserSetActivity.this.setAlarmIDs.get(position));
                        PushUserSetActivity.this.alarmIDSetter.setAlarmIds(PushUserSetActivity.this.mDevice.getDeviceId(), PushUserSetActivity.this.mDevice.getDevicePassword(), PushUserSetActivity.this.setAlarmIDs, new DeviceCommands.AlarmIdsCallback() {
                            @Override
                            public void onAlarmIdsResult(String deviceId, int status) {
                                // The dialog is closed before the status is checked, so no outcome
                                // leaves it open.
                                if(PushUserSetActivity.this.mDialog != null) {
                                    PushUserSetActivity.this.mDialog.dismiss();
                                    PushUserSetActivity.this.mDialog = null;
                                }

                                if(status == 0) {
                                    PushUserSetActivity.this.mAlarmIDs.clear();
                                    PushUserSetActivity.this.mAlarmIDs.addAll(PushUserSetActivity.this.setAlarmIDs);
                                    PushUserSetActivity.this.mAdapter.updateDatas(PushUserSetActivity.this.mAlarmIDs);
                                    ToastHelper.showShortToast(PushUserSetActivity.this.mContext, R.string.G2);
                                }
                                else if(status == 2) {
                                    ToastHelper.showShortToast(PushUserSetActivity.this.mContext, R.string.o1);
                                }
                                else {
                                    ToastHelper.showShortToast(PushUserSetActivity.this.mContext, R.string.F2);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Gives the same result as the top-bar left button, so both ways out report the list
        // identically.
        intent.putExtra("alarmIDs", this.mAlarmIDs);
        this.setResult(1, intent);
        this.finish();
    }

    @Override
    protected void onCreate() {
        this.mDevice = (DeviceInfo)this.getIntent().getSerializableExtra("device");
        this.mAlarmIDs = this.getIntent().getStringArrayListExtra("alarmIDs");
        this.setContentView(R.layout.I);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the session used by setAlarmIds.
        this.alarmIDSetter.resetSession();
    }
}
