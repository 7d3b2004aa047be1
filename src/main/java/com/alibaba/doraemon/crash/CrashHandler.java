package com.alibaba.doraemon.crash;

/**
 * Told about an uncaught exception before the process dies.
 */
public interface CrashHandler {
    void onCaughtCrash(Thread thread, Throwable throwable);
}
