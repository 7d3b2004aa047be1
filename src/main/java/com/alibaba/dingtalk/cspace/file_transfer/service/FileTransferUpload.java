/*
 * A singleton that starts uploads of cloud-space entries and fans out their progress. upload
 * chooses LWP or HTTPS for each SpaceTaskParam from remote config and file size. It attaches an
 * observer that reports timing to the IM monitor, sets upload status codes and forwards events to
 * every registered FileProgressListener, then hands the task to FileTransferTasksManager.
 * addDentry throttles FileTransferRPC.addDentry: a call runs at once if the interval has passed,
 * otherwise it waits in a FIFO queue, and each completed call starts the next queued one.
 * cancelUploadTask cancels in the tasks manager and drops any queued addDentry for that entry.
 */
package com.alibaba.dingtalk.cspace.file_transfer.service;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.cspace.IUploadSelector;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceOrgCache;
import com.alibaba.dingtalk.cspace.file_transfer.task.FileTransferTasksManager;
import com.alibaba.dingtalk.cspace.idl.exception.CSpaceRpcError;
import com.alibaba.dingtalk.cspace.idl.exception.DentryException;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceAddDentryParam;
import com.alibaba.dingtalk.cspace.task.SpaceTaskParam;
import com.alibaba.dingtalk.cspace.task.TaskProgressObserver;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.utils.SpaceCallback;
import com.alibaba.dingtalk.cspace.utils.SpaceLogUtil;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.monitor.IIMMonitor;
import com.alibaba.wukong.im.monitor.MonitorInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FileTransferUpload {

    /**
     * Size ceiling for LWP uploads, checked only when maxSizeFeatureOpen is set. It stays 0 unless
     * config supplies a positive value, and at 0 only entries of size 0 or less pass the check.
     */
    private long maxLwpSize = 0;

    @NonNull
    private final FileProgressListenerSet progressListenerSet = new FileProgressListenerSet();

    /**
     * Holds addDentry tasks waiting for the throttle. It is also the lock that guards
     * lastAddDentryRunTime.
     */
    private final LinkedList<AddDentryTask> pendingAddTasks = new LinkedList<>();
    /**
     * elapsedRealtime of the last started addDentry. 0 means the queue drained after the last
     * completion, so the next call runs at once.
     */
    private long lastAddDentryRunTime = 0;

    private boolean lwpUploadEnabled = false;

    private boolean maxSizeFeatureOpen = false;

    /**
     * 处理 addDentry 任务完成
     */
    private void handleAddDentryTaskFinished(@NonNull AddDentryTask finishedTask) {
        // Runs from the RPC completion callback. The next task is polled and the timestamp updated
        // under the lock, but the RPC itself starts outside it.
        SpaceLogUtil.logD("FileTransferUpload", "upload_addDentry handleAddDentryTaskFinished task id = " + finishedTask.dentryModel.getId());
        AddDentryTask nextTaskToRun = null;
        synchronized (pendingAddTasks) {
            nextTaskToRun = pendingAddTasks.pollFirst();
            // When nothing is queued the timestamp resets to 0. Otherwise the next task starts
            // immediately, so queued tasks run back to back as each finishes and are not spaced by
            // the interval.
            if (nextTaskToRun == null) {
                lastAddDentryRunTime = 0;
            } else {
                lastAddDentryRunTime = SystemClock.elapsedRealtime();
            }
        }
        if (nextTaskToRun != null) {
            runAddDentryTask(nextTaskToRun);
        }
    }

    private void loadAguaConfig() {
        // Read once, from the constructor, so this instance ignores later config changes. Both
        // flags default to true, and a missing or non-positive max size leaves maxLwpSize at 0.
        lwpUploadEnabled = AguaEntry.getInstance().getDictValue("cs_gray_function", "cspace_upload_lwp_android", true);
        maxSizeFeatureOpen = AguaEntry.getInstance().getDictValue("st_file_transfer", "lwp_max_size_feat_open", true);
        long maxSize = AguaEntry.getInstance().getDictValue("st_file_transfer", "lwp_upload_max_size", 0);
        if (maxSize > 0) {
            maxLwpSize = maxSize;
        }
    }

    /**
     * 取消任务后，移除等待队列里的任务
     */
    private void removeAddDentryTaskById(long fileId) {
        // Only the first queued task with this id is removed. The loop breaks right after the
        // removal so the for-each never continues over the changed list. A task that is already
        // running is not affected.
        SpaceLogUtil.logD("FileTransferUpload", "upload_addDentry removeAddDentryTaskById task id = " + fileId);
        synchronized (pendingAddTasks) {
            for (AddDentryTask task : pendingAddTasks) {
                if (task.dentryModel.getId() == fileId) {
                    pendingAddTasks.remove(task);
                    break;
                }
            }
        }
    }

    private void runAddDentryTask(@NonNull final AddDentryTask task) {
        SpaceLogUtil.logD("FileTransferUpload", "upload_addDentry_task run id = " + task.dentryModel.getId() + " storeUrl " + task.addDentryParam.storeUrl);
        // Only this callback's onNext dequeues the next task, so the queue advances only when this
        // RPC reports completion.
        FileTransferRPC.getInstance().addDentry(task.dentryModel.getId(), task.dentryModel.getSpaceId(),
                task.addDentryParam, task.dentryModel.getAuthFlag(), task.listener,
                new SpaceCallback.VoidCallback() {
                    @Override
                    public void onNext() {
                        handleAddDentryTaskFinished(task);
                    }
                });
    }


    /**
     * Holder idiom: the instance, and so its config load, is created on the first getInstance
     * call, and class initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        static final FileTransferUpload instance = new FileTransferUpload();
    }

    public static FileTransferUpload getInstance() {
        return InstanceHolder.instance;
    }

    private FileTransferUpload() {
        loadAguaConfig();
    }


    public void addDentry(DentryModel d, CSpaceAddDentryParam p, ApiEventListener<DentryModel> listener) {
        // A null model or param is logged and dropped, and the listener is never called.
        if (d == null || p == null) {
            SpaceLogUtil.logE("FileTransferUpload", "upload_addDentry dentryModel or param is null");
            return;
        }
        SpaceLogUtil.logD("FileTransferUpload", "upload_addDentry_task add id " + d.getId() + " storeUrl " + p.storeUrl);
        AddDentryTask task = new AddDentryTask(d, p, listener);
        // The interval defaults to 5000 ms. Example: a run at t=10000 sets the timestamp, and a
        // call at t=12000 sees 2000 < 5000 and is queued. A call at t=16000 sees 6000 ≥ 5000 and
        // runs now, even if earlier tasks are still queued.
        long intervalMs = AguaEntry.getInstance().getDictValue("st_file_transfer", "upload_add_task_interval", 5000L);
        boolean shouldRunNow = false;

        synchronized (pendingAddTasks) {
            final long now = SystemClock.elapsedRealtime();
            final long timeSinceLastRun = now - lastAddDentryRunTime;

            if (lastAddDentryRunTime == 0 || timeSinceLastRun >= intervalMs) {
                lastAddDentryRunTime = now;
                shouldRunNow = true;
            } else {
                // 入队，等待时间间隔
                pendingAddTasks.offerLast(task);
                SpaceLogUtil.logD("FileTransferUpload", "upload_addDentry task id = " + task.dentryModel.getId() + " queued, waiting for interval to pass " + "(timeSinceLastRun=" + timeSinceLastRun + "ms, " + "interval=" + intervalMs + "ms)");
                shouldRunNow = false;
            }
        }

        // Started outside the lock so the RPC call does not hold pendingAddTasks.
        if (shouldRunNow) {
            runAddDentryTask(task);
        }
    }

    /**
     * Bundles one addDentry call's arguments so the call can be queued and later matched by dentry
     * id on cancel.
     */
    private static class AddDentryTask {
        @NonNull
        final DentryModel dentryModel;
        @NonNull
        final CSpaceAddDentryParam addDentryParam;
        final ApiEventListener<DentryModel> listener;

        public AddDentryTask(@NonNull DentryModel dentryModel, @NonNull CSpaceAddDentryParam addDentryParam, ApiEventListener<DentryModel> listener) {
            this.dentryModel = dentryModel;
            this.addDentryParam = addDentryParam;
            this.listener = listener;
        }
    }

    public void addProgressListener(FileProgressListener listener) {
        progressListenerSet.addProgressListener(listener);
    }

    public void cancelUploadTask(DentryModel model, int fromFlag) {
        SpaceLogUtil.logD("FileTransferUpload", "cancelUploadTask fromFlag = " + fromFlag);
        // The tasks manager is cancelled first, then any addDentry still queued for the same entry
        // is removed; a null model skips the queue step.
        FileTransferTasksManager.getInstance().cancelUpload(model, fromFlag);
        if (model != null) {
            removeAddDentryTaskById(model.getId());
        }
    }

    public void removeProgressListener(FileProgressListener listener) {
        progressListenerSet.removeProgressListener(listener);
    }

    public void startUploadIfNeed(int fromFlag) {
        SpaceLogUtil.logD("FileTransferUpload", "startUploadIfNeed fromFlag = " + fromFlag);
        FileTransferTasksManager.getInstance().startUploadIfNeed(fromFlag);
    }

    public void upload(@NonNull final SpaceTaskParam task) {
        final long startTime = SystemClock.elapsedRealtime();
        final MonitorInfo monitorInfo = new MonitorInfo();
        TaskProgressObserver observer = new TaskProgressObserver() {
            @Override
            public void onComplete(String sessionId, Object data) {
                // The monitored size and speed are read from task.data, not from the callback
                // data. Speed is size/1024 divided by seconds: size 2048000 over 2000 ms gives
                // 1000.0.
                long time = SystemClock.elapsedRealtime() - startTime;
                if (data instanceof DentryModel) {
                    SpaceLogUtil.logD("FileTransferUpload", "upload onComplete");
                    monitorInfo.size = ((DentryModel) task.data).getSize();
                    double speed = ((((DentryModel) task.data).getSize() / 1024f / (time / 1000f)));
                    monitorInfo.speed = String.valueOf(speed);
                    IMModule.getInstance().getService(IIMMonitor.class).onTrackPoint("transfer", "1.0.0", "upload", time, true, monitorInfo);
                    final DentryModel dentryModel = (DentryModel) data;
                    // Status codes set by this observer: 0 on complete, 4 on cancel, 3 on error.
                    // Progress copies only statuses 1 and 2.
                    dentryModel.setUploadStatus(0);
                    progressListenerSet.updateStatus(ConvertVoUtil.toLong(sessionId), dentryModel, null);
                    String localUrl = dentryModel.getLocalUrl();
                    // Local-file cleanup is attempted only when the entry has a non-empty local
                    // URL.
                    if (!TextUtils.isEmpty(localUrl)) {
                        SpaceLogUtil.logD("FileTransferUpload", "deleteFileIfSpaceUploadTmp localUrl = " + localUrl);
                        FileUtils.deleteFileIfSpaceUploadTmp(localUrl);
                    } else {
                        SpaceLogUtil.logD("FileTransferUpload", "deleteFileIfSpaceUploadTmp localUrl is empty");
                    }
                }
            }

            @Override
            public void onCancel(String sessionId, Object data) {
                if (data instanceof DentryModel) {
                    SpaceLogUtil.logD("FileTransferUpload", "upload onCancel");
                    DentryModel dentryModel = (DentryModel) data;
                    dentryModel.setUploadStatus(4);
                    // A cancel reaches listeners through updateStatus as a DentryException with
                    // code 5000002 and a localized message, the same path an error takes.
                    progressListenerSet.updateStatus(ConvertVoUtil.toLong(sessionId), dentryModel, new DentryException("5000002", DingtalkBase
                            .getInstance()
                            .getApplication()
                            .getString(R.string.dt_space_upload_error_cancel)));
                }
            }

            @Override
            public void onProgress(String sessionId, Object data, int status, long totalSize, long progressSize) {
                if (data instanceof DentryModel) {
                    SpaceLogUtil.logD("FileTransferUpload", "upload onProgress progressSize = " + progressSize + " totalSize = " + totalSize);
                    if (status == 2 || status == 1) {
                        ((DentryModel) data).setUploadStatus(status);
                    }
                    progressListenerSet.uploadProgressUpdate(ConvertVoUtil.toLong(sessionId), (DentryModel) data, totalSize, progressSize);
                }
            }

            @Override
            public void onError(String sessionId, Object data, String errorCode, String errorMessage) {
                if (data instanceof DentryModel) {
                    SpaceLogUtil.logD("FileTransferUpload", "upload onError errorCode = " + errorCode + " errorMsg = " + errorMessage);
                    long time = SystemClock.elapsedRealtime() - startTime;
                    monitorInfo.errorCode = errorCode;
                    IMModule.getInstance().getService(IIMMonitor.class).onTrackPoint("transfer", "1.0.0", "upload", time, false, monitorInfo);
                    DentryModel dentryModel = (DentryModel) data;
                    dentryModel.setUploadStatus(3);
                    progressListenerSet.updateStatus(ConvertVoUtil.toLong(sessionId), dentryModel,
                            CSpaceRpcError.getError(DingtalkBase
                            .getInstance()
                            .getApplication(), 1, errorCode, errorMessage));
                }
            }
        };
        // LWP requires lwpUploadEnabled, and when maxSizeFeatureOpen is set and data is a
        // DentryModel, also size ≤ maxLwpSize. Example: enabled, feature open, maxLwpSize 1000 and
        // size 1500 give HTTPS.
        boolean useLwpNetType = lwpUploadEnabled;
        if (useLwpNetType && task.data instanceof DentryModel && maxSizeFeatureOpen) {
            useLwpNetType = ((DentryModel) task.data).getSize() <= maxLwpSize;
        }
        IUploadSelector uploadSelector = IMModule.getInstance().getService(IUploadSelector.class);
        // A selector that reports no LWP support forces netType 0 regardless of config. A missing
        // selector leaves the config choice, with 1 for LWP and 0 for HTTPS.
        if (uploadSelector != null && !uploadSelector.isSupportLwp()) {
            task.netType = 0;
            monitorInfo.netWorkProtocol = "https";
        } else {
            task.netType = useLwpNetType ? (1) : (0);
            monitorInfo.netWorkProtocol = useLwpNetType ? "lwp" : "https";
        }
        task.notifyProgress = true;
        // A missing cid is filled with the conversation id that SpaceOrgCache maps to the entry's
        // space.
        if (TextUtils.isEmpty(task.cid) && task.data instanceof DentryModel) {
            task.cid = SpaceOrgCache.getInstance().getConversationId(((DentryModel) task.data).getSpaceId());
        }
        FileTransferTasksManager.getInstance().doUpload(task, observer);
    }

    /**
     * Callbacks receive a requestId parsed from the task's sessionId. updateStatus carries a null
     * exception on success.
     */
    public interface FileProgressListener {
        void uploadProgressUpdate(long requestId, DentryModel model, long totalSize, long progressSize);

        void updateStatus(long requestId, DentryModel model, DentryException e);
    }

    /**
     * Dispatches each callback to every registered listener in registration order. Adding a
     * listener that is already present is ignored, so none is notified twice.
     */
    public static class FileProgressListenerSet implements FileProgressListener {
        @NonNull
        public final List<FileProgressListener> mProgressListeners = new ArrayList<>();

        private FileProgressListenerSet() {

        }

        public void addProgressListener(FileProgressListener listener) {
            if (!mProgressListeners.contains(listener)) {
                mProgressListeners.add(listener);
            }
        }

        public void removeProgressListener(FileProgressListener listener) {
            mProgressListeners.remove(listener);
        }

        @Override
        public void updateStatus(long requestId, @NonNull DentryModel dentryModel, DentryException e) {
            for (FileProgressListener listener : mProgressListeners) {
                listener.updateStatus(requestId, dentryModel, e);
            }
        }

        @Override
        public void uploadProgressUpdate(long requestId, @NonNull DentryModel dentryModel, long totalSize, long progressSize) {
            for (FileProgressListener listener : mProgressListeners) {
                listener.uploadProgressUpdate(requestId, dentryModel, totalSize, progressSize);
            }
        }
    }
}
