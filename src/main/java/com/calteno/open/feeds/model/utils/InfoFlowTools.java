/*
 * Supplies the current wall-clock time in whole seconds as an int.
 */
package com.calteno.open.feeds.model.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class InfoFlowTools {
    private static transient IpChange $ipChange;

    public static int currentTimeSeconds() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43518")) {
            return ((Integer) ipChange.ipc$dispatch("43518", new Object[0])).intValue();
        }
        // Integer division truncates, so 5,999 ms gives 5 seconds.
        return (int) (System.currentTimeMillis() / 1000);
    }
}
