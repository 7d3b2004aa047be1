/*
 * Stand-in for com.alibaba.sqlcrypto.sqlite.SQLiteProgram (the maker's encrypted SQLite library; not served).
 * Base of compiled statements; holds the process-wide execute-duration monitor settings that the
 * sqlcrypto SQLiteDatabase and SQLiteStatement report every statement they run to.
 */
package com.alibaba.sqlcrypto.sqlite;

import android.util.Log;

public abstract class SQLiteProgram {
    /** Statements running at least this long (ms) are told to the listener. */
    public static volatile long sSQLiteExecuteNotifyThresholdMS = 500;
    /** Statements running at least this long (ms) carry the caller's stack. */
    public static volatile long sSQLiteExecuteNotifyStackThresholdMS = 3000;
    public static volatile SQLiteExecuteDurationListener sSQLiteExecuteDurationListener;

    protected SQLiteProgram() {
    }

    public abstract void bindNull(int index);

    public abstract void bindLong(int index, long value);

    public abstract void bindDouble(int index, double value);

    public abstract void bindString(int index, String value);

    public abstract void bindBlob(int index, byte[] value);

    public abstract void clearBindings();

    public abstract void close();

    static long now() {
        return android.os.SystemClock.uptimeMillis();
    }

    /** Reports a statement that started at startMs (uptime) to the duration listener and the log. */
    static void onExecuted(String dbName, String sql, long startMs) {
        long duration = now() - startMs;
        SQLiteExecuteDurationListener listener = sSQLiteExecuteDurationListener;
        if (listener != null && duration >= sSQLiteExecuteNotifyThresholdMS) {
            String stack = duration >= sSQLiteExecuteNotifyStackThresholdMS
                    ? Log.getStackTraceString(new Throwable("slow sql")) : null;
            try {
                listener.notify(System.currentTimeMillis(), dbName, sql, duration, stack);
            } catch (RuntimeException e) {
                Log.w("SQLiteProgram", "duration listener failed", e);
            }
        }
        if (duration >= sSQLiteExecuteNotifyStackThresholdMS) {
            SQLiteGlobal.log("slow statement (" + duration + " ms) on " + dbName + ": " + sql, false);
        }
    }

    static void onFailed(String dbName, String sql, RuntimeException e) {
        SQLiteGlobal.log("error on " + dbName + ": " + e.getMessage() + ", sql: " + sql, true);
    }
}
