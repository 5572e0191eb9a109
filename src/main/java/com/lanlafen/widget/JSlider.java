/*
 * Draws a horizontal slider and turns touch drags into a progress fraction from 0 to 1. onDraw
 * paints a 3dp track inset 15dp on each side, a filled part proportional to progress and a 14dp
 * round thumb. Touch moves update progress and report it through ProgressListener, while the
 * dragging flag makes setProgress ignore outside updates until the finger lifts or the gesture is
 * cancelled.
 */
package com.lanlafen.widget;

import app.util.CommonUtils;
import app.util2.AppUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class JSlider extends View {

    Paint paint;
    /**
     * Fraction 0..1 of the track that is filled; touch input clamps it, setProgress does not.
     */
    float progress;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    boolean dragging;

    boolean slideEnabled = true;

    int trackColor = Color.argb(127, 0, 0, 0);
    int progressColor = Color.argb(255, 255, 255, 255);
    int thumbColor = Color.argb(255, 255, 255, 255);

    public JSlider(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setAntiAlias(true);
        progress = 0;
    }

    public void setColors(int trackColor, int progressColor, int thumbColor) {
        this.trackColor = trackColor;
        this.progressColor = progressColor;
        this.thumbColor = thumbColor;

        invalidate();
    }

    public double getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(trackColor);
        paint.setStyle(Paint.Style.FILL);

        float sX = CommonUtils.dpToPx(getContext(), 15);
        // Centres the 3dp track vertically.
        float sY = (getHeight() - CommonUtils.dpToPx(getContext(), 3)) / 2;
        float eX = getWidth() - CommonUtils.dpToPx(getContext(), 15);
        float eY = sY + CommonUtils.dpToPx(getContext(), 3);

        canvas.drawRoundRect(new RectF(sX, sY, eX, eY), CommonUtils.dpToPx(getContext(), 1), CommonUtils.dpToPx(getContext(), 5), paint);

        paint.setColor(progressColor);
        // The fill scales the track length, which is the width minus both 15dp insets; at 300px
        // wide, density 1 and progress 0.5 it is 135px and ends at x = 150.
        float progressWidth = (getWidth() - CommonUtils.dpToPx(getContext(), 30)) * progress;
        eX = sX + progressWidth;

        canvas.drawRoundRect(new RectF(sX, sY, eX, eY), CommonUtils.dpToPx(getContext(), 1), CommonUtils.dpToPx(getContext(), 5), paint);

        paint.setColor(thumbColor);
        // The thumb's left edge is at progressWidth + 7dp, so its centre sits at progressWidth +
        // 14dp, 1dp short of the fill's end at progressWidth + 15dp.
        canvas.drawArc(new RectF(progressWidth + CommonUtils.dpToPx(getContext(), 7),
                (getHeight() - CommonUtils.dpToPx(getContext(), 14)) / 2,
                (progressWidth + CommonUtils.dpToPx(getContext(), 7)) + CommonUtils.dpToPx(getContext(), 14),
                ((getHeight() - CommonUtils.dpToPx(getContext(), 14)) / 2) + CommonUtils.dpToPx(getContext(), 14)), 0, 360, false, paint);

    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A disabled slider still consumes every touch, so the events do not pass on to the
        // parent.
        if(!slideEnabled)
            return true;

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touch-down only marks the drag; progress changes on the first move or on
                // release.
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Maps x over the full view width, not the inset track: x = 150 on a 300px view
                // gives 0.5, and positions past either edge clamp to 0 or 1.
                progress = x / getWidth();
                if (progress < 0) progress = 0;
                else if(progress > 1) progress = 1;

                invalidate();
                if (listener != null) listener.onProgressSlider(progress);
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                progress = x / getWidth();
                if (progress < 0) progress = 0;
                else if(progress > 1) progress = 1;

                invalidate();
                // Release reports through onProgressEnd, while moves report through
                // onProgressSlider.
                if (listener != null) listener.onProgressEnd(progress);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the drag without changing progress or notifying the listener.
                dragging = false;
                break;
        }

        return true;
    }

    private ProgressListener listener;

    public void setOnProgressListener(ProgressListener l) {
        this.listener = l;
    }

    public void setProgress(float progress) {
        // Ignored while the user drags so an outside update cannot move the thumb under the
        // finger.
        if (!dragging) {
            this.progress = progress;
            invalidate();
        }

    }

    public interface ProgressListener {
        void onProgressSlider(float rate);

        void onProgressEnd(float rate);
    }

    public void setSlideEnable(boolean enable) {
        this.slideEnabled = enable;
    }
}
