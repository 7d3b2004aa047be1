/*
 * Thin forwarders that send caller-built tracker beans to the media error or info channel of
 * TraceUtilsV2. The overloads without a tag always use the fixed tag VIDEO, and the tagged
 * overloads pass the caller's tag through unchanged. The constants are shared biz-type and tag
 * values that callers put on their beans, as FullScreenUtil does with BIZ_TYPE_VIDEO_PLAY.
 */
package com.alibaba.android.uc.service.video.statistic;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class VideoFireTrace {
    private static transient IpChange $ipChange;
    /**
     * Biz-type values for the bean builder's setBizType; this class itself never reads them.
     */
    public static final String BIZ_TYPE_ONE_SHOT   = "one_shot";
    public static final String BIZ_TYPE_VIDEO_PLAY = "video_play";

    public static final String PLAYER_CORE_TAG     = "playerCore";
    public static final String BIZ_TYPE_PLAYER_CORE     = "player_core";

    public static final void error(@NonNull TOCTrackerMsgBean build) {
        if (AndroidInstantRuntime.support($ipChange, "98182")) {
            $ipChange.ipc$dispatch("98182", new Object[]{build});
            return;
        }
        TraceUtilsV2.mediaError("VIDEO", build);
    }

    /**
     * Same as error(build), but the caller picks the tag instead of VIDEO, e.g. FullScreenUtil
     * reports under its own class name.
     */
    public static final void error(String tag, @NonNull TOCTrackerMsgBean build) {
        if (AndroidInstantRuntime.support($ipChange, "98181")) {
            $ipChange.ipc$dispatch("98181", new Object[]{tag, build});
            return;
        }
        TraceUtilsV2.mediaError(tag, build);
    }

    public static final void info(@NonNull TOCTrackerMsgBean build) {
        if (AndroidInstantRuntime.support($ipChange, "98184")) {
            $ipChange.ipc$dispatch("98184", new Object[]{build});
            return;
        }
        TraceUtilsV2.mediaInfo("VIDEO", build);
    }

    /**
     * Info counterpart of the tagged error overload, routed to mediaInfo.
     */
    public static final void info(String tag, @NonNull TOCTrackerMsgBean build) {
        if (AndroidInstantRuntime.support($ipChange, "98183")) {
            $ipChange.ipc$dispatch("98183", new Object[]{tag, build});
            return;
        }
        TraceUtilsV2.mediaInfo(tag, build);

    }
}
