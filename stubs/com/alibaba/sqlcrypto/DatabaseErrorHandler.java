/*
 * Stand-in for com.alibaba.sqlcrypto.DatabaseErrorHandler (the maker's encrypted SQLite library; not served).
 * Called when the database behind a sqlcrypto SQLiteDatabase is found corrupt.
 */
package com.alibaba.sqlcrypto;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

public interface DatabaseErrorHandler {
    void onCorruption(SQLiteDatabase dbObj);
}
