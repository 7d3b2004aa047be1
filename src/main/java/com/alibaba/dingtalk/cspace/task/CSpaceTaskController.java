/*
 * Queues file transfer tasks and lets at most maxRunCount of them run at once, merging repeated
 * requests through a key derived from the task data. startTask, cancelTask, clearTasks and
 * onTaskFinished each do their work on a new low-priority worker thread. startTask builds a
 * download or upload task according to taskType, indexes it in tasksByKey, places it in the
 * waiting queue and calls startNext. startNext moves the head of the waiting queue into the
 * running list while a slot is free. When a task reports its result, onTaskFinished drops it from
 * the index and the running list and starts the next one; errors reach observers on the main
 * looper.
 */
package com.alibaba.dingtalk.cspace.task;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.task.tasks.CSpaceBaseTask;
import com.alibaba.dingtalk.cspace.task.tasks.CSpaceDownloadTask;
import com.alibaba.dingtalk.cspace.task.tasks.CSpaceUploadBaseTask;
import com.alibaba.dingtalk.cspace.task.tasks.CSpaceUploadThroughHttpTask;
import com.alibaba.dingtalk.cspace.task.tasks.CSpaceUploadThroughLwpTask;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.utils.AndTools;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CSpaceTaskController {
    public static final String TAG = "CSpaceTaskController";
    /**
     * Tasks created but not yet started, in the order they will start; immediate requests go to
     * the front and each access locks the list itself.
     */
    private final LinkedList<CSpaceBaseTask> waitingTasks = new LinkedList();
    /**
     * Tasks that have been started and not yet reported finished; startNext compares its size with
     * maxRunCount.
     */
    private final LinkedList<CSpaceBaseTask> runningTasks = new LinkedList();
    /**
     * Covers both waiting and running tasks, so a repeated request for the same data joins the
     * existing task instead of creating another.
     */
    private final Map<String, CSpaceBaseTask> tasksByKey = new ConcurrentHashMap();
    /**
     * Turns task data into the key for tasksByKey; an empty result counts as invalid input in
     * startTask and cancelTask.
     */
    private final CSpaceBaseTask.CSpaceTaskUUIDGen uuidGenerator;
    /**
     * Upper bound on tasks in runningTasks; SpaceTasksManager passes 1, so each controller runs
     * its tasks one after another.
     */
    private final int maxRunCount;
    // 0 creates download tasks, 1 creates upload tasks
    private final int taskType;
    /**
     * Only written into trace output.
     */
    private final String name;

    CSpaceTaskController(int maxTaskCount, CSpaceBaseTask.CSpaceTaskUUIDGen uuidGenerator, int taskType, String name) {
        this.maxRunCount = maxTaskCount;
        this.uuidGenerator = uuidGenerator;
        this.taskType = taskType;
        this.name = name;
    }

    /**
     * Counts waiting and running tasks together, because both kinds stay indexed until they finish
     * or are canceled.
     */
    private int taskCount() {
        return this.tasksByKey.size();
    }

    private int runningCount() {
        synchronized(this.runningTasks) {
            return this.runningTasks.size();
        }
    }

    /**
     * Each call builds a fresh thread object; callers start it with their Runnable, so no
     * operation runs on the caller's thread.
     */
    private com.alibaba.doraemon.threadpool.Thread createThread() {
        return AndTools.createThread(StringUtils.getAppendString("CSpaceTaskControllerThread"), 1, Priority.LOW);
    }

    /**
     * The count check and the move into runningTasks happen under the controller lock, so
     * concurrent callers cannot both use the same free slot. The loop ends at the first polled
     * task or an empty queue, and at most one task starts per call. For example, with maxRunCount
     * 1 and one task running, nothing happens until onTaskFinished removes it and calls this
     * again.
     */
    private synchronized void startNext() {
        if (this.runningCount() < this.maxRunCount) {
            CSpaceBaseTask task = null;

            while(task == null && this.waitingCount() > 0) {
                task = this.pollWaiting();
            }

            if (task != null) {
                this.addRunning(task);
                task.start();
            }

        }
    }

    private int waitingCount() {
        synchronized(this.waitingTasks) {
            return this.waitingTasks.size();
        }
    }

    /**
     * Used for immediate requests: the task goes ahead of everything already waiting but does not
     * interrupt running tasks.
     */
    private void enqueueFirst(CSpaceBaseTask task) {
        if (task != null) {
            synchronized(this.waitingTasks) {
                this.waitingTasks.offerFirst(task);
            }

        }
    }

    private void addRunning(CSpaceBaseTask task) {
        if (task != null) {
            synchronized(this.runningTasks) {
                this.runningTasks.offer(task);
            }
        }
    }

    /**
     * Normal requests wait behind all tasks already queued.
     */
    private void enqueueLast(CSpaceBaseTask task) {
        if (task != null) {
            synchronized(this.waitingTasks) {
                this.waitingTasks.offerLast(task);
            }

        }
    }

    /**
     * Returns null when the queue is empty, which ends the loop in startNext.
     */
    private CSpaceBaseTask pollWaiting() {
        synchronized(this.waitingTasks) {
            return this.waitingTasks.pollFirst();
        }
    }

    /**
     * Empty keys and null tasks are ignored; an existing entry under the same key would be
     * replaced.
     */
    private void putTask(String key, CSpaceBaseTask task) {
        if (!TextUtils.isEmpty(key) && task != null) {
            this.tasksByKey.put(key, task);
        }
    }

    /**
     * Posts the callback to the main looper, so onError runs on the main thread rather than on the
     * worker thread; without an observer nothing is posted.
     */
    private void notifyError(final TaskProgressObserver progressObserver, final String key, final Object data, final String errorCode, final String errorMsg) {
        if (progressObserver != null) {
            MainLooperHandler.instance().post(new Runnable() {
                public void run() {
                    if (progressObserver != null) {
                        progressObserver.onError(key, data, errorCode, errorMsg);
                    }

                }
            });
        }

    }

    private void removeRunning(CSpaceBaseTask task) {
        if (task != null) {
            synchronized(this.runningTasks) {
                this.runningTasks.remove(task);
            }
        }
    }

    /**
     * Called from cancelTask only for tasks that have not started processing.
     */
    private void removeWaiting(CSpaceBaseTask task) {
        if (task != null) {
            synchronized(this.waitingTasks) {
                this.waitingTasks.remove(task);
            }
        }
    }

    private void clearWaiting() {
        synchronized(this.waitingTasks) {
            this.waitingTasks.clear();
        }
    }

    /**
     * Returns null for an empty key or a key with no task.
     */
    private CSpaceBaseTask removeTask(String key) {
        return TextUtils.isEmpty(key) ? null : this.tasksByKey.remove(key);
    }

    /**
     * Cleanup runs on a new worker thread rather than inside the task's result callback. The task
     * must leave runningTasks before startNext counts running tasks; otherwise the finished task
     * would still hold its slot and nothing new would start.
     */
    private void onTaskFinished(final CSpaceBaseTask finishedTask) {
        if (finishedTask != null) {
            this.createThread().start(new Runnable() {
                public synchronized void run() {
                    if (finishedTask != null) {
                        // Only this task's own entry is removed; a newer task under the same
                        // key stays indexed.
                        String finishedKey = finishedTask.getKey();
                        if (!TextUtils.isEmpty(finishedKey)) {
                            CSpaceTaskController.this.tasksByKey.remove(finishedKey, finishedTask);
                        }
                        CSpaceTaskController.this.removeRunning(finishedTask);
                        CSpaceTaskController.this.startNext();
                    }
                }
            });
        }
    }

    /**
     * The counts are read when the line is built, before the request changes anything, so the
     * trace shows the state the request found.
     */
    private void appendStatus(DDStringBuilder ddb) {
        if (ddb != null) {
            ddb.append(", controller: ").append(this.name);
            ddb.append(", flag: ").append(String.valueOf(this.taskType));
            ddb.append(", maxRunCnt: ").append(String.valueOf(this.maxRunCount));
            ddb.append(", runCnt: ").append(String.valueOf(this.runningCount()));
            ddb.append(", waitCnt: ").append(String.valueOf(this.waitingCount()));
            ddb.append(", taskCnt: ").append(String.valueOf(this.taskCount()));
        }
    }

    /**
     * Only DentryModel data adds identifiers; any other data leaves the trace line unchanged.
     */
    private void appendTaskInfo(DDStringBuilder ddb, Object data) {
        if (ddb != null && data != null && data instanceof DentryModel) {
            DentryModel entry = (DentryModel)data;
            ddb.append(", id: ").append(entry.getId());
            ddb.append(", spaceId: ").append(entry.getSpaceId());
            ddb.append(", fileId: ").append(entry.getServerId());
        }
    }

    /**
     * Finds a task whether it is waiting or running, because both stay indexed.
     */
    private CSpaceBaseTask findTask(String key) {
        return TextUtils.isEmpty(key) ? null : this.tasksByKey.get(key);
    }

    /**
     * Returns at once. The worker holds the controller lock, so lookup, creation, indexing and
     * enqueueing happen as one step with respect to other startTask calls and to startNext.
     */
    public void startTask(final Context mContext, final SpaceTaskParam taskParam, final TaskProgressObserver progressObserver) {
        this.createThread().start(new Runnable() {
            public synchronized void run() {
                synchronized (CSpaceTaskController.this) {
                    DDStringBuilder ddb = DDStringBuilderProxy.getDDStringBuilder();
                    ddb.append("CSpaceTaskController.insertNewTask");
                    CSpaceTaskController.this.appendStatus(ddb);
                    // A null param or null data is reported to the observer with an empty key and
                    // null data.
                    if (taskParam != null && taskParam.data != null) {
                        CSpaceTaskController.this.appendTaskInfo(ddb, taskParam.data);
                        // For an upload entry with id 42 the upload generator from
                        // SpaceTasksManager yields "42".
                        String key = CSpaceTaskController.this.uuidGenerator.genUUID(taskParam.data);
                        // An empty key cannot be indexed, so the request is rejected with the
                        // parameter error instead of creating a task that could never be found or
                        // canceled.
                        if (TextUtils.isEmpty(key)) {
                            ddb.append(", null key. ERROR!");
                            TraceUtils.trace("CSpace", "CSpaceTaskController", ddb.toString());
                            CSpaceTaskController.this.notifyError(progressObserver, key, taskParam.data, SDKError.FavriteParamError.getErrorCode(), SDKError.FavriteParamError.getErrorMsg());
                        } else {
                            ddb.append(", key: ").append(key);
                            CSpaceBaseTask task = CSpaceTaskController.this.findTask(key);
                            // Duplicate request: the observer is attached to the existing task,
                            // whether waiting or running, and no second transfer is made;
                            // startNext is still called below.
                            if (task != null) {
                                task.addCallback(progressObserver);
                                ddb.append(", just add callback");
                                if (task.mIsProcessing) {
                                    ddb.append(", task is running");
                                } else {
                                    ddb.append(", task is waiting");
                                }
                            } else {
                                Object newTask = null;
                                // taskType chooses the task class, and for uploads netType 0
                                // selects the HTTP task and 1 the Lwp task. Any other combination
                                // leaves newTask null.
                                if (CSpaceTaskController.this.taskType == 0) {
                                    newTask = new CSpaceDownloadTask(key, taskParam.data, mContext);
                                } else if (CSpaceTaskController.this.taskType == 1) {
                                    int conflictType = taskParam.conflictType;
                                    if (taskParam.netType == 0) {
                                        newTask = new CSpaceUploadThroughHttpTask(key, taskParam.data, conflictType, mContext);
                                    } else if (taskParam.netType == 1) {
                                        newTask = new CSpaceUploadThroughLwpTask(key, taskParam.data, conflictType, mContext);
                                    }
                                }

                                if (newTask != null) {
                                    ddb.append(", new task created");
                                    ((CSpaceBaseTask)newTask).setWifiOnlyTask(taskParam.wifiOnly);
                                    ((CSpaceBaseTask)newTask).setTaskUUIDGen(CSpaceTaskController.this.uuidGenerator);
                                    ((CSpaceBaseTask)newTask).addCallback(progressObserver);
                                    ((CSpaceBaseTask)newTask).setNotifyProgress(taskParam.notifyProgress);
                                    ((CSpaceBaseTask)newTask).setResultCallback(new CSpaceBaseTask.CSpaceTaskResultCallBack() {
                                        public void onCompleteSuccessOrFailed(CSpaceBaseTask task) {
                                            CSpaceTaskController.this.onTaskFinished(task);
                                        }
                                    });
                                    // Settings that exist only for uploads are applied only to
                                    // upload task classes.
                                    if (newTask instanceof CSpaceUploadBaseTask) {
                                        ((CSpaceUploadBaseTask)newTask).setAddToServer(taskParam.isAddToServer);
                                        ((CSpaceUploadBaseTask)newTask).setCid(taskParam.cid);
                                        ((CSpaceUploadBaseTask)newTask).setNeedThumbnail(taskParam.needThumbnail);
                                        ((CSpaceUploadBaseTask)newTask).setLocalEditOverride(taskParam.isLocalEditOverride);
                                    }

                                    // The task is indexed while the controller lock is still held,
                                    // so a concurrent request with the same key finds this task
                                    // instead of creating a second one.
                                    CSpaceTaskController.this.putTask(key, (CSpaceBaseTask)newTask);
                                    // immediately defaults to true in SpaceTaskParam, so requests
                                    // jump the queue unless the caller clears it.
                                    if (taskParam.immediately) {
                                        CSpaceTaskController.this.enqueueFirst((CSpaceBaseTask)newTask);
                                        ddb.append(", offer first");
                                    } else {
                                        CSpaceTaskController.this.enqueueLast((CSpaceBaseTask)newTask);
                                        ddb.append(", offer last");
                                    }
                                } else {
                                    // No task class matched taskType and netType: the failure is
                                    // only traced, the observer gets no error, and startNext is
                                    // not called.
                                    ddb.append(", no task created. ERROR!");
                                    TraceUtils.trace("CSpace", "CSpaceTaskController", ddb.toString());
                                    return;
                                }
                            }

                            TraceUtils.trace("CSpace", "CSpaceTaskController", ddb.toString());
                            // With a free slot this starts the head of the queue, which is the new
                            // task if it was put first.
                            CSpaceTaskController.this.startNext();
                        }
                    } else {
                        ddb.append(", null param. ERROR!");
                        TraceUtils.trace("CSpace", "CSpaceTaskController", ddb.toString());
                        CSpaceTaskController.this.notifyError(progressObserver, "", (Object)null, SDKError.FavriteParamError.getErrorCode(), SDKError.FavriteParamError.getErrorMsg());
                    }

                }
            }
        });
    }

    /**
     * Unlike startTask this does not take the controller lock. The key is built the same way, so
     * the data must produce the same key as the data the task was started with.
     */
    void cancelTask(final Object data) {
        this.createThread().start(new Runnable() {
            public synchronized void run() {
                DDStringBuilder ddb = DDStringBuilderProxy.getDDStringBuilder();
                ddb.append("CSpaceTaskController.cancelTask");
                CSpaceTaskController.this.appendStatus(ddb);
                CSpaceTaskController.this.appendTaskInfo(ddb, data);
                String key = CSpaceTaskController.this.uuidGenerator.genUUID(data);
                if (TextUtils.isEmpty(key)) {
                    ddb.append(", null key. ERROR!");
                    TraceUtils.trace("CSpace", "CSpaceTaskController", ddb.toString());
                } else {
                    ddb.append(", key: ").append(key);
                    // Removing the index entry first means a later startTask for the same data
                    // creates a fresh task even while this one is still winding down.
                    CSpaceBaseTask task = CSpaceTaskController.this.removeTask(key);
                    if (task == null) {
                        ddb.append(", task not found, return");
                        TraceUtils.trace("CSpace", "CSpaceTaskController", ddb.toString());
                    } else {
                        // The task is marked canceled in both states. A waiting task is also taken
                        // out of the queue so startNext never starts it, while a running task
                        // stays in runningTasks until its result callback reaches onTaskFinished.
                        task.cancel(true);
                        ddb.append(", set task canceled");
                        if (!task.mIsProcessing) {
                            CSpaceTaskController.this.removeWaiting(task);
                            ddb.append(", task is waiting, remove it");
                        } else {
                            ddb.append(", task is running");
                        }

                        TraceUtils.trace("CSpace", "CSpaceTaskController", ddb.toString());
                    }
                }
            }
        });
    }

    /**
     * Running tasks are canceled with cancel(false) and the running list is emptied. Because of
     * this, a later onTaskFinished from one of these tasks finds nothing to remove and only calls
     * startNext.
     */
    public void clearTasks() {
        this.createThread().start(new Runnable() {
            public synchronized void run() {
                CSpaceTaskController.this.tasksByKey.clear();
                CSpaceTaskController.this.clearWaiting();
                synchronized(CSpaceTaskController.this.runningTasks) {
                    Iterator iterator = CSpaceTaskController.this.runningTasks.iterator();

                    while(true) {
                        if (!iterator.hasNext()) {
                            break;
                        }

                        CSpaceBaseTask runningTask = (CSpaceBaseTask)iterator.next();
                        if (runningTask == null) {
                            return;
                        }

                        runningTask.cancel(false);
                    }

                    CSpaceTaskController.this.runningTasks.clear();
                }

            }
        });
    }
}
