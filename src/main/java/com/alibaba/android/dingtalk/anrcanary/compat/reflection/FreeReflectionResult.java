package com.alibaba.android.dingtalk.anrcanary.compat.reflection;

/**
 * Outcome of lifting the hidden-API restriction, with the code reported to viability listeners.
 */
public enum FreeReflectionResult {
    NEED_NOT_HOOK(0),
    ABOVE(1),
    API_HOOK_SUCCESS(2),
    DEX_HOOK_SUCCESS(3),
    UNSAFE_HOOK_SUCCESS(4),
    FAIL(-1);

    private final int errorCode;

    FreeReflectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
