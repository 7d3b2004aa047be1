/*
 * Reports a named state as a StateEvent through Seer.getTracker().track. The boolean overloads
 * funnel into the String one, turning true into "1" and false into "0", so tracker("camera_state",
 * true) sends result "1". A biz map is attached only when it is not empty.
 */
package com.alibaba.android.uc.base.stastistic.seer;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.AbstractEvent;
import com.calteno.open.seer.adapter.event.StateEvent;

import java.util.Map;

public final class StateTracker {
    private static transient IpChange $ipChange;

    /**
     * The two-argument form passes no biz map.
     */
    public static void tracker(String name, boolean result) {
        if (AndroidInstantRuntime.support($ipChange, "37184")) {
            $ipChange.ipc$dispatch("37184", new Object[]{name, result});
            return;
        }

        tracker(name, result, null);
    }

    public static void tracker(String name, boolean result, Map<String, String> biz) {
        if (AndroidInstantRuntime.support($ipChange, "37193")) {
            $ipChange.ipc$dispatch("37193", new Object[]{name, result, biz});
            return;
        }

        tracker(name, result ? "1" : "0", biz);
    }

    /**
     * Result strings pass through unchanged, so callers can send numbers, such as the font-scale
     * level "3".
     */
    public static void tracker(String name, String result, Map<String, String> biz) {
        if (AndroidInstantRuntime.support($ipChange, "37203")) {
            $ipChange.ipc$dispatch("37203", new Object[]{name, result, biz});
            return;
        }


        AbstractEvent event = new StateEvent().setName(name).setResult(result);
        if (!CollectionUtil.isEmpty(biz)) {
            event.setBizArgs(biz);
        }
        Seer.getTracker().track(event);
    }
}
