/*
 * Does integer ARGB colour arithmetic: scaling or shifting alpha, brightening channels,
 * interpolating between two colours, and clamping values. Channel sums pass through limitColor,
 * which clamps them to 0..255 through limit so that each stays a valid component.
 */
package com.alibaba.android.uc.utils;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ColorUtils {
    private static transient IpChange $ipChange;

    /**
     * Keeps the RGB bits and replaces alpha with the source alpha, or 255, times opacity,
     * truncated to an int. For example, 0x80FF0000 with opacity 0.5 and respectSourceAlpha true
     * gives alpha 64, so the result is 0x40FF0000. Only opacity above 1 is clamped.
     */
    public static int alpha(@ColorInt int color, @FloatRange(from = 0.0D, to = 1.0D) float opacity, boolean respectSourceAlpha) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100136")) {
            return (Integer) change.ipc$dispatch("100136", new Object[]{color, opacity, respectSourceAlpha});
        } else {
            if (opacity > 1.0F) {
                opacity = 1.0F;
            }

            return ((int) ((respectSourceAlpha ? Color.alpha(color) : 255) * opacity) << 24) + (color & 16777215);
        }
    }

    /**
     * Adds adeep to the alpha. If the sum exceeds 255, alpha becomes 255 and the excess is added
     * to each of R, G and B, clamped at 255. For example, alpha 200 with adeep 100 gives alpha 255
     * and raises each channel by 45.
     */
    public static int deep(@ColorInt int color, @IntRange(from = 0L, to = 255L) int adeep) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100137")) {
            return (Integer) change.ipc$dispatch("100137", new Object[]{color, adeep});
        } else {
            adeep = Color.alpha(color) + adeep;
            if (adeep > 255) {
                int colorLimit = adeep - 255;
                int r = Color.red(color);
                int g = Color.green(color);
                int intColor = Color.blue(color);
                return Color.argb(255, limitColor(r + colorLimit), limitColor(g + colorLimit), limitColor(intColor + colorLimit));
            } else {
                // The sum fits within 255 here, so it simply replaces the alpha byte while the RGB
                // bits are kept.
                return color & 16777215 | adeep << 24;
            }
        }
    }

    public static int dvRgb(@ColorInt int color, int dvcolor) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100138")) {
            return (Integer) change.ipc$dispatch("100138", new Object[]{color, dvcolor});
        } else {
            // dvcolor is raised to at least 128 before it is added to each RGB channel, with alpha
            // kept. For example, dvcolor 20 still lifts red 100 to 228, and any sum above 255 is
            // clamped.
            dvcolor = Math.max(dvcolor, 128);
            int alpha = Color.alpha(color);
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            return Color.argb(alpha, limitColor(r + dvcolor), limitColor(g + dvcolor), limitColor(b + dvcolor));
        }
    }

    /**
     * 减淡
     */
    public static int fade(@ColorInt int color, @IntRange(from = 0L, to = 255L) int fadedeep) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100139")) {
            return (Integer) change.ipc$dispatch("100139", new Object[]{color, fadedeep});
        } else {
            // Subtracts fadedeep from alpha with a floor of 0 and leaves RGB unchanged; for
            // example, alpha 100 minus 150 gives 0.
            return color & 16777215 | Math.max(Color.alpha(color) - fadedeep, 0) << 24;
        }
    }

    /**
     * Interpolates each ARGB channel linearly and truncates it to an int: fraction 0 gives
     * startValue and fraction 1 gives endValue. For example, fraction 0.25 moving red from 0 to
     * 200 gives 50.
     */
    public static int getGradientColor(@FloatRange(from = 0.0D, to = 1.0D) float fraction, @ColorInt int startValue, @ColorInt int endValue) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100140")) {
            return (Integer) change.ipc$dispatch("100140", new Object[]{fraction, startValue, endValue});
        } else {
            float colorR = ((float) Color.red(startValue)) * (1.0F - fraction) + ((float) Color.red(endValue)) * fraction;
            float colorG = ((float) Color.green(startValue)) * (1.0F - fraction) + ((float) Color.green(endValue)) * fraction;
            float colorB = ((float) Color.blue(startValue)) * (1.0F - fraction) + ((float) Color.blue(endValue)) * fraction;
            return Color.argb((int) (((float) Color.alpha(startValue)) * (1.0F - fraction) + ((float) Color.alpha(endValue)) * fraction), (int) colorR, (int) colorG, (int) colorB);
        }
    }

    /**
     * A value below min returns min, otherwise the smaller of value and max. If min exceeds max,
     * any value at or above min returns max.
     */
    public static int limit(int value, int min, int max) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100141")) {
            return (Integer) change.ipc$dispatch("100141", new Object[]{value, min, max});
        } else {
            return value >= min ? Math.min(value, max) : min;
        }
    }

    public static int limitColor(int color) {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "100142") ? (Integer) change.ipc$dispatch("100142", new Object[]{color}) : limit(color, 0, 255);
    }
}
