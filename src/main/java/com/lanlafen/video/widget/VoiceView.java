/*
 * Draws a round push button: a grey circle with a centred icon at half the diameter, and a darker
 * inner circle that grows from the centre over 200 ms on press and shrinks on release or cancel.
 * Press and release go to an optional PressListener set through setVoiceViewListener.
 */
package com.lanlafen.video.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.x.srihome.R;

public class VoiceView extends ViewGroup {

    public interface PressListener {
        public void onPress();
        public void onRelease();
    }
    ImageView icon ;
    Paint paint ;
    /**
     * Fill radius as a fraction of the outer radius, written by the press animators and read in
     * onDraw.
     */
    float fillFraction = 0;
    int baseColor =  0xFFB0B0B0 ;
    int fillColor = 0xFF777777 ;
    public VoiceView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; this turns drawing on so the circles appear.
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

    @Override
    public void onDraw(Canvas canvas) {
        paint.setColor(baseColor);
        paint.setStyle(Paint.Style.FILL);
        // Radius is half the width, so the circle fills the view only when it is square.
        canvas.drawCircle(getWidth()/2,getHeight()/2,getWidth()/2,paint);
        paint.setColor(fillColor);
        canvas.drawCircle(getWidth()/2,getHeight()/2,getWidth()/2 *fillFraction,paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The icon is square at half the view's width and centred on both axes.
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
        // super runs first so standard click handling still happens; the method always returns
        // true so the up also arrives here.
        super.onTouchEvent(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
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
            if (pressListener != null) {
                pressListener.onPress();
            }
        }
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Up and cancel both shrink the fill from full, so an interrupted press also clears
            // it.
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
            if (pressListener != null) {
                pressListener.onRelease();
            }
        }
        return true ;
    }

    private PressListener pressListener ;
    public void setVoiceViewListener(PressListener listener){
        pressListener = listener ;
    }

    /**
     * Repeats the first constructor's setup for inflation from XML.
     */
    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        icon = new ImageView(context);
        icon.setImageResource(R.drawable.ic_voice);
        addView(icon);
    }


}
