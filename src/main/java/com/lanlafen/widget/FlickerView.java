/*
 * Draws a filled circle that blinks between two colours taken from XML attributes, with defaults
 * when they are unset. start5 starts a background thread that increments tick every 500 ms and
 * posts invalidate to the main thread. Once stop clears running, the thread exits and posts a
 * reset of tick to 0, which leaves the circle in colorOn.
 */
package com.lanlafen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.x.srihome.R;

public class FlickerView extends View {
    int colorOn,colorOff;
    Paint paint;
    public FlickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint=new Paint();
        paint.setAntiAlias(true);
        TypedArray array=context.obtainStyledAttributes(attrs, R.styleable.FlickerView);
        colorOn=array.getColor(R.styleable.FlickerView_colorOn,0xffda251c);
        colorOff=array.getColor(R.styleable.FlickerView_colorOff,0xff343131);
        array.recycle();
    }
    int tick=0;
    /**
     * Does nothing while a thread is running, so repeated calls never start a second one.
     */
    public void start5(){
        if(running==false){
            running=true;
            new Thread(){
                public void run(){
                    while(running){
                        tick++;
                        handler.post(new Runnable() {
                            public void run() {
                                invalidate();
                            }
                        });
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            // An interrupt is only printed, and the loop continues until running
                            // is false.
                            e.printStackTrace();
                        }
                    }
                    handler.post(new Runnable() {
                        public void run() {
                            tick=0;
                            invalidate();
                        }
                    });
                }
            }.start();
        }
    }
    volatile boolean running=false;
    public void stop(){
        running=false;
    }
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        // Even ticks draw colorOn and odd ticks draw colorOff, so each colour holds for about 500
        // ms.
        if(tick%2==0)
            paint.setColor(colorOn);
        else
            paint.setColor(colorOff);
        // The radius is half the width, so the whole circle shows only when the height is at least
        // the width.
        canvas.drawCircle(getWidth()/2,getHeight()/2,getWidth()/2,paint);
    }
}
