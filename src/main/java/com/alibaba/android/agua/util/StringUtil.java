/*
 * Null-tolerant string comparison and number parsing that fall back to defaults instead of
 * throwing.
 */
package com.alibaba.android.agua.util;

import android.text.TextUtils;

/**
 * Null-safe string helpers of agua.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * TextUtils.equals treats two nulls as equal and compares by content, so a String and a
     * StringBuilder holding the same chars match.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls are equal; a null and a value are not.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static String getNotNullString(String s) {
        return s == null ? "" : s;
    }

    public static long parseLong(String s) {
        return parseLong(s, 0L);
    }

    /**
     * Whitespace around the number is trimmed first, so " 42 " gives 42; null, empty, "4.2" or a
     * value beyond the long range give defaultValue.
     */
    public static long parseLong(String s, long defaultValue) {
        if (isEmpty(s)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    /**
     * Same rules as for long; for example "3000000000" exceeds Integer.MAX_VALUE and falls back to
     * defaultValue.
     */
    public static int parseInt(String s, int defaultValue) {
        if (isEmpty(s)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
