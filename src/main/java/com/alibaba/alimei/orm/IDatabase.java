package com.alibaba.alimei.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.alimei.orm.sqlite.SQLiteStatement;

/**
 * One database of the orm, plain or ciphered; all values go in as arguments.
 */
public interface IDatabase {

    void initialized(Context context, Configuration configuration);

    boolean isCipher();

    boolean isOpen();

    void dispose();

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    boolean inTransaction();

    SQLiteStatement compileStatement(String sql);

    void execSQL(String sql);

    void execSQL(String sql, Object[] bindArgs);

    long insert(String table, String nullColumnHack, ContentValues values);

    long replace(String table, String nullColumnHack, ContentValues values);

    int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    int delete(String table, String whereClause, String[] whereArgs);

    Cursor rawQuery(String sql, String[] selectionArgs);

    Cursor query(boolean distinct, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit);

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy);

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit);
}
