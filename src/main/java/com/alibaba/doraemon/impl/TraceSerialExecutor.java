/*
 * Runs Runnables through the THREAD artifact from Doraemon, always inside the group named at
 * construction. The constructor caps that group's concurrency at 1. Each execute call fetches the
 * artifact, binds it to the group, sets a priority (NORMAL unless one is given) and starts the
 * task. groupWaitingSize asks the same artifact how many of the group's tasks are waiting.
 */
package com.alibaba.doraemon.impl;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.Thread;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.Executor;

/**
 * Runs tasks one after another in a single thread group.
 */
public class TraceSerialExecutor implements Executor {

    /**
     * When set, each method that checks it hands its call and arguments to ipc$dispatch and skips
     * its own body.
     */
    public static transient volatile IpChange $ipChange;
	private String mGroup;

	public TraceSerialExecutor(String group) {
        mGroup = group;
        Thread t = (Thread) Doraemon.getArtifact("THREAD");
        t.addThread2Group(mGroup);
        t.setGroupConcurrents(1);
	}

    @Override
    public void execute(Runnable runnable) {

        if (($ipChange != null)) {
            $ipChange.ipc$dispatch("execute.(Ljava/lang/Runnable;)V", new Object[] { this, runnable });
            return;
        }

        Thread t = (Thread) Doraemon.getArtifact("THREAD");
        t.addThread2Group(mGroup);
        // The Executor entry point takes no priority, so tasks submitted through it always run at
        // NORMAL.
        t.setPriority(Priority.NORMAL);
        t.start(runnable);
    }

    public void execute(Runnable runnable, Priority priority) {

        if (($ipChange != null)) {
            $ipChange.ipc$dispatch("execute.(Ljava/lang/Runnable;Lcom/alibaba/doraemon/Priority;)V", new Object[] { this, runnable, priority });
            return;
        }

        Thread t = (Thread) Doraemon.getArtifact("THREAD");
        t.addThread2Group(mGroup);
        t.setPriority(priority);
        t.start(runnable);
    }

    public int groupWaitingSize() {

        if (($ipChange != null)) {
            return ((Number) $ipChange.ipc$dispatch("groupWaitingSize.()I", new Object[] { this })).intValue();
        }

        Thread t = (Thread) Doraemon.getArtifact("THREAD");
        int waitSize = t.groupWaitingSize(mGroup);
        return waitSize;
    }
}
