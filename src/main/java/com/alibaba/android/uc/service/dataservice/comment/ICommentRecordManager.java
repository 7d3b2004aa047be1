/*
 * Lists the like records stored for an article and updates or inserts a single record.
 */
package com.alibaba.android.uc.service.dataservice.comment;

import com.alibaba.android.uc.service.dataservice.comment.model.CommentRecord;

import java.util.List;

public interface ICommentRecordManager {
    List<CommentRecord> getCommentRecordList(String articleId);
    boolean updateAndInsert(CommentRecord record);
}
