/*
 * Runs a camera QR scanner screen and returns the decoded text to the calling activity, either
 * from the live preview or from an image picked from the gallery. Both paths end the same way: the
 * trimmed text goes into a "scanID" extra with result code 1, and the activity finishes. Live
 * analysis starts in onCreate only when a trial camera open succeeds. Otherwise a permission
 * dialog may be shown, and PermissionCallback switches analysis on after a grant. The click
 * handler toggles the torch and opens the image picker, whose reply flows through
 * onActivityResult, processImage and decodeQRCode.
 */
package com.lanlafen;

import app.util2.DialogHelper;
import app.util2.PermissionHelper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;

import com.google.zxing.common.HybridBinarizer;

import com.google.zxing.qrcode.QRCodeReader;

import com.king.zxing.analyze.ImageAnalyzer;
import com.king.zxing.analyze.QRCodeAnalyzer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlafen.widget.JTopBar;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.CameraScan;
import com.king.zxing.BarcodeCameraScanActivity;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.x.srihome.R;

import java.io.IOException;

public class QRScanActivity extends BarcodeCameraScanActivity implements View.OnClickListener {

    boolean isLight = false;
    RelativeLayout button_light;
    RelativeLayout button_album;

    /**
     * Restricts decoding to QR codes and to a scan window sized by a 0.8 ratio, with no vertical
     * or horizontal offset, instead of scanning the full frame.
     */
    @Override
    @Nullable
    public ImageAnalyzer createAnalyzer() {
        DecodeConfig decodeConfig = new DecodeConfig();
        decodeConfig.setHints(DecodeFormatManager.QR_CODE_HINTS)
                .setFullAreaScan(false)
                .setAreaRectRatio(0.8f)
                .setAreaRectVerticalOffset(0)
                .setAreaRectHorizontalOffset(0);
        return new QRCodeAnalyzer(decodeConfig);
    }

    @Override
    public int getLayoutId() {
        return R.layout.f0;
    }

    @Override
    public void onScanResultFailure() {
    }

    /**
     * Analysis is switched off first so that no further frame is analysed while the result is
     * returned and the activity finishes.
     */
    @Override
    public void onScanResultCallback(@NonNull AnalyzeResult<Result> result) {
        // 停止分析
        getCameraScan().setAnalyzeImage(false);

        Toast.makeText(QRScanActivity.this, result.getResult().getText(), Toast.LENGTH_SHORT).show();

        Intent resultIntent = new Intent();
        // The returned extra is trimmed, while the toast shows the untrimmed text.
        resultIntent.putExtra("scanID", result.getResult().getText().trim());
        // Result code 1 is used rather than RESULT_OK (-1), so callers must test for 1.
        QRScanActivity.this.setResult(1, resultIntent);
        QRScanActivity.this.finish();
    }

    @Override
    public void initCameraScan(@NonNull CameraScan<Result> config) {
        super.initCameraScan(config);
        config.setPlayBeep(true);
        config.setVibrate(true);
    }

    /**
     * Probes the camera by opening it and writing back its own parameters. Any exception, for
     * example Camera.open failing without permission or while the camera is in use, yields false.
     */
    public boolean isCameraUseable() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters;
            mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }

        // Camera.open may have succeeded before a later step threw, so release happens outside the
        // try. Otherwise the camera would stay held by this probe.
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // 锁屏时显示并保持屏幕常亮
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);

        // The top bar may be missing from the layout, so the back handler is attached only when it
        // is found.
        JTopBar topBar = this.findViewById(R.id.C9);
        if (topBar != null)
        {
            topBar.setOnLeftButtonClickListener(new JTopBar.OnTopBarClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    QRScanActivity.this.finish();
                }
            });
        }

        // When the probe fails, analysis stays off. The dialog appears only if PermissionHelper
        // says the camera permission should still be requested; in any other case nothing starts
        // scanning here.
        if (!this.isCameraUseable())
        {
            com.tbruyelle.rxpermissions3.RxPermissions rxPermissions = DeviceActivity.rxPermissions;

            boolean isFirstLaunching = PermissionHelper.shouldRequestPermission(this, Manifest.permission.CAMERA);

            String strDialogTitle = getString(R.string.b4);
            String strTips = getString(R.string.f) + getString(R.string.Y3);
            String strButtonPrompt = getString(R.string.r4);
            String strButtonQuit = getString(R.string.j);

            if (isFirstLaunching)
            {
                // The positive button runs PermissionCallback, which requests the camera
                // permission and enables analysis on a grant. The activity serves as both owner
                // and Context.
                DialogHelper.createTwoButtonDialogTitled(
                        this,
                        strDialogTitle,
                        strTips,
                        strButtonPrompt,
                        strButtonQuit,
                        new PermissionCallback(this, rxPermissions, this),
                        new DialogHelper.NegativeCallback() {
                            @Override
                            public void onNegative() {

                            }
                        });
            }


        }
        else
        {
            // The camera already works, so analysis starts at once.
            getCameraScan().setAnalyzeImage(true);
        }
        // These views are looked up in every case, so the layout must contain both ids, or
        // setOnClickListener throws a NullPointerException.
        button_light = (RelativeLayout) findViewById(R.id.J2);
        button_light.setOnClickListener(this);
        button_album = (RelativeLayout) findViewById(R.id.d2);
        button_album.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.J2)
        {

            // isLight mirrors the torch state. The icon and the torch are switched together in
            // each branch so they stay in step.
            if (isLight)
            {
                isLight = false;

                ImageView imageView = (ImageView) findViewById(R.id.F4);
                imageView.setImageResource(R.drawable.g0);
                getCameraScan().enableTorch(false);

            }
            else
            {
                isLight = true;

                ImageView imageView = (ImageView) findViewById(R.id.F4);
                imageView.setImageResource(R.drawable.h0);
                getCameraScan().enableTorch(true);
            }
        }
        else if (id == R.id.d2)
        {
            // Request code 1 ties this picker to the check in onActivityResult.
            Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
            innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(innerIntent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful pick with request code 1 is decoded. A cancelled pick returns without
        // any effect.
        if ((resultCode == RESULT_OK) && (requestCode == 1)) {
            //当使用文件管理选择图片时
            processImage(intent.getData());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts the camera two seconds after a grant, posted on the main looper. This happens
        // only when the first permission in a request with code 1 is granted; denials and other
        // codes are ignored.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (requestCode == 1))
        {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    QRScanActivity.this.getCameraScan().startCamera();
                }
            }, 2000);

        }
    }

    /**
     * Decodes a still image with ZXing: pixels are copied as packed ARGB ints, turned into
     * luminance, binarized with HybridBinarizer and read as a QR code. For a 1000x800 bitmap the
     * array holds 800000 ints. On success the same scanID result as live scanning is returned. If
     * no code is found, or it fails the format or checksum checks, the trace is printed and the
     * screen stays open.
     */
    private void decodeQRCode(Bitmap bitmap)
    {
        try
        {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            //准备bitmap中的像素数据
            int[] bitmapPixels = new int[width * height];
            // The stride equals the width, so rows are packed back to back from offset 0.
            bitmap.getPixels(bitmapPixels, 0, width, 0, 0, width, height);

            //生成图片源
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, bitmapPixels);

            //由图片源生成二进制位图
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

            //对二进制位图进行解码，返回二维码数据实体类Result
            Result scanResult = new QRCodeReader().decode(binaryBitmap);
            String strScanResult = scanResult.getText();
            Log.e("qqqq",strScanResult);
            //将扫码结果返回到上个activity，
            Intent resultIntent = new Intent();
            resultIntent.putExtra("scanID", strScanResult.trim());
            QRScanActivity.this.setResult(1, resultIntent);


            QRScanActivity.this.finish();//关闭扫码界面
        }
        catch (NotFoundException | FormatException | ChecksumException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Loads the picked image through the content resolver. An IOException, such as from an
     * unreadable Uri, is printed and no decode is attempted.
     */
    private void processImage(Uri uri)
    {
        try
        {
            //根据Uri获取bitmap
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            decodeQRCode(bitmap);//解码二维码
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

}
