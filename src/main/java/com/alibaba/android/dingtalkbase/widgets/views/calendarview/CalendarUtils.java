/*
 * Reads day of month, weekday, month and year from a Calendar, and builds Calendar instances for
 * now or a given Date. Every method first asks AndroidInstantRuntime.support about the static
 * $ipChange and its own key; if that returns true, ipc$dispatch gets the arguments and its cast
 * result is returned instead.
 */
package com.alibaba.android.dingtalkbase.widgets.views.calendarview;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtils {
    /**
     * Every method reads this first; when support turns it down, the method's own code runs.
     */
    private static transient IpChange $ipChange;

    public static int getDay(Calendar calendar) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72082")) {
            return ((Integer) change.ipc$dispatch("72082", new Object[]{calendar})).intValue();
        }
        // Field 5 is Calendar.DAY_OF_MONTH, counted from 1.
        return calendar.get(5);
    }

    public static int getDayOfWeek(Calendar calendar) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72086")) {
            return ((Integer) change.ipc$dispatch("72086", new Object[]{calendar})).intValue();
        }
        // Field 7 is Calendar.DAY_OF_WEEK, where SUNDAY is 1 and SATURDAY is 7.
        return calendar.get(7);
    }

    public static Calendar getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72091")) {
            return (Calendar) change.ipc$dispatch("72091", new Object[0]);
        }
        return Calendar.getInstance();
    }

    public static Calendar getInstance(Date date) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72089")) {
            return (Calendar) change.ipc$dispatch("72089", new Object[]{date});
        }
        Calendar instance = Calendar.getInstance();
        // A null date keeps the current time rather than failing in setTime.
        if (date != null) {
            instance.setTime(date);
        }
        return instance;
    }

    public static int getMonth(Calendar calendar) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72095")) {
            return ((Integer) change.ipc$dispatch("72095", new Object[]{calendar})).intValue();
        }
        // Field 2 is Calendar.MONTH, counted from zero, so March gives 2.
        return calendar.get(2);
    }

    public static int getYear(Calendar calendar) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72097")) {
            return ((Integer) change.ipc$dispatch("72097", new Object[]{calendar})).intValue();
        }
        // Field 1 is Calendar.YEAR.
        return calendar.get(1);
    }
}
