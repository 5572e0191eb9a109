package com.lanlafen.core.fish;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of a JFishVideoView's surface. No frame source is connected to it in the app, so it
 * keeps the viewport at the view's size and clears each frame to black.
 */
public class FishRenderer implements GLSurfaceView.Renderer {

    private final Context context;
    private final FishGLSurfaceView glView;
    private final DisplayMetrics displayMetrics;
    private int width, height;

    public FishRenderer(Context context, FishGLSurfaceView glView, DisplayMetrics displayMetrics) {
        this.context = context;
        this.glView = glView;
        this.displayMetrics = displayMetrics;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
