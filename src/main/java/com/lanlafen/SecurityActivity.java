/*
 * Account deletion screen. Tapping the bar opens a dialog with a password field and a QR image.
 * Confirming compares the typed text with the stored account password, and on a match it calls
 * JNat.deleteAccount behind a separate loading dialog. Success shows a message and closes the
 * screen. Failure shows the error code, and a mismatch only shows a toast without contacting the
 * server.
 */
package com.lanlafen;

import dialog.LoadingDialog;
import app.util2.AccountHelper;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.view.View;
import android.widget.ImageView;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.JNat;
import com.lanlafen.widget.JBar;
import com.lanlafen.widget.JEdit;
import com.x.srihome.R;

public class SecurityActivity extends BaseActivity {
    JBar bar_account_destroy;
    LoadingDialog mDialog;

    @Override
    protected void onCreate() {
        setContentView(R.layout.h0);
    }

    @Override
    protected void initView() {
        bar_account_destroy = findViewById(R.id.e);
        bar_account_destroy.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.e) {
            // 点击是否注销账号，请输入密码
            LoadingDialog dialog = new LoadingDialog.Builder(mContext)
                    .withoutTitle()
                    .setTitle(mContext.getString(R.string.U2)).setContentView(R.layout.D0, true)
                    .setPositiveButton(R.string.r4)
                    .setNegativeButton(R.string.j).setListener(new LoadingDialog.DialogListener() {

                        @Override
                        public void onNegative(LoadingDialog dialog) {

                        }

                        @Override
                        public void onPositive(LoadingDialog dialog) {
                            JEdit edit = dialog.getContentView().findViewById(R.id.z3);
                            // Both sides are uppercased, so "Abc12345" matches a stored
                            // "abc12345".
                            if (edit.getText().toString().toUpperCase().equals(AccountHelper.getInstance().getAccountPassword().toUpperCase())) {
                                mDialog = DialogHelper.createLoadingDialog(mContext);
                                // mDialog is the loading dialog, not the confirm dialog; each
                                // callback dismisses it and clears it before showing its message.
                                JNat.getInstance().deleteAccount(new JNat.DeleteAccountCallback() {
                                    @Override
                                    public void onError(int errCode) {
                                        if (mDialog != null) {
                                            mDialog.dismiss();
                                            mDialog = null;
                                        }
                                        // 注销账号失败
                                        ToastHelper.showShortToastText(mContext, mContext.getString(R.string.F2) + ":" + errCode);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        if (mDialog != null) {
                                            mDialog.dismiss();
                                            mDialog = null;
                                        }
                                        // 注销账号成功
                                        ToastHelper.showShortToastText(mContext, mContext.getString(R.string.G2));
                                        // The screen closes only after a successful deletion; on
                                        // error the user stays here.
                                        finish();
                                    }
                                });
                            } else {
                                ToastHelper.showShortToast(mContext, R.string.E4);
                            }
                        }

                        @Override
                        public void onCancel(LoadingDialog dialog) {
                        }
                    }).create();
            // The QR bitmap is set before the dialog is shown, and each tap on the image loads it
            // again from AccountHelper.
            final ImageView qrImage = (ImageView) dialog.getContentView().findViewById(R.id.n4);
            qrImage.setImageBitmap(AccountHelper.getInstance().getQrBitmap());
            dialog.show();
            qrImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qrImage.setImageBitmap(AccountHelper.getInstance().getQrBitmap());
                }
            });

        }
    }
}
