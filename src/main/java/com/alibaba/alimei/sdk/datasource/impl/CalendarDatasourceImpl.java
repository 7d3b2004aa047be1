/*
 * Stores the mail accounts' calendars, events, attendees, reminders and pending alerts in
 * calendar.db, reading through the ORM's Select and writing through the database's insert, update
 * and delete. A read of a range of days turns the range into local millisecond bounds. It then
 * expands each event of the visible calendars into its occurrences and sorts them by start. An
 * edit or delete of one occurrence, or of the following ones, of a repeating event becomes an
 * EXDATE entry or an UNTIL cut on the series, with an edit also saved as a new event; attendee and
 * reminder rows are rewritten wholesale on each event write. The event and reminder write methods
 * finish through scheduleAlarm, which registers alarms for reminders due within a week and records
 * each as a CalendarAlerts row.
 */
package com.alibaba.alimei.sdk.datasource.impl;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;

import com.alibaba.alimei.framework.datasource.BaseDatasource;
import com.alibaba.alimei.orm.IDatabase;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.sdk.datasource.CalendarDatasource;
import com.alibaba.alimei.sdk.db.calendar.entry.Attendees;
import com.alibaba.alimei.sdk.db.calendar.entry.Calendars;
import com.alibaba.alimei.sdk.db.calendar.entry.Events;
import com.alibaba.alimei.sdk.db.calendar.entry.Reminders;
import com.alibaba.alimei.sdk.model.AttendeeModel;
import com.alibaba.alimei.sdk.model.EventDetailModel;
import com.alibaba.alimei.sdk.model.EventInstanceModel;
import com.alibaba.alimei.sdk.model.ReminderModel;
import com.alibaba.alimei.sdk.model.calendar.CalendarModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import unnamed.CalendarAlarmManager;

/**
 * Calendars and events of the mail accounts in calendar.db. Rows are written with parameterised
 * inserts and updates; repeating events (RRULE with FREQ, INTERVAL, COUNT and UNTIL, and EXDATE
 * for removed instances) are expanded into instances when a range of days is read.
 */
public class CalendarDatasourceImpl extends BaseDatasource implements CalendarDatasource {

    private static final String DB = "calendar.db";
    /**
     * Milliseconds in one day; scheduleAlarm looks seven of these ahead.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** Alert type of the event reminders scheduled with the calendar alarm manager. */
    public static final int ALERT_TYPE_EVENT = 1;
    /**
     * Values of modifyWhich and deleteWhich; any other value makes updateEvent and deleteEvent act
     * on the whole event.
     */
    private static final int MODIFY_THIS = 0;
    private static final int MODIFY_FOLLOWING = 1;
    /**
     * Written as the access level of every calendar createCalendar makes.
     */
    private static final int ACCESS_OWNER = 700;
    /**
     * folderCanModify treats a calendar access level of this value or higher as editable.
     */
    private static final int ACCESS_EDIT = 500;

    static {
        // A fired event reminder goes to the mail calendar's reminder receiver (AlertReceiver),
        // which shows the alerts that are due.
        CalendarAlarmManager.getInstance().registerHandler(ALERT_TYPE_EVENT, new CalendarAlarmManager.AlarmHandler() {
            @Override
            public void onAlarm(int alertType, long bizId, Bundle extras) {
                // The alert type, event id and extras are not used; the broadcast carries none of
                // them, and setPackage limits delivery to this app's own package.
                Context context = context();
                // Without an application context the fired alarm is dropped.
                if (context != null) {
                    context.sendBroadcast(new Intent("alibaba.alimei.action.event.reminder")
                            .setPackage(context.getPackageName()));
                }
            }
        });
    }

    @Override
    protected String getDatabaseName() {
        return DB;
    }

    private IDatabase db() {
        return getDefaultDatabase();
    }

    /**
     * Turns values into the strings the "?" placeholders take, e.g. args(42L) gives {"42"}; a null
     * value becomes the text "null".
     */
    private static String[] args(Object... values) {
        String[] out = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = String.valueOf(values[i]);
        }
        return out;
    }

    // ---------------------------------------------------------------- calendars

    @Override
    public void deleteSharedAccount(String accountName, String ownerEmail, String mailboxServerId) {
        // An empty account or owner returns at once, so the delete never widens to every calendar
        // of the account.
        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(ownerEmail)) {
            return;
        }
        Select select = new Select(Calendars.class, DB, "Calendars");
        select.columnAnd("account_name", accountName);
        select.columnAnd("ownerAccount", ownerEmail);
        // In this class, calendars with parentId above 0 are shared ones; the main calendar has
        // parentId 0, as createCalendar writes it.
        select.and("parentId > ?", 0);
        // With no mailbox id, every shared calendar of that owner in the account is removed.
        if (!TextUtils.isEmpty(mailboxServerId)) {
            select.columnAnd("mailbox_server_id", mailboxServerId);
        }
        deleteCalendars(select.<Calendars>execute());
    }

    /**
     * Removes the account's main calendar, and also its shared ones when includeShared is true,
     * together with their events.
     */
    @Override
    public void deleteCalendarAccount(String accountName, boolean includeShared) {
        if (TextUtils.isEmpty(accountName)) {
            return;
        }
        Select select = new Select(Calendars.class, DB, "Calendars");
        select.columnAnd("account_name", accountName);
        if (!includeShared) {
            select.and("parentId <= ?", 0);
        }
        deleteCalendars(select.<Calendars>execute());
    }

    /**
     * Each calendar's events go first, with their attendees and reminders, through
     * deleteEventRows; the calendar row is removed last. The event query does not filter on the
     * deleted flag, so flagged rows are removed too.
     */
    private void deleteCalendars(List<Calendars> calendars) {
        if (calendars == null) {
            return;
        }
        for (Calendars calendar : calendars) {
            Select events = new Select(Events.class, DB, "Events");
            events.columnAnd("calendar_id", calendar._id);
            List<Events> rows = events.execute();
            if (rows != null) {
                for (Events event : rows) {
                    deleteEventRows(event._id);
                }
            }
            db().delete("Calendars", "_id = ?", args(calendar._id));
        }
    }

    /**
     * Null when the account has no main calendar; createCalendar and addEvent rely on this to
     * create one on first use.
     */
    @Override
    public Calendars queryMainAccount(String accountName) {
        Select select = new Select(Calendars.class, DB, "Calendars");
        select.columnAnd("account_name", accountName);
        select.and("parentId <= ?", 0);
        return select.executeSingle();
    }

    @Override
    public Calendars queryAccount(long calendarId) {
        Select select = new Select(Calendars.class, DB, "Calendars");
        select.columnAnd("_id", calendarId);
        return select.executeSingle();
    }

    @Override
    public List<Calendars> queryMainAccountWithShared(String accountName) {
        Select select = new Select(Calendars.class, DB, "Calendars");
        select.columnAnd("account_name", accountName);
        // The main calendar (parentId 0 or less) sorts before the shared ones, and ties keep id
        // order.
        select.orderBy("parentId ASC, _id ASC");
        List<Calendars> list = select.execute();
        // A null result becomes an empty list so callers can iterate without checks.
        return list == null ? new ArrayList<Calendars>() : list;
    }

    @Override
    public List<Calendars> querySharedAccount(String accountName) {
        Select select = new Select(Calendars.class, DB, "Calendars");
        select.columnAnd("account_name", accountName);
        select.and("parentId > ?", 0);
        List<Calendars> list = select.execute();
        return list == null ? new ArrayList<Calendars>() : list;
    }

    /**
     * Idempotent per account: an existing main calendar's id is returned and nothing is written. A
     * new row is owner-level, visible and in the device's time zone, and its display name falls
     * back to the account name. A negative result makes addEvent return -1.
     */
    @Override
    public long createCalendar(String accountName, String displayName) {
        Calendars main = queryMainAccount(accountName);
        if (main != null) {
            return main._id;
        }
        ContentValues values = new ContentValues();
        values.put("account_name", accountName);
        values.put("account_type", "com.alibaba.alimei");
        values.put("name", accountName);
        values.put("calendar_displayName", TextUtils.isEmpty(displayName) ? accountName : displayName);
        values.put("calendar_access_level", ACCESS_OWNER);
        values.put("visible", 1);
        values.put("sync_events", 1);
        values.put("ownerAccount", accountName);
        values.put("parentId", 0);
        values.put("calendar_timezone", TimeZone.getDefault().getID());
        return db().insert("Calendars", null, values);
    }

    @Override
    public boolean updateCalendarVisible(ArrayList<CalendarModel> calendars) {
        if (calendars == null) {
            return true;
        }
        // ok ends true only if every update reports zero or more rows; &= keeps going after a
        // failure, so later calendars are still updated. A null list counts as success.
        boolean ok = true;
        for (CalendarModel model : calendars) {
            ContentValues values = new ContentValues();
            values.put("visible", model.visible ? 1 : 0);
            ok &= db().update("Calendars", values, "_id = ?", args(model.id)) >= 0;
        }
        return ok;
    }

    @Override
    public List<Boolean> folderCanModify(List<String> folderServerIds) {
        // One entry per folder id, in input order; a folder with no matching calendar counts as
        // modifiable, and a level of 700 gives true.
        List<Boolean> list = new ArrayList<Boolean>();
        if (folderServerIds == null) {
            return list;
        }
        for (String serverId : folderServerIds) {
            Select select = new Select(Calendars.class, DB, "Calendars");
            select.columnAnd("mailbox_server_id", serverId);
            Calendars calendar = select.executeSingle();
            list.add(calendar == null || calendar.calendar_access_level >= ACCESS_EDIT);
        }
        return list;
    }

    @Override
    public Boolean folderCanModify(String accountName, long calendarId) {
        Calendars calendar = queryAccount(calendarId);
        // FALSE for an unknown calendar or one owned by another account; a null accountName skips
        // the account check.
        if (calendar == null || (accountName != null && !accountName.equals(calendar.account_name))) {
            return Boolean.FALSE;
        }
        return calendar.calendar_access_level >= ACCESS_EDIT;
    }

    @Override
    public boolean isOrganizer(long calendarId, String organizer) {
        Calendars calendar = queryAccount(calendarId);
        if (calendar == null || TextUtils.isEmpty(organizer)) {
            return false;
        }
        // The owner falls back to the account name when ownerAccount is empty, and the comparison
        // ignores case.
        String owner = TextUtils.isEmpty(calendar.ownerAccount) ? calendar.account_name : calendar.ownerAccount;
        return organizer.equalsIgnoreCase(owner);
    }

    // ---------------------------------------------------------------- reading events

    private static int julianDay(long millis) {
        // The offset is taken at that instant, so daylight saving is included, and it is divided
        // by 1000 because getJulianDay takes seconds.
        return Time.getJulianDay(millis, TimeZone.getDefault().getOffset(millis) / 1000);
    }

    /**
     * Local minutes since midnight, 0 to 1439; 14:30 gives 870.
     */
    private static int minuteOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /**
     * Local midnight at the start of that Julian day; passing true makes toMillis ignore the isDst
     * flag.
     */
    private static long julianDayToMillis(int julianDay) {
        Time time = new Time();
        time.setJulianDay(julianDay);
        return time.toMillis(true);
    }

    /**
     * Start times of the occurrences of an event between two times (the event itself when it
     * does not repeat).
     */
    static List<Long> occurrences(long dtStart, String rrule, String exdate, long from, long to) {
        List<Long> list = new ArrayList<Long>();
        // Without a rule, the start is returned even when it falls outside from and to; for
        // non-repeating events queryInstances leaves the range check to its SQL filter.
        if (TextUtils.isEmpty(rrule)) {
            list.add(dtStart);
            return list;
        }
        String freq = null;
        int interval = 1;
        int count = -1;
        long until = Long.MAX_VALUE;
        // The rule is read as KEY=VALUE parts split on ";". Keys ignore case, parts with no key
        // are skipped, and keys other than these four are ignored. For example,
        // "FREQ=WEEKLY;INTERVAL=2;COUNT=3" gives a weekly step of 2 and a limit of 3.
        for (String part : rrule.split(";")) {
            int eq = part.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = part.substring(0, eq).trim().toUpperCase();
            String value = part.substring(eq + 1).trim();
            try {
                if ("FREQ".equals(key)) {
                    freq = value.toUpperCase();
                } else if ("INTERVAL".equals(key)) {
                    // Clamped to at least 1 so the loop below always moves forward.
                    interval = Math.max(1, Integer.parseInt(value));
                } else if ("COUNT".equals(key)) {
                    // -1 means no limit; COUNT=0 yields no occurrences, because the loop test n <
                    // 0 fails at once.
                    count = Integer.parseInt(value);
                } else if ("UNTIL".equals(key)) {
                    // UNTIL is parsed as an RFC 5545 date or date-time in UTC; a malformed value
                    // throws, is skipped, and leaves the series unlimited.
                    Time time = new Time(Time.TIMEZONE_UTC);
                    time.parse(value);
                    until = time.toMillis(false);
                }
            } catch (RuntimeException ignored) {
                // a malformed part is skipped
            }
        }
        // The frequency picks the Calendar field stepped each time; a missing or unknown FREQ
        // makes the event count as not repeating.
        int field;
        if ("DAILY".equals(freq)) {
            field = Calendar.DAY_OF_MONTH;
        } else if ("WEEKLY".equals(freq)) {
            field = Calendar.WEEK_OF_YEAR;
        } else if ("MONTHLY".equals(freq)) {
            field = Calendar.MONTH;
        } else if ("YEARLY".equals(freq)) {
            field = Calendar.YEAR;
        } else {
            list.add(dtStart);
            return list;
        }
        // EXDATE holds comma-separated start times in milliseconds, as addExdate writes them, and
        // an occurrence is excluded only on an exact text match.
        List<String> excluded = new ArrayList<String>();
        if (!TextUtils.isEmpty(exdate)) {
            for (String ex : exdate.split(",")) {
                excluded.add(ex.trim());
            }
        }
        // Stepping in the default zone keeps the local clock time of each occurrence across
        // daylight-saving changes.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dtStart);
        int n = 0;
        // The walk starts at the series start, so occurrences before from still count toward
        // COUNT. For example, a daily series of COUNT=3 starting on day 1, read from day 2, skips
        // day 1 but counts it, adds days 2 and 3, and stops at n = 3.
        while (c.getTimeInMillis() <= to && c.getTimeInMillis() <= until && (count < 0 || n < count)) {
            long start = c.getTimeInMillis();
            if (start >= from && !excluded.contains(String.valueOf(start))) {
                list.add(start);
            }
            n++;
            c.add(field, interval);
        }
        return list;
    }

    private EventInstanceModel buildInstance(Events event, Calendars calendar, long start) {
        // A zero or negative stored length gives an instance that ends at its start.
        long length = event.dtend > event.dtstart ? event.dtend - event.dtstart : 0;
        EventInstanceModel model = new EventInstanceModel();
        model.id = event._id;
        model.color = event.eventColor;
        model.title = event.title;
        model.location = event.eventLocation;
        model.allDay = event.allDay != 0;
        model.startMillis = start;
        model.endMillis = start + length;
        model.startDay = julianDay(model.startMillis);
        model.endDay = julianDay(model.endMillis);
        model.startTime = minuteOfDay(model.startMillis);
        model.endTime = minuteOfDay(model.endMillis);
        model.hasAlarm = event.hasAlarm != 0;
        model.isRepeating = !TextUtils.isEmpty(event.rrule);
        model.selfAttendeeStatus = event.selfAttendeeStatus;
        model.organizer = event.organizer;
        model.organizerName = event.organizer_name;
        model.guestsCanModify = event.guestsCanModify != 0;
        model.owerAccount = calendar == null ? null : calendar.account_name;
        model.messageServerId = event.message_server_id;
        model.messageAccountId = event.message_account_id;
        model.messageMailboxId = event.message_mailbox_id;
        model.messageThreadTopic = event.message_thread_topic;
        model.messageThreadTopicNumber = event.message_thread_topic_number;
        model.messageType = event.message_type;
        model.rrule = event.rrule;
        model.isSystem = false;
        // A parentCalendarId above 0 marks an instance from a shared calendar.
        model.parentCalendarId = calendar == null ? 0 : calendar.parentId;
        model.displayName = calendar == null ? null : calendar.calendar_displayName;
        return model;
    }

    private List<EventInstanceModel> queryInstances(List<Calendars> calendars, long from, long to) {
        List<EventInstanceModel> list = new ArrayList<EventInstanceModel>();
        for (Calendars calendar : calendars) {
            // Hidden and deleted calendars contribute nothing.
            if (calendar.visible != 1 || calendar.deleted != 0) {
                continue;
            }
            Select select = new Select(Events.class, DB, "Events");
            select.columnAnd("calendar_id", calendar._id);
            select.columnAnd("deleted", 0);
            // The SQL keeps events that start by the range end and either repeat or end at or
            // after its start. Repeating ones are then trimmed by their expansion.
            select.and("(dtstart <= ? AND (rrule IS NOT NULL OR dtend >= ?))", to, from);
            List<Events> events = select.execute();
            if (events == null) {
                continue;
            }
            for (Events event : events) {
                long length = event.dtend > event.dtstart ? event.dtend - event.dtstart : 0;
                // Widening from by the event's length catches occurrences that start before the
                // range but run into it. For example, with a range starting at midnight, a
                // two-hour occurrence at 23:00 the night before still qualifies.
                for (long start : occurrences(event.dtstart, event.rrule, event.exdate, from - length, to)) {
                    list.add(buildInstance(event, calendar, start));
                }
            }
        }
        // Instances from all calendars are merged in start order.
        java.util.Collections.sort(list, (a, b) -> Long.compare(a.startMillis, b.startMillis));
        return list;
    }

    @Override
    public List<EventInstanceModel> queryAllLocalEvents(String accountName, int startJulianDay, int days,
            boolean withShared) {
        // With withShared false, only the main calendar is read.
        List<Calendars> calendars = withShared ? queryMainAccountWithShared(accountName)
                : new ArrayList<Calendars>();
        if (!withShared) {
            Calendars main = queryMainAccount(accountName);
            if (main != null) {
                calendars.add(main);
            }
        }
        long from = julianDayToMillis(startJulianDay);
        // days below 1 count as 1. The range ends 1 ms before local midnight of the day after the
        // span, so startJulianDay J with 3 days covers days J to J+2.
        long to = julianDayToMillis(startJulianDay + Math.max(1, days)) - 1;
        return queryInstances(calendars, from, to);
    }

    @Override
    public List<EventInstanceModel> queryTodayEvents(String accountName, boolean filterExpired) {
        long now = System.currentTimeMillis();
        int today = julianDay(now);
        // Today is taken in the local zone, across the main and shared calendars.
        List<EventInstanceModel> list = queryInstances(queryMainAccountWithShared(accountName),
                julianDayToMillis(today), julianDayToMillis(today + 1) - 1);
        if (filterExpired) {
            List<EventInstanceModel> left = new ArrayList<EventInstanceModel>();
            for (EventInstanceModel model : list) {
                // Expired filtering keeps all-day events and those not yet ended.
                if (model.allDay || model.endMillis >= now) {
                    left.add(model);
                }
            }
            return left;
        }
        return list;
    }

    private Events queryEvent(long eventId) {
        Select select = new Select(Events.class, DB, "Events");
        select.columnAnd("_id", eventId);
        return select.executeSingle();
    }

    @Override
    public EventDetailModel loadEventDetail(long eventId, long startMillis, long endMillis) {
        Events event = queryEvent(eventId);
        if (event == null) {
            return null;
        }
        Calendars calendar = queryAccount(event.calendar_id);
        EventDetailModel model = new EventDetailModel();
        model.id = event._id;
        model.calendarId = event.calendar_id;
        model.calendarParentId = calendar == null ? 0 : calendar.parentId;
        model.owerAccount = calendar == null ? null : calendar.account_name;
        model.title = event.title;
        model.location = event.eventLocation;
        model.description = event.description;
        model.allDay = event.allDay != 0;
        model.dtStart = event.dtstart;
        // A positive instance start or end from the caller replaces the stored series times, while
        // dtStart always keeps the series start.
        model.startMillis = startMillis > 0 ? startMillis : event.dtstart;
        model.endMillis = endMillis > 0 ? endMillis : event.dtend;
        model.startDay = julianDay(model.startMillis);
        model.endDay = julianDay(model.endMillis);
        model.startTime = minuteOfDay(model.startMillis);
        model.endTime = minuteOfDay(model.endMillis);
        model.timezone = event.eventTimezone;
        model.rrule = event.rrule;
        model.color = event.eventColor;
        model.hasAlarm = event.hasAlarm != 0;
        model.status = event.eventStatus;
        model.selfAttendeeStatus = event.selfAttendeeStatus;
        model.organizer = event.organizer;
        model.organizerName = event.organizer_name;
        model.guestsCanModify = event.guestsCanModify != 0;
        model.syncId = event._sync_id;
        model.originalSyncId = event.original_sync_id;
        model.originalId = event.original_id;
        model.canSync = event.canSync;
        model.messageServerId = event.message_server_id;
        model.messageAccountId = event.message_account_id;
        model.messageMailboxId = event.message_mailbox_id;
        model.messageThreadTopic = event.message_thread_topic;
        model.messageThreadTopicNumber = event.message_thread_topic_number;
        model.messageType = event.message_type;
        model.attendeeList = new ArrayList<AttendeeModel>();
        // Attendees and reminders are loaded by event id into fresh lists, so both lists are empty
        // rather than null when none exist.
        Select attendees = new Select(Attendees.class, DB, "Attendees");
        attendees.columnAnd("event_id", eventId);
        List<Attendees> rows = attendees.execute();
        if (rows != null) {
            for (Attendees row : rows) {
                AttendeeModel attendee = new AttendeeModel();
                attendee.id = row._id;
                attendee.eventId = row.event_id;
                attendee.attendeeName = row.attendeeName;
                attendee.attendeeEmail = row.attendeeEmail;
                attendee.attendeeStatus = row.attendeeStatus;
                attendee.attendeeRelationship = row.attendeeRelationship;
                attendee.attendeeType = row.attendeeType;
                model.attendeeList.add(attendee);
            }
        }
        model.reminderList = new ArrayList<ReminderModel>();
        Select reminders = new Select(Reminders.class, DB, "Reminders");
        reminders.columnAnd("event_id", eventId);
        List<Reminders> reminderRows = reminders.execute();
        if (reminderRows != null) {
            for (Reminders row : reminderRows) {
                ReminderModel reminder = new ReminderModel();
                reminder.id = row._id;
                reminder.eventId = row.event_Id;
                reminder.minutes = (int) row.minutes;
                reminder.method = (int) row.method;
                model.reminderList.add(reminder);
            }
        }
        return model;
    }

    // ---------------------------------------------------------------- writing events

    private static ContentValues eventValues(EventDetailModel model) {
        ContentValues values = new ContentValues();
        values.put("title", model.title);
        values.put("eventLocation", model.location);
        values.put("description", model.description);
        values.put("allDay", model.allDay ? 1 : 0);
        // The start falls back to dtStart, and the end falls back to the start, giving a
        // zero-length event.
        long start = model.startMillis > 0 ? model.startMillis : model.dtStart;
        values.put("dtstart", start);
        values.put("dtend", model.endMillis > 0 ? model.endMillis : start);
        values.put("eventTimezone", TextUtils.isEmpty(model.timezone) ? TimeZone.getDefault().getID() : model.timezone);
        values.put("rrule", model.rrule);
        values.put("eventColor", model.color);
        values.put("eventStatus", model.status);
        values.put("selfAttendeeStatus", model.selfAttendeeStatus);
        values.put("organizer", model.organizer);
        values.put("organizer_name", model.organizerName);
        values.put("guestsCanModify", model.guestsCanModify ? 1 : 0);
        // hasAttendeeData and hasAlarm follow from the model's lists, so a model with reminders
        // makes scheduleAlarm pick up the event.
        values.put("hasAttendeeData", model.attendeeList != null && !model.attendeeList.isEmpty() ? 1 : 0);
        values.put("hasAlarm", model.reminderList != null && !model.reminderList.isEmpty() ? 1 : 0);
        values.put("message_server_id", model.messageServerId);
        values.put("message_account_id", model.messageAccountId);
        values.put("message_mailbox_id", model.messageMailboxId);
        values.put("message_type", model.messageType);
        values.put("message_thread_topic", model.messageThreadTopic);
        values.put("message_thread_topic_number", model.messageThreadTopicNumber);
        values.put("canSync", model.canSync);
        // Every write sets dirty to 1 and clears deleted, so an edited row shows again in reads
        // that filter on deleted = 0.
        values.put("dirty", 1);
        values.put("deleted", 0);
        return values;
    }

    private void writeChildren(long eventId, EventDetailModel model) {
        // Children are replaced, not merged: the old rows go first, and a null or empty list
        // leaves none. The new row ids are written back into the models.
        db().delete("Attendees", "event_id = ?", args(eventId));
        db().delete("Reminders", "event_id = ?", args(eventId));
        if (model.attendeeList != null) {
            for (AttendeeModel attendee : model.attendeeList) {
                ContentValues values = new ContentValues();
                values.put("event_id", eventId);
                values.put("attendeeName", attendee.attendeeName);
                values.put("attendeeEmail", attendee.attendeeEmail);
                values.put("attendeeStatus", attendee.attendeeStatus);
                values.put("attendeeRelationship", attendee.attendeeRelationship);
                values.put("attendeeType", attendee.attendeeType);
                attendee.id = db().insert("Attendees", null, values);
                attendee.eventId = eventId;
            }
        }
        if (model.reminderList != null) {
            for (ReminderModel reminder : model.reminderList) {
                ContentValues values = new ContentValues();
                values.put("event_id", eventId);
                values.put("minutes", reminder.minutes);
                values.put("method", reminder.method);
                reminder.id = db().insert("Reminders", null, values);
                reminder.eventId = eventId;
            }
        }
    }

    @Override
    public long addEvent(String accountName, EventDetailModel model) {
        // Creates the account's main calendar on first use.
        long calendarId = createCalendar(accountName, null);
        return addEvent(calendarId, model);
    }

    @Override
    public long addEvent(long calendarId, EventDetailModel model) {
        // A negative calendar id, such as one from a failed createCalendar, returns -1 without
        // writing.
        if (model == null || calendarId < 0) {
            return -1;
        }
        ContentValues values = eventValues(model);
        values.put("calendar_id", calendarId);
        long id = db().insert("Events", null, values);
        model.id = id;
        model.calendarId = calendarId;
        // Attendees and reminders are written after the insert because they need the new event id.
        writeChildren(id, model);
        scheduleAlarm();
        return id;
    }

    @Override
    public void updateEvent(EventDetailModel current, EventDetailModel original, int modifyWhich) {
        if (current == null) {
            return;
        }
        Events event = queryEvent(current.id);
        if (event == null) {
            return;
        }
        boolean repeating = !TextUtils.isEmpty(event.rrule);
        // Editing one occurrence of a series removes that occurrence through EXDATE, keyed by the
        // original instance start. The edit is then saved as a separate non-repeating event;
        // addEvent replaces the clone's id with the new row's.
        if (repeating && original != null && modifyWhich == MODIFY_THIS) {
            addExdate(event, original.startMillis);
            EventDetailModel single = EventDetailModel.clone(current);
            single.rrule = null;
            single.originalId = event._id;
            long singleId = addEvent(event.calendar_id, single);
            // eventValues has no original_id column, so the link to the series is written in a
            // separate update.
            ContentValues link = new ContentValues();
            link.put("original_id", event._id);
            db().update("Events", link, "_id = ?", args(singleId));
            return;
        }
        // Editing the following occurrences applies only after the series start. The series is cut
        // to end before the edited occurrence, and the edit becomes a new event that keeps its own
        // rule. An edit from the first occurrence falls through to the whole-series update.
        if (repeating && original != null && modifyWhich == MODIFY_FOLLOWING && original.startMillis > event.dtstart) {
            endRepeatBefore(event, original.startMillis);
            addEvent(event.calendar_id, EventDetailModel.clone(current));
            return;
        }
        ContentValues values = eventValues(current);
        // A whole-series edit made from one instance moves the series by the same shift. For
        // example, a series starting Monday 9:00, edited on its Wednesday 9:00 instance to 10:00,
        // gets a shift of 1 h, so the series starts Monday 10:00 with the edited duration. If the
        // edit removes the rule, the instance times are written as they are.
        if (repeating && original != null && original.startMillis > 0 && !TextUtils.isEmpty(current.rrule)) {
            long start = values.getAsLong("dtstart");
            long shift = start - original.startMillis;
            values.put("dtend", event.dtstart + shift + (values.getAsLong("dtend") - start));
            values.put("dtstart", event.dtstart + shift);
        }
        db().update("Events", values, "_id = ?", args(current.id));
        writeChildren(current.id, current);
        scheduleAlarm();
    }

    private void addExdate(Events event, long instanceStart) {
        // The instance start is appended in milliseconds. It must equal the start occurrences
        // generates for it, or the occurrence keeps showing.
        String exdate = TextUtils.isEmpty(event.exdate) ? String.valueOf(instanceStart)
                : event.exdate + "," + instanceStart;
        ContentValues values = new ContentValues();
        values.put("exdate", exdate);
        values.put("dirty", 1);
        db().update("Events", values, "_id = ?", args(event._id));
    }

    private void endRepeatBefore(Events event, long instanceStart) {
        Time until = new Time(Time.TIMEZONE_UTC);
        // The new UNTIL is one second before the cut occurrence, in UTC, so that occurrence and
        // later ones are no longer generated.
        until.set(instanceStart - 1000);
        // Any existing UNTIL or COUNT part is stripped first so that only the new end applies.
        // "FREQ=DAILY;COUNT=10" becomes "FREQ=DAILY"; a leading ";" left when COUNT came first is
        // an empty part the parser skips.
        String rule = event.rrule.replaceAll("(?i);?(UNTIL|COUNT)=[^;]*", "");
        ContentValues values = new ContentValues();
        values.put("rrule", rule + ";UNTIL=" + until.format2445());
        values.put("dirty", 1);
        db().update("Events", values, "_id = ?", args(event._id));
    }

    /**
     * Attendee and reminder rows go before the event row. The result counts only event rows, so it
     * is 0 when the event is absent.
     */
    private int deleteEventRows(long eventId) {
        db().delete("Attendees", "event_id = ?", args(eventId));
        db().delete("Reminders", "event_id = ?", args(eventId));
        return db().delete("Events", "_id = ?", args(eventId));
    }

    @Override
    public int deleteEvent(long eventId) {
        int count = deleteEventRows(eventId);
        scheduleAlarm();
        return count;
    }

    @Override
    public void deleteEvent(EventDetailModel model, int deleteWhich) {
        if (model == null) {
            return;
        }
        Events event = queryEvent(model.id);
        if (event == null) {
            return;
        }
        boolean repeating = !TextUtils.isEmpty(event.rrule);
        // Deleting one occurrence adds it to EXDATE, and deleting the following ones cuts the
        // series before model.startMillis, which must be that instance's start. Any other case,
        // including a non-repeating event or the first occurrence, removes the whole event.
        if (repeating && deleteWhich == MODIFY_THIS) {
            addExdate(event, model.startMillis);
        } else if (repeating && deleteWhich == MODIFY_FOLLOWING && model.startMillis > event.dtstart) {
            endRepeatBefore(event, model.startMillis);
        } else {
            deleteEventRows(event._id);
        }
        scheduleAlarm();
    }

    @Override
    public void updateReminder(long eventId, int minutes) {
        // All existing reminders are replaced by at most one. Negative minutes leave none and
        // clear hasAlarm; the method value written is 1.
        db().delete("Reminders", "event_id = ?", args(eventId));
        ContentValues event = new ContentValues();
        if (minutes >= 0) {
            ContentValues values = new ContentValues();
            values.put("event_id", eventId);
            values.put("minutes", minutes);
            values.put("method", 1);
            db().insert("Reminders", null, values);
            event.put("hasAlarm", 1);
        } else {
            event.put("hasAlarm", 0);
        }
        db().update("Events", event, "_id = ?", args(eventId));
        scheduleAlarm();
    }

    @Override
    public void updateAttendeeStatus(long attendeeId, int status) {
        ContentValues values = new ContentValues();
        values.put("attendeeStatus", status);
        db().update("Attendees", values, "_id = ?", args(attendeeId));
    }

    // ---------------------------------------------------------------- reminders of mails

    private Events queryMailReminder(EventDetailModel model) {
        // A reminder on a mail is found by the mail's server id and account id; with no server id
        // there is none.
        if (model == null || TextUtils.isEmpty(model.messageServerId)) {
            return null;
        }
        Select select = new Select(Events.class, DB, "Events");
        select.columnAnd("message_server_id", model.messageServerId);
        select.columnAnd("message_account_id", model.messageAccountId);
        return select.executeSingle();
    }

    /**
     * A reminder set on a mail: an event of the account's main calendar tied to the mail.
     */
    @Override
    public long addMailReminder(EventDetailModel model) {
        // An existing reminder for the same mail is updated in place, so each mail has at most
        // one. Otherwise the model's calendar is used, or the account's main calendar, which is
        // created if needed.
        Events existing = queryMailReminder(model);
        if (existing != null) {
            model.id = existing._id;
            updateMailReminder(model);
            return existing._id;
        }
        long calendarId = model.calendarId > 0 ? model.calendarId : createCalendar(model.owerAccount, null);
        return addEvent(calendarId, model);
    }

    @Override
    public int deleteMailReminder(EventDetailModel model) {
        Events existing = queryMailReminder(model);
        return existing == null ? 0 : deleteEvent(existing._id);
    }

    @Override
    public int deleteMailReminder(long accountId) {
        // Removes every mail-bound event of the account and returns the number of event rows
        // deleted.
        Select select = new Select(Events.class, DB, "Events");
        select.columnAnd("message_account_id", accountId);
        select.and("message_server_id IS NOT NULL");
        List<Events> rows = select.execute();
        int count = 0;
        if (rows != null) {
            for (Events row : rows) {
                count += deleteEventRows(row._id);
            }
        }
        scheduleAlarm();
        return count;
    }

    @Override
    public int updateMailReminder(EventDetailModel model) {
        // Returns 0 when no event is tied to the mail, and otherwise the number of event rows
        // updated.
        Events existing = queryMailReminder(model);
        if (existing == null) {
            return 0;
        }
        model.id = existing._id;
        int count = db().update("Events", eventValues(model), "_id = ?", args(existing._id));
        writeChildren(existing._id, model);
        scheduleAlarm();
        return count;
    }

    @Override
    public Events obtainMailReminderTime(EventDetailModel model) {
        return queryMailReminder(model);
    }

    // ---------------------------------------------------------------- alarms

    private static Context context() {
        return AlimeiResfulApi.getAppContext();
    }

    /**
     * Schedules an alarm for every reminder due in the next week.
     */
    @Override
    public void scheduleAlarm() {
        // Nothing is scheduled without an application context or while the alarm manager reports
        // alarms disabled.
        Context context = context();
        CalendarAlarmManager manager = CalendarAlarmManager.getInstance();
        if (context == null || manager == null || !manager.isAlarmEnabled()) {
            return;
        }
        long now = System.currentTimeMillis();
        Select select = new Select(Events.class, DB, "Events");
        select.columnAnd("hasAlarm", 1);
        select.columnAnd("deleted", 0);
        List<Events> events = select.execute();
        if (events == null) {
            return;
        }
        for (Events event : events) {
            Select reminders = new Select(Reminders.class, DB, "Reminders");
            reminders.columnAnd("event_id", event._id);
            List<Reminders> rows = reminders.execute();
            if (rows == null) {
                continue;
            }
            // Each reminder of each occurrence in the next seven days is considered. The trigger
            // is the start minus the reminder minutes, so a 10:00 start with 15 minutes gives
            // 9:45, and only future triggers are scheduled.
            for (long start : occurrences(event.dtstart, event.rrule, event.exdate, now, now + 7 * DAY)) {
                for (Reminders reminder : rows) {
                    long trigger = start - reminder.minutes * 60000L;
                    if (trigger > now) {
                        manager.schedule(context, ALERT_TYPE_EVENT, event._id, trigger);
                        saveAlert(event, start, trigger, reminder.minutes);
                    }
                }
            }
        }
    }

    /** The alert the reminder shows when its alarm fires (CalendarAlerts, state 0), once. */
    private void saveAlert(Events event, long begin, long alarmTime, long minutes) {
        // A row with the same event and alarm time is kept as it is, so repeated scheduleAlarm
        // runs add no duplicate alerts. The cursor is closed by try-with-resources.
        try (Cursor saved = db().rawQuery("SELECT _id FROM CalendarAlerts WHERE event_id = ? AND alarmTime = ?",
                args(event._id, alarmTime))) {
            if (saved.moveToFirst()) {
                return;
            }
        }
        ContentValues values = new ContentValues();
        values.put("event_id", event._id);
        values.put("begin", begin);
        // The alert's end is its start plus the series' stored length.
        values.put("end", begin + (event.dtend - event.dtstart));
        values.put("alarmTime", alarmTime);
        values.put("creationTime", System.currentTimeMillis());
        values.put("state", 0);
        values.put("minutes", minutes);
        db().insert("CalendarAlerts", null, values);
    }

    @Override
    public void cancelAlarm() {
        Context context = context();
        CalendarAlarmManager manager = CalendarAlarmManager.getInstance();
        if (context == null || manager == null) {
            return;
        }
        // Events with hasAlarm set are selected with no deleted filter, so flagged rows are
        // cancelled too; CalendarAlerts rows are left as they are.
        Select select = new Select(Events.class, DB, "Events");
        select.columnAnd("hasAlarm", 1);
        List<Events> events = select.execute();
        if (events != null) {
            for (Events event : events) {
                manager.cancel(context, ALERT_TYPE_EVENT, event._id);
            }
        }
    }
}
