// Stand-in for com.king.camera.scan.BaseCameraScanActivity (camera-scan 1.2.0, not usable here).
// The real one is an AppCompatActivity; this one is a FragmentActivity. It shows getLayoutId(),
// puts the camera preview into the view with id "previewView" (or the layout's root), sets up the
// CameraScan through initCameraScan, and starts the camera once CAMERA is granted (asking for it
// with request code 0x86 otherwise).
package com.king.camera.scan;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.king.camera.scan.analyze.Analyzer;

public abstract class BaseCameraScanActivity<T> extends FragmentActivity implements CameraScan.OnScanResultCallback<T> {

    protected static final int CAMERA_PERMISSION_REQUEST_CODE = 0x86;

    private CameraScan<T> mCameraScan;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) setContentView(layoutId);
        initUI();
    }

    public void initUI() {
        View previewView = null;
        int previewViewId = getResources().getIdentifier("previewView", "id", getPackageName());
        if (previewViewId != 0) previewView = findViewById(previewViewId);
        if (previewView == null) {
            previewView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
        initCameraScan(createCameraScan(previewView));
        startCamera();
    }

    public void initCameraScan(@NonNull CameraScan<T> cameraScan) {
        mCameraScan = cameraScan;
        cameraScan.setAnalyzer(createAnalyzer()).setOnScanResultCallback(this);
    }

    public CameraScan<T> createCameraScan(View previewView) {
        return new BaseCameraScan<>(this, previewView);
    }

    @Nullable
    public abstract Analyzer<T> createAnalyzer();

    public int getLayoutId() {
        return 0;
    }

    public CameraScan<T> getCameraScan() {
        return mCameraScan;
    }

    public void startCamera() {
        if (mCameraScan == null) return;
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mCameraScan.startCamera();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }

    @Override
    protected void onDestroy() {
        if (mCameraScan != null) mCameraScan.release();
        super.onDestroy();
    }
}
