/*
 * Stand-in for com.alibaba.sqlcrypto.sqlite.SQLiteStatement (the maker's encrypted SQLite library; not served).
 * Hands on to android.database.sqlite.SQLiteStatement and reports each run to SQLiteProgram's monitor.
 */
package com.alibaba.sqlcrypto.sqlite;

public final class SQLiteStatement extends SQLiteProgram {
    private final android.database.sqlite.SQLiteStatement mStatement;
    private final String mDbName;
    private final String mSql;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement, String dbName, String sql) {
        mStatement = statement;
        mDbName = dbName;
        mSql = sql;
    }

    @Override
    public void bindNull(int index) {
        mStatement.bindNull(index);
    }

    @Override
    public void bindLong(int index, long value) {
        mStatement.bindLong(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        mStatement.bindDouble(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        if (value == null) {
            mStatement.bindNull(index);
        } else {
            mStatement.bindString(index, value);
        }
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        if (value == null) {
            mStatement.bindNull(index);
        } else {
            mStatement.bindBlob(index, value);
        }
    }

    public void bindAllArgsAsStrings(String[] bindArgs) {
        mStatement.bindAllArgsAsStrings(bindArgs);
    }

    @Override
    public void clearBindings() {
        mStatement.clearBindings();
    }

    @Override
    public void close() {
        mStatement.close();
    }

    public void execute() {
        long start = now();
        try {
            mStatement.execute();
        } catch (RuntimeException e) {
            onFailed(mDbName, mSql, e);
            throw e;
        } finally {
            onExecuted(mDbName, mSql, start);
        }
    }

    public long executeInsert() {
        long start = now();
        try {
            return mStatement.executeInsert();
        } catch (RuntimeException e) {
            onFailed(mDbName, mSql, e);
            throw e;
        } finally {
            onExecuted(mDbName, mSql, start);
        }
    }

    public int executeUpdateDelete() {
        long start = now();
        try {
            return mStatement.executeUpdateDelete();
        } catch (RuntimeException e) {
            onFailed(mDbName, mSql, e);
            throw e;
        } finally {
            onExecuted(mDbName, mSql, start);
        }
    }

    public long simpleQueryForLong() {
        long start = now();
        try {
            return mStatement.simpleQueryForLong();
        } catch (RuntimeException e) {
            onFailed(mDbName, mSql, e);
            throw e;
        } finally {
            onExecuted(mDbName, mSql, start);
        }
    }

    public String simpleQueryForString() {
        long start = now();
        try {
            return mStatement.simpleQueryForString();
        } catch (RuntimeException e) {
            onFailed(mDbName, mSql, e);
            throw e;
        } finally {
            onExecuted(mDbName, mSql, start);
        }
    }

    @Override
    public String toString() {
        return "SQLiteProgram: " + mSql;
    }
}
