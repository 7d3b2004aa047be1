/*
 * Opens a platform SQLite database by name at a fixed schema version of 1 and reports its
 * lifecycle to DBAdapter under that name: opening, closing, and deletion after corruption.
 * onCreate and onUpgrade are final and empty, so no tables are built here. Write-ahead logging is
 * requested while the connection is configured. Every getDatabase call goes through
 * getWritableDatabase, and isCrypto returns false.
 */
package com.alibaba.bee.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class BaseDBHelper extends SQLiteOpenHelper implements DBHelper<SQLiteDatabase> {

    private String mDBName;

    /**
     * Used as the corruption handler passed to the superclass constructor, so it is bound to
     * exactly one database name.
     */
    private static class BaseDatabaseErrorHandler implements DatabaseErrorHandler {

        private DefaultDatabaseErrorHandler mErrorHandler;

        private String mDBName;

        private BaseDatabaseErrorHandler(String dbName) {
            mErrorHandler = new DefaultDatabaseErrorHandler();
            mDBName = dbName;
        }

        @Override
        public void onCorruption(SQLiteDatabase dbObj) {
            // The default handling runs first, and DBAdapter is notified only after it returns.
            mErrorHandler.onCorruption(dbObj);
            DBAdapter.onDelete(mDBName);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BaseDBHelper(Context context, String name) {
        // The same name goes to the error handler, so corruption reports use the same key as the
        // open and close reports.
        super(context, name, null, 1, new BaseDatabaseErrorHandler(name));
        mDBName = name;
    }

    @Override
    public synchronized void close() {
        super.close();
        // The adapter is notified only after the superclass close returns.
        DBAdapter.onClose(mDBName);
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Any failure here is printed and swallowed, so the database still opens without
                // write-ahead logging.
                db.enableWriteAheadLogging();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Only reports the open under mDBName; no schema work happens here.
        DBAdapter.onOpen(mDBName);
    }

    @Override
    public synchronized SQLiteDatabase getDatabase() {
        // getDatabase is synchronized, which serializes the first open with other synchronized
        // calls on this helper.
        return getWritableDatabase();
    }

    @Override
    public final boolean isCrypto() {
        return false;
    }
}
