/*
 * Turns each started Runnable into a Callable that returns null and hands it, with no result
 * callback, to the runner from RunnerController, using this object's group and priority as they
 * are at that moment. Only the most recent callable is kept, and that is what cancel acts on.
 */
package com.alibaba.alimei.sdk.threadpool.impl;

import com.alibaba.alimei.sdk.threadpool.AlimeiThread;
import com.alibaba.alimei.sdk.threadpool.ThreadPriority;
import com.alibaba.alimei.sdk.threadpool.runner.RunnerController;

import java.util.concurrent.Callable;

/**
 * AlimeiThread over the current thread runner: start runs the runnable as a task of this thread's
 * group with its priority; cancel cancels the last started task.
 */
public class ThreadImpl implements AlimeiThread {

    private String mGroup = "AlimeiSDK";
    private ThreadPriority mPriority = ThreadPriority.NORMAL;
    /**
     * Volatile because cancel may be called on another thread than start; each start overwrites
     * it, so earlier tasks can no longer be cancelled through this object.
     */
    private volatile Callable<Object> mCurrent;

    protected ThreadImpl() {
    }

    @Override
    public void start(Runnable runnable) {
        start("AlimeiThread", runnable);
    }

    @Override
    public void start(String name, final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        Callable<Object> callable = new Callable<Object>() {
            @Override
            public Object call() {
                runnable.run();
                return null;
            }
        };
        mCurrent = callable;
        RunnerController.getThreadRunner().runTask(name, callable, null, mGroup, mPriority);
    }

    @Override
    public void execute(Runnable runnable) {
        start(runnable);
    }

    @Override
    public void cancel(boolean interrupt) {
        Callable<Object> current = mCurrent;
        if (current != null) {
            RunnerController.getThreadRunner().cancelTask(current, interrupt);
        }
    }

    @Override
    public void addThread2Group(String group) {
        // A null group or priority is ignored and the previous value kept; a change affects only
        // later starts.
        if (group != null) {
            mGroup = group;
        }
    }

    @Override
    public void setPriority(ThreadPriority priority) {
        if (priority != null) {
            mPriority = priority;
        }
    }

    public String getGroup() {
        return mGroup;
    }

    public ThreadPriority getPriority() {
        return mPriority;
    }
}
