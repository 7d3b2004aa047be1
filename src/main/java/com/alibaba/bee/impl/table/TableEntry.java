package com.alibaba.bee.impl.table;

/**
 * One row of a table; the columns are the fields annotated with DBColumn.
 */
public interface TableEntry {
}
