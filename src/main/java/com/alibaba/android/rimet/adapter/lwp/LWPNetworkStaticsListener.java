/*
 * Handles only the per-request traffic callback, logging each TrafficInfo and passing it to
 * LWPNetworkMonitorManager.startMonitor; every other NetworkListener callback keeps the adapter's
 * behaviour.
 */
package com.alibaba.android.rimet.adapter.lwp;

import com.alibaba.android.rimet.adapter.lwp.monitor.ConnectStatTools;
import com.alibaba.android.rimet.adapter.lwp.monitor.LWPNetworkMonitorManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.NetworkListener;

public class LWPNetworkStaticsListener extends NetworkListener.NetworkListenerAdapter {
    @Override
    public void onRequest(NetworkListener.TrafficInfo trafficInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"40204")) {
            ipChange.ipc$dispatch("40204", new Object[]{this, trafficInfo});
            return;
        }
        // trafficInfo must be non-null here, since toString is called on it before it is handed
        // on.
        ConnectStatTools.log(trafficInfo.toString());
        LWPNetworkMonitorManager.startMonitor(trafficInfo);
    }

    private static transient IpChange $ipChange;
}
