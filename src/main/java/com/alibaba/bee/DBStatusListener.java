package com.alibaba.bee;

/**
 * Listens to the life of a whole database file: opened, closed, deleted, as well as to the data
 * manipulation on it.
 */
public abstract class DBStatusListener extends DataManipulationListener {

    public void onOpen(String dbName) {
    }

    public void onClose(String dbName) {
    }

    public void onDelete(String dbName) {
    }
}
