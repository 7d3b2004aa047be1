/*
 * Executor that runs work in a named thread group of the Doraemon "THREAD" artifact. The group
 * name defaults to "wk_thread_group", and the constructor sets the group's concurrency. Each
 * execute call fetches the artifact, selects the group and priority, then starts the runnable.
 */
package com.alibaba.wukong.base;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.wukong.WKExecutor;

/**
 * WK线程池，分级别分线程组管理
 *
 */
public class WKThreadExecutor implements WKExecutor {

    public static final String DEFAULT_WUKONG_THREAD_GROUP = "wk_thread_group";
    public String mThreadGroupName = DEFAULT_WUKONG_THREAD_GROUP;

    public WKThreadExecutor(int concurrent) {
        this(null, concurrent);
    }

    public WKThreadExecutor(String groupName, int concurrent) {
        // A null or empty group name keeps the default.
        if (!TextUtils.isEmpty(groupName)) {
            mThreadGroupName = groupName;
        }

        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon
                .getArtifact("THREAD");
        thread.addThread2Group(mThreadGroupName);
        thread.setGroupConcurrents(concurrent);
    }

    @Override
    public void execute(Runnable Runnable) {
        // Single-argument calls run at IMMEDIATE priority, unlike the HIGH fallback used when a
        // null priority is passed.
        execute(Runnable, Priority.IMMEDIATE);
    }

    @Override
    public void execute(Runnable runnable, Priority priority) {
        // A null runnable is ignored, and nothing is sent to the thread artifact.
        if (runnable == null) {
            return;
        }

        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon
                .getArtifact("THREAD");
        thread.addThread2Group(mThreadGroupName);
        // Example: execute(task, null) runs at HIGH, while execute(task) runs at IMMEDIATE.
        if (priority == null) {
            thread.setPriority(Priority.HIGH);
        } else {
            thread.setPriority(priority);
        }

        thread.start(runnable);
    }
}
