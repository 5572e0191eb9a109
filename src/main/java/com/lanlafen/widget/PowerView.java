/*
 * Draws a battery icon: a rounded outline, a small terminal on the right, a fill bar whose length
 * follows the charge level, and the level as a percentage centred on top. setPower takes a percent
 * and requests a redraw. setCharge only changes the colours used at the next draw. onDraw uses the
 * size saved by onMeasure, so it depends on an earlier measure pass.
 */
package com.lanlafen.widget;

import app.util.CommonUtils;

import app.util2.AppUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PowerView extends View {

    /**
     * Copied in onMeasure. onDraw uses these values, not getWidth or getHeight.
     */
    private int viewWidth, viewHeight;
    private int inset, strokeWidth, gap, halfBarHeight;
    /**
     * In pixels, not converted from dp.
     */
    private float cornerRadius = 4;
    /**
     * Fraction of a full charge. setPower stores its percent argument divided by 100, and the
     * field starts at full.
     */
    private float power = 1.0f;
    private boolean charging = false;
    Paint paint = new Paint();

    public PowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions();
    }

    /**
     * Converts dp to pixels. With 1 dp = 1 px: inset 3, stroke 2, terminal gap 4, and a terminal
     * height (halfBarHeight) of 6.
     */
    private void initDimensions() {
        inset = CommonUtils.dpToPx(getContext(), 3);
        strokeWidth = CommonUtils.dpToPx(getContext(), 2);
        gap = CommonUtils.dpToPx(getContext(), 4);
        halfBarHeight = CommonUtils.dpToPx(getContext(), 6);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.WHITE);
        // Body outline, inset by the stroke width so the stroke stays inside the view, and leaving
        // gap pixels on the right for the terminal. For example, with W 40, H 20, stroke 2 and gap
        // 4, the body is (2, 2, 34, 18) and 32 wide.
        RectF rect = new RectF(strokeWidth, strokeWidth, viewWidth - gap - strokeWidth, viewHeight - strokeWidth);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // The terminal runs from W − gap to W − stroke, which is 36 to 38 in the example. It is
        // centred vertically with height halfBarHeight, giving 7 to 13 for a height of 6, using
        // integer division.
        canvas.drawRect(new RectF(rect.width() + strokeWidth * 2,
                (viewHeight - halfBarHeight) / 2,
                rect.width() + strokeWidth + gap,
                (viewHeight + halfBarHeight) / 2), paint);
        if(charging) {
            paint.setColor(0xFF68CB5E);
        } else {
            // The warning colour applies only when not charging and below 0.3. setPower(30) stores
            // 0.3f, which is slightly above the double 0.3, so a level of 30 gets no warning
            // colour but 29 does.
            if(power < 0.3) {
                paint.setColor(0xFFFF0000);
            } else {
                paint.setColor(Color.WHITE);
            }
        }

        // The fill grows from the left inside the body and is inset on every side. Its length is
        // power times the inner width, truncated. For power 0.5 this gives left 5, top 5, bottom
        // 15, and right 5 + (int)(0.5 × 26) = 18.
        RectF pr = new RectF((int)(inset + rect.left),
                (int)(rect.top + inset),
                (int)(rect.left + inset + (int)(power * (rect.width() - 2 * inset))),
                (int)(rect.bottom - inset) );
        canvas.drawRect(pr, paint);

        paint.setTextSize(CommonUtils.spToPx(getContext(), 10.0f));
        // Truncated, so setPower(45.9f) reads 45%.
        String powerText = (int)(power * 100) + "%";

        Rect bounds = new Rect();
        paint.getTextBounds(powerText, 0, powerText.length(), bounds);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Puts the baseline where the font's top-to-bottom span is centred on the middle of the
        // body, which centres the text vertically.
        int baseLine = (int)((rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2);
        if(charging) {
            paint.setColor(0xFFFCFF00);
        } else {
            paint.setColor(0xFF00C325);
        }
        // The text is drawn in STROKE style with a 1 dp line, so the glyphs appear outlined.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(CommonUtils.dpToPx(getContext(), 1));
        canvas.drawText(powerText, (rect.centerX() - bounds.width() / 2), baseLine, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /**
     * Only stores the flag. The new colours appear at the next draw, such as the one that setPower
     * requests.
     */
    public void setCharge(boolean charge) {
        charging = charge;
    }

    /**
     * Expects a percentage: setPower(45) stores 0.45 and requests a redraw.
     */
    public void setPower(float power) {
        this.power = power / 100.0f;
        invalidate();
    }
}
