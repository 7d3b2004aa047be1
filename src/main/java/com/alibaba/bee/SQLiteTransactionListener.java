package com.alibaba.bee;

/**
 * Told when a transaction started through DBManager.execInTransaction begins, commits or rolls
 * back.
 */
public interface SQLiteTransactionListener {
    void onBegin();

    void onCommit();

    void onRollback();
}
