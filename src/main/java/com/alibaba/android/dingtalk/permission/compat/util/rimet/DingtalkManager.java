/*
 * Process-wide holder for the PermissionInterface that FeatureUtils and TraceUtils delegate to.
 * The host sets it through setPermissionInterface. Until then getPermissionInterface returns null,
 * and those helpers fall back to their defaults or drop log lines.
 */
package com.alibaba.android.dingtalk.permission.compat.util.rimet;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DingtalkManager {

    private static transient IpChange $ipChange;

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance; the
     * second null check inside the lock stops two racing threads from each creating one.
     */
    private static volatile DingtalkManager instance = null;

    private PermissionInterface permissionInterface;
    public static DingtalkManager getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18823")) {
            return (DingtalkManager)change.ipc$dispatch("18823", new Object[0]);
        }
        if (instance == null) {
            synchronized (DingtalkManager.class) {
                if (instance == null) {
                    instance = new DingtalkManager();
                }
            }
        }
        return instance;
    }

    public PermissionInterface getPermissionInterface() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18844")) {
            return (PermissionInterface)change.ipc$dispatch("18844", new Object[]{this});
        }
        return permissionInterface;
    }

    public void setPermissionInterface(PermissionInterface permissionInterface) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18913")) {
            change.ipc$dispatch("18913", new Object[]{this, permissionInterface});
            return;
        }
        this.permissionInterface = permissionInterface;
    }

}
