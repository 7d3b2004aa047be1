/*
 * Singleton that stores the PermissionInjectInterface read by AguaUtil. The instance is built
 * once, by JVM class initialization, when InstanceHolder first loads on the first getInstance
 * call. The stored interface stays null until setPermissionInjectInterface is called, and a later
 * set replaces the earlier one.
 */
package com.alibaba.android.dingtalk.permission.compat.util.rimet;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class PermissionManager {

    private static transient IpChange $ipChange;

    private static class InstanceHolder {
        private static final PermissionManager instance =new PermissionManager();
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private PermissionManager() {
    }

    public static PermissionManager getInstance(){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "19215")) {
            return (PermissionManager)change.ipc$dispatch("19215", new Object[0]);
        }
        return InstanceHolder.instance;
    }

    private PermissionInjectInterface permissionInjectInterface;

    public PermissionInjectInterface getPermissionInjectInterface() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "19218")) {
            return (PermissionInjectInterface)change.ipc$dispatch("19218", new Object[]{this});
        }
        return permissionInjectInterface;
    }

    public void setPermissionInjectInterface(PermissionInjectInterface permissionInjectInterface) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "19221")) {
            change.ipc$dispatch("19221", new Object[]{this, permissionInjectInterface});
            return;
        }
        this.permissionInjectInterface = permissionInjectInterface;
    }
}
