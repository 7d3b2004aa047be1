/*
 * Combines the crash-monitor interface and Thread.UncaughtExceptionHandler in one object, so the
 * same instance can register handlers and receive uncaught exceptions.
 */
package com.alibaba.doraemon.impl.crash;

import com.alibaba.doraemon.crash.CrashHandler;
import com.alibaba.doraemon.crash.CrashMonitor;

public class CrashMonitorImpl implements CrashMonitor, Thread.UncaughtExceptionHandler {

    /**
     * The protected constructor limits creation to this package and subclasses, such as
     * CrashMonitorFetcher.
     */
    protected CrashMonitorImpl() {
    }

    @Override
    public void registerCrashHandler(CrashHandler handler) {
        //TODO: to implement
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        //TODO: to implement
    }

    @Override
    public void unregisterCrashHandler(CrashHandler handler) {
        //TODO: to implement
    }
}
