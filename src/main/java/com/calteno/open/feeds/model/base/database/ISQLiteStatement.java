/*
 * Represents one compiled SQL statement. Values are bound by position, the statement runs through
 * one of the execute calls, clearBindings resets it for reuse, and close ends it.
 */
package com.calteno.open.feeds.model.base.database;

/**
 * 预编译 SQL 语句，参数通过 bind 系列方法绑定
 */
public interface ISQLiteStatement {

    void bindBlob(int index, byte[] value);

    void bindDouble(int index, double value);

    void bindLong(int index, long value);

    void bindNull(int index);

    void bindString(int index, String value);

    void clearBindings();

    void close();

    void execute();

    long executeInsert();

    long executeUpdateDelete();

    boolean isClosed();
}
