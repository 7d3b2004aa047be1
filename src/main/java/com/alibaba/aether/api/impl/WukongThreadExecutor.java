/*
 * Runs commands on the shared thread artifact inside the "wukong_thread_executor" group, which the
 * constructor sets to three concurrent tasks, and submits each command at immediate priority.
 */
package com.alibaba.aether.api.impl;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;

import java.util.concurrent.Executor;

public class WukongThreadExecutor implements Executor {

    public WukongThreadExecutor() {
        com.alibaba.doraemon.threadpool.Thread _thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        _thread.addThread2Group("wukong_thread_executor");
        _thread.setGroupConcurrents(3);
    }

    @Override
    public void execute(Runnable command) {
        // The artifact is looked up and assigned to the group again on every call, so each command
        // starts within that group.
        com.alibaba.doraemon.threadpool.Thread _thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        _thread.addThread2Group("wukong_thread_executor");
        _thread.setPriority(Priority.IMMEDIATE);

        _thread.start(command);
    }
}
