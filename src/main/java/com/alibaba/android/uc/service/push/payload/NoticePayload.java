/*
 * Parses a push message JSON string into a NoticePayload, returning null for text that JsonHelper
 * cannot turn into an object or that lacks a signature or data string.
 */
package com.alibaba.android.uc.service.push.payload;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.JsonHelper;
import com.calteno.open.foundation.utils.text.StringUtil;

import org.json.JSONObject;

/**
 * push 消息
 */
public class NoticePayload {

    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * 消息 ID
     */
    public String msgId;

    /**
     * 消息开始时间
     */
    public String startTm;

    /**
     * 隧道时间
     */
    public String tunnelTm;

    /**
     * 消息子业务类型
     */
    public String subBizType;

    /**
     * 消息数据
     */
    public String dataStr;

    /**
     * 消息数据签名
     */
    public String sign;

    /**
     * Not set by parseFromJson; they stay null unless assigned elsewhere.
     */
    public String alert;
    public String imageurl;
    public String title;

    public static NoticePayload parseFromJson(String content) {
        if (AndroidInstantRuntime.support($ipChange, "96893")) {
            return (NoticePayload) $ipChange.ipc$dispatch("96893", new Object[]{content});
        }

        JSONObject jsonObj = JsonHelper.createJSONObject(content);
        if (jsonObj == null) {
            return null;
        }

        // optString returns an empty string for a missing key, so an absent sign or data_str fails
        // the emptiness check and the method returns null.
        String sign = jsonObj.optString("sign");
        String dataStr = jsonObj.optString("data_str");
        if (StringUtil.isEmpty(sign) || StringUtil.isEmpty(dataStr)) {
            return null;
        }

        NoticePayload payload = new NoticePayload();
        // Optional fields become empty strings when absent; e.g. {"sign":"s","data_str":"d"}
        // yields a payload whose msgId is "" rather than null.
        payload.msgId = jsonObj.optString("msg_id");
        payload.startTm = jsonObj.optString("start_tm");
        payload.tunnelTm = jsonObj.optString("tunnel_tm");
        payload.subBizType = jsonObj.optString("sub_biz_type");
        payload.sign = sign;
        payload.dataStr = dataStr;

        return payload;
    }
}
