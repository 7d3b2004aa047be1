/*
 * Gives subscription status integer codes: off is 0 and on is 1. valueOf reads the code, and get
 * turns a code back into a constant.
 */
package com.alibaba.alimei.idl.model;

import unnamed.IdlEnumValue;

public enum SubscribeStatusEnum implements IdlEnumValue {
    /**
     * 未订阅
     */
    SUB_STATUS_OFF(0),

    /**
     * 已订阅
     */
    SUB_STATUS_ON(1);

    private int value;

    SubscribeStatusEnum(int value) {
        this.value = value;
    }

    @Override
    public final int valueOf() {
        return value;
    }

    /**
     * Unknown codes, for example 2, return null instead of throwing.
     */
    public static SubscribeStatusEnum get(int value) {
        switch (value) {
            case 0:
                return SUB_STATUS_OFF;
            case 1:
                return SUB_STATUS_ON;
            default:
                return null;
        }
    }
}
