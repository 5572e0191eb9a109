/*
 * Wraps EGL10 set-up and tear-down for a render thread. init picks a config with 8-bit colour,
 * alpha, depth and stencil that can render OpenGL ES 2. It then creates an ES 2 context, shared
 * with another context if one is given, and a window surface over the Surface, and makes both
 * current. Each failing step throws a RuntimeException. swapBuffers shows the drawn frame, and
 * release undoes init and resets every field, so the same object can be initialised again.
 */
package com.lanlafen.core.egl;

import android.view.Surface;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * EGL set-up for the render threads of the egl views.
 */
public class EglHelper {

    /**
     * EGL attribute key for the client API version, which EGL10 does not define; here it asks for
     * an ES 2 context.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    /**
     * EGL_RENDERABLE_TYPE bit that selects OpenGL ES 2 support.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;

    /**
     * Owns one EGL display, context and window surface, made current on the thread that calls
     * init. A shared context passed to init lets textures be used across views; null makes a
     * context of its own.
     */
    public static class EglRenderer {

        private EGL10 egl;
        private EGLDisplay eglDisplay = EGL10.EGL_NO_DISPLAY;
        private EGLContext eglContext = EGL10.EGL_NO_CONTEXT;
        private EGLSurface eglSurface = EGL10.EGL_NO_SURFACE;

        /**
         * Must run on the thread that will draw, because the context is made current on the
         * calling thread.
         */
        public void init(Surface surface, EGLContext sharedContext) {
            egl = (EGL10) EGLContext.getEGL();
            eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
                throw new RuntimeException("eglGetDisplay failed");
            }
            int[] version = new int[2];
            if (!egl.eglInitialize(eglDisplay, version)) {
                throw new RuntimeException("eglInitialize failed");
            }
            int[] attributes = {
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 8,
                    EGL10.EGL_STENCIL_SIZE, 8,
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE
            };
            // Only one config is asked for, the best match. A count of 0 means no config fits the
            // attributes.
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            if (!egl.eglChooseConfig(eglDisplay, attributes, configs, 1, numConfigs) || numConfigs[0] == 0) {
                throw new RuntimeException("eglChooseConfig failed");
            }
            int[] contextAttributes = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
            // A shared context lets this one use the other context's textures and buffers.
            eglContext = egl.eglCreateContext(eglDisplay, configs[0],
                    sharedContext != null ? sharedContext : EGL10.EGL_NO_CONTEXT, contextAttributes);
            if (eglContext == null || eglContext == EGL10.EGL_NO_CONTEXT) {
                throw new RuntimeException("eglCreateContext failed");
            }
            // A null attribute list gives the surface EGL's default attributes.
            eglSurface = egl.eglCreateWindowSurface(eglDisplay, configs[0], surface, null);
            if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
                throw new RuntimeException("eglCreateWindowSurface failed");
            }
            if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                throw new RuntimeException("eglMakeCurrent failed");
            }
        }

        public boolean swapBuffers() {
            // Returns false before init or after release without calling into EGL.
            return egl != null && egl.eglSwapBuffers(eglDisplay, eglSurface);
        }

        public EGLContext getEglContext() {
            return eglContext;
        }

        public void release() {
            if (egl == null) return;
            // Unbinds the surface and context first, so neither is current on this thread when it
            // is destroyed.
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            if (eglSurface != EGL10.EGL_NO_SURFACE) egl.eglDestroySurface(eglDisplay, eglSurface);
            if (eglContext != EGL10.EGL_NO_CONTEXT) egl.eglDestroyContext(eglDisplay, eglContext);
            // Terminating the display ends this EGL connection; the fields below are reset so
            // later calls see an uninitialised object.
            egl.eglTerminate(eglDisplay);
            eglSurface = EGL10.EGL_NO_SURFACE;
            eglContext = EGL10.EGL_NO_CONTEXT;
            eglDisplay = EGL10.EGL_NO_DISPLAY;
            egl = null;
        }
    }
}
