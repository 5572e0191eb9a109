/*
 * Hosts a collapsible header above a list, plus a control panel that slides up from the bottom,
 * and lays out all three by hand from integer edge fields. Vertical drags on this view or on its
 * inner list go through moveBy, which shifts the header's bottom edge within minOffset..maxOffset
 * and moves the list's top with it. The list is held at position 0 until the header reaches a
 * bound. Showing and hiding the panel runs ValueAnimators whose frames are posted as Messages to a
 * main-thread Handler; it writes controlTop or headerBottom and requests layout, so onMeasure and
 * onLayout apply the new edges. The panel switches among inflated control pages and forwards input
 * to the light, splice and motor listener interfaces.
 */
package com.lanlafen.video.widget;

import app.util.CommonUtils;
import app.util2.AppUtils;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlafen.widget.JBar;
import com.lanlafen.widget.JSlider;
import com.lanlafen.widget.JTabView;
import com.lanlafen.widget.MotorPresetView;
import com.lanlafen.widget.MyRadioGroup;
import com.lanlafen.widget.RockerView;
import com.lanlafen.widget.SingleRockView;
import com.x.srihome.R;

/**
 * Child order is header, list, control panel, so with default drawing order the panel is drawn
 * over the other two. Every edge is kept in plain int fields and applied in onLayout rather than
 * through layout params.
 */
public class JTopRecyclerView extends ViewGroup {

    /**
     * -1 means the range has not been set yet; the first onMeasure then sets it to 0..header
     * height unless setOffsetRange ran first with a non-negative minimum.
     */
    int minOffset = -1;//顶部高度最小值，绝对值
    int maxOffset = -1;//顶部高度最大值，绝对值
    private View headerView;
    private InnerRecyclerView recyclerView;
    private InnerControlView controlView;
    /**
     * Shared with InnerRecyclerView, which writes raw screen Y here while this view writes
     * view-local Y; each only subtracts values from its own event stream.
     */
    float lastTouchY;
    /**
     * Interpreted as dp: onMeasure converts it to pixels and insets the list by it on the left,
     * right and bottom, and below the header.
     */
    int padding = 10;
    /**
     * Despite their names, recyclerLeft, recyclerTop and recyclerRight hold the header's
     * rectangle, and headerBottom is its bottom edge, the value the drag and the animations move.
     */
    int recyclerTop,recyclerRight,recyclerLeft,headerBottom;
    /**
     * The list's rectangle, recomputed in onMeasure from headerBottom plus padding, so the list
     * always starts just below the header.
     */
    int innerTop,innerBottom,innerLeft,innerRight;
    /**
     * controlWidth is passed to layout as the right coordinate, which works because controlLeft is
     * 0. controlTop equal to the measured height means the panel sits just below the visible area,
     * which is how "closed" is detected.
     */
    int controlTop,controlLeft,controlWidth,controlHeight;

    private LightControlListener lightListener;
    private SpliceControlListener spliceListener;
    MotorControlListener motorListener;

    /**
     * Bound to the main looper so animator frames always change layout fields and call
     * requestLayout on the UI thread. what 0 carries a new controlTop in arg1; any other what
     * carries a new headerBottom.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Only the panel's top moves; its height stays controlHeight, so it slides rather than
            // resizes.
            if (message.what == 0){//control
                controlTop = message.arg1;
                requestLayout();
            }else{//header
                // Recomputes the header and list rectangles from the new bottom edge, the same way
                // moveBy does. The measure pass that requestLayout starts then recomputes the list
                // rectangle with padding through onMeasure.
                recyclerLeft = 0;
                recyclerTop = 0;
                recyclerRight = headerView.getMeasuredWidth();
                headerBottom = message.arg1;

                innerLeft = 0;
                innerTop = headerBottom;
                innerRight = recyclerView.getMeasuredWidth();
                innerBottom = getMeasuredHeight();
                requestLayout();
            }
        }
    };

    /**
     * Needed because the InnerRecyclerView it creates is itself marked for API M.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public JTopRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        // The optional headerLayout attribute names the layout to inflate as the header; -1 is the
        // fallback when it is absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.JTopRecyclerView);
        int id = ta.getResourceId(R.styleable.JTopRecyclerView_headerLayout,-1);
        ta.recycle();
        if (id != -1){
            // Inflated with no parent, so the header's own root layout params are dropped and its
            // size comes only from the measure specs this class passes.
            headerView = LayoutInflater.from(context).inflate(id, null);
            addView(headerView);
        }
        // The list is created in code rather than inflated, so its touch handling can drive the
        // header through moveBy.
        recyclerView = new InnerRecyclerView(context);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setBackgroundColor(0x00FFFFFF);
        addView(recyclerView);

        // Added last so it is drawn on top of the list and header when it slides up; onMeasure
        // parks it below the bottom edge at first.
        controlView = new InnerControlView(context);
        controlView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        controlView.setBackgroundResource(R.drawable.bg_control_panel);
        addView(controlView);

    }

    public InnerControlView getControlView() {
        return controlView;
    }

    public DeviceControlView2 getDeviceControlView() {
        return controlView.getDeviceControlView();
    }

    public MotorPresetView getMotorPresetView1() {
        return controlView.getMotorPresetView1();
    }

    public MotorPresetView getMotorPresetView2() {
        return controlView.getMotorPresetView2();
    }

    /**
     * Mirrors the radio group in the main control page: 1, 2 or 3, starting at 2 to match the
     * radio button checked in the panel's constructor.
     */
    public int getMotorSpeed() {
        return controlView.motorSpeed;
    }

    public PresetView getPresetView() {
        return controlView.getPresetView();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SingleRockView getSingleRockView1() {
        return controlView.getSingleRockView1();
    }

    public SingleRockView getSingleRockView2() {
        return controlView.getSingleRockView2();
    }

    public VoiceCallView getVoiceCallView() {
        return controlView.getVoiceCallView();
    }

    /**
     * 按dis移动头部底边，限制在minOffset和maxOffset之间；未到边界时返回true
     * */
    private boolean moveBy(int dis){
        // A downward drag (dis >= 0) while the list can still scroll toward its start is left to
        // the list, so the header only expands once the list is at its top. An upward drag always
        // moves the header first.
        if (dis >= 0 && getRecyclerView().canScrollVertically(-1)) {
            return false;
        }

        recyclerLeft = 0;
        recyclerTop = 0;
        recyclerRight = headerView.getMeasuredWidth();
        // Example with range 0..600: headerBottom 300 and dis -50 give 250, still inside, so the
        // method returns true. Then dis -400 gives -150, clamped to 0, and it returns false,
        // because a bound has been reached.
        headerBottom +=dis;
        if (headerBottom < minOffset){
            headerBottom = minOffset;
        }else if (headerBottom > maxOffset){
            headerBottom = maxOffset;
        }

        innerLeft = 0;
        innerTop = headerBottom;
        innerRight = recyclerView.getMeasuredWidth();
        innerBottom = getMeasuredHeight();
        requestLayout();
        // A drag of 0 while already at a bound also returns false. Callers read false as "let the
        // list or the default handler take the event".
        return !(headerBottom == minOffset || headerBottom == maxOffset);
    }

    /**
     * Closes the panel and reopens the header fully at the same time: two 200 ms animators, one
     * taking controlTop down to the measured height and one taking headerBottom to maxOffset. Each
     * frame is posted to uiHandler.
     */
    public void hideControls(){
        Log.e("qq","hideControlView");
        // Hides all sections of the device-control view, so it opens blank the next time it is
        // shown.
        controlView.resetDeviceControl();
        // Starts from the current controlTop, so calling it while a show animation is running
        // continues from wherever the panel is.
        ValueAnimator animator = ValueAnimator.ofInt(controlTop, getMeasuredHeight());
        animator.setDuration(200);
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int val = (int) animator.getAnimatedValue();
                Message message = new Message();
                message.what = 0;
                message.arg1 = val;
                uiHandler.sendMessage(message);
            }
        });
        animator.start();
        // Frames carry what 1, so the handler rebuilds both the header and list rectangles from
        // each value.
        ValueAnimator animator2 = ValueAnimator.ofInt(headerBottom, maxOffset);
        animator2.setDuration(200);
        animator2.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int val = (int) animator.getAnimatedValue();
                Message message = new Message();
                message.what = 1;
                message.arg1 = val;
                uiHandler.sendMessage(message);
            }
        });
        animator2.start();
    }

    /**
     * Shows the panel page for type and slides the panel up. param is not read. Needs a measured
     * view, because the target positions come from getMeasuredHeight.
     */
    public void setLayoutType(String param, int type) {
        // InnerControlView.setLayoutType returns 0 on every path, so the block below always runs
        // and the panel height is derived from maxOffset.
        controlHeight = controlView.setLayoutType(type);
        if (controlHeight == 0){
            // The panel fills everything below a fully open header. Example: measured height 1800
            // and maxOffset 600 give controlHeight 1200, so the panel's top lands at 600, exactly
            // at the header's bottom.
            controlHeight = getMeasuredHeight() - maxOffset - CommonUtils.dpToPx(getContext(), 0);
            // The header is animated back to fully open so its bottom meets the panel's top edge.
            ValueAnimator animator2 = ValueAnimator.ofInt(headerBottom, maxOffset);
            animator2.setDuration(200);
            animator2.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int val = (int) animator.getAnimatedValue();
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = val;
                    uiHandler.sendMessage(message);
                }
            });
            animator2.start();
        }
        // Skips the slide when the panel is already at its target, such as when switching page
        // type while it is open.
        if (controlTop != getMeasuredHeight() - controlHeight){
            // Starts from the bottom edge rather than from the current controlTop, so the panel
            // always slides in from fully hidden.
            ValueAnimator animator = ValueAnimator.ofInt(getMeasuredHeight(), getMeasuredHeight() - controlHeight);
            animator.setDuration(200);
            animator.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int val = (int) animator.getAnimatedValue();
                    Message message = new Message();
                    message.what = 0;
                    message.arg1 = val;
                    uiHandler.sendMessage(message);
                }
            });
            animator.start();
        }
    }

    /**
     * Like setLayoutType, but the caller picks the panel height; type's return value is ignored
     * and param is not read.
     */
    public void setLayoutTypeWithHeight(String param, int type,int height) {
        controlView.setLayoutType(type);
        controlHeight = height;

            // The header follows the panel instead of returning to maxOffset: its bottom animates
            // to the panel's top. Example: height 1800 and panel height 800 move headerBottom to
            // 1000. The target is not clamped to minOffset..maxOffset here, though the next drag
            // through moveBy clamps it.
            ValueAnimator animator2 = ValueAnimator.ofInt(headerBottom,getMeasuredHeight() - controlHeight);
            animator2.setDuration(200);
            animator2.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int val = (int) animator.getAnimatedValue();
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = val;
                    uiHandler.sendMessage(message);
                }
            });
            animator2.start();

        // Same guard and same slide from the bottom edge as in setLayoutType.
        if (controlTop != getMeasuredHeight() - controlHeight){
            ValueAnimator animator = ValueAnimator.ofInt(getMeasuredHeight(), getMeasuredHeight() - controlHeight);
            animator.setDuration(200);
            animator.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int val = (int) animator.getAnimatedValue();
                    Message message = new Message();
                    message.what = 0;
                    message.arg1 = val;
                    uiHandler.sendMessage(message);
                }
            });
            animator.start();
        }
    }

    /**
     * Only one listener of each kind is kept; a later call replaces the earlier one, and null
     * stops the callbacks, since every call site checks for null.
     */
    public void setOnLightControlListener(LightControlListener l){
        lightListener = l;
    }

    public void setOnMotorListener(MotorControlListener l){
        motorListener = l;
    }

    public void setOnSpliceControlListener(SpliceControlListener l){
        spliceListener = l;
    }

    /**
     * Sets the displayed value only; the slider's listener is not called by this path in the shown
     * code, so no brightness callback fires.
     */
    public void setLightBrightness(int brightness){
        controlView.setLightBrightness(brightness);
    }

    /**
     * Sets which light-mode bar is selected; the bar click handlers report a click only on an
     * unselected bar, so this call decides which bars can fire.
     */
    public void setLightMode(int mode){
        controlView.setLightMode(mode);
    }

    public void hideLightTip() {
        controlView.hideTip();
    }

    /**
     * Expects values on the 900..1100 scale used by the splice sliders.
     */
    public void setSpliceValues(int value1, int value2) {
        controlView.setSliderValues(value1,value2);
    }

    /**
     * Call with mini >= 0 before the first measure to stop onMeasure replacing the range with
     * 0..header height. The header is set fully open.
     */
    public void setOffsetRange(int mini,int max){
        minOffset = mini;
        maxOffset = max;
        recyclerTop = 0;
        headerBottom = max;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The list rectangle was computed in onMeasure or moveBy. The header is laid out last, but
        // the panel is still drawn on top because drawing follows child order, not layout order.
        recyclerView.layout(innerLeft,innerTop,innerRight,innerBottom);
        // The panel's height is fixed at controlHeight; only controlTop changes as it slides.
        controlView.layout(controlLeft,controlTop,controlWidth,controlTop+controlHeight);
        headerView.layout(recyclerLeft,recyclerTop,recyclerRight,headerBottom);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recorded on every ACTION_DOWN, even when the event then goes to a child, so the first
        // move handled by onTouchEvent has a starting point.
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            lastTouchY = ev.getY();
        }

        //竖屏下控制面板打开时，点击面板外区域关闭
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){

        }else{
            // The panel counts as open while its top is above the bottom edge. Two areas close it:
            // the header between 40dp from the top and 100dp above the header's bottom, or the gap
            // between the header and the panel. Example at density 3 with headerBottom 900 and
            // controlTop 1000: Y in 120..600 or in 900..1000 closes it. This test runs for every
            // action, not only ACTION_DOWN.
            if (controlTop < getMeasuredHeight() && (ev.getY() < headerBottom - CommonUtils.dpToPx(getContext(), 100) && ev.getY() > CommonUtils.dpToPx(getContext(), 40) || (ev.getY() < controlTop && ev.getY() > headerBottom))){
                hideControls();
                // Returning true steals the gesture from the children, so the tap that closes the
                // panel does not also reach the list or the header.
                return true;
            }
        }
        boolean intercepted = super.onInterceptTouchEvent(ev);
        // With an empty adapter the list has nothing to scroll, so touches below the list's top go
        // to this view's onTouchEvent and drag the header. An adapter must be set before touches
        // arrive, because getAdapter() is dereferenced here.
        if (getRecyclerView().getAdapter().getItemCount()<=0 && ev.getY() > innerTop){
            return true;
        }
        return intercepted;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets this view's own size first, because the later steps read getMeasuredHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Gives every child a first measurement; the header and the panel are then measured again
        // below with exact heights.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // First-measure defaults: the range becomes 0..natural header height and the header starts
        // fully open.
        if (minOffset < 0){
            minOffset = 0;
            maxOffset = headerView.getMeasuredHeight();
            recyclerTop = 0;
            headerBottom = maxOffset;
        }

        recyclerLeft = 0;
        recyclerRight = headerView.getMeasuredWidth();

        // Converts the dp padding on every pass. Example at density 3: padding 10 becomes 30 px,
        // so with headerBottom 600 the list spans 630 down to height-30, inset 30 px on both
        // sides.
        innerLeft = CommonUtils.dpToPx(getContext(), padding);
        innerTop = headerBottom + CommonUtils.dpToPx(getContext(), padding);
        innerRight = recyclerView.getMeasuredWidth() - CommonUtils.dpToPx(getContext(), padding);
        innerBottom = getMeasuredHeight() - CommonUtils.dpToPx(getContext(), padding);

        // Forces the header to exactly headerBottom pixels high, so its content is re-measured as
        // it collapses instead of being clipped.
        headerView.measure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(headerBottom,MeasureSpec.EXACTLY));
        headerView.requestLayout();

        // controlWidth stays 0 only before the first pass, so this sets the closed panel position
        // and its default height once. Later changes come from setLayoutType and the handler.
        if (controlWidth == 0){
            controlLeft = 0;
            controlTop = getMeasuredHeight();
            controlWidth = controlView.getMeasuredWidth();
            // Default panel height fills the space below a fully open header, less 30dp. Example:
            // 1800 - 600 - 90 (30dp at density 3) = 1110.
            controlHeight = getMeasuredHeight() - maxOffset - CommonUtils.dpToPx(getContext(), 30);
        }
        // Measured on every pass with the current controlHeight, so a height set by setLayoutType
        // or setLayoutTypeWithHeight takes effect on the next layout.
        controlView.measure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(controlHeight,MeasureSpec.EXACTLY));

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stays true for up and cancel, so the end of a gesture this view claimed is consumed
        // here.
        boolean ret = true;
        if (event.getAction() == MotionEvent.ACTION_CANCEL||event.getAction() == MotionEvent.ACTION_UP){

        }else if (event.getAction() == MotionEvent.ACTION_MOVE){
            float y = event.getY();
            // A drag moves the header by the Y change since the last event. Once moveBy reports a
            // bound, the event goes to the default ViewGroup handling.
            ret = moveBy((int) (y - lastTouchY));
            lastTouchY = y;
        }else if (event.getAction() == MotionEvent.ACTION_DOWN){
            // The down event is claimed only below the list's top edge, so a touch on the header
            // area is not taken as a header drag.
            if (event.getY() > innerTop) {
                lastTouchY = event.getY();
                return true;
            }else{
                return false;
            }
        }
        if (ret){
            return ret;
        }else{
            return super.onTouchEvent(event);
        }
    }

    /**
     * Control panel with a title, a hide button in the top-left corner, and several content pages
     * stacked at the same position 40dp from the top. setLayoutType makes one page visible, and
     * the constructor wires each page's widgets to the outer view's listeners. Because it is an
     * inner class, those listeners are read at event time, so they can be set after the panel is
     * built.
     */
    public class InnerControlView extends ViewGroup{
        private TextView titleView;
        private ImageView hideButton;
        private DeviceControlView2 deviceControlView;
        private RelativeLayout splicePanel,lightPanel;
        private PresetView presetView;
        private VoiceCallView voiceCallView;
        private RelativeLayout mainPanel;
        private RelativeLayout motorPanel;
        private RelativeLayout spliceButtonA,spliceButtonB,spliceButtonC,spliceButtonD;
        public SingleRockView singleRockView1,singleRockView2;
        public TextView cruiseStateText;
        public MotorPresetView motorPresetView1,motorPresetView2;
        /**
         * Shared by the first and second buttons: set by a long click and cleared by a click and
         * by up/cancel, so a release callback follows only a long press.
         */
        boolean longPressed = false;
        /**
         * Speed sent with rocker directions; the speed radio group keeps it in 1..3.
         */
        int motorSpeed = 2;
        /**
         * Preset slot used by the store, set, save and recall buttons; both motor preset views
         * update it.
         */
        int presetIndex = 0;

        public InnerControlView(Context context){
            super(context);

            // Being clickable makes the panel consume touches that no child handles, so taps on
            // its empty space do not fall through.
            setClickable(true);
            titleView = new TextView(context);
            // The size is read in pixels from a dimension resource, converted back to sp and
            // applied as sp, so it follows the user's font scale.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtils.pxToSp(getContext(), getResources().getDimension(R.dimen.control_title_text_size)));
            titleView.setTextColor(Color.BLACK);
            titleView.setGravity(Gravity.CENTER);
            addView(titleView);

            hideButton = new ImageView(context);
            hideButton.setImageResource(R.drawable.ic_hide_control);
            // Tints the drawable returned by getDrawable in place.
            hideButton.getDrawable().setTint(Color.BLACK);
            addView(hideButton);
            hideButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the outer view's hideControls, which also reopens the header.
                    hideControls();
                }
            });

            // The inflated root is cast to DeviceControlView2, so view_device_control2 must have
            // that type as its root. The same applies to the RelativeLayout casts below.
            deviceControlView = (DeviceControlView2) LayoutInflater.from(context).inflate(R.layout.view_device_control2,null);
            addView(deviceControlView);

            presetView = new PresetView(context);
            addView(presetView);

            voiceCallView = new VoiceCallView(context);
            addView(voiceCallView);

            lightPanel = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_light_control, null);
            addView(lightPanel);

            splicePanel = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_splice_control, null);
            addView(splicePanel);


            motorPanel = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_motor_control, null);
            addView(motorPanel);

            mainPanel = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_main_control, null);
            addView(mainPanel);

            ((JSlider)splicePanel.findViewById(R.id.slider_splice_1)).setColors(0x1f000000,0xff2f90d7,0xff2f90d7);
            ((JSlider)splicePanel.findViewById(R.id.slider_splice_1)).setOnProgressListener(new JSlider.ProgressListener() {
                @Override
                public void onProgressEnd(float progress) {
                    // Maps slider progress 0..1 linearly to 900..1100, truncating toward zero.
                    // Example: 0.25 gives 950. Only the end of a drag notifies the listener; the
                    // per-move callback below only updates the label.
                    int spliceValue = (int)(200*progress+900);
                    ((TextView)splicePanel.findViewById(R.id.text_splice_1)).setText(String.valueOf(spliceValue));
                    if (spliceListener != null){
                        // Index 0 identifies this first slider; the second slider reports 1.
                        spliceListener.onSpliceSliderChanged(0,spliceValue);
                    }
                }

                @Override
                public void onProgressSlider(float progress) {
                    int spliceValue = (int)(200*progress+900);
                    ((TextView)splicePanel.findViewById(R.id.text_splice_1)).setText(String.valueOf(spliceValue));
                }
            });

            ((JSlider)splicePanel.findViewById(R.id.slider_splice_2)).setColors(0x1f000000,0xff2f90d7,0xff2f90d7);
            ((JSlider)splicePanel.findViewById(R.id.slider_splice_2)).setOnProgressListener(new JSlider.ProgressListener() {
                @Override
                public void onProgressEnd(float progress) {
                    // Same 900..1100 mapping as the first slider, reported with index 1.
                    int spliceValue = (int)(200*progress+900);
                    ((TextView)splicePanel.findViewById(R.id.text_splice_2)).setText(String.valueOf(spliceValue));
                    if (spliceListener != null){
                        spliceListener.onSpliceSliderChanged(1,spliceValue);
                    }
                }

                @Override
                public void onProgressSlider(float progress) {
                    int spliceValue = (int)(200*progress+900);
                    ((TextView)splicePanel.findViewById(R.id.text_splice_2)).setText(String.valueOf(spliceValue));
                }
            });

            spliceButtonA = splicePanel.findViewById(R.id.btn_splice_direction_0);
            spliceButtonB = splicePanel.findViewById(R.id.btn_splice_direction_1);
            spliceButtonC = splicePanel.findViewById(R.id.btn_splice_action_0);
            spliceButtonD = splicePanel.findViewById(R.id.btn_splice_action_1);
            // Buttons A and B report a direction (0 or 1); C and D report an action (0 or 1). A
            // click with no listener set is dropped.
            spliceButtonA.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (spliceListener != null){
                        spliceListener.onSpliceDirection(0);
                    }
                }
            });
            spliceButtonB.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (spliceListener != null){
                        spliceListener.onSpliceDirection(1);
                    }
                }
            });
            spliceButtonC.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (spliceListener != null){
                        spliceListener.onSpliceAction(0);
                    }
                }
            });
            spliceButtonD.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (spliceListener != null){
                        spliceListener.onSpliceAction(1);
                    }
                }
            });

            ((JSlider)lightPanel.findViewById(R.id.slider_brightness)).setColors(0x1f000000,0xff2f90d7,0xff2f90d7);
            ((JSlider)lightPanel.findViewById(R.id.slider_brightness)).setOnProgressListener(new JSlider.ProgressListener() {
                @Override
                public void onProgressEnd(float progress) {
                    // Maps progress to 0..100 truncated, then raises 0 to 1, so the reported range
                    // is 1..100. Example: progress 0.004 truncates to 0 and is shown and reported
                    // as 1.
                    int brightness = (int)(100*progress);
                    if (brightness == 0){
                        brightness = 1;
                    }
                    ((TextView)lightPanel.findViewById(R.id.text_brightness)).setText(String.valueOf(brightness));
                    if (lightListener != null){
                        lightListener.onBrightnessChanged(brightness);
                    }
                }

                @Override
                public void onProgressSlider(float progress) {
                    // Same mapping as onProgressEnd, but it only updates the label during the
                    // drag.
                    int brightness = (int)(100*progress);
                    if (brightness == 0){
                        brightness = 1;
                    }
                    ((TextView)lightPanel.findViewById(R.id.text_brightness)).setText(String.valueOf(brightness));
                }
            });


            JBar jBar1 = lightPanel.findViewById(R.id.bar_light_mode_0);
            jBar1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click on the bar that is already selected is ignored. The click does not
                    // select the bar itself; selection changes only through setLightMode.
                    if (lightListener != null && !view.isSelected()){
                        lightListener.onItemClick(0);
                    }
                }
            });

            JBar jBar2 = lightPanel.findViewById(R.id.bar_light_mode_1);
            jBar2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lightListener != null && !view.isSelected()){
                        lightListener.onItemClick(1);
                    }
                }
            });


            JBar jBar3 = lightPanel.findViewById(R.id.bar_light_mode_2);
            jBar3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lightListener != null && !view.isSelected()){
                        lightListener.onItemClick(2);
                    }
                }
            });

            cruiseStateText = (TextView) motorPanel.findViewById(R.id.text_cruise_state);
            JTabView jTabView3 = motorPanel.findViewById(R.id.tab_view);
            // Two tabs, each toggling one of two pages; any other index leaves visibility as it
            // is.
            jTabView3.setTabs(new int[]{R.string.motor_tab_title_0,R.string.motor_tab_title_1});
            jTabView3.setTabViewListener(new JTabView.OnTabSelectedListener() {
                @Override
                public void onTabSelected(int id, int index) {
                    if (index == 0){
                        motorPanel.findViewById(R.id.motor_tab_page_0).setVisibility(View.VISIBLE);
                        motorPanel.findViewById(R.id.motor_tab_page_1).setVisibility(View.GONE);
                    }else if(index == 1){
                        motorPanel.findViewById(R.id.motor_tab_page_0).setVisibility(View.GONE);
                        motorPanel.findViewById(R.id.motor_tab_page_1).setVisibility(View.VISIBLE);
                    }
                }
            });

            motorPresetView1 = motorPanel.findViewById(R.id.motor_preset_view_1);
            motorPresetView2 = motorPanel.findViewById(R.id.motor_preset_view_2);
            // Selecting a preset in either view copies the index to the other view and to
            // presetIndex, so the two views show the same slot.
            motorPresetView1.setOnPresetSelectListener(new MotorPresetView.OnPresetSelectListener() {
                @Override
                public void onPresetSelect(MotorPresetView view,View v, int presetIndex) {
                    Log.e("qq","motor preset select1 "+presetIndex);
                    // Qualified with InnerControlView.this because the callback's parameter has
                    // the same name as the field.
                    InnerControlView.this.presetIndex = presetIndex;
                    motorPresetView2.setSelectedIndex(presetIndex);
                }
            });

            motorPresetView2.setOnPresetSelectListener(new MotorPresetView.OnPresetSelectListener() {
                @Override
                public void onPresetSelect(MotorPresetView view,View v, int presetIndex) {
                    Log.e("qq","motor preset select2 "+presetIndex);
                    InnerControlView.this.presetIndex = presetIndex;
                    motorPresetView1.setSelectedIndex(presetIndex);
                }
            });

            singleRockView1 = motorPanel.findViewById(R.id.single_rock_view_1);
            singleRockView2 = motorPanel.findViewById(R.id.single_rock_view_2);

            // Each of the four preset buttons passes the current presetIndex, 0 until a preset
            // view reports a selection.
            motorPanel.findViewById(R.id.btn_preset_store).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (motorListener != null){
                        motorListener.onPresetStore(presetIndex);
                    }
                }
            });

            motorPanel.findViewById(R.id.btn_preset_set).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (motorListener != null){
                        motorListener.onPresetSet(presetIndex);
                    }
                }
            });

            motorPanel.findViewById(R.id.btn_preset_save).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (motorListener != null){
                        motorListener.onPresetSave(presetIndex);
                    }
                }
            });

            motorPanel.findViewById(R.id.btn_preset_recall).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (motorListener != null){
                        motorListener.onPresetRecall(presetIndex);
                    }
                }
            });

            motorPanel.findViewById(R.id.btn_motor_stop).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (motorListener != null){
                        motorListener.onStopAll();
                    }
                }
            });

            // Page 0 is shown at start. The tab listener below handles indexes 0 to 3 by showing
            // exactly one of the four pages.
            mainPanel.findViewById(R.id.main_tab_page_0).setVisibility(View.VISIBLE);
            mainPanel.findViewById(R.id.main_tab_page_1).setVisibility(View.GONE);
            mainPanel.findViewById(R.id.main_tab_page_2).setVisibility(View.GONE);
            mainPanel.findViewById(R.id.main_tab_page_3).setVisibility(View.GONE);
            JTabView jTabView2 = mainPanel.findViewById(R.id.tab_view);
            jTabView2.setTabs(new int[]{R.string.main_tab_title_0,R.string.main_tab_title_1,R.string.main_tab_title_2});
            jTabView2.setTabViewListener(new JTabView.OnTabSelectedListener() {
                @Override
                public void onTabSelected(int id, int index) {
                    if (index == 0){
                        mainPanel.findViewById(R.id.main_tab_page_0).setVisibility(View.VISIBLE);
                        mainPanel.findViewById(R.id.main_tab_page_1).setVisibility(View.GONE);
                        mainPanel.findViewById(R.id.main_tab_page_2).setVisibility(View.GONE);
                        mainPanel.findViewById(R.id.main_tab_page_3).setVisibility(View.GONE);
                    }else if(index == 1){
                        mainPanel.findViewById(R.id.main_tab_page_0).setVisibility(View.GONE);
                        mainPanel.findViewById(R.id.main_tab_page_1).setVisibility(View.VISIBLE);
                        mainPanel.findViewById(R.id.main_tab_page_2).setVisibility(View.GONE);
                        mainPanel.findViewById(R.id.main_tab_page_3).setVisibility(View.GONE);
                    }else if(index == 2){
                        mainPanel.findViewById(R.id.main_tab_page_0).setVisibility(View.GONE);
                        mainPanel.findViewById(R.id.main_tab_page_1).setVisibility(View.GONE);
                        mainPanel.findViewById(R.id.main_tab_page_2).setVisibility(View.VISIBLE);
                        mainPanel.findViewById(R.id.main_tab_page_3).setVisibility(View.GONE);
                    }else if(index == 3){
                        mainPanel.findViewById(R.id.main_tab_page_0).setVisibility(View.GONE);
                        mainPanel.findViewById(R.id.main_tab_page_1).setVisibility(View.GONE);
                        mainPanel.findViewById(R.id.main_tab_page_2).setVisibility(View.GONE);
                        mainPanel.findViewById(R.id.main_tab_page_3).setVisibility(View.VISIBLE);
                    }
                }
            });

            ((RockerView)mainPanel.findViewById(R.id.rocker_view)).setOnDirectionListener(RockerView.DirectionMode.DIRECTION_8, new RockerView.DirectionListener() {
                @Override
                public void onDirectionChanged(RockerView.Direction direction) {
                    Log.e("www","direction:"+direction);
                    if (direction == RockerView.Direction.DIRECTION_UP){
                        if (motorListener != null){
                            motorListener.onRockerUp(motorSpeed);
                        }
                    }else if (direction == RockerView.Direction.DIRECTION_DOWN){
                        if (motorListener != null){
                            motorListener.onRockerDown(motorSpeed);
                        }
                    }else if (direction == RockerView.Direction.DIRECTION_LEFT){
                        if (motorListener != null){
                            motorListener.onRockerLeft(motorSpeed);
                        }
                    }else if (direction == RockerView.Direction.DIRECTION_RIGHT){
                        if (motorListener != null){
                            motorListener.onRockerRight(motorSpeed);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    Log.e("www","stop");
                    if (motorListener != null){
                        // Lifting off the rocker stops all motion, the same callback as the stop
                        // button.
                        motorListener.onStopAll();
                    }
                }

                @Override
                public void onStart() {
                    Log.e("www","start");
                }
            });

            mainPanel.findViewById(R.id.btn_primary_move_0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (motorListener != null){
                        // The first argument is the button's index 0..6; button 0 passes 0 as the
                        // second argument and buttons 1..6 pass 1. The secondary buttons below
                        // follow the same pattern.
                        motorListener.onPrimaryMove(0,0);
                    }
                }
            });

            mainPanel.findViewById(R.id.btn_primary_move_1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (motorListener != null){
                        motorListener.onPrimaryMove(1,1);
                    }
                }
            });

            mainPanel.findViewById(R.id.btn_primary_move_2).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (motorListener != null){
                        motorListener.onPrimaryMove(2,1);
                    }
                }
            });

            mainPanel.findViewById(R.id.btn_primary_move_3).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (motorListener != null){
                        motorListener.onPrimaryMove(3,1);
                    }
                }
            });

            mainPanel.findViewById(R.id.btn_primary_move_4).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (motorListener != null){
                        motorListener.onPrimaryMove(4,1);
                    }
                }
            });

            mainPanel.findViewById(R.id.btn_primary_move_5).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (motorListener != null){
                        motorListener.onPrimaryMove(5,1);
                    }
                }
            });

            mainPanel.findViewById(R.id.btn_primary_move_6).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (motorListener != null){
                        motorListener.onPrimaryMove(6,1);
                    }
                }
            });

            mainPanel.findViewById(R.id.btn_secondary_move_0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (motorListener != null){
                        motorListener.onSecondaryMove(0,0);
                    }
                }
            });

            mainPanel.findViewById(R.id.btn_secondary_move_1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (motorListener != null){
                        motorListener.onSecondaryMove(1,1);
                    }
                }
            });

            mainPanel.findViewById(R.id.btn_secondary_move_2).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (motorListener != null){
                        motorListener.onSecondaryMove(2,1);
                    }
                }
            });

            mainPanel.findViewById(R.id.btn_secondary_move_3).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (motorListener != null){
                        motorListener.onSecondaryMove(3,1);
                    }
                }
            });

            mainPanel.findViewById(R.id.btn_secondary_move_4).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (motorListener != null){
                        motorListener.onSecondaryMove(4,1);
                    }
                }
            });

            mainPanel.findViewById(R.id.btn_secondary_move_5).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (motorListener != null){
                        motorListener.onSecondaryMove(5,1);
                    }
                }
            });

            mainPanel.findViewById(R.id.btn_secondary_move_6).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (motorListener != null){
                        motorListener.onSecondaryMove(6,1);
                    }
                }
            });

            MyRadioGroup radioGroup = mainPanel.findViewById(R.id.radio_group_speed);
            // Checking speed 2 at start matches the field's initial motorSpeed of 2.
            radioGroup.check(R.id.radio_speed_2);
            radioGroup.setOnCheckedChangeListener(new MyRadioGroup.CheckedChangeListener() {
                @Override
                public void onCheckedChanged2(MyRadioGroup myRadioGroup, int checkedId) {
                    // Radio ids not listed here leave motorSpeed unchanged.
                    if (checkedId == R.id.radio_speed_1){
                        motorSpeed = 1;
                    }else if (checkedId == R.id.radio_speed_2){
                        motorSpeed = 2;
                    }else if (checkedId == R.id.radio_speed_3){
                        motorSpeed = 3;
                    }
                }
            });

            mainPanel.findViewById(R.id.btn_speed_up).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (motorListener != null){
                        // The argument is 1 for speed up and 0 for speed down, a direction flag
                        // rather than a speed value.
                        motorListener.onSpeedChange(1);
                    }
                }
            });

            mainPanel.findViewById(R.id.btn_speed_down).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (motorListener != null){
                        motorListener.onSpeedChange(0);
                    }
                }
            });

            mainPanel.findViewById(R.id.btn_first).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click follows only a press that did not trigger a long click, because
                    // onLongClick below returns true; clearing the flag here is defensive.
                    longPressed = false;
                    if (motorListener != null){
                        motorListener.onFirstButtonClick();
                    }
                }
            });
            mainPanel.findViewById(R.id.btn_first).setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longPressed = true;
                    if (motorListener != null){
                        motorListener.onFirstButtonLongPress();
                    }
                    // Returning true consumes the long press, so no click is also delivered when
                    // the finger lifts.
                    return true;
                }
            });
            mainPanel.findViewById(R.id.btn_first).setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returns false in every case so the view's own click and long-click detection
                    // still sees the event. The release callback fires only after a long press,
                    // and the flag is reset either way.
                    switch (motionEvent.getActionMasked()) {
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            if (motorListener != null && longPressed){
                                motorListener.onFirstButtonRelease();
                            }
                            longPressed = false;
                    }
                    return false;
                }
            });
            // Same click, long-press and release scheme as the first button, sharing the
            // longPressed flag.
            mainPanel.findViewById(R.id.btn_second).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    longPressed = false;
                    if (motorListener != null){
                        motorListener.onSecondButtonClick();
                    }
                }
            });
            mainPanel.findViewById(R.id.btn_second).setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longPressed = true;
                    if (motorListener != null){
                        motorListener.onSecondButtonLongPress();
                    }
                    return true;
                }
            });
            mainPanel.findViewById(R.id.btn_second).setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getActionMasked()) {
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            if (motorListener != null && longPressed){
                                motorListener.onSecondButtonRelease();
                            }
                            longPressed = false;
                    }
                    return false;
                }
            });

            mainPanel.findViewById(R.id.btn_reset).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (motorListener != null){
                        motorListener.onResetClick();
                    }
                }
            });
        }

        /**
         * Hides all three sections of the device-control view; also called when the panel closes.
         */
        public void resetDeviceControl() {
            deviceControlView.setControlsVisible(false,false,false);
        }

        /**
         * Hides every content page, then shows the one for type and sets the title. Types 5, 6 and
         * anything else not handled leave every page hidden and the title unchanged. Always
         * returns 0, which the outer setLayoutType treats as "derive the height".
         */
        public int setLayoutType(int type) {
            Log.e("qq","setLayoutType:"+type);
            deviceControlView.setVisibility(GONE);
            presetView.setVisibility(GONE);
            lightPanel.setVisibility(GONE);
            voiceCallView.setVisibility(GONE);
            splicePanel.setVisibility(GONE);
            mainPanel.setVisibility(GONE);
            motorPanel.setVisibility(GONE);
            if (type == 0){
                titleView.setText(R.string.title_device_control);
                deviceControlView.setVisibility(VISIBLE);
                // Type 0 and type 3 both show the device-control view with a different section
                // each; for every other handled type its sections are all hidden.
                deviceControlView.setControlsVisible(false,true,false);
            }else if (type == 1){
                titleView.setText(R.string.title_voice_call);
                voiceCallView.setVisibility(VISIBLE);
                deviceControlView.setControlsVisible(false,false,false);
            }else if (type == 2){
                titleView.setText(R.string.title_preset);
                presetView.setVisibility(VISIBLE);
                deviceControlView.setControlsVisible(false,false,false);
            }else if (type == 3){
                titleView.setText(R.string.title_device_option);
                deviceControlView.setVisibility(VISIBLE);
                deviceControlView.setControlsVisible(true,false,false);
            } else if (type == 4) {
                titleView.setText(R.string.title_light);
                deviceControlView.setControlsVisible(false,false,false);
                lightPanel.setVisibility(VISIBLE);
            } else if (type == 7) {
                titleView.setText(R.string.title_splice);
                deviceControlView.setControlsVisible(false,false,false);
                splicePanel.setVisibility(VISIBLE);
            } else if(type == 8){
                titleView.setText(R.string.title_main_control);
                deviceControlView.setControlsVisible(false,false,false);
                mainPanel.setVisibility(VISIBLE);
            }else if (type == 9){
                titleView.setText(R.string.title_motor_control);
                deviceControlView.setControlsVisible(false,false,false);
                motorPanel.setVisibility(VISIBLE);
            }
            return 0;
        }

        public void setCruiseSetStateText(String txt){
            cruiseStateText.setText(txt);
        }

        /**
         * Inverse of the slider mapping: progress = (value - 900) / 200. Example: 1000 gives 0.5.
         * Values outside 900..1100 produce progress outside 0..1, and what the slider does with
         * that is up to JSlider.
         */
        public void setSliderValues(int value1,int value2){
            ((JSlider)splicePanel.findViewById(R.id.slider_splice_1)).setProgress((float) (value1-900)/200);
            ((TextView)splicePanel.findViewById(R.id.text_splice_1)).setText(String.valueOf(value1));
            ((JSlider)splicePanel.findViewById(R.id.slider_splice_2)).setProgress((float) (value2-900)/200);
            ((TextView)splicePanel.findViewById(R.id.text_splice_2)).setText(String.valueOf(value2));
        }

        public DeviceControlView2 getDeviceControlView() {
            return deviceControlView;
        }

        public MotorPresetView getMotorPresetView1() {
            return motorPresetView1;
        }

        public MotorPresetView getMotorPresetView2() {
            return motorPresetView2;
        }

        public PresetView getPresetView() {
            return presetView;
        }

        public SingleRockView getSingleRockView1() {
            return singleRockView1;
        }

        public SingleRockView getSingleRockView2() {
            return singleRockView2;
        }

        public VoiceCallView getVoiceCallView() {
            return voiceCallView;
        }

        /**
         * Only delegates to ViewGroup; because the panel is clickable, touches on its empty space
         * are consumed.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            return super.onTouchEvent(event);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // The title spans the full width 8dp from the top; the hide button sits 8dp in from
            // the left over the title. Every content page starts 40dp down, below the title row,
            // and only the visible one shows.
            int innerPadding = CommonUtils.dpToPx(getContext(), 8);
            titleView.layout(0,innerPadding,titleView.getMeasuredWidth(),innerPadding+titleView.getMeasuredHeight());
            hideButton.layout(innerPadding,innerPadding,innerPadding+hideButton.getMeasuredWidth(),innerPadding+hideButton.getMeasuredHeight());
            deviceControlView.layout(0,CommonUtils.dpToPx(getContext(), 40),deviceControlView.getMeasuredWidth(),CommonUtils.dpToPx(getContext(), 40)+deviceControlView.getMeasuredHeight());
            presetView.layout(0,CommonUtils.dpToPx(getContext(), 40),presetView.getMeasuredWidth(),CommonUtils.dpToPx(getContext(), 40)+presetView.getMeasuredHeight());
            voiceCallView.layout(0,CommonUtils.dpToPx(getContext(), 40),voiceCallView.getMeasuredWidth(),CommonUtils.dpToPx(getContext(), 40)+voiceCallView.getMeasuredHeight());
            lightPanel.layout(0,CommonUtils.dpToPx(getContext(), 40),lightPanel.getMeasuredWidth(),CommonUtils.dpToPx(getContext(), 40)+lightPanel.getMeasuredHeight());
            splicePanel.layout(0,CommonUtils.dpToPx(getContext(), 40),splicePanel.getMeasuredWidth(),CommonUtils.dpToPx(getContext(), 40)+splicePanel.getMeasuredHeight());
            mainPanel.layout(0,CommonUtils.dpToPx(getContext(), 40),mainPanel.getMeasuredWidth(),CommonUtils.dpToPx(getContext(), 40)+mainPanel.getMeasuredHeight());
            motorPanel.layout(0,CommonUtils.dpToPx(getContext(), 40),motorPanel.getMeasuredWidth(),CommonUtils.dpToPx(getContext(), 40)+motorPanel.getMeasuredHeight());
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Children get a first measurement, then each is measured again with exact sizes: the
            // title at full width by 40dp, the button at 40dp square, and every page at full width
            // by the panel height minus 40dp.
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            titleView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(),MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 40),MeasureSpec.EXACTLY));
            hideButton.measure(MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 40),MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 40),MeasureSpec.EXACTLY));

            // Hidden pages are also measured, so switching pages needs no extra measure to get the
            // right size.
            deviceControlView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(),MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(getMeasuredHeight()-CommonUtils.dpToPx(getContext(), 40),MeasureSpec.EXACTLY));
            deviceControlView.requestLayout();
            presetView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(),MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(getMeasuredHeight()-CommonUtils.dpToPx(getContext(), 40),MeasureSpec.EXACTLY));
            presetView.requestLayout();
            voiceCallView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(),MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(getMeasuredHeight()-CommonUtils.dpToPx(getContext(), 40),MeasureSpec.EXACTLY));
            voiceCallView.requestLayout();
            lightPanel.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(),MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(getMeasuredHeight()-CommonUtils.dpToPx(getContext(), 40),MeasureSpec.EXACTLY));
            lightPanel.requestLayout();
            splicePanel.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(),MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(getMeasuredHeight()-CommonUtils.dpToPx(getContext(), 40),MeasureSpec.EXACTLY));
            splicePanel.requestLayout();
            mainPanel.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(),MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(getMeasuredHeight()-CommonUtils.dpToPx(getContext(), 40),MeasureSpec.EXACTLY));
            mainPanel.requestLayout();
            motorPanel.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(),MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(getMeasuredHeight()-CommonUtils.dpToPx(getContext(), 40),MeasureSpec.EXACTLY));
            motorPanel.requestLayout();
        }


        /**
         * Inverse of the slider mapping, brightness/100. 1 is placed at progress 0, because the
         * slider reports the left end (0) as 1. Example: 50 gives progress 0.5 and the label 50.
         */
        public void setLightBrightness(int brightness){
            float brightness2 = (float) brightness/100;
            if (brightness == 1){
                brightness2 = 0;
            }
            ((JSlider)lightPanel.findViewById(R.id.slider_brightness)).setProgress(brightness2);
            ((TextView)lightPanel.findViewById(R.id.text_brightness)).setText(String.valueOf(brightness));
        }

        /**
         * Clears all three bars, then selects the one for mode; other mode values leave none
         * selected, so every bar's click is reported.
         */
        public void setLightMode(int mode){
            JBar jBar1 = lightPanel.findViewById(R.id.bar_light_mode_0);
            JBar jBar2 = lightPanel.findViewById(R.id.bar_light_mode_1);
            JBar jBar3 = lightPanel.findViewById(R.id.bar_light_mode_2);
            jBar1.setSelected(false);
            jBar2.setSelected(false);
            jBar3.setSelected(false);
            if (mode == 0){
                jBar1.setSelected(true);
            }else if (mode == 1){
                jBar2.setSelected(true);
            }else if (mode == 2){
                jBar3.setSelected(true);
            }

        }

        /**
         * Hides the tip inside the light page; nothing in the shown code shows it again.
         */
        public void hideTip() {
            lightPanel.findViewById(R.id.light_tip).setVisibility(GONE);
        }
    }

    public void setCruiseSetStateText(String txt){
        controlView.setCruiseSetStateText(txt);
    }

    /**
     * A list that drives the outer header while it is dragged. While the header is still moving,
     * scrolls are undone by jumping back to position 0; once moveBy reports a bound, the list
     * scrolls normally. Marked for API M because View.OnScrollChangeListener was added in that API
     * level.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public class InnerRecyclerView extends RecyclerView implements View.OnScrollChangeListener {

        private static final String TAG = "TopRecyclerView Inner";
        private Context mContext;
        /**
         * False while the header absorbs the drag, so onScrollChange pins the list at position 0;
         * true once moveBy returns false.
         */
        boolean canScroll = false;
        int lastFixBarHeight = 0;
        boolean isScrollToBottom;

        /**
         * Delegates to the two-argument constructor, then registers itself as its own scroll
         * listener so onScrollChange can undo scrolls.
         */
        public InnerRecyclerView(Context context){
            this(context,null);
            setFocusable(true);
            this.mContext = context;
            setOnScrollChangeListener(this);
        }

        /**
         * 记录按下时的原始Y坐标
         * */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN){
                // Stores raw screen Y in the outer lastTouchY. Raw coordinates stay steady while
                // this list's own top moves with the header, unlike event.getY.
                lastTouchY = (int) ev.getRawY();
            }
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public void setAdapter(@Nullable Adapter adapter) {
            super.setAdapter(adapter);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The drag logic runs only on ACTION_MOVE. Every event still goes to
            // super.onTouchEvent, so RecyclerView's own scrolling and flinging keep working.
            if (event.getAction() == MotionEvent.ACTION_CANCEL||event.getAction() == MotionEvent.ACTION_UP){

            }else if (event.getAction() == MotionEvent.ACTION_MOVE){
                canScroll = false;
                float y = event.getRawY();
                // Example: the header is open at 600 and the finger moves up 40 px. moveBy returns
                // true, the header shrinks to 560 and the list snaps to position 0. At
                // headerBottom 0, moveBy returns false and canScroll lets the list scroll.
                boolean ret = moveBy((int) (y - lastTouchY));
                lastTouchY = y;
                if (ret){
                    getLayoutManager().scrollToPosition(0);
                }else{
                    canScroll = true;
                }
            }else if (event.getAction() == MotionEvent.ACTION_DOWN){

            }
            return super.onTouchEvent(event);
        }

        public InnerRecyclerView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs,0);
        }

        public InnerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Runs for every scroll change; unless the last move let the list scroll, the list
            // jumps back to its first item, which keeps it at the top while the header is moving.
            if (!canScroll){
                getLayoutManager().scrollToPosition(0);
            }
        }

    }

    /**
     * Callbacks from the motor and main control pages; speed arguments come from motorSpeed or
     * fixed per-button values, and preset indexes from the preset views.
     */
    public interface MotorControlListener {
        void onRockerUp(int speed);
        void onRockerDown(int speed);
        void onRockerLeft(int speed);
        void onRockerRight(int speed);
        void onStopAll();
        void onFirstButtonClick();
        void onFirstButtonLongPress();
        void onFirstButtonRelease();
        void onSecondButtonClick();
        void onSecondButtonLongPress();
        void onSecondButtonRelease();
        void onResetClick();
        void onSpeedChange(int speed);
        void onPrimaryMove(int direction, int speed);
        void onSecondaryMove(int direction, int speed);
        void onPresetSet(int presetIndex);
        void onPresetStore(int presetIndex);
        void onPresetRecall(int presetIndex);
        void onPresetSave(int presetIndex);
    }

    /**
     * value in onBrightnessChanged is 1..100; in onItemClick it is the light-mode bar index 0..2.
     */
    public interface LightControlListener {
        void onBrightnessChanged(int value);
        void onItemClick(int value);
    }

    /**
     * index is 0 or 1 for the two sliders, and value is on the 900..1100 scale; type and direction
     * are 0 or 1 for the two buttons of each pair.
     */
    public interface SpliceControlListener {
        void onSpliceSliderChanged(int index,int value);
        void onSpliceAction(int type);
        void onSpliceDirection(int direction);
    }

}
