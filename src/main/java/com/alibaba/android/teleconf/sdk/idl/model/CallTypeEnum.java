/*
 * Call types with the integer codes used on the wire. PackEnum exposes the code through valueOf,
 * and get maps a code back to its constant.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.msgpacklite.PackEnum;

public enum CallTypeEnum implements PackEnum {
    TYPE_VOIP(1),
    TYPE_PSTN(2),
    TYPE_SYS(3),
    TYPE_CONF_CALL(4),
    TYPE_VIDEO_P2P(5),
    TYPE_VIDEO_CONF(6),
    TYPE_BIZ_CALL(7),
    TYPE_VOIP_TO_PSTN(8),
    TYPE_VOIP_CONF(9);

    private CallTypeEnum(int value) {
        this.value = value;
    }

    private int value;

    /**
     * Reverse lookup for codes 1 to 9; for example, get(8) returns TYPE_VOIP_TO_PSTN. Any other
     * code, such as 0 or 10, returns null, so callers must handle null.
     */
    public static CallTypeEnum get(int value) {
        switch (value) {
            case 1 : return TYPE_VOIP;
            case 2 : return TYPE_PSTN;
            case 3 : return TYPE_SYS;
            case 4 : return TYPE_CONF_CALL;
            case 5 : return TYPE_VIDEO_P2P;
            case 6 : return TYPE_VIDEO_CONF;
            case 7 : return TYPE_BIZ_CALL;
            case 8 : return TYPE_VOIP_TO_PSTN;
            case 9 : return TYPE_VOIP_CONF;
            default:return null;
        }
    }

    /**
     * Returns the int code, not a constant, unlike the built-in Enum.valueOf(String).
     */
    @Override
    public int valueOf() {
        return value;
    }
}
