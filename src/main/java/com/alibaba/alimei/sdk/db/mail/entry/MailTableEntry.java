package com.alibaba.alimei.sdk.db.mail.entry;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;

/**
 * Base of the rows of the mail database (messages, bodies, attachments, mailboxes): the
 * autoincrement "_id" primary key every such table starts with. The ORM reads this column from
 * the superclass, so subclasses declare only their own columns.
 */
public abstract class MailTableEntry extends TableEntry {

    public static final String ID = "_id";

    /**
     * Starts at -1, which is never an SQLite autoincrement id; a saved row gets its id here.
     */
    @Table.Column(name = ID, columnOrder = 0, isPrimaryKey = true, isAutoincrement = true)
    public long mId = -1;
}
