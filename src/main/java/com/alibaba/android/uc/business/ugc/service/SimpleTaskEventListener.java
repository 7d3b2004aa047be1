/*
 * Implements every OnTaskEventListener callback as an empty body, so a subclass can override only
 * the events it cares about and inherit no-ops for the rest.
 */
package com.alibaba.android.uc.business.ugc.service;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.ugc.service.local.UgcTaskEntry;

public class SimpleTaskEventListener implements OnTaskEventListener {

    @Override
    public void onProgressChanged(@NonNull String taskId, int progress) {
    }

    @Override
    public void onTaskFinish(@NonNull IUgcTaskService.TaskFinishType finishType, UgcTaskEntry taskEntry) {
    }

    @Override
    public void onTaskStart(@NonNull String taskId) {
    }
}
