package com.alibaba.alimei.sdk.db.lookup.entry;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;

/**
 * Row of the "recipient_lookup" table: one address a mail account has corresponded with, kept for
 * recipient suggestions while typing. key is "name:address" and keeps rows unique per account;
 * lookup holds the normalized search keys of the name (pinyin and initials for Chinese names).
 */
@Table(name = "recipient_lookup")
public class RecipientLookup extends TableEntry {

    @Table.Column(name = "_id", columnOrder = 0, isPrimaryKey = true, isAutoincrement = true)
    public long id = -1;

    @Table.Column(name = "account", columnOrder = 1, index = true)
    public String account;

    @Table.Column(name = "key", columnOrder = 2)
    public String key;

    @Table.Column(name = "name", columnOrder = 3)
    public String name;

    @Table.Column(name = "email", columnOrder = 4)
    public String email;

    @Table.Column(name = "lookup", columnOrder = 5)
    public String lookup;
}
