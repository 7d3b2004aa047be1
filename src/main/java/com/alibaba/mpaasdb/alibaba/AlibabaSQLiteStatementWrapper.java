package com.alibaba.mpaasdb.alibaba;

import com.alibaba.mpaasdb.MPSQLiteStatement;
import com.alibaba.sqlcrypto.sqlite.SQLiteStatement;

/**
 * The mPaaS layer's statement over a statement of the encrypted SQLite.
 */
public class AlibabaSQLiteStatementWrapper implements MPSQLiteStatement {
    private SQLiteStatement statement;

    public AlibabaSQLiteStatementWrapper(SQLiteStatement statement) {
        this.statement = statement;
    }
}
