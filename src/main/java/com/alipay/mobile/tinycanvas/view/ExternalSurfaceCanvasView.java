/*
 * A plain View that joins a CanvasElement to a Surface supplied from outside, passing surface
 * creation, resize and destruction to the element. The element's frame-update events become calls,
 * with value 0, of the callback handed in with the surface, and that callback is dropped when the
 * surface is destroyed. setCanvasObject must come before any surface method, since those
 * dereference the element directly.
 */
package com.alipay.mobile.tinycanvas.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.webkit.ValueCallback;

import com.alipay.antgraphic.CanvasElement;
import com.alipay.antgraphic.CanvasLifeCycleListener;
import com.alipay.antgraphic.CanvasSimpleLifeCycleListener;
import com.alipay.antgraphic.misc.CanvasCommonResult;
import com.alipay.mobile.tinycanvas.util.TinyLogUtils;

public class ExternalSurfaceCanvasView extends View {
    private CanvasElement canvasObject;
    private CanvasLifeCycleListener canvasListener;
    /**
     * Non-null only between onSurfaceAvailable and onSurfaceDestroyed.
     */
    private ValueCallback<Integer> onFrameAvailableCallback;

    public ExternalSurfaceCanvasView(Context context) {
        this(context, null);
    }

    private void notifyFrameUpdate() {
        if (this.onFrameAvailableCallback != null) {
            this.onFrameAvailableCallback.onReceiveValue(0);
        }
    }

    /**
     * Built in the constructor so the listener exists before setCanvasObject registers it; frame
     * updates outside the surface's life reach no callback.
     */
    private void onViewInit() {
        this.canvasListener = new CanvasSimpleLifeCycleListener() {
            @Override
            public void onCanvasFrameUpdate(CanvasCommonResult result) {
                notifyFrameUpdate();
            }
        };
    }

    public CanvasElement getCanvasObject() {
        return canvasObject;
    }

    public void onSurfaceAvailable(Surface surface, int width, int height, ValueCallback<Integer> onFrameUpdated) {
        TinyLogUtils.i(String.format("onSurfaceAvailable called %s", this));
        // The element learns of the surface before the callback is stored, so any frame update
        // fired during onSurfaceCreated is not forwarded.
        this.canvasObject.onSurfaceCreated(surface, width, height);
        this.onFrameAvailableCallback = onFrameUpdated;
    }

    public void onSurfaceDestroyed(Surface surface) {
        TinyLogUtils.i(String.format("onSurfaceAvailable called %s", this));

        this.canvasObject.onSurfaceDestroyed(surface);

        this.onFrameAvailableCallback = null;
    }

    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        TinyLogUtils.i(String.format("onSurfaceSizeChanged called %s, surface=%s w=%d,h=%d", this, surface, width, height));
        this.canvasObject.onSurfaceSizeChanged(surface, width, height);
    }

    /**
     * Each call registers the same listener on the new element; it is not removed from an element
     * set earlier.
     */
    public void setCanvasObject(CanvasElement canvasObject) {
        this.canvasObject = canvasObject;
        this.canvasObject.addEventListener(this.canvasListener);
    }

    public ExternalSurfaceCanvasView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.onViewInit();
    }
}
