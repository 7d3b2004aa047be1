/*
 * Describes an index by its name, its table and an ordered array of column names, with unique and
 * primary-key flags that start false and are set through the setters.
 */
package com.alibaba.alimei.sqlite;

/**
 * An index over one or more columns of a table.
 */
public class SQLiteIndex {

    private final String mName;
    private final String mTableName;
    /**
     * The array is kept as given, so the getter hands out the same array, and changes made to it
     * later show up in this index.
     */
    private final String[] mColumnNames;
    private boolean mUnique;
    private boolean mPrimaryKey;

    public SQLiteIndex(String name, String tableName, String[] columnNames) {
        this.mName = name;
        this.mTableName = tableName;
        this.mColumnNames = columnNames;
    }

    public String getName() {
        return mName;
    }

    public String getTableName() {
        return mTableName;
    }

    public String[] getColumnNames() {
        return mColumnNames;
    }

    public boolean isUnique() {
        return mUnique;
    }

    public void setUnique(boolean unique) {
        this.mUnique = unique;
    }

    public boolean isPrimaryKey() {
        return mPrimaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.mPrimaryKey = primaryKey;
    }
}
