/*
 * Supplies the IUtils contract with two platform values by delegating to shared tool classes. The
 * current time comes from AndTools.getLwpOrSystemTime, and the replace-install flag comes from
 * VersionUtil.isReplaceInstall. The class keeps no state of its own.
 */
package com.alibaba.android.uc.business.feeds.model.util;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.VersionUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.IUtils;

public class STUtils implements IUtils {
    private static transient IpChange $ipChange;

    @Override
    public long getServerTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86773")) {
            return ((Long) ipChange.ipc$dispatch("86773", new Object[]{this})).longValue();
        }
        return AndTools.getLwpOrSystemTime();
    }

    @Override
    public boolean isReplaceInstalled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86774")) {
            return ((Boolean) ipChange.ipc$dispatch("86774", new Object[]{this})).booleanValue();
        }
        return VersionUtil.isReplaceInstall();
    }
}
