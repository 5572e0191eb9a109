/*
 * Shows devices as compact rows of name, id and thumbnail, and marks the devices found in a
 * PresetSlots panel. updateData reorders the given list in place before rebinding. setDevicePanel
 * swaps the panel and rebinds, so the marks follow it. A press anywhere on a row goes to the
 * single-method ItemPressListener with the device and its bound position.
 */
package com.lanlafen.adapter;

import app.db.PresetSlots;
import app.device.DeviceInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlafen.widget.FullImageView;
import com.x.srihome.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceAdapter3 extends RecyclerView.Adapter<DeviceAdapter3.CompactViewHolder> {
    Context mContext;
    LayoutInflater mInflater;
    List<DeviceInfo> datas = new ArrayList<>();
    /**
     * Until setDevicePanel is called, the marks come from this freshly constructed panel.
     */
    PresetSlots mDevicePanel = new PresetSlots();
    private ItemPressListener mOnDeviceAdapterListener;

    public DeviceAdapter3(Context context) {
        super();

        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setDevicePanel(PresetSlots panel) {
        mDevicePanel = panel;
        notifyDataSetChanged();
    }

    public void setOnDeviceAdapterListener(ItemPressListener listener) {
        mOnDeviceAdapterListener = listener;
    }

    public void updateData(List<DeviceInfo> datas) {
        // The sort below runs on this same list object, so the caller's list is reordered too.
        this.datas = datas;
        // single-video devices first; among those, online devices first
        Collections.sort(datas, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                return compareByVideoType((DeviceInfo) o1, (DeviceInfo) o2);
            }

            // Collections.sort is stable, so tied devices keep their input order. Non-single-video
            // devices all tie with each other, and so do single-video devices with the same online
            // state. For example, [A type 17 online, B type 1 offline, C type 2 online] sorts to
            // [C, B, A].
            public int compareByVideoType(DeviceInfo first, DeviceInfo second) {
                if (IsSingleVideoType(first.getDeviceType()) && !IsSingleVideoType(second.getDeviceType()))
                    return -1;
                if (!IsSingleVideoType(first.getDeviceType()) && IsSingleVideoType(second.getDeviceType()))
                    return 1;
                if (IsSingleVideoType(first.getDeviceType()) && IsSingleVideoType(second.getDeviceType())) {
                    if (first.isActive() && !second.isActive())
                        return -1;
                    if (!first.isActive() && second.isActive())
                        return 1;
                    return 0;
                }
                return 0;
            }

        });
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CompactViewHolder holder, final int position) {
        final DeviceInfo device = datas.get(position);

        holder.titleText.setText(device.getDeviceName());
        holder.deviceIdText.setText(device.getDeviceId());

        if (device.getDeviceType() == 4 || device.getDeviceType() == 13) {
            holder.thumbnail.setViewMode(1);
        } else if (device.getDeviceType() == 6) {
            holder.thumbnail.setViewMode(2);
        } else if (device.getDeviceType() == 14) {
            holder.thumbnail.setViewMode(3);
        } else {
            holder.thumbnail.setViewMode(0);
        }

        holder.thumbnail.loadCache(mContext, device.getDeviceId(), 100);

        // Here the whole row takes the press, not only the thumbnail.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnDeviceAdapterListener != null) {
                    mOnDeviceAdapterListener.onItemPress(device, position);
                }
            }
        });

        // An index of -1 means the device id is not in the panel; any other index shows the
        // selected mark.
        if (mDevicePanel.indexOf(device.getDeviceId()) != -1) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }
    }

    @Override
    public CompactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.f1, parent, false);

        CompactViewHolder holder = new CompactViewHolder(view);
        return holder;
    }

    /**
     * Returns false for the seven codes 17, 18, 13, 4, 6, 14 and 16, and true for every other
     * code, including codes not listed anywhere.
     */
    private boolean IsSingleVideoType(int code) {
        if (code == 17 || code == 18 || code == 13 || code == 4 || code == 6 || code == 14 || code == 16)
            return false;
        else {
            return true;
        }
    }

    /**
     * Holds the four views that one row binds.
     */
    class CompactViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView deviceIdText;
        public ImageView selectedMark;
        public FullImageView thumbnail;

        public CompactViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.d9);
            deviceIdText = (TextView) itemView.findViewById(R.id.T8);
            thumbnail = (FullImageView) itemView.findViewById(R.id.i4);
            selectedMark = (ImageView) itemView.findViewById(R.id.Q4);
        }
    }

    public interface ItemPressListener {
        void onItemPress(DeviceInfo device, int position);
    }
}
