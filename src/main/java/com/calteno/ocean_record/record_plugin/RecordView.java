/*
 * Platform view shown to Flutter: a black FrameLayout holding a single SurfaceView as wide as the
 * screen with a 16:9 portrait height. The SurfaceView is exposed so the view factory can cache it.
 */
package com.calteno.ocean_record.record_plugin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.calteno.ocean_record.util.DisplayUtil;

import io.flutter.plugin.platform.PlatformView;

public class RecordView implements PlatformView {

    public static final int RECORD_PHOTO_TOP_MARGIN = 73;
    private FrameLayout layout;
    private SurfaceView surfaceView;

    public RecordView(Context context) {
        layout = new FrameLayout(context);
        layout.setBackgroundColor(Color.BLACK);
        Point screenPoint = DisplayUtil.getScreenPoint(context);
        // Height is width times 16/9 truncated to int, e.g. a 1080-pixel wide screen gives 1920.
        int height = (int) (screenPoint.x * (16f / 9));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenPoint.x, height);
        surfaceView = new SurfaceView(context);
        layout.addView(surfaceView, lp);
        layout.setLayoutParams(new FrameLayout.LayoutParams(screenPoint.x, height));

    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public View getView() {
        return layout;
    }

    /**
     * Nothing is released here; the layout and SurfaceView are not torn down by this view.
     */
    @Override
    public void dispose() {
    }
}
