/*
 * Holds one sampled thread's first-frame snapshot, plus the flags built up over later frames, for
 * reporting and deadlock detection. The constructor derives, from the annotated stack, the lock
 * the thread waits on and the locks it holds. nextFrameState and setSameTrace then update the
 * flags on each frame. If the thread was blocked in every frame and its last stack comparison
 * matched, getFromKey and getToKeyList expose those locks as DagNode keys; otherwise both return
 * null. Fields marked JSONField(serialize = false) stay out of fastjson output.
 */
package com.alibaba.android.dingtalk.anrcanary.base.lost;

import com.alibaba.android.dingtalk.anrcanary.base.launch.LaunchManager;
import com.alibaba.android.dingtalk.anrcanary.base.stack.AnnotatedStackTraceElement;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.dag.DagNode;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LostThreadInfo implements DagNode<Object, LostThreadInfo>, Comparable<LostThreadInfo> {

    private final String mName;
    /**
     * True only while the thread was BLOCKED at construction and in every frame passed to
     * nextFrameState.
     */
    private boolean mIsAlwaysBlocked;
    private boolean mIsDeadLock;
    private boolean mIsSameTrace = true;
    /**
     * Milliseconds since launch when the snapshot was taken, or 0 if LaunchManager had no start
     * time. setRunTime can replace it.
     */
    private long mRunTime;

    @JSONField(serialize = false)
    private transient Object mBlockOn = null;
    @JSONField(serialize = false)
    private final transient List<Object> mHeldLocks;
    @JSONField(serialize = false)
    private final transient AnnotatedStackTraceElement[] mStackTraceElements;
    @JSONField(serialize = false)
    private transient int mProcessAvgCPUTime;
    @JSONField(serialize = false)
    private transient int mThreadAvgCPUTime;

    /**
     * Created lazily by addAttach. Both of its accessors synchronize on this object.
     */
    private Map<String, Object> mAttachInfo;

    public LostThreadInfo(String name, AnnotatedStackTraceElement[] annotatedStackTraceElements, Thread.State state) {
        mName = name;
        mStackTraceElements = annotatedStackTraceElements;
        // For example, a thread that is RUNNABLE at the first frame gets false here for good,
        // because nextFrameState can only clear the flag.
        mIsAlwaysBlocked = Thread.State.BLOCKED.equals(state);
        mRunTime = LaunchManager.getRunTime();

        if (ACUtils.isEmpty(annotatedStackTraceElements)) {
            mBlockOn = null;
            mHeldLocks = null;
        } else {
            mHeldLocks = new ArrayList<Object>();
            for (AnnotatedStackTraceElement stackTraceElement : annotatedStackTraceElements) {
                if (stackTraceElement == null) {
                    continue;
                }

                // Keeps the first non-null blocked-on lock found while scanning the frames in
                // array order.
                if (mBlockOn == null) {
                    mBlockOn = stackTraceElement.getBlockedOn();
                }

                Object[] heldLocks = stackTraceElement.getHeldLocks();
                if (ACUtils.isEmpty(heldLocks)) {
                    continue;
                }

                // Held locks from all frames are appended in order, and duplicates are kept.
                mHeldLocks.addAll(Arrays.asList(heldLocks));
            }
        }
    }

    public List<String> getThreadStackList() {
        return ACUtils.getAnnotatedStackTraceList(mStackTraceElements);
    }

    /**
     * Returns the live map, or null if nothing has been attached.
     */
    public synchronized Map<String, Object> getAttachInfo() {
        return mAttachInfo;
    }

    /**
     * 线程最后一帧的状态是一样的
     */
    public boolean isAlwaysBlocked() {
        return mIsAlwaysBlocked;
    }

    public boolean isSameTrace() {
        return mIsSameTrace;
    }

    public boolean isDeadLock() {
        return mIsDeadLock;
    }

    /**
     * 是不是可能死锁
     */
    private boolean maybeDeadLock() {
        return mIsAlwaysBlocked && mIsSameTrace;
    }

    @JSONField(serialize = false)
    public int getThreadAvgCPUTime() {
        return mThreadAvgCPUTime;
    }

    @JSONField(serialize = false)
    public int getProcessAvgCPUTime() {
        return mProcessAvgCPUTime;
    }


    /**
     * Gives the thread's share of process CPU time, rounded to two decimals. For example, 37 and
     * 120 give round(30.83) = 31, so 0.31. A zero process time gives 0.
     */
    public float getThreadCPURate() {
        if (mProcessAvgCPUTime == 0) {
            return 0;
        }

        int percentage = Math.round((float) mThreadAvgCPUTime / mProcessAvgCPUTime * 100);
        float result = (float) percentage / 100;
        return result;
    }

    @JSONField(serialize = false)
    public AnnotatedStackTraceElement[] getStackTraceElements() {
        return this.mStackTraceElements;
    }

    public String getName() {
        return mName;
    }

    public void nextFrameState(Thread.State state) {
        // The logical AND means a single non-BLOCKED frame clears the flag permanently.
        mIsAlwaysBlocked = mIsAlwaysBlocked && Thread.State.BLOCKED.equals(state);
    }

    public void setCPUTime(int processAvgCPUTime, int threadAvgCPUTime) {
        this.mProcessAvgCPUTime = processAvgCPUTime;
        this.mThreadAvgCPUTime = threadAvgCPUTime;
    }

    public LostThreadInfo setDeadLock(boolean deadLock) {
        mIsDeadLock = deadLock;
        return this;
    }

    public LostThreadInfo setRunTime(long runTime) {
        mRunTime = runTime;
        return this;
    }

    public LostThreadInfo setSameTrace(boolean sameTrace) {
        mIsSameTrace = sameTrace;
        return this;
    }

    public synchronized void addAttach(String key, Object value) {
        if (mAttachInfo == null) {
            mAttachInfo = new HashMap<String, Object>();
        }
        mAttachInfo.put(key, value);
    }

    public long getRunTime() {
        return mRunTime;
    }

    @Override
    public String toString() {
        return "LostThreadInfo{" +
                "mName='" + mName + '\'' +
                ", mIsAlwaysBlocked=" + mIsAlwaysBlocked +
                ", mIsDeadLock=" + mIsDeadLock +
                ", mIsSameTrace=" + mIsSameTrace +
                ", mBlockOn=" + ACUtils.getSafeString(mBlockOn) +
                ", mHeldLocks=" + ACUtils.getSafeString(mHeldLocks) +
                ", mProcessAvgCPUTime=" + mProcessAvgCPUTime +
                ", mThreadAvgCPUTime=" + mThreadAvgCPUTime +
                '}';
    }

    @Override
    @JSONField(serialize = false)
    public LostThreadInfo getExtra() {
        return this;
    }

    @Override
    @JSONField(serialize = false)
    public Object getFromKey() {
        // Edge source for the deadlock graph: the lock this thread waits for, returned only when
        // the thread was always blocked and its trace stayed the same.
        if (maybeDeadLock()) {
            return mBlockOn;
        }
        return null;
    }

    @Override
    @JSONField(serialize = false)
    public List<Object> getToKeyList() {
        // Edge targets: the held locks. This can still be null when maybeDeadLock holds, if the
        // snapshot stack was empty.
        if (maybeDeadLock()) {
            return mHeldLocks;
        }
        return null;
    }

    @Override
    public int compareTo(LostThreadInfo threadInfo) {
        if (threadInfo == null) {
            return 1;
        }

        AnnotatedStackTraceElement[] annotatedStackTraceElements = threadInfo.getStackTraceElements();
        if (ACUtils.isEmpty(mStackTraceElements) && ACUtils.isEmpty(annotatedStackTraceElements)) {
            return 0;
        }
        if (ACUtils.isEmpty(mStackTraceElements)) {
            return -1;
        }
        if (ACUtils.isEmpty(annotatedStackTraceElements)) {
            return 1;
        }
        // sort by line counts first
        if (mStackTraceElements.length != annotatedStackTraceElements.length) {
            return annotatedStackTraceElements.length - mStackTraceElements.length;
        }

        // count is equal, sort by the first element's toString()
        return String.valueOf(annotatedStackTraceElements[0]).compareTo(String.valueOf(mStackTraceElements[0]));
    }
}
