/*
 * Binds a device's recorded video names to rows and highlights one selected row. Taps are reported
 * to a listener instead of starting playback. setSelectedIndex stores a position and redraws, and
 * updateDatas replaces the names. A row tap calls onRecordItemClick, and the download badge calls
 * onRecordDownloadClick with the local file or null. The favourite area flips the mark in
 * VideoMarkStore and redraws. Unlike RemoteRecordAdapter, binding is not wrapped in a try, so a
 * name with no "." throws while its row is being bound.
 */
package com.lanlafen.adapter;

import app.core.ImageCache;

import app.db.VideoMarkStore;

import app.device.DeviceInfo;

import app.util2.AppUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlafen.core.JNat;
import com.x.srihome.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RemoteRecordAdapter2 extends RecyclerView.Adapter<RemoteRecordAdapter2.RecordViewHolder2> {
	Context mContext;
	LayoutInflater inflater;
	ArrayList<String> mDatas = null;
	Handler mHandler = new Handler(Looper.getMainLooper());
	DeviceInfo mDevice;
    /**
     * -1 highlights no row, since positions start at 0. Any index outside the list also highlights
     * nothing.
     */
    int selectedIndex = -1;
    boolean isSupportLANDownload;
	
	public RemoteRecordAdapter2(Context context, DeviceInfo device) {
		mContext = context;
		mDevice = device;
		inflater = LayoutInflater.from(mContext);
		mDatas = new ArrayList<String>();
	}
	
	
	@Override
	public int getItemCount() {
		if (mDatas == null) {
			return 0;
		}
		return mDatas.size();
	}

    public void setLANDownloadEnable(boolean enable) {
        isSupportLANDownload = enable;
    }

	public interface OnRecordItemClickListener {
		public void onRecordItemClick(View view, int position);
        /**
         * The file is non-null only if it exists at the moment of the click.
         */
        public void onRecordDownloadClick(View view, int position, File file);
	}
	
	private OnRecordItemClickListener mOnItemClickListener;
	
	public void setOnItemClickListener(OnRecordItemClickListener listener) {
		mOnItemClickListener = listener;
	}
	
	/**
	 * Every row is redrawn so that both the old and the new highlight are updated.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
	}
	
	public void updateDatas(List<String> datas) {
		mDatas.clear();
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}
	
	@Override
	public void onBindViewHolder(RecordViewHolder2 holder, final int position) {
        // Both colours are opaque ARGB values. They are set on every bind because holders are
        // reused, so a row that was once selected would otherwise keep its highlight colour.
        if (position == selectedIndex){
            holder.nameText.setTextColor(0xFFF99E33);
        }else{
            holder.nameText.setTextColor(0xFF212121);
        }
		holder.nameText.setText(AppUtils.getDisplayName(mContext, mDatas.get(position)));
		holder.dateText.setText(AppUtils.getDateText(mDatas.get(position)));
        // isMarked takes the name before the device id, while setMarked takes the device id first.
        if (VideoMarkStore.isMarked(mContext, mDatas.get(position), mDevice.getDeviceId())) {
            holder.favoriteIcon.setImageResource(R.drawable.i0);
        } else {
            holder.favoriteIcon.setImageResource(R.drawable.K0);
        }

        // Type 4 and any type other than 2 and 5 to 9 hide the icon. Each of those six types maps
        // to its own drawable.
        if (AppUtils.getRecordType(mContext, mDatas.get(position)) == 4) {
            holder.typeIcon.setVisibility(View.GONE);
        } else {
            holder.typeIcon.setVisibility(View.VISIBLE);
            if (AppUtils.getRecordType(mContext, mDatas.get(position)) == 2) {
                holder.typeIcon.setImageResource(R.drawable.E0);
            } else if (AppUtils.getRecordType(mContext, mDatas.get(position)) == 5) {
                holder.typeIcon.setImageResource(R.drawable.F0);
            } else if (AppUtils.getRecordType(mContext, mDatas.get(position)) == 6) {
                holder.typeIcon.setImageResource(R.drawable.G0);
            } else if (AppUtils.getRecordType(mContext, mDatas.get(position)) == 7) {
                holder.typeIcon.setImageResource(R.drawable.H0);
            } else if (AppUtils.getRecordType(mContext, mDatas.get(position)) == 8) {
                holder.typeIcon.setImageResource(R.drawable.I0);
            } else if (AppUtils.getRecordType(mContext, mDatas.get(position)) == 9) {
                holder.typeIcon.setImageResource(R.drawable.J0);
            } else {
                holder.typeIcon.setVisibility(View.GONE);
            }
        }

        holder.favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current mark is read at click time and stored negated, then all rows are
                // redrawn.
                boolean mark = VideoMarkStore.isMarked(mContext, mDatas.get(position), mDevice.getDeviceId());
                VideoMarkStore.setMarked(mContext, mDevice.getDeviceId(), mDatas.get(position), !mark);
                notifyDataSetChanged();
            }
        });
		
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// Passes the position captured at bind time, which stays valid because each
					// data change rebinds all rows.
					mOnItemClickListener.onRecordItemClick(v, position);
				}
			}
		});

        // The name is built as deviceId_startMillis_channel.ext, where ext is the text after the
        // first ".". For example, "D1", 1000 s, channel 0 and "x.avi" give "D1_1000000_0.avi".
        String path = mDevice.getDeviceId() + "_" + (AppUtils.getRecordStartSeconds(mContext, mDatas.get(position)) * 1000l) + "_"
                + AppUtils.getChannelId(mContext, mDatas.get(position)) + "." + mDatas.get(position).split("\\.")[1];
        final File file = new File(ImageCache.getDownloadDir(), path);
        if (file.exists()) {
            holder.downloadLayout.setVisibility(View.VISIBLE);
            holder.downloadIcon.setImageResource(R.drawable.z0);
            holder.downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Existence is checked again on click, so a file deleted after the bind is
                        // reported as null.
                        mOnItemClickListener.onRecordDownloadClick(v, position, file.exists() ? file : null);
                    }
                }
            });
        }else if(JNat.getInstance().isDeviceInLan(mDevice.getDeviceId())&& !file.exists()
                && (mDatas.get(position).split("\\.")[1].equals("avi")
                    || mDatas.get(position).split("\\.")[1].equals("mp4")) && isSupportLANDownload) {
            // This branch is reached only when no file existed at bind time. The listener
            // therefore gets null unless the file has been created since.
            holder.downloadLayout.setVisibility(View.VISIBLE);
            holder.downloadIcon.setImageResource(R.drawable.y0);
            holder.downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onRecordDownloadClick(v, position, file.exists() ? file : null);
                    }
                }
            });
		} else {
            // Records that are neither downloaded nor LAN-downloadable avi or mp4 files show no
            // badge.
            holder.downloadLayout.setVisibility(View.GONE);
        }
	}

	@Override
	public RecordViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.n1, parent, false);
        RecordViewHolder2 vh = new RecordViewHolder2(itemView);
		return vh;
	}
	
	/**
	 * Looks up the same view ids in the n1 layout as RemoteRecordAdapter's holder.
	 */
	class RecordViewHolder2 extends RecyclerView.ViewHolder {
		public TextView nameText;
        public TextView dateText;
        public ImageView favoriteIcon;
        public RelativeLayout downloadLayout;
        public ImageView downloadIcon;
        public RelativeLayout favoriteLayout;
        public ImageView typeIcon;
		
		public RecordViewHolder2(View itemView) {
			super(itemView);
			nameText = (TextView)itemView.findViewById(R.id.F8);
            dateText = (TextView)itemView.findViewById(R.id.B9);
            favoriteIcon = (ImageView)itemView.findViewById(R.id.l4);
            downloadLayout = (RelativeLayout)itemView.findViewById(R.id.S5);
            downloadIcon = (ImageView)itemView.findViewById(R.id.z4);
            favoriteLayout = (RelativeLayout)itemView.findViewById(R.id.h6);
            typeIcon = (ImageView)itemView.findViewById(R.id.m4);
		}
	}

}
