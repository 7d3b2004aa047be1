/*
 * Maps the status codes for applying a cached zip resource (4000, 4001, 4002 and 4004) to
 * descriptions. getByValue searches the constants in order and returns null for an unknown code,
 * and getDesc(int) turns that null into an empty string.
 */
package com.calteno.open.commonui.like.other;

/**
 * @Description: 应用本地缓存ZIP包状态枚举
 * @ClassName: ApplyStatusEnum
 */

public enum ApplyStatusEnum {
    SUCCESS(4000, "资源应用成功"),
    NOT_FIND_CACHE(4001, "本地资源路径没有找到"),
    MISSING_KEY_INFO(4002, "配置项缺失关键信息"),
    CACHE_RESOURCE_INCOMPLETE(4004, "本地缓存资源不完整"),;

    private int mStatusCode;
    private String mDesc;

    ApplyStatusEnum(int statusCode, String desc) {
        mStatusCode = statusCode;
        mDesc = desc;
    }

    public String getDesc() {
        return mDesc;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * Enum constants are shared by the whole process, so these setters change the constant for
     * every caller. getByValue matches against the current codes, so after setStatus an old code
     * may no longer be found.
     */
    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setStatus(int status) {
        mStatusCode = status;
    }

    public static String getDesc(int code) {
        ApplyStatusEnum byValue = getByValue(code);
        if (byValue != null) {
            return byValue.getDesc();
        }
        return "";
    }

    public static ApplyStatusEnum getByValue(int value) {
        for (ApplyStatusEnum status : values()) {
            if (status.getStatusCode() == value) {
                return status;
            }
        }
        return null;
    }
}
