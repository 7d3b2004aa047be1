package com.alibaba.lightapp.runtime.core;

import com.calteno.open.rlog.RLog;

/**
 * Records the start-up states of the U4 web core, its media player and its render and GPU
 * processes in the runtime log.
 */
public class U4CoreTracker {

    private static final String MODULE = "UCCore";

    private U4CoreTracker() {
    }

    public static void statCoreInitState(U4Core.InitStatus status, boolean local) {
        RLog.i(MODULE, "u4Tracker", "core init state=" + status + ", local=" + local);
    }

    public static void statApolloInitState(U4Core.InitStatus status) {
        RLog.i(MODULE, "u4Tracker", "apollo init state=" + status);
    }

    public static void statRenderProcessInitState(int desired, int real, int why) {
        RLog.i(MODULE, "u4Tracker", "render process desired=" + desired + ", real=" + real + ", why=" + why);
    }

    public static void statGPUProcessInitState(int desired, int real, int why) {
        RLog.i(MODULE, "u4Tracker", "gpu process desired=" + desired + ", real=" + real + ", why=" + why);
    }
}
