/*
 * Wraps an sqlcrypto compiled statement so that each execution is bracketed by
 * DBAdapter.onBeforeProcess and onAfterProcess, both given the database name, the table name and a
 * type code. Binding and clearing go straight to the wrapped statement. execute and
 * executeUpdateDelete parse the type code from the SQL text through
 * DatabaseUtils.getStatementType, executeInsert always passes 2, and the two simple queries always
 * pass 1. A volatile flag, set before the wrapped statement is closed, answers isClosed.
 */
package com.alibaba.bee.impl;

import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;

public class SafeSQLiteStatement implements SQLiteStatement {

    private com.alibaba.sqlcrypto.sqlite.SQLiteStatement mStatement;
    /**
     * The SQL text is kept only to derive a type code when the statement runs.
     */
    private String mSql;

    private String mDatabaseName;
    private String mTableName;

    /**
     * Volatile, so a close made on one thread is visible to isClosed on another.
     */
    private volatile boolean mClosed = false;

    public SafeSQLiteStatement(com.alibaba.sqlcrypto.sqlite.SQLiteStatement statement, String databaseName, String tableName, String sql) {
        mStatement = statement;
        mDatabaseName = databaseName;
        mTableName = tableName;
        mSql = sql;
    }

    /**
     * Binds from the last argument back to the first at 1-based indexes; {"x", "y"} binds "y" at 2
     * and then "x" at 1. A null array is ignored.
     */
    @Override
    public void bindAllArgsAsStrings(String... bindArgs) {
        if (bindArgs != null) {
            for (int i = bindArgs.length; i != 0; i--) {
                bindString(i, bindArgs[i - 1]);
            }
        }
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        mStatement.bindBlob(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        mStatement.bindDouble(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        mStatement.bindLong(index, value);
    }

    @Override
    public void bindNull(int index) {
        mStatement.bindNull(index);
    }

    @Override
    public void bindString(int index, String value) {
        mStatement.bindString(index, value);
    }

    @Override
    public void clearBindings() {
        mStatement.clearBindings();
    }

    @Override
    public void close() {
        // The flag is set before the close, so isClosed is true even if the close throws;
        // exceptions are printed, not rethrown.
        try {
            mClosed = true;
            mStatement.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void execute() {
        // The type is parsed on every call, and the same code reaches both callbacks.
        int sqlType = DatabaseUtils.getStatementType(mSql);
        DBAdapter.onBeforeProcess(mDatabaseName, mTableName, sqlType);
        // onAfterProcess is reached only when execute returns normally.
        mStatement.execute();
        DBAdapter.onAfterProcess(mDatabaseName, mTableName, sqlType);
    }

    @Override
    public long executeInsert() {
        // The type code 2 is fixed here, not parsed from mSql.
        DBAdapter.onBeforeProcess(mDatabaseName, mTableName, 2);
        long result = mStatement.executeInsert();
        DBAdapter.onAfterProcess(mDatabaseName, mTableName, 2);
        return result;
    }

    @Override
    public long executeUpdateDelete() {
        // Same bracketing as execute, but it returns the affected row count from the wrapped
        // statement.
        int sqlType = DatabaseUtils.getStatementType(mSql);
        DBAdapter.onBeforeProcess(mDatabaseName, mTableName, sqlType);
        long result = mStatement.executeUpdateDelete();
        DBAdapter.onAfterProcess(mDatabaseName, mTableName, sqlType);
        return result;
    }

    @Override
    public boolean isClosed() {
        // Reflects only close calls made through this wrapper.
        return mClosed;
    }

    @Override
    public long simpleQueryForLong() {
        // Both simple queries pass the fixed type code 1.
        DBAdapter.onBeforeProcess(mDatabaseName, mTableName, 1);
        long result = mStatement.simpleQueryForLong();
        DBAdapter.onAfterProcess(mDatabaseName, mTableName, 1);
        return result;
    }

    @Override
    public String simpleQueryForString() {
        DBAdapter.onBeforeProcess(mDatabaseName, mTableName, 1);
        String result = mStatement.simpleQueryForString();
        DBAdapter.onAfterProcess(mDatabaseName, mTableName, 1);
        return result;
    }
}
