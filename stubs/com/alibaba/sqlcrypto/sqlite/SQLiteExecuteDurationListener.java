/*
 * Stand-in for com.alibaba.sqlcrypto.sqlite.SQLiteExecuteDurationListener (the maker's encrypted SQLite library; not served).
 * Told of each statement that ran at least SQLiteProgram.sSQLiteExecuteNotifyThresholdMS; stack is the
 * caller's stack when the statement ran at least sSQLiteExecuteNotifyStackThresholdMS, else null.
 */
package com.alibaba.sqlcrypto.sqlite;

public interface SQLiteExecuteDurationListener {
    void notify(long timestamp, String dbName, String sql, long durationMS, String stack);
}
