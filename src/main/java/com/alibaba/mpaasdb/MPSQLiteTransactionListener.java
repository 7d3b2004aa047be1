package com.alibaba.mpaasdb;

/**
 * A transaction listener of the mPaaS database layer; getReal hands back the concrete SQLite's
 * listener.
 */
public interface MPSQLiteTransactionListener {
    Object getReal();
}
