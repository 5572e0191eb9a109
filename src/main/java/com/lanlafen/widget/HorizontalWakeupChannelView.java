/*
 * Lays out a horizontal row of five 40dp square cells, an icon followed by four channels labelled
 * 1 to 4, spaced evenly across the width and centred vertically. One cell is highlighted with the
 * r background while the others use s. A tap on a cell moves the highlight, stores its index in
 * selectedIndex (icon −1, channels 0 to 3) and reports it to the ChannelSelectListener;
 * setSelectedIndex does the same without calling the listener. getControlIndex reads the stored
 * index back for callers.
 */
package com.lanlafen.widget;

import app.util.CommonUtils;
import app.util2.AppUtils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.x.srihome.R;


public class HorizontalWakeupChannelView extends ViewGroup {

    // Fields
    ImageView iconView;
    TextView channel1View;
    TextView channel2View;
    TextView channel3View;
    TextView channel4View;
    /**
     * −1 stands for the icon. setSelectedIndex and the tap handlers write this field.
     */
    int selectedIndex = -1;

    /**
     * Set through setOnItemClickListener; while it is null, taps change neither the highlight nor
     * selectedIndex.
     */
    private ChannelSelectListener listener;

    // Constructor
    public HorizontalWakeupChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every cell below starts with the s background, so nothing is highlighted until a tap or
        // a setSelectedIndex call.
        iconView = new ImageView(getContext());
        channel1View = new TextView(getContext());
        channel2View = new TextView(getContext());
        channel3View = new TextView(getContext());
        channel4View = new TextView(getContext());

        //  icon
        iconView.setBackgroundResource(R.drawable.s);
        // The image is scaled to fit inside the cell's bounds, over the shared background.
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconView.setImageResource(R.drawable.n0);
        // channel background
        channel1View.setBackgroundResource(R.drawable.s);
        channel2View.setBackgroundResource(R.drawable.s);
        channel3View.setBackgroundResource(R.drawable.s);
        channel4View.setBackgroundResource(R.drawable.s);

        //  channel text
        channel1View.setText("1");
        channel1View.setGravity(Gravity.CENTER);
        // 18sp white text centred in the 40dp cell; the other three channels repeat this setup.
        channel1View.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        channel1View.setTextColor(Color.WHITE);
        channel2View.setText("2");
        channel2View.setGravity(Gravity.CENTER);
        channel2View.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        channel2View.setTextColor(Color.WHITE);
        channel3View.setText("3");
        channel3View.setGravity(Gravity.CENTER);
        channel3View.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        channel3View.setTextColor(Color.WHITE);
        channel4View.setText("4");
        channel4View.setGravity(Gravity.CENTER);
        channel4View.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        channel4View.setTextColor(Color.WHITE);

        // Child order matches the left-to-right order that onLayout assigns.
        addView(iconView);
        addView(channel1View);
        addView(channel2View);
        addView(channel3View);
        addView(channel4View);

        // Icon click
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler repaints all five cells so only the tapped one keeps the r
                // background, and stores selectedIndex before notifying, so getControlIndex
                // already returns the new value inside the callback.
                if (listener != null) {
                    iconView.setBackgroundResource(R.drawable.r);
                    channel1View.setBackgroundResource(R.drawable.s);
                    channel2View.setBackgroundResource(R.drawable.s);
                    channel3View.setBackgroundResource(R.drawable.s);
                    channel4View.setBackgroundResource(R.drawable.s);
                    selectedIndex = -1;
                    listener.onChannelSelected(view, -1);
                }
            }
        });


        // Channel click
        channel1View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern for channel 1 with index 0; the view passed on is the tapped
                // TextView.
                if (listener != null) {
                    iconView.setBackgroundResource(R.drawable.s);
                    channel1View.setBackgroundResource(R.drawable.r);
                    channel2View.setBackgroundResource(R.drawable.s);
                    channel3View.setBackgroundResource(R.drawable.s);
                    channel4View.setBackgroundResource(R.drawable.s);
                    selectedIndex = 0;
                    listener.onChannelSelected(view, 0);
                }
            }
        });

        channel2View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Channel 2, index 1.
                if (listener != null) {
                    iconView.setBackgroundResource(R.drawable.s);
                    channel1View.setBackgroundResource(R.drawable.s);
                    channel2View.setBackgroundResource(R.drawable.r);
                    channel3View.setBackgroundResource(R.drawable.s);
                    channel4View.setBackgroundResource(R.drawable.s);
                    selectedIndex = 1;
                    listener.onChannelSelected(view, 1);
                }
            }
        });
        channel3View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Channel 3, index 2.
                if (listener != null) {
                    iconView.setBackgroundResource(R.drawable.s);
                    channel1View.setBackgroundResource(R.drawable.s);
                    channel2View.setBackgroundResource(R.drawable.s);
                    channel3View.setBackgroundResource(R.drawable.r);
                    channel4View.setBackgroundResource(R.drawable.s);
                    selectedIndex = 2;
                    listener.onChannelSelected(view, 2);
                }
            }
        });
        channel4View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Channel 4, index 3.
                if (listener != null) {
                    iconView.setBackgroundResource(R.drawable.s);
                    channel1View.setBackgroundResource(R.drawable.s);
                    channel2View.setBackgroundResource(R.drawable.s);
                    channel3View.setBackgroundResource(R.drawable.s);
                    channel4View.setBackgroundResource(R.drawable.r);
                    selectedIndex = 3;
                    listener.onChannelSelected(view, 3);
                }
            }
        });
    }

    // Selection
    public int getControlIndex() {
        // The icon's −1 is returned as 0, so through this method a selected icon looks the same as
        // channel 1.
        if(selectedIndex == -1){
            return 0;
        }
        return selectedIndex;
    }

    // Layout
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The width left after five 40dp cells is split into six equal gaps, one before each cell
        // and one after the last; e.g. at density 3 on a 1080 px view, (1080 − 600) / 6 = 80 px.
        // Below 200dp of width the gap turns negative and cells overlap.
        int padding = (getMeasuredWidth() - (CommonUtils.dpToPx(getContext(), 40) * 5)) / 6;

        // Cell i (icon 0) starts at padding × (i + 1) + 40dp × i and is 40dp wide, so the icon
        // spans 80 to 200 px in the example above; the top (height − 40dp) / 2 centres each cell
        // vertically.
        iconView.layout(padding,
                (getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 40)) / 2,
                padding + CommonUtils.dpToPx(getContext(), 40),
                (getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 40)) / 2 + CommonUtils.dpToPx(getContext(), 40));
        // Channel 1 spans 280 to 400 px in the same example.
        channel1View.layout(padding * 2 + CommonUtils.dpToPx(getContext(), 40),
                (getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 40)) / 2,
                padding * 2 + CommonUtils.dpToPx(getContext(), 40) + CommonUtils.dpToPx(getContext(), 40),
                (getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 40)) / 2 + CommonUtils.dpToPx(getContext(), 40));
        channel2View.layout(padding * 3 + CommonUtils.dpToPx(getContext(), 40) * 2,
                (getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 40)) / 2,
                padding * 3 + CommonUtils.dpToPx(getContext(), 40)*2 + CommonUtils.dpToPx(getContext(), 40),
                (getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 40)) / 2 + CommonUtils.dpToPx(getContext(), 40));
        channel3View.layout(padding * 4 + CommonUtils.dpToPx(getContext(), 40) * 3,
                (getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 40)) / 2,
                padding * 4 + CommonUtils.dpToPx(getContext(), 40)*3 + CommonUtils.dpToPx(getContext(), 40),
                (getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 40)) / 2 + CommonUtils.dpToPx(getContext(), 40));
        // Channel 4 spans 880 to 1000 px, leaving the final 80 px gap before the right edge.
        channel4View.layout(padding * 5 + CommonUtils.dpToPx(getContext(), 40) * 4,
                (getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 40)) / 2,
                padding * 5 + CommonUtils.dpToPx(getContext(), 40)*4 + CommonUtils.dpToPx(getContext(), 40),
                (getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 40)) / 2 + CommonUtils.dpToPx(getContext(), 40));
    }

    // Measure
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This view's own size comes from the parent's measure specs through the default View
        // measurement; the children do not affect it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each channel is measured at exactly 40dp square, the size onLayout gives it.
        channel1View.measure(MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 40), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 40), MeasureSpec.EXACTLY));
        channel2View.measure(MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 40), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 40), MeasureSpec.EXACTLY));
        channel3View.measure(MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 40), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 40), MeasureSpec.EXACTLY));
        channel4View.measure(MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 40), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 40), MeasureSpec.EXACTLY));
    }

    /**
     * Replacing the listener keeps the current selection and highlight.
     */
    public void setOnItemClickListener(ChannelSelectListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public void setSelectedIndex(int index) {
        // Stores the index and clears every highlight first, so the previous selection never stays
        // lit; the listener is not called.
        selectedIndex = index;
        iconView.setBackgroundResource(R.drawable.s);
        channel1View.setBackgroundResource(R.drawable.s);
        channel2View.setBackgroundResource(R.drawable.s);
        channel3View.setBackgroundResource(R.drawable.s);
        channel4View.setBackgroundResource(R.drawable.s);

        // Only −1 to 3 light a cell; any other index is stored, leaves every cell unhighlighted
        // and is returned unchanged by getControlIndex.
        if(index==-1){
            iconView.setBackgroundResource(R.drawable.r);
        }
        if(index==0){
            channel1View.setBackgroundResource(R.drawable.r);

        }else if(index==1){
            channel2View.setBackgroundResource(R.drawable.r);
        }else if(index==2){
            channel3View.setBackgroundResource(R.drawable.r);
        }else if(index==3){
            channel4View.setBackgroundResource(R.drawable.r);
        }
    }

    /**
     * Receives the tapped cell and its index: −1 for the icon, 0 to 3 for channels 1 to 4.
     */
    public interface ChannelSelectListener {
        void onChannelSelected(View view, int index);
    }
}
