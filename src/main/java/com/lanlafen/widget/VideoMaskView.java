/*
 * Lets the user drag out or move a rectangular mask over a still video frame, one mask at a time,
 * while the others are kept in parallel coordinate arrays. setMasks hands in four arrays (left,
 * top, right, bottom) that share indices, and setSelectedIndex picks which entry touches edit.
 * onTouchEvent writes into those same arrays, and onDraw paints the cached frame with the selected
 * mask on top of it. Coordinates live in a fixed 480x270 space and are scaled to the measured view
 * size every time they are drawn or hit-tested, so they do not depend on the screen.
 */
package com.lanlafen.widget;

import app.util.CommonUtils;
import app.device.DeviceInfo;

import app.core.ImageCache;

import app.util2.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.x.srihome.R;

public class VideoMaskView extends ViewGroup {
    /**
     * Built and sized in the constructor and onMeasure, but this class never adds it as a child.
     */
    ImageView previewView;

    /**
     * Each array is indexed by mask number and must have at least as many entries as the other
     * three; an entry whose four values are all zero counts as no mask.
     */
    int[] maskX1 = null;
    int[] maskY1 = null;
    int[] maskX2 = null;
    int[] maskY2 = null;

    /**
     * Pointer position in view pixels at ACTION_DOWN, used as the anchor for both moving and
     * drawing a mask.
     */
    int touchDownX;
    int touchDownY;
    int selectedIndex = 0;
    boolean dragging;
    /**
     * Copy of the selected mask taken at ACTION_DOWN; every move offsets this copy rather than the
     * stored value, so truncation from earlier moves does not build up while dragging.
     */
    int dragMaskX1;
    int dragMaskY1;
    int dragMaskX2;
    int dragMaskY2;
    /**
     * Handle circle radius in dp.
     */
    private final int handleSize = 3;
    boolean selecting = false;

    /**
     * Cached still frame drawn behind the masks; loadCachedBitmap owns it and recycles it.
     */
    Bitmap frameBitmap;

    public VideoMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragging = false;

        setWillNotDraw(false);
        setBackgroundColor(0xff111111);

        previewView = new ImageView(context);
        previewView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        previewView.setFocusable(false);
        previewView.setEnabled(false);
    }

    // Masks are stored in a 480x270 coordinate space and scaled to the view size.
    private boolean hitTestMask(int x, int y) {
        if (maskX1[selectedIndex] != 0 || maskY1[selectedIndex] != 0 || maskX2[selectedIndex] != 0 || maskY2[selectedIndex] != 0) {

            int rx1 = maskX1[selectedIndex] * getMeasuredWidth() / 480;
            int ry1 = maskY1[selectedIndex] * getMeasuredHeight() / 270;
            int rx2 = maskX2[selectedIndex] * getMeasuredWidth() / 480;
            int ry2 = maskY2[selectedIndex] * getMeasuredHeight() / 270;

            if (x >= rx1 && x <= rx2 && y >= ry1 && y <= ry2) {
                return true;
            }
        }

        return false;
    }

    /**
     * Zeroing all four values turns the entry into the empty state that hitTestMask and onDraw
     * skip; an index past the end leaves everything unchanged.
     */
    public void clearMask(int index) {
        if (maskX1 != null && index < maskX1.length) {
            maskX1[index] = 0;
            maskY1[index] = 0;
            maskX2[index] = 0;
            maskY2[index] = 0;
            invalidate();
        }
    }

    /**
     * Recycles the old frame before replacing it; device types 4 and 6 read a cache file named per
     * bitrate index, all others one file per device. No redraw is requested, so the new frame
     * shows on the next invalidate.
     */
    public void loadCachedBitmap(DeviceInfo devinfo, int bitrate_index) {
        if (frameBitmap != null) {
            frameBitmap.recycle();
            frameBitmap = null;
        }

    	if(devinfo.getDeviceType() == 4 || devinfo.getDeviceType() == 6) {
        	frameBitmap = ImageCache.loadBitmapSized(devinfo.getDeviceId() + "_"+ bitrate_index+ ".cache", 1920, 1080);
    	} else {
            frameBitmap = ImageCache.loadBitmapSized(devinfo.getDeviceId() + ".cache", 1920, 1080);
    	}
    }

    /**
     * Keeps the caller's arrays by reference, so later touch edits land directly in them, and the
     * getters below return those same arrays.
     */
    public void setMasks(int[] x1, int[] y1, int[] x2, int[] y2) {
        maskX1 = x1;
        maskY1 = y1;
        maskX2 = x2;
        maskY2 = y2;

        invalidate();
    }

    public int[] getMaskX1() {
        return maskX1;
    }

    public int[] getMaskX2() {
        return maskX2;
    }

    public int[] getMaskY1() {
        return maskY1;
    }

    public int[] getMaskY2() {
        return maskY2;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            if (frameBitmap != null) {
                // The frame is stretched to the current view size without filtering; any exception
                // while scaling or drawing only skips the background.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(frameBitmap, getWidth(), getHeight(), false);
                canvas.drawBitmap(scaledBitmap, 0, 0, null);
            }
        } catch (Exception e) {

        }

        if (maskX1 != null && maskY1 != null && maskX2 != null && maskY2 != null) {
            Paint paint = new Paint();

            // Entries that are all zero are skipped, and although the fill settings are applied to
            // every other entry, only the selected one is painted.
            for (int i = 0; i < maskX1.length; i++) {
                if (maskX1[i] != 0 || maskY1[i] != 0 || maskX2[i] != 0 || maskY2[i] != 0) {
                    paint.setColor(0xfff0f0f0);
                    paint.setStyle(Paint.Style.FILL);

                    int rx1 = maskX1[i] * getMeasuredWidth() / 480;
                    int ry1 = maskY1[i] * getMeasuredHeight() / 270;
                    int rx2 = maskX2[i] * getMeasuredWidth() / 480;
                    int ry2 = maskY2[i] * getMeasuredHeight() / 270;
                    if(selectedIndex == i) {
                        // Light fill, then a 2dp border inset by 1dp so the whole stroke falls
                        // inside the rectangle.
                        canvas.drawRect(new RectF(rx1, ry1, rx2, ry2), paint);

                        paint.setColor(getResources().getColor(R.color.mask_border));
                        paint.setStyle(Paint.Style.STROKE);

                        paint.setStrokeWidth(CommonUtils.dpToPx(getContext(), 2));

                        int delta = CommonUtils.dpToPx(getContext(), 1);
                        canvas.drawRect(new RectF(rx1 + delta, ry1 + delta, rx2 - delta, ry2 - delta), paint);
                        paint.setStyle(Paint.Style.FILL);

                        // Four filled circles, each handleSize dp in radius, centered on the
                        // rectangle's corners.
                        delta = CommonUtils.dpToPx(getContext(), handleSize);
                        int x = rx1 - delta;
                        int y = ry1 - delta;

                        canvas.drawArc(new RectF(x, y, x + delta * 2, y + delta * 2), 0, 360, true, paint);

                        canvas.drawArc(new RectF(rx2 - delta, y, rx2 + delta, y + delta * 2), 0, 360, true, paint);

                        canvas.drawArc(new RectF(x, ry2 - delta, x + delta * 2, ry2 + delta), 0, 360, true, paint);

                        canvas.drawArc(new RectF(rx2 - delta, ry2 - delta, rx2 + delta, ry2 + delta), 0, 360, true, paint);
                        Rect textBox = new Rect(rx1, ry1, rx2, ry2);
                        paint.setTextSize(getResources().getDimension(R.dimen.mask_index_text_size));
                        // 获取文字对应textBox大小
                        Rect rect_text = new Rect();
                        // The one-based mask number is drawn centered in the rectangle.
                        String text = (i + 1) + "";
                        paint.getTextBounds(text, 0, 1, rect_text);
                        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
                        //让文字垂直对齐
                        int baseline = (textBox.bottom + textBox.top - fontMetrics.bottom - fontMetrics.top) / 2;
                        paint.setColor(Color.BLACK);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(CommonUtils.dpToPx(getContext(), 1));

                        canvas.drawText(text, textBox.centerX() - (rect_text.width() / 2), baseline, paint);
                    }
                }
            }
        }

        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every touch goes to this view's onTouchEvent and none to children.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        previewView.layout(0, 0, previewView.getMeasuredWidth(), previewView.getMeasuredHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The child gets its size in EXACTLY mode after this view's own size is known from
        // super.onMeasure.
        previewView.measure(
                MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), getMeasuredWidth()), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), getMeasuredHeight()), MeasureSpec.EXACTLY)
        );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // A press inside the selected mask starts a move; anywhere else starts drawing a
                // new rectangle from this point.
                if (hitTestMask(x, y)) {
                    touchDownX = x;
                    touchDownY = y;
                    dragging = true;

                    dragMaskX1 = maskX1[selectedIndex];
                    dragMaskY1 = maskY1[selectedIndex];
                    dragMaskX2 = maskX2[selectedIndex];
                    dragMaskY2 = maskY2[selectedIndex];

                    return true;
                } else {
                    // There is no break after this branch, so the press falls into ACTION_MOVE and
                    // immediately stores a zero-size rectangle at the touch point.
                    selecting = true;
                    touchDownX = x;
                    touchDownY = y;
                }
            }

            case MotionEvent.ACTION_MOVE: {
                if (dragging) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    int xoffset = x - touchDownX;
                    int yoffset = y - touchDownY;

                    // Convert the snapshot to pixels, shift it by the finger's travel, and clamp
                    // it so the whole rectangle stays in the view with its size unchanged. Example
                    // on a 960-wide view: stored x 100..200 is 200..400 px, width 200; a -250 px
                    // move would give -50, so it is pinned to 0..200 and stored back as 0..100.
                    int rx1 = dragMaskX1 * getMeasuredWidth() / 480;
                    int ry1 = dragMaskY1 * getMeasuredHeight() / 270;
                    int rx2 = dragMaskX2 * getMeasuredWidth() / 480;
                    int ry2 = dragMaskY2 * getMeasuredHeight() / 270;

                    int widthScreen = rx2 - rx1;
                    int heightScreen = ry2 - ry1;

                    if (rx1 + xoffset < 0) {
                        rx1 = 0;
                        rx2 = widthScreen;
                    } else if (rx2 + xoffset > getMeasuredWidth()) {
                        rx1 = getMeasuredWidth() - widthScreen;
                        rx2 = getMeasuredWidth();
                    } else {
                        rx1 += xoffset;
                        rx2 += xoffset;
                    }

                    if (ry1 + yoffset <= 0) {
                        ry1 = 0;
                        ry2 = heightScreen;
                    } else if (ry2 + yoffset > getMeasuredHeight()) {
                        ry1 = getMeasuredHeight() - heightScreen;
                        ry2 = getMeasuredHeight();
                    } else {
                        ry1 += yoffset;
                        ry2 += yoffset;
                    }

                    // Back to the 480x270 space with float math; the cast truncates, so a round
                    // trip can lose up to one unit.
                    maskX1[selectedIndex] = (int) ((rx1) * (480f / getMeasuredWidth()));
                    maskY1[selectedIndex] = (int) ((ry1) * 270f / getMeasuredHeight());
                    maskX2[selectedIndex] = (int) ((rx2) * 480f / getMeasuredWidth());
                    maskY2[selectedIndex] = (int) ((ry2) * 270f / getMeasuredHeight());

                    invalidate();

                    return true;
                } else if (selecting) {
                    // The pointer is clamped to the view, then each axis is ordered so x1<=x2 and
                    // y1<=y2 whichever way the finger moves from the anchor.
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    if (x < 0) {
                        x = 0;
                    } else if (x > getMeasuredWidth()) {
                        x = getMeasuredWidth();
                    }
                    if (y < 0) {
                        y = 0;
                    } else if (y > getMeasuredHeight()) {
                        y = getMeasuredHeight();
                    }
                    if (x > touchDownX) {
                        maskX1[selectedIndex] = (int) ((touchDownX) * 480f / getMeasuredWidth());
                        maskX2[selectedIndex] = (int) ((x) * 480f / getMeasuredWidth());
                    } else {
                        maskX1[selectedIndex] = (int) ((x) * 480f / getMeasuredWidth());
                        maskX2[selectedIndex] = (int) ((touchDownX) * 480f / getMeasuredWidth());
                    }
                    if (y > touchDownY) {
                        maskY1[selectedIndex] = (int) ((touchDownY) * 270f / getMeasuredHeight());
                        maskY2[selectedIndex] = (int) ((y) * 270f / getMeasuredHeight());
                    } else {
                        maskY1[selectedIndex] = (int) ((y) * 270f / getMeasuredHeight());
                        maskY2[selectedIndex] = (int) ((touchDownY) * 270f / getMeasuredHeight());
                    }
                    Log.e("my", x + " " + y + " " + touchDownX + " " + touchDownY + " select:" + selectedIndex);
                    Log.e("my", maskX1[selectedIndex] + " " + maskY1[selectedIndex] + " " + maskX2[selectedIndex] + " " + maskY2[selectedIndex] + " select:" + selectedIndex);
                    invalidate();

                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Ends a move; the selecting flag is left as it is.
                dragging = false;
                break;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * There is no bounds check here; the index is used as is by later drawing and touch handling.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        invalidate();
    }
}
