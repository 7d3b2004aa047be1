/*
 * Adapter that exposes a platform compiled statement through the library's SQLiteStatement
 * interface; each method forwards to the wrapped statement and returns its result unchanged, so
 * DatabaseWrapper can hand out one statement type for the platform backend.
 */
package com.alibaba.alimei.orm.internal;

import android.annotation.TargetApi;
import android.os.Build;

import com.alibaba.alimei.orm.sqlite.SQLiteStatement;

final class DefaultSQLiteStatement implements SQLiteStatement {

    /**
     * Owned by this wrapper; close() releases it.
     */
    private final android.database.sqlite.SQLiteStatement mStatement;

    /**
     * 
     * Constructor
     * 
     * @param statement
     */
    public DefaultSQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.mStatement = statement;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alibaba.alimei.orm.sqlite.SQLiteStatement#close()
     */
    @Override
    public void close() {
        mStatement.close();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alibaba.alimei.orm.sqlite.SQLiteStatement#execute()
     */
    @Override
    public void execute() {
        mStatement.execute();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alibaba.alimei.orm.sqlite.SQLiteStatement#executeInsert()
     */
    @Override
    public long executeInsert() {
        // Returns the row id of the inserted row, or -1 on failure.
        return mStatement.executeInsert();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alibaba.alimei.orm.sqlite.SQLiteStatement#executeUpdateDelete()
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public long executeUpdateDelete() {
        // Available on the platform from API 11; returns the number of affected rows.
        return mStatement.executeUpdateDelete();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alibaba.alimei.orm.sqlite.SQLiteStatement#simpleQueryForLong()
     */
    @Override
    public long simpleQueryForLong() {
        // Returns the first column of the first result row; an empty result throws instead of
        // returning a value.
        return mStatement.simpleQueryForLong();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alibaba.alimei.orm.sqlite.SQLiteStatement#simpleQueryForString()
     */
    @Override
    public String simpleQueryForString() {
        return mStatement.simpleQueryForString();
    }

}
