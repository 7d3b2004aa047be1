/*
 * Implements IUtils using the device clock for server time and VersionUtil for the replace-install
 * flag, unless the $ipChange dispatcher claims the call by its id.
 */
package com.calteno.open.feeds.model.api.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.system.VersionUtil;

public class Utils implements IUtils {

    private static transient IpChange $ipChange;

    @Override
    public long getServerTime() {
        IpChange ipChange = $ipChange;
        // The value is local epoch milliseconds, so it matches server time only as closely as the
        // device clock does.
        return AndroidInstantRuntime.support(ipChange, "35770") ? ((Long) ipChange.ipc$dispatch("35770", new Object[]{this})).longValue() : System.currentTimeMillis();
    }

    @Override
    public boolean isReplaceInstalled() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "35785") ? ((Boolean) ipChange.ipc$dispatch("35785", new Object[]{this})).booleanValue() : VersionUtil.isReplaceInstall();
    }
}
