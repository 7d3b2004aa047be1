/*
 * Stand-in for com.alipay.antgraphic.CanvasLifeCycleListener (native canvas graphics, the maker's SDK; not served): the canvas and surface events
 * the engine reports for one canvas element.
 */
package com.alipay.antgraphic;

import android.view.Surface;

import com.alipay.antgraphic.misc.CanvasCommonResult;

public interface CanvasLifeCycleListener {
    void onCanvasInit(CanvasCommonResult result);

    void onCanvasFirstScreen(CanvasCommonResult result);

    void onCanvasSurfaceAvailable(CanvasCommonResult result);

    void onCanvasSurfaceDestroyed(CanvasCommonResult result);

    void onCanvasSurfaceSizeChanged(int surfaceWidth, int surfaceHeight, CanvasCommonResult result);

    void onCanvasFrameUpdate(CanvasCommonResult result);

    void onCanvasDestroyed(CanvasCommonResult result);

    void onSurfaceCreated(Surface surface, int width, int height);

    void onSurfaceDestroyed(Surface surface);

    void onSurfaceSizeChanged(Surface surface, int width, int height);
}
