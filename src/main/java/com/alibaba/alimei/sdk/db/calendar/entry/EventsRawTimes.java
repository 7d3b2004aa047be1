/*
 * Maps the EventsRawTimes table through the ORM, one public field per column placed by its
 * columnOrder, with _id as the autoincrement primary key. Each row belongs to an event through
 * event_id, and events_cleanup_delete removes it when that event row is deleted.
 */
package com.alibaba.alimei.sdk.db.calendar.entry;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;
import com.alibaba.alimei.orm.annotation.Table.Column;

/**
 * The times of an event as RFC 2445 text, kept beside the millisecond values of Events.
 */
@Table(name = "EventsRawTimes")
public class EventsRawTimes extends TableEntry {

    @Column(columnOrder = 0, name = "_id", isAutoincrement = true, isPrimaryKey = true)
    public long _id;

    @Column(columnOrder = 1, name = "event_id")
    public long event_id;

    @Column(columnOrder = 2, name = "dtstart2445")
    public String dtstart2445;

    @Column(columnOrder = 3, name = "dtend2445")
    public String dtend2445;

    @Column(columnOrder = 4, name = "originalInstanceTime2445")
    public String originalInstanceTime2445;

    @Column(columnOrder = 5, name = "lastDate2445")
    public String lastDate2445;
}
