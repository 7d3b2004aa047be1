/*
 * Maps the Colors table through the ORM, one public field per column placed by its columnOrder,
 * with _id as the autoincrement primary key.
 */
package com.alibaba.alimei.sdk.db.calendar.entry;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;
import com.alibaba.alimei.orm.annotation.Table.Column;

/**
 * Colors an account offers for calendars (color_type 0) and events (color_type 1), by index.
 */
@Table(name = "Colors")
public class Colors extends TableEntry {

    @Column(columnOrder = 0, name = "_id", isAutoincrement = true, isPrimaryKey = true)
    public long _id;

    @Column(columnOrder = 1, name = "account_name")
    public String account_name;

    @Column(columnOrder = 2, name = "account_type")
    public String account_type;

    @Column(columnOrder = 3, name = "data")
    public String data;

    @Column(columnOrder = 4, name = "color_type")
    public int color_type;

    /**
     * Stored as text; event_color_update copies color from the row whose color_index equals
     * new.eventColor_index, whose color_type is 1 and whose account_name is that of the event's
     * calendar.
     */
    @Column(columnOrder = 5, name = "color_index")
    public String color_index;

    @Column(columnOrder = 6, name = "color")
    public int color;
}
