/*
 * Holds one process-wide DispatchPushService in a static field set through setDispatchPushService.
 * DispatchMessage reads it only once, in its constructor, so the service must be set before
 * DispatchMessage is first loaded; later changes do not reach that singleton, and if it read null
 * it makes no transport calls at all.
 */
package com.selrovel.idl.client.push;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DispatchPushServiceProvider {
    private static transient IpChange $ipChange;

    private static DispatchPushService dispatchPushService;

    public static void setDispatchPushService(DispatchPushService dispatchPushService) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"5161")) {
            ipChange.ipc$dispatch("5161", new Object[]{dispatchPushService});
            return;
        }
        DispatchPushServiceProvider.dispatchPushService = dispatchPushService;
    }

    public DispatchPushService getDispatchPushService() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"5091")) {
            return (DispatchPushService)ipChange.ipc$dispatch("5091", new Object[]{this});
        }
        return dispatchPushService;
    }
}
