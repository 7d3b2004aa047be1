/*
 * Holds one comment-history record that fastjson fills from snake_case keys through the field
 * annotations, with a plain getter and setter for each stored field. Some getters instead parse a
 * JSON string field on every call: the article id, title and url come from extra, while source,
 * study id and the virtual ids read extra or commentExtra depending on whether type is 1, partly
 * through getCommentExtraObject. Nothing parsed is cached, so a later setExtra or setCommentExtra
 * shows up in the next derived read. Each derived getter turns a parse error or a missing
 * intermediate object into null instead of throwing.
 */
package com.alibaba.android.uc.service.dataservice.comment.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class CommentHistory implements Serializable {
    /**
     * Keys looked up inside the JSON text held in extra and commentExtra by the derived getters,
     * not keys of this record itself.
     */
    private static final String ITEM_ID = "item_id";
    private static final String ITEM_TITLE = "item_title";
    private static final String ITEM_URL = "item_url";
    private static final String SOURCE = "source";
    private static final String VIRTUAL_ID = "virtual_id";
    private static final String STUDY_STYLE_PARAM = "study_style_param";
    private static final String STUDY_STYLE_ID = "study_style_id";
    private static final String COMMENT_EXTRA = "comment_extra";

    /**
     * The JSONField names are the wire keys; fields without the annotation, such as extra, like,
     * pos, type and unlike, are matched by their own names.
     */
    @JSONField(name = "comment_create_time")
    private long commentCreateTime;

    @JSONField(name = "comment_delete_status")
    private int commentDeleteStatus;

    @JSONField(name = "comment_extra")
    private String commentExtra;

    @JSONField(name = "comment_id")
    private String commentId;

    @JSONField(name = "comment_message")
    private String commentMessage;

    @JSONField(name = "comment_user_id")
    private String commentUserId;

    @JSONField(name = "comment_user_image")
    private String commentUserImage;

    @JSONField(name = "comment_user")
    private String commentUserName;

    @JSONField(name = "create_time")
    private long createTime;

    /**
     * Raw JSON text, parsed anew by getArticleId, getArticleTitle, getArticleUrl and
     * getVirtualReplyId, and by the other derived getters when type is 1.
     */
    private String extra;

    private long like;

    @JSONField(name = "parent_create_time")
    private long parentCreateTime;

    @JSONField(name = "parent_reply_delete_status")
    private int parentReplyDeleteStatus;

    @JSONField(name = "parent_reply_id")
    private String parentReplyId;

    @JSONField(name = "parent_reply_message")
    private String parentReplyMessage;

    @JSONField(name = "parent_reply_user_id")
    private String parentReplyUserId;

    @JSONField(name = "parent_reply_user_image")
    private String parentReplyUserImage;

    @JSONField(name = "parent_reply_user_name")
    private String parentReplyUserName;

    private long pos;

    @JSONField(name = "reply_id")
    private String replyId;

    @JSONField(name = "reply_message")
    private String replyMessage;

    /**
     * Chooses the JSON source for derived getters: 1 reads extra, and any other value reads
     * commentExtra and lets getVirtualReplyId read extra.
     */
    private int type;

    private long unlike;

    @JSONField(name = "user_id")
    private String userId;

    @JSONField(name = "user_image")
    private String userImage;

    @JSONField(name = "user_name")
    private String userName;

    /**
     * Parses extra and returns its item_id as a string; extra {"item_id":"42"} gives "42". A
     * missing key gives null, and null or unparseable extra ends in an exception that the catch
     * maps to null.
     */
    public String getArticleId() {
        try {
            return JSON.parseObject(extra).getString(ITEM_ID);
        } catch (Exception e) {
            return null;
        }
    }

    public String getArticleTitle() {
        try {
            return JSON.parseObject(extra).getString(ITEM_TITLE);
        } catch (Exception e) {
            return null;
        }
    }

    public String getArticleUrl() {
        try {
            return JSON.parseObject(extra).getString(ITEM_URL);
        } catch (Exception e) {
            return null;
        }
    }

    public long getCommentCreateTime() {
        return commentCreateTime;
    }

    public int getCommentDeleteStatus() {
        return commentDeleteStatus;
    }

    public String getCommentExtra() {
        return commentExtra;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getCommentMessage() {
        return commentMessage;
    }

    public String getCommentUserId() {
        return commentUserId;
    }

    public String getCommentUserImage() {
        return commentUserImage;
    }

    public String getCommentUserName() {
        return commentUserName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getExtra() {
        return extra;
    }

    public long getLike() {
        return like;
    }

    public long getParentCreateTime() {
        return parentCreateTime;
    }

    public int getParentReplyDeleteStatus() {
        return parentReplyDeleteStatus;
    }

    public String getParentReplyId() {
        return parentReplyId;
    }

    public String getParentReplyMessage() {
        return parentReplyMessage;
    }

    public String getParentReplyUserId() {
        return parentReplyUserId;
    }

    public String getParentReplyUserImage() {
        return parentReplyUserImage;
    }

    public String getParentReplyUserName() {
        return parentReplyUserName;
    }

    public long getPos() {
        return pos;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getReplyMessage() {
        return replyMessage;
    }

    /**
     * Reads source from the object chosen by type; if that object is null, getString throws and
     * the catch returns null.
     */
    public String getSource() {
        try {
            return getCommentExtraObject().getString(SOURCE);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Walks two levels, study_style_param then study_style_id; when the inner object is absent
     * getJSONObject returns null, the chained call throws, and the result is null.
     */
    public String getStudyId() {
        try {
            return getCommentExtraObject().getJSONObject(STUDY_STYLE_PARAM).getString(STUDY_STYLE_ID);
        } catch (Exception e) {
            return null;
        }
    }

    public int getType() {
        return type;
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

    /**
     * Repeats the type-based choice of getCommentExtraObject inline. With type 2 and commentExtra
     * {"virtual_id":"c"} this gives "c"; with type 1 virtual_id is read from extra instead.
     */
    public String getVirtualCommentId() {
        try {
            JSONObject extraJsonObj;
            if (type == 1) {
                extraJsonObj = JSON.parseObject(extra);
            } else {
                extraJsonObj = JSON.parseObject(commentExtra);
            }
            return extraJsonObj.getString(VIRTUAL_ID);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for type 1 before any parsing; otherwise virtual_id comes from extra, not
     * commentExtra. With type 2, extra {"virtual_id":"r"} and commentExtra {"virtual_id":"c"},
     * this gives "r" while getVirtualCommentId gives "c".
     */
    public String getVirtualReplyId() {
        try {
            if (type == 1) {
                return null;
            }
            return JSON.parseObject(extra).getString(VIRTUAL_ID);
        } catch (Exception e) {
            return null;
        }
    }

    public void setCommentCreateTime(final long commentCreateTime) {
        this.commentCreateTime = commentCreateTime;
    }

    public void setCommentDeleteStatus(final int commentDeleteStatus) {
        this.commentDeleteStatus = commentDeleteStatus;
    }

    public void setCommentExtra(final String commentExtra) {
        this.commentExtra = commentExtra;
    }

    public void setCommentId(final String commentId) {
        this.commentId = commentId;
    }

    public void setCommentMessage(final String commentMessage) {
        this.commentMessage = commentMessage;
    }

    public void setCommentUserId(final String commentUserId) {
        this.commentUserId = commentUserId;
    }

    public void setCommentUserImage(final String commentUserImage) {
        this.commentUserImage = commentUserImage;
    }

    public void setCommentUserName(final String commentUserName) {
        this.commentUserName = commentUserName;
    }

    public void setCreateTime(final long createTime) {
        this.createTime = createTime;
    }

    public void setExtra(final String extra) {
        this.extra = extra;
    }

    public void setLike(final long like) {
        this.like = like;
    }

    public void setParentCreateTime(final long parentCreateTime) {
        this.parentCreateTime = parentCreateTime;
    }

    public void setParentReplyDeleteStatus(final int parentReplyDeleteStatus) {
        this.parentReplyDeleteStatus = parentReplyDeleteStatus;
    }

    public void setParentReplyId(final String parentReplyId) {
        this.parentReplyId = parentReplyId;
    }

    public void setParentReplyMessage(final String parentReplyMessage) {
        this.parentReplyMessage = parentReplyMessage;
    }

    public void setParentReplyUserId(final String parentReplyUserId) {
        this.parentReplyUserId = parentReplyUserId;
    }

    public void setParentReplyUserImage(final String parentReplyUserImage) {
        this.parentReplyUserImage = parentReplyUserImage;
    }

    public void setParentReplyUserName(final String parentReplyUserName) {
        this.parentReplyUserName = parentReplyUserName;
    }

    public void setPos(final long pos) {
        this.pos = pos;
    }

    public void setReplyId(final String replyId) {
        this.replyId = replyId;
    }

    public void setReplyMessage(final String replyMessage) {
        this.replyMessage = replyMessage;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public void setUnlike(final long unlike) {
        this.unlike = unlike;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public void setUserImage(final String userImage) {
        this.userImage = userImage;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    /**
     * Shared by getSource and getStudyId, which must catch, since parse failures propagate from
     * here and the returned object may be null.
     */
    private JSONObject getCommentExtraObject() {
        if (type == 1) {
            return JSON.parseObject(extra);
        } else {
            return JSON.parseObject(commentExtra);
        }
    }
}
