/*
 * Formats a count of seconds as mm:ss, or as h:mm:ss once it is above one hour, with a leading
 * minus for negative input.
 */
package com.alibaba.android.dingtalkim.video;

public class TimeFormatUtil {
    public static String formatDuration(long seconds) {
        long absSeconds = Math.abs(seconds);

        String time;
        // The test is strictly greater, so 3600 gives "60:00" while 3661 gives "1:01:01".
        if (absSeconds > 3600) {
            time = String.format("%d:%02d:%02d", absSeconds / 3600, absSeconds % 3600 / 60, absSeconds % 60);
        } else {
            time = String.format("%02d:%02d", absSeconds % 3600 / 60, absSeconds % 60);
        }
        if (seconds < 0) {
            time = "-" + time;
        }
        return time;
    }
}
