package com.alibaba.bee.impl;

/**
 * Open helper of one bee database, plain or encrypted; D is the database class it opens.
 */
public interface DBHelper<D> {
    D getDatabase();

    boolean isCrypto();

    void close();
}
