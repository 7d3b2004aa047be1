/*
 * Sends a plain text log line as a tracker entry under VideoNotificationTraceTag with the
 * video_play business type. It also writes the same line through Logger.d under that tag.
 */
package com.alibaba.android.uc.business.video.notification.util;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.uc.business.video.notification.tracker.TrackerConst;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class VideoNotificationTraceUtil {

    public static final String VIDEO_NOTIFICATION_TRACE_TAG="VideoNotificationTraceTag";

    public static void reportFireEyeLogs(String log) {
        TraceUtilsV2.mediaInfo(VideoNotificationTraceUtil.VIDEO_NOTIFICATION_TRACE_TAG,TOCTrackerMsgBean.builder().setBizType(TrackerConst.BIZ_TYPE_VIDEO_NOTIFICATION_PLAY).setMsg(log).build());
        Logger.d(VideoNotificationTraceUtil.VIDEO_NOTIFICATION_TRACE_TAG, log);
    }
}
