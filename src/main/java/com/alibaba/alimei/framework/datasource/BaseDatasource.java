/*
 * Base for datasources that lazily opens the ORM database named by the subclass's getDatabaseName
 * under a lock and caches it. It also offers static helpers that map booleans to 1/0 ints and null
 * strings to empty. The transaction methods do nothing, and inTransaction always reports false.
 */
package com.alibaba.alimei.framework.datasource;

import com.alibaba.alimei.orm.AlimeiOrm;
import com.alibaba.alimei.orm.IDatabase;

public abstract class BaseDatasource implements IDatasource {

    private Object mLocker = new Object();
    private IDatabase mIDatabase;


    @Override
    public IDatabase getDefaultDatabase() {
        synchronized (mLocker) {
            if (mIDatabase == null) {
                mIDatabase = AlimeiOrm.getDatabase(getDatabaseName());
            }
        }
        return mIDatabase;
    }

    protected abstract String getDatabaseName();

    public static final int getBooleanIntValue(boolean value) {
        return value ? 1 : 0;
    }

    public static final boolean getIntBooleanValue(int value) {
        // Only 1 maps to true; 0, 2 and -1 all give false.
        return (value == 1) ? true : false;
    }

    public static final String nvl(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void beginTransaction() {
    }


    @Override
    public void endTransaction() {
    }


    @Override
    public boolean inTransaction() {
        return false;
    }


    @Override
    public void setTransactionSuccessful() {
    }
}
