package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Days written as integers yyyyMMdd and months as yyyyMM, and their conversions.
 */
public class DateUtils {

    private DateUtils() {
    }

    public static int toDateInt(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int today() {
        return toDateInt(System.currentTimeMillis());
    }

    public static int year(int dateInt) {
        return dateInt / 10000;
    }

    /** Month 1..12 of the day. */
    public static int month(int dateInt) {
        return dateInt / 100 % 100;
    }

    public static int day(int dateInt) {
        return dateInt % 100;
    }

    public static int toMonthInt(int dateInt) {
        return dateInt / 100;
    }

    public static boolean isSameMonth(int dateInt1, int dateInt2) {
        return toMonthInt(dateInt1) == toMonthInt(dateInt2);
    }

    /** Start of the day in local time. */
    public static long toMillis(int dateInt) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year(dateInt), month(dateInt) - 1, day(dateInt));
        return calendar.getTimeInMillis();
    }

    /** The same day {@code months} months later (the last day when the month is shorter). */
    public static int addMonths(int dateInt, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(toMillis(dateInt));
        calendar.add(Calendar.MONTH, months);
        return toDateInt(calendar.getTimeInMillis());
    }

    /** Start of the day that holds the time. */
    public static long getDayTime(long millis) {
        return toMillis(toDateInt(millis));
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }
}
