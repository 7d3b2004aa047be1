package com.alibaba.doraemon.threadpool;

import android.os.Handler;

import com.alibaba.doraemon.Priority;

import java.util.concurrent.Callable;

/**
 * Task handle of the doraemon thread pool (artifact "THREAD"). Group and priority are set before
 * start; tasks of one group share the group's concurrency limit.
 */
public interface Thread {
    void addThread2Group(String groupName);

    void cancel(boolean immedatly);

    void cancelGroupThread(boolean immedatly);

    String dumpThreadStatus();

    String getGroupName();

    Priority getPriority();

    int groupWaitingSize(String groupName);

    boolean isCancelled();

    void pauseGroupThread();

    void removeThreadFromGroup(String groupName);

    void resumeGroupThread();

    void setGroupConcurrents(int count);

    void setPriority(Priority priority);

    void start(Runnable runnable);

    void start(String tag, Runnable runnable);

    void start(Callable<?> callable, Handler.Callback callback);

    void start(String tag, Callable<?> callable, Handler.Callback callback);

    void start(ProgressCallable<?> callable);
}
