package com.alibaba.android.dingtalk.anrcanary.lost;

/**
 * Why a lost-thread detection runs. ANR runs right when an ANR is suspected, with the fast
 * behaviour and no frequency control worth speaking of; SAMPLE is the periodic background check
 * by CPU usage. A running ANR detection is never replaced by a SAMPLE one.
 */
public enum LostThreadDetectType {
    ANR(true, 1, 2),
    SAMPLE(false, 5, 1);

    private final boolean fastDetect;
    private final int outBoundMax;
    private final int priority;

    LostThreadDetectType(boolean fastDetect, int outBoundMax, int priority) {
        this.fastDetect = fastDetect;
        this.outBoundMax = outBoundMax;
        this.priority = priority;
    }

    public boolean isFastDetect() {
        return fastDetect;
    }

    /**
     * How many detections in a row may come closer than interval / outBoundMax before the type
     * is degraded to one detection per interval.
     */
    public int getOutBoundMax() {
        return outBoundMax;
    }

    /**
     * True when this type outranks the other, so a detection of the other must not replace it.
     */
    public boolean isHighPriority(LostThreadDetectType other) {
        return other != null && priority > other.priority;
    }
}
