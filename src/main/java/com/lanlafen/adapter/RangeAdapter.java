/*
 * Wheel adapter showing the plain integers from start to end, one per row, reusing the passed view
 * or inflating the shared row layout when none is given.
 */
package com.lanlafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.x.srihome.R;

import wheel.BaseRangeAdapter;

public class RangeAdapter extends BaseRangeAdapter {

    Context context;
    int start;
    int end;

    public RangeAdapter(Context context, int start,int end){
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
        textView.setText(String.valueOf(start+position));
        return convertView;
    }

    @Override
    public int getCount() {
        // Both ends count: start 1 and end 12 give 12 rows, with position 0 showing 1 and position
        // 11 showing 12.
        return end-start+1;
    }
}
