/*
 * Routes every database operation, chosen by database name, to a pooled helper that wraps either
 * the sqlcrypto database class or the platform SQLiteDatabase. Listeners are notified around that
 * work. getDBHelper creates one helper per name on first use and caches it in a static pool that
 * all adapter instances share. Crypt mode must therefore be set through setCryptEnabled before a
 * name is first used, because the helper type is fixed when the helper is created. Table-bound
 * writes and queries first ask DBChecker about the table, then fire before-process listeners, run
 * the call on whichever database the helper reports, and fire after-process listeners.
 * Transactions forward their begin, commit and rollback callbacks to the static transaction
 * listeners.
 */
package com.alibaba.bee.impl;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.bee.CipherGenerator;
import com.alibaba.bee.DBStatusListener;
import com.alibaba.bee.DBTableListener;
import com.alibaba.bee.DBTransactionListener;
import com.alibaba.bee.DataManipulationListener;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.TableEntry;
import com.alibaba.sqlcrypto.sqlite.DatabaseTask;
import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 依赖Application生命周期，注意不同context (application)的切换。
 */
public class DBAdapter {
    private static final String                                              TAG                      = "DBAdapter";

    /**
     * Read through isSafe only when a helper is first created, and read directly by
     * deleteDatabase. It is set only by setCryptEnabled, so changing it later leaves helpers that
     * are already pooled as they were.
     */
    private boolean                                                          isCrypt                  = false;

    /**
     * Application context from the constructor. It is used to build helpers and to resolve file
     * paths in getSqliteHandler.
     */
    private Context                                                          mContext;

    /**
     * Static, so it is shared by every DBAdapter and keyed by database name. getDBHelper adds
     * entries and clearDb removes them; getDbPool exposes the live map.
     */
    private static final ConcurrentHashMap<String, DBHelper<?>>              dbPool                   = new ConcurrentHashMap<String, DBHelper<?>>();

    /**
     * A list, not a set, so one name can appear several times. Each markCursor call needs its own
     * removeCursorDesc call before clearDb will close that database.
     */
    private static final List<String>                                        openCursors              = new CopyOnWriteArrayList<String>();

    /**
     * Receives create, alter and drop events for every database through onCreate, onAlter and
     * onDrop.
     */
    private static final List<DBTableListener>                               mTableListener           = new CopyOnWriteArrayList<DBTableListener>();

    /**
     * Receives open, close and delete events through the static onOpen, onClose and onDelete.
     */
    private static final List<DBStatusListener>                              mDBStatusListener        = new CopyOnWriteArrayList<DBStatusListener>();

    /**
     * Global data listeners, called for every database name before the per-name listeners kept in
     * the map declared below.
     */
    private static final List<DataManipulationListener>                      mDataOperateListener     = new CopyOnWriteArrayList<DataManipulationListener>();
    // key is dbName
    private static final ConcurrentHashMap<String, List<DataManipulationListener>> mDataManipulationListeners = new ConcurrentHashMap<String, List<DataManipulationListener>>();

    /**
     * Static, so a listener added through any adapter hears begin, commit and rollback for every
     * database name.
     */
    private static final List<DBTransactionListener>                         mTransactionListeners    = new CopyOnWriteArrayList<DBTransactionListener>();

    /**
     * Supplies the password for each new encrypted helper. If it is still null when the first such
     * helper is built, it is replaced with a DefaultCipherGenerator.
     */
    private CipherGenerator                                                  mGenerator;

    /**
     * Created in the constructor with this adapter. It decides whether a table may be used and may
     * create or alter it first.
     */
    private DBChecker                                                        mChecker;

    /**
     * Returns the cached helper for dbName, or builds and pools one. A null or empty name throws
     * NullPointerException. The helper's class, and so whether isCrypto reports true, is fixed
     * here from isSafe at creation time. For example, a name first used before
     * setCryptEnabled(true, g) stays on the platform database until clearDb drops it.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private DBHelper getDBHelper(String dbName) {
        if (TextUtils.isEmpty(dbName)) {
            throw new NullPointerException("Database name cannot be null.");
        } else {
            // The map is concurrent, but the lookup, creation and put must form a single step.
            // Without this lock, two threads could each build a helper for the same name and one
            // of them would be lost.
            synchronized (dbPool) {
                DBHelper dbHelper = dbPool.get(dbName);
                if (dbHelper == null) {
                    if (isSafe()) {
                        SafeDBHelper helper = new SafeDBHelper(mContext, dbName);
                        dbHelper = helper;
                        if (mGenerator == null) {
                            mGenerator = new DefaultCipherGenerator();
                        }
                        // The password is set before the helper is pooled and handed out. A new
                        // password is generated each time a helper is rebuilt after clearDb.
                        helper.setPassword(mGenerator.generate());
                    } else {
                        dbHelper = new BaseDBHelper(mContext, dbName);
                    }
                    dbPool.put(dbName, dbHelper);
                    StringBuilder sb = new StringBuilder();
                    sb.append("init database ").append(dbName).append(" size:").append(dbPool.size());
                }
                return dbHelper;
            }
        }

    }

    /**
     * Returns the live static map rather than a copy. Changes made by callers affect every
     * adapter.
     */
    public static ConcurrentHashMap<String, DBHelper<?>> getDbPool() {
        return dbPool;
    }

    public static void markCursor(String dbName) {
        openCursors.add(dbName);
    }

    /**
     * Runs after a table-bound operation, with the same action code that was passed before it. A
     * null name skips all listeners. Exceptions from the global listeners reach the caller and
     * stop the remaining listeners. Exceptions from per-name listeners are printed, and the loop
     * continues.
     */
    static void onAfterProcess(String dbName, String tableName, int action) {
        if (null == dbName) {
            return;
        }
        for (DataManipulationListener exchanger : mDataOperateListener) {
            exchanger.afterProcess(dbName, tableName, action);
        }
        // Per-name listeners are found by an exact match on dbName. The global listeners above
        // have already run by this point.
        List<DataManipulationListener> manipulationListeners = mDataManipulationListeners.get(dbName);
        if (null != manipulationListeners && !manipulationListeners.isEmpty()) {
            for (DataManipulationListener exchanger : manipulationListeners) {
                try {
                    exchanger.afterProcess(dbName, tableName, action);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called from the begin callback of transactions started by beginTransaction or
     * execInTransaction. An empty name or an empty listener list returns at once. Null entries are
     * skipped, and each failure is printed so the later listeners still run.
     */
    static void onAfterTransactionBegin(String dbName) {
        if (TextUtils.isEmpty(dbName)) {
            return;
        }
        List<DBTransactionListener> mTransactionListeners2 = mTransactionListeners;
        if (mTransactionListeners2.size() <= 0) {
            return;
        }
        for (DBTransactionListener dbTransactionListener : mTransactionListeners2) {
            if (null == dbTransactionListener) {
                continue;
            }
            try {
                dbTransactionListener.afterTransactionBegin(dbName);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors onAfterProcess but runs before the database call. A global listener that throws here
     * stops the operation before the database is touched.
     */
    static void onBeforeProcess(String dbName, String tableName, int action) {
        if (null == dbName) {
            return;
        }
        for (DataManipulationListener exchanger : mDataOperateListener) {
            exchanger.beforeProcess(dbName, tableName, action);
        }
        List<DataManipulationListener> manipulationListeners = mDataManipulationListeners.get(dbName);
        if (null != manipulationListeners && !manipulationListeners.isEmpty()) {
            for (DataManipulationListener exchanger : manipulationListeners) {
                try {
                    exchanger.beforeProcess(dbName, tableName, action);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs from the commit callback, before the transaction is committed. It follows the same skip
     * and catch rules as onAfterTransactionBegin.
     */
    static void onBeforeTransactionCommit(String dbName) {
        if (TextUtils.isEmpty(dbName)) {
            return;
        }
        List<DBTransactionListener> mTransactionListeners2 = mTransactionListeners;
        if (mTransactionListeners2.size() <= 0) {
            return;
        }
        for (DBTransactionListener dbTransactionListener : mTransactionListeners2) {
            if (null == dbTransactionListener) {
                continue;
            }
            try {
                dbTransactionListener.beforeTransactionCommit(dbName);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs from the rollback callback, before a rollback, under the same rules as the begin and
     * commit notifications.
     */
    static void onBeforeTransactionRollback(String dbName) {
        if (TextUtils.isEmpty(dbName)) {
            return;
        }
        List<DBTransactionListener> mTransactionListeners2 = mTransactionListeners;
        if (mTransactionListeners2.size() <= 0) {
            return;
        }
        for (DBTransactionListener dbTransactionListener : mTransactionListeners2) {
            if (null == dbTransactionListener) {
                continue;
            }
            try {
                dbTransactionListener.beforeTransactionRollback(dbName);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the data notifications, this does not check dbName. A null name is passed on to every
     * status listener as it is.
     */
    static void onClose(String dbName) {
        if (mDBStatusListener.isEmpty()) {
            return;
        }
        for (DBStatusListener exchanger : mDBStatusListener) {
            try {
                exchanger.onClose(dbName);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    static void onDelete(String dbName) {
        if (mDBStatusListener.isEmpty()) {
            return;
        }
        for (DBStatusListener exchanger : mDBStatusListener) {
            try {
                exchanger.onDelete(dbName);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    static void onOpen(String dbName) {
        if (mDBStatusListener.isEmpty()) {
            return;
        }
        for (DBStatusListener exchanger : mDBStatusListener) {
            try {
                exchanger.onOpen(dbName);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * List.remove(Object) drops only the first matching entry. A name marked twice stays blocked
     * in clearDb until this has been called twice.
     */
    public static void removeCursorDesc(String dbName) {
        openCursors.remove(dbName);
    }

    /**
     * Only the application context is kept, so the adapter does not hold the passed component.
     * Passing a null context throws at this line.
     */
    public DBAdapter(Context context) {
        super();
        this.mContext = context.getApplicationContext();
        this.mChecker = new DBChecker(this);

    }

    /**
     * Null is ignored. Duplicates are not checked, so a listener added twice is called twice for
     * each event.
     */
    public void addDBTransactionListener(DBTransactionListener dbTransactionListener) {
        if (null == dbTransactionListener) {
            return;
        }
        mTransactionListeners.add(dbTransactionListener);
    }

    /**
     * The lock makes the get-or-create of the per-name list atomic. Without it, two first
     * registrations for one name could each put a new list, and one listener would be lost. Null
     * listeners and empty names are ignored.
     */
    public void addDataManipulationListener(String dbName, DataManipulationListener dataManipulationListener) {
        if (null == dataManipulationListener || TextUtils.isEmpty(dbName)) {
            return;
        }
        synchronized (mDataManipulationListeners) {
            List<DataManipulationListener> list = mDataManipulationListeners.get(dbName);
            if (null == list) {
                list = new CopyOnWriteArrayList<DataManipulationListener>();
                mDataManipulationListeners.put(dbName, list);
            }
            list.add(dataManipulationListener);
        }
    }

    public void addDataOperateListener(DataManipulationListener exchanger) {
        if (null == exchanger) {
            return;
        }
        mDataOperateListener.add(exchanger);
    }

    public void addStatusListener(DBStatusListener exchanger) {
        if (null == exchanger) {
            return;
        }
        mDBStatusListener.add(exchanger);
    }

    public void addTableListener(DBTableListener exchanger) {
        if (null == exchanger) {
            return;
        }
        mTableListener.add(exchanger);
    }

    /**
     * Opens a transaction whose callbacks forward to the static transaction listeners, and creates
     * the helper if needed. The caller must finish with setTransactionSuccessful (to commit) and
     * endTransaction on the same name. The cast matches the database class to the helper's
     * isCrypto result.
     */
    public void beginTransaction(final String dbName) {
        DBHelper<Object> dbHelper = getDBHelper(dbName);
        if (dbHelper.isCrypto()) {
            ((SQLiteDatabase) dbHelper.getDatabase())
                    .beginTransactionWithListener(new com.alibaba.sqlcrypto.sqlite.SQLiteTransactionListener() {

                        @Override
                        public void onBegin() {
                            DBAdapter.onAfterTransactionBegin(dbName);
                        }

                        @Override
                        public void onCommit() {
                            DBAdapter.onBeforeTransactionCommit(dbName);

                        }

                        @Override
                        public void onRollback() {
                            DBAdapter.onBeforeTransactionRollback(dbName);
                        }
                    });
        } else {
            ((android.database.sqlite.SQLiteDatabase) dbHelper.getDatabase())
                    .beginTransactionWithListener(new android.database.sqlite.SQLiteTransactionListener() {

                        @Override
                        public void onBegin() {
                            DBAdapter.onAfterTransactionBegin(dbName);
                        }

                        @Override
                        public void onCommit() {
                            DBAdapter.onBeforeTransactionCommit(dbName);

                        }

                        @Override
                        public void onRollback() {
                            DBAdapter.onBeforeTransactionRollback(dbName);
                        }
                    });
        }

    }

    /**
     * Removes and closes the pooled helper unless any cursor is still marked for the name. In that
     * case it returns silently. The lock is this adapter instance, not dbPool. A later call for
     * the same name builds a fresh helper using the crypt mode current at that time. The log line
     * is written even when nothing was pooled.
     */
    public synchronized void clearDb(String dbName) {
        if (openCursors.contains(dbName)) {
            return;
        }
        @SuppressWarnings({ "rawtypes", "unchecked" })
        DBHelper<Object> remove = (DBHelper) dbPool.remove(dbName);
        if (null != remove) {
            remove.close();
        }
        Log.e(TAG, "close database " + dbName + " size:" + dbPool.size());
    }

    /**
     * Closes the helper but leaves it in the pool. A name that is not yet pooled gets a helper
     * created just so that it can be closed.
     */
    void close(String dbName) {
        DBHelper<Object> dbHelper = getDBHelper(dbName);
        dbHelper.close();
    }

    /**
     * The table name is parsed from the SQL text. The schema check runs only when entry is given,
     * and its result is ignored here. The returned statement wrapper carries the name, table and
     * SQL along with the compiled statement.
     */
    @SuppressWarnings("unchecked")
    public SQLiteStatement compileStatement(String dbName, Class<? extends TableEntry> entry, String sql) {
        String tableName = DatabaseUtils.getTableName(sql);
        if (null != entry) {
            mChecker.checkAndAlterTable(dbName, entry, tableName);
        }
        DBHelper<Object> dbHelper = getDBHelper(dbName);
        if (dbHelper.isCrypto()) {
            return new SafeSQLiteStatement(((SQLiteDatabase) dbHelper.getDatabase()).compileStatement(sql), dbName,
                    tableName, sql);
        } else {
            return new BaseSQLiteStatement(((android.database.sqlite.SQLiteDatabase) dbHelper.getDatabase())
                    .compileStatement(sql), dbName, tableName, sql);
        }

    }

    /**
     * In case the table name is not the same as the result of
     * DatabaseUtils.getTableName();
     */
    public void createTableIfNotExist(String dbName, Class<? extends TableEntry> entry, String tableName) {
        // The checker's boolean result is discarded, so the caller gets no sign of whether the
        // table could be prepared.
        mChecker.checkAndAlterTable(dbName, entry, tableName);
    }

    /**
     * Returns 0 without touching the database when the checker rejects the table. Otherwise it
     * wraps the delete in listener calls with action code 5 and returns the deleted row count. If
     * the delete throws, the after-process listeners are not called.
     */
    public int delete(String dbName, Class<? extends TableEntry> entry, String tableName, String whereClause,
            String[] whereArgs) {
        if (!mChecker.checkAndAlterTable(dbName, entry, tableName)) {
            return 0;
        }

        int rows;
        onBeforeProcess(dbName, tableName, 5);
        DBHelper<Object> dbHelper = getDBHelper(dbName);
        if (dbHelper.isCrypto()) {
            rows = ((SQLiteDatabase) dbHelper.getDatabase()).delete(tableName, whereClause, whereArgs);
        } else {
            rows = ((android.database.sqlite.SQLiteDatabase) dbHelper.getDatabase()).delete(tableName, whereClause,
                    whereArgs);
        }
        onAfterProcess(dbName, tableName, 5);
        return rows;
    }

    /**
     * Chooses the path from the isCrypt flag, not from a pooled helper. It neither removes the
     * pool entry nor notifies status listeners. On API 16 and above the platform method is used;
     * below that, files are removed by hand.
     */
    public boolean deleteDatabase(File databaseFile) {
        if (isCrypt) {
            return SQLiteDatabase.deleteDatabase(databaseFile);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                return android.database.sqlite.SQLiteDatabase.deleteDatabase(databaseFile);
            } else {
                // Only this pre-16 path checks for null here.
                if (databaseFile == null) {
                    throw new IllegalArgumentException("file must not be null");
                }
                boolean deleted = databaseFile.delete();
                // Results are combined with |=, so the method reports true if any one file was
                // deleted. For example, with app.db it tries app.db, app.db-journal, app.db-shm
                // and app.db-wal.
                deleted |= new File(databaseFile.getPath() + "-journal").delete();
                deleted |= new File(databaseFile.getPath() + "-shm").delete();
                deleted |= new File(databaseFile.getPath() + "-wal").delete();
                File databaseFilesDirectory = databaseFile.getParentFile();
                if (databaseFilesDirectory != null) {
                    // Also removes every sibling whose name starts with the database name plus
                    // "-mj", such as app.db-mj followed by any suffix. listFiles can return null
                    // on an I/O error, which is checked below.
                    final String databaseFileName = databaseFile.getName() + "-mj";
                    File[] files = databaseFilesDirectory.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            return pathname.getName().startsWith(databaseFileName);
                        }
                    });
                    if (files != null) {
                        for (File file : files) {
                            deleted |= file.delete();
                        }
                    }
                }
                return deleted;
            }
        }
    }

    /**
     * Has an effect only on an encrypted helper; on a platform helper the call does nothing.
     */
    public void enableTrigger(String dbName, boolean enable) {
        DBHelper<Object> dbHelper = getDBHelper(dbName);
        if (dbHelper.isCrypto()) {
            ((SQLiteDatabase) dbHelper.getDatabase()).enableTrigger(enable);
        }
    }

    /**
     * Ends the transaction only if one is open, so a stray call does nothing instead of failing.
     * The outcome is a commit or a rollback, depending on whether setTransactionSuccessful was
     * called first.
     */
    public void endTransaction(String dbName) {
        DBHelper<Object> dbHelper = getDBHelper(dbName);
        if (dbHelper.isCrypto()) {
            boolean inTransaction = ((SQLiteDatabase) dbHelper.getDatabase()).inTransaction();
            if (inTransaction) {
                ((SQLiteDatabase) dbHelper.getDatabase()).endTransaction();
            }
        } else {
            boolean inTransaction = ((android.database.sqlite.SQLiteDatabase) dbHelper.getDatabase()).inTransaction();
            if (inTransaction) {
                ((android.database.sqlite.SQLiteDatabase) dbHelper.getDatabase()).endTransaction();
            }

        }
    }

    /**
     * Runs the runnable inside one transaction. In each callback the caller's listener, which may
     * be null, runs before the static transaction listeners. If the runnable throws, the
     * transaction is not marked successful, endTransaction rolls it back, and the exception
     * propagates. On a normal return the result is true.
     */
    public boolean execInTransaction(final String dbName, Runnable runnable,
            final com.alibaba.bee.SQLiteTransactionListener listener) {
        DBHelper<Object> dbHelper = getDBHelper(dbName);
        if (dbHelper.isCrypto()) {
            SQLiteDatabase database = (SQLiteDatabase) dbHelper.getDatabase();
            database.beginTransactionWithListener(new com.alibaba.sqlcrypto.sqlite.SQLiteTransactionListener() {

                @Override
                public void onBegin() {
                    if (null != listener) {
                        listener.onBegin();
                    }
                    DBAdapter.onAfterTransactionBegin(dbName);
                }

                @Override
                public void onCommit() {
                    if (null != listener) {
                        listener.onCommit();
                    }
                    DBAdapter.onBeforeTransactionCommit(dbName);
                }

                @Override
                public void onRollback() {
                    if (null != listener) {
                        listener.onRollback();
                    }
                    DBAdapter.onBeforeTransactionRollback(dbName);
                }
            });
            // setTransactionSuccessful must follow run() so that a throwing runnable skips it. The
            // finally block ensures endTransaction runs either way.
            try {
                runnable.run();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } else {
            android.database.sqlite.SQLiteDatabase database = (android.database.sqlite.SQLiteDatabase) dbHelper
                    .getDatabase();
            database.beginTransactionWithListener(new android.database.sqlite.SQLiteTransactionListener() {

                @Override
                public void onBegin() {
                    if (null != listener) {
                        listener.onBegin();
                    }
                    DBAdapter.onAfterTransactionBegin(dbName);
                }

                @Override
                public void onCommit() {
                    if (null != listener) {
                        listener.onCommit();
                    }
                    DBAdapter.onBeforeTransactionCommit(dbName);
                }

                @Override
                public void onRollback() {
                    if (null != listener) {
                        listener.onRollback();
                    }
                    DBAdapter.onBeforeTransactionRollback(dbName);
                }
            });
            try {
                runnable.run();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        return true;

    }

    /**
     * Executes the statement first. The drop-table check then sees only SQL that ran without
     * throwing.
     */
    public void execRaw(String dbName, String sql) {
        DBHelper<Object> dbHelper = getDBHelper(dbName);
        if (dbHelper.isCrypto()) {
            ((SQLiteDatabase) dbHelper.getDatabase()).execSQL(sql);
        } else {
            ((android.database.sqlite.SQLiteDatabase) dbHelper.getDatabase()).execSQL(sql);
        }
        mChecker.checkDropTable(dbName, sql);
    }

    /**
     * Same as the single-argument form, but binds args to the placeholders in sql.
     */
    public void execRaw(String dbName, String sql, Object[] args) {
        DBHelper<Object> dbHelper = getDBHelper(dbName);
        if (dbHelper.isCrypto()) {
            ((SQLiteDatabase) dbHelper.getDatabase()).execSQL(sql, args);
        } else {
            ((android.database.sqlite.SQLiteDatabase) dbHelper.getDatabase()).execSQL(sql, args);
        }
        mChecker.checkDropTable(dbName, sql);
    }

    /**
     * Only the encrypted database runs write tasks. A platform helper returns -1 without running
     * the task.
     */
    public int executeWriteTask(String dbName, DatabaseTask task) {
        DBHelper<Object> dbHelper = getDBHelper(dbName);
        if (dbHelper.isCrypto()) {
            return ((SQLiteDatabase) dbHelper.getDatabase()).executeWriteTask(task);
        } else {
            return -1;
        }
    }

    /**
     * Creates and opens the helper if needed, and returns the file path that the database itself
     * reports.
     */
    public String getPath(String dbName) {
        DBHelper<Object> dbHelper = getDBHelper(dbName);
        if (dbHelper.isCrypto()) {
            return ((SQLiteDatabase) dbHelper.getDatabase()).getPath();
        } else {
            return ((android.database.sqlite.SQLiteDatabase) dbHelper.getDatabase()).getPath();
        }
    }

    /**
     * Builds the helper first if needed, only to learn its isCrypto result. The handle is then
     * looked up by the context's database path for dbName, not by the helper's path. The method
     * returns -1 for platform helpers or when no path is resolved.
     */
    public long getSqliteHandler(String dbName) {
        boolean crypto = getDBHelper(dbName).isCrypto();
        if (crypto) {
            File databasePath = mContext.getDatabasePath(dbName);
            if (null != databasePath) {
                return SQLiteDatabase.getSqliteHandler(databasePath.getAbsolutePath());
            }
        }
        return -1;
    }

    /**
     * Returns 0 when the checker rejects the table; otherwise the new row id from insert, which on
     * the platform is -1 on error. Listeners get action code 2 before and after.
     */
    public long insert(String dbName, Class<? extends TableEntry> entry, String tableName, ContentValues values) {
        if (!mChecker.checkAndAlterTable(dbName, entry, tableName)) {
            return 0;
        }

        long rowId;
        onBeforeProcess(dbName, tableName, 2);
        DBHelper<Object> dbHelper = getDBHelper(dbName);
        if (dbHelper.isCrypto()) {
            rowId = ((SQLiteDatabase) dbHelper.getDatabase()).insert(tableName, null, values);
        } else {
            rowId = ((android.database.sqlite.SQLiteDatabase) dbHelper.getDatabase()).insert(tableName, null, values);
        }
        onAfterProcess(dbName, tableName, 2);

        return rowId;
    }

    /**
     * Like insert, but passes conflictAlgorithm unchanged to the database, for example a CONFLICT_
     * constant of the platform SQLiteDatabase.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public long insertWithOnConflict(String dbName, Class<? extends TableEntry> entry, String tableName,
            ContentValues values, int conflictAlgorithm) {
        if (!mChecker.checkAndAlterTable(dbName, entry, tableName)) {
            return 0;
        }
        long rowId;
        onBeforeProcess(dbName, tableName, 2);
        DBHelper<Object> dbHelper = getDBHelper(dbName);
        if (dbHelper.isCrypto()) {
            rowId = ((SQLiteDatabase) dbHelper.getDatabase()).insertWithOnConflict(tableName, null, values,
                    conflictAlgorithm);
        } else {
            rowId = ((android.database.sqlite.SQLiteDatabase) dbHelper.getDatabase()).insertWithOnConflict(tableName,
                    null, values, conflictAlgorithm);
        }

        onAfterProcess(dbName, tableName, 2);

        return rowId;
    }

    /**
     * Reports only the current flag. Pooled helpers may have been created under an earlier value;
     * use their isCrypto result for the actual kind.
     */
    public boolean isSafe() {
        return isCrypt;
    }

    /**
     * Instance method, but it notifies the static table listener list. Each listener's failure is
     * printed, and the others still run.
     */
    void onAlter(String dbName, String tableName) {
        if (mTableListener.isEmpty()) {
            return;
        }
        for (DBTableListener exchanger : mTableListener) {
            try {
                exchanger.onAlter(dbName, tableName);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    void onCreate(String dbName, String tableName) {
        if (mTableListener.isEmpty()) {
            return;
        }
        for (DBTableListener exchanger : mTableListener) {
            try {
                exchanger.onCreate(dbName, tableName);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    void onDrop(String dbName, String tableName) {
        if (mTableListener.isEmpty()) {
            return;
        }
        for (DBTableListener exchanger : mTableListener) {
            try {
                exchanger.onDrop(dbName, tableName);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when queryCheckTable rejects the table. On an encrypted helper, a SQLException
     * triggers one identical retry, and a second failure gives null. On the platform helper the
     * exception propagates and the after-process listeners are skipped. A non-null cursor is
     * wrapped in CursorProxy together with dbName.
     */
    public Cursor query(String dbName, Class<? extends TableEntry> entry, String tableName, String[] columns,
            String selection, String[] selectionArgs, String orderBy, String limit) {
        if (!mChecker.queryCheckTable(dbName, entry, tableName)) {
            return null;
        }

        Cursor cursor;
        onBeforeProcess(dbName, tableName, 1);
        DBHelper<Object> dbHelper = getDBHelper(dbName);
        if (dbHelper.isCrypto()) {
            SQLiteDatabase db = (SQLiteDatabase) dbHelper.getDatabase();
            try {
                // The first attempt; the catch below repeats the same call once.
                cursor = db.query(tableName, columns, selection, selectionArgs, null, null, orderBy, limit);
            } catch (SQLException e) {
                e.printStackTrace();
                try {
                    cursor = db.query(tableName, columns, selection, selectionArgs, null, null, orderBy, limit);
                } catch (SQLException e1) {
                    e1.printStackTrace();
                    cursor = null;
                }
            }

        } else {
            cursor = ((android.database.sqlite.SQLiteDatabase) dbHelper.getDatabase()).query(tableName, columns,
                    selection, selectionArgs, null, null, orderBy, limit);
        }
        onAfterProcess(dbName, tableName, 1);
        if (cursor != null) {
            return new CursorProxy(cursor, dbName);
        }
        return null;
    }

    /**
     * Full-form query with distinct, groupBy and having. It follows the same check, retry and
     * wrapping rules as the shorter query above, with action code 1.
     */
    public Cursor query(String dbName, Class<? extends TableEntry> entry, boolean distinct, String tableName,
            String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy,
            String limit) {
        if (!mChecker.queryCheckTable(dbName, entry, tableName)) {
            return null;
        }
        Cursor cursor;
        onBeforeProcess(dbName, tableName, 1);
        DBHelper<Object> dbHelper = getDBHelper(dbName);
        if (dbHelper.isCrypto()) {
            SQLiteDatabase db = (SQLiteDatabase) dbHelper.getDatabase();
            try {
                cursor = db.query(distinct, tableName, columns, selection, selectionArgs, groupBy, having, orderBy,
                        limit);
            } catch (SQLException e) {
                e.printStackTrace();
                try {
                    cursor = db.query(distinct, tableName, columns, selection, selectionArgs, groupBy, having, orderBy,
                            limit);
                } catch (SQLException e1) {
                    e1.printStackTrace();
                    cursor = null;
                }
            }
        } else {
            cursor = ((android.database.sqlite.SQLiteDatabase) dbHelper.getDatabase()).query(distinct, tableName,
                    columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        }
        onAfterProcess(dbName, tableName, 1);
        if (cursor != null) {
            return new CursorProxy(cursor, dbName);
        }
        return null;
    }

    /**
     * The table name is parsed from sql and passed to the listeners, even when no entry is given.
     * The table check runs only when entry is non-null. Encrypted helpers retry once on a
     * SQLException, as the query methods do.
     */
    public Cursor queryRaw(String dbName, Class<? extends TableEntry> entry, String sql, String[] selectionArgs) {
        String tableName = DatabaseUtils.getTableName(sql);
        Cursor cursor;
        if (null != entry && !mChecker.queryCheckTable(dbName, entry, tableName)) {
            return null;
        }
        onBeforeProcess(dbName, tableName, 1);
        DBHelper<Object> dbHelper = getDBHelper(dbName);
        if (dbHelper.isCrypto()) {
            SQLiteDatabase db = (SQLiteDatabase) dbHelper.getDatabase();
            try {
                cursor = db.rawQuery(sql, selectionArgs);
            } catch (SQLException e) {
                e.printStackTrace();
                try {
                    cursor = db.rawQuery(sql, selectionArgs);
                } catch (SQLException e1) {
                    e1.printStackTrace();
                    cursor = null;
                }
            }
        } else {
            android.database.sqlite.SQLiteDatabase database = (android.database.sqlite.SQLiteDatabase) dbHelper
                    .getDatabase();
            cursor = database.rawQuery(sql, selectionArgs);
        }
        onAfterProcess(dbName, tableName, 1);
        if (cursor != null) {
            return new CursorProxy(cursor, dbName);
        }
        return null;
    }

    /**
     * Null is ignored. Only one occurrence is removed if the listener was added more than once.
     */
    public void removeDBTransactionListener(DBTransactionListener dbTransactionListener) {
        if (null == dbTransactionListener) {
            return;
        }
        mTransactionListeners.remove(dbTransactionListener);
    }

    /**
     * The lock matches the one in addDataManipulationListener. An emptied list stays in the map,
     * and onBeforeProcess and onAfterProcess then skip it.
     */
    public void removeDataManipulationListener(String dbName, DataManipulationListener dataManipulationListener) {
        if (null == dataManipulationListener || TextUtils.isEmpty(dbName)) {
            return;
        }
        synchronized (mDataManipulationListeners) {
            List<DataManipulationListener> list = mDataManipulationListeners.get(dbName);
            if (null != list) {
                list.remove(dataManipulationListener);
            }
        }
    }

    public void removeDataOperateListener(DataManipulationListener exchanger) {
        if (null == exchanger) {
            return;
        }
        mDataOperateListener.remove(exchanger);
    }

    public void removeStatusListener(DBStatusListener exchanger) {
        if (null == exchanger) {
            return;
        }
        mDBStatusListener.remove(exchanger);
    }

    public void removeTableListener(DBTableListener exchanger) {
        if (null == exchanger) {
            return;
        }
        mTableListener.remove(exchanger);
    }

    /**
     * Uses the database's replace, which inserts or overwrites a row by constraint, and returns
     * its row id, or 0 when the checker rejects the table. Listeners get action code 4.
     */
    public long replace(String dbName, Class<? extends TableEntry> entry, String tableName, ContentValues values) {
        if (!mChecker.checkAndAlterTable(dbName, entry, tableName)) {
            return 0;
        }

        long rowId;
        onBeforeProcess(dbName, tableName, 4);
        DBHelper<Object> dbHelper = getDBHelper(dbName);
        if (dbHelper.isCrypto()) {
            rowId = ((SQLiteDatabase) dbHelper.getDatabase()).replace(tableName, null, values);
        } else {
            rowId = ((android.database.sqlite.SQLiteDatabase) dbHelper.getDatabase()).replace(tableName, null, values);
        }
        onAfterProcess(dbName, tableName, 4);

        return rowId;
    }

    /**
     * Crypt mode is turned on only when requested and when the library reports itself enabled. Any
     * Throwable from that check, not just an exception, turns it off. The generator is stored only
     * when enabling; if it is null, a default generator is used for the first encrypted helper.
     * Only helpers created afterwards are affected.
     */
    public void setCryptEnabled(boolean enabled, CipherGenerator generator) {
        try {
            if (enabled && SQLiteDatabase.isDatabaseEnabled()) {
                isCrypt = true;
                mGenerator = generator;
            } else {
                isCrypt = false;
            }
        } catch (Throwable e) {
            Log.e(TAG, "sqlcrypto db disabled");
            isCrypt = false;
        }
    }

    /**
     * Marks the transaction that is open on the calling thread for commit. The caller still has to
     * call endTransaction for the commit to happen.
     */
    public void setTransactionSuccessful(String dbName) {
        DBHelper<Object> dbHelper = getDBHelper(dbName);
        if (dbHelper.isCrypto()) {
            ((SQLiteDatabase) dbHelper.getDatabase()).setTransactionSuccessful();
        } else {
            ((android.database.sqlite.SQLiteDatabase) dbHelper.getDatabase()).setTransactionSuccessful();
        }
    }

    /**
     * Returns 0 when the checker rejects the table; otherwise the count of updated rows. Listeners
     * get action code 3 before and after.
     */
    public int update(String dbName, Class<? extends TableEntry> entry, String tableName, ContentValues values,
            String whereClause, String[] whereArgs) {
        if (!mChecker.checkAndAlterTable(dbName, entry, tableName)) {
            return 0;
        }

        int rows;
        onBeforeProcess(dbName, tableName, 3);
        DBHelper<Object> dbHelper = getDBHelper(dbName);
        if (dbHelper.isCrypto()) {
            rows = ((SQLiteDatabase) dbHelper.getDatabase()).update(tableName, values, whereClause, whereArgs);
        } else {
            rows = ((android.database.sqlite.SQLiteDatabase) dbHelper.getDatabase())
                    .update(tableName, values, whereClause, whereArgs);
        }
        onAfterProcess(dbName, tableName, 3);

        return rows;
    }

    /**
     * Like update, but passes conflictAlgorithm to the database unchanged. It uses action code 3
     * and the same return of 0 when the checker rejects the table.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public int updateWithOnConflict(String dbName, Class<? extends TableEntry> entry, String tableName,
            ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        if (!mChecker.checkAndAlterTable(dbName, entry, tableName)) {
            return 0;
        }

        int rows;
        onBeforeProcess(dbName, tableName, 3);
        DBHelper<Object> dbHelper = getDBHelper(dbName);
        if (dbHelper.isCrypto()) {
            rows = ((SQLiteDatabase) dbHelper.getDatabase()).updateWithOnConflict(tableName, values, whereClause,
                    whereArgs, conflictAlgorithm);
        } else {
            rows = ((android.database.sqlite.SQLiteDatabase) dbHelper.getDatabase()).updateWithOnConflict(tableName,
                    values, whereClause, whereArgs, conflictAlgorithm);
        }
        onAfterProcess(dbName, tableName, 3);

        return rows;
    }

}
