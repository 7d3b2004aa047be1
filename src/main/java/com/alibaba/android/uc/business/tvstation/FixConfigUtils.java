/*
 * Reads feature switches and one count from the "feed_bug_fix_switch" dictionary of AguaEntry,
 * each method looking up a single key with a fixed default.
 */
package com.alibaba.android.uc.business.tvstation;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FixConfigUtils {
    private static transient IpChange $ipChange;

    /**
     * This switch and the two below default to Boolean.TRUE, so each reads as enabled unless
     * configuration says otherwise.
     */
    public static boolean enableDelayFixLottiePlayState() {
        if (AndroidInstantRuntime.support($ipChange, "90479")) {
            return (boolean) $ipChange.ipc$dispatch("90479", new Object[0]);
        }
        return AguaEntry.getInstance().<Boolean>getDictValue("feed_bug_fix_switch", "fix_delay_lottie_play_state", Boolean.TRUE);
    }

    public static boolean enableFixItemLottieState() {
        if (AndroidInstantRuntime.support($ipChange, "90480")) {
            return (boolean) $ipChange.ipc$dispatch("90480", new Object[0]);
        }
        return AguaEntry.getInstance().<Boolean>getDictValue("feed_bug_fix_switch", "fix_tv_radio_item_lottie_state",
                Boolean.TRUE);
    }

    public static boolean enableFixShown() {
        if (AndroidInstantRuntime.support($ipChange, "90481")) {
            return (boolean) $ipChange.ipc$dispatch("90481", new Object[0]);
        }
        return AguaEntry.getInstance().<Boolean>getDictValue("feed_bug_fix_switch", "fix_recycler_shown",
                Boolean.TRUE);
    }

    public static int getViewPageLimitCount(int defLimit) {
        if (AndroidInstantRuntime.support($ipChange, "90482")) {
            return (int) $ipChange.ipc$dispatch("90482", new Object[]{defLimit});
        }
        // The caller's defLimit is the fallback, so an unconfigured key returns it unchanged, e.g.
        // 3 stays 3.
        return AguaEntry.getInstance().<Integer>getDictValue("feed_bug_fix_switch", "fix_viewpage_limit_count", defLimit);
    }
}
