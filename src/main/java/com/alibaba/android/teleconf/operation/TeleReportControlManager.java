/*
 * Sends the local user's camera and microphone on/off changes for a conference to the server as
 * control requests, keeping them in order and retrying failures. Each report builds a
 * MultiVideoConferenceControlModel and passes it to dispatchControl. When the AguaEntry dict value
 * allows, dispatchControl posts the model to a per-conference TaskGroupSet, which holds one
 * TaskGroup for mic and one for camera; otherwise it sends the request once directly. A TaskGroup
 * works on the main looper and keeps one request pending with at most one newer request waiting
 * behind it. It retries failures with listed codes, first at once and then after growing delays.
 * clear cancels every group and drops all per-conference state.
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
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlResultModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TeleReportControlManager {
    /**
     * When AndroidInstantRuntime.support accepts a method's id for $ipChange, that method passes
     * the call to ipc$dispatch and skips its own body.
     */
    private static transient IpChange $ipChange;
    private static final String TAG = "TeleReportControlManager";
    private static final String AGUA_INSTANCE = "st_conference_module";
    private static final String DICT_ORDER_CONTROL_REQUEST = "order_control_request";

    /**
     * Wraps one control request with its retry state. retryCount counts the immediate resends
     * left, delay holds the last backoff, and nextTask is the single slot for a request posted
     * while this one is in flight.
     */
    public static class ControlModelTask {
        private static transient IpChange $ipChange;
        long delay;
        @NonNull
        final MultiVideoConferenceControlModel model;
        @Nullable
        ControlModelTask nextTask;
        int retryCount;

        /**
         * Builds a summary of the model's conference, control and user fields that is used only in
         * log lines, not in request handling.
         */
        String describe() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "57404")) {
                return (String) ipChange.ipc$dispatch("57404", new Object[]{this});
            }
            return "{ conferenceId = " + this.model.conferenceId + ", control = " + this.model.control + ", confUserId = " + this.model.confUserId + " }";
        }

        /** Backoff for the next delayed retry: 5s, doubled while at most 30s, then 60s. */
        long nextDelay() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "57410")) {
                return ((Long) ipChange.ipc$dispatch("57410", new Object[]{this})).longValue();
            }
            // Traced from zero, successive calls give 5000, 10000, 20000, then 40000 (20000 still
            // passes the at-most-30000 check), then 60000 on every later call. The value is stored
            // in delay, so each call grows it from the last.
            if (this.delay == 0) {
                this.delay = 5000;
            } else if (this.delay <= 30000) {
                this.delay *= 2;
            } else {
                this.delay = 60000;
            }
            return this.delay;
        }

        ControlModelTask(@NonNull MultiVideoConferenceControlModel multiVideoConferenceControlModel) {
            this.delay = 0;
            // Starting at 3 gives two immediate resends: onOperFailed resends while retryCount is
            // above 1, so counts 3 and 2 resend, and count 1 switches to delayed retries.
            this.retryCount = 3;
            this.model = multiVideoConferenceControlModel;
        }
    }

    /**
     * Serializes one kind of request for one conference on the main looper. currentTask is the
     * request being sent or waiting for a delayed retry. running is true only between a send and
     * its callback. cancelled stops all later sends and is never reset.
     */
    public static class TaskGroup {
        private static transient IpChange $ipChange;
        private ControlModelTask currentTask;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean running;
        private boolean cancelled;
        /**
         * One shared runnable lets removeCallbacks drop a pending delayed retry. When it fires it
         * resends whatever currentTask is at that moment, and sends nothing if cancel has cleared
         * it.
         */
        private final Runnable retryRunnable = new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "57425")) {
                    ipChange.ipc$dispatch("57425", new Object[]{this});
                } else if (TaskGroup.this.currentTask != null) {
                    TaskGroup.this.doRequest(TaskGroup.this.currentTask);
                }
            }
        };

        private void runTask(ControlModelTask controlModelTask) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "57468")) {
                ipChange.ipc$dispatch("57468", new Object[]{this, controlModelTask});
                return;
            }
            LogUtil.logD(TeleReportControlManager.TAG, "TaskGroup postTaskInMainThread: mIsRunning = " + this.running);
            // If nothing is in flight, including when currentTask only waits for a delayed retry,
            // the pending retry is dropped and the new request replaces the old one. Otherwise the
            // new task fills the next slot and overwrites any task already waiting there, so only
            // the latest state waits.
            if (!this.running || this.currentTask == null) {
                this.handler.removeCallbacks(this.retryRunnable);
                doRequest(controlModelTask);
                return;
            }
            // A request is in flight: queue this one to run after it.
            this.currentTask.nextTask = controlModelTask;
        }

        /**
         * Sends the task and handles its outcome in the observer. After either success or failure,
         * a waiting nextTask is sent before the finished task would be retried. A null task, or
         * any task after cancel, is only logged.
         */
        private void doRequest(final ControlModelTask controlModelTask) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "57458")) {
                ipChange.ipc$dispatch("57458", new Object[]{this, controlModelTask});
            } else if (controlModelTask == null) {
                LogUtil.logE(TeleReportControlManager.TAG, "TaskGroup doLWPRequest task is null");
            } else if (this.cancelled) {
                LogUtil.logD(TeleReportControlManager.TAG, "TaskGroup doLWPRequest group cancelled, task = " + controlModelTask.describe());
            } else {
                // currentTask is set before sending so that runTask and retryRunnable see the task
                // that is now pending.
                this.currentTask = controlModelTask;
                LogUtil.logD(TeleReportControlManager.TAG, "TaskGroup doLWPRequest task = " + controlModelTask.describe() + " count = " + controlModelTask.retryCount);
                this.running = true;
                MeetingConfMgrAPIImpl.controlConference(controlModelTask.model, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
                    private static transient IpChange $ipChange;

                    private boolean isRetryable(String str) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "57438")) {
                            return ((Boolean) ipChange.ipc$dispatch("57438", new Object[]{this, str})).booleanValue();
                        }
                        // Only these six result codes, compared as strings, lead to a resend. Any
                        // other code, including null, ends the task.
                        return "400".equals(str) || "404".equals(str) || "408".equals(str) || "500".equals(str) || "503".equals(str) || "600".equals(str);
                    }

                    @Override // com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter.OperConfObserver
                    public void onOperFailed(String str, String str2, Throwable th) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "57443")) {
                            ipChange.ipc$dispatch("57443", new Object[]{this, str, str2, th});
                            return;
                        }
                        LogUtil.logD(TeleReportControlManager.TAG, "TaskGroup doLWPRequest onOperFailed task = " + controlModelTask.describe() + " count = " + controlModelTask.retryCount + " code = " + str + " reason = " + str2);
                        TaskGroup.this.running = false;
                        ControlModelTask nextTask = controlModelTask.nextTask;
                        boolean isRetryable = isRetryable(str);
                        // A waiting newer request replaces the failed one, so the failed one is
                        // not retried.
                        if (nextTask != null) {
                            LogUtil.logD(TeleReportControlManager.TAG, "TaskGroup doLWPRequest onOperSuccess do next task");
                            TaskGroup.this.doRequest(nextTask);
                        } else if (isRetryable) {
                            ControlModelTask controlModelTask2 = controlModelTask;
                            // Example with the starting count of 3: the first failure lowers it to
                            // 2 and resends, the second lowers it to 1 and resends, and the third
                            // takes the delayed path. retryCount then stays at 1, so each later
                            // failure schedules another delayed retry with a longer delay. This
                            // continues until success, a non-retryable code, a newer task or
                            // cancel.
                            if (controlModelTask2.retryCount > 1) {
                                controlModelTask2.retryCount--;
                                LogUtil.logD(TeleReportControlManager.TAG, "TaskGroup doLWPRequest onOperFailed redo task, count = " + controlModelTask.retryCount);
                                TaskGroup.this.doRequest(controlModelTask);
                                return;
                            }
                            long nextDelay = controlModelTask2.nextDelay();
                            LogUtil.logD(TeleReportControlManager.TAG, "TaskGroup statusIndication onOperFailed task need delayed " + nextDelay + " report");
                            // Removing before posting keeps at most one delayed resend scheduled
                            // for the group.
                            TaskGroup.this.handler.removeCallbacks(TaskGroup.this.retryRunnable);
                            TaskGroup.this.handler.postDelayed(TaskGroup.this.retryRunnable, nextDelay);
                        } else {
                            // After a failure that cannot be retried, clearing currentTask leaves
                            // the group idle, so the next runTask sends at once.
                            TaskGroup.this.currentTask = null;
                        }
                    }

                    @Override // com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter.OperConfObserver
                    public void onOperSuccess(MultiVideoConferenceControlResultModel multiVideoConferenceControlResultModel) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "57447")) {
                            ipChange.ipc$dispatch("57447", new Object[]{this, multiVideoConferenceControlResultModel});
                            return;
                        }
                        LogUtil.logD(TeleReportControlManager.TAG, "TaskGroup doLWPRequest onOperSuccess task = " + controlModelTask.describe() + " count = " + controlModelTask.retryCount);
                        // running is cleared before chaining because doRequest sets it again for
                        // the next task. With no next task, currentTask is cleared and the group
                        // is idle.
                        TaskGroup.this.running = false;
                        ControlModelTask nextTask = controlModelTask.nextTask;
                        if (nextTask != null) {
                            LogUtil.logD(TeleReportControlManager.TAG, "TaskGroup doLWPRequest onOperSuccess do next task");
                            TaskGroup.this.doRequest(nextTask);
                            return;
                        }
                        TaskGroup.this.currentTask = null;
                    }
                });
            }
        }

        /**
         * Can be called from any thread. The task is posted to the main looper, so runTask calls
         * run there in the order they were posted.
         */
        public void postTask(final ControlModelTask controlModelTask) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "57464")) {
                ipChange.ipc$dispatch("57464", new Object[]{this, controlModelTask});
                return;
            }
            LogUtil.logD(TeleReportControlManager.TAG, "TaskGroup postTask task control = " + controlModelTask.model.control);
            this.handler.post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "57429")) {
                        ipChange.ipc$dispatch("57429", new Object[]{this});
                    } else {
                        TaskGroup.this.runTask(controlModelTask);
                    }
                }
            });
        }

        /**
         * The cancel is posted, not run inline, so runTask calls posted earlier on this handler
         * still run first and may still send. Once cancelled is set, doRequest refuses every later
         * task, including waiting tasks and delayed retries.
         */
        private void cancel() {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    TaskGroup.this.cancelled = true;
                    TaskGroup.this.handler.removeCallbacks(TaskGroup.this.retryRunnable);
                    TaskGroup.this.currentTask = null;
                }
            });
        }

        private TaskGroup() {
            this.running = false;
        }
    }

    /**
     * Keeps mic and camera requests of one conference in separate groups, so a camera change never
     * waits behind a mic change or replaces it.
     */
    public static class TaskGroupSet {
        private static transient IpChange $ipChange;
        private final TaskGroup cameraGroup;
        private final TaskGroup micGroup;

        @NonNull
        public TaskGroup getGroup(ControlType controlType) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "57481")) {
                return (TaskGroup) ipChange.ipc$dispatch("57481", new Object[]{this, controlType});
            } else if (controlType == ControlType.CONTROL_TYPE_MIC) {
                return this.micGroup;
            } else {
                return this.cameraGroup;
            }
        }

        private TaskGroupSet() {
            this.micGroup = new TaskGroup();
            this.cameraGroup = new TaskGroup();
        }
    }

    private enum ControlType {
        CONTROL_TYPE_MIC,
        CONTROL_TYPE_CAMERA
    }

    /**
     * Holder class: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that creation happen only once across threads.
     */
    private static class InstanceHolder {
        private static final TeleReportControlManager instance = new TeleReportControlManager();
    }

    public static TeleReportControlManager getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57504")) {
            return (TeleReportControlManager) ipChange.ipc$dispatch("57504", new Object[0]);
        }
        return InstanceHolder.instance;
    }

    public void clear() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57492")) {
            ipChange.ipc$dispatch("57492", new Object[]{this});
            return;
        }
        // The map entries are dropped and each dropped group stops its pending and later
        // requests. The next report for a conference builds a fresh
        // TaskGroupSet with empty state.
        for (String key : this.taskGroupSets.keySet()) {
            // remove returns null if another caller has already removed the key, so the null check
            // stops a second cancel of the same set from these calls.
            TaskGroupSet removed = this.taskGroupSets.remove(key);
            if (removed != null) {
                removed.micGroup.cancel();
                removed.cameraGroup.cancel();
            }
        }
    }

    /**
     * Each call becomes its own request for the current user alone. On the task group path, rapid
     * toggles send only the first and the last change: the first is in flight, the second waits,
     * and the third replaces the second.
     */
    public void reportChangeCamera(String str, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57511")) {
            ipChange.ipc$dispatch("57511", new Object[]{this, str, Boolean.valueOf(z)});
        } else if (TextUtils.isEmpty(str)) {
            LogUtil.logW(TAG, "reportChangeCamera conferenceId is empty, open = " + z);
        } else {
            MultiVideoConferenceControlModel multiVideoConferenceControlModel = new MultiVideoConferenceControlModel();
            multiVideoConferenceControlModel.control = z ? 15 : 14;
            multiVideoConferenceControlModel.conferenceId = str;
            multiVideoConferenceControlModel.uids = Collections.singletonList(UserEngine.getInstance().getCurrentUid());
            dispatchControl(multiVideoConferenceControlModel, ControlType.CONTROL_TYPE_CAMERA);
        }
    }

    /**
     * Follows the same flow as reportChangeCamera but goes to the mic group, so mic toggles queue
     * separately from camera toggles.
     */
    public void reportChangeMic(String str, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57519")) {
            ipChange.ipc$dispatch("57519", new Object[]{this, str, Boolean.valueOf(z)});
        } else if (TextUtils.isEmpty(str)) {
            LogUtil.logW(TAG, "reportChangeMic conferenceId is empty, open = " + z);
        } else {
            MultiVideoConferenceControlModel multiVideoConferenceControlModel = new MultiVideoConferenceControlModel();
            multiVideoConferenceControlModel.control = z ? 19 : 18;
            multiVideoConferenceControlModel.conferenceId = str;
            multiVideoConferenceControlModel.uids = Collections.singletonList(UserEngine.getInstance().getCurrentUid());
            dispatchControl(multiVideoConferenceControlModel, ControlType.CONTROL_TYPE_MIC);
        }
    }

    /**
     * Records that members were added to the conference. The add itself already went to the
     * server as a control request, so only the trace is written here.
     */
    public void reportAddConfUser(String conferenceId) {
        if (TextUtils.isEmpty(conferenceId)) {
            LogUtil.logW(TAG, "reportAddConfUser conferenceId is empty");
            return;
        }
        LogUtil.logI(TAG, "reportAddConfUser conferenceId = " + conferenceId);
    }

    private TeleReportControlManager() {
        // ConcurrentHashMap lets clear walk and remove keys while reports add entries. The walk
        // does not throw on concurrent changes, but it may miss entries added during it.
        this.taskGroupSets = new ConcurrentHashMap<>();
    }

    private final Map<String, TaskGroupSet> taskGroupSets;

    /**
     * Sends a filled model either to the conference's task group or, when useTaskGroup returns
     * false, straight to controlConference with a null observer. On that direct path there is no
     * ordering, queuing or retry.
     */
    private void dispatchControl(MultiVideoConferenceControlModel multiVideoConferenceControlModel, ControlType controlType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57497")) {
            ipChange.ipc$dispatch("57497", new Object[]{this, multiVideoConferenceControlModel, controlType});
            return;
        }
        if (multiVideoConferenceControlModel == null) {
            LogUtil.logW(TAG, "controlConference controlModel is null");
            return;
        }
        String str = multiVideoConferenceControlModel.conferenceId;
        if (TextUtils.isEmpty(str)) {
            LogUtil.logW(TAG, "controlConference conferenceId is empty, control is " + multiVideoConferenceControlModel.control);
        } else if (useTaskGroup()) {
            LogUtil.logD(TAG, "controlConference use new func: TaskGroup postTask");
            TaskGroupSet taskGroupSet;
            // The get and the put share one lock, so two first reports for the same conference end
            // up with one TaskGroupSet. Without it, each could create a set and the later put
            // would replace the earlier one.
            synchronized (this.taskGroupSets) {
                taskGroupSet = this.taskGroupSets.get(str);
                if (taskGroupSet == null) {
                    taskGroupSet = new TaskGroupSet();
                    this.taskGroupSets.put(str, taskGroupSet);
                }
            }
            // Every call builds a new ControlModelTask with retryCount 3 and delay 0, so retry
            // state never carries over from one report to the next.
            taskGroupSet.getGroup(controlType).postTask(new ControlModelTask(multiVideoConferenceControlModel));
        } else {
            LogUtil.logD(TAG, "controlConference use odd func: MeetingConfMgrAPIImpl.controlConference");
            MeetingConfMgrAPIImpl.controlConference(multiVideoConferenceControlModel, null);
        }
    }

    private boolean useTaskGroup() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57507")) {
            return ((Boolean) ipChange.ipc$dispatch("57507", new Object[]{this})).booleanValue();
        }
        // The dict value is read on every dispatch, so a change applies from the next report
        // onward. Boolean.TRUE is passed as the default value.
        return AguaEntry.getInstance().getDictValue(AGUA_INSTANCE, DICT_ORDER_CONTROL_REQUEST, Boolean.TRUE).booleanValue();
    }
}
