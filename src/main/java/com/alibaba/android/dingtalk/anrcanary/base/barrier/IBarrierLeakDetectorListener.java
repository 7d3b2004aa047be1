package com.alibaba.android.dingtalk.anrcanary.base.barrier;

/**
 * Told when a leaked sync barrier was found on the main queue, and whether it was removed.
 */
public interface IBarrierLeakDetectorListener {

    void onDetectBarrierLeak(boolean hasFixed);
}
