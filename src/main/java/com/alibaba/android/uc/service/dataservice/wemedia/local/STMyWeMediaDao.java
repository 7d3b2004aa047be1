/*
 * Persists the user's followed and starred media authors in the my_wm_list SQLite table through
 * AbstractDao's mWritableDB. Each row keeps the whole serialized author as JSON, plus separate
 * follow and star state and time columns. queryAll rebuilds authors from the JSON, takes their
 * flags from the state columns, then orders and sorts them. replaceAll wipes the table and inserts
 * a list, while updateStar and updateSubscription delete each given author by WM_ID and WM_TYPE
 * and reinsert the subset that should remain, in one transaction. Public methods report through
 * their callback on the calling thread, even after a caught failure; replaceAll does so only if a
 * callback is given.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.local;

import android.database.Cursor;

import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaFeedsResponse;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableEntry;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.feeds.model.base.database.AbstractDao;
import com.calteno.open.feeds.model.base.database.ISQLiteStatement;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class STMyWeMediaDao extends AbstractDao implements ISTMyWeMediaDao {

    public STMyWeMediaDao() {
        super(STWeMediaLocalConstant.DATABASE_NAME, MyWeMediaEntry.class);
    }

    /**
     * 批量删除我关注的自媒体账号
     */
    private void deleteAuthors(List<WeMediaAuthor> list) {
        // A null or empty list deletes nothing and returns before building an empty selection,
        // which is the form clearAll uses to remove every row.
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Each author adds one bracketed group and two arguments; for two authors the clause is
        // (WM_ID = ? AND WM_TYPE = ?) OR (WM_ID = ? AND WM_TYPE = ?) with args [id0, type0, id1,
        // type1].
        String[] args = new String[list.size() * 2];
        WeMediaAuthor author;
        for (int i = 0; i < list.size(); i++) {
            author = list.get(i);
            if (i > 0) {
                builder.append(" OR ");
            }
            builder.append("(")
                    .append(MyWeMediaEntry.COLUMN_WM_ID)
                    .append(" = ? AND ")
                    .append(MyWeMediaEntry.COLUMN_WM_TYPE)
                    .append(" = ?)");
            args[i * 2] = author.wmId;
            // Both values must match for a row to be deleted, so the same id stored under another
            // type is kept.
            args[i * 2 + 1] = String.valueOf(author.wmType);
        }
        mWritableDB.delete(MyWeMediaEntry.DB_TABLE_NAME, builder.toString(), args);
    }

    /**
     * 批量添加我关注的自媒体账号
     */
    private void insertAuthors(List<WeMediaAuthor> list) {
        ISQLiteStatement statement = null;
        try {
            // Columns are listed in the order of the eight placeholders, which the bind indexes
            // below follow from 1 to 8.
            String sql = "INSERT OR REPLACE INTO "
                    + MyWeMediaEntry.DB_TABLE_NAME
                    + "("
                    + MyWeMediaEntry.COLUMN_WM_ID
                    + "," + MyWeMediaEntry.COLUMN_WM_TYPE
                    + "," + MyWeMediaEntry.COLUMN_WM_ITEM_TIME
                    + "," + MyWeMediaEntry.COLUMN_WM_SUBSCRIBE_TIME
                    + "," + MyWeMediaEntry.COLUMN_WM_JSON
                    + "," + MyWeMediaEntry.COLUMN_WM_SUBSCRIBE_STATE
                    + "," + MyWeMediaEntry.COLUMN_WM_STAR_TIME
                    + "," + MyWeMediaEntry.COLUMN_WM_STAR_STATE
                    + ") values(?,?,?,?,?,?,?,?)";
            // One compiled statement is reused for every author; each pass rebinds all eight
            // values before execute.
            statement = mWritableDB.compileStatement(sql);
            WeMediaAuthor author;
            for (int i = 0; i < list.size(); i++) {
                author = list.get(i);
                statement.bindString(1, author.wmId);
                statement.bindLong(2, author.wmType);
                statement.bindLong(3, author.lastItemTimeStamp);
                statement.bindLong(4, author.followTimeStamp);
                // The whole author is stored as JSON so queryAll can rebuild it with parseFrom.
                statement.bindString(5, author.serializeTo().toString());
                // Booleans are stored as 1 or 0, and queryAll reads any nonzero value back as
                // true.
                statement.bindLong(6, author.isFollowed ? 1 : 0);
                statement.bindLong(7, author.starTimestamp);
                statement.bindLong(8, author.isStar ? 1 : 0);
                statement.execute();
            }
        } catch (Exception e) {
            // Failures are reported and rethrown, so the rest of the list is skipped and
            // callers inside a transaction leave it unmarked and roll back.
            AssertUtil.fail(e);
            throw new RuntimeException(e);
        } finally {
            // Closed in finally so the statement is released whether the loop completes or
            // rethrows.
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * 清空我的自媒体账号列表。
     */
    private void clearAll() {
        // The empty selection with no arguments removes every row of the table.
        mWritableDB.delete(MyWeMediaEntry.DB_TABLE_NAME, "", null);
    }

    @Override
    public void queryAll(DataCallback<STWeMediaFeedsResponse> callback) {
        List<WeMediaAuthor> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Rows come ordered by star time descending, then subscribe time descending, then ID
            // ascending; COLUMN_WM_STAR_TIME_DESC already carries its DESC keyword.
            cursor = mWritableDB.query(MyWeMediaEntry.DB_TABLE_NAME, null, null, null, null, null, MyWeMediaEntry.COLUMN_WM_STAR_TIME_DESC + ", " + MyWeMediaEntry.COLUMN_WM_SUBSCRIBE_TIME + " DESC," + MyWeMediaEntry.COLUMN_ID + " ASC");
            if (cursor != null) {
                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // body never runs and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    WeMediaAuthor author = new WeMediaAuthor();
                    String json = cursor.getString(cursor.getColumnIndex(MyWeMediaEntry.COLUMN_WM_JSON));
                    // A row whose JSON fails to parse throws here and ends the whole read; authors
                    // parsed before it are still delivered.
                    author.parseFrom(new JSONObject(json));
                    // isFollowed is taken from the state column rather than from the JSON.
                    author.isFollowed = cursor.getInt(cursor.getColumnIndex(MyWeMediaEntry.COLUMN_WM_SUBSCRIBE_STATE)) != 0;
                    int columnIndex = cursor.getColumnIndex(MyWeMediaEntry.COLUMN_WM_STAR_STATE);
                    // getColumnIndex gives -1 when the table lacks WM_STAR_STATE; the author then
                    // keeps whatever isStar parseFrom set.
                    if (columnIndex != -1) {
                        author.isStar = cursor.getInt(columnIndex) != 0;
                    }
                    list.add(author);
                    cursor.moveToNext();
                }
                if (!CollectionUtil.isEmpty(list)) {
                    // This in-memory sort follows the SQL order and runs only when at least one
                    // row was read.
                    STWeMediaDataUtils.sortMyWeMediaList(list);
                }
            }
        } catch (Exception e) {
            // Failures are reported but not rethrown, so the callback below still runs with the
            // authors read so far, unsorted if the failure came before the sort.
            AssertUtil.fail(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        STWeMediaFeedsResponse response = new STWeMediaFeedsResponse();
        response.weMediaAuthors = list;
        callback.onDataCallback(response);
    }

    @Override
    public void replaceAll(List<WeMediaAuthor> list, DataCallback<List<WeMediaAuthor>> callback) {
        // clearAll and insertAuthors run outside a transaction, so an insert failure leaves only
        // the rows written before it; the callback still receives the input list.
        clearAll();
        try {
            insertAuthors(list);
        } catch (RuntimeException ignored) {
            // Already reported by insertAuthors.
        }
        if (callback != null) {
            callback.onDataCallback(list);
        }
    }

    @Override
    public void updateStar(List<WeMediaAuthor> list, DataCallback<List<WeMediaAuthor>> callback) {
        // A null or empty list skips the database and reports an empty list; the callback is
        // called without a null check.
        if (CollectionUtil.isEmpty(list)) {
            callback.onDataCallback(Collections.<WeMediaAuthor>emptyList());
            return;
        }
        try {
            mWritableDB.beginTransaction();
            List<WeMediaAuthor> insertList = new ArrayList<>();
            for (WeMediaAuthor author : list) {
                // An author is reinserted if starred or followed: isStar false with isFollowed
                // true is rewritten with star state 0, while both false only deletes its row.
                if (author.isStar || author.isFollowed) {
                    insertList.add(author);
                }
            }
            // Every given author is deleted, then starred or followed ones are reinserted, in one
            // transaction, so unstarred authors leave the table only when no longer followed.
            deleteAuthors(list);
            insertAuthors(insertList);
            // Reached only if the delete and the insert both succeeded.
            mWritableDB.setTransactionSuccessful();
        } catch (Exception e) {
            AssertUtil.fail(e);
        } finally {
            try {
                // endTransaction has its own try so that a failure there is reported and the
                // callback below still runs.
                mWritableDB.endTransaction();
            } catch (Exception e) {
                AssertUtil.fail(e);
            }
        }
        // The callback gets the original list, not the reinserted subset, whether or not the write
        // succeeded.
        callback.onDataCallback(list);
    }

    @Override
    public void updateSubscription(List<WeMediaAuthor> list, DataCallback<List<WeMediaAuthor>> callback) {
        if (CollectionUtil.isEmpty(list)) {
            callback.onDataCallback(Collections.<WeMediaAuthor>emptyList());
            return;
        }
        try {
            mWritableDB.beginTransaction();
            List<WeMediaAuthor> insertList = new ArrayList<>();
            for (WeMediaAuthor author : list) {
                // A starred author passed here with isFollowed false loses its row, star state
                // included, because isStar is not checked.
                if (author.isFollowed) {
                    insertList.add(author);
                }
            }
            // Like updateStar, keyed on isFollowed only: unfollowed authors are removed.
            deleteAuthors(list);
            insertAuthors(insertList);
            mWritableDB.setTransactionSuccessful();
        } catch (Exception e) {
            AssertUtil.fail(e);
        } finally {
            try {
                mWritableDB.endTransaction();
            } catch (Exception e) {
                AssertUtil.fail(e);
            }
        }
        // As in updateStar, the input list is reported even when the transaction failed.
        callback.onDataCallback(list);
    }

    /**
     * 我关注的自媒体账号table
     */
    @DBTable(name = MyWeMediaEntry.DB_TABLE_NAME)
    public class MyWeMediaEntry implements TableEntry {

        static final String DB_TABLE_NAME = "my_wm_list";
        private static final String COLUMN_ID = "ID";
        private static final String COLUMN_WM_ID = "WM_ID";
        private static final String COLUMN_WM_TYPE = "WM_TYPE";
        private static final String COLUMN_WM_ITEM_TIME = "WM_ITEM_TIME";
        private static final String COLUMN_WM_SUBSCRIBE_TIME = "WM_SUBSCRIBE_TIME";
        private static final String COLUMN_WM_STAR_TIME = "WM_STAR_TIME";//点赞时的时间戳
        /**
         * Holds a whole ORDER BY term, column plus direction, rather than a bare column name.
         */
        private static final String COLUMN_WM_STAR_TIME_DESC = "WM_STAR_TIME DESC";//点赞时的时间戳,是按照降序排
        private static final String COLUMN_WM_JSON = "WM_JSON";
        private static final String COLUMN_WM_SUBSCRIBE_STATE = "WM_SUBSCRIBE_STATE";
        private static final String COLUMN_WM_STAR_STATE = "WM_STAR_STATE";

        /**
         * Used ascending to break ties in queryAll's ordering; insertAuthors never binds it.
         */
        @DBColumn(id = true, name = COLUMN_ID, sort = 1)
        public long id;
        @DBColumn(name = COLUMN_WM_ID, sort = 2)
        public long wmId;
        @DBColumn(name = COLUMN_WM_TYPE, sort = 3)
        public String wmType;
        @DBColumn(name = COLUMN_WM_ITEM_TIME, sort = 4)
        public String wmItemType;
        @DBColumn(name = COLUMN_WM_SUBSCRIBE_TIME, sort = 5)
        public String wmSubscribeTime;
        @DBColumn(name = COLUMN_WM_JSON, sort = 6)
        public String wmJson;
        @DBColumn(name = COLUMN_WM_SUBSCRIBE_STATE, sort = 7)
        public int wmSubscribeState;
        @DBColumn(name = COLUMN_WM_STAR_TIME, sort = 8)
        public String wmStarTime;
        @DBColumn(name = COLUMN_WM_STAR_STATE, sort = 9)
        public int wmStarState;
    }
}
