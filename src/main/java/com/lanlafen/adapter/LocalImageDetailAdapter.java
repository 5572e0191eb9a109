/*
 * Builds a ViewPager page for each screenshot of one device. The constructor scans the screenshot
 * directory once, keeps the JPG files whose name starts with the given device id, and sorts them
 * by the timestamp after the first "_". After that the list never changes. Each page is a new
 * zoomable image view decoded from its file. A long press decodes the file again and passes the
 * bitmap, the page position and the formatted time to the registered listener.
 */
package com.lanlafen.adapter;

import app.core.ImageCache;
import app.util2.AppUtils;
import app.util2.BitmapUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.lanlafen.widget.TouchImageView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pager over the screenshots of one device, taken from files named DeviceID_time.jpg in the
 * screenshot directory and shown newest first, the order of LocalImageAdapter's grid.
 */
public class LocalImageDetailAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater inflater;
    List<ImageItem> mDatas = null;

    private OnImageLongClickListener mLocalImageDetailAdapterListener;
    public interface OnImageLongClickListener {
        void onImageLongClick(View v, int pos, String time, Bitmap bm);
    }

    public LocalImageDetailAdapter(Context context, String did) {
        this.mContext = context;
        mDatas = new ArrayList<>();
        // A name is accepted when it ends in ".jpg" (checked after trim and lower-casing) and its
        // text before the first "_" equals did. For example, "abc_1700000000000.jpg" with did
        // "abc" is accepted. A name with no "_" is compared whole, so "abc.jpg" does not match.
        // Any exception inside the filter rejects the file.
        File[] temp = new File(ImageCache.getScreenshotDir()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                try {
                    String str = file.getName();
                    // 遍历JPG文件
                    if (str.trim().toLowerCase().endsWith(".jpg")) {
                        // 名称为 DeviceID_Longtime.jpg
                        String[] infos = str.split("_");
                        if (infos[0].equals(did))
                            return true;
                    }
                }catch (Exception e){}
                return false;
            }
        });
        // listFiles returns null when the directory is missing or cannot be read, which leaves the
        // pager empty.
        if (temp != null) {
            for (File f : temp) {
                ImageItem pic = new ImageItem(f);
                mDatas.add(pic);
            }
        }
        // The order comes from ImageItem.compareTo. The constructor sorts exactly once, so page
        // positions stay fixed for the adapter's lifetime.
        Collections.sort(mDatas);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the TouchImageView that instantiateItem added and returned for this page.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    public String getTimeString(File f) {
        String name = f.getName();
        // The time is the second "_" field with its last four characters, ".jpg", removed. For
        // "abc_1700000000000.jpg" this gives 1700000000000, which AppUtils then formats.
        String time = name.split("_")[1];
        time = time.substring(0, time.length() - 4);
        return AppUtils.formatTime(mContext, Long.parseLong(time));
    }

    public void setLocalImageDetailAdapterListener(OnImageLongClickListener l) {
        this.mLocalImageDetailAdapterListener = l;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        // No views are recycled, so the bitmap is decoded again every time the pager instantiates
        // this position.
        TouchImageView tiv = new TouchImageView(container.getContext());
        Bitmap bm = BitmapUtils.decodeFile(mDatas.get(position).file);
        tiv.setImageBitmap(bm);

        container.addView(tiv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tiv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mLocalImageDetailAdapterListener != null) {
                    // This decodes the file anew with BitmapFactory instead of reusing the page's
                    // bitmap, and only when a listener is set. The listener gets its own Bitmap
                    // object.
                    Bitmap bm = BitmapFactory.decodeFile(mDatas.get(position).file.getAbsolutePath());
                    mLocalImageDetailAdapterListener.onImageLongClick(v, position, getTimeString(mDatas.get(position).file), bm);
                }
                // Returns true even without a listener, so the long press is always consumed.
                return true;
            }
        });

        // 返回的对象记得要存下来，方面destroyItem销毁
        return tiv;
    }

    private class ImageItem implements Comparable<Object> {
        public File file;
        public ImageItem(File file) {
            this.file = file;
        }
        @Override
        public int compareTo(Object another) {
            String t1 = ((ImageItem)another).file.getName();
            String time1 = t1.split("_")[1];
            time1 = time1.substring(0, time1.length()-4);
            long l1 = Long.parseLong(time1);
            String t2 = file.getName();
            String time2 = t2.split("_")[1];
            time2 = time2.substring(0, time2.length()-4);
            long l2 = Long.parseLong(time2);
            // This item's timestamp (l2) being larger puts it first, so newer files come first.
            // Equal timestamps return 1.
            if (l2 > l1) return -1;
            return 1;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view itself as the page key, so identity is the match.
        return view == o;
    }
}
