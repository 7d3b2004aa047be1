/*
 * Stand-in for com.alibaba.sqlcrypto.sqlite.DatabaseTask (the maker's encrypted SQLite library; not served).
 * A unit of work run by SQLiteDatabase.executeWriteTask while the database write lock is held;
 * getSql labels it in the execute-duration monitor.
 */
package com.alibaba.sqlcrypto.sqlite;

public interface DatabaseTask {
    int onExecute();

    String getSql();
}
