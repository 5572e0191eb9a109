/*
 * Builds an overlay of device controls from four children: a ring with four edge buttons, a small
 * voice button centred over it, and two columns of up/down buttons labelled Focus and Zoom, one
 * centred in each half of the width. All four children start fully transparent, and
 * setControlsVisible fades them in or out over 300 ms while recording three visibility flags.
 * Every button callback forwards to one shared DeviceControlView.DeviceControlListener, but only
 * when a listener is set and the matching flag is true. Hidden children still take touches; they
 * just report nothing. Per-button long-press flags pair each long-press event with a later release
 * event on touch-up, and onMeasure derives the ring size from this view's height and reuses it as
 * the column height.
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
import android.view.View;
import android.view.ViewGroup;

import com.x.srihome.R;

public class DeviceControlView2 extends ViewGroup {
    /**
     * Ring buttons are created and assigned by ControlRingView's constructor, so they stay null
     * until initViews builds ringView.
     */
    ControlButton topButton;
    ControlButton bottomButton;
    ControlButton leftButton;
    ControlButton rightButton;

    ControlRingView ringView;
    VoiceView voiceView;
    ButtonPairView focusControl;
    ButtonPairView zoomControl;

    /**
     * Single receiver for every control event; while it is null, all callbacks are dropped
     * silently.
     */
    private DeviceControlView.DeviceControlListener deviceControlListener;
    /**
     * Read by ControlRingView.onDraw to choose half-alpha fill colours; setTransparent changes it.
     */
    boolean transparent = false;
    /**
     * Each flag is set in a button's onLongClick and cleared in its onTouchUp, so a release event
     * is sent only after a long press, never after a plain tap.
     */
    boolean topLongPressed = false, bottomLongPressed = false, leftLongPressed = false, rightLongPressed = false,
    focusLongPressed =  false, focusBottomLongPressed = false, zoomLongPressed = false, zoomBottomLongPressed = false;

    /**
     * These flags gate listener calls and stop setControlsVisible from re-running a fade that is
     * already in the requested state; focusVisible gates both the focus and the zoom column.
     */
    boolean focusVisible  = false;
    boolean ringVisible = false;
    boolean voiceVisible = false;

    /**
     * Inflation constructor; all children are built at once, so the view is complete before its
     * first measure.
     */
    public DeviceControlView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Builds the children, hides them, and wires every button's callbacks to the shared listener.
     */
    private void initViews(Context context){
        // Constructing the ring also fills the outer topButton, bottomButton, leftButton and
        // rightButton fields.
        ringView = new ControlRingView(context);
        voiceView = new VoiceView(context);
        focusControl = new ButtonPairView(context);
        zoomControl = new ButtonPairView(context);

        // Children draw in insertion order and take touches in reverse order, so focus and zoom
        // sit above the voice button, which sits above the ring.
        addView(ringView);
        addView(voiceView);
        addView(focusControl);
        addView(zoomControl);

        // A zero-duration animator sets alpha to 0 at once, which matches the initial false
        // visibility flags and the 0-to-1 fades used later.
        ObjectAnimator.ofFloat(ringView, "alpha", 1, 0)
                .setDuration(0)
                .start();

        ObjectAnimator.ofFloat(voiceView, "alpha", 1, 0)
                .setDuration(0)
                .start();

        ObjectAnimator.ofFloat(focusControl, "alpha", 1, 0)
                .setDuration(0)
                .start();

        ObjectAnimator.ofFloat(zoomControl, "alpha", 1, 0)
                .setDuration(0)
                .start();

        // Pressing the voice button reports the panel as hidden and releasing it reports it shown,
        // but only while the voice control is visible.
        voiceView.setVoiceViewListener(new VoiceView.PressListener() {
            @Override
            public void onPress() {
                if (deviceControlListener != null && voiceVisible)
                    deviceControlListener.onPanelHidden();
            }

            @Override
            public void onRelease() {
                if (deviceControlListener != null && voiceVisible)
                    deviceControlListener.onPanelShown();
            }
        });

        // The top and bottom buttons of the focus column get their own icons; the later callbacks
        // map top to the focus "left" events and bottom to the "right" events.
        focusControl.getTopButton().setImageResource(R.drawable.W);
            focusControl.getBottomButton().setImageResource(R.drawable.V);

        focusControl.setLabel("Focus");

        // Enlarges each icon to 24 dp inside its 50 dp button.
        focusControl.getTopButton().setImageSizeBig(CommonUtils.dpToPx(getContext(), 24));
        focusControl.getBottomButton().setImageSizeBig(CommonUtils.dpToPx(getContext(), 24));

        zoomControl.getTopButton().setImageResource(R.drawable.c1);
        zoomControl.getBottomButton().setImageResource(R.drawable.a1);
        zoomControl.setLabel("Zoom");

        zoomControl.getTopButton().setImageSizeBig(CommonUtils.dpToPx(getContext(), 24));
        zoomControl.getBottomButton().setImageSizeBig(CommonUtils.dpToPx(getContext(), 24));

        // ---------------- Focus touch events ------------------
        focusControl.getTopButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Short tap on the top focus button, reported only while the focus column is
                // visible.
                if (deviceControlListener != null && focusVisible)
                    deviceControlListener.onFocusLeftClick();
            }
        });
        // Returning true consumes the long click, so the normal click listener does not also fire
        // when the finger lifts.
        focusControl.getTopButton().setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The flag is set even while hidden, but the release below is reported only if the
                // column is visible at touch-up.
                focusLongPressed = true;
                if (deviceControlListener != null && focusVisible)
                    deviceControlListener.onFocusLeftLongPress();

                return true;
            }
        });
        focusControl.getTopButton().setOnTouchUpListener(new ControlButton.TouchListener() {
            @Override
            public void onTouchUp() {
                // Touch-up arrives after every touch, so the flag restricts the release event to
                // touches that were long presses.
                if (focusLongPressed) {
                    focusLongPressed = false;
                    if (deviceControlListener != null && focusVisible)
                        deviceControlListener.onFocusLeftRelease();
                }
            }

            @Override
            public void onTouchDown() {

            }
        });

        focusControl.getBottomButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceControlListener != null && focusVisible)
                    deviceControlListener.onFocusRightClick();
            }
        });
        focusControl.getBottomButton().setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same pairing as the top button: this flag is consumed by the bottom button's
                // touch-up handler.
                focusBottomLongPressed = true;

                if (deviceControlListener != null && focusVisible)
                    deviceControlListener.onFocusRightLongPress();

                return true;
            }
        });
        focusControl.getBottomButton().setOnTouchUpListener(new ControlButton.TouchListener() {
            @Override
            public void onTouchUp() {
                if (focusBottomLongPressed) {
                    focusBottomLongPressed = false;
                    if (deviceControlListener != null && focusVisible)
                        deviceControlListener.onFocusRightRelease();
                }
            }

            @Override
            public void onTouchDown() {

            }
        });

        // ---------------- Zoom touch events ------------------
        zoomControl.getTopButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zoom events are gated by focusVisible because setControlsVisible shows and hides
                // both columns under that one flag.
                if (deviceControlListener != null && focusVisible)
                    deviceControlListener.onZoomLeftClick();
            }
        });
        zoomControl.getTopButton().setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Paired with the zoom top button's touch-up, which clears it and reports the
                // release.
                zoomLongPressed = true;
                if (deviceControlListener != null && focusVisible)
                    deviceControlListener.onZoomLeftLongPress();

                return true;
            }
        });

        zoomControl.getTopButton().setOnTouchUpListener(new ControlButton.TouchListener() {
            @Override
            public void onTouchUp() {
                if (zoomLongPressed) {
                    zoomLongPressed = false;
                    if (deviceControlListener != null && focusVisible)
                        deviceControlListener.onZoomLeftRelease();
                }
            }

            @Override
            public void onTouchDown() {

            }
        });

        zoomControl.getBottomButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceControlListener != null && focusVisible)
                    deviceControlListener.onZoomRightClick();
            }
        });

        zoomControl.getBottomButton().setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Paired with the zoom bottom button's touch-up handler.
                zoomBottomLongPressed = true;

                if (deviceControlListener != null && focusVisible)
                    deviceControlListener.onZoomRightLongPress();

                return true;
            }
        });

        zoomControl.getBottomButton().setOnTouchUpListener(new ControlButton.TouchListener() {
            @Override
            public void onTouchUp() {
                if (zoomBottomLongPressed) {
                    zoomBottomLongPressed = false;
                    if (deviceControlListener != null && focusVisible)
                        deviceControlListener.onZoomRightRelease();
                }
            }

            @Override
            public void onTouchDown() {

            }
        });
    }

    /**
     * Handles the three groups independently and animates only a group whose requested state
     * differs from its flag. For example, from all hidden, (true, false, false) fades focus and
     * zoom in and leaves ring and voice untouched, and repeating the same call starts nothing.
     * Each fade starts from a fixed 0 or 1, so reversing mid-fade jumps alpha to that start value.
     */
    public void setControlsVisible(boolean showFocus, boolean showRing, boolean showVoice) {
        if (showFocus && !focusVisible) {
            focusVisible = true;
            // Focus and zoom are faded together with identical 300 ms animators.
            ObjectAnimator.ofFloat(focusControl, "alpha", 0, 1)
                    .setDuration(300)
                    .start();

            ObjectAnimator.ofFloat(zoomControl, "alpha", 0, 1)
                    .setDuration(300)
                    .start();
        } else if (!showFocus && focusVisible){
            focusVisible = false;

            ObjectAnimator.ofFloat(focusControl, "alpha", 1, 0)
                    .setDuration(300)
                    .start();

            ObjectAnimator.ofFloat(zoomControl, "alpha", 1, 0)
                    .setDuration(300)
                    .start();
        }

        if (showRing && !ringVisible) {
            ringVisible = true;
            ObjectAnimator.ofFloat(ringView, "alpha", 0, 1)
                    .setDuration(300)
                    .start();
        } else if (!showRing && ringVisible){
            ringVisible = false;

            ObjectAnimator.ofFloat(ringView, "alpha", 1, 0)
                    .setDuration(300)
                    .start();
        }

        if (showVoice && !voiceVisible) {
            voiceVisible = true;
            ObjectAnimator.ofFloat(voiceView, "alpha", 0, 1)
                    .setDuration(300)
                    .start();
        } else if (!showVoice && voiceVisible){
            voiceVisible = false;

            ObjectAnimator.ofFloat(voiceView, "alpha", 1, 0)
                    .setDuration(300)
                    .start();
        }
    }

    /**
     * Ring and voice are both centred in the whole view, so the voice button lies over the ring's
     * centre. Each column's left edge is half of (half width minus column width), which centres it
     * on its half: with width 1000 and column width 666, focus spans -83 to 583 and zoom 417 to
     * 1083, centred at 250 and 750.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = getMeasuredHeight();

        ringView.layout((getMeasuredWidth() - ringView.getMeasuredWidth())/2,
                (h - ringView.getMeasuredHeight())/2,
                (getMeasuredWidth() - ringView.getMeasuredWidth())/2 + ringView.getMeasuredWidth(),
                (h - ringView.getMeasuredHeight())/2 + ringView.getMeasuredHeight());

        voiceView.layout((getMeasuredWidth() - voiceView.getMeasuredWidth())/2,
                (h - voiceView.getMeasuredHeight())/2,
                (getMeasuredWidth() - voiceView.getMeasuredWidth())/2 + voiceView.getMeasuredWidth(),
                (h - voiceView.getMeasuredHeight())/2 + voiceView.getMeasuredHeight());

        focusControl.layout((getMeasuredWidth()/2-focusControl.getMeasuredWidth())/2,
                (getMeasuredHeight()-focusControl.getMeasuredHeight())/2,
                (getMeasuredWidth()/2-focusControl.getMeasuredWidth())/2+focusControl.getMeasuredWidth(),
                (getMeasuredHeight()-focusControl.getMeasuredHeight())/2+focusControl.getMeasuredHeight());

        zoomControl.layout((getMeasuredWidth()/2-zoomControl.getMeasuredWidth())/2+getMeasuredWidth()/2,
                (getMeasuredHeight()-zoomControl.getMeasuredHeight())/2,
                (getMeasuredWidth()/2-zoomControl.getMeasuredWidth())/2+getMeasuredWidth()/2+zoomControl.getMeasuredWidth(),
                (getMeasuredHeight()-zoomControl.getMeasuredHeight())/2+zoomControl.getMeasuredHeight());
    }

    /**
     * Measures this view normally first, because the children's sizes are derived from the
     * measured height and width.
     */
    @Override
    public void onMeasure(int wms, int hms) {
        super.onMeasure(wms, hms);

        // Ring side is height minus 64 dp, capped at 200 dp. For example, with height 1000 px,
        // dpToPx(64) = 128 and dpToPx(200) = 400, 872 is capped to 400.
        int w = getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 64);
        if (w > CommonUtils.dpToPx(getContext(), 200))
            w = CommonUtils.dpToPx(getContext(), 200);
        // Keeps the ring size before w is reused, because it also becomes the height of both
        // columns.
        int wsrc = w;

        ringView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY));

        w = CommonUtils.dpToPx(getContext(), 60);
        voiceView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY));

        // Integer division happens first: width 1000 gives 333 * 2 = 666, so each column is two
        // thirds of the full width and overlaps the other half.
        w = getMeasuredWidth()/3 * 2;
        focusControl.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(wsrc, MeasureSpec.EXACTLY));

        zoomControl.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(wsrc, MeasureSpec.EXACTLY));
    }

    /**
     * Replaces any earlier listener; passing null turns off all event reporting.
     */
    public void setDeviceControlViewListener(DeviceControlView.DeviceControlListener deviceControlListener) {
        this.deviceControlListener = deviceControlListener;
    }

    /**
     * Only the ring reads the transparent flag, so only it needs redrawing.
     */
    public void setTransparent(boolean state) {
        transparent = state;
        ringView.invalidate();
    }

    /**
     * A vertical pair of fixed-size buttons, each centred in its own half of the height, with a
     * text label drawn just above the top button.
     */
    class ButtonPairView extends ViewGroup {
        ControlButton bottomButton, topButton;
        String label = "";

        Paint paint;

        public ButtonPairView(Context context) {
            super(context);
            // ViewGroups skip onDraw by default; clearing this flag lets the label be drawn.
            setWillNotDraw(false);

            paint = new Paint();
            paint.setAntiAlias(true);

            bottomButton = new ControlButton(context);
            topButton = new ControlButton(context);

            addView(topButton);
            addView(bottomButton);

            // Both buttons share one background drawable.
            topButton.setBackgroundResource(R.drawable.b);
            bottomButton.setBackgroundResource(R.drawable.b);
        }

        public ControlButton getBottomButton() {
            return bottomButton;
        }

        public ControlButton getTopButton() {
            return topButton;
        }

        /**
         * Invalidating makes onDraw repaint with the new text.
         */
        public void setLabel(String labelText) {
            label = labelText;
            invalidate();
        }


        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Colour, stroke and text size are reset on each draw, so the shared paint holds no
            // other state between frames.
            paint.setColor(0xFF777777);

            paint.setStrokeWidth(CommonUtils.dpToPx(getContext(), 1));
            paint.setTextSize(CommonUtils.spToPx(getContext(), 14f));

            Rect textBounds = new Rect();
            // The measured text bounds give the width used to centre the label horizontally.
            paint.getTextBounds(label, 0, label.length(), textBounds);
            Paint.FontMetricsInt fMetrics = paint.getFontMetricsInt();

            // Places the baseline so the text's descent ends 5 dp above the top button. For
            // example, a button top of 80, a descent of 8 and a 5 dp gap of 10 give a baseline at
            // 62.
            int origin = topButton.getTop() - fMetrics.descent - CommonUtils.dpToPx(getContext(), 5);

            // x is half the view width minus half the text width, centring the label over the
            // buttons.
            canvas.drawText(label, getMeasuredWidth()/2-textBounds.width()/2, origin, paint);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = getMeasuredWidth();
            int dim = topButton.getMeasuredWidth();

            // For example, with pair height 400 and button size 100, the top button's top is (200
            // - 100) / 2 = 50, the middle of the upper half.
            topButton.layout((getMeasuredWidth()-topButton.getMeasuredWidth())/2,
                    (getMeasuredHeight()/2  - topButton.getMeasuredHeight())/2,
                    (getMeasuredWidth()-topButton.getMeasuredWidth())/2 + topButton.getMeasuredWidth(),
                    (getMeasuredHeight()/2  - topButton.getMeasuredHeight())/2 + topButton.getMeasuredHeight());

            // The bottom button uses the same offset plus half the height: 50 + 200 = 250, the
            // middle of the lower half.
            bottomButton.layout((getMeasuredWidth()-bottomButton.getMeasuredWidth())/2,
                    (getMeasuredHeight()/2  - bottomButton.getMeasuredHeight())/2 + getMeasuredHeight()/2,
                    (getMeasuredWidth()-bottomButton.getMeasuredWidth())/2 + bottomButton.getMeasuredWidth(),
                    (getMeasuredHeight()/2  - bottomButton.getMeasuredHeight())/2 + getMeasuredHeight()/2 + bottomButton.getMeasuredHeight());
        }

        /**
         * The pair takes its size from the parent's exact specs; each button is fixed at 50 dp
         * square whatever that size is.
         */
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int w = CommonUtils.dpToPx(getContext(), 50);
            topButton.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY));

            bottomButton.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Draws a darker filled disc with a lighter inner disc, leaving a band whose width equals the
     * button size. Its four buttons sit at the top, bottom, left and right edges, and its
     * constructor also creates the outer class's four ring button fields.
     */
    private class ControlRingView extends ViewGroup {
        private Paint paint;
        /**
         * The starting 50 is replaced in onMeasure by 27% of the height, which sets both the band
         * width and the button size.
         */
        float ringWidth = 50.0f;

        public ControlRingView(Context context) {
            super(context);
            setWillNotDraw(false);
            paint = new Paint();
            paint.setAntiAlias(true);

            // These assignments go to the enclosing view's fields, so the outer class sees the
            // same buttons.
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

            topButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Short tap on the top edge button, reported only while the ring is visible.
                    if (deviceControlListener != null && ringVisible)
                        deviceControlListener.onTopClick();
                }
            });
            topButton.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Marks the long press so the touch-up handler below can report the matching
                    // release.
                    topLongPressed = true;
                    if (deviceControlListener != null && ringVisible)
                        deviceControlListener.onTopLongPress();

                    return true;
                }
            });
            // While the ring is visible, onMenuLongPress is called on every touch-up, before the
            // long-press release check.
            topButton.setOnTouchUpListener(new ControlButton.TouchListener() {
                @Override
                public void onTouchUp() {
                    if (deviceControlListener != null && ringVisible)
                        deviceControlListener.onMenuLongPress();
                    if (topLongPressed) {
                        topLongPressed = false;
                        if (deviceControlListener != null && ringVisible)
                            deviceControlListener.onTopRelease();
                    }
                }

                @Override
                public void onTouchDown() {
                    // The touch-down event is also mapped to a listener call, sent on every press
                    // before any click or long click is known.
                    if (deviceControlListener != null && ringVisible)
                        deviceControlListener.onMenuClick();
                }
            });

            bottomButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deviceControlListener != null && ringVisible)
                        deviceControlListener.onBottomClick();
                }
            });
            bottomButton.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Paired with the bottom button's touch-up, which clears it and reports
                    // onBottomRelease.
                    bottomLongPressed = true;
                    if (deviceControlListener != null && ringVisible)
                        deviceControlListener.onBottomLongPress();

                    return true;
                }
            });
            bottomButton.setOnTouchUpListener(new ControlButton.TouchListener() {
                @Override
                public void onTouchUp() {
                    // Every touch-up on the bottom button reports onSettingsClick first, then the
                    // release if a long press happened.
                    if (deviceControlListener != null && ringVisible)
                        deviceControlListener.onSettingsClick();
                    if (bottomLongPressed) {
                        bottomLongPressed = false;
                        if (deviceControlListener != null && ringVisible)
                            deviceControlListener.onBottomRelease();
                    }
                }

                @Override
                public void onTouchDown() {
                    // Every touch-down on the bottom button reports onCenterClick.
                    if (deviceControlListener != null && ringVisible)
                        deviceControlListener.onCenterClick();
                }
            });

            leftButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deviceControlListener != null && ringVisible)
                        deviceControlListener.onLeftClick();
                }
            });
            leftButton.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    leftLongPressed = true;
                    if (deviceControlListener != null && ringVisible)
                        deviceControlListener.onLeftLongPress();

                    return true;
                }
            });
            leftButton.setOnTouchUpListener(new ControlButton.TouchListener() {
                @Override
                public void onTouchUp() {
                    // Every touch-up on the left button reports onBackClick before the long-press
                    // release check.
                    if (deviceControlListener != null && ringVisible)
                        deviceControlListener.onBackClick();
                    if (leftLongPressed) {
                        leftLongPressed = false;
                        if (deviceControlListener != null && ringVisible)
                            deviceControlListener.onLeftRelease();
                    }
                }

                @Override
                public void onTouchDown() {
                    // Every touch-down on the left button reports onHomeClick.
                    if (deviceControlListener != null && ringVisible)
                        deviceControlListener.onHomeClick();
                }
            });

            rightButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deviceControlListener != null && ringVisible)
                        deviceControlListener.onRightClick();
                }
            });
            rightButton.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    rightLongPressed = true;
                    if (deviceControlListener != null && ringVisible)
                        deviceControlListener.onRightLongPress();

                    return true;
                }
            });
            rightButton.setOnTouchUpListener(new ControlButton.TouchListener() {
                @Override
                public void onTouchUp() {
                    // Every touch-up on the right button reports onSettingsLongPress before the
                    // long-press release check.
                    if (deviceControlListener != null && ringVisible)
                        deviceControlListener.onSettingsLongPress();
                    if (rightLongPressed) {
                        rightLongPressed = false;
                        if (deviceControlListener != null && ringVisible)
                            deviceControlListener.onRightRelease();
                    }
                }

                @Override
                public void onTouchDown() {
                    // Every touch-down on the right button reports onCenterLongPress.
                    if (deviceControlListener != null && ringVisible)
                        deviceControlListener.onCenterLongPress();
                }
            });
        }

        /**
         * With width 400, ringWidth is 108, so the outer disc has radius 200 and the inner disc
         * radius 92, leaving a 108-wide band that matches the 108 px buttons at the edges. In
         * transparent mode both colours use alpha 0x7F, about half.
         */
        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (transparent)
                paint.setColor(0x7FB0B0B0);
            else
                paint.setColor(0xFFB0B0B0);
            paint.setStyle(Paint.Style.FILL);
            // Uses width for the radius and assumes a square, which holds because the parent
            // measures the ring EXACTLY w by w.
            int radius = getWidth()/2;
            canvas.drawCircle(getWidth()/2,getHeight()/2, radius, paint);

            radius = (int)(getWidth()/2f - ringWidth);
            if (transparent)
                paint.setColor(0x7FE0E0E0);
            else
                paint.setColor(0xffE0E0E0);
            canvas.drawCircle(getWidth()/2, getHeight()/2, radius, paint);

        }

        /**
         * Each button is centred on one edge and touches it. For example, with side 400 and dim
         * 108, the top button spans x 146 to 254 and y 0 to 108, and the right button spans x 292
         * to 400.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int dim = topButton.getMeasuredWidth(), h = getMeasuredHeight();

            topButton.layout((getMeasuredWidth()-dim)/2, 0,
                    (getMeasuredWidth()-dim)/2 + dim ,
                    dim);

            bottomButton.layout((getMeasuredWidth()-dim)/2,
                    getMeasuredHeight() - dim,
                    (getMeasuredWidth()-dim)/2 + dim,
                    getMeasuredHeight());

            leftButton.layout(0,
                           (h-dim)/2,
                            dim,
                            (h-dim)/2 + dim);

            rightButton.layout(getMeasuredWidth()-dim,
                            (h-dim)/2,
                            getMeasuredWidth(),
                            (h-dim)/2 + dim);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Truncates to whole pixels before the buttons use it: height 400 gives 108, and
            // height 250 gives 67.5, stored as 67.
            ringWidth = (int)(getMeasuredHeight() * 0.27f);
            topButton.measure(MeasureSpec.makeMeasureSpec((int) ringWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec((int) ringWidth, MeasureSpec.EXACTLY));

            bottomButton.measure(MeasureSpec.makeMeasureSpec((int) ringWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) ringWidth, MeasureSpec.EXACTLY));

            leftButton.measure(MeasureSpec.makeMeasureSpec((int) ringWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) ringWidth, MeasureSpec.EXACTLY));

            rightButton.measure(MeasureSpec.makeMeasureSpec((int) ringWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) ringWidth, MeasureSpec.EXACTLY));
        }
    }
}
