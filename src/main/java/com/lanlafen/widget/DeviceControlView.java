/*
 * Overlays camera-style controls on a parent area: a circular pan pad with four direction buttons,
 * a voice view centred over that pad, and two labeled button pairs (focus at bottom-left, zoom at
 * bottom-right). All controls start fully transparent and are faded in or out by
 * setControlsVisible, and while hidden the pan pad and labeled pairs refuse new touches. Each
 * button reports Click on a tap, LongPress while held and Release when that hold ends, all to one
 * DeviceControlListener. Per-button pressed flags, set in onLongClick and cleared by
 * ControlButton's touch handling, keep Release to exactly one call per long press. All sizes
 * derive from this view's measured height.
 */
package com.lanlafen.widget;

import app.util.CommonUtils;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanlafen.video.widget.VoiceView;
import com.x.srihome.R;

public class DeviceControlView extends ViewGroup {

    PanView panView;
    VoiceView voiceView;
    /**
     * Both are built the same way; the constructor wires the left button of each as "in" and the
     * right as "out".
     */
    LabeledControl focusControl, zoomControl;

    private DeviceControlListener listener;

    /**
     * Each flag is set only by its button's long-click handler and cleared by the first release
     * that follows, so a Release callback fires once per long press and never after a plain tap.
     */
    boolean topPressed = false;
    boolean bottomPressed = false;
    boolean leftPressed = false;
    boolean rightPressed = false;

    boolean focusInPressed = false;
    boolean focusOutPressed = false;

    boolean zoomInPressed = false;
    boolean zoomOutPressed = false;

    public DeviceControlView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        panView = new PanView(context);
        voiceView = new VoiceView(context);
        focusControl = new LabeledControl(context);
        zoomControl = new LabeledControl(context);

        addView(panView);
        addView(voiceView);
        addView(focusControl);
        addView(zoomControl);

        // Zero-duration animators set alpha to 0 at once, so every control starts invisible,
        // matching the false shown flags declared further down. Field initializers run before this
        // constructor body even though they appear later in the source.
        ObjectAnimator.ofFloat(panView, "alpha", 1f, 0f).setDuration(0).start();
        ObjectAnimator.ofFloat(voiceView, "alpha", 1f, 0f).setDuration(0).start();
        ObjectAnimator.ofFloat(focusControl, "alpha", 1f, 0f).setDuration(0).start();
        ObjectAnimator.ofFloat(zoomControl, "alpha", 1f, 0f).setDuration(0).start();



        // Voice uses press and release directly, with no pressed flag, so every press is paired
        // with an end call.
        voiceView.setVoiceViewListener(new VoiceView.PressListener(){

            @Override
            public void onPress() {
                if (listener != null) {
                    listener.onVoiceStart();
                }
            }

            @Override
            public void onRelease() {
                if (listener != null) {
                    listener.onVoiceEnd();
                }
            }

        });

        // Icons are fixed at 24dp, which overrides ControlButton's default of a third of the
        // button width.
        focusControl.getLeftButton().setIconResource(R.drawable.ic_focus_in);
        focusControl.getRightButton().setIconResource(R.drawable.ic_focus_de);
        focusControl.setLabel("Focus");
        focusControl.getLeftButton().setIconSize(CommonUtils.dpToPx(getContext(), 24));
        focusControl.getRightButton().setIconSize(CommonUtils.dpToPx(getContext(), 24));

        zoomControl.getLeftButton().setIconResource(R.drawable.ic_zoom_in);
        zoomControl.getRightButton().setIconResource(R.drawable.ic_zoom_de);
        zoomControl.setLabel("Zoom");
        zoomControl.getLeftButton().setIconSize(CommonUtils.dpToPx(getContext(), 24));
        zoomControl.getRightButton().setIconSize(CommonUtils.dpToPx(getContext(), 24));

        // Click and long click are both set. Because onLongClick returns true, Android does not
        // deliver onClick for a press that became a long press, so a tap yields Click and a hold
        // yields LongPress and then Release.
        focusControl.getLeftButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFocusInClick();
                }
            }
        });
        focusControl.getLeftButton().setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                focusInPressed = true;
                if (listener != null) {
                    listener.onFocusInLongPress();
                }
                return true;
            }
        });
        // Called on down, up and cancel. The flag check lets only the first call after a long
        // press reach the listener.
        focusControl.getLeftButton().setTouchListener(new TouchReleaseListener() {
            @Override
            public void onRelease() {
                if (focusInPressed) {
                    focusInPressed = false;
                    if (listener != null) {
                        listener.onFocusInRelease();
                    }
                }
            }
        });

        focusControl.getRightButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFocusOutClick();
                }
            }
        });
        // Same wiring as the focus-in button, using focusOutPressed and the focus-out callbacks.
        focusControl.getRightButton().setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                focusOutPressed = true;
                if (listener != null) {
                    listener.onFocusOutLongPress();
                }
                return true;
            }
        });
        focusControl.getRightButton().setTouchListener(new TouchReleaseListener() {
            @Override
            public void onRelease() {
                if (focusOutPressed) {
                    focusOutPressed = false;
                    if (listener != null) {
                        listener.onFocusOutRelease();
                    }
                }
            }
        });


        // Zoom buttons repeat the focus pattern with the zoomIn/zoomOut flags and callbacks.
        zoomControl.getLeftButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onZoomInClick();
                }
            }
        });
        zoomControl.getLeftButton().setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                zoomInPressed = true;
                if (listener != null) {
                    listener.onZoomInLongPress();
                }
                return true;
            }
        });
        zoomControl.getLeftButton().setTouchListener(new TouchReleaseListener() {
            @Override
            public void onRelease() {
                if (zoomInPressed) {
                    zoomInPressed = false;
                    if (listener != null) {
                        listener.onZoomInRelease();
                    }
                }
            }
        });

        zoomControl.getRightButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onZoomOutClick();
                }
            }
        });
        zoomControl.getRightButton().setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                zoomOutPressed = true;
                if (listener != null) {
                    listener.onZoomOutLongPress();
                }
                return true;
            }
        });
        zoomControl.getRightButton().setTouchListener(new TouchReleaseListener() {
            @Override
            public void onRelease() {
                if (zoomOutPressed) {
                    zoomOutPressed = false;
                    if (listener != null) {
                        listener.onZoomOutRelease();
                    }
                }
            }
        });

    }

    /**
     * Besides driving the fades, panShown and zoomButtonsShown are read by the dispatchTouchEvent
     * overrides of PanView and LabeledControl to drop new gestures on hidden controls.
     */
    boolean zoomButtonsShown = false;
    boolean panShown = false;
    boolean voiceShown = false;

    /**
     * showFocusZoom drives the focus and zoom controls together, showPan the pan pad and
     * showVoice the voice view. Each view fades over 300 ms only when its flag changes, so
     * repeated calls with the same values start no animation. A fade always starts from the full opposite alpha, so
     * toggling mid-fade first jumps to that end.
     */
    public void setControlsVisible(boolean showFocusZoom, boolean showPan, boolean showVoice) {
        // Only alpha changes here; hidden views keep their place in the layout.
        if (showFocusZoom && !zoomButtonsShown) {
            zoomButtonsShown = true;
            ObjectAnimator.ofFloat(focusControl, "alpha", 0f, 1f).setDuration(300).start();
            ObjectAnimator.ofFloat(zoomControl, "alpha", 0f, 1f).setDuration(300).start();
        } else if (!showFocusZoom && zoomButtonsShown) {
            zoomButtonsShown = false;
            ObjectAnimator.ofFloat(focusControl, "alpha", 1f, 0f).setDuration(300).start();
            ObjectAnimator.ofFloat(zoomControl, "alpha", 1f, 0f).setDuration(300).start();
        }

        if (showPan && !panShown) {
            panShown = true;
            ObjectAnimator.ofFloat(panView, "alpha", 0f, 1f).setDuration(300).start();
        } else if (!showPan && panShown) {
            panShown = false;
            ObjectAnimator.ofFloat(panView, "alpha", 1f, 0f).setDuration(300).start();
        }

        if (showVoice && !voiceShown) {
            voiceShown = true;
            ObjectAnimator.ofFloat(voiceView, "alpha", 0f, 1f).setDuration(300).start();
        } else if (!showVoice && voiceShown) {
            voiceShown = false;
            ObjectAnimator.ofFloat(voiceView, "alpha", 1f, 0f).setDuration(300).start();
        }
    }

    /**
     * The pad and voice view are centred on this view, with the voice view drawn over the pad
     * because it was added later. Focus sits flush with the bottom-left corner and zoom with the
     * bottom-right.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int h = getMeasuredHeight();

        panView.layout((getMeasuredWidth() - panView.getMeasuredWidth()) / 2,
                (h - panView.getMeasuredHeight()) / 2,
                (getMeasuredWidth() - panView.getMeasuredWidth()) / 2 + panView.getMeasuredWidth(),
                (h - panView.getMeasuredHeight()) / 2 + panView.getMeasuredHeight());

        voiceView.layout((getMeasuredWidth() - voiceView.getMeasuredWidth()) / 2,
                (h - voiceView.getMeasuredHeight()) / 2,
                (getMeasuredWidth() - voiceView.getMeasuredWidth()) / 2 + voiceView.getMeasuredWidth(),
                (h - voiceView.getMeasuredHeight()) / 2 + voiceView.getMeasuredHeight());

        focusControl.layout(0, getMeasuredHeight() - focusControl.getMeasuredHeight(),
                focusControl.getMeasuredWidth(), getMeasuredHeight());

        // The top edge uses focusControl's height; both pairs are measured with the same h, so the
        // two rows line up.
        zoomControl.layout(getMeasuredWidth() - zoomControl.getMeasuredWidth(),
                getMeasuredHeight() - focusControl.getMeasuredHeight(),
                getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Pad side equals this view's height minus 64dp, capped at 238dp. Example with dpToPx
        // giving 1 px per dp, on a 1000x600 view: v = 536 is capped to 238. voiceSize =
        // (int)(238*0.33) = 78, and v2 = (int)(238*0.27) = 64.
        int v = getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 64);
        if (v > CommonUtils.dpToPx(getContext(), 238)) {
            v = CommonUtils.dpToPx(getContext(), 238);
        }
        panView.measure(MeasureSpec.makeMeasureSpec(v, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(v, MeasureSpec.EXACTLY));

        int voiceSize = (int)((float)v * 0.33f);

        voiceView.measure(MeasureSpec.makeMeasureSpec(voiceSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(voiceSize, MeasureSpec.EXACTLY));


        // Each labeled pair reaches from its corner to v2 px past the pad's bounding square. In
        // the 1000x600 example, w = (1000-238)/2 + 64 = 445 and h = (600-238)/2 + 64 = 245. The
        // focus box therefore covers x 0..445 against the pad's 381..619, overlapping it by 64 px
        // each way.
        int v2 = (int)((float)v * 0.27f);
        int w = (getMeasuredWidth() - v) / 2 + v2;
        int h = (getMeasuredHeight() - v) / 2 + v2;

        focusControl.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        zoomControl.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));

    }

    /**
     * Replaces any earlier listener; null is allowed, since every call site checks for it, and
     * silences all callbacks.
     */
    public void setDeviceControlViewListener(DeviceControlListener l) {
        this.listener = l;
    }

    /**
     * Assigned inside PanView's constructor, so they stay null until the panView field is built in
     * this class's constructor.
     */
    ControlButton panTop;
    ControlButton panBottom;
    ControlButton panLeft;
    ControlButton panRight;

    /**
     * Draws a grey disc with a lighter inner disc, leaving a ring ringWidth wide. The four
     * direction buttons, each a square of side ringWidth, sit on that ring at the top, bottom,
     * left and right edge midpoints.
     */
    private class PanView extends ViewGroup {
        private Paint paint;

        /**
         * The starting 50 is used only if a draw happens before the first measure; onMeasure
         * replaces it.
         */
        float ringWidth = 50f;

        public PanView(Context context) {
            super(context);
            setWillNotDraw(false);

            paint = new Paint();
            paint.setAntiAlias(true);

            panTop = new ControlButton(context);
            panBottom = new ControlButton(context);
            panLeft = new ControlButton(context);
            panRight = new ControlButton(context);

            addView(panTop);
            addView(panBottom);
            addView(panLeft);
            addView(panRight);

            panTop.setIconResource(R.drawable.bg_pan_top);
            panBottom.setIconResource(R.drawable.bg_pan_bottom);
            panLeft.setIconResource(R.drawable.bg_pan_left);
            panRight.setIconResource(R.drawable.bg_pan_right);


            // Each direction repeats this click, long-press and release wiring with its own
            // pressed flag and callbacks.
            panTop.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPanTopClick();
                    }
                }
            });
            panTop.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    topPressed = true;
                    if (listener != null) {
                        listener.onPanTopLongPress();
                    }
                    return true;
                }
            });
            panTop.setTouchListener(new TouchReleaseListener() {
                @Override
                public void onRelease() {
                    if (topPressed) {
                        topPressed = false;
                        if (listener != null) {
                            listener.onPanTopRelease();
                        }
                    }
                }
            });


            panBottom.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPanBottomClick();
                    }
                }
            });
            panBottom.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    bottomPressed = true;
                    if (listener != null) {
                        listener.onPanBottomLongPress();
                    }
                    return true;
                }
            });
            panBottom.setTouchListener(new TouchReleaseListener() {
                @Override
                public void onRelease() {
                    if (bottomPressed) {
                        bottomPressed = false;
                        if (listener != null) {
                            listener.onPanBottomRelease();
                        }
                    }
                }
            });



            panLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPanLeftClick();
                    }
                }
            });
            panLeft.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    leftPressed = true;
                    if (listener != null) {
                        listener.onPanLeftLongPress();
                    }
                    return true;
                }
            });
            panLeft.setTouchListener(new TouchReleaseListener() {
                @Override
                public void onRelease() {
                    if (leftPressed) {
                        leftPressed = false;
                        if (listener != null) {
                            listener.onPanLeftRelease();
                        }
                    }
                }
            });

            panRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPanRightClick();
                    }
                }
            });
            panRight.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    rightPressed = true;
                    if (listener != null) {
                        listener.onPanRightLongPress();
                    }
                    return true;
                }
            });
            panRight.setTouchListener(new TouchReleaseListener() {
                @Override
                public void onRelease() {
                    if (rightPressed) {
                        rightPressed = false;
                        if (listener != null) {
                            listener.onPanRightRelease();
                        }
                    }
                }
            });


        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Only ACTION_DOWN is checked. Returning false for it keeps the whole gesture away
            // from this pad, but a gesture that began while the pad was shown keeps running if it
            // is hidden mid-gesture.
            if (!panShown && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                return false;
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            paint.setColor(0xffb0b0b0);
            paint.setStyle(Paint.Style.FILL);
            // Centre and radius use integer halves of the width; the pad is measured as an exact
            // square, so the circle fills it.
            int radius = getWidth() / 2;
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);

            // The inner radius shrinks by ringWidth. With a 238 px pad, ringWidth is 64 and the
            // inner radius is 119 - 64 = 55.
            radius = (int)((float)getWidth() / 2f - ringWidth);
            paint.setColor(0xffe0e0e0);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);

        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Only panTop's width is read; all four buttons are measured to the same size.
            int s = panTop.getMeasuredWidth();
            int h = getMeasuredHeight();
            panTop.layout((getMeasuredWidth() - s) / 2, 0, (getMeasuredWidth() - s) / 2 + s, s);
            panBottom.layout((getMeasuredWidth() - s) / 2, getMeasuredHeight() - s, (getMeasuredWidth() - s) / 2 + s, getMeasuredHeight());
            panLeft.layout(0, (h - s) / 2, s, (h - s) / 2 + s);
            panRight.layout(getMeasuredWidth() - s, (h - s) / 2, getMeasuredWidth(), s + (h - s) / 2);

        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Ring width is 27% of the pad height, truncated to a whole pixel even though the
            // field is a float. The same value sizes the buttons so they fit inside the ring band.
            ringWidth = (int)((float)getMeasuredHeight() * 0.27f);

            panTop.measure(MeasureSpec.makeMeasureSpec((int)ringWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int)ringWidth, MeasureSpec.EXACTLY));
            panBottom.measure(MeasureSpec.makeMeasureSpec((int)ringWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int)ringWidth, MeasureSpec.EXACTLY));
            panLeft.measure(MeasureSpec.makeMeasureSpec((int)ringWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int)ringWidth, MeasureSpec.EXACTLY));
            panRight.measure(MeasureSpec.makeMeasureSpec((int)ringWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int)ringWidth, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Shows a text label above two square buttons near its bottom edge, 10dp up from it.
     */
    class LabeledControl extends ViewGroup {

        ControlButton leftButton;
        ControlButton rightButton;

        Paint paint;

        String label = "";

        public LabeledControl(Context context) {
            super(context);
            setWillNotDraw(false);

            paint = new Paint();
            paint.setAntiAlias(true);

            leftButton = new ControlButton(context);
            rightButton = new ControlButton(context);

            addView(leftButton);
            addView(rightButton);

            leftButton.setBackgroundResource(R.drawable.bg_button_style4);
            rightButton.setBackgroundResource(R.drawable.bg_button_style4);

        }

        public ControlButton getLeftButton() {
            return leftButton;
        }

        public void setLabel(String l) {
            label = l;
            invalidate();
        }

        public ControlButton getRightButton() {
            return rightButton;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Both labeled pairs use zoomButtonsShown, because setControlsVisible shows and hides
            // focus and zoom together.
            if (!zoomButtonsShown && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                return false;
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            paint.setColor(0xff777777);
            paint.setStrokeWidth(CommonUtils.dpToPx(getContext(), 1));
            paint.setTextSize(CommonUtils.spToPx(getContext(), 14.0f));
            Rect rect = new Rect();
            paint.getTextBounds(label, 0, label.length(), rect);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // The baseline is placed so the text's descent rests on the buttons' top edge: bottom
            // minus the 10dp margin minus the button side (buttons are square) minus the descent.
            int textY = getHeight() - CommonUtils.dpToPx(getContext(), 10) - leftButton.getMeasuredWidth() - fontMetrics.descent;
            // Horizontal centring uses the measured text bounds, not the advance width.
            canvas.drawText(label, getMeasuredWidth() / 2 - rect.width() / 2, textY, paint);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {

            // Outer margins are dis and the gap between the buttons is 2*dis, so the pair is
            // symmetric. Example: width 445 and button side 40 give dis = 91, placing the left
            // button at 91..131 and the right at 313..353.
            int dis = (getMeasuredWidth() - leftButton.getMeasuredWidth() * 2) / 4;

            leftButton.layout(dis,
                    getMeasuredHeight() - leftButton.getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 10),
                    dis + leftButton.getMeasuredWidth(),
                    getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 10));
            rightButton.layout(dis * 3 + leftButton.getMeasuredWidth(),
                    getMeasuredHeight() - leftButton.getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 10),
                    dis * 3 + leftButton.getMeasuredWidth() + rightButton.getMeasuredWidth(),
                    getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 10));
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Button side is the control's width minus 80dp, clamped to 30..40dp. A 445 px width
            // at 1 px per dp gives 365, which is clamped to 40.
            int v = getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 80);
            if (v < CommonUtils.dpToPx(getContext(), 30)) {
                v = CommonUtils.dpToPx(getContext(), 30);
            }
            if (v > CommonUtils.dpToPx(getContext(), 40)) {
                v = CommonUtils.dpToPx(getContext(), 40);
            }
            leftButton.measure(MeasureSpec.makeMeasureSpec(v, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(v, MeasureSpec.EXACTLY));
            rightButton.measure(MeasureSpec.makeMeasureSpec(v, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(v, MeasureSpec.EXACTLY));
        }
    }

    /**
     * A button that hosts one centred ImageView and forwards raw down, up and cancel events to its
     * TouchReleaseListener.
     */
    private class ControlButton extends ViewGroup {



        ImageView icon;

        /**
         * 0 means no explicit size; onMeasure then uses a third of the button width, with an 18dp
         * floor.
         */
        int iconSize = 0;

        private TouchReleaseListener touchListener;

        public ControlButton(Context context) {
            super(context);

            icon = new ImageView(context);

            addView(icon);
        }

        public void setIconSize(int size) {
            iconSize = size;
            // requestLayout makes the next measure pass apply the new icon size.
            requestLayout();
        }

        public void setTouchListener(TouchReleaseListener l) {
            touchListener = l;
        }

        public void setIconResource(int r) {
            icon.setImageResource(r);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int s = icon.getMeasuredWidth();
            icon.layout((getMeasuredWidth() - s) / 2, (getMeasuredHeight() - s) / 2,
                    (getMeasuredWidth() - s) / 2 + s, s + (getMeasuredHeight() - s) / 2);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Pan buttons use this default. A 64 px button gives 21, which is above the 18dp floor
            // at 1 px per dp.
            int v = getMeasuredWidth() / 3;
            if (v < CommonUtils.dpToPx(getContext(), 18)) {
                v = CommonUtils.dpToPx(getContext(), 18);
            }

            if (iconSize != 0) {
                icon.measure(MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY));
            } else {
                icon.measure(MeasureSpec.makeMeasureSpec(v, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(v, MeasureSpec.EXACTLY));
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent pMotionEvent) {
            int action = pMotionEvent.getActionMasked();
            // Down, up and cancel all end a long press that is still running
            switch (action) {
                // Calling release on down also clears a pressed flag left set by an earlier
                // gesture, reporting that Release before the new press begins.
                case MotionEvent.ACTION_DOWN: {
                    if(touchListener != null){
                        touchListener.onRelease();
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    if(touchListener != null){
                        touchListener.onRelease();
                    }
                    break;
                }
            }

            // onRelease runs before the superclass handles the event, so on lift the listener gets
            // Release before any click that the superclass performs.
            return super.onTouchEvent(pMotionEvent);
        }
    }

    /**
     * Each button gets its own instance, whose onRelease checks and clears that button's pressed
     * flag.
     */
    private interface TouchReleaseListener {
        void onRelease();
    }

    /**
     * Every pan, focus and zoom button has Click, LongPress and Release callbacks, and voice has
     * only Start and End. All run on the thread that dispatches touch events.
     */
    public interface DeviceControlListener {
        public void onPanTopClick();

        public void onPanTopLongPress();

        public void onPanTopRelease();

        public void onPanBottomClick();

        public void onPanBottomLongPress();

        public void onPanBottomRelease();

        public void onPanLeftClick();

        public void onPanLeftLongPress();

        public void onPanLeftRelease();

        public void onPanRightClick();

        public void onPanRightLongPress();

        public void onPanRightRelease();

        public void onVoiceStart();

        public void onVoiceEnd();

        public void onFocusInClick();

        public void onFocusInLongPress();

        public void onFocusInRelease();

        public void onFocusOutClick();

        public void onFocusOutLongPress();

        public void onFocusOutRelease();

        public void onZoomInClick();

        public void onZoomInLongPress();

        public void onZoomInRelease();

        public void onZoomOutClick();

        public void onZoomOutLongPress();

        public void onZoomOutRelease();
    }
}
