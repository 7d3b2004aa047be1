/*
 * Reads and writes the device's calendars, event occurrences, event details, reminders and
 * attendee statuses through Android's calendar provider, and turns cursor rows into the SDK's
 * calendar and event models. Each public method first gets a ContentResolver from the application
 * context. When there is none, it returns an empty list, null, -1, 0 or false, or does nothing.
 * Provider RuntimeExceptions are caught inside each public method and end in those same results.
 * Inserts and updates share one ContentValues builder, and adding an event with reminders writes
 * its first reminder through updateReminder once the insert has produced an id.
 */
package com.alibaba.alimei.sdk.datasource.impl;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.Time;

import com.alibaba.alimei.framework.datasource.BaseDatasource;
import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.sdk.datasource.SysCalendarDatasource;
import com.alibaba.alimei.sdk.model.AttendeeModel;
import com.alibaba.alimei.sdk.model.EventDetailModel;
import com.alibaba.alimei.sdk.model.EventInstanceModel;
import com.alibaba.alimei.sdk.model.ReminderModel;
import com.alibaba.alimei.sdk.model.calendar.CalendarModel;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The device calendars through Android's calendar provider; every selection passes its values as
 * arguments. Without calendar permission the provider throws, and the reads come back empty.
 */
public class SysCalendarDatasourceImpl extends BaseDatasource implements SysCalendarDatasource {

    /**
     * The provider holds the data; the local calendar database is only the transaction scope.
     */
    @Override
    protected String getDatabaseName() {
        return "calendar.db";
    }

    /**
     * Gives null when no application context has been set, and every caller checks for that before
     * touching the provider.
     */
    private static ContentResolver resolver() {
        Context context = AlimeiResfulApi.getAppContext();
        return context == null ? null : context.getContentResolver();
    }

    /**
     * Reads by position, so the cursor must follow the CALENDAR_COLUMNS order: id, account,
     * display name, visible, access level. A calendar counts as writable when its access level is
     * contributor or higher, and every result is marked as a non-shared system calendar.
     */
    private static CalendarModel buildCalendar(Cursor c) {
        CalendarModel model = new CalendarModel();
        model.id = c.getLong(0);
        model.accountName = c.getString(1);
        model.displayName = c.getString(2);
        model.visible = c.getInt(3) == 1;
        model.canWrite = c.getInt(4) >= CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR;
        model.isSystem = true;
        model.sharedAccount = false;
        return model;
    }

    /**
     * buildCalendar reads this projection by index, so adding or reordering a column means
     * changing the indexes there as well.
     */
    private static final String[] CALENDAR_COLUMNS = {
            CalendarContract.Calendars._ID, CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CalendarContract.Calendars.VISIBLE,
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL};

    /**
     * Both calendar lookups use this method, and a null selection and args return every calendar.
     * If a read fails partway, the rows already built are still returned, because the catch falls
     * through to return the list. The finally block closes the cursor after an exception too.
     */
    private static List<CalendarModel> queryCalendars(String selection, String[] args) {
        List<CalendarModel> list = new ArrayList<CalendarModel>();
        ContentResolver resolver = resolver();
        if (resolver == null) {
            return list;
        }
        Cursor c = null;
        try {
            c = resolver.query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_COLUMNS, selection, args, null);
            // The null check covers a provider that returns no cursor at all, which leaves the
            // list empty.
            while (c != null && c.moveToNext()) {
                list.add(buildCalendar(c));
            }
        } catch (RuntimeException e) {
            // no calendar permission or no provider
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    @Override
    public CalendarModel querySystemCalendar(long calendarId) {
        List<CalendarModel> list = queryCalendars(CalendarContract.Calendars._ID + " = ?",
                new String[]{String.valueOf(calendarId)});
        // An id with no matching row, or a failed query, gives null and not an empty model.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<CalendarModel> querySystemCalendar() {
        return queryCalendars(null, null);
    }

    @Override
    public List<EventInstanceModel> querySystemEvents(int startJulianDay, int days) {
        List<EventInstanceModel> list = new ArrayList<EventInstanceModel>();
        ContentResolver resolver = resolver();
        if (resolver == null) {
            return list;
        }
        // The by-day occurrence URI takes an inclusive start and end Julian day, and a days value
        // below 1 is raised to 1. For example, start 2460000 with days 7 asks for 2460000 through
        // 2460006, and days 0 asks for 2460000 alone.
        Uri.Builder builder = CalendarContract.Instances.CONTENT_BY_DAY_URI.buildUpon();
        ContentUris.appendId(builder, startJulianDay);
        ContentUris.appendId(builder, startJulianDay + Math.max(1, days) - 1);
        // The loop below reads these columns by index, so their order has to stay in step with it.
        String[] columns = {CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.TITLE,
                CalendarContract.Instances.EVENT_LOCATION, CalendarContract.Instances.ALL_DAY,
                CalendarContract.Instances.BEGIN, CalendarContract.Instances.END,
                CalendarContract.Instances.START_DAY, CalendarContract.Instances.END_DAY,
                CalendarContract.Instances.START_MINUTE, CalendarContract.Instances.END_MINUTE,
                CalendarContract.Instances.HAS_ALARM, CalendarContract.Instances.RRULE,
                CalendarContract.Instances.DISPLAY_COLOR, CalendarContract.Instances.ORGANIZER,
                CalendarContract.Instances.SELF_ATTENDEE_STATUS, CalendarContract.Instances.CALENDAR_DISPLAY_NAME,
                CalendarContract.Instances.GUESTS_CAN_MODIFY};
        Cursor c = null;
        try {
            // Keeps only occurrences from visible calendars, ordered by begin time. Each expanded
            // repeat of an event is its own row, and all of them carry the same event id.
            c = resolver.query(builder.build(), columns, CalendarContract.Instances.VISIBLE + " = ?",
                    new String[]{"1"}, CalendarContract.Instances.BEGIN + " ASC");
            while (c != null && c.moveToNext()) {
                EventInstanceModel model = new EventInstanceModel();
                model.id = c.getLong(0);
                model.title = c.getString(1);
                model.location = c.getString(2);
                model.allDay = c.getInt(3) != 0;
                model.startMillis = c.getLong(4);
                model.endMillis = c.getLong(5);
                model.startDay = c.getInt(6);
                model.endDay = c.getInt(7);
                model.startTime = c.getInt(8);
                model.endTime = c.getInt(9);
                model.hasAlarm = c.getInt(10) != 0;
                model.rrule = c.getString(11);
                // The repeating flag is worked out from a non-empty rule and is not read from the
                // provider.
                model.isRepeating = !TextUtils.isEmpty(model.rrule);
                model.color = c.getInt(12);
                model.organizer = c.getString(13);
                model.selfAttendeeStatus = c.getInt(14);
                model.displayName = c.getString(15);
                model.guestsCanModify = c.getInt(16) != 0;
                model.isSystem = true;
                list.add(model);
            }
        } catch (RuntimeException e) {
            // no calendar permission or no provider
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    @Override
    public EventDetailModel loadEventDetail(long eventId, long startMillis, long endMillis) {
        ContentResolver resolver = resolver();
        if (resolver == null) {
            return null;
        }
        String[] columns = {CalendarContract.Events._ID, CalendarContract.Events.CALENDAR_ID,
                CalendarContract.Events.TITLE, CalendarContract.Events.EVENT_LOCATION,
                CalendarContract.Events.DESCRIPTION, CalendarContract.Events.ALL_DAY,
                CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
                CalendarContract.Events.EVENT_TIMEZONE, CalendarContract.Events.RRULE,
                CalendarContract.Events.HAS_ALARM, CalendarContract.Events.ORGANIZER,
                CalendarContract.Events.SELF_ATTENDEE_STATUS, CalendarContract.Events.DISPLAY_COLOR,
                CalendarContract.Events.GUESTS_CAN_MODIFY};
        Cursor c = null;
        EventDetailModel model = null;
        try {
            c = resolver.query(CalendarContract.Events.CONTENT_URI, columns, CalendarContract.Events._ID + " = ?",
                    new String[]{String.valueOf(eventId)}, null);
            if (c != null && c.moveToFirst()) {
                model = new EventDetailModel();
                model.id = c.getLong(0);
                model.calendarId = c.getLong(1);
                model.title = c.getString(2);
                model.location = c.getString(3);
                model.description = c.getString(4);
                model.allDay = c.getInt(5) != 0;
                model.dtStart = c.getLong(6);
                // A positive start or end passed in wins, so a caller opening one occurrence of a
                // series keeps that occurrence's times. Zero or a negative value falls back to the
                // stored DTSTART and DTEND. dtStart always keeps the series start, which
                // updateEvent relies on.
                model.startMillis = startMillis > 0 ? startMillis : model.dtStart;
                model.endMillis = endMillis > 0 ? endMillis : c.getLong(7);
                model.timezone = c.getString(8);
                model.rrule = c.getString(9);
                model.hasAlarm = c.getInt(10) != 0;
                model.organizer = c.getString(11);
                model.selfAttendeeStatus = c.getInt(12);
                model.color = c.getInt(13);
                model.guestsCanModify = c.getInt(14) != 0;
                model.isSystem = true;
            }
        } catch (RuntimeException e) {
            // A failed event query gives null. A failed reminder read below only leaves the list
            // empty.
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Both lists are created before the reminder read, so callers get empty lists and not null
        // when there are no reminders or the read fails.
        if (model != null) {
            model.reminderList = new ArrayList<ReminderModel>();
            model.attendeeList = new ArrayList<AttendeeModel>();
            Cursor r = null;
            try {
                // Reminders are looked up by event id, so every occurrence of a series shares the
                // same reminder list.
                r = CalendarContract.Reminders.query(resolver, eventId, new String[]{
                        CalendarContract.Reminders._ID, CalendarContract.Reminders.MINUTES,
                        CalendarContract.Reminders.METHOD});
                while (r != null && r.moveToNext()) {
                    ReminderModel reminder = new ReminderModel();
                    reminder.id = r.getLong(0);
                    reminder.eventId = eventId;
                    reminder.minutes = r.getInt(1);
                    reminder.method = r.getInt(2);
                    model.reminderList.add(reminder);
                }
            } catch (RuntimeException e) {
                // reminders unreadable
            } finally {
                if (r != null) {
                    r.close();
                }
            }
        }
        return model;
    }

    /**
     * Builds the columns shared by insert and update, taking the start from startMillis when it is
     * positive and from dtStart otherwise. An event without a rule gets a DTEND, which falls back
     * to the start and so to zero length. A repeating event instead gets RRULE and a DURATION in
     * seconds form. Whole minutes are kept, so 09:00 to 10:30:30 gives 90 minutes and "P5400S",
     * and a negative span gives "P0S". A missing timezone becomes the device's default zone.
     */
    private static ContentValues eventValues(EventDetailModel model) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, model.title);
        values.put(CalendarContract.Events.EVENT_LOCATION, model.location);
        values.put(CalendarContract.Events.DESCRIPTION, model.description);
        values.put(CalendarContract.Events.ALL_DAY, model.allDay ? 1 : 0);
        long start = model.startMillis > 0 ? model.startMillis : model.dtStart;
        values.put(CalendarContract.Events.DTSTART, start);
        if (TextUtils.isEmpty(model.rrule)) {
            values.put(CalendarContract.Events.DTEND, model.endMillis > 0 ? model.endMillis : start);
        } else {
            long minutes = Math.max(0, (model.endMillis - start) / 60000L);
            values.put(CalendarContract.Events.DURATION, "P" + (minutes * 60) + "S");
            values.put(CalendarContract.Events.RRULE, model.rrule);
        }
        values.put(CalendarContract.Events.EVENT_TIMEZONE,
                TextUtils.isEmpty(model.timezone) ? TimeZone.getDefault().getID() : model.timezone);
        return values;
    }

    @Override
    public long addEvent(long calendarId, EventDetailModel model) {
        ContentResolver resolver = resolver();
        if (resolver == null || model == null) {
            return -1;
        }
        // The calendar id is added here, since eventValues leaves it out so that updates don't
        // move events between calendars.
        ContentValues values = eventValues(model);
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        try {
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
            // parseId reads the trailing id segment of the returned URI. A null URI gives -1, and
            // that -1 is still written into the model.
            long id = uri == null ? -1 : ContentUris.parseId(uri);
            model.id = id;
            // Only the first reminder in the list is written, and updateReminder first removes any
            // reminders that exist.
            if (id > 0 && model.reminderList != null && !model.reminderList.isEmpty()) {
                updateReminder(id, model.reminderList.get(0).minutes);
            }
            return id;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    @Override
    public void updateEvent(EventDetailModel current, EventDetailModel original, int modifyWhich) {
        ContentResolver resolver = resolver();
        if (resolver == null || current == null) {
            return;
        }
        try {
            // Mode 0 on a repeating event changes one occurrence only. It inserts an exception row
            // under the series id with a plain DTEND and no rule or duration.
            // ORIGINAL_INSTANCE_TIME names the replaced occurrence: the original's start when that
            // is positive, and the current start otherwise. Every other case updates the whole
            // event row.
            if (modifyWhich == 0 && !TextUtils.isEmpty(current.rrule)) {
                ContentValues values = eventValues(current);
                values.remove(CalendarContract.Events.RRULE);
                values.remove(CalendarContract.Events.DURATION);
                values.put(CalendarContract.Events.DTEND, current.endMillis);
                values.put(CalendarContract.Events.ORIGINAL_INSTANCE_TIME,
                        original != null && original.startMillis > 0 ? original.startMillis : current.startMillis);
                resolver.insert(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_EXCEPTION_URI, current.id),
                        values);
                return;
            }
            ContentValues values = eventValues(current);
            // Example: with a series start of Monday 09:00, an occurrence opened at Wednesday
            // 09:00 and moved to Wednesday 10:00 gives a new DTSTART of Monday 10:00. Without this
            // step, eventValues would put the Wednesday start on the whole series.
            if (original != null && original.dtStart > 0 && !TextUtils.isEmpty(current.rrule)) {
                // the series keeps its own start, moved only as far as the instance was moved
                values.put(CalendarContract.Events.DTSTART, original.dtStart + current.startMillis - original.startMillis);
            }
            resolver.update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, current.id),
                    values, null, null);
        } catch (RuntimeException e) {
            // not writable
        }
    }

    @Override
    public int deleteEvent(long eventId) {
        ContentResolver resolver = resolver();
        if (resolver == null) {
            return 0;
        }
        try {
            // Returns the provider's deleted-row count, and 0 when there is no resolver or the
            // delete throws.
            return resolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * deleteWhich 0 removes only the instance starting at startMillis (an exception row marked
     * cancelled); anything else removes the whole event.
     */
    @Override
    public void deleteEvent(long eventId, long startMillis, long endMillis, int deleteWhich) {
        ContentResolver resolver = resolver();
        if (resolver == null) {
            return;
        }
        // Any non-zero mode hands off to the single-argument delete and drops its count.
        if (deleteWhich != 0) {
            deleteEvent(eventId);
            return;
        }
        ContentValues values = new ContentValues();
        // The cancelled exception only hides an occurrence when this time equals that occurrence's
        // original start.
        values.put(CalendarContract.Events.ORIGINAL_INSTANCE_TIME, startMillis);
        values.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CANCELED);
        try {
            resolver.insert(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_EXCEPTION_URI, eventId), values);
        } catch (RuntimeException e) {
            // not writable
        }
    }

    @Override
    public void updateReminder(long eventId, int minutes) {
        ContentResolver resolver = resolver();
        if (resolver == null) {
            return;
        }
        try {
            // Replaces all of the event's reminders with at most one. Every existing reminder is
            // deleted first, and then an alert reminder is inserted when minutes is zero or more,
            // so a negative value leaves none. If the delete succeeds and the insert throws, the
            // event is left with no reminders.
            resolver.delete(CalendarContract.Reminders.CONTENT_URI, CalendarContract.Reminders.EVENT_ID + " = ?",
                    new String[]{String.valueOf(eventId)});
            if (minutes >= 0) {
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Reminders.EVENT_ID, eventId);
                values.put(CalendarContract.Reminders.MINUTES, minutes);
                values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                resolver.insert(CalendarContract.Reminders.CONTENT_URI, values);
            }
        } catch (RuntimeException e) {
            // not writable
        }
    }

    @Override
    public void updateAttendeeStatus(long attendeeId, int status) {
        ContentResolver resolver = resolver();
        if (resolver == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Attendees.ATTENDEE_STATUS, status);
        try {
            // Changes one attendee row, addressed by the attendee's own id and not the event id.
            resolver.update(ContentUris.withAppendedId(CalendarContract.Attendees.CONTENT_URI, attendeeId), values,
                    null, null);
        } catch (RuntimeException e) {
            // not writable
        }
    }

    @Override
    public boolean updateSystemCalVisible(ArrayList<CalendarModel> calendars) {
        ContentResolver resolver = resolver();
        if (resolver == null || calendars == null) {
            return false;
        }
        // Each calendar is updated on its own, so one failure sets the result to false while the
        // rest are still written. An update that matches no row is not counted as a failure.
        boolean ok = true;
        for (CalendarModel model : calendars) {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Calendars.VISIBLE, model.visible ? 1 : 0);
            try {
                resolver.update(ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, model.id), values,
                        null, null);
            } catch (RuntimeException e) {
                ok = false;
            }
        }
        return ok;
    }
}
