/*
 * Stores each comment's like count, like status and timestamp in the table
 * tb_feeds_comment_status, one row per item id, comment id and reply id. Reads and writes pass the
 * comment and reply ids through nullToEmpty, so a null id and an empty id match the same row.
 * updateAndInsert is the only public write method: it reads the current row with getCommentRecord,
 * then inserts when no row exists, or else changes only the count, status and timestamp columns
 * when the stored values differ. listCommentRecord returns every row for one item. All queries use
 * mWritableDB from AbstractDao, which must be set before any call.
 */
package com.alibaba.android.uc.service.dataservice.comment.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.android.uc.service.dataservice.comment.model.CommentRecord;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.database.AbstractDao;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentRecordDao extends AbstractDao {
    private static transient IpChange $ipChange;

    /**
     * Maps null and empty input to the empty string and passes anything else through, so nullable
     * ids can be bound as query arguments and stored.
     */
    private String nullToEmpty(String s) {
        // When AndroidInstantRuntime reports support for this method's key, the call goes to
        // $ipChange with the receiver and arguments and the body below is skipped; most methods in
        // these files begin this way.
        if (AndroidInstantRuntime.support($ipChange, "94762")) {
            return (String) $ipChange.ipc$dispatch("94762", new Object[]{this, s});
        }
        return TextUtils.isEmpty(s) ? "" : s;
    }

    public CommentRecordDao() {
        // Binds the DAO to the comment status table and the CommentRecord model; the queries below
        // repeat the same table name as a literal.
        super("tb_feeds_comment_status",CommentRecord.class);
    }

    /**
     * Three positional placeholders bound in the order item id, comment id, reply id, so
     * getCommentRecord and updateRecord must pass their arguments in that order.
     */
    private String buildWhereClause() {
        if (AndroidInstantRuntime.support($ipChange, "94763")) {
            return (String) $ipChange.ipc$dispatch("94763", new Object[]{this});
        }
        return "item_id" + " = ? AND "
                + "comment_id" + " = ? AND "
                + "reply_id" + " = ?";
    }

    /**
     * Returns the stored record for one key, or null when no row matches.
     */
    public CommentRecord getCommentRecord(String itemId, String commentId, String replyId) {
        if (AndroidInstantRuntime.support($ipChange, "94761")) {
            return (CommentRecord) $ipChange.ipc$dispatch("94761", new Object[]{this, itemId, commentId, replyId});
        }
        // Stops early through AssertUtil if the database has not been opened.
        AssertUtil.mustNotNull(mWritableDB);
        Cursor cursor = null;
        CommentRecord cs = null;
        try {
            // Only id, count, status and timestamp are read. The key fields are copied from the
            // arguments, so the returned record carries the caller's own commentId and replyId,
            // null included, rather than the stored empty strings.
            cursor = this.mWritableDB.query("tb_feeds_comment_status",
                    new String[]{"id",
                            "comment_like_count",
                            "comment_like_status",
                            "timestamp"},
                    buildWhereClause(),
                    new String[]{itemId, nullToEmpty(commentId), nullToEmpty(replyId)},
                    null,
                    null,
                    null
            );
            // An empty result gives null, which updateAndInsert takes as the signal to insert.
            if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                return null;
            }
            cs = new CommentRecord();
            cs.id = cursor.getInt(cursor.getColumnIndex("id"));
            cs.itemId = itemId;
            cs.commentId = commentId;
            cs.replyId = replyId;
            cs.commentLikeCount = cursor.getInt(cursor.getColumnIndex("comment_like_count"));
            cs.commentLikeStatus = cursor.getInt(cursor.getColumnIndex("comment_like_status"));
            cs.timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
        } catch (Throwable e) {
            // If AssertUtil.fail returns, the method falls through and returns cs, which is null
            // unless the error came after it was created.
            AssertUtil.fail(e);
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early null return above.
            IOUtil.safeClose(cursor);
        }
        return cs;
    }

    /**
     * Returns all rows for one item in the order the query yields them. The result is never null:
     * it is empty when nothing matches and holds only the rows read so far when an error occurs.
     */
    public List<CommentRecord> listCommentRecord(String itemId) {
        if (AndroidInstantRuntime.support($ipChange, "94765")) {
            return (List) $ipChange.ipc$dispatch("94765", new Object[]{this, itemId});
        }
        List<CommentRecord> commentStatuses = new ArrayList<>();
        Cursor cursor = null;
        AssertUtil.mustNotNull(mWritableDB);
        try {
            cursor = this.mWritableDB.query("tb_feeds_comment_status",
                    new String[]{"id",
                            "comment_id",
                            "reply_id",
                            "comment_like_count",
                            "comment_like_status",
                            "timestamp"},
                    "item_id = ?",
                    new String[]{itemId},
                    null,
                    null,
                    null
            );
            // On an empty cursor moveToFirst leaves it past the end, so isAfterLast is already
            // true and the loop never runs.
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CommentRecord cs = new CommentRecord();
                    cs.id = cursor.getLong(cursor.getColumnIndex("id"));
                    cs.itemId = itemId;
                    // Here the ids come from the row, so ids that were null at write time come
                    // back as the stored empty strings.
                    cs.commentId = cursor.getString(cursor.getColumnIndex("comment_id"));
                    cs.replyId = cursor.getString(cursor.getColumnIndex("reply_id"));
                    cs.commentLikeCount = cursor.getInt(cursor.getColumnIndex("comment_like_count"));
                    cs.commentLikeStatus = cursor.getInt(cursor.getColumnIndex("comment_like_status"));
                    cs.timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
                    commentStatuses.add(cs);
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IOUtil.safeClose(cursor);
        }
        return commentStatuses;
    }

    /**
     * Returns false for a null record, and otherwise the result of the insert or the update.
     */
    public boolean updateAndInsert(CommentRecord cs) {
        if (AndroidInstantRuntime.support($ipChange, "94767")) {
            return (Boolean) $ipChange.ipc$dispatch("94767", new Object[]{this, cs});
        }
        if (cs != null) {
            // The lookup uses the same nullToEmpty key as the write, so a record with null ids
            // finds a row that was stored with empty ones.
            CommentRecord st = getCommentRecord(cs.itemId, cs.commentId, cs.replyId);
            if (st == null) {
                return insertRecord(cs);
            }
            return updateRecord(st, cs);
        }
        return false;
    }

    /**
     * Writes every column, including the key. Returns true whenever the insert completes without
     * throwing.
     */
    private boolean insertRecord(CommentRecord cs) {
        if (AndroidInstantRuntime.support($ipChange, "94764")) {
            return (Boolean) $ipChange.ipc$dispatch("94764", new Object[]{this, cs});
        }
        AssertUtil.mustNotNull(mWritableDB);
        try {
            ContentValues values = new ContentValues();
            values.put("item_id", cs.itemId);
            values.put("comment_id", nullToEmpty(cs.commentId));
            values.put("reply_id", nullToEmpty(cs.replyId));
            values.put("comment_like_count", cs.commentLikeCount);
            values.put("comment_like_status", cs.commentLikeStatus);
            values.put("timestamp", cs.timestamp);

            this.mWritableDB.insert("tb_feeds_comment_status", values);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // Writes only when the new record differs from the stored one.
    private boolean updateRecord(CommentRecord oldCommentRecord, CommentRecord newCommentRecord) {
        if (AndroidInstantRuntime.support($ipChange, "94766")) {
            return (Boolean) $ipChange.ipc$dispatch("94766", new Object[]{this, oldCommentRecord, newCommentRecord});
        }
        AssertUtil.mustNotNull(mWritableDB);
        // isDirty compares the new record against the stored one. When it reports no change,
        // nothing is written and false is returned, so a false from updateAndInsert can also mean
        // there was nothing to save.
        if (newCommentRecord != null && newCommentRecord.isDirty(oldCommentRecord)) {
            try {
                ContentValues values = new ContentValues();
                values.put("comment_like_count", newCommentRecord.commentLikeCount);
                values.put("comment_like_status", newCommentRecord.commentLikeStatus);
                values.put("timestamp", newCommentRecord.timestamp);

                // The key columns form the where clause and are never rewritten. Returns true only
                // when at least one row matched.
                int rows = this.mWritableDB.update("tb_feeds_comment_status", values,
                        buildWhereClause(),
                        new String[]{newCommentRecord.itemId,
                                nullToEmpty(newCommentRecord.commentId),
                                nullToEmpty(newCommentRecord.replyId)}
                );

                return rows > 0;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
