/*
 * ORM entity for one row of the mail_uid table, linking an email address to a uid and a last
 * request time. Its columns follow columnOrder 0 to 3, with an autoincrement primary key and an
 * index on email.
 */
package com.alibaba.dingtalk.cspace.mail.db;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;

@Table(name = MailUidColumns.TABLE_NAME)
public class MailUid extends TableEntry{
    @Table.Column(name = MailUidColumns.ID, columnOrder = 0, isPrimaryKey = true, isAutoincrement = true)
    public long mId;

    @Table.Column(name = MailUidColumns.EMAIL, index = true, indexName = "mail_uid_index", columnOrder = 1)
    public String mEmail;

    @Table.Column(name = MailUidColumns.UID, columnOrder = 2)
    public long mUid;

    @Table.Column(name = MailUidColumns.LAST_REQUEST_TIME, columnOrder = 3)
    public long mLastReqTime;
}
