/*
 * Shared calendar constants: the two display modes and the weekday name string ids.
 */
package com.alibaba.android.dingtalkbase.widgets.views.calendar2;

import unnamed.AppResources2;

public final class CalendarViewConsts {
    public enum CALENDAR_VIEW_TYPE {
        MONTH,
        WEEK
    }

    /**
     * Indexed from Sunday at 0 to Saturday at 6.
     */
    public static final int[] weekDayNameIds = new int[]{AppResources2.string.and_calendar_sunday, AppResources2.string.and_calendar_monday, AppResources2.string.and_calendar_tuesday, AppResources2.string.and_calendar_wednesday, AppResources2.string.and_calendar_thursday, AppResources2.string.and_calendar_friday, AppResources2.string.and_calendar_saturday};
}
