package com.alibaba.android.mnnkit.monitor;

/**
 * Process-wide switch for the MNN kit's usage reporting. Reports are only sent while enabled.
 */
public class MNNMonitor {

    private static volatile boolean sMonitorEnable;

    public static void setMonitorEnable(boolean enable) {
        sMonitorEnable = enable;
    }

    public static boolean isMonitorEnable() {
        return sMonitorEnable;
    }
}
