package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Calendar arithmetic for the month and week views.
 */
public class CalendarUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private CalendarUtils() {
    }

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    public static Calendar newCalendar() {
        return Calendar.getInstance();
    }

    public static boolean isSameBean(CalendarBean a, CalendarBean b) {
        return a != null && a.equals(b);
    }

    public static boolean isSameDay(CalendarBean a, CalendarBean b) {
        return isSameBean(a, b);
    }

    public static boolean isSameWeek(CalendarBean a, CalendarBean b) {
        return a != null && b != null && weekStart(a).equals(weekStart(b));
    }

    /** Months from {@code from} to {@code to}. */
    public static int calculateMonthOffset(CalendarBean from, CalendarBean to) {
        return (to.year - from.year) * 12 + (to.month - from.month);
    }

    /** Weeks from the week of {@code from} to the week of {@code to}. */
    public static int getWeekOffset(CalendarBean from, CalendarBean to) {
        long days = Math.round((weekStart(to).getTimeInMillis() - weekStart(from).getTimeInMillis())
                / (double) DAY_MILLIS);
        return (int) Math.floorDiv(days, 7);
    }

    private static Calendar weekStart(CalendarBean bean) {
        Calendar calendar = bean.getCalendar();
        int shift = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -shift);
        return calendar;
    }

    /** The seven days of the week that holds the given day. */
    public static List<CalendarBean> getBeansOfOneWeek(int year, int month, int day) {
        Calendar calendar = weekStart(new CalendarBean(year, month, day));
        List<CalendarBean> beans = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            beans.add(CalendarBean.of(calendar));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return beans;
    }

    /**
     * The six weeks shown for a month: from the start of the week of the 1st, including the days
     * of the neighbouring months that fill the grid.
     */
    public static List<CalendarBean> getMonthBeans(int year, int month) {
        Calendar calendar = weekStart(new CalendarBean(year, month, 1));
        List<CalendarBean> beans = new ArrayList<>(42);
        for (int i = 0; i < 42; i++) {
            beans.add(CalendarBean.of(calendar));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return beans;
    }
}
