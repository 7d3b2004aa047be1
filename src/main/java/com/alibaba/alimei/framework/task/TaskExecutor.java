/*
 * Starts each AbsTask on a new AlimeiThread whose priority comes from the task's priority. While a
 * task runs, it keeps a task-to-thread map so the task can be cancelled together with its thread.
 * An internal listener, added to every started task, removes the map entry on cancel, success or
 * failure. One shared instance is created the first time it is requested, and the static helpers
 * add a tag to log messages.
 */
package com.alibaba.alimei.framework.task;

import android.util.SparseArray;

import com.alibaba.alimei.framework.utils.CMailLogger;
import com.alibaba.alimei.framework.utils.SDKLogger;
import com.alibaba.alimei.framework.utils.StringUtil;
import com.alibaba.alimei.sdk.threadpool.AlimeiThread;
import com.alibaba.alimei.sdk.threadpool.AlimeiThreadFactory;
import com.alibaba.alimei.sdk.threadpool.ThreadPriority;

import java.util.HashMap;

public class TaskExecutor {
    private static TaskExecutor instance;

    /**
     * Covers priorities 0 to 3; getPriority treats any other value as NORMAL.
     */
    private static final SparseArray<ThreadPriority> priorityMap = new SparseArray<ThreadPriority>();

    static {
        priorityMap.put(AbsTask.TaskPriority.LOW, ThreadPriority.LOW);
        priorityMap.put(AbsTask.TaskPriority.NORMAL, ThreadPriority.NORMAL);
        priorityMap.put(AbsTask.TaskPriority.HIGH, ThreadPriority.HIGH);
        priorityMap.put(AbsTask.TaskPriority.IMMEDIATE, ThreadPriority.IMMEDIATE);
    }

    /**
     * Every access locks on the map; an entry exists only from startTask until the task cancels,
     * finishes or is reset.
     */
    private HashMap<AbsTask, AlimeiThread> threadMap = new HashMap<AbsTask, AlimeiThread>();

    /**
     * Only the three terminal callbacks matter here; progress and pre-execute events are ignored.
     */
    private final TaskListener internalListener = new TaskListener() {

        @Override
        public void onCancel(AbsTask task) {
            removeTask(task);
        }

        @Override
        public void onExecuteProgress(AbsTask task, int progress) {
        }

        @Override
        public void onExecuteSuccess(AbsTask task) {
            removeTask(task);
        }

        @Override
        public void onFailure(AbsTask task) {
            removeTask(task);
        }

        @Override
        public void onPreExecute(AbsTask task) {
        }
    };

    private TaskExecutor() {
    }

    /**
     * 启用一个任务
     *
     * @param task
     * @param thread
     */
    private void startTask(AbsTask task, AlimeiThread thread) {
        synchronized (threadMap) {
            // If the task is already mapped, the earlier thread stays in the map, though this
            // thread is still started.
            if (!threadMap.containsKey(task)) {
                threadMap.put(task, thread);
            }
        }
        thread.start(task);
    }

    /**
     * 移除一个任务
     *
     * @param task
     */
    private void removeTask(AbsTask task) {
        synchronized (threadMap) {
            threadMap.remove(task);
        }
    }

    public static void e(String message, Throwable appendString) {
        CMailLogger.e(StringUtil.getAppendString("TaskExecutor", message), appendString);
    }

    /**
     * For example, 7 or -1 has no entry and returns NORMAL.
     */
    public static ThreadPriority getPriority(int priority) {
        ThreadPriority level = priorityMap.get(priority);
        return level == null ? ThreadPriority.NORMAL : level;
    }

    /**
     * Created on first call; later calls return the same instance.
     */
    public static TaskExecutor getSyncTaskExecutor() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public static void log(String paramObject) {
        SDKLogger.d(StringUtil.getAppendString("TaskExecutor", paramObject));
    }

    /**
     * Does nothing for a null or finished task, or for one with no mapped thread, meaning it was
     * never started or was already removed.
     */
    public void cancelSyncTask(AbsTask task, boolean isInterrupt) {
        if (task == null) {
            return;
        }
        if (task.isFinished()) {
            return;
        }
        AlimeiThread thread;
        synchronized (threadMap) {
            thread = threadMap.get(task);
        }
        if (thread == null) {
            return;
        }

        // The thread is looked up first, because task.cancel() notifies the internal listener,
        // which removes the map entry.
        task.cancel();
        thread.cancel(isInterrupt);
    }

    /**
     * Clears the mapping and sets the status back to Init so the same task can be started again;
     * its listeners are kept.
     */
    public void resetSyncTask(AbsTask asyncTask) {
        removeTask(asyncTask);
        asyncTask.reset();
    }

    public void startSyncTask(AbsTask task, TaskListener listener) {
        if (task == null) {
            return;
        }
        // The internal listener is added first, so it hears each event before the caller's
        // listener; a null listener is skipped.
        task.addListener(internalListener);
        task.addListener(listener);

        ThreadPriority level = getPriority(task.getTaskPriority());
        AlimeiThread thread = AlimeiThreadFactory.newThread(level);
        startTask(task, thread);
    }

    public static void log(String paramObject, Throwable paramThrowable) {
        SDKLogger.d(StringUtil.getAppendString("TaskExecutor", paramObject), paramThrowable);
    }
}
