/*
 * Stand-in for com.alibaba.sqlcrypto.DefaultDatabaseErrorHandler (the maker's encrypted SQLite library; not served).
 * Hands on to android.database.DefaultDatabaseErrorHandler: closes the database and deletes its files.
 */
package com.alibaba.sqlcrypto;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

public class DefaultDatabaseErrorHandler implements DatabaseErrorHandler {
    private final android.database.DefaultDatabaseErrorHandler mDelegate =
            new android.database.DefaultDatabaseErrorHandler();

    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
        if (dbObj != null) {
            mDelegate.onCorruption(dbObj.getAndroidDatabase());
        }
    }
}
