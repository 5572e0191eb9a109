/*
 * Shows a horizontal row of month cells for the recent past and lets the user pick one.
 * MonthAdapter's list starts with two blank cells and a selectable title cell at index 2. These
 * are followed by month cells from the current month backwards, then three blank cells. Months on
 * or after the month of a cutoff, given in days, are selectable; the others are grey and ignore
 * taps. A tap on a selectable cell moves the single selected index and reports the year and month
 * to the MonthSelectListener, using 0, 0 for the title cell.
 */
package com.lanlafen.widget;

import app.util.CommonUtils;
import app.util2.AppUtils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.x.srihome.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CloudMonthView extends RecyclerView {
    GridLayoutManager mGridLayoutManager;
    MonthAdapter mAdapter;
    private MonthSelectListener mOnItemListener;

    public CloudMonthView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mGridLayoutManager = new GridLayoutManager(context, 1);
        mGridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        setLayoutManager(mGridLayoutManager);
        addItemDecoration(new SpacingDecoration());
        mAdapter = new MonthAdapter(context);
        setAdapter(mAdapter);
        // Index 2 is the title cell, so the view starts with it selected; nothing is reported to
        // the listener here.
        mAdapter.setSelectedPosition(2);
        scrollToPosition(0);
    }

    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int pos = parent.getChildAdapterPosition(view);
            outRect.top = CommonUtils.dpToPx(getContext(), 4);
            outRect.left = CommonUtils.dpToPx(getContext(), 6);
            outRect.bottom = CommonUtils.dpToPx(getContext(), 5);
        }
    }

    /**
     * kind 1 marks a blank or labelled cell and kind 0 a month cell. Only cells with selectable
     * set respond to taps.
     */
    private class MonthItem {
        public int year;
        public int month;
        public boolean selectable = false;
        public int kind = 1;
        public String label = "";

        public MonthItem() {

        }

        public MonthItem(String label) {
            this.label = label;
        }
    }

    private class MonthAdapter extends RecyclerView.Adapter {
        Context context;
        LayoutInflater inflater;
        List items = new ArrayList<MonthItem>();
        int type = 1;
        int selectedPosition = 0;

        public MonthAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            // With 360 days, the selectable cutoff equals the month where the list ends, so every
            // month cell built here is selectable.
            buildRecentMonths(360);
        }

        public void bindMonthView(final MonthViewHolder holder, final int position) {
            MonthItem item = (MonthItem) items.get(position);

            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

            // Month cells and the selectable title are 80dp wide; blank cells are 50dp.
            if(item.selectable||item.kind!=1) {
                layoutParams.width = CommonUtils.dpToPx(context, 80);
            }else {
                layoutParams.width = CommonUtils.dpToPx(context, 50);
            }
            holder.itemView.setLayoutParams(layoutParams);

            if (item.selectable) {
                if (position == selectedPosition) {
                    holder.textView.setTextColor(0xff159FE7);
                } else {
                    holder.textView.setTextColor(0xff212121);
                }
            } else {
                // Non-selectable cells are drawn grey whether or not they sit at selectedPosition.
                holder.textView.setTextColor(0xff999999);
            }

            if(item.kind == 1){
                holder.textView.setText(item.label);
            }else{
                // Month cells show an unpadded "year/month" label, for example "yyyy/3".
                holder.textView.setText(item.year+"/"+item.month);
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MonthItem item2 = (MonthItem) items.get(position);
                    if(item2.selectable) {
                        setSelectedPosition(position);
                        if (mOnItemListener != null) {
                            // Position 2 is the title cell, which has no year or month of its own,
                            // so it is reported as 0, 0.
                            if(position == 2){
                                mOnItemListener.onItemSelected(v, 0,0);
                            }else {
                                mOnItemListener.onItemSelected(v, item2.year, item2.month);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            MonthItem item = (MonthItem) items.get(viewType);

            View view = inflater.inflate(R.layout.a1, parent, false);

            return new MonthViewHolder(view);
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }


        // Lists up to 24 months back from the current one; months within the given day range are selectable.
        public void buildRecentMonths(long days) {
            this.items.clear();
            this.items.add(new MonthItem());
            this.items.add(new MonthItem());
            // The title's text comes from a string resource; it is the only labelled cell with
            // selectable set.
            MonthItem title = new MonthItem(CloudMonthView.this.getContext().getString(R.string.L3));
            title.selectable = true;
            this.items.add(title);

            Calendar calendar = Calendar.getInstance();

            int begin_year = calendar.get(Calendar.YEAR);
            int begin_month = calendar.get(Calendar.MONTH)+1;

            Log.e("qqq", begin_year+" "+begin_month+" "+calendar.getTime());

            // days is a long, so the product is computed in long arithmetic. The year and month of
            // that instant are the selectable cutoff.
            calendar.setTimeInMillis(System.currentTimeMillis() - days * 86400 * 1000);

            int s_begin_year = calendar.get(Calendar.YEAR);
            int s_begin_month = calendar.get(Calendar.MONTH)+1;

            Log.e("qqq", s_begin_year+" "+s_begin_month+" "+calendar.getTime());

            // The 1000l literal makes the product long, since 31,104,000,000 milliseconds does not
            // fit in an int. This instant's month is where the list stops.
            calendar.setTimeInMillis(System.currentTimeMillis() - 360 * 86400 * 1000l);

            int s_end_year = calendar.get(Calendar.YEAR);
            int s_end_month = calendar.get(Calendar.MONTH)+1;

            Log.e("qqq", s_end_year+" "+s_end_month+" "+calendar.getTime());

            int tp_year = begin_year;
            int tp_month = begin_month;

            // Caps the loop at 24 iterations, which is at most 25 month cells counting the final
            // one added before the break.
            int months = 24;

            while(months > 0){
                months--;

                MonthItem item;
                item = new MonthItem();
                item.year = tp_year;
                item.month = tp_month;
                item.kind = 0;

                // Encodes year and month as a single increasing number, year*12+month, so months
                // compare in order. Month 5 of year Y gives Y*12+5.
                int v1 = tp_year*12+tp_month;
                int v2 = s_begin_year*12+s_begin_month;

                if(v1>=v2){
                    item.selectable = true;
                }

                items.add(item);
                Log.e("qqq", "ss "+tp_year+" "+tp_month+" "+item.selectable);

                --tp_month;

                // Passing below January moves to December of the previous year, unless the end
                // year has been reached.
                if (tp_month == 0) {
                    if (tp_year != s_end_year) {
                        tp_year--;
                        tp_month = 12;
                    } else {
                        tp_month = 1;
                    }
                }

                // When the countdown reaches the end month, that month is added as the last cell
                // and the loop stops. For example, with current month 5 of Y and an end month of 5
                // in Y-1, the cells run from Y/5 back to Y-1/5: 13 months.
                if(tp_year!=s_end_year||tp_month!=s_end_month){
                    continue;
                }

                item = new MonthItem();
                item.year = tp_year;
                item.month = tp_month;
                item.kind = 0;

                int v11 = tp_year*12+tp_month;

                if(v11>=v2){
                    item.selectable = true;
                }

                items.add(item);
                Log.e("qqq", "ss "+tp_year+" "+tp_month+" "+item.selectable);

                break;
            }

            
            // Three trailing blank cells follow the months; they are not selectable, so taps on
            // them do nothing.
            items.add(new MonthItem());
            items.add(new MonthItem());
            items.add(new MonthItem());
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class MonthViewHolder extends RecyclerView.ViewHolder {

            public TextView textView;

            public MonthViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.d9);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMonthView((MonthViewHolder) holder, position);
        }
    }

    public interface MonthSelectListener {
        void onItemSelected(View v, int year, int month);
    }

    public void setOnItemListener(MonthSelectListener listener) {
        this.mOnItemListener = listener;
    }
}
