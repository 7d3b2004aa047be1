/*
 * Runs a barrier leak check on the sampler's handler every 2000 ms. The check itself and the
 * listener list both belong to the BarrierLeakDetector singleton, so this class only forwards to
 * it.
 */
package com.alibaba.android.dingtalk.anrcanary.sampler;

import com.alibaba.android.dingtalk.anrcanary.base.barrier.BarrierLeakDetector;
import com.alibaba.android.dingtalk.anrcanary.base.barrier.IBarrierLeakDetectorListener;
import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;

public class BarrierLeakDetectorSampler extends BaseSampler {

    /**
     * Minimum block time passed to checkLeakBarrier on every tick.
     */
    public static final long LEAK_BARRIER_BLOCK_MIN_TIME_V2 = 10 * 1000;

    public BarrierLeakDetectorSampler() {
        // 2 * 1000 ms between checks, which BaseSampler uses as its postDelayed delay.
        super(2 * 1000);
    }

    public void addBarrierLeakDetectorListener(IBarrierLeakDetectorListener listener) {
        BarrierLeakDetector.getInstance().addBarrierLeakDetectorListener(listener);
    }

    @Override
    public void doTask() {
        // Any Throwable from the check is logged and swallowed, so the task in BaseSampler still
        // reaches its rescheduling step after doTask returns.
        try {
            BarrierLeakDetector.getInstance().checkLeakBarrier(LEAK_BARRIER_BLOCK_MIN_TIME_V2);
        } catch (Throwable t) {
            ACLog.e(t.getLocalizedMessage(), t);
        }
    }

    public void removeBarrierLeakDetectorListener(IBarrierLeakDetectorListener listener) {
        BarrierLeakDetector.getInstance().removeBarrierLeakDetectorListener(listener);
    }

}
