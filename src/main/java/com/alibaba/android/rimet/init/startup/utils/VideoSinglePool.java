/*
 * Runs submitted tasks one at a time, in submission order, on one process-wide single-thread
 * executor whose worker is named "Video_init". The instance is created by a holder class on the
 * first getInstance call, and each task is wrapped so that a failure goes to AssertUtil.fail.
 */
package com.alibaba.android.rimet.init.startup.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class VideoSinglePool {

    private static transient IpChange $ipChange;

    /**
     * The factory names each worker "Video_init" and sets priority 5, which is
     * Thread.NORM_PRIORITY; because tasks never overlap, they need no locking among themselves.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory()
    {
        private static transient IpChange $ipChange;

        @Override
        public Thread newThread(Runnable r) {
            if (AndroidInstantRuntime.support($ipChange, "55899")) {
                return (Thread) $ipChange.ipc$dispatch("55899", new Object[]{this, r});
            }
            Thread thread = new Thread(r);
            thread.setName("Video_init");
            // A new Thread inherits its creator's priority, so this resets it when the caller ran
            // at another level.
            if (thread.getPriority()!= 5) {
                thread.setPriority(5);
            }
            return thread;
        }
    });

    public static VideoSinglePool getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "55914")) {
            return (VideoSinglePool) $ipChange.ipc$dispatch("55914", new Object[0]);
        } else {
            return SingletonHolder.instance;
        }
    }

    public void executeInSingleThread(final Runnable task) {
        if (AndroidInstantRuntime.support($ipChange, "55910")) {
            $ipChange.ipc$dispatch("55910", new Object[]{this, task});
            return;
        }
        this.executor.execute(new Runnable()
        {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "55891")) {
                    $ipChange.ipc$dispatch("55891", new Object[]{this});
                    return;
                }
                // Catching Throwable reports a failing task instead of letting it end the worker
                // thread.
                try {
                    task.run();
                } catch (Throwable t) {
                    AssertUtil.fail(t);
                }
            }
        });
    }

    private VideoSinglePool() {}

    /**
     * The JVM initializes this holder, and so the instance, once and thread-safely on first
     * access.
     */
    static class SingletonHolder {
        public static VideoSinglePool instance = new VideoSinglePool();
    }
}
