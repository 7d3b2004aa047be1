/*
 * Holds, in final fields, one lost-thread result: the detection type, a dead-loop degree, and two
 * maps from Thread to LostThreadInfo. One map holds deadlocked threads and the other holds
 * possible dead loops. The maps are stored as given, so later changes by the caller show through
 * the getters.
 */
package com.alibaba.android.dingtalk.anrcanary.lost;

import com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadInfo;

import java.util.Map;

public class LostThreadEntry {
    private final LostThreadDetectType type;
    private final DeadLoopDegree deadLoopDegree;
    private final Map<Thread, LostThreadInfo> deadLockMap;
    private final Map<Thread, LostThreadInfo> maybeDeadLoopMap;

    public LostThreadEntry(LostThreadDetectType type, DeadLoopDegree deadLoopDegree, Map<Thread, LostThreadInfo> deadLockMap, Map<Thread, LostThreadInfo> maybeDeadLoopMap) {
        this.type = type;
        this.deadLoopDegree = deadLoopDegree;
        this.deadLockMap = deadLockMap;
        this.maybeDeadLoopMap = maybeDeadLoopMap;
    }

    public Map<Thread, LostThreadInfo> getDeadLockMap() {
        return deadLockMap;
    }

    public DeadLoopDegree getDeadLoopDegree() {
        return deadLoopDegree;
    }

    public Map<Thread, LostThreadInfo> getMaybeDeadLoopMap() {
        return maybeDeadLoopMap;
    }

    public LostThreadDetectType getType() {
        return type;
    }
}
