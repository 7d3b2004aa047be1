/*
 * Answers and records whether a comment or reply is liked, keeping one item's records in memory on
 * top of ICommentRecordManager. Both queryStatus and updateStatus first call loadRecords, which
 * reloads from the manager only when the item id differs from the cached one, so alternating
 * between items re-reads the store each time. Lookups match a probe built from item, comment and
 * reply ids by CommentRecord equality. Updates replace or append in memory and then write through
 * to the manager.
 */
package com.alibaba.android.uc.service.dataservice.comment.cache;

import android.text.TextUtils;

import com.alibaba.android.uc.service.dataservice.comment.ICommentRecordManager;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentRecord;
import com.calteno.open.feeds.model.base.proxy.DataServiceProxy;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.List;

public class ApplaudStatusCache {


    private DataServiceProxy dataServiceProxy;
    private List<CommentRecord> records = new ArrayList<>();
    /**
     * Item whose records currently fill records; null until the first load.
     */
    private String cachedItemId;


    public ApplaudStatusCache(DataServiceProxy dataServiceProxy) {
        this.dataServiceProxy = dataServiceProxy;
    }

    private void loadRecords(String itemId) {
        AssertUtil.mustNotNull(itemId);
        // Same item: keep the in-memory list, which updateStatus may have changed since it was
        // loaded.
        if (TextUtils.equals(itemId, cachedItemId)) {
            return;
        }
        cachedItemId = itemId;
        records.clear();
        records.addAll(dataServiceProxy.sync(ICommentRecordManager.class).getCommentRecordList(itemId));
    }

    public boolean queryStatus(String itemId, String commentId, String replyId) {
        // An empty or null item id reads as not liked, without touching the store.
        if (TextUtils.isEmpty(itemId)) {
            return false;
        }
        loadRecords(itemId);
        // Probe record carrying only the three ids; contains and indexOf find the stored one
        // through CommentRecord equality.
        CommentRecord searchRecord = new CommentRecord();
        searchRecord.itemId = itemId;
        searchRecord.commentId = commentId;
        searchRecord.replyId = replyId;
        if (!records.contains(searchRecord)) {
            return false;
        } else {
            int index = records.indexOf(searchRecord);
            CommentRecord commentRecord = records.get(index);
            return commentRecord.getLikeStatus();
        }
    }

    public void updateStatus(String itemId, String commentId, CommentModel model) {
        loadRecords(itemId);
        CommentRecord commentRecord = new CommentRecord();
        commentRecord.itemId = itemId;
        commentRecord.commentId = commentId;
        commentRecord.replyId = model.getReplyId();
        commentRecord.setLikeStatus(model.isClickedLike());
        // The model's like count is narrowed to int by the cast.
        commentRecord.commentLikeCount = (int)model.getLike();

        // Replace the matching record in place, or append it, so the in-memory list stays in step
        // with the write below.
        if (!records.contains(commentRecord)) {
            records.add(commentRecord);
        } else {
            int index = records.indexOf(commentRecord);
            records.set(index, commentRecord);
        }

        dataServiceProxy.sync(ICommentRecordManager.class).updateAndInsert(commentRecord);
    }
}
