/*
 * Builds a separate EGL context that shares objects with a given context and uses a pbuffer as its
 * drawable. The order is: construct, initOffscreenSurface, then pair each checkoutFBOContext with
 * restoreContext on the same thread, and call release last. The saved current state lives in one
 * set of fields, since EGL's current context is per thread and is restored from them.
 */
package com.alipay.mobile.canvas.media;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * An EGL context shared with the canvas's GL context, current on a small offscreen surface, so
 * camera frames can be drawn into the canvas's textures. checkoutFBOContext makes it current and
 * remembers the caller's context; restoreContext puts that back.
 */
public class EglCore {
    /**
     * The EGL "none" values mark unset handles; release puts them back.
     */
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig config;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;
    /**
     * Filled by checkoutFBOContext; there is only one set, so a nested checkout overwrites the
     * outer caller's saved state.
     */
    private EGLDisplay savedDisplay;
    private EGLContext savedContext;
    private EGLSurface savedDraw;
    private EGLSurface savedRead;

    /**
     * Returns null instead of EGL_NO_CONTEXT when nothing is current, so callers can test for
     * null.
     */
    public static EGLContext eglGetCurrentContext() {
        EGLContext current = EGL14.eglGetCurrentContext();
        return current == null || current.equals(EGL14.EGL_NO_CONTEXT) ? null : current;
    }

    /**
     * version is passed as EGL_CONTEXT_CLIENT_VERSION, for example 2 for ES 2. The first config
     * with 8-bit RGBA, ES2 rendering and pbuffer support is taken. Each failure throws
     * IllegalStateException.
     */
    public EglCore(EGLContext sharedContext, int version) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // eglInitialize writes the major version into v[0] and the minor into v[1].
        int[] v = new int[2];
        if (!EGL14.eglInitialize(display, v, 0, v, 1)) {
            throw new IllegalStateException("eglInitialize failed");
        }
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] num = new int[1];
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, num, 0) || num[0] == 0) {
            throw new IllegalStateException("no EGL config");
        }
        config = configs[0];
        int[] ctxAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, version, EGL14.EGL_NONE};
        context = EGL14.eglCreateContext(display, config, sharedContext, ctxAttribs, 0);
        if (context == null || context.equals(EGL14.EGL_NO_CONTEXT)) {
            throw new IllegalStateException("eglCreateContext failed");
        }
    }

    /**
     * Must run before checkoutFBOContext, which binds this surface for both drawing and reading.
     */
    public void initOffscreenSurface(int width, int height) {
        int[] attribs = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        surface = EGL14.eglCreatePbufferSurface(display, config, attribs, 0);
    }

    public boolean checkoutFBOContext() {
        savedDisplay = EGL14.eglGetCurrentDisplay();
        savedContext = EGL14.eglGetCurrentContext();
        savedDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        savedRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        return EGL14.eglMakeCurrent(display, surface, surface, context);
    }

    /**
     * If no display was current at checkout, or no checkout happened, it unbinds everything on
     * this display instead.
     */
    public boolean restoreContext() {
        if (savedDisplay == null || savedDisplay.equals(EGL14.EGL_NO_DISPLAY)) {
            return EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        }
        return EGL14.eglMakeCurrent(savedDisplay, savedDraw, savedRead, savedContext);
    }

    /**
     * The surface is destroyed only if one was created; resetting the fields makes a second call
     * skip all EGL calls.
     */
    public void release() {
        if (!display.equals(EGL14.EGL_NO_DISPLAY)) {
            if (!surface.equals(EGL14.EGL_NO_SURFACE)) {
                EGL14.eglDestroySurface(display, surface);
            }
            EGL14.eglDestroyContext(display, context);
        }
        surface = EGL14.EGL_NO_SURFACE;
        context = EGL14.EGL_NO_CONTEXT;
        display = EGL14.EGL_NO_DISPLAY;
    }
}
