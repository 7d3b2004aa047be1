/*
 * Provides static helpers that run DDL and raw SQL on an IDatabase. The helpers check their
 * arguments, build the statement with DDLSQLGenerator, and pass it to execSQL. A SQLException is
 * logged and then rethrown wrapped in AlimeiOrmException. createTable for a model class delegates
 * to DBCreator, which creates the table together with its related indexes.
 */
package com.alibaba.alimei.orm.migration;

import com.alibaba.alimei.orm.AlimeiOrmException;
import com.alibaba.alimei.orm.IDatabase;
import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.internal.DBCreator;
import com.alibaba.alimei.orm.util.DDLSQLGenerator;
import com.alibaba.alimei.orm.util.OrmLogger;
import com.alibaba.alimei.orm.util.Validator;
import com.alibaba.alimei.sqlite.SQLiteColumn;
import com.alibaba.alimei.sqlite.SQLiteIndex;
import com.alibaba.alimei.sqlite.SQLiteTable;

import java.sql.SQLException;

public class MigrationExecutor {
  public static void addColumn(IDatabase database, SQLiteColumn column, String tableName) {
    Validator.notNull(column, "Column can not be null");
    Validator.notNull(tableName, "Table can not be null");

    try {
      String sql = DDLSQLGenerator.addColumnStatement(column, tableName);
      executeStatement(database, sql);
    } catch (SQLException e) {
        OrmLogger.e("Unable to alter table " + tableName + " and add column "
          + column.getColumnName(), e);
      throw new AlimeiOrmException(e);
    }
  }

  public static void addIndex(IDatabase database, SQLiteIndex index) {
    Validator.notNull(index, "Index can not be null");

    try {
      String sql = DDLSQLGenerator.createIndexStatement(index);
      executeStatement(database, sql);
    } catch (SQLException e) {
        OrmLogger.e(
          "Unable to add index " + index.getName() + " on table " + index.getTableName(), e);
      throw new AlimeiOrmException(e);
    }
  }

  public static void createTable(IDatabase database, Class<? extends TableEntry> clazz) {
    // Passes null as the database name to the three-argument overload.
    createTable(database, null, clazz);
  }

  public static void execute(IDatabase database, String sql) {
    try {
      executeStatement(database, sql);
    } catch (SQLException e) {
      String errorMsg = "Unable to execute " + sql;
        OrmLogger.e(errorMsg, e);
      throw new AlimeiOrmException(errorMsg, e);
    }
  }

  private static void executeStatement(IDatabase database, String sql) throws SQLException {
    database.execSQL(sql);
  }

  public static void createTable(IDatabase database, String databaseName, Class<? extends TableEntry> clazz) {
    DBCreator.executeCreateTableAndRelationIndex(database, databaseName, clazz);
  }

  /**
   * Binds args to the placeholders in sql through execSQL(sql, args).
   */
  private static void executeStatement(IDatabase database, String sql, Object... args) throws SQLException {
    database.execSQL(sql, args);
  }

  public static void createTable(IDatabase database, SQLiteTable table) {
    Validator.notNull(table, "Table can not be null");
    // The statement is built outside the try, so whatever createTableStatement throws escapes
    // without being logged or wrapped.
    final String sql = DDLSQLGenerator.createTableStatement(table);
    try {
      executeStatement(database, sql);
    } catch (SQLException e) {
        OrmLogger.e("Unable to create table " + table.getTableName(), e);
      throw new AlimeiOrmException(e);
    }
  }

  /**
   * A call such as execute(db, sql) with no extra arguments resolves to the two-argument overload,
   * because Java prefers a non-varargs match.
   */
  public static void execute(IDatabase database, String sql, Object... args) {
    try {
      executeStatement(database, sql, args);
    } catch (SQLException e) {
      String errorMsg = "Unable to execute with parameters " + sql;
        OrmLogger.e(errorMsg, e);
      throw new AlimeiOrmException(errorMsg, e);
    }
  }
}
