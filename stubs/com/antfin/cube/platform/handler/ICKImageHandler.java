/*
 * Stand-in for com.antfin.cube.platform.handler.ICKImageHandler (Cube native render engine, the maker's SDK; a host, not served): the engine's image loads, answered by the host app's handler.
 */
package com.antfin.cube.platform.handler;

import android.graphics.Bitmap;

import java.util.Map;

public interface ICKImageHandler {
    /** Returns a task id to cancel the load with ("" when answered at once). */
    String loadImage(String url, int width, int height, Map<String, Object> params, LoadImageListener listener);

    void cancel(String taskId);

    interface LoadImageListener {
        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapFailed(Exception e);
    }
}
