/*
 * A HandlerThread that starts itself in every constructor and builds a Handler on its own looper,
 * so posting works as soon as the object exists. A shared instance, created on first use, is
 * reachable through get(). Callbacks given to the constructors are wrapped so exceptions are
 * printed instead of thrown; the static secure helpers offer the same wrapping for Runnables,
 * which post does not apply by itself.
 */
package com.calteno.open.theme.download.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * 工作线程
 */

public class WorkThread extends HandlerThread {
    private final Handler handler;

    public WorkThread(String name) {
        super(name);
        // start must come before getLooper, which returns null for a thread that has not been
        // started.
        start();
        handler = new Handler(getLooper());
    }

    public WorkThread(String name, Handler.Callback callback) {
        super(name);
        start();
        handler = new Handler(getLooper(), secure(callback));
    }

    public WorkThread(String name, int priority, Handler.Callback callback) {
        super(name, priority);
        start();
        handler = new Handler(getLooper(), secure(callback));
    }

    public WorkThread(String name, int priority) {
        super(name, priority);
        start();
        handler = new Handler(getLooper());
    }

    /**
     * The holder class creates and starts the shared thread only on the first call, and class
     * initialization makes that happen once.
     */
    public static WorkThread get() {
        return WorkThreadHolder.instance;
    }

    /**
     * An already wrapped callback is returned as is, so wrapping twice does not nest.
     */
    public static Handler.Callback secure(Handler.Callback callback) {
        return callback instanceof SafeCallback ? callback : new SafeCallback(callback);
    }

    public static Runnable secure(Runnable runnable) {
        return runnable instanceof SafeRunnable ? runnable : new SafeRunnable(runnable);
    }

    public Handler getHandler() {
        return handler;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public boolean quit() {
        // Pending messages and callbacks are dropped before the looper quits.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        return super.quit();
    }

    public void remove(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    private static final class WorkThreadHolder {
        private static final WorkThread instance = new WorkThread(WorkThread.class.getSimpleName());
    }

    public static class SafeCallback implements Handler.Callback {
        private final Handler.Callback callback;

        SafeCallback(Handler.Callback callback) {
            this.callback = callback;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // A thrown exception or a null wrapped callback counts as unhandled and returns false.
            boolean handled = false;
            try {
                if (callback != null) {
                    handled = callback.handleMessage(msg);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            return handled;
        }
    }

    public static class SafeRunnable implements Runnable {
        private final Runnable runnable;

        SafeRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            try {
                if (runnable != null) {
                    runnable.run();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
