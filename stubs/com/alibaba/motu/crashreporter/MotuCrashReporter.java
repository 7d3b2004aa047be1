/*
 * Stand-in for the Motu crash reporter SDK (com.alibaba.motu:crashreporter), a host library that
 * is not rebuilt here. It uploads nothing: on an uncaught exception it tells the registered
 * listener, then hands the crash on to the handler that was installed before it.
 */
package com.alibaba.motu.crashreporter;

import android.app.Application;

public final class MotuCrashReporter {

    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();

    private volatile IUTCrashCaughtListener mListener;
    private boolean mHandlerInstalled;

    private MotuCrashReporter() {
    }

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void setCrashCaughtListener(IUTCrashCaughtListener listener) {
        mListener = listener;
        if (!mHandlerInstalled) {
            mHandlerInstalled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    IUTCrashCaughtListener current = mListener;
                    if (current != null) {
                        try {
                            current.onCrashCaught(t, e);
                        } catch (Throwable ignored) {
                            // the crash itself is reported below
                        }
                    }
                    if (previous != null) {
                        previous.uncaughtException(t, e);
                    }
                }
            });
        }
    }

    /**
     * The real SDK watches activity lifecycles to note the foreground page; nothing is kept here.
     */
    public void registerLifeCallbacks(Application application) {
    }
}
