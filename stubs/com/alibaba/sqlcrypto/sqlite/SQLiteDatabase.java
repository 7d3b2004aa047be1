/*
 * Stand-in for com.alibaba.sqlcrypto.sqlite.SQLiteDatabase (the maker's encrypted SQLite library; not served).
 * Hands every call on to android.database.sqlite.SQLiteDatabase; the password given to the open
 * helper is accepted and not applied (the file is plain SQLite). Each statement is timed and
 * reported to SQLiteProgram's duration monitor; errors go to the SQLiteGlobal log callback.
 */
package com.alibaba.sqlcrypto.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteQuery;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class SQLiteDatabase {
    public static final int CONFLICT_ROLLBACK = android.database.sqlite.SQLiteDatabase.CONFLICT_ROLLBACK;
    public static final int CONFLICT_ABORT = android.database.sqlite.SQLiteDatabase.CONFLICT_ABORT;
    public static final int CONFLICT_FAIL = android.database.sqlite.SQLiteDatabase.CONFLICT_FAIL;
    public static final int CONFLICT_IGNORE = android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE;
    public static final int CONFLICT_REPLACE = android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;
    public static final int CONFLICT_NONE = android.database.sqlite.SQLiteDatabase.CONFLICT_NONE;

    /** Makes cursors for queries run with a factory; the driver and query are the platform's. */
    public interface CursorFactory {
        Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query);
    }

    private static final Map<android.database.sqlite.SQLiteDatabase, SQLiteDatabase> sWrappers = new WeakHashMap<>();
    /** Open databases by path, each with the handle number given out by getSqliteHandler. */
    private static final Map<String, Long> sHandles = new ConcurrentHashMap<>();
    private static final AtomicLong sNextHandle = new AtomicLong(1);

    private final android.database.sqlite.SQLiteDatabase mDb;
    private final String mName;
    private final Object mWriteLock = new Object();
    private volatile boolean mTriggerEnabled = true;

    /**
     * Writes outside a transaction take turns on mWriteLock; a thread inside its own transaction
     * already holds the connection and must not wait for a writer that waits for that connection.
     */
    private Object writeLock() {
        return mDb.inTransaction() ? new Object() : mWriteLock;
    }

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        mDb = db;
        String path = db.getPath();
        mName = path == null ? ":memory:" : new File(path).getName();
        if (path != null && db.isOpen()) {
            sHandles.putIfAbsent(path, sNextHandle.getAndIncrement());
        }
    }

    /** The one sqlcrypto wrapper of a platform database. */
    static SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (db == null) {
            return null;
        }
        synchronized (sWrappers) {
            SQLiteDatabase wrapper = sWrappers.get(db);
            if (wrapper == null) {
                wrapper = new SQLiteDatabase(db);
                sWrappers.put(db, wrapper);
            }
            return wrapper;
        }
    }

    /** The platform database this one hands on to. */
    public android.database.sqlite.SQLiteDatabase getAndroidDatabase() {
        return mDb;
    }

    /** True when the library can open databases; this stand-in always can. */
    public static boolean isDatabaseEnabled() {
        return true;
    }

    public static boolean deleteDatabase(File file) {
        if (file != null) {
            sHandles.remove(file.getPath());
            sHandles.remove(file.getAbsolutePath());
        }
        return android.database.sqlite.SQLiteDatabase.deleteDatabase(file);
    }

    /**
     * The handle of the open database at this path: a number unique to that open database in
     * this process, or -1 when no database is open there.
     */
    public static long getSqliteHandler(String path) {
        if (path == null) {
            return -1;
        }
        Long handle = sHandles.get(path);
        if (handle == null) {
            handle = sHandles.get(new File(path).getAbsolutePath());
        }
        return handle == null ? -1 : handle;
    }

    private android.database.sqlite.SQLiteDatabase.CursorFactory toAndroid(final CursorFactory factory) {
        if (factory == null) {
            return null;
        }
        return new android.database.sqlite.SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(android.database.sqlite.SQLiteDatabase db, SQLiteCursorDriver masterQuery,
                    String editTable, SQLiteQuery query) {
                return factory.newCursor(SQLiteDatabase.this, masterQuery, editTable, query);
            }
        };
    }

    private static android.database.sqlite.SQLiteTransactionListener toAndroid(
            final SQLiteTransactionListener listener) {
        if (listener == null) {
            return null;
        }
        return new android.database.sqlite.SQLiteTransactionListener() {
            @Override
            public void onBegin() {
                listener.onBegin();
            }

            @Override
            public void onCommit() {
                listener.onCommit();
            }

            @Override
            public void onRollback() {
                listener.onRollback();
            }
        };
    }

    private RuntimeException failed(String sql, RuntimeException e) {
        SQLiteProgram.onFailed(mName, sql, e);
        return e;
    }

    // ---- transactions

    public void beginTransaction() {
        mDb.beginTransaction();
    }

    public void beginTransactionNonExclusive() {
        mDb.beginTransactionNonExclusive();
    }

    public void beginTransactionWithListener(SQLiteTransactionListener listener) {
        mDb.beginTransactionWithListener(toAndroid(listener));
    }

    public void beginTransactionWithListenerNonExclusive(SQLiteTransactionListener listener) {
        mDb.beginTransactionWithListenerNonExclusive(toAndroid(listener));
    }

    public void setTransactionSuccessful() {
        mDb.setTransactionSuccessful();
    }

    public void endTransaction() {
        mDb.endTransaction();
    }

    public boolean inTransaction() {
        return mDb.inTransaction();
    }

    public boolean isDbLockedByCurrentThread() {
        return mDb.isDbLockedByCurrentThread();
    }

    @SuppressWarnings("deprecation")
    public boolean isDbLockedByOtherThreads() {
        return mDb.isDbLockedByOtherThreads();
    }

    @SuppressWarnings("deprecation")
    public boolean yieldIfContended() {
        return mDb.yieldIfContended();
    }

    public boolean yieldIfContendedSafely() {
        return mDb.yieldIfContendedSafely();
    }

    public boolean yieldIfContendedSafely(long sleepAfterYieldDelay) {
        return mDb.yieldIfContendedSafely(sleepAfterYieldDelay);
    }

    /** Runs the task while this database's write lock is held and returns its result. */
    public int executeWriteTask(DatabaseTask task) {
        if (task == null) {
            return -1;
        }
        String sql = task.getSql();
        long start = SQLiteProgram.now();
        try {
            synchronized (writeLock()) {
                return task.onExecute();
            }
        } catch (RuntimeException e) {
            throw failed(sql, e);
        } finally {
            SQLiteProgram.onExecuted(mName, sql, start);
        }
    }

    // ---- statements

    public SQLiteStatement compileStatement(String sql) {
        try {
            return new SQLiteStatement(mDb.compileStatement(sql), mName, sql);
        } catch (RuntimeException e) {
            throw failed(sql, e);
        }
    }

    public void execSQL(String sql) {
        long start = SQLiteProgram.now();
        try {
            synchronized (writeLock()) {
                mDb.execSQL(sql);
            }
        } catch (RuntimeException e) {
            throw failed(sql, e);
        } finally {
            SQLiteProgram.onExecuted(mName, sql, start);
        }
    }

    public void execSQL(String sql, Object[] bindArgs) {
        long start = SQLiteProgram.now();
        try {
            synchronized (writeLock()) {
                mDb.execSQL(sql, bindArgs == null ? new Object[0] : bindArgs);
            }
        } catch (RuntimeException e) {
            throw failed(sql, e);
        } finally {
            SQLiteProgram.onExecuted(mName, sql, start);
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return rawQueryWithFactory(null, sql, selectionArgs, null, null);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs, CancellationSignal cancellationSignal) {
        return rawQueryWithFactory(null, sql, selectionArgs, null, cancellationSignal);
    }

    public Cursor rawQueryWithFactory(CursorFactory factory, String sql, String[] selectionArgs, String editTable) {
        return rawQueryWithFactory(factory, sql, selectionArgs, editTable, null);
    }

    public Cursor rawQueryWithFactory(CursorFactory factory, String sql, String[] selectionArgs, String editTable,
            CancellationSignal cancellationSignal) {
        long start = SQLiteProgram.now();
        try {
            return mDb.rawQueryWithFactory(toAndroid(factory), sql, selectionArgs, editTable, cancellationSignal);
        } catch (RuntimeException e) {
            throw failed(sql, e);
        } finally {
            SQLiteProgram.onExecuted(mName, sql, start);
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy) {
        return queryWithFactory(null, false, table, columns, selection, selectionArgs, groupBy, having, orderBy, null,
                null);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit) {
        return queryWithFactory(null, false, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit,
                null);
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        return queryWithFactory(null, distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy,
                limit, null);
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit, CancellationSignal cancellationSignal) {
        return queryWithFactory(null, distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy,
                limit, cancellationSignal);
    }

    public Cursor queryWithFactory(CursorFactory factory, boolean distinct, String table, String[] columns,
            String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return queryWithFactory(factory, distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy,
                limit, null);
    }

    public Cursor queryWithFactory(CursorFactory factory, boolean distinct, String table, String[] columns,
            String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit,
            CancellationSignal cancellationSignal) {
        String sql = android.database.sqlite.SQLiteQueryBuilder.buildQueryString(distinct, table, columns, selection,
                groupBy, having, orderBy, limit);
        long start = SQLiteProgram.now();
        try {
            return mDb.queryWithFactory(toAndroid(factory), distinct, table, columns, selection, selectionArgs,
                    groupBy, having, orderBy, limit, cancellationSignal);
        } catch (RuntimeException e) {
            throw failed(sql, e);
        } finally {
            SQLiteProgram.onExecuted(mName, sql, start);
        }
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return insertWithOnConflict(table, nullColumnHack, values, CONFLICT_NONE, false);
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        return insertWithOnConflict(table, nullColumnHack, values, CONFLICT_NONE, true);
    }

    public long replace(String table, String nullColumnHack, ContentValues initialValues) {
        return insertWithOnConflict(table, nullColumnHack, initialValues, CONFLICT_REPLACE, false);
    }

    public long replaceOrThrow(String table, String nullColumnHack, ContentValues initialValues) {
        return insertWithOnConflict(table, nullColumnHack, initialValues, CONFLICT_REPLACE, true);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues,
            int conflictAlgorithm) {
        return insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm, true);
    }

    /** The platform's insert and replace answer -1 on error; the OrThrow forms throw. */
    private long insertWithOnConflict(String table, String nullColumnHack, ContentValues values,
            int conflictAlgorithm, boolean throwOnError) {
        String sql = "INSERT INTO " + table;
        long start = SQLiteProgram.now();
        try {
            synchronized (writeLock()) {
                return mDb.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
            }
        } catch (android.database.SQLException e) {
            SQLiteProgram.onFailed(mName, sql, e);
            if (throwOnError) {
                throw e;
            }
            return -1;
        } finally {
            SQLiteProgram.onExecuted(mName, sql, start);
        }
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return updateWithOnConflict(table, values, whereClause, whereArgs, CONFLICT_NONE);
    }

    public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs,
            int conflictAlgorithm) {
        String sql = "UPDATE " + table + (whereClause == null ? "" : " WHERE " + whereClause);
        long start = SQLiteProgram.now();
        try {
            synchronized (writeLock()) {
                return mDb.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
            }
        } catch (RuntimeException e) {
            throw failed(sql, e);
        } finally {
            SQLiteProgram.onExecuted(mName, sql, start);
        }
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        String sql = "DELETE FROM " + table + (whereClause == null ? "" : " WHERE " + whereClause);
        long start = SQLiteProgram.now();
        try {
            synchronized (writeLock()) {
                return mDb.delete(table, whereClause, whereArgs);
            }
        } catch (RuntimeException e) {
            throw failed(sql, e);
        } finally {
            SQLiteProgram.onExecuted(mName, sql, start);
        }
    }

    // ---- settings and state

    /**
     * Records whether triggers should fire. The platform API has no switch for this, so the
     * setting is kept (isTriggerEnabled) but SQLite's triggers keep firing.
     */
    public void enableTrigger(boolean enable) {
        mTriggerEnabled = enable;
    }

    public boolean isTriggerEnabled() {
        return mTriggerEnabled;
    }

    public boolean enableWriteAheadLogging() {
        return mDb.enableWriteAheadLogging();
    }

    public void disableWriteAheadLogging() {
        mDb.disableWriteAheadLogging();
    }

    public boolean isWriteAheadLoggingEnabled() {
        return mDb.isWriteAheadLoggingEnabled();
    }

    public void setForeignKeyConstraintsEnabled(boolean enable) {
        mDb.setForeignKeyConstraintsEnabled(enable);
    }

    public void setLocale(Locale locale) {
        mDb.setLocale(locale);
    }

    @SuppressWarnings("deprecation")
    public void setLockingEnabled(boolean enabled) {
        mDb.setLockingEnabled(enabled);
    }

    public void setMaxSqlCacheSize(int cacheSize) {
        mDb.setMaxSqlCacheSize(cacheSize);
    }

    public long getMaximumSize() {
        return mDb.getMaximumSize();
    }

    public long setMaximumSize(long numBytes) {
        return mDb.setMaximumSize(numBytes);
    }

    public long getPageSize() {
        return mDb.getPageSize();
    }

    public void setPageSize(long numBytes) {
        mDb.setPageSize(numBytes);
    }

    public int getVersion() {
        return mDb.getVersion();
    }

    public void setVersion(int version) {
        mDb.setVersion(version);
    }

    public boolean needUpgrade(int newVersion) {
        return mDb.needUpgrade(newVersion);
    }

    public String getPath() {
        return mDb.getPath();
    }

    public boolean isOpen() {
        return mDb.isOpen();
    }

    public boolean isReadOnly() {
        return mDb.isReadOnly();
    }

    public boolean isDatabaseIntegrityOk() {
        return mDb.isDatabaseIntegrityOk();
    }

    public List<Pair<String, String>> getAttachedDbs() {
        return mDb.getAttachedDbs();
    }

    @SuppressWarnings("deprecation")
    public void markTableSyncable(String table, String deletedTable) {
        mDb.markTableSyncable(table, deletedTable);
    }

    @SuppressWarnings("deprecation")
    public void markTableSyncable(String table, String foreignKey, String updateTable) {
        mDb.markTableSyncable(table, foreignKey, updateTable);
    }

    @SuppressWarnings("deprecation")
    public Map<String, String> getSyncedTables() {
        return mDb.getSyncedTables();
    }

    public void close() {
        String path = mDb.getPath();
        mDb.close();
        if (path != null && !mDb.isOpen()) {
            sHandles.remove(path);
        }
    }

    @Override
    public String toString() {
        return "SQLiteDatabase: " + mDb.getPath();
    }
}
