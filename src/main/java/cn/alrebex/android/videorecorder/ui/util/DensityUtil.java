/*
 * Converts between dp and px with the display density of the context's resources, rounding to the
 * nearest whole pixel or dp.
 */
package cn.alrebex.android.videorecorder.ui.util;

import android.content.Context;

/**
 * dp / px conversion.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28
        // px.
        return (int) (dp * density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
