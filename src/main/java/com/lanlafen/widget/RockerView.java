/*
 * Turns finger drags on a ring into direction events. onTouchEvent moves the knob, keeps it inside
 * the ring and passes its offset from the centre to getDirection, which picks a sector by the
 * mode. lastDirection is shared between the touch steps so that only changes reach the listener. A
 * press resets it and calls onStart; a release recentres the knob and calls onFinish.
 */
package com.lanlafen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A joystick: a ring with a knob the user drags. While dragging it reports the direction the knob
 * points to, once per change, in 4- or 8-direction mode; a knob near the centre reports
 * DIRECTION_CENTER. Releasing the knob brings it back and reports onFinish.
 */
public class RockerView extends View {

    /**
     * Sector layouts: four sectors centred on right, down, left and up; four centred on the
     * diagonals; or eight sectors of 45 degrees each.
     */
    public enum DirectionMode {
        DIRECTION_4_ROTATE_0, DIRECTION_4_ROTATE_45, DIRECTION_8
    }

    public enum Direction {
        DIRECTION_LEFT, DIRECTION_RIGHT, DIRECTION_UP, DIRECTION_DOWN,
        DIRECTION_UP_LEFT, DIRECTION_UP_RIGHT, DIRECTION_DOWN_LEFT, DIRECTION_DOWN_RIGHT,
        DIRECTION_CENTER
    }

    public interface DirectionListener {
        void onStart();

        void onDirectionChanged(Direction direction);

        void onFinish();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DirectionMode mode = DirectionMode.DIRECTION_8;
    private DirectionListener listener;
    /**
     * Each new direction is compared against this one, so repeats are dropped.
     */
    private Direction lastDirection = Direction.DIRECTION_CENTER;
    private float knobX, knobY;

    public RockerView(Context context) {
        this(context, null);
    }

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With a null listener the knob still moves, but nothing is reported.
     */
    public void setOnDirectionListener(DirectionMode mode, DirectionListener listener) {
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        knobX = w / 2f;
        knobY = h / 2f;
    }

    private float ringRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    private float knobRadius() {
        return ringRadius() / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(0x55FFFFFF);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, ringRadius(), paint);
        paint.setColor(0xCCFFFFFF);
        canvas.drawCircle(knobX, knobY, knobRadius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reset so the first move off the centre always counts as a change; a press right
                // at the centre reports only onStart.
                lastDirection = Direction.DIRECTION_CENTER;
                if (listener != null) listener.onStart();
                // fall through: the knob follows the finger at once
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - cx, dy = event.getY() - cy;
                float distance = (float) Math.hypot(dx, dy);
                // In a 300 by 300 view the ring radius is 150, the knob radius 50 and max 100, so
                // a finger 200 px right of centre puts the knob at dx 100. The distance > 0 test
                // keeps the division off zero.
                float max = ringRadius() - knobRadius();
                if (distance > max && distance > 0) {
                    dx = dx * max / distance;
                    dy = dy * max / distance;
                }
                knobX = cx + dx;
                knobY = cy + dy;
                Direction direction = getDirection(dx, dy, distance);
                if (direction != lastDirection) {
                    lastDirection = direction;
                    if (listener != null) listener.onDirectionChanged(direction);
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                knobX = cx;
                knobY = cy;
                // Reset without a DIRECTION_CENTER callback; onFinish stands for the return.
                lastDirection = Direction.DIRECTION_CENTER;
                invalidate();
                if (listener != null) listener.onFinish();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** The direction of a knob offset; under a fifth of the ring radius counts as the centre. */
    Direction getDirection(float dx, float dy, float distance) {
        if (distance < ringRadius() / 5f) return Direction.DIRECTION_CENTER;
        // angle 0 = right, 90 = down (screen coordinates)
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        // atan2 gives -180 to 180 degrees; this maps it to 0 to 360 so the sector indexes below
        // stay non-negative.
        if (angle < 0) angle += 360;
        if (mode == DirectionMode.DIRECTION_8) {
            Direction[] sectors = {Direction.DIRECTION_RIGHT, Direction.DIRECTION_DOWN_RIGHT, Direction.DIRECTION_DOWN,
                    Direction.DIRECTION_DOWN_LEFT, Direction.DIRECTION_LEFT, Direction.DIRECTION_UP_LEFT,
                    Direction.DIRECTION_UP, Direction.DIRECTION_UP_RIGHT};
            // Adding half a sector centres each sector on its direction. Angle 350 gives 12.5,
            // index 0, right; angle 30 gives 52.5, index 1, down-right.
            return sectors[(int) (((angle + 22.5) % 360) / 45)];
        } else if (mode == DirectionMode.DIRECTION_4_ROTATE_45) {
            Direction[] sectors = {Direction.DIRECTION_DOWN_RIGHT, Direction.DIRECTION_DOWN_LEFT,
                    Direction.DIRECTION_UP_LEFT, Direction.DIRECTION_UP_RIGHT};
            // There is no shift here, so 0 to 90 degrees, between right and down on screen, is
            // down-right, and the rest follow clockwise.
            return sectors[(int) (angle / 90)];
        } else {
            Direction[] sectors = {Direction.DIRECTION_RIGHT, Direction.DIRECTION_DOWN, Direction.DIRECTION_LEFT,
                    Direction.DIRECTION_UP};
            // Angle 100 gives 145, index 1, down; angle 320 gives 365 mod 360 = 5, index 0, right.
            return sectors[(int) (((angle + 45) % 360) / 90)];
        }
    }
}
