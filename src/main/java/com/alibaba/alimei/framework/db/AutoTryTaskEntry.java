package com.alibaba.alimei.framework.db;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;

/**
 * Row of AutoTryTaskEntry in almfwork.db: a failed task kept to be tried again (class name,
 * serialized context, retry policy and count). taskstatus 0 means due for retry.
 */
@Table(name = "AutoTryTaskEntry")
public class AutoTryTaskEntry extends TableEntry {

    @Table.Column(name = "_id", columnOrder = 0, isPrimaryKey = true, isAutoincrement = true)
    public long id;

    @Table.Column(name = "accountId", columnOrder = 1, index = true)
    public long accountId;

    @Table.Column(name = "bizuuid", columnOrder = 2)
    public String cmmdBizUUId;

    @Table.Column(name = "taskclsname", columnOrder = 3)
    public String taskClassName;

    @Table.Column(name = "networktype", columnOrder = 4)
    public String autoTryNetwork;

    @Table.Column(name = "failuretype", columnOrder = 5)
    public String autoTryFailureType;

    @Table.Column(name = "referenceid", columnOrder = 6)
    public String referenceid;

    @Table.Column(name = "_count", columnOrder = 7)
    public int tryCount;

    @Table.Column(name = "maxtry", columnOrder = 8)
    public int maxTry;

    @Table.Column(name = "bizcontext", columnOrder = 9)
    public String taskContext;

    @Table.Column(name = "taskstatus", columnOrder = 10, defaultValue = "0")
    public int taskStatus;
}
