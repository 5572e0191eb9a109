/*
 * Feeds a RecyclerView with one row per BleDevice, showing each device's name and passing taps on
 * the row's bar to a registered OnItemClickListener. The list is replaced as a whole through
 * updateDatas, which triggers a full rebind.
 */
package com.lanlafen.adapter;

import app.db.BleDevice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlafen.widget.JBar;
import com.x.srihome.R;

import java.util.ArrayList;
import java.util.List;

public class BleDeviceAdapter  extends RecyclerView.Adapter<BleDeviceAdapter.BleDeviceViewHolder> {


    Context mContext;
    LayoutInflater inflater;
    /**
     * Owned by the adapter: updateDatas refills this same list in place, so the reference handed
     * out by getDatas stays current.
     */
    ArrayList<BleDevice> mDatas = new ArrayList<>();
    Handler mHandler = new Handler(Looper.getMainLooper());


    public BleDeviceAdapter(Context context) {
        super();

        mContext = context;
        inflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();


    }



    class BleDeviceViewHolder extends RecyclerView.ViewHolder {


        public JBar bar;
        public TextView label;


        public BleDeviceViewHolder(View itemView) {
            super(itemView);

            bar = (JBar)itemView.findViewById(R.id.b);
            label = (TextView)itemView.findViewById(R.id.d9);


        }



    }

    /**
     * Reads the last character of the id as a single digit, so an id ending in '7' gives 7; a
     * non-digit last character or any exception, including one from a null id, yields 0.
     */
    private int getDataAccessLevel(String deviceId) {
        int level = 0;
        try {
            level = Integer.parseInt( String.valueOf(deviceId.charAt(deviceId.length() - 1))  );
        } catch (Exception e) {
            level = 0;
        }

        return level;
    }

    /**
     * Returns the live backing list, not a copy; changing it directly is not followed by any
     * notify call.
     */
    public List<BleDevice> getDatas() {
        return mDatas;
    }

    //RecyclerView中的条目数
    @Override
    public int getItemCount() {
        if(mDatas==null)
            return 0;
        else
            return mDatas.size();

    }


    //RecyclerView的回调
    @Override
    public BleDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //解析布局

        View view = inflater.inflate(R.layout.Y0, parent,false);

        return new BleDeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BleDeviceViewHolder holder, int position) {
        final BleDevice device = mDatas.get(position);

        // Shows the name of the wrapped device object, so device.device must be non-null for every
        // entry.
        holder.label.setText(device.device.getName());

        // The listener captures the device at bind time and is replaced on each bind, so a
        // recycled holder reports the entry it was last bound to.
        holder.bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mOnItemListener!=null){
                    mOnItemListener.onItemClick(holder.itemView, device);
                }

            }
        });


    }

    public void setSelectedIndex(int index) {

        notifyDataSetChanged();

    }

    /**
     * Clears before copying, so the adapter keeps its own list and later changes to the argument
     * do not show up.
     */
    public void updateDatas(List<BleDevice> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();


    }

    private OnItemClickListener mOnItemListener;

    // 提供set方法
    public void setOnItemListener(OnItemClickListener listener) {
        mOnItemListener = listener;
    }

    // 定义内部接口
    public interface OnItemClickListener {
        void onItemClick(View itemView, BleDevice device);
    }

}
