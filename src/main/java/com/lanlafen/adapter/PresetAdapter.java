/*
 * Lists the saved presets for the most recent login user, one device and one channel, each paired
 * with its snapshot JPG from the preset directory. refreshDatas replaces the list from PresetStore
 * and matches files to presets by preset index. It then deletes from disk every matching-device,
 * matching-channel JPG that no preset claimed. Rows are a fixed 16:9 width for a 72dp base, and
 * taps pass the preset index, not the adapter position, to the listener.
 */
package com.lanlafen.adapter;

import app.util.CommonUtils;
import app.db.AppPrefs;
import app.db.PresetStore;

import app.core.ImageCache;

import app.util2.AppUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlafen.widget.FullImageView;
import com.x.srihome.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.PresetViewHolder> {

    Context mContext;
    LayoutInflater mInflater;
    List<PresetStore.Preset> datas = new ArrayList<>();
    String mSelectedDeviceID = "";
    int mSelectedPosition = -1;

    public PresetAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void refreshDatas(final String did, final int chid) {
        datas.clear();
        // The old list is emptied and then replaced by the store's new list, so datas afterwards
        // holds only the store result.
        datas = new PresetStore(mContext).listPresets(AppPrefs.getInstance().getRecentLoginUserId(mContext), did, chid);

        Map<Integer, File> files = new HashMap<>();

        // "did_index.jpg" counts as channel 0, while "did_channel_index.jpg" takes its channel
        // from the middle field. So "abc_2_5.jpg" is accepted only for chid 2, and "abc_5.jpg"
        // only for chid 0. Any parse error rejects the file.
        File[] temp = new File(ImageCache.getPresetDir()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                try {
                    String str = file.getName();
                    // 遍历JPG文件
                    if (str.trim().toLowerCase().endsWith(".jpg")) {
                        // 名称为 DeviceID_Index.jpg 或 DeviceID_Channel_Index.jpg
                        String[] infos = str.split("_");
                        int channel = 0;
                        if (infos.length == 3)
                            channel = Integer.parseInt(infos[1]);
                        if (infos[0].equals(did) && chid == channel)
                            return true;
                    }
                }catch (Exception e){}
                return false;
            }
        });

        if (null != temp) {
            for (File f : temp) {
                String[] temp1 = f.getName().split("_");
                int index = 0;
                // The index is the text before the first "." of the last field: "abc_2_5.jpg" and
                // "abc_5.jpg" both give 5.
                if (temp1.length == 3) {
                    Integer.parseInt(temp1[1]);
                    index = Integer.parseInt(temp1[2].split("\\.")[0]);
                }
                else {
                    index = Integer.parseInt(temp1[1].split("\\.")[0]);
                }
                files.put(index, f);
            }
        }
        // Each preset claims the file with its presetIndex and removes it from the map. Afterwards
        // the map holds only files that no preset claimed.
        for (PresetStore.Preset preset : datas) {
            File file = files.get(preset.presetIndex);
            if (file != null) {
                // 有数据
                preset.file = file;
                files.remove(preset.presetIndex);
            }
        }

        // 文件多了，没数据库对象和它关联，jpg也删除
        for (Integer key : files.keySet()) {
            // This runs on every refresh, so presets the store no longer returns lose their
            // snapshot files permanently.
            files.get(key).delete();
        }

        notifyDataSetChanged();
    }

    public interface OnPresetListener {
        boolean onPresetClick(int index);
        boolean onPresetLongClick(int index, PresetStore.Preset data);
    }

    private OnPresetListener mOnPresetAdapterListener;
    public void setOnPresetAdapterListener(OnPresetListener l) {
        this.mOnPresetAdapterListener = l;
    }

    @Override
    public PresetViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.l1, viewGroup, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The width is 72dp converted to pixels, then multiplied by 16 and divided by 9 in integer
        // math. At density 2 that is 144 * 16 / 9 = 256 pixels.
        lp.width = CommonUtils.dpToPx(mContext, 72) * 16 / 9;
        view.setLayoutParams(lp);

        PresetViewHolder holder = new PresetViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final PresetViewHolder holder, int position) {
        final PresetStore.Preset preset = datas.get(position);
        holder.preview.loadFile(preset.file, 320);
        holder.indexText.setText(String.valueOf(preset.presetIndex));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPresetAdapterListener != null) {
                    // The boolean result of the listener is ignored.
                    mOnPresetAdapterListener.onPresetClick(preset.presetIndex);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnPresetAdapterListener != null)
                    mOnPresetAdapterListener.onPresetLongClick(preset.presetIndex, preset);
                // The long press is consumed even when no listener is set.
                return true;
            }
        });
    }

    class PresetViewHolder extends RecyclerView.ViewHolder {
        public FullImageView preview;
        public TextView indexText;

        public PresetViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.i4);
            indexText = itemView.findViewById(R.id.d9);
        }
    }


}
