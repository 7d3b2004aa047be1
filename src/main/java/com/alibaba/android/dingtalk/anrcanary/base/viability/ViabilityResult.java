package com.alibaba.android.dingtalk.anrcanary.base.viability;

/**
 * Whether a detection point worked: SUCCESS, FAIL, or NA when it does not apply on this device.
 */
public enum ViabilityResult {
    SUCCESS,
    FAIL,
    NA
}
