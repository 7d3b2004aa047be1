/*
 * Reads comment service responses held in an org.json JSONObject whose payload sits under a "data"
 * object. The scalar readers (status, message, success, comment_id, reply_id) accept a null
 * response or a missing "data" and return defaults such as 0, "" or false. The typed parsers take
 * the string "data" nested inside "data" and parse it with fastjson, using TypeReference so that
 * generic page types keep their element type.
 */
package com.alibaba.android.uc.service.dataservice.comment.util;

import android.text.TextUtils;

import com.alibaba.android.uc.service.dataservice.comment.model.CommentDetail;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentHistory;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentPageInfo;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentReplyDetail;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.Map;

import org.json.JSONObject;

public class CommentParser {
    /**
     * Unlike the scalar readers, this does no null checks: a null response or a missing outer
     * "data" object throws NullPointerException.
     */
    private static String getDataString(JSONObject jsonObject) {
        return jsonObject.optJSONObject("data").optString("data");
    }

    /**
     * Returns 0 both for a real status of 0 and for a missing response or "data", so callers
     * cannot tell these cases apart.
     */
    public static int getStatus(JSONObject jsonObject) {
        int status = 0;
        if (jsonObject != null) {
            JSONObject jData = jsonObject.optJSONObject("data");
            if (jData != null) {
                status = jData.optInt("status");
            }
        }
        return status;
    }

    /**
     * Gives "" when the response or "data" is missing, but the localized service-failed text when
     * "data" exists without a non-empty message.
     */
    public static String getStatusMsg(JSONObject jsonObject) {
        String statusMsg = "";
        if (jsonObject != null) {
            JSONObject jData = jsonObject.optJSONObject("data");
            if (jData != null) {
                statusMsg = jData.optString("message");
                if (TextUtils.isEmpty(statusMsg)) {
                    statusMsg = ResHelper.getString(R.string.st_feeds_service_failed);
                }
            }
        }
        return statusMsg;
    }

    public static boolean parseActionSuccess(JSONObject jsonObject) {
        boolean isSuccess = false;
        if (jsonObject != null) {
            JSONObject jData = jsonObject.optJSONObject("data");
            if (jData != null) {
                isSuccess = jData.optBoolean("success", false);
            }
        }
        return isSuccess;
    }


    public static CommentDetail parseComment(JSONObject jsonObject) {
        return JSON.parseObject(getDataString(jsonObject), new TypeReference<CommentDetail>() {
        });
    }

    public static CommentPageInfo<CommentHistory> parseCommentHistoryPageInfo(JSONObject jsonObject) {
        return JSON.parseObject(getDataString(jsonObject), new TypeReference<CommentPageInfo<CommentHistory>>() {
        });
    }

    public static String parseCommentId(JSONObject jsonObject) {
        String commentId = "";
        if (jsonObject != null) {
            JSONObject jData = jsonObject.optJSONObject("data");
            if (jData != null) {
                commentId = jData.optString("comment_id");
            }
        }
        return commentId;
    }


    public static CommentPageInfo<CommentDetail> parseCommentPageInfo(JSONObject jsonObject) {
        return JSON.parseObject(getDataString(jsonObject), new TypeReference<CommentPageInfo<CommentDetail>>() {
        });
    }

    public static CommentReplyDetail parseCommentReply(JSONObject jsonObject) {
        return JSON.parseObject(getDataString(jsonObject), new TypeReference<CommentReplyDetail>() {
        });
    }


    /**
     * Malformed JSON makes fastjson throw; the callers in CommentTranslation wrap this call in a
     * catch-all.
     */
    public static Map<String, String> parseMap(String secondLabelMap) {
        return JSON.parseObject(secondLabelMap, new TypeReference<Map<String, String>>() {
        });
    }

    public static String parseReplyId(JSONObject jsonObject) {
        String replyId = "";
        if (jsonObject != null) {
            JSONObject jData = jsonObject.optJSONObject("data");
            if (jData != null) {
                replyId = jData.optString("reply_id");
            }
        }
        return replyId;
    }

    /**
     * Success means status equals 0. Because optInt defaults to 0, {"data":{}} yields true,
     * {"data":{"status":1}} yields false, and a response without "data" yields false.
     */
    public static boolean parseStatus(JSONObject jsonObject) {
        boolean status = false;
        if (jsonObject != null) {
            JSONObject jData = jsonObject.optJSONObject("data");
            if (jData != null) {
                status = jData.optInt("status") == 0;
            }
        }
        return status;
    }
}
