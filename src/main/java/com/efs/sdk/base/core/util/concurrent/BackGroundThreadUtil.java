package com.efs.sdk.base.core.util.concurrent;

import android.os.HandlerThread;

/**
 * The reporter's background looper thread, started on first use.
 */
public final class BackGroundThreadUtil {

    public static final HandlerThread sHandlerThread;

    static {
        sHandlerThread = new HandlerThread("efs-base");
        sHandlerThread.start();
    }

    private BackGroundThreadUtil() {
    }
}
