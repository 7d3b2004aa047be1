/*
 * Supplies the shared steps of a lost-thread check built on BaseThreadFrameComparator. It tags
 * posted messages with one token, keeps only stacks that ACBoost calls running, and intercepts the
 * check when lost-thread detection is switched off. When a comparison finishes, the thread map is
 * post-processed in a fixed order: threads in a wait cycle are flagged deadlocked, threads a
 * subclass considers blocked but not deadlocked are dropped, and subclasses may then merge CPU
 * data into what remains.
 */
package com.alibaba.android.dingtalk.anrcanary.lost;

import com.alibaba.android.dingtalk.anrcanary.ANRCanaryContext;
import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.lost.BaseThreadFrameComparator;
import com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadInfo;
import com.alibaba.android.dingtalk.anrcanary.base.stack.AnnotatedStackTraceElement;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.dag.DagCircleChecker;
import com.alibaba.android.dingtalk.anrcanary.dag.DagNode;
import com.alibaba.android.dingtalk.anrcanary.utils.ACBoost;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 线程丢失检测行为基类
 */
public abstract class BaseLostThreadDetectBehavior extends BaseThreadFrameComparator {
    /**
     * HighCPUDetectBehavior uses this shared token to cancel and re-post its delayed runnable on
     * the sub-thread handler.
     */
    public static String DETECT_ACTION_TOKEN = "LostThreadDetectToken";

    public BaseLostThreadDetectBehavior(ILostThreadDetectCallback detectCallback) {
        super(detectCallback);
    }

    /**
     * 是否禁止前台检测
     */
    public abstract boolean foregroundDetectForbid();

    /**
     * 获取检测时前台占比
     */
    public abstract float getCheckCPUForegroundRate();

    @Override
    protected Object getMessageToken() {
        return DETECT_ACTION_TOKEN;
    }

    @Override
    protected boolean onVerifyStackTrace(Thread thread, AnnotatedStackTraceElement[] annotatedStackTrace) {
        return ACBoost.isRunningStack(thread.getName(), annotatedStackTrace);
    }

    /**
     * A disabled lost-thread switch intercepts the check even when the parent class would let it
     * run.
     */
    @Override
    protected boolean onNeedIntercept() {
        return !ANRCanaryContext.isEnableLostThreadDetect() || super.onNeedIntercept();
    }

    @Override
    protected void onFinishCompare(Map<Thread, LostThreadInfo> stackDescMap) {
        if (ACUtils.isEmpty(stackDescMap)) return;

        // Deadlock marking must come first. removeBlockedThreads keeps every entry flagged
        // deadlocked and removes only blocked entries without the flag.
        detectDeadLock(stackDescMap);

        removeBlockedThreads(stackDescMap);

        // 合并线程的CPU信息
        mergeThreadCPUInfo(stackDescMap);

        ACLog.i("onFinishLostThreadCheck, mapSize = " + stackDescMap.size());
    }

    /**
     * 合并线程的CPU信息，默认不处理。
     */
    public void mergeThreadCPUInfo(Map<Thread, LostThreadInfo> stackDescMap) {
        // do nothing.
    }

    /**
     * Each LostThreadInfo is a node for DagCircleChecker. Every node in any reported cycle is
     * flagged deadlocked, so a cycle of three nodes flags all three infos. Null or empty cycle
     * lists are skipped.
     */
    private void detectDeadLock(Map<Thread, LostThreadInfo> stackDescMap) {
        Collection<LostThreadInfo> nodes = stackDescMap.values();
        DagCircleChecker<Object, LostThreadInfo> checker = new DagCircleChecker<>();
        List<List<DagNode<Object, LostThreadInfo>>> circleNodeList = checker.check(nodes);
        ACLog.i("detectDeadLock, circleNodeList = " + (circleNodeList == null ? 0 : circleNodeList.size()));
        if (ACUtils.isEmpty(circleNodeList)) return;

        for (List<DagNode<Object, LostThreadInfo>> dagNodes : circleNodeList) {
            if (ACUtils.isEmpty(dagNodes)) continue;

            for (DagNode<Object, LostThreadInfo> dagNode : dagNodes) {
                if (dagNode == null) continue;

                LostThreadInfo lostThreadInfo = dagNode.getExtra();
                if (lostThreadInfo != null) {
                    lostThreadInfo.setDeadLock(true);
                }
            }
        }
    }

    private void removeBlockedThreads(Map<Thread, LostThreadInfo> stackDescMap) {
        Iterator<Map.Entry<Thread, LostThreadInfo>> iterator = stackDescMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Thread, LostThreadInfo> entry = iterator.next();
            LostThreadInfo lostThreadInfo = entry.getValue();
            // Entries stay when they are deadlocked or not supposed blocked. Removal goes through
            // the iterator so the map can change while it is walked.
            if (lostThreadInfo.isDeadLock() || !supposeBlocked(lostThreadInfo)) continue;
            ACLog.i("removeBlockedThread, thread = " + lostThreadInfo);
            iterator.remove();
        }
    }

    /**
     * 是否认为该线程处于阻塞状态，阻塞且非死锁的线程会被移除。
     */
    public abstract boolean supposeBlocked(LostThreadInfo lostThreadInfo);
}
