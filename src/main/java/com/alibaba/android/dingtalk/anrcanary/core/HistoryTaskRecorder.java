/*
 * Builds a rolling history of the main thread's work from the main LooperMonitor's dispatch start
 * and end callbacks. Short consecutive messages are merged into one AGGREGATE task until its span
 * reaches aggregateTaskMaxDuration. Messages that ran too long or came through ActivityThread$H
 * are closed and recorded on their own. A gap longer than idleTaskMinDuration becomes an IDLE
 * task, or a HUGE/FREEZE task tagged fakeIdle when stack samples show the thread was running.
 * dispatchCount gives each message and gap an index, so every task records its first and last
 * index. History keeps only tasks that ended in the last 20 seconds, and dumpRunningTaskInfo and
 * getHistoryTaskInfoList give other callers snapshots under the same lock.
 */
package com.alibaba.android.dingtalk.anrcanary.core;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.anrcanary.ANRCanaryContext;
import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.monitor.FreezeTaskMonitor;
import com.alibaba.android.dingtalk.anrcanary.base.monitor.LooperMonitor;
import com.alibaba.android.dingtalk.anrcanary.base.stack.AnnotatedStackTraceElement;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.data.HistoryTaskInfo;
import com.alibaba.android.dingtalk.anrcanary.data.RunningTaskInfo;
import com.alibaba.android.dingtalk.anrcanary.data.StackTraceInfo;
import com.alibaba.android.dingtalk.anrcanary.data.TaskInfo;
import com.alibaba.android.dingtalk.anrcanary.data.TaskType;
import com.alibaba.android.dingtalk.anrcanary.reason.ComponentNameGetter;
import com.alibaba.android.dingtalk.anrcanary.sampler.StackSampler;
import com.alibaba.android.dingtalk.anrcanary.utils.ACBoost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HistoryTaskRecorder {

    /**
     * Only guards start() against running twice; stop() resets it.
     */
    private boolean started = false;

    // 执行超过此时间达到聚合时间的任务需要被聚合成一个
    private int aggregateTaskMaxDuration;
    // 执行时间超过此阈值的任务归类为大任务
    private int hugeTaskMinDuration;
    // 两个相邻任务时间超过此时间时认为两者之间存在空闲
    private int idleTaskMinDuration;

    // 记录历史任务
    private final List<HistoryTaskInfo> historyTasks = new LinkedList<>();

    // 当前正在执行的任务，由于聚合任务的存在，某一时刻可能不止一个
    private HistoryTaskInfo currentTask;

    /**
     * Uptime and thread CPU time taken in the latest dispatchStart.
     */
    private long dispatchStartUptime = 0;
    private long dispatchStartThreadTime = 0;

    /**
     * End times of the latest dispatch. Both stay 0 until the first message ends, which
     * maybeRecordIdle uses to skip the gap check at first.
     */
    private long dispatchEndUptime = 0;
    private long dispatchEndThreadTime = 0;

    // 当前正在执行的消息
    private String currentMessage;
    // 当前执行的任务个数，用于确定进行聚合的因子，在任务开始执行时累积
    private int dispatchCount = 0;

    /**
     * True between dispatchStart and dispatchEnd. dumpRunningTaskInfo uses it to choose between
     * reporting the running message and reporting the gap after the last one.
     */
    private volatile boolean dispatching = false;

    /**
     * Forwards the looper callbacks. The message passed to dispatchEnd is dropped, and dispatchEnd
     * uses the currentMessage saved by dispatchStart instead.
     */
    private final LooperMonitor.LooperDispatchListener dispatchListener = new LooperMonitor.LooperDispatchListener() {
        @Override
        public void dispatchEnd(String message) {
            HistoryTaskRecorder.this.dispatchEnd();
        }

        @Override
        public void dispatchStart(String message) {
            HistoryTaskRecorder.this.dispatchStart(message);
        }
    };

    /**
     * Samples the main looper thread's stack at the configured interval. It is told about each
     * dispatch start and end, and it is queried for samples by uptime.
     */
    private final StackSampler stackSampler = new StackSampler(Looper.getMainLooper().getThread(),
            ANRCanaryContext.getStackSamplerInterval());

    private void maybeRecordIdle(long curUptime, long curThreadTime, long lastEndUptime, long lastEndThreadTime) {
        // Example: with an idle minimum of 50 ms, a last end at 1,000 and a new start at 1,080,
        // the gap is 80 > 50, so an idle task is recorded.
        if (lastEndUptime > 0 && lastEndThreadTime > 0) {
            if ((curUptime - lastEndUptime) > idleTaskMinDuration) { // record idle task
                recordIdleTask(curUptime, curThreadTime, lastEndUptime, lastEndThreadTime);
            }
        }
    }

    private void clearCurrentTask() {
        currentTask = null;
    }

    @SuppressWarnings("all")
    private synchronized void trimHistory() {
        if (ACUtils.isEmpty(historyTasks)) {
            return;
        }
        long curUptime = SystemClock.uptimeMillis();
        HistoryTaskInfo taskInfo = historyTasks.get(0);
        while (taskInfo != null) {
            if (curUptime - taskInfo.getEndTime() > 20_000) { // > 20s
                historyTasks.remove(0);
                taskInfo.recycle();
                // Stop once the list is empty, since get(0) on an empty list would throw.
                if (historyTasks.isEmpty()) {
                    break;
                }
                taskInfo = historyTasks.get(0);
            } else {
                break;
            }
        }
    }

    /**
     * Classifies a gap that is still open at dump time, using samples taken since the last
     * dispatch end. It returns FREEZE or HUGE tagged fakeIdle with the samples, or plain IDLE with
     * no samples. Unlike createIdleTaskInfo, it has no upper bound for sampling and does no
     * test-freeze trimming.
     */
    private RunningTaskInfo createRunningIdleTaskInfo(long startUptime, long startThreadTime, long curUptime) {
        RunningTaskInfo taskInfo;
        List<StackTraceInfo> threadStackEntries = stackSampler.getThreadStackEntries(startUptime);

        if (ACUtils.isTest()) {
            ACLog.t("createIdleRunningTaskInfo, stackSize = " + threadStackEntries.size() + ", duration = " + (curUptime - startUptime));
        }

        boolean fakeIdle = isFakeIdle(startUptime, curUptime, threadStackEntries);
        if (ACUtils.isTest()) {
            ACLog.t("createIdleRunningTaskInfo, isFakeIdle = " + fakeIdle);
        }

        if (fakeIdle) {
            boolean freeze = isFreeze(startUptime, curUptime, threadStackEntries);
            if (ACUtils.isTest()) {
                ACLog.t("createIdleRunningTaskInfo, isFreeze = " + freeze);
            }
            if (freeze) {
                taskInfo = new RunningTaskInfo(startUptime, startThreadTime, curUptime, dispatchCount, TaskType.FREEZE, "fakeIdle", ACUtils.isDebugging(), threadStackEntries, createMainThreadStackInfo(startUptime));
            } else {
                taskInfo = new RunningTaskInfo(startUptime, startThreadTime, curUptime, dispatchCount, TaskType.HUGE, "fakeIdle", ACUtils.isDebugging(), threadStackEntries, createMainThreadStackInfo(startUptime));
            }
        } else {
            // if is not fakeIdle, it is an idle task
            taskInfo = new RunningTaskInfo(startUptime, startThreadTime, curUptime, dispatchCount, TaskType.IDLE, "", ACUtils.isDebugging(), Collections.<StackTraceInfo>emptyList(), createMainThreadStackInfo(startUptime));
        }
        return taskInfo;
    }

    /**
     * The previous end times are saved before being overwritten, because a closed aggregate must
     * end where the message before this one ended. A huge or key message closes the open task
     * through recordDispatchTask. Any other message stays in the aggregate unless the aggregate
     * has now lasted aggregateTaskMaxDuration.
     */
    private synchronized void dispatchEnd() {
        long lastEndUptime = dispatchEndUptime;
        long lastEndThreadTime = dispatchEndThreadTime;

        dispatchEndUptime = SystemClock.uptimeMillis();
        dispatchEndThreadTime = SystemClock.currentThreadTimeMillis();

        if (currentTask != null) {
            // A message counts as huge when its dispatch time is at least hugeTaskMinDuration and
            // no debugger is attached, so nothing is marked huge while debugging.
            boolean isHugeTask = dispatchEndUptime - dispatchStartUptime >= hugeTaskMinDuration && !ACUtils.isDebugging();
            boolean isKeyMessage = isKeyMessage(currentMessage);
            if (isHugeTask) {
                if (isKeyMessage) {
                    recordDispatchTask(currentMessage, lastEndUptime, lastEndThreadTime, TaskType.HUGE_KEY);
                } else {
                    recordDispatchTask(currentMessage, lastEndUptime, lastEndThreadTime, TaskType.HUGE);
                }
            } else {
                if (isKeyMessage(currentMessage)) {
                    recordDispatchTask(currentMessage, lastEndUptime, lastEndThreadTime, TaskType.KEY);
                } else {
                    // Example: with a maximum of 300 ms, an aggregate that started at 1,000 and a
                    // message ending at 1,320 give 320 ≥ 300. The aggregate is then closed at the
                    // previous end, and a new one starts with this message.
                    long taskDuration = dispatchEndUptime - currentTask.getStartTime();
                    if (taskDuration >= aggregateTaskMaxDuration) {
                        finishAggregateAndStartNew(currentMessage, lastEndUptime, lastEndThreadTime);
                    }
                }
            }

        }

        stackSampler.dispatchEvent(false, currentMessage);

        dispatching = false;
    }

    /**
     * Order matters here: an idle gap is recorded before the count is incremented, so the gap
     * takes the next index and this message the one after. A new aggregate opens only when no task
     * is open, which is the case after recordDispatchTask or an idle gap clears it.
     */
    private synchronized void dispatchStart(String message) {
        dispatching = true;
        dispatchStartUptime = SystemClock.uptimeMillis();
        dispatchStartThreadTime = SystemClock.currentThreadTimeMillis();

        // 这里需要明确判断和上一个任务之间存在的空闲时间
        maybeRecordIdle(dispatchStartUptime, dispatchStartThreadTime, dispatchEndUptime, dispatchEndThreadTime);

        stackSampler.dispatchEvent(true, message);

        // add dispatch count
        incrementDispatchCount();

        // create new task
        if (currentTask == null) {
            currentTask = HistoryTaskInfo.obtain(dispatchStartUptime, dispatchStartThreadTime, dispatchCount, message);
        }

        currentMessage = message;
    }

    /**
     * Builds the history entry for a finished gap from lastEnd to cur, using samples from that
     * window. Its first and last index are both the gap's own dispatchCount.
     */
    private HistoryTaskInfo createIdleTaskInfo(long curUptime, long curThreadTime, long lastEndUptime, long lastEndThreadTime) {
        HistoryTaskInfo dispatchingTask = null;
        List<StackTraceInfo> stackEntries = getStackEntries(lastEndUptime, curUptime);

        if (ACUtils.isTest()) {
            ACLog.t("createIdleTaskInfo, stackSize = " + stackEntries.size() + ", duration = " + (curUptime - lastEndUptime));
        }

        // 测试环境模拟假死，删掉中间采样点
        if (ACUtils.isTestFreeze() && stackEntries.size() >= 5) {
            int size = stackEntries.size();
            // Walking down from size-2 to 1 removes every sample except the first and the last,
            // without shifting indices still to be visited. With 6 samples it removes 4, 3, 2 and
            // 1 and keeps 0 and 5.
            for (int i = size - 2; i > 0; --i) {
                stackEntries.remove(i);
            }
        }

        boolean fakeIdle = isFakeIdle(lastEndUptime, curUptime, stackEntries);
        if (ACUtils.isTest()) {
            ACLog.t("createIdleTaskInfo, isFakeIdle = " + fakeIdle);
        }

        if (fakeIdle) {
            boolean freeze = isFreeze(lastEndUptime, curUptime, stackEntries);
            if (ACUtils.isTest()) {
                ACLog.t("createIdleTaskInfo, isFreeze = " + freeze);
            }
            if (freeze) {
                dispatchingTask = HistoryTaskInfo.obtain(lastEndUptime, curUptime, lastEndThreadTime, curThreadTime, dispatchCount, dispatchCount, TaskType.FREEZE, "fakeIdle", stackEntries);
            } else {
                dispatchingTask = HistoryTaskInfo.obtain(lastEndUptime, curUptime, lastEndThreadTime, curThreadTime, dispatchCount, dispatchCount, TaskType.HUGE, "fakeIdle", stackEntries);
            }
        } else {
            // if is not fakeIdle, it is an idle task
            dispatchingTask = HistoryTaskInfo.obtain(lastEndUptime, curUptime, lastEndThreadTime, curThreadTime, dispatchCount, dispatchCount, TaskType.IDLE, "", Collections.<StackTraceInfo>emptyList());

            // 排除 freeze task
            long wallDuration = dispatchingTask.getWallDuration();
            if (wallDuration >= 5000) { // freeze 的大小
                // Example: a 12,000 ms idle with a freeze wall duration of 4,000 leaves 8,000 >
                // 5,000. The 8,000 is kept as coarse freeze time and the wall duration shrinks to
                // 4,000. A difference of 5,000 or less leaves the task unchanged. The sampled
                // stacks are used here even though the task itself stores an empty list.
                long freezeWallDuration = ACBoost.getFreezeTaskWallDuration(wallDuration, stackEntries);
                long freezeValue = wallDuration - freezeWallDuration;
                if (freezeValue > 5000) { // freeze 的粗粒度时间
                    dispatchingTask.setCoarseFreezeDuration(freezeValue);
                    dispatchingTask.setWallDuration(freezeWallDuration);
                }
            }
        }
        return dispatchingTask;
    }

    /**
     * Takes one stack of the main thread at call time, labelled with startUptime. The thread state
     * is read twice: once before the stack is captured and once after.
     */
    private StackTraceInfo createMainThreadStackInfo(long startUptime) {
        Thread mainThread = Looper.getMainLooper().getThread();
        long curTime = SystemClock.uptimeMillis();
        Thread.State endState = mainThread.getState();
        return StackTraceInfo.obtain(0, ACUtils.getAnnotatedThreadStack(mainThread), endState, mainThread.getState(), curTime, startUptime);
    }

    private List<StackTraceInfo> getStackEntries(long startUptime, long endUptime) {
        return stackSampler.getThreadStackEntries(startUptime, endUptime);
    }

    /**
     * Wraps back to 0 instead of going negative on int overflow, so indices stay non-negative.
     */
    private void incrementDispatchCount() {
        dispatchCount += 1;
        if (dispatchCount < 0) {
            dispatchCount = 0;
        }
    }

    /**
     * A gap that looks idle is treated as fake when it lasted at least hugeTaskMinDuration, no
     * debugger is attached, and any sample passes ACBoost.isRunning. With no samples, the gap is
     * treated as real idle.
     */
    private boolean isFakeIdle(long startUptime, long endUptime, List<StackTraceInfo> stackSamples) {
        if ((endUptime - startUptime) < hugeTaskMinDuration) {
            return false;
        }

        if (ACUtils.isDebugging()) {
            return false;
        }

        if (ACUtils.isEmpty(stackSamples)) {
            return false;
        }

        for (StackTraceInfo stackTraceInfo : stackSamples) {
            if (stackTraceInfo == null) {
                continue;
            }
            AnnotatedStackTraceElement[] stackTrace = stackTraceInfo.getStackTraceElements();
            boolean running = ACBoost.isRunning(stackTrace);
            if (running) {
                return true;
            }
        }

        return false;
    }

    /**
     * Freeze needs at least 5,000 ms and no debugger. A span of that length with no samples at all
     * counts as a freeze. Otherwise each sample is checked against the previous sample's wall time
     * (0 for the first), and then the last sample's wall time and interval get a final check.
     */
    private static boolean isFreeze(long startUptime, long endUptime, List<StackTraceInfo> stackSamples) {

        if (ACUtils.isDebugging()) {
            return false;
        }

        long duration = endUptime - startUptime;
        if (duration < 5_000) {
            return false;
        }

        if (ACUtils.isEmpty(stackSamples)) {
            return true;
        }

        long previousWallTime = 0;
        long previousInterval = 0;
        for (StackTraceInfo stackTraceInfo : stackSamples) {
            boolean finish = ACBoost.isFreezeStackTrace(duration, previousWallTime, stackTraceInfo);
            if (finish) {
                return true;
            }
            previousWallTime = stackTraceInfo.getWallTime();
            previousInterval = stackTraceInfo.getInterval();
        }

        return ACBoost.isLastStackTraceFreeze(duration, previousWallTime, previousInterval);
    }

    /**
     * Matches messages handled by the framework's ActivityThread$H handler, which carries app
     * component lifecycle work. A null or empty message is never key.
     */
    private static boolean isKeyMessage(String message) {
        return !TextUtils.isEmpty(message) && message.contains("ActivityThread$H");
    }

    private boolean shouldMarkFreeze(TaskType type, long startUptime, long endUptime, List<StackTraceInfo> stackSamples) {
        if (type != null && type.isHuge()) { // 只有 HUGE 类型的消息可能会是 FREEZE
            return isFreeze(startUptime, endUptime, stackSamples);
        } else {
            return false;
        }
    }

    /**
     * Closes the aggregate at the previous message's end with last index dispatchCount-1. It then
     * opens a new aggregate at the current message's start time and index.
     */
    private void finishAggregateAndStartNew(String message, long lastEndUptime, long lastEndThreadTime) {
        currentTask.setEndInfo(lastEndUptime, lastEndThreadTime, TaskType.AGGREGATE, dispatchCount - 1, Collections.<StackTraceInfo>emptyList());
        addHistoryTask(currentTask);

        currentTask = HistoryTaskInfo.obtain(dispatchStartUptime, dispatchStartThreadTime, dispatchCount, message);
    }

    /**
     * The count is incremented first so the gap gets its own index. An open aggregate is closed
     * just before the gap (previous end, count-1), and then the gap is appended, which keeps the
     * history in time order.
     */
    private void recordIdleTask(long curUptime, long curThreadTime, long lastEndUptime, long lastEndThreadTime) {
        incrementDispatchCount();
        HistoryTaskInfo idleTaskInfo = createIdleTaskInfo(curUptime, curThreadTime, lastEndUptime, lastEndThreadTime);
        if (currentTask == null) {
            addHistoryTask(idleTaskInfo);
        } else {
            currentTask.setEndInfo(lastEndUptime, lastEndThreadTime, TaskType.AGGREGATE, dispatchCount - 1, Collections.<StackTraceInfo>emptyList()); // 在 idle task 之前，所以要用 endTime，而且 dispatch count - 1
            addHistoryTask(currentTask);

            addHistoryTask(idleTaskInfo);

            clearCurrentTask();
        }
    }

    /**
     * Uses samples from this message's start to its end. If the aggregate was opened by this same
     * message (its start index equals dispatchCount), it becomes the message's own task. Otherwise
     * the earlier messages are closed as AGGREGATE and this message is recorded as a separate
     * task. In both cases no task is left open.
     */
    private void recordDispatchTask(String message, long lastEndUptime, long lastEndThreadTime, TaskType type) {
        List<StackTraceInfo> stackEntries = getStackEntries(dispatchStartUptime, dispatchEndUptime);

        // 测试环境模拟假死，删掉中间采样点
        if (ACUtils.isTestFreeze() && stackEntries.size() >= 5) {
            int size = stackEntries.size();
            // Same test-only trimming as in createIdleTaskInfo.
            for (int i = size - 2; i > 0; --i) {
                stackEntries.remove(i);
            }
        }

        if (currentTask.getStartIndex() == dispatchCount) { // meaning is cur task
            TaskType taskType = type;
            // Only huge types can become FREEZE, and here the freeze window runs from the task's
            // start.
            if (shouldMarkFreeze(taskType, currentTask.getStartTime(), dispatchEndUptime, stackEntries)) {
                taskType = TaskType.FREEZE;
            }
            currentTask.setEndInfo(dispatchEndUptime, dispatchEndThreadTime, taskType, dispatchCount, stackEntries);
            addHistoryTask(currentTask);
        } else { // meaning that is last task
            currentTask.setEndInfo(lastEndUptime, lastEndThreadTime, TaskType.AGGREGATE, dispatchCount - 1, Collections.<StackTraceInfo>emptyList());
            addHistoryTask(currentTask);

            TaskType taskType2 = type;
            if (shouldMarkFreeze(taskType2, dispatchStartUptime, dispatchEndUptime, stackEntries)) {
                taskType2 = TaskType.FREEZE;
            }

            HistoryTaskInfo nextTaskInfo = HistoryTaskInfo.obtain(dispatchStartUptime, dispatchEndUptime, dispatchStartThreadTime, dispatchEndThreadTime, dispatchCount, dispatchCount, taskType2, message, stackEntries);
            addHistoryTask(nextTaskInfo);
        }

        clearCurrentTask();
    }

    /**
     * Trims before appending so stale entries are dropped on every add. A freeze notification is
     * posted to the sub-thread handler, so it runs later and outside this lock.
     */
    private synchronized void addHistoryTask(final HistoryTaskInfo taskInfo) {
        trimHistory();

        taskInfo.setDebugging(ACUtils.isDebugging());

        assignComponentName(taskInfo);

        historyTasks.add(taskInfo);

        if (taskInfo.isFreezeTask()) {
            ANRCanaryContext.getSubThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    long coarseFreezeDuration = taskInfo.getCoarseFreezeDuration();
                    // The reported freeze time adds back the coarse part that was split off in
                    // createIdleTaskInfo: a wall of 4,000 plus a coarse part of 8,000 gives
                    // 12,000.
                    long realFreezeDuration = taskInfo.getWallDuration() + coarseFreezeDuration;
                    FreezeTaskMonitor.notifyTaskFreeze(realFreezeDuration, coarseFreezeDuration);
                }
            });
        }
    }

    private void assignComponentName(TaskInfo task) {
        if (task == null) {
            return;
        }
        TaskType type = task.getType();
        if (type == null) {
            return;
        }
        // Component names are looked up only for huge or freeze tasks, from their stacks and
        // message text.
        if (type.isHuge() || type.isFreeze()) {
            task.setComponentName(ComponentNameGetter.getComponentName(task.getThreadStackList(), task.getMessageStr()));
        }
    }

    /**
     * Returns a snapshot of what the main thread is doing now. While a message runs, its samples
     * since start and its elapsed time pick the type through factory. Otherwise the time since the
     * last end decides between LOOPER (under idleTaskMinDuration) and an idle or fakeIdle gap. The
     * non-dispatching branch increments dispatchCount, so each such dump uses up one index.
     */
    public synchronized RunningTaskInfo dumpRunningTaskInfo() {
        long curUptime = SystemClock.uptimeMillis();
        RunningTaskInfo taskInfo;
        if (dispatching) {
            List<StackTraceInfo> threadStackEntries = stackSampler.getThreadStackEntries(dispatchStartUptime);
            boolean freeze = isFreeze(dispatchStartUptime, curUptime, threadStackEntries);
            boolean keyMessage = isKeyMessage(currentMessage);
            // Here a task counts as huge only when strictly over the threshold read from
            // ANRCanaryContext, whereas dispatchEnd uses ≥ and the value cached in start().
            boolean isHugeTask = curUptime - dispatchStartUptime > ANRCanaryContext.getHugeTaskMinDuration() && !ACUtils.isDebugging();

            TaskType taskType = factory(freeze, isHugeTask, keyMessage);

            taskInfo = new RunningTaskInfo(dispatchStartUptime, dispatchStartThreadTime, curUptime, dispatchCount, taskType, currentMessage, ACUtils.isDebugging(), threadStackEntries, createMainThreadStackInfo(dispatchStartUptime));
        } else {
            boolean isLooping = curUptime - dispatchEndUptime < ANRCanaryContext.getIdleTaskMinDuration();

            TaskType taskType;
            if (isLooping) {
                incrementDispatchCount();
                taskType = TaskType.LOOPER;
                taskInfo = new RunningTaskInfo(dispatchEndUptime, dispatchEndThreadTime, curUptime, dispatchCount, taskType, "", ACUtils.isDebugging(), Collections.<StackTraceInfo>emptyList(), createMainThreadStackInfo(dispatchEndUptime));
            } else {
                incrementDispatchCount();
                taskInfo = createRunningIdleTaskInfo(dispatchEndUptime, dispatchEndThreadTime, curUptime);
            }

        }

        assignComponentName(taskInfo);

        return taskInfo;
    }

    //判断Task类型
    private TaskType factory(boolean freeze, boolean isHugeTask, boolean keyMessage) {
        // Freeze takes priority. Otherwise huge and key combine into HUGE_KEY, HUGE, KEY or
        // NORMAL.
        if (freeze) {
            return TaskType.FREEZE;
        } else {
            if (isHugeTask) {
                if (keyMessage) {
                    return TaskType.HUGE_KEY;
                } else {
                    return TaskType.HUGE;
                }
            } else {
                if (keyMessage) {
                    return TaskType.KEY;
                } else {
                    return TaskType.NORMAL;
                }
            }
        }
    }

    /**
     * Returns copies, so callers never hold the live entries, which trimHistory later removes and
     * recycles.
     */
    public synchronized List<HistoryTaskInfo> getHistoryTaskInfoList() {
        //trim before creating a new ArrayList
        trimHistory();

        if (historyTasks.isEmpty()) {
            return Collections.emptyList();
        }
        List<HistoryTaskInfo> result = new ArrayList<>();
        for (HistoryTaskInfo historyTaskInfo : historyTasks) {
            if (historyTaskInfo == null) {
                continue;
            }
            HistoryTaskInfo taskInfoClone = new HistoryTaskInfo();
            taskInfoClone.copyFrom(historyTaskInfo);
            result.add(taskInfoClone);
        }
        //如果currentTask有值默认其为Aggregate,并且取最新消息结束点（这里更新了CurrentTask的显示，重新new并没有更新CurrentTask的destIndex）
        if (currentTask != null) {

            HistoryTaskInfo taskInfoClone = new HistoryTaskInfo();
            taskInfoClone.copyFrom(currentTask);

            // 正在执行的消息已在 dispatchStart 中计数，尚未结束，所以减一
            int usingCount = dispatching ? (dispatchCount - 1) : dispatchCount;
            taskInfoClone.setEndInfo(dispatchEndUptime, dispatchEndThreadTime, TaskType.AGGREGATE, usingCount, Collections.<StackTraceInfo>emptyList());

            result.add(taskInfoClone);
        }
        return result;
    }

    /**
     * Thresholds are read once here, so config changes made after start are not seen. A second
     * call is ignored, and the listener is added only after the sampler has started.
     */
    void start() {
        if (started) {
            ACLog.i("HistoryTaskRecorder, repeat start!");
            return;
        }
        started = true;
        aggregateTaskMaxDuration = ANRCanaryContext.getAggregateTaskMaxDuration();
        hugeTaskMinDuration = ANRCanaryContext.getHugeTaskMinDuration();
        idleTaskMinDuration = ANRCanaryContext.getIdleTaskMinDuration();
        stackSampler.start();
        LooperMonitor.getMainMonitor().addListener(dispatchListener);
    }

    /**
     * Stops the sampler and resets started so start() can run again.
     */
    void stop() {
        started = false;
        stackSampler.stop();
    }

    public void release() {
        stackSampler.release();
    }
}
