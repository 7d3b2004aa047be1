/*
 * Writes mall video tracker logs, each built as the tag, a space, then the text, for example tag
 * "Seek" and text "failed" give "Seek failed".
 */
package com.alibaba.android.uc.service.web.embed.video;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class MallVideoTrace {
    public static TOCTrackerMsgBean getMsg(String tag, String errorStr) {
        String msg = StringUtils.getAppendString(tag, " ", errorStr);
        return TOCTrackerMsgBean.builder().setMsg(msg).build();
    }

    /**
     * Errors are logged under the caller's own tag.
     */
    public static void traceError(final String tag, final String errorStr) {
        TraceUtilsV2.traceError(tag,
                getMsg(tag, errorStr));
    }

    public static void traceInfo(final String tag, final String msgStr) {
        // Info lines all go under the fixed mall_video_browser category, with the caller's tag
        // kept only inside the message.
        TraceUtilsV2.traceInfo("mall_video_browser", getMsg(tag, msgStr));
    }
}
