/*
 * A process-wide singleton that lazily starts one background HandlerThread and hands out a Handler
 * bound to its looper. release stops the thread, so the next getSubThreadHandler call starts a
 * fresh one.
 */
package com.alibaba.android.dingtalk.diagnosis.utils;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

public class DefaultSubThreadHandlerProvider {
    private volatile HandlerThread thread;
    private volatile Handler handler;

    private DefaultSubThreadHandlerProvider() {
    }

    public static DefaultSubThreadHandlerProvider getInstance() {
        return InstanceHolder.instance;
    }

    public Handler getSubThreadHandler() {
        // Double-checked creation: both fields are volatile and rechecked under the lock, so
        // concurrent first callers share one thread and one handler.
        if (thread == null || handler == null) {
            synchronized (this) {
                if (thread == null || handler == null) {
                    thread = new HandlerThread("DiagnosisHandleThread");
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }

        return handler;
    }

    public void release() {
        synchronized (this) {
            if (thread != null) {
                if (thread.isAlive()) {
                    // quitSafely, available from API 18, lets messages already due run before the
                    // looper stops. Older releases fall back to quit, which drops pending
                    // messages.
                    if (Build.VERSION.SDK_INT >= 18) {
                        thread.quitSafely();
                    } else {
                        thread.quit();
                    }
                }

                // Clearing the thread makes the next getSubThreadHandler call build both a new
                // thread and a new handler.
                thread = null;
            }
        }
    }


    private static class InstanceHolder {
        private static final DefaultSubThreadHandlerProvider instance = new DefaultSubThreadHandlerProvider();
    }
}
