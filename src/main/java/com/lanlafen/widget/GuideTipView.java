/*
 * Shows a dismissible tooltip as an overlay: a bubble holding a wrapping title and an action
 * label, plus a dashed line, a dot and a filled arrow drawn from the bubble to an anchor view.
 * show registers a global-layout listener that, on each layout pass, recomputes the bubble's size
 * and margins in updateLayout and then fades the view in once. dismiss removes that listener and
 * fades the view out to GONE. updateLayout records in bubbleBelow which side of the anchor the
 * bubble took, and dispatchDraw reads it to draw the connector in the matching direction.
 */
package com.lanlafen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.x.srihome.R;

/**
 * Tooltip: a bubble with a dashed line and arrow pointing to the anchor view.
 * Positioned above or below the anchor automatically.
 */
public class GuideTipView extends FrameLayout {

    // Fields
    private LinearLayout bubbleLayout;
    private TextView titleView;
    private TextView actionView;
    private View anchorView;
    /**
     * Written by updateLayout and read by dispatchDraw, so the connector direction follows the
     * latest placement; it stays false until the first layout pass.
     */
    private boolean bubbleBelow = false;

    private Paint linePaint;
    private Paint dotPaint;

    private GuideTipListener listener;
    /**
     * Non-null only between show and dismiss: show creates and registers it once, so repeated show
     * calls never stack listeners.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * The listener keeps running on later layout passes; this flag lets the fade-in start only on
     * the first pass after each show.
     */
    private boolean fadeStarted = false;

    /**
     * Callbacks fired after dismiss has begun: onTipTapped for taps on this view outside the
     * bubble, onActionTapped for the action label.
     */
    public interface GuideTipListener {
        void onTipTapped();
        void onActionTapped();
    }

    // Constructor
    public GuideTipView(Context context) {
        super(context);

        // The bubble is clickable too, so only taps landing outside it reach the listener set
        // below.
        setClickable(true);
        setVisibility(GONE);

        initViews();
        initPaints();

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss runs before the callback, so the fade-out has started when the listener
                // runs, though isShowing still reports true until it ends.
                dismiss();
                if (listener != null) {
                    listener.onTipTapped();
                }
            }
        });
    }

    // Visibility
    public void show(View anchor) {
        if (anchor == null) return;
        anchorView = anchor;
        fadeStarted = false;

        // Starting from alpha 0 makes the later animate().alpha(1f) a fade-in; an already visible
        // tip keeps its alpha and, with fadeStarted reset, is faded to 1 again.
        if (getVisibility() != VISIBLE) {
            setAlpha(0f);
            setVisibility(VISIBLE);
        }

        if (layoutListener == null) {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // updateLayout needs this view's width for the 2/3 cap and edge clamping, so
                    // passes before this view has a width are skipped.
                    if (getWidth() > 0 && anchorView != null) {
                        updateLayout();
                        if (!fadeStarted) {
                            fadeStarted = true;
                            animate().alpha(1f).setDuration(200).start();
                        }
                    }
                }
            };
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void dismiss() {
        // Already GONE or INVISIBLE: nothing to do, and no second fade is started.
        if (getVisibility() != VISIBLE) return;

        // Unregistering first stops the bubble from being repositioned while it fades out; nulling
        // the field lets the next show register a fresh listener.
        if (layoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }

        // Visibility becomes GONE only when the 150 ms fade ends.
        animate().alpha(0f).setDuration(150)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(GONE);
                    }
                }).start();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void setOnGuideTipListener(GuideTipListener listener) {
        this.listener = listener;
    }

    // Setup
    private void initViews() {
        // Bubble container
        bubbleLayout = new LinearLayout(getContext());
        bubbleLayout.setOrientation(LinearLayout.VERTICAL);
        bubbleLayout.setBackground(getContext().getResources().getDrawable(R.drawable.j));
        int padding = dpToPx(14);
        bubbleLayout.setPadding(padding, padding, padding, dpToPx(10));
        // Clickable so taps inside the bubble are consumed here and never reach the outer view's
        // dismiss handler.
        bubbleLayout.setClickable(true);

        // Title
        titleView = new TextView(getContext());
        titleView.setText(R.string.t3);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        bubbleLayout.addView(titleView);

        // Action button
        actionView = new TextView(getContext());
        actionView.setText(R.string.y2);
        actionView.setTextColor(0xFFFFC107);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        // This 8dp top padding is the same 8dp that updateLayout adds between the title and the
        // action line.
        actionView.setPadding(0, dpToPx(8), 0, 0);

        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        actionParams.gravity = Gravity.END;
        actionView.setLayoutParams(actionParams);

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, the reverse of the outer tap handler.
                if (listener != null) {
                    listener.onActionTapped();
                }
                dismiss();
            }
        });
        bubbleLayout.addView(actionView);

        // Position is applied later via margins
        FrameLayout.LayoutParams bubbleParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        addView(bubbleLayout, bubbleParams);
    }

    private void initPaints() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFFFFC107);
        linePaint.setStrokeWidth(dpToPx(2));
        linePaint.setStyle(Paint.Style.STROKE);
        float[] dashPattern = {dpToPx(6), dpToPx(5)};
        // Dashes of 6dp with 5dp gaps, starting at phase 0.
        linePaint.setPathEffect(new DashPathEffect(dashPattern, 0));

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(0xFFFFC107);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    // Layout
    private void updateLayout() {
        if (anchorView == null || getWidth() == 0) return;

        // Calculate bubble width based on content
        CharSequence title = titleView.getText();
        // Natural single-line width of the title, plus horizontal padding and 2dp of slack against
        // rounding in the int cast.
        int titleWidth = (int) titleView.getPaint().measureText(title, 0, title.length());
        int bubblePadding = bubbleLayout.getPaddingLeft() + bubbleLayout.getPaddingRight();
        int bubbleWidth = titleWidth + bubblePadding + dpToPx(2);
        // Max 2/3 of this view's width
        int maxWidth = getWidth() * 2 / 3;
        // Example: on a 1080 px wide view the cap is 720 px, so a 900 px bubble is narrowed to 720
        // px and the title wraps.
        bubbleWidth = Math.min(bubbleWidth, maxWidth);

        // Measure bubble height using StaticLayout for accuracy
        Layout layout = StaticLayout.Builder.obtain(
                title, 0, title.length(),
                titleView.getPaint(), bubbleWidth - bubblePadding
        ).build();
        // The StaticLayout above wraps the title at the bubble's inner width so extra lines count
        // in the height; the action label counts as one line of its font's ascent-to-descent
        // height.
        Paint.FontMetrics fm = actionView.getPaint().getFontMetrics();
        int actionHeight = (int) Math.ceil(fm.descent - fm.ascent);

        int bubbleHeight = bubbleLayout.getPaddingTop() + layout.getHeight()
                + dpToPx(8) + actionHeight
                + bubbleLayout.getPaddingBottom();

        // Anchor position relative to this view
        int[] anchorLoc = new int[2];
        int[] selfLoc = new int[2];
        anchorView.getLocationInWindow(anchorLoc);
        this.getLocationInWindow(selfLoc);
        // Subtracting the two window positions gives the anchor in this view's coordinates; x is
        // the anchor's horizontal centre, y its top edge.
        float anchorX = (anchorLoc[0] - selfLoc[0]) + anchorView.getWidth() / 2f;
        float anchorY = anchorLoc[1] - selfLoc[1];

        // The bubble is centred on anchorX, then clamped 16dp from both sides; e.g. at density 3,
        // a 1080 px view, a 600 px bubble and anchorX 100 give min(-200, 432) = -200, so the left
        // margin becomes 48 px.
        int arrowLength = dpToPx(36);
        int bubbleLeft = (int) Math.max(dpToPx(16),
                Math.min(anchorX - bubbleWidth / 2f,
                        getWidth() - bubbleWidth - dpToPx(16)));
        int bubbleTop;

        // Place bubble above or below anchor depending on available space
        int aboveTop = (int) (anchorY - arrowLength - bubbleHeight);
        // Top of the bubble when only 14dp above the anchor, the nearest it may sit; if even this
        // is negative there is no room above.
        int closestAboveTop = (int) anchorY - dpToPx(14) - bubbleHeight;
        int anchorBottom = (int) anchorY + anchorView.getHeight();

        // Example at density 3 with a 300 px bubble: anchorY 500 gives aboveTop 92 and closest
        // 158, so top is 92; anchorY 400 gives -8 and 58, so the bubble is pinned at 0 with a
        // shorter line.
        if (closestAboveTop >= 0) {
            bubbleTop = Math.max(0, aboveTop);
            bubbleTop = Math.min(bubbleTop, closestAboveTop);
            bubbleBelow = false;
        } else {
            // Below the anchor: one arrow length under its bottom edge, pulled up if it would come
            // within 8dp of this view's bottom, but never nearer than 14dp to the anchor.
            bubbleTop = anchorBottom + arrowLength;
            if (bubbleTop + bubbleHeight > getHeight() - dpToPx(8)) {
                bubbleTop = Math.max(anchorBottom + dpToPx(14), getHeight() - dpToPx(8) - bubbleHeight);
            }
            bubbleBelow = true;
        }

        // Apply position via margins
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bubbleLayout.getLayoutParams();
        // setLayoutParams requests a layout, which fires the global-layout listener and calls this
        // method again; applying only changed values ends that cycle.
        if (params.width != bubbleWidth || params.height != bubbleHeight
                || params.leftMargin != bubbleLeft || params.topMargin != bubbleTop) {
            params.width = bubbleWidth;
            params.height = bubbleHeight;
            params.leftMargin = bubbleLeft;
            params.topMargin = bubbleTop;
            bubbleLayout.setLayoutParams(params);
        }
    }

    // Drawing
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the connector appears over the bubble.
        super.dispatchDraw(canvas);

        // A zero bottom means the bubble has not been laid out yet, so there is no edge to draw
        // from.
        if (anchorView == null || bubbleLayout == null || bubbleLayout.getBottom() == 0)
            return;

        int[] anchorLoc = new int[2];
        int[] selfLoc = new int[2];
        anchorView.getLocationInWindow(anchorLoc);
        this.getLocationInWindow(selfLoc);
        float anchorX = (anchorLoc[0] - selfLoc[0]) + anchorView.getWidth() / 2f;
        float anchorY = anchorLoc[1] - selfLoc[1];

        if (!bubbleBelow) {
            // Bubble above anchor — line goes from bubble bottom down to anchor
            float lineStartY = bubbleLayout.getBottom() + dpToPx(4);
            float lineEndY = anchorY - dpToPx(2);
            // When the anchor sits too close under the bubble, the end is pushed 6dp past the
            // start so the arrow still has room.
            if (lineEndY <= lineStartY) lineEndY = lineStartY + dpToPx(6);

            // The dashed line stops 6dp short of the tip, inside the 8dp-tall arrow head; the 3dp
            // dot marks the start at the bubble's edge.
            canvas.drawLine(anchorX, lineStartY, anchorX, lineEndY - dpToPx(6), linePaint);
            canvas.drawCircle(anchorX, lineStartY, dpToPx(3), dotPaint);

            Path arrow = new Path();
            // Triangle 12dp wide and 8dp tall with its point at lineEndY.
            arrow.moveTo(anchorX - dpToPx(6), lineEndY - dpToPx(8));
            arrow.lineTo(anchorX + dpToPx(6), lineEndY - dpToPx(8));
            arrow.lineTo(anchorX, lineEndY);
            arrow.close();
            canvas.drawPath(arrow, dotPaint);
        } else {
            // Bubble below anchor — line goes from bubble top up to anchor bottom
            float lineStartY = bubbleLayout.getTop() - dpToPx(4);
            // Mirror of the branch above: from the bubble's top up to 2dp under the anchor's
            // bottom, with the end forced 6dp above the start if they cross and the arrow pointing
            // up.
            float lineEndY = anchorY + anchorView.getHeight() + dpToPx(2);
            if (lineEndY >= lineStartY) lineEndY = lineStartY - dpToPx(6);

            canvas.drawLine(anchorX, lineStartY, anchorX, lineEndY + dpToPx(6), linePaint);
            canvas.drawCircle(anchorX, lineStartY, dpToPx(3), dotPaint);

            Path arrow = new Path();
            arrow.moveTo(anchorX - dpToPx(6), lineEndY + dpToPx(8));
            arrow.lineTo(anchorX + dpToPx(6), lineEndY + dpToPx(8));
            arrow.lineTo(anchorX, lineEndY);
            arrow.close();
            canvas.drawPath(arrow, dotPaint);
        }
    }

    // Utils
    private int dpToPx(float dp) {
        // Truncated, not rounded: e.g. 14dp at density 2.625 is 36.75 px, which becomes 36.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()
        );
    }
}
