/*
 * Builds Scheduler instances that post work either to an Android looper or to a single background
 * thread. current() wraps the calling thread's looper, falling back to the main looper; ui() and
 * io() lazily create one shared scheduler each and return that same instance on later calls.
 * Threads for io() come from DefaultThreadFactory, which routes every uncaught exception to the
 * shared handler at the bottom of the class.
 */
package com.alibaba.android.stream.schedule;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.agua.stat.AguaMonitorRecord;
import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.agua.util.TraceUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 调度器工厂
 *
 */

public class SchedulerFactory {

    /**
     * Binds to the looper of the thread that calls it, at call time; a thread without a looper,
     * such as a plain worker, gets the main looper instead. Each call builds a fresh Handler and
     * scheduler.
     */
    public static BaseScheduler current() {
        Looper looper;

        if (Looper.myLooper() == null) {
            looper = Looper.getMainLooper();
        } else {
            looper = Looper.myLooper();
        }

        final Handler handler = new Handler(looper);

        return new BaseScheduler() {
            @Override
            public void execute(Runnable runnable) {
                handler.post(runnable);
            }

            @Override
            public String name() {
                return "Current-Scheduler";
            }
        };
    }


    public static final String THREAD_NAME_IO = "IO-Scheduler";
    /**
     * 用来执行IO操作
     */
    private static BaseScheduler ioScheduler;

    /**
     * Synchronized so that concurrent first callers share one executor instead of each creating
     * their own.
     */
    public static synchronized BaseScheduler io() {
        if (ioScheduler == null) {
            // One core and one maximum thread with an unbounded queue, so tasks run one at a time
            // in submission order and are not rejected for lack of capacity; the thread starts
            // with the first task.
            final ExecutorService executor = new ThreadPoolExecutor(
                    1,
                    1,
                    0L,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new DefaultThreadFactory(THREAD_NAME_IO));
            ioScheduler = new BaseScheduler() {
                @Override
                public void execute(Runnable runnable) {
                    executor.execute(runnable);
                }

                @Override
                public String name() {
                    return THREAD_NAME_IO;
                }
            };
        }
        return ioScheduler;
    }

    public static final String THREAD_NAME_UI = "UI-Scheduler";
    /**
     * 用来执行UI操作
     */
    private static BaseScheduler uiScheduler;

    public static BaseScheduler ui() {
        if (uiScheduler == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            uiScheduler = new BaseScheduler() {
                @Override
                public void execute(Runnable runnable) {
                    handler.post(runnable);
                }

                @Override
                public String name() {
                    return THREAD_NAME_UI;
                }
            };
        }
        return uiScheduler;
    }

    public static class DefaultThreadFactory implements ThreadFactory {

        private final String threadName;

        public DefaultThreadFactory(String threadName) {
            this.threadName = threadName;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Every thread from this factory gets the same name and is forced to non-daemon and
            // normal priority, whatever it inherited from the creating thread.
            Thread t = new Thread(r, threadName);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            t.setUncaughtExceptionHandler(uncaughtExceptionHandler);
            return t;
        }
    }


    /**
     * Records the throwable with the monitor, logs it under uncaught_exception, then hands it to
     * AssertUtil.fail.
     */
    private static final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            AguaMonitorRecord.instance().recordError(e);
            TraceUtil.error("uncaught_exception", e);
            AssertUtil.fail(e);
        }
    };

}
