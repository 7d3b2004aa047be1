/*
 * Reads whether the live room may float automatically from the liveRoomAutoFloatingConfig
 * preference, passing LiveRoomConfigMgr's default as the fallback value for the lookup.
 */
package com.alibaba.android.uc.service.video.util;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;

public class LiveFloatingUtils {
    private static transient IpChange $ipChange;

    public static boolean isAutoFloatingEnable() {
        if (AndroidInstantRuntime.support($ipChange, "98190")) {
            return (boolean)$ipChange.ipc$dispatch("98190", new Object[]{});
        }
        // The context comes from Foundation's application, so that application must be set before
        // this is called.
        return PreferenceUtils.getBoolean(Foundation.getApplication().getApplicationContext(), "liveRoomAutoFloatingConfig", LiveRoomConfigMgr.isLiveFloatingEnableDefault());
    }
}
