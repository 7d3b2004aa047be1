/*
 * Abstract base for one upload or download task identified by a string key. It holds the task's
 * context, its observer, its flags and its own worker thread. The protected notify methods post
 * each observer call onto the main looper. notifySuccess and notifyFailed first tell the
 * TaskResultCallBack, even after cancellation, while progress, success and failure stop reaching
 * observers once mIsCancel is set. cancel sets that flag, cancels the thread and can report
 * completion; start only marks the task as processing.
 */
package com.alibaba.dingtalk.cspace.file_transfer.task.tasks;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.task.TaskProgressObserver;
import com.alibaba.dingtalk.cspace.utils.SpaceLogUtil;
import com.alibaba.doraemon.Priority;
import com.alibaba.selrovel.photokit.utils.AndTools;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * 文件上传下载任务抽象基类
 */
public abstract class FileTransferBaseTask {

    public static final int FLAG_TASK_TYPE_DOWNLOAD = 0;
    public static final int FLAG_TASK_TYPE_UPLOAD = 1;

    protected Context mContext;
    /**
     * Guarded by its own monitor; it never holds more than one observer because addCallback clears
     * it before adding.
     */
    protected final Set<TaskProgressObserver> mCallbacks = new HashSet<>();

    protected String mKey;
    protected TaskResultCallBack mResultCallback;
    protected boolean mIsNotifyProgress;
    protected boolean mIsWifiOnlyTask;

    protected TaskUUIDGen mTaskUUIDGen;

    /**
     * volatile so a write made by one thread, such as a cancel, is seen by the thread reading it
     * without taking a lock.
     */
    protected volatile boolean mIsProcessing;
    protected volatile boolean mIsCancel;

    @NonNull
    protected final com.alibaba.doraemon.threadpool.Thread mRunThread;

    protected String mStatus;

    public FileTransferBaseTask(String key) {
        SpaceLogUtil.logD("FileTransferBaseTask", "FileTransferTask create key = " + key);
        this.mKey = key;
        // The thread name is "FileTransferBaseTask_" followed by the key, so each task's thread
        // can be identified in logs.
        this.mRunThread = AndTools.createThread(StringUtils.getAppendString("FileTransferBaseTask", "_", key), 1,
            Priority.IMMEDIATE);
    }

    public void addCallback(TaskProgressObserver callback) {
        if (callback == null) {
            return;
        }
        // Replaced under the same lock the notify loops hold, so a loop never iterates while the
        // set changes.
        synchronized (mCallbacks) {
            // 只保留最新添加的回调
            mCallbacks.clear();
            mCallbacks.add(callback);
        }
    }

    public void cancel(boolean isNeedNotify) {
        // A repeated cancel returns here, so the result callback is reported at most once; cancel
        // itself never calls notifyCancel.
        if (mIsCancel) {
            return;
        }
        mIsCancel = true;

        if (mRunThread != null) {
            mRunThread.cancel(true);
        }

        if (isNeedNotify && mResultCallback != null) {
            mResultCallback.onCompleteSuccessOrFailed(this);
        }
    }

    public String getKey() {
        return mKey;
    }

    public boolean isRunning() {
        return mIsProcessing;
    }

    protected void notifyCancel(final Object data) {

        // No mIsCancel check here, so cancel notices still reach observers after the flag is set.
        synchronized (mCallbacks) {
            for (final TaskProgressObserver callback : mCallbacks) {
                // Posting runs the observer on the main thread; key and data are captured now, so
                // later changes do not affect the call.
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCancel(mKey, data);
                    }
                });
            }
        }
    }

    protected void notifyFailed(final Object data, final String errorCode, final String errorMessage) {
        // Runs before the cancel check, so the owner learns the task ended even when the observers
        // are skipped.
        if (mResultCallback != null) {
            mResultCallback.onCompleteSuccessOrFailed(this);
        }

        if (mIsCancel) {
            return;
        }
        synchronized (mCallbacks) {
            for (final TaskProgressObserver callback : mCallbacks) {
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(mKey, data, errorCode, errorMessage);
                    }
                });

            }
        }
    }

    protected void notifyProgress(final int progress, final Object dataKey, final long current, final long total) {
        if (mIsCancel) {
            return;
        }
        synchronized (mCallbacks) {
            for (final TaskProgressObserver callback : mCallbacks) {
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        // dataKey goes in as the observer's data argument, which the download
                        // observer uses to tell entry progress from CryptionDo progress.
                        callback.onProgress(mKey, dataKey, progress, current, total);
                    }
                });

            }
        }
    }

    protected void notifySuccess(final Object data) {
        if (mResultCallback != null) {
            mResultCallback.onCompleteSuccessOrFailed(this);
        }
        if (mIsCancel) {
            return;
        }
        synchronized (mCallbacks) {
            for (final TaskProgressObserver callback : mCallbacks) {
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(mKey, data);
                    }
                });
            }
        }
    }

    public void setNotifyProgress(boolean mIsNotifyProgress) {
        this.mIsNotifyProgress = mIsNotifyProgress;
    }

    public void setResultCallback(TaskResultCallBack resultCallback) {
        this.mResultCallback = resultCallback;
    }

    public void setTaskUUIDGen(TaskUUIDGen taskUUIDGen) {
        this.mTaskUUIDGen = taskUUIDGen;
    }

    public void setWifiOnlyTask(boolean wifiOnlyTask) {
        this.mIsWifiOnlyTask = wifiOnlyTask;
    }

    static public interface TaskUUIDGen {
        String genUUID(Object param);
    }

    public interface TaskResultCallBack {
        public void onCompleteSuccessOrFailed(FileTransferBaseTask task);
    }

    public void start() {
        // Only sets the flag that isRunning reads; nothing in this class clears it.
        mIsProcessing = true;
    }
}
