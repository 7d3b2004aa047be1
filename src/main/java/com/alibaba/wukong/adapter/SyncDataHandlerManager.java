/*
 * Holds one process-wide SyncDataHandlerProxy in a static field that the setter replaces and the
 * getter returns. Nothing here creates a default, so the getter yields null until a proxy has been
 * set.
 */
package com.alibaba.wukong.adapter;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SyncDataHandlerManager {

    /**
     * Public and not volatile, so it can also be written directly, without going through the
     * setter.
     */
    public static SyncDataHandlerProxy sProxy;

    public static SyncDataHandlerProxy getSyncDataHandlerProxy() {
        if(AndroidInstantRuntime.support($ipChange,"3189")){
            return (SyncDataHandlerProxy) $ipChange.ipc$dispatch("3189",new Object[0]);
        }
        return sProxy;
    }

    public static void setSyncDataHandlerProxy(SyncDataHandlerProxy proxy) {
        if(AndroidInstantRuntime.support($ipChange,"3255")){
            $ipChange.ipc$dispatch("3255",new Object[]{proxy});
            return;
        }
        sProxy = proxy;
    }

    private static transient IpChange $ipChange;
}
