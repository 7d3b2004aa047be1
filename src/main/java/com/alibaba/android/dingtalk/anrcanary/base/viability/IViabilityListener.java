package com.alibaba.android.dingtalk.anrcanary.base.viability;

/**
 * Told, on the sub thread, the first result of each detection point.
 */
public interface IViabilityListener {

    void notifyViability(ViabilityType type, ViabilityResult result, int extra);
}
