/*
 * Adapts CommentRecordDao for the applaud status cache. On write it maps a null reply id to the
 * literal string "null", and on read it maps that string back to null, so records for top-level
 * comments reach the DAO with a non-null reply id.
 */
package com.alibaba.android.uc.service.dataservice.comment;

import android.text.TextUtils;

import com.alibaba.android.uc.service.dataservice.comment.dao.CommentRecordDao;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentRecord;

import java.util.List;

public class CommentRecordManager implements ICommentRecordManager {

    private CommentRecordDao recordDao;

    public CommentRecordManager(CommentRecordDao recordDao) {
        this.recordDao = recordDao;
    }

    @Override
    public List<CommentRecord> getCommentRecordList(String articleId) {
        List<CommentRecord> result = recordDao.listCommentRecord(articleId);
        if (result != null) {
            for (CommentRecord record: result) {
                // Reverses the write-side mapping. A reply whose real id is the text "null" would
                // also come back as null.
                if (TextUtils.equals("null", record.replyId)) {
                    record.replyId = null;
                }
            }
        }
        return result;
    }

    @Override
    public boolean updateAndInsert(CommentRecord record) {
        if (record.replyId == null) {
            // Mutates the caller's record, which still holds "null" after the call.
            record.replyId = "null";
        }
        return recordDao.updateAndInsert(record);
    }
}
