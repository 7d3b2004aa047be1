/*
 * Date helpers for the feeds calendar picker, where a date travels as an int array of year,
 * 1-based month and day, and every Calendar and SimpleDateFormat is pinned to the GMT+08:00 zone
 * held in the shared field. Strings and arrays go through convertToDate and convertToCalendar,
 * then serve as midnight calendars for comparisons against today, built from server time, or for
 * building a month-aligned picker range. Other helpers pick the default selected cell in a per-day
 * list and read that list from an article.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.calendar.picker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.CalendarPerDayData;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.time.TimeUtil;
import com.calteno.open.rlog.RLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CalendarPickerUtils {
    /**
     * Shared by every factory below so that day boundaries and formatted output follow GMT+8
     * whatever the device zone is.
     */
    private static final TimeZone gmt8TimeZone = TimeZone.getTimeZone("GMT+08:00");

    /**
     * Both sides sit at 00:00:00.000 GMT+8, so the result is true only for a day strictly later
     * than today; today itself compares equal and gives false.
     */
    public static boolean afterToday(@NonNull final int[] date) {
        final Calendar calendar = convertToCalendar(date);
        final boolean result = calendar.after(getCurrentCalendar());
        return result;
    }

    public static int compareMonth(@NonNull final int[] date1, @NonNull final int[] date2) {
        return compareMonth(convertToCalendar(date1), convertToCalendar(date2));
    }

    /**
     * Copies only year and month into fresh calendars set to day 1, so the day of month in the
     * inputs does not decide the order; the sign follows Calendar.compareTo.
     */
    public static int compareMonth(@NonNull final Calendar calendar, @NonNull final Calendar calendar2) {
        final Calendar nuCalendar1 = createGMT8Calendar();
        nuCalendar1.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        nuCalendar1.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        nuCalendar1.set(Calendar.DAY_OF_MONTH, 1);
        nuCalendar1.set(Calendar.HOUR, 0);
        nuCalendar1.set(Calendar.MINUTE, 0);
        nuCalendar1.set(Calendar.SECOND, 0);
        nuCalendar1.set(Calendar.MILLISECOND, 0);

        final Calendar nuCalendar2 = createGMT8Calendar();
        nuCalendar2.set(Calendar.YEAR, calendar2.get(Calendar.YEAR));
        nuCalendar2.set(Calendar.MONTH, calendar2.get(Calendar.MONTH));
        nuCalendar2.set(Calendar.DAY_OF_MONTH, 1);
        nuCalendar2.set(Calendar.HOUR, 0);
        nuCalendar2.set(Calendar.MINUTE, 0);
        nuCalendar2.set(Calendar.SECOND, 0);
        nuCalendar2.set(Calendar.MILLISECOND, 0);

        return nuCalendar1.compareTo(nuCalendar2);
    }

    @NonNull
    public static Calendar convertToCalendar(@NonNull final int[] date) {
        // The day must be positive before the calendar is built.
        AssertUtil.mustOk(date[2] > 0);
        final Calendar calendar = createGMT8Calendar();
        // Calendar months are 0-based, so the 1-based month is reduced by one; {2024, 3, 15}
        // becomes MONTH 2 (March) at midnight.
        calendar.set(date[0], date[1] - 1, date[2], 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    @NonNull
    public static int[] convertToDate(@NonNull final Calendar calendar) {
        // Reverses convertToCalendar by adding one back to the 0-based month.
        return new int[]{
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH)
        };
    }

    @NonNull
    public static int[] convertToDate(@Nullable final String dateStr) {
        // Callers get null here, and also when the text fails either check below.
        if (StringUtil.isEmpty(dateStr)) {
            return null;
        }

        // Expects "year-month-day" text; "2024-03-15" splits into three parts and yields {2024, 3,
        // 15}.
        String[] splits = dateStr.split("-");
        if (splits.length != 3) {
            AssertUtil.fail("convertToDate illegal_1: " + dateStr);
            RLog.e("Feed", "CalendarPickerUtils", "convertToDate illegal_1: " + dateStr);
            return null;
        }

        int year = NumberUtil.toInt(splits[0]);
        int month = NumberUtil.toInt(splits[1]);
        int day = NumberUtil.toInt(splits[2]);

        if (year <= 0 || month <= 0 || day <= 0) {
            AssertUtil.fail("convertToDate illegal_2: " + dateStr); // 直接弹错误
            RLog.e("Feed", "CalendarPickerUtils", "convertToDate illegal_2: " + dateStr);
            return null;
        }

        return new int[]{year, month, day};
    }

    public static Calendar createGMT8Calendar() {
        return Calendar.getInstance(gmt8TimeZone);
    }

    public static SimpleDateFormat createGMT8DateFormat(@NonNull final String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        dateFormat.setTimeZone(gmt8TimeZone);
        return dateFormat;
    }

    /**
     * Returns the index of the first flagged day, -1 for an empty list, and otherwise the last
     * index as the fallback.
     */
    public static int findDefaultSelectedPosition(@NonNull List<CalendarPerDayData> calendarList) {
        if (CollectionUtil.isEmpty(calendarList)) {
            return -1;
        }
        for (int i = 0; i < calendarList.size(); i++) {
            if (calendarList.get(i).isSelected) {
                return i;
            }
        }
        // 都不是就默认选中最后一个
        return calendarList.size() - 1;
    }

    public static String format(final int year, final int month, final int day, final String pattern) {
        Calendar calendar = createGMT8Calendar();
        // The month argument is 1-based like the int arrays, so it is lowered by one for Calendar.
        if (month > 0) {
            calendar.set(year, month - 1, day);
        }
        else {
            AssertUtil.fail("month must > 0, now is " + month);
            calendar.set(year, month, day);
        }

        return createGMT8DateFormat(pattern).format(calendar.getTimeInMillis());
    }

    public static String format(final long time, final String pattern) {
        return createGMT8DateFormat(pattern).format(time);
    }

    @NonNull
    public static Calendar[] getCalendarRange(@NonNull final int[] date, int range) {
        Calendar calendar = convertToCalendar(date);
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);

        // range的from
        Calendar calenderStart = createGMT8Calendar();
        // Day 1 is set before year, month and add(), so a current day such as the 31st cannot
        // spill into the following month when the target month is shorter.
        calenderStart.set(Calendar.DAY_OF_MONTH, 1);
        calenderStart.set(Calendar.YEAR, year);
        calenderStart.set(Calendar.MONTH, month);
        calenderStart.add(Calendar.MONTH, -range);
        calenderStart.set(Calendar.DAY_OF_MONTH, 1);
        calenderStart.set(Calendar.HOUR_OF_DAY, 0);
        calenderStart.set(Calendar.MINUTE, 0);
        calenderStart.set(Calendar.SECOND, 0);
        calenderStart.set(Calendar.MILLISECOND, 0);

        // range的to
        Calendar calenderEnd = createGMT8Calendar();
        calenderEnd.set(Calendar.DAY_OF_MONTH, 1);
        calenderEnd.set(Calendar.YEAR, year);
        calenderEnd.set(Calendar.MONTH, month);
        calenderEnd.add(Calendar.MONTH, range);
        // The month length is read after add() so it matches the target month, for example 31 for
        // May or 29 for February 2024.
        calenderEnd.set(Calendar.DAY_OF_MONTH, calenderEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
        calenderEnd.set(Calendar.HOUR_OF_DAY, 0);
        calenderEnd.set(Calendar.MINUTE, 0);
        calenderEnd.set(Calendar.SECOND, 0);
        calenderEnd.set(Calendar.MILLISECOND, 0);

        return new Calendar[]{calenderStart, calenderEnd};
    }

    @NonNull
    public static Calendar getCurrentCalendar() {
        Calendar calendar = createGMT8Calendar();
        // Today comes from server time rather than the device clock, then is cut to midnight
        // GMT+8.
        calendar.setTimeInMillis(TimeUtil.preferredServerTimeInMills());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    @Nullable
    public static List<CalendarPerDayData> getRelatedCalendarList(Article acticle) {
        // Each link of the chain is checked, so a missing article, bean or related calendar yields
        // null instead of throwing.
        return  (acticle != null
               && acticle.getBean() != null
               && acticle.getBean().relatedCalendar != null
            ) ? acticle.getBean().relatedCalendar.calendarData : null;
    }
}
