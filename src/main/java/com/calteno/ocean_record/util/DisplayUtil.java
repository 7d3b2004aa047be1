/*
 * Converts dp to pixels and reads the full physical screen size, including system bars. When the
 * real size cannot be read, it falls back to the display metrics.
 */
package com.calteno.ocean_record.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸换算
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dip2px(Context context, float dp) {
        // The result is rounded to the nearest pixel: 10 dp at density 2.75 gives 27.5, which
        // becomes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 屏幕实际尺寸（像素），含系统栏
     */
    @SuppressWarnings("deprecation")
    public static Point getScreenPoint(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealSize(point);
        }
        // The fallback is used when no WindowManager was found or getRealSize left a zero size.
        // These metrics may exclude the system bars.
        if (point.x <= 0 || point.y <= 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            point.set(metrics.widthPixels, metrics.heightPixels);
        }
        return point;
    }
}
