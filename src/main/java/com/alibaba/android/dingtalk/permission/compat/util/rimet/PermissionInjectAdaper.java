/*
 * Abstract base for PermissionInjectInterface implementations whose default returns false, leaving
 * the necessary-permission check off. This matches the answer AguaUtil gives when nothing is
 * registered; subclasses override it to turn the check on.
 */
package com.alibaba.android.dingtalk.permission.compat.util.rimet;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class PermissionInjectAdaper implements PermissionInjectInterface {

    private static transient IpChange $ipChange;

    @Override
    public boolean isNecessaryPermissionEnable() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "19162")) {
            return (boolean)change.ipc$dispatch("19162", new Object[]{this});
        }
        return false;
    }
}
