/*
 * Routes Runnables by thread type. Type 2 goes to a Handler on the main looper. Types 0, 1 and 3
 * each get their own HandlerThread, started lazily under the lock of the handler array. An unknown
 * type falls back to background. removeRunnable clears a runnable from the main handler and from
 * every looper thread created so far. execute instead hands work to a lazily built cached pool of
 * daemon threads, which removeRunnable does not reach.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Posts work to one of a few named threads: 0 background, 1 work, 2 the main (UI) thread,
 * 3 normal. Each non-UI type is one serial looper thread, created on first use. execute() runs on
 * a shared pool instead.
 */
public class ThreadManager {

    public static final int THREAD_BACKGROUND = 0;
    public static final int THREAD_WORK = 1;
    public static final int THREAD_UI = 2;
    public static final int THREAD_NORMAL = 3;

    private static final String[] NAMES = {"dt-background", "dt-work", "dt-ui", "dt-normal"};
    /**
     * Indexed by thread type and read or filled only under this array's lock. Slot 2 stays null
     * because UI work goes through sMainHandler instead.
     */
    private static final Handler[] sHandlers = new Handler[4];
    private static volatile Handler sMainHandler;
    private static volatile ExecutorService sExecutor;

    /**
     * Double-checked creation. sMainHandler is volatile, so other threads never see a half-built
     * handler.
     */
    private static Handler mainHandler() {
        if (sMainHandler == null) {
            synchronized (ThreadManager.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }

    private static Handler handler(int type) {
        // Example: type 2 returns the main handler, while type 7 or -1 recurses once with 0 and so
        // lands on dt-background.
        if (type == THREAD_UI || type < 0 || type >= sHandlers.length) {
            return type == THREAD_UI ? mainHandler() : handler(THREAD_BACKGROUND);
        }
        synchronized (sHandlers) {
            if (sHandlers[type] == null) {
                // The thread is never quit, so each type keeps one looper thread for the life of
                // the process and runs its posts one at a time, in order.
                HandlerThread thread = new HandlerThread(NAMES[type]);
                thread.start();
                sHandlers[type] = new Handler(thread.getLooper());
            }
            return sHandlers[type];
        }
    }

    public static void post(int type, Runnable runnable) {
        if (runnable != null) {
            handler(type).post(runnable);
        }
    }

    public static void postDelayed(int type, Runnable runnable, long delayMillis) {
        if (runnable != null) {
            handler(type).postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Takes the runnable off every queue it may have been posted to.
     */
    public static void removeRunnable(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Covers the main queue and each looper thread made so far. Tasks handed to execute are
        // not covered.
        mainHandler().removeCallbacks(runnable);
        synchronized (sHandlers) {
            for (Handler h : sHandlers) {
                if (h != null) {
                    h.removeCallbacks(runnable);
                }
            }
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the runnable runs synchronously, before this method returns; from any
        // other thread it is queued to run later.
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (sExecutor == null) {
            synchronized (ThreadManager.class) {
                if (sExecutor == null) {
                    // The factory captures this counter to name pool threads dt-exec-1, dt-exec-2
                    // and so on.
                    final AtomicInteger count = new AtomicInteger();
                    // A cached pool reuses idle threads and otherwise starts new ones without
                    // bound, so a burst of tasks runs in parallel.
                    sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r, "dt-exec-" + count.incrementAndGet());
                            // Daemon threads don't keep the runtime alive on their own.
                            t.setDaemon(true);
                            return t;
                        }
                    });
                }
            }
        }
        sExecutor.execute(runnable);
    }
}
