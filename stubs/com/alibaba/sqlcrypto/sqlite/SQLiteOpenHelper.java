/*
 * Stand-in for com.alibaba.sqlcrypto.sqlite.SQLiteOpenHelper (the maker's encrypted SQLite library; not served).
 * Hands on to android.database.sqlite.SQLiteOpenHelper: the database opens, is created, upgraded,
 * downgraded and configured the platform way, and the callbacks get the sqlcrypto SQLiteDatabase.
 * The password is accepted and kept, and not applied (the file is plain SQLite).
 */
package com.alibaba.sqlcrypto.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteQuery;

import com.alibaba.sqlcrypto.DatabaseErrorHandler;

public abstract class SQLiteOpenHelper {
    private final String mName;
    private final Helper mHelper;
    private volatile String mPassword;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, factory, version, null);
    }

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
            DatabaseErrorHandler errorHandler) {
        mName = name;
        mHelper = new Helper(context, name, factory, version, errorHandler);
    }

    private final class Helper extends android.database.sqlite.SQLiteOpenHelper {
        Helper(Context context, String name, final SQLiteDatabase.CursorFactory factory, int version,
                final DatabaseErrorHandler errorHandler) {
            super(context, name, factory == null ? null : new android.database.sqlite.SQLiteDatabase.CursorFactory() {
                @Override
                public Cursor newCursor(android.database.sqlite.SQLiteDatabase db, SQLiteCursorDriver masterQuery,
                        String editTable, SQLiteQuery query) {
                    return factory.newCursor(SQLiteDatabase.wrap(db), masterQuery, editTable, query);
                }
            }, version, errorHandler == null ? null : new android.database.DatabaseErrorHandler() {
                @Override
                public void onCorruption(android.database.sqlite.SQLiteDatabase dbObj) {
                    errorHandler.onCorruption(SQLiteDatabase.wrap(dbObj));
                }
            });
        }

        @Override
        public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
            SQLiteOpenHelper.this.onConfigure(SQLiteDatabase.wrap(db));
        }

        @Override
        public void onCreate(android.database.sqlite.SQLiteDatabase db) {
            SQLiteOpenHelper.this.onCreate(SQLiteDatabase.wrap(db));
        }

        @Override
        public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
            SQLiteOpenHelper.this.onUpgrade(SQLiteDatabase.wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
            SQLiteOpenHelper.this.onDowngrade(SQLiteDatabase.wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onOpen(android.database.sqlite.SQLiteDatabase db) {
            SQLiteOpenHelper.this.onOpen(SQLiteDatabase.wrap(db));
        }
    }

    public String getDatabaseName() {
        return mName;
    }

    /** Kept for the encrypted library's key; this stand-in stores files unencrypted. */
    public void setPassword(String password) {
        mPassword = password;
    }

    public void setPassword(byte[] password) {
        mPassword = password == null ? null : new String(password, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    protected String getPassword() {
        return mPassword;
    }

    public void setWriteAheadLoggingEnabled(boolean enabled) {
        mHelper.setWriteAheadLoggingEnabled(enabled);
    }

    public SQLiteDatabase getWritableDatabase() {
        return SQLiteDatabase.wrap(mHelper.getWritableDatabase());
    }

    public SQLiteDatabase getReadableDatabase() {
        return SQLiteDatabase.wrap(mHelper.getReadableDatabase());
    }

    public void close() {
        mHelper.close();
    }

    public void onConfigure(SQLiteDatabase db) {
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /** Like the platform helper, a downgrade is refused unless overridden. */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new android.database.sqlite.SQLiteException("Can't downgrade database from version "
                + oldVersion + " to " + newVersion);
    }

    public void onOpen(SQLiteDatabase db) {
    }
}
