/*
 * Base for stage tasks: execute logs the task id and current thread, runs runTask, logs the
 * elapsed milliseconds and returns true, so a task reports false only if runTask never returns
 * normally. TAG is built from the runtime subclass name.
 */
package com.calteno.open.initbase;

import android.app.Application;

import com.taobao.android.job.core.task.Task;
import com.calteno.open.foundation.utils.log.Logger;

/**
 * 用于声明一个可运行的Task；
 * 当前类可以通过继承赋予任务不同的属性，在Scheduler中生效
 *
 * @see com.taobao.android.job.core.DAGStage
 */
public abstract class BaseTask extends Task<String, Boolean> {

    protected String TAG;

    protected Application mApplication;


    public BaseTask(String taskId) {
        // For a subclass FooTask this gives "init-FooTask", whatever name the task id carries.
        TAG = "init-" + getClass().getSimpleName();
        setId(taskId);
    }

    public BaseTask(String taskId, boolean singleThread) {
        this(taskId);
        super.shouldRunImmediately(singleThread);
    }

    /**
     * mApplication stays null until this is called; returning this allows chaining after
     * construction.
     */
    public BaseTask setApplication(Application application) {
        this.mApplication = application;
        return this;
    }

    @Override
    public Boolean execute() {
        Logger.v(ConsDef.TAG_LAUNCHER, "start " + getId() + " Task, Thread:" + Thread.currentThread().getName());
        final long t = System.currentTimeMillis();
        runTask();
        Logger.v(ConsDef.TAG_LAUNCHER, "done " + getId() + " Task, cost=" + (System.currentTimeMillis() - t));
        return true;
    }

    /**
     * 执行任务
     */
    public abstract void runTask();
}
