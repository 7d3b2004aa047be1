/*
 * Contract for saving, reading and dropping a comment draft, one draft per article, comment and
 * reply id triple.
 */
package com.alibaba.android.uc.service.dataservice.comment;

/**
 * 纪录评论输入框中的数据，保留用户输入
 */
public interface ICommentInputRecordDataService {
    CommentInputBean getRecord(String articleId, String commentId, String replyId);
    void upsertRecord(String articleId, String commentId, String replyId, CommentInputBean record);
    void removeRecord(String articleId, String commentId, String replyId);
}
