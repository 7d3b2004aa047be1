package com.alibaba.android.searchengine.models;

/**
 * One search run by SearchDataSource: the index to ask (bizType), the table to read the hit rows
 * from (searchTable, with its columns, joins, where and limit clauses), an extra condition
 * handed to the index, and the group name the results are reported under.
 */
public class SearchTask {
    public String bizType;
    public String group;
    public String indexWhereCondition;
    public SearchTable searchTable;
}
