/*
 * Hosts a CanvasElement on a SurfaceView whose transparent surface is placed above the window.
 * SurfaceHolder callbacks drive the element. On creation it receives the kept surface and its
 * frame size, on each size change it gets the new width and height and threads waiting on
 * canvasBufferChangedFence are woken, and on destruction it is notified before the surface is
 * released. The element is attached once with a weakly held lifecycle listener whose destroy event
 * clears the field. onSizeChanged runs under the element's surface lock while an element is set.
 */
package com.alipay.antgraphic.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alipay.antgraphic.CanvasElement;
import com.alipay.antgraphic.CanvasSimpleLifeCycleListener;
import com.alipay.antgraphic.base.ICanvasView;
import com.alipay.antgraphic.log.ALog;
import com.alipay.antgraphic.misc.CanvasCommonResult;
import com.alipay.antgraphic.misc.CanvasOptions;
import com.alipay.antgraphic.misc.CanvasUtil;
import com.alipay.antgraphic.misc.Fence;

import java.lang.ref.WeakReference;

public class CanvasSurfaceView extends SurfaceView implements SurfaceHolder.Callback, ICanvasView {

    /**
     * Written by setCanvas and by the destroy listener, read by the holder callbacks; each use
     * checks it for null first.
     */
    private volatile CanvasElement canvas;
    private String traceId;
    private Surface surface;
    private SurfaceHolder surfaceHolder;
    private String renderScene;
    /**
     * Its monitor is notified after every surfaceChanged, waking any thread waiting on it.
     */
    private final Fence canvasBufferChangedFence = new Fence();
    private volatile boolean canvasFrameWaitToDraw;
    private final Object canvasFrameLock = new Object();
    private volatile Runnable surfaceTextureUpdateCallback = null;
    private boolean autoClearStUpdateCallback = false;

    /**
     * Set true in surfaceCreated and surfaceChanged and false in surfaceDestroyed.
     */
    private volatile boolean isSurfaceAvailable;

    public CanvasSurfaceView(Context context) {
        this(context, null);
    }

    public CanvasSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        getHolder().addCallback(this);
        traceId = CanvasUtil.generateTraceId();
        // The surface is drawn above the window, and the transparent format lets content beneath
        // show through unpainted pixels.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    private void innerLog(String msg) {
        ALog.i(String.format("CanvasSurfaceView(%s):%s", getTraceId(), msg));
    }

    @Override
    public void initCanvas(CanvasOptions canvasOptions) {
        setCanvas(new CanvasElement(getContext(), canvasOptions));
    }

    protected void afterInitCanvas() {
        if (canvas != null) {
            CanvasOptions canvasOptions = canvas.getCanvasOptions();
            renderScene = canvasOptions.renderScene;
            setCanvasBufferDimensionImpl(canvasOptions.canvasWidth, canvasOptions.canvasHeight);
        }
    }

    @Override
    public void destroyCanvas() {
        if (canvas != null) {
            canvas.destroy();
        }
    }

    @Override
    public CanvasElement getCanvas() {
        return canvas;
    }

    public String getRenderScene() {
        return renderScene;
    }

    public String getTraceId() {
        return traceId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        innerLog("onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        innerLog("onDetachedFromWindow");
    }

    /**
     * Clearing the field lets a later setCanvas accept a new element.
     */
    protected void onCanvasDestroyedFromNative(CanvasCommonResult canvasCommonResult) {
        canvas = null;
    }

    @Override
    public void setCanvas(CanvasElement canvas) {
        // A second element is accepted only after the destroy listener has cleared the first.
        if (this.canvas != null) {
            return;
        }

        this.canvas = canvas;
        this.canvas.addEventListener(new InnerLifeCycleListener(this));

        this.canvas.setOnscreenView(this);

        afterInitCanvas();
    }

    public void setCanvasBufferDimension(int width, int height) {
        Runnable changeBufferRunnable = new Runnable() {
            @Override
            public void run() {
                setCanvasBufferDimensionImpl(width, height);
            }
        };
    }

    private void setCanvasBufferDimensionImpl(int width, int height) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        innerLog("surfaceChanged:" + width + "," + height);
        isSurfaceAvailable = true;

        if (canvas != null) {
            // Passes the surface kept from surfaceCreated, not the holder's current one.
            canvas.onSurfaceSizeChanged(surface, width, height);
        }
        synchronized (canvasBufferChangedFence) {
            canvasBufferChangedFence.notifyAll();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        innerLog("surfaceCreated");
        isSurfaceAvailable = true;
        this.surfaceHolder = surfaceHolder;
        // An element set after this point receives no onSurfaceCreated from this method.
        if (this.surface == null) { // do NOT re-get surface, avoid surface changes
            this.surface = surfaceHolder.getSurface();

            if (canvas != null) {
                Rect rect1 = surfaceHolder.getSurfaceFrame();
                innerLog("surfaceFrame: " + rect1.width() + "," + rect1.height());
                Rect rect = surfaceHolder.getSurfaceFrame();
                innerLog("surfaceFrame after: " + rect.width() + "," + rect.height());
                // The element receives the first frame reading; the second is only logged.
                canvas.onSurfaceCreated(surface, rect1.width(), rect1.height());
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        innerLog("surfaceDestroyed");
        isSurfaceAvailable = false;
        if (canvas != null) {
            canvas.onSurfaceDestroyed(surface);
        }

        // Release happens only while the surface is still valid, but the field is always cleared
        // so the next surfaceCreated fetches a fresh surface.
        if (this.surface != null && this.surface.isValid()) {
            this.surface.release();
        }
        this.surface = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        innerLog("onSizeChanged:" + w + ", " + h);
        CanvasElement currentCanvas = getCanvas();
        if (currentCanvas != null) {
            // Holding the element's surface lock makes the resize wait for, and exclude, any other
            // code holding that same lock.
            synchronized (currentCanvas.getSurfaceLock()) {
                super.onSizeChanged(w, h, oldw, oldh);
            }
        } else {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    private static class InnerLifeCycleListener extends CanvasSimpleLifeCycleListener {
        private WeakReference<CanvasSurfaceView> ref;

        public InnerLifeCycleListener(CanvasSurfaceView view) {
            this.ref = new WeakReference<>(view);
        }

        @Override
        public void onCanvasDestroyed(CanvasCommonResult rst) {
            // The reference is cleared after the first destroy event, so any later event does
            // nothing.
            if (ref != null) {
                CanvasSurfaceView view = ref.get();
                if (view != null) {
                    view.onCanvasDestroyedFromNative(rst);
                }

                ref.clear();
                ref = null;
            }
        }
    }
}
