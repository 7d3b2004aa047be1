package com.mitabex.rtc.task;

/**
 * 并发队列可调度的任务类。子类实现 {@link #doInBackground()} 方法来实现非阻塞的异步处理；
 * 当 {@link #doInBackground()} 方法处理成功时将回调 {@link #onSuccess(Object)} 方法；
 * 当 {@link #doInBackground()} 抛出异常时将回调 {@link #onFail(Throwable)} 方法。{@link #onSuccess(Object)}
 * 与 {@link #onFail(Throwable)} 方法保证在主线程中运行。
 *
 * @param <T> {@link #doInBackground()} 方法返回的结果类型
 */
public abstract class Task<T> extends SimpleTask {
    public Task() {
        super();
    }

    public Task(Priority priority) {
        super(priority);
    }

    /**
     * 异步执行任务
     *
     * @return T 任务处理结果返回值；将在 {@link #onSuccess(Object)} 中返回。执行中抛出的异常将在
     *         {@link #onFail(Throwable)} 中收到通知。
     */
    public abstract T doInBackground();

    @Override
    public void run() {
        // doInBackground runs on the pool thread. Any Throwable, including Errors, is caught and
        // handed to onFail, so run never throws into the executor.
        try {
            final T result = doInBackground();
            // onSuccess is posted to the main thread and runs after run has returned. The final
            // local lets the posted Runnable read the result.
            TaskExecutor.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(result);
                }
            });
        } catch (final Throwable throwable) {
            TaskExecutor.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    onFail(throwable);
                }
            });
        }
    }

    /**
     * 异步任务处理成功，将在主线程中执行
     *
     * @param result 任务处理的结果
     */
    public abstract void onSuccess(T result);

    /**
     * 异步任务处理失败，将在主线程中执行
     *
     * @param throwable 触发异常数据
     */
    public abstract void onFail(Throwable throwable);
}
