/*
 * Declares the calls a DAO works through: table inserts, updates, deletes and queries, raw SQL,
 * transactions, and compileStatement, which returns an ISQLiteStatement for bound, repeated
 * execution. Parameters take the same shapes as SQLiteDatabase's methods.
 */
package com.calteno.open.feeds.model.base.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.bee.impl.table.TableEntry;

/**
 * DAO 使用的数据库操作接口，语义与 android.database.sqlite.SQLiteDatabase 相同。
 * 操作前通过 {@link #setTableEntryClass} 指定所操作表的实体类，用于建表和表结构校验
 */
public interface IDatabase {

    void setTableEntryClass(Class<? extends TableEntry> entryClass);

    ISQLiteStatement compileStatement(String sql);

    long insert(String table, ContentValues values);

    int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    int delete(String table, String whereClause, String[] whereArgs);

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                 String groupBy, String having, String orderBy);

    /**
     * Same as the seven-argument query plus a limit clause, which is passed as text.
     */
    Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                 String groupBy, String having, String orderBy, String limit);

    Cursor rawQuery(String sql, String[] selectionArgs);

    void execSQL(String sql);

    void execSQL(String sql, Object[] bindArgs);

    /**
     * Transactions follow the order beginTransaction, then the work, then
     * setTransactionSuccessful, then endTransaction, as in SQLiteDatabase.
     */
    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();
}
