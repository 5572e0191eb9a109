/*
 * Hosts a single GL surface view, set up for OpenGL ES 2 and drawn by a FishRenderer built from
 * the context, that view and the display metrics. It sizes and places that child to cover this
 * view exactly.
 */
package com.lanlafen.core.fish;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

public class JFishVideoView extends ViewGroup {

    Context context = null;

    private FishRenderer renderer;
    private FishGLSurfaceView glView;

    public JFishVideoView(Context context, AttributeSet attr) {
        super(context, attr);

        this.context = context;

        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();

        //自定义继承自GLSurfaceView的自定义view
        glView = new FishGLSurfaceView(this.context);

        //设置渲染的版本
        // 设置OpenGl for Embedded System(OpenGL ES)的版本开发
        glView.setEGLContextClientVersion(2);

        // 设置Renderer
        renderer = new FishRenderer(this.context, glView, dm);
        // The client version is set before the renderer is attached, because GLSurfaceView rejects
        // a version change once setRenderer has run.
        glView.setRenderer(renderer);

        this.addView(glView);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        glView.layout(0, 0, glView.getMeasuredWidth(), glView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Re-measures the child with EXACTLY specs of this view's own measured size, so it cannot
        // shrink or overflow; onLayout then places it at the origin.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        glView.measure(width, height);
    }
}
