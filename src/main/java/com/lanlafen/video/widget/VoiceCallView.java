/*
 * Lays out a large main circle button, a small secondary button and a status line, and animates
 * the two buttons swapping place and size when a call starts or ends. When idle, a click on the
 * secondary button starts the call; during a call, a click on the main button ends it and a click
 * on the secondary flips speaker mode. toggleCallingMode runs a 200 ms animator whose values pass
 * through the main-thread handler into progress. Each progress change re-runs onMeasure, which
 * interpolates positions and sizes. The handler switches state and fires CallStateListener
 * callbacks when the run reaches 100 or 1. setCallingState jumps to either end without animation.
 */
package com.lanlafen.video.widget;

import app.util.CommonUtils;
import app.util2.AppUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.x.srihome.R;

public class VoiceCallView extends ViewGroup {

    CircleButton mainButton ; 
    CircleButton secondaryButton ;
    TextView statusText;
    /**
     * Sizes and margin are in dp and converted to pixels at measure time.
     */
    int buttonSize = 70 ; //dp
    int smallButtonSize = 50 ;
    int buttonMargin = 25 ;
    boolean calling = false ;
    boolean speakerMode = false ;

    public interface CallStateListener {
        public void onPressStart();
        public void onPressEnd();
        public void onCallStarted();
        public void onCallEnded();
        public void onMuteEnabled();
        public void onMuteDisabled();
    }
    private CallStateListener callListener ;
    boolean compact = false ; //是否为紧凑模式

    /**
     * what 0 carries an animator value from 1 to 100 that becomes progress 0.01 to 1.0; what 1
     * sets the main button's top from arg1.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                progress = msg.arg1 /100.0f ;
                requestLayout();
                // State changes only at the ends: reaching 100 while idle starts the call, and
                // reaching 1 while calling ends it. The first value of each run (1 going up, 100
                // going down) matches neither case.
                if (msg.arg1 == 100 && calling == false) {
                    calling = true ;
                    // A started call opens in speaker mode, so onCallStarted and onMuteEnabled
                    // both go out.
                    speakerMode = true ;
                    if (callListener != null) {
                        callListener.onCallStarted();
                        callListener.onMuteEnabled();
                    }
                    statusText.setText(R.string.call_status_speaker_on);
                    secondaryButton.setIcon(R.drawable.ic_speaker_on);
                    // Stops the main button's press fill and press callbacks during a call; its
                    // click still arrives because CircleButton passes events to super first.
                    mainButton.setTouchEnabled(false);
                    secondaryButton.setColors(0xFF159FE7,0xFF1391D3);
                    mainButton.setColors(0xFFB0B0B0,0xFF777777);
                }
                else  if (msg.arg1 == 1 && calling == true) {
                    calling = false ;
                    speakerMode = false ;
                    if (callListener != null) {
                        callListener.onCallEnded();
                        callListener.onMuteDisabled();
                    }
                    secondaryButton.setIcon(R.drawable.ic_speaker_off);
                    statusText.setText(R.string.call_status_idle);
                    mainButton.setTouchEnabled(true);
                    mainButton.setColors(0xFF159FE7,0xFF1391D3);
                    secondaryButton.setColors(0xFFB0B0B0,0xFF777777);
                }
            }else if (msg.what == 1) {
                mainTop = msg.arg1;
                requestLayout();
            }
        }
    };
    /**
     * Pixel positions computed in onMeasure and applied in onLayout.
     */
    int mainLeft = 0;
    int mainTop = 0;
    int secondaryLeft = 0;
    int secondaryTop = 0;
    public VoiceCallView(Context context) {
        super(context);
        initViews(context);
    }

    public VoiceCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context){
        mainButton = new CircleButton(context);
        mainButton.setColors(0xFF159FE7,0xFF1391D3);
        addView(mainButton);

        secondaryButton = new CircleButton(context);
        secondaryButton.setColors(0xFFB0B0B0,0xFF777777);
        // No press fill or press callbacks for the secondary button; only its click handler
        // reacts.
        secondaryButton.setTouchEnabled(false);
        secondaryButton.setIcon(R.drawable.ic_speaker_off);
        addView(secondaryButton);

        statusText = new TextView(context);
        addView(statusText);
        statusText.setGravity(Gravity.CENTER);
        // The dimension is read in pixels and converted back to sp for the sp unit.
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtils.pxToSp(getContext(),getResources().getDimension(R.dimen.call_status_text_size)));
        statusText.setText(R.string.call_status_idle);

        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While idle a click here does nothing; idle presses are reported through
                // onPressStart and onPressEnd instead.
                if (calling == true) {
                    toggleCallingMode();
                }
            }
        });
        secondaryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calling ==false){
                    toggleCallingMode();
                }
                else {
                    // During a call each click flips speaker mode and reports it as onMuteEnabled
                    // or onMuteDisabled.
                    speakerMode = !speakerMode ;
                    if (speakerMode) {
                        secondaryButton.setIcon(R.drawable.ic_speaker_on);
                        statusText.setText(R.string.call_status_speaker_on);
                        if(callListener != null) {
                            callListener.onMuteEnabled();
                        }
                    }
                    else {
                        secondaryButton.setIcon(R.drawable.ic_speaker_off);
                        statusText.setText(R.string.call_status_speaker_off);
                        if(callListener != null) {
                            callListener.onMuteDisabled();
                        }
                    }
                }
            }
        });
    }

    /**
     * The direction comes from calling, which flips only when the handler sees the final value, so
     * a second toggle within the 200 ms runs the same direction again.
     */
    private void toggleCallingMode(){
        Log.e("qqq","changeCallingMode");
        if (calling ==false){
            // Values are posted rather than written to progress, so the handler applies them on
            // the main looper.
            ValueAnimator callAnimation = ValueAnimator.ofInt(1,100)  ;
            callAnimation.setDuration(200);
            callAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int)animation.getAnimatedValue();
                    Message msg = new Message();
                    msg.what = 0 ;
                    msg.arg1 = value ;
                    handler.sendMessage(msg);
                }
            });
            callAnimation.start();
        }
        else {
            ValueAnimator callAnimation = ValueAnimator.ofInt(100,1)  ;
            callAnimation.setDuration(200);
            callAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int)animation.getAnimatedValue() ;
                    Message msg = new Message();
                    msg.what = 0 ;
                    msg.arg1 = value ;
                    handler.sendMessage(msg);
                }
            });
            callAnimation.start();
        }
    }

    public boolean isCalling(){
        return calling ;
    }

    public boolean isSpeakerMode(){
        return speakerMode ;
    }

    /**
     * Sets progress to exactly 0 or 1 with the matching colours, icon and text at once, without
     * animation and without calling the listener.
     */
    public void setCallingState(boolean calling , boolean speakMode) {
        progress = 0;
        if (calling == true){
            progress = 1 ;
        }
        requestLayout();
        this.calling = calling ;
        if (calling) {
            this.speakerMode = speakMode ;
            if (speakerMode) {
                statusText.setText(R.string.call_status_speaker_on);
                secondaryButton.setIcon(R.drawable.ic_speaker_on);
            }
            else {
                secondaryButton.setIcon(R.drawable.ic_speaker_off);
                statusText.setText(R.string.call_status_speaker_off);
            }
            mainButton.setTouchEnabled(false);
            secondaryButton.setColors(0xFF159FE7,0xFF1391D3);
            mainButton.setColors(0xFFB0B0B0,0xFF777777);
        }
        else {
            this.speakerMode = false ;
            secondaryButton.setIcon(R.drawable.ic_speaker_off);
            statusText.setText(R.string.call_status_idle);
            mainButton.setTouchEnabled(true);
            mainButton.setColors(0xFF159FE7,0xFF1391D3);
            secondaryButton.setColors(0xFFB0B0B0,0xFF777777);
        }
    }
    /**
     * compact moves the secondary button's horizontal rest place to the left margin.
     */
    public void setButtonSizes(int mainSizeDp , int smallSizeDp , int marginValueDp , boolean compact){
        buttonSize = mainSizeDp ;
        smallButtonSize = smallSizeDp ;
        buttonMargin = marginValueDp ;
        this.compact = compact ;
        requestLayout();
    }
    /**
     * textSizeResId names a dimension, converted from pixels to sp like the default.
     */
    public void setStatusStyle(int textSizeResId ,int textColorInt){
        statusText.setTextColor(textColorInt);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtils.pxToSp(getContext(),getResources().getDimension(textSizeResId)));
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mainButton.layout(mainLeft, mainTop ,mainButton.getMeasuredWidth()+mainLeft ,mainTop + mainButton.getMeasuredHeight());
        secondaryButton.layout(secondaryLeft,secondaryTop,secondaryButton.getMeasuredWidth() + secondaryLeft,secondaryTop + secondaryButton.getMeasuredHeight());
        // Centred horizontally, with its bottom at the top of a full-size, vertically centred main
        // button; it uses buttonSize regardless of progress, so it stays still during the swap.
        statusText.layout((getMeasuredWidth()-statusText.getMeasuredWidth())/2,(getMeasuredHeight()-CommonUtils.dpToPx(getContext(),buttonSize))/2 - statusText.getMeasuredHeight(),
                (getMeasuredWidth()-statusText.getMeasuredWidth())/2 + statusText.getMeasuredWidth(),(getMeasuredHeight()-CommonUtils.dpToPx(getContext(),buttonSize))/2 );
    }

    int mainOffsetX = 0;
    int mainOffsetY = 0;
    int secondaryOffsetX = 0 ;
    int secondaryOffsetY = 0 ;
    int mainSizeDelta = 0 ;
    int secondarySizeDelta = 0 ;
    /**
     * 0 puts the main button large and centred with the secondary small at bottom right; 1 swaps
     * them.
     */
    float progress = 0  ;
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // cc/cy are the centred main button's left and top, and cc1/cy1 the secondary's; the
        // size-difference terms let the resized buttons land on each other's rest spots.
        int cc = (getMeasuredWidth() - CommonUtils.dpToPx(getContext(),buttonSize)) /2 ;
        int cc1 = (getMeasuredWidth()  - CommonUtils.dpToPx(getContext(),smallButtonSize) - CommonUtils.dpToPx(getContext(),buttonMargin)) ;
        int cy = (getMeasuredHeight() - CommonUtils.dpToPx(getContext(),buttonSize)) /2 ;
        int cy1 = (getMeasuredHeight()  - CommonUtils.dpToPx(getContext(),smallButtonSize) - CommonUtils.dpToPx(getContext(),buttonMargin)) ;
        // With 1 px per dp, a 1000 by 600 view and sizes 70/50/25: cc 465, cc1 925. At progress 1
        // the offset is 460 − 10 = 450 and the button is 50 wide, so mainLeft = 475 + 450 = 925 =
        // cc1; the secondary offset is −460 + 20 = −440 and it is 70 wide, so secondaryLeft = 1000
        // − 70 − 440 − 25 = 465 = cc.
        mainOffsetX = (int)((cc1 - cc) * progress)- (int)(CommonUtils.dpToPx(getContext(),buttonSize - smallButtonSize) * progress/2);
        mainOffsetY = (int)((cy1 - cy) * progress)- (int)(CommonUtils.dpToPx(getContext(),buttonSize - smallButtonSize) * progress/2);
        // Deltas are in dp and added before conversion: at progress 1 the main button shrinks and
        // the secondary grows by the full difference.
        mainSizeDelta = (int)((smallButtonSize - buttonSize ) * progress) ;
        secondaryOffsetX = (int)((cc - cc1 ) * progress) + (int)(CommonUtils.dpToPx(getContext(),buttonSize - smallButtonSize) * progress/1);
        secondaryOffsetY = (int)((cy - cy1 ) * progress) + (int)(CommonUtils.dpToPx(getContext(),buttonSize - smallButtonSize) * progress/1);
        secondarySizeDelta = (int)((buttonSize - smallButtonSize ) * progress);
        // Only X is recomputed, with the secondary resting at buttonMargin; the Y offsets above
        // still apply. Same example at progress 1: mainLeft = 475 − 450 = 25 and secondaryLeft =
        // 440 + 25 = 465.
        if (compact ) { //这里只处理水平位移
            cc = (getMeasuredWidth() - CommonUtils.dpToPx(getContext(),buttonSize)) /2 ;
            cc1 = CommonUtils.dpToPx(getContext(),buttonMargin) ;
            mainOffsetX = (int)((cc1 - cc) * progress)- (int)(CommonUtils.dpToPx(getContext(),buttonSize - smallButtonSize) * progress/2);
            secondaryOffsetX = (int)((cc - cc1 ) * progress);
        }
        mainButton.measure(MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(),buttonSize + mainSizeDelta), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(),buttonSize + mainSizeDelta), MeasureSpec.EXACTLY));
        secondaryButton.measure(
                MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(),smallButtonSize + secondarySizeDelta), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(),smallButtonSize + secondarySizeDelta), MeasureSpec.EXACTLY));
        mainLeft = (getMeasuredWidth() - mainButton.getMeasuredWidth())/2 + mainOffsetX; //主按钮默认居中
        mainTop = (getMeasuredHeight() - mainButton.getMeasuredHeight())/2 + mainOffsetY;;
        secondaryLeft = getMeasuredWidth() -secondaryButton.getMeasuredWidth() + secondaryOffsetX - CommonUtils.dpToPx(getContext(),buttonMargin); //次按钮默认 buttonMargin
        secondaryTop = getMeasuredHeight() - secondaryButton.getMeasuredHeight() + secondaryOffsetY - CommonUtils.dpToPx(getContext(),buttonMargin);
        if (compact ) {
            mainLeft = (getMeasuredWidth() - mainButton.getMeasuredWidth())/2 + mainOffsetX;
            secondaryLeft = secondaryOffsetX + CommonUtils.dpToPx(getContext(),buttonMargin) ;
        }
        // Full width; height is the text size plus 10 dp.
        statusText.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(),MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int)(statusText.getTextSize() +CommonUtils.dpToPx(getContext(),10)),MeasureSpec.EXACTLY));
    }


    public void setVoiceCallViewListener(CallStateListener l){
        callListener = l ;
    }
    /**
     * Circle button with a centred icon whose darker fill grows from the centre on press and
     * shrinks on release; its press callbacks go to the enclosing view's listener.
     */
    private class CircleButton extends ViewGroup {

        ImageView icon ;
        Paint paint ;
        /**
         * Fill radius as a fraction of the outer radius, 0 to 1, driven by the press animators.
         */
        float fillFraction = 0 ;
        int baseColor =  0xFFB0B0B0 ;
        int fillColor = 0xFF777777 ;
        boolean touchEnabled = true ; //默认启用
        public CircleButton(Context context) {
            super(context);
            this.setWillNotDraw(false);
            paint = new Paint();
            paint.setAntiAlias(true);
            icon = new ImageView(context);
            icon.setImageResource(R.drawable.ic_voice);
            addView(icon);
        }
        public void setColors(int baseColor,int fillColor){
            this.baseColor = baseColor ;
            this.fillColor = fillColor ;
            invalidate(); //重绘
        }
        public void setIcon(int resId){
            icon.setImageResource(resId) ;
        }
        public void setTouchEnabled(boolean enabled){
            touchEnabled = enabled ;
        }
        @Override
        public void onDraw(Canvas canvas) {
            paint.setColor(baseColor);
            paint.setStyle(Paint.Style.FILL);
            // Radius is half the width; the enclosing view always measures buttons square.
            canvas.drawCircle(getWidth()/2,getHeight()/2,getWidth()/2,paint);
            paint.setColor(fillColor);
            canvas.drawCircle(getWidth()/2,getHeight()/2,getWidth()/2 *fillFraction,paint);
            super.onDraw(canvas);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int iconSize = icon.getMeasuredWidth();
            icon.layout((getWidth() - iconSize)/2,
                    (getHeight() - iconSize)/2,
                    (getWidth() - iconSize)/2 + iconSize,
                    (getHeight() - iconSize)/2 +iconSize);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int cs = getMeasuredWidth()/2 ;   //icon 是圆的直径的一半
            icon.measure(MeasureSpec.makeMeasureSpec(cs,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(cs,MeasureSpec.EXACTLY));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A disabled button still gets default handling, so its click listener fires, but it
            // shows no fill and sends no press callbacks.
            if (touchEnabled == false) {
                return super.onTouchEvent(event);
            }
            super.onTouchEvent(event);
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // Fill grows over 200 ms on down; up or cancel shrinks it from full.
                ValueAnimator callAnimation = ValueAnimator.ofFloat(0,1)  ;
                callAnimation.setDuration(200);
                callAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        fillFraction = (float)animation.getAnimatedValue();
                        invalidate();
                    }
                });
                callAnimation.start();
                if (callListener != null) {
                    callListener.onPressStart();
                }
            }
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                ValueAnimator callAnimation = ValueAnimator.ofFloat(1,0)  ;
                callAnimation.setDuration(200);
                callAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        fillFraction = (float)animation.getAnimatedValue();
                        invalidate();
                    }
                });
                callAnimation.start();
                if (callListener != null) {
                    callListener.onPressEnd();
                }
            }
            // Returning true keeps the whole gesture, including the up, coming to this button.
            return true ;
        }


    }


}
