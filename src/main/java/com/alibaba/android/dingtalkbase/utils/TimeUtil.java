/*
 * Turns a given timestamp, or the current time, into timestamps aligned to the calendar in the
 * default time zone. It also counts whole calendar days between two instants, picks a
 * voice-duration label from the app's string resources, and tests whether an hour counts as night.
 * Each method builds a fresh Calendar, sets or adds fields, and reads back milliseconds, so calls
 * share no state and can run in any order. Before its own body, every method asks
 * AndroidInstantRuntime whether a replacement is registered under its key, and if so returns that
 * result instead.
 */
package com.alibaba.android.dingtalkbase.utils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Calendar;

public class TimeUtil {

    /**
     * 获取一天中早上9点时的时间戳
     * @param dayTimeMillis 日期天上任何一个时间时刻的时间戳
     * @return 该天早上9点时刻的时间戳
     */
    public static long getDay9HTimeMillis(long dayTimeMillis) {
        final IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "60506")) {
            return ((Number)ipChange$.ipc$dispatch("60506", new Object[]{dayTimeMillis})).longValue();
        }
        Calendar calendar = Calendar.getInstance();
        // Only the clock fields are overwritten, so the date, and therefore the day, comes from
        // dayTimeMillis as seen in the default time zone.
        calendar.setTimeInMillis(dayTimeMillis);
        calendar.set(Calendar.HOUR_OF_DAY,9);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND,0);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取两个时间之差：天
     * @param startTimeMills 开始时间的时间戳
     * @param endTimeMills 结束时间的时间戳
     * @return 天
     */
    public static int getDiffDay(long startTimeMills,long endTimeMills) {
        final IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "60507")) {
            return ((Number)ipChange$.ipc$dispatch("60507", new Object[]{startTimeMills, endTimeMills})).intValue();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTimeMills);
        // Both ends are cut to local midnight before subtracting, so only the date counts. 23:00
        // one day to 01:00 the next gives 1, while 00:10 to 23:50 on the same day gives 0.
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND,0);
        startTimeMills = calendar.getTimeInMillis();
        calendar.setTimeInMillis(endTimeMills);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND,0);;
        endTimeMills = calendar.getTimeInMillis();

        // Rounding absorbs days that are 23 or 25 hours long, e.g. a 23-hour span gives 0.958,
        // which rounds to 1. If end is before start, the result is negative.
        return (int) Math.round((endTimeMills - startTimeMills) / (double) (1000*60*60*24));
    }

    public static String getDurationText(int duration) {
        final IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "60512")) {
            return (String)ipChange$.ipc$dispatch("60512", new Object[]{duration});
        }
        // Exactly 60 uses the long label without a number. Values above 9 other than 60, including
        // 61 and up, use the normal label. Anything 9 or below, including 0 and negatives, uses
        // the short label. Both of the latter get duration as a format argument.
        return duration == 60 ? DingtalkBase.getInstance().getApplication().getString(R.string.voice_record_duration_long) :
                duration > 9 ? DingtalkBase.getInstance().getApplication().getString(R.string.voice_record_duration, duration) :
                        DingtalkBase.getInstance().getApplication().getString(R.string.voice_record_duration_short, duration);
    }

    /**
     * 下一个10分钟对应的时间戳
     */
    public static long getNext10MinuteTimeMillis() {
        final IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "60516")) {
            return ((Number)ipChange$.ipc$dispatch("60516", new Object[0])).longValue();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Seconds and milliseconds are not cleared, so they carry through: 10:23:45 gives
        // remainder 3, adds 7 minutes, and returns 10:30:45. If the minute is already a multiple
        // of ten, such as 10:30:12, the current instant is returned unchanged.
        int minute = calendar.get(Calendar.MINUTE) % 10;
        if (minute == 0) {
            return calendar.getTimeInMillis();
        } else {
            int nextMinutes = 10 - minute;
            calendar.add(Calendar.MINUTE, nextMinutes);
            return calendar.getTimeInMillis();
        }
    }

    /**
     * 获取下一个18点的时间戳（已过当天18点则取第二天18点）
     */
    public static long getNext18TimeMillis() {
        final IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "60520")) {
            return ((Number)ipChange$.ipc$dispatch("60520", new Object[0])).longValue();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The cut-off is the hour alone: 17:59 gives today's 18:00, but 18:00:00 exactly already
        // counts as passed and gives tomorrow's 18:00.
        if (calendar.get(Calendar.HOUR_OF_DAY) < 18) {
            calendar.set(Calendar.HOUR_OF_DAY,18);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY,18);
            calendar.add(Calendar.DAY_OF_YEAR,1);
        }
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND,0);
        return calendar.getTimeInMillis();
    }

    /**
     * 下一个整小时对应的时间戳
     */
    public static long getNextIntegralHourTimeMillis() {
        final IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "60523")) {
            return ((Number)ipChange$.ipc$dispatch("60523", new Object[0])).longValue();
        }
        Calendar calendar = Calendar.getInstance();
        // Seconds are cleared before the minute is read, so 10:00:30 returns 10:00:00, which is
        // slightly in the past. 10:15:20 adds 45 minutes and gives 11:00:00.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        int minute = calendar.get(Calendar.MINUTE);
        if (minute == 0) {
            return calendar.getTimeInMillis();
        } else {
            calendar.add(Calendar.MINUTE, 60 - minute);
            return calendar.getTimeInMillis();
        }
    }

    /**
     * 下周一10点
     */
    public static long getNextMonday10TimeMillis() {
        final IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "60526")) {
            return ((Number)ipChange$.ipc$dispatch("60526", new Object[0])).longValue();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Moves one week ahead, then picks Monday within that week, where the week's bounds follow
        // the default locale's first day of week. From a Wednesday this lands five days later.
        // From a Sunday the result depends on that locale setting.
        calendar.add(Calendar.WEEK_OF_YEAR, 1);
        calendar.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY,10);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND,0);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取当天中午12点的时间戳
     */
    public static long getToday12TimeMillis() {
        final IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "60528")) {
            return ((Number)ipChange$.ipc$dispatch("60528", new Object[0])).longValue();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Always today's noon, even when noon has already passed.
        calendar.set(Calendar.HOUR_OF_DAY,12);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND,0);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取当天18点的时间戳
     */
    public static long getToday18TimeMillis() {
        final IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "60531")) {
            return ((Number)ipChange$.ipc$dispatch("60531", new Object[0])).longValue();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Always today's 18:00, even after 18:00, unlike getNext18TimeMillis.
        calendar.set(Calendar.HOUR_OF_DAY,18);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND,0);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取第二天18点的时间戳
     */
    public static long getTomorrow18TimeMillis() {
        final IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "60535")) {
            return ((Number)ipChange$.ipc$dispatch("60535", new Object[0])).longValue();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Always the next calendar day's 18:00, even before 18:00 today.
        calendar.set(Calendar.HOUR_OF_DAY,18);
        calendar.add(Calendar.DAY_OF_YEAR,1);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND,0);
        return calendar.getTimeInMillis();
    }

    /**
     * 时间处于22点到次日6点之间视为夜间；负数时间戳返回false
     */
    public static boolean isNight(long timeMillis) {
        final IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "60539")) {
            return ((Boolean)ipChange$.ipc$dispatch("60539", new Object[]{timeMillis})).booleanValue();
        }
        // Negative inputs return false before any calendar work, so instants before 1970 never
        // count as night.
        if (timeMillis < 0) {
            return false;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMillis);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // Night is hours 22–23 and 0–5 in the default time zone: 21:59 gives false, 22:00 gives
        // true, 05:59 gives true, and 06:00 gives false.
        return !(hour >= 6 && hour < 22);
    }

    private static transient /* synthetic */ IpChange $ipChange;

}
