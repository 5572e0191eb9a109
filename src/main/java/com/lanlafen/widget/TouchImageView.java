/*
 * Shows a picture through a matrix built from two parts: baseMatrix fits and centres the drawable,
 * and userMatrix holds the zoom and pan on top. Both gesture detectors see every touch. Pinches
 * and double taps go through zoomBy, which keeps scale between the limits, and drags pan only
 * while zoomed. A new drawable or view size drops the zoom in resetMatrix, and every change ends
 * in applyMatrix.
 */
package com.lanlafen.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture and lets the user pinch-zoom (1x to 4x), drag a zoomed picture
 * and double-tap between fitted and 2x. Long clicks still reach the listener.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > MIN_SCALE) {
                    // dx and dy are the distance scrolled since the last event, opposite to the
                    // finger's motion, so they are negated to make the picture follow the finger.
                    userMatrix.postTranslate(-dx, -dy);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed in, a double tap returns to 1x; at 1x the factor is 2 and the
                // picture doubles around the tap.
                zoomBy((scale > MIN_SCALE ? MIN_SCALE : 2f) / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // onTouchEvent never calls the superclass, so a long press reaches an
                // OnLongClickListener only through here.
                performLongClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The superclass constructor can call this before field initializers run, while userMatrix
        // is still null.
        if (userMatrix != null) resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        // This is the factor actually applied. At scale 3.5, a pinch of 1.5 targets 5.25, clamps
        // to 4, and applies 4 / 3.5.
        factor = target / scale;
        scale = target;
        userMatrix.postScale(factor, factor, focusX, focusY);
        // Back at 1x the pan is dropped as well, so the picture is fitted and centred again.
        if (scale == MIN_SCALE) userMatrix.reset();
        applyMatrix();
    }

    private void resetMatrix() {
        Drawable d = getDrawable();
        scale = 1f;
        userMatrix.reset();
        baseMatrix.reset();
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) {
            applyMatrix();
            return;
        }
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies the user zoom and pan in view pixels, after the fit.
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
    }
}
