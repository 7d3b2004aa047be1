package com.alibaba.android.searchengine.models;

import java.util.List;

/**
 * One database the full-text engine indexes: its name as given to notifyDbReady and the tables
 * whose columns get an index. Turned into FtsDBConfigure before it goes to the native library.
 */
public class DBConfigure {
    public String dbName;
    public List<ConfigureTable> tables;

    public DBConfigure() {
    }

    public DBConfigure(String dbName, List<ConfigureTable> tables) {
        this.dbName = dbName;
        this.tables = tables;
    }
}
