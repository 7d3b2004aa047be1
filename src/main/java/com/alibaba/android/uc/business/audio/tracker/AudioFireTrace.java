/*
 * Routes audio playback tracking messages to TraceUtilsV2: error goes to mediaError and info goes
 * to mediaInfo. Each method first asks AndroidInstantRuntime.support whether $ipChange handles its
 * key. If it does, the method hands its arguments to ipc$dispatch and returns without running its
 * own body. The one-argument overloads use the fixed sub-tag "AUDIO", while the two-argument ones
 * pass the caller's tag through unchanged.
 */
package com.alibaba.android.uc.business.audio.tracker;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class AudioFireTrace {
    private static transient IpChange $ipChange;
    /**
     * Business type string exposed to callers; no method here reads it.
     */
    public static final String BIZ_TYPE_AUDIO_PLAY = "audio_play";

    public static final void error(String subTraceTag, @NonNull TOCTrackerMsgBean bean) {
        if (AndroidInstantRuntime.support($ipChange, "50531")) {
            $ipChange.ipc$dispatch("50531", new Object[]{subTraceTag, bean});
            return;
        }
        TraceUtilsV2.mediaError(subTraceTag, bean);
    }

    public static final void info(String subTraceTag, @NonNull TOCTrackerMsgBean bean) {
        if (AndroidInstantRuntime.support($ipChange, "50541")) {
            $ipChange.ipc$dispatch("50541", new Object[]{subTraceTag, bean});
            return;
        }
        TraceUtilsV2.mediaInfo(subTraceTag, bean);
    }

    public static final void error(@NonNull TOCTrackerMsgBean bean) {
        if (AndroidInstantRuntime.support($ipChange, "50537")) {
            $ipChange.ipc$dispatch("50537", new Object[]{bean});
            return;
        }
        TraceUtilsV2.mediaError("AUDIO", bean);
    }

    public static final void info(@NonNull TOCTrackerMsgBean bean) {
        if (AndroidInstantRuntime.support($ipChange, "50545")) {
            $ipChange.ipc$dispatch("50545", new Object[]{bean});
            return;
        }
        TraceUtilsV2.mediaInfo("AUDIO", bean);
    }
}
