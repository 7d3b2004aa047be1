package com.alibaba.bee;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.bee.impl.DBAdapter;
import com.alibaba.bee.impl.DebugTools;
import com.alibaba.bee.impl.table.TableEntry;
import com.alibaba.sqlcrypto.sqlite.DatabaseTask;

import java.io.File;

/**
 * It is the singleton class.<br/>
 * It uses for creating a bridge from Low-level DB Operation to an application which uses Bee.<br>
 */
public class DBManager {
    /**
     * Stays null until init is called. Every method below, except init, the static debug flag
     * methods and deleteDatabase with a null file, dereferences it, so calling them first throws
     * NullPointerException.
     */
    private DBAdapter mAdapter = null;
    /**
     * Static, so one flag is shared by the whole process. Instance methods read it again on every
     * call, so a change applies from the next operation on.
     */
    private static boolean mDebuggable = false;

    /**
     * Enables or disables the debugger tool
     */
    public synchronized static void enableDebuggable(boolean pDebuggable) {
        mDebuggable = pDebuggable;
    }

    /**
     * The holder idiom creates the instance when InstanceHolder is first loaded, on the first call
     * here, and class loading guarantees a single instance without locking. It does not create the
     * adapter; init must still be called.
     */
    public static DBManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Indicates whether the debugger tool is enabled
     */
    public synchronized static boolean isDebuggable() {
        return mDebuggable;
    }

    /**
     * Starts a new transaction
     */
    public void beginTransaction(String dbName) {
        // In debug mode the checks run before the adapter starts the transaction. The new
        // Throwable's stack trace records where begin was called. DebugTools receives dbName, and
        // endTransaction passes its own name, so both calls must use the same name. If the flag
        // changes between begin and end, only one of the two calls reaches DebugTools.
        if (mDebuggable) {
            String message = DebugTools.appendMsg(dbName, null, null);
            DebugTools.throwMainThreadOperation(message);
            Throwable throwable = new Throwable();
            DebugTools.throwDoNotEndTransaction(dbName, message, throwable);
        }

        mAdapter.beginTransaction(dbName);
    }

    /**
     * Clears the specified DB
     *
     * @param pDBName database name
     */
    public synchronized void clearDb(String pDBName) {
        // Synchronized on the instance, the same lock as init, so a clear never overlaps adapter
        // creation or another clear.
        mAdapter.clearDb(pDBName);
    }

    /**
     * Creates a new SQL statement from {@param pDBName}, {@param tableClass} and {@param pSql}.
     * In debug mode, the statement is checked for not being closed.
     */
    public SQLiteStatement compileStatement(String pDBName, Class<? extends TableEntry> tableClass, String pSql) {
        // In debug mode the main-thread check runs before compilation, and the adapter runs before
        // the tracker because the tracker needs the compiled statement. The
        // Throwable is created here so its stack trace points at this caller.
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(pDBName, null, pSql));
        }
        SQLiteStatement sDatabaseStatement = mAdapter.compileStatement(pDBName, tableClass, pSql);
        if (mDebuggable) {
            String message = DebugTools.appendMsg(pDBName, null, pSql);
            Throwable throwable = new Throwable();
            DebugTools.throwSQLiteStatementNotClosed(sDatabaseStatement, message, throwable);
        }

        return sDatabaseStatement;
    }

    /**
     * Creates the table if it does not exist
     */
    public void createTable(String pDBName, Class<? extends TableEntry> tableClass, String pTableName) {
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(pDBName, pTableName, null));
        }

        mAdapter.createTableIfNotExist(pDBName, tableClass, pTableName);
    }

    /**
     * Deletes rows of table
     */
    public int delete(String pDBName, Class<? extends TableEntry> tableClass, String pTableName, String pWhereClause,
                      String[] pWhereArgs) {
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(pDBName, pTableName, null));
        }

        return mAdapter.delete(pDBName, tableClass, pTableName, pWhereClause, pWhereArgs);
    }

    /**
     * Deletes database
     */
    public boolean deleteDatabase(File pDatabaseFile) {
        // Returns false without touching the adapter, so a null file is handled even before init.
        if (pDatabaseFile == null) {
            return false;
        }

        return mAdapter.deleteDatabase(pDatabaseFile);
    }

    public void enableTrigger(String pDBName, boolean pEnableTrigger) {
        mAdapter.enableTrigger(pDBName, pEnableTrigger);
    }

    /**
     * Ends the current transaction
     */
    public void endTransaction(String pDBName) {
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(pDBName, null, null));
            // Runs before the adapter call, so the debug record is closed even if ending the
            // transaction throws.
            DebugTools.endTransaction(pDBName);
        }

        mAdapter.endTransaction(pDBName);
    }

    /**
     * Starts a transaction, do the transaction work in {@link java.lang.Runnable#run()},
     * and commits the transaction
     */
    public boolean execInTransaction(String pDBName, Runnable pActiveSqls, SQLiteTransactionListener pTransactionListener) {
        if (mDebuggable) {
            // Only the main-thread check runs here. The transaction is managed inside the adapter,
            // so no begin/end pairing is tracked.
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(pDBName, null, null));
        }

        return mAdapter.execInTransaction(pDBName, pActiveSqls, pTransactionListener);
    }

    /**
     * Executes SQL
     */
    public void execRaw(String pDBName, String pSqlStatement) {
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(pDBName, null, pSqlStatement));
        }

        mAdapter.execRaw(pDBName, pSqlStatement);
    }

    /**
     * Executes a write task
     */
    public int executeWriteTask(String pDBName, DatabaseTask pTask) {
        // Unlike most operations here, this runs no main-thread check in debug mode; neither do
        // getPath, getSqliteHandler, enableTrigger or clearDb.
        return mAdapter.executeWriteTask(pDBName, pTask);
    }

    /**
     * Gets raw database path
     */
    public String getPath(String pDBName) {
        return mAdapter.getPath(pDBName);
    }

    /**
     * Gets sqlite raw handler
     */
    public long getSqliteHandler(String pDBName) {
        return mAdapter.getSqliteHandler(pDBName);
    }


    /**
     * Initializes Bee DB adapter
     */
    public synchronized void init(Context pApplication) {
        // Only the first call creates the adapter. Later calls are ignored, whatever context they
        // pass.
        if (mAdapter == null) {
            mAdapter = new DBAdapter(pApplication);
        }
    }

    /**
     * Insert a new row of ContentValues to table
     */
    public long insert(String pDBName, Class<? extends TableEntry> tableClass, String pTableName, ContentValues pContentValues) {
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(pDBName, pTableName, null));
        }

        return mAdapter.insert(pDBName, tableClass, pTableName, pContentValues);
    }

    public long insertWithOnConflict(String pDBName, Class<? extends TableEntry> tableClass, String pTableName, ContentValues pContentValues, int pConflictAlgorithm) {
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(pDBName, pTableName, null));
        }

        return mAdapter.insertWithOnConflict(pDBName, tableClass, pTableName, pContentValues, pConflictAlgorithm);
    }

    /**
     * Indicates the crypt engine has been enabled
     */
    public boolean isCryptEnabled() {
        // Reports the adapter's isSafe state.
        return mAdapter.isSafe();
    }

    /**
     * Queries the table
     */
    public Cursor query(String pDBName, Class<? extends TableEntry> tableClass, String pTableName, String[] pProjection, String pSelection, String[] pSelectionArgs, String pOrderBy, String pLimit) {
        // As with compileStatement, the cursor must exist before it can be tracked, so the query
        // runs before the tracking check.
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(pDBName, pTableName, null));
        }
        Cursor sCursor = mAdapter.query(pDBName, tableClass, pTableName, pProjection, pSelection, pSelectionArgs, pOrderBy, pLimit);
        if (mDebuggable) {
            String message = DebugTools.appendMsg(pDBName, pTableName, null);
            Throwable throwable = new Throwable();
            DebugTools.throwCursorNotClosed(sCursor, message, throwable);
        }

        return sCursor;
    }

    /**
     * Queries the table
     */
    public Cursor queryRaw(String pDBName, Class<? extends TableEntry> tableClass, String pSql, String[] pSelectionArgs) {
        Cursor sCursor = mAdapter.queryRaw(pDBName, tableClass, pSql, pSelectionArgs);
        if (mDebuggable) {
            String message = DebugTools.appendMsg(pDBName, null, pSql);
            DebugTools.throwMainThreadOperation(message);
            Throwable throwable = new Throwable();
            DebugTools.throwCursorNotClosed(sCursor, message, throwable);
        }

        return sCursor;
    }

    public void registerDBTransactionListener(DBTransactionListener pListener) {
        mAdapter.addDBTransactionListener(pListener);
    }

    public void registerDataManipulationListener(String pDBName, DataManipulationListener pListener) {
        mAdapter.addDataManipulationListener(pDBName, pListener);
    }

    /**
     * Listens to datamanipulation operation
     */
    public void registerDataOperateListener(DataManipulationListener pListener) {
        mAdapter.addDataOperateListener(pListener);
    }

    /**
     * Registers a database status listener
     */
    public void registerStatusListener(DBStatusListener pListener) {
        mAdapter.addStatusListener(pListener);
    }

    /**
     * Registers table listener
     */
    public void registerTableListener(DBTableListener pListener) {
        mAdapter.addTableListener(pListener);
    }

    /**
     * Insert a new row of ContentValues to table, but replace row if the same primary key exists
     */
    public long replace(String pDBName, Class<? extends TableEntry> tableClass, String pTableName, ContentValues pContentValues) {
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(pDBName, pTableName, null));
        }

        return mAdapter.replace(pDBName, tableClass, pTableName, pContentValues);
    }

    /**
     * Turns database encryption on or off
     */

    public void setCryptEnabled(boolean pCryption) {
        // Passes no cipher generator; how null is handled is left to the adapter.
        setCryptEnabled(pCryption, null);
    }

    public void setCryptEnabled(boolean pCryption, final CipherGenerator pCipherGenerator) {
        mAdapter.setCryptEnabled(pCryption, pCipherGenerator);
    }

    /**
     * Marks all changes have been successful
     */
    public void setTransactionSuccessful(String pDBName) {
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(pDBName, null, null));
        }

        mAdapter.setTransactionSuccessful(pDBName);
    }

    public void unregisterDBTransactionListener(DBTransactionListener pListener) {
        mAdapter.removeDBTransactionListener(pListener);
    }

    /**
     * Removes the manipulation listener on the specified database
     */
    public void unregisterDataManipulationListener(String pDBName, DataManipulationListener pListener) {
        mAdapter.removeDataManipulationListener(pDBName, pListener);
    }

    /**
     * Removes the manipulation operate listener
     */
    public void unregisterDataOperateListener(DataManipulationListener pListener) {
        mAdapter.removeDataOperateListener(pListener);
    }

    /**
     * Removes the status listener
     */
    public void unregisterStatusListener(DBStatusListener pListener) {
        mAdapter.removeStatusListener(pListener);
    }

    /**
     * Unregisters table listener
     */
    public void unregisterTableListener(DBTableListener pListener) {
        mAdapter.removeTableListener(pListener);
    }

    /**
     * Updates table
     */
    public int update(String pDBName, Class<? extends TableEntry> tableClass, String pTableName, ContentValues pValues, String pWhereClause,
                      String[] pWhereArgs) {
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(pDBName, pTableName, null));
        }

        return mAdapter.update(pDBName, tableClass, pTableName, pValues, pWhereClause, pWhereArgs);
    }

    public int updateWithOnConflict(String pDBName, Class<? extends TableEntry> tableClass, String pTableName, ContentValues pValues, String pWhereClause,
                                    String[] pWhereArgs, int pConflictAlgorithm) {
        if (mDebuggable) {
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(pDBName, pTableName, null));
        }

        return mAdapter.updateWithOnConflict(pDBName, tableClass, pTableName, pValues, pWhereClause, pWhereArgs, pConflictAlgorithm);
    }

    private static class InstanceHolder {
        public static DBManager sInstance = new DBManager();
    }

    private DBManager() {
    }

    public void execRaw(String pDBName, String pSql, Object[] pBindArgs) {
        if (mDebuggable) {
            // Same debug check as the two-argument execRaw; the bind arguments are not included in
            // the message.
            DebugTools.throwMainThreadOperation(DebugTools.appendMsg(pDBName, null, pSql));
        }

        mAdapter.execRaw(pDBName, pSql, pBindArgs);
    }

    public Cursor query(String pDBName, Class<? extends TableEntry> tableClass, boolean distinct, String pTableName, String[] pProjection, String pSelection, String[] pSelectionArgs, String pGroupBy, String pHaving, String pOrderBy, String pLimit) {
        // Same ordering as the other query: the cursor is created first, then checked and tracked.
        Cursor sCursor = mAdapter.query(pDBName, tableClass, distinct, pTableName, pProjection, pSelection, pSelectionArgs, pGroupBy, pHaving, pOrderBy, pLimit);
        if (mDebuggable) {
            String message = DebugTools.appendMsg(pDBName, pTableName, null);
            DebugTools.throwMainThreadOperation(message);
            Throwable throwable = new Throwable();
            DebugTools.throwCursorNotClosed(sCursor, message, throwable);
        }

        return sCursor;
    }
}
