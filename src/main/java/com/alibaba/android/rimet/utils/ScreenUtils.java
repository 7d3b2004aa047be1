/*
 * Works out a size in pixels by trying, in turn, the activity's current window bounds (API 30 and
 * up), the default display's size and the resource display metrics, moving to the next way
 * whenever a side comes out zero or less.
 */
package com.alibaba.android.rimet.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen size helpers.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Size in pixels of the window area the activity can use (the whole screen when its window
     * is not known), never null.
     */
    public static Point getScreenPoint(Context context) {
        Point point = new Point();
        // A null context gets an empty point, 0 by 0.
        if (context == null) {
            return point;
        }
        if (context instanceof Activity && Build.VERSION.SDK_INT >= 30
                && ((Activity) context).getWindowManager() != null) {
            android.graphics.Rect bounds = ((Activity) context).getWindowManager().getCurrentWindowMetrics().getBounds();
            point.set(bounds.width(), bounds.height());
            // Zero bounds fall through to the display-based ways below.
            if (point.x > 0 && point.y > 0) {
                return point;
            }
        }
        // A missing window manager or display leaves the point at 0 by 0, which the last fallback
        // catches.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm != null ? wm.getDefaultDisplay() : null;
        if (display != null) {
            display.getSize(point);
        }
        if (point.x <= 0 || point.y <= 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            point.set(metrics.widthPixels, metrics.heightPixels);
        }
        return point;
    }
}
