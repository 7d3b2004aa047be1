/*
 * Base class for keyed transfer tasks; each instance gets its own run thread, named from the key,
 * plus a set of progress observers. Subclasses report outcomes through the notify methods, which
 * post one observer callback per observer onto the main looper. On success or failure, and on a
 * monitored cancel, the result callback runs synchronously on the calling thread before any
 * observer is reached. After cancel, observers hear no more progress, failure or success events,
 * but can still receive cancel events.
 */
package com.alibaba.dingtalk.cspace.task.tasks;

import android.content.Context;
import android.util.Pair;

import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.utils.StringUtil;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.task.TaskProgressObserver;
import com.alibaba.doraemon.Priority;
import com.alibaba.selrovel.photokit.utils.AndTools;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * 钉盘基础Task类型。
 * 功能：添加回调接口，并回调结果。
 */
public abstract class CSpaceBaseTask {

    /** 任务的唯一标示。 **/
    protected String mKey;

    /** 任务流程运行线程。 **/
    protected com.alibaba.doraemon.threadpool.Thread mRunThread;

    /**
     * Set once by cancel and never cleared; the notify methods read it to drop further events.
     */
    protected boolean mIsCancel;

    protected static final String TAG = "CSpaceBaseTask";

    // 判断当前任务是否在执行中。
    public boolean mIsProcessing;

    // 判断Task类型。
    public static final int FLAG_TASK_TYPE_DOWNLOAD = 0;
    /**
     * Passed through notifyProgress as flagTaskType so observers can tell downloads from uploads.
     */
    public static final int FLAG_TASK_TYPE_UPLOAD = 1;

    // 任务回调，用于获取进度、出错、完成、取消事件通知。
    protected final Set<TaskProgressObserver> mCallbacks = new HashSet<TaskProgressObserver>();

    public CSpaceBaseTask(String key) {
        mKey = key;
        // The thread name joins TAG, "_" and the key, so each task's thread can be told apart by
        // its key.
        mRunThread = AndTools.createThread(StringUtils.getAppendString(TAG, "_", key), 1, Priority.IMMEDIATE);
    }

    /**
     * Only the first call has any effect. With isMonitor true, the result callback is also told
     * that the task has finished.
     */
    public void cancel(boolean isMonitor) {
        if (mIsCancel) {
            return;
        }
        this.mIsCancel = true;
        if (mRunThread != null) {
            mRunThread.cancel(true);
        }

        if (isMonitor) {
            if (mResultCallback != null) {
                mResultCallback.onCompleteSuccessOrFailed(this);
            }
        }

    }

    public interface CSpaceTaskResultCallBack {
        public void onCompleteSuccessOrFailed(CSpaceBaseTask task);
    }

    public interface CSpaceTaskUUIDGen {
        public String genUUID(Object info);
    }

    /**
     * Only marks the task as processing; subclasses start the actual work.
     */
    public void start() {
        this.mIsProcessing = true;
    }

    /**
     * Null is ignored. Because the callbacks are a set, adding the same observer twice registers
     * it once.
     */
    public void addCallback(TaskProgressObserver cb) {
        if (cb == null) {
            return;
        }
        synchronized (mCallbacks) {
            mCallbacks.add(cb);
        }
    }

    /**
     * 生成monitor错误信息
     * @param eventMessage 事件消息
     * @return 错误码，错误信息
     */
    protected Pair<Integer, String> genCSpaceMonitorErrorInfo(EventMessage eventMessage) {
        // These defaults apply when there is no message at all.
        int errCode = 990007;
        String errInfo = "eventMessage is null";
        if (eventMessage != null) {
            // A message with no exception or no API error keeps this code.
            errCode = 990008;
            errInfo = "eventMessage.exception is null";
            if (eventMessage.exception != null && eventMessage.exception.getApiError() != null) {
                SDKError error = eventMessage.exception.getApiError();
                switch (error) {
                    case AccountNotLogin:
                        errCode = 990012;
                        break;
                    case NetworkError:
                        errCode = 990006;
                        break;
                    case SdCardError:
                        errCode = 990018;
                        break;
                    case DentrySourceNotFound:
                        errCode = 990014;
                        break;
                    case IOError:
                        errCode = 990015;
                        break;
                    default:
                        // Unlisted errors use the numeric form of the error's own code.
                        errCode = ConvertVoUtil.toInteger(error.getErrorCode());
                        break;
                }

                // The text is the error's string plus ": " and the cause's string when a cause
                // exists. For example, NetworkError with a cause gives code 990006 and both texts
                // joined.
                errInfo = error.toString();
                if (eventMessage.exception.getCause() != null) {
                    errInfo = StringUtil.getAppendString(errInfo, ": ", eventMessage.exception.getCause().toString());
                }
            }
        }
        return Pair.create(errCode, errInfo);
    }

    /**
     * This method does not check mIsNotifyProgress. Progress reported after cancel is dropped.
     */
    protected void notifyProgress(final int flagTaskType, final Object info, final long progress, final long total) {
        if (mIsCancel) {
            return;
        }
        synchronized (mCallbacks) {
            for (final TaskProgressObserver o : mCallbacks) {
                // The lock is held only while posting. The callbacks run later on the main thread,
                // so an observer can call addCallback without blocking on this lock.
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        o.onProgress(mKey, info, flagTaskType, progress, total);
                    }
                });
            }
        }
    }

    protected void notifyFailed(final Object info, final String errorCode, final String errorMsg) {
        // Runs before the cancel check, so the result callback hears about a failure even on a
        // cancelled task.
        if (mResultCallback != null) {
            mResultCallback.onCompleteSuccessOrFailed(this);
        }

        if (mIsCancel) {
            return;
        }
        synchronized (mCallbacks) {
            for (final TaskProgressObserver o : mCallbacks) {
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        o.onError(mKey, info, errorCode, errorMsg);
                    }
                });
            }
        }
    }

    protected void notifyCancel(final Object info) {
        // There is no mIsCancel check, so cancel notices reach observers even after cancel().
        synchronized (mCallbacks) {
            for (final TaskProgressObserver o : mCallbacks) {
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        o.onCancel(mKey, info);
                    }
                });
            }
        }
    }

    protected void notifySuccess(final Object info) {
        // As in notifyFailed, the result callback runs first and ignores the cancel flag.
        if (mResultCallback != null) {
            mResultCallback.onCompleteSuccessOrFailed(this);
        }

        if (mIsCancel) {
            return;
        }
        synchronized (mCallbacks) {
            for (final TaskProgressObserver o : mCallbacks) {
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        o.onComplete(mKey, info);
                    }
                });
            }
        }
    }

    public String getKey() {
        return mKey;
    }

    public void setNotifyProgress(boolean isNotifyProgress) {
        // Only stored here; subclasses decide whether to honour it.
        this.mIsNotifyProgress = isNotifyProgress;
    }

    public void setResultCallback(CSpaceTaskResultCallBack resultCallback) {
        this.mResultCallback = resultCallback;
    }

    public void setTaskUUIDGen(CSpaceTaskUUIDGen taskUUIDGen) {
        this.mTaskUUIDGen = taskUUIDGen;
    }

    public void setWifiOnlyTask(boolean isWifiOnlyTask) {
        this.mIsWifiOnlyTask = isWifiOnlyTask;
    }

    protected boolean mIsWifiOnlyTask;

    protected boolean mIsNotifyProgress;

    /**
     * Set through setTaskUUIDGen; genUUID turns task info into an id string.
     */
    protected CSpaceTaskUUIDGen mTaskUUIDGen;

    protected CSpaceTaskResultCallBack mResultCallback;

    protected Context mContext;

    protected String mStatus;
}
