/*
 * Lets the user grant another client access to a device at level 2 or 3 under a nickname. onCreate
 * reads the device, and optionally a preset level, client ID and nickname, from the intent;
 * initView wires the widgets and, when a level was preset, fills in and locks the ID field. The
 * top bar's right button, enabled only while both text fields are non-empty, validates the
 * nickname and then either registers the share through JNat before adding the client to the
 * device, or adds the client directly, depending on whether the ID decodes as a share string. A
 * loading dialog held in mDialog spans each request and is dismissed in each callback.
 */
package com.lanlafen.device.settings;

import app.device.DeviceInfo;

import app.util2.DialogHelper;
import app.util2.TextEncoder;
import app.util2.ToastHelper;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lanlafen.QRScanActivity;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.core.JNat;
import com.lanlafen.widget.JBar;
import com.lanlafen.widget.JEdit;
import com.lanlafen.widget.JTopBar;
import com.x.srihome.R;

import dialog.LoadingDialog;

import java.io.UnsupportedEncodingException;

public class AddShareUserActivity extends BaseActivity implements JEdit.TextChangeListener {
    JTopBar topBar;
    JBar bar_permission;
    JBar bar_operator;
    JBar bar_visitor;

    JEdit edit_user_id;
    JEdit edit_nickname;

    ImageView image_qrscan;

    /**
     * -1 means no level was passed in; otherwise 2 selects the operator bar and 3 the visitor bar,
     * matching the levels sent on save.
     */
    int setAccessLevel = -1;
    String setClientID;
    String setNickname;

    DeviceInfo mDevice;
    /**
     * One command session serves every add request from this screen and is reset in onDestroy.
     */
    DeviceCommands addShareSetter = new DeviceCommands();

    // A share string decodes to "share+<share code>+<client id>"
    private String getShareClientID(String centent) {
        // Returns the third '+'-separated field only when the decoded text has exactly three
        // fields and the first is "share". Otherwise the input comes back unchanged, including on
        // an empty decode or an encoding failure. For example, decoded "share+abc+xyz" gives
        // "xyz".
        try {
            String decoded = TextEncoder.decode(centent.getBytes("utf-8"));
            if (decoded.equals(""))
                return centent;
            String[] ss = decoded.split("\\+");
            if (ss.length == 3) {
                if (ss[0].equals("share")) {
                    return ss[2];
                }
            }
            return centent;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return centent;
    }
    /**
     * Parses the input the same way as getShareClientID but returns the middle field. For example,
     * decoded "share+abc+xyz" gives "abc", while input that is not a share string is returned as
     * is.
     */
    private String getShareCode(String centent) {
        try {
            String decoded = TextEncoder.decode(centent.getBytes("utf-8"));
            if (decoded.equals(""))
                return centent;
            String[] ss = decoded.split("\\+");
            if (ss.length == 3) {
                if (ss[0].equals("share")) {
                    Log.e("BaseNetRequest", ss[2]);
                    return ss[1];
                }
            }
            return centent;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return centent;
    }

    /**
     * True only when the decoded input splits on '+' into exactly three fields with "share" first;
     * this test picks the JNat path on save. An empty decode or an encoding error yields false.
     */
    private boolean isNeedSyncNetwork(String centent) {
        try {
            String decoded = TextEncoder.decode(centent.getBytes("utf-8"));
            if (!decoded.equals("")) {
                String[] ss = decoded.split("\\+");
                if (ss.length == 3) {
                    if (ss[0].equals("share")) {
                        return true;
                    }
                }
                return false;
            }
            Log.e("wewe", decoded);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void initView() {
        bar_permission = (JBar) findViewById(R.id.L0);
        bar_operator = (JBar) findViewById(R.id.G0);
        bar_visitor = (JBar) findViewById(R.id.C1);

        // Visitor is selected by default, and the permission bar's detail text always follows
        // whichever level bar is selected.
        bar_permission.setDetailText(R.string.Q4);
        bar_visitor.setSelected(true);
        bar_operator.setOnClickListener(this);
        bar_visitor.setOnClickListener(this);

        edit_user_id = (JEdit) findViewById(R.id.X3);
        edit_nickname = (JEdit) findViewById(R.id.O3);

        edit_user_id.setOnTextChangeListener(this);
        edit_nickname.setOnTextChangeListener(this);

        image_qrscan = (ImageView) findViewById(R.id.O4);
        image_qrscan.setOnClickListener(this);

        topBar = (JTopBar) findViewById(R.id.C9);
        topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View view) {
                // The operator bar maps to level 2; anything else, meaning visitor, maps to level
                // 3.
                final int level = bar_operator.isSelected() ? 2 : 3;

                // Spaces are stripped from both fields before use; id2 keeps the stripped ID for
                // the nested callback.
                final String id = edit_user_id.getText().toString().replace(" ", "");
                final String id2 = id;
                final String nickname = edit_nickname.getText().toString().replace(" ", "");

                // The nickname must be 1 to 20 characters with none of * / | % & _. For example,
                // "Bob Smith" becomes "BobSmith" and passes, while "a_b" is rejected with a toast
                // before any request is made.
                if (nickname.matches("[^*/|%&_]{1,20}") == false) {
                    ToastHelper.showShortToast(mContext, R.string.F1);
                    return;
                }

                // After validation the nickname cannot contain a pipe, so only colons are removed
                // from it, while the ID loses both colons and pipes.
                final String userId = id.replaceAll(":", "").replaceAll("\\|", "");
                final String user_nickname = nickname.replaceAll(":", "").replaceAll("\\|", "");

                // Kept in the field so each callback can dismiss it and clear the reference.
                mDialog = DialogHelper.createLoadingDialog(mContext);

                // The share test runs on the ID before colons and pipes are removed; the share
                // code is then taken from the cleaned userId and the client ID from id2.
                if (isNeedSyncNetwork(id)) {

                    JNat.getInstance().addSharedDevice(mDevice.getDeviceId(), mDevice.getDeviceName(), mDevice.getDevicePassword(), mDevice.getDeviceType(), getShareCode(userId), level, new JNat.BindCallback() {
                        @Override
                        public void onSuccess() {
                            // The decoded client ID is added to the device, with the same level
                            // and nickname, only after JNat reports success.
                            addShareSetter.addDeviceShareClient(mDevice.getDeviceId(), mDevice.getDevicePassword(), getShareClientID(id2), level, user_nickname, new DeviceCommands.AddShareClientCallback() {
                                @Override
                                public void onAddShareClientResult(String s, int i, String s1, int i1) {
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                        mDialog = null;
                                    }
                                    // Result 0 closes the screen; 2 and any other code show
                                    // different toasts and leave the form open for another try.
                                    if (i == 0) {
                                        finish();
                                    } else if (i == 2) {
                                        ToastHelper.showShortToast(mContext, R.string.o1);
                                    } else {
                                        ToastHelper.showShortToast(mContext, R.string.F2);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(int i) {
                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            // Error 30004 has its own message; any other code is appended to the
                            // generic failure text, so code 5 shows that text followed by ":5".
                            if (i == 30004) {
                                ToastHelper.showShortToast(mContext, R.string.H1);
                            } else {
                                ToastHelper.showShortToastText(mContext, mContext.getString(R.string.F2) + ":" + i);
                            }
                        }
                    });
                }
                else {
                    // A plain ID is sent with spaces, colons and pipes removed, skipping the JNat
                    // step.
                    addShareSetter.addDeviceShareClient(mDevice.getDeviceId(), mDevice.getDevicePassword(), userId, level, user_nickname, new DeviceCommands.AddShareClientCallback() {
                        @Override
                        public void onAddShareClientResult(String s, int i, String s1, int i1) {
                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            if (i == 0) {
                                finish();
                            } else if (i == 2) {
                                ToastHelper.showShortToast(mContext, R.string.o1);
                            } else {
                                ToastHelper.showShortToast(mContext, R.string.F2);
                            }
                        }
                    });
                }
            }
        });
        // With a preset level, the bars and permission text reflect it, scanning is hidden and the
        // ID field is fixed to the passed client ID, so only the level and nickname can be
        // changed.
        if (setAccessLevel != -1) {
            bar_operator.setSelected(setAccessLevel == 2);
            bar_visitor.setSelected(setAccessLevel == 3);
            bar_permission.setDetailText(bar_operator.isSelected() ? R.string.E2 : R.string.Q4);

            image_qrscan.setVisibility(View.GONE);
            edit_user_id.setEnabled(false);
            edit_user_id.setText(setClientID);
            edit_nickname.setText(setNickname);
        }
    }
    LoadingDialog mDialog;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the QR scan started in onClick. The scanned ID fills the field only
        // when it is at most 50 characters; longer results are ignored.
        if (requestCode == 1 && data != null) {
            String result = data.getStringExtra("scanID");
            Log.e("my", "scan");
            if (result.length() <= 50) {
                edit_user_id.setText(result);
            }
        }
    }



    @Override
    public void onClick(View v) {
        // The scan icon opens QRScanActivity; the two level bars act as a radio pair, each
        // selecting itself, clearing the other and updating the permission text.
        int id = v.getId();
        if (id == R.id.O4) {
            Intent intent = new Intent(mContext, QRScanActivity.class);
            startActivityForResult(intent, 1);
            return;
        }
        if (id == R.id.G0) {
            bar_permission.setDetailText(R.string.E2);
            bar_operator.setSelected(true);
            bar_visitor.setSelected(false);
            return;
        }

        if (id == R.id.C1) {
            bar_permission.setDetailText(R.string.Q4);
            bar_operator.setSelected(false);
            bar_visitor.setSelected(true);
            return;
        }
    }

    @Override
    protected void onCreate() {
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        // accessLevel defaults to -1 when the extra is absent, which leaves the form in add-new
        // mode in initView.
        setAccessLevel = getIntent().getIntExtra("accessLevel", -1);
        setClientID = getIntent().getStringExtra("clientID");
        setNickname = getIntent().getStringExtra("nickname");
        setContentView(R.layout.j);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        addShareSetter.resetSession();
    }

    @Override
    public void onTextChange(JEdit v) {
        // Save stays disabled while either field is empty; a field holding only spaces counts as
        // filled here, though its spaces are stripped on save.
        if (edit_user_id.getText().toString().equals("") || edit_nickname.getText().toString().equals("")) {
            topBar.setRightButtonEnable(false);
        }
        else {
            topBar.setRightButtonEnable(true);
        }
    }
}
