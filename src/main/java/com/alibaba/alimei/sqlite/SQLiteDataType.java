package com.alibaba.alimei.sqlite;

/**
 * SQLite column types used by the orm, each with the name written into DDL.
 */
public enum SQLiteDataType {
    Text("TEXT"),
    Integer("INTEGER"),
    Short("INTEGER"),
    Long("INTEGER"),
    Boolean("INTEGER"),
    Byte("INTEGER"),
    Character("TEXT"),
    Float("REAL"),
    Double("REAL"),
    Blob("BLOB");

    private final String mSqliteDataName;

    SQLiteDataType(String sqliteDataName) {
        mSqliteDataName = sqliteDataName;
    }

    public String getSqliteDataName() {
        return mSqliteDataName;
    }
}
