package com.alibaba.lightapp.runtime.weex.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Size of the screen a Weex page renders on.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int getDisplayWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /** Height of the title bar (the theme's action bar size) of the screen, 0 when it has none. */
    public static int getCustomizedToolbarHeight(Context context) {
        android.util.TypedValue value = new android.util.TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return android.util.TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
