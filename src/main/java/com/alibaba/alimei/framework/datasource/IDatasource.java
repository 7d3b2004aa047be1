package com.alibaba.alimei.framework.datasource;

import com.alibaba.alimei.orm.IDatabase;

/**
 * A data store of the SDK over one orm database, with transaction control.
 */
public interface IDatasource {

    IDatabase getDefaultDatabase();

    void beginTransaction();

    void endTransaction();

    boolean inTransaction();

    void setTransactionSuccessful();
}
