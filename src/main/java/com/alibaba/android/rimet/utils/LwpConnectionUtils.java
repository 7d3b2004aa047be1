/*
 * Passes long-lived connection state changes on to Seer's lifecycle manager: connected calls
 * doConnect and disconnected calls doDisconnect. Both methods lock the class, so the two calls
 * never run at once.
 */
package com.alibaba.android.rimet.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;

public class LwpConnectionUtils {
    private static transient IpChange $ipChange;

    public static synchronized void connected() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "18696")) {
            ipChange2.ipc$dispatch("18696", new Object[0]);
            return;
        }
        Seer.getLifecycleManager().doConnect();
    }

    public static synchronized void disconnected() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "18707")) {
            ipChange2.ipc$dispatch("18707", new Object[0]);
            return;
        }
        Seer.getLifecycleManager().doDisconnect();
    }
}
