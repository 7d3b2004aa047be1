package com.alibaba.alimei.sdk.db.mail.entry;

import com.alibaba.alimei.orm.annotation.Table;

/**
 * Row of the "MailRevokeStatus" table of EmailProvider.db: progress of revoking one sent mail
 * (status, recipients processed out of the total, time taken) and the recipients it failed for,
 * packed by TagPacker.packFailedList.
 */
@Table(name = "MailRevokeStatus")
public class MailRevokeStatus extends MailTableEntry {

    @Table.Column(name = "accountKey", columnOrder = 1, index = true)
    public long mAccountKey;

    @Table.Column(name = "serverId", columnOrder = 2, index = true)
    public String mServerId;

    @Table.Column(name = "status", columnOrder = 3)
    public int mStatus;

    @Table.Column(name = "totalCount", columnOrder = 4)
    public int mTotalCount;

    @Table.Column(name = "processedCount", columnOrder = 5)
    public int mProcessCount;

    @Table.Column(name = "elapsedTime", columnOrder = 6)
    public long mElapsedTime;

    @Table.Column(name = "failedMailAddrList", columnOrder = 7)
    public String mFailedList;
}
