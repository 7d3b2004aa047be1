/*
 * Stand-in for com.alibaba.sqlcrypto.sqlite.SQLiteGlobal (the maker's encrypted SQLite library; not served).
 * Global settings: the SQLite version (asked of the platform SQLite) and the log callback.
 */
package com.alibaba.sqlcrypto.sqlite;

import android.util.Log;

import com.alibaba.sqlcrypto.SQLiteLogCallback;

public final class SQLiteGlobal {
    private static final String TAG = "SQLiteGlobal";

    private static volatile String sSqliteVersion;
    private static volatile SQLiteLogCallback sLogCallback;
    private static volatile boolean sLogVerbose;

    private SQLiteGlobal() {
    }

    /** The version of the SQLite library in use, as "select sqlite_version()" answers it. */
    public static String getSqliteVersion() {
        String version = sSqliteVersion;
        if (version == null) {
            android.database.sqlite.SQLiteDatabase db = null;
            try {
                db = android.database.sqlite.SQLiteDatabase.create(null);
                version = android.database.DatabaseUtils.stringForQuery(db, "select sqlite_version()", null);
            } catch (RuntimeException e) {
                Log.w(TAG, "sqlite version unknown", e);
                version = "";
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            sSqliteVersion = version;
        }
        return version;
    }

    /** A null callback stops the logging; verbose also sends each statement that ran. */
    public static void setSqLiteLogCallback(SQLiteLogCallback callback, boolean verbose) {
        sLogCallback = callback;
        sLogVerbose = verbose;
    }

    static void log(String message, boolean error) {
        SQLiteLogCallback callback = sLogCallback;
        if (callback != null && (error || sLogVerbose)) {
            callback.log(message);
        }
    }
}
