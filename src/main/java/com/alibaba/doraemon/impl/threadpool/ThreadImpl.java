/*
 * Single-use handle for submitting one task to the TaskRunner singleton. Group and priority are
 * set before start; each start overload stores the task as mCallable and passes it to runTask with
 * a name, an optional callback, mGroupName and mPriority, then marks the handle started. cancel
 * and isCancelled look up that stored callable, and the group methods act on whatever group name
 * the handle holds. A second start goes to warnReuseThread.
 */
package com.alibaba.doraemon.impl.threadpool;

import android.os.Handler;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.ProgressCallable;

import java.util.concurrent.Callable;

public class ThreadImpl implements com.alibaba.doraemon.threadpool.Thread {
    private static final String TRACE = "Trace";

    /**
     * Becomes true after the first successful runTask; it freezes the group and blocks further
     * starts.
     */
    private boolean          mStarted = false;
    private Priority         mPriority = Priority.NORMAL;
    /**
     * Serves as the key TaskRunner uses to identify this handle's task when cancelling or checking
     * cancellation.
     */
    private Callable<?>      mCallable;
    /**
     * A null value means no group; it is passed to runTask unchanged.
     */
    private String           mGroupName = null;

    protected ThreadImpl() {
    }

    @Override
    public void addThread2Group(String groupName) {
        // Group changes after start are ignored, because the task was already submitted under the
        // old group.
        if (!mStarted) {
            mGroupName = groupName;
        }
    }

    @Override
    public void cancel(boolean immedatly) {
        TaskRunner.getInstance().cancelTask(mCallable, immedatly);
    }

    @Override
    public void cancelGroupThread(boolean immedatly) {
        TaskRunner.getInstance().cancelGroup(mGroupName, immedatly);
    }

    @Override
    public String dumpThreadStatus() {
        return TaskRunner.getInstance().dumpThreadInfo();
    }

    @Override
    public String getGroupName() {
        return mGroupName;
    }

    @Override
    public Priority getPriority() {
        return mPriority;
    }

    @Override
    public int groupWaitingSize(String groupName) {
        return TaskRunner.getInstance().groupWaitingSize(groupName);
    }

    @Override
    public boolean isCancelled() {
        return TaskRunner.getInstance().isTaskCancelled(mCallable);
    }

    @Override
    public void pauseGroupThread() {
        TaskRunner.getInstance().pauseGroup(mGroupName);
    }

    @Override
    public void removeThreadFromGroup(String groupName) {
        // Ignores its argument and clears whatever group is set.
        if (!mStarted) {
            mGroupName = null;
        }
    }

    @Override
    public void resumeGroupThread() {
        TaskRunner.getInstance().resumeGroup(mGroupName);
    }

    @Override
    public void setGroupConcurrents(int count) {
        TaskRunner.getInstance().setGroupConcurrents(mGroupName, count);
    }

    @Override
    public void setPriority(Priority priority) {
        mPriority = priority;
    }

    @Override
    public void start(Runnable runnable) {
        if (!mStarted) {
            // Wraps the Runnable with a null result so it can travel the same Callable path as the
            // other overloads.
            mCallable = new TaskRunner.RunnableAdapter<Void>(runnable, null);
            // The task name is the runnable's class name, for example com.example.Foo$1 for an
            // anonymous class. No callback is given, because a Runnable produces no result.
            TaskRunner.getInstance().runTask(getName(runnable), mCallable, null, mGroupName, mPriority);
            // This is set only after runTask returns, so if submission throws, the handle can
            // still be started again.
            mStarted = true;
        } else {
            warnReuseThread();
        }
    }

    /**
     * A null runnable gets an empty name.
     */
    private String getName(Runnable runnable) {

        String runName = "";
        if (runnable != null) {
            runnable.getClass();
            runName = runnable.getClass().getName();
        }
        return runName;
    }

    /**
     * Always returns an empty string, so start(Callable, Callback) submits its task with an empty
     * name.
     */
    private String getName(Callable<?> task) {

        if (task != null) {
            task.getClass();
        }

        return "";
    }

    @Override
    public void start(String tag, Runnable runnable) {
        if (!mStarted) {
            mCallable = new TaskRunner.RunnableAdapter<Void>(runnable, null);
            TaskRunner.getInstance().runTask(tag, mCallable, null, mGroupName, mPriority);
            mStarted = true;
        } else {
            warnReuseThread();
        }
    }

    @Override
    public void start(Callable<?> callable, Handler.Callback callback) {

        if (!mStarted) {
            mCallable = callable;
            TaskRunner.getInstance().runTask(getName(callable), callable, callback, mGroupName, mPriority);
            mStarted = true;
        } else {
            warnReuseThread();
        }
    }

    @Override
    public void start(String tag, Callable<?> callable, Handler.Callback callback) {
        if (!mStarted) {
            mCallable = callable;
            TaskRunner.getInstance().runTask(tag, callable, callback, mGroupName, mPriority);
            mStarted = true;
        } else {
            warnReuseThread();
        }
    }

    @Override
    public void start(ProgressCallable<?> callable) {
        if (!mStarted) {
            mCallable = callable;
            // The ProgressCallable is passed both as the task and as its own callback, and its
            // class name is used as the task name.
            TaskRunner.getInstance().runTask(callable.getClass().getName(), callable, callable, mGroupName, mPriority);
            mStarted = true;
        } else {
            warnReuseThread();
        }
    }

    private void warnReuseThread() {

        // Reuse throws only outside release mode; in release mode a second start is silently
        // dropped and the first task is unaffected.
        if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
            throw new RuntimeException("Doraemon thread is reused error !!!");
        }
    }

}
