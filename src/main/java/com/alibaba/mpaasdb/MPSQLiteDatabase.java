/*
 * Operations of an open database in the same names and shapes as Android's SQLiteDatabase, using
 * the platform's Cursor, ContentValues and CancellationSignal for results and inputs. The layer's
 * own wrappers stand in for statements, cursor factories and transaction listeners, and getReal on
 * the database, a factory or a listener returns the concrete object as Object, which a caller must
 * cast to the SQLite type it expects.
 */
package com.alibaba.mpaasdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.CancellationSignal;
import android.util.Pair;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The mPaaS database layer's view of an open database, implemented over a concrete SQLite
 * (AlibabaSQLiteDatabaseWrapper over the encrypted SQLite); getReal hands back that database.
 */
public interface MPSQLiteDatabase {

    /**
     * A cursor factory of the layer; getReal hands back the concrete SQLite's factory.
     */
    interface MPCursorFactory {
        /**
         * Returned as Object, so this interface does not depend on the concrete SQLite's factory
         * type.
         */
        Object getReal();
    }

    /**
     * In the SQLiteDatabase model these names follow, a transaction is opened here,
     * setTransactionSuccessful marks it for commit and endTransaction closes it, with a rollback
     * if it was not marked.
     */
    void beginTransaction();
    void beginTransactionNonExclusive();
    /**
     * The listener is the layer's wrapper; its getReal supplies the concrete SQLite's listener.
     */
    void beginTransactionWithListener(MPSQLiteTransactionListener listener);
    void beginTransactionWithListenerNonExclusive(MPSQLiteTransactionListener listener);
    void close();
    /**
     * The result is the layer's statement wrapper.
     */
    MPSQLiteStatement compileStatement(String sql);
    int delete(String table, String whereClause, String[] whereArgs);
    void disableWriteAheadLogging();
    boolean enableWriteAheadLogging();
    void endTransaction();
    void execSQL(String sql);
    List<Pair<String, String>> getAttachedDbs();
    long getMaximumSize();
    long getPageSize();
    String getPath();
    /**
     * Same database as this one, seen as the concrete SQLite object.
     */
    Object getReal();
    Map<String, String> getSyncedTables();
    int getVersion();
    boolean inTransaction();
    /**
     * As in SQLiteDatabase, insert signals a failure through its return value, while insertOrThrow
     * raises it.
     */
    long insert(String table, String nullColumnHack, ContentValues values);
    long insertOrThrow(String table, String nullColumnHack, ContentValues values);
    long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm);
    boolean isDatabaseIntegrityOk();
    boolean isDbLockedByCurrentThread();
    boolean isDbLockedByOtherThreads();
    boolean isOpen();
    boolean isReadOnly();
    boolean isWriteAheadLoggingEnabled();
    void markTableSyncable(String table, String deletedTable);
    boolean needUpgrade(int newVersion);
    /**
     * Several query overloads follow: with or without distinct and limit, and with a
     * CancellationSignal to stop a running query.
     */
    Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);
    /**
     * The factory is the layer's wrapper, whose getReal gives the concrete SQLite's factory.
     */
    Cursor queryWithFactory( MPCursorFactory cursorFactory, boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);
    /**
     * Placeholders in sql are bound from selectionArgs in order.
     */
    Cursor rawQuery(String sql, String[] selectionArgs);
    Cursor rawQueryWithFactory(MPCursorFactory cursorFactory, String sql, String[] selectionArgs, String editTable);
    long replace(String table, String nullColumnHack, ContentValues initialValues);
    long replaceOrThrow(String table, String nullColumnHack, ContentValues initialValues);
    void setForeignKeyConstraintsEnabled(boolean enable);
    void setLocale(Locale locale);
    void setLockingEnabled(boolean enabled);
    void setMaxSqlCacheSize(int cacheSize);
    long setMaximumSize(long numBytes);
    void setPageSize(long numBytes);
    void setTransactionSuccessful();
    void setVersion(int version);
    int update(String table, ContentValues values, String whereClause, String[] whereArgs);
    int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm);
    boolean yieldIfContended();
    boolean yieldIfContendedSafely();
    /**
     * Unlike execSQL(String), this form binds bindArgs to the placeholders in sql.
     */
    void execSQL(String sql, Object[] bindArgs);
    void markTableSyncable(String table, String foreignKey, String updateTable);
    Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit, CancellationSignal cancellationSignal);
    Cursor rawQuery(String sql, String[] selectionArgs, CancellationSignal cancellationSignal);
    boolean yieldIfContendedSafely(long sleepAfterYieldDelay);
    Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy);
    Cursor queryWithFactory(MPCursorFactory cursorFactory, boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit, CancellationSignal cancellationSignal);
    Cursor rawQueryWithFactory(MPCursorFactory cursorFactory, String sql, String[] selectionArgs, String editTable, CancellationSignal cancellationSignal);
    Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);
}
