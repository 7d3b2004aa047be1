package com.alibaba.bee;

/**
 * Every hook is an empty default, so subclasses override only the events they need.
 */
public abstract class DBTransactionListener {
    /**
     * Called after a transaction begins
     */
    public void afterTransactionBegin(String pDBName) {
    }

    /**
     * Called before a transaction commits
     */
    public void beforeTransactionCommit(String pDBName) {

    }

    /**
     * Called before a SQL statement is executed in a transaction
     */
    public void beforeTransactionExecSql(String pDBName, String pSql) {

    }

    /**
     * Called before a transaction rolls back
     */
    public void beforeTransactionRollback(String pDBName) {
    }
}
