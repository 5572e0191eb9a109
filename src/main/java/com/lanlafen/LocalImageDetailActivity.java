/*
 * Shows local images in a swipeable pager that opens at the page given in the intent, with the top
 * bar title kept as a one-based "current/total" counter. onCreate reads the deviceID and position
 * extras into fields, and initView then uses them to build the adapter and choose the first page.
 * On Android 8.0 (API 26) and later, a long press on an image opens an action sheet whose extra
 * button saves that image to the gallery.
 */
package com.lanlafen;

import app.util2.AppUtils;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lanlafen.adapter.LocalImageDetailAdapter;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.widget.ActionSheet;
import com.lanlafen.widget.JTopBar;
import com.x.srihome.R;

public class LocalImageDetailActivity extends BaseActivity {
    /**
     * Device identifier from the intent's deviceID extra, handed to the adapter; null when the
     * extra is absent.
     */
    String mOtherID;
    JTopBar topBar;
    /**
     * Starting page from the intent, defaulting to 0, which also sets the first title.
     */
    int position;
    ViewPager viewPager;
    LocalImageDetailAdapter mAdapter;

    @Override
    protected void initView() {
        topBar = findViewById(R.id.C9);
        viewPager = findViewById(R.id.M9);
        mAdapter = new LocalImageDetailAdapter(mContext, mOtherID);
        mAdapter.setLocalImageDetailAdapterListener(new LocalImageDetailAdapter.OnImageLongClickListener() {
            @Override
            public void onImageLongClick(View itemView, int position, String path, Bitmap bitmap) {
                // Below API 26 a long press does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ActionSheet.createBuilder(mContext, getSupportFragmentManager())
                            .setCancelButtonTitle(R.string.j)
                            .setOtherButtonTitles(mContext.getString(R.string.c4))
                            .setCancelableOnTouchOutside(true)
                            .setListener(new ActionSheet.ActionSheetListener() {
                                @Override
                                public void onOtherButtonClick(ActionSheet dialog, int btnId) {
                                    AppUtils.saveImageToGallery(mContext, path, bitmap);
                                }

                                @Override
                                public void onDismiss(ActionSheet dialog, boolean isCancel) {

                                }
                            }).show();
                }
            }
        });
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(position);
        // The title is one-based: position 2 with 5 images reads "3/5".
        topBar.setTitle((position + 1) + "/" + mAdapter.getCount());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                topBar.setTitle((position + 1) + "/" + mAdapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onCreate() {
        // initView reads both fields, so they must hold the extras before it builds the pager.
        mOtherID = getIntent().getStringExtra("deviceID");
        position = getIntent().getIntExtra("position",0);
        setContentView(R.layout.S);
    }

}
