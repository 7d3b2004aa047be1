package com.alibaba.alimei.sdk.db.frequentcontacts.entry;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;

/**
 * Row of the "frequent_contact" table of EmailProvider.db: an address a mail account writes to,
 * with how often and when it was last used. account_id holds the account name.
 */
@Table(name = "frequent_contact")
public class FrequentContactEntry extends TableEntry {

    @Table.Column(name = "_id", columnOrder = 0, isPrimaryKey = true, isAutoincrement = true)
    public long id = -1;

    @Table.Column(name = "account_id", columnOrder = 1, index = true)
    public String accountName;

    @Table.Column(name = "display_name", columnOrder = 2)
    public String displayName;

    @Table.Column(name = "mail_address", columnOrder = 3)
    public String mailAddress;

    @Table.Column(name = "pinyin_all", columnOrder = 4)
    public String pinyinAll;

    @Table.Column(name = "pinyin_initial", columnOrder = 5)
    public String pinyinInitial;

    @Table.Column(name = "use_count", columnOrder = 6, defaultValue = "0")
    public int useCount;

    @Table.Column(name = "modify_time", columnOrder = 7, defaultValue = "0")
    public long modifyTime;
}
