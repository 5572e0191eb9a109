/*
 * Draws a twelve-spoke spinner whose shades step round the circle while the view is visible. A
 * main-looper Handler runs run() every 100 ms, which advances step and invalidates, and onDraw
 * rotates the color ramp by step. The running flag guards the loop: visibility changes start or
 * stop it, and detaching stops it so no callbacks stay posted.
 */
package com.lanlafen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class JLoadingView extends ProgressBar implements Runnable {

    private Paint paint;
    private int strokeWidth;
    /**
     * Twelve shades, one per spoke, from light to the darkest grey; the last five repeat, giving a
     * dark tail.
     */
    private int[] colors = {Color.rgb(0xdd, 0xdd, 0xdd), Color.rgb(0xcc, 0xcc, 0xcc), Color.rgb(0xbb, 0xbb, 0xbb),
            Color.rgb(0xaa, 0xaa, 0xaa), Color.rgb(0x99, 0x99, 0x99), Color.rgb(0x88, 0x88, 0x88),
            Color.rgb(0x77, 0x77, 0x77), Color.rgb(0x66, 0x66, 0x66), Color.rgb(0x66, 0x66, 0x66),
            Color.rgb(0x66, 0x66, 0x66), Color.rgb(0x66, 0x66, 0x66), Color.rgb(0x66, 0x66, 0x66),
    };
    private boolean running = false;
    private int size;
    private Handler handler;

    public JLoadingView(Context context) {
        this(context, null);
    }

    public JLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        handler = new Handler(Looper.getMainLooper());
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (running) {
            running = false;
            handler.removeCallbacks(this);
        }
    }

    /**
     * Offset of the color ramp, kept in 0..11 by run().
     */
    int step = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Rotate the color ramp by the current step
        int[] c = new int[12];
        for (int i = 0; i < 12; i++) {
            // Wraps i - step into 0..11: with step 3, spoke 0 takes colors[9] and spoke 3 takes
            // colors[0].
            int index = i - step;
            if (index < 0) index = 12 + index;
            c[i] = colors[index];
        }

        for (int i = 0; i < 12; i++) {
            paint.setColor(c[i]);
            // Each spoke is a vertical line at the top centre, from half a stroke below the edge
            // down to a quarter of the height; for size 120 the stroke is 10 and the line runs
            // from y = 5 to 30.
            canvas.drawLine(getWidth() / 2, strokeWidth / 2,
                    getWidth() / 2, getHeight() / 4, paint);

            // Twelve 30-degree turns make 360, so each spoke lands one place further round and the
            // canvas ends where it started.
            canvas.rotate(30, getWidth() / 2, getHeight() / 2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // The stroke is one twelfth of the smaller side.
        strokeWidth = size / 12;
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // running stops a second callback chain being posted if VISIBLE is reported twice.
        if (visibility == View.VISIBLE && !running) {
            running = true;
            handler.post(this);
        } else if (visibility != View.VISIBLE && running) {
            running = false;
            handler.removeCallbacks(this);
        }
    }

    @Override
    public void run() {
        if (running) {
            step++;
            if (step > 11) step = 0;
            invalidate();
            // Re-posts itself, giving 100 ms frames and a full cycle of the pattern every 1.2 s.
            handler.postDelayed(this, 100);
        }
    }
}
