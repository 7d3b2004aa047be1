/*
 * Reads strings, colors, drawables, dimensions and integers from the resources of one
 * application-wide Context, and converts between dp and pixels using its display metrics.
 * getContext prefers Foundation's Application; otherwise it resolves the process Application once
 * by reflection and caches it. Every other method goes through getContext or getResources, and
 * getResources falls back to system resources when no Context is found. The helpers also build on
 * each other: the alpha overload of getColor combines getInteger and getColor, and getDyeDrawable
 * combines getDrawable and getColor.
 */
package com.calteno.open.foundation.utils.ui;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.foundation.Foundation;
import android.util.Log;

/**
 * @description 资源读取工具，基于基础库初始化时设置的全局 Application
 */
public class ResHelper {

    private static final String TAG = "ResHelper";

    /**
     * Cached result of the reflective lookup; it stays null if that lookup fails, so the next
     * getContext call tries again.
     */
    private static Application sFallbackApplication;

    private ResHelper() {
    }

    /**
     * 基础库的全局 Application；在 {@link Foundation#init} 之前取当前进程的 Application
     */
    @NonNull
    public static Context getContext() {
        Application application = Foundation.getApplication();
        if (application != null) {
            return application;
        }
        if (sFallbackApplication == null) {
            sFallbackApplication = currentApplication();
        }
        return sFallbackApplication;
    }

    @SuppressLint("PrivateApi")
    private static Application currentApplication() {
        try {
            // ActivityThread is a hidden framework class, so its static currentApplication is
            // reached by reflection; any failure is logged and yields null.
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            return (Application) clazz.getMethod("currentApplication").invoke(null);
        } catch (Throwable t) {
            Log.e(TAG, "currentApplication failed: " + t);
            return null;
        }
    }

    @NonNull
    public static Resources getResources() {
        Context context = getContext();
        // Resources.getSystem holds only framework resources, so app resource ids do not resolve
        // through it.
        return context != null ? context.getResources() : Resources.getSystem();
    }

    /**
     * 默认的边缘/条目光晕图：由半透明灰色渐变到透明，每次返回新实例
     */
    public static Drawable getDefaultItemDrawable() {
        // The top color is black at alpha 0x33 of 0xff and the bottom is fully transparent, drawn
        // as a plain rectangle.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x33000000, 0x00000000});
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public static CharSequence getText(int resId) {
        return getResources().getText(resId);
    }

    public static int getColor(int resId) {
        Context context = getContext();
        if (context != null) {
            return context.getColor(resId);
        }
        return getResources().getColor(resId, null);
    }

    /**
     * 颜色资源叠加透明度；alphaResId 为 0 ~ 255 的 integer 资源（如 alpha_50 = 128）
     */
    public static int getColor(int alphaResId, int colorResId) {
        int color = getColor(colorResId);
        // getInteger takes the default first; a missing alpha resource yields 255 (opaque), and
        // any value is clamped into 0..255.
        int alpha = Math.max(0, Math.min(255, getInteger(255, alphaResId)));
        // Keeps the RGB bits and replaces the top byte: alpha 128 with color 0xFF336699 gives
        // 0x80336699.
        return (color & 0x00ffffff) | (alpha << 24);
    }

    @Nullable
    public static ColorStateList getColorStateList(int resId) {
        Context context = getContext();
        if (context != null) {
            return context.getColorStateList(resId);
        }
        return getResources().getColorStateList(resId, null);
    }

    @Nullable
    public static Drawable getDrawable(int resId) {
        Context context = getContext();
        if (context != null) {
            return context.getDrawable(resId);
        }
        return getResources().getDrawable(resId, null);
    }

    /**
     * 取出资源图并用指定颜色资源染色，返回独立（mutate）的实例
     */
    @Nullable
    public static Drawable getDyeDrawable(int drawableResId, int colorResId) {
        Drawable drawable = getDrawable(drawableResId);
        if (drawable == null) {
            return null;
        }
        // mutate gives this drawable its own state so the color filter does not tint other
        // drawables loaded from the same resource; SRC_IN keeps the image's alpha shape and fills
        // it with the color.
        drawable = drawable.mutate();
        drawable.setColorFilter(getColor(colorResId), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * 像素值，保留小数
     */
    public static float getDimen(int resId) {
        return getResources().getDimension(resId);
    }

    /**
     * 像素值，取整
     */
    public static int getDimenInt(int resId) {
        // getDimensionPixelSize rounds to whole pixels, and a nonzero value that would round to 0
        // becomes at least 1 pixel.
        return getResources().getDimensionPixelSize(resId);
    }

    /**
     * 读取 integer 资源，读取失败时返回 defaultValue
     */
    public static int getInteger(int defaultValue, int resId) {
        try {
            return getResources().getInteger(resId);
        } catch (Resources.NotFoundException e) {
            return defaultValue;
        }
    }

    public static float dpToPxF(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public static int dpToPxI(float dp) {
        // Math.round rounds half up: at density 1.5, 3 dp is 4.5 px and becomes 5.
        return Math.round(dpToPxF(dp));
    }

    public static int dpToPxI(int dp) {
        return dpToPxI((float) dp);
    }

    public static int pxToDpI(float px) {
        float density = getResources().getDisplayMetrics().density;
        // A zero or negative density would make the division meaningless, so px is returned
        // rounded and unchanged.
        if (density <= 0) {
            return Math.round(px);
        }
        // Example: 90 px at density 3 gives 30 dp.
        return Math.round(px / density);
    }

    /**
     * 背景的透明度（0-255）；无背景视为全透明，无法读取透明度的视为不透明
     */
    public static int getBackgroundAlphaCompat(@Nullable Drawable background) {
        if (background == null) {
            return 0;
        }
        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getAlpha();
        }
        // From KitKat every Drawable reports getAlpha; before that, drawables other than
        // ColorDrawable are treated as opaque.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return background.getAlpha();
        }
        if (background instanceof GradientDrawable) {
            return 0xff;
        }
        return 0xff;
    }
}
