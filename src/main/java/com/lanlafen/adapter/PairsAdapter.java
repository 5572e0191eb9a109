/*
 * Shows a list of paired devices supplied through updateDatas. Each row takes an icon from type, a
 * title numbered from flags, and the label. A status image depends on subType, and two subTypes
 * add a control: 0 adds a temperature text built from x and y, and 3 adds an on/off switch read
 * from x. Switch taps and settings taps are forwarded to the OnPairItemListener together with the
 * row's PairDeviceInfo.
 */
package com.lanlafen.adapter;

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

import com.lanlafen.core.DeviceCommands.PairDeviceInfo;
import com.lanlafen.widget.JBar;
import com.lanlafen.widget.JSwitch;
import com.x.srihome.R;

import java.util.ArrayList;
import java.util.List;

public class PairsAdapter extends RecyclerView.Adapter<PairsAdapter.PairViewHolder> {

    Context mContext;
    LayoutInflater inflater;
    ArrayList<PairDeviceInfo> mDatas = new ArrayList<>();
    Handler mHandler = new Handler(Looper.getMainLooper());

    public PairsAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public interface OnPairItemListener {
        void onItemSwitchClick(View v, PairDeviceInfo info);               // 点击开关
        void onItemSettingsClick(View v, PairDeviceInfo info);             // 点击设置按钮
    }

    private OnPairItemListener mOnItemListener;
    public void setOnItemListener(OnPairItemListener l) {
        this.mOnItemListener = l;
    }

    public void updateDatas(List<PairDeviceInfo> datas) {
        mDatas.clear();
        // The caller's elements are copied into this adapter's own list, so later changes to the
        // caller's list do not show until the next call. A null argument makes addAll throw.
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public PairViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.j1, viewGroup, false);
        PairViewHolder holder = new PairViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PairViewHolder holder, final int position) {
        final PairDeviceInfo info = mDatas.get(position);
        // Type 1 gets one icon and every other type value gets the other.
        if (info.type == 1)
            holder.iconImage.setImageResource(R.drawable.u);
        else
            holder.iconImage.setImageResource(R.drawable.v);

        // flags (the entry's index in its group) is zero-based, so 0 is shown with "1" after the
        // label string.
        holder.titleText.setText(mContext.getString(R.string.n) + (info.flags + 1));
        holder.nameText.setText(info.label);
        // Rows are recycled, so the value text and switch are hidden first. Each subType branch
        // then reveals only what it uses, so a reused row cannot keep another row's temperature or
        // switch.
        holder.valueText.setVisibility(View.GONE);
        holder.switchView.setVisibility(View.GONE);

        if (info.subType == 0) {
            holder.statusImage.setImageResource(R.drawable.u0);
            holder.valueText.setVisibility(View.VISIBLE);
            // x and y are joined as whole and fractional text: x 23, y 5 gives
            // "23.5℃".
            holder.valueText.setText(info.x + "." + info.y + "℃");
        }
        else if (info.subType == 1) {
            // SubTypes 1 and 2 change only the status image and show no value or switch.
            holder.statusImage.setImageResource(R.drawable.t0);
        }
        else if (info.subType == 2) {
            holder.statusImage.setImageResource(R.drawable.r0);
        }
        else if (info.subType == 3) {
            holder.statusImage.setImageResource(R.drawable.s0);
            holder.switchView.setVisibility(View.VISIBLE);
            // x 1 means on; any other value shows off.
            holder.switchView.setSwitch(info.x == 1 ? true : false);
            // The switch listener is only attached in this branch, and the switch is hidden for
            // every other subType.
            holder.switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemListener != null) {
                        mOnItemListener.onItemSwitchClick(holder.itemView, info);
                    }
                    // The switch flips locally right after the listener is notified, without
                    // waiting for any result. The listener therefore sees info.x still holding the
                    // old state.
                    holder.switchView.setSwitch(!holder.switchView.getSwitch());
                }
            });
        }
        // Every row, whatever its subType, forwards settings taps.
        holder.settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemListener != null) {
                    mOnItemListener.onItemSettingsClick(holder.itemView, info);
                }
            }
        });
    }

    class PairViewHolder extends RecyclerView.ViewHolder {
        public JBar progressBar;
        public RelativeLayout settingsLayout;
        public TextView titleText;
        public ImageView iconImage;
        public TextView nameText;
        public ImageView statusImage;
        public TextView valueText;
        public JSwitch switchView;

        public PairViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.b);
            settingsLayout = itemView.findViewById(R.id.P5);
            iconImage = itemView.findViewById(R.id.R4);
            statusImage = itemView.findViewById(R.id.S4);
            titleText = itemView.findViewById(R.id.L8);
            nameText = itemView.findViewById(R.id.d9);
            valueText = itemView.findViewById(R.id.r9);
            switchView = itemView.findViewById(R.id.p8);
        }
    }
}
