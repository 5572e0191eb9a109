/*
 * Shows live video through an OpenGL ES 2 surface and reports per-channel video events, with a
 * grid of tappable cells and a drag-arrow overlay stacked on top. Native drawing and viewport
 * placement are delegated to JNat calls, each keyed by renderIndex. On the GL thread, each frame
 * reads a length-prefixed text record from glRender and updates per-channel size, visitor count
 * and pts; changes are posted to the listener on the main thread. Touch input becomes one of three
 * things: a directional drag report when not zoomed, a stepwise pinch zoom pushed through
 * glViewport, or a pan clamped by clampPan. setRenderMode resets the shared channel state, channel
 * map, fullscreen and page, then rebuilds the grid cells for the new mode.
 */
package com.lanlafen.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class JVideoView extends ViewGroup {
    private static float[] glMatrix = new float[16];

    /**
     * Optional observer. Every callback site checks it for null first, so leaving it unset simply
     * drops the events.
     */
    private VideoViewListener listener;
    private GLSurfaceView glView;
    Context context;

    /**
     * Passed as the last argument to every JNat render call (glInit, glViewport, glRender,
     * glFullScreen, glRenderMode, glChannelPage), so it selects which native renderer this view
     * drives. setRenderIndex re-applies the layout to the new index.
     */
    int renderIndex = 0;

    /**
     * Last known state of one channel slot. Width and height 0 mean no video has been reported, or
     * the device's stream was cleared.
     */
    private class ChannelInfo{
        public String deviceName = "";
        public int videoWidth = 0;
        public int videoHeight = 0;
    }

    /**
     * Holds exactly 16 ChannelInfo slots, created in the constructors. Slot i matches the i-th
     * record of the per-frame text. The list also serves as the lock object shared by onDrawFrame
     * on the GL thread and setRenderMode on the caller's thread.
     */
    List channelInfos = new ArrayList();

    /**
     * Last visitor count seen per device id. It is compared each frame so that
     * onVideoViewVisitorNumberChange fires only when the number changes. The entry is dropped when
     * the device reports a 0x0 size.
     */
    Map visitorNumbers = new HashMap();

    /**
     * Last pts seen per device id. It works like visitorNumbers: a change triggers onVideoPts, and
     * a 0x0 size report removes the entry.
     */
    Map videoPts = new HashMap();

    /**
     * One cell of the grid overlay. Taps inside it are reported to the listener with the cell's
     * own channel index rather than fullScreenIndex.
     */
    private class ChannelCell extends RelativeLayout implements OnClickListener {
        public ChannelCell(Context context) {
            super(context);
            setWillNotDraw(false);

            // Fed from onTouchEvent below. Single and double taps are recognised here because the
            // cell has no other touch logic.
            gestureDetector = new GestureDetector(tapListener);

            // Being clickable makes View.onTouchEvent return true for ACTION_DOWN. The cell
            // therefore keeps receiving the rest of the gesture, which the detector needs in order
            // to confirm taps.
            this.setClickable(true);
        }

        /**
         * 通道id
         */
        int index = 0;

        public void setIndex(int index){
            this.index = index;
        }

        GestureDetector gestureDetector;

        /**
         * onSingleTapConfirmed fires only after the double-tap timeout passes without a second
         * tap. A double tap therefore reports onDoubleTap alone and never also a single tap.
         */
        private GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener(){

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if(JVideoView.this.listener != null){
                    JVideoView.this.listener.onVideoViewSingleTap(JVideoView.this,index);
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if(JVideoView.this.listener != null){
                    JVideoView.this.listener.onVideoViewDoubleTap(JVideoView.this,index);
                }
                return false;
            }
        };

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            // The detector sees every event before super handles it. super's result, which is true
            // while the cell is clickable, decides whether the stream continues to this cell.
            gestureDetector.onTouchEvent(event);

            return super.onTouchEvent(event);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Baseline positions of pointer 0 and pointer 1, with y already flipped to GL coordinates by
     * toGlY. Pinch and pan measure each move from these values and only re-baseline an axis or
     * finger once its movement passes 5px.
     */
    float touchX0,touchY0,touchX1,touchY1;

    /**
     * 填满窗口时的宽度
     */
    int fitWidth,fitHeight;
    /**
     * 缩放的基准宽度
     */
    int fullWidth,fullHeight;

    /**
     * 当前的宽度
     */
    int curWidth,curHeight;

    /**
     * 用于在主线程回调监听器
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 当前是否正在缩放操作(双指按下)
     */
    boolean scaling = false;

    /**
     * 上一次的指间距.
     */
    float lastSpan = 0;

    /**
     * 每步缩放比例.
     */
    float zoomStep = 0.04f;

    /**
     * 最大放大倍数
     */
    float maxZoom = 3;

    /**
     * 缩放平移使用
     */
    int panX=0,panY=0;

    /**
     * When false, onTouchEvent skips all drag, pinch and pan logic after the gesture detector, so
     * taps still work.
     */
    boolean zoomEnabled = true;

    /**
     * Thin GLSurfaceView subclass. Its surfaceDestroyed override only forwards to the superclass.
     */
    private class VideoGLView extends GLSurfaceView {

        public VideoGLView(Context context) {
            super(context);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            super.surfaceDestroyed(holder);
        }
    }

    /**
     * 按照实际分割的绘图
     */
    private class GridOverlay extends ViewGroup{

        /**
         * Cells in channel order. rebuildCells refills the list, and onMeasure and onLayout walk
         * it by index.
         */
        List cells = new ArrayList();

        public GridOverlay(Context context){
            super(context);
            setWillNotDraw(false);
        }

        /**
         * 根据renderMode来确定创建多少个渲染单元，每个单元对应一个通道
         * @param context
         */
        public void rebuildCells(Context context){
            // Clearing both the child views and the list first keeps repeated calls from stacking
            // old cells. The count is 9 for mode 2 and 16 for mode 3. Every other mode, including
            // 0, 4 and 5, gets 4 cells.
            this.removeAllViews();
            cells.clear();
            int channelCount = 4;
            if(renderMode == 2)
                channelCount = 9;
            else if(renderMode == 3)
                channelCount = 16;
            else
                channelCount = 4;

            // The loop index becomes the cell's channel index, so cell i reports channel i in tap
            // callbacks.
            for(int i = 0;i< channelCount;i++){
                ChannelCell cell = new ChannelCell(context);
                cells.add(cell);
                cell.setIndex(i);
                addView(cell);
            }
            // The new cells have no size until the overlay is measured and laid out again, so a
            // layout pass is requested.
            requestLayout();
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Draws 1dp black separators over the cells. Modes 1 and 4 split at the halves, mode 2
            // at the thirds and mode 3 at the quarters; other modes draw nothing. With integer
            // division, a 1000px-high view in mode 2 gets lines at 333 and 666 (333*2), not
            // 666.67.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); // 初始化抗锯齿的画笔
            paint.setColor(Color.BLACK);

            if(renderMode == 1 || renderMode == 4){
                paint.setStrokeWidth(CommonUtils.dpToPx(getContext(),1));
                canvas.drawLine(0, getHeight()/2, getWidth(), getHeight()/2, paint);

                paint.setStrokeWidth(CommonUtils.dpToPx(getContext(),1));
                canvas.drawLine(getWidth()/2, 0, getWidth()/2, getHeight(), paint);
            }else if(renderMode == 2){
                paint.setStrokeWidth(CommonUtils.dpToPx(getContext(),1));
                canvas.drawLine(0, getHeight()/3, getWidth(), getHeight()/3, paint);

                paint.setStrokeWidth(CommonUtils.dpToPx(getContext(),1));
                canvas.drawLine(0, getHeight()/3*2, getWidth(), getHeight()/3*2, paint);

                paint.setStrokeWidth(CommonUtils.dpToPx(getContext(),1));
                canvas.drawLine(getWidth()/3, 0, getWidth()/3, getHeight(), paint);

                paint.setStrokeWidth(CommonUtils.dpToPx(getContext(),1));
                canvas.drawLine(getWidth()/3*2, 0, getWidth()/3*2, getHeight(), paint);
            }else if(renderMode == 3){
                paint.setStrokeWidth(CommonUtils.dpToPx(getContext(),1));
                canvas.drawLine(0, getHeight()/4, getWidth(), getHeight()/4, paint);

                paint.setStrokeWidth(CommonUtils.dpToPx(getContext(),1));
                canvas.drawLine(0, getHeight()/4*2, getWidth(), getHeight()/4*2, paint);

                paint.setStrokeWidth(CommonUtils.dpToPx(getContext(),1));
                canvas.drawLine(0, getHeight()/4*3, getWidth(), getHeight()/4*3, paint);


                paint.setStrokeWidth(CommonUtils.dpToPx(getContext(),1));
                canvas.drawLine(getWidth()/4, 0, getWidth()/4, getHeight(), paint);

                paint.setStrokeWidth(CommonUtils.dpToPx(getContext(),1));
                canvas.drawLine(getWidth()/4*2, 0, getWidth()/4*2, getHeight(), paint);

                paint.setStrokeWidth(CommonUtils.dpToPx(getContext(),1));
                canvas.drawLine(getWidth()/4*3, 0, getWidth()/4*3, getHeight(), paint);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // In modes 1 and 4 the four cells are pinned to the corners, so the gap between them
            // is whatever onMeasure's rounding leaves. For example, if dpToPx(1) returns 3 on a
            // 1080px-wide view, each cell is (1080-3)/2 = 538 wide. Cell 1 then spans 542..1080,
            // leaving a 4px gap.
            if(renderMode == 1 || renderMode == 4){
                int xBound = getMeasuredWidth();
                int xExtra = (xBound-CommonUtils.dpToPx(getContext(),1)) % 2;
                int yBound = getMeasuredHeight();
                int yExtra = (yBound-CommonUtils.dpToPx(getContext(),1)) % 2;

                for(int i = 0;i<cells.size();i++){
                    ChannelCell view = (ChannelCell) cells.get(i);
                    if(i==0)
                        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    else if(i==1)
                        view.layout(getMeasuredWidth()-view.getMeasuredWidth(), 0, getMeasuredWidth(), view.getMeasuredHeight());
                    else if(i==2)
                        view.layout(0, getMeasuredHeight()-view.getMeasuredHeight(), view.getMeasuredWidth(), getMeasuredHeight());
                    else if(i==3)
                        view.layout(getMeasuredWidth()-view.getMeasuredWidth(), getMeasuredHeight()-view.getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight());
                }
            }else if(renderMode == 2){
                // Mode 2 packs a 3x3 grid from the top-left: cell i sits at row i/3, column i%3.
                // Its left edge is column*(cellWidth+lineSize). With width 1080 and lineSize 3,
                // onMeasure gives cells (1080-6)/3 = 358 wide. The columns start at 0, 361 and
                // 722, and the last one ends exactly at 1080.
                int lineSize = CommonUtils.dpToPx(getContext(),1);
                int xBound = getMeasuredWidth();
                int yBound = getMeasuredHeight();

                int xExtra = (xBound-CommonUtils.dpToPx(getContext(),2)) % 2;
                int yExtra = (yBound-CommonUtils.dpToPx(getContext(),2)) % 2;

                for(int i = 0;i<cells.size();i++){
                    ChannelCell view = (ChannelCell) cells.get(i);
                    if(i==0)
                        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    else if(i==1)
                        view.layout(
                                view.getMeasuredWidth()+lineSize, 0,
                                view.getMeasuredWidth()+lineSize+view.getMeasuredWidth(), view.getMeasuredHeight());
                    else if(i==2)
                        view.layout(
                                view.getMeasuredWidth()*2+lineSize*2, 0,
                                view.getMeasuredWidth()*2+lineSize*2+view.getMeasuredWidth(), view.getMeasuredHeight());


                    else if(i==3)
                        view.layout(
                                0, view.getMeasuredHeight()+lineSize,
                                view.getMeasuredWidth(), view.getMeasuredHeight()+lineSize+view.getMeasuredHeight());
                    else if(i==4)
                        view.layout(
                                view.getMeasuredWidth()+lineSize, view.getMeasuredHeight()+lineSize,
                                view.getMeasuredWidth()+lineSize+view.getMeasuredWidth(), view.getMeasuredHeight()+lineSize+view.getMeasuredHeight());

                    else if(i==5)
                        view.layout(
                                view.getMeasuredWidth()*2+lineSize*2, view.getMeasuredHeight()+lineSize,
                                view.getMeasuredWidth()*2+lineSize*2+view.getMeasuredWidth(), view.getMeasuredHeight()+lineSize+view.getMeasuredHeight());



                    else if(i==6)
                        view.layout(
                                0, view.getMeasuredHeight()*2+lineSize*2,
                                view.getMeasuredWidth(), view.getMeasuredHeight()*2+lineSize*2+view.getMeasuredHeight());
                    else if(i==7)
                        view.layout(
                                view.getMeasuredWidth()+lineSize, view.getMeasuredHeight()*2+lineSize*2,
                                view.getMeasuredWidth()+lineSize+view.getMeasuredWidth(), view.getMeasuredHeight()*2+lineSize*2+view.getMeasuredHeight());

                    else if(i==8)
                        view.layout(
                                view.getMeasuredWidth()*2+lineSize*2, view.getMeasuredHeight()*2+lineSize*2,
                                view.getMeasuredWidth()*2+lineSize*2+view.getMeasuredWidth(), view.getMeasuredHeight()*2+lineSize*2+view.getMeasuredHeight());
                }
            }else if(renderMode == 3){
                // Mode 3 packs a 4x4 grid the same way: cell i sits at row i/4, column i%4. With
                // width 1080 and lineSize 3, cells are (1080-9)/4 = 267 wide. The columns start at
                // 0, 270, 540 and 810, so the last column ends at 1077 and leaves 3px uncovered on
                // the right.
                int lineSize = CommonUtils.dpToPx(getContext(),1);
                int xBound = getMeasuredWidth();
                int yBound = getMeasuredHeight();

                int xExtra = (xBound-CommonUtils.dpToPx(getContext(),2)) % 2;
                int yExtra = (yBound-CommonUtils.dpToPx(getContext(),2)) % 2;

                for(int i = 0;i<cells.size();i++){
                    ChannelCell view = (ChannelCell) cells.get(i);
                    if(i==0)
                        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    else if(i==1)
                        view.layout(
                                view.getMeasuredWidth()+lineSize, 0,
                                view.getMeasuredWidth()+lineSize+view.getMeasuredWidth(), view.getMeasuredHeight());
                    else if(i==2)
                        view.layout(
                                view.getMeasuredWidth()*2+lineSize*2, 0,
                                view.getMeasuredWidth()*2+lineSize*2+view.getMeasuredWidth(), view.getMeasuredHeight());
                    else if(i==3)
                        view.layout(
                                view.getMeasuredWidth()*3+lineSize*3, 0,
                                view.getMeasuredWidth()*3+lineSize*3+view.getMeasuredWidth(), view.getMeasuredHeight());


                    else if(i==4)
                        view.layout(
                                0, view.getMeasuredHeight()+lineSize,
                                view.getMeasuredWidth(), view.getMeasuredHeight()+lineSize+view.getMeasuredHeight());
                    else if(i==5)
                        view.layout(
                                view.getMeasuredWidth()+lineSize, view.getMeasuredHeight()+lineSize,
                                view.getMeasuredWidth()+lineSize+view.getMeasuredWidth(), view.getMeasuredHeight()+lineSize+view.getMeasuredHeight());

                    else if(i==6)
                        view.layout(
                                view.getMeasuredWidth()*2+lineSize*2, view.getMeasuredHeight()+lineSize,
                                view.getMeasuredWidth()*2+lineSize*2+view.getMeasuredWidth(), view.getMeasuredHeight()+lineSize+view.getMeasuredHeight());
                    else if(i==7)
                        view.layout(
                                view.getMeasuredWidth()*3+lineSize*3, view.getMeasuredHeight()+lineSize,
                                view.getMeasuredWidth()*3+lineSize*3+view.getMeasuredWidth(), view.getMeasuredHeight()+lineSize+view.getMeasuredHeight());



                    else if(i==8)
                        view.layout(
                                0, view.getMeasuredHeight()*2+lineSize*2,
                                view.getMeasuredWidth(), view.getMeasuredHeight()*2+lineSize*2+view.getMeasuredHeight());
                    else if(i==9)
                        view.layout(
                                view.getMeasuredWidth()+lineSize, view.getMeasuredHeight()*2+lineSize*2,
                                view.getMeasuredWidth()+lineSize+view.getMeasuredWidth(), view.getMeasuredHeight()*2+lineSize*2+view.getMeasuredHeight());

                    else if(i==10)
                        view.layout(
                                view.getMeasuredWidth()*2+lineSize*2, view.getMeasuredHeight()*2+lineSize*2,
                                view.getMeasuredWidth()*2+lineSize*2+view.getMeasuredWidth(), view.getMeasuredHeight()*2+lineSize*2+view.getMeasuredHeight());
                    else if(i==11)
                        view.layout(
                                view.getMeasuredWidth()*3+lineSize*3, view.getMeasuredHeight()*2+lineSize*2,
                                view.getMeasuredWidth()*3+lineSize*3+view.getMeasuredWidth(), view.getMeasuredHeight()*2+lineSize*2+view.getMeasuredHeight());



                    else if(i==12)
                        view.layout(
                                0, view.getMeasuredHeight()*3+lineSize*3,
                                view.getMeasuredWidth(), view.getMeasuredHeight()*3+lineSize*3+view.getMeasuredHeight());
                    else if(i==13)
                        view.layout(
                                view.getMeasuredWidth()+lineSize, view.getMeasuredHeight()*3+lineSize*3,
                                view.getMeasuredWidth()+lineSize+view.getMeasuredWidth(), view.getMeasuredHeight()*3+lineSize*3+view.getMeasuredHeight());

                    else if(i==14)
                        view.layout(
                                view.getMeasuredWidth()*2+lineSize*2, view.getMeasuredHeight()*3+lineSize*3,
                                view.getMeasuredWidth()*2+lineSize*2+view.getMeasuredWidth(), view.getMeasuredHeight()*3+lineSize*3+view.getMeasuredHeight());
                    else if(i==15)
                        view.layout(
                                view.getMeasuredWidth()*3+lineSize*3, view.getMeasuredHeight()*3+lineSize*3,
                                view.getMeasuredWidth()*3+lineSize*3+view.getMeasuredWidth(), view.getMeasuredHeight()*3+lineSize*3+view.getMeasuredHeight());
                }
            }
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // super first fixes the overlay's own size from the specs. Each cell is then forced to
            // exactly (size minus separator space) divided by the column count, in both axes.
            // Modes outside 1 to 4 leave both bounds at 0, so their cells measure as 0x0.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int xBound = 0;
            int yBound = 0;
            if(renderMode == 1 || renderMode == 4){
                xBound = (getMeasuredWidth()-CommonUtils.dpToPx(getContext(),1))/2;
                yBound = (getMeasuredHeight()-CommonUtils.dpToPx(getContext(),1))/2;
            }else if(renderMode==2){
                xBound = (getMeasuredWidth()-CommonUtils.dpToPx(getContext(),2))/3;
                yBound = (getMeasuredHeight()-CommonUtils.dpToPx(getContext(),2))/3;
            }else if(renderMode==3){
                xBound = (getMeasuredWidth()-CommonUtils.dpToPx(getContext(),3))/4;
                yBound = (getMeasuredHeight()-CommonUtils.dpToPx(getContext(),3))/4;
            }

            for(int i = 0;i<cells.size();i++){
                ChannelCell view = (ChannelCell) cells.get(i);

                view.measure(MeasureSpec.makeMeasureSpec(xBound,MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(yBound,MeasureSpec.EXACTLY));
            }
        }

    }

    /**
     * Visible only when no channel is fullscreen and the render mode is neither 0 nor 5.
     * setFullScreenIndex toggles it.
     */
    GridOverlay gridOverlay;

    /**
     * 限制元素的偏移
     * @param w
     * @param h
     */
    private void clampPan(int w,int h){
        // panX and panY are the GL viewport origin, measured from the bottom-left. Keeping them at
        // or below 0 stops the content's left and bottom edges from moving into the view. The
        // lower bound stops the right and top edges from leaving a gap. Example: fitWidth 1080, w
        // 1296, panX -300 gives -300+1296 = 996, which is below 1080, so panX becomes -216.
        if(panX > 0)
            panX = 0;
        if(panY > 0)
            panY = 0;

        if(panX+w < fitWidth)
            panX = fitWidth - w;
        // In 32:9 mode the content can be shorter than the view, and it is then centred instead of
        // bottom-aligned. With fitHeight 1000 and h 303, panY becomes (1000-303)/2 = 348,
        // overriding the earlier clamp to 0.
        if(scale32Mode){
            if(h<fitHeight)
                panY = (fitHeight - h)/2;
            else if(panY+h < fitHeight)
                panY = fitHeight - h;
        }else{
            if(panY+h < fitHeight)
                panY = fitHeight - h;
        }
    }



    /**
     * 缩小时按最大倍数计算的偏移,只记录不应用.
     */
    int offsetX,offsetY;


    /**
     * Applies the same bounds as clampPan, without the 32:9 centring, to offsetX and offsetY. w
     * and h are the content size at maximum zoom, so the offsets stay within [fit - w, 0].
     */
    private void clampOffset(int w,int h){
        if(offsetX>0)
            offsetX = 0;
        if(offsetY>0)
            offsetY = 0;

        if(offsetX+w < fitWidth)
            offsetX = fitWidth - w;
        if(offsetY+h < fitHeight)
            offsetY = fitHeight - h;
    }


    /**
     * 转换到GL左下角为原点制式.
     * @param e
     * @param index 0或者1
     */
    private int toGlY(MotionEvent e, int index){
        // Android touch y grows downward, while the GL viewport origin is at the bottom, so y is
        // mirrored against fitHeight. Example: fitHeight 1000 and a touch at y=200 give 800. The
        // float is truncated to int. Until updateLayout or onSurfaceChanged sets fitHeight, it is
        // 0 and results are negative.
        int y = (int) e.getY(index);
        return fitHeight-y;
    }

    /**
     * 设置窗口对应的通道
     * @param deviceId 设备id
     */
    public void setChannelDevice(String deviceId, int channel) {
        // An empty id is ignored without any native call. deviceId must be non-null, since equals
        // is called on it.
        if(deviceId.equals("")) return;
        JNat.getInstance().glBindMultiDeviceToScreenDataChannel(deviceId, channel);
    }

    /**
     * 从通道中移除设备
     * @param channel
     */
    public void setActiveChannel(int channel) {
        // Only forwards the channel to glClearChannelScreenData; no local field or ChannelInfo
        // slot is touched.
        JNat.getInstance().glClearChannelScreenData(channel);
    }

    /**
     * 从窗口中移除设备
     * @param deviceId
     */
    public void setDeviceId(String deviceId) {
        // Only forwards the id to glClearDeviceScreenData. The visitorNumbers and videoPts entries
        // for the device stay until a 0x0 record or setRenderMode clears them.
        JNat.getInstance().glClearDeviceScreenData(deviceId);
    }

    public int getChannelState(int screenId) {
        return JNat.getInstance().glGetScreenChannelMap(screenId);
    }

    public int getFullScreenIndex() {
        // -1 means no channel is fullscreen. Other values are whatever setFullScreenIndex last
        // received.
        return fullScreenIndex;
    }

    /**
     * 获得渲染器id
     * @return
     */
    public int getRenderIndex() {
        return renderIndex;
    }

    /**
     * -1 only until the constructor calls setRenderMode(0). The code treats 0 and 5 as grid-less
     * and builds 9 cells for mode 2 and 16 for mode 3. In mode 0, taps and drags report channel 0.
     */
    int renderMode = -1;

    public int getRenderMode() {
        return renderMode;
    }

    /**
     * 在视图发生偏移后重置到初始状态
     *
     */
    public void updateLayout(){
        // Discards any zoom or pan by recomputing every size from the current view size and
        // pushing a fresh viewport. In 32:9 mode the content is full width and w*9/32 high,
        // centred vertically: a 1080x1000 view gives curHeight 303, panX 0 and panY 348. Before
        // the first layout, getWidth() is 0, so this pushes a 0x0 viewport.
        int w = getWidth();
        int h = getHeight();
        if(scale32Mode){
            curWidth = w;
            curHeight = w*9/32;

            fitWidth = w;
            fitHeight = h;
            fullWidth = w;
            fullHeight = w*9/32;

            panX = (getWidth() - curWidth)/2;
            panY = (getHeight() - curHeight)/2;
        }else{
            curWidth = w;
            curHeight = h;

            fitWidth = w;
            fitHeight = h;
            fullWidth = w;
            fullHeight = h;

            panX = 0;
            panY = 0;
        }
        // Arguments are x, y, width and height in GL coordinates with a bottom-left origin,
        // followed by the renderer index.
        JNat.getInstance().glViewport(panX, panY, curWidth, curHeight, renderIndex);
    }

    public void setChannelMapping(int channel,int window){
        // Forwards to the same native mapping call that setRenderMode uses to reset all 16
        // channels to identity.
        JNat.getInstance().glSetScreenChannelMap(channel, window);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // All three children are stacked over the same rectangle. Their addView order puts the GL
        // surface at the bottom, the grid above it and the drag overlay on top.
        glView.layout(0, 0, glView.getMeasuredWidth(), glView.getMeasuredHeight());
        gridOverlay.layout(0, 0, glView.getMeasuredWidth(), glView.getMeasuredHeight());
        selectionOverlay.layout(0, 0, glView.getMeasuredWidth(), glView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured exactly to this view's size, so onLayout can use glView's
        // measured size for all three.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        glView.measure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        gridOverlay.measure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        selectionOverlay.measure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    /**
     * Sees each event first in onTouchEvent. When it reports an event handled, the custom drag,
     * pinch and pan logic is skipped for that event.
     */
    private GestureDetector gestureDetector;

    /**
     * Taps on the view itself, not inside a grid cell, report channel 0 in mode 0 and
     * fullScreenIndex otherwise. While the grid overlay is visible and clickable, it takes touches
     * in its area first, so its cells report those taps instead.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if(JVideoView.this.listener != null){
                if(JVideoView.this.renderMode == 0){
                    JVideoView.this.listener.onVideoViewSingleTap(JVideoView.this,0);
                }else{
                    JVideoView.this.listener.onVideoViewSingleTap(JVideoView.this,fullScreenIndex);
                }
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if(JVideoView.this.listener != null)
                if(JVideoView.this.renderMode == 0){
                    JVideoView.this.listener.onVideoViewDoubleTap(JVideoView.this,0);
                }else{
                    JVideoView.this.listener.onVideoViewDoubleTap(JVideoView.this,fullScreenIndex);
                }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Returning false leaves flings unhandled here. Directional drags are detected by hand
            // in onTouchEvent and reported through onVideoViewFling on ACTION_UP.
            return false;
        }
    };

    /**
     * 拖动操作中，最小需要有多少dp的距离
     */
    final int dragThreshold = 20;
    /**
     * 拖动功能是否启用
     */
    boolean dragEnabled = false;
    /**
     * 拖动事件
     */
    boolean dragging = false;
    /**
     * 拖动距离是否超过了界限
     */
    boolean dragMoved = false;

    /**
     * Drag positions in view coordinates with y growing downward, unlike touchX0 and touchY0,
     * which use flipped GL y.
     */
    int downX = 0,downY = 0,curX = 0,curY = 0;
    /**
     * 绘制拖动操作时视图所需元素
     */
    private class SelectionOverlay extends View{
        /**
         * Being disabled and not clickable, this overlay does not consume touches, so they reach
         * JVideoView and the grid beneath it.
         */
        public SelectionOverlay(Context context) {
            super(context);
            this.setEnabled(false);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Draws only while a drag has passed the threshold with dragging enabled. Every other
            // invalidate therefore erases the arrow.
            if(dragging && dragMoved && dragEnabled){
                Paint paint = new Paint();
                paint.setAntiAlias(true);

                paint.setColor(0x9fffffff);
                paint.setStrokeWidth(CommonUtils.dpToPx(context,3));
                paint.setStyle(Paint.Style.FILL);

                // The dominant axis decides the arrow's orientation, and ties go horizontal. For
                // example, dx 50 and dy 50 draw a horizontal arrow.
                int dx = Math.abs(curX - downX);
                int dy = Math.abs(curY - downY);

                // The arrow is drawn 30dp above (horizontal) or left of (vertical) the press
                // point. Its start and end are shifted by a 10dp gap along the drag axis.
                int lineSize = CommonUtils.dpToPx(context,30);
                int gap = CommonUtils.dpToPx(context, 10);

                if(dx >= dy){
                    // 水平驻点
                    int begin = 0;
                    int end = 0;
                    if(curX > downX){
                        // 向右
                        begin = downX+gap;
                        end = curX+gap;

                        // The shaft runs from begin to end at height downY-30dp. A 10dp filled dot
                        // marks the start, and a triangle whose tip is 10dp past end points right.
                        canvas.drawLine(
                                begin,
                                downY-lineSize,
                                end,
                                downY-lineSize,
                                paint);
                        RectF oval = new RectF(begin-CommonUtils.dpToPx(context,5), downY-lineSize-CommonUtils.dpToPx(context,5),
                                begin+CommonUtils.dpToPx(context,5), downY-lineSize+CommonUtils.dpToPx(context,5));
                        canvas.drawArc(oval, 0, 360, true, paint);

                        Path p = new Path();
                        p.moveTo(end, downY-lineSize-CommonUtils.dpToPx(context,6));
                        p.lineTo(end, downY-lineSize+CommonUtils.dpToPx(context,6));
                        p.lineTo(end+CommonUtils.dpToPx(context,10), downY-lineSize);
                        paint.setTextSize(CommonUtils.spToPx(context,16));
                        p.close();

                        canvas.drawPath(p, paint);

                        // The label shows the drag length converted to dp by CommonUtils.pxToDp,
                        // raised to at least 100. A 40dp drag shows 100, and a 250dp drag shows
                        // 250.
                        int miliSeconds = CommonUtils.pxToDp(context, dx);
                        if(miliSeconds<100)
                            miliSeconds = 100;
                        Rect rect = new Rect();
                        // Text size was already set to 16sp above, so these bounds match the size
                        // used when the text is drawn.
                        paint.getTextBounds(String.valueOf(miliSeconds), 0, String.valueOf(miliSeconds).length(), rect);

                        // A 100dp-wide, 50dp-tall box sitting just above the shaft and centred on
                        // begin. The label is centred horizontally on this box.
                        Rect clipRect = new Rect(
                                begin-CommonUtils.dpToPx(context,50),
                                downY-lineSize-CommonUtils.dpToPx(getContext(),50),
                                begin+CommonUtils.dpToPx(context,50),
                                downY-lineSize
                                );
                        // Standard vertical centring: the baseline is the box centre minus half of
                        // (fontMetrics.bottom + fontMetrics.top). Because top is negative, the
                        // text's visual middle lands on the box middle.
                        int baseLine = (clipRect.bottom + clipRect.top - paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top) / 2;

                        paint.setTextSize(CommonUtils.spToPx(context,16));
                        // The label is drawn as a 1dp white outline, switching from the
                        // translucent fill used for the arrow.
                        paint.setColor(0xffffffff);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(CommonUtils.dpToPx(getContext(),1));
                        canvas.drawText(String.valueOf(miliSeconds), clipRect.centerX()-rect.width()/2, baseLine, paint);

                    }else{
                        // 向左

                        begin = downX + gap;
                        // Same layout as the rightward case; only the arrow head differs, pointing
                        // left.
                        end = curX + gap;

                        canvas.drawLine(begin, downY-lineSize, end,
                                downY-lineSize, paint);

                        RectF oval = new RectF(begin-CommonUtils.dpToPx(context,5), downY-lineSize-CommonUtils.dpToPx(context,5),
                                begin+CommonUtils.dpToPx(context,5), downY-lineSize+CommonUtils.dpToPx(context,5));
                        canvas.drawArc(oval, 0, 360, true, paint);

                        Path p = new Path();
                        p.moveTo(end, downY-lineSize-CommonUtils.dpToPx(context,6));
                        p.lineTo(end, downY-lineSize+CommonUtils.dpToPx(context,6));
                        // The tip sits 10dp to the left of end, so the triangle faces the leftward
                        // drag.
                        p.lineTo(end-CommonUtils.dpToPx(context,10), downY-lineSize);
                        paint.setTextSize(CommonUtils.spToPx(context,16));
                        p.close();

                        canvas.drawPath(p, paint);


                        int miliSeconds = CommonUtils.pxToDp(context, dx);
                        if(miliSeconds<100)
                            miliSeconds = 100;
                        Rect rect = new Rect();
                        paint.getTextBounds(String.valueOf(miliSeconds), 0, String.valueOf(miliSeconds).length(), rect);
                        Rect clipRect = new Rect(
                                begin-CommonUtils.dpToPx(context,50),
                                downY-lineSize-CommonUtils.dpToPx(getContext(),50),
                                begin+CommonUtils.dpToPx(context,50),
                                downY-lineSize
                                );
                        int baseLine = (clipRect.bottom + clipRect.top - paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top) / 2;

                        paint.setTextSize(CommonUtils.spToPx(context,16));
                        paint.setColor(0xffffffff);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(CommonUtils.dpToPx(getContext(),1));
                        canvas.drawText(String.valueOf(miliSeconds), clipRect.centerX()-rect.width()/2, baseLine, paint);
                    }

                }else{
                    // 垂直驻点
                    int begin = 0;
                    int end = 0;
                    if(curY > downY){
                        // 向下
                        begin = downY+gap;
                        end = curY+gap;

                        // The vertical shaft runs at x = downX-30dp from begin to end. The dot
                        // marks the start and the triangle's tip points down 10dp past end.
                        canvas.drawLine(downX-lineSize, begin,
                                downX-lineSize, end, paint);

                        RectF oval = new RectF(downX-lineSize-CommonUtils.dpToPx(context,5), begin-CommonUtils.dpToPx(context,5),
                                downX-lineSize+CommonUtils.dpToPx(context,5), begin+CommonUtils.dpToPx(context,5));
                        canvas.drawArc(oval, 0, 360, true, paint);

                        Path p = new Path();
                        p.moveTo(downX-lineSize-CommonUtils.dpToPx(context,6), end);
                        p.lineTo(downX-lineSize+CommonUtils.dpToPx(context,6), end);
                        p.lineTo(downX-lineSize, end+CommonUtils.dpToPx(context,10));
                        paint.setTextSize(CommonUtils.spToPx(context,16));
                        p.close();

                        canvas.drawPath(p, paint);

                        int miliSeconds = CommonUtils.pxToDp(context, dy);
                        if(miliSeconds<100)
                            miliSeconds = 100;
                        Rect rect = new Rect();
                        paint.getTextBounds(String.valueOf(miliSeconds), 0, String.valueOf(miliSeconds).length(), rect);
                        // For vertical drags, the label box is 50dp wide, sits to the left of the
                        // shaft and spans 50dp above and below begin.
                        Rect clipRect = new Rect(
                                downX-lineSize-CommonUtils.dpToPx(context,50),
                                begin-CommonUtils.dpToPx(getContext(),50),
                                downX-lineSize,
                                begin+CommonUtils.dpToPx(context,50)
                                );
                        int baseLine = (clipRect.bottom + clipRect.top - paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top) / 2;

                        paint.setTextSize(CommonUtils.spToPx(context,16));
                        paint.setColor(0xffffffff);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(CommonUtils.dpToPx(getContext(),1));
                        canvas.drawText(String.valueOf(miliSeconds), clipRect.centerX()-rect.width()/2, baseLine, paint);
                    }else{
                        // 向上
                        begin = downY+gap;
                        end = curY+gap;

                        // Same as the downward case, except the triangle's tip sits 10dp above
                        // end.
                        canvas.drawLine(downX-lineSize, begin, downX-lineSize,
                                end, paint);

                        RectF oval = new RectF(downX-lineSize-CommonUtils.dpToPx(context,5), begin-CommonUtils.dpToPx(context,5),
                                downX-lineSize+CommonUtils.dpToPx(context,5), begin+CommonUtils.dpToPx(context,5));
                        canvas.drawArc(oval, 0, 360, true, paint);

                        Path p = new Path();
                        p.moveTo(downX-lineSize-CommonUtils.dpToPx(context,6), end);
                        p.lineTo(downX-lineSize+CommonUtils.dpToPx(context,6), end);
                        p.lineTo(downX-lineSize, end-CommonUtils.dpToPx(context,10));
                        paint.setTextSize(CommonUtils.spToPx(context,16));
                        p.close();

                        canvas.drawPath(p, paint);

                        int miliSeconds = CommonUtils.pxToDp(context, dy);
                        if(miliSeconds<100)
                            miliSeconds = 100;
                        Rect rect = new Rect();
                        paint.getTextBounds(String.valueOf(miliSeconds), 0, String.valueOf(miliSeconds).length(), rect);
                        Rect clipRect = new Rect(
                                downX-lineSize-CommonUtils.dpToPx(context,50),
                                begin-CommonUtils.dpToPx(getContext(),50),
                                downX-lineSize,
                                begin+CommonUtils.dpToPx(context,50)
                                );
                        int baseLine = (clipRect.bottom + clipRect.top - paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top) / 2;

                        paint.setTextSize(CommonUtils.spToPx(context,16));
                        paint.setColor(0xffffffff);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(CommonUtils.dpToPx(getContext(),1));
                        canvas.drawText(String.valueOf(miliSeconds), clipRect.centerX()-rect.width()/2, baseLine, paint);
                    }
                }
            }
        }
    }

    /**
     * Repainted through invalidate() from onTouchEvent whenever the drag state changes.
     */
    SelectionOverlay selectionOverlay;

    /**
     * 是否使用32:9比例
     */
    boolean scale32Mode = false;

    /**
     * Applies immediately through updateLayout, which also throws away any current zoom and pan.
     */
    public void setScale32Mode(boolean scale32Mode){
        this.scale32Mode = scale32Mode;
        updateLayout();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gates run in order: the gesture detector, then zoomEnabled, then the mode check. Only
        // mode 0, or a fullscreen channel in the other modes, reaches the drag, pinch and pan
        // logic.
        int pointerCount = event.getPointerCount();
        if(gestureDetector.onTouchEvent(event))return super.onTouchEvent(event);

        if(!this.zoomEnabled) return super.onTouchEvent(event);

        if(renderMode != 0 && fullScreenIndex == -1) return super.onTouchEvent(event); // 只有模式0或全屏时才处理缩放拖动

        int action = event.getActionMasked();

        switch(action){
            // A move is handled in one of three exclusive ways: as part of a drag, as a two-finger
            // pinch, or as a one-finger pan while zoomed.
            case MotionEvent.ACTION_MOVE:{
                // Marks the drag as moved once either axis passes 20dp (converted to px), and from
                // then on repaints the arrow on every move. Returning true keeps the gesture here.
                if(dragging)
                {
                    curX = (int) event.getX();
                    curY = (int) event.getY();
                    if(!dragMoved){
                        int dx = Math.abs(curX - downX);
                        int dy = Math.abs(curY - downY);
                        if(dx>CommonUtils.dpToPx(context,dragThreshold) ||
                                dy>CommonUtils.dpToPx(context,dragThreshold))
                            dragMoved = true;
                    }
                    if(dragMoved)
                        selectionOverlay.invalidate();
                    return true;
                }
                if(scaling && pointerCount == 2){
                    // Finger distance in px. Flipping y only changes the sign of the y difference,
                    // so the span is the same as in view coordinates.
                    float downSpan = (float) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) + (toGlY(event,0) - toGlY(event,1)) * (toGlY(event,0) - toGlY(event,1)));
                    // Zooms in once the span has grown by more than 10px since lastSpan and the
                    // width is still within 3x fit. Each qualifying move adds one step.
                    if(downSpan - lastSpan > 10 && curWidth <= fitWidth*maxZoom){
                        // 放大
                        float xMoved0 = (float) Math.sqrt((event.getX(0) - touchX0) * (event.getX(0) - touchX0) + (toGlY(event,0) - touchY0) * (toGlY(event,0) - touchY0));
                        float xMoved1 = (float) Math.sqrt((event.getX(1) - touchX1) * (event.getX(1) - touchX1) + (toGlY(event,1) - touchY1) * (toGlY(event,1) - touchY1));
                        // Each step adds 4% of the base size, capped at 3x. With fullWidth 1080,
                        // the widths run 1123 (1080+43.2 truncated), 1166, and so on, up to 3240.
                        int newWidth = (int) (curWidth + fullWidth*zoomStep),
                                newHeight = (int) (curHeight + fullHeight*zoomStep);
                        if(newWidth > fullWidth*maxZoom)
                            newWidth = (int) (fullWidth*maxZoom);
                        if(newHeight > fullHeight*maxZoom)
                            newHeight = (int) (fullHeight*maxZoom);
                        // Only the width ratio is used, and it is applied to both axes so the
                        // aspect ratio is preserved.
                        float sx = ((float)newWidth / curWidth);


                        if(xMoved0>5 && xMoved1<5){

                            // Only finger 0 moved, so finger 1 is the pivot and the content under
                            // it stays put. Pre-translating by the pan and then scaling about the
                            // pivot gives the new translation, pivot + sx*(pan - pivot). Example:
                            // pan 0, pivot x 540 and sx 1.0398 give -21.5, stored as -21.
                            Matrix m = new Matrix();
                            m.preTranslate(panX, panY);
                            m.postScale(sx, sx, event.getX(1), toGlY(event,1));
                            float[] xvalues = new float[9];
                            m.getValues(xvalues);

                            float transX = xvalues[2];
                            float transY = xvalues[5];
                            panX = (int) transX;
                            panY = (int) transY;
                            // clampPan is given the new size, so the bounds match what is about to
                            // be shown. curWidth and curHeight are updated only after the viewport
                            // call.
                            clampPan(newWidth,newHeight);

                            JNat.getInstance().glViewport(panX, panY, newWidth, newHeight, renderIndex);
                            curWidth = newWidth;
                            curHeight = newHeight;
                            // Only the moving finger's baseline advances; the pivot finger keeps
                            // its old baseline.
                            touchX0 = event.getX(0);
                            touchY0 = toGlY(event,0);
                        }else if(xMoved0<5 && xMoved1>5){
                            // 第二个点移动
                            Matrix m = new Matrix();
                            m.preTranslate(panX, panY);
                            m.postScale(sx, sx, event.getX(0), toGlY(event,0));
                            float[] xvalues = new float[9];
                            m.getValues(xvalues);

                            float transX = xvalues[2];
                            float transY = xvalues[5];
                            panX = (int) transX;
                            panY = (int) transY;
                            clampPan(newWidth,newHeight);

                            JNat.getInstance().glViewport(panX, panY, newWidth, newHeight, renderIndex);
                            curWidth = newWidth;
                            curHeight = newHeight;
                            touchX1 = event.getX(1);
                            touchY1 = toGlY(event,1);
                        }else if(xMoved0>5 && xMoved1>5){

                            Matrix m = new Matrix();
                            m.preTranslate(panX, panY);

                            // The pivot is the smaller coordinate plus the absolute difference,
                            // which equals the larger of the two. For example, x values 300 and
                            // 700 give 300+400 = 700.
                            int xD = (int) (event.getX(1) - event.getX(0));
                            int yD  = toGlY(event,1) - toGlY(event,0);

                            xD = xD < 0 ? -xD : xD;
                            yD = yD < 0 ? -yD : yD;

                            m.postScale(sx, sx,
                                    (int)(Math.min(event.getX(0),event.getX(1)) + xD),
                                    Math.min(toGlY(event,0),toGlY(event,1)) + yD
                                );
                            float[] xvalues = new float[9];
                            m.getValues(xvalues);

                            float transX = xvalues[2];
                            float transY = xvalues[5];
                            panX = (int) transX;
                            panY = (int) transY;
                            clampPan(newWidth,newHeight);

                            JNat.getInstance().glViewport(panX, panY, newWidth, newHeight, renderIndex);
                            curWidth = newWidth;
                            curHeight = newHeight;
                            touchX0 = event.getX(0);
                            touchY0 = toGlY(event,0);
                            touchX1 = event.getX(1);
                            touchY1 = toGlY(event,1);
                        }
                        // Advanced even when no branch ran, for example when neither finger moved
                        // more than 5px. Every step therefore needs a further 10px change in span.
                        lastSpan = downSpan;

                    }else if(lastSpan - downSpan > 10 && curWidth >= fitWidth){

                        // 缩小
                        float xMoved0 = (float) Math.sqrt((event.getX(0) - touchX0) * (event.getX(0) - touchX0) + (toGlY(event,0) - touchY0) * (toGlY(event,0) - touchY0));
                        float xMoved1 = (float) Math.sqrt((event.getX(1) - touchX1) * (event.getX(1) - touchX1) + (toGlY(event,1) - touchY1) * (toGlY(event,1) - touchY1));
                        // Zooms out in steps of 4% of the base size, never below it. For example,
                        // 1123 gives 1080 (1123-43.2, floored at fullWidth).
                        int newWidth = (int) (curWidth - fullWidth*zoomStep),
                                newHeight = (int) (curHeight - fullHeight*zoomStep);
                            if(newWidth < fullWidth)
                                newWidth = fullWidth;
                            if(newHeight < fullHeight)
                                newHeight = fullHeight;
                        float sx = ((float)newWidth / curWidth);
                        if(xMoved0>5 && xMoved1<5){
                            Matrix m = new Matrix();
                            m.preTranslate(panX, panY);
                            m.postScale(sx, sx, event.getX(1), toGlY(event,1));
                            float[] xvalues = new float[9];
                            m.getValues(xvalues);

                            float transX = xvalues[2];
                            float transY = xvalues[5];
                            panX = (int) transX;
                            panY = (int) transY;

                            // Runs the same pivot through a scale from the origin at maxZoom,
                            // recording where the content would sit fully zoomed. With pivot x 540
                            // and maxZoom 3, offsetX is 540*(1-3) = -1080, which clampOffset then
                            // keeps within [fitWidth - 3*width, 0].
                            m.reset();

                            m.preTranslate(0,0);
                            m.postScale(maxZoom, maxZoom, event.getX(1), toGlY(event,1));
                            m.getValues(xvalues);
                            offsetX = (int) xvalues[2];
                            offsetY = (int) xvalues[5];
                            clampPan(newWidth, newHeight);
                            clampOffset((int)(fullWidth*maxZoom), (int)(fullHeight*maxZoom));

                            JNat.getInstance().glViewport(panX, panY, newWidth, newHeight, renderIndex);
                            curWidth = newWidth;
                            curHeight = newHeight;
                            touchX0 = event.getX(0);
                            touchY0 = toGlY(event,0);
                        }else if(xMoved0<5 && xMoved1>5){
                            Matrix m = new Matrix();
                            m.preTranslate(panX, panY);
                            m.postScale(sx, sx, event.getX(0), toGlY(event,0));
                            float[] xvalues = new float[9];
                            m.getValues(xvalues);

                            float transX = xvalues[2];
                            float transY = xvalues[5];
                            panX = (int) transX;
                            panY = (int) transY;

                            m.reset();
                            m.preTranslate(0,0);
                            // Same maxZoom projection as above, this time around finger 0 as the
                            // pivot.
                            m.postScale(maxZoom, maxZoom, event.getX(0), toGlY(event,0));
                            m.getValues(xvalues);
                            offsetX = (int) xvalues[2];
                            offsetY = (int) xvalues[5];
                            clampPan(newWidth, newHeight);
                            clampOffset((int)(fitWidth*maxZoom), (int)(fitHeight*maxZoom));

                            JNat.getInstance().glViewport(panX, panY, newWidth, newHeight, renderIndex);
                            curWidth = newWidth;
                            curHeight = newHeight;
                            touchX1 = event.getX(1);
                            touchY1 = toGlY(event,1);
                        }else if(xMoved0>5 && xMoved1>5){
                            Matrix m = new Matrix();
                            m.preTranslate(panX, panY);

                            int xD = (int) (event.getX(1) - event.getX(0));
                            int yD  = toGlY(event,1) - toGlY(event,0);

                            xD = xD < 0 ? -xD : xD;
                            yD = yD < 0 ? -yD : yD;

                            // Again the larger of the two finger coordinates on each axis. The
                            // same point drives both the visible zoom and the maxZoom offset.
                            int x = (int)(Math.min(event.getX(0),event.getX(1)) + xD);
                            int y = Math.min(toGlY(event,0),toGlY(event,1)) + yD;
                            m.postScale(sx, sx, x, y);
                            float[] xvalues = new float[9];
                            m.getValues(xvalues);

                            float transX = xvalues[2];
                            float transY = xvalues[5];
                            panX = (int) transX;
                            panY = (int) transY;

                            m.reset();
                            m.preTranslate(0,0);
                            m.postScale(maxZoom, maxZoom, x, y);
                            m.getValues(xvalues);
                            offsetX = (int) xvalues[2];
                            offsetY = (int) xvalues[5];
                            clampPan(newWidth, newHeight);
                            clampOffset((int)(fitWidth*maxZoom), (int)(fitHeight*maxZoom));

                            JNat.getInstance().glViewport(panX, panY, newWidth, newHeight, renderIndex);
                            curWidth = newWidth;
                            curHeight = newHeight;
                            touchX0 = event.getX(0);
                            touchY0 = toGlY(event,0);
                            touchX1 = event.getX(1);
                            touchY1 = toGlY(event,1);
                        }


                        lastSpan = downSpan;
                    }
                    // Every two-finger move is consumed here, whether or not it crossed the 10px
                    // threshold.
                    return true;
                }
                if(!scaling){
                    // Panning needs content wider than the view. At fit size the move falls
                    // through to super.
                    if(curWidth<= fitWidth)
                        break;
                    int xDistance = (int) (event.getX(0) - touchX0); // X轴移动
                    int yDistance = (int) (toGlY(event,0) - touchY0); // Y轴移动

                    // Each axis moves only after more than 5px have built up since its baseline,
                    // and only that axis is re-baselined. Moves of 3px and then 4px pan 7px on the
                    // second event.
                    if (xDistance > 5 || xDistance < -5) { // 偏移量必须大于5像素

                        panX += xDistance;
                        touchX0 = event.getX(0);
                    }
                    // In GL y, moving the finger up increases yDistance and therefore panY, so the
                    // content follows the finger.
                    if (yDistance > 5 || yDistance < -5) { // 偏移量必须大于5像素

                        panY += yDistance;
                        touchY0 = toGlY(event,0);
                    }
                    // Bounds are applied before the viewport call, so out-of-range pans are never
                    // sent to the native renderer.
                    clampPan(curWidth,curHeight);

                    JNat.getInstance().glViewport(panX, panY, curWidth, curHeight, renderIndex);

                    return true;
                }

                break;
            }
            case MotionEvent.ACTION_UP:{
                // A finished drag is reported once on lift. The distance is the dominant axis in
                // dp, and the channel is chosen the same way as for taps: 0 in mode 0,
                // fullScreenIndex otherwise.
                if(dragging && dragMoved && dragEnabled){
                    int dx = Math.abs(curX - downX);
                    int dy = Math.abs(curY - downY);

                    int lineSize = CommonUtils.dpToPx(context,30);
                    int gap = CommonUtils.dpToPx(context, 10);

                    // 方向.0,上;1:下;2:左;3:右
                    int direction;
                    int distance;
                    if(dx >= dy){
                        distance = dx;
                        if(curX > downX){
                            Log.e("JVideoView", "drag:3 distance:"+CommonUtils.pxToDp(context, dx));
                            direction = 3;
                        }else{
                            Log.e("JVideoView", "drag:2 distance:"+CommonUtils.pxToDp(context, dx));
                            direction = 2;
                        }
                    }else{
                        distance = dy;
                        if(curY > downY){
                            Log.e("JVideoView", "drag:1 distance:"+CommonUtils.pxToDp(context, dy));
                            direction = 1;
                        }else{
                            Log.e("JVideoView", "drag:0 distance:"+CommonUtils.pxToDp(context, dy));
                            direction = 0;
                        }
                    }
                    if(listener != null){
                        if(renderMode == 0){
                            listener.onVideoViewFling(this, 0, direction, CommonUtils.pxToDp(context, distance));
                        }else{
                            listener.onVideoViewFling(this, fullScreenIndex, direction, CommonUtils.pxToDp(context, distance));
                        }
                    }
                }
                // The drag ends on every lift, and the overlay is repainted so the arrow
                // disappears.
                dragging = false;
                selectionOverlay.invalidate();
                // ACTION_UP always reports the last remaining pointer, so this ends any pinch,
                // re-clamps and re-pushes the viewport.
                if(event.getPointerCount() == 1){
                    scaling = false;
                    clampPan(curWidth,curHeight);
                    JNat.getInstance().glViewport(panX, panY, curWidth, curHeight, renderIndex);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:{
                // Lifting one of several fingers cancels any drag without reporting it.
                dragging = false;
                dragMoved = false;
                selectionOverlay.invalidate();
                // When two fingers become one, the pinch ends and the pan baseline moves to the
                // remaining finger. Without that, the next move would measure from the lifted
                // finger and jump. keep is the other pointer's index: lifting index 0 keeps index
                // 1.
                if(event.getPointerCount() == 2){
                    scaling = false;
                    int keep = event.getActionIndex() == 0 ? 1 : 0;
                    touchX0 = event.getX(keep);
                    touchY0 = toGlY(event,keep);
                    clampPan(curWidth,curHeight);
                    JNat.getInstance().glViewport(panX, panY, curWidth, curHeight, renderIndex);
                }
                break;
            }
            case MotionEvent.ACTION_DOWN:{
                if(event.getPointerCount() == 1){
                    // Sets the pan baseline in GL coordinates. A drag starts only at exactly fit
                    // width, so a zoomed view pans instead.
                    touchX0 = event.getX(0);
                    touchY0 = toGlY(event,0);
                    if(curWidth == fitWidth){
                        dragging = true;
                        dragMoved = false;
                        // The drag start and current points use view coordinates, matching what
                        // SelectionOverlay draws in.
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        curX = (int) event.getX();
                        curY = (int) event.getY();
                        selectionOverlay.invalidate();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:{
                // A second finger cancels any drag, and exactly two fingers start a pinch with the
                // current span as its reference. With a third finger, scaling stays set, but moves
                // skip both the pinch and the pan until the count is back to two.
                dragging = false;
                dragMoved = false;
                selectionOverlay.invalidate();
                if(event.getPointerCount() == 2){
                    float downSpan = (float) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) + (toGlY(event,0) - toGlY(event,1)) * (toGlY(event,0) - toGlY(event,1)));
                    lastSpan = downSpan;
                    touchX0 = event.getX(0);
                    touchY0 = toGlY(event,0);
                    touchX1 = event.getX(1);
                    touchY1 = toGlY(event,1);
                    scaling = true;
                    // The pinch start is consumed so later moves in the gesture come back to this
                    // view.
                    return true;
                }

                break;
            }
        }
        // Anything not consumed above falls through to the standard handling. Because the view is
        // clickable, that returns true and the gesture keeps coming here.
        return super.onTouchEvent(event);
    }

    public void setChannelPage(int channelPage){
        // Forwards the page to the native renderer for this renderIndex. setRenderMode resets it
        // to page 0.
        JNat.getInstance().glChannelPage(channelPage,renderIndex);
    }

    public void setDragEnable(boolean enable){
        // Has effect only when a drag can start, which means zoomEnabled is true, the view is not
        // zoomed, and mode 0 or fullscreen is active.
        this.dragEnabled = enable;
    }

    /**
     * -1 means the grid, or the single view in modes 0 and 5, is shown rather than one enlarged
     * channel.
     */
    int fullScreenIndex = -1;

    /**
     * 设置当前哪个是全屏的
     * @param index
     */
    public void setFullScreenIndex(int index){
        // The grid is hidden first whenever a channel goes fullscreen or the mode has no grid. The
        // layout is then reset, which drops any zoom, and the native side is told. The grid
        // returns only when leaving fullscreen in modes other than 0 and 5.
        if(index != -1 || renderMode == 0 || renderMode == 5){
            gridOverlay.setVisibility(View.GONE);
        }


        updateLayout();
        JNat.getInstance().glFullScreen(index,renderIndex);
        // Stored after the native call, so fullScreenIndex still holds the old value while
        // glFullScreen runs.
        this.fullScreenIndex = index;

        if(index == -1 && renderMode != 0 && renderMode != 5){
            gridOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GLSurfaceView calls these methods on its own render thread, not on the main thread.
     */
    private GLSurfaceView.Renderer renderer = new GLSurfaceView.Renderer() {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            Log.e("qq", "glInit");
            // Passes the view's current size and renderIndex to the native init.
            JNat.getInstance().glInit(getWidth(), getHeight(),renderIndex);

        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Recomputes the same sizes as updateLayout, using the surface size. It places the
            // viewport directly and does not assign panX or panY. A 1080x1000 surface in 32:9 mode
            // gets a viewport of (0, 348, 1080, 303).
            Log.e("JVideoView", "onSurfaceChanged");
            if(scale32Mode){
                curWidth = width;
                curHeight = width*9 / 32;

                fitWidth = width ;
                fitHeight = height;
                fullWidth = width;
                fullHeight = width *9 / 32;
                JNat.getInstance().glViewport((width-curWidth)/2, (height-curHeight)/2, curWidth, curHeight, renderIndex);
            }else{
                curWidth = width;
                curHeight = height;

                fitWidth = width ;
                fitHeight = height;
                fullWidth = width;
                fullHeight = height;

                JNat.getInstance().glViewport(0, 0, width, height,renderIndex);
            }

        }

        @Override
        public void onDrawFrame(GL10 gl) {
            try {
                // A fresh 2048-byte buffer is handed to glRender each frame and then read back.
                // Byte 0 is the high byte and byte 1 the low byte of the text length; the low byte
                // is masked because Java bytes are signed. For example, bytes 0x01 and 0xC8 give
                // 256 | 200 = 456.
                byte[] buffer = new byte[2048];
                JNat.getInstance().glRender(buffer,renderIndex);
                int lengthHigh = buffer[0];
                int lengthLow = buffer[1];
                lengthHigh = lengthHigh << 8;
                int length = lengthHigh | (lengthLow & 0x00FF);

                // The text starts at byte 2 and is decoded as UTF-8.
                String dataString = new String(buffer, 2, length,"utf-8");
                // Records are separated by '|' and fields by '_'. Record i describes channel slot
                // i as device_width_height_visitors_pts, so dev_1280_720_2_5000 means 1280x720, 2
                // visitors, pts 5000.
                String[] sl = dataString.split("\\|");
                // Held for the whole parse, because setRenderMode resets the same ChannelInfo
                // slots and both maps from another thread.
                synchronized (channelInfos) {
                for(int i=0;i<sl.length;i++){
                    String[] tv = sl[i].split("_");
                    final String device = tv[0];
                    int w = 0;
                    int h = 0;
                    int visitorNumber = 0;
                    long pts = 0;
                    // A failed field stops parsing for that record. Fields parsed before it keep
                    // their values and the rest stay 0: dev_1280_720 yields size 1280x720 with 0
                    // visitors and pts 0.
                    try {
                        w = Integer.parseInt(tv[1]);
                        h = Integer.parseInt(tv[2]);
                        visitorNumber = Integer.parseInt(tv[3]);
                        pts = Long.parseLong(tv[4]);
                    }catch(Exception e){
                        Log.e("JVideoView","warn JVideoView parse video info data");
                    }


                    ChannelInfo channelInfo = (ChannelInfo) channelInfos.get(i);

                    // A positive size with a device name counts as a live stream. A zero size is
                    // handled below, and any other combination, such as an empty device, changes
                    // nothing.
                    if(w>0 && h>0 && !"".equals(device)){

                        channelInfo.deviceName = device;
                        // Fires only when the size differs from the slot's last value. The
                        // callback runs later on the main looper, so the values are copied into
                        // finals first.
                        if(channelInfo.videoWidth != w || channelInfo.videoHeight != h){
                            channelInfo.videoWidth = w;
                            channelInfo.videoHeight = h;

                            Log.i("JVideoView", "device:"+device+" channelID:"+i+" video size change:"+w+" "+h);
                            if(listener != null){
                                final int index = i;
                                final int videoWidth = w, videoHeight = h;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onVideoViewSizeChange(JVideoView.this, device, index, videoWidth, videoHeight);
                                    }
                                });
                            }
                        }

                        // Keyed by device id, not by slot, so the same device in two slots shares
                        // one entry and one notification.
                        Integer visitor = (Integer) visitorNumbers.get(device);
                        if(visitor == null || visitor.intValue() != visitorNumber){
                            visitorNumbers.put(device, visitorNumber);

                            Log.i("JVideoView", "device:"+device+" video visitor number change:"+visitorNumber);
                            if(listener != null){
                                final int vn = visitorNumber;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onVideoViewVisitorNumberChange(JVideoView.this, device, vn);
                                    }
                                });
                            }
                        }

                        Long vpts = (Long) videoPts.get(device);
                        // Because the map holds the last pts, the callback fires on every frame
                        // whose pts differs. It reports neither device nor channel.
                        if(vpts == null || vpts.longValue() != pts){
                            videoPts.put(device, pts);


                            if(listener != null){
                                final long framePts = pts;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onVideoPts(JVideoView.this, framePts);
                                    }
                                });
                            }
                        }

                    }else if(w==0 && h==0 && !"".equals(device)){
                        // A 0x0 size with a device name clears the slot's size and forgets the
                        // device in both maps. The next time that device reports, its visitor and
                        // pts callbacks fire again.
                        channelInfo.videoWidth = w;
                        channelInfo.videoHeight = h;

                        // 清除意味着设备视频渲染已经结束。所以清除访客数量映射和pts映射
                        if(visitorNumbers.containsKey(device)){
                            visitorNumbers.remove(device);
                        }
                        if(videoPts.containsKey(device)){
                            videoPts.remove(device);
                        }
                    }
                }
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java runtime must support, so this catch exists only to
                // satisfy the checked exception.
                e.printStackTrace();
            }

        }
    };

    /**
     * Code-created constructor. It configures the GL view, adds the children in stacking order and
     * applies mode 0. setRenderMode(0) runs before the 16 ChannelInfo slots exist, so its reset
     * loop finds nothing, and its updateLayout pushes a 0x0 viewport until the surface reports a
     * size.
     */
    public JVideoView(Context context) {
        super(context);
        setClickable(true);

        this.setWillNotDraw(false);

        this.context = context;
        glView = new VideoGLView(context);
        // GLSurfaceView requires the client version to be set before setRenderer.
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(renderer);
        // Puts the GL surface above other media surfaces in the window. The XML constructor below
        // omits this call.
        glView.setZOrderMediaOverlay(true);

        gestureDetector = new GestureDetector(gestureListener);

        addView(glView);

        gridOverlay = new GridOverlay(context);
        addView(gridOverlay);
        gridOverlay.setVisibility(View.GONE);

        gridOverlay.setClickable(true);

        selectionOverlay = new SelectionOverlay(context);
        addView(selectionOverlay);
        setRenderMode(0);

        // Sixteen slots cover the largest grid (4x4) and the 16-entry identity mapping in
        // setRenderMode.
        for(int i = 0;i<16;i++){
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfos.add(channelInfo);
        }
    }

    /**
     * Layout-inflation constructor. It follows the same sequence as the code constructor, except
     * that it skips setZOrderMediaOverlay.
     */
    public JVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);

        this.setWillNotDraw(false);

        this.context = context;
        glView = new VideoGLView(context);
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(renderer);

        gestureDetector = new GestureDetector(gestureListener);

        addView(glView);

        gridOverlay = new GridOverlay(context);
        addView(gridOverlay);
        gridOverlay.setVisibility(View.GONE);

        gridOverlay.setClickable(true);

        selectionOverlay = new SelectionOverlay(context);
        addView(selectionOverlay);

        setRenderMode(0);

        for(int i = 0;i<16;i++){
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfos.add(channelInfo);
        }
    }

    /**
     * Size, visitor and pts callbacks are posted to the main looper from the render thread. Tap
     * and drag callbacks are invoked directly from touch handling.
     */
    public void setJVideoViewListener(VideoViewListener listener) {
        this.listener = listener;
    }

    public interface VideoViewListener{
        /**
         * 当视频尺寸发生改变时
         * @param jVideoView 当前控件
         * @param deviceName 设备id
         * @param channel 所在通道
         * @param width 宽度
         * @param height 高度
         */
        public void onVideoViewSizeChange(JVideoView jVideoView, String deviceName,int channel,int width,int height);
        /**
         * Posted on the main thread only when a device's visitor count changes; it is cleared when
         * that device reports a 0x0 size.
         */
        public void onVideoViewVisitorNumberChange(
                JVideoView jVideoView, String deviceName, int visitorNumber);
        /**
         * Posted whenever a device's pts differs from its last value, which can be on every
         * rendered frame.
         */
        public void onVideoPts(
                JVideoView jVideoView, long pts);
        /**
         * Channel is a grid cell's index, or 0 in mode 0, or fullScreenIndex otherwise.
         */
        public void onVideoViewDoubleTap(JVideoView jVideoView, int channel);
        /**
         *
         * @param direction 方向.0,上;1:下;2:左;3:右
         * @param distance
         */
        public void onVideoViewFling(JVideoView jVideoView, int channel, int direction, int distance);
        /**
         * Delivered after the double-tap timeout expires, never for the taps of a double tap.
         */
        public void onVideoViewSingleTap(JVideoView jVideoView, int channel);
    }

    /**
     * Only re-applies the viewport to the new index through updateLayout. glInit still comes from
     * onSurfaceCreated with whatever index is current at that time.
     */
    public void setRenderIndex(int index){
        this.renderIndex = index;

        updateLayout();
    }

    public void setRenderMode(int renderMode){
        // Resets every slot and both maps under the same lock onDrawFrame holds, so no stale size
        // or count carries over into the new mode.
        synchronized (channelInfos) {
        for(Object channel : channelInfos){
            ChannelInfo channelInfo = (ChannelInfo) channel;
            channelInfo.deviceName = "";
            channelInfo.videoWidth = 0;
            channelInfo.videoHeight = 0;
        }

        visitorNumbers.clear();
        videoPts.clear();
        }
        // Set before updateLayout and the grid calls, because GridOverlay reads this field in
        // measure, layout and draw.
        this.renderMode = renderMode;

        // 更新一次布局
        updateLayout();

        // Maps channel i to window i for all 16 channels, undoing any earlier setChannelMapping.
        for(int i = 0;i<16;i++){
            JNat.getInstance().glSetScreenChannelMap(i, i);
        }
        JNat.getInstance().glRenderMode(renderMode,renderIndex);

        // Leaves fullscreen and shows or hides the grid according to the new mode. Cells are
        // rebuilt last so their count follows the new mode.
        setFullScreenIndex(-1);
        setChannelPage(0);
        gridOverlay.rebuildCells(context);
    }

    public void setZoomEnable(boolean enable) {
        // Takes effect on the next touch event; a pinch or pan already in progress stops at its
        // next move.
        this.zoomEnabled = enable;
    }
}
