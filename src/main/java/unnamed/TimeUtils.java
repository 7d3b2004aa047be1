/*
 * Gathers current-time readings, day-start lookups and time and date formatting, mostly by
 * delegating to System, TimeFormatUtils and DateUtils. currentTime, currentTimeMillis and now all
 * read System.currentTimeMillis.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Current time, day starts and time formatting.
 */
public class TimeUtils {

    private TimeUtils() {
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public static String format(long millis) {
        // Uses 24-hour HH whatever the user's 12/24-hour setting, unlike formatTime below.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTime(long millis) {
        return TimeFormatUtils.formatTime(millis);
    }

    public static String formatDate(Context context, long millis) {
        return DateUtils.formatDate(millis);
    }

    /** Start of the day that holds the time. */
    public static Long getDayTime(long millis) {
        // getDayTime and getDayStart return the same DateUtils value; this one boxes it as Long.
        return DateUtils.getDayTime(millis);
    }

    public static long getDayStart(long millis) {
        return DateUtils.getDayTime(millis);
    }

    /** Default send time of a scheduled message: the next whole hour. */
    public static long getDefaultSendTime() {
        // Clearing minutes, seconds and milliseconds before adding an hour gives the next whole
        // hour: 14:37:12 becomes 14:00:00, then 15:00:00. Exactly 14:00:00.000 still gives 15:00,
        // and 23:xx rolls over to the next day's 00:00.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        return calendar.getTimeInMillis();
    }
}
