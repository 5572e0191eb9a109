/*
 * Manages who a device is shared with. It lists the share clients, removes one on request, and
 * opens AddShareUserActivity either to add a client or to change a client's access level. The list
 * is fetched again in every onResume, so changes made on the add screen show once this screen
 * returns. Removal takes two steps: removeDeviceShareClient on the device, then, only for status
 * 0, JNat's deleteSharedDevice. The row is dropped from the adapter only when that second step
 * succeeds. Status 2 from the list call or from the first removal step shows a message and
 * finishes the screen with result 2.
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

import com.lanlafen.adapter.ShareUserAdapter;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.JNat;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.widget.JBar;
import com.lanlafen.widget.JTopBar;
import com.x.srihome.R;

import java.util.List;

import dialog.LoadingDialog;

public class ShareSetActivity extends BaseActivity {
    /**
     * Adds a 1-pixel bottom offset under every row as a separator gap.
     */
    private class ShareSetDividerDecoration extends RecyclerView.ItemDecoration {
        ShareSetDividerDecoration() {
            super();
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(0, 0, 0, 1);
        }
    }

    /**
     * Bar whose detail text holds the number of share clients in the adapter.
     */
    JBar bar_users;
    ShareUserAdapter mAdapter;
    DeviceInfo mDevice;
    LoadingDialog mDialog;
    GridLayoutManager mGridLayoutManager;
    RecyclerView recyclerView;
    /**
     * Listing and removal each use their own DeviceCommands object. Both sessions are reset in
     * onDestroy.
     */
    DeviceCommands shareClientsGetter;
    JTopBar topBar;
    DeviceCommands deleteShareSetter;

    public ShareSetActivity() {
        super();
        this.shareClientsGetter = new DeviceCommands();
        this.deleteShareSetter = new DeviceCommands();
    }

    @Override
    protected void initView() {
        this.recyclerView = (RecyclerView)this.findViewById(R.id.Z7);
        this.recyclerView.addItemDecoration(new ShareSetDividerDecoration());
        // One span, so the client rows form a single column.
        this.mGridLayoutManager = new GridLayoutManager(this.mContext, 1);
        this.recyclerView.setLayoutManager(this.mGridLayoutManager);
        this.mAdapter = new ShareUserAdapter(this.mContext);
        this.recyclerView.setAdapter(this.mAdapter);
        this.bar_users = (JBar)this.findViewById(R.id.x1);
        this.mAdapter.setOnItemListener(new ShareUserAdapter.ItemListener() {
            @Override
            public void onAccessLevelClick(View view, String clientId, String nickname, int accessLevel) {
                Intent intent = new Intent(ShareSetActivity.this.mContext, AddShareUserActivity.class);
                intent.putExtra("device", ShareSetActivity.this.mDevice);
                intent.putExtra("clientID", clientId);
                intent.putExtra("nickname", nickname);
                intent.putExtra("accessLevel", accessLevel);
                ShareSetActivity.this.startActivity(intent);
            }

            @Override
            public void onItemClick(View view, String clientId, String nickname) {
                // The confirmation text joins a prompt string with the client ID and nickname. For
                // example, ID "c1" and nickname "guest" give the prompt followed by " c1(guest)?".
                DialogHelper.createConfirmDialogTitled(ShareSetActivity.this.mContext, ShareSetActivity.this.mContext.getString(R.string.k), ShareSetActivity.this.mContext.getString(R.string.s4) + (" " + clientId + ("(" + nickname + ")?")), ShareSetActivity.this.mContext.getString(R.string.r4), ShareSetActivity.this.mContext.getString(R.string.j), new DialogHelper.PositiveCallback() {
                    @Override
                    public void onConfirm() {
                        // Kept in a field so that whichever reply ends the removal can dismiss it.
                        ShareSetActivity.this.mDialog = DialogHelper.createLoadingDialog(ShareSetActivity.this.mContext);
                        ShareSetActivity.this.deleteShareSetter.removeDeviceShareClient(ShareSetActivity.this.mDevice.getDeviceId(), ShareSetActivity.this.mDevice.getDevicePassword(), clientId, new DeviceCommands.NamedValueListener() {
                            @Override
                            public void onNamedValue(String deviceId, int status, String removedClientId) {
                                // The verify-code check runs only when the removal status is 0.
                                // Any other removal status is handled here. On onError the
                                // list is left as it was and only the error code is shown.
                                if(status != 0) {
                                    // The dialog is closed before the status branches, so the
                                    // failure paths never leave it open.
                                    if(ShareSetActivity.this.mDialog != null) {
                                        ShareSetActivity.this.mDialog.dismiss();
                                        ShareSetActivity.this.mDialog = null;
                                    }

                                    if(status == 2) {
                                        ToastHelper.showShortToast(ShareSetActivity.this.mContext, R.string.o1);
                                        // On status 2 the screen closes with result 2 and
                                        // deleteSharedDevice is never called.
                                        ShareSetActivity.this.setResult(status);
                                        ShareSetActivity.this.finish();
                                    }
                                    else {
                                        ToastHelper.showShortToast(ShareSetActivity.this.mContext, R.string.F2);
                                    }
                                    return;
                                }

                                // Uses the device ID and client ID from the reply, not the ones
                                // captured when the row was tapped.
                                JNat.getInstance().deleteSharedDevice(deviceId, removedClientId, new JNat.DeleteShareCallback() {
                                    @Override
                                    public void onError(int errorCode) {
                                        if(ShareSetActivity.this.mDialog != null) {
                                            ShareSetActivity.this.mDialog.dismiss();
                                            ShareSetActivity.this.mDialog = null;
                                        }

                                        // The error code is appended, after a colon, to the
                                        // failure text.
                                        ToastHelper.showShortToastText(ShareSetActivity.this.mContext, ShareSetActivity.this.mContext.getString(R.string.F2) + ":" + errorCode);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        if(ShareSetActivity.this.mDialog != null) {
                                            ShareSetActivity.this.mDialog.dismiss();
                                            ShareSetActivity.this.mDialog = null;
                                        }

                                        if(status == 0) {
                                            // Removes the row by client ID and then recounts. With
                                            // 3 clients shown, one removal sets the detail text to
                                            // "2".
                                            ShareSetActivity.this.mAdapter.removeClient(removedClientId);
                                            ShareSetActivity.this.bar_users.setDetailText("" + ShareSetActivity.this.mAdapter.getDatas().size());
                                        }
                                        else if(status == 2) {
                                            ToastHelper.showShortToast(ShareSetActivity.this.mContext, R.string.o1);
                                            ShareSetActivity.this.setResult(status);
                                            ShareSetActivity.this.finish();
                                        }
                                        else {
                                            ToastHelper.showShortToast(ShareSetActivity.this.mContext, R.string.F2);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
        this.topBar = (JTopBar)this.findViewById(R.id.C9);
        this.topBar.setRightButtonEnable(true);
        this.topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View view) {
                // The right button opens AddShareUserActivity with only the device, for adding a
                // new client.
                Intent intent = new Intent(ShareSetActivity.this.mContext, AddShareUserActivity.class);
                intent.putExtra("device", ShareSetActivity.this.mDevice);
                ShareSetActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate() {
        this.mDevice = (DeviceInfo)this.getIntent().getSerializableExtra("device");
        this.setContentView(R.layout.K);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.shareClientsGetter.resetSession();
        this.deleteShareSetter.resetSession();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading is cleared on every status but 2, which closes the screen. After a failure the
        // bar keeps the previous count until the next resume.
        this.bar_users.setLoading(true);
        // Runs on every resume, including the first, so the list and the count reflect the device
        // each time the screen comes to the front.
        this.shareClientsGetter.getDeviceShareClients(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(), new DeviceCommands.ShareClientsCallback() {
            @Override
            public void onList(String deviceId, int status, List clients) {
                if(status == 0) {
                    ShareSetActivity.this.bar_users.setLoading(false);
                    // The count comes from the reply list, and the adapter's data is replaced with
                    // that same list.
                    ShareSetActivity.this.bar_users.setDetailText("" + clients.size());
                    ShareSetActivity.this.mAdapter.updateDatas(clients);
                }
                else if(status == 2) {
                    ToastHelper.showShortToast(ShareSetActivity.this.mContext, R.string.o1);
                    ShareSetActivity.this.setResult(status);
                    // Result code 2 reaches the caller that started this screen.
                    ShareSetActivity.this.finish();
                }
                else {
                    ShareSetActivity.this.bar_users.setLoading(false);
                    ToastHelper.showShortToast(ShareSetActivity.this.mContext, R.string.F2);
                }
            }
        });
    }
}
