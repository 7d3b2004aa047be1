package com.calteno.open.theme.utils;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.Nullable;

/**
 * Color and drawable transforms of the theme SDK, used for the global gray theme.
 */
public final class TransformTools {

    public enum Mode {
        /** Leaves colors as they are and takes a gray filter set by this class off a drawable. */
        DEFAULT,
        /** Turns colors into their luminance gray, keeping alpha. */
        GRAYSCALE
    }

    private static final ColorMatrixColorFilter GRAY_FILTER;

    static {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        GRAY_FILTER = new ColorMatrixColorFilter(matrix);
    }

    private TransformTools() {
    }

    public static int transformColor(int color, @Nullable Mode mode) {
        if (mode != Mode.GRAYSCALE) {
            return color;
        }
        int alpha = Color.alpha(color);
        // ITU-R BT.601 luma weights, the same as ColorMatrix.setSaturation(0)
        int gray = Math.round(0.299f * Color.red(color) + 0.587f * Color.green(color)
                + 0.114f * Color.blue(color));
        if (gray > 255) {
            gray = 255;
        }
        return Color.argb(alpha, gray, gray, gray);
    }

    /**
     * Applies the mode to the drawable in place and returns the same instance.
     */
    @Nullable
    public static Drawable transformDrawable(@Nullable Drawable drawable, @Nullable Mode mode) {
        if (drawable == null) {
            return null;
        }
        if (mode == Mode.GRAYSCALE) {
            drawable.setColorFilter(GRAY_FILTER);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only the gray filter set here is removed; a tint or filter the app set stays.
            ColorFilter current = drawable.getColorFilter();
            if (current == GRAY_FILTER) {
                drawable.setColorFilter(null);
            }
        }
        return drawable;
    }
}
