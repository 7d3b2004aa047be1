package unnamed;

import java.util.Calendar;

/** Day arithmetic and date texts of the calendar views (local time zone). */
public final class DateFormatUtils {

    private DateFormatUtils() {
    }

    public static String formatDate(long millis, boolean withYear) {
        return DateTimeFormatter.formatDate(millis, withYear);
    }

    public static String formatDateTime(long millis) {
        return DateTimeFormatter.formatDateTime(millis, false);
    }

    /** Midnight at the start of the day of the time. */
    public static long toDayStart(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The time without its seconds, as shown on the time axis. */
    public static long toShowTime(long millis) {
        return millis - (millis % 60000L + 60000L) % 60000L;
    }

    public static boolean isSameDay(long a, long b) {
        return toDayStart(a) == toDayStart(b);
    }

    /**
     * Whether the item lies within one day. An all-day item ends at midnight of the next day, so its
     * last millisecond is used.
     */
    public static boolean isSameDay(long start, long end, boolean allDay) {
        return isSameDay(start, allDay && end > start ? end - 1L : end);
    }

    /** Whether an item running from start to end passes midnight (an end at midnight does not). */
    public static boolean isCrossDay(long start, long end) {
        if (end <= start) {
            return false;
        }
        return toDayStart(start) != toDayStart(end - 1L);
    }
}
