/*
 * Builds a control panel from a round dial with four edge buttons, a smaller voice view centred
 * over it, and two labelled two-button bars in the bottom corners. Every button reports to one
 * DeviceControlListener. A tap sends a click, and a long press sends a long-press callback and
 * sets a pressed flag. The next touch-up sends the matching release only while that flag is set.
 * onMeasure sizes every child from the panel's own size before onLayout positions them.
 * setControlsVisible fades the groups in and out and updates the flags that stop hidden groups
 * from starting new touches.
 */
package com.lanlafen.video.widget;

import app.util.CommonUtils;

import app.util2.AppUtils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.x.srihome.R;

/**
 * Holds the child views, the pressed flags and the visibility flags; the inner DialView and
 * ButtonBar classes read and write these outer fields directly, so they only work as children of
 * this instance.
 */
public class DeviceControlView extends ViewGroup {

    /**
     * Null until setDeviceControlViewListener is called; every callback site checks for null, so
     * events before that are silently dropped.
     */
    private DeviceControlListener listener;
    // dial
    DialView dialView;
    VoiceView voiceView;
    ButtonBar focusBar;
    ButtonBar zoomBar;
    /**
     * The four direction buttons are created and added by DialView's constructor, not here, so
     * they stay null until initViews has constructed dialView.
     */
    ControlButton topButton;
    ControlButton bottomButton;
    ControlButton leftButton;
    ControlButton rightButton;

    /**
     * Read only by DialView.onDraw; setTransparent changes it and redraws the dial.
     */
    boolean transparent = false;

    /**
     * Each pressed flag is set only by its button's long-click handler and cleared by its touch-up
     * handler, so a plain tap gives a click with no release, and a long press gives exactly one
     * long-press followed by one release.
     */
    boolean topPressed = false;
    boolean bottomPressed = false;
    boolean leftPressed = false;
    boolean rightPressed = false;
    boolean focusLeftPressed = false;
    boolean focusRightPressed = false;
    boolean zoomLeftPressed = false;
    boolean zoomRightPressed = false;

    /**
     * Children are built here so that onMeasure and onLayout can rely on every child field being
     * non-null.
     */
    public DeviceControlView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initViews(context);
    }

    /**
     * Add order sets stacking: ViewGroup draws children in add order and hit-tests them in
     * reverse, so voiceView, added after dialView, sits above the dial's centre and gets first
     * chance at touches there.
     */
    private void initViews(Context context) {
        dialView = new DialView(context);
        voiceView = new VoiceView(context);
        focusBar = new ButtonBar(context);
        zoomBar = new ButtonBar(context);
        addView(dialView);
        addView(voiceView);
        addView(focusBar);
        addView(zoomBar);
        // Animate views to appear gone
        ObjectAnimator.ofFloat(dialView, "alpha", 1, 0).setDuration(0).start();
        ObjectAnimator.ofFloat(voiceView, "alpha", 1, 0).setDuration(0).start();
        ObjectAnimator.ofFloat(focusBar, "alpha", 1, 0).setDuration(0).start();
        ObjectAnimator.ofFloat(zoomBar, "alpha", 1, 0).setDuration(0).start();

        // Pressing the voice view reports the panel as hidden, and releasing it reports it as
        // shown again.
        voiceView.setVoiceViewListener(new VoiceView.PressListener() {
            @Override
            public void onPress() { if(listener != null) listener.onPanelHidden(); }
            @Override
            public void onRelease() { if(listener != null) listener.onPanelShown(); }
        });

        focusBar.leftButton().setImageResource(R.drawable.W);
        focusBar.rightButton().setImageResource(R.drawable.V);

        focusBar.setLabel("Focus");

        //image size is set here
        focusBar.leftButton().setImageSizeBig(CommonUtils.dpToPx(getContext(), 24));
        focusBar.rightButton().setImageSizeBig(CommonUtils.dpToPx(getContext(), 24));

        zoomBar.leftButton().setImageResource(R.drawable.c1);
        zoomBar.rightButton().setImageResource(R.drawable.a1);

        zoomBar.setLabel("Zoom");

        //image size is set here
        zoomBar.leftButton().setImageSizeBig(CommonUtils.dpToPx(getContext(), 24));
        zoomBar.rightButton().setImageSizeBig(CommonUtils.dpToPx(getContext(), 24));

        // Each bar button gets three handlers. Click fires on a normal tap. Long click returns
        // true, which per the Android contract consumes the gesture so no click follows it. The
        // touch-up listener sends the release.
        focusBar.leftButton().setOnClickListener(new OnClickListener() { // touch up
            @Override
            public void onClick(View view) {
                if(listener != null) listener.onFocusLeftClick();
            }
        });
        focusBar.leftButton().setOnLongClickListener(new OnLongClickListener() { // touch down
            @Override
            public boolean onLongClick(View v) {
                focusLeftPressed = true;
                if(listener != null) listener.onFocusLeftLongPress();
                return true;
            }
        });
        // The pressed-flag check makes the release fire once per long press and never after a
        // plain tap.
        focusBar.leftButton().setOnTouchUpListener(new ControlButton.TouchListener() { // touch up
            @Override
            public void onTouchDown() {}
            @Override
            public void onTouchUp() {
                if (focusLeftPressed) {
                    focusLeftPressed = false;
                    if(listener != null) listener.onFocusLeftRelease();
                }
            }
        });
        focusBar.rightButton().setOnClickListener(new OnClickListener() { // touch up
            @Override
            public void onClick(View view) {
                if(listener != null) listener.onFocusRightClick();
            }
        });
        focusBar.rightButton().setOnLongClickListener(new OnLongClickListener() { // touch down
            @Override
            public boolean onLongClick(View v) {
                focusRightPressed = true;
                if(listener != null) listener.onFocusRightLongPress();
                return true;
            }
        });
        focusBar.rightButton().setOnTouchUpListener(new ControlButton.TouchListener() { // touch up
            @Override
            public void onTouchDown() {}
            @Override
            public void onTouchUp() {
                if (focusRightPressed) {
                    focusRightPressed = false;
                    if(listener != null) listener.onFocusRightRelease();
                }
            }
        });

        zoomBar.leftButton().setOnClickListener(new OnClickListener() { // touch up
            @Override
            public void onClick(View view) {
                if(listener != null) listener.onZoomLeftClick();
            }
        });
        zoomBar.leftButton().setOnLongClickListener(new OnLongClickListener() { // touch down
            @Override
            public boolean onLongClick(View v) {
                zoomLeftPressed = true;
                if(listener != null) listener.onZoomLeftLongPress();
                return true;
            }
        });
        zoomBar.leftButton().setOnTouchUpListener(new ControlButton.TouchListener() { // touch up
            @Override
            public void onTouchDown() {}
            @Override
            public void onTouchUp() {
                if (zoomLeftPressed) {
                    zoomLeftPressed = false;
                    if(listener != null) listener.onZoomLeftRelease();
                }
            }
        });

        zoomBar.rightButton().setOnClickListener(new OnClickListener() { // touch up
            @Override
            public void onClick(View view) {
                if(listener != null) listener.onZoomRightClick();
            }
        });
        zoomBar.rightButton().setOnLongClickListener(new OnLongClickListener() { // touch down
            @Override
            public boolean onLongClick(View v) {
                zoomRightPressed = true;
                if(listener != null) listener.onZoomRightLongPress();
                return true;
            }
        });
        zoomBar.rightButton().setOnTouchUpListener(new ControlButton.TouchListener() { // touch up
            @Override
            public void onTouchDown() {}
            @Override
            public void onTouchUp() {
                if (zoomRightPressed) {
                    zoomRightPressed = false;
                    if(listener != null) listener.onZoomRightRelease();
                }
            }
        });

    }

    // Fades the focus/zoom bars, the dial and the voice view in or out
    boolean focusVisible = false;
    /**
     * dialVisible also gates new touches in DialView.dispatchTouchEvent, and focusVisible gates
     * both ButtonBars; voiceVisible is only used to decide fades here.
     */
    boolean dialVisible = false;
    boolean voiceVisible = false;
    /**
     * Each argument is compared with the last requested state, so only a change starts a fade and
     * repeated calls do nothing. The false initial values match the zero alpha set in initViews.
     * Each fade starts from fully shown or fully hidden, so reversing mid-fade first jumps to that
     * start value.
     */
    public void setControlsVisible(boolean focusZoom, boolean dial, boolean voice) {
        // The focus and zoom bars share one flag, so they always fade together.
        if (focusZoom && !focusVisible) {
            focusVisible = true;
            ObjectAnimator.ofFloat(focusBar, "alpha", 0, 1).setDuration(300).start();
            ObjectAnimator.ofFloat(zoomBar, "alpha", 0, 1).setDuration(300).start();
        } else if (!focusZoom && focusVisible) {
            focusVisible = false;
            ObjectAnimator.ofFloat(focusBar, "alpha", 1, 0).setDuration(300).start();
            ObjectAnimator.ofFloat(zoomBar, "alpha", 1, 0).setDuration(300).start();
        }
        if(dial && !dialVisible) {
            dialVisible = true;
            ObjectAnimator.ofFloat(dialView, "alpha", 0, 1).setDuration(300).start();
        } else if (!dial && dialVisible) {
            dialVisible = false;
            ObjectAnimator.ofFloat(dialView, "alpha", 1, 0).setDuration(300).start();
        }
        if(voice && !voiceVisible) {
            voiceVisible = true;
            ObjectAnimator.ofFloat(voiceView, "alpha", 0, 1).setDuration(300).start();
        } else if (!voice && voiceVisible) {
            voiceVisible = false;
            ObjectAnimator.ofFloat(voiceView, "alpha", 1, 0).setDuration(300).start();
        }
    }

    /**
     * Dial and voice view are centred on both axes. For example, a 400x200 panel with a 164 px
     * dial puts the dial at left (400-164)/2=118 and top 18. The bars are pinned to the
     * bottom-left and bottom-right corners; zoomBar's top uses focusBar's height, which is equal
     * because onMeasure gives both the same specs.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        dialView.layout((getMeasuredWidth() - dialView.getMeasuredWidth())/2,
                (getMeasuredHeight() - dialView.getMeasuredHeight())/2,
                (getMeasuredWidth() - dialView.getMeasuredWidth())/2 + dialView.getMeasuredWidth(),
                (getMeasuredHeight() - dialView.getMeasuredHeight())/2 + dialView.getMeasuredHeight());
        voiceView.layout((getMeasuredWidth() - voiceView.getMeasuredWidth())/2,
                (getMeasuredHeight() - voiceView.getMeasuredHeight())/2,
                (getMeasuredWidth() - voiceView.getMeasuredWidth())/2 + voiceView.getMeasuredWidth(),
                (getMeasuredHeight() - voiceView.getMeasuredHeight())/2 + voiceView.getMeasuredHeight());
        focusBar.layout(0, getMeasuredHeight() - focusBar.getMeasuredHeight(),
                focusBar.getMeasuredWidth(), getMeasuredHeight());
        zoomBar.layout(getMeasuredWidth() - zoomBar.getMeasuredWidth(), getMeasuredHeight() - focusBar.getMeasuredHeight(),
                getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * super.onMeasure sets this panel's own size from the parent's specs; every child size below
     * is derived from it, so that call must come first.
     */
    @Override
    public void onMeasure(int width, int height) {
        super.onMeasure(width, height);

        // Dial size: view height minus 36dp, capped at 238dp
        int desiredSize = getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 36);

        if(desiredSize > CommonUtils.dpToPx(getContext(), 238)) desiredSize = CommonUtils.dpToPx(getContext(), 238);

        dialView.measure(MeasureSpec.makeMeasureSpec(desiredSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(desiredSize, MeasureSpec.EXACTLY));

        // The voice view is a third of the dial, e.g. 0.33*164 = 54 px, so it fits inside the
        // dial's inner disc.
        int voiceSize = (int) (.33f * desiredSize);
        voiceView.measure(MeasureSpec.makeMeasureSpec(voiceSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(voiceSize, MeasureSpec.EXACTLY));

        // Each bar is 27% of the dial plus the gap between the dial and the panel edge. With a 164
        // dial in a 400x200 panel: 44, so barHeight = 44+(200-164)/2 = 62 and barSize =
        // 44+(400-164)/2 = 162. Each bar therefore reaches 44 px past the dial's edge, which
        // equals the dial's button size.
        int barSize = (int) (desiredSize * .27f);
        int barHeight = barSize + (getMeasuredHeight() - desiredSize) / 2;
        barSize = barSize + (getMeasuredWidth() - desiredSize) / 2;
        focusBar.measure(MeasureSpec.makeMeasureSpec(barSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
        zoomBar.measure(MeasureSpec.makeMeasureSpec(barSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Draws a darker ring around a lighter disc and places the four direction buttons inside the
     * ring at its top, bottom, left and right edges. Its constructor creates and assigns the outer
     * class's button fields.
     */
    private class DialView extends ViewGroup {

        /**
         * Replaced in onMeasure by the button size, so the ring is exactly as thick as the buttons
         * that sit in it; 50 only applies if drawing happens before measuring.
         */
        float ringWidth = 50;
        private Paint paint;

        public DialView(Context context) {
            super(context);
            // ViewGroups skip onDraw by default; without this the circles would never be painted.
            setWillNotDraw(false);
            paint = new Paint();
            paint.setAntiAlias(true);

            // Buttons
            topButton = new ControlButton(context);
            bottomButton = new ControlButton(context);
            leftButton = new ControlButton(context);
            rightButton = new ControlButton(context);

            addView(topButton);
            addView(bottomButton);
            addView(leftButton);
            addView(rightButton);

            topButton.setImageResource(R.drawable.o);
            bottomButton.setImageResource(R.drawable.l);
            leftButton.setImageResource(R.drawable.m);
            rightButton.setImageResource(R.drawable.n);

            // Same click, long-click and touch-up pattern as the bar buttons, driving the top,
            // bottom, left and right callbacks and their pressed flags.
            topButton.setOnClickListener(new OnClickListener() { // touch up
                @Override
                public void onClick(View view) {
                    if(listener != null) listener.onTopClick();
                }
            });
            topButton.setOnLongClickListener(new OnLongClickListener() { // touch down
                @Override
                public boolean onLongClick(View v) {
                    topPressed = true;
                    if(listener != null) listener.onTopLongPress();
                    return true;
                }
            });

            topButton.setOnTouchUpListener(new ControlButton.TouchListener() { // touch up
                @Override
                public void onTouchDown() {}
                @Override
                public void onTouchUp() {
                    if (topPressed) {
                        topPressed = false;
                        if(listener != null) listener.onTopRelease();
                    }
                }
            });

            bottomButton.setOnClickListener(new OnClickListener() { // touch up
                @Override
                public void onClick(View view) {
                    if(listener != null) listener.onBottomClick();
                }
            });
            bottomButton.setOnLongClickListener(new OnLongClickListener() { // touch down
                @Override
                public boolean onLongClick(View v) {
                    bottomPressed = true;
                    if(listener != null) listener.onBottomLongPress();
                    return true;
                }
            });
            bottomButton.setOnTouchUpListener(new ControlButton.TouchListener() { // touch up
                @Override
                public void onTouchDown() {}
                @Override
                public void onTouchUp() {
                    if (bottomPressed) {
                        bottomPressed = false;
                        if(listener != null) listener.onBottomRelease();
                    }
                }
            });

            leftButton.setOnClickListener(new OnClickListener() { // touch up
                @Override
                public void onClick(View view) {
                    if(listener != null) listener.onLeftClick();
                }
            });
            leftButton.setOnLongClickListener(new OnLongClickListener() { // touch down
                @Override
                public boolean onLongClick(View v) {
                    leftPressed = true;
                    if(listener != null) listener.onLeftLongPress();
                    return true;
                }
            });
            leftButton.setOnTouchUpListener(new ControlButton.TouchListener() { // touch up
                @Override
                public void onTouchDown() {}
                @Override
                public void onTouchUp() {
                    if (leftPressed) {
                        leftPressed = false;
                        if(listener != null) listener.onLeftRelease();
                    }
                }
            });

            rightButton.setOnClickListener(new OnClickListener() { // touch up
                @Override
                public void onClick(View view) {
                    if(listener != null) listener.onRightClick();
                }
            });

            rightButton.setOnLongClickListener(new OnLongClickListener() { // touch down
                @Override
                public boolean onLongClick(View v) {
                    rightPressed = true;
                    if(listener != null) listener.onRightLongPress();
                    return true;
                }
            });

            rightButton.setOnTouchUpListener(new ControlButton.TouchListener() { // touch up
                @Override
                public void onTouchDown() {}
                @Override
                public void onTouchUp() {
                    if (rightPressed) {
                        rightPressed = false;
                        if(listener != null) listener.onRightRelease();
                    }
                }
            });
        }

        /**
         * Refusing ACTION_DOWN while the dial is marked hidden stops new gestures from reaching
         * the faded buttons. Later events still pass, so a gesture already underway when the dial
         * fades can finish and deliver its release.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (!dialVisible && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                return false;
            }
            return super.dispatchTouchEvent(ev);
        }

        /**
         * The outer disc has radius width/2 and the inner disc has radius width/2 minus ringWidth,
         * so the band between them forms the ring. For example, width 238 and ringWidth 64 give an
         * inner radius of 55. In transparent mode the alpha byte drops from FF to 7F, about half
         * opacity.
         */
        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (transparent) paint.setColor(0x7FB0B0B0);
            else paint.setColor(0xFFB0B0B0);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2, paint);

            if (transparent) paint.setColor(0x7FE0E0E0);
            else paint.setColor(0xFFE0E0E0);

            canvas.drawCircle(getWidth()/2, getHeight()/2, (int) (getWidth()/2f - ringWidth), paint);

        }

        /**
         * Buttons are centred on each edge: with dial 238 and button 64, the top button spans x
         * 87..151 and y 0..64, and the left button spans y 87..151. buttonSize2 is the dial
         * height, used to centre the left and right buttons vertically.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {

            int buttonSize = topButton.getMeasuredWidth();
            int buttonSize2 = getMeasuredHeight();
            topButton.layout((getMeasuredWidth() - buttonSize) / 2, 0,
                    (getMeasuredWidth() - buttonSize) / 2 + buttonSize, buttonSize);
            bottomButton.layout((getMeasuredWidth() - buttonSize) / 2, getMeasuredHeight() - buttonSize,
                    (getMeasuredWidth() - buttonSize) / 2 + buttonSize, getMeasuredHeight());
            leftButton.layout(0, (buttonSize2 - buttonSize) / 2,
                    buttonSize, (buttonSize2 - buttonSize) / 2 + buttonSize);
            rightButton.layout(getMeasuredWidth() - buttonSize, (buttonSize2 - buttonSize) / 2,
                    getMeasuredWidth(), (buttonSize2 - buttonSize) / 2 + buttonSize);
        }

        /**
         * Sets ringWidth as a side effect, so onDraw depends on this having run; the button size
         * and the ring thickness are both 27% of the dial height, e.g. 64 for 238.
         */
        @Override
        public void onMeasure(int width, int height) {
            super.onMeasure(width, height);

            int buttonSize = (int) (getMeasuredHeight() * .27f);

            ringWidth = buttonSize;

            topButton.measure(MeasureSpec.makeMeasureSpec(buttonSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) ringWidth, MeasureSpec.EXACTLY));
            bottomButton.measure(MeasureSpec.makeMeasureSpec((int) ringWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) ringWidth, MeasureSpec.EXACTLY));
            leftButton.measure(MeasureSpec.makeMeasureSpec((int) ringWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) ringWidth, MeasureSpec.EXACTLY));
            rightButton.measure(MeasureSpec.makeMeasureSpec((int) ringWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) ringWidth, MeasureSpec.EXACTLY));
        }
    }

    /**
     * A bar holding two square buttons along its bottom edge, with a text label drawn centred just
     * above them.
     */
    class ButtonBar extends ViewGroup {

        Paint paint;
        ControlButton leftButton;
        ControlButton rightButton;
        /**
         * Starts empty because onDraw calls label.length(); passing null to setLabel would make
         * the next draw throw a NullPointerException.
         */
        String label = "";

        public ButtonBar(Context context) {
            super(context);
            setWillNotDraw(false);
            paint = new Paint();
            paint.setAntiAlias(true);
            leftButton = new ControlButton(context);
            rightButton = new ControlButton(context);
            addView(leftButton);
            addView(rightButton);
            leftButton.setBackgroundResource(R.drawable.b);
            rightButton.setBackgroundResource(R.drawable.b);
        }

        public ControlButton rightButton() {
            return rightButton;
        }

        public ControlButton leftButton() {
            return leftButton;
        }

        /**
         * Invalidates so the new text is drawn on the next frame.
         */
        public void setLabel(String label) {
            this.label = label;
            invalidate();
        }

        /**
         * Both bars read the same focusVisible flag, so they accept or refuse new gestures
         * together, as in DialView.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (!focusVisible && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                return false;
            }
            return super.dispatchTouchEvent(ev);
        }

        /**
         * The baseline sits at height minus button size minus descent, so the text's descenders
         * end exactly at the top of the bottom-aligned square buttons. Horizontal centring uses
         * the measured text bounds width, not the advance width.
         */
        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            paint.setColor(0xFF777777);
            paint.setStrokeWidth(CommonUtils.dpToPx(getContext(), 1));
            paint.setTextSize(CommonUtils.spToPx(getContext(), 14f));

            Rect bounds = new Rect();
            paint.getTextBounds(label, 0, label.length(), bounds);
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            int y = getHeight() - leftButton.getMeasuredWidth() - fm.descent;
            canvas.drawText(label, getMeasuredWidth()/2 - bounds.width()/2, y, paint);

        }

        /**
         * Margin is a quarter of the leftover width: the left button starts at margin and the
         * right at 3*margin+button, centring each in its half. Width 162 with 40 px buttons gives
         * margin 20, so the buttons span 20..60 and 100..140.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {

            int buttonMargin = (getMeasuredWidth() - (leftButton.getMeasuredWidth() * 2)) / 4;
            leftButton.layout(buttonMargin, getMeasuredHeight() - leftButton.getMeasuredHeight(),
                    buttonMargin + leftButton.getMeasuredWidth(), getMeasuredHeight());
            rightButton.layout(buttonMargin * 3 + leftButton.getMeasuredWidth(), getMeasuredHeight() - leftButton.getMeasuredHeight(),
                    buttonMargin * 3 + leftButton.getMeasuredWidth() + rightButton.getMeasuredWidth(), getMeasuredHeight());
        }

        @Override
        public void onMeasure(int width, int height) {
            super.onMeasure(width, height);

            // Button size is width minus 80 dp, clamped to 30..40 dp; at one pixel per dp a width
            // of 162 gives 82, capped to 40, and a width of 100 gives 20, raised to 30.
            int buttonSize = getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 80);

            if(buttonSize < CommonUtils.dpToPx(getContext(), 30)) buttonSize = CommonUtils.dpToPx(getContext(), 30);
            if(buttonSize > CommonUtils.dpToPx(getContext(), 40)) buttonSize = CommonUtils.dpToPx(getContext(), 40);

            leftButton.measure(MeasureSpec.makeMeasureSpec(buttonSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(buttonSize, MeasureSpec.EXACTLY));
            rightButton.measure(MeasureSpec.makeMeasureSpec(buttonSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(buttonSize, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Click callbacks fire on a short tap, long-press callbacks fire when a hold is recognised,
     * and release callbacks fire on the touch-up that ends a long press.
     */
    public interface DeviceControlListener {
        void onTopClick();
        void onLeftClick();
        void onRightClick();
        void onBottomClick();
        void onCenterClick();
        void onTopLongPress();
        void onLeftLongPress();
        void onRightLongPress();
        void onBottomLongPress();
        void onCenterLongPress();
        void onTopRelease();
        void onLeftRelease();
        void onRightRelease();
        void onBottomRelease();

        void onFocusLeftClick(); //touch up
        void onFocusRightClick();
        void onFocusLeftLongPress(); //touch down
        void onFocusRightLongPress();
        void onFocusLeftRelease(); //touch up
        void onFocusRightRelease();

        void onZoomLeftClick(); //touch up
        void onZoomRightClick();
        void onZoomLeftLongPress(); //touch down
        void onZoomRightLongPress();
        void onZoomLeftRelease(); //touch up
        void onZoomRightRelease();

        void onMenuClick();
        void onMenuLongPress();
        void onHomeClick();
        void onBackClick();
        void onSettingsClick();
        void onSettingsLongPress();
        void onPanelShown();
        void onPanelHidden();
    }

    /**
     * Handlers read the field each time they fire, so replacing the listener takes effect at once,
     * even mid-gesture.
     */
    public void setDeviceControlViewListener(DeviceControlListener listener) {
        this.listener = listener;
    }

    /**
     * Only the dial is redrawn, since only its onDraw reads this flag; the bars keep their
     * colours.
     */
    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
        dialView.invalidate();
    }
}
