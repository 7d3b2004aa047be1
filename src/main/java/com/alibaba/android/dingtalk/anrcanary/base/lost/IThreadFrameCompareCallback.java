package com.alibaba.android.dingtalk.anrcanary.base.lost;

import java.util.Map;

/**
 * Result of one round of thread frame comparison.
 */
public interface IThreadFrameCompareCallback {

    /**
     * Threads whose stack stayed put over every sample of the round.
     */
    void onFoundLostThread(Map<Thread, LostThreadInfo> lostThreads);

    /**
     * The round ended, with or without findings.
     */
    void onFinish();
}
