/*
 * Registers itself as its own surface listener. When the surface is available it wraps it in a
 * Surface and passes that Surface to the canvas on create, resize and destroy. setCanvas has to
 * happen before the surface becomes available, because onSurfaceCreated is forwarded only from
 * onSurfaceTextureAvailable. After onEmbedViewDisposed the canvas and producer are null, so
 * surface callbacks only manage the Surface and touches fall back to default handling.
 */
package com.alipay.mobile.tinycanvas.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

import com.alipay.antgraphic.CanvasElement;
import com.alipay.mobile.tinycanvas.util.TinyLogUtils;

/**
 * The texture view a non-self-drawn canvas draws on. Its surface's life is handed to the canvas
 * element; touches go to the page through the event producer.
 */
public class TinyCanvasTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private final String appId;
    private final String domId;
    private final String canvasId;
    private CanvasElement canvas;
    private WebEventProducer eventProducer;
    private Surface surface;

    public TinyCanvasTextureView(Context context, String appId, String domId, String canvasId) {
        super(context);
        this.appId = appId;
        this.domId = domId;
        this.canvasId = canvasId;
        setSurfaceTextureListener(this);
    }

    public void setCanvas(CanvasElement canvas) {
        this.canvas = canvas;
    }

    public CanvasElement getCanvas() {
        return canvas;
    }

    public void setEventProducer(WebEventProducer eventProducer) {
        this.eventProducer = eventProducer;
    }

    public void onEmbedViewDisposed() {
        TinyLogUtils.i(String.format("TinyCanvasTextureView(%s,%s,%s) disposed", appId, domId, canvasId));
        canvas = null;
        eventProducer = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reads the field once, so the null check and the call use the same producer even if it is
        // cleared in between.
        WebEventProducer producer = eventProducer;
        // The event goes on with zero offsets, so the producer sees the view's own coordinates;
        // true means the page consumed it.
        if (producer != null && producer.dispatchEvent(event, 0, 0)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The Surface is kept in a field so resize and destroy pass the canvas the same object it
        // got here.
        surface = new Surface(surfaceTexture);
        if (canvas != null) {
            canvas.onSurfaceCreated(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (canvas != null) {
            canvas.onSurfaceSizeChanged(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (canvas != null) {
            canvas.onSurfaceDestroyed(surface);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
