package com.alibaba.android.uc.business.ugc.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.ugc.service.annotation.TaskStatus;
import com.alibaba.android.uc.business.ugc.service.local.UgcTaskEntry;
import com.alibaba.android.uc.business.ugc.service.remote.OnPubTaskCallback;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

import java.util.List;

/**
 * 上传内容
 */
public interface IUgcTaskService {

    /**
     * When a finished task's status equals this code, the single-task service adds the message to
     * its finish broadcast; other statuses send no message.
     */
    String MSG_CODE = "298793";

    /**
     * 查询所有后台任务
     */
    void getAllTask(@NonNull DataCallback<List<UgcTaskEntry>> callback);

    /**
     * 查询所有后台任务
     *
     * @param feedsPageId 业务ID
     * @param feedsTabId  TAB ID
     */
    void getAllTask(Integer feedsPageId, Integer feedsTabId, @NonNull DataCallback<List<UgcTaskEntry>> callback);

    /**
     * 查询任务个数
     *
     * @param feedsPageId 业务ID
     * @param feedsTabId  TAB ID
     */
    void getTaskCount(Integer feedsPageId, Integer feedsTabId, @NonNull DataCallback<Integer> callback);

    /**
     * 根据id查询后台任务
     *
     * @param taskId 任务id
     */
    void getTask(@NonNull String taskId, @NonNull DataCallback<UgcTaskEntry> callback);

    /**
     * 后台任务是否足够
     *
     * @param feedsPageId 业务ID
     * @param feedsTabId  TAB ID
     * @return true 任务足够
     */
    boolean hasEnoughRunningTask(Integer feedsPageId, Integer feedsTabId);

    /**
     * 是否有新的失败任务
     *
     * @param feedsPageId 业务ID
     * @param feedsTabId  TAB ID
     * @param callback    异步返回
     */
    void hasNewFailWithoutPubPage(Integer feedsPageId, Integer feedsTabId, @NonNull DataCallback<Boolean> callback);

    /**
     * 重置是否有新的失败任务的标记
     */
    void resetHasNewFailWithoutPubPage(Integer feedsPageId, Integer feedsTabId);

    /**
     * 注册一个后台任务的监听者
     */
    void registerTaskEventListener(@NonNull String taskId, @NonNull OnTaskEventListener listener);

    /**
     * 取消注册
     */
    void unRegisterTaskEventListener(@NonNull String taskId, OnTaskEventListener listener);

    /**
     * 注册一个当前后台任务的监听者
     */
    void registerGlobalTaskEventListener(Integer feedsPageId, Integer feedsTabId, @NonNull OnTaskEventListener listener);

    /**
     * 取消注册
     */
    void unRegisterGlobalTaskEventListener(Integer feedsPageId, Integer feedsTabId);

    /**
     * 保存一个任务到任务列表
     */
    void saveTask(@NonNull UgcTaskEntry ugcTaskEntry);

    /**
     * 设置所有任务的状态
     */
    void setAllStatus(@TaskStatus int status);

    /**
     * 设置任务的资源ID
     */
    void setResourceId(@NonNull String taskId, @NonNull String resourceId);

    /**
     * 更新当前任务的进度
     */
    void updateProgress(@NonNull String taskId, int progress);

    /**
     * 更新任务的状态
     */
    void setStatus(@NonNull String taskId, @TaskStatus int taskStatus);

    /**
     * 发布任务
     *
     * @param param    任务参数
     * @param callback 任务回调
     */
    void publish(@NonNull UgcTaskParamBean param, OnPubTaskCallback callback);

    /**
     * 结束任务
     */
    void finishTask(@NonNull String taskId, @NonNull TaskFinishType finishType, @Nullable String status, String message);

    /**
     * How a task ended, passed to finishTask and to listeners.
     */
    enum TaskFinishType {
        /**
         * In the single-task service this clears the current task and sends no finish broadcast.
         */
        CANCEL,
        /**
         * In the single-task service this keeps the current task, so a later resumed publish with
         * the same id can re-send its progress.
         */
        FAIL,
        /**
         * In the single-task service this clears the current task and broadcasts a true result.
         */
        SUCCESS
    }

}
