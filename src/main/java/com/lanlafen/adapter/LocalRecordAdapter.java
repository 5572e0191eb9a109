/*
 * Lists one device's video recordings from two directories in a RecyclerView, newest first.
 * updateDatas fills the list. The local record directory contributes .mp4/.avi files with exactly
 * three "_" fields and no "tmp" in the name. The download directory contributes every .mp4/.avi
 * file whose first field is the device id. Each row shows the start time, a duration read once per
 * file path and then cached, and a Glide thumbnail. A row tap opens Mp4PlayActivity, which
 * requires the Context to be a PlaybackListActivity. The more button and long press go to the
 * OnRecordItemListener.
 */
package com.lanlafen.adapter;

import app.core.ImageCache;

import app.device.DeviceInfo;

import app.util2.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanlafen.Mp4PlayActivity;
import com.lanlafen.PlaybackListActivity;
import com.lanlafen.lib.glide.ThumbGlideModule;
import com.x.srihome.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LocalRecordAdapter extends RecyclerView.Adapter<LocalRecordAdapter.RecordViewHolder> {

    Context mContext;
    LayoutInflater inflater;
    List<RecordItem> mDatas = null;
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Keys are absolute file paths and values are durations as decimal strings. Entries persist
     * across updateDatas calls, so a replaced file at the same path keeps its old duration.
     */
    HashMap<String, String> durationCache = new HashMap<>();   // mp4文件长度cache

    public LocalRecordAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
        durationCache.clear();
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public String getTimeString(String fileName) {
        // TF录像名称：  DeviceId_starttime.mp4
        // 本地录像名称：DeviceId_starttime_endtime.mp4
        String[] temp = fileName.split("_");
        if (temp.length == 2) {
            // TF录像，只有一个开始时间
            String time = temp[1];
            // Two-field names carry the extension in the second field, so four characters are cut:
            // "1700000000000.mp4" becomes "1700000000000".
            time = time.substring(0, time.length()-4);
            return AppUtils.formatTimeWithPattern(mContext, Long.parseLong(time), "yyyy/MM/dd HH:mm:ss") + "." + fileName.split("\\.")[1];
        }
        else if (temp.length == 3) {
            // 本地录像，只显示开始时间戳
            String time = temp[1];
            return AppUtils.formatTimeWithPattern(mContext, Long.parseLong(time), "yyyy/MM/dd HH:mm:ss") + "." + fileName.split("\\.")[1];
        }
        // Any other field count, such as a name with no "_", shows this literal instead of a time.
        return "Unknown file";
    }

    public interface OnRecordItemListener {
        void onItemClick(View v, String date, File f);
        void onItemLongClick(View v, String date, File f);
    }

    private OnRecordItemListener mOnItemListener;
    public void setOnItemListener(OnRecordItemListener l) {
        this.mOnItemListener = l;
    }

    public void updateDatas(final DeviceInfo did) {
        // The list is rebuilt from scratch and notified once at the end. Files are listed and
        // sorted on the calling thread.
        mDatas.clear();

        // local recordings
        File[] files = new File(ImageCache.getLocalRecordDir()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                try {
                    String name = file.getName();
                    Log.e("xxxx", name);
                    if (name.trim().toLowerCase().endsWith(".mp4")) {
                        String[] infos = name.split("_");
                        // Exactly three fields are required here, so a two-field name in this
                        // directory is skipped. Any name containing "tmp" is also skipped.
                        if (!name.contains("tmp") && infos.length == 3 && infos[0].equals(did.getDeviceId()))
                            return true;
                    }
                    else if (name.trim().toLowerCase().endsWith(".avi")) {
                        String[] infos = name.split("_");
                        if (!name.contains("tmp") && infos.length == 3 && infos[0].equals(did.getDeviceId()))
                            return true;
                    }
                }catch (Exception e){}
                return false;
            }
        });
        if (files != null) {
            for (File f : files) {
                RecordItem item = new RecordItem(f);
                mDatas.add(item);
            }
        }

        // downloaded recordings
        files = new File(ImageCache.getDownloadDir()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                try {
                    String name = file.getName();
                    // 遍历avi，mp4文件, filename = DeviceID_Longtime.avi
                    if (name.trim().toLowerCase().endsWith(".mp4")) {
                        String[] parts = name.split("_");
                        // Only the first field is checked here, so both two- and three-field names
                        // are accepted. compareTo handles both.
                        if (parts[0].equals(did.getDeviceId()))
                            return true;
                    }
                    else if (name.trim().toLowerCase().endsWith(".avi")) {
                        String[] parts = name.split("_");
                        if (parts[0].equals(did.getDeviceId()))
                            return true;
                    }
                }catch (Exception e){}
                return false;
            }
        });
        if (files != null) {
            for (File f : files) {
                RecordItem item = new RecordItem(f);
                mDatas.add(item);
            }
        }
        // Both directories share one order: the start time in the second "_" field (with its last
        // four characters removed when it carries the extension), compared numerically, larger
        // (newer) first, equal gives 0.
        Collections.sort(mDatas);
        notifyDataSetChanged();
    }

    private class RecordItem implements Comparable<Object> {
        public File file;
        public RecordItem(File file) {
            this.file = file;
        }
        @Override
        public int compareTo(Object another) {
            String time1 = ((RecordItem)another).file.getName().split("_")[1];
            // Only a field holding the extension contains a "."; the four characters cut assume a
            // three-letter extension such as ".mp4" or ".avi". A three-field name's middle field
            // has no dot and is parsed whole.
            if (time1.contains(".")) time1 = time1.substring(0, time1.length() - 4);
            long l1 = Long.parseLong(time1);

            String time2 = file.getName().split("_")[1];
            if (time2.contains(".")) time2 = time2.substring(0, time2.length() - 4);
            long l2 = Long.parseLong(time2);

            if (l2 > l1) return -1;
            if (l2 < l1) return 1;
            return 0;
        }
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // A single row layout is used; viewType is ignored.
        View view = inflater.inflate(R.layout.i1, viewGroup, false);
        RecordViewHolder holder = new RecordViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecordViewHolder holder, final int position) {
        // The click handlers capture the bind-time position and read mDatas when clicked. This
        // stays correct because the list only changes in updateDatas, which rebinds every row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, Mp4PlayActivity.class);
                // The File travels as a Serializable extra under the key "file".
                it.putExtra("file", mDatas.get(position).file);
                ((PlaybackListActivity) mContext).startActivity(it);
            }
        });

        String duration = durationCache.get(mDatas.get(position).file.getAbsolutePath());
        int durationInt;
        // On a cache miss or an empty cached string, the duration is read from the file and
        // cached, whatever value comes back. Later binds only parse the cached string.
        if (duration == null || "".equals(duration)) {
            durationInt = AppUtils.getVideoDuration(mContext, mDatas.get(position).file);
            durationCache.put(mDatas.get(position).file.getAbsolutePath(), String.valueOf(durationInt));
        }
        else {
            durationInt = Integer.parseInt(duration);
        }
        holder.timeText.setText(getTimeString(mDatas.get(position).file.getName()));
        // The duration is treated as milliseconds. Integer division truncates, so 65999 becomes 65
        // seconds.
        holder.durationText.setText(AppUtils.formatDuration(durationInt / 1000));
        // The thumbnail is requested through ThumbGlideModule's model wrapping the file and
        // center-cropped into the row.
        Glide.with(mContext)
                .load(new ThumbGlideModule.ThumbFileModel(mDatas.get(position).file))
                .centerCrop()
                .into(holder.thumbnail);

        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemListener != null) {
                    mOnItemListener.onItemClick(v, getTimeString(mDatas.get(position).file.getName()), mDatas.get(position).file);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener is called without a null check, so setOnItemListener must run
                // before any row can be long-pressed.
                mOnItemListener.onItemLongClick(v, getTimeString(mDatas.get(position).file.getName()), mDatas.get(position).file);
                return true;
            }
        });
    }


    class RecordViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView timeText;
        public TextView durationText;
        public RelativeLayout moreLayout;
        public RecordViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.n4);
            timeText = itemView.findViewById(R.id.x8);
            durationText = itemView.findViewById(R.id.z8);
            moreLayout = itemView.findViewById(R.id.P5);
        }
    }

}
