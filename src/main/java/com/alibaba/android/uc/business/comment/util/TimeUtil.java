/*
 * Turns millisecond timestamps into Chinese relative-age labels or dates, and finds the first and
 * last millisecond of a local day. The two-argument formatTime does the work. The one-argument
 * forms supply "now" from the system clock or from AndTools.getLwpOrSystemTime.
 */
package com.alibaba.android.uc.business.comment.util;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.calteno.open.foundation.utils.lang.DateFormatUtil;

import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    public static final String formatTime(long time) {
        return formatTime(System.currentTimeMillis(), time);
    }

    public static final String formatTimeByLwp(long time) {
        long lwpTime = AndTools.getLwpOrSystemTime();
        // Falls back to the device clock when the returned time is zero or negative.
        lwpTime = lwpTime <= 0 ? System.currentTimeMillis() : lwpTime;

        return formatTime(lwpTime, time);
    }

    public static final String formatTime(long now, long time) {
        String str = "";
        // A time in the future gives a negative delta, which lands in the first branch and reads
        // as 刚刚.
        long delta = now - time;
        // Each step floors to whole units. For example, 150000 ms gives 2分钟前, and 90000000 ms (25
        // hours) is past a day but under four, so it gives 90000000 / 86400000 = 1天前.
        if (delta < 60 * 1000L) {
            // 小于1分钟
            str = "刚刚";
        } else if (delta < 60 * 60 * 1000L) {
            // 大于一分钟，小于60分钟
            str = delta / (60 * 1000L) + "分钟前";
        } else if (delta < 24 * 60 * 60 * 1000L) {
            // 大于一小时，小于24小时
            str = delta / (60 * 60 * 1000L) + "小时前";
        } else if (delta < 4 * 24 * 60 * 60 * 1000L) {
            // 大于1天，4天内
            str = delta / (24 * 60 * 60 * 1000L) + "天前";
        } else {
            // 4天及以上：同年只显示月日，否则显示年月日
            Date tempDate = new Date(now);
            Date targetDate = new Date(time);

            // getYear compares calendar years in the default time zone, so a time from a past year
            // keeps its year in the label.
            if(tempDate.getYear() == targetDate.getYear()){
                str = DateFormatUtil.getSimpleDateFormat("MM-dd").format(targetDate);
            }else{
                str = DateFormatUtil.getSimpleDateFormat("yyyy-MM-dd").format(targetDate);
            }
        }

        return str;
    }

    public static final String formatTimeToYmd(long time) {
        String str = "";

        Date targetDate = new Date(time);

        str = DateFormatUtil.getSimpleDateFormat("yyyy-MM-dd").format(targetDate);

        return str;
    }

    public static final long getEarliestTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Works in the device's default time zone, so the midnight returned depends on that zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static final long getLastTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Gives 23:59:59.999 of the same local day, the inclusive end that pairs with
        // getEarliestTime's start.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        return calendar.getTimeInMillis();
    }
}
