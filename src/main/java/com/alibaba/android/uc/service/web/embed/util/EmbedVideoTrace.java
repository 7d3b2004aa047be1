/*
 * Builds a tracker message from the biz code and the text, joined by a space, and reports it as a
 * media error or info trace. Error traces are keyed by the biz code, while every info trace shares
 * the fixed "embed_video" key.
 */
package com.alibaba.android.uc.service.web.embed.util;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

/**
 * Description: 视频相关上报工具类
 */

public class EmbedVideoTrace {

    public static TOCTrackerMsgBean getMsg(String bizCode, String errorMsg) {
        String msg = StringUtils.getAppendString(bizCode, " ", errorMsg);
        return TOCTrackerMsgBean.builder().setMsg(msg).build();
    }

    public static void traceError(String bizCode, String errorMsg) {
        TraceUtilsV2.mediaError(bizCode, getMsg(bizCode, errorMsg));
    }

    public static void traceInfo(String bizCode, String msg) {
        TraceUtilsV2.mediaInfo("embed_video", getMsg(bizCode, msg));
    }
}
