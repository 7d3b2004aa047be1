/*
 * Reports whether a video conference or a live-streaming session is active by querying the
 * conference and live-streaming interface implementations. Each check returns false when its
 * implementation is null, so callers can use these results without their own null checks.
 */
package com.alibaba.android.uc.service.video.util;

import com.alibaba.android.livebase.LiveStreamingInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class IMAudioVideoUtils {
    private static transient IpChange $ipChange;

    public static boolean isImAvConfOnGoing() {
        if (AndroidInstantRuntime.support($ipChange, "98188")) {
            return (boolean)$ipChange.ipc$dispatch("98188", new Object[]{});
        }
        return TelConfInterface.getInterfaceImpl() != null &&
                TelConfInterface.getInterfaceImpl().isVideoConfOnGoing();
    }

    public static boolean isImLiveStreamOnGoing() {
        if (AndroidInstantRuntime.support($ipChange, "98189")) {
            return (boolean)$ipChange.ipc$dispatch("98189", new Object[]{});
        }
        if (null == LiveStreamingInterface.getInterfaceImpl()) return false;
        // Non-short-circuit | calls all three getters every time; the result is true when any of
        // live, watch or preview is on, e.g. preview alone gives true.
        return LiveStreamingInterface.getInterfaceImpl().isLiveGoing() |
                LiveStreamingInterface.getInterfaceImpl().isWatchGoing() |
                LiveStreamingInterface.getInterfaceImpl().isLivePreview();
    }
}
