/*
 * Sends a real-time click event to the tracker under the module "my_info_mdl", with the caller's
 * string as the clicked element; each call sends one event and keeps no state.
 */
package com.alibaba.android.user.profile.util;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

/**
 * 个人信息相关埋点统计
 */
public class MyProfileTracker {
    private static transient IpChange $ipChange;

    public static void trackItemClick(String element) {
        if (AndroidInstantRuntime.support($ipChange, "72696")) {
            $ipChange.ipc$dispatch("72696", new Object[]{element});
            return;
        }
        ClickEvent event = new ClickEvent();
        event.setModule("my_info_mdl");
        event.setElement(element);
        event.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().click(event);
    }
}
