/*
 * Stand-in for com.alipay.antgraphic.CanvasSimpleLifeCycleListener (native canvas graphics, the maker's SDK; not served): the adapter of
 * CanvasLifeCycleListener; a subclass overrides the events it wants.
 */
package com.alipay.antgraphic;

import android.view.Surface;

import com.alipay.antgraphic.misc.CanvasCommonResult;

public abstract class CanvasSimpleLifeCycleListener implements CanvasLifeCycleListener {
    @Override
    public void onCanvasInit(CanvasCommonResult result) {
    }

    @Override
    public void onCanvasFirstScreen(CanvasCommonResult result) {
    }

    @Override
    public void onCanvasSurfaceAvailable(CanvasCommonResult result) {
    }

    @Override
    public void onCanvasSurfaceDestroyed(CanvasCommonResult result) {
    }

    @Override
    public void onCanvasSurfaceSizeChanged(int surfaceWidth, int surfaceHeight, CanvasCommonResult result) {
    }

    @Override
    public void onCanvasFrameUpdate(CanvasCommonResult result) {
    }

    @Override
    public void onCanvasDestroyed(CanvasCommonResult result) {
    }

    @Override
    public void onSurfaceCreated(Surface surface, int width, int height) {
    }

    @Override
    public void onSurfaceDestroyed(Surface surface) {
    }

    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
    }
}
