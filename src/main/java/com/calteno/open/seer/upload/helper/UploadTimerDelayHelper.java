/*
 * Turns consecutive upload failures into an exponential frequency factor on the trigger handler,
 * and resets it on success.
 */
package com.calteno.open.seer.upload.helper;

import com.calteno.open.seer.upload.trigger.UploadTriggerHandler;

public class UploadTimerDelayHelper {
    private UploadTriggerHandler triggerHandler;
    private int failCount = 0;

    public UploadTimerDelayHelper(UploadTriggerHandler triggerHandler) {
        this.triggerHandler = triggerHandler;
    }

    public synchronized void markUploadFail() {
        int currentCount = failCount;
        failCount++;
        if (currentCount < 3) return;//前三次失败不调整
        final int max = 6;//指数上限，最多扩大2^6倍
        // Failures one to three change nothing; the fourth gives 2^0 = 1, the fifth 2, and the
        // tenth and later 2^6 = 64.
        int count = Math.min(currentCount - 3, max);
        int factor = (int) Math.pow(2, count);
        triggerHandler.setFrequencyFactor(factor);
    }

    /**
     * Synchronized like markUploadFail, so the count and the factor change together.
     */
    public synchronized void markUploadSuccess() {
        failCount = 0;
        triggerHandler.setFrequencyFactor(1);
    }

}
