/*
 * Declares the operations on the device's own calendars. It reads one calendar by id or all of
 * them, and reads event instances over a number of days starting at a Julian day. It loads, adds,
 * updates and deletes events, where an edit passes both the edited and the original model. It also
 * changes an event's reminder, an attendee's status and which calendars are visible.
 */
package com.alibaba.alimei.sdk.datasource;

import com.alibaba.alimei.sdk.model.EventDetailModel;
import com.alibaba.alimei.sdk.model.EventInstanceModel;
import com.alibaba.alimei.sdk.model.calendar.CalendarModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's own calendars (Android's calendar provider) shown beside the mail calendars;
 * implemented by SysCalendarDatasourceImpl.
 */
public interface SysCalendarDatasource {

    CalendarModel querySystemCalendar(long calendarId);

    List<CalendarModel> querySystemCalendar();

    List<EventInstanceModel> querySystemEvents(int startJulianDay, int days);

    EventDetailModel loadEventDetail(long eventId, long startMillis, long endMillis);

    long addEvent(long calendarId, EventDetailModel model);

    void updateEvent(EventDetailModel current, EventDetailModel original, int modifyWhich);

    int deleteEvent(long eventId);

    void deleteEvent(long eventId, long startMillis, long endMillis, int deleteWhich);

    void updateReminder(long eventId, int minutes);

    void updateAttendeeStatus(long attendeeId, int status);

    boolean updateSystemCalVisible(ArrayList<CalendarModel> calendars);
}
