/*
 * Writes auto-play decision messages to the feeds trace log under the video_auto_play tag. Each
 * message is wrapped in a tracker message bean, and the manager calls this to record why a scan
 * skipped playback.
 */
package com.alibaba.android.uc.service.video.autoplay;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class AutoPlayFireTrace {

    private static transient IpChange $ipChange;

    public static void traceShouldPlay(String msg) {
        if (AndroidInstantRuntime.support($ipChange, "97110")) {
            $ipChange.ipc$dispatch("97110", new Object[]{msg});
            return;
        }
        STFeedsTraceUtils.info("video_auto_play", TOCTrackerMsgBean.builder()
                .setMsg(msg)
                .build());
    }
}
