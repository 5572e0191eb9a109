package com.lanlafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class WifiListView extends ListView
{

	public WifiListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    // Measures with a near-unbounded AT_MOST height so that all items are laid out.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The spec packs its mode into the top two bits, so the size is shifted right by two to
        // fit the remaining bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

}
