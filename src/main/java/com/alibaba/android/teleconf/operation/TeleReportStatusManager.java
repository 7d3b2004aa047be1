/*
 * Queues conference status reports so that each conference sends them one at a time and retries
 * failures. A statusIndication call builds a MultiVideoConferenceStatusModel, and
 * dispatchStatusModel picks the TaskGroup for its conferenceId. postTask then moves to the main
 * looper, where the group holds at most one task in flight and one waiting, and each newer post
 * replaces the waiting one. A failure with a retryable code is resent at once while retryCount
 * stays above one. If nothing is waiting, it is then resent after a growing delay until a success,
 * a non-retryable code or a newer post. When the remote switch is off, reports go straight to
 * MeetingConfMgrAPIImpl with no queueing or retry here.
 */
package com.alibaba.android.teleconf.operation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.teleconf.sdk.api.MeetingConfMgrAPIImpl;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceStatusModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceStatusResultModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.selrovel.protocol.android.LWP;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于会议状态上报的管理
 */
public final class TeleReportStatusManager {

    /* 状态上报的任务实体 */
    public static class StatusModelTask {
        @NonNull
        final MultiVideoConferenceStatusModel model;
        @Nullable
        ConfObserverCenter.OperConfObserver<MultiVideoConferenceStatusResultModel> observer;
        /**
         * Waiting slot, set by postTaskInMainThread while this task is in flight; a later post
         * overwrites it, so only the newest waiting task is kept.
         */
        @Nullable
        StatusModelTask nextTask;
        /**
         * Last backoff delay in ms; 0 means no delayed retry has been scheduled for this task yet.
         */
        long retryDelay = 0;
        /**
         * Counts sends, not extra retries: with 3 the request goes out up to three times back to
         * back before the observer hears of a failure.
         */
        int retryCount = 3; // 重试的次数 默认为3次

        StatusModelTask(@NonNull MultiVideoConferenceStatusModel model) {
            this.model = model;
        }

        String describe() {
            return "{ conferenceId = " + model.conferenceId + ", status = " + model.status + ", requestTime = " +model.requestTime + " }";
        }

        /**
         * 最大延时 60s
         */
        long nextRetryDelay() {
            // Successive calls give 5s, 10s, 20s, 40s, then 60s for every later call, since 40s
            // exceeds 30s and is capped rather than doubled.
            if (retryDelay == 0) {
                retryDelay = 5 * 1000;
            } else if (retryDelay <= 30 * 1000){
                retryDelay *= 2; // 指数计算
            } else {
                retryDelay = 60 * 1000;
            }
            return retryDelay;
        }
    }

    public static class TaskGroup {
        /**
         * True only while a request awaits its callback; it is false during a scheduled delayed
         * retry, so a new post then replaces the retry instead of waiting behind it.
         */
        private boolean isRunning;
        /**
         * Kept through a delayed retry so retryRunnable can resend it; cleared when the chain ends
         * or fails with a code that is not retried.
         */
        private StatusModelTask runningTask;
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * A single runnable instance, so removeCallbacks can cancel the pending delayed retry.
         */
        private final Runnable retryRunnable = new Runnable() {
            @Override
            public void run() {
                if (runningTask != null) {
                    doLWPRequest(runningTask);
                }
            }
        };

        private TaskGroup() {
        }

        private void doLWPRequest(final StatusModelTask statusTask) {
            if (statusTask == null) {
                LogUtil.logE("TeleReportStatusManager", "TaskGroup doLWPRequest task is null");
                return;
            }
            // Set before the send so postTaskInMainThread can attach a waiting task and
            // retryRunnable can resend this one.
            runningTask = statusTask;
            statusTask.model.requestTime = LWP.currentServerTime();

            LogUtil.logD("TeleReportStatusManager", "TaskGroup doLWPRequest task = " + statusTask.describe() + " count = " + statusTask.retryCount);
            isRunning = true;
            MeetingConfMgrAPIImpl.statusIndication(statusTask.model, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceStatusResultModel>() {
                // 这些错误码的失败可以重试
                private boolean isRetryableCode(String code) {
                    // Only these exact code strings allow a retry; any other code, null included,
                    // ends this task's retries.
                    return "400".equals(code) || "404".equals(code) || "408".equals(code) || "500".equals(code)
                            || "503".equals(code) || "600".equals(code);
                }

                @Override
                public void onOperSuccess(MultiVideoConferenceStatusResultModel responseModel) {
                    LogUtil.logD("TeleReportStatusManager", "TaskGroup doLWPRequest onOperSuccess task = " + statusTask.describe() + " count = " + statusTask.retryCount);
                    isRunning = false;
                    if (statusTask.observer != null) {
                        statusTask.observer.onOperSuccess(responseModel);
                    }
                    // A task posted while this one was in flight runs now; its own nextTask starts
                    // empty, so the chain continues only through newer posts.
                    if (statusTask.nextTask != null) {
                        LogUtil.logD("TeleReportStatusManager", "TaskGroup doLWPRequest onOperSuccess do next task");
                        doLWPRequest(statusTask.nextTask);
                    } else {
                        runningTask = null;
                    }
                }

                @Override
                public void onOperFailed(String code, String reason, Throwable throwable) {
                    LogUtil.logD("TeleReportStatusManager", "TaskGroup doLWPRequest onOperFailed task = " + statusTask.describe() + " count = " + statusTask.retryCount + " code = " + code + " reason = " + reason);
                    isRunning = false;
                    // Read up front because a waiting task decides whether this failed task is
                    // dropped or retried later.
                    StatusModelTask nextTask = statusTask.nextTask;
                    boolean isRetryable = isRetryableCode(code);
                    if (statusTask.observer != null) {
                        // With an observer, the immediate resends happen before it hears anything,
                        // and any waiting task stays parked until they run out.
                        if (statusTask.retryCount > 1 && isRetryable) {
                            statusTask.retryCount --;
                            LogUtil.logD("TeleReportStatusManager", "TaskGroup doLWPRequest onOperFailed redo task, count = " + statusTask.retryCount);
                            doLWPRequest(statusTask);
                            return;
                        }
                        statusTask.observer.onOperFailed(code, reason, throwable);
                        // Nulled so the observer hears of the failure once; later delayed retries
                        // of this task skip this branch and stay silent.
                        statusTask.observer = null;
                    }

                    // A newer waiting task wins: this failed task is dropped without any delayed
                    // retry.
                    if (nextTask != null) {
                        LogUtil.logD("TeleReportStatusManager", "TaskGroup doLWPRequest onOperSuccess do next task");
                        doLWPRequest(nextTask);
                    } else {
                        if (isRetryable) {
                            // Only a task that never had an observer gets here with retryCount
                            // above 1, so it too gets the back-to-back sends first.
                            if (statusTask.retryCount > 1) {
                                statusTask.retryCount --;
                                LogUtil.logD("TeleReportStatusManager", "TaskGroup doLWPRequest onOperFailed redo task, count = " + statusTask.retryCount);
                                doLWPRequest(statusTask);
                                return;
                            }
                            // runningTask still points at this task, so retryRunnable resends it;
                            // the delay keeps growing because retryDelay lives on the task.
                            long delayed = statusTask.nextRetryDelay();
                            LogUtil.logD("TeleReportStatusManager", "TaskGroup statusIndication onOperFailed task need delayed " + delayed + " report");
                            // Removing first keeps at most one delayed retry pending.
                            handler.removeCallbacks(retryRunnable);
                            handler.postDelayed(retryRunnable, delayed);
                        } else {
                            // No retry and nothing waiting, so the group goes idle and the next
                            // post sends immediately.
                            runningTask = null;
                        }
                    }
                }
            });
        }

        /*
         * 上报是串行的：只有两个槽，一个正在发出的槽，一个等待发出的槽。
         * 等待发出的槽总是刷新为最新的任务。
         */
        private void postTaskInMainThread(final StatusModelTask task) {
            LogUtil.logD("TeleReportStatusManager", "TaskGroup postTaskInMainThread: mIsRunning = " + isRunning);
            // Both are checked because during a delayed retry isRunning is false while runningTask
            // is set; that case falls through, and the new task replaces the retry.
            if (isRunning && runningTask != null) {
                runningTask.nextTask = task;
                return;
            }
            // Cancels any delayed retry of the previous task, which is then abandoned.
            handler.removeCallbacks(retryRunnable);
            doLWPRequest(task);
        }

        public void postTask(final StatusModelTask task) {
            LogUtil.logD("TeleReportStatusManager", "TaskGroup postTask task status = " + task.model.status);
            // Moves to the main looper so the slot state is touched on one thread, in post order,
            // alongside retryRunnable.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    postTaskInMainThread(task);
                }
            });
        }

    }

    /**
     * One TaskGroup per conferenceId, created on its first report and never removed by this class.
     */
    private final Map<String, TaskGroup> taskGroups = new ConcurrentHashMap<>();

    private boolean isNewStatusReportEnabled() {
        // A remote dictionary switch, with Boolean.TRUE passed as the default, chooses between the
        // queued path and a direct send.
        return AguaEntry.getInstance().getDictValue("st_conference_module", "new_status_indication_report", Boolean.TRUE).booleanValue();
    }

    //--------------- reportStatus：状态上报相关 -----------------
    private void dispatchStatusModel(MultiVideoConferenceStatusModel statusModel, ConfObserverCenter.OperConfObserver<MultiVideoConferenceStatusResultModel> observer) {
        if (statusModel == null) {
            LogUtil.logW("TeleReportStatusManager", "statusIndication statusModel is null");
            return;
        }

        String conferenceId = statusModel.conferenceId;
        LogUtil.logD("TeleReportStatusManager", "statusIndication conferenceId = " + conferenceId + " status = " + statusModel.status);
        // Rejected because the conferenceId is the key of the group map.
        if (TextUtils.isEmpty(conferenceId)) {
            LogUtil.logW("TeleReportStatusManager", "statusIndication conferenceId is empty, status is " + statusModel.status);
            return;
        }

        if (isNewStatusReportEnabled()) {
            LogUtil.logD("TeleReportStatusManager", "statusIndication use new func: TaskGroup postTask");
            TaskGroup taskGroup = taskGroups.get(conferenceId);
            if (taskGroup == null) {
                taskGroup = new TaskGroup();
                taskGroups.put(conferenceId, taskGroup);
            }
            // A fresh task for each report, so the retry count and backoff start over for every
            // status.
            StatusModelTask task = new StatusModelTask(statusModel);
            task.observer = observer;
            taskGroup.postTask(task);
        } else {
            LogUtil.logD("TeleReportStatusManager", "statusIndication use odd func: MeetingConfMgrAPIImpl.statusIndication");
            statusModel.requestTime = LWP.currentServerTime();
            // Direct send: this manager adds no ordering or retry on this path.
            MeetingConfMgrAPIImpl.statusIndication(statusModel, observer);
        }
    }

    /**
     * The instance is built when getInstance first touches this holder, and JVM class
     * initialization yields a single instance.
     */
    private static class TeleReportStatusManagerHolder {
        private static final TeleReportStatusManager instance = new TeleReportStatusManager();
    }

    private TeleReportStatusManager() {
    }

    public static TeleReportStatusManager getInstance() {
        return TeleReportStatusManagerHolder.instance;
    }

    /**
     * 发起一个状态上报的请求
     *
     * @param conferenceId            会话的id
     * @param status                  业务对应的状态
     */
    public void statusIndication(final String conferenceId, final int status) {
        if (TextUtils.isEmpty(conferenceId)) {
            LogUtil.logW("TeleReportStatusManager", "statusIndication but conferenceId is empty");
            return;
        }
        // An observer that only logs; because it is non-null, it also turns on the back-to-back
        // sends before any delayed retries.
        statusIndication(conferenceId, status, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceStatusResultModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceStatusResultModel responseModel) {
                LogUtil.logD("TeleReportStatusManager", "report success status = " + status + " conferenceId = " + conferenceId);
            }

            @Override
            public void onOperFailed(String code, String reason, Throwable throwable) {
                LogUtil.logD("TeleReportStatusManager", "report fail status = " + status + " conferenceId = " + conferenceId + " code = " + code + " reason = " + reason);

            }
        });
    }


    /**
     * 发起一个状态上报的请求
     *
     * @param conferenceId 会话的id
     * @param status       业务对应的状态
     * @param observer     业务的观察者
     */
    public void statusIndication(final String conferenceId, final int status, final ConfObserverCenter.OperConfObserver<MultiVideoConferenceStatusResultModel> observer) {
        if (TextUtils.isEmpty(conferenceId)) {
            LogUtil.logW("TeleReportStatusManager", "statusIndication but conferenceId is empty");
            return;
        }
        MultiVideoConferenceStatusModel model = new MultiVideoConferenceStatusModel();
        model.conferenceId = conferenceId;
        // requestTime is left unset here; both paths fill it in just before each send.
        model.uid = UserEngine.getInstance().getCurrentUid();
        model.status = status;

        dispatchStatusModel(model, observer);
    }
}
