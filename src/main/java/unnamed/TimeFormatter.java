/*
 * Formats audio lengths, durations, clock times and dates, mostly by delegating to
 * TimeFormatUtils.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats durations and times.
 */
public class TimeFormatter {

    private TimeFormatter() {
    }

    /** Audio length: the seconds under a minute, else "m:ss". */
    public static String formatSeconds(int seconds) {
        // Negative seconds clamp to 0, so -5 gives "0"; 45 gives "45" with no colon and 75 gives
        // "1:15".
        int s = Math.max(0, seconds);
        return s < 60 ? String.valueOf(s) : TimeFormatUtils.formatDuration(s);
    }

    public static String formatDuration(int seconds) {
        return TimeFormatUtils.formatDuration(seconds);
    }

    /**
     * Always 24-hour, unlike TimeFormatUtils.formatTime(int, int), which follows the user's
     * setting; 9 and 5 give "09:05".
     */
    public static String formatTime(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    public static String format(Long millis, String pattern) {
        // A null time gives an empty string.
        if (millis == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
