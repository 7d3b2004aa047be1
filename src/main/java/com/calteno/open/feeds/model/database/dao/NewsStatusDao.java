/*
 * Keeps a per-article read flag in the read_status table and a per-live-room state in the
 * live_room_status table, all through the inherited mWritableDB. Each method first asks
 * AndroidInstantRuntime whether $ipChange supports its key. If it does, the method passes its
 * arguments to ipc$dispatch, returns that result and skips its own body. The insert methods build
 * an INSERT OR REPLACE statement by hand, and the delete methods drop rows whose time column is at
 * or before a cutoff. queryStatus runs both private lookups inside one transaction and packs the
 * two maps into a NewsStatusBean. Each method sets the entry class for the table it is about to
 * use before touching it.
 */
package com.calteno.open.feeds.model.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.db.LiveRoomStatus;
import com.calteno.open.feeds.model.database.bean.NewsStatusBean;
import com.calteno.open.feeds.model.database.entry.LiveRoomStatusEntry;
import com.calteno.open.feeds.model.database.entry.ReadStatusEntry;
import com.calteno.open.feeds.model.utils.Logger;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsStatusDao extends BaseDao {
    /**
     * Read at the start of every method; while null, or while the runtime reports no support for a
     * key, each method runs its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * Uses the fully qualified class name as the log tag.
     */
    private static final String logTag = NewsStatusDao.class.getName();

    /**
     * Registers ReadStatusEntry with BaseDao as the starting entry class; methods that touch
     * live_room_status switch it with setTableEntryClass.
     */
    public NewsStatusDao(String authKey) {
        super(authKey, ReadStatusEntry.class);
    }

    /**
     * The cutoff is inclusive: with deadlineTime 1000, rows with read_time 999 or 1000 are deleted
     * and 1001 stays. Failures are logged and not rethrown, so callers get no signal.
     */
    public void deleteReadStatusItems(long deadlineTime) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37099")) {
            change.ipc$dispatch("37099", new Object[]{this, deadlineTime});
            return;
        }
        try {
            mWritableDB.setTableEntryClass(ReadStatusEntry.class);

            // delete overdued data
            mWritableDB.delete("read_status", "read_time <= ?", new String[]{String.valueOf(deadlineTime)});
        } catch (Throwable e) {
            logDaoException("deleteReadStatusItems", e);
        }
    }

    /**
     * Same inclusive cutoff as the read-status cleanup, applied to live_room_status_last_modify.
     */
    public void deleteLiveRoomStatusItems(long deadlineTime) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37088")) {
            change.ipc$dispatch("37088", new Object[]{this, deadlineTime});
            return;
        }
        try {
            mWritableDB.setTableEntryClass(LiveRoomStatusEntry.class);

            // delete overdued data
            mWritableDB.delete("live_room_status", "live_room_status_last_modify <= ?", new String[]{String.valueOf(deadlineTime)});
        } catch (Throwable e) {
            logDaoException("deleteReadStatusItems", e);
        }
    }

    /**
     * A row whose live_room_id matches an existing one replaces it, because LiveRoomStatusEntry
     * puts a unique index on that column.
     */
    public void insertLiveRoomStatus(String liveRoomId, long startTime, int status, long lastModify) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37112")) {
            change.ipc$dispatch("37112", new Object[]{this, liveRoomId, startTime, status, lastModify});
            return;
        }
        try {
            String insertSql;
            mWritableDB.setTableEntryClass(LiveRoomStatusEntry.class);
            // Column order puts status before start time, and the VALUES part follows the same
            // order. The id is quoted with single quotes doubled, so a'b is written as 'a''b'. A
            // null id is written as the text 'null', because it goes through String.valueOf.
            StringBuilder sb = new StringBuilder();
            sb.append("INSERT OR REPLACE INTO ").append("live_room_status").append("(")
                    .append("live_room_id").append(", ")
                    .append("live_room_status").append(", ")
                    .append("live_room_start_time").append(", ")
                    .append("live_room_status_last_modify")
                    .append(") ")
                    .append("VALUES(")
                    .append("'" + String.valueOf(liveRoomId).replace("'", "''") + "', ")
                    .append(status + ", ")
                    .append(startTime + ", ")
                    .append(lastModify)
                    .append(");");

            insertSql = sb.toString();
            // Logs the complete statement, including the id value.
            Logger.i(logTag, "LiveRoomStatus Insert Or Replace Into: " + insertSql);
            mWritableDB.execSQL(insertSql);

        } catch (Throwable e) {
            logDaoException("insertLiveRoomStatus", e);
        }
    }

    /**
     * Built the same way as the live-room insert, with articleId quoted and single quotes doubled.
     * readStatus and readTime are written as bare numeric literals.
     */
    public void insertReadStatus(String articleId, int readStatus, long readTime) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37146")) {
            change.ipc$dispatch("37146", new Object[]{this, articleId, readStatus, readTime});
            return;
        }
        try {
            String insertSql;
            mWritableDB.setTableEntryClass(ReadStatusEntry.class);
            StringBuilder sb = new StringBuilder();
            sb.append("INSERT OR REPLACE INTO ").append("read_status").append("(")
                    .append("aid").append(", ")
                    .append("readed_status").append(", ")
                    .append("read_time")
                    .append(") ")
                    .append("VALUES(")
                    .append("'" + String.valueOf(articleId).replace("'", "''") + "', ")
                    .append(readStatus + ", ")
                    .append(readTime)
                    .append(");");

            insertSql = sb.toString();
            Logger.i(logTag, "ReadStatus Insert Or Replace Into: " + insertSql);
            mWritableDB.execSQL(insertSql);

        } catch (Throwable e) {
            logDaoException("insertReadStatus", e);
        }
    }

    /**
     * Never returns null, but either map in the bean is null when its table has no matching rows
     * or its lookup throws. Both lookups catch Throwable themselves, so this catch sees only
     * failures from the transaction calls. endTransaction runs in finally, so the transaction is
     * closed on every path.
     */
    @NonNull
    public NewsStatusBean queryStatus(@NonNull List<String> articleIds) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37199")) {
            return (NewsStatusBean) change.ipc$dispatch("37199", new Object[]{this, articleIds});
        }
        NewsStatusBean status = new NewsStatusBean();

        try {
            mWritableDB.beginTransaction();
            // The read-status lookup runs first; after the live-room lookup the entry class is
            // left as LiveRoomStatusEntry.
            status.readStatus = queryReadStatus(articleIds);
            status.liveRoomStatus = queryLiveRoomStatus(articleIds);
            mWritableDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            AssertUtil.fail(e);
        } finally {
            mWritableDB.endTransaction();
        }
        return status;
    }

    /**
     * Treats each article id as a live_room_id and returns id mapped to LiveRoomStatus. It returns
     * null, not an empty map, when nothing matches or the query fails.
     */
    private Map<String, LiveRoomStatus> queryLiveRoomStatus(List<String> articleIds) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37166")) {
            return (Map) change.ipc$dispatch("37166", new Object[]{this, articleIds});
        }
        Map<String,LiveRoomStatus> datas = null;
        Cursor cursor = null;

        final String readStatusTableName = "live_room_status";

        try {
            mWritableDB.setTableEntryClass(LiveRoomStatusEntry.class);

            // Each id adds one equality test joined by OR, with no OR after the last; ids [a, b]
            // give "live_room_id = ? OR live_room_id = ? " and args {a, b}.
            String querysSql = "";
            String[] args = new String[articleIds.size()];
            for (int i = 0; i < articleIds.size(); ++i) {
                querysSql += (i == articleIds.size() - 1) ? "live_room_id = ? " : "live_room_id = ? OR ";
                args[i] = articleIds.get(i);
            }

            // A null column list selects every column, so the loop reads by position: 0 is the id,
            // 1 the status and 2 the start time, following the entry's sort order.
            cursor = mWritableDB.query(readStatusTableName, null, querysSql, args, null, null, null);

            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }

            datas = new HashMap<>();
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                Logger.i(logTag, "Find live room id: " + cursor.getString(0) + " status: " + cursor.getInt(1));
                LiveRoomStatus status = new LiveRoomStatus(cursor.getInt(1), cursor.getLong(2));
                // A repeated id overwrites the earlier entry, so the last row read wins; the
                // last-modify column is not read.
                datas.put(cursor.getString(0), status);
                cursor.moveToNext();
            }
        } catch (Throwable e) {
            logDaoException("queryReadStatus", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return datas;
    }
    
    /**
     * Maps each article id found in read_status to its readed_status value read as an int. It
     * returns null when no rows match or the query fails.
     */
    private Map<String, Integer> queryReadStatus(List<String> articleIds) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37181")) {
            return (Map) change.ipc$dispatch("37181", new Object[]{this, articleIds});
        }
        Map<String,Integer> datas = null;
        Cursor cursor = null;

        final String readStatusTableName = "read_status";

        try {
            mWritableDB.setTableEntryClass(ReadStatusEntry.class);

            // Builds one "aid = ? " test per id joined with OR; a single id gives just "aid = ? ".
            String querysSql = "";
            String[] args = new String[articleIds.size()];
            for (int i = 0; i < articleIds.size(); ++i) {
                querysSql += (i == articleIds.size() - 1) ? "aid = ? " : "aid = ? OR ";
                args[i] = articleIds.get(i);
            }

            cursor = mWritableDB.query(readStatusTableName, null, querysSql, args, null, null, null);

            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }

            datas = new HashMap<String,Integer>();
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                Logger.i(logTag, "Find id: " + cursor.getString(0) + " read status: " + cursor.getInt(1));
                // Columns are read by position: 0 is aid and 1 is readed_status, per
                // ReadStatusEntry's sort order.
                datas.put(cursor.getString(0), cursor.getInt(1));
                cursor.moveToNext();
            }
        } catch (Throwable e) {
            logDaoException("queryReadStatus", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return datas;
    }
}
