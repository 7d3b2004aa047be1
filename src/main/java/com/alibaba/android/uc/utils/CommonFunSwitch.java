/*
 * Reads feature switches through the IFunctionSwitchService looked up in ServiceHub;
 * getMoocFunctionEnable asks it about the "mooc_switch_enable" key via the private
 * isFunctionEnable. Each method may instead return what the static $ipChange dispatches when
 * AndroidInstantRuntime supports its id.
 */
package com.alibaba.android.uc.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.base.service.IFunctionSwitchService;
import com.calteno.open.service.hub.ServiceHub;

public class CommonFunSwitch {
    private static transient IpChange $ipChange;

    private static boolean isFunctionEnable(String enableKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100145")) {
            return (Boolean) ipChange.ipc$dispatch("100145", new Object[]{enableKey});
        }
        // The service is looked up again on every call rather than kept in a field.
        return ServiceHub.getService(IFunctionSwitchService.class).functionEnable(enableKey);
    }

    public static boolean getMoocFunctionEnable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100146")) {
            return (Boolean) ipChange.ipc$dispatch("100146", new Object[]{});
        }
        return isFunctionEnable("mooc_switch_enable");
    }
}
