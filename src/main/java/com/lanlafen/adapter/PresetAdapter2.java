/*
 * Loads one device's presets into a grid of thumbnails and pairs each stored preset with a
 * matching JPEG from the preset image directory. refreshDatas(deviceId) must run before anything
 * shows. It replaces the list with the store's records for the recent login user, matches image
 * files to records by preset index, deletes images left unmatched and redraws. onCreateViewHolder
 * sizes each cell from the parent width given to the constructor. onBindViewHolder loads the
 * matched file and forwards clicks and long clicks, with the preset index, to the registered
 * listener.
 */
package com.lanlafen.adapter;

import app.util.CommonUtils;
import app.db.AppPrefs;
import app.db.PresetStore;
import app.db.PresetStore.Preset;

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
import java.util.Set;

public class PresetAdapter2 extends RecyclerView.Adapter<PresetAdapter2.PresetViewHolder> {
	Context mContext;
	LayoutInflater mInflater;
	int parentW;
	
	public PresetAdapter2(Context context, int w) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		parentW = w;
	}

	List<Preset> datas = new ArrayList<Preset>();

	@Override
	public int getItemCount() {
		return datas.size();
	}
	
	String mSelectedDeviceID = "";
	int mSelectedPosition = -1;
	
	/**
	 * Image names are split on "_", and the first field must equal deviceId. Only the filter is
	 * inside a try, so a non-numeric channel or index field in an accepted name throws
	 * NumberFormatException out of this method before notifyDataSetChanged runs.
	 */
	public void refreshDatas(final String deviceId) {
		datas.clear();
		PresetStore presetDb = new PresetStore(mContext);
		String userId = AppPrefs.getInstance().getRecentLoginUserId(mContext);
		datas = presetDb.listPresets(userId, deviceId, 0);
		Map<Integer, File> presets = new HashMap<Integer, File>();
		// The filter accepts names ending in ".jpg" in any case whose text before the first "_"
		// equals deviceId. Any exception inside the filter counts as a rejection.
		File[] files = new File(ImageCache.getPresetDir()).listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				try {
					String name = pathname.getName();
					if (name.trim().toLowerCase().endsWith(".jpg")
							&& name.split("_")[0].equals(deviceId)) {
						return true;
					}
				} catch (Exception e) {
				}
				return false;
			}
		});
		// listFiles returns null when the directory is missing or cannot be read; in that case no
		// record gets a file and nothing is deleted.
		if (files != null) {
			for (File file : files) {
				String[] ss = file.getName().split("_");
				int presetIndex = 0;
				// For "dev_0_3.jpg" there are three fields, the channel is 0 and the index is 3.
				// For "dev_5.jpg" there are two fields and the index is 5. For "dev_1_3.jpg" the
				// file is skipped because its channel is 1.
				if (ss.length == 3) {
					// the middle field is the channel; only channel 0 belongs to this list
					if (Integer.parseInt(ss[1]) != 0) {
						continue;
					}
					presetIndex = Integer.parseInt(ss[2].split("\\.")[0]);
				} else {
					presetIndex = Integer.parseInt(ss[1].split("\\.")[0]);
				}
				// The map holds one file per index. If two names give the same index, the one
				// listed later replaces the earlier, and the earlier file is neither attached to a
				// record nor deleted.
				presets.put(presetIndex, file);
			}
		}
		
		// A record with no matching image keeps the file value it came with from the store.
		// Matched indexes are removed from the map, so only orphan images remain in it for the
		// deletion loop.
		for (Preset presetRecord : datas) {
			File f = presets.get(presetRecord.presetIndex);
			if (f != null) {
				presetRecord.file = f;
				presets.remove(presetRecord.presetIndex);
			}
		}
		
		// images without a matching preset are deleted
		Set<Integer> set = presets.keySet();
		for (Integer i : set) {
			File f = presets.get(i);
			f.delete();
		}
		notifyDataSetChanged();
	}
	
	private OnPresetAdapterListener mOnPresetAdapterListener;
	
	public interface OnPresetAdapterListener {
		public boolean onPresetClick(final int index);

		public boolean onPresetLongClick(final int index, Preset record);
	}

	public void setOnPresetAdapterListener(OnPresetAdapterListener l) {
		mOnPresetAdapterListener = l;
	}

	@Override
	public void onBindViewHolder(PresetViewHolder holder, int position) {
		final Preset record = datas.get(position);
		holder.image.loadFile(record.file, 320);
		holder.idText.setText(String.valueOf(record.presetIndex));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnPresetAdapterListener != null) {
					mOnPresetAdapterListener.onPresetClick(record.presetIndex);
				}
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mOnPresetAdapterListener != null) {
					mOnPresetAdapterListener.onPresetLongClick(record.presetIndex, record);
				}
				return true;
			}
		});
	}

	@Override
	public PresetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = mInflater.inflate(R.layout.l1, parent, false);
		ViewGroup.LayoutParams params = itemView.getLayoutParams();
		// The parent width, less 18dp of gaps, is split into three columns, and the height is 9/16
		// of one column. With integer maths, parentW 1080 and 18dp = 54px gives (1026 / 3) * 9 /
		// 16 = 342 * 9 / 16 = 192.
		params.height = (parentW - CommonUtils.dpToPx(mContext, 2 * 9)) / 3 * 9 / 16;
		itemView.setLayoutParams(params);
		PresetViewHolder vh = new PresetViewHolder(itemView);
		return vh;
	}

	class PresetViewHolder extends RecyclerView.ViewHolder {
		public FullImageView image;
		public TextView idText;

		public PresetViewHolder(View itemView) {
			super(itemView);
			image = (FullImageView) itemView.findViewById(R.id.i4);
			idText = (TextView) itemView.findViewById(R.id.d9);
		}
	}
}
