package com.alibaba.dingtalk.cspace.task;

/**
 * Receives the progress and the end of one drive transfer task. The id is the task key, data the
 * item the task works on (or its result on completion); taskFrom tells which kind of transfer
 * reports the progress. Callbacks arrive on the main thread.
 */
public interface TaskProgressObserver {

    void onProgress(String id, Object data, int taskFrom, long transferredSize, long totalSize);

    void onComplete(String id, Object data);

    void onError(String id, Object data, String errorCode, String errorMsg);

    void onCancel(String id, Object data);
}
