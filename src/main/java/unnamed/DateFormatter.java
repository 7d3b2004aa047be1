/*
 * Formats times as text with SimpleDateFormat in the device's default locale, and counts calendar
 * days between two Calendars. Every public formatter goes through the private format helper, and
 * daysBetween first moves both times to their local midnight with DateUtils.getDayTime.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times for display.
 */
public class DateFormatter {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private DateFormatter() {
    }

    /**
     * A new formatter is built on each call, so no formatter is shared between callers.
     */
    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String format(long millis) {
        return formatDateTime(millis);
    }

    public static String formatDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String formatTime(long millis) {
        // The pattern follows TimeFormatUtils.is24Hour, giving for example 14:05 or 2:05 PM for
        // the same time.
        return format(TimeFormatUtils.is24Hour() ? "HH:mm" : "h:mm a", millis);
    }

    /** The time, with the date in front when {@code withDate}. */
    public static String formatTime(long millis, boolean withDate) {
        return withDate ? formatDateTime(millis) : formatTime(millis);
    }

    public static String formatDateTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** Calendar days from {@code from} to {@code to}. */
    public static int daysBetween(Calendar from, Calendar to) {
        long a = DateUtils.getDayTime(from.getTimeInMillis());
        long b = DateUtils.getDayTime(to.getTimeInMillis());
        // Dividing by a fixed 24-hour day and rounding keeps a daylight-saving day whole: a
        // 23-hour span gives 0.958 and a 25-hour span gives 1.042, and both round to 1.
        return (int) Math.round((b - a) / (double) DAY_MILLIS);
    }
}
