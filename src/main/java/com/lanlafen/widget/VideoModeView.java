/*
 * Shows up to four quality buttons in a row, and the current mode decides their labels, how many
 * are visible and where they sit. setMode sets the labels and visibility and then requests a new
 * layout. onLayout uses the same mode to place the labels across a width split into quarters. Each
 * click handler maps the current mode and the label pressed to a code, which it passes to the
 * registered OnVideoModeClickListener.
 */
package com.lanlafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.x.srihome.R;

public class VideoModeView extends ViewGroup {

	TextView firstLabel, secondLabel, thirdLabel, fourthLabel;
	OnVideoModeClickListener listener;
	/**
	 * Starts at 1, but the labels have no text until setMode is called.
	 */
	int mode = 1;
	public VideoModeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		firstLabel = new TextView(context);
		secondLabel = new TextView(context);
		thirdLabel = new TextView(context);
		fourthLabel = new TextView(context);
		firstLabel.setBackgroundResource(R.drawable.video_mode_button_bg);
		firstLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		firstLabel.setGravity(Gravity.CENTER);
		firstLabel.setTextColor(0xffffffff);
		secondLabel.setBackgroundResource(R.drawable.video_mode_button_bg);
		secondLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		secondLabel.setGravity(Gravity.CENTER);
		secondLabel.setTextColor(0xffffffff);
		thirdLabel.setBackgroundResource(R.drawable.video_mode_button_bg);
		thirdLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		thirdLabel.setGravity(Gravity.CENTER);
		thirdLabel.setTextColor(0xffffffff);
		fourthLabel.setBackgroundResource(R.drawable.video_mode_button_bg);
		fourthLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		fourthLabel.setGravity(Gravity.CENTER);
		fourthLabel.setTextColor(0xffffffff);

		addView(firstLabel);
		addView(secondLabel);
		addView(thirdLabel);
		addView(fourthLabel);

		// Each handler calls listener without a check, so setOnVideoModeClickListener must be
		// called before any label can be clicked. The code sent depends on the current mode as
		// well as the button, so the same button sends different codes in different modes.
		firstLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(mode == 5) {
					listener.onModeSelected(view, 8);
				} else if(mode == 7) {
					listener.onModeSelected(view, 8);
				} else {
					listener.onModeSelected(view, 1);
				}
			}
		});

		secondLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(mode == 0) {
					listener.onModeSelected(view, 0);
				} else if(mode == 2) {
					listener.onModeSelected(view, 8);
				} else if(mode == 3) {
					listener.onModeSelected(view, 8);
				} else if(mode == 4 || mode == 6) {
					listener.onModeSelected(view, 8);
				} else if(mode == 5) {
					listener.onModeSelected(view, 7);
				} else if(mode == 7) {
					listener.onModeSelected(view, 5);
				}else {
					listener.onModeSelected(view, 0);
				}
			}
		});

		// No branch matches modes 0 and 1, where this label is hidden, so a click in those modes
		// sends nothing.
		thirdLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(mode == 2) {
					listener.onModeSelected(view, 7);
				} else if(mode == 3) {
					listener.onModeSelected(view, 7);
				} else if(mode == 4 || mode == 6) {
					listener.onModeSelected(view, 5);
				}  else if(mode == 5) {
					listener.onModeSelected(view, 5);
				} else if(mode == 7) {
					listener.onModeSelected(view, 9);
				}
			}
		});

		// Only modes 2, 3, 4 and 6 show this label and send a code; a click in any other mode
		// sends nothing.
		fourthLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(mode == 2) {
					listener.onModeSelected(view, 6);
				} else if(mode == 3) {
					listener.onModeSelected(view, 5);
				} else if(mode == 4 || mode == 6) {
					listener.onModeSelected(view, 4);
				} 
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The width is always split into quarters. Modes 0 and 1 put their two labels in the
		// middle two slots, mode 5 shifts its three labels right by half a slot to center them,
		// and every other mode, including mode 7 with three labels, starts at the left edge.
		int labelWidth = getWidth() / 4;
		int labelHeight = getHeight();

		if(mode == 1) {
			firstLabel.layout(labelWidth, 0, labelWidth * 2, labelHeight);
			secondLabel.layout(labelWidth * 2, 0, labelWidth * 3, labelHeight);
		}else if (mode == 0) {
			firstLabel.layout(labelWidth, 0, labelWidth * 2, labelHeight);
			secondLabel.layout(labelWidth * 2, 0, labelWidth * 3, labelHeight);
		} else if(mode == 5) {
			firstLabel.layout(labelWidth / 2 + labelWidth * 0, 0, labelWidth / 2 + labelWidth * 1, labelHeight);
			secondLabel.layout(labelWidth / 2 + labelWidth * 1, 0, labelWidth / 2 + labelWidth * 2, labelHeight);
			thirdLabel.layout(labelWidth / 2 + labelWidth * 2, 0, labelWidth / 2 + labelWidth * 3, labelHeight);
		} else {
			firstLabel.layout(labelWidth * 0, 0, labelWidth * 1, labelHeight);
			secondLabel.layout(labelWidth * 1, 0, labelWidth * 2, labelHeight);
			thirdLabel.layout(labelWidth * 2, 0, labelWidth * 3, labelHeight);
			fourthLabel.layout(labelWidth * 3, 0, labelWidth * 4, labelHeight);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Every label is measured to exactly a quarter of the width and the full height, whether
		// it is visible or not.
		int labelWidth = getMeasuredWidth() / 4;
		int labelHeight = getMeasuredHeight();

		firstLabel.measure(MeasureSpec.makeMeasureSpec(labelWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(labelHeight, MeasureSpec.EXACTLY));
		secondLabel.measure(MeasureSpec.makeMeasureSpec(labelWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(labelHeight, MeasureSpec.EXACTLY));
		thirdLabel.measure(MeasureSpec.makeMeasureSpec(labelWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(labelHeight, MeasureSpec.EXACTLY));
		fourthLabel.measure(MeasureSpec.makeMeasureSpec(labelWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(labelHeight, MeasureSpec.EXACTLY));
	}

	/**
	 * For a mode outside 0 to 7 only the field changes; the labels keep their previous text and
	 * visibility but are laid out again for the new value.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		if(mode == 0) {
			firstLabel.setText("SD");			
			secondLabel.setText("HD");
			thirdLabel.setVisibility(View.GONE);
			fourthLabel.setVisibility(View.GONE);
		} else if(mode == 1) {
			firstLabel.setText("360P");
			secondLabel.setText("1080P");
			thirdLabel.setVisibility(View.GONE);
			fourthLabel.setVisibility(View.GONE);
		} else if(mode == 2) {
			firstLabel.setText("360P");
			secondLabel.setText("720P");
			thirdLabel.setText("1080P");
			fourthLabel.setText("1296P");
			thirdLabel.setVisibility(View.VISIBLE);
			fourthLabel.setVisibility(View.VISIBLE);
		} else if(mode == 3) {
			firstLabel.setText("360P");
			secondLabel.setText("720P");
			thirdLabel.setText("1080P");
			fourthLabel.setText("1440P");
			thirdLabel.setVisibility(View.VISIBLE);
			fourthLabel.setVisibility(View.VISIBLE);
		}  else if(mode == 6) {
			firstLabel.setText("360P");
			secondLabel.setText("720P");
			thirdLabel.setText("1440P");
			fourthLabel.setText("2160P");
			thirdLabel.setVisibility(View.VISIBLE);
			fourthLabel.setVisibility(View.VISIBLE);
		} else if(mode == 4) {
			firstLabel.setText("360P");
			secondLabel.setText("720P");
			thirdLabel.setText("1440P");
			fourthLabel.setText("1920P");
			thirdLabel.setVisibility(View.VISIBLE);
			fourthLabel.setVisibility(View.VISIBLE);
		} else if(mode == 5) {
			firstLabel.setText("720P");			
			secondLabel.setText("1080P");
			thirdLabel.setText("1440P");
			thirdLabel.setVisibility(View.VISIBLE);
			fourthLabel.setVisibility(View.GONE);
		} else if(mode == 7) {
			firstLabel.setText("720P");			
			secondLabel.setText("1440P");
			thirdLabel.setText("2160P");
			thirdLabel.setVisibility(View.VISIBLE);
			fourthLabel.setVisibility(View.GONE);
		}
		// The label positions depend on the mode, so the layout must run again.
		requestLayout();
		invalidate();
	}
	public void setOnVideoModeClickListener(OnVideoModeClickListener listener) {
		this.listener = listener;
	}

	public interface OnVideoModeClickListener {
		void onModeSelected(View view, int mode);
	}
}
