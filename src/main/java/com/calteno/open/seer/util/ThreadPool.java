/*
 * Shared background executor and main-thread posting helpers. A static initializer sizes one pool
 * from the processor count and builds a Handler on the main Looper. post sends work to the pool,
 * and postOnUiThread always queues work on the main thread. runOnUiThread runs work immediately
 * when already on the main thread and queues it otherwise. createSingleThreadExecutor builds
 * separate one-thread executors, and FixNameThreadFactory gives each pool thread a numbered name,
 * non-daemon status and normal priority.
 */
package com.calteno.open.seer.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {
    private static transient IpChange $ipChange;
    public static final int CPU_COUNT;

    private static final int maxPoolSize;
    private static final ExecutorService executor;
    private static final int corePoolSize;
    private static final Handler mainHandler;
    public static final String THREAD_NAME = "Seer";

    static {
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        CPU_COUNT = availableProcessors;
        // With 8 processors this gives a maximum of 17 and a core size of 4. With one processor
        // the core size is 0.
        maxPoolSize = availableProcessors * 2 + 1;
        corePoolSize = CPU_COUNT / 2;
        // With an unbounded LinkedBlockingQueue, tasks wait in the queue once the core threads are
        // busy instead of starting extra threads. When the core size is 0, the executor still
        // starts a single thread to drain the queue. Non-core threads end after 30 idle seconds,
        // and AbortPolicy makes rejected tasks throw RejectedExecutionException.
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(), new FixNameThreadFactory(THREAD_NAME), new ThreadPoolExecutor.AbortPolicy());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private static boolean isMainThread() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33677")) {
            return ((Boolean) change.ipc$dispatch("33677", new Object[0])).booleanValue();
        } else if (Looper.getMainLooper() == Looper.myLooper()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Core size 1 means the one thread is kept while the executor lives, and tasks run one at a
     * time in submission order. Each call creates a new executor that the caller owns.
     */
    public static ExecutorService createSingleThreadExecutor(String name) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33661")) {
            return (ExecutorService) change.ipc$dispatch("33661", new Object[]{name});
        } else {
            return new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(), new FixNameThreadFactory(name), new ThreadPoolExecutor.AbortPolicy());
        }
    }

    public static void post(Runnable r) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33683")) {
            change.ipc$dispatch("33683", new Object[]{r});
        } else {
            executor.execute(r);
        }
    }

    public static void postOnUiThread(Runnable r) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33693")) {
            change.ipc$dispatch("33693", new Object[]{r});
        } else {
            mainHandler.post(r);
        }
    }

    public static void runOnUiThread(Runnable r) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33723")) {
            change.ipc$dispatch("33723", new Object[]{r});
        } else if (isMainThread()) {
            // Runs synchronously on the caller's stack when already on the main thread.
            // postOnUiThread, by contrast, always defers until the current main-thread message
            // finishes.
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    public static class FixNameThreadFactory implements ThreadFactory {
        private static transient IpChange $ipChange;
        /**
         * Shared by all factories, so each new factory takes the next pool number. For example, a
         * factory named Seer that got number 1 yields threads pool-Seer-1-thread-1,
         * pool-Seer-1-thread-2 and so on.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;

        FixNameThreadFactory(String name) {
            SecurityManager securityManager = System.getSecurityManager();
            // Threads join the security manager's group when one is installed, and otherwise the
            // creating thread's group.
            this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = "pool-" + name + "-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "33650")) {
                return (Thread) change.ipc$dispatch("33650", new Object[]{this, r});
            } else {
                // A stack size of 0 requests no particular size. Daemon status and priority are
                // inherited from the creating thread, so both are reset to non-daemon and priority
                // 5, which is Thread.NORM_PRIORITY.
                Thread t = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0);
                if (t.isDaemon()) {
                    t.setDaemon(false);
                }
                if (t.getPriority() != 5) {
                    t.setPriority(5);
                }
                return t;
            }
        }
    }
}
