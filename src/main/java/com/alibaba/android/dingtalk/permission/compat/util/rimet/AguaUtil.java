/*
 * Reports whether the necessary-permission check is on by asking the PermissionInjectInterface
 * registered with PermissionManager, and returns false when none has been set.
 */
package com.alibaba.android.dingtalk.permission.compat.util.rimet;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * AGUA
 */
public class AguaUtil {

    private static transient IpChange $ipChange;

    /**
     * 是否开启必要权限检查
     * @return 未注入实现时返回 false
     */
    public static boolean isNecessaryPermissionEnable() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18808")) {
            return (boolean)change.ipc$dispatch("18808", new Object[0]);
        }
        // The implementation is read on each call, so registering or replacing it later takes
        // effect right away.
        PermissionInjectInterface iface = PermissionManager.getInstance().getPermissionInjectInterface();
        if (iface != null) {
            return iface.isNecessaryPermissionEnable();
        } else {
            return false;
        }
    }

}
