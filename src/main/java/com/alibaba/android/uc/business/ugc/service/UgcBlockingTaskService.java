/*
 * Tracks at most one publish task at a time in static fields shared by every instance. publish
 * builds a new task entry, or re-reports progress for a resumed one, and then starts a fresh
 * UgcPubTaskService in place of any earlier one. Progress and finish events go out as local
 * broadcasts on one action, told apart by an event extra. finishTask and onUnregister destroy the
 * running publish service, and onUnregister also drops the task.
 */
package com.alibaba.android.uc.business.ugc.service;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.uc.business.ugc.UgcTaskHelper;
import com.alibaba.android.uc.business.ugc.service.annotation.TaskStatus;
import com.alibaba.android.uc.business.ugc.service.local.UgcTaskEntry;
import com.alibaba.android.uc.business.ugc.service.remote.OnPubTaskCallback;
import com.alibaba.android.uc.business.ugc.service.remote.UgcPubTaskService;
import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.List;

// 单任务版本
public class UgcBlockingTaskService extends BaseSTServiceWrapper implements IUgcTaskService {

    /**
     * Replaced on each publish; finishTask destroys it but leaves the reference, so the next
     * publish or onUnregister destroys it again.
     */
    private static UgcPubTaskService pubTaskService;

    /**
     * Null before the first publish and after a CANCEL or SUCCESS finish or onUnregister; kept
     * after FAIL so a resumed publish with the same id can re-send its progress.
     */
    private static UgcTaskEntry currentTask;

    private void sendFinishBroadcast(TaskFinishType finishType, @Nullable String status, String message) {
        Intent intent = new Intent("action_feeds_ugc_pub_task_event");
        // True only for SUCCESS; FAIL reaches receivers as false, and CANCEL never gets here.
        boolean pubResult = finishType == TaskFinishType.SUCCESS;
        intent.putExtra("pub_task_event", "pub_task_event_finish");
        intent.putExtra("pub_task_result_finish_result", pubResult);
        intent.putExtra("pub_task_result_finish_status", status);
        // The message is attached only for this status code; for example FAIL with status "298793"
        // carries msg, while any other status sends no message extra.
        if (MSG_CODE.equals(status)) {
            intent.putExtra("pub_task_result_finish_msg", message);
        }
        LocalBroadcastManager.getInstance(Foundation.getApplication()).sendBroadcast(intent);
    }

    private void sendProgressBroadcast(int progress) {
        Intent intent = new Intent("action_feeds_ugc_pub_task_event");
        intent.putExtra("pub_task_event", "pub_task_event_progress_change");
        intent.putExtra("pub_task_progress", progress);
        LocalBroadcastManager.getInstance(Foundation.getApplication()).sendBroadcast(intent);
    }

    /**
     * taskId is ignored; the call always acts on the single current task and service.
     */
    @Override
    public void finishTask(@NonNull String taskId, @NonNull TaskFinishType finishType, @Nullable String status, String msg) {
        if (pubTaskService != null) {
            pubTaskService.destroy();
        }
        if (TaskFinishType.FAIL != finishType) {
            currentTask = null;
        }
        // Returns before broadcasting, so a cancel produces no finish event for receivers.
        if (TaskFinishType.CANCEL == finishType) {
            return;
        }
        sendFinishBroadcast(finishType, status, msg);
    }

    @Override
    public void getAllTask(@NonNull DataCallback<List<UgcTaskEntry>> callback) {
    }

    @Override
    public void getAllTask(Integer feedsPageId, Integer feedsTabId, @NonNull DataCallback<List<UgcTaskEntry>> callback) {
    }

    @Override
    public void getTask(@NonNull String taskId, @NonNull DataCallback<UgcTaskEntry> callback) {
        // Ignores taskId and answers synchronously with the current task, which may be null.
        callback.onDataCallback(currentTask);
    }

    @Override
    public void getTaskCount(Integer feedsPageId, Integer feedsTabId, @NonNull DataCallback<Integer> callback) {
    }

    @Override
    public boolean hasEnoughRunningTask(Integer feedsPageId, Integer feedsTabId) {
        return false;
    }

    @Override
    public void hasNewFailWithoutPubPage(Integer feedsPageId, Integer feedsTabId, @NonNull DataCallback<Boolean> callback) {
    }

    @Override
    public void registerTaskEventListener(@NonNull String taskId, @NonNull OnTaskEventListener listener) {
    }

    @Override
    public void resetHasNewFailWithoutPubPage(Integer feedsPageId, Integer feedsTabId) {
    }

    @Override
    public void saveTask(@NonNull UgcTaskEntry ugcTaskEntry) {
    }

    @Override
    public void setAllStatus(@TaskStatus int status) {
    }

    @Override
    public void setResourceId(@NonNull String taskId, @NonNull String resourceId) {
        // Writes to whichever task is current, whatever its id; with no task it does nothing.
        if (currentTask != null) {
            currentTask.resourceId = resourceId;
        }
    }

    @Override
    public void setStatus(@NonNull String taskId, @TaskStatus int status) {
    }

    @Override
    public void unRegisterTaskEventListener(@NonNull String taskId, @NonNull OnTaskEventListener listener) {
    }

    @Override
    public void updateProgress(@NonNull String taskId, int progress) {
        // Caps only the top: 130 becomes 100, while a negative value passes unchanged.
        int finalProgress = Math.min(progress, 100);
        // The broadcast goes out even when no task is tracked.
        sendProgressBroadcast(finalProgress);
        if (currentTask != null) {
            currentTask.progress = finalProgress;
        }
    }

    @Override
    public void registerGlobalTaskEventListener(Integer feedsPageId, Integer feedsTabId, @NonNull OnTaskEventListener listener) {
    }

    @Override
    public void unRegisterGlobalTaskEventListener(Integer feedsPageId, Integer feedsTabId) {
    }

    @Override
    public synchronized void onUnregister() {
        super.onUnregister();
        // Clears the shared static state, so a later getTask returns null until the next publish.
        currentTask = null;
        if (pubTaskService != null) {
            pubTaskService.destroy();
            pubTaskService = null;
        }
    }

    @Override
    public void publish(@NonNull UgcTaskParamBean param, OnPubTaskCallback callback) {
        // A fresh publish replaces any tracked task, including one kept after a FAIL.
        if (!param.isResume()) {
            currentTask = new UgcTaskEntry();
            currentTask.taskId = param.getTaskId();
            currentTask.pubChannel = param.getPubChannel();
            // taskDir is set only when media exist; text-only tasks keep the entry's default.
            if (!CollectionUtil.isEmpty(param.getMediaContents())) {
                currentTask.taskDir = UgcTaskHelper.findTaskDir(param.getMediaContents());
            }
            currentTask.platform = param.getPlatform();
            currentTask.platformId = param.getPlatformId();
            currentTask.itemType = param.getItemType();
            currentTask.authorName = param.getAuthorName();
            currentTask.authorPhone = param.getAuthorPhone();
            currentTask.textContents = param.getTextContent();
            currentTask.mediaContents = param.getMediaContents();
            currentTask.extMap = param.getExtMap();
        } else {
            // 继续任务时，重新通知一次当前进度
            if (currentTask != null && StringUtil.equals(currentTask.taskId, param.getTaskId())) {
                sendProgressBroadcast(currentTask.progress);
            }
        }
        // The old service is destroyed before the reference is overwritten, so two publish
        // services never run side by side.
        if (pubTaskService != null) {
            pubTaskService.destroy();
        }
        pubTaskService = new UgcPubTaskService(param.getTaskId());
        pubTaskService.publishShortContent(param, callback);
    }

}
