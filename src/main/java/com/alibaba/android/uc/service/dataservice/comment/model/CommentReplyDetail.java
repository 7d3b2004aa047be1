/*
 * A plain data holder with no logic of its own. Every getter returns its field as stored and every
 * setter overwrites it, so nothing is checked or trimmed on the way in. The only values set before
 * fastjson runs are complaintEnable, which starts true, and replyMaxLines, which starts at 0.
 */
package com.alibaba.android.uc.service.dataservice.comment.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One reply under a comment, as the comment server sends it (filled by fastjson). Fields tagged
 * with JSONField bind to snake_case keys, the rest by their own names.
 */
public class CommentReplyDetail implements Serializable {
    @JSONField(name = "reply_id")
    private String replyId;
    @JSONField(name = "comment_id")
    private String commentId;
    private String message;
    /**
     * Stays 0 when the key is absent, because fastjson only calls setters for keys that are
     * present.
     */
    @JSONField(name = "create_time")
    private long createTime;
    /**
     * Also stays 0 when the key "like" is missing from the payload.
     */
    private long like;
    @JSONField(name = "user_id")
    private String userId;
    @JSONField(name = "user_name")
    private String userName;
    @JSONField(name = "user_image")
    private String userImage;
    /**
     * Kept as an opaque string; nothing here parses it.
     */
    private String extra;
    /** Replies can be reported unless the server says otherwise. */
    @JSONField(name = "complaint_enable")
    private boolean complaintEnable = true;
    /** Lines shown before the reply folds; 0 leaves it to the list. */
    private long replyMaxLines;

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLike() {
        return like;
    }

    public void setLike(long like) {
        this.like = like;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Reads true for a reply whose payload has no complaint_enable key, because the field's
     * initial value is never overwritten.
     */
    public boolean isComplaintEnable() {
        return complaintEnable;
    }

    /**
     * fastjson calls this with the server's value, which replaces the default of true; an explicit
     * false from the server is the only way to turn reporting off.
     */
    public void setComplaintEnable(boolean complaintEnable) {
        this.complaintEnable = complaintEnable;
    }

    public long getReplyMaxLines() {
        return replyMaxLines;
    }

    /**
     * This field has no JSONField name, so fastjson binds it to the key "replyMaxLines". Negative
     * values are stored as they come.
     */
    public void setReplyMaxLines(long replyMaxLines) {
        this.replyMaxLines = replyMaxLines;
    }
}
