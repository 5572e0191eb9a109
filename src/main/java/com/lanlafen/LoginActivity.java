/*
 * Signs a user in with a username and password, with Facebook, or with WeChat, and then opens
 * DeviceActivity. The privacy agreement flag in AppPrefs gates everything: the two social SDKs are
 * set up only once it is accepted, and each login button checks it first. Every login path stores
 * a loading dialog in mDialog before starting, and every callback dismisses it. On success the
 * callback saves the recent login details to AppPrefs, opens DeviceActivity and finishes. Facebook
 * results come back through onActivityResult into mCallbackManager, while WeChat results arrive as
 * a broadcast handled in onReceiveBroadcast.
 */
package com.lanlafen;

import app.db.AppPrefs;

import app.core.BroadcastHelper;

import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.JNat;
import com.lanlafen.global.App;
import com.lanlafen.widget.JBar;
import com.lanlafen.widget.JEdit;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.x.srihome.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import dialog.LoadingDialog;

public class LoginActivity extends BaseActivity implements JEdit.TextChangeListener {

    /**
     * Static handle to the live login screen, set in onCreate and cleared in onDestroy only while
     * it still points at that instance.
     */
    public static Context aaaContext;
    public String testDialogContent;
    public LoadingDialog testDialog;


    /**
     * Stays null until registerFacebookCallback runs after privacy consent, and onActivityResult
     * forwards results only when it is non-null.
     */
    CallbackManager mCallbackManager;

    JEdit edit_username;
    JEdit edit_password;
    JBar bar_login;
    CheckBox checkbox;
    TextView text_register;
    TextView text_privacy;
    TextView text_forget;
    /**
     * Request code for RegisterActivity, matched in onActivityResult to pick up the new username.
     */
    private static final int START_ACTIVITY_REQUEST_REGISTER = 0x1001;
    ImageView image_wechat;
    ImageView image_facebook;
    /**
     * Loading dialog shared by the password, Facebook and WeChat paths; each result handler
     * dismisses it and sets it back to null so a later path starts fresh.
     */
    LoadingDialog mDialog;

    LinearLayout layout_privacy;

    RxPermissions rxPermissions = new RxPermissions(this);

    /**
     * Reads the whole file into memory in 2048-byte chunks and decodes it as UTF-8. If the file is
     * missing or a read fails, the stack trace is printed and whatever bytes were read so far are
     * returned; a missing file gives an empty string.
     */
    public static String readToText(String filePath) {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int len;
        InputStream is = null;

        try {
            is = new FileInputStream(filePath);
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

            is.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on the paths where reading threw before the close inside the try
            // was reached.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // decode once so multi-byte characters split between reads stay intact
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }


    /**
     * The null check makes this run only once per activity, so accepting the privacy dialog again
     * does not register a second callback. On success, the Facebook user id and token go to
     * JNat.thirdPartyLogin with type 1 and an empty code; the WeChat path uses type 0, passes its
     * code and leaves the id and token empty.
     */
    private void registerFacebookCallback() {

        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(mCallbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            String userID = loginResult.getAccessToken().getUserId();
                            String accessToken = loginResult.getAccessToken().getToken();
                            Log.e("my", "userId:" + userID);

                            JNat.getInstance().thirdPartyLogin(mContext, 1, "", userID, accessToken, new JNat.ThirdLoginCallback() {
                                @Override
                                public void onThirdLoginSuccess(String userId, String email, String nickname) {

                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                        mDialog = null;
                                    }

                                    // Only the id, email and nickname are saved, so the username
                                    // prefilled in initView still comes from the last password
                                    // login.
                                    AppPrefs.getInstance().setRecentLoginUserId(mContext, userId);
                                    AppPrefs.getInstance().setRecentLoginEmail(mContext, email);
                                    AppPrefs.getInstance().setRecentLoginNickname(mContext, nickname);
                                    startActivity(DeviceActivity.class);
                                    // Finishing removes the login screen, so pressing back from
                                    // DeviceActivity does not return here.
                                    finish();
                                }

                                @Override
                                public void onError(int errorCode) {

                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                        mDialog = null;
                                    }
                                    ToastHelper.showShortToastText(mContext, mContext.getString(R.string.facebook_login_failed) + ":" + errorCode);
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog = null;
                            }

                        }

                        @Override
                        public void onError(FacebookException exception) {

                            Log.e("qqq", exception.toString());
                            exception.printStackTrace();
                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            ToastHelper.showShortToastText(mContext, mContext.getString(R.string.third_party_login_failed));
                        }
                    });
        }
    }

    @Override
    protected IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastHelper.Actions.wxLoginResultAction);
        return filter;
    }

    @Override
    protected void initView() {

        image_wechat = (ImageView) findViewById(R.id.image_wechat);
        image_wechat.setOnClickListener(this);

        image_facebook = (ImageView) findViewById(R.id.image_facebook);
        image_facebook.setOnClickListener(this);

        text_register = (TextView) findViewById(R.id.text_register);
        text_register.setOnClickListener(this);

        text_privacy = (TextView) findViewById(R.id.text_privacy);
        // The privacy text is wrapped in underline tags, and Html.fromHtml turns them into a span
        // so the label looks like a link.
        String content = "<u>" + mContext.getString(R.string.privacy_policy) + "</u>";
        text_privacy.setText(Html.fromHtml(content));

        text_forget = (TextView) findViewById(R.id.text_forget);
        text_forget.setOnClickListener(this);

        bar_login = (JBar) findViewById(R.id.bar_login);

        // The button starts disabled, and onTextChange enables it once both fields have text.
        bar_login.setEnabled(false);
        bar_login.setOnClickListener(this);

        edit_username = (JEdit) findViewById(R.id.edit_username);
        edit_password = (JEdit) findViewById(R.id.edit_password);
        edit_username.setOnTextChangeListener(this);
        edit_password.setOnTextChangeListener(this);

        checkbox = (CheckBox) findViewById(R.id.checkbox);
        // The user cannot toggle the checkbox directly; its state changes only in the agreement
        // dialog callbacks, and tapping layout_privacy opens that dialog.
        checkbox.setClickable(false);

        // The WeChat API and Facebook callback are initialized only after consent has been
        // recorded.
        if (AppPrefs.getInstance().isPrivacyApply(mContext)) {
            checkbox.setChecked(true);
            //init wechat
            App.instance.initWxApi();
            //init facebook
            registerFacebookCallback();
        } else {
            checkbox.setChecked(false);
        }

        // Prefills the username saved by the last successful password login; this assumes the
        // preference getter does not return null.
        if (!AppPrefs.getInstance().getRecentLoginUsername(mContext).equals("")) {

            edit_username.setText(AppPrefs.getInstance().getRecentLoginUsername(mContext));
        }

        layout_privacy = (LinearLayout) findViewById(R.id.layout_privacy);
        layout_privacy.setVisibility(View.VISIBLE);
        layout_privacy.setOnClickListener(this);

        if (!checkbox.isChecked()) {

            DialogHelper.createAgreementDialog(mContext, mContext.getString(R.string.privacy_dialog_title),
                    mContext.getString(R.string.privacy_dialog_content),
                    new DialogHelper.PositiveCallback() {
                        @Override
                        public void onPositive() {

                            // Persists consent first, then ticks the box and initializes both
                            // SDKs, so the login buttons work without restarting the screen.
                            AppPrefs.getInstance().setPrivacyApply(mContext, true);
                            checkbox.setChecked(true);

                            //init wechat
                            App.instance.initWxApi();

                            //init facebook
                            registerFacebookCallback();
                        }
                    },
                    new DialogHelper.NegativeCallback() {
                        @Override
                        public void onNegative() {

                            // Declining stores false, so the dialog is shown again the next time
                            // this screen is built.
                            AppPrefs.getInstance().setPrivacyApply(mContext, false);
                            checkbox.setChecked(false);
                        }
                    },
                    new DialogHelper.FirstLinkListener() {
                        @Override
                        public void onFirstLinkClick() {

                            Intent intent = new Intent(mContext, PrivacyActivity.class);
                            // PrivacyActivity gets mode 0 from the dialog's first link and mode 1
                            // from its second.
                            intent.putExtra("mode", 0);
                            startActivity(intent);
                        }
                    },
                    new DialogHelper.SecondLinkListener() {
                        @Override
                        public void onSecondLinkClick() {

                            Intent intent = new Intent(mContext, PrivacyActivity.class);
                            intent.putExtra("mode", 1);
                            startActivity(intent);
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("qqq", "qqqqqqqqqqqqqqqqqq1");
        if (mCallbackManager != null && data != null) {
            Log.e("qqq", "qqqqqqqqqqqqqqqqqq2");
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // RegisterActivity reports success with result code 1 and a "username" extra, which is
        // copied into the username field.
        if (requestCode == START_ACTIVITY_REQUEST_REGISTER && resultCode == 1 && data != null) {

            String username = data.getStringExtra("username");
            edit_username.setText(username);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_privacy) {

            requestPermission();

            // Shows the same agreement dialog as initView, with the same callbacks, so consent can
            // be given or withdrawn later.
            DialogHelper.createAgreementDialog(mContext, mContext.getString(R.string.privacy_dialog_title),
                    mContext.getString(R.string.privacy_dialog_content),
                    new DialogHelper.PositiveCallback() {
                        @Override
                        public void onPositive() {

                            AppPrefs.getInstance().setPrivacyApply(mContext, true);
                            checkbox.setChecked(true);

                            //init wechat
                            App.instance.initWxApi();

                            //init facebook
                            registerFacebookCallback();
                        }
                    },
                    new DialogHelper.NegativeCallback() {
                        @Override
                        public void onNegative() {

                            AppPrefs.getInstance().setPrivacyApply(mContext, false);
                            checkbox.setChecked(false);
                        }
                    },
                    new DialogHelper.FirstLinkListener() {
                        @Override
                        public void onFirstLinkClick() {

                            Intent intent = new Intent(mContext, PrivacyActivity.class);
                            intent.putExtra("mode", 0);
                            startActivity(intent);
                        }
                    },
                    new DialogHelper.SecondLinkListener() {
                        @Override
                        public void onSecondLinkClick() {

                            Intent intent = new Intent(mContext, PrivacyActivity.class);
                            intent.putExtra("mode", 1);
                            startActivity(intent);
                        }
                    });


        } else if (id == R.id.image_facebook) {

            // Facebook login is refused with a toast until consent is given, because the callback
            // is registered only after consent.
            if (checkbox.isChecked()) {

                requestPermission();

                // The dialog is stored before the login starts so that the Facebook callbacks can
                // dismiss it.
                mDialog = DialogHelper.createLoadingDialog(mContext);
                // Opens Facebook login asking for public_profile and email; the result comes back
                // through onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(
                        this,
                        Arrays.asList("public_profile", "email"));
            } else {

                ToastHelper.showShortToast(mContext, R.string.agree_privacy_first);
            }
        } else if (id == R.id.text_forget) {

            requestPermission();
            startActivity(ForgetPasswordActivity.class);
        } else if (id == R.id.text_register) {

            requestPermission();
            Intent intent = new Intent(
                    mContext, RegisterActivity.class);
            startActivityForResult(intent, START_ACTIVITY_REQUEST_REGISTER);
        } else if (id == R.id.image_wechat) {

            if (checkbox.isChecked()) {

                requestPermission();
                mDialog = DialogHelper.createLoadingDialog(mContext);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_srihome_state";
                // App.wxApi is set up by initWxApi, which runs only after consent, and the
                // checkbox test above guards this call. The WeChat result returns later as a
                // broadcast.
                App.wxApi.sendReq(req);
            } else {

                ToastHelper.showShortToast(mContext, R.string.agree_privacy_first);
            }
        } else if (id == R.id.bar_login) {

            if (checkbox.isChecked()) {

                requestPermission();

                // The username is final so the success callback can save the same trimmed value as
                // the recent login username.
                final String username = edit_username.getText().toString().trim();
                String password = edit_password.getText().toString().trim();
                // result is not used
                password.replaceAll(" ", "");
                mDialog = DialogHelper.createLoadingDialog(mContext);
                JNat.getInstance().login(mContext, username, password, new JNat.LoginCallback() {
                    @Override
                    public void onLoginSuccess(String userId, String email) {

                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }

                        // A password login clears the saved nickname to an empty string, replacing
                        // one left by an earlier social login.
                        AppPrefs.getInstance().setRecentLoginUserId(mContext, userId);
                        AppPrefs.getInstance().setRecentLoginUsername(mContext, username);
                        AppPrefs.getInstance().setRecentLoginEmail(mContext, email);
                        AppPrefs.getInstance().setRecentLoginNickname(mContext, "");

                        startActivity(DeviceActivity.class);
                        finish();
                    }

                    @Override
                    public void onError(int errorCode) {

                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }

                        // Error codes 103 and 104 have their own messages. Any other code shows
                        // the prefix, the generic message and the number; for example 500 ends in
                        // ":500".
                        if (errorCode == 103) {
                            ToastHelper.showShortToast(mContext, R.string.login_error_103);
                        } else if (errorCode == 104) {
                            ToastHelper.showShortToast(mContext, R.string.login_error_104);
                        } else {
                            ToastHelper.showShortToastText(mContext, mContext.getString(R.string.login_error_prefix) + mContext.getString(R.string.login_error) + ":" + errorCode);
                        }
                    }
                });
            } else {

                ToastHelper.showShortToast(mContext, R.string.agree_privacy_first);
            }
        }
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_login);
        App.instance.unbindAccount2();

        aaaContext = this;
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still holds this instance, so destroying an older login
        // screen does not wipe a newer one's reference.
        if (aaaContext == this) {
            aaaContext = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {

        if (intent.getAction().equals(BroadcastHelper.Actions.wxLoginResultAction)) {

            int errorCode = intent.getIntExtra("error", -1);
            if (errorCode != 0) {


                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }

                // Error -2 closes the dialog without a toast. Other codes show "wx" plus the code;
                // for example -1 gives ":wx-1".
                if (errorCode != -2) {

                    ToastHelper.showShortToastText(mContext, mContext.getString(R.string.third_party_login_failed) + ":" + "wx" + errorCode);
                }
            } else {

                String wx_code = intent.getStringExtra("code");

                JNat.getInstance().thirdPartyLogin(mContext, 0, wx_code, "", "", new JNat.ThirdLoginCallback() {
                    @Override
                    public void onThirdLoginSuccess(String userId, String email, String nickname) {

                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }

                        AppPrefs.getInstance().setRecentLoginUserId(mContext, userId);
                        AppPrefs.getInstance().setRecentLoginEmail(mContext, email);
                        AppPrefs.getInstance().setRecentLoginNickname(mContext, nickname);
                        startActivity(DeviceActivity.class);
                        finish();
                    }

                    @Override
                    public void onError(int errorCode) {

                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        ToastHelper.showShortToastText(mContext, mContext.getString(R.string.wechat_login_failed) + ":" + errorCode);

                    }
                });
            }
        }
    }

    @Override
    public void onTextChange(JEdit jEdit) {

        if (!edit_username.getText().toString().equals("") && !edit_password.getText().toString().equals("")) {

            bar_login.setEnabled(true);
        } else {

            bar_login.setEnabled(false);
        }
    }

    /**
     * Asks for the INTERNET permission through RxPermissions; the subscriber does nothing with the
     * answer.
     */
    public void requestPermission() {
        // the result is not used
        rxPermissions
                .request(Manifest.permission.INTERNET)
                .subscribe(granted -> granted.booleanValue());
    }
}
