package unnamed;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Localised dates and times of the reminder and calendar screens, built on
 * {@link DateUtils#formatDateTime}. The year is shown when asked for, or when the time is not in
 * the current year.
 */
public final class DateTimeFormatter {

    private DateTimeFormatter() {
    }

    private static Context context() {
        return AppContextHolder.getContext();
    }

    private static boolean isThisYear(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == c.get(Calendar.YEAR);
    }

    private static boolean isSameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    private static int yearFlag(long millis, boolean withYear) {
        return withYear || !isThisYear(millis) ? DateUtils.FORMAT_SHOW_YEAR : DateUtils.FORMAT_NO_YEAR;
    }

    /** Hours and minutes, e.g. 09:30. */
    public static String formatHourMinute(long millis) {
        return DateUtils.formatDateTime(context(), millis, DateUtils.FORMAT_SHOW_TIME);
    }

    public static String formatTime(long millis) {
        return formatHourMinute(millis);
    }

    /** Date and time of day. */
    public static String formatTime(long millis, boolean withYear) {
        return formatDateTime(millis, withYear);
    }

    public static String formatDateTime(long millis) {
        return formatDateTime(millis, false);
    }

    public static String formatDateTime(long millis, boolean withYear) {
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY
                | DateUtils.FORMAT_ABBREV_WEEKDAY | yearFlag(millis, withYear);
        return DateUtils.formatDateTime(context(), millis, flags);
    }

    public static String format(long millis, boolean withYear) {
        return formatDateTime(millis, withYear);
    }

    public static String formatDate(long millis) {
        return formatDate(millis, false);
    }

    public static String formatDate(long millis, boolean withYear) {
        return DateUtils.formatDateTime(context(), millis, DateUtils.FORMAT_SHOW_DATE | yearFlag(millis, withYear));
    }

    /** Date and weekday of an all-day item. */
    public static String formatAllDay(long millis) {
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY
                | yearFlag(millis, false);
        return DateUtils.formatDateTime(context(), millis, flags);
    }

    public static String formatMonthDay(long millis) {
        return DateUtils.formatDateTime(context(), millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
    }

    public static String formatWeekday(long millis) {
        return DateUtils.formatDateTime(context(), millis, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
    }

    public static String formatWeekDay(long millis) {
        return formatWeekday(millis);
    }

    public static String formatYear(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return String.valueOf(c.get(Calendar.YEAR));
    }

    /** "start ~ end"; the end shows only its time of day when both fall on the same day. */
    public static String formatTimeRange(long start, long end) {
        String from = formatDateTime(start, false);
        String to = isSameDay(start, end) ? formatHourMinute(end) : formatDateTime(end, false);
        return from + " ~ " + to;
    }

    /** A length of time as mm:ss, or h:mm:ss from one hour on. */
    public static String formatDuration(Context context, long millis) {
        long total = Math.max(0L, millis) / 1000L;
        long h = total / 3600L;
        long m = (total % 3600L) / 60L;
        long s = total % 60L;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** Whether the day lies no more than one year before or after now. */
    public static boolean isWithinOneYear(Calendar calendar) {
        if (calendar == null) {
            return false;
        }
        Calendar min = Calendar.getInstance();
        min.add(Calendar.YEAR, -1);
        Calendar max = Calendar.getInstance();
        max.add(Calendar.YEAR, 1);
        return !calendar.before(min) && !calendar.after(max);
    }
}
