/*
 * Wraps one stack frame together with snapshots of the locks it holds and the lock it waits on,
 * turning each raw lock object into a StackLockInfo (class name plus hash) as soon as it is
 * constructed. Equality, hashing and toString combine the frame with both lock fields through
 * ACUtils helpers. toStringList renders the frame in thread-dump style: a line for the frame, then
 * a waiting line, then one line per held lock.
 */
package com.alibaba.android.dingtalk.anrcanary.base.stack;

import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 线程栈帧，同时记录该帧持有的锁和阻塞在哪个锁上，
 * 对于java线程死锁分析非常有帮助。
 */
public final class AnnotatedStackTraceElement {
    private final StackTraceElement stackTraceElement;
    /**
     * Null either when the single-argument constructor was used or when ACUtils.isEmpty reported
     * the given lock array empty; callers see both cases the same way.
     */
    private StackLockInfo[] heldLocks;
    private StackLockInfo blockedOn;

    public AnnotatedStackTraceElement(StackTraceElement stackTraceElement) {
        this.stackTraceElement = stackTraceElement;
    }

    public AnnotatedStackTraceElement(StackTraceElement stackTraceElement, Object[] heldLocks, Object blockedOn) {
        this.stackTraceElement = stackTraceElement;
        // An empty input array collapses to null rather than a zero-length array, so "no held
        // locks" has one representation.
        this.heldLocks = ACUtils.isEmpty(heldLocks) ? null : new StackLockInfo[heldLocks.length];
        if (this.heldLocks != null) {
            for (int i = 0; i < this.heldLocks.length; i++) {
                this.heldLocks[i] = new StackLockInfo(heldLocks[i]);
            }
        }
        // A null blockedOn stays null; otherwise only the lock's class name and hash are kept, not
        // the lock object.
        this.blockedOn = (blockedOn != null) ? new StackLockInfo(blockedOn) : null;
    }


    /**
     * 获取不到持有的锁时返回null
     */
    public Object[] getHeldLocks() {
        // Elements are StackLockInfo snapshots typed as Object, and the internal array is returned
        // without copying, so callers share it with this frame.
        return heldLocks;
    }

    /**
     * 获取不到阻塞的锁时返回null
     */
    public Object getBlockedOn() {
        // Returns the StackLockInfo snapshot, not the object the thread was waiting on.
        return blockedOn;
    }

    public StackTraceElement getStackTraceElement() {
        return stackTraceElement;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AnnotatedStackTraceElement that = (AnnotatedStackTraceElement) o;
        if (stackTraceElement != null ? !stackTraceElement.equals(that.stackTraceElement) : that.stackTraceElement != null) {
            return false;
        }
        if (!ACUtils.safeEquals(heldLocks, that.heldLocks)) return false;
        return ACUtils.safeEquals(blockedOn, that.blockedOn);

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, combined with the usual 31 multiplier.
        int result = stackTraceElement != null ? stackTraceElement.hashCode() : 0;
        result = 31 * result + ACUtils.getSafeHashCode(heldLocks);
        result = 31 * result + ACUtils.getSafeHashCode(blockedOn);
        return result;
    }

    @Override
    public String toString() {
        return "AnnotatedStackTraceElement{" +
                "stackTraceElement=" + stackTraceElement +
                ", heldLocks=" + ACUtils.getSafeString(heldLocks) +
                ", blockedOn=" + ACUtils.getSafeString(blockedOn) +
                '}';
    }

    public List<String> toStringList() {
        List<String> stringList = new ArrayList<>();
        stringList.add(String.valueOf(stackTraceElement));
        // Locks failing isValid (empty class name or non-positive hash) are left out entirely,
        // e.g. a waiting lock with hash 0 produces no waiting line.
        if (blockedOn != null && blockedOn.isValid()) {
            // The waiting line is emitted before the held-lock lines, e.g. "- waiting on <123> (a
            // java.lang.Object)".
            stringList.add("- waiting on <" + blockedOn.getHashCode() + "> (a " + blockedOn.getClassName() + ")");
        }
        if (heldLocks != null && heldLocks.length > 0) {
            for (StackLockInfo stackLockInfo : heldLocks) {
                // Null entries and invalid snapshots are skipped individually, so the remaining
                // held locks are still printed.
                if (stackLockInfo != null && stackLockInfo.isValid()) {
                    stringList.add("- locked <" + stackLockInfo.getHashCode() + "> (a " + stackLockInfo.getClassName() + ")");
                }
            }
        }

        return stringList;
    }
}
