/*
 * Static wrappers that send every insert, query, update, delete and transaction call to DBManager
 * under a database name built from the current user's identity, so each user gets a separate
 * prefetch database. Callers open a transaction with beginTransaction, mark it with
 * setTransactionSuccessful and close it with endTransaction. The name is recomputed on each call,
 * so all three calls must run while the same user identity is in effect. The column getters read
 * the cursor's current row by column name.
 */
package com.calteno.open.prefetcher.model.local;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.bee.DBManager;
import com.alibaba.bee.impl.table.TableEntry;
import com.calteno.open.base.service.IUserService;
import com.calteno.open.prefetcher.HttpCacheUtils;
import com.calteno.open.service.hub.ServiceHub;

public class DatabaseUtil {
    @NonNull
    private static String getUserDbName() {
        // The user identity followed by "_PREFETCH", so identity 42 gives "42_PREFETCH".
        return ServiceHub.getService(IUserService.class).getUserIdentity() + "_PREFETCH";
    }

    public static void beginTransaction() {
        DBManager.getInstance().beginTransaction(getUserDbName());
    }

    public static int delete(@Nullable Class<? extends TableEntry> tableEntryClass, @Nullable String authority, @Nullable String selection, @Nullable String[] selectionArgs) {
        return DBManager.getInstance().delete(getUserDbName(), tableEntryClass, authority, selection, selectionArgs);
    }

    public static void endTransaction() {
        DBManager.getInstance().endTransaction(getUserDbName());
    }

    /**
     * The column must be one the query selected, since getColumnIndex returns -1 for a column the
     * cursor lacks.
     */
    public static byte[] getBlobByColumnName(Cursor cursor, String columnName) {
        return cursor.getBlob(cursor.getColumnIndex(columnName));
    }

    public static int getIntByColumnName(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }

    public static String getStringByColumnName(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    public static long insert(@Nullable Class<? extends TableEntry> tableEntryClass, @Nullable String authority, @Nullable ContentValues values) {
        return DBManager.getInstance().insert(getUserDbName(), tableEntryClass, authority, values);
    }

    public static void log(String message) {
        HttpCacheUtils.logD("prefetch_database: " + message);
    }

    /**
     * The caller owns the returned cursor and must close it. LocalStore does this through
     * IOUtil.safeClose.
     */
    public static Cursor query(@Nullable Class<? extends TableEntry> tableEntryClass, @Nullable String authority, String[] columns, @Nullable String selection, String[] selectionArgs, String groupBy, String having, String sortOrder) {
        return DBManager.getInstance().query(getUserDbName(), tableEntryClass, false, authority, columns, selection, selectionArgs, groupBy, having, sortOrder, "");
    }

    public static void setTransactionSuccessful() {
        DBManager.getInstance().setTransactionSuccessful(getUserDbName());
    }

    public static int update(@Nullable Class<? extends TableEntry> tableEntryClass, @Nullable String authority, ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return DBManager.getInstance().update(getUserDbName(), tableEntryClass, authority, values, selection, selectionArgs);
    }

    /**
     * Package-private, with no instance state, because every member is static.
     */
    DatabaseUtil() {
    }
}
