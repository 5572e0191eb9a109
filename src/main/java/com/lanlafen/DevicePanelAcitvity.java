/*
 * Builds a panel of devices held in a PresetSlots and opens DevicePanelVideoActivity with it.
 * Tapping a device in the DeviceAdapter3 list removes it if it is already in the panel. Otherwise,
 * while the panel has room, DeviceManager first waits for the device to become active,
 * DeviceCommands then reads its version, and onRetDeviceVersion adds the device, asks for a
 * password and retries, or rejects it. Tapping a tile in DevicePanelView removes that slot. After
 * each change the same mDevicePanel is pushed to both views, and mSelectedDevice and mDialog carry
 * the pending device and its loading dialog across the callbacks.
 */
package com.lanlafen;

import app.util.CommonUtils;
import app.db.PresetSlots;

import app.core.BroadcastHelper;

import app.util2.AppUtils;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlafen.adapter.DeviceAdapter3;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.widget.DevicePanelView;
import com.lanlafen.widget.JTopBar;
import com.x.srihome.R;

import app.device.DeviceInfo;
import app.device.DeviceManager;

import dialog.LoadingDialog;

public class DevicePanelAcitvity extends BaseActivity implements DeviceAdapter3.ItemPressListener{
    /**
     * The single selection object: both views receive it after every change, and the player
     * receives it as the "devicePanel" extra.
     */
    PresetSlots mDevicePanel = new PresetSlots();
    JTopBar topBar;
    RecyclerView mRecyclerView;
    GridLayoutManager mGridLayoutManager;
    DevicePanelView layout_panel;
    LoadingDialog mDialog;

    DeviceInfo mSelectedDevice;
    DeviceAdapter3 mAdapter3;
    /**
     * Version session shared by the first query and by password retries; dismissing any loading
     * dialog resets it.
     */
    DeviceCommands deviceVersionGetter = new DeviceCommands();
    /**
     * Gives every list item 6 dp above it and 5 dp on each side, whatever its position.
     */
    public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            outRect.top = CommonUtils.dpToPx(mContext, 6);
            outRect.left = CommonUtils.dpToPx(mContext, 5);
            outRect.right = CommonUtils.dpToPx(mContext, 5);
        }
    }



    @Override
    protected IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastHelper.Actions.refreshDeviceAction);
        return filter;
    }

    @Override
    protected void initView() {
        layout_panel = findViewById(R.id.layout_panel);
        layout_panel.setOnMultiPanelViewItemClickListener(new DevicePanelView.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // The index comes from the panel view and is used directly as the slot to remove.
                mDevicePanel.removeAt(index);
                layout_panel.setDevicePanel(mDevicePanel);
                mAdapter3.setDevicePanel(mDevicePanel);
                // Keeps the player button in step with the panel: enabled with one or more
                // devices, disabled once the last one is removed.
                if(mDevicePanel.count()!=0)
                    topBar.setRightButtonEnable(true);
                else
                    topBar.setRightButtonEnable(false);
            }
        });
        topBar = findViewById(R.id.C9);
        topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View view) {
                // The whole panel goes as the "devicePanel" extra, so the player gets the
                // selection as it stands at the moment of the click.
                Intent player = new Intent(mContext, DevicePanelVideoActivity.class);
                player.putExtra("devicePanel", mDevicePanel);
                mContext.startActivity(player);
            }
        });
        // 按屏幕宽度设置16:9的面板高度
        ViewGroup.LayoutParams lp = layout_panel.getLayoutParams();
        DisplayMetrics dm=new DisplayMetrics();
        dm=getResources().getDisplayMetrics();
        // For example, a 1080 px wide screen gives 1080*9/16 = 607 px, because integer division
        // drops the .5.
        lp.height = dm.widthPixels*9/16;
        layout_panel.setLayoutParams(lp);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // One span makes the list a single column; setSpanCount(1) below sets the same value
        // again.
        mGridLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addItemDecoration(new SimplePaddingDecoration());
        mAdapter3 = new DeviceAdapter3(mContext);
        mAdapter3.setOnDeviceAdapterListener(this);
        mRecyclerView.setAdapter(mAdapter3);
        mGridLayoutManager.setSpanCount(1);
        // The list starts from DeviceManager's devices as they are at this call, and both views
        // start from the empty panel.
        mAdapter3.updateData(DeviceManager.getInstance().getDevices());
        layout_panel.setDevicePanel(mDevicePanel);
        mAdapter3.setDevicePanel(mDevicePanel);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();


    }

    @Override
    protected void onCreate()  {
        setContentView(R.layout.activity_device_panel);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        deviceVersionGetter.resetSession();
    }

    @Override
    public void onItemPress(DeviceInfo deviceSex, int nType) {
        // The add path runs only when the panel has room and the device is not already in it. A
        // tap on a device already present goes to the else branch and removes it. A tap on a new
        // device when the panel is full does nothing.
        if(!mDevicePanel.isFull() && mDevicePanel.indexOf(deviceSex.getDeviceId())==-1) {
            mDialog = DialogHelper.createLoadingDialog(mContext);
            // Every dismissal, including those in the callbacks below and in onRetDeviceVersion,
            // resets the version session.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    deviceVersionGetter.resetSession();
                }
            });
            // Kept in a field because the version reply and the password prompt act on it after
            // this method returns; a later tap replaces it.
            mSelectedDevice = deviceSex;
            // DeviceManager reports either a timeout or whether the device is active, and only an
            // active device gets a version query.
            DeviceManager.getInstance().startPendingTimeout(mSelectedDevice.getDeviceId(), new DeviceManager.DeviceListener() {
                @Override
                public void onPendingTimeout() {
                    // Dismissing here also resets the version session through the listener set
                    // above.
                    mDialog.dismiss();
                    mDialog = null;
                    ToastHelper.showShortToast(mContext, R.string.device_offline);
                }

                @Override
                public void onPendingResult(boolean active, int activeType) {
                    if (active) {
                        deviceVersionGetter.getDeviceVersion(mSelectedDevice.getDeviceId(), mSelectedDevice.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {
                            @Override
                            public void onRecord(String app, int deviceId, int fileSize, String devicFull, int supportFeature, boolean otaStatus, long cloudTime, boolean alarm_status) {
                                 onRetDeviceVersion(app, deviceId, fileSize, devicFull,supportFeature, otaStatus, cloudTime);
                            }
                        });
                    } else {
                        mDialog.dismiss();
                        mDialog = null;
                        ToastHelper.showShortToast(mContext, R.string.device_offline);
                    }
                }
            }, 10000L);

        }else{
            if(mDevicePanel.indexOf(deviceSex.getDeviceId())!=-1){
                // Removes the slot holding this device's id, which acts as a toggle for a device
                // already selected.
                mDevicePanel.removeAt(mDevicePanel.indexOf(deviceSex.getDeviceId()));
                layout_panel.setDevicePanel(mDevicePanel);
                mAdapter3.setDevicePanel(mDevicePanel);
                if(mDevicePanel.count()!=0)
                    topBar.setRightButtonEnable(true);
                else
                    topBar.setRightButtonEnable(false);

            }
        }

    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals(BroadcastHelper.Actions.refreshDeviceAction)) {
            layout_panel.setDevicePanel(mDevicePanel);
            mAdapter3.setDevicePanel(mDevicePanel);

        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Handles the result of every version query. It first closes the loading dialog, which resets
     * the session through its dismiss listener. It then branches on deviceId: 0 adds the device
     * unless fileSize is one of seven listed values, 2 asks for a password, and 8 adds the device
     * only when nSupportedFeature is 3 and fileSize is neither 4 nor 6. Any other value leaves
     * only the dialog closed.
     */
    public void onRetDeviceVersion(String app, int deviceId, int fileSize, String deviceFull, int nSupportedFeature, boolean otaStatus, long cloudTime) {
        if(mDialog!=null) {
            mDialog.dismiss();
            mDialog = null;
        }
        if(deviceId==0) {
            // For example, fileSize 14 only shows the unsupported toast, while fileSize 5 adds app
            // to the panel.
            if(fileSize==4||fileSize==6||fileSize==14||fileSize==16||fileSize==13|| fileSize==17|| fileSize==18){
                ToastHelper.showShortToast(mContext, R.string.device_type_unsupported);
            }else {
                // The string added is the reply's app value, not taken from mSelectedDevice.
                mDevicePanel.add(app);
                layout_panel.setDevicePanel(mDevicePanel);
                mAdapter3.setDevicePanel(mDevicePanel);
                if(mDevicePanel.count()!=0)
                    topBar.setRightButtonEnable(true);
                else
                    topBar.setRightButtonEnable(false);
            }
        }else if(deviceId==2){
            // The password prompt opens with an empty field, and cancelling it does nothing, so
            // the device is not added.
            DialogHelper.createInputDialogWithCancel(mContext,mContext.getString(R.string.input_password_title), this.mContext.getString(R.string.input_password_hint), "", new DialogHelper.TextInputCallback() {
                @Override
                public void onTextInput(String text) {
                    // The entered text is stored on mSelectedDevice and passed to
                    // DeviceManager.updateDevice before the retry uses it.
                    mSelectedDevice.setDevicePassword(text);
                    DeviceManager.getInstance().updateDevice(mSelectedDevice);
                    mDialog = DialogHelper.createLoadingDialog(mContext);
                    mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            deviceVersionGetter.resetSession();
                        }
                    });
                    // The retry reports back into this method, so a reply of 2 brings the prompt
                    // up again until the user cancels or a different code comes back.
                    deviceVersionGetter.getDeviceVersion(mSelectedDevice.getDeviceId(), mSelectedDevice.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {
                        @Override
                        public void onRecord(String app, int deviceId, int fileSize, String devicFull, int supportFeature, boolean otaStatus, long cloudTime, boolean alarm_status) {
                            onRetDeviceVersion(app, deviceId, fileSize, devicFull,supportFeature, otaStatus, cloudTime);
                        }
                    });
                }
            }, new DialogHelper.NegativeCallback() {
                @Override
                public void onNegative() {

                }
            });
        }else if(deviceId==8){
            // Only feature value 3 is accepted here; any other value shows the feature-unsupported
            // toast.
            if(nSupportedFeature==3){
                if(fileSize==4||fileSize==6){
                    ToastHelper.showShortToast(mContext, R.string.device_type_unsupported);
                }else {
                    mDevicePanel.add(app);
                    layout_panel.setDevicePanel(mDevicePanel);
                    mAdapter3.setDevicePanel(mDevicePanel);
                    if(mDevicePanel.count()!=0)
                        topBar.setRightButtonEnable(true);
                    else
                        topBar.setRightButtonEnable(false);
                }
            }else{
                ToastHelper.showShortToast(mContext, R.string.device_feature_unsupported);
            }
        }

    }


}
