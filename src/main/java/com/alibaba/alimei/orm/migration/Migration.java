package com.alibaba.alimei.orm.migration;

import com.alibaba.alimei.orm.IDatabase;

/**
 * One schema change; it runs once, recorded by its uuid in db_migrations.
 */
public interface Migration {

    void up(IDatabase db, int oldVersion, int newVersion);

    String getMigrationUUID();
}
