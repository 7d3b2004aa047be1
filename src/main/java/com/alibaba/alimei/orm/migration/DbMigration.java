package com.alibaba.alimei.orm.migration;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;

/**
 * Row of db_migrations: uuid of a migration that has run.
 */
@Table(name = "db_migrations")
public class DbMigration extends TableEntry {

    @Table.Column(name = "_id", columnOrder = 0, isPrimaryKey = true, isAutoincrement = true)
    public long id;

    @Table.Column(name = "migration", columnOrder = 1, index = true)
    public String migration;
}
