/*
 * Stand-in for the Ariver mini-app kernel (com.alibaba.ariver, the maker's mini-app container SDK;
 * not served). Plain Java utilities/services with only the members the app calls.
 */
package com.alibaba.ariver.kernel.common.utils;

import android.content.Context;

public class DimensionUtil {

    public static float getDensity(Context context) {
        return context == null ? 1f : context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / getDensity(context) + 0.5f);
    }
}
