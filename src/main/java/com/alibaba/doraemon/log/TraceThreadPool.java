/*
 * Runs submitted tasks on one shared pool of minimum-priority threads named "Trace" and discards
 * anything a task throws. The pool is created when the class loads with two core threads. The
 * first execute call lets core threads time out too, so idle threads exit after 15 seconds.
 */
package com.alibaba.doraemon.log;

import com.alibaba.doraemon.utils.CPUUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TraceThreadPool {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * The maximum is the core count plus two, but never below five; for example, 4 cores give
     * max(6, 5) = 6 and 2 cores give max(4, 5) = 5.
     */
    public static int THREAD_POOL_SIZE = Math.max(CPUUtil.getNumCores() + 2, 5);

    private static ThreadPoolExecutor sThreadPool = new ThreadPoolExecutor(2, THREAD_POOL_SIZE,
            15L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public Thread newThread(Runnable runnable) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "4010")) {
                        return (Thread) ipChange.ipc$dispatch("4010", new Object[]{this, runnable});
                    }
                    Thread result = new Thread(runnable, "Trace");
                    result.setName("Trace");
                    // Every pool thread runs at minimum priority so trace work yields to other
                    // threads.
                    if (result.getPriority() != Thread.MIN_PRIORITY) {
                        result.setPriority(Thread.MIN_PRIORITY);
                    }
                    return result;
                }
            });
    private static boolean sInit = false;

    public static void execute(final Runnable runnable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4098")) {
            ipChange.ipc$dispatch("4098", new Object[]{runnable});
            return;
        }
        // Core timeout is switched on once, on the first call, rather than at construction.
        if (!sInit) {
            sInit = true;
            sThreadPool.allowCoreThreadTimeOut(true);
        }
        Runnable result = new Runnable() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "546")) {
                    ipChange2.ipc$dispatch("546", new Object[]{this});
                    return;
                }
                // Catching Throwable keeps a task's exception or error from propagating out of the
                // pool's worker thread.
                try {
                    runnable.run();
                } catch (Throwable e) {
                    // errors from the task are ignored
                }
            }
        };
        sThreadPool.execute(result);
    }
}
