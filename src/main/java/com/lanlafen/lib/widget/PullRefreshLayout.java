/*
 * Tracks one offset, mCurrentOffsetTop, that both the child's position and the refresh drawable
 * follow. Every move goes through setTargetOffsetTop as a difference, and onLayout places the
 * child at that offset, so a relayout keeps it where it is. onInterceptTouchEvent decides when a
 * downward drag takes over from the child. onTouchEvent maps the finger to an offset and, on
 * release, either enters refreshing or animates back. animateOffsetTo drives both that return and
 * setRefreshing. The first child other than the refresh view is taken as the child.
 */
package com.lanlafen.lib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import refresh.RefreshDrawable;

/**
 * Pull-to-refresh container for one scrolling child. Pulling the child down (at half the finger's
 * distance) uncovers a spinner behind it; letting go past the refresh distance keeps the child
 * there and calls OnRefreshListener.onRefresh, otherwise it slides back. setRefreshing(false)
 * slides it back after a refresh.
 */
public class PullRefreshLayout extends ViewGroup {

    /**
     * The offset grows by half the finger's travel, so with a 64dp refresh distance the finger
     * must move more than 128dp to start a refresh.
     */
    private static final float DRAG_RATE = .5f;
    private static final int DURATION = 300;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private View mTarget;
    private final ImageView mRefreshView;
    private final RefreshDrawable mRefreshDrawable;
    private final int mTouchSlop;
    /**
     * The refresh distance in pixels is 64dp, which is 128 px at density 2. A drag offset is
     * capped at twice this value.
     */
    private final int mFinalOffset;
    private int mCurrentOffsetTop;
    private float mInitialMotionY;
    private boolean mIsBeingDragged;
    private boolean mRefreshing;
    private ValueAnimator mAnimator;
    private OnRefreshListener mListener;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFinalOffset = (int) (64 * context.getResources().getDisplayMetrics().density);
        mRefreshView = new ImageView(context);
        mRefreshDrawable = new PullRefreshSpinner(context, this);
        mRefreshView.setImageDrawable(mRefreshDrawable);
        // Index 0 makes the spinner view the first child, so it is drawn before, and under, any
        // child added from the layout.
        addView(mRefreshView, 0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public int getFinalOffset() {
        return mFinalOffset;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        // Repeated calls with the same state do nothing, so the animation and drawable are not
        // restarted. Only a release past the refresh distance calls the listener; setting true
        // here does not.
        if (mRefreshing == refreshing) return;
        mRefreshing = refreshing;
        ensureTarget();
        animateOffsetTo(refreshing ? mFinalOffset : 0);
        if (refreshing) {
            mRefreshDrawable.start();
        } else {
            mRefreshDrawable.stop();
        }
    }

    private void ensureTarget() {
        if (mTarget != null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mRefreshView) {
                mTarget = child;
                return;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        if (mTarget != null) mTarget.measure(width, height);
        // Both children fill the inner area; the refresh view stays put while the child is moved
        // down over it.
        mRefreshView.measure(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (mTarget != null) {
            // The child is laid out at the current pull offset, so a layout pass during a pull or
            // a refresh keeps it where it was.
            mTarget.layout(left, top + mCurrentOffsetTop, left + width, top + height + mCurrentOffsetTop);
        }
        mRefreshView.layout(left, top, left + width, top + height);
    }

    private boolean canChildScrollUp() {
        return mTarget != null && mTarget.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        // While the child can still scroll up, or a refresh is running, every event goes to the
        // child.
        if (!isEnabled() || canChildScrollUp() || mRefreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsBeingDragged = false;
                mInitialMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond the touch slop counts; upward moves never start a
                // drag.
                if (ev.getY() - mInitialMotionY > mTouchSlop) mIsBeingDragged = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsBeingDragged) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // Example at density 2 (final offset 128): a finger 300 px below the down point
                // gives 150. The percent passed to the drawable is min(1, 150/128) = 1. A release
                // at 150 > 128 starts a refresh, and the child animates back up to 128.
                float overScroll = (ev.getY() - mInitialMotionY) * DRAG_RATE;
                int target = (int) Math.max(0, Math.min(overScroll, mFinalOffset * 2));
                mRefreshDrawable.setPercent(Math.min(1f, target / (float) mFinalOffset));
                // Converts the absolute offset into the difference that setTargetOffsetTop
                // expects.
                setTargetOffsetTop(target - mCurrentOffsetTop);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                if (mCurrentOffsetTop > mFinalOffset) {
                    setRefreshing(true);
                    if (mListener != null) mListener.onRefresh();
                } else {
                    animateOffsetTo(0);
                }
                return true;
        }
        return true;
    }

    private void animateOffsetTo(int to) {
        // A running animation is cancelled so two animators never move the child at once; the new
        // one starts from wherever the child is now.
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofInt(mCurrentOffsetTop, to);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Applies each animated value as a difference from the current offset, so the
                // child lands exactly on the value even after a drag has moved it.
                setTargetOffsetTop((Integer) animation.getAnimatedValue() - mCurrentOffsetTop);
            }
        });
        mAnimator.start();
    }

    private void setTargetOffsetTop(int offset) {
        // A zero step is skipped. Otherwise the offset changes even when no child exists, which
        // keeps the drawable in step.
        if (offset == 0) return;
        ensureTarget();
        if (mTarget != null) mTarget.offsetTopAndBottom(offset);
        mCurrentOffsetTop += offset;
        mRefreshDrawable.offsetTopAndBottom(offset);
        mRefreshView.invalidate();
    }
}
