/*
 * Runs persisted offline tasks one at a time through a single shared instance whose state is
 * STOPPED, RUNNING or PAUSED. enqueueTask writes a task to OfflineTaskDB before putting it on a
 * shared in-memory queue. nextTask, running on the context's executor, takes the next queued task
 * and posts it to the main thread. When the queue is empty, it refills it from stale RUNNING rows
 * in the database. start, resume, pause and stop change the state under the instance lock, and
 * stop also empties the queue and bumps a generation counter that background refills check before
 * acting.
 */
package com.alibaba.android.dingtalkbase.offline;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.offline.db.OfflineTaskDB;
import com.alibaba.android.dingtalkbase.offline.model.OfflineTaskInfo;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class OfflineTaskExecutor {
    private static transient /* synthetic */ IpChange $ipChange;
    public static final String TAG = "OfflineTaskExecutor";
    /**
     * Volatile so that nextTask, which reads it without the lock, sees changes made under the lock
     * by start, resume, pause and stop.
     */
    private static volatile Status status = Status.STOPPED;
    /**
     * A RUNNING row must be older than this before a reload picks it up: with server time 100000,
     * only rows whose time is below 90000 qualify.
     */
    private static long taskTimeoutMillis = 10000L;
    /**
     * Passed as the first argument of getUnFinishedTask on each reload; if it is not positive,
     * that query returns null and the executor stops.
     */
    private static int taskBatchSize = 50;
    /**
     * Tasks leave this class only through this handler, so task bodies run on the main thread
     * while queue and database work stays on the context's executor.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Unbounded, so offer never fails; enqueueTask and reloads fill it, each nextTask run drains
     * at most one task, and stop empties it.
     */
    private static final BlockingQueue<OfflineTask> taskQueue = new LinkedBlockingQueue<>();
    /**
     * Incremented by stop() so that a reload started before a stop does not touch the queue.
     */
    private static volatile int generation;

    /**
     * The nested holder creates the single instance on the first getInstance call, relying on
     * class initialization for lazy, thread-safe creation.
     */
    private interface InstanceHolder {
        static final OfflineTaskExecutor INSTANCE = new OfflineTaskExecutor();
    }

    public enum Status {
        STOPPED,
        RUNNING,
        PAUSED
    }

    public static OfflineTaskExecutor getInstance() {
        IpChange ipChange = $ipChange;
        // When AndroidInstantRuntime reports support for this id, the call and its result are
        // handed to $ipChange instead; every method here opens with the same check.
        if (AndroidInstantRuntime.support(ipChange, "40330")) {
            return (OfflineTaskExecutor) ipChange.ipc$dispatch("40330", new Object[0]);
        }
        return InstanceHolder.INSTANCE;
    }

    public boolean enqueueTask(OfflineTask task) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40319")) {
            return ((Boolean) ipChange.ipc$dispatch("40319", new Object[]{this, task})).booleanValue();
        }
        String tag = TAG;
        // A task is queued only after its info row is inserted with a positive id; a null, invalid
        // or unsaved task returns false and is not queued.
        if (task == null || task.isInvalid() || OfflineTaskDB.insert(task.mInfo) <= 0) {
            return false;
        }
        TraceUtils.trace("offline", tag, "add task " + task.mInfo.mKey + " isConnected " + OfflineTaskContext.getInstance().isConnected() + " status " + status);
        // Queuing does not start work; dispatch happens on the next start, resume or nextTask
        // call.
        taskQueue.offer(task);
        return true;
    }

    public void nextTask() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40342")) {
            ipChange.ipc$dispatch("40342", new Object[]{this});
            return;
        }
        // Does nothing unless RUNNING, so a paused or stopped executor dispatches no new work.
        if (status != Status.RUNNING) {
            return;
        }
        // Losing the connection moves the executor to PAUSED rather than STOPPED, which keeps the
        // queue so resume can continue from it.
        if (!OfflineTaskContext.getInstance().isConnected()) {
            status = Status.PAUSED;
            return;
        }
        // This snapshot is compared inside the lock below. Example: it captures 3, then stop makes
        // it 4 and start runs again; this worker sees 3 != 4 and neither stops the new session nor
        // refills the queue.
        final int startGeneration = generation;
        OfflineTaskContext.getInstance().getExecutor().execute(new Runnable() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "40292")) {
                    ipChange.ipc$dispatch("40292", new Object[]{this});
                    return;
                }
                // At most one task is handed to the main thread per nextTask call.
                OfflineTask task = taskQueue.poll();
                if (task != null) {
                    mainHandler.post(task);
                    return;
                }
                // Queue is empty: reload running tasks that have not been touched within the timeout
                List<OfflineTaskInfo> unFinishedTask = OfflineTaskDB.getUnFinishedTask(taskBatchSize,
                        OfflineTask.currentServerTime() - taskTimeoutMillis);
                // An empty list or a null result ends the session, but only if no stop has
                // happened since the snapshot; a failed or refused query produces one of these.
                if (unFinishedTask == null || unFinishedTask.isEmpty()) {
                    synchronized (OfflineTaskExecutor.this) {
                        if (startGeneration == generation) {
                            OfflineTaskExecutor.this.stop();
                        }
                    }
                    return;
                }
                // Uses the same monitor as start, stop, pause and resume, so the refill and any
                // stop it triggers cannot interleave with those transitions.
                synchronized (OfflineTaskExecutor.this) {
                    if (startGeneration != generation) {
                        return;
                    }
                    for (OfflineTaskInfo info : unFinishedTask) {
                        // Rows without a key, keys marked as skipped and keys already running are
                        // left out, so a task in progress is not queued twice.
                        if (info != null && !TextUtils.isEmpty(info.mKey) && !OfflineTask.isSkippedTasks(info.mKey)
                                && !OfflineTask.isTaskRunning(info.mKey)) {
                            taskQueue.offer(new OfflineTask(info));
                        }
                    }
                    // If filtering removed every row, the executor stops; those rows stay in the
                    // database for a later start.
                    OfflineTask nextTask = taskQueue.poll();
                    if (nextTask == null) {
                        OfflineTaskExecutor.this.stop();
                    } else {
                        mainHandler.post(nextTask);
                    }
                }
            }
        });
    }

    public void pause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40348")) {
            ipChange.ipc$dispatch("40348", new Object[]{this});
            return;
        }
        // Only RUNNING becomes PAUSED; a task already posted to the main thread still runs, but
        // later nextTask calls return early.
        synchronized (this) {
            if (status == Status.RUNNING) {
                status = Status.PAUSED;
            }
        }
    }

    public void resume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40359")) {
            ipChange.ipc$dispatch("40359", new Object[]{this});
            return;
        }
        synchronized (this) {
            // Only a PAUSED executor resumes, and nextTask is called at once so dispatch restarts
            // without waiting for another trigger; a STOPPED executor needs start instead.
            if (status == Status.PAUSED) {
                status = Status.RUNNING;
                nextTask();
            }
        }
    }

    public void start() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40363")) {
            ipChange.ipc$dispatch("40363", new Object[]{this});
            return;
        }
        synchronized (this) {
            // Calling start while RUNNING or PAUSED changes nothing, so it does not revive a
            // paused executor.
            if (status == Status.STOPPED) {
                status = Status.RUNNING;
                nextTask();
            } else {
                new StringBuilder().append("task status ").append(status.name());
            }
        }
    }

    public void stop() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40371")) {
            ipChange.ipc$dispatch("40371", new Object[]{this});
            return;
        }
        synchronized (this) {
            // Tasks already posted to the main handler are not recalled; clearing drops only
            // queued tasks, whose database rows remain.
            status = Status.STOPPED;
            generation++;
            taskQueue.clear();
        }
    }

    /**
     * Private so the holder's instance is the only one, which the synchronized blocks rely on as
     * their common lock.
     */
    private OfflineTaskExecutor() {
    }
}
