package com.alibaba.android.dingtalk.anrcanary.data;

/**
 * Why the main thread did not respond, as worked out by ANRReasonAnalyzer. The signature is the
 * id the reports group by.
 */
public enum ReasonType {
    UNKNOWN("unknown", false),
    FREEZE("freeze", false),
    HUGE("huge", false),
    REPEAT("repeat", false),
    BARRIER("barrier", false),
    DEADLOCK("deadlock", false),
    MEMORY("memory", false),
    MISREPORTED("misreported", true),
    DISABLE("disable", true);

    private final String signature;
    private final boolean silent;

    ReasonType(String signature, boolean silent) {
        this.signature = signature;
        this.silent = silent;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Silent reasons are recorded but not reported as ANRs.
     */
    public boolean isSilent() {
        return silent;
    }
}
