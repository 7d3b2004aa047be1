/*
 * Stand-in for the UT (user track) analytics SDK: hits are built as the SDK builds them and kept
 * in memory by the tracker (the most recent ones), nothing is uploaded.
 */
package com.ut.mini;

public class UTAnalytics {

    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private final UTTracker defaultTracker = new UTTracker();

    private UTAnalytics() {
    }

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }
}
