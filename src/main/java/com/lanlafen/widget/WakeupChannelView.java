/*
 * Shows a vertical column of four square labels numbered 1 to 4 in white text, and tracks which
 * child is highlighted. The constructor builds and adds five children: an ImageView and the four
 * TextViews. onMeasure fixes each label at 40 dp square, and onLayout stacks the labels with equal
 * gaps. A tap resets every background to normal, marks the tapped child selected and passes the
 * tap, with a position, to the registered listener. setSelectedIndex applies the same kind of
 * highlight from code without notifying anyone.
 */
package com.lanlafen.widget;

import app.util.CommonUtils;
import app.util2.AppUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.x.srihome.R;

public class WakeupChannelView extends ViewGroup {
	ImageView firstIcon;
	TextView channel1Label;
	TextView channel2Label;
	TextView channel3Label;
	TextView channel4Label;
	/**
	 * Stays null until setOnItemClickListener is called. While it is null, every tap handler below
	 * returns early, so taps neither move the highlight nor get reported.
	 */
	private OnItemClickListener itemClickListener;

	public WakeupChannelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	firstIcon = new ImageView(context);
		channel1Label = new TextView(context);
		channel2Label = new TextView(context);
		channel3Label = new TextView(context);
		channel4Label = new TextView(context);
		// Every child starts with the normal background, so nothing looks selected until a tap or
		// a call to setSelectedIndex.
		firstIcon.setBackgroundResource(R.drawable.bg_channel_normal);
		channel1Label.setBackgroundResource(R.drawable.bg_channel_normal);
		channel2Label.setBackgroundResource(R.drawable.bg_channel_normal);
		channel3Label.setBackgroundResource(R.drawable.bg_channel_normal);
		channel4Label.setBackgroundResource(R.drawable.bg_channel_normal);

		channel1Label.setText("1");
		channel1Label.setGravity(Gravity.CENTER);
		channel1Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		channel1Label.setTextColor(0xffffffff);
				
		channel2Label.setText("2");
		channel2Label.setGravity(Gravity.CENTER);
		channel2Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		channel2Label.setTextColor(0xffffffff);
				
		channel3Label.setText("3");
		channel3Label.setGravity(Gravity.CENTER);
		channel3Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		channel3Label.setTextColor(0xffffffff);
				
		channel4Label.setText("4");
		channel4Label.setGravity(Gravity.CENTER);
		channel4Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		channel4Label.setTextColor(0xffffffff);
		this.addView(firstIcon);
		this.addView(channel1Label);
		this.addView(channel2Label);
		this.addView(channel3Label);
		this.addView(channel4Label);
		// Each of the five tap handlers follows one pattern: reset all five backgrounds to normal,
		// give the tapped view the selected background, then report the tap. Resetting all five
		// each time is what keeps exactly one child highlighted.
		firstIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					firstIcon.setBackgroundResource(R.drawable.bg_channel_selected);
					channel1Label.setBackgroundResource(R.drawable.bg_channel_normal);
					channel2Label.setBackgroundResource(R.drawable.bg_channel_normal);
					channel3Label.setBackgroundResource(R.drawable.bg_channel_normal);
					channel4Label.setBackgroundResource(R.drawable.bg_channel_normal);
					itemClickListener.onItemClick(v, 0);
				}
			}
		});
		channel1Label.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					firstIcon.setBackgroundResource(R.drawable.bg_channel_normal);
					channel1Label.setBackgroundResource(R.drawable.bg_channel_selected);
					channel2Label.setBackgroundResource(R.drawable.bg_channel_normal);
					channel3Label.setBackgroundResource(R.drawable.bg_channel_normal);
					channel4Label.setBackgroundResource(R.drawable.bg_channel_normal);
					itemClickListener.onItemClick(v, 0);
				}
			}
		});
		// The second label reports position 1, the third 2 and the fourth 3. These are the same
		// numbers setSelectedIndex uses to highlight those labels.
		channel2Label.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					firstIcon.setBackgroundResource(R.drawable.bg_channel_normal);
					channel1Label.setBackgroundResource(R.drawable.bg_channel_normal);
					channel2Label.setBackgroundResource(R.drawable.bg_channel_selected);
					channel3Label.setBackgroundResource(R.drawable.bg_channel_normal);
					channel4Label.setBackgroundResource(R.drawable.bg_channel_normal);
					itemClickListener.onItemClick(v, 1);
				}
			}
		});
		channel3Label.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					firstIcon.setBackgroundResource(R.drawable.bg_channel_normal);
					channel1Label.setBackgroundResource(R.drawable.bg_channel_normal);
					channel2Label.setBackgroundResource(R.drawable.bg_channel_normal);
					channel3Label.setBackgroundResource(R.drawable.bg_channel_selected);
					channel4Label.setBackgroundResource(R.drawable.bg_channel_normal);
					itemClickListener.onItemClick(v, 2);
				}
			}
		});
		channel4Label.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					firstIcon.setBackgroundResource(R.drawable.bg_channel_normal);
					channel1Label.setBackgroundResource(R.drawable.bg_channel_normal);
					channel2Label.setBackgroundResource(R.drawable.bg_channel_normal);
					channel3Label.setBackgroundResource(R.drawable.bg_channel_normal);
					channel4Label.setBackgroundResource(R.drawable.bg_channel_selected);
					itemClickListener.onItemClick(v, 3);
				}
			}
		});
	}

	// Stacks the four channel labels vertically, centered horizontally, with equal gaps between them.
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Splits the height left over after four 40 dp boxes into five equal gaps: one above,
		// three between and one below. Example: with a height of 400 px and 40 dp = 80 px, the gap
		// is (400 - 320) / 5 = 16, so the labels start at 16, 112, 208 and 304, and the last one
		// ends at 384. Integer division drops any remainder, and a height below four boxes makes
		// the gap negative, so the labels overlap.
		int topMargint = (this.getMeasuredHeight() - CommonUtils.dpToPx(
				this.getContext(), 40) * 4)
				/ 5;
		// Every label shares the left edge (width - box) / 2, which centres it horizontally; for a
		// width of 200 px and an 80 px box it spans 60 to 140. Label n starts n gaps plus n - 1
		// boxes from the top.
		channel1Label.layout((this.getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 40))/2, topMargint, 
				(this.getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 40))/2+ CommonUtils.dpToPx(getContext(), 40), 
				topMargint +  CommonUtils.dpToPx(getContext(), 40));
		channel2Label.layout((this.getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 40))/2, topMargint*2 + CommonUtils.dpToPx(getContext(), 40), 
		(this.getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 40))/2+ CommonUtils.dpToPx(getContext(), 40), 
		topMargint*2 +CommonUtils.dpToPx(getContext(), 40)+  CommonUtils.dpToPx(getContext(), 40));
		channel3Label.layout((this.getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 40))/2, topMargint*3 + CommonUtils.dpToPx(getContext(), 40)*2, 
				(this.getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 40))/2+ CommonUtils.dpToPx(getContext(), 40), 
				topMargint*3+CommonUtils.dpToPx(getContext(), 40)*2 +  CommonUtils.dpToPx(getContext(), 40));
		channel4Label.layout((this.getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 40))/2,  topMargint*4 +CommonUtils.dpToPx(getContext(), 40)*3, 
				(this.getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 40))/2+ CommonUtils.dpToPx(getContext(), 40), 
				topMargint*4+CommonUtils.dpToPx(getContext(), 40)*3 +  CommonUtils.dpToPx(getContext(), 40));
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure sizes this view from the parent's specs first. Each label is then forced
		// to exactly 40 dp by 40 dp whatever its text, matching the box size onLayout assumes.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		channel1Label.measure(MeasureSpec.makeMeasureSpec(
				CommonUtils.dpToPx(getContext(), 40), MeasureSpec.EXACTLY), MeasureSpec
				.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 40),
						MeasureSpec.EXACTLY));
		channel2Label.measure(MeasureSpec.makeMeasureSpec(
				CommonUtils.dpToPx(getContext(), 40), MeasureSpec.EXACTLY), MeasureSpec
				.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 40),
						MeasureSpec.EXACTLY));
		channel3Label.measure(MeasureSpec.makeMeasureSpec(
				CommonUtils.dpToPx(getContext(), 40), MeasureSpec.EXACTLY), MeasureSpec
				.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 40),
						MeasureSpec.EXACTLY));
		channel4Label.measure(MeasureSpec.makeMeasureSpec(
				CommonUtils.dpToPx(getContext(), 40), MeasureSpec.EXACTLY), MeasureSpec
				.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 40),
						MeasureSpec.EXACTLY));
	}
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * view is the tapped child, and position is the number its tap handler passes.
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Highlights a label from code: index 0 to 3 selects labels 1 to 4. Any other value leaves
	 * every child normal, because all five are reset first. The listener is not called, and unlike
	 * a tap this works even when no listener is set.
	 */
	public void setSelectedIndex(int index) {
		firstIcon.setBackgroundResource(R.drawable.bg_channel_normal);
		channel1Label.setBackgroundResource(R.drawable.bg_channel_normal);
		channel2Label.setBackgroundResource(R.drawable.bg_channel_normal);
		channel3Label.setBackgroundResource(R.drawable.bg_channel_normal);
		channel4Label.setBackgroundResource(R.drawable.bg_channel_normal);
		if(index==0){
			channel1Label.setBackgroundResource(R.drawable.bg_channel_selected);
		}else if(index==1){
			channel2Label.setBackgroundResource(R.drawable.bg_channel_selected);
		}else if(index==2){
			channel3Label.setBackgroundResource(R.drawable.bg_channel_selected);
		}else if(index==3){
			channel4Label.setBackgroundResource(R.drawable.bg_channel_selected);
		}
	}
}
