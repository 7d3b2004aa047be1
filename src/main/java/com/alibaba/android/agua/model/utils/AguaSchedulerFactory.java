/*
 * Lazily builds two process-wide schedulers and returns the same instance on later calls: io()
 * runs commands on a thread pool of at most one worker, and ui() posts them to a Handler on the
 * main looper. Both wrap submission in a try/catch that passes any failure to AssertUtil.fail
 * instead of throwing it to the caller.
 */
package com.alibaba.android.agua.model.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.stream.schedule.BaseScheduler;
import com.alibaba.android.stream.schedule.SchedulerFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AguaSchedulerFactory  {

    private static BaseScheduler ioScheduler;
    private static BaseScheduler uiScheduler;

    public static BaseScheduler io() {
        if(null == ioScheduler) {
            // Core size 0, max 1 and an unbounded queue mean at most one thread exists, so
            // commands run one at a time in submission order; the idle thread ends after 120 ms
            // and a new one is started for the next command.
            final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1,
                    120L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new SchedulerFactory.DefaultThreadFactory("IO-Scheduler")
            );
            ioScheduler = new BaseScheduler() {
                @Override
                public void execute(Runnable command) {
                    try {
                        executor.execute(command);
                    } catch (Throwable throwable) {
                        AssertUtil.fail(throwable);
                    }
                }

                @Override
                public String name() {
                    return "IO-Scheduler";
                }
            };
        }
        return ioScheduler;
    }

    public static BaseScheduler ui() {
        if(null == uiScheduler) {
            // Bound to the main looper, so each command runs later on the UI thread, never inline
            // inside execute().
            final Handler handler = new Handler(Looper.getMainLooper());
            uiScheduler = new BaseScheduler() {
                @Override
                public void execute(Runnable command) {
                    try {
                        handler.post(command);
                    } catch (Throwable throwable) {
                        AssertUtil.fail(throwable);
                    }
                }

                @Override
                public String name() {
                    return "UI-Scheduler";
                }
            };
        }
        return uiScheduler;
    }
}
