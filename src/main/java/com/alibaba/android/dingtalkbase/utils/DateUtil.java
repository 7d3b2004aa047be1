/*
 * Turns epoch-millisecond timestamps into display strings. Most formatters read the year, month
 * and day of both the timestamp and the current time from one Calendar, pick a case (another year,
 * today, yesterday or tomorrow, otherwise), and hand off to a small set of helpers built on
 * android.text.format.DateUtils.formatDateTime with the application context. Those helpers catch
 * any exception, log it through RimetLog and fall back to getDateWithMillis, which builds a
 * numeric string from Calendar fields alone. Five public formatters keep per-timestamp result
 * caches in static HashMap pairs; each pair is emptied once it grows past 1000 entries, and
 * clearCache empties them all.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.performance.CalendarProxy;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.base.IMUtils;

import java.util.Calendar;
import java.util.HashMap;

public class DateUtil {
    /**
     * The cache methods compare sizes against a literal 1000 rather than this field, so editing
     * this value alone changes no limit.
     */
    public static final int DATE_CACHE_MAX_NUM = 1000;
    // Formatted texts cached per timestamp, paired with the time each entry was stored; entries expire after 15 minutes.
    private static HashMap<Long, Long> deadlineCacheTimes = new HashMap();
    /**
     * formatDeadlineShowTime reads and writes this pair, keyed by the timestamp alone.
     */
    private static HashMap<Long, String> deadlineCacheTexts = new HashMap();
    /**
     * Read and written only by formatDeadlineShowTimeWithWeekday, with the same store-time and
     * text pairing as the other caches.
     */
    private static HashMap<Long, Long> deadlineWeekdayCacheTimes = new HashMap();
    private static HashMap<Long, String> deadlineWeekdayCacheTexts = new HashMap();
    /**
     * Store times for formatRimetShowTime in its four-argument form; lookups are keyed by the
     * timestamp alone.
     */
    private static HashMap<Long, Long> showTimeCacheTimes = new HashMap();
    private static HashMap<Long, String> showTimeCacheTexts = new HashMap();
    /**
     * Store times for formatDateWeekdayAndTime; paired with dateTimeCacheTexts under the same key.
     */
    private static HashMap<Long, Long> dateTimeCacheTimes = new HashMap();
    private static HashMap<Long, String> dateTimeCacheTexts = new HashMap();
    public static final String TAG = DateUtil.class.getSimpleName();
    /**
     * Store times for formatDateAndWeekday; paired with weekdayCacheTexts under the same key.
     */
    private static HashMap<Long, Long> weekdayCacheTimes = new HashMap();
    private static HashMap<Long, String> weekdayCacheTexts = new HashMap();

    /**
     * Chooses one of two DateUtils flag masks by is24Hour. These are the same masks that
     * getDateAndTime(long) and getDateWithYearAnd24HourTime use. Any exception is logged and
     * replaced by the getDateWithMillis text.
     */
    private static String formatFullDateTime(long time, boolean is24Hour) {
        try {
            return is24Hour ? DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), time, 131221) : DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), time, 131093);
        } catch (Exception e) {
            RimetLog.e(TAG, e);
            return getDateWithMillis(time);
        }
    }

    /**
     * Every cache field is private and assigned only at its declaration, so none of them is null
     * here and each clear runs. Both maps of a pair are cleared together, which keeps the time and
     * text maps holding the same keys.
     */
    public static void clearCache() {
        if (deadlineCacheTimes != null) {
            deadlineCacheTimes.clear();
        }
        if (deadlineCacheTexts != null) {
            deadlineCacheTexts.clear();
        }
        dateTimeCacheTimes.clear();
        dateTimeCacheTexts.clear();
        weekdayCacheTimes.clear();
        weekdayCacheTexts.clear();
        deadlineWeekdayCacheTimes.clear();
        deadlineWeekdayCacheTexts.clear();
        showTimeCacheTimes.clear();
        showTimeCacheTexts.clear();
    }

    /**
     * Negative input returns the literal "Invalid". Zero passes the check and is formatted as the
     * epoch instant, always with the year.
     */
    public static String formatDate(long time) {
        if (time < 0) {
            return "Invalid";
        }
        return getDateWithYear(time);
    }

    /**
     * Same negative guard as formatDate. The year is shown only when the timestamp's year differs
     * from the current year.
     */
    public static String formatMonthDate(long time) {
        if (time < 0) {
            return "Invalid";
        }
        return getDateWithYearAuto(time);
    }

    public static String formatDateAndWeekday(long date) {
        return formatDateAndWeekday(date, true);
    }

    /**
     * A cached text is returned only when both maps hold the key and the stored time is under
     * 900000 ms old. Otherwise the text is rebuilt and, if cache is true, the stale entry is
     * overwritten with the new text and the current time. Unlike the deadline methods, results for
     * other years are cached too.
     */
    public static String formatDateAndWeekday(long date, boolean cache) {
        long now = System.currentTimeMillis();
        if (cache && weekdayCacheTimes.containsKey(Long.valueOf(date)) && weekdayCacheTexts.containsKey(Long.valueOf(date))) {
            // The age is now minus the store time. If the clock moved backwards, the age is
            // negative, still below the limit, and counts as a hit.
            long time = Long.valueOf(now).longValue() - weekdayCacheTimes.get(Long.valueOf(date)).longValue();
            if (time < 900000L) {
                return weekdayCacheTexts.get(Long.valueOf(date));
            }
        }
        // One calendar is used twice: it is set to now to read YEAR (field 1), then moved to the
        // input, so the order of these reads matters.
        Calendar calendarNow = CalendarProxy.getCalendar();
        calendarNow.setTimeInMillis(now);
        int nowYear = calendarNow.get(1);
        calendarNow.setTimeInMillis(date);
        int inputYear = calendarNow.get(1);
        String ret;
        // A timestamp in another year gets the dated form with year; the same year gets the
        // shorter date. The weekday follows after a space in both cases.
        if (nowYear != inputYear) {
            ret = StringUtils.getAppendString(getDateWithYear(date), " ", getWeekday(date));
        } else {
            ret = StringUtils.getAppendString(getDate(date), " ", getWeekday(date));
        }
        if (cache) {
            // The size is checked before the insert, so a pair can hold 1001 entries; the next
            // insert of any key, even an existing one, first empties both maps.
            if (weekdayCacheTimes.size() > 1000) {
                weekdayCacheTimes.clear();
                weekdayCacheTexts.clear();
            }
            weekdayCacheTimes.put(Long.valueOf(date), Long.valueOf(now));
            weekdayCacheTexts.put(Long.valueOf(date), ret);
        }
        return ret;
    }

    public static String formatDateWeekdayAndTime(long date) {
        return formatDateWeekdayAndTime(date, true);
    }

    /**
     * Follows the same cache rules as formatDateAndWeekday, with its own maps. The text is the
     * date (with year only for another year), the weekday and the getDateAndTime-style 24-hour
     * time from get24HourTime.
     */
    public static String formatDateWeekdayAndTime(long date, boolean cache) {
        long now = System.currentTimeMillis();
        if (cache && dateTimeCacheTimes.containsKey(Long.valueOf(date)) && dateTimeCacheTexts.containsKey(Long.valueOf(date))) {
            long time = Long.valueOf(now).longValue() - dateTimeCacheTimes.get(Long.valueOf(date)).longValue();
            if (time < 900000L) {
                return dateTimeCacheTexts.get(Long.valueOf(date));
            }
        }
        Calendar calendarNow = CalendarProxy.getCalendar();
        calendarNow.setTimeInMillis(now);
        int nowYear = calendarNow.get(1);
        calendarNow.setTimeInMillis(date);
        int inputYear = calendarNow.get(1);
        String ret;
        if (nowYear != inputYear) {
            ret = StringUtils.getAppendString(getDateWithYear(date), " ", getWeekday(date), " ", get24HourTime(date));
        } else {
            ret = StringUtils.getAppendString(getDate(date), " ", getWeekday(date), " " + get24HourTime(date));
        }
        if (cache) {
            if (dateTimeCacheTimes.size() > 1000) {
                dateTimeCacheTimes.clear();
                dateTimeCacheTexts.clear();
            }
            dateTimeCacheTimes.put(Long.valueOf(date), Long.valueOf(now));
            dateTimeCacheTexts.put(Long.valueOf(date), ret);
        }
        return ret;
    }

    /**
     * Four cases: another year gives only the date with year and no time. The same month and day
     * gives the "today" label plus the 24-hour time. A date on the next calendar day gives the
     * "tomorrow" label plus the time. Anything else gives the date plus the time. Entries for
     * other years are never stored, so those are rebuilt on every call.
     */
    public static String formatDeadlineShowTime(long date, boolean cache) {
        long now = System.currentTimeMillis();
        if (cache && deadlineCacheTimes != null && deadlineCacheTexts != null && deadlineCacheTimes.containsKey(Long.valueOf(date)) && deadlineCacheTexts.containsKey(Long.valueOf(date))) {
            long time = Long.valueOf(now).longValue() - deadlineCacheTimes.get(Long.valueOf(date)).longValue();
            if (time < 900000L) {
                return deadlineCacheTexts.get(Long.valueOf(date));
            }
        }
        Calendar calendarNow = CalendarProxy.getCalendar();
        calendarNow.setTimeInMillis(now);
        int nowYear = calendarNow.get(1);
        // MONTH (field 2) is zero-based and DAY_OF_MONTH is field 5; both sides read the same
        // fields, so the comparisons below need no offset.
        int nowMonth = calendarNow.get(2);
        int nowDay = calendarNow.get(5);
        calendarNow.setTimeInMillis(date);
        int inputYear = calendarNow.get(1);
        int inputMonth = calendarNow.get(2);
        int inputDay = calendarNow.get(5);
        DingtalkBase dingtalkBase = DingtalkBase.getInstance();
        String ret;
        if (nowYear != inputYear) {
            ret = getDateWithYear(date);
        } else if (inputDay == nowDay && nowMonth == inputMonth) {
            ret = dingtalkBase.getApplication().getString(R.string.calendar_today) + " " + get24HourTime(date);
        } else if (1 == getDiffDay(now, date)) {
            ret = dingtalkBase.getApplication().getString(R.string.calendar_tomorrow) + " " + get24HourTime(date);
        } else {
            ret = getDate(date) + " " + get24HourTime(date);
        }
        // Only results within the current year are cached
        if (nowYear == inputYear && cache && deadlineCacheTimes != null && deadlineCacheTexts != null) {
            if (deadlineCacheTimes.size() > 1000) {
                deadlineCacheTimes.clear();
                deadlineCacheTexts.clear();
            }
            deadlineCacheTimes.put(Long.valueOf(date), Long.valueOf(now));
            deadlineCacheTexts.put(Long.valueOf(date), ret);
        }
        return ret;
    }

    /**
     * Same case order and cache rules as formatDeadlineShowTime, but today and tomorrow give the
     * bare label with no time, and the other cases append the weekday instead of a time.
     */
    public static String formatDeadlineShowTimeWithWeekday(long date, boolean cache) {
        long now = System.currentTimeMillis();
        if (cache && deadlineWeekdayCacheTimes != null && deadlineWeekdayCacheTexts != null && deadlineWeekdayCacheTimes.containsKey(Long.valueOf(date)) && deadlineWeekdayCacheTexts.containsKey(Long.valueOf(date))) {
            long time = Long.valueOf(now).longValue() - deadlineWeekdayCacheTimes.get(Long.valueOf(date)).longValue();
            if (time < 900000L) {
                return deadlineWeekdayCacheTexts.get(Long.valueOf(date));
            }
        }
        Calendar calendarNow = CalendarProxy.getCalendar();
        calendarNow.setTimeInMillis(now);
        int nowYear = calendarNow.get(1);
        int nowMonth = calendarNow.get(2);
        int nowDay = calendarNow.get(5);
        calendarNow.setTimeInMillis(date);
        int inputYear = calendarNow.get(1);
        int inputMonth = calendarNow.get(2);
        int inputDay = calendarNow.get(5);
        DingtalkBase dingtalkBase = DingtalkBase.getInstance();
        String ret;
        if (nowYear != inputYear) {
            ret = getDateWithYear(date) + " " + getWeekday(date);
        } else if (inputDay == nowDay && nowMonth == inputMonth) {
            ret = dingtalkBase.getApplication().getString(R.string.calendar_today);
        } else if (1 == getDiffDay(now, date)) {
            ret = dingtalkBase.getApplication().getString(R.string.calendar_tomorrow);
        } else {
            ret = getDate(date) + " " + getWeekday(date);
        }
        // Only results within the current year are cached
        if (nowYear == inputYear && cache && deadlineWeekdayCacheTimes != null && deadlineWeekdayCacheTexts != null) {
            if (deadlineWeekdayCacheTimes.size() > 1000) {
                deadlineWeekdayCacheTimes.clear();
                deadlineWeekdayCacheTexts.clear();
            }
            deadlineWeekdayCacheTimes.put(Long.valueOf(date), Long.valueOf(now));
            deadlineWeekdayCacheTexts.put(Long.valueOf(date), ret);
        }
        return ret;
    }

    /**
     * Three layouts, each joined with "~". If the two years differ, both ends get the date, year
     * and 24-hour time. If they fall on the same day, the start gets date, weekday and time, and
     * the end gets the time only. Otherwise both ends get the date and 24-hour time.
     */
    public static String formatDurationFromStartDateToEndDate(long startDate, long endDate) {
        Calendar calendarNow = CalendarProxy.getCalendar();
        calendarNow.setTimeInMillis(startDate);
        int startDateYear = calendarNow.get(1);
        int startDateDay = calendarNow.get(5);
        calendarNow.setTimeInMillis(endDate);
        int endDateYear = calendarNow.get(1);
        int endDateDay = calendarNow.get(5);
        if (startDateYear != endDateYear) {
            return StringUtils.getAppendString(getDateWithYearAnd24HourTime(startDate), "~", getDateWithYearAnd24HourTime(endDate));
        } else if (startDateDay == endDateDay && isSameMonth(startDate, endDate)) {
            // The cache is turned off, so this path neither reads nor fills the dateTime cache.
            // formatDateWeekdayAndTime adds the year when the start lies in a year other than
            // now's.
            return StringUtils.getAppendString(formatDateWeekdayAndTime(startDate, false), "~", get24HourTime(endDate));
        } else {
            return StringUtils.getAppendString(getDateAnd24HourTime(startDate), "~", getDateAnd24HourTime(endDate));
        }
    }

    /**
     * Nothing is cached here. Another year gives the full date-time. A different month gives date
     * and time. The same day gives only the time. One day earlier in the same month gives the
     * "yesterday" label plus the time. Anything else, including later days of the current month,
     * gives date and time.
     */
    public static String formatImMsgShowTime(long date, boolean is24Hour) {
        long now = System.currentTimeMillis();
        Calendar calendarNow = CalendarProxy.getCalendar();
        calendarNow.setTimeInMillis(now);
        int nowYear = calendarNow.get(1);
        int nowMonth = calendarNow.get(2);
        int nowDay = calendarNow.get(5);
        calendarNow.setTimeInMillis(date);
        int inputYear = calendarNow.get(1);
        int inputMonth = calendarNow.get(2);
        int inputDay = calendarNow.get(5);
        if (nowYear != inputYear) {
            return formatFullDateTime(date, is24Hour);
        }
        if (nowMonth != inputMonth) {
            return getDateAndTime(date, is24Hour);
        }
        if (inputDay == nowDay) {
            return getTime(date, is24Hour);
        }
        // This is reached only within the same month, so the last day of the previous month is
        // caught by the month check above and never shows as yesterday.
        if (1 == nowDay - inputDay) {
            return DDStringBuilderProxy.getDDStringBuilder().append(DingtalkBase.getInstance().getApplication().getString(R.string.calendar_yesterday)).append(" ").append(getTime(date, is24Hour)).toString();
        }
        return getDateAndTime(date, is24Hour);
    }

    /**
     * Input of zero or less gives "0" plus the seconds unit. Otherwise the value is truncated to
     * whole seconds and split. For example, 125500 ms gives 125 s, which is 2 minutes and 5
     * seconds, so both parts appear; 120000 ms gives 2 minutes and 0 seconds, so only minutes
     * appear.
     */
    public static String formatMinuteDate(long timeInMillis) {
        Context context = DingtalkBase.getInstance().getApplication();
        DDStringBuilder timerBuilder = DDStringBuilderProxy.getDDStringBuilder();
        if (timeInMillis <= 0) {
            timerBuilder.append(0).append(context.getString(R.string.dt_common_sec));
            return timerBuilder.toString();
        }
        long totalSeconds = timeInMillis / 1000;
        long mins = totalSeconds / 60;
        long secs = totalSeconds % 60;
        // Input between 1 and 999 ms truncates to 0 seconds, and this branch raises it to 1
        // second. The minute part is then skipped because totalSeconds is 0.
        if (totalSeconds <= 0 && secs <= 0) {
            secs = 1;
        }
        if (totalSeconds > 0) {
            timerBuilder.append(mins).append(context.getString(R.string.dt_common_min));
        }
        if (secs > 0) {
            timerBuilder.append(secs).append(context.getString(R.string.dt_common_sec));
        }
        return timerBuilder.toString();
    }

    /**
     * Negative input gives "Invalid". The "today" label needs the same year, month and day. The
     * "yesterday" label needs the same year and month with the day one less. Every other case,
     * including another year, gives getDate, which does not add the year.
     */
    public static String formatNotifyDate(long date, Context context) {
        if (date < 0) {
            return "Invalid";
        }
        long now = System.currentTimeMillis();
        Calendar calendarNow = CalendarProxy.getCalendar();
        calendarNow.setTimeInMillis(now);
        int nowYear = calendarNow.get(1);
        // The +1 only shifts both months equally; the comparisons give the same result without it.
        int nowMonth = calendarNow.get(2) + 1;
        int nowDay = calendarNow.get(5);
        calendarNow.setTimeInMillis(date);
        int inputYear = calendarNow.get(1);
        int inputMonth = calendarNow.get(2) + 1;
        int inputDay = calendarNow.get(5);
        if (nowYear == inputYear) {
            if (inputMonth == nowMonth) {
                if (inputDay == nowDay) {
                    return context.getResources().getString(R.string.calendar_today);
                }
                if (nowDay - inputDay == 1) {
                    return context.getResources().getString(R.string.calendar_yesterday);
                }
            }
        }
        return getDate(date);
    }

    /**
     * Same today and yesterday rules as formatNotifyDate. Negative input yields an empty string,
     * and the fallback adds the year only when it differs from the current one.
     */
    public static String formatNotifyDateWithYearAuto(long date, Context context) {
        if (date < 0) {
            return "";
        }
        long now = System.currentTimeMillis();
        Calendar calendarNow = CalendarProxy.getCalendar();
        calendarNow.setTimeInMillis(now);
        int nowYear = calendarNow.get(1);
        int nowMonth = calendarNow.get(2) + 1;
        int nowDay = calendarNow.get(5);
        calendarNow.setTimeInMillis(date);
        int inputYear = calendarNow.get(1);
        int inputMonth = calendarNow.get(2) + 1;
        int inputDay = calendarNow.get(5);
        if (nowYear == inputYear) {
            if (inputMonth == nowMonth) {
                if (inputDay == nowDay) {
                    return context.getResources().getString(R.string.calendar_today);
                }
                if (nowDay - inputDay == 1) {
                    return context.getResources().getString(R.string.calendar_yesterday);
                }
            }
        }
        return getDateWithYearAuto(date);
    }

    /**
     * AM_PM (field 9) being 0 selects the morning string; anything else selects the afternoon one.
     * HOUR (field 10) runs from 0 to 11. For example, 15:07 gives hour 3 and minute 7, padded to
     * "03:07"; 12:30 gives "00:30" with the afternoon label. The resource format then receives the
     * label and the time, in that order.
     */
    public static String formatNotifyExtraTime(long date, Context context) {
        if (date < 0) {
            return "Invalid";
        }
        Calendar calendarNow = CalendarProxy.getCalendar();
        calendarNow.setTimeInMillis(date);
        String afterTime = null;
        String am_pmTime = null;
        if (calendarNow.get(9) == 0) {
            afterTime = context.getResources().getString(R.string.calendar_morning);
        } else {
            afterTime = context.getResources().getString(R.string.calendar_afternoon);
        }
        int hour = calendarNow.get(10);
        String hourText;
        if (hour >= 10) {
            hourText = String.valueOf(hour);
        } else {
            hourText = "0" + hour;
        }
        int minut = calendarNow.get(12);
        am_pmTime = hourText + ":" + (minut >= 10 ? String.valueOf(minut) : "0" + minut);
        return String.format(context.getString(R.string.date_format_am_pm_hh_mm), new Object[]{afterTime, am_pmTime});
    }

    /**
     * Negative input gives "Invalid"; other values go to getTime unchanged.
     */
    public static String formatNotifyTime(long date) {
        if (date < 0) {
            return "Invalid";
        }
        return getTime(date);
    }

    /**
     * The argument goes to setTimeInMillis, so it is read as epoch milliseconds in the calendar's
     * zone. The result is HH:mm:ss built from HOUR_OF_DAY, MINUTE and SECOND, each padded to two
     * digits. The variable minute is reused to hold the seconds.
     */
    public static String formatNotifyTimeInSeconds(long seconds) {
        int minute;
        String m;
        Calendar calendarNow = CalendarProxy.getCalendar();
        calendarNow.setTimeInMillis(seconds);
        int hour = calendarNow.get(11);
        String h;
        if (hour >= 10) {
            h = String.valueOf(hour);
        } else {
            h = "0" + hour;
        }
        minute = calendarNow.get(12);
        if (minute >= 10) {
            m = String.valueOf(minute);
        } else {
            m = "0" + minute;
        }
        minute = calendarNow.get(13);
        String s;
        if (minute >= 10) {
            s = String.valueOf(minute);
        } else {
            s = "0" + minute;
        }
        return String.format("%s:%s:%s", new Object[]{h, m, s});
    }

    /**
     * Delegates with the cache off and is24Hour false, so the same-day case uses getTime.
     */
    public static String formatRimetShowTime(long date, boolean isTodo) {
        return formatRimetShowTime(date, isTodo, false);
    }

    /**
     * Sorts a timestamp into coarse labels using IMUtils.currentTime rather than the system clock.
     * Anything at or after tomorrow's midnight gives the "recent" label, as does today when isTodo
     * is set. Then the labels go, in order, to today, yesterday, the day before, this month, a
     * month name up to three months back, and "early" for anything older.
     */
    public static String formatTimeSpan(long date, boolean isTodo) {
        long now = IMUtils.currentTime();
        long tomOneMilleSec = getTomorrowMinTimeInMillis();
        if (date >= tomOneMilleSec) {
            return DingtalkBase.getInstance().getApplication().getString(R.string.dt_calendar_recent);
        }
        Calendar calendarNow = CalendarProxy.getCalendar();
        calendarNow.setTimeInMillis(now);
        int nowYear = calendarNow.get(1);
        int nowMonth = calendarNow.get(2);
        int nowDay = calendarNow.get(5);
        calendarNow.setTimeInMillis(date);
        int inputYear = calendarNow.get(1);
        int inputMonth = calendarNow.get(2);
        // A gap of two or more calendar years is always "early". Past this point the input year is
        // either the current one or the one before.
        if (nowYear - inputYear > 1) {
            return DingtalkBase.getInstance().getApplication().getString(R.string.dt_calendar_early);
        }
        // Builds local midnight of the current day. Setting HOUR_OF_DAY, MINUTE, SECOND and
        // MILLISECOND to 0 leaves the date fields from now.
        Calendar tmpCalendar = CalendarProxy.getCalendar();
        tmpCalendar.set(1, nowYear);
        tmpCalendar.set(2, nowMonth);
        tmpCalendar.set(5, nowDay);
        tmpCalendar.set(11, 0);
        tmpCalendar.set(12, 0);
        tmpCalendar.set(13, 0);
        tmpCalendar.set(14, 0);
        long todayTime = tmpCalendar.getTimeInMillis();
        if (date >= todayTime) {
            if (isTodo) {
                return DingtalkBase.getInstance().getApplication().getString(R.string.dt_calendar_recent);
            }
            return DingtalkBase.getInstance().getApplication().getString(R.string.calendar_today);
        } else if (todayTime - date <= 86400000) {
            return DingtalkBase.getInstance().getApplication().getString(R.string.calendar_yesterday);
        } else {
            if (todayTime - date <= 172800000) {
                return DingtalkBase.getInstance().getApplication().getString(R.string.calendar_the_day_before_yesterday);
            }
            if (nowYear == inputYear) {
                if (nowMonth == inputMonth) {
                    return DingtalkBase.getInstance().getApplication().getString(R.string.dt_calendar_month);
                }
                // Within the same year the input month can't be later than the current one, so
                // this is a gap of 1 to 3 months. For example, now in May (4) and input in
                // February (1) gives 3, so the month name is shown without the year.
                if (nowMonth - inputMonth < 4) {
                    return getMonth(date, false);
                }
                return DingtalkBase.getInstance().getApplication().getString(R.string.dt_calendar_early);
            } else if ((nowMonth == 2 && inputMonth == 11) || ((nowMonth == 1 && (inputMonth == 11 || inputMonth == 10)) || (nowMonth == 0 && (inputMonth == 11 || inputMonth == 10 || inputMonth == 9)))) {
                return getMonth(date, true);
            } else {
                return DingtalkBase.getInstance().getApplication().getString(R.string.dt_calendar_early);
            }
        }
    }

    /**
     * Any timestamp newer than one minute ago, including future ones, gives the "just now" label.
     * Then another year gives the date with year and no time, today gives the 24-hour time,
     * yesterday in the same month gives the label plus the time, and anything else gives the date
     * plus the time.
     */
    public static String formatTimeSpanForCMail(long date) {
        long now = System.currentTimeMillis();
        Context context = DingtalkBase.getInstance().getApplication();
        if (date > now - 60000) {
            return context.getString(R.string.calendar_just_now);
        }
        Calendar calendarNow = CalendarProxy.getCalendar();
        calendarNow.setTimeInMillis(now);
        int nowYear = calendarNow.get(1);
        int nowMonth = calendarNow.get(2);
        int nowDay = calendarNow.get(5);
        calendarNow.setTimeInMillis(date);
        int inputYear = calendarNow.get(1);
        int inputMonth = calendarNow.get(2);
        int inputDay = calendarNow.get(5);
        if (nowYear != inputYear) {
            return getDateWithYear(date);
        }
        if (inputDay == nowDay && nowMonth == inputMonth) {
            return get24HourTime(date);
        }
        if (1 == nowDay - inputDay && nowMonth == inputMonth) {
            return StringUtils.getAppendString(context.getString(R.string.calendar_yesterday), " ", get24HourTime(date));
        }
        return StringUtils.getAppendString(getDate(date), " ", get24HourTime(date));
    }

    /**
     * Uses a fixed DateUtils mask with the usual log-and-fallback on exception.
     */
    public static String formateDateWithYear(long date) {
        try {
            return DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), date, 524308);
        } catch (Exception e) {
            RimetLog.e(TAG, e);
            return getDateWithMillis(date);
        }
    }

    /**
     * Formats with the caller's context instead of the application one; the fallback is the same
     * getDateWithMillis text.
     */
    public static String fromDatePicker(long millis, Context context) {
        try {
            return DateUtils.formatDateTime(context, millis, 229398);
        } catch (Exception e) {
            RimetLog.e(TAG, e);
            return getDateWithMillis(millis);
        }
    }

    /**
     * Same result as getTime(long).
     */
    public static String fromTimePicker(long millis) {
        return getTime(millis);
    }

    /**
     * This helper and each DateUtils helper below return the full getDateWithMillis text on
     * failure. That fallback includes date, time and milliseconds whatever this helper would
     * normally show.
     */
    public static final String get12HourTime(long inputTime) {
        try {
            return DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), inputTime, 65);
        } catch (Exception e) {
            RimetLog.e(TAG, e);
            return getDateWithMillis(inputTime);
        }
    }

    /**
     * Used by the deadline, duration and mail formatters for their time parts.
     */
    public static final String get24HourTime(long inputTime) {
        try {
            return DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), inputTime, 129);
        } catch (Exception e) {
            RimetLog.e(TAG, e);
            return getDateWithMillis(inputTime);
        }
    }

    /**
     * This is the short date used whenever the input is in the current year. Other-year cases call
     * getDateWithYear instead.
     */
    public static String getDate(long inputTime) {
        try {
            return DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), inputTime, 524312);
        } catch (Exception e) {
            RimetLog.e(TAG, e);
            return getDateWithMillis(inputTime);
        }
    }

    public static final String getDateAnd24HourTime(long inputTime) {
        try {
            return DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), inputTime, 524441);
        } catch (Exception e) {
            RimetLog.e(TAG, e);
            return getDateWithMillis(inputTime);
        }
    }

    /**
     * This dispatch uses the two getNormal helpers, whose masks differ from the single-argument
     * getDateAndTime below. The two overloads can therefore give different text for the same
     * instant.
     */
    public static String getDateAndTime(long inputTime, boolean is24Hour) {
        return is24Hour ? getNormal24DateAndTime(inputTime) : getNormalDateAndTime(inputTime);
    }

    public static String getDateAndTime(long inputTime) {
        try {
            return DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), inputTime, 131093);
        } catch (Exception e) {
            RimetLog.e(TAG, e);
            return getDateWithMillis(inputTime);
        }
    }

    /**
     * Builds yyyy-MM-dd HH:mm:ss:millis from Calendar fields only, so it can serve as the fallback
     * when DateUtils throws. Month, day, hour, minute and second are zero-padded; milliseconds are
     * not. For example, 09:03:00 plus 45 ms ends in "09:03:00:45".
     */
    public static String getDateWithMillis(long inputTime) {
        Calendar calendarNow = CalendarProxy.getCalendar();
        calendarNow.setTimeInMillis(inputTime);
        DDStringBuilder mBuilder = DDStringBuilderProxy.getDDStringBuilder();
        mBuilder.append(calendarNow.get(1));
        mBuilder.append("-");
        int month = calendarNow.get(2) + 1;
        if (month < 10) {
            mBuilder.append("0");
        }
        mBuilder.append(month);
        mBuilder.append("-");
        int day = calendarNow.get(5);
        if (day < 10) {
            mBuilder.append("0");
        }
        mBuilder.append(day);
        mBuilder.append(" ");
        int hour = calendarNow.get(11);
        if (hour < 10) {
            mBuilder.append("0");
        }
        mBuilder.append(hour);
        mBuilder.append(":");
        int mins = calendarNow.get(12);
        if (mins < 10) {
            mBuilder.append("0");
        }
        mBuilder.append(mins);
        mBuilder.append(":");
        int secs = calendarNow.get(13);
        if (secs < 10) {
            mBuilder.append("0");
        }
        mBuilder.append(secs);
        mBuilder.append(":");
        mBuilder.append(calendarNow.get(14));
        return mBuilder.toString();
    }

    public static String getDateWithYear(long inputTime) {
        try {
            return DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), inputTime, 131076);
        } catch (Exception e) {
            RimetLog.e(TAG, e);
            return getDateWithMillis(inputTime);
        }
    }

    public static String getDateWithYearAnd24HourTime(long inputTime) {
        try {
            return DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), inputTime, 131221);
        } catch (Exception e) {
            RimetLog.e(TAG, e);
            return getDateWithMillis(inputTime);
        }
    }

    /**
     * Uses a fresh Calendar.getInstance rather than CalendarProxy. The year is read at now first
     * and then at the input before choosing the form.
     */
    public static String getDateWithYearAuto(long inputTime) {
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(System.currentTimeMillis());
        int nowY = nowCal.get(1);
        nowCal.setTimeInMillis(inputTime);
        int inputY = nowCal.get(1);
        if (nowY != inputY) {
            return getDateWithYear(inputTime);
        }
        return getDate(inputTime);
    }

    /**
     * The difference runs from baseTime to the time given by AndTools.getLwpOrSystemTime().
     * Integer division truncates it to whole 24-hour days, and zero or negative results become 0.
     * For example, 1.9 days ago gives 1. With keepSign true, a baseTime 2.5 days ahead gives 0;
     * with keepSign false it gives 2.
     */
    public static long getDeltaTimeByDay(long baseTime, boolean keepSign) {
        long day = AndTools.getLwpOrSystemTime() - baseTime;
        if (!keepSign) {
            day = Math.abs(day);
        }
        day /= 86400000;
        if (day <= 0) {
            return 0;
        }
        return day;
    }

    /**
     * Both instants are cut to local midnight before subtracting, so only calendar days count. For
     * example, 23:00 today against 01:00 tomorrow gives 1. The sign follows the order of the
     * arguments. Rounding the double quotient keeps a 23- or 25-hour span between the two
     * midnights at one day.
     */
    public static int getDiffDay(long beginTimeMillis, long endTimeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(beginTimeMillis);
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        long beginTimeMillis1 = calendar.getTimeInMillis();
        calendar.setTimeInMillis(endTimeMillis);
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return (int) Math.round((calendar.getTimeInMillis() - beginTimeMillis1) / 86400000.0);
    }

    /**
     * Unlike the other DateUtils helpers, this one has no try/catch, so an exception from
     * formatDateTime reaches the caller.
     */
    public static String getMonth(long inputTime, boolean withYear) {
        if (withYear) {
            return DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), inputTime, 524324);
        }
        return DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), inputTime, 524320);
    }

    public static String getNormal24DateAndTime(long inputTime) {
        try {
            return DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), inputTime, 145);
        } catch (Exception e) {
            RimetLog.e(TAG, e);
            return getDateWithMillis(inputTime);
        }
    }

    public static String getNormalDateAndTime(long inputTime) {
        try {
            return DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), inputTime, 17);
        } catch (Exception e) {
            RimetLog.e(TAG, e);
            return getDateWithMillis(inputTime);
        }
    }

    /**
     * Builds a path of the form /yyyy/MM/dd/HH/<inputTime>/ with padded month, day and hour, and
     * the raw millisecond value as the last segment. Both a leading and a trailing slash are
     * present.
     */
    public static String getSpaceDirectory(long inputTime) {
        Calendar calendarNow = CalendarProxy.getCalendar();
        calendarNow.setTimeInMillis(inputTime);
        DDStringBuilder mBuilder = DDStringBuilderProxy.getDDStringBuilder();
        mBuilder.append("/");
        mBuilder.append(calendarNow.get(1));
        mBuilder.append("/");
        int month = calendarNow.get(2) + 1;
        if (month < 10) {
            mBuilder.append("0");
        }
        mBuilder.append(month);
        mBuilder.append("/");
        int day = calendarNow.get(5);
        if (day < 10) {
            mBuilder.append("0");
        }
        mBuilder.append(day);
        mBuilder.append("/");
        int hour = calendarNow.get(11);
        if (hour < 10) {
            mBuilder.append("0");
        }
        mBuilder.append(hour);
        mBuilder.append("/");
        mBuilder.append(inputTime);
        mBuilder.append("/");
        return mBuilder.toString();
    }

    /**
     * True selects get24HourTime; false selects the mask-1 getTime below.
     */
    public static final String getTime(long inputTime, boolean is24Hour) {
        return is24Hour ? get24HourTime(inputTime) : getTime(inputTime);
    }

    public static final String getTime(long inputTime) {
        try {
            return DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), inputTime, 1);
        } catch (Exception e) {
            RimetLog.e(TAG, e);
            return getDateWithMillis(inputTime);
        }
    }

    /**
     * add on DAY_OF_MONTH rolls over months and years, so the last day of a month gives the 1st of
     * the next. Hour, minute, second and millisecond are then set to zero.
     */
    public static long getTomorrowMinTimeInMillis() {
        // Takes now from IMUtils.currentTime, matching formatTimeSpan, which compares against this
        // value.
        long now = IMUtils.currentTime();
        Calendar calendarNow = CalendarProxy.getCalendar();
        calendarNow.setTimeInMillis(now);
        calendarNow.add(5, 1);
        calendarNow.set(11, 0);
        calendarNow.set(12, 0);
        calendarNow.set(13, 0);
        calendarNow.set(14, 0);
        return calendarNow.getTimeInMillis();
    }

    /**
     * Appended after the date by the weekday and deadline formatters.
     */
    public static final String getWeekday(long inputTime) {
        try {
            return DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), inputTime, 32770);
        } catch (Exception e) {
            RimetLog.e(TAG, e);
            return getDateWithMillis(inputTime);
        }
    }

    /**
     * Adds one MONTH to now; Calendar clamps the day, so the 31st moves to the 30th of a 30-day
     * month. The check is a strict before, so past dates are true and the limit instant itself is
     * false.
     */
    public static boolean inOneMonth(Calendar calendar) {
        Calendar limitCalendar = Calendar.getInstance();
        limitCalendar.setTimeInMillis(System.currentTimeMillis());
        limitCalendar.add(2, 1);
        return calendar.before(limitCalendar);
    }

    /**
     * Same rule with one YEAR added; past dates are also true.
     */
    public static boolean inOneYear(Calendar calendar) {
        Calendar limitCalendar = Calendar.getInstance();
        limitCalendar.setTimeInMillis(System.currentTimeMillis());
        limitCalendar.add(1, 1);
        return calendar.before(limitCalendar);
    }

    /**
     * Two fresh calendars in the default zone, compared on YEAR, MONTH and DAY_OF_MONTH by the
     * Calendar overload.
     */
    public static boolean isSameDay(long date1, long date2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTimeInMillis(date1);
        c2.setTimeInMillis(date2);
        return isSameDay(c1, c2);
    }

    /**
     * Compares only YEAR and MONTH, in the default zone.
     */
    public static boolean isSameMonth(long date1, long date2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTimeInMillis(date1);
        c2.setTimeInMillis(date2);
        return isSameMonth(c1, c2);
    }

    /**
     * Alias of getDateAndTime(long), not of the is24Hour overload.
     */
    public static String toDateAndTimeString(long inputTime) {
        return getDateAndTime(inputTime);
    }

    public static String toDateString(long date) {
        return getDate(date);
    }

    public static String toDateStringWithYear(long date) {
        return getDateWithYear(date);
    }

    /**
     * Same padded layout as getDateWithMillis, minus the trailing millisecond part.
     */
    public static String toLogTime(long inputTime) {
        Calendar calendarNow = CalendarProxy.getCalendar();
        calendarNow.setTimeInMillis(inputTime);
        DDStringBuilder mBuilder = DDStringBuilderProxy.getDDStringBuilder();
        mBuilder.append(calendarNow.get(1));
        mBuilder.append("-");
        int month = calendarNow.get(2) + 1;
        if (month < 10) {
            mBuilder.append("0");
        }
        mBuilder.append(month);
        mBuilder.append("-");
        int day = calendarNow.get(5);
        if (day < 10) {
            mBuilder.append("0");
        }
        mBuilder.append(day);
        mBuilder.append(" ");
        int hour = calendarNow.get(11);
        if (hour < 10) {
            mBuilder.append("0");
        }
        mBuilder.append(hour);
        mBuilder.append(":");
        int mins = calendarNow.get(12);
        if (mins < 10) {
            mBuilder.append("0");
        }
        mBuilder.append(mins);
        mBuilder.append(":");
        int secs = calendarNow.get(13);
        if (secs < 10) {
            mBuilder.append("0");
        }
        mBuilder.append(secs);
        return mBuilder.toString();
    }

    /**
     * Negative input gives "Invalid". Otherwise the date (with year only when it differs from
     * now's) is followed by a space and getTime.
     */
    public static String toNotifyTime(long date) {
        if (date < 0) {
            return "Invalid";
        }
        DDStringBuilder timeBuilder = DDStringBuilderProxy.getDDStringBuilder();
        Calendar calendarNow = CalendarProxy.getCalendar();
        calendarNow.setTimeInMillis(System.currentTimeMillis());
        int nowYear = calendarNow.get(1);
        calendarNow.setTimeInMillis(date);
        int inputYear = calendarNow.get(1);
        if (nowYear != inputYear) {
            timeBuilder.append(getDateWithYear(date));
        } else {
            timeBuilder.append(getDate(date));
        }
        timeBuilder.append(" ");
        timeBuilder.append(getTime(date));
        return timeBuilder.toString();
    }

    /**
     * Compares DAY_OF_YEAR (field 6), so tomorrow is recognised across month ends within a year.
     * The last day of a year against the first of the next falls into the other-year branch
     * instead. Another year and other days use fixed DateUtils masks with no exception fallback.
     */
    public static String toNotifyTimeFuture(long date) {
        if (date < 0) {
            return "Invalid";
        }
        Calendar calendarNow = CalendarProxy.getCalendar();
        calendarNow.setTimeInMillis(System.currentTimeMillis());
        int nowYear = calendarNow.get(1);
        int nowDay = calendarNow.get(6);
        calendarNow.setTimeInMillis(date);
        int inputYear = calendarNow.get(1);
        int inputDay = calendarNow.get(6);
        return nowYear != inputYear ? DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), date, 21) : inputDay == nowDay ? StringUtils.getAppendString(DingtalkBase.getInstance().getApplication().getString(R.string.calendar_today), " ", getTime(date)) : 1 == inputDay - nowDay ? StringUtils.getAppendString(DingtalkBase.getInstance().getApplication().getString(R.string.calendar_tomorrow), " ", getTime(date)) : DateUtils.formatDateTime(DingtalkBase.getInstance().getApplication(), date, 17);
    }

    /**
     * Null context yields null. Up to 60000 ms, including zero or negative input, shows as 1
     * minute. Up to one hour shows whole minutes, truncated, so 150000 gives 2 and 3600000 gives
     * 60. Under a day gives hours and minutes, so 5400000 is 1 hour 30. From a day up gives days
     * and hours with the minutes dropped, so 90000000 is 1 day 1 hour.
     */
    public static String toSimpleDurationText(Context context, long timeLong) {
        if (context == null) {
            return null;
        }
        if (timeLong <= 60000) {
            return "1" + context.getString(R.string.dt_common_utils_date_min);
        }
        if (timeLong <= 3600000) {
            return (timeLong / 60000) + context.getString(R.string.dt_common_utils_date_min);
        }
        int hour;
        int min;
        if (timeLong < 86400000) {
            hour = (int) (timeLong / 3600000);
            min = (int) ((timeLong % 3600000) / 60000);
            return hour + context.getString(R.string.dt_common_utils_date_hour) + min + context.getString(R.string.dt_common_utils_date_min);
        }
        int day = (int) (timeLong / 86400000);
        hour = (int) ((timeLong % 86400000) / 3600000);
        return day + context.getString(R.string.dt_common_utils_date_day) + hour + context.getString(R.string.dt_common_utils_date_hour);
    }

    /**
     * Same result as getTime(long).
     */
    public static String toTimeString(long date) {
        return getTime(date);
    }

    /**
     * Passes is24Hour as false, so same-day results use getTime.
     */
    public static String formatRimetShowTime(long date, boolean isTodo, boolean needCache) {
        return formatRimetShowTime(date, isTodo, needCache, false);
    }

    /**
     * Follows the same cache rules as the other cached formatters, with only current-year results
     * stored. Another year gives the date with year. Today gives the time, 24-hour when is24Hour
     * is set. One day earlier in the same month gives the bare "yesterday" label. Anything else
     * gives the short date.
     */
    public static String formatRimetShowTime(long date, boolean isTodo, boolean needCache, boolean is24Hour) {
        long now = System.currentTimeMillis();
        if (needCache && showTimeCacheTimes != null && showTimeCacheTexts != null && showTimeCacheTimes.containsKey(Long.valueOf(date)) && showTimeCacheTexts.containsKey(Long.valueOf(date))) {
            long time = Long.valueOf(now).longValue() - showTimeCacheTimes.get(Long.valueOf(date)).longValue();
            if (time < 900000L) {
                return showTimeCacheTexts.get(Long.valueOf(date));
            }
        }
        Calendar calendarNow = CalendarProxy.getCalendar();
        calendarNow.setTimeInMillis(now);
        int nowYear = calendarNow.get(1);
        int nowMonth = calendarNow.get(2);
        int nowDay = calendarNow.get(5);
        calendarNow.setTimeInMillis(date);
        int inputYear = calendarNow.get(1);
        int inputMonth = calendarNow.get(2);
        int inputDay = calendarNow.get(5);
        String ret;
        if (nowYear != inputYear) {
            ret = getDateWithYear(date);
        } else if (nowMonth == inputMonth) {
            if (inputDay == nowDay) {
                ret = is24Hour ? get24HourTime(date) : getTime(date);
            } else if (1 == nowDay - inputDay) {
                ret = DingtalkBase.getInstance().getApplication().getString(R.string.calendar_yesterday);
            } else {
                ret = getDate(date);
            }
        } else {
            ret = getDate(date);
        }
        // Only results within the current year are cached
        if (nowYear == inputYear && needCache && showTimeCacheTimes != null && showTimeCacheTexts != null) {
            if (showTimeCacheTimes.size() > 1000) {
                showTimeCacheTimes.clear();
                showTimeCacheTexts.clear();
            }
            showTimeCacheTimes.put(Long.valueOf(date), Long.valueOf(now));
            showTimeCacheTexts.put(Long.valueOf(date), ret);
        }
        return ret;
    }

    /**
     * Compares the YEAR, MONTH and DAY_OF_MONTH fields as each calendar reports them, so calendars
     * in different zones are compared by their own local dates.
     */
    public static boolean isSameDay(Calendar c1, Calendar c2) {
        return c1.get(1) == c2.get(1) && c1.get(2) == c2.get(2) && c1.get(5) == c2.get(5);
    }

    /**
     * Compares YEAR and MONTH fields only; used by formatDurationFromStartDateToEndDate through
     * the long overload.
     */
    public static boolean isSameMonth(Calendar c1, Calendar c2) {
        return c1.get(1) == c2.get(1) && c1.get(2) == c2.get(2);
    }
}
