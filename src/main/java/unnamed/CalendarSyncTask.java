/*
 * Moves calendar events between a server calendar folder and the local calendar database in both
 * directions. syncFolder sends the folder's sync key and waits for the answer. It then writes
 * added and changed items through store, which inserts or updates the Events row by calendar id
 * and server item id and rebuilds that row's Reminders and Attendees. Deleted items go through the
 * calendar datasource. uploadDirty turns rows flagged dirty into server items with toServer, sends
 * them in one call and clears the flag only after the send succeeds.
 */
package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alibaba.alimei.orm.IDatabase;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.restfulapi.data.calendar.Calendar;
import com.alibaba.alimei.restfulapi.data.calendar.Event;
import com.alibaba.alimei.restfulapi.data.calendar.EventAlarmTime;
import com.alibaba.alimei.restfulapi.data.calendar.EventAttendee;
import com.alibaba.alimei.restfulapi.data.calendar.EventExceptionDate;
import com.alibaba.alimei.restfulapi.data.calendar.EventRecurRule;
import com.alibaba.alimei.restfulapi.parser.itemssync.SyncCalendarsResponseParser;
import com.alibaba.alimei.restfulapi.parser.itemsupdate.CalendarsUpdateParser;
import com.alibaba.alimei.restfulapi.request.data.ItemsUpdateRequestData;
import com.alibaba.alimei.restfulapi.request.data.SyncItemBaseRequestData;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncCalendarResult;
import com.alibaba.alimei.restfulapi.response.data.itemsupdate.CalendarsUpdateResult;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.datasource.impl.CalendarDatasourceImpl;
import com.alibaba.alimei.sdk.db.calendar.entry.Calendars;
import com.alibaba.alimei.sdk.db.calendar.entry.Events;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the calendar tasks: syncs the events of a calendar folder from the server into
 * calendar.db, and sends the locally changed events (dirty rows) back.
 */
public abstract class CalendarSyncTask extends MailTask {

    /**
     * mAccountName and mAccountId, used below, are inherited, so subclasses fix the account here.
     */
    protected CalendarSyncTask(String accountName) {
        super(accountName);
    }

    /**
     * Raw writes to Events, Reminders, Attendees and Calendars go through this database. The cast
     * throws ClassCastException if the registered calendar datasource is another implementation.
     */
    protected static IDatabase calendarDb() {
        return ((CalendarDatasourceImpl) DatasourceCenter.getCalendarDatasource()).getDefaultDatabase();
    }

    /**
     * Syncs one calendar folder into the given local calendar; updates the folder's sync key.
     */
    protected boolean syncFolder(Mailbox box, long calendarId, boolean force) {
        // A forced sync, or a folder with no stored key, starts over from key "0". For example,
        // force=false with key "abc" sends "abc", while force=true sends "0".
        String syncKey = force || TextUtils.isEmpty(box.mSyncKey) ? "0" : box.mSyncKey;
        SyncItemBaseRequestData request = new SyncItemBaseRequestData();
        request.setFolderId(box.mServerId);
        request.setFolderType(box.mType);
        request.setSyncKey(syncKey);
        request.setWindowSize(SearchConfig.defaults.windowSize);
        Call<SyncCalendarResult> call = new Call<SyncCalendarResult>() { };
        syncService().syncItems(request, new SyncCalendarsResponseParser(), call);
        // A failed wait returns before any local row or the sync key is touched, so the next run
        // sends the same key again.
        if (!call.await()) {
            return false;
        }
        SyncCalendarResult result = call.get();
        // A completed call with no result counts as success but changes nothing, not even the sync
        // key.
        if (result == null) {
            return true;
        }
        // A sync from "0" first deletes this calendar's clean rows (dirty = 0), so items missing
        // from the answer do not linger. Rows with local edits (dirty = 1) stay, so they can still
        // be uploaded.
        if ("0".equals(syncKey)) {
            calendarDb().delete("Events", "calendar_id = ? AND dirty = ?", new String[]{String.valueOf(calendarId), "0"});
        }
        // Added and changed items share one upsert, so an "added" item already stored under its
        // server id is updated, not duplicated.
        storeAll(calendarId, result.getAddedCalendars());
        storeAll(calendarId, result.getChangedCalendars());
        // Deletions are matched by server item id within this calendar. An id with no local row is
        // skipped.
        List<Calendar> deleted = result.deleteCalendars;
        if (deleted != null) {
            for (Calendar calendar : deleted) {
                Events row = findBySyncId(calendarId, calendar.getItemId());
                if (row != null) {
                    DatasourceCenter.getCalendarDatasource().deleteEvent(row._id);
                }
            }
        }
        // the synced events' reminders are set again, as the datasource's own writes do
        DatasourceCenter.getCalendarDatasource().scheduleAlarm();
        // The key is stored only after all rows are written, so an exception above keeps the old
        // key. A null key in the answer also keeps the old one.
        if (result.getSyncKey() != null) {
            DatasourceCenter.getMailboxDatasource().updateSyncKey(mAccountId, box.mId, result.getSyncKey(),
                    System.currentTimeMillis());
        }
        return true;
    }

    /**
     * A null id returns null without a query. The pair (calendar_id, _sync_id) identifies a synced
     * row.
     */
    private static Events findBySyncId(long calendarId, String syncId) {
        if (syncId == null) {
            return null;
        }
        Select select = new Select(Events.class, "calendar.db", "Events");
        select.columnAnd("calendar_id", calendarId);
        select.columnAnd("_sync_id", syncId);
        return select.executeSingle();
    }

    private static void storeAll(long calendarId, List<Calendar> calendars) {
        if (calendars == null) {
            return;
        }
        for (Calendar calendar : calendars) {
            store(calendarId, calendar);
        }
    }

    /**
     * Builds an RFC 5545 RRULE from the first server rule only. INTERVAL is omitted when it is 1
     * or less, and COUNT and UNTIL appear only when positive. For example, freq "weekly", interval
     * 2, count 10 gives "FREQ=WEEKLY;INTERVAL=2;COUNT=10". No rule or a null freq yields null,
     * which stores a null rrule.
     */
    private static String buildRule(List<EventRecurRule> rules) {
        if (rules == null || rules.isEmpty() || rules.get(0).freq == null) {
            return null;
        }
        EventRecurRule rule = rules.get(0);
        StringBuilder sb = new StringBuilder("FREQ=").append(rule.freq.toUpperCase());
        if (rule.interval != null && rule.interval > 1) {
            sb.append(";INTERVAL=").append(rule.interval);
        }
        if (rule.count != null && rule.count > 0) {
            sb.append(";COUNT=").append(rule.count);
        }
        if (rule.until != null && rule.until > 0) {
            // Time.set(long) reads until as milliseconds, and format2445 writes it in UTC basic
            // form ending in Z.
            android.text.format.Time time = new android.text.format.Time(android.text.format.Time.TIMEZONE_UTC);
            time.set(rule.until);
            sb.append(";UNTIL=").append(time.format2445());
        }
        return sb.toString();
    }

    /**
     * Stores only the first event of a server item. The event list is tried first, with the
     * single-event field as fallback, and an item with neither is skipped.
     */
    private static void store(long calendarId, Calendar calendar) {
        List<Event> events = calendar.getEventList();
        if (events == null || events.isEmpty()) {
            events = calendar.getEvent();
        }
        if (events == null || events.isEmpty()) {
            return;
        }
        Event event = events.get(0);
        ContentValues values = new ContentValues();
        values.put("calendar_id", calendarId);
        values.put("_sync_id", calendar.getItemId());
        values.put("title", event.subject);
        values.put("description", event.body);
        values.put("eventLocation", event.location);
        values.put("dtstart", event.startTime);
        values.put("dtend", event.endTime);
        values.put("allDay", event.allDayEvent ? 1 : 0);
        values.put("organizer", event.organizerEmail);
        values.put("organizer_name", event.organizerName);
        values.put("rrule", buildRule(event.recurRuleList));
        // Exception dates are joined with commas in list order; for example, dates a and b give
        // "a,b".
        if (event.exceptionDateList != null && !event.exceptionDateList.isEmpty()) {
            StringBuilder ex = new StringBuilder();
            for (EventExceptionDate date : event.exceptionDateList) {
                if (ex.length() > 0) {
                    ex.append(',');
                }
                ex.append(date.dateTime);
            }
            values.put("exdate", ex.toString());
        }
        values.put("selfAttendeeStatus", calendar.getEventStatus());
        values.put("hasAlarm", event.alarmList != null && !event.alarmList.isEmpty() ? 1 : 0);
        values.put("hasAttendeeData", event.attendeeList != null && !event.attendeeList.isEmpty() ? 1 : 0);
        // The row is written clean because it now matches the server, and uploadDirty only picks
        // rows with dirty = 1.
        values.put("dirty", 0);
        values.put("deleted", 0);
        values.put("lastSynced", System.currentTimeMillis());
        IDatabase db = calendarDb();
        Events existing = findBySyncId(calendarId, calendar.getItemId());
        long eventId;
        if (existing != null) {
            eventId = existing._id;
            db.update("Events", values, "_id = ?", new String[]{String.valueOf(eventId)});
        } else {
            eventId = db.insert("Events", null, values);
        }
        // Child rows are deleted and rewritten rather than merged, so after each store they mirror
        // the server copy's alarms and attendees.
        String[] key = {String.valueOf(eventId)};
        db.delete("Reminders", "event_id = ?", key);
        db.delete("Attendees", "event_id = ?", key);
        if (event.alarmList != null) {
            for (EventAlarmTime alarm : event.alarmList) {
                ContentValues reminder = new ContentValues();
                reminder.put("event_id", eventId);
                // The alarm offset in seconds becomes whole minutes whatever its sign. For
                // example, -900 and 900 both give 15, and 90 gives 1.
                reminder.put("minutes", Math.abs(alarm.second) / 60);
                reminder.put("method", 1);
                db.insert("Reminders", null, reminder);
            }
        }
        if (event.attendeeList != null) {
            for (EventAttendee attendee : event.attendeeList) {
                ContentValues row = new ContentValues();
                row.put("event_id", eventId);
                row.put("attendeeEmail", attendee.address);
                row.put("attendeeName", attendee.alias);
                row.put("attendeeStatus", statusOf(attendee.status));
                db.insert("Attendees", null, row);
            }
        }
    }

    /**
     * Maps a server attendee status to the stored integer, ignoring case: ACCEPTED 1, DECLINED 2,
     * NEEDS-ACTION 3, TENTATIVE 4. Null and any other text give 0.
     */
    private static int statusOf(String status) {
        if (status == null) {
            return 0;
        }
        switch (status.toUpperCase()) {
            case "ACCEPTED":
                return 1;
            case "DECLINED":
                return 2;
            case "NEEDS-ACTION":
                return 3;
            case "TENTATIVE":
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Sends the changed events of a local calendar (dirty rows) to the given folder, then marks
     * them synced.
     */
    protected boolean uploadDirty(long calendarId, String folderServerId) {
        // Only this calendar's rows with dirty = 1 are sent. Having none counts as success without
        // a call.
        Select select = new Select(Events.class, "calendar.db", "Events");
        select.columnAnd("calendar_id", calendarId);
        select.columnAnd("dirty", 1);
        List<Events> rows = select.execute();
        if (rows == null || rows.isEmpty()) {
            return true;
        }
        List<Calendar> calendars = new ArrayList<Calendar>();
        for (Events row : rows) {
            calendars.add(toServer(row, folderServerId));
        }
        if (!sendCalendars(calendars)) {
            return false;
        }
        // The flag is cleared only after the send reports success, so a failed send leaves every
        // row dirty for the next attempt.
        ContentValues values = new ContentValues();
        values.put("dirty", 0);
        values.put("lastSynced", System.currentTimeMillis());
        for (Events row : rows) {
            calendarDb().update("Events", values, "_id = ?", new String[]{String.valueOf(row._id)});
        }
        return true;
    }

    /**
     * A row without a server id is sent with action 1, and one with an id with action 2. Only the
     * event's main fields are copied; recurrence, exceptions, reminders and attendees are not.
     */
    protected static Calendar toServer(Events row, String folderServerId) {
        Calendar calendar = new Calendar();
        calendar.setItemId(row._sync_id);
        calendar.setAction(TextUtils.isEmpty(row._sync_id) ? 1 : 2);
        calendar.setMyFolderId(folderServerId);
        calendar.setEventStatus(row.selfAttendeeStatus);
        Event event = new Event();
        event.setSubject(row.title);
        event.setBody(row.description);
        event.setLocation(row.eventLocation);
        event.setStartTime(row.dtstart);
        event.setEndTime(row.dtend);
        event.setAllDayEvent(row.allDay != 0);
        event.setOrganizerEmail(row.organizer);
        event.setOrganizerName(row.organizer_name);
        List<Event> events = new ArrayList<Event>(1);
        events.add(event);
        calendar.setEventList(events);
        return calendar;
    }

    /**
     * Returns whether the update call completed; the parsed CalendarsUpdateResult is not read.
     */
    protected boolean sendCalendars(List<Calendar> calendars) {
        ItemsUpdateRequestData request = new ItemsUpdateRequestData();
        request.setCalendars(calendars);
        Call<CalendarsUpdateResult> call = new Call<CalendarsUpdateResult>() { };
        syncService().syncUpdateItems(request, new CalendarsUpdateParser(), call);
        return call.await();
    }

    /**
     * Calls createCalendar before every lookup and returns what queryMainAccount finds, which
     * callers treat as possibly null.
     */
    protected Calendars mainCalendar() {
        CalendarDatasourceImpl ds = (CalendarDatasourceImpl) DatasourceCenter.getCalendarDatasource();
        ds.createCalendar(mAccountName, null);
        return ds.queryMainAccount(mAccountName);
    }

    /**
     * Finds the local calendar for a folder shared by another account, keyed by this account, the
     * owner account and the folder's server id, and creates it on first use. The new row's
     * parentId is the main calendar's id, or 1 without one. The same query is run again so the
     * caller gets the stored row with its id.
     */
    protected Calendars sharedCalendar(String sharedAccountName, String serverId) {
        Select select = new Select(Calendars.class, "calendar.db", "Calendars");
        select.columnAnd("account_name", mAccountName);
        select.columnAnd("ownerAccount", sharedAccountName);
        select.columnAnd("mailbox_server_id", serverId);
        Calendars calendar = select.executeSingle();
        if (calendar != null) {
            return calendar;
        }
        Calendars main = mainCalendar();
        ContentValues values = new ContentValues();
        values.put("account_name", mAccountName);
        values.put("account_type", "com.alibaba.alimei");
        values.put("name", sharedAccountName);
        values.put("calendar_displayName", sharedAccountName);
        values.put("calendar_access_level", 200);
        values.put("visible", 1);
        values.put("sync_events", 1);
        values.put("ownerAccount", sharedAccountName);
        values.put("parentId", main == null ? 1 : main._id);
        values.put("mailbox_server_id", serverId);
        calendarDb().insert("Calendars", null, values);
        return select.executeSingle();
    }
}
