/*
 * Stores follow relations in the tbfollow table through DBManager, using the database name that
 * IMDatabase supplies. A null name means the database is unavailable, and then each method returns
 * 0 or null without querying. bulkMerge writes rows with replace inside one transaction, relying
 * on the unique openId index to overwrite existing rows. Reads look up one row by openId or page
 * through rows by status, newest lastModify first, and fromCursor maps each row by column
 * position.
 */
package com.alibaba.wukong.im.relation;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.alibaba.bee.DBManager;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.wukong.im.Follow;
import com.alibaba.wukong.im.base.IMDatabase;

import java.util.ArrayList;
import java.util.List;

public class FollowDB extends IMDatabase {

    private final static String TAG = "FollowDB";

    protected static final class SQL {
        /**
         * Page size used by queryByStatus when count is 0 or negative.
         */
        public static final int DEFAULT_PAGE_SIZE = 50;
        public static final String WHERE_BY_OPEN_ID = FollowEntry.ColumnName.NAME_OPENID + "=?";
        /**
         * Matches either of two status values; queryByStatus binds the requested status and
         * BOTHWAY_FOLLOW, so a FOLLOWER or FOLLOWING query also returns two-way rows, and a
         * BOTHWAY query binds the same value twice.
         */
        public static final String WHERE_BY_STATUS = FollowEntry.ColumnName.NAME_STATUS + "=? "
                                                     + "or " + FollowEntry.ColumnName.NAME_STATUS
                                                     + "=?";
    }

    /**
     * FollowEntry convert from cursor
     * 
     * @param cursor
     * @return
     */
    public static FollowImpl fromCursor(Cursor cursor) {
        FollowImpl follow = new FollowImpl();
        // Reads by position: indexes 1 to 4 line up with the sort values of openId, status, tag
        // and lastModify in FollowEntry, and index 0 is not read.
        follow.mOpenId = cursor.getLong(1);
        follow.mStatus = Follow.FollowStatus.fromValue(cursor.getLong(2));
        follow.mTag = cursor.getLong(3);
        follow.mLastModify = cursor.getLong(4);
        return follow;
    }

    /**
     * fill ContentValues
     * 
     * @param follow
     * @param cv
     */
    private void fillContentValues(FollowImpl follow, ContentValues cv) {
        // A null follow leaves cv unchanged.
        if (follow == null) {
            return;
        }

        cv.put(FollowEntry.ColumnName.NAME_OPENID, follow.mOpenId);
        cv.put(FollowEntry.ColumnName.NAME_STATUS, follow.mStatus.getStatus());
        cv.put(FollowEntry.ColumnName.NAME_TAG, follow.mTag);
        cv.put(FollowEntry.ColumnName.NAME_LAST_MODIFY, follow.mLastModify);
    }

    /**
     * bulk merge (add or update)
     * 
     * @param follows
     * @return
     */
    public int bulkMerge(List<FollowImpl> follows) {
        String databaseName = getWritableDatabase();
        if (databaseName == null || follows == null || follows.isEmpty()) {
            return 0;
        }

        int counter = 0;
        // All replaces share one transaction. setTransactionSuccessful is reached only when the
        // loop finishes, so an exception skips it. The exception is then only logged, and 0 is
        // returned since all rows are rolled back.
        DBManager.getInstance().beginTransaction(databaseName);
        try {
            ContentValues cv = new ContentValues();
            for (FollowImpl follow : follows) {
                if (follow == null) {
                    continue;
                }

                fillContentValues(follow, cv);

                // openId carries a unique index, so replace overwrites the existing row for that
                // id instead of adding a second one; only replaces reporting a positive result are
                // counted.
                if (DBManager.getInstance().replace(databaseName, FollowEntry.class, FollowEntry.TABLE_NAME, cv) > 0) {
                    counter++;
                }

                // The same ContentValues is reused for every row, so it is cleared after each
                // write.
                cv.clear();
            }

            DBManager.getInstance().setTransactionSuccessful(databaseName);
        } catch (Exception e) {
            Log.e(TAG, "bulkMerge error " + e.getMessage());
            counter = 0;
        } finally {
            DBManager.getInstance().endTransaction(databaseName);
        }

        return counter;
    }

    /**
     * query bothway follows
     * 
     * @param offset
     * @param count
     * @return
     */
    protected List<FollowImpl> queryBothwayFaster(int offset, int count) {
        return queryByStatus(offset, count, Follow.FollowStatus.BOTHWAY_FOLLOW.getStatus());
    }

    /**
     * query follow by openId
     * 
     * @param openId
     * @return
     */
    protected FollowImpl queryByOpenId(long openId) {
        String databaseName = getReadableDatabase();
        if (databaseName == null) {
            return null;
        }

        // The limit "0,1" returns at most the first matching row.
        Cursor cursor = DBManager.getInstance().query(databaseName,
                                                     FollowEntry.class,
                                                     FollowEntry.TABLE_NAME,
                                                     DatabaseUtils.getColumnNames(FollowEntry.class),
                                                     SQL.WHERE_BY_OPEN_ID,
                                                     new String[] { Long.toString(openId) },
                                                     null,
                                                     "0,1");
        try {
            // An empty result makes moveToFirst false, so the method falls through and returns
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                return fromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * query follower follows
     * 
     * @param offset
     * @param count
     * @return
     */
    protected List<FollowImpl> queryFollowerFaster(int offset, int count) {
        return queryByStatus(offset, count, Follow.FollowStatus.FOLLOWER.getStatus());
    }

    /**
     * query following follows
     * 
     * @param offset
     * @param count
     * @return
     */
    protected List<FollowImpl> queryFollowingFaster(int offset, int count) {
        return queryByStatus(offset, count, Follow.FollowStatus.FOLLOWING.getStatus());
    }

    /**
     * query follows by status
     * 
     * @param offset
     * @param count
     * @param status
     * @return
     */
    private List<FollowImpl> queryByStatus(long offset, int count, long status) {
        String databaseName = getReadableDatabase();
        if (databaseName == null) {
            return null;
        }

        // Builds the SQL limit clause as "offset, size": offset 20 and count 10 give "20, 10",
        // while offset 20 and count 0 fall back to "20, 50".
        String limit = offset + ", " + (count <= 0 ? SQL.DEFAULT_PAGE_SIZE : count);

        Cursor cursor = null;
        try {
            cursor = DBManager.getInstance().query(databaseName,
                                                   FollowEntry.class,
                                                   FollowEntry.TABLE_NAME,
                                                   DatabaseUtils.getColumnNames(FollowEntry.class),
                                                   SQL.WHERE_BY_STATUS,
                                                   new String[] {
                                                           Long.toString(status),
                                                           Long.toString(Follow.FollowStatus.BOTHWAY_FOLLOW.getStatus()) },
                                                   FollowEntry.ColumnName.NAME_LAST_MODIFY + " DESC",
                                                   limit);

            if (cursor != null) {
                List<FollowImpl> follows = new ArrayList<FollowImpl>();
                try {
                    while (cursor.moveToNext()) {
                        FollowImpl follow = fromCursor(cursor);
                        if (follow == null) {
                            continue;
                        }

                        follows.add(follow);
                    }
                } finally {
                    // The cursor is closed even if mapping a row throws; that exception then
                    // reaches the catch below.
                    cursor.close();
                }
                return follows;
            }
        } catch (Exception e) {
            // Any failure ends in null, which callers can tell apart from the empty list returned
            // when no rows match.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * update follow to database(now only used for update status)
     * 
     * @param openId
     * @param cv
     * @return
     */
    protected int updateFollow(long openId, ContentValues cv) {
        String databaseName = getWritableDatabase();
        // A null or empty cv returns 0 without touching the database.
        if (databaseName == null || cv == null || cv.size() == 0) {
            return 0;
        }

        // Returns the count DBManager.update reports for the rows matching openId.
        return DBManager.getInstance().update(databaseName,
                                              FollowEntry.class,
                                              FollowEntry.TABLE_NAME,
                                              cv,
                                              SQL.WHERE_BY_OPEN_ID,
                                              new String[] { Long.toString(openId) });
    }
}
