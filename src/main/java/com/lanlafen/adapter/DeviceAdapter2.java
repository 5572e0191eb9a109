/*
 * Binds a list of DeviceInfo objects to tall cards that show name, online state, thumbnail, an
 * update badge and an unread-message badge. updateData swaps in the list and rebinds everything.
 * onCreateViewHolder sizes each card from the parent's width. onBindViewHolder reads per-device
 * state from AppPrefs and JNat and wires the card's buttons. Every button press goes, with the
 * device and its bound position, to the DeviceAdapter.OnDeviceAdapterListener set through
 * setOnDeviceAdapterListener; presses are dropped while no listener is set.
 */
package com.lanlafen.adapter;

import app.util.CommonUtils;
import app.db.AppPrefs;
import app.device.DeviceInfo;
import app.util2.AppUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlafen.core.JNat;
import com.lanlafen.widget.FullImageView;
import com.lanlafen.widget.UnreadView;
import com.x.srihome.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter2 extends RecyclerView.Adapter<DeviceAdapter2.ExpandedViewHolder> {
    Context mContext;
    LayoutInflater mInflater;
    /**
     * Starts empty, so getItemCount returns 0 before the first updateData call.
     */
    List<DeviceInfo> datas = new ArrayList<>();
    private DeviceAdapter.OnDeviceAdapterListener mOnDeviceAdapterListener;

    public DeviceAdapter2(Context context) {
        super();

        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnDeviceAdapterListener(DeviceAdapter.OnDeviceAdapterListener listener) {
        mOnDeviceAdapterListener = listener;
    }

    /**
     * The field keeps the caller's own list object, so changes the caller makes to that list later
     * show up on the next rebind.
     */
    public void updateData(List<DeviceInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ExpandedViewHolder holder, final int position) {
        final DeviceInfo device = datas.get(position);

        // Offline devices hide the online layout and the update badge and get the other state
        // icon, so only an active device can ever show the update badge.
        if (device.isActive()) {
            holder.onlineLayout.setVisibility(View.VISIBLE);
            holder.stateIcon.setImageResource(R.drawable.u);

            if (JNat.getInstance().hasDeviceUpdate()) {
                // show the update badge when the stored version is newer than the device's
                long need = JNat.getInstance().parseVersion(AppPrefs.getInstance().getLastCheckDeviceUpdateVersion(mContext, device.getDeviceId()));
                // The device version must be above 0, so a device reporting 0 never shows the
                // badge. The stored version must also reach the parsed "11.41.1" threshold,
                // however far it is ahead of the device.
                if (device.getVersion() > 0 && device.getVersion() < need && need >= JNat.getInstance().parseVersion("11.41.1")) {
                    holder.updateBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.updateBadge.setVisibility(View.GONE);
                }
            } else {
                holder.updateBadge.setVisibility(View.GONE);
            }
        } else {
            holder.onlineLayout.setVisibility(View.GONE);
            holder.stateIcon.setImageResource(R.drawable.v);
            holder.updateBadge.setVisibility(View.GONE);
        }
        // The video-call button is hidden on every bind, whatever the device state; its click
        // listener is still attached further down.
        holder.videoCallButton.setVisibility(View.GONE);
        // The badge shows when either unread count for this device id is above 0. For example, 0
        // images and 3 records shows it; only both at 0 or below hide it.
        if (AppPrefs.getInstance().getLocalImageUnreadCount(mContext, device.getDeviceId()) <= 0 && AppPrefs.getInstance().getLocalRecordUnreadCount(mContext, device.getDeviceId()) <= 0) {
            holder.messageBadge.setVisibility(View.GONE);
        } else {
            holder.messageBadge.setVisibility(View.VISIBLE);
        }

        holder.titleText.setText(device.getDeviceName());

        // Device type picks the thumbnail view mode: 4 and 13 give 1, 6 gives 2, 14 gives 3 and
        // any other type gives 0. DeviceAdapter3 and DeviceAdapter4 repeat the same mapping.
        if (device.getDeviceType() == 4 || device.getDeviceType() == 13) {
            holder.thumbnail.setViewMode(1);
        } else if (device.getDeviceType() == 6) {
            holder.thumbnail.setViewMode(2);
        } else if (device.getDeviceType() == 14) {
            holder.thumbnail.setViewMode(3);
        } else {
            holder.thumbnail.setViewMode(0);
        }

        // The cloud button is shown and wired only for devices that report supportsRecentFiles.
        if (device.supportsRecentFiles()) {
            holder.cloudButton.setVisibility(View.VISIBLE);
            holder.cloudButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnDeviceAdapterListener != null) {
                        mOnDeviceAdapterListener.onItemCloudPress(device, position);
                    }
                }
            });
        } else {
            holder.cloudButton.setVisibility(View.GONE);
        }

        // The thumbnail is reloaded by device id on every bind, so a recycled card is refreshed
        // for the device now bound to it.
        holder.thumbnail.loadCache(mContext, device.getDeviceId(), 150);
        // Each listener captures the device and position of this bind, and a rebind replaces them,
        // so a recycled card reports the device it now shows.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnDeviceAdapterListener != null) {
                    mOnDeviceAdapterListener.onItemPress(device, position);
                }
            }
        });

        holder.videoCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnDeviceAdapterListener != null) {
                    mOnDeviceAdapterListener.onItemVideoCallPress(device, position);
                }
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnDeviceAdapterListener != null) {
                    mOnDeviceAdapterListener.onItemEditPress(device, position);
                }
            }
        });
        holder.playbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnDeviceAdapterListener != null) {
                    mOnDeviceAdapterListener.onItemPlaybackPress(device, position);
                }
            }
        });
        holder.settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnDeviceAdapterListener != null) {
                    mOnDeviceAdapterListener.onItemSettingPress(device, position);
                }
            }
        });
    }

    @Override
    public ExpandedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.e1, parent, false);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        float headerHeight = mContext.getResources().getDimension(R.dimen.a);
        int width = parent.getWidth() / 2 - CommonUtils.dpToPx(mContext, 10);
        // The height is the header dimension plus a 16:9 area for half the parent width less 10dp.
        // With a 1080px parent and 10dp at 30px, (540 − 30) × 9 / 16 = 286 in integer math, which
        // is added to the header before the cast to int.
        params.height = (int) (headerHeight + width * 9 / 16);
        view.setLayoutParams(params);

        ExpandedViewHolder holder = new ExpandedViewHolder(view);
        return holder;
    }

    /**
     * Holds one card's views, looked up once per inflated layout so that binds do not search the
     * view tree again.
     */
    class ExpandedViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public UnreadView updateBadge;
        public ImageView stateIcon;
        public FullImageView thumbnail;
        public RelativeLayout cloudButton;
        public RelativeLayout editButton;
        public RelativeLayout playbackButton;
        public RelativeLayout settingButton;
        public ImageView badgeIcon;
        public RelativeLayout videoCallButton;
        public RelativeLayout onlineLayout;
        public UnreadView messageBadge;


        public ExpandedViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.d9);
            updateBadge = (UnreadView) itemView.findViewById(R.id.E9);
            stateIcon = (ImageView) itemView.findViewById(R.id.R4);
            thumbnail = (FullImageView) itemView.findViewById(R.id.i4);
            cloudButton = (RelativeLayout) itemView.findViewById(R.id.n5);
            editButton = (RelativeLayout) itemView.findViewById(R.id.p5);
            playbackButton = (RelativeLayout) itemView.findViewById(R.id.z5);
            settingButton = (RelativeLayout) itemView.findViewById(R.id.D5);
            messageBadge = (UnreadView) itemView.findViewById(R.id.C7);
            onlineLayout = (RelativeLayout) itemView.findViewById(R.id.Y6);
            badgeIcon = (ImageView) itemView.findViewById(R.id.x4);
            videoCallButton = (RelativeLayout) itemView.findViewById(R.id.i5);
        }
    }
}
