package com.alibaba.android.dingtalkui.utils;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 颜色转换
 */
public class ColorUtils {
    /**
     * 将带 A 的转化为不带 A 的，经过计算后 A = 1
     *
     * @param color 带 A 的颜色
     * @return 计算过后的颜色
     */
    @ColorInt
    public static int argb2Rgb(@ColorInt int color) {
        // Alpha is rounded to three decimals before blending, e.g. 128/255 ≈ 0.50196 becomes
        // 0.502.
        float alphaRGB = new BigDecimal(Color.alpha(color) / 255D).setScale(3, RoundingMode.HALF_EVEN).floatValue(); // 得到透明度

        // Each channel is blended over opaque white. For 0x80FF0000: red = 255*0.502 + 255*0.498 +
        // 0.5 = 255.5, giving 255; green = 126.99 + 0.5, giving 127.
        int newDecreaseColor = 255;          // 与白色背景混合
        int red = (int) (Color.red(color) * alphaRGB + newDecreaseColor * (1 - alphaRGB) + 0.5f);
        int green = (int) (Color.green(color) * alphaRGB + newDecreaseColor * (1 - alphaRGB) + 0.5f);
        int blue = (int) (Color.blue(color) * alphaRGB + newDecreaseColor * (1 - alphaRGB) + 0.5f);
        return setAlpha(red, green, blue, 255);
    }

    /**
     * Construct the color from components.
     *
     * @param red   The red component [0..255] of the color.
     * @param green The green component [0..255] of the color.
     * @param blue  The blue component [0..255] of the color.
     * @param alpha The alpha component [0..255] of the color.
     * @return @ColorInt
     */
    public static int setAlpha(@IntRange(from = 0, to = 255) int red, @IntRange(from = 0, to = 255) int green,
                               @IntRange(from = 0, to = 255) int blue, @IntRange(from = 0, to = 255) int alpha) {
        // Argument order differs from Color.argb: alpha comes last here.
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * 修改color alpha
     *
     * @param color @ColorInt
     * @param alpha Alpha component [0..255] of the color
     * @return @ColorInt
     */
    @ColorInt
    public static int setAlpha(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        // Keeps RGB and replaces only alpha; any alpha already in color is dropped.
        return setAlpha(Color.red(color), Color.green(color), Color.blue(color), alpha);
    }


    @ColorInt
    public static int transformDisableColor(@ColorInt int normalColor) {
        // 0.4f * 255 is truncated to 102.
        return setAlpha(normalColor, (int) (CommonValues.DISABLE_ALPHA * 255));
    }

    @ColorInt
    public static int transformPressColor(@ColorInt int normalColor) {
        return setAlpha(normalColor, (int) (CommonValues.PRESS_ALPHA * 255));
    }

}
