/*
 * Declares the calendar module's service contract: an abstract BaseService whose implementation is
 * fetched from ServiceLocator by its class key through getInstance. Callers use it to build and
 * open calendar screens, to react to the app entering the foreground or background and to logout,
 * and to create, update or delete schedules. Asynchronous results come back through wukong
 * Callback objects rather than return values.
 */
package com.alibaba.android.calendar.base.interfaces;

import android.app.Activity;

import com.alibaba.wukong.Callback;

import unnamed.BaseService;
import unnamed.ServiceLocator;

public abstract class CalendarInterface extends BaseService {
    /**
     * Returns the instance that ServiceLocator holds for the CalendarInterface class key.
     */
    public static CalendarInterface getInstance() {
        return ServiceLocator.getInstance().getService(CalendarInterface.class);
    }

    /**
     * Short alias that returns exactly what getInstance returns.
     */
    public static CalendarInterface a() {
        return getInstance();
    }

    public abstract void resetCalendar();

    /** String resource describing a reminder given in minutes before the start. */
    public abstract int getRemindDescId(long minutes);

    public abstract CalendarFragment createCalendarFragment();

    public abstract void openCalendar(Activity activity);

    public abstract void onEnterForeground();

    public abstract void onEnterBackground();

    public abstract void refreshCalendar();

    public abstract void stopAlarmSchedule();

    public abstract void openCreateSchedule(Activity activity, ScheduleCreateModel preconfig);

    public abstract void shareCalendar(Activity activity, long uid);

    public abstract void createSchedule(ScheduleCreateModel schedule, Callback<Long> callback);

    /**
     * Names the existing event by both its calendar id and event id, with the new field values
     * carried in schedule.
     */
    public abstract void updateSchedule(long calendarId, long eventId, ScheduleCreateModel schedule, Callback<Void> callback);

    public abstract void openCalendarDay(Activity activity, long calendarId, long date);

    public abstract void deleteSchedule(long calendarId, Callback<Void> callback);

    public abstract void onUserLogout();
}
