/*
 * Gregorian helpers for building month grids: leap years, month lengths and the weekday of a
 * month's first day, with months numbered 1 to 12.
 */
package com.calteno.open.commonui.calendar;

/**
 * 公历工具
 */
public class SolarUtil {

    private SolarUtil() {
    }

    public static boolean isLeapYear(int year) {
        // For example, 1900 divides by 100 but not 400, so it is not leap, while 2000 divides by
        // 400 and is leap.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    public static int getMonthDays(int year, int month) {
        switch (month) {
            case 2:
                return isLeapYear(year) ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    /**
     * 某月第一天是星期几：0 星期日 ~ 6 星期六
     */
    public static int getFirstWeekOfMonth(int year, int month) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        // Calendar months are zero-based, hence month - 1; clear() first drops the current time so
        // only the date is set.
        calendar.set(year, month - 1, 1);
        return calendar.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }
}
