/*
 * Applies a list of Migration objects to an IDatabase and skips each one whose UUID is already
 * stored through DbMigrationDao. setup first runs M00_Setup, which creates that tracking table,
 * and then runs each non-null migration in list order. Each migration runs in its own transaction.
 * up is called only when both migrate and isUpMigration are true, and the UUID is recorded
 * whenever migrate is true. Exceptions are logged and not rethrown, so the remaining migrations
 * still run.
 */
package com.alibaba.alimei.orm.migration;

import com.alibaba.alimei.orm.IDatabase;
import com.alibaba.alimei.orm.util.OrmLogger;

import java.util.ArrayList;
import java.util.List;

public class AlimeiMigrate4Droid {
  private final IDatabase database;
  private final List<Migration> migrations = new ArrayList<Migration>();
  private final DbMigrationDao migrationDao;
  private final int oldVersion;
  private final int newVersion;

  private AlimeiMigrate4Droid(IDatabase database, List<Migration> migrations, int oldVersion,
      int newVersion) {
    this.database = database;
    this.migrations.addAll(migrations);
    this.oldVersion = oldVersion;
    this.newVersion = newVersion;
    migrationDao = new DbMigrationDao(database);
  }

  private void markAsMigrated(Migration migration) {
    DbMigration m = new DbMigration();
    m.migration = migration.getMigrationUUID();
    migrationDao.save(m);
  }

  private void runMigration(Migration migration, boolean migrate, boolean isUpMigration) {
    // a failed lookup (e.g. missing migrations table) means the migration still has to run
    boolean runMigration = true;
    try {
      runMigration = (migrationDao.find(migration.getMigrationUUID()) == null);
    } catch (Throwable throwable) {
    }

    if (!runMigration) {
        OrmLogger.d(migration.getClass().getSimpleName() + " with uuid[ "
                + migration.getMigrationUUID() + "] has been executed");
      return;
    }

    OrmLogger.d(migration.getClass().getSimpleName() + " with uuid[ " + migration.getMigrationUUID() + "] will be migrate");
    IDatabase db = database;
    // If up or markAsMigrated throws, the catch skips setTransactionSuccessful before
    // endTransaction runs.
    db.beginTransaction();
    try {
      // With migrate false nothing runs and nothing is recorded, so a later call with migrate true
      // still executes it.
      if (migrate) {
        if (isUpMigration) {
          migration.up(db, oldVersion, newVersion);
        }
        // The UUID is recorded even when isUpMigration is false, so the migration counts as done
        // without up having run.
        markAsMigrated(migration);
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
        OrmLogger.e("Exception when migrating " + migration.getClass().getName(), e);
    } finally {
        db.endTransaction();
    }
  }

  public static void setup(IDatabase database, List<Migration> migrations, boolean createTable, int oldVersion, int newVersion, boolean isUpMigration) {
    // A null or empty list does nothing at all; the tracking table is not created either.
    if (migrations != null && migrations.size() > 0) {
        new AlimeiMigrate4Droid(database, migrations, oldVersion, newVersion).setup(createTable, oldVersion, newVersion, isUpMigration);
    }
  }

  private void setup(boolean createTable, int oldVersion, int newVersion, boolean isUpMigration) {
    // Forced to migrate and up, so the tracking table exists before the other lookups. On a fresh
    // database its own lookup fails and the catch above treats it as not yet run.
    runMigration(new M00_Setup(), true, true);
    for (Migration migration : migrations) {
      if(migration == null){
          continue;
      }
      runMigration(migration, createTable, isUpMigration);
    }
  }
}
