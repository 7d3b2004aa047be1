package com.alibaba.android.teleconf.sdk.idl.model;

/**
 * Kind of card on the call-management page: a business-call card or a conference card. The
 * number is what the card's JSON stores under its type key.
 */
public enum CallManageCardType {
    TYPE_BIZCALL(1),
    TYPE_CONF(2);

    private final int value;

    CallManageCardType(int value) {
        this.value = value;
    }

    public int valueOf() {
        return value;
    }
}
