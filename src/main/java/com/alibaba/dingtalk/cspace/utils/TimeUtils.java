/*
 * Turns timestamps and second counts into display strings, and picks a week, month or
 * year-and-month label for a time range. Several formatters use Android DateUtils with fixed flag
 * sets and switch to a second formatter if it throws. "Now" is the LWP server time when that is
 * positive, otherwise the device clock. getTimeSpan sorts a range by its length and hands ranges
 * of one to seven days to formatRangeLabel.
 */
package com.alibaba.dingtalk.cspace.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.performance.CalendarProxy;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.DateUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.LWP;

import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    /**
     * Hot-patch hook: if AndroidInstantRuntime has a replacement for a method's id string, the
     * dispatched result is returned and the method's own body never runs.
     */
    private static transient IpChange $ipChange;

    /**
     * Compares day-of-week numbers (Calendar field 7, Sunday 1 to Saturday 7). An end weekday
     * equal to or before the start weekday means the numbering wrapped past Saturday, so the month
     * label is returned. Otherwise the week label is returned. Example: Friday (6) to Tuesday (3)
     * gives 3 <= 6, so month; Monday (2) to Thursday (5) gives week.
     */
    private static String formatRangeLabel(Context context, Date startTime, Date endTime) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67828")) {
            return (String) ipChange.ipc$dispatch("67828", new Object[]{context, startTime, endTime});
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endTime);
        int endDay = calendar.get(7);
        calendar.setTime(startTime);
        if (endDay <= calendar.get(7)) {
            return context.getString(R.string.cspace_time_month);
        }
        return context.getString(R.string.cspace_time_week);
    }

    /**
     * Formats the absolute value as H:MM:SS from 3600 up and as MM:SS below it, then prefixes "-"
     * for negative input. Examples: 3725 gives "1:02:05", 125 gives "02:05", -125 gives "-02:05".
     * Hours are neither padded nor capped, so 90000 gives "25:00:00".
     */
    public static String formatDuration(long seconds) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67796")) {
            return (String) ipChange.ipc$dispatch("67796", new Object[]{Long.valueOf(seconds)});
        }
        long duration = Math.abs(seconds);
        String format = duration >= 3600 ? String.format("%d:%02d:%02d", Long.valueOf(duration / 3600), Long.valueOf((duration % 3600) / 60), Long.valueOf(duration % 60)) : String.format("%02d:%02d", Long.valueOf((duration % 3600) / 60), Long.valueOf(duration % 60));
        if (seconds < 0) {
            return "-" + format;
        }
        return format;
    }

    /**
     * Relative phrase measured by DateUtils against the device clock, not the server clock used
     * elsewhere in this class.
     */
    public static String formatTime(Context context, long sTime) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67801")) {
            return (String) ipChange.ipc$dispatch("67801", new Object[]{context, Long.valueOf(sTime)});
        }
        return DateUtils.getRelativeTimeSpanString(context, sTime).toString();
    }

    /**
     * Returns "today" plus the 24-hour time only when the expiry has the same day of month as now
     * and is less than 86,400,000 ms (one day) away, before or after. Any other expiry returns the
     * date with year.
     */
    public static String formatTimeForExpiredTime(long expired) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67809")) {
            return (String) ipChange.ipc$dispatch("67809", new Object[]{Long.valueOf(expired)});
        }
        Date expir = new Date(expired);
        Calendar c_expire = CalendarProxy.getCalendar();
        c_expire.setTime(expir);
        int d_1 = c_expire.get(5);
        // A non-positive server time falls back to the device clock.
        long now = LWP.currentServerTime();
        if (now <= 0) {
            now = System.currentTimeMillis();
        }
        Date today = new Date(now);
        Calendar c_today = CalendarProxy.getCalendar();
        c_today.setTime(today);
        int d_2 = c_today.get(5);
        // Both tests are required. Now 23:00 on the 5th and expiry 01:00 on the 6th are 2 hours
        // apart, but day 6 != 5, so the dated form is returned. The same day-of-month a month away
        // fails the 24-hour test.
        if (!(d_1 != d_2 || Math.abs(expired - now) >= 86400000)) {
            return StringUtils.getAppendString(DingtalkBase.getInstance().getApplication().getString(R.string.and_calendar_today), DateUtil.get24HourTime(expired));
        }
        return DateUtil.getDateWithYear(expired);
    }

    public static String formatTimeForOnlineEdit(long time) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67813")) {
            return (String) ipChange.ipc$dispatch("67813", new Object[]{Long.valueOf(time)});
        }
        try {
            // Uses one fixed DateUtils flag set; any exception falls back to
            // DateUtil.getDateWithMillis.
            return DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), time, 131217);
        } catch (Exception e) {
            return DateUtil.getDateWithMillis(time);
        }
    }

    public static String formatTime(long sTime) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67804")) {
            return (String) ipChange.ipc$dispatch("67804", new Object[]{Long.valueOf(sTime)});
        }
        try {
            // A different flag set from formatTimeForOnlineEdit; on failure it prints the trace
            // and returns the relative span string.
            return DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), sTime, 131093);
        } catch (Exception e) {
            e.printStackTrace();
            return DateUtils.getRelativeTimeSpanString(DingtalkBase.getInstance().getApplication(), sTime).toString();
        }
    }

    /**
     * A different calendar day from now gives a full date (flags 131221). The same day less than 2
     * minutes earlier gives the just-now string. Any other same-day time gives "today" plus the
     * flag-129 time.
     */
    public static String formatTimeWithinSpace(long time) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67816")) {
            return (String) ipChange.ipc$dispatch("67816", new Object[]{Long.valueOf(time)});
        }
        Context context = DingtalkBase.getInstance().getApplication();
        Calendar cal = CalendarProxy.getCalendar();
        cal.setTimeInMillis(time);
        int y = cal.get(1);
        int m = cal.get(2) + 1;
        int d = cal.get(5);
        int h = cal.get(11);
        int mm = cal.get(12);
        Calendar cal2 = CalendarProxy.getCalendar();
        cal2.setTimeInMillis(AndTools.getLwpOrSystemTime());
        int y_ = cal2.get(1);
        int m_ = cal2.get(2) + 1;
        int d_ = cal2.get(5);
        int h_ = cal2.get(11);
        int mm_ = cal2.get(12);
        String fomatTime = "";
        // Minutes since midnight of now minus those of time; it is used only after the same-day
        // check. Example: now 10:05, time 10:04 gives 1, so just-now. A time later today gives a
        // negative offset, which also returns just-now.
        int offset_minute = ((h_ * 60) + mm_) - ((h * 60) + mm);
        try {
            fomatTime = DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), time, 129);
        } catch (Exception e) {
            fomatTime = DateUtils.getRelativeTimeSpanString(DingtalkBase.getInstance().getApplication(), time).toString();
        }
        if (y != y_ || m != m_ || d != d_) {
            try {
                return DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), time, 131221);
            } catch (Exception e2) {
                e2.printStackTrace();
                return DateUtils.getRelativeTimeSpanString(DingtalkBase.getInstance().getApplication(), time).toString();
            }
        } else if (offset_minute < 2) {
            return StringUtils.getAppendString(context.getString(R.string.calendar_just_now));
        } else {
            return StringUtils.getAppendString(context.getString(R.string.and_calendar_today), fomatTime);
        }
    }

    public static long getCurrentTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67822")) {
            return ((Long) ipChange.ipc$dispatch("67822", new Object[0])).longValue();
        }
        long now = LWP.currentServerTime();
        if (now <= 0) {
            return System.currentTimeMillis();
        }
        return now;
    }

    /**
     * Uses the length endTime - startTime in ms. Up to 86,400,000 (one day), including negative
     * ranges, gives the week label. Up to 604,800,000 (seven days) uses the weekday test. Longer
     * ranges give the month label when start and end share month and year, else the span string
     * built from the start.
     */
    public static String getTimeSpan(Context context, long startTime, long endTime) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67825")) {
            return (String) ipChange.ipc$dispatch("67825", new Object[]{context, Long.valueOf(startTime), Long.valueOf(endTime)});
        }
        long timeInterval = endTime - startTime;
        Date startTimeDate = new Date(startTime);
        Date endTimeDate = new Date(endTime);
        if (timeInterval <= 86400000) {
            return context.getString(R.string.cspace_time_week);
        }
        if (timeInterval <= 604800000) {
            return formatRangeLabel(context, startTimeDate, endTimeDate);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startTimeDate);
        int startTimeMonth = calendar.get(2);
        int startTimeYear = calendar.get(1);
        calendar.setTime(endTimeDate);
        if (startTimeMonth == calendar.get(2) && startTimeYear == calendar.get(1)) {
            return context.getString(R.string.cspace_time_month);
        }
        // Calendar.MONTH is zero-based, so month index 2 is shown as 3.
        return context.getString(R.string.cspace_time_span, new Object[]{Integer.valueOf(startTimeYear), Integer.valueOf(startTimeMonth + 1)});
    }
}
