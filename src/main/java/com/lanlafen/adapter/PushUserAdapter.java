/*
 * Shows a list of user id strings, each as an "ID:" row, and reports row taps to one listener
 * along with the row position. updateDatas copies the given list into the adapter's own list and
 * redraws every row. setSelectedIndex only triggers a redraw.
 */
package com.lanlafen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.x.srihome.R;

import java.util.ArrayList;
import java.util.List;

public class PushUserAdapter extends RecyclerView.Adapter<PushUserAdapter.UserViewHolder> {
	Context mContext;
	LayoutInflater inflater;
	ArrayList<String> mDatas = null;
	Handler mHandler = new Handler(Looper.getMainLooper());
	
	public PushUserAdapter(Context context) {
		mContext = context;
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

	public interface OnUserItemListener {
		public void onUserItemClick(View view, int position);
	}
	
	private OnUserItemListener mOnItemListener;
	
	public void setOnItemListener(OnUserItemListener listener) {
		mOnItemListener = listener;
	}
	
	public void setSelectedIndex(int index) {
		notifyDataSetChanged();
	}
	
	/**
	 * The caller's list is copied, so later changes to it do not show until the next call. A null
	 * argument makes addAll throw after the old rows are already cleared.
	 */
	public void updateDatas(List<String> datas) {
		mDatas.clear();
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}
	
	@Override
	public void onBindViewHolder(UserViewHolder holder, final int position) {
		// The colour is set on every bind because view holders are reused between rows.
		holder.idText.setTextColor(Color.BLACK);
		holder.idText.setText("ID:" + mDatas.get(position));
		// The listener receives the position captured at this bind. It stays correct only because
		// every data change here calls notifyDataSetChanged, which rebinds all rows.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemListener != null) {
					mOnItemListener.onUserItemClick(v, position);
				}
			}
		});
	}

	@Override
	public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.m1, parent, false);
		UserViewHolder vh = new UserViewHolder(itemView);
		return vh;
	}

	class UserViewHolder extends RecyclerView.ViewHolder {
		public TextView idText;
		public RelativeLayout itemLayout;

		public UserViewHolder(View itemView) {
			super(itemView);
			idText = (TextView)itemView.findViewById(R.id.F8);
			itemLayout = (RelativeLayout)itemView.findViewById(R.id.P5);
		}
	}
}
