package com.lanlafen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the device's signal level as four rising bars; a level of 4 or more fills all of them,
 * 0 or less fills none.
 */
public class SignalView extends View {

    private static final int BAR_COUNT = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int signal = 0;

    public SignalView(Context context) {
        this(context, null);
    }

    public SignalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSignal(int signal) {
        this.signal = signal;
        invalidate();
    }

    public int getSignal() {
        return signal;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = getWidth() / (BAR_COUNT * 2f - 1);
        for (int i = 0; i < BAR_COUNT; i++) {
            // Bar i is (i + 1) quarters of the height, e.g. the third bar is 3/4 high.
            float top = getHeight() * (BAR_COUNT - 1 - i) / (float) BAR_COUNT;
            paint.setColor(i < signal ? 0xFFFFFFFF : 0x66FFFFFF);
            canvas.drawRect(i * barWidth * 2, top, i * barWidth * 2 + barWidth, getHeight(), paint);
        }
    }
}
