/*
 * Provides a two-row control panel, with a Focus label on top and a Zoom label below, each row
 * holding a left and a right 40 dp image button. Touches on those four buttons become callbacks on
 * one ZoomViewListener. A short tap fires the button's click callback. A long press sets the
 * shared longPressed flag and fires the long-press callback; when that touch ends or is cancelled,
 * ZoomButton reports the release, which fires the matching release callback only if the flag is
 * set and then clears it. Positions in onLayout are derived from the sizes measured in onMeasure.
 */
package com.lanlafen.widget;

import app.util.CommonUtils;
import app.util2.AppUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlafen.core.DeviceCommands;
import com.x.srihome.R;

public class ZoomView extends ViewGroup {

	DeviceCommands helper = new DeviceCommands();

	public ZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Makes the view clickable so touches are consumed here.
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		focusLabel = new TextView(context);
		// The text size comes from a dimension resource, passed through pxToSp and applied in SP
		// units; both labels use it.
		focusLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,AppUtils.pxToSp(getContext(),this.getResources().getDimension(R.dimen.zoom_label_text_size)));
		focusLabel.setTextColor(0xffffffff);
		focusLabel.setGravity(Gravity.CENTER);
		focusLabel.setText("Focus");
		this.addView(focusLabel);

		zoomLabel = new TextView(context);
		zoomLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,AppUtils.pxToSp(getContext(),this.getResources().getDimension(R.dimen.zoom_label_text_size)));
		zoomLabel.setTextColor(0xffffffff);
		zoomLabel.setGravity(Gravity.CENTER);
		zoomLabel.setText("Zoom");
		this.addView(zoomLabel);

		// Both rows use the same left and right icons; only the callbacks attached below tell the
		// focus buttons from the zoom buttons.
		bottomRightButton = new ZoomButton(context);
		bottomLeftButton = new ZoomButton(context);
		bottomRightButton.setBackgroundResource(R.drawable.bg_zoom_button);
		bottomLeftButton.setBackgroundResource(R.drawable.bg_zoom_button);
		bottomRightButton.setImageResource(R.drawable.ic_zoom_right);
		bottomLeftButton.setImageResource(R.drawable.ic_zoom_left);
		this.addView(bottomRightButton);
		this.addView(bottomLeftButton);

		topRightButton = new ZoomButton(context);
		topLeftButton = new ZoomButton(context);
		topRightButton.setBackgroundResource(R.drawable.bg_zoom_button);
		topLeftButton.setBackgroundResource(R.drawable.bg_zoom_button);
		topRightButton.setImageResource(R.drawable.ic_zoom_right);
		topLeftButton.setImageResource(R.drawable.ic_zoom_left);
		this.addView(topRightButton);
		this.addView(topLeftButton);
		
		// A tap callback fires only when no long press was handled. A long-click handler that
		// returns true stops the framework from also performing a click when the finger lifts.
		topRightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(zoomListener !=null){
					zoomListener.onFocusRightClick();
				}
			}
		});
		// Returning true consumes the long press. Setting the flag first is what lets the release
		// handler tell a held press from a plain tap.
		topRightButton.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				longPressed = true;
				if(zoomListener != null){
					zoomListener.onFocusRightLongPress();
				}
				return true;
			}
		});
		// ZoomButton calls this on every ACTION_UP or ACTION_CANCEL, including after a short tap.
		// The flag check filters out releases that follow no long press, and clearing the flag
		// keeps a later tap from firing a stale release.
		topRightButton.setReleaseListener(new ReleaseListener() {
			
			@Override
			public void onRelease() {
				if(longPressed){
					longPressed = false;
					if(zoomListener != null){
						zoomListener.onFocusRightRelease();
					}
				}
			}
		});
		
		// The other three buttons repeat this tap, long-press and release wiring, each with its
		// own callbacks.
		topLeftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(zoomListener !=null){
					zoomListener.onFocusLeftClick();
				}				
			}
		});

		topLeftButton.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				longPressed = true;
				if(zoomListener != null){
					zoomListener.onFocusLeftLongPress();
				}
				return true;
			}
		});
		
		topLeftButton.setReleaseListener(new ReleaseListener() {
			
			@Override
			public void onRelease() {
				if(longPressed){
					longPressed = false;
					if(zoomListener != null){
						zoomListener.onFocusLeftRelease();
					}
				}
			}
		});
		
		bottomRightButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(zoomListener !=null){
					zoomListener.onZoomRightClick();
				}				
			}
		});
		
		bottomRightButton.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				longPressed = true;
				if(zoomListener != null){
					zoomListener.onZoomRightLongPress();
				}
				return true;
			}
		});
		
		bottomRightButton.setReleaseListener(new ReleaseListener() {
			
			@Override
			public void onRelease() {
				if(longPressed){
					longPressed = false;
					if(zoomListener != null){
						zoomListener.onZoomRightRelease();
					}
				}
			}
		});
		
		
bottomLeftButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(zoomListener !=null){
					zoomListener.onZoomLeftClick();
				}				
			}
		});

bottomLeftButton.setOnLongClickListener(new OnLongClickListener() {

	@Override
	public boolean onLongClick(View v) {
		longPressed = true;
		if(zoomListener != null){
			zoomListener.onZoomLeftLongPress();
		}
		return true;
	}
});

bottomLeftButton.setReleaseListener(new ReleaseListener() {
	
	@Override
	public void onRelease() {
		if(longPressed){
			longPressed = false;
			if(zoomListener != null){
				zoomListener.onZoomLeftRelease();
			}
		}
	}
});
	}

	// Focus row on top, zoom row below; each row has a button on the left and one on the right half.
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The Focus label sits 5 dp from the top and is as wide as its measured width, which
		// onMeasure sets to the whole view width.
		focusLabel.layout(0, CommonUtils.dpToPx(getContext(), 5), focusLabel
				.getMeasuredWidth(), CommonUtils.dpToPx(getContext(), 5)
				+ focusLabel.getMeasuredHeight());

		// margin is half of the height left after both 30 dp labels and a 20 dp allowance. It is
		// the band below each label in which that row's buttons are centred. Example with 1 dp = 2
		// px and a height of 300 px: (300 - 2 * 60 - 40) / 2 = 70.
		int margin = (this.getMeasuredHeight() - focusLabel.getMeasuredHeight()
				* 2 - CommonUtils.dpToPx(getContext(), 20)) / 2;

		// Horizontally, the button is centred in the left half at (width / 2 - button) / 2, then
		// moved 10 dp outward. The right button adds width / 2 to that offset and moves 10 dp the
		// other way. Every button uses topRightButton's measured size, which onMeasure makes equal
		// for all four. With a width of 400 px, the left button spans 40 to 120 and the right 280
		// to 360. Vertically, (70 - 80) / 2 + 70 = 65 to 145.
		topLeftButton.layout(
				(this.getMeasuredWidth() / 2 - topRightButton
						.getMeasuredWidth()) / 2 - CommonUtils.dpToPx(getContext(), 10),
				(margin - topRightButton.getMeasuredHeight()) / 2
						+ focusLabel.getBottom(),
				(this.getMeasuredWidth() / 2 - topRightButton
						.getMeasuredWidth()) / 2
						+ topRightButton.getMeasuredWidth()
						- CommonUtils.dpToPx(getContext(), 10),
				(margin - topRightButton.getMeasuredHeight()) / 2
						+ focusLabel.getBottom()
						+ topRightButton.getMeasuredHeight());

		topRightButton.layout(
				(this.getMeasuredWidth() / 2 - topRightButton
						.getMeasuredWidth()) / 2 + this.getMeasuredWidth() / 2
						+ CommonUtils.dpToPx(getContext(), 10),
				(margin - topRightButton.getMeasuredHeight()) / 2
						+ focusLabel.getBottom(),
				(this.getMeasuredWidth() / 2 - topRightButton
						.getMeasuredWidth()) / 2
						+ topRightButton.getMeasuredWidth()
						+ this.getMeasuredWidth() / 2
						+ CommonUtils.dpToPx(getContext(), 10),
				(margin - topRightButton.getMeasuredHeight()) / 2
						+ focusLabel.getBottom()
						+ topRightButton.getMeasuredHeight());

		// The Zoom label starts one margin below the Focus label: 70 + 70 = 140 in the example,
		// ending at 200. The bottom buttons then centre in the margin below it, giving 195 to 275.
		zoomLabel.layout(0, focusLabel.getBottom() + margin, focusLabel
				.getMeasuredWidth(), focusLabel.getBottom() + margin
				+ zoomLabel.getMeasuredHeight());

		bottomLeftButton
				.layout(
						(this.getMeasuredWidth() / 2 - topRightButton
								.getMeasuredWidth()) / 2
						- CommonUtils.dpToPx(getContext(), 10),
						(margin - bottomRightButton.getMeasuredHeight()) / 2
								+ zoomLabel.getBottom(),
						(this.getMeasuredWidth() / 2 - topRightButton
								.getMeasuredWidth()) / 2
								+ topRightButton.getMeasuredWidth()
								- CommonUtils.dpToPx(getContext(), 10),
						(margin - bottomRightButton.getMeasuredHeight()) / 2
								+ bottomRightButton.getMeasuredHeight()
								+ zoomLabel.getBottom());

		bottomRightButton
				.layout(
						(this.getMeasuredWidth() / 2 - topRightButton
								.getMeasuredWidth()) / 2 + this.getMeasuredWidth() / 2
								+ CommonUtils.dpToPx(getContext(), 10),
						(margin - bottomRightButton.getMeasuredHeight()) / 2
								+ zoomLabel.getBottom(),
						(this.getMeasuredWidth() / 2 - topRightButton
								.getMeasuredWidth()) / 2
								+ topRightButton.getMeasuredWidth()
								+ this.getMeasuredWidth() / 2
								+ CommonUtils.dpToPx(getContext(), 10),
						(margin - bottomRightButton.getMeasuredHeight()) / 2
								+ bottomRightButton.getMeasuredHeight()
								+ zoomLabel.getBottom());

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure must run first, because the labels below are measured to this view's own
		// measured width.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		bottomRightButton.measure(MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(
				getContext(), 40), MeasureSpec.EXACTLY), MeasureSpec
				.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 40),
						MeasureSpec.EXACTLY));

		bottomLeftButton.measure(MeasureSpec.makeMeasureSpec(
				CommonUtils.dpToPx(getContext(), 40), MeasureSpec.EXACTLY), MeasureSpec
				.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 40),
						MeasureSpec.EXACTLY));

		topRightButton.measure(MeasureSpec.makeMeasureSpec(CommonUtils
				.dpToPx(getContext(), 40), MeasureSpec.EXACTLY), MeasureSpec
				.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 40),
						MeasureSpec.EXACTLY));

		topLeftButton.measure(MeasureSpec.makeMeasureSpec(
				CommonUtils.dpToPx(getContext(), 40), MeasureSpec.EXACTLY), MeasureSpec
				.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 40),
						MeasureSpec.EXACTLY));
		// The labels take the full view width and a fixed 30 dp height, which the margin
		// arithmetic in onLayout depends on.
		focusLabel.measure(MeasureSpec.makeMeasureSpec(
				this.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec
				.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 30),
						MeasureSpec.EXACTLY));
		zoomLabel.measure(MeasureSpec.makeMeasureSpec(
				this.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec
				.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 30),
						MeasureSpec.EXACTLY));

	}

	// Reports when a touch on the button ends, so a long press can be stopped.
	private class ZoomButton extends ImageView {

		private ReleaseListener releaseListener;

		public ZoomButton(Context context) {
			super(context);
		}

		public void setReleaseListener(ReleaseListener listener) {
			releaseListener = listener;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Watches the touch without consuming it. The release listener fires on ACTION_UP or
			// ACTION_CANCEL, for example when a parent takes over the gesture. The event still
			// reaches ImageView, so the click and long-click listeners keep working.
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (releaseListener != null) {
					releaseListener.onRelease();
				}
				break;
			default:
				break;
			}

			return super.onTouchEvent(event);
		}

	}

	TextView focusLabel;
	TextView zoomLabel;
	ZoomButton bottomRightButton;
	ZoomButton bottomLeftButton;
	ZoomButton topRightButton;
	ZoomButton topLeftButton;

	/**
	 * Shared by all four buttons: set by whichever long-click handler fired, and cleared by the
	 * release handler of any button that sees it set.
	 */
	boolean longPressed = false;
	/**
	 * Null until setZoomViewListener is called. Each handler checks for null, but longPressed is
	 * still set and cleared without a listener.
	 */
	private ZoomViewListener zoomListener;

	public void setZoomViewListener(ZoomViewListener listener) {
		this.zoomListener = listener;
	}

	/**
	 * Implemented by the four release handlers in the constructor and called from
	 * ZoomButton.onTouchEvent.
	 */
	private interface ReleaseListener {
		void onRelease();
	}

	/**
	 * Holds three callbacks per button (click, long press and release) for the four buttons. A
	 * release callback fires only while longPressed is set.
	 */
	public interface ZoomViewListener {
		void onZoomRightLongPress();

		void onZoomRightRelease();

		void onFocusLeftLongPress();

		void onZoomRightClick();

		void onFocusRightLongPress();

		void onZoomLeftRelease();

		void onZoomLeftClick();

		void onFocusRightClick();

		void onFocusLeftRelease();

		void onZoomLeftLongPress();

		void onFocusRightRelease();
		void onFocusLeftClick();
	}
	
}
