/*
 * Coordinates publishing tasks: it tracks listeners per task and per platform/channel key, holds
 * running UgcPubTaskService instances grouped by that key, and persists task rows through an
 * asynchronous DAO proxy. publish checks a config-driven cap for the key, marks the task started,
 * stores a new UgcPubTaskService and hands it the parameters. finishTask destroys that instance,
 * then either deletes the row (cancel or success) or marks it failed and raises a pending-failure
 * flag when no global listener covers the key. The listener maps, the instance maps and the
 * failure flags are shared state; most methods that touch them are synchronized, and notifications
 * assert they run on the UI thread.
 */
package com.alibaba.android.uc.business.ugc.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.ugc.config.UgcConfigManager;
import com.alibaba.android.uc.business.ugc.service.annotation.TaskStatus;
import com.alibaba.android.uc.business.ugc.service.local.IUgcTaskDao;
import com.alibaba.android.uc.business.ugc.service.local.UgcTaskDao;
import com.alibaba.android.uc.business.ugc.service.local.UgcTaskEntry;
import com.alibaba.android.uc.business.ugc.service.remote.OnPubTaskCallback;
import com.alibaba.android.uc.business.ugc.service.remote.UgcPubTaskService;
import com.alibaba.android.uc.business.ugc.statistic.UgcFireTrace;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.feeds.model.base.proxy.DataServiceProxy;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传任务管理类
 *
 */
public class UgcTaskService extends BaseSTServiceWrapper implements IUgcTaskService {
    /**
     * Every persistence call goes through async() on this proxy to the IUgcTaskDao registered in
     * the constructor; results come back only through DataCallback.
     */
    private DataServiceProxy dataServiceProxy;

    /**
     * Cached answer for hasNewFailWithoutPubPage per key. It is set to HAS on a FAIL with no
     * global listener and to HAS_NOT on global registration or reset; a missing key falls back to
     * a stored-task count query.
     */
    private Map<String, NewFailWithoutPubPageType> newFailTypes; // [platform_pubChannel]:type
    // 监听器
    private Map<String, OnTaskEventListener> globalListeners; // [platform_pubChannel]:listener
    /**
     * Each list is created on the first registration for a task id. The entry is dropped when a
     * CANCEL or SUCCESS finish completes or when the last listener unregisters.
     */
    private Map<String, List<OnTaskEventListener>> taskListeners; // [taskId]:listeners
    // 发布实例
    private Map<String, Map<String, UgcPubTaskService>> pubTaskServices; // [platform_pubChannel]:[taskId]:service

    /**
     * The DAO must be registered before setAllStatus runs, because that call resolves IUgcTaskDao
     * through the proxy.
     */
    public UgcTaskService() {
        this.dataServiceProxy = new DataServiceProxy();
        this.dataServiceProxy.registerService(IUgcTaskDao.class, new UgcTaskDao());

        this.newFailTypes = new HashMap<>();
        this.globalListeners = new HashMap<>();
        this.taskListeners = new HashMap<>();
        this.pubTaskServices = new HashMap<>();

        // Gives every stored task status 2, the same value a failed task receives in finishTask,
        // by passing a null task id to updateStatus.
        setAllStatus(2);
    }

    private enum NewFailWithoutPubPageType {
        HAS,
        HAS_NOT,
    }

    private enum TaskEvent {
        START,
        FINISH,
        PROGRESS_CHANGED,
    }

    /**
     * Joins the two values with an underscore, writing a null part as the literal "null". For
     * example, platform 1 with channel 3 gives "1_3", and null with channel 3 gives "null_3".
     */
    private String buildTaskKey(Integer platform, Integer pubChannel) {
        return new StringBuilder(null == platform ? "null" : platform.toString())
                .append("_")
                .append(null == pubChannel ? "null" : pubChannel.toString())
                .toString();
    }

    /**
     * progress is read only for PROGRESS_CHANGED, and finishType and entry only for FINISH; the
     * other events ignore them.
     */
    private void notifyListener(@NonNull String taskId, @NonNull TaskEvent taskEvent, int progress, TaskFinishType finishType,
                                UgcTaskEntry entry, @NonNull OnTaskEventListener listener) {
        switch (taskEvent) {
            case START:
                listener.onTaskStart(taskId);
                break;
            case PROGRESS_CHANGED:
                listener.onProgressChanged(taskId, progress);
                break;
            case FINISH:
                listener.onTaskFinish(finishType, entry);
                break;
            default:
                break;
        }
    }

    private void notifyProgress(@NonNull String taskId, int progress) {
        notifyListeners(taskId, TaskEvent.PROGRESS_CHANGED, progress, null, null);
    }

    /**
     * Task-specific listeners run first, then every global listener. The global loop does not
     * filter by platform or channel, so each global listener hears events for all tasks.
     */
    private synchronized void notifyListeners(@NonNull String taskId, @NonNull TaskEvent taskEvent, int progress, TaskFinishType finishType,
                                              UgcTaskEntry entry) {
        AssertUtil.mustInUiThread();

        // 通知监听者
        if (!CollectionUtil.isEmpty(taskListeners)) {
            List<OnTaskEventListener> listeners = taskListeners.get(taskId);
            if (!CollectionUtil.isEmpty(listeners)) {
                for (OnTaskEventListener listener : listeners) {
                    notifyListener(taskId, taskEvent, progress, finishType, entry, listener);
                }
            }

        }
        // values() of a HashMap is never null, so this check only skips the loop when no global
        // listener is registered.
        if (!CollectionUtil.isEmpty(globalListeners.values())) {
            for (OnTaskEventListener listener : globalListeners.values()) {
                notifyListener(taskId, taskEvent, progress, finishType, entry, listener);
            }
        }
    }

    private void notifyFinish(@NonNull String taskId, @NonNull TaskFinishType finishType, UgcTaskEntry entry) {
        notifyListeners(taskId, TaskEvent.FINISH, 0, finishType, entry);
    }

    /**
     * The stored status is set to 0 before listeners hear START. Both calls are asynchronous or
     * immediate, so listeners may run before the update is written.
     */
    private void notifyStart(@NonNull String taskId) {
        setStatus(taskId, 0);
        notifyListeners(taskId, TaskEvent.START, 0, null, null);
    }

    /**
     * Scans each key's instance map and removes the matching id. The loop stops after destroying
     * the first instance found, and an unknown id does nothing.
     */
    private synchronized void destroyPubTask(@NonNull String taskId) {
        for (Map<String, UgcPubTaskService> taskServices : pubTaskServices.values()) {
            if (null == taskServices) {
                continue;
            }
            UgcPubTaskService taskService = taskServices.remove(taskId);
            // 销毁
            if (null != taskService) {
                taskService.destroy();
                break;
            }
        }
    }

    /**
     * 结束任务
     *
     * @param finishType TaskFinishType.CANCEL, TaskFinishType.FAIL, TaskFinishType.SUCCESS
     */
    @Override
    public synchronized void finishTask(@NonNull final String taskId, @NonNull final TaskFinishType finishType, @Nullable final String errCode,
                           final String errMessage) {
        // The instance is removed first, so the slot is freed at once for hasEnoughRunningTask and
        // publish, which count taskServices.size(). This happens before any DAO callback fires.
        destroyPubTask(taskId);
        // 通知结果
        switch (finishType) {
            // CANCEL and SUCCESS share one path: the stored row is deleted rather than kept.
            case CANCEL:
            case SUCCESS: {
                // 日志
                UgcFireTrace.info(TOCTrackerMsgBean.builder()
                        .setMsg(new StringBuilder("UgcTaskService delete task when ").append(finishType.name())
                                .append("_")
                                .append(null == errCode ? "" : "_" + errCode)
                                .toString())
                        .build());

                // 删除任务数据
                dataServiceProxy.async(IUgcTaskDao.class)
                        .delete(taskId, new DataCallback<UgcTaskEntry>() {
                            // Listeners get FINISH with the entry handed to the delete callback
                            // before the task's listener list is removed. Reversing the order
                            // would leave no task listeners to notify.
                            @Override
                            public void onDataCallback(UgcTaskEntry taskEntry) {
                                notifyFinish(taskId, finishType, taskEntry);
                                if (!CollectionUtil.isEmpty(taskListeners)) {
                                    taskListeners.remove(taskId);
                                }
                            }
                        });
                break;
            }
            // A failed task keeps its row, so it still shows in getAllTask and counts in
            // getTaskCount. Its listener list is also left registered.
            case FAIL: {
                dataServiceProxy.async(IUgcTaskDao.class)
                        .query(taskId, new DataCallback<UgcTaskEntry>() {
                            @Override
                            public void onDataCallback(UgcTaskEntry taskEntry) {
                                // If no row exists for the id, no status change, notification or
                                // failure flag happens.
                                if (null == taskEntry) {
                                    return;
                                }
                                // The error message is kept only when errCode equals "298793"; any
                                // other code, including null, clears it to null.
                                taskEntry.errMessage = "298793".equals(
                                        errCode) ? errMessage : null;
                                // 更新状态
                                setStatus(taskId, 2);
                                // 通知
                                notifyFinish(taskId, finishType, taskEntry);
                                // The pending-failure flag and the fail broadcast only fire when
                                // no global listener is registered for this task's key. Otherwise
                                // the global listener has already received FINISH above.
                                String taskKey = buildTaskKey(taskEntry.platform, taskEntry.pubChannel);
                                if (globalListeners.get(taskKey) == null) {
                                    // 在无发布页面监听的情况下，才设置当前标识
                                    newFailTypes.put(taskKey, NewFailWithoutPubPageType.HAS);
                                    // 发失败通知
                                    UgcUtils.broadcastFailReminder(Foundation.getApplication(), taskEntry.platform,
                                            taskEntry.pubChannel);
                                }
                            }
                        });
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void getAllTask(@NonNull DataCallback<List<UgcTaskEntry>> callback) {
        // Forwards null for both platform and channel to the DAO's queryAll.
        getAllTask(null, null, callback);
    }

    @Override
    public void getAllTask(Integer platform, Integer pubChannel, @NonNull DataCallback<List<UgcTaskEntry>> callback) {
        dataServiceProxy.async(IUgcTaskDao.class)
                .queryAll(platform, pubChannel, callback);
    }

    @Override
    public void getTask(@NonNull String taskId, @NonNull DataCallback<UgcTaskEntry> callback) {
        dataServiceProxy.async(IUgcTaskDao.class)
                .query(taskId, callback);
    }

    /**
     * The inner callback forwards the DAO count unchanged to the caller's callback.
     */
    @Override
    public void getTaskCount(Integer platform, Integer pubChannel,
                             @NonNull final DataCallback<Integer> callback) {
        dataServiceProxy.async(IUgcTaskDao.class)
                .queryCount(platform, pubChannel, new DataCallback<Integer>() {
                    @Override
                    public void onDataCallback(@NonNull Integer count) {
                        callback.onDataCallback(count);
                    }
                });
    }

    /**
     * As a side effect, this creates and stores an empty instance map for the key if none exists.
     * It returns true once the running count reaches the configured maximum: with a maximum of 2,
     * two running instances give true and one gives false.
     */
    @Override
    public synchronized boolean hasEnoughRunningTask(Integer platform, Integer pubChannel) {
        String taskKey = buildTaskKey(platform, pubChannel);
        Map<String, UgcPubTaskService> taskServices = pubTaskServices.get(taskKey);
        if (null == taskServices) {
            taskServices = new HashMap<>();
            pubTaskServices.put(taskKey, taskServices);
        }
        String configKey = "short_content_config";
        // Channel 3 and channel 4 each read their own config entry, and every other channel uses
        // the short-content entry. publish picks the same entries.
        if (pubChannel == 3) {
            configKey = "ugc_video_collect_config";
        } else if (pubChannel == 4) {
            configKey = "ugc_video_bailing_config";
        }
        int maxCount = UgcConfigManager.getMaxConcurrentTaskCount(configKey);
        return taskServices.size() < maxCount ? false : true;
    }

    /**
     * A cached flag answers at once. Otherwise any stored task count above zero counts as HAS: a
     * count of 3 caches HAS and answers true, and 0 caches HAS_NOT and answers false.
     */
    @Override
    public void hasNewFailWithoutPubPage(final Integer platform, final Integer pubChannel, @NonNull final DataCallback<Boolean> callback) {
        final String taskKey = buildTaskKey(platform, pubChannel);
        NewFailWithoutPubPageType failType = newFailTypes.get(taskKey);
        if (null == failType) {
            // 从数据存储中查询
            getTaskCount(platform, pubChannel, new DataCallback<Integer>() {
                @Override
                public void onDataCallback(Integer count) {
                    NewFailWithoutPubPageType type = count > 0 ? NewFailWithoutPubPageType.HAS : NewFailWithoutPubPageType.HAS_NOT;
                    newFailTypes.put(taskKey, type);
                    callback.onDataCallback(type == NewFailWithoutPubPageType.HAS ? true : false);
                }
            });
        } else {
            callback.onDataCallback(failType == NewFailWithoutPubPageType.HAS ? true : false);
        }
    }

    /**
     * Clears both listener maps, destroys every running instance, empties the instance maps,
     * resets all stored statuses to 2 and tears down the config manager.
     */
    @Override
    public synchronized void onUnregister() {
        super.onUnregister();
        if (!CollectionUtil.isEmpty(taskListeners)) {
            taskListeners.clear();
        }
        if (!CollectionUtil.isEmpty(globalListeners)) {
            globalListeners.clear();
        }
        if (!CollectionUtil.isEmpty(pubTaskServices)) {
            for (Map<String, UgcPubTaskService> taskServices : pubTaskServices.values()) {
                for (UgcPubTaskService taskService : taskServices.values()) {
                    if (null != taskService) {
                        taskService.destroy();
                    }
                }
                taskServices.clear();
            }
            pubTaskServices.clear();
        }
        setAllStatus(2);
        UgcConfigManager.destroy();
    }

    /**
     * The request is dropped silently when the task id is already running under its key or the cap
     * is reached. In that case the callback is not called and no START is sent.
     */
    @Override
    public synchronized void publish(@NonNull UgcTaskParamBean ugcTaskParam, OnPubTaskCallback listener) {
        String taskKey = buildTaskKey(ugcTaskParam.getPlatform(), ugcTaskParam.getPubChannel());
        Map<String, UgcPubTaskService> taskServices = pubTaskServices.get(taskKey);
        if (null == taskServices) {
            taskServices = new HashMap<>();
            pubTaskServices.put(taskKey, taskServices);
        }
        // 判断发布实例是否达到最大数量
        String configKey = "short_content_config";
        if (ugcTaskParam.getPubChannel() == 3) {
            configKey = "ugc_video_collect_config";
        } else if (ugcTaskParam.getPubChannel() == 4) {
            configKey = "ugc_video_bailing_config";
        }
        int maxCount = UgcConfigManager.getMaxConcurrentTaskCount(configKey);
        // Example: if the maximum is 3 and three instances run for the key, a fourth task returns
        // here.
        if (taskServices.containsKey(ugcTaskParam.getTaskId()) || taskServices.size() >= maxCount) {
            return;
        }
        // 通知任务开始
        notifyStart(ugcTaskParam.getTaskId());
        // 创建发布业务实例
        UgcPubTaskService taskService = new UgcPubTaskService(ugcTaskParam.getTaskId());
        // The instance is stored before publishing starts, so destroyPubTask can find and destroy
        // it by task id during or after the publish.
        taskServices.put(ugcTaskParam.getTaskId(), taskService);
        // 执行发布操作
        taskService.publishShortContent(ugcTaskParam, listener);
    }

    /**
     * Only one global listener is kept per key, so a new one replaces the old. Registering also
     * clears any pending-failure flag for that key.
     */
    @Override
    public synchronized void registerGlobalTaskEventListener(Integer platform, Integer pubChannel,
                                                             @NonNull OnTaskEventListener listener) {
        String taskKey = buildTaskKey(platform, pubChannel);
        if (globalListeners.get(taskKey) != listener) {
            globalListeners.put(taskKey, listener);
        }
        // 取消检测标识
        newFailTypes.put(taskKey, NewFailWithoutPubPageType.HAS_NOT);
    }

    /**
     * contains() blocks duplicate registrations of the same listener for a task, so each listener
     * is notified once per event.
     */
    @Override
    public synchronized void registerTaskEventListener(@NonNull String taskId, @NonNull OnTaskEventListener listener) {
        AssertUtil.mustInUiThread();

        List<OnTaskEventListener> listeners = taskListeners.get(taskId);
        if (null == listeners) {
            listeners = new ArrayList<>();
            taskListeners.put(taskId, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Sets the flag to HAS_NOT rather than removing it, so later queries skip the stored-task
     * count until a new failure sets HAS.
     */
    @Override
    public void resetHasNewFailWithoutPubPage(Integer platform, Integer pubChannel) {
        String taskKey = buildTaskKey(platform, pubChannel);
        newFailTypes.put(taskKey, NewFailWithoutPubPageType.HAS_NOT);
    }

    /**
     * The insert is started with no callback, so callers get no completion signal.
     */
    @Override
    public void saveTask(@NonNull UgcTaskEntry taskEntry) {
        dataServiceProxy.async(IUgcTaskDao.class)
                .insert(taskEntry);
    }

    @Override
    public void setAllStatus(@TaskStatus int status) {
        dataServiceProxy.async(IUgcTaskDao.class)
                .updateStatus(null, status);
    }

    /**
     * Passes the resource id to the DAO for this task; there is no callback.
     */
    @Override
    public void setResourceId(@NonNull String taskId, @NonNull String resourceId) {
        dataServiceProxy.async(IUgcTaskDao.class)
                .updateResourceId(taskId, resourceId);
    }

    @Override
    public void setStatus(@NonNull String taskId, @TaskStatus int status) {
        dataServiceProxy.async(IUgcTaskDao.class)
                .updateStatus(taskId, status);
    }

    /**
     * Removes whatever listener holds the key, without checking identity. The pending-failure flag
     * is left as it is.
     */
    @Override
    public synchronized void unRegisterGlobalTaskEventListener(Integer platform, Integer pubChannel) {
        String taskKey = buildTaskKey(platform, pubChannel);
        globalListeners.remove(taskKey);
    }

    /**
     * The map entry is deleted once its list is empty, so taskListeners never keeps empty lists.
     */
    @Override
    public synchronized void unRegisterTaskEventListener(@NonNull String taskId, @NonNull OnTaskEventListener listener) {
        AssertUtil.mustInUiThread();
        if (CollectionUtil.isEmpty(taskListeners)) {
            return;
        }
        List<OnTaskEventListener> listeners = taskListeners.get(taskId);
        if (CollectionUtil.isEmpty(listeners)) {
            return;
        }
        listeners.remove(listener);
        if (CollectionUtil.isEmpty(listeners)) {
            taskListeners.remove(taskId);
        }
    }

    /**
     * The stored value is capped at 100, but listeners receive the raw value after the write
     * callback. For example, 120 is stored as 100 while listeners are told 120.
     */
    @Override
    public void updateProgress(@NonNull final String taskId, final int progress) {
        dataServiceProxy.async(IUgcTaskDao.class)
                .updateProgress(taskId, Math.min(progress, 100), new DataCallback<Void>() {
                    @Override
                    public void onDataCallback(Void v) {
                        notifyProgress(taskId, progress);
                    }
                });
    }
}
