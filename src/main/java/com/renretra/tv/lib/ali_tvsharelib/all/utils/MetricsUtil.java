package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Display unit conversions.
 */
public class MetricsUtil {
    public static float dpToPixel(Context ctx, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    /**
     * dp to whole pixels, rounded to nearest.
     */
    public static int dpToPixel_int(Context ctx, float dp) {
        return Math.round(dpToPixel(ctx, dp));
    }
}
