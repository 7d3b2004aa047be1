package com.efs.sdk.base.core.util;

/**
 * Debug switch of the reporter.
 */
public final class DebugBridge {

    private static volatile boolean debug;

    private DebugBridge() {
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static boolean isDebug() {
        return debug;
    }
}
