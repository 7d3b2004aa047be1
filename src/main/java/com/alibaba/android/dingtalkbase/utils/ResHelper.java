/*
 * Reads resources by id alone, through the Resources of the application DingtalkBase holds, so
 * every call needs that application to be set first. The two-argument getColor combines a color
 * resource with an alpha percentage from an integer resource.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.alibaba.android.dingtalkbase.DingtalkBase;

/**
 * Reads app resources without a context at hand, through the application held by DingtalkBase.
 */
public class ResHelper {

    private static Context context() {
        return DingtalkBase.getInstance().getApplication();
    }

    private static Resources res() {
        return context().getResources();
    }

    public static String getString(int resId) {
        return res().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return res().getString(resId, formatArgs);
    }

    public static int getColor(int resId) {
        return res().getColor(resId);
    }

    /**
     * The color resource with its alpha replaced by a percentage kept in an integer resource
     * (0 to 100).
     */
    public static int getColor(int alphaPercentResId, int colorResId) {
        int percent = res().getInteger(alphaPercentResId);
        percent = Math.max(0, Math.min(100, percent));
        int color = getColor(colorResId);
        // Example: a percent of 50 gives round(127.5) = 128 (0x80); a stored 150 is clamped to 100
        // and gives 255.
        int alpha = Math.round(255 * percent / 100f);
        // Keeps the RGB bits and replaces the alpha byte. With alpha 0x80, the color 0xFF336699
        // becomes 0x80336699.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    public static float getDimen(int resId) {
        return res().getDimension(resId);
    }

    public static int getDimenInt(int resId) {
        return res().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable(int resId) {
        return res().getDrawable(resId);
    }

    public static int dpToPx(float dp) {
        // Scales by the display density and rounds. At density 1.5, 1dp is 1.5 and becomes 2px; at
        // density 2.0, 16dp becomes 32px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res().getDisplayMetrics()));
    }
}
