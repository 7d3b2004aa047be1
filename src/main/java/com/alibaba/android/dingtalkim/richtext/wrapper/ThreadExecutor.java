/*
 * Runs runnables on a named Doraemon thread group with a set concurrency and priority, and can
 * stop that group; once stopped, it drops every later runnable.
 */
package com.alibaba.android.dingtalkim.richtext.wrapper;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;

public class ThreadExecutor {

    private String groupName;
    private int concurrents;
    private Priority priority;
    private boolean stopped;

    public ThreadExecutor(String groupName, int concurrents, Priority priority){
        this.groupName = groupName;
        this.concurrents = concurrents;
        this.priority = priority;
        this.stopped = false;
    }

    /**
     * Each call asks Doraemon for a THREAD artifact and puts it in this group with its concurrency
     * and priority, so stop can cancel the group through a new handle.
     */
    public com.alibaba.doraemon.threadpool.Thread createThread(){
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group(groupName);
        thread.setGroupConcurrents(concurrents);
        thread.setPriority(priority);
       return thread;
    }

    public void postRunnable(Runnable runnable){
        if(!stopped&&runnable!=null){
            createThread().start(runnable);
        }
    }

    public void stop(){
        stopped = true;
        createThread().cancelGroupThread(true);
    }
}
