/*
 * Reports microphone on/off changes in a live stream to the server through
 * LiveStreamingMgrAPIImpl.controlLiveAudio. The two public report methods build a
 * LiveControlStatusReqObject and pass it to controlLive. controlLive either calls the API at once
 * or, when no observer is given and the ordering switch is on, queues the request in a TaskGroup
 * picked by channel, cid and mic type. Each TaskGroup sends one request at a time on the main
 * thread, keeps only the newest waiting request, and retries retryable failures with growing
 * delays. clear forgets every group, so later reports start with fresh groups.
 */
package com.alibaba.android.livestream.operation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.livestream.observers.LiveStreamObserverCenter;
import com.alibaba.android.livestream.rpc.api.LiveStreamingMgrAPIImpl;
import com.alibaba.android.livestream.rpc.idl.object.LiveControlStatusReqObject;
import com.alibaba.android.livestream.utils.LogUtils;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 专用于会议开关相关的Report上报
 */
public class LiveReportControlManager {

    private LiveReportControlManager() {

    }

    /**
     * Reads the order_control_request switch from the st_group_live dictionary, passing true as
     * the default; when it yields false, every report skips the queue and goes straight to the
     * API.
     */
    private boolean isOrderControlRequestEnabled() {
        return AguaEntry.getInstance().getDictValue("st_group_live", "order_control_request", Boolean.TRUE);
    }

    /**
     * The holder class loads on the first getInstance call, so the single instance is created
     * lazily, and JVM class initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final LiveReportControlManager INSTANCE
                = new LiveReportControlManager();
    }

    public static LiveReportControlManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Picks which of the two queues in a TaskGroupSet a request joins, so own-mic and other-mic
     * requests for the same channel never wait on each other.
     */
    private enum ControlType {
        CONTROL_TYPE_MY_MIC,
        CONTROL_TYPE_OTHER_MIC,
    }

    /**
     * Keyed by channelId concatenated with cid; each value holds the two per-type queues for that
     * channel.
     */
    private final Map<String, TaskGroupSet> taskGroupSets
            = new ConcurrentHashMap<>();

    public void clear() {
        taskGroupSets.clear();
    }

    /**
     * control is 0 to turn the mic on and 1 to turn it off; the operator and the single controlled
     * uid are both the current user. No observer is passed, so the request is queued whenever the
     * ordering switch is on.
     */
    public void reportChangeMyMic(String channelId, String cid, boolean on) {
        if (TextUtils.isEmpty(channelId)) {
            LogUtils.logW("LiveReportControlManager", "reportChangeMyMic channelId is empty, open = " + on);
            return;
        }
        if (TextUtils.isEmpty(cid)) {
            LogUtils.logW("LiveReportControlManager", "reportChangeMyMic cid is empty, open = " + on);
            return;
        }
        LiveControlStatusReqObject PRC = new LiveControlStatusReqObject();
        PRC.control = on ? 0 : 1;
        PRC.channelId = channelId;
        PRC.cid = cid;
        PRC.operatorUid = UserEngine.getInstance().getCurrentUid();
        PRC.controlUids = Collections.singletonList(UserEngine.getInstance().getCurrentUid());
        controlLive(PRC, ControlType.CONTROL_TYPE_MY_MIC, null);
    }

    /**
     * Same request as reportChangeMyMic, but the controlled uid is controlUid. A non-null observer
     * makes controlLive call the API directly so the observer gets the result; a null observer
     * with the switch on queues the request like an own-mic report.
     */
    public void reportChangeOtherMic(
            String channelId,
            String cid,
            boolean on,
            long controlUid,
            LiveStreamObserverCenter.ControlLiveStreamObserver observer
    ) {
        if (TextUtils.isEmpty(channelId)) {
            LogUtils.logW("LiveReportControlManager", "reportChangeOtherMic channelId is empty, open = " + on);
            return;
        }
        if (TextUtils.isEmpty(cid)) {
            LogUtils.logW("LiveReportControlManager", "reportChangeOtherMic cid is empty, open = " + on);
            return;
        }
        LiveControlStatusReqObject PRC = new LiveControlStatusReqObject();
        PRC.control = on ? 0 : 1;
        PRC.channelId = channelId;
        PRC.cid = cid;
        PRC.operatorUid = UserEngine.getInstance().getCurrentUid();
        PRC.controlUids = Collections.singletonList(controlUid);
        controlLive(PRC, ControlType.CONTROL_TYPE_OTHER_MIC, observer);
    }

    private void controlLive(
            LiveControlStatusReqObject controlModel,
            ControlType type, LiveStreamObserverCenter.ControlLiveStreamObserver observer
    ) {
        if (controlModel == null) {
            LogUtils.logW("LiveReportControlManager", "controlConference controlModel is null");
            return;
        }
        // Both callers reject an empty channelId or cid before getting here, so from them the key
        // is never empty.
        String key = controlModel.channelId + controlModel.cid;
        if (TextUtils.isEmpty(key)) {
            LogUtils.logW("LiveReportControlManager", "controlLive key is empty, control is " + controlModel.control);
            return;
        }
        // The queue supplies its own observer to drive ordering and retries, so it is used only
        // without a caller observer; with one, the request goes out once with no retry or
        // ordering.
        if (observer == null && isOrderControlRequestEnabled()) {
            LogUtils.logD("LiveReportControlManager", "controlConference use new func: TaskGroup postTask");
            // Get-or-create the set for this key; it stays in the map until clear is called.
            TaskGroupSet taskGroupSet = taskGroupSets.get(key);
            if (taskGroupSet == null) {
                taskGroupSet = new TaskGroupSet();
                taskGroupSets.put(key, taskGroupSet);
            }
            TaskGroup taskGroup = taskGroupSet.getGroup(type);
            taskGroup.postTask(new ControlModelTask(controlModel));
        } else {
            LogUtils.logD("LiveReportControlManager", "controlConference use odd func: MeetingConfMgrAPIImpl.controlLiveAudio");
            LiveStreamingMgrAPIImpl.controlLiveAudio(controlModel, observer);
        }
    }

    /**
     * Any type other than CONTROL_TYPE_MY_MIC maps to the other-mic queue.
     */
    public static class TaskGroupSet {

        private final TaskGroup myMicGroup = new TaskGroup();
        private final TaskGroup otherMicGroup = new TaskGroup();

        private TaskGroupSet() {
        }

        @NonNull
        public TaskGroup getGroup(ControlType type) {
            return type == ControlType.CONTROL_TYPE_MY_MIC
                    ? myMicGroup
                    : otherMicGroup;
        }
    }

    /**
     * current is the task in flight or waiting for a delayed retry, running is true only while a
     * request is outstanding, and current.next holds at most one waiting task.
     */
    public static class TaskGroup {
        @Nullable
        private ControlModelTask current;

        private boolean running;

        private final Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Resends whatever task is current when the backoff elapses; it is removed whenever a new
         * task starts, so a stale retry cannot send older state after newer state.
         */
        private final Runnable delayedRetry = new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    doRequest(current);
                }
            }
        };

        private TaskGroup() {
        }

        /**
         * Posting to the main looper keeps every change to running, current and next on one
         * thread, in posting order.
         */
        public void postTask(ControlModelTask task) {
            LogUtils.logD("LiveReportControlManager",
                    "TaskGroup postTask task control = " + task.controlModel.control);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    postTaskOnMainThread(task);
                }
            });
        }

        private void postTaskOnMainThread(ControlModelTask listener) {
            LogUtils.logD("LiveReportControlManager",
                    "TaskGroup postTaskInMainThread: mIsRunning = " + running);
            // While a request is in flight, the new task becomes the only follower and overwrites
            // any earlier one. Example: with one request in flight, posting on and then off leaves
            // only off waiting.
            if (running && current != null) {
                current.next = listener;
                return;
            }
            // Not running means idle or waiting for a delayed retry; the pending retry is dropped
            // because the new task replaces it.
            handler.removeCallbacks(delayedRetry);
            doRequest(listener);
        }

        private void doRequest(ControlModelTask task) {
            if (task == null) {
                LogUtils.logE("LiveReportControlManager", "TaskGroup doLWPRequest task is null");
                return;
            }
            // current is set before the call so delayedRetry and postTaskOnMainThread see this
            // task.
            current = task;
            LogUtils.logD("LiveReportControlManager",
                    "TaskGroup doLWPRequest task = " + task.describe() + " count = " + task.retryCount);
            running = true;
            LiveStreamingMgrAPIImpl.controlLiveAudio(task.controlModel, new LiveStreamObserverCenter.ControlLiveStreamObserver() {
                @Override
                public void onControlSuccess() {
                    LogUtils.logD("LiveReportControlManager", "TaskGroup doLWPRequest onOperSuccess task = " + task.describe() + " count = " + task.retryCount);
                    // On success the waiting follower is started if there is one; otherwise the
                    // group goes idle.
                    running = false;
                    ControlModelTask next = task.next;
                    if (next != null) {
                        LogUtils.logD("LiveReportControlManager", "TaskGroup doLWPRequest onOperSuccess do next task");
                        doRequest(next);
                    } else {
                        current = null;
                    }
                }

                // Codes 400, 404, 408, 500, 503 and 600 are retried; any other code drops the task
                // when no follower is waiting.
                private boolean isRetryableCode(String code) {
                    return "400".equals(code)
                            || "404".equals(code)
                            || "408".equals(code)
                            || "500".equals(code)
                            || "503".equals(code)
                            || "600".equals(code);
                }

                @Override
                public void onControlFailed(String code, String msg, Throwable e) {
                    LogUtils.logD("LiveReportControlManager",
                            "TaskGroup doLWPRequest onOperFailed task = " + task.describe()
                                    + " count = " + task.retryCount
                                    + " code = " + code + " reason = " + msg);
                    running = false;
                    ControlModelTask next = task.next;
                    boolean retryAble = isRetryableCode(code);
                    // A waiting follower wins over retrying because it carries newer state.
                    if (next != null) {
                        LogUtils.logD("LiveReportControlManager",
                                "TaskGroup doLWPRequest onOperSuccess do next task");
                        doRequest(next);
                    } else if (retryAble) {
                        // retryCount starts at 3, so a task gets two immediate resends (3 to 2,
                        // then 2 to 1); at 1, each further retryable failure schedules a delayed
                        // resend and the count stays at 1.
                        if (task.retryCount > 1) {
                            task.retryCount -= 1;
                            LogUtils.logD("LiveReportControlManager",
                                    "TaskGroup doLWPRequest onOperFailed redo task, count = " + task.retryCount);
                            doRequest(task);
                        } else {
                            long delay = task.nextDelay();
                            LogUtils.logD("LiveReportControlManager",
                                    "TaskGroup statusIndication onOperFailed task need delayed " + delay + " report");
                            // Removing first keeps at most one delayed retry queued.
                            handler.removeCallbacks(delayedRetry);
                            handler.postDelayed(delayedRetry, delay);
                        }
                    } else {
                        current = null;
                    }
                }
            });
        }
    }

    /**
     * Holds one request, its single follower and its retry state; TaskGroup updates these fields
     * directly.
     */
    public static class ControlModelTask {
        @Nullable ControlModelTask next;

        long delay = 0;
        int retryCount = 3;

        @NonNull
        final LiveControlStatusReqObject controlModel;

        ControlModelTask(@NonNull LiveControlStatusReqObject controlModel) {
            this.controlModel = controlModel;
        }

        String describe() {
            return "{ channelId = " + controlModel.channelId
                    + ", control = " + controlModel.control
                    + ", operatorUid = " + controlModel.operatorUid
                    + ", controlUids = " + controlModel.controlUids
                    + " }";
        }

        /**
         * Trace: 0 becomes 5000; values up to 30000 double, giving 10000, 20000 and 40000;
         * anything above 30000 becomes 60000 and stays there.
         */
        long nextDelay() {
            if (delay == 0) {
                delay = 5 * 1000;
            } else if (delay <= 30 * 1000) {
                delay *= 2;
            } else {
                delay = 60 * 1000;
            }
            return delay;
        }
    }
}
