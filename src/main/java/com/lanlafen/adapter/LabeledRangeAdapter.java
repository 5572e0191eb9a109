/*
 * Wheel adapter listing one row per value from start to end, inflating the shared row layout only
 * when no view is passed in for reuse.
 */
package com.lanlafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.x.srihome.R;

import wheel.BaseRangeAdapter;

public class LabeledRangeAdapter extends BaseRangeAdapter {

    Context context;
    int start;
    int end;

    public LabeledRangeAdapter(Context context, int start, int end){
        this.context = context;
        this.start = start;
        this.end=end;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup viewGroup) {
        if(convertView == null)
        {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.U0, null);
        }
        TextView textView = convertView.findViewById(R.id.r8);
        // Row 0 shows a fixed string instead of a number; with start 0 and end 5 there are six
        // rows: that string, then the label text followed by 1 through 5.
        if(position ==0)
            textView.setText(R.string.d);
        else
            textView.setText(context.getString(R.string.n)+":" +String.valueOf(start+position));
        return convertView;
    }

    @Override
    public int getCount() {
        return end-start+1;
    }
}
