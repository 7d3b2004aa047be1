/*
 * Runs submitted Runnables through the Doraemon THREAD artifact, joining each run to a named group
 * whose concurrency limit and priority are fixed at construction.
 */
package com.alibaba.doraemon.audio.opus;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;

public class DoraemonThreadExecutor {
    private String groupName;
    private int concurrentCount;
    private Priority priority;

    public DoraemonThreadExecutor(String groupName, int concurrentCount, Priority priority) {
        this.groupName = groupName;
        this.concurrentCount = concurrentCount;
        this.priority = priority;
    }

    /**
     * Looks up the THREAD artifact on every call and applies group name, concurrency and priority
     * before returning it, so every posted command runs under the same settings.
     */
    private com.alibaba.doraemon.threadpool.Thread createThread() {
        final com.alibaba.doraemon.threadpool.Thread thread =
                (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group(groupName);
        thread.setGroupConcurrents(concurrentCount);
        thread.setPriority(priority);
        return thread;
    }

    public void postRunnable(Runnable command) {
        // A null command is ignored, so no thread artifact is looked up or started for it.
        if (command != null) {
            createThread().start(command);
        }
    }
}
