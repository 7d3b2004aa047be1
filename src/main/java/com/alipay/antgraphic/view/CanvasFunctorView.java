/*
 * Draws a CanvasElement inside a hardware-accelerated Android view by passing native GL functor
 * handles to a reflected draw method on the view's Canvas. An element is attached once, through
 * setCanvas or initCanvas, and the view registers as its onscreen view and lifecycle listener.
 * Surface-available events then call onSurfaceCreated on the UI thread, and frame updates call
 * invalidate. onDraw runs the init functor on each draw until it reports init, then runs the
 * render functor with the view's window position and size. When the element is destroyed, the view
 * detaches from it, destroys both functors and unregisters its trim-memory callback.
 */
package com.alipay.antgraphic.view;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alipay.antgraphic.CanvasElement;
import com.alipay.antgraphic.CanvasSimpleLifeCycleListener;
import com.alipay.antgraphic.base.ICanvasView;
import com.alipay.antgraphic.host.BaseCanvasFeatureConfigMgr;
import com.alipay.antgraphic.host.CanvasHost;
import com.alipay.antgraphic.log.ALog;
import com.alipay.antgraphic.misc.CanvasCommonResult;
import com.alipay.antgraphic.misc.CanvasDataTrack;
import com.alipay.antgraphic.misc.CanvasFunctor;
import com.alipay.antgraphic.misc.CanvasInitFunctor;
import com.alipay.antgraphic.misc.CanvasOptions;
import com.alipay.antgraphic.misc.CanvasRenderFunctor;
import com.alipay.antgraphic.misc.CanvasUtil;
import com.alipay.antgraphic.misc.GLFunctorHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public class CanvasFunctorView extends View implements ICanvasView {
    private ComponentCallbacks2 componentCallbacks2;
    private AtomicBoolean trimMemoryPending;
    /**
     * True unless the feature config value ag_handle_trim_memory is exactly the string false; it
     * controls both registering and unregistering componentCallbacks2.
     */
    private boolean handleTrimMemory;

    protected CanvasElement canvas;
    private FunctorCanvasLifeCycleListener canvasLifeCycleListener;

    private int[] windowPos = new int[2];

    protected CanvasInitFunctor initFunctor;
    protected CanvasRenderFunctor renderFunctor;

    protected String traceId;

    /**
     * Guards canvas: setCanvas, getCanvas, afterInitCanvas, destroyCanvas, onCanvasDestroyed and
     * the surface-available task all synchronize on it.
     */
    protected final Object lock = new Object();

    /**
     * Obtained from GLFunctorHelper in onCreate; while it is null, invokeFunctor draws nothing.
     */
    protected Method sDrawGLFunction;

    public CanvasFunctorView(Context context) {
        super(context);
        onCreate();
    }

    /**
     * Skips the call when the functor has no native handle (0) or no draw method was found; any
     * Throwable from the reflective call is logged as a warning, so a failed draw leaves the frame
     * unpainted instead of propagating.
     */
    private void invokeFunctor(Canvas canvas, CanvasFunctor functor) {
        if (functor.getNativeHandle() != 0 && sDrawGLFunction != null) {
            try {
                sDrawGLFunction.invoke(canvas, functor.getNativeHandle());
            } catch (Throwable e) {
                ALog.w("AntGfx", e);
            }
        }
    }

    /**
     * Only TRIM_MEMORY_COMPLETE is acted on: it logs and sends an error-typed track named
     * GLFunctor_Trim_Memory to the host tracer when one exists; every other level is ignored.
     */
    private void onTrimMemory(int level) {
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                innerLog("onTrimMemory");
                CanvasDataTrack canvasDataTrack = new CanvasDataTrack();
                canvasDataTrack.type = "error";
                canvasDataTrack.name = "GLFunctor_Trim_Memory";
                CanvasHost canvasHost = CanvasHost.getInstance();
                if (canvasHost != null && canvasHost.getTracer() != null) {
                    canvasHost.getTracer().trace(canvasDataTrack);
                }
                break;
            default: {
                // do nothing
            }
        }
    }

    protected void onCreate() {
        setLayerType(View.LAYER_TYPE_NONE, null);
        sDrawGLFunction = GLFunctorHelper.getDrawGLFunctorMethodIfNot();
        canvasLifeCycleListener = new FunctorCanvasLifeCycleListener(this);
        // Default trace id, replaced in afterInitCanvas when the element's options carry a
        // non-empty one.
        traceId = String.valueOf(this.hashCode());
        trimMemoryPending = new AtomicBoolean();
        trimMemoryPending.set(false);
        handleTrimMemory = true;
        BaseCanvasFeatureConfigMgr configMgr = CanvasHost.getInstance().getCanvasFeatureConfigMgr();
        // A missing config manager, a missing value or any value other than false leaves
        // trim-memory handling on.
        if (configMgr != null && TextUtils.equals(configMgr.getCanvasFeatureConfig("CONFIG_SERVICE", "ag_handle_trim_memory"), "false")) {
            handleTrimMemory = false;
        }

        if (handleTrimMemory) {
            //内存回收
            componentCallbacks2 = new MyComponentCallbacks2(this);
            getContext().registerComponentCallbacks(componentCallbacks2);
        }
        innerLog("create:handleTrimMemory=" + handleTrimMemory);
    }

    @Override
    public void setCanvas(CanvasElement canvas) {
        if (canvas == null) {
            return;
        }
        synchronized (lock) {
            // Only the first non-null element is kept; this field is never cleared, so later calls
            // return without adding listeners.
            if (this.canvas != null) {
                return;
            }

            this.canvas = canvas;
            this.canvas.addLifeCycleListener(canvasLifeCycleListener);

            this.canvas.setOnscreenView(this);
        }

        // Runs outside the synchronized block; afterInitCanvas takes the lock itself.
        afterInitCanvas();
    }

    @Override
    public CanvasElement getCanvas() {
        synchronized (lock) {
            return canvas;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // GL functors can only be handed to a hardware-accelerated canvas, so software draws paint
        // nothing.
        if (!canvas.isHardwareAccelerated()) {
            return;
        }

        if (!isCanvasValid()) {
            innerLog("onDraw:skip,canvas invalid");
            return;
        }

        // Init phase: the init functor is created once and invoked, and the method returns so the
        // render functor never runs in the same draw; this repeats on every draw until hasInit
        // reports true.
        if (!hasInitFunctorRun()) {
            if (initFunctor == null) {
                initFunctor = new CanvasInitFunctor(this.canvas);
            }

            innerLog("onDraw:invoke init functor");
            invokeFunctor(canvas, initFunctor);
            return;
        }

        // For example, a 300x200 view placed at (40,120) in its window produces setFrame(40, 120,
        // 300, 200).
        getLocationInWindow(windowPos);

        if (renderFunctor == null) {
            renderFunctor = new CanvasRenderFunctor(this.canvas);
            innerLog("createFunctor finish");
        }
        renderFunctor.setFrame(windowPos[0], windowPos[1], getWidth(), getHeight());
        if (renderFunctor.isValid()) {
            invokeFunctor(canvas, renderFunctor);
        }
    }

    private boolean isCanvasValid() {
        synchronized (lock) {
            return canvas != null && canvas.isValid();
        }
    }

    private boolean hasInitFunctorRun() {
        return initFunctor != null && initFunctor.hasInit();
    }

    @Override
    public void initCanvas(CanvasOptions canvasOptions) {
        // Overwrites the flag on the caller's own options object before the element is built.
        canvasOptions.useFboFor2d = false;
        setCanvas(new CanvasElement(getContext(), canvasOptions));
    }

    protected void afterInitCanvas() {
        synchronized (lock) {
            CanvasOptions canvasOptions = canvas.getCanvasOptions();
            if (!TextUtils.isEmpty(canvasOptions.traceId)) {
                traceId = canvasOptions.traceId;
            }
        }
    }

    @Override
    public void destroyCanvas() {
        innerLog("destroyCanvas");
        synchronized (lock) {
            if (canvas != null) {
                canvas.destroy();
            }
        }
    }

    protected void innerLog(String string) {
        ALog.i(String.format("CanvasFunctorView(%s):%s", traceId, string));
    }

    /**
     * Reached through FunctorCanvasLifeCycleListener. The canvas field stays set, so setCanvas
     * keeps rejecting new elements afterwards.
     */
    public void onCanvasDestroyed(CanvasCommonResult result) {
        synchronized (lock) {
            if (canvas != null) {
                canvas.setOnscreenView(null);
            }
            destroyFunctor();

            unregisterComponentCallbacksIf();
        }
    }

    private void unregisterComponentCallbacksIf() {
        // Mirrors onCreate: callbacks are unregistered only when they were registered.
        if (!this.handleTrimMemory) {
            return;
        }

        if (this.getContext() != null) {
            innerLog("unregisterComponentCallbacks");
            this.getContext().unregisterComponentCallbacks(componentCallbacks2);
        } else {
            innerLog("unregisterComponentCallbacks:fail,context is null");
        }
    }

    public void onCanvasSurfaceAvailable(CanvasCommonResult canvasCommonResult) {
        innerLog("onCanvasSurfaceAvailable");
        // Validity is checked again inside the task because the element may be destroyed before
        // the UI thread runs it; the call passes a null surface and zero size.
        CanvasUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (isCanvasValid()) {
                        canvas.onSurfaceCreated(null, 0, 0);
                    }
                }
            }
        });
    }

    private void destroyFunctor() {
        if (initFunctor != null) {
            initFunctor.destroy();
        }
        if (renderFunctor != null) {
            renderFunctor.destroy();
        }
    }

    public void onCanvasFrameUpdate(CanvasCommonResult canvasCommonResult) {
        // Posting invalidate to the UI thread schedules an onDraw, which invokes the render
        // functor for the new frame.
        CanvasUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    private static class MyComponentCallbacks2 implements ComponentCallbacks2 {
        private WeakReference<CanvasFunctorView> viewRef;

        public MyComponentCallbacks2(CanvasFunctorView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onTrimMemory(int level) {
            // Becomes a no-op once the view has been garbage collected.
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().onTrimMemory(level);
            }
        }

        @Override
        public void onConfigurationChanged(@NonNull Configuration newConfig) {
        }

        @Override
        public void onLowMemory() {
        }
    }

    private static class FunctorCanvasLifeCycleListener extends CanvasSimpleLifeCycleListener {
        /**
         * Unlike MyComponentCallbacks2, this listener holds the view strongly.
         */
        private CanvasFunctorView functorView;

        public FunctorCanvasLifeCycleListener(CanvasFunctorView view) {
            this.functorView = view;
        }

        @Override
        public void onCanvasDestroyed(CanvasCommonResult canvasCommonResult) {
            functorView.onCanvasDestroyed(canvasCommonResult);
        }

        @Override
        public void onCanvasSurfaceAvailable(CanvasCommonResult canvasCommonResult) {
            functorView.onCanvasSurfaceAvailable(canvasCommonResult);
        }

        @Override
        public void onCanvasFrameUpdate(CanvasCommonResult canvasCommonResult) {
            functorView.onCanvasFrameUpdate(canvasCommonResult);
        }
    }
}
