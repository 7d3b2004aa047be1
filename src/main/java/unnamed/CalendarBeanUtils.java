package unnamed;

/**
 * Comparisons of calendar days; see {@link CalendarUtils}.
 */
public class CalendarBeanUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private CalendarBeanUtils() {
    }

    public static boolean isSameDay(CalendarBean a, CalendarBean b) {
        return CalendarUtils.isSameDay(a, b);
    }

    /** Days from {@code from} to {@code to}. */
    public static int daysBetween(CalendarBean from, CalendarBean to) {
        return (int) Math.round((to.getCalendar().getTimeInMillis() - from.getCalendar().getTimeInMillis())
                / (double) DAY_MILLIS);
    }
}
