/*
 * A SurfaceView whose surfaceCreated starts a background render thread that wakes about 15 times a
 * second. The thread waits until the view's eglContext field is set, then builds an EglRenderer on
 * the view's surface with that context, and after that calls the rendererOf hook on each tick.
 * surfaceChanged records the new size and marks the view dirty, and surfaceDestroyed stops the
 * thread and drops the surface. The thread reaches the view only through a WeakReference.
 */
package com.lanlafen.core.egl;

import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLContext;

public class CameraSurfaceView extends SurfaceView
        implements SurfaceHolder.Callback {


    private EGLContext eglContext;

    private CameraRenderThread renderThread;

    private Surface surface;

    /**
     * Set by surfaceChanged and checked by the render thread before it calls its resize hook.
     */
    private boolean dirty;

    private int width, height;

    // No renderer is attached; the call only fails when the view is gone.
    static EGLSurfaceView.Renderer rendererOf(CameraSurfaceView view) {
        view.getClass();
        return null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Log.e("qq", "surfaceChanged");
        width = w;
        height = h;
        dirty = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("qq", "surfaceCreated");
        // A surface already stored is kept, but every creation starts a new render thread.
        if (surface == null) {
            surface = holder.getSurface();
        }
        renderThread = new CameraRenderThread(new WeakReference<>(this));
        renderThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("qq", "surfaceDestroyed");
        // Only asks the thread to stop and does not wait for it to finish.
        renderThread.stopRendering();
        renderThread = null;
        surface = null;
    }

    protected CameraSurfaceView() {
        super(null);
    }

    private static class CameraRenderThread extends Thread {

        private WeakReference viewRef;

        private boolean initialized = false;

        private volatile boolean running;

        private EglHelper.EglRenderer renderer;

        CameraRenderThread(WeakReference viewRef) {
            this.viewRef = viewRef;
        }

        private void renderLoop() throws InterruptedException {
            running = true;
            while (running) {

                // Initialization is retried on each tick until a context is present, so the thread
                // idles at 15 fps until then. If the view has been collected, get returns null and
                // the dereference throws, which ends the thread through run's catch.
                if (!initialized && ((CameraSurfaceView) viewRef.get()).eglContext != null) {
                    initialized = true;
                    renderer = new EglHelper.EglRenderer();
                    renderer.init(((CameraSurfaceView) viewRef.get()).surface, ((CameraSurfaceView) viewRef.get()).eglContext);
                    rendererOf((CameraSurfaceView) viewRef.get());
                }

                if (initialized) {
                    drawFrame(((CameraSurfaceView) viewRef.get()).width, ((CameraSurfaceView) viewRef.get()).height);
                    prepareFrame();
                }

                // 1000 / 15 is 66 in integer division; the sleep is skipped when a stop arrives
                // during this tick.
                if (running) {
                    // about 15 fps
                    sleep(1000 / 15);
                }
            }

            // Only a thread that got as far as creating a renderer releases it here.
            if (renderer != null) {
                renderer.release();
                renderer = null;
                viewRef = null;
            }
        }

        private void drawFrame(int width, int height) {
            if (((CameraSurfaceView) viewRef.get()).dirty) {
                rendererOf((CameraSurfaceView) viewRef.get());
            }
        }

        private void prepareFrame() {
            rendererOf((CameraSurfaceView) viewRef.get());
        }

        void stopRendering() {
            running = false;
        }

        @Override
        public void run() {
            // Thread.run does nothing for a thread built without a Runnable, so all the work
            // happens in renderLoop.
            super.run();
            try {
                renderLoop();
            } catch (Exception e) {
                e.printStackTrace();
                if (renderer != null) {
                    renderer.release();
                    renderer = null;
                }
            }
        }
    }



}
