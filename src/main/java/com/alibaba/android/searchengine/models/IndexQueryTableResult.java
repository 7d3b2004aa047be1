package com.alibaba.android.searchengine.models;

import java.util.List;

/**
 * The index hits of one table: the primary keys (rowids as strings) SearchDataSource then reads
 * from the table itself.
 */
public class IndexQueryTableResult {
    public String dbName;
    public List<String> pkeys;
    public String tableName;
    /** column of the table the pkeys are values of; the index hits are rowids */
    public String keyField = "rowid";
}
