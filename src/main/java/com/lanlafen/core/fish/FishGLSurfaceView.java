package com.lanlafen.core.fish;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The GL surface a JFishVideoView puts its FishRenderer on.
 */
public class FishGLSurfaceView extends GLSurfaceView {

    public FishGLSurfaceView(Context context) {
        super(context);
    }

    public FishGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
