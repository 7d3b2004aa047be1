/*
 * Flutter platform view factory: each create call builds a new RecordView and, when a helper was
 * given, stores that view's SurfaceView in it, replacing any view stored before.
 */
package com.calteno.ocean_record.record_plugin;

import android.content.Context;

import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class ProducePlatformViewFactory extends PlatformViewFactory {

    CacheSurfaceViewHelper cacheViewHelper;

    public ProducePlatformViewFactory(CacheSurfaceViewHelper cacheViewHelper) {
        // Creation arguments are decoded with Flutter's standard message codec.
        super(StandardMessageCodec.INSTANCE);
        this.cacheViewHelper = cacheViewHelper;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        RecordView recordView = new RecordView(context);
        if (cacheViewHelper != null) {
            cacheViewHelper.addCacheSurfaceView(recordView.getSurfaceView());
        }
        return recordView;
    }
}
