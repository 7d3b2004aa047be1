/*
 * Maps one row of the tb_feeds_comment_status table through the bee DBTable and DBColumn
 * annotations, holding the like status and like count for an item, comment and reply id triple.
 * equals decides whether two records describe the same comment and uses equalId to loosen only the
 * reply id match. isDirty compares only the two like fields, so two records that are equal can
 * still differ under isDirty.
 */
package com.alibaba.android.uc.service.dataservice.comment.model;

import android.text.TextUtils;

import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

@DBTable(name = "tb_feeds_comment_status")
public class CommentRecord implements TableEntry {
    public static final String NULL = "null";
    private static transient IpChange $ipChange;
    @DBColumn(name = "comment_id", sort = 3)
    public String commentId;
    @DBColumn(name = "comment_like_count", sort = 5)
    public int commentLikeCount;
    @DBColumn(name = "comment_like_status", sort = 6)
    public int commentLikeStatus;
    /**
     * Marked id = true as the row's key column; it stays 0 until set.
     */
    @DBColumn(id = true, name = "id", sort = 1)
    public long id;
    @DBColumn(name = "item_id", sort = 2)
    public String itemId;
    @DBColumn(name = "reply_id", sort = 4)
    public String replyId;
    /**
     * Set at construction to the current epoch milliseconds as a decimal string; neither equals
     * nor isDirty reads it.
     */
    @DBColumn(name = "timestamp", sort = 6)
    public String timestamp = String.valueOf(System.currentTimeMillis());

    // Ids match when equal, or when both are empty or the literal "null".
    private boolean equalId(String id, String otherId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95012")) {
            return ((Boolean) ipChange.ipc$dispatch("95012", new Object[]{this, id, otherId})).booleanValue();
        }
        if (TextUtils.equals(id, otherId)) {
            return true;
        }
        // Example: null and "null" match, and "" and null match, but "r1" and "null" do not,
        // because "r1" fails the left-hand test.
        return (TextUtils.isEmpty(id) || TextUtils.equals(id, "null"))
                && (TextUtils.isEmpty(otherId) || TextUtils.equals(otherId, "null"));
    }

    @Override
    public boolean equals(Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95013")) {
            return ((Boolean) ipChange.ipc$dispatch("95013", new Object[]{this, obj})).booleanValue();
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof CommentRecord)) {
            return false;
        }
        // itemId and commentId must match exactly under TextUtils.equals, where two nulls count as
        // equal, while the reply id goes through the lenient equalId.
        return !(!TextUtils.equals(this.itemId, ((CommentRecord) obj).itemId) || !TextUtils.equals(this.commentId, ((CommentRecord) obj).commentId) || !equalId(this.replyId, ((CommentRecord) obj).replyId));
    }

    public boolean getLikeStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95014")) {
            return ((Boolean) ipChange.ipc$dispatch("95014", new Object[]{this})).booleanValue();
        }
        // Only 1 reads as liked; 0 or any other stored value reads as not liked.
        return this.commentLikeStatus == 1;
    }

    public boolean isDirty(CommentRecord commentRecord) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95015")) {
            return ((Boolean) ipChange.ipc$dispatch("95015", new Object[]{this, commentRecord})).booleanValue();
        }
        if (commentRecord == null) {
            return true;
        }
        // Example: status 1 with count 5 against status 1 with count 6 is dirty because of the
        // count; equal status and count is clean whatever the ids or timestamp.
        if (!(this.commentLikeStatus != commentRecord.commentLikeStatus)) {
            return this.commentLikeCount != commentRecord.commentLikeCount;
        }
        return true;
    }

    public void setLikeStatus(boolean liked) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95016")) {
            ipChange.ipc$dispatch("95016", new Object[]{this, Boolean.valueOf(liked)});
        } else if (liked) {
            this.commentLikeStatus = 1;
        } else {
            this.commentLikeStatus = 0;
        }
    }
}
