/*
 * Sends immersive-module trace events through STFeedsTraceUtils.info, each built as a
 * TOCTrackerMsgBean with a fixed business type and a message. The dialog and window helpers use
 * fixed log names and pass the caller's text through as the message. traceFavoriteClick takes its
 * log name from the caller.
 */
package com.alibaba.android.uc.business.bailing.util;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

/**
 * Immersive 模块相关的打点封装
 */
public class ImmersiveTraceUtils {
    private static transient IpChange $ipChange;

    public static void dialogTraceInfo(String error) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65695")) {
            change.ipc$dispatch("65695", new Object[]{error});
            return;
        }
        // Uses the immersive_dialog business type, while the other two helpers use Immersive.
        STFeedsTraceUtils.info("ImmersiveBottomSheetDialog", TOCTrackerMsgBean.builder()
                .setBizType("immersive_dialog")
                .setMsg(error)
                .build());
    }

    public static void traceFavoriteClick(String logName, boolean isCancelFavorite, String articleId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65700")) {
            change.ipc$dispatch("65700", new Object[]{logName, Boolean.valueOf(isCancelFavorite), articleId});
            return;
        }
        // The message joins the cancel flag and the article id with a comma; for example, true and
        // 123 give 取消收藏：true,123.
        STFeedsTraceUtils.info(logName, TOCTrackerMsgBean.builder()
                .setBizType("Immersive")
                .setMsg("取消收藏：" + isCancelFavorite + "," + articleId)
                .build());
    }

    public static void windowTraceInfo(String error) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65703")) {
            change.ipc$dispatch("65703", new Object[]{error});
            return;
        }
        STFeedsTraceUtils.info("STImmersiveWindow", TOCTrackerMsgBean.builder()
                .setBizType("Immersive")
                .setMsg(error).build());
    }
}
