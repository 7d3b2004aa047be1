/*
 * Sends video playback errors, tagged with the video_play business type under the Video category,
 * and raw log text to MediaTracker.
 */
package com.alibaba.android.uc.service.media;

import com.calteno.open.mediacore.MediaTracker;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class MediaTrackerHelper {
    public static void reportError(String msg) {
        MediaTracker.mediaError("Video", TOCTrackerMsgBean.builder().setBizType("video_play").setMsg(msg).build());
    }

    public static void reportLog(String log) {
        MediaTracker.reportVideoLogs(log);
    }
}
