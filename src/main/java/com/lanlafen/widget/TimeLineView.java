package com.lanlafen.widget;

import app.util2.AppUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A day's timeline (0 to 86400 s) under a fixed centre mark. Recorded spans are drawn as bars; the
 * user drags the line to pick a time, and on release OnTimeScrollEndListener gets the second of the
 * day under the mark. SECONDS_PER_SCREEN seconds fit the view's width. In alpha mode the
 * background is translucent, for use over the video.
 */
public class TimeLineView extends View {

    static final int SECONDS_PER_DAY = 86400;
    static final int SECONDS_PER_SCREEN = 2 * 3600;

    public interface OnTimeScrollEndListener {
        void onTimeScrolled(long second_since_0);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<long[]> segments = new ArrayList<>();
    private boolean alphaMode = false;
    private long currentTime = 0;
    private boolean dragging = false;
    private float lastX;
    private OnTimeScrollEndListener listener;

    public TimeLineView(Context context) {
        this(context, null);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAlphaMode(boolean alphaMode) {
        this.alphaMode = alphaMode;
        invalidate();
    }

    public void setOnTimeScrollEndListener(OnTimeScrollEndListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the record files of the given day. A file that started the day before counts from
     * midnight; a span is cut at the end of the day.
     */
    public void setSegments(int year, int month, int day, List<String> files) {
        segments.clear();
        if (files != null) {
            for (String f : files) {
                long duration = AppUtils.getRecordDuration(f);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(AppUtils.getRecordStartSeconds(getContext(), f) * 1000L);
                long start = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
                if (calendar.get(Calendar.DATE) != day) {
                    duration = start + duration - SECONDS_PER_DAY;
                    start = 0;
                }
                if (duration > 0) {
                    segments.add(new long[]{start, Math.min(SECONDS_PER_DAY, start + duration)});
                }
            }
        }
        invalidate();
    }

    List<long[]> getSegments() {
        return segments;
    }

    /** Moves the mark to a second of the day, unless the user is dragging the line. */
    public void setCurrentTime(long second) {
        if (dragging) return;
        currentTime = clamp(second);
        invalidate();
    }

    public long getCurrentTime() {
        return currentTime;
    }

    private static long clamp(long second) {
        return Math.max(0, Math.min(SECONDS_PER_DAY, second));
    }

    private float secondsPerPixel() {
        return getWidth() > 0 ? SECONDS_PER_SCREEN / (float) getWidth() : 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                currentTime = clamp(currentTime - (long) ((event.getX() - lastX) * secondsPerPixel()));
                lastX = event.getX();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (listener != null) listener.onTimeScrolled(currentTime);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        canvas.drawColor(alphaMode ? 0x66000000 : 0xFFF5F5F5);
        float spp = secondsPerPixel();
        float left = currentTime - w / 2f * spp;
        paint.setColor(0xFF2F90D7);
        for (long[] s : segments) {
            canvas.drawRect((s[0] - left) / spp, h * 0.4f, (s[1] - left) / spp, h, paint);
        }
        paint.setColor(alphaMode ? 0xFFFFFFFF : 0xFF7C7C7C);
        for (int hour = 0; hour <= 24; hour++) {
            float x = (hour * 3600 - left) / spp;
            if (x < -50 || x > w + 50) continue;
            canvas.drawLine(x, h * 0.4f, x, h, paint);
            canvas.drawText(String.format("%02d:00", hour), x + 2, h * 0.35f, paint);
        }
        paint.setColor(0xFFFF0000);
        canvas.drawLine(w / 2f, 0, w / 2f, h, paint);
    }
}
