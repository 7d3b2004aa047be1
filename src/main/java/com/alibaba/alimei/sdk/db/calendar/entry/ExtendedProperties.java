/*
 * Maps the ExtendedProperties table through the ORM, one public field per column placed by its
 * columnOrder. Rows are tied to an event by event_id and go with it through events_cleanup_delete.
 */
package com.alibaba.alimei.sdk.db.calendar.entry;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;
import com.alibaba.alimei.orm.annotation.Table.Column;

/**
 * Name and value pairs a sync adapter stores with an event.
 */
@Table(name = "ExtendedProperties")
public class ExtendedProperties extends TableEntry {

    @Column(columnOrder = 0, name = "_id", isAutoincrement = true, isPrimaryKey = true)
    public long _id;

    @Column(columnOrder = 1, name = "event_id")
    public long event_id;

    @Column(columnOrder = 2, name = "name")
    public String name;

    @Column(columnOrder = 3, name = "value")
    public String value;
}
