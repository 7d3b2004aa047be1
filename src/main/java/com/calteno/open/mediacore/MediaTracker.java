/*
 * Thin wrapper over TOCTracker for media logs. Every entry goes under the "Media" category: error
 * entries at ERROR level, info entries at the tracker's default level. The audio and video helpers
 * wrap a free-text message into a bean with a fixed business type and tag.
 */
package com.calteno.open.mediacore;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.TOCTracker;
import com.calteno.open.tracker.TOCTrackerLevel;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class MediaTracker {

    private static final String AUDIO_TAG = "Audio";
    private static final String VIDEO_TAG = "Video";

    public static final void mediaError(String className, @NonNull TOCTrackerMsgBean msgBean) {
        // A null bean is rejected through AssertUtil before anything reaches the tracker.
        AssertUtil.mustNotNull(msgBean);
        TOCTracker.code("Media", className, TOCTrackerLevel.ERROR, msgBean);
    }

    public static final void mediaInfo(String className, @NonNull TOCTrackerMsgBean msgBean) {
        AssertUtil.mustNotNull(msgBean);
        TOCTracker.code("Media", className, msgBean);
    }

    public static void reportAudioLogs(String eventContent) {
        mediaInfo(AUDIO_TAG, TOCTrackerMsgBean.builder().setBizType("audio_play").setMsg(eventContent).build());
    }

    public static void reportVideoLogs(String eventContent) {
        mediaInfo(VIDEO_TAG, TOCTrackerMsgBean.builder().setBizType("video_play").setMsg(eventContent).build());
    }

}
