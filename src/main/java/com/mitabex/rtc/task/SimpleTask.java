/*
 * A runnable base class that carries a scheduling priority and a submission sequence number for
 * the task pool.
 */
package com.mitabex.rtc.task;

/**
 * 可被 {@link TaskThreadPoolExecutor} 按优先级与提交顺序调度的任务
 */
public abstract class SimpleTask implements Runnable {
    /** 调度优先级 */
    final Priority priority;
    /** 提交序号，由 {@link TaskThreadPoolExecutor#execute(Runnable)} 在入队前写入 */
    volatile long sequence;

    public SimpleTask() {
        this(Priority.NORMAL);
    }

    /**
     * A null priority falls back to NORMAL, so getPriority never returns null.
     */
    public SimpleTask(Priority priority) {
        this.priority = priority != null ? priority : Priority.NORMAL;
    }

    public Priority getPriority() {
        return priority;
    }
}
