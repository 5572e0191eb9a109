/*
 * Shows a single horizontal row of date cells and lets the user pick one day. A DateAdapter holds
 * the cells in display order: blank padding cells, month or year label cells, and day cells. It
 * lists either the last 30 days ending today (recent mode) or every day of one month (month mode).
 * The adapter keeps one selected index and redraws every cell when it changes. Each mode method
 * rebuilds the list, looks up a date's index, selects it and scrolls to a position. Dates are
 * matched in unpadded "y-m-d" form but reported to the DateSelectListener zero-padded as
 * "yyyy-MM-dd".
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

public class CloudDateView extends RecyclerView {
    GridLayoutManager mGridLayoutManager;
    DateAdapter mAdapter;
    private DateSelectListener mOnItemListener;

    public CloudDateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // A grid with span 1 in horizontal orientation lays the cells out as one row that scrolls
        // sideways.
        mGridLayoutManager = new GridLayoutManager(context, 1);
        mGridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        setLayoutManager(mGridLayoutManager);
        addItemDecoration(new SpacingDecoration());
        mAdapter = new DateAdapter(context);
        setAdapter(mAdapter);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives the 1-based month stored in DateItem.
        int month = calendar.get(Calendar.MONTH)+1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The key is built without zero padding, matching the string findPositionByDate compares
        // against. Today is always the first day added to the recent list, so this finds today's
        // cell.
        int dp = mAdapter.findPositionByDate(year+"-"+month+"-"+day);
        mAdapter.setSelectedPosition(dp);
        scrollToPosition(dp);
    }

    public String getSelectedDate() {
        // Returns the selected day zero-padded as "yyyy-MM-dd". It reads the adapter's current
        // selection, not any date passed to a mode method.
        return mAdapter.getSelectedDate2();
    }

    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int pos = parent.getChildAdapterPosition(view);
            // Each cell gets 4dp above, 6dp on its left and 5dp below, so adjacent cells are
            // separated by 6dp.
            outRect.top = CommonUtils.dpToPx(getContext(), 4);
            outRect.left = CommonUtils.dpToPx(getContext(), 6);
            outRect.bottom = CommonUtils.dpToPx(getContext(), 5);
        }
    }

    /**
     * kind 1 marks a non-date cell, either blank padding (empty label) or a label such as a month
     * or year. setDate switches it to kind 0, a selectable day. Non-date cells keep year, month
     * and day at 0.
     */
    private class DateItem {
        public int year;
        public int month;
        public int day;
        public int kind = 1;
        public String label = "";

        public DateItem() {

        }

        public void setDate(int year, int month, int day) {
            kind = 0;
            this.year = year;
            this.month = month;
            this.day = day;;
        }

        public DateItem(String label) {
            this.label = label;
        }
    }


    private class DateAdapter extends RecyclerView.Adapter {
        Context context;
        LayoutInflater inflater;
        /**
         * Holds DateItem objects in the order they are drawn; selectedPosition is an index into
         * this list.
         */
        List items = new ArrayList<DateItem>();
        int type = 1;
        int selectedPosition = 0;

        public DateAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            buildRecentDays();
        }

        /**
         * Takes a 1-based month. February gets 29 days whenever the year is divisible by 4 and 28
         * otherwise; any month not listed returns 30.
         */
        private int daysInMonth(int year, int month) {
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    return 31;
                case 2:
                    if (year % 4 == 0) return 29;
                    return 28;
                default:
                    return 30;
            }
        }

        public String getSelectedDate2() {
            DateItem item = (DateItem) items.get(selectedPosition);

            // Pads single digits with a leading zero, so month 3 and day 7 give "yyyy-03-07". If
            // the selection is a non-date cell, its fields are 0.
            String month = item.month>=10?String.valueOf(item.month):"0"+String.valueOf(item.month);
            String day = item.day>=10?String.valueOf(item.day):"0"+String.valueOf(item.day);

            return item.year + "-" + month + "-" + day;
        }

        /**
         * Does a linear scan comparing unpadded "y-m-d" strings and returns the first match. If
         * nothing matches, it returns the index of the last day cell (kind 0) in the list, or 0 if
         * there are no day cells. In recent mode that fallback is today.
         */
        public int findPositionByDate(String date) {

            int last = 0;
            for (int i = 0; i < items.size(); i++) {
                DateItem item = (DateItem) items.get(i);
                if (item.kind == 0) {
                    last = i;
                }
                if ((item.year + "-" + item.month + "-" + item.day).equals(date)) {
                    return i;
                }
            }

            return last;
        }

        public void bindDayView(final DateViewHolder holder, final int position) {
            final DateItem item = (DateItem) items.get(position);
            // Non-date cells show their label in orange; blank padding cells show empty text.
            if(item.kind==1){
                holder.textView.setTextColor(0xffFF6600);
                holder.textView.setText(item.label);
            }else {
                if (position == selectedPosition) {
                    holder.textView.setTextColor(0xff159FE7);
                } else {
                    holder.textView.setTextColor(0xff212121);
                }
                // Day cells show an unpadded "m-d", for example "3-7"; only the cell at
                // selectedPosition is drawn in blue.
                holder.textView.setText(item.month + "-" + item.day);
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up again by the bound position at click time. Taps on
                    // non-date cells are ignored.
                    DateItem item2 = (DateItem) items.get(position);
                    if(item2.kind==0) {
                        // Selection moves before the listener is called, so getSelectedDate
                        // already returns the tapped day inside the callback.
                        setSelectedPosition(position);
                        if (mOnItemListener != null) {

                            String month = item2.month >= 10 ? String.valueOf(item2.month) : "0" + String.valueOf(item2.month);
                            String day = item2.day >= 10 ? String.valueOf(item2.day) : "0" + String.valueOf(item2.day);

                            mOnItemListener.onItemSelected(v, item2.year + "-" + month + "-" + day);
                        }
                    }
                }
            });
        }

        @Override
        public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = inflater.inflate(R.layout.a1, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Every cell is given a fixed width of 50dp regardless of its content.
            params.width = CommonUtils.dpToPx(context, 50);
            return new DateViewHolder(view);
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
            // notifyDataSetChanged rebinds every cell, which clears the old highlight and draws
            // the new one.
            notifyDataSetChanged();
        }

        /**
         * Produces 2 blank cells, a year label, one cell per day, then 3 blank cells. For example,
         * a 30-day month gives 36 items with day 1 at index 3.
         */
        public void buildMonth(int year, int month) {
            this.items.clear();
            items.add(new DateItem());
            items.add(new DateItem());
            items.add(new DateItem(""+year));
            int daysOfMonth = daysInMonth(year, month);

            for(int i=1;i<=daysOfMonth;i++){
                DateItem item = new DateItem();
                item.setDate(year, month, i);
                items.add(item);
            }

            items.add(new DateItem());
            items.add(new DateItem());
            items.add(new DateItem());
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class DateViewHolder extends RecyclerView.ViewHolder {

            public TextView textView;

            public DateViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.d9);
            }
        }

        // Builds the last 30 days up to today, spilling into the previous month if needed.
        public void buildRecentDays() {
            this.items.clear();
            items.add(new DateItem());
            items.add(new DateItem());

            Calendar calendar = Calendar.getInstance();

            int oyear = calendar.get(Calendar.YEAR);
            // omonth is zero-based, so as a 1-based number it names the previous month.
            int omonth = calendar.get(Calendar.MONTH);
            int twoday = calendar.get(Calendar.DAY_OF_MONTH);

            int daysOfMonth = daysInMonth(oyear, omonth+1);

            int year = oyear;
            int month = omonth;
            // For January (0), the previous month is December of the previous year.
            if(month == 0){
                month = 12;
                year--;
            }

            int daysOfMonth2 = daysInMonth(year, month);

            List left = new ArrayList();

            // left collects current-month days from today down to day 1, capped at 30. For a day
            // of 31, it holds days 31 down to 2 and nothing is taken from the previous month.
            int day = twoday;
            // tday starts at the last day of the previous month; count tracks the total number of
            // days gathered so far.
            int tday = daysOfMonth2;
            int rday = omonth+1;
            int count = 0;
            while(true){
                if(day>0){
                    DateItem item = new DateItem();
                    item.setDate(oyear, rday, day);
                    left.add(item);
                    count++;
                    day--;
                }else {
                    break;
                }
                if(left.size()>=30){
                    break;
                }
            }

            List right = new ArrayList();
            // right tops the list up from the previous month's last day downward until 30 days are
            // gathered. For example, if today is day 5 and the previous month has 28 days, left
            // holds days 5 to 1 and right holds days 28 down to 4 (25 days), for 30 in total.
            while(true){
                if(count>=30){
                    break;
                }
                if(tday<=0){
                    break;
                }
                DateItem item = new DateItem();
                item.setDate(year, month, tday);
                right.add(item);
                count++;
                tday--;
            }

            int size = right.size();
            if(size>0){
                // The previous month's label is added only when that month contributes days.
                items.add(new DateItem(month+"月"));
            }

            // right and left were filled in descending order; walking them backwards adds the days
            // in ascending order.
            for(int i=size;i>0;i--){
                items.add(right.get(i-1));
            }

            int size2 = left.size();
            // A blank cell separates the previous month's days from the current month's label.
            items.add(new DateItem());

            items.add(new DateItem(rday + "月"));

            for(int i=size2;i>0;i--){
                items.add(left.get(i-1));
            }
            
            items.add(new DateItem());
            items.add(new DateItem());
            items.add(new DateItem());
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindDayView((DateViewHolder) holder, position);
        }
    }

    public interface DateSelectListener {
        void onItemSelected(View v, String date);
    }

    public void setOnItemListener(DateSelectListener listener) {
        this.mOnItemListener = listener;
    }

    public void setShowMonthMode(int year, int month, int day){
        mAdapter.buildMonth(year, month);

        // Selects the requested day if it is in the list; otherwise findPositionByDate falls back
        // to the month's last day.
        int dp = mAdapter.findPositionByDate(year + "-" + month + "-" + day);
        mAdapter.setSelectedPosition(dp);
        scrollToPosition(dp);

        String months = month >= 10 ? String.valueOf(month) : "0" + String.valueOf(month);
        String days = day >= 10 ? String.valueOf(day) : "0" + String.valueOf(day);

        if (mOnItemListener != null) {
            // The listener receives a null view and the requested date zero-padded, not the date
            // of the cell that was selected.
            mOnItemListener.onItemSelected(null, year + "-" + months + "-" + days);
        }
    }

    public void setShowRecentMode(){
        mAdapter.buildRecentDays();
        Calendar calendar = Calendar.getInstance();

        int oyear = calendar.get(Calendar.YEAR);
        int omonth = calendar.get(Calendar.MONTH)+1;
        int twoday = calendar.get(Calendar.DAY_OF_MONTH);
        int dp = mAdapter.findPositionByDate(oyear + "-" + omonth + "-" + twoday);
        mAdapter.setSelectedPosition(dp);
        // Scrolls to the last index so the trailing cells and today's end of the list are shown.
        scrollToPosition(mAdapter.getItemCount() - 1);
        
        String months = omonth >= 10 ? String.valueOf(omonth) : "0" + String.valueOf(omonth);
        String days = twoday >= 10 ? String.valueOf(twoday) : "0" + String.valueOf(twoday);

        if (mOnItemListener != null) {
            mOnItemListener.onItemSelected(null, oyear + "-" + months + "-" + days);
        }
    }

    public void setRecentSelectedDate(String date){
        mAdapter.buildRecentDays();
        String[] parts = date.split("-");
        // Parsing each part as an int strips leading zeros, so "yyyy-03-07" becomes "yyyy-3-7",
        // the form findPositionByDate expects. The input needs three dash-separated numeric parts,
        // otherwise parseInt or the array index throws.
        String dateStr = Integer.parseInt(parts[0])+"-"+Integer.parseInt(parts[1])+"-"+Integer.parseInt(parts[2]);
        int dp = mAdapter.findPositionByDate(dateStr);
        Log.e("qqq", "set recent "+dp+" "+dateStr);
        // A date outside the last 30 days selects today through the fallback. Unlike the mode
        // methods, this does not call the listener.
        mAdapter.setSelectedPosition(dp);
        scrollToPosition(mAdapter.getItemCount() - 1);
    }
}
