/*
 * Builds a settings-style row that places its own children by hand: a content label, a detail
 * label, an optional left icon, trailing controls (arrow, check mark, switch, loading spinner),
 * and one-pixel top and bottom lines. The constructor reads the styled attributes into the flags
 * loading, arrowShown, hasLeftIcon, switchShown and selected, and adds the children. onMeasure
 * gives most children fixed sizes and sizes the content label from those flags. onLayout then
 * positions each child and sets its visibility from the same flags, mirroring everything when
 * App.isRtl is set. The flag setters change a flag and call requestLayout so the next measure and
 * layout pass applies it.
 */
package com.lanlafen.widget;

import app.util.CommonUtils;
import app.util2.AppUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlafen.global.App;
import com.x.srihome.R;

public class JBar extends RelativeLayout {

    TextView contentView, detailView;
    ImageView arrowView, leftIconView;

    JLoadingView loadingView;
    JSwitch switchView;
    CheckIcon checkView;

    ImageView topLineView, bottomLineView;
    /**
     * lineHeight is the pixel height onMeasure gives both border lines; a colour of -1 means the
     * attribute was absent, so an attribute of -1 (opaque white) is also treated as unset and
     * hides the line.
     */
    private int lineHeight = 1, topLineColor = -1, bottomLineColor = -1;

    /**
     * These flags are the only inputs onMeasure and onLayout use to decide which children get
     * space and which are visible.
     */
    boolean loading = false, arrowShown = false, hasLeftIcon = false, switchShown = false;
    /**
     * Kept apart from View's own selected state; isSelected returns this field and onLayout reads
     * it.
     */
    private boolean selected = false;

    public JBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The row ignores taps until setOnClickListener turns clickable back on.
        setClickable(false);
        // The default background applies only when the layout XML supplied none.
        if (getBackground() == null) setBackgroundResource(R.drawable.a);
        contentView = new TextView(context);
        detailView = new TextView(context);
        arrowView = new ImageView(context);
        leftIconView = new ImageView(context);
        loadingView = new JLoadingView(context);
        switchView = new JSwitch(context);
        checkView = new CheckIcon(context);


        // getDimension returns pixels, so the value goes through pxToSp because setTextSize is
        // told the unit is SP.
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtils.pxToSp(getContext(), getResources().getDimension(R.dimen.d)));
        detailView.setTextColor(0xff7c7c7c);
        // detailView is added before contentView, and later children draw on top, so the content
        // label draws over the wide detail label where they overlap.
        addView(detailView);
        detailView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        contentView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        contentView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        detailView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.JBar);

        // Only the strings "left", "right" and "center" change the gravity; any other value keeps
        // the START gravity set above.
        String g = ta.getString(R.styleable.JBar_contentGravity);
        if (g != null) {
            if (g.equals("left"))
                contentView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            else if (g.equals("right"))
                contentView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            else if (g.equals("center"))
                contentView.setGravity(Gravity.CENTER);
        }

        int textColor = ta.getColor(R.styleable.JBar_contentTextColor, 0xff000000);
        contentView.setTextColor(textColor);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtils.pxToSp(getContext(), getResources().getDimension(R.dimen.d)));

        // A string resource id is tried first; if there is none, a literal string is used, and an
        // empty literal leaves the label untouched.
        int contentTextId = ta.getResourceId(R.styleable.JBar_contentText, -1);
        if (contentTextId > 0)
            contentView.setText(context.getResources().getString(contentTextId));
        else {
            String contentText = ta.getString(R.styleable.JBar_contentText);
            if (contentText != null && !"".equals(contentText))
                contentView.setText(contentText);
        }

        // Same resource-then-literal lookup as the content text.
        int detailTextId = ta.getResourceId(R.styleable.JBar_detailText, -1);
        if (detailTextId > 0)
            detailView.setText(context.getResources().getString(detailTextId));
        else {
            String detailText = ta.getString(R.styleable.JBar_detailText);
            if (detailText != null && !"".equals(detailText))
                detailView.setText(detailText);
        }
        addView(contentView);

        // setting arrow
        boolean showArrow = ta.getBoolean(R.styleable.JBar_showArrow, false);
        // Priority for the arrow drawable is showBackArrow, then showArrow, then a custom resource
        // from arrowIcon. Any one of them forces arrowShown to true below.
        arrowShown = ta.getBoolean(R.styleable.JBar_showBackArrow, false);
        boolean customArrow = false;
        // r keeps the custom arrow resource id for use in the drawable choice below; any id of 0
        // or less counts as none.
        int r = ta.getResourceId(R.styleable.JBar_arrowIcon, -1);

        if (r > 0)
            customArrow = true;
        arrowView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // This test runs before arrowShown can be forced true by showArrow or arrowIcon. So only the
        // showBackArrow drawable is flipped 180 degrees for RTL. A duration of 0 applies the rotation at once.
        if (arrowShown && App.isRtl) {
            ViewPropertyAnimator p = arrowView.animate();
            p.setDuration(0);
            p.rotation(180);
        } else {
            ViewPropertyAnimator p = arrowView.animate();
            p.setDuration(0);
            p.rotation(0);
        }
        if (arrowShown | showArrow | customArrow) {
            if (arrowShown) {
                arrowView.setImageResource(R.drawable.w);
            } else if (showArrow)
                arrowView.setImageResource(R.drawable.Q);
            else if (customArrow)
                arrowView.setImageResource(r);
            arrowShown = true;
        }
        addView(arrowView);


        //setting Selected
        addView(checkView);
        // This visibility holds only until the first layout, because onLayout resets checkView's
        // visibility from selected and loading.
        selected = ta.getBoolean(R.styleable.JBar_barSelected, false);
        if (selected)
            checkView.setVisibility(View.VISIBLE);
        else
            checkView.setVisibility(View.GONE);

        // setting switch
        switchShown = ta.getBoolean(R.styleable.JBar_showSwitch, false);
        // The attributes do not make switch and arrow exclusive; only setSwitchShown and
        // setArrowShown clear the other flag.
        addView(switchView);

        // setting loading
        loading = ta.getBoolean(R.styleable.JBar_showLoading, false);
        addView(loadingView);

        // Setting Left Icon
        int leftIconId = ta.getResourceId(R.styleable.JBar_leftIcon, -1);
        // Resource ids are positive, so -1 (attribute absent) leaves the left icon out and
        // leftIconView is not added at all.
        hasLeftIcon = leftIconId > 0;
        if (hasLeftIcon) {
            leftIconView.setImageResource(leftIconId);
            leftIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            leftIconView.setColorFilter(0xff4a4d4f);
            // leftIconView joins the hierarchy only here or in setLeftIcon, so hasLeftIcon also
            // records whether it has been added.
            addView(leftIconView);
        }

        // setting borders
        topLineView = new ImageView(context);
        // The border lines are added last, so they draw above every other child.
        addView(topLineView);
        // The default -1 marks the attribute as unset; the line then gets a fallback colour but
        // stays GONE until setTopLineVisibility shows it.
        topLineColor = ta.getColor(R.styleable.JBar_topLineColor, -1);
        if (topLineColor != -1) {
            topLineView.setBackgroundColor(topLineColor);
            topLineView.setVisibility(View.VISIBLE);
        } else {
            topLineView.setBackgroundColor(context.getResources().getColor(R.color.a));
            topLineView.setVisibility(View.GONE);
        }
        bottomLineView = new ImageView(context);
        addView(bottomLineView);
        bottomLineColor = ta.getColor(R.styleable.JBar_bottomLineColor, -1);
        if (bottomLineColor != -1) {
            bottomLineView.setBackgroundColor(bottomLineColor);
            bottomLineView.setVisibility(View.VISIBLE);
        } else {
            bottomLineView.setBackgroundColor(context.getResources().getColor(R.color.a));
            bottomLineView.setVisibility(View.GONE);
        }

        // Recycled only after every attribute above has been read; the TypedArray must not be used
        // afterwards.
        ta.recycle();
    }

    /**
     * Showing the arrow hides the switch, since both occupy the same trailing slot.
     */
    public void setArrowShown(boolean shown) {
        arrowShown = shown;
        if (arrowShown) switchShown = false;
        requestLayout();
    }

    /**
     * While loading is true, onLayout shows only the spinner in the trailing slot and hides the
     * arrow, check mark and switch.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        requestLayout();
    }

    /**
     * Showing the switch clears arrowShown, which also changes the content label's width in
     * onMeasure.
     */
    public void setSwitchShown(boolean shown) {
        switchShown = shown;
        if (switchShown) arrowShown = false;
        requestLayout();
    }

    public TextView getContentView() {
        return contentView;
    }

    public CharSequence getDetailText() {
        return detailView.getText();
    }

    public JSwitch getSwitch() {
        return switchView;
    }

    /**
     * Returns the field set by the constructor attribute or setSelected.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // RelativeLayout places the children first; every visible child is then repositioned
        // below, so only the border lines keep sizes from the earlier onMeasure.
        super.onLayout(changed, l, t, r, b);

        // Layout top and bottom line
        if (topLineView != null)
            topLineView.layout(0, 0, topLineView.getMeasuredWidth(), topLineView.getMeasuredHeight());
        if (bottomLineView != null)
            bottomLineView.layout(0, getMeasuredHeight() - bottomLineView.getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight());


        // In RTL the trailing controls sit 10 dp from the left edge and the left icon 10 dp from
        // the right edge. The content label's left and right bounds always match the width
        // onMeasure gave it. For example, with a 300 dp bar and no icon but an arrow (20 dp), the
        // LTR label spans 10 to 250 dp (240 wide, 300 − 40 − 20), leaving 20 dp before the arrow
        // at 270 to 290 dp.
        if (App.isRtl) {

            // Content View
            if (!hasLeftIcon && !arrowShown)
                contentView.layout(CommonUtils.dpToPx(getContext(), 10), 0, getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 10), getMeasuredHeight());
            else if (hasLeftIcon && !arrowShown)
                contentView.layout(CommonUtils.dpToPx(getContext(), 15), 0, getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 10) - leftIconView.getMeasuredWidth(), getMeasuredHeight());
            else if (hasLeftIcon && arrowShown)
                contentView.layout(CommonUtils.dpToPx(getContext(), 35) + arrowView.getMeasuredWidth(), 0, getMeasuredWidth() - leftIconView.getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 15), getMeasuredHeight());
            else if (!hasLeftIcon && arrowShown)
                contentView.layout(CommonUtils.dpToPx(getContext(), 10) + CommonUtils.dpToPx(getContext(), 20) + arrowView.getMeasuredWidth(), 0, getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 10), getMeasuredHeight());


            // arrow View
            if (arrowShown && !loading && !selected) {
                // The arrow is shown only when the trailing slot is not taken by the spinner or
                // the check mark.
                arrowView.setVisibility(View.VISIBLE);
                // Vertical centring uses (height − childHeight) / 2: a 100 px bar and a 40 px
                // arrow give a top of 30 and a bottom of 70.
                arrowView.layout(CommonUtils.dpToPx(getContext(), 10), (getMeasuredHeight() - arrowView.getMeasuredHeight()) / 2,
                        CommonUtils.dpToPx(getContext(), 10) + arrowView.getMeasuredWidth(), (getMeasuredHeight() - arrowView.getMeasuredHeight()) / 2 + arrowView.getMeasuredHeight());
            } else
                arrowView.setVisibility(View.GONE);

            // Detail View
            if (!loading && !selected)
                detailView.layout(getMeasuredWidth() - detailView.getMeasuredWidth(), 0, getMeasuredWidth(), detailView.getMeasuredHeight());

            // Selected View
            if (!loading && selected) {
                // The check mark uses the same slot and centring as the arrow, 10 dp from the left
                // edge in RTL.
                checkView.layout(CommonUtils.dpToPx(getContext(), 10), (getMeasuredHeight() - checkView.getMeasuredHeight()) / 2,
                        CommonUtils.dpToPx(getContext(), 10) + checkView.getMeasuredWidth(), (getMeasuredHeight() - checkView.getMeasuredHeight()) / 2 + checkView.getMeasuredHeight());
                checkView.setVisibility(View.VISIBLE);
            } else {
                checkView.setVisibility(View.GONE);
            }


            // Left Icon View
            if (hasLeftIcon)
                leftIconView.layout(getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 10) - leftIconView.getMeasuredWidth(), (getMeasuredHeight() - leftIconView.getMeasuredHeight()) / 2,
                        getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 10), (getMeasuredHeight() - leftIconView.getMeasuredHeight()) / 2 + leftIconView.getMeasuredHeight());


            // Loading View
            if (loading) {
                // The spinner takes precedence over every other trailing control, and its 15 dp
                // square is centred in the same slot.
                loadingView.layout(CommonUtils.dpToPx(getContext(), 10), (getMeasuredHeight() - loadingView.getMeasuredHeight()) / 2,
                        CommonUtils.dpToPx(getContext(), 10) + loadingView.getMeasuredWidth(), (getMeasuredHeight() - loadingView.getMeasuredHeight()) / 2 + loadingView.getMeasuredHeight());
                loadingView.setVisibility(View.VISIBLE);
            } else
                loadingView.setVisibility(View.GONE);


            // Swith View
            if (switchShown && !loading && !selected) {
                switchView.setVisibility(View.VISIBLE);
                // switchView was measured with the bar's own measure specs, so its size comes from
                // JSwitch's own measuring.
                switchView.layout(CommonUtils.dpToPx(getContext(), 10), (getMeasuredHeight() - switchView.getMeasuredHeight()) / 2,
                        CommonUtils.dpToPx(getContext(), 10) + switchView.getMeasuredWidth(), (getMeasuredHeight() - switchView.getMeasuredHeight()) / 2 + switchView.getMeasuredHeight());
            } else
                switchView.setVisibility(View.GONE);
        } else {
            // Content View
            if (!hasLeftIcon && !arrowShown)
                contentView.layout(CommonUtils.dpToPx(getContext(), 10), 0, getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 10), getMeasuredHeight());
            else if (hasLeftIcon && !arrowShown)
                contentView.layout(CommonUtils.dpToPx(getContext(), 15) + leftIconView.getMeasuredWidth(), 0, getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 10), getMeasuredHeight());
            else if (hasLeftIcon && arrowShown)
                contentView.layout(CommonUtils.dpToPx(getContext(), 15) + leftIconView.getMeasuredWidth(), 0, getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 35) - arrowView.getMeasuredWidth(), getMeasuredHeight());
            else if (!hasLeftIcon && arrowShown)
                contentView.layout(CommonUtils.dpToPx(getContext(), 10), 0, getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 30) - arrowView.getMeasuredWidth(), getMeasuredHeight());


            // arrow View
            if (arrowShown && !loading && !selected) {
                arrowView.setVisibility(View.VISIBLE);
                // In LTR the arrow's right edge sits 10 dp inside the bar's right edge, mirroring
                // the RTL placement.
                arrowView.layout(getMeasuredWidth() - arrowView.getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 10),
                        (getMeasuredHeight() - arrowView.getMeasuredHeight()) / 2, getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 10), (getMeasuredHeight() - arrowView.getMeasuredHeight()) / 2 + arrowView.getMeasuredHeight());
            } else
                arrowView.setVisibility(View.GONE);

            // Detail View
            if (!loading && !selected)
                detailView.layout(0, 0, detailView.getMeasuredWidth(), detailView.getMeasuredHeight());


            // Selected View
            if (!loading && selected) {
                // The check mark is right-aligned 10 dp from the edge and vertically centred like
                // the arrow.
                checkView.layout(getMeasuredWidth() - checkView.getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 10), (getMeasuredHeight() - checkView.getMeasuredHeight()) / 2,
                        getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 10), (getMeasuredHeight() - checkView.getMeasuredHeight()) / 2 + checkView.getMeasuredHeight());
                checkView.setVisibility(View.VISIBLE);
            } else {
                checkView.setVisibility(View.GONE);
            }


            // Left Icon View
            if (hasLeftIcon)
                leftIconView.layout(CommonUtils.dpToPx(getContext(), 10), (getMeasuredHeight() - leftIconView.getMeasuredHeight()) / 2,
                        CommonUtils.dpToPx(getContext(), 10) + leftIconView.getMeasuredWidth(), (getMeasuredHeight() - leftIconView.getMeasuredHeight()) / 2 + leftIconView.getMeasuredHeight());


            // Loading View
            if (loading) {
                // The spinner takes the trailing slot at the right edge, inset 10 dp.
                loadingView.layout(getMeasuredWidth() - loadingView.getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 10), (getMeasuredHeight() - loadingView.getMeasuredHeight()) / 2,
                        getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 10), (getMeasuredHeight() - loadingView.getMeasuredHeight()) / 2 + loadingView.getMeasuredHeight());
                loadingView.setVisibility(View.VISIBLE);
            } else
                loadingView.setVisibility(View.GONE);


            // Swith View
            if (switchShown && !loading && !selected) {
                switchView.setVisibility(View.VISIBLE);
                // The switch is right-aligned 10 dp from the edge and centred vertically.
                switchView.layout(getMeasuredWidth() - switchView.getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 10), (getMeasuredHeight() - switchView.getMeasuredHeight()) / 2,
                        getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 10), (getMeasuredHeight() - switchView.getMeasuredHeight()) / 2 + switchView.getMeasuredHeight());
            } else
                switchView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure fixes the bar's own size first; every measure below derives from
        // getMeasuredWidth and getMeasuredHeight, so it must run before them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (topLineView != null)
            topLineView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(lineHeight, MeasureSpec.EXACTLY));
        if (bottomLineView != null)
            bottomLineView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(lineHeight, MeasureSpec.EXACTLY));
        // The arrow is measured even when hidden, because the detail label always subtracts its
        // width and the content label does so when arrowShown is true.
        arrowView.measure(MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 20), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 20), MeasureSpec.EXACTLY));
        // The detail label fills the full bar height and is narrower than the bar by 15 dp plus
        // the arrow width.
        detailView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 15) - arrowView.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        if (hasLeftIcon)
            leftIconView.measure(MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 20), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 20), MeasureSpec.EXACTLY));
        // The spinner is a fixed 15 dp square, and the check mark below is a fixed 20 dp square.
        loadingView.measure(MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 15), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 15), MeasureSpec.EXACTLY));
        checkView.measure(MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 20), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 20), MeasureSpec.EXACTLY));
        switchView.measure(widthMeasureSpec, heightMeasureSpec);

        // Each case must match onLayout's bounds for the same flags. With a 300 dp bar, icon and
        // arrow both 20 dp: 300 − 50 − 20 − 20 = 210 dp, and onLayout spans 35 to 245 dp in LTR.
        if (!hasLeftIcon && !arrowShown)
            contentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 20), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        else if (hasLeftIcon && !arrowShown)
            contentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 25) - leftIconView.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        else if (hasLeftIcon && arrowShown)
            contentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 50) - arrowView.getMeasuredWidth() - leftIconView.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        else if (!hasLeftIcon && arrowShown)
            contentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 40) - arrowView.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));


    }

    /**
     * Also resets the rotation to 0, undoing the RTL flip the constructor may have applied;
     * arrowShown is not changed.
     */
    public void setArrowIcon(int resId) {
        arrowView.setImageResource(resId);
        ViewPropertyAnimator p = arrowView.animate();
        p.setDuration(0);
        p.rotation(0);
    }

    /**
     * Swaps only the image and keeps whatever rotation the arrow has.
     */
    public void setArrowImage(int resId) {
        arrowView.setImageResource(resId);
    }

    /**
     * onLayout never touches the border lines' visibility, so the value set here persists.
     */
    public void setBottomLineVisibility(int visible) {
        bottomLineView.setVisibility(visible);
    }

    public void setDetailText(CharSequence detail) {
        detailView.setText(detail);
    }

    /**
     * The first call adds leftIconView with the same scale type and tint as the attribute path;
     * addView triggers a new layout. Later calls only swap the image.
     */
    public void setLeftIcon(int resId) {
        leftIconView.setImageResource(resId);
        if (!hasLeftIcon) {
            leftIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            leftIconView.setColorFilter(0xff4a4d4f);
            addView(leftIconView);
            hasLeftIcon = true;
        }
    }

    /**
     * Also restores clickability, which the constructor turned off.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        setClickable(true);
    }

    /**
     * Stores its own copy of the flag, because onLayout and isSelected read the field rather than
     * View's state.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        this.selected = selected;
        requestLayout();
    }

    /**
     * Forwards to the switch; switch visibility still depends on switchShown.
     */
    public void setSwitch(boolean checked) {
        switchView.setSwitch(checked);
    }

    public void setText(CharSequence text) {
        contentView.setText(text);
    }

    public void setTopLineVisibility(int visible) {
        topLineView.setVisibility(visible);
    }

    public void setDetailText(int resId) {
        detailView.setText(resId);
    }

    public void setText(int resId) {
        contentView.setText(resId);
    }

    /**
     * Draws a check mark as two round-capped stroked lines scaled to the view's size; JBar always
     * measures it as a 20 dp square.
     */
    private static class CheckIcon extends View {

        Paint paint;

        public CheckIcon(Context context) {
            super(context);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);

            paint.setColor(context.getResources().getColor(R.color.b));
            // The stroke is 3 dp wide, with round joins and caps set above.
            paint.setStrokeWidth(CommonUtils.dpToPx(getContext(), 3));
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // With a 40 px square the first stroke runs from (12, 20) to (20, 28) and the second
            // from (20, 28) to (36, 12), using integer division of the width and height.
            canvas.drawLine(getWidth() / 2 - getWidth() / 5, getHeight() / 2, getWidth() / 2, getHeight() / 2 + getHeight() / 5, paint);
            canvas.drawLine(getWidth() / 2, getHeight() / 2 + getHeight() / 5, getWidth() / 2 + getWidth() / 5 + getWidth() / 5, getHeight() / 2 - getHeight() / 5, paint);
        }
    }
}
