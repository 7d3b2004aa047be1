package com.alibaba.android.searchengine.models;

import java.util.List;

/**
 * One indexed table of a DBConfigure. bizType names the index the queries later address
 * (SearchTask.bizType); tables split by a rule (message tables) give the prefix and the rule
 * instead of a fixed name.
 */
public class ConfigureTable {
    public String bizType;
    public List<ConfigureColumn> columns;
    public String shardingTablePrefix;
    public String shardingTableRule;
    public String tableName;
    public int tablePriority;
    public String tableVersion;
}
