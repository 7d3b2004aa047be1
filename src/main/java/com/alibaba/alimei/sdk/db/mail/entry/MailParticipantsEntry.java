package com.alibaba.alimei.sdk.db.mail.entry;

import com.alibaba.alimei.orm.annotation.Table;

/**
 * Row of the "mailParticipants" table of EmailProvider.db: one sender or recipient of a mail and
 * what the server reported for them (read status, whether the address is a person or a mail list).
 * recipientType is "from", "to", "cc" or "bcc"; recipientAddressType is -1 until known, 0 a
 * person, 1 external, 2 a mail list.
 */
@Table(name = "mailParticipants")
public class MailParticipantsEntry extends MailTableEntry {

    @Table.Column(name = "accountKey", columnOrder = 1, index = true)
    public long accountKey;

    @Table.Column(name = "mailServerId", columnOrder = 2, index = true)
    public String mailServerId;

    @Table.Column(name = "recpType", columnOrder = 3)
    public String recipientType;

    @Table.Column(name = "recpAddr", columnOrder = 4)
    public String recipientAddress;

    @Table.Column(name = "recpAddrType", columnOrder = 5)
    public int recipientAddressType = -1;

    @Table.Column(name = "recpName", columnOrder = 6)
    public String recipientName;

    @Table.Column(name = "_status", columnOrder = 7)
    public String status;
}
