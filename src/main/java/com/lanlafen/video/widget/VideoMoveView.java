/*
 * Hosts one JVideoView and either stretches it to fill this view or, when moving is enabled,
 * shrinks it to a small window the user can drag. onMeasure picks the window size and its first or
 * rescaled offsets, and onLayout places the video at offsetX/offsetY. The touch methods update
 * those offsets. A drag starts in onInterceptTouchEvent once the finger passes 5 dp, which sets
 * moving so that onTouchEvent follows the finger until it lifts.
 */
package com.lanlafen.video.widget;

import app.util.CommonUtils;
import app.util2.AppUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lanlafen.core.JVideoView;

public class VideoMoveView extends ViewGroup {
    JVideoView videoView ;
    boolean moveEnabled = false; //是否支持移动
    boolean autoCenter = true; //为true时初始位置靠右
    boolean scale32Mode = false; //是否为 32:9模式
    /**
     * Frame size the offsets were last computed for; zero means the next enabled measure places
     * the window afresh instead of rescaling it.
     */
    int lastWidth, lastHeight;
    int offsetX, offsetY; //当前偏移
    boolean moving = false;
    float touchDownX = 0, touchDownY = 0;
    /**
     * Window offset captured at touch down, so each move sets the offset from the total finger
     * travel instead of adding up per-event deltas.
     */
    float offsetAtDownX = 0 , offsetAtDownY = 0;
    public VideoMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        videoView = new JVideoView(context);
        addView(videoView);
    }
    /**
     * Down-time offset plus finger travel, clamped to [0, frame minus video] on each axis; the
     * upper clamp runs last, so a video larger than the frame ends at a negative offset. E.g.
     * frame 1000, video 200, down offset 750, drag +100 gives 850, clamped to 800.
     */
    void updatePosition(MotionEvent event){
        float deltaX = event.getX() - touchDownX;
        float deltaY = event.getY() - touchDownY;
        offsetX = (int) (offsetAtDownX + deltaX) ;
        offsetY = (int) (offsetAtDownY + deltaY) ;
        if (offsetX <= 0) {
            offsetX = 0;
        }
        if (offsetY <= 0) {
            offsetY = 0;
        }
        if (offsetX > getMeasuredWidth() - videoView.getMeasuredWidth()) {
            offsetX = getMeasuredWidth() - videoView.getMeasuredWidth();
        }
        if (offsetY > getMeasuredHeight() - videoView.getMeasuredHeight()) {
            offsetY = getMeasuredHeight() - videoView.getMeasuredHeight();
        }
        requestLayout();
    }

    /**
     * Zeroing the last size makes the next measure apply the new placement rule.
     */
    public void setAutoCenter(boolean enabled){
        lastWidth = 0;
        lastHeight = 0;
        autoCenter = enabled;
        requestLayout();
    }

    public JVideoView getVideoView(){
        return videoView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction() ;
        // Recorded on every down, even with moving off, so the threshold check always has a
        // baseline.
        if (action == MotionEvent.ACTION_DOWN){
            Log.e("qq" ,"down onInterceptTouchEvent");
            touchDownX = ev.getX();
            touchDownY = ev.getY();
            offsetAtDownX = offsetX;
            offsetAtDownY = offsetY;
        }
        else if (action == MotionEvent.ACTION_MOVE) {
            Log.e("qq" ,"move onInterceptTouchEvent");
            boolean isMove = false ;
            if (moveEnabled) {
                if (Math.abs(ev.getX() - touchDownX) > CommonUtils.dpToPx(getContext(), 5) || Math.abs(ev.getY() - touchDownY) > CommonUtils.dpToPx(getContext(), 5)){
                    isMove = true;
                }
            }
            // Returning true takes the rest of the gesture from the video child, so later moves
            // and the up reach onTouchEvent.
            if (isMove) {
                moving = true;
                updatePosition(ev);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        videoView.layout(offsetX, offsetY , offsetX+videoView.getMeasuredWidth(),offsetY+videoView.getMeasuredHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec , heightMeasureSpec);
        // Fixed mode: the video fills the frame and the offsets reset. Storing the size here means
        // that enabling move later keeps offsets 0,0 rather than running first placement, unless
        // setAutoCenter or setScale32Mode clears it.
        if (moveEnabled == false) {
            videoView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            offsetX = 0;
            offsetY = 0;
            lastWidth = getMeasuredWidth();
            lastHeight = getMeasuredHeight();
        }
        else {
            if (scale32Mode) {
                // Integer steps: for a 1400 px frame, 1400/7*9/16 gives 112 high, then 112/9*32
                // gives 384 wide.
                videoView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() / 7 * 9 /16 /9 * 32, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredWidth() / 7 * 9 /16 , MeasureSpec.EXACTLY));
            }
            else {
                // A fifth of the frame width at 16:9; a 1000 px frame gives 200 by 112.
                videoView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() / 5, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredWidth() / 5 * 9 /16, MeasureSpec.EXACTLY));
            }
            if (lastWidth == 0) {
                lastWidth = getMeasuredWidth();
                lastHeight = getMeasuredHeight();
                if (autoCenter) {
                    // Flush against the right edge at the top, e.g. 1000 − 200 = 800.
                    offsetX = (lastWidth - videoView.getMeasuredWidth());
                }
                else {
                    offsetX = 0;
                }
                offsetY = 0;
            }
            else {
                if (lastWidth != getMeasuredWidth() || lastHeight != getMeasuredHeight()) {
                    Log.e("qq", offsetY + " " + getMeasuredHeight() + " " + lastHeight);
                    // Offsets keep their share of the frame on resize: 300 of 1000 becomes 600 of
                    // 2000.
                    offsetX = (int) ((float) offsetX * getMeasuredWidth() / lastWidth);
                    offsetY = (int) ((float) offsetY * getMeasuredHeight() / lastHeight);
                    lastWidth = getMeasuredWidth();
                    lastHeight = getMeasuredHeight();
                }
            }
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Acts only after the intercept has started a drag.
        if (moving == false){
            return false ;
        }

        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN){
            Log.e("qq" ,"down onTouchEvent");
        }
        else if (action == MotionEvent.ACTION_UP) {
            Log.e("qq" ,"up onTouchEvent");
            moving = false ;
        }
        else if (action == MotionEvent.ACTION_MOVE) {
            Log.e("qq" ,"move onTouchEvent");
            updatePosition(ev);
            return true ;
        }
        return false;
    }

    public void setMoveEnable(boolean enable){
        this.moveEnabled = enable;
        requestLayout();
    }

    public void setScale32Mode(boolean enable){
        this.scale32Mode = enable;
        this.lastWidth = 0;
        this.lastHeight = 0;
        requestLayout();
    }
}
