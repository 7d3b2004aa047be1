/*
 * Routes file downloads and uploads to four FileTransferTaskController queues: three download
 * queues split by file kind and size, and one upload queue. A lazily built singleton creates the
 * controllers once. Each controller gets a key generator that turns a DentryModel into a task key,
 * so the same entry yields the same key when a task is inserted and when it is cancelled.
 * doDownload wraps the caller's SpaceDownloadListener in a TaskProgressObserver that translates
 * progress, results, errors and cancellation, then picks a queue. Upload calls act only when the
 * flag is 3.
 */
package com.alibaba.dingtalk.cspace.file_transfer.task;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.base.model.CryptionDo;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.file_transfer.task.tasks.FileTransferBaseTask;
import com.alibaba.dingtalk.cspace.task.SpaceTaskParam;
import com.alibaba.dingtalk.cspace.task.TaskProgressObserver;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.dingtalk.cspace.utils.SpaceLogUtil;
import com.alibaba.dingtalk.cspacebase.SpaceDownloadListener;

public class FileTransferTasksManager {
    // 音频下载
    private final FileTransferTaskController audioDownloadController;
    // 小文件下载 < 1m
    private final FileTransferTaskController smallDownloadController;
    // 大文件下载 >= 1m
    private final FileTransferTaskController hugeDownloadController;

    /**
     * Tasks in this controller are keyed by the entry's local id rather than by space and server
     * id, so entries that are not yet on the server can still be told apart.
     */
    private final FileTransferTaskController uploadController;

    /**
     * 下载or上传 task_controller
     */
    private FileTransferTasksManager() {
        // Download key is the space id appended to the server id, so any DentryModel instance for
        // the same remote file maps to the same key; input that is not a DentryModel yields null.
        FileTransferBaseTask.TaskUUIDGen downloadTaskUUIDGen = new FileTransferBaseTask.TaskUUIDGen() {
            @Override
            public String genUUID(Object o) {
                if (!(o instanceof DentryModel)) {
                    // 只支持DentryModel
                    return null;
                }

                DentryModel dentryModel = (DentryModel) o;
                return StringUtils.getAppendString(dentryModel.getSpaceId(), dentryModel.getServerId());
            }
        };
        // audio task
        audioDownloadController = new FileTransferTaskController(1, downloadTaskUUIDGen,
            FileTransferBaseTask.FLAG_TASK_TYPE_DOWNLOAD, "download-audio");

        // < 1m task
        smallDownloadController = new FileTransferTaskController(1, downloadTaskUUIDGen,
            FileTransferBaseTask.FLAG_TASK_TYPE_DOWNLOAD, "download-small");

        // >= 1m task
        hugeDownloadController = new FileTransferTaskController(1, downloadTaskUUIDGen,
            FileTransferBaseTask.FLAG_TASK_TYPE_DOWNLOAD, "download-huge");

        FileTransferBaseTask.TaskUUIDGen uploadTaskUUIDGen = new FileTransferBaseTask.TaskUUIDGen() {
            @Override
            public String genUUID(Object o) {
                if (!(o instanceof DentryModel)) {
                    return null;
                }
                DentryModel dentryModel = (DentryModel) o;
                // For example, an entry with id 42 gets key "42", the same string doUpload passes
                // as the key when it reports a missing local URL.
                return String.valueOf(dentryModel.getId());
            }
        };
        // The upload controller is given 3 as its first argument, where each download controller
        // is given 1.
        uploadController = new FileTransferTaskController(3, uploadTaskUUIDGen, FileTransferBaseTask.FLAG_TASK_TYPE_UPLOAD, "upload-transfer");
    }

    /**
     * volatile so a thread that sees a non-null value also sees the fully constructed controllers
     * under double-checked locking.
     */
    private volatile static FileTransferTasksManager instance = null;

    public static FileTransferTasksManager getInstance() {
        if (instance == null) {
            synchronized (FileTransferTasksManager.class) {
                // Rechecked under the class lock so two threads that both passed the first null
                // check still create only one manager.
                if (instance == null) {
                    instance = new FileTransferTasksManager();
                }
            }
        }
        return instance;
    }

    /**
     * The entry's queue is not worked out again here, so the cancel is sent to all three download
     * controllers and each matches it by the download key.
     */
    public void cancelDownload(DentryModel dentry) {
        if (dentry == null) {
            SpaceLogUtil.logE("FileTransferTasksManager", "cancelDownloadTask dentryModel is null");
            return;
        }

        SpaceLogUtil.logD("FileTransferTasksManager", "cancelDownloadTask");
        audioDownloadController.cancelTask(dentry);
        smallDownloadController.cancelTask(dentry);
        hugeDownloadController.cancelTask(dentry);
    }

    public void cancelUpload(DentryModel dentry, int fromFlag) {
        SpaceLogUtil.logD("FileTransferTasksManager", "cancelUploadTask fromFlag = " + fromFlag);
        // A null entry or any flag other than 3 only logs; nothing is cancelled.
        if (dentry != null && fromFlag == 3)
        {
            uploadController.cancelTask(dentry);
        }

    }

    public void clearAllTasks() {
        audioDownloadController.cancelAllTasks();
        smallDownloadController.cancelAllTasks();
        hugeDownloadController.cancelAllTasks();
        uploadController.cancelAllTasks();
    }

    public void doDownload(SpaceTaskParam downloadParam, final SpaceDownloadListener listener) {
        // With no listener there is nobody to report to, so a null parameter or listener only
        // logs.
        if (downloadParam == null || listener == null) {
            SpaceLogUtil.logE("FileTransferTasksManager", "download param is null");
            return;
        }

        if (!(downloadParam.data instanceof DentryModel)) {
            SpaceLogUtil.logE("FileTransferTasksManager", "download param.data not dentryModel");
            // A wrong data type is reported to the listener, unlike a null parameter.
            listener.onError("20170720", "param error");
            return;
        }

        SpaceLogUtil.logD("FileTransferTasksManager", "doDownload");
        final DentryModel dentry = (DentryModel) downloadParam.data;

        TaskProgressObserver taskProgressObserver = new TaskProgressObserver() {
            @Override
            public void onProgress(String key, Object data, int progress, long currentSize,
                                   long totalSize) {

                // Progress of the entry itself is reported as type 1 and progress carrying a
                // CryptionDo as type 2; progress with any other data is dropped.
                if (data instanceof DentryModel) {
                    listener.onProgress(1, currentSize, totalSize);
                } else if (data instanceof CryptionDo) {
                    listener.onProgress(2, currentSize, totalSize);
                }
            }

            @Override
            public void onComplete(String key, Object result) {
                // Only a String result counts as success and is passed through as is; any other
                // result, null included, becomes error "500" with the localized download-failed
                // text.
                if (result instanceof String) {
                    listener.onSuccess((String) result);
                } else {
                    listener.onError("500",
                        ResHelper.getString(R.string.cspace_download_failed));
                }
            }

            @Override
            public void onError(String key, Object data, String errorCode, String errorMsg) {
                // Code "-1" has its message replaced by the localized download-failed text; every
                // other code keeps the task's own message.
                if ("-1".equals(errorCode)) {
                    listener.onError(errorCode, ResHelper.getString(R.string.cspace_download_failed));
                } else {
                    listener.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onCancel(String key, Object data) {
                // Cancellation reaches the listener through onError, since SpaceDownloadListener
                // is given no separate cancel callback here.
                listener.onError("600001", "cancel");
            }
        };

        Application application = DingtalkBase.getInstance().getApplication();

        // 分类为：音频、小文件(< 1m)、大文件（>= 1m）进行下载
        if (MimeUtils.isAudioFile(dentry.getExtension())) {
            audioDownloadController.insertTask(application, downloadParam, taskProgressObserver);
        } else if (dentry.getSize() < 1024 * 1024) {
            smallDownloadController.insertTask(application, downloadParam, taskProgressObserver);
        } else {
            hugeDownloadController.insertTask(application, downloadParam, taskProgressObserver);
        }
    }

    public void doUpload(final SpaceTaskParam uploadParam, TaskProgressObserver progressObserver) {
        if (progressObserver == null) {
            SpaceLogUtil.logE("FileTransferTasksManager", "upload progressObserver is null");
            return;
        }

        SpaceLogUtil.logD("FileTransferTasksManager", "doUpload");

        // A wrong data type only logs, with no observer callback, whereas a missing local URL
        // below is reported through onError.
        if (!(uploadParam.data instanceof DentryModel)) {
            SpaceLogUtil.logE("FileTransferTasksManager", "upload param.data not dentryModel");
            return;
        }

        DentryModel dentryModel = (DentryModel) uploadParam.data;
        if (TextUtils.isEmpty(dentryModel.getLocalUrl())) {
            progressObserver.onError(String.valueOf(dentryModel.getId()), dentryModel,
                SDKError.FavriteParamError.getErrorCode(), SDKError.FavriteParamError.getErrorMsg());
            return;
        }
        Application application = DingtalkBase.getInstance().getApplication();

        // Other flags pass every check but insert no task, so the observer hears nothing.
        if (uploadParam.fromFlag == 3) {
            uploadController.insertTask(application, uploadParam, progressObserver);
        }

    }

    /**
     * 修正上传状态
     */
    public void fixUploadStatus(DentryModel dentryModel) {
        uploadController.updateUploadStatus(dentryModel);
    }

    /**
     * 启动上传
     */
    public void startUploadIfNeed(int fromFlag) {
        SpaceLogUtil.logD("FileTransferTasksManager", "startUploadIfNeed fromFlag = " + fromFlag);
        if (fromFlag == 3) {
            // Only flag 3 reaches the upload controller; other flags only log.
            uploadController.startUploadIfNeeded();
        }

    }
}
