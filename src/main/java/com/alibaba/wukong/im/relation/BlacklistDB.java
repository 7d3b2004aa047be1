/*
 * Reads and writes blacklist rows through the shared DBManager, converting between BlacklistImpl
 * objects and BlacklistEntry rows. Writes use bulkMerge, which runs one compiled statement for
 * many items inside a single transaction, or updateBlacklist for partial updates keyed by open id.
 * Reads return one row by open id, or a page of rows whose status is BLACKLISTING or BOTH, newest
 * lastModify first. Database names come from the IMDatabase base class. A null name makes the
 * query and write methods return null or 0.
 */
package com.alibaba.wukong.im.relation;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.alibaba.bee.DBManager;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.wukong.im.Blacklist;
import com.alibaba.wukong.im.base.IMDatabase;

import java.util.ArrayList;
import java.util.List;

public class BlacklistDB extends IMDatabase {
    /**
     * Only the two listed states are returned; rows in any other status are filtered out by the
     * WHERE clause.
     */
    protected List<BlacklistImpl> queryBlacklist(int offset, int pageSize) {
        return queryByStatus(offset, pageSize, Blacklist.BlacklistStatus.BLACKLISTING.getStatus(),
                Blacklist.BlacklistStatus.BOTH.getStatus());
    }

    private List<BlacklistImpl> queryByStatus(long offset, int pageSize, long status1, long status2) {
        String dbName = getReadableDatabase();
        if (dbName == null) {
            return null;
        }

        if (pageSize <= 0) {
            pageSize = SQL.DEFAULT_PAGE_SIZE;
        }

        // The limit is "offset, count": offset 100 and pageSize 20 give "100, 20", which skips 100
        // rows and returns up to 20.
        String limit = offset + ", " + pageSize;
        try {
            Cursor cursor = DBManager.getInstance().query(dbName, BlacklistEntry.class,
                    BlacklistEntry.TABLE_NAME,
                    DatabaseUtils.getColumnNames(BlacklistEntry.class),
                    SQL.WHERE_BY_STATUS_UPDATE, new String[] {
                            Long.toString(status1), Long.toString(status2)
                    },
                    "lastModify DESC", limit);
            if (cursor != null) {
                List<BlacklistImpl> resultList = new ArrayList<BlacklistImpl>();
                try {
                    while (cursor.moveToNext()) {
                        BlacklistImpl result = fromCursor(cursor);
                        if (result == null) {
                            continue;
                        }
                        resultList.add(result);
                    }
                } finally {
                    cursor.close();
                }
                // An empty page yields an empty list, while a null cursor or any exception yields
                // null.
                return resultList;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            return null;
        }
        return null;
    }

    protected BlacklistImpl queryByOpenId(long openId) {
        String dbName = getReadableDatabase();
        if (dbName == null) {
            return null;
        }

        // The "0,1" limit reads at most one row, and the unique index on openId allows only one
        // match anyway.
        Cursor cursor = DBManager.getInstance().query(dbName, BlacklistEntry.class,
                BlacklistEntry.TABLE_NAME,
                DatabaseUtils.getColumnNames(BlacklistEntry.class),
                SQL.WHERE_BY_OPENID, new String[] {
                    Long.toString(openId)
                },
                null, "0,1");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return fromCursor(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Writes every non-null item inside one transaction and returns how many were executed.
     * Returns 0 when there is no writable database, the list is null or empty, or any item fails.
     */
    public int bulkMerge(List<BlacklistImpl> blacklist) {
        String dbName = getWritableDatabase();
        if (dbName == null || blacklist == null || blacklist.isEmpty()) {
            return 0;
        }

        int result = 0;
        // setTransactionSuccessful is reached only after every item has executed, so an exception
        // on any item skips it before endTransaction runs.
        DBManager.getInstance().beginTransaction(dbName);
        SQLiteStatement statement = null;
        try {
            statement = DBManager.getInstance().compileStatement(dbName, BlacklistEntry.class,
                    DatabaseUtils.getReplaceStatement(BlacklistEntry.class, BlacklistEntry.TABLE_NAME));
            // One holder entry is reused for all items: copy, bind, execute, clear bindings and
            // reset, so no value from one item is bound with the next.
            BlacklistEntry stHolder = new BlacklistEntry();
            for (BlacklistImpl impl : blacklist) {
                if (impl == null) {
                    continue;
                }
                copyToEntry(impl, stHolder);
                stHolder.bindArgs(statement);
                statement.execute();
                statement.clearBindings();
                stHolder.clear();
                // Only executed items are counted; a list [a, null, b] returns 2.
                result++;
            }
            DBManager.getInstance().setTransactionSuccessful(dbName);
        } catch (Exception exp) {
            Log.e(TAG, "bulkMerge error " + exp.getMessage());
            // Any failure resets the count to 0, which BlacklistCache reads as a failed merge.
            result = 0;
        } finally {
            if (statement != null) {
                statement.close();
            }
            DBManager.getInstance().endTransaction(dbName);
        }
        return result;
    }

    /**
     * Empty or null values return 0 without touching the database; otherwise the manager's update
     * result is returned.
     */
    protected int updateBlacklist(long openId, ContentValues values) {
        String dbName = getWritableDatabase();
        if (dbName == null || values == null || values.size() == 0) {
            return 0;
        }

        int ret = DBManager.getInstance().update(dbName, BlacklistEntry.class,
                BlacklistEntry.TABLE_NAME,
                values, SQL.WHERE_BY_OPENID, new String[] {
                    Long.toString(openId)
                });
        return ret;
    }

    private void copyToEntry(BlacklistImpl impl, BlacklistEntry entry) {
        if (impl == null) {
            return;
        }

        entry.openId = impl.mOpenId;
        // mStatus must be set on every item, since its status value is read directly.
        entry.status = impl.mStatus.getStatus();
        entry.lastModify = impl.mLastModify;
    }

    /**
     * The fixed indices 1 to 3 line up with the sort values on BlacklistEntry's columns; column 0
     * is not read. Changing those annotations means checking these indices.
     */
    public static BlacklistImpl fromCursor(Cursor cursor) {
        BlacklistImpl impl = new BlacklistImpl();
        impl.mOpenId = cursor.getLong(1);
        impl.mStatus = Blacklist.BlacklistStatus.fromValue(cursor.getLong(2));
        impl.mLastModify = cursor.getLong(3);
        return impl;
    }

    protected static final class SQL {
        public static final String WHERE_BY_OPENID = BlacklistEntry.ColumnName.NAME_OPENID
                + "=?";
        /**
         * Matches either of two status values, bound in order from the two query arguments.
         */
        public static final String WHERE_BY_STATUS_UPDATE = BlacklistEntry.ColumnName.NAME_STATUS
                + "=? or " + BlacklistEntry.ColumnName.NAME_STATUS
                + "=?";
        public static final int DEFAULT_PAGE_SIZE = 50;
    }

    private static final String TAG = "BlacklistDB";
}
