/*
 * Picks one reason for an ANR from a task snapshot by trying candidates in a fixed priority: a
 * huge task, a long-blocking barrier at the head of the queue, a dominant repeated pending
 * signature, low memory, deadlock, a freeze task, and finally misreported or unknown. The first
 * match builds a ReasonInfo with its type, in most cases a signature from ReasonSignatureUtils,
 * and a map keyed by the public string constants. For the huge and freeze checks, the running task
 * wins over the longest matching history task when its wall duration is at least as long. The
 * barrier and repeat checks run only on queues of at least PENDING_TASK_THRESHOLD pending tasks.
 */
package com.alibaba.android.dingtalk.anrcanary.core;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.anrcanary.ANRCanaryContext;
import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadInfo;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACAppUtil;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.data.HistoryTaskInfo;
import com.alibaba.android.dingtalk.anrcanary.data.LostThreadSummaryInfo;
import com.alibaba.android.dingtalk.anrcanary.data.MemoryState;
import com.alibaba.android.dingtalk.anrcanary.data.PendingTaskInfo;
import com.alibaba.android.dingtalk.anrcanary.data.ReasonInfo;
import com.alibaba.android.dingtalk.anrcanary.data.ReasonType;
import com.alibaba.android.dingtalk.anrcanary.data.RepeatPendingInfo;
import com.alibaba.android.dingtalk.anrcanary.data.RunningTaskInfo;
import com.alibaba.android.dingtalk.anrcanary.data.StackInfo;
import com.alibaba.android.dingtalk.anrcanary.data.TaskInfo;
import com.alibaba.android.dingtalk.anrcanary.data.TaskType;
import com.alibaba.android.dingtalk.anrcanary.reason.ReasonSignatureUtils;
import com.alibaba.android.dingtalk.anrcanary.reason.StackKeyMethodGetter;
import com.alibaba.android.dingtalk.anrcanary.utils.ACBoost;
import com.alibaba.android.dingtalk.anrcanary.utils.IntensiveTaskUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ANR attribution analyst
 * ANR归因分析器
 */
public class ANRReasonAnalyzer {

    /**
     * Keys of the info maps built below; each reason type fills only its own subset of them.
     */
    public static final String BLOCK = "block";
    public static final String DURATION = "duration";
    public static final String FROM_IDLE_HANDLER = "fromIdleHandler";
    public static final String INDEX = "index";
    public static final String IS_INTENSIVE = "isIntensive";
    public static final String IS_RUNNING = "isRunning";
    public static final String KEY_STACK_INFO = "stackInfo";
    public static final String MESSAGE = "message";
    public static final String REASON = "reason";
    public static final String REPEAT_COUNT = "repeatCount";
    public static final String TOKEN = "token";
    public static final String TOTAL_COUNT = "totalCount";

    /**
     * Minimum pending-queue length for trying barrier or repeat analysis; shorter queues skip
     * both.
     */
    private static final int PENDING_TASK_THRESHOLD = 20;

    /**
     * Order matters because each match returns at once; e.g. a huge history task hides a barrier
     * or deadlock that is present at the same time.
     */
    static ReasonInfo analyseReason(List<HistoryTaskInfo> historyTaskInfoList, List<PendingTaskInfo> pendingTaskInfoList, RunningTaskInfo curTask) {
        long beginTime = 0;
        if (ANRCanaryContext.isDebug()) {
            beginTime = SystemClock.uptimeMillis();
        }
        try {
            HistoryTaskInfo longestTask = findHugeTask(historyTaskInfoList);
            // The running task wins if it is huge and at least as long as the longest huge history
            // task; e.g. running 6000 ms against history 5000 ms reports the running task.
            if (isHugeReason(curTask, longestTask)) {
                return taskReason(curTask, ReasonType.HUGE);
            }
            if (longestTask != null) {
                return taskReason(longestTask, ReasonType.HUGE);
            }

            PendingTaskInfo barrierTask = findBarrierTask(pendingTaskInfoList);
            if (barrierTask != null) {
                return barrierReason(barrierTask);
            }

            RepeatPendingInfo repeat = findRepeatTask(pendingTaskInfoList);
            if (repeat != null) {
                return repeatReason(pendingTaskInfoList, repeat);
            }

            MemoryState memoryState = ANRCanaryContext.getMemoryState();
            if (memoryState != null && memoryState.isLowMemory()) {
                return memoryReason(memoryState);
            }

            // Any non-empty map from ACBoost.checkDeadLock ends the search with DEADLOCK.
            Map<Thread, LostThreadInfo> deadlockMap = ACBoost.checkDeadLock();
            if (!ACUtils.isEmpty(deadlockMap)) {
                return deadlockReason(deadlockMap);
            }

            HistoryTaskInfo freezeTask = findFreezeTask(historyTaskInfoList);
            if (isFreezeReason(curTask, freezeTask)) {
                return taskReason(curTask, ReasonType.FREEZE);
            }
            if (freezeTask != null) {
                return taskReason(freezeTask, ReasonType.FREEZE);
            }

            // Last resort: with no system ANR info and a head block time that is not positive, the
            // report is MISREPORTED; otherwise the system info is copied, the block time is added
            // and the result is UNKNOWN.
            Map anrSystemInfo = ACAppUtil.getANRSystemInfo();
            long firstBlockTime = getFirstBlockTime(pendingTaskInfoList);
            if (ACUtils.isEmpty(anrSystemInfo) && firstBlockTime <= 0) {
                ReasonInfo reasonInfo = new ReasonInfo(ReasonType.MISREPORTED);
                return reasonInfo;
            }

            return unknownReason(new HashMap<String, Object>(anrSystemInfo), firstBlockTime);
        } finally {
            if (ACUtils.isTest()) {
                ACLog.t("analyseReason, cost = " + (SystemClock.uptimeMillis() - beginTime));
            }
        }
    }

    private static PendingTaskInfo findBarrierTask(List<PendingTaskInfo> pendingTaskInfoList) {
        // Requires a queue of at least 20 with a barrier at index 0 blocking for at least 10000
        // ms; a barrier further back is not considered.
        if (ACUtils.isEmpty(pendingTaskInfoList) || pendingTaskInfoList.size() < PENDING_TASK_THRESHOLD) {
            return null;
        }
        PendingTaskInfo head = pendingTaskInfoList.get(0);
        if (head != null && head.isBarrier() && head.getBlockTime() >= 10 * 1000) {
            return head;
        }
        return null;
    }

    private static HistoryTaskInfo findFreezeTask(List<HistoryTaskInfo> historyTaskInfoList) {
        return findMatchingTask(historyTaskInfoList, new TaskFilter() {
            @Override
            public boolean test(HistoryTaskInfo taskInfo) {
                return isFreezeTask(taskInfo);
            }
        });
    }

    private static HistoryTaskInfo findHugeTask(List<HistoryTaskInfo> historyTaskInfoList) {
        return findMatchingTask(historyTaskInfoList, new TaskFilter() {
            @Override
            public boolean test(HistoryTaskInfo taskInfo) {
                return isHugeTask(taskInfo);
            }
        });
    }

    /**
     * Finds the most repeated pending task signature, if it covers at least a third of the pending tasks
     *
     * @return the most repeated pending info, or null
     */
    public static RepeatPendingInfo findRepeatTask(List<PendingTaskInfo> pendingTaskInfoList) {
        if (ACUtils.isEmpty(pendingTaskInfoList) || pendingTaskInfoList.size() < PENDING_TASK_THRESHOLD) {
            return null;
        }

        // Groups pending tasks by signature; null entries are skipped but still count toward the
        // list size used in the one-third test.
        Map<String, RepeatPendingInfo> repeatMap = new HashMap<String, RepeatPendingInfo>();
        for (PendingTaskInfo info : pendingTaskInfoList) {
            if (info == null) {
                continue;
            }
            String signature = ReasonSignatureUtils.getPendingTaskInfoSignature(info);
            RepeatPendingInfo repeatInfo = repeatMap.get(signature);
            if (repeatInfo == null) {
                repeatMap.put(signature, new RepeatPendingInfo(signature));
            } else {
                repeatInfo.increment();
            }
        }

        if (ACUtils.isEmpty(repeatMap)) {
            return null;
        }

        List<RepeatPendingInfo> sortList = new ArrayList<RepeatPendingInfo>(repeatMap.values());
        Collections.sort(sortList, new Comparator<RepeatPendingInfo>() {
            @Override
            public int compare(RepeatPendingInfo lhs, RepeatPendingInfo rhs) {
                // Sorts in descending order of count; Collections.sort is stable, so tied counts
                // keep the HashMap iteration order, which is unspecified.
                return rhs.count - lhs.count;
            }
        });

        // Take the one with the highest number of repetitions
        // 取重复次数最多的一个
        RepeatPendingInfo retInfo = sortList.get(0);
        // Integer division: with 20 pending tasks the top signature needs a count of at least 6
        // (20/3), and with 30 tasks it needs 10.
        if (retInfo.count >= pendingTaskInfoList.size() / 3) {
            return retInfo;
        }

        return null;
    }

    /**
     * Returns the matching task with the largest wall duration; because of <=, a later task of
     * equal duration replaces an earlier one, so ties go to the last in list order. A null filter
     * matches nothing.
     */
    private static HistoryTaskInfo findMatchingTask(List<HistoryTaskInfo> historyTaskInfoList, TaskFilter filter) {
        if (ACUtils.isEmpty(historyTaskInfoList)) {
            return null;
        }

        HistoryTaskInfo matchingTaskInfo = null;
        for (HistoryTaskInfo info : historyTaskInfoList) {
            if (filter != null && filter.test(info)) {
                if (matchingTaskInfo == null) {
                    matchingTaskInfo = info;
                } else if (matchingTaskInfo.getWallDuration() <= info.getWallDuration()) {
                    matchingTaskInfo = info;
                }
            }
        }
        return matchingTaskInfo;
    }

    private static ReasonInfo barrierReason(PendingTaskInfo barrierTask) {
        Map<String, Object> infoMap = new HashMap<String, Object>();
        infoMap.put(INDEX, barrierTask.getIndex());
        // The barrier's token is read from arg1 of the copied message.
        infoMap.put(TOKEN, barrierTask.getCopyMessageObj().arg1);
        infoMap.put(BLOCK, barrierTask.getBlockTime());
        return new ReasonInfo(ReasonType.BARRIER, ReasonSignatureUtils.getPendingTaskInfoSignature(barrierTask), infoMap);
    }

    private static ReasonInfo deadlockReason(Map<Thread, LostThreadInfo> deadlockMap) {
        Map<String, Object> infoMap = new HashMap<String, Object>();

        // Entries get the keys "0", "1", … in the map's iteration order, and each is a thread
        // summary built with the flag set to true.
        int index = 0;
        for (LostThreadInfo lostThreadInfo : deadlockMap.values()) {
            infoMap.put(String.valueOf(index), new LostThreadSummaryInfo(
                    lostThreadInfo.getName(), lostThreadInfo.getStackTraceElements(), true
            ));
            index++;
        }

        return new ReasonInfo(ReasonType.DEADLOCK, infoMap);
    }

    private static ReasonInfo memoryReason(MemoryState memoryState) {
        Map<String, Object> infoMap = new HashMap<String, Object>();
        infoMap.put(REASON, memoryState.getReason());
        return new ReasonInfo(ReasonType.MEMORY, infoMap);
    }

    /**
     * Returns -1 for an empty queue and otherwise the head's block time; analyseReason treats any
     * value that is not positive as no block.
     */
    private static long getFirstBlockTime(List<PendingTaskInfo> pendingTaskInfoList) {
        if (ACUtils.isEmpty(pendingTaskInfoList)) {
            return -1;
        }
        PendingTaskInfo head = pendingTaskInfoList.get(0);
        return head.getBlockTime();
    }

    private static ReasonInfo repeatReason(List<PendingTaskInfo> pendingTaskInfoList, RepeatPendingInfo repeat) {
        Map<String, Object> infoMap = new HashMap<String, Object>();
        infoMap.put(REPEAT_COUNT, repeat.count);
        infoMap.put(TOTAL_COUNT, pendingTaskInfoList.size());
        return new ReasonInfo(ReasonType.REPEAT, repeat.signature, infoMap);
    }

    private static ReasonInfo taskReason(TaskInfo taskInfo, ReasonType reasonType) {
        Map<String, Object> infoMap = new HashMap<String, Object>();
        // IS_RUNNING separates a RunningTaskInfo from a history task, and FROM_IDLE_HANDLER is
        // true when the message text starts with "IdleHandler:".
        infoMap.put(IS_RUNNING, taskInfo instanceof RunningTaskInfo);
        infoMap.put(INDEX, taskInfo.getStartIndex());
        infoMap.put(DURATION, taskInfo.getWallDuration());
        String messageStr = taskInfo.getMessageStr();
        infoMap.put(MESSAGE, messageStr);
        infoMap.put(FROM_IDLE_HANDLER, !TextUtils.isEmpty(messageStr) && messageStr.startsWith("IdleHandler:"));

        // The key stack entry is chosen from the thread stacks using the message text, then reused
        // for the intensive-task check and for the signature, so all three agree.
        StackKeyMethodGetter methodGetter = new StackKeyMethodGetter(taskInfo.getThreadStackList());
        StackInfo maxStackInfo = methodGetter.getMaxStackInfo(taskInfo.getMessageStr());
        infoMap.put(KEY_STACK_INFO, maxStackInfo);
        infoMap.put(IS_INTENSIVE, IntensiveTaskUtils.onNewReasonTask(taskInfo, maxStackInfo));

        StackTraceElement keyElement = methodGetter.extractKeyElement(maxStackInfo);
        String signature = ReasonSignatureUtils.getTaskSignature(taskInfo.getMessageStr(), taskInfo.getComponentName(), keyElement);
        return new ReasonInfo(reasonType, signature, infoMap);
    }

    /**
     * Changes and returns the given map; analyseReason passes in a new copy, so the system info
     * map itself stays unchanged.
     */
    private static ReasonInfo unknownReason(Map<String, Object> infoMap, long firstBlockTime) {
        infoMap.put(BLOCK, firstBlockTime);
        return new ReasonInfo(ReasonType.UNKNOWN, infoMap);
    }

    private static boolean isFreezeTask(TaskInfo info) {
        if (info == null) {
            return false;
        }
        return TaskType.FREEZE.equals(info.getType());
    }

    private static boolean isHugeTask(TaskInfo info) {
        return info != null && info.getType() != null && info.getType().isHuge();
    }

    /**
     * Same tie rule as isHugeReason: an equal duration favors the current task.
     */
    private static boolean isFreezeReason(TaskInfo cur, TaskInfo history) {
        return isFreezeTask(cur) && (history == null || cur.getWallDuration() >= history.getWallDuration());
    }

    private static boolean isHugeReason(TaskInfo cur, TaskInfo history) {
        return isHugeTask(cur) && (history == null || cur.getWallDuration() >= history.getWallDuration());
    }

    /**
     * Lets findMatchingTask share its longest-match loop between the huge and freeze predicates.
     */
    private interface TaskFilter {
        boolean test(HistoryTaskInfo taskInfo);
    }
}
