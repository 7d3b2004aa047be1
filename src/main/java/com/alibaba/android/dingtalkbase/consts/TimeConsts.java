/*
 * Collects millisecond durations as long constants, plus two clock strings marking the start and
 * end of a day.
 */
package com.alibaba.android.dingtalkbase.consts;

public class TimeConsts {
    public static final long BASE_SETTLE_DURATION = 256;
    public static final String HOUR_TIME_OF_BEGINNING_OF_TODAY = "00:00";
    public static final String HOUR_TIME_OF_ENDING_OF_TODAY = "24:00";
    public static final long MILLIS_100 = 100;
    public static final long MILLIS_1000 = 1000;
    public static final long MILLIS_150 = 150;
    public static final long MILLIS_200 = 200;
    public static final long MILLIS_30 = 30;
    public static final long MILLIS_300 = 300;
    public static final long MILLIS_50 = 50;
    public static final long MILLIS_500 = 500;
    public static final long MILLIS_5000 = 5000;
    public static final long MILLIS_600 = 600;
    /**
     * Holds 900000 ms, which is 15 × 60000.
     */
    public static final long MILLIS_OF_FIFTY_MINUTES = 900000;
    public static final long MILLIS_OF_HALF_HOUR = 1800000;
    public static final long MILLIS_OF_HALF_MINUTE = 30000;
    public static final long MILLIS_OF_ONE_DAY = 86400000;
    public static final long MILLIS_OF_ONE_HOUR = 3600000;
    public static final long MILLIS_OF_ONE_MINUTE = 60000;
    /**
     * 30 × 86400000 = 2592000000 exceeds int's maximum 2147483647, so the literal needs the L
     * suffix.
     */
    public static final long MILLIS_OF_ONE_MONTH = 2592000000L;
    /**
     * 7 × 86400000 = 604800000, small enough to stay an int literal.
     */
    public static final long MILLIS_OF_ONE_WEEK = 604800000;
    public static final long MILLIS_OF_TEN_MINUTE = 600000;
}
