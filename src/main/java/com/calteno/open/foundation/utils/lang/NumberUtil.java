/*
 * Lenient string-to-number parsing. Each converter trims the text, parses it with the matching
 * wrapper-class parser, and returns the caller's default on null, blank or malformed text; the
 * one-argument int and long forms use 0. Integer text outside the int or long range also gives the
 * default. The class also offers an absolute-tolerance zero test and a check for text that parses
 * as a long.
 */
package com.calteno.open.foundation.utils.lang;

import androidx.annotation.Nullable;

/**
 * @description 数字解析工具，解析失败返回默认值
 */
public class NumberUtil {

    private static final double EPSILON = 1e-6;

    private NumberUtil() {
    }

    public static int toInt(@Nullable String text) {
        return toInt(text, 0);
    }

    public static int toInt(@Nullable String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // Text outside the int range, such as "3000000000", throws NumberFormatException and
            // yields the default. " 42 " parses as 42 because of the trim.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long toLong(@Nullable String text) {
        return toLong(text, 0L);
    }

    public static long toLong(@Nullable String text, long defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float toFloat(@Nullable String text, float defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double toDouble(@Nullable String text, double defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean isZero(double value) {
        // Strict comparison against 1e-6: 5e-7 counts as zero, but 1e-6 does not.
        return Math.abs(value) < EPSILON;
    }

    /**
     * 是否为可解析为 long 的整数文本（可带正负号）
     */
    public static boolean isIntOrLong(@Nullable String text) {
        if (text == null) {
            return false;
        }
        String value = text.trim();
        if (value.isEmpty()) {
            return false;
        }
        try {
            // Long.parseLong accepts a leading + or -, so "+5" and "-5" pass, while "1.0" and
            // "9223372036854775808" fail.
            Long.parseLong(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
