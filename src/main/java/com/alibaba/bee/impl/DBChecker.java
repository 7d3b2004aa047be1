/*
 * Tracks each table under the key "table@db" with one of three states, 0 for not found, 1 for
 * present in the database and 2 for checked, and brings tables in line with a TableEntry class.
 * The first lookup for a database reads sqlite_master once, marks every listed table 1, and adds
 * any other key as 0. checkAndAlterTable creates missing tables with their indices or adds
 * trailing columns to existing ones, then sets the shared state to 2 so later calls return at
 * once. queryCheckTable only alters existing tables and never creates them. checkDropTable removes
 * a dropped table's key so it is checked again, and every schema change is reported through
 * DBAdapter's onCreate, onAlter or onDrop.
 */
package com.alibaba.bee.impl;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.impl.table.ColumnType;
import com.alibaba.bee.impl.table.TableEntry;
import com.alibaba.bee.impl.table.TableInfo;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DBChecker {

    private static final String TAG = "DBChecker";

    /**
     * 存表的状态，有0, 1, 2
     */
    private ConcurrentHashMap<String, AtomicInteger> tableMap;
    /**
     * Databases whose sqlite_master listing has already been read; only presence is checked, and
     * the stored value is always TRUE.
     */
    private ConcurrentHashMap<String, Boolean> dbCheckMap;

    /**
     * 全局的表状态
     */
    private static final int CHECKED_NOT_EXIST = 0;
    private static final int CHECKED_EXIST = 1;
    private static final int CHECKED_STRUCT = 2;

    /**
     * Lists every table name, used once per database to fill tableMap with state 1.
     */
    private static final String MASTER_SQL = "SELECT name FROM sqlite_master WHERE type='table'";
    private static final String SQL_ONE_PREFIX = "SELECT * FROM ";
    /**
     * Reads at most one row, because only the column names of the cursor are needed.
     */
    private static final String SQL_ONE_SUFFIX = " LIMIT 0, 1";

    private DBAdapter mAdapter = null;

    /**
     * All queries, statements and transactions go through the given adapter.
     */
    DBChecker(DBAdapter adapter) {
        tableMap = new ConcurrentHashMap<String, AtomicInteger>();
        dbCheckMap = new ConcurrentHashMap<String, Boolean>();
        mAdapter = adapter;
    }

    /**
     * 检查并改表结构，主要针对表已存在的前置检查
     * 返回结构，返回False表示改表失败
     * 返回True表示改表成功或无下述改表流程
     */
    boolean checkAndAlterTable(String dbName, Class<? extends TableEntry> clazz, String tableName) {

        // 检查表结构信息，如果变化，则修改表

        if (TextUtils.isEmpty(dbName) || TextUtils.isEmpty(tableName)) {
            // Empty names fail at once, without touching tableMap.
            return false;
        }

        // For example, " user " and "db1" give "user@db1"; only the table name is trimmed.
        String key = getTableKey(tableName, dbName);

        // The returned AtomicInteger is the instance stored in tableMap, so a state set here is
        // seen by every later caller.
        AtomicInteger value = getTableStatus(dbName, key);
        if (value.get() == CHECKED_STRUCT) {
            // 校验后就不需要校验了
            return true;
        }
        if (null == clazz) {
            // With no class there is nothing to compare against, so success is reported and the
            // state is left as it was; a missing table stays at 0 and is not created.
            return true;
        }

        if (CHECKED_EXIST == value.get()) {
            // 达到这个状态，就要检查表结构
            if (0 == checkColumn(dbName, clazz, tableName, value)) {
                // A result of 0 leaves the state at 1, so the next call tries the column check
                // again.
                return false;
            }
        }
        //新建表
        else if (CHECKED_NOT_EXIST == value.get()){
            if (!createTable(dbName, clazz, tableName, value)) {
                return false;
            }
        }
        // Reached after a passed column check or a new table; both paths mark the key as checked.
        value.set(CHECKED_STRUCT);
        return true;
    }

    /**
     * 比较字段长度
     */
    private int checkColumn(String dbName, Class<? extends TableEntry> clazz, String tableName, AtomicInteger value) {
        // Compares the number of columns the table reports with the number the class declares.
        String sql = getFirstSql(tableName);
        String sqlType = null;

        // Result 1 means nothing changed, 2 means columns were added or another caller already did
        // so, and 0 means failure.
        int ret = CHECKED_EXIST;
        TableInfo<?> tableInfo = DatabaseUtils.getTableInfo(clazz);
        Cursor cursor = mAdapter.queryRaw(dbName, null, sql, null);
        try {

            String[] columnNames = cursor.getColumnNames();

            ColumnType[] columnTypes = tableInfo.getColumnTypes();

            if (columnNames != null && columnTypes != null) {
                // Only counts are compared: a table with 3 columns and a class with 5 gets the
                // class's columns at positions 3 and 4 added.
                if (columnTypes.length > columnNames.length) {
                    mAdapter.beginTransaction(dbName);
                    try {
                        // The state is checked again inside the transaction; if another thread
                        // already set it to 2, nothing is added and the result is still 2.
                        if (value.get() == CHECKED_EXIST) {
                            for (int i = columnNames.length; i < columnTypes.length; i ++) {
                                // 按照定义的顺序，新添加的字段都在老的字段后面
                                sqlType = DatabaseUtils.getAddColumnStatement(tableName, columnTypes[i]);
                                // Columns for which no ADD statement is produced are skipped.
                                if (sqlType != null) {
                                    mAdapter.execRaw(dbName, sqlType);
                                }
                            }
                            value.set(CHECKED_STRUCT);
                        }
                        mAdapter.setTransactionSuccessful(dbName);
                        ret = CHECKED_STRUCT;
                    } catch (Exception e) {
                        Log.w(TAG, "exec add table column failed", e);
                        // setTransactionSuccessful is skipped, the state stays 1, and onAlter is
                        // not reported.
                        ret = 0;
                    } finally {
                        mAdapter.endTransaction(dbName);
                    }
                    if (ret == CHECKED_STRUCT) {
                        // onAlter is reported only after the transaction has ended on the success
                        // path.
                        mAdapter.onAlter(dbName, tableName);
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "exec add table column, query table failed", e);
            // Also covers a null cursor, whose getColumnNames call throws here and yields 0.
            ret = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     *  新建表
     */
    private boolean createTable(String dbName, Class<? extends TableEntry> clazz, String tableName, AtomicInteger value) {

        // The statements are built before the transaction is opened.
        String newTable = DatabaseUtils.getCreateTableStatement(clazz, tableName);

        List<String> newIndices = DatabaseUtils.getCreateIndexStatements(clazz, tableName);

        boolean ret = true;

        mAdapter.beginTransaction(dbName);
        try {
            // Only a caller that still sees 0 inside the transaction runs the CREATE statements;
            // otherwise the transaction commits with nothing done.
            if (value.get() == CHECKED_NOT_EXIST) {

                mAdapter.execRaw(dbName, newTable);

                for (String temp : newIndices) {
                    mAdapter.execRaw(dbName, temp);
                }

                // 表建立后，亲自给它加成校验成功的状态
                value.set(CHECKED_STRUCT);
            }
            mAdapter.setTransactionSuccessful(dbName);
        } catch (Exception e) {
            Log.w(TAG, "exec create table failed", e);
            ret = false;
        } finally {
            mAdapter.endTransaction(dbName);
        }
        if (ret) {
            // 新建表的同时，也创建了索引表。
            mAdapter.onCreate(dbName, tableName);
        }

        return ret;
    }

    private static String getFirstSql(final String tableName) {
        // For example, "user" becomes "SELECT * FROM user LIMIT 0, 1"; the name is appended as
        // given.
        return SQL_ONE_PREFIX + tableName + SQL_ONE_SUFFIX;
    }

    /**
     * 数据库名加表名为map key
     */
    private static String getTableKey(String tableName, String dbName) {
        return (tableName.trim()) + "@" + dbName;
    }

    /**
     * 检查表状态是否可以从内存中取出来
     */
    private AtomicInteger getTableStatus(String dbName, String key) {
        // Every state is 0 or more, so any cached entry is returned as is.
        AtomicInteger ret = tableMap.get(key);
        if (ret != null && ret.get() >= 0) {
            return ret;
        }

        // 检查db，不走锁，有可能会重复执行多次
        if (dbCheckMap.get(dbName) == null) {
            // This runs without a lock, so two first callers may both list the tables; putIfAbsent
            // makes the repeats harmless.
            Cursor cursor = mAdapter.queryRaw(dbName, null, MASTER_SQL, null);
            try {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String tableName = cursor.getString(0);
                        // putIfAbsent keeps an existing state, so a key already at 2 is not
                        // lowered to 1.
                        tableMap.putIfAbsent(getTableKey(tableName, dbName), new AtomicInteger(CHECKED_EXIST));
                    }
                }
            } finally {
                // The database is marked as listed in finally, so a failed listing is not retried.
                dbCheckMap.put(dbName, Boolean.TRUE);
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // 往map里面放个待锁的对象
        ret = new AtomicInteger(CHECKED_NOT_EXIST);
        // Concurrent callers for the same key end up sharing one AtomicInteger, whichever insert
        // wins.
        AtomicInteger tmp = tableMap.putIfAbsent(key, ret);
        return tmp != null ? tmp : ret;
    }

    void checkDropTable(String dbName, String sql) {

        // A statement counts as DROP when its first three characters, in upper case, are "DRO";
        // "drop table x" matches.
        if (null != sql && sql.length() >= 3) {
            String sub = sql.substring(0, 3).toUpperCase();
            // 判断各个时态下的DROP
            if ("DRO".equals(sub)) {
                String tableName = DatabaseUtils.getTableName(sql);
                if (!TextUtils.isEmpty(tableName)) {
                    // 将删除的表的key也移除，使得下次再建表的时候走新建流程
                    String key = getTableKey(tableName, dbName);
                    // Because dbCheckMap is already set, the next lookup re-adds the key at 0, so
                    // the table goes through creation again.
                    tableMap.remove(key);
                    mAdapter.onDrop(dbName, tableName);
                }
            }
        }
    }

    /**
     * 查询中查检表是否存在，创建但非查询引发的表不进行校验或修复
     * 只有在查询时带有对应clazz的结构变更才会走改表增字段流程- -。
     */
    boolean queryCheckTable(String dbName, Class<? extends TableEntry> clazz, String tableName) {

        // 检查表结构信息，如果变化，则修改表

        if (TextUtils.isEmpty(dbName) || TextUtils.isEmpty(tableName)) {
            // Same guard and lookup as checkAndAlterTable.
            return false;
        }

        String key = getTableKey(tableName, dbName);

        AtomicInteger value = getTableStatus(dbName, key);
        if (value.get() == CHECKED_STRUCT) {
            // 校验后就不需要校验了
            return true;
        }

        // Unlike checkAndAlterTable, a null class or a table in state 0 returns false, and nothing
        // is created.
        if (null != clazz) {
            // 查询过程中，只有知道了表结构，才去改表， 否则只查表是否存在
            if (CHECKED_EXIST == value.get() && checkColumn(dbName, clazz, tableName, value) > 0) {
                value.set(CHECKED_STRUCT);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
