/*
 * Stores chat messages in SQLite, one table per conversation, and reads them back as MessageImpl
 * objects. The table name comes from the conversation id through SQL.getTableName. Writes turn a
 * MessageImpl into either ContentValues (fillContentValues, for replace and update) or a
 * MessageEntry bound to a precompiled insert (fillDBEntry), so the two mappings must stay in step.
 * Reads go through fromCursor, which reads columns by position. Most deletes only set
 * messageStatus to DELETED, so almost every read adds messageStatus!=DELETED. Batch writes run in
 * one DBManager transaction, marked successful after the loop and always ended in finally.
 */
package com.alibaba.wukong.im.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.bee.DBManager;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.base.IMDatabase;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.base.WKException;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.alibaba.wukong.im.utils.MapUtils;
import com.alibaba.wukong.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets its database handles from IMDatabase as strings, and every DBManager call takes that handle
 * plus MessageEntry.class as the row type. Static members can be used without an instance; the
 * instance methods rely on the inherited handle getters.
 */
public class MessageDs extends IMDatabase {
    /**
     * Checked at the top of each method that reads it: when AndroidInstantRuntime.support accepts
     * the method's key, the arguments go to ipc$dispatch and its result is returned in place of
     * the method body.
     */
    private static transient IpChange $ipChange;

    /**
     * Table naming plus WHERE fragments that methods join with " AND ". Each ? in a joined
     * selection needs an argument at the same position in the args array.
     */
    public static final class SQL {
        private static transient IpChange $ipChange;
        //表名前缀
        public static final String TABLE_PREFIX = "tbmsg_";
        /**
         * Not final. listMessages uses it when limitCount is zero or negative, and
         * queryMessageList uses it as the starting list capacity.
         */
        public static int DEFAULT_PAGE_SIZE = 20;

        /**
         * Count projection for queryCountByCid and queryCompareOffset, so the count is always in
         * column 0 of the single result row.
         */
        public static final String[] COUNT_COLUMN = {
                "COUNT(_id)"
        };

        /**
         * Each fragment binds one ? except WHERE_BY_SENDERID_LOCALID, which binds two, senderId
         * first and then localId.
         */
        public static final String WHERE_BY_CONTENTTYPE = "contentType=?";
        public static final String WHERE_GREATER_TIME = "createdAt>=?";
        public static final String WHERE_LESSER_TIME = "createdAt<=?";
        public static final String WHERE_NOT_EQUAL_MID = "mid!=?";
        /**
         * Strict bound, unlike WHERE_LESSER_TIME: a row whose createdAt equals the argument is
         * kept by deleteByCid and by the batched deletes in limitMessages.
         */
        public static final String WHERE_LESSER_THAN_TIME = "createdAt<?";
        public static final String WHERE_BY_CREATORTYPE = "creatorType=?";
        public static final String WHERE_NOT_EQUAL_STATUS = "messageStatus!=?";
        public static final String WHERE_BY_SENDERID = "senderId=?";
        public static final String WHERE_BY_SENDERID_LOCALID = "senderId=? AND localId=?";
        public static final String WHERE_BY_MID = "mid=?";

        /**
         * Builds the name by prefixing and replacing each ':' with '_', for example cid "12:34"
         * becomes "tbmsg_12_34". A null cid would throw here, so callers check TextUtils.isEmpty
         * first.
         */
        public static String getTableName(String cid) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "39428")) {
                return (String) ipChange.ipc$dispatch("39428", new Object[]{cid});
            }
            // The result is put unquoted into the raw SQL strings of limitMessages, so it must be
            // a plain identifier.
            return TABLE_PREFIX + cid.replace(':', '_');
        }
    }

    /**
     * Package-private, so only code in this package can create an instance.
     */
    MessageDs() {
    }

    /**
     * Appends "mid IN (?,...) AND messageStatus!=?" to the caller's builder and returns matching
     * args. The last slot always holds the DELETED value. For ids [5, 7] the text is "mid IN (?,?)
     * AND messageStatus!=?" and the args are {"5", "7", deleted}. messageIds must not be empty, or
     * get(0) throws.
     */
    private String[] buildMidArgs(List<Long> messageIds, StringBuilder selection) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39484")) {
            return (String[]) ipChange.ipc$dispatch("39484", new Object[]{this, messageIds, selection});
        }
        int size = messageIds.size();
        // One slot per id plus one trailing slot for the status filter.
        String[] selectionArgs = new String[size + 1];
        selection.append("mid")
                .append(" IN (").append("?");
        // The first id always gets a placeholder, so the loop below starts at index 1 and puts a
        // comma before each later placeholder.
        selectionArgs[0] = Long.toString(Utils.longValue(messageIds.get(0)));
        for (int i = 1; i < size; i++) {
            Long id = messageIds.get(i);
            if (id != null) {
                selectionArgs[i] = Long.toString(id.longValue());
                selection.append(",").append("?");
            }
        }
        selection.append(")");
        selection.append(" AND ").append("messageStatus!=?");
        selectionArgs[size] = Integer.toString(Message.MessageStatus.DELETED.typeValue());
        return selectionArgs;
    }


    /**
     * 批量插入消息。
     *
     * @param cid
     * @param messages
     * @return 插入成功（INSERT）与被忽略（IGNORE）的消息
     */
    protected Map<String, ArrayList<MessageImpl>> bulkInsert(String cid, Collection<MessageImpl> messages) throws WKException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39489")) {
            return (Map) ipChange.ipc$dispatch("39489", new Object[]{this, cid, messages});
        }
        // The writable check runs before argument validation, so a missing database throws even
        // when the input is null. Null messages or an empty cid then return null instead of a map.
        String database = this.getWritableDatabase();
        if (database == null) {
            throw new WKException("database not writable");
        }
        if (messages == null || TextUtils.isEmpty(cid)) {
            return null;
        }

        String table = SQL.getTableName(cid);

        ArrayList<MessageImpl> success = new ArrayList<>();
        ArrayList<MessageImpl> failed = new ArrayList<>();
        // Callers read the result by the two fixed keys "INSERT" and "IGNORE". Both lists are
        // always present, and empty if nothing fell into them.
        Map<String, ArrayList<MessageImpl>> mp = new HashMap<>();
        mp.put("INSERT", success);
        mp.put("IGNORE", failed);
        SQLiteStatement stmt = null;
        // All inserts share one transaction. If any step throws, setTransactionSuccessful is
        // skipped and the finally block ends the transaction without the success mark.
        DBManager.getInstance().beginTransaction(database);
        try {
            // 4: conflict algorithm "ignore"
            stmt = DBManager.getInstance().compileStatement(database, MessageEntry.class, DatabaseUtils
                    .getInsertWithOnConflict(MessageEntry.class, table, 4));
            // One entry object is reused for every row and cleared after each insert. fillDBEntry
            // sets content and contentType only when the message has content, so without the clear
            // a content-less message would inherit the previous row's values.
            MessageEntry entry = new MessageEntry();
            for (MessageImpl msg : messages) {
                if (msg == null) {
                    continue;
                }

                this.fillDBEntry(cid, msg, entry);
                entry.bindArgs(stmt);

                // The loop counts a positive id as inserted and any other value as ignored. The id
                // goes into mRowId either way, so an ignored message keeps a non-positive mRowId.
                long insertId = stmt.executeInsert();
                msg.mRowId = insertId;

                // Bindings are cleared so the next message starts with no values left from this
                // one.
                stmt.clearBindings();
                entry.clear();
                if (insertId > 0) {
                    success.add(msg);
                } else {
                    failed.add(msg);
                }
            }
            TraceUtil.infoOnce("[TAG] MsgDB", "[DB] bInsert cid=" + cid + " sz=" + success.size());
            DBManager.getInstance().setTransactionSuccessful(database);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            DBManager.getInstance().endTransaction(database);
        }
        return mp;
    }

    /**
     * 批量插入或更新消息。
     *
     * @param messages
     * @return
     */
    protected int bulkMerge(Map<String, MessageImpl> messages) throws WKException {
        // Writes messages to several conversations in one transaction. Each map key is the
        // conversation id whose table receives that value, and the count covers only replace calls
        // that returned a positive row id.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39504")) {
            return (Integer) ipChange.ipc$dispatch("39504", new Object[]{this, messages});
        }
        String database = this.getWritableDatabase();
        if (database == null) {
            throw new WKException("database not writable");
        }
        // An empty map returns 0 before a transaction is opened. A missing writable database still
        // throws first.
        if (messages == null || messages.isEmpty()) {
            return 0;
        }

        int count = 0;
        ArrayList<MessageImpl> success = new ArrayList<>();

        DBManager.getInstance().beginTransaction(database);
        try {
            // One ContentValues is reused and cleared after each row. fillContentValues leaves
            // content columns out when the message has no content, so stale values from the
            // previous message would otherwise be written.
            ContentValues cv = new ContentValues();
            Iterator<Map.Entry<String, MessageImpl>> iterator = messages.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, MessageImpl> next = iterator.next();
                if (next == null) {
                    continue;
                }

                String cid = next.getKey();
                String table = SQL.getTableName(cid);
                MessageImpl msg = next.getValue();
                fillContentValues(cid, msg, cv);

                // Replace inserts the row or overwrites a conflicting one, which lets a batch
                // freshly received from elsewhere update messages already stored.
                long messageId = DBManager.getInstance().replace(database, MessageEntry.class, table, cv);
                if (messageId > 0) {
                    count++;
                    success.add(msg);
                }
                cv.clear();
            }
            DBManager.getInstance().setTransactionSuccessful(database);
        } finally {
            DBManager.getInstance().endTransaction(database);
        }
        return count;
    }

    /**
     * Same insert-or-overwrite loop as the map overload, but for one conversation. A null
     * collection or empty cid returns 0. An empty collection still opens and commits an empty
     * transaction and returns 0.
     */
    protected int bulkMerge(String cid, Collection<MessageImpl> messages) throws WKException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39533")) {
            return (Integer) ipChange.ipc$dispatch("39533", new Object[]{this, cid, messages});
        }
        String database = this.getWritableDatabase();
        if (database == null) {
            throw new WKException("database not writable");
        }
        if (messages == null || TextUtils.isEmpty(cid)) {
            return 0;
        }

        int count = 0;
        String table = SQL.getTableName(cid);
        ArrayList<MessageImpl> success = new ArrayList<>();
        DBManager.getInstance().beginTransaction(database);
        try {
            ContentValues cv = new ContentValues();
            for (MessageImpl msg : messages) {
                if (msg == null) {
                    continue;
                }

                fillContentValues(cid, msg, cv);

                long messageId = DBManager.getInstance().replace(database, MessageEntry.class, table, cv);
                if (messageId > 0) {
                    count++;
                    success.add(msg);
                }
                cv.clear();
            }
            DBManager.getInstance().setTransactionSuccessful(database);
        } finally {
            DBManager.getInstance().endTransaction(database);
        }
        return count;
    }

    /**
     * 批量更新消息。
     *
     * @param cid
     * @param mids
     * @param cv
     * @return
     */
    protected int bulkUpdate(String cid, List<Long> mids, ContentValues cv) {
        // Applies the same ContentValues to each mid in turn, inside one transaction. The result
        // counts mids that matched at least one row, not total rows: for mids [1, 2, 3] with no
        // row for 2, it returns 2. Unlike the inserts it returns 0, rather than throwing, when
        // there is no database.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39556")) {
            return (Integer) ipChange.ipc$dispatch("39556", new Object[]{this, cid, mids, cv});
        }
        String database = this.getWritableDatabase();
        if (database == null || TextUtils.isEmpty(cid) || mids == null || mids.isEmpty()) {
            return 0;
        }

        int count = 0;
        DBManager.getInstance().beginTransaction(database);
        try {
            for (Long mid : mids) {
                String table = SQL.getTableName(cid);
                String where = SQL.WHERE_BY_MID;
                String[] args = new String[]{Long.toString(mid.longValue())};
                int affectCount = DBManager.getInstance().update(database, MessageEntry.class, table, cv, where, args);
                if (affectCount > 0) {
                    count++;
                }
            }
            DBManager.getInstance().setTransactionSuccessful(database);
        } finally {
            DBManager.getInstance().endTransaction(database);
        }
        return count;
    }

    /**
     * 删除消息
     *
     * @param cid
     * @param messageId
     * @param removed
     * @return
     */
    protected int delete(String cid, long messageId, boolean removed) {
        // With removed true the row is physically deleted. Otherwise messageStatus is set to
        // DELETED, and the read queries below skip that row. Returns -1 for an empty cid or no
        // database, otherwise the affected row count.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39570")) {
            return (Integer) ipChange.ipc$dispatch("39570", new Object[]{this, cid, Long.valueOf(messageId), Boolean.valueOf(removed)});
        }
        if (TextUtils.isEmpty(cid)) {
            return -1;
        }
        String database = this.getReadableDatabase();
        if (database == null) {
            return -1;
        }
        if (removed) {
            return DBManager.getInstance().delete(database, MessageEntry.class, SQL.getTableName(cid), SQL.WHERE_BY_MID, new String[]{Long.toString(messageId)});
        } else {
            ContentValues cv = new ContentValues();
            cv.put("messageStatus", Integer.valueOf(Message.MessageStatus.DELETED.typeValue()));
            return DBManager.getInstance().update(database, MessageEntry.class, SQL.getTableName(cid), cv, SQL.WHERE_BY_MID, new String[]{Long
                    .toString(messageId)});
        }
    }

    /**
     * 清空某个会话的消息。
     *
     * @param cid
     * @return
     */
    protected int deleteByCid(String cid) {
        // A createdAt of 0 takes the branch in the overload that deletes every row of the table.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39592")) {
            return (Integer) ipChange.ipc$dispatch("39592", new Object[]{this, cid});
        }
        return this.deleteByCid(cid, 0);
    }

    /**
     * 清空某个会话中早于createdAt的消息，createdAt不大于0时清空全部消息。
     *
     * @param cid
     * @return
     */
    protected int deleteByCid(String cid, long createdAt) {
        // Rows are physically deleted, and soft-deleted ones are included. When createdAt is
        // positive, only rows strictly older than it are removed. Returns -1 for an empty cid or
        // no database.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39602")) {
            return (Integer) ipChange.ipc$dispatch("39602", new Object[]{this, cid, Long.valueOf(createdAt)});
        }
        if (TextUtils.isEmpty(cid)) {
            return -1;
        }
        String database = this.getReadableDatabase();
        if (database == null) {
            return -1;
        }

        if (createdAt > 0) {
            return DBManager.getInstance().delete(database, MessageEntry.class, SQL.getTableName(cid), SQL.WHERE_LESSER_THAN_TIME, new String[]{
                    Long.toString(createdAt)});
        } else {
            // The selection "1" is always true, so every row in the conversation's table matches.
            return DBManager.getInstance().delete(database, MessageEntry.class, SQL.getTableName(cid), "1", null);
        }
    }

    /**
     * 批量删除消息
     */
    protected int deleteByMids(String cid, List<Long> mids, boolean removed) {
        // Per-mid delete or soft delete in one transaction. The result counts mids that affected
        // at least one row. Invalid input returns -1, not 0, so callers can tell it apart from
        // "nothing matched".
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39620")) {
            return (Integer) ipChange.ipc$dispatch("39620", new Object[]{this, cid, mids, Boolean.valueOf(removed)});
        }
        String database = this.getReadableDatabase();
        if (database == null || TextUtils.isEmpty(cid) || mids == null || mids.isEmpty()) {
            return -1;
        }

        int count = 0;
        DBManager.getInstance().beginTransaction(database);
        try {
            // Built once outside the loop because the soft-delete values are the same for every
            // mid.
            ContentValues cv = new ContentValues();
            cv.put("messageStatus", Integer.valueOf(Message.MessageStatus.DELETED.typeValue()));
            String table = SQL.getTableName(cid);
            String where = SQL.WHERE_BY_MID;
            for (Long mid : mids) {
                String[] args = new String[]{Long.toString(mid.longValue())};
                // removed picks, per row, a physical delete or a status update to DELETED. Both
                // use the same mid selection and args.
                int affectCount = removed ? DBManager.getInstance().delete(database, MessageEntry.class, table, where, args) : DBManager
                        .getInstance().update(database, MessageEntry.class, table, cv, where, args);
                if (affectCount > 0) {
                    count++;
                }
            }
            DBManager.getInstance().setTransactionSuccessful(database);
        } finally {
            DBManager.getInstance().endTransaction(database);
        }
        return count;
    }

    /**
     * 插入一条消息。
     *
     * @param cid
     * @param msg
     * @return
     */
    protected long insert(String cid, MessageImpl msg) throws WKException {
        // Single-row version of bulkInsert without a transaction. Throws when there is no writable
        // database, returns 0 for a null message or empty cid, and otherwise returns the insert
        // result, which is also stored in mRowId.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39702")) {
            return (Long) ipChange.ipc$dispatch("39702", new Object[]{this, cid, msg});
        }
        String database = this.getWritableDatabase();
        if (database == null) {
            throw new WKException("database not writable");
        }
        if (msg == null || TextUtils.isEmpty(cid)) {
            return 0;
        }

        SQLiteStatement stmt = null;
        // The statement is compiled for each call and closed in finally, even when executeInsert
        // throws.
        try {
            // 4: conflict algorithm "ignore"
            stmt = DBManager.getInstance().compileStatement(database, MessageEntry.class, DatabaseUtils
                    .getInsertWithOnConflict(MessageEntry.class, SQL.getTableName(cid), 4));

            MessageEntry msgEntry = new MessageEntry();
            fillDBEntry(cid, msg, msgEntry);
            msgEntry.bindArgs(stmt);

            long insertId = stmt.executeInsert();
            msg.mRowId = insertId;
            stmt.clearBindings();
            return insertId;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * hack接口 清理msg的limit记录
     *
     * @param cid               会话msg
     * @param keepCount         还存留的条数
     * @param bornTimeCountdown 清理的时间上限，大于0时生效
     * @param batchLimits       单次清理一批的数量
     * @param callback          进度汇报
     * @return 清理完毕的数量
     */
    protected long limitMessages(String cid, long keepCount, long bornTimeCountdown, long batchLimits, Callback<Void> callback) {
        // Return codes: -1 for invalid input or no database, -2 when no cutoff time is found, -3
        // when nothing is at or before the cutoff. Otherwise it returns the number of rows
        // actually deleted. Soft-deleted rows are counted and removed like any other, since none
        // of these queries filter on status.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39720")) {
            return (Long) ipChange.ipc$dispatch("39720", new Object[]{this, cid, Long.valueOf(keepCount), Long.valueOf(bornTimeCountdown), Long
                    .valueOf(batchLimits), callback});
        }
        String database = this.getReadableDatabase();
        if (database == null || TextUtils.isEmpty(cid) || keepCount < 0 || batchLimits <= 0) {
            return -1;
        }

        // 90 days ago
        long calTime = System.currentTimeMillis() - 90L * 24 * 60 * 60 * 1000;

        // Stays -1 when both cutoff queries find no row, which leads to the -2 return below.
        long kickTime = -1;

        long deleteCount = 0;
        long groupCount = 0;

        // Newest createdAt among rows older than calTime. Every row at or before it falls under
        // the age rule.
        Cursor queryTERM = DBManager.getInstance().queryRaw(database, MessageEntry.class,
                "SELECT createdAt FROM " + SQL.getTableName(cid) + " WHERE createdAt<" + calTime + " ORDER BY createdAt DESC LIMIT 1", null);
        if (queryTERM != null) {
            try {
                if (queryTERM.moveToFirst()) {
                    kickTime = queryTERM.getLong(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                queryTERM.close();
            }
        }

        // createdAt of the row just after the newest keepCount rows. With keepCount 100 this is
        // the 101st newest row, so every row at or before it exceeds the count limit.
        Cursor query = DBManager.getInstance().queryRaw(database, MessageEntry.class,
                "SELECT createdAt FROM " + SQL.getTableName(cid) + " ORDER BY createdAt DESC LIMIT 1 OFFSET " + keepCount, null);
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    // Taking the later of the two cutoffs covers rows that break either rule. For
                    // example, an age cutoff of 1000 and a count cutoff of 1500 give kickTime
                    // 1500.
                    kickTime = Math.max(kickTime, query.getLong(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                query.close();
            }
        }

        if (kickTime <= 0) {
            return -2;
        }
        if (bornTimeCountdown > 0) {
            // A positive bornTimeCountdown can only move the cutoff earlier, never later than what
            // the two rules produced.
            kickTime = Math.min(bornTimeCountdown, kickTime);
        }

        // Counts rows at or before the cutoff. This total sets how many oldest rows the batch loop
        // below removes.
        Cursor queryCount = DBManager.getInstance().queryRaw(database, MessageEntry.class,
                "SELECT COUNT(*) FROM " + SQL.getTableName(cid) + " WHERE createdAt <= " + kickTime, null);
        if (queryCount != null) {
            try {
                if (queryCount.moveToFirst()) {
                    groupCount = queryCount.getLong(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                queryCount.close();
            }
        }

        if (groupCount <= 0) {
            return -3;
        }

        long tmpCount = groupCount;
        while (tmpCount > 0) {
            // For example, groupCount 250 with batchLimits 100 runs batches of 100, 100 and 50.
            long pieces = Math.min(tmpCount, batchLimits);
            tmpCount -= pieces;
            long targetTime = 0;
            // createdAt of the (pieces+1)-th oldest remaining row. Deleting rows strictly older
            // than it removes at most pieces rows, or fewer when several rows share that
            // timestamp. Earlier batches already removed the oldest rows, so the offset always
            // counts from the current oldest.
            Cursor queryTime = DBManager.getInstance().queryRaw(database, MessageEntry.class,
                    "SELECT createdAt FROM " + SQL.getTableName(cid) + " ORDER BY createdAt ASC LIMIT 1 OFFSET " + pieces, null);
            if (queryTime != null) {
                try {
                    if (queryTime.moveToFirst()) {
                        targetTime = queryTime.getLong(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    queryTime.close();
                }
            }

            // No row at that offset, for example because rows were removed by other code
            // meanwhile, ends the loop and returns what was deleted so far.
            if (targetTime <= 0) {
                break;
            }

            // Share of groupCount covered after this batch. With 250 rows and batches of 100 it
            // gives 40, 80 and 100.
            int progress = (int) ((groupCount - tmpCount) * 100 / groupCount);
            // Each batch commits in its own transaction, so finished batches stay deleted even if
            // a later one fails, and the callback hears progress only after a commit.
            DBManager.getInstance().beginTransaction(database);
            try {
                long startHandlerTime = System.currentTimeMillis();
                long count = DBManager.getInstance().delete(database, MessageEntry.class, SQL.getTableName(cid), SQL.WHERE_LESSER_THAN_TIME, new String[]{
                        Long.toString(targetTime)});
                deleteCount += count;
                long endHandlerTime = System.currentTimeMillis();
                TraceUtil.infoOnce("[TAG] MsgCache", "piecesTrace cid:" + cid + " ;time:" + (endHandlerTime - startHandlerTime) + " ;count:" + pieces + " ;actual pieces removed:" + count + "  ;progress:" + progress);
                DBManager.getInstance().setTransactionSuccessful(database);
            } finally {
                DBManager.getInstance().endTransaction(database);
            }
            if (callback != null) {
                callback.onProgress(null, progress);
            }
        }
        return deleteCount;
    }

    /**
     * 根据MID更新。
     *
     * @param cid
     * @param msg
     * @return
     */
    protected int update(String cid, MessageImpl msg) {
        // Overwrites every mapped column of the row whose mid equals msg.mMid. It uses the same
        // conflict code 4 that the inserts document as ignore, so an update that would break a
        // unique constraint is skipped rather than thrown. Returns the affected row count, or 0 on
        // invalid input.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40110")) {
            return (Integer) ipChange.ipc$dispatch("40110", new Object[]{this, cid, msg});
        }
        String database = this.getWritableDatabase();
        if (database == null || TextUtils.isEmpty(cid) || msg == null) {
            return 0;
        }
        ContentValues cv = buildContentValues(cid, msg);
        if (cv == null) {
            return 0;
        }

        int affectCount = DBManager.getInstance().updateWithOnConflict(database, MessageEntry.class, SQL.getTableName(cid), cv, SQL.WHERE_BY_MID, new
                String[]{Long.toString(msg.mMid)}, 4);

        return affectCount;
    }

    //更新unreadCount, totalCount, messageStatus, sentlocaltime字段
    protected int updateUnreadCountByLocalId(String cid, MessageImpl msg) {
        // Matches the row by senderId and localId instead of mid, and changes only these four
        // columns. messageStatus is written as-is here, without the SENDING-to-OFFLINE mapping
        // that fillContentValues applies.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40178")) {
            return (Integer) ipChange.ipc$dispatch("40178", new Object[]{this, cid, msg});
        }
        String database = this.getWritableDatabase();
        if (database == null || TextUtils.isEmpty(cid) || msg == null) {
            return 0;
        }

        ContentValues cv = new ContentValues();
        cv.put("unreadCount", msg.mUnreadCount);
        cv.put("totalCount", msg.mTotalCount);
        cv.put("messageStatus", msg.mMessageStatus.typeValue());
        cv.put("sentlocaltime", msg.mSentLocalTime);

        int affectCount = DBManager.getInstance().update(database, MessageEntry.class, SQL.getTableName(cid), cv, SQL
                .WHERE_BY_SENDERID_LOCALID, new String[]{String.valueOf(msg.mSenderId), msg.mLocalId});
        return affectCount;
    }

    /**
     * Returns null for a null message, which update treats as nothing to write.
     */
    public static ContentValues buildContentValues(String cid, MessageImpl msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39476")) {
            return (ContentValues) ipChange.ipc$dispatch("39476", new Object[]{cid, msg});
        }
        if (msg == null) {
            return null;
        }
        ContentValues cv = new ContentValues();
        fillContentValues(cid, msg, cv);
        return cv;
    }


    /**
     * Fills all mapped columns into cv; a null message leaves cv untouched. Columns are put by
     * name, so adding a column here needs the matching change in fillDBEntry and fromCursor.
     */
    public static void fillContentValues(String cid, MessageImpl msg, ContentValues cv) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39645")) {
            ipChange.ipc$dispatch("39645", new Object[]{cid, msg, cv});
            return;
        }
        if (msg == null) {
            return;
        }
        cv.put("cid", cid);
        cv.put("localId", msg.mLocalId);
        cv.put("mid", msg.mMid);
        cv.put("senderId", msg.mSenderId);
        cv.put("type", msg.mMessageType.typeValue());
        cv.put("creatorType", msg.mCreatorType.typeValue());
        cv.put("createdAt", msg.mCreatedAt);
        cv.put("lastModify", msg.mLastModify);
        Message.MessageStatus st = msg.mMessageStatus;
        // A message still in SENDING state is persisted as OFFLINE, so a stored row never records
        // the in-flight state through this path.
        if (st == Message.MessageStatus.SENDING) {
            st = Message.MessageStatus.OFFLINE;
        }

        cv.put("messageStatus", st.typeValue());
        cv.put("unreadCount", msg.mUnreadCount);
        cv.put("totalCount", msg.mTotalCount);
        // With no content, contentType and content are left out. An update then keeps the old
        // stored values, while a replace writes the row without them.
        if (msg.mMessageContent != null) {
            cv.put("contentType", msg.mMessageContent.type());
            cv.put("content", msg.mMessageContent.toString());
        }
        cv.put("tag", msg.mTag);
        cv.put("extension", com.alibaba.wukong.im.utils.Utils.toJson(msg.mExtension));
        cv.put("memberTag", msg.mPrivateTag);
        cv.put("memberExtension", com.alibaba.wukong.im.utils.Utils.toJson(msg.mPrivateExtension));
        // The boolean is stored as the ReadStatus value. fromCursor reverses this by comparing
        // against READ.
        Message.ReadStatus readStatus = msg.mIsRead ? Message.ReadStatus.READ : Message.ReadStatus.UNREAD;
        int readStatusValue = readStatus.typeValue();
        cv.put("isRead", readStatusValue);
        cv.put("recall", msg.mRecallStatus);
        cv.put("sentlocaltime", msg.mSentLocalTime);

        // If building the ext JSON throws, only the ext column is skipped and the other columns
        // are still written.
        try {
            cv.put("ext", MessageConverterImpl.buildExtJSON(msg).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cv.put("viewStatus", msg.mViewStatus);
        cv.put("shieldStatus", msg.mShieldStatus);
        cv.put("lastUpdateUnreadCount", msg.mLastUpdateUnreadCount);

        cv.put("atOpenIdObjectListString", MessageConverterImpl.getAtIdObjectListString(msg.mAtOpenIdExObjectList));
    }

    /**
     * Same field mapping as fillContentValues, but into a MessageEntry for the compiled insert
     * statements. Content fields are set only when content exists, which is why bulkInsert clears
     * the entry between rows.
     */
    public static void fillDBEntry(String cid, MessageImpl msg, MessageEntry dbEntry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39662")) {
            ipChange.ipc$dispatch("39662", new Object[]{cid, msg, dbEntry});
            return;
        }
        if (msg == null) {
            return;
        }
        dbEntry.cid = cid;
        dbEntry.localId = msg.mLocalId;
        dbEntry.mid = msg.mMid;
        dbEntry.senderId = msg.mSenderId;
        dbEntry.type = msg.mMessageType.typeValue();
        dbEntry.creatorType = msg.mCreatorType.typeValue();
        dbEntry.createdAt = msg.mCreatedAt;
        dbEntry.lastModify = msg.mLastModify;
        Message.MessageStatus st = msg.mMessageStatus;
        // Same SENDING-to-OFFLINE mapping as fillContentValues, so inserted and replaced rows
        // store the same status.
        if (st == Message.MessageStatus.SENDING) {
            st = Message.MessageStatus.OFFLINE;
        }
        dbEntry.messageStatus = st.typeValue();
        dbEntry.unreadCount = msg.mUnreadCount;
        dbEntry.totalCount = msg.mTotalCount;
        if (msg.mMessageContent != null) {
            dbEntry.contentType = msg.mMessageContent.type();
            dbEntry.content = msg.mMessageContent.toString();
        }
        dbEntry.tag = msg.mTag;
        dbEntry.extension = com.alibaba.wukong.im.utils.Utils.toJson(msg.mExtension);
        dbEntry.memberTag = msg.mPrivateTag;
        dbEntry.memberExtension = com.alibaba.wukong.im.utils.Utils.toJson(msg.mPrivateExtension);
        Message.ReadStatus readStatus = msg.mIsRead ? Message.ReadStatus.READ : Message.ReadStatus.UNREAD;
        dbEntry.isRead = readStatus.typeValue();
        dbEntry.recall = msg.mRecallStatus;
        dbEntry.shieldStatus = msg.mShieldStatus;
        dbEntry.sentLocalTime = msg.mSentLocalTime;

        dbEntry.atOpenIdObjectString = MessageConverterImpl.getAtIdObjectListString(msg.mAtOpenIdExObjectList);

        // A JSONException leaves ext as it was: null on a fresh or cleared entry. The fields after
        // it are still filled.
        try {
            dbEntry.ext = MessageConverterImpl.buildExtJSON(msg).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dbEntry.viewStatus = msg.mViewStatus;
        dbEntry.lastUpdateUnreadCount = msg.mLastUpdateUnreadCount;
    }

    /**
     * 从Cursor中初始化消息对象
     *
     * @param cursor
     * @return
     */
    public static MessageImpl fromCursor(Cursor cursor, ConversationImpl conversation) {
        // Reads columns by index, so the cursor must select all columns in the order from
        // DatabaseUtils.getColumnNames(MessageEntry.class), as every caller in this class does.
        // Index 1 is not read. Returns null for a null cursor, and calls doAfter once all fields
        // are set.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39691")) {
            return (MessageImpl) ipChange.ipc$dispatch("39691", new Object[]{cursor, conversation});
        }
        if (cursor == null) {
            return null;
        }

        MessageImpl msg = MessageImpl.newInstance();
        msg.mRowId = cursor.getLong(0);
        msg.mConversation = conversation;
        msg.mLocalId = cursor.getString(2);
        msg.mMid = cursor.getLong(3);
        msg.mSenderId = cursor.getLong(4);
        msg.mMessageType = Message.MessageType.fromValue(cursor.getInt(5));
        msg.mCreatorType = Message.CreatorType.fromValue(cursor.getInt(6));
        msg.mCreatedAt = cursor.getLong(7);
        msg.mLastModify = cursor.getLong(8);
        msg.mMessageStatus = Message.MessageStatus.fromValue(cursor.getInt(9));
        msg.mUnreadCount = cursor.getInt(10);
        msg.mTotalCount = cursor.getInt(11);
        msg.mMessageContent = MessageContentImpl.fromString(cursor.getInt(12), cursor.getString(13));
        msg.mTag = cursor.getInt(14);
        msg.mExtension = MapUtils.convert2ConcurrentHashMap(com.alibaba.wukong.im.utils.Utils.fromJson(cursor.getString(15)));
        msg.mPrivateTag = cursor.getLong(16);
        msg.mPrivateExtension = MapUtils.convert2ConcurrentHashMap(com.alibaba.wukong.im.utils.Utils.fromJson(cursor.getString(17)));
        //兼容媒体文件authMediaId,authCode的更新
        if (msg.mExtension != null) {
            if (msg.mMessageContent instanceof MessageContent.MediaContent) {
                MessageContent.MediaContent mediaContent = (MessageContent.MediaContent) msg.mMessageContent;
                if (TextUtils.isEmpty(mediaContent.getAuthUrl())) {
                    String authMediaId = msg.mExtension.get("authMediaId");
                    mediaContent.setAuthUrl(MessageConverterImpl.fromMediaId(authMediaId));
                    if (msg.mMessageContent instanceof MessageContent.CommonVideoContent) {
                        MessageContent.CommonVideoContent videoContent = (MessageContent.CommonVideoContent) msg.mMessageContent;
                        if (TextUtils.isEmpty(videoContent.getPicAuthUrl())) {
                            String picAuthMediaId = msg.mExtension.get("picAuthMediaId");
                            videoContent.setPicAuthUrl(MessageConverterImpl.fromMediaId(picAuthMediaId));
                        }
                        if (TextUtils.isEmpty(videoContent.getPicAuthCode())) {
                            videoContent.setPicAuthCode(msg.mExtension.get("picAuthCode"));
                        }
                    }
                }
                if (TextUtils.isEmpty(mediaContent.getAuthCode())) {
                    mediaContent.setAuthCode(msg.mExtension.get("authCode"));
                }
            }
        }
        // Any stored value other than READ's value gives false.
        msg.mIsRead = cursor.getInt(18) == Message.ReadStatus.READ.typeValue();

        //ext扩展字段
        try {
            // ext holds at-ids, template id, local extras, flag and at-status. optInt yields 0 for
            // a missing key, and malformed JSON leaves all five fields at their defaults while the
            // remaining columns are still read.
            String extJson = cursor.getString(19);
            if (extJson != null) {
                JSONObject ext = new JSONObject(extJson);
                msg.mAtOpenIds = MessageConverterImpl.parseAtOpenIdsJson(ext.optString("atIds"));
                msg.mTemplateId = ext.optInt("tplId");
                msg.mLocalExtras = MapUtils.convert2ConcurrentHashMap(com.alibaba.wukong.im.utils.Utils.fromJson(ext.optString("local_extras")));
                msg.mFlag = ext.optInt("flag");
                msg.mAtMeStatusObjects = MessageConverterImpl.parse2AtMeStatusObjectsFromString(ext.optString("atStatus"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        msg.mRecallStatus = cursor.getInt(20);
        msg.mSentLocalTime = cursor.getLong(21);
        msg.mViewStatus = cursor.getInt(22);
        msg.mShieldStatus = cursor.getInt(23);
        msg.mLastUpdateUnreadCount = cursor.getLong(24);
        msg.mAtOpenIdExObjectList = MessageConverterImpl.parse2AtIdObjectListFromString(cursor.getString(25));

        msg.doAfter();
        return msg;
    }

    /**
     * 根据消息id查询消息
     *
     * @param cid
     * @param messageId
     * @param conversation
     * @return
     */
    public static MessageImpl query(String cid, long messageId, ConversationImpl conversation) {
        // Static, so it uses IMDatabase's static handle. It looks up one non-deleted row by mid;
        // limit "0, 1" means offset 0 and at most one row. Returns null when none matches.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39870")) {
            return (MessageImpl) ipChange.ipc$dispatch("39870", new Object[]{cid, Long.valueOf(messageId), conversation});
        }
        if (TextUtils.isEmpty(cid)) {
            return null;
        }
        String database = IMDatabase.getReadableDatabase();
        if (database == null) {
            return null;
        }
        MessageImpl msg = queryFirstMessage(database, cid, SQL.WHERE_BY_MID + " AND " + SQL.WHERE_NOT_EQUAL_STATUS, new String[]{Long.toString(
                messageId), Integer.toString(Message.MessageStatus.DELETED.typeValue())}, null, "0, 1", conversation);
        return msg;
    }

    /**
     * 根据本地ID查询消息
     *
     * @param cid
     * @param senderId
     * @param localId
     * @param conversation
     * @return
     */
    protected MessageImpl queryByLocalId(String cid, long senderId, String localId, ConversationImpl conversation) {
        // Same single-row lookup as query, keyed on senderId and localId, with args in that order
        // followed by the DELETED value.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39901")) {
            return (MessageImpl) ipChange.ipc$dispatch("39901", new Object[]{this, cid, Long.valueOf(senderId), localId, conversation});
        }
        if (TextUtils.isEmpty(cid)) {
            return null;
        }
        String database = this.getReadableDatabase();
        if (database == null) {
            return null;
        }

        MessageImpl msg = queryFirstMessage(database, cid, SQL.WHERE_BY_SENDERID_LOCALID + " AND " + SQL.WHERE_NOT_EQUAL_STATUS, new String[]{String
                .valueOf(senderId), localId, Integer.toString(Message.MessageStatus.DELETED.typeValue())}, null, "0, 1", conversation);
        return msg;
    }

    /**
     * 返回最新的消息
     *
     * @param cid
     * @param conversation
     * @return
     */
    public static MessageImpl queryLastMessage(String cid, ConversationImpl conversation) {
        // Newest non-deleted row by createdAt. With no anchor or filters, this is the
        // conversation's latest stored message, or null for an empty table.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39975")) {
            return (MessageImpl) ipChange.ipc$dispatch("39975", new Object[]{cid, conversation});
        }
        if (TextUtils.isEmpty(cid)) {
            return null;
        }
        String database = IMDatabase.getReadableDatabase();
        if (database == null) {
            return null;
        }
        MessageImpl msg = queryFirstMessage(database, cid, SQL.WHERE_NOT_EQUAL_STATUS, new String[]{Integer.toString(Message.MessageStatus.DELETED
                .typeValue())}, "createdAt DESC", "0, 1", conversation);
        return msg;
    }

    /**
     * Returns the names of all tables in sqlite_master whose name matches the message-table prefix
     * pattern, one per conversation that ever got a table. Returns an empty set when the cursor is
     * null.
     */
    public HashSet<String> queryAllMessageTable(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39886")) {
            return (HashSet<String>) ipChange.ipc$dispatch("39886", new Object[]{this});
        }
        HashSet<String> worthToRemove = new HashSet<>();
        Cursor cursor = DBManager.getInstance().queryRaw(IMDatabase.getReadableDatabase(), null, "SELECT name FROM sqlite_master WHERE type='table' and name like '" + SQL.TABLE_PREFIX + "%'", null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    worthToRemove.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        TraceUtil.infoOnce("[TAG] MsgCache","MessageDS local cache size:"+worthToRemove.size());
        return worthToRemove;
    }

    /**
     * Shared single-row reader. The cursor is closed in finally even when the first row is
     * returned from inside the try.
     */
    private static MessageImpl queryFirstMessage(String database, String cid, String selection, String[] selectionArgs, String orderBy, String limit,
                                                 ConversationImpl conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40029")) {
            return (MessageImpl) ipChange.ipc$dispatch("40029", new Object[]{database, cid, selection, selectionArgs, orderBy, limit, conversation});
        }
        Cursor cursor = DBManager.getInstance().query(database, MessageEntry.class, SQL.getTableName(cid), DatabaseUtils.getColumnNames(MessageEntry.class), selection, selectionArgs, orderBy, limit);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return fromCursor(cursor, conversation);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 从指定消息偏移某些位置的消息。
     * <p>
     * offset为0表示查询anchorMsg自己。
     */
    protected MessageImpl queryOffsetMessage(String cid, MessageImpl anchorMsg, int offset, Message.CreatorType creatorType, boolean guaranteeCount, ConversationImpl conversation) {
        // Returns the message |offset| positions from the anchor: positive means later, negative
        // means earlier. Rows with the anchor's createdAt count too; only the anchor itself is
        // excluded, by mid. For offset -3 it fetches up to three rows at or before the anchor's
        // time, newest first, and takes the last.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40077")) {
            return (MessageImpl) ipChange.ipc$dispatch("40077", new Object[]{this, cid, anchorMsg, Integer.valueOf(offset), creatorType, Boolean.valueOf(guaranteeCount), conversation});
        }
        if (TextUtils.isEmpty(cid) || anchorMsg == null) {
            return null;
        }
        String database = this.getReadableDatabase();
        if (database == null) {
            return null;
        }

        if (offset == 0) {
            return anchorMsg;
        }

        int queryCount = Math.abs(offset);
        MessageImpl resultMsg = null;
        String selection;
        String sortOrder;
        // Both sort orders run away from the anchor, so the last cursor row is the furthest one
        // fetched.
        if (offset > 0) {
            selection = SQL.WHERE_GREATER_TIME + " AND " + SQL.WHERE_NOT_EQUAL_MID;
            sortOrder = "createdAt ASC";
        } else {
            selection = SQL.WHERE_LESSER_TIME + " AND " + SQL.WHERE_NOT_EQUAL_MID;
            sortOrder = "createdAt DESC";
        }
        String[] selectionArgs;
        selection += " AND " + SQL.WHERE_NOT_EQUAL_STATUS;
        // Args follow the placeholder order: time, anchor mid, DELETED status, then the creator
        // type only when it filters.
        if (creatorType != null) {
            selection += " AND " + SQL.WHERE_BY_CREATORTYPE;
            selectionArgs = new String[4];
            selectionArgs[0] = Long.toString(anchorMsg.createdAt());
            selectionArgs[1] = Long.toString(anchorMsg.messageId());
            selectionArgs[2] = Integer.toString(Message.MessageStatus.DELETED.typeValue());
            selectionArgs[3] = Integer.toString(creatorType.typeValue());
        } else {
            selectionArgs = new String[3];
            selectionArgs[0] = Long.toString(anchorMsg.createdAt());
            selectionArgs[1] = Long.toString(anchorMsg.messageId());
            selectionArgs[2] = Integer.toString(Message.MessageStatus.DELETED.typeValue());
        }

        String queryLimit = "0, " + queryCount;
        Cursor cursor = DBManager.getInstance().query(database, MessageEntry.class, SQL.getTableName(cid), DatabaseUtils.getColumnNames(MessageEntry
                .class), selection, selectionArgs, sortOrder, queryLimit);
        if (cursor != null) {
            try {
                // With guaranteeCount false, a short result gives null. With it true, the furthest
                // available row is returned even if fewer than |offset| exist, and an empty result
                // falls back to the anchor itself.
                if ((guaranteeCount || cursor.getCount() == queryCount) && cursor.moveToLast()) {
                    resultMsg = fromCursor(cursor, conversation);
                } else if (guaranteeCount) {
                    resultMsg = anchorMsg;
                }
            } finally {
                cursor.close();
            }
        }

        return resultMsg;
    }

    /**
     * 根据查询消息的方向返回更新并返回的消息
     */
    protected List<MessageImpl> listMessages(ConversationImpl conversation, MessageImpl anchorMsg, int limitCount, boolean forward) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39793")) {
            return (List) ipChange.ipc$dispatch("39793", new Object[]{this, conversation, anchorMsg, Integer.valueOf(limitCount), Boolean.valueOf(forward)});
        }
        // Type -1 is dropped by the positive-type check, senderId 0 adds no sender filter, and the
        // anchor is excluded.
        return this.listMessages(conversation, anchorMsg, limitCount, forward, -1, false, 0);
    }

    /**
     * 根据查询消息的方向返回更新并返回的消息
     */
    protected List<MessageImpl> listMessages(ConversationImpl conversation, MessageImpl anchorMsg, int limitCount, boolean forward, int type,
                                             boolean containAnchor, long senderId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39813")) {
            return (List) ipChange.ipc$dispatch("39813", new Object[]{this, conversation, anchorMsg, Integer.valueOf(limitCount), Boolean.valueOf(forward), Integer.valueOf(type), Boolean.valueOf(containAnchor), Long.valueOf(senderId)});
        }
        // Wraps the single type in an array so one implementation builds the query.
        return listMessages(conversation, anchorMsg, limitCount, forward, new int[]{type}, containAnchor, senderId);
    }

    /**
     * 根据查询消息的方向返回更新并返回的消息
     */
    protected List<MessageImpl> listMessages(ConversationImpl conversation, MessageImpl anchorMsg, int limitCount, boolean forward, int[] types,
                                             boolean containAnchor, long senderId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39843")) {
            return (List) ipChange.ipc$dispatch("39843", new Object[]{this, conversation, anchorMsg, Integer.valueOf(limitCount), Boolean.valueOf(forward), types, Boolean.valueOf(containAnchor), Long.valueOf(senderId)});
        }
        // Returns an empty list, never null, when there is no database or conversation id. Results
        // are always oldest first, whichever direction is queried.
        String database = this.getReadableDatabase();
        if (database == null || conversation == null || TextUtils.isEmpty(conversation.conversationId())) {
            return new ArrayList<>();
        }

        long anchorCreatedAt = 0;
        long anchorMessageId = 0;

        // With no anchor, a forward query starts at time 0 and so returns the oldest messages. A
        // backward query starts at Long.MAX_VALUE.
        if (anchorMsg != null) {
            anchorCreatedAt = anchorMsg.mCreatedAt;
            anchorMessageId = anchorMsg.mMid;
        } else if (!forward) {
            // NOTE : when not specified anchor message and fetch the earlier messages, select the newest messages.
            anchorCreatedAt = Long.MAX_VALUE;
        }

        // Args are added in the same order as the placeholders appended below: time, types, anchor
        // mid, senderId, status.
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(anchorCreatedAt));
        StringBuilder sql = new StringBuilder(64);

        if (forward) {
            sql.append(SQL.WHERE_GREATER_TIME);
        } else {
            sql.append(SQL.WHERE_LESSER_TIME);
        }

        // Only arrays of 1 to 99 entries filter by type, and only positive entries count. For {1,
        // -1, 3} the clause is " AND (contentType=? OR contentType=?)" with args "1" and "3". If
        // no entry is positive, no type clause is added.
        if (types != null && types.length > 0 && types.length < 100) {
            List<String> typeStr = new ArrayList<>();
            for (int i = 0; i < types.length; i++) {
                if (types[i] > 0) {
                    typeStr.add(String.valueOf(types[i]));
                }
            }
            if (typeStr.size() > 0) {
                sql.append(" AND (");
                for (int i = 0; i < typeStr.size(); i++) {
                    sql.append(SQL.WHERE_BY_CONTENTTYPE);
                    args.add(typeStr.get(i));
                    if (i < typeStr.size() - 1) {
                        sql.append(" OR ");
                    }
                }
                sql.append(")");
            }
        }

        // Excluding by mid drops only the anchor row. Other messages sharing its createdAt stay,
        // since the time bound is inclusive. With no anchor the mid argument is 0.
        if (!containAnchor) {
            sql.append(" AND ").append(SQL.WHERE_NOT_EQUAL_MID);
            args.add(String.valueOf(anchorMessageId));
        }

        if (senderId != 0) {
            sql.append(" AND ").append(SQL.WHERE_BY_SENDERID);
            args.add(String.valueOf(senderId));
        }

        sql.append(" AND ").append(SQL.WHERE_NOT_EQUAL_STATUS);
        args.add(Integer.toString(Message.MessageStatus.DELETED.typeValue()));

        String queryLimit = "0, " + (limitCount <= 0 ? SQL.DEFAULT_PAGE_SIZE : limitCount);

        String sortOrder;
        if (forward) {
            sortOrder = "createdAt ASC";
        } else {
            sortOrder = "createdAt DESC";
        }
        // Backward queries fetch newest first so the limit keeps the messages closest to the
        // anchor. isBefore then reverses them into oldest-first order.
        List<MessageImpl> mList = queryMessageList(database, sql.toString(), args.toArray(new String[args.size()]), sortOrder, queryLimit, conversation, !forward);

        return mList;
    }


    /**
     * The table comes from the conversation's id, so conversation must be non-null. With isBefore
     * each row is inserted at index 0: DESC rows t5, t4, t3 become [t3, t4, t5]. Rows for which
     * fromCursor returns null are skipped.
     */
    private List<MessageImpl> queryMessageList(String database, String selection, String[] selectionArgs, String sortOrder, String limit,
                                               ConversationImpl conversation, boolean isBefore) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39994")) {
            return (List) ipChange.ipc$dispatch("39994", new Object[]{this, database, selection, selectionArgs, sortOrder, limit, conversation, Boolean.valueOf(isBefore)});
        }
        String table = SQL.getTableName(conversation.conversationId());
        ArrayList<MessageImpl> msgList = new ArrayList<>(SQL.DEFAULT_PAGE_SIZE);
        Cursor cursor = DBManager.getInstance().query(database, MessageEntry.class, table, DatabaseUtils.getColumnNames(MessageEntry.class), selection, selectionArgs, sortOrder, limit);
        ArrayList<MessageImpl> tmpList = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    MessageImpl item = fromCursor(cursor, conversation);
                    if (item != null) {
                        if (isBefore) {
                            msgList.add(0, item);
                        } else {
                            msgList.add(item);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return msgList;
    }

    /**
     * The non-deleted messages of conv with the given ids, oldest first. Ids go in as bound
     * parameters, at most 500 per query.
     */
    protected List<MessageImpl> queryByMids(ConversationImpl conv, List<Long> mids) {
        // Returns null, not an empty list, for invalid input or no database. Returns an empty list
        // when no row matches.
        if (conv == null || mids == null || mids.isEmpty()) {
            return null;
        }
        String database = this.getReadableDatabase();
        if (database == null) {
            return null;
        }
        ArrayList<MessageImpl> result = new ArrayList<>();
        final int batchSize = 500;
        // For 1200 ids the batches hold 500, 500 and 200 ids. subList gives views of the caller's
        // list, which must not change during the loop.
        for (int from = 0; from < mids.size(); from += batchSize) {
            List<Long> batch = mids.subList(from, Math.min(mids.size(), from + batchSize));
            StringBuilder selection = new StringBuilder("mid IN (");
            // One slot per id plus a final slot for the DELETED value, matching the placeholders
            // built below.
            String[] args = new String[batch.size() + 1];
            for (int i = 0; i < batch.size(); i++) {
                selection.append(i > 0 ? ",?" : "?");
                args[i] = String.valueOf(batch.get(i));
            }
            selection.append(") AND ").append(SQL.WHERE_NOT_EQUAL_STATUS);
            args[batch.size()] = Integer.toString(Message.MessageStatus.DELETED.typeValue());
            List<MessageImpl> part = queryMessageList(database, selection.toString(), args,
                    "createdAt ASC", null, conv, false);
            if (part != null) {
                result.addAll(part);
            }
        }
        // Each batch comes back sorted on its own, so this sort merges the batches into one
        // ascending order. Collections.sort is stable, so rows with equal createdAt keep their
        // fetch order.
        Collections.sort(result, new Comparator<MessageImpl>() {
            @Override
            public int compare(MessageImpl a, MessageImpl b) {
                return Long.compare(a.mCreatedAt, b.mCreatedAt);
            }
        });
        return result;
    }

    /**
     * Counts non-deleted rows. Returns 0 for an empty cid, no database, or no result row.
     */
    protected int queryCountByCid(String cid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39962")) {
            return (Integer) ipChange.ipc$dispatch("39962", new Object[]{this, cid});
        }
        if (TextUtils.isEmpty(cid)) {
            return 0;
        }
        String database = this.getReadableDatabase();
        if (database == null) {
            return 0;
        }

        Cursor cursor = DBManager.getInstance().query(database, MessageEntry.class, SQL
                .getTableName(cid), SQL.COUNT_COLUMN, SQL.WHERE_NOT_EQUAL_STATUS,
                new String[]{Integer.toString(Message.MessageStatus.DELETED.typeValue())}, null, "0,1");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Counts non-deleted rows between the two messages' times, inclusive at both ends, excluding
     * msg1 by mid. The count is negated when msg1.compareTo(msg) is negative. Example: msg1 at
     * t=10, msg at t=30, rows at 10 (msg1), 20 and 30 give a count of 2; it returns -2 if msg1
     * compares lower. Equal messages return 0 without a query.
     */
    protected int queryCompareOffset(String cid, Message msg1, Message msg, Message.CreatorType creatorType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39943")) {
            return (Integer) ipChange.ipc$dispatch("39943", new Object[]{this, cid, msg1, msg, creatorType});
        }
        if (TextUtils.isEmpty(cid) || msg1 == null || msg == null) {
            return 0;
        }
        String database = this.getReadableDatabase();
        if (database == null) {
            return 0;
        }

        int ret = msg1.compareTo(msg);
        if (ret == 0) {
            return 0;
        }

        StringBuilder selection = new StringBuilder(32);
        String[] selectionArgs;
        boolean negative = false;

        // The bounds are msg1's time then msg's time in both branches; only the inequality
        // directions swap, so the args below serve both.
        if (ret < 0) {
            selection.append(SQL.WHERE_GREATER_TIME);
            selection.append(" AND ");
            selection.append(SQL.WHERE_LESSER_TIME);
            negative = true;
        } else {
            selection.append(SQL.WHERE_LESSER_TIME);
            selection.append(" AND ");
            selection.append(SQL.WHERE_GREATER_TIME);
        }
        selection.append(" AND ").append(SQL.WHERE_NOT_EQUAL_MID);
        selection.append(" AND ").append(SQL.WHERE_NOT_EQUAL_STATUS);

        // Args follow the placeholder order: msg1 time, msg time, msg1 mid, DELETED status, then
        // creator type when it filters.
        if (creatorType == null) {
            selectionArgs = new String[4];
            selectionArgs[0] = Long.toString(msg1.createdAt());
            selectionArgs[1] = Long.toString(msg.createdAt());
            selectionArgs[2] = Long.toString(msg1.messageId());
            selectionArgs[3] = Integer.toString(Message.MessageStatus.DELETED.typeValue());
        } else {
            selection.append(" AND ").append(SQL.WHERE_BY_CREATORTYPE);
            selectionArgs = new String[5];
            selectionArgs[0] = Long.toString(msg1.createdAt());
            selectionArgs[1] = Long.toString(msg.createdAt());
            selectionArgs[2] = Long.toString(msg1.messageId());
            selectionArgs[3] = Integer.toString(Message.MessageStatus.DELETED.typeValue());
            selectionArgs[4] = Integer.toString(creatorType.typeValue());
        }
        Cursor cursor = DBManager.getInstance().query(database, MessageEntry.class, SQL.getTableName(cid), SQL.COUNT_COLUMN, selection.toString(),
                selectionArgs, "createdAt ASC", "0,1");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int retCount = cursor.getInt(0);
                    if (negative) {
                        return -retCount;
                    } else {
                        return retCount;
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return 0;
    }

    @Nullable
    protected List<MessageImpl> queryMessages(String cid, long startTime, int[] contentTypes, int limit) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40010")) {
            return (List) ipChange.ipc$dispatch("40010", new Object[]{this, cid, Long.valueOf(startTime), contentTypes, Integer.valueOf(limit)});
        }
        // The conversation must be in the cache; queryMessageList needs it for the table name and
        // sets it on each message. Returns null when it is absent, when there is no database, or
        // when contentTypes is empty.
        ConversationImpl conversation = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
        if (conversation == null) {
            return null;
        }
        String database = this.getReadableDatabase();
        if (database != null && contentTypes != null && contentTypes.length > 0) {
            DDStringBuilder contentTypesSb = DDStringBuilderProxy.getDDStringBuilder();
            // Types are written straight into the SQL, and the trailing comma is then cut: {1, 3}
            // becomes "1,3".
            for (int ct : contentTypes) {
                contentTypesSb.append(ct).append(",");
            }
            contentTypesSb.delete(contentTypesSb.length() - 1, contentTypesSb.length());
            // Returns rows at or after startTime, newest first, up to limit. Only startTime is
            // bound, and unlike the other reads there is no DELETED filter here.
            List<MessageImpl> listMessage = queryMessageList(database, com.alibaba.wukong.im.utils.Utils.getAppendString(SQL.WHERE_GREATER_TIME, " AND ",
                    "contentType", " IN ( ", contentTypesSb.toString(), " )"), new String[]{String.valueOf(startTime)},
                    com.alibaba.wukong.im.utils.Utils.getAppendString("createdAt", " DESC"), String.valueOf(limit), conversation, false);
            return listMessage;
        }
        return null;
    }

    /**
     * Static update of one row. The long argument is matched against the mid column, and cv
     * supplies the columns to change. Returns the affected row count, or 0 with no database or an
     * empty cid.
     */
    protected static int update(String cid, long newCid, ContentValues cv) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40119")) {
            return (Integer) ipChange.ipc$dispatch("40119", new Object[]{cid, Long.valueOf(newCid), cv});
        }
        String database = getWritableDatabase();
        if (database == null || TextUtils.isEmpty(cid)) {
            return 0;
        }

        return DBManager.getInstance().update(database, MessageEntry.class, SQL.getTableName(cid), cv, SQL
                .WHERE_BY_MID, new String[]{Long.toString(newCid)});
    }
}
