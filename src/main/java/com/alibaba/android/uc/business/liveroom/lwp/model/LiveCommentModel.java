/*
 * Gson model for a batch of live comments under the JSON key comments. Each entry maps snake_case
 * keys to camelCase fields, and its emoji, location, style and effect data stay as raw strings
 * rather than nested objects.
 */
package com.alibaba.android.uc.business.liveroom.lwp.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class LiveCommentModel {

    @SerializedName("comments")
    public List<LiveComment> content;

    @Keep
    public static class LiveComment {
        /**
         * A double, so an integer code in the JSON such as 1 is read as 1.0.
         */
        @SerializedName("type")
        public double type;
        @SerializedName("user_name")
        public String userName;
        @SerializedName("user_image")
        public String userImage;
        @SerializedName("user_id")
        public String userId;
        @SerializedName("item_id")
        public String itemId;
        @SerializedName("comment_id")
        public String commentId;
        @SerializedName("comment_ref_id")
        public String commentRefId;
        @SerializedName("create_time")
        public long createTime;
        @SerializedName("message")
        public String message;
        /**
         * true unless the JSON says otherwise, because Gson can use LiveComment's implicit no-arg
         * constructor, which runs this initializer.
         */
        @SerializedName("complaint_enable")
        public boolean complaintEnable = true;

        @SerializedName("emoji_info")
        public String emojiInfo;
        @SerializedName("location_info")
        public String locationInfo;
        @SerializedName("style_info")
        public String styleInfo;
        @SerializedName("effect_info")
        public String effectInfo;
    }

}
