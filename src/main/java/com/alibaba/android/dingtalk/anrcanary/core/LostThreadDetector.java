/*
 * Coordinates lost-thread detection. startDetect applies per-type frequency control and a priority
 * check, asks DetectBehaviorFactory for a behavior of that type, and starts it as the current
 * detect. The behavior reports back through the ILostThreadDetectCallback methods.
 * onFoundLostThread and detectDeadLockOnly record qualifying threads in a summary map, split the
 * results into dead-lock and possible dead-loop maps, and notify listeners, sometimes only after
 * an asynchronous background-animator or slow-message-queue check attaches extra data. onFinish
 * clears the current behavior and type, and getLostThreadSummaryInfoList returns the accumulated
 * summaries sorted by count.
 */
package com.alibaba.android.dingtalk.anrcanary.core;

import android.os.SystemClock;

import com.alibaba.android.dingtalk.anrcanary.ANRCanaryContext;
import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.lost.AnimatorInfo;
import com.alibaba.android.dingtalk.anrcanary.base.lost.BackgroundAnimatorDetector;
import com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadInfo;
import com.alibaba.android.dingtalk.anrcanary.base.stack.AnnotatedStackTraceElement;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ListenerMgr;
import com.alibaba.android.dingtalk.anrcanary.data.LostThreadSummaryInfo;
import com.alibaba.android.dingtalk.anrcanary.data.SlowMessageQueueInfo;
import com.alibaba.android.dingtalk.anrcanary.interfaces.ILostThreadDetectorListener;
import com.alibaba.android.dingtalk.anrcanary.lost.BaseLostThreadDetectBehavior;
import com.alibaba.android.dingtalk.anrcanary.lost.DeadLoopDegree;
import com.alibaba.android.dingtalk.anrcanary.lost.DetectBehaviorFactory;
import com.alibaba.android.dingtalk.anrcanary.lost.ILostThreadDetectCallback;
import com.alibaba.android.dingtalk.anrcanary.lost.LostThreadDetectType;
import com.alibaba.android.dingtalk.anrcanary.lost.LostThreadEntry;
import com.alibaba.android.dingtalk.anrcanary.lost.SlowMessageQueueDetector;
import com.alibaba.android.dingtalk.anrcanary.utils.ACBoost;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * lost thread探测管理类
 * <p>
 * 1. 内部管理各类LostThreadDetectBehavior，并负责触发
 */
public class LostThreadDetector implements ILostThreadDetectCallback {

    /**
     * Per-type bookkeeping for needFrequencyControl; each type gets one instance in detectStates,
     * created on its first request.
     */
    private static class DetectState {

        /**
         * Counts requests that came sooner than the threshold; a request that is slow enough
         * resets it to 0, but only while the type is not degraded.
         */
        private int outBoundCount;
        /**
         * Uptime of the previous request for this type, refreshed on every later request whether
         * or not that request was refused.
         */
        private long lastCheckTime;
        /**
         * Nothing in the shown code sets this back to false, so a degraded type stays degraded for
         * the life of this detector.
         */
        private boolean degraded;

        public DetectState(LostThreadDetectType type) {
            this.lastCheckTime = SystemClock.uptimeMillis();
            this.outBoundCount = 0;
            // A type whose outBoundMax is 1 or less starts degraded, so it gets no early requests
            // at all; this also keeps a zero outBoundMax out of the divisor in
            // needFrequencyControl.
            this.degraded = type.getOutBoundMax() <= 1;
        }
    }

    /**
     * Keyed by buildSummaryKey; it is a plain HashMap, so every access synchronizes on the map
     * itself.
     */
    private final Map<String, LostThreadSummaryInfo>                                          summaryMap = new HashMap<String, LostThreadSummaryInfo>();
    private final ListenerMgr<ILostThreadDetectorListener>                                    listeners  = new ListenerMgr<ILostThreadDetectorListener>();
    /**
     * Concurrent map because startDetect runs needFrequencyControl outside the instance lock.
     */
    private final Map<LostThreadDetectType /* type */, DetectState /* state */>               detectStates         = new ConcurrentHashMap<LostThreadDetectType, DetectState>();
    /**
     * currentBehavior and currentType are written only under synchronized(this), in
     * setCurrentDetect and finishDetect.
     */
    private       BaseLostThreadDetectBehavior                                                currentBehavior;
    private       LostThreadDetectType                                                        currentType          = null;
    /**
     * Read once at construction; it is the base interval from which needFrequencyControl derives
     * its threshold.
     */
    private final long                                                                        detectInterval       = ANRCanaryContext.getLostThreadDetectInterval();

    private void notifyListeners(final LostThreadDetectType type,
                                 final Map<Thread, LostThreadInfo> deadLockMap,
                                 final Map<Thread, LostThreadInfo> mayDeadLoopMap,
                                 final DeadLoopDegree deadLoopDegree) {
        // Each listener receives its own LostThreadEntry, but all of the entries wrap the same two
        // maps.
        listeners.startNotify(new ListenerMgr.INotifyCallback<ILostThreadDetectorListener>() {
            @Override
            public void onNotify(ILostThreadDetectorListener listener) {
                listener.onDetectLostThread(new LostThreadEntry(type, deadLoopDegree, deadLockMap, mayDeadLoopMap));
            }
        });
    }

    /**
     * Fast-detect types are LOW; otherwise the behavior's foreground CPU rate decides, with a rate
     * above 0 giving MIDDLE and 0 or less giving HIGH.
     */
    private DeadLoopDegree getDeadLoopDegree(LostThreadDetectType type,
                                             BaseLostThreadDetectBehavior behavior) {

        // 快速检测视为轻度
        if (null != type && type.isFastDetect()) {
            return DeadLoopDegree.LOW;
        }

        // A null behavior is read as Float.MAX_VALUE, so with a non-fast or null type the result
        // is MIDDLE, never HIGH.
        float checkCPUForegroundRate = (null == behavior) ? Float.MAX_VALUE: behavior.getCheckCPUForegroundRate();

        if (ACUtils.isTest()) {
            ACLog.t("getDeadLoopDegree, checkCPUForegroundRate = " + checkCPUForegroundRate);
        }

        // 如果当前应用探测CPU大于0.则认为是中度
        // 如果当前应用探测前台CPU为0.则认为是重度卡死
        if (checkCPUForegroundRate > 0) {
            return DeadLoopDegree.MIDDLE;
        } else {
            return DeadLoopDegree.HIGH;
        }
    }

    /**
     * Combines the stack aggregation key, the name hash (0 for a null name) and the dead-lock flag
     * in the 31-multiplier style. For example, aggregation key 5, name hash 2 and deadLock true
     * give (5*31+2)*31+1 = 4868. Threads whose values combine to the same number share one
     * summary.
     */
    private static String buildSummaryKey(String name, AnnotatedStackTraceElement[] annotatedStackTraceElements,
                                    boolean deadLock) {
        String key;
        key = String.valueOf(
                (ACUtils.getStacktraceAggregationKey(annotatedStackTraceElements) * 31 +
                        (name == null ? 0 : name.hashCode())) * 31 + (deadLock ? 1 : 0
                        ));
        return key;
    }

    /**
     * 频率限制
     * 间隔小于阈值的检测超过类型允许的次数后降级，降级后间隔小于阈值的检测都被限制
     *
     * @param type
     * @return
     */
    private boolean needFrequencyControl(LostThreadDetectType type) {
        boolean needControl;
        DetectState detectState = detectStates.get(type);

        // The first request for a type is always allowed; it only records the time.
        if (null == detectState) {
            detectState = new DetectState(type);
            detectStates.put(type, detectState);
            needControl = false;
        } else {
            long timeNow = SystemClock.uptimeMillis();
            long deltaTime = timeNow - detectState.lastCheckTime;
            // The threshold is interval/outBoundMax while not degraded and the full interval once
            // degraded. For example, with interval 60000 and outBoundMax 3 the threshold is 20000.
            // Requests 5s apart go: first creates the state, second count 1 allowed, third count 2
            // allowed, fourth count 3 refused and degraded. After that, any request under 60000 ms
            // since the previous one is refused.
            long thresholdTime = detectInterval / (detectState.degraded ? 1 : type.getOutBoundMax());

            ACLog.t("needFrequencyControl"
                    + ", type=" + type
                    + ", deltaTime = " + deltaTime
                    + ", thresholdTime = " + thresholdTime
                    + ", isDegraded = " + detectState.degraded);

            if (deltaTime < thresholdTime) {

                if (detectState.degraded) {
                    needControl = true;
                } else {
                    detectState.outBoundCount++;

                    ACLog.t("needFrequencyControl, outBoundCount = " + detectState.outBoundCount);

                    if (detectState.outBoundCount >= type.getOutBoundMax()) {
                        // 降级
                        ACLog.i("needFrequencyControl, type = " + type + ", degraded.");

                        needControl = true;
                        detectState.degraded = true;
                    } else {
                        needControl = false;
                    }
                }

            } else {
                if (!detectState.degraded) {
                    ACLog.t("needFrequencyControl, reset outBoundCount = 0");

                    detectState.outBoundCount = 0;
                }

                needControl = false;
            }

            // The time is updated even when this request is refused, so a degraded type keeps
            // being refused as long as requests keep arriving within the interval of one another.
            detectState.lastCheckTime = timeNow;
        }

        return needControl;
    }

    private void notifyDetectResult(BaseLostThreadDetectBehavior behavior,
                                    final Map<Thread, LostThreadInfo> lostThreadList) {

        // With no listeners, nothing is split, checked or notified; summarizing has already
        // happened in the callers.
        if (listeners.isEmpty()) {
            return;
        }

        // Concurrent maps because they are captured by the detector callbacks below, which may run
        // later.
        final Map<Thread /* thread */, LostThreadInfo /* info */> deadLockMap = new ConcurrentHashMap<Thread, LostThreadInfo>();
        final Map<Thread /* thread */, LostThreadInfo /* info */> mayDeadLoopMap = new ConcurrentHashMap<Thread, LostThreadInfo>();

        for (Map.Entry<Thread, LostThreadInfo> entry : lostThreadList.entrySet()) {

            Thread thread = entry.getKey();
            LostThreadInfo info = entry.getValue();

            if (info.isDeadLock()) {
                deadLockMap.put(thread, info);
            } else {
                mayDeadLoopMap.put(thread, info);
            }
        }

        final DeadLoopDegree deadLoopDegree;
        // The type is captured now because finishDetect may clear currentType before an
        // asynchronous callback fires.
        final LostThreadDetectType type = currentType;
        deadLoopDegree = getDeadLoopDegree(type, behavior);

        ACLog.i("notifyDetectResult, deadLockSize = " + deadLockMap.size()
                + ", mayDeadLoopMap = " + mayDeadLoopMap.size()
                + ", deadLoopDegree = " + deadLoopDegree);

        // 检测一下是否存在后台动画
        if (BackgroundAnimatorDetector.hasBackgroundAnimator(mayDeadLoopMap)) {
            BackgroundAnimatorDetector.check(new BackgroundAnimatorDetector.ICallback() {
                @Override
                public void onFinish(List<AnimatorInfo> result) {
                    if (!ACUtils.isEmpty(result)) {
                        // The same result list is attached to every possible dead-loop thread that
                        // is itself a background animator.
                        for (LostThreadInfo info : mayDeadLoopMap.values()) {
                            if (BackgroundAnimatorDetector.isBackgroundAnimator(info)) {
                                info.addAttach("backgroundAnimatorList", result);
                            }
                        }
                    }

                    notifyListeners(type, deadLockMap, mayDeadLoopMap, deadLoopDegree);
                }
            });
        } else if (SlowMessageQueueDetector.hasSlowMessageQueue(mayDeadLoopMap)) {
            SlowMessageQueueDetector.check(new SlowMessageQueueDetector.ICallback() {
                @Override
                public void onFinish(List<SlowMessageQueueInfo> result) {
                    if (!ACUtils.isEmpty(result)) {
                        // As above, the slow-queue result list is attached only to threads the
                        // detector classifies as slow message queues.
                        for (LostThreadInfo info : mayDeadLoopMap.values()) {
                            if (SlowMessageQueueDetector.isSlowMessageQueue(info)) {
                                info.addAttach("slowMessageQueueList", result);
                            }
                        }
                    }

                    notifyListeners(type, deadLockMap, mayDeadLoopMap, deadLoopDegree);
                }
            });
        } else {
            notifyListeners(type, deadLockMap, mayDeadLoopMap, deadLoopDegree);
        }
    }

    /**
     * called when detect behavior finished.
     */
    private void finishDetect() {
        if (ACUtils.isTest()) {
            ACLog.t("LostThreadDetector, finish, mCurType = " + currentType);
        }

        // Cleared under the same lock that setCurrentDetect and startDetect use to read or replace
        // the current detect.
        synchronized (this) {
            currentBehavior = null;
            currentType = null;
        }
    }

    private void setCurrentDetect(LostThreadDetectType type, BaseLostThreadDetectBehavior behavior) {
        synchronized (this) {
            // A still-running behavior is interrupted before being replaced; startDetect only gets
            // here when the current type does not outrank the new one.
            if (null != currentBehavior) {
                currentBehavior.interrupt();
            }

            this.currentBehavior = behavior;
            this.currentType = type;
        }
    }

    private void startBehavior(LostThreadDetectType type, BaseLostThreadDetectBehavior behavior) {
        // The current detect is recorded before start, so callbacks made during start already see
        // the new behavior and type.
        setCurrentDetect(type, behavior);
        behavior.start();
    }

    /**
     * summarize lost threads
     *
     * @param lostThreads
     */
    private void summarizeLostThreads(Collection<LostThreadInfo> lostThreads) {
        for (LostThreadInfo threadInfo : lostThreads) {
            // 非死锁线程只在非快速检测且线程CPU占用大于0时统计
            if (!threadInfo.isDeadLock()
                    && (null == currentType || currentType.isFastDetect() || threadInfo.getThreadCPURate() <= 0)) {
                continue;
            }

            String key = buildSummaryKey(threadInfo.getName(), threadInfo.getStackTraceElements(), threadInfo.isDeadLock());
            synchronized (summaryMap) {
                LostThreadSummaryInfo summaryInfo = summaryMap.get(key);
                // The first sighting of a key creates the summary; later sightings increment its
                // count.
                if (null == summaryInfo) {
                    summaryInfo = new LostThreadSummaryInfo(threadInfo.getName(), threadInfo.getStackTraceElements(), threadInfo.isDeadLock());
                    summaryMap.put(key, summaryInfo);
                } else {
                    summaryInfo.incrementCount();
                }
            }
        }
    }

    @Override
    public void detectDeadLockOnly(final BaseLostThreadDetectBehavior behavior) {
        // Runs the dead-lock check directly, outside a behavior's normal flow; a null or empty
        // result records and notifies nothing.
        Map<Thread, LostThreadInfo> deadThreadList = ACBoost.checkDeadLock();

        if (!ACUtils.isEmpty(deadThreadList)) {
            summarizeLostThreads(deadThreadList.values());
            notifyDetectResult(behavior, deadThreadList);
        }
    }

    /**
     * starts a detect of the given type; returns false if it is disabled, frequency controlled,
     * a detect with higher priority is in progress, or foreground detect is forbidden.
     *
     * @param type
     * @return
     */
    public boolean startDetect(LostThreadDetectType type) {

        // Checked before frequency control, so requests made while detection is disabled leave the
        // per-type state untouched.
        if (!ANRCanaryContext.isEnableLostThreadDetect()) {
            return false;
        }

        // The request is counted against the frequency limit even if the priority or foreground
        // rule below then refuses it.
        boolean needControl = needFrequencyControl(type);

        ACLog.i("startDetect, type=" + type + ", needControl=" + needControl);

        if (needControl) {
            // if need control, ignore detect.
            return false;
        }

        synchronized (this) {

            ACLog.i("startDetect: newType = " + type + ", curType = " + currentType + ", hasHigher = " + (null != currentType && currentType.isHighPriority(type)));

            // Refused only when a detect is running and its type outranks the new one; otherwise
            // the new behavior replaces it in setCurrentDetect.
            if (null != currentBehavior
                    && null != currentType
                    && currentType.isHighPriority(type)) {
                return false;
            }
        }

        BaseLostThreadDetectBehavior behavior = DetectBehaviorFactory.getInstance().createDetectBehavior(type, this);

        // A behavior that forbids foreground detection is created but never started while the app
        // is in the foreground, and the call returns false.
        if (behavior.foregroundDetectForbid() && !ANRCanaryContext.getAppState().isBackground()) {
            ACLog.i("startDetect: ForbidForegroundDetect, type=" + type);
        } else {
            startBehavior(type, behavior);
            return true;
        }

        return false;
    }

    @Override
    public void onFoundLostThread(final Map<Thread, LostThreadInfo> lostThreads) {
        summarizeLostThreads(lostThreads.values());
        // If finishDetect has already run, both the behavior and the type are null. Then only
        // dead-lock threads are summarized and the degree comes out MIDDLE.
        notifyDetectResult(currentBehavior, lostThreads);
    }

    @Override
    public void onFinish() {
        finishDetect();
    }

    public void addLostThreadDetectorListener(ILostThreadDetectorListener listener) {
        // Null listeners are ignored; removal is passed to ListenerMgr as given.
        if (listener == null) {
            return;
        }

        listeners.register(listener);
    }

    public void removeLostThreadDetectorListener(ILostThreadDetectorListener listener) {
        listeners.unregister(listener);
    }

    public List<LostThreadSummaryInfo> getLostThreadSummaryInfoList() {
        synchronized (summaryMap) {
            // Returns an immutable empty list when there is nothing summarized yet.
            if (ACUtils.isEmpty(summaryMap)) {
                return Collections.emptyList();
            }
            List<LostThreadSummaryInfo> summaryInfoList = new ArrayList<LostThreadSummaryInfo>(summaryMap.values());
            // Ascending by count, so the most frequent summaries come last; null entries count as
            // 0.
            Collections.sort(summaryInfoList, new Comparator<LostThreadSummaryInfo>() {
                private int countOf(LostThreadSummaryInfo info) {
                    return info == null ? 0 : info.getCount();
                }

                @Override
                public int compare(LostThreadSummaryInfo lhs, LostThreadSummaryInfo rhs) {
                    return countOf(lhs) - countOf(rhs);
                }
            });
            return summaryInfoList;
        }
    }
}
