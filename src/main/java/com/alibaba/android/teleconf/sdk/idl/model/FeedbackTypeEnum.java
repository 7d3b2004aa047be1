package com.alibaba.android.teleconf.sdk.idl.model;

/**
 * What went wrong in a call, as the user reports it on the call feedback page.
 */
public enum FeedbackTypeEnum {
    CONNECT_SLOW(1),
    SHOW_NUM_ERROR(2),
    INTERRUPT(3),
    CROSSTALK(4),
    MUTED(5),
    QUALITY_POOR(6);

    private final int value;

    FeedbackTypeEnum(int value) {
        this.value = value;
    }

    public int valueOf() {
        return value;
    }
}
