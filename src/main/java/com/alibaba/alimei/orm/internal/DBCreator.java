/*
 * Builds a database schema from a Configuration: each configured table with its indexes, then
 * views, then triggers, and finally it hands the configured migrations to AlimeiMigrate4Droid. The
 * public create, upgrade and downgrade entry points run the same sequence and differ only in the
 * versions and upgrade flag they pass on. ModelConvertor and DDLSQLGenerator produce the DDL text,
 * which runs through a DBExecutor, so the caller decides which database receives it. A failing
 * statement is logged and rethrown as AlimeiOrmException, which stops the remaining steps.
 */
package com.alibaba.alimei.orm.internal;

import android.util.Pair;

import com.alibaba.alimei.orm.AlimeiOrmException;
import com.alibaba.alimei.orm.Configuration;
import com.alibaba.alimei.orm.IDatabase;
import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.TriggerEntry;
import com.alibaba.alimei.orm.ViewEntry;
import com.alibaba.alimei.orm.migration.AlimeiMigrate4Droid;
import com.alibaba.alimei.orm.migration.DbMigration;
import com.alibaba.alimei.orm.migration.Migration;
import com.alibaba.alimei.orm.util.DDLSQLGenerator;
import com.alibaba.alimei.orm.util.OrmLogger;
import com.alibaba.alimei.sqlite.SQLiteIndex;
import com.alibaba.alimei.sqlite.SQLiteTable;
import com.alibaba.alimei.sqlite.SQLiteTrigger;
import com.alibaba.alimei.sqlite.SQLiteView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DBCreator {

    private final Configuration mConfiguration;

    private final String mDatabaseName;

    public DBCreator(Configuration config) {
        mDatabaseName = config.getDatabaseName();
        mConfiguration = config;
    }

    /**
     * Resolves the model's TableInfo, which registers the model on demand if needed, then runs
     * CREATE TABLE followed by one statement per index. A blank tableName such as "  " falls back
     * to the model's default table name. The table is created before its indexes because the
     * indexes are defined on it.
     */
    private final void executeCreateTableAndRelationIndex(DBExecutor executor, String tableName, Class<? extends TableEntry> model) {
        TableInfo tableInfo = DatabaseModelInfoManager.getTableInfoByModel(model);

        if (tableName == null || tableName.trim().length() <= 0) {
            tableName = tableInfo.getDefaultTableName();
        }

        Pair<SQLiteTable, ArrayList<SQLiteIndex>> sqliteTable = ModelConvertor.toSQLiteTable(tableName, tableInfo);
        String createTableOfTable = DDLSQLGenerator.createTableStatement(sqliteTable.first);
        try {
            executor.execSQL(createTableOfTable);
        } catch (Throwable e) {
            OrmLogger.e("executeCreateTable tableName error:" + tableName, e);
            throw new AlimeiOrmException(e);
        }

        if (sqliteTable.second != null) {
            for (SQLiteIndex index : sqliteTable.second) {
                String createIndex = DDLSQLGenerator.createIndexStatement(index);
                try {
                    executor.execSQL(createIndex);
                } catch (Throwable e) {
                    OrmLogger.e("executeCreateTableIndex  errror index name:" + index.getName(), e);
                    throw new AlimeiOrmException("create view-->>" + createTableOfTable, e);
                }
            }
        }
    }

    /**
     * Each map key is a table name and its value the model class. An empty or missing map counts
     * as a configuration error and aborts creation before any table, view or trigger SQL runs.
     */
    private void executeCreateTables(DBExecutor database) {
        Map<String, Class<? extends TableEntry>> tables = mConfiguration.getTableMap();
        if (tables == null || tables.size() <= 0) {
            throw new AlimeiOrmException("数据库[" + mDatabaseName + "]未配置任何表信息");
        }

        final int total = tables.size();
        OrmLogger.d("execute create tables mDatabaseName:" + mDatabaseName + ", table size:" + total);
        for (String key : tables.keySet()) {
            Class<? extends TableEntry> model = tables.get(key);
            executeCreateTableAndRelationIndex(database, key, model);
        }
    }

    /**
     * A trigger class that ModelConvertor cannot convert is an error rather than being skipped. In
     * handleCreate, triggers run after all tables and views.
     */
    private void executeCreateTriggers(DBExecutor database) {
        if (mConfiguration == null) {
            return;
        }

        List<Class<? extends TriggerEntry>> triggers = mConfiguration.getTriggerEntries();
        if (triggers != null && triggers.size() > 0) {
            for (Class<? extends TriggerEntry> trigger : triggers) {
                SQLiteTrigger sqliteTrigger = ModelConvertor.toSQLiteTrigger(trigger);
                if (sqliteTrigger != null) {
                    String sql = DDLSQLGenerator.createTriggerStatement(sqliteTrigger);
                    try {
                        database.execSQL(sql);
                    } catch (Throwable e) {
                        OrmLogger.e("executeCreateTriggers  error trigger:" + sql, e);
                        throw new AlimeiOrmException("create trigger-->>" + sql, e);
                    }
                } else {
                    throw new AlimeiOrmException(trigger.getName()
                            + " is not valid trigger entry!!");
                }
            }
        }
    }

    /**
     * In handleCreate, views run after all tables, so the tables a view selects from already
     * exist. A class that cannot be converted aborts with AlimeiOrmException.
     */
    private void executeCreateViews(DBExecutor database) {
        if (mConfiguration == null) {
            return;
        }
        List<Class<? extends ViewEntry>> views = mConfiguration.getViewEntries();
        if (views != null && views.size() > 0) {
            for (Class<? extends ViewEntry> view : views) {
                SQLiteView sqliteView = ModelConvertor.toSQLiteView(view);
                if (sqliteView != null) {
                    String sqlView = DDLSQLGenerator.createViewStatement(sqliteView);
                    try {
                        database.execSQL(sqlView);
                    } catch (Throwable e) {
                        OrmLogger.e("executeCreateViews  error view:" + sqlView, e);
                        throw new AlimeiOrmException("create view-->>" + sqlView, e);
                    }
                } else {
                    throw new AlimeiOrmException(view.getName() + " is not valid view entry!!");
                }
            }
        }
    }

    /**
     * Registers DbMigration as a table entry on the configuration, then finds this database's
     * IDatabase in DatabasePool by name and passes it, with the migrations and versions, to
     * AlimeiMigrate4Droid. With no migrations configured, only the registration happens. The
     * lookup can find a wrapper whose initialization is still running, because
     * DatabasePool.initializeDatabase caches the wrapper before calling initialized.
     */
    private void executeDatabaseMigrations(DBExecutor database, int oldVersion, int newVersion, boolean isInitDbMigration, boolean isUpgrade) {
        if (mConfiguration == null) {
            return;
        }

        mConfiguration.addTableEntry(DbMigration.class);

        List<Migration> migrations = mConfiguration.getMigrations();
        IDatabase mIDatabase = DatabasePool.getInstance().getDatabase(mConfiguration.getDatabaseName());

        if (migrations != null && migrations.size() > 0) {
            AlimeiMigrate4Droid.setup(mIDatabase, migrations, isInitDbMigration, oldVersion, newVersion, isUpgrade);
        }
    }

    /**
     * The order is fixed: tables, views, triggers, migrations. From here isInitDbMigration is
     * always true.
     */
    private void handleCreate(DBExecutor database, int oldVersion, int newVersion, boolean isUpgrade) {
        executeCreateTables(database);
        executeCreateViews(database);
        executeCreateTriggers(database);
        executeDatabaseMigrations(database, oldVersion, newVersion, true, isUpgrade);
    }

    /**
     * A fresh database has no earlier version, so the current version is passed as both old and
     * new, with the upgrade flag off; version 3 gives (3, 3, false).
     */
    public void onCreate(DBExecutor database, int currentVersion) {
        handleCreate(database, currentVersion, currentVersion, false);
    }

    /**
     * Runs exactly as onUpgrade does, with the upgrade flag set. The direction shows only in
     * oldVersion being larger than newVersion, for example 5 to 3.
     */
    public void onDowngrade(DBExecutor database, int oldVersion, int newVersion) {
        handleCreate(database, oldVersion, newVersion, true);
    }

    public void onUpgrade(DBExecutor database, int oldVersion, int newVersion) {
        handleCreate(database, oldVersion, newVersion, true);
    }
    
    /**
     * Same steps as the private overload, but the SQL runs on an IDatabase rather than on a
     * DBExecutor.
     */
    public static final void executeCreateTableAndRelationIndex(IDatabase database, String tableName, Class<? extends TableEntry> model) {
        TableInfo tableInfo = DatabaseModelInfoManager.getTableInfoByModel(model);

        if (tableName == null || tableName.trim().length() <= 0) {
            tableName = tableInfo.getDefaultTableName();
        }

        Pair<SQLiteTable, ArrayList<SQLiteIndex>> sqliteTable = ModelConvertor.toSQLiteTable(tableName, tableInfo);
        String createTableOfTable = DDLSQLGenerator.createTableStatement(sqliteTable.first);
        try {
            database.execSQL(createTableOfTable);
        } catch (Throwable e) {
            OrmLogger.e("executeCreateTable tableName error:" + tableName, e);
            throw new AlimeiOrmException(e);
        }

        if (sqliteTable.second != null) {
            for (SQLiteIndex index : sqliteTable.second) {
                String createIndex = DDLSQLGenerator.createIndexStatement(index);
                try {
                    database.execSQL(createIndex);
                } catch (Throwable e) {
                    OrmLogger.e("executeCreateTableIndex  errror index name:" + index.getName(), e);
                    throw new AlimeiOrmException("create view-->>" + createTableOfTable, e);
                }
            }
        }
    }
}
