/*
 * Formats a millisecond timestamp as year, month and day digits with no separators, using the
 * device's default locale.
 */
package com.alibaba.lightapp.nebula.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MiniAppDateUtils {
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    /**
     * Synchronized because the one shared SimpleDateFormat is not thread-safe.
     */
    public static synchronized String getYMD(long timestampMs) {
        return dateFormat.format(timestampMs);
    }
}
