/*
 * Describes one table column for schema building: a name and a data type that are fixed at
 * construction, plus primary-key, autoincrement, nullable and default-value settings that can be
 * changed afterwards through the setters.
 */
package com.alibaba.alimei.sqlite;

/**
 * One column of a table: name, type and its constraints.
 */
public class SQLiteColumn {

    private final String mColumnName;
    private final SQLiteDataType mColumnType;
    private boolean mPrimaryKey;
    private boolean mAutoIncrement;
    /**
     * Columns start out nullable, so the two-argument constructor gives a nullable column with no
     * key, no autoincrement and a null default.
     */
    private boolean mNullable = true;
    private Object mDefaultValue;

    public SQLiteColumn(String columnName, SQLiteDataType columnType) {
        this.mColumnName = columnName;
        this.mColumnType = columnType;
    }

    /**
     * Delegates to the two-argument constructor for the name and type, then overwrites every
     * optional setting. Passing nullable as false is the only way a constructor yields a NOT NULL
     * column.
     */
    public SQLiteColumn(String columnName, SQLiteDataType columnType, boolean primaryKey,
            boolean autoIncrement, Object defaultValue, boolean nullable) {
        this(columnName, columnType);
        this.mPrimaryKey = primaryKey;
        this.mAutoIncrement = autoIncrement;
        this.mDefaultValue = defaultValue;
        this.mNullable = nullable;
    }

    public String getColumnName() {
        return mColumnName;
    }

    public SQLiteDataType getColumnType() {
        return mColumnType;
    }

    public boolean isPrimaryKey() {
        return mPrimaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.mPrimaryKey = primaryKey;
    }

    public boolean isAutoincrement() {
        return mAutoIncrement;
    }

    public void setAutoIncrement(boolean autoIncrement) {
        this.mAutoIncrement = autoIncrement;
    }

    public boolean isNullable() {
        return mNullable;
    }

    public void setNullable(boolean nullable) {
        this.mNullable = nullable;
    }

    public Object getDefaultValue() {
        return mDefaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.mDefaultValue = defaultValue;
    }
}
