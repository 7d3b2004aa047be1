/*
 * Periodically triggers the given LostThreadDetector with the SAMPLE detect type, at the interval
 * ANRCanaryContext reports; a null detector turns each tick into a no-op.
 */
package com.alibaba.android.dingtalk.anrcanary.sampler;

import com.alibaba.android.dingtalk.anrcanary.ANRCanaryContext;
import com.alibaba.android.dingtalk.anrcanary.core.LostThreadDetector;
import com.alibaba.android.dingtalk.anrcanary.lost.LostThreadDetectType;

public class LostThreadDetectorSampler extends BaseSampler {

    private final LostThreadDetector detector;

    public LostThreadDetectorSampler(LostThreadDetector detector) {
        // A reported interval of zero or less becomes 200 ms in BaseSampler.
        super(ANRCanaryContext.getLostThreadDetectInterval());
        this.detector = detector;
    }

    @Override
    public void doTask() {
        if (detector != null) {
            detector.startDetect(LostThreadDetectType.SAMPLE);
        }
    }

}
