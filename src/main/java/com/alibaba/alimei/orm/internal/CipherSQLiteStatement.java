/*
 * Adapts a statement from the encrypted SQLite library to the ORM's own SQLiteStatement interface,
 * so callers run statements without handling the engine's type. Every method passes straight
 * through to the wrapped statement and returns its result unchanged.
 */
package com.alibaba.alimei.orm.internal;

import android.annotation.TargetApi;
import android.os.Build;

import com.alibaba.alimei.orm.sqlite.SQLiteStatement;

final class CipherSQLiteStatement implements SQLiteStatement {

    private final com.alibaba.sqlcrypto.sqlite.SQLiteStatement mStatement;

    public CipherSQLiteStatement(
            com.alibaba.sqlcrypto.sqlite.SQLiteStatement statement ) {
        this.mStatement = statement;
    }

    @Override
    public void close() {
        mStatement.close();
    }

    @Override
    public void execute() {
        mStatement.execute();
    }

    @Override
    public long executeInsert() {

        return mStatement.executeInsert();
    }

    @Override
    @TargetApi(value = Build.VERSION_CODES.HONEYCOMB)
    public long executeUpdateDelete() {

        return mStatement.executeUpdateDelete();
    }

    @Override
    public long simpleQueryForLong() {

        return mStatement.simpleQueryForLong();
    }

    @Override
    public String simpleQueryForString() {

        return mStatement.simpleQueryForString();
    }

}
