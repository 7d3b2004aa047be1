/*
 * Runs asynchronous message tasks one at a time per conversation id, so each task starts only
 * after the previous one has reported success or an exception, or after a two-minute timeout.
 * getQueue hands out one shared queue per cid from a static map. addTask appends a task and tries
 * to start the head. runNextTask claims the running flag under the instance lock and runs the task
 * with a wrapping callback. Whichever of success, exception or timeout first sets the task's
 * completed flag clears running and starts the next task, and reset releases every queue and
 * empties the map.
 */
package com.alibaba.wukong.im.message;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.IMContext;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 请注意：必须保证公共异步接口严格串行时（错误/成功/超时等）只有一种回调 成功即永不再回调错误，超时等
 * 用来保证同步会话中公共任务加载的顺序
 */
public class AsyncCallbackTaskQueue {

    /**
     * Shared by all queues; timeout runnables are posted here and therefore run on the main
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * True from the moment a task is taken until its success, exception or timeout path clears it;
     * guarded by the instance lock so at most one task per queue runs.
     */
    private boolean running;
    private String cid;

    /**
     * Pending tasks in FIFO order; the running task has already been removed from this list.
     */
    private LinkedList<Task> tasks = new LinkedList<>();

    /**
     * Registry keyed by cid, created lazily; lookups, inserts and clearing all happen under the
     * class lock.
     */
    private static volatile Map<String, AsyncCallbackTaskQueue> queues;

    private AsyncCallbackTaskQueue(String cid) {
        this.cid = cid;
    }

    /**
     * 运行下一个任务
     */
    private void runNextTask() {

        WKTrace trace = null;

        Task p = null;

        synchronized (this) {
            // Check and claim happen atomically, so concurrent addTask calls and completions start
            // at most one task; if a task is running or the list is empty nothing happens, and the
            // running task's completion will pull the next one.
            if (!running && tasks.size() > 0) {
                p = tasks.removeFirst();
                running = true;
            }
        }

        if (p != null) {

            try {

                trace = TraceUtil.startTrace("[TAG] Msg");
                trace.info("execute queue task msg:" + p.messageId + " time:"
                        + System.currentTimeMillis());

                // 强制超时执行，超时后不再等待回调，继续执行下一个任务
                final Task queueTask = p;

                // Timeout guard fired after 2 * 60 * 1000 = 120000 ms; if it wins, it frees the
                // queue without calling the task's own callback.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        WKTrace trace = null;

                        try {

                            trace = TraceUtil.startTrace("[TAG] Msg");

                            trace.info("execute queue task timeout msg:"
                                    + queueTask.messageId + " time:"
                                    + System.currentTimeMillis());

                            // 防止同一个回调，多次回调onSuccess情况
                            synchronized (AsyncCallbackTaskQueue.this) {
                                // completed is the single flag deciding which of timeout, success
                                // or exception advances the queue; the later arrivals return here.
                                if (queueTask.completed) {
                                    return;
                                }
                                queueTask.completed = true;
                            }

                            // Advancing is moved onto the executor instead of running the next
                            // task on the main thread.
                            IMContext.getInstance().getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (AsyncCallbackTaskQueue.this) {
                                        running = false;
                                    }

                                    runNextTask();
                                }
                            });

                        } finally {
                            TraceUtil.endTrace(trace);
                        }
                    }
                };

                synchronized (this) {
                    mainHandler.postDelayed(r, 2 * 60 * 1000);
                }

                // The task receives this wrapper, and the caller's callback is reached only
                // through queueTask.callback.
                p.run(new Callback<MessageImpl>() {
                    @Override
                    public void onProgress(MessageImpl data, int progress) {
                        queueTask.callback.onProgress(data, progress);
                    }

                    @Override
                    public void onSuccess(MessageImpl data) {

                        WKTrace trace = null;

                        try {

                            trace = TraceUtil.startTrace("[TAG] Msg");

                            trace.info("execute queue task success msg:"
                                    + queueTask.messageId + " time:"
                                    + System.currentTimeMillis());

                            // Forwarded before the completed check, so the caller still gets
                            // onSuccess after a timeout has already advanced the queue; only the
                            // queue advance is deduplicated.
                            queueTask.callback.onSuccess(data);

                            synchronized (AsyncCallbackTaskQueue.this) {
                                if (queueTask.completed) {
                                    trace.info("queue task has been completed");
                                    return;
                                }
                                queueTask.completed = true;
                                // Removes the pending timeout so it cannot advance the queue a
                                // second time.
                                mainHandler.removeCallbacks(r);
                            }

                            synchronized (AsyncCallbackTaskQueue.this) {
                                running = false;
                            }

                            // The next task starts on whatever thread delivered this callback.
                            runNextTask();

                        } finally {
                            TraceUtil.endTrace(trace);
                        }

                    }

                    @Override
                    public void onException(String code, String reason) {
                        WKTrace trace = null;

                        try {
                            trace = TraceUtil.startTrace("[TAG] Msg");

                            trace.info("execute queue task error msg:"
                                    + queueTask.messageId + " time:"
                                    + System.currentTimeMillis());

                            // As on success, the caller sees the exception even if the timeout
                            // already advanced the queue.
                            queueTask.callback.onException(code, reason);

                            synchronized (AsyncCallbackTaskQueue.this) {
                                if (queueTask.completed) {
                                    trace.info("queue task has been completed");
                                    return;
                                }
                                queueTask.completed = true;
                                mainHandler.removeCallbacks(r);
                            }

                            synchronized (AsyncCallbackTaskQueue.this) {
                                running = false;
                            }

                            runNextTask();

                        } finally {
                            TraceUtil.endTrace(trace);
                        }
                    }
                });

            } finally {
                TraceUtil.endTrace(trace);
            }

        }
    }

    public static AsyncCallbackTaskQueue getQueue(String cid) {

        // Double-checked creation; queues is volatile so the newly assigned map is visible to
        // other threads.
        if (queues == null) {
            synchronized (AsyncCallbackTaskQueue.class) {
                if (queues == null) {
                    queues = new HashMap<>();
                }
            }
        }

        // Lookup and insert share the class lock, so two callers with the same cid always get the
        // same instance.
        synchronized (AsyncCallbackTaskQueue.class) {

            AsyncCallbackTaskQueue q = queues.get(cid);
            if (q == null) {
                q = new AsyncCallbackTaskQueue(cid);
                queues.put(cid, q);
            }

            return q;
        }

    }

    /**
     * Pending tasks in every queue are dropped and the queues forgotten; a running task is not
     * interrupted, and later getQueue calls create fresh queues.
     */
    public static void reset() {
        synchronized (AsyncCallbackTaskQueue.class) {
            if (queues == null) {
                return;
            }

            for (AsyncCallbackTaskQueue q : queues.values()) {
                q.release();
            }

            queues.clear();
        }
    }

    public void addTask(Task task) {

        WKTrace trace = null;

        try {

            trace = TraceUtil.startTrace("[TAG] Msg");

            // A null task is ignored and nothing is started.
            if (task != null) {

                trace.info("add queue task msg:" + task.messageId + " time:"
                        + System.currentTimeMillis());

                synchronized (this) {
                    tasks.addLast(task);
                }

                runNextTask();
            }

        } finally {
            TraceUtil.endTrace(trace);
        }

    }

    public void release() {

        WKTrace trace = null;

        try {

            trace = TraceUtil.startTrace("[TAG] Msg");

            trace.info("release queue cid:" + cid);

            synchronized (this) {
                // Only pending tasks are dropped; the running flag and any posted timeout are left
                // as they are.
                tasks.clear();
            }
        } finally {
            TraceUtil.endTrace(trace);
        }

    }

    /**
     * Subclasses implement run and must report through the callback passed in; the constructor's
     * callback and messageId are used by the queue for forwarding and trace logging.
     */
    public static abstract class Task {
        /**
         * Set under the queue's lock by whichever completion path arrives first.
         */
        public boolean completed;
        private Callback<MessageImpl> callback;
        private long messageId;

        public Task(Callback<MessageImpl> callback, long messageId) {
            this.callback = callback;
            this.messageId = messageId;
        }

        public abstract void run(Callback<MessageImpl> callback);
    }

}
