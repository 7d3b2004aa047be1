package com.alibaba.alimei.mail.avatar.db;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;

/**
 * Row of the "mail_uid" table of mailuid.db: the user id the server gave for a mail address (to
 * show its avatar), with the time it was last fetched.
 */
@Table(name = "mail_uid")
public class MailUid extends TableEntry {

    @Table.Column(name = "_id", columnOrder = 0, isPrimaryKey = true, isAutoincrement = true)
    public long mId = -1;

    @Table.Column(name = "email", columnOrder = 1, index = true)
    public String mEmail;

    @Table.Column(name = "uid", columnOrder = 2)
    public long mUid;

    @Table.Column(name = "last_req_time", columnOrder = 3)
    public long mLastReqTime;
}
