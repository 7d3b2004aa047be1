package unnamed;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times of day in the user's 12/24-hour setting, and durations.
 */
public class TimeFormatUtils {

    private TimeFormatUtils() {
    }

    public static boolean is24Hour() {
        Context context = AppContextHolder.getContext();
        return context == null || DateFormat.is24HourFormat(context);
    }

    public static boolean is24HourFormat() {
        return is24Hour();
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat(is24Hour() ? "HH:mm" : "h:mm a", Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTime(int hour, int minute) {
        if (is24Hour()) {
            return String.format(Locale.US, "%02d:%02d", hour, minute);
        }
        int h = hour % 12 == 0 ? 12 : hour % 12;
        return String.format(Locale.US, "%d:%02d %s", h, minute, hour < 12 ? "AM" : "PM");
    }

    /** "start - end", the end's date given too when it is on another day and {@code withDate}. */
    public static String formatTimeRange(long start, long end, boolean withDate) {
        String endText = withDate && DateUtils.toDateInt(start) != DateUtils.toDateInt(end)
                ? DateUtils.formatDate(end) + " " + formatTime(end) : formatTime(end);
        return formatTime(start) + " - " + endText;
    }

    /** Seconds as "m:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(int seconds) {
        int s = Math.max(0, seconds);
        int h = s / 3600;
        int m = s % 3600 / 60;
        int sec = s % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, sec)
                : String.format(Locale.US, "%d:%02d", m, sec);
    }
}
