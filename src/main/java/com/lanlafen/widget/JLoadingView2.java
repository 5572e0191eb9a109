/*
 * Draws a pie-style progress indicator: a thin white ring with a white wedge that grows clockwise
 * from the top in proportion to the value passed to setProgress, read as a percentage.
 */
package com.lanlafen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class JLoadingView2 extends ProgressBar implements Runnable {

	private Paint paint;
	private int strokeWidth;
	private int diameter;
	private int progress = 0;

	public JLoadingView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public JLoadingView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The 2px stroke also insets the ring's bounds so the stroke is not clipped at the view
		// edges.
		strokeWidth = 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setAlpha(255);
		paint.setStrokeWidth(this.strokeWidth);
		// Angle 270 is 12 o'clock, and the sweep runs clockwise from there.
		canvas.drawArc(new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth), 270, 360f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		// Progress 25 gives 0.25 × 360 = 90 degrees, a quarter wedge from the top to the right;
		// useCenter true closes the wedge at the centre.
		float angle = (float) progress / 100.0f;
		canvas.drawArc(new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth), 270, angle * 360f, true, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}

	@Override
	public void run() {
	}

	@Override
	public void setProgress(int progress) {
		// Stores the value for onDraw and redraws; it is not clamped, and a sweep of 360 or more
		// fills the whole circle.
		this.progress = progress;
		invalidate();
	}
}
