/*
 * Receives a task's lifecycle events: its start and progress changes by task id, and its end with
 * a finish type and the task entry.
 */
package com.alibaba.android.uc.business.ugc.service;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.ugc.service.local.UgcTaskEntry;

public interface OnTaskEventListener {

    void onProgressChanged(@NonNull String taskId,int progress);

    void onTaskFinish(@NonNull IUgcTaskService.TaskFinishType finishType, UgcTaskEntry taskEntry);

    void onTaskStart(@NonNull String taskId);

}
