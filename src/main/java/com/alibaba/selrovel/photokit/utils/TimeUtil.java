/*
 * Turns a millisecond timestamp into display text with Android's DateUtils, and falls back to a
 * relative time span if formatting throws.
 */
package com.alibaba.selrovel.photokit.utils;

import android.content.Context;
import android.text.format.DateUtils;

public class TimeUtil {

    /**
     * return numeric date with year and time; falls back to a relative time span.
     */
    public static String formatTime(Context context, long when) {
        try {
            what: {
                // Together these flags ask for a numeric date with year and the time of day; the
                // exact layout follows the device locale.
                int flag = DateUtils.FORMAT_NUMERIC_DATE
                        | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
                return DateUtils.formatDateTime(context, when, flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback is measured against the current time, so the same timestamp reads
            // differently later on.
            CharSequence t = DateUtils.getRelativeTimeSpanString(context, when);
            return t.toString();
        }
    }

}
