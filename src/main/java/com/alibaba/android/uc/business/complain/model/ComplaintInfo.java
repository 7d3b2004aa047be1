package com.alibaba.android.uc.business.complain.model;

import java.io.Serializable;

/**
 * What a report (complaint) is about: the content item, and for a comment report the comment and
 * reply ids. ComplaintManager sends these to the server to get the report page. Setters chain.
 */
public class ComplaintInfo implements Serializable {

    /** Report on a content item (article, video, audio, live). */
    public static final int TYPE_NORMAL = 1;
    /** Report on a comment or a reply under a content item. */
    public static final int TYPE_COMMENT = 4;

    public int type;
    public String itemId;
    public int itemType;
    public String commentId;
    public String replyId;

    public static ComplaintInfo newNormal() {
        ComplaintInfo info = new ComplaintInfo();
        info.type = TYPE_NORMAL;
        return info;
    }

    public static ComplaintInfo newComment() {
        ComplaintInfo info = new ComplaintInfo();
        info.type = TYPE_COMMENT;
        return info;
    }

    public ComplaintInfo setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public ComplaintInfo setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }

    public ComplaintInfo setCommentId(String commentId) {
        this.commentId = commentId;
        return this;
    }

    public ComplaintInfo setReplyId(String replyId) {
        this.replyId = replyId;
        return this;
    }
}
