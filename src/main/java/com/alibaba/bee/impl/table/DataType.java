package com.alibaba.bee.impl.table;

/**
 * SQLite storage classes a column can have.
 */
public enum DataType {
    INTEGER,
    REAL,
    TEXT,
    BLOB
}
