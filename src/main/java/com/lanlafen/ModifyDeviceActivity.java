/*
 * Edits a saved device's name and password, shows its QR code, or deletes it. onCreate takes the
 * device from the serializable "device" extra before setting the layout, and initView then reads
 * it into the fields and loads the header image from ImageCache. The top bar's right button stays
 * disabled until onTextChange sees both fields non-empty and at least one of them different from
 * the stored value. Saving writes the fields into mDevice, passes it to DeviceManager.updateDevice
 * and finishes, and deleting goes through a confirmation dialog to DeviceManager.deleteDevice.
 */
package com.lanlafen;

import app.device.DeviceInfo;
import app.device.DeviceManager;

import app.core.ImageCache;

import app.util2.DialogHelper;

import app.util2.QrCodeHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.lib.widget.RoundedImageView;
import com.lanlafen.widget.JBar;
import com.lanlafen.widget.JEdit;
import com.lanlafen.widget.JTopBar;
import com.x.srihome.R;

import dialog.LoadingDialog;

public class ModifyDeviceActivity extends BaseActivity implements JEdit.TextChangeListener {

    /**
     * Must be set before initView runs; onCreate fills it before calling setContentView.
     */
    DeviceInfo mDevice;

    JEdit edit_device_name;
    JEdit edit_device_password;
    JBar bar_delete_device;
    JBar bar_device_name;
    JBar bar_qrcode;
    TextView textName;
    RoundedImageView headerView;
    JTopBar topBar;
    LoadingDialog mDialog;

    @Override
    protected void initView() {

        headerView = (RoundedImageView) findViewById(R.id.image_header);
        textName = (TextView) findViewById(R.id.text_name);

        Bitmap headerBitmap;
        // The cache file name comes from the device id. For example, id "ABC" gives "ABC.cache",
        // or "ABC_0.cache" for device types 4 and 6.
        String dName = mDevice.getDeviceId() + ".cache";

        // device types 4 and 6 use the image cached with the "_0" suffix
        if (mDevice.getDeviceType() == 4 ||
                mDevice.getDeviceType() == 6) {

            dName = mDevice.getDeviceId() + "_0" + ".cache";
        }
        headerBitmap = ImageCache.loadBitmap(dName, 100);
        if (headerBitmap != null) {
            headerView.setImageBitmap(headerBitmap);
        } else {

            // Falls back to the bundled default header when no cached image exists.
            headerView.setImageResource(R.drawable.default_device_header);
        }

        // The top bar whose right button saves the edits.
        topBar = (JTopBar) findViewById(R.id.C9);
        textName.setText(mContext.getResources().getString(R.string.device_id) + ":"
                + mDevice.getDeviceId());

        edit_device_name = (JEdit) findViewById(R.id.edit_device_name);
        edit_device_password = (JEdit) findViewById(R.id.edit_device_password);

        edit_device_name.setText(mDevice.getDeviceName());
        edit_device_password.setText(mDevice.getDevicePassword());

        bar_delete_device = (JBar) findViewById(R.id.bar_delete_device);
        bar_delete_device.setOnClickListener(this);

        edit_device_name.setOnTextChangeListener(this);
        edit_device_password.setOnTextChangeListener(this);

        bar_qrcode = (JBar) findViewById(R.id.bar_qrcode);
        bar_qrcode.setOnClickListener(this);

        // Copies both fields into mDevice exactly as typed, without trimming. It then hands the
        // device to DeviceManager and closes the screen.
        topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View v) {

                mDevice.setDeviceName(edit_device_name.getText().toString());
                mDevice.setDevicePassword(edit_device_password.getText().toString());
                DeviceManager.getInstance().updateDevice(mDevice);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.bar_qrcode) {

            // Uses the same type 4/6 "_0" naming rule as initView, worked out inline, and falls
            // back to the default drawable when the cache is empty.
            Bitmap dHeaderBitmap = ImageCache.loadBitmap(mDevice.getDeviceId()
                    + (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 6 ? "_0" : "") + ".cache", 100);
            if (dHeaderBitmap == null) {

                dHeaderBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.default_device_header);
            }
            // The QR code encodes the device id at size 300 and gets the header bitmap as an extra
            // input.
            Bitmap qr_bmp = QrCodeHelper.createQrCode(mDevice.getDeviceId(), 300, dHeaderBitmap);
            // This dialog is a local variable, so the field mDialog keeps whatever it held before.
            LoadingDialog mDialog = new LoadingDialog.Builder(mContext)
                    .applyStyle()
                    .title(R.string.device_qrcode)
                    .customView(R.layout.dialog_qrcode, true)
                    .positiveText(R.string.dialog_ok).callback(new LoadingDialog.DialogListener() {
                        @Override
                        public void onPositive(LoadingDialog tDialog) {

                        }

                        @Override
                        public void onNegative(LoadingDialog tDialog) {

                        }

                        @Override
                        public void onNeutral(LoadingDialog tDialog) {

                        }
                    }).build();

            // The custom view exists only after build(), so the QR bitmap is set between build()
            // and show().
            ImageView image_qrcode = (ImageView) mDialog.getCustomView().findViewById(R.id.image_qrcode);
            image_qrcode.setImageBitmap(qr_bmp);
            mDialog.show();
        } else if (id == R.id.bar_delete_device) {


            // The prompt appends the device id and "?"; confirming deletes the device by id and
            // closes the screen.
            mDialog = DialogHelper.createConfirmDialogTitled(mContext, mContext.getString(R.string.delete_device_title),
                    mContext.getString(R.string.delete_device_prompt) + mDevice.getDeviceId() + "?", mContext.getString(R.string.delete_device_confirm),
                    mContext.getString(R.string.cancel), new DialogHelper.PositiveCallback() {
                        @Override
                        public void onPositive() {

                            DeviceManager.getInstance().deleteDevice(mDevice.getDeviceId());
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onCreate() {
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        setContentView(R.layout.activity_modify_device);
    }

    @Override
    public void onTextChange(JEdit jEdit) {

        if (!edit_device_name.getText().toString().equals("") && !edit_device_password.getText().toString().equals("") &&
                (!edit_device_name.getText().toString().equals(mDevice.getDeviceName()) ||
                        !edit_device_password.getText().toString().equals(mDevice.getDevicePassword()))) {

            topBar.setRightButtonEnable(true);
        } else {

            topBar.setRightButtonEnable(false);
        }
    }
}
