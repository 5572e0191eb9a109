/*
 * A button-like container that centers one square ImageView and reports touch down and up to a
 * listener. onMeasure sizes the image from the override set by setImageSizeBig, or else from a
 * third of its own width with an 18 dp floor, and onLayout then centers it.
 */
package com.lanlafen.video.widget;

import app.util.CommonUtils;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ControlButton extends ViewGroup {
    ImageView imageView;
    public ControlButton(Context context) {
        super(context);
        imageView = new ImageView(context);
        addView(imageView);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Uses the width for both axes, since onMeasure always measures the image square.
        int size = imageView.getMeasuredWidth();
        // Example: a button 90 px wide and 60 px tall with a 30 px image places it at left 30, top
        // 15.
        imageView.layout((getMeasuredWidth() - size) /2,
                (getMeasuredHeight() - size) /2,
                (getMeasuredWidth() - size) /2 + size,
                (getMeasuredHeight() - size) /2 + size);
    }

    /**
     * Pixel size set by setImageSizeBig; zero means the computed size is used.
     */
    int imageSize = 0;
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // image takes a third of the width, but at least 18dp
        int size = getMeasuredWidth()/3;
        if (size < CommonUtils.dpToPx(getContext(), 18)) {
            size = CommonUtils.dpToPx(getContext(), 18);
        }

        // A set override wins and is not held to the 18 dp floor.
        if (imageSize != 0) {
            imageView.measure(MeasureSpec.makeMeasureSpec(imageSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(imageSize, MeasureSpec.EXACTLY));
        } else {
            imageView.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onTouchUp();
                }
                break;
        }
        // onTouchUp is reported only if super returns true for the DOWN, for instance when the
        // view is clickable; otherwise the rest of the gesture is not delivered here.
        return super.onTouchEvent(event);
    }

    public void setImageResource(int resId) {
        this.imageView.setImageResource(resId);
    }

    /**
     * Takes pixels, and requestLayout makes onMeasure apply it.
     */
    public void setImageSizeBig(int size) {
        imageSize = size;
        requestLayout();
    }

    private TouchListener listener;

    /**
     * Holds a single listener, so a new call replaces the old one and null stops the callbacks.
     */
    public void setOnTouchUpListener(TouchListener listener) {
        this.listener = listener;
    }

    public interface TouchListener{
        void onTouchUp();
        void onTouchDown();
    }
}
