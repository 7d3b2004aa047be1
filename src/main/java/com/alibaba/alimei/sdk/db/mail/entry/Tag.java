package com.alibaba.alimei.sdk.db.mail.entry;

import com.alibaba.alimei.orm.annotation.Table;

/**
 * Row of the "tags" table of EmailProvider.db: one mail tag (label) of an account, with its
 * counts, colour, order in the care list and the sync state of the mails carrying it.
 */
@Table(name = "tags")
public class Tag extends MailTableEntry {

    @Table.Column(name = "tag_id", columnOrder = 1, index = true)
    public String mTagId;

    @Table.Column(name = "account_key", columnOrder = 2, index = true)
    public long mAccountKey;

    @Table.Column(name = "displayName", columnOrder = 3)
    public String mDisplayName;

    @Table.Column(name = "color", columnOrder = 4)
    public int mColor;

    @Table.Column(name = "system_tag", columnOrder = 5)
    public boolean mSystemTag;

    @Table.Column(name = "hidden", columnOrder = 6)
    public boolean mHidden;

    @Table.Column(name = "count", columnOrder = 7)
    public int mCount;

    @Table.Column(name = "unread_count", columnOrder = 8)
    public int mUnreadCount;

    @Table.Column(name = "oldest_server_id", columnOrder = 9)
    public String mOldestSerId;

    @Table.Column(name = "time_stamp", columnOrder = 10)
    public long mTimeStamp;

    @Table.Column(name = "has_more_mail", columnOrder = 11)
    public boolean mHasMoreMail;

    @Table.Column(name = "oldest_time_stamp", columnOrder = 12)
    public long mOldestTimeStamp;

    @Table.Column(name = "last_sync_time", columnOrder = 13)
    public long mLastSyncTime;

    @Table.Column(name = "careOrder", columnOrder = 14)
    public long mCareOrder;

    @Table.Column(name = "last_visit_time", columnOrder = 15)
    public long mLastVisitTime;
}
