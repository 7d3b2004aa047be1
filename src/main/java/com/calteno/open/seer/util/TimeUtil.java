/*
 * Formats a millisecond timestamp as "yyyy-MM-dd HH:mm:ss" in the device's default time zone,
 * building a new formatter per call.
 */
package com.calteno.open.seer.util;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
    public static String getUTCTime(long vts) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(vts);
    }
}
