/*
 * Time helpers that format epoch milliseconds as a date-time string with millisecond precision and
 * convert minutes to milliseconds.
 */
package com.calteno.ocean_record.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    public static final int TIME_SEC_IN_MIN = 60;
    public static final int TIME_MS_IN_SEC = 1000;

    public static String getDateTimeFromMillisecond(Long milliSeconds) {
        // Uses the default locale and time zone. A new formatter on each call means no instance is
        // shared between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HHmmssSSS");
        // A null argument throws NullPointerException when it is unboxed.
        Date date = new Date(milliSeconds);
        String dateTime = simpleDateFormat.format(date);
        return dateTime;
    }

    public static int min2Ms(int minutes) {
        // Computed in int, so any input above 35791 minutes overflows. For example, 35792 minutes
        // is 2,147,520,000 ms, which is beyond Integer.MAX_VALUE.
        return minutes * TIME_SEC_IN_MIN * TIME_MS_IN_SEC;
    }
}
