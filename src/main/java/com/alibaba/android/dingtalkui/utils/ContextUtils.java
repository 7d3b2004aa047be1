/*
 * Keeps one static Context, set through setContext, and reads resources through it. While no
 * context is set, each getter returns 0 or null instead of throwing. Callers therefore cannot tell
 * a missing context from a real 0 or null result.
 */
package com.alibaba.android.dingtalkui.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public class ContextUtils {
    /**
     * Shared by every caller. It stays referenced until setContext replaces it.
     */
    static private Context context;

    public static AssetManager getAssets() {
        return context != null ? context.getAssets() : null;
    }

    public static int getColor(int resId) {
        // A result of 0 is also a valid color (fully transparent black), so 0 does not reliably
        // signal that no context is set.
        return context != null && context.getResources() != null ? context.getResources().getColor(resId) : 0;
    }

    public static ColorStateList getColorStateList(int resId) {
        return context != null && context.getResources() != null ? context.getResources().getColorStateList(resId) : null;
    }

    public static Context getContext() {
        return context;
    }


    public static int getDimensionPixelOffset(int resId) {
        return context != null && context.getResources() != null ? context.getResources().getDimensionPixelOffset(resId) : 0;
    }

    public static Drawable getDrawable(int resId) {
        return context != null && context.getResources() != null ? context.getResources().getDrawable(resId)
                : null;
    }

    public static String getString(int resId) {
        return context != null ? context.getString(resId) : null;
    }

    public static void setContext(Context c) {
        context = c;
    }


}
