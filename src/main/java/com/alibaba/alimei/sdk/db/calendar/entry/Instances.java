/*
 * Maps the Instances table through the ORM, one public field per column placed by its columnOrder,
 * with _id as the autoincrement primary key. A row belongs to an event through event_id; deleting
 * that event runs events_cleanup_delete, whose statement with order 0 removes the event's
 * instances.
 */
package com.alibaba.alimei.sdk.db.calendar.entry;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;
import com.alibaba.alimei.orm.annotation.Table.Column;

/**
 * One occurrence of an event within the expanded range, with its days and minutes.
 */
@Table(name = "Instances")
public class Instances extends TableEntry {

    @Column(columnOrder = 0, name = "_id", isAutoincrement = true, isPrimaryKey = true)
    public long _id;

    @Column(columnOrder = 1, name = "event_id")
    public long event_id;

    @Column(columnOrder = 2, name = "begin")
    public long begin;

    @Column(columnOrder = 3, name = "end")
    public long end;

    @Column(columnOrder = 4, name = "startDay")
    public int startDay;

    @Column(columnOrder = 5, name = "endDay")
    public int endDay;

    @Column(columnOrder = 6, name = "startMinute")
    public int startMinute;

    @Column(columnOrder = 7, name = "endMinute")
    public int endMinute;
}
