package com.alibaba.alimei.orm.sqlite;

/**
 * A compiled statement of either the plain or the cipher database.
 */
public interface SQLiteStatement {

    void close();

    void execute();

    long executeInsert();

    long executeUpdateDelete();

    long simpleQueryForLong();

    String simpleQueryForString();
}
