/*
 * Hosts a SurfaceView with a small button drawn over its top-left corner, and switches between a
 * full-size surface and a movable thumbnail. With move mode off, onMeasure sizes the surface to
 * the whole view at offset 0. With move mode on, the surface is a quarter of the view's width, is
 * first placed at the top-right and can be dragged. onInterceptTouchEvent claims touches inside
 * the surface but outside the button corner, onTouchEvent starts and tracks the drag, and
 * dragSurface clamps offsetX and offsetY and requests a layout. onLayout places both children at
 * those offsets, and taps on the button go to the SurfaceClickListener.
 */
package com.lanlafen.video.widget;

import app.util.CommonUtils;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.x.srihome.R;

public class MoveSurfaceView extends ViewGroup
{
    public interface SurfaceClickListener
    {
        void onButtonClick();
    }
    SurfaceView surfaceView;
    /**
     * Top-left position of the surface and the button inside this view, in pixels. Written by
     * dragSurface and onMeasure, and read by onLayout and the touch hit tests.
     */
    int offsetX;
    int offsetY;
    CenterIconButton button;
    boolean moveEnabled = false;
    int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Size of this view at the last move-mode measure. A value of 0 makes the next measure place
     * the surface at the top-right; a change in size rescales the offsets.
     */
    int lastWidth;
    int lastHeight;
    private SurfaceClickListener moveListener = null;

    /**
     * Set by a DOWN that onTouchEvent accepts and cleared by the next UP.
     */
    boolean dragging = false;

    public MoveSurfaceView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        setClickable(true);
        surfaceView = new SurfaceView(context);
        button = new CenterIconButton(context);
        addView(surfaceView);
        addView(button);

        button.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(moveListener != null)
                {
                    moveListener.onButtonClick();
                }
            }
        });
    }

    void dragSurface(MotionEvent event)
    {
        // The new offset is the offset at touch-down plus the finger's travel since then, clamped
        // on all four sides. Example: in a view 1080 px wide with a 270 px surface, a start offset
        // of 700 plus a +200 move gives 900, which is clamped to 810.
        float xOfs = event.getX() - touchDownX;
        float yOfs = event.getY() - touchDownY;
        offsetX = (int) (startOffsetX + xOfs);
        offsetY = (int) (startOffsetY + yOfs);
        if(offsetX <= 0)
            offsetX = 0;
        if(offsetY <= 0)
            offsetY = 0;
        if(offsetX > this.getMeasuredWidth() - surfaceView.getMeasuredWidth())
            offsetX = this.getMeasuredWidth() - surfaceView.getMeasuredWidth();
        if(offsetY > this.getMeasuredHeight() - surfaceView.getMeasuredHeight())
            offsetY = this.getMeasuredHeight() - surfaceView.getMeasuredHeight();
        requestLayout();
    }

    public SurfaceView getSurfaceView()
    {
        return surfaceView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Claims only DOWN and MOVE events that land inside the surface but outside the button
        // rectangle. Returning true sends this gesture's events to onTouchEvent, while touches in
        // the button corner go on to the button so its click still fires.
        switch(ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if(((ev.getX() < offsetX + button.getMeasuredWidth() && ev.getY() < offsetY + button
                        .getMeasuredHeight())))
                {
                }
                else if(ev.getX() > offsetX && ev.getX() <= surfaceView.getMeasuredWidth() + offsetX &&
                        ev.getY() > offsetY && ev.getY() < offsetY + surfaceView.getMeasuredHeight())
                {
                    Log.e("qq", "down onInterceptTouchEvent");
                    touchDownX = ev.getX();
                    touchDownY = ev.getY();
                    startOffsetX = offsetX;
                    startOffsetY = offsetY;
                    return true;
                }
                if(((ev.getX() < offsetX + button.getMeasuredWidth() && ev.getY() < offsetY + button
                        .getMeasuredHeight())))
                {

                }
                else if(ev.getX() > offsetX && ev.getX() <= surfaceView.getMeasuredWidth() + offsetX &&
                        ev.getY() > offsetY && ev.getY() < offsetY + surfaceView.getMeasuredHeight())
                {
                    Log.e("qq", "move onInterceptTouchEvent");
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(((ev.getX() < offsetX + button.getMeasuredWidth() && ev.getY() < offsetY + button
                        .getMeasuredHeight())))
                {

                }
                else if(ev.getX() > offsetX && ev.getX() <= surfaceView.getMeasuredWidth() + offsetX &&
                        ev.getY() > offsetY && ev.getY() < offsetY + surfaceView.getMeasuredHeight())
                {
                    Log.e("qq", "move onInterceptTouchEvent");
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Both children share the same top-left corner, so the button always sits over the
        // top-left of the surface.
        surfaceView.layout(offsetX, offsetY, offsetX + surfaceView.getMeasuredWidth(), offsetY + surfaceView
                .getMeasuredHeight());
        button.layout(offsetX, offsetY, offsetX + button.getMeasuredWidth(), offsetY + button.getMeasuredHeight());
    }

    float touchDownX = 0;
    float touchDownY = 0;
    float startOffsetX = 0;
    float startOffsetY = 0;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // measureChildren first measures both children from the parent's specs. Each child is then
        // measured again with exact sizes, and the last measure call decides the final size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // The button is a fixed 40 dp square. Its measured size also sets the corner that the
        // touch handlers leave to it.
        button.measure(MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 40), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 40), MeasureSpec.EXACTLY));

        if(!moveEnabled)
        {
            surfaceView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            offsetX = 0;
            offsetY = 0;
        }
        else
        {
            // Landscape thumbnails are 4:3 and portrait ones 3:4, both a quarter of this view's
            // width. Example: a width of 1080 gives a surface 270 wide that is 202 tall in
            // landscape (integer division) or 360 tall in portrait.
            if(orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                surfaceView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() / 4, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredWidth() / 4 * 3 / 4, MeasureSpec.EXACTLY));
            }
            else
            {
                surfaceView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() / 4, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredWidth() / 4 * 4 / 3, MeasureSpec.EXACTLY));
            }
            Log.e("wwwww", surfaceView.getMeasuredWidth() + " " + surfaceView.getMeasuredHeight());
            // This is the first measure after move mode was turned on, so the surface is placed
            // flush with the top-right corner.
            if(lastWidth == 0)
            {
                lastWidth = getMeasuredWidth();
                lastHeight = getMeasuredHeight();
                offsetX = lastWidth - surfaceView.getMeasuredWidth();
                offsetY = 0;
            }
            else if(lastWidth != getMeasuredWidth() || lastHeight != getMeasuredHeight())
            {
                // On a size change the offsets keep their relative position. Example: offsetX 810
                // with the width going from 1080 to 1920 becomes 1440; the right-edge check then
                // pulls it back if the surface would stick out.
                offsetX = (int) ((float) offsetX * (float) getMeasuredWidth() / (float) lastWidth);
                offsetY = (int) ((float) offsetY * (float) getMeasuredHeight() / (float) lastHeight);
                lastWidth = getMeasuredWidth();
                lastHeight = getMeasuredHeight();
                if(offsetX + surfaceView.getMeasuredWidth() > lastWidth)
                    offsetX = lastWidth - surfaceView.getMeasuredWidth();
            }
            // The bottom edge is pulled back inside the view whenever the view or the surface shape changes.
            if(offsetY + surfaceView.getMeasuredHeight() > getMeasuredHeight())
                offsetY = getMeasuredHeight() - surfaceView.getMeasuredHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        Log.e("qq", "onTouchEvent");
        // With move mode off every touch is left unhandled here, including touches that
        // onInterceptTouchEvent claimed.
        if(!moveEnabled)
            return false;
        switch(ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // A DOWN inside the surface starts a drag unless it lands in the button corner.
                // Returning true keeps the rest of the gesture coming to this method.
                if(ev.getX() > offsetX && ev.getX() <= surfaceView.getMeasuredWidth() + offsetX &&
                        ev.getY() > offsetY && ev.getY() < offsetY + surfaceView.getMeasuredHeight())
                {

                    if((ev.getX() < offsetX + button.getMeasuredWidth() && ev.getY() < offsetY + button
                            .getMeasuredHeight()))
                    {

                    }
                    else
                    {
                        touchDownX = ev.getX();
                        touchDownY = ev.getY();
                        startOffsetX = offsetX;
                        startOffsetY = offsetY;
                        dragging = true;
                        Log.e("qq", "down onTouchEvent");
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE that is not part of a drag continues into the ACTION_UP case, which only
                // clears the flag.
                if(dragging)
                {
                    dragSurface(ev);
                    Log.e("qq", "move onTouchEvent");
                    return true;
                }
            case MotionEvent.ACTION_UP:
                if(!dragging && ((ev.getX() < offsetX + button.getMeasuredWidth() && ev.getY() < offsetY + button
                        .getMeasuredHeight())))
                {
                    Log.e("qq", "up onTouchEvent");
                }
                // Ends the drag, so MOVE events that come without a new accepted DOWN do nothing.
                dragging = false;
                break;
        }
        return false;
    }

    /**
     * Resetting lastWidth makes the next onMeasure place the thumbnail at the top-right again
     * instead of rescaling an old offset.
     */
    public void setMoveEnable(boolean enable)
    {
        moveEnabled = enable;
        lastWidth = 0;
        lastHeight = 0;
        requestLayout();
    }

    public void setOnMoveSurfaceViewlistener(SurfaceClickListener listener)
    {
        this.moveListener = listener;
    }

    /**
     * Takes a Configuration orientation value. Only ORIENTATION_LANDSCAPE gives the 4:3 thumbnail;
     * any other value gives the 3:4 shape.
     */
    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
        requestLayout();
    }

    /**
     * Square button that centers one icon. Because it intercepts every touch, the icon never
     * receives events and the button's own click listener handles taps.
     */
    private class CenterIconButton extends ViewGroup
    {
        ImageView icon;

        public CenterIconButton(Context context)
        {
            super(context);
            setClickable(true);
            icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            icon.setImageResource(R.drawable.ic_surface_button);
            addView(icon);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b)
        {
            // Centers the icon; for example, a 24 dp icon in a 40 dp button gets 8 dp on each
            // side.
            icon.layout((getMeasuredWidth() - icon.getMeasuredWidth()) / 2,
                    (getMeasuredHeight() - icon.getMeasuredHeight()) / 2,
                    (getMeasuredWidth() - icon.getMeasuredWidth()) / 2 + icon.getMeasuredWidth(),
                    (getMeasuredHeight() - icon.getMeasuredHeight()) / 2 + icon.getMeasuredHeight());
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            icon.measure(MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 24), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 24), MeasureSpec.EXACTLY));
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev)
        {
            return true;
        }
    }
}
