/*
 * Static wrappers that forward each database call to the DBManager singleton, always passing a
 * database name built from the current user's id, so each user's bookshelf lives in its own named
 * store. Transactions are keyed by that same name, so beginTransaction, setTransactionSuccessful
 * and endTransaction must all resolve to the same user for one batch.
 */
package com.calteno.open.book.bookshelf.model.datasource.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.bee.DBManager;
import com.alibaba.bee.impl.table.TableEntry;
import com.calteno.open.book.bookshelf.model.utils.IBookshelfUtils;
import com.calteno.open.foundation.utils.service.Services;

public class DatabaseUtil {
    /**
     * Package-private constructor; all members are static.
     */
    DatabaseUtil() {}

    /**
     * The name is recomputed on every call from the user id service; for user id 1001 it is
     * "1001_BOOKSHELF".
     */
    private static String getBookshelfName() {
        return Services.get(IBookshelfUtils.class).getUserId() + "_BOOKSHELF";
    }

    public static void beginTransaction() {
        DBManager.getInstance().beginTransaction(getBookshelfName());
    }

    public static int delete(Class<? extends TableEntry> cls, String tableName, String whereClause, String[] whereArgs) {
        return DBManager.getInstance().delete(getBookshelfName(), cls, tableName, whereClause, whereArgs);
    }

    public static void endTransaction() {
        DBManager.getInstance().endTransaction(getBookshelfName());
    }

    /**
     * The column must be in the cursor's projection, since its index is looked up by name on each
     * call.
     */
    public static String getValueByColumnName(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    public static long insert(Class<? extends TableEntry> cls, String tableName, ContentValues values) {
        return DBManager.getInstance().insert(getBookshelfName(), cls, tableName, values);
    }

    public static Cursor query(Class<? extends TableEntry> cls, String tableName, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having, String orderBy) {
        // Same as the overload below but without a caller-supplied limit; the distinct flag is
        // fixed to false in both.
        return DBManager.getInstance().query(getBookshelfName(), cls, false,
                tableName, columns, selection, selectionArgs, groupBy, having, orderBy, "");
    }

    public static Cursor query(Class<? extends TableEntry> cls, String tableName, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return DBManager.getInstance().query(getBookshelfName(), cls, false,
                tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public static Cursor rawQuery(Class<? extends TableEntry> cls, String sql, String[] selectionArgs) {
        return DBManager.getInstance().queryRaw(getBookshelfName(), cls, sql, selectionArgs);
    }

    public static void setTransactionSuccessful() {
        DBManager.getInstance().setTransactionSuccessful(getBookshelfName());
    }

    public static int update(Class<? extends TableEntry> cls, String tableName, ContentValues values,
                      String whereClause, String[] whereArgs) {
        return DBManager.getInstance().update(getBookshelfName(), cls, tableName, values, whereClause, whereArgs);
    }
}
