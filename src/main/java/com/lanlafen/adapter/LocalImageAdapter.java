/*
 * Lists the .jpg files in the screenshot directory that belong to one device id, shows each with
 * the time parsed from its name, newest first, and offers an edit mode for picking and deleting
 * them. refreshDatas scans the directory and rebuilds the list. PhotoFile wraps each file and
 * orders it by the timestamp in its name. onBindViewHolder either toggles the selection in edit
 * mode or forwards clicks and long presses to the LocalImageListener. The selection set is shared
 * by binding, setEdit and deleteSelectedImage.
 */
package com.lanlafen.adapter;

import app.util.CommonUtils;
import app.core.ImageCache;
import app.util2.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.x.srihome.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalImageAdapter extends RecyclerView.Adapter<LocalImageAdapter.ImageViewHolder> {
    Context mContext;
    private LocalImageListener mLocalImageAdapterListener;
    /**
     * The constructor fills this through refreshDatas; getItemCount still treats null as zero
     * items.
     */
    List<PhotoFile> mDatas = null;
    Handler mHandler = new Handler(Looper.getMainLooper());
    LayoutInflater inflater;//获取到xml文件布局
    boolean isEdit = false;
    /**
     * Membership tests on this list use PhotoFile.equals, which compares file paths.
     */
    List<PhotoFile> mSelectedDatas = new ArrayList<>();

    public LocalImageAdapter(Context context, final String blid) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);//解析layout的XML文件

        refreshDatas(blid);
    }

    /**
     * Only the files on disk and the selection are cleared here. mDatas still holds the deleted
     * entries until refreshDatas rebuilds it, so a caller needs to run refreshDatas afterwards.
     */
    public void deleteSelectedImage() {
        for (PhotoFile file : mSelectedDatas) {
            file.file.delete();
        }
        mSelectedDatas.clear();
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public int getSelectedItemCount() {
        return mSelectedDatas.size();
    }

    // file names look like <id>_<timestamp>.jpg
    public String getTimeString(File file) {
        String path = file.getName();
        // Takes the piece after the first underscore and drops its last four characters. For
        // example, "cam_12345.jpg" gives "12345.jpg", then 12345, which AppUtils.formatTime turns
        // into display text.
        final String[] parts = path.split("_");
        String timeString = parts[1];
        timeString = timeString.substring(0, timeString.length() - 4);
        long timeStamp = Long.parseLong(timeString);
        return AppUtils.formatTime(mContext, timeStamp);
    }

    public void refreshDatas(final String blid) {
        mDatas = new ArrayList<>();

        File parent = new File(ImageCache.getScreenshotDir());
        // listFiles returns null when the directory is missing or cannot be read, and mDatas then
        // stays empty.
        File[] childs = parent.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // A file is kept when its trimmed, lower-cased name ends in .jpg and the text
                // before its first underscore equals blid exactly. Any exception while checking
                // rejects the file.
                try {
                    String fileName = file.getName();
                    if (fileName.trim().toLowerCase().endsWith(".jpg")) {
                        String[] parts = fileName.split("_");
                        if (parts[0].equals(blid)) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                }
                return false;
            }
        });
        if (childs != null) {
            for (File file : childs) {
                PhotoFile pf = new PhotoFile(file);
                mDatas.add(pf);
            }
        }
        // The sort uses PhotoFile.compareTo, so the list runs from the largest name timestamp down
        // to the smallest.
        Collections.sort(mDatas);
        notifyDataSetChanged();
    }

    public void setEdit(boolean isEdit) {
        // Switching mode in either direction drops the current selection, so every check icon
        // starts unselected.
        mSelectedDatas.clear();
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    public void setLocalImageAdapterListener(LocalImageListener listener) {
        mLocalImageAdapterListener = listener;
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder ivh, final int position) { //绑定数据
        ivh.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a tap toggles the photo in the selection, reports the new count and
                // rebinds every item so the icons update. Otherwise the tap goes to onItemClick.
                // The listener is called without a null check, so it has to be set before any tap.
                if (isEdit) {
                    if (mSelectedDatas.contains(mDatas.get(position))) {
                        mSelectedDatas.remove(mDatas.get(position));
                    } else {
                        mSelectedDatas.add(mDatas.get(position));
                    }
                    mLocalImageAdapterListener.onSelectionCountChanged(mSelectedDatas.size());
                    notifyDataSetChanged();

                } else {
                    mLocalImageAdapterListener.onItemClick(v, position);
                }
            }
        });
        ivh.photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press decodes the whole file into a Bitmap and passes it on together with
                // the time formatted from the file name.
                Bitmap bitmap = BitmapFactory.decodeFile(mDatas.get(position).file.getAbsolutePath());
                mLocalImageAdapterListener.onItemLongPress(v, position, getTimeString(mDatas.get(position).file), bitmap);
                return true;
            }
        });

        // Edit mode shows the icon on every photo, C0 when the photo is selected and L0 otherwise;
        // normal mode hides it.
        if (isEdit) {
            ivh.selectIcon.setVisibility(View.VISIBLE);
            if (mSelectedDatas.contains(mDatas.get(position))) {
                ivh.selectIcon.setImageResource(R.drawable.C0);
            } else {
                ivh.selectIcon.setImageResource(R.drawable.L0);
            }
        } else {
            ivh.selectIcon.setVisibility(View.GONE);
        }

        String timeString = getTimeString(mDatas.get(position).file);

        ivh.timeText.setText(timeString);
        ((RequestBuilder) Glide.with(mContext).load(mDatas.get(position).file).centerCrop()).into(ivh.photoView);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { //创建ViewHolder
        View view = inflater.inflate(R.layout.h1, parent, false);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = parent.getWidth() - CommonUtils.dpToPx(mContext, 15);
        // Each cell is one third of the parent width less 15dp, at 4:3, plus 20dp. With a 1080px
        // parent at 3 pixels per dp: 1035 / 3 = 345, 345 × 3 / 4 = 258, and 258 + 60 = 318px.
        params.height = width / 3 * 3 / 4 + CommonUtils.dpToPx(mContext, 20);
        view.setLayoutParams(params);

        ImageViewHolder holder = new ImageViewHolder(view);
        return holder;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;
        public ImageView selectIcon;
        public TextView timeText;

        public ImageViewHolder(View view) {
            super(view);
            photoView = (ImageView) view.findViewById(R.id.n4);//实例化布局中的imageview,textview控件
            selectIcon = (ImageView) view.findViewById(R.id.c8);
            timeText = (TextView) view.findViewById(R.id.x8);
        }
    }

    public interface LocalImageListener {
        public void onSelectionCountChanged(int count);

        public void onItemClick(View v, int index);

        public void onItemLongPress(View v, int index, String timeString, Bitmap bmp);
    }

    private class PhotoFile implements Comparable {
        public File file;

        public PhotoFile(final File file) {
            this.file = file;
        }

        // newest first
        @Override
        public int compareTo(Object other) {
            // Both timestamps are parsed from the file names the same way getTimeString does it.
            // The larger timestamp returns -1, so it sorts earlier.
            PhotoFile another = (PhotoFile) other;
            String path = another.file.getName();
            final String[] parts = path.split("_");
            String timeString = parts[1];
            timeString = timeString.substring(0, timeString.length() - 4);
            long otherTimeStamp = Long.parseLong(timeString);

            path = file.getName();
            final String[] myparts = path.split("_");
            String mytimeString = myparts[1];
            mytimeString = mytimeString.substring(0, mytimeString.length() - 4);
            long myTimeStamp = Long.parseLong(mytimeString);
            if (myTimeStamp > otherTimeStamp) {
                return -1;
            } else if (myTimeStamp < otherTimeStamp) {
                return 1;
            }
            return 0;
        }


        @Override
        public boolean equals(Object obj) {
            // Equality by file path lets contains and remove on the selection match the PhotoFile
            // taken from mDatas.
            PhotoFile another = (PhotoFile) obj;
            if (file.getPath().equals(another.file.getPath())) {
                return true;
            }
            return false;
        }
    }
}
