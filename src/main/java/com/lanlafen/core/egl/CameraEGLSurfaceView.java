/*
 * Subclass of EGLSurfaceView that adds no behavior: its destroy handler only delegates, and its
 * listener type and setter are empty.
 */
package com.lanlafen.core.egl;

import android.view.SurfaceHolder;

public class CameraEGLSurfaceView extends EGLSurfaceView {

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }

    public void setOnCameraEGLSurfaceViewListener(Listener listener) {

    }

    public interface Listener {

    }
}
