package com.alibaba.android.teleconf.sdk.idl.model;

/**
 * The carrier of a business call number (TelBizNumInfo.mNumType; 0 is none).
 */
public enum IspTypeEnum {
    CHINA_MOBILE(1),
    CHINA_TELECOM(2),
    CHINA_UNICOM(3);

    private final int value;

    IspTypeEnum(int value) {
        this.value = value;
    }

    public int valueOf() {
        return value;
    }
}
