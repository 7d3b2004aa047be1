/*
 * Stand-in for com.alibaba.sqlcrypto.SQLiteLogCallback (the maker's encrypted SQLite library; not served).
 * Receives the SQLite log lines (errors met while running statements) once set through SQLiteGlobal.
 */
package com.alibaba.sqlcrypto;

public interface SQLiteLogCallback {
    void log(String log);
}
