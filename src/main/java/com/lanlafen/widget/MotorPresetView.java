/*
 * Lays out six fixed preset slots in one horizontal row, each a 16:9 ImageView, and shows the
 * saved snapshot of each preset for a device channel. init creates the six children, and a click
 * on one selects it and tells the listener. onMeasure works out one shared cell size from the
 * width and height available, and onLayout centres the row using that size. dispatchDraw draws a
 * rounded border and a 1-based number on top of each slot, and selectedIndex picks the one border
 * drawn in the highlight colour. loadPresetImages fills the slots from JPEG files whose names give
 * the device, channel and slot.
 */
package com.lanlafen.widget;

import app.util.CommonUtils;
import app.core.ImageCache;
import app.util2.AppUtils;
import app.util2.BitmapUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Map;

public class MotorPresetView extends ViewGroup {
	private int cellWidth;
	private int cellHeight;
	private int cellSpacing;
	private int edgeSpacingLeft;
	private int edgeSpacingRight;
	private Paint strokePaint;
	private Paint textPaint;

	private int selectColor = 0xff159fe7;
	private int defaultBorderColor = 0xff888888;
	private int selectedIndex = 0;
	private OnPresetSelectListener presetSelectListener;

	public interface OnPresetSelectListener{
		void onPresetSelect(MotorPresetView presetGrid, View view, int index);
	}
	public MotorPresetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(CommonUtils.dpToPx(context, 14));
		textPaint.setShadowLayer(2, 1, 1, 0x99000000);
		cellSpacing = CommonUtils.dpToPx(context, 10);
		
		edgeSpacingLeft = CommonUtils.dpToPx(context, 15);
		edgeSpacingRight = CommonUtils.dpToPx(context, 15);

		// The slot count of six is also built into onMeasure and loadPresetImages.
		for (int i = 0; i < 6; i++) {
			ImageView view = new ImageView(context);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			final int index = i;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setSelectedIndex(index);
					if (presetSelectListener != null) {
						presetSelectListener.onPresetSelect(MotorPresetView.this, v, index);
					}
				}
			});
			addView(view);
		}
	}

	public ImageView getPresetView(int pos) {
		if (pos >= 0 && pos < getChildCount()) {
			return (ImageView) getChildAt(pos);
		}
		return null;
	}

	public void loadPresetImages(final String deviceid, final int channel) {
		Map<Integer, File> filesMap = new HashMap<Integer, File>();
		  File[] files = new File(ImageCache.getMotorPresetDir()).listFiles(new FileFilter() {
	            @Override
	            public boolean accept(File file) {
	                try {
		                String fileName = file.getName();
		                // only pick up *.jpg files
		                if (fileName.trim().toLowerCase().endsWith(".jpg")) {
		                    // For "abc_2_3.jpg" the name splits into "abc", "2" and "3.jpg", so it
		                    // matches device "abc" on channel 2. A name with no second part
		                    // throws, and the catch below rejects the file.
		                    String cache[] = fileName.split("_");
		                    int chl = Integer.parseInt(cache[1]);
		                    if (cache[0].equals(deviceid) && channel == chl) {
		                    	return true;
		                    }
		                }
	                }catch(Exception ex){}
	                return false;
	            }
	        });
		  if(files != null){
			  for(File f:files){
				  try{
					  String name = f.getName();
					  // The slot is the text between the last "_" and the last ".", so
					  // "abc_2_3.jpg" fills slot 3. If two files map to one slot, the one listed
					  // later wins.
					  int pos = Integer.parseInt(name.substring(name.lastIndexOf("_")+1, name.lastIndexOf(".")));
					  if(pos >= 0 && pos < 6){
						  filesMap.put(pos, f);
					  }
				  }catch(Exception ex){
					  
				  }
			  }
		  }
		for (int i = 0; i < 6; i++) {
			ImageView view = getPresetView(i);
			if (view != null) {
				File presetFile = filesMap.get(i);
				if (presetFile != null && presetFile.exists()) {
					BitmapUtils.displayImage(presetFile, view);
				} else {
					// A slot with no matching file is cleared, so an image from an earlier device
					// or channel doesn't stay on screen.
					view.setImageDrawable(null);
				}
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The children are drawn first, so the borders and numbers appear on top of the images.
		super.dispatchDraw(canvas);
		float strokeWidth = CommonUtils.dpToPx(getContext(), 2);
		float halfSw = strokeWidth / 2;
		float cornor = CommonUtils.dpToPx(getContext(), 4);
		strokePaint.setStrokeWidth(strokeWidth);
		float smallMargin = CommonUtils.dpToPx(getContext(), 3);
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			int color = defaultBorderColor;
			if (i == selectedIndex) {
				color = selectColor;
			}
			strokePaint.setColor(color);
			// The rectangle is inset by half the stroke width, so the whole border line stays
			// inside the slot's bounds.
			canvas.drawRoundRect(new RectF(view.getLeft() + halfSw, view.getTop() + halfSw, view.getRight() - halfSw, view.getBottom() - halfSw),
					cornor, cornor, strokePaint);
			// ascent() is negative, so subtracting it moves the baseline down far enough for the
			// text's top to sit smallMargin below the slot's top edge.
			canvas.drawText("" + (i + 1), view.getLeft() + smallMargin, view.getTop() + smallMargin - textPaint.ascent(), textPaint);
		}
	}

	public int getEdgeSpacingLeft() {
		return edgeSpacingLeft;
	}
	public int getEdgeSpacingRight(){
		return edgeSpacingRight;
	}
	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count <= 0 || cellWidth <= 0 || cellHeight <= 0) {
			return;
		}
		// Both edge spacings are counted here, and startLeft then adds edgeSpacingLeft on top of
		// the centring offset.
		int requiredWidth = count * cellWidth + (count - 1) * cellSpacing + edgeSpacingLeft + edgeSpacingRight;

		// For example, 1000 px of inner width, 6×150 px cells, 5×10 px gaps and 15 px edges give
		// requiredWidth 980, so the first slot starts at 15 + (1000 − 980)/2 = 25.
		int startLeft = getPaddingLeft() + edgeSpacingLeft + (getWidth() - getPaddingLeft() - getPaddingRight() - requiredWidth) / 2;
		int startTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - cellHeight) / 2;
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			view.layout(startLeft, startTop, startLeft + cellWidth, startTop + cellHeight);
			startLeft += cellWidth + cellSpacing;
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMod = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int availableWidth = width - getPaddingLeft() - getPaddingRight();
		int availableHeight = height - getPaddingTop() - getPaddingBottom();
		if (widthMod != MeasureSpec.EXACTLY || availableWidth <= 0) {
			// Without an exact width, the layout assumes 120 dp cells plus their gaps and edges.
			availableWidth = CommonUtils.dpToPx(getContext(), 120) * 6 + cellSpacing * 5 + edgeSpacingLeft + edgeSpacingRight;
		}
		// For example, 1000 px available, 10 px gaps and 15 px edges give (1000 − 30 − 50)/6 = 153
		// px cells, and 153/(16/9) = 86 px tall.
		cellWidth = (availableWidth -edgeSpacingLeft - edgeSpacingRight  - cellSpacing * 5) / 6;
		int calheight = (int) (cellWidth / (16.f / 9));
		// If the 16:9 height doesn't fit, the height is capped and the width is recomputed from
		// it: 60 px of height gives 106 px cells.
		if (calheight > availableHeight && availableHeight > 0) {
			cellWidth = (int) (availableHeight * (16.f / 9));
			calheight = availableHeight;
		}
		cellHeight = calheight;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			view.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
		}
		// The view takes the raw spec sizes, so an AT_MOST or UNSPECIFIED spec is not reduced to
		// the content size.
		setMeasuredDimension(width, height);
	}

	public void setDefaultBorderColor(int color) {
		defaultBorderColor = color;
		invalidate();
	}

	public void setOnPresetSelectListener(OnPresetSelectListener presetSelectListener) {
		this.presetSelectListener = presetSelectListener;
	}

	public void setSelectColor(int selectColor) {
		this.selectColor = selectColor;
		invalidate();
	}

	public void setSelectedIndex(int selectedIndex) {
		// An index past the last slot becomes −1, so no border is drawn in the highlight colour.
		this.selectedIndex = selectedIndex >= getChildCount() ? -1 : selectedIndex;
		invalidate();
	}

}
