/*
 * Static helpers that turn comment inputs into request fields. buildParamMap produces the string
 * map that the request builders in this package attach as paramMap. The other three methods add
 * entries to that map or fill fields on a request for likes, live messages and list queries. They
 * write only into caller-owned objects or a fresh map and keep no state beyond the patch hook.
 */
package com.alibaba.android.uc.service.dataservice.comment.remote;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.dataservice.comment.CommentInputBean;
import com.alibaba.android.uc.service.dataservice.comment.idl.live.CommentEmotionInfo;
import com.alibaba.android.uc.service.dataservice.comment.idl.live.CommentLocationInfo;
import com.alibaba.android.uc.service.dataservice.comment.idl.live.LiveCommentAddReqParams;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.uc.service.dataservice.comment.model.JSCommentInfo;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class CommentApiHelper {

    private static transient IpChange $ipChange;

    CommentApiHelper() {}

    /**
     * Returns a fresh, never-null map, and a null key gives an empty one. The four fixed entries
     * go in first and may hold null values, since HashMap accepts them. commentExtra entries are
     * copied after them, so an extra named app or readId replaces the fixed value. item_type and
     * study_style_param are written last and win over any extra of the same name.
     */
    @NonNull
    static Map<String, String> buildParamMap(CommentDataKey data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95108")) {
            return (Map) ipChange.ipc$dispatch("95108", new Object[]{data});
        }
        HashMap<String, String> paramMap = new HashMap<>(4);
        if (data != null) {
            paramMap.put("app", data.getApp());
            paramMap.put("debug", data.getDebug());
            paramMap.put("readId", data.getReadId());
            paramMap.put("recoId", data.getRecoid());
            JSCommentInfo jsCommentInfo = data.getJSCommentInfo();
            if (!(jsCommentInfo == null || CollectionUtil.isEmpty(jsCommentInfo.commentExtra))) {
                paramMap.putAll(jsCommentInfo.commentExtra);
            }
            if (!TextUtils.isEmpty(data.getItemType())) {
                paramMap.put("item_type", data.getItemType());
            }
            String studyStyleId = data.getStudyStyleId();
            if (StringUtil.isNotEmpty(studyStyleId)) {
                // The style id is wrapped as a fastjson object string, so id "s1" becomes
                // {"study_style_id":"s1"} under study_style_param.
                JSONObject json = new JSONObject();
                json.put("study_style_id", studyStyleId);
                paramMap.put("study_style_param", json.toString());
            }
        }
        return paramMap;
    }

    /**
     * Writes type "0" when the comment is already liked and "1" otherwise; for example, an unliked
     * comment sends type=1. commentModel is dereferenced unless the hook handles the call, so it
     * must be non-null.
     */
    static void putLikeType(@NonNull Map<String, String> map, CommentModel commentModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95109")) {
            ipChange.ipc$dispatch("95109", new Object[]{map, commentModel});
        } else if (commentModel.isClickedLike()) {
            map.put("type", "0");
        } else {
            map.put("type", "1");
        }
    }

    /**
     * Copies the input type and picks the message by it. Type 0 sends the plain text and 1 the
     * quick message id. Types 2 and 3 send a location JSON, 2 with empty text and 3 with the
     * user's text, and type 4 sends an emotion JSON. Any other type leaves message as it was.
     * Types 2 and 3 throw a NullPointerException when locationInfo is null, and type 4 does when
     * emotionInfo is null.
     */
    static void fillLiveCommentMessage(@NonNull LiveCommentAddReqParams params, @NonNull CommentInputBean bean) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95110")) {
            ipChange.ipc$dispatch("95110", new Object[]{params, bean});
            return;
        }
        params.type = bean.type;
        int i = bean.type;
        if (i != 0) {
            if (i == 1) {
                params.message = bean.quickMsgId;
            } else if (i == 2) {
                params.message = GsonUtil.toJson(CommentLocationInfo.builder().location(bean.locationInfo.location).adcode(bean.locationInfo.adCode).sign(bean.locationInfo.sign).text("").build());
            } else if (i == 3) {
                params.message = GsonUtil.toJson(CommentLocationInfo.builder().text(bean.text).location(bean.locationInfo.location).adcode(bean.locationInfo.adCode).sign(bean.locationInfo.sign).build());
            } else if (i == 4) {
                params.message = GsonUtil.toJson(CommentEmotionInfo.builder().emotionPackageId(bean.emotionInfo.pkgId).emotionId(bean.emotionInfo.emotionId).emotionUrl(bean.emotionInfo.emotionUrl).urlSign(bean.emotionInfo.urlSign).name(bean.emotionInfo.name).fileName(bean.emotionInfo.fileName).type(bean.emotionInfo.type).build());
            }
        } else {
            params.message = bean.text;
        }
        Logger.d("inflateLiveCommentMsgBody", "msgType = " + params.type + ", msg = " + params.message);
    }

    /**
     * Adds entries only when the key has a web source with a non-null extra map.
     * comment_jump_transfer_info is copied only if that extra holds a String. transferInfo is
     * copied only if non-null, since instanceof is false for null. For example, transferInfo "t1"
     * with no web source adds nothing.
     */
    static void putWebTransferInfo(@NonNull Map<String, String> params, CommentDataKey data, String transferInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95111")) {
            ipChange.ipc$dispatch("95111", new Object[]{params, data, transferInfo});
        } else if (data != null && data.getWebSource() != null && data.getWebSource().getExtra() != null) {
            Object COMMENT_JUMP_TRANSFER_INFO = data.getWebSource().getExtra().get("comment_jump_transfer_info");
            if (COMMENT_JUMP_TRANSFER_INFO instanceof String) {
                params.put("comment_jump_transfer_info", (String) COMMENT_JUMP_TRANSFER_INFO);
            }
            if (transferInfo instanceof String) {
                params.put("transferInfo", transferInfo);
            }
        }
    }
}
