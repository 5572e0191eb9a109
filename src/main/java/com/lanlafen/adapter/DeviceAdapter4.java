/*
 * Shows devices as fixed-width cards and highlights one selected device through its background.
 * The selection is kept as a device id, which decides the background on every bind, and as a
 * position, which is used only to refresh the previously selected card. setSelectedDevice sets
 * both from outside. A thumbnail press sets them when the SelectablePressListener returns true.
 */
package com.lanlafen.adapter;

import app.util.CommonUtils;
import app.device.DeviceInfo;
import app.device.DeviceManager;
import app.util2.AppUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlafen.widget.FullImageView;
import com.x.srihome.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter4 extends RecyclerView.Adapter<DeviceAdapter4.SelectableViewHolder> {
    Context mContext;
    LayoutInflater mInflater;
    List<DeviceInfo> datas = new ArrayList<>();
    private SelectablePressListener mOnDeviceAdapterListener;

    /**
     * An empty id together with position -1 means nothing is selected.
     */
    String mSelectedDeviceID = "";
    int mSelectedPosition = -1;

    public DeviceAdapter4(Context context) {
        super();

        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnDeviceAdapterListener(SelectablePressListener listener) {
        mOnDeviceAdapterListener = listener;
    }

    public void setSelectedDevice(DeviceInfo device) {
        if (device != null) {
            mSelectedDeviceID = device.getDeviceId();
            // The position comes from DeviceManager's index, not from datas, so it points at the
            // right card only when datas follows the manager's order.
            mSelectedPosition = DeviceManager.getInstance().indexOfDevice(device.getDeviceId());
        } else {
            mSelectedDeviceID = "";
            mSelectedPosition = -1;
        }
        // A full rebind repaints both the old and the new selection, because the old position has
        // just been overwritten.
        notifyDataSetChanged();
    }

    public void updateData(List<DeviceInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SelectableViewHolder holder, final int position) {
        final DeviceInfo device = datas.get(position);

        if (device.isActive()) {
            holder.onlineMark.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.drawable.u);
        } else {
            holder.onlineMark.setVisibility(View.GONE);
            holder.statusIcon.setImageResource(R.drawable.v);
        }

        holder.titleText.setText(device.getDeviceName());

        if (device.getDeviceType() == 4 || device.getDeviceType() == 13) {
            holder.thumbnail.setViewMode(1);
        } else if (device.getDeviceType() == 6) {
            holder.thumbnail.setViewMode(2);
        } else if (device.getDeviceType() == 14) {
            holder.thumbnail.setViewMode(3);
        } else {
            holder.thumbnail.setViewMode(0);
        }

        // Matching by id rather than by position keeps the highlight on the right device after the
        // list is replaced or reordered.
        if (device.getDeviceId().equals(mSelectedDeviceID)) {
            holder.itemView.setBackgroundResource(R.drawable.f);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.e);
        }

        holder.thumbnail.loadCache(mContext, device.getDeviceId(), 100);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnDeviceAdapterListener != null) {
                    // the listener decides whether the press selects the device
                    if (mOnDeviceAdapterListener.onItemPress(device, position)) {
                        mSelectedDeviceID = device.getDeviceId();
                        // The old card is rebound with the unselected background, because
                        // mSelectedDeviceID already holds the new id. For example, with the
                        // selection at 2 and an accepted press at 5, row 2 is rebound, the
                        // position becomes 5 and this card is painted directly.
                        if (mSelectedPosition != -1) {
                            notifyItemChanged(mSelectedPosition);
                        }
                        mSelectedPosition = position;
                        holder.itemView.setBackgroundResource(R.drawable.f);
                    }
                }
            }
        });
    }

    @Override
    public SelectableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.g1, parent, false);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = CommonUtils.dpToPx(mContext, 72);
        // The card width is 72dp stretched to 16:9. At 3 pixels per dp, 216 × 16 / 9 = 384px. The
        // height stays as the layout sets it.
        params.width = width * 16 / 9;
        view.setLayoutParams(params);

        SelectableViewHolder holder = new SelectableViewHolder(view);
        return holder;
    }

    /**
     * Holds the four views that a card binds.
     */
    class SelectableViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public RelativeLayout onlineMark;
        public ImageView statusIcon;
        public FullImageView thumbnail;

        public SelectableViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.d9);
            statusIcon = (ImageView) itemView.findViewById(R.id.R4);
            thumbnail = (FullImageView) itemView.findViewById(R.id.i4);
            onlineMark = (RelativeLayout) itemView.findViewById(R.id.Y6);
        }
    }

    /**
     * Returns true when the press should make this device the selected one; false leaves the
     * selection unchanged.
     */
    public interface SelectablePressListener {
        boolean onItemPress(DeviceInfo device, int position);
    }
}
