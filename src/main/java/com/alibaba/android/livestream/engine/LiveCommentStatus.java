/*
 * Holds five values with default starting states, an auto-scroll flag, a last offset, a last
 * position, an old size and a last read time, each behind a plain getter and setter that do no
 * checking or derived work. A static hook checked at the top of every method forwards the call to
 * ipc$dispatch when AndroidInstantRuntime.support reports a replacement for that method's key, and
 * the body is then skipped. Nothing here links the values to one another, so callers decide when
 * each one is read and written.
 */
package com.alibaba.android.livestream.engine;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class LiveCommentStatus {

    private transient static IpChange $ipChange;

    /**
     * Starts false, so auto-scroll stays off until a caller sets it.
     */
    private boolean canAutoScroll = false;

    private int lastOffset = 0;
    /**
     * Starts at -1 rather than 0, so no position is recorded until a caller sets one.
     */
    private int lastPosition = -1;
    private int oldSize = 0;

    /**
     * Starts at 0 and is stored as given; no unit or clock is enforced here.
     */
    private long lastReadTime = 0L;

    public int getLastOffset() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7004")) {
            return (Integer) change.ipc$dispatch("7004", new Object[] { this });
        }
        return lastOffset;
    }

    public int getLastPosition() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7044")) {
            return (Integer) change.ipc$dispatch("7044", new Object[] { this });
        }
        return lastPosition;
    }

    public long getLastReadTime() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7156")) {
            return (Long) change.ipc$dispatch("7156", new Object[] { this });
        }
        return lastReadTime;
    }

    public int getOldSize() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7260")) {
            return (Integer) change.ipc$dispatch("7260", new Object[] { this });
        }
        return oldSize;
    }

    public boolean isCanAutoScroll() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7307")) {
            return (Boolean) change.ipc$dispatch("7307", new Object[] { this });
        }
        return canAutoScroll;
    }

    public void setCanAutoScroll(boolean canAutoScroll) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7320")) {
            change.ipc$dispatch("7320", new Object[] { this, Boolean.valueOf(canAutoScroll) });
            return;
        }
        this.canAutoScroll = canAutoScroll;
    }

    public void setLastOffset(int lastOffset) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7380")) {
            change.ipc$dispatch("7380", new Object[] { this, lastOffset });
            return;
        }
        this.lastOffset = lastOffset;
    }

    public void setLastPosition(int lastPosition) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7487")) {
            change.ipc$dispatch("7487", new Object[] { this, lastPosition });
            return;
        }
        this.lastPosition = lastPosition;
    }

    public void setLastReadTime(long lastReadTime) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7546")) {
            change.ipc$dispatch("7546", new Object[] { this, lastReadTime });
            return;
        }
        this.lastReadTime = lastReadTime;
    }

    public void setOldSize(int oldSize) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7579")) {
            change.ipc$dispatch("7579", new Object[] { this, oldSize });
            return;
        }
        this.oldSize = oldSize;
    }

}
