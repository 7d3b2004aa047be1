/*
 * Lets a subclass reach one database through the DBManager singleton without passing its name each
 * time: most methods fill it in from getDatabaseName() and forward to the matching DBManager
 * method. The transaction methods are the exception and take the name as an argument. Every call
 * goes to the singleton's adapter, so DBManager.getInstance().init(...) must run before any method
 * here; otherwise the adapter is still null.
 */
package com.alibaba.bee;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.bee.impl.table.TableEntry;

public abstract class DBManagerHelper {
    /**
     * Starts a new transaction
     */
    public void beginTransaction(String dbName) {
        // The caller supplies dbName here instead of getDatabaseName(), so endTransaction and
        // setTransactionSuccessful must get the same name to act on the same transaction.
        DBManager.getInstance().beginTransaction(dbName);
    }

    /**
     * Creates a compiled SQL statement
     */
    public SQLiteStatement compileStatement(Class<? extends TableEntry> tableClass, String pSql) {
        // With debugging enabled, DBManager tracks the returned statement for being closed, so the
        // caller should close it when finished.
        return DBManager.getInstance().compileStatement(this.getDatabaseName(), tableClass, pSql);
    }

    public int delete(Class<? extends TableEntry> tableClass, String pTableName, String pWhereClause,
                      String[] pWhereArgs) {
        return DBManager.getInstance().delete(this.getDatabaseName(), tableClass, pTableName, pWhereClause, pWhereArgs);
    }

    /**
     * Ends the current transaction
     */
    public void endTransaction(String dbName) {
        DBManager.getInstance().endTransaction(dbName);
    }

    /**
     * Starts a transaction, do the transaction work in {@link java.lang.Runnable#run()},
     * and commits the transaction
     */
    public boolean execInTransaction(Runnable pActiveSqls, SQLiteTransactionListener pTransactionListener) {
        // The runnable runs inside a transaction on this helper's own database, so, unlike
        // beginTransaction, no name is passed.
        return DBManager.getInstance().execInTransaction(this.getDatabaseName(), pActiveSqls, pTransactionListener);
    }

    /**
     * @param pSql SQL statement to execute
     */
    public void execRaw(String pSql) {
        DBManager.getInstance().execRaw(this.getDatabaseName(), pSql);
    }

    /**
     * @param pSql       SQL statement to execute
     * @param bindArgs   arguments bound to the statement
     */
    public void execRaw(String pSql, Object[] bindArgs) {
        DBManager.getInstance().execRaw(this.getDatabaseName(), pSql, bindArgs);
    }

    public String getPath() {
        return DBManager.getInstance().getPath(this.getDatabaseName());
    }

    public long getSqliteHandler() {
        return DBManager.getInstance().getSqliteHandler(this.getDatabaseName());
    }

    public long insert(Class<? extends TableEntry> tableClass, String pTableName, ContentValues pContentValues) {
        return DBManager.getInstance().insert(this.getDatabaseName(), tableClass, pTableName, pContentValues);
    }

    public Cursor query(Class<? extends TableEntry> tableClass, String pTableName, String[] pProjection,
                        String pSelection, String[] pSelectionArgs, String pOrderBy,
                        String pLimit) {
        // This uses the full DBManager overload with distinct as false and no GROUP BY or HAVING.
        // In debug mode that overload runs the query first, then the main-thread check and cursor
        // tracking.
        return DBManager.getInstance().query(this.getDatabaseName(), tableClass, false, pTableName, pProjection, pSelection, pSelectionArgs, null, null, pOrderBy, pLimit);
    }

    public Cursor query(Class<? extends TableEntry> tableClass, boolean distinct, String pTableName, String[] pProjection,
                        String pSelection, String[] pSelectionArgs, String pGroupBy,
                        String pHaving, String pOrderBy, String pLimit) {
        return DBManager.getInstance().query(this.getDatabaseName(), tableClass, distinct, pTableName, pProjection, pSelection, pSelectionArgs, pGroupBy, pHaving, pOrderBy, pLimit);
    }

    public Cursor queryRaw(Class<? extends TableEntry> tableClass, String pSql, String[] pSelectionArgs) {
        // In debug mode the returned cursor is tracked for being closed, so the caller must close
        // it.
        return DBManager.getInstance().queryRaw(this.getDatabaseName(), tableClass, pSql, pSelectionArgs);
    }

    public long replace(Class<? extends TableEntry> tableClass, String pTableName, ContentValues pContentValues) {
        return DBManager.getInstance().replace(this.getDatabaseName(), tableClass, pTableName, pContentValues);
    }

    /**
     * Marks all changes have been successful
     */
    public void setTransactionSuccessful(String dbName) {
        DBManager.getInstance().setTransactionSuccessful(dbName);
    }

    public int update(Class<? extends TableEntry> tableClass, String pTableName, ContentValues pValues, String pWhereClause,
                      String[] pWhereArgs) {
        return DBManager.getInstance().update(this.getDatabaseName(), tableClass, pTableName, pValues, pWhereClause, pWhereArgs);
    }

    /**
     * Called on every forwarding call, so it should return the same name each time to keep all
     * operations on one database.
     */
    protected abstract String getDatabaseName();
}
