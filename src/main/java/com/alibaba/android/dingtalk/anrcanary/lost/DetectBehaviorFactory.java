/*
 * Hands out lost-thread detection behaviors from a lazily created singleton. Fast detection reuses
 * one FastDetectBehavior built with the callback from the first request. Every other type gets a
 * new HighCPUDetectBehavior.
 */
package com.alibaba.android.dingtalk.anrcanary.lost;

public class DetectBehaviorFactory {
    private static class InstanceHolder {
        private static final DetectBehaviorFactory instance = new DetectBehaviorFactory();
    }

    public static DetectBehaviorFactory getInstance() {
        return InstanceHolder.instance;
    }

    private volatile FastDetectBehavior fastDetectBehavior;

    /**
     * Double-checked locking on the volatile field. Callbacks passed after the first creation are
     * ignored.
     */
    private FastDetectBehavior getFastDetectBehavior(ILostThreadDetectCallback detectCallback) {
        if (fastDetectBehavior == null) {
            synchronized (this) {
                if (fastDetectBehavior == null) {
                    fastDetectBehavior = new FastDetectBehavior(detectCallback);
                }
            }
        }
        return fastDetectBehavior;
    }

    private DetectBehaviorFactory() {
    }

    public BaseLostThreadDetectBehavior createDetectBehavior(LostThreadDetectType type, ILostThreadDetectCallback detectCallback) {
        if (type.isFastDetect()) {
            return getFastDetectBehavior(detectCallback);
        } else {
            return new HighCPUDetectBehavior(detectCallback);
        }
    }
}
