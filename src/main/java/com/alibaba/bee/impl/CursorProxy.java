package com.alibaba.bee.impl;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Cursor handed out by DBAdapter queries; remembers the database it came from.
 */
public class CursorProxy extends CursorWrapper {

    private final String mDatabaseName;

    public CursorProxy(Cursor cursor, String dbName) {
        super(cursor);
        mDatabaseName = dbName;
    }

    public String getDatabaseName() {
        return mDatabaseName;
    }
}
