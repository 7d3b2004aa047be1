/*
 * Logs comment-related monitoring messages: the String overloads wrap the message in a
 * TOCTrackerMsgBean with biz type msg_state, and every overload ends in the one that sends it to
 * TraceUtilsV2.feedsInfo.
 */
package com.alibaba.android.uc.business.liveroom.tracker;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class LiveRoomCommentTracker {

    public static final String BIZ_TYPE_MESSAGE_STATE = "msg_state";/*消息结果*/


    public static void reportFireEyeLogs(@NonNull String msg) {
        reportFireEyeLogs(TOCTrackerMsgBean.builder().setBizType(BIZ_TYPE_MESSAGE_STATE).setMsg(msg).build());
    }

    public static void reportFireEyeLogs(@NonNull String subTag, String msg) {
        reportFireEyeLogs(subTag, TOCTrackerMsgBean.builder().setBizType(BIZ_TYPE_MESSAGE_STATE).setMsg(msg).build());
    }

    /**
     * 以默认子标签上报评论监控日志
     */
    public static void reportFireEyeLogs(@NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        reportFireEyeLogs("Comment", tocTrackerMsgBean);
    }

    /**
     * 以指定子标签上报评论监控日志
     */
    public static void reportFireEyeLogs(@NonNull String subTag, @NonNull TOCTrackerMsgBean tocTrackerMsgBean) {
        // The tag is prefixed with "Comment_", so the default subTag gives "Comment_Comment" and a
        // subTag of "Send" gives "Comment_Send".
        TraceUtilsV2.feedsInfo("Comment_" + subTag, tocTrackerMsgBean);
    }
}
