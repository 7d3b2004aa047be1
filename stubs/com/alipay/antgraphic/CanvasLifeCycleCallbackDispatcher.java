/*
 * Stand-in for com.alipay.antgraphic.CanvasLifeCycleCallbackDispatcher (native canvas graphics, the maker's SDK; not served): hands each
 * lifecycle event of a canvas to every registered listener, in the order they were added.
 */
package com.alipay.antgraphic;

import android.view.Surface;

import com.alipay.antgraphic.misc.CanvasCommonResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CanvasLifeCycleCallbackDispatcher implements CanvasLifeCycleListener {
    private final List<CanvasLifeCycleListener> listeners = new CopyOnWriteArrayList<>();

    public void addEventListener(CanvasLifeCycleListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeEventListener(CanvasLifeCycleListener listener) {
        listeners.remove(listener);
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    @Override
    public void onCanvasInit(CanvasCommonResult result) {
        for (CanvasLifeCycleListener l : listeners) l.onCanvasInit(result);
    }

    @Override
    public void onCanvasFirstScreen(CanvasCommonResult result) {
        for (CanvasLifeCycleListener l : listeners) l.onCanvasFirstScreen(result);
    }

    @Override
    public void onCanvasSurfaceAvailable(CanvasCommonResult result) {
        for (CanvasLifeCycleListener l : listeners) l.onCanvasSurfaceAvailable(result);
    }

    @Override
    public void onCanvasSurfaceDestroyed(CanvasCommonResult result) {
        for (CanvasLifeCycleListener l : listeners) l.onCanvasSurfaceDestroyed(result);
    }

    @Override
    public void onCanvasSurfaceSizeChanged(int surfaceWidth, int surfaceHeight, CanvasCommonResult result) {
        for (CanvasLifeCycleListener l : listeners) l.onCanvasSurfaceSizeChanged(surfaceWidth, surfaceHeight, result);
    }

    @Override
    public void onCanvasFrameUpdate(CanvasCommonResult result) {
        for (CanvasLifeCycleListener l : listeners) l.onCanvasFrameUpdate(result);
    }

    @Override
    public void onCanvasDestroyed(CanvasCommonResult result) {
        for (CanvasLifeCycleListener l : listeners) l.onCanvasDestroyed(result);
    }

    @Override
    public void onSurfaceCreated(Surface surface, int width, int height) {
        for (CanvasLifeCycleListener l : listeners) l.onSurfaceCreated(surface, width, height);
    }

    @Override
    public void onSurfaceDestroyed(Surface surface) {
        for (CanvasLifeCycleListener l : listeners) l.onSurfaceDestroyed(surface);
    }

    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        for (CanvasLifeCycleListener l : listeners) l.onSurfaceSizeChanged(surface, width, height);
    }
}
