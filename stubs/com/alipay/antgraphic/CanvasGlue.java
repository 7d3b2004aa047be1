/*
 * Stand-in for com.alipay.antgraphic.CanvasGlue (native canvas graphics, the maker's SDK; not served): ties a canvas element to the surface it
 * draws on. Keeps the current surface and its size (or the software surface's), the buffer size
 * the engine asked for, and the preserve/resize flags; the native side (a host) has no handle here.
 */
package com.alipay.antgraphic;

import android.view.Surface;

import com.alipay.antgraphic.misc.CanvasCommonResult;

public class CanvasGlue {
    private final CanvasElement canvas;
    private final Object surfaceLock = new Object();
    private Surface surface;
    private int surfaceWidth;
    private int surfaceHeight;
    private int bufferWidth;
    private int bufferHeight;
    private boolean software;
    private boolean preserveCanvasSurface;
    private boolean resizeCanvasSurface;

    public CanvasGlue(CanvasElement canvas) {
        this.canvas = canvas;
    }

    public long getNativeHandle() {
        return 0;
    }

    public void onSurfaceCreated(Surface surface, int width, int height) {
        synchronized (surfaceLock) {
            this.surface = surface;
            this.surfaceWidth = width;
            this.surfaceHeight = height;
            this.software = false;
        }
    }

    public void onSoftwareSurfaceCreated(int width, int height) {
        synchronized (surfaceLock) {
            this.surface = null;
            this.surfaceWidth = width;
            this.surfaceHeight = height;
            this.software = true;
        }
    }

    public void onSurfaceDestroyed(Surface surface) {
        synchronized (surfaceLock) {
            if (preserveCanvasSurface) {
                return;
            }
            if (this.surface == surface) {
                this.surface = null;
            }
        }
    }

    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        synchronized (surfaceLock) {
            this.surface = surface;
            this.surfaceWidth = width;
            this.surfaceHeight = height;
        }
    }

    public void onCanvasDestroyed(CanvasCommonResult result) {
        synchronized (surfaceLock) {
            this.surface = null;
        }
    }

    public Surface getSurface() {
        synchronized (surfaceLock) {
            return surface;
        }
    }

    public Object getSurfaceLock() {
        return surfaceLock;
    }

    public void setCanvasBufferDimensionFromNative(int width, int height) {
        synchronized (surfaceLock) {
            this.bufferWidth = width;
            this.bufferHeight = height;
        }
    }

    public void setPreserveCanvasSurfaceFlag(boolean preserveCanvasSurface) {
        this.preserveCanvasSurface = preserveCanvasSurface;
    }

    public void setResizeCanvasSurfaceFlag(boolean resizeCanvasSurface) {
        this.resizeCanvasSurface = resizeCanvasSurface;
    }
}
