/*
 * Formats connection log timestamps to millisecond precision in the device's default time zone.
 */
package com.selrovel.protocol.android;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamp of a connection log line, e.g. "2024-03-01 12:00:00.123".
 */
public final class LogTimeFormatter {

    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so each thread gets its own
     * instance.
     */
    private static final ThreadLocal<SimpleDateFormat> FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        }
    };

    private LogTimeFormatter() {
    }

    public static String format(Date date) {
        return FORMAT.get().format(date);
    }
}
