/*
 * Shows one image full-size, or a 2x2, 3x3 or 4x4 grid of images, using a fixed pool of sixteen
 * child tiles created up front. setViewMode stores the grid mode and requests a new layout.
 * onMeasure then gives the first N tiles an exact cell size and marks the rest GONE, and onLayout
 * positions the visible tiles from the sizes just measured, so the two passes must agree on the
 * mode. loadCache picks cache names and placeholder images from the current mode, so set the mode
 * before loading. Each tile scales and paints its own bitmap, and the container paints nothing
 * itself.
 */
package com.lanlafen.widget;

import app.util.CommonUtils;

import app.util2.AppUtils;
import app.util2.BitmapUtils;

import app.core.ImageCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.x.srihome.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FullImageView extends ViewGroup {
	/**
	 * Holds all sixteen ImageTile children in grid order, row by row; index i is both the child
	 * position and the suffix of that tile's cache name.
	 */
	private List tiles ;
	/**
	 * Any value other than 1, 2 or 3 is handled like 0 by onMeasure and onLayout.
	 */
	private int viewMode=0;//0:full, 1:4, 2:9, 3:16
	public FullImageView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		tiles = new ArrayList();
		// ViewGroup skips its own draw pass by default; clearing the flag lets onDraw be called.
		this.setWillNotDraw(false);
		// Sixteen tiles cover the largest grid (4x4); smaller modes hide the extra tiles instead
		// of removing them.
		for(int i=0;i<16;i++){
			ImageTile t = new ImageTile(ctx);
			tiles.add(t);
			this.addView(t);
		}
	}
	/**
	 * In full mode only tile 0 is loaded, from fileName + ".cache". In grid modes every tile is
	 * loaded, hidden ones included, with its index appended; for example, "photo" reads
	 * "photo_0.cache" through "photo_15.cache".
	 */
	public void loadCache(Context ctx, String fileName, int imageSize){
		if(viewMode==0){
			((ImageTile)tiles.get(0)).loadCache(fileName+".cache", imageSize);
		}else{
			for(int i=0; i<tiles.size(); i++){
				((ImageTile)tiles.get(i)).loadCache(fileName+"_"+i+".cache", imageSize);
			}
		}
	}
	/**
	 * Always targets tile 0, which fills the view in mode 0 and is the top-left cell in grid
	 * modes.
	 */
	public void loadFile(File file, int imageSize){
		((ImageTile)tiles.get(0)).loadFile(file, imageSize);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Positions come from each tile's measured size, so onMeasure must have run with the same
		// mode. In 2x2 mode the right and bottom tiles are aligned to the far edges, so the
		// leftover pixels become the gap. For example, a width of 1001 px at 1 px per dp gives
		// cells 500 wide, with tile 1 spanning 501..1001.
		if(viewMode==1){
			int w = (this.getMeasuredWidth()-CommonUtils.dpToPx(getContext(), 1))/2;
			int h = (getMeasuredHeight()-CommonUtils.dpToPx(getContext(), 1))/2;
			for(int i=0; i<tiles.size(); i++){
				if(i==0){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
				}else if(i==1){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(this.getMeasuredWidth()-v.getMeasuredWidth(), 0, this.getMeasuredWidth(), v.getMeasuredHeight());
				}else if(i==2){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(0, this.getMeasuredHeight()-v.getMeasuredHeight(), v.getMeasuredWidth(), this.getMeasuredHeight());
				}else if(i==3){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(this.getMeasuredWidth()-v.getMeasuredWidth(), this.getMeasuredHeight()-v.getMeasuredHeight(), this.getMeasuredWidth(), this.getMeasuredHeight());
				}
			}

		}else if(viewMode==2){
			// Cell k along a row or column starts at k*(gap + cell size). With a width of 302 px
			// at 1 px per dp, cells are 100 wide and the columns start at 0, 101 and 202. Tiles 9
			// to 15 are GONE and are not laid out.
			int gap = CommonUtils.dpToPx(getContext(), 1);
			int w = (this.getMeasuredWidth()-CommonUtils.dpToPx(getContext(), 2))/3;
			int h = (getMeasuredHeight()-CommonUtils.dpToPx(getContext(), 2))/3;
			for(int i=0; i<tiles.size(); i++){
				if(i==0){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
				}else if(i==1){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(gap+v.getMeasuredWidth(), 0, gap+v.getMeasuredWidth()+v.getMeasuredWidth(), v.getMeasuredHeight());
				}else if(i==2){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(gap*2+v.getMeasuredWidth()*2, 0, gap*2+v.getMeasuredWidth()*2+v.getMeasuredWidth(), v.getMeasuredHeight());
				}else if(i==3){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(0, gap+v.getMeasuredHeight(), v.getMeasuredWidth(), gap+v.getMeasuredHeight()+v.getMeasuredHeight());
				}else if(i==4){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(gap+v.getMeasuredWidth(), gap+v.getMeasuredHeight(), gap+v.getMeasuredWidth()+v.getMeasuredWidth(), gap+v.getMeasuredHeight()+v.getMeasuredHeight());
				}else if(i==5){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(gap*2+v.getMeasuredWidth()*2, gap+v.getMeasuredHeight(), gap*2+v.getMeasuredWidth()*2+v.getMeasuredWidth(), gap+v.getMeasuredHeight()+v.getMeasuredHeight());
				}else if(i==6){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(0, gap*2+v.getMeasuredHeight()*2, v.getMeasuredWidth(), gap*2+v.getMeasuredHeight()*2+v.getMeasuredHeight());
				}else if(i==7){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(gap+v.getMeasuredWidth(), gap*2+v.getMeasuredHeight()*2, gap+v.getMeasuredWidth()+v.getMeasuredWidth(), gap*2+v.getMeasuredHeight()*2+v.getMeasuredHeight());
				}else if(i==8){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(gap*2+v.getMeasuredWidth()*2, gap*2+v.getMeasuredHeight()*2, gap*2+v.getMeasuredWidth()*2+v.getMeasuredWidth(), gap*2+v.getMeasuredHeight()*2+v.getMeasuredHeight());
				}
			}

		}else if(viewMode==3){
			// Uses the same formula for four columns. At 403 px wide and 1 px per dp, cells from
			// onMeasure are 100 wide and start at 0, 101, 202 and 303, with the last one ending at
			// 403.
			int gap = CommonUtils.dpToPx(getContext(), 1);
			int w = (this.getMeasuredWidth()-CommonUtils.dpToPx(getContext(), 2))/4;
			int h = (getMeasuredHeight()-CommonUtils.dpToPx(getContext(), 2))/4;
			for(int i=0; i<tiles.size(); i++){
				if(i==0){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
				}else if(i==1){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(gap+v.getMeasuredWidth(), 0, gap+v.getMeasuredWidth()+v.getMeasuredWidth(), v.getMeasuredHeight());
				}else if(i==2){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(gap*2+v.getMeasuredWidth()*2, 0, gap*2+v.getMeasuredWidth()*2+v.getMeasuredWidth(), v.getMeasuredHeight());
				}else if(i==3){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(gap*3+v.getMeasuredWidth()*3, 0, gap*3+v.getMeasuredWidth()*3+v.getMeasuredWidth(), v.getMeasuredHeight());
				}else if(i==4){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(0, gap+v.getMeasuredHeight(), v.getMeasuredWidth(), gap+v.getMeasuredHeight()+v.getMeasuredHeight());
				}else if(i==5){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(gap+v.getMeasuredWidth(), gap+v.getMeasuredHeight(), gap+v.getMeasuredWidth()+v.getMeasuredWidth(), gap+v.getMeasuredHeight()+v.getMeasuredHeight());
				}else if(i==6){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(gap*2+v.getMeasuredWidth()*2, gap+v.getMeasuredHeight(), gap*2+v.getMeasuredWidth()*2+v.getMeasuredWidth(), gap+v.getMeasuredHeight()+v.getMeasuredHeight());
				}else if(i==7){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(gap*3+v.getMeasuredWidth()*3, gap+v.getMeasuredHeight(), gap*3+v.getMeasuredWidth()*3+v.getMeasuredWidth(), gap+v.getMeasuredHeight()+v.getMeasuredHeight());
				}else if(i==8){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(0, gap*2+v.getMeasuredHeight()*2, v.getMeasuredWidth(), gap*2+v.getMeasuredHeight()*2+v.getMeasuredHeight());
				}else if(i==9){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(gap+v.getMeasuredWidth(), gap*2+v.getMeasuredHeight()*2, gap+v.getMeasuredWidth()+v.getMeasuredWidth(), gap*2+v.getMeasuredHeight()*2+v.getMeasuredHeight());
				}else if(i==10){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(gap*2+v.getMeasuredWidth()*2, gap*2+v.getMeasuredHeight()*2, gap*2+v.getMeasuredWidth()*2+v.getMeasuredWidth(), gap*2+v.getMeasuredHeight()*2+v.getMeasuredHeight());
				}else if(i==11){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(gap*3+v.getMeasuredWidth()*3, gap*2+v.getMeasuredHeight()*2, gap*3+v.getMeasuredWidth()*3+v.getMeasuredWidth(), gap*2+v.getMeasuredHeight()*2+v.getMeasuredHeight());
				}else if(i==12){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(0, gap*3+v.getMeasuredHeight()*3, v.getMeasuredWidth(), gap*3+v.getMeasuredHeight()*3+v.getMeasuredHeight());
				}else if(i==13){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(gap+v.getMeasuredWidth(), gap*3+v.getMeasuredHeight()*3, gap+v.getMeasuredWidth()+v.getMeasuredWidth(), gap*3+v.getMeasuredHeight()*3+v.getMeasuredHeight());
				}else if(i==14){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(gap*2+v.getMeasuredWidth()*2, gap*3+v.getMeasuredHeight()*3, gap*2+v.getMeasuredWidth()*2+v.getMeasuredWidth(), gap*3+v.getMeasuredHeight()*3+v.getMeasuredHeight());
				}else if(i==15){
					ImageTile v = (ImageTile)tiles.get(i);
					v.layout(gap*3+v.getMeasuredWidth()*3, gap*3+v.getMeasuredHeight()*3, gap*3+v.getMeasuredWidth()*3+v.getMeasuredWidth(), gap*3+v.getMeasuredHeight()*3+v.getMeasuredHeight());
				}
			}

		}else{
			// Full mode and any unknown mode: tile 0 fills the container, and the others keep
			// their zero size.
			ImageTile v = (ImageTile)tiles.get(0);
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The base call sets this view's own measured size from the specs, and the cell sizes
		// below are derived from it.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 1073741824 is the value of MeasureSpec.EXACTLY, so each tile gets exactly the computed
		// size. Tiles beyond the grid are set GONE and measured at 0x0, so they neither draw nor
		// take space.
		if(viewMode==1){
			// One dp is subtracted for the single gap between two cells, and the rest is halved
			// with integer division.
			int w = (this.getMeasuredWidth()-CommonUtils.dpToPx(getContext(), 1))/2;
			int h = (this.getMeasuredHeight()-CommonUtils.dpToPx(getContext(), 1))/2;
			for(int i=0; i<tiles.size(); i++){
				if(i>=4){
					ImageTile v = (ImageTile)tiles.get(i);
					v.setVisibility(GONE);
					v.measure(MeasureSpec.makeMeasureSpec(0, 1073741824), MeasureSpec.makeMeasureSpec(0, 1073741824));
				}else{
					ImageTile v = (ImageTile)tiles.get(i);
					v.setVisibility(VISIBLE);
					v.measure(MeasureSpec.makeMeasureSpec(w, 1073741824), MeasureSpec.makeMeasureSpec(h, 1073741824));
				}
			}

		}else if(viewMode==2){

			// Two gaps sit between three cells; for example, 302 px at 1 px per dp gives (302-2)/3
			// = 100 px per cell.
			int w = (this.getMeasuredWidth()-CommonUtils.dpToPx(getContext(), 2))/3;
			int h = (this.getMeasuredHeight()-CommonUtils.dpToPx(getContext(), 2))/3;
			for(int i=0; i<tiles.size(); i++){
				if(i>=9){
					ImageTile v = (ImageTile)tiles.get(i);
					v.setVisibility(GONE);
					v.measure(MeasureSpec.makeMeasureSpec(0, 1073741824), MeasureSpec.makeMeasureSpec(0, 1073741824));
				}else{
					ImageTile v = (ImageTile)tiles.get(i);
					v.setVisibility(VISIBLE);
					v.measure(MeasureSpec.makeMeasureSpec(w, 1073741824), MeasureSpec.makeMeasureSpec(h, 1073741824));
				}
			}

		}else if(viewMode==3){
			// Three gaps sit between four cells; for example, 403 px gives (403-3)/4 = 100 px per
			// cell.
			int w = (this.getMeasuredWidth()-CommonUtils.dpToPx(getContext(), 3))/4;
			int h = (this.getMeasuredHeight()-CommonUtils.dpToPx(getContext(), 3))/4;
			for(int i=0; i<tiles.size(); i++){
				if(i>=16){
					ImageTile v = (ImageTile)tiles.get(i);
					v.setVisibility(GONE);
					v.measure(MeasureSpec.makeMeasureSpec(0, 1073741824), MeasureSpec.makeMeasureSpec(0, 1073741824));
				}else{
					ImageTile v = (ImageTile)tiles.get(i);
					v.setVisibility(VISIBLE);
					v.measure(MeasureSpec.makeMeasureSpec(w, 1073741824), MeasureSpec.makeMeasureSpec(h, 1073741824));
				}
			}
		}else{
			int wt = getMeasuredWidth();
			int ht = getMeasuredHeight();
			for(int i=0; i<tiles.size(); i++){
				ImageTile v = (ImageTile)tiles.get(i);
				if(i==0){
					v.setVisibility(VISIBLE);
					v.measure(MeasureSpec.makeMeasureSpec(wt, 1073741824), MeasureSpec.makeMeasureSpec(ht, 1073741824));
				}else{
					v.setVisibility(GONE);
					v.measure(MeasureSpec.makeMeasureSpec(0, 1073741824), MeasureSpec.makeMeasureSpec(0, 1073741824));
				}
			}

		}
	}
	/**
	 * One grid cell. It holds at most one bitmap, replaces it on each load, and stretches it to
	 * the cell's full size when drawn.
	 */
	private class ImageTile extends RelativeLayout {
		private String cacheKey="";
		/**
		 * Recycled by this tile before each new load, so the same Bitmap must not be drawn by any
		 * other view.
		 */
		Bitmap bitmap = null;
		Handler mHandler = new Handler(Looper.getMainLooper());
		public ImageTile(Context ctx) {
			super(ctx);
			this.setWillNotDraw(false);
			this.setGravity(Gravity.CENTER);
		}

		/**
		 * Decodes f through BitmapUtils.decodeFile, with imageSize as both the width and the
		 * height argument. A missing file or a null decode falls back to drawable h, and any
		 * exception leaves bitmap null, so only the background is drawn.
		 */
		public void loadFile(File f, int imageSize){
			try{
				// The old bitmap is recycled and cleared before decoding, so a failed load never
				// leaves the previous image on screen.
				if(this.bitmap!=null){
					this.bitmap.recycle();
					this.bitmap = null;
				}
				if(f!=null && f.exists() ){
					Bitmap bitmap = BitmapUtils.decodeFile(f, imageSize, imageSize);
					if(bitmap!=null){
						this.bitmap = bitmap;
					}else{
						this.bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.h);
					}
				}else{
					this.bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.h);
				}

			}catch(Exception e){
				this.bitmap = null;
			}
			// Schedules onDraw so the new bitmap, or the plain background, appears.
			this.invalidate();
		}
		/**
		 * Reads the bitmap for cacheKey from ImageCache. On a miss it shows a placeholder chosen
		 * by the outer view's current mode: drawable d in full mode, h in 2x2 mode, and i in any
		 * other mode.
		 */
		public void loadCache(String cacheKey, int imageSize){
			try{
				if(this.bitmap!=null){
					this.bitmap.recycle();
					this.bitmap = null;
				}
				Bitmap bitmap = ImageCache.loadBitmap(cacheKey, imageSize);
				if(bitmap!=null){
					this.bitmap = bitmap;
				}else{
					if(viewMode==0){
						if(this.bitmap==null){
							this.bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.d);
						}
					}else if(viewMode==1){
						if(this.bitmap==null){
							this.bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.h);
						}
					}else{
						if(this.bitmap==null){
							this.bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.i);
						}
					}
				}
			}catch(Exception e){
				// A failure at any step, including the cache read, leaves the tile with no bitmap
				// rather than a stale one.
				this.bitmap = null;
			}
			this.invalidate();

		}
		@Override
		public void onDraw(Canvas canvas) {
			// The background is filled first, so a tile with no bitmap, or whose bitmap drawing
			// fails, still shows a solid color.
			canvas.drawColor(0xFF212121);
			try{
				if(this.bitmap != null){
					// A scaled copy is made at the tile's current size on every draw, without
					// filtering and ignoring aspect ratio; for example, a 400x300 bitmap in a
					// 100x100 cell is squeezed to 100x100. Exceptions are swallowed, so drawing
					// never throws.
					Bitmap b = Bitmap.createScaledBitmap(this.bitmap, this.getWidth(), this.getHeight(), false);
					canvas.drawBitmap(b, 0, 0, null);
				}
			}catch(Exception e){}
			super.onDraw(canvas);
		}
	}
	/**
	 * The container draws nothing itself; all pixels come from the tiles.
	 */
	@Override
	public void onDraw(Canvas canvas) {
	}
	public void setViewMode(int mode){
		// Calling requestLayout reruns onMeasure and onLayout, so tiles are shown, hidden and
		// resized for the new mode. Bitmaps already loaded are kept; call loadCache afterwards to
		// use the cache names and placeholders of the new mode.
		this.viewMode = mode;
		this.requestLayout();
	}
}
