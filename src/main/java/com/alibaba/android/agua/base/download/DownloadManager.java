/*
 * Validates network and download requests, registers each as a NetworkTask in a shared task map
 * under a fresh id, and submits it to a lazily created TaskExecutor. Before submission, the
 * request's data and error callbacks are replaced by inner wrappers. When the task reports back, a
 * wrapper either resubmits the task or drops it from the map, then passes the result on. The
 * caller receives the task id first and can later cancel one task or all of them.
 */
package com.alibaba.android.agua.base.download;

import android.os.SystemClock;

import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.agua.export.base.IErrorCallback;
import com.alibaba.android.agua.export.base.adapter.DownloadRequest;
import com.alibaba.android.agua.export.base.adapter.NetworkRequest;
import com.alibaba.android.agua.util.Log;
import com.alibaba.android.agua.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

@Deprecated
public class DownloadManager {
    /**
     * Maps task id to task and is guarded by synchronizing on the map itself. An entry leaves the
     * map on success, on a final error or on cancel.
     */
    private Map<String, NetworkTask> taskMap = new LinkedHashMap<>();
    private TaskExecutor taskExecutor;

    /**
     * Picks an unused id and stores the task in one locked step, so two concurrent calls cannot
     * claim the same id.
     */
    private NetworkTask addNetworkTask(NetworkRequest request) {
        Log.d("DownloadManager", "AguaRemoteSource1 DownloadManager#addNetworkTask " + request);
        NetworkTask newTask = new NetworkTask();
        synchronized (this.taskMap) {
            String tid;
            // Ids come from uptime in milliseconds, so a task added in the same millisecond as a
            // stored one makes this loop spin until the clock advances.
            do {
                tid = generateTaskId();
            } while (this.taskMap.containsKey(tid));
            newTask.setTaskId(tid);
            newTask.setNetworkRequest(request);
            this.taskMap.put(newTask.getTaskId(), newTask);
        }
        return newTask;
    }

    private String generateTaskId() {
        return String.valueOf(SystemClock.uptimeMillis());
    }

    private void notifyError(NetworkRequest request, DownloadError error) {
        if (request != null && request.getErrorCallback() != null) {
            request.getErrorCallback().onExceptionReceived(error.getErrorCode(), error.getErrorMessage());
        }
    }

    private void notifyTaskId(NetworkRequest request, String taskId) {
        if (request != null && request.getRequestTaskIDCallback() != null) {
            request.getRequestTaskIDCallback().onDataReceived(taskId);
        }
    }

    /**
     * Cancel is set before the executor drops the task, and setState never leaves Cancel, so a
     * task still queued returns from run without making its request. cancelAll passes false
     * because it clears the map itself after iterating its keys.
     */
    private void cancelTask(String taskId, boolean removeFromMap) {
        synchronized (this.taskMap) {
            NetworkTask task = this.taskMap.get(taskId);
            if (task != null) {
                task.setState(NetworkTask.TaskState.Cancel);
                getTaskExecutor().cancel(task);
                if (removeFromMap) {
                    this.taskMap.remove(taskId);
                }
            }
        }
    }

    private static boolean isValidDownloadRequest(DownloadRequest request) {
        return isValidRequest(request) && StringUtil.isNotEmpty(request.getDownloadFilePath());
    }

    private static boolean isValidRequest(NetworkRequest request) {
        return request != null && StringUtil.isNotEmpty(request.getUrl()) && isValidUrl(request.getUrl());
    }

    private NetworkTask removeTask(String taskId) {
        NetworkTask networkTask;
        synchronized (this.taskMap) {
            networkTask = this.taskMap.remove(taskId);
        }
        return networkTask;
    }

    public static boolean isValidUrl(String url) {
        return StringUtil.isNotEmpty(url) && url.matches("(https?)://[\\S]+");
    }

    /**
     * Replaces the callbacks on the request object that the task later reads, so every result
     * passes through the wrappers first. A wrapper is installed even when the original callback is
     * null, and then it only does the map bookkeeping.
     */
    private void wrapCallbacks(NetworkTask task) {
        if (task != null && task.getNetworkRequest() != null) {
            IDataCallback memoryDataCallback = task.getNetworkRequest().getMemoryDataCallback();
            DataCallbackWrapper dataCallbackWrapper = new DataCallbackWrapper(task, memoryDataCallback);
            task.getNetworkRequest().setMemoryDataCallback(dataCallbackWrapper);
            IErrorCallback<String> errorCallback = task.getNetworkRequest().getErrorCallback();
            ErrorCallbackWrapper errorCallbackWrapper = new ErrorCallbackWrapper(task, errorCallback);
            task.getNetworkRequest().setErrorCallback(errorCallbackWrapper);
        }
    }

    public void cancel(String taskId) {
        cancelTask(taskId, true);
    }

    public void cancelAll() {
        synchronized (this.taskMap) {
            for (String taskId : this.taskMap.keySet()) {
                cancelTask(taskId, false);
            }
            this.taskMap.clear();
        }
    }

    /**
     * The id is delivered on the calling thread before submit, so it reaches the caller before the
     * executor can invoke any result callback. An invalid request gets INVALID_REQUEST through its
     * own error callback, and a null request is ignored.
     */
    public void download(DownloadRequest request) {
        if (request != null) {
            if (isValidDownloadRequest(request)) {
                NetworkTask task = addNetworkTask(request);
                wrapCallbacks(task);
                notifyTaskId(task.getNetworkRequest(), task.getTaskId());
                getTaskExecutor().submit(task);
                return;
            }
            notifyError(request, DownloadError.INVALID_REQUEST);
        }
    }

    /**
     * Synchronized so that concurrent first callers share one executor.
     */
    public synchronized TaskExecutor getTaskExecutor() {
        if (this.taskExecutor == null) {
            this.taskExecutor = new TaskExecutor();
        }
        return this.taskExecutor;
    }

    public void request(NetworkRequest request) {
        if (request != null) {
            if (isValidRequest(request)) {
                NetworkTask task = addNetworkTask(request);
                wrapCallbacks(task);
                notifyTaskId(task.getNetworkRequest(), task.getTaskId());
                getTaskExecutor().submit(task);
                return;
            }
            notifyError(request, DownloadError.INVALID_REQUEST);
        }
    }

    /** Resubmits the task while retries remain, otherwise forwards the error. */
    public class ErrorCallbackWrapper implements IErrorCallback<String> {
        private NetworkTask task;
        private IErrorCallback<String> callback;

        private ErrorCallbackWrapper(NetworkTask task, IErrorCallback<String> callback) {
            this.task = task;
            this.callback = callback;
        }

        @Override
        public void onExceptionReceived(int errorCode, String errorMessage) {
            Log.d("DownloadManager", "onExceptionReceived " + this.task.getNetworkRequest());
            NetworkTask currentTask = this.task;
            if (currentTask != null) {
                if (currentTask.canRetry()) {
                    // The state goes back to Init before resubmitting. The count rises before
                    // submit. With the default limit of 1, the first failure is retried and the
                    // second is forwarded.
                    this.task.setState(NetworkTask.TaskState.Init);
                    this.task.setRetryCount(this.task.getRetryCount() + 1);
                    DownloadManager.this.getTaskExecutor().submit(this.task);
                } else {
                    // Out of retries, so the task leaves the map before the caller sees the error.
                    DownloadManager.this.removeTask(currentTask.getTaskId());
                    IErrorCallback<String> originalCallback = this.callback;
                    if (originalCallback != null) {
                        originalCallback.onExceptionReceived(errorCode, errorMessage);
                    }
                }
            }
        }
    }

    /** Forwards the data and drops the finished task from the task map. */
    public class DataCallbackWrapper implements IDataCallback<byte[]> {
        private NetworkTask task;
        private IDataCallback<byte[]> callback;

        private DataCallbackWrapper(NetworkTask task, IDataCallback<byte[]> callback) {
            this.task = task;
            this.callback = callback;
        }

        @Override
        public void onDataReceived(byte[] data) {
            Log.d("DownloadManager", "onDataReceived " + this.task.getNetworkRequest());
            IDataCallback originalCallback = this.callback;
            if (originalCallback != null) {
                originalCallback.onDataReceived(data);
            }
            // In File mode the task calls this wrapper with null before the file-path callback, so
            // the task is already gone from the map when the path arrives.
            NetworkTask currentTask = this.task;
            if (currentTask != null) {
                DownloadManager.this.removeTask(currentTask.getTaskId());
            }
        }
    }
}
