/*
 * Each DAO instance creates its own BeeDatabase for the named database, bound to one table entry
 * class, and subclasses use it through mWritableDB.
 */
package com.calteno.open.feeds.model.base.database;

import com.alibaba.bee.impl.table.TableEntry;

/**
 * DAO 基类：持有指定数据库的 {@link IDatabase}，默认以 entry 对应的表结构建表 / 校验
 */
public abstract class AbstractDao {

    protected final String mDatabaseName;
    protected final IDatabase mWritableDB;

    public AbstractDao(String databaseName, Class<? extends TableEntry> entry) {
        this.mDatabaseName = databaseName;
        this.mWritableDB = new BeeDatabase(databaseName, entry);
    }
}
