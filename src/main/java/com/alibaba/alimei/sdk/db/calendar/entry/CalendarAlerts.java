/*
 * Maps the CalendarAlerts table through the ORM: each public field is one column, placed by its
 * columnOrder, with _id as the autoincrement primary key. Rows refer to an event by event_id, and
 * the events_cleanup_delete trigger removes them when that event row is deleted.
 */
package com.alibaba.alimei.sdk.db.calendar.entry;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;
import com.alibaba.alimei.orm.annotation.Table.Column;

/**
 * An alert due for an event instance: when it rings, and whether it was shown (state).
 */
@Table(name = "CalendarAlerts")
public class CalendarAlerts extends TableEntry {

    @Column(columnOrder = 0, name = "_id", isAutoincrement = true, isPrimaryKey = true)
    public long _id;

    /**
     * The column events_cleanup_delete matches against old._id of a deleted event.
     */
    @Column(columnOrder = 1, name = "event_id")
    public long event_id;

    @Column(columnOrder = 2, name = "begin")
    public long begin;

    @Column(columnOrder = 3, name = "end")
    public long end;

    @Column(columnOrder = 4, name = "alarmTime")
    public long alarmTime;

    @Column(columnOrder = 5, name = "creationTime")
    public long creationTime;

    @Column(columnOrder = 6, name = "receivedTime")
    public long receivedTime;

    @Column(columnOrder = 7, name = "notifyTime")
    public long notifyTime;

    @Column(columnOrder = 8, name = "state")
    public int state;

    @Column(columnOrder = 9, name = "minutes")
    public int minutes;
}
