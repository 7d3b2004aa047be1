/*
 * Queues file download or upload tasks, runs at most maxRunCount of them at once, and keys every
 * live task by uuidGen so repeated requests for the same data share one task. insertTask builds or
 * reuses a task on a worker thread, records it in tasksByKey and at the front or back of
 * pendingTasks, then calls tryStartNextTask, which moves the head of pendingTasks into
 * runningTasks and starts it. When a task reports completion through its result callback,
 * onTaskFinished drops it from tasksByKey and runningTasks and starts the next pending task. Each
 * list is guarded by its own lock, the map is a ConcurrentHashMap, and observer errors are
 * delivered on the main looper.
 */
package com.alibaba.dingtalk.cspace.file_transfer.task;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.file_transfer.task.tasks.FileTransferBaseTask;
import com.alibaba.dingtalk.cspace.file_transfer.task.tasks.FileTransferDownloadTask;
import com.alibaba.dingtalk.cspace.file_transfer.task.tasks.FileTransferUploadBaseTask;
import com.alibaba.dingtalk.cspace.file_transfer.task.tasks.FileTransferUploadThroughHttpTask;
import com.alibaba.dingtalk.cspace.file_transfer.task.tasks.FileTransferUploadThroughLwpTask;
import com.alibaba.dingtalk.cspace.task.SpaceTaskParam;
import com.alibaba.dingtalk.cspace.task.TaskProgressObserver;
import com.alibaba.dingtalk.cspace.utils.SpaceLogUtil;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.utils.AndTools;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 传输任务控制器
 */
public class FileTransferTaskController {
    /**
     * Hook checked at the top of each method below except the constructor: when it supports that
     * method's id, the arguments are forwarded to ipc$dispatch and the method's own body is
     * skipped. Each anonymous class below has its own field of this kind.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    public static final String TAG = "FileTransferTaskController";

    /**
     * Cap on the size of runningTasks, checked by startNextTask and startUploadIfNeeded. It is
     * also the number of start attempts startUploadIfNeeded makes. With 0 or less, startNextTask
     * never starts a task.
     */
    private final int maxRunCount;
    /**
     * 0 makes insertTask build download tasks and 1 makes it build upload tasks; with any other
     * value no task is created. Only 1 is subject to the network check in tryStartNextTask.
     */
    private final int type;
    private final String controllerName;
    /**
     * Turns a data object into the task key. insertTask, cancelTask and updateUploadStatus must
     * get the same key for the same data, or their lookups miss. It is also handed to every new
     * task.
     */
    private final FileTransferBaseTask.TaskUUIDGen uuidGen;

    /**
     * 等待执行的任务列表
     */
    private final LinkedList<FileTransferBaseTask> pendingTasks = new LinkedList<FileTransferBaseTask>();

    /**
     * 正在执行的任务列表
     */
    private final LinkedList<FileTransferBaseTask> runningTasks = new LinkedList<FileTransferBaseTask>();

    /**
     * 所有的任务列表，包括前两个任务列表
     */
    private final Map<String, FileTransferBaseTask> tasksByKey = new ConcurrentHashMap<String, FileTransferBaseTask>();

    /**
     * 初始化
     *
     * @param maxRunCount 最大运行数量
     * @param uuidgen     根据对象生成UUID，用于task缓存
     * @param type        任务种类。0=下载，1=上传
     * @param name        任务名称
     */
    public FileTransferTaskController(int maxRunCount, FileTransferBaseTask.TaskUUIDGen uuidgen, int type, String name) {
        this.maxRunCount = maxRunCount;
        this.uuidGen = uuidgen;
        this.type = type;
        this.controllerName = name;
    }

    /**
     * A null or empty key returns null without touching the map, because ConcurrentHashMap rejects
     * null keys.
     */
    private FileTransferBaseTask getTaskByKey(String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53277")) {
            return (FileTransferBaseTask) ipChange.ipc$dispatch("53277", new Object[]{this, key});
        } else if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            return tasksByKey.get(key);
        }
    }

    /**
     * @return 任务总数
     */
    private int getTaskCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53284")) {
            return ((Integer) ipChange.ipc$dispatch("53284", new Object[]{this})).intValue();
        }
        // Counts every keyed task, waiting or running. A cancelled task is not counted here even
        // while it is still in runningTasks, because cancelTask has already removed its key.
        return tasksByKey.size();
    }

    /**
     * @return 当前动执行任务数
     */
    private int getRunningCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53292")) {
            return ((Integer) ipChange.ipc$dispatch("53292", new Object[]{this})).intValue();
        }
        // The lock is the list itself, the same one taken by the add, remove and poll helpers,
        // because LinkedList is not thread-safe.
        synchronized (runningTasks) {
            return runningTasks.size();
        }
    }

    private com.alibaba.doraemon.threadpool.Thread createThread() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53298")) {
            return (com.alibaba.doraemon.threadpool.Thread) ipChange.ipc$dispatch("53298", new Object[]{this});
        }
        // Each call makes a new low-priority worker from AndTools. The callers start exactly one
        // Runnable on it.
        return AndTools.createThread(StringUtils.getAppendString("FileTransferTaskControllerThread"), 1, Priority.LOW);
    }

    /**
     * @return 等待执行的任务数量
     */
    private int getPendingCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53301")) {
            return ((Integer) ipChange.ipc$dispatch("53301", new Object[]{this})).intValue();
        }
        synchronized (pendingTasks) {
            return pendingTasks.size();
        }
    }

    /**
     * 开始任务.
     */
    private synchronized void startNextTask() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53307")) {
            ipChange.ipc$dispatch("53307", new Object[]{this});
        } else if (getRunningCount() >= maxRunCount) {
            SpaceLogUtil.logD(TAG, "beginTask RunningCount is max");
        } else {
            FileTransferBaseTask tempTask = null;
            // Polls until it gets a task or the queue is empty. Because the add helpers ignore
            // null, the first poll normally yields a task. At most one task is started per call.
            while (tempTask == null && getPendingCount() > 0) {
                tempTask = pollPendingTask();
            }

            if (tempTask != null) {
                // The task enters runningTasks before start(). A task that finishes quickly is
                // then found by removeRunningTask in onTaskFinished, and the count already
                // includes it.
                addRunningTask(tempTask);
                SpaceLogUtil.logD(TAG, "beginTask start");
                tempTask.start();
            }
        }
    }

    /**
     * 在等待执行队列首部添加一个任务
     *
     * @param task
     */
    private void addPendingFirst(FileTransferBaseTask task) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53314")) {
            ipChange.ipc$dispatch("53314", new Object[]{this, task});
        } else if (task != null) {
            synchronized (pendingTasks) {
                // offerFirst puts the task ahead of every waiting task, so pollPendingTask returns
                // it next. A null task is ignored.
                pendingTasks.offerFirst(task);
            }
        }
    }

    /**
     * 在执行任务队列中添加一个任务
     *
     * @param task
     */
    private void addRunningTask(FileTransferBaseTask task) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53326")) {
            ipChange.ipc$dispatch("53326", new Object[]{this, task});
        } else if (task != null) {
            synchronized (runningTasks) {
                // The order of runningTasks matters only when cancelAllTasks iterates over it.
                runningTasks.offer(task);
            }
        }
    }

    /**
     * 在等待执行队列中添加一个任务
     *
     * @param task
     */
    private void addPendingLast(FileTransferBaseTask task) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53332")) {
            ipChange.ipc$dispatch("53332", new Object[]{this, task});
        } else if (task != null) {
            synchronized (pendingTasks) {
                // Normal tasks go to the back, so tasks not marked immediately start in the order
                // they were inserted.
                pendingTasks.offerLast(task);
            }
        }
    }

    /**
     * 从等待列表中取出第一个任务并删除它
     */
    private FileTransferBaseTask pollPendingTask() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53337")) {
            return (FileTransferBaseTask) ipChange.ipc$dispatch("53337", new Object[]{this});
        }
        synchronized (pendingTasks) {
            // pollFirst returns null when the list is empty, which ends the loop in startNextTask.
            return pendingTasks.pollFirst();
        }
    }

    /**
     * 将任务放入到cache中
     *
     * @param key
     * @param task
     */
    private void putTask(String key, FileTransferBaseTask task) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53341")) {
            ipChange.ipc$dispatch("53341", new Object[]{this, key, task});
        } else if (!TextUtils.isEmpty(key) && task != null) {
            // put replaces any task already stored under the key. insertTask calls this only after
            // getTaskByKey has found nothing for that key.
            tasksByKey.put(key, task);
        }
    }

    /**
     * 在执行任务队列中删除一个任务
     *
     * @param task
     */
    private void removeRunningTask(FileTransferBaseTask task) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53348")) {
            ipChange.ipc$dispatch("53348", new Object[]{this, task});
        } else if (task != null) {
            synchronized (runningTasks) {
                // Removes the first element equal to the task. A task that isn't in the list is a
                // no-op.
                runningTasks.remove(task);
            }
        }
    }

    /**
     * 在等待任务队列中删除一个任务
     *
     * @param task
     */
    private void removePendingTask(FileTransferBaseTask task) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53353")) {
            ipChange.ipc$dispatch("53353", new Object[]{this, task});
        } else if (task != null) {
            synchronized (pendingTasks) {
                // Used by cancelTask for a task that is not yet running, so that startNextTask
                // never polls and starts it.
                pendingTasks.remove(task);
            }
        }
    }

    /**
     * 从缓存中删除一个任务
     *
     * @param key
     * @return 被删除的任务
     */
    private FileTransferBaseTask removeTask(String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53368")) {
            return (FileTransferBaseTask) ipChange.ipc$dispatch("53368", new Object[]{this, key});
        } else if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            // Returns the removed task, or null when nothing was stored under the key.
            return tasksByKey.remove(key);
        }
    }

    /**
     * 执行等待列表中的任务
     */
    private void tryStartNextTask() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53247")) {
            ipChange.ipc$dispatch("53247", new Object[]{this});
            return;
        }
        // Reads the remote switch check_net_next_task from group st_file_transfer_task, defaulting
        // to true when it is unset.
        boolean isCheckNetNextTask = AguaEntry.getInstance()
                .getDictValue("st_file_transfer_task", "check_net_next_task", true)
                .booleanValue();
        // Applies only to uploads (type 1). While disconnected, nothing starts and the task stays
        // pending until a later insertTask, onTaskFinished or startUploadIfNeeded calls here
        // again.
        if (isCheckNetNextTask && type == 1 && !com.alibaba.android.dingtalkbase.tools.AndTools.isNetworkConnected(null)) {
            // 仅对上传有效
            SpaceLogUtil.logD(TAG, "beginTask but no network");
        } else {
            startNextTask();
        }
    }

    private void notifyError(final TaskProgressObserver observer, final String key,
                             final Object data, final String errorCode,
                             final String errorMsg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53255")) {
            ipChange.ipc$dispatch("53255", new Object[]{this, observer, key, data, errorCode, errorMsg});
            return;
        }
        // Posts to the main looper, so onError always runs on the main thread whichever worker
        // reported the error. A null observer is dropped there.
        MainLooperHandler.instance().post(new Runnable() {
            private static transient /* synthetic */ IpChange $ipChange;

            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "53168")) {
                    ipChange.ipc$dispatch("53168", new Object[]{this});
                } else if (observer != null) {
                    observer.onError(key, data, errorCode, errorMsg);
                }
            }
        });
    }

    private void clearPendingTasks() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53265")) {
            ipChange.ipc$dispatch("53265", new Object[]{this});
        } else {
            synchronized (pendingTasks) {
                // Empties only the waiting list. Map entries and running tasks are handled by the
                // caller.
                pendingTasks.clear();
            }
        }
    }

    /**
     * 任务完成：正常成功：被取消，执行异常
     *
     * @param finishedTask
     */
    private void onTaskFinished(final FileTransferBaseTask finishedTask) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53268")) {
            ipChange.ipc$dispatch("53268", new Object[]{this, finishedTask});
        } else if (finishedTask == null) {
        } else {
            // Cleanup runs on a new worker thread, so it completes after the task's callback has
            // returned rather than inside it.
            createThread().start(new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                public synchronized void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "53181")) {
                        ipChange.ipc$dispatch("53181", new Object[]{this});
                    } else if (finishedTask == null) {
                    } else {
                        String finishedKey = finishedTask.getKey();
                        if (!TextUtils.isEmpty(finishedKey)) {
                            // The two-argument remove deletes the entry only while the key still
                            // maps to this exact task. If cancelTask removed the key and
                            // insertTask then created a new task for the same data, the new task
                            // keeps its entry.
                            tasksByKey.remove(finishedKey, finishedTask);
                        }

                        // The slot is freed before tryStartNextTask so that the count check can
                        // pass. With maxRunCount 1, when A finishes, runningTasks becomes empty
                        // and the pending task B starts.
                        removeRunningTask(finishedTask);

                        tryStartNextTask();
                    }
                }
            });
        }
    }

    private void appendCounts(DDStringBuilder debugString) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53270")) {
            ipChange.ipc$dispatch("53270", new Object[]{this, debugString});
        } else if (debugString == null) {
        } else {
            // Each count is read under its own lock, so the three numbers in one log line can come
            // from slightly different moments.
            debugString.append(", controller: ").append(controllerName);
            debugString.append(", flag: ").append(String.valueOf(type));
            debugString.append(", maxRunCnt: ").append(String.valueOf(maxRunCount));
            debugString.append(", runCnt: ").append(String.valueOf(getRunningCount()));
            debugString.append(", waitCnt: ").append(String.valueOf(getPendingCount()));
            debugString.append(", taskCnt: ").append(String.valueOf(getTaskCount()));
        }
    }

    private void appendDentryInfo(DDStringBuilder debugString, Object data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53273")) {
            ipChange.ipc$dispatch("53273", new Object[]{this, debugString, data});
        } else if (debugString != null && (data instanceof DentryModel)) {
            DentryModel dentry = (DentryModel) data;
            debugString.append(", id: ").append(dentry.getId());
            debugString.append(", spaceId: ").append(dentry.getSpaceId());
            debugString.append(", fileId: ").append(dentry.getServerId());
        }
    }

    void updateUploadStatus(final DentryModel dentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53279")) {
            ipChange.ipc$dispatch("53279", new Object[]{this, dentry});
        } else if (dentry != null) {
            // Dentries that are not dirty are left unchanged. A dirty one gets 2 if its task is
            // running, 1 if its task is queued, or 4 if no task exists, unless its status is
            // already 3, which is kept. For example, a dirty dentry with status 0 and no task
            // becomes 4.
            if (dentry.isDirty()) {
                FileTransferBaseTask task = getTaskByKey(uuidGen.genUUID(dentry));
                if (task != null) {
                    if (task.isRunning()) {
                        dentry.setUploadStatus(2);
                    } else {
                        dentry.setUploadStatus(1);
                    }
                } else if (dentry.getUploadStatus() != 3) {
                    // 没有对应的任务，且以前的状态不是 3
                    dentry.setUploadStatus(4);
                }
            }
        }
    }

    /**
     * 根据不同的网络状况，插入不同的上传任务
     *
     * @param context
     * @param taskParam
     * @param callback
     */
    void insertTask(final Context context, final SpaceTaskParam taskParam, final TaskProgressObserver callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53310")) {
            ipChange.ipc$dispatch("53310", new Object[]{this, context, taskParam, callback});
            return;
        }
        // The work runs on a new worker thread that holds the controller monitor. Lookup,
        // creation, enqueueing and the start attempt are therefore not interleaved with
        // startNextTask or another insertTask.
        createThread().start(new Runnable() {
            private static transient /* synthetic */ IpChange $ipChange;

            public synchronized void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "53090")) {
                    ipChange.ipc$dispatch("53090", new Object[]{this});
                } else synchronized (FileTransferTaskController.this) {
                    String uuid = null;
                    DDStringBuilder debugString = DDStringBuilderProxy.getDDStringBuilder();
                    debugString.append("CSpaceTaskController.insertNewTask");
                    appendCounts(debugString);
                    // A missing param or data gets FavriteParamError with an empty key on the main
                    // thread, and no task is made.
                    if (taskParam == null || taskParam.data == null) {
                        debugString.append(", null param. ERROR!");
                        SpaceLogUtil.logD(TAG, debugString.toString());
                        notifyError(callback, "", null, SDKError.FavriteParamError.getErrorCode(),
                                    SDKError.FavriteParamError.getErrorMsg());
                        return;
                    }
                    Object data = taskParam.data;
                    appendDentryInfo(debugString, data);
                    // 得到任务key
                    uuid = uuidGen.genUUID(data);
                    // An empty key can't be stored in tasksByKey, so the caller gets the same
                    // error, reported with the data it passed.
                    if (TextUtils.isEmpty(uuid)) {
                        debugString.append(", null key. ERROR!");
                        TraceUtils.trace("CSpace", TAG, debugString.toString());
                        notifyError(callback, uuid, data, SDKError.FavriteParamError.getErrorCode(),
                                    SDKError.FavriteParamError.getErrorMsg());
                        return;
                    }
                    debugString.append(", key: ").append(uuid);
                    // 通过任务key找task
                    FileTransferBaseTask task = getTaskByKey(uuid);
                    // For data that already has a live task, only the callback is added, so one
                    // transfer serves every observer. The start attempt below still runs.
                    if (task != null) {
                        task.addCallback(callback);
                        debugString.append(", just add callback");
                        if (task.isRunning()) {
                            debugString.append(", task is running");
                        } else {
                            debugString.append(", task is waiting");
                        }
                    } else {
                        // 任务生成
                        if (type == 0) {
                            // 下载
                            task = new FileTransferDownloadTask(uuid, data, context);
                        } else if (type == 1) {
                            // 上传
                            int conflictStrategy = taskParam.conflictType;
                            // netType 0 builds an HTTP upload and 1 builds an LWP upload. Any
                            // other value leaves task null.
                            int netType = taskParam.netType;
                            if (netType == 0) {
                                SpaceLogUtil.logD(TAG, "newTask netType is Https");
                                task = new FileTransferUploadThroughHttpTask(uuid, data, conflictStrategy, context);
                            } else if (netType == 1) {
                                SpaceLogUtil.logD(TAG, "newTask netType is LWP");
                                task = new FileTransferUploadThroughLwpTask(uuid, data, conflictStrategy, context);
                            }
                        }

                        // With no task (an unknown type or netType), only a trace is written and
                        // the callback is not notified.
                        if (task == null) {
                            debugString.append(", no task created. ERROR!");
                            TraceUtils.trace("CSpace", TAG, debugString.toString());
                            return;
                        }

                        debugString.append(", new task created");

                        // The task is configured completely before putTask and the queue make it
                        // visible to startNextTask.
                        task.setWifiOnlyTask(taskParam.wifiOnly);
                        task.setTaskUUIDGen(uuidGen);
                        task.addCallback(callback);
                        task.setNotifyProgress(taskParam.notifyProgress);
                        // 设置任务完成的回调的methord
                        task.setResultCallback(new FileTransferBaseTask.TaskResultCallBack() {
                            private static transient /* synthetic */ IpChange $ipChange;

                            @Override
                            public void onCompleteSuccessOrFailed(FileTransferBaseTask task) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "53076")) {
                                    ipChange.ipc$dispatch("53076", new Object[]{this, task});
                                } else {
                                    // onTaskFinished is the only path that frees this task's
                                    // running slot and key entry, so the task must call this
                                    // callback whether it succeeds, fails or is cancelled.
                                    onTaskFinished(task);
                                }
                            }
                        });

                        if (task instanceof FileTransferUploadBaseTask) {
                            FileTransferUploadBaseTask uploadTask = (FileTransferUploadBaseTask) task;
                            // These options exist only on upload tasks. Download tasks skip this
                            // block.
                            uploadTask.setAddToServer(taskParam.isAddToServer);
                            uploadTask.setCid(taskParam.cid);
                            uploadTask.setNeedThumbnail(taskParam.needThumbnail);
                            uploadTask.setLocalEditOverride(taskParam.isLocalEditOverride);
                        }
                        // 放入队列中
                        /**
                         * 将cache放入TasksByKey中
                         */
                        putTask(uuid, task);
                        // immediately only affects queue order: the task becomes the next one
                        // started but does not stop a task already running.
                        if (taskParam.immediately) {
                            /**
                             * 优先级有限级 放入队列首部
                             */
                            addPendingFirst(task);
                            debugString.append(", offer first");
                        } else {
                            addPendingLast(task);
                            debugString.append(", offer last");
                        }
                    }
                    //任务开始
                    SpaceLogUtil.logD(TAG, debugString.toString());

                    // If the cap is reached, or an upload has no network, the new task stays
                    // pending here.
                    tryStartNextTask();

                    // An upload that is still not running after the start attempt is told it is
                    // waiting. This includes an existing queued task that only gained a callback.
                    if (task instanceof FileTransferUploadBaseTask && !task.isRunning()) {
                        SpaceLogUtil.logD(TAG, "tempTask is waiting");
                        ((FileTransferUploadBaseTask) task).notifyWaiting();
                    }
                }
            }
        });
    }

    void startUploadIfNeeded() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53361")) {
            ipChange.ipc$dispatch("53361", new Object[]{this});
        } else if (!com.alibaba.android.dingtalkbase.tools.AndTools.isNetworkConnected(null)) {
            SpaceLogUtil.logD(TAG, "startUploadIfNeed Network is not connected");
        } else if (getRunningCount() >= maxRunCount) {
            SpaceLogUtil.logD(TAG, "startUploadIfNeed RunningCount is max");
        } else {
            createThread().start(new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "53227")) {
                        ipChange.ipc$dispatch("53227", new Object[]{this});
                        return;
                    }
                    // Each call starts at most one task, so maxRunCount attempts can fill every
                    // free slot. With max 3 and 1 running, the first two attempts start tasks and
                    // the third only logs that the count is at max.
                    for (int i = 0; i < maxRunCount; i++) {
                        tryStartNextTask();
                    }
                }
            });
        }
    }

    void cancelTask(final Object target) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53258")) {
            ipChange.ipc$dispatch("53258", new Object[]{this, target});
        } else {
            createThread().start(new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                public synchronized void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "53194")) {
                        ipChange.ipc$dispatch("53194", new Object[]{this});
                        return;
                    }
                    DDStringBuilder debugString = DDStringBuilderProxy.getDDStringBuilder();
                    debugString.append("CSpaceTaskController.cancelTask");
                    appendCounts(debugString);
                    appendDentryInfo(debugString, target);
                    // The key must be generated exactly as insertTask does, or the task isn't
                    // found.
                    String uuid = uuidGen.genUUID(target);
                    if (TextUtils.isEmpty(uuid)) {
                        debugString.append(", null key. ERROR!");
                        TraceUtils.trace("CSpace", TAG, debugString.toString());
                        return;
                    }
                    debugString.append(", key: ").append(uuid);
                    // The key is removed first, so an insertTask for the same data after this
                    // point builds a fresh task instead of reusing the cancelled one.
                    FileTransferBaseTask task = removeTask(uuid);
                    if (task == null) {
                        debugString.append(", task not found, return");
                        TraceUtils.trace("CSpace", TAG, debugString.toString());
                        return;
                    }
                    // Cancellation is requested with true. The code here doesn't wait for the task
                    // to stop.
                    task.cancel(true);
                    debugString.append(", set task canceled");
                    // A running task stays in runningTasks until its result callback reaches
                    // onTaskFinished. A waiting task is removed from the queue so that
                    // startNextTask never starts it.
                    if (task.isRunning()) {
                        debugString.append(", task is running");
                    } else {
                        removePendingTask(task);
                        debugString.append(", task is waiting, remove it");
                    }
                    TraceUtils.trace("CSpace", TAG, debugString.toString());
                }
            });
        }
    }

    void cancelAllTasks() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53262")) {
            ipChange.ipc$dispatch("53262", new Object[]{this});
        } else {
            createThread().start(new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                public synchronized void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "53211")) {
                        ipChange.ipc$dispatch("53211", new Object[]{this});
                        return;
                    }
                    // The map is cleared first, so insertTask calls that follow create new tasks
                    // rather than joining tasks that are about to be cancelled.
                    tasksByKey.clear();
                    clearPendingTasks();
                    // The list lock is held while iterating, so add and remove calls from other
                    // threads can't change the list mid-loop.
                    synchronized (runningTasks) {
                        for (FileTransferBaseTask runningTask : runningTasks) {
                            if (runningTask != null) {
                                // Running tasks are cancelled with false, unlike the true used by
                                // cancelTask.
                                runningTask.cancel(false);
                            }
                        }
                        // After clearing, removeRunningTask from later onTaskFinished calls finds
                        // nothing, and the running count is 0 at once, so new tasks can start
                        // without waiting for the cancelled ones to stop.
                        runningTasks.clear();
                    }
                }
            });
        }
    }
}
