package com.alibaba.android.teleconf.sdk.idl.model;

/**
 * The org's red-dot policy for the call-management entry: show the dot when the server asks
 * for it, or never show it.
 */
public enum CallManageRedPolicyTypeEnum {
    TYPE_SHOW_NONE(0),
    TYPE_SHOW_ALL(1);

    private final int value;

    CallManageRedPolicyTypeEnum(int value) {
        this.value = value;
    }

    public int valueOf() {
        return value;
    }
}
