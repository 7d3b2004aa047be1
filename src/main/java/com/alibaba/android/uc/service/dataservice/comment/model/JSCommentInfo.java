/*
 * Gson binds the comment_extra map, the comment_input_limit string and the comment_input_show flag
 * to these fields through their SerializedName keys.
 */
package com.alibaba.android.uc.service.dataservice.comment.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class JSCommentInfo {
    @SerializedName("comment_extra")
    public Map<String, String> commentExtra;
    @SerializedName("comment_input_limit")
    public String commentInputLimit;
    @SerializedName("comment_input_show")
    public boolean commentInputShow;
}
