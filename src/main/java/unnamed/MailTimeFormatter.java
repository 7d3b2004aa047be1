/*
 * Turns mail timestamps into display strings. formatTime compares the time with the current clock
 * in the default time zone to pick a pattern. formatDate and formatRange let the platform's
 * DateUtils do the formatting when a Context is given, and fall back to a fixed pattern without
 * one. format only forwards to formatRange.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the mail list and detail: today's mails show the time, this year's the month and day,
 * older ones the full date; meetings show their time range.
 */
public final class MailTimeFormatter {

    private MailTimeFormatter() {
    }

    public static String formatTime(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        String pattern;
        // Day of year repeats every year, so the year must match too: the same month and day a
        // year earlier falls through to yyyy-MM-dd.
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            pattern = "MM-dd";
        } else {
            pattern = "yyyy-MM-dd";
        }
        // A new SimpleDateFormat is built on each call, since instances of that class are not safe
        // to share across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    public static String formatDate(Context context, long timeMillis) {
        if (context == null) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
        }
        return DateUtils.formatDateTime(context, timeMillis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR);
    }

    public static String formatRange(Context context, long startMillis, long endMillis) {
        if (context == null) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            return f.format(new Date(startMillis)) + " - " + f.format(new Date(endMillis));
        }
        return DateUtils.formatDateRange(context, startMillis, endMillis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY);
    }

    public static String format(Context context, long startMillis, long endMillis) {
        return formatRange(context, startMillis, endMillis);
    }
}
