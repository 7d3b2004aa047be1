/*
 * Holds a table name and its columns, in the array order the caller supplied.
 */
package com.alibaba.alimei.sqlite;

/**
 * A table: its name and columns.
 */
public class SQLiteTable {

    private final String mTableName;
    private final SQLiteColumn[] mColumns;

    public SQLiteTable(String tableName, SQLiteColumn[] columns) {
        this.mTableName = tableName;
        this.mColumns = columns;
    }

    public String getTableName() {
        return mTableName;
    }

    public SQLiteColumn[] getColumns() {
        return mColumns;
    }
}
