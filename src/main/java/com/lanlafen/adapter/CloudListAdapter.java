/*
 * Feeds a RecyclerView with cloud recordings kept in mDatas, which updateDatas refills. Each bind
 * shows the start time in the phone's own time format and the AI tip, and gives the row at
 * selectedIndex a highlight colour. A tap on a row moves the selection to it and then tells
 * OnItemListener. A long press or a tap on the more icon only tells the listener and leaves the
 * selection alone.
 */
package com.lanlafen.adapter;

import app.device.CloudVideoItem;
import app.device.DeviceInfo;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.x.srihome.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One row per cloud recording of the chosen day or search: start time, AI tag and a "more" button.
 * The row at the selected index is the one playing and is highlighted.
 */
public class CloudListAdapter extends RecyclerView.Adapter<CloudListAdapter.CloudVideoHolder> {

    Context mContext;
    LayoutInflater inflater;
    DeviceInfo mDevice;
    /**
     * The adapter's own list. updateDatas copies the elements into it, so later changes to the
     * caller's list don't show until updateDatas runs again.
     */
    List<CloudVideoItem> mDatas = new ArrayList<>();
    /**
     * Not checked against the list size, so a value outside 0..size-1 highlights no row. It starts
     * at 0, so the first row is highlighted before any tap.
     */
    int selectedIndex = 0;
    /**
     * May stay null; each click handler checks it before calling.
     */
    OnItemListener mOnItemListener;

    public interface OnItemListener {
        void onItemClick(View view, CloudVideoItem file);

        void onItemLongClick(View view, CloudVideoItem file);

        void onItemMoreClick(View view, CloudVideoItem file);
    }

    public CloudListAdapter(Context context, DeviceInfo device) {
        super();
        mContext = context;
        mDevice = device;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemListener(OnItemListener listener) {
        mOnItemListener = listener;
    }

    /**
     * Null clears the list.
     */
    public void updateDatas(List<CloudVideoItem> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // A full rebind is needed because two rows change colour: the one that was highlighted and
        // the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public CloudVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_cloud_video, parent, false);
        return new CloudVideoHolder(view);
    }

    @Override
    public void onBindViewHolder(CloudVideoHolder holder, int position) {
        final CloudVideoItem item = mDatas.get(position);
        long time = item.getTimestamp();
        // names carry seconds, as in CloudFileSet.CloudFile.getLabel
        if (time < 100000000000L) {
            time *= 1000;
        }
        holder.textTime.setText(DateFormat.getTimeFormat(mContext).format(new Date(time)));
        holder.textTip.setText(item.aiTip == null ? "" : item.aiTip);
        holder.itemView.setBackgroundColor(position == selectedIndex ? 0xFFE3EEFD : 0xFFFFFFFF);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so a row that has moved since it was bound
                // selects where it is now. It may be -1, in which case no row is highlighted. The
                // listener still gets the item captured at bind time.
                setSelectedIndex(holder.getAdapterPosition());
                if (mOnItemListener != null) {
                    mOnItemListener.onItemClick(view, item);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnItemListener != null) {
                    mOnItemListener.onItemLongClick(view, item);
                }
                // Returning true consumes the long press, so no tap is delivered after it.
                return true;
            }
        });
        holder.imageMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemListener != null) {
                    mOnItemListener.onItemMoreClick(view, item);
                }
            }
        });
    }

    /**
     * Looks up the three child views once per inflated row, so later binds don't search the layout
     * again.
     */
    class CloudVideoHolder extends RecyclerView.ViewHolder {
        public TextView textTime;
        public TextView textTip;
        public ImageView imageMore;

        public CloudVideoHolder(View itemView) {
            super(itemView);
            textTime = (TextView) itemView.findViewById(R.id.text_time);
            textTip = (TextView) itemView.findViewById(R.id.text_tip);
            imageMore = (ImageView) itemView.findViewById(R.id.image_more);
        }
    }
}
