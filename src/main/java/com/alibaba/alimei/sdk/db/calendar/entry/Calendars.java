package com.alibaba.alimei.sdk.db.calendar.entry;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;
import com.alibaba.alimei.orm.annotation.Table.Column;

/**
 * A calendar of a mail account in calendar.db: the account's own calendar, or one shared with it
 * by another account (parentId then names the own calendar, ownerAccount the sharer and
 * mailbox_server_id the server folder it comes from).
 */
@Table(name = "Calendars")
public class Calendars extends TableEntry {

    @Column(columnOrder = 0, name = "_id", isAutoincrement = true, isPrimaryKey = true)
    public long _id;

    @Column(columnOrder = 1, name = "account_name")
    public String account_name;

    @Column(columnOrder = 2, name = "account_type")
    public String account_type;

    @Column(columnOrder = 3, name = "_sync_id")
    public String _sync_id;

    @Column(columnOrder = 4, name = "dirty")
    public long dirty;

    @Column(columnOrder = 5, name = "name")
    public String name;

    @Column(columnOrder = 6, name = "calendar_displayName")
    public String calendar_displayName;

    @Column(columnOrder = 7, name = "calendar_color")
    public int calendar_color;

    @Column(columnOrder = 8, name = "calendar_access_level")
    public int calendar_access_level;

    @Column(columnOrder = 9, name = "visible", nullable = false, defaultValue = "1")
    public int visible = 1;

    @Column(columnOrder = 10, name = "sync_events", nullable = false, defaultValue = "0")
    public int sync_events;

    @Column(columnOrder = 11, name = "calendar_timezone")
    public String calendar_timezone;

    @Column(columnOrder = 12, name = "ownerAccount")
    public String ownerAccount;

    @Column(columnOrder = 13, name = "parentId", nullable = false, defaultValue = "0")
    public long parentId;

    @Column(columnOrder = 14, name = "mailbox_server_id")
    public String mailbox_server_id;

    @Column(columnOrder = 15, name = "deleted", nullable = false, defaultValue = "0")
    public int deleted;
}
