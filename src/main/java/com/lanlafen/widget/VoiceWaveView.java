/*
 * Draws a level meter made of nine vertical bars whose heights rise to the middle bar and fall
 * again, all scaled by one level value. setProgress clamps the value to 0..1, stores it and
 * redraws, and onDraw computes the bar spacing and heights from the current size.
 */
package com.lanlafen.widget;

import app.util.CommonUtils;
import app.util2.AppUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VoiceWaveView extends View {
    Paint paint;
    float level = 0;
    /**
     * The spacing formula uses this count, but the height branches only cover indices 0 to 8.
     */
    int barCount = 9;

    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(0xffffffff);
        int strokeWidth = CommonUtils.dpToPx(getContext(),2);
        paint.setStrokeWidth(strokeWidth);

        // The free width is split into barCount+2 equal gaps, and a bar sits after each gap. For
        // example, a width of 110 px with a 2 px stroke gives (110-18)/11 = 8, so bar 0 is at x=8
        // and bar 8 is at 16+72=88.
        int margin = (getWidth() - (strokeWidth * barCount)) / (barCount + 2);
        if (margin < 0) {
            margin = 0;
        }

        for (int i = 0; i < barCount; i++) {
            // Bar i reaches 0.2, 0.4, 0.6, 0.8, 1.0 and back down of the height available after
            // one stroke width, times level, plus one stroke width, so at level 0 each bar is only
            // a rounded dot. For example, with a height of 52 and a stroke of 2, the middle bar is
            // 48*0.5+2 = 26 at level 0.5.
            int lineHeight = 0;
            if(i == 0) {
                lineHeight = (int)((getHeight() - strokeWidth) * 0.2f) - strokeWidth;
                lineHeight = (int)(lineHeight * level + strokeWidth);
            } else  if(i == 1) {
                lineHeight = (int)((getHeight() - strokeWidth) * 0.4f) - strokeWidth;
                lineHeight = (int)(lineHeight * level + strokeWidth);
            } else  if(i == 2) {
                lineHeight = (int)((getHeight() - strokeWidth) * 0.6f) - strokeWidth;
                lineHeight = (int)(lineHeight * level + strokeWidth);
            } else  if(i == 3) {
                lineHeight = (int)((getHeight() - strokeWidth) * 0.8f) - strokeWidth;
                lineHeight = (int)(lineHeight * level + strokeWidth);
            } else  if(i == 4) {
                lineHeight = (int)((getHeight() - strokeWidth) * 1.0f) - strokeWidth;
                lineHeight = (int)(lineHeight * level + strokeWidth);
            } else  if(i == 5) {
                lineHeight = (int)((getHeight() - strokeWidth) * 0.8f) - strokeWidth;
                lineHeight = (int)(lineHeight * level + strokeWidth);
            } else  if(i == 6) {
                lineHeight = (int)((getHeight() - strokeWidth) * 0.6f) - strokeWidth;
                lineHeight = (int)(lineHeight * level + strokeWidth);
            } else  if(i == 7) {
                lineHeight = (int)((getHeight() - strokeWidth) * 0.4f) - strokeWidth;
                lineHeight = (int)(lineHeight * level + strokeWidth);
            } else  if(i == 8) {
                lineHeight = (int)((getHeight() - strokeWidth) * 0.2f) - strokeWidth;
                lineHeight = (int)(lineHeight * level + strokeWidth);
            }

            float x = i * strokeWidth + (i + 1) * margin;
            // Each bar is centered vertically around the view's middle.
            canvas.drawLine(x, (getHeight() - lineHeight) / 2, x, (getHeight() - lineHeight) / 2 + lineHeight, paint);
        }
    }

    /**
     * Values outside 0..1 are pinned to the nearest end, so a bar never grows past its full share
     * of the height.
     */
    public void setProgress(float level) {
        if (level < 0) {
            level = 0;
        } else if (level > 1) {
            level = 1;
        }
        this.level = level;
        invalidate();
    }
}
