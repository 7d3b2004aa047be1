package com.alibaba.alimei.orm;

/**
 * A row that can be read from a cursor: a table row or a view row.
 */
public abstract class SelectableEntry {
}
