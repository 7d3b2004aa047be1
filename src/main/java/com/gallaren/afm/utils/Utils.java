/*
 * Converts dp to pixels using the held context's display metrics, or the system's metrics when no
 * context is held.
 */
package com.gallaren.afm.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.gallaren.afm.ContextHolder;

/**
 * 尺寸换算
 */
public class Utils {

    private Utils() {
    }

    public static float dpToPx(float dp) {
        Context context = ContextHolder.getContext();
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        // With COMPLEX_UNIT_DIP the result is dp times display density, so 16dp at density 2 is
        // 32px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
