/*
 * Tells whether the home page uses the gray skin by delegating to LottieDefaultResource.
 */
package com.alibaba.android.uc.bizwidget.common;

import android.content.Context;

public class GraySkinUtils {
    public static boolean isHomePageGray(Context context) {
        return LottieDefaultResource.isGraySkin(context);
    }
}
