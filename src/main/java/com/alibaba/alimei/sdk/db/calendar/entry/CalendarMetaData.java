/*
 * Maps the CalendarMetaData table through the ORM, one public field per column, with _id as the
 * autoincrement primary key.
 */
package com.alibaba.alimei.sdk.db.calendar.entry;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;
import com.alibaba.alimei.orm.annotation.Table.Column;

/**
 * The range of time for which the Instances table holds expanded event instances.
 */
@Table(name = "CalendarMetaData")
public class CalendarMetaData extends TableEntry {

    @Column(columnOrder = 0, name = "_id", isAutoincrement = true, isPrimaryKey = true)
    public long _id;

    @Column(columnOrder = 1, name = "localTimezone")
    public String localTimezone;

    /**
     * minInstance is the lower end of the expanded range and maxInstance the upper end.
     */
    @Column(columnOrder = 2, name = "minInstance")
    public long minInstance;

    @Column(columnOrder = 3, name = "maxInstance")
    public long maxInstance;
}
