/*
 * Declares calendar and event storage per mail account. Calendar rows are found by account name or
 * calendar id, events are added, updated and deleted, mail reminders are handled through
 * EventDetailModel, and alarms are scheduled or cancelled.
 */
package com.alibaba.alimei.sdk.datasource;

import com.alibaba.alimei.sdk.db.calendar.entry.Calendars;
import com.alibaba.alimei.sdk.db.calendar.entry.Events;
import com.alibaba.alimei.sdk.model.EventDetailModel;
import com.alibaba.alimei.sdk.model.EventInstanceModel;
import com.alibaba.alimei.sdk.model.calendar.CalendarModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Calendars of the mail accounts and their events (calendar.db); implemented by
 * CalendarDatasourceImpl.
 */
public interface CalendarDatasource {

    void deleteSharedAccount(String accountName, String ownerEmail, String mailboxServerId);

    void deleteCalendarAccount(String accountName, boolean includeShared);

    Calendars queryMainAccount(String accountName);

    Calendars queryAccount(long calendarId);

    List<Calendars> queryMainAccountWithShared(String accountName);

    List<Calendars> querySharedAccount(String accountName);

    long createCalendar(String accountName, String displayName);

    /**
     * The range is given as a start Julian day and a number of days, not in milliseconds.
     */
    List<EventInstanceModel> queryAllLocalEvents(String accountName, int startJulianDay, int days, boolean withShared);

    List<EventInstanceModel> queryTodayEvents(String accountName, boolean filterExpired);

    /**
     * Takes start and end millis along with the event id.
     */
    EventDetailModel loadEventDetail(long eventId, long startMillis, long endMillis);

    /**
     * Events can be added by account name or by an already known calendar id.
     */
    long addEvent(String accountName, EventDetailModel model);

    long addEvent(long calendarId, EventDetailModel model);

    /**
     * Receives both the edited and the original model, plus an int modifyWhich.
     */
    void updateEvent(EventDetailModel current, EventDetailModel original, int modifyWhich);

    int deleteEvent(long eventId);

    void deleteEvent(EventDetailModel model, int deleteWhich);

    void updateReminder(long eventId, int minutes);

    void updateAttendeeStatus(long attendeeId, int status);

    long addMailReminder(EventDetailModel model);

    int deleteMailReminder(EventDetailModel model);

    /**
     * This overload works by account id, unlike the model-based one above.
     */
    int deleteMailReminder(long accountId);

    int updateMailReminder(EventDetailModel model);

    /**
     * Returns the Events row for the model rather than a bare time value.
     */
    Events obtainMailReminderTime(EventDetailModel model);

    List<Boolean> folderCanModify(List<String> folderServerIds);

    /**
     * The single-folder form returns a boxed Boolean, so null is a possible result.
     */
    Boolean folderCanModify(String accountName, long calendarId);

    boolean updateCalendarVisible(ArrayList<CalendarModel> calendars);

    boolean isOrganizer(long calendarId, String organizer);

    void scheduleAlarm();

    void cancelAlarm();
}
