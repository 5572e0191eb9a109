/*
 * Turns vertical drags on a track into integer states. onTouchEvent clamps the knob offset, picks
 * 0, firstState or secondState from it, and hands that to changeState. changeState calls the
 * listener only when the state differs from callbackState. Callers can read dragging and
 * callbackState while a gesture runs. A release or cancel recentres the knob and reports 0 through
 * the same path.
 */
package com.lanlafen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.x.srihome.R;

/**
 * A one-axis rocker: a track with a knob the user drags up or down. Dragging past a quarter of
 * the track reports firstState (up) or secondState (down), set in XML (defaults 1 and 2); coming
 * back or releasing reports 0. Each state is reported once per change.
 */
public class SingleRockView extends View {

    public interface OnStateChangeListener {
        void onStateChange(int state);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Read once from XML in the constructor; the constructor without attributes gets the defaults.
     */
    private final int firstState;
    private final int secondState;
    private OnStateChangeListener listener;
    private boolean dragging = false;
    /**
     * The last state reported; it starts at 0, the state of an idle knob.
     */
    private int callbackState = 0;
    private float knobOffset = 0;

    public SingleRockView(Context context) {
        this(context, null);
    }

    public SingleRockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SingleRockView);
        firstState = ta.getInt(R.styleable.SingleRockView_firstState, 1);
        secondState = ta.getInt(R.styleable.SingleRockView_secondState, 2);
        ta.recycle();
    }

    public void setOnSingleRockListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public boolean isDragging() {
        return dragging;
    }

    public int getCallbackState() {
        return callbackState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        paint.setColor(0x55FFFFFF);
        canvas.drawRoundRect(0, 0, width, getHeight(), width / 2, width / 2, paint);
        paint.setColor(0xCCFFFFFF);
        canvas.drawCircle(width / 2, getHeight() / 2f + knobOffset, width / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The knob radius is width / 2, so this limit keeps the knob inside the track. With height
        // 400 and width 100, max is 150 and the threshold below is 100, so a finger at y 50 gives
        // offset -150 and firstState. A state can be reached only when the height is more than
        // twice the width.
        float max = (getHeight() - getWidth()) / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // fall through
            case MotionEvent.ACTION_MOVE:
                knobOffset = Math.max(-max, Math.min(max, event.getY() - getHeight() / 2f));
                int state = 0;
                if (knobOffset < -getHeight() / 4f) {
                    state = firstState;
                } else if (knobOffset > getHeight() / 4f) {
                    state = secondState;
                }
                changeState(state);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                knobOffset = 0;
                invalidate();
                // Recentring also goes through changeState, so 0 is reported only if a non-zero
                // state was reported before.
                changeState(0);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void changeState(int state) {
        if (state == callbackState) return;
        callbackState = state;
        if (listener != null) listener.onStateChange(state);
    }
}
