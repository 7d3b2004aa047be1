package com.alibaba.doraemon.crash;

/**
 * Crash monitor (artifact "CRASHMONITOR"): crash handlers registered here are called for every
 * uncaught exception.
 */
public interface CrashMonitor {
    void registerCrashHandler(CrashHandler handler);

    void unregisterCrashHandler(CrashHandler handler);
}
