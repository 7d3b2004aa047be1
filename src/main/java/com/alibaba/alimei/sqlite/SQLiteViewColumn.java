package com.alibaba.alimei.sqlite;

/**
 * A column of a view: source column, its table (or alias) and the name it gets in the view.
 */
public class SQLiteViewColumn {

    private final String mColumnName;
    private String mColumnAlias;
    private String mTableName;

    public SQLiteViewColumn(String columnName) {
        this.mColumnName = columnName;
    }

    public String getColumnName() {
        return mColumnName;
    }

    public String getColumnAlias() {
        return mColumnAlias;
    }

    public void setColumnAlias(String columnAlias) {
        this.mColumnAlias = columnAlias;
    }

    public String getTableName() {
        return mTableName;
    }

    public void setTableName(String tableName) {
        this.mTableName = tableName;
    }
}
