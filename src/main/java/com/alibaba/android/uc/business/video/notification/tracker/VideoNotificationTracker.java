/*
 * Records clicks and messages for the video notification as tracker entries. Each entry is sent
 * through TraceUtilsV2.mediaInfo under the video_notification tag and carries the video_play
 * business type. Each method builds one TOCTrackerMsgBean, and a null message becomes an empty
 * string.
 */
package com.alibaba.android.uc.business.video.notification.tracker;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class VideoNotificationTracker {

    /**
     * The button key is attached as the argument under Video_notificationBar_click; TrackerConst
     * holds the keys for play, next, pause and close. log_msg follows a fixed label, so a null
     * message leaves just the label.
     */
    public static void trackClick(String btnKey, String log_msg) {
        TraceUtilsV2.mediaInfo(TrackerConst.VIDEO_NOTIFICATION_TAG,
                TOCTrackerMsgBean.builder()
                        .setBizType(TrackerConst.BIZ_TYPE_VIDEO_NOTIFICATION_PLAY)
                        .setInvokeInfo("VideoNotificationTracker trackClick()")
                        .addInvokeArgs(TrackerConst.VIDEO_NOTIFICATION_CLICK, btnKey)
                        .setMsg("当前业务 = " + (log_msg == null ? "" : log_msg))
                        .build());
    }

    public static void trackMsg(String log_msg) {
        TraceUtilsV2.mediaInfo(TrackerConst.VIDEO_NOTIFICATION_TAG,
                TOCTrackerMsgBean.builder()
                        .setBizType(TrackerConst.BIZ_TYPE_VIDEO_NOTIFICATION_PLAY)
                        .setInvokeInfo("VideoNotificationTracker trackMsg()")
                        .setMsg(log_msg == null ? "" : log_msg)
                        .build());
    }

    /**
     * Builds the same entry as trackMsg and differs only in the invoke info string, which lets the
     * two calls be told apart in the records.
     */
    public static void trackShowPage(String log_msg) {
        TraceUtilsV2.mediaInfo(TrackerConst.VIDEO_NOTIFICATION_TAG,
                TOCTrackerMsgBean.builder()
                        .setBizType(TrackerConst.BIZ_TYPE_VIDEO_NOTIFICATION_PLAY)
                        .setInvokeInfo("VideoNotificationTracker trackShowPage()")
                        .setMsg(log_msg == null ? "" : log_msg)
                        .build());
    }
}
