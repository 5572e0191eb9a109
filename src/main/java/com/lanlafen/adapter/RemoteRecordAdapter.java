/*
 * Lists a device's recorded video names, showing the display name, date, favourite mark,
 * record-type icon and download badge for each. Tapping a row opens PlaybackActivity with the
 * whole name list, the tapped index and the device. Tapping the favourite area flips the mark in
 * VideoMarkStore and redraws. The download badge depends on whether a file, named from the device
 * id, start time in milliseconds, channel and extension, exists in the download directory. If it
 * does not, the badge depends on the device being on the LAN and on setLANDownloadEnable.
 */
package com.lanlafen.adapter;

import app.core.ImageCache;

import app.db.VideoMarkStore;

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

import com.lanlafen.PlaybackActivity;
import com.lanlafen.core.JNat;
import com.x.srihome.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RemoteRecordAdapter extends RecyclerView.Adapter<RemoteRecordAdapter.RecordViewHolder> {
	Context mContext;
	LayoutInflater inflater;
	ArrayList<String> mDatas = null;
	Handler mHandler = new Handler(Looper.getMainLooper());
	DeviceInfo mDevice;
	/**
	 * Stays false until setLANDownloadEnable(true). While false, the LAN download badge is never
	 * shown for records not yet downloaded.
	 */
	boolean isSupportLANDownload;

    public RemoteRecordAdapter(Context context, DeviceInfo device) {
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
	
	public interface OnRecordItemListener {
	}
	
	private OnRecordItemListener mOnItemListener;
	
	// the listener is not stored
	public void setOnItemListener(OnRecordItemListener listener) {
	}
	
	public void updateDatas(List<String> datas) {
		mDatas.clear();
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}
	
	@Override
	public void onBindViewHolder(RecordViewHolder holder, final int position) {
		// Every bind step runs inside this try. A failure, such as a name with no "." breaking the
		// extension lookup, is only printed, and the recycled row keeps whatever the earlier steps
		// or its previous item left in it.
		try {
			holder.nameText.setText(AppUtils.getDisplayName(mContext, mDatas.get(position)));
			holder.dateText.setText(AppUtils.getDateText(mDatas.get(position)));
			
			// isMarked takes the record name before the device id, while setMarked takes the
			// device id first. The order of the arguments must match each method.
			if (VideoMarkStore.isMarked(mContext, mDatas.get(position), mDevice.getDeviceId())) {
				holder.favoriteIcon.setImageResource(R.drawable.i0);
			} else {
				holder.favoriteIcon.setImageResource(R.drawable.K0);
			}
			
			holder.favoriteLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The mark is read again at click time and stored negated, then every row is
					// redrawn so the icon follows the stored value.
					boolean mark = VideoMarkStore.isMarked(mContext, mDatas.get(position), mDevice.getDeviceId());
					VideoMarkStore.setMarked(mContext, mDevice.getDeviceId(), mDatas.get(position), !mark);
					notifyDataSetChanged();
				}
			});
			
			
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Playback receives the full name list and the tapped index, not a single
					// name. The device is put as an extra, which requires DeviceInfo to be
					// Parcelable or Serializable.
					Intent i = new Intent(mContext, PlaybackActivity.class);
					i.putStringArrayListExtra("datas", mDatas);
					i.putExtra("index", position);
					i.putExtra("device", mDevice);
					mContext.startActivity(i);
				}
			});

			Log.e("qq", AppUtils.getDisplayName(mContext, mDatas.get(position)) + " type:" + AppUtils.getRecordType(mContext, mDatas.get(position)));
			// Type 4 and any type outside 2 and 5 to 9 hide the icon. Each of 2, 5, 6, 7, 8 and 9
			// picks its own drawable.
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
			if (JNat.getInstance().isDeviceInLan(mDevice.getDeviceId())) {
				Log.e("qqq", "asdddddddddddddd");
			}

			// The extension is the text after the first "." and before any second one. For device
			// "D1", start second 1000, channel 0 and name "x.mp4", the path is "D1_1000000_0.mp4".
			String path = mDevice.getDeviceId() + "_" + (AppUtils.getRecordStartSeconds(mContext, mDatas.get(position)) * 1000l) + "_"
					+ AppUtils.getChannelId(mContext, mDatas.get(position)) + "." + mDatas.get(position).split("\\.")[1];
            final File file = new File(ImageCache.getDownloadDir(), path);
            // Three cases decide the badge: an existing local file gets the z0 icon; otherwise a
            // LAN device with an avi or mp4 record and LAN download enabled gets the y0 icon;
            // otherwise the badge is hidden. Neither shown badge does anything when tapped.
            if (file.exists()) {
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.downloadIcon.setImageResource(R.drawable.z0);
                holder.downloadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // no action is bound to the download button here
                    }
                });
            }else if(JNat.getInstance().isDeviceInLan(mDevice.getDeviceId())&& !file.exists()
                    && (mDatas.get(position).split("\\.")[1].equals("avi")
                        || mDatas.get(position).split("\\.")[1].equals("mp4")) && isSupportLANDownload) {
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.downloadIcon.setImageResource(R.drawable.y0);
                holder.downloadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // no action is bound to the download button here
                    }
                });
            } else {
                holder.downloadLayout.setVisibility(View.GONE);
            }

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Uses the same n1 row layout and view ids as RemoteRecordAdapter2.
		View itemView = inflater.inflate(R.layout.n1, parent, false);
        RecordViewHolder vh = new RecordViewHolder(itemView);
		return vh;
	}
	

	class RecordViewHolder extends RecyclerView.ViewHolder {
		public TextView nameText;
		public TextView dateText;
		public ImageView favoriteIcon;
		public RelativeLayout downloadLayout;
		public ImageView downloadIcon;
		public RelativeLayout favoriteLayout;
		public ImageView typeIcon;

        public RecordViewHolder(View itemView) {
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
