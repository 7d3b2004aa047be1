/*
 * Adapts the mail SDK's IThreadRunner interface to the shared TaskRunner. Every call is forwarded
 * to TaskRunner.getInstance() with its arguments unchanged, except that ThreadPriority is
 * translated by toPriority. The shorter runTask overload supplies a fixed task name. A single
 * instance is created lazily by getInstance, and the constructor is private.
 */
package com.alibaba.dingtalk.cspace.mail;

import android.os.Handler;

import com.alibaba.alimei.sdk.threadpool.ThreadPriority;
import com.alibaba.alimei.sdk.threadpool.runner.IThreadRunner;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.impl.threadpool.TaskRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class CALMThreadRunner implements IThreadRunner {


    /**
     * Holds the one instance once getInstance has been called.
     */
    private static CALMThreadRunner instance;

    private CALMThreadRunner() {

    }

    /**
     * LOW, HIGH and IMMEDIATE map to the Priority of the same name. Any other value falls through
     * the switch to NORMAL.
     */
    private Priority toPriority(ThreadPriority threadPriority) {
        switch (threadPriority) {
            case LOW:
                return Priority.LOW;
            case HIGH:
                return Priority.HIGH;
            case IMMEDIATE:
                return Priority.IMMEDIATE;
        }

        return Priority.NORMAL;
    }


    public static CALMThreadRunner getInstance() {
        // Created on the first call; later calls return the same object.
        if (instance == null) {
            instance = new CALMThreadRunner();
        }
        return instance;
    }

    @Override
    public void cancelGroup(String id, boolean b) {
        TaskRunner.getInstance().cancelGroup(id, b);
    }

    @Override
    public void cancelTask(Callable<?> callable, boolean b) {
        TaskRunner.getInstance().cancelTask(callable, b);

    }

    @Override
    public boolean isTaskCancelled(Callable<?> callable) {
        return TaskRunner.getInstance().isTaskCancelled(callable);
    }

    @Override
    public void pauseGroup(String id) {
        TaskRunner.getInstance().pauseGroup(id);
    }

    @Override
    public void resumeGroup(String id) {
        TaskRunner.getInstance().resumeGroup(id);
    }

    @Override
    public void runTask(Callable<?> callable, Handler.Callback callback, String s, ThreadPriority threadPriority) {
        // Tasks submitted without a name get the fixed name "AlimeThread"; otherwise this matches
        // the named overload below.
        TaskRunner.getInstance().runTask("AlimeThread", callable, callback, s, toPriority(threadPriority));
    }

    @Override
    public void runTask(String name, Callable<?> callable, Handler.Callback callback, String s, ThreadPriority threadPriority) {
        TaskRunner.getInstance().runTask(name, callable, callback, s, toPriority(threadPriority));
    }

    @Override
    public Future<?> schedule(Runnable runnable, long l, TimeUnit timeUnit) {
        // Delay and period values are passed on with their TimeUnit unchanged, and the returned
        // Future comes from TaskRunner.
        return TaskRunner.getInstance().schedule(runnable, l, timeUnit);
    }

    @Override
    public Future<?> scheduleAtFixedRate(Runnable runnable, long l, long l1, TimeUnit timeUnit) {
        return TaskRunner.getInstance().scheduleAtFixedRate(runnable, l, l1, timeUnit);
    }

    @Override
    public Future<?> scheduleWithFixedDelay(Runnable runnable, long l, long l1, TimeUnit timeUnit) {
        return TaskRunner.getInstance().scheduleWithFixedDelay(runnable, l, l1, timeUnit);
    }

    @Override
    public void setGroupConcurrents(String s, int i) {
        // Forwards the concurrency limit i for group s to TaskRunner.
        TaskRunner.getInstance().setGroupConcurrents(s, i);

    }

    @Override
    public <V> Future<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        return TaskRunner.getInstance().schedule(callable, delay, unit);
    }
}
