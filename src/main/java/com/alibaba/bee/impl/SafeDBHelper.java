/*
 * Counterpart of the platform helper, built on the com.alibaba.sqlcrypto SQLite classes. It opens
 * the named database at version 1, keeps onCreate and onUpgrade final and empty, and requests
 * write-ahead logging while configuring. Open, close and deletion after corruption are reported to
 * DBAdapter; open and close use getDatabaseName(), while the corruption handler uses the name
 * given to the constructor. isCrypto returns true.
 */
package com.alibaba.bee.impl;

import android.content.Context;

import com.alibaba.sqlcrypto.DatabaseErrorHandler;
import com.alibaba.sqlcrypto.DefaultDatabaseErrorHandler;
import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.alibaba.sqlcrypto.sqlite.SQLiteOpenHelper;

public class SafeDBHelper extends SQLiteOpenHelper implements DBHelper<SQLiteDatabase> {

    private static String mDBName;

    private static class SafeDatabaseErrorHandler implements DatabaseErrorHandler {

        private DefaultDatabaseErrorHandler mErrorHandler;

        private String mName;

        private SafeDatabaseErrorHandler(String name) {
            // Delegates to the no-argument constructor to create the default handler, then stores
            // the name.
            this();
            mName = name;
        }

        private SafeDatabaseErrorHandler() {
            mErrorHandler = new DefaultDatabaseErrorHandler();
        }

        @Override
        public void onCorruption(SQLiteDatabase dbObj) {
            // The default handling runs first, then DBAdapter is told the database was deleted.
            mErrorHandler.onCorruption(dbObj);
            DBAdapter.onDelete(mName);

        }
    }

    public SafeDBHelper(Context context, String name) {
        super(context, name, null, 1, new SafeDatabaseErrorHandler(name));
        mDBName = name;
    }

    @Override
    public synchronized void close() {
        super.close();
        // The adapter is notified only after the superclass close returns.
        DBAdapter.onClose(super.getDatabaseName());
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {

    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        //开启WAL模式
        try {
            // There is no SDK check here; any failure is printed, and the open continues without
            // write-ahead logging.
            db.enableWriteAheadLogging();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Only reports the open; no schema work happens here.
        DBAdapter.onOpen(getDatabaseName());
    }

    @Override
    public synchronized SQLiteDatabase getDatabase() {
        // synchronized, like close, so the first open does not overlap a close on this helper.
        return getWritableDatabase();
    }

    @Override
    public final boolean isCrypto() {
        return true;
    }
}
