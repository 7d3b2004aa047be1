/*
 * Stand-in for the UT (user track) analytics SDK's team-work switches: real-time debug upload is
 * only remembered (with its options), nothing is uploaded.
 */
package com.ut.mini.internal;

import java.util.HashMap;
import java.util.Map;

public class UTTeamWork {

    private static final UTTeamWork INSTANCE = new UTTeamWork();

    private volatile Map<String, String> realTimeDebugOptions;

    private UTTeamWork() {
    }

    public static UTTeamWork getInstance() {
        return INSTANCE;
    }

    public void turnOnRealTimeDebug(Map<String, String> options) {
        realTimeDebugOptions = options == null ? new HashMap<String, String>() : new HashMap<>(options);
    }

    public void turnOffRealTimeDebug() {
        realTimeDebugOptions = null;
    }

    public boolean isRealTimeDebugOn() {
        return realTimeDebugOptions != null;
    }

    public Map<String, String> getRealTimeDebugOptions() {
        return realTimeDebugOptions;
    }
}
