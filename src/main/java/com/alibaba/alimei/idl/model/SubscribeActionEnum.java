/*
 * Maps the off and on subscription actions to the integer codes 0 and 1 used by the IDL layer, and
 * back again.
 */
package com.alibaba.alimei.idl.model;

import unnamed.IdlEnumValue;

public enum SubscribeActionEnum implements IdlEnumValue {
    SUB_ACT_OFF(0),

    SUB_ACT_ON(1);

    private int value;

    SubscribeActionEnum(int value) {
        this.value = value;
    }

    @Override
    public final int valueOf() {
        return value;
    }

    /**
     * Any code other than 0 or 1 yields null, so callers must check the result.
     */
    public static SubscribeActionEnum get(int value) {
        switch (value) {
            case 0:
                return SUB_ACT_OFF;
            case 1:
                return SUB_ACT_ON;
            default:
                return null;
        }
    }
}
