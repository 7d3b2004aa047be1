/*
 * Declares the view_events SQL view through the ORM: each Events row joined to the Calendars row
 * whose _id equals Events.calendar_id. The join is an inner join, so an event whose calendar_id
 * matches no calendar is absent from the view. Each field names its source table and column, and
 * columnOrder fixes its position; orders 0 to 14 come from Events and 15 to 19 from Calendars.
 */
package com.alibaba.alimei.sdk.db.calendar.entry;

import com.alibaba.alimei.orm.ViewEntry;
import com.alibaba.alimei.orm.annotation.View;

/**
 * Events with the calendar they belong to: what the event lists read.
 */
@View(name = "view_events", from = "Events JOIN Calendars ON (Events.calendar_id = Calendars._id)")
public class Views extends ViewEntry {

    /**
     * The Events row id; the calendar's id is reachable only through calendar_id.
     */
    @View.ViewColumn(name = "_id", tableName = "Events", columnOrder = 0)
    public long _id;

    @View.ViewColumn(name = "calendar_id", tableName = "Events", columnOrder = 1)
    public long calendar_id;

    @View.ViewColumn(name = "title", tableName = "Events", columnOrder = 2)
    public String title;

    @View.ViewColumn(name = "eventLocation", tableName = "Events", columnOrder = 3)
    public String eventLocation;

    @View.ViewColumn(name = "dtstart", tableName = "Events", columnOrder = 4)
    public long dtstart;

    @View.ViewColumn(name = "dtend", tableName = "Events", columnOrder = 5)
    public long dtend;

    @View.ViewColumn(name = "allDay", tableName = "Events", columnOrder = 6)
    public int allDay;

    @View.ViewColumn(name = "rrule", tableName = "Events", columnOrder = 7)
    public String rrule;

    @View.ViewColumn(name = "exdate", tableName = "Events", columnOrder = 8)
    public String exdate;

    @View.ViewColumn(name = "hasAlarm", tableName = "Events", columnOrder = 9)
    public int hasAlarm;

    /**
     * Events.eventColor, which calendar_color_update overwrites with the calendar's color while
     * eventColor_index is null, and event_color_update sets from Colors when an index is given.
     */
    @View.ViewColumn(name = "eventColor", tableName = "Events", columnOrder = 10)
    public int eventColor;

    @View.ViewColumn(name = "selfAttendeeStatus", tableName = "Events", columnOrder = 11)
    public int selfAttendeeStatus;

    @View.ViewColumn(name = "organizer", tableName = "Events", columnOrder = 12)
    public String organizer;

    @View.ViewColumn(name = "message_server_id", tableName = "Events", columnOrder = 13)
    public String message_server_id;

    /**
     * Events.deleted only; the deleted flag of Calendars is not a column of this view.
     */
    @View.ViewColumn(name = "deleted", tableName = "Events", columnOrder = 14)
    public int deleted;

    @View.ViewColumn(name = "account_name", tableName = "Calendars", columnOrder = 15)
    public String account_name;

    @View.ViewColumn(name = "calendar_displayName", tableName = "Calendars", columnOrder = 16)
    public String calendar_displayName;

    /**
     * Calendars.visible, declared not null with default 1 in Calendars.
     */
    @View.ViewColumn(name = "visible", tableName = "Calendars", columnOrder = 17)
    public int visible;

    @View.ViewColumn(name = "calendar_color", tableName = "Calendars", columnOrder = 18)
    public int calendar_color;

    /**
     * Calendars.parentId, declared not null with default 0 in Calendars.
     */
    @View.ViewColumn(name = "parentId", tableName = "Calendars", columnOrder = 19)
    public long parentId;
}
