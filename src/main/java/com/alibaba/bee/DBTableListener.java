package com.alibaba.bee;

/**
 * Listens to table structure changes: a table created, altered (columns added) or dropped, as
 * well as to the data manipulation on it.
 */
public abstract class DBTableListener extends DataManipulationListener {

    public void onCreate(String dbName, String tableName) {
    }

    public void onAlter(String dbName, String tableName) {
    }

    public void onDrop(String dbName, String tableName) {
    }
}
