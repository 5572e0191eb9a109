/*
 * Draws a twelve-spoke gray spinner as a pull-to-refresh indicator. offsetTopAndBottom adds up the
 * pull distance and turns it into a spoke count. When all twelve spokes show, it sets running and
 * posts itself to a Handler, and run then advances frame every 100 ms and redraws. draw reads
 * activeSpokes, frame, running and pullOffset to paint the spokes into an offscreen bitmap placed
 * in the middle of the pulled gap.
 */
package com.lanlafen.lib.widget;

import app.util.CommonUtils;
import refresh.RefreshDrawable;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;

import com.x.srihome.R;

class PullRefreshSpinner extends RefreshDrawable implements Runnable
{
    boolean  running = false;
    
    /**
     * Twelve shades, one per spoke, going from light to dark; while spinning, draw rotates this
     * sequence by frame.
     */
    private int[]  colors={0xffdddddd,0xffcccccc,0xffbbbbbb,0xffaaaaaa,0xff999999,0xff888888,0xff777777,0xff666666,0xff666666,0xff666666,0xff666666,0xff666666};
    
    private int    size;
    private int    strokeWidth;
    private Handler   handler = new Handler();
    private int       frame   = 0;
    private int       activeSpokes = 0;
    private int       pullOffset   = 0;
    private Paint     paint        = new Paint();
    
    public PullRefreshSpinner(Context context, PullRefreshLayout container)
    {
        super(context, container);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        
        size = CommonUtils.dpToPx(getContext(), 20);
        // Example: if size comes to 60 px the stroke is 5 px.
        strokeWidth = size / 12;
        paint.setStrokeWidth(strokeWidth);
    }
    
    @Override
    public void start()
    {
        
    }

    @Override
    public void stop()
    {
        
    }

    @Override
    public boolean isRunning()
    {
        return running;
    }

    // Spokes appear with the pull distance; spinning starts once all 12 are shown
    // and stops when the offset is back at zero.
    @Override
    public void offsetTopAndBottom(int pullOffset)
    {
        // The argument is a delta, so this keeps the running total; the spin below stops only when
        // this total returns to exactly zero.
        this.pullOffset += pullOffset;
        if(!isRunning())
        {
            // Example: with getFinalOffset() at 200 and a total of 100 this gives 6 spokes, and
            // past 200 it is capped at 12; while running the count stays at 12.
            activeSpokes = (int)(((float)this.pullOffset/getRefreshLayout().getFinalOffset())*12);
            if(activeSpokes > 12)
                activeSpokes = 12;
            invalidateSelf();
        }
        
        if(!isRunning() && activeSpokes == 12)
        {
            running = true;
            handler.post(this);
        }
        
        if(isRunning() && this.pullOffset == 0)
        {
            running = false;
            handler.removeCallbacks(this);
        }
    }
    
    @Override
    public void run()
    {
        if(isRunning())
        {
            // Wraps 0 to 11, so the shading goes round the circle once every 1.2 s.
            frame++;
            if(frame > 11)
                frame = 0;
            invalidateSelf();
            handler.postDelayed(this, 100);
        }
    }

    @Override
    public void setColorSchemeColors(int[] offsets)
    {
        
    }

    @Override
    public void setPercent(float percent)
    {
        
    }

    @Override
    public void draw(Canvas canvas)
    {
        canvas.drawColor(getContext().getResources().getColor(R.color.refresh_background));
        
        int[] shiftedColors = new int[12];
        for (int i = 0; i < 12; i++)
        {
            // Example: frame 3 gives spoke 0 colors[9] and spoke 3 colors[0], so the lightest
            // shade moves one spoke per tick.
            int j = i - frame;
            if(j < 0)
                j+=12;
            shiftedColors[i] = colors[j];
        }
        
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888); 
        Canvas layer = new Canvas(bitmap); 
        
        for(int i = 0; i < activeSpokes; i++)
        {
            // Before spinning starts, every visible spoke uses the darkest color.
            if(isRunning())
                paint.setColor(shiftedColors[i]);
            else
                paint.setColor(colors[11]);
            // Each spoke runs from the top edge to a quarter of the way down, and turning 30
            // degrees about the center spaces twelve of them over a full circle.
            layer.drawLine(size/2, strokeWidth/2, size/2, size/4, paint);
            layer.rotate(30f, size/2, size/2);
        }
        
        // Centers horizontally in the bounds and vertically in the pulled distance; for example,
        // 120 px pulled with size 40 puts the top at 40.
        canvas.drawBitmap(bitmap, ((getBounds().width()-size)/2), (pullOffset-size)/2, paint);
        // A new bitmap is made on each draw and released once it has been copied onto canvas.
        bitmap.recycle();
    }
    
}
