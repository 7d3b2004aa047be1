/*
 * Migration that creates the tracking table from the DbMigration model, under a fixed UUID.
 */
package com.alibaba.alimei.orm.migration;

import com.alibaba.alimei.orm.IDatabase;

class M00_Setup implements Migration {
  public void up(IDatabase db, int oldVersion, int newVersion) {
    MigrationExecutor.createTable(db, DbMigration.class);
  }

  public String getMigrationUUID() {
    return "201412010101";
  }
}
