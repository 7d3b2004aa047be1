/*
 * Gives calendar helpers in the device's default time zone: midnight of today or of a day offset
 * from it, yyyyMMdd formatting and parsing, and a same-day test. getZeroTimeOfToday feeds
 * StepSilentPeriod, and isSameDay is what DeviceUtils uses to detect a reboot today.
 */
package com.alibaba.health.pedometer.core.util;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间辅助类
 *
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class TimeHelper {

    /**
     * 获取相对今天偏移day天的零点
     *
     * @param day 偏移天数
     */
    public static Date getDate(int day) {
        Calendar calendar = Calendar.getInstance();

        // Calendar is lenient by default, so an out-of-range hour rolls over: day -1 sets hour
        // -24, giving yesterday's midnight, and day 1 gives tomorrow's midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 24 * day);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Date date = calendar.getTime();

        return date;
    }

    public static String getTodayByDate() {
        return getDateFormat(new Date());
    }

    public static String getDateFormat(Date date) {
        return getDateFormat(date, "yyyyMMdd");
    }

    public static String getDateFormat(Date d, String format) {
        // A new formatter per call, using the default locale and time zone.
        return new SimpleDateFormat(format).format(d);
    }

    public static long getZeroTimeOfToday() {
        return getDate(0).getTime();
    }

    public static long getZeroTimeOfYesterday() {
        return getDate(-1).getTime();
    }

    public static Date parseDate(String date) {
        return parseDate(date, "yyyyMMdd");

    }

    public static Date parseDate(String date, String formate) {

        SimpleDateFormat sdf = new SimpleDateFormat(formate);
        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached when parsing fails, so callers must handle a null Date.
        return null;
    }

    public static boolean isSameDay(long timeStampA, long timeStampB) {
        long tmp = timeStampA - timeStampB;
        // A gap of 24 hours or more can never be on the same calendar day, so the day computation
        // is skipped.
        if (tmp >= 24 * 60 * 60 * 1000 || tmp <= -24 * 60 * 60 * 1000) {
            // 如果间距大于1天,则一定不是同一天
            return false;
        }

        long dayIndexA = getDayIndex(timeStampA);
        long dayIndexB = getDayIndex(timeStampB);
        return dayIndexA == dayIndexB;
    }

    /**
     * 当地时区时间戳（自unix时间开始计算）转天数
     *
     * @param timestamp 当地时间戳
     */
    private static long getDayIndex(long timestamp) {
        final long ONE_DAY_MS = 86400000L;
        // Adds the zone offset in effect at that instant, so the day boundary falls at local
        // midnight; in UTC+8, 16:00 UTC becomes local 00:00 of the next day.
        long local = timestamp + TimeZone.getDefault().getOffset(timestamp);
        return local / ONE_DAY_MS;
    }

}
