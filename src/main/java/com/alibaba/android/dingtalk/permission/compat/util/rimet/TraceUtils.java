/*
 * Log helpers that all funnel into the three-argument trace, which forwards to the
 * PermissionInterface held by DingtalkManager; with none registered, messages are discarded.
 */
package com.alibaba.android.dingtalk.permission.compat.util.rimet;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class TraceUtils {

    private static transient IpChange $ipChange;

    public static void trace(String message) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "19227")) {
            change.ipc$dispatch("19227", new Object[]{message});
            return;
        }
        // The tag defaults to "permission", and pid is null when the caller gives none.
        trace("permission", null, message);
    }

    public static void trace(String pid, String message) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "19232")) {
            change.ipc$dispatch("19232", new Object[]{pid, message});
            return;
        }
        trace("permission", pid, message);
    }

    public static void trace(String tag, String pid, String message) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "19236")) {
            change.ipc$dispatch("19236", new Object[]{tag, pid, message});
            return;
        }
        // The interface is looked up on every call, so messages logged before the host registers
        // it are lost rather than buffered.
        PermissionInterface permissionInterface = DingtalkManager.getInstance().getPermissionInterface();
        if (permissionInterface != null) {
            permissionInterface.trace(tag, pid, message);
        }
    }
}
