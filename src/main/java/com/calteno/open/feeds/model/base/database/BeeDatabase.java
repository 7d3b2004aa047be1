/*
 * An IDatabase that forwards every call to the bee DBManager singleton, passing this instance's
 * database name and, for data calls, the current entry class. setTableEntryClass swaps that class
 * for all later calls. Queries with GROUP BY or HAVING are built into raw SQL first, because the
 * structured manager query takes neither. Compiled statements come back wrapped in BeeStatement,
 * which turns a null string bind into bindNull.
 */
package com.calteno.open.feeds.model.base.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import com.alibaba.bee.DBManager;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.TableEntry;
import com.alibaba.bee.impl.table.TableInfo;

/**
 * 基于 bee 数据库（{@link DBManager}）的 {@link IDatabase} 实现，按库名区分数据库文件
 */
public class BeeDatabase implements IDatabase {

    private final String dbName;
    /**
     * Volatile so that a class set through setTableEntryClass is seen by calls on other threads; a
     * null class makes ensureTable do nothing.
     */
    private volatile Class<? extends TableEntry> entryClass;

    public BeeDatabase(String dbName, Class<? extends TableEntry> entryClass) {
        this.dbName = dbName;
        this.entryClass = entryClass;
    }

    public String getDbName() {
        return dbName;
    }

    private static DBManager manager() {
        return DBManager.getInstance();
    }

    @Override
    public void setTableEntryClass(Class<? extends TableEntry> entryClass) {
        this.entryClass = entryClass;
    }

    @Override
    public ISQLiteStatement compileStatement(String sql) {
        // Wrapped so that callers see only ISQLiteStatement.
        return new BeeStatement(manager().compileStatement(dbName, entryClass, sql));
    }

    @Override
    public long insert(String table, ContentValues values) {
        return manager().insert(dbName, entryClass, table, values);
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return manager().update(dbName, entryClass, table, values, whereClause, whereArgs);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return manager().delete(dbName, entryClass, table, whereClause, whereArgs);
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        // Same as the full overload, with no limit.
        return query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        // Without GROUP BY or HAVING, the structured query is used and orderBy and limit pass
        // straight through, for example "time DESC" and "20".
        if (groupBy == null && having == null) {
            return manager().query(dbName, entryClass, table, columns, selection, selectionArgs, orderBy, limit);
        }
        // distinct is false; for example, table t, columns [a] and groupBy a give SELECT a FROM t
        // GROUP BY a, and any ? in selection is bound by queryRaw from selectionArgs.
        String sql = SQLiteQueryBuilder.buildQueryString(false, table, columns, selection, groupBy, having, orderBy, limit);
        return manager().queryRaw(dbName, entryClass, sql, selectionArgs);
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return manager().queryRaw(dbName, entryClass, sql, selectionArgs);
    }

    @Override
    public void execSQL(String sql) {
        // Table creation runs before every raw exec, not once per instance.
        ensureTable();
        manager().execRaw(dbName, sql);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) {
        ensureTable();
        manager().execRaw(dbName, sql, bindArgs);
    }

    /** Raw statements name no entry: the entry's table is made first, as the other calls do. */
    private void ensureTable() {
        // A null entry class, or no table info for it, skips creation, and the SQL then runs as
        // is.
        TableInfo<?> table = entryClass == null ? null : TableInfo.toTableInfo(entryClass);
        if (table != null) {
            manager().createTable(dbName, entryClass, table.getTableName());
        }
    }

    @Override
    public void beginTransaction() {
        // Transactions are keyed by database name only and do not depend on the entry class.
        manager().beginTransaction(dbName);
    }

    @Override
    public void setTransactionSuccessful() {
        manager().setTransactionSuccessful(dbName);
    }

    @Override
    public void endTransaction() {
        manager().endTransaction(dbName);
    }

    /**
     * 包装 bee 的预编译语句
     */
    private static final class BeeStatement implements ISQLiteStatement {
        private final SQLiteStatement statement;

        BeeStatement(SQLiteStatement statement) {
            this.statement = statement;
        }

        @Override
        public void bindBlob(int index, byte[] value) {
            statement.bindBlob(index, value);
        }

        @Override
        public void bindDouble(int index, double value) {
            statement.bindDouble(index, value);
        }

        @Override
        public void bindLong(int index, long value) {
            statement.bindLong(index, value);
        }

        @Override
        public void bindNull(int index) {
            statement.bindNull(index);
        }

        @Override
        public void bindString(int index, String value) {
            // A null string is bound as SQL NULL instead of being passed to bindString.
            if (value == null) {
                statement.bindNull(index);
            } else {
                statement.bindString(index, value);
            }
        }

        @Override
        public void clearBindings() {
            statement.clearBindings();
        }

        @Override
        public void close() {
            statement.close();
        }

        @Override
        public void execute() {
            statement.execute();
        }

        @Override
        public long executeInsert() {
            return statement.executeInsert();
        }

        @Override
        public long executeUpdateDelete() {
            return statement.executeUpdateDelete();
        }

        @Override
        public boolean isClosed() {
            return statement.isClosed();
        }
    }
}
