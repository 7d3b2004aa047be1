package com.alibaba.android.dingtalk.anrcanary.base.viability;

/**
 * The detection points whose working state ANRCanary reports once per process.
 */
public enum ViabilityType {
    BARRIER_LEAK_DETECT,
    DEAD_LOCK_DETECT,
    DEAD_LOOP_DETECT,
    FIX_ABORT,
    FREE_REFLECTION
}
