/*
 * Holds the most recent SurfaceView handed to it, so other code can fetch it later or drop it with
 * clear.
 */
package com.calteno.ocean_record.record_plugin;

import android.view.SurfaceView;

public class CacheSurfaceViewHelper {

    SurfaceView surfaceView;

    public void addCacheSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void clear() {
        this.surfaceView = null;
    }

    public SurfaceView getCacheSurfaceView() {
        return surfaceView;
    }
}
