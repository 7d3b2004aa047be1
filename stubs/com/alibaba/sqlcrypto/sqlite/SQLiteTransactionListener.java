/*
 * Stand-in for com.alibaba.sqlcrypto.sqlite.SQLiteTransactionListener (the maker's encrypted SQLite library; not served).
 * Same contract as android.database.sqlite.SQLiteTransactionListener.
 */
package com.alibaba.sqlcrypto.sqlite;

public interface SQLiteTransactionListener {
    void onBegin();

    void onCommit();

    void onRollback();
}
