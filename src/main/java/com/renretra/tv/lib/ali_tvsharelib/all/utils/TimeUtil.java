/*
 * Measures elapsed time and formats millisecond timestamps as text. ElapsedTick counts on the
 * monotonic nanosecond clock and ElapsedTime on the wall clock. Both use -1 as a "not started"
 * marker, so start() must come before any elapsed call, each of which asserts it, and stop() puts
 * the object back into the unstarted state. The static formatters all go through formatTick, which
 * builds a fresh SimpleDateFormat in the default locale and time zone on each call.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtil {
    public static final String DEFAULT_TIME_FMT = "yyyy-MM-dd HH:mm:ss";

    public static class ElapsedTick {
        /**
         * -1 means not started; isStarted treats any non-negative value as a running start point.
         */
        private long startNanos = -1;

        public long elapsedMilliseconds() {
            AssertEx.logic(isStarted());
            // TimeUnit.convert truncates, so 1,999,999 ns elapsed reads as 1 ms.
            return TimeUnit.MILLISECONDS.convert(System.nanoTime() - startNanos, TimeUnit.NANOSECONDS);
        }

        public long elapsedSeconds() {
            AssertEx.logic(isStarted());
            return TimeUnit.SECONDS.convert(System.nanoTime() - startNanos, TimeUnit.NANOSECONDS);
        }


        public boolean isStarted() {
            return startNanos >= 0;
        }

        public void start() {
            startNanos = System.nanoTime();
        }

        public void stop() {
            startNanos = -1;
        }
    }

    public static class ElapsedTime {
        private long startMillis = -1;

        public long elapsedDays() {
            AssertEx.logic(isStarted());
            return TimeUnit.DAYS.convert(System.currentTimeMillis() - startMillis, TimeUnit.MILLISECONDS);
        }

        public long elapsedHour() {
            AssertEx.logic(isStarted());
            return TimeUnit.HOURS.convert(System.currentTimeMillis() - startMillis, TimeUnit.MILLISECONDS);
        }

        public long elapsedMilliseconds() {
            AssertEx.logic(isStarted());
            return System.currentTimeMillis() - startMillis;
        }

        public long elapsedMinutes() {
            AssertEx.logic(isStarted());
            return TimeUnit.MINUTES.convert(System.currentTimeMillis() - startMillis, TimeUnit.MILLISECONDS);
        }

        public long elapsedSeconds() {
            AssertEx.logic(isStarted());
            return TimeUnit.SECONDS.convert(System.currentTimeMillis() - startMillis, TimeUnit.MILLISECONDS);
        }

        public boolean isStarted() {
            return startMillis >= 0;
        }

        public void start() {
            start(System.currentTimeMillis());
        }

        public void stop() {
            startMillis = -1;
        }

        public void start(long millis) {
            // The assertion requires a positive start time, so zero is rejected even though
            // isStarted would accept it.
            AssertEx.logic(millis > 0);
            startMillis = millis;
        }
    }

    public static String formatCurrentTick(String fmt) {
        return formatTick(System.currentTimeMillis(), fmt);
    }

    @Deprecated
    public static String formatDuration(long millis, String pattern) {
        // Subtracting the zone's raw offset cancels the shift formatTick applies in the default
        // zone, so a span renders as if counted from the epoch: 90,000 ms with "mm:ss" gives
        // "01:30".
        int offset = TimeZone.getDefault().getRawOffset();
        return formatTick(millis - offset, pattern);
    }

    public static String formatTick(long millis, String fmt) {
        AssertEx.logic(StrUtil.isValidStr(fmt));
        // SimpleDateFormat keeps mutable state, so building one per call keeps concurrent callers
        // from sharing it.
        SimpleDateFormat dateFormat = new SimpleDateFormat(fmt, Locale.getDefault());
        return dateFormat.format(new Date(millis));
    }
}
