package com.alibaba.alimei.sdk.db.calendar.entry;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;
import com.alibaba.alimei.orm.annotation.Table.Column;

/**
 * Key and value pairs the calendar store keeps about itself (such as the time zone the instances were expanded in).
 */
@Table(name = "CalendarCache")
public class CalendarCache extends TableEntry {

    @Column(columnOrder = 0, name = "_id", isAutoincrement = true, isPrimaryKey = true)
    public long _id;

    @Column(columnOrder = 1, name = "key")
    public String key;

    @Column(columnOrder = 2, name = "value")
    public String value;
}
