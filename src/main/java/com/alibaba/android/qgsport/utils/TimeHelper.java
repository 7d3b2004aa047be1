/*
 * Date and time helpers built on a per-thread SimpleDateFormat and on Calendar arithmetic. The
 * formatting methods fetch the thread's formatter through getDateFormat, apply a pattern and
 * format, so a pattern set by one call stays on that formatter until the next call replaces it.
 * Day comparisons either compare "yyyy-MM-dd" strings or compute local epoch days from the default
 * time zone offset. getServiceTime chooses between the device clock and the LWP server time.
 */
package com.alibaba.android.qgsport.utils;

import android.os.SystemClock;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.calendar.CalendarUtil;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.LWP;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Function：时间帮助类
 */
public class TimeHelper {
    private static transient IpChange $ipChange;
    public static final String TYPE_Y_M_D = "yyyy-MM-dd";
    public static final String TYPE_Y_M_D_H_M_S = "yyyy-MM-dd HH:mm:ss";
    /**
     * Holds one SimpleDateFormat per thread, created lazily by getDateFormat, because a single
     * instance is reused by every format call on that thread.
     */
    private static ThreadLocal<SimpleDateFormat> SIMPLE_DATE_FORMAT = new ThreadLocal<>();

    private static long getLocalEpochDay(long timeStampMs) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "37360")) {
            // Shifts the UTC instant by the default zone's offset at that instant, then divides by
            // the 86400000 ms in a day. For example, at UTC+8 the value 57600000 becomes 86400000
            // and falls in day 1, while 57599999 stays in day 0.
            return (timeStampMs + TimeZone.getDefault().getOffset(timeStampMs)) / 86400000L;
        }
        return ((Long) ipChange.ipc$dispatch("37360", new Object[]{new Long(timeStampMs)})).longValue();
    }

    public static String formatTimestampToYmd(long timestamp) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37380")) {
            return (String) ipChange.ipc$dispatch("37380", new Object[]{new Long(timestamp)});
        }
        // The fixed pattern is reapplied on every call because the shared per-thread formatter may
        // still hold a pattern left by getTimeDate.
        getDateFormat().applyPattern("yyyyMMdd");
        Date date = new Date(timestamp);
        return getDateFormat().format(date);
    }

    public static SimpleDateFormat getDateFormat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37395")) {
            return (SimpleDateFormat) ipChange.ipc$dispatch("37395", new Object[0]);
        }
        SimpleDateFormat simpleDateFormat = SIMPLE_DATE_FORMAT.get();
        if (simpleDateFormat != null) {
            return simpleDateFormat;
        }
        SimpleDateFormat newFormat = new SimpleDateFormat();
        SIMPLE_DATE_FORMAT.set(newFormat);
        return newFormat;
    }

    public static int getHourIn24(long timestamp) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37407")) {
            return ((Integer) ipChange.ipc$dispatch("37407", new Object[]{new Long(timestamp)})).intValue();
        }
        Calendar instance = CalendarUtil.getInstance();
        instance.setTimeInMillis(timestamp);
        // Calendar field 11 is HOUR_OF_DAY, so the result ranges from 0 to 23 in the calendar's
        // zone.
        return instance.get(11);
    }

    public static long getPastDayTimeInMillis(int offset, int hour, int minute) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37418")) {
            return ((Long) ipChange.ipc$dispatch("37418", new Object[]{new Integer(offset), new Integer(hour), new Integer(minute)})).longValue();
        }
        Calendar instance = CalendarUtil.getInstance();
        // Starts from getServiceTime, adds offset days to field 5 (DAY_OF_MONTH, where negative
        // values go back), then pins hour, minute, second and millisecond. For example, offset -1,
        // hour 8 and minute 30 give yesterday at 08:30:00.000.
        instance.setTimeInMillis(getServiceTime());
        instance.add(5, offset);
        instance.set(11, hour);
        instance.set(12, minute);
        instance.set(13, 0);
        instance.set(14, 0);
        return instance.getTimeInMillis();
    }

    public static long getServiceTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37432")) {
            return ((Long) ipChange.ipc$dispatch("37432", new Object[0])).longValue();
        } else if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            return System.currentTimeMillis();
        } else {
            long currentServerTime = LWP.currentServerTime();
            // A non-positive server time is treated as unavailable and replaced with the device
            // clock.
            if (currentServerTime <= 0) {
                currentServerTime = new Date().getTime();
            }
            return currentServerTime;
        }
    }

    public static long getSystemBootTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37439")) {
            return ((Long) ipChange.ipc$dispatch("37439", new Object[0])).longValue();
        }
        // Subtracting the milliseconds elapsed since boot from the current wall-clock time gives
        // the boot instant on the same timeline as AndTools.getLwpOrSystemTime.
        return AndTools.getLwpOrSystemTime() - SystemClock.elapsedRealtime();
    }

    public static String getTimeDate(long timestamp, String pattern) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37450")) {
            return (String) ipChange.ipc$dispatch("37450", new Object[]{new Long(timestamp), pattern});
        }
        getDateFormat().applyPattern(pattern);
        Date date = new Date(timestamp);
        return getDateFormat().format(date);
    }

    public static long getTodayHourTimestamp(int hour) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37459")) {
            return ((Long) ipChange.ipc$dispatch("37459", new Object[]{new Integer(hour)})).longValue();
        }
        Calendar instance = CalendarUtil.getInstance();
        // Only seconds, minutes, hour and milliseconds are overwritten, so the date comes from
        // whatever time the Calendar returned by CalendarUtil.getInstance already holds.
        instance.set(13, 0);
        instance.set(12, 0);
        instance.set(11, hour);
        instance.set(14, 0);
        return instance.getTimeInMillis();
    }

    public static boolean isSameDay(long timeA, long timeB) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37481")) {
            return ((Boolean) ipChange.ipc$dispatch("37481", new Object[]{new Long(timeA), new Long(timeB)})).booleanValue();
        } else if (getTimeDate(timeA, TYPE_Y_M_D).equals(getTimeDate(timeB, TYPE_Y_M_D))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSameDayZfb(long timeA, long timeB) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37494")) {
            return ((Boolean) ipChange.ipc$dispatch("37494", new Object[]{new Long(timeA), new Long(timeB)})).booleanValue();
        }
        long diff = timeA - timeB;
        // Gaps of a full day or more are rejected before the epoch-day comparison, so only
        // instants less than 24 hours apart can match.
        if (diff >= 86400000L || diff <= -86400000 || getLocalEpochDay(timeA) != getLocalEpochDay(timeB)) {
            return false;
        }
        return true;
    }

    public static boolean isSameTime(long timeA, long timeB, long timeMs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37520")) {
            return ((Boolean) ipChange.ipc$dispatch("37520", new Object[]{new Long(timeA), new Long(timeB), new Long(timeMs)})).booleanValue();
        }
        // The bound is exclusive: with timeMs 1000, instants exactly 1000 ms apart are not the
        // same time.
        return Math.abs(timeA - timeB) < timeMs;
    }

    public static long secondToNanosecond(long second) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37538")) {
            return ((Long) ipChange.ipc$dispatch("37538", new Object[]{new Long(second)})).longValue();
        }
        // This is plain multiplication, so inputs above about 9.2 billion seconds overflow long.
        return second * 1000000000L;
    }
}
