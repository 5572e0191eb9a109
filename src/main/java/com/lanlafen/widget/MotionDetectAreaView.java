/*
 * Shows a device snapshot behind a grid of cells and lets the user paint a motion-detection area
 * by touching or dragging across it. setGrid must run first: it sizes areaData to columns×rows,
 * one byte per cell in row-major order, and creates one hidden MotionCell child for each byte.
 * onMeasure gives every cell an equal share of the view, and onLayout places cell i*columns+j at
 * row i, column j. Touches set a cell's byte to 1 and make its outline visible, while setAreaData
 * and updateCellVisibility sync every cell's visibility from the bytes.
 */
package com.lanlafen.widget;

import app.util.CommonUtils;
import app.core.ImageCache;
import app.device.DeviceInfo;
import app.util2.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.x.srihome.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MotionDetectAreaView extends ViewGroup {
	/**
	 * Holds exactly columns×rows cells after setGrid, and the list index equals each cell's
	 * areaData index.
	 */
	List<MotionCell> cells = new ArrayList<MotionCell>();
	Bitmap backgroundBitmap;
	byte[] areaData = null;
	int columns = 0;
	int rows = 0;
	
	public MotionDetectAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setWillNotDraw(false);
		this.setBackgroundColor(0xff111111);
	}
	private MotionCell findCellAt(int x,int y){
		int num = columns*rows;
		for(int i=0;i<num;i++){
			MotionCell cell = cells.get(i);
			// The bounds are inclusive on all sides, so a point on an edge shared by two cells
			// matches the one with the lower index.
			if(x>=cell.getLeft()&&x<=cell.getRight()){
				if(y >= cell.getTop()&&y<=cell.getBottom())
					return cell;
			}
		}
		return null;
	}
	public void updateCellVisibility(){
		// Every byte is set to 1 before the loop, so every cell ends up visible.
		Arrays.fill(areaData, (byte)1);
		int num = columns*rows;
		for(int i=0;i<num;i++){
			MotionCell cell = cells.get(i);
			if(areaData[i] == 1){
				cell.setVisibility(View.VISIBLE);
			}else{
				cell.setVisibility(View.GONE);
			}
		}
	}
	public void setGrid(int columns,int row){
		this.columns = columns;
		this.rows = row;
		// The dimensions are stored before this check, so a zero or negative value keeps the old
		// cells and areaData but stops measure and layout from using them.
		if(columns <=0 || row <= 0)
			return;
		int count = columns * row;
		areaData = new byte[count];
		Arrays.fill(areaData, (byte)0);
		this.removeAllViews();
		cells.clear();
		for(int i=0;i<count;i++){
			MotionCell cell = new MotionCell(this.getContext());
			cell.setVisibility(View.GONE);
			cell.setIndex(i);
			cells.add(cell);
			this.addView(cell);
		}
		this.requestLayout();
	}
	public byte[] getAreaData(){
		return areaData;
	}
	@Override
	public void onDraw(Canvas c) {
		try{
			if(backgroundBitmap != null){
				// The snapshot is stretched to the view's exact size without keeping its aspect
				// ratio.
				Bitmap bg = Bitmap.createScaledBitmap(backgroundBitmap, this.getWidth(), this.getHeight(), false);
				c.drawBitmap(bg, 0, 0, null);
			}
		}catch(Exception ex){
			
		}
		super.onDraw(c);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(columns > 0 && rows > 0){
			for(int i=0;i<rows;i++){
				for(int j=0;j<columns;j++){
					MotionCell cell = cells.get(i*columns + j);
					int w = cell.getMeasuredWidth();
					int h = cell.getMeasuredHeight();
					// The cells are placed edge to edge from the top-left corner, using the size
					// that onMeasure gave them.
					cell.layout(j*w, i*h, j*w+w, i*h+h);
				}
			}
		}
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(columns > 0 && rows > 0){
			// Integer division drops the remainder, so 1000 px over 3 columns gives 333 px cells
			// and leaves 1 px unused at the right.
			int width = this.getMeasuredWidth()/ columns;
			int height = this.getMeasuredHeight() / rows;
			int num = columns*rows;
			for(int i=0;i<num;i++){
				MotionCell cell = cells.get(i);
				cell.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE){
			int x = (int)event.getX();
			int y = (int)event.getY();
			// The touch point must lie inside the view. Touches only ever add cells to the area,
			// and none are cleared here.
			if(x >=0 && y >= 0 && x<= this.getMeasuredWidth() && y<=this.getMeasuredHeight()){
				Log.e("MotionDetectAreaView", "MotionDetectAreaView:"+x+" "+y);
				MotionCell cell = findCellAt(x,y);
				
				if(cell != null){
					cell.setVisibility(View.VISIBLE);
					areaData[cell.getIndex()] = 1;
				}
			}
		}else{
			return super.onTouchEvent(event);
		}
		return true;
	}
	private class MotionCell extends View{
		private int index = 0;
		public MotionCell(Context context) {
			super(context);
		}
		public int getIndex() {
			return index;
		}
		public void setIndex(int index) {
			this.index = index;
		}
		@Override
		public void onDraw(Canvas c) {
			int lineWidth = CommonUtils.dpToPx(this.getContext(),1);
			Paint paint = new Paint();
			paint.setStrokeWidth(lineWidth);
			paint.setColor(getResources().getColor(R.color.b));
			paint.setStyle(Paint.Style.STROKE);
			// The outline is inset by one stroke width on the left and bottom, so neighbouring
			// cells don't draw a double line on their shared edge.
			RectF rt = new RectF(lineWidth, 0,this.getWidth(), this.getHeight() - lineWidth);
			c.drawRect(rt, paint);
		}
	}
	public void setAreaData(byte[] areaData) {
		if(areaData != null){
			// Copies exactly columns×rows bytes, so the array passed in must be at least that
			// long, and setGrid must have created this.areaData first.
			System.arraycopy(areaData, 0, this.areaData, 0, columns*rows);
		}else{
			Arrays.fill(this.areaData, (byte)0);	
		}
		int num = columns*rows;
		for(int i=0;i<num;i++){
			MotionCell cell = cells.get(i);
			if(this.areaData[i] == 1){
				cell.setVisibility(View.VISIBLE);
			}else{
				cell.setVisibility(View.GONE);
			}
		}
	}
	public void setDevice(DeviceInfo device){
		if(backgroundBitmap != null){
			// The previous snapshot is recycled before it is replaced, so its pixel memory is
			// released even when the new load returns null.
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		// device types 4 and 6 keep their snapshot under the "_0" suffix
		if(device.getDeviceType() == 4 || device.getDeviceType() == 6)
			backgroundBitmap = ImageCache.loadBitmapSized(device.getDeviceId()+"_0.cache",1920,1080);
		else
			backgroundBitmap = ImageCache.loadBitmapSized(device.getDeviceId()+".cache",1920,1080);
	}
}
