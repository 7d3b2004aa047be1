/*
 * Runs the open, release and stop steps of DdTextureVideoView off the calling thread, on one
 * worker thread owned by each view instance. Each of these overrides wraps the inherited method in
 * a Runnable and hands it to execute(). execute() queues the task on a single-thread executor, so
 * the steps run one at a time in the order they were requested. SafeRunnable catches any Throwable
 * from a step and reports it through notifyUnableToOpenContent. setKeepScreenOn goes the other way
 * and moves the call onto the main thread when it arrives from another thread.
 */
package com.alibaba.android.rimet.video.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.rlog.RLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DdTextureVideoViewAsync extends DdTextureVideoView {
    private static transient IpChange $ipChange;
    private static final String THREAD_NAME = "splash_async_video";
    /**
     * One core and one maximum thread with an unbounded queue, so tasks never run in parallel and
     * are never rejected for lack of room. Because core timeout is allowed, the thread ends after
     * 30 idle seconds and a new one is made for the next task.
     */
    private ExecutorService executor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(),
            new ThreadFactory() {
                private static transient IpChange $ipChange;

                @Override
                public Thread newThread(Runnable runnable) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "26641")) {
                        return (Thread) change.ipc$dispatch("26641", new Object[]{this, runnable});
                    }
                    // Each worker is named THREAD_NAME, which is what execute() checks to tell
                    // whether it is already on this pool. It also gets priority 5, the normal
                    // priority, whatever the creating thread had.
                    Thread thread = new Thread(
                            new ThreadGroup(THREAD_NAME), runnable);
                    thread.setName(THREAD_NAME);
                    if (thread.getPriority() != 5) {
                        thread.setPriority(5);
                    }
                    return thread;
                }
            }) {
                {
                    allowCoreThreadTimeOut(true);
                }
            };

    /** Runs a task and reports any failure as an unopenable video instead of crashing. */
    public class SafeRunnable implements Runnable {
        private static transient IpChange $ipChange;
        private Runnable runnable = null;

        public SafeRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22532")) {
                change.ipc$dispatch("22532", new Object[]{this});
                return;
            }
            // Catching Throwable keeps an exception in any step from escaping the worker thread.
            // The failure is reported as an unopenable video even when the failing step was
            // release or stop.
            try {
                this.runnable.run();
            } catch (Throwable excep) {
                DdTextureVideoViewAsync.this.notifyUnableToOpenContent(excep);
                RLog.e(THREAD_NAME, "excep", excep.getMessage());
            }
        }
    }

    public DdTextureVideoViewAsync(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DdTextureVideoViewAsync(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void execute(Runnable runnable) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24546")) {
            change.ipc$dispatch("24546", new Object[]{this, runnable});
            return;
        }
        // A task submitted from the worker itself runs inline at the point of the call; queuing it
        // would make it wait until the current task ended. The check is by name, so any thread
        // called THREAD_NAME is treated the same way.
        if (THREAD_NAME.equals(Thread.currentThread().getName())) {
            new SafeRunnable(runnable).run();
        } else {
            this.executor.execute(new SafeRunnable(runnable));
        }
    }

    @Override
    protected void openVideo() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24593")) {
            change.ipc$dispatch("24593", new Object[]{this});
            return;
        }
        // Returns at once; the player is opened later on the worker, after any earlier queued
        // release or stop has finished.
        execute(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "23881")) {
                    change.ipc$dispatch("23881", new Object[]{this});
                    return;
                }
                DdTextureVideoViewAsync.super.openVideo();
            }
        });
    }

    @Override
    protected void release(boolean isSuccess) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24598")) {
            change.ipc$dispatch("24598", new Object[]{this, isSuccess});
            return;
        }
        // The task captures isSuccess, so the value passed at call time is used even though the
        // inherited release runs later on the worker.
        execute(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange innerChange = $ipChange;
                if (AndroidInstantRuntime.support(innerChange, "26759")) {
                    innerChange.ipc$dispatch("26759", new Object[]{this});
                    return;
                }
                DdTextureVideoViewAsync.super.release(isSuccess);
            }
        });
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24705")) {
            change.ipc$dispatch("24705", new Object[]{this, screenOn});
            return;
        }
        // View changes belong on the main thread, so a call from the worker or any other thread is
        // posted there and applied later rather than before this method returns.
        if (ThreadManager.isMainThread()) {
            super.setKeepScreenOn(screenOn);
        } else {
            ThreadManager.runOnUiThread(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange innerChange = $ipChange;
                    if (AndroidInstantRuntime.support(innerChange, "24483")) {
                        innerChange.ipc$dispatch("24483", new Object[]{this});
                        return;
                    }
                    DdTextureVideoViewAsync.super.setKeepScreenOn(screenOn);
                }
            });
        }
    }

    @Override
    public void stopPlayback() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24795")) {
            change.ipc$dispatch("24795", new Object[]{this});
            return;
        }
        // Queued like openVideo and release, so a stop requested right after an open runs only
        // once that open has finished.
        execute(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "26668")) {
                    change.ipc$dispatch("26668", new Object[]{this});
                    return;
                }
                DdTextureVideoViewAsync.super.stopPlayback();
            }
        });
    }
}
