/*
 * Formats epoch-millisecond timestamps into display strings, mostly by delegating to DateUtil and
 * Android DateUtils, with localized labels from the application's resources. Several formatters
 * return the literal "Invalid" for negative input instead of formatting it. Calendars come from
 * CalendarProxy and builders from DDStringBuilderProxy, and each method sets the calendar's time
 * before reading any field. Relative choices such as today, yesterday and same year are measured
 * against the device clock, while getCurrentTime prefers the server clock.
 */
package com.alibaba.android.user.utils;

import android.text.format.DateUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.performance.CalendarProxy;
import com.alibaba.android.dingtalkbase.utils.DateUtil;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.user.R;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.LWP;

import java.util.Calendar;

public class DingDateUtil {
    private static transient /* synthetic */ IpChange $ipChange;

    public static String formatDate(long timeMillis) {
        IpChange ipChange = $ipChange;
        // Negative times give "Invalid"; zero and above go to DateUtil.getDateWithYear.
        return AndroidInstantRuntime.support(ipChange, "78852") ? (String) ipChange.ipc$dispatch("78852", new Object[]{Long.valueOf(timeMillis)}) : timeMillis < 0 ? "Invalid" : DateUtil.getDateWithYear(timeMillis);
    }

    public static String formatMonthDate(long timeMillis) {
        IpChange ipChange = $ipChange;
        // Same negative guard as formatDate, but delegates to DateUtil.getDateWithYearAuto.
        return AndroidInstantRuntime.support(ipChange, "78854") ? (String) ipChange.ipc$dispatch("78854", new Object[]{Long.valueOf(timeMillis)}) : timeMillis < 0 ? "Invalid" : DateUtil.getDateWithYearAuto(timeMillis);
    }

    /**
     * Returns the today label, the yesterday label or DateUtil.getDate, by comparing the
     * timestamp's year, month and day with the current date in the calendar's time zone.
     */
    public static String formatNotifyDate(long timeMillis) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78855")) {
            return (String) ipChange.ipc$dispatch("78855", new Object[]{Long.valueOf(timeMillis)});
        } else if (timeMillis < 0) {
            return "Invalid";
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            Calendar calendar = CalendarProxy.getCalendar();
            calendar.setTimeInMillis(currentTimeMillis);
            int nowYear = calendar.get(1);
            // Calendar.MONTH is zero-based; adding one to both dates keeps the comparison
            // consistent.
            int nowMonth = calendar.get(2) + 1;
            int nowDay = calendar.get(5);
            calendar.setTimeInMillis(timeMillis);
            int year = calendar.get(1);
            int month = calendar.get(2) + 1;
            int day = calendar.get(5);
            // Only fields are compared, so a later time on the same day also gets the today label.
            if (nowYear == year && month == nowMonth && day == nowDay) {
                return DingtalkBase.getInstance().getApplication().getResources().getString(R.string.calendar_today);
            }
            // Yesterday is found by stepping the current date back one day, so month and year
            // boundaries are handled by the calendar.
            calendar.setTimeInMillis(currentTimeMillis);
            calendar.add(5, -1);
            // Compares the stepped-back date with the timestamp's fields read earlier; for
            // example, a timestamp on day 31 of the previous month matches when today is day 1.
            if (calendar.get(1) == year && calendar.get(2) + 1 == month && calendar.get(5) == day) {
                return DingtalkBase.getInstance().getApplication().getResources().getString(R.string.calendar_yesterday);
            }
            // Anything older than yesterday, and any future day other than today, falls through to
            // DateUtil.getDate.
            return DateUtil.getDate(timeMillis);
        }
    }

    /**
     * Builds a morning or afternoon label plus a zero-padded hh:mm string and fills both into the
     * date_format_am_pm_hh_mm resource pattern.
     */
    public static String formatNotifyExtraTime(long timeMillis) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78858")) {
            return (String) ipChange.ipc$dispatch("78858", new Object[]{Long.valueOf(timeMillis)});
        } else if (timeMillis < 0) {
            return "Invalid";
        } else {
            Calendar time = CalendarProxy.getCalendar();
            time.setTimeInMillis(timeMillis);
            // An AM_PM value of 0 selects the morning label; any other value selects afternoon.
            String midday = time.get(9) == 0 ? DingtalkBase.getInstance().getApplication().getResources().getString(R.string.calendar_morning) : DingtalkBase.getInstance().getApplication().getResources().getString(R.string.calendar_afternoon);
            // HOUR is the 12-hour field, 0 to 11. For 13:05 this yields the afternoon label with
            // "01:05", and noon shows as "12".
            int hour = time.get(10) == 0 && time.get(9) != 0 ? 12 : time.get(10);
            // Pads single-digit hours, so 9 becomes "09" while 12 stays "12".
            String hourStr = hour >= 10 ? String.valueOf(hour) : "0" + hour;
            int minute = time.get(12);
            // The pattern receives the label first and "hh:mm" second; a minute of 5 becomes "05",
            // giving "09:05" for 9:05.
            return String.format(DingtalkBase.getInstance().getApplication().getString(R.string.date_format_am_pm_hh_mm), midday, (hourStr + ":") + (minute >= 10 ? String.valueOf(minute) : "0" + minute));
        }
    }

    public static String formatNotifyTime(long timeMillis) {
        IpChange ipChange = $ipChange;
        // Negative times give "Invalid"; others go to DateUtil.getTime.
        return AndroidInstantRuntime.support(ipChange, "78861") ? (String) ipChange.ipc$dispatch("78861", new Object[]{Long.valueOf(timeMillis)}) : timeMillis < 0 ? "Invalid" : DateUtil.getTime(timeMillis);
    }

    public static String formatNotifyTimeInSeconds(long time) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78863")) {
            return (String) ipChange.ipc$dispatch("78863", new Object[]{Long.valueOf(time)});
        }
        // Unlike the guarded formatters this renders negative input too; it uses the 24-hour
        // HOUR_OF_DAY with minute and second, each padded to two digits, so 9:05:07 becomes
        // "09:05:07".
        Calendar times = CalendarProxy.getCalendar();
        times.setTimeInMillis(time);
        int hour = times.get(11);
        String hourStr = hour >= 10 ? String.valueOf(hour) : "0" + hour;
        int minute = times.get(12);
        String minuteStr = minute >= 10 ? String.valueOf(minute) : "0" + minute;
        int second = times.get(13);
        return String.format("%s:%s:%s", hourStr, minuteStr, second >= 10 ? String.valueOf(second) : "0" + second);
    }

    public static String fromDatePicker(long milliseconds) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78866")) {
            return (String) ipChange.ipc$dispatch("78866", new Object[]{Long.valueOf(milliseconds)});
        }
        try {
            // Formats through Android DateUtils with a fixed flag set; any exception is logged and
            // the result falls back to DateUtil.getDateWithMillis.
            return DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), milliseconds, 229398);
        } catch (Exception e) {
            RimetLog.e(DateUtil.TAG, e);
            return DateUtil.getDateWithMillis(milliseconds);
        }
    }

    public static String fromTimePicker(long milliseconds) {
        IpChange ipChange = $ipChange;
        // Delegates straight to DateUtil.getTime, with no negative guard.
        return AndroidInstantRuntime.support(ipChange, "78868") ? (String) ipChange.ipc$dispatch("78868", new Object[]{Long.valueOf(milliseconds)}) : DateUtil.getTime(milliseconds);
    }

    public static long getCurrentTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78869")) {
            return ((Long) ipChange.ipc$dispatch("78869", new Object[0])).longValue();
        }
        // Prefer the server clock when it is known
        long currentServerTime = LWP.currentServerTime();
        // A value of zero or below is treated as unknown, and the device clock is used instead.
        if (currentServerTime > 0) {
            return currentServerTime;
        }
        return System.currentTimeMillis();
    }

    public static String getDate(long milliseconds) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78871")) {
            return (String) ipChange.ipc$dispatch("78871", new Object[]{Long.valueOf(milliseconds)});
        }
        try {
            // Uses a different fixed DateUtils flag set from fromDatePicker; on failure it prints
            // the stack trace and falls back to DateUtil.formatMonthDate, not the formatMonthDate
            // of this class.
            return DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), milliseconds, 655384);
        } catch (Exception e) {
            e.printStackTrace();
            return DateUtil.formatMonthDate(milliseconds);
        }
    }

    /**
     * Puts a date before the time; the date includes the year only when the timestamp's year
     * differs from the current year, and same-year dates use this class's DateUtils-based getDate.
     */
    public static String getDateAndTime(long milliseconds) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78873")) {
            return (String) ipChange.ipc$dispatch("78873", new Object[]{Long.valueOf(milliseconds)});
        } else if (milliseconds < 0) {
            return "Invalid";
        } else {
            DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
            Calendar now = CalendarProxy.getCalendar();
            // One calendar is reused: the current year is read first, then the timestamp
            // overwrites the calendar's time for the comparison.
            now.setTimeInMillis(System.currentTimeMillis());
            int year = now.get(1);
            now.setTimeInMillis(milliseconds);
            if (year != now.get(1)) {
                builder.append(DateUtil.getDateWithYear(milliseconds));
            } else {
                builder.append(getDate(milliseconds));
            }
            // A single space joins the date part to DateUtil.getTime.
            builder.append(" ").append(DateUtil.getTime(milliseconds));
            return builder.toString();
        }
    }

    public static String toDateAndTimeString(long milliseconds) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "78875") ? (String) ipChange.ipc$dispatch("78875", new Object[]{Long.valueOf(milliseconds)}) : DateUtil.getDateAndTime(milliseconds);
    }

    public static String toDateString(long milliseconds) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "78878") ? (String) ipChange.ipc$dispatch("78878", new Object[]{Long.valueOf(milliseconds)}) : DateUtil.getDate(milliseconds);
    }

    public static String toDateStringWithYear(long milliseconds) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "78880") ? (String) ipChange.ipc$dispatch("78880", new Object[]{Long.valueOf(milliseconds)}) : DateUtil.getDateWithYear(milliseconds);
    }

    public static String toLogTime(long time) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78883")) {
            return (String) ipChange.ipc$dispatch("78883", new Object[]{Long.valueOf(time)});
        }
        // Builds "yyyy-MM-dd HH:mm:ss" by hand with zero padding and 24-hour hours; month 3, day 3
        // at 7:04:09 gives "-03-03 07:04:09" after the year. No negative guard is applied.
        Calendar calendar = CalendarProxy.getCalendar();
        calendar.setTimeInMillis(time);
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append(calendar.get(1));
        sb.append("-");
        int month = calendar.get(2) + 1;
        if (month < 10) {
            sb.append("0");
        }
        sb.append(month);
        sb.append("-");
        int day = calendar.get(5);
        if (day < 10) {
            sb.append("0");
        }
        sb.append(day);
        sb.append(" ");
        int hour = calendar.get(11);
        if (hour < 10) {
            sb.append("0");
        }
        sb.append(hour);
        sb.append(":");
        int minute = calendar.get(12);
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        sb.append(":");
        int second = calendar.get(13);
        if (second < 10) {
            sb.append("0");
        }
        sb.append(second);
        return sb.toString();
    }

    /**
     * Same layout as getDateAndTime, except that same-year dates use DateUtil.getDate rather than
     * this class's DateUtils-based getDate.
     */
    public static String toNotifyTime(long milliseconds) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78886")) {
            return (String) ipChange.ipc$dispatch("78886", new Object[]{Long.valueOf(milliseconds)});
        } else if (milliseconds < 0) {
            return "Invalid";
        } else {
            Calendar c = CalendarProxy.getCalendar();
            c.setTimeInMillis(System.currentTimeMillis());
            int year = c.get(1);
            DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
            c.setTimeInMillis(milliseconds);
            if (year != c.get(1)) {
                builder.append(DateUtil.getDateWithYear(milliseconds));
            } else {
                builder.append(DateUtil.getDate(milliseconds));
            }
            builder.append(" ").append(DateUtil.getTime(milliseconds));
            return builder.toString();
        }
    }

    public static String toTimeString(long milliseconds) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "78888") ? (String) ipChange.ipc$dispatch("78888", new Object[]{Long.valueOf(milliseconds)}) : DateUtil.getTime(milliseconds);
    }
}
