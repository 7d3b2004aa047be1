/*
 * Exposes a sqlcrypto SQLiteDatabase through the MPSQLiteDatabase interface by forwarding each
 * call to the single wrapped instance. Most methods pass arguments and results through unchanged,
 * and Cursor, List and Map results come straight from the inner database. Arguments of MP types,
 * such as transaction listeners and cursor factories, are unwrapped with getReal and cast to their
 * sqlcrypto types, and null is passed on as null. Compiled statements are wrapped in
 * AlibabaSQLiteStatementWrapper. The wrapper holds no state beyond the inner database, so
 * transaction nesting, locking and open or closed status all belong to that object.
 */
package com.alibaba.mpaasdb.alibaba;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.CancellationSignal;
import android.util.Pair;

import com.alibaba.mpaasdb.MPSQLiteDatabase;
import com.alibaba.mpaasdb.MPSQLiteStatement;
import com.alibaba.mpaasdb.MPSQLiteTransactionListener;
import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.alibaba.sqlcrypto.sqlite.SQLiteTransactionListener;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AlibabaSQLiteDatabaseWrapper implements MPSQLiteDatabase {
    /**
     * Assigned only in the constructor, so getReal returns the same object for the whole life of
     * this wrapper.
     */
    private SQLiteDatabase database;

    /**
     * No null check is made here. A null database surfaces as a NullPointerException on the first
     * forwarded call.
     */
    public AlibabaSQLiteDatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }
    
    /**
     * Begin, setTransactionSuccessful and endTransaction all reach the same inner object. A
     * transaction begun through this wrapper can therefore be finished through another wrapper of
     * the same database, or through the raw object from getReal.
     */
    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }
    
    @Override
    public void beginTransactionNonExclusive() {
        database.beginTransactionNonExclusive();
    }

    @Override
    public void beginTransactionWithListener(MPSQLiteTransactionListener listener) {
        // A null listener is passed through as null. Otherwise getReal must yield a sqlcrypto
        // SQLiteTransactionListener, or the cast throws ClassCastException.
        SQLiteTransactionListener newListener = listener == null ? null : (SQLiteTransactionListener) listener.getReal();
        database.beginTransactionWithListener(newListener);
    }

    @Override
    public void beginTransactionWithListenerNonExclusive(MPSQLiteTransactionListener listener) {
        // Same unwrapping as beginTransactionWithListener, applied to the non-exclusive form.
        SQLiteTransactionListener newListener = listener == null ? null : (SQLiteTransactionListener) listener.getReal();
        database.beginTransactionWithListenerNonExclusive(newListener);
    }

    /**
     * Closes the inner database itself, so every other wrapper around it, and the object from
     * getReal, see it closed too.
     */
    @Override
    public void close() {
        database.close();
    }

    @Override
    public MPSQLiteStatement compileStatement(String sql) {
        // Builds a new AlibabaSQLiteStatementWrapper on every compile, so callers stay on MP types
        // and two compiles never share a wrapper.
        return new AlibabaSQLiteStatementWrapper(database.compileStatement(sql));
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        // Insert, replace, update and delete return the inner database's row id or row count
        // without translation.
        return database.delete(table, whereClause, whereArgs);
    }

    @Override
    public void disableWriteAheadLogging() {
        database.disableWriteAheadLogging();
    }

    @Override
    public boolean enableWriteAheadLogging() {
        return database.enableWriteAheadLogging();
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    @Override
    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    /**
     * Returns the inner database's list object directly. Pair is already an Android type, so no
     * conversion is needed.
     */
    @Override
    public List<Pair<String, String>> getAttachedDbs() {
        return database.getAttachedDbs();
    }
    
    @Override
    public long getMaximumSize() {
        return database.getMaximumSize();
    }

    @Override
    public long getPageSize() {
        return database.getPageSize();
    }

    @Override
    public String getPath() {
        return database.getPath();
    }

    /**
     * Hands the sqlcrypto database back to code that needs the native type, the reverse of what
     * the constructor takes.
     */
    @Override
    public Object getReal() {
        return database;
    }

    @Override
    public Map<String, String> getSyncedTables() {
        return database.getSyncedTables();
    }

    @Override
    public int getVersion() {
        return database.getVersion();
    }

    @Override
    public boolean inTransaction() {
        return database.inTransaction();
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    @Override
    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        return database.insertOrThrow(table, nullColumnHack, values);
    }

    @Override
    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm) {
        // conflictAlgorithm is passed as a raw int, so its values must be the constants the inner
        // database expects.
        return database.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
    }

    @Override
    public boolean isDatabaseIntegrityOk() {
        return database.isDatabaseIntegrityOk();
    }

    @Override
    public boolean isDbLockedByCurrentThread() {
        return database.isDbLockedByCurrentThread();
    }

    @Override
    public boolean isDbLockedByOtherThreads() {
        return database.isDbLockedByOtherThreads();
    }

    @Override
    public boolean isOpen() {
        return database.isOpen();
    }

    @Override
    public boolean isReadOnly() {
        return database.isReadOnly();
    }

    @Override
    public boolean isWriteAheadLoggingEnabled() {
        return database.isWriteAheadLoggingEnabled();
    }

    @Override
    public void markTableSyncable(String table, String deletedTable) {
        database.markTableSyncable(table, deletedTable);
    }

    @Override
    public boolean needUpgrade(int newVersion) {
        return database.needUpgrade(newVersion);
    }

    @Override
    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * Unwraps the factory the same way the open-helper wrapper's constructors do. Null stays null,
     * and anything else must unwrap to a sqlcrypto CursorFactory.
     */
    @Override
    public Cursor queryWithFactory(
            MPCursorFactory cursorFactory, boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        SQLiteDatabase.CursorFactory newFactory = null;
        if(cursorFactory != null) {
            newFactory = (SQLiteDatabase.CursorFactory) cursorFactory.getReal();
        }
        return database.queryWithFactory(newFactory, distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    @Override
    public Cursor rawQueryWithFactory(MPCursorFactory cursorFactory, String sql, String[] selectionArgs, String editTable) {
        // Same factory unwrapping as queryWithFactory. editTable and the arguments are passed
        // unchanged.
        SQLiteDatabase.CursorFactory newFactory = null;
        if(cursorFactory != null) {
            newFactory = (SQLiteDatabase.CursorFactory) cursorFactory.getReal();
        }
        return database.rawQueryWithFactory(newFactory, sql, selectionArgs, editTable);
    }

    @Override
    public long replace(String table, String nullColumnHack, ContentValues initialValues) {
        return database.replace(table, nullColumnHack, initialValues);
    }

    @Override
    public long replaceOrThrow(String table, String nullColumnHack, ContentValues initialValues) {
        return database.replaceOrThrow(table, nullColumnHack, initialValues);
    }

    @Override
    public void setForeignKeyConstraintsEnabled(boolean enable) {
        database.setForeignKeyConstraintsEnabled(enable);
    }

    @Override
    public void setLocale(Locale locale) {
        database.setLocale(locale);
    }

    @Override
    public void setLockingEnabled(boolean enabled) {
        database.setLockingEnabled(enabled);
    }

    @Override
    public void setMaxSqlCacheSize(int cacheSize) {
        database.setMaxSqlCacheSize(cacheSize);
    }

    @Override
    public long setMaximumSize(long numBytes) {
        // Returns the inner database's result unchanged, which may differ from numBytes if the
        // inner database adjusts it.
        return database.setMaximumSize(numBytes);
    }

    @Override
    public void setPageSize(long numBytes) {
        database.setPageSize(numBytes);
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public void setVersion(int version) {
        database.setVersion(version);
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    @Override
    public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        return database.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
    }

    /**
     * Both yieldIfContended and yieldIfContendedSafely call the inner yieldIfContendedSafely, so
     * the two behave identically through this wrapper.
     */
    @Override
    public boolean yieldIfContended() {
        return database.yieldIfContendedSafely();
    }

    @Override
    public boolean yieldIfContendedSafely() {
        return database.yieldIfContendedSafely();
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) {
        database.execSQL(sql, bindArgs);
    }

    @Override
    public void markTableSyncable(String table, String foreignKey, String updateTable) {
        database.markTableSyncable(table, foreignKey, updateTable);
    }

    /**
     * CancellationSignal is the Android framework type and is passed without unwrapping, unlike
     * cursor factories and listeners.
     */
    @Override
    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit,
            CancellationSignal cancellationSignal) {
        return database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit, cancellationSignal);
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs, CancellationSignal cancellationSignal) {
        return database.rawQuery(sql, selectionArgs, cancellationSignal);
    }

    @Override
    public boolean yieldIfContendedSafely(long sleepAfterYieldDelay) {
        // The delay is forwarded unchanged. The no-argument yield methods above call a different
        // inner overload and do not go through this one.
        return database.yieldIfContendedSafely(sleepAfterYieldDelay);
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        // This non-distinct overload forwards to the matching inner overload, not to the full
        // distinct query method in this class.
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    @Override
    public Cursor queryWithFactory(MPCursorFactory cursorFactory, boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
            String orderBy, String limit, CancellationSignal cancellationSignal) {
        // The cancellable variant repeats the factory unwrapping locally rather than delegating to
        // the non-cancellable queryWithFactory.
        SQLiteDatabase.CursorFactory newFactory = null;
        if(cursorFactory != null) {
            newFactory = (SQLiteDatabase.CursorFactory) cursorFactory.getReal();
        }
        return database.queryWithFactory(newFactory, distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit, cancellationSignal);
    }

    @Override
    public Cursor rawQueryWithFactory(MPCursorFactory cursorFactory, String sql, String[] selectionArgs, String editTable, CancellationSignal cancellationSignal) {
        // Same null-preserving unwrap as the other factory methods, with the cancellation signal
        // added to the inner call.
        SQLiteDatabase.CursorFactory newFactory = null;
        if(cursorFactory != null) {
            newFactory = (SQLiteDatabase.CursorFactory) cursorFactory.getReal();
        }
        return database.rawQueryWithFactory(newFactory, sql, selectionArgs, editTable, cancellationSignal);
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // The limit overload also maps straight to the inner overload of the same shape, so its
        // limit handling is the inner database's.
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }
}
