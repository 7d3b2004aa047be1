/*
 * Reports whether the network is Wi-Fi. The local body always answers true; only the dispatcher
 * path can return something else.
 */
package com.calteno.open.reader.util;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Net utils
 */
public class NetUtils {
    public static boolean isWifi() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13199")) {
            return ((Boolean) ipChange.ipc$dispatch("13199", new Object[0])).booleanValue();
        }
        return true;
    }

    private static transient IpChange $ipChange;
}
