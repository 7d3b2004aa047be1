package com.alibaba.android.dingtalk.anrcanary.data;

import android.os.Handler;
import android.os.Message;

/**
 * A message waiting in the main queue when the ANR was dumped: its position, how long it has
 * waited past its due time, and a copy of the message. A message without target is a sync
 * barrier, whose token is in arg1.
 */
public class PendingTaskInfo {

    private final int index;
    private final long blockTime;
    private final long when;
    private final String target;
    private final String callback;
    private final int what;
    private final boolean barrier;
    private final boolean async;
    private final transient Message copyMessageObj;

    public PendingTaskInfo(int index, long now, long when, Handler target, Runnable callback, Message copy) {
        this.index = index;
        this.when = when;
        this.blockTime = now - when;
        this.target = target == null ? null : target.getClass().getName();
        this.callback = callback == null ? null : callback.getClass().getName();
        this.copyMessageObj = copy;
        this.what = copy == null ? 0 : copy.what;
        this.barrier = target == null;
        this.async = copy != null && copy.isAsynchronous();
    }

    public int getIndex() {
        return index;
    }

    public long getBlockTime() {
        return blockTime;
    }

    public long getWhen() {
        return when;
    }

    public String getTarget() {
        return target;
    }

    public String getCallback() {
        return callback;
    }

    public int getWhat() {
        return what;
    }

    public boolean isBarrier() {
        return barrier;
    }

    public boolean isAsync() {
        return async;
    }

    public Message getCopyMessageObj() {
        return copyMessageObj;
    }

    @Override
    public String toString() {
        return "PendingTaskInfo{index=" + index + ", blockTime=" + blockTime + ", target=" + target
                + ", callback=" + callback + ", what=" + what + ", barrier=" + barrier + '}';
    }
}
