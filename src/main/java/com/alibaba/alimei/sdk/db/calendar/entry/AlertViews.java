/*
 * Maps a read-only joined view for the app's own calendar database through the ORM's view
 * annotations. Each alert row from CalendarAlerts is paired with fields of its event from Events,
 * matched on event id. columnOrder fixes each field's position in the view, and the fields are
 * numbered 0 through 15 with no gaps.
 */
package com.alibaba.alimei.sdk.db.calendar.entry;

import com.alibaba.alimei.orm.ViewEntry;
import com.alibaba.alimei.orm.annotation.View;

/**
 * Alerts with the title and place of their event, for the reminder notifications.
 */
@View(name = "view_alerts", from = "CalendarAlerts JOIN Events ON (CalendarAlerts.event_id = Events._id)")
public class AlertViews extends ViewEntry {

    /**
     * This is the alert's id. The event's id comes separately as event_id.
     */
    @View.ViewColumn(name = "_id", tableName = "CalendarAlerts", columnOrder = 0)
    public long _id;

    @View.ViewColumn(name = "event_id", tableName = "CalendarAlerts", columnOrder = 1)
    public long event_id;

    /**
     * begin and end come from the CalendarAlerts row and not from Events, so they are the alert
     * row's own values.
     */
    @View.ViewColumn(name = "begin", tableName = "CalendarAlerts", columnOrder = 2)
    public long begin;

    @View.ViewColumn(name = "end", tableName = "CalendarAlerts", columnOrder = 3)
    public long end;

    @View.ViewColumn(name = "alarmTime", tableName = "CalendarAlerts", columnOrder = 4)
    public long alarmTime;

    @View.ViewColumn(name = "state", tableName = "CalendarAlerts", columnOrder = 5)
    public int state;

    @View.ViewColumn(name = "minutes", tableName = "CalendarAlerts", columnOrder = 6)
    public int minutes;

    /**
     * From here on the fields come from the joined Events row. Because the join is an inner join,
     * an alert whose event_id has no Events row does not appear in the view.
     */
    @View.ViewColumn(name = "title", tableName = "Events", columnOrder = 7)
    public String title;

    @View.ViewColumn(name = "eventLocation", tableName = "Events", columnOrder = 8)
    public String eventLocation;

    @View.ViewColumn(name = "allDay", tableName = "Events", columnOrder = 9)
    public int allDay;

    @View.ViewColumn(name = "calendar_id", tableName = "Events", columnOrder = 10)
    public long calendar_id;

    @View.ViewColumn(name = "selfAttendeeStatus", tableName = "Events", columnOrder = 11)
    public int selfAttendeeStatus;

    @View.ViewColumn(name = "description", tableName = "Events", columnOrder = 12)
    public String description;

    /** "1" when the event body was saved to a file and description holds its path. */
    @View.ViewColumn(name = "sync_data2", tableName = "Events", columnOrder = 13)
    public String sync_data2;

    @View.ViewColumn(name = "organizer", tableName = "Events", columnOrder = 14)
    public String organizer;

    @View.ViewColumn(name = "message_server_id", tableName = "Events", columnOrder = 15)
    public String message_server_id;
}
