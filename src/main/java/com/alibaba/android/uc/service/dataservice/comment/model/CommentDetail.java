/*
 * Carries one comment as mapped by fastjson. JSONField annotations bind snake_case keys such as
 * comment_id and reply_count to camelCase fields, and unannotated fields use their own names. A
 * comment nests its replies as a list of CommentReplyDetail, and the class is Serializable so
 * instances can also go through Java serialization. All state is plain get/set properties with no
 * checks or derived values.
 */
package com.alibaba.android.uc.service.dataservice.comment.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class CommentDetail implements Serializable {
    @JSONField(name = "article_id")
    private String articleId;
    @JSONField(name = "comment_id")
    private String commentId;
    private String message;
    @JSONField(name = "create_time")
    private long createTime;
    /**
     * like and unlike are counts held as long and map to keys of the same names; they stay 0 when
     * the JSON omits them.
     */
    private long like;
    private long unlike;
    @JSONField(name = "user_id")
    private String userId;
    @JSONField(name = "user_name")
    private String userName;
    @JSONField(name = "user_image")
    private String userImage;

    @JSONField(name = "reply_count")
    private long replyCount;

    /**
     * Held as a long, not a boolean, so whatever number the JSON carries is kept as it is.
     */
    @JSONField(name = "is_expend_reply")
    private long isExpendReply;

    private String extra;

    /**
     * 缺省情况下，可举报
     */
    @JSONField(name = "complaint_enable")
    private boolean complaintEnable = true;

    /**
     * 评论折叠最大行数
     */
    private long commentMaxLines;

    /**
     * Null when the JSON has no replies key; nothing here creates an empty list, so check for null
     * before iterating.
     */
    private List<CommentReplyDetail> replies;

    /**
     * pos and readOnly, like commentMaxLines above, carry no JSONField name, so fastjson matches
     * them by property name rather than snake_case.
     */
    private long pos;

    private boolean readOnly;

    public String getArticleId() {
        return articleId;
    }

    public String getCommentId() {
        return commentId;
    }

    public long getCommentMaxLines() {
        return commentMaxLines;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isComplaintEnable() {
        return complaintEnable;
    }

    public String getExtra() {
        return extra;
    }

    public long getIsExpendReply() {
        return isExpendReply;
    }

    public long getLike() {
        return like;
    }

    public String getMessage() {
        return message;
    }

    public long getPos() {
        return pos;
    }

    public List<CommentReplyDetail> getReplies() {
        // Returns the stored list itself, so changes made by the caller show up in this object.
        return replies;
    }

    public long getReplyCount() {
        return replyCount;
    }

    public long getUnlike() {
        return unlike;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setCommentMaxLines(long commentMaxLines) {
        this.commentMaxLines = commentMaxLines;
    }

    public void setComplaintEnable(boolean complaintEnable) {
        // Apart from the complaint_enable key in the JSON, this is the only way to move the field
        // off its initial true.
        this.complaintEnable = complaintEnable;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setIsExpendReply(long isExpendReply) {
        this.isExpendReply = isExpendReply;
    }

    public void setLike(long like) {
        this.like = like;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPos(long pos) {
        this.pos = pos;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setReplies(List<CommentReplyDetail> replies) {
        this.replies = replies;
    }

    public void setReplyCount(long replyCount) {
        this.replyCount = replyCount;
    }

    public void setUnlike(long unlike) {
        this.unlike = unlike;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
