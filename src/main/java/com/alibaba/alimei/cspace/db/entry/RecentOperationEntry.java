package com.alibaba.alimei.cspace.db.entry;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;

/**
 * One row of "rct_operation" in cspace.db: a recent drive operation of one account (who did
 * what in which group, when, and how many files it touched). Its files are the rct_dentry rows
 * with the same category id. Column names are the short stored spellings.
 */
@Table(name = RecentOperationEntry.TABLE_NAME)
public class RecentOperationEntry extends TableEntry {

    public static final String TABLE_NAME = "rct_operation";

    @Table.Column(name = "_id", columnOrder = 0, isAutoincrement = true, nullable = false)
    public long id;

    @Table.Column(name = "accnm", columnOrder = 1, index = true)
    public String accountName;

    @Table.Column(name = "categoryid", columnOrder = 2, index = true)
    public long categoryId;

    @Table.Column(name = "grpnm", columnOrder = 3)
    public String groupName;

    @Table.Column(name = "grpid", columnOrder = 4)
    public long groupId;

    @Table.Column(name = "optornm", columnOrder = 5)
    public String operatorName;

    @Table.Column(name = "optorid", columnOrder = 6)
    public long operatorId;

    @Table.Column(name = "opttype", columnOrder = 7)
    public int operationType;

    @Table.Column(name = "opttm", columnOrder = 8)
    public long operationTime;

    @Table.Column(name = "flcnt", columnOrder = 9)
    public int fileCount;

    @Table.Column(name = "_orgId", columnOrder = 10)
    public long orgId;
}
