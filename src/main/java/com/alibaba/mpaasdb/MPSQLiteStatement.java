package com.alibaba.mpaasdb;

/**
 * A compiled statement of the mPaaS database layer (MPSQLiteDatabase.compileStatement).
 */
public interface MPSQLiteStatement {
}
