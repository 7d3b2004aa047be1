package com.alibaba.android.dingtalk.anrcanary.lost;

import com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadInfo;

/**
 * Detection used right at an ANR: compares the frames of every runnable or blocked thread at
 * once, without first measuring CPU usage, and runs in the foreground as well.
 */
public class FastDetectBehavior extends BaseLostThreadDetectBehavior {

    public FastDetectBehavior(ILostThreadDetectCallback detectCallback) {
        super(detectCallback);
    }

    @Override
    public boolean onVerifyThread(Thread thread, Thread.State state) {
        return Thread.State.RUNNABLE.equals(state) || Thread.State.BLOCKED.equals(state);
    }

    @Override
    public boolean supposeBlocked(LostThreadInfo lostThreadInfo) {
        return lostThreadInfo.isAlwaysBlocked();
    }

    @Override
    public boolean foregroundDetectForbid() {
        return false;
    }

    /**
     * No CPU tracking is done, so nothing is known about the foreground CPU share.
     */
    @Override
    public float getCheckCPUForegroundRate() {
        return Float.MAX_VALUE;
    }
}
