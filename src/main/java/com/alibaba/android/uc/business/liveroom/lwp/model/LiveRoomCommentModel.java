/*
 * fastjson model for a comment-list response nested two levels under data. The outer data holds
 * status and message, and the inner data holds paging and totals plus the comments. Names come
 * from @JSONField, so parsing this class with Gson would not apply them.
 */
package com.alibaba.android.uc.business.liveroom.lwp.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class LiveRoomCommentModel {

    @JSONField(name = "data")
    public DataBeanX data;

    /**
     * Outer envelope: status and message sit beside the payload object, also keyed data.
     */
    public static class DataBeanX {

        @JSONField(name = "data")
        public DataBean data;

        @JSONField(name = "message")
        public String message;

        @JSONField(name = "status")
        public int status;

        /**
         * Payload: totals, the comment-enabled flag, last_idx and the comment list.
         */
        public static class DataBean {

            @JSONField(name = "last_idx")
            public long lastIdx;

            @JSONField(name = "cmtEnabled")
            public boolean cmtEnabled;

            @JSONField(name = "total_approved")
            public int totalApproved;

            @JSONField(name = "total")
            public int total;

            @JSONField(name = "comments")
            public List<CommentsBean> comments;

            /**
             * One comment. Unlike LiveCommentModel.LiveComment, type is an int here, and reply,
             * vote and position fields are added.
             */
            public static class CommentsBean {

                @JSONField(name = "extra")
                public String extra;

                @JSONField(name = "type")
                public int type;

                @JSONField(name = "user_name")
                public String userName;

                @JSONField(name = "user_image")
                public String userImage;

                @JSONField(name = "user_id")
                public String userId;

                @JSONField(name = "item_id")
                public String itemId;

                @JSONField(name = "comment_id")
                public String commentId;

                @JSONField(name = "comment_ref_id")
                public String commentRefId;

                @JSONField(name = "create_time")
                public long createTime;

                @JSONField(name = "message")
                public String message;

                /**
                 * Typed Object, so whatever JSON shape arrives under replies is kept as fastjson
                 * produces it, without a fixed class.
                 */
                @JSONField(name = "replies")
                public Object replies;

                @JSONField(name = "reply_count")
                public int replyCount;

                /**
                 * Defaults to true when the key is missing, since the class has an implicit no-arg
                 * constructor that runs this initializer.
                 */
                @JSONField(name = "complaint_enable")
                public boolean complaintEnable = true;

                @JSONField(name = "like")
                public int like;

                @JSONField(name = "unlike")
                public int unlike;

                @JSONField(name = "is_expend_reply")
                public int isExpendReply;

                @JSONField(name = "pos")
                public int pos;

                /**
                 * The four *_info values stay as raw strings, as in LiveCommentModel.
                 */
                @JSONField(name = "emoji_info")
                public String emojiInfo;

                @JSONField(name = "location_info")
                public String locationInfo;

                @JSONField(name = "style_info")
                public String styleInfo;

                @JSONField(name = "effect_info")
                public String effectInfo;

            }
        }
    }
}
