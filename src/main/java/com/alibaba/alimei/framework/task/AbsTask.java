/*
 * Base for runnable units of work whose body is the subclass's execute(). run() sends onPreExecute
 * to listeners and moves the task to Executing. It then calls execute() under an optional thread
 * monitor and commits a timing metric. Last, it records Success or Failure and tells listeners,
 * unless the task was cancelled or marked asynchronous. For an asynchronous task, run() reports no
 * outcome; setExecuteStatus is the protected method that sets the final status and notifies. The
 * status int is the state shared between run(), cancel() and the is* queries.
 */
package com.alibaba.alimei.framework.task;

import android.text.TextUtils;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.mointer.IMoniter;
import com.alibaba.alimei.framework.mointer.MoniterConfig;
import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.alibaba.alimei.framework.perf.PerfWriter;
import com.alibaba.alimei.framework.utils.CMailLogger;
import com.alibaba.alimei.framework.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class AbsTask implements Runnable {

    /**
     * The reason stays at this value until setReason is called; this class only stores it and
     * returns it from getReason.
     */
    public static final int REASON_NONE = -1;

    /**
     * Add and cancel notification lock on this list; contains() uses equals, so an equal listener
     * is never added twice.
     */
    private ArrayList<TaskListener> listeners = new ArrayList<TaskListener>();

    /**
     * Holds one of the Status constants; reset() puts it back to Init, and cancel() can overwrite
     * it from any thread.
     */
    private int status = Status.Init;
    /**
     * The task priority, which TaskExecutor.getPriority turns into a thread priority when the task
     * starts.
     */
    private int priority;
    private int reason = REASON_NONE;

    /**
     * 异步
     */
    private boolean asynchronous;

    /**
     * Returning false, or throwing, leads to Failure once run() finishes, unless the task is
     * cancelled or asynchronous.
     */
    protected abstract boolean execute();

    public AbsTask() {
        this(TaskPriority.NORMAL);
    }

    public AbsTask(int priority) {
        this.priority = priority;
    }

    /**
     * 添加监听
     *
     * @param l
     */
    void addListener(TaskListener l) {
        // A null listener is ignored without error.
        if (l == null) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(l)) {
                listeners.add(l);
            }
        }
    }

    /**
     * Only the status is cleared; the reason, priority and listeners are kept, so listeners added
     * earlier get the next run's callbacks too.
     */
    void reset() {
        status = Status.Init;
    }

    void setStatus(int status) {
        this.status = status;
    }

    /**
     * 取消任务
     */
    public final void cancel() {
        // The status is set first so that isCancel() is already true inside the hook and the
        // listeners; the hook runs on the caller's thread.
        setStatus(Status.Cancel);
        handleTaskWhenCancel();
        notifyCancel();
    }

    public final int getReason() {
        return this.reason;
    }

    public final int getStatus() {
        return this.status;
    }

    /**
     * Falls back to an empty string if the class name can't be read; the value names the task for
     * the monitor and the metric.
     */
    protected String getTaskName() {
        try {
            return getClass().getSimpleName();
        } catch (Throwable throwable) {
            CMailLogger.e("AbsTask", throwable);
        }
        return "";
    }

    public final int getTaskPriority() {
        return this.priority;
    }

    /**
     * The default limit comes from MoniterConfig; a subclass can override it to give the thread
     * monitor a different limit.
     */
    protected long getTaskTimeout() {
        return MoniterConfig.getTaskDefExcuteTime();
    }

    public final boolean isCancel() {
        return this.status == Status.Cancel;
    }

    public final boolean isExecuting() {
        return this.status == Status.Executing;
    }

    public final boolean isFailure() {
        return this.status == Status.Failure;
    }

    /**
     * Cancel (4), Init and Executing are not finished, so a cancelled task never reports finished.
     */
    public final boolean isFinished() {
        return this.status == Status.Success || this.status == Status.Failure;
    }

    public final boolean isSuccess() {
        return this.status == Status.Success;
    }

    /**
     * 通知取消
     */
    protected final void notifyCancel() {
        // The snapshot lets a listener add listeners during onCancel without a
        // ConcurrentModificationException.
        ArrayList<TaskListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<TaskListener>(listeners);
        }
        for (TaskListener task : copy) {
            task.onCancel(this);
        }
    }

    /**
     * 通知失败
     */
    protected final void notifyFailure() {
        for (TaskListener listener : listeners) {
            listener.onFailure(this);
        }
    }

    /**
     * 通知执行之前
     */
    protected final void notifyPreExecute() {
        for (TaskListener task : listeners) {
            task.onPreExecute(this);
        }
        // If a listener cancelled the task during onPreExecute, the Cancel status is kept rather
        // than replaced by Executing.
        if (!isCancel()) {
            setStatus(Status.Executing);
        }
    }

    protected final void notifySuccess() {
        for (TaskListener listener : listeners) {
            listener.onExecuteSuccess(this);
        }
    }

    /**
     * 通知同步进度
     */
    protected final void notifySyncProgress(int i) {
        for (TaskListener listener : listeners) {
            listener.onExecuteProgress(this, i);
        }
    }

    protected void handleTaskCancelAfterExecute() {
    }

    protected void handleTaskWhenCancel() {
    }

    @Override
    public final void run() {
        // Listeners get onPreExecute even if the task was cancelled before run(). Status becomes
        // Executing only after they have all returned, unless the task was cancelled.
        this.notifyPreExecute();
        // Stays false when the task is cancelled before execute or when execute throws.
        boolean result = false;

        // When no monitor is returned, the task runs with no timeout monitoring.
        IMoniter moniter = AlimeiFramework.getThreadMointer();
        long startTime = System.currentTimeMillis();
        String errMsg = null;
        // set once the execution threw and the error has been handled
        boolean hasError = false;
        try {
            if (moniter != null) {
                String taskName = getTaskName();
                moniter.mointer(taskName, getTaskTimeout());
            }

            // A task cancelled before or during onPreExecute skips execute entirely, but the
            // metric below is still committed.
            if (!isCancel()) {
                result = execute();
            }

        } catch (Throwable throwable) {
            // Errors as well as exceptions are caught and not rethrown; result stays false, so a
            // synchronous task ends as Failure.
            TaskExecutor.e("Execute task error--->> ", throwable);
            try {
                errMsg = CommonUtils.getStackTrace(throwable);
            } catch (Throwable th) {
                TaskExecutor.e("Execute task robot error--->> ", th);
            }
            hasError = true;

        } finally {
            // Sits in finally so the monitor registered above is always released, even when
            // execute throws.
            if (moniter != null) {
                moniter.unmointer();
            }
            try {
                //埋点
                long duration = System.currentTimeMillis() - startTime;
                String taskName = getTaskName();

                {
                    Map<String, String> dimensions = new HashMap<String, String>();
                    dimensions.put("taskName", taskName);
                    if (!TextUtils.isEmpty(errMsg)) {
                        dimensions.put("errMsg", errMsg);
                    }

                    Map<String, Double> measures = new HashMap<String, Double>();
                    // Reflects only whether execute threw, so a false return or a skipped execute
                    // still records 1.0.
                    measures.put("successCount", hasError ? 0.0 : 1.0);
                    measures.put("totalTime", (double) duration);
                    PerfWriter.commit(MonitorPriority.High, "CMail", "Task", dimensions, measures);
                }
            } catch (Throwable th) {
                // Metric failures are logged and swallowed, so they never change the task's
                // outcome.
                TaskExecutor.e("Execute task appmonitor error--->> ", th);
            }
        }

        // Checked again because cancel() may be called from another thread while execute runs.
        if (isCancel()) {
            handleTaskCancelAfterExecute();
        } else if (this.asynchronous) {
            // nothing here
        } else {
            setExecuteStatus(result);
        }
    }

    /**
     * Must be set before run() ends; once it is true, run() leaves the status at Executing and
     * notifies no outcome.
     */
    public void setAsynchronous(boolean asynchronous) {
        this.asynchronous = asynchronous;
    }

    /**
     * The status is set before notifying, so listeners see isSuccess or isFailure already true.
     */
    protected void setExecuteStatus(boolean result) {
        if (result) {
            setStatus(Status.Success);
            notifySuccess();
        } else {
            setStatus(Status.Failure);
            notifyFailure();
        }
    }

    public final void setReason(int id) {
        this.reason = id;
    }

    public final void setTaskPriority(int priority) {
        this.priority = priority;
    }


    /**
     * Appends each argument with a trailing space, so log("a", 3) logs "a 3 "; null elements print
     * as "null", and a null or empty call logs nothing.
     */
    public static void log(Object... paramVarArgs) {
        if ((paramVarArgs != null) && (paramVarArgs.length > 0)) {
            StringBuilder paramVarArg = new StringBuilder();
            int i = paramVarArgs.length;
            for (int j = 0; j < i; j++) {
                paramVarArg.append(String.valueOf(paramVarArgs[j]));
                paramVarArg.append(" ");
            }
            TaskExecutor.log(paramVarArg.toString());
        }
    }


    /**
     * 任务优先级
     */
    public static final class TaskPriority {
        /**
         * 低优先级
         */
        public static final int LOW = 0;

        /**
         * 正常优先级
         */
        public static final int NORMAL = 1;

        /**
         * 高优先级
         */
        public static final int HIGH = 2;

        /**
         * 立即执行
         */
        public static final int IMMEDIATE = 3;
    }

    /**
     * The values are distinct ints 0 to 4; Cancel works out to Failure + 2 = 4.
     */
    public static final class Status {
        public static final int Init = 0;

        /**
         * 任务执行成功
         */
        public static final int Success = 1;

        /**
         * 任务执行失败
         */
        public static final int Failure = 2;

        /**
         * 正在执行
         */
        public static final int Executing = 3;

        /**
         * 任务已经被取消
         */
        public static final int Cancel = Failure + 2;
    }
}
