/*
 * Runs a password reset flow for an email account: the user requests a verification code sent to
 * that email, then submits the code with a new password. Text changes in the three fields enable
 * or disable the two buttons, and onClick validates input before calling JNat for either request.
 * A loading dialog held in mDialog spans each request and is cleared by its callback. After a code
 * is sent, countDown and countDownRunnable keep the code button disabled for a 60-second wait, and
 * onTextChange also reads countDown so typing cannot re-enable it early.
 */
package com.lanlafen;

import app.util2.AppUtils;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.view.View;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.JNat;
import com.lanlafen.widget.JBar;
import com.lanlafen.widget.JEdit;
import com.x.srihome.R;

import dialog.LoadingDialog;

public class ForgetPasswordActivity extends BaseActivity implements JEdit.TextChangeListener {

    JBar bar_next;
    JBar bar_get_code;
    JEdit edit_username;
    JEdit edit_verify_code;
    JEdit edit_new_password;
    /**
     * Shared by both requests: set when one starts, then dismissed and nulled by whichever
     * callback arrives, so each callback dismisses it only while it is still set.
     */
    LoadingDialog mDialog;
    /**
     * Seconds left before another code may be requested; zero or below means the wait is over, and
     * onTextChange treats any positive value as a lock.
     */
    int countDown = 0;
    // Ticks once per second, showing the remaining seconds until a new code may be requested
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrementing first means a start of 60 shows 59 on the first tick and 0 on the last;
            // the tick after that reaches -1 and falls through to restore the label.
            countDown = countDown - 1;
            if (countDown >= 0) {
                bar_get_code.setText(countDown + "");
                bar_get_code.setEnabled(false);
                postMainDelayed(countDownRunnable, 1000);
                return;
            }
            bar_get_code.setText(R.string.J1);
            bar_get_code.setEnabled(true);
        }
    };

    @Override
    protected void initView() {
        bar_next = findViewById(R.id.D0);
        // Both buttons start disabled, and only onTextChange enables them once the fields hold
        // text.
        bar_next.setEnabled(false);
        bar_next.setOnClickListener(this);
        bar_get_code = findViewById(R.id.Z);
        bar_get_code.setEnabled(false);
        bar_get_code.setOnClickListener(this);
        edit_username = findViewById(R.id.Y3);
        edit_new_password = findViewById(R.id.N3);
        edit_verify_code = findViewById(R.id.Z3);
        edit_username.setOnTextChangeListener(this);
        edit_new_password.setOnTextChangeListener(this);
        edit_verify_code.setOnTextChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.D0) {
            // Only trimmed values are validated and sent; the code gets no check here beyond
            // bar_next being enabled only while all three raw fields are non-empty.
            final String username = edit_username.getText().toString().trim();
            String code = edit_verify_code.getText().toString().trim();
            String newPassword = edit_new_password.getText().toString().trim();
            if (username.equals("")) {
                ToastHelper.showLongToast(mContext, R.string.T1);
            } else if (!AppUtils.isValidEmail(username)) {
                ToastHelper.showLongToast(mContext, R.string.r1);
            // 8 to 20 letters and digits, neither only digits nor only letters
            } else if (!newPassword.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,20}$")) {
                ToastHelper.showLongToast(mContext, R.string.y1);
            } else {
                mDialog = DialogHelper.createLoadingDialog(mContext);
                JNat.getInstance().resetPassword(mContext, username, newPassword, code, new JNat.ResetPasswordCallback() {
                    @Override
                    public void onError(int error) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                            // The error message is shown only if the loading dialog is still set.
                            // Error 104 has its own message, 105 and 106 share the plain failure
                            // message, and any other value is appended after a colon.
                            if (error == 104) {
                                ToastHelper.showLongToastText(mContext, mContext.getString(R.string.s1));
                            } else if (error == 106 || error == 105) {
                                ToastHelper.showLongToast(mContext, R.string.t1);
                            } else {
                                ToastHelper.showLongToastText(mContext, mContext.getString(R.string.t1) + ":" + error);
                            }
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        ToastHelper.showLongToast(mContext, R.string.G2);
                        finish();
                    }
                });
            }
        } else if (id == R.id.Z) {
            final String username = edit_username.getText().toString().trim();
            if (username.equals("")) {
                ToastHelper.showLongToast(mContext, R.string.T1);
            } else if (!AppUtils.isValidEmail(username)) {
                ToastHelper.showLongToast(mContext, R.string.r1);
            } else {
                mDialog = DialogHelper.createLoadingDialog(mContext);
                JNat.getInstance().sendEmailCode(mContext, username, new JNat.EmailCodeCallback() {
                    @Override
                    public void onError(int error) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                            if (error == 104) {
                                ToastHelper.showLongToastText(mContext, mContext.getString(R.string.s1));
                            } else {
                                // Apart from 104, the numeric error follows the message after a
                                // colon; error 500, for example, ends in ":500".
                                ToastHelper.showLongToastText(mContext, mContext.getString(R.string.K1) + ":" + error);
                            }
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        ToastHelper.showLongToastText(mContext, mContext.getString(R.string.F4) + ":" + username);
                        // The lock is set before any tick runs, so any onTextChange call in the
                        // meantime keeps the button disabled.
                        countDown = 60;
                        bar_get_code.setEnabled(false);
                        // Two nested one-second delays mean the first visible tick, showing 59,
                        // comes about two seconds after success.
                        postMainDelayed(new Runnable() {
                            @Override
                            public void run() {
                                postMainDelayed(countDownRunnable, 1000);
                            }
                        }, 1000);
                    }
                });

            }
        }
    }


    @Override
    protected void onCreate() {
        setContentView(R.layout.R);
    }

    @Override
    public void onTextChange(JEdit jEdit) {
        // Get-code needs a non-empty username and no countdown in progress. Emptiness is tested on
        // the raw text, so whitespace alone counts as filled, though onClick trims it and then
        // shows the empty-username message.
        if (!edit_username.getText().toString().equals("") && countDown <= 0) {
            bar_get_code.setEnabled(true);
        } else {
            bar_get_code.setEnabled(false);
        }
        if (!edit_username.getText().toString().equals("")
                && !edit_new_password.getText().toString().equals("")
                && !edit_verify_code.getText().toString().equals("")) {
            bar_next.setEnabled(true);
        } else {
            bar_next.setEnabled(false);
        }
    }

}
