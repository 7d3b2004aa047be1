/*
 * Persists group nicknames in the tb_group_nick table through the bee DBManager, one row per
 * conversation id and user id, and converts between GroupNickObject and a reusable GroupNickEntry
 * row. Writes use a named writable database and throw WKException when it is unavailable. Reads
 * and deletes instead return null, 0 or -1. Bulk writes run in one transaction with a single
 * compiled statement, skip objects without a conversation id, and return the objects whose write
 * reported a positive row id. Every write stamps modifyTime with the current time, and
 * clearRedundantEntriesIfNecessary uses that time to trim the table to about the newest 1000 rows.
 */
package com.alibaba.wukong.im.groupnick;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.bee.DBManager;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.base.IMDatabase;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.base.WKException;

import java.util.ArrayList;
import java.util.List;

public class GroupNickDb extends IMDatabase {

    /**
     * Fixed SQL fragments whose ? placeholders take selection arguments in the order they appear,
     * cid before uid.
     */
    public static final class SQL {

        public static final String WHERE_BY_CID_AND_UID = "cid =? AND uid = ? ";
        public static final String WHERE_BY_CID_AND_UID_BATCHES = "cid =? AND uid in ";
        public static final String WHERE_BY_CID = "cid = ? ";
        public static final String WHERE_BEFORE_MODIFY_TIME = "modifyTime < ? ";
        public static final String SELECT_COUNT = "SELECT count(*) FROM " + GroupNickEntry.TABLE_NAME;
        /**
         * The limit is bound as a string argument, and queryModifyTime reads the last row of this
         * newest-first list.
         */
        public static final String SELECT_MODIFY_TIME_BY_MODIFY_TIME_DESC_LIMIT_N = "SELECT modifyTime FROM " + GroupNickEntry.TABLE_NAME + " ORDER BY modifyTime DESC limit ?";

        private SQL() {
        }

        /**
         * Builds the selection for query(String, List) by writing the uids in as literal numbers,
         * so only the cid placeholder is left to bind. For uids 7 and 9 the result is cid =? AND
         * uid in (7,9). An empty list yields the prefix with no parentheses, which is why
         * query(String, List) returns before calling this for an empty list.
         */
        public static final String buildInSQL(List<Long> uids) {

            StringBuilder sb = new StringBuilder();
            sb.append(WHERE_BY_CID_AND_UID_BATCHES);

            int listSize = uids.size();
            if (listSize > 0) {
                sb.append("(");
                for (int i = 0; i < listSize; i++) {
                    sb.append(uids.get(i));
                    if (i == (listSize - 1)) {
                        sb.append(")");
                    } else {
                        sb.append(",");
                    }
                }
            }

            return sb.toString();
        }
    }

    /**
     * Copies all six columns from the object into the entry and stamps modifyTime with the current
     * time, so a reused entry carries nothing over from the previous object. Does nothing when the
     * object, its conversation id or the entry is missing; the callers have already skipped such
     * objects.
     */
    private static void fillEntry(GroupNickObject object, GroupNickEntry entry) {
        if ((object == null) || TextUtils.isEmpty(object.getConversationId())) {
            return;
        }

        if (entry == null) {
            return;
        }

        entry.cid = object.getConversationId();
        entry.uid = object.getOpenId();

        entry.groupNick = object.getGroupNick();
        entry.groupNickPinyin = object.getGroupNickPinyin();
        entry.tag = object.getTag();

        entry.modifyTime = System.currentTimeMillis();
    }

    /**
     * Holds only nick, pinyin, tag and a fresh modifyTime. Leaving out cid and uid lets update
     * select the row by them without rewriting its key columns. Returns null for a null object.
     */
    public static ContentValues buildContentValues(GroupNickObject object) {

        if (object == null) {
            return null;
        }

        ContentValues cv = new ContentValues();
        cv.put(GroupNickEntry.ColumnName.NAME_GROUP_NICK, object.getGroupNick());
        cv.put(GroupNickEntry.ColumnName.NAME_GROUP_NICK_PINYIN, object.getGroupNickPinyin());
        cv.put(GroupNickEntry.ColumnName.NAME_TAG, object.getTag());
        cv.put(GroupNickEntry.ColumnName.NAME_MODIFY_TIME, System.currentTimeMillis());

        return cv;
    }

    /**
     * Reads positions 1 to 5 as cid, uid, nick, pinyin and tag, which relies on the projection
     * placing one column ahead of cid and ordering the rest by the sort values in GroupNickEntry.
     * modifyTime is not read back. The cursor must already be positioned on a row.
     */
    public static GroupNickObject fromCursor(Cursor cursor) {

        if (cursor == null) {
            return null;
        }

        GroupNickObject result = new GroupNickObject();
        result.setConversationId(cursor.getString(1));
        result.setOpenId(cursor.getLong(2));
        result.setGroupNick(cursor.getString(3));
        result.setGroupNickPinyin(cursor.getString(4));
        result.setTag(cursor.getInt(5));

        return result;
    }

    /**
     * The writable check comes first, so an unavailable database throws even for an empty list.
     * When there is nothing to insert the result is null, not an empty list. The transaction
     * commits even if some rows fail; those objects are simply left out of the result.
     */
    protected List<GroupNickObject> bulkInsert(List<GroupNickObject> objects) throws WKException {

        String dbName = getWritableDatabase();
        if (dbName == null) {
            throw new WKException("database not writable");
        }

        if ((objects == null) || objects.isEmpty()) {
            return null;
        }

        List<GroupNickObject> result = new ArrayList<GroupNickObject>();
        SQLiteStatement stmt = null;

        // Begun before the try so that the finally only ends a transaction that was started. The
        // statement is closed before the transaction ends.
        DBManager.getInstance().beginTransaction(dbName);

        try {

            // conflict algorithm code 4 (ignore)
            stmt = DBManager.getInstance().compileStatement(dbName,
                    GroupNickEntry.class, DatabaseUtils.getInsertWithOnConflict(GroupNickEntry.class, GroupNickEntry.TABLE_NAME, 4));

            // One entry is reused for every object and is cleared after each insert, together with
            // the statement bindings.
            GroupNickEntry entry = new GroupNickEntry();

            for (GroupNickObject object : objects) {

                if ((object == null) || TextUtils.isEmpty(object.getConversationId())) {
                    continue;
                }

                fillEntry(object, entry);
                entry.bindArgs(stmt);

                long rowId = stmt.executeInsert();
                stmt.clearBindings();
                entry.clear();

                if (rowId > 0) {
                    result.add(object);
                } else {
                    TraceUtil.infoOnce("WKLog", "[groupNick]db insert fail");
                }
            }

            DBManager.getInstance().setTransactionSuccessful(dbName);

        } finally {

            if (stmt != null) {
                stmt.close();
            }
            DBManager.getInstance().endTransaction(dbName);
        }

        return result;
    }

    /**
     * Follows the same flow and return rules as bulkInsert. The difference is that the statement
     * is compiled from the table's replace statement rather than the ignore-on-conflict insert.
     */
    protected List<GroupNickObject> bulkMerge(List<GroupNickObject> objects) throws WKException {

        String dbName = getWritableDatabase();
        if (dbName == null) {
            throw new WKException("database not writable");
        }

        if ((objects == null) || objects.isEmpty()) {
            return null;
        }

        List<GroupNickObject> result = new ArrayList<GroupNickObject>();

        SQLiteStatement stmt = null;

        DBManager.getInstance().beginTransaction(dbName);

        try {
            stmt = DBManager.getInstance().compileStatement(dbName,
                    GroupNickEntry.class, DatabaseUtils.getReplaceStatement(GroupNickEntry.class, GroupNickEntry.TABLE_NAME));

            GroupNickEntry entry = new GroupNickEntry();

            for (GroupNickObject object : objects) {

                if ((object == null) || TextUtils.isEmpty(object.getConversationId())) {
                    continue;
                }

                fillEntry(object, entry);
                entry.bindArgs(stmt);

                long rowId = stmt.executeInsert();
                stmt.clearBindings();
                entry.clear();

                if (rowId > 0) {
                    result.add(object);
                } else {
                    TraceUtil.infoOnce("WKLog", "[groupNick]db replace fail");
                }
            }

            DBManager.getInstance().setTransactionSuccessful(dbName);

        } finally {

            if (stmt != null) {
                stmt.close();
            }

            DBManager.getInstance().endTransaction(dbName);
        }

        return result;
    }

    /**
     * Keeps about the newest 1000 rows. With 1500 rows it reads the modifyTime T of the 1000th
     * newest row and deletes every row older than T. Rows that share T survive, so slightly more
     * than 1000 can remain. Returns true whenever the count exceeded the limit, whatever the
     * delete removed, and false otherwise or when a WKException occurs.
     */
    protected boolean clearRedundantEntriesIfNecessary() {

        int entryCountToKeep = 1000;

        try {

            int totalCount = queryCount();
            TraceUtil.infoOnce("WKLog", "[groupNick]clear redundant. totalNum:" + totalCount);

            if (totalCount > entryCountToKeep) {
                long modifyTime = queryModifyTime(entryCountToKeep);
                deleteBeforeModifyTime(modifyTime);
                return true;
            }

        } catch (WKException e) {
            // nothing to do
        }

        return false;
    }

    /**
     * Deletes rows strictly older than modifyTime, which is passed as a string argument. Returns
     * the number of rows deleted, or -1 when the database is unavailable.
     */
    protected int deleteBeforeModifyTime(long modifyTime) {

        String dbName = getReadableDatabase();
        if (dbName == null) {
            return -1;
        }

        int rows = DBManager.getInstance().delete(dbName,
                GroupNickEntry.class,
                GroupNickEntry.TABLE_NAME,
                SQL.WHERE_BEFORE_MODIFY_TIME,
                new String[]{
                        Long.toString(modifyTime)
                });
        TraceUtil.infoOnce("WKLog", "[groupNick]db delete before modify time. delete num:" + rows);
        return rows;
    }

    /**
     * Removes every nickname of one conversation; -1 means the database is unavailable.
     */
    protected int deleteByCid(String cid) {
        String dbName = getReadableDatabase();
        if (dbName == null) {
            return -1;
        }

        return DBManager.getInstance().delete(dbName,
                GroupNickEntry.class,
                GroupNickEntry.TABLE_NAME,
                SQL.WHERE_BY_CID,
                new String[]{
                        cid
                });

    }

    /**
     * Removes at most one row, since cid and uid form a unique index in GroupNickEntry.
     */
    protected int deleteByCidAndUid(String cid, long uid) {


        String dbName = getReadableDatabase();
        if (dbName == null) {
            return -1;
        }

        return DBManager.getInstance().delete(dbName,
                GroupNickEntry.class,
                GroupNickEntry.TABLE_NAME,
                SQL.WHERE_BY_CID_AND_UID,
                new String[]{
                        cid,
                        Long.toString(uid)
                });
    }

    /**
     * Returns the row id from executeInsert, or 0 when the object has no conversation id; an
     * unwritable database throws before that check. The statement is compiled on each call and
     * closed in the finally, even when binding or inserting throws.
     */
    protected long insert(GroupNickObject object) throws WKException {

        String dbName = getWritableDatabase();
        if (dbName == null) {
            throw new WKException("database not writable");
        }

        if (object == null || TextUtils.isEmpty(object.getConversationId())) {
            return 0;
        }

        SQLiteStatement stmt = null;

        try {
            // conflict algorithm code 4 (ignore)
            stmt = DBManager.getInstance().compileStatement(dbName,
                    GroupNickEntry.class, DatabaseUtils.getInsertWithOnConflict(GroupNickEntry.class, GroupNickEntry.TABLE_NAME, 4));

            GroupNickEntry entry = new GroupNickEntry();
            fillEntry(object, entry);
            entry.bindArgs(stmt);

            long rowId = stmt.executeInsert();

            if (rowId <= 0) {
                TraceUtil.infoOnce("WKLog", "[groupNick]db insert fail");
            }

            stmt.clearBindings();

            return rowId;

        } finally {

            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Single-row counterpart of bulkMerge using the replace statement, with the same return and
     * failure rules as insert.
     */
    protected long merge(GroupNickObject object) throws WKException {

        String dbName = getWritableDatabase();
        if (dbName == null) {
            throw new WKException("database not writable");
        }

        if ((object == null) || TextUtils.isEmpty(object.getConversationId())) {
            return 0;
        }

        SQLiteStatement stmt = null;

        try {
            stmt = DBManager.getInstance().compileStatement(dbName,
                    GroupNickEntry.class, DatabaseUtils.getReplaceStatement(GroupNickEntry.class, GroupNickEntry.TABLE_NAME));

            GroupNickEntry entry = new GroupNickEntry();
            fillEntry(object, entry);
            entry.bindArgs(stmt);

            long rowId = stmt.executeInsert();

            if (rowId <= 0) {
                TraceUtil.infoOnce("WKLog", "[groupNick]db replace fail");
            }

            stmt.clearBindings();

            return rowId;

        } finally {

            if (stmt != null) {
                stmt.close();
            }
        }

    }

    /**
     * The limit 0, 1 means offset 0, one row. Returns null when the database is unavailable, cid
     * is empty or no row matches the pair.
     */
    protected GroupNickObject query(String cid, long uid) {

        String dbName = getReadableDatabase();
        if (dbName == null) {
            return null;
        }

        if (TextUtils.isEmpty(cid))
            return null;

        Cursor cursor = null;
        cursor = DBManager.getInstance().query(dbName,
                GroupNickEntry.class, GroupNickEntry.TABLE_NAME,
                DatabaseUtils.getColumnNames(GroupNickEntry.class),
                SQL.WHERE_BY_CID_AND_UID,
                new String[]{cid, Long.toString(uid)},
                null,
                "0, 1");
        try {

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
     * Returns the total row count, or 0 when the database is unavailable or the cursor has no row.
     */
    protected int queryCount() throws WKException {

        String dbName = getReadableDatabase();
        if (dbName == null) {
            return 0;
        }

        Cursor cursor = null;
        cursor = DBManager.getInstance().queryRaw(dbName,
                GroupNickEntry.class,
                SQL.SELECT_COUNT,
                null);
        try {

            if (cursor != null && cursor.moveToFirst())
                return cursor.getInt(0);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Fetches the newest index rows by modifyTime and returns the time of the last one, which is
     * the index-th newest. With fewer rows it returns the oldest time, and with no rows or no
     * database it returns 0.
     */
    public long queryModifyTime(int index) {

        String dbName = getReadableDatabase();
        if (dbName == null) {
            return 0;
        }

        Cursor cursor = null;
        cursor = DBManager.getInstance().queryRaw(dbName,
                GroupNickEntry.class,
                SQL.SELECT_MODIFY_TIME_BY_MODIFY_TIME_DESC_LIMIT_N,
                new String[]{Integer.toString(index)});

        try {

            if (cursor != null && cursor.moveToLast()) {
                return cursor.getLong(0);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Rewrites nick, pinyin, tag and modifyTime of the row matching the object's cid and openId,
     * and returns the number of affected rows. A result of 0 covers no match, no database, and an
     * object without a conversation id. Unlike insert, an unavailable database does not throw
     * here.
     */
    protected int update(GroupNickObject object) {

        String dbName = getWritableDatabase();
        if (dbName == null) {
            return 0;
        }

        if (object == null || TextUtils.isEmpty(object.getConversationId()))
            return 0;

        ContentValues values = buildContentValues(object);

        // conflict algorithm code 4 (ignore)
        return DBManager.getInstance().updateWithOnConflict(dbName,
                GroupNickEntry.class, GroupNickEntry.TABLE_NAME, values,
                SQL.WHERE_BY_CID_AND_UID,
                new String[]{object.getConversationId(), Long.toString(object.getOpenId())},
                4);

    }


    /**
     * Returns null for no database, an empty cid or a null list, but an empty list for an empty
     * uid list, which keeps buildInSQL from receiving nothing to put in parentheses. Rows come
     * back in database order, not uidList order, and uids with no row are simply absent.
     */
    protected List<GroupNickObject> query(String cid, List<Long> uidList) {

        String dbName = getReadableDatabase();
        if (dbName == null) {
            return null;
        }

        if (TextUtils.isEmpty(cid)) {
            return null;
        }

        if (uidList == null) {
            return null;
        }

        if (uidList.isEmpty()) {
            return new ArrayList<>();
        }

        Cursor cursor = null;

        cursor = DBManager.getInstance().query(dbName,
                GroupNickEntry.class, GroupNickEntry.TABLE_NAME,
                DatabaseUtils.getColumnNames(GroupNickEntry.class),
                SQL.buildInSQL(uidList),
                new String[]{cid},
                null,
                null);

        List<GroupNickObject> result = new ArrayList<>();

        try {

            while (cursor != null && cursor.moveToNext()) {
                GroupNickObject tmp = fromCursor(cursor);
                result.add(tmp);
            }

        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }
}
