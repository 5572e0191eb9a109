/*
 * A SurfaceView whose surfaceCreated starts a render thread that builds an EGL renderer on the
 * view's surface, then ticks about 15 times a second and calls the rendererOf hook. getEglContext
 * hands out that renderer's context, or null before it exists or after the surface is destroyed.
 * surfaceChanged passes the new size to the thread and flags the change, and surfaceDestroyed asks
 * the thread to stop without waiting for it.
 */
package com.lanlafen.core.egl;

import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLContext;

public class EGLSurfaceView extends SurfaceView
        implements SurfaceHolder.Callback {



    private EGLRenderThread renderThread;

    private Surface surface;

    // No renderer is attached; the call only fails when the view is gone.
    static Renderer rendererOf(EGLSurfaceView view) {
        view.getClass();
        return null;
    }

    public EGLContext getEglContext() {
        // Null until the thread has stored its renderer, and null again once surfaceDestroyed has
        // dropped the thread.
        return renderThread != null ? renderThread.getEglContext2() : null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Relies on surfaceCreated having run first, as SurfaceHolder callbacks do, because
        // renderThread is created there.
        renderThread.width = w;
        renderThread.height = h;
        renderThread.sizeChanged = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("qq", "surfaceCreated");
        if (surface == null) {
            surface = holder.getSurface();
        }
        renderThread = new EGLRenderThread(new WeakReference<>(this));

        renderThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("qq", "surfaceDestroyed");
        renderThread.stopRendering();
        renderThread = null;
        surface = null;
    }

    public void setRender(Renderer renderer) {

    }

    protected EGLSurfaceView() {
        super(null);
    }

    public interface Renderer {

    }

    private static class EGLRenderThread extends Thread {

        private WeakReference viewRef;

        /**
         * volatile because getEglContext reads it on the caller's thread while the render thread
         * writes it.
         */
        private volatile EglHelper.EglRenderer renderer;

        private volatile boolean running;

        private boolean sizeChanged;

        private int width, height;

        EGLRenderThread(WeakReference viewRef) {
            this.viewRef = viewRef;
        }

        private void renderLoop() throws InterruptedException {
            running = true;
            EglHelper.EglRenderer eglRenderer = new EglHelper.EglRenderer();
            try {
                eglRenderer.init(((EGLSurfaceView) viewRef.get()).surface, null);
            } finally {
                // Stored in finally so that when init throws, run's catch can still release the
                // partly built renderer.
                renderer = eglRenderer;
            }

            rendererOf((EGLSurfaceView) viewRef.get());

            // Each tick calls the resize hook if the size has changed, then the per-frame hook.
            // rendererOf throws once the view has been collected, which ends the thread through
            // run's catch.
            while (running) {
                drawFrame(width, height);
                prepareFrame();
                if (running) {
                    // about 15 fps
                    sleep(1000 / 15);
                }
            }

            // On a normal stop the renderer is released and cleared, after which getEglContext
            // returns null.
            if (renderer != null) {
                renderer.release();
                renderer = null;
                viewRef = null;
            }
        }

        private void drawFrame(int width, int height) {
            if (sizeChanged) {
                rendererOf((EGLSurfaceView) viewRef.get());
            }
        }

        private void prepareFrame() {
            rendererOf((EGLSurfaceView) viewRef.get());
        }

        EGLContext getEglContext2() {
            return renderer != null ? renderer.getEglContext() : null;
        }

        void stopRendering() {
            running = false;
        }

        @Override
        public void run() {
            super.run();
            try {
                renderLoop();
            } catch (Exception e) {
                // Any exception, including a failed init, lands here, and the renderer is released
                // if one was stored.
                Log.e("EGLSurfaceView", "render thread stopped", e);
                if (renderer != null) {
                    renderer.release();
                    renderer = null;
                }
            }
        }
    }



}
