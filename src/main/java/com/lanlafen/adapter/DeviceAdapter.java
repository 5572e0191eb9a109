/*
 * Lists devices as cards, one per DeviceInfo in the list set by updateData, each sized to a 16:9
 * picture plus a fixed dimension. Binding sets the online state, an update badge, an unread badge,
 * the name, a thumbnail mode chosen by device type and the cached thumbnail, then wires the card's
 * buttons. Every tap goes to a single optional OnDeviceAdapterListener with the device and its
 * position at bind time.
 */
package com.lanlafen.adapter;

import app.device.DeviceInfo;
import app.db.AppPrefs;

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

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {


    Context mContext;
    LayoutInflater mInflater;

    /**
     * Starts empty and is replaced, not copied, by updateData; it must not be null, since
     * getItemCount reads its size.
     */
    List<DeviceInfo> datas = new ArrayList<>();

    public DeviceAdapter(Context context) {
        super();

        mContext = context;
        mInflater = LayoutInflater.from(context);

    }


    class DeviceViewHolder extends RecyclerView.ViewHolder {


        public FullImageView thumbnail;
        public TextView nameText;
        public UnreadView unreadBadge;
        public ImageView statusIcon;
        public RelativeLayout cloudButton;
        public RelativeLayout playbackButton;
        public RelativeLayout settingButton;
        public RelativeLayout onlineOverlay;
        public RelativeLayout videoCallButton;
        public UnreadView callBadge;
        public RelativeLayout editButton;



        public DeviceViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView)itemView.findViewById(R.id.d9);
            unreadBadge = (UnreadView)itemView.findViewById(R.id.E9);
            statusIcon = (ImageView)itemView.findViewById(R.id.R4);
            thumbnail = (FullImageView)itemView.findViewById(R.id.i4);
            cloudButton = (RelativeLayout)itemView.findViewById(R.id.n5);
            playbackButton = (RelativeLayout)itemView.findViewById(R.id.z5);
            editButton = (RelativeLayout)itemView.findViewById(R.id.p5);
            settingButton = (RelativeLayout)itemView.findViewById(R.id.D5);
            callBadge = (UnreadView)itemView.findViewById(R.id.C7);
            onlineOverlay = (RelativeLayout)itemView.findViewById(R.id.Y6);
            videoCallButton = (RelativeLayout)itemView.findViewById(R.id.i5);
        }

    }

    @Override
    public int getItemCount() {

        return this.datas.size();
    }



    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //解析布局

        View view = mInflater.inflate(R.layout.d1, parent,false);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Width times 9 / 16 in integer math plus a dimension resource: a 1080 px list with a 48.0
        // px dimension gives 607 + 48 = 655 px.
        params.height = (int)(parent.getWidth() * 9 / 16 + mContext.getResources().getDimension(R.dimen.a));
        view.setLayoutParams(params);

        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {

        final DeviceInfo device = datas.get(position);

        // Active devices show the overlay and one status icon; inactive ones hide the overlay and
        // the update badge.
        if (device.isActive()) {
            holder.onlineOverlay.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.drawable.u);

            if (JNat.getInstance().hasDeviceUpdate()) {
                // Latest version recorded for this device in AppPrefs, turned into a comparable
                // number by JNat.
                long latestVersion = JNat.getInstance().parseVersion(AppPrefs.getInstance().getLastCheckDeviceUpdateVersion(mContext, device.getDeviceId()));
                // The badge needs a positive device version older than the recorded latest, and
                // the latest must be at least the fixed minimum version; a device version of 0
                // never shows it.
                if (device.getVersion() > 0 && device.getVersion() < latestVersion && latestVersion >= JNat.getInstance().parseVersion("11.41.1")) {
                    holder.unreadBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.unreadBadge.setVisibility(View.GONE);
                }
            } else {
                holder.unreadBadge.setVisibility(View.GONE);
            }
        } else {
            holder.onlineOverlay.setVisibility(View.GONE);
            holder.statusIcon.setImageResource(R.drawable.v);
            holder.unreadBadge.setVisibility(View.GONE);
        }


        // Hidden on every bind, though its click listener is still attached below.
        holder.videoCallButton.setVisibility(View.GONE);
        // Shown when either the local record count or the local image unread count for this device
        // is above zero.
        holder.callBadge.setVisibility(
                AppPrefs.getInstance().getLocalRecordUnreadCount(mContext, device.getDeviceId()) > 0 ||
                AppPrefs.getInstance().getLocalImageUnreadCount(mContext, device.getDeviceId()) > 0 ?
                View.VISIBLE : View.GONE);
        holder.nameText.setText(device.getDeviceName());

        // Picks the thumbnail view mode from the device type: 4 and 13 give 1, 6 gives 2, 14 gives
        // 3, and any other type gives 0.
        if (device.getDeviceType() == 4 || device.getDeviceType() == 13) {
            holder.thumbnail.setViewMode(1);
        } else if (device.getDeviceType() == 6) {
            holder.thumbnail.setViewMode(2);
        } else if (device.getDeviceType() == 14) {
            holder.thumbnail.setViewMode(3);
        } else {
            holder.thumbnail.setViewMode(0);
        }

        // Reloads the cached picture for this device id on every bind.
        holder.thumbnail.loadCache(mContext, device.getDeviceId(), 300);
        // The listeners capture the device and the position at bind time; updateData rebinds all
        // rows, so they stay in step after a list change made through it.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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

        // Only devices supporting recent files get a visible cloud button with a listener; for
        // others it is hidden, and any listener from an earlier bind stays attached but cannot be
        // reached.
        if (device.supportsRecentFiles()) {
            holder.cloudButton.setVisibility(View.VISIBLE);
            holder.cloudButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mOnDeviceAdapterListener != null) {
                        mOnDeviceAdapterListener.onItemCloudPress(device, position);
                    }

                }
            });

        } else {
            holder.cloudButton.setVisibility(View.GONE);
        }




        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mOnDeviceAdapterListener != null) {
                    mOnDeviceAdapterListener.onItemEditPress(device, position);
                }

            }
        });

        holder.playbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mOnDeviceAdapterListener != null) {
                    mOnDeviceAdapterListener.onItemPlaybackPress(device, position);
                }

            }
        });

        holder.settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mOnDeviceAdapterListener != null) {
                    mOnDeviceAdapterListener.onItemSettingPress(device, position);
                }

            }
        });


    }

    /**
     * Keeps the caller's list reference, so later changes to that list appear on the next bind;
     * the full notify rebinds every row.
     */
    public void updateData(List<DeviceInfo> datas) {

        this.datas = datas;


        notifyDataSetChanged();
    }

    /**
     * Optional; each button callback checks for null, so taps do nothing until a listener is set.
     */
    private OnDeviceAdapterListener mOnDeviceAdapterListener;

    // 提供set方法
    public void setOnDeviceAdapterListener(OnDeviceAdapterListener listener) {
        mOnDeviceAdapterListener = listener;
    }

    // 定义内部接口
    public interface OnDeviceAdapterListener {

        /**
         * Each callback receives the bound device and its adapter position from the last bind.
         */
        void onItemPress(DeviceInfo device, int position);

        void onItemVideoCallPress(DeviceInfo device, int position);

        void onItemCloudPress(DeviceInfo device, int position);

        void onItemEditPress(DeviceInfo device, int position);

        void onItemPlaybackPress(DeviceInfo device, int position);

        void onItemSettingPress(DeviceInfo device, int position);
    }



}
