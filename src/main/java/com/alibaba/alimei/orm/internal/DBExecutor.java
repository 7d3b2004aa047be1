package com.alibaba.alimei.orm.internal;

/**
 * Runs schema statements on the database being created or upgraded.
 */
public interface DBExecutor {

    void execSQL(String sql);
}
