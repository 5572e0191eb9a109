/*
 * Stacks two full-size FrameLayouts: mBehind holds the menu and mAbove holds the moved content,
 * drawn on top. Opening and closing slide mAbove sideways with a ViewPropertyAnimator that runs
 * for DURATION ms. Every animation frame updates the menu's fade and redraws, so dispatchDraw can
 * paint the shadow at the content's moving edge. mOpen changes at the start of each slide, and
 * while it is true mAbove swallows every touch. That keeps the content's own views from reacting
 * while the menu is shown.
 */
package com.lanlafen.lib.slidemenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * A menu behind the activity's content: attachToActivity moves the content into this view,
 * setMenu puts a layout behind it, and toggle() slides the content aside (to the right in mode 0,
 * to the left in mode 1) so the menu shows, leaving behindOffset pixels of the content visible. A tap on the
 * visible content closes the menu. The menu fades in while it opens when fading is enabled.
 */
public class SlidingMenu extends RelativeLayout {

    /**
     * Slide time in milliseconds, used for both opening and closing.
     */
    private static final int DURATION = 250;

    public interface OnOpenedListener {
        void onOpened();
    }

    /**
     * Added first in the constructor, so it is drawn under mAbove.
     */
    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private int mMode;
    private int mBehindOffset;
    private Drawable mShadowDrawable;
    private int mShadowWidth;
    private boolean mFadeEnabled;
    private float mFadeDegree;
    private boolean mOpen;
    private OnOpenedListener mOpenedListener;

    public SlidingMenu(Context context) {
        this(context, (AttributeSet) null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // While open, every touch is taken from the content's children before they see it.
                return mOpen || super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                if (mOpen) {
                    // Down and move events are consumed too; only the finger lifting closes the
                    // menu.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) showContent();
                    return true;
                }
                return super.onTouchEvent(ev);
            }
        };
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Invisible rather than gone, so it keeps its laid-out size while closed.
        mBehind.setVisibility(View.INVISIBLE);
        setWillNotDraw(false);
    }

    /** Moves the activity's content (slideStyle 1) or its whole decor child (slideStyle 0) into the sliding part. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // Once this view has a parent, later calls do nothing, so it attaches to one activity
        // only.
        if (getParent() != null) return;
        ViewGroup parent;
        // Style 0 moves every child of the decor view, so the whole window slides. Any other value
        // moves only the children of the content frame.
        if (slideStyle == 0) {
            parent = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            parent = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        // Always takes index 0 until the parent is empty, which keeps the children in their
        // original order.
        while (parent.getChildCount() > 0) {
            View content = parent.getChildAt(0);
            parent.removeViewAt(0);
            mAbove.addView(content);
        }
        // A white background keeps the menu from showing through content that has no background of
        // its own.
        if (mAbove.getBackground() == null) mAbove.setBackgroundColor(Color.WHITE);
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutId) {
        // Inflating against mBehind gives the layout params of a FrameLayout child, and
        // attachToRoot false lets setMenu(View) do the adding.
        setMenu(LayoutInflater.from(getContext()).inflate(layoutId, mBehind, false));
    }

    public void setMenu(View view) {
        // Only one menu is kept; setting a new one replaces the old.
        mBehind.removeAllViews();
        mBehind.addView(view);
    }

    /**
     * 1 slides the content to the left; any other value slides it to the right.
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    public void setShadowDrawable(int resId) {
        setShadowDrawable(getContext().getResources().getDrawable(resId));
    }

    public void setShadowDrawable(Drawable d) {
        mShadowDrawable = d;
        invalidate();
    }

    public void setShadowWidth(int pixels) {
        mShadowWidth = pixels;
        invalidate();
    }

    /**
     * The width in pixels of content that stays visible while the menu is open.
     */
    public void setBehindOffset(int pixels) {
        mBehindOffset = pixels;
    }

    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
    }

    public void setFadeDegree(float degree) {
        if (degree < 0 || degree > 1) throw new IllegalStateException("The FadeDegree must be between 0.0f and 1.0f");
        mFadeDegree = degree;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOpenedListener = listener;
    }

    public void toggle() {
        if (mOpen) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        mOpen = true;
        mBehind.setVisibility(View.VISIBLE);
        // With width 1080 and offset 200 the content moves 880 pixels, and mode 1 makes the target
        // -880. An offset wider than the view gives 0, so the content does not move.
        int distance = Math.max(0, getWidth() - mBehindOffset);
        float target = mMode == 1 ? -distance : distance;
        // Starts the menu at its faded level so the first animation frame doesn't jump.
        if (mFadeEnabled) mBehind.setAlpha(1 - mFadeDegree);
        mAbove.animate().translationX(target).setDuration(DURATION).setUpdateListener(a -> onSlide(a.getAnimatedFraction(), true)).withEndAction(() -> {
            if (mOpenedListener != null) mOpenedListener.onOpened();
        }).start();
    }

    public void showContent() {
        mOpen = false;
        mAbove.animate().translationX(0).setDuration(DURATION).setUpdateListener(a -> onSlide(a.getAnimatedFraction(), false)).withEndAction(() -> {
            // The menu is hidden only after the slide ends, so it stays visible while the content
            // covers it again.
            mBehind.setVisibility(View.INVISIBLE);
        }).start();
    }

    private void onSlide(float fraction, boolean opening) {
        if (mFadeEnabled) {
            float open = opening ? fraction : 1 - fraction;
            // With degree 0.6, opening fractions 0, 0.5 and 1 give alpha 0.4, 0.7 and 1. Closing
            // runs the same values backwards.
            mBehind.setAlpha(1 - mFadeDegree * (1 - open));
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The shadow is drawn only while the content is out of place and a drawable and a width
        // are set.
        if (mShadowDrawable != null && mShadowWidth > 0 && mAbove.getTranslationX() != 0) {
            // The content's left edge as shown on screen. In mode 1 the shadow lies just past its
            // right edge, otherwise just before its left edge, so it always sits between the
            // content and the visible menu.
            int edge = (int) (mAbove.getLeft() + mAbove.getTranslationX());
            if (mMode == 1) {
                edge += mAbove.getWidth();
                mShadowDrawable.setBounds(edge, 0, edge + mShadowWidth, getHeight());
            } else {
                mShadowDrawable.setBounds(edge - mShadowWidth, 0, edge, getHeight());
            }
            mShadowDrawable.draw(canvas);
        }
    }
}
