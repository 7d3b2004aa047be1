/*
 * Switches MNNMonitor reporting on or off. Unless the $ipChange hook claims id "90", uploadLog
 * passes its flag straight to MNNMonitor.setMonitorEnable.
 */
package com.calteno.open.mnnkit.face;

import com.alibaba.android.mnnkit.monitor.MNNMonitor;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MNNFaceKit {
    private static transient IpChange $ipChange;

    public static void uploadLog(boolean upload) {
        if (AndroidInstantRuntime.support($ipChange, "90")) {
            $ipChange.ipc$dispatch("90", new Object[]{Boolean.valueOf(upload)});
            return;
        }
        MNNMonitor.setMonitorEnable(upload);
    }
}
