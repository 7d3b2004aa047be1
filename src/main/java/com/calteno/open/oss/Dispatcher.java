/*
 * Limits how many asynchronous tasks run at once. enqueue() adds a task to a ready queue, and
 * promoteTasks() moves tasks into the running queue up to maxRequests and then calls execute() on
 * them. finish(), cancelTask() and a raised cap free or add slots and promote again. Both queues
 * are priority queues built without a comparator, so their elements must be Comparable.
 */
package com.calteno.open.oss;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * desc   : 异步任务调度
 */
public class Dispatcher {

    // 最大并发任务数
    private int maxRequests = 5;

    // 准备执行的任务
    private Queue<RealTask.AsyncTask> readyTasks = new PriorityBlockingQueue<>();

    // 运行中的任务
    private Queue<RealTask.AsyncTask> runningQueue = new PriorityQueue<>();

    public Dispatcher() {

    }

    /**
     * Removes value and promotes waiting tasks only when it was actually present, so a repeated
     * finish() for the same task does not trigger promotion.
     */
    private <T> void removeFromQueue(Queue<T> queue, T value) {
        if (!queue.remove(value)) {
            return;
        }
        promoteTasks();
    }

    /**
     * Example: with a cap of 5, 3 running and 4 ready, two tasks move and are executed and two
     * stay ready; execute() runs after the synchronized block ends.
     */
    private void promoteTasks() {
        List<RealTask.AsyncTask> executableTasks = new ArrayList<>();
        synchronized (this) {
            // 添加任务到运行队列
            while (runningQueue.size() < maxRequests) {
                RealTask.AsyncTask execTask = readyTasks.poll();
                if (execTask == null) {
                    break;
                }
                executableTasks.add(execTask);
                runningQueue.add(execTask);
            }
        }

        // 执行任务
        int size = executableTasks.size();
        for (int i = 0; i < size; i++) {
            RealTask.AsyncTask readyTask = executableTasks.get(i);
            readyTask.execute();
        }
    }

    /**
     * A ready task is only dropped, and its cancel() is never called; a running task is first
     * removed, which lets the next ready task start, and then cancelled; a task in neither queue
     * is ignored.
     */
    void cancelTask(RealTask.AsyncTask task) {
        // 1.如果该任务在等待队列中，则直接删除
        if (readyTasks.remove(task)) {
            promoteTasks();
            return;
        }

        // 运行队列中
        synchronized (this) {
            if (runningQueue.contains(task)) {
                removeFromQueue(runningQueue, task);
                task.cancel();
            }
        }
    }

    void enqueue(RealTask.AsyncTask task) {
        readyTasks.add(task);
        promoteTasks();
    }

    synchronized void finish(RealTask.AsyncTask task) {
        removeFromQueue(runningQueue, task);
    }

    /**
     * 根据UUID查询Task
     *
     * @param uuid UUID
     * @return 任务
     */
    public synchronized Task getTaskByObjectKey(String uuid) {
        // Running tasks are searched before ready ones; the first whose request uuid equals the
        // argument wins, and null means no match.
        for (RealTask.AsyncTask runningCall : runningQueue) {
            if (runningCall.getRealTask().request.uuid().equals(uuid)) {
                return runningCall.getRealTask();
            }
        }
        for (RealTask.AsyncTask runningCall : readyTasks) {
            if (runningCall.getRealTask().request.uuid().equals(uuid)) {
                return runningCall.getRealTask();
            }
        }
        return null;
    }

    /**
     * 是否到达最大上传任务数
     */
    public synchronized boolean isMaxUploadTask() {
        // Uses >= because after setMaxRequests() lowers the cap, the running count can exceed it
        // until tasks finish.
        return runningQueue.size() >= maxRequests;
    }

    /**
     * 返回任务快照.
     */
    public synchronized List<Task> queuedTasks() {
        List<Task> result = new ArrayList<>();
        for (RealTask.AsyncTask task : readyTasks) {
            result.add(task.getRealTask());
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * 返回运行任务快照.
     */
    public synchronized List<Task> runningTasks() {
        List<Task> result = new ArrayList<>();
        for (RealTask.AsyncTask task : runningQueue) {
            result.add(task.getRealTask());
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * 运行任务数量。
     */
    public synchronized int runningTasksCount() {
        return runningQueue.size();
    }


    /**
     * Raising the cap promotes waiting tasks at once; lowering it leaves already running tasks
     * untouched.
     */
    public void setMaxRequests(int maxRequests) {
        if (maxRequests < 1) {
            throw new IllegalArgumentException("max < 1: " + maxRequests);
        }
        synchronized (this) {
            this.maxRequests = maxRequests;
        }
        promoteTasks();
    }

}
