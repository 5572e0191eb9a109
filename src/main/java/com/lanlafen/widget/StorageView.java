package com.lanlafen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar showing the used part of a storage card; progress is the used fraction,
 * clamped to 0..1 (a NaN from an empty card draws as empty).
 */
public class StorageView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress = 0f;

    public StorageView(Context context) {
        this(context, null);
    }

    public StorageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        if (Float.isNaN(progress) || progress < 0) progress = 0;
        if (progress > 1) progress = 1;
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(0xFFE5E5E5);
        canvas.drawRoundRect(rect, radius, radius, paint);
        rect.set(0, 0, getWidth() * progress, getHeight());
        paint.setColor(0xFF2F90D7);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
