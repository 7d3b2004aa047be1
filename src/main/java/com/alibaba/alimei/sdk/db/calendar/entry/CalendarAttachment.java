/*
 * Maps the CalendarAttachment table through the ORM, one public field per column placed by its
 * columnOrder, with _id as the autoincrement primary key. Rows belong to an event through
 * event_id.
 */
package com.alibaba.alimei.sdk.db.calendar.entry;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;
import com.alibaba.alimei.orm.annotation.Table.Column;

/**
 * A file attached to an event (an invitation's attachment or resource).
 */
@Table(name = "CalendarAttachment")
public class CalendarAttachment extends TableEntry {

    @Column(columnOrder = 0, name = "_id", isAutoincrement = true, isPrimaryKey = true)
    public long _id;

    /**
     * The attachment_cleanup trigger deletes every row whose value here equals the _id of a
     * deleted Events row.
     */
    @Column(columnOrder = 1, name = "event_id")
    public long event_id;

    @Column(columnOrder = 2, name = "attachment_id")
    public String attachment_id;

    @Column(columnOrder = 3, name = "name")
    public String name;

    @Column(columnOrder = 4, name = "content_type")
    public String content_type;

    @Column(columnOrder = 5, name = "size")
    public long size;

    @Column(columnOrder = 6, name = "content_uri")
    public String content_uri;

    @Column(columnOrder = 7, name = "attachment_type")
    public int attachment_type;
}
