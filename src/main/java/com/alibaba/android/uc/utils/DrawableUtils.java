package com.alibaba.android.uc.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;

import androidx.annotation.Nullable;

/**
 * Drawable helpers of the feeds module. The shape and tint helpers are those of the foundation
 * library; {@link #drawableToBitmap(Drawable)} is added for sharing and saving covers.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    public static Drawable getDyeDrawable(int drawableResId, int color) {
        return com.calteno.open.foundation.utils.ui.DrawableUtils.getDyeDrawable(drawableResId, color);
    }

    public static ShapeDrawable getRoundRectShapeDrawable(int radius, int color) {
        return com.calteno.open.foundation.utils.ui.DrawableUtils.getRoundRectShapeDrawable(radius, color);
    }

    public static GradientDrawable getCornerDrawable(int radius, int color) {
        return com.calteno.open.foundation.utils.ui.DrawableUtils.getCornerDrawable(radius, color);
    }

    /**
     * Solid background with rounded corners; shape is a GradientDrawable shape constant
     * (0 = RECTANGLE).
     */
    public static GradientDrawable getCornerDrawable(int shape, int radius, int color) {
        GradientDrawable drawable = getCornerDrawable(radius, color);
        drawable.setShape(shape);
        return drawable;
    }

    public static GradientDrawable getGradientDrawable(int strokeColor, int fillColor, int strokeWidth, float radius) {
        return com.calteno.open.foundation.utils.ui.DrawableUtils.getGradientDrawable(strokeColor, fillColor, strokeWidth, radius);
    }

    public static Drawable deepTintDrawable(@Nullable Drawable drawable, int color) {
        return com.calteno.open.foundation.utils.ui.DrawableUtils.deepTintDrawable(drawable, color);
    }

    /**
     * The bitmap a drawable shows. A bitmap drawable gives its own bitmap; any other drawable is
     * drawn into a new bitmap of its intrinsic size (or its bounds when it has none). Null when
     * there is nothing to draw.
     */
    @Nullable
    public static Bitmap drawableToBitmap(@Nullable Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Drawable current = drawable.getCurrent() != null ? drawable.getCurrent() : drawable;
        if (current instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) current).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        int width = current.getIntrinsicWidth() > 0 ? current.getIntrinsicWidth() : current.getBounds().width();
        int height = current.getIntrinsicHeight() > 0 ? current.getIntrinsicHeight() : current.getBounds().height();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        android.graphics.Rect oldBounds = new android.graphics.Rect(current.getBounds());
        current.setBounds(0, 0, width, height);
        current.draw(canvas);
        current.setBounds(oldBounds);
        return bitmap;
    }
}
