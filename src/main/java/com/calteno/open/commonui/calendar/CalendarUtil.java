/*
 * Converts between pager positions and {year, month}, and parses "year.month[.day]" strings. It
 * also builds the 42 DateBean cells for one month. These are the trailing days of the previous
 * month up to the first weekday, every day of the month, then days of the next month. Each cell
 * gets a lunar text from ICU's ChineseCalendar and an optional specified text. SolarUtil supplies
 * the number of leading cells and the month lengths.
 */
package com.calteno.open.commonui.calendar;

import android.icu.util.ChineseCalendar;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 日历计算：页码与年月互转、生成一个月的 6x7 格数据（含农历日）
 */
public class CalendarUtil {

    private static final String[] LUNAR_DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};
    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月",
            "冬月", "腊月"};

    private CalendarUtil() {
    }

    /**
     * 从起始年月算起的第 position 页对应的 {年, 月}
     */
    public static int[] positionToDate(int position, int startYear, int startMonth) {
        // Counts months from year zero so that overflow carries into the year. From start month
        // 11, position 3 gives total = startYear*12 + 10 + 3. Then month = total % 12 + 1 = 2 and
        // year = total / 12 = startYear + 1.
        int total = startYear * 12 + (startMonth - 1) + position;
        return new int[]{total / 12, total % 12 + 1};
    }

    public static int dateToPosition(int year, int month, int startYear, int startMonth) {
        // Inverse of positionToDate. It is negative when the month lies before the start month.
        return (year - startYear) * 12 + (month - startMonth);
    }

    /**
     * "2020.5" 形式转为 {2020, 5}；"2020.5.3" 转为 {2020, 5, 3}
     */
    @Nullable
    public static int[] strToArray(@Nullable String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        // Any number of parts is accepted, and callers check the length. Parts are trimmed, so "
        // 5" parses, but any non-numeric part makes the whole result null.
        String[] parts = text.split("\\.");
        int[] result = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                result[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return result;
    }

    /**
     * 农历日文字；初一显示月份
     */
    public static String lunarText(int year, int month, int day) {
        try {
            Calendar solar = Calendar.getInstance();
            // clear() resets all fields, including the time of day, before the date is set.
            // Calendar months are zero-based, hence month - 1.
            solar.clear();
            solar.set(year, month - 1, day);
            ChineseCalendar chinese = new ChineseCalendar(solar.getTime());
            // ChineseCalendar's MONTH is zero-based and indexes LUNAR_MONTHS directly.
            // DAY_OF_MONTH starts at 1, hence lunarDay - 1 below. The clamps keep both indexes
            // inside the arrays.
            int lunarMonth = chinese.get(ChineseCalendar.MONTH);
            int lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
            boolean leap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
            if (lunarDay == 1) {
                return (leap ? "闰" : "") + LUNAR_MONTHS[Math.max(0, Math.min(11, lunarMonth))];
            }
            return LUNAR_DAYS[Math.max(0, Math.min(29, lunarDay - 1))];
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * 一个月的格子数据：前后补足到整周，共 42 格
     */
    public static List<DateBean> getMonthDate(int year, int month, @Nullable Map<String, String> specifyMap) {
        List<DateBean> result = new ArrayList<>(42);
        // firstWeek previous-month cells are added, counting down. With firstWeek 3 and a 30-day
        // previous month, i runs 2, 1, 0, giving days 28, 29 and 30.
        int firstWeek = SolarUtil.getFirstWeekOfMonth(year, month);
        int lastYear = month == 1 ? year - 1 : year;
        int lastMonth = month == 1 ? 12 : month - 1;
        int lastMonthDays = SolarUtil.getMonthDays(lastYear, lastMonth);
        for (int i = firstWeek - 1; i >= 0; i--) {
            result.add(create(lastYear, lastMonth, lastMonthDays - i, DateBean.TYPE_LAST_MONTH, specifyMap));
        }
        int days = SolarUtil.getMonthDays(year, month);
        for (int day = 1; day <= days; day++) {
            result.add(create(year, month, day, DateBean.TYPE_CURRENT_MONTH, specifyMap));
        }
        int nextYear = month == 12 ? year + 1 : year;
        int nextMonth = month == 12 ? 1 : month + 1;
        // Cells are added until there are 42 (six weeks). With 3 leading cells and 31 days, 8
        // cells come from the next month.
        for (int day = 1; result.size() < 42; day++) {
            result.add(create(nextYear, nextMonth, day, DateBean.TYPE_NEXT_MONTH, specifyMap));
        }
        return result;
    }

    private static DateBean create(int year, int month, int day, int type, @Nullable Map<String, String> specifyMap) {
        DateBean bean = new DateBean();
        bean.setSolar(year, month, day);
        bean.setType(type);
        bean.setLunarText(lunarText(year, month, day));
        if (specifyMap != null) {
            // Keys are built without zero padding, so day 3 of month 5 is looked up as "year.5.3",
            // not "year.05.03".
            bean.setSpecialText(specifyMap.get(year + "." + month + "." + day));
        }
        return bean;
    }
}
