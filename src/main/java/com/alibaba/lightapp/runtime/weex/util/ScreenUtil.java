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
}
