/*
 * Registration screen. The next bar stays disabled until all three fields have text. A click then
 * validates the email, the password format and the confirmation before calling JNat.register
 * behind a loading dialog. On success the username goes back to the caller with result code 1 and
 * the screen closes. On error the dialog closes and a message chosen by the error code is shown.
 */
package com.lanlafen;

import dialog.LoadingDialog;
import app.util2.AppUtils;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.content.Intent;
import android.view.View;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.JNat;
import com.lanlafen.widget.JBar;
import com.lanlafen.widget.JEdit;
import com.x.srihome.R;

public class RegisterActivity extends BaseActivity implements JEdit.TextChangeListener {
    JBar bar_next;
    JEdit edit_username, edit_password, edit_confirm;
    LoadingDialog mDialog;

    @Override
    protected void onCreate() {
        setContentView(R.layout.g0);
    }

    @Override
    protected void initView() {
        bar_next = findViewById(R.id.D0);
        // Stays disabled until onTextChange sees all three fields non-empty.
        bar_next.setEnabled(false);
        bar_next.setOnClickListener(this);

        edit_username = findViewById(R.id.Y3);
        edit_password = findViewById(R.id.R3);
        edit_confirm = findViewById(R.id.B3);

        edit_username.setOnTextChangeListener(RegisterActivity.this);
        edit_password.setOnTextChangeListener(RegisterActivity.this);
        edit_confirm.setOnTextChangeListener(RegisterActivity.this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.D0) {
            final String username = edit_username.getText().toString().trim();
            String password = edit_password.getText().toString().trim();
            String confirm = edit_confirm.getText().toString().trim();
            if (!AppUtils.isValidEmail(username)) {
                ToastHelper.showLongToast(mContext, R.string.r1);
                return;
            }
            // The two lookaheads reject all-digit and all-letter strings, and the body allows only
            // 8 to 20 ASCII letters and digits. "abcd1234" passes, "12345678" fails, and "ab12" is
            // too short.
            if (!password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,20}$")) {
                // 密码需8-20位,同时包含数字和字母
                ToastHelper.showLongToast(mContext, R.string.y1);
                return;
            }
            if (!password.equals(confirm)) {
                // 两次密码输入不一致
                ToastHelper.showLongToast(mContext, R.string.z1);
                return;
            }
            mDialog = DialogHelper.createLoadingDialog(mContext);
            JNat.getInstance().register(mContext, username, password, new JNat.RegisterCallback() {
                @Override
                public void onError(int errCode) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    // Codes 101 and 102 get their own messages, with 102 reusing the invalid-email
                    // text r1. Any other code shows a generic failure text followed by the number.
                    if (errCode == 101) {
                        ToastHelper.showLongToast(mContext, R.string.q1);
                    }else if (errCode == 102) {
                        ToastHelper.showLongToast(mContext, R.string.r1);
                    }else {
                        // 注册失败
                        ToastHelper.showLongToastText(mContext, mContext.getString(R.string.f) + mContext.getString(R.string.w1) + ":" + errCode);
                    }
                }

                @Override
                public void onSuccess() {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    // 注册成功
                    ToastHelper.showLongToastText(mContext, mContext.getString(R.string.W3) + ":" + username);
                    Intent intent = new Intent();
                    intent.putExtra("username", username);
                    // The caller reads the new username from the "username" extra of result code
                    // 1.
                    setResult(1, intent);
                    finish();
                }
            });

        }

    }

    @Override
    public void onTextChange(JEdit edit) {
        // Raw text is checked here, so a field of spaces enables the bar; trimming happens only on
        // click.
        if (edit_username.getText().toString().equals("") || edit_password.getText().toString().equals("") || edit_confirm.getText().toString().equals("")) {
            bar_next.setEnabled(false);
        } else {
            bar_next.setEnabled(true);
        }

    }
}
