package com.lanlafen.lib.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import app.wheel.WheelChangeListener;
import wheel.BaseRangeAdapter;

/**
 * Vertical picker wheel. The item at the centre line is the current item; dragging or flinging
 * moves the items and the wheel settles on the item nearest the centre. Items come from a
 * BaseRangeAdapter as views. A cyclic wheel runs on past the last item to the first and back.
 */
public class WheelView extends View {

    /** Height used for an item when the adapter's view reports none. */
    private static final int MIN_ITEM_HEIGHT_DP = 36;
    /** Duration of the settle animation after a drag, in ms. */
    private static final int SETTLE_DURATION = 300;

    private BaseRangeAdapter adapter;
    private int currentItem = 0;
    private boolean cyclic = false;

    /** Pixels the items are moved down from their resting place (negative: moved up). */
    private int scrollingOffset;
    private int itemHeight;
    private boolean scrolling;
    private boolean justifying;

    private final Scroller scroller;
    private int lastScrollY;
    private float lastTouchY;
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;

    /** Views handed back to the adapter as convertView, one per drawn slot. */
    private final List<View> slotViews = new ArrayList<>();
    private final Paint linePaint = new Paint();

    private final List<WheelChangeListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * A new adapter keeps the current index when it is still in range; otherwise the selection
     * moves to the new last item (a day wheel cut from 31 to 30 days moves from 31 to 30). A
     * running scroll stops where it is.
     */
    public void setViewAdapter(BaseRangeAdapter viewAdapter) {
        this.adapter = viewAdapter;
        slotViews.clear();
        itemHeight = 0;
        boolean wasScrolling = !scroller.isFinished();
        scroller.forceFinished(true);
        justifying = false;
        scrollingOffset = 0;
        int count = getItemsCount();
        if (currentItem >= count)
            currentItem = Math.max(0, count - 1);
        requestLayout();
        invalidate();
        if (wasScrolling)
            finishScrolling();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index out of range wraps round on a cyclic wheel and is ignored on any other.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0)
            return;
        if (index < 0 || index >= count) {
            if (!cyclic)
                return;
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            currentItem = index;
            scrollingOffset = 0;
            invalidate();
        }
    }

    public void setCyclic(boolean isCyclic) {
        this.cyclic = isCyclic;
        invalidate();
    }

    public void addScrollingListener(WheelChangeListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Scrolls the wheel by itemsToScroll items (positive: towards later items) in time ms.
     */
    public void scroll(int itemsToScroll, int time) {
        scroller.forceFinished(true);
        int height = getItemHeight();
        if (height == 0 || getItemsCount() == 0)
            return;
        lastScrollY = 0;
        startScrolling();
        justifying = false;
        scroller.startScroll(0, 0, 0, -itemsToScroll * height - scrollingOffset, time);
        postInvalidateOnAnimation();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (WheelChangeListener l : new ArrayList<>(scrollingListeners))
                l.onScrollingStarted(this);
        }
    }

    private void finishScrolling() {
        if (scrolling) {
            scrolling = false;
            for (WheelChangeListener l : new ArrayList<>(scrollingListeners))
                l.onScrollingFinished(this);
        }
        invalidate();
    }

    /**
     * Moves the items by dy pixels and makes the item nearest the centre the current one. A wheel
     * that is not cyclic stops at its first and last item.
     */
    private void doScroll(int dy) {
        int count = getItemsCount();
        int height = getItemHeight();
        if (count == 0 || height == 0)
            return;
        scrollingOffset += dy;

        int items = scrollingOffset / height;
        int pos = currentItem - items;
        if (cyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            pos = 0;
            items = currentItem;
            if (scrollingOffset > items * height)
                scrollingOffset = items * height;
        } else if (pos >= count) {
            pos = count - 1;
            items = currentItem - pos;
            if (scrollingOffset < items * height)
                scrollingOffset = items * height;
        }
        scrollingOffset -= items * height;
        currentItem = pos;
        invalidate();
    }

    /** Starts the short animation that centres the nearest item. */
    private void justify() {
        int height = getItemHeight();
        int offset = scrollingOffset;
        if (offset > height / 2 && (cyclic || currentItem > 0))
            offset -= height;
        else if (offset < -height / 2 && (cyclic || currentItem < getItemsCount() - 1))
            offset += height;
        if (offset == 0 && scrollingOffset == 0) {
            finishScrolling();
            return;
        }
        justifying = true;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, -offset, SETTLE_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int dy = y - lastScrollY;
            lastScrollY = y;
            if (dy != 0)
                doScroll(dy);
            if (scroller.isFinished())
                afterScroller();
            else
                postInvalidateOnAnimation();
        }
    }

    private void afterScroller() {
        if (justifying) {
            justifying = false;
            scrollingOffset = 0;
            finishScrolling();
        } else {
            justify();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0)
            return true;
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // the wheel keeps the drag, also inside a scrolling dialog content
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                scroller.forceFinished(true);
                justifying = false;
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (event.getY() - lastTouchY);
                if (dy != 0) {
                    startScrolling();
                    doScroll(dy);
                    lastTouchY += dy;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                lastScrollY = 0;
                if (Math.abs(velocity) > minFlingVelocity) {
                    startScrolling();
                    scroller.fling(0, 0, 0, velocity, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
                    postInvalidateOnAnimation();
                } else if (scrolling || scrollingOffset != 0) {
                    startScrolling();
                    justify();
                }
                break;
        }
        return true;
    }

    private int getItemHeight() {
        if (itemHeight == 0 && getItemsCount() > 0) {
            View v = getSlotView(0, currentItem);
            itemHeight = v.getMeasuredHeight();
        }
        int min = (int) (MIN_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        if (itemHeight < min)
            itemHeight = min;
        return itemHeight;
    }

    /** The adapter's view for item index in drawing slot slot, measured to the wheel width. */
    private View getSlotView(int slot, int index) {
        while (slotViews.size() <= slot)
            slotViews.add(null);
        View v = adapter.getItemView(index, slotViews.get(slot), null);
        slotViews.set(slot, v);
        int width = getWidth() > 0 ? getWidth() : getMeasuredWidth();
        v.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return v;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
            width = getSuggestedMinimumWidth();
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // five items, at most what the parent allows
            height = getItemHeight() * 5;
            if (height == 0)
                height = (int) (MIN_ITEM_HEIGHT_DP * 5 * getResources().getDisplayMetrics().density);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int height = getItemHeight();
        if (count == 0 || height == 0)
            return;

        int centreTop = (getHeight() - height) / 2;
        int half = getHeight() / height / 2 + 1;
        int slot = 0;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            View v = getSlotView(slot++, index);
            v.layout(0, 0, getWidth(), height);
            canvas.save();
            canvas.translate(0, centreTop + i * height + scrollingOffset);
            v.draw(canvas);
            canvas.restore();
        }

        canvas.drawLine(0, centreTop, getWidth(), centreTop, linePaint);
        canvas.drawLine(0, centreTop + height, getWidth(), centreTop + height, linePaint);
    }
}
