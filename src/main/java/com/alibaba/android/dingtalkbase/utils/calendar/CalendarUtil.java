/*
 * Static helpers over java.util.Calendar that start from the current time, read and set year,
 * month and day fields, and build padded year-month keys; months are zero-based wherever a
 * Calendar field is read or set.
 */
package com.alibaba.android.dingtalkbase.utils.calendar;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {
    public static int getDayNumOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Setting the day to 1 keeps the current day of month from rolling the calendar into the
        // next month before the maximum is read; month 1 (February) in a leap year gives 29.
        calendar.set(year, month, 1);
        int maxDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        return maxDate;
    }

    public static int getDayOfWeek(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        // Result runs from Calendar.SUNDAY (1) to Calendar.SATURDAY (7).
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static Calendar getInstance(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    /**
     * Pads each part below 10 with a leading zero and takes m as given, so getKey(12, 3) gives
     * "1203"; a month read from Calendar.MONTH stays zero-based.
     */
    public static String getKey(int y, int m) {
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        if (y < 10) {
            sb.append("0");
        }
        sb.append(y);
        if (m < 10) {
            sb.append("0");
        }
        sb.append(m);
        return sb.toString();
    }

    public static int getMonth(Calendar calendar) {
        return calendar.get(Calendar.MONTH);
    }

    public static int getYear(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    public static Calendar getInstance() {
        return Calendar.getInstance();
    }
}
