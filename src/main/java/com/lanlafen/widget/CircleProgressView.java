/*
 * onDraw draws a faint full ring and a 90 degree arc on top of it, then advances the arc's start
 * angle and schedules the next frame. The animation is therefore a self-repeating redraw loop with
 * no timer.
 */
package com.lanlafen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate circular progress: a ring with a rotating arc, redrawn while visible.
 */
public class CircleProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float startAngle = 0;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the centred square by half the stroke width, so the ring stays inside the view.
        float half = paint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        rect.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        paint.setColor(0x33FFFFFF);
        canvas.drawArc(rect, 0, 360, false, paint);
        paint.setColor(0xFF2F90D7);
        canvas.drawArc(rect, startAngle, 90, false, paint);
        if (getVisibility() == VISIBLE) {
            // At 6 degrees per frame the arc makes one full turn every 60 frames. The loop stops
            // once the view's own visibility is not VISIBLE.
            startAngle = (startAngle + 6) % 360;
            postInvalidateOnAnimation();
        }
    }
}
