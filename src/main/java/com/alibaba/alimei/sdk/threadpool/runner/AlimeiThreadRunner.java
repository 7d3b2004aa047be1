/*
 * Runs SDK tasks in three stages that share state guarded by mLock: runTask parks a job if its
 * group is paused, dispatch either starts it or queues it when the group is at its cap, and submit
 * hands it to an executor as a FutureTask whose done() frees the group slot and dispatches the
 * next waiting job. Tasks are tracked by the Callable object passed to runTask, so cancelTask and
 * cancelGroup work on that object. The schedule methods bypass groups, caps, pauses and cancelTask
 * altogether.
 */
package com.alibaba.alimei.sdk.threadpool.runner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.alimei.sdk.threadpool.ThreadPriority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Default thread runner of the SDK: a cached pool for tasks (IMMEDIATE ones on a pool of their
 * own), a scheduler for delayed work, and groups that can be paused, resumed and cancelled. A
 * task's result (or its exception) is handed to its callback on the main thread as msg.obj.
 * A group may be capped to a number of tasks running at once (setGroupConcurrents).
 */
public final class AlimeiThreadRunner implements IThreadRunner {

    private static volatile AlimeiThreadRunner sInstance;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new NamedFactory("AlimeiSDK"));
    private final ExecutorService mImmediateExecutor = Executors.newCachedThreadPool(new NamedFactory("AlimeiSDK-imm"));
    /**
     * Two threads serve all delayed and periodic work.
     */
    private final ScheduledExecutorService mScheduler = Executors.newScheduledThreadPool(2, new NamedFactory("AlimeiSDK-sch"));
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final Object mLock = new Object();
    /**
     * Callable to its Future while it sits in or runs on an executor; cancelTask uses it to cancel
     * the future.
     */
    private final Map<Callable<?>, Future<?>> mRunning = new HashMap<Callable<?>, Future<?>>();
    /**
     * Group of each grouped callable from runTask until its task finishes or is cancelled,
     * including jobs still paused or waiting; cancelGroup finds its tasks here.
     */
    private final Map<Callable<?>, String> mTaskGroups = new HashMap<Callable<?>, String>();
    /**
     * Callables passed to cancelTask; submit skips them and no callback is posted for them.
     */
    private final Set<Callable<?>> mCancelled = new HashSet<Callable<?>>();
    private final Set<String> mPausedGroups = new HashSet<String>();
    /**
     * Jobs submitted while their group was paused, in arrival order; they hold no slot until
     * resumeGroup dispatches them.
     */
    private final Map<String, List<Runnable>> mPendingByGroup = new HashMap<String, List<Runnable>>();
    private final Map<String, Integer> mGroupLimits = new HashMap<String, Integer>();
    /**
     * Slots taken per group; an entry is removed rather than kept at zero.
     */
    private final Map<String, Integer> mGroupRunning = new HashMap<String, Integer>();
    /**
     * Jobs that found their group at its cap, oldest first.
     */
    private final Map<String, List<Runnable>> mWaitingByGroup = new HashMap<String, List<Runnable>>();

    private AlimeiThreadRunner() {
    }

    public static AlimeiThreadRunner getInstance() {
        // sInstance is volatile, so this double-checked creation hands other threads a fully built
        // runner.
        if (sInstance == null) {
            synchronized (AlimeiThreadRunner.class) {
                if (sInstance == null) {
                    sInstance = new AlimeiThreadRunner();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void runTask(Callable<?> callable, Handler.Callback callback, String group, ThreadPriority priority) {
        runTask("AlimeiThread", callable, callback, group, priority);
    }

    @Override
    public void runTask(final String name, final Callable<?> callable, final Handler.Callback callback,
            final String group, final ThreadPriority priority) {
        if (callable == null) {
            return;
        }
        Runnable job = new Runnable() {
            @Override
            public void run() {
                submit(name, callable, callback, group, priority);
            }
        };
        synchronized (mLock) {
            // Clears a mark left by an earlier cancelTask on this same callable, so running it
            // again is not skipped.
            mCancelled.remove(callable);
            if (group != null) {
                mTaskGroups.put(callable, group);
                // Pause is checked only here, so jobs already dispatched or waiting for a slot go
                // on after pauseGroup.
                if (mPausedGroups.contains(group)) {
                    List<Runnable> pending = mPendingByGroup.get(group);
                    if (pending == null) {
                        pending = new ArrayList<Runnable>();
                        mPendingByGroup.put(group, pending);
                    }
                    pending.add(job);
                    return;
                }
            }
        }
        // Ungrouped tasks skip the slot accounting in dispatch and go straight to submit.
        dispatch(group, job);
    }

    /**
     * Runs the job now, or queues it behind the group's running tasks when the group is at its cap.
     * Each dispatched job holds one slot of its group until its task ends (releaseSlot).
     */
    private void dispatch(String group, Runnable job) {
        // Example with cap 2: the first two jobs raise the count from 0 to 1 to 2 and run; the
        // third finds running 2 >= limit 2 and waits until releaseSlot frees a slot.
        if (group != null) {
            synchronized (mLock) {
                Integer limit = mGroupLimits.get(group);
                int running = mGroupRunning.containsKey(group) ? mGroupRunning.get(group) : 0;
                if (limit != null && running >= limit) {
                    List<Runnable> waiting = mWaitingByGroup.get(group);
                    if (waiting == null) {
                        waiting = new ArrayList<Runnable>();
                        mWaitingByGroup.put(group, waiting);
                    }
                    waiting.add(job);
                    return;
                }
                mGroupRunning.put(group, running + 1);
            }
        }
        // Runs outside mLock on the caller's thread; submit only hands the task to an executor, so
        // the caller does not wait for the task itself.
        job.run();
    }

    private void releaseSlot(String group) {
        if (group == null) {
            return;
        }
        Runnable next = null;
        synchronized (mLock) {
            int running = mGroupRunning.containsKey(group) ? mGroupRunning.get(group) : 0;
            // Example: with two running and one waiting, the count drops from 2 to 1 here and the
            // waiting job's dispatch raises it back to 2.
            if (running <= 1) {
                mGroupRunning.remove(group);
            } else {
                mGroupRunning.put(group, running - 1);
            }
            List<Runnable> waiting = mWaitingByGroup.get(group);
            if (waiting != null && !waiting.isEmpty()) {
                // The oldest waiting job goes next; dispatch takes the freed slot for it again,
                // outside the lock.
                next = waiting.remove(0);
                if (waiting.isEmpty()) {
                    mWaitingByGroup.remove(group);
                }
            }
        }
        if (next != null) {
            dispatch(group, next);
        }
    }

    @Override
    public void setGroupConcurrents(String group, int concurrents) {
        if (group == null) {
            return;
        }
        List<Runnable> released = new ArrayList<Runnable>();
        synchronized (mLock) {
            // Example: with cap 1, one task running and three waiting, raising the cap to 3 lets
            // the loop below start two of them (count 1 to 2 to 3) and queue the third again.
            if (concurrents < 1) {
                mGroupLimits.remove(group);
            } else {
                mGroupLimits.put(group, concurrents);
            }
            List<Runnable> waiting = mWaitingByGroup.remove(group);
            if (waiting != null) {
                released.addAll(waiting);
            }
        }
        // Waiting jobs go through dispatch again under the new cap, in their order.
        for (Runnable job : released) {
            dispatch(group, job);
        }
    }

    private void submit(final String name, final Callable<?> callable, final Handler.Callback callback,
            final String group, ThreadPriority priority) {
        if (isTaskCancelled(callable)) {
            // Cancelled while it waited for a slot of its group.
            releaseSlot(group);
            return;
        }
        // IMMEDIATE tasks run on their own cached pool, so they do not share threads with other
        // tasks.
        ExecutorService executor = priority == ThreadPriority.IMMEDIATE ? mImmediateExecutor : mExecutor;
        FutureTask<Object> future = new FutureTask<Object>(new Runnable() {
            @Override
            public void run() {
                Thread current = Thread.currentThread();
                // Pool threads are reused, so the worker takes the task name for this run and gets
                // its old name back in finally.
                String oldName = current.getName();
                if (name != null) {
                    current.setName(name);
                }
                Object result;
                try {
                    result = callable.call();
                } catch (Throwable e) {
                    // Any Throwable becomes the result, so the callback receives the exception as
                    // msg.obj instead of it escaping the pool thread.
                    result = e;
                } finally {
                    current.setName(oldName);
                    synchronized (mLock) {
                        mRunning.remove(callable);
                        mTaskGroups.remove(callable);
                    }
                }
                // A task cancelled while running still finishes its call, but nothing is posted to
                // the main thread.
                if (callback != null && !isTaskCancelled(callable)) {
                    final Message msg = Message.obtain();
                    msg.obj = result;
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.handleMessage(msg);
                        }
                    });
                }
            }
        }, null) {
            @Override
            protected void done() {
                // Ends once, whether the task ran or was cancelled first: frees its group slot.
                releaseSlot(group);
            }
        };
        executor.execute(future);
        synchronized (mLock) {
            // The task may finish before this point; its finally has then already removed its
            // entry, and adding it now would leave a stale one.
            if (!future.isDone()) {
                mRunning.put(callable, future);
            }
        }
    }

    @Override
    public void cancelTask(Callable<?> callable, boolean interrupt) {
        if (callable == null) {
            return;
        }
        Future<?> future;
        synchronized (mLock) {
            // The mark is set first, so a job still paused or waiting for a slot, which has no
            // future yet, is skipped by submit later.
            mCancelled.add(callable);
            future = mRunning.remove(callable);
            mTaskGroups.remove(callable);
        }
        if (future != null) {
            // Interrupts the worker only when interrupt is true; a future that has not started
            // never runs, and its done() still frees the group slot.
            future.cancel(interrupt);
        }
    }

    @Override
    public boolean isTaskCancelled(Callable<?> callable) {
        synchronized (mLock) {
            return mCancelled.contains(callable);
        }
    }

    @Override
    public void cancelGroup(String group, boolean interrupt) {
        if (group == null) {
            return;
        }
        List<Callable<?>> toCancel = new ArrayList<Callable<?>>();
        synchronized (mLock) {
            // Paused and waiting jobs are dropped outright; their callables are still in
            // mTaskGroups, so the loop below also marks them cancelled.
            mPendingByGroup.remove(group);
            mWaitingByGroup.remove(group);
            for (Map.Entry<Callable<?>, String> entry : mTaskGroups.entrySet()) {
                if (group.equals(entry.getValue())) {
                    toCancel.add(entry.getKey());
                }
            }
        }
        // cancelTask is called after the loop, so mTaskGroups is not changed while it is iterated.
        for (Callable<?> callable : toCancel) {
            cancelTask(callable, interrupt);
        }
    }

    @Override
    public void pauseGroup(String group) {
        if (group == null) {
            return;
        }
        synchronized (mLock) {
            // Only later runTask calls are held back.
            mPausedGroups.add(group);
        }
    }

    @Override
    public void resumeGroup(String group) {
        List<Runnable> pending;
        synchronized (mLock) {
            mPausedGroups.remove(group);
            pending = mPendingByGroup.remove(group);
        }
        // Held jobs go through dispatch in submission order, so the group cap still applies to
        // them.
        if (pending != null) {
            for (Runnable job : pending) {
                dispatch(group, job);
            }
        }
    }

    /**
     * Delegates straight to the scheduler: this work is not named, grouped or tracked, and only
     * the returned future can cancel it.
     */
    @Override
    public Future<?> schedule(Runnable runnable, long delay, TimeUnit unit) {
        return mScheduler.schedule(runnable, delay, unit);
    }

    @Override
    public <V> Future<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        return mScheduler.schedule(callable, delay, unit);
    }

    @Override
    public Future<?> scheduleAtFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit unit) {
        return mScheduler.scheduleAtFixedRate(runnable, initialDelay, period, unit);
    }

    @Override
    public Future<?> scheduleWithFixedDelay(Runnable runnable, long initialDelay, long delay, TimeUnit unit) {
        return mScheduler.scheduleWithFixedDelay(runnable, initialDelay, delay, unit);
    }

    private static final class NamedFactory implements ThreadFactory {
        private final String mPrefix;
        private final AtomicInteger mCount = new AtomicInteger();

        NamedFactory(String prefix) {
            mPrefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered per factory, for example AlimeiSDK-1, AlimeiSDK-2; as daemon
            // threads they do not keep the process alive.
            Thread thread = new Thread(r, mPrefix + "-" + mCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
