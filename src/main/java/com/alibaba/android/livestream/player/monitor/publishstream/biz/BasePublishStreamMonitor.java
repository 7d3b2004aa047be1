/*
 * Holds the channel id, role description and SDK version that a subclass attaches as dimensions to
 * each record it uploads. Subclasses read these protected fields at upload time, so the setters
 * must run before an upload for those dimensions to be filled; unset fields stay null.
 */
package com.alibaba.android.livestream.player.monitor.publishstream.biz;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class BasePublishStreamMonitor {
    private static transient IpChange $ipChange;
    /**
     * Same module name as the ModulePoint on PublishStreamBizMonitorTarget.
     */
    public static final String STAT_MODULE_PAGE_PUBLISH_STREAM = "Page_Group_Live";
    protected String mChannelId;
    protected String mRoleDesc;
    protected String mSdkVersion;

    public void setChannelId(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22264")) {
            ipChange.ipc$dispatch("22264", new Object[]{this, str});
            return;
        }
        this.mChannelId = str;
    }

    public void setRole(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22271")) {
            ipChange.ipc$dispatch("22271", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        // Role 0 maps to "anchor_role"; any other value, such as 1 or -1, maps to
        // "evenwheat_role".
        this.mRoleDesc = i == 0 ? "anchor_role" : "evenwheat_role";
    }

    public void setSdkVersion(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22280")) {
            ipChange.ipc$dispatch("22280", new Object[]{this, str});
            return;
        }
        this.mSdkVersion = str;
    }
}
