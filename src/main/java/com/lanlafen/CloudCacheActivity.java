package com.lanlafen;

import app.core.ImageCache;

import app.util2.AppUtils;
import app.util2.DialogHelper;

import android.view.View;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Opened from the cache row of the side menu: shows the size of the folder where CloudListActivity
 * keeps downloaded cloud clips, and empties it after a confirmation.
 */
public class CloudCacheActivity extends BaseActivity {

    JBar bar_cache_size;
    JBar bar_clear_cache;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_cloud_cache);
    }

    @Override
    protected void initView() {
        bar_cache_size = (JBar) findViewById(R.id.bar_cache_size);
        bar_clear_cache = (JBar) findViewById(R.id.bar_clear_cache);
        bar_clear_cache.setOnClickListener(this);
        refreshSize();
    }

    /**
     * Same figures as the cache row in DeviceActivity's side menu.
     */
    private void refreshSize() {
        float size = AppUtils.getFolderSize(new File(ImageCache.getCloudRecordDir())) / 1024f / 1024f;
        if (size > 1024) {
            bar_cache_size.setDetailText(new DecimalFormat("0.0").format(size / 1024f) + "GB");
        } else {
            bar_cache_size.setDetailText(new DecimalFormat("0.0").format(size) + "MB");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bar_clear_cache) {
            DialogHelper.createConfirmDialogWithButtons(mContext, R.string.cloud_cache_clear, R.string.cloud_cache_clear_confirm, R.string.r4, R.string.j, new DialogHelper.PositiveCallback() {
                @Override
                public void onClick() {
                    // Only the downloaded clips go; the folder stays for the next download.
                    File[] files = new File(ImageCache.getCloudRecordDir()).listFiles();
                    if (files != null) {
                        for (File file : files) {
                            if (file.isFile()) {
                                file.delete();
                            }
                        }
                    }
                    refreshSize();
                }
            });
        }
    }
}
